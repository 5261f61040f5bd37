package com.norbevia.indications;

import com.norbevia.accman.jcam.crypto.CAMFactory;
import com.norbevia.accman.jcam.crypto.SigningSession;
import com.norbevia.cclcfgapi.CCLConfigurationException;
import com.norbevia.cclcfgapi.CCLConfigurationFactory;
import com.norbevia.cclcfgapi.ICCLConfiguration;

import java.io.File;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Observer;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import org.apache.log4j.Appender;
import org.apache.log4j.Level;
import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.AppenderAttachable;
import org.apache.log4j.spi.LoggerRepository;
import org.apache.log4j.xml.DOMConfigurator;

// IPF Control class is a central class where IPF client starts, configures and
// stops use of the IPF
public class LogIPFControl {

	protected static byte[] m_ipaddr;			// this process's address
	protected static String m_ipaddrStr;			// IPv4 or IPv6 literal string
	protected static short m_tzOffset;                  // this process's timezone offset
	private static SigningSession m_CAMSigningSession = null; 
	private static boolean m_bIsForIPFTest = false; // If this field is true, we're running the unit test.
	
	private static boolean m_bIsInitUsingConfigFile = false;
	
	static
	{
		// get this system's address and store. For Legacy, we need the ipv4 address in byte array,
		// we need string form of the address (v4 or v6)
		try
		{
			m_ipaddr = java.net.InetAddress.getLocalHost().getAddress();
			m_ipaddrStr = java.net.InetAddress.getLocalHost().getHostAddress();
			// An IPv6 literal is bracketed so it can be combined with a port without ambiguity.
			if( m_ipaddrStr.indexOf(':') != -1 ) {
				// detected an IPv6 representation.  we need to surround with [ and ]
				m_ipaddrStr="[" + m_ipaddrStr + "]";
			}
		}
		catch(Exception e)
		{
			// On lookup failure this is four zero bytes, while the string form falls back to
			// loopback.
			m_ipaddr = new byte[ 4];	// use a blank address if this one failed.
			m_ipaddrStr = new String("127.0.0.1");
		}
		// get this system's raw GMT offset (without daylight savings time)
		Calendar cal = Calendar.getInstance();
		// ZONE_OFFSET is in milliseconds and excludes DST, so UTC+05:30 gives 19800000 / 60000 =
		// 330 minutes.
		m_tzOffset =  (short)(cal.get(Calendar.ZONE_OFFSET)/60000); // get offset in minutes
	}
	
	// convert an array of bytes into a string. Each byte is converted into two hex digit characters.
	private final static char[] hex_chars;
	static {
		hex_chars = new char[16];
		hex_chars[0] = '0';
		hex_chars[1] = '1';
		hex_chars[2] = '2';
		hex_chars[3] = '3';
		hex_chars[4] = '4';
		hex_chars[5] = '5';
		hex_chars[6] = '6';
		hex_chars[7] = '7'; 
		hex_chars[8] = '8'; 
		hex_chars[9] = '9';
		hex_chars[10] = 'A'; 
		hex_chars[11] = 'B';
		hex_chars[12] = 'C';
		hex_chars[13] = 'D';
		hex_chars[14] = 'E';
		hex_chars[15] = 'F';
	}
	
	// configuration or operation error codes
	public static final short ERR_LOG_INIT = 0;
	public static final short ERR_LOGSERVER_CRYPTO = 1;
	public static final short ERR_LOGSERVER_SOCKET = 2;
	public static final short ERR_LOGSERVER_INIT = 3;
	public static final short ERR_LOGSERVER_CONFIGURE = 4;
	public static final short ERR_LOGSERVER_GENERIC = 5;
	public static final short ERR_LOGSERVER_DB_CREATION = 6;

	// storage for the configuration messages
	static String [] m_errMsgString = new String [7]; 
	
	protected static long counterRef = 0;			// Counter for calls to initialize and stop
	protected static boolean m_isConfigurationDone = false; // Did this process a configuration?
	
	// holds the in-proc LogService object (if any) associated with this process 
	protected static Object logService = null; 
	
	// watchdog for the IPF client configuration file
	protected static LogFileWatchdog m_clientdogThread = null;

