/*
 * Builds log4j configurations in memory as dom4j XML and applies them through DOMConfigurator: a
 * log server setup in serverInit, and a client setup in clientIniBering and resumeRNConfig.
 * Settings come from an ICCLConfiguration. Its IPF element supplies ports, the TCP and
 * worker-thread switches and the list of appender instances, and per-service audit levels are read
 * as <service>AuditLevel values. The static initializer runs first. It loads the dispatcher and
 * feedback ports, the component-to-service map from ipfstartup.xml merged with extra XML under
 * configuration/logging, the IPFInternal resource bundle of database drivers and URL templates,
 * and the dispatcher PID through a native library. State is kept in static fields shared by all
 * calls, so bootstrap values and the m_firstRuntimeInit flag left by one entry point change what
 * the next one does. After log4j is configured, Audit logger levels are adjusted in place from the
 * service-level maps.
 */
package com.norbevia.indications;

import com.norbevia.cclcfgapi.CCLConfigurationException;
import com.norbevia.cclcfgapi.CCLConfigurationFactory;
import com.norbevia.cclcfgapi.ICCLConfiguration;
import com.norbevia.indications.dbstore.LogDbStoreFactory;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.Provider;
import java.security.Security;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.log4j.Appender;
import org.apache.log4j.Level;
import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.AppenderAttachable;
import org.apache.log4j.xml.DOMConfigurator;
import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.Namespace;
import org.dom4j.QName;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.SAXReader;
import org.dom4j.io.XMLWriter;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
 * All members are static, so the class is used without instances and every configuration method
 * reads and changes the shared fields below.
 */
public class LogIPFConfigure {

	private static final String APPENDER_REF_TAG = "appender-ref";
	private static final String APPENDER_TAG = "appender";
	private static final String APPENDER_VALUE = "appender";
	private static final String LOGGER_VALUE = "logger";
	private static final String AUDITLEVEL = "logLevel";
	private static final String CLASS_ATTR = "class";
	private static final String CONFIGURATION_TAG = "log4j:configuration";
	private static final String PARAMETER_TAG = "parameter";
	private static final String IPF_TAG = "IPF";
	private static final String LABEL_ATTR = "label";
	private static final String LEVEL_TAG = "level";
	private static final String LAYOUT_TAG = "layout";
	private static final String LOGGER_TAG = "logger";
	private static final String CATEGORY_TAG = "category";
	private static final String LOGSERVERPORT = "logServerPort";
	private static final String NAME_ATTR = "name";
	private static final String PARAM_TAG = "param";
	private static final String FILTER_TAG = "filter";
	private static final String REF_ATTR = "ref";
	private static final String RENDERED_CLASS_ATTR = "renderedClass";
	private static final String RENDERER_TAG = "renderer";
	private static final String RENDERING_CLASS_ATTR = "renderingClass";
	private static final String VALUE_ATTR = "value";
	private static final String VALUE_TAG = "value";
	private static final String UTF8ENCODING_VALUE = "useUTF8Encoding";
	private static final String ENABLE_TCP_VALUE = "enableTCPConnection";
	private static final String ENABLE_SSL_VALUE = "enableServerSSL";
	private static final String WORKER_THREADS_VALUE = "workerThreads";
	
	private static final String ENABLE_VALUE = "enable";
	
	/**
	 * Values of an appender instance's class attribute. addAppenders compares them ignoring case,
	 * so File and FILE both select the rolling file appender.
	 */
	private static final String CRN_DBMS_APPENDER_CLASS = "ipf_database";
	private static final String CRN_FILE_APPENDER_CLASS = "file";
	private static final String CRN_NTEVENT_APPENDER_CLASS = "eventLog";
	private static final String CRN_REMOTE_APPENDER_CLASS = "consolidator";
	private static final String CRN_SYSLOG_APPENDER_CLASS = "sysLog";
	private static final String CRN_ZOS_CONSOLE_APPENDER_CLASS = "zosConsoleLog";
	/**
	 * Fixed appender name used for the z/OS console appender, which is not declared in the
	 * configuration.
	 */
	private static final String CRN_ZOS_CONSOLE_APPENDER_NAME = "zosConsoleAppender";
	private static final String CRN_INSTANCE_TAG = "instance";
	private static final String CRN_INSTANCES_TAG = "instances";
	private static final String CRN_PARAMETER_TAG = "parameter";
	private static final String CRN_VALUE_TAG = "value";
	
	/**
	 * Name of the UDP feedback appender in the server document and in the default client document;
	 * categories reference it by this name.
	 */
	static protected final String FEEDBACK_APPENDER = "FeedbackAppender";

	/**
	 * The crn namespace qualifies the parameter, instances, instance and value elements read from
	 * the IPF configuration element. Lookups with the QNames below match only elements in this
	 * namespace.
	 */
	static protected final Namespace nsCRN = new Namespace("crn", "http://developer.norbevia.com/schemas/crconfig/1/");
	static protected final QName qnParameter = new QName(CRN_PARAMETER_TAG, nsCRN);
	static protected final QName qnInstances = new QName(CRN_INSTANCES_TAG, nsCRN);
	static protected final QName qnInstance = new QName(CRN_INSTANCE_TAG, nsCRN);
	static protected final QName qnValue = new QName(CRN_VALUE_TAG, nsCRN);
	
	/**
	 * These defaults stay until configuration supplies other values. The log server port is
	 * replaced by the logServerPort parameter, the feedback port by the feedbackPort value, and
	 * the dispatcher port by the port of the internalDispatcher URL.
	 */
	private static int m_logServerPort = 9362; 
	private static int m_logFeedbackPort = 9363;
	protected static int m_dispatcherPort = 9300;
	/**
	 * Replaced by the workerThreads parameter in initializeIPFBootstrapParams.
	 */
	private static int m_serverWorkerThreads = 10;	//default 10 
	
	/**
	 * Passed as the second argument to getValueElement when the IPF element is read;
	 * setUseEncryptonForTesting can change it.
	 */
	protected static boolean useEncryption = true;
	
	private static String auditLevel = "5";
	private static String auditRTUsageLevel = "";
	private static String auditAdminLevel = "";
	private static String auditOtherLevel = "";
	private static boolean m_useUTF8Encoding = false; // false will not add the encoding parameter to the file appender
	/**
	 * Set from the enableTCPConnection parameter. It chooses between the UDP and the TCP remote
	 * appender in generateClientDOMBe.
	 */
	private static boolean m_useTCPProtocol = false;
	/**
	 * Taken from ICCLConfiguration.isInternalSSL() and written as the Secure parameter of the TCP
	 * client appender.
	 */
	private static boolean m_useSSL = false;
	
	// native query switch: default false
	private static boolean m_nativeQuery = false; 
	
	private static boolean firstRuntimeInit = true;
	
	/**
	 * True until the first client initialization that completes with a configuration. While it is
	 * true, iniRuntimeBering rereads the bootstrap parameters and returns true, so the caller
	 * rebuilds the whole log4j document.
	 */
	private static boolean m_firstRuntimeInit = true;
	
	/**
	 * Filled in the static initializer from the IPFInternal resource bundle. parseDBParameters
	 * reads IPFDbDriver<type> and IPFDatabase<type> entries from it; enableDBSSLEncryption and
	 * addOraclePKIProvider read further keys.
	 */
	static public Properties IPFPropRead = new Properties();
	
	/**
	 * Stays 0 unless the native getDispatcherPID call succeeds or setProcessID is called.
	 */
	protected static int DispatcherID = 0;
	
	/**
	 * Status, URL and error text of the last database appender attempt, reported through
	 * getDBInitializationStatus, getDBURL and getDBErrorMessage.
	 */
	private static String m_dbInitializationStatus = "";
	private static String m_dbURL = "";
	private static String m_dbErrMessage = "";
	
	/**
	 * Record which kinds of server appender were added. The defined flag is set as soon as a
	 * database instance is seen, even when its appender then fails.
	 */
	private static boolean m_serverFileAppenderExists = false;
	private static boolean m_serverDBAppenderExists = false;
	private static boolean m_serverDBAppenderDefined = false;
	private static boolean m_serverRemoteAppenderExists = false;
	private static boolean m_serverZosConsoleAppenderExists = false;
	private static boolean m_serverNTAppenderExists = false;
	private static boolean m_serverSyslogAppenderExists = false;
	/**
	 * Counts only appenders built from configured instances and the z/OS console appender; the
	 * feedback and plug-in appenders are not counted.
	 */
	private static int m_numberOfServerAppenders = 0;
	/*
	 * For mapping Component name to Service name
	 */
	private static Map m_compServiceMap = Collections.synchronizedMap(new HashMap());
	/*
	 * For mapping Service name to its set level
	 */
	private static Map m_serviceLevelMap = Collections.synchronizedMap(new HashMap());

    static {
        // Reads the dispatcher and feedback ports first, then loads the component-to-service map.
        // A NumberFormatException from feedbackPort is not caught by the inner handlers, so it
        // reaches the outer catch and doStartup is skipped, just as it is when init() fails.
        try {
            ICCLConfiguration myConf = CCLConfigurationFactory.createConfiguration();
            myConf.init();
            String dispURLStr = null;
            String feedbackPortStr = null;
            try {
                dispURLStr = myConf.getValue("internalDispatcher", false);
                URL dispURL = new URL(dispURLStr);
                m_dispatcherPort = dispURL.getPort();
                // URL.getPort() returns -1 when the URL names no port, and 0 is stored instead. A
                // malformed URL resets the port to 9300. Because the feedback port is read after
                // the URL in the same try block, that read is then skipped.
                if (m_dispatcherPort == -1)
                    m_dispatcherPort = 0;
                feedbackPortStr = myConf.getValue("feedbackPort", false);
                if (null != feedbackPortStr && feedbackPortStr.length() != 0) {
                    m_logFeedbackPort = Integer.parseInt(feedbackPortStr);
                }
            } catch (CCLConfigurationException ignDisp) {
                LogIPFLog.error("LogIPFConfigure initialization  - Failed to read Dispatcher URL ", ignDisp);
            } catch (MalformedURLException ignMalURL) {
                m_dispatcherPort = 9300;
            }
            // Both paths are resolved by the configuration. The first is the main startup file;
            // the second is a directory whose XML files are merged into it.
            String pathIPFStartup = myConf.resolveEffectivePath("../configuration/ipfstartup.xml");
            String pathConfig = myConf.resolveEffectivePath("../configuration/logging");
            LogIPFConfigure.doStartup(pathIPFStartup, pathConfig);       
        } catch (CCLConfigurationException ignInit) {
        	LogIPFLog.error("LogIPFConfigure initialization - ICCLConfiguration.init() call failed", ignInit);
        } catch (Exception ingInit) {
        	LogIPFLog.warn("LogIPFConfigure initialization - Unknown error during initialization", ingInit);
        }                                        
        // Copies every key of the IPFInternal bundle into IPFPropRead, skipping empty key names
        // and storing an empty string for a null value. A failure here is only logged, and later
        // database lookups then find no driver.
        try {
    		ResourceBundle resBund = ResourceBundle.getBundle("com.norbevia.indications.IPFInternal", new Locale("ov", "CA"));
    		Enumeration parmNames = resBund.getKeys();
    		while (parmNames.hasMoreElements()) {
    			String parmName = (String) parmNames.nextElement();
    			String parmValue = resBund.getString(parmName);
    			if (parmName != null && parmName.length() >= 1) {
    				IPFPropRead.remove(parmName);
    				if (parmValue == null) {
    					IPFPropRead.setProperty(parmName, "");
    				} else {
    					IPFPropRead.setProperty(parmName, parmValue);
    				}
    			}
    		}
    	} catch (Exception ignLoadProp) {
    		LogIPFLog.warn("LogIPFConfigure initialization - Unable to load resource bundle com.norbevia.indications.IPFInternal(IPFInternal.properties). ", ignLoadProp);
    	}

        // The native library must load before getDispatcherPID can be called. A SecurityException
        // or UnsatisfiedLinkError is logged and leaves DispatcherID at 0 without failing class
        // initialization.
        try {
            /*
             * get the process id of the dispatcher process;
             * if this fails the pid is left at 0
             */
            System.loadLibrary("LogIPFConfigure");
            DispatcherID = getDispatcherPID();
        } catch (SecurityException ignSec) {
        	LogIPFLog.warn("LogIPFConfigure initialization - SecurityException when loading library - Java PID left 0", ignSec);   
        } catch (UnsatisfiedLinkError ignUnsat) {
        	LogIPFLog.error("LogIPFConfigure initialization - UnsatisfiedLinkError (" + ignUnsat.getMessage() + ") Java PID left 0", ignUnsat);   
        }
    }

    /**
     * Implemented in the LogIPFConfigure native library loaded by the static initializer.
     */
    protected static native int getDispatcherPID(); // get the process id of the dispatcher

	/**
	 * Replaces each non-overlapping occurrence of pattern, scanning left to right from the end of
	 * the previous match. Example: replacing a single backslash with two turns a\b\c into a\\b\\c.
	 */
	private static String replace(String str, String pattern, String replace) {
		int s = 0;
		int e = 0;
		StringBuffer result = new StringBuffer();

		// Each pass copies the text between the previous match and this one, then the replacement,
		// and moves s past the matched pattern. After the loop, the tail after the last match is
		// copied.
		while ((e = str.indexOf(pattern, s)) >= 0) {
			result.append(str.substring(s, e));
			result.append(replace);
			s = e + pattern.length();
		}
		result.append(str.substring(s));
		return result.toString();
	}

