/*
 * Drives the log viewer's window as a user would: it finds Swing components by walking component
 * trees, presses buttons and reads the results. All Swing access goes through onEdt, which runs on
 * the event thread. Because dialogs and loads finish later, waitFor and waitForWindow poll for up
 * to 20 seconds. One LVLogUI, opened once for the class, is shared by every test, so filters added
 * by one test stay in its filter delegate. Each load uses a fresh file so its panel can be looked
 * up by URL. exitKeepsTheFilters starts a second JVM with its own user.home.
 */
package com.norbevia.logview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.norbevia.logview.layout.LVAuditDecoder;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.apache.log4j.spi.LoggingEvent;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The log viewer's jobs, driven through its window (run under xvfb-run).  The settings folder goes to a
 * temporary user.home.
 */
public class LVLogUITest {

    //3 audit records: one with multi-line log data, one from an IPv6 host
    private static final String LOG =
        "10.0.0.5:9300\t4242\t2024-03-01 10:15:30.123\t-5\tf:SESS01\tREQ01\tSUB01\tSTEP01\t7\tCM\t1234\t2\tAudit.CMS.Security\tLogon\tAccount\t/users/admin\tSuccess\tUser logged on\t<auth user=\"admin\"/>\n"
        + "10.0.0.5:9300\t4242\t2024-03-01 10:15:31.456\t-5\tf:SESS01\tREQ02\tSUB02\tSTEP02\t8\tRSV\t1234\t4\tAudit.RSV.Request\tExecute\t<request id=\"2\">\n"
        + "  <report path=\"/content/folder/report\"/>\n"
        + "</request>\n"
        + "[fe80::1:2:3:4]:9300\t77\t2024-03-01 10:16:00.001\t-5\tf:SESS02\tREQ04\tSUB04\tSTEP04\t9\tCAM\t1234\t1\tserver.Audit.CAM.Failure\tQuery\tCredential\t/cred\tFailure\tCAM-AAA-0036 Bad password\t\n";

    /**
     * Temporary folder set as user.home, so the viewer's settings, such as saved filters, land
     * here rather than in the real home.
     */
    private static File home;
    private static LVLogUI ui;
    /**
     * Incremented by writeLog so each load gets its own file name, and so its own panel
     * identifier.
     */
    private static int fileCount = 0;

    @BeforeClass
    public static void openViewer() throws Exception {
        // user.home must be set before LVLogUI is built so the viewer reads and writes settings in
        // the temporary folder.
        home = Files.createTempDirectory("lvhome").toFile();
        System.setProperty("user.home", home.getPath());
        ui = onEdt(() -> {
            LVLogUI logUI = new LVLogUI();
            logUI.setVisible(true);
            return logUI;
        });
    }

    @Test
    public void loadShowsRecordsAndDetails() throws Exception {
        LVLogPanel panel = load(writeLog(LOG), null, 3);
        List events = panel.getFilteredEvents();
        // Loaded events are numbered from 1 in the log4jid property.
        assertEquals("1", ((LoggingEvent)events.get(0)).getProperty("log4jid"));
        assertEquals("[fe80::1:2:3:4]:9300", ((LoggingEvent)events.get(2)).getProperty("HOSTID"));
        JTable table = find(panel, JTable.class, null);
        // Row 1 is the second record, whose multi-line log data must appear whole in the detail
        // pane.
        onEdt(() -> { table.setRowSelectionInterval(1, 1); return null; });
        String detail = onEdt(() -> find(panel, JEditorPane.class, null).getText());
        assertTrue(detail, detail.contains("/content/folder/report"));
        assertTrue(detail, detail.contains("Audit.RSV.Request"));
    }

