/*
 * Wizard panel that fills and checks three WAS setup pages: install location, profile and server
 * instance. refresh captures each page's editor, discoverParamValues fills each page's choices,
 * and actionNext checks the entered value before moving on. Install locations come from a
 * vpd.properties file; profiles and servers come from the output of commands built by
 * WebSphereAdmin and run through ExternalProcess. Profile and server discovery read the path and
 * profile parameters captured by earlier discovery, so the path page must be discovered before the
 * profile page, and both before the server page. Checks run on a worker thread behind a wait
 * dialog, and the wizard advances only when every check passes.
 */
package com.norbevia.crconfig;

import com.norbevia.crconfig.data.ExternalProcess;
import com.norbevia.crconfig.data.Parameter;
import com.norbevia.crconfig.data.WizardPageData;
import com.norbevia.crconfig.data.WizardParameterData;
import com.norbevia.crconfig.editors.EditorCustomizedPathParameter;
import com.norbevia.crconfig.editors.EditorCustomizedStringParameter;
import com.norbevia.crconfig.websphere.WebSphereAdmin;

import java.awt.event.ItemListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

import javax.swing.SwingUtilities;

//---------------------------------------------------------------------------
public class CnfgWizardInstallAppPanel extends CnfgWizardPanel implements ItemListener 
{
	
    public final static String VPD_PROPERTIES_FILENAME     = "vpd.properties";
	/**
	 * A vpd.properties line is a WAS install entry only when its first '|'-separated field starts
	 * with this prefix.
	 */
	public final static String WASINSTALL_INDICATOR        = "WSB";
	
	//properties name associated with a WizardPage
    public final static String WASPATH_PAGE_NAME       		= "configSvrLocation";
	public final static String WASPROFILE_PAGE_NAME     	= "configSvrProfile";
	public final static String WASSVRINSTANCE_PAGE_NAME     = "configSvrServerInstance";
	
	/**
	 * Set when the path and profile pages are discovered, and read later by profile and server
	 * discovery; while either is null, the later discovery returns an empty map.
	 */
	WizardParameterData m_sWASPathParam    	= null;
	WizardParameterData m_sWASProfileParam = null;

	/**
	 * The editors are captured in refresh and read by actionNext and actionNextValidation;
	 * validation of the profile and server pages also reads the path and profile editors, so those
	 * pages must have been refreshed first.
	 */
	EditorCustomizedPathParameter			m_WASPathEditor    	= null;
	EditorCustomizedStringParameter			m_WASProfileEditor 	= null;
	WizardParameterData 					m_WASProfileWizParam 	= null;
	EditorCustomizedStringParameter			m_WASServerEditor 	= null;
	
	/**
	 * Cleared only for the duration of actionBack, so discovery is skipped while the wizard steps
	 * back.
	 */
	boolean m_bDiscoverParamValues = true;

	// ---------------------------------------------------------------------------
	public CnfgWizardInstallAppPanel( CnfgWizardFrame parent, CnfgWizard cw ) {
		super( parent, cw );
	}

	// ---------------------------------------------------------------------------
	public CnfgWizardInstallAppPanel( CnfgWizardDialog parent, CnfgWizard cw ) {
		super( parent, cw );
	}