	public static boolean useUTF8encoding() {
		return m_useUTF8Encoding;
	}

	public static boolean isNativeQueryEnabled() {
		return m_nativeQuery;
	}

	public static boolean enableTCP() {
		return m_useTCPProtocol;
	}
	public static boolean enableSSL() {
		return m_useSSL;
	}
	public static int getServerPort() {
		return m_logServerPort;
	}
	protected static int getDispatcherPort() {
		return m_dispatcherPort;
	}
	protected static int getFeedbackPort() {
		return m_logFeedbackPort;
	}
	public static int getServerWorkerThreads() {
		return m_serverWorkerThreads;
	}
	/**
	 * Overrides the PID obtained from the native call.
	 */
	public static void setProcessID (int procID) {
		DispatcherID = procID;
	}
	
	/**
	 * On the first runtime init only, rereads the bootstrap parameters. It then refreshes the
	 * stored level of each service already in m_serviceLevelMap from the value
	 * <service>AuditLevel; for service as the key is asAuditLevel. On the first init it returns
	 * true so the caller builds and applies a new document. Otherwise it pushes the levels to
	 * existing loggers at once and returns false. Configuration errors are logged and rethrown.
	 */
	private static boolean iniRuntimeBering(ICCLConfiguration cclConfig) throws CCLConfigurationException {
		LogIPFLog.debug("LogIPFConfiguration::iniRuntimeBering(cclConfig) - begin.");
		if (true == m_firstRuntimeInit) {
			try {
				// A null list is passed because only ports, flags and the IPF element check are
				// needed here, not appender instances.
				initializeIPFBootstrapParams(cclConfig, null);
			} catch (CCLConfigurationException e) {
				LogIPFLog.warn("LogIPFConfiguration::iniRuntimeBering(cclConfig) - Failed to get AUDIT LEVEL(S) from ICCLConfiguration; error ", e);
				throw e;
			}
		}
		
		// read the audit level of each known service
		Collection services = m_serviceLevelMap.keySet();
		// The put below only replaces values of keys already present, which does not structurally
		// change the backing HashMap, so this iteration is not disturbed. Empty or null values
		// keep the previous level, which starts as Minimal from parseIPFStartup.
		Iterator servIter = services.iterator();
		String auditLevel = "";
		while (servIter.hasNext()) {
			try {
				String servName = (String) servIter.next();
				auditLevel = cclConfig.getValue(servName+"AuditLevel", true);
				LogIPFLog.debug("LogIPFConfiguration::iniRuntimeBering(cclConfig) - For service ["+servName+"] level is ["+auditLevel+"]");
				if (null != auditLevel && auditLevel.length() != 0) {
					m_serviceLevelMap.put(servName, auditLevel);
				}
			} catch (CCLConfigurationException e) {
					LogIPFLog.error("LogIPFConfiguration::iniRuntimeBering(cclConfig) - Failed to get AUDIT LEVEL(S) from ICCLConfiguration; error ", e);
					throw e;
			}
		}
		// Calls after the first stop here. They push the new levels to existing Audit loggers, set
		// the 3rdparty loggers and notify the config observers.
		if (false == m_firstRuntimeInit) {
			LogIPFLog.debug("LogIPFConfiguration::iniRuntimeBering(cclConfig) - NOT firstRuntimeInit, update loggers and return false.");

			updateServiceLoggers();
			update3rdpartyLoggers();
			LogIPFControl.notifyConfigObservers();
			
			return false;
		}else {
			LogIPFLog.debug("LogIPFConfiguration::iniRuntimeBering(cclConfig) - end.");
			return true;
		}
	}

	/**
	 * Builds and applies the log server document. Bootstrap parameters and appender instance
	 * elements come from the configuration, generateServerDOM turns them into appenders and a
	 * server category, and DOMConfigurator applies the result. The method is synchronized on the
	 * class, so two callers cannot interleave building and applying. A null configuration returns
	 * without changes, and configuration errors are rethrown after logging.
	 */
	public static synchronized void serverInit(ICCLConfiguration cclConfig) throws CCLConfigurationException {
		LogIPFLog.debug("LogIPFConfiguration::serverInit(cclConfig) - begin");
		if (cclConfig == null) {
			LogIPFLog.debug("LogIPFConfiguration::serverInit(cclConfig) - called with a NULL ICCLConfiguration, return");
			return;
		}
		// Filled by parseIPFStartupParams with the crn:instance elements of the instances element
		// named appender.
		LinkedList instanceElementList = new LinkedList();
		try {
			initializeIPFBootstrapParams(cclConfig, instanceElementList);
		} catch (CCLConfigurationException e) {
			LogIPFLog.error("LogIPFConfiguration::serverInit(cclConfig) - exception while calling initializeIPFBootstrapParams(): ", e);
			throw e;
		}
		Document doc = DocumentHelper.createDocument();
		generateServerDOM(doc, instanceElementList);
		// getDocAsW3C reparses the serialized dom4j tree because DOMConfigurator.configure takes a
		// W3C element.
		DOMConfigurator.configure(getDocAsW3C(doc).getDocumentElement());
		// default additivity won't send logs to appenders configured for root
        LogManager.getLogger("server").setAdditivity(false);
        LogIPFLog.debug("LogIPFConfiguration::serverInit(cclConfig) - end.");
	}
	
	/**
	 * Sets up client logging only when no watched IPF config file exists and initialization does
	 * not use a specified config file; otherwise it returns without change. With a configuration,
	 * events go to the log server through one remote appender; with null, they go to a local
	 * rolling file. On calls after the first, iniRuntimeBering updates the levels and this method
	 * returns before building a document.
	 */
	protected static void clientIniBering(ICCLConfiguration cclConfig) throws CCLConfigurationException {
		LogIPFLog.debug("LogIPFConfiguration::clientIniBering(cclConfig) - begin.");
		if ((false == LogFileWatchdog.m_ipfConfigFileExists) && (false == LogIPFControl.isInitUsingConfigFile()))   {
			Document doc = DocumentHelper.createDocument();
			if (cclConfig != null) {	
				try {
					boolean initStat = iniRuntimeBering(cclConfig);
					if (false == initStat) {
						LogIPFLog.debug("LogIPFConfiguration::clientIniBering(cclConfig) - calling iniRuntimeBering(cclConfig) and return false, return ");
						return;
					} else {
						// The flag is cleared only after a successful first init, so a failure
						// makes the next call retry the full bootstrap.
						if (true == m_firstRuntimeInit) {
							// first runtime initialization is done - unset the flag
							m_firstRuntimeInit = false;
						}
					}
					generateClientDOMBe(doc);
				} catch (CCLConfigurationException e) {
					LogIPFLog.error("LogIPFConfiguration::clientIniBering(cclConfig) - exception: ", e); 
					throw e;
				}
			} else {
				LogIPFLog.debug("LogIPFConfiguration::clientIniBering(cclConfig) - Initializing IPF client with default configuration ");
				generateDefaultClientDOM(doc);
			}
			// The document is applied before the adjustments below, so the Audit, Perf and Trace
			// categories it declares already exist when LogManager.exists looks them up.
			DOMConfigurator.configure(getDocAsW3C(doc).getDocumentElement());
			// default additivity won't send logs to appenders configured for root
			Logger tmpLog = LogManager.exists("Audit");
			// Audit keeps its own appenders but no longer passes events up to root appenders; Perf
			// and Trace are additionally switched off.
			if (null != tmpLog) {
			    tmpLog.setAdditivity(false);
			}
			tmpLog = LogManager.exists("Perf");
			if (null != tmpLog) {
				tmpLog.setLevel(Level.OFF);
			    tmpLog.setAdditivity(false);
			}
			tmpLog = LogManager.exists("Trace");
			if (null != tmpLog) {
				tmpLog.setLevel(Level.OFF);
			    tmpLog.setAdditivity(false);
			}
			// Level updates need the service levels read from the configuration, so they are
			// skipped for the default document.
			if (cclConfig != null) {
				updateServiceLoggers();
				update3rdpartyLoggers();
				LogIPFControl.notifyConfigObservers();
			}
			LogIPFLog.debug("LogIPFConfiguration::clientIniBering(cclConfig) - end.");
		} else {
			LogIPFLog.debug("LogIPFConfiguration::clientIniBering(cclConfig) - ipfConfigFileExists, or IPF is initialized by an specified config file, return.");
		}
	}
	
	/**
	 * Rebuilds the client document from the configuration singleton, whatever happened in earlier
	 * inits. Setting m_firstRuntimeInit to true makes iniRuntimeBering reread bootstrap values and
	 * return true. It then applies the document, mutes Perf and Trace, and pushes 3rdparty and
	 * service levels. Unlike clientIniBering, it does not check for a config file and does not
	 * notify config observers.
	 */
	protected static synchronized void resumeRNConfig() throws CCLConfigurationException {
		LogIPFLog.debug("LogIPFConfiguration::resumeRNConfig() - begin.");
		Document doc = DocumentHelper.createDocument();
		ICCLConfiguration myConf = CCLConfigurationFactory.getInstance();
		// force a full re-initialization of the bootstrap parameters
		m_firstRuntimeInit = true;
		try{
			boolean initStat = iniRuntimeBering(myConf);
			if (false == initStat) {
				LogIPFLog.debug("LogIPFConfiguration::resumeRNConfig() - calling initWithRuntime(cclconfig) return false, return.");
				return;
			} else {
				m_firstRuntimeInit = false;
			}
			generateClientDOMBe(doc);
		} catch (CCLConfigurationException e) {
			LogIPFLog.error("LogIPFConfiguration::resumeRNConfig() - exception: ", e);
			throw e;
		}
		DOMConfigurator.configure(getDocAsW3C(doc).getDocumentElement());
		// default additivity won't send logs to appenders configured for root
		Logger tmpLog = LogManager.exists("Audit");
		if (null != tmpLog) {
		    tmpLog.setAdditivity(false);
		}
		tmpLog = LogManager.exists("Perf");
		if (null != tmpLog) {
			tmpLog.setLevel(Level.OFF);
		    tmpLog.setAdditivity(false);
		}
		tmpLog = LogManager.exists("Trace");
		if (null != tmpLog) {
			tmpLog.setLevel(Level.OFF);
		    tmpLog.setAdditivity(false);
		}
		
		update3rdpartyLoggers();
		updateServiceLoggers();

		LogIPFLog.debug("LogIPFConfiguration::resumeRNConfig() - end.");
}
	
	/**
	   * Helper method that converts a dom4j document into a w3c document
	   * so that it can be passed to DOMConfigurator.
	   * 
	   * @param  doc - dom4j Document instance, same objects as used in this class
	   * @return w3c version of Document class  
	   */
		protected static org.w3c.dom.Document getDocAsW3C(Document doc) {
			// 8192 is only the initial StringWriter capacity; longer documents still fit because
			// the buffer grows.
			final int XML_DOC_SIZE = 8192;
			org.w3c.dom.Document w3cDoc=null;
			try {
				StringWriter sw = new StringWriter(XML_DOC_SIZE);
				XMLWriter writer = new XMLWriter(sw);
				writer.write(doc); // write it as a string value 
				writer.close();
				
				String sResultXML = sw.toString(); // translate String to org.w3c.dom.document  
		        StringReader read = new StringReader(sResultXML); 
		        
		        // The default factory is neither validating nor namespace aware, so element names
		        // keep their prefixes as written. Any failure in writing or parsing is logged at
		        // debug level and makes the method return null.
		        DocumentBuilderFactory build = DocumentBuilderFactory.newInstance();    
		        DocumentBuilder docbuilder = build.newDocumentBuilder(); 
		        InputSource input = new InputSource(read); 
		            
		        w3cDoc = docbuilder.parse(input);
			} catch (Exception e) {
				LogIPFLog.debug("LogIPFConfiguration::getDocAsW3C - Exception encountered while trying to convert configuration document into W3C Document: ", e); 
			}
			 
			return w3cDoc;
		}

	/**
	 * Order matters. The root element must exist before renderers and appenders are added to it.
	 * The server category is built last because it references every appender name that the earlier
	 * steps collected in appenderNameList.
	 */
	private static void generateServerDOM(Document doc, List instanceElementList){
			LogIPFLog.debug("LogIPFConfiguration::generateServerDOM() - begin.");
	    	createRootElement(doc);
	    	
	    	createAllRenderers(doc);

	        // With an empty list no configured appenders are added, but the z/OS, feedback and
	        // plug-in appenders still are.
	        if (null == instanceElementList) { //no appenders declared
	        	LogIPFLog.warn("LogIPFConfiguration::generateServerDOM() - Logserver initialization: No appenders added");
	        } else {
	        	
	        	LinkedList appenderNameList = new LinkedList();
	        	addAppenders(instanceElementList, doc, appenderNameList);
        				        	
	        	addZOSAppender(doc, appenderNameList);
	        	
	        	addCNFGFeedbackAppender(doc, appenderNameList);
	        	
	        	addCustomizedAppenders(doc, appenderNameList);
        		
	        	if (0 == m_numberOfServerAppenders) {
	        		LogIPFLog.debug("LogIPFConfiguration::generateServerDOM() - No server appenders are added. ");
	        	} 

	        	// Level 5 maps to debug in createLoggerInstance, so the server category hands
	        	// every event to its appenders. Those may filter further, as the feedback
	        	// appender's fatal threshold does.
	        	createLoggerInstance(doc,"server", "5", appenderNameList);

	        	// clear list
	        	appenderNameList.clear();
	        	appenderNameList = null;        	
	        }
	       
	    	LogIPFLog.debug("LogIPFConfiguration::generateServerDOM() - end."); 
		}
	
