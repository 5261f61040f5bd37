/*
 * Runs tab-separated audit text through LVAuditDecoder into a Vector of log4j LoggingEvents, with
 * or without LVFilter arrays, then checks which records survive, their properties and their
 * levels. Filter rules are tested two ways: inside the decoder as a loaded filter, and one at a
 * time through matching, which reports the IPF level of each event a rule accepts. The rules come
 * from three sources: single LVFilterRule objects, a filter XML document parsed by LVFilterLayout,
 * and a hand-built LVFilter.
 */
package com.norbevia.logview;

import static org.junit.Assert.assertEquals;

import com.norbevia.logview.layout.LVAuditDecoder;
import com.norbevia.logview.layout.LVFilterLayout;

import java.io.BufferedReader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.spi.LoggingEvent;
import org.dom4j.DocumentHelper;
import org.junit.Test;

/**
 * The decoder and the filter rules the viewer's load, filter and time jobs rest on.
 */
public class LVFilterTest {

    /**
     * Eleven tab-terminated fields shared by every record. Appending an IPF level digit and the
     * remaining fields makes a whole record, so the level is the twelfth field.
     */
    private static final String HEAD = "10.0.0.5:9300\t4242\t2024-03-01 10:15:30.123\t-5\tf:S\tR\tSR\tST\t7\tCM\t1234\t";

    private static Vector decode(String text, LVFilter[] filters) throws Exception {
        return new LVAuditDecoder(filters).run(new BufferedReader(new StringReader(text)));
    }

    @Test
    public void decoderKeepsOnlyAuditRecordsWithTheirContinuationLines() throws Exception {
        // With no filters, only the decoder's own rules apply: the Perf record and its
        // continuation line are expected to be dropped and counted once, leaving two events.
        LVAuditDecoder decoder = new LVAuditDecoder(null);
        Vector events = decoder.run(new BufferedReader(new StringReader(
            HEAD + "2\tAudit.CMS\tLogon\tAccount\t/a\tSuccess\tok\t\n"
            + HEAD + "5\tPerf.RSV\tExecute\t12 ms\n"
            + "perf continuation\n"
            + "[fe80::1:2:3:4]:9300\t77\t2024-03-01 10:16:00.001\t-5\tf:S\tR\tSR\tST\t9\tCAM\t1234\t4\tserver.Audit.CAM\tQuery\t<a>\n"
            + "</a>\n")));
        assertEquals(2, events.size());
        assertEquals(1, decoder.getDroppedRecordCount());
        LoggingEvent ipv6 = (LoggingEvent)events.get(1);
        assertEquals(Level.INFO, ipv6.getLevel());
        // The line without a leading host field is joined to the previous record's log data with a
        // newline.
        assertEquals("<a>\n</a>", ipv6.getProperty("LOGDATA"));
        // The IPv6 host keeps its brackets and is split from the port at the colon after the
        // closing bracket.
        assertEquals("[fe80::1:2:3:4]", ipv6.getProperty("IP Address"));
        assertEquals("9300", ipv6.getProperty("Port"));
    }

    @Test
    public void levelRulesOrderIPFLevelsBySeverity() throws Exception {
        StringBuffer log = new StringBuffer();
        // Five records, one per IPF level 1 to 5, in that order, so the lists below come out in
        // level order.
        for (int level = 1; level <= 5; level++) {
            log.append(HEAD).append(level).append("\tAudit.CMS\tLogon\t\n");
        }
        Vector events = decode(log.toString(), null);
        // Lower numbers rank as more severe: Basic covers levels 2 and 3, so "> Basic" gives only
        // 1; ">= Request" gives 1 to 4, which places Request at 4.
        assertEquals(Arrays.asList("2", "3"), matching(events, new LVFilterRule("Level", "==", "Basic")));
        assertEquals(Arrays.asList("1"), matching(events, new LVFilterRule("Level", ">", "Basic")));
        assertEquals(Arrays.asList("1", "2", "3", "4"), matching(events, new LVFilterRule("Level", ">=", "Request")));
        assertEquals(Arrays.asList("5"), matching(events, new LVFilterRule("Level", "==", "Trace")));
    }

    @Test
    public void savedFilterFileLoadsAndFiltersTheLoad() throws Exception {
        // The operator attribute escapes "<=" as "&lt;=" because a raw "<" is not allowed in XML
        // attribute values.
        LVFilter filter = new LVFilterLayout().decodeFilter(DocumentHelper.parseText(
            "<filter name=\"Failures\" description=\"Failed audit records\">"
            + "<rule field=\"Status\" operator=\"==\"><value>Failure</value></rule>"
            + "<rule field=\"Level\" operator=\"&lt;=\"><value>Basic</value></rule></filter>"));
        assertEquals("[Status == Failure, Level <= Basic]", filter.getRules().toString());
        // Only the first record passes both rules, so the rules are ANDed. The second fails
        // Status. The third fails "<= Basic" because level 1 ranks above Basic. IPF level 3 then
        // surfaces as log4j WARN.
        Vector events = decode(HEAD + "3\tAudit.CMS\tLogon\tAccount\t/a\tFailure\tbad\t\n"
                               + HEAD + "3\tAudit.CMS\tLogon\tAccount\t/a\tSuccess\tok\t\n"
                               + HEAD + "1\tAudit.CMS\tLogon\tAccount\t/a\tFailure\tbad\t\n", new LVFilter[] { filter });
        assertEquals(1, events.size());
        assertEquals(Level.WARN, ((LoggingEvent)events.get(0)).getLevel());
    }

    @Test
    public void rulesOnFieldsMissingFromARecordDoNotFailTheLoad() throws Exception {
        // Each rule names a field the record lacks. The record still loads, and its missing
        // Message reads as the empty string.
        Vector rules = new Vector(Arrays.asList(new LVFilterRule("Message", "NOT CONTAINS", "bad"),
                                                new LVFilterRule("Object Path", "!=", "/a"),
                                                new LVFilterRule("Time", ">=", "2024-03-01 10:15:30.123"),
                                                new LVFilterRule("Build Number", "<", "1235")));
        Vector events = decode(HEAD + "4\tAudit.CMS\tLogon\t<x/>\n", new LVFilter[] { new LVFilter("f", "", rules) });
        assertEquals(1, events.size());
        assertEquals("", ((LoggingEvent)events.get(0)).getProperty("MESSAGE"));
    }

    /**
     * Returns the IPF level string of each event the rule accepts, in event order.
     */
    private static List matching(Vector events, LVFilterRule rule) {
        List levels = new ArrayList();
        for (int i = 0; i < events.size(); i++) {
            LoggingEvent event = (LoggingEvent)events.get(i);
            if (rule.evaluate(event)) {
                levels.add(LVTranslator.convertLog4jLevelToIPF(event.getLevel()));
            }
        }
        return levels;
    }
}
