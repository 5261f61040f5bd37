/*
 * Renders one logging event as a small HTML page: a table of label and value rows in a fixed
 * order. format(LoggingEvent) writes into a StringWriter through format(Writer, LoggingEvent), and
 * that method emits each row through outputNameValuePair. Values are HTML-escaped by LVTranslator,
 * and values that look like XML are pretty-printed first. Rows given a link key also get "view"
 * and "save" anchors when their value is XML.
 */
package com.norbevia.logview.layout;

import com.norbevia.logview.LVTranslator;

import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.log4j.Layout;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.spi.LoggingEvent;
import org.apache.log4j.spi.LocationInfo;

/**
 * Prints the details of a logging event as an HTML table.
 */
public class LVEventDetailLayout extends Layout {

    private PatternLayout patternLayout = new PatternLayout();

    public void setConversionPattern(String conversionPattern){
        patternLayout.setConversionPattern(conversionPattern);
        // activateOptions is called so the new pattern takes effect at once, without a separate
        // call.
        patternLayout.activateOptions();
    }

    public String getConversionPattern()
    {
        return patternLayout.getConversionPattern();
    }

    /**
     * Header and footer are empty because each formatted event already carries its own html and
     * body tags.
     */
    public String getFooter() { return ""; }

    public String getHeader() { return ""; }

    /**
     * A null value leaves the value cell empty. For XML values with a link key, the anchors use
     * the key as their href and "SAVEXML" plus the key for the save link; for example, key
     * "LOGDATA" gives "LOGDATA" and "SAVEXMLLOGDATA".
     */
    private void outputNameValuePair(Writer output, String name, String value,
                                     String toPutInXMLLink)
                                     throws IOException {
        boolean isXML=checkForXML(value);

        output.write("<tr><td><b>");
        // The label is written without escaping, and every caller passes a fixed literal.
        output.write(name);

        output.write(": </b></td><td>");
        if (value != null) {
            if (toPutInXMLLink != null && isXML) {
                output.write("<a href=\"" + toPutInXMLLink + "\">View in XML viewer</a> | "
                             + "<a href=\"" + "SAVEXML" + toPutInXMLLink + "\">Save XML as..."
                             + "</a><br>");
            }
            if (isXML) {
                value=LVTranslator.prettyPrintXML(value);
                output.write(LVTranslator.toHTML(value, true));
            } else {
                output.write(LVTranslator.toHTML(value));
            }
        }
        output.write("</td></tr>");

    }

    /**
     * Treats text as XML when it starts with '<' and contains a '>'. For example, "<a>" is true,
     * while " <a>" is false because '<' is at index 1, and "<" alone is false.
     */
    private boolean checkForXML(String toCheck) {
        if (toCheck == null) {
            return false;
        }
        int startIndex = toCheck.indexOf("<");
        if (startIndex== 0) {//we need the first character to be the opening
            int endIndex = toCheck.indexOf(">");
            if (endIndex != -1 && endIndex > startIndex) {//and we need the '>' after the '<'
                return true;
            }
        }
        //if neither of the above were true return false
        return false;
    }


    public String format(LoggingEvent event) {
        StringWriter output = new StringWriter();
        // The IOException is swallowed, so the caller gets whatever was written before the
        // failure.
        try { format(output, event); } catch (IOException e) {}
        return output.toString();
    }

    public void format(Writer output, LoggingEvent event) throws IOException
    {
        output.write("<html><body>");
		output.write("<table cellspacing=0 cellpadding=0>");

		outputNameValuePair(output, "ID", event.getProperty("log4jid"),
        null);

		//output the extended properties
		outputNameValuePair(output, "Host ID", event.getProperty("HOSTID"),
        null);
        outputNameValuePair(output, "Process ID", event.getProperty("PROCESSID"),
        "PROCESSID");
        Date time = new Date( event.getTimeStamp() );
        // The time is formatted in the default time zone to millisecond precision, and a new
        // formatter is made on every call, so no SimpleDateFormat is shared.
        DateFormat timestampExpressionFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss,SSS");
        outputNameValuePair(output, "Time", timestampExpressionFormat.format(time),
        null);
        outputNameValuePair(output, "Time Zone Offset", event.getProperty("TZOFFSET"),
        null);
        outputNameValuePair(output, "Session ID", event.getProperty("SESSIONID"),
        "SESSIONID");
        outputNameValuePair(output, "Request ID", event.getProperty("REQUESTID"),
        "REQUESTID");
        outputNameValuePair(output, "Step ID", event.getProperty("STEPID"),
        "STEPID");
        outputNameValuePair(output, "Thread", event.getThreadName(),
        null);
        outputNameValuePair(output, "Component ID", event.getProperty("COMPONENTID"),
        "COMPONENTID");
        outputNameValuePair(output, "Build Number", event.getProperty("BUILDNUMBER"),
        null);
        // The log4j level is converted back to its IPF text so that the display matches the source
        // log.
        outputNameValuePair(output, "Level", LVTranslator.convertLog4jLevelToIPF(event.getLevel()),
        null);
        outputNameValuePair(output, "Logger", event.getLoggerName(),
        null);
        outputNameValuePair(output, "Operation", event.getProperty("OPERATION"),
        "OPERATION");
        outputNameValuePair(output, "Object Type", event.getProperty("OBJECTTYPE"),
        "OBJECTTYPE");
        outputNameValuePair(output, "Object Path", event.getProperty("OBJECTPATH"),
        "OBJECTPATH");
        outputNameValuePair(output, "Status", event.getProperty("STATUS"),
        "STATUS");
        outputNameValuePair(output, "Message", event.getProperty("MESSAGE"),
        "MESSAGE");
        outputNameValuePair(output, "Log Data", event.getProperty("LOGDATA"),
        "LOGDATA");
		output.write("</table>");
        output.write("</body></html>");
    }

    /**
     * Returns a new LocationInfo whose file, class, method and line parts are each HTML-escaped.
     */
    private static LocationInfo formatLocationInfo(LoggingEvent event)
    {
        LocationInfo info = event.getLocationInformation();
        LocationInfo newInfo = new LocationInfo(
            LVTranslator.toHTML(info.getFileName()),
            LVTranslator.toHTML(info.getClassName()),
            LVTranslator.toHTML(info.getMethodName()),
            LVTranslator.toHTML(info.getLineNumber()));
        return newInfo;
    }

    /**
       The <code>LVEventDetailLayout</code> does not ignore the
       throwable contained within {@link LoggingEvent LoggingEvents}. Thus, it
       returns <code>false</code>.
    */
    public boolean ignoresThrowable() { return false; }

    /**
       Does nothing for the moment.
    */
    public
    void activateOptions() {
    }
}
