/*
 * Turns a configured 'genwar' action into tasks that run an Ant build file under the war directory
 * to produce an ear file, a war file or an expanded folder. load reads the action's XML arguments
 * into three fields. getTasks combines them with the user's Parameter list to choose the script
 * folder, target name, output location, context root and server type, then calls addGenWarTasks.
 * That method adds one Ant task for the chosen folder, or an error task when its build file is
 * missing. Each Ant task runs the build through the inner CnfgAntMain and captures Ant's output in
 * a byte buffer, which is shown only in debug mode.
 */
package com.norbevia.crconfig.data;

import com.norbevia.cclcfgapi.CCLConfigurationFactory;
import com.norbevia.cclcfgapi.ICCLConfiguration;
import com.norbevia.crconfig.CnfgLog;
import com.norbevia.crconfig.CnfgResource;
import com.norbevia.crconfig.ICnfgFeedback;
import com.norbevia.crconfig.ICnfgTask;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.BuildLogger;
import org.apache.tools.ant.DefaultLogger;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.ProjectHelper;
import org.dom4j.Element;

/**
 * This class represents a 'genwar' action. 
 */
public class CnfgActionGenWar extends CnfgActionOld
{
	/**
	 * Defaults taken from the action XML; getTasks lets matching parameters override them, and if
	 * either is still empty there it returns no tasks.
	 */
	private String m_sAppServerType = "";
	private String m_sFileType = "";
	/**
	 * Holds the value of the nameless argument; getTasks maps it to a script folder and uses it as
	 * the prefix of parameter names such as "disp_location".
	 */
	private String m_sArgument;
	
	public void load(Element action)
	{
		loadCommon(action);
		
		// Without an arguments element all three fields keep their defaults.
		Element eArguments = action.element("arguments");
		if(eArguments != null)
		{
			List lArguments = eArguments.elements("argument");
			for ( int idx=0; idx < lArguments.size(); idx++)
			{
				Element eArgument = (Element)lArguments.get(idx);
				// A missing name attribute reads as "" and is treated as the nameless argument;
				// names match case-insensitively, unknown names are ignored, and a repeated name
				// keeps the last value.
				String sName = eArgument.attributeValue("name", "");
				if ( sName.length() == 0)    //name=""
				{
					m_sArgument = eArgument.attributeValue("value", "");
				} else if ( sName.equalsIgnoreCase("appservertype") )
				{
					m_sAppServerType = eArgument.attributeValue("value", "");
				} else if ( sName.equalsIgnoreCase("filetype") )
				{
					m_sFileType = eArgument.attributeValue("value", "");
				}
			}
		}	
	}

	/**
	 * Return the path to the war directory, {install_dir}/war, or "../war" if the install directory is unknown.
	 * @return String - the path name that ends in '/'.
	 */
	private String getPathToWarDir()
	{
		// Fallback relative to the working directory, used when the install directory is unknown
		// or cannot be resolved.
		String sWarPath = "../war";
		String sInstallPath = DataManager.getPathToInstallDir();
		if ( sInstallPath != null && sInstallPath.length() > 0)
		{
			try
			{
				// getCanonicalPath removes ".." segments, so an install dir of "/opt/app/bin/.."
				// gives "/opt/app/war".
				sWarPath = new File(sInstallPath + "/war").getCanonicalPath();
			} catch ( IOException e)
			{
				sWarPath = "../war";
				if ( CnfgLog.isDebugEnabled() )
				{
					CnfgLog.debug("getPathToWarDir - io exception " + e.getMessage());
				}
			}
		}
		
		// The trailing '/' lets callers append a folder name directly, e.g. "/opt/app/war/" +
		// "gateway".
		if ( !sWarPath.endsWith("/"))
		{
			sWarPath += "/";
		}
		return sWarPath;
	}

	/**
	 * All work happens in the constructor: it builds the Ant project, runs it and lets any
	 * BuildException from parsing or execution reach the caller.
	 */
	class CnfgAntMain
	{
		/**
		 * Target names collected from the "target" entries of args, run in the order added.
		 */
		private final Vector targets = new Vector(5);