	/**
	 * Turns each crn:instance element into a log4j appender chosen by its class attribute,
	 * compared ignoring case. For each successful appender, its name is added to appenderNameList,
	 * the server appender count goes up and the matching existence flag is set. Instances with an
	 * unknown class are skipped without a message, as are null list entries.
	 */
	private static void addAppenders(List instanceElementList, Document doc, LinkedList appenderNameList) {
		int length = instanceElementList.size();
		for (int loop = 0; loop < length; loop++) {
		    Element instanceElement = (Element) instanceElementList.get(loop);
		    if (null != instanceElement) {
			    String classAttr = instanceElement.attribute(CLASS_ATTR).getValue();
			    String nameAttr = instanceElement.attribute(NAME_ATTR).getValue();
			    if (null != classAttr && null != nameAttr) {
				    boolean appenderSuccessfullyCreated = false;
				    if (classAttr.equalsIgnoreCase(CRN_DBMS_APPENDER_CLASS)) {

							// A database instance nests its settings one level deeper: a
							// crn:instances element holds a crn:instance whose class names the
							// database type. The other kinds carry crn:parameter children
							// directly.
							Element databaseInstancesElement = instanceElement.element(qnInstances);
							Element databaseInstanceElement = databaseInstancesElement.element(qnInstance);
							// Set before the attempt, so isDBAppenderDefined reports true even
							// when the database appender fails.
							m_serverDBAppenderDefined = true;
							appenderSuccessfullyCreated = createJDBCAppender(doc, nameAttr, databaseInstanceElement);

					    if (appenderSuccessfullyCreated) {
					        appenderNameList.add(nameAttr);
					        m_numberOfServerAppenders = m_numberOfServerAppenders + 1;
					        m_serverDBAppenderExists = true;
					    }
				    } else {
				    	List instanceParameterElementList = instanceElement.elements(qnParameter);
				    	if (classAttr.equalsIgnoreCase(CRN_FILE_APPENDER_CLASS)) {
						    appenderSuccessfullyCreated = createFileAppender(doc, nameAttr, instanceParameterElementList);
						    if (appenderSuccessfullyCreated) {
								appenderNameList.add(nameAttr);
								m_numberOfServerAppenders = m_numberOfServerAppenders + 1;
								m_serverFileAppenderExists = true;
						    }
					    } else if (classAttr.equalsIgnoreCase(CRN_NTEVENT_APPENDER_CLASS)) {
						    appenderSuccessfullyCreated = createNTEventLogAppender(doc, nameAttr, instanceParameterElementList);
						    if (appenderSuccessfullyCreated) {
						        appenderNameList.add(nameAttr);
						        m_numberOfServerAppenders = m_numberOfServerAppenders + 1;
						        m_serverNTAppenderExists = true;
						    }
					    } else if (classAttr.equalsIgnoreCase(CRN_SYSLOG_APPENDER_CLASS)) {
						    appenderSuccessfullyCreated = createSyslogAppender(doc, nameAttr, instanceParameterElementList);
						    if (appenderSuccessfullyCreated) {
						        appenderNameList.add(nameAttr);
						        m_numberOfServerAppenders = m_numberOfServerAppenders + 1;
						        m_serverSyslogAppenderExists = true;
						    }
					    } else if (classAttr.equalsIgnoreCase(CRN_REMOTE_APPENDER_CLASS)) {
						    appenderSuccessfullyCreated = createTcpAppender(doc, nameAttr, instanceParameterElementList);
						    if (appenderSuccessfullyCreated) {
						        appenderNameList.add(nameAttr);
						        m_numberOfServerAppenders = m_numberOfServerAppenders + 1;
						        m_serverRemoteAppenderExists = true;
						    }
					    }	
				    }
			    }
		    }
		}
	}
	
	/**
	 * Adds a console appender only when the os.name system property is exactly z/OS; the
	 * comparison is case-sensitive.
	 */
	private static void addZOSAppender(Document doc, LinkedList appenderNameList) {
		String platform = System.getProperty("os.name");
    	if (platform.equals("z/OS")) { //the Server is running on z/OS
	    	boolean appenderSuccessfullyCreated = createZosConsoleAppender(doc, CRN_ZOS_CONSOLE_APPENDER_NAME);
				if (appenderSuccessfullyCreated) {
				    appenderNameList.add(CRN_ZOS_CONSOLE_APPENDER_NAME);
				    m_numberOfServerAppenders = m_numberOfServerAppenders + 1;
				    m_serverZosConsoleAppenderExists = true;
				}
    	}
	}
	
	/*
	 * Adding a feedback appender that is always on
	 */
	private static void addCNFGFeedbackAppender(Document doc, LinkedList appenderNameList) {
		// The feedback appender sends over local UDP to m_logFeedbackPort and passes only fatal
		// events. Its name is added without changing the server appender count or flags.
		Element cnfgAppenderElement = DocumentHelper.createElement("appender");
		createAppenderElement(FEEDBACK_APPENDER, "com.norbevia.indications.LogLocalUDPAppender", cnfgAppenderElement);
		addParameterNameStringValue("Port", String.valueOf(m_logFeedbackPort), cnfgAppenderElement);
		addParameterNameStringValue("Threshold", "fatal", cnfgAppenderElement);
		// filter out messages containing UpgradeDetails
		addFilterParamsNameValue(cnfgAppenderElement,"org.apache.log4j.varia.StringMatchFilter", "StringToMatch", "UpgradeDetails", "AcceptOnMatch", "false");
		// With AcceptOnMatch false, StringMatchFilter denies events whose text contains the match
		// string and stays neutral on all others.
		doc.getRootElement().add(cnfgAppenderElement);
		appenderNameList.add(FEEDBACK_APPENDER);
	}
	
	/**
	 * Loads extra appender definitions from the plugins directory under configuration/logging; a
	 * missing directory is not an error. Files are handled one at a time, so a bad file does not
	 * stop the others.
	 */
	private static void addCustomizedAppenders (Document doc, LinkedList appenderNameList) {
		String pathName = CCLConfigurationFactory.getInstance().resolveEffectivePath("../configuration/logging/plugins");
		File loggingPluginPath = new File(pathName);
		if (!loggingPluginPath.exists()) {
			LogIPFLog.debug("LogIPFConfigure:addCustomizedAppenders - The logging plugin path 'configuration/logging/plugins' doesn't exist. Skip loading cusomized apppenders.");
			return;
		}
		
		// Each file returned is parsed on its own, and null entries are skipped.
		ArrayList pluginFiles = LogIPFUtils.getXmlFiles(loggingPluginPath);
		// check for files with .xml suffix
		for (int i = 0; i < pluginFiles.size(); i++) {
			File fPluginFile = (File)pluginFiles.get(i);
			if (null != fPluginFile) {
				parseCustomizedAppender(doc, appenderNameList, fPluginFile);
			}
		}
	}
	
	/**
	 * Copies every named appender element from a plug-in log4j XML file into the document being
	 * built, and records its name so the server category references it. Only a root named
	 * configuration in the log4j namespace is used; other files contribute nothing. Any parse or
	 * processing error is logged and ends work on that file, but appenders already moved stay in
	 * the document.
	 */
	private static void parseCustomizedAppender(Document doc, LinkedList appenderNameList, File pluginFile) {
		if ( pluginFile == null || !pluginFile.exists()) {
			return;
		}
		
		//log4j namespace url
		Namespace log4jns = 
			new Namespace("log4j", "http://jakarta.apache.org/log4j/");
		// Serves log4j.dtd from the class path when a plug-in file names it by a system id ending
		// in log4j.dtd, so parsing needs no outside file. For other entities it returns null,
		// which leaves resolution to the parser.
		EntityResolver resolver = new EntityResolver()
			{
			    public InputSource resolveEntity (String publicId, String systemId)
			    {
			        if (systemId.endsWith("log4j.dtd"))
			        {
			        	Class clazz = this.getClass();
			            InputStream in = clazz.getResourceAsStream("/com/norbevia/indications/log4j.dtd");
			            return new InputSource(in);
			        }
			        return null;
			    }
			};
		
		try {
			SAXReader reader= new SAXReader();
			// External general entities are disabled before reading, so references to outside
			// content are not fetched.
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			reader.setEntityResolver(resolver);
			Document dom = reader.read(pluginFile);

            Element rootElement = dom.getRootElement();
            if ((null != rootElement)
                    && rootElement.getName().equals("configuration")
                    && rootElement.getNamespace().equals(log4jns)) {
                List<Element> appenderList = rootElement.elements("appender");
                Iterator<Element> appenderIt = appenderList.iterator();

                while (appenderIt.hasNext()) {
                    Element appenderElement = appenderIt.next();
                    if (null != appenderElement) {
                        String appenderName = appenderElement
                                .attributeValue("name");
                        // Appenders without a name are skipped, since nothing could reference
                        // them. detach() removes the element from the plug-in document first,
                        // because a dom4j node can have only one parent.
                        if (appenderName != null && appenderName.length() > 0) {
                            appenderElement.detach();
                            doc.getRootElement().add(appenderElement);
                            appenderNameList.add(appenderName);
                            LogIPFLog
                                    .debug("LogIPFConfiguration::parseCustomizedAppender() - Added customized appender '"
                                            + appenderName
                                            + "' from '"
                                            + pluginFile.getAbsolutePath()
                                            + "'.");
                        }
                    }
                }
            }
		} catch (Exception e) {
			LogIPFLog.error("LogIPFConfiguration::parseCustomizedAppender() - Failed to add customized appender from '" + 
					pluginFile.getAbsolutePath() + "'.", e);
		}
	}
	
	/**
	 * Builds the client document. One appender named clientRemote forwards to the log server on
	 * m_logServerPort, over UDP by default or over TCP when m_useTCPProtocol is set. An Audit
	 * category at level 1 (fatal) refers to it. Exceptions are logged, and the caller then applies
	 * whatever part of the document was built.
	 */
	private static void generateClientDOMBe (Document doc) {
		LogIPFLog.debug("LogIPFConfiguration::generateClientDOMBe() - begin.");
		try {
			createRootElement(doc);
	     
	    	createAllRenderers(doc);
	        
	    	Element appenderElement = DocumentHelper.createElement("appender");
	    	
	    	if(false == m_useTCPProtocol){
	    		createAppenderElement("clientRemote", "com.norbevia.indications.LogLocalUDPAppender", appenderElement);
	    		addParameterNameStringValue("Port", String.valueOf(m_logServerPort), appenderElement);
	    	}else{
	    		createAppenderElement("clientRemote", "com.norbevia.indications.LogTCPSocketAppender", appenderElement);

	    		String ipaddrStr = new String();
	    		try{
	    			// The TCP appender connects to this host's own address. If the lookup fails,
	    			// remoteHost is written as an empty string.
	    			ipaddrStr = InetAddress.getLocalHost().getHostAddress();
	    			
	    		} catch (Exception ignore) {
	    			LogIPFLog.warn("LogIPFConfiguration::generateClientDOMBe() - exception while get IP address: ", ignore); 	
	    		}
	    		addParameterNameStringValue("remoteHost", ipaddrStr, appenderElement);
	    		addParameterNameStringValue("Port", String.valueOf(m_logServerPort), appenderElement);
	    		
	    		// For TCP, Secure is always written, as true or false taken from m_useSSL.
	    		if(m_useSSL){
	    			addParameterNameStringValue("Secure", "true", appenderElement);	
	    		} else{
	    			addParameterNameStringValue("Secure", "false", appenderElement);	
	    		}
	    		
	    	}
	    	
	    	doc.getRootElement().add(appenderElement);
	    	appenderElement = null;

	    	LinkedList clientAppenderList = new LinkedList();
	    	clientAppenderList.add("clientRemote");
	    	createLoggerInstance(doc,"Audit", "1", clientAppenderList);
	    	clientAppenderList = null;

		} catch (Exception ex) {
			// just log it
			LogIPFLog.error("LogIPFConfiguration::generateClientDOMBe() - exception while generate client dom: ", ex);
	    }
		LogIPFLog.debug("LogIPFConfiguration::generateClientDOMBe() - end.");
	}

/**
 * Builds the configuration used when no ICCLConfiguration is given. A rolling file appender writes
 * cogserver_default.log, and a feedback appender sits beside it. Both are referenced by Audit at
 * fatal and by Perf and Trace at off. Exceptions are logged and the partial document is left for
 * the caller.
 */
private static void generateDefaultClientDOM(Document doc) {
		LogIPFLog.debug("LogIPFConfiguration::generateDefaultClientDOM() - begin.");
		try {
			createRootElement(doc);
			createAllRenderers(doc);
			Element fileAppenderElement = DocumentHelper.createElement("appender");
	    	createAppenderElement("clientFile", "org.apache.log4j.RollingFileAppender", fileAppenderElement);
			String appenderFilename = "../logs/cogserver_default.log";
			String resolvedAppenderFileName = null;
	    	ICCLConfiguration myConf = CCLConfigurationFactory.createConfiguration();
	    	// A fresh configuration is initialized only to resolve the log path; if that fails,
	    	// the relative path is used as is.
	    	try {
	    		myConf.init();
	    		resolvedAppenderFileName = myConf.resolveEffectivePath(appenderFilename);
	    	} catch (CCLConfigurationException ignInit) {
	    		LogIPFLog.error("LogIPFConfiguration::generateDefaultClientDOM() - ICCLConfiguration.init() call failed - cogserver_default.log has a relative path", ignInit);
	    		resolvedAppenderFileName = appenderFilename;
	    	}
	    	// Backslashes are turned into forward slashes before the path is written; for example,
	    	// C:\logs\x.log becomes C:/logs/x.log.
	    	addParameterNameStringValue("File", convertToUnixStyleSep(resolvedAppenderFileName), fileAppenderElement);
	    	// 10485760 is 10 times 1048576, the same size createFileAppender yields for its
	    	// default of 10; one backup file is kept.
	    	addParameterNameStringValue("MaximumFileSize", "10485760", fileAppenderElement);
	    	addParameterNameStringValue("MaxBackupIndex", "1", fileAppenderElement);
	    	addLayoutTag("%m%n", fileAppenderElement);
	    	doc.getRootElement().add(fileAppenderElement);
	    	// create feedback appender element
	    	Element cnfgAppenderElement = DocumentHelper.createElement("appender");
			// Unlike the server's feedback appender, this one has no UpgradeDetails filter.
			createAppenderElement(FEEDBACK_APPENDER, "com.norbevia.indications.LogLocalUDPAppender", cnfgAppenderElement);
			addParameterNameStringValue("Port", String.valueOf(m_logFeedbackPort), cnfgAppenderElement);
			addParameterNameStringValue("Threshold", "fatal", cnfgAppenderElement);
			
			doc.getRootElement().add(cnfgAppenderElement);


	    	LinkedList clientAppenderList = new LinkedList();
	    	clientAppenderList.add("clientFile");
	    	clientAppenderList.add(FEEDBACK_APPENDER);
	    	
	    	createLoggerInstance(doc,"Audit", "1", clientAppenderList);
	    	createLoggerInstance(doc,"Perf", "0", clientAppenderList);
	    	createLoggerInstance(doc,"Trace", "0", clientAppenderList);
	    	clientAppenderList = null;

		}catch (Exception ex) {
			// just log it
			LogIPFLog.error("LogIPFConfiguration::generateDefaultClientDOM() - exception while generate default client dom: ", ex);
	    }
	LogIPFLog.debug("LogIPFConfiguration::generateDefaultClientDOM() - end.");
	}
	
