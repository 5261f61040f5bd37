/*
 * Runs an external helper program to start, stop, install, uninstall, query and test bootstrap
 * services, and keeps the shared static state about the configured bootstrap service (CBS): its
 * registered name and service class, its cached running flag and the list of services that need a
 * restart. Each operation builds an argument array in resolveArguments from a platform-specific
 * template, taken from a preference override or from the built-in table. It then passes the array
 * to executeExternalProcess, which polls the child's exit value while collecting its stdout and
 * stderr into two shared buffers. A nonzero exit becomes a ServiceManagerException that carries
 * the captured stderr. A background CheckStatusThread sends status messages to the registered
 * listeners at intervals, and each helper-driven operation pauses it before running and resumes it
 * afterwards.
 */
package com.norbevia.crconfig.data.service;

import com.norbevia.cclcfgapi.CCLConfigurationFactory;
import com.norbevia.cclcfgapi.ICCLConfiguration;
import com.norbevia.crconfig.CnfgLog;
import com.norbevia.crconfig.CnfgPreferences;
import com.norbevia.crconfig.CnfgResource;
import com.norbevia.crconfig.CnfgUtils;
import com.norbevia.crconfig.ResourceIdentifiers;
import com.norbevia.crconfig.data.DataManager;
import com.norbevia.crconfig.data.DataManagerException;
import com.norbevia.crconfig.data.Folder;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * Every member is static, so all callers share one copy of the service state, the output buffers
 * and the status thread.
 */
public class ServiceManager {
	
	/**
	 * registered BootstrapService name
	 */
	private static String m_sCBSRegName = null;
	/**
	 * the class of the CBS 
	 */
	private static String m_sCBSServiceClass = "";
	/**
	 * is running flag for CBS
	 */
	private static Boolean m_isRunning = null;
	/**
	 * thread checking for running status
	 */
	private static CheckStatusThread m_runThread = null;
	/**
	 * listeners to check service status
	 */
	private static ArrayList m_smListeners = new ArrayList();
	/**
	 * this instance is running on a windows platform or not
	 */
	private static boolean m_windows = false;

	/**
	 * List to save the services that need restart
	 */
	private static ArrayList m_lRestartServices = new ArrayList();

	/**
	 * Relative path that DataManager resolves; install and uninstall use it as the reg file when
	 * no folder is passed.
	 */
	public static final String COGCONFIG_REG_FILE = "../configuration/cogconfig_reg.txt";
    /**
     * ServletGateway
     */
    public static final String SERVELET_GATEWAY_LOGFILE = "../logs/servletGW_";
    public static final String SERVELET_GATEWAY_TYPE = "ServletGateway";
    /**
     * Output captured from the stdout and stderr streams of the helper process.
     */
    private static StringBuffer m_inputMsg = new StringBuffer();
    /**
     * Cleared at the start of each helper run, so createError, testCBS and isDuplicateService must
     * read it before the next run begins.
     */
    private static StringBuffer m_errorMsg = new StringBuffer();

    /**
     * Key is "Service_" + operation + suffix, e.g. "Service_stop_unix"; each value holds only the
     * middle arguments, because resolveArguments adds the process-name slot in front and the
     * java-home slot at the end.
     */
    private static final Map m_DefaultArgumentsTable;

    /**
     * Polling cap for most helper runs (preference "ServiceMaxTries", default 1200); start(folder)
     * and testCBS also pass it on as the time-limit value.
     */
    private static Integer m_maxTries		 = null;
	/**
	 * Interval in milliseconds to allow before checking the results of an
	 * external process.
	 */
			    	 private static Integer m_waitInterval 	 = null;

	/**
	 * Polling cap for the configuration test only (preference "TestCBSMaxTries", default 100);
	 * with the 500 ms default that allows about 50 seconds with no output.
	 */
	private static Integer m_testCBSMaxTries = null;

	/**
	 * Time period (in seconds) to allow for service start/stop before
	 * throwing a timeout error.
	 */
    private static int m_lTimeOut = 0;
	
    /**
     * Application name (including path) of the helper CLI.
     */
    private static String m_processName;

	/**
	 * Bin directory to which the service is installed (including path)
	 */
	private static String m_sBinDir = null;
    
	/**
	 * "_win" or "_unix", set in the static block; appended to operation names to form both the
	 * preference key and the table key.
	 */
	private static String m_sOpSuffix;
	
	/**
	 * Cache for hasOtherServicesInstalled; the field is private and nothing in this class sets it
	 * back to null once it is computed.
	 */
	private static Boolean m_hasOtherServicesInstalled = null;

    /**
     * The default port of new created bootstrap service. 
     */
    public static final int DEFAULT_PORT = 9300;

    /**
     * Helper exit codes; only CBS_SUCCESS (0) counts as success, and CBS_FAILED is the value that
     * checkServiceStatus uses when it cannot or does not run the helper.
     */
    private static final int CBS_FAILED 				= -1;
    private static final int CBS_SUCCESS 				= 0;
    private static final int CBS_AUTOMATIC 				= 2;
    private static final int CBS_MANUAL 				= 3;
    private static final int CBS_DISABLED 				= 4;
    
    /**
     * Each operation name is used three ways: as the "-<op>" flag in templates, inside table and
     * preference keys, and as the lookup key in m_errCmd.
     */
    private static final String OP_START 				= "start";
    private static final String OP_STOP					= "stop";
    private static final String OP_ISRUNNING			= "isrunning";
    private static final String OP_INSTALL 				= "install";
    private static final String OP_UNINSTALL 			= "uninstall";
    private static final String OP_ISREGISTERED			= "isregistered";
    private static final String OP_CBS_CNFGTEST 		= "cbs_cnfgtest";    
    
    /**
     * Substituted for %TIME_OUT% and %POLLING_NUMBER% when the computed value is 0.
     */
    private static final String DEFAULT_WAIT_INTERVAL 	= "120";
    
    /**
     * Placeholders that resolveArguments searches for in each argument and replaces with runtime
     * values.
     */
    private static final String SERVICE_NAME 				= "%SERVICE_NAME%";
    
    /**
     * The service class is a unique key that identifies the BTSV folder. 
     */
    private static final String SERVICE_CLASS 				= "%SERVICE_CLASS%";
    
    /**
     * Replaced with a localized description message taken in the JVM's initial locale.
     */
    private static final String SERVICE_DESCRIPTION 	= "%SERVICE_DESCRIPTION%";
    /**
     * Replaced with "a" when the service should start automatically and with "m" otherwise, giving
     * "-ia" or "-im".
     */
    private static final String SERVICE_TYPE 			= "%SERVICE_TYPE%";
    /**
     * Replaced with getBinDirectory(); only the unix templates use it.
     */
    private static final String INSTALL_ROOT 			= "%INSTALL_ROOT%";
    private static final String TIME_OUT 				= "%TIME_OUT%";
    /**
     * Gets the same value as %TIME_OUT%, while %POLLING_INTERVAL% is fixed at "1".
     */
    private static final String POLLING_NUMBER 			= "%POLLING_NUMBER%";
    private static final String POLLING_INTERVAL 		= "%POLLING_INTERVAL%";    
    /**
     * Replaced with the resolved test config and log-config file paths; only the cbs_cnfgtest
     * templates use them.
     */
    private static final String TEST_CONFIG_FILE 		= "%TEST_CONFIG_FILE%";
    private static final String TEST_LOGCONFIG_FILE 	= "%TEST_LOGCONFIG_FILE%";

    /**
     * Default polling settings for the helper process
     */
    private static final String SERVICE_WAIT_INTERVAL 	= "500";	    
    /**
     * Preference defaults are kept as strings because getProperty converts them to Integer.class.
     */
    private static final String SERVICE_MAX_TRIES 	 	= "1200";
    private static final String TEST_CBS_MAX_TRIES 	 	= "100";
    

