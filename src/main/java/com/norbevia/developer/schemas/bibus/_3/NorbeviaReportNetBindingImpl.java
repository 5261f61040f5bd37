/*
 * Gives an implementation of the NorbeviaReportNetPortType remote interface in which no method
 * does any work. Each value-returning method hands back a fixed result: null for object, array and
 * string results, -3 from trigger, and false from the two locale validators. Each void method
 * returns at once. The class has no fields, so calls share no state and their order makes no
 * difference. Holder parameters are the only output besides return values, only ping writes to
 * them, and no body throws the declared RemoteException.
 */
package com.norbevia.developer.schemas.bibus._3;

/**
 * With no fields and no declared constructor, the implicit no-argument constructor builds every
 * instance, and all instances behave identically.
 */
public class NorbeviaReportNetBindingImpl implements com.norbevia.developer.schemas.bibus._3.NorbeviaReportNetPortType {
    /**
     * Returns null without reading searchPath, objectToAdd or addOptions, so a caller that
     * iterates the returned array must check for null first.
     */
    public com.norbevia.developer.schemas.bibus._3.BaseClass[] add(java.lang.String searchPath, com.norbevia.developer.schemas.bibus._3.BaseClass[] objectToAdd, com.norbevia.developer.schemas.bibus._3.AddOptions addOptions) throws java.rmi.RemoteException {
        return null;
    }

    /**
     * The compiler picks this overload when the second argument is typed AuthoredReport rather
     * than BaseClass[]; it too returns null whatever the input.
     */
    public com.norbevia.developer.schemas.bibus._3.AuthoredReport add(java.lang.String searchPath, com.norbevia.developer.schemas.bibus._3.AuthoredReport objectToAddAuthored, com.norbevia.developer.schemas.bibus._3.AddOptions addOptions) throws java.rmi.RemoteException {
        return null;
    }

    /**
     * Returns null instead of an array of identifiers, whether objectToAdd is empty, null or
     * populated.
     */
    public java.lang.String[] addSchedule(java.lang.String searchPath, com.norbevia.developer.schemas.bibus._3.Schedule[] objectToAdd, com.norbevia.developer.schemas.bibus._3.AddOptions addOptions) throws java.rmi.RemoteException {
        return null;
    }

    /**
     * Ignores the previous request, parameter values and run options and returns null, so no
     * report session can be advanced through this class.
     */
    public com.norbevia.developer.schemas.bibus._3.ReportServiceResponse back(com.norbevia.developer.schemas.bibus._3.ReportServiceRequest previousRequest, com.norbevia.developer.schemas.bibus._3.ParameterValue[] parameterValues, com.norbevia.developer.schemas.bibus._3.RunOption[] runOptions) throws java.rmi.RemoteException {
        return null;
    }

    /**
     * With an empty body, cancel has no effect and raises nothing whatever previousRequest holds,
     * including null.
     */
    public void cancel(com.norbevia.developer.schemas.bibus._3.ReportServiceRequest previousRequest) throws java.rmi.RemoteException {
    }

    /**
     * Neither cancelEvent overload dereferences eventID, so a null argument is accepted silently.
     */
    public void cancelEvent(java.lang.String eventID) throws java.rmi.RemoteException {
    }

    public void cancelEvent(java.lang.String[] eventID) throws java.rmi.RemoteException {
    }

    /**
     * Both collectParameterValues overloads return null, so there is no response object whose
     * status or prompts a caller could inspect.
     */
    public com.norbevia.developer.schemas.bibus._3.ReportServiceResponse collectParameterValues(java.lang.String searchPath, com.norbevia.developer.schemas.bibus._3.RunOption[] runOptions) throws java.rmi.RemoteException {
        return null;
    }

