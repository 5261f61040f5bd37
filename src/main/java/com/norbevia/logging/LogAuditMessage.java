/*
 * Represents an audit entry whose setters format the payload as tagged text in m_logData: a
 * request, a response, third-party data, or a function call with its return type and parameter
 * list. Defaults for level and operation are filled in only while the level still equals
 * Integer.MAX_VALUE or the operation is null or empty, so values set earlier are kept. The static
 * helpers also build the parameter text that LogAuditAccessMessage stores.
 */
package com.norbevia.logging;

import com.norbevia.indications.LogAuditIndication;

public class LogAuditMessage extends LogAuditIndication {

	public final String LOG_START_REQUEST_TAG = "<request>";
	public final String LOG_STOP_REQUEST_TAG = "</request>";
	public final String LOG_START_RESPONSE_TAG = "<response>";
	public final String LOG_STOP_RESPONSE_TAG = "</response>";
	public final String LOG_START_THIRDPARTY_TAG = "<thirdparty>";
	public final String LOG_STOP_THIRDPARTY_TAG = "</thirdparty>";
	public final String LOG_START_TRACE_TAG = "<trace>";
	public final String LOG_STOP_TRACE_TAG = "</trace>";
	public final String LOG_START_FUNCTION_TAG = "<function ";
	public final String LOG_STOP_FUNCTION_TAG = "</function>";
	public final static String LOG_START_ITEM_TAG = "<item ";
	public final static String LOG_STOP_ITEM_TAG = "</item>";
	public final String LOG_START_RETURNVALUE_TAG = "<returnvalue>";
	public final String LOG_STOP_RETURNVALUE_TAG = "</returnvalue>";
	public final static String LOG_START_PARAMETERS_TAG = "<parameters>";
	public final static String LOG_STOP_PARAMETERS_TAG = "</parameters>";
	/**
	 * Holds the text name=" and buildNameAttr appends the closing quote after the name.
	 */
	public final static String LOG_NAME_ATTR_TAG = "name="+'"';
	public final static String LOG_START_CDATA_TAG = "<![CDATA[";
	public final static String LOG_STOP_CDATA_TAG = "]]>";
	
	
	
	public LogAuditMessage( String compName, int buildNum ) {
		super( compName, buildNum );
	}

	public LogAuditMessage() {
		super();
	}
	
   public LogAuditMessage( LogExecutionContext c0 ) {
   	super( c0.m_compID, c0.m_buildNo );
      setExecutionContext( c0 );
   }

	public void setExecutionContext( LogExecutionContext c0 ) {
		setSessionID(c0.m_sessionID);
		setRequestID(c0.m_requestID);
		setStepID(c0.m_stepID);
		setSubRequestID(c0.m_subRequestID);
	}


	public void setBusRequestLogData( String logData ) {
		String str;
		if(null == logData)
			str = "";
			else str = logData;
			 
		// For example, "x" is stored as <request>x</request>, and null is stored as
		// <request></request>.
		m_logData = LOG_START_REQUEST_TAG + str + LOG_STOP_REQUEST_TAG;
		// a level of Integer.MAX_VALUE means no level was set yet
		if(m_level == Integer.MAX_VALUE)
			m_level = 20000;
		// Only an empty operation is replaced, so a caller can set its own operation before
		// calling this.
		if(null == m_operation || m_operation.equals(""))
			m_operation = "Request";
	}

	public void setBusResponseLogData( String logData ) {
		String str;
		if(null == logData)
			str = "";
			else str = logData;
			 
		m_logData = LOG_START_RESPONSE_TAG + str + LOG_STOP_RESPONSE_TAG;
		if(m_level == Integer.MAX_VALUE)
			m_level = 20000;
		if(null == m_operation || m_operation.equals(""))
			m_operation = "Response";
	}

	public void setThirdPartyLogData( String logData ) {
		String str;
		if(null == logData)
			str = "";
			else str = logData;
			 
		m_logData = LOG_START_THIRDPARTY_TAG + str + LOG_STOP_THIRDPARTY_TAG;
		// The defaults here are level 10000 and the operation "NativeQuery", lower than the 20000
		// used for request and response data.
		if(m_level == Integer.MAX_VALUE)
			m_level = 10000;
		if(null == m_operation || m_operation.equals(""))
			m_operation = "NativeQuery";
	}
	
		protected static String buildCDATA( String dataStr )
		{
			String retStr = LOG_START_CDATA_TAG+dataStr+LOG_STOP_CDATA_TAG;
			return retStr;
		}
		
		protected static String buildNameAttr( String nameStr )
		{
			String retStr = LOG_NAME_ATTR_TAG+nameStr+'"';
			return retStr;
		}
		
		/**
		 * Each element becomes an item with a name attribute and a CDATA value. For example, one
		 * pair id=7 gives <parameters><item name="id"><![CDATA[7]]></item></parameters>, and an
		 * empty collection gives <parameters></parameters>. Any Exception or Error while reading
		 * an element returns null and discards the items built so far. A null collection fails at
		 * c.size(), outside the try.
		 */
		protected static String buildParameters( LogNameValueCollection c ) {
			
			LogNameValueElem e1 = null;
			int colSize = c.size();
			StringBuffer retStr = new StringBuffer();
				for(int ii = 0 ; ii < colSize ; ii ++ )
				{ 
					
					try {
					e1 = c.get(ii);
					} 
					catch ( Exception e3) {
						return null;
					} 
					catch ( Error e2) {
						return null;
				}					    
					
					retStr.append(LOG_START_ITEM_TAG);
					retStr.append(buildNameAttr(e1.m_name));
					retStr.append(">");
					retStr.append(buildCDATA(e1.m_value));
					retStr.append(LOG_STOP_ITEM_TAG);

				}
			return LOG_START_PARAMETERS_TAG+retStr.toString()+LOG_STOP_PARAMETERS_TAG;
		}
	
	/**
	 * For example, ("f", "int", empty) gives <function
	 * name="f"><returnvalue><![CDATA[int]]></returnvalue><parameters></parameters></function>. If
	 * buildParameters returns null, string concatenation inserts the text null in its place.
	 */
	public void setFunctionLogData( String funcName, String funcRetType, LogNameValueCollection c ) {
		m_logData = LOG_START_FUNCTION_TAG+
					buildNameAttr(funcName)+
					">"+
					LOG_START_RETURNVALUE_TAG+
					buildCDATA(funcRetType)+
					LOG_STOP_RETURNVALUE_TAG+
					buildParameters(c)+
					LOG_STOP_FUNCTION_TAG;

		
		if(m_level == Integer.MAX_VALUE)
			m_level = 10000;
	}
	
}
