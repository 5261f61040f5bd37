/*
 * Checks a WAS installation against the settings in the CBS configuration element and reports each
 * finding through the feedback object. getTasks reads the WAS path, profile and server instance
 * from the first CBS instance, derives a gateway path from the internal dispatcher URI, and passes
 * all of them to getTasksHelper, which wraps each check in an anonymous CnfgTask. Most tasks build
 * a WebSphereAdmin for the WAS path, ask it for a command line, run that through ExternalProcess
 * and parse the text that getErrorMsg returns. initialize must run first, because the
 * configuration it stores is the only source of these values.
 */
package com.norbevia.crconfig.test;

import com.norbevia.cclcfgapi.CCLConfigurationException;
import com.norbevia.cclcfgapi.CCLConfigurationFactory;
import com.norbevia.cclcfgapi.ICCLConfiguration;
import com.norbevia.crconfig.CnfgLog;
import com.norbevia.crconfig.CnfgResource;
import com.norbevia.crconfig.ICnfgFeedback;
import com.norbevia.crconfig.ICnfgTask;
import com.norbevia.crconfig.ICnfgTest;
import com.norbevia.crconfig.data.CnfgActionInstallEAR;
import com.norbevia.crconfig.data.CnfgTask;
import com.norbevia.crconfig.data.DataManager;
import com.norbevia.crconfig.data.ExternalProcess;
import com.norbevia.crconfig.websphere.WebSphereAdmin;
import com.ibm.cognos.conformance.CNFMCheckResult;
import com.ibm.cognos.conformance.CNFMConfiguration;
import com.ibm.cognos.conformance.CNFMWASChecking;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.httpclient.DefaultHttpMethodRetryHandler;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.params.HttpMethodParams;
import org.dom4j.Element;

public class WASTest implements ICnfgTest
{
    /**
     * Set by initialize. While it is still null, getTasks skips every lookup and each task
     * receives null settings.
     */
    private ICCLConfiguration m_cfgapi = null;

    /**
     * Only stores the configuration and always reports success. The feedback object is not used.
     */
    public boolean initialize(ICCLConfiguration cfgapi, ICnfgFeedback feedback)
    {
        m_cfgapi = cfgapi;
        return true;
    }

    /**
     * Neither the parameter argument nor the feedback is read. A configuration exception while
     * reading CBS or the dispatcher URI is logged and yields an empty array, so no checks run at
     * all.
     */
    public ICnfgTask[] getTasks(String parameter, ICnfgFeedback feedback)
    {
	String sWASPathValue = null;
	String sWASServerProfileValue = null;
	String sWASServerInstanceValue = null;
	String sDispatcherUri = null;
	String sDispatcherPath = null;
        if (m_cfgapi != null)
        {
            Element cbsElement = null;
            try
            {
                cbsElement = m_cfgapi.getValueElement("CBS", true);
                sDispatcherUri = m_cfgapi.getValue("internalDispatcher", false);
            }
            catch (CCLConfigurationException e)
            {
                CnfgLog.error(e);
                return new ICnfgTask[0];
            }
            if (cbsElement != null)
            {
                // Only the first instances element and the first instance inside it are read, so
                // the settings of any further instance are not seen.
                Element instancesElement = cbsElement.element("instances");
                if (instancesElement != null)
                {
                    Element instanceElement = instancesElement.element("instance");
                    if (instanceElement != null)
                    {
                        // dom4j returns a raw List, so each entry is cast to Element. If a
                        // parameter name appears twice, the later one wins, and a matching
                        // parameter must have a value child because its text is read without a
                        // null check.
                        List parameterList = instanceElement.elements("parameter");
                        Iterator iter = parameterList.iterator();
                        while (iter.hasNext())
                        {
                            Element parameterElement = (Element)iter.next();
                            String sWASAttribute = parameterElement.attributeValue("name");
                            // compareTo returning 0 is an exact, case-sensitive match on the name
                            // attribute. Parameters with other names or no name attribute are
                            // passed over.
                            if (sWASAttribute != null && sWASAttribute.compareTo("WAS_path") == 0)
                            {
				Element valueElement = parameterElement.element("value");
				sWASPathValue = valueElement.getTextTrim();
                            }
                            if (sWASAttribute != null && sWASAttribute.compareTo("WAS_serverProfile") == 0)
                            {
				Element valueElement = parameterElement.element("value");
				sWASServerProfileValue = valueElement.getTextTrim();
                            }
                            if (sWASAttribute != null && sWASAttribute.compareTo("WAS_serverInstance") == 0)
                            {
				Element valueElement = parameterElement.element("value");
				sWASServerInstanceValue = valueElement.getTextTrim();
                            }
                        }
                    }
                }
            }
	    //The gateway URI component of the dispatcher URI precedes the 'dispatch' keyword
	    int indDisp = sDispatcherUri == null ? -1 : sDispatcherUri.indexOf("dispatch");
	    if (indDisp >= 0)
	    {
		sDispatcherPath = sDispatcherUri.substring(0, indDisp) + "gc";
	    }
	}
	// Also reached when no configuration was stored, in which case all four values passed on are
	// null.
	return getTasksHelper(sWASPathValue, sWASServerProfileValue, sWASServerInstanceValue,
	                      sDispatcherPath);
    }