    /**
     * Chosen when the caller passes a ReportSpecification instead of a search path; the options
     * array is unused.
     */
    public com.norbevia.developer.schemas.bibus._3.ReportServiceResponse collectParameterValues(com.norbevia.developer.schemas.bibus._3.ReportSpecification reportSpec, com.norbevia.developer.schemas.bibus._3.RunOption[] options) throws java.rmi.RemoteException {
        return null;
    }

    /**
     * Both copy overloads return null rather than the copied objects; the overload with
     * newObjectName differs only in signature.
     */
    public com.norbevia.developer.schemas.bibus._3.BaseClass[] copy(com.norbevia.developer.schemas.bibus._3.BaseClass[] sourceObject, java.lang.String destinationContainerID, com.norbevia.developer.schemas.bibus._3.CopyOptions options) throws java.rmi.RemoteException {
        return null;
    }

    public com.norbevia.developer.schemas.bibus._3.BaseClass[] copy(com.norbevia.developer.schemas.bibus._3.BaseClass[] sourceObject, java.lang.String destinationContainerID, java.lang.String[] newObjectName, com.norbevia.developer.schemas.bibus._3.CopyOptions options) throws java.rmi.RemoteException {
        return null;
    }

    /**
     * Returns null rather than an event identifier; passing that null on to cancelEvent, holdEvent
     * or releaseEvent does not fail, because their bodies are empty.
     */
    public java.lang.String createEvent(java.lang.String objectStoreID) throws java.rmi.RemoteException {
        return null;
    }

    /**
     * currentPage, firstPage, nextPage, previousPage and lastPage all return null, so none of them
     * can walk pages of output.
     */
    public com.norbevia.developer.schemas.bibus._3.ReportServiceResponse currentPage(com.norbevia.developer.schemas.bibus._3.ReportServiceRequest previousRequest) throws java.rmi.RemoteException {
        return null;
    }

    /**
     * Returns a null BigInteger, not zero, so code that calls methods on the returned count throws
     * NullPointerException.
     */
    public java.math.BigInteger delete(com.norbevia.developer.schemas.bibus._3.BaseClass[] objectsToDelete, com.norbevia.developer.schemas.bibus._3.DeleteOptions deleteOptions) throws java.rmi.RemoteException {
        return null;
    }

    /**
     * Ignores taskID, so a null or empty array behaves the same as a populated one.
     */
    public void deleteSchedule(java.lang.String[] taskID) throws java.rmi.RemoteException {
    }

    /**
     * Both editQuery overloads ignore queryName and the parameter values.
     */
    public com.norbevia.developer.schemas.bibus._3.ReportServiceResponse editQuery(java.lang.String searchPath, java.lang.String queryName, com.norbevia.developer.schemas.bibus._3.ParameterValue[] parameterValues, com.norbevia.developer.schemas.bibus._3.RunOption[] runOptions) throws java.rmi.RemoteException {
        return null;
    }

    public com.norbevia.developer.schemas.bibus._3.ReportServiceResponse editQuery(com.norbevia.developer.schemas.bibus._3.ReportSpecification reportSpec, java.lang.String queryName, com.norbevia.developer.schemas.bibus._3.ParameterValue[] parameterValues, com.norbevia.developer.schemas.bibus._3.RunOption[] runOptions) throws java.rmi.RemoteException {
        return null;
    }

    /**
     * Takes no arguments and has an empty body, so calling it has no observable effect.
     */
    public void elect() throws java.rmi.RemoteException {
    }

    /**
     * email, print, render, save and saveAs share this shape: they take the previous request plus
     * run options and return null.
     */
    public com.norbevia.developer.schemas.bibus._3.ReportServiceResponse email(com.norbevia.developer.schemas.bibus._3.ReportServiceRequest previousRequest, com.norbevia.developer.schemas.bibus._3.RunOption[] runOptions) throws java.rmi.RemoteException {
        return null;
    }

