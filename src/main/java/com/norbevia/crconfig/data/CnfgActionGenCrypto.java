/*
 * Builds the ordered task list that regenerates crypto files and re-saves the configuration.
 * getTasks may first add a service stop task, then adds the stop actions of all service folders.
 * If a JavaHome preference exists, it appends three things in order. The first is an
 * external-process task running CRConfig with the -e and -nolockcheck flags on the startup
 * configuration. Next comes a task that renames key files and caSerial to .bkup and reloads the
 * DataManager. Last come the tasks of a save action with the "regenkeys" argument. Without
 * JavaHome, a single error task follows the stop tasks.
 */
package com.norbevia.crconfig.data;

import com.norbevia.cclcfgapi.CCLConfigurationFactory;
import com.norbevia.cclcfgapi.ICCLConfiguration;
import com.norbevia.crconfig.CnfgLog;
import com.norbevia.crconfig.CnfgPreferences;
import com.norbevia.crconfig.CnfgResource;
import com.norbevia.crconfig.CnfgUtils;
import com.norbevia.crconfig.ICnfgFeedback;
import com.norbevia.crconfig.ICnfgTask;
import com.norbevia.crconfig.data.service.CnfgServiceUtils;
import com.norbevia.crconfig.data.service.ServiceManager;

import java.io.File;
import java.util.ArrayList;

import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

public class CnfgActionGenCrypto extends CnfgActionOld {

	public void load(Element elem) {

	}

	public void undo(ArrayList errorList) {

	}

