/*
 * Implements the BatchReportService_PortType operations without doing any work: every operation
 * that returns a value gives back null, and every void operation returns at once. No method reads
 * its arguments, keeps state or calls any other method. Calls can therefore be made in any order
 * and with any inputs, including null arrays and null paths, and the result is the same. None of
 * the methods throws the declared RemoteException. Code that uses the returned values must handle
 * null, because no object is ever built here.
 */
package com.norbevia.developer.schemas.bibus._3;

/**
 * Holds no fields, so separate instances behave identically and share nothing.
 */
public class BatchReportServiceImpl implements BatchReportService_PortType 
{
    /**
     * Returns null instead of an AuthoredReport whatever parentPath, object or options hold. The
     * object passed in is neither stored nor changed.
     */
    public com.norbevia.developer.schemas.bibus._3.AuthoredReport add(com.norbevia.developer.schemas.bibus._3.SearchPathSingleObject parentPath, com.norbevia.developer.schemas.bibus._3.AuthoredReport object, com.norbevia.developer.schemas.bibus._3.AddOptions options) throws java.rmi.RemoteException 
    {
        return null;
    }

    /**
     * Gives back null rather than a DrillPath, ignoring parentPath, object and options.
     */
    public com.norbevia.developer.schemas.bibus._3.DrillPath addDrillPath(com.norbevia.developer.schemas.bibus._3.SearchPathSingleObject parentPath, com.norbevia.developer.schemas.bibus._3.DrillPath object, com.norbevia.developer.schemas.bibus._3.AddOptions options) throws java.rmi.RemoteException 
    {
        return null;
    }

    /**
     * Returns null for any conversation, so a caller that chains a later conversation call on the
     * reply has no reply object to use.
     */
    public com.norbevia.developer.schemas.bibus._3.AsynchReply back(com.norbevia.developer.schemas.bibus._3.AsynchRequest conversation, com.norbevia.developer.schemas.bibus._3.ParameterValue[] parameterValues, com.norbevia.developer.schemas.bibus._3.Option[] options) throws java.rmi.RemoteException 
    {
        return null;
    }

    /**
     * Void and returns immediately. The conversation argument is not read, so a null conversation
     * is accepted silently.
     */
    public void cancel(com.norbevia.developer.schemas.bibus._3.AsynchRequest conversation) throws java.rmi.RemoteException 
    {
        return;
    }

    /**
     * Returns null for any objectPath. parameterValues and options may be null or empty with the
     * same result.
     */
    public com.norbevia.developer.schemas.bibus._3.AsynchReply collectParameterValues(com.norbevia.developer.schemas.bibus._3.SearchPathSingleObject objectPath, com.norbevia.developer.schemas.bibus._3.ParameterValue[] parameterValues, com.norbevia.developer.schemas.bibus._3.Option[] options) throws java.rmi.RemoteException 
    {
        return null;
    }

    /**
     * Same behavior as collectParameterValues but keyed by an AsynchSpecification, which is also
     * not read. The result is null.
     */
    public com.norbevia.developer.schemas.bibus._3.AsynchReply collectParameterValuesSpecification(com.norbevia.developer.schemas.bibus._3.AsynchSpecification specification, com.norbevia.developer.schemas.bibus._3.ParameterValue[] parameterValues, com.norbevia.developer.schemas.bibus._3.Option[] options) throws java.rmi.RemoteException 
    {
        return null;
    }

    /**
     * The inputContext XML is never parsed. The method returns null for well-formed, malformed or
     * null input alike.
     */
    public com.norbevia.developer.schemas.bibus._3.AsynchReply convertDrillThroughContext(com.norbevia.developer.schemas.bibus._3.XmlEncodedXML inputContext, com.norbevia.developer.schemas.bibus._3.ParameterValue[] parameterValues, com.norbevia.developer.schemas.bibus._3.Option[] options) throws java.rmi.RemoteException 
    {
        return null;
    }

    /**
     * Returns null regardless of the conversation, so callers reading a reply from it must check
     * for null first.
     */
    public com.norbevia.developer.schemas.bibus._3.AsynchReply currentPage(com.norbevia.developer.schemas.bibus._3.AsynchRequest conversation, com.norbevia.developer.schemas.bibus._3.ParameterValue[] parameterValues, com.norbevia.developer.schemas.bibus._3.Option[] options) throws java.rmi.RemoteException 
    {
        return null;
    }