    /**
     * The three execute overloads differ in how the report is identified: by search path, by
     * specification, or by specification with a previous request Guid.
     */
    public com.norbevia.developer.schemas.bibus._3.ReportServiceResponse execute(java.lang.String searchPath, com.norbevia.developer.schemas.bibus._3.ParameterValue[] parameterValues, com.norbevia.developer.schemas.bibus._3.RunOption[] runOptions) throws java.rmi.RemoteException {
        return null;
    }

    public com.norbevia.developer.schemas.bibus._3.ReportServiceResponse execute(com.norbevia.developer.schemas.bibus._3.ReportSpecification reportSpec, com.norbevia.developer.schemas.bibus._3.ParameterValue[] parameterValues, com.norbevia.developer.schemas.bibus._3.RunOption[] runOptions) throws java.rmi.RemoteException {
        return null;
    }

    /**
     * The Guid is neither compared nor stored, so passing the same ID twice yields the same null
     * result.
     */
    public com.norbevia.developer.schemas.bibus._3.ReportServiceResponse execute(com.norbevia.developer.schemas.bibus._3.Guid previousRequestID, com.norbevia.developer.schemas.bibus._3.ReportSpecification reportSpec, com.norbevia.developer.schemas.bibus._3.ParameterValue[] parameterValues, com.norbevia.developer.schemas.bibus._3.RunOption[] runOptions) throws java.rmi.RemoteException {
        return null;
    }

    /**
     * timeOfResults is ignored, and no scheduling or time check happens before returning null.
     */
    public java.lang.String executeAt(java.util.Calendar timeOfResults, java.lang.String searchPath, com.norbevia.developer.schemas.bibus._3.ParameterValue[] parameterValues, com.norbevia.developer.schemas.bibus._3.RunOption[] runOptions) throws java.rmi.RemoteException {
        return null;
    }

    /**
     * archiveDirectoryName is not checked, and the result is null for any name.
     */
    public java.lang.String export(java.lang.String archiveDirectoryName, com.norbevia.developer.schemas.bibus._3.DeploymentOption[] deploymentOptions) throws java.rmi.RemoteException {
        return null;
    }

    public com.norbevia.developer.schemas.bibus._3.ReportServiceResponse firstPage(com.norbevia.developer.schemas.bibus._3.ReportServiceRequest previousRequest) throws java.rmi.RemoteException {
        return null;
    }

    public com.norbevia.developer.schemas.bibus._3.ReportServiceResponse forward(com.norbevia.developer.schemas.bibus._3.ReportServiceRequest previousRequest, com.norbevia.developer.schemas.bibus._3.ParameterValue[] parameterValues, com.norbevia.developer.schemas.bibus._3.RunOption[] runOptions) throws java.rmi.RemoteException {
        return null;
    }

    /**
     * Returns null; because activate stores nothing, this value does not change after an activate
     * call.
     */
    public java.lang.String getActiveContentManager() throws java.rmi.RemoteException {
        return null;
    }

    /**
     * Returns null for any requested enum array, including an empty one.
     */
    public com.norbevia.developer.schemas.bibus._3.ConfigurationData getConfiguration(com.norbevia.developer.schemas.bibus._3.ConfigurationDataEnum[] myConfigurationDataEnum) throws java.rmi.RemoteException {
        return null;
    }

    /**
     * The holder is not written, so after the call deploymentOptions.value still holds whatever
     * the caller set beforehand; pre-set it if a default is needed.
     */
    public void getDeploymentOptions(java.lang.String archiveDirectoryName, com.norbevia.developer.schemas.bibus._3.holders.DeploymentOptionArrayHolder deploymentOptions) throws java.rmi.RemoteException {
    }

    /**
     * getFormatSamples, getMetadata and queryMetadata return null for every input string.
     */
    public java.lang.String[] getFormatSamples(java.lang.String formatName) throws java.rmi.RemoteException {
        return null;
    }

    public java.lang.String getMetadata(java.lang.String metadataRequest) throws java.rmi.RemoteException {
        return null;
    }

