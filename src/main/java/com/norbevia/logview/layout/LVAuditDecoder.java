/*
 * Turns tab-delimited audit log text into log4j LoggingEvents. run reads lines, and a line that
 * starts with an IPv4 or bracketed IPv6 address and port begins a new record; other lines extend
 * the current audit record. When the next Audit record begins, and again at end of input, the
 * gathered text goes through parseRecord, every filter, then fixFields, and is collected.
 * parseRecord tokenizes the columns and assignColumnValueToRecord stores each one by index in an
 * AuditRecord, which becomes the LoggingEvent. decode(URL) opens the file, with a progress monitor
 * when an owner component is given, and hands the reader to run.
 */
package com.norbevia.logview.layout;

import com.norbevia.logview.LVConstants;
import com.norbevia.logview.LVFilter;
import com.norbevia.logview.LVTranslator;

import java.awt.Component;
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.sql.Timestamp;
import java.util.Hashtable;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.ProgressMonitorInputStream;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.receivers.spi.Decoder;
import org.apache.log4j.spi.LoggingEvent;
import org.apache.log4j.spi.LocationInfo;
import org.apache.regexp.RE;

/**
 * Parses Audit logs.  NOTE: Does not parse PERF or TRACE records.
 *
 */
public class  LVAuditDecoder extends LVConstants implements Decoder {

    /*
     * Created a means to set the AdditionalProperties
     * for all records
     */
    private String hostname_key = "";
    private String application_key = "";

    /**
     * When this is non-null, decode(URL) wraps the file stream in a ProgressMonitorInputStream
     * parented to this component.
     */
    private Component owner;
    /**
     * A null array turns filtering off; otherwise a record is kept only if every filter accepts
     * it.
     */
    private LVFilter[] filters;
    /**
     * Counts Perf and Trace record starts over every run call on this instance, and nothing here
     * resets it.
     */
    private int droppedRecordCount=0;

    public LVAuditDecoder(Component owner, LVFilter[] filters) {
        super();
        this.owner = owner;
        this.filters = filters;
    }

    /**
     * Without an owner, decode(URL) reads the file with no progress dialog.
     */
    public LVAuditDecoder(LVFilter[] filters) {
        this(null, filters);
    }

    /*
     * Description copied from interface: Decoder
     * Decodes a string of events delimited by cr & lf from a page of the WWW.
     * Parameters:
     * String - String to be decoded into events
     * Returns:
     * A vector of LoggingEvent objects -- Since this only decodes audit records
     * it will always return an empty Vector
     */
    public Vector decodeEvents(String document) {
        return new Vector();
    }

    /**
     * Parses a single record string directly, with no filtering and no null-filling by fixFields;
     * null or empty input yields null.
     */
    public LoggingEvent decode(String event) {
        return parseRecord(event);
    }

    public Vector decode(URL url) throws IOException {
        InputStream stream;
        if (owner != null) {
            // url.getFile() is opened as a local path with FileInputStream, so the URL has to name
            // a file on this machine.
            stream = new ProgressMonitorInputStream(owner, "Loading " + url.getFile(), new FileInputStream(url.getFile()));
        } else {
            stream = new FileInputStream(url.getFile());
        }
        BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
        // The reader, and with it the file stream, is closed in finally even when run throws.
        try {
            return run(reader);
        } finally {
            reader.close();
        }
    }

    public void setAdditionalProperties(Map additionalProperties) {
        // sets the properties that are applied to each record
        this.application_key= (String)additionalProperties.get("application");
        this.hostname_key= (String)additionalProperties.get("hostname");
    }

    public boolean hasFilters() {
    	// will return false if the filters array is not set
        return filters != null;
    }

