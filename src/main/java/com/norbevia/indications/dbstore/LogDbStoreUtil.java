package com.norbevia.indications.dbstore;

import com.norbevia.indications.LogIPFLog;

import java.sql.SQLException;
import java.sql.Statement;

/**
 * Helpers shared by the logging database store classes.
 */
public class LogDbStoreUtil {

    private LogDbStoreUtil() {
    }

    /**
     * Closes the statement, if any. A failure to close is only logged: it must not hide
     * the outcome of the work done with the statement.
     *
     * @param stmt the statement to close, may be null
     */
    public static void safeCloseStatement( Statement stmt ) {
        // Null is accepted so a finally block can call this whether or not the statement was
        // created.
        if ( stmt == null ) {
            return;
        }
        try {
            stmt.close();
        } catch ( SQLException ex ) {
            // Only SQLException is caught; a runtime exception from close still reaches the
            // caller.
            LogIPFLog.debug( "LogDbStoreUtil::safeCloseStatement() - SQLException while closing a statement", ex );
        }
    }
}
