package com.norbevia.indications;

import java.net.InetAddress;

import org.apache.log4j.spi.LoggingEvent;

/** 
 * The <code>LogTCPSocketConsolidatorAppender</code> writes indications, using a TCP
 * connection, to a remote destination. The operation of this appender is based
 * on the operation of <code>org.apache.log4j.net.SocketAppender</code>.
 *
 */
public class LogTCPSocketConsolidatorAppender extends LogTCPSocketAppender
{	
	/* ================================
	 *        Constructors & related
	 * ================================ */

	/**
	 * Constructor.
	 */
	public LogTCPSocketConsolidatorAppender()
	{
		super();
	}

	/**
	 * Constructs a new <code>LogTCPSocketConsolidatorAppender</code> that transmits to a 
	 * specific target host and port.
	 *
	 * @param address the host name
	 * @param port the port
	 */
	public LogTCPSocketConsolidatorAppender(InetAddress address, int port)
	{
		super(address, port);
	}

	/**
	 * Constructs a new <code>LogTCPSocketConsolidatorAppender</code> that transmits to a 
	 * specific target host on a specific port.
	 *
	 * @param host the target host
	 * @param port the target port of the remote logging server.
	 */
	public LogTCPSocketConsolidatorAppender(String host, int port)
	{
		super(host, port);
	}


	/* =============================================
	 *        Public methods defined in Appender
	 * ============================================= */

	/**
	 * Sends the logger name and the indication carried by the event
	 * through the socket connection, never directly to an in-process
	 * Log Service.
	 *
	 * @param event The <code>LoggingEvent</code> to be logged.
	 */
	public void append(LoggingEvent event)
	{
		// Unlike the parent, this append never calls the in-process Log Service, even when
		// initDirectAppend found its log method. Indications always take the socket path, or go to
		// recovery files while no stream is open.
		if (null != event)
		{
			if (m_locationInfo)
			{
				event.getLocationInformation();
			}

			String loggerName = event.getLoggerName();
			// The message must be an ILogIndication; anything else throws ClassCastException out
			// of append.
			ILogIndication ind = (ILogIndication)event.getMessage();
			super.socketAppend(loggerName, ind);
		}
	}
}