    /**
     * Puts an empty string into each of the sixteen listed properties that is missing. run calls
     * this only after the filters have passed, so the filters still see missing properties as
     * null.
     */
    private void fixFields(LoggingEvent event) {
        //fix nulls
        if (event.getProperty("BUILDNUMBER") == null) {
            event.setProperty("BUILDNUMBER", "");
        }
        if (event.getProperty("COMPONENTID") == null) {
            event.setProperty("COMPONENTID", "");
        }
        if (event.getProperty("HOSTID") == null) {
            event.setProperty("HOSTID", "");
        }
        if (event.getProperty("LOGDATA") == null) {
            event.setProperty("LOGDATA", "");
        }
        if (event.getProperty("MESSAGE") == null) {
            event.setProperty("MESSAGE", "");
        }
        if (event.getProperty("OBJECTPATH") == null) {
            event.setProperty("OBJECTPATH", "");
        }
        if (event.getProperty("OBJECTTYPE") == null) {
            event.setProperty("OBJECTTYPE", "");
        }
        if (event.getProperty("OPERATION") == null) {
            event.setProperty("OPERATION", "");
        }
        if (event.getProperty("PROCESSID") == null) {
            event.setProperty("PROCESSID", "");
        }
        if (event.getProperty("REQUESTID") == null) {
            event.setProperty("REQUESTID", "");
        }
        if (event.getProperty("SESSIONID") == null) {
            event.setProperty("SESSIONID", "");
        }
        if (event.getProperty("STATUS") == null) {
            event.setProperty("STATUS", "");
        }
        if (event.getProperty("STEPID") == null) {
            event.setProperty("STEPID", "");
        }
        if (event.getProperty("SUBREQUESTID") == null) {
            event.setProperty("SUBREQUESTID", "");
        }
        if (event.getProperty("TIME") == null) {
            event.setProperty("TIME", "");
        }
        if (event.getProperty("TZOFFSET") == null) {
            event.setProperty("TZOFFSET", "");
        }
    }

    /**
     * Stores one column value by its zero-based index, 0 to 18, and ignores any other index. The
     * property map is created on first use and is attached to the record at the end only if the
     * record had none.
     */
    private void assignColumnValueToRecord(int columnIndex, 
                                           String value, 
                                           AuditRecord record) {
        Map properties = record.getProperties();
        if (properties == null) {
            properties = new Hashtable();
        }
        switch (columnIndex) {
        case 0:
          /*
           * IPv6 addresses have the form [addr]:port, so the address
           * is split off at "]:" before falling back to the first ":"
           */
          if(value.indexOf("]:")!=-1){
            properties.put("IP Address", 
                value.substring(0, value.indexOf("]:")) + "]");
          properties.put("Port", 
                  value.substring(value.indexOf("]:") + 2));
          }else if (value.indexOf(":") != -1) {
            properties.put("IP Address", 
                        value.substring(0, value.indexOf(":")));
            properties.put("Port", 
                        value.substring(value.indexOf(":") + 1));           
          }
          break;          
        case 1:
            properties.put("PROCESSID", value);
            break;
        case 2:
            // Timestamp.valueOf needs the JDBC form yyyy-[m]m-[d]d hh:mm:ss[.f...] and throws
            // IllegalArgumentException otherwise, which propagates out of parseRecord and run.
            record.setTimeStamp(Timestamp.valueOf(value).getTime());
            break;
        case 3:
            properties.put("TZOFFSET", value);
            break;
        case 4:
            properties.put("SESSIONID", value);
            break;
        case 5:
            properties.put("REQUESTID", value);
            break;
        case 6:
            properties.put("SUBREQUESTID", value);
            break;
        case 7:
            properties.put("STEPID", value);
            break;
        case 8:
            record.setThreadName(value);
            break;
        case 9:
            properties.put("COMPONENTID", value);
            break;
        case 10:
            properties.put("BUILDNUMBER", value);
            break;
        case 11:
            record.setLevel(LVTranslator.convertIPFLevelToLog4j(value));
            break;
        case 12:
            record.setLoggerName(value);
            break;
        case 13:
            properties.put("OPERATION", value);
            break;
        case 14:
            properties.put("OBJECTTYPE", value);
            break;
        case 15:
            properties.put("OBJECTPATH", value);
            break;
        case 16:
            properties.put("STATUS", value);
            break;
        case 17:
            properties.put("MESSAGE", value);
            break;
        case 18:
            properties.put("LOGDATA", value);
            break;
        }
        // When the record already had a map, the put above went straight into it and nothing needs
        // attaching.
        if (record.getProperties() == null) {
            record.setProperties((Hashtable)properties);
        }
    }    

