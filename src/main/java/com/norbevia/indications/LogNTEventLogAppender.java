/*
 * Writes log4j events to the Windows event log through NTEventLogAppender. Each event with a
 * message is rebuilt under the "server" logger at INFO level, or at WARN for an audit-access
 * indication whose status is set and is not "success" when case is ignored.
 */
package com.norbevia.indications;

import org.apache.log4j.Layout;
import org.apache.log4j.Level;
import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.apache.log4j.nt.NTEventLogAppender;
import org.apache.log4j.spi.LoggingEvent;

public class LogNTEventLogAppender extends NTEventLogAppender {
	
	private static Logger severLogger = LogManager.getLogger("server");

	public LogNTEventLogAppender() {
		super(null,null,null);
	}

	public LogNTEventLogAppender(String source) {
		super(null,source,null);
	}

	public LogNTEventLogAppender(String server, String source) {
		super(server,source,null);
	}

	public LogNTEventLogAppender(Layout layout) {
		super(null,null,layout);
	}

	public LogNTEventLogAppender(String source, Layout layout) {
		super(null,source,layout);
	}
	
	public LogNTEventLogAppender(String server, String source, Layout layout) {
		super(server,source,layout);
	}

	public void append(LoggingEvent event) {
      event.getLevel().toInt();
      Level newLevel = Level.INFO;
      LoggingEvent newEvent = null;
      Object tmpMsg = event.getMessage();
      // Events with no message skip the level rewrite and are passed through unchanged.
      if (tmpMsg == null)
      {
    	  super.append(event);
    	  return;
      }
	  if (tmpMsg instanceof ILogAuditAccessIndication)
	  {
		  ILogAuditAccessIndication indVal = (ILogAuditAccessIndication)tmpMsg;
		  String status =  indVal.getStatus();
		  if (null != status && "" != status && status.compareToIgnoreCase("success") != 0)
	          newLevel = Level.WARN;
	  }
      // The original level is dropped, and null is passed for throwable information, so no stack
      // trace reaches the event log.
      newEvent = new LoggingEvent(event.fqnOfCategoryClass, severLogger, event.timeStamp, newLevel, event.getMessage(), null);
      super.append(newEvent);
	}

}
