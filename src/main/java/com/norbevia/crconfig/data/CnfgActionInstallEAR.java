/*
 * Creates three tasks that install an ear file into an application server through commands built
 * by WebSphereAdmin. Each command runs as an ExternalProcess whose output is searched for marker
 * text. getTasks reads the location, server path, profile, instance and maximum heap from the
 * parameter list, then adds, in order, a check that asks whether to reinstall an existing
 * application, the installation itself, and an update of the server's library path variable and
 * heap size. The static gReinstall flag links the first two tasks: the check sets it and the
 * install passes it on. If the ear file does not exist, no tasks are created.
 */
package com.norbevia.crconfig.data;

import com.norbevia.cclcfgapi.CCLConfigurationFactory;
import com.norbevia.cclcfgapi.ICCLConfiguration;
import com.norbevia.crconfig.CnfgLog;
import com.norbevia.crconfig.CnfgResource;
import com.norbevia.crconfig.ICnfgFeedback;
import com.norbevia.crconfig.ICnfgTask;
import com.norbevia.crconfig.websphere.WebSphereAdmin;

import java.io.File;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.dom4j.Element;

public class CnfgActionInstallEAR extends CnfgActionOld
{
	/**
	 * Static, so it is shared by all instances; the check task sets it to true and the install
	 * task reads it, and nothing shown resets it.
	 */
	static boolean gReinstall = false;