    public com.norbevia.developer.schemas.bibus._3.ReportServiceResponse getOutput(com.norbevia.developer.schemas.bibus._3.ReportServiceRequest previousRequest) throws java.rmi.RemoteException {
        return null;
    }

    /**
     * Both getParameters overloads return null rather than an empty array, so length checks need a
     * null guard.
     */
    public com.norbevia.developer.schemas.bibus._3.Parameter[] getParameters(java.lang.String searchPath, com.norbevia.developer.schemas.bibus._3.RunOption[] runOptions) throws java.rmi.RemoteException {
        return null;
    }

    public com.norbevia.developer.schemas.bibus._3.Parameter[] getParameters(com.norbevia.developer.schemas.bibus._3.ReportSpecification reportSpec, com.norbevia.developer.schemas.bibus._3.RunOption[] options) throws java.rmi.RemoteException {
        return null;
    }

    public com.norbevia.developer.schemas.bibus._3.ReportServiceResponse getPromptValues(com.norbevia.developer.schemas.bibus._3.ReportServiceRequest previousRequest, com.norbevia.developer.schemas.bibus._3.ParameterValue[] parameterValues, com.norbevia.developer.schemas.bibus._3.RunOption[] runOptions) throws java.rmi.RemoteException {
        return null;
    }

    /**
     * Returns null, not an array sized to passportID, so indexing the result by input position
     * fails.
     */
    public boolean[] havePassportsExpired(java.lang.String[] passportID) throws java.rmi.RemoteException {
        return null;
    }

    /**
     * Both holdEvent overloads, like releaseEvent and scheduleEvent, leave event state untouched.
     */
    public void holdEvent(java.lang.String eventID) throws java.rmi.RemoteException {
    }

    public void holdEvent(java.lang.String[] eventID) throws java.rmi.RemoteException {
    }

    /**
     * The leading underscore is required because import is a reserved word in Java and cannot name
     * a method.
     */
    public java.lang.String _import(java.lang.String searchPath, com.norbevia.developer.schemas.bibus._3.DeploymentOption[] deploymentOptions) throws java.rmi.RemoteException {
        return null;
    }

    public com.norbevia.developer.schemas.bibus._3.ReportServiceResponse lastPage(com.norbevia.developer.schemas.bibus._3.ReportServiceRequest previousRequest) throws java.rmi.RemoteException {
        return null;
    }

    /**
     * Returns null rather than an empty array when asked for archives.
     */
    public java.lang.String[] listArchives() throws java.rmi.RemoteException {
        return null;
    }

    /**
     * logoff and logon keep no session state, so calling logoff before logon, or twice in a row,
     * does nothing here.
     */
    public void logoff() throws java.rmi.RemoteException {
    }

    /**
     * logonOptionXml is not parsed, so malformed XML is not rejected, and roleName is unused.
     */
    public void logon(java.lang.String logonOptionXml, java.lang.String[] roleName) throws java.rmi.RemoteException {
    }

    /**
     * The holder keeps the value passed in, so the caller reads back its own locale string, and
     * serverDefined has no influence.
     */
    public void mapContentLocale(javax.xml.rpc.holders.StringHolder locale, boolean serverDefined) throws java.rmi.RemoteException {
    }

    /**
     * As in mapContentLocale, locale.value is not rewritten and clientDefined is ignored.
     */
    public void mapProductLocale(javax.xml.rpc.holders.StringHolder locale, boolean clientDefined) throws java.rmi.RemoteException {
    }

    /**
     * Both move overloads return null and move nothing.
     */
    public com.norbevia.developer.schemas.bibus._3.BaseClass[] move(com.norbevia.developer.schemas.bibus._3.BaseClass[] sourceObject, java.lang.String destinationContainerID, com.norbevia.developer.schemas.bibus._3.MoveOptions moveOptions) throws java.rmi.RemoteException {
        return null;
    }

