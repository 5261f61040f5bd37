package com.norbevia.crconfig.test;

import com.norbevia.cclcfgapi.CCLConfigurationException;
import com.norbevia.cclcfgapi.CCLConfigurationFactory;
import com.norbevia.cclcfgapi.ICCLConfiguration;
import com.norbevia.crconfig.CnfgActionClient;
import com.norbevia.crconfig.CnfgLog;
import com.norbevia.crconfig.CnfgResource;
import com.norbevia.crconfig.ICnfgFeedback;
import com.norbevia.crconfig.ICnfgTask;
import com.norbevia.crconfig.ICnfgTaskPrompt;
import com.norbevia.crconfig.ICnfgTest;
import com.norbevia.crconfig.TaskCollectorException;
import com.norbevia.crconfig.data.AbstractData;
import com.norbevia.crconfig.data.CnfgActionTest;
import com.norbevia.crconfig.data.CnfgTask;
import com.norbevia.crconfig.data.DataManager;
import com.norbevia.crconfig.data.DataManagerException;
import com.norbevia.crconfig.data.Folder;
import com.norbevia.crconfig.data.Parameter;
import com.norbevia.crconfig.data.service.ServiceFolder;

import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.QName;

/**
 * Collects the tasks of the test providers (ICnfgTest) that the configuration data names in its
 * test actions (action type="cnfg" name="test" with a provider/javaclass) in scope of a tested node.
 * Each provider class is loaded once, initialized on the current (in memory) configuration and asked
 * once for its tasks, with the path of the tested node ("null" for the root), on which it filters.
 */
public class TestTaskManager
{
	/** Exit code of the console mode when the tests cannot be collected */
	public static final int ERR_TEST_COLLECTING = 9;

	private static boolean s_bTestPerformed = false;

	private TestTaskManager()
	{
	}

	/**
	 * Records whether the configuration has been tested since it was last saved.
	 */
	public static void setTestPerformed(boolean bTestPerformed)
	{
		s_bTestPerformed = bTestPerformed;
	}

	public static Map<String, ICnfgTest> getTestTasks(DataManager.ITaskCollector collector, Object target,
			List<ICnfgTask> tasks, boolean bServiceAction, boolean bNoSaveQueued, boolean bStartAction,
			ICnfgFeedback feedback)
	{
		return getTestTasks(collector, target, tasks, bServiceAction, bNoSaveQueued, bStartAction, feedback, true);
	}

