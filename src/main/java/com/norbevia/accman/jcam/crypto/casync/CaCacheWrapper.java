package com.norbevia.accman.jcam.crypto.casync;

import com.norbevia.accman.jcam.crypto.misc.IPFTraceFunction;
import com.norbevia.accman.res.MessageSet;

import java.lang.reflect.Method;
import java.util.Vector;

/**
 * Used to talk to the CM CA data store.
 * 
 * On construction it attempts to load the CMCADataStore class and
 * get a static instance of that class using reflection, together with
 * the methods this wrapper delegates to. If that fails an exception
 * is thrown, so environmental problems are detected up front.
 * 
 * Every failure of an underlying call is reported as an exception,
 * so a caller never silently gets a partial result.
 * 
 * @see com.norbevia.cm.store.CMCADataStore
 * 
 */
public class CaCacheWrapper {
    
    /**
     * private method for this singleton class
     * 
     * @throws CaCacheWrapperException
     */
    private CaCacheWrapper() throws CaCacheWrapperException {
        // The store is reached only through reflection, so this class loads without it. A missing
        // class or method shows up here as a CaCacheWrapperException.
        try {
            Class cmClass = Class.forName("com.norbevia.cm.store.CMCADataStore");
            Class[] strParams = {String.class};
            Class[] strByteArrParams = {String.class, byte[].class};
            Class[] emptyParams = {};
            Method get = cmClass.getMethod("get", emptyParams);
            // get() is invoked with a null receiver, so it must be static on the store. Its result
            // is the instance that every later call is invoked on.
            _this = get.invoke(null);
            _addData = cmClass.getMethod("addData", strByteArrParams);
            _deleteData = cmClass.getMethod("deleteData", strParams);
            _getData = cmClass.getMethod("getData", strParams);
            _getAllData = cmClass.getMethod("getAllData", emptyParams);
            _getAllDataKeys = cmClass.getMethod("getAllDataKeys", emptyParams);
            _freshness = cmClass.getMethod("freshness", emptyParams);
        }
        catch (Exception e) {
            // The class or one of its methods could not be loaded.
            String msg = "CaCacheWrapper: error loading CMCADataStore class with reflection." +
                         "Ensure the class is available and our classpath is set correctly." +
                         "This probably indicates an environmental configuration problem." +
                         "This may also indicate that CM has not started yet";
            IPFTraceFunction.fatalException(msg, e);
            throw new CaCacheWrapperException(e,
                MessageSet.getMessage("CAM_CRP_cm_store_wrapper_load_error"));
        }
        // getMethod throws rather than returning null, so in practice this check rejects a null
        // instance returned by get().
        if (_this == null || _addData == null || _deleteData == null
            || _getData == null || _getAllData == null
            || _getAllDataKeys == null || _freshness == null) {
            String msg = "loaded CMCADataStore class with reflection." +
                         "But at least one method pointer is null." +
                         " Is the version of CM installed matching the rest of" +
                         " the product? Has CM started?";
            IPFTraceFunction.trace(msg);
            throw new CaCacheWrapperException(
                MessageSet.getMessage("CAM_CRP_cm_store_wrapper_loaded_error"));
        }
    }

    /**
     * Method to get the singleton.
     * 
     * @return The singleton.
     * @throws CaCacheWrapperException
     */
    public synchronized static CaCacheWrapper getInstance()
    throws CaCacheWrapperException {
        // A failed construction throws before the assignment and leaves singleton null, so the
        // next call tries to load the store again.
        if (singleton == null) {
            singleton = new CaCacheWrapper();
        }
        return singleton;
    }
    
    /**
     * Add a cert to the cache
     * 
     * @param key     the cert id.
     * @param cert    the cert itself.
     * @throws CaCacheWrapperException
     */
    public void addData(String key, byte[] cert)
    throws CaCacheWrapperException {
        try {
            // Errors raised inside the store arrive wrapped in InvocationTargetException and are
            // caught here together with reflection errors.
            _addData.invoke(_this, key, cert);
        }
        catch (Exception e) {
            String msg = "CaCacheWrapper:addData: error invoking CMCADataStore addData method.";
            IPFTraceFunction.fatalException(msg, e);
            throw new CaCacheWrapperException(e,
                MessageSet.getMessage("CAM_CRP_cm_store_wrapper_addData_error"));
        }
    }
    
