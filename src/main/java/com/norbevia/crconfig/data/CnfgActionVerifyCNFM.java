/*
 * Turns this action's one XML argument into a set of verification tasks. load stores the value of
 * the last unnamed argument in m_sArgument. getTasks then looks for parameters whose name matches
 * that value, ignoring case, and whose value is Boolean true. For each match it adds one kind of
 * check: an operating-system conformance task, the tasks of the JRE information action wrapped in
 * CnfgTask, or tasks gathered by TestTaskManager for one configuration folder. load must run
 * before getTasks, because m_sArgument starts as null.
 */
package com.norbevia.crconfig.data;

import com.norbevia.crconfig.CRConfigFrame;
import com.norbevia.crconfig.ICnfgFeedback;
import com.norbevia.crconfig.ICnfgTask;
import com.norbevia.crconfig.test.TestTaskManager;
import com.ibm.cognos.conformance.CNFMCheckResult;
import com.ibm.cognos.conformance.CNFMOSChecking;

import java.util.ArrayList;
import java.util.List;

import org.dom4j.Element;

/** 
 * Norbevia Configuration Verify Action - 
 * used to verify configuration of application/service
 */
public class CnfgActionVerifyCNFM extends CnfgActionOld
{

    /**
     * Every parameter is tested, so if several parameters share the matching name, each true one
     * adds its tasks again. For example, with m_sArgument "auditdb" and a parameter "AuditDB"
     * whose value is Boolean.TRUE, the audit-database tasks are added. A null value is skipped,
     * and a value that is not a Boolean throws ClassCastException.
     */
    public ICnfgTask[] getTasks(ArrayList paramList, ICnfgFeedback feedback)
    {
        ArrayList<ICnfgTask> tasklist = new ArrayList<ICnfgTask>();

        for (int idx=0; idx<paramList.size(); idx++) {
        	Parameter param = (Parameter) paramList.get(idx);
        	if (m_sArgument.equalsIgnoreCase("os") && param.getName().equalsIgnoreCase("os")) {
        		Object oValue = param.getValue();
        		if (oValue != null) {
        			boolean bCheckOS = ((Boolean)oValue).booleanValue();
        			if (bCheckOS)
        				tasklist.add(getOSCheckingTask());
        		}
        	}
        	else if (m_sArgument.equalsIgnoreCase("jre") && param.getName().equalsIgnoreCase("jre")) {
        		Object oValue = param.getValue();
        		if (oValue != null) {
        			boolean bCheckJRE = ((Boolean)oValue).booleanValue();
        			if (bCheckJRE)
        				getJRECheckingTask(tasklist, feedback);
        		}
        	}
        	else if (m_sArgument.equalsIgnoreCase("auditdb") && param.getName().equalsIgnoreCase("auditdb")) {
        		Object oValue = param.getValue();
        		if (oValue != null) {
        			boolean bCheckDB = ((Boolean)oValue).booleanValue();
        			if (bCheckDB)
        				getAuditDBCheckingTask(tasklist, feedback);
        		}
        	}
        	else if (m_sArgument.equalsIgnoreCase("authprovider") && param.getName().equalsIgnoreCase("authprovider")) {
        		Object oValue = param.getValue();
        		if (oValue != null) {
        			boolean bCheckDB = ((Boolean)oValue).booleanValue();
        			if (bCheckDB) 
        				getAuthProviderCheckingTask(tasklist, feedback);
        		}
        	}
        	else if (m_sArgument.equalsIgnoreCase("cmdb") && param.getName().equalsIgnoreCase("cmdb")) {
        		Object oValue = param.getValue();
        		if (oValue != null) {
        			boolean bCheckDB = ((Boolean)oValue).booleanValue();
        			if (bCheckDB) 
        				getCMDBCheckingTask(tasklist, feedback);
        		}
        	}
        	else if (m_sArgument.equalsIgnoreCase("appwas") && param.getName().equalsIgnoreCase("appwas")) {
        		Object oValue = param.getValue();
        		if (oValue != null) {
        			boolean bCheckWAS = ((Boolean)oValue).booleanValue();
        			if (bCheckWAS)
        				getWASCheckingTask(tasklist, feedback);
        		}
        	}
        }    	

        return CnfgTask.createTaskArray(tasklist);
    }   
    
    private void getJRECheckingTask(ArrayList<ICnfgTask> tasklist, ICnfgFeedback feedback)
    {
    	// Passing null list and feedback is acceptable, because CnfgActionWizJRE.getTasks reads
    	// neither. Its one task uses the feedback given to run.
    	CnfgActionOld action = new CnfgActionWizJRE();
		ICnfgTask[] tasks = action.getTasks(null, null);
		if (tasks != null) {
			for (int i=0; i<tasks.length; i++) {
				// Each wrapper forwards label, description, mandatory flag and run to the inner
				// task, and copies the inner task's status after run.
				CnfgTask t = new CnfgTask(tasks[i]);
				tasklist.add(t);
			}
		}
    }
    
