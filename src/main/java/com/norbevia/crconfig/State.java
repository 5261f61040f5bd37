package com.norbevia.crconfig;

/**
 * Result of a validation: a level (OK, WARNING or ERROR), an error code and a message.
 */
public class State
{
	public static final int OK = 0;
	public static final int WARNING = 1;
	public static final int ERROR = 2;

	private int m_iValue;
	private int m_iCode;
	/**
	 * Never null: setMessage turns null into "", so insertMessage always has a text to prefix.
	 */
	private String m_sMessage = "";

	public State()
	{
		this(OK);
	}

	public State(int value)
	{
		// Not checked: a value other than OK, WARNING or ERROR makes all three is-tests false.
		m_iValue = value;
	}

	public int getValue()
	{
		return m_iValue;
	}

	public void setValue(int value)
	{
		m_iValue = value;
	}

	public Integer getCode()
	{
		// The code is 0 until setCode is called.
		return Integer.valueOf(m_iCode);
	}

	public void setCode(int code)
	{
		m_iCode = code;
	}

	public String getMessage()
	{
		return m_sMessage;
	}

	public void setMessage(String message)
	{
		m_sMessage = (message == null) ? "" : message;
	}

	/**
	 * Puts the given text in front of the message.
	 */
	public void insertMessage(String prefix)
	{
		m_sMessage = prefix + m_sMessage;
	}

	public boolean isOK()
	{
		return m_iValue == OK;
	}

	public boolean isWarning()
	{
		return m_iValue == WARNING;
	}

	public boolean isError()
	{
		return m_iValue == ERROR;
	}
}
