package com.norbevia.indications.dbstore;

import com.norbevia.indications.LogAuditAccessIndication;
import com.norbevia.indications.LogIPFConfigure;
import com.norbevia.indications.LogIPFControl;
import com.norbevia.indications.LogIPFLog;
import com.norbevia.indications.LogTypedLogger;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

/**
 * Class that should be used to create DB connections. The user should set
 * database connection properties first: url, user and password. After setting
 * the parameters a call on getConnection() will return a connection
 */
public class LogDBConnection {

    /**
     * flag indicating if message was logged after failing a connection
     * to control the logging of the message only once
     */
    private boolean m_logOnlyOnce = false;

    /**
     * url for connecting to the database
     */
    private String m_dbURL = "";

    /**
     * type for the database
     */
    private int m_dbType = 0;

    /**
     * user for connecting to the database
     */
    private String m_dbUser = "";

    /**
     * password for connecting to the database
     */
    private String m_dbPassword = "";

    /**
     * connection to the database
     */
    protected Connection m_conn = null;

    /**
     * Server logger instance for log status messages
     */
    private LogTypedLogger m_serverLogger = null;

    /**
     * Flag indicating if generated audits/status messages about the
     * connection should be suppressed
     */
    private boolean m_bIgnoreLogs = false;

    /**
     * Constructor
     *
     * Note: it is required to populate after this call the connection
     *       parameters (url,user,...) and then to call the method
     *       getConnection()
     */
    public LogDBConnection() {
    }

    /**
     * Constructor
     * @param bIgnoreLogs flag indicating if generated messages should be
     *                    suppressed
     * Note: it is required to populate after this call the connection
     *       parameters (url,user,...) and then to call the method
     *       getConnection()
     */
    public LogDBConnection(boolean bIgnoreLogs) {

    	m_bIgnoreLogs = bIgnoreLogs;
    }

    /**
     * Closes connection to database
     * @throws Exception - handle method call error.
     */
    public void closeConnection() throws Exception {

        try {
            if (m_conn != null && !m_conn.isClosed()) {
                m_conn.close();
            }
            // This is also cleared when the connection was already closed, so getConnection()
            // reopens it. If close() throws, m_conn stays set.
            m_conn = null;
        }
        catch (SQLException ex) {
            LogIPFLog.error("LogDBConnection::closeConnection - Error closing connection ", ex);
            throw ex;
        }
    }

    /**
     * return database connection, if sucessful
     */
    public Connection getConnection() throws SQLException {

    	// The connection is cached and reused. A new one is opened only after closeConnection() or
    	// parseException() has set m_conn to null, because a cached connection is returned without
    	// checking whether it is still open.
    	if(m_conn == null) {	
	    	//check if the db driver was loaded
	        if ( !DriverManager.getDrivers().hasMoreElements() ) {
	            setDriver ("sun.jdbc.odbc.JdbcOdbcDriver" );
	        }
	
	        try {
	            // An empty or null user connects with the URL alone. This matches
	            // checkDBConnParams(), which lets the MSSQL Windows-auth and Derby types run
	            // without a user.
	            if ((m_dbUser != null) && (m_dbUser.length() > 0)) {
	                m_conn = DriverManager.getConnection(m_dbURL, m_dbUser,
	                        m_dbPassword);
	            } else {
	                m_conn = DriverManager.getConnection(m_dbURL);
	            }
            
            if (!m_bIgnoreLogs) {
            	logDBMessage("Success", null);
            	m_logOnlyOnce = false;
            }    
	        } catch (SQLException SQLe) {
	        	// The failure audit is written once per run of failures, and the next successful
	        	// connect re-arms it. The error log line below is written on every failure, even
	        	// when audits are suppressed.
	        	if(!m_bIgnoreLogs && !m_logOnlyOnce) {
	        		parseException("Failure", SQLe);
	        		m_logOnlyOnce = true;
	        	}
	        	LogIPFLog.error("LogDBConnection::getConnection - Error getting connection ", SQLe);
	        	throw SQLe;
	        }
    	}

        return m_conn;
    }