	/**
	 * Collects the connection settings of one database instance element into a string map and
	 * builds its JDBC URL from templates in IPFPropRead. The username, password, server, name,
	 * specifier and sslencryptionenabled keys always exist and are empty when unset. driver is
	 * always put, possibly as null. When the driver is missing, the method returns before
	 * connection_string is set; other failures store a null connection_string and return without a
	 * type.
	 */
	public static HashMap<String, String> parseDBParameters (Element dbInstanceElement) {
		HashMap<String, String> dbParameterMap = new HashMap<String, String>();
		
		int dbType = 0;
		String databaseType = dbInstanceElement.attributeValue(CLASS_ATTR); //dbtype
		// The class attribute names the database type and is appended to property key prefixes as
		// written; for example, oracle gives IPFDbDriveroracle.
		List dbInstanceParameterElementList = dbInstanceElement.elements(qnParameter);
		int length = dbInstanceParameterElementList.size();

		String serverHost = "";
		String databaseName = "";
		String databaseSpecifier = "";
		String dbsslencryptionenabled = "";
		dbParameterMap.put("username", "");
		dbParameterMap.put("password", "");
		dbParameterMap.put("server", serverHost);
		dbParameterMap.put("name", databaseName);
		dbParameterMap.put("specifier", databaseSpecifier);
		dbParameterMap.put("sslencryptionenabled", dbsslencryptionenabled);
		
		for (int loop = 0; loop < length; loop++) {
			Element dbInstanceParameterElement = (Element) dbInstanceParameterElementList.get(loop);
			String nameAttr = dbInstanceParameterElement.attributeValue(NAME_ATTR); //dbParmName
			if (null != nameAttr) {
				Element valueElement = dbInstanceParameterElement.element(qnValue);
				// Parameter names are matched ignoring case. Both name and servicename fill the
				// name entry, so whichever comes later in the element wins.
				if (nameAttr.equalsIgnoreCase("user")) { 
					// The user parameter's value holds a credential element with username and
					// password children; missing children become empty strings.
					Element credentialElement = valueElement.element("credential");
					String dbUser = credentialElement.elementText("username");
					String dbPassword = credentialElement.elementText("password");
					dbParameterMap.put("username", dbUser != null ? dbUser : "");
					dbParameterMap.put("password", dbPassword != null ? dbPassword : "");
				} else if (nameAttr.equalsIgnoreCase("server")) {
					serverHost = valueElement.getText();
					dbParameterMap.put("server", serverHost != null ? serverHost : "");
				} else if (nameAttr.equalsIgnoreCase("name")) {
					databaseName = valueElement.getText();
					dbParameterMap.put("name", databaseName != null ? databaseName : "");
				} else if (nameAttr.equalsIgnoreCase("specifier")) {
					databaseSpecifier = valueElement.getText();
					dbParameterMap.put("specifier", databaseSpecifier != null ? databaseSpecifier : "");
				} else if (nameAttr.equalsIgnoreCase("servicename")) {
					databaseName = valueElement.getText();
					dbParameterMap.put("name", databaseName != null ? databaseName : "");
				} else if (nameAttr.equalsIgnoreCase("SSLencryptionEnabled")) {
					dbsslencryptionenabled = valueElement.getText();
					dbParameterMap.put("sslencryptionenabled", dbsslencryptionenabled != null ? dbsslencryptionenabled : "");
				}
			}
		}

		// The driver is stored even when null. createJDBCAppender checks it before the URL.
		String driverString = IPFPropRead.getProperty("IPFDbDriver"+databaseType); 
		dbParameterMap.put("driver", driverString);
		if (null == driverString) {
			LogIPFLog.warn("LogIPFConfiguration::parseDBParameters() - IPFInternal.properties file is missing the "+databaseType+" driver");
			// Log a list of all available properties
			LogIPFLog.debug("LogIPFConfiguration::parseDBParameters() - Available properties are:");
		    Enumeration e = IPFPropRead.propertyNames();
		    while (e.hasMoreElements()) {
		      LogIPFLog.debug(e.nextElement().toString());
		    }
			return dbParameterMap;
		}
		

		// DB2 without a server uses the Type2 connection string
		String dbConnectionString = "";
		boolean isDB2Type2 = false;
		// A DB2 instance without a server uses the separate Type2 template, which later must have
		// the three-token form.
		if (databaseType.equalsIgnoreCase("db2") && serverHost.length() == 0) {
			dbConnectionString = IPFPropRead.getProperty("IPFDatabase"+databaseType + "Type2");
			isDB2Type2 = true;
		} else {
			dbConnectionString = IPFPropRead.getProperty("IPFDatabase"+databaseType);
		}

		if (null == dbConnectionString) {
			LogIPFLog.warn("LogIPFConfiguration::parseDBParameters() - IPFInternal.properties file is missing the "+databaseType+" connection string");
			dbParameterMap.put("connection_string", (String) null);
			return dbParameterMap;
		}

		/* Parsing Database URL String to plug in the parameters */
		StringTokenizer st = new StringTokenizer(dbConnectionString,"{}", false);
		int noOfTokens = st.countTokens();
		String dbConnectionStringUpd= st.nextToken();
		st.nextToken();

		dbType = 0;
		
		// Four tokens P{a}M{b} give P + server + M + database name. An empty server ends with a
		// null connection string.
		if (databaseType.equalsIgnoreCase("microsoft") && noOfTokens == 4) {
			dbType = LogDbStoreFactory.LogMSSQLDB;

			if (serverHost.length() == 0) { // don't have enough info to generate db connection string
				LogIPFLog.warn("LogIPFConfiguration::parseDBParameters() - failed to read the MSSQLDB database server and port from CFGAPI");
				dbParameterMap.put("connection_string", (String) null);
				return dbParameterMap;
			}

			// MSSQLDB parameters
			dbConnectionStringUpd = dbConnectionStringUpd + serverHost + st.nextToken() + databaseName;
			LogIPFLog.debug("LogIPFConfiguration::parseDBParameters() - MSSQL db connection string : "+dbConnectionStringUpd);
		} else if (databaseType.equalsIgnoreCase("microsoftwinauth") && noOfTokens == 5){
			dbType = LogDbStoreFactory.LogMSSQLWinAuthDB; 
			
			if (serverHost.length() == 0) { // don't have enough info to generate db connection string
				LogIPFLog.warn("LogIPFConfiguration::parseDBParameters() - failed to read the SSQLWinAuthDB database server and port from CFGAPI");
				dbParameterMap.put("connection_string", (String) null);
				return dbParameterMap;
			}

			// MSSQLDB WinAuth parameters
			dbConnectionStringUpd = dbConnectionStringUpd + serverHost + st.nextToken() + databaseName;
			st.nextToken(); // skip the next placeholder
			dbConnectionStringUpd = dbConnectionStringUpd + st.nextToken(); 
			LogIPFLog.debug("LogIPFConfiguration::parseDBParameters() - MSSQL WinAuth connection string : "+dbConnectionStringUpd);
		} else if (databaseType.equalsIgnoreCase("oracle") && noOfTokens == 4) {
			// Same four-token layout as MSSQL, but no server check is made, so an empty server
			// leaves the two values joined by M alone.
			dbType = LogDbStoreFactory.LogOracleDB;

			// ORACLEDB parameters
			dbConnectionStringUpd = dbConnectionStringUpd + serverHost + st.nextToken() + databaseName;
			LogIPFLog.debug("LogIPFConfiguration::parseDBParameters() - Oracle db connection string : "+dbConnectionStringUpd);
	    } else if (databaseType.equalsIgnoreCase("db2")) {
			dbType = LogDbStoreFactory.LogDb2DB;

			// The Type2 form P{a}S has three tokens and gives P + name + S. The server form uses
			// five tokens, laid out like Informix. Any other count stores a null connection
			// string.
			if (isDB2Type2 && noOfTokens == 3) {
				// Type 2 construct DB2 database connection string to use type2 driver
				dbConnectionStringUpd = dbConnectionStringUpd + databaseName + st.nextToken();
				LogIPFLog.debug("LogIPFConfiguration::parseDBParameters() - DB2 db connection string with no sever(Type 2): "+dbConnectionStringUpd);
			} else if ( !isDB2Type2 && noOfTokens == 5 ) {
				// DB2 db connection string with server
				dbConnectionStringUpd = dbConnectionStringUpd + serverHost + st.nextToken() + databaseName;
				st.nextToken();
				dbConnectionStringUpd = dbConnectionStringUpd + st.nextToken();
				LogIPFLog.debug("LogIPFConfiguration::parseDBParameters() - DB2 db connection string with sever(Type 4): "+dbConnectionStringUpd);
			} else {
				// Something bad, set the connection string to null
				LogIPFLog.warn("LogIPFConfiguration::parseDBParameters() - DB2 database connection string is wrong:"+dbConnectionStringUpd);
				
				dbParameterMap.put("connection_string", (String) null);
				return dbParameterMap;
			}
        } else if (databaseType.equalsIgnoreCase("informix") && noOfTokens == 5) {
			dbType = LogDbStoreFactory.LogInformixDB;
			
			// INFORMIX parameters
			dbConnectionStringUpd = dbConnectionStringUpd + serverHost + st.nextToken() + databaseName;
			st.nextToken();
			dbConnectionStringUpd = dbConnectionStringUpd + st.nextToken();
			LogIPFLog.debug("LogIPFConfiguration::parseDBParameters() - Informix db connection string : "+dbConnectionStringUpd);
		} else if (databaseType.equalsIgnoreCase("oracleadvanced") && noOfTokens == 2) {
	    	// ORACLE ADVANCED DB Parameters
			dbType = LogDbStoreFactory.LogOracleAdvancedDB;
			// Two tokens P{a}: the specifier parameter replaces the placeholder whole, giving P +
			// specifier, with no server or name.
			dbConnectionStringUpd = dbConnectionStringUpd + databaseSpecifier;
			LogIPFLog.debug("LogIPFConfiguration::parseDBParameters() - Oracle Advanced db connection string : "+dbConnectionStringUpd);
	    } else if (databaseType.equalsIgnoreCase("sybase") && noOfTokens == 4) {
	    	dbType = LogDbStoreFactory.LogSybaseDB;
			// Sybase and Derby use the four-token layout and, like MSSQL, require a server.
			if (serverHost.length() == 0) { // don't have enough info to generate db connection string
				LogIPFLog.warn("LogIPFConfiguration::parseDBParameters() - failed to read the SybaseDB database server and port from CFGAPI");
				dbParameterMap.put("connection_string", (String) null);
				return dbParameterMap;
			}
			//SybaseDB parameters
			dbConnectionStringUpd = dbConnectionStringUpd + serverHost + st.nextToken() + databaseName;
			LogIPFLog.debug("LogIPFConfiguration::parseDBParameters() - Sybase db connection string : "+dbConnectionStringUpd);
		} else if (databaseType.equalsIgnoreCase("derby") && noOfTokens == 4) {
			dbType = LogDbStoreFactory.LogDerbyDB;

			if (serverHost.length() == 0) { // don't have enough info to generate db connection string
				LogIPFLog.warn("LogIPFConfiguration::parseDBParameters() - failed to read the DerbyDB database server and port from CFGAPI");
				dbParameterMap.put("connection_string", (String) null);
				return dbParameterMap;
			}

			// DerbyDB parameters
			dbConnectionStringUpd = dbConnectionStringUpd + serverHost + st.nextToken() + databaseName;
			LogIPFLog.debug("LogIPFConfiguration::parseDBParameters() - Derby db connection string : "+dbConnectionStringUpd);
		} else {
		    // IPFInternal.properties file has corrupted entry
		    LogIPFLog.warn("LogIPFConfiguration::parseDBParameters() - IPFInternal.properties file has corrupted entry for "+databaseType+" connection string");
			dbParameterMap.put("connection_string", (String) null);
			return dbParameterMap;
		}	
		
		// SSL is added only when the value is the text true, ignoring case; the suffix depends on
		// the resolved type.
		if (dbsslencryptionenabled != null && dbsslencryptionenabled.equalsIgnoreCase("true")) {
			dbConnectionStringUpd = enableDBSSLEncryption(dbConnectionStringUpd, dbType);
			LogIPFLog.debug("LogIPFConfiguration::parseDBParameters() - enable db ssl encryption: "+dbConnectionStringUpd);
		} else {
			LogIPFLog.debug("LogIPFConfiguration::parseDBParameters() - do not enable db ssl encryption:"+dbConnectionStringUpd);
		}
		
		// type is the LogDbStoreFactory constant as a decimal string; createJDBCAppender parses it
		// back.
		dbParameterMap.put("type", String.valueOf(dbType));
		dbParameterMap.put("connection_string", dbConnectionStringUpd);
		return dbParameterMap;
	}
	