    private void getCNFMCheckingTask( ArrayList<ICnfgTask> tasklist, ICnfgFeedback feedback, Object folder)
    {
    	// The flag is set only while tasks are collected. Any Exception from the collection step
    	// is discarded, so tasks added before it stay in the list and the flag is still cleared
    	// afterwards.
    	DataManager.getInstance().setIsCNFMCheckingViaTestActionEnabled(true);
    	try {
			TestTaskManager.getTestTasks(CRConfigFrame.getInstance(), folder, tasklist, 
					                                                  false, false, false, feedback, false);
    	}catch(Exception e){}
    	DataManager.getInstance().setIsCNFMCheckingViaTestActionEnabled(false);
    }
    
    /**
     * Folder mapping by argument: auditdb uses IPF, cmdb uses CM, authprovider uses AAA, and
     * appwas uses CBS.
     */
    private void getAuditDBCheckingTask( ArrayList<ICnfgTask> tasklist, ICnfgFeedback feedback)
    {
    	Folder ipfFolder = DataManager.getInstance().findFolder("IPF", true);
    	getCNFMCheckingTask(tasklist, feedback, ipfFolder);
    }
    
    private void getCMDBCheckingTask( ArrayList<ICnfgTask> tasklist, ICnfgFeedback feedback)
    {
    	Folder cmFolder = DataManager.getInstance().findFolder("CM", true);
    	getCNFMCheckingTask(tasklist, feedback, cmFolder);
    }
    
    private void getAuthProviderCheckingTask( ArrayList<ICnfgTask> tasklist, ICnfgFeedback feedback)
    {
    	Folder aaaFolder = DataManager.getInstance().findFolder("AAA", true);
    	getCNFMCheckingTask(tasklist, feedback, aaaFolder);
    }
    
    private void getWASCheckingTask( ArrayList<ICnfgTask> tasklist, ICnfgFeedback feedback)
    {
    	Folder wasFolder = DataManager.getInstance().findFolder("CBS", true);
    	getCNFMCheckingTask(tasklist, feedback, wasFolder);
    }
    
    
    private CnfgTask getOSCheckingTask()
    {
    	CnfgTask task = new CnfgTask()
        {
        	public String getLabel()
            {
                 return CnfgActionVerifyCNFM.this.getLabel();
            }
        	 
            public String getDescription()
            {
                // A null or empty description falls back to the action's label.
                String desc = CnfgActionVerifyCNFM.this.getDesc();
                if (desc == null || (desc != null && desc.length() == 0))
                    desc = CnfgActionVerifyCNFM.this.getLabel();
                return desc;
            }
            
            public boolean isMandatory()
            {
               // Optional, so a failed operating-system check is not treated as mandatory.
               return false;
            }

            public boolean run(Object[] args, ICnfgFeedback feedback) throws Exception
            {
                boolean result = false;
                try {
                	CNFMOSChecking osChecking = new CNFMOSChecking();
                	CNFMCheckResult checkResult = osChecking.validate();
                	if (checkResult != null) {
                		// Uses the same built output in both cases: shown as informational when
                		// the check passes, and as a warning when it fails.
                		result = checkResult.isCheckingOk();
                		if (true == result)
                			feedback.showInformational(checkResult.buildOutput());
                		else
                			feedback.showWarning(checkResult.buildOutput());
                	}
                	else {
                		// A null check result is treated as a failure.
                		feedback.showWarning("Unable to verify the operating system.");
                		result = false;
                	}
                }
                catch (Exception e) {
                	// An exception from the check is reported and turned into false instead of
                	// being passed up.
                	feedback.showError("Unable to verify the operating system.");
                	result = false;
                }
                return result;
            }
            
        };
			
	  return task;
    }

    /**
	 * Load Method - Loads the Xml element passed as parameter
	 * 
	 * @param elem - Xml Element Object to load
	 */
    public void load(Element elem) 
    {
        loadCommon(elem);

        // Each argument element with no name, or an empty one, overwrites m_sArgument, so the last
        // unnamed one wins. Named arguments are ignored. For example, unnamed values "os" and then
        // "jre" leave "jre". With no such element, m_sArgument stays null.
        Element argumentsElem = elem.element("arguments");  
        if (argumentsElem != null) {
            List<Element> argumentElems = argumentsElem.elements("argument");
            for (int i = 0 ; i < argumentElems.size() ; i++) {
	        	Element argElem = argumentElems.get(i);
	        	String argName = argElem.attributeValue("name", "");
	        	if (argName.length() == 0)                // not scoped with name, apply to all
	        		m_sArgument = argElem.attributeValue("value", "");
            }
        }
    }

    /**
	 * Undo Method used to "undo" actions taken by this object if necessary.
	 */
    public void undo(ArrayList errorList)
    {
    	// no-op
    }
    
    // Data
    
    private String m_sArgument;
}
