/*
 * Starts CRConfig as a separate java process from the current directory, with this JVM's class
 * path and library path. Each test checks the exit code and the response file written under
 * ../logs. Every run overwrites that response file, so a test reads it right after its own run.
 * Tests that change ../configuration/cogstartup.xml or the lock file put them back in finally
 * blocks. The start tests always run the stop mode afterwards.
 */
package com.norbevia.crconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.dom4j.Document;
import org.dom4j.io.SAXReader;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The console modes of the configuration tool, run as the tool runs itself
 * (a new "java ... CRConfig" from the install tree's bin): they write
 * ../logs/cogconfig_response.csv and end with CRConfigConsole's exit codes.
 */
public class CRConfigConsoleTest
{
	/**
	 * Resolved against the working directory, which is also the directory the child process runs
	 * in.
	 */
	private static final File RESPONSE = new File("../logs/cogconfig_response.csv");
	private static final File LOCK = new File("../configuration/cogstartup.lock");

	@Rule
	public TemporaryFolder m_tmp = new TemporaryFolder();

	/**
	 * Returns the exit code of the CRConfig process.
	 */
	private int run(String... args) throws Exception
	{
		return runWithOption(null, args);
	}

	/**
	 * @param sOption a system property of the tool's JVM (-Dname=value), such as its platform encoding; null for none
	 */
	private int runWithOption(String sOption, String... args) throws Exception
	{
		List<String> cmd = new ArrayList<String>();
		cmd.add(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java");
		// The option comes before -cp, so it is read by the child JVM rather than passed to
		// CRConfig.
		if (sOption != null)
			cmd.add(sOption);
		cmd.add("-cp");
		cmd.add(System.getProperty("java.class.path"));
		cmd.add("-Djava.library.path=" + System.getProperty("java.library.path"));
		cmd.add("CRConfig");
		cmd.addAll(Arrays.asList(args));
		// The child's console output goes to a fresh temporary file and is not read.
		File out = m_tmp.newFile();
		Process p = new ProcessBuilder(cmd).directory(new File(".")).redirectErrorStream(true).redirectOutput(out).start();
		// Waits up to 300 seconds, then kills the process and fails instead of hanging the suite.
		if (!p.waitFor(300, TimeUnit.SECONDS))
		{
			p.destroyForcibly();
			throw new AssertionError("CRConfig " + Arrays.asList(args) + " did not end");
		}
		return p.exitValue();
	}

	private static String response() throws Exception
	{
		// Decoded with this JVM's default charset.
		return new String(Files.readAllBytes(RESPONSE.toPath()), Charset.defaultCharset());
	}

	@Test
	public void exportWritesTheConfiguration() throws Exception
	{
		File export = new File(m_tmp.getRoot(), "exported.xml");
		// half past midnight where the tool runs: the response file of the run before is kept with the hour 00
		Calendar now = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		// The offset is the minutes from now in UTC to 00:30, taken modulo a day; at 22:10 UTC,
		// (1440 + 30 - 1320 - 10) % 1440 = 140, so the tool runs at GMT+02:20, where it is 00:30;
		// adding 1440 keeps the result non-negative.
		int offset = (1440 + 30 - now.get(Calendar.HOUR_OF_DAY) * 60 - now.get(Calendar.MINUTE)) % 1440;
		// Makes sure a response file exists before the run, so there is one to keep under a
		// timestamped name.
		RESPONSE.createNewFile();
		// Listing the folder before and after the run lets removeAll leave only the names the run
		// added.
		List<String> logs = new ArrayList<String>(Arrays.asList(RESPONSE.getParentFile().list()));
		int exit = runWithOption(String.format("-Duser.timezone=GMT+%02d:%02d", offset / 60, offset % 60),
			"-e", export.getAbsolutePath(), "-nolockcheck");
		List<String> kept = new ArrayList<String>(Arrays.asList(RESPONSE.getParentFile().list()));
		kept.removeAll(logs);
		// The kept name has the form cogconfig_response.csv. followed by eight digits, an
		// underscore, the hour 00, four more digits and .log.
		assertTrue(kept.toString(), kept.toString().matches(".*cogconfig_response\\.csv\\.\\d{8}_00\\d{4}\\.log.*"));

		String response = response();
		assertEquals(response, 0, exit);
		// Messages are looked up in English, and the response must begin with the start message.
		assertTrue(response, response.startsWith("INFO, \"[main]\", \"" + CnfgResource.getMessage("Message.silent.begin", Locale.ENGLISH)));
		assertTrue(response, response.contains("SUCCESS, \"[main]\""));
		assertTrue(response, response.contains("\nEXEC, \"["));
		assertTrue(response, !response.contains("ERROR, "));

		Document doc = new SAXReader().read(export);
		Document shipped = new SAXReader().read(new File("../configuration/cogstartup.xml"));
		// Only the root element's qualified name and the fact that it has children are compared,
		// not the content.
		assertEquals(shipped.getRootElement().getQName(), doc.getRootElement().getQName());
		assertTrue(doc.getRootElement().elements().size() > 0);
	}

	@Test
	public void lockHeldByAnotherInstanceEndsWithSevenAndStays() throws Exception
	{
		// No -nolockcheck is passed here, so the tool sees this file as another instance's lock;
		// createNewFile returns false, failing the test, if the lock already exists.
		assertTrue(LOCK.createNewFile());
		try
		{
			int exit = run("-e", new File(m_tmp.getRoot(), "x.xml").getAbsolutePath());
			String response = response();
			// Exit code 7 is expected for the lock failure; the lock file must stay and no export
			// may be written.
			assertEquals(response, 7, exit);
			assertTrue(response, response.contains("ERROR, \"[main]\", \"" + CnfgResource.getMessage("Message.silent.getlock.failed.notification", Locale.ENGLISH)));
			assertTrue("the lock of the other instance was removed", LOCK.exists());
			assertTrue(!new File(m_tmp.getRoot(), "x.xml").exists());
		}
		finally
		{
			LOCK.delete();
		}
	}

	@Test
	public void startupFileNotWellFormedEndsWithThree() throws Exception
	{
		File startup = new File("../configuration/cogstartup.xml");
		// The content is kept so it can be put back; null means no file existed, and the broken
		// one is deleted afterwards.
		byte[] saved = startup.exists() ? Files.readAllBytes(startup.toPath()) : null;
		// An unclosed start tag, so loading the configuration fails and the tool is expected to
		// end with 3.
		Files.write(startup.toPath(), "<crn:parameters".getBytes("UTF-8"));
		try
		{
			int exit = run("-e", new File(m_tmp.getRoot(), "x.xml").getAbsolutePath(), "-nolockcheck");
			String response = response();
			assertEquals(response, 3, exit);
			assertTrue(response, response.contains("ERROR, \"[main]\", \"" + CnfgResource.getMessage("Message.loadConfig.failed.notification", Locale.ENGLISH)));
		}
		finally
		{
			if (saved != null)
				Files.write(startup.toPath(), saved);
			else
				startup.delete();
		}
	}

	/**
	 * The silent start saves the configuration and starts the services; the stop mode stops them again.
	 */
	@Test
	public void silentStartSavesAndStartsThenStopStops() throws Exception
	{
		File startup = new File("../configuration/cogstartup.xml");
		long before = startup.lastModified();
		// Waiting more than a second lets a save change lastModified even where time stamps have
		// one-second steps.
		Thread.sleep(1100);
		int exitStart = -1;
		String responseStart = null;
		try
		{
			exitStart = run("-s", "-nolockcheck");
			responseStart = response();
		}
		finally
		{
			// the services started are stopped again in any case
			int exitStop = run("-stop", "-nolockcheck");
			// The stop run's response overwrites the start run's, which is why the start response
			// was read first.
			String responseStop = response();
			assertEquals(responseStop, 0, exitStop);
			assertTrue(responseStop, !responseStop.contains("ERROR, "));
		}
		// The start results are checked only after stop has run, so a failing start assertion
		// still leaves the services stopped.
		assertEquals(responseStart, 0, exitStart);
		assertTrue(responseStart, !responseStart.contains("ERROR, "));
		assertTrue(responseStart, responseStart.trim().endsWith("\"" + CnfgResource.getMessage("Message.silent.end", Locale.ENGLISH) + "\""));
		assertTrue("cogstartup.xml was not saved", startup.lastModified() > before);
	}

	/**
	 * A missing configuration is created from its template; "configuration only" then saves it (with its keys) and
	 * does nothing else; the files are written in the platform encoding, or as UTF-8 when asked.
	 */
	@Test
	public void configOnlyCreatesAMissingConfigurationAndSavesInTheEncodingAsked() throws Exception
	{
		File startup = new File("../configuration/cogstartup.xml");
		byte[] saved = startup.exists() ? Files.readAllBytes(startup.toPath()) : null;
		// With the file gone, the response must report the load failure as INFO rather than ERROR,
		// and the configuration must still be saved.
		startup.delete();
		try
		{
			// The platform encoding is set to ISO-8859-1, so a UTF-8 declaration can only come
			// from -utf8.
			int exit = runWithOption("-Dfile.encoding=ISO-8859-1", "-configonly", "-utf8", "-nolockcheck");
			String response = response();
			assertEquals(response, 0, exit);
			assertTrue(response, response.contains("INFO, \"[main]\", \"" + CnfgResource.getMessage("Message.loadConfig.failed.notification", Locale.ENGLISH)));
			assertTrue(response, response.contains("SUCCESS, \"[" + CnfgResource.getMessage("Message.task.saveConfig", Locale.ENGLISH) + "]\""));
			assertTrue(response, !response.contains(CnfgResource.getMessage("Message.task.validate", Locale.ENGLISH)));
			assertTrue(response, !response.contains(CnfgResource.getMessage("Message.task.startservice", Locale.ENGLISH)));
			assertTrue(response, !response.contains("ERROR, "));
			// Only the XML declaration on the first line is checked.
			assertTrue(firstLine(startup), firstLine(startup).contains("encoding=\"UTF-8\""));

			// Without -utf8, the second run must write the now existing file in the platform
			// encoding.
			assertEquals(response(), 0, runWithOption("-Dfile.encoding=ISO-8859-1", "-configonly", "-nolockcheck"));
			assertTrue(firstLine(startup), firstLine(startup).contains("encoding=\"ISO-8859-1\""));
		}
		finally
		{
			// With no saved copy, the file the tool created is left in place.
			if (saved != null)
				Files.write(startup.toPath(), saved);
		}
	}

	private static String firstLine(File f) throws Exception
	{
		// ISO-8859-1 maps every byte to a character, so reading never fails whatever encoding the
		// file has.
		return Files.readAllLines(f.toPath(), Charset.forName("ISO-8859-1")).get(0);
	}

	/**
	 * The silent start without tests saves and starts the services, and runs no test provider (the shipped
	 * configuration's one is the crypto test, which checks the trust domain).
	 */
	@Test
	public void silentStartWithoutTestsRunsNoTest() throws Exception
	{
		int exitStart = -1;
		String responseStart = null;
		try
		{
			exitStart = run("-s", "-notest", "-nolockcheck");
			responseStart = response();
		}
		finally
		{
			// The stop mode runs even if the start failed, and it must end with 0.
			assertEquals(response(), 0, run("-stop", "-nolockcheck"));
		}
		assertEquals(responseStart, 0, exitStart);
		assertTrue(responseStart, !responseStart.contains("ERROR, "));
		assertTrue(responseStart, responseStart.contains("SUCCESS, \"[" + CnfgResource.getMessage("Message.task.startservice", Locale.ENGLISH) + "]\""));
		// The absence of "Trust domain" in the response shows that no test provider ran.
		assertTrue(responseStart, !responseStart.contains("Trust domain"));
	}
}
