/*
 * Provides the namespace-qualified element and attribute names used to read the IPF section of the
 * configuration XML, plus a factory that builds an IPFDbConnTask from a database instance element.
 * getDbConnTask reads the same parameter map keys as IPFTest.parseJDBCConnProps, but it throws an
 * exception on an incomplete setting instead of warning and returning false.
 */
package com.norbevia.IPFTest;

import com.norbevia.indications.LogIPFConfigure;
import com.norbevia.indications.LogIPFLog;
import com.norbevia.indications.dbstore.LogDbStoreFactory;

import java.util.HashMap;

import org.dom4j.Element;
import org.dom4j.Namespace;
import org.dom4j.QName;

public class IPFTestUtils
{
    protected final static String IPF_TAG = "IPF";
    protected final static String CRN_INSTANCE_TAG = "instance";
    protected final static String CRN_INSTANCES_TAG = "instances";
    protected final static String CRN_PARAMETER_TAG = "parameter";
    protected final static String CRN_VALUE_TAG = "value";
    /**
     * Element lookups use these QNames, so an element without this namespace is not matched.
     */
    protected final static Namespace nsCRN = new Namespace("crn", "http://developer.norbevia.com/schemas/crconfig/1/");
    protected final static QName qnInstances = new QName(CRN_INSTANCES_TAG, nsCRN);
    protected final static QName qnInstance = new QName(CRN_INSTANCE_TAG, nsCRN);
    protected final static QName qnParameter = new QName(CRN_PARAMETER_TAG, nsCRN);
    protected final static QName qnValue = new QName(CRN_VALUE_TAG, nsCRN);
    protected final static String NAME_ATTR = "name";
    protected final static String CLASS_ATTR = "class";
    protected final static String APPENDER_VALUE = "appender";
    /**
     * IPFTest compares this to the class attribute ignoring case to pick the database appenders.
     */
    protected final static String CRN_DBMS_APPENDER_CLASS = "ipf_database";

    
    
    /**
     *  Method that builds an IPF DB connection task from the parameters
     *  of a database instance element.
     *
     *  @return null if no instance element is given
     */
    protected static IPFDbConnTask getDbConnTask(Element dbInstanceElement) throws Exception
    {
        // A missing element gives null rather than an exception, so callers must check the result.
        if (dbInstanceElement == null)
        {
            LogIPFLog.debug("IPFTestUtils::getDbConnTask() - No instance element, return null.");
            return null;
        }
        IPFDbConnTask connTask = new IPFDbConnTask();
        
        HashMap<String, String> dbParameterMap = LogIPFConfigure.parseDBParameters(dbInstanceElement);
        String serverHost = dbParameterMap.get("server");
        String dbName = dbParameterMap.get("name");
        String dbUser = dbParameterMap.get("username");
        // A missing or non-numeric type makes Integer.parseInt throw NumberFormatException before
        // any other check runs.
        int dbType = Integer.parseInt(dbParameterMap.get("type"));
        connTask.setDBName(dbName);
        connTask.setDBUser(dbUser);
        connTask.setDBPassword(dbParameterMap.get("password"));
        connTask.setDBType(dbType);
        
        // types 7 and 6 may connect without a user name
        if( ((dbUser == null) || (dbUser.length() == 0))  && (dbType != LogDbStoreFactory.LogMSSQLWinAuthDB) && (dbType != LogDbStoreFactory.LogDerbyDB) )
        {
            String msg = "IPFTestUtils::getDbConnTask() - User not set.";
            LogIPFLog.debug(msg);
            throw new Exception(msg);
        }
        
        if(    0==dbType ) 
        {
            String msg = "IPFTestUtils::getDbConnTask() - Database type not set.";
            LogIPFLog.debug(msg);
            throw new Exception(msg);
        }
        
        String driverString = dbParameterMap.get("driver");
        // Only presence is checked, so an empty driver or connection string passes here; run later
        // rejects an empty URL.
        if( null != driverString )
        {
            connTask.setDBDriver(driverString);
        }
        else
        {
            String msg = "IPFTestUtils::getDbConnTask() - DB driver is invalid. Unable to connect to audit db '" + serverHost + " " + dbName + "'.";
            LogIPFLog.debug(msg);
            throw new Exception(msg);
        }
        
        String dbConnectionString = dbParameterMap.get("connection_string");
        if( null == dbConnectionString)
        {
            String msg = "IPFTestUtils::getDbConnTask() - DB connection string is invalid. Unable to connect to audit db '" + serverHost + " " + dbName + "'. Return false.";
            LogIPFLog.debug(msg);
            throw new Exception(msg);
        }
        LogIPFLog.debug( "IPFTestUtils::getDbConnTask() - Setting DB Connection to: " + dbConnectionString );
        // The returned task is configured but not connected; its run method performs the actual
        // connection test.
        connTask.setDBURL(dbConnectionString);

       return connTask;   

    }
}
