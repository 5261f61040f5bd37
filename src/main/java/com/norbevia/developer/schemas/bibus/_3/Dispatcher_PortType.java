/*
 * Declares the four dispatcher operations as a java.rmi.Remote interface, so each method must
 * declare RemoteException.
 */
package com.norbevia.developer.schemas.bibus._3;

public interface Dispatcher_PortType extends java.rmi.Remote {
    public PingReply ping(SearchPathSingleObject dispatcherPath) throws java.rmi.RemoteException;
    public void startService(SearchPathSingleObject servicePath) throws java.rmi.RemoteException;
    public void stopService(SearchPathSingleObject servicePath, boolean immediately) throws java.rmi.RemoteException;
    /**
     * DispatcherImpl names the second parameter propagate; only its position binds it.
     */
    public void notify(Notification notification, boolean onAllDispatchers) throws java.rmi.RemoteException;
}
