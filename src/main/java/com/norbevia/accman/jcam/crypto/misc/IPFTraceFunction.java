package com.norbevia.accman.jcam.crypto.misc;

import com.norbevia.indications.LogIndication;
import com.norbevia.indications.LogTraceIndication;
import com.norbevia.indications.LogTypedLogger;

/**
 * Trace logging of one function of the crypto library: entry with its
 * parameters, exit with its return value, plus static trace and fatal
 * exception messages. The messages go to the IPF trace logger
 * "Trace.CAM.JCAM" at level 10000 (50000 for fatal exceptions), in the same
 * XML form as IPFTraceLogger writes. Nothing is logged while IPF is switched
 * off or the logger is not enabled; no exception of the caller is caught.
 */
public class IPFTraceFunction extends IPFFunction
{
	private static final String	TRACE_LOGGER_NAME	= "Trace.CAM.JCAM";
	private static final int	TRACE_LEVEL			= LogIndication.LEVEL5;
	private static final int	FATAL_LEVEL			= LogIndication.LEVEL1;

	private static volatile LogTypedLogger	s_traceLogger		= null;
	/**
	 * Same double-checked lookup as the audit logger, with its own flag. A failed lookup is not
	 * retried.
	 */
	private static volatile boolean			s_loggerRequested	= false;

	/**
	 * function name containing "class name + . + method name".
	 */
	private String					m_function			= null;

	/**
	 * Creates the trace of function 'function' of the object 'caller'.
	 *
	 * @param function -- the method name
	 * @param caller -- the object whose method is traced (gives the class name
	 *                  and, for a LoggableObject, the request context)
	 */
	public IPFTraceFunction(String function, Object caller)
	{
		m_caller = caller;
		if (caller != null)
			m_function = caller.getClass().getName() + "." + function;
		else
			m_function = new Exception().getStackTrace()[1].getClassName() + "." + function;
	}

	/**
	 * Creates the trace of the static function 'function' of the calling class.
	 *
	 * @param function -- the method name
	 */
	public IPFTraceFunction(String function)
	{
		// Frame [1] is the class calling this constructor. m_caller stays null, so no request
		// context is logged.
		m_function = new Exception().getStackTrace()[1].getClassName() + "." + function;
	}

	private static LogTypedLogger getTraceLogger()
	{
		if (!IPFSwitch.isSwitchedOn())
			return null;

		if (!s_loggerRequested)
		{
			synchronized (IPFTraceFunction.class)
			{
				if (!s_loggerRequested)
				{
					try
					{
						s_traceLogger = (LogTypedLogger) LogTypedLogger.getInstance(
															TRACE_LOGGER_NAME, 
															LogTraceIndication.class);
					}
					catch (Exception e)
					{
						// logging stays disabled if the logger can't be obtained
					}
					s_loggerRequested = true;
				}
			}
		}
		return s_traceLogger;
	}

	private static boolean isLevelEnabled(int level)
	{
		LogTypedLogger traceLogger = getTraceLogger();
		return (traceLogger != null && traceLogger.isEnabled(level));
	}

	protected boolean isEnabled(int level)
	{
		return isLevelEnabled(level);
	}

	/**
	 * @return true if the trace of the crypto library is logged
	 */
	public static boolean isEnabled()
	{
		return isLevelEnabled(TRACE_LEVEL);
	}

	public void addParameter(String name, int value)
	{
		// The int and boolean forms rely on the level check in the String form. The byte[] and
		// Object forms check first, so no base64 or toString work is done when tracing is off.
		addParameter(name, String.valueOf(value));
	}

	public void addParameter(String name, boolean value)
	{
		addParameter(name, (value ? "true" : "false"));
	}

	public void addParameter(String name, byte[] value)
	{
		if (!isEnabled(TRACE_LEVEL)) return;
		addParameter(name, IPFTraceLogger.toBase64String(value));
	}

	public void addParameter(String name, Object value)
	{
		if (!isEnabled(TRACE_LEVEL)) return;
		// A null object becomes "null" here, not "(NULL)".
		addParameter(name, String.valueOf(value));
	}