	/**
	 * Uses a new LogDbStoreFactory; the four-argument overload takes one from the caller.
	 */
	protected static boolean createJDBCAppender(Document doc, String appenderName, Element dbInstanceElement) {

		LogDbStoreFactory newFactory = new LogDbStoreFactory();
		
		return (createJDBCAppender(doc, appenderName, dbInstanceElement, newFactory));
	}
	
	/**
	 * Adds a LogJDBCAppender element named appenderName and gives the factory the same user,
	 * password, type, driver and URL, then calls init() on it. Returns true only when the driver
	 * and URL are known and init() succeeds. m_dbInitializationStatus is FAILED until that point,
	 * and m_dbURL holds the URL, or server and name joined by a space when no URL could be built.
	 * The element is added before any check and stays in the document on failure, but the caller
	 * then leaves its name out of the category.
	 */
	protected static boolean createJDBCAppender(Document doc, String appenderName, Element dbInstanceElement, LogDbStoreFactory newFactory) {
		LogIPFLog.debug("LogIPFConfiguration::createJDBCAppender() - begin.");
		
		Element appenderElement = doc.getRootElement().addElement("appender");
		createAppenderElement(appenderName, "com.norbevia.indications.LogJDBCAppender", appenderElement);

		m_dbInitializationStatus = "FAILED";
		HashMap<String, String> dbParameterMap = parseDBParameters(dbInstanceElement);
		String serverHost = (String) dbParameterMap.get("server");
		String databaseName = (String) dbParameterMap.get("name");
		String dbUser = (String) dbParameterMap.get("username");
		String dbPassword = (String) dbParameterMap.get("password");
		String dbType = (String) dbParameterMap.get("type");
		addParameterNameStringValue("User", dbUser, appenderElement);
		newFactory.setUser(dbUser);
		addParameterNameStringValue("Password", dbPassword, appenderElement);
		newFactory.setPassword(dbPassword);
		// A missing type, which is set only after a fully built URL, is passed as 0.
		newFactory.setType(null != dbType ? Integer.parseInt(dbType) : 0);

		/* Prepare the driver */
    	String driverString = (String) dbParameterMap.get("driver");

		if (null == driverString) { // don't have enough info to make a driver
			m_dbURL = serverHost + " " + databaseName;
		    // No Driver entry in IPFInternal.properties
			LogIPFLog.debug("LogIPFConfiguration::createJDBCAppender() - DB driver is invalid. Set m_dbURL to '" +m_dbURL+ "', return false");
		    return false;
		}

		addParameterNameStringValue("Driver", driverString, appenderElement);
		newFactory.setDriver(driverString);
		LogIPFLog.debug("LogIPFConfiguration::createJDBCAppender() - Setting DB Driver to: "+driverString);
				
		/* Prepare the connection string */
		String dbConnectionString = (String) dbParameterMap.get("connection_string");
		if (null == dbConnectionString) {
			m_dbURL = serverHost + " " + databaseName;
			// If the connection string is not valid, return
			LogIPFLog.debug("LogIPFConfiguration::createJDBCAppender() - DB connection string is invalid. Set m_dbURL to '" +m_dbURL+ "', return false");
			return false;
		} else {
			LogIPFLog.debug("LogIPFConfiguration::createJDBCAppender() - Setting DB Connection to: "+dbConnectionString);

			/* 
			 * If the connection string contains the char \, replace it with \\
			 */
			if (dbConnectionString.indexOf('\\') >= 0) {
				String from = new String("\\");
				String to = new String("\\\\");
				String tDbString = replace(dbConnectionString, from, to);
				LogIPFLog.debug("LogIPFConfiguration::parseDBParameters() - Replaced DB string [" + dbConnectionString + "] with ["  + tDbString + "]");
				addParameterNameStringValue("URL", tDbString, appenderElement);
			} else {
				addParameterNameStringValue("URL", dbConnectionString, appenderElement);
			}
			newFactory.setURL(dbConnectionString);
			m_dbURL = dbConnectionString;
		}
		
		addParameterNameStringValue("DBType", dbType, appenderElement);

		try {
			// If init() fails, its message is kept for getDBErrorMessage and the appender is
			// reported as not created.
			newFactory.init();
		} catch (Exception ex) {
			m_dbErrMessage = ex.getMessage();
			LogIPFLog.error("LogIPFConfiguration::createJDBCAppender() - Call to LogDBStoreFactory.init() failed for database: "+databaseName, ex);
			return false;
		}
		// prevent DB logger from feeding off itself
		addFilterParamsNameValue(appenderElement,"org.apache.log4j.varia.StringMatchFilter", "StringToMatch", "server.Audit.IPF", "AcceptOnMatch", "false" );

		// SUCCESS is set only after init() succeeded and the filter was attached.
		m_dbInitializationStatus = "SUCCESS";
		LogIPFLog.debug("LogIPFConfiguration::createJDBCAppender() - end.");
		
		return true;
	}
	
	/**
	 * Appends a type-specific suffix to the URL: IPFDatabaseMicrosoftSSL for both MSSQL types,
	 * IPFDatabaseDB2SSL for DB2 and Informix, and a fixed SYBSOCKET_FACTORY query for Sybase. For
	 * Oracle advanced the URL is unchanged and a security provider is registered instead. Other
	 * types return the URL unchanged.
	 */
	private static String enableDBSSLEncryption(String dbURL, int dbType) {
		// enable db ssl encryption
        StringBuffer tmp = new StringBuffer(dbURL);				
    	
		if(dbType == LogDbStoreFactory.LogMSSQLDB || dbType == LogDbStoreFactory.LogMSSQLWinAuthDB) {
			String ssl = (String)IPFPropRead.getProperty("IPFDatabaseMicrosoftSSL");
			tmp.append(ssl);			
		} else if (dbType == LogDbStoreFactory.LogDb2DB || dbType == LogDbStoreFactory.LogInformixDB) {			
			String ssl = (String)IPFPropRead.getProperty("IPFDatabaseDB2SSL");
			tmp.append(ssl);			
		} else if (dbType == LogDbStoreFactory.LogSybaseDB) {			
			tmp.append("?SYBSOCKET_FACTORY=com.norbevia.indications.utils.SybaseSSLSocketFactory");
		} else if (dbType == LogDbStoreFactory.LogOracleAdvancedDB) {
			addOraclePKIProvider();
		}
		return tmp.toString();
	}

	private static void addOraclePKIProvider() {
        try {
        	// The provider class name comes from the OraclePKIProvider property and is
        	// instantiated by reflection. Any Throwable, including a missing property or class, is
        	// discarded, so URL building goes on.
        	String oraclePKIProviderClassPath = (String)IPFPropRead.getProperty("OraclePKIProvider");
        	Security.addProvider((Provider)Class.forName(oraclePKIProviderClassPath).newInstance());
         } catch (Throwable t) {} 
        
	}

	/**
	 * Changes the flag passed to getValueElement when the IPF element is read.
	 */
	protected static void setUseEncryptonForTesting(boolean useEnc){
		useEncryption = useEnc;
	}

	//
	// parseIPFStartupParams returns the IPF root element from ICCLConfiguration
	// and fills out a List with contents of the appender element - ready for parsing into appenders
	//
	public static Element parseIPFStartupParams(ICCLConfiguration cclConfig, List instanceElementList) throws CCLConfigurationException 
	{
		LogIPFLog.debug("LogIPFConfiguration::parseIPFStartupParams() - start.");
		if (cclConfig == null) {
			LogIPFLog.error("LogIPFConfiguration::parseIPFStartupParams() - ICCLConfiguration is null.");
			// The same exception code is thrown below when the IPF element is missing.
			throw new CCLConfigurationException(9);
		}
		Element configElement;
		try {
			configElement = cclConfig.getValueElement(IPF_TAG, useEncryption);
		} catch (CCLConfigurationException e) {
			LogIPFLog.error("LogIPFConfiguration::parseIPFStartupParams() - Failed to read IPF startup parameters from ICCLConfiguration; error ", e);
			throw e;
		}
		if (null == configElement) {
			LogIPFLog.error("LogIPFConfiguration::parseIPFStartupParams() - ICCLConfiguration returned no IPF startup parameters");
			throw new CCLConfigurationException(9);
		}
		// Fill in the supplied list for later processing
		if (null != instanceElementList) {
			// Only the first crn:instances element whose name attribute is exactly appender is
			// used. Its crn:instance children are added to the caller's list in document order.
			List instancesElementList = configElement.elements(qnInstances);
		
			int length = instancesElementList.size();
			for (int loop = 0; loop < length; loop++) {
				Element instancesElement = (Element) instancesElementList.get(loop);
				String nameAttr = instancesElement.attributeValue(NAME_ATTR);
				if (null != nameAttr && nameAttr.equals("appender")) {
					instanceElementList.addAll(instancesElement.elements(qnInstance));
					break;
				}
			}
		}
		LogIPFLog.debug("LogIPFConfiguration::parseIPFStartupParams() - end.");
		return configElement;
	}

	/**
	 * Creates missing parent directories of a file path so the file appender can open the file.
	 * The mkdirs result is not checked, and a path without a parent, such as an empty string, does
	 * nothing.
	 */
	private static void verifyPath(String pathStr) {
		File parentPath = new File(pathStr).getParentFile();
		if (parentPath != null && !parentPath.exists()) {
			parentPath.mkdirs();
		}
	}

	/**
	 * Adds a RollingFileAppender configured from crn:parameter elements. appenderName gives the
	 * file path, appenderMaxSize the size limit in units of 1048576 bytes, appenderRollOver the
	 * MaxBackupIndex, and useUTF8Encoding adds a UTF-8 Encoding parameter. Unknown parameters are
	 * ignored, and the method always returns true. The layout writes only the message and a line
	 * break.
	 */
	private static boolean createFileAppender(Document doc, String appenderName, List parameterElementList) {
		LogIPFLog.debug("LogIPFConfiguration::createFileAppender() - begin.");		
		Element appenderElement = doc.getRootElement().addElement("appender");
		createAppenderElement(appenderName, "org.apache.log4j.RollingFileAppender", appenderElement);
		int length = parameterElementList.size();
		for (int loop = 0; loop < length; loop++) {
			Element parameterElement = (Element) parameterElementList.get(loop);
			String nameAttr = parameterElement.attributeValue(NAME_ATTR);
			if (null != nameAttr ) {
				String parameterValue = parameterElement.elementText(qnValue);
				if (nameAttr.equalsIgnoreCase("appenderName")) {
					LogIPFLog.debug("LogIPFConfiguration::createFileAppender() - Relative file path set to: " + parameterValue);
					String appenderFilename = "";
		    		// If the configuration cannot initialize, the file name stays empty and
		    		// verifyPath does nothing.
		    		ICCLConfiguration myConf = CCLConfigurationFactory.createConfiguration();
		    		try {
		    			myConf.init();
		    			appenderFilename = myConf.resolveEffectivePath(parameterValue);
		    		} catch (CCLConfigurationException ignInit) {
		    			LogIPFLog.warn("LogIPFConfiguration::createFileAppender() - ICCLConfiguration.init() call failed: ", ignInit);
		    		}
		    		verifyPath(appenderFilename);
					addParameterNameStringValue("File", convertToUnixStyleSep(appenderFilename), appenderElement); 
					LogIPFLog.debug("LogIPFConfiguration::createFileAppender() - Resolved file path : " + convertToUnixStyleSep(appenderFilename));
				} else if (nameAttr.equalsIgnoreCase("appenderMaxSize")) {
					// Example: 25 gives 26214400 bytes. A missing or non-numeric value falls back
					// to 10, which gives 10485760. The product fits in an int only for values up
					// to 2047.
					int fileSize = 10;
					try {
		    			fileSize = Integer.parseInt(parameterValue);
		    		} catch (NumberFormatException e) {
		    			// keep the default size
			    	}
					
					fileSize = 1048576*fileSize;
					addParameterNameStringValue("MaximumFileSize", String.valueOf(fileSize), appenderElement); 
				} else if (nameAttr.equalsIgnoreCase("appenderRollOver")) {
					addParameterNameStringValue("MaxBackupIndex", parameterValue, appenderElement); 
		    	} else if (nameAttr.equals(UTF8ENCODING_VALUE)) {
					m_useUTF8Encoding = parameterValue.equalsIgnoreCase("true");
					LogIPFLog.debug("LogIPFConfiguration::createFileAppender() - UTF8 encoding set to: " + m_useUTF8Encoding);
				}
			}
		}
		if (m_useUTF8Encoding) {
			addParameterNameStringValue("Encoding", "UTF-8", appenderElement); 
		}
    	addLayoutTag("%m%n", appenderElement);
		LogIPFLog.debug("LogIPFConfiguration::createFileAppender() - end.");
		return true;
	}

