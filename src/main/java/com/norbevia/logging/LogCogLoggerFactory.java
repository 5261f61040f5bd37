/*
 * Implements a log4j LoggerFactory that decides which typed logger subclass to construct from the
 * type code passed to its constructor. Each typed logger class keeps one static factory built with
 * its own code.
 */
package com.norbevia.logging;

import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggerFactory;

public class LogCogLoggerFactory implements LoggerFactory {

	//Used to determine what kind of class to instantiate
	//within makeNewLoggerInstance
	private int m_loggerType = -1;

	protected static final int LOGGERTYPE_AUDIT = 0;
	protected static final int LOGGERTYPE_PERF = 1;
	protected static final int LOGGERTYPE_TRACE = 2;
	protected static final int LOGGERTYPE_DEBUG = 3;
	protected static final int LOGGERTYPE_3RDPARTY = 4;
	protected static final int LOGGERTYPE_BUSREQUEST = 5;

	public LogCogLoggerFactory(int loggerType){

		m_loggerType = loggerType;

	}
		
	public Logger makeNewLoggerInstance(String name) {

		Object o;

		// A code outside 0 to 5 makes this return null instead of a logger.
		switch(m_loggerType){

			case LOGGERTYPE_AUDIT:
				o = new LogAuditLogger(name);
				break;
			case LOGGERTYPE_PERF:
				o = new LogPerfLogger(name);
				break;
			case LOGGERTYPE_TRACE:
				o = new LogTraceLogger(name);
				break;
			case LOGGERTYPE_DEBUG:
				o = new LogDebugLogger(name);
				break;
			case LOGGERTYPE_3RDPARTY:
				o = new Log3rdPartyLogger(name);
				break;
			case LOGGERTYPE_BUSREQUEST:
				o = new LogBusRequestLogger(name);
				break;
			default:
				o = null;
		}

	return (Logger) o;
	}

}
