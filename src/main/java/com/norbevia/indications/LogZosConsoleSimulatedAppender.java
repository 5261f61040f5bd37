package com.norbevia.indications;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import org.apache.log4j.Layout;

/**
 * Simulates writing to the z/OS console by appending each message
 * to ../logs/simulatedZOSConsole.log.
 */
public final class LogZosConsoleSimulatedAppender extends LogZosConsoleAbstractAppender
{
	public LogZosConsoleSimulatedAppender()
	{
	}
	public LogZosConsoleSimulatedAppender(Layout layout)
	{
		this.layout = layout;
	}
	
	protected void writeToConsole(String zosMsg)
	{
		// use the relative path, not the absolute one
		File simulatedZosConsole = new File("../logs/simulatedZOSConsole.log");
		try
		{
			// Opened in append mode on every call, so earlier messages stay; the relative path
			// depends on the working directory.
			BufferedWriter output = new BufferedWriter(new FileWriter(simulatedZosConsole, true));
			output.write(zosMsg);
			output.write("\n");
			output.close();
		}
		catch(IOException ioe)
		{
			// A write failure is logged and the message is dropped; nothing is rethrown.
			LogIPFLog.error("LogZosConsoleSimulatedAppender:subAppend - Writing to simulated zOS log failed", ioe);
		}
	}
}
