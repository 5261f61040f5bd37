package com.norbevia.crconfig;

import com.norbevia.crconfig.data.CredentialParameter;
import com.norbevia.crconfig.data.Parameter;
import com.norbevia.crconfig.data.SystemPasswordParameter;

import java.awt.Color;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Renders the value of a parameter in a property table. Secret values
 * (encrypted, credentials and system passwords) are masked.
 */
public class RendererParameterValue extends JLabel implements TableCellRenderer
{
	private static final long serialVersionUID = 1L;

	/**
	 * Fixed length, whatever the length of the hidden value.
	 */
	private static final String MASK = "***************";

	/**
	 * @param alignment the horizontal alignment of the text
	 * @param lineColor the color of the line between rows
	 */
	public RendererParameterValue(int alignment, Color lineColor)
	{
		setHorizontalAlignment(alignment);
		setOpaque(true);
		setBorder(BorderFactory.createCompoundBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, lineColor),
			BorderFactory.createEmptyBorder(0, 2, 0, 2)));
	}

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
	{
		String sText = null;
		if (value instanceof Parameter)
		{
			Parameter p = (Parameter)value;
			// Exact class tests: a subclass of CredentialParameter or SystemPasswordParameter
			// shows its value unless it is encrypted.
			if (!p.isEncrypted()
					&& p.getClass() != CredentialParameter.class
					&& p.getClass() != SystemPasswordParameter.class)
			{
				sText = p.getDisplayValue();
			}
			else
			{
				sText = MASK;
			}
		}
		else if (value != null)
		{
			sText = value.toString();
		}

		// Always the table font; the per-class fonts apply to the label column only.
		setFont(table.getFont());
		setText(sText);
		getAccessibleContext().setAccessibleName(sText);

		RendererParameterLabel.setColors(this, table, isSelected);
		return this;
	}
}