		CnfgAntMain( ArrayList<Object[]> args, File buildFile, PrintStream logStream)
		throws BuildException
		{
			final Project project;

        	project = new Project();
			// Output and errors go to the same stream, so the caller's buffer holds the whole Ant
			// log; the level follows CnfgLog's debug setting.
			BuildLogger logger = new DefaultLogger();
			if ( CnfgLog.isDebugEnabled())
			{
				logger.setMessageOutputLevel(Project.MSG_DEBUG);
			} else 
			{
				logger.setMessageOutputLevel(Project.MSG_INFO);
			}
			logger.setOutputPrintStream(logStream);
			logger.setErrorPrintStream(logStream);
			project.addBuildListener(logger);

			// print out project configuration message
        	Object[] messageArgs = new Object[]{buildFile.getAbsolutePath()};
    		String sStartMsg = CnfgResource.getMessage("Message.actiongenwar.buildfile", messageArgs);
			logStream.println(sStartMsg);
			
        	// init must come before configureProject; user properties set before parsing take
        	// precedence over properties the build file defines.
        	project.init();
        	project.setUserProperty("ant.file", buildFile.getAbsolutePath());
        	for ( int i=0; i < args.size(); i++)
        	{
        		Object[] obj = (Object[])args.get(i);
        		String sName = (String)obj[0];	
        		String sValue = (String)obj[1];	
        		
        		// Entries with an empty name or a null value are skipped, but an empty value is
        		// kept, so {"debug", ""} sets property debug to "".
        		if ( sName == null || sName.length() <= 0 || sValue == null)
        		{
        			continue;
        		}

        		// A "target" entry in any case with a non-empty value becomes a target, not a
        		// property.
        		if ( sName.equalsIgnoreCase("target") && sValue.length() > 0)
				{
					targets.addElement(sValue); 	
				} else
				{
					project.setUserProperty(sName, sValue);
				}
        	}
        	
        	ProjectHelper.configureProject(project, buildFile);
        	
        	// With no target given, the build file's default target is run.
        	if ( targets.size() == 0)
        	{
        		targets.addElement(project.getDefaultTarget());
        	}
			project.executeTargets(targets);
        }
	}

	/**
	 * Used when detecting and encounter any error, we will add this error task into current tasklist. 
	 * When executing the tasklist, the errror will be raised and thrown into UI level.
	 * 
	 * @param tasklist The list of tasks.
	 * @param errMsg The error message you want to raise. 
	 */
	private void addErrorTask(ArrayList<ICnfgTask> tasklist, String errMsg)
	{
		final String sErrorMessage = errMsg;
		ICnfgTask errTask = new CnfgTask() 
		{
			public String getLabel() {
				return CnfgActionGenWar.this.getLabel();
			}
			// Falls back to the action's label when its description is null or empty.
			public String getDescription() {
				String desc = CnfgActionGenWar.this.getDesc();
				if (desc != null && (desc == null || desc.length() != 0))
					return desc;
				else
					return CnfgActionGenWar.this.getLabel();
			}
			public boolean isMandatory() { return true; }
			// Shows the stored message and returns false, so running the task always reports
			// failure.
			public boolean run(Object[] args, ICnfgFeedback feedback) throws Exception 
			{
				feedback.showError(sErrorMessage);
				return false;
			}     	 	
		};
		tasklist.add(errTask);
	}

