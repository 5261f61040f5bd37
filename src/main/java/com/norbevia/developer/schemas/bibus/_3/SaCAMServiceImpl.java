/*
 * Implements the service port interface with methods that do no work. The void methods return at
 * once, most of the others return null, and terminateSessions returns the fixed value -3. No state
 * is kept between calls.
 */
package com.norbevia.developer.schemas.bibus._3;

public class SaCAMServiceImpl implements com.norbevia.developer.schemas.bibus._3.SaCAMService_PortType {
    public void cancel(com.norbevia.developer.schemas.bibus._3.AsynchRequest conversation) throws java.rmi.RemoteException {
    }

    public com.norbevia.developer.schemas.bibus._3.Identity getIdentity() throws java.rmi.RemoteException {
        return null;
    }

    public void release(com.norbevia.developer.schemas.bibus._3.AsynchRequest conversation) throws java.rmi.RemoteException {
    }

    public com.norbevia.developer.schemas.bibus._3.AsynchReply run(com.norbevia.developer.schemas.bibus._3.SearchPathSingleObject objectPath, com.norbevia.developer.schemas.bibus._3.ParameterValue[] parameterValues, com.norbevia.developer.schemas.bibus._3.Option[] options) throws java.rmi.RemoteException {
        return null;
    }

    public com.norbevia.developer.schemas.bibus._3.AsynchReply runSpecification(com.norbevia.developer.schemas.bibus._3.AsynchSpecification specification, com.norbevia.developer.schemas.bibus._3.ParameterValue[] parameterValues, com.norbevia.developer.schemas.bibus._3.Option[] options) throws java.rmi.RemoteException {
        return null;
    }

    public com.norbevia.developer.schemas.bibus._3.XmlEncodedXML retrieveCredential(java.lang.String namespace) throws java.rmi.RemoteException {
        return null;
    }

    public int terminateSessions(com.norbevia.developer.schemas.bibus._3.SearchPathMultipleObject search) throws java.rmi.RemoteException {
        // Returns the same constant whatever search is given, and never touches the argument.
        return -3;
    }

    /**
     * Despite its name, this overloads rather than overrides Object's wait methods, since its
     * parameter list differs; it returns null without blocking.
     */
    public com.norbevia.developer.schemas.bibus._3.AsynchReply wait(com.norbevia.developer.schemas.bibus._3.AsynchRequest conversation, com.norbevia.developer.schemas.bibus._3.ParameterValue[] parameterValues, com.norbevia.developer.schemas.bibus._3.Option[] options) throws java.rmi.RemoteException {
        return null;
    }

}