	public void logEntry()
	{
		if (!isEnabled(TRACE_LEVEL)) return;

		String parameters = logData.toString();
		// Because logData is reset, the exit message carries no parameters, only the return value.
		resetLogData();
		logData.append("<function name=\"" + m_function + "\">");
		logData.append("<parameters>");
		logData.append(parameters);
		logData.append("</parameters></function>");

		LogTraceIndication ind = 
			new LogTraceIndication("jcam", IPFFunction.s_version);
		setContext(ind);
		ind.setLevel(TRACE_LEVEL);
		ind.setAction(LogTraceIndication.ENTER);
		ind.setMessage(logData.toString());

		getTraceLogger().log(ind);
	}

	private void logReturn(String returnValue)
	{
		if (!isEnabled(TRACE_LEVEL)) return;

		resetLogData();
		logData.append("<function name=\"" + m_function + "\">");
		logData.append("<parameters>");

		logData.append("<returnvalue");
		if (returnValue == null)
			logData.append(">(NULL)</returnvalue>");
		else if (returnValue.length() == 0)
			logData.append("/>");
		else
			logData.append("><![CDATA[" + returnValue + "]]></returnvalue>");

		logData.append("</parameters>");
		logData.append("</function>");

		LogTraceIndication ind = 
			new LogTraceIndication("jcam", IPFFunction.s_version);
		// The superclass logExit only sets the request context.
		super.logExit(ind);
		ind.setLevel(TRACE_LEVEL);
		ind.setAction(LogTraceIndication.EXIT);
		ind.setMessage(logData.toString());

		getTraceLogger().log(ind);
	}

	public void logExit()
	{
		// "(void)" marks a void method, distinct from "(NULL)" for a null String return and "null"
		// for a null Object.
		logReturn("(void)");
	}

	public void logExit(boolean returnValue)
	{
		logReturn(returnValue ? "true" : "false");
	}

	public void logExit(byte[] returnValue)
	{
		if (!isEnabled(TRACE_LEVEL)) return;
		logReturn(IPFTraceLogger.toBase64String(returnValue));
	}

	public void logExit(Object returnValue)
	{
		if (!isEnabled(TRACE_LEVEL)) return;
		// String.valueOf gives "null" for a null object.
		logReturn(String.valueOf(returnValue));
	}

	/**
	 * Logs a trace message, prefixed with the calling class and method.
	 */
	public static void trace(String message)
	{
		if (!isLevelEnabled(TRACE_LEVEL)) return;

		StackTraceElement callerFrame = new Exception().getStackTrace()[1];
		String callerMethod = callerFrame.getClassName() + "." + callerFrame.getMethodName();

		StringBuffer traceEntry = new StringBuffer("<trace>");
		traceEntry.append("<message");
		if (message == null)
			traceEntry.append(">(NULL)</message>");
		else if (message.length() == 0)
			traceEntry.append("/>");
		else
			traceEntry.append("><![CDATA[" + callerMethod + ": " + message + "]]></message>");
		traceEntry.append("</trace>");

		LogTraceIndication ind = 
			new LogTraceIndication("jcam", IPFFunction.s_version);
		// Static traces have no caller object, so no request context is set.
		ind.setLevel(TRACE_LEVEL);
		ind.setAction(LogTraceIndication.TRACE);
		ind.setMessage(traceEntry.toString());

		getTraceLogger().log(ind);
	}

	public static void fatalException(String message)
	{
		if (!isLevelEnabled(FATAL_LEVEL)) return;

		StackTraceElement callerFrame = new Exception().getStackTrace()[1];
		logFatal(callerFrame, message);
	}

	public static void fatalException(String message, Exception exception)
	{
		if (!isLevelEnabled(FATAL_LEVEL)) return;

		StackTraceElement callerFrame = new Exception().getStackTrace()[1];
		// The exception is appended with its toString(). A null exception gives "null".
		logFatal(callerFrame, message + " due to exception: " + exception);
	}

	private static void logFatal(StackTraceElement callerFrame, String problem)
	{
		String callerMethod = callerFrame.getClassName() + "." + callerFrame.getMethodName();

		StringBuffer fatalEntry = new StringBuffer();
		fatalEntry.append("<function name=\"" + callerMethod + "\">");
		fatalEntry.append("<messages><message><messageString><![CDATA[ " +
			"The following problem occurred: " + problem + "]]></messageString>" +
			"</message></messages>");
		fatalEntry.append("</function>");

		LogTraceIndication ind = 
			new LogTraceIndication("jcam", IPFFunction.s_version);
		ind.setLevel(FATAL_LEVEL);
		// Unlike entry, exit and trace messages, fatal messages get no action.
		ind.setMessage(fatalEntry.toString());

		getTraceLogger().log(ind);
	}
}
