package com.norbevia.indications.dbstore;

import com.norbevia.cclcfgapi.CCLConfigurationException;
import com.norbevia.cclcfgapi.CCLConfigurationFactory;
import com.norbevia.cclcfgapi.ICCLConfiguration;
import com.norbevia.indications.LogAuditAccessIndication;
import com.norbevia.indications.LogIPFLog;
import com.norbevia.indications.LogTypedLogger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 *  Class for managing the Logging Database. It provides tools for logserver 
 *  component in order to initialize and/or upgrade the needed tables and views.
 */
public class LogDbStoreFactory  {

    private String           m_dbURL            = "";       // Database URL
    
    /**
     * Code identifying oracle logging database.
     */
    public static final int LogOracleDB         = 1;
    
    /**
     * Code identifying MS SQL Server logging database.
     */
    public static final int LogMSSQLDB          = 2;
    
    /**
     * Code identifying IBMDB2 logging database.
     */
    public static final int LogDb2DB            = 3;
    
    /**
     * Code identifying advanced oracle logging database. 
     */
    public static final int LogOracleAdvancedDB = 4;
    
    /**
     * Code identifying Sybase logging database. 
     */
    public static final int LogSybaseDB         = 5;
    
    /**
     * Code identifying Derby logging database. 
     */
    public static final int LogDerbyDB         = 6;
    
    
    /**
     * Code identifying MS SQL Server logging database with Windows authentication. 
     */
    public static final int LogMSSQLWinAuthDB   = 7;

    /**
     * Code identifying IBM Informix logging database.
     */
    public static final int LogInformixDB       = 8;

    /**
     * Driver type name for JDBC4 drivers.
     */
    public static final String JDBC4DriverType  = "JDBC4";
    
    /**
     * Initialization state after the database is created.
     */
    private static final int LogDBStoreCreated     = 1;

    /**
     * Initialization state after the database is upgraded.
     */
    private static final int LogDBStoreUpgraded    = 2;

    /**
     * Initialization state before the database is initialized.
     */
    private static final int LogDBStoreUndefined = 3;

    private  static final String m_ipfSchemaFolder = "../configuration/schemas/logging/";  

    private static final String      DB_PARM_VERSION    = "IPFStoreVersion";
    private static final String      DB_VERSION         = "102.006";
    
    /** Contant that Stores the comment prefix that should be checked for striping out of Sql Script files. */
    private static final String SCRIPT_SQL_COMMENT = "--";
    
    /**Holds an instance of a complete replace definiation object that holds information about search and replace strings for a specific DBTypeName **/
    private static LogDbStoreScriptParameters m_scriptParameters = new LogDbStoreScriptParameters();

    /**
     * This method returns the initialized and loaded LogDbStoreScriptParameters object.
     * This part of public interface assumes that the m_scriptParameters has been
     * (or is being) initialized.
     * @return the shared script parameters
     */
    public static LogDbStoreScriptParameters getScriptParameters() {
       // Held in a static field, so all instances share one object, and init initializes it again
       // on each run that gets a connection.
       return m_scriptParameters;
    }
    
    private int              m_dbType           = 0;        // Database type 
    private String           m_dbTypeName       = "";       // Database type name
    private int              m_dbInitializationState = LogDBStoreUndefined;
    private String            m_dbStoreVersion   = "";       // Db version of persistent store 
   
    private boolean          m_dbInited_        = false;

    protected Connection m_conn          = null;
    protected LogDBConnection m_logConnection  = null;   // Logging DB connection management
    
    /** 
     * Constructor for LogDbStoreFactory which does the default, not much.
     */
    public LogDbStoreFactory() {
        m_dbInited_ = false;
        m_logConnection = new LogDBConnection(true);
    }
    
    /** Set the URL of the logging database. 
      *
      * @param newURL Database URL
      */
    public void setURL( String newURL ) {
    	m_logConnection.setURL(newURL);
    }

    /** Set the username of the logging database. 
      *
      * @param newUser Database username
      */
    public void setUser( String newUser ) {
    	m_logConnection.setUser(newUser);
    }