    /**
     * Delete a cert from the cache.
     * 
     * @param key     the cert id.
     * @return        result
     * @throws CaCacheWrapperException
     */
    boolean deleteData(String key)
    throws CaCacheWrapperException {
        Boolean b = null;
        try {
             // A non-Boolean result fails the cast inside the try and is reported the same way as
             // a store failure.
             b = (Boolean)_deleteData.invoke(_this, key);
        }
        catch (Exception e) {
            IPFTraceFunction.fatalException("CaCacheWrapper:addData: error invoking CMCADataStore deleteData method", e);
            throw new CaCacheWrapperException(e,
                MessageSet.getMessage("CAM_CRP_cm_store_wrapper_deleteData_error"));
        }
        return b;
    }

    /**
     * Get a cert from the cache.
     * 
     * @param key     the cert id.
     * @return        the cert
     * @throws CaCacheWrapperException
     */
    byte[] getData(String key)
    throws CaCacheWrapperException {
        try {
            // Whatever the store returns for the key, null included, is passed back; only
            // exceptions are converted.
            byte[] ret = (byte[])_getData.invoke(_this, key);
            return ret;
        }
        catch (Exception e) {
            IPFTraceFunction.fatalException("CaCacheWrapper:addData: error invoking CMCADataStore getData method", e);
            throw new CaCacheWrapperException(e,
                MessageSet.getMessage("CAM_CRP_cm_store_wrapper_getData_error"));
        }
    }
    
    /**
     * Get all certs from the cache.
     * 
     * @return          all the certs
     * @throws CaCacheWrapperException
     */
    public Vector getAllData()
    throws CaCacheWrapperException {
        try {
            // The Vector is returned as the store supplies it; its element type is not checked
            // here.
            Vector ret = (Vector)_getAllData.invoke(_this);
            return ret;
        }
        catch (Exception e) {
            IPFTraceFunction.fatalException("CaCacheWrapper:addData: error invoking CMCADataStore getAllData method", e);
            throw new CaCacheWrapperException(e,
                MessageSet.getMessage("CAM_CRP_cm_store_wrapper_getAllData_error"));
        }
    }
    
    /**
     * Get all cert keys from the cache.
     * 
     * @return          all the keys
     * @throws CaCacheWrapperException
     */
    String[] getAllDataKeys()
    throws CaCacheWrapperException {
        try {
            String[] ret = (String[])_getAllDataKeys.invoke(_this);
            return ret;
        }
        catch (Exception e) {
            IPFTraceFunction.fatalException("CaCacheWrapper:addData: error invoking CMCADataStore getAllDataKeys method", e);
            throw new CaCacheWrapperException(e,
                MessageSet.getMessage("CAM_CRP_cm_store_wrapper_getAllDataKeys_error"));
        }
    }
    
    /**
     * Get the freshness of the cache.
     * 
     * @return          freshness as an integer
     * @throws CaCacheWrapperException
     */
    public Integer freshness()
    throws CaCacheWrapperException {
        try {
            // The Integer is passed back unchecked, null included.
            Integer ret = (Integer)_freshness.invoke(_this);
            return ret;
        }
        catch (Exception e) {
            IPFTraceFunction.fatalException("CaCacheWrapper:addData: error invoking CMCADataStore freshness method", e);
            throw new CaCacheWrapperException(e,
                MessageSet.getMessage("CAM_CRP_cm_store_wrapper_freshness_error"));
        }
    }
    
    private static CaCacheWrapper singleton = null;
    private Method _addData;
    private Method _deleteData;
    private Method _getData;
    private Method _getAllData;
    private Method _getAllDataKeys;
    private Method _freshness;
    private Object _this;
}
