/*
 * Gives package code access to a data store class that it reaches only by name. The constructor
 * loads that class, obtains the instance from its static no-argument get method and resolves four
 * methods by signature. The instance methods then forward keys and byte arrays through
 * Method.invoke. get creates one shared wrapper lazily under the class lock. Every reflection
 * failure, including a missing class, a bad cast or an exception thrown by the target, is rethrown
 * as CMStoreWrapperException with a localized message.
 */
package com.norbevia.accman.jcam.crypto.misc;

import com.norbevia.accman.res.MessageSet;

import java.lang.reflect.Method;

/*
 * A wrapper class on top of com.norbevia.cm.store.CMCryptoDataStore.
 * The wrapped class is looked up by name and its methods are called
 * through reflection, so this class can be compiled without a
 * dependency on it.
 */
public class CMStoreWrapper {

    /**
     * Stays null if the constructor throws, so a later get call tries again.
     */
    private static CMStoreWrapper singleton = null;
    private Object _this;
    private Method _getData;
    private Method _setData;
    private Method _addData;
    private Method _getAllDataKeys;

    /*
     * Constructor
     */
    private CMStoreWrapper() throws CMStoreWrapperException {
		try {
			Class cmClass = Class.forName("com.norbevia.cm.store.CMCryptoDataStore");
			Class[] strParams = {String.class};
			Class[] strByteArrParams = {String.class, byte[].class};
			Class[] emptyParams = new Class[0];
			Method get = cmClass.getMethod("get", emptyParams);
			// Invoked with a null receiver, which works for a static method; the result is the
			// target of every later call.
			_this = get.invoke(null);

			_getData = cmClass.getMethod("getData", strParams);
			_setData = cmClass.getMethod("setData", strByteArrParams);
			_addData = cmClass.getMethod("addData", strByteArrParams);
			_getAllDataKeys = cmClass.getMethod("getAllDataKeys", emptyParams);
		} catch (Exception e) {
			throw new CMStoreWrapperException(e,
													  MessageSet.getMessage(
					  "CAM_CRP_cm_store_wrapper_error"));
		}
		// Rejects a null instance returned by get, which the catch above would not see.
		if (_this == null ||
			_getData == null || 
			_setData == null ||
			_addData == null ||
			_getAllDataKeys == null) {
			throw new CMStoreWrapperException(
							MessageSet.getMessage(
					"CAM_CRP_cm_store_wrapper_error"));
		}
    }

	/**
	 * Returns the shared instance, creating it on first use.
	 *
	 * 
	 * @return Returns an instance of this CMStoreWrapper object
	 */
    static synchronized CMStoreWrapper get() throws CMStoreWrapperException {
		if (singleton == null) {
			singleton = new CMStoreWrapper();
		}
		return singleton;
    }

	byte[] getData(String key) throws CMStoreWrapperException {
		byte[] ret = null;
		try {
			// A result that is not a byte[] fails the cast inside the try and is wrapped like any
			// other error.
			ret = (byte[])_getData.invoke(_this, new Object[] {key});
		} catch (Exception e) {
			throw new CMStoreWrapperException(e,
													  MessageSet.getMessage(
					  "CAM_CRP_cm_store_wrapper_error"));
		}
		return ret;
	}

    void setData(String key, byte[] data) 
	throws CMStoreWrapperException {
		try {
			_setData.invoke(_this, new Object[] {key, data});
		} catch (Exception e) {
			throw new CMStoreWrapperException(e,
													  MessageSet.getMessage(
					  "CAM_CRP_cm_store_wrapper_error"));
		}
		return;
	}

	void addData(String key, byte[] data)
	throws CMStoreWrapperException {
		try {
			_addData.invoke(_this, new Object[] {key, data});
		} catch (Exception e) {
			throw new CMStoreWrapperException(e,
													  MessageSet.getMessage(
					  "CAM_CRP_cm_store_wrapper_error"));
		}
		return;
	}

    String[] getAllDataKeys()
	throws CMStoreWrapperException {
		String[] ret = null;
		try {
			ret = (String[])_getAllDataKeys.invoke(_this, new Object[] {});
		} catch (Exception e) {
			throw new CMStoreWrapperException(e,
													  MessageSet.getMessage(
					  "CAM_CRP_cm_store_wrapper_error"));
		}
		return ret;
	}
	
}
