package com.norbevia.crconfig;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;

/**
 * Shows the context menu of a property table on the row under the mouse,
 * which gets selected first.
 */
public class TablePopupListener extends MouseAdapter
{
	private JPopupMenu		m_popup;
	private CnfgTable		m_table;

	public TablePopupListener(JPopupMenu popup, CRConfigFrame parent, CnfgTable table)
	{
		m_popup = popup;
		m_table = table;
	}

	private void maybeShowPopup(MouseEvent e)
	{
		// Tested on both press and release because platforms raise the popup trigger on either
		// one.
		if (e.isPopupTrigger())
		{
			int row = m_table.rowAtPoint(e.getPoint());
			// A click below the last row shows no menu and keeps the selection.
			if (row == -1)
				return;
			m_table.requestFocus();
			// The row is selected before the menu opens so its actions apply to that row.
			m_table.changeSelection(row, CnfgTable.COL_GROUP, false, false);
			m_popup.show(m_table, e.getX(), e.getY());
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
}
