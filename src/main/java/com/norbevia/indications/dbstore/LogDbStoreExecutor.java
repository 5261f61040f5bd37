package com.norbevia.indications.dbstore;

import java.sql.Connection;

/**
 * A step of a logging database upgrade script that is code rather than SQL.
 * A script unit "!Name arg1 arg2 ..." makes LogDbStoreFactory instantiate the nested
 * class codeBase$Name (it needs a public no-argument constructor) and run it with the arguments.
 */
public interface LogDbStoreExecutor {

    /**
     * Runs the step.
     *
     * @param con the connection to the logging database
     * @param args the arguments given after the executor name in the script
     */
    public void execute( Connection con, String[] args ) throws Exception;
}
