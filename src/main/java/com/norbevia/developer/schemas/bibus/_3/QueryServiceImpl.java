/*
 * Implements QueryService_PortType by returning at once from each operation without reading its
 * arguments. Operations that have a reply type return null, and the void ones do nothing. No body
 * throws, although each declares RemoteException, so callers receive an empty reply instead of an
 * error and must check for null.
 */
package com.norbevia.developer.schemas.bibus._3;

public class QueryServiceImpl implements com.norbevia.developer.schemas.bibus._3.QueryService_PortType{
    /**
     * Returns without acting on the conversation, which may be null.
     */
    public void cancel(com.norbevia.developer.schemas.bibus._3.AsynchRequest conversation) throws java.rmi.RemoteException {
    }

    /**
     * Like the other cube operations here, it takes cube names, parameter values and options and
     * returns null. Null or empty arrays give the same result as filled ones.
     */
    public com.norbevia.developer.schemas.bibus._3.AsynchReply clearCubeWorkloadLog(java.lang.String[] cubeNames, com.norbevia.developer.schemas.bibus._3.ParameterValue[] parameterValues, com.norbevia.developer.schemas.bibus._3.Option[] options) throws java.rmi.RemoteException {
        return null;
    }

    /**
     * Returns null, not an empty array, so code that loops over the messages must test for null
     * first.
     */
    public com.norbevia.developer.schemas.bibus._3.RolapCubeMessages[] getCubeMessages(java.lang.String[] cubeNames, com.norbevia.developer.schemas.bibus._3.ParameterValue[] parameterValues, com.norbevia.developer.schemas.bibus._3.Option[] options) throws java.rmi.RemoteException {
        return null;
    }

    /**
     * Gives the same null result as getCubeMessages, so a caller has no metrics to iterate.
     */
    public com.norbevia.developer.schemas.bibus._3.RolapCubeMetrics[] getCubeMetrics(java.lang.String[] cubeNames, com.norbevia.developer.schemas.bibus._3.ParameterValue[] parameterValues, com.norbevia.developer.schemas.bibus._3.Option[] options) throws java.rmi.RemoteException {
        return null;
    }

    /**
     * Returns null whatever cube names are given, so no state is reported for any cube.
     */
    public com.norbevia.developer.schemas.bibus._3.AsynchReply getCubeState(java.lang.String[] cubeNames, com.norbevia.developer.schemas.bibus._3.ParameterValue[] parameterValues, com.norbevia.developer.schemas.bibus._3.Option[] options) throws java.rmi.RemoteException {
        return null;
    }

    public com.norbevia.developer.schemas.bibus._3.AsynchReply incrementallyLoadCubes(java.lang.String[] cubeNames, com.norbevia.developer.schemas.bibus._3.ParameterValue[] parameterValues, com.norbevia.developer.schemas.bibus._3.Option[] options) throws java.rmi.RemoteException {
        return null;
    }

    public com.norbevia.developer.schemas.bibus._3.AsynchReply pauseCubes(java.lang.String[] cubeNames, com.norbevia.developer.schemas.bibus._3.ParameterValue[] parameterValues, com.norbevia.developer.schemas.bibus._3.Option[] options) throws java.rmi.RemoteException {
        return null;
    }

    public com.norbevia.developer.schemas.bibus._3.AsynchReply refreshCubeDataCache(java.lang.String[] cubeNames, com.norbevia.developer.schemas.bibus._3.ParameterValue[] parameterValues, com.norbevia.developer.schemas.bibus._3.Option[] options) throws java.rmi.RemoteException {
        return null;
    }

    public com.norbevia.developer.schemas.bibus._3.AsynchReply refreshCubeMemberCache(java.lang.String[] cubeNames, com.norbevia.developer.schemas.bibus._3.ParameterValue[] parameterValues, com.norbevia.developer.schemas.bibus._3.Option[] options) throws java.rmi.RemoteException {
        return null;
    }

    public com.norbevia.developer.schemas.bibus._3.AsynchReply refreshCubeSecurity(java.lang.String[] cubeNames, com.norbevia.developer.schemas.bibus._3.ParameterValue[] parameterValues, com.norbevia.developer.schemas.bibus._3.Option[] options) throws java.rmi.RemoteException {
        return null;
    }

    /**
     * As with cancel, the conversation is not read and the call has no effect.
     */
    public void release(com.norbevia.developer.schemas.bibus._3.AsynchRequest conversation) throws java.rmi.RemoteException {
    }

    public com.norbevia.developer.schemas.bibus._3.AsynchReply restartCubes(java.lang.String[] cubeNames, com.norbevia.developer.schemas.bibus._3.ParameterValue[] parameterValues, com.norbevia.developer.schemas.bibus._3.Option[] options) throws java.rmi.RemoteException {
        return null;
    }

    /**
     * Takes one object path instead of cube names, and still returns null for any path.
     */
    public com.norbevia.developer.schemas.bibus._3.AsynchReply run(com.norbevia.developer.schemas.bibus._3.SearchPathSingleObject objectPath, com.norbevia.developer.schemas.bibus._3.ParameterValue[] parameterValues, com.norbevia.developer.schemas.bibus._3.Option[] options) throws java.rmi.RemoteException {
        return null;
    }

    /**
     * Returns null for any specification; the parameter values and options are not read.
     */
    public com.norbevia.developer.schemas.bibus._3.AsynchReply runSpecification(com.norbevia.developer.schemas.bibus._3.AsynchSpecification specification, com.norbevia.developer.schemas.bibus._3.ParameterValue[] parameterValues, com.norbevia.developer.schemas.bibus._3.Option[] options) throws java.rmi.RemoteException {
        return null;
    }

    public com.norbevia.developer.schemas.bibus._3.AsynchReply startCubes(java.lang.String[] cubeNames, com.norbevia.developer.schemas.bibus._3.ParameterValue[] parameterValues, com.norbevia.developer.schemas.bibus._3.Option[] options) throws java.rmi.RemoteException {
        return null;
    }

    public com.norbevia.developer.schemas.bibus._3.AsynchReply stopCubes(java.lang.String[] cubeNames, com.norbevia.developer.schemas.bibus._3.ParameterValue[] parameterValues, com.norbevia.developer.schemas.bibus._3.Option[] options) throws java.rmi.RemoteException {
        return null;
    }

    /**
     * Completes normally for any connection string and credentials, including null, so this body
     * never signals a failed connection with RemoteException.
     */
    public void testDataSourceConnection(java.lang.String connectionString, com.norbevia.developer.schemas.bibus._3.XmlEncodedXML credentials) throws java.rmi.RemoteException {
    }

    /**
     * Returns null rather than an array of info strings, so callers must test the result before
     * reading its entries.
     */
    public java.lang.String[] testDataSourceConnectionWithInfo(java.lang.String connectionString, com.norbevia.developer.schemas.bibus._3.XmlEncodedXML credentials) throws java.rmi.RemoteException {
        return null;
    }

    /**
     * Overloads Object.wait rather than overriding it, because the parameter list differs. A call
     * with a conversation, parameter values and options binds here and gets null.
     */
    public com.norbevia.developer.schemas.bibus._3.AsynchReply wait(com.norbevia.developer.schemas.bibus._3.AsynchRequest conversation, com.norbevia.developer.schemas.bibus._3.ParameterValue[] parameterValues, com.norbevia.developer.schemas.bibus._3.Option[] options) throws java.rmi.RemoteException {
        return null;
    }

}