	// ---------------------------------------------------------------------------
	public void refresh( CnfgWizardPage wp ) {
		super.refresh(wp);

		ArrayList paramList = wp.getWizardPageData().getWizardParamList();
		String wizPageName = wp.getWizardPageData().getName();
		
		// Each pass matches one parameter by both its name and the page name; the first match ends
		// the loop, so at most one editor is captured per refresh. The casts require these
		// parameters to use the customized path and string editors.
		for( int i=0; i<paramList.size(); i++ ) {
			
			WizardParameterData wParam = (WizardParameterData)paramList.get(i); 
			
			if( wParam.getParam().getName().equals("WAS_path") && wizPageName.equals(WASPATH_PAGE_NAME))
			{
				m_WASPathEditor = (EditorCustomizedPathParameter) wParam.getComponent();
				break;
			}else if( wParam.getParam().getName().equals("WAS_serverProfile") && wizPageName.equals(WASPROFILE_PAGE_NAME))
			{
				m_WASProfileEditor = (EditorCustomizedStringParameter) wParam.getComponent();
				m_WASProfileWizParam = wParam;
				break;
			}else if( wParam.getParam().getName().equals("WAS_serverInstance") && wizPageName.equals(WASSVRINSTANCE_PAGE_NAME))
			{
				m_WASServerEditor = (EditorCustomizedStringParameter) wParam.getComponent();
				break;
			}
		}
	}	
    /**
     * storing temporary data
     * @param wparam Parameter data from the wizardpage currently discover
     */
    protected void discoverParamValues( WizardParameterData wparam )
    {
		// While actionBack runs, discovery is skipped and the parameter's current values are left
		// untouched.
		if(!m_bDiscoverParamValues)
		{
			return;
		}
		
        Parameter param = wparam.getParam();
        if ( param == null || param.getName() == null )
        	return;

        String paramName = param.getName();

        HashMap<String, String> values = null;

        // Parameter names are matched without regard to case; any other name leaves values null,
        // and that null is what setParamValues receives.
        if ( paramName.equalsIgnoreCase( "WAS_path" ) )
        {  
        	values = discoverWASInstallLocations();
        	m_sWASPathParam	= wparam;
        }
        else if ( paramName.equalsIgnoreCase( "WAS_serverProfile" ) )
        {   
        	values = discoverWASProfiles();
        	m_sWASProfileParam = wparam;
        }
        else if ( paramName.equalsIgnoreCase( "WAS_serverInstance" ) )
        {   
        	values = discoverWASServerInstances();
        }

        wparam.setParamValues( values );

	}
    
