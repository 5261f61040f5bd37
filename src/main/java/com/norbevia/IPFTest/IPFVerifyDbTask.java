/*
 * Checks that the database behind an IPFDbConnTask lets this account create and drop tables. run()
 * takes the connection from the connection task, creates COGIPF_TESTTABLE with one int column,
 * then drops it. The first step that fails is reported through the feedback's showError, with the
 * database URL appended. Once a connection is obtained, the statement is closed and the connection
 * task's closeConnection is called, whatever the outcome. The task is optional, asks no prompts,
 * and its status methods keep no state.
 */
package com.norbevia.IPFTest;

import com.norbevia.crconfig.ICnfgFeedback;
import com.norbevia.crconfig.ICnfgTask;
import com.norbevia.crconfig.ICnfgTaskPrompt;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

import org.apache.log4j.helpers.LogLog;

/**
 *  Verify table task: checks that the logging database of a connection task
 *  lets IPF create and delete its tables, by creating and dropping a test table.
 */
public class IPFVerifyDbTask implements ICnfgTask
{
    /**
     * The name is fixed, so if a table of that name already exists, the create fails and the task
     * reports the create error.
     */
    protected static final String TEST_TABLE = "COGIPF_TESTTABLE";

    /** The connection task of the database to verify */
    protected IPFDbConnTask m_connTask = null;

    public IPFVerifyDbTask(IPFDbConnTask connTask)
    {
        m_connTask = connTask;
    }

    public String getLabel()
    {
        return ( IPFTest.m_taskLabel );
    }

    public String getDescription()
    {
        return ( IPFTest.m_taskDscr[6] );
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
        // The URL is read before connecting so that every error message can name it, even when
        // getConnection throws.
        String dbURL = m_connTask.getDBURL();
        Connection conn;
        try
        {
            conn = m_connTask.getConnection();
        }
        catch(Exception e)
        {
            // The cause goes only to log4j's internal LogLog. closeConnection is not called on
            // this path, since no connection was obtained.
            LogLog.warn("IPFVerifyDbTask: Unable to connect to " + dbURL + ": " + e.getMessage());
            feedback.showError(IPFTest.m_testErrMsgString[7] + dbURL);
            return false;
        }
        // A null connection is reported like a failed connect, but without a log line.
        if(null == conn)
        {
            feedback.showError(IPFTest.m_testErrMsgString[7] + dbURL);
            return false;
        }

        // result turns true only after both statements succeed. The early returns below still pass
        // through the finally block.
        boolean result = false;
        Statement stmt = null;
        try
        {
            // If createStatement throws, stmt stays null and the SQLException leaves run(), after
            // finally closes the connection.
            stmt = conn.createStatement();
            try
            {
                stmt.executeUpdate("create table " + TEST_TABLE + " (COGIPF_TESTCOLUMN int)");
            }
            catch(SQLException e)
            {
                LogLog.warn("IPFVerifyDbTask: Unable to create " + TEST_TABLE + " in " + dbURL + ": " + e.getMessage());
                feedback.showError(IPFTest.m_testErrMsgString[4] + dbURL);
                return false;
            }
            try
            {
                stmt.executeUpdate("drop table " + TEST_TABLE);
            }
            catch(SQLException e)
            {
                LogLog.warn("IPFVerifyDbTask: Unable to drop " + TEST_TABLE + " in " + dbURL + ": " + e.getMessage());
                feedback.showError(IPFTest.m_testErrMsgString[5] + dbURL);
                return false;
            }
            result = true;
        }
        finally
        {
            if(null != stmt)
            {
                try
                {
                    stmt.close();
                }
                catch(SQLException e)
                {
                    // nothing more to do with it
                }
            }
            // The connection is released through the connection task, not through conn.close().
            m_connTask.closeConnection();
        }
        return result;
    }

    public void cancel(ICnfgFeedback feedback) throws Exception
    {
        // nothing to roll back: the test table is dropped by run()
    }

    /**
     * getStatus always returns 0, and setStatus ignores its argument.
     */
    public int getStatus()
    {
        return 0;
    }

    public void setStatus(int status)
    {
        // do nothing
    }
}
