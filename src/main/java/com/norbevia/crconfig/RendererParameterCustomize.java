/*
 * Renders the narrow status cell of a parameter row as a centered icon: blank, error or warning. A
 * bad value takes priority over warnings, and either one puts the parameter's error text in the
 * tooltip. Colors come from RendererParameterLabel.setColors, so this cell highlights like its
 * neighbours.
 */
package com.norbevia.crconfig;

import com.norbevia.crconfig.data.Parameter;

import java.awt.Color;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

/**
 * Renders the narrow column of a property table that flags a parameter
 * holding a bad value (error icon) or warnings (warning icon).
 */
public class RendererParameterCustomize extends JLabel implements TableCellRenderer
{
	private static final long serialVersionUID = 1L;

	/**
	 * Static, so it is filled once by the first constructor and shared by every instance: index 0
	 * blank, 1 error, 2 warning.
	 */
	private static Icon[] m_images;

	public RendererParameterCustomize(Color lineColor)
	{
		if (m_images == null)
		{
			m_images = new Icon[3];
			m_images[0] = CnfgImageLoader.loadIcon("mnu_null.gif");
			m_images[1] = CnfgImageLoader.loadIcon("parameter_error.gif");
			m_images[2] = CnfgImageLoader.loadIcon("parameter_warning.gif");
		}
		setHorizontalAlignment(SwingConstants.CENTER);
		setVerticalAlignment(SwingConstants.CENTER);
		setOpaque(true);
		setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, lineColor));
	}

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
	{
		// One label paints every cell, so the icon and tooltip are reset first, or the previous
		// row's would remain.
		setIcon(m_images[0]);
		setToolTipText(null);
		if (value instanceof Parameter)
		{
			Parameter p = (Parameter)value;
			if (p.isBadValue())
			{
				setIcon(m_images[1]);
				setToolTipText(p.getErrorMsgString());
			}
			else if (p.hasWarnings())
			{
				setIcon(m_images[2]);
				setToolTipText(p.getErrorMsgString());
			}
		}

		RendererParameterLabel.setColors(this, table, isSelected);
		return this;
	}
}