	/**
	 * Default location for the JDK - it is not just jre.
	 * The value will be cached for future operations on services.
	 */
	private static String m_serviceJavaHome = null;

    
    static {
		// Picks the template suffix once, based on the platform the configuration tool itself runs
		// on.
		if (CnfgUtils.isWindowsPlatform()) {
			m_windows = true;
			m_sOpSuffix = "_win";
		} else {
			m_windows = false;
			m_sOpSuffix = "_unix";
		}
		
		// The table is filled only here and only read afterwards, by resolveArguments.
		m_DefaultArgumentsTable = new Hashtable();
		
		// Windows templates identify the service by name and service class and pass a time limit
		// in seconds.
		m_DefaultArgumentsTable.put("Service" + '_' + OP_START + "_win", 
				new String[]{ 
				"-" + OP_START, 
				"-name=" + SERVICE_NAME ,
				"-timeLimitSec=" + TIME_OUT,
				"-serviceClass=" + SERVICE_CLASS
				} );
		m_DefaultArgumentsTable.put("Service" + '_' + OP_STOP + "_win", 
				new String[]{ 
				"-" + OP_STOP, 
				"-name=" + SERVICE_NAME ,
				"-timeLimitSec=" + TIME_OUT,
				"-serviceClass=" + SERVICE_CLASS
				} );
		// The install flag is joined to the start type, so the helper receives "-ia" or "-im";
		// install and uninstall templates exist only for Windows.
		m_DefaultArgumentsTable.put("Service" + '_' + OP_INSTALL + "_win", 
				new String[]{  
				"-i" + SERVICE_TYPE,
				"-name=" + SERVICE_NAME,
				"-description=" + SERVICE_DESCRIPTION,
				"-serviceClass=" + SERVICE_CLASS
				}   );
		m_DefaultArgumentsTable.put("Service" + '_' + OP_UNINSTALL + "_win", 
				new String[]{ 
				"-u",
				"-name=" + SERVICE_NAME,
				"-serviceClass=" + SERVICE_CLASS
				}   );
		m_DefaultArgumentsTable.put("Service" + '_' + OP_ISRUNNING + "_win", 
				new String[]{
				"-" + OP_ISRUNNING,
				"-name=" + SERVICE_NAME,
				"-serviceClass=" + SERVICE_CLASS
				}   );
		m_DefaultArgumentsTable.put("Service" + '_' + OP_ISREGISTERED + "_win", 
				new String[]{
				"-" + OP_ISREGISTERED,
				"-name=" + SERVICE_NAME, 
				"-serviceClass=" + SERVICE_CLASS
				}   );
		// The test run always uses the fixed name "cbs_cnfgtest" rather than a registered service
		// name, and it points at separate test config and log-config files.
		m_DefaultArgumentsTable.put("Service" + '_' + OP_CBS_CNFGTEST + "_win", 
				new String[]{  
				"-d", 
				"-config="		+ TEST_CONFIG_FILE,
				"-logconfig=" 	+ TEST_LOGCONFIG_FILE,
				"-name="		+ OP_CBS_CNFGTEST,
				"-timeLimitSec=" + TIME_OUT,
				"-serviceClass=" + SERVICE_CLASS
				}   );
		// Unix templates identify the service by install root and service class, and they express
		// the wait as a number of one-second polls.
		m_DefaultArgumentsTable.put("Service" + '_' + OP_START + "_unix", 
				new String[]{ 
				"-" + OP_START, 
				"-install_root=" + INSTALL_ROOT,
				"-testReadyTries=" + POLLING_NUMBER,
				"-testReadyInterval=" + POLLING_INTERVAL, 
				"-serviceClass=" + SERVICE_CLASS
				} );
		m_DefaultArgumentsTable.put("Service" + '_' + OP_STOP + "_unix", 
				new String[]{ 
				"-" + OP_STOP,
				"-install_root=" + INSTALL_ROOT,
				"-testDeadTries=" + POLLING_NUMBER,
				"-testDeadInterval=" + POLLING_INTERVAL, 
				"-serviceClass=" + SERVICE_CLASS
				} );
		m_DefaultArgumentsTable.put("Service" + '_' + OP_ISRUNNING + "_unix", 
				new String[]{
				"-" + OP_ISRUNNING,
				"-install_root=" + INSTALL_ROOT, 
				"-serviceClass=" + SERVICE_CLASS
				}   );
		m_DefaultArgumentsTable.put("Service" + '_' + OP_CBS_CNFGTEST + "_unix", 
				new String[]{  
				"-d", 
				"-config="				+ TEST_CONFIG_FILE,
				"-logconfig=" 			+ TEST_LOGCONFIG_FILE,
				"-install_root="		+ INSTALL_ROOT,
				"-testReadyTries="		+ POLLING_NUMBER,
				"-testReadyInterval="	+ POLLING_INTERVAL,
				"-serviceClass=" + SERVICE_CLASS
				}   );
		
		// Preferences override the polling defaults; values come back as Integer because
		// Integer.class is requested.
		m_waitInterval = (Integer) CnfgPreferences.getInstance().getProperty("ServiceWaitInterval", 
																		SERVICE_WAIT_INTERVAL, Integer.class);

	    m_maxTries = (Integer) CnfgPreferences.getInstance().getProperty("ServiceMaxTries", 
																SERVICE_MAX_TRIES, Integer.class);

		/*
		 * Convert the total wait (interval in milliseconds times tries) to seconds.
		 */
		m_lTimeOut = (m_waitInterval.intValue()*m_maxTries.intValue())/1000;
		
		// Preference "ServiceName" names the helper executable, resolved to an effective path once
		// when the class loads.
		m_processName = CCLConfigurationFactory.getInstance().resolveEffectivePath(((String) CnfgPreferences
				.getInstance()
				.getProperty("ServiceName", "./cogbootstrapservice",
						String.class)));
		
		m_testCBSMaxTries = (Integer)CnfgPreferences.getInstance().getProperty("TestCBSMaxTries", TEST_CBS_MAX_TRIES, Integer.class);
	}

    /**
     * Callbacks may throw InterruptedException, which stops fireServiceStatusChecking from
     * notifying later listeners and, on the status thread, ends that thread.
     */
    public interface ServiceManagerListener  {
        public void serviceStatusChecking(String msg) throws InterruptedException;
    }
	
	/**
	 * An array of string arrays containing resource messages used by routines
	 * than involve service operations
	 */
	final static String m_errCmd[][] = { 
		{ OP_START, 		"CFG_ERR_START_FAILED" },
		{ OP_STOP, 			"CFG_ERR_STOP_FAILED" },
		{ OP_INSTALL, 		"CFG_ERR_INSTALL_FAILED" },
		{ OP_UNINSTALL, 	"CFG_ERR_UNINSTALL_FAILED" },
		{ OP_ISRUNNING, 	"CFG_ERR_ISRUNNING_FAILED" },
		{ OP_CBS_CNFGTEST, 	"CFG_ERR_CBS_CNFGTEST" }
	};

	/**
	 * Starts paused, and polling begins only after resumePolling; the two volatile flags let other
	 * threads pause, resume or stop it without locking.
	 */
	static class CheckStatusThread extends Thread {
		volatile boolean m_bPaused = true;
		volatile boolean m_bKeepRunning = true;

		/**
		 * While unpaused and something exists to check, one cycle sends a "checking" message,
		 * waits 5 s, clears it with "", then sleeps 10 s, about 15 s in all; while paused it only
		 * sleeps 10 s per loop.
		 */
		public void run() {
			for (;;) {
				yield();
				// Checked once per loop, so stopPolling alone takes effect only after the current
				// sleep ends; stopCheckServiceStatus therefore also interrupts the thread.
				if (this.isInterrupted() || !m_bKeepRunning) {
					return;
				}

				try {
					if (!m_bPaused && (null != m_sCBSRegName || hasOtherServicesInstalled())) {
				        // When other services exist, the generic message wins over the
				        // CBS-specific one.
				        if (hasOtherServicesInstalled()) {
							  fireServiceStatusChecking(CnfgResource.getMessage("Message.silent.isrunning2"));
						} 
				        else if (null != m_sCBSRegName) {
				        	Object[] args = new Object[]{m_sCBSRegName};
							fireServiceStatusChecking(CnfgResource.getMessage("Message.silent.isrunning", args));
						}
						sleep(5000);
						fireServiceStatusChecking("");
					}
					sleep(10000);
				} catch (InterruptedException e) {
					return;
				}
			}
		}