    /**
     * Builds the tasks in a fixed order, and every task captures its own copies of the settings it
     * needs.
     */
    private ICnfgTask[] getTasksHelper(String sWASPathValue,
			String sWASServerProfileValue,
			String sWASServerInstanceValue,
			String sDispatcherPath)
    {
        // With conformance checking on there are six slots: version, path, profile, server, JVM
        // and application at indexes 0 to 5. With it off there are five and the version check is
        // dropped. Each later task is placed at arraySize minus a fixed offset, so it shifts down
        // to index 0 to 4.
        int arraySize = 6;
        // Read once per call, so the array size and the filling of slot 0 always agree.
        boolean cnfmDisabled = CNFMConfiguration.getInstance().getCNFMCheckingDisabled();
        if (cnfmDisabled)
        {
            arraySize = 5;
        }
    	ICnfgTask[] tasks = new ICnfgTask[arraySize];
    	if (! cnfmDisabled)
        {
            tasks[0] = this.getWASVersionTestTask(sWASPathValue);

        }
    	tasks[arraySize - 5] = this.getWASPathTestTask(sWASPathValue);
    	tasks[arraySize - 4] = this.getWASProfileTestTask(sWASPathValue, sWASServerProfileValue);
    	tasks[arraySize - 3] = this.getWASServerTestTask(sWASPathValue, sWASServerProfileValue,
											sWASServerInstanceValue);
        tasks[arraySize - 2] = this.getJVMTest(sWASPathValue, sWASServerProfileValue,
                                                                                sWASServerInstanceValue);
	tasks[arraySize - 1] = this.getNorbeviaInstallInfo(sWASPathValue, sWASServerProfileValue,
									sWASServerInstanceValue,
								 	sDispatcherPath);
    	return tasks;
    }