    @Test
    public void filterBuiltWithWizardIsSavedChosenAndLoadedWith() throws Exception {
        LVLogPanel panel = load(writeLog(LOG), null, 3);
        // The "New" button is found by its tooltip because the test identifies it by that and not
        // by a text label.
        click(find(panel, AbstractButton.class, b -> "New".equals(b.getToolTipText())));
        Window wizard = waitForWindow(LVFilterWizardDialog.class);
        onEdt(() -> { find(wizard, JTextField.class, null).setText("Failures"); return null; });
        // Edit opens the member chooser, where Status is picked. Its OK then opens the rule
        // dialog, where the value Failure is picked.
        click(button(wizard, "Edit"));
        Window chooser = waitForWindow(LVVectorMemberChooserDialog.class);
        onEdt(() -> { find(chooser, JList.class, null).setSelectedValue("Status", false); return null; });
        click(button(chooser, "OK"));
        Window rules = waitForWindow(LVRuleCreationDialog.class);
        onEdt(() -> { find(rules, JList.class, null).setSelectedValue("Failure", false); return null; });
        click(button(rules, "OK"));
        click(button(wizard, "OK"));

        // The filters are saved, and a fresh delegate reads them back, so the check covers the
        // saved form and not just the live objects.
        ui.getFilterDelegate().saveFiltersState();
        LVFilter[] saved = new LVApplicationFilterDelegate().getFilters();
        LVFilter failures = null;
        for (int i = 0; i < saved.length; i++) {
            // Keeps the last filter named Failures, since other tests may have added filters to
            // the shared viewer.
            failures = "Failures".equals(saved[i].getName()) ? saved[i] : failures;
        }
        assertEquals("Status == Failure", failures.getRules().get(0).toString());

        LVFilter[] offered = { failures };
        LVFilterChooserDialog dialog = onEdt(() -> new LVFilterChooserDialog(ui, offered));
        // Shown through invokeLater so the test thread is not held while the dialog is up and can
        // go on to find it.
        SwingUtilities.invokeLater(() -> dialog.show());
        waitForWindow(LVFilterChooserDialog.class);
        onEdt(() -> { find(dialog, JList.class, null).setSelectedIndex(0); return null; });
        click(button(dialog, "OK"));
        // Only the IPv6 record has Status Failure, so one event is expected.
        LVLogPanel filtered = load(writeLog(LOG), dialog.getChosenFilters(), 1);
        assertEquals("REQ04", ((LoggingEvent)filtered.getFilteredEvents().get(0)).getProperty("REQUESTID"));
    }

    @Test
    public void timeRangeLoadsOnlyRecordsInIt() throws Exception {
        LVTimeLoadDialog dialog = onEdt(() -> new LVTimeLoadDialog(ui));
        LVFilter time = onEdt(() -> {
            find(dialog, JRadioButton.class, b -> b.getText().equals("Between")).setSelected(true);
            List fields = findAll(dialog, JTextField.class);
            ((JTextField)fields.get(1)).setText("2024-03-01 10:15:31.000");
            ((JTextField)fields.get(2)).setText("2024-03-01 10:16:00.001");
            assertTrue(dialog.validateDates());
            return dialog.buildFilter();
        });
        // The range 10:15:31.000 to 10:16:00.001 keeps the records at 10:15:31.456 and at exactly
        // 10:16:00.001, and drops 10:15:30.123. That makes two events and shows the upper bound is
        // inclusive.
        LVLogPanel panel = load(writeLog(LOG), new LVFilter[] { time }, 2);
        assertEquals("REQ02", ((LoggingEvent)panel.getFilteredEvents().get(0)).getProperty("REQUESTID"));
    }

    @Test
    public void sortDialogOrdersTheEvents() throws Exception {
        LVLogPanel panel = load(writeLog(LOG), null, 3);
        // invokeLater rather than click, because click waits for doClick to return and the test
        // must go on to find the dialog.
        SwingUtilities.invokeLater(() -> button(panel, "Sort").doClick());
        Window sort = waitForWindow(LVSortDialog.class);
        onEdt(() -> {
            find(sort, JComboBox.class, null).setSelectedItem("Time");
            find(sort, JRadioButton.class, b -> b.getText().equals("Descending")).setSelected(true);
            return null;
        });
        click(button(sort, "OK"));
        // Time descending gives 10:16:00.001, 10:15:31.456, 10:15:30.123, which are REQ04, REQ02,
        // REQ01. The test polls because the new order shows up on the panel only some time after
        // OK is pressed.
        waitFor(() -> Arrays.asList("REQ04", "REQ02", "REQ01").equals(requestIds(panel.getFilteredEvents())));
    }

    @Test
    public void sortByLevelThenTime() throws Exception {
        String first = LOG.substring(0, LOG.indexOf('\n') + 1);
        // Two records with the same level: a copy at 10:15:32.000 renamed REQ03, written first,
        // then the original REQ01. The tie on Level is broken by Time, so REQ01 sorts first even
        // though it was written second.
        LVLogPanel panel = load(writeLog(first.replace("10:15:30.123", "10:15:32.000").replace("REQ01", "REQ03") + first),
                                null, 2);
        SwingUtilities.invokeLater(() -> button(panel, "Sort").doClick());
        Window sort = waitForWindow(LVSortDialog.class);
        onEdt(() -> {
            List boxes = findAll(sort, JComboBox.class);
            ((JComboBox)boxes.get(0)).setSelectedItem("Level");
            ((JComboBox)boxes.get(1)).setSelectedItem("Time");
            return null;
        });
        click(button(sort, "OK"));
        waitFor(() -> Arrays.asList("REQ01", "REQ03").equals(requestIds(panel.getFilteredEvents())));
    }

