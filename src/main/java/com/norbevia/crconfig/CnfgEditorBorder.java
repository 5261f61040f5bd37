package com.norbevia.crconfig;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.border.EmptyBorder;

/**
 * A one pixel line border, with a small inset, around a cell editor.
 */
public class CnfgEditorBorder extends EmptyBorder
{
	private static final long serialVersionUID = 1L;

	private Color m_lineColor;

	public CnfgEditorBorder(Color lineColor)
	{
		// Insets are top 1, left 2, bottom 1, right 1. The line takes one pixel on each side; the
		// extra left pixel keeps text off the line.
		super(1, 2, 1, 1);
		m_lineColor = lineColor;
	}

	public void paintBorder(Component c, Graphics g, int x, int y, int width, int height)
	{
		g.setColor(m_lineColor);
		// The -1 keeps the right and bottom lines inside the component's area.
		g.drawRect(x, y, width - 1, height - 1);
	}
}
