package com.norbevia.crconfig;

import static com.norbevia.crconfig.WindowDriver.click;
import static com.norbevia.crconfig.WindowDriver.clickLater;
import static com.norbevia.crconfig.WindowDriver.menuItem;
import static com.norbevia.crconfig.WindowDriver.onEdt;
import static com.norbevia.crconfig.WindowDriver.waitForDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.norbevia.crconfig.data.DataManager;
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
 * File > Exit asks whether to save a changed configuration; Cancel keeps the window, No leaves
 * without saving, after the window's settings are kept. Needs a display (xvfb-run).
 */
public class CRConfigExitTest
{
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
		byte[] before = WindowDriver.read(new File("../configuration/cogstartup.xml"));
		String sAsk = CnfgResource.getMessage("Message.exit.dirty.notification");

		// Cancel: the tool goes on
		clickLater(menuItem(s_frame, CnfgResource.getMessage("Menu.file"), CnfgResource.getMessage("Menu.file.exit")));
		click(waitForDialog(sAsk), CnfgResource.getMessage("Label.ButtonCancel"));
		onEdt(new Runnable() { public void run() { } });
		assertTrue(s_frame.isShowing());
		assertTrue(DataManager.getInstance().isDirty());

		// No: it ends with 0 without saving (the end of the JVM is caught here)
		File prefs = new File("../configuration/cogconfig.prefs");
		prefs.delete();
		final int[] exitCode = { -1 };
		try
		{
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
			Assume.assumeNoException("this JVM cannot catch System.exit", e);
		}
		try
		{
			clickLater(menuItem(s_frame, CnfgResource.getMessage("Menu.file"), CnfgResource.getMessage("Menu.file.exit")));
			click(waitForDialog(sAsk), CnfgResource.getMessage("Label.ButtonNo"));
			long end = System.currentTimeMillis() + 60000;
			while (exitCode[0] == -1 && System.currentTimeMillis() < end)
			{
				// the services that are not running: the user does not start them
				for (Window w : Window.getWindows())
				{
					if (w instanceof JDialog && w.isShowing())
						click(w, CnfgResource.getMessage("Label.ButtonNo"));
				}
				Thread.sleep(100);
			}
		}
		finally
		{
			System.setSecurityManager(null);
		}

		assertEquals(0, exitCode[0]);
		assertFalse(s_frame.isDisplayable());
		assertTrue(Arrays.equals(before, WindowDriver.read(new File("../configuration/cogstartup.xml"))));
		// the window's settings are kept for the next start
		assertTrue(prefs.exists());
	}
}
