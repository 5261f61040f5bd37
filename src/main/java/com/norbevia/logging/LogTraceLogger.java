package com.norbevia.logging;

import com.norbevia.indications.LogTraceIndication;
import com.norbevia.indications.LogTypedLogger;

import org.apache.log4j.Logger;

/**
 * <h2>Trace Logger Implementation Class</h2>
 */

public class LogTraceLogger extends LogTypedLogger implements LogConstants
{
	
	  /**
	   * Factory used to get LogTraceLogger objects
	   */
	  protected static final LogCogLoggerFactory traceFactory = new LogCogLoggerFactory (2);
	  /**
		 * Constructor
		 * @param name The dotted category name for the logger.
		 */
		protected LogTraceLogger (final String  name)
		{
			super (name);
		}

	/**
	 * <p>Gets a Trace Logger.
	 * @param compName The Dotted Name used to identify the logger; it is prefixed with "Trace.".
	 */
	public static LogTraceLogger getCogLogger( final String  compName  ) throws LogException
	{
		try {
			      // The "Trace." prefix sets the category apart, so compName "db" yields
			      // "Trace.db".
			      Logger aLog = getInstanceBeWithFactory("Trace." + compName , LogTraceIndication.class, traceFactory);	
				  // Throws ClassCastException when the name is already bound to a logger of
				  // another type; it is rethrown as LogException.
				  LogTraceLogger tLogger = (LogTraceLogger) aLog;
			      return (tLogger);
		}
		catch (ClassCastException cce)
		{
			LogException ex = new LogException();
			ex.init(cce,LogRuntimeException.getLogMessage(1));
			throw ex;
		}
		catch (Exception e)
		{
			// Any other failure is wrapped the same way, so callers only see LogException.
			LogException ex = new LogException();
			ex.init(e,LogRuntimeException.getLogMessage(1));
			throw ex;
		}
	}
	
    /**
     * Log a Trace Indication message.
     *
     * @param p_message the Indication message to log.
     */
    public void log (final LogTraceIndication p_message)
    {
        super.log (p_message);
    }

}
