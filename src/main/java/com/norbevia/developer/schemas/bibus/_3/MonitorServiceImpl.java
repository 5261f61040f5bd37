/*
 * MonitorServiceImpl implements the MonitorService_PortType interface with bodies that hold no
 * logic. Every method declared to return AsynchReply returns null, and every void method returns
 * at once, without reading any argument or keeping any state. The paging methods, wait,
 * background, cancel and release all take an AsynchRequest conversation, while add, run,
 * runSpecification and notify start from other inputs. No method checks its arguments, so null
 * arguments raise nothing.
 */
package com.norbevia.developer.schemas.bibus._3;

public class MonitorServiceImpl implements com.norbevia.developer.schemas.bibus._3.MonitorService_PortType{
    /**
     * Returns null whatever the event ID, target objects, parameter values and options are.
     */
    public com.norbevia.developer.schemas.bibus._3.AsynchReply add(java.lang.String _eventID, com.norbevia.developer.schemas.bibus._3.BaseClass[] _searchPathMultipleObjectOrUserCapabilityOrUserProfileOrUserClassOptionOrPortletOption, com.norbevia.developer.schemas.bibus._3.ParameterValue[] _parameterValues, com.norbevia.developer.schemas.bibus._3.Option[] _options) throws java.rmi.RemoteException {
        return null;
    }

    /**
     * Returns null for any conversation, including a null one.
     */
    public com.norbevia.developer.schemas.bibus._3.AsynchReply background(com.norbevia.developer.schemas.bibus._3.AsynchRequest _conversationID) throws java.rmi.RemoteException {
        return null;
    }

    /**
     * Ignores the conversation and returns without effect.
     */
    public void cancel(com.norbevia.developer.schemas.bibus._3.AsynchRequest _conversationID) throws java.rmi.RemoteException {
    }

    /**
     * The five paging methods share this signature, and each returns null whatever arguments it
     * receives.
     */
    public com.norbevia.developer.schemas.bibus._3.AsynchReply currentPage(com.norbevia.developer.schemas.bibus._3.AsynchRequest _conversationID, com.norbevia.developer.schemas.bibus._3.ParameterValue[] _parameterValues, com.norbevia.developer.schemas.bibus._3.Option[] _options) throws java.rmi.RemoteException {
        return null;
    }

    public com.norbevia.developer.schemas.bibus._3.AsynchReply firstPage(com.norbevia.developer.schemas.bibus._3.AsynchRequest _conversationID, com.norbevia.developer.schemas.bibus._3.ParameterValue[] _parameterValues, com.norbevia.developer.schemas.bibus._3.Option[] _options) throws java.rmi.RemoteException {
        return null;
    }

    public com.norbevia.developer.schemas.bibus._3.AsynchReply lastPage(com.norbevia.developer.schemas.bibus._3.AsynchRequest _conversationID, com.norbevia.developer.schemas.bibus._3.ParameterValue[] _parameterValues, com.norbevia.developer.schemas.bibus._3.Option[] _options) throws java.rmi.RemoteException {
        return null;
    }

    public com.norbevia.developer.schemas.bibus._3.AsynchReply nextPage(com.norbevia.developer.schemas.bibus._3.AsynchRequest _conversationID, com.norbevia.developer.schemas.bibus._3.ParameterValue[] _parameterValues, com.norbevia.developer.schemas.bibus._3.Option[] _options) throws java.rmi.RemoteException {
        return null;
    }

    /**
     * This overloads rather than overrides Object's final notify(), since its parameter list
     * differs; it returns without effect.
     */
    public void notify(com.norbevia.developer.schemas.bibus._3.MonitorServiceEventID _searchPathSingleObject, java.lang.String _eventState) throws java.rmi.RemoteException {
    }

    public com.norbevia.developer.schemas.bibus._3.AsynchReply previousPage(com.norbevia.developer.schemas.bibus._3.AsynchRequest _conversationID, com.norbevia.developer.schemas.bibus._3.ParameterValue[] _parameterValues, com.norbevia.developer.schemas.bibus._3.Option[] _options) throws java.rmi.RemoteException {
        return null;
    }

    /**
     * Ignores the conversation and returns without effect.
     */
    public void release(com.norbevia.developer.schemas.bibus._3.AsynchRequest _conversationID) throws java.rmi.RemoteException {
    }

    /**
     * Returns null for any target path, parameters and options.
     */
    public com.norbevia.developer.schemas.bibus._3.AsynchReply run(com.norbevia.developer.schemas.bibus._3.SearchPathSingleObject _searchPathMultipleObjectOrSearchPathSingleObjectOrBaseClassArrayOrBaseClass, com.norbevia.developer.schemas.bibus._3.ParameterValue[] _parameterValues, com.norbevia.developer.schemas.bibus._3.Option[] _options) throws java.rmi.RemoteException {
        return null;
    }

    /**
     * Returns null for any specification, parameters and options.
     */
    public com.norbevia.developer.schemas.bibus._3.AsynchReply runSpecification(com.norbevia.developer.schemas.bibus._3.AsynchSpecification _specification, com.norbevia.developer.schemas.bibus._3.ParameterValue[] _parameterValues, com.norbevia.developer.schemas.bibus._3.Option[] _options) throws java.rmi.RemoteException {
        return null;
    }

    /**
     * This overloads rather than overrides Object's final wait methods, since its parameters
     * differ; it returns null and never blocks.
     */
    public com.norbevia.developer.schemas.bibus._3.AsynchReply wait(com.norbevia.developer.schemas.bibus._3.AsynchRequest _conversationID, com.norbevia.developer.schemas.bibus._3.ParameterValue[] _parameterValues, com.norbevia.developer.schemas.bibus._3.Option[] _options) throws java.rmi.RemoteException {
        return null;
    }

}
