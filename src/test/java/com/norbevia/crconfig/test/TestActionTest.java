package com.norbevia.crconfig.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.norbevia.IPFTest.IPFDbConnTask;
import com.norbevia.IPFTest.IPFVerifyDbTask;
import com.norbevia.crconfig.CnfgConsoleClient;
import com.norbevia.crconfig.CnfgResource;
import com.norbevia.crconfig.ICnfgTask;
import com.norbevia.crconfig.ICnfgTest;
import com.norbevia.crconfig.TaskCollectorException;
import com.norbevia.crconfig.data.CnfgAction;
import com.norbevia.crconfig.data.CnfgActionEngine;
import com.norbevia.crconfig.data.CnfgTask;
import com.norbevia.crconfig.data.DataManager;
import com.norbevia.crconfig.data.Folder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.sql.DriverManager;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Scanner;

import org.apache.derby.drda.NetworkServerControl;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Actions > Test on the root, as the console test mode runs it: the save makes the crypto keys, then
 * TestTaskManager collects the tests of the providers the UI document names and CnfgActionEngine runs them.
 * CryptoTest checks the local trust root and CSK; IPFTest connects to the logging database of an ipf_database
 * appender, a Derby network server started here on loopback, and verifies tables can be made there.
 */
public class TestActionTest
{
	private static final File STARTUP = new File("../configuration/cogstartup.xml");

	private static NetworkServerControl s_derby;

	/** The configuration the other tests find, put back afterwards (null: there was none) */
	private static byte[] s_previousStartup;

	@BeforeClass
	public static void startDerby() throws Exception
	{
		File home = new File("../logs/derby-testaction");
		home.mkdirs();
		System.setProperty("derby.system.home", home.getCanonicalPath());
		InetAddress localhost = InetAddress.getByName("localhost");
		ServerSocket s = new ServerSocket(0, 1, localhost);
		int port = s.getLocalPort();
		s.close();
		s_derby = new NetworkServerControl(localhost, port);
		s_derby.start(new PrintWriter(System.out, true));
		for (int i = 0; ; i++)
		{
			try
			{
				s_derby.ping();
				break;
			}
			catch (Exception e)
			{
				if (i > 100)
					throw e;
				Thread.sleep(100);
			}
		}
		// the logging database, as its administrator makes it
		DriverManager.getConnection("jdbc:derby://localhost:" + port + "/ipfaudit;create=true").close();

		// the shipped template with a logging database appender left at the shipped server default
		InputStream in = DataManager.class.getResourceAsStream("/config/cogstartup.xml");
		String sStartup = new Scanner(in, "UTF-8").useDelimiter("\\A").next().replace("<crn:instances name=\"appender\">",
			"<crn:instances name=\"appender\"><crn:instance class=\"ipf_database\" name=\"auditDB\">"
			+ "<crn:instances name=\"database\"><crn:instance class=\"derby\" name=\"db\"/></crn:instances></crn:instance>");
		in.close();
		s_previousStartup = STARTUP.isFile() ? Files.readAllBytes(STARTUP.toPath()) : null;
		Writer w = new OutputStreamWriter(new FileOutputStream(STARTUP), "UTF-8");
		w.write(sStartup);
		w.close();

		CnfgResource.setResourceBundle(ResourceBundle.getBundle("cogconfig"));
		DataManager dm = DataManager.getInstance();
		dm.checkConfigurationFiles();
		dm.getConfig();
		Folder db = dm.findFolder("IPF", true).findFolder("auditDB", false).findFolder("db", false);
		assertEquals("localhost:1527", db.findParm("server").getValue());
		db.findParm("server").setValue("localhost:" + port);
	}

	@AfterClass
	public static void stopDerby() throws Exception
	{
		s_derby.shutdown();
		if (s_previousStartup != null)
			Files.write(STARTUP.toPath(), s_previousStartup);
		else
			STARTUP.delete();
	}

	private static boolean run(final ICnfgTask[] tasks, CnfgConsoleClient client)
	{
		return new CnfgActionEngine().run(new CnfgAction() { public ICnfgTask[] getTasks() { return tasks; } }, client);
	}

	@Test
	public void cryptoAndLoggingDatabaseTestsPass() throws Exception
	{
		DataManager dm = DataManager.getInstance();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		CnfgConsoleClient client = new CnfgConsoleClient(new OutputStreamWriter(out, "UTF-8"));
		assertTrue(out.toString("UTF-8"), run(dm.getSaveTasks(), client));

		final List<TaskCollectorException> errors = new ArrayList<TaskCollectorException>();
		List<ICnfgTask> tasks = new ArrayList<ICnfgTask>();
		Map<String, ICnfgTest> providers = TestTaskManager.getTestTasks(new DataManager.ITaskCollector()
		{
			public void startTaskCollecting() { }
			public void endTaskCollecting() { }
			public void error(TaskCollectorException e) { errors.add(e); }
		}, dm.getRootFolder(), tasks, false, true, false, client.getFeedback());
		assertTrue(errors.isEmpty());
		assertEquals(2, providers.size());
		// trust root and CSK request, connection and table verification
		assertEquals(4, tasks.size());
		assertTrue(tasks.get(0) instanceof IPFDbConnTask);
		assertTrue(tasks.get(1) instanceof IPFVerifyDbTask);

		out.reset();
		boolean bPassed = run(CnfgTask.createTaskArray(tasks), client);
		TestTaskManager.terminateTestProviders(providers, client.getFeedback());
		String sResponse = out.toString("UTF-8");
		assertTrue(sResponse, bPassed);
		assertEquals(sResponse, 0, client.getNumberOfFailedTasks());
		assertFalse(sResponse, sResponse.contains("ERROR, "));
	}
}