    /**
     * Check if the exception that throws is related to a problem with the
     * connection.
     * For each DB different types of conncetion problems are checked
     *
     * @param ex Exception which is checked
     * @return true if the problem is connection related otherwise false
     */
    public boolean isConnectionProblem(SQLException ex)
    {
        String  sqlState = ex.getSQLState();

        // With no SQLState, the vendor error code decides. For Derby, a null state always counts
        // as a connection problem, and for MSSQL an error code of 0 does.
        if (sqlState == null)
        {
            if (m_dbType == LogDbStoreFactory.LogOracleDB ||
                m_dbType == LogDbStoreFactory.LogOracleAdvancedDB)
            {
                if  ((ex.getErrorCode() == 17002)   ||
                    (ex.getErrorCode() == 17008))
                    return true;
            }
            else if (m_dbType == LogDbStoreFactory.LogMSSQLDB ||
            		 m_dbType == LogDbStoreFactory.LogMSSQLWinAuthDB)
            {
                if (ex.getErrorCode() == 0)
                {
                    return true;
                }
            }
            else if (m_dbType == LogDbStoreFactory.LogDerbyDB)
                return true;
        }
        else if (sqlState.startsWith("08"))
            return true;
        else if ((m_dbType == LogDbStoreFactory.LogOracleDB) ||
                 (m_dbType == LogDbStoreFactory.LogOracleAdvancedDB))
        {
            int oraCode;

            try
            {
                // A non-numeric Oracle SQLState throws here and falls through to false. Example:
                // "61000" is in range and returns true, while "42000" returns false.
                oraCode = Integer.parseInt (sqlState);

                // SQLState "6xxxx" to "9xxxx" => Connection failure (60000-99999 range)
                if (oraCode >= 60000 && oraCode < 100000)
                    return true;
            }
            catch (NumberFormatException e)
            {
            }
        }
        else if (m_dbType == LogDbStoreFactory.LogDb2DB)
        {
            if (sqlState.equals ("40003") ||
                (sqlState.equals ("S1000") && ex.getMessage().indexOf ("CLI0601E") >= 0))
            {
                // (40003 = connection failure)
                return true;
            }
            else if (sqlState.equals ("07003") && ex.getErrorCode() == -518)
            {
                // (07003 = No unprepared statement)
                return true;
            }
            else if (sqlState.equals ("26501") && ex.getErrorCode() == -514)
            {
                // (26501 = Statement has not been prepared)
                return true;
            }
        }
        else if (m_dbType == LogDbStoreFactory.LogDerbyDB)
        {
            if (sqlState.equals ("04501") ||
                sqlState.equals ("XJ004") ||
                sqlState.equals ("XJ015") ||
                sqlState.equals ("XXXXX"))
            {
                return true;
            }
        }

        return false;
    }

    /**
     * Parse the exception and take proper actions if the exception leads
     * to connection problems
     * @param strMessage status message to be logged
     * @param ex Exception which needs to be parsed
     * @return connection; if a connection problem was detected the
     *         connection is set to null
     */
    public Connection parseException(String strMessage, SQLException ex) {
        // Dropping the cached connection makes the next getConnection() reconnect. The caller gets
        // null back in that case.
        if (isConnectionProblem(ex))
        	m_conn = null;

        // A message such as "Failure: insert" is logged with status "Failure", and the full text
        // is kept as extra info. This lets logDBMessage() take its failure branch, which tests for
        // the exact word.
        if (strMessage.startsWith("Failure") && (!strMessage.equalsIgnoreCase("Failure"))) {
        	logDBMessage("Failure", strMessage, ex);
        } else {
        	logDBMessage(strMessage, ex);
        }

    	return m_conn;
    }

