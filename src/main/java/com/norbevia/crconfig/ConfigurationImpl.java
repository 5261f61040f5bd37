/*
 * Runs configuration work without a user interface. The constructor takes the config lock, then
 * loads the configuration through the DataManager singleton, upgrading it first when needed. It
 * turns each failure into a numeric code carried by ConfigurationException. save, export, test,
 * startServices and stopServices each build a task list, wrap it in an anonymous CnfgAction and
 * run it on a CnfgActionEngine, with a CnfgConsoleClient writing to a writer. The shared m_errCode
 * records the last failure, and saveJavaAndMachineInfo runs only while it is still 0. Helper
 * methods read and write parameters under the DataManager root folder, and setDBInstance builds a
 * database instance folder from "name=value" strings.
 */
package com.norbevia.crconfig;

import com.norbevia.crconfig.data.ArrayParameter;
import com.norbevia.crconfig.data.CnfgAction;
import com.norbevia.crconfig.data.CnfgActionEngine;
import com.norbevia.crconfig.data.CnfgActionOld;
import com.norbevia.crconfig.data.CnfgDataUtils;
import com.norbevia.crconfig.data.CnfgTask;
import com.norbevia.crconfig.data.ConfigFileNotFoundException;
import com.norbevia.crconfig.data.CredentialParameter;
import com.norbevia.crconfig.data.DataManager;
import com.norbevia.crconfig.data.DataManagerException;
import com.norbevia.crconfig.data.Folder;
import com.norbevia.crconfig.data.Option;
import com.norbevia.crconfig.data.Parameter;
import com.norbevia.crconfig.data.StartupFileException;
import com.norbevia.crconfig.data.TemplatedParameter;
import com.norbevia.crconfig.data.service.CnfgServiceUtils;
import com.norbevia.crconfig.data.service.ServiceFolder;
import com.norbevia.crconfig.data.service.ServiceManager;
import com.norbevia.crconfig.test.TestTaskManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ConfigurationImpl implements DataManager.ITaskCollector {

	/**
	 * Last recorded failure, 0 meaning none. Codes in this class: 1 load or upgrade failed, 2 an
	 * action run returned false, 3 startup or config file problem, 5 SecurityException, 6 any
	 * other exception, 7 lock not obtained, 8 Java check failed, 9 test run failed. error() can
	 * also set it from a collector.
	 */
	private int m_errCode = 0;

	// ParameterValue delimiter
	private static String PARAMVALUE_DELIMITER = "=";
	// property name of ParamValue(name="value")
	private static String PARAMNAME_CLASS = "class";
	private static String PARAMNAME_INSTANCENAME = "instanceName";
	private static String PARAMNAME_SERVER = "server";
	private static String PARAMNAME_USER = "user";
	private static String PARAMNAME_PASSWORD = "password";
	private static String PARAMNAME_NAME = "name";
	private static String PARAMNAME_SSLENABLED = "SSLencryptionEnabled";
	private static String PARAMNAME_SERVICENAME = "servicename";
	private static String PARAMNAME_SPECIFIER = "specifier";

	public ConfigurationImpl(boolean bSkipLockCheck)
			throws ConfigurationException {
		// Set lock
		boolean bGotIt = CnfgLock.getLock(bSkipLockCheck);
		// A lock failure does not throw: loading still goes on, and code 7 stays in m_errCode
		// until a later failure overwrites it. While it stays, the later saveJavaAndMachineInfo
		// calls are skipped.
		if (!bGotIt) {
			// fail to get the lock
			String dMessage = new String(CnfgResource
					.getMessage("Message.silent.getlock.failed.notification"));
			CnfgLog.error(dMessage);
			m_errCode = 7;
		}

		// Delete lockfile when program exits
		CnfgLock.deleteOnExit(bSkipLockCheck);

		// Read the configuration into memory
		DataManager dm = DataManager.getInstance();
		try {
			// exist config.xml has issues
			if (DataManager.getInstance().checkConfigurationFiles()) {
				if (CnfgLog.isDebugEnabled()) {
					String dMessage = new StringBuffer(CnfgResource
							.getMessage("Message.loadConfig.failed.notification"))
							.append("\n")
							.append(
									CnfgResource
											.getMessage("Message.loadConfig.failed.explanation"))
							.append("\n")
							.append(
									CnfgResource
											.getMessage("Message.defaultConfig.create.notification"))
							.toString();
					CnfgLog.debug(dMessage);
				}
			}

			boolean bIsUpgraded = false;
			// An upgrade failure is rethrown with the upgrade messages put before the cause's
			// text. The outer DataManagerException catch then maps it to code 1.
			if (dm.checkUpgrade()) {
				// Call upgrade
				try {
					bIsUpgraded = dm.upgradeConfigFile();
					if (bIsUpgraded && CnfgLog.isDebugEnabled()) {
						String sMessage = new StringBuffer(CnfgResource
								.getMessage("Message.upgradeConfig.notification"))
								.append("\n")
								.append(
										CnfgResource
												.getMessage("Message.upgradeConfig.success.notification"))
								.toString();
						CnfgLog.debug(sMessage);
					}
				} catch (DataManagerException e) {
					String sMessage = new StringBuffer(CnfgResource
							.getMessage("Message.upgradeConfig.notification"))
							.append("\n")
							.append(
									CnfgResource
											.getMessage("Message.upgradeConfig.failed.notification"))
							.append("\n").toString();
					DataManagerException upgradeException = new DataManagerException(
							sMessage + e.getMessage());
					throw upgradeException;
				}
			}
			// Runs after any upgrade, so the configuration read is the upgraded one.
			dm.getConfig();

			// The services list is merged only when upgradeConfigFile reported a real upgrade, not
			// merely when one was checked for.
			if (bIsUpgraded) {
				dm.mergeServicesList(dm.getAllServices());
			}

			if (CnfgLog.isDebugEnabled()) {
				String sMessage = new String(CnfgResource
						.getMessage("Message.silent.status.success"));
				CnfgLog.debug(sMessage);
			}

			// A non-null result is an error text. The ConfigurationException thrown here is not
			// one of the three types caught below, so it leaves the constructor with code 8
			// unchanged.
			String sError = CnfgUtils.checkJava();
			if (sError != null) {
				CnfgLog.error(sError);
				m_errCode = 8;
				throw new ConfigurationException(m_errCode, sError);
			}

		} catch (DataManagerException e) {
			CnfgLog.error(e);
			m_errCode = 1;
			throw new ConfigurationException(m_errCode, e);
		} catch (StartupFileException e) {
			CnfgLog.error(new String(CnfgResource
					.getMessage("Message.loadConfig.failed.notification")));
			CnfgLog.error(e);
			m_errCode = 3;
			throw new ConfigurationException(m_errCode, e);
		} catch (ConfigFileNotFoundException e) {
			CnfgLog.error(new String(CnfgResource
					.getMessage("Message.loadConfig.failed.notification")));
			CnfgLog.error(e);
			m_errCode = 3;
			throw new ConfigurationException(m_errCode, e);
		}
	}

	/**
	 * Save the configuration, collecting the action output in memory. On
	 * failure the collected output becomes the exception message.
	 * 
	 * @param defaultEncoding
	 *            true uses the Java default encoding to write the
	 *            configuration file
	 * @throws ConfigurationException
	 */
	public void save(boolean defaultEncoding) throws ConfigurationException {
		// The action output is gathered in memory so that, on failure, the new exception can carry
		// it as its message while keeping the original error code.
		ByteArrayOutputStream m_output = new ByteArrayOutputStream(512);
		OutputStreamWriter sw = new OutputStreamWriter(m_output);
		try {
			save(defaultEncoding, sw);
		} catch (ConfigurationException ce) {
			throw new ConfigurationException(ce.getErrorCode(), m_output
					.toString());
		} finally {
			try {
				sw.close();
			} catch (IOException e) {
				CnfgLog.error(e);
			}
		}
	}

	/**
	 * if bDefaultEncoding is true, use Java default encoding to write the file.
	 * OutputStreamWriter is closed by the caller
	 * 
	 * @param bDefaultEncoding
	 * @param sw
	 * @throws ConfigurationException
	 */
	public void save(boolean bDefaultEncoding, OutputStreamWriter sw)
			throws ConfigurationException {
		DataManager dm = DataManager.getInstance();

		try {
			CnfgConsoleClient actionClient = new CnfgConsoleClient(sw);

			// Stub out action engine
			CnfgActionEngine engine = new CnfgActionEngine();

			// Set on the shared DataManager before the save tasks are built and run.
			dm.useDefaultEncoding(bDefaultEncoding);

			// List of tasks
			ICnfgTask[] tasklist = getSaveTasks(this, actionClient);

			// The engine pulls the tasks through getTasks, so this adapter only hands back the
			// array built above.
			boolean success = engine.run(new CnfgAction() {
				public ICnfgTask[] getTasks() {
					return tasklist;
				}
			}, actionClient);

			if (!success) {
				CnfgLog.error("Unable to save configuraiton.");
				m_errCode = 2;
				throw new ConfigurationException(m_errCode,
						"Unable to save configuraiton.");
			}

			if (CnfgLog.isDebugEnabled()) {
				String dMessage = new String(CnfgResource
						.getMessage("Message.silent.end"));
				CnfgLog.debug(dMessage);
			}

			// Skipped when any earlier step, including a lock failure in the constructor or a call
			// to error(), left a nonzero code.
			if (m_errCode == 0) {
				CnfgUtils.saveJavaAndMachineInfo();
			}
		} catch (ConfigurationException e) {
			throw e;
		} catch (SecurityException e) {
			CnfgLog.error(e);
			m_errCode = 5;
			throw new ConfigurationException(m_errCode, e);
		} catch (Exception e) {
			CnfgLog.error(e);
			m_errCode = 6;
			throw new ConfigurationException(m_errCode, e);
		}
	}

	/**
	 * Runs the DataManager's export tasks for the given file path. On failure, the console output
	 * collected in memory becomes both the logged error and the exception message, with code 2.
	 */
	public void export(String exportFile) throws ConfigurationException {
		DataManager dm = DataManager.getInstance();

		try {
			ByteArrayOutputStream m_output = new ByteArrayOutputStream(512);
			OutputStreamWriter m_sw = new OutputStreamWriter(m_output);

			CnfgConsoleClient actionClient = new CnfgConsoleClient(m_sw);

			// Stub out action engine
			CnfgActionEngine engine = new CnfgActionEngine();

			File file = new File(exportFile);

			// List of tasks
			final ICnfgTask[] tasks = dm.getExportTasks(file);

			boolean success = engine.run(new CnfgAction() {
				public ICnfgTask[] getTasks() {
					return tasks;
				}
			}, actionClient);
			if (!success) {
				CnfgLog.error(m_output.toString());
				m_errCode = 2;
				throw new ConfigurationException(m_errCode, m_output.toString());
			}
			// The writer is closed only on the success path; a failed run leaves by throwing
			// first.
			m_sw.close();

			if (CnfgLog.isDebugEnabled()) {
				String dMessage = new String(CnfgResource
						.getMessage("Message.silent.end"));
				CnfgLog.debug(dMessage);
			}

			if (m_errCode == 0) {
				CnfgUtils.saveJavaAndMachineInfo();
			}
		} catch (ConfigurationException e) {
			throw e;
		} catch (SecurityException e) {
			CnfgLog.error(e);
			m_errCode = 5;
			throw new ConfigurationException(m_errCode, e);
		} catch (Exception e) {
			CnfgLog.error(e);
			m_errCode = 6;
			throw new ConfigurationException(m_errCode, e);
		}
	}

	/**
	 * Run the configuration test tasks
	 * 
	 * @throws ConfigurationException
	 */
	public void test() throws ConfigurationException {
		DataManager dm = DataManager.getInstance();

		try {
			ByteArrayOutputStream m_output = new ByteArrayOutputStream(512);
			OutputStreamWriter m_sw = new OutputStreamWriter(m_output);

			CnfgConsoleClient actionClient = new CnfgConsoleClient(m_sw);

			// Stub out action engine
			CnfgActionEngine engine = new CnfgActionEngine();

			final List<ICnfgTask> tasklist = new ArrayList<ICnfgTask>();
			// getTestTasks fills tasklist and returns the classes it initialized. The returned map
			// is used after the run to shut down the test providers.
			Map initializedClasses = TestTaskManager.getTestTasks(this,
					dm.getRootFolder(), tasklist, false, true, false,
					actionClient.getFeedback());

			boolean success = engine.run(new CnfgAction() {
				public ICnfgTask[] getTasks() {
					// The list is turned into an array on every getTasks call, so it reflects
					// tasklist as it stands when the engine asks.
					return CnfgTask.createTaskArray(tasklist);
				}

				public String getName() {
					return "test";
				}
			}, actionClient);

			// A failed test run uses its own code, 9, rather than the 2 used by the other actions.
			if (!success) {
				CnfgLog.error(m_output.toString());
				m_errCode = 9;
				throw new ConfigurationException(m_errCode, m_output.toString());
			}

			// Reached only after a successful run, because the failure branch above throws first.
			if (initializedClasses != null)
				TestTaskManager.terminateTestProviders(initializedClasses,
						actionClient.getFeedback());

			m_sw.close();

			if (CnfgLog.isDebugEnabled()) {
				String dMessage = new String(CnfgResource
						.getMessage("Message.silent.end"));
				CnfgLog.debug(dMessage);
			}

			if (m_errCode == 0) {
				CnfgUtils.saveJavaAndMachineInfo();
			}
		} catch (ConfigurationException e) {
			throw e;
		} catch (SecurityException e) {
			CnfgLog.error(e);
			m_errCode = 5;
			throw new ConfigurationException(m_errCode, e);
		} catch (Exception e) {
			CnfgLog.error(e);
			m_errCode = 6;
			throw new ConfigurationException(m_errCode, e);
		}
	}

	/**
	 * Convenience overload: the output goes to an in-memory buffer that is thrown away. A failure
	 * keeps the exception's own message and code.
	 */
	public void startServices() throws ConfigurationException {
		ByteArrayOutputStream m_output = new ByteArrayOutputStream(512);
		OutputStreamWriter sw = new OutputStreamWriter(m_output);
		try {
			startServices(sw);
		} catch (ConfigurationException e) {
			throw e;
		} finally {
			try {
				sw.close();
			} catch (IOException e) {
				CnfgLog.error(e);
			}
		}
	}

	/**
	 * OutputStreamWriter is closed by the caller
	 * 
	 * @param wg_sw
	 * @throws ConfigurationException
	 */
	public void startServices(OutputStreamWriter wg_sw)
			throws ConfigurationException {
		try {
			CnfgConsoleClient actionClient = new CnfgConsoleClient(wg_sw);

			// Stub out action engine
			CnfgActionEngine engine = new CnfgActionEngine();

			// The order of getStartTasks is kept: service-folder start tasks first, then the CBS
			// tasks.
			final List<ICnfgTask> tasklist = getStartTasks(this, actionClient);

			boolean success = engine.run(new CnfgAction() {
				public ICnfgTask[] getTasks() {
					return CnfgTask.createTaskArray(tasklist);
				}
			}, actionClient);

			if (!success) {
				CnfgLog.error("Unable to start BI services. Return false.");
				m_errCode = 2;
				throw new ConfigurationException(m_errCode,
						"Unable to start BI services.");
			}

			if (m_errCode == 0) {
				CnfgUtils.saveJavaAndMachineInfo();
			}
			// Logged only after the engine reports success.
			CnfgLog.info("Start BI services... ... Succeed.");
		} catch (ConfigurationException e) {
			throw e;
		} catch (SecurityException e) {
			CnfgLog.error(e);
			m_errCode = 5;
			throw new ConfigurationException(m_errCode, e);
		} catch (Exception e) {
			CnfgLog.error(e);
			m_errCode = 6;
			throw new ConfigurationException(m_errCode, e);
		}
	}

	public void stopServices() throws ConfigurationException {
		DataManager dm = DataManager.getInstance();

		try {
			ByteArrayOutputStream m_output = new ByteArrayOutputStream(512);
			OutputStreamWriter m_sw = new OutputStreamWriter(m_output);

			CnfgConsoleClient actionClient = new CnfgConsoleClient(m_sw);

			// Stub out action engine
			CnfgActionEngine engine = new CnfgActionEngine();

			ArrayList<ICnfgTask> list = new ArrayList<ICnfgTask>();

			// list services needing to be stopped, only stop started services
			boolean bIsAvailable = ServiceManager.getCBSRegName() != null;
			boolean bBTSVIsInstalled = dm.isBTSVInstalled();
			boolean bIsRunning = ServiceManager.isRunning();
			// When BTSV is not installed, nothing is queued, and the engine below still runs with
			// an empty task array.
			if (bBTSVIsInstalled) {
				// A stop task for the CBS itself is queued only when it is both registered and
				// running. Otherwise only a debug message is logged.
				if (bIsAvailable && bIsRunning) {
					// Create the task inside the CreateStopTask function
					CnfgServiceUtils.createStopTask(list, null);
				} else if (bIsAvailable && bBTSVIsInstalled) {
					if (false == bIsRunning) {
						Object[] args = { ServiceManager.getCBSRegName() };
						if (CnfgLog.isDebugEnabled()) {
							CnfgLog.debug(new String(
									CnfgResource
											.getMessage(
													"Message.service.status.notrunning",
													args)));
						}
					}
				} else {
					if (CnfgLog.isDebugEnabled()) {
						CnfgLog
								.debug(new String(
										CnfgResource
												.getMessage("Message.service.status.notavailable")));
					}
				}

				// The CBS folder is skipped in this loop because it was handled above. Null,
				// disabled and hidden folders are skipped as well.
				List lServices = dm.getServiceFolders(true);
				for (int i = 0; i < lServices.size(); i++) {
					ServiceFolder fSFolder = (ServiceFolder) lServices.get(i);

					if (fSFolder == null) {
						continue;
					}

					// don't stop the folder if it is currently disabled
					if (fSFolder == dm.getCBS() || fSFolder.getDisabled()
							|| fSFolder.getVisibility() == false) {
						continue;
					}

					// Stop tasks are added only for folders that are running and define a "stop"
					// action. A running folder without one is passed over with no message.
					CnfgActionOld actionStop = fSFolder.findAction("stop");
					if (fSFolder.isRunning()) {
						if (actionStop != null) {
							ICnfgTask[] lStop = fSFolder
									.createStopTasks(actionStop);
							if (lStop != null) {
								for (int j = 0; j < lStop.length; j++) {
									list.add(lStop[j]);
								}
							}
						}
					} else {
						Object args[] = { fSFolder.getLabel() };
						if (CnfgLog.isDebugEnabled()) {
							CnfgLog.debug(new String(CnfgResource
									.getMessage(
											"Message.service.status.notrunning",
											args)));
						}
					}
				}
			} else {
				if (CnfgLog.isDebugEnabled()) {
					CnfgLog
							.debug(new String(CnfgResource
									.getMessage("Message.service.status.notavailable")));
				}
			}

			// Copied into an array so the anonymous action can hold it as an effectively final
			// reference.
			ICnfgTask[] tasks = new ICnfgTask[list.size()];
			for (int i = 0; i < list.size(); i++) {
				tasks[i] = (ICnfgTask) list.get(i);
			}
			final ICnfgTask[] taskList = tasks;

			boolean success = engine.run(new CnfgAction() {
				public ICnfgTask[] getTasks() {
					return taskList;
				}
			}, actionClient);

			if (!success) {
				CnfgLog.error(m_output.toString());
				m_errCode = 2;
				throw new ConfigurationException(m_errCode, m_output.toString());
			}

			m_sw.close();
			if (CnfgLog.isDebugEnabled()) {
				CnfgLog.debug(new String(CnfgResource
						.getMessage("Message.silent.end")));
			}
		} catch (ConfigurationException e) {
			throw e;
		} catch (SecurityException e) {
			CnfgLog.error(e);
			m_errCode = 5;
			throw new ConfigurationException(m_errCode, e);
		} catch (Exception e) {
			CnfgLog.error(e);
			m_errCode = 6;
			throw new ConfigurationException(m_errCode, e);
		}
	}

	/**
	 * Wraps the DataManager's save tasks between the collector's start and end calls. In this
	 * class both calls do nothing, and actionClient is not passed on.
	 */
	public ICnfgTask[] getSaveTasks(DataManager.ITaskCollector taskCollector,
			CnfgActionClient actionClient) {
		taskCollector.startTaskCollecting();

		DataManager dm = DataManager.getInstance();

		ICnfgTask[] tasks = dm.getSaveTasks();

		taskCollector.endTaskCollecting();

		return tasks;
	}

	public ArrayList<ICnfgTask> getStartTasks(DataManager.ITaskCollector taskCollector,
			CnfgActionClient actionClient) {
		taskCollector.startTaskCollecting();

		DataManager dm = DataManager.getInstance();
		ArrayList<ICnfgTask> tasklist = new ArrayList<ICnfgTask>();
		// The folder start actions are gathered first, then the CBS start tasks are added to the
		// same list, so the engine runs them in that order.
		dm.getAllServiceFoldersActions("start", tasklist, true);
		CnfgServiceUtils.getCBSServiceActionTasks(dm, "start", 0, tasklist);

		taskCollector.endTaskCollecting();

		return tasklist;
	}

	/**
	 * Empty hooks that satisfy DataManager.ITaskCollector. getSaveTasks and getStartTasks call
	 * them around task gathering.
	 */
	public void startTaskCollecting() {
	}

	public void endTaskCollecting() {
	}

	/**
	 * Logs the cause when there is one, otherwise the message, and stores the exception's code
	 * without throwing. Any nonzero code then stops the later saveJavaAndMachineInfo calls in this
	 * instance.
	 */
	public void error(TaskCollectorException e) {
		Throwable cause = e.getCause();
		if (cause != null) {
			CnfgLog.error(e.getCause());
		} else {
			CnfgLog.error(e.getMessage());
		}
		m_errCode = e.getErrorCode();
	}

	// Find Parameter using its name, starting at the root folder
	private Parameter findParameter(String paramName) {
		// Returns null both when there is no root folder and when no parameter matches the name.
		Parameter parm = null;
		Folder rootFolder = DataManager.getInstance().getRootFolder();
		if (rootFolder != null) {
			parm = rootFolder.findParm(paramName);
		}
		return parm;
	}

	/*
	 * Get parameter's value
	 */
	public Object getParameterValue(String paramName) {
		Object value;
		Parameter parm = findParameter(paramName);
		// A missing parameter and a parameter whose value is null both give null here, so callers
		// cannot tell them apart.
		if (parm != null) {
			value = parm.getValue();
		} else {
			value = null;
		}
		return value;
	}

	/*
	 * Set parameter's value
	 */
	public void setParameterValue(String paramName, Object paramValue) {

		Folder rootFolder = DataManager.getInstance().getRootFolder();
		// Does nothing when there is no root folder or no matching parameter; no error is
		// reported.
		if (rootFolder != null) {
			Parameter parm = rootFolder.findParm(paramName);
			if (parm != null) {
				parm.setValue(paramValue);
			}
		}
	}

	/**
	 * Set the values of the existing items of a multi-value parameter, in
	 * order; surplus values are ignored
	 * 
	 * @param paramName
	 * @param paramValues
	 */
	public void setComplexParameterValue(String paramName,
			String... paramValues) {

		Folder rootFolder = DataManager.getInstance().getRootFolder();
		if (rootFolder != null) {
			Parameter parm = rootFolder.findParm(paramName);

			// Any parameter that is not an ArrayParameter is ignored, and so is a missing one,
			// because instanceof is false for null.
			if (parm instanceof ArrayParameter) {
				ArrayParameter arrayParm = (ArrayParameter) parm;
				Set<?> values = arrayParm.getCurrentValues();
				Iterator<?> it = values.iterator();
				// Values are matched to items in the Set's iteration order. For example, three
				// values and two items set both items and drop the third value; one value and two
				// items leave the second item unchanged.
				for (String itemValue : paramValues) {
					Parameter itemParm;
					if (it.hasNext()) {
						itemParm = (Parameter) it.next();
						itemParm.setValue(itemValue);
					}
				}
			}
		}
	}

	/**
	 * Set database instance info. Build the new db instance for "dbParamName".
	 * When bAppend is false, the first existing db instance whose template
	 * name contains "database" is removed first.
	 * 
	 * @param bAppend
	 * @param dbParamName
	 * @param dbParamValues
	 *            "name=value" pairs
	 * @return true if the new db instance was created
	 */
	public boolean setDBInstance(boolean bAppend, String dbParamName,
			String... dbParamValues) {
		CnfgUtils.writeToOutput("INFO",
				"setDBInstance() - start setting db info for instance '"
						+ dbParamName + "'.");
		boolean result = false;

		// params map of config file parameter, <class, enterprise>,
		// <name, ...>, <user, ...>, etc.
		HashMap<String, String> dbParamsMap = new HashMap<String, String>();
		// Fails at once unless at least one entry has a non-empty name before "=".
		if (false == parseParamValues(dbParamsMap, dbParamValues)) {
			CnfgUtils.writeToOutput("ERROR",
					"setDBInstance() - couldn't get db params, "
							+ "nothing to add, return false.");
			return false;
		}

		Folder rootFolder = DataManager.getInstance().getRootFolder();
		if (rootFolder != null) {
			// A missing or disabled folder leaves result false and creates nothing.
			Folder dbFolder = rootFolder.findComplexFolder(dbParamName, true);
			if (dbFolder != null && false == dbFolder.getDisabled()) {

				// remove the first existing db instance whose template name
				// contains "database"
				if (false == bAppend) {
					// The break stops after the first match, so at most one existing instance is
					// removed per call.
					List<Folder> subFolders = dbFolder.getFolders();
					for (Folder f : subFolders) {
						TemplatedParameter dbtp = f.getTemplatedParameter();
						if (dbtp != null && isDBTempate(dbtp.getName())) {
							dbFolder.remove(f);
							break;
						}
					}
				}

				// using the first tParam whose name contains "database"
				ArrayList<TemplatedParameter> tParams = dbFolder
						.getTParameters();
				TemplatedParameter tParam = null;
				for (TemplatedParameter tp : tParams) {
					if (tp != null && isDBTempate(tp.getName())) {
						tParam = tp;
						break;
					}
				}

				// If the folder has no template whose name contains "database", nothing is
				// created.
				if (tParam != null) {
					// get the db options, find the specific db class
					String sDBClass = dbParamsMap.get(PARAMNAME_CLASS);
					String sInstName = dbParamsMap.get(PARAMNAME_INSTANCENAME);
					// The class value picks the template option. If no option matches, no folder
					// is created and the method returns false, even when a removal above already
					// took place.
					Option opt = tParam.getOption(sDBClass);

					// create the new db instance
					if (opt != null) {
						// A missing or empty instance name is built from the class. For example,
						// class=mydb gives "Instance_mydb", used as both arguments after the
						// option name.
						if (sInstName == null || sInstName.length() == 0) {
							sInstName = "Instance_" + sDBClass;
						}
						Folder newFolder = dbFolder.addInstanceFolder(tParam,
								opt.getName(), sInstName, sInstName);

						// set params of the new db instance
						setDBParams(newFolder, dbParamsMap);
						result = true;
					}
				}
			}
		}
		CnfgUtils
				.writeToOutput(
						"INFO",
						"setDBInstance() - setting db info for instance '"
								+ dbParamName
								+ "' ... ... "
								+ (result == true ? "Succeed." : "Failed."));
		return result;
	}

	/**
	 * Check if the object name is a db template, i.e. contains "database"
	 * 
	 * @param sName
	 * @return
	 */
	private boolean isDBTempate(String sName) {
		// The match is case-sensitive, so "Database" does not count. A null name also returns
		// false.
		boolean result = false;
		if (sName != null && sName.contains("database")) {
			result = true;
		}
		return result;
	}

	/**
	 * Set param values of the folder of the new DB instance
	 * 
	 * @param newFolder
	 *            - Folder of the new DB instance
	 * @param dbParamsMap
	 *            - param values of the new DB instance
	 */
	private void setDBParams(Folder newFolder,
			HashMap<String, String> dbParamsMap) {
		// Server name
		Parameter serverParam = newFolder.findParm(PARAMNAME_SERVER);
		// Each setting is written only when the new folder has that parameter. A value missing
		// from the map is written as "", not left unchanged.
		if (serverParam != null) {
			String sServer = dbParamsMap.get(PARAMNAME_SERVER);
			serverParam.setValue(sServer != null ? sServer : "");
		}

		// put user and password into CredentialValue type
		Parameter dbUserParam = newFolder.findParm(PARAMNAME_USER);
		if (dbUserParam != null) {
			String sUser = dbParamsMap.get(PARAMNAME_USER);
			String sPwd = dbParamsMap.get(PARAMNAME_PASSWORD);
			// User and password are combined into one credential value. If the user parameter is
			// not a CredentialParameter, it is left as is and the password is not used.
			if (dbUserParam instanceof CredentialParameter) {
				Object valueElem = CnfgDataUtils
						.buildCredentialValueElem(sUser != null ? sUser : "",
								sPwd != null ? sPwd : "");
				dbUserParam.setValue(valueElem);
			}
		}

		Parameter dbNameParam = newFolder.findParm(PARAMNAME_NAME);
		if (dbNameParam != null) {
			String sName = dbParamsMap.get(PARAMNAME_NAME);
			dbNameParam.setValue(sName != null ? sName : "");
		}

		Parameter dbServiceNameParam = newFolder
				.findParm(PARAMNAME_SERVICENAME);
		if (dbServiceNameParam != null) {
			String sName = dbParamsMap.get(PARAMNAME_SERVICENAME);
			dbServiceNameParam.setValue(sName != null ? sName : "");
		}

		Parameter dbSpecifierParam = newFolder.findParm(PARAMNAME_SPECIFIER);
		if (dbSpecifierParam != null) {
			String sName = dbParamsMap.get(PARAMNAME_SPECIFIER);
			dbSpecifierParam.setValue(sName != null ? sName : "");
		}

		Parameter dbSSLParam = newFolder.findParm(PARAMNAME_SSLENABLED);
		if (dbSSLParam != null) {
			String sSSL = dbParamsMap.get(PARAMNAME_SSLENABLED);
			boolean bSSL = false;
			// Only "true", in any letter case, turns SSL on. A missing or other value, such as
			// "yes", gives false.
			if (sSSL != null && sSSL.equalsIgnoreCase("true")) {
				bSSL = true;
			}
			dbSSLParam.setValue(new Boolean(bSSL));
		}
	}

	/**
	 * Parse "name=value" strings. Put param name and value into a hash map.
	 * 
	 * @param paramValuesMap
	 * @param paramValues
	 * @return true if at least one pair was parsed
	 */
	private boolean parseParamValues(HashMap<String, String> paramValuesMap,
			String... paramValues) {
		boolean result = false;
		for (String paramPair : paramValues) {
			// The split is at the first "=", so "password=a=b" gives key "password" and value
			// "a=b". An entry with no "=", or one that starts with "=", is skipped, so the check
			// requires pos > 0.
			int pos = paramPair.indexOf(PARAMVALUE_DELIMITER);
			if (pos > 0) {
				String key = paramPair.substring(0, pos).trim();
				String value = paramPair.substring(pos + 1).trim();
				// a later duplicate name overwrites an earlier one
				paramValuesMap.put(key, value);
				result = true;
			}
		}
		return result;
	}

}
