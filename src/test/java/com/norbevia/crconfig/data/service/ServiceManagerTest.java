/*
 * Checks starting and stopping the bootstrap service. DataManager loads the configuration once for
 * the class. The first test runs the start tasks, expects the service to be running, always runs a
 * stop task in finally, then expects it stopped and no errors from either step. The second test
 * puts a folder where the pid file would go and expects ServiceManager.start to throw with "cannot
 * write" in its message.
 */
package com.norbevia.crconfig.data.service;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.norbevia.crconfig.ICnfgFeedback;
import com.norbevia.crconfig.ICnfgTask;
import com.norbevia.crconfig.data.DataManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Start and stop of the bootstrap service (Actions > Start / Stop): the tasks of the CBS folder run the install
 * tree's bin/cogbootstrapservice through ServiceManager, which goes by its exit code.
 */
public class ServiceManagerTest
{
	/**
	 * Runs once for the class, so both tests share one loaded configuration.
	 */
	@BeforeClass
	public static void setUp() throws Exception
	{
		DataManager dm = DataManager.getInstance();
		dm.checkConfigurationFiles();
		dm.getConfig();
	}

	@Test
	public void startedServiceRunsUntilStopped() throws Exception
	{
		Feedback feedback = new Feedback();
		List<ICnfgTask> tasks = new ArrayList<ICnfgTask>();
		CnfgServiceUtils.createStartTask(tasks, true, null);
		try
		{
			for (int i = 0; i < tasks.size(); i++)
				assertTrue(feedback.m_errors.toString(), tasks.get(i).run(null, feedback));
			assertTrue(ServiceManager.checkServiceStatus(null));
		}
		finally
		{
			// In finally so the service is stopped even when a start task or the status check
			// fails.
			tasks.clear();
			CnfgServiceUtils.createStopTask(tasks, null);
			tasks.get(0).run(null, feedback);
		}
		assertFalse(ServiceManager.checkServiceStatus(null));
		// Checked after the stop, so errors from stopping fail the test too.
		assertTrue(feedback.m_errors.toString(), feedback.m_errors.length() == 0);
	}

	@Test
	public void failedStartReportsTheProgramsError() throws Exception
	{
		// the service cannot record its process: its pid file name is taken by a folder
		File pidFile = new File("cogbootstrapservice_Blocked.pid");
		// Must succeed, so a pid folder left by an earlier run fails the test here rather than
		// giving a misleading result.
		assertTrue(pidFile.mkdir());
		try
		{
			// The third argument names the pid file, which matches the folder made above.
			ServiceManager.start("IBM Norbevia", new Integer(100), "Blocked");
			fail("start succeeded");
		}
		catch (ServiceManagerException e)
		{
			assertTrue(e.getMessage(), e.getMessage().indexOf("cannot write") != -1);
		}
		finally
		{
			// Removes the folder, which is empty, whether or not start threw.
			pidFile.delete();
		}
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
