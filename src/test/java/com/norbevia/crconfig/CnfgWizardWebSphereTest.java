/*
 * Walks the WebSphere wizards against a WebSphereStandIn install. Before the class, it snapshots
 * every entry of ../configuration, builds the install with profile AppSrv01 and an EAR, and starts
 * the tool. On the event thread it then swaps the bootstrap service folder for a WebSphere
 * instance whose WAS_path points at that install. Before each test, the application is installed
 * by running WebSphereAdmin's command through ExternalProcess, so both tests start with it
 * deployed. The helpers poll Window.getWindows for wizard titles and buttons matched by resource
 * text. After the class, new entries are deleted and the saved files are rewritten.
 */
package com.norbevia.crconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.norbevia.crconfig.data.DataManager;
import com.norbevia.crconfig.data.ExternalProcess;
import com.norbevia.crconfig.data.Folder;
import com.norbevia.crconfig.websphere.WebSphereAdmin;
import com.norbevia.crconfig.websphere.WebSphereStandIn;

import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The WebSphere wizards of the bootstrap service folder, walked in the tool's window as a user does, against the
 * WebSphere stand-in (a profile AppSrv01 with the application installed): Configure WebSphere discovers the ports and
 * context root, refuses dispatcher URIs that do not use them and saves; Uninstall removes the application. The files
 * of ../configuration are put back afterwards. Needs a display (xvfb-run).
 */
public class CnfgWizardWebSphereTest
{
	/**
	 * Uses port 9080 and context root /ibmnorbevia, the values the first wizard page reports, so
	 * the wizard accepts this dispatcher URI.
	 */
	private static final String URI = "http://localhost:9080/ibmnorbevia/servlet/dispatch";

	@ClassRule
	public static TemporaryFolder s_tmp = new TemporaryFolder();

	/**
	 * Maps each top-level entry of ../configuration to its bytes, or to null for a directory. A
	 * null still marks the entry as pre-existing, so the restore does not delete it, but its
	 * contents are not rewritten.
	 */
	private static Map<File, byte[]> s_saved = new HashMap<File, byte[]>();
	private static String s_sWASPath;
	private static File s_ear;

	@BeforeClass
	public static void setUp() throws Exception
	{
		// The snapshot is taken before the tool starts, because the tool writes into this folder.
		for (File f : new File("../configuration").listFiles())
			s_saved.put(f, f.isFile() ? Files.readAllBytes(f.toPath()) : null);
		s_sWASPath = WebSphereStandIn.install(s_tmp.getRoot());
		WebSphereStandIn.createProfile(s_sWASPath, "AppSrv01");
		s_ear = WebSphereStandIn.writeEAR(s_tmp.getRoot());
		CRConfigWindowTest.startTool();

		// the application server of the bootstrap service becomes a WebSphere server (Edit > New) at the stand-in
		SwingUtilities.invokeAndWait(new Runnable()
		{
			public void run()
			{
				// This runs through invokeAndWait, so setUp continues only after the model edits
				// are done on the event thread.
				DataManager dm = DataManager.getInstance();
				Folder section = dm.getCBS().getParent();
				// The current bootstrap service folder is removed before a WebSphere instance of
				// the bootstrapService template takes its place.
				section.remove(dm.getCBS());
				section.addInstanceFolder(section.findTParm("bootstrapService"), "WebSphere", "IBM Norbevia", "IBM Norbevia");
				dm.findParm("WAS_path").setValue(s_sWASPath);
				dm.newConfig();
			}
		});
	}

