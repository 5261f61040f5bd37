/*
 * Adds an audit operation name and free-form log data to the base indication, marks the indication
 * as audit group 1, and serializes both strings ahead of the base fields. The log data is the one
 * field here that may exceed the 65535-byte limit of writeUTF. For it, writeExternal writes a
 * chunk count and then the data as one or more UTF strings, and readExternal reads the count and
 * joins the chunks back together. Subclasses write their own fields first and then call these
 * methods, so the order of writes and reads here must stay matched.
 */
package com.norbevia.indications;

import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * This class is the extension 
 * of LogIndication for the audit log.
 * <p>Audit log indications are used to log events for auditing purposes.
 * This class adds 2 more attributes to log indications.
 * The Operation is the name of the operation that took place which should be logged
 * for auditing purposes and the LogData brings further details about the operation.
 * 
 **/
public class LogAuditIndication extends LogIndication implements ILogAuditIndication {
    public static final String defaultRequestID = " ";
    /**
     * Operation names meant for setOperation. They are plain strings, and setOperation accepts any
     * other value too.
     */
    public static final String ADD = "Add";
    public static final String QUERY = "Query";
    public static final String UPDATE = "Update";
    public static final String DELETE = "Delete";
    public static final String MOVE = "Move";
    public static final String COPY = "Copy";
    public static final String EXPORT = "Export";
    public static final String IMPORT = "Import";
    public static final String EDIT = "Edit";
    public static final String EXECUTE = "Execute";
    public static final String VIEW = "View";
    public static final String EDITPARAMETERS = "EditParameters";
    public static final String STARTSERVICE = "StartService";
    public static final String STOPSERVICE = "StopService";
    public static final String UPGRADE = "Upgrade";
    public static final String UPGRADEINFO = "UpgradeDetails";
    public static final String LISTARCHIVES = "ListArchives";

    public static final String NOTIFY = "Notify";
    public static final String PING = "Ping";
    public static final String EDITQUERY = "EditQuery";
    public static final String NEWQUERY = "NewQuery";
    public static final String GETMETADATA = "GetMetadata";
    public static final String GETARCHIVEOPTIONS = "GetArchiveOptions";
    public static final String CALL = "Call";
    public static final String CALLSTART = "CallStart";
    public static final String CALLEND = "CallEnd";
    public static final String SUBMITJOB = "Submit";
    public static final String REQUEST = "Request";
    public static final String RESPONSE = "Response";
    public static final String LOGON = "Logon";
    public static final String LOGOFF = "Logoff";
    public static final String LOGONEXPIRED = "LogonExpired";
    public static final String FORCEDLOGOFF = "ForcedLogoff";
    public static final String SELECTTENANTS = "SelectTenants";
    public static final String NATIVEQUERY = "NativeQuery";
    public static final String RUN = "Run";
    public static final String RUNAT = "RunAt";
    public static final String CANCEL = "Cancel";
    public static final String WAIT = "Wait";
    public static final String RELEASE = "Release";
    public static final String BACKGROUND = "Background";
    public static final String CREATE = "Create";
    public static final String EDITANALYSIS = "EditAnalysis";
    public static final String COLLECTPARAMETER = "CollectParameter";
    public static final String VALIDATE = "Validate";
    public static final String GETPARAMETER = "GetParameter";
    public static final String REPORTQUERY = "ReportQuery";
    public static final String DRILLTHROUGH = "DrillThrough";
    public static final String FIRSTPAGE = "FirstPage";
    public static final String NEXTPAGE = "NextPage";
    public static final String PREVIOUSPAGE = "PreviousPage";
    public static final String LASTPAGE = "LastPage";
    public static final String CURRENTPAGE = "CurrentPage";
    public static final String SAVE = "Save";
    public static final String SAVEAS = "SaveAs";
    public static final String PRINT = "Print";
    public static final String EMAIL = "Email";
    public static final String REPORTADD = "ReportAdd";
    public static final String REPORTUPDATE = "ReportUpdate";
    public static final String RENDER = "Render";
    public static final String PROMPTFORWARD = "PromptForward";
    public static final String PROMPTBACK = "PromptBack";
    public static final String DRILLUPDOWN = "DrillUpDown";
    public static final String THRESHOLDVIOLATION = "ThresholdViolation";
    public static final String MIGRATIONADD = "MigrationAdd";
    public static final String MIGRATIONCREATE = "MigrationCreate";
    public static final String MIGRATIONVALIDATE = "MigrationValidate";
    public static final String MIGRATIONEXECUTE = "MigrationExecute";
    public static final String MIGRATIONUPDATE = "MigrationUpdate";
    public static final String MIGRATIONQUERY = "MigrationQuery";
    public static final String START = "Start";
    public static final String STOP = "Stop";
    public static final String CONNECT = "Connect";
    public static final String COMPLETE = "Complete";
    public static final String DETERMINE = "Determine";
    public static final String VERIFY = "Verify";
    public static final String DECORATE = "Decorate";
    public static final String REMOVE = "Remove";
    public static final String GENERATE = "Generate";
    public static final String FIXUP = "Fixup";
    public static final String TERMINATE = "Terminate";

    public static final String TRUSTED_CREDENTIAL = "Trusted Credential";
    public static final String LINEAGE = "Lineage";
    public static final String DELIVER = "Deliver";