	/**
	 * Adds the task that executes the ant target of the build file
	 * located in the given folder of the war directory.
	 * 
	 * @param tasklist - The list to which the tasks are added.
	 */
	private void addGenWarTasks(String sFolderName, String sTarget, String sLocation, String sContextRoot, ArrayList<ICnfgTask> tasklist, ArrayList paramList, String sAppServerType, ICnfgFeedback feedback)
	{
		
		// For a war dir "/opt/app/war/" and folder "gateway", this is
		// "/opt/app/war/gateway/build.xml".
		File buildFile = new File( getPathToWarDir() + sFolderName + "/build.xml");
		// A missing build file yields an error task instead of the Ant task, so the problem is
		// reported when the task list runs.
		if ( !buildFile.exists())
		{
    		CnfgLog.error("Build file '" + buildFile.getAbsolutePath() + "' doesn't exist.");
        	Object[] messageArgs = new Object[]{buildFile.getAbsolutePath()};
    		String sFailedMsg = CnfgResource.getMessage("Message.actiongenwar.buildfile_notfound", messageArgs);
			this.addErrorTask(tasklist, sFailedMsg);
			return;
		}
		
		ArrayList<Object[]> argList = new ArrayList<Object[]>();
    	// The target goes first, e.g. "ear_without_webcontent" or "gateway_war".
    	Object[] targetArg = new Object[]{"target", sTarget};
    	argList.add(targetArg);
    	
        ICCLConfiguration CCLCFGAPI = CCLConfigurationFactory.getInstance();
        // The location is resolved through the configuration API and made absolute; it is passed
        // to Ant only when sLocation is non-empty.
        String abslocation = new File(CCLCFGAPI.resolveEffectivePath(sLocation)).getAbsolutePath();
        
		// Target names are tested by substring, so "gateway_ear" also gets ear_name and, when set,
		// context_root.
		if (sTarget.indexOf("ear") >= 0 && sLocation != null && sLocation.length() > 0)
    	{
	    	Object[] earNameArg = new Object[]{"ear_name", abslocation};
	    	argList.add(earNameArg);
	    	
	    	//add context root to command line for ear file
	    	if (sContextRoot != null && sContextRoot.length() > 0)
	    	{
	    		Object[] contextRootArg = new Object[]{"context_root", sContextRoot};
	    		argList.add(contextRootArg);
	    	}
    	}
		
		if ( sTarget.indexOf("war") >= 0 && sLocation != null && sLocation.length() > 0)
    	{
	    	Object[] warNameArg = new Object[]{"war_name", abslocation};
	    	argList.add(warNameArg);
    	}
		
		if ( sTarget.indexOf("expand") >= 0 && sLocation != null && sLocation.length() > 0)
	    {
	    	Object[] expandLocationArg = new Object[]{"expand_location", abslocation};
    		argList.add(expandLocationArg);
	    }

    	// Always passed, already reduced by getTasks to "jboss", "sjsas", "sap" or "other".
    	Object[] appServerArg = new Object[]{"appserver_type", sAppServerType};
    	argList.add(appServerArg);

    	if ( CnfgLog.isDebugEnabled())
    	{
    		Object[] debugArg = new Object[]{"debug", ""};
    		argList.add(debugArg);
    	}

		String successMsg = null;
		String failedMsg = null;
		Object[] messageArgs = new Object[]{abslocation};
		// Targets starting with "expand" get the expand messages; all others, including the
		// gateway targets, get the genwar messages.
		if ( sTarget.startsWith("expand"))
		{
    		successMsg = CnfgResource.getMessage("Message.actiongenwar.expand.success", messageArgs);
    		failedMsg = CnfgResource.getMessage("Message.actiongenwar.expand.failed", messageArgs);
		} else 
		{
    		successMsg = CnfgResource.getMessage("Message.actiongenwar.genwar.success", messageArgs);
    		failedMsg = CnfgResource.getMessage("Message.actiongenwar.genwar.failed", messageArgs);
		}
		
		// This task's Ant output collects in memory and is read back only in debug mode.
		OutputStream oStream = new ByteArrayOutputStream();
		final PrintStream antOut = new PrintStream(oStream);
		final String sSuccessMsg = successMsg;
		final String sFailedMsg = failedMsg;
		
     	ICnfgTask task;
    	try
    	{
    		task = new CnfgTask()
    		{
       	 		public String getLabel() {
       	 			return CnfgActionGenWar.this.getLabel();
       	 		}
       	 		public String getDescription() {
	   	 			String desc = CnfgActionGenWar.this.getDesc();
	   	 			if (desc != null && (desc == null || desc.length() != 0))
	   	 				return desc;
	   	 			else
	   	 				return CnfgActionGenWar.this.getLabel();
       	 		}
       	 		public boolean isMandatory() { return true; }
    		 	public boolean run (Object[] args, ICnfgFeedback feedback) throws Exception
    		 	{
    		 		try
    		 		{
        				// Constructing CnfgAntMain runs the build, so reaching the next line means
        				// every target finished.
        				CnfgAntMain cam = new CnfgAntMain( argList, buildFile, antOut);
			    		String sInfo = sSuccessMsg;
			    		if ( CnfgLog.isDebugEnabled())
			    		{
			    			// Flush first so bytes still held by the PrintStream reach the buffer
			    			// before it is read.
			    			antOut.flush();
			    			sInfo += "\n\n" + oStream.toString() + "\n" + CnfgResource.getMessage("Message.actiongenwar.genwar.ant.success");
			    		}
			    		feedback.showInformational(sInfo);
			    		return true;
    		 		} catch ( BuildException be )
    		 		{
			    		CnfgLog.error("Failed running ant." + be.getLocalizedMessage());
			    		
			    		String antOutMsg = null;
			    		// Debug mode shows the full captured Ant log; otherwise only the exception
			    		// message follows the failure text.
			    		if ( CnfgLog.isDebugEnabled())
			    		{
			    			antOut.flush();
			    			antOutMsg = oStream.toString() + "\n" + CnfgResource.getMessage("Message.actiongenwar.genwar.ant.failed");
			    		} else 
			    		{
			    			antOutMsg = be.getLocalizedMessage();
			    		}
			    		feedback.showError(sFailedMsg + "\n\n" + antOutMsg);
			    		return false;
    		 		} catch ( Throwable t)
    		 		{
			    		CnfgLog.error(t);
			    		feedback.showError(sFailedMsg);
			    		return false;
    		 		}
    		 	} 
    		};

    		tasklist.add(task);
    	} catch ( Throwable t)
    	{
    		CnfgLog.error(t);
			// A failure while building the task is turned into an error task carrying the
			// throwable's text.
			this.addErrorTask(tasklist, t.toString());        		
    	}
	}