    private static String COL_DELIMITER = "\t";
    /**
     * Nineteen columns, indexes 0 to 18; the last one, LOGDATA, takes everything left on the
     * record.
     */
    private static int MAX_COL = 19;
    private static final int LEVEL_COL = 11;
    private static final int LOGGER_COL = 12;
    private static final int OPERATION_COL = 13;

    private LoggingEvent parseRecord(String oRecordString) {
      // run relies on this, because its gather buffer starts empty and is parsed when the first
      // record start is seen.
      if ((oRecordString == null) || (oRecordString.length() == 0)) {
        return null;
      }
        AuditRecord record = new AuditRecord();     
    
        // The raw record text, continuation lines included, is kept as the message, so LVIPFLayout
        // can write the record back out unchanged.
        String renderedMessage = oRecordString;

      // Returning the delimiters lets consecutive tabs be seen, so empty columns keep their
      // position.
      StringTokenizer oTokenizer =
          new StringTokenizer(oRecordString, COL_DELIMITER, true);
      String oValueString = null;
      int iCol = 0;
      //-1 means no level has been read yet, so the remaining columns
      //of the record are still parsed
      int iLevel = -1;

      // Starting as true makes a leading tab count as an empty column 0.
      boolean bPrevWasDelimiter = true;
      while (oTokenizer.hasMoreTokens() && (iCol < MAX_COL)) {
        // For the last column, nextToken("") empties the delimiter set, so the rest of the string
        // becomes one token, with any tabs and newlines in it.
        if (bPrevWasDelimiter && (iCol == (MAX_COL-1))) {
          oValueString = oTokenizer.nextToken("");
        }
        else {
          oValueString = oTokenizer.nextToken();
        }
        // A tab right after a value only ends that value and is skipped. A tab right after another
        // tab is an empty column, so for "a\tb" column 1 is "b", while for "a\t\tb" column 1 is ""
        // and column 2 is "b".
        if (oValueString.equals(COL_DELIMITER)) {
          oValueString = "";
          if (bPrevWasDelimiter == false) {
            bPrevWasDelimiter = true;
            continue;
          }
        }
        else {
          bPrevWasDelimiter = false;
        }
        if (iCol == LEVEL_COL) {
          // The level column must be an integer string; anything else makes the Integer
          // constructor throw NumberFormatException.
          iLevel = new Integer(oValueString).intValue();
        }
        else if (iCol == LOGGER_COL) {
            // A logger that is not Audit stops the parse, so the record keeps only columns 0 to
            // 11, and this column itself is never assigned.
            if( (!oValueString.startsWith("Audit.")) && (!oValueString.startsWith("server.Audit.")) ) {
                break;
            }
        }
        assignColumnValueToRecord(iCol, oValueString, record);
        // At level 4 or above, everything after the operation column is taken as one LOGDATA
        // value. For example, with level "5", column 13 is stored, iCol jumps to 18, and the
        // remaining text, tabs included, becomes LOGDATA, leaving OBJECTTYPE through MESSAGE
        // unset.
        if ((iCol == OPERATION_COL) && (iLevel >= 4)) { 
          iCol = MAX_COL - 1;
        }
        else {
          iCol++;
        }
      }
        record.setRenderedMessage(renderedMessage);        
        record.setLocationInformation(LocationInfo.NA_LOCATION_INFO);

        // added hostID
        StringBuffer buff = new StringBuffer();
        // Port is only ever set together with IP Address in column 0, so HOSTID is either
        // "ip:port" or the empty string.
        String ip = "";
        if ( (ip = record.getProperty("IP Address") ) != null){
          buff.append(ip);
          String port = "";
          if ( (port = record.getProperty("Port") ) != null){
            buff.append(":").append(port);
          }
        }

        record.setProperty("HOSTID", buff.toString());

        // host and application properties set here
        record.setProperty("hostname", this.hostname_key );
        record.setProperty("application", this.application_key );
        
        // Runs last, so the host, application and HOSTID properties set above are part of the
        // event.
        return record.toLoggingEvent();
    }
    // constants
    public static final String IPF_COL_DELIMITER = "\t";
    /**
     * LVIPFLayout appends this to each exported message, so records come out one per line.
     */
    public static final String IPF_ROW_DELIMITER = "\n";
    /**
     * run skips LOGGER_COLUMN - 1 columns and then reads the logger, so this counts from 1,
     * whereas LOGGER_COL above counts from 0.
     */
    public static final int LOGGER_COLUMN = 13;

