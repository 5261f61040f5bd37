package com.norbevia.IPFTest;

import com.norbevia.cclcfgapi.CCLConfigurationException;
import com.norbevia.cclcfgapi.ICCLConfiguration;
import com.norbevia.crconfig.ICnfgFeedback;
import com.norbevia.crconfig.ICnfgTask;
import com.norbevia.crconfig.ICnfgTest;
import com.norbevia.indications.LogIPFConfigure;
import com.ibm.cognos.conformance.CNFMConfiguration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;

import org.apache.log4j.helpers.LogLog;
import org.dom4j.Element;

/**
 * Builds one IPFDbConnTask per database appender in the 'IPF' configuration section. The message
 * and description arrays are static, so every instance shares them and each initialize reloads
 * them.
 */
public class IPFTest implements ICnfgTest
{
    protected static boolean m_useCfgapiEncryption = true;

    private java.lang.String m_dbErrMessage;

    /** Tasks */
    protected ArrayList m_taskList = null;

    static protected String[] m_testErrMsgString;
    static protected String m_taskLabel;

    static protected String[] m_taskDscr;

    private static Properties m_IPFDBConnProp = null;
    /**
     * Copies every non-empty key of the IPFInternal bundle into m_IPFDBConnProp, storing "" for a
     * null value. A failure only logs a warning, and the properties copied so far are kept.
     */
    static
    {
        if( null == m_IPFDBConnProp )
        {
            m_IPFDBConnProp = new Properties();
        }
        try
        {
            java.util.ResourceBundle resBund = java.util.ResourceBundle.getBundle(
                    "com.norbevia.indications.IPFInternal", new java.util.Locale("ov", "CA"));

            // enumerate & add properties
            java.util.Enumeration parmNames = resBund.getKeys();
            while( parmNames.hasMoreElements() )
            {
               String parmName = (String) parmNames.nextElement();
               String parmValue = resBund.getString(parmName);
               if( (null != parmName) && (1 <= parmName.length()) )
               {
                   m_IPFDBConnProp.remove(parmName);   // gets rid of old value if it exists
                   if(null != parmValue)
                   {
                       m_IPFDBConnProp.setProperty(parmName, parmValue);
                   }
                   else
                   {
                       m_IPFDBConnProp.setProperty(parmName, "");
                   }
               }
            }
        }
        catch( Exception e )
        {
            LogLog.warn("LogIPFConfigure - Unknown error during initialization");
        }
    }

    /**
     *    Initialize the confirmation toolkit installer task.
     *
     *    This method performs basic initialization and must be call prior to
     *    other Test methods. It returns True if initialization was
     *    successful and False if not.
     */
    public boolean initialize( ICCLConfiguration cclConfig, ICnfgFeedback
            feedback )
    {
        // Resources must load first, because the error paths in initializeIPFParams show
        // m_testErrMsgString entries. Either failure returns false. A NumberFormatException from a
        // non-numeric type is thrown by parseIPFAppenders, which sits outside the try, so it
        // leaves this method.
        List instanceElementList = new LinkedList();
        boolean initStatus;

        // Initialize the resources
        try
        {
            initializeResources( cclConfig, feedback );
            initializeIPFParams( cclConfig, instanceElementList, feedback );
        }
        catch( Exception e )
        {
            return false;  // Can't recover from this!
        }

        // Parse the IPF config information
        initStatus = parseIPFAppenders( instanceElementList, feedback );

        return initStatus;
    }

