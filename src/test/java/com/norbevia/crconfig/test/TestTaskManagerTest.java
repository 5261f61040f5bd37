/*
 * Tests TestTaskManager against a startup configuration that is written to disk before any test
 * runs: the shipped template with two database logging appenders added, loaded once into the
 * DataManager singleton. Each test then asks getTestTasks for a folder of that in-memory
 * configuration, checks which providers and tasks come back, and terminates the providers again.
 * Collector errors go into one static list shared by every test. The configuration file that was
 * there before is put back after the class, or the written file is deleted if there was none. A
 * last test drives the pause task with a stub action client.
 */
package com.norbevia.crconfig.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.norbevia.IPFTest.IPFDbConnTask;
import com.norbevia.crconfig.CnfgActionClient;
import com.norbevia.crconfig.CnfgResource;
import com.norbevia.crconfig.CnfgTestInitializationFeedback;
import com.norbevia.crconfig.ICnfgFeedback;
import com.norbevia.crconfig.ICnfgTask;
import com.norbevia.crconfig.ICnfgTest;
import com.norbevia.crconfig.TaskCollectorException;
import com.norbevia.crconfig.data.CnfgActionEngine;
import com.norbevia.crconfig.data.DataManager;
import com.norbevia.crconfig.data.Folder;
import com.norbevia.crconfig.data.ICnfgAction;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Scanner;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The test providers named in the UI document are loaded, initialized on the configuration in memory and
 * asked for the tasks of the tested node.
 */
public class TestTaskManagerTest
{
	/**
	 * Keys of the provider map that getTestTasks returns, so they must match the provider class
	 * names exactly.
	 */
	private static final String IPF_CLASS = "com.norbevia.IPFTest.IPFTest";
	private static final String CRYPTO_CLASS = "com.norbevia.accman.jcam.configtest.CryptoTest";

	/**
	 * Filled by s_collector over the whole class run and not cleared between tests, so the root
	 * test's emptiness check also sees errors from tests that ran before it.
	 */
	private static final List<TaskCollectorException> s_errors = new ArrayList<TaskCollectorException>();

	/**
	 * Only errors are recorded; the start and end calls are ignored.
	 */
	private static final DataManager.ITaskCollector s_collector = new DataManager.ITaskCollector()
	{
		public void startTaskCollecting() { }
		public void endTaskCollecting() { }
		public void error(TaskCollectorException e) { s_errors.add(e); }
	};

	/** A logging database appender of the startup file, with a Derby database. */
	private static String dbAppender(String sName, String sDatabase)
	{
		// Builds one appender instance named sName holding a single derby database instance named
		// db, whose name parameter is sDatabase; the user and the server localhost:1527 are fixed.
		// The crn, xsi, cfg and xsd prefixes are not declared here, so the fragment is only
		// well-formed inside the template it is spliced into.
		return "<crn:instance class=\"ipf_database\" name=\"" + sName + "\"><crn:instances name=\"database\">"
			+ "<crn:instance class=\"derby\" name=\"db\">"
			+ "<crn:parameter name=\"user\"><crn:value xsi:type=\"cfg:credential\"><credential><username>ipf</username>"
			+ "<password>secret</password></credential></crn:value></crn:parameter>"
			+ "<crn:parameter name=\"server\"><crn:value xsi:type=\"cfg:hostPort\">localhost:1527</crn:value></crn:parameter>"
			+ "<crn:parameter name=\"name\"><crn:value xsi:type=\"xsd:string\">" + sDatabase + "</crn:value></crn:parameter>"
			+ "</crn:instance></crn:instances></crn:instance>";
	}

	/**
	 * Resolved against the working directory; overwritten before the tests and restored after
	 * them.
	 */
	private static final File STARTUP = new File("../configuration/cogstartup.xml");

	/** The configuration the other tests find, put back afterwards (null: there was none) */
	private static byte[] s_previousStartup;