	@AfterClass
	public static void restoreConfiguration() throws Exception
	{
		for (File f : new File("../configuration").listFiles())
		{
			// Entries that were not in the snapshot are deleted recursively; saved directories are
			// left as they are now.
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
	public void installApplication() throws Exception
	{
		// Runs before each test; the command's output is ignored here.
		run(new WebSphereAdmin(s_sWASPath).install("AppSrv01", "server1", "IBM Norbevia", s_ear.getAbsolutePath(), "p2pd.war", true));
	}

	@Test
	public void configureWebSphereChecksTheDispatcherAgainstTheServerAndSaves() throws Exception
	{
		openWizard("configurewaswizard");

		// the first page shows what the profile and the installed application say
		Window w = waitForPage("configurewaswizard.wasPorts.label");
		// Lists the text of every CnfgField in component order: HTTP port, HTTPS port, then
		// context root.
		assertEquals("[9080, 9443, /ibmnorbevia]", texts(w).toString());
		click(w, "Label.ButtonNext");

		// the dispatcher URIs of the default configuration are refused, with the port and context root to use
		w = waitForPage("configurewaswizard.EnvConfig.label");
		click(w, "Label.ButtonNext");
		// The warning is recognised by its OK button. Its wording is gathered from both fields and
		// labels, because either may carry the port and context root.
		JDialog warning = waitForDialog("Label.ButtonOK.NoAccelerator");
		String sWarning = texts(warning).toString() + labels(warning);
		assertTrue(sWarning, sWarning.indexOf("9080") != -1 && sWarning.indexOf("/ibmnorbevia") != -1);
		click(warning, "Label.ButtonOK.NoAccelerator");

		// with URIs on the server's port and context root the wizard saves the configuration
		setTexts(w, URI);
		click(w, "Label.ButtonNext");
		finish(waitForPage("configurewaswizard.action.save.label"));
		String sSaved = new String(Files.readAllBytes(new File("../configuration/cogstartup.xml").toPath()), "UTF-8");
		assertTrue(sSaved.indexOf(URI) != -1);
		// The context root is matched with the > and < around it, so it must be the whole text of
		// an element.
		assertTrue(sSaved.indexOf(">/ibmnorbevia<") != -1);
	}

	@Test
	public void uninstallRemovesTheApplication() throws Exception
	{
		openWizard("uninstallnorbeviaappwizard");
		// The uninstall wizard goes through pages titled by the install wizard's keys.
		click(waitForPage("installnorbeviaappwizard.configSvrLocation.label"), "Label.ButtonNext");
		click(waitForPage("installnorbeviaappwizard.configSvrProfile.label"), "Label.ButtonNext");

		// the user confirms
		click(waitForDialog("Label.ButtonYes"), "Label.ButtonYes");
		finish(waitForPage("uninstallnorbeviaappwizard.action.uninstall.label"));
		String sDeployment = run(new WebSphereAdmin(s_sWASPath).isAppInstalled("AppSrv01", "IBM Norbevia"));
		// The output of isAppInstalled comes back through getErrorMsg; blank after trimming means
		// no deployment is reported.
		assertEquals("", sDeployment.trim());
	}

	private static String run(String[] pArgs) throws Exception
	{
		ExternalProcess p = new ExternalProcess(pArgs[0], pArgs, new Integer(100), new Integer(600));
		p.executeExternalProcess();
		// Returns the process's error output, which the callers use as the command's result.
		return p.getErrorMsg();
	}

	private static void openWizard(final String sName)
	{
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				CnfgWizard.getInstance().action_Wizard(sName);
			}
		});
	}

	/* waits for the last page's tasks to end and closes the wizard */
	private static void finish(Window w) throws Exception
	{
		AbstractButton finish = button(w, "Label.ButtonFinish");
		long end = System.currentTimeMillis() + 60000;
		// Polls Finish for up to 60 s every 200 ms; once the deadline passes, the button is
		// clicked anyway.
		while (!finish.isEnabled() && System.currentTimeMillis() < end)
			Thread.sleep(200);
		click(w, "Label.ButtonFinish");
		Thread.sleep(500);
	}

	private static Window waitForPage(String sLabelKey) throws Exception
	{
		String sTitle = CnfgUIDocResource.getMessage(sLabelKey, "config_wizard");
		long end = System.currentTimeMillis() + 60000;
		while (System.currentTimeMillis() < end)
		{
			for (Window w : Window.getWindows())
			{
				// The title is compared exactly with the resource text, so a page is found only
				// while its dialog is showing.
				if (w instanceof CnfgWizardDialog && w.isShowing() && sTitle.equals(((CnfgWizardDialog)w).getTitle()))
					return w;
			}
			Thread.sleep(100);
		}
		throw new AssertionError("no wizard page '" + sTitle + "'");
	}

	/* a message dialog with this button */
	private static JDialog waitForDialog(String sButtonKey) throws Exception
	{
		long end = System.currentTimeMillis() + 60000;
		while (System.currentTimeMillis() < end)
		{
			for (Window w : Window.getWindows())
			{
				// Only showing DialogMessage windows with at least one button are tried. button
				// throws AssertionError when the wanted button is absent, and that moves the
				// search to the next window.
				if (w instanceof DialogMessage && w.isShowing() && find((Container)w, AbstractButton.class).size() > 0)
				{
					try
					{
						button(w, sButtonKey);
						return (JDialog)w;
					}
					catch (AssertionError e)
					{
						// another dialog
					}
				}
			}
			Thread.sleep(100);
		}
		throw new AssertionError("no dialog with " + sButtonKey);
	}

	private static void click(Window w, String sButtonKey) throws Exception
	{
		final AbstractButton b = button(w, sButtonKey);
		// The click goes through invokeLater because it may open a modal dialog, which would keep
		// invokeAndWait from returning. The 300 ms sleep gives the click time to take effect.
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				b.doClick();
			}
		});
		Thread.sleep(300);
	}

	private static AbstractButton button(Window w, String sKey)
	{
		// '&' is removed from both texts before comparing, and only showing buttons count, so
		// buttons of hidden pages never match.
		String sText = CnfgResource.getMessage(sKey).replace("&", "");
		for (AbstractButton b : find((Container)w, AbstractButton.class))
		{
			if (b.isShowing() && b.getText() != null && b.getText().replace("&", "").equals(sText))
				return b;
		}
		throw new AssertionError("no button '" + sText + "'");
	}

	private static List<String> texts(Window w)
	{
		List<String> texts = new ArrayList<String>();
		for (CnfgField f : find((Container)w, CnfgField.class))
			texts.add(f.getText());
		return texts;
	}

	private static String labels(Window w)
	{
		StringBuffer sb = new StringBuffer();
		for (javax.swing.text.JTextComponent t : find((Container)w, javax.swing.text.JTextComponent.class))
			sb.append(t.getText()).append('\n');
		for (javax.swing.JLabel l : find((Container)w, javax.swing.JLabel.class))
			sb.append(l.getText()).append('\n');
		return sb.toString();
	}

	private static void setTexts(Window w, final String sText) throws Exception
	{
		// The fields are looked up on the caller's thread and their texts are set on the event
		// thread.
		final List<CnfgField> fields = find((Container)w, CnfgField.class);
		SwingUtilities.invokeAndWait(new Runnable()
		{
			public void run()
			{
				for (CnfgField f : fields)
					f.setText(sText);
			}
		});
	}

	private static <T> List<T> find(Container c, Class<T> type)
	{
		return WindowDriver.find(c, type, new ArrayList<T>());
	}

	private static void delete(File f)
	{
		// Children are deleted first, because File.delete fails on a non-empty directory.
		if (f.isDirectory())
		{
			for (File child : f.listFiles())
				delete(child);
		}
		f.delete();
	}
}