    /** Set the password of the logging database. 
      *
      * @param newPassword Database password
      */
    public void setPassword( String newPassword ) {
    	m_logConnection.setPassword(newPassword);
    }

    /** Set the database type. 
     *
     * @param newDB Database type
     */
    public void setType( int newDB ) {
        m_logConnection.setType(newDB);
        // m_dbType is kept here as well because getDBTypeName and makeConformedSqlStatement read
        // it directly.
        m_dbType = newDB;
    }

    /**
     * Closes the connection to the database.
     */
    protected void closeConnection() throws Exception{
        try {
            m_logConnection.closeConnection();
        }catch(SQLException sqlEx) {
            LogIPFLog.error("LogDbStoreFactory::closeConnection() - Error closing connection " + sqlEx.getMessage(), sqlEx );
            // Rethrown after logging so the caller still sees the failure.
            throw sqlEx;
        }
    }
    
    /**
     * Returns the connection for manipulating the logging database.
     *
     * @return Connection to the logging database
     */
    protected Connection getConnection() throws SQLException {
        // Opened on first use and then reused for the following calls.
        if ( m_conn == null ) {
        	m_conn = m_logConnection.getConnection();
        }
        return m_conn;
    }

    /**
     * Initialize the database connection.
     * Checks the database for the existence of IPFStore tables and
     * creates them if they don't exist, or upgrades them if they are outdated.
     */
    public synchronized void init() throws Exception {
        // With the method synchronized, this flag makes the setup run at most once per instance.
        if ( m_dbInited_ ) {
            return;
       }
        m_logConnection.checkDBConnParams();

        // establish the connection
        try {     
            // The connection must exist before the type name is resolved, since the DB2 branch
            // reads the connection metadata.
            getConnection();
        } catch ( Exception exc ) {
            LogIPFLog.error( "LogDbStoreFactory::init() - Failed to connect to " + m_dbURL, exc );
            throw exc;
        }

        // check for the existence of the IPFSTORE tables.
        if (m_conn == null) {
            LogIPFLog.error("LogDbStoreFactory::init() - NULL DB connection");
            return;
        }

        // Establish the type name for setting up parameter substitution        
        getDBTypeName();
        //Initialize the script parameters
        getScriptParameters().initialize();
        
        // isDatabaseEmpty must run before databaseRequiresUpgrade because it loads
        // m_dbStoreVersion. databaseRequiresUpgrade and getUpgradeFiles both read that value.
        if (isDatabaseEmpty()) {
            initDatabase();
        } else if ( true == databaseRequiresUpgrade()) {
            upgradeDatabase();
        }
        

        // we need to return the connection  
        
        closeConnection();

        // Set only after every step succeeded. A call that throws or returns early leaves the flag
        // false, so a later call runs the whole sequence again.
        m_dbInited_ = true; 
        LogIPFLog.debug("LogDbStoreFactory::init() - succeed."); 
              
       return;
    }
    
    /*
     * Determine the type name, we support oracle, mssql, ibmdb2,
     * ibmdb2 for Z/OS, sybase, derby and informix.
     */
    private void getDBTypeName() throws Exception {
  
        // ok, now figure the database type name
        if ( m_dbType == LogOracleDB || m_dbType == LogOracleAdvancedDB ) {
            m_dbTypeName  = "oracle";                
        } else if ( m_dbType == LogDb2DB ) { 
            // DB2 needs metadata to choose the script set. A product name of "DB2" (case ignored)
            // selects "db2zOS", and any other non-empty name selects "db2". An empty name selects
            // "db2" only when the driver name starts with "IBM DB2". Otherwise, and when there is
            // no connection, m_dbTypeName keeps its previous value.
            if ( m_conn != null ) {
                DatabaseMetaData dbInfo;
                try {
                    dbInfo = m_conn.getMetaData();
                    String dbTypeName = dbInfo.getDatabaseProductName();
                    if (dbTypeName.length() == 0) {
                        //check driver
                        if (dbInfo.getDriverName().startsWith(                                                "IBM DB2"))
                        {
                             m_dbTypeName  = "db2";
                        }
                    }
                    else if (dbTypeName.equalsIgnoreCase("DB2")) {
                        m_dbTypeName  = "db2zOS";
                    }
                    else {
                        m_dbTypeName  = "db2";
                    }
                }
                catch (SQLException e) {
                    LogIPFLog.error("LogDbStoreFactory::getDBTypeName() - can not get meta data to figure out DB2 type (db2zOS or db2).", e);
                    throw e;
                }
            }
        } else if ( m_dbType == LogMSSQLDB || m_dbType == LogMSSQLWinAuthDB ) {
            m_dbTypeName  = "mssql";
        } else if ( m_dbType == LogSybaseDB ) {
            m_dbTypeName = "sybase";
        } else if ( m_dbType == LogDerbyDB ) {
            m_dbTypeName = "derby";
        } else if ( m_dbType == LogInformixDB ) {
            m_dbTypeName = "informix";
        } else {
            // An unknown type code yields an empty type name, which gives script paths such as
            // "../configuration/schemas/logging//LS_dbInit_.sql".
            m_dbTypeName = "";
        }
    }
       
  
    /* Initialize the DB*/
    private void initDatabase() throws Exception {
        // Get the initialization script for this database version.
        executeCreateScript(m_conn,getInitScript());
        m_dbInitializationState = LogDBStoreCreated;
    }

