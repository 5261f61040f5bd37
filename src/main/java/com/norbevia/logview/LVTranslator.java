package com.norbevia.logview;

import java.io.StringWriter;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Level;
import org.apache.log4j.spi.LoggingEvent;
import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.XMLWriter;

/**
 * Translates between the IPF view of a record (IPF levels, column display names)
 * and the log4j LoggingEvent that holds it, and formats values for the HTML detail pane.
 */
public class LVTranslator {

    //column display name -> property key of the event
    private static final Map NAME_TO_PROPERTY = new HashMap();
    static {
        NAME_TO_PROPERTY.put(LVConstants.NAME_HOST_ID, LVConstants.PROPERTY_HOST_ID);
        NAME_TO_PROPERTY.put(LVConstants.NAME_PROC_ID, LVConstants.PROPERTY_PROC_ID);
        NAME_TO_PROPERTY.put(LVConstants.NAME_TIME, LVConstants.PROPERTY_TIME);
        NAME_TO_PROPERTY.put(LVConstants.NAME_TZ_OFFSET, LVConstants.PROPERTY_TZ_OFFSET);
        NAME_TO_PROPERTY.put(LVConstants.NAME_SESSION_ID, LVConstants.PROPERTY_SESSION_ID);
        NAME_TO_PROPERTY.put(LVConstants.NAME_REQUEST_ID, LVConstants.PROPERTY_REQUEST_ID);
        NAME_TO_PROPERTY.put(LVConstants.NAME_SUBREQUEST_ID, LVConstants.PROPERTY_SUBREQUEST_ID);
        NAME_TO_PROPERTY.put(LVConstants.NAME_STEP_ID, LVConstants.PROPERTY_STEP_ID);
        NAME_TO_PROPERTY.put(LVConstants.NAME_COMP_ID, LVConstants.PROPERTY_COMP_ID);
        NAME_TO_PROPERTY.put(LVConstants.NAME_BUILD_NUM, LVConstants.PROPERTY_BUILD_NUM);
        NAME_TO_PROPERTY.put(LVConstants.NAME_OPERATION, LVConstants.PROPERTY_OPERATION);
        NAME_TO_PROPERTY.put(LVConstants.NAME_OBJECT_TYPE, LVConstants.PROPERTY_OBJECT_TYPE);
        NAME_TO_PROPERTY.put(LVConstants.NAME_OBJECT_PATH, LVConstants.PROPERTY_OBJECT_PATH);
        NAME_TO_PROPERTY.put(LVConstants.NAME_STATUS, LVConstants.PROPERTY_STATUS);
        NAME_TO_PROPERTY.put(LVConstants.NAME_MESSAGE, LVConstants.PROPERTY_MESSAGE);
        NAME_TO_PROPERTY.put(LVConstants.NAME_LOG_DATA, LVConstants.PROPERTY_LOG_DATA);
        // The same key LVLogPanel sets for the per-tab ID.
        NAME_TO_PROPERTY.put(LVConstants.NAME_ID, "log4jid");
        //stored under their display names by LVAuditDecoder
        NAME_TO_PROPERTY.put(LVConstants.NAME_IPADDRESS, LVConstants.NAME_IPADDRESS);
        NAME_TO_PROPERTY.put(LVConstants.NAME_PORT, LVConstants.NAME_PORT);
    }

    /**
     * Maps an IPF level (1 highest to 5 lowest) to its log4j level; any other value gives Level.OFF.
     */
    public static Level convertIPFLevelToLog4j(String ipfLevel) {
        // Calling equals on the constant means a null level gives Level.OFF instead of an
        // exception.
        if (LVConstants.IPFLEVEL1.equals(ipfLevel)) {
            return Level.FATAL;
        } else if (LVConstants.IPFLEVEL2.equals(ipfLevel)) {
            return Level.ERROR;
        } else if (LVConstants.IPFLEVEL3.equals(ipfLevel)) {
            return Level.WARN;
        } else if (LVConstants.IPFLEVEL4.equals(ipfLevel)) {
            return Level.INFO;
        } else if (LVConstants.IPFLEVEL5.equals(ipfLevel)) {
            return Level.DEBUG;
        }
        // The five levels round-trip; OFF maps back to "".
        return Level.OFF;
    }

