/*
 * Checks the install-EAR action against a WebSphere install built by WebSphereStandIn in a
 * temporary folder. Before each test the install and an EAR are written there. The test creates
 * profile AppSrv01, checks the output for WebSphereAdmin's success marker, then runs the three
 * tasks in order, each of which must succeed. A second, fresh task set with the feedback answering
 * "1" must stop at its first task after prompting.
 */
package com.norbevia.crconfig.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.norbevia.crconfig.ICnfgFeedback;
import com.norbevia.crconfig.ICnfgTask;
import com.norbevia.crconfig.websphere.WebSphereAdmin;
import com.norbevia.crconfig.websphere.WebSphereStandIn;

import java.io.File;
import java.math.BigInteger;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Installing the application in WebSphere (the WAS wizard's install action): a profile is created with
 * manageprofiles, then the install-EAR tasks check, install and set up the server through wsadmin (the WebSphere
 * stand-in of the test resources).
 */
public class CnfgActionInstallEARTest
{
	/**
	 * A new folder per test holds the install and the EAR, so each test starts with no profile.
	 */
	@Rule
	public TemporaryFolder m_tmp = new TemporaryFolder();

	/**
	 * Install path returned by WebSphereStandIn.install and passed on as WAS_path.
	 */
	private String m_sWASPath;
	/**
	 * Passed as disp_location, the file the tasks install.
	 */
	private File m_ear;

	@Before
	public void setUp() throws Exception
	{
		m_sWASPath = WebSphereStandIn.install(m_tmp.getRoot());
		m_ear = WebSphereStandIn.writeEAR(m_tmp.getRoot());
	}

	@Test
	public void installsIntoANewProfileAndRefusesASecondInstall() throws Exception
	{
		String sOutput = WebSphereStandIn.createProfile(m_sWASPath, "AppSrv01");
		// The output text serves as the failure message.
		assertTrue(sOutput, sOutput.indexOf(WebSphereAdmin.INSTCONFSUCCESS) != -1);

		Feedback feedback = new Feedback();
		ICnfgTask[] tasks = new CnfgActionInstallEAR().getTasks(params(), feedback);
		assertEquals(3, tasks.length);
		// Order matters: the tasks run as returned, and each failure shows the errors gathered so
		// far.
		for (int i = 0; i < tasks.length; i++)
			assertTrue(feedback.m_errors.toString(), tasks[i].run(null, feedback));

		// the check task finds it installed, and the answer "no" to reinstalling stops it
		feedback.m_sAnswer = "1";
		// A new action instance with the same parameters, so the check runs against the profile
		// that now holds the application.
		tasks = new CnfgActionInstallEAR().getTasks(params(), feedback);
		assertFalse(tasks[0].run(null, feedback));
		// Confirms the refusal came through prompt, which records each question it is asked.
		assertTrue(feedback.m_prompts.length() > 0);
	}

	/**
	 * Built fresh per call; the heap size goes in as a BigInteger because it is an
	 * IntegerParameter, unlike the four string parameters.
	 */
	private ArrayList params()
	{
		ArrayList params = new ArrayList();
		params.add(param(new StringParameter(null, "string"), "disp_location", m_ear.getAbsolutePath()));
		params.add(param(new StringParameter(null, "string"), "WAS_path", m_sWASPath));
		params.add(param(new StringParameter(null, "string"), "WAS_serverProfile", "AppSrv01"));
		params.add(param(new StringParameter(null, "string"), "WAS_serverInstance", "server1"));
		params.add(param(new IntegerParameter(null, "int", null, null), "was_JVMHeapMaxMemory", new BigInteger("768")));
		return params;
	}

	/**
	 * Sets name and value with value-changed firing off; used for both parameter kinds.
	 */
	private static Parameter param(Parameter p, String name, Object value)
	{
		p.setName(name);
		p.setFireValueChanged(false);
		p.setValue(value);
		return p;
	}

	private static class Feedback implements ICnfgFeedback
	{
		StringBuffer m_errors = new StringBuffer();
		StringBuffer m_prompts = new StringBuffer();
		/**
		 * Returned by prompt; "0" until the test switches it to "1".
		 */
		String m_sAnswer = "0";

		public void showError(String message) { m_errors.append(message).append('\n'); }
		public void showInformational(String message) { }
		public void showWarning(String message) { }
		public void invalidateParameter(String errorMessage) { }
		public boolean promptForConfirmation(String question) { return true; }
		/**
		 * Records the question before answering, so the test can tell whether any prompt happened.
		 */
		public String prompt(String question) { m_prompts.append(question); return m_sAnswer; }
	}
}
