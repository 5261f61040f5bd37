package com.norbevia.crconfig;

/*
 * ICnfgTask defines the basic framework for task that the assistant will be in charge of.
 */
public interface ICnfgTask
{

	/**
	 * Status codes exchanged through getStatus and setStatus; failed is the only negative one and
	 * untouched is zero.
	 */
	public static final int STATUS_UNTOUCHED = 0;
	public static final int STATUS_FAILED = -1;
	public static final int STATUS_CURRENT = 1;
	public static final int STATUS_COMPLETED = 2;
	
	
	// nice label to use in the interface
	public String getLabel();
	
	// provide a description of what is to come. (i.e. "Do you want to install?'  "Yes" etc.
	public String getDescription();
	
	// determine if the task needs to be run
	public boolean isMandatory();
	
	// extra information ex: class names, jar names, etc.
	public ICnfgTaskPrompt[] getPrompts();

	// do a task's work, return true if you succeeded.
	public boolean run( Object[] toBeMerged, ICnfgFeedback feedback ) throws Exception;
	
	// cancel the tasks job.
	// this task should perform rollback operations depending on what has happened to it so far.
	public void cancel( ICnfgFeedback parent ) throws Exception;
	
	/**
	 * Expected to return one of the STATUS_ constants above.
	 */
	public int getStatus();
	
	/**
	 * status should be one of the STATUS_ constants above.
	 */
	public void setStatus( int status );
}
