/*
 * Runs the service actions against the real ../configuration directory and
 * bin/cogbootstrapservice. Before the class every top-level entry of ../configuration is recorded;
 * afterwards entries that were not there are deleted and recorded files are rewritten. Each test
 * starts with the registration file removed and DataManager reloaded, and tearDown runs a stop
 * task. The tests cover start, check, restart and stop; deleting the service folder and undoing
 * it; and a save with port 9310 followed by a start that registers the name with the port.
 */
package com.norbevia.crconfig.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.norbevia.crconfig.ICnfgFeedback;
import com.norbevia.crconfig.ICnfgTask;
import com.norbevia.crconfig.data.service.BootstrapServiceFolder;
import com.norbevia.crconfig.data.service.CnfgServiceUtils;
import com.norbevia.crconfig.data.service.ServiceManager;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The service actions on the bootstrap service (Actions > Start with nothing to save, the Restart and Delete items of
 * its folder, the check-service action of the crypto section), run against the install tree's bin/cogbootstrapservice.
 * The service is stopped after each test, the files of ../configuration are put back after the class.
 */
public class CnfgServiceActionsTest
{
	/**
	 * Its content is the registered service name, such as "IBM Norbevia", or "IBM Norbevia:9310"
	 * once the dispatcher port is 9310.
	 */
	private static final File REG_FILE = new File("../configuration/cogconfig_reg.txt");

	private static Map<File, byte[]> s_saved = new HashMap<File, byte[]>();
	/**
	 * JUnit makes a new instance for each test method, so every test starts with an empty error
	 * buffer.
	 */
	private Feedback m_feedback = new Feedback();

	@BeforeClass
	public static void saveConfiguration() throws Exception
	{
		// Only the top level is listed; for a folder, only its presence is recorded.
		for (File f : new File("../configuration").listFiles())
			s_saved.put(f, f.isFile() ? Files.readAllBytes(f.toPath()) : null);
	}

	@AfterClass
	public static void restoreConfiguration() throws Exception
	{
		// Keys come from the same listFiles parent, so a path that is not in the map is an entry
		// created during the tests.
		for (File f : new File("../configuration").listFiles())
		{
			if (!s_saved.containsKey(f))
				delete(f);
		}
		for (Map.Entry<File, byte[]> e : s_saved.entrySet())
		{
			if (e.getValue() != null)
				Files.write(e.getKey().toPath(), e.getValue());
		}
	}

	@Before
	public void setUp() throws Exception
	{
		// Removed so each test starts unregistered and the file's content is written only by the
		// test's own actions.
		REG_FILE.delete();
		DataManager dm = DataManager.getInstance();
		dm.checkConfigurationFiles();
		dm.getConfig();
	}

	@After
	public void tearDown() throws Exception
	{
		List<ICnfgTask> tasks = new ArrayList<ICnfgTask>();
		// The stop task's result is ignored, so teardown does not fail when a test already stopped
		// the service or never started it.
		CnfgServiceUtils.createStopTask(tasks, null);
		tasks.get(0).run(null, m_feedback);
	}

	@Test
	public void startWithoutSaveThenRestartAndCheckService() throws Exception
	{
		// Actions > Start when the configuration is saved: the service of the saved configuration is registered
		// and started
		List<ICnfgTask> tasks = new ArrayList<ICnfgTask>();
		CnfgServiceUtils.createStartUpgradeTask(tasks);
		runAll(tasks.toArray(new ICnfgTask[0]));
		assertTrue(ServiceManager.checkServiceStatus(null));
		assertEquals("IBM Norbevia", new String(Files.readAllBytes(REG_FILE.toPath()), "UTF-8"));
		// Kept to compare after the restart.
		String sPid = pid();

		// the check-service action fails while the service runs, and names it
		CnfgActionOld check = DataManager.getInstance().getBuiltinAction("checkservice", action("checkservice"));
		// The first task of the check fails while the service runs, and the error it reports must
		// name the registered service.
		assertFalse(check.getTasks(null, m_feedback)[0].run(null, m_feedback));
		assertTrue(m_feedback.m_errors.toString(), m_feedback.m_errors.indexOf("IBM Norbevia") != -1);

		// the Restart item of the service folder: a new service process
		BootstrapServiceFolder cbs = (BootstrapServiceFolder)DataManager.getInstance().getCBS();
		// Cleared so the errors shown by runAll below come only from the restart.
		m_feedback.m_errors.setLength(0);
		runAll(cbs.findAction("service_restart").getTasks(null, m_feedback));
		assertTrue(ServiceManager.checkServiceStatus(null));
		// A different pid shows the restart replaced the process rather than leaving the old one
		// running.
		assertFalse(sPid.equals(pid()));

		// stopped, the check passes
		tasks.clear();
		CnfgServiceUtils.createStopTask(tasks, null);
		runAll(tasks.toArray(new ICnfgTask[0]));
		assertTrue(check.getTasks(null, m_feedback)[0].run(null, m_feedback));
	}

