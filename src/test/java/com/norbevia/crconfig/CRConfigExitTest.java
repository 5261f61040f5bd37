package com.norbevia.crconfig;

import static com.norbevia.crconfig.WindowDriver.click;
import static com.norbevia.crconfig.WindowDriver.clickLater;
import static com.norbevia.crconfig.WindowDriver.menuItem;
import static com.norbevia.crconfig.WindowDriver.onEdt;
import static com.norbevia.crconfig.WindowDriver.runTasks;
import static com.norbevia.crconfig.WindowDriver.waitForDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.norbevia.crconfig.data.DataManager;
import com.norbevia.crconfig.data.Parameter;
import com.norbevia.crconfig.data.StringParameter;

import java.awt.Window;
import java.io.File;
import java.security.Permission;
import java.util.Arrays;

import javax.swing.JDialog;

import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * File > Exit asks whether to save a changed configuration; Cancel keeps the window, so does Yes when
 * the save fails, No leaves without saving, after the window's settings are kept. Needs a display (xvfb-run).
 */
public class CRConfigExitTest
{
	/**
	 * The one window all tests here share, started once for the class; each test leaves it showing
	 * or ends the tool.
	 */
	private static CRConfigFrame s_frame;

	@BeforeClass
	public static void startTool() throws Exception
	{
		s_frame = WindowDriver.start();
	}

	@AfterClass
	public static void restore() throws Exception
	{
		WindowDriver.restoreConfiguration();
	}

	@Test
	public void exitAsksToSaveTheChangedConfiguration() throws Exception
	{
		final StringParameter parm = WindowDriver.findChangeableParameter(DataManager.getInstance().getRootFolder());
		onEdt(new Runnable()
		{
			public void run()
			{
				assertTrue(parm.setValue("changed-before-exit"));
			}
		});
		// The startup file's bytes before any exit. They are compared after the failed saves and
		// after No, so neither may write the file.
		byte[] before = WindowDriver.read(new File("../configuration/cogstartup.xml"));
		String sAsk = CnfgResource.getMessage("Message.exit.dirty.notification");

		// Cancel: the tool goes on
		clickLater(menuItem(s_frame, CnfgResource.getMessage("Menu.file"), CnfgResource.getMessage("Menu.file.exit")));
		click(waitForDialog(sAsk), CnfgResource.getMessage("Label.ButtonCancel"));
		// An empty task on the event thread, so the checks below come after the Cancel click has
		// been handled.
		onEdt(new Runnable() { public void run() { } });
		assertTrue(s_frame.isShowing());
		assertTrue(DataManager.getInstance().isDirty());

		// No: it ends with 0 without saving (the end of the JVM is caught here)
		File prefs = new File("../configuration/cogconfig.prefs");
		// Deleted first so that its existence at the end shows the exit wrote it.
		prefs.delete();
		// An array so the anonymous manager can write the status; -1 means System.exit has not
		// been called yet.
		final int[] exitCode = { -1 };
		try
		{
			// The empty checkPermission allows everything else, so only exit is stopped. Throwing
			// from checkExit keeps the JVM that runs the tests alive.
			System.setSecurityManager(new SecurityManager()
			{
				public void checkPermission(Permission perm)
				{
				}

				public void checkExit(int status)
				{
					exitCode[0] = status;
					throw new SecurityException("exit " + status);
				}
			});
		}
		catch (UnsupportedOperationException e)
		{
			// JVMs that refuse to install a SecurityManager skip this test instead of failing it.
			Assume.assumeNoException("this JVM cannot catch System.exit", e);
		}
		try
		{
			// Yes, and the save fails: the tool goes on, whether the services are then started or not
			final Parameter threads = DataManager.getInstance().findParm("workerThreads");
			onEdt(new Runnable()
			{
				public void run()
				{
					threads.setValue("21");
				}
			});
			// Both answers to the services question are tried. In each round the window must stay,
			// with no exit and the configuration still changed.
			for (String sServices : new String[] { "Label.ButtonYes", "Label.ButtonNo" })
			{
				clickLater(menuItem(s_frame, CnfgResource.getMessage("Menu.file"), CnfgResource.getMessage("Menu.file.exit")));
				click(waitForDialog(sAsk), CnfgResource.getMessage("Label.ButtonYes"));
				answerUntilTheTasksRun(CnfgResource.getMessage(sServices), sAsk);
				runTasks();
				onEdt(new Runnable() { public void run() { } });
				// The answer's key is the message, so a failure names the round.
				assertEquals(sServices, -1, exitCode[0]);
				assertTrue(s_frame.isShowing());
				assertTrue(DataManager.getInstance().isDirty());
			}
			// Neither failed save touched the startup file.
			assertTrue(Arrays.equals(before, WindowDriver.read(new File("../configuration/cogstartup.xml"))));

			clickLater(menuItem(s_frame, CnfgResource.getMessage("Menu.file"), CnfgResource.getMessage("Menu.file.exit")));
			click(waitForDialog(sAsk), CnfgResource.getMessage("Label.ButtonNo"));
			// Poll for up to 60 s; the loop ends as soon as checkExit has recorded a status.
			long end = System.currentTimeMillis() + 60000;
			while (exitCode[0] == -1 && System.currentTimeMillis() < end)
			{
				// the services that are not running: the user does not start them
				for (Window w : Window.getWindows())
				{
					// Every showing dialog is answered No.
					if (w instanceof JDialog && w.isShowing())
						click(w, CnfgResource.getMessage("Label.ButtonNo"));
				}
				Thread.sleep(100);
			}
		}
		finally
		{
			// In finally, so a failed check cannot leave System.exit blocked for the tests that
			// run after this one.
			System.setSecurityManager(null);
		}

		assertEquals(0, exitCode[0]);
		// The window is disposed before the exit, not just hidden.
		assertFalse(s_frame.isDisplayable());
		assertTrue(Arrays.equals(before, WindowDriver.read(new File("../configuration/cogstartup.xml"))));
		// the window's settings are kept for the next start
		assertTrue(prefs.exists());
	}

	/**
	 * Gives the answer to the question whether to start the services, until the tasks run.
	 */
	private static void answerUntilTheTasksRun(String sAnswer, String sAsk) throws Exception
	{
		// Gives up silently after 60 s; the checks in the caller then fail.
		long end = System.currentTimeMillis() + 60000;
		while (System.currentTimeMillis() < end)
		{
			for (Window w : Window.getWindows())
			{
				// The task dialog means every question was answered.
				if (w instanceof CnfgTaskDialog && w.isShowing())
					return;
				// The exit question may still be showing while it closes; it must not get this
				// answer.
				if (w instanceof JDialog && w.isShowing() && !WindowDriver.texts(w).contains(sAsk))
					click(w, sAnswer);
			}
			Thread.sleep(100);
		}
	}
}