    /* Get the initialization script for this database type. */
    private File getInitScript() throws Exception {

        StringBuffer fileName = new StringBuffer(80);
               
        // SQL Server scripts live in the "sqlserver" folder while the file name keeps "mssql". For
        // example: "../configuration/schemas/logging/sqlserver/LS_dbInit_mssql.sql".
        String folderName = m_dbTypeName.equalsIgnoreCase("mssql") ? "sqlserver" : m_dbTypeName;
        
        fileName.append(m_ipfSchemaFolder).append(folderName).append("/");
        fileName.append("LS_dbInit_");
        fileName.append(m_dbTypeName);
        fileName.append(".sql");

        String schemaCreateFileName = "";
        ICCLConfiguration tmpConf;
        try {
            tmpConf = CCLConfigurationFactory.createConfiguration();
            tmpConf.init();
            // The relative path is resolved through the configuration layer before the file's
            // existence is checked.
            schemaCreateFileName = tmpConf.resolveEffectivePath( fileName.toString() );
        } catch ( CCLConfigurationException e ) {
            LogIPFLog.error("LogDbStoreFactory::getInitScript() - Failed to initialize  ICCLConfiguration",e);
            throw e;
        }

        File scriptFile = new File( schemaCreateFileName );
        if ( scriptFile.exists() ) {
            return scriptFile;
        } else {
            throw new Exception( "LogDbStoreFactory::getInitScript() - Failed to retrieve " + schemaCreateFileName );
        }
    }

    /* Upgrade the database */
    private void upgradeDatabase() throws Exception {

        LogIPFLog.debug("LogDbStoreFactory::upgradeDatabase() - LogServer database requires upgrade");

        File[] upgradeFiles = getUpgradeFiles();

        // Run each upgrade script in order until the first empty slot.
        for ( int i = 0 ; i < upgradeFiles.length ; i++ ) {
            if (upgradeFiles[i] == null)
            {
                break;
            }
            executeUpdateScript(m_conn, upgradeFiles[i],
                "com.norbevia.indications.dbstore.LogDbStoreUpgrade");
        }

        // Update with the latest store version
        boolean inTransaction = false;
        
        Statement stmt = null;
        // Delete and insert run in one transaction so the version row is replaced as a whole. On
        // failure the transaction is rolled back, auto-commit is restored and the error rethrown.
        try {
            stmt = m_conn.createStatement();
           
            m_conn.setAutoCommit(false);
            inTransaction = true;
            
            stmt.executeUpdate("delete from COGIPF_SYSPROPS where PROPNAME='" + DB_PARM_VERSION+"'");
            stmt.executeUpdate("insert into COGIPF_SYSPROPS (PROPNAME, PROPVALUE) values ('" + DB_PARM_VERSION+ "', '" + DB_VERSION+"')");

            m_conn.commit();
            inTransaction = false;
            m_conn.setAutoCommit(true);
        } catch (SQLException ex) {
            LogIPFLog.warn( "LogDbStoreFactory::upgradeDatabase() - SQLException", ex);

            try {
                if (inTransaction)
                    m_conn.rollback();
                m_conn.setAutoCommit(true);
            } catch ( SQLException ex2) {
                LogIPFLog.warn( "LogDbStoreFactory::upgradeDatabase() - SQLException", ex2);
            }
            throw ex;
        } finally {
            LogDbStoreUtil.safeCloseStatement(stmt);
            
        }
        
        m_dbInitializationState = LogDBStoreUpgraded;
    }

