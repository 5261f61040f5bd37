/*
 * Implements the mobile service port with empty bodies: cancel and release return without doing
 * anything, and run, runSpecification and wait each return null whatever their arguments.
 */
package com.norbevia.developer.schemas.bibus._3;

import java.rmi.RemoteException;

public class MobileServiceImpl implements com.norbevia.developer.schemas.bibus._3.MobileService_PortType
 {

    @Override
    public void cancel(AsynchRequest conversation) throws RemoteException {
    }

    @Override
    public void release(AsynchRequest conversation) throws RemoteException {
    }

    @Override
    public AsynchReply run(SearchPathSingleObject objectPath, ParameterValue[] parameterValues, Option[] options)
            throws RemoteException {
        // Callers receive null rather than an AsynchReply and must check before using the result.
        return null;
    }

    @Override
    public AsynchReply runSpecification(AsynchSpecification specification, ParameterValue[] parameterValues,
            Option[] options) throws RemoteException {
        return null;
    }

    @Override
    public AsynchReply wait(AsynchRequest conversation, ParameterValue[] parameterValues, Option[] options)
            throws RemoteException {
        return null;
    }
}
