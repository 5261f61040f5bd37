package com.norbevia.crconfig;

/**
 * Reported to a DataManager.ITaskCollector when tasks could not be collected.
 * The error code is the exit code of the console mode.
 */
public class TaskCollectorException extends Exception
{
	/**
	 * Set only by the constructors.
	 */
	private int m_iErrorCode;

	public TaskCollectorException(String message, int errorCode)
	{
		super(message);
		m_iErrorCode = errorCode;
	}

	public TaskCollectorException(String message, Throwable cause, int errorCode)
	{
		super(message, cause);
		m_iErrorCode = errorCode;
	}

	public int getErrorCode()
	{
		return m_iErrorCode;
	}
}
