/*
 * Save action that turns one optional argument from its XML into a list of tasks built by
 * DataManager. No argument gives the full save followed by custom save tasks, "export" gives
 * validation, backup and export, and "regenkeys" gives validation, crypto, backup and config save.
 * undo restores configuration files from the backups DataManager has recorded, copying each backup
 * over its original and adding failures to the caller's error list. Label, description and help
 * fall back to fixed resource messages when the XML supplied none.
 */
package com.norbevia.crconfig.data;

import com.norbevia.crconfig.CnfgLog;
import com.norbevia.crconfig.CnfgResource;
import com.norbevia.crconfig.ICnfgFeedback;
import com.norbevia.crconfig.ICnfgTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.dom4j.Element;

public class CnfgActionSave extends CnfgActionOld
{
	/**
	 * Empty when no argument was given; getTasks uses it to choose the task set.
	 */
	private String m_sArgument; /* The argument specified */

	public CnfgActionSave()
	{
		m_sArgument = "";
	}

	public void load(Element elem)
	{
		loadCommon(elem);

		Element argumentsElem = elem.element(CnfgActionSave.ELEM_ARGUMENTS);
		if (argumentsElem != null)
		{
			List argumentElems = argumentsElem.elements(CnfgActionSave.ELEM_ARGUMENT);
			if (argumentElems.size() > 0) // multiple args not handled yet
			{
				Element argElem = (Element) argumentElems.get(0);
				// Read with an empty default, so an argument element without a value acts like no
				// argument.
				m_sArgument = argElem.attributeValue(CnfgActionSave.ATTRIB_VALUE, "");
			}
		}
	}

	/**
	 * Each backup map entry maps an original configuration file path (key) to a backup name
	 * (value). Entries with an empty backup name are skipped, names are resolved to files through
	 * DataManager, and a missing backup file is passed over without an error.
	 */
	public void undo(ArrayList errorList)
	{
		// a displayable message identifying which actions subtask failed
		int beginIdx = errorList.size();

		// get the list of files that have been backed up
		Hashtable backedFileMap = DataManager.getInstance().getBackedupFilesMap();
		Set backedFiles = backedFileMap.keySet();
		Iterator it = backedFiles.iterator();

		while (it.hasNext())
		{
			String configFileName = (String) it.next();

			String fileName = (String) backedFileMap.get(configFileName);
			if (fileName.length() > 0)
			{
				try
				{
					// resolve the file
					File backedupFile = DataManager.getInstance().resolveEffectiveFilePath(fileName);

					if (backedupFile.exists())
					{
						int len = 0;
						FileInputStream in = new FileInputStream(backedupFile);
						FileOutputStream out = new FileOutputStream(configFileName.toString());
						byte[] buffer = new byte[16 * 1024];
						// Copies in 16 KB chunks; read returns -1 at end of file, which flushes
						// and closes both streams and leaves the loop.
						do
						{
							len = in.read(buffer);
							if (len != -1)
							{
								out.write(buffer, 0, len);
							}
							else
							{
								out.flush();
								out.close();
								in.close();
								break;
							}
						}
						while (true);
					}
				}
				catch (Exception e)
				{
					// A failure on one file is logged and recorded as "[backupName] message", and
					// the loop then moves on to the next file.
					CnfgLog.error(e);
					StringBuffer sMessage = new StringBuffer("[");
					sMessage.append(fileName).append("] ");
					sMessage.append(e.getLocalizedMessage());

					errorList.add(sMessage.toString());
				}
			}
		}
		
		// beginIdx marks where this call's errors start, so the notification goes ahead of only
		// those; with 2 earlier errors and 1 new one, it lands at index 2 and the list grows to 4.
		if (errorList.size() > beginIdx)
		{
		    errorList.add(beginIdx, 
                    new StringBuffer(CnfgResource.getMessage("Message.action.save.undo.failed.notification")).append('\n').toString());
		}		
	}

	/**
	 * Tasks are appended in order, so validation and backup precede the export to the given file.
	 */
	private void createExportTask(ArrayList taskList)
	{
		File exportFile = new File("../configuration/cogstartup.xml");
		DataManager.getInstance().createValidationTask(taskList);
		DataManager.getInstance().createBackupTask(taskList);
		DataManager.getInstance().createExportConfigTask(taskList, exportFile);
	}
	
	private void createSaveTask(ArrayList taskList)
	{
		DataManager.getInstance().createValidationTask(taskList);
		DataManager.getInstance().createCryptoTask(taskList);
		DataManager.getInstance().createCheckEncryptedDataTask(taskList);
		DataManager.getInstance().createBackupTask(taskList);
		DataManager.getInstance().createSaveConfigTask(taskList);
		DataManager.getInstance().createSaveLocaleTask(taskList);
		DataManager.getInstance().createSaveAppSvrConfigTask(taskList);
	}
	
	private void createCustomSaveTask(ArrayList taskList, ICnfgFeedback feedback)
	{
		DataManager.getInstance().getCustomSaveTasks(taskList, feedback);
	}
	
 	private void createGenCryptoActionTask(ArrayList taskList)
	{
	   
		DataManager.getInstance().createValidationTask(taskList);
		DataManager.getInstance().createCryptoTask(taskList);
		DataManager.getInstance().createBackupTask(taskList);
		DataManager.getInstance().createSaveConfigTask(taskList);

	}

	/**
	 * Any argument other than empty, "export" or "regenkeys" (ignoring case) produces an empty
	 * task array; the feedback object is passed only to the custom save tasks.
	 */
	public ICnfgTask[] getTasks(ArrayList paramList, ICnfgFeedback useless)
	{
		ArrayList taskList = new ArrayList();

		if (m_sArgument.length() == 0)
		{
			//regular save operation all encompassing
		    createSaveTask(taskList);
			createCustomSaveTask(taskList, useless);
		}
		else if (m_sArgument.equalsIgnoreCase("export"))
		{
			createExportTask(taskList);			
		}
		// generate and save only a new crypto key
		else if (m_sArgument.equalsIgnoreCase("regenkeys"))
		{
			createGenCryptoActionTask(taskList);
		}

		return CnfgTask.createTaskArray(taskList);
	}
        
	/* (non-Javadoc)
	 * @see com.norbevia.crconfig.data.CnfgActionOld#getLabel()
	 */
	public String getLabel()
	{
		// A null or empty XML label falls back to a fixed resource message; getDesc and getHelp
		// below do the same.
		String s = super.getLabel();
		if (s == null || s.length() == 0)
			return CnfgResource.getMessage("Message.actionsave.actionlabel");
		return s;
	}
	
	/* (non-Javadoc)
	 * @see com.norbevia.crconfig.data.CnfgActionOld#getDesc()
	 */
	public String getDesc()
	{
		String s = super.getDesc();
		if (s == null || s.length() == 0)
			return CnfgResource.getMessage("Message.actionsave.actiondesc");
		return s;
	}

	/* (non-Javadoc)
	 * @see com.norbevia.crconfig.data.CnfgActionOld#getHelp()
	 */
	public String getHelp()
	{
		String s = super.getHelp();
		if (s == null || s.length() == 0)
			return CnfgResource.getMessage("Message.actionsave.actionhelp");
		return s;
	}
}
