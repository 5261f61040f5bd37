package com.norbevia.crconfig.data;

/**
 * The exception class for problems with startup files.
 *
 */
public class StartupFileException extends Exception
{
	/**
	 * The constructor.
	 * @param message	The message for informing the user about the problem causing this exception.
	 */
	public StartupFileException(String message)
	{
		// The message is meant to be shown to the user.
		super(message);
	}

	/**
	 * This constructor creates an instance of the StartupFileException without a message.
	 */
	public StartupFileException() {}
}