    /**
     * Creates the tasks for installing the application in a WAS environment:
     * 1. check whether the application is already installed.
     * 2. install the application.
     * 3. update the server environment.
     * 
     * @param paramList - A list of Parameter objects from which the required values are read.
     */
	public ICnfgTask[] getTasks(ArrayList paramList, ICnfgFeedback feedback)
	{
		List<ICnfgTask> taskList = new ArrayList<ICnfgTask>();
		File earFileLocation = null;
		
		// Keyed by exact, case-sensitive name; a repeated name keeps the last Parameter.
		Map<String, Parameter> paramMap = new Hashtable<String, Parameter>();
		
		for (int idx=0; idx < paramList.size(); idx++)
		{
			Parameter param = (Parameter)paramList.get(idx);	
			paramMap.put(param.getName(), param);
		}
		
        ICCLConfiguration cfg = CCLConfigurationFactory.getInstance();

		// The location parameter is resolved through the configuration API before checking that
		// the file exists.
		earFileLocation = new File(cfg.resolveEffectivePath((String)paramMap.get("disp_location").getValue()));
				
		if ( earFileLocation != null && earFileLocation.exists() )
    	{
			String tmpEarPath = new String(earFileLocation.getAbsolutePath());

			// change all the back slashes to forward slashes
			final String earPath = tmpEarPath.replace('\\', '/');
			
			// These values are read once, when the tasks are created, and captured by the
			// anonymous tasks; the heap size arrives as a BigInteger.
			final Parameter wasPathParam = (Parameter)paramMap.get("WAS_path");
			final String wasPath = (String)wasPathParam.getValue();
			final String profile = (String)paramMap.get("WAS_serverProfile").getValue(); 
	        final String server = (String)paramMap.get("WAS_serverInstance").getValue();
	        final int maxMemory = ((BigInteger)paramMap.get("was_JVMHeapMaxMemory").getValue()).intValue();

	    	// check if already installed, error if user cancels
	    	taskList.add(new CnfgTask() 
			{
	        	public String getLabel() {
	        		return CnfgResource.getMessage("Message.was.install.check");
	        	}
	        	public String getDescription() {
	        		return CnfgResource.getMessage("Message.was.install.check");
	        	}
	        	public boolean isMandatory() { return true; }
			 	public boolean run(Object[] args, ICnfgFeedback feedback) throws Exception
			 	{
					WebSphereAdmin wasAdmin = new WebSphereAdmin(wasPath);
					// The application counts as installed when its name appears in the process
					// output read through getErrorMsg.
					String[] pArgs = wasAdmin.isAppInstalled(profile, "IBM Norbevia");
					ExternalProcess p = new ExternalProcess(pArgs[0], pArgs, wasAdmin.getWaitInterval(), wasAdmin.getMaxTries());
					p.executeExternalProcess();
					String output = p.getErrorMsg();
						
					if (output.indexOf("IBM Norbevia") >= 0)
					{
						// MessageBox for reinstalling or abort
						Object[] msgArgs = new Object[]{"IBM Norbevia"};
						// Yes/no prompt with default "1"; the code treats "0" as the answer to
						// reinstall.
						String sPromptSpec = "<prompt><caption>" + CnfgResource.getMessage("Message.was.install.check.prompt.title") + "</caption>" + 
						"<default>1</default>" +
						"<paragraph addBlankLine=\"true\">" + 
						CnfgResource.getMessage("Message.was.install.check.prompt.text", msgArgs) + 
						"</paragraph>" +
						"<confirmation>" + CnfgResource.getMessage("Message.was.install.check.prompt.question")+ "</confirmation>" +
						"<type>information</type>" +
						"<dialogType>yesno</dialogType>" +
						"</prompt>";
						
						String result = feedback.prompt(sPromptSpec);
						// Any answer other than "0" aborts the installation and returns false.
						if (! result.equals("0"))
						{
							// if user abort, we indicate that to the user and return from this task
							feedback.showInformational(CnfgResource.getMessage("Message.was.abort.install"));
							return false;
						}
						else {
							// If user chooses to reinstall the application
							gReinstall = true;
						}
					}
					return true;
			 	} 
			});
			
	    	// Install application
			taskList.add(new CnfgTask() 
			{
				public String getLabel() {
					Object[] msgArgs = new Object[]{"IBM Norbevia"};
					return CnfgResource.getMessage("Message.was.install.install", msgArgs);
				}
				public String getDescription() {
					Object[] msgArgs = new Object[]{"IBM Norbevia"};
					return CnfgResource.getMessage("Message.was.install.install", msgArgs);
				}
		    	    public boolean isMandatory() { return true; }
				 	public boolean run(Object[] args, ICnfgFeedback feedback) throws Exception
				 	{
				Object[] msgArgs = new Object[]{earPath, server};
				feedback.showInformational(CnfgResource.getMessage("Message.was.install.install.info", msgArgs));
					WebSphereAdmin wasAdmin = new WebSphereAdmin(wasPath);

				String warFileName = null;
				// Takes the first entry in zip order whose name ends in ".war" or ".WAR"; that
				// entry name is passed to the install command.
				Enumeration<? extends ZipEntry> entries = new ZipFile(earPath).entries();
				while(entries.hasMoreElements()){
					ZipEntry zipEntry = entries.nextElement();
					String zipEntryName = zipEntry.getName();
					if(zipEntryName.endsWith(".WAR") || zipEntryName.endsWith(".war")){
						warFileName = zipEntryName;
						break;
					}
				}
				
				// An ear with no war entry is reported as invalid and the install is not
				// attempted.
				if (warFileName == null){
							Object[] msgArgs2 = new Object[]{earPath};
							feedback.showError(CnfgResource.getMessage("Message.was.install.install.error.invalidear",msgArgs2));
							return false;
				}
				

					// gReinstall, set by the check task, tells the install command whether to
					// replace the existing application.
					String[] pArgs = wasAdmin.install(profile, server, "IBM Norbevia", earPath, warFileName, gReinstall);
					ExternalProcess p = new ExternalProcess(pArgs[0], pArgs, wasAdmin.getWaitInterval(), wasAdmin.getMaxTries());
					p.executeExternalProcess();
					String output = p.getErrorMsg();
					feedback.showInformational(output);
					
					if(CnfgLog.isDebugEnabled())
					{
						CnfgLog.debug(output);
					}

					//If installation is successful, ADMA5013I will appear in message
					if (output.indexOf("ADMA5013I") >= 0)
					{
						return true;
					}
					
					feedback.showError(CnfgResource.getMessage("Message.was.install.install.error"));					
	            			return false;
	            		} 
	        	});
	    	
	    	taskList.add(new CnfgTask() 
			{
	        	public String getLabel() {
	        		return CnfgResource.getMessage("Message.was.install.update");
	        	}
	        	public String getDescription() {
	        		return CnfgResource.getMessage("Message.was.install.update");
	        	}
	        	public boolean isMandatory() { return true; }
			 	public boolean run(Object[] args, ICnfgFeedback feedback) throws Exception
			 	{
					WebSphereAdmin wasAdmin = new WebSphereAdmin(wasPath);
					// The variable name depends on the OS (see getLibPathEnvVarName), and the bin
					// directory is its value.
					String variableName = getLibPathEnvVarName();
					String pathToCogInstall = DataManager.getPathToBinDir();
					String[] pArgs = wasAdmin.updateEnvForNorbevia(profile, server, variableName, pathToCogInstall, maxMemory);
					
					ExternalProcess p = new ExternalProcess(pArgs[0], pArgs, wasAdmin.getWaitInterval(), wasAdmin.getMaxTries());
					p.executeExternalProcess();
					String output = p.getErrorMsg();
					
					if(CnfgLog.isDebugEnabled())
					{
						CnfgLog.debug(output);
					}
					
					// Success is recognised only by this text in the output; on failure both a
					// generic error and the raw output are shown.
					if (output.indexOf("Status Success") >= 0)
					{
						Object[] msgArgs1 = new Object[]{variableName, pathToCogInstall};
						Object[] msgArgs2 = new Object[]{maxMemory};
						feedback.showInformational(CnfgResource.getMessage("Message.was.install.info1", msgArgs1));
						feedback.showInformational(CnfgResource.getMessage("Message.was.install.info2", msgArgs2));
						return true;
					}
					
					feedback.showError(CnfgResource.getMessage("Message.was.install.error"));
					feedback.showError(output);
					return false;
			 	} 
			});

			return CnfgTask.createTaskArray(taskList);
    	}
		
		// Reached only when the ear file does not exist.
		if(CnfgLog.isDebugEnabled())
        {
        	CnfgLog.debug("The application file '" + earFileLocation.getPath() + "' does not exist.");
        }
		return new ICnfgTask[0];
	}
    
    public void load( Element action )
    {
        loadCommon(action);
    }

    public void undo(ArrayList errorList)
    {
		// Nothing is undone.
    }
    
    /**
     * Matches os.name exactly: "Linux" or "SunOS" give LD_LIBRARY_PATH, "AIX" or "z/OS" give
     * LIBPATH, "HP-UX" gives SHLIB_PATH, and any other value returns "PATH".
     */
    public static String getLibPathEnvVarName()
    {    
    	String varName = "PATH";		//default, used on Windows
    	String platfName = System.getProperty("os.name");

    	if(platfName.equals("win"))
    	{
    		return varName;
    	}
    	else
    	{
    		if(platfName.equals("Linux") || platfName.equals("SunOS"))
    		{
    			varName = "LD_LIBRARY_PATH";
    			return varName;
    		}
    		else
    		{
    			if(platfName.equals("AIX") || platfName.equals("z/OS"))
    			{
    				varName = "LIBPATH";
    				return varName;
    			}
    			else
    			{
    				if(platfName.equals("HP-UX"))
    				{
    					varName = "SHLIB_PATH";
    					return varName;
    				}
    				else
    				{
    					return varName;
    				}
    			}
    		}
    	}

    }

}
