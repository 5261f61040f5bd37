/*
 * Enumerates sixty object-type names, each declared as a constant and added once in the
 * constructor, then sorted into String natural order. Each instance owns its own vector and
 * cursor. hasMoreElements and nextElement both bound the cursor by the literal 60 rather than the
 * vector size, so the constant list, the add calls and that literal must change together. reset
 * rewinds the cursor so the same sorted list can be read again without rebuilding it.
 */
package com.norbevia.logging;

import java.util.Collections;
import java.util.Enumeration;
import java.util.Vector;

/**
	* An enumeration of norbevia object names, sorted alphabetically.
	* In order to use this, simply instantiate LogCogObject
	* and iterate through one by one using nextElement.
	* <code>
	* LogCogObject co = new LogCogObject();
	* while (co.hasMoreElements())
	* 	String s = (String) co.nextElement();
	* </code>
	*/
	
public class LogCogObject implements Enumeration {
	
	/**
	 * These are the values the enumeration returns. Their declaration order does not affect the
	 * output, because the vector is sorted after filling.
	 */
	public static final String URL = "URL";
	public static final String ACCOUNT = "Account";
	public static final String BATCHREPORTSERVICE = "BatchReportService";
	public static final String CAPABILITIES = "Capabilities";
	public static final String CONFIGURATIONFOLDER = "ConfigurationFolder";
	public static final String CONTACT = "Contact";
	public static final String CONTENTMANAGERSERVICE = "ContentManagerService";
	public static final String CREDENTIAL = "Credential";
	public static final String DATASOURCE = "DataSource";
	public static final String DATASOURCECONNECTION = "DataSourceConnection";
	public static final String DATASOURCESIGNON = "DataSourceSignon";
	public static final String DEPLOYMENTRECORD = "DeploymentRecord";
	public static final String DISPATCHER = "Dispatcher";
	public static final String DISTRIBUTIONLIST = "DistributionList";
	public static final String EXPORTDEPLOYMENT = "ExportDeployment";
	public static final String EXPORTDEPLOYMENTFOLDER = "ExportDeploymentFolder";
	public static final String FOLDER = "Folder";
	public static final String GROUP = "Group";
	public static final String IMPORTDEPLOYMENT = "ImportDeployment";
	public static final String IMPORTDEPLOYMENTFOLDER = "ImportDeploymentFolder";
	public static final String JOBDEFINITION = "JobDefinition";
	public static final String JOBSERVICE = "JobService";
	public static final String JOBSTEPDEFINITION = "JobStepDefinition";
   public static final String LOGSERVICE = "LogService";
   public static final String AUDITDATABASECONNECTION = "AuditDatabaseConnection";
	public static final String NAMESPACEFOLDER = "NameSpaceFolder";
	public static final String NAMESPACE = "NameSpace";
	public static final String OUTPUT = "Output";
	public static final String PACKAGE = "Package";
	public static final String PRESENTATIONSERVICE = "PresentationService";
	public static final String QUERY = "Query";
	public static final String REPORT = "Report";
	public static final String REPORTSERVICE = "ReportService";
	public static final String REPORTVIEW = "ReportView";
	public static final String ROLE = "Role";
	public static final String RUNHISTORY = "RunHistory";
	public static final String SCHEDULE = "Schedule";
	public static final String SECUREDFEATURE = "SecureFeature";
	public static final String SECUREDFUNCTION = "SecureFunction";
	public static final String SESSION = "Session";
	public static final String SHORTCUT = "Shortcut";
	public static final String FUNCTION = "Function";
	public static final String MESSAGE = "Message";
	public static final String SCHEMA = "Schema";
	public static final String MODEL = "Model";
   public static final String SCHEDULEANDDELIVERYSERVICE = "ScheduleAndDeliveryService";
   public static final String AGENTSERVICE = "AgentService";
   public static final String AGENTSTUDIO = "AgentStudio";
   public static final String DELIVERYSERVICE = "DeliveryService";
   public static final String EVENTSEVERICE = "EventService";
   public static final String MONITORSERVICE = "MonitorService";
   public static final String AGENTDEFINITION = "AgentDefinition";
   public static final String AGENTDEFINITIONVIEW = "AgentDefinitionView";
   public static final String AGENTOUTPUTHOTLIST = "AgentOutputHotlist";
   public static final String AGENTTASKDEFINITION = "AgentTaskDefinition";
   public static final String MEMO = "Memo";
   public static final String STOREDPROCEDURETASK = "StoredProcedureTask";
   public static final String WEBSERVICETASK = "WebServiceTask";
   public static final String HEADLINETASK = "HeadlineTask";
   public static final String MOBILE = "Mobile";
	
	
	
	
	/**
	 * objectVec holds the sorted names, and index is the position nextElement returns next. It
	 * runs from 0 to 60.
	 */
	private Vector objectVec;
	private int index;
	