	// A local Observable to notify anyone who might care about configuration changes.
	protected static LogConfigurationObservable m_configObservable = null;
	
	// Hex dump of an array of bytes
	private static String hexify(byte[] bytes)
	{
		StringBuffer sb = new StringBuffer(bytes.length*2);
		
		for(int i = 0; i< bytes.length; i++)
		{
			byte b = bytes[i];
			// Low nibble is written before high nibble, so byte 0x3C becomes "C3" and bytes 0x41
			// 0x42 become "1424"; anything reading these IDs must expect this order.
			sb.append(hex_chars[b&0x0f]).append(hex_chars[(b&0xf0)>>4]);	// low order nibble comes first!
		}
		return(sb.toString());
	}

	// Set this flag, so that when generating hash msg for session id, we don't
	// need to call CAM Factory to create a signingsession.
	public static void setForIPFTesting()
	{
		m_bIsForIPFTest = true;
	}
	
	// Set the testing flag (see setForIPFTesting()) and override the address string
	// and dispatcher ID.
	public static void setPropForIPFTesting( String ipstr, int procID )
	{
		// Enables test mode and also overrides the address string and dispatcher ID used by the
		// rest of the package.
		m_bIsForIPFTest = true;
		m_ipaddrStr = ipstr;
		LogIPFConfigure.DispatcherID = procID;
	}
	
	public static boolean isInitUsingConfigFile()
	{
		return m_bIsInitUsingConfigFile;
	}
	
	// prepare an IPF client for use with the given log4j XML configuration file.
	public static synchronized boolean initialize( String configFilename ) 
	{
		LogIPFLog.debug( "LogIPFControl::initialize(configFilename) - begin. config file name: " + configFilename  );
		boolean result = false;
		
		// Has the IPF been initialized or not? Check the ref counter
		if( counterRef > 0 )		// this is not associated with the first call of the process
		{
			// IPF has been initialized already, just add the counterRef by one, and return true.
			LogIPFLog.debug( "LogIPFControl::initialize(configFilename) - counterRef > 0, IPF has been initialized, return true." );
			counterRef++;
			return( true );
		}	
		else
		{		
			if (initCAMCrypto()==false) {
				LogIPFLog.warn( "LogIPFControl::initialize() - initCAMCrypto() failed, return false." );
				return (false);
			}
		}
		
		try
		{
			result = true;
			
			String fileName = null;
			ICCLConfiguration myConf=CCLConfigurationFactory.createConfiguration();
			try{
				myConf.init();
				// the input configFilename passed in is a path which is qualified by the system-relative path.
				// resolveEffectivePath() converts it to a fully qualified path.
				fileName = myConf.resolveEffectivePath(configFilename);
			}catch(CCLConfigurationException e){
				// if ICCLConfiguration.init() throws an exception, log Warning and fileName keeps the same value.
				LogIPFLog.warn( "LogIPFControl::initialize(configFilename) - ICCLConfiguration.init() call failed with ", e );
				fileName = configFilename;//retain it the same.
			}
			
			LogIPFLog.debug( "LogIPFControl::initialize(configFilename) - resolved file name: " + fileName );
			File file = new File(fileName);

			// counterRef is raised only after log4j is configured from an existing file. A missing
			// file or an exception leaves it at zero, so a later call repeats the whole setup,
			// although the CAM session created above is kept.
			if (file.exists()){
				DOMConfigurator.configure(fileName);			//all further logging comes through log4j			
				counterRef++;			// bump the open count. top level configure may not have been done yet.

				// keep the indication loggers from passing events to their ancestors
				Logger t;
				if (null != (t=LogManager.exists("Audit")))
					t.setAdditivity(false);
				if (null != (t=LogManager.exists("Perf")))
					t.setAdditivity(false);
				if (null != (t=LogManager.exists("Trace")))
					t.setAdditivity(false);
				
				// load the localized error messages.
				getStrings();
				m_bIsInitUsingConfigFile = true;
			}
			else{
				result = false;
			}
		}
		catch (Exception e)
		{
			LogIPFLog.warn( "LogIPFControl::initialize(configFilename) - Exception ", e );
			result = false;
		}
		LogIPFLog.debug( "LogIPFControl::initialize(configFilename) - end" );
		
		return( result );	
	}
	