    public boolean databaseRequiresUpgrade() throws Exception {

        // Relies on m_dbStoreVersion having been read by isDatabaseEmpty; with the initial empty
        // string, parseFloat below throws. An exact string match means no upgrade is needed.
        if ( true == m_dbStoreVersion.equals(DB_VERSION)) {
            LogIPFLog.debug("LogDbStoreFactory::databaseRequiresUpgrade() - LogServer DB up-to-date ["+DB_VERSION+"]");
            return false;
        } else if ( (Float.parseFloat(m_dbStoreVersion)) > (Float.parseFloat(DB_VERSION)) ) {
            throw new Exception( "LogDbStoreFactory::databaseRequiresUpgrade() - NorbeviaIPF.jar requires upgrade from version "
                    +DB_VERSION
                    +" to version "
                    +m_dbStoreVersion
                    +" or newer");
        }
        
        // The audit record is written here, when the upgrade is decided, before upgradeDatabase
        // runs. It is skipped when no "Audit" logger is returned.
        LogTypedLogger serverLogger = (LogTypedLogger) LogTypedLogger.getInstance("Audit", LogAuditAccessIndication.class);
        if(null!=serverLogger)
        {   
            StringBuffer buffer = new StringBuffer(160);
            buffer.append( "<parameters>" )
                  .append( "<item name=\"OLD_VERSION\"><![CDATA[" )
                  .append( m_dbStoreVersion )
                  .append( "]]></item>" )
                  .append( "<item name=\"NEW_VERSION\"><![CDATA[" )
                  .append( DB_VERSION )
                  .append( "]]></item>" )
                  .append( "</parameters>" );
            
            int buildNum = 0;
            // The Version class is resolved by reflection; a failure leaves the build number at 0.
            try {
                Class c = Class.forName("com.norbevia.logserver.Version");                    
                Method m = c.getDeclaredMethod("getMajorBuild", null);   
                buildNum = ((Integer)m.invoke(c, null)).intValue();
            } catch (Exception e) {
                LogIPFLog.debug("LogDbStoreFactory::databaseRequiresUpgrade() - Exception when get logerver build number", e);
            }
            
            LogAuditAccessIndication dbStatusIndication = new LogAuditAccessIndication("LOGSV", buildNum); 
            dbStatusIndication.setLevel(50000);
            dbStatusIndication.setOperation("Upgrade");
            dbStatusIndication.setObjectType("Schema");
            dbStatusIndication.setObjectPath( m_dbURL );
            dbStatusIndication.setStatus("Success");
            dbStatusIndication.setLogData(buffer.toString());
            serverLogger.log(dbStatusIndication);
        }

        return true;
    }

    /**
     * Check whether the database is empty (no connection passed).
     */
    public boolean isDatabaseEmpty() throws Exception {

        // First, lets use a generic interface to determine if the 
        // Logging db tables exist.
        return isDatabaseEmpty( m_conn );
    }

