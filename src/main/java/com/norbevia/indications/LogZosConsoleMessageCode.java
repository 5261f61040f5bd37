package com.norbevia.indications;

/**
 * Represents the Norbevia specific message code found in a logging message,
 * for example RSV-RN-0046.
 */
public class LogZosConsoleMessageCode {
	private String cgcCode;
	
	/**
	 * Holds the code as given; its format is never checked.
	 */
	public LogZosConsoleMessageCode(String cgcCode)
	{
		this.cgcCode = cgcCode;
	}
	
	public String getCgcCode()
	{
		return this.cgcCode;
	}
}