    // Staging area of records.
    private static final int AUDIT_RECORD = 1;
    private static final int PERF_RECORD = 2;
    private static final int TRACE_RECORD = 3;
    private static final int NO_RECORD_SELECTED_YET = 4;
    public static final int VIEWER_DEBUG = 1;


    /**
     * Reads the whole input and returns the kept events in file order. A record's parsing is
     * delayed until the next Audit start, or end of input, because continuation lines may still
     * follow it.
     */
    public Vector run(BufferedReader reader) throws IOException {

        // A record start is a dotted quad, a colon and a 1 to 5 digit port at the start of the
        // line, or the bracketed IPv6 form below.
        RE oStartOfRecordREIPv4 = new RE("^\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}:\\d{1,5}");

        /*
         * This regular expression will hopefully match all possible addresses
         * held within the form [addr]:port
         */
        RE oStartOfRecordREIPv6 = 
          new RE("^\\[\\w{1,4}:\\w{0,4}:\\w{0,4}:\\w{0,4}:\\w{0,4}:\\w{0,4}:{0,1}\\w{0,4}:{0,1}\\w{1,4}%{0,1}\\w{0,10}\\]:\\d{1,5}");
        // This follows the category of the latest record start, and only while it is AUDIT_RECORD
        // are continuation lines kept.
        int recordType = NO_RECORD_SELECTED_YET;   // Initialize this to NO_RECORD_SELECTED_YET.
        boolean isLogFile = false;
        boolean isNewRecord = true;        
        String currentLine;
        Vector toReturn = new Vector();
        // Holds the text of the audit record still being gathered; it is empty until the first
        // Audit start.
        StringBuffer gather=new StringBuffer();
 
        int ii = 0;
        try{
        currentLine = reader.readLine();
        while (currentLine != null) {

            isNewRecord = (oStartOfRecordREIPv4.match(currentLine) || 
                oStartOfRecordREIPv6.match(currentLine));
          if (!isNewRecord) {
            // Continuation lines after a Perf or Trace start, or before any record, are dropped.
            if (AUDIT_RECORD == recordType) {
              gather.append(IPF_ROW_DELIMITER);
              gather.append(currentLine);
            }
          }
          else {
            StringTokenizer st = new StringTokenizer(currentLine, IPF_COL_DELIMITER, true);

            // skip the columns in front of the logger column
            ii = 0;
            boolean previousTokenDelim = false;
            while (ii < (LOGGER_COLUMN - 1) ) {
                String tmpStr = st.nextToken();
              if ( !tmpStr.equals(IPF_COL_DELIMITER)) {
                ii++;
                previousTokenDelim = false;
              }
              if (tmpStr.equals(IPF_COL_DELIMITER) && previousTokenDelim)  {
                ii++;
                previousTokenDelim = true;
              }
              if (tmpStr.equals(IPF_COL_DELIMITER) && !previousTokenDelim) {
                previousTokenDelim = true;
              }
            }
            st.nextToken();
            String loggerName = st.nextToken();
            // A leading "server" part is skipped, so both "server.Audit.x" and "Audit.x" give the
            // category "Audit".
            StringTokenizer st1 = new StringTokenizer(loggerName,".");
            String category = st1.nextToken();
         
            if (category.equals("server")) {
              category = st1.nextToken();
            }
            // A new Audit start flushes the previously gathered record and restarts the buffer
            // with this line. Perf and Trace starts do not flush, so the pending audit record
            // waits for the next Audit start or for end of input.
            if (category.equals("Audit")) {                
                LoggingEvent toAdd = parseRecord(gather.toString());
                if (toAdd != null) {
                    if( filters != null ) {
                        
                        boolean failed = false;                    
                        // The loop stops at the first filter that rejects the event.
                        for (int i = 0; i < filters.length && ! failed; i++ ) {
                            
                            if (! filters[i].evaluate( toAdd ) ) failed = true;
                            
                        }
                        
                        if (! failed) {
                            fixFields( toAdd );
                            toReturn.add( toAdd );            	                        
                        }
                                                
                    } else {
                            fixFields( toAdd );
                    		toReturn.add(toAdd);
                    }
                }
              gather = new StringBuffer(currentLine);
              recordType = AUDIT_RECORD;
            }
          // A category that is not Audit, Perf or Trace leaves recordType unchanged, so after an
          // audit record the lines that follow are still appended to it.
          if (category.equals("Perf")) {
            recordType = PERF_RECORD;
            droppedRecordCount++;
          }
          if (category.equals("Trace")) {
            recordType = TRACE_RECORD;
            droppedRecordCount++;
          }
            
          }
          isLogFile = true;
          currentLine = reader.readLine();
        }

        // The last gathered audit record has no following start, so it is flushed here by the same
        // steps; with no audit records at all, gather is empty and parseRecord returns null.
        LoggingEvent lastRecord = parseRecord(gather.toString());

        if (lastRecord != null) {

            if( filters != null ) {
                
                boolean failed = false;                    
                for (int i = 0; i < filters.length && ! failed; i++ ) {
                    
                    if (! filters[i].evaluate( lastRecord ) ) failed = true;
                    
                }
                
                if (! failed) {
                    fixFields( lastRecord );
                    toReturn.add( lastRecord );            	                        
                }
                
            } else {
                
                fixFields( lastRecord );
                toReturn.add( lastRecord );
                
            }
            
        }

        }catch(OutOfMemoryError e){ System.out.println("ran out of memory, trying to recover");}
        return toReturn;

    }

