/*
 * Builds and runs one configuration task that launches an external executable. load reads
 * per-platform executable paths, indexed arguments with optional value-mapping tables, and an
 * output file location from an action XML element. setArguments can instead set the paths,
 * arguments, output file and success message directly. getTasks stores the available parameters
 * and returns a single task whose run calls execute. execute picks the path for the current
 * platform, resolves it through resolveProcessName, and passes the arguments, parameters, maps and
 * context to ExternalProcess. On a non-zero exit, run shows the output file's contents or the
 * captured error message; on zero it shows the success message if one is set.
 */
package com.norbevia.crconfig.data;

import com.norbevia.cclcfgapi.CCLConfigurationFactory;
import com.norbevia.crconfig.CnfgLog;
import com.norbevia.crconfig.CnfgResource;
import com.norbevia.crconfig.CnfgUtils;
import com.norbevia.crconfig.ICnfgFeedback;
import com.norbevia.crconfig.ICnfgTask;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.dom4j.Element;

public class CnfgActionExternalProcess extends CnfgActionOld {

	public CnfgActionExternalProcess() {
	}

	/**
	 * Copies the common fields of another action but forces the type to "externalprocess"; the
	 * path, argument and map tables stay empty until load or setArguments fills them.
	 */
	public CnfgActionExternalProcess(CnfgActionOld action) {
		this.m_sName = action.getName();
		this.m_sType = "externalprocess";
		this.m_bMandatory = action.isMandatory();
		this.m_bSilent = action.isSilent();
		this.m_sMsgBase = action.getMsgBase();
		this.m_sLabel = action.getLabel();
		this.m_sDesc = action.getDesc();
		this.m_sHelp = action.getHelp();
		this.m_sErrorMessage = action.getErrorMessage();
		this.m_sContext = action.getContext();
	}

	public void load(Element elem) {
		loadCommon(elem);
		// Each path element maps a platform key (default "win") to an executable path; a later
		// element with the same platform replaces an earlier one.
		List pathElems = elem.elements("path");
		for (int i = 0; i < pathElems.size(); i++) {
			Element pathElem = (Element) pathElems.get(i);
			String sPlatform = pathElem.attributeValue("platform", "win");
			String sValue = pathElem.attributeValue("value", "");
			m_path.put(sPlatform, sValue);
		}
		Element argumentsElem = elem.element("arguments");
		if (argumentsElem != null) {
			List argumentElems = argumentsElem.elements("argument");
			for (int j = 0; j < argumentElems.size(); j++) {
				Element argElem = (Element) argumentElems.get(j);
				// The index attribute is parsed as an integer, so a missing index (default "") or
				// a non-numeric one throws NumberFormatException and aborts the load; a repeated
				// index overwrites the earlier argument.
				Integer iIndex = new Integer(argElem.attributeValue("index", ""));
				// Each argument is a two-slot array: slot 0 holds the literal value and slot 1 the
				// name of a referenced parameter, both defaulting to empty strings.
				Object arg[] = new Object[2];
				arg[0] = (String) argElem.attributeValue("value", "");
				arg[1] = (String) argElem.attributeValue("reference", "");
				m_arguments.put(iIndex, arg);
				HashMap tempMap = null;
				List mapElems = argElem.elements("map");
				for (int k = 0; k < mapElems.size(); k++) {
					Element mapElem = (Element) mapElems.get(k);
					if (tempMap == null)
						tempMap = new HashMap();
					tempMap.put((String) mapElem.attributeValue("from", ""), (String) mapElem.attributeValue("to", ""));
				}
				// An argument without map children leaves tempMap null, so null is stored for its
				// index.
				m_valueMap.put(iIndex, tempMap);
			}
		}
		Element outputElem = elem.element("output");
		if (outputElem != null)
			m_sOutputFile = (String) outputElem.attributeValue("value", "");
	}