    /**
     * Check whether the database is empty.
     */
    public boolean isDatabaseEmpty( Connection conn ) throws Exception {
    	
        ResultSet rs = null;
        Statement selIpfObjects = null;
        int numOfRetries;
        try {
            selIpfObjects = conn.createStatement();
            numOfRetries = 5;
        }
        catch ( SQLException ex )
        {
            LogIPFLog.warn( "LogDbStoreFactory::isDatabaseEmpty() - SQLException when calling m_conn.createStatement():", ex );
            throw ex;
        }
        
        try {
            // Any SQLException from this query, such as a missing table, is taken to mean an empty
            // database and leads to true. A table that exists but has no rows is treated as
            // corruption and throws.
            rs = selIpfObjects.executeQuery("SELECT PROPVALUE FROM COGIPF_SYSPROPS");
            if(rs.next())   // at least one
            {
                // found the table, check the db version we need to make sure we can
                // talk to the correct database in the future.
                LogIPFLog.debug("LogDbStoreFactory::isDatabaseEmpty() - Database exists");
                // The first row's PROPVALUE becomes the store version that later drives the
                // upgrade decision and the script chain.
                m_dbStoreVersion = rs.getString(1);
                LogIPFLog.debug("LogDbStoreFactory::isDatabaseEmpty() - Existing LogServer db version is: "+ m_dbStoreVersion);

                return false;
            } else // table is empty
            {
                LogIPFLog.error( "LogDbStoreFactory::isDatabaseEmpty() - Corrupted COGIPF_SYSPROPS table in the logging DB" );
                throw new Exception( "LogDbStoreFactory::isDatabaseEmpty() - Failed to read LogServer Database props" );
            }
        } catch (SQLException ex) {
            LogIPFLog.debug("LogDbStoreFactory::isDatabaseEmpty() - No such table: COGIPF_SYSPROPS ", ex);
            numOfRetries--;
        } while (0 == numOfRetries);
        
        return true;
    }

     /**
     * Run SQL commands in each line of the script file, inside one transaction.
     * Executes a create script file with parameter substitution but without any
     * "!" directive.  Comment lines starting with "--" are skipped.  Each line
     * of a unit must terminate with a newline character.  Units must be
     * separated by at least one empty line.
     */
    private void executeCreateScript( Connection con, File scriptFile )
            throws Exception {
        if ( !scriptFile.exists() ) {
            LogIPFLog.debug("LogDbStoreFactory::executeCreateScript() - missing scripts");
            throw new Exception( "LogDbStoreFactory::executeCreateScript() - Missing LogServer database creation scripts" );
        }
        String currentLine;
        BufferedReader script;
        Statement stmt = null;
        boolean inTransaction = false;
        StringBuffer currentBatch = new StringBuffer(255);

        try {
            script = new BufferedReader( new InputStreamReader(
                    new FileInputStream( scriptFile ) ) );
            stmt = con.createStatement();
            // The whole create script runs as one transaction. On any error it is rolled back,
            // auto-commit is restored and the exception rethrown, so a partial schema is not
            // committed by this method.
            con.setAutoCommit(false);
            inTransaction = true;

            // execute the script lines
            while ( ( currentLine = script.readLine() ) != null ) {
                
                // an empty line ends the current batch
                if ( currentLine.trim().length() <= 0 ) {
                    if (currentBatch.length() > 0) {
                        String currentCommand = currentBatch.toString();
                        currentCommand = makeConformedSqlStatement(currentCommand);
                        stmt.execute( currentCommand );
                        currentBatch.setLength( 0 );
                    }
                } else {
                	// Only lines with "--" in the first column are skipped. Indented comments and
                	// trailing "--" text stay in the statement.
                	if (currentLine.indexOf(SCRIPT_SQL_COMMENT)==0)
                	{
                		continue;//skip this line as we are on a comment line.
                	}
                	// Parameters are substituted line by line, so a placeholder cannot span two
                	// lines.
                	currentLine = getScriptParameters().replaceAllParameters(currentLine);
                       
                    currentBatch.append( currentLine );
                    // Every kept line gets a '\n', so a batch always ends in a newline, which
                    // makeConformedSqlStatement relies on to find a trailing terminator.
                    currentBatch.append( '\n' );                
                }
            }

            // check if there is a partial batch to execute
            if (currentBatch.length() > 0) {
                 stmt.execute(makeConformedSqlStatement(currentBatch.toString()));
                 currentBatch.setLength(0);
            }
         
            con.commit();
            inTransaction = false;
            con.setAutoCommit(true);
        } catch ( Exception ex ) {
            LogIPFLog.error("LogDbStoreFactory::executeCreateScript() -  exception executing "
                    + currentBatch.toString(), ex );
            try {
                if ( inTransaction ) {
                    con.rollback();
                }
                con.setAutoCommit(true);
            } catch ( SQLException ex2 ) {
                LogIPFLog.error( "LogDbStoreFactory::executeCreateScript() -  exception executing con.rollback() " ,ex2 );
            }
            throw ex;
         } finally {
            LogDbStoreUtil.safeCloseStatement(stmt);
         }
    }

