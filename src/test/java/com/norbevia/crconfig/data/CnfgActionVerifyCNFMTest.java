package com.norbevia.crconfig.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.norbevia.crconfig.CnfgConsoleClient;
import com.norbevia.crconfig.CnfgResource;
import com.norbevia.crconfig.ICnfgTask;

import java.io.ByteArrayOutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.ResourceBundle;

import org.junit.Test;

/**
 * Actions > Verify conformance: the last page of the verifyConfWizard wizard runs its verifycnfm actions with the
 * page's check boxes; the operating system is checked by the conformance library (its stand-in) and the Java in use
 * is reported.
 */
public class CnfgActionVerifyCNFMTest
{
	@Test
	public void operatingSystemAndJavaAreVerified() throws Exception
	{
		// The bundle must be set first; the response text checked below comes from it.
		CnfgResource.setResourceBundle(ResourceBundle.getBundle("cogconfig"));
		DataManager dm = DataManager.getInstance();
		dm.checkConfigurationFiles();
		dm.getConfig();
		// The wizard content is chosen before its page can be looked up.
		dm.setWizardContent("verifyConfWizard");
		WizardPageData page = dm.findWizardPage("", "", "verifylist");

		// the wizard's check boxes as they come: the operating system and Java checked, the rest not
		ArrayList params = page.getConfigParamList();
		final ArrayList<ICnfgTask> tasks = new ArrayList<ICnfgTask>();
		ArrayList targets = page.getActionTargetList();
		for (int i = 0; i < targets.size(); i++)
		{
			ArrayList actions = new ArrayList();
			((WizardActionTarget) targets.get(i)).findActionTargets(actions, new ArrayList());
			// Each action target of the page yields exactly one action, a verifycnfm action.
			assertEquals(1, actions.size());
			assertTrue(actions.get(0) instanceof CnfgActionVerifyCNFM);
			// Every action gets the same check-box list; the feedback is null.
			ICnfgTask[] actionTasks = ((CnfgActionOld) actions.get(0)).getTasks(params, null);
			for (int j = 0; j < actionTasks.length; j++)
				tasks.add(actionTasks[j]);
		}
		// One task for each checked box: the operating system and Java.
		assertEquals(2, tasks.size());

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		CnfgConsoleClient client = new CnfgConsoleClient(new OutputStreamWriter(out, "UTF-8"));
		// Run through the action engine, so its console client writes the response into out.
		boolean bVerified = new CnfgActionEngine().run(new CnfgAction()
		{
			public ICnfgTask[] getTasks() { return CnfgTask.createTaskArray(tasks); }
		}, client);
		String sResponse = out.toString("UTF-8");
		assertTrue(sResponse, bVerified);
		assertTrue(sResponse, sResponse.contains("Operating system: " + System.getProperty("os.name")));
		assertTrue(sResponse, sResponse.contains(" is supported."));
		assertTrue(sResponse, sResponse.contains(System.getProperty("java.home")));
	}
}
