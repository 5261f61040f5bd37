/*
 * Draws a one-pixel frame at the outer edge of the insets, gray along the top and left and white
 * along the right and bottom, so the pane looks sunken.
 */
package com.norbevia.crconfig;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.border.EmptyBorder;

/**
 * A sunken 3-D line border around the panes of the main window.
 */
public class CnfgBorder extends EmptyBorder
{
	private static final long serialVersionUID = 1L;

	public CnfgBorder()
	{
		// Each side reserves 2 pixels, though only the outer pixel is painted.
		super(2, 2, 2, 2);
	}

	public CnfgBorder(Insets insets)
	{
		super(insets);
	}

	public void paintBorder(Component c, Graphics g, int x, int y, int width, int height)
	{
		g.setColor(Color.gray);
		g.drawLine(x, y, x + width - 1, y);
		g.drawLine(x, y, x, y + height - 1);

		g.setColor(Color.white);
		g.drawLine(x + width - 1, y, x + width - 1, y + height - 1);
		g.drawLine(x, y + height - 1, x + width - 1, y + height - 1);
	}
}