	/**
	 * Replaces the tables wholesale; m_valueMap is left as it was.
	 */
	public void setArguments(HashMap path, HashMap arguments, String outputFile, String outputMsg) {
		m_path = path;
		m_arguments = arguments;
		m_sOutputFile = outputFile;
		m_sOutputMsg = outputMsg;
	}

	public void undo(ArrayList errorList) {
	}

	/**
	 * A null list becomes an empty one, so execute never passes null parameters to
	 * resolveArguments.
	 */
	public void setAvailableParams(ArrayList paramList) {
		if (paramList == null)
			m_lAvailableParams = new ArrayList();
		else
			m_lAvailableParams = paramList;
	}

	public ICnfgTask[] getTasks(ArrayList paramList, ICnfgFeedback feedback) {
		setAvailableParams(paramList);
		ICnfgTask tasks[] = new ICnfgTask[1];
		tasks[0] = new CnfgTask() {

			public String getLabel() {
				return CnfgActionExternalProcess.this.getLabel();
			}

			public String getDescription() {
				String desc = CnfgActionExternalProcess.this.getDesc();
				// A null or empty description falls back to the label.
				if (desc == null || desc != null && desc.length() == 0)
					return CnfgActionExternalProcess.this.getLabel();
				else
					return desc;
			}

			public boolean run(Object args[], ICnfgFeedback feedback) throws Exception {
				int retVal = CnfgActionExternalProcess.this.execute();
				if (retVal != 0) {
					// On failure, a configured output file takes precedence over the error message
					// captured by execute.
					if (CnfgActionExternalProcess.this.m_sOutputFile != null) {
						int BUFFERSIZE = 4096;
						StringWriter writer = new StringWriter(BUFFERSIZE);
						File output = new File(CCLConfigurationFactory.getInstance().resolveEffectivePath(
								CnfgActionExternalProcess.this.m_sOutputFile));
						// The output path is resolved through resolveEffectivePath; a missing file
						// makes FileInputStream throw out of run.
						InputStream is = new FileInputStream(output);
						BufferedReader in = new BufferedReader(new InputStreamReader(is));
						if (in == null) {
							String messageArgs[] = { CnfgActionExternalProcess.this.m_sOutputFile };
							String sMessage = CnfgResource.getMessage("Message.actionextps.nullIStream.notification",
									messageArgs);

							CnfgLog.error("CnfgActionExternalProcess::run() - error is " + sMessage);
							throw new DataManagerException(sMessage);
						}
						char cbuf[] = new char[BUFFERSIZE];
						int size = 0;
						// Copies the whole file into the writer in chunks of up to 4096 chars
						// until read returns -1.
						while ((size = in.read(cbuf, 0, BUFFERSIZE)) != -1)
							writer.write(cbuf, 0, size);
						in.close();
						writer.flush();
						feedback.showError(writer.toString());
					} else {
						feedback.showError(CnfgActionExternalProcess.this.m_sOutputErrorMsg);
					}
				} else if (CnfgActionExternalProcess.this.m_sOutputMsg != null)
					feedback.showInformational(CnfgActionExternalProcess.this.m_sOutputMsg);
				// The task succeeds only on an exit code of exactly zero.
				return retVal == 0;
			}

			public boolean isMandatory() {
				String actionName = CnfgActionExternalProcess.this.getName();
				// Only an action named "unregister" can be optional, using the action's own
				// mandatory flag; every other name reports mandatory.
				if (actionName != null && actionName.equals("unregister")) {
					return CnfgActionExternalProcess.this.isMandatory();
				} else {
					return true;
				}
			}

		};
		return tasks;
	}