    /**
     * Creates tasks for the target installation method: ear file, war file or expand folder.
     * 
     * @param paramList - A list of Parameter objects from which the required values are read.
     */
	public ICnfgTask[] getTasks( ArrayList paramList, ICnfgFeedback feedback)
	{
		String sScriptFolder;
		
		// "disp" maps to folder "p2pd" and "dmnet" to "dsnet", while "gateway" and "pmpsvc" keep
		// their names; any other value yields no tasks.
		if ( m_sArgument.equalsIgnoreCase("disp"))
    	{
			sScriptFolder = "p2pd";
    	} else if ( m_sArgument.equalsIgnoreCase("gateway"))
    	{
			sScriptFolder = "gateway";
    	} else if ( m_sArgument.equalsIgnoreCase("dmnet"))
    	{
			sScriptFolder = "dsnet";
    	} else if ( m_sArgument.equalsIgnoreCase("pmpsvc"))
    	{
			sScriptFolder = "pmpsvc";
    	} else 
    	{
    		CnfgLog.debug("Invalid argument of genwar action: '" + m_sArgument + "'. No tasks created.");
    		return new ICnfgTask[0];
    	}
		
		// go thru the parameter list and extract the required values
		ArrayList<ICnfgTask> tasklist = new ArrayList<ICnfgTask>();
		String sWebcontent = "";
		String sContextRoot = "";
		String sLocation = "";
		String sPMHUBLocation = "";
		String sTM1WEBLocation = "";
		// Start from the XML defaults; parameters below may replace them.
		String sAppServerType = m_sAppServerType;
		String sFileType = m_sFileType;

		// Names match case-insensitively and a later parameter overrides an earlier one; for
		// "gateway" the prefixed names are "gateway_filetype", "gateway_contextroot" and
		// "gateway_location".
		for (int idx=0; idx < paramList.size(); idx++)
		{
			Parameter param = (Parameter)paramList.get(idx);
			
			if ( param.getName().equalsIgnoreCase(m_sArgument + "_" + "filetype"))
			{
				Object oValue = param.getValue();
				if (oValue != null)
				{
					sFileType = oValue.toString();
				}
			} 

        	// For disp, webcontent=false gives "_without_webcontent" and wins over
        	// docsamples=false in either order: docsamples can set "_without_docsamples" only
        	// while webcontent has not been applied, and a later webcontent=false overwrites it.
        	// Values are cast to Boolean.
        	if ( m_sArgument.equalsIgnoreCase("disp") && param.getName().equalsIgnoreCase("webcontent"))
			{
        		Object oValue = (Object)param.getValue();
				if (oValue != null)
				{
					boolean bIncWeb = ((Boolean)oValue).booleanValue();
					if ( !bIncWeb )
					{
						// webcontent flag explicitly set by user, create the warself command line
						sWebcontent = "_without_webcontent";
					}
				}
			} else if ( m_sArgument.equalsIgnoreCase("disp") && param.getName().equalsIgnoreCase("docsamples"))
        	{
        		Object oValue = (Object)param.getValue();
				if (oValue != null)
				{
					boolean bIncDOC = ((Boolean)oValue).booleanValue();
					if ( !bIncDOC && !sWebcontent.equals("_without_webcontent"))
					{
						// webcontent flag explicitly set by user, create the warself command line
						sWebcontent = "_without_docsamples";
					}
				}
        	} else if ( m_sArgument.equalsIgnoreCase("gateway") && param.getName().equalsIgnoreCase("gatdocsamples"))
			{
        		// For gateway, gatdocsamples=false adds the "_without_docsamples" suffix.
        		Object oValue = (Object)param.getValue();
				if (oValue != null)
				{
					boolean bIncWeb = ((Boolean)oValue).booleanValue();
					if ( !bIncWeb )
					{
						// webcontent flag explicitly set by user, create the warself command line
						sWebcontent = "_without_docsamples";
					}
				}
			}

			if ( param.getName().equalsIgnoreCase(m_sArgument + "_" + "contextroot") )
			{
				Object oValue = (Object)param.getValue();
				if (oValue != null)
				{
					sContextRoot = oValue.toString();
				}		
			}

			if ( param.getName().equalsIgnoreCase(m_sArgument + "_" + "location") )
			{
				Object oValue = (Object)param.getValue();
				if (oValue != null)
				{
					sLocation = oValue.toString();
				}		
			}
			
			if ( param.getName().equalsIgnoreCase("pmhub_location") )
			{			
				Object oValue = (Object)param.getValue();
				if (oValue != null)
				{
					sPMHUBLocation = oValue.toString();
				}		
			}	
			
			if ( param.getName().equalsIgnoreCase("tm1web_location") )
			{			
				Object oValue = (Object)param.getValue();
				if (oValue != null)
				{
					sTM1WEBLocation = oValue.toString();
				}		
			}	
						
			if ( param.getName().equalsIgnoreCase("appservertype") )
			{			
				Object oValue = (Object)param.getValue();
				if (oValue != null)
				{
					sAppServerType = oValue.toString();
				}		
			}	
		}
		
		// No server type means an empty task array, not an error task.
		if ( sAppServerType.length() <= 0 )
		{
			return CnfgTask.createTaskArray( tasklist); 
		}

		// Reduced by substring in this order, so "jboss5" becomes "jboss" and anything matching
		// none becomes "other".
		if ( sAppServerType.indexOf("jboss") >= 0 )
		{
			sAppServerType = "jboss";
		} else if ( sAppServerType.indexOf("sjsas") >= 0 )
		{
			sAppServerType = "sjsas";
		} else if ( sAppServerType.indexOf("sap") >= 0 )
    	{
    		sAppServerType = "sap";
    	} else
    	{
    		sAppServerType = "other";
    	}
		
		if ( sFileType.length() <= 0 )
		{
			return CnfgTask.createTaskArray( tasklist); 
		}
		
		// For gateway, filetype "ear" with gatdocsamples false yields target
		// "gateway_ear_without_docsamples"; expand never gets the gateway prefix.
		if ( sFileType.indexOf("ear") >= 0 )
		{
			sFileType = (m_sArgument.equalsIgnoreCase("gateway") ? "gateway_" : "") + "ear";
		} else if ( sFileType.indexOf("war") >= 0 )
		{
			sFileType = (m_sArgument.equalsIgnoreCase("gateway") ? "gateway_" : "") + "war";
		} else if ( sFileType.indexOf("expand") >= 0 )
		{
			sFileType = "expand";
		} else 
		{
    		CnfgLog.debug("The file type '" + sFileType + "' is not one of the following: ear, war or expand. No tasks created.");
    		return new ICnfgTask[0];
		}
		
		// the pmpsvc group covers several components; only the one named by this action is built
		if ( sScriptFolder.equals("pmpsvc") )
		{
			String sComponent = "";
			sComponent = "pmpsvc";
			// The action name must be exactly "genwar_" plus the component, and each component
			// uses its own location parameter; a missing build file here skips the component
			// silently instead of adding an error task.
			if (this.getName().equals("genwar_" + sComponent))
			{
				File buildFile = new File( getPathToWarDir() + sComponent + "/build.xml");
				if ( buildFile.exists())
				{
					addGenWarTasks( sComponent, sFileType + sWebcontent, sLocation, sContextRoot, tasklist, paramList, sAppServerType, feedback);
				}
			}
			sComponent = "pmhub";
			if (this.getName().equals("genwar_" + sComponent))
			{
				File buildFile = new File( getPathToWarDir() + sComponent + "/build.xml");
				if ( buildFile.exists())
				{
					addGenWarTasks( sComponent, sFileType + sWebcontent, sPMHUBLocation, sContextRoot, tasklist, paramList, sAppServerType, feedback);
				}
			}
			sComponent = "tm1web";
			if (this.getName().equals("genwar_" + sComponent))
			{
				File buildFile = new File( getPathToWarDir() + sComponent + "/build.xml");
				if ( buildFile.exists())
				{
					addGenWarTasks( sComponent, sFileType + sWebcontent, sTM1WEBLocation, sContextRoot, tasklist, paramList, sAppServerType, feedback);
				}
			}
		} else
		{
			// Other folders always go through addGenWarTasks, which adds an error task when the
			// build file is missing.
			addGenWarTasks( sScriptFolder, sFileType + sWebcontent, sLocation, sContextRoot, tasklist, paramList, sAppServerType, feedback);
		}

		return CnfgTask.createTaskArray( tasklist);
	}

	/**
	 * Building a war or ear changes nothing that this action reverts.
	 */
	public void undo(ArrayList errorList)
	{
		// Nothing to undo.
	}

}