		/**
		 * Runs on the caller's thread, not the status thread: it sets the flag and then clears any
		 * displayed message by sending "" to the listeners.
		 */
		public void pausePolling() {
			m_bPaused = true;
			try {
				fireServiceStatusChecking("");
			} catch (InterruptedException e) {
				if (CnfgLog.isDebugEnabled())
					CnfgLog.debug(e);
			}
		}

		public void resumePolling() {
			m_bPaused = false;
		}

		public void stopPolling() {
			m_bKeepRunning = false;
		}
	};
	
	/**
	 * Get the CBS Registered name
	 * @return
	 */
	public static String getCBSRegName() {
		return m_sCBSRegName;
	}
	
	/**
	 * Rebuilds the CBS name and class from the service folders. Each bootstrap folder's registered
	 * name is cleared and its configured name is set to its new name. The CBS fields come from
	 * whichever folder reports isThisCBS, and if none does they stay null and empty.
	 */
	public static void resetName() {
		m_sCBSRegName = null;
		m_sCBSServiceClass = "";
        List lServices = DataManager.getInstance().getServiceFolders(true);
        for (int i=0; i<lServices.size(); i++) {
        	ServiceFolder srvFolder = (ServiceFolder) lServices.get(i);
        	if (srvFolder instanceof BootstrapServiceFolder) { 
	        	BootstrapServiceFolder btsvSrvFolder = (BootstrapServiceFolder) srvFolder;
	        	btsvSrvFolder.setRegServiceName(null);
	        	btsvSrvFolder.setCnfgServiceName(btsvSrvFolder.getNewServiceName());
	        	if(btsvSrvFolder.isThisCBS()) {
		        	m_sCBSRegName = btsvSrvFolder.getRegServiceName();
		        	m_sCBSServiceClass = btsvSrvFolder.getServiceClass();
	        	}
        	}
        }
	}
	
	/**
	 * With a folder, the CBS fields change only when that folder is the CBS; with no folder, the
	 * name is treated as the CBS name and the class is reset to empty.
	 */
	public static void setRegServiceName(String name, BootstrapServiceFolder srvFolder) {
		if (srvFolder != null) {
			srvFolder.setRegServiceName(name);
			if(srvFolder.isThisCBS()) {
				m_sCBSRegName = name;
				m_sCBSServiceClass = srvFolder.getServiceClass();
			}
		} else {
			m_sCBSRegName = name;
			m_sCBSServiceClass = "";
		}
	}
	
	/**
	 * Is there any service that need restart
	 * 
	 * @return
	 */
	public static boolean isDirty() {
		// True only when the list exists and holds at least one entry.
		return ((null != m_lRestartServices) && (m_lRestartServices.size() > 0));
	}
	
	/**
	 * Stores the caller's list itself, so later removals through removeFromRestartServicesList
	 * also change the caller's list.
	 */
	public static void setDirty(ArrayList lRestartServices) {
		m_lRestartServices = lRestartServices;
	}
	
	/**
	 * Get the list of services that need restart
	 * @return
	 */
	public static ArrayList getRestartServices() {
		return m_lRestartServices;
	}
	
	/**
	 * Remove one service from the restart list
	 * @param sName
	 */
	public static void removeFromRestartServicesList(String sName) {
		// Entries are removed by equals(), and only the first match; start() passes either the
		// folder name or "CBS".
		if(m_lRestartServices != null) {
			if(m_lRestartServices.size() > 0) {
				m_lRestartServices.remove(sName);
			}
		}
	}
	
	/**
	 * Reset the status of  ISRunning
	 */
	public static void resetIsRunning() {
		// Clears both the cached flag here and the CBS folder's own flag, so the next isRunning()
		// asks the folder again.
		m_isRunning = null;
	    ServiceFolder cbsFolder = (ServiceFolder)DataManager.getInstance().getCBS();
	    if (cbsFolder != null) {
	    	cbsFolder.resetIsRunning();
	    }
	}
	
	/**
	 * Overload for operations that pass no extra arguments.
	 */
	private static String[] resolveArguments(String sOperation, String sServiceName, boolean bIsAutoStart, Integer iTimeOut, String sServiceClass) throws ServiceManagerException {
		return resolveArguments(sOperation, sServiceName, bIsAutoStart, iTimeOut, null, sServiceClass);
	}
	/**
	 * Resolves the argument list to pass to the helper application.
	 */
	private static String[] resolveArguments(String sOperation, String sServiceName, boolean bIsAutoStart, Integer iTimeOut, ArrayList additionArgList, String sServiceClass) throws ServiceManagerException {
				
		// Final layout is [process name, template arguments..., extra arguments...,
		// -java_home=...]; slot 0 stays empty here and executeExternalProcess fills it.
		String[] args = null;
		// For example, OP_START on Windows gives the key "Service_start_win", which is used both
		// for the preference override and for the built-in table.
		String sArgsPropertyName = "Service_" + sOperation + m_sOpSuffix;
		// An override preference replaces the built-in template entirely, and any extra arguments
		// are then ignored.
		String overrideArgs = (String)CnfgPreferences.getInstance().getProperty  ( sArgsPropertyName, String.class );
		if ( null == overrideArgs )  {
			String[] argsTemps = (String[])m_DefaultArgumentsTable.get(sArgsPropertyName);
			if (additionArgList == null) {
				args = new String[argsTemps.length+2];
				System.arraycopy(argsTemps, 0, args, 1, argsTemps.length);
			} else { 
				// For example, a 4-argument template with 2 extra arguments gives length 8: the
				// process name, the 4 template arguments, the 2 extras, then java home.
				args = new String[argsTemps.length + additionArgList.size() + 2];
				System.arraycopy(argsTemps, 0, args, 1, argsTemps.length);
				System.arraycopy(additionArgList.toArray(), 0, args, argsTemps.length+1, additionArgList.size());
			}
		} else  {
			// StringTokenizer splits on whitespace only, so a single override argument cannot
			// contain a space.
			StringTokenizer tokens = new StringTokenizer  ( overrideArgs );
			int numTokens = tokens.countTokens();
			// slot 0 holds the process name, the last slot the java home
			args = new String[numTokens + 2];
			for ( int iTokens = 1 ; iTokens <= numTokens ; iTokens++ ) {
				args[iTokens] = tokens.nextToken();
			}
		}
				
		if ( (null == args) || (0 == args.length) ) {
			throw new ServiceManagerException ("Couldn't find argument template for service operation: " + sOperation );
		}  else {
			// Covers every slot except the first and last. Each argument is searched once for each
			// placeholder, and only the first occurrence of a placeholder is replaced.
			for ( int i = 1; i < ( args.length - 1 ); i++ ) {
				StringBuffer sbArgBuffer = new StringBuffer ( args[i] );
				int index = args[i].indexOf ( SERVICE_NAME );
				if ( -1 != index ) {
					sbArgBuffer.replace ( index, ( index + SERVICE_NAME.length() ), sServiceName );
				}
				index = args[i].indexOf ( SERVICE_DESCRIPTION );
				if ( -1 != index ) {
					sbArgBuffer.replace ( index, ( index + SERVICE_DESCRIPTION.length() ), CnfgResource.getMessage("Message.service.description", CnfgResource.getJVMInitialLocale()) );
				}
				index = args[i].indexOf ( SERVICE_TYPE );
				if ( -1 != index ) {
					sbArgBuffer.replace ( index, ( index + SERVICE_TYPE.length() ), bIsAutoStart?"a":"m" );
				}
				index = args[i].indexOf ( SERVICE_CLASS );
				if ( -1 != index ) {
					sbArgBuffer.replace ( index, ( index + SERVICE_CLASS.length() ), sServiceClass);
				}				
				index = args[i].indexOf ( INSTALL_ROOT );
				if ( -1 != index ) {
					sbArgBuffer.replace ( index, ( index + INSTALL_ROOT.length() ), getBinDirectory() );
				}
				index = args[i].indexOf ( TIME_OUT );
				if ( -1 != index ) {
					// An explicit iTimeOut wins over m_lTimeOut. For example, stop() passes null
					// and gets -timeLimitSec=600 with the defaults, while start(folder) passes
					// m_maxTries and gets 1200.
					int timeOut = (iTimeOut != null) ? iTimeOut.intValue() : m_lTimeOut; 
					sbArgBuffer.replace ( index, ( index + TIME_OUT.length() ), 0==timeOut ? DEFAULT_WAIT_INTERVAL : String.valueOf(timeOut) );
				}
				index = args[i].indexOf ( POLLING_NUMBER );
				if ( -1 != index ) {
					// Uses the same value as the time limit, so together with the one-second
					// interval below the unix helper polls once per second for that many seconds.
					int iTries = (iTimeOut != null) ? iTimeOut.intValue() : m_lTimeOut; 
					sbArgBuffer.replace ( index, ( index + POLLING_NUMBER.length() ), 0==iTries ? DEFAULT_WAIT_INTERVAL : String.valueOf(iTries));
				}
				index = args[i].indexOf ( POLLING_INTERVAL );
				if (-1 != index) {
					sbArgBuffer.replace(index, (index + POLLING_INTERVAL.length()), "1");
				}
				index = args[i].indexOf ( TEST_CONFIG_FILE );
				if ( -1 != index ) {
					sbArgBuffer.replace ( index, ( index + TEST_CONFIG_FILE.length() ), getTestConfigFile() );
				}
				index = args[i].indexOf ( TEST_LOGCONFIG_FILE );
				if ( -1 != index ) {
					sbArgBuffer.replace ( index, ( index + TEST_LOGCONFIG_FILE.length() ), getTestLogConfigFile() );
				}
				args[i] = sbArgBuffer.toString();
			}
			
			// Always the last argument, whatever the template or override supplies.
			args[args.length - 1] = "-java_home=" + getServiceJavaHome();
			
			return args;
		}
	}

