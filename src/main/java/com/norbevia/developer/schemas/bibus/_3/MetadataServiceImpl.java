/*
 * Implements MetadataService_PortType with methods that ignore their arguments and do no work.
 * Each void method returns at once, and each method with a result type returns null, so no caller
 * of queryMetadata, updateMetadata, run, runSpecification or wait gets a reply object. None of
 * them throws.
 */
package com.norbevia.developer.schemas.bibus._3;

public class MetadataServiceImpl implements MetadataService_PortType{
	 public void cancel(com.norbevia.developer.schemas.bibus._3.AsynchRequest conversation) throws java.rmi.RemoteException {
	        return;
	    }

	    public com.norbevia.developer.schemas.bibus._3.XmlEncodedXML queryMetadata(com.norbevia.developer.schemas.bibus._3.XmlEncodedXML request) throws java.rmi.RemoteException {
	        return null;
	    }

	    public void release(com.norbevia.developer.schemas.bibus._3.AsynchRequest conversation) throws java.rmi.RemoteException {
	        return;
	    }

	    public com.norbevia.developer.schemas.bibus._3.AsynchReply run(com.norbevia.developer.schemas.bibus._3.SearchPathSingleObject objectPath, com.norbevia.developer.schemas.bibus._3.ParameterValue[] parameterValues, com.norbevia.developer.schemas.bibus._3.Option[] options) throws java.rmi.RemoteException {
	        return null;
	    }

	    public com.norbevia.developer.schemas.bibus._3.AsynchReply runSpecification(com.norbevia.developer.schemas.bibus._3.AsynchSpecification specification, com.norbevia.developer.schemas.bibus._3.ParameterValue[] parameterValues, com.norbevia.developer.schemas.bibus._3.Option[] options) throws java.rmi.RemoteException {
	        return null;
	    }

	    public void testDataSourceConnection(java.lang.String connectionString, com.norbevia.developer.schemas.bibus._3.XmlEncodedXML credentials) throws java.rmi.RemoteException {
	    	return;
	    }

	    public com.norbevia.developer.schemas.bibus._3.XmlEncodedXML updateMetadata(com.norbevia.developer.schemas.bibus._3.XmlEncodedXML request) throws java.rmi.RemoteException {
	    	    return null;
    }

	    /**
	     * The parameter list differs from every Object.wait overload, so this method overloads
	     * wait rather than overriding it and has no thread-waiting behaviour.
	     */
	    public com.norbevia.developer.schemas.bibus._3.AsynchReply wait(com.norbevia.developer.schemas.bibus._3.AsynchRequest conversation, com.norbevia.developer.schemas.bibus._3.ParameterValue[] parameterValues, com.norbevia.developer.schemas.bibus._3.Option[] options) throws java.rmi.RemoteException {
	        return null;
	    }

}
