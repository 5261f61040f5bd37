/*
 * Implements the index data service port with methods that do no work: each method returning an
 * AsynchReply returns null whatever its arguments, and cancel and release return without effect.
 * The methods fall into three groups by their first argument: an XML document or a GUID array
 * (add, delete, get), a search path or specification (run, runSpecification), and an AsynchRequest
 * conversation (the paging methods, wait, cancel, release). No fields are kept, so no state links
 * one call to the next.
 */
package com.norbevia.developer.schemas.bibus._3;

public class IndexDataServiceImpl implements com.norbevia.developer.schemas.bibus._3.IndexDataService_PortType{
    /**
     * Returns null for any document, parameter values and options; none of the three arguments is
     * read, so null arguments raise no error.
     */
    public com.norbevia.developer.schemas.bibus._3.AsynchReply add(com.norbevia.developer.schemas.bibus._3.XmlEncodedXML document, com.norbevia.developer.schemas.bibus._3.ParameterValue[] parameterValues, com.norbevia.developer.schemas.bibus._3.Option[] options) throws java.rmi.RemoteException {
return null;
}

    /**
     * Returns at once; the conversation argument is not read and no exception is thrown.
     */
    public void cancel(com.norbevia.developer.schemas.bibus._3.AsynchRequest conversation) throws java.rmi.RemoteException {
    }

    /**
     * Returns null without reading the conversation, parameter values or options, as do the other
     * paging methods below.
     */
    public com.norbevia.developer.schemas.bibus._3.AsynchReply currentPage(com.norbevia.developer.schemas.bibus._3.AsynchRequest conversation, com.norbevia.developer.schemas.bibus._3.ParameterValue[] parameterValues, com.norbevia.developer.schemas.bibus._3.Option[] options) throws java.rmi.RemoteException {
return null;
}

    /**
     * Returns null for any GUID array, including an empty or null one.
     */
    public com.norbevia.developer.schemas.bibus._3.AsynchReply delete(com.norbevia.developer.schemas.bibus._3.Guid[] externalGUID, com.norbevia.developer.schemas.bibus._3.ParameterValue[] parameterValues, com.norbevia.developer.schemas.bibus._3.Option[] options) throws java.rmi.RemoteException {
return null;
}

    public com.norbevia.developer.schemas.bibus._3.AsynchReply firstPage(com.norbevia.developer.schemas.bibus._3.AsynchRequest conversation, com.norbevia.developer.schemas.bibus._3.ParameterValue[] parameterValues, com.norbevia.developer.schemas.bibus._3.Option[] options) throws java.rmi.RemoteException {
return null;
}

    public com.norbevia.developer.schemas.bibus._3.AsynchReply get(com.norbevia.developer.schemas.bibus._3.Guid[] externalGUID, com.norbevia.developer.schemas.bibus._3.ParameterValue[] parameterValues, com.norbevia.developer.schemas.bibus._3.Option[] options) throws java.rmi.RemoteException {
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

    /**
     * Returns null; the search path is not resolved.
     */
    public com.norbevia.developer.schemas.bibus._3.AsynchReply run(com.norbevia.developer.schemas.bibus._3.SearchPathSingleObject objectPath, com.norbevia.developer.schemas.bibus._3.ParameterValue[] parameterValues, com.norbevia.developer.schemas.bibus._3.Option[] options) throws java.rmi.RemoteException {
return null;
}

    public com.norbevia.developer.schemas.bibus._3.AsynchReply runSpecification(com.norbevia.developer.schemas.bibus._3.AsynchSpecification specification, com.norbevia.developer.schemas.bibus._3.ParameterValue[] parameterValues, com.norbevia.developer.schemas.bibus._3.Option[] options) throws java.rmi.RemoteException {
return null;
}

    /**
     * Shares its name with Object.wait but takes three parameters, so it overloads rather than
     * overrides the final Object.wait methods; it returns null.
     */
    public com.norbevia.developer.schemas.bibus._3.AsynchReply wait(com.norbevia.developer.schemas.bibus._3.AsynchRequest conversation, com.norbevia.developer.schemas.bibus._3.ParameterValue[] parameterValues, com.norbevia.developer.schemas.bibus._3.Option[] options) throws java.rmi.RemoteException {
return null;
}

}