    /**
     * Run SQL commands in each line of the script file.  Executes an update
     * script file with parameter substitution.  A unit starting with "!" names
     * an executor class (nested in codeBase) and its arguments, which is run
     * instead of SQL.  Comment lines starting with "--" are skipped.  Each line
     * of a unit must terminate with a newline character.  Units must be
     * separated by at least one empty line.
     */
    private void executeUpdateScript( Connection con, File scriptFile, String codeBase )
            throws Exception {
        if ( !scriptFile.exists() ) {
            LogIPFLog.debug("LogDbStoreFactory::executeUpdateScript() -  execption: missing scripts");
            throw new Exception( "LogDbStoreFactory::executeUpdateScript() -  Missing LogServer database creation scripts" );
        }
        String currentLine;
        BufferedReader script;
        Statement stmt = null;
        StringBuffer currentBatch = new StringBuffer(255);

        try {
            script = new BufferedReader( new InputStreamReader(
                    new FileInputStream( scriptFile ) ) );
            // Unlike executeCreateScript, no explicit transaction is opened and no rollback is
            // attempted. Units executed before a failing one are not undone by this method.
            stmt = con.createStatement();

            // execute the script lines
            while ( ( currentLine = script.readLine() ) != null ) {
                // an empty line ends the current batch
                if ( currentLine.trim().length() <= 0 ) {
                    if ( currentBatch.length() > 0) {
                        String currentCommand = currentBatch.toString();
                        currentCommand = makeConformedSqlStatement(currentCommand);
                        // A unit whose first character is "!" names an executor class instead of
                        // SQL. The check covers only the first character of the whole unit, so the
                        // "!" must open the unit's first line.
                        if (currentCommand.charAt(0) == '!')
                        {
                            executeScriptCommand(con, codeBase, currentCommand.substring(1));
                        }
                        else
                        {
                            stmt.execute( currentCommand );
                        }
                        currentBatch.setLength( 0 );
                    }
                } else {                	
                	if (currentLine.indexOf(SCRIPT_SQL_COMMENT)==0)
                	{
                		continue;//skip this line as we are on a comment line.
                	}
                	//process the line
                	currentLine = getScriptParameters().replaceAllParameters(currentLine);                	

                    currentBatch.append( currentLine );
                    currentBatch.append( '\n' );
                }
            }
            // check if there is a partial batch to execute
            if (currentBatch.length()>0)  {
                // check if the batch starts in !
                String currentCommand = currentBatch.toString();
                
                if (currentCommand.charAt(0) == '!') {
                     executeScriptCommand(con, codeBase, currentCommand.substring(1));
                } else {
                     stmt.execute(makeConformedSqlStatement(currentCommand) );
                }               
                currentBatch.setLength(0);
            }        
        } catch ( Exception ex ) {
            LogIPFLog.error("LogDbStoreFactory::executeUpdateScript() -  exceprion while executing "
                    + currentBatch.toString(), ex);
            throw ex;
 
        } finally {
            LogDbStoreUtil.safeCloseStatement(stmt);
        }
    }
    
    /**
     * Execute designated script command
     * @param con the connection
     * @param codeBase the code base
     * @param commandLine the command line
     */
    private void executeScriptCommand( Connection con, String codeBase, String commandLine) throws Exception {
        // The first whitespace-separated token names the executor and the rest become its
        // arguments. For example, "AddColumn T C" loads codeBase + "$AddColumn" with the arguments
        // ["T", "C"]. The class must be nested in codeBase, implement LogDbStoreExecutor and have
        // an accessible no-argument constructor.
        String executorClassName = null;
        StringTokenizer toker = new StringTokenizer(commandLine);
        ArrayList<String> args = new ArrayList<String>();
        while (toker.hasMoreTokens()) {
            String token = toker.nextToken();
            if (executorClassName == null) {
                executorClassName = token;
            } else {
                args.add(token);
            }
        }
        LogDbStoreExecutor exec;
        try {
            Class<?> executorClass = Class.forName(codeBase+"$"+executorClassName);
            exec = (LogDbStoreExecutor) executorClass.newInstance();
        } catch (Exception ex) {
            throw ex;
        }
        exec.execute(con, (String[]) args.toArray(new String[args.size()]));
    }