    /**
     * Maps a log4j level back to its IPF level, or "" if it has none.
     */
    public static String convertLog4jLevelToIPF(Level level) {
        if (Level.FATAL.equals(level)) {
            return LVConstants.IPFLEVEL1;
        } else if (Level.ERROR.equals(level)) {
            return LVConstants.IPFLEVEL2;
        } else if (Level.WARN.equals(level)) {
            return LVConstants.IPFLEVEL3;
        } else if (Level.INFO.equals(level)) {
            return LVConstants.IPFLEVEL4;
        } else if (Level.DEBUG.equals(level)) {
            return LVConstants.IPFLEVEL5;
        }
        return "";
    }

    /**
     * Returns the value of a column, given by its display name, for an event; never null.
     */
    public static String getField(String displayName, LoggingEvent e) {
        String value;
        if (LVConstants.NAME_THREAD.equals(displayName)) {
            value = e.getThreadName();
        } else if (LVConstants.NAME_LOGGER.equals(displayName)) {
            value = e.getLoggerName();
        } else if (LVConstants.NAME_LEVEL.equals(displayName)) {
            // Thread, logger, level and time come from the event's own fields, not from
            // properties.
            value = convertLog4jLevelToIPF(e.getLevel());
        } else if (LVConstants.NAME_TIME.equals(displayName)) {
            // Local JVM time zone, formatted as yyyy-mm-dd hh:mm:ss.f, e.g. 2004-03-01
            // 14:05:09.25.
            value = new Timestamp(e.getTimeStamp()).toString();
        } else {
            String property = (String)NAME_TO_PROPERTY.get(displayName);
            // An unknown display name or a missing property gives "".
            value = (property == null) ? null : e.getProperty(property);
        }
        return (value == null) ? "" : value;
    }

    /**
     * Returns the property key of a column, counted from 1 in LVChainsawColumns order.
     */
    public static String columnToPropertyName(int column) {
        List names = LVChainsawColumns.getColumnsNames();
        // Counts from 1: column 1 gives the host ID key. Out of range gives null, as do Thread,
        // Logger and Level, which have no property.
        if (column < 1 || column > names.size()) {
            return null;
        }
        return (String)NAME_TO_PROPERTY.get(names.get(column - 1));
    }

    /**
     * Escapes a value for HTML; line breaks become &lt;br&gt;.
     */
    public static String toHTML(String value) {
        return toHTML(value, false);
    }

    /**
     * Escapes a value for HTML; line breaks become &lt;br&gt; and, if asked, the
     * indentation of each line is kept.
     */
    public static String toHTML(String value, boolean keepWhitespace) {
        if (value == null) {
            return "";
        }
        StringBuffer gather = new StringBuffer();
        boolean lineStart = true;
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            // Only spaces at the start of a line become &nbsp;; tabs and inner spaces are left for
            // HTML to collapse. E.g. "a<b\n  c" gives "a&lt;b<br>&nbsp;&nbsp;c".
            if (c == ' ' && keepWhitespace && lineStart) {
                gather.append("&nbsp;");
                continue;
            }
            lineStart = false;
            switch (c) {
            case '&':
                gather.append("&amp;");
                break;
            case '<':
                gather.append("&lt;");
                break;
            case '>':
                gather.append("&gt;");
                break;
            case '"':
                gather.append("&quot;");
                break;
            // \r is dropped, so \r\n gives a single <br>.
            case '\r':
                break;
            case '\n':
                gather.append("<br>");
                lineStart = true;
                break;
            default:
                gather.append(c);
            }
        }
        return gather.toString();
    }

    /**
     * Indents an XML value; returns it unchanged if it does not parse.
     */
    public static String prettyPrintXML(String xml) {
        try {
            Document doc = DocumentHelper.parseText(xml);
            OutputFormat format = OutputFormat.createPrettyPrint();
            // No XML declaration is written, so the text starts with the value's own root element.
            format.setSuppressDeclaration(true);
            StringWriter out = new StringWriter();
            XMLWriter writer = new XMLWriter(out, format);
            writer.write(doc);
            writer.close();
            // trim removes the newlines the pretty printer adds at the ends.
            return out.toString().trim();
        } catch (Exception e) {
            // Any failure, including a null value, returns the input unchanged.
            return xml;
        }
    }
}
