package com.norbevia.crconfig;

import static com.norbevia.crconfig.WindowDriver.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipFile;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Actions > Build application files in the tool's window: the wizard is walked page by page, as a user does, to the
 * Norbevia application's WAR and the Servlet Gateway's EAR. Needs a display (xvfb-run).
 */
public class CnfgGenWarWizardPanelTest
{
	@Rule
	public TemporaryFolder m_tmp = new TemporaryFolder();

	@BeforeClass
	public static void startTool() throws Exception
	{
		// Maven's test runner sets a "basedir" system property, which Ant would take over the build file's own
		System.clearProperty("basedir");
		CRConfigWindowTest.startTool();
	}

	@Test
	public void wizardWalksToTheApplicationFiles() throws Exception
	{
		final File war = new File(m_tmp.getRoot(), "p2pd.war");
		final File ear = new File(m_tmp.getRoot(), "ServletGateway.ear");
		// Posted, not waited for, so the test thread stays free to poll for the page the action
		// opens.
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				CRConfigFrame.getInstance().action_GenWar();
			}
		});

		// welcome: the Norbevia application is chosen, Next is open; the user adds the Servlet Gateway
		final CnfgGenWarWizardPanel panel = waitForPage("genwarwizard.welcome.label");
		// Panel fields are read and clicked on the event thread; this Next does not open a modal
		// dialog, so waiting for it is fine.
		SwingUtilities.invokeAndWait(new Runnable()
		{
			public void run()
			{
				assertTrue(panel.m_dispFileCB.isSelected());
				assertTrue("Next is disabled on the first page", panel.m_buttonNext.isEnabled());
				panel.m_servletGatewayFileCB.doClick();
				panel.m_buttonNext.doClick();
			}
		});

		// the Norbevia application: a WAR file, written to the place the user names
		final CnfgGenWarWizardPanel dispPanel = waitForPage("genwarwizard.dispatcher.label");
		SwingUtilities.invokeAndWait(new Runnable()
		{
			public void run()
			{
				// The WAR choice is found by the button's localized text from the config_wizard
				// resource.
				button(dispPanel, CnfgUIDocResource.getMessage("genwarwizard.filetype.war", "config_wizard")).doClick();
				dispPanel.m_dispLocationPathEditor.setPathEditorValue(war.getAbsolutePath());
				dispPanel.m_buttonNext.doClick();
			}
		});

		// the Servlet Gateway: an EAR file; Next opens the (modal) task dialog of the last page
		final CnfgGenWarWizardPanel gatewayPanel = waitForPage("genwarwizard.gateway.label");
		// invokeLater, not invokeAndWait: this Next opens the modal task dialog, which would hold
		// the test thread until the dialog closed.
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				gatewayPanel.m_servletLocationPathEditor.setPathEditorValue(ear.getAbsolutePath());
				gatewayPanel.m_buttonNext.doClick();
			}
		});

		// the last page builds both and ends the wizard
		final Window tasks = waitForWindow(CnfgUIDocResource.getMessage("genwarwizard.build.label", "config_wizard"));
		final JButton finish = (JButton)button(tasks, CnfgResource.getMessage("Label.ButtonFinish"));
		// Finish is enabled once the build tasks end. The loop gives up after 120 s without
		// failing, and the file checks below then report it.
		long end = System.currentTimeMillis() + 120000;
		while (!finish.isEnabled() && System.currentTimeMillis() < end)
			Thread.sleep(200);
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				finish.doClick();
			}
		});
		// Gives the posted Finish click time to run before the files and windows are checked.
		Thread.sleep(500);

		ZipFile zip = new ZipFile(war);
		assertNotNull(zip.getEntry("WEB-INF/web.xml"));
		zip.close();
		assertTrue(ear.isFile());
		for (Window w : Window.getWindows())
			assertTrue("the wizard stays open", !(w instanceof CnfgWizardDialog && w.isShowing()));
	}

	/**
	 * @return the wizard's panel once it shows the page with this label
	 */
	private static CnfgGenWarWizardPanel waitForPage(String sLabelKey) throws Exception
	{
		Window w = waitForWindow(CnfgUIDocResource.getMessage(sLabelKey, "config_wizard"));
		// The page's window must hold exactly one wizard panel.
		List<CnfgGenWarWizardPanel> panels = find((Container)w, CnfgGenWarWizardPanel.class, new ArrayList<CnfgGenWarWizardPanel>());
		assertEquals(1, panels.size());
		return panels.get(0);
	}

	private static Window waitForWindow(String sTitle) throws Exception
	{
		// Polls every 100 ms for up to 60 s. Only a showing wizard dialog whose title equals the
		// localized label counts.
		long end = System.currentTimeMillis() + 60000;
		while (System.currentTimeMillis() < end)
		{
			for (Window w : Window.getWindows())
			{
				if (w instanceof CnfgWizardDialog && w.isShowing() && sTitle.equals(((CnfgWizardDialog)w).getTitle()))
					return w;
			}
			Thread.sleep(100);
		}
		throw new AssertionError("no wizard window '" + sTitle + "'");
	}

	private static AbstractButton button(Container c, String sText)
	{
		for (AbstractButton b : find(c, AbstractButton.class, new ArrayList<AbstractButton>()))
		{
			// Every '&' is removed from both texts before comparing, so a resource text with one
			// matches a button that shows it without.
			if (b.getText() != null && b.getText().replace("&", "").equals(sText.replace("&", "")))
				return b;
		}
		throw new AssertionError("no button '" + sText + "'");
	}
}