	public ICnfgTask[] getTasks(ArrayList paramList, ICnfgFeedback feedback) {
		ArrayList list = new ArrayList();

		// The stop task is added only when BTSV is reported installed and the service is named,
		// registered and running.
		if (DataManager.getInstance().isBTSVInstalled() && ServiceManager.getCBSRegName() != null
				&& ServiceManager.isRegistered() && ServiceManager.isRunning()) {
			CnfgServiceUtils.createStopTask(list, null);
		}
		// Collect the stop actions of all the service folders
		DataManager.getInstance().getAllServiceFoldersActions("stop", list, false);

		// A message key is placed in the label attribute, not translated text.
		String sLabel = "Message.actiondecryptconfig.taskname";
		String sCurrentBaseJH = (String) CnfgPreferences.getInstance().getProperty("JavaHome", String.class);
		if (sCurrentBaseJH == null) {
			CnfgLog
					.error("CnfgActionGetCrypto::getTasks()::Decrypt the config. Unable to find a JavaHome property in the prefs file.");
			// For NLS purposes, we need to return a task here because the UI
			// will take the action's message base and label and display it.
			// If we couldn't find a label we are in trouble. Let's create a
			// dummy
			// Task that can display the error.
			list.add(new CnfgTask() {

				public String getLabel() {
					return CnfgResource.getMessage("Message.actiondecryptconfig.taskname");
				}

				public String getDescription() {
					return CnfgResource.getMessage("Message.actiondecryptconfig.taskname");
				}

				public boolean isMandatory() {
					return true;
				}

				public boolean run(Object args[], ICnfgFeedback feedback) throws Exception {
					String sMsg = CnfgResource.getMessage("Message.actiondecryptconfig.jhnotdefined");
					feedback.showError(sMsg);
					return false;
				}
			});

			// The returned array holds any stop tasks collected so far, followed by the error
			// task.
			return convertToArray(list);
		}

		StringBuffer sExecPathWin = new StringBuffer();
		StringBuffer sExecPathUNIX = new StringBuffer();
		// Both buffers are filled as out-parameters; on false an empty array is returned and the
		// collected stop tasks are dropped.
		if (!findJavaExecPath(sCurrentBaseJH, sExecPathWin, sExecPathUNIX)) {
			CnfgLog
					.error("CnfgActionGetCrypto::getTasks()::Unable to find the Java executable path. sExecPathWin is '"
							+ sExecPathWin + "'. sExecPathUNIX is '" + sExecPathUNIX + "'. ");
			return new ICnfgTask[0];
		}

		//
		// The following action xml runs:
		// java -cp CLASSPATH CRConfig -e ../configuration/cogstartup.xml -nolockcheck
		//

		StringBuffer sb = new StringBuffer("<action mandatory=\"true\" label=\"").append(sLabel)
				.append("\" msgBase=\"cogconfig\">")
				.append("<path platform=\"win\" value=\"")
				.append(sExecPathWin.toString())
				.append("\"/>")
				.append("<path platform=\"unix\" value=\"")
				.append(sExecPathUNIX.toString())
				.append("\"/>")
				.append("<arguments>")
				.append(
						"<argument index=\"0\" reference=\"CLASSPATH_FLAG\" />"
								+ "<argument index=\"1\" reference=\"CLASSPATH_VALUE\" />"
								+ "<argument index=\"2\" reference=\"CLASSNAME\" />"
								+ "<argument index=\"3\" reference=\"EXPORT_FLAG\" />"
								+ "<argument index=\"4\" reference=\"EXPORT_VALUE\" />"
								+ "<argument index=\"5\" reference=\"NOLOCK_FLAG\" />")
				.append("</arguments>")
				.append("<output value=\"../logs/cogconfig_response.csv\"/></action>");

		// Each reference in the argument XML is satisfied by a StringParameter of the same name
		// appended to paramList, which is changed in place and must not be null.
		StringParameter cpFlag = new StringParameter("xsd", "string"); //$NON-NLS-1$
		cpFlag.setName("CLASSPATH_FLAG"); //$NON-NLS-1$
		cpFlag.setValue("-cp");
		paramList.add(cpFlag);

		StringParameter cpValue = new StringParameter("xsd", "string"); //$NON-NLS-1$
		cpValue.setName("CLASSPATH_VALUE");//$NON-NLS-1$
		// Classpath entries are relative names joined with the platform's path separator, starting
		// with ".".
		String sClassPath = "." //$NON-NLS-1$
				+ File.pathSeparatorChar + "cclcfgmcf_mcf.jar" + //$NON-NLS-1$
				File.pathSeparatorChar + "cogconfig.jar" + //$NON-NLS-1$
				File.pathSeparatorChar + "cogconfigi.jar" + //$NON-NLS-1$
				File.pathSeparatorChar + "dom4j.jar" + //$NON-NLS-1$
				File.pathSeparatorChar + "cclcfgmcf.jar" + //$NON-NLS-1$
				File.pathSeparatorChar + "cclcfgapi.jar" + //$NON-NLS-1$
				File.pathSeparatorChar + "jcam_crypto.jar" + //$NON-NLS-1$
				File.pathSeparatorChar + "i18nj.jar" + //$NON-NLS-1$
				File.pathSeparatorChar + "icu4j.jar" + //$NON-NLS-1$
				File.pathSeparatorChar + "commons-httpclient.jar" + //$NON-NLS-1$
				File.pathSeparatorChar + "NorbeviaIPF.jar" + //$NON-NLS-1$
				File.pathSeparatorChar + "log4j-1.2.17.jar" + //$NON-NLS-1$
				File.pathSeparatorChar + "jcam_jni.jar" + //$NON-NLS-1$
				File.pathSeparatorChar + "jdxslt.jar" + //$NON-NLS-1$
				File.pathSeparatorChar + "ant.jar" + //$NON-NLS-1$
				File.pathSeparatorChar + "commons-logging.jar" + //$NON-NLS-1$
				File.pathSeparatorChar + "jcam_config_test.jar"; //$NON-NLS-1$
		cpValue.setValue(sClassPath);
		paramList.add(cpValue);

		StringParameter className = new StringParameter("xsd", "string"); //$NON-NLS-1$
		className.setName("CLASSNAME");
		className.setValue("CRConfig");
		paramList.add(className);

		StringParameter exportFlag = new StringParameter("xsd", "string"); //$NON-NLS-1$
		exportFlag.setName("EXPORT_FLAG");
		exportFlag.setValue("-e");
		paramList.add(exportFlag);

		StringParameter exportValue = new StringParameter("xsd", "string"); //$NON-NLS-1$
		exportValue.setName("EXPORT_VALUE");
		exportValue.setValue("../configuration/cogstartup.xml");
		paramList.add(exportValue);

		StringParameter noLockFlag = new StringParameter("xsd", "string");
		noLockFlag.setName("NOLOCK_FLAG");
		noLockFlag.setValue("-nolockcheck");
		paramList.add(noLockFlag);

		// Configured only through load from the XML built above; a parse failure returns an empty
		// array instead of a partial list.
		CnfgActionExternalProcess ep = new CnfgActionExternalProcess();

		try {
			ep.load(DocumentHelper.parseText(sb.toString()).getRootElement());
		} catch (DocumentException e) {
			CnfgLog.error("CnfgActionGetCrypto::getTasks()::Decrypt the config - e is " + e.getLocalizedMessage());
			return new ICnfgTask[0];
		}

		// Receives the same paramList, so the six parameters added above resolve the argument
		// references.
		ICnfgTask[] epTasks = ep.getTasks(paramList, feedback);
		for (int i = 0; i < epTasks.length; i++) {
			list.add(epTasks[i]);
		}

		// Rename/backup the existing crypto files to .bkup before new crypto files are created.
		//
		list.add(new CnfgTask() {

			public String getLabel() {
				return CnfgResource.getMessage("Message.actionbackupcrypto.taskname");
			}

			public String getDescription() {
				return CnfgResource.getMessage("Message.actionbackupcrypto.taskname");
			}

			public boolean isMandatory() {
				return true;
			}

			// For each of the three parameters that exists and is not disabled, resolves its file,
			// deletes any old .bkup and renames the file to it; the first failure shows an error
			// and returns false, leaving later files untouched.
			public boolean run(Object args[], ICnfgFeedback feedback) throws Exception {
				ICCLConfiguration cfg = CCLConfigurationFactory.getInstance();
				Parameter params[] = new Parameter[3];
				params[0] = DataManager.getInstance().findParm("CSKPath");
				params[1] = DataManager.getInstance().findParm("signKeyFile");
				params[2] = DataManager.getInstance().findParm("encryptKeyFile");
				for (int i = 0; i < params.length; i++) {
					if (params[i] != null && !params[i].getDisabled()) {
						File oldfile = new File(cfg.resolveEffectivePath((String) params[i].getValue()));
						if (oldfile.exists()) {
							boolean bSuccess = true;
							String sMsgDetail = null;
							// Example: a resolved file "/opt/x/keys/a" is moved to
							// "/opt/x/keys/a.bkup", using its canonical path.
							File newfile = new File(oldfile.getCanonicalPath() + ".bkup");
							// delete the .bkup file if it exists.
							String deleteError = CnfgUtils.delete(newfile);
							if (deleteError != null) {
								sMsgDetail = deleteError;
								bSuccess = false;
							}
							if (bSuccess) {
								// rename to .bkup
								if (!oldfile.renameTo(newfile)) {
									Object[] messageArgs = { newfile };
									sMsgDetail = CnfgResource.getMessage("Message.actionbackupcrypto.renameerrordetail",
											messageArgs);
									bSuccess = false;
								}
							}
							if (!bSuccess) {
								Object[] messageArgs = { oldfile };
								String sMsg = CnfgResource.getMessage("Message.actionbackupcrypto.renameerror",
										messageArgs);
								// sMsgDetail holds either the delete error text or the rename
								// detail message.
								feedback.showError(sMsg + sMsgDetail);
								return false;
							}
						}
					}
				}

				// caSerial is backed up by the same delete-then-rename steps, outside the
				// parameter loop.
				File oldfile = new File(cfg.resolveEffectivePath("../configuration/caSerial"));

				if (oldfile.exists()) {
					boolean bSuccess = true;
					String sMsgDetail = null;
					File newfile = new File(oldfile.getCanonicalPath() + ".bkup");
					String deleteError = CnfgUtils.delete(newfile);
					if (deleteError != null) {
						sMsgDetail = deleteError;
						bSuccess = false;
					}

					if (bSuccess) {
						if (!oldfile.renameTo(newfile)) {
							Object[] messageArgs = { newfile };
							sMsgDetail = CnfgResource.getMessage("Message.actionbackupcrypto.renameerrordetail",
									messageArgs);
							bSuccess = false;
						}
					}

					if (!bSuccess) {
						Object[] messageArgs = { oldfile };
						String sMsg = CnfgResource.getMessage("Message.actionbackupcrypto.renameerror", messageArgs);
						feedback.showError(sMsg + sMsgDetail);
						return false;
					}
				}

				// refresh the data manager
				DataManager.getInstance().resetCryptoHandles();
				// Crypto handles are reset before the configuration is reloaded, and both happen
				// only after every rename succeeded.
				DataManager.getInstance().reloadConfig();

				return true;
			}
		});

		//
		// Now that we've got our new key files. Let's encrypt the config
		//
		String saveXml = "<action mandatory=\"true\">" + "<arguments>"
				+ "<argument value=\"regenkeys\"/>" + "</arguments>" + "</action>";

		// Every service is marked dirty before the save action is loaded and asked for its tasks.
		DataManager.getInstance().setConfigDirtyFlag(true, DataManager.getInstance().getAllServices());

		CnfgActionSave saveAction = new CnfgActionSave();

		try {
			saveAction.load(DocumentHelper.parseText(saveXml).getRootElement());
		} catch (DocumentException e) {
			CnfgLog.error("CnfgActionGetCrypto::getTasks()::Generate new crypto and encrypt the config - e is "
					+ e.getLocalizedMessage());
			return new ICnfgTask[0];
		}

		// The save tasks get the same paramList and are appended last, after the backup task.
		ICnfgTask[] asTasks = saveAction.getTasks(paramList, feedback);

		for (int i = 0; i < asTasks.length; i++) {
			list.add(asTasks[i]);
		}

		return convertToArray(list);
	}

	/**
	 * Copies the list in order; an empty list gives an empty array, and a non-task element would
	 * throw ClassCastException.
	 */
	ICnfgTask[] convertToArray(ArrayList list) {
		ICnfgTask tasks[] = new ICnfgTask[list.size()];
		for (int i = 0; i < list.size(); i++) {
			tasks[i] = (ICnfgTask) list.get(i);
		}
		return tasks;
	}
}
