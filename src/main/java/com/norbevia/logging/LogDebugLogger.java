package com.norbevia.logging;

import java.util.Enumeration;
import java.util.Locale;
import java.util.Properties;
import java.util.ResourceBundle;

import org.apache.log4j.Appender;
import org.apache.log4j.Level;
import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.PropertyConfigurator;
import org.apache.log4j.RollingFileAppender;
import org.apache.log4j.xml.DOMConfigurator;

public class LogDebugLogger extends Logger implements LogConstants {

	// Protected 'constructor' here to avoid people misusing this class to create their own loggers.
	// This class is like an interface and it's only purpose is to let you
	// find out if the logger your program is trying to use is indeed a compatible IPF logger.
	protected LogDebugLogger(String loggerName)
	{
		super(loggerName);
	}

	/**
	 * Used only when a logger name is first created. A logger of another class already registered
	 * under the same name makes the cast in getDebugLogger fail.
	 */
	protected final static LogCogLoggerFactory debugFactory = new LogCogLoggerFactory(3);

	private boolean debugRootConfigured = false;

	/**
	 * @return a boolean value to signify if the logging utility has been setup and configured.
	 */
	public boolean debugRootLoggerConfigured()
	{
		return debugRootConfigured;
	}

	/**
	 * @param confValue use this Method to set the flag for configured to signify if the root logger
	 * has been setup with the configureDebugRoot() method.
	 */
	public void setDebugRootLoggerConfigured(boolean confValue)
	{
		debugRootConfigured = confValue;
	}

	/**
	 * Shared across calls. Keys from the bundle overwrite earlier values, but keys the bundle no
	 * longer has keep their earlier values.
	 */
	private static Properties IPFDebugPropRead = new Properties();

	/**
	 * Configures the Root Logger for IPF Debug Logging. Call this method if you want to only configure the
	 * root logger.  If you call this method first and then call a getDebugLogger() call, the root logger
	 * is already set up and you don't have to call the configureDebugRoot() method again.
	 */
	public static synchronized void configureDebugRoot()
	{
		// The bundle is requested for the fixed locale "ov_CA", and the normal ResourceBundle
		// fallback applies.
		ResourceBundle resBund = ResourceBundle.getBundle("com.norbevia.logging.IPFDebugLogging", new Locale("ov", "CA"));
		if( null != resBund )
        {
            // get a list of logging parms to setup from resource.
            Enumeration parmNames = resBund.getKeys();

            //iterate through the list of parms, get their value, and add them to the IPF Debug logger properties,
            //replacing any value set earlier.
            while( parmNames.hasMoreElements() )
            {
                String parmName = (String) parmNames.nextElement();
                String parmValue = resBund.getString(parmName);
                // Null or empty keys are skipped so they never reach the log4j configuration.
                if(parmName != null && parmName.length() >= 1)
                {
                    IPFDebugPropRead.remove(parmName);
                    if( null != parmValue )
                    {
                        IPFDebugPropRead.setProperty(parmName, parmValue);
                    }
                    else
                    {
                        IPFDebugPropRead.setProperty(parmName, ""); //valueless parm put as an empty value.
                    }
                }
            }

            //configure log4j
            PropertyConfigurator.configure(IPFDebugPropRead);
        }

        // With additivity off, debug output stays on the appenders set for "Norbevia.Debug" and
        // does not reach the root logger's appenders.
        Logger rootDebugLogger = LogManager.getLogger(LogConstants.LOG_DEBUG);
        rootDebugLogger.setAdditivity(false);

    }

    public static LogDebugLogger getDebugLogger(String loggerName) throws LogException
    {
    	// LogManager.exists returns null until a logger of that name has been created.
    	// configureDebugRoot creates it, so configuration runs on the first request only.
    	if( null == LogManager.exists(LogConstants.LOG_DEBUG) )
        {
            configureDebugRoot();
        }

        try
        {
            // The prefix makes every debug logger a child of the configured root, e.g. "Db"
            // becomes "Norbevia.Debug.Db".
            Logger aLog = Logger.getLogger(LOG_DEBUG_PREFIX_BASE + loggerName, debugFactory );
            LogDebugLogger myLogger = (LogDebugLogger)aLog;
            return myLogger;
        }
        catch(ClassCastException cce)
        {
            LogException ex = new LogException();
            ex.init(cce, LogRuntimeException.getLogMessage(LogRuntimeException.LOGIPF_NoLogger ));
            throw ex;
        }
        catch(Exception e)
        {
            LogException ex = new LogException();
            ex.init(e, LogRuntimeException.getLogMessage(LogRuntimeException.LOGIPF_NoLogger ));
            throw ex;
        }
    }

    //method for setting up common log4j configurations
    public static void configure(String configFile) throws Exception
    {
        // configureAndWatch also starts a thread that rereads the file when it changes.
        DOMConfigurator.configureAndWatch(configFile);
    }
    
    
    /************    Start overriding logger methods    ****************/
    public void debug(Object logMsg)
    {
        // Each override logs through log() at a fixed level, so output still depends on the
        // logger's effective level.
        super.log(Level.DEBUG, logMsg);
    }
    public void debug(Object logMsg, Throwable t1)
    {
        super.log(Level.DEBUG, logMsg ,t1);
    }
    public void info(Object logMsg)
    {
        super.log(Level.INFO, logMsg);
    }
    public void info(Object logMsg, Throwable t1)
    {
        super.log(Level.INFO, logMsg, t1);
    }
    public void warn(Object logMsg)
    {
        super.log(Level.WARN, logMsg);
    }
    public void warn(Object logMsg,Throwable t1)
    {
        super.log(Level.WARN, logMsg, t1);
    }
    public void error(Object logMsg)
    {
        super.log(Level.ERROR, logMsg);
    }
    public void error(Object logMsg, Throwable t1)
    {
        super.log(Level.ERROR, logMsg, t1);
    }

    public void setLoggingLevel(int logLev)
    {
        // Level.toLevel maps the standard integers, e.g. 30000 to WARN, and returns DEBUG for any
        // unrecognized value.
        super.setLevel(Level.toLevel( logLev ));
    }

    public synchronized void setLogFile(String filename)
    {
        // A null or empty name leaves the current appenders in place.
        if( null == filename || 0 == filename.length())
        {
            return;
        }
        Enumeration appList = super.getAllAppenders();
        while( appList.hasMoreElements())
        {
            try
            {
                Appender aApp = (Appender) appList.nextElement();
                // Closing before removal releases the old files. A failure on one appender does
                // not stop the others from being closed.
                aApp.close();
            }
            catch(Exception e)
            {
                //eat it, we don't care about this object anyway.
            }

        }
        super.removeAllAppenders();
        // Rolling limits stay at the appender defaults. activateOptions must run after the file
        // and layout are set, because it opens the file.
        RollingFileAppender appender = new RollingFileAppender();
        appender.setFile(filename);
        PatternLayout aLayout = new PatternLayout();
        // Each line is the date, "log4j:", the level padded to five characters, " - ", the message
        // and a newline.
        aLayout.setConversionPattern("%d log4j:%-5p - %m%n");
        appender.setLayout(aLayout);
        appender.activateOptions();
        super.addAppender(appender);
    }


} // end class LogDebugLogger
