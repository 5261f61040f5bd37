/*
 * Opens the tree's context menu either from the mouse or from the keyboard. A mouse trigger over a
 * node focuses the tree and selects that node first, while a click on empty space does nothing.
 * Shift+F10 or the context-menu key opens the menu under the lead selected row. An empty popup is
 * never shown.
 */
package com.norbevia.crconfig;

import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.tree.TreePath;

/**
 * Shows the context menu of the configuration tree: with the mouse on the
 * node under it (which gets selected first), or with Shift+F10 or the
 * context menu key on the selected node.
 */
public class TreePopupListener implements MouseListener, MouseMotionListener, KeyListener
{
	private JPopupMenu		m_popup;

	public TreePopupListener(JPopupMenu popup, CRConfigFrame parent)
	{
		m_popup = popup;
	}

	private void maybeShowPopup(MouseEvent e)
	{
		// Platforms raise the popup trigger on press or on release, so both mouse handlers call
		// here.
		if (e.isPopupTrigger() && e.getSource() instanceof JTree)
		{
			JTree tree = (JTree)e.getSource();
			TreePath path = tree.getPathForLocation(e.getX(), e.getY());
			if (path == null)
				return;
			tree.requestFocus();
			tree.setSelectionPath(path);
			// The node is selected even when the menu has no items to show.
			if (m_popup.getComponentCount() > 0)
				m_popup.show(tree, e.getX(), e.getY());
		}
	}

	public void mousePressed(MouseEvent e)
	{
		maybeShowPopup(e);
	}

	public void mouseReleased(MouseEvent e)
	{
		maybeShowPopup(e);
	}

	public void mouseClicked(MouseEvent e)
	{
	// none
	}

	public void mouseEntered(MouseEvent e)
	{
	// none
	}

	public void mouseExited(MouseEvent e)
	{
	// none
	}

	public void mouseDragged(MouseEvent e)
	{
	// none
	}

	public void mouseMoved(MouseEvent e)
	{
	// none
	}

	public void keyPressed(KeyEvent e)
	{
		boolean bShiftF10 = e.getKeyCode() == KeyEvent.VK_F10 && (e.getModifiers() & InputEvent.SHIFT_MASK) != 0;
		if ((bShiftF10 || e.getKeyCode() == KeyEvent.VK_CONTEXT_MENU) && e.getSource() instanceof JTree)
		{
			JTree tree = (JTree)e.getSource();
			// Returns -1 when nothing is selected, so no menu opens.
			int row = tree.getLeadSelectionRow();
			if (row != -1 && m_popup.getComponentCount() > 0)
			{
				// Consumed so the tree does not also act on the key.
				e.consume();
				Rectangle r = tree.getRowBounds(row);
				// The menu appears under the row's middle: bounds x=20, width=100, y=40, height=18
				// give (70, 58).
				m_popup.show(tree, r.x + r.width / 2, r.y + r.height);
			}
		}
	}

	public void keyReleased(KeyEvent e)
	{
	// none
	}

	public void keyTyped(KeyEvent e)
	{
	// none
	}
}
