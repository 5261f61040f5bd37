/*
 * Renders each tree node as a label showing the folder's label and an icon looked up by the key
 * the folder's getIcon returns. The first renderer created loads the icons into a static map that
 * later renderers share. Colours follow a priority: the hovered folder from
 * CnfgTree.m_hoverFolder, then selection with or without focus, then platform defaults. paint
 * fills the background only to the right of the icon.
 */
package com.norbevia.crconfig;

import com.norbevia.crconfig.data.Folder;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.SystemColor;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeCellRenderer;

public class RenderTreeNode extends JLabel implements TreeCellRenderer
{
	protected static Map<String, Icon> m_treeNodeIcons = new HashMap<String, Icon>();

	public RenderTreeNode()
	{
		// Filled only while empty, so later constructors reuse the loaded icons.
		if (m_treeNodeIcons.size() == 0)
		{
			m_treeNodeIcons.put(	"root",
									CnfgImageLoader.loadIcon("icon_computer.gif"));
			m_treeNodeIcons.put("root_start", CnfgImageLoader.loadIcon("icon_computer_start.gif"));
			m_treeNodeIcons.put("root_stop", CnfgImageLoader.loadIcon("icon_computer_stop.gif"));
			m_treeNodeIcons.put("root_mixed", CnfgImageLoader.loadIcon("icon_computer_mixed.gif"));
			m_treeNodeIcons.put(	"group",
									CnfgImageLoader.loadIcon("icon_group.gif"));
			m_treeNodeIcons.put(	"component",
									CnfgImageLoader.loadIcon("icon_component.gif"));
			m_treeNodeIcons.put(	"resource",
									CnfgImageLoader.loadIcon("icon_resource.gif"));
			m_treeNodeIcons.put("resource_start", CnfgImageLoader.loadIcon("icon_resource_start.gif"));
			m_treeNodeIcons.put("resource_stop", CnfgImageLoader.loadIcon("icon_resource_stop.gif"));
			m_treeNodeIcons.put("resource_mixed", CnfgImageLoader.loadIcon("icon_resource_mixed.gif"));
		}
	}
	
	public Component getTreeCellRendererComponent(	JTree cTree,
													Object cValue,
													boolean bSelected,
													boolean bExpanded,
													boolean bLeaf,
													int iRow,
													boolean bHasFocus)
	{
		DefaultMutableTreeNode cNode = (DefaultMutableTreeNode)	cValue;
		final Folder f = (Folder) cNode.getUserObject();

		setText(f.getLabel());

		/*
		 * Highlight the folder the mouse is hovering over in the tree
		 */
		if ((CnfgTree.m_hoverFolder != null) && (CnfgTree.m_hoverFolder == f))
		{
			if (bSelected)
			{
				setBackground(SystemColor.textHighlight);
				setForeground(SystemColor.textHighlightText);
			}
			else
			{
				setBackground(SystemColor.inactiveCaption);
				setForeground(SystemColor.inactiveCaptionText);
			}
		}

		/* Selected node: the highlight depends on the focus */
		else if (bSelected)
		{
			if (bHasFocus)
			{
				setBackground(SystemColor.textHighlight);
				setForeground(SystemColor.textHighlightText);
			}
			else
			{
				setBackground(SystemColor.inactiveCaption);
				setForeground(SystemColor.inactiveCaptionText);
			}
		}
		else
		{
			// Unselected nodes use the Windows system colours on Windows and fixed white on black
			// text elsewhere.
			if (CnfgUtils.isWindowsPlatform())
			{
				setBackground(SystemColor.window);
				setForeground(SystemColor.windowText);
			}
			else
			{
				setBackground(Color.white);
				setForeground(Color.black);
			}
		}
		
		// An unknown key leaves whatever icon the previous node set, since this one label draws
		// every node.
		Icon tIcon = m_treeNodeIcons.get(f.getIcon());
		if (tIcon != null)
			this.setIcon(tIcon);
		
		return this;
	}

	public void paint(Graphics g)
	{
		/* Paint icon separately from label */
		Icon currentI = this.getIcon();

		/* Paint the text background from after the icon */
		Color bColor = this.getBackground();
		g.setColor(bColor);
		// For a 16-pixel icon the fill starts at x 18, leaving the icon area unfilled; an icon
		// must have been set before painting.
		int iOffset = (int) (currentI.getIconWidth() + 2);
		g.fillRect(iOffset, 0, getWidth() - iOffset, getHeight());

		super.paint(g);
	}
}