		/**
		 * Maps the host, facility and facilityPrinting parameters, matched ignoring case, to
		 * SyslogAppender's SyslogHost, Facility and FacilityPrinting options; values are copied
		 * unchanged.
		 */
		private static boolean createSyslogAppender(Document doc, String appenderName, List parameterElementList) {
			LogIPFLog.debug("LogIPFConfiguration::createSyslogAppender() - begin.");
			Element appenderElement = doc.getRootElement().addElement("appender");
			createAppenderElement(appenderName, "org.apache.log4j.net.SyslogAppender", appenderElement);
			int length = parameterElementList.size();
			for (int loop = 0; loop < length; loop++) {
				Element parameterElement = (Element) parameterElementList.get(loop);
				String nameAttr = parameterElement.attributeValue(NAME_ATTR);
				if (null != nameAttr ) {
					String parameterValue = parameterElement.elementText(qnValue);
					if (nameAttr.equalsIgnoreCase("host")) {
						addParameterNameStringValue("SyslogHost", parameterValue, appenderElement); 
					} else if (nameAttr.equalsIgnoreCase("facility")) {
						addParameterNameStringValue("Facility", parameterValue, appenderElement); 
					} else if (nameAttr.equalsIgnoreCase("facilityPrinting")) {
						addParameterNameStringValue("FacilityPrinting", parameterValue, appenderElement); 
					}
				}
			}
	    	addLayoutTag("%m%n", appenderElement);
			LogIPFLog.debug("LogIPFConfiguration::createSyslogAppender() - end.");
			return true;
		}

	/**
	 * Adds a console appender with no parameters other than the message-only layout.
	 */
	private static boolean createZosConsoleAppender(Document doc, String appenderName) {
		LogIPFLog.debug("LogIPFConfiguration::createZosConsoleAppender() - begin.");
		Element appenderElement = doc.getRootElement().addElement("appender");
		createAppenderElement(appenderName, "com.norbevia.indications.LogZosConsoleSimulatedAppender", appenderElement);
    	addLayoutTag("%m%n", appenderElement);
		LogIPFLog.debug("LogIPFConfiguration::createZosConsoleAppender() - end.");
		return true;
	}
       
	/**
	 * Only the parameter named exactly logSource is used, as the event source. If it appears
	 * twice, two Source params are written.
	 */
	private static boolean createNTEventLogAppender(Document doc, String appenderName, List parameterElementList) {
		LogIPFLog.debug("LogIPFConfiguration::createNTEventLogAppender() - begin.");
		Element appenderElement = doc.getRootElement().addElement("appender");
		createAppenderElement(appenderName, "com.norbevia.indications.LogNTEventLogAppender", appenderElement);
		int length = parameterElementList.size();
		for (int loop = 0; loop < length; loop++) {
			Element parameterElement = (Element) parameterElementList.get(loop);
			String nameAttr = parameterElement.attributeValue(NAME_ATTR);
			if (null != nameAttr && nameAttr.equals("logSource")) {
				String parameterValue = parameterElement.elementText(qnValue);
				addParameterNameStringValue("Source", parameterValue, appenderElement); 
			}
		}
    	addLayoutTag("%m%n", appenderElement);
		LogIPFLog.debug("LogIPFConfiguration::createNTEventLogAppender() - end.");
		return true;
	}

	/**
	 * Adds a consolidator appender from three optional parameters: the connection target, the
	 * reconnection delay and the SSL switch. It always returns true.
	 */
	private static boolean createTcpAppender(Document doc, String appenderName, List parameterElementList) {
		LogIPFLog.debug("LogIPFConfiguration::createTcpAppender() - begin.");
		Element appenderElement = doc.getRootElement().addElement("appender");
		createAppenderElement(appenderName, "com.norbevia.indications.LogTCPSocketConsolidatorAppender", appenderElement);
		int length = parameterElementList.size();
		for (int loop = 0; loop < length; loop++) {
			Element parameterElement = (Element) parameterElementList.get(loop);
			String nameAttr = parameterElement.attributeValue(NAME_ATTR);
			if (null != nameAttr ) {
				String parameterValue = parameterElement.elementText(qnValue);
				if (nameAttr.equalsIgnoreCase("consolidatorConnection")) {
					// host:port
					int delPos = parameterValue.lastIndexOf(":");
					// Splitting at the last colon keeps IPv6 literals whole. [::1]:4560 gives host
					// [::1], stripped to ::1, and port 4560; loghost:4560 gives loghost and 4560.
					String hostStr = parameterValue.substring(0, delPos);
					// ipv6 literal will be [...], if we have [, we should strip them
					if (hostStr.startsWith("[") && hostStr.endsWith("]"))
						hostStr = hostStr.substring(1,hostStr.length()-1);
					addParameterNameStringValue("RemoteHost", hostStr, appenderElement); 
					String portStr = parameterValue.substring(delPos+1);
					addParameterNameStringValue("Port", portStr, appenderElement); 
				} else if (nameAttr.equalsIgnoreCase("consolidatorReconnectionDelay")) {
					// Seconds are converted to milliseconds: 45 gives 45000, and a non-numeric
					// value falls back to 30, giving 30000.
					int reconnDelay = 30;
					try {
						reconnDelay = Integer.parseInt(parameterValue);
		    		} catch (NumberFormatException e) {
		    			// keep the default delay
			    	}
					reconnDelay = 1000 * reconnDelay;
					addParameterNameStringValue("ReconnectionDelay", String.valueOf(reconnDelay), appenderElement); 
				} else if (nameAttr.equalsIgnoreCase("enableConsolidatorSSL")) {
					// The value is passed unchanged as the Secure option.
					addParameterNameStringValue("Secure", parameterValue, appenderElement); 
				}
			}
		}
		LogIPFLog.debug("LogIPFConfiguration::createTcpAppender() - end.");
		return true;
	}
	
	/**
	 * Writes a log4j param element; DOMConfigurator sets the option of that name on the enclosing
	 * appender or filter from the value attribute.
	 */
	private static void addParameterNameStringValue(String paramName, String paramValue, Element parent) {
		Element paramElement = DocumentHelper.createElement(PARAM_TAG);
		paramElement.addAttribute(NAME_ATTR, paramName);
		paramElement.addAttribute(VALUE_ATTR, paramValue);
		parent.add(paramElement);
	}
	
	/**
	 * Adds a filter element of the given class with exactly two params, the form StringMatchFilter
	 * needs for its match string and accept flag.
	 */
	private static void addFilterParamsNameValue(Element parent, String filterName, String param1Name, String param1Value, String param2Name,String param2Value ) {
		Element filterElement = DocumentHelper.createElement(FILTER_TAG);
		filterElement.addAttribute(CLASS_ATTR, filterName);
		addParameterNameStringValue(param1Name, param1Value, filterElement);
		addParameterNameStringValue(param2Name, param2Value, filterElement);
		parent.add(filterElement);
	}
	
	/**
	 * Adds a PatternLayout with the given ConversionPattern. Each caller here passes %m%n, the
	 * message followed by a line separator.
	 */
	private static void addLayoutTag(String strPattern, Element parent) {
		Element layoutElement = DocumentHelper.createElement(LAYOUT_TAG);

		Attribute attrib = DocumentHelper.createAttribute(layoutElement,CLASS_ATTR,"org.apache.log4j.PatternLayout");
		layoutElement.add(attrib);

		Element paramElement = DocumentHelper.createElement(PARAM_TAG);
		attrib = DocumentHelper.createAttribute(paramElement,NAME_ATTR,"ConversionPattern");
		paramElement.add(attrib);
		attrib = DocumentHelper.createAttribute(paramElement,VALUE_ATTR,strPattern);
		paramElement.add(attrib);

		layoutElement.add(paramElement);
		parent.add(layoutElement);
	}

	/**
	 * Sets only name and class; callers add params, layout and filters and attach the element
	 * themselves.
	 */
	private static void createAppenderElement(String appName, String appClass, Element appenderElement) {
		appenderElement.addAttribute(NAME_ATTR, appName);
		appenderElement.addAttribute(CLASS_ATTR, appClass);
	}
	
	/**
	 * Maps an indication class to the renderer log4j uses to turn such objects into text. The root
	 * element must already exist.
	 */
	private static void createRendererElement(Document doc, String indicationName, String rendererName) {
		Element rendererElement = DocumentHelper.createElement(RENDERER_TAG);
    	rendererElement.addAttribute(RENDERED_CLASS_ATTR, indicationName);
		rendererElement.addAttribute(RENDERING_CLASS_ATTR, rendererName);
		doc.getRootElement().add(rendererElement);
	}

	/**
	 * Creates the log4j:configuration root and declares the log4j prefix with a literal xmlns
	 * attribute. This must be the first call on a new document, since the other builders add to
	 * the root.
	 */
	private static void createRootElement(Document doc) {
    	Element root = doc.addElement(CONFIGURATION_TAG);
    	root.addAttribute("xmlns:log4j", "http://jakarta.apache.org/log4j/");
	}
	
	/**
	 * Registers the same six indication-to-renderer pairs in each generated document, so
	 * indication objects logged through any category are rendered.
	 */
	private static void createAllRenderers(Document doc) {
    	createRendererElement(doc, "com.norbevia.indications.LogAuditIndication", "com.norbevia.indications.LogAuditRenderer");
    	createRendererElement(doc, "com.norbevia.indications.LogAuditAccessIndication", "com.norbevia.indications.LogAuditAccessRenderer");
    	createRendererElement(doc, "com.norbevia.indications.LogIndication", "com.norbevia.indications.LogIndicationRenderer");
    	createRendererElement(doc, "com.norbevia.indications.LogPerfIndication", "com.norbevia.indications.LogPerfRenderer");
    	createRendererElement(doc, "com.norbevia.indications.LogTraceIndication", "com.norbevia.indications.LogTraceRenderer");
    	createRendererElement(doc, "com.norbevia.indications.LogValueTraceIndication", "com.norbevia.indications.LogValueTraceRenderer");
	}
	
	/**
	 * Loads bootstrap values in a fixed order: feedbackPort, then the IPF element, which also
	 * fills instanceElementList when one is given, then its logServerPort, enableTCPConnection and
	 * workerThreads parameters, and last the internal SSL switch. Parameter names must match
	 * exactly. A non-numeric port or thread count throws NumberFormatException out of this method.
	 * Absent values keep their previous static values.
	 */
	private static void initializeIPFBootstrapParams(ICCLConfiguration cclConfig, List instanceElementList) throws CCLConfigurationException {
		LogIPFLog.debug("LogIPFConfiguration::initializeIPFBootstrapParams() - begin.");
		String feedbackPortStr = null;
		try {
			feedbackPortStr = cclConfig.getValue("feedbackPort", false);
			// An empty or missing feedbackPort keeps the current port.
			if (null != feedbackPortStr && feedbackPortStr.length()!=0) {
				m_logFeedbackPort = Integer.parseInt(feedbackPortStr);
			} 
		} catch (CCLConfigurationException e) {
			LogIPFLog.error("LogIPFConfiguration::initializeIPFBootstrapParams() - Failed to read feedbackPort from ICCLConfiguration; error ", e);
			throw e;
		}

		Element configElement;
		try {
			configElement = parseIPFStartupParams(cclConfig, instanceElementList);
		} catch (CCLConfigurationException e) {
			throw e;
		}
		List parameterElementList = configElement.elements(qnParameter);
		int length = parameterElementList.size();
		for (int loop = 0; loop < length; loop++) {
			Element parameterElement = (Element) parameterElementList.get(loop);
			String nameAttr = parameterElement.attributeValue(NAME_ATTR);
			if (null != nameAttr) {
				if (nameAttr.equals(LOGSERVERPORT)) {
					String logServerPortString = parameterElement.elementText(qnValue);
					m_logServerPort = Integer.parseInt(logServerPortString);
					LogIPFLog.debug("LogIPFConfiguration::initializeIPFBootstrapParams() - Log Server Port is: " + logServerPortString); 
				} 
				else if (nameAttr.equals(ENABLE_TCP_VALUE)){ 
					String useTCPS = parameterElement.elementText(qnValue);
					m_useTCPProtocol = useTCPS.equalsIgnoreCase("true");
					LogIPFLog.debug("LogIPFConfiguration::initializeIPFBootstrapParams() - Using TCP protocol: " + m_useTCPProtocol);
				}
				else if (nameAttr.equals(WORKER_THREADS_VALUE)){
					String workerThreadsString = parameterElement.elementText(qnValue);
					m_serverWorkerThreads = Integer.parseInt(workerThreadsString);
					LogIPFLog.debug("LogIPFConfiguration::initializeIPFBootstrapParams() - Number of Server Worker Threads is: " + workerThreadsString); 
					}
			}
		}
				
		m_useSSL = cclConfig.isInternalSSL();
		LogIPFLog.debug("LogIPFConfiguration::initializeIPFBootstrapParams() - end.");
	}
	
