/*
 * Declares the callbacks an action engine client receives: setup with an action and its enabled
 * tasks, begin and end, per-task status, cancel and pause control, feedback access and the count
 * of tasks left.
 */
package com.norbevia.crconfig;

import com.norbevia.crconfig.data.CnfgActionEngine;
import com.norbevia.crconfig.data.ICnfgAction;

public interface ICnfgActionClient
{
	public boolean initialize( ICnfgAction action, ICnfgTask[] enabledTaskList );

	public abstract void begin();

	public abstract void end();

	public abstract void setEngine(CnfgActionEngine engine);

	public abstract void updateTaskStatus(ICnfgTask task, int status);

	public abstract ICnfgFeedback getFeedback();

	public abstract void setCancellable(boolean isCancelable);

	public abstract void cancel();

	public abstract void lastTaskDisabled();

	public abstract void setEnginePaused(boolean isPaused);

	public abstract void setTasksLeft(int tasksLeft);	
}