	// a simple call to initialize.
	public static boolean start()
	{
		LogIPFLog.debug( "LogIPFControl::start() - calling LogIPFControl.initialize()." );
		return( initialize() );
	}
	
	// This is the initialize function that folks should be calling. 
	public static synchronized boolean initialize()
	{
		LogIPFLog.debug( "LogIPFControl::initialize() - begin." );
		boolean result = true;
		
		// Has the IPF been initialized or not? Check the ref counter
		if( counterRef > 0 )		// this is not associated with the first call of the process
		{
			// IPF has been initialized already, just add the counterRef by one, and return true.
			LogIPFLog.debug( "LogIPFControl::initialize() - counterRef > 0, IPF has been initialized, return true." );
			counterRef++;
			return( true );
		}	// counter > 0

		// Initialize some static members in this class.
		getStrings();

		if (initCAMCrypto()==false) {
			LogIPFLog.warn( "LogIPFControl::initialize() - initCAMCrypto() failed, return false." );
			return (false);
		}

        ICCLConfiguration aConf;
        
		try
		{
			// m_configObservable is the Observable used so that other classes can
			// monitor configuration changes.
			
			m_configObservable = new LogConfigurationObservable();

	        aConf = CCLConfigurationFactory.createConfiguration();
	        aConf.init();
	        String ipfclientconfigfileName = aConf.resolveEffectivePath("../configuration/ipfclientconfig.xml");
			
			m_clientdogThread = new LogFileWatchdog(ipfclientconfigfileName);
			// As a daemon, the watchdog does not keep the JVM alive if stop() is never called.
			m_clientdogThread.setDaemon(true);
			m_clientdogThread.start();			
			
			File file = new File(ipfclientconfigfileName ); 
			// When the client config file exists, the default configuration below is skipped. If
			// anything in this block throws, control falls through to the defaults instead.
			if ( file.exists())
			{
				LogIPFLog.debug( "LogIPFControl::initialize() - ipfclientconfigfile exist, return true.");
				counterRef++;
				return (result);
			}
		}
		catch( Exception e )
		{
			// an unexpected error occurred
			LogIPFLog.warn( "LogIPFControl::initialize() - Unknown error during initialize:", e);
		}

		try
		{
			// no client configuration file, configure with the default settings
			LogIPFConfigure.clientIniBering( null );
		
			counterRef++;			// bump the open count. top level configure may not have been done yet.
		}
		catch (Exception e)
		{
			LogIPFLog.warn( "LogIPFControl::initialize() -  exception while calling LogIPFConfigure.clientIniBering(null)", e );
			result = false;
		}

		LogIPFLog.debug( "LogIPFControl::initialize() - end." );
		
		return( result );	
	}
	
	// returns the logService object associated with this process, or null if none
	public static Object getInProcessServer()
	{
		return( logService );
	}
	
	// sets the logService object associated with this process. 
	public static synchronized void setInProcessServer( Object server )
	{
		LogIPFControl.logService = server;
	}
	
