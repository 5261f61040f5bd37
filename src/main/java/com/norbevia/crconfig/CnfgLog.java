package com.norbevia.crconfig;

import org.apache.log4j.Logger;

/**
 * Debug and error log of the Configuration tool: a static front over one log4j logger.
 * Throwables handed to error() are logged with their stack trace.
 */
public class CnfgLog
{
	private static final Logger s_logger = Logger.getLogger("com.norbevia.crconfig");

	private CnfgLog()
	{
	}

	public static boolean isDebugEnabled()
	{
		return s_logger.isDebugEnabled();
	}

	public static void debug(Object message)
	{
		// Passing the Throwable as the throwable argument makes log4j print its stack trace, not
		// only its toString().
		if (message instanceof Throwable)
			s_logger.debug(((Throwable)message).toString(), (Throwable)message);
		else
			s_logger.debug(message);
	}

	public static void info(Object message)
	{
		// There is no Throwable case here, so a Throwable is logged by its text only.
		s_logger.info(message);
	}

	public static void error(Object message)
	{
		if (message instanceof Throwable)
			s_logger.error(((Throwable)message).toString(), (Throwable)message);
		else
			s_logger.error(message);
	}
}
