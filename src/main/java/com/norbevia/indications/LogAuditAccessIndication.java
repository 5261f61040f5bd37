/*
 * Carries one user-access audit record. On top of the inherited operation and log data, it holds
 * the accessed object's type and path, an access status and an error message, and each setter
 * keeps its field non-null. Callers fill the fields through the setters and then stream the
 * indication with writeExternal, which writes these four strings ahead of everything the parent
 * classes write. readExternal must read them back in exactly that order before handing the rest of
 * the stream to the parent. The public constants are ready-made object type names for
 * setObjectType.
 */
package com.norbevia.indications;

import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * Specialised audit indication class for user access
 *
 **/
public class LogAuditAccessIndication extends LogAuditIndication implements ILogAuditAccessIndication {
    /**
     * Object type names for setObjectType. QUERY and LINEAGE here hide the constants of the same
     * names in LogAuditIndication, but both pairs hold the same strings, "Query" and "Lineage", so
     * either reference gives the same value.
     */
    public final static String URL                              = "URL";
    public final static String ACCOUNT                          = "Account";
    public final static String BATCHREPORTSERVICE               = "BatchReportService";
    public final static String CAPABILITIES                     = "Capabilities";
    public final static String CONFIGURATIONFOLDER              = "ConfigurationFolder";
    public final static String CONTACT                          = "Contact";
    public final static String CONTENTMANAGERSERVICE            = "ContentManagerService";
    public final static String CREDENTIAL                       = "Credential";
    public final static String DATASOURCE                       = "DataSource";
    public final static String DATASOURCECONNECTION             = "DataSourceConnection";
    public final static String DATASOURCESIGNON                 = "DataSourceSignon";
    public final static String DEPLOYMENTRECORD                 = "DeploymentRecord";
    public final static String DISPATCHER                       = "Dispatcher";
    public final static String DISTRIBUTIONLIST                 = "DistributionList";
    public final static String EXPORTDEPLOYMENT                 = "ExportDeployment";
    public final static String EXPORTDEPLOYMENTFOLDER           = "ExportDeploymentFolder";
    public final static String FOLDER                           = "Folder";
    public final static String GROUP                            = "Group";
    public final static String IMPORTDEPLOYMENT                 = "ImportDeployment";
    public final static String IMPORTDEPLOYMENTFOLDER           = "ImportDeploymentFolder";
    public final static String JOBDEFINITION                    = "JobDefinition";
    public final static String JOBSERVICE                       = "JobService";
    public final static String JOBSTEPDEFINITION                = "JobStepDefinition";
    public final static String LOGSERVICE                       = "LogService";
    public final static String AUDITDATABASECONNECTION          = "AuditDatabaseConnection";
    public final static String MOBILE                           = "Mobile";
    public final static String NAMESPACEFOLDER                  = "NameSpaceFolder";
    public final static String NAMESPACE                        = "NameSpace";
    public final static String OUTPUT                           = "Output";
    public final static String PACKAGE                          = "Package";
    public final static String PRESENTATIONSERVICE              = "PresentationService";
    public final static String QUERY                            = "Query";
    public final static String REPORT                           = "Report";
    public final static String REPORTSERVICE                    = "ReportService";
    public final static String REPORTVIEW                       = "ReportView";
    public final static String ROLE                             = "Role";
    public final static String RUNHISTORY                       = "RunHistory";
    public final static String SCHEDULE                         = "Schedule";
    public final static String SECUREDFEATURE                   = "SecureFeature";
    public final static String SECUREDFUNCTION                  = "SecureFunction";
    public final static String SESSION                          = "Session";
    public final static String SHORTCUT                         = "Shortcut";
    public final static String FUNCTION                         = "Function";
    public final static String MESSAGE                          = "Message";
    public final static String SCHEMA                           = "Schema";
    public final static String MODEL                            = "Model";
    public final static String SCHEDULEANDDELIVERYSERVICE       = "ScheduleAndDeliveryService";
    public final static String AGENTSERVICE                     = "AgentService";
    public final static String AGENTSTUDIO                      = "AgentStudio";
    public final static String DELIVERYSERVICE                  = "DeliveryService";
    public final static String EVENTSEVERICE                    = "EventService";
    public final static String MONITORSERVICE                   = "MonitorService";
    public final static String AGENTDEFINITION                  = "AgentDefinition";
    public final static String AGENTDEFINITIONVIEW              = "AgentDefinitionView";
    public final static String AGENTOUTPUTHOTLIST               = "AgentOutputHotlist";
    public final static String AGENTTASKDEFINITION              = "AgentTaskDefinition";
    public final static String MEMO                             = "Memo";
    public final static String STOREDPROCEDURETASK              = "StoredProcedureTask";
    public final static String WEBSERVICETASK                   = "WebServiceTask";
    public final static String HEADLINETASK                     = "HeadlineTask";
    public final static String ANALYSIS                         = "Analysis";
    public final static String POWERPLAYREPORT                  = "PowerplayReport";
    public final static String WORKSPACE                        = "Workspace";
    public final static String WORKSPACEWIDGET                  = "WorkspaceWidget";
    public final static String METADATA                         = "MetaData";
    public final static String QUERYFRAMEWORK                   = "QueryFramework";
    public final static String DRILLPATH                        = "DrillPath";
    public final static String THRESHOLD_MANAGER                = "Threshold_Manager";
    public final static String MIS                              = "MIS";
    public final static String MIGS7                            = "MIGS7";
    public final static String MIGS7SERVICE                     = "MIGS7Service";
    public final static String MIGRATIONTASK                    = "MigrationTask";
    public final static String DEPLOYMENT                       = "Deployment";
    public final static String SECURITYMAPPING                  = "SecurityMapping";
    public final static String CUBEMAPPING                      = "CubeMapping";
    public final static String POWERPLAY8REPORT                 = "Powerplay8Report";
    public final static String POWERPLAY8REPORTVIEW             = "Powerplay8ReportView";
    public final static String POWERPLAYSERVICE                 = "PowerplayService";
    public final static String POWERPLAY8CUBEDATA               = "Powerplay8CubeData";
    public final static String HUMANTASKSERVICETASK             = "HumanTaskServiceTask";
    public final static String ANNOTATION                       = "Annotation";
    public final static String LINEAGE                          = "Lineage";
    public final static String ARCHIVEDDOCUMENT                 = "ARCHIVED_DOCUMENT";