	/**
	 * If java.home has a parent with a jre directory, a bin/java(.exe) and a lib directory, that
	 * parent counts as a full JDK and is used; otherwise java.home is used as it is. For example,
	 * java.home "/opt/jdk/jre" gives "/opt/jdk/jre/.." and then the canonical "/opt/jdk".
	 */
	private static String getServiceJavaHome() {

		if (null == m_serviceJavaHome) {
			String curJavaHome = System.getProperty("java.home");
			if (CnfgLog.isDebugEnabled()) {
				CnfgLog.debug("ServiceManager::getServiceJavaHome() - System.getProperty('java.home') = " + curJavaHome);
			}
			String adjustedJavaHome = curJavaHome + File.separator + "..";
			File jreDir = new File(adjustedJavaHome + File.separator + "jre");
			File jdkexeFile;

			if (CnfgUtils.isWindowsPlatform()) {
				jdkexeFile = new File(adjustedJavaHome + File.separator + "bin" + File.separator + "java.exe");
			} else {
				jdkexeFile = new File(adjustedJavaHome + File.separator + "bin" + File.separator + "java");
			}

			File libDir = new File(adjustedJavaHome + File.separator + "lib");
			
			
			if (jreDir.exists() && jreDir.isDirectory() && 
				jdkexeFile.exists() && libDir.exists() && libDir.isDirectory()) {
				// we found JDK folder
				File file = new File(adjustedJavaHome);
				try {
					// If canonicalization fails, the path keeps its ".." form, which still names
					// the same directory.
					adjustedJavaHome = file.getCanonicalPath();
				} catch (IOException ioe)  {
				}

				m_serviceJavaHome = adjustedJavaHome;

				if (CnfgLog.isDebugEnabled()) {
					CnfgLog.debug("ServiceManager::getServiceJavaHome() - JDK folder was found, java home = " + adjustedJavaHome);
				}

			} else {
				// we are using JRE folder
				m_serviceJavaHome = curJavaHome;
				if (CnfgLog.isDebugEnabled()) {
					CnfgLog.debug("ServiceManager::getServiceJavaHome() - JDK folder was not found , java home = " + curJavaHome);
				}
			}
		}
		return m_serviceJavaHome;
	}

	/**
	 * Get the Bin directory from the install_root
	 * @return the Bin directory
	 */
	private static String getBinDirectory() {
		// Resolved at most once under the class lock; later calls return the cached path.
		if (null == m_sBinDir) {
			synchronized (ServiceManager.class) {
				if (null == m_sBinDir) {
					m_sBinDir = CCLConfigurationFactory.getInstance().resolveEffectivePath(".");
				}
			}
		}
		return m_sBinDir;
	}
	
	/**
	 * Get the full path of cbs_cnfgtest_*.xml
	 * @return the full path of cbs_cnfgtest_*.xml
	 */
	private static String getTestConfigFile() {
		// The ${platform} text is passed unchanged to resolveEffectivePath.
		String sTestCBSConfigFile = "./cbs_cnfgtest_${platform}.xml";
		Folder cbsFolder = DataManager.getInstance().getCBS();
		if (null != cbsFolder) {
			// When the CBS folder's templated parameter equals the one literal checked below, the
			// "_wlp_" variant of the test file is used instead.
			Object type = (Object)cbsFolder.getTemplatedParameter().getValue();
			if (type.equals("WebSphereLiberty")) {
				sTestCBSConfigFile = "./cbs_cnfgtest_wlp_${platform}.xml";
			}
		}		
		return CCLConfigurationFactory.getInstance().resolveEffectivePath(sTestCBSConfigFile);
	}

	/**
	 * Get the full path of cbs_cnfgtest_logconfig.xml
	 * @return the full path of cbs_cnfgtest_logconfig.xml
	 */
	private static String getTestLogConfigFile() {		
		return CCLConfigurationFactory.getInstance().resolveEffectivePath(
			"./cbs_cnfgtest_logconfig.xml");
	}
	
	/**
	 * Uses m_maxTries both as the polling cap and as the time-limit value placed in the arguments.
	 */
	public static void start(BootstrapServiceFolder btsvSrvFolder) throws ServiceManagerException {
		try {
			start(btsvSrvFolder, m_maxTries);
		}  catch (ServiceManagerException e) {
			throw e;
		}
	}

	/**
	 * Reads the name and class from the folder, or from the CBS fields when the folder is null.
	 * After a successful helper run it refreshes the folder's status. An InterruptedException from
	 * that refresh is logged and the method still goes on to update the restart list.
	 */
	public static void start(BootstrapServiceFolder  btsvSrvFolder, Integer iTimeOut) throws ServiceManagerException {
		try {
			String serviceName = btsvSrvFolder != null ? btsvSrvFolder.getRegServiceName() : m_sCBSRegName;
			String serviceClass = btsvSrvFolder != null ? btsvSrvFolder.getServiceClass() : m_sCBSServiceClass;			

			start(serviceName, iTimeOut, serviceClass);

			if (btsvSrvFolder != null) {
				btsvSrvFolder.checkServiceStatus();
			} else {
				Folder cbsFolder = (Folder)DataManager.getInstance().getCBS();
				if (cbsFolder != null)
					((ServiceFolder) cbsFolder).checkServiceStatus();
			}
		} catch (InterruptedException e) {
			 if (CnfgLog.isDebugEnabled())
				 CnfgLog.debug(e);
		}
        catch ( ServiceManagerException e ) {
			throw e;
		} 
        // The CBS and the null-folder case are both recorded as "CBS" in the restart list; any
        // other folder is recorded by getName(). A helper failure throws before this point, so the
        // entry stays.
        if (btsvSrvFolder != null && !btsvSrvFolder.isThisCBS()) {
			removeFromRestartServicesList(btsvSrvFolder.getName());
		} else {
			removeFromRestartServicesList("CBS");
		}
	}
	