	// handles the configure ICCLConfiguration by passing to LogIPFConfigure.clientIniBering()
	// nothing is done when the IPF client configuration file exists or the IPF
	// was initialized from a specified configuration file.
	public static synchronized boolean configure( ICCLConfiguration cclConfig )
	{
		LogIPFLog.debug( "LogIPFControl::configure(cclConfig) - begin." );
		boolean result = false;
		
		// File-based configuration takes precedence: cclConfig is ignored and true is returned
		// even before initialize() or when cclConfig is null.
		if( LogFileWatchdog.m_ipfConfigFileExists || isInitUsingConfigFile() ) 
		{
			// A configuration file is in use, 
			// so configure() does not need to call LogIPFConfigure.clientIniBering() to do real work.
			LogIPFLog.debug( "LogIPFControl::configure(cclConfig) - ipfConfigFileExists, or IPF is initialized by an specified config file, return true." );
			return( true );
		}
		
		// if(counterRef == 0) indicates LogIPFControl.initialize() has not been explicitly called yet
		if( counterRef == 0 )
		{
			LogIPFLog.warn( "LogIPFControl::configure(cclConfig) - not initialized yet, call LogIPFControl.initialize first. return false" );
			return ( false );		// the IPF must be initialized first
		}

		if( null == cclConfig )
		{
			// The ICCLConfiguration object is null for some reason, we should log and return.
			LogIPFLog.debug( "LogIPFControl::configure(cclConfig) - ICCLConfiguration is null, return false" );
			return( false );
		}
		
		// The logger shutdown runs once per initialize/stop cycle; stop() clears the flag so the
		// next cycle shuts them down again.
		if( m_isConfigurationDone == false )
		{
			// Remove the audit, performance and trace appenders and shutdown each specialized Logger.
			// This is done only once, so successive configure calls do not remove them again.
			shutdownLogger( "Audit", LogAuditIndication.class );			// remove all appenders from the Audit logger
			shutdownLogger( "Perf", LogPerfIndication.class );			// remove all appenders from the Perf logger
			shutdownLogger( "Trace", LogTraceIndication.class );			// remove all appenders from the Trace logger
			m_isConfigurationDone = true;
		}
		
		try
		{
			// pass the operation to LogIPFConfigure.clientIniBering().
			
			LogIPFConfigure.clientIniBering( cclConfig );

			result = true;
			
		}
		catch( Exception e )
		{
			LogIPFLog.warn( "LogIPFControl::configure(cclConfig) - exception while calling LogIPFConfigure.clientIniBering(cclConfig):", e );
			result = false;
		}
					
		LogIPFLog.debug( "LogIPFControl::configure(cclConfig) - end." );
		
		return( result );
	}
	
	// a simple call to stop.
	public static void terminate()
	{
		LogIPFLog.debug( "LogIPFControl::terminate() - calling LogIPFControl.stop()." );
		stop();
	}	
	
	// use this call to de-initialise the IPF
	public static synchronized void stop()
	{
		LogIPFLog.debug( "LogIPFControl::stop() - begin." );
		
		// The short-circuit keeps counterRef from going below zero: a stop() with no matching
		// initialize() does nothing, and only the call that brings the count to zero tears down.
		if( ( counterRef > 0 ) && ( ( --counterRef ) == 0 ) )
		{
			// If there have been the same times of calls of initialize() and stop(),
			// the IPF has been de-initialized, we need to close all the Appenders, 
			// and shut down each specialized Logger.
			
			LogIPFLog.debug( "LogIPFControl::stop() - (--counterRef == 0), stop watch dog thread and shutdown loggers." );
			
			if( null != m_clientdogThread )
			{
				// If m_clientdogThread already exists, interrupt this thread.
				m_clientdogThread.interrupt();
			
				try
				{
					m_clientdogThread.join();

				}
				catch( InterruptedException e1 )
				{
					// this is at most a warning message. In the end, we remove all the appenders and unplug.
					LogIPFLog.debug( "LogIPFControl::stop() - LogFileWatchdog thread interrupted during join.", e1 );
				}
			}
				
			// turn off the typed loggers below the indication loggers.
			Enumeration loggerBag = LogManager.getCurrentLoggers();
			
			if( loggerBag != null )
			{
			    // search for the LogTypedLogger Loggers
			    while( loggerBag.hasMoreElements() )
			    {
			        Object o = loggerBag.nextElement();
			        if( o instanceof LogTypedLogger )
			        {
			            LogTypedLogger aLogger = (LogTypedLogger)o;
						String loggerName = aLogger.getName();
						// The LogTypedLoggers still down in the hierarchy, just turn them off.
						if( loggerName.startsWith("Audit") ||
	 						loggerName.startsWith("Perf") ||
	 						loggerName.startsWith("Trace") )
						{
							// Typed loggers below Audit, Perf and Trace are silenced rather than
							// removed, because the log4j repository keeps them.
							aLogger.setLevel(Level.OFF);
						}
			        }			        
			    }	// while
			}	// if
			
			// Close and de-reference the parent level Loggers.	
			shutdownLogger("Audit",LogAuditIndication.class );
			shutdownLogger("Perf",LogPerfIndication.class );
			shutdownLogger("Trace",LogTraceIndication.class );
			m_isConfigurationDone = false;
		}
					
		LogIPFLog.debug( "LogIPFControl::stop() - end." );
	}	
	
