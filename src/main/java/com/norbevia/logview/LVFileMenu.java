/*
 * Builds the File menu for LVLogUI with a plain load, a load with chosen filters, save and exit,
 * and exposes the plain load, save and exit actions through getters. Each load entry builds a new
 * LVFileLoadAction with a new LVAuditDecoder every time it is used and runs it at once: the plain
 * one passes no filters, and the filtered one runs only after the filter dialog returns OK. Exit
 * hands off to logUI.exit.
 */
package com.norbevia.logview;

import com.norbevia.logview.layout.LVAuditDecoder;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

import org.apache.log4j.chainsaw.icons.ChainsawIcons;

/**
 * Contains actions for menu items.
 */
public class LVFileMenu extends JMenu {

    private Action exitAction;
    private Action loadIPFAction;
    private Action filterLoad;
    private Action saveAction;

    public LVFileMenu(final LVLogUI logUI) {
        super("File");
        setMnemonic(KeyEvent.VK_F);
        // Rebuilt on every use, with null filters passed to the decoder; Ctrl+O and the L mnemonic
        // trigger it.
        loadIPFAction = new AbstractAction("Load Norbevia Log File(s)") {
            public void actionPerformed(ActionEvent e) {
            	Action load = new LVFileLoadAction(logUI, new LVAuditDecoder(logUI, null), "Load Norbevia Log File(s)...", false);
            	load.actionPerformed(e);
            }
        };
        loadIPFAction.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_O, KeyEvent.CTRL_MASK));
        loadIPFAction.putValue(Action.MNEMONIC_KEY, new Integer(KeyEvent.VK_L));
        loadIPFAction.putValue(Action.SHORT_DESCRIPTION, "Loads an IPF generated log file");
        loadIPFAction.putValue(Action.SMALL_ICON, new ImageIcon(ChainsawIcons.FILE_OPEN));

        filterLoad = new AbstractAction("Load File(s) with Filters...") {
            public void actionPerformed(ActionEvent e) {
            	// Offers the filters held by the UI's filter delegate; returnValue is read right
            	// after show, so the dialog must block until it is closed.
            	LVFilter [] filters = logUI.getFilterDelegate().getFilters();
            	LVFilterChooserDialog dialog = new LVFilterChooserDialog(logUI,filters);
            	dialog.show();
            	if (dialog.returnValue == LVFilterChooserDialog.OK_VALUE){
	            	// The decoder receives only the filters picked in the dialog, not the full
	            	// list offered.
	            	Action load = new LVFileLoadAction(logUI, new LVAuditDecoder(logUI,dialog.getChosenFilters()), "Load Norbevia Log File with Filters...", false);
	            	load.actionPerformed(e);
            	}
            }
        };
		filterLoad.putValue(Action.SMALL_ICON, new ImageIcon(ChainsawIcons.FILE_OPEN));
        
        // Saving is its own action class; the menu item takes its label, icon and shortcut from
        // it.
        saveAction = new LVFileSaveAction(logUI);

        JMenuItem loadIPFFile = new JMenuItem(loadIPFAction);
        JMenuItem loadIPFFileFilters = new JMenuItem(filterLoad);
        JMenuItem saveFile = new JMenuItem(saveAction);

        // Built without a name; Action.NAME below supplies the Exit label and Alt+X the
        // accelerator.
        exitAction = new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                logUI.exit();
            }
        };
        exitAction.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_X, KeyEvent.ALT_MASK));
        exitAction.putValue(Action.SHORT_DESCRIPTION, "Exits the Application");
        exitAction.putValue(Action.MNEMONIC_KEY, new Integer(KeyEvent.VK_X));
        exitAction.putValue(Action.NAME, "Exit");
        JMenuItem menuItemExit = new JMenuItem(exitAction);

        add(loadIPFFile);
        add(loadIPFFileFilters);
        // Separators split loading, saving and exit into three groups.
        addSeparator();
        add(saveFile);

        addSeparator();
        add(menuItemExit);
    }

    /**
     * Returns the unfiltered load action.
     */
    Action getLog4JFileOpenAction() {
        return loadIPFAction;
    }

    Action getFileSaveAction() {
        return saveAction;
    }


    Action getExitAction() {
        return exitAction;
    }

}