    /**
     * iTimeOut serves as the polling cap and as the time limit inside the arguments, so it must
     * not be null here. The status thread is resumed on success, on failure and on interrupt.
     */
    public static void start(String sServiceName, Integer iTimeOut, String sServiceClass) throws ServiceManagerException {
        pauseCheckServiceStatus();
        try {
			int retVal = executeExternalProcess(
						OP_START,
						resolveArguments(
							OP_START, 
							sServiceName, 
							false,
							iTimeOut,
							sServiceClass), 
						iTimeOut);
			if (retVal != CBS_SUCCESS) {
			    throw createError(OP_START,retVal);
			} 
		} catch (InterruptedException e) {
			 if (CnfgLog.isDebugEnabled())
				 CnfgLog.debug(e);
		}
        catch ( ServiceManagerException e ) {
			resumeCheckServiceStatus();
			throw e;
		} 
        resumeCheckServiceStatus();
	}
    
    /**
     * Succeeds only when the helper exits with 0 and also writes nothing to stdout or stderr; any
     * output fails the test, and stderr is preferred in the message. The run uses kill mode, so a
     * child still alive when polling ends keeps retVal 0 and is judged only by its captured
     * output.
     */
    public static void testCBS(ArrayList additionArgList, String serviceClass) throws ServiceManagerException {
        pauseCheckServiceStatus();
        try {
			int retValTest = executeExternalProcess(
					OP_CBS_CNFGTEST,
					resolveArguments(
						OP_CBS_CNFGTEST, 
						m_sCBSRegName, 
						false,
						m_maxTries,
						additionArgList,
						serviceClass), 
					m_testCBSMaxTries,
					true);

			if (retValTest != CBS_SUCCESS) {
			    throw createError(OP_CBS_CNFGTEST, retValTest);
			} else {
				if(m_errorMsg.length() > 0 || m_inputMsg.length() > 0  ) {
					Object[] details = new Object[] {(m_errorMsg.length() > 0 ? m_errorMsg.toString() : m_inputMsg.toString())};
		            String sMsg = CnfgResource.getMessage("Message.testcbs.fail", details);
		            CnfgLog.error(sMsg);
		            throw new ServiceManagerException (sMsg);
				}
			}
		} catch (InterruptedException e) {
			 if (CnfgLog.isDebugEnabled())
				 CnfgLog.debug(e);
		}
        catch ( ServiceManagerException e ) {
			resumeCheckServiceStatus();
			throw e;
		} 
        resumeCheckServiceStatus();
	}
	
    
	/**
	 * Passes a null time limit, so %TIME_OUT% comes from m_lTimeOut, and m_maxTries caps the
	 * polling.
	 */
	public static void stop(String sServiceName, String sServiceClass) throws ServiceManagerException {
        pauseCheckServiceStatus();
        try {
			int retVal = executeExternalProcess(
						OP_STOP, 
						resolveArguments(
							OP_STOP, 
							sServiceName, 
							false,
							null,
							sServiceClass),
						m_maxTries);
			if (retVal != CBS_SUCCESS) {
			    throw createError(OP_STOP,retVal);
			} 
		} catch (InterruptedException e) {
			 if (CnfgLog.isDebugEnabled())
				 CnfgLog.debug(e);
		}
        catch ( ServiceManagerException e ) {
			resumeCheckServiceStatus();
			throw e;
		} 

        resumeCheckServiceStatus();
	}
	/**
	 * Like start(folder) but does not touch the restart list; a helper failure propagates before
	 * the status refresh.
	 */
	public static void stop(BootstrapServiceFolder btsvSrvFolder) throws ServiceManagerException {
		try {
			String serviceName = btsvSrvFolder != null ? btsvSrvFolder.getRegServiceName() : m_sCBSRegName;
			String serviceClass = btsvSrvFolder != null ? btsvSrvFolder.getServiceClass() : m_sCBSServiceClass;			

			stop(serviceName, serviceClass);
	
			if (btsvSrvFolder != null) {
				btsvSrvFolder.checkServiceStatus();
			} else {
				Folder cbsFolder = (Folder)DataManager.getInstance().getCBS();
				if (cbsFolder != null) {
					((ServiceFolder) cbsFolder).checkServiceStatus();
				}
			}
		} catch (InterruptedException e) {
			if (CnfgLog.isDebugEnabled()) {
				CnfgLog.debug(e);
			}
		}
		catch ( ServiceManagerException e ) {
				throw e;
		}
	}

	/**
	 * Checks if the bootstrap service is running.
	 * 
	 * @return true if the bootstrap service is running, false otherwise.
	 */
	public static boolean isRunning() {
		// The flag is filled from the CBS folder on first use. When there is no CBS folder the
		// flag stays null, so the method returns false and later calls try the folder again.
		if (null == m_isRunning) {
			 ServiceFolder cbsFolder = (ServiceFolder)DataManager.getInstance().getCBS();
			 if (cbsFolder != null)
				 m_isRunning = new Boolean(((ServiceFolder)cbsFolder).isRunning());
		 }
		 
		 if ( null != m_isRunning) {
			synchronized (m_isRunning) { 
				return m_isRunning.booleanValue();
			}
		}
		
		return false;
	}
	
	/**
	 * Checks if the bootstrap service is running.
	 * 
	 * @return true if the bootstrap service is running, false otherwise.
	 */
	public static boolean isRunning(BootstrapServiceFolder btsvSrvFolder) {
		if (btsvSrvFolder != null) {
			return btsvSrvFolder.isRunning();
		}
		return isRunning();
	}
	
	/**
	 * Called from outside to record a status result; isRunning() reads the stored value until
	 * resetIsRunning clears it.
	 */
	public static void updateRunningStatus(boolean bIsRunning) {
		if (null == m_isRunning) {
			m_isRunning = new Boolean(bIsRunning);
		} else {
			synchronized (m_isRunning) {
				m_isRunning = bIsRunning ? Boolean.TRUE : Boolean.FALSE;
			}
		}
	}
	

	/**
	 * Installs the bootstrap service. The service itself is only registered
	 * on Windows; on every platform the registered name is then written to
	 * the reg file.
	 * 
	 * @throws ServiceManagerException
	 *             if one or more error conditions occur attempting to install
	 *             the service.	 
	 */
	public static void install(boolean autostart, BootstrapServiceFolder srvFolder) throws ServiceManagerException {
		// The name and class come from the folder, or from the CBS fields when no folder is given,
		// and they are used both for the helper call and for the reg file.
		String regServiceName = "";
		String sClass = "";
		if(srvFolder == null) {
			regServiceName = m_sCBSRegName;
			sClass = m_sCBSServiceClass;
		} else {
			regServiceName = srvFolder.getRegServiceName();
			sClass = srvFolder.getServiceClass();
		}
		
		// The helper is called only on Windows because only Windows has an install template; other
		// platforms go straight to writing the reg file.
		if (m_windows) {
			pauseCheckServiceStatus();
			try {
				int retVal = executeExternalProcess(
							OP_INSTALL, 
							resolveArguments(
								OP_INSTALL, 
								regServiceName, 
								autostart,
								null,
								sClass),
							m_maxTries);
				if (retVal != CBS_SUCCESS) {
				    throw createError(OP_INSTALL, retVal);
				} 
			} catch (InterruptedException e) {
				 if (CnfgLog.isDebugEnabled())
					 CnfgLog.debug(e);
			}
			catch ( ServiceManagerException e ) {
				resumeCheckServiceStatus();
				throw e;
			} 
			resumeCheckServiceStatus();
		}
		
		try {
			String regFile = "";
			if(srvFolder == null) {
				regFile = COGCONFIG_REG_FILE;
			}
			else {
				regFile = srvFolder.getRegFile();
			}
			// A null handle skips the write without an error. The file is opened in overwrite
			// mode, so it ends up holding only the registered name, in UTF-8 with no line ending.
			File regFileHandle = DataManager.getInstance().resolveEffectiveFilePath(regFile);
			if(regFileHandle != null) {
				OutputStreamWriter osw = new OutputStreamWriter(new FileOutputStream(
						regFileHandle.getAbsolutePath(), false), "UTF-8");
				osw.write(regServiceName);	
				osw.close();
			}
		} catch (IOException e) {
			// I/O failures writing the reg file are rethrown as ServiceManagerException with the
			// localized message.
			throw new ServiceManagerException ( e.getLocalizedMessage() );
		} catch (DataManagerException e) {
			CnfgLog.error(e);
			throw new ServiceManagerException( e.getMessage() );
		}
	}