	/**
		* Constructor to instantiate the enumeration itself.
		* This must be done before calling nextElement() or hasMoreElements()
		*/
	public LogCogObject(){
		
		// The initial capacity only presizes the vector. Adding more names would grow it, but the
		// literal 60 in hasMoreElements and nextElement would still hide any names past the
		// sixtieth.
		objectVec = new Vector(60);
		objectVec.add(URL);
		objectVec.add(ACCOUNT);
		objectVec.add(BATCHREPORTSERVICE);
		objectVec.add(CAPABILITIES);
		objectVec.add(CONFIGURATIONFOLDER);
		objectVec.add(CONTACT);
		objectVec.add(CONTENTMANAGERSERVICE);
		objectVec.add(CREDENTIAL);
		objectVec.add(DATASOURCE);
		objectVec.add(DATASOURCECONNECTION);
		objectVec.add(DATASOURCESIGNON);
		objectVec.add(DEPLOYMENTRECORD);
		objectVec.add(DISPATCHER);
		objectVec.add(DISTRIBUTIONLIST);
		objectVec.add(EXPORTDEPLOYMENT);
		objectVec.add(EXPORTDEPLOYMENTFOLDER);
		objectVec.add(FOLDER);
		objectVec.add(GROUP);
		objectVec.add(IMPORTDEPLOYMENT);
		objectVec.add(IMPORTDEPLOYMENTFOLDER);
		objectVec.add(JOBDEFINITION);
		objectVec.add(JOBSERVICE);
		objectVec.add(JOBSTEPDEFINITION);
        objectVec.add(LOGSERVICE);
        objectVec.add(AUDITDATABASECONNECTION);
		objectVec.add(NAMESPACEFOLDER);
		objectVec.add(NAMESPACE);
		objectVec.add(OUTPUT);
		objectVec.add(PACKAGE); 
		objectVec.add(PRESENTATIONSERVICE);
		objectVec.add(QUERY);
		objectVec.add(REPORT);
		objectVec.add(REPORTSERVICE);
		objectVec.add(REPORTVIEW);
		objectVec.add(ROLE);
		objectVec.add(RUNHISTORY);
		objectVec.add(SCHEDULE);
		objectVec.add(SECUREDFEATURE);
		objectVec.add(SECUREDFUNCTION);
		objectVec.add(SESSION);
		objectVec.add(SHORTCUT);
		objectVec.add(FUNCTION);
		objectVec.add(MESSAGE);
		objectVec.add(SCHEMA);
		objectVec.add(MODEL); 
		objectVec.add(SCHEDULEANDDELIVERYSERVICE);
		objectVec.add(AGENTSERVICE);
		objectVec.add(AGENTSTUDIO);
		objectVec.add(DELIVERYSERVICE);
		objectVec.add(EVENTSEVERICE);
		objectVec.add(MONITORSERVICE);
	 objectVec.add(AGENTDEFINITION);
	 objectVec.add(AGENTDEFINITIONVIEW);
      objectVec.add(AGENTOUTPUTHOTLIST);
	 objectVec.add(AGENTTASKDEFINITION);
	 objectVec.add(MEMO);
		objectVec.add(STOREDPROCEDURETASK); 
		objectVec.add(WEBSERVICETASK); 
		objectVec.add(HEADLINETASK);
	 objectVec.add(MOBILE);
	
		// The sort uses String.compareTo, which is case-sensitive and places a prefix before
		// longer strings. For example, "DataSource" comes before "DataSourceConnection", and
		// "NameSpace" before "NameSpaceFolder".
		Collections.sort(objectVec);
		
		index = 0;
		
	}
	/**
		* Method to see if there are more elements left.
		*/ 
	public boolean hasMoreElements(){
	
		 // This relies on the vector holding exactly sixty names. If there were fewer, get would
		 // throw ArrayIndexOutOfBoundsException before this check stops the loop.
		 if (index < 60)
		 	return true;
		 else
			return false;
		
	}
	
	/**
		* Reset the enumeration to the first element
		*/
	public void reset(){
		
		// Only the cursor is rewound; the sorted vector is reused as it is.
		index = 0;
		
	}
	
	/**
		* Method to get the next element.
		* An exception is thrown if there are no more elements left
		* @return			Object			Return the next element, if any
		*/		
	public Object nextElement() throws LogRuntimeException{
		
		// The post-increment returns the element at the current index and then advances. After
		// sixty calls index is 60, so a sixty-first call throws LogRuntimeException(5); callers
		// should check hasMoreElements first.
		if (index < 60)
			return objectVec.get(index++);
		else throw new LogRuntimeException(5);
		
	}
}
