/*
 * Chooses one of two task sets. When DataManager.validateConfiguration returns null, the backed-up
 * files map is emptied and DataManager adds its validation tasks to the list. Otherwise the list
 * holds one mandatory task that has DataManager generate crypto keys.
 */
package com.norbevia.crconfig.data;

import com.norbevia.crconfig.CRConfigFrame;
import com.norbevia.crconfig.CnfgLog;
import com.norbevia.crconfig.CnfgResource;
import com.norbevia.crconfig.ICnfgFeedback;
import com.norbevia.crconfig.ICnfgTask;

import java.util.ArrayList;

import org.dom4j.Element;

/**
 * Generate Crypto Action.
 */
public class CnfgActionWizGenCrypto extends CnfgActionOld
{

	/***
	* Creates and returns the task for the action.
	*/
	public ICnfgTask[] getTasks(ArrayList paramList, ICnfgFeedback feedback)
	{
		ArrayList<ICnfgTask> taskList = new ArrayList<ICnfgTask>();
		
        if (DataManager.validateConfiguration(CRConfigFrame.getInstance(), null, true) == null)
        {
        	// The map is emptied before the validation tasks are created, so they start from an
        	// empty backup map.
        	DataManager.getInstance().getBackedupFilesMap().clear();
        	DataManager.getInstance().createValidationTask(taskList);
        }
        else
        {
        	taskList.add(new CnfgTask()
        	{
        		public String getLabel()
        		{
        			return CnfgResource.getMessage("Message.task.crypto"); //$NON-NLS-1$
        		}
        	
        		public String getDescription()
        		{
        			return CnfgResource.getMessage("Label.DialogSave.cryptoTask"); //$NON-NLS-1$
        		}
        	
        		public boolean isMandatory()
        		{
        			// Mandatory, so this step is always marked as required.
        			return true;
        		}
        	
        		public boolean run(Object[] args, ICnfgFeedback feedback) throws Exception
        		{
        			try
        			{
        				DataManager.getInstance().generateCryptoKeys(feedback);
        				return true;
        			}
        			catch (DataManagerException ex)
        			{
        				// The failure is logged and then rethrown so the caller still sees it.
        				// Other exceptions pass through without this log entry.
        				CnfgLog.error(ex);
        				throw ex;
        			}
        		}
        	});
        }
        // The array holds either the validation tasks or the single crypto task, never both.
        return CnfgTask.createTaskArray(taskList);
	}

	/**
	* Method to load the action elements
	* 
	* @param elem - Xml Element Object
	*/
	public void load(Element elem)
	{
		loadCommon(elem);
	}

	/**
     * Undo Method used to "undo" actions taken by this object 
     */
	public void undo(ArrayList errorList)
	{
		//no op
	}

}