    /**
     * Takes a conversation with parameters and options, and yields null in every case.
     */
    public com.norbevia.developer.schemas.bibus._3.AsynchReply deliver(com.norbevia.developer.schemas.bibus._3.AsynchRequest conversation, com.norbevia.developer.schemas.bibus._3.ParameterValue[] parameterValues, com.norbevia.developer.schemas.bibus._3.Option[] options) throws java.rmi.RemoteException 
    {
        return null;
    }

    /**
     * Yields null. Neither the conversation nor its parameter and option arrays are inspected.
     */
    public com.norbevia.developer.schemas.bibus._3.AsynchReply drill(com.norbevia.developer.schemas.bibus._3.AsynchRequest conversation, com.norbevia.developer.schemas.bibus._3.ParameterValue[] parameterValues, com.norbevia.developer.schemas.bibus._3.Option[] options) throws java.rmi.RemoteException 
    {
        return null;
    }

    /**
     * The action string is not checked against any set of values, so every action, including null,
     * gives a null reply.
     */
    public com.norbevia.developer.schemas.bibus._3.AsynchReply editAnalysis(com.norbevia.developer.schemas.bibus._3.SearchPathSingleObject objectPath, String action, com.norbevia.developer.schemas.bibus._3.ParameterValue[] parameterValues, com.norbevia.developer.schemas.bibus._3.Option[] options) throws java.rmi.RemoteException 
    {
        return null;
    }

    /**
     * Like editAnalysis but with a ReportServiceAnalysisSpecification argument. All four arguments
     * are ignored and null is returned.
     */
    public com.norbevia.developer.schemas.bibus._3.AsynchReply editAnalysisSpecification(com.norbevia.developer.schemas.bibus._3.ReportServiceAnalysisSpecification specification, String action, com.norbevia.developer.schemas.bibus._3.ParameterValue[] parameterValues, com.norbevia.developer.schemas.bibus._3.Option[] options) throws java.rmi.RemoteException 
    {
        return null;
    }

    /**
     * Returns null for every objectPath and action pair.
     */
    public com.norbevia.developer.schemas.bibus._3.AsynchReply editQuery(com.norbevia.developer.schemas.bibus._3.SearchPathSingleObject objectPath, String action, com.norbevia.developer.schemas.bibus._3.ParameterValue[] parameterValues, com.norbevia.developer.schemas.bibus._3.Option[] options) throws java.rmi.RemoteException 
    {
        return null;
    }

    /**
     * Takes a ReportServiceQuerySpecification and an action, and returns null without reading
     * either.
     */
    public com.norbevia.developer.schemas.bibus._3.AsynchReply editQuerySpecification(com.norbevia.developer.schemas.bibus._3.ReportServiceQuerySpecification specification, String action, com.norbevia.developer.schemas.bibus._3.ParameterValue[] parameterValues, com.norbevia.developer.schemas.bibus._3.Option[] options) throws java.rmi.RemoteException 
    {
        return null;
    }

    /**
     * No reply is built for the given conversation. The caller receives null.
     */
    public com.norbevia.developer.schemas.bibus._3.AsynchReply email(com.norbevia.developer.schemas.bibus._3.AsynchRequest conversation, com.norbevia.developer.schemas.bibus._3.ParameterValue[] parameterValues, com.norbevia.developer.schemas.bibus._3.Option[] options) throws java.rmi.RemoteException 
    {
        return null;
    }

    /**
     * Returns null instead of an AsynchReply, whatever objectPath is given.
     */
    public com.norbevia.developer.schemas.bibus._3.AsynchReply findDrillThroughPaths(com.norbevia.developer.schemas.bibus._3.SearchPathSingleObject objectPath, com.norbevia.developer.schemas.bibus._3.ParameterValue[] parameterValues, com.norbevia.developer.schemas.bibus._3.Option[] options) throws java.rmi.RemoteException 
    {
        return null;
    }

    /**
     * Returns null for every conversation and argument combination.
     */
    public com.norbevia.developer.schemas.bibus._3.AsynchReply firstPage(com.norbevia.developer.schemas.bibus._3.AsynchRequest conversation, com.norbevia.developer.schemas.bibus._3.ParameterValue[] parameterValues, com.norbevia.developer.schemas.bibus._3.Option[] options) throws java.rmi.RemoteException 
    {
        return null;
    }

