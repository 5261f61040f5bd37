package com.norbevia.logview;

import java.util.Date;

import org.apache.log4j.spi.LoggingEvent;

/**
 * 
 *  LVSummaryObject is an intermediary to the LVSummaryDialog which is used to display the summary
 *  info for that log panel.  It stores the value of the column that it was created for, as well 
 *  as how many times that value occurs in the log panel, and the timestamp of the most recent occurence.
 */
public class LVSummaryObject
{
	// Private members
	private LoggingEvent lastEvent;				// Last event with this summary value to use for other info
	
	private String value;						// The value for this summary field.
	private int occurences = 0;					// Logging events that this value appeared in.
	private boolean isErrorSummary = false;
	private String errorMsg = null;

	/**
	 * Each object is created for the event that first produced the value, so the count starts at
	 * 1.
	 */
	public LVSummaryObject (String value, LoggingEvent e)
	{
		this.value = value;
		this.lastEvent = e;
		occurences ++;
	}

	public LVSummaryObject (String value, String errorMsg, LoggingEvent e){
		this(value, e);
		this.errorMsg = errorMsg;
		this.isErrorSummary = true;
	}
	
	/**
	 * With >=, an event carrying the same timestamp as the stored one replaces it, so the most
	 * recently added event wins ties.
	 */
	public void addOccurence (LoggingEvent e)
	{
		// If e is the newest event for this key, save it
		if (e.getTimeStamp () >= lastEvent.getTimeStamp ())
			lastEvent = e;
		
		occurences ++;
	}
	
	/**
	 * The error text is replaced only together with lastEvent. It therefore always belongs to the
	 * newest event seen.
	 */
	public void addOccurence(LoggingEvent e, String newErrorText){
		// If e is the newest event for this key, save it
		if (e.getTimeStamp () >= lastEvent.getTimeStamp ())
		{
			lastEvent = e;
			this.errorMsg = newErrorText;
		}
	    

		occurences ++;
	}
	
	/**
	 *	Returns the shared Summary field value.
	 */
	public String getValue ()
	{
		return value;
	}
	
	/**
	 *	Returns the time of the latest occurence.
	 */
	public Date getLastOccurenceTime ()
	{
		// A new Date is built on every call from the stored millisecond timestamp.
		return new Date (lastEvent.getTimeStamp ());
	}
	
	public boolean isErrorSummary() {
	    
	    return this.isErrorSummary;
	}
	
	public String getErrorMessage() {
	    return this.errorMsg;
	}
	
	public String getLastOccurenceMessage()
	{
		return lastEvent.getProperty ("MESSAGE");
	}
	
	public String getLastOccurenceLogData()
	{
		return lastEvent.getProperty ("LOGDATA");
	}
	
	/**
	 *	Returns the number of logging events in which this value occured.
	 */
	public int getOccurenceCount ()
	{
		return occurences;
	}
	
	public String toString ()
	{
		return value + " occurences = " + occurences + "\n";
	}
}
