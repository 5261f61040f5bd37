/*
 * Declares the agent service's remote operations, extending java.rmi.Remote so that every method
 * must declare RemoteException. run, runSpecification, validateAgent and wait return an
 * AsynchReply, while cancel, release and wait take an AsynchRequest named conversation.
 */
package com.norbevia.developer.schemas.bibus._3;

/**
 * Any implementation, such as AgentServiceImpl, must provide all of these methods with matching
 * signatures.
 */
public interface AgentService_PortType extends java.rmi.Remote {
    public void cancel(AsynchRequest conversation) throws java.rmi.RemoteException;
    public void deleteHotList(SearchPathSingleObject objectPath) throws java.rmi.RemoteException;
    public void release(AsynchRequest conversation) throws java.rmi.RemoteException;
    public AsynchReply run(SearchPathSingleObject objectPath, ParameterValue[] parameterValues, Option[] options) throws java.rmi.RemoteException;
    public AsynchReply runSpecification(AsynchSpecification specification, ParameterValue[] parameterValues, Option[] options) throws java.rmi.RemoteException;
    public AsynchReply validateAgent(AgentDefinition agent, Report report, AgentTaskDefinition[] tasks, ParameterValue[] parameterValues, Option[] options) throws java.rmi.RemoteException;
    public AsynchReply wait(AsynchRequest conversation, ParameterValue[] parameterValues, Option[] options) throws java.rmi.RemoteException;
}