    /**
    *   Create a list of the Logging DB Connection tasks
    *
    *      @return     -
    *         - null, if no connection tasks exist
    *         - list of ICnfgTask otherwise
    */
    public ICnfgTask[] getTasks(java.lang.String filter, ICnfgFeedback feedback )
    {
        // m_taskList is null until parseIPFAppenders runs, so initialize must have reached it. A
        // null, empty or "IPF"-ending filter returns every task. A filter containing "IPF"
        // elsewhere selects by instance name. Any other filter also returns every task.
        String connInstanceName = null;
        java.util.StringTokenizer st;

        //  check to see if any connection tasks were found
        if( m_taskList.isEmpty() )
        {
            feedback.showInformational( m_testErrMsgString[1] );
            return null;
        }

        if( (null == filter)     // return all tasks
            || (0     == filter.length())
     || true == filter.endsWith( "IPF" ))
        {
            return addTasks(m_taskList);
        }
        else if( -1 != filter.indexOf( "IPF" ))  // return the requested tasks
        {
            // StringTokenizer skips empty segments. For example, "/a/b/IPF/db1" gives a, b, IPF
            // and db1, so the first three are skipped and "db1" is matched. With fewer than four
            // segments the first one is used. A name that matches nothing gives an empty array,
            // not null.
            st = new java.util.StringTokenizer( filter, "/" );

    		// For longer filter paths, skip the leading segments
    		if (st.countTokens()>=4)
    		{
    			for (int ii = 0; ii < 3; ii++)
    			{
    				st.nextToken();
    			}
            }
            // get the connection instance name
            connInstanceName = st.nextToken();
            java.util.Iterator it = m_taskList.iterator();
            ArrayList tmpList = new ArrayList();
            for( ; it.hasNext(); )
            {
                // If the requested connection task is found add it to the list
                Object aTask = it.next();
                if(connInstanceName.compareTo(((IPFDbConnTask)aTask).getDBInstanceName()) == 0 )
                {
                    tmpList.add(aTask);
                }
            }
            return addTasks(tmpList);
        }
        return addTasks(m_taskList);
    }

    /**
     * Every element must be an IPFDbConnTask. Unless CNFM checking is disabled, the array is twice
     * the list size, with each connection task followed by its verify task. For example, 3 tasks
     * give 6 entries, with connection tasks at 0, 2 and 4.
     */
    private ICnfgTask[] addTasks(ArrayList taskList)
    {
        int i =0;
        int tasklistSize = (taskList).size();
        ICnfgTask[] IPFtasks = null;

        boolean bVerifyCNFMDisabled = verifyCNFMIsDisabled();
        if(!bVerifyCNFMDisabled)
            tasklistSize = tasklistSize * 2;

        IPFtasks = new ICnfgTask[tasklistSize];

        Iterator it1 = taskList.iterator();
        for( ; it1.hasNext(); )
        {
            // add the database connection task first, then add the verify table
            // task right after wards, for the same database.
            IPFDbConnTask testTask =(IPFDbConnTask)it1.next();
            IPFtasks[i]=testTask;
            if(!bVerifyCNFMDisabled)
            {
                IPFVerifyDbTask verifyTask = new IPFVerifyDbTask(testTask);
                IPFtasks[i+1]=verifyTask;
                i = i+2;
            }
            else
                i=i+1;
        }
        return IPFtasks;
    }

    private boolean verifyCNFMIsDisabled()
    {
        // Any failure reading the CNFM setting counts as not disabled, so verify tasks are still
        // added.
        try
        {

            CNFMConfiguration conf = CNFMConfiguration.getInstance();
            return conf.getCNFMCheckingDisabled();
        }
        catch(Exception e)
        {
            // if any exception occurs just return false
            return false;
        }

    }

    /**
    *    Terminate the installer.  Performs any required cleanup
    *    Must be called after all other Test methods have completed.
    */
    public void terminate( ICnfgFeedback feedback )
    {
        // The list is emptied but kept, so m_taskList must be non-null when this is called.
        if( 0 != m_taskList.size() )
        {
            m_taskList.clear();
        }
    }


