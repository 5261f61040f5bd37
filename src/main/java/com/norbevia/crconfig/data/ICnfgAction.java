/*
 * Contract for a named configuration action that carries a run status, one of the four status
 * constants, and exposes its tasks.
 */
package com.norbevia.crconfig.data;

import com.norbevia.crconfig.ICnfgTask;

public interface ICnfgAction {
	
	public static final int ACTION_STATUS_NONE = 0;
	public static final int ACTION_STATUS_RUNNING = 1;
	public static final int ACTION_STATUS_SUCCESSFUL = 2;
	public static final int ACTION_STATUS_FAILED = 3;
	
	
	public int getStatus();
	public void setStatus( int status );
	public String getName();
	public ICnfgTask[] getTasks();
	

}