    public com.norbevia.developer.schemas.bibus._3.BaseClass[] move(com.norbevia.developer.schemas.bibus._3.BaseClass[] sourceObject, java.lang.String destinationContainerID, java.lang.String[] newObjectName, com.norbevia.developer.schemas.bibus._3.MoveOptions moveOptions) throws java.rmi.RemoteException {
        return null;
    }

    public com.norbevia.developer.schemas.bibus._3.ReportServiceResponse nextPage(com.norbevia.developer.schemas.bibus._3.ReportServiceRequest previousRequest) throws java.rmi.RemoteException {
        return null;
    }

    /**
     * locale.value keeps the caller's original text, so whatever string goes in comes back
     * unchanged.
     */
    public void normalizeLocale(javax.xml.rpc.holders.StringHolder locale) throws java.rmi.RemoteException {
    }

    /**
     * Taking parameters makes this an overload of the final Object.notify(), which is legal Java;
     * it does not wake threads waiting on this object's monitor, and the body is empty.
     */
    public void notify(com.norbevia.developer.schemas.bibus._3.Notification myEvent, boolean propagate) throws java.rmi.RemoteException {
    }

    /**
     * Both holders are written, so passing a null upTime or buildVersion raises
     * NullPointerException; input is never read.
     */
    public void ping(java.lang.String input, javax.xml.rpc.holders.IntHolder upTime, javax.xml.rpc.holders.StringHolder buildVersion) throws java.rmi.RemoteException {
        // Reported uptime is 0 on every call.
        upTime.value = 0;
        // Assigns a new String object rather than null, so callers can read buildVersion.value
        // without a null check.
        buildVersion.value = new String();
    }

    public com.norbevia.developer.schemas.bibus._3.ReportServiceResponse previousPage(com.norbevia.developer.schemas.bibus._3.ReportServiceRequest previousRequest) throws java.rmi.RemoteException {
        return null;
    }

    public com.norbevia.developer.schemas.bibus._3.ReportServiceResponse print(com.norbevia.developer.schemas.bibus._3.ReportServiceRequest previousRequest, com.norbevia.developer.schemas.bibus._3.RunOption[] runOptions) throws java.rmi.RemoteException {
        return null;
    }

    /**
     * The four query overloads are told apart by parameter types, and all return null, including
     * the one typed QueryMultipleResult.
     */
    public com.norbevia.developer.schemas.bibus._3.BaseClass[] query(java.lang.String searchPath, com.norbevia.developer.schemas.bibus._3.PropEnum[] properties, com.norbevia.developer.schemas.bibus._3.Sort[] sort, com.norbevia.developer.schemas.bibus._3.QueryOptions queryOptions) throws java.rmi.RemoteException {
        return null;
    }

    public com.norbevia.developer.schemas.bibus._3.QueryMultipleResult query(com.norbevia.developer.schemas.bibus._3.QueryRequest[] queryRequests, com.norbevia.developer.schemas.bibus._3.QueryMultipleOptions queryMultipleOptions) throws java.rmi.RemoteException {
        return null;
    }

    public com.norbevia.developer.schemas.bibus._3.QueryReply[] query(com.norbevia.developer.schemas.bibus._3.QueryRequest[] queryRequests) throws java.rmi.RemoteException {
        return null;
    }

    public com.norbevia.developer.schemas.bibus._3.QueryReportResult query(java.lang.String searchPath, com.norbevia.developer.schemas.bibus._3.PropEnum[] properties, com.norbevia.developer.schemas.bibus._3.QueryReportOptions queryReportOptions) throws java.rmi.RemoteException {
        return null;
    }

    /**
     * Returns null regardless of evaluationPoint or the options.
     */
    public com.norbevia.developer.schemas.bibus._3.QueryCountResult[] queryCount(java.lang.String searchPath, com.norbevia.developer.schemas.bibus._3.PropEnum evaluationPoint, com.norbevia.developer.schemas.bibus._3.QueryCountOptions queryCountOptions) throws java.rmi.RemoteException {
        return null;
    }

