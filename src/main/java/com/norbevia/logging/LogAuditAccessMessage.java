/*
 * Holds an access-audit entry that copies the session, request, step and subrequest IDs from an
 * execution context. Its setters store the payload as tagged text in m_logData and the error
 * strings as a nested message list in m_errorMessage.
 */
package com.norbevia.logging;

import com.norbevia.indications.LogAuditAccessIndication;

public class LogAuditAccessMessage extends LogAuditAccessIndication {
	
	public final String LOG_START_TRACE_TAG = "<trace>";
	public final String LOG_STOP_TRACE_TAG = "</trace>";
	
	public LogAuditAccessMessage( String compName, int buildNum ) {
		super( compName, buildNum );
	}

	public LogAuditAccessMessage() {
		super();
	}
	
   public LogAuditAccessMessage( LogExecutionContext c0 ) {
   	super( c0.m_compID, c0.m_buildNo );
      setExecutionContext( c0 );
   }

	public void setExecutionContext( LogExecutionContext c0 ) {
		setSessionID(c0.m_sessionID);
		setRequestID(c0.m_requestID);
		setStepID(c0.m_stepID);
		setSubRequestID(c0.m_subRequestID);
	}

	
	/**
	 * This wraps the text the same way setTraceLogData does but leaves m_level unchanged. A null
	 * argument becomes an empty trace element.
	 */
	public void setStackTraceLogData( String logData ) {
		String str;
		if(null == logData)
			str = "";
			else str = logData;
			 
		m_logData = LOG_START_TRACE_TAG + str + LOG_STOP_TRACE_TAG;
	}

	public void setParametersLogData( LogNameValueCollection c ) {
	    m_logData = LogAuditMessage.buildParameters(c);
	}
	
	/**
	 * A null or empty array stores "". Otherwise each string becomes one entry, so {"a","b"} gives
	 * <messages><message><messageString>a</messageString></message><message><messageString>b</messageString></message></messages>.
	 */
	public void setErrorMessage( String [] strArray ) {
	  
	  if ( null != strArray && strArray.length != 0 )
	  {
		  StringBuffer errBuf = new StringBuffer("<messages>");
		  for ( int ii = 0 ; ii < strArray.length ; ii++ ) {
			  errBuf.append("<message><messageString>");
			  errBuf.append(strArray[ii]);
			  errBuf.append("</messageString></message>");
		  }
		  errBuf.append("</messages>");
		  m_errorMessage = errBuf.toString();
	  }
	  else
		  m_errorMessage = "";
	}

	public void setTraceLogData( String logData ) {
		String str;
		if(null == logData)
			str = "";
			else str = logData;
			 
		m_logData = LOG_START_TRACE_TAG + str + LOG_STOP_TRACE_TAG;
		// a level of Integer.MAX_VALUE means no level was set yet
		if(m_level == Integer.MAX_VALUE)
			m_level = 10000;
	}
}