	// ---------------------------------------------------------------------------
	private HashMap<String, String> discoverWASInstallLocations() 
	{
		HashMap<String, String> results = new HashMap<>();
		
		File vpdPropfile = null;
		String sRootPath = "";
		if (CnfgUtils.isWindowsPlatform())
		{
			sRootPath = CnfgUtils.getWindowsDirectory();
			if(sRootPath == null)
				return results;
			// Backslashes become forward slashes, so the Windows directory lookup and the parsed
			// install paths share one separator style.
			sRootPath = sRootPath.replace('\\','/');
			vpdPropfile = new File(sRootPath + File.separator + VPD_PROPERTIES_FILENAME);
			if(!vpdPropfile.exists())
				return results;
		}
		else
		{
			// linux or others
			sRootPath = "/";
			vpdPropfile = new File(sRootPath + File.separator + VPD_PROPERTIES_FILENAME);
			if(!vpdPropfile.exists())
			{
				sRootPath = "/root";
				vpdPropfile = new File(sRootPath + File.separator + VPD_PROPERTIES_FILENAME);
				if(!vpdPropfile.exists())
				{
					sRootPath =  System.getenv("HOME");
					if(sRootPath != null)
					{
						vpdPropfile = new File(sRootPath + File.separator + VPD_PROPERTIES_FILENAME);
						if(!vpdPropfile.exists())
						{
							sRootPath = "/usr/lib/objrepos";
							vpdPropfile = new File(sRootPath + File.separator + VPD_PROPERTIES_FILENAME);
							if(!vpdPropfile.exists())
							{
								return results;
							}
						}
					}
				}
			}
		}
		try {
			
			FileInputStream fis = new FileInputStream(vpdPropfile);
			InputStreamReader isr = new InputStreamReader (fis,"UTF-8");
			BufferedReader reader = new BufferedReader(isr);
			String sLine = reader.readLine();

			while(sLine != null)
			{
				// StringTokenizer drops empty fields between adjacent bars, so idx counts only
				// non-empty fields. Trace: the first field passes the prefix test and idx becomes
				// 1; each following field adds one, so the field read when idx is 12 is the
				// thirteenth non-empty field. That field is stored as the install path.
				StringTokenizer tokens = new StringTokenizer(sLine,"|");
				int idx = 0;
				while (tokens.hasMoreTokens()) 
				{
					String token = tokens.nextToken(); 
					if(idx == 0)
					{
						if(token != null && token.startsWith(WASINSTALL_INDICATOR))
							idx++;
						else
							break;
					}else if(idx == 12)
					{
						String wasPath = token.replace('\\','/');
						// Path is both key and value, so one install listed on several lines
						// appears only once.
						results.put(wasPath, wasPath);

						break;
					}
					else
						idx++;
				}
				sLine = reader.readLine();
			}
	
			reader.close();
        } catch (IOException e){
            CnfgLog.error(e);
            // Any read failure discards the paths found so far and returns an empty map.
            return new HashMap<>();
        }
		
		return results;
	}
	// ---------------------------------------------------------------------------
	private HashMap<String, String> discoverWASProfiles() 
	{
		HashMap<String, String> results = new HashMap<>();

		if(m_sWASPathParam == null)
			return results;

		// The path comes from the value stored in the path page's parameter, not from its editor.
		Object obj = m_sWASPathParam.getParam().getValue();
		String  sWASPath = obj != null ? obj.toString() : "";
			
		if(sWASPath.length() > 0)
		{
			WebSphereAdmin wasAdmin = new WebSphereAdmin(sWASPath);
			String []  pArgs= wasAdmin.listProfiles();
			ExternalProcess p = new ExternalProcess(pArgs[0],pArgs,wasAdmin.getWaitInterval(),wasAdmin.getMaxTries());

			try
			{
				p.executeExternalProcess();
			}
			catch (Exception e)
			{
				CnfgLog.error("Could not run the manageprofiles.bat script '" +pArgs.toString()+ "'" + e.getMessage());
				return results;
			}
	
			// Results are parsed from the text that ExternalProcess returns as its error message.
			String output = p.getErrorMsg();
			int  indOpBr = output.indexOf("[");
			if (indOpBr < 0)
			{
				if( CnfgLog.isDebugEnabled() )
					CnfgLog.debug("CnfgWizardInstallAppPanel.discoverWAWSProfiles - no profiles can be found, return empty list. Output is: " + output );
				return results;
			}

			int  indClBr = output.indexOf("]",indOpBr+1);
			if (indClBr < 0)
			{
				if( CnfgLog.isDebugEnabled() )
					CnfgLog.debug("CnfgWizardInstallAppPanel.discoverWAWSProfiles - Falied to retrieve WAS Profiles, the output is malformed, return empty list. Output is: " + output );
				return results;
			}	
			// Only the first bracketed list is used. Example: "... [a, b ,]" splits into "a", " b
			// ", "", which trim to "a", "b" and an empty name; the empty name is dropped, giving
			// {a, b}.
			String[] profiles = output.substring(indOpBr+1,indClBr).split(",");
				
			boolean profileExists = false;
			for( int i=0;i<profiles.length;i++ )
			{
				String profile = profiles[i].trim();
				if( profile != null && profile.length() > 0 )
				{
					results.put( profile, profile );
				}
			}
		}
		return results;
	}
	// ---------------------------------------------------------------------------
	private HashMap<String, String> discoverWASServerInstances() 
	{
		HashMap<String, String> results = new HashMap<>();

		if(m_sWASPathParam == null || m_sWASProfileParam == null)
			return results;

		Object objPath = m_sWASPathParam.getParam().getValue();
		Object objProfile = m_sWASProfileParam.getParam().getValue();
		String  sWASPath = objPath != null ? objPath.toString() : "";
		String  sWASProfile = objProfile != null ? objProfile.toString() : "";
		
		// Both values must be non-empty, or no command runs and the map stays empty.
		if(sWASPath.length() > 0 && sWASProfile.length() > 0 )
		{
			
        	WebSphereAdmin wasAdmin = new WebSphereAdmin(sWASPath);
        	String [] pArgs = wasAdmin.getServers(sWASProfile);
			ExternalProcess p = new ExternalProcess(pArgs[0],pArgs,wasAdmin.getWaitInterval(),wasAdmin.getMaxTries());
	
			try
			{
				p.executeExternalProcess();
			}
			catch (Exception e)
			{
				CnfgLog.error("Could not run the wsadmin.bat script '" +pArgs[0]+" " + pArgs[1] + " "+ pArgs[2] + " " + pArgs[3] + " " + pArgs[4] + "' , "+ e.getMessage());
				return results;
			}
			// Every output line that holds a '(' after its first character and a later ')' is
			// scanned for a server name.
			String output = p.getErrorMsg();
			BufferedReader reader = new BufferedReader(new StringReader(output));
			try {
				String sLine = reader.readLine();
				while(sLine != null)
				{
					int indOpBr = sLine.indexOf("(");
					if(indOpBr > 0)
					{
						int indClBr = sLine.indexOf(")",indOpBr + 1);
						if(indClBr > 0)
						{
							// The end index leaves out both the ')' and the character just before
							// it. Example: "x(cells/c/nodes/n/servers/s1|server.xml#Server_1)"
							// yields the tokens cells, c, nodes, n, servers and
							// "s1|server.xml#Server_". The cell and node names are skipped, and
							// the token after "servers" is cut at '|' to give "s1".
							StringTokenizer tokens = new StringTokenizer(sLine.substring(indOpBr+1,indClBr-1),"/");
							int idx = 0;
							while (tokens.hasMoreTokens()) 
							{
								String token = tokens.nextToken(); 
								if(token.equalsIgnoreCase("cells")||token.equalsIgnoreCase("nodes"))
								{
									token = tokens.nextToken();
								}else if(token.equalsIgnoreCase("servers"))
								{
									token = tokens.nextToken();
									int endPos = token.indexOf("|");
									if(endPos > 0)
									{
										String serverName = token.substring(0, endPos);
										if(serverName != null && serverName.length() > 0)
											results.put(serverName, serverName);
									}
									break;
								}
							}
						}
					}
					sLine = reader.readLine();
				}
		
				reader.close();
	        } catch (IOException e){
	            CnfgLog.error(e);
	            return new HashMap<>();
	        }
	
		}
		return results;
	}
	// ---------------------------------------------------------------------------
	public void actionBack()
	{
		// The flag is restored right after the base back action returns, so forward moves still
		// discover values.
		m_bDiscoverParamValues =  false;
		super.actionBack();
		m_bDiscoverParamValues = true;
	}
	// ---------------------------------------------------------------------------
	public void actionNext()
	{
		WizardPageData wpd =  getWizard().getCurrentWizardPage().getWizardPageData();
		if( wpd.getName().equals(WASPATH_PAGE_NAME) && m_WASPathEditor != null)
		{
			// Ends editing on the current page's editor so the value it holds is the one that
			// validation reads.
			m_WASPathEditor.stopCellEditing();
		}else if( wpd.getName().equals(WASPROFILE_PAGE_NAME) && m_WASProfileEditor != null)
		{
			m_WASProfileEditor.stopCellEditing();
		}else if( wpd.getName().equals(WASSVRINSTANCE_PAGE_NAME) && m_WASServerEditor != null)
		{
			m_WASServerEditor.stopCellEditing();
		}
		// On the three WAS pages the thread starts before the wait dialog is shown, so validation
		// runs while the dialog is up. The thread closes the dialog when it finishes. Every other
		// page advances straight away.
		if( wpd.getName().equals(WASPATH_PAGE_NAME) || wpd.getName().equals(WASPROFILE_PAGE_NAME) || wpd.getName().equals(WASSVRINSTANCE_PAGE_NAME))
		{
			DialogMessage dlgProgress = DialogMessage.getWaitDialog(CnfgResource.getMessage("Message.request.user.to.wait"), DialogMessage.DEFAULT_CAPTION, DialogMessage.ICON_ACTION_RUNNING );
			
			BusyIndicationThread prg = new BusyIndicationThread(dlgProgress);
			prg.start();
			dlgProgress.setVisible(true);
		}else
			super.actionNext();

	}
	private class BusyIndicationThread  extends Thread
	{
		DialogMessage m_dlg = null;

