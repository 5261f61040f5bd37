/*
 * Implements the dispatcher port interface with bodies that do no work: notify, startService and
 * stopService return without side effects.
 */
package com.norbevia.developer.schemas.bibus._3;

public class DispatcherImpl  implements com.norbevia.developer.schemas.bibus._3.Dispatcher_PortType{

    @Override
    public void notify(Notification notification, boolean propagate) throws java.rmi.RemoteException{
        return;
    }

    /**
     * Returns null, so callers receive no PingReply.
     */
    @Override
    public PingReply ping(SearchPathSingleObject dispatcherPath) throws java.rmi.RemoteException{
     return null;     
    }

    @Override
    public void startService(SearchPathSingleObject servicePath) throws java.rmi.RemoteException{
    }

    @Override
    public void stopService(SearchPathSingleObject servicePath, boolean immediately) throws java.rmi.RemoteException{
    }
}