	public static void getStrings()
	{
	
		Locale here = null;
		ICCLConfiguration myConf=CCLConfigurationFactory.createConfiguration();
		
		try{
			//get the server locale from the configuration.
			myConf.init();
			String localeString = myConf.getValue("serverLocale",false);
			if( localeString.length() != 0 ){
				// Splits on '_' or '-', and only the first two tokens are used: "de_CH" gives
				// Locale("de","CH"), "fr" gives Locale("fr",""), and "en-US-x" drops "x".
				StringTokenizer st = new StringTokenizer(localeString,"_-",false);
				String languageLoc = st.nextToken();
			
				if(st.hasMoreTokens()){
					String countryLoc = st.nextToken();
					here = new Locale(languageLoc, countryLoc);
				}else{
					here = new Locale(languageLoc, "");
				}
			}
			else{
				here = Locale.getDefault();
			}
				
		}catch(CCLConfigurationException e){
			here = Locale.getDefault();
		}
		
		// getBundle throws MissingResourceException if no "Log" bundle is found, and getString
		// throws for a missing key.
		ResourceBundle textvals = ResourceBundle.getBundle("Log", here);
		m_errMsgString[ERR_LOG_INIT]=textvals.getString("err0");
		m_errMsgString[ERR_LOGSERVER_CRYPTO]=textvals.getString("err1");
		m_errMsgString[ERR_LOGSERVER_SOCKET]=textvals.getString("err2");
		m_errMsgString[ERR_LOGSERVER_INIT]=textvals.getString("err3");
		m_errMsgString[ERR_LOGSERVER_CONFIGURE]=textvals.getString("err4");
		m_errMsgString[ERR_LOGSERVER_GENERIC]=textvals.getString("err5");
		m_errMsgString[ERR_LOGSERVER_DB_CREATION]=textvals.getString("err6");
	}


	// method for shutting down a logger cleanly.

	private static void shutdownLogger( String loggerName, Class base )
	{
		// The second parameter "Class base" is not used.
		
		LogIPFLog.debug( "LogIPFControl::shutdownLogger() - Logger name: " + loggerName );
		
		// Retrieve the current Logger with this specified name.
		Logger aLogger = LogManager.exists( loggerName );
		if( null == aLogger )
		{
			// If there is no such Logger, we should just log a debug message and return.
			LogIPFLog.debug( "LogIPFControl::shutdownLogger() - Logger (" + loggerName + ") does not exist" );
			return;
		}
		
		// Close the appenders within this specified Logger that hold other appenders.
		Enumeration appenders = aLogger.getAllAppenders();
		if( appenders != null )
		{
			while( appenders.hasMoreElements() )
			{
			    Appender a = (Appender)appenders.nextElement();
			    // Only appenders that are themselves AppenderAttachable are closed here; the rest
			    // are detached without being closed.
			    if( a instanceof AppenderAttachable )
			    {
			        a.close();
			    }
			}    // while has more elements loop
		}    // if appenders != null
				
		// remove all appenders from the logger being shutdown.
		aLogger.removeAllAppenders();
	}
	
	public static String getErrMsg(short errCode)
	{
		// Valid codes are 0 to 6, the size of m_errMsgString. Before getStrings() has run,
		// in-range codes still return null.
		if(errCode < 0 || errCode > ERR_LOGSERVER_DB_CREATION)
			return null;
		else return m_errMsgString[errCode];
	}
	
	/**
	 * Register an Observer to be notified of configuration changes.
	 * 
	 * @param o The Observer to receive the notification.
	 */
	public static void addConfigObserver(Observer o)
	{
		// Observers added before initialize() are silently ignored.
		if( m_configObservable != null )
		{
			m_configObservable.addObserver(o);
		}
	}
	
	/**
	 * Notify this class's "config observers" that a configuration file has changed.  All
	 * classes which have previously registered through addConfigObserver()
	 * will be notified here.
	 * 
	 */
	protected static void notifyConfigObservers()
	{
		if( m_configObservable != null )
		{
			// Observable.notifyObservers does nothing unless setChanged() is called first.
			m_configObservable.setChanged();
			m_configObservable.notifyObservers();
		}
	}
	