    /**
     * Removes a trailing statement terminator for the types below. For Oracle either "/" or ";"
     * directly before the final newline is dropped; for Derby and DB2 only ";". For example,
     * "CREATE TABLE T (X INT);\n" becomes "CREATE TABLE T (X INT)". A space after the terminator
     * prevents stripping, and other types pass through unchanged.
     */
    private String makeConformedSqlStatement(String sqlCommandLine)
    {
        String theConformedSqlStatement = sqlCommandLine;
        
        if (m_dbType == LogOracleDB || m_dbType == LogOracleAdvancedDB) 
        {
            //strip a trailing "/\n" or ";\n" from the statement for Oracle
            
            int currentLineSize = theConformedSqlStatement.length();
            if (currentLineSize>=2)
            {
              if (theConformedSqlStatement.charAt(currentLineSize-1) == '\n' && (theConformedSqlStatement.charAt(currentLineSize-2) == '/' || theConformedSqlStatement.charAt(currentLineSize-2) == ';'))
              {
                theConformedSqlStatement = theConformedSqlStatement.substring(0,currentLineSize-2);
              }
            }
          
        }
        else if (m_dbType == LogDerbyDB)
        {
            //strip a trailing ";\n" from the statement for Derby
            
            int currentLineSize = theConformedSqlStatement.length();
            if (currentLineSize>=2)
            {
              if (theConformedSqlStatement.charAt(currentLineSize-1) == '\n' && theConformedSqlStatement.charAt(currentLineSize-2) == ';')
              {
                theConformedSqlStatement = theConformedSqlStatement.substring(0,currentLineSize-2);
              }
            }
          
        }else if (m_dbType == LogDb2DB)
        {
            //strip a trailing ";\n" from the statement for DB2
            
            int currentLineSize = theConformedSqlStatement.length();
            
            if (currentLineSize>=2)
            {
              if (theConformedSqlStatement.charAt(currentLineSize-1) == '\n' && theConformedSqlStatement.charAt(currentLineSize-2) == ';')
              {
                theConformedSqlStatement = theConformedSqlStatement.substring(0,currentLineSize-2);
              }
            }
          
        }
        
        return theConformedSqlStatement;
        
    }
    

    /**
     * Sets the driver.
     *
     * Dynamically loads the JDBC driver.
     *
     * @param driverClass the class of the jdbc driver
     *
     */
    public void setDriver( String driverClass ) {
        LogIPFLog.debug("LogDbStoreFactory::setDriver(): Try to load driver: "+driverClass);
        m_logConnection.setDriver(driverClass);
    }
    
