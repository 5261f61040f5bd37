/*
 * Builds a two-step task list that removes an application from an application-server profile. The
 * first task asks the user to confirm, and a refusal is recorded in a static flag. The second task
 * reads that flag and either stops, or runs the uninstall command as an external process and
 * reports the outcome. The server path and profile are read from DataManager parameters once, when
 * getTasks is called, and both tasks keep those values. The tasks must run in list order, since
 * the second depends on the flag the first sets.
 */
package com.norbevia.crconfig.data;

import com.norbevia.crconfig.CnfgLog;
import com.norbevia.crconfig.CnfgResource;
import com.norbevia.crconfig.ICnfgFeedback;
import com.norbevia.crconfig.ICnfgTask;
import com.norbevia.crconfig.websphere.WebSphereAdmin;

import java.util.ArrayList;
import java.util.List;

import org.dom4j.Element;

/**
 * Uninstall Norbevia Configuration Action
 */
public class CnfgActionUninstallNorbevia extends CnfgActionOld
{

	/**
	 * Static, so every instance and both anonymous tasks share it. getTasks resets it, the confirm
	 * task may set it to true, and the uninstall task reads it.
	 */
	private static boolean bAbortUninstall = false;
	/**
	 * Load Method
	 * 
	 * @param elem - Element Object to be loaded
	 */
	public void load(Element elem)
	{
		// Only the common action attributes are read; this action takes no XML arguments of its
		// own.
		loadCommon(elem);
	}

	/**
	 * Undo Method
	 * 
	 * @param pErrorList - List of errors generated
	 */
	public void undo(ArrayList pErrorList)
	{
		// do nothing
	}

	/**
	 * Get Tasks Method
	 * 
	 * @param paramList - List of parameters
	 * @param feedback - Feedback Object
	 * 
	 * @return Array of ICnfgTasks
	 */
	public ICnfgTask[] getTasks(ArrayList paramList, final ICnfgFeedback feedback)
	{
		// Reset here so that a refusal from an earlier task list does not block this one.
		bAbortUninstall = false;

	    List<ICnfgTask> taskList = new ArrayList<ICnfgTask>();
	    DataManager dm = DataManager.getInstance();
	    
		// Both values are read now, at task-creation time, and captured in final locals. A
		// parameter changed after getTasks does not reach the tasks.
		Parameter wsparm = dm.findParm("WAS_path");
	    final String sWASPath = (String)wsparm.getValue();
	    
	    Parameter p = dm.findParm("WAS_serverProfile");
    	final String sWASProfile = (String)p.getValue();
    	
	    taskList.add(new CnfgTask()
	    {
	      public String getLabel()
	      {
	          return CnfgResource.getMessage("Message.was.uninstall.confirm.label"); //$NON-NLS-1$
	      }
	      
	      public String getDescription()
	      {
	          return CnfgResource.getMessage("Message.was.uninstall.confirm.label"); //$NON-NLS-1$
	      }

	      public boolean run(Object[] args, ICnfgFeedback feedback) throws Exception
	      {
	    	  String[] args1 = { sWASProfile };
	         String message = CnfgResource.getMessage("Message.was.uninstall.confirm.question", args1); //$NON-NLS-1$ 
	         boolean bResponse = feedback.promptForConfirmation(message);  
	         // A refusal still returns true, so the confirm step itself counts as done. The
	         // refusal reaches the next task only through bAbortUninstall.
	         if (bResponse == false)
	         {
	        	 feedback.showWarning(CnfgResource.getMessage("Message.was.uninstall.confirm.info")); //$NON-NLS-1$
	        	 bAbortUninstall = true;
	         }
	         return true;
	      }
	    });
	    
	    
	    taskList.add(new CnfgTask() {
	    	public String getLabel()
	    	{
	    		return CnfgResource.getMessage("Message.was.uninstall.uninstall"); //$NON-NLS-1$
	    	}
	    	
	    	public String getDescription()
	    	{
	    		return CnfgResource.getMessage("Message.was.uninstall.uninstall"); //$NON-NLS-1$
	    	}

	    	public boolean run(Object[] args, ICnfgFeedback feedback) throws Exception
	    	{
	    		if (bAbortUninstall == true)
	    		{
	    			feedback.showWarning(CnfgResource.getMessage("Message.was.uninstall.uninstall.info")); //$NON-NLS-1$	   
	    			// An aborted run returns false, so the uninstall step is reported as not done.
	    			return false;
	    		}
	    		WebSphereAdmin wasAdmin = new WebSphereAdmin(sWASPath);         
	    		String[] pArgs = wasAdmin.uninstall(sWASProfile, "IBM Norbevia");
	    		// The first element of the command array is passed as the program, and the whole
	    		// array as its arguments. Waiting and retry limits come from the admin helper.
	    		ExternalProcess p = new ExternalProcess(pArgs[0], pArgs, wasAdmin.getWaitInterval(), wasAdmin.getMaxTries());
	            p.executeExternalProcess();

	            String output = p.getErrorMsg();
	            
	            if (CnfgLog.isDebugEnabled()) {
	                CnfgLog.debug(output);
	            }
	            
	            // Success depends only on whether this marker appears in the text from
	            // getErrorMsg. Any other text, including an empty string, counts as failure and is
	            // shown to the user in full.
	            if( output.indexOf("ADMA5106I") != -1 ) { 
	            	feedback.showInformational(CnfgResource.getMessage("Message.was.uninstall.uninstall.success")); //$NON-NLS-1$
	            	return true;
	            }
	            else {
	            	feedback.showError(CnfgResource.getMessage("Message.was.uninstall.uninstall.failure")); //$NON-NLS-1$
	            	feedback.showInformational(output);
	            	return false;
	            }
	    	}
	    });
	    
	    return CnfgTask.createTaskArray(taskList);
	}

}