    /**
     *  Retrieve the IPF parameters from the ICCLConfiguration and add
     *  each appender instance element to instanceElementList.
     */
    private void initializeIPFParams(ICCLConfiguration cclConfig,
                                     List instanceElementList, ICnfgFeedback feedback)
                                     throws com.norbevia.cclcfgapi.CCLConfigurationException
    {
        Element configElement;
        List instancesElementList;
        int length;

        /*
         * Pull in the 'IPF' section from the ICCLConfiguration object and
         * search for the 'appender' instance elements.
         * Values are custom writen - since only top level CRN elements
         * have a standard layout.
         */
        try
        {
            // A null section is treated like a read error. The same message is shown, and a
            // CCLConfigurationException is thrown.
            configElement = cclConfig.getValueElement( "IPF", m_useCfgapiEncryption );
        }
        catch(CCLConfigurationException e)
        {
            LogLog.error("Failed to read IPF startup parameters from ICCLConfiguration; error " + e.getMessage() );
            feedback.showError( m_testErrMsgString[0] );
            throw e;
        }
        if( null == configElement )
        {
            LogLog.error("ICCLConfiguration returned no IPF startup parameters");
            feedback.showError( m_testErrMsgString[0] );
            throw( new CCLConfigurationException( 9 ) );
        }

        // With a null list nothing is searched and no error is raised.
        if( null != instanceElementList )
        {
            instancesElementList = configElement.elements(IPFTestUtils.qnInstances);
            length = instancesElementList.size();
            for (int loop=0; loop<length; loop++)
            {
                // Root configElement is a list of "instances"
                Element instancesElement = (Element)instancesElementList.get(loop);
                // Get the "appender" definition
                String nameAttr = instancesElement.attributeValue(IPFTestUtils.NAME_ATTR);
                if( (null != nameAttr) && (nameAttr.equals(IPFTestUtils.APPENDER_VALUE)) )
                {
                    // Appenders are the parameters we want :-)
                    instanceElementList.addAll(instancesElement.elements(IPFTestUtils.qnInstance));
                    // Only the first instances element named "appender" is used; any later ones
                    // are ignored.
                    break;
                }
            }
        }
    }

    /**
     *   Method to create a connection task for each database appender
     *   in the given list of appender instance elements.
     */
    private boolean parseIPFAppenders(List instanceElementList, ICnfgFeedback feedback)
    {
        if(null == instanceElementList )
        {
            LogLog.warn("Logging DB Connection Test: No appenders defined");
            feedback.showWarning( m_testErrMsgString[1] );
            return false;
        }

        // Each instance element is expected to carry both class and name attributes. Only a class
        // equal to "ipf_database", ignoring case, produces a task. For such an element, only the
        // first nested instances/instance element is read.
        int length = instanceElementList.size();
        List parameterElementList = new LinkedList();

        m_taskList = new ArrayList();

        boolean jdbcPropsSuccessfullyParsed = false;

        for( int loop = 0; loop < length; loop++ )
        {
            Element instanceElement = (Element) instanceElementList.get(loop);
            if( null != instanceElement )
            {
                String classAttr = instanceElement.attribute(IPFTestUtils.CLASS_ATTR).getValue();
                String nameAttr = instanceElement.attribute(IPFTestUtils.NAME_ATTR).getValue();
                if( (null != classAttr) && (null != nameAttr) )
                {
                    if( classAttr.equalsIgnoreCase(IPFTestUtils.CRN_DBMS_APPENDER_CLASS) )
                    {
                        // Parse the default database instance parameters
                        Element databaseInstancesElement = instanceElement.element(IPFTestUtils.qnInstances);
                        Element databaseInstanceElement = databaseInstancesElement.element(IPFTestUtils.qnInstance);
                        jdbcPropsSuccessfullyParsed = parseJDBCConnProps(databaseInstanceElement, m_taskList,
                                                                        feedback, nameAttr);
                    }
                }
            }
        }

        // Always return true.  Failure parsing JDBCConnProps
        // would be logged during parse.
        return true;
    }

