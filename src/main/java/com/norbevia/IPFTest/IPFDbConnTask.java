/*
 * Holds the JDBC settings of one database appender and, as a configuration task, checks that a
 * connection to it can be opened. The package-level builders fill the settings through the
 * protected setters; after that, run validates the URL, user and type, then calls getConnection,
 * which loads the driver and opens m_dbConn. closeConnection then releases m_dbConn again.
 * getLabel and getDescription read static text from IPFTest, so IPFTest.initializeResources must
 * have run before they are called.
 */
package com.norbevia.IPFTest;

import com.norbevia.crconfig.ICnfgFeedback;
import com.norbevia.crconfig.ICnfgTask;
import com.norbevia.crconfig.ICnfgTaskPrompt;
import com.norbevia.indications.LogIPFConfigure;
import com.norbevia.indications.dbstore.LogDbStoreFactory;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;

import org.apache.log4j.helpers.LogLog;

public class IPFDbConnTask implements ICnfgTask
{
    protected String m_dbUser = "";
    protected String m_dbPassword = "";
    protected String m_dbName = "";
    protected String m_dbDriver = "";
    /**
     * Set true only after a Class.forName call succeeds, so a failed driver load is tried again on
     * the next getConnection.
     */
    boolean m_driverLoaded = false;
    protected int m_dbType = 0;
    protected String m_dbURL = "";
    protected String m_dbInstanceName = "";
    /**
     * Opened by getConnection and reused while non-null; closeConnection sets it back to null
     * after closing an open connection.
     */
    protected Connection m_dbConn = null;

    public String getDBUser()
    {
        return m_dbUser;
    }

    public String getDBPassword()
    {
        return m_dbPassword;
    }

    public String getDBName()
    {
        return m_dbName;
    }

    public String getDBInstanceName()
    {
        return m_dbInstanceName;
    }

    public String getDBDriver()
    {
        return m_dbDriver;
    }

    public int getDBType()
    {
        return m_dbType;
    }

    public String getDBURL()
    {
        return m_dbURL;
    }
    /**
    *   Set database connection parameters to be verified by the database
    *   connection task.
    *
    *   @param user              database connection user name
    */
    protected void setDBUser(String user)
    {
        this.m_dbUser = user;
    }

    protected void setDBPassword(String password)
    {
        this.m_dbPassword = password;
    }

    protected void setDBName(String name)
    {
        this.m_dbName = name;
    }

    protected void setDBInstanceName(String instanceName)
    {
        this.m_dbInstanceName = instanceName;
    }

    protected void setDBDriver(String driver)
    {
        this.m_dbDriver = driver;
    }

    protected void setDBType(int type)
    {
        this.m_dbType = type;
    }

    protected void setDBURL(String URL)
    {
        this.m_dbURL = URL;
    }

    public String getLabel()
    {
        return ( IPFTest.m_taskLabel );
    }

    public String getDescription()
    {
        // The two MSSQL variants share description 0 and the two Oracle variants share description
        // 2; any other type, including the unset value 0, returns null.
        if( (LogDbStoreFactory.LogMSSQLDB == m_dbType) || 
	     (LogDbStoreFactory.LogMSSQLWinAuthDB == m_dbType)) {
            return ( IPFTest.m_taskDscr[0] );
        }
        else if( (LogDbStoreFactory.LogDb2DB == m_dbType) ) {
            return ( IPFTest.m_taskDscr[1] );
        }
        else if( ( (LogDbStoreFactory.LogOracleDB == m_dbType) || (LogDbStoreFactory.LogOracleAdvancedDB == m_dbType )) ) {
            return ( IPFTest.m_taskDscr[2] );
        }
        else if( (LogDbStoreFactory.LogSybaseDB == m_dbType) )
        {
            return ( IPFTest.m_taskDscr[3] );
        }
        else if( (LogDbStoreFactory.LogDerbyDB == m_dbType) )
        {
            return ( IPFTest.m_taskDscr[4] );
        }
        else if( (LogDbStoreFactory.LogInformixDB == m_dbType) )
        {
            return ( IPFTest.m_taskDscr[5] );
        }

        return null;
    }

    public boolean isMandatory()
    {
        return false;
    }

    public ICnfgTaskPrompt[] getPrompts()
    {
        return null;
    }