	/**
	 * Uninstalls the bootstrap service (only on Windows) related to this BootstrapServiceFolder.
	 * 
	 * @throws ServiceManagerException if one or more error conditions occur attempting to uninstall the service.
	 */
	public static void uninstall(BootstrapServiceFolder srvFolder) throws ServiceManagerException {
		// Outside Windows only the reg file is removed. The result of delete() is not checked, so
		// a failed delete still logs the debug line.
		if (m_windows) {
			String regServiceName = "";
			String serviceClass = "";
			if(srvFolder == null) {
				regServiceName = m_sCBSRegName;
				serviceClass = m_sCBSServiceClass;
			} else {
				regServiceName = srvFolder.getRegServiceName();
				serviceClass = srvFolder.getServiceClass();
			}
				
            pauseCheckServiceStatus();
			try {
				int retVal = executeExternalProcess(
							OP_UNINSTALL, 
							resolveArguments(
									OP_UNINSTALL, 
									regServiceName, 
									false,
									null,
									serviceClass),
							m_maxTries);
				if (retVal != CBS_SUCCESS) {
				    throw createError(OP_UNINSTALL, retVal);
				} 
			} catch (InterruptedException e) {
				 if (CnfgLog.isDebugEnabled())
					 CnfgLog.debug(e);
			}
			catch ( ServiceManagerException e ) {
				resumeCheckServiceStatus();
				throw e;
			} 
			resumeCheckServiceStatus();
		}
		try {
			String regFile = "";
			if(srvFolder == null) {
				regFile = COGCONFIG_REG_FILE;
			}
			else {
				regFile = srvFolder.getRegFile();
			}
			File regFileHandle = DataManager.getInstance().resolveEffectiveFilePath(regFile);
			if(regFileHandle != null) {
				regFileHandle.delete();
				if(CnfgLog.isDebugEnabled())
					CnfgLog.debug("ServiceManager::uninstall(srvFolder) - The reg file '" + regFile + "' is deleted.");
			}
		} catch (DataManagerException e) {
			CnfgLog.error(e);
			throw new ServiceManagerException( e.getMessage() );
		}	
	}

	/**
	 * Check the service name for duplicates
	 * 
	 * @param newServName - registered name
	 * @param srvFolder - related BootstrapServiceFolder 
	 * @throws ServiceManagerException
	 */
	public static void isDuplicateService(String newServName, BootstrapServiceFolder srvFolder) throws ServiceManagerException {
		// Only Windows and a non-null name are checked. The message includes the helper's stderr,
		// which m_errorMsg still holds from the isregistered run that isRegistered just made.
		if ( m_windows && newServName != null ) {
			if ( isRegistered(newServName, srvFolder) ) {
				Object[] args = new Object[]{newServName};
				StringBuffer sMessage = new StringBuffer( CnfgResource.getMessage( "Message.errorExistingServiceName.notification", args ) );
				sMessage.append( "\n" ).append( CnfgResource.getMessage( "Message.errorExistingServiceName.resolution" ) );
				if ( m_errorMsg.length() != 0 ) {
					sMessage.append( "\n" ).append( m_errorMsg );
				} 
				throw new ServiceManagerException(sMessage.toString());
			}
		}
	}
	
	/**
	 * Checks if the bootstrap service is already registered 
	 * 
	 * @return true if the bootstrap service is already registered, false
	 *         otherwise.
	 */
	public static boolean isRegistered() {
		// Checks the CBS's own registered name against the CBS class.
		return isRegistered(m_sCBSRegName, null);
	}
	/**
	 * On Windows any nonzero exit from the isregistered helper counts as registered, and so does a
	 * failure to run it, which leaves retVal at -1. Elsewhere the name is only compared with the
	 * folder's or the CBS's stored registered name.
	 */
	public static boolean isRegistered(String name, BootstrapServiceFolder srvFolder) {
		if (m_windows && null != name ) {
			String serviceClass = "";
			if (srvFolder != null) {
				serviceClass = srvFolder.getServiceClass();
			} else {
				serviceClass = m_sCBSServiceClass;
			}			
			int retVal = -1;
            pauseCheckServiceStatus();

			try {
				retVal = executeExternalProcess(
						OP_ISREGISTERED, 
						resolveArguments(
								OP_ISREGISTERED, 
								name, 
								false,
								null,
								serviceClass),
						m_maxTries);				
			} catch (InterruptedException e) {
				 if (CnfgLog.isDebugEnabled())
					 CnfgLog.debug(e);
			}
			catch (ServiceManagerException e) {
				 if (CnfgLog.isDebugEnabled())
					 CnfgLog.debug(e);
			}

            resumeCheckServiceStatus();

            return retVal != CBS_SUCCESS;
		}

		String regName = "";
		if (srvFolder != null) {
			regName = srvFolder.getRegServiceName();
		} else {
			regName = m_sCBSRegName;
		}
		if (regName != null) {
			return (name.compareTo(regName) == 0);
		}
		return false;
	}

	/**
	 * Checks if there are enabled, visible services installed other than
	 * those under the CBS folder. The result is cached.
	 * @return
	 */
	public static boolean hasOtherServicesInstalled() {
		// Computed once from the visible service folders and cached, so folders added later do not
		// change the result.
		if (m_hasOtherServicesInstalled == null) {
			m_hasOtherServicesInstalled = Boolean.FALSE;
			ArrayList lServiceFolders = (ArrayList) DataManager.getInstance().getServiceFolders(true);
			for (int i = 0; i < lServiceFolders.size(); i++) {
				ServiceFolder f = (ServiceFolder)lServiceFolders.get(i);
				// A folder counts when it is enabled, visible, and has no parent or a parent whose
				// name is not "CBS".
				if (((f.getParent() == null) || !(f.getParent().getName().equals("CBS")))
					&& !f.getDisabled() && f.getVisibility() ) {
					m_hasOtherServicesInstalled = Boolean.TRUE;
					break;
				}
			}
		}
		
		return m_hasOtherServicesInstalled.booleanValue();
	}

	/**
	 * This is the entry point of the status checking thread.
	 */
	public static void startCheckServiceStatus() {
		// Creates at most one status thread, and only when DataManager reports a bootstrap install
		// or other services exist. If neither a CBS name nor other services exist yet, the thread
		// starts paused and begins polling after the first resumeCheckServiceStatus.
		if (null == m_runThread 
				&& (DataManager.getInstance().isBTSVInstalled() || hasOtherServicesInstalled())) {
			m_runThread = new CheckStatusThread();
			m_runThread.start();
			if (null != m_sCBSRegName || hasOtherServicesInstalled()) {
				m_runThread.resumePolling();
			}
		}
	}
	
