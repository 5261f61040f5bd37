/*
 * Builds the main window and routes decoded events to one LVLogPanel per identifier. A
 * ChainsawAppenderHandler delivers event batches tagged with an identifier; each batch is posted
 * to the Swing event thread, where routeEvents creates the tab on its first batch and then passes
 * the events on. identifierPanels and the tabbed pane are kept in step: routeEvents adds to both,
 * and removePanel removes from both and from LVExtraTabInformer. main opens the window first, then
 * imports any files named on the command line.
 */
package com.norbevia.logview;

import com.norbevia.logview.icons.LVChainsawIcons;
import com.norbevia.logview.layout.LVAuditDecoder;

import java.awt.BorderLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JMenuBar;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

import org.apache.log4j.chainsaw.ChainsawAppenderHandler;
import org.apache.log4j.chainsaw.EventBatchListener;

/**
 * The main window of the log viewer: the File menu, and one LVLogPanel tab per
 * loaded file (or group of files), keyed by the identifier LVFileLoadAction gives
 * the events in their "hostname" property.
 */
public class LVLogUI extends JFrame {

    /** Component IDs offered by the rule dialog, gathered from the events loaded. */
    public static Vector COMPONENTS = new Vector();

    /**
     * Package-visible so that LVLogPanel.reload and main can pass it to
     * LVFileLoadAction.importURL; every loaded event reaches the tabs through it.
     */
    ChainsawAppenderHandler handler;

    private LVApplicationFilterDelegate filterDelegate;
    private ApplicationPreferenceModel applicationPreferenceModel;
    private LVFileMenu fileMenu;
    private JTabbedPane tabbedPane;
    /**
     * Identifier to its tab; it holds at most one panel per identifier.
     */
    private Map identifierPanels = new HashMap();

    public LVLogUI() {
        super("IPF Log Viewer");
        filterDelegate = new LVApplicationFilterDelegate();
        applicationPreferenceModel = new ApplicationPreferenceModel();
        handler = new ChainsawAppenderHandler();
        // The batch listener is registered before any file can be imported, so no batch arrives
        // without someone to route it.
        handler.addEventBatchListener(new NewTabEventBatchReceiver());

        fileMenu = new LVFileMenu(this);
        JMenuBar menuBar = new JMenuBar();
        menuBar.add(fileMenu);
        setJMenuBar(menuBar);

        JToolBar toolBar = new JToolBar();
        toolBar.setFloatable(false);
        // The toolbar buttons reuse the File menu's actions, so both run the same code.
        toolBar.add(new JButton(fileMenu.getLog4JFileOpenAction()));
        toolBar.add(new JButton(fileMenu.getFileSaveAction()));

        tabbedPane = new JTabbedPane();
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(toolBar, BorderLayout.NORTH);
        getContentPane().add(tabbedPane, BorderLayout.CENTER);

        // With DO_NOTHING_ON_CLOSE, closing the window runs only the listener below, so the
        // filters are always saved through exit().
        setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                exit();
            }
        });
        setSize(1024, 768);
    }

    public LVApplicationFilterDelegate getFilterDelegate() {
        return filterDelegate;
    }

    public ApplicationPreferenceModel getApplicationPreferenceModel() {
        return applicationPreferenceModel;
    }

    /**
     * Saves the filters, then ends the program.
     */
    public void exit() {
        filterDelegate.saveFiltersState();
        // Ends the whole JVM, including any loads still running.
        System.exit(0);
    }

    public LVLogPanel getLogPanelForIdentifier(String ident) {
        // Returns null when no tab exists for the identifier, which is how routeEvents knows to
        // create one.
        return (LVLogPanel)identifierPanels.get(ident);
    }

    public LVLogPanel getCurrentLogPanel() {
        // The cast holds because routeEvents adds only LVLogPanel tabs; with no tabs, the result
        // is null.
        return (LVLogPanel)tabbedPane.getSelectedComponent();
    }

    public void removePanel(LVLogPanel panel) {
        if (panel == null) {
            return;
        }
        tabbedPane.remove(panel);
        identifierPanels.remove(panel.getIdentifier());
        // With the informer entry gone, the tab's files can no longer be reloaded.
        LVExtraTabInformer.getInstance().remove(panel.getIdentifier());
    }

    //gives each identifier's events to its tab, creating the tab the first time
    private void routeEvents(String ident, List events) {
        LVLogPanel panel = getLogPanelForIdentifier(ident);
        // A new tab is made and selected only for an identifier's first batch; later batches go
        // straight to the existing panel.
        if (panel == null) {
            panel = new LVLogPanel(this, ident);
            identifierPanels.put(ident, panel);
            LVExtraTabInformer informer = LVExtraTabInformer.getInstance();
            tabbedPane.addTab(informer.getTabTitle(ident),
                              informer.isFiltered(ident) ? LVChainsawIcons.ICON_FILTERED : null,
                              panel, informer.getToolTip(ident));
            tabbedPane.setSelectedComponent(panel);
        }
        panel.receiveEventBatch(events);
    }

    private class NewTabEventBatchReceiver implements EventBatchListener {
        public String getInterestedIdentifier() {
            // Returns null; receiveEventBatch routes whatever identifier each batch carries.
            return null;
        }

        public void receiveEventBatch(final String ident, final List events) {
            // Routing is posted to the Swing event thread, so tab creation and every change to a
            // panel's event lists happen on that one thread.
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    routeEvents(ident, events);
                }
            });
        }
    }

    /**
     * The folder the load and save dialogs start in.
     */
    public static class ApplicationPreferenceModel {
        /**
         * Starts in the working directory; the setter ignores null, so a null value never replaces
         * a folder already set.
         */
        private String loadSaveDirectory = System.getProperty("user.dir");

        public String getLoadSaveDirectory() {
            return loadSaveDirectory;
        }

        public void setLoadSaveDirectory(String loadSaveDirectory) {
            if (loadSaveDirectory != null) {
                this.loadSaveDirectory = loadSaveDirectory;
            }
        }
    }

    /**
     * Opens the viewer and loads the log files given as arguments into one tab.
     */
    public static void main(String[] args) throws MalformedURLException {
        LVLogUI logUI = new LVLogUI();
        logUI.setVisible(true);
        // With no arguments the window opens with no tabs.
        if (args.length > 0) {
            URL[] urls = new URL[args.length];
            for (int i = 0; i < args.length; i++) {
                // Relative paths are resolved against the working directory before they become
                // file URLs.
                urls[i] = new File(args[i]).getAbsoluteFile().toURL();
            }
            // A single decoder is created and shared by all the files given.
            LVFileLoadAction.importURL(logUI.handler, new LVAuditDecoder(logUI, null), urls, logUI);
        }
    }
}
