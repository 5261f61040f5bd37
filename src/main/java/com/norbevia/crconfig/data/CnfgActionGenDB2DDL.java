package com.norbevia.crconfig.data;

import com.norbevia.cclcfgapi.CCLConfigurationFactory;
import com.norbevia.crconfig.CnfgLog;
import com.norbevia.crconfig.CnfgResource;
import com.norbevia.crconfig.ICnfgFeedback;
import com.norbevia.crconfig.ICnfgTask;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import org.dom4j.Element;

/**
 * Fills the CM database name and user into the createDb.sql template.
 */
public class CnfgActionGenDB2DDL extends CnfgActionOld {

	/**
	 * Takes the databae name and userid and substitutes them into a file called
	 * createDb.sql.template to produce createDb.sql.
	 */

	// Files that we will use for input and output
	private static final String CREATEDB_SQL = "../configuration/schemas/content/db2/createDb.sql"; //$NON-NLS-1$
	private static final String CREATEDB_TEMPLATE = "../configuration/schemas/content/db2/createDb.sql.template"; //$NON-NLS-1$

	// "Tokens" within the file that will be replaced with substitution strings
	private static final String DBUSERID_TOKEN = "@DBUSERID@"; //$NON-NLS-1$
	private static final String DBNAME_TOKEN = "@DBNAME@"; //$NON-NLS-1$

	public ICnfgTask[] getTasks(ArrayList paramList, final ICnfgFeedback feedback) {
		List<ICnfgTask> taskList = new ArrayList<ICnfgTask>();

		// Get the database name and userid out of the DDBMS complex folder for the CM
		// database
		DataManager dm = DataManager.getInstance();
		// A missing folder, parameter or value leaves "". The task is still listed but fails at
		// run time with the "info not available" message.
		Folder f = dm.findComplexFolder("CM", true); //$NON-NLS-1$
		String sValue = ""; //$NON-NLS-1$
		if (f != null) {
			Parameter p = f.findParm("name"); //$NON-NLS-1$
			if (p != null && p.getValue() != null) {
				sValue = (String) p.getValue();
			}
		}
		// Captured when getTasks runs, so changes made afterwards are not seen by the task.
		final String sDbName = sValue;

		sValue = ""; //$NON-NLS-1$
		if (f != null) {
			Parameter p = f.findParm("user"); //$NON-NLS-1$
			// The user parameter may be missing or not hold credentials
			if (p != null && p.getClass().equals(CredentialParameter.class)) {
				sValue = ((CredentialParameter) p).getPart(true);
			}
		}
		final String sDbUserID = sValue;

		// Create the task that generates the DDL files from the templates
		taskList.add(new CnfgTask() {

			public String getLabel() {
				return CnfgResource.getMessage("Message.gendb2ddl"); //$NON-NLS-1$
			}

			public String getDescription() {
				return CnfgResource.getMessage("Message.gendb2ddl"); //$NON-NLS-1$
			}

			public boolean isMandatory() {
				return true;
			}

			public boolean run(Object[] runArgs, ICnfgFeedback feedback) throws Exception {
				// wait for 1 second before running the Task.
				Thread.sleep(1000);
				if (sDbName.length() == 0 || sDbUserID.length() == 0) {
					feedback.showError(CnfgResource.getMessage("Message.gendb2ddl.error.infonotavailable")); //$NON-NLS-1$
					return false;
				}

				// Locate our template and if it exists, load it line-by-line,
				// substituting db name and db userid
				String sTemplateFile = CCLConfigurationFactory.getInstance()
						.resolveEffectivePath(CREATEDB_TEMPLATE);
				File templateFile = new File(sTemplateFile);
				if (!templateFile.exists()) {
					Object[] templateArgs = { sTemplateFile };
					feedback.showError(CnfgResource.getMessage("Message.gendb2ddl.error.missingtemplate", templateArgs)); //$NON-NLS-1$
					return false;
				}

				// Read the Creation DDL template line by line, replacing the tokens of
				// userid and database with actual values
				String sOutputFile = CCLConfigurationFactory.getInstance().resolveEffectivePath(CREATEDB_SQL);
				File outputFile = new File(sOutputFile);
				// "../temp" is relative to the working directory and is not resolved like the
				// other paths. If it is missing, the IOException leaves run before the try, and no
				// error message is shown. deleteOnExit removes the temp file if the final rename
				// never happens.
				File tempFile = File.createTempFile("cnfg", null, new File("../temp")); //$NON-NLS-1$ //$NON-NLS-2$
				tempFile.deleteOnExit();
				File backupFile;
				try {
					BufferedReader in = new BufferedReader(new FileReader(templateFile));
					PrintWriter out = new PrintWriter(tempFile);
					String line;
					while ((line = in.readLine()) != null) {
						String newValue = line;
						int idx;
						// Each loop replaces every occurrence on the line. For example, "CONNECT
						// TO @DBNAME@ USER @DBUSERID@" with name "CM" and user "dbuser" becomes
						// "CONNECT TO CM USER dbuser".
						for (idx = newValue.indexOf(DBNAME_TOKEN); idx != -1; idx = newValue.indexOf(DBNAME_TOKEN)) {
							newValue = newValue.substring(0, idx) + sDbName
									+ newValue.substring(idx + DBNAME_TOKEN.length());
						}
						for (idx = newValue.indexOf(DBUSERID_TOKEN); idx != -1; idx = newValue.indexOf(DBUSERID_TOKEN)) {
							newValue = newValue.substring(0, idx) + sDbUserID
									+ newValue.substring(idx + DBUSERID_TOKEN.length());
						}
						// println writes the platform line separator, so line endings follow the
						// platform, not the template.
						out.println(newValue);
					}
					in.close();
					out.flush();
					out.close();

					// Rename any existing output to have a .backup file.
					backupFile = new File(outputFile.getPath() + ".backup"); //$NON-NLS-1$
					// The results are ignored; with no existing output, both calls do nothing. The
					// old createDb.sql is moved only after the whole template has been written to
					// the temp file.
					backupFile.delete();
					outputFile.renameTo(backupFile);

					// If this fails, the previous output may already have been moved to the backup
					// name.
					if (!tempFile.renameTo(outputFile)) {
						if (CnfgLog.isDebugEnabled()) {
							CnfgLog
									.debug("File.renameTo() failed to rename the temp file to the final output file (" + outputFile + ")"); //$NON-NLS-1$ //$NON-NLS-2$
						}
						feedback.showError(CnfgResource.getMessage("Message.gendb2ddl.error.unabletocreateddl")); //$NON-NLS-1$
						return false;
					}
				} catch (Exception e) {
					feedback.showError(CnfgResource.getMessage("Message.gendb2ddl.error.unabletocreateddl")); //$NON-NLS-1$
					throw e;
				}

				// And by now we are done
				Object[] successArgs = { sOutputFile };
				feedback.showInformational(CnfgResource.getMessage("Message.gendb2ddl.success", successArgs)); //$NON-NLS-1$
				feedback.showInformational("\n"); //$NON-NLS-1$
				// Shown even when no earlier output existed to back up.
				Object[] backupArgs = { backupFile };
				feedback.showInformational(CnfgResource.getMessage("Message.gendb2ddl.info.bkupcreated", backupArgs)); //$NON-NLS-1$
				return true;
			}

		});

		return CnfgTask.createTaskArray(taskList);
	}

	/**
	 * Only common attributes are read; file locations and tokens are fixed.
	 */
	public void load(Element elem) {
		loadCommon(elem);
	}

	public void undo(ArrayList errorList) {
	}

} // class CnfgActionGenDB2DDL
