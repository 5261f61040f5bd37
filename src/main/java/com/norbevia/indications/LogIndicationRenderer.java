/*
 * Renders an ILogIndication as one line of tab-separated fields: the address and port, the process
 * id, the timestamp, the time zone offset, the rendered session id, the request, sub-request,
 * step, thread, component, build number, level and logger name; any other object renders as an
 * empty string. A single static formatter is shared by all callers.
 */
package com.norbevia.indications;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;

import org.apache.log4j.or.ObjectRenderer;

/**
 * Implementation for Log4j Rendered interface that is used to render an LogIndication object
 * into a formated String.
 */
public class LogIndicationRenderer implements ObjectRenderer  {
	
	/**
	 * SimpleDateFormat is not thread-safe, so this shared instance is only used inside the
	 * synchronized block in doRender.
	 */
	private static SimpleDateFormat m_formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
	
	public String doRender(Object o) {
		if (o instanceof ILogIndication)
		{
			ILogIndication ind = (ILogIndication) o;
			String ipaddr = ind.getIPAddrStr();
			String sessId = ind.getRenderedSessionID();
			int sessLen = sessId.length();
			// bespoke string buffer length
			int strBufLength = 100 + sessLen + ind.getRequestID().length()+ ind.getSubRequestID().length()+ ind.getStepID().length()+ ind.getThreadID().length()+ ind.getComponentID().length()+ ind.getLoggerName().length();
			
			// The capacity is only an estimate: 100 characters for the fixed fields plus the
			// string field lengths; the buffer grows if it is exceeded.
			StringBuffer msg = new StringBuffer(strBufLength);
			
			msg.append(ipaddr);
			msg.append(":").append(ind.getPort());
			msg.append(LogIndication.FieldSeparator).append(ind.getProcID());
			String timeStr;
			synchronized (m_formatter) {
				timeStr = m_formatter.format(new Date(ind.getTime()));
			}
			msg.append(LogIndication.FieldSeparator).append(timeStr);

			int tz = ind.getTimeZoneOffset();
			if(tz >= 0)
				msg.append(LogIndication.FieldSeparator).append("+");
			else
				msg.append(LogIndication.FieldSeparator);
			
			int _hour, _min;
			// The offset is treated as minutes and Java's % keeps the sign, so -330 gives _hour -5
			// and _min -30, and the output is "-5:30"; 90 gives "+1:30".
			_hour = (tz-(tz%60))/60;
			_min = (tz%60);
			msg.append(_hour);
			if(_min != 0) {
				if(_min<0)
					_min=-1*_min;
				msg.append(":").append(_min);
			}
			
			msg.append(LogIndication.FieldSeparator).append(sessId);

			msg.append(LogIndication.FieldSeparator).append(ind.getRequestID());
			msg.append(LogIndication.FieldSeparator).append(ind.getSubRequestID());
			msg.append(LogIndication.FieldSeparator).append(ind.getStepID());
			msg.append(LogIndication.FieldSeparator).append(ind.getThreadID());
			msg.append(LogIndication.FieldSeparator).append(ind.getComponentID());
			msg.append(LogIndication.FieldSeparator).append(ind.getBuildNumber());
			// toInteger maps LEVEL1 (50000) to |5-6| = 1 and LEVEL5 (10000) to 5.
			msg.append(LogIndication.FieldSeparator).append(LogIndication.toInteger(ind.getLevel()));
			msg.append(LogIndication.FieldSeparator).append(ind.getLoggerName());

			
			return (msg.toString());
		}
		else
		{
			// prevent log4j from producing bogus string
			return ("");
		}
	}
	
	/**
	 * Find all instances of FieldSeparator inside 'text',
	 * insert another FieldSeparator before each of them and return the result.
	 */
	protected static String escapeSeparators(String text) {
		// A null text becomes a single space, not an empty field.
		if (text == null)
			return new String(" ");

		LinkedList seplist = new LinkedList();
		int offset = text.indexOf(LogIndication.FieldSeparator);
		while (offset != -1) {
			seplist.add(new Integer(offset));
			offset++;
			offset = text.indexOf(LogIndication.FieldSeparator, offset);
		}

		StringBuffer sb = new StringBuffer(text);
		// Inserts from the last offset backwards so that the earlier offsets stay valid; for
		// "a\tb" plus a tab at offset 3, it inserts at 3 and then at 1.
		while (seplist.size() > 0) {
			Integer loc = (Integer) seplist.removeLast();
			sb.insert(loc.intValue(), LogIndication.FieldSeparator);
		}

		return new String(sb);
	}


}
