/*
 * Implements every operation of the dimension management port type without doing any work: each
 * reply-returning method returns null, and cancel and release return at once.
 */
package com.norbevia.developer.schemas.bibus._3;

public class DimensionManagementServiceImpl implements com.norbevia.developer.schemas.bibus._3.DimensionManagementService_PortType {
    /**
     * Ignores its arguments and returns null, so a caller receives no AsynchReply.
     */
    public AsynchReply run(SearchPathSingleObject objectPath, ParameterValue[] parameterValues, Option[] options) throws java.rmi.RemoteException {
        return null;
    }

    public void cancel(AsynchRequest conversation) throws java.rmi.RemoteException {
    }

    public void release(AsynchRequest conversation) throws java.rmi.RemoteException {
    }

    public AsynchReply runSpecification(AsynchSpecification specification, ParameterValue[] parameterValues, Option[] options) throws java.rmi.RemoteException {
        return null;
    }

    public AsynchReply wait(AsynchRequest conversation, ParameterValue[] parameterValues, Option[] options) throws java.rmi.RemoteException {
        return null;
    }

}
