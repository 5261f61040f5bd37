/*
 * Checked exception for configuration failures that carries an optional integer code; the code
 * stays 0 when the message-only constructor is used.
 */
package com.norbevia.crconfig;

public class ConfigurationException extends Exception
{
	private int m_errorCode;

	private static final long	serialVersionUID = -3284611036970442332L;

	public ConfigurationException (String msg)
	{
		super (msg);
	}

	public ConfigurationException (int errorCode, String msg)
	{
		super(msg);
		setErrorCode(errorCode);
	}

	public ConfigurationException (int errorCode, Throwable cause)
	{
		super(cause);
		setErrorCode(errorCode);
	}

	public int getErrorCode()
	{
		return m_errorCode;
	}

	public void setErrorCode(int errorCode)
	{
		this.m_errorCode = errorCode;
	}
}