	/**
	 * The immediate folder path and executable name (on Windows, may have no
	 * exe) are separated from the full path and only the folder path is
	 * resolved, since the resolve method does not resolve a non-existing
	 * executable name into a proper string.
	 * 
	 * @param sOrigPath
	 *            the original path as defined in the policy
	 * @return the final resolved path of the executable
	 */
	private String resolveProcessName(String sOrigPath) {
		if (sOrigPath == null || sOrigPath.length() == 0) {
			return "";
		}

		// a well defined and understood full executable path will be either on
		// Windows:
		// <path1>\<path2>\..\<executable_name>.exe OR <path
		// 1>\<path2>\..\<executable_name> (no executable suffix)
		// OR on AIX/Linux:
		// <path1>/<path2>/../<executable_name>
		String sOrigProcessName = "";
		String sExeFolderPath = "";

		int idxOrig1 = sOrigPath.lastIndexOf('/');
		int idxOrig2 = sOrigPath.lastIndexOf('\\');
		// Example: "../bin/tool.exe" has its last '/' at 6 and no '\', so the name is "tool.exe"
		// and the folder is "../bin".
		if (idxOrig1 == -1 && idxOrig2 == -1) {
			// this is a single executable file without the path
			sOrigProcessName = sOrigPath;
		} else {
			// a well defined full path should not contain both '/' and '\'.
			int idxOrig = (idxOrig1 > idxOrig2) ? idxOrig1 : idxOrig2;

			// after spliting the folder path and executable, resolve the path
			// first and then add the executable name.
			sOrigProcessName = sOrigPath.substring(idxOrig + 1, sOrigPath.length());
			sExeFolderPath = sOrigPath.substring(0, idxOrig);
		}

		if (CnfgLog.isDebugEnabled()) {
			CnfgLog.debug("The original path is '" + sOrigPath + "'.");
			CnfgLog.debug("The original process name is '" + sOrigProcessName + "'.");
			CnfgLog.debug("The original folder path is '" + sExeFolderPath + "'.");
		}

		// resolve the '..' and '.'
		String sResolvedPath = CCLConfigurationFactory.getInstance().resolveEffectivePath(sExeFolderPath);

		String sExePath = "";
		// A bare name has an empty folder part; if it resolves to empty, the name is returned
		// unchanged.
		if (sResolvedPath == null || sResolvedPath.length() <= 0) {
			// there is not folder path
			sExePath = sOrigProcessName;
		} else {
			// The parts are always joined with '/', whatever the platform.
			sExePath = sResolvedPath + '/' + sOrigProcessName;
		}

		if (CnfgLog.isDebugEnabled()) {
			CnfgLog.debug("The resloved folder path is '" + sResolvedPath + "'.");
			CnfgLog.debug("The resolved executable path is '" + sExePath + "'.");
		}

		return sExePath;
	}

	private int execute() throws Exception {
		try {
			// If m_path has no entry for the current platform, the lookup yields null and
			// resolveProcessName returns "".
			String sProcessName = resolveProcessName((String) m_path.get(CnfgUtils.getPlatform()));
			ExternalProcess ep = new ExternalProcess(sProcessName, ExternalProcess.resolveArguments(m_arguments,
					m_lAvailableParams, m_valueMap, m_sContext));

			int retVal = ep.executeExternalProcess();
			if (retVal != 0) {
				// Kept so run can show it when no output file is configured.
				m_sOutputErrorMsg = ep.getErrorMsg();
			}
			if (CnfgLog.isDebugEnabled()) {
				CnfgLog.debug("Process output: " + ep.getErrorMsg());
			}
			return retVal;
		} catch (InterruptedException e) {
			if (CnfgLog.isDebugEnabled()) {
				CnfgLog.debug(e);
			}
			// Interruption is reported as -1, which run treats as failure; other exceptions
			// propagate to the caller.
			return -1;
		}
	}

	/**
	 * Platform key to executable path string.
	 */
	private HashMap m_path = new HashMap();
	/**
	 * Integer index to the {value, reference} array built in load.
	 */
	private HashMap m_arguments = new HashMap();
	/**
	 * Integer index to a from-to HashMap, or null when the argument had no map elements.
	 */
	private HashMap m_valueMap = new HashMap();
	private String m_sOutputFile;
	private ArrayList m_lAvailableParams = new ArrayList();
	/**
	 * Set only after a non-zero exit.
	 */
	private String m_sOutputErrorMsg;
	private String m_sOutputMsg;

}