    /**
     * Load all needed files for upgrade from db version
     * @throws Exception
     */
    private File[] getUpgradeFiles() throws Exception
    {
        StringBuffer dbFilenameDir = new StringBuffer(80);
        String folderName = m_dbTypeName.equalsIgnoreCase("mssql") ? "sqlserver" : m_dbTypeName;
        dbFilenameDir.append(m_ipfSchemaFolder).append(folderName).append("/");

        String schemaFilesDirName = null;
        ICCLConfiguration tmpConf;
        try {
            tmpConf = CCLConfigurationFactory.createConfiguration();
            tmpConf.init();
            schemaFilesDirName = tmpConf.resolveEffectivePath( dbFilenameDir.toString() );
        } catch ( CCLConfigurationException e ) {
            LogIPFLog.error("LogDbStoreFactory::getUpgradeFiles() - Failed to initialize  ICCLConfiguration",e);
            throw e;
        }
        
        File dbFileDir = new File( schemaFilesDirName );
        File[] allFiles  = dbFileDir.listFiles();
        // Sized to the folder's file count, so unused trailing slots stay null; upgradeDatabase
        // stops at the first null slot.
        File[] upgradeFiles = new File[allFiles.length];
      
        LogIPFLog.error("LogDbStoreFactory::getUpgradeFiles() schema files location "+schemaFilesDirName);

        String currentVersion;
        // For a stored version "102.005" and type "oracle", the prefix is
        // "ls_dbupgrade102_005-to-" and the suffix "_oracle.sql". So
        // "LS_dbUpgrade102_005-to-102_006_oracle.sql" matches and yields the target "102.006".
        String prefix = "ls_dbupgrade" +
            versionToFileNameVersion(m_dbStoreVersion)+"-to-";
        String suffix = "_"+m_dbTypeName+".sql";
        float version;
        float endVersion = Float.parseFloat(DB_VERSION);
        int count = 0;
        boolean done = false;

        LogIPFLog.error("LogDbStoreFactory::getUpgradeFiles() prefix "+prefix);
        LogIPFLog.error("LogDbStoreFactory::getUpgradeFiles() suffix "+suffix);
        // Follows a chain of upgrade scripts from the stored version up to DB_VERSION. Each pass
        // scans the folder for a file named ls_dbupgrade<from>-to-<to>_<type>.sql (case ignored)
        // whose <from> is the current version. It records that file, moves the prefix on to <to>
        // and starts the scan again. The loop ends when <to> equals DB_VERSION, and a pass that
        // finds no next link throws.
        while ( false == done) {
            boolean reset = false;
            for (int i = 0; ((false == reset) && (i < allFiles.length)); i++) {
                // The length test requires at least one character between prefix and suffix before
                // the target version is cut out.
                if (( allFiles[i].getName().length() > (prefix.length()+suffix.length())) &&
                    ( allFiles[i].getName().toLowerCase().startsWith(prefix.toLowerCase()) == true) &&
                    ( allFiles[i].getName().toLowerCase().endsWith(suffix.toLowerCase()) == true) )
                {
                    currentVersion =
                        versionFromFileNameVersion( allFiles[i].getName().
                                            substring(prefix.length(),
                                                      allFiles[i].getName().length()-suffix.length() ));
                    if (null == currentVersion) {
                        continue;// Bad File
                    }
                    LogIPFLog.error("LogDbStoreFactory::getUpgradeFiles() currentVersion "+currentVersion);
                    try {
                        version = Float.parseFloat(currentVersion);
                    }
                    catch ( Exception ex ) {
                       continue;
                    }
                    
                    upgradeFiles[count++] = allFiles[i];
                    
                    reset = true;
                    // Versions are compared as floats, so only a target numerically equal to
                    // DB_VERSION ends the chain. A file whose target lies beyond it is recorded
                    // and the scan continues from that version.
                    if ( version == endVersion ) {
                        done = true;
                    }
                    prefix = "ls_dbupgrade" + versionToFileNameVersion(currentVersion) +
                            "-to-";
                }
               
            }
            if(!reset) {
                throw new Exception("LogDbStoreFactory::getUpgradeFiles() -"+" No LS DB upgrade scripts");
            }
        } 
        return upgradeFiles;
    }
    
    private String versionToFileNameVersion(String version) throws Exception {

        int dotIndex = version.indexOf('.');

        if (-1 == dotIndex ) {
            throw new Exception("LogDbStoreFactory::versionToFileNameVersion() - "+
                                "Bad LogServer DB version: "+version);
        }
        // For example, "102.006" becomes "102_006"; only the first dot is replaced. A version
        // without a dot throws.
        return version.substring(0,dotIndex) + "_" + version.substring(dotIndex+1);
    }

    private String versionFromFileNameVersion(String version) throws Exception {

        int dotIndex = version.indexOf('_');

        if ( -1 == dotIndex) {
            // bad version token
            return null;
        }
        // The reverse of versionToFileNameVersion: "102_006" becomes "102.006". A token without
        // "_" returns null, and the caller skips that file.
        return version.substring(0,dotIndex) + "." + version.substring(dotIndex+1);
    }
    
    /**
     * Test only, do not use
     */
    public void testUpgrade() throws Exception{

        getDBTypeName();
        getScriptParameters().initialize();

        // Unlike init, this neither connects nor calls isDatabaseEmpty, so m_conn and
        // m_dbStoreVersion must already be set.
        upgradeDatabase();
        closeConnection();
    }  
}