    /**
     * Returns null, since nothing passed to notify or createEvent is kept to be listed.
     */
    public com.norbevia.developer.schemas.bibus._3.EventRecord[] queryEvents(com.norbevia.developer.schemas.bibus._3.QueryEventsOptions queryEventsOptions) throws java.rmi.RemoteException {
        return null;
    }

    public java.lang.String queryMetadata(java.lang.String metadataRequest) throws java.rmi.RemoteException {
        return null;
    }

    /**
     * Ignores previousRequest; there is nothing held for it to free.
     */
    public void release(com.norbevia.developer.schemas.bibus._3.ReportServiceRequest previousRequest) throws java.rmi.RemoteException {
    }

    public void releaseEvent(java.lang.String eventID) throws java.rmi.RemoteException {
    }

    public void releaseEvent(java.lang.String[] eventID) throws java.rmi.RemoteException {
    }

    public com.norbevia.developer.schemas.bibus._3.ReportServiceResponse render(com.norbevia.developer.schemas.bibus._3.ReportServiceRequest previousRequest, com.norbevia.developer.schemas.bibus._3.RunOption[] runOptions) throws java.rmi.RemoteException {
        return null;
    }

    public com.norbevia.developer.schemas.bibus._3.ReportServiceResponse save(com.norbevia.developer.schemas.bibus._3.ReportServiceRequest previousRequest, com.norbevia.developer.schemas.bibus._3.RunOption[] runOptions) throws java.rmi.RemoteException {
        return null;
    }

    public com.norbevia.developer.schemas.bibus._3.ReportServiceResponse saveAs(com.norbevia.developer.schemas.bibus._3.ReportServiceRequest previousRequest, com.norbevia.developer.schemas.bibus._3.RunOption[] runOptions) throws java.rmi.RemoteException {
        return null;
    }

    public void scheduleEvent(java.lang.String eventID) throws java.rmi.RemoteException {
    }

    public void scheduleEvent(java.lang.String[] eventID) throws java.rmi.RemoteException {
    }

    /**
     * Roles passed here are not remembered for later calls.
     */
    public void selectRoles(java.lang.String[] roleName) throws java.rmi.RemoteException {
    }

    /**
     * startService and stopService change nothing, and forceStop makes no difference.
     */
    public void startService(java.lang.String serviceId) throws java.rmi.RemoteException {
    }

    public void stopService(java.lang.String serviceName, boolean forceStop) throws java.rmi.RemoteException {
    }

    /**
     * submit and submitAt return null in place of an identifier; submitAt also ignores
     * timeOfResults.
     */
    public java.lang.String submit(java.lang.String searchPath, com.norbevia.developer.schemas.bibus._3.ParameterValue[] parameterValues, com.norbevia.developer.schemas.bibus._3.RunOption[] runOptions) throws java.rmi.RemoteException {
        return null;
    }

    public java.lang.String submitAt(java.util.Calendar timeOfResults, java.lang.String searchPath, com.norbevia.developer.schemas.bibus._3.ParameterValue[] parameterValues, com.norbevia.developer.schemas.bibus._3.RunOption[] runOptions) throws java.rmi.RemoteException {
        return null;
    }

    /**
     * Returns null instead of one output entry per input task.
     */
    public com.norbevia.developer.schemas.bibus._3.ScheduleSynchronizationOutput[] synchronizeSchedules(com.norbevia.developer.schemas.bibus._3.ScheduleSynchronizationInput[] taskCollection) throws java.rmi.RemoteException {
        return null;
    }

    /**
     * Both testDataSourceConnection overloads return normally without connecting, so a normal
     * return says nothing about node, username or password; the byte[] overload is chosen when the
     * caller holds encryptedPassword as bytes.
     */
    public void testDataSourceConnection(java.lang.String node, java.lang.String username, java.lang.String password) throws java.rmi.RemoteException {
    }

