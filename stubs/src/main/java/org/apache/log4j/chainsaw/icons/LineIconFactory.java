/*
 * Stand-in for Apache Chainsaw v2's org.apache.log4j.chainsaw.icons.LineIconFactory (not served by any registry
 * here): icons drawn with lines, no image resource.
 */
package org.apache.log4j.chainsaw.icons;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

public class LineIconFactory {

    private LineIconFactory() {
    }

    /**
     * @return an 8x8 "X" drawn in the component's foreground colour
     */
    public static Icon createCloseIcon() {
        return new Icon() {
            public void paintIcon(Component c, Graphics g, int x, int y) {
                g.setColor(c.getForeground());
                g.drawLine(x, y, x + 7, y + 7);
                g.drawLine(x + 1, y, x + 7, y + 6);
                g.drawLine(x, y + 1, x + 6, y + 7);
                g.drawLine(x + 7, y, x, y + 7);
                g.drawLine(x + 6, y, x, y + 6);
                g.drawLine(x + 7, y + 1, x + 1, y + 7);
            }

            public int getIconWidth() {
                return 8;
            }

            public int getIconHeight() {
                return 8;
            }
        };
    }
}