    public boolean run(Object[] args, ICnfgFeedback feedback) throws Exception
    {
        // Missing URL, user or type throws instead of returning false, so configuration gaps are
        // reported differently from connection failures.
        if( (null == m_dbURL) || (0 == m_dbURL.length()) )
        {
            throw new Exception("IPFDbConnTask: URL not set");
        }

        // types 7 and 6 may connect without a user name
        if( (m_dbUser == null || m_dbUser.length() == 0) && (m_dbType != LogDbStoreFactory.LogMSSQLWinAuthDB) && (m_dbType != LogDbStoreFactory.LogDerbyDB) )
        {
            throw new Exception(IPFTest.m_testErrMsgString[6] + m_dbURL);
        }

        // The type is checked after the user, so with type 0 and an empty user the user message is
        // thrown first.
        if(	( 0 ==m_dbType ) ) 
        {
            throw new Exception( "IPFDbConnTask: Database type not set");
        }

        try
        {
            getConnection();
        }
        catch(Exception e)
        {
            // Every connect failure is shown through feedback; only an exception whose message is
            // exactly "no suitable driver", ignoring case, is turned into a thrown exception with
            // message 2.
            feedback.showError(IPFTest.m_testErrMsgString[6] + m_dbURL);

            if( 0 == e.getMessage().compareToIgnoreCase( "no suitable driver" ) )
            {
                throw new Exception( IPFTest.m_testErrMsgString[2] + m_dbURL );
            }
            return false;
        }

        // A null connection without an exception comes from the Sybase catalog check in
        // getConnection discarding the connection.
        if(null == m_dbConn)
        {
             feedback.showError(IPFTest.m_testErrMsgString[6] + m_dbURL);
            return false;
        }
            
        // The connection is only a probe; closing it also resets m_dbConn, so a later run opens a
        // fresh one.
        closeConnection();

        return true;
    }

    public void cancel(ICnfgFeedback feedback) throws Exception
    {
        // do nothing
    }

    public int getStatus()
    {
        return 0;
    }

    public void setStatus(int status)
    {
        // do nothing
    }

     /**
      * Method to return the database connection for the configured
      * database, opening it if needed
      *
      * @return Connection      The open db connection
      */
    protected Connection getConnection() throws SQLException
    {
        // setDriver logs and swallows load failures, so the connect attempt below still happens
        // and DriverManager reports the problem.
        if(false == m_driverLoaded) {
            setDriver(m_dbDriver);
        }

        if(null == m_dbConn) {
            // The user and password overload is used only when a user name is present; otherwise
            // the URL alone must carry the credentials.
            if(    (m_dbUser != null) && (m_dbUser.length()>0 ))
                m_dbConn = DriverManager.getConnection(m_dbURL, m_dbUser, m_dbPassword);
            else
                m_dbConn = DriverManager.getConnection(m_dbURL);
        }

        if( null == m_dbConn) {
            return m_dbConn;
        }


        
	/* for type 5, a connection that did not land on the configured database is discarded : */
        if (LogDbStoreFactory.LogSybaseDB == m_dbType) {
             // If the catalog of the new Sybase connection differs from m_dbName, the connection
             // is closed and dropped, and null is returned to the caller.
             if (m_dbConn.getCatalog().compareTo(m_dbName ) != 0)
             {
                 // A close failure is ignored because the connection is discarded anyway.
                 try {
                     closeConnection();
                 }
                 catch (Exception ce) {
                 }

                 m_dbConn = null;
             }	
	}
            
        return m_dbConn;
    }

    private void createTestTable() throws SQLException
    {
        // Creates and then drops a one-column table, so success shows the account may run both
        // statements; an SQLException from either one propagates.
        Statement stmt = m_dbConn.createStatement();
    
        stmt.executeUpdate("create table COGIPF_TESTTABLE (\tCOGIPF_TESTCOLUMN int NULL)");
        stmt.executeUpdate("drop table COGIPF_TESTTABLE");
    }

    private void setDriver(String driver)
    {
        try {
           Class.forName( driver );
           m_driverLoaded = true;
        }
        catch(ClassNotFoundException e) {
            // When the configured class is missing and the type is Sybase, a second class name is
            // read from the IPFDbDriverSybaseJDBC4 property and tried instead.
            if( LogDbStoreFactory.LogSybaseDB == m_dbType  ) {
                String sybaseString =
                    LogIPFConfigure.IPFPropRead.getProperty("IPFDbDriverSybaseJDBC4");
                if(null != sybaseString && sybaseString.length() > 0) {
                    try {
                        Class.forName( sybaseString );
                        m_driverLoaded = true;
                    }
                    catch (Exception ex) {
                        LogLog.error("IPFDbConnTask: Failed to load driver " +
                                 sybaseString,  e );
                    }
                }
            } 
            else {
		LogLog.error("IPFDbConnTask: Failed to load driver " + driver,  e );
            }
        }
        catch(Exception e)
        {
            LogLog.error("IPFDbConnTask: Failed to load driver " + driver,  e );
        }

    }

    /**
     * Method to close the current connection to the message db
     */
    protected void closeConnection() throws Exception
    {
        try
        {
            // A null connection or one that is already closed is left as it is.
            if( (null != m_dbConn) && !m_dbConn.isClosed() )
            {
                m_dbConn.close();
                m_dbConn = null;
            }
        } 
        catch (SQLException e)
        {
            // The error is rethrown after logging, and m_dbConn keeps its reference.
            LogLog.error( "IPFDbConnTask: Error closing connection ", e );
            throw e;
        }
   }
}
