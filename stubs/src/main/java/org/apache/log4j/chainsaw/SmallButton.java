/*
 * Stand-in for Apache Chainsaw v2's org.apache.log4j.chainsaw.SmallButton (not served by any registry here):
 * a flat button that shows its border only while the mouse is over it.
 */
package org.apache.log4j.chainsaw;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Action;
import javax.swing.JButton;

public class SmallButton extends JButton {

    public SmallButton() {
        super();
        init();
    }

    public SmallButton(Action action) {
        super(action);
        init();
    }

    private void init() {
        setBorderPainted(false);
        setFocusable(false);
        addMouseListener(new MouseAdapter() {
            public void mouseEntered(MouseEvent e) {
                setBorderPainted(isEnabled());
            }

            public void mouseExited(MouseEvent e) {
                setBorderPainted(false);
            }
        });
    }
}
