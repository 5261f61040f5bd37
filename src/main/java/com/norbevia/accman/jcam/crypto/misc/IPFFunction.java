package com.norbevia.accman.jcam.crypto.misc;

import com.norbevia.accman.jcam.crypto.LoggableObject;
import com.norbevia.indications.LogIndication;
import com.norbevia.indications.LogTraceIndication;
import com.norbevia.indications.Version;

/**
 * Common part of the IPF loggers of the crypto library (IPFTraceLogger,
 * IPFTraceFunction, IPFAuditFunction): the XML log data under construction,
 * the parameters of the logged function and the request context of its caller.
 * The loggers only log; they never catch an exception of the caller.
 */
public class IPFFunction
{
	/** Build number carried by the indications of the crypto library. */
	public static final int s_version = Version.getMajorBuild();

	/** The log data (XML fragment) being built; parameters are added to it. */
	protected StringBuffer logData = new StringBuffer();

	/** The object on whose behalf the function is logged; may be null. */
	protected Object m_caller = null;

	public IPFFunction()
	{
	}

	protected void resetLogData()
	{
		// setLength(0) empties the buffer but keeps its capacity for the next message.
		logData.setLength(0);
	}

	/**
	 * @return true if messages of the given level are logged
	 */
	protected boolean isEnabled(int level)
	{
		// Here the check is the switch alone. The subclasses override it with the level check of
		// their own logger.
		return IPFSwitch.isSwitchedOn();
	}

	/**
	 * Adds a parameter of the logged function to the log data, when trace is logged.
	 */
	public void addParameter(String name, String value)
	{
		// isEnabled is dispatched dynamically, so in a subclass this checks that subclass's logger
		// at LEVEL5.
		if (!isEnabled(LogIndication.LEVEL5)) return;

		logData.append("<parameter name=\"" + name + "\"");
		if (value == null)
			logData.append(">(NULL)</parameter>");
		else if (value.length() == 0)
			logData.append("/>");
		else
			logData.append("><![CDATA[" + value + "]]></parameter>");
	}

	/**
	 * Fills the common context of an exit indication: the request, session
	 * and step of the caller when it carries a request context.
	 *
	 * @param ind the indication to fill
	 */
	protected void logExit(LogTraceIndication ind)
	{
		setContext(ind);
	}

	/**
	 * Copies the request context of a LoggableObject caller into the indication.
	 */
	protected void setContext(LogIndication ind)
	{
		// A null caller, or one that is not a LoggableObject, leaves the request, session and step
		// IDs unset.
		if (m_caller instanceof LoggableObject)
		{
			LoggableObject lo = (LoggableObject) m_caller;
			ind.setRequestID(lo.getRequestContext());
			ind.setSessionID(lo.getSessionContext());
			ind.setStepID(lo.getStepContext());
		}
	}
}