	/**
	 * Adds the tasks of the test actions in scope of target to tasks.
	 * 
	 * @param collector		told of providers that cannot be loaded (when bReportErrors)
	 * @param target		the Folder or Parameter whose test actions are run; null runs none
	 * @param tasks			receives the tasks
	 * @param bServiceAction	the tests come before a service action
	 * @param bNoSaveQueued	no save of the configuration comes before the tests
	 * @param bStartAction	the services are started after the tests
	 * @param feedback		feedback of the providers while they are initialized
	 * @param bReportErrors	report load failures to the collector, rather than only to the log
	 * @return the initialized providers by class name, to be terminated after the run; null if no test applies
	 */
	public static Map<String, ICnfgTest> getTestTasks(DataManager.ITaskCollector collector, Object target,
			List<ICnfgTask> tasks, boolean bServiceAction, boolean bNoSaveQueued, boolean bStartAction,
			ICnfgFeedback feedback, boolean bReportErrors)
	{
		List<CnfgActionTest> actions = collectTestActions(target);
		if (actions.isEmpty())
			return null;

		DataManager dm = DataManager.getInstance();
		// The path of the tested node, as the providers filter on it: "null" for the root
		String sTargetPath = (target == dm.getRootFolder()) ? null : DataManager.buildPath((AbstractData)target);
		// Without a save before the tests, a test that needs the crypto keys of a saved configuration
		// cannot run while there are unsaved changes.
		boolean bCryptoSaved = !(bNoSaveQueued && dm.isDirty());

		// Keys are the trimmed class names. Insertion order keeps the providers in the order they
		// were initialized, which is the order terminateTestProviders walks them.
		Map<String, ICnfgTest> providers = new LinkedHashMap<String, ICnfgTest>();
		// Built only once a provider has loaded, then shared by all providers in this run.
		ICCLConfiguration config = null;

		for (CnfgActionTest action : actions)
		{
			String sClassName = action.getClassName();
			if (sClassName == null || sClassName.trim().length() == 0)
				continue;
			sClassName = sClassName.trim();
			// one provider instance per class, asked once for the tasks of the tested node
			if (providers.containsKey(sClassName))
				continue;

			// With unsaved changes and no save queued, a root target skips every action that needs
			// saved crypto keys. Any other target skips only those whose path rule matches.
			if (!bCryptoSaved && action.isSavedCryptoRequired()
					&& (sTargetPath == null || action.matchSavedCryptoRequiredBy(sTargetPath)))
			{
				if (CnfgLog.isDebugEnabled())
					CnfgLog.debug("TestTaskManager::getTestTasks() - " + sClassName + " needs a saved configuration, test skipped.");
				continue;
			}

			ICnfgTest provider;
			try
			{
				// A failure to build the configuration is handled like a load failure. Config
				// stays null, so the next provider tries again.
				provider = loadProvider(action, sClassName);
				if (config == null)
					config = createCurrentConfiguration();
			}
			catch (Exception e)
			{
				CnfgLog.error(e);
				if (bReportErrors && collector != null)
					collector.error(new TaskCollectorException(e.getMessage(), e, ERR_TEST_COLLECTING));
				continue;
			}
			// A provider that fails to initialize is never put in the map, so it is never
			// terminated.
			if (!provider.initialize(config, feedback))
			{
				if (CnfgLog.isDebugEnabled())
					CnfgLog.debug("TestTaskManager::getTestTasks() - " + sClassName + " was not initialized.");
				continue;
			}
			// Stored before getTasks, so a provider that returns no tasks is still terminated
			// after the run.
			providers.put(sClassName, provider);

			// String.valueOf turns the root's null path into the text "null".
			ICnfgTask[] providerTasks = provider.getTasks(String.valueOf(sTargetPath), feedback);
			if (providerTasks != null)
			{
				for (int i = 0; i < providerTasks.length; i++)
				{
					// Null entries in the returned array are dropped.
					if (providerTasks[i] != null)
						tasks.add(providerTasks[i]);
				}
			}
		}

		// Also null when actions existed but no provider could be loaded or initialized.
		return providers.isEmpty() ? null : providers;
	}

	/**
	 * Terminates the providers returned by getTestTasks.
	 */
	public static void terminateTestProviders(Map<String, ICnfgTest> providers, ICnfgFeedback feedback)
	{
		if (providers == null)
			return;
		Iterator<ICnfgTest> it = providers.values().iterator();
		while (it.hasNext())
		{
			ICnfgTest provider = it.next();
			// Only RuntimeException is caught. A failing provider does not stop the others from
			// being terminated.
			try
			{
				provider.terminate(feedback);
			}
			catch (RuntimeException e)
			{
				CnfgLog.error(e);
			}
		}
	}

	/**
	 * @return true if the parameters named by the prerequisites of the action have the values given
	 * there, and the services named there are running or not as given
	 */
	public static boolean checkActionPrerequisites(CnfgActionTest action)
	{
		DataManager dm = DataManager.getInstance();

		Map<String, String> params = action.getPrerequisiteParams();
		if (params != null)
		{
			for (Map.Entry<String, String> entry : params.entrySet())
			{
				Parameter parm = dm.findParm(entry.getKey());
				if (parm == null)
					return false;
				Object value = parm.getValue();
				// The comparison is case-insensitive on the value's toString. A missing parameter
				// or a null value fails the prerequisite.
				if (value == null || !value.toString().equalsIgnoreCase(entry.getValue()))
					return false;
			}
		}

		Map<String, String> services = action.getPrerequisiteServices();
		if (services != null)
		{
			List<ServiceFolder> serviceFolders = dm.getServiceFolders(true);
			for (Map.Entry<String, String> entry : services.entrySet())
			{
				ServiceFolder service = null;
				for (ServiceFolder sf : serviceFolders)
				{
					// Exact, case-sensitive name match; the first folder with that name is used.
					if (entry.getKey().equals(sf.getName()))
					{
						service = sf;
						break;
					}
				}
				if (service == null)
					return false;
				// Any text other than "true" (in any case) requires the service to be stopped. For
				// example, "yes" means not running.
				if (service.isRunning() != Boolean.valueOf(entry.getValue()).booleanValue())
					return false;
			}
		}
		return true;
	}

