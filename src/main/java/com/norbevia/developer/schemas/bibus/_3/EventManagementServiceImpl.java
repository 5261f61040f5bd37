/*
 * Implements the event management remote interface with bodies that do no work: each void method
 * returns at once, the three trigger methods return -3, and every other method returns null. The
 * class has no fields, so calls share no state and their order doesn't matter. No argument, null
 * included, is ever read or checked.
 */
package com.norbevia.developer.schemas.bibus._3;

import java.rmi.RemoteException;
import java.util.Calendar;

public class EventManagementServiceImpl implements
		EventManagementService_PortType {

	/**
	 * Takes no arguments and sets nothing, since the class keeps no state; any number of instances
	 * behave the same.
	 */
	public EventManagementServiceImpl() {
	}

	@Override
	public void cancel(AsynchRequest conversation) throws RemoteException {

	}

	@Override
	public int trigger(String triggerName) throws RemoteException {
		// Returns -3 for every triggerName, null included, without looking the name up;
		// triggerWithOptions and triggerSubscriptions return the same constant.
		return -3;
	}

	@Override
	public int triggerWithOptions(String triggerName, Option[] options)
			throws RemoteException {
		return -3;
	}

	@Override
	public int triggerSubscriptions(
			SearchPathSingleObject periodicalProducer,
			SearchPathSingleObject documentVersion) throws RemoteException {
		return -3;
	}

	@Override
	public String[] addSchedules(SearchPathSingleObject objectPath,
			Schedule[] schedules, AddOptions options) throws RemoteException {
		// Returns null, not an empty array, so a caller that loops over the returned task IDs
		// needs a null check first.
		return null;
	}

	@Override
	public void updateSchedules(Schedule[] schedules) throws RemoteException {

	}

	@Override
	public void deleteSchedules(String[] taskIDs) throws RemoteException {

	}

	@Override
	public EventRecord[] queryEvents(QueryEventsOptions options)
			throws RemoteException {
		// Ignores the options and returns null instead of an array of records; getScheduledEvents
		// below does the same for any eventLimit, zero or negative included.
		return null;
	}

	@Override
	public ScheduledEvent[] getScheduledEvents(int eventLimit)
			throws RemoteException {
		return null;
	}

	@Override
	public void cancelEvent(String eventID) throws RemoteException {

	}

	@Override
	public void cancelEvents(String[] eventIDs) throws RemoteException {

	}

	@Override
	public void delayEventsFor(String[] eventIDs, String _for)
			throws RemoteException {

	}

	@Override
	public void delayEventsUntil(String[] eventIDs, Calendar until)
			throws RemoteException {

	}

	@Override
	public void holdEvent(String eventID) throws RemoteException {

	}

	@Override
	public void holdEvents(String[] eventIDs) throws RemoteException {

	}

	@Override
	public void releaseEvent(String eventID) throws RemoteException {

	}

	@Override
	public void releaseEvents(String[] eventIDs) throws RemoteException {

	}

	@Override
	public void scheduleEvent(String eventID) throws RemoteException {

	}

	@Override
	public void scheduleEvents(String[] eventIDs) throws RemoteException {

	}

	@Override
	public void updateEvents(EventRecord[] events) throws RemoteException {

	}

	@Override
	public AsynchReply currentPage(AsynchRequest conversation,
			ParameterValue[] parameterValues, Option[] options)
			throws RemoteException {
		// Each paging method returns null for any conversation, so a caller gets no reply to carry
		// on from one page to the next.
		return null;
	}

	@Override
	public AsynchReply firstPage(AsynchRequest conversation,
			ParameterValue[] parameterValues, Option[] options)
			throws RemoteException {
		return null;
	}

	@Override
	public AsynchReply lastPage(AsynchRequest conversation,
			ParameterValue[] parameterValues, Option[] options)
			throws RemoteException {
		return null;
	}

	@Override
	public AsynchReply nextPage(AsynchRequest conversation,
			ParameterValue[] parameterValues, Option[] options)
			throws RemoteException {
		return null;
	}

	@Override
	public AsynchReply previousPage(AsynchRequest conversation,
			ParameterValue[] parameterValues, Option[] options)
			throws RemoteException {
		return null;
	}

	@Override
	public void release(AsynchRequest conversation) throws RemoteException {

	}

	@Override
	public AsynchReply run(SearchPathSingleObject objectPath,
			ParameterValue[] parameterValues, Option[] options)
			throws RemoteException {
		return null;
	}

	@Override
	public String runAt(Calendar startTime, SearchPathSingleObject objectPath,
			ParameterValue[] parameterValues, Option[] options)
			throws RemoteException {
		// Returns null rather than a String, and startTime is never compared with the current
		// time.
		return null;
	}

	@Override
	public AsynchReply runSpecification(AsynchSpecification specification,
			ParameterValue[] parameterValues, Option[] options)
			throws RemoteException {
		return null;
	}

	@Override
	public ScheduleSynchronizationOutput[] synchronizeSchedules(
			ScheduleSynchronizationInput[] scheduleData) throws RemoteException {
		return null;
	}

	/**
	 * Overloads, not overrides, Object.wait, because this parameter list differs from the final
	 * wait methods every Java object has; a call to wait() with no arguments still reaches
	 * Object's monitor wait.
	 */
	@Override
	public AsynchReply wait(AsynchRequest conversation,
			ParameterValue[] parameterValues, Option[] options)
			throws RemoteException {
		return null;
	}

}
