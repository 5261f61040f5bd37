/*
 * Renders table header cells as a flat button framed by a shared border with a white top-left edge
 * and a gray bottom-right edge. The text is chosen by column index, not from the value passed in:
 * columns 1 and 3 get resource labels, the others stay blank. For those two columns the text is
 * measured and a tooltip is set when it would fill the column, so clipped headings can still be
 * read. One instance serves each call, so text, alignment and tooltip are set again every time.
 */
package com.norbevia.crconfig;

import java.awt.Color;
import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * Title:		RenderHeader.java
 * Description:	Renders the header of the table control
 */

class RenderHeader extends JButton implements TableCellRenderer
{
	private int 									m_iField;
	/**
	 * Static and shared by every header renderer; the insets 2,3,1,3 leave room for the one-pixel
	 * lines drawn in paintBorder.
	 */
	private static final EmptyBorder				m_lineBorder = new EmptyBorder(new Insets(2,3,1,3))
	{
		public void paintBorder(Component c, Graphics g, int x, int y, int width, int height)
		{
			g.setColor(Color.white);
			g.drawLine(x, y, (x + width) - 1, y);
			g.drawLine(x, y, x, (y + height) - 1);
			g.setColor(Color.gray);
			g.drawLine((x + width) - 1, y, (x + width) - 1, (y + height) - 1);
			g.drawLine(x, (y + height) - 1, (x + width) - 1, (y + height) - 1);
		}
	};		
	
	public RenderHeader(int iField)
	{
		super("");
			
		m_iField = iField;
		
		setBorder(m_lineBorder);
		setMargin(new Insets(0, 0, 0, 0));
			
		// iField is a SwingConstants alignment; it is used later for the text alignment and here
		// picks the text position, RIGHT for RIGHT and LEFT for anything else.
		if (m_iField == SwingConstants.RIGHT)
			setHorizontalTextPosition(SwingConstants.RIGHT);
		else
			setHorizontalTextPosition(SwingConstants.LEFT);
	}
		
	/**
	 * TableCellRenderer method
	 */
	public Component getTableCellRendererComponent(	JTable		jTable,
													Object		oValue,
													boolean		bIsSelected,
													boolean		bHasFocus,
													int			iRowIndex,
													int			iColumnIndex)
	{
		String szColumnName = new String("");
		switch(iColumnIndex)
		{
			case 0:
			case 2:
				szColumnName = "";
				break;
			case 1:
				szColumnName = CnfgResource.getMessage("Label.property");
				break;
			case 3:
				szColumnName = CnfgResource.getMessage("Label.value");
				break;
			default:
				break;
		}
		
		setHorizontalAlignment(m_iField);
		setText(szColumnName);
		
		//The following checks to see if the text we are displayed will be clipped, it it is clipped than we also set a tool tip for that column
		//which displays the full text.
		if (iColumnIndex == 1 || iColumnIndex == 3)
		{
			// Measures with the frame's Graphics, which Component.getGraphics gives only while the
			// frame is displayable.
			FontMetrics fm = CRConfigFrame.getInstance().getGraphics().getFontMetrics(this.getFont());
			TableColumn tc = jTable.getColumnModel().getColumn(iColumnIndex);
			
			int stringWD = SwingUtilities.computeStringWidth(fm, szColumnName);

			// Two pixels are kept for the border: in a 100-pixel column the tooltip appears once
			// the text is 98 pixels or wider.
			if (stringWD >= tc.getWidth()-2)
					setToolTipText(szColumnName);
			else
				setToolTipText(null);
		}
		
		return this;
	}
}