	@Test
	public void deleteCBSRemovesAndUnregistersItAndUndoPutsTheFolderBack() throws Exception
	{
		DataManager dm = DataManager.getInstance();
		BootstrapServiceFolder cbs = (BootstrapServiceFolder)dm.getCBS();
		// Naming, then installing, registers the service, which is what writes the registration
		// file asserted next.
		ServiceManager.setRegServiceName("IBM Norbevia", cbs);
		ServiceManager.install(true, cbs);
		assertTrue(REG_FILE.exists());

		CnfgActionOld delete = cbs.findAction("deletecrn");
		ICnfgTask[] tasks = delete.getTasks(null, m_feedback);
		// The delete yields two tasks, and both must succeed.
		assertEquals(2, tasks.length);
		runAll(tasks);
		assertNull(dm.getCBS());
		assertFalse(REG_FILE.exists());
		// After the delete, the folder, the registration file and the registered name are all
		// gone.
		assertNull(ServiceManager.getCBSRegName());

		ArrayList errors = new ArrayList();
		// undo reports failures into the list, so an empty list means it succeeded.
		delete.undo(errors);
		assertTrue(errors.toString(), errors.isEmpty());
		assertNotNull(dm.getCBS());
	}

	@Test
	public void startAfterSaveWithAnotherPortRegistersTheSavedServiceName() throws Exception
	{
		// File > Save with another dispatcher port, then Actions > Start with nothing to save
		DataManager dm = DataManager.getInstance();
		Parameter dispatcher = dm.findParm("internalDispatcher");
		Object oldValue = dispatcher.getValue();
		// For example, port 9310 must then appear in the registered name asserted below.
		dispatcher.setValue("http://localhost:9310/p2pd/servlet/dispatch");
		try
		{
			runAll(dm.getSaveTasks());
			List<ICnfgTask> tasks = new ArrayList<ICnfgTask>();
			CnfgServiceUtils.createStartUpgradeTask(tasks);
			runAll(tasks.toArray(new ICnfgTask[0]));
			assertEquals("IBM Norbevia:9310", new String(Files.readAllBytes(REG_FILE.toPath()), "UTF-8"));
		}
		finally
		{
			// In finally, so the old port is saved back even when an assertion fails and later
			// tests see the original dispatcher.
			dispatcher.setValue(oldValue);
			runAll(dm.getSaveTasks());
		}
	}

	/**
	 * Stops at the first failing task; its label and the errors so far form the message.
	 */
	private void runAll(ICnfgTask[] tasks) throws Exception
	{
		for (int i = 0; i < tasks.length; i++)
			assertTrue(tasks[i].getLabel() + ": " + m_feedback.m_errors, tasks[i].run(null, m_feedback));
	}

	/**
	 * The element the built-in action lookup takes; only type and name are set.
	 */
	private static Element action(String sName)
	{
		return DocumentHelper.createElement("action").addAttribute("type", "cnfg").addAttribute("name", sName);
	}

	/**
	 * The service class names the pid file in the working directory; for example, class "Blocked"
	 * gives cogbootstrapservice_Blocked.pid.
	 */
	private static String pid() throws Exception
	{
		String sClass = ((BootstrapServiceFolder)DataManager.getInstance().getCBS()).getServiceClass();
		return new String(Files.readAllBytes(new File("cogbootstrapservice_" + sClass + ".pid").toPath()), "UTF-8").trim();
	}

	/**
	 * Children go first because File.delete does not remove a directory that still has entries.
	 */
	private static void delete(File f)
	{
		if (f.isDirectory())
		{
			for (File child : f.listFiles())
				delete(child);
		}
		f.delete();
	}

	private static class Feedback implements ICnfgFeedback
	{
		StringBuffer m_errors = new StringBuffer();

		public void showError(String message) { m_errors.append(message).append('\n'); }
		public void showInformational(String message) { }
		public void showWarning(String message) { }
		public void invalidateParameter(String errorMessage) { }
		public boolean promptForConfirmation(String question) { return true; }
		public String prompt(String question) { return "0"; }
	}
}
