/*
 * Keeps every event received for one identifier, plus a filtered list that backs the table, and
 * drives the detail pane, sort, summaries and reload from that state. LVLogUI hands batches to
 * receiveEventBatch, which numbers each event, records new component IDs, appends it, re-sorts
 * with the current comparator if there is one, and then reapplies the current rule. applyFilter
 * rebuilds filteredEvents from allEvents and tells the table model, which reads filteredEvents
 * directly. Selection, detail links and summaries all index into filteredEvents, so it must be
 * rebuilt after any change to allEvents.
 */
package com.norbevia.logview;

import com.norbevia.logview.icons.LVChainsawIcons;
import com.norbevia.logview.layout.LVAuditDecoder;
import com.norbevia.logview.layout.LVEventDetailLayout;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.io.FileWriter;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;

import org.apache.log4j.chainsaw.icons.LineIconFactory;
import org.apache.log4j.rule.Rule;
import org.apache.log4j.spi.LoggingEvent;

/**
 * One tab of the log viewer: the events of one identifier in a table (columns of
 * LVChainsawColumns), the filter panel that chooses which of them are shown, and a
 * detail pane for the selected event.  Its toolbar sorts, summarises and reloads them.
 */
public class LVLogPanel extends JPanel {

    /**
     * Property key under which each event gets its running number; LVTranslator maps the ID column
     * to the same "log4jid" key, so the two must stay equal.
     */
    private static final String LOG4J_ID_KEY = "log4jid";
    /**
     * Number of sort levels the sort dialog offers; each level with a non-zero criterion becomes
     * one comparator.
     */
    private static final int SORT_LEVELS = 3;

    //error and message codes, e.g. CAM-CRP-1064
    private static final Pattern CODE_PATTERN = Pattern.compile("\\b[A-Z]{2,4}-[A-Z]{2,4}-\\d{4}\\b");
    //the first element of XML log data names the function called
    private static final Pattern FUNCTION_PATTERN = Pattern.compile("<([A-Za-z_][\\w:.-]*)");

    private LVLogUI logUI;
    private String identifier;
    /**
     * Last ID given out; it is pre-incremented, so the first event gets 1, and reload() resets it
     * to 0.
     */
    private int uniqueRow = 0;
    /**
     * Every event received, kept in the chosen sort order once a sort exists; filteredEvents is
     * always derived from it.
     */
    private List allEvents = new ArrayList();
    /**
     * Replaced with a new list on every applyFilter rather than cleared, so a reference taken
     * earlier keeps its old contents.
     */
    private List filteredEvents = new ArrayList();
    /**
     * Null shows every event; it is kept so that new batches, sorts and reloads reapply the same
     * filter.
     */
    private Rule rule = null;
    /**
     * Null until the user confirms a sort; from then on every new batch is re-sorted with it.
     */
    private Comparator sortComparator = null;

    /**
     * Table column index equals the index in this list, which EventTableModel uses to read values.
     */
    private List columnNames = LVChainsawColumns.getColumnsNames();
    private EventTableModel tableModel = new EventTableModel();
    private JTable table = new JTable(tableModel);
    private JEditorPane detailPane = new JEditorPane();
    private LVEventDetailLayout detailLayout = new LVEventDetailLayout();
    private LVFilterPanel filterPanel;
    private JSplitPane filterSplit;

    /**
     * logUI must be set before buildGUI, which asks it for the filter delegate.
     */
    public LVLogPanel(LVLogUI logUI, String identifier) {
        this.logUI = logUI;
        this.identifier = identifier;
        buildGUI();
    }

