/*
 * Provides a typed logger for business request and response payloads, named
 * "Audit.RTUsage.<compName>.Request" and built by a factory of the bus-request type. logRequest
 * and logResponse both log only when level 20000 is enabled, otherwise doing nothing. They differ
 * only in the tags and default operation that LogAuditMessage applies.
 */
package com.norbevia.logging;

import com.norbevia.indications.LogAuditIndication;
import com.norbevia.indications.LogTypedLogger;

public class LogBusRequestLogger extends LogTypedLogger 
							         implements LogConstants {
	
	protected static final LogCogLoggerFactory busFactory = new LogCogLoggerFactory( LogCogLoggerFactory.LOGGERTYPE_BUSREQUEST );
	
	protected LogBusRequestLogger(String name) {
		super(name);
	}
	
	public static LogBusRequestLogger getCogLogger( String compName )
		throws LogException {
	try {	
		// If the named logger is not a LogBusRequestLogger, the cast throws ClassCastException,
		// which is wrapped the same way as any other failure.
		LogBusRequestLogger tLogger = (LogBusRequestLogger) getInstanceBeWithFactory( "Audit.RTUsage."+compName+".Request", LogAuditIndication.class, busFactory );
		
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
	
	public boolean isEnabled( )
		 {
		return super.isEnabled( 20000 );
	}

	public void log( LogAuditMessage message ) {
		super.log( message );
	}

	public void logRequest( LogExecutionContext context, String logData )
         {
		if( super.isEnabled( 20000 ) ) {
			LogAuditMessage am = new LogAuditMessage( context );
			am.setBusRequestLogData( logData );
			super.log( am );
		}
	}

	/**
	 * The response uses the same 20000 check as logRequest. The "Response" operation applies only
	 * if none is set.
	 */
	public void logResponse( LogExecutionContext context, String logData )
         {
		if( super.isEnabled( 20000 ) ) {
			LogAuditMessage am = new LogAuditMessage( context );
			am.setBusResponseLogData( logData );
			super.log( am );
		}
	}

}
