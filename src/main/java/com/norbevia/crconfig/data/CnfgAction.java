package com.norbevia.crconfig.data;

/**
 * An action run by the CnfgActionEngine: subclasses give the tasks, and may give a name.
 */
public abstract class CnfgAction implements ICnfgAction
{
	/**
	 * ACTION_STATUS_NONE until the engine sets a status.
	 */
	private int m_iStatus = ACTION_STATUS_NONE;

	public int getStatus()
	{
		return m_iStatus;
	}

	public void setStatus(int status)
	{
		m_iStatus = status;
	}

	public String getName()
	{
		// An empty name unless a subclass gives one.
		return "";
	}
}