	public static void stopCheckServiceStatus() {
		if (null != m_runThread) {
			// Setting the flag alone would wait for the current sleep; the interrupt ends the
			// sleep, and join() waits until run() has returned.
			m_runThread.stopPolling();
			m_runThread.interrupt();
			try {
				m_runThread.join();
			} catch (InterruptedException e) {
				if (CnfgLog.isDebugEnabled())
					CnfgLog.debug(e);
			}
			// Clearing the reference lets a later startCheckServiceStatus create a fresh thread.
			m_runThread = null;
		}
	}
	
	/**
	 * Does nothing when no status thread exists, so service operations work without one.
	 */
	public static void pauseCheckServiceStatus() {
		if (null != m_runThread) {
			m_runThread.pausePolling();
		}
	}
	
	public static void resumeCheckServiceStatus() {
		if (null != m_runThread) {
			m_runThread.resumePolling();
		}
	}
	
    public static void addListener(ServiceManagerListener sml) {
        m_smListeners.add(sml);
    }
    
    /**
     * Removes only listeners that are ServiceFolder instances; other listener kinds stay
     * registered.
     */
    public static void removeListeners() {
        for(int i=0; i<m_smListeners.size(); i++) {
        	ServiceManagerListener curSml = (ServiceManagerListener)m_smListeners.get(i);
        	if (curSml instanceof ServiceFolder) {
        		m_smListeners.remove(curSml);
        		// stay on this index, the next listener has moved into it
        		i--;
        	}
        }          
    }
        
    /**
     * Ignores anything that is not a ServiceFolder, and removes only the first listener that is
     * the same object.
     */
    public static void removeListener(Object sml) {
    	if (sml == null || !(sml instanceof ServiceFolder)) return; 
        for(int i=0; i<m_smListeners.size(); i++) {
        	ServiceManagerListener curSml = (ServiceManagerListener)m_smListeners.get(i);
        	if (curSml == sml) {
        		m_smListeners.remove(curSml);
        		break;
        	}
        }    	
    }

    /**
     * Overload that throws on timeout instead of killing the child.
     */
    private static int executeExternalProcess(String sOperation, String[] sArgs, Integer iMaxTries) throws ServiceManagerException, InterruptedException {
        return executeExternalProcess( sOperation,  sArgs, iMaxTries, false);
    }
	/**
	 * Executes the helper application for the given service operation.
	 * 
	 * @param sOperation
	 *            the service operation, used to look up the error message.
	 * @param sArgs
	 *            the arguments to pass to the application.
	 * @return the exit value of the application.
	 * @throws ServiceManagerException
	 *             if an error occurs executing the process.
	 */
	private static int executeExternalProcess(String sOperation, String[] sArgs, Integer iMaxTries, boolean bKillAfterTimeout) throws ServiceManagerException, InterruptedException {
		Process process = null;
		
		int retVal = 0;
		try {
			// Writes into the caller's array, which resolveArguments left empty at slot 0 for this
			// purpose.
			sArgs[0] = m_processName;
			
			if (CnfgLog.isDebugEnabled()) {
				StringBuffer debugCmdLine = new StringBuffer(1024);
				for (int j = 0; j < sArgs.length; j++) {
					// Arguments containing spaces are quoted in the debug line only; exec below
					// gets the array unchanged.
					if (-1 != sArgs[j].indexOf(' ')) {
						debugCmdLine.append('"').append(sArgs[j]).append('"');
					} else {
						debugCmdLine.append(sArgs[j]);
					}
					if (j < (sArgs.length - 1))
						debugCmdLine.append(" ");
				}
				CnfgLog.debug("Command line: "+debugCmdLine.toString());
			}
			// The array form of exec starts the program without a shell, so each element reaches
			// the helper as one argument.
			process = Runtime.getRuntime().exec(sArgs, CnfgUtils.getEnv());
				
				InputStream input = process.getInputStream();
				// Output from the previous run is discarded here, so the buffers only ever hold
				// the latest helper's output.
				m_inputMsg.setLength(0);
				InputStream error = process.getErrorStream();
				m_errorMsg.setLength(0);
			// get the return value from the process,
			// if a IllegalThreadStateException is thrown, then process is still
			// running, so keep trying.
			boolean alive = true;
			int tries = 0;
            // Each pass asks for the exit value, collects any pending output and sleeps while the
            // child is alive. The count resets to 0 whenever output arrives, so a child that keeps
            // writing can poll without limit. With the defaults, 1200 silent polls × 500 ms is
            // about 600 s before timing out.
            while ( alive && tries < iMaxTries.intValue() ) {
                try {
                    retVal = process.exitValue();
					alive = false;
                } catch (IllegalThreadStateException e) {
                    if (CnfgLog.isDebugEnabled())
                        CnfgLog.debug("No response from the process (" + process.toString() 
                                + ") , so keep polling. This is attempt # " + tries + " out of " + iMaxTries);
                }
				// Also runs on the pass that sees the exit, so one last chunk of up to 512 bytes
				// per stream is collected before the loop breaks.
				tries = captureOutput(input, error) ? 0 : tries + 1;

                if (alive) {
                    if (CnfgLog.isDebugEnabled())
                        CnfgLog.debug("Sleeping " + m_waitInterval + ". Process: "
                                + process.toString());
                    Thread.sleep(m_waitInterval.longValue());
                } else {
                    if (CnfgLog.isDebugEnabled())
                        CnfgLog.debug("Process (" + process.toString() + ") is done, retval = "
                                + retVal + ", number of tries = " + tries);
                    break;
                }
            }
            // In kill mode running out of tries is not an error; the child is destroyed below and
            // the method returns retVal, which is still 0 if the child never exited.
            if (tries >= iMaxTries.intValue() && !bKillAfterTimeout) {
				// waited too long!
                StringBuffer sMessage = new StringBuffer( CnfgResource.getMessage( "CFG_ERR_TIMEOUT" ) );
				sMessage.append( "\n" ).append( CnfgResource.getMessage( "Message.service.failed.resolution" ) );
				CnfgLog.error(sMessage.toString());
				throw new ServiceManagerException( sMessage.toString() );
            }
            // Collects one more chunk of output before destroy(), since destroying the child ends
            // its streams.
            if (bKillAfterTimeout && process != null) {
                captureOutput(input, error);
            	process.destroy();	
            }
		}  
		
        catch ( InterruptedException ie ) {
            if (CnfgLog.isDebugEnabled()) CnfgLog.debug(ie);
            // The interrupt is passed back to the caller after the leftover output is gathered and
            // the child is destroyed.
            if (process != null) { 
                // Before destroying the process, try to pull any remaining
                // stdout/stderr from it; it may explain what went wrong.
                try {
                    captureOutput(process.getInputStream(), process.getErrorStream());
                } catch (IOException e) {
                    if (CnfgLog.isDebugEnabled()) 
                        CnfgLog.debug("Tried to capture remaining stdout/stderr and an exception occurred, e is " + 
                                e.getMessage());
                } 
                process.destroy();
            }
            throw ie;
        }
        
		catch ( IOException e ) {
			CnfgLog.error(e);
			StringBuffer sMessage = new StringBuffer( CnfgResource.getMessage( ResourceIdentifiers.findID(m_errCmd,sOperation) ) );
			sMessage.append( "\n" ).append( e.getLocalizedMessage() ).append( "\n" ).append( CnfgResource.getMessage( "Message.service.failed.resolution" ) );
			throw new ServiceManagerException( sMessage.toString(), e );
		} 
		finally {
			// Regardless of success/failure, close all streams.
			if (null != process) {
				try {
					process.getOutputStream().close(); 
				} catch (IOException e) {
					if (CnfgLog.isDebugEnabled())
						CnfgLog.debug("Exception occurred while closing input stream for Process (" 
								+ process.toString() + ").");
				}
				try { 
					process.getInputStream().close();
				} catch (IOException e) {
					if (CnfgLog.isDebugEnabled())
						CnfgLog.debug("Exception occurred while closing output stream for Process (" 
								+ process.toString() + ").");
				}
				try {
					process.getErrorStream().close();			
				} catch (IOException e) {
					if (CnfgLog.isDebugEnabled())
						CnfgLog.debug("Exception occurred while closing error stream for Process (" 
								+ process.toString() + ").");
				}
			}
		}
		
		return retVal;
	}
	