    /**
     * Returns a mandatory task that compares the Java installation configured for the WAS server
     * with the one running this tool, using two commands in sequence.
     */
    private ICnfgTask getJVMTest(String sWASPathValue,
        String sWASProfileValue,
        String sWASServerValue)
    {
        // Final copies are needed because the anonymous class below uses these values and Java
        // only lets inner classes capture final locals.
        final String fsWASPathValue = sWASPathValue;
        final String fsWASProfileValue = sWASProfileValue;
        final String fsWASServerValue = sWASServerValue;
        CnfgTask task = new CnfgTask() {
            public String getLabel()
            {
                return CnfgResource.getMessage("Message.was.test.jvm");
            }

            public String getDescription()
            {
                return CnfgResource.getMessage("Message.was.test.jvm");
            }

            public boolean run(Object[] args, ICnfgFeedback feedback) throws Exception
            {
                boolean ableToTestJVM = false;
                WebSphereAdmin wasAdmin = new WebSphereAdmin(fsWASPathValue);
                // The first command's output is expected to contain the server's node name, which
                // the second command needs.
                String[] pArgs = wasAdmin.getServerInfo(fsWASProfileValue, fsWASServerValue);
                ExternalProcess p = new ExternalProcess(pArgs[0], pArgs,
                                                        wasAdmin.getWaitInterval(), wasAdmin.getMaxTries());
                int retValue = p.executeExternalProcess();

                /**
                 * Find the node of the configured WAS server, look up the Java home of that
                 * server and check that this tool runs on the same Java installation.
                 */
                if( retValue == 0 )
                {
                    String sRetValue = p.getErrorMsg();
                    if( CnfgLog.isDebugEnabled() )
                        CnfgLog.debug(p.toString() + " returned " + sRetValue);

                    String NODE_NAME_PREFIX = "{node ";
                    // For output containing "{node n1 }", the text between "{node " and the next
                    // "}" is trimmed to "n1". If the prefix or the closing brace is missing,
                    // ableToTestJVM stays false.
                    int idx = sRetValue.indexOf( NODE_NAME_PREFIX );
                    if( idx != -1 )
                    {
                        int endIdx = sRetValue.indexOf("}", idx );
                        if( endIdx != -1 )
                        {
                            String sNodeName = sRetValue.substring( idx + NODE_NAME_PREFIX.length(), endIdx ).trim();

                            // Runs only once a node name was found, and asks for the Java home of
                            // the configured server on that node.
                            pArgs = wasAdmin.getJavaHome( fsWASProfileValue, sNodeName, fsWASServerValue );
                            p = new ExternalProcess(pArgs[0], pArgs,
                                                        wasAdmin.getWaitInterval(), wasAdmin.getMaxTries());
                            retValue = p.executeExternalProcess();
                            if( retValue == 0 )
                            {
                                sRetValue = p.getErrorMsg();
                                if( CnfgLog.isDebugEnabled() )
                                    CnfgLog.debug(p.toString() + " returned " + sRetValue);

                                final String JAVAHOME_PROP = "JavaHome:";
                                int javaHomeIdx = sRetValue.indexOf( JAVAHOME_PROP );
                                if( javaHomeIdx != -1)
                                {
                                    // "JavaHome: /opt/w/java" gives "/opt/w/java", which is then
                                    // resolved to an effective path before the comparison.
                                    String sJavaHome = sRetValue.substring( javaHomeIdx + JAVAHOME_PROP.length() ).trim();
                                    String wasServerJavaHomeResolved = CCLConfigurationFactory.getInstance()
                                                                          .resolveEffectivePath( sJavaHome  );
                                    String configToolJavaHome = DataManager.getCurrentJavaHome();
                                    // This is a prefix test. A tool Java home of "/opt/w/java/jre"
                                    // matches a server Java home of "/opt/w/java", so a directory
                                    // inside the server's Java installation counts as the same
                                    // one.
                                    if( !configToolJavaHome.startsWith( wasServerJavaHomeResolved ) )
                                    {
                                        Object msgArgs[] = { wasServerJavaHomeResolved };
                                        feedback.showError(CnfgResource.getMessage("Message.was.test.jvm.error.mismatch",
                                                                                   msgArgs));
                                        feedback.showError(CnfgResource.getMessage("Message.was.test.jvm.error.mismatch.resolution"));
                                        return false;
                                    }
                                    else
                                    {
                                        Object msgArgs[] = { wasServerJavaHomeResolved };
                                        feedback.showInformational(CnfgResource.getMessage("Message.was.test.jvm.success",
                                                                                    msgArgs));
                                        ableToTestJVM = true;
                                    }
                                }
                                else
                                {
                                    // The second command succeeded but its output has no
                                    // "JavaHome:" marker, so this is reported as untestable and
                                    // the run fails.
                                    feedback.showError(CnfgResource.getMessage("Message.was.test.jvm.error.unableToTest"));
                                    return false;
                                }
                            }
                        }
                    }
                }
                // Reached with ableToTestJVM false when either command returns nonzero or the node
                // marker is incomplete. Only a mismatch or a missing JavaHome line return false
                // above.
                if( !ableToTestJVM )
                    feedback.showError(CnfgResource.getMessage("Message.was.test.jvm.error.unableToTest"));

                return true;
            }

            public boolean isMandatory()
            {
                return true;
            }
        };
        return task;
    }
    /**
     * Returns a mandatory task that checks, in order, that the application is installed in the
     * profile, reports its maximum heap, checks the library path variable of the server, and
     * requests the gateway path over HTTP. Every step except the heap report can end the run with
     * false.
     */
    private ICnfgTask getNorbeviaInstallInfo(String sWASPathValue,
	    							String sWASServerProfileValue,
									String sWASServerInstanceValue, 
									String dispatcherURI)
    {
    	final String fsWASPathValue = sWASPathValue;
		final String fsWASServerProfileValue = sWASServerProfileValue;
		// The dispatcherURI argument carries the derived gateway path from getTasks, not the
		// dispatcher URI itself.
		final String fDispatcherPath = dispatcherURI;
		final String fsWASServerInstanceValue = sWASServerInstanceValue;
    	CnfgTask task = new CnfgTask() {

			public String getLabel()
			{
				return CnfgResource.getMessage("Message.was.test.app.detail");
			}

			public String getDescription()
			{
				return CnfgResource.getMessage("Message.was.test.app.detail");
			}

			public boolean isMandatory()
			{
				return true;
			}

			public boolean run(Object[] args, ICnfgFeedback feedback) throws Exception
			{
				
				boolean bRetValue = true;
				WebSphereAdmin wasAdmin = new WebSphereAdmin(fsWASPathValue);
				// The exit code is ignored here; the result depends only on whether the
				// application name occurs in the returned text.
				String[] pArgs = wasAdmin.isAppInstalled(fsWASServerProfileValue, "IBM Norbevia");
    		    ExternalProcess p = new ExternalProcess(pArgs[0], pArgs,
    		    								wasAdmin.getWaitInterval(), wasAdmin.getMaxTries());
    		    p.executeExternalProcess();
    		    String output = p.getErrorMsg();
    		    if (output.indexOf("IBM Norbevia") == -1)
    		    {
    		    	feedback.showError(CnfgResource.getMessage("Message.was.test.app.error.notinst"));
    		    	return false;
    		    }
    		    else
    		    {
    		    	feedback.showInformational(CnfgResource.getMessage("Message.was.test.app.isinst"));
    		    }
    		    pArgs = wasAdmin.getMaxMemoryForNorbevia(fsWASServerProfileValue, fsWASServerInstanceValue);
    		    p = new ExternalProcess(pArgs[0], pArgs,
        		    		wasAdmin.getWaitInterval(), wasAdmin.getMaxTries());
        		p.executeExternalProcess();
        		output = p.getErrorMsg();
        		final String MEM_VALUE_TAG = "Maximum Java heap size:";
        		int idx = output.indexOf(MEM_VALUE_TAG);
        		// The heap value is only reported, never checked. "Maximum Java heap size: 1024"
        		// yields "1024", because everything after the tag is taken and trimmed. If the tag
        		// is absent, the message is simply skipped.
        		if( idx != -1 )
        		{
        			String sValue = output.substring(idx +
        								MEM_VALUE_TAG.length()).trim();
        			Object[] msgArgs2 = { sValue };
        			feedback.showInformational(CnfgResource.getMessage("Message.was.install.info2", msgArgs2));
        		}
        		// The variable name comes from CnfgActionInstallEAR and the expected value is this
        		// installation's bin directory. Both appear in the message when the check passes.
        		String variableName = CnfgActionInstallEAR.getLibPathEnvVarName();
    		    String pathToCogInstall = DataManager.getPathToBinDir();
    		    pArgs = wasAdmin.checkEnvForNorbevia(fsWASServerProfileValue, fsWASServerInstanceValue, variableName, pathToCogInstall);
    		    p = new ExternalProcess(pArgs[0], pArgs,
    		    								wasAdmin.getWaitInterval(), wasAdmin.getMaxTries());
    		    p.executeExternalProcess();
    		    output = p.getErrorMsg();
    		    //check output
    		    String VAR_VALID_TAG = "The environment is set correctly.";
    		    idx = output.indexOf(VAR_VALID_TAG);
    		    // The check passes only if the output contains this exact sentence. Any other
    		    // output fails and names the variable.
    		    if ( idx != -1)
    		    {
    		    	Object[] msgArgs1 = { variableName, pathToCogInstall };
    		    	feedback.showInformational(CnfgResource.getMessage("Message.was.install.info1", msgArgs1));
    		    	feedback.showInformational(CnfgResource.getMessage("Message.was.test.app.varcorrect"));
    		    }
    		    else
    		    {
    		    	Object[] msgArgs = { variableName };
		    		 feedback.showError(CnfgResource.getMessage("Message.was.test.app.error.var", msgArgs));
		    		 return false;
    		    }
    		    if (fDispatcherPath != null)
				{
    		    	URL url = new URL(fDispatcherPath);
    		    	HttpClient client = DataManager.getInstance().getHttpClient(url);
    		    	// The request carries only the path and query that getFile returns from the
    		    	// URL.
    		    	GetMethod method = new GetMethod(url.getFile());
    		    	// Allows up to three retries, but a request that was already sent is not
    		    	// retried.
    		    	method.getParams().setParameter(HttpMethodParams.RETRY_HANDLER,
                                    new DefaultHttpMethodRetryHandler(3, false));
        		
			    	try
			    	{
			    		int statusCode = client.executeMethod(method);
			    		// Any status other than 200, including a redirect, fails and shows the
			    		// status line.
			    		if (statusCode != HttpStatus.SC_OK)
			    		 {
			    			 Object[] msgArgs = { method.getStatusLine() };
			    			 feedback.showError(CnfgResource.getMessage("Message.was.test.app.error.connect", msgArgs));
			    			 return false;
			    		 }
			    	}
			    	catch (HttpException e)
			    	{
			    		Object[] msgArgs = { e.getMessage() };
		    			feedback.showError(CnfgResource.getMessage("Message.was.test.app.error.connect", msgArgs));
        		        return false;
			    	}
			    	catch (IOException e)
			    	{
			    		Object[] msgArgs = { e.getMessage() };
		    			feedback.showError(CnfgResource.getMessage("Message.was.test.app.error.connect", msgArgs));
        		        return false;
			    	}
			    	finally
			    	{
			    		// Runs on every path, including the early returns above, so the connection
			    		// is always given back.
			    		method.releaseConnection();
			    	}
				}
				else
				{
					 // No gateway path could be derived, so the error names the label of the
					 // internalDispatcher parameter the user should correct.
					 String parameterLabel = DataManager.getInstance().findParm("internalDispatcher").getLabel();
					 Object[] msgArgs = { parameterLabel };
					 feedback.showError(CnfgResource.getMessage("Message.was.test.app.error.dispuri", msgArgs));
					 return false;
				}
				feedback.showInformational(CnfgResource.getMessage("Message.was.test.app.success"));
    		    // bRetValue is never changed, so reaching this line always means success.
    		    return bRetValue;
			}
		};

    	return task;
    }
    /**
     * Returns a mandatory task whose result comes only from WebSphereAdmin.isValid; no external
     * command is run.
     */
    private CnfgTask getWASPathTestTask(String sWASPathValue)
    {
    	final String fsWASPathValue = sWASPathValue;
    	CnfgTask task = new CnfgTask() {

    		public String getLabel()
    		{
    			return CnfgResource.getMessage("Message.was.test.path");
    		}

    		public String getDescription()
    		{
    			return CnfgResource.getMessage("Message.was.test.path");
    		}

    		public boolean isMandatory()
    		{
    			return true;
    		}

    		public boolean run(Object[] args, ICnfgFeedback feedback) throws Exception
    		{
    			WebSphereAdmin wasAdmin = new WebSphereAdmin(fsWASPathValue);
    			if (!wasAdmin.isValid())
    			{
    				feedback.showError(CnfgResource.getMessage("Message.was.test.path.error"));
    				return false;
    			}
    			else
    			return true;
    		}
    	};

    	return task;
    }
    /**
     * Returns a mandatory task that checks that the configured profile exists and then shows the
     * profile's details file.
     */
    private CnfgTask getWASProfileTestTask(String sWASPathValue, String sWASServerProfileValue)
    {
    	final String fsWASPathValue = sWASPathValue;
		final String fsWASServerProfileValue = sWASServerProfileValue;
    	CnfgTask task = new CnfgTask() {
    		
    		public String getLabel()
    		{
    			return CnfgResource.getMessage("Message.was.test.profile");
    		}

    		public String getDescription()
    		{
    			return CnfgResource.getMessage("Message.was.test.profile");
    		}

    		public boolean isMandatory()
    		{
    			return true;
    		}

    		public boolean run(Object[] args, ICnfgFeedback feedback) throws Exception
    		{
    			// A null or empty profile fails before any command runs.
    			if (fsWASServerProfileValue == null || fsWASServerProfileValue.length() == 0)
    			{
    				feedback.showError(CnfgResource.getMessage("Message.was.test.profile.error.notset"));
    				return false;
    			}
    			else
    			{
    		    WebSphereAdmin wasAdmin = new WebSphereAdmin(fsWASPathValue);
    			String[] pArgs = wasAdmin.listProfiles();
    		    ExternalProcess p = new ExternalProcess(pArgs[0], pArgs, 
    		    								wasAdmin.getWaitInterval(), wasAdmin.getMaxTries());
    		    p.executeExternalProcess();
    		    String output = p.getErrorMsg();
				// the profile names are expected as a bracketed, comma-separated list in the output
				int indOpBr = output.indexOf("[");
				if (indOpBr < 0) {
					feedback.showError(CnfgResource.getMessage("Message.was.test.profile.error.retrieve"));
					feedback.showError(output);
					return false;
				}
				int indClBr = output.indexOf("]", indOpBr + 1);
				if (indClBr < 0) {
					feedback.showError(CnfgResource.getMessage("Message.was.test.profile.error.retrieve"));
					feedback.showError(output);
					return false;
				}
				// Output "... [p1, p2] ..." gives "p1, p2", which splits into "p1" and " p2". Each
				// entry is trimmed and compared exactly, and only the first bracket pair is
				// considered.
				String[] profiles = output.substring(indOpBr + 1, indClBr).split(",");
				boolean profileExists = false;
				for (int i = 0; i < profiles.length; i++) {
					String profile = profiles[i].trim();
					if (profile.equals(fsWASServerProfileValue)) {
						profileExists = true;
						break;
					}
				}
				if (!profileExists)
				{
					Object[] msgArgs = { fsWASServerProfileValue };
					feedback.showError(CnfgResource.getMessage("Message.was.test.profile.prompt.text", msgArgs));
					return false;
				}

				
 		         // Runs only after the profile is confirmed. The returned text is trimmed and
 		         // "/logs/AboutThisProfile.txt" is appended to form the details file path.
 		         pArgs = wasAdmin.getProfilePath(fsWASServerProfileValue);
 		 	    p = new ExternalProcess(pArgs[0], pArgs,
 		 	    							wasAdmin.getWaitInterval(), wasAdmin.getMaxTries());
 		 	    int retValue = p.executeExternalProcess();
 		 	    StringBuffer aboutThisProfile = new StringBuffer();
 		 	    File aboutThisProfileFile = new File(p.getErrorMsg().trim() +
				    							"/logs/AboutThisProfile.txt");
 		 	    // The path is shown even when the command below returned nonzero.
 		 	    Object[] msgArgs = { aboutThisProfileFile.getCanonicalPath() };
 		 		feedback.showInformational(CnfgResource.getMessage("Message.was.test.profile.details", msgArgs));
        		String sExceptionMsg = "";
        		// The file is read only on a zero exit code. Otherwise the buffer stays empty and
        		// the details error is shown with an empty exception message.
        		if (retValue == 0)
        		{
        			try
        			{
        				BufferedReader reader = new BufferedReader(
                             new InputStreamReader(new FileInputStream(aboutThisProfileFile)));
    					String sLine = reader.readLine();

						while (sLine != null)
						{
							aboutThisProfile.append(sLine).append("\n");
							sLine = reader.readLine();
						}
		   				reader.close();
        			}
        			catch(FileNotFoundException e)
        			{
		   				sExceptionMsg = e.getLocalizedMessage();
		   				if (CnfgLog.isDebugEnabled())
							CnfgLog.debug(e);
						 

        			}
        			catch(IOException e)
        			{
		   				sExceptionMsg = e.getLocalizedMessage();
		   				if (CnfgLog.isDebugEnabled())
							CnfgLog.debug(e);
						 

        			}
        		}
        		// The task returns true whether or not the details could be read, because the
        		// details are only informational.
        		if (aboutThisProfile.length() > 0)
        		{
        			feedback.showInformational(aboutThisProfile.toString());
        		}
        		else
        		{
        			feedback.showInformational(CnfgResource.getMessage("Message.was.test.profile.details.error"));
        			feedback.showInformational(sExceptionMsg);
        		}
    		    return true;
    			} //end else
    		}//end run
    	};

    	return task;
    }
    /**
     * Returns a mandatory task that asks WAS for the named server in the profile and checks that
     * the name appears in the output.
     */
    private CnfgTask getWASServerTestTask(String sWASPathValue,
    																String sWASServerProfileValue,
    																String sWASServerInstanceValue)
    {
    	final String fsWASPathValue = sWASPathValue;
    	final String fsWASServerProfileValue = sWASServerProfileValue;
    	final String  fsWASServerInstanceValue = sWASServerInstanceValue;
    	CnfgTask task = new CnfgTask() {
    		
    		public String getLabel()
    		{
    			return CnfgResource.getMessage("Message.was.test.server");
    		}

    		public String getDescription()
    		{
    			return CnfgResource.getMessage("Message.was.test.server");
    		}

    		public boolean isMandatory()
    		{
    			return true;
    		}

    		public boolean run(Object[] args, ICnfgFeedback feedback) throws Exception
    		{
    			if (fsWASServerInstanceValue != null && fsWASServerInstanceValue.length() != 0)
    		    {
    				WebSphereAdmin wasAdmin = new WebSphereAdmin(fsWASPathValue);
        			String[] pArgs = wasAdmin.getServer(fsWASServerInstanceValue,fsWASServerProfileValue);
    			    ExternalProcess p = new ExternalProcess(pArgs[0], pArgs,
    			    										wasAdmin.getWaitInterval(), wasAdmin.getMaxTries());
    			    
    			    p.executeExternalProcess();
    			    String output = p.getErrorMsg();
    			    // This is a plain substring search, so the name occurring anywhere in the
    			    // output, even inside a longer server name, counts as found.
    			    int indServName = output.indexOf(fsWASServerInstanceValue);
    			    if (indServName == -1)
    			    {
    			    	Object[] msgArgs = { fsWASServerInstanceValue };
    			    	feedback.showError(CnfgResource.getMessage("Message.was.test.server.error.invalid", msgArgs));
    			    	return false;
    			    }
    			    else
    			    	return true;
    		    }
    			else
    				feedback.showError(CnfgResource.getMessage("Message.was.test.server.error.notset"));
    			// Reached only when the instance is unset, after the notset error is shown.
    			return false;
    		}
    	};

    	return task;
    }

