/*
 * Implements the index search service port with methods that do no work: every method returning an
 * AsynchReply returns null regardless of its arguments, and cancel and release return without
 * effect. Besides run and runSpecification, which start from a search path or a specification, the
 * methods take an AsynchRequest conversation and cover paging, back and forward, prompt values and
 * waiting. No fields are kept, so nothing carries over from one call to the next.
 */
package com.norbevia.developer.schemas.bibus._3;

public class IndexSearchServiceImpl implements com.norbevia.developer.schemas.bibus._3.IndexSearchService_PortType{
    public com.norbevia.developer.schemas.bibus._3.AsynchReply back(com.norbevia.developer.schemas.bibus._3.AsynchRequest conversation, com.norbevia.developer.schemas.bibus._3.ParameterValue[] parameterValues, com.norbevia.developer.schemas.bibus._3.Option[] options) throws java.rmi.RemoteException {
// Returns null without reading the conversation, parameter values or options, so any of them may
// be null.
return null;
}

    /**
     * Returns at once; the conversation is not read.
     */
    public void cancel(com.norbevia.developer.schemas.bibus._3.AsynchRequest conversation) throws java.rmi.RemoteException {
    }

    public com.norbevia.developer.schemas.bibus._3.AsynchReply currentPage(com.norbevia.developer.schemas.bibus._3.AsynchRequest conversation, com.norbevia.developer.schemas.bibus._3.ParameterValue[] parameterValues, com.norbevia.developer.schemas.bibus._3.Option[] options) throws java.rmi.RemoteException {
return null;
}

    public com.norbevia.developer.schemas.bibus._3.AsynchReply firstPage(com.norbevia.developer.schemas.bibus._3.AsynchRequest conversation, com.norbevia.developer.schemas.bibus._3.ParameterValue[] parameterValues, com.norbevia.developer.schemas.bibus._3.Option[] options) throws java.rmi.RemoteException {
return null;
}

    public com.norbevia.developer.schemas.bibus._3.AsynchReply forward(com.norbevia.developer.schemas.bibus._3.AsynchRequest conversation, com.norbevia.developer.schemas.bibus._3.ParameterValue[] parameterValues, com.norbevia.developer.schemas.bibus._3.Option[] options) throws java.rmi.RemoteException {
return null;
}

    public com.norbevia.developer.schemas.bibus._3.AsynchReply getPromptValues(com.norbevia.developer.schemas.bibus._3.AsynchRequest conversation, com.norbevia.developer.schemas.bibus._3.ParameterValue[] parameterValues, com.norbevia.developer.schemas.bibus._3.Option[] options) throws java.rmi.RemoteException {
// Returns null; no prompt values are produced for any conversation.
return null;
}

    public com.norbevia.developer.schemas.bibus._3.AsynchReply lastPage(com.norbevia.developer.schemas.bibus._3.AsynchRequest conversation, com.norbevia.developer.schemas.bibus._3.ParameterValue[] parameterValues, com.norbevia.developer.schemas.bibus._3.Option[] options) throws java.rmi.RemoteException {
return null;
}

    public com.norbevia.developer.schemas.bibus._3.AsynchReply nextPage(com.norbevia.developer.schemas.bibus._3.AsynchRequest conversation, com.norbevia.developer.schemas.bibus._3.ParameterValue[] parameterValues, com.norbevia.developer.schemas.bibus._3.Option[] options) throws java.rmi.RemoteException {
return null;
}

    public com.norbevia.developer.schemas.bibus._3.AsynchReply previousPage(com.norbevia.developer.schemas.bibus._3.AsynchRequest conversation, com.norbevia.developer.schemas.bibus._3.ParameterValue[] parameterValues, com.norbevia.developer.schemas.bibus._3.Option[] options) throws java.rmi.RemoteException {
return null;
}

    public void release(com.norbevia.developer.schemas.bibus._3.AsynchRequest conversation) throws java.rmi.RemoteException {
    }

    public com.norbevia.developer.schemas.bibus._3.AsynchReply run(com.norbevia.developer.schemas.bibus._3.SearchPathSingleObject objectPath, com.norbevia.developer.schemas.bibus._3.ParameterValue[] parameterValues, com.norbevia.developer.schemas.bibus._3.Option[] options) throws java.rmi.RemoteException {
// Returns null; the search path is not resolved.
return null;
}

    public com.norbevia.developer.schemas.bibus._3.AsynchReply runSpecification(com.norbevia.developer.schemas.bibus._3.AsynchSpecification specification, com.norbevia.developer.schemas.bibus._3.ParameterValue[] parameterValues, com.norbevia.developer.schemas.bibus._3.Option[] options) throws java.rmi.RemoteException {
return null;
}

    /**
     * Overloads rather than overrides Object.wait, whose final forms take zero, one or two
     * arguments; it returns null.
     */
    public com.norbevia.developer.schemas.bibus._3.AsynchReply wait(com.norbevia.developer.schemas.bibus._3.AsynchRequest conversation, com.norbevia.developer.schemas.bibus._3.ParameterValue[] parameterValues, com.norbevia.developer.schemas.bibus._3.Option[] options) throws java.rmi.RemoteException {
return null;
}

}