	/**
	 * Runs once after all tests; a null saved copy means loadConfiguration created the file, so it
	 * is removed.
	 */
	@AfterClass
	public static void restoreConfiguration() throws Exception
	{
		if (s_previousStartup != null)
			Files.write(STARTUP.toPath(), s_previousStartup);
		else
			STARTUP.delete();
	}

	@BeforeClass
	public static void loadConfiguration() throws Exception
	{
		// the shipped template, with two logging databases
		InputStream in = DataManager.class.getResourceAsStream("/config/cogstartup.xml");
		// The \A delimiter makes the whole stream a single token, so next() returns the entire
		// template text.
		String sTemplate = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		in.close();
		// The two appenders are inserted right after the opening appender tag; if the template did
		// not contain that exact tag, replace would change nothing and no database appender would
		// exist for the tests below.
		String sStartup = sTemplate.replace("<crn:instances name=\"appender\">",
				"<crn:instances name=\"appender\">" + dbAppender("auditDB", "audit") + dbAppender("otherDB", "other"));
		File f = STARTUP;
		f.getParentFile().mkdirs();
		// Read before the file is overwritten a few steps below, otherwise the previous
		// configuration would be lost.
		s_previousStartup = f.isFile() ? Files.readAllBytes(f.toPath()) : null;
		Writer w = new OutputStreamWriter(new FileOutputStream(f), "UTF-8");
		w.write(sStartup);
		w.close();

		// Set before the configuration is loaded; the pause test also looks up its expected
		// message through CnfgResource.
		CnfgResource.setResourceBundle(ResourceBundle.getBundle("cogconfig"));
		DataManager dm = DataManager.getInstance();
		// Loads the file just written into the singleton that every test reads through
		// DataManager.getInstance().
		dm.checkConfigurationFiles();
		dm.getConfig();
	}

	/**
	 * Keeps only the IPFDbConnTask entries, in their original order.
	 */
	private static List<IPFDbConnTask> connectionTasks(List<ICnfgTask> tasks)
	{
		List<IPFDbConnTask> list = new ArrayList<IPFDbConnTask>();
		for (ICnfgTask t : tasks)
		{
			if (t instanceof IPFDbConnTask)
				list.add((IPFDbConnTask)t);
		}
		return list;
	}

	@Test
	public void testOfTheRootCollectsEveryProviderOnce() throws Exception
	{
		List<ICnfgTask> tasks = new ArrayList<ICnfgTask>();
		Map<String, ICnfgTest> providers = TestTaskManager.getTestTasks(s_collector,
				DataManager.getInstance().getRootFolder(), tasks, false, true, false, new CnfgTestInitializationFeedback());

		assertTrue(s_errors.isEmpty());
		// Both database appenders belong to the IPF provider, yet it appears once: the map holds
		// one entry per provider class.
		assertEquals(2, providers.size());
		assertTrue(providers.containsKey(IPF_CLASS));
		assertTrue(providers.containsKey(CRYPTO_CLASS));
		// the database connection of each logging database once, and the crypto tests
		assertEquals(2, connectionTasks(tasks).size());
		// With two connection tasks counted, a size above 2 means the crypto provider added at
		// least one task of its own.
		assertTrue(tasks.size() > 2);
		// Providers are terminated so that state from one test does not carry into the next.
		TestTaskManager.terminateTestProviders(providers, new CnfgTestInitializationFeedback());
	}