    public int getDroppedRecordCount() {
        return droppedRecordCount;
    }

    /**
     * The array itself is returned, not a copy, so changes to it affect later decoding.
     */
    public LVFilter[] getFilters() {
    	return filters;
    }

    /**
     * Gathers the columns of one record; log4j 1.2's LoggingEvent is built once they are all read.
     */
    private static class AuditRecord {
        private long timeStamp;
        private String threadName;
        private Level level;
        private String loggerName;
        private Hashtable properties;
        private String renderedMessage;
        private LocationInfo locationInfo;

        void setTimeStamp(long timeStamp) { this.timeStamp = timeStamp; }
        void setThreadName(String threadName) { this.threadName = threadName; }
        void setLevel(Level level) { this.level = level; }
        void setLoggerName(String loggerName) { this.loggerName = loggerName; }
        Map getProperties() { return properties; }
        void setProperties(Hashtable properties) { this.properties = properties; }
        void setRenderedMessage(String renderedMessage) { this.renderedMessage = renderedMessage; }
        void setLocationInformation(LocationInfo locationInfo) { this.locationInfo = locationInfo; }

        /**
         * Returns null both when the map has not been created yet and when the key is absent.
         */
        String getProperty(String key) {
            return (properties == null) ? null : (String)properties.get(key);
        }

        void setProperty(String key, String value) {
            if (properties == null) {
                properties = new Hashtable();
            }
            properties.put(key, value);
        }

        /**
         * Logger.getLogger returns the repository's logger for the name, creating it if needed; a
         * null name gives a null logger. The class name, throwable and NDC are passed as null.
         */
        LoggingEvent toLoggingEvent() {
            return new LoggingEvent(null, (loggerName == null) ? null : Logger.getLogger(loggerName), timeStamp,
                                    level, renderedMessage, threadName, null, null, locationInfo, properties);
        }
    }
    
    

}