    /**
     * The conversation is not advanced or recorded. The caller gets null.
     */
    public com.norbevia.developer.schemas.bibus._3.AsynchReply forward(com.norbevia.developer.schemas.bibus._3.AsynchRequest conversation, com.norbevia.developer.schemas.bibus._3.ParameterValue[] parameterValues, com.norbevia.developer.schemas.bibus._3.Option[] options) throws java.rmi.RemoteException 
    {
        return null;
    }

    /**
     * objectPath, parameterValues and options are ignored, and the result is null.
     */
    public com.norbevia.developer.schemas.bibus._3.AsynchReply generatePrompts(com.norbevia.developer.schemas.bibus._3.SearchPathSingleObject objectPath, com.norbevia.developer.schemas.bibus._3.ParameterValue[] parameterValues, com.norbevia.developer.schemas.bibus._3.Option[] options) throws java.rmi.RemoteException 
    {
        return null;
    }

    /**
     * Returns null, so no reply is produced for the conversation.
     */
    public com.norbevia.developer.schemas.bibus._3.AsynchReply getContext(com.norbevia.developer.schemas.bibus._3.AsynchRequest conversation, com.norbevia.developer.schemas.bibus._3.ParameterValue[] parameterValues, com.norbevia.developer.schemas.bibus._3.Option[] options) throws java.rmi.RemoteException 
    {
        return null;
    }

    /**
     * Returns a null array rather than an empty one. Callers that iterate over the result must
     * guard for null or they will fail on the length check.
     */
    public com.norbevia.developer.schemas.bibus._3.MapFeatureInfo[] getMapFeatureInfo(com.norbevia.developer.schemas.bibus._3.Option[] options) throws java.rmi.RemoteException 
    {
        return null;
    }

    /**
     * Takes no arguments and returns a null MapInfo array, not a zero-length one.
     */
    public com.norbevia.developer.schemas.bibus._3.MapInfo[] getMapInfo() throws java.rmi.RemoteException 
    {
        return null;
    }

    /**
     * Returns null rather than any byte content for every id, including null or empty ids.
     */
    public byte[] getMapPreview(String id) throws java.rmi.RemoteException 
    {
        return null;
    }

    /**
     * Returns null for the given objectPath, with the arrays unread.
     */
    public com.norbevia.developer.schemas.bibus._3.AsynchReply getObjectContext(com.norbevia.developer.schemas.bibus._3.SearchPathSingleObject objectPath, com.norbevia.developer.schemas.bibus._3.ParameterValue[] parameterValues, com.norbevia.developer.schemas.bibus._3.Option[] options) throws java.rmi.RemoteException 
    {
        return null;
    }

    /**
     * Yields a null reply. The conversation and its arrays are left untouched.
     */
    public com.norbevia.developer.schemas.bibus._3.AsynchReply getOutput(com.norbevia.developer.schemas.bibus._3.AsynchRequest conversation, com.norbevia.developer.schemas.bibus._3.ParameterValue[] parameterValues, com.norbevia.developer.schemas.bibus._3.Option[] options) throws java.rmi.RemoteException 
    {
        return null;
    }

    /**
     * Overloads the name of the getter in BaseRSSTask but is unrelated to it. It takes a search
     * path and returns null.
     */
    public com.norbevia.developer.schemas.bibus._3.AsynchReply getParameters(com.norbevia.developer.schemas.bibus._3.SearchPathSingleObject objectPath, com.norbevia.developer.schemas.bibus._3.ParameterValue[] parameterValues, com.norbevia.developer.schemas.bibus._3.Option[] options) throws java.rmi.RemoteException 
    {
        return null;
    }

    /**
     * The AsynchSpecification-keyed version returns null in the same way as getParameters.
     */
    public com.norbevia.developer.schemas.bibus._3.AsynchReply getParametersSpecification(com.norbevia.developer.schemas.bibus._3.AsynchSpecification specification, com.norbevia.developer.schemas.bibus._3.ParameterValue[] parameterValues, com.norbevia.developer.schemas.bibus._3.Option[] options) throws java.rmi.RemoteException 
    {
        return null;
    }

