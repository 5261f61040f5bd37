package com.norbevia.developer.schemas.bibus._3;

/**
 * Declares the remote operations of the planning data service. Three of them return an AsynchReply
 * and take parameter values and options, and two take only an AsynchRequest conversation. Every
 * method can throw RemoteException.
 */
public interface PlanningDataService_PortType extends java.rmi.Remote {
    public AsynchReply run(SearchPathSingleObject objectPath, ParameterValue[] parameterValues, Option[] options) throws java.rmi.RemoteException;
    public AsynchReply runSpecification(AsynchSpecification specification, ParameterValue[] parameterValues, Option[] options) throws java.rmi.RemoteException;
    public AsynchReply wait(AsynchRequest conversation, ParameterValue[] parameterValues, Option[] options) throws java.rmi.RemoteException;
    public void release(AsynchRequest conversation) throws java.rmi.RemoteException;
    public void cancel(AsynchRequest conversation) throws java.rmi.RemoteException;
}