    /**
     * Java serialization checks this value even for Externalizable classes, so changing it makes
     * streams written with the other value unreadable here.
     */
    private static final long serialVersionUID = -6935344198645601454L;
    /**
     * All four fields start as empty strings, the setters map null to empty, and readExternal
     * fills them from readUTF, so through these paths none of them becomes null.
     * LogAuditAccessRenderer calls length() on each of them and depends on that.
     */
    protected String m_objectType = "";
    protected String m_objectPath = "";
    protected String m_status = "";
    protected String m_errorMessage = "";

    public void setObjectType(String ot) {
        // A null type is stored as an empty string because writeUTF in writeExternal throws on a
        // null string.
        if (null == ot) ot = "";
        m_objectType = ot;
    }

    public String getObjectType() {
        return m_objectType;
    }

    public void setObjectPath(String path) {
        // Same null rule as the object type; any other path is stored unchanged.
        if (null == path) path = "";
        m_objectPath = path;
    }

    public String getObjectPath() {
        return m_objectPath;
    }

    public void setStatus(String code) {
        // Null becomes empty directly. Any other status goes through the inherited
        // checkUTFDataFormatException with the field label "Status", and its result is what gets
        // stored.
        if (null == code) m_status = "";
        else
            m_status = checkUTFDataFormatException(code, "Status");
    }

    public String getStatus() {
        return m_status;
    }

    public void setErrorMessage(String msg) {
        if (null == msg) msg = "";
        // Line breaks become spaces so the message, which LogAuditAccessRenderer places in a
        // tab-separated field, keeps the rendered entry on one line. For example,
        // "Timeout\r\nretry" becomes "Timeout  retry" with two spaces, one per replaced character.
        // The indexOf checks skip the regex replaceAll when no such character is present.
        if (msg.indexOf("\n") >= 0)
            msg = msg.replaceAll("\n", " ");
        if (msg.indexOf("\r") >= 0)
            msg = msg.replaceAll("\r", " ");
        m_errorMessage = msg;
    }

    public String getErrorMessage() {
        return m_errorMessage;
    }

    /**
     * Passes the component and build number to LogAuditIndication, which sets the audit group and
     * an empty operation and log data. The four access fields get their empty defaults from their
     * initializers, which run after that parent constructor returns.
     */
    public LogAuditAccessIndication(String component, int buildnum) {
        super(component, buildnum);
    }

    /**
     * Externalizable requires a public no-argument constructor: deserialization creates the object
     * through it before calling readExternal.
     */
    public LogAuditAccessIndication() {
        this("", 0);
    }

    /**
     * Writes the four access strings first, then lets LogAuditIndication write the operation, the
     * chunked log data and the base fields. Any exception, including one from the parent chain, is
     * logged as a warning and not rethrown, so callers see no exception.
     */
    public void writeExternal(ObjectOutput out) {
        try {
            // The field order here is the wire format; readExternal reads the same four strings in
            // the same order.
            out.writeUTF(m_objectType);
            out.writeUTF(m_objectPath);
            out.writeUTF(m_status);
            out.writeUTF(m_errorMessage);
            super.writeExternal(out);
        } catch (Exception e) {
            LogIPFLog.warn("Indication could not be sent to the log server.", e);
        }
    }

    /**
     * Reverse of writeExternal: reads the four access strings, then hands the rest of the stream
     * to the parent. On any exception only a warning, without the exception, is logged. Fields
     * read before the failure keep their new values, and the rest keep what they had.
     */
    public void readExternal(ObjectInput in) {
        try {
            m_objectType = in.readUTF();
            m_objectPath = in.readUTF();
            m_status = in.readUTF();
            m_errorMessage = in.readUTF();
            super.readExternal(in);
        } catch (Exception e) {
            LogIPFLog.warn("Received a corrupted indication.");
        }
    }
}