    /**
    *   Method to build a connection task from the database instance
    *   parameters and add it to taskList.
    */
    private boolean parseJDBCConnProps(Element dbInstanceElement, ArrayList<ICnfgTask> taskList, ICnfgFeedback feedback, String dbInstanceName)
    {
        // A task is added only when both driver and connection_string are present; a missing one
        // shows a warning and adds nothing. A missing type becomes 0, which run() rejects later.
        if( null == dbInstanceElement )
        {
            LogLog.warn("Logging DB Connection Test: No appender named '" + dbInstanceName + "' defined");
            feedback.showWarning( m_testErrMsgString[1] );
            return false;
        }

        IPFDbConnTask connTask = new IPFDbConnTask();
        connTask.setDBInstanceName(dbInstanceName);
        HashMap<String,String> dbParameterMap = LogIPFConfigure.parseDBParameters( dbInstanceElement );
        String serverHost = dbParameterMap.get( "server" );
        String dbName = dbParameterMap.get( "name" );
        String dbUser = dbParameterMap.get( "username" );
        int dbType = null != dbParameterMap.get( "type" ) ? Integer.parseInt( dbParameterMap.get( "type" ) ) : 0;
        connTask.setDBName(dbName);
        connTask.setDBUser(dbUser);
        connTask.setDBPassword( dbParameterMap.get( "password" ) );
        connTask.setDBType(dbType);
        String driverString = dbParameterMap.get( "driver" );
        if( null != driverString )
        {
            connTask.setDBDriver( driverString );
            LogLog.debug( "LogIPFTest: Setting DB Driver to: " + driverString );
        }
        else
        {
            LogLog.warn( "IPFTest: DB driver for '" + dbType + "' is invalid. "
                       + "Unable to connect to audit db '" 
                       + serverHost + " " + dbName + "'.");
            feedback.showWarning( m_testErrMsgString[2] + dbType );
            return false;
        }
        
        String dbConnectionString = dbParameterMap.get("connection_string");
        if( null == dbConnectionString)
        {
            LogLog.warn( "IPFTest: DB connection string is invalid. "
                       + "Unable to connect to audit db '" 
                       + serverHost + " " + dbName + "'. Return false.");
            feedback.showWarning( m_testErrMsgString[3] + dbType);
            return false;
        }
        LogLog.debug( "IPFTest::parseJDBCConnProps() - Setting DB Connection to: " + dbConnectionString );
        connTask.setDBType(dbType);
        connTask.setDBURL(dbConnectionString);
        taskList.add(connTask);
        return true;
    }
    
    // Initializes task label, error strings and task descriptions
    private void initializeResources( ICCLConfiguration cclConfig, ICnfgFeedback feedback) throws Exception
    {
        // The array sizes must match the indices filled below: 8 messages and 7 descriptions. A
        // missing key is shown and rethrown, leaving the arrays partly filled.
        m_testErrMsgString = new String[8];
        m_taskDscr = new String[7];

        try
        {
            java.util.ResourceBundle textvals = java.util.ResourceBundle.getBundle(
                "logtest", java.util.Locale.getDefault() );

            // Initialize the error strings
            m_testErrMsgString[0] = textvals.getString( "IPFTEST_00");
            m_testErrMsgString[1] = textvals.getString( "IPFTEST_01");
            m_testErrMsgString[2] = textvals.getString( "IPFTEST_02");
            m_testErrMsgString[3] = textvals.getString( "IPFTEST_03");
            m_testErrMsgString[4] = textvals.getString( "IPFTEST_04");
            m_testErrMsgString[5] = textvals.getString( "IPFTEST_05");
	    m_testErrMsgString[6] = textvals.getString( "IPFTEST_06");
            m_testErrMsgString[7] = textvals.getString( "IPFTEST_07");
          

            // Initialize task label
            m_taskLabel = textvals.getString( "IPFTEST_Label" );

            m_taskDscr[0] = textvals.getString( "IPFTEST_Descr_MSSQL" );
            m_taskDscr[1] = textvals.getString( "IPFTEST_Descr_DB2" );
            m_taskDscr[2] = textvals.getString( "IPFTEST_Descr_ORA" );
            m_taskDscr[3] = textvals.getString( "IPFTEST_Descr_SYB" );
            m_taskDscr[4] = textvals.getString( "IPFTEST_Descr_DERBY" );
            m_taskDscr[5] = textvals.getString( "IPFTEST_Descr_INFORMIX" );
            m_taskDscr[6] = textvals.getString( "IPFTEST_Verify_Descr" );

        }
        catch( Exception e )
        {
            feedback.showError( e.getMessage() );
            throw e;
        }
    }

    /**
    *    Retrieve an error message given an error code.
    *
    *   @param errCode Code of error message being retreived.
    *   @return
    *        - null if code does not correspond to a valid test message.
    *        - corresponding error message.
    */
    public String getErrMsg( int errCode )
    {
        // Valid codes are 0 to 6. Anything else, including 7, gives null.
        if( (errCode < 0) || (errCode > 6) )
        {
            return null;
        }
        else
        {
             return m_testErrMsgString[ errCode ];
        }
    }

}
