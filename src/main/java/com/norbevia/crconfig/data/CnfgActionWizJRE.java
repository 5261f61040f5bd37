package com.norbevia.crconfig.data;

import com.norbevia.crconfig.CnfgResource;
import com.norbevia.crconfig.ICnfgFeedback;
import com.norbevia.crconfig.ICnfgTask;

import java.util.ArrayList;

import org.dom4j.Element;

/**
 * Get Java Runtime Environment Information
 */
public class CnfgActionWizJRE extends CnfgActionOld
{

	/***
	* Creates and returns the task for the action.
	*/
	public ICnfgTask[] getTasks(ArrayList paramList, final ICnfgFeedback feedback)
	{
		// Always exactly one task. paramList and feedback are ignored, so callers may pass null.
		ICnfgTask task[] = new ICnfgTask[1];
		
		task[0] = new CnfgTask()
		{
  		 	public String getLabel()
 		 	{
			   return CnfgResource.getMessage("Label.DialogWizard.JRE");
  		 	}
  		 	
  		 	public String getDescription()
 		 	{
			   return CnfgResource.getMessage("Label.DialogWizard.JRE");
  		 	}

  		 	public boolean isMandatory()
  		 	{
  		 		return false;
  		 	}

  		 	// The report has three lines, version, vendor and install path, each written as label,
  		 	// space, property value. An unset property is appended as the text "null". Any
  		 	// exception becomes a generic error, and the task returns false.
  		 	public boolean run(Object[] args, ICnfgFeedback feedback) throws Exception
  		 	{
  		 		try
  		 		{
			    	StringBuffer output = new StringBuffer();
			    	output.append(CnfgResource.getMessage("Label.DialogProperties.JavaVersion")).append(" ").append(System.getProperty("java.version"));  //$NON-NLS-1$ //$NON-NLS-2$
			       output.append("\n");
			       output.append(CnfgResource.getMessage("Label.DialogProperties.JavaVendor")).append(" ").append(System.getProperty("java.vendor")); //$NON-NLS-1$ //$NON-NLS-2$
			       output.append("\n");
			       output.append(CnfgResource.getMessage("Label.DialogProperties.JavaInstallPath")).append(" ").append(System.getProperty("java.home")); //$NON-NLS-1$ //$NON-NLS-2$
			       output.append("\n");
			       feedback.showInformational(output.toString());
  		 			return true;
  		 		}
  		 		catch (Exception e)
  		 		{
	    			feedback.showError(CnfgResource.getMessage("Label.DialogWizard.JRE.Error"));
  		 			return false;
  		 		}
  		 	}
		};
			
		return task;
	}

	/**
	* Method to load the action elements
	* 
	* @param elem - Xml Element Object
	*/
	public void load(Element elem)
	{
		//no op
	}

	/**
     * Undo Method used to "undo" actions taken by this object 
     */
	public void undo(ArrayList errorList)
	{
		//no op
	}

}