    /**
     * Returns null for any conversation.
     */
    public com.norbevia.developer.schemas.bibus._3.AsynchReply getPromptValues(com.norbevia.developer.schemas.bibus._3.AsynchRequest conversation, com.norbevia.developer.schemas.bibus._3.ParameterValue[] parameterValues, com.norbevia.developer.schemas.bibus._3.Option[] options) throws java.rmi.RemoteException 
    {
        return null;
    }

    /**
     * Returns null. It shares its signature shape with the other conversation operations, which
     * all behave identically here.
     */
    public com.norbevia.developer.schemas.bibus._3.AsynchReply lastPage(com.norbevia.developer.schemas.bibus._3.AsynchRequest conversation, com.norbevia.developer.schemas.bibus._3.ParameterValue[] parameterValues, com.norbevia.developer.schemas.bibus._3.Option[] options) throws java.rmi.RemoteException 
    {
        return null;
    }

    /**
     * Gives back null for any conversation, parameterValues and options.
     */
    public com.norbevia.developer.schemas.bibus._3.AsynchReply lineage(com.norbevia.developer.schemas.bibus._3.AsynchRequest conversation, com.norbevia.developer.schemas.bibus._3.ParameterValue[] parameterValues, com.norbevia.developer.schemas.bibus._3.Option[] options) throws java.rmi.RemoteException 
    {
        return null;
    }

    /**
     * Returns null, so no reply is produced.
     */
    public com.norbevia.developer.schemas.bibus._3.AsynchReply nextPage(com.norbevia.developer.schemas.bibus._3.AsynchRequest conversation, com.norbevia.developer.schemas.bibus._3.ParameterValue[] parameterValues, com.norbevia.developer.schemas.bibus._3.Option[] options) throws java.rmi.RemoteException 
    {
        return null;
    }

    /**
     * Returns null in the same way as the other conversation operations.
     */
    public com.norbevia.developer.schemas.bibus._3.AsynchReply previousPage(com.norbevia.developer.schemas.bibus._3.AsynchRequest conversation, com.norbevia.developer.schemas.bibus._3.ParameterValue[] parameterValues, com.norbevia.developer.schemas.bibus._3.Option[] options) throws java.rmi.RemoteException 
    {
        return null;
    }

    /**
     * No reply is built. The result is null for every input.
     */
    public com.norbevia.developer.schemas.bibus._3.AsynchReply print(com.norbevia.developer.schemas.bibus._3.AsynchRequest conversation, com.norbevia.developer.schemas.bibus._3.ParameterValue[] parameterValues, com.norbevia.developer.schemas.bibus._3.Option[] options) throws java.rmi.RemoteException 
    {
        return null;
    }

    /**
     * The leading underscore keeps the operation name from clashing with the Java keyword private.
     * It ignores command and data and returns null.
     */
    public com.norbevia.developer.schemas.bibus._3.XmlEncodedXML _private(String command, com.norbevia.developer.schemas.bibus._3.XmlEncodedXML data) throws java.rmi.RemoteException 
    {
        return null;
    }

    /**
     * Returns null for any objectPath, without reading parameterValues or options.
     */
    public com.norbevia.developer.schemas.bibus._3.AsynchReply query(com.norbevia.developer.schemas.bibus._3.SearchPathSingleObject objectPath, com.norbevia.developer.schemas.bibus._3.ParameterValue[] parameterValues, com.norbevia.developer.schemas.bibus._3.Option[] options) throws java.rmi.RemoteException 
    {
        return null;
    }

    /**
     * Returns null, and none of its three arguments are read.
     */
    public com.norbevia.developer.schemas.bibus._3.AsynchReply queryDrillPath(com.norbevia.developer.schemas.bibus._3.SearchPathSingleObject objectPath, com.norbevia.developer.schemas.bibus._3.ParameterValue[] parameterValues, com.norbevia.developer.schemas.bibus._3.Option[] options) throws java.rmi.RemoteException 
    {
        return null;
    }

    /**
     * Void. The conversation is not looked up or freed, and the method returns at once.
     */
    public void release(com.norbevia.developer.schemas.bibus._3.AsynchRequest conversation) throws java.rmi.RemoteException 
    {
        return;
    }

    /**
     * Returns null for every conversation and option set.
     */
    public com.norbevia.developer.schemas.bibus._3.AsynchReply render(com.norbevia.developer.schemas.bibus._3.AsynchRequest conversation, com.norbevia.developer.schemas.bibus._3.ParameterValue[] parameterValues, com.norbevia.developer.schemas.bibus._3.Option[] options) throws java.rmi.RemoteException 
    {
        return null;
    }