	// add a UDP (best effort) appender to the 'server.Audit' logger to route critical
	// error messages back to the client side.
	public static void openFeedbackLoop()
	{
		Logger aLogger = LogManager.exists("server.Audit");
		if( null == aLogger )
		{
			// If there is no such Logger, we should just log a warning and return.
			LogIPFLog.warn( "LogIPFControl::openFeedbackLoop() - Logger 'server.Audit'  doesn't exist, return" );
			return;
		}
		LogLocalUDPAppender newApp = new LogLocalUDPAppender();

        newApp.setName("FeedbackAppender");
        newApp.setPort(LogIPFConfigure.getFeedbackPort());
        // Only FATAL events reach the feedback appender.
        newApp.setThreshold(Level.FATAL);                              // these are the big ones.               
		
		aLogger.addAppender( newApp );
		// activateOptions is called after attaching, so the appender is configured with name, port
		// and threshold before it is opened.
		newApp.activateOptions();
		
		LogIPFLog.debug( "LogIPFControl::openFeedbackLoop() - succeed" );
	}
	
	public static void closeFeedbackLoop()
	{
		Logger aLogger = LogManager.exists("server.Audit");
		if( null == aLogger )
		{
			// If there is no such Logger, we should just log a warning and return.
			LogIPFLog.warn( "LogIPFControl::closeFeedbackLoop() - failed to find the 'server.Audit' logger, return" );
			return;
		}
		
		// Find the feedback appender within this specified Logger.
		Appender feedbackAppender = null;
		Enumeration appenders = aLogger.getAllAppenders();
		if( appenders != null )
		{
			while( appenders.hasMoreElements() )
			{
			    Appender a = (Appender)appenders.nextElement();
			    // The name match ignores case; if several appenders match, the last one found is
			    // removed.
			    if( a.getName().compareToIgnoreCase("FeedbackAppender") == 0)
			    	feedbackAppender = a;
			}    // while has more elements loop
		}    // if appenders != null
		
		if (null != feedbackAppender)
		{
			try
			{
				// Blocks the caller for 30 seconds before closing, and an interrupt during the
				// wait is swallowed.
				Thread.sleep(30000);
				// delay of 30 seconds, so we can see the crash messages 
			} catch (Exception e) {}			// ignore any interrupts
			feedbackAppender.close();
			aLogger.removeAppender(feedbackAppender);			
		}
		LogIPFLog.debug( "LogIPFControl::closeFeedbackLoop() - succeed." );
	}
	
	// get the CAM signing session object
    private static synchronized boolean initCAMCrypto()
    {
        LogIPFLog.debug( "LogIPFControl::initCAMCrypto() - begin." );

		// In test mode no signing session is created and m_CAMSigningSession stays null, which
		// generateSessionID treats as the cue to hex the raw passport ID.
		if( true == m_bIsForIPFTest )
		{
			// This is unit testing of IPF, so we don't have to init CAM Signing Session
			// to hash passport ID or signature, in this case, m_CAMSigningSession is null
			LogIPFLog.debug( "LogIPFControl::initCAMCrypto() - This is just for IPF testing, no need to initialize CAMCrypto stuff, return true." );			
			return true;
		}        

        // Once created, the session is reused, so later first-time initialize() calls after stop()
        // skip CAM setup.
        if (m_CAMSigningSession != null)
            return true; // match with the null check in generateSessionId
        
        LoggerRepository repository = LogManager.getLoggerRepository();
        if (repository == null)
        {            
            LogIPFLog.error( "LogIPFControl::initCAMCrypto() -- LoggerRepository is null, couldn't init CAMCrypto." );
            return false;
        }
        
        // match with repository.setThreshold(curRepLevel) below
        
        // stop logging by the CAM factory temporarily
        Level curRepLevel = repository.getThreshold();      
		
        boolean result = false;
		try
		{
            // Logging is switched off for the whole repository while the CAM factory starts up,
            // and the saved threshold is restored on both the success path and the exception path.
            repository.setThreshold(Level.OFF);

            CAMFactory cf = new CAMFactory();
            
            String xmlCAMInit = "<initializeDocument><serviceID>IPF</serviceID></initializeDocument>";
            
            cf.initialize(xmlCAMInit.getBytes());
            m_CAMSigningSession = cf.createSigningSession();            

            repository.setThreshold(curRepLevel);
			result = true;
			
			if (m_CAMSigningSession != null)
			{
				LogIPFLog.debug( "LogIPFControl::initCAMCrypto() - succeed." );		
			}        
			else
			{
				LogIPFLog.error( "LogIPFControl::initCAMCrypto() - Cannot create CAM signing session, m_CAMSigningSession is null." );
				result = false;
			}
            
        }
        catch (Exception e)
        {
            repository.setThreshold(curRepLevel);
            
            LogIPFLog.error( "LogIPFControl::initCAMCrypto() - Cannot create CAM signing session.", e );
            
            // Clears a session that may have been assigned before the exception, so later calls
            // retry CAM setup.
            m_CAMSigningSession = null;			// just in case it was created!
			
			result = false;			// exception during init, return false.
        }        
        return(result);        
    }
	
