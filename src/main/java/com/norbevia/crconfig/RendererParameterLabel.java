package com.norbevia.crconfig;

import com.norbevia.crconfig.data.Parameter;
import com.norbevia.crconfig.data.TemplatedParameter;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.SystemColor;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Renders the label of a parameter (or a plain string) in the label column
 * of a property table; the other columns given to it stay blank. A line in
 * the table's line color separates the rows.
 */
public class RendererParameterLabel extends JLabel implements TableCellRenderer
{
	private static final long serialVersionUID = 1L;

	/**
	 * A model index: getTableCellRendererComponent converts the view column first, so dragging
	 * columns doesn't move the label.
	 */
	private int m_iLabelColumn;

	/**
	 * @param alignment   the horizontal alignment of the text
	 * @param lineColor   the color of the line between rows
	 * @param labelColumn the model column that shows the label
	 */
	public RendererParameterLabel(int alignment, Color lineColor, int labelColumn)
	{
		m_iLabelColumn = labelColumn;
		setHorizontalAlignment(alignment);
		setOpaque(true);
		setBorder(BorderFactory.createCompoundBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, lineColor),
			BorderFactory.createEmptyBorder(0, 2, 0, 2)));
	}

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
	{
		// Stays null for every column but the label column, so those cells render blank.
		String sText = null;
		Font font = table.getFont();

		if (table.convertColumnIndexToModel(column) == m_iLabelColumn)
		{
			if (value instanceof Parameter)
			{
				Parameter p = (Parameter)value;
				// Exact class test: a subclass of TemplatedParameter shows getLabel, not the
				// formatted label.
				if (p.getClass() == TemplatedParameter.class)
					sText = ((TemplatedParameter)p).getFormattedLabel();
				else
					sText = p.getLabel();

				if (table instanceof CnfgTable)
				{
					// Font of the parameter's own class first, then the font for Parameter, else
					// the table font.
					Font f = ((CnfgTable)table).getElementFont(p.getClass().getName());
					if (f == null)
						f = ((CnfgTable)table).getElementFont(Parameter.class.getName());
					if (f != null)
						font = f;
				}
			}
			else if (value != null)
			{
				sText = value.toString();
			}
		}

		setFont(font);
		setText(sText);
		// Follows the text, so blank cells get a null accessible name.
		getAccessibleContext().setAccessibleName(sText);

		setColors(this, table, isSelected);
		return this;
	}

	/**
	 * Sets the colors of a cell of the property table: the selection colors when it is selected.
	 */
	static void setColors(JComponent cell, JTable table, boolean isSelected)
	{
		// Shared by all three renderers so the cells of a row agree. A selected row shows
		// highlight colors only while the table has focus, control colors otherwise.
		if (isSelected)
		{
			if (table.hasFocus())
			{
				cell.setBackground(SystemColor.textHighlight);
				cell.setForeground(SystemColor.textHighlightText);
			}
			else
			{
				cell.setBackground(SystemColor.control);
				cell.setForeground(SystemColor.controlText);
			}
		}
		else
		{
			// Unselected rows take the system window colors on Windows and black on white
			// elsewhere.
			if (CnfgUtils.isWindowsPlatform())
			{
				cell.setBackground(SystemColor.window);
				cell.setForeground(SystemColor.windowText);
			}
			else
			{
				cell.setBackground(Color.white);
				cell.setForeground(Color.black);
			}
		}
	}
}
