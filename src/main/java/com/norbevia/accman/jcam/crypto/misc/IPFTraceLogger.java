/*
 * Writes XML-formatted trace and fatal-error entries to a typed logger, stamping each entry with
 * the class and method of whoever called the logging method, and also offers a static
 * append-to-file debug printer and a Base64 helper. The logger is fetched once in the constructor
 * and only while the IPF switch is on, so every logging method first calls isEnabled and returns
 * early when no logger exists or its level is off. Most methods build their text in the inherited
 * logData buffer after resetLogData. The logExit overloads share the theCallerMethod field so that
 * a wrapper overload can pass its own caller's name on to logExit(String).
 */
package com.norbevia.accman.jcam.crypto.misc;

import com.norbevia.indications.LogTraceIndication;
import com.norbevia.indications.LogTypedLogger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class IPFTraceLogger extends IPFFunction
{
    /**
     * Stays null when the switch is off or the lookup fails, which turns every logging method into
     * a no-op through isEnabled.
     */
    private LogTypedLogger        traceLogger        = null;
    /**
     * function name containing "class name + . + method name".
     *
     */
    private String                theCallerMethod    = null;

    /**
     * Creates an instance of IPFTraceLogger. The underlying logger named
     * 'loggerName' is only obtained when IPF logging is switched on.
     *
     * @param loggerName -- the name of the logger
     * @see #trace(String,Exception)
     */
    public IPFTraceLogger(String loggerName)
    {
        try
        {
            // The switch is read only here, so turning it on later does not enable an instance
            // that was already built.
            if (IPFSwitch.isSwitchedOn())
            {
                traceLogger = (LogTypedLogger) LogTypedLogger.getInstance(
                                                    loggerName, 
                                                    LogTraceIndication.class);
            }
        }
        catch (Exception e)
        {
            // logging stays disabled if the logger can't be obtained
        }
    }
	
	/**
	 * A null logger counts as disabled for every level, so the null check must stay ahead of any
	 * use of traceLogger.
	 */
	protected boolean isEnabled(int level)
	{
		if (traceLogger != null && traceLogger.isEnabled(level))
		{
			return true;
		} 
		return false;
	}

	public void fatalException(String message)
	{
		//
		// Use string as data.
		//
		if (!isEnabled(50000)) return;
		
		// Frame 0 of a fresh stack trace is this method and frame 1 is its direct caller, so
		// calling fatalException from Foo.bar yields "Foo.bar".
		theCallerMethod = new Exception().getStackTrace()[1].getClassName() 
		+ "." + new Exception().getStackTrace()[1].getMethodName();
		
		resetLogData();
		logData.append("<function name=\"" + theCallerMethod + "\">");
		
		// The message goes into a CDATA section, so markup characters in it are not escaped; the
		// exception-taking overloads below also call exception.toString() and need a non-null
		// exception.
		String errMessage = "<messages><message><messageString><![CDATA[ " +
			"The following problem occurred: " + message + "]]></messageString>" +
			"</message></messages>";

		logData.append(errMessage);
		logData.append("</function>");
		
		
		LogTraceIndication ind = 
			new LogTraceIndication("jcam", IPFFunction.s_version);
		// Level 50000 is the value isEnabled checked above, so the fatal entries are gated and
		// tagged with the same number.
		ind.setLevel(50000);
		ind.setMessage(logData.toString());
		
		traceLogger.log(ind);	
	}

	public void fatalException(String message, Exception exception)
	{
		//
		// Use string as data.
		//
		if (!isEnabled(50000)) return;
		
		theCallerMethod = new Exception().getStackTrace()[1].getClassName() 
		+ "." + new Exception().getStackTrace()[1].getMethodName();
		
		resetLogData();
		logData.append("<function name=\"" + theCallerMethod + "\">");
		
		String errMessage = "<messages><message><messageString><![CDATA[ " +
			"The following problem occurred: " + message + " due to exception: " +
			exception.toString() + "]]></messageString>" +
			"</message></messages>";

		logData.append(errMessage);
		logData.append("</function>");
		
		
		LogTraceIndication ind = 
			new LogTraceIndication("jcam", IPFFunction.s_version);
		ind.setLevel(50000);
		ind.setMessage(logData.toString());
		
		traceLogger.log(ind);	
	}
	
    public void trace(String message)
    {
		if (!isEnabled(10000)) return;
        
        theCallerMethod = new Exception().getStackTrace()[1].getClassName() 
                            + "." + new Exception().getStackTrace()[1].getMethodName();
		// A local buffer is used here, not logData, and the caller name appears only when the
		// message is non-empty: null gives "<message>(NULL)</message>" and "" gives "<message/>".
		StringBuffer traceEntry = new StringBuffer("<trace>");
		
		traceEntry.append("<message");
		if (message == null)
			traceEntry.append(">(NULL)</message>");
		else if (message.length() == 0)
			traceEntry.append("/>");
		else
			traceEntry.append("><![CDATA[" + theCallerMethod + ": " + 
                message + "]]></message>");
		
		traceEntry.append("</trace>");
		
		LogTraceIndication ind = 
			new LogTraceIndication("jcam", IPFFunction.s_version);
		ind.setLevel(10000);
		ind.setAction((byte) 11);
		ind.setMessage(traceEntry.toString());
		
		traceLogger.log(ind);	
    }
    
    public void trace(String message, Exception exception)
    {
		if (!isEnabled(10000)) return;
        
        theCallerMethod = new Exception().getStackTrace()[1].getClassName() 
                    + "." + new Exception().getStackTrace()[1].getMethodName();
    		
		resetLogData();
		logData.append("<function name=\"" + theCallerMethod + "\">");
		
		String errMessage = "<messages><message><messageString><![CDATA[ " +
			"The following problem occurred: " + message + " due to exception: " +
			exception.toString() + "]]></messageString>" +
			"</message></messages>";

		logData.append(errMessage);
		logData.append("</function>");
		
		
		LogTraceIndication ind = 
			new LogTraceIndication("jcam", IPFFunction.s_version);
		ind.setLevel(10000);
		ind.setAction((byte) 11);
		ind.setMessage(logData.toString());
		
		traceLogger.log(ind);	
    }
	
    public void logEnter()
    {
		if (!isEnabled(10000)) return;
        
        theCallerMethod = new Exception().getStackTrace()[1].getClassName() 
                    + "." + new Exception().getStackTrace()[1].getMethodName();
    		
		resetLogData();
		logData.append("<function name=\"" + theCallerMethod + "\">");
		logData.append("<parameters>");
		logData.append("</parameters></function>");
		
		LogTraceIndication ind = 
			new LogTraceIndication("jcam", IPFFunction.s_version);
		ind.setLevel(10000);
		// Action 5 marks entry, matched by action 6 in the logExit overloads that report a normal
		// exit.
		ind.setAction((byte) 5);
		ind.setMessage(logData.toString());
		
		traceLogger.log(ind);
    }
    
	public void logExit(Exception thrownException)
	{
		if (!isEnabled(10000)) return;
        
        theCallerMethod = new Exception().getStackTrace()[1].getClassName() 
                    + "." + new Exception().getStackTrace()[1].getMethodName();
    		
		resetLogData();
		logData.append("<function name=\"" + theCallerMethod + "\">");
		logData.append("<messages><message><messageString><![CDATA[" +
			thrownException.toString() + "]]></messageString></message></messages>");
		logData.append("</function>");
		
		LogTraceIndication ind = 
			new LogTraceIndication("jcam", IPFFunction.s_version);
        // The level, action and message are set after the superclass call, so the values written
        // below are the ones this method assigns.
        super.logExit(ind);
		ind.setLevel(10000);
		ind.setAction((byte) 6);
		ind.setMessage(logData.toString());
		
		traceLogger.log(ind);
	}
    
	public void logExit(String message, Exception exception)
	{
		if (!isEnabled(10000)) return;
        
        theCallerMethod = new Exception().getStackTrace()[1].getClassName() 
                    + "." + new Exception().getStackTrace()[1].getMethodName();
    		
		resetLogData();
		logData.append("<function name=\"" + theCallerMethod + "\">");
		
		String errMessage = "<messages><message><messageString><![CDATA[ " +
			"The following problem occurred: " + message + " due to exception: " +
			exception.toString() + "]]></messageString>" +
			"</message></messages>";
			
		logData.append(errMessage);
		logData.append("</function>");
		
		
		LogTraceIndication ind = 
			new LogTraceIndication("jcam", IPFFunction.s_version);
		ind.setLevel(10000);
		ind.setAction((byte) 11);
		ind.setMessage(logData.toString());
		
		traceLogger.log(ind);
	}
	
    public void logExit(String returnValue)
    {
		if (!isEnabled(10000)) return;

        // A caller name already stored by logExit(boolean) or logExit() is kept; computing it here
        // would give frame 1 as that overload inside this class instead of the real caller.
        if (theCallerMethod == null)
            theCallerMethod = new Exception().getStackTrace()[1].getClassName() 
                        + "." + new Exception().getStackTrace()[1].getMethodName();
    		
		resetLogData();
		logData.append("<function name=\"" + theCallerMethod + "\">");
		logData.append("<parameters>");
		
		logData.append("<returnvalue");
		// Same null and empty mapping as in trace: null becomes "(NULL)", "" becomes a
		// self-closing returnvalue element, and anything else goes into CDATA.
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
		ind.setLevel(10000);
		ind.setAction((byte) 6);
		ind.setMessage(logData.toString());
		
		traceLogger.log(ind);
        
        // Clearing the name after logging makes the next direct call to this overload look up its
        // own caller again.
        resetCallerMethod();
    }
	
    public void logExit(boolean returnValue)
    {
		if (!isEnabled(10000)) return;
        
        // Captures the real caller first; logExit(true) from Foo.bar stores "Foo.bar", then logs
        // "true" under that name.
        theCallerMethod = new Exception().getStackTrace()[1].getClassName() 
                    + "." + new Exception().getStackTrace()[1].getMethodName();

        logExit((returnValue?"true":"false"));
    }
    
	public void logExit()
	{
		if (!isEnabled(10000)) return;
        
        theCallerMethod = new Exception().getStackTrace()[1].getClassName() 
                    + "." + new Exception().getStackTrace()[1].getMethodName();

        // "(void)" is logged as the return value so a void method's exit has the same shape as a
        // valued one.
        logExit("(void)");
	}
    
    private void resetCallerMethod()
    {
        theCallerMethod = null;
    }

	public static void debugPrint(String message)
	{
		try 
		{
			Thread currentThread = Thread.currentThread();
			String threadname = currentThread.toString();
	        Calendar cal = Calendar.getInstance();
	        SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd 'at' H:mm:ss:SSS");
	        String timenow = sdf.format(cal.getTime());
	        // The path is relative to the process working directory, so the file lands in a logs
	        // folder next to that directory.
	        String camcryptoDebugFile = ".." + File.separator + "logs" + File.separator + 
	        	"camcrypto_deubg.log";
	        
			// Opened in append mode and closed after one line, so each call adds exactly one
			// timestamped line and keeps no handle open.
			FileOutputStream fos = new FileOutputStream(camcryptoDebugFile, true);
			PrintWriter pw = new PrintWriter(fos);
			pw.println(timenow + " " + threadname + " : " + message);
			pw.close();
		} 
		catch (FileNotFoundException e1) 
		{
			// When the file cannot be opened, the stack trace goes to standard error and the
			// message is dropped.
			e1.printStackTrace();
		}				
	}
	
	public static String toBase64String(byte[] data)
	{
		// A null array matches String.valueOf(Object), so the result is the text "null" rather
		// than an exception.
		if (data == null)
			return String.valueOf(data);
		return new String(CryptoWrapper.encodeBase64(data));
	}
}