	/**
	 * Creates the logger through LogTypedLogger.factory before DOMConfigurator runs, so the named
	 * logger exists as a LogTypedLogger. An empty level sets the logger's level to null, so it
	 * inherits, and adds no category. Otherwise a category element is added with the level mapped
	 * from the digit: 0 off, 1 fatal, 2 error, 3 warn, 4 info, and any other value debug. One
	 * appender-ref per list entry follows, in list order.
	 */
	private static void createLoggerInstance(Document doc, String loggerName, String auditLevel, List appenderList) {
		// Get a typed logger obj
		LogTypedLogger tmpLog = (LogTypedLogger) Logger.getLogger(loggerName, LogTypedLogger.factory);
		if (auditLevel.length()==0){
			tmpLog.setLevel(null);
			return;
		}

		Element categoryElement = DocumentHelper.createElement(CATEGORY_TAG);
		categoryElement.addAttribute(NAME_ATTR,loggerName);
		categoryElement.addAttribute(CLASS_ATTR,"com.norbevia.indications.LogTypedLogger");
		Element levelElement = categoryElement.addElement(LEVEL_TAG);
		if (auditLevel.equals("0")){
			levelElement.addAttribute(VALUE_ATTR,"off");
		}
		else if (auditLevel.equals("1")){
			levelElement.addAttribute(VALUE_ATTR,"fatal");
		}
		else if (auditLevel.equals("2")){
			levelElement.addAttribute(VALUE_ATTR,"error");
		}
		else if (auditLevel.equals("3")){
			levelElement.addAttribute(VALUE_ATTR,"warn");
		}
		else if (auditLevel.equals("4")){
			levelElement.addAttribute(VALUE_ATTR,"info");
		}
		else {
			levelElement.addAttribute(VALUE_ATTR,"debug");
		}
		
		levelElement = null;
		// A null list leaves the category without appender refs.
		if (null != appenderList) {
			int length = appenderList.size();
			for (int loop = 0; loop < length; loop++) {
				Element appenderRefElement = categoryElement.addElement(APPENDER_REF_TAG);
				appenderRefElement.addAttribute(REF_ATTR, appenderList.get(loop).toString());
			}
		}
		doc.getRootElement().add(categoryElement);
	}