    /**
     * Load the received driver class
     * @param driverClass full identification for the driver class with package
     */
    public void setDriver(String driverClass) {
        try {
            // Loading the class lets the driver register itself with DriverManager. A failure is
            // logged and not thrown.
            Class.forName(driverClass);
            LogIPFLog.debug("LogDBConnection::setDriver(): Loaded driver: "+driverClass);
        }
        catch (ClassNotFoundException e) {

            LogIPFLog.error("LogDBConnection: Failed to load driver "+driverClass, e);
            
            // try to load the Sybase JDBC4 driver
            if (LogDbStoreFactory.LogSybaseDB == m_dbType) {
            	
            	String driverString = LogIPFConfigure.IPFPropRead.getProperty("IPFDbDriverSybaseJDBC4");
            	LogIPFLog.debug("LogDBConnection::setDriver(): Try to load driver: "+driverString);
            	if ((driverString != null) && (driverString.length() > 0))
            		try {
            			Class.forName(driverString);
            			LogIPFLog.debug("LogDBConnection::setDriver(): Loaded driver: "+driverString);
            		} catch (Exception ex) {
            			LogIPFLog.error("LogDBConnection: Failed to load driver "+driverString, ex);
            		}
            }
        }
        catch (Exception eEx ) {
            LogIPFLog.error("LogDBConnection: Failed to load driver "+driverClass, eEx);
        }
    }
    
	public void setURL(String url) {
		m_dbURL = url;
	}
	
	public void setUser(String user) {
		m_dbUser = user;
	}
	
	public void setPassword(String password) {
		m_dbPassword = password;
	}
	
	public void setType(int iType) {
		m_dbType = iType;
	}

    private void logDBMessage(String strMessage, Exception ex) {
        logDBMessage(strMessage, "", ex);
    }

	/**
	 * Called to log a message related to the success / failure of a database
	 * connection.
	 */
    private void logDBMessage(String strMessage, String extraInfo, Exception ex) {
        // The logger is looked up lazily on first use and then kept. If the lookup returns null,
        // the event is silently dropped.
        if (null == m_serverLogger) {
            // Get instance
    		m_serverLogger = (LogTypedLogger) LogTypedLogger.getInstance("server.Audit.IPF", LogAuditAccessIndication.class);
        }
    	if (null != m_serverLogger) {
    		// Add event
    		StringBuffer xmlData = new StringBuffer (160);
            LogAuditAccessIndication event = new LogAuditAccessIndication("LOGSV", com.norbevia.indications.Version.getMajorBuild());
            int detailLevel = 50000;
            event.setLevel (detailLevel);
            event.setOperation ("Execute");
            event.setObjectType ("AuditDatabaseConnection");
            // The object path comes from LogIPFConfigure, not from m_dbURL set on this instance.
            event.setObjectPath (LogIPFConfigure.getDBURL());
            // On failure, ex must not be null because its message is appended. The success path
            // passes null, which is safe only because that branch never reads it.
            if (strMessage.equalsIgnoreCase("Failure"))
            {
                event.setErrorMessage (LogIPFControl.getErrMsg((short) 5));
                xmlData.append("<parameters><item name=\"DB URL\"><![CDATA[");
                xmlData.append(LogIPFConfigure.getDBURL());
                xmlData.append("]]></item>");
                xmlData.append("<item name=\"DB SQL Exception\"><![CDATA[");
                if (extraInfo.length() > 0)
                    xmlData.append(extraInfo+", ");
                xmlData.append(ex.getMessage());
                xmlData.append("]]></item></parameters>");
            }
            else 
            {
                xmlData.append("<parameters><item name=\"DB Connection\"><![CDATA[");
                xmlData.append("Established");
                xmlData.append("]]></item></parameters>");
                                	
            }
            
            event.setStatus (strMessage);
            event.setLogData (xmlData.toString());

            // Log event
        	m_serverLogger.log (event);
    	}    	    	    	
    }

	/**
	 * Method will check if the member variables needed to for the connection
	 * are populated.
	 * @throws Exception whenever a problem is detected when validating
	 *         the connection parameters
	 */
	public void checkDBConnParams() throws Exception {

        if ((m_dbURL == null) || (m_dbURL.length() == 0)) {
            throw new Exception(
                    "LogDBConnection::init() - URL not set");
        }

        // Checks run in order: URL, then user, then type. With type still 0 and no user, the
        // message reports the user rather than the type.
        if ((m_dbUser == null || m_dbUser.length() == 0) &&
            (m_dbType != LogDbStoreFactory.LogMSSQLWinAuthDB) &&
            (m_dbType != LogDbStoreFactory.LogDerbyDB)) {
            throw new Exception("LogDBConnection::init() - User not set");
        }

        // A type of 0 is the unset default of m_dbType.
        if (m_dbType == 0) {
            throw new Exception(
                    "LogDBConnection::init() - Database type not set");
        }
	}
}