    @Test
    public void summariesCountValuesAndGenerateFilters() throws Exception {
        LVLogPanel panel = load(writeLog(LOG), null, 3);
        JTable table = find(panel, JTable.class, null);
        // The selected cell's column decides which column Column Summary counts.
        onEdt(() -> { table.changeSelection(2, table.getColumnModel().getColumnIndex("Status"), false, false);
                      return null; });
        click(button(panel, "Column Summary"));
        Window summary = waitForWindow(LVSummaryDialog.class);
        JTable summaryTable = find(summary, JTable.class, null);
        // One summary row is expected per Status value across the three records. The loop finds
        // the row whose first column is Failure.
        assertEquals(3, summaryTable.getRowCount());
        int failureRow = -1;
        for (int i = 0; i < summaryTable.getRowCount(); i++) {
            failureRow = "Failure".equals(summaryTable.getValueAt(i, 0)) ? i : failureRow;
        }
        int row = failureRow;
        onEdt(() -> { summaryTable.setRowSelectionInterval(row, row); return null; });
        click(button(summary, "Generate Filter"));
        LVFilter[] filters = ui.getFilterDelegate().getFilters();
        // Generate Filter appends its filter to the shared delegate, so it is the last one.
        assertEquals("Status == Failure", filters[filters.length - 1].getRules().get(0).toString());

        click(button(panel, "Error Summary"));
        Window errors = waitForWindow(LVSummaryDialog.class);
        JTable errorTable = find(errors, JTable.class, null);
        assertEquals(1, errorTable.getRowCount());
        // The error summary lists message codes, and the only failure record carries CAM-AAA-0036.
        assertEquals("CAM-AAA-0036", errorTable.getValueAt(0, 0));
    }

    @Test
    public void savedEventsLoadBackAsTheSameRecords() throws Exception {
        LVLogPanel panel = load(writeLog(LOG), null, 3);
        File saved = new File(home, "saved.log");
        SwingUtilities.invokeLater(() -> button(ui, "Save as...").doClick());
        // The save dialog is matched as any showing window that holds a JFileChooser, whatever its
        // class.
        Window dialog = waitForWindow(Window.class, w -> find(w, JFileChooser.class, null) != null);
        onEdt(() -> {
            JFileChooser chooser = find(dialog, JFileChooser.class, null);
            chooser.setSelectedFile(saved);
            chooser.approveSelection();
            return null;
        });
        // Saving completes some time after approveSelection, so the test polls until the file has
        // content.
        waitFor(() -> saved.length() > 0);
        LVLogPanel reloaded = load(saved, null, 3);
        // Round-trip check: the reloaded records must render the same messages, in the same order.
        assertEquals(renderedMessages(panel.getFilteredEvents()), renderedMessages(reloaded.getFilteredEvents()));
    }