	/**
	 * The test actions in scope of the target, references (refID) replaced by the actions they name,
	 * without the ones whose prerequisites are not met.
	 */
	private static List<CnfgActionTest> collectTestActions(Object target)
	{
		List<CnfgActionTest> found = new ArrayList<CnfgActionTest>();
		if (target instanceof Folder)
			found.addAll(((Folder)target).getTestActions());
		else if (target instanceof Parameter)
			found.addAll(((Parameter)target).getTestActions());

		List<CnfgActionTest> actions = new ArrayList<CnfgActionTest>();
		for (CnfgActionTest action : found)
		{
			// A reference is replaced by every root test action with that ID. Their own
			// prerequisites are checked, not those of the referencing action.
			if (action.getRefID() != null)
			{
				Folder root = DataManager.getInstance().getRootFolder();
				// Without a root folder the reference yields nothing.
				if (root == null)
					continue;
				for (CnfgActionTest referenced : root.getTestActions(action.getRefID()))
				{
					if (!actions.contains(referenced) && checkActionPrerequisites(referenced))
						actions.add(referenced);
				}
			}
			else if (!actions.contains(action) && checkActionPrerequisites(action))
			{
				actions.add(action);
			}
		}
		return actions;
	}

	private static ICnfgTest loadProvider(CnfgActionTest action, String sClassName) throws Exception
	{
		URL[] urls = action.getURLs();
		ClassLoader parent = TestTaskManager.class.getClassLoader();
		// Without URLs the class comes from this class's loader. Otherwise each action gets a new
		// URLClassLoader with that loader as parent.
		ClassLoader loader = (urls == null || urls.length == 0) ? parent : new URLClassLoader(urls, parent);
		Class<?> providerClass = Class.forName(sClassName, true, loader);
		// The provider class needs an accessible no-argument constructor.
		return (ICnfgTest)providerClass.newInstance();
	}

	/**
	 * The configuration as it is in memory, unsaved changes included, with the passwords in clear.
	 */
	private static ICCLConfiguration createCurrentConfiguration() throws DataManagerException, CCLConfigurationException
	{
		DataManager dm = DataManager.getInstance();
		Element root = DocumentHelper.createElement(new QName("parameters", dm.m_nsCfg));
		// The map's keys are namespace URIs and its values are prefixes.
		for (Map.Entry<String, String> ns : DataManager.nsToPrefixMap.entrySet())
			root.addNamespace(ns.getValue(), ns.getKey());
		root.addNamespace("xsi", "http://www.w3.org/2001/XMLSchema-instance");
		DocumentHelper.createDocument(root);

		// Passwords are decrypted only while serializing. The finally block switches decryption
		// back off even when serialize throws.
		dm.setDecryptCryptoPasswords(true);
		try
		{
			dm.getRootFolder().serialize(root, false, new ArrayList(), false, false);
		}
		finally
		{
			dm.setDecryptCryptoPasswords(false);
		}

		ICCLConfiguration config = CCLConfigurationFactory.createConfiguration(root);
		config.init();
		return config;
	}

	/**
	 * Pauses the action engine when a task before it has failed, so that the user can look at the
	 * results and continue or stop.
	 */
	public static class TestActionPauseTask extends CnfgTask
	{
		private CnfgActionClient m_client;
		private String m_sLabelKey;
		private String m_sDescKey;
		private String m_sPromptKey;

		public TestActionPauseTask(CnfgActionClient client)
		{
			this(client, "Message.checkActionResults.label", "Message.checkActionResults.label",
					"Message.checkActionResults.prompt");
		}

		public TestActionPauseTask(CnfgActionClient client, String labelKey, String descKey, String promptKey)
		{
			m_client = client;
			m_sLabelKey = labelKey;
			m_sDescKey = descKey;
			m_sPromptKey = promptKey;
		}

		public String getLabel()
		{
			return CnfgResource.getMessage(m_sLabelKey);
		}

		public String getDescription()
		{
			return CnfgResource.getMessage(m_sDescKey);
		}

		public ICnfgTaskPrompt[] getPrompts()
		{
			return null;
		}

		public boolean run(Object[] args, ICnfgFeedback feedback) throws Exception
		{
			// Pauses only when at least one earlier task failed. The task reports success either
			// way.
			if (m_client != null && m_client.getNumberOfFailedTasks() > 0)
			{
				feedback.showWarning(CnfgResource.getMessage(m_sPromptKey));
				m_client.setEnginePaused(true);
			}
			return true;
		}

		public void cancel(ICnfgFeedback feedback) throws Exception
		{
		}
	}
}
