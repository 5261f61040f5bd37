package com.norbevia.logging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.norbevia.accman.jcam.crypto.CAMCryptoException;
import com.norbevia.accman.jcam.crypto.CAMFactory;
import com.norbevia.accman.jcam.crypto.CryptoTestInstall;
import com.norbevia.indications.LogAuditIndication;
import com.norbevia.indications.LogIPFControl;
import com.norbevia.indications.LogTraceIndication;
import com.norbevia.indications.LogTypedLogger;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The Configuration tool's IPF start: LogIPFControl.initialize with the shipped cogconfigipf.xml, then
 * audit, perf and trace indications through LogTypedLogger and the logging/ wrappers, read back as the
 * rendered lines of ../logs/cogconfig_ipf.log (working directory: the install tree's bin). IPF hashes session
 * IDs with the crypto library, whose keys the Configuration tool has made, and the crypto library audits through IPF.
 */
public class LogIPFFileLoggingTest
{
	private static CAMFactory s_factory;

	@BeforeClass
	public static void configureCrypto() throws Exception
	{
		// The crypto install comes before the factory is made, and it is undone after the class.
		CryptoTestInstall.install();
		s_factory = new CAMFactory();
		s_factory.initialize("<initializeDocument><serviceID>CNFG</serviceID></initializeDocument>".getBytes("UTF-8"));
		s_factory.createConfiguringSession().configure();
	}

	@AfterClass
	public static void restoreConfiguration() throws Exception
	{
		CryptoTestInstall.uninstall();
	}

	private static List<String> linesWith(File f, String marker) throws Exception
	{
		List<String> found = new ArrayList<String>();
		for (String line : Files.readAllLines(f.toPath(), StandardCharsets.UTF_8))
		{
			if (line.indexOf(marker) >= 0)
			{
				found.add(line);
			}
		}
		return found;
	}

	@Test
	public void logsIndicationsToTheConfiguredFile() throws Exception
	{
		assertTrue(LogIPFControl.initialize("../configuration/cogconfigipf.xml"));
		File logFile = new File("../logs/cogconfig_ipf.log");
		// The log file keeps lines of earlier runs, so every marker carries this run's nanoTime to
		// find only its own lines.
		String run = Long.toString(System.nanoTime());

		// audit through the typed logger: the component CAM is mapped to the service cms
		LogTypedLogger audit = (LogTypedLogger) LogTypedLogger.getInstance("Audit.RTUsage.CAM.typed", LogAuditIndication.class);
		LogAuditIndication ind = new LogAuditIndication("CAM", 7);
		// 30000 is written as level 3 (fields[11] below).
		ind.setLevel(30000);
		ind.setOperation("Start");
		ind.setSessionID("101:passport-" + run);
		ind.setLogData("typed-" + run);
		audit.log(ind);

		// audit through the wrapper
		LogAuditLogger adminLogger = LogAuditLogger.getCogAdminLogger("CAM.wrapper");
		adminLogger.log(new LogExecutionContext("CAM", 7, "", "req-1"), 40000, "Update", "wrapper-" + run);

		// perf
		LogPerfMessage perf = new LogPerfMessage("CAM", 7);
		perf.setLogData("perf-" + run);
		LogPerfLogger.getCogLogger("CAM.perf").logStart(perf);

		// trace: component level is written, function detail (debug) is below the configured info level
		LogTraceLogger traceLogger = LogTraceLogger.getCogLogger("CAM.trace");
		LogTraceIndication trace = new LogTraceIndication("CAM", 7);
		trace.setLevel(LogConstants.LEVEL_TRACE_COMPONENT);
		trace.setAction(LogTraceIndication.TRACE);
		trace.setMessage("trace-" + run);
		traceLogger.log(trace);
		LogTraceIndication detail = new LogTraceIndication("CAM", 7);
		detail.setLevel(LogConstants.LEVEL_TRACE_FUNCTION_DETAIL);
		detail.setMessage("detail-" + run);
		traceLogger.log(detail);

		List<String> lines = linesWith(logFile, "typed-" + run);
		assertEquals(1, lines.size());
		// Lines are tab-separated with fixed positions: session ID at 4, component at 9, build at
		// 10, level at 11, then logger, operation and data.
		String[] fields = lines.get(0).split("\t");
		// the session ID is the passport hashed by the crypto library (SHA-256), not the passport itself
		assertTrue(fields[4], fields[4].matches("[0-9A-F]{64}"));
		assertEquals("CAM", fields[9]);
		assertEquals("7", fields[10]);
		assertEquals("3", fields[11]);
		// The logger name gains the service cms after Audit.RTUsage.
		assertEquals("Audit.RTUsage.cms.CAM.typed", fields[12]);
		assertEquals("Start", fields[13]);
		assertEquals("typed-" + run, fields[14]);

		lines = linesWith(logFile, "wrapper-" + run);
		assertEquals(1, lines.size());
		assertTrue(lines.get(0).indexOf("\treq-1\t") > 0);
		assertTrue(lines.get(0).indexOf("\tAudit.Admin.cms.CAM.wrapper\tUpdate\twrapper-" + run) > 0);

		lines = linesWith(logFile, "perf-" + run);
		assertEquals(1, lines.size());
		assertTrue(lines.get(0).indexOf("\tPerf.CAM.perf\tCAM\t") > 0);
		assertTrue(lines.get(0).endsWith("\tSTART\tperf-" + run));

		lines = linesWith(logFile, "trace-" + run);
		assertEquals(1, lines.size());
		assertTrue(lines.get(0).indexOf("\tTrace.CAM.trace\ttrace-" + run + "\t") > 0);
		// Function detail is below the configured info level, so no line is written for it.
		assertTrue(linesWith(logFile, "detail-" + run).isEmpty());

		// after terminate the indication loggers are off
		LogIPFControl.terminate();
		LogAuditIndication late = new LogAuditIndication("CAM", 7);
		// A high level is used so that only the terminated loggers, not the level, can keep the
		// line out of the file.
		late.setLevel(50000);
		late.setLogData("late-" + run);
		audit.log(late);
		assertTrue(linesWith(logFile, "late-" + run).isEmpty());
	}

	@Test
	public void cryptoFailureIsAuditedAndStillThrown() throws Exception
	{
		assertTrue(LogIPFControl.initialize("../configuration/cogconfigipf.xml"));
		File logFile = new File("../logs/cogconfig_ipf.log");
		String operation = "\tcom.norbevia.accman.jcam.crypto.EncryptingSession.decryptData\t";
		// On a first run the file may not exist yet, so the count starts at zero.
		int before = logFile.exists() ? linesWith(logFile, operation).size() : 0;
		try
		{
			s_factory.createEncryptingSession().decryptData("not encrypted".getBytes("UTF-8"));
			fail("decrypted");
		}
		catch (CAMCryptoException e)
		{
			// the crypto library's own refusal
		}
		finally
		{
			// terminate runs in finally so the next initialize starts fresh, even if the decrypt
			// unexpectedly succeeds.
			LogIPFControl.terminate();
		}
		List<String> lines = linesWith(logFile, operation);
		// Exactly one new line is expected: the audit of the failed decrypt, with status Failure.
		assertEquals(before + 1, lines.size());
		assertTrue(lines.get(before), lines.get(before).indexOf("\tAudit.RTUsage.cms.CAM.JCAM\t") > 0);
		assertTrue(lines.get(before), lines.get(before).indexOf("<status>Failure</status>") > 0);
	}

	@Test
	public void debugLoggerWritesToItsOwnFile() throws Exception
	{
		File debugFile = new File("../logs/ipf_debug_test.log");
		// The file is deleted first so exactly one line can match below.
		debugFile.delete();
		LogDebugLogger debug = LogDebugLogger.getDebugLogger("CAM.debug");
		debug.setLoggingLevel(10000);
		debug.setLogFile(debugFile.getPath());
		debug.debug("debug-line");
		List<String> lines = linesWith(debugFile, "debug-line");
		assertEquals(1, lines.size());
		assertTrue(lines.get(0).indexOf("log4j:DEBUG - debug-line") > 0);
	}
}