    @Test
    public void exitKeepsTheFilters() throws Exception {
        File exitHome = Files.createTempDirectory("lvexit").toFile();
        // The child JVM gets a fresh user.home and this test's class path. The filter file it
        // writes is read from that folder only after the child has finished.
        Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                                       "-Duser.home=" + exitHome, "-cp", System.getProperty("java.class.path"),
                                       ExitWithFilter.class.getName()).inheritIO().start();
        // The child must end with status 0 within waitFor, which blocks until the process exits.
        assertEquals(0, p.waitFor());
        String filter = new String(Files.readAllBytes(new File(exitHome, "ipfview/filters/filter1.xml").toPath()),
                                   StandardCharsets.UTF_8);
        assertTrue(filter, filter.contains("name=\"Failures\"") && filter.contains("field=\"Status\""));
    }

    /** Opens the viewer, adds a filter and exits through the File menu's action. */
    public static class ExitWithFilter {
        public static void main(String[] args) throws Exception {
            // Built, filtered, shown and exited in one event-thread task. Exit is found in the
            // first menu's popup, since JMenuItem is an AbstractButton.
            SwingUtilities.invokeAndWait(() -> {
                LVLogUI logUI = new LVLogUI();
                logUI.getFilterDelegate().addFilter(
                    new LVFilter("Failures", "", new Vector(Arrays.asList(new LVFilterRule("Status", "==", "Failure")))));
                logUI.setVisible(true);
                button(logUI.getJMenuBar().getMenu(0).getPopupMenu(), "Exit").doClick();
            });
        }
    }

    // ---- helpers

    private static File writeLog(String text) throws Exception {
        // Written as UTF-8 into the temporary home under a new numbered name.
        File f = new File(home, "audit" + (++fileCount) + ".log");
        Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return f;
    }

    //loads a file as the File menu does and waits for its tab to show the expected number of events
    private static LVLogPanel load(File file, LVFilter[] filters, int expected) throws Exception {
        URL url = file.toURI().toURL();
        // importURL's returned object is joined for up to 20 seconds, then the panel, keyed by the
        // URL's path, is polled until it holds the expected number of events.
        LVFileLoadAction.importURL(ui.handler, new LVAuditDecoder(null, filters), new URL[] { url }, ui).join(20000);
        waitFor(() -> ui.getLogPanelForIdentifier(url.getFile()) != null
                && ui.getLogPanelForIdentifier(url.getFile()).getFilteredEvents().size() == expected);
        return ui.getLogPanelForIdentifier(url.getFile());
    }

    private static List requestIds(List events) {
        List ids = new ArrayList();
        for (int i = 0; i < events.size(); i++) {
            ids.add(((LoggingEvent)events.get(i)).getProperty("REQUESTID"));
        }
        return ids;
    }

    private static List renderedMessages(List events) {
        List messages = new ArrayList();
        for (int i = 0; i < events.size(); i++) {
            messages.add(((LoggingEvent)events.get(i)).getRenderedMessage());
        }
        return messages;
    }

    private interface Check<T> {
        boolean test(T t);
    }

    /**
     * Runs the callable on the event thread through invokeAndWait and rethrows any caught
     * Exception on the test thread. Errors such as failed assertions are not caught here;
     * invokeAndWait reports them wrapped in InvocationTargetException.
     */
    private static <T> T onEdt(Callable<T> c) throws Exception {
        AtomicReference<T> result = new AtomicReference<T>();
        AtomicReference<Exception> error = new AtomicReference<Exception>();
        SwingUtilities.invokeAndWait(() -> {
            try {
                result.set(c.call());
            } catch (Exception e) {
                error.set(e);
            }
        });
        if (error.get() != null) {
            throw error.get();
        }
        return result.get();
    }

    private static void click(AbstractButton b) throws Exception {
        onEdt(() -> { b.doClick(); return null; });
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // Checks the condition on the event thread every 50 ms and fails with "timed out" once 20
        // seconds pass. A condition that is already true returns at once.
        long end = System.currentTimeMillis() + 20000;
        while (!onEdt(condition)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(50);
        }
    }

    private static <T extends Window> T waitForWindow(Class<T> type) throws Exception {
        return waitForWindow(type, null);
    }

    private static <T extends Window> T waitForWindow(Class<T> type, Check<Window> check) throws Exception {
        AtomicReference<T> found = new AtomicReference<T>();
        waitFor(() -> {
            Window[] windows = Window.getWindows();
            // Scans from the end of the window array and takes the first showing window of the
            // type that also passes the optional check.
            for (int i = windows.length - 1; i >= 0; i--) {
                if (type.isInstance(windows[i]) && windows[i].isShowing() && (check == null || check.test(windows[i]))) {
                    found.set(type.cast(windows[i]));
                    return true;
                }
            }
            return false;
        });
        return found.get();
    }

    private static AbstractButton button(Container c, String text) {
        return find(c, AbstractButton.class, b -> text.equals(b.getText()));
    }

    /**
     * Depth-first search that tests the component before its children and returns the first match
     * in child order, or null if none matches.
     */
    private static <T extends Component> T find(Component c, Class<T> type, Check<T> check) {
        if (type.isInstance(c) && (check == null || check.test(type.cast(c)))) {
            return type.cast(c);
        }
        if (c instanceof Container) {
            Component[] children = ((Container)c).getComponents();
            for (int i = 0; i < children.length; i++) {
                T found = find(children[i], type, check);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Collects matches in the same depth-first, parent-before-children order; callers index into
     * this list by that order.
     */
    private static List findAll(Component c, Class type) {
        List found = new ArrayList();
        if (type.isInstance(c)) {
            found.add(c);
        }
        if (c instanceof Container) {
            Component[] children = ((Container)c).getComponents();
            for (int i = 0; i < children.length; i++) {
                found.addAll(findAll(children[i], type));
            }
        }
        return found;
    }
}