	// generate a hexified representation of the passport, session ID or login id, by hashing it through
	// cam factory.
	public static String generateSessionID(String passportId, boolean[] flags) throws Exception
	{
		// if there is empty passport ID, there definitely will be no valid session ID for activities
		// so IPF should just pass it. 
		if (passportId == null || passportId.length() == 0)
		{
			LogIPFLog.warn( "LogIPFControl::generateSessionId -- Empty passport id is passed in." );
			// A null or empty ID is passed through unhashed: with null flags, null gives
			// "f:1:null" and "" gives "f:1:".
			return addFlagToSessionID(passportId, flags);
		}			

		String sessionID = "";

		if (m_CAMSigningSession != null)
        {
			try
			{
				byte[] hashObj = m_CAMSigningSession.hash(passportId.getBytes("UTF-8")); 
				
				if (hashObj != null)
				{
                	sessionID = hexify(hashObj);
				}
				else
				{
					LogIPFLog.warn( "LogIPFControl::generateSessionID -- m_CAMSigningSession.hash() return null. " );
				}
			}
			catch (Exception e)
			{
				LogIPFLog.error( "LogIPFControl::generateSessionID -- Could not hash the session id, throw the exception. ", e);
				throw e;			// Copy the real exception to the caller
			}
		}
		else
		{
			// In testing mode m_CAMSigningSession == null is normal, and 
			// we don't need to hash the passport id for real. We can just use the 
			// passport id as it is.
			
			if( true != m_bIsForIPFTest )
			{
				// Passport is not empty, but we cannot hash it: LogIPFControl.initialize() was not 
				// called or the CAM signing session could not be created.
				LogIPFLog.error( "LogIPFControl::generateSessionID -- the CAM signing session is null, " +
						 "could not hash the session id.");
				// Outside test mode, a null session with a non-empty ID always throws rather than
				// returning an unhashed ID.
				throw new Exception("LogIPFControl::generateSessionID -- the CAM signing session is null, " +
									 "could not hash the session id.");
			}
			else
			{
				LogIPFLog.debug("LogIPFControl::generateSessionId -- m_CAMSigningSession == null and this is just for testing, " +
						"we don't need to hash the passport id for real, just use as it is.");
				
                // Test mode uses the platform default charset, while the hashing path uses UTF-8,
                // so non-ASCII IDs can give different bytes in the two modes.
                byte[] hashObj = passportId.getBytes();
                
				sessionID = hexify(hashObj);
			}
		}

		return addFlagToSessionID(sessionID, flags);
	}
	
	public static String addFlagToSessionID(String sessionId, boolean[] flags)
	{
		String enableDyeTrace = "1";

		if(flags != null && flags.length > 0)
		{
			// Only flags[0] is read, and null or empty flags leave dye trace on; for example
			// ("ABC", {false}) gives "f:0:ABC".
			if(!flags[0])
				enableDyeTrace = "0";
		}
		//"f:flags:sessionID"
		return "f:"+enableDyeTrace+":"+sessionId;
	}
}