    private void buildGUI() {
        setLayout(new BorderLayout());

        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        // Every column starts 110 pixels wide; with auto-resize off, the table scrolls sideways
        // instead of squeezing columns.
        for (int i = 0; i < table.getColumnCount(); i++) {
            table.getColumnModel().getColumn(i).setPreferredWidth(110);
        }
        table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                // Skips the interim events fired while the selection is still changing, so the
                // detail pane is built once per settled selection.
                if (!e.getValueIsAdjusting()) {
                    showDetail();
                }
            }
        });

        detailPane.setContentType(LVConstants.DETAIL_CONTENT_TYPE);
        // JEditorPane fires hyperlink events only when it is not editable, which followLink
        // depends on.
        detailPane.setEditable(false);
        detailPane.addHyperlinkListener(new HyperlinkListener() {
            public void hyperlinkUpdate(HyperlinkEvent e) {
                if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
                    // The description is the raw link target, which followLink reads as a property
                    // key with an optional save prefix.
                    followLink(e.getDescription());
                }
            }
        });

        JSplitPane detailSplit = new JSplitPane(JSplitPane.VERTICAL_SPLIT, new JScrollPane(table),
                                                new JScrollPane(detailPane));
        // The table gets 60% of any extra height, the detail pane the rest.
        detailSplit.setResizeWeight(0.6);
        detailSplit.setDividerLocation(300);

        // The filter panel is given the application's shared filter delegate and this panel.
        filterPanel = new LVFilterPanel(logUI.getFilterDelegate(), this);
        filterPanel.setPreferredSize(new Dimension(200, 100));
        filterSplit = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, filterPanel, detailSplit);

        JToolBar toolBar = new JToolBar();
        toolBar.setFloatable(false);
        // This button only shows the filter panel; hiding is done through
        // setFilterPanelVisible(false) elsewhere.
        toolBar.add(new JButton(new AbstractAction("Filters") {
            public void actionPerformed(ActionEvent e) {
                setFilterPanelVisible(true);
            }
        }));
        // The action name is also the key createAction dispatches on, so the label and the checks
        // there must match.
        toolBar.add(new JButton(createAction("Sort", LVChainsawIcons.ICON_SORT, "Sorts the events")));
        toolBar.add(new JButton(createAction("Column Summary", LVChainsawIcons.ICON_SORT,
                                             "Summarises the column of the selected cell")));
        toolBar.add(new JButton(createAction("Error Summary", LVChainsawIcons.ICON_ERROR,
                                             "Summarises the failures by error code")));
        toolBar.add(new JButton(createAction("Message Summary", LVChainsawIcons.ICON_MESSAGE,
                                             "Summarises the message codes")));
        toolBar.add(new JButton(createAction("Function Summary", LVChainsawIcons.ICON_FUNCTION,
                                             "Summarises the functions in the log data")));
        toolBar.add(new JButton(createAction("Reload", LVChainsawIcons.ICON_REFRESH,
                                             "Loads the file(s) of this tab again")));
        toolBar.addSeparator();
        toolBar.add(new JButton(createAction("Close", LineIconFactory.createCloseIcon(), "Closes this tab")));

        add(toolBar, BorderLayout.NORTH);
        add(filterSplit, BorderLayout.CENTER);
    }

    /**
     * Builds one action whose handler branches on its name; a name with no matching branch gives a
     * button that does nothing.
     */
    private Action createAction(final String name, Icon icon, String description) {
        Action action = new AbstractAction(name, icon) {
            public void actionPerformed(ActionEvent e) {
                if (name.equals("Sort")) {
                    sort();
                } else if (name.equals("Column Summary")) {
                    // -1 means no cell is selected; otherwise the column's display name is what
                    // summarize looks up per event.
                    int col = table.getSelectedColumn();
                    if (col == -1) {
                        JOptionPane.showMessageDialog(LVLogPanel.this, "Select a cell of the column to summarise.",
                                                      LVConstants.WARNING, JOptionPane.WARNING_MESSAGE);
                    } else {
                        showSummary(table.getColumnName(col), LVSummaryDialog.DIALOG_TYPE_NORMAL);
                    }
                } else if (name.equals("Error Summary")) {
                    showSummary("Error", LVSummaryDialog.DIALOG_TYPE_ERROR);
                } else if (name.equals("Message Summary")) {
                    showSummary("Message", LVSummaryDialog.DIALOG_TYPE_MESSAGE);
                } else if (name.equals("Function Summary")) {
                    showSummary("Function", LVSummaryDialog.DIALOG_TYPE_FUNCTION);
                } else if (name.equals("Reload")) {
                    reload();
                } else if (name.equals("Close")) {
                    // Removing the panel also drops its identifier from LVExtraTabInformer, so its
                    // files cannot be reloaded afterwards.
                    logUI.removePanel(LVLogPanel.this);
                }
            }
        };
        action.putValue(Action.SHORT_DESCRIPTION, description);
        return action;
    }

    public LVLogUI getLogUI() {
        return logUI;
    }

    public String getIdentifier() {
        return identifier;
    }

    /**
     * @return the events shown, in the order shown
     */
    public List getFilteredEvents() {
        // Returns the live list, not a copy; it is replaced by the next applyFilter.
        return filteredEvents;
    }

    public void setFilterPanelVisible(boolean visible) {
        filterPanel.setVisible(visible);
        // Makes the split pane re-lay out from preferred sizes, so a shown filter panel takes its
        // 200-pixel preferred width.
        filterSplit.resetToPreferredSizes();
        filterSplit.revalidate();
    }

    /**
     * Shows only the events the rule accepts.
     */
    public void applyFilter(Rule rule) {
        this.rule = rule;
        // Rebuilt in the order of allEvents, so the shown order follows the current sort.
        filteredEvents = new ArrayList();
        for (Iterator it = allEvents.iterator(); it.hasNext();) {
            LoggingEvent event = (LoggingEvent)it.next();
            if (rule == null || rule.evaluate(event, null)) {
                filteredEvents.add(event);
            }
        }
        // Tells the table every row may have changed, since the row count and contents can both
        // differ.
        tableModel.fireTableDataChanged();
    }

    /**
     * Adds events to the tab, giving each its ID.
     */
    void receiveEventBatch(List events) {
        for (Iterator it = events.iterator(); it.hasNext();) {
            LoggingEvent event = (LoggingEvent)it.next();
            // Numbers run on across batches: a first batch of three gets IDs 1 to 3 and the next
            // batch starts at 4, whatever the filter shows.
            event.setProperty(LOG4J_ID_KEY, String.valueOf(++uniqueRow));
            String component = event.getProperty(LVConstants.PROPERTY_COMP_ID);
            // COMPONENTS is shared by all tabs; a missing or empty component ID is skipped and
            // each ID is added once.
            if (component != null && component.length() > 0 && !LVLogUI.COMPONENTS.contains(component)) {
                LVLogUI.COMPONENTS.add(component);
            }
            allEvents.add(event);
        }
        // The whole list is re-sorted, so new events take their place in the chosen order instead
        // of landing at the end.
        if (sortComparator != null) {
            Collections.sort(allEvents, sortComparator);
        }
        // Reuses the stored rule, which rebuilds filteredEvents and refreshes the table.
        applyFilter(rule);
    }

    private LoggingEvent getSelectedEvent() {
        int row = table.getSelectedRow();
        // The model installs no row sorter, so the view row indexes filteredEvents directly; the
        // size check covers a selection left over from a longer list.
        return (row == -1 || row >= filteredEvents.size()) ? null : (LoggingEvent)filteredEvents.get(row);
    }

    private void showDetail() {
        LoggingEvent event = getSelectedEvent();
        // An empty pane stands for no selection; the caret moves to 0 so the pane shows the top of
        // the new text.
        detailPane.setText(event == null ? "" : detailLayout.format(event));
        detailPane.setCaretPosition(0);
    }

    //a link is the property key of an XML value: view it, or save it when prefixed with SAVEXML
    private void followLink(String link) {
        LoggingEvent event = getSelectedEvent();
        if (event == null || link == null) {
            return;
        }
        // A link of prefix plus key saves that property's value to a file; a bare key opens it in
        // a viewer.
        boolean save = link.startsWith(LVConstants.SAVE_HTML_IDENTIFIER);
        String property = save ? link.substring(LVConstants.SAVE_HTML_IDENTIFIER.length()) : link;
        String value = event.getProperty(property);
        // A link naming a property the event lacks does nothing.
        if (value == null) {
            return;
        }
        if (save) {
            // The chooser starts in the preferred folder; the folder chosen here is not stored
            // back.
            JFileChooser chooser = new JFileChooser(logUI.getApplicationPreferenceModel().getLoadSaveDirectory());
            chooser.setDialogTitle("Save XML as...");
            if (chooser.showSaveDialog(this) == JFileChooser.APPROVE_OPTION) {
                try {
                    FileWriter writer = new FileWriter(chooser.getSelectedFile());
                    writer.write(value);
                    writer.close();
                } catch (IOException e) {
                    // Write failures are shown in an error dialog rather than thrown.
                    JOptionPane.showMessageDialog(this, e.getMessage(), LVConstants.ERROR, JOptionPane.ERROR_MESSAGE);
                }
            }
        } else {
            // prettyPrintXML returns the text unchanged when it is not valid XML; the area is 25
            // rows by 80 columns.
            JTextArea area = new JTextArea(LVTranslator.prettyPrintXML(value), 25, 80);
            area.setEditable(false);
            // The viewer is owned by the main window and titled with the property key; this
            // JDialog constructor makes it non-modal.
            JDialog viewer = new JDialog(logUI, property);
            viewer.getContentPane().add(new JScrollPane(area));
            viewer.pack();
            viewer.setLocationRelativeTo(this);
            viewer.setVisible(true);
        }
    }

    private void sort() {
        LVSortDialog dialog = new LVSortDialog(logUI, SORT_LEVELS);
        dialog.show();
        // returnValue is read right after show(), so the dialog must be closed by the time show()
        // returns.
        if (dialog.returnValue != LVSortDialog.OK_VALUE) {
            return;
        }
        final List comparators = new ArrayList();
        // Criteria are 1-based column numbers, with 0 meaning an unused level, and ascending[i]
        // belongs to criteria[i]; for example {3, 0, 1} sorts by the third column, then the first.
        int[] criteria = dialog.getCriteria();
        boolean[] ascending = dialog.getAscending();
        for (int i = 0; i < criteria.length; i++) {
            if (criteria[i] != 0) {
                comparators.add(new LVColumnComparator((String)columnNames.get(criteria[i] - 1), criteria[i] - 1,
                                                       ascending[i]));
            }
        }
        // The first comparator that returns non-zero decides; if all criteria were 0 the list is
        // empty, every pair compares equal, and the stable Collections.sort keeps the current
        // order.
        sortComparator = new Comparator() {
            public int compare(Object o1, Object o2) {
                for (Iterator it = comparators.iterator(); it.hasNext();) {
                    int result = ((Comparator)it.next()).compare(o1, o2);
                    if (result != 0) {
                        return result;
                    }
                }
                return 0;
            }
        };
        // All events are sorted, not only the shown ones, and the filter is then reapplied so that
        // the table follows the new order.
        Collections.sort(allEvents, sortComparator);
        applyFilter(rule);
    }

    private void showSummary(String column, int dialogType) {
        // The summary is computed from the events shown at the moment of the click.
        new LVSummaryDialog(this, column, summarize(column, dialogType), dialogType).setVisible(true);
    }

    /**
     * Counts the shown events by the value of a column, or by error code (failures),
     * message code or function, as the dialog type asks.
     */
    private ArrayList summarize(String column, int dialogType) {
        // A LinkedHashMap keeps the keys in the order first met, so the dialog lists them in event
        // order.
        Map summary = new LinkedHashMap();
        for (Iterator it = filteredEvents.iterator(); it.hasNext();) {
            LoggingEvent event = (LoggingEvent)it.next();
            String message = LVTranslator.getField(LVConstants.NAME_MESSAGE, event);
            String logData = LVTranslator.getField(LVConstants.NAME_LOG_DATA, event);
            if (dialogType == LVSummaryDialog.DIALOG_TYPE_ERROR) {
                // getField never returns null, so the status check cannot fail on a missing
                // status; only failed events are counted.
                if (LVTranslator.getField(LVConstants.NAME_STATUS, event).equalsIgnoreCase("Failure")) {
                    Matcher m = CODE_PATTERN.matcher(message);
                    // The key is the first code in the message, such as "CAM-CRP-1064", or the
                    // whole message text when it holds no code.
                    addToSummary(summary, m.find() ? m.group() : message, message, event);
                }
            } else if (dialogType == LVSummaryDialog.DIALOG_TYPE_MESSAGE) {
                // Every match counts, so a code found twice in the message, or in both the message
                // and the log data, adds one occurrence for each match.
                String[] texts = { message, logData };
                for (int i = 0; i < texts.length; i++) {
                    Matcher m = CODE_PATTERN.matcher(texts[i]);
                    while (m.find()) {
                        addToSummary(summary, m.group(), texts[i], event);
                    }
                }
            } else if (dialogType == LVSummaryDialog.DIALOG_TYPE_FUNCTION) {
                // Only the first match is used; a declaration like "<?xml" or a closing tag does
                // not match, so for "<?xml ...?><query>" the key is "query".
                Matcher m = FUNCTION_PATTERN.matcher(logData);
                if (m.find()) {
                    addToSummary(summary, m.group(1), null, event);
                }
            } else {
                // For a plain column, the key is the cell value; events without a value are
                // grouped under the empty string.
                addToSummary(summary, LVTranslator.getField(column, event), null, event);
            }
        }
        return new ArrayList(summary.values());
    }

    private void addToSummary(Map summary, String value, String errorMsg, LoggingEvent event) {
        // The first sighting of a key creates its summary object; later ones add an occurrence,
        // with the source text when it is given.
        LVSummaryObject obj = (LVSummaryObject)summary.get(value);
        if (obj == null) {
            summary.put(value, errorMsg == null ? new LVSummaryObject(value, event)
                                                : new LVSummaryObject(value, errorMsg, event));
        } else if (errorMsg == null) {
            obj.addOccurence(event);
        } else {
            obj.addOccurence(event, errorMsg);
        }
    }

    private void reload() {
        // The decoder and URLs were recorded when the tab's files were loaded; without them
        // nothing is reloaded.
        LVAuditDecoder decoder = LVExtraTabInformer.getInstance().getDecoder(identifier);
        URL[] urls = LVExtraTabInformer.getInstance().getURLS(identifier);
        if (decoder == null || urls == null) {
            return;
        }
        // IDs restart at 1 and the table is emptied now; the reloaded events come back through the
        // handler and LVLogUI into receiveEventBatch, while the sort and filter are kept.
        uniqueRow = 0;
        allEvents = new ArrayList();
        applyFilter(rule);
        //a new decoder with the same filters, so the dropped-record count starts again
        LVFileLoadAction.importURL(logUI.handler, new LVAuditDecoder(logUI, decoder.getFilters()), urls, logUI, true);
    }

    /**
     * Reads the panel's fields on every call, so the table follows whichever filteredEvents list
     * is current once a change has been fired.
     */
    private class EventTableModel extends AbstractTableModel {
        public int getRowCount() {
            return filteredEvents.size();
        }

        public int getColumnCount() {
            return columnNames.size();
        }

        public String getColumnName(int col) {
            return (String)columnNames.get(col);
        }

        public Object getValueAt(int row, int col) {
            return LVTranslator.getField((String)columnNames.get(col), (LoggingEvent)filteredEvents.get(row));
        }
    }
}
