/*
 * A task that either wraps another ICnfgTask and forwards to it, or serves as a base for anonymous
 * subclasses that override its methods. When nothing is wrapped, the defaults apply: empty label
 * and description, null prompts, a no-op cancel, and a run that succeeds. createTaskArray turns a
 * task list into the array that the actions return.
 */
package com.norbevia.crconfig.data;

import com.norbevia.crconfig.ICnfgFeedback;
import com.norbevia.crconfig.ICnfgTask;
import com.norbevia.crconfig.ICnfgTaskPrompt;

import java.util.List;

public class CnfgTask implements ICnfgTask {
	ICnfgTask m_task = null;
	Boolean m_mandatory = null;
	protected int  m_status;
	
	public CnfgTask()
	{
	}
	
	public CnfgTask(ICnfgTask task)
	{
		m_task = task;
	}
	
	public boolean isMandatory() 
	{
		// A wrapped task's own answer takes precedence over any value given to setMandatory.
		// Without either, the task is not mandatory.
		if (m_task != null)
			return m_task.isMandatory();
		else if (m_mandatory != null) 
			return m_mandatory.booleanValue();
		else 
			return false;	
	}

	public void setMandatory(boolean bMandatory)
	{
		m_mandatory = new Boolean(bMandatory);
	}
	
	public ICnfgTaskPrompt[] getPrompts() {
		if (m_task != null)
		return m_task.getPrompts();
		else return null;
	}

	public void cancel(ICnfgFeedback feedback) throws Exception {
		if (m_task != null)
			m_task.cancel(feedback);
	}
	
	public int getStatus()
	{
		return m_status;
	}

	public void setStatus(int status) {
		this.m_status = status;
	}
	public String getLabel() 
	{
		if (m_task != null)
			return m_task.getLabel();
		else
			return "";
	}

	public String getDescription() 
	{
		if (m_task != null)
			return m_task.getDescription();
		else 
			return "";
	}

	public boolean run(Object[] args, ICnfgFeedback feedback)
			throws Exception 
	{
		if (m_task != null)
		{
			boolean result = m_task.run(args, feedback);
			// The wrapped task's status is copied after it runs, so getStatus on the wrapper
			// matches it.
			setStatus(m_task.getStatus());
			return result;
		}
		else
			return true; 
	}
	
	public static ICnfgTask[] createTaskArray(List<ICnfgTask> taskList)
	{
		if (taskList != null)
		{
		    ICnfgTask[] tasks = new ICnfgTask[taskList.size()];
		    // An empty list gives a zero-length array; a null list gives null.
		    return taskList.toArray(tasks);
		}
		return null;
	}

}
