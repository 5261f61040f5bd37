/*
 * Supplies a typed logger for third-party data, looked up by component name as
 * "Audit.RTUsage.<compName>.3rdparty" through a factory whose type code builds Log3rdPartyLogger
 * objects. It counts as enabled when level 10000 is enabled, and its convenience log wraps the
 * text with setThirdPartyLogData.
 */
package com.norbevia.logging;

import com.norbevia.indications.LogAuditIndication;
import com.norbevia.indications.LogTypedLogger;

public class Log3rdPartyLogger extends LogTypedLogger
							   implements LogConstants {
	
	protected Log3rdPartyLogger(String name) {
		super(name);
	}
	
	protected static final LogCogLoggerFactory audit3rdPartyFactory = new LogCogLoggerFactory( LogCogLoggerFactory.LOGGERTYPE_3RDPARTY );

public static Log3rdPartyLogger getCogLogger( String compName )
					throws LogException {
	try {
		// If the logger returned for this name is not a Log3rdPartyLogger, the cast throws
		// ClassCastException; that and any other exception are rethrown as a LogException with
		// message 1.
		Log3rdPartyLogger tLogger = (Log3rdPartyLogger) getInstanceBeWithFactory( "Audit.RTUsage."+compName+".3rdparty", LogAuditIndication.class, audit3rdPartyFactory );
		return tLogger;
	}
	catch (ClassCastException z) {
		LogException ex = 
			new LogException();
		ex.init(z, LogRuntimeException.getLogMessage(1));
		throw ex;
	}
	catch (Exception e) {
	  LogException ex = new LogException();
	  ex.init(e, LogRuntimeException.getLogMessage(1));
	  throw ex;
	}
	
	}

	public boolean isEnabled() {
		return super.isEnabled( 10000 );
	}
	
	public void log( LogAuditMessage message ) {
		super.log( message );
	}

	/**
	 * When level 10000 is disabled the data is dropped without an exception.
	 */
	public void log( LogExecutionContext context, String logData )
         {
		if( super.isEnabled( 10000 ) ) {
			LogAuditMessage am = new LogAuditMessage( context );
			am.setThirdPartyLogData( logData );
			super.log( am );
		}
	}

}