    /**
     * Status values. STATUS_SUCCESS and STATUS_ERR below are aliases that hold the same strings as
     * SUCCESS and FAILURE.
     */
    public final static String SUCCESS = "Success";
    public final static String FAILURE = "Failure";
    public final static String WARNING = "Warning";
    public final static String INFO = "Info";

    public final static String STATUS_SUCCESS = SUCCESS;
    public final static String STATUS_ERR = FAILURE;
    public final static int LogAuditService = 50000;
    public final static int LogAuditSession = 40000;
    public final static int LogAuditRequest = 30000;
    public final static int LogAuditTrace = 20000;
    public final static int LogAuditDebug = 10000;

    private static final long serialVersionUID = -8979431039231304264L;
    /**
     * Both start as empty strings in the constructor, and the setters map null to empty. That lets
     * writeExternal pass them straight to writeUTF and lets LogAuditRenderer call length() on
     * them.
     */
    protected String m_operation;
    protected String m_logData;

    public void setOperation(String op) {
        if (null == op) op = "";
        m_operation = op;
    }

    public String getOperation() {
        return m_operation;
    }

    public void setLogData(String data) {
        // Line breaks are replaced by spaces so the data, rendered as a tab-separated field, keeps
        // the log entry on one line; "a\nb" is stored as "a b". Length is not capped here, because
        // writeExternal handles data over the writeUTF limit.
        if (null == data) data = "";
        if (data.indexOf("\n") >= 0)
            data = data.replaceAll("\n", " ");
        if (data.indexOf("\r") >= 0)
            data = data.replaceAll("\r", " ");
        m_logData = data;
    }

    public String getLogData() {
        return m_logData;
    }

    public LogAuditIndication(String component, int buildnum) {
        super(component, buildnum);
        m_group = 1; //The indication group for the audit part
        m_logData = "";
        m_operation = "";
    }

    /**
     * Externalizable needs this no-argument constructor to create the instance before readExternal
     * fills it.
     */
    public LogAuditIndication() {
        this("", 0);
    }

    /**
     * Writes the operation, then the log-data chunk count and chunks, then the base fields through
     * super. Exceptions from any step are logged as a warning and not rethrown.
     */
    public void writeExternal(ObjectOutput out) {
        try {
            out.writeUTF(m_operation);
            //m_logData can now be greater than a maximum utf string, in this case
            //truncate the string into smaller chunks that can be written out to the object

            int logDataUTF8ByteSize = getUTF8ByteSize(m_logData);

            // The size is measured in UTF-8 bytes rather than chars because the writeUTF limit
            // applies to encoded bytes. Data that fits still carries a count of 1, so both
            // branches write a count before the data and readExternal can read it first.
            if (0xFFFF >= logDataUTF8ByteSize) {
                out.writeInt(1);
                out.writeUTF(m_logData);
            } else {
                //0xFFFF / 3: a char takes at most 3 bytes in modified UTF-8, so each chunk fits one writeUTF
                int logDataChunks = (m_logData.length() / MAX_UTF_CHUNK_CHARS) + 1;
                // The count is length / MAX_UTF_CHUNK_CHARS + 1, so a string 2.5 chunk lengths
                // long gives 3: two full chunks from the loop and a half chunk after it. When the
                // length is an exact multiple, for example 2 chunk lengths, the count is still 3
                // and the last chunk written is an empty string, which adds nothing when
                // readExternal joins the chunks.
                out.writeInt(logDataChunks);
                int ii = 0;
                for (ii = 0; ii < logDataChunks - 1; ii++) {
                    // With N as the chunk size, each full chunk covers chars ii*N up to but not
                    // including (ii+1)*N. ii is declared outside the loop so the trailing
                    // substring below starts right after the last full chunk.
                    out.writeUTF(m_logData.substring(ii * MAX_UTF_CHUNK_CHARS, (ii + 1) * MAX_UTF_CHUNK_CHARS));
                }
                //add any partial segment of the string
                out.writeUTF(m_logData.substring(ii * MAX_UTF_CHUNK_CHARS));
            }

            // The base fields come after this class's fields, and on the read side
            // LogIndication.readExternal is reached at the same position in the stream.
            super.writeExternal(out);
        } catch (Exception e) {
            LogIPFLog.warn("LogAuditIndication could not be sent to the log server.", e);
        }
    }

    /**
     * Mirror of writeExternal: reads the operation, the chunk count, the chunks, then the base
     * fields. Failures are logged with the exception and not rethrown, and fields already read
     * stay set.
     */
    public void readExternal(ObjectInput in) {
        try {
            m_operation = in.readUTF();

            // Any count other than 1 takes the join path. A count of 0 or less reads no chunks and
            // leaves the log data empty.
            int logDataChunks = in.readInt();
            if (1 == logDataChunks)
                m_logData = in.readUTF();
            else {
                // This is only a starting capacity; the buffer grows as chunks are appended.
                StringBuffer tmpLogData = new StringBuffer(0xFFFF);
                for (int ii = 0; ii < logDataChunks; ii++) {
                    tmpLogData.append(in.readUTF());
                }
                m_logData = tmpLogData.toString();
            }

            super.readExternal(in);
        } catch (Exception e) {
            LogIPFLog.warn("Received a corrupted indication.", e);
        }
    }
}
