package com.norbevia.indications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.norbevia.cclcfgapi.CCLConfigurationFactory;
import com.norbevia.cclcfgapi.ICCLConfiguration;

import java.io.File;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.apache.log4j.LogManager;
import org.dom4j.DocumentHelper;
import org.junit.Test;

/**
 * The simulated z/OS console: on z/OS the log server start (LogIPFConfigure.serverInit) adds the console appender
 * to the server loggers; a FATAL audit message whose text carries a code listed in the shipped
 * ../configuration/zosConsoleMessages.xml becomes a CGC console message in ../logs/simulatedZOSConsole.log;
 * other messages do not reach the console.
 */
public class LogZosConsoleAppenderTest
{
	private static LogAuditIndication audit(int level, String logData)
	{
		LogAuditIndication ind = new LogAuditIndication("CAF", 7);
		ind.setLevel(level);
		ind.setOperation("StartService");
		ind.setLogData(logData);
		return ind;
	}

	@Test
	public void fatalAuditWithAListedCodeReachesTheConsole() throws Exception
	{
		File console = new File("../logs/simulatedZOSConsole.log");
		// The file is deleted so lines from earlier runs are not counted.
		console.delete();
		// the server's feedback appender (FATAL audits to the Configuration tool) goes to a port nobody reads
		DatagramSocket d = new DatagramSocket(0, InetAddress.getLoopbackAddress());
		int feedbackPort = d.getLocalPort();
		d.close();
		ICCLConfiguration config = CCLConfigurationFactory.createConfiguration(DocumentHelper.parseText(
			"<crn:parameters xmlns:crn=\"http://developer.norbevia.com/schemas/crconfig/1/\">"
			+ "<crn:parameter name=\"feedbackPort\"><crn:value>" + feedbackPort + "</crn:value></crn:parameter>"
			+ "<crn:parameter name=\"IPF\"><crn:value/></crn:parameter>"
			+ "</crn:parameters>").getRootElement());
		config.init();
		String osName = System.getProperty("os.name");
		// serverInit adds the console appender based on os.name. The value is restored in finally
		// so later tests see the real OS.
		System.setProperty("os.name", "z/OS");
		try
		{
			LogIPFControl.setForIPFTesting();
			LogIPFConfigure.setUseEncryptonForTesting(false);
			LogIPFConfigure.serverInit(config);
		}
		finally
		{
			System.setProperty("os.name", osName);
		}

		LogTypedLogger logger = (LogTypedLogger) LogTypedLogger.getInstance("server.Audit.CAF", LogAuditIndication.class);
		// Only this audit is both FATAL (LEVEL1) and carries a listed code. The next two each miss
		// one condition.
		logger.log(audit(LogIndication.LEVEL1, "Decrypt failed: CAM-CRP-1241 An internal error occurred."));
		logger.log(audit(LogIndication.LEVEL2, "CAM-CRP-1241 not fatal"));
		logger.log(audit(LogIndication.LEVEL1, "CAM-CRP-1242 not listed"));
		// shutdown closes the console appender so the file is complete before it is read.
		LogManager.shutdown();

		List<String> lines = Files.readAllLines(console.toPath(), StandardCharsets.UTF_8);
		// Two lines are expected: a CGC0038I line, then the console message.
		assertEquals(lines.toString(), 2, lines.size());
		assertTrue(lines.get(0).startsWith("CGC0038I "));
		// The split limit of 3 keeps the message text whole in msg[2], spaces included. msg[1]
		// must also follow CGC0038I on the first line.
		String[] msg = lines.get(1).split(" +", 3);
		assertEquals("CGC0504E", msg[0]);
		assertTrue(lines.get(0).startsWith("CGC0038I " + msg[1]));
		assertEquals("CAM-CRP-1241 An internal error occurred.", msg[2]);
	}
}
