package com.norbevia.crconfig.data;

/**
 * An exception thrown by the data manager.
 */
public class DataManagerException extends Exception
{
	/**
	 * Constructor with a message.
	 *
	 * @param message	exception message text
	 */
	public DataManagerException(String message)
	{
		super(message);
	}

	/**
	 * Keeps the given exception as the cause.
	 */
	public DataManagerException(Exception e) {
		super(e);
	}

	public DataManagerException() {
	}
}
