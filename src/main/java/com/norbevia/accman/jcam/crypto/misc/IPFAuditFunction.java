package com.norbevia.accman.jcam.crypto.misc;

import com.norbevia.indications.LogAuditIndication;
import com.norbevia.indications.LogTypedLogger;

/**
 * Audit logging of the crypto library: the failure (or end) of a function,
 * audit trace messages and the FIPS mode of the process. The messages go to
 * the IPF audit logger "Audit.RTUsage.CAM.JCAM". Nothing is logged while IPF
 * is switched off or the logger is not enabled; no exception of the caller is
 * caught: the caller still throws what it logged.
 */
public class IPFAuditFunction extends IPFFunction
{
	private static final String	AUDIT_LOGGER_NAME	= "Audit.RTUsage.CAM.JCAM";

	/**
	 * Both fields are volatile. s_auditLogger is written before s_loggerRequested, so a thread
	 * that sees the flag true also sees the logger.
	 */
	private static volatile LogTypedLogger	s_auditLogger		= null;
	private static volatile boolean			s_loggerRequested	= false;

	/**
	 * function name containing "class name + . + method name".
	 */
	private String					m_function			= null;

	/**
	 * Creates the audit of function 'function' of the object 'caller'.
	 *
	 * @param function -- the method name
	 * @param caller -- the object whose method is audited
	 */
	public IPFAuditFunction(String function, Object caller)
	{
		m_caller = caller;
		if (caller != null)
			m_function = caller.getClass().getName() + "." + function;
		else
			m_function = new Exception().getStackTrace()[1].getClassName() + "." + function;
	}

	/**
	 * Creates the audit of the method of the given stack frame.
	 */
	private IPFAuditFunction(StackTraceElement callerFrame)
	{
		m_function = callerFrame.getClassName() + "." + callerFrame.getMethodName();
	}

	private static LogTypedLogger getAuditLogger()
	{
		// The switch is checked on every call, so switching off also stops logging through a
		// logger already obtained.
		if (!IPFSwitch.isSwitchedOn())
			return null;

		if (!s_loggerRequested)
		{
			synchronized (IPFAuditFunction.class)
			{
				if (!s_loggerRequested)
				{
					try
					{
						s_auditLogger = (LogTypedLogger) LogTypedLogger.getInstance(
															AUDIT_LOGGER_NAME, 
															LogAuditIndication.class);
					}
					catch (Exception e)
					{
						// logging stays disabled if the logger can't be obtained
					}
					// The flag is set even when the lookup failed. A failed lookup is not retried,
					// and the null logger disables auditing for the rest of the process.
					s_loggerRequested = true;
				}
			}
		}
		return s_auditLogger;
	}

	private static boolean isLevelEnabled(int level)
	{
		LogTypedLogger auditLogger = getAuditLogger();
		return (auditLogger != null && auditLogger.isEnabled(level));
	}

	protected boolean isEnabled(int level)
	{
		return isLevelEnabled(level);
	}

	private void log(int level, String status, String message)
	{
		resetLogData();
		logData.append("<function name=\"" + m_function + "\">");
		logData.append("<status>" + status + "</status>");
		if (message != null)
			logData.append("<messages><message><messageString><![CDATA[" +
				message + "]]></messageString></message></messages>");
		logData.append("</function>");

		LogAuditIndication ind = 
			new LogAuditIndication("jcam", IPFFunction.s_version);
		setContext(ind);
		ind.setLevel(level);
		ind.setOperation(m_function);
		ind.setLogData(logData.toString());

		getAuditLogger().log(ind);
	}

	/**
	 * Audits the failure of the function with the exception it throws; failures
	 * are logged at the service level, so the minimal audit level shows them.
	 */
	public void logExit(Exception thrownException)
	{
		// Failures are logged at the service level. A successful end is logged at the request
		// level only.
		if (!isEnabled(LogAuditIndication.LogAuditService)) return;

		log(LogAuditIndication.LogAuditService, LogAuditIndication.FAILURE, 
			String.valueOf(thrownException));
	}

	/**
	 * Audits the successful end of the function.
	 */
	public void logExit()
	{
		if (!isEnabled(LogAuditIndication.LogAuditRequest)) return;

		log(LogAuditIndication.LogAuditRequest, LogAuditIndication.SUCCESS, null);
	}

	/**
	 * Logs an audit trace message, prefixed with the calling class and method.
	 */
	public static void trace(String message)
	{
		if (!isLevelEnabled(LogAuditIndication.LogAuditTrace)) return;

		// Frame [1] is the caller of trace(), so the function name is that caller's class and
		// method.
		IPFAuditFunction af = new IPFAuditFunction(new Exception().getStackTrace()[1]);
		af.log(LogAuditIndication.LogAuditTrace, LogAuditIndication.INFO, message);
	}

	/**
	 * Audits that the crypto library runs in FIPS mode.
	 */
	public static void logFIPSMode()
	{
		if (!isLevelEnabled(LogAuditIndication.LogAuditService)) return;

		// These static entries have no caller object, so no request context is set.
		IPFAuditFunction af = new IPFAuditFunction(new Exception().getStackTrace()[1]);
		af.log(LogAuditIndication.LogAuditService, LogAuditIndication.INFO, 
			"The cryptographic services run in FIPS 140-2 mode.");
	}
}