    /**
     * Reads without blocking, using available(), and takes at most one 512-byte read per stream
     * per call, decoded with the platform default charset. Returns true when either stream gave
     * any bytes, which resets the poll count in the caller.
     */
    private static boolean captureOutput(InputStream input, InputStream error) throws IOException {	    
		boolean bHasOutput = false;
		byte[] buffer = new byte[512];
		
		if (input.available() > 0 ) {
			int bytesRead = input.read(buffer);
			if (bytesRead > 0 ) {
				String text = new String(buffer, 0, bytesRead);
				m_inputMsg.append(text);
				bHasOutput = true;
			}
		}
		if (error.available() > 0 ) {
			int bytesRead = error.read(buffer);
			if (bytesRead > 0 ) {
				String text = new String(buffer, 0, bytesRead);
				m_errorMsg.append(text);
				bHasOutput = true;
			}
		}
		
		return bHasOutput;
    }
    
	/**
	 * Combines the operation's failure text, an explanation that includes the exit code, and the
	 * last run's stderr when there is any.
	 */
	private static ServiceManagerException createError (String operation, int retval) {
		Object[] args = new Object[] {new Integer(retval)};
		StringBuffer sMessage = new StringBuffer( CnfgResource.getMessage( ResourceIdentifiers.findID(m_errCmd,operation ) ) );
		sMessage.append( "\n" ).append( CnfgResource.getMessage( "Message.service.failed.explanation", args ) );
		if ( m_errorMsg.length() != 0 ) {
			sMessage.append( "\n" ).append( m_errorMsg );
		}
		return  new ServiceManagerException (sMessage.toString());
	}


	/**
	 * Runs the isrunning operation for the given bootstrap service, or for
	 * the CBS when no folder is given.
	 * 
	 * @return true if the service is running, false otherwise.
	 */
	public static boolean checkServiceStatus(BootstrapServiceFolder srvFolder) throws InterruptedException {
		String sName = "";
		String sClass = "";
		if (srvFolder != null) {
			sName = srvFolder.getRegServiceName();
			sClass = srvFolder.getServiceClass();
		} else {
			sName = m_sCBSRegName;
			sClass = m_sCBSServiceClass;
		}		
		int retVal;
        try {
            if (sName != null) {
                retVal = executeExternalProcess(
                            OP_ISRUNNING,
                            resolveArguments(
                                    OP_ISRUNNING,
                                    sName,
                                    false,
                                    null,
									sClass),
                            m_maxTries
                                                );
            } else {
                retVal = CBS_FAILED;    
            }
        } catch ( ServiceManagerException e1 )  {
             retVal = CBS_FAILED;
		}

        boolean bRunning = ( retVal == CBS_SUCCESS );
		return bRunning;
	}
	
	/**
	 * Fire events.
	 */
	public static void fireServiceStatusChanged() {
		// Assumes the CBS folder is a BootstrapServiceFolder and casts it to that type.
		Folder cbsFolder = DataManager.getInstance().getCBS();
		if (cbsFolder != null) {
			fireServiceStatusChanged((BootstrapServiceFolder)cbsFolder);
		}
	}
	public static void fireServiceStatusChanged(BootstrapServiceFolder srvFolder) {
		if (srvFolder != null) {
			srvFolder.serviceFolderStatusChanged();
		}
	}

	/**
	 * Goes by index over the shared list; an InterruptedException from one listener skips the ones
	 * after it.
	 */
	protected static void fireServiceStatusChecking(String msg) throws InterruptedException {
		for (int i=0; i<m_smListeners.size(); i++) {
			ServiceManagerListener sml = (ServiceManagerListener)m_smListeners.get(i);
			sml.serviceStatusChecking(msg);
		}
	}

	/**
	 * One status cycle on the caller's thread: it sends the same message as the status thread,
	 * then clears it at once with "", without the 5 s wait.
	 */
	public static void checkAllServicesStatus() {
		try {
			if (hasOtherServicesInstalled()) {
				fireServiceStatusChecking(CnfgResource.getMessage("Message.silent.isrunning2"));		
			} 
			else if (null != getCBSRegName()) {
	        	Object[] args = new Object[]{getCBSRegName()};
				fireServiceStatusChecking(CnfgResource.getMessage("Message.silent.isrunning", args));
			}
			fireServiceStatusChecking("");
		} catch (InterruptedException e) {
			if (CnfgLog.isDebugEnabled()) {
				CnfgLog.debug("checking all services status is interrupted.");
			}
		}
	}

	/**
     * Read all messages in the service log
     *
     * @return String this is the message string in the log
     */
    public static String getMessagesFromLogs(String serviceType) {
        // For SERVELET_GATEWAY_TYPE the result is today's gateway log filtered to INFO lines, each
        // followed by "\n"; no log path is built for any other type.
        BufferedReader bfLog = null;
        StringBuffer outpurStr = new StringBuffer();
        String filePath = "";
        if (serviceType.equals(SERVELET_GATEWAY_TYPE)) { //$NON-NLS-1$
        	SimpleDateFormat formatter = new SimpleDateFormat ("yyyy-MM-dd"); //$NON-NLS-1$
            Date currentTime = new Date();
            String timeStamp = formatter.format(currentTime);	
            ICCLConfiguration cf = CCLConfigurationFactory.createConfiguration();
            filePath = cf.resolveEffectivePath(SERVELET_GATEWAY_LOGFILE 
            		+ timeStamp + ".log"); //$NON-NLS-1$
        }
        File logFile = new File(filePath);
        if (!logFile.exists()) {
            if (CnfgLog.isDebugEnabled())
                CnfgLog.debug("getMessagesFromLogs - the log file " + filePath + " doesn't exist."); //$NON-NLS-1$ //$NON-NLS-2$
            return "";
        }
           
        try {
            bfLog = new BufferedReader(new FileReader(filePath));
            String line = bfLog.readLine(); 
            while (line != null){
            	if (line.length() > 0){                	
                	String delims = "[ ]+"; //$NON-NLS-1$
                	// A line is split on runs of spaces and kept only if it has more than 3 tokens
                	// and its third token is INFO in any case. For example, "d t INFO ready now"
                	// has 5 tokens and is kept, while "d t INFO" has 3 and is dropped.
                	String[] tokens = line.split(delims);
                	if (tokens.length>3){
	                	// Line format: <date> <time> <level> <message...>
                		String dateStr = tokens[0];
                		String timeStr = tokens[1];
                		String levelStr = tokens[2];
		                if (levelStr != null){                    
		                	if (levelStr.equalsIgnoreCase("INFO")) //$NON-NLS-1$
		                		outpurStr.append(line).append("\n"); //$NON-NLS-1$
		                }
                	}
            	}
                line = bfLog.readLine();
            }
        } catch (Exception e) {
            if (CnfgLog.isDebugEnabled())
                CnfgLog.debug("getMessagesFromLogs exception, e is " + e.getMessage());           
        }
        catch (Error e) {
        	if (CnfgLog.isDebugEnabled())
        		CnfgLog.debug("getMessagesFromLogs error, e is " + e.getMessage());
        }
        finally {
        	// The reader is closed even after a failure, and an error while closing is ignored.
        	if (bfLog != null) {
        		try {
        			bfLog.close();
        		} catch (IOException e) {
        		}
        	}
        }
        return outpurStr.toString();
    }
}