    /**
     * Returns an optional version task, built only when conformance checking is enabled. It hands
     * the version output to the conformance classes.
     */
    private CnfgTask getWASVersionTestTask(String sWASPathValue)
    {
    	final String fsWASPathValue = sWASPathValue;
    	CnfgTask task = new CnfgTask() {

    		public String getLabel()
    		{
    			return CnfgResource.getMessage("Message.was.test.server.version");
    		}

    		public String getDescription()
    		{
    			return CnfgResource.getMessage("Message.was.test.server.version");
    		}

    		public boolean isMandatory()
    		{
    			return false;
    		}

    		public boolean run(Object[] args, ICnfgFeedback feedback) throws Exception
    		{
    			boolean result = false;
    		 	try
    		 	{
    				WebSphereAdmin wasAdmin = new WebSphereAdmin(fsWASPathValue);
		 			String[] pArgs = wasAdmin.getVersionInfo();
		 			// Execute the command and take its output from the error msg
		 			ExternalProcess p = new ExternalProcess(pArgs[0], pArgs, wasAdmin.getWaitInterval(), wasAdmin.getMaxTries());
		 			p.executeExternalProcess();
	    			String output = p.getErrorMsg();
	    			// Use the conformance checking classes
		 			CNFMWASChecking wasChecking = new CNFMWASChecking();
	    			wasChecking.setVersionInfo(output);

	    			// A null result is shown as a warning, without an argument for the message.
	    			CNFMCheckResult checkResult = wasChecking.validate();
	    			if (checkResult != null) {
	    				// Report the check result as information or warning
	    				result = checkResult.isCheckingOk();
	    				// A failed check still returns false, but it is shown as a warning rather
	    				// than an error.
	    				if (true == result) {
		    				feedback.showInformational(checkResult.buildOutput());
	    				} else {
	    					feedback.showWarning(checkResult.buildOutput());
	    				}
	    				
	    			} else {
	    				feedback.showWarning(CnfgResource.getMessage("Message.was.test.server.version.error"));
	    				result = false; 
	    			}
		 		}
		 		catch (Exception e)
		 		{
		 			// Any exception, including ones from WebSphereAdmin or the external process,
		 			// is caught here and reported, so run never throws.
		 			Object[] msgArgs1 = { e.getMessage() };
		 			feedback.showError(CnfgResource.getMessage("Message.was.test.server.version.error", msgArgs1));
		 			result = false; 
		 		}
    			return result;
    		}
    	};

    	return task;
    }
    
    /**
     * Nothing to release, since the only state is the stored configuration.
     */
    public void terminate(ICnfgFeedback feedback)
    {
    }
}
