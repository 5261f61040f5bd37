/*
 * Declares the remote operations of an event management service. These fire triggers, add, update,
 * delete and synchronize schedules, and act on events by ID. They also run work through request
 * and reply objects that can be paged, waited on, released or cancelled. Extending java.rmi.Remote
 * and declaring RemoteException on every method lets a caller treat each call as one that can fail
 * in transport. The interface holds no state, and EventManagementServiceImpl implements it with
 * fixed results.
 */
package com.norbevia.developer.schemas.bibus._3;

/**
 * Because the type extends java.rmi.Remote, each method has to declare java.rmi.RemoteException; a
 * method added here without that clause would break the remote interface contract for stubs.
 */
public interface EventManagementService_PortType extends java.rmi.Remote {
    public void cancel(com.norbevia.developer.schemas.bibus._3.AsynchRequest conversation) throws java.rmi.RemoteException;
    /**
     * The three trigger forms each return an int: trigger takes a plain String name,
     * triggerWithOptions adds an Option array, and triggerSubscriptions takes two search-path
     * objects instead of a name.
     */
    public int trigger(java.lang.String triggerName) throws java.rmi.RemoteException;
    public int triggerWithOptions(java.lang.String triggerName, com.norbevia.developer.schemas.bibus._3.Option[] options) throws java.rmi.RemoteException;
    public int triggerSubscriptions(com.norbevia.developer.schemas.bibus._3.SearchPathSingleObject periodicalProducer, com.norbevia.developer.schemas.bibus._3.SearchPathSingleObject documentVersion) throws java.rmi.RemoteException;
    /**
     * The third parameter is named addOptions here and options in the implementation; Java matches
     * parameters by position and type, so the names need not agree.
     */
    public java.lang.String[] addSchedules(com.norbevia.developer.schemas.bibus._3.SearchPathSingleObject objectPath, com.norbevia.developer.schemas.bibus._3.Schedule[] schedules, com.norbevia.developer.schemas.bibus._3.AddOptions addOptions) throws java.rmi.RemoteException;
    public void updateSchedules(com.norbevia.developer.schemas.bibus._3.Schedule[] schedules) throws java.rmi.RemoteException;
    public void deleteSchedules(java.lang.String[] taskIDs) throws java.rmi.RemoteException;
    public com.norbevia.developer.schemas.bibus._3.EventRecord[] queryEvents(com.norbevia.developer.schemas.bibus._3.QueryEventsOptions queryEventsOptions) throws java.rmi.RemoteException;
    public com.norbevia.developer.schemas.bibus._3.ScheduledEvent[] getScheduledEvents(int eventLimit) throws java.rmi.RemoteException;
    /**
     * From cancelEvent through scheduleEvents the operations come in pairs, one taking a single
     * event ID String and the other an array of IDs, so a caller can act on many events in one
     * remote call.
     */
    public void cancelEvent(java.lang.String eventID) throws java.rmi.RemoteException;
    public void cancelEvents(java.lang.String[] eventIDs) throws java.rmi.RemoteException;
    /**
     * The leading underscore in _for is needed because for is a reserved Java word; the delay is a
     * String here, while delayEventsUntil takes a Calendar.
     */
    public void delayEventsFor(java.lang.String[] eventIDs, java.lang.String _for) throws java.rmi.RemoteException;
    public void delayEventsUntil(java.lang.String[] eventIDs, java.util.Calendar until) throws java.rmi.RemoteException;
    public void holdEvent(java.lang.String eventID) throws java.rmi.RemoteException;
    public void holdEvents(java.lang.String[] eventIDs) throws java.rmi.RemoteException;
    public void releaseEvent(java.lang.String eventID) throws java.rmi.RemoteException;
    public void releaseEvents(java.lang.String[] eventIDs) throws java.rmi.RemoteException;
    public void scheduleEvent(java.lang.String eventID) throws java.rmi.RemoteException;
    public void scheduleEvents(java.lang.String[] eventIDs) throws java.rmi.RemoteException;
    public void updateEvents(com.norbevia.developer.schemas.bibus._3.EventRecord[] events) throws java.rmi.RemoteException;
    /**
     * The five paging methods share one shape, with an AsynchRequest conversation plus parameter
     * values and options in and an AsynchReply out; wait at the end has the same shape.
     */
    public com.norbevia.developer.schemas.bibus._3.AsynchReply currentPage(com.norbevia.developer.schemas.bibus._3.AsynchRequest conversation, com.norbevia.developer.schemas.bibus._3.ParameterValue[] parameterValues, com.norbevia.developer.schemas.bibus._3.Option[] options) throws java.rmi.RemoteException;
    public com.norbevia.developer.schemas.bibus._3.AsynchReply firstPage(com.norbevia.developer.schemas.bibus._3.AsynchRequest conversation, com.norbevia.developer.schemas.bibus._3.ParameterValue[] parameterValues, com.norbevia.developer.schemas.bibus._3.Option[] options) throws java.rmi.RemoteException;
    public com.norbevia.developer.schemas.bibus._3.AsynchReply lastPage(com.norbevia.developer.schemas.bibus._3.AsynchRequest conversation, com.norbevia.developer.schemas.bibus._3.ParameterValue[] parameterValues, com.norbevia.developer.schemas.bibus._3.Option[] options) throws java.rmi.RemoteException;
    public com.norbevia.developer.schemas.bibus._3.AsynchReply nextPage(com.norbevia.developer.schemas.bibus._3.AsynchRequest conversation, com.norbevia.developer.schemas.bibus._3.ParameterValue[] parameterValues, com.norbevia.developer.schemas.bibus._3.Option[] options) throws java.rmi.RemoteException;
    public com.norbevia.developer.schemas.bibus._3.AsynchReply previousPage(com.norbevia.developer.schemas.bibus._3.AsynchRequest conversation, com.norbevia.developer.schemas.bibus._3.ParameterValue[] parameterValues, com.norbevia.developer.schemas.bibus._3.Option[] options) throws java.rmi.RemoteException;
    /**
     * Like cancel at the top, release takes only the conversation and returns nothing.
     */
    public void release(com.norbevia.developer.schemas.bibus._3.AsynchRequest conversation) throws java.rmi.RemoteException;
    /**
     * run starts from a single object search path and returns an AsynchReply, while runAt adds a
     * Calendar start time and returns a String; runSpecification takes an AsynchSpecification in
     * place of the path.
     */
    public com.norbevia.developer.schemas.bibus._3.AsynchReply run(com.norbevia.developer.schemas.bibus._3.SearchPathSingleObject objectPath, com.norbevia.developer.schemas.bibus._3.ParameterValue[] parameterValues, com.norbevia.developer.schemas.bibus._3.Option[] options) throws java.rmi.RemoteException;
    public java.lang.String runAt(java.util.Calendar startTime, com.norbevia.developer.schemas.bibus._3.SearchPathSingleObject objectPath, com.norbevia.developer.schemas.bibus._3.ParameterValue[] parameterValues, com.norbevia.developer.schemas.bibus._3.Option[] options) throws java.rmi.RemoteException;
    public com.norbevia.developer.schemas.bibus._3.AsynchReply runSpecification(com.norbevia.developer.schemas.bibus._3.AsynchSpecification asynchSpecification, com.norbevia.developer.schemas.bibus._3.ParameterValue[] parameterValues, com.norbevia.developer.schemas.bibus._3.Option[] options) throws java.rmi.RemoteException;
    public com.norbevia.developer.schemas.bibus._3.ScheduleSynchronizationOutput[] synchronizeSchedules(com.norbevia.developer.schemas.bibus._3.ScheduleSynchronizationInput[] scheduleData) throws java.rmi.RemoteException;
    /**
     * This is legal even though Object's wait methods are final, because it is an overload with
     * three different parameters; callers must pass all three to reach it.
     */
    public com.norbevia.developer.schemas.bibus._3.AsynchReply wait(com.norbevia.developer.schemas.bibus._3.AsynchRequest conversation, com.norbevia.developer.schemas.bibus._3.ParameterValue[] parameterValues, com.norbevia.developer.schemas.bibus._3.Option[] options) throws java.rmi.RemoteException;
}
