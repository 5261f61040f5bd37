package com.norbevia.indications;

import com.norbevia.indications.dbstore.LogDBConnection;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.spi.LoggingEvent;

/**
 * Appender of the log server that stores the audit indications in the logging database
 * (the COGIPF tables created by LogDbStoreFactory). Other messages are ignored.
 * <p>The connection is made through LogDBConnection on the first indication, and made again after a
 * connection problem; LogDBConnection reports the connection status as a server.Audit.IPF audit
 * indication, which the appender's filter keeps out of the database.
 * <p>Parameters: User, Password, Driver, URL and DBType (the LogDbStoreFactory database code).
 */
public class LogJDBCAppender extends AppenderSkeleton
{
	/**
	 * The twenty placeholders are bound by position in append, so this column order must match the
	 * setter indexes there.
	 */
	protected static final String INSERT_AUDIT =
		"insert into COGIPF_AUDIT (COGIPF_HOST_IPADDR, COGIPF_HOST_PORT, COGIPF_PROC_ID, COGIPF_LOCALTIMESTAMP, "
		+ "COGIPF_TIMEZONE_OFFSET, COGIPF_SESSIONID, COGIPF_REQUESTID, COGIPF_SUBREQUESTID, COGIPF_STEPID, "
		+ "COGIPF_THREADID, COGIPF_COMPONENTID, COGIPF_BUILDNUMBER, COGIPF_LOG_LEVEL, COGIPF_LOGGER, "
		+ "COGIPF_OPERATION, COGIPF_TARGET_TYPE, COGIPF_TARGET_PATH, COGIPF_STATUS, COGIPF_ERRORDETAILS, COGIPF_LOGDATA) "
		+ "values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

	protected String m_user = "";
	protected String m_password = "";
	protected String m_driver = "";
	protected String m_URL = "";
	/**
	 * This stays 0 until setDBType is called, and is passed on to LogDBConnection unchanged.
	 */
	protected int m_dbType = 0;

	protected LogDBConnection m_logConnection = null;
	protected PreparedStatement m_insertStmt = null;

	public LogJDBCAppender()
	{
		super();
	}

	public void setUser(String user)
	{
		m_user = user;
	}

	public void setPassword(String password)
	{
		m_password = password;
	}

	public void setDriver(String driver)
	{
		m_driver = driver;
	}

	public void setURL(String url)
	{
		m_URL = url;
	}

	public void setDBType(int dbType)
	{
		m_dbType = dbType;
	}

	/**
	 * Rows are built from the indication's fields, so no layout is needed.
	 */
	public boolean requiresLayout()
	{
		return false;
	}

	/**
	 * Prepares the database connection with the parameters; the connection itself is
	 * opened when the first indication comes.
	 */
	public void activateOptions()
	{
		// The connection takes the parameters set so far, so setters called after activateOptions
		// do not reach it.
		m_logConnection = new LogDBConnection(false);
		m_logConnection.setType(m_dbType);
		m_logConnection.setUser(m_user);
		m_logConnection.setPassword(m_password);
		m_logConnection.setURL(m_URL);
		m_logConnection.setDriver(m_driver);
	}

	/**
	 * This is called through AppenderSkeleton.doAppend, which is synchronized, so one thread at a
	 * time uses the shared statement.
	 */
	protected void append(LoggingEvent event)
	{
		Object message = event.getMessage();
		// Anything but an audit indication, or an event before activateOptions, is dropped
		// silently.
		if (!(message instanceof ILogAuditIndication) || null == m_logConnection)
		{
			return;
		}
		ILogAuditIndication ind = (ILogAuditIndication) message;
		Connection conn;
		try
		{
			conn = m_logConnection.getConnection();
		}
		catch (SQLException ex)
		{
			// LogDBConnection has reported the failure; the next indication tries again
			return;
		}
		try
		{
			// The prepared statement is reused while the connection stays the same.
			PreparedStatement stmt = getInsertStatement(conn);
			stmt.setString(1, ind.getIPAddrStr());
			stmt.setInt(2, ind.getPort());
			stmt.setInt(3, ind.getProcID());
			// getTime is taken as milliseconds since the epoch.
			stmt.setTimestamp(4, new Timestamp(ind.getTime()));
			stmt.setInt(5, ind.getTimeZoneOffset());
			stmt.setString(6, ind.getRenderedSessionID());
			stmt.setString(7, ind.getRequestID());
			stmt.setString(8, ind.getSubRequestID());
			stmt.setString(9, ind.getStepID());
			stmt.setString(10, ind.getThreadID());
			stmt.setString(11, ind.getComponentID());
			stmt.setInt(12, ind.getBuildNumber());
			// The level is stored as its integer code.
			stmt.setInt(13, LogIndication.toInteger(ind.getLevel()));
			stmt.setString(14, ind.getLoggerName());
			stmt.setString(15, ind.getOperation());
			// Only access indications fill the target and status columns. Others store empty
			// strings there.
			if (ind instanceof ILogAuditAccessIndication)
			{
				ILogAuditAccessIndication accessInd = (ILogAuditAccessIndication) ind;
				stmt.setString(16, accessInd.getObjectType());
				stmt.setString(17, accessInd.getObjectPath());
				stmt.setString(18, accessInd.getStatus());
				stmt.setString(19, accessInd.getErrorMessage());
			}
			else
			{
				stmt.setString(16, "");
				stmt.setString(17, "");
				stmt.setString(18, "");
				stmt.setString(19, "");
			}
			stmt.setString(20, ind.getLogData());
			stmt.executeUpdate();
		}
		catch (SQLException ex)
		{
			LogIPFLog.error("LogJDBCAppender::append() - Failed to write the indication to the logging database", ex);
			// The statement is closed first, so the next call prepares it again on whatever
			// connection is current then.
			closeInsertStatement();
			// drops the connection when the problem is the connection, so that the next indication reconnects
			m_logConnection.parseException("Failure", ex);
		}
	}

	/**
	 * Returns the insert statement on the given connection, preparing it again after a reconnection.
	 */
	protected PreparedStatement getInsertStatement(Connection conn) throws SQLException
	{
		// Comparing connections catches a reconnection made by LogDBConnection, where the old
		// statement belongs to the dropped connection.
		if (null == m_insertStmt || m_insertStmt.getConnection() != conn)
		{
			closeInsertStatement();
			m_insertStmt = conn.prepareStatement(INSERT_AUDIT);
		}
		return m_insertStmt;
	}

	protected void closeInsertStatement()
	{
		if (null != m_insertStmt)
		{
			try
			{
				m_insertStmt.close();
			}
			catch (SQLException ex)
			{
				LogIPFLog.debug("LogJDBCAppender::closeInsertStatement() - SQLException", ex);
			}
			// The statement is cleared even when close failed, so it is never reused.
			m_insertStmt = null;
		}
	}

	public synchronized void close()
	{
		// closed is AppenderSkeleton's flag, so a second close does nothing.
		if (closed)
		{
			return;
		}
		closed = true;
		closeInsertStatement();
		if (null != m_logConnection)
		{
			try
			{
				m_logConnection.closeConnection();
			}
			catch (Exception ex)
			{
				LogIPFLog.warn("LogJDBCAppender::close() - Failed to close the logging database connection", ex);
			}
		}
	}
}
