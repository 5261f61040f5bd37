/*
 * Checks that the dispatcher's genwar action produces a WAR, and an EAR wrapping it, through
 * runGenWar. runGenWar builds the action element the wizard would declare, loads it into
 * CnfgActionGenWar, passes disp_-prefixed parameters for file type, location and context root, and
 * runs the single task it returns. It fails the test on any reported error and returns true only
 * when the task succeeded and the output file exists. The WAR must hold WEB-INF/web.xml; the EAR
 * must hold p2pd.war and an application.xml whose context root is p2pd.
 */
package com.norbevia.crconfig.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.norbevia.crconfig.ICnfgFeedback;
import com.norbevia.crconfig.ICnfgTask;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.zip.ZipFile;

import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Actions > Generate application files: the dispatcher's genwar action runs the install tree's war/p2pd/build.xml
 * with Ant and writes the dispatcher's WAR, or an EAR holding it.
 */
public class CnfgActionGenWarTest
{
	/**
	 * A fresh folder for each test, removed afterwards, so the WAR and EAR outputs never clash
	 * with earlier runs.
	 */
	@Rule
	public TemporaryFolder m_tmp = new TemporaryFolder();

	@Test
	public void warAndEarComeOut() throws Exception
	{
		// Maven's test runner sets a "basedir" system property, which Ant would take over the build file's own
		System.clearProperty("basedir");
		File war = new File(m_tmp.getRoot(), "p2pd.war");
		assertTrue(runGenWar("2_war", war));
		ZipFile zip = new ZipFile(war);
		assertNotNull(zip.getEntry("WEB-INF/web.xml"));
		zip.close();

		// Written beside the WAR in the same temporary root; "1_ear" selects the EAR output, while
		// "2_war" above selects the bare WAR.
		File ear = new File(m_tmp.getRoot(), "norbevia.ear");
		assertTrue(runGenWar("1_ear", ear));
		zip = new ZipFile(ear);
		assertNotNull(zip.getEntry("p2pd.war"));
		String appXml = new String(readAll(zip, "META-INF/application.xml"), "UTF-8");
		assertTrue(appXml, appXml.indexOf("<context-root>p2pd</context-root>") != -1);
		zip.close();
	}

	/**
	 * Loads the dispatcher's genwar action as the wizard document declares it and runs its tasks with the values of
	 * the wizard's page.
	 */
	private static boolean runGenWar(String fileType, File location) throws Exception
	{
		Element action = DocumentHelper.createElement("action");
		action.addAttribute("type", "cnfg");
		action.addAttribute("name", "genwar");
		// The single argument "disp" matches the prefix of the parameter names passed below.
		action.addElement("arguments").addElement("argument").addAttribute("value", "disp");
		CnfgActionGenWar genWar = new CnfgActionGenWar();
		// load must come before getTasks, since it is the only place the element, and with it the
		// argument, reaches the action.
		genWar.load(action);

		ArrayList params = new ArrayList();
		params.add(param("disp_filetype", fileType));
		params.add(param("disp_location", location.getAbsolutePath()));
		params.add(param("disp_contextroot", "p2pd"));
		// The application server type is "1_other" for both runs.
		params.add(param("appservertype", "1_other"));

		Feedback feedback = new Feedback();
		ICnfgTask[] tasks = genWar.getTasks(params, feedback);
		assertEquals(1, tasks.length);
		boolean bDone = tasks[0].run(null, feedback);
		// Checked before the result is returned, so a reported error fails the test with its text
		// even when the task returned true.
		assertEquals(feedback.m_errors.toString(), 0, feedback.m_errors.length());
		// Both conditions are needed: the task's own result and a regular file at the requested
		// location.
		return bDone && location.isFile();
	}

	private static Parameter param(String name, String value)
	{
		// Value-changed firing is switched off before setValue, and the parameter has no parent
		// (null), so it stands alone in the list.
		StringParameter p = new StringParameter(null, "string");
		p.setName(name);
		p.setFireValueChanged(false);
		p.setValue(value);
		return p;
	}

	/**
	 * Reads one entry fully in 4096-byte chunks; an entry that is absent gives null from getEntry.
	 */
	private static byte[] readAll(ZipFile zip, String entry) throws Exception
	{
		InputStream in = zip.getInputStream(zip.getEntry(entry));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int read;
		while ((read = in.read(buffer)) != -1)
			out.write(buffer, 0, read);
		in.close();
		return out.toByteArray();
	}

	/**
	 * Collects errors only; confirmations are always answered yes and prompts always answered "0".
	 */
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