	@Test
	public void testOfAnInstanceTestsItsOwnDatabaseWithTheValuesInMemory() throws Exception
	{
		Folder ipf = DataManager.getInstance().findFolder("IPF", true);
		Folder audit = ipf.findFolder("auditDB", false);
		// an unsaved change is tested
		audit.findFolder("db", false).findParm("name").setValue("changed");

		// The name change on auditDB's db folder is only in memory; the file on disk still names
		// the database audit.
		List<ICnfgTask> tasks = new ArrayList<ICnfgTask>();
		Map<String, ICnfgTest> providers = TestTaskManager.getTestTasks(s_collector, audit, tasks, false, true, false,
				new CnfgTestInitializationFeedback());

		// Only the IPF provider applies to this node, and only one of its two databases is tested.
		assertEquals(1, providers.size());
		List<IPFDbConnTask> connections = connectionTasks(tasks);
		assertEquals(1, connections.size());
		assertEquals("auditDB", connections.get(0).getDBInstanceName());
		// The URL ends with the in-memory value, which shows that the test reads the unsaved
		// configuration and not the file.
		assertTrue(connections.get(0).getDBURL(), connections.get(0).getDBURL().endsWith("/changed"));
		assertEquals("secret", connections.get(0).getDBPassword());
		TestTaskManager.terminateTestProviders(providers, new CnfgTestInitializationFeedback());
	}

	@Test
	public void testOfANodeWithoutTestsGivesNoProviders()
	{
		List<ICnfgTask> tasks = new ArrayList<ICnfgTask>();
		// CBS has no test providers in this configuration.
		Folder cbs = DataManager.getInstance().findFolder("CBS", true);
		// A node without tests gives null, not an empty map.
		assertEquals(null, TestTaskManager.getTestTasks(s_collector, cbs, tasks, true, true, true,
				new CnfgTestInitializationFeedback()));
		// A null folder also gives null; this call uses the overload with one more boolean.
		assertEquals(null, TestTaskManager.getTestTasks(s_collector, null, tasks, false, false, false,
				new CnfgTestInitializationFeedback(), false));
		// Neither call added tasks to the list.
		assertTrue(tasks.isEmpty());
	}

	/** An action client that counts failed tasks and records a pause and the warnings shown. */
	private static class Client implements CnfgActionClient
	{
		/**
		 * Returned as the failure count that the pause task inspects.
		 */
		int m_failed;
		/**
		 * Records the last value the pause task passed to setEnginePaused.
		 */
		boolean m_paused;
		/**
		 * Warnings from every feedback object this client hands out.
		 */
		List<String> m_warnings = new ArrayList<String>();
		Client(int failed) { m_failed = failed; }
		public int getNumberOfFailedTasks() { return m_failed; }
		public void setEnginePaused(boolean isPaused) { m_paused = isPaused; }
		public boolean initialize(ICnfgAction action, ICnfgTask[] enabledTaskList) { return true; }
		public void begin() { }
		public void end() { }
		public void setEngine(CnfgActionEngine engine) { }
		public void updateTaskStatus(ICnfgTask task, int status) { }
		/**
		 * Each call makes a new feedback object, but all of them append to the same m_warnings
		 * list of this client.
		 */
		public ICnfgFeedback getFeedback()
		{
			return new ICnfgFeedback()
			{
				public void showError(String message) { }
				public void showInformational(String message) { }
				public void showWarning(String message) { m_warnings.add(message); }
				public void invalidateParameter(String parameterPath) { }
				public boolean promptForConfirmation(String message) { return true; }
				public String prompt(String promptSpec) { return null; }
			};
		}
		public void setCancellable(boolean isCancelable) { }
		public void cancel() { }
		public void lastTaskDisabled() { }
		public void setTasksLeft(int tasksLeft) { }
	}

	@Test
	public void pauseTaskPausesOnlyAfterAFailure() throws Exception
	{
		Client failed = new Client(1);
		// The task returns true even though a failure occurred; it pauses the engine and warns
		// with the check-results prompt.
		assertTrue(new TestTaskManager.TestActionPauseTask(failed).run(null, failed.getFeedback()));
		assertTrue(failed.m_paused);
		assertEquals(CnfgResource.getMessage("Message.checkActionResults.prompt"), failed.m_warnings.get(0));

		// With zero failures the task neither pauses nor warns.
		Client ok = new Client(0);
		assertTrue(new TestTaskManager.TestActionPauseTask(ok).run(null, ok.getFeedback()));
		assertFalse(ok.m_paused);
		assertTrue(ok.m_warnings.isEmpty());
	}
}
