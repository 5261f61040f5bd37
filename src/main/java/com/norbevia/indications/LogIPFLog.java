package com.norbevia.indications;

import org.apache.log4j.helpers.LogLog;

/**
 * IPF internal diagnostic log.
 * <p>IPF can not report its own problems through IPF loggers: it runs while log4j is being configured
 * or shut down, and logging through the hierarchy from there would recurse. The messages are handed on
 * to log4j's internal LogLog, which prints them on the console (debug only when log4j debugging is on).
 */
public class LogIPFLog
{
	/**
	 * Only static helpers, so no instance is ever made.
	 */
	private LogIPFLog()
	{
	}

	/**
	 * Debug messages appear only when log4j internal debugging is enabled.
	 */
	public static void debug(String msg)
	{
		LogLog.debug(msg);
	}

	public static void debug(String msg, Throwable t)
	{
		LogLog.debug(msg, t);
	}

	public static void warn(String msg)
	{
		LogLog.warn(msg);
	}

	public static void warn(String msg, Throwable t)
	{
		LogLog.warn(msg, t);
	}

	/**
	 * Errors and warnings are printed whatever the debug setting.
	 */
	public static void error(String msg)
	{
		LogLog.error(msg);
	}

	public static void error(String msg, Throwable t)
	{
		LogLog.error(msg, t);
	}
}
