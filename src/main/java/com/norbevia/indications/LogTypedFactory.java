package com.norbevia.indications;

import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggerFactory;

/**
 * Factory handed to log4j so that the loggers it creates for IPF names are LogTypedLoggers.
 */
public class LogTypedFactory implements LoggerFactory
{
	public Logger makeNewLoggerInstance(String name)
	{
		// log4j calls this only for a name it holds no logger for yet.
		return new LogTypedLogger(name);
	}
}