    public void testDataSourceConnection(java.lang.String node, java.lang.String username, byte[] encryptedPassword) throws java.rmi.RemoteException {
    }

    /**
     * Returns -3 for every triggerName, including null, because the name is never read.
     */
    public int trigger(java.lang.String triggerName) throws java.rmi.RemoteException {
        return -3;
    }

    /**
     * The three update overloads return null rather than the updated objects, and updateOptions is
     * unused.
     */
    public com.norbevia.developer.schemas.bibus._3.BaseClass[] update(com.norbevia.developer.schemas.bibus._3.BaseClass[] objectToUpdate) throws java.rmi.RemoteException {
        return null;
    }

    public com.norbevia.developer.schemas.bibus._3.BaseClass[] update(com.norbevia.developer.schemas.bibus._3.BaseClass[] objectToUpdate, com.norbevia.developer.schemas.bibus._3.UpdateOptions updateOptions) throws java.rmi.RemoteException {
        return null;
    }

    public com.norbevia.developer.schemas.bibus._3.AuthoredReport update(com.norbevia.developer.schemas.bibus._3.AuthoredReport objectToUpdateAuthored, com.norbevia.developer.schemas.bibus._3.UpdateOptions updateOptions) throws java.rmi.RemoteException {
        return null;
    }

    /**
     * status is not checked against any set of values, and the call does nothing.
     */
    public void updateEventStatus(java.lang.String eventID, java.lang.String status) throws java.rmi.RemoteException {
    }

    /**
     * Returns null for every request.
     */
    public java.lang.String updateMetadata(java.lang.String metadataRequest) throws java.rmi.RemoteException {
        return null;
    }

    /**
     * The schedules are not stored, so nothing later in this class reflects them.
     */
    public void updateSchedule(com.norbevia.developer.schemas.bibus._3.Schedule[] objectToUpdate) throws java.rmi.RemoteException {
    }

    /**
     * The four validate overloads return null whether given a path or a specification, with or
     * without logicalDepth; a negative depth is not rejected.
     */
    public com.norbevia.developer.schemas.bibus._3.ValidateResult validate(java.lang.String searchPath) throws java.rmi.RemoteException {
        return null;
    }

    public com.norbevia.developer.schemas.bibus._3.ValidateResult validate(com.norbevia.developer.schemas.bibus._3.ReportSpecification reportSpec) throws java.rmi.RemoteException {
        return null;
    }

    public com.norbevia.developer.schemas.bibus._3.ValidateResult validate(java.lang.String searchPath, int logicalDepth) throws java.rmi.RemoteException {
        return null;
    }

    public com.norbevia.developer.schemas.bibus._3.ValidateResult validate(com.norbevia.developer.schemas.bibus._3.ReportSpecification reportSpec, int logicalDepth) throws java.rmi.RemoteException {
        return null;
    }

    /**
     * Returns false for every locale, so callers that gate on this check treat all locales as
     * invalid.
     */
    public boolean validateContentLocale(java.lang.String locale) throws java.rmi.RemoteException {
        return false;
    }

    /**
     * Like validateContentLocale, returns false whatever the input.
     */
    public boolean validateProductLocale(java.lang.String locale) throws java.rmi.RemoteException {
        return false;
    }

    /**
     * Because its parameter type differs, this overloads Object's final wait methods rather than
     * overriding them; it neither blocks nor needs the monitor.
     */
    public com.norbevia.developer.schemas.bibus._3.ReportServiceResponse wait(com.norbevia.developer.schemas.bibus._3.ReportServiceRequest previousRequest) throws java.rmi.RemoteException {
        return null;
    }

    /**
     * newActiveContentManager is not recorded, so getActiveContentManager still returns null
     * afterwards.
     */
    public void activate(java.lang.String newActiveContentManager) throws java.rmi.RemoteException {
    }

}
