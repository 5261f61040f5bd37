package com.norbevia.crconfig.data;

/**
 * Checked exception signalling that a configuration file could not be found.
 */
public class ConfigFileNotFoundException extends Exception
{
	public ConfigFileNotFoundException()
	{
		super();
	}

	/**
	  * @param msg message associated with exception.
	 */
	public ConfigFileNotFoundException( String msg )
	{
		super( msg );
	}
}
