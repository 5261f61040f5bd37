/*
 * Provides audit loggers named by a fixed prefix ("Audit.", "Audit.RTUsage.", "Audit.Admin." or
 * "Audit.Other.") plus a caller-supplied name, built by a shared factory of the audit type. Each
 * logger is registered as a configuration Observer and caches five enabled flags derived from its
 * log4j Level, and update refreshes them. The log overloads either pass on a prebuilt message
 * after a level range check, or build a message from an execution context. The context-based
 * overloads throw LogRuntimeException(2) when the level is disabled instead of dropping the entry.
 */
package com.norbevia.logging;

import com.norbevia.indications.LogAuditIndication;
import com.norbevia.indications.LogIPFControl;
import com.norbevia.indications.LogTypedLogger;

import java.util.Observable;
import java.util.Observer;

import org.apache.log4j.Level;

public class LogAuditLogger extends LogTypedLogger
							implements Observer, LogConstants {
	

	/**
	 * The audit type code makes makeNewLoggerInstance construct LogAuditLogger objects for names
	 * requested through this factory.
	 */
	protected static final LogCogLoggerFactory auditFactory = new LogCogLoggerFactory( LogCogLoggerFactory.LOGGERTYPE_AUDIT );
	
	protected LogAuditLogger(String name) {
		super(name);
	}
	
	// cache the disposition for quick comparison
	protected boolean enabled_Service = true;
	/**
	 * These flags and enabled_Service are written only by setEnabledProperties. Their initial
	 * values match the FATAL case, which applies until a recognised level is seen.
	 */
	protected boolean enabled_UserSession = false;
	protected boolean enabled_UserAction = false;
	protected boolean enabled_BusRequest = false;
	protected boolean enabled_Detail = false;
   
	/**
	 * The logger is registered as an observer before its flags are set from the current level, so
	 * later configuration changes reach update. A failed cast or any other exception becomes a
	 * LogException with message 1.
	 */
	private static LogAuditLogger getALogger(String logPrefix, String loggerName)  
					throws LogException {
	try {
		LogAuditLogger tLogger = (LogAuditLogger) getInstanceBeWithFactory( logPrefix+loggerName, LogAuditIndication.class, auditFactory );
		LogIPFControl.addConfigObserver(tLogger);
		
		// Logger.getLevel returns only a level set directly on this logger, so it can be null. In
		// that case setEnabledProperties matches no case and the flags keep their defaults.
		Level myLevel = tLogger.getLevel(); 
		tLogger.setEnabledProperties(myLevel);
		return tLogger;
	 }
	 catch (ClassCastException z) {
		LogException ex = 
			new LogException();
		ex.init(z, LogRuntimeException.getLogMessage(1));
		throw ex;
	}
	 catch (Exception e) {
		LogException ex = 
			new LogException();
						
			ex.init(e, LogRuntimeException.getLogMessage(1));
			throw ex; 	 
   	}
	}

	/**
	 * For example, getCogLogger("Session") asks for the logger named "Audit.Session".
	 */
	public static LogAuditLogger getCogLogger( String loggerName ) throws LogException {
		return getALogger("Audit.", loggerName);
	}
	
	public static LogAuditLogger getCogUsageLogger( String loggerName ) throws LogException{
		return getALogger("Audit.RTUsage.", loggerName);	
	}
	
	public static LogAuditLogger getCogAdminLogger( String loggerName ) throws LogException{
		return getALogger("Audit.Admin.", loggerName);		
	}
	
	public static LogAuditLogger getCogOtherLogger( String loggerName ) throws LogException{
		return getALogger("Audit.Other.", loggerName);	
	}
	
	public boolean isEnabled( int level )
		 {
		return super.isEnabled( level );
	}
	
	/**
	 * Messages below 20000 are rejected, so a message at level 10000 throws LogRuntimeException(2)
	 * and is not logged.
	 */
	public void log( LogAuditMessage message )
		 throws LogRuntimeException {
		if( message.getLevel() < 20000 ) {
			LogRuntimeException ex = new LogRuntimeException( 2 );
			throw ex;
		}
		super.log( message );
	}
	
	/**
	 * Access messages above 30000 are rejected, so 20000 and 30000 pass and 40000 throws.
	 */
	public void log( LogAuditAccessMessage message )
		 throws LogRuntimeException {
		if( message.getLevel() > 30000 ) {
			LogRuntimeException ex = new LogRuntimeException( 2 );
			throw ex;
		}
		super.log( message );
	}

	/* 
	 * Called when the observed configuration changes; the enabled
	 * flags are resynchronized with the logger's current level.
	 */
	public void update( Observable o, Object arg ) {
		// if the level has changed, synchronize enabled status
		setEnabledProperties(getLevel());
		return;
	}
	
	/**
	 * Levels are compared by identity with the log4j constants. Each step from FATAL down to DEBUG
	 * turns on one more flag. Any other Level, or null, leaves the flags as they were.
	 */
	private void setEnabledProperties( Level someLevel ) {
		if(someLevel == Level.FATAL)
		{
			enabled_Service = true;
			enabled_UserSession = false;
			enabled_UserAction = false;
			enabled_BusRequest = false;
			enabled_Detail = false;
			return;
		}
		if(someLevel == Level.ERROR)
		{
			enabled_Service = true;
			enabled_UserSession = true;
			enabled_UserAction = false;
			enabled_BusRequest = false;
			enabled_Detail = false;
			return;
		}
		if(someLevel == Level.WARN)
		{
			enabled_Service = true;
			enabled_UserSession = true;
			enabled_UserAction = true;
			enabled_BusRequest = false;
			enabled_Detail = false;
			return;
		}
		if(someLevel == Level.INFO)
		{
			enabled_Service = true;
			enabled_UserSession = true;
			enabled_UserAction = true;
			enabled_BusRequest = true;
			enabled_Detail = false;
			return;
		}
		if(someLevel == Level.DEBUG)
		{
			enabled_Service = true;
			enabled_UserSession = true;
			enabled_UserAction = true;
			enabled_BusRequest = true;
			enabled_Detail = true;
			return;
		}
	}
	
	// convenience method for "one shot" access message at the given level
	public void log( LogExecutionContext context, 
					 int level,
					 String status,
					 String[] errMsg,
					 String operation,
					 String objType,
					 String objCMPath,
					 LogNameValueCollection c )
		 throws LogRuntimeException {
		// The parameter list is built before the level is set. buildParameters returns null if
		// reading the collection fails, and that null becomes the log data.
		if( super.isEnabled( level ) ) {
			LogAuditAccessMessage am = new LogAuditAccessMessage( context );
			am.setLogData( LogAuditMessage.buildParameters( c ));
			am.setLevel( level );
			am.setOperation( operation );
			am.setObjectPath( objCMPath );
			am.setObjectType( objType );
			am.setErrorMessage( errMsg );
			am.setStatus( status );
			super.log( am );
		}
		else {
			// enforce the exception if the
			// message was not logged
			LogRuntimeException ex = new LogRuntimeException( 2 );
			throw ex;
		}
	}
	
	public void log( LogExecutionContext context, 
					 int level,
					 String status,
					 String[] errMsg,
					 String operation,
					 String objType,
					 String objCMPath,
					 String logData )
		 throws LogRuntimeException {
		if( super.isEnabled( level ) ) {
			LogAuditAccessMessage am = new LogAuditAccessMessage( context );
			am.setTraceLogData( logData );
			// setTraceLogData applies its 10000 default only when no level is set. Setting the
			// level after it ensures the caller's level wins.
			am.setLevel( level );
			am.setOperation( operation );
			am.setObjectPath( objCMPath );
			am.setObjectType( objType );
			am.setErrorMessage( errMsg );
			am.setStatus( status );
			super.log( am );
		}
		else {
			// enforce the exception if the
			// message was not logged
			LogRuntimeException ex = new LogRuntimeException( 2 );
			throw ex;
		}
	}
	
	// another convenience method for "one shot" message - assumes level 10000
	public void log( LogExecutionContext context, 
			   String operation,
		 String funcName,
		 String funcRetType,
		  LogNameValueCollection c )
		 throws LogRuntimeException {
		// This overload hands the message straight to super.log, so the 20000 floor in
		// log(LogAuditMessage) is not applied to this level-10000 entry.
		if( super.isEnabled( 10000 ) ) {
			LogAuditMessage am = new LogAuditMessage( context );
			am.setFunctionLogData( funcName, funcRetType, c );
			// Set explicitly so the entry is 10000 whatever level setFunctionLogData left.
			am.setLevel( 10000 );
			am.setOperation( operation );
			super.log( am );
		}
		else {
			// enforce the exception if the
			// message was not logged
			LogRuntimeException ex = new LogRuntimeException( 2 );
			throw ex;
		}
	}
	
	public void log( LogExecutionContext context,
	                 int level,
					String operation,
					String logData )
		 throws LogRuntimeException {
		// logData is stored untagged through setLogData, unlike the tagged setters used by the
		// other overloads.
		if( super.isEnabled( level ) ) {
			LogAuditMessage am = new LogAuditMessage( context );
			am.setLogData( logData );
			am.setLevel( level );
			am.setOperation( operation );
			super.log( am );
		}
		else {
			// enforce the exception if the
			// message was not logged
			LogRuntimeException ex = new LogRuntimeException( 2 );
			throw ex;
		}
	}

}