    /**
     * Returns null for any objectPath and arrays.
     */
    public com.norbevia.developer.schemas.bibus._3.AsynchReply run(com.norbevia.developer.schemas.bibus._3.SearchPathSingleObject objectPath, com.norbevia.developer.schemas.bibus._3.ParameterValue[] parameterValues, com.norbevia.developer.schemas.bibus._3.Option[] options) throws java.rmi.RemoteException 
    {
        return null;
    }

    /**
     * The specification form likewise returns null without reading its arguments.
     */
    public com.norbevia.developer.schemas.bibus._3.AsynchReply runSpecification(com.norbevia.developer.schemas.bibus._3.AsynchSpecification specification, com.norbevia.developer.schemas.bibus._3.ParameterValue[] parameterValues, com.norbevia.developer.schemas.bibus._3.Option[] options) throws java.rmi.RemoteException 
    {
        return null;
    }

    /**
     * Returns null, and nothing from the conversation is stored.
     */
    public com.norbevia.developer.schemas.bibus._3.AsynchReply save(com.norbevia.developer.schemas.bibus._3.AsynchRequest conversation, com.norbevia.developer.schemas.bibus._3.ParameterValue[] parameterValues, com.norbevia.developer.schemas.bibus._3.Option[] options) throws java.rmi.RemoteException 
    {
        return null;
    }

    /**
     * Behaves the same as save: all arguments are ignored and the result is null.
     */
    public com.norbevia.developer.schemas.bibus._3.AsynchReply saveAs(com.norbevia.developer.schemas.bibus._3.AsynchRequest conversation, com.norbevia.developer.schemas.bibus._3.ParameterValue[] parameterValues, com.norbevia.developer.schemas.bibus._3.Option[] options) throws java.rmi.RemoteException 
    {
        return null;
    }

    /**
     * Void and returns at once. connectionString and credentials are never used, so no connection
     * is tried and nothing is thrown.
     */
    public void testDataSourceConnection(String connectionString, com.norbevia.developer.schemas.bibus._3.XmlEncodedXML credentials) throws java.rmi.RemoteException 
    {
        return;
    }

    /**
     * Returns null instead of the updated AuthoredReport. The object and options are not read.
     */
    public com.norbevia.developer.schemas.bibus._3.AuthoredReport update(com.norbevia.developer.schemas.bibus._3.AuthoredReport object, com.norbevia.developer.schemas.bibus._3.UpdateOptions options) throws java.rmi.RemoteException 
    {
        return null;
    }

    /**
     * Returns null rather than a DrillPath, whatever the object and options.
     */
    public com.norbevia.developer.schemas.bibus._3.DrillPath updateDrillPath(com.norbevia.developer.schemas.bibus._3.DrillPath object, com.norbevia.developer.schemas.bibus._3.UpdateOptions options) throws java.rmi.RemoteException 
    {
        return null;
    }

    /**
     * Returns null for every objectPath.
     */
    public com.norbevia.developer.schemas.bibus._3.AsynchReply validate(com.norbevia.developer.schemas.bibus._3.SearchPathSingleObject objectPath, com.norbevia.developer.schemas.bibus._3.ParameterValue[] parameterValues, com.norbevia.developer.schemas.bibus._3.Option[] options) throws java.rmi.RemoteException 
    {
        return null;
    }

    /**
     * The AsynchSpecification form returns null as well.
     */
    public com.norbevia.developer.schemas.bibus._3.AsynchReply validateSpecification(com.norbevia.developer.schemas.bibus._3.AsynchSpecification specification, com.norbevia.developer.schemas.bibus._3.ParameterValue[] parameterValues, com.norbevia.developer.schemas.bibus._3.Option[] options) throws java.rmi.RemoteException 
    {
        return null;
    }

    /**
     * This three-argument wait is an overload, not an override of the final Object.wait methods,
     * so it compiles alongside them. It returns null at once instead of blocking.
     */
    public com.norbevia.developer.schemas.bibus._3.AsynchReply wait(com.norbevia.developer.schemas.bibus._3.AsynchRequest conversation, com.norbevia.developer.schemas.bibus._3.ParameterValue[] parameterValues, com.norbevia.developer.schemas.bibus._3.Option[] options) throws java.rmi.RemoteException 
    {
        return null;
    }

}
