/*
 * Saves the events currently shown in the LVLogUI's current log panel to a file the user chooses,
 * writing each event through LVIPFLayout. The save dialog repeats until the user approves a new
 * file or agrees to overwrite an existing one, and cancelling writes nothing. A null or empty
 * filtered-event list returns before the file is opened, so no file is created.
 */
package com.norbevia.logview;

import com.norbevia.logview.layout.LVIPFLayout;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;

import org.apache.log4j.chainsaw.icons.ChainsawIcons;
import org.apache.log4j.spi.LoggingEvent;

/**
 * The Action that is attached to the Save menu item.
 */
class LVFileSaveAction extends AbstractAction {

    private LVLogUI parent;
    /**
     * Created on first use and reused, so later saves start from the earlier chooser state.
     */
    private JFileChooser chooser = null;

    public LVFileSaveAction(LVLogUI parent) {
        super("Save as...");
        putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_S, KeyEvent.CTRL_MASK));
        putValue(Action.MNEMONIC_KEY, new Integer(KeyEvent.VK_S));
        putValue(Action.SHORT_DESCRIPTION, "Saves displayed events for the current tab");
        putValue(Action.SMALL_ICON, new ImageIcon(ChainsawIcons.FILE_SAVE_AS));
        this.parent = parent;
    }

    public void actionPerformed(ActionEvent e) {
        if (chooser == null) {
            chooser = new JFileChooser();
        }

        chooser.setAcceptAllFileFilterUsed(true);
        chooser.setDialogTitle("Save Events to IPF formatted file...");

        boolean saveFile = false;
        File selectedFile = null;
        // Declining to overwrite leaves saveFile false and reopens the dialog; the loop ends once
        // a file is accepted or the dialog is cancelled.
        while (!saveFile && chooser.showSaveDialog(parent) == JFileChooser.APPROVE_OPTION) {
            selectedFile = chooser.getSelectedFile();
            if (selectedFile.exists()) {
                int result = JOptionPane.showConfirmDialog(parent,
                        "File " + selectedFile.getPath() + " already exists, overwrite?",
                        "File Already Exists",
                        JOptionPane.YES_NO_OPTION);
                if (result == JOptionPane.YES_OPTION) {
                    saveFile = true;
                }
            } else {
                saveFile = true;
            }
        }

        if (saveFile) {
            LVIPFLayout layout = new LVIPFLayout();
            LoggingEvent event = null;
            PrintWriter out = null;
            // Whenever saveFile is true a file was selected, so this guard only skips the case
            // where none was.
            if (selectedFile != null) {
                try {
                    List v = parent.getCurrentLogPanel().getFilteredEvents();
                    // Returns before the FileWriter is made, so an empty tab neither creates nor
                    // truncates the chosen file.
                    if ((v != null && v.size() == 0) || v == null) {
                        return;
                    }
                    Iterator iter = v.iterator();

                    // FileWriter truncates an existing file, which is why the overwrite prompt
                    // above comes first.
                    out=new PrintWriter(new BufferedWriter(new FileWriter(selectedFile)));
                    while (iter.hasNext()) {
                        event = (LoggingEvent)iter.next();
                        // Layout output is written as-is, so any line separators between events
                        // must come from the layout.
                        out.write(layout.format(event));
                    }
                } catch (IOException ioe) {
                    ioe.printStackTrace();
                } finally {
                    // out is still null after the early return or when opening the file fails;
                    // otherwise flush and close release the file even after an exception.
                    if(out!= null){
                    out.flush();
                    out.close();
                    }
                }
            }
        }
    }
}
