package com.norbevia.logview;

import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;

/**
 * Gives the text on the system clipboard to the rule dialogs.
 */
public class LVClipBoard {

    private static LVClipBoard instance = new LVClipBoard();

    public static LVClipBoard getInstance() {
        return instance;
    }

    private LVClipBoard() {
    }

    /**
     * @return the text on the clipboard, or "" if there is none
     */
    public String paste() {
        try {
            // Any failure, such as no text on the clipboard or no access to it, gives "" instead
            // of an exception.
            return (String)Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
        } catch (Exception e) {
            return "";
        }
    }
}