		public BusyIndicationThread( DialogMessage dlg  )
		{
			m_dlg = dlg;
		}

		public void run()
		{
			// Yield gives other threads, such as the one showing the dialog, a chance to run
			// before validation starts.
			yield();
			
			CnfgWizardInstallAppPanel.this.actionNextValidation(m_dlg);
			// Called however validation ends, so the wait dialog never stays open after a failed
			// check.
			m_dlg.Terminate();
		}
	}
	/**
	 * Runs on BusyIndicationThread, off the event thread. Each failed check shows a warning and
	 * returns without advancing. Only a run that reaches the end queues the base next action.
	 */
	private void actionNextValidation(DialogMessage waitingDlg)
	{
		WizardPageData wpd =  getWizard().getCurrentWizardPage().getWizardPageData();
		
		if( wpd.getName().equals(WASPATH_PAGE_NAME) && m_WASPathEditor != null)
		{
			String sWASPath = m_WASPathEditor.getCellEditorValue().toString();
			if ( sWASPath == null || sWASPath.length() == 0 )
			{
				waitingDlg.setVisible(false);
				DialogMessage.showDialog( CnfgResource.getMessage("Message.was.test.path.error"), DialogMessage.DEFAULT_CAPTION, DialogMessage.ICON_WARNING, DialogMessage.OPTS_OK, 1  );
				return;
			}
	
			WebSphereAdmin wasAdmin = new WebSphereAdmin(sWASPath);
				
			// Even a non-empty path is rejected unless WebSphereAdmin accepts it as valid.
			if ( !wasAdmin.isValid()) {
				waitingDlg.setVisible(false);
				DialogMessage.showDialog( CnfgResource.getMessage("Message.was.test.path.error"), DialogMessage.DEFAULT_CAPTION, DialogMessage.ICON_WARNING, DialogMessage.OPTS_OK, 1  );
				return;
			}
		}else if( wpd.getName().equals(WASPROFILE_PAGE_NAME) && m_WASProfileEditor != null)
		{
			String sWASProfile = m_WASProfileEditor.getCellEditorValue().toString();
			String sWASPath = m_WASPathEditor.getCellEditorValue().toString();
			if ( sWASProfile == null || sWASProfile.length() == 0 )
			{
				waitingDlg.setVisible(false);
				DialogMessage.showDialog( CnfgResource.getMessage("Message.was.test.profile.error.notset"), DialogMessage.DEFAULT_CAPTION, DialogMessage.ICON_WARNING, DialogMessage.OPTS_OK, 1  );
				return;
			}
		
			// If the profile parameter or its value map was never captured, validation stops
			// without a message and the page does not advance.
			if(m_WASProfileWizParam == null )
				return;

			Parameter profileParam = m_WASProfileWizParam.getParam();
			if(profileParam == null)
				return;
			Map<String, String> values = profileParam.getValues();

			// A profile missing from the discovered values leads to a yes/no prompt; result 0
			// (yes) tries to create the profile, and any other answer stays on the page.
			if(values == null || values.get(sWASProfile) == null )
			{
				Object [] msgArgs = new Object[1];
				msgArgs[0] = sWASProfile;
				Object [] oMsg = new Object[2];
				
				oMsg[0] = CnfgResource.getMessage("Message.was.test.profile.prompt.text",msgArgs) + "\n";
				oMsg[1] = CnfgResource.getMessage("Message.was.test.profile.prompt.question");

				int result = DialogMessage.showDialog( oMsg, DialogMessage.DEFAULT_CAPTION, DialogMessage.ICON_WARNING, DialogMessage.OPTS_YESNO, 1  );
				
				if(0 != result)
					return;
				
				// try to create 
				
				boolean bFailedToCreate = false;
	        	WebSphereAdmin wasAdmin = new WebSphereAdmin(sWASPath);
	        	String [] createArgs = wasAdmin.createProfile(sWASProfile);
				ExternalProcess p = new ExternalProcess(createArgs[0],createArgs,wasAdmin.getWaitInterval(),wasAdmin.getMaxTries());
				String output = null;

				try
				{
					p.executeExternalProcess();
				}
				catch (Exception e)
				{
					bFailedToCreate = true;
				}
				// Output is read even after a failed run, so debug logging captures whatever the
				// create command printed.
				output = p.getErrorMsg();
	
				if( CnfgLog.isDebugEnabled() )
				{
					CnfgLog.debug(output);
				}

				if(!bFailedToCreate)
				{
					// A marker in the output decides the outcome. Full success adds the profile to
					// the discovered values and continues. Partial success asks whether to
					// continue anyway. Output with neither marker counts as a failure.
					if(output.indexOf("INSTCONFSUCCESS") != -1)
					{
						String sMsg = CnfgResource.getMessage("Message.was.createprofile.success",msgArgs);
						
						DialogMessage.showDialog( sMsg, DialogMessage.DEFAULT_CAPTION, DialogMessage.ICON_WARNING, DialogMessage.OPTS_OK, 1  );
						values.put(sWASProfile,sWASProfile);

					}else if(output.indexOf("INSTCONFPARTIALSUCCESS") != -1 )
					{
						String sMsg = CnfgResource.getMessage("Message.was.createprofile.partialsuccess",msgArgs) + "\n" + CnfgResource.getMessage("Message.was.createprofile.partialsuccess.question");
						
						result = DialogMessage.showDialog( sMsg, DialogMessage.DEFAULT_CAPTION, DialogMessage.ICON_WARNING, DialogMessage.OPTS_YESNO, 1  );
						if(0 != result)
							return;
						values.put(sWASProfile,sWASProfile);

					}else
					{
						bFailedToCreate = true;
						
					}
				}
				if(bFailedToCreate)
				{
					DialogMessage.showDialog( CnfgResource.getMessage("Message.was.createprofile.fail",msgArgs), DialogMessage.DEFAULT_CAPTION, DialogMessage.ICON_WARNING, DialogMessage.OPTS_OK, 1  );
					return;
				}
			}
		}else if( wpd.getName().equals(WASSVRINSTANCE_PAGE_NAME) && m_WASServerEditor != null)
		{
			String sWASPath = m_WASPathEditor.getCellEditorValue().toString();
			String sWASProfile = m_WASProfileEditor.getCellEditorValue().toString();
			String sWASServer = m_WASServerEditor.getCellEditorValue().toString();

			if ( sWASServer == null || sWASServer.length() == 0 )
			{
				waitingDlg.setVisible(false);
				DialogMessage.showDialog( CnfgResource.getMessage("Message.was.test.server.error.notset"), DialogMessage.DEFAULT_CAPTION, DialogMessage.ICON_WARNING, DialogMessage.OPTS_OK, 1  );
				return;
			}
	    	WebSphereAdmin wasAdmin = new WebSphereAdmin(sWASPath);
        	String [] pArgs = wasAdmin.getServer(sWASServer,sWASProfile);
    		ExternalProcess p = new ExternalProcess(pArgs[0],pArgs,wasAdmin.getWaitInterval(),wasAdmin.getMaxTries());
    	
    		try
			{
				p.executeExternalProcess();

				String output = p.getErrorMsg();

				// The server counts as found when its name appears anywhere in the command output;
				// a failure to run the command gets the same warning plus the exception message.
				int indServName = output.indexOf(sWASServer);
	
				if (indServName == -1)
				{
					waitingDlg.setVisible(false);
					Object [] msgArgs = new Object[1];
					msgArgs[0] = sWASServer;

					DialogMessage.showDialog( CnfgResource.getMessage("Message.was.test.server.error.invalid",msgArgs), DialogMessage.DEFAULT_CAPTION, DialogMessage.ICON_WARNING, DialogMessage.OPTS_OK, 1  );
					return;
				}

	    	}catch (Exception e)
			{
				
				waitingDlg.setVisible(false);
				Object [] msgArgs = new Object[1];

				msgArgs[0] = sWASServer;

				DialogMessage.showDialog( CnfgResource.getMessage("Message.was.test.server.error.invalid",msgArgs) + "\n" + e.getMessage(), DialogMessage.DEFAULT_CAPTION, DialogMessage.ICON_WARNING, DialogMessage.OPTS_OK, 1  );
				
				return;
			}
		}
 
		// on the event thread, as the other wizards go on: a modal task dialog shown from this thread would run its
		// event loop inside the prompt of one of its tasks, which then never returns
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				CnfgWizardInstallAppPanel.super.actionNext();
			}
		});

	}
}