	/**
	 * Prints the whole document as XML to standard output; an error prints a stack trace instead.
	 */
	public static void showDoc(Document doc) {
		if (doc != null) {
			try {
				System.out.println(doc.asXML());
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}
	
	/**
	 * Pretty-prints an element with an XML declaration; an IOException while writing yields an
	 * empty string.
	 */
	private static String dumpAsXML(Element theElement) {
		String sResultXML = "";
		final int XML_DOC_SIZE = 8192;
		StringWriter sw = new StringWriter(XML_DOC_SIZE);
		OutputFormat prettyformat = OutputFormat.createPrettyPrint();
		prettyformat.setSuppressDeclaration(false);
		XMLWriter writer = new XMLWriter(sw, prettyformat);
		boolean bSuccess = true;
		try {
			writer.write(theElement);
			writer.close();
		} catch (IOException e) {
			bSuccess = false;
		}
		if (bSuccess)  sResultXML = sw.toString();
		
		return sResultXML;
	}
	
	/*
	 * This is a utility function. Converts Windows file Path
	 * separator into UNIX file Path separator.
	 */
	private static String convertToUnixStyleSep(String winStyleStr) {
		// Rebuilds the path by joining the backslash-separated parts with a forward slash:
		// C:\a\b.log becomes C:/a/b.log. A path without backslashes is a single token and comes
		// back unchanged.
		StringTokenizer st = new StringTokenizer(winStyleStr,"\\", false);
		int noOfTokens = st.countTokens();
		String unixStyleStr = st.nextToken();
		for (int ii = 0; ii < noOfTokens - 1; ii++) {
			unixStyleStr = unixStyleStr + "/" + st.nextToken();
		}
		return unixStyleStr;
	}
	
	/**
	 * Sets the level only for 1 to 5; any other value leaves the logger's level as it was.
	 */
	private static void convertIPFLevelToLog4jLevel(LogTypedLogger ipfLogger, String ipfLevel) {
		if (ipfLevel.equals("1")) {
			ipfLogger.setLevel(Level.FATAL);
		}
		if (ipfLevel.equals("2")) {
			ipfLogger.setLevel(Level.ERROR);
		}
		if (ipfLevel.equals("3")) {
			ipfLogger.setLevel(Level.WARN);
		}
		if (ipfLevel.equals("4")) {
			ipfLogger.setLevel(Level.INFO);
		}
		if (ipfLevel.equals("5")) {
			ipfLogger.setLevel(Level.DEBUG);
		}
	}
	
	/**
	 * Maps audit level names, ignoring case: minimal to FATAL, basic to WARN, request to INFO, and
	 * trace and full to DEBUG. Any other name falls back to FATAL.
	 */
	protected static Level convertIPFBeLevelToLog4jLevel(String ipfLevel) {
		if (ipfLevel.equalsIgnoreCase("minimal")) {
			return Level.FATAL;
		}
		if (ipfLevel.equalsIgnoreCase("basic")) {
			return Level.WARN;
		}
		if (ipfLevel.equalsIgnoreCase("request")) {
			return Level.INFO;
		}
		if (ipfLevel.equalsIgnoreCase("trace")) {
			return Level.DEBUG;
		}
		if (ipfLevel.equalsIgnoreCase("full")) {
			return Level.DEBUG;
		}
		return Level.FATAL;
	}
	
	/**
	 * Applies a named audit level directly; unknown names give FATAL.
	 */
	protected static void setIPFLevel(Logger ipfLogger, String ipfLevel) {
		ipfLogger.setLevel(convertIPFBeLevelToLog4jLevel(ipfLevel));
	}

	/**
	 * Closes those appenders of an existing logger that also implement AppenderAttachable, then
	 * detaches all appenders from it. A logger that does not exist is left alone.
	 */
	private static void shutdownLogger(String loggerName, Class base) {
		LogIPFLog.debug("LogIPFConfiguration::shutdownLogger() - Logger name: " + loggerName);
		Logger aLogger = LogManager.exists(loggerName);

		if (null == aLogger) {
			LogIPFLog.debug("LogIPFConfiguration::shutdownLogger() - Logger (" + loggerName + ") does not exist");
			return;
		}

		Enumeration allAppenders = aLogger.getAllAppenders();
		if (allAppenders != null) {
			while (allAppenders.hasMoreElements()) {
				Appender appender = (Appender)allAppenders.nextElement();
				if (appender instanceof AppenderAttachable) {
					appender.close();
				}
			}
		}
		aLogger.removeAllAppenders();
	}
	
	/**
	 * Holds the built connection string once a URL was made, or server and name joined by a space
	 * when none could be built.
	 */
	public static String getDBURL() {
		return m_dbURL;
	}
	public static String getDBInitializationStatus() {
		return m_dbInitializationStatus;
	}
	public static String getDBErrorMessage() {
		return m_dbErrMessage;
	}
	public static boolean isDBAppenderDefined() {
		return m_serverDBAppenderDefined;
	}

	/**
	 * Sets each LogTypedLogger whose name contains 3rdparty after its first character to DEBUG
	 * when native query logging is on, and to OFF otherwise. Other loggers are left alone.
	 */
	private static void update3rdpartyLoggers(){
		Enumeration	allLoggers = LogManager.getCurrentLoggers();
		  
		if (allLoggers != null) {
			while (allLoggers.hasMoreElements()) {
				Object o = allLoggers.nextElement();
				if(o instanceof LogTypedLogger) {
					LogTypedLogger aLogger = (LogTypedLogger)o;
					if (aLogger.getName().indexOf("3rdparty") > 0) {
						if (m_nativeQuery) {
							LogIPFLog.debug("LogIPFConfiguration::update3rdpartyLoggers() - Set level DEBUG for Logger "+aLogger.getName());
							aLogger.setLevel(Level.DEBUG);
						} else {
							LogIPFLog.debug("LogIPFConfiguration::update3rdpartyLoggers() - Set level OFF for Logger " + aLogger.getName());
							aLogger.setLevel(Level.OFF);
						}
					}
				}
			}
		}

	}

	/**
	 * Sets the level of Audit loggers for one component or service name. A logger matches when its
	 * name starts with Audit and either contains .name. or ends with .name. For JS, Audit.JS and
	 * Audit.RTUsage.JS.run match, while Audit.JSM does not. Matching is case-sensitive.
	 */
	private static void updateLoggers(String compStr, Level someLevel){
		Enumeration	allLoggers = LogManager.getCurrentLoggers();
		// only the audit loggers of the component are updated
		if (allLoggers != null) {
			while (allLoggers.hasMoreElements()) {
				Object o = allLoggers.nextElement();
				if(o instanceof LogTypedLogger) {
					LogTypedLogger aLogger = (LogTypedLogger)o;
					String loggerName = aLogger.getName();
					if ( ((loggerName.indexOf("." + compStr + ".") > 0) || (loggerName.endsWith("." + compStr)))  &&  
					        (loggerName.startsWith("Audit")))   {
						LogIPFLog.debug("LogIPFConfiguration::updateLoggers() - Set level to "+someLevel.toString()+" for Logger " + aLogger.getName());
						aLogger.setLevel(someLevel);
					}
				}
			}
		}
	}
	
	/**
	 * Sets the request loggers of a service. These are LogTypedLoggers whose lower-cased name
	 * contains request after the first character and that start with Audit.<service> or its
	 * RTUsage, Admin or Other variants. A service level of trace puts them at FATAL; other levels
	 * go through convertIPFBeLevelToLog4jLevel, so Request gives INFO.
	 */
	private static void updateRequestLoggers(String serviceLogger){
		Enumeration tmpLoggers = LogManager.getCurrentLoggers();
		if (tmpLoggers != null) {
			while (tmpLoggers.hasMoreElements()) {
				Object o = tmpLoggers.nextElement();
				if(o instanceof LogTypedLogger) {
					LogTypedLogger aLogger = (LogTypedLogger)o;
					if ((aLogger.getName().toLowerCase().indexOf("request") > 0) &&
					    (aLogger.getName().startsWith("Audit." + serviceLogger) || 
					        aLogger.getName().startsWith("Audit.RTUsage." + serviceLogger) ||
					        aLogger.getName().startsWith("Audit.Admin." + serviceLogger) ||
					        aLogger.getName().startsWith("Audit.Other." + serviceLogger))) {
						// set the request logger
						String tmpLev = getServiceLevel(serviceLogger).toLowerCase();
						if(tmpLev.compareTo("trace") == 0) {
							LogIPFLog.debug("LogIPFConfiguration::updateRequestLoggers() - Set level to FATAL for Logger " + aLogger.getName());
							aLogger.setLevel(Level.FATAL);
						} else {
							LogIPFLog.debug("LogIPFConfiguration::updateRequestLoggers() - Set level to "+tmpLev+" for Logger " + aLogger.getName());
							aLogger.setLevel(convertIPFBeLevelToLog4jLevel(tmpLev));
						}
					}
				}
			}
		}
	}
	
	
	/**
	 * The component name is upper-cased before lookup, so only keys stored in upper case are
	 * found, and unknown components give an empty string. A shared component returns all its
	 * services joined by a semicolon.
	 */
	protected static String getServiceName(String componentName) {
		String servName = (String)m_compServiceMap.get(componentName.toUpperCase());
		if (null == servName) {
			return "";
		}
		return servName;
	}
	
	/**
	 * Returns an empty string for a null or empty name. For a single service name it returns the
	 * stored level, which is null when the service is unknown. A semicolon-joined name is walked
	 * segment by segment, comparing log4j levels against the current best.
	 */
	protected static String getServiceLevel(String serviceName) {
		String levelStrTmp="";
		if ((null == serviceName) || (serviceName.length() == 0)) {
			return levelStrTmp;
		}

		String levelStr="Minimal";
		int indexOfServSep = serviceName.indexOf(';');
		if (-1 == indexOfServSep) {
			levelStr = (String) m_serviceLevelMap.get(serviceName);
		} else {
			StringBuffer serviceBuf = new StringBuffer(serviceName);
			Level log4jLevel = Level.OFF;
			while (-1 != indexOfServSep) {
				levelStrTmp = (String) m_serviceLevelMap.get(serviceBuf.substring(0, indexOfServSep));
				Level curLog4jLevel = convertIPFBeLevelToLog4jLevel(levelStr);
				if (curLog4jLevel.isGreaterOrEqual (log4jLevel)) {
					log4jLevel = curLog4jLevel;
					levelStr = levelStrTmp;
				}
				serviceBuf = serviceBuf.delete(0, indexOfServSep+1);
				indexOfServSep = serviceBuf.toString().indexOf(';');
			}
			// update the last part after the last ';'
			Level curLog4jLevel = convertIPFBeLevelToLog4jLevel((String) m_serviceLevelMap.get(serviceBuf.toString()));
			if (curLog4jLevel.isGreaterOrEqual (log4jLevel)) {
				log4jLevel = curLog4jLevel;
				levelStr = levelStrTmp;
			}
		}

		return levelStr;
	}

	/**
	 * Applies stored service levels to the Audit loggers in two passes. First, each service's
	 * level goes to loggers named after the service, and its request loggers are set. Second, each
	 * component shared by several services gets the most verbose of their levels: starting from
	 * OFF, any lower level replaces the current one. Example: as at Minimal and ds at Trace give
	 * FATAL, then DEBUG, so the component's loggers get DEBUG.
	 */
	private static void updateServiceLoggers() {
		Collection services = m_serviceLevelMap.keySet();
		Iterator servIter = services.iterator();
		Logger tmpAuditLog = null;
		String serviceLogger = "";

		while (servIter.hasNext()) {
			serviceLogger = (String) servIter.next();
			updateLoggers(serviceLogger, convertIPFBeLevelToLog4jLevel((String)m_serviceLevelMap.get(serviceLogger)));
			// now set the request loggers of the service
			updateRequestLoggers(serviceLogger);
		}

		Collection components = m_compServiceMap.keySet();
		Iterator compIter = components.iterator();
		StringBuffer sharedComp = new StringBuffer(16);
		String compStr = null;
		int aIndex = 0;

		while (compIter.hasNext()) {
			compStr = (String) compIter.next();
			// compStr is the component name to be loggered upon
			sharedComp.delete(0, sharedComp.length());
			// if there are multiple services, get the most verbose one
			sharedComp.append(m_compServiceMap.get(compStr));
			// Components mapped to a single service are skipped in this second pass.
			if (-1 == sharedComp.toString().indexOf (';')) {
				// nothing needs to be done if only one service applies
				continue;
			}
			Level aLev = Level.OFF;
			while (sharedComp.length() > 0) {
				// The last segment has no semicolon, so its end is the buffer length. Deleting
				// aIndex+1 characters then empties the buffer and ends the loop.
				aIndex = sharedComp.toString().indexOf(';');
				if (-1 == aIndex) {
					aIndex = sharedComp.length();
				}
				String aStrLev = (String) m_serviceLevelMap.get(sharedComp.substring(0, aIndex));
				if (aLev.isGreaterOrEqual (convertIPFBeLevelToLog4jLevel(aStrLev))) {
					aLev = convertIPFBeLevelToLog4jLevel(aStrLev);
				}
				sharedComp.delete(0, aIndex+1);
			}
			updateLoggers(compStr, aLev);
		}
	}
	
	// merge the services of compRoot's java process node into startupJavaRoot
	private static void mergeDocs(Element startupJavaRoot, Element compRoot) {
		// Only the first process element whose id equals java, ignoring case, is used. Its service
		// elements are detached before being added, since a dom4j node can have only one parent.
		if (compRoot == null) {
			LogIPFLog.debug("LogIPFConfigure:mergeDocs -- the compRoot is null, return.");
			return;
		}
		
		List javaProc = compRoot.elements("process");
		if (javaProc != null) {
			for (int i = 0; i < javaProc.size() ; i++) {
				Element javaNode = (Element) javaProc.get(i);
				if (javaNode != null && javaNode.attribute("id") != null) {
					String procId = javaNode.attribute("id").getStringValue();
					if (procId != null && (procId.compareToIgnoreCase("java") == 0)) {
						// the only focus is the java proc node
						// find its service node and deatch from the current doc
						// attach it to the startupJavaRoot.
						List services = javaNode.elements("service");
						if (services != null) {
							for (int j = 0; j < services.size(); j++) {
								Element servNode = (Element) services.get(j);
								if (servNode != null ) {
									servNode.detach();
									startupJavaRoot.add(servNode);
								}
							}
						}
						return;
					}
				}
			}
		}
		return;
	}
		
	
	
	// Merge the ipfstartup under configuration/logging into a base startup doc
	private static void mergeStartup(String pathConfig, Element startupJavaRoot) throws Exception {
		// Does nothing when the base document has no java process node or the directory is
		// missing. Each XML file from the directory is read with external general entities
		// disabled and merged in turn; a file that fails is logged and skipped.
		if (startupJavaRoot == null ) {
			LogIPFLog.debug("LogIPFConfigure:mergeStartup - the base startup java process node is null. Skip the merge.");
			return;
		}
		File configDir = new File(pathConfig);
		if (!configDir.exists()) {
			LogIPFLog.debug("LogIPFConfigure:mergeStartup - The configuration path 'configuration/logging' doesn't exist. Skip the merging part.");
			return;
		}
		
		ArrayList startupFiles = LogIPFUtils.getXmlFiles(configDir);
		
		for (int i = 0; i < startupFiles.size(); i++) {
			File sStartuptFile = (File)startupFiles.get(i);
			try {
				SAXReader reader= new SAXReader();
				reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
				Document doc = reader.read(sStartuptFile.getCanonicalPath());
				Element compRootElement = doc.getRootElement();
				mergeDocs(startupJavaRoot, compRootElement);
			} catch (Exception e) {
				// if failed to load the doc, log it and continue to the next file.
				LogIPFLog.warn("LogIPFConfigure:mergeStartup - The extension ipfstartup doc (" + sStartuptFile.getCanonicalPath()  + " ) failed to load, continue to next file.",e );
			} 
		}

	}

	/**
	 * Reads the main startup file, finds its first process element with id java, merges the
	 * services from the extra files into that node, and then builds the component and service maps
	 * from it. Merging must come first so parseIPFStartup sees the added services. A file without
	 * a java process node gets the built-in default maps instead. Errors are logged and rethrown
	 * to the static initializer.
	 */
	private static void doStartup(String filename, String pathConfig) throws Exception {
		try {
			SAXReader reader= new SAXReader();
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			Document doc = reader.read(filename);
			Element rootElement = doc.getRootElement();
			if (rootElement == null) {
				LogIPFLog.error("LogIPFConfigure:doStartup - The file "+filename+" is not a valid xml file."); 
				throw new CCLConfigurationException(9);
			}
			// fetch the java node
			List javaProc = rootElement.elements("process");
			Element javaProcRoot = null;
			if (javaProc != null) {
				for (int i = 0; i < javaProc.size() ; i++) {
					Element javaNode = (Element) javaProc.get(i);
					if (javaNode != null && javaNode.attribute("id") != null) {
						String procId = javaNode.attribute("id").getStringValue();
						if (procId != null && (procId.compareToIgnoreCase("java") == 0)) {
							javaProcRoot = javaNode;
							break;
						}
					}
				}
			}
			mergeStartup(pathConfig, javaProcRoot);
			parseIPFStartup(javaProcRoot);
		} catch (IOException ex) {
			LogIPFLog.error("LogIPFConfiguration::doStartup() - Could not open [" + filename + "].", ex);
			throw ex;
		} catch (Exception ex) {
			LogIPFLog.error("LogIPFConfiguration::doStartup() - exception: ", ex);
			throw ex;
		}
	}
	
	/**
	 * Records each service id with the starting level Minimal and maps each component id to its
	 * service. A component listed under several services collects them in document order, joined
	 * by a semicolon: listed under a then b, it maps to a;b. With a null node, a fixed default
	 * table is loaded instead.
	 */
	private static void parseIPFStartup(Element javaProcRootElement) throws Exception{
		if (javaProcRootElement != null) {
			LogIPFLog.debug("LogIPFConfigure:parseIPFStartup - parse the java process node into m_compServiceMap. "); 
			List services = javaProcRootElement.elements("service");
            int length = services.size();
            for (int loop = 0; loop < length; loop++) {
            	Element serviceNode = (Element)services.get(loop);
            	if (serviceNode != null) {
            		String serviceName = serviceNode.attribute("id").getStringValue();
            		// Every service starts at Minimal until iniRuntimeBering reads its configured
            		// level.
            		m_serviceLevelMap.put(serviceName,"Minimal");
            		List compList = serviceNode.elements("component");
            		int noOfComp = compList.size();
            		for (int loop1 = 0; loop1 < noOfComp; loop1++) {
	            		Element compNode = (Element) compList.get(loop1);
	            		if (compNode != null) {
	            			String compName = compNode.attribute("id").getStringValue();
	            			if ( true ==  m_compServiceMap.containsKey(compName))
	            			{
	            				// if the component is shared by several services, set the value as service1;service2;...
	            				String oldValue = (String)m_compServiceMap.get(compName);
	            				m_compServiceMap.remove(compName);
	            				m_compServiceMap.put(compName, oldValue + ";" + serviceName);
	            			} else {
	            				m_compServiceMap.put(compName, serviceName);
	            			}
	            		}
            		}
            	}
            }
		} else {
				LogIPFLog.debug("LogIPFConfigure:parseIPFStartup - the java proc node is null, put the default values into m_compServiceMap. ");
				// default component to service mapping
				m_compServiceMap.put("ASV", "as");
				m_compServiceMap.put("JSM", "as;ds;js;ms;ems");
				m_compServiceMap.put("DLS", "ds");
				m_compServiceMap.put("JS", "js");
				m_compServiceMap.put("MS", "ms");
				m_compServiceMap.put("EMS", "ems");
				m_compServiceMap.put("XTS", "ps");
				m_compServiceMap.put("VIEWER", "ps");
				m_compServiceMap.put("VALIDATOR", "ps");
				m_compServiceMap.put("BUX", "ps");
				m_compServiceMap.put("LOGSV", "ls");
				m_compServiceMap.put("CM", "cms");
				m_compServiceMap.put("JCAM", "cms");
				m_compServiceMap.put("CAM", "cms");
				m_compServiceMap.put("JCAMCRYPTO", "cms");
				m_compServiceMap.put("AAA", "cms");
				m_compServiceMap.put("RSPECUPGRADE", "cms");
				m_compServiceMap.put("DISP", "dispatcher");
				m_compServiceMap.put("dispatcher", "dispatcher");
				m_compServiceMap.put("CAF", "dispatcher");
				m_compServiceMap.put("MTE", "mms");
				m_compServiceMap.put("CMM", "mms");
				m_compServiceMap.put("MMPDFS", "mms");
				m_compServiceMap.put("DIS", "dis");
				m_compServiceMap.put("CCS", "rds");
				m_compServiceMap.put("IDS", "ids");
				m_compServiceMap.put("CSN", "ids;ius;iss");
				m_compServiceMap.put("IUS", "ius");
				m_compServiceMap.put("ISS", "iss");
				m_compServiceMap.put("MOB", "mbs");
				m_compServiceMap.put("DMS", "dms");
				m_compServiceMap.put("MIS", "mis");
				m_compServiceMap.put("MIGDEPLOY", "mis");
				m_compServiceMap.put("MIGRSVP", "mis");
				m_compServiceMap.put("MDSRV", "mds");
				m_compServiceMap.put("PDS", "pds");
				m_compServiceMap.put("PPS", "pps");
				m_compServiceMap.put("HTS", "hts");
				m_compServiceMap.put("ANS", "ans");

				// make sure there is an entry for service level
				m_serviceLevelMap.put("as", "Minimal");
				m_serviceLevelMap.put("cms", "Minimal");
				m_serviceLevelMap.put("dispatcher", "Minimal");
				m_serviceLevelMap.put("ds", "Minimal");
				m_serviceLevelMap.put("ems", "Minimal");
				m_serviceLevelMap.put("js", "Minimal");
				m_serviceLevelMap.put("ms", "Minimal");
				m_serviceLevelMap.put("mms", "Minimal");
				m_serviceLevelMap.put("dis", "Minimal");
				m_serviceLevelMap.put("ps", "Minimal");
				m_serviceLevelMap.put("rds", "Minimal");
				m_serviceLevelMap.put("ids", "Minimal");
				m_serviceLevelMap.put("ius", "Minimal");
				m_serviceLevelMap.put("iss", "Minimal");
				m_serviceLevelMap.put("mbs", "Minimal");
				m_serviceLevelMap.put("dms", "Minimal");
				m_serviceLevelMap.put("mis", "Minimal");
				m_serviceLevelMap.put("mds", "Minimal");
				m_serviceLevelMap.put("pds", "Minimal");
				m_serviceLevelMap.put("pps", "Minimal");
				m_serviceLevelMap.put("hts", "Minimal");
				m_serviceLevelMap.put("ans", "Minimal");
				m_serviceLevelMap.put("qs", "Minimal");
		}
	}
}
