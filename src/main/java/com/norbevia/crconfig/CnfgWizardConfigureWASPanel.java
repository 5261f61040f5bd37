/*
 * A WebSphere setup panel that finds the server's HTTP and HTTPS transport ports and its context
 * root by running WebSphere commands. It puts those values into the matching wizard parameters and
 * checks the URLs entered on the environment page against them. discoverParamValues starts the
 * lookup on a background BusyIndicationThread while a wait dialog is shown. The results go into
 * three fields that later calls reuse instead of running the commands again. actionNext reads the
 * same fields, warns about URLs that lack the port or context root, and then keeps the wizard on
 * the current page.
 */
package com.norbevia.crconfig;

import com.norbevia.crconfig.data.ArrayParameter;
import com.norbevia.crconfig.data.Constants;
import com.norbevia.crconfig.data.DataManager;
import com.norbevia.crconfig.data.ExternalProcess;
import com.norbevia.crconfig.data.LocalURLParameter;
import com.norbevia.crconfig.data.Parameter;
import com.norbevia.crconfig.data.WizardPageData;
import com.norbevia.crconfig.data.WizardParameterData;
import com.norbevia.crconfig.editors.EditorArrayParameter;
import com.norbevia.crconfig.websphere.WebSphereAdmin;

import java.awt.Dimension;
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CnfgWizardConfigureWASPanel extends CnfgWizardPanel
{
    /**
     * Only the wizard page with this name gets the extra URL checks in actionNext.
     */
    private static final String ENV_CONFIG_WIZ_PAGE_NAME = "EnvConfig";

	/**
	 * These three values are null until discovery runs. Discovery sets them to an empty string
	 * first, so a value that could not be found stays empty and is not looked up again, and
	 * actionNext skips its check for any empty value. They are written on the BusyIndicationThread
	 * and read by discoverParamValues and actionNext.
	 */
	private String m_sHttpPort = null;
	private String m_sHttpsPort = null;
	private String m_sContextRoot = null;
    /**
     * Creates the panel inside a wizard frame.
     * 
     * @param parent The parent Frame. 
     * @param cw The wizard this panel belongs to.
     */
    public CnfgWizardConfigureWASPanel(CnfgWizardFrame parent, CnfgWizard cw)
    {
        super(parent, cw);
        this.setDialogSize();
    }
    
    /**
     * Creates the panel inside a wizard dialog.
     * 
     * @param parent The parent Dialog. 
     * @param cw The wizard this panel belongs to.
     */
    public CnfgWizardConfigureWASPanel(CnfgWizardDialog parent, CnfgWizard cw)
    {
        super(parent, cw);
        this.setDialogSize();
    }

    private void setDialogSize(){
        // Width 500; height 600 on Windows, 720 on other platforms.
		int minHeight = CnfgUtils.isWindowsPlatform() ? 600 : 720;
        // The minimum and preferred sizes get the same dimension, so the layout is asked for this
        // size both as the starting size and as the floor.
        this.setMinimumSize(new Dimension( 500, minHeight));// WAS wizard panel need the bit extra real estate
        this.setPreferredSize(new Dimension( 500, minHeight));// WAS wizard panel need the bit extra real estate
    }
    
    /**
    * Override the actionNext() method in wizard panel.
    * This will add extra validation steps for WAS wizard to check dispatcher and content manager URLs
    * against the discovered WAS ports and context root.
    */
    public void actionNext()
    {
        CnfgWizardPage wp = this.getWizard().getCurrentWizardPage();
        WizardPageData wpd = wp.getWizardPageData();
        
        // When setWizardValues returns false, the panel stays on the current page and none of the
        // checks below run.
        if ( wp.setWizardValues() == false) return;

        // If on wizEnvConfig, do another check.
        if (wpd.getName().equals(ENV_CONFIG_WIZ_PAGE_NAME))
        {
            // Parameters are checked in list order. The first one that produces any message stops
            // the loop with a warning, so later parameters are checked only after the earlier ones
            // pass.
            ArrayList paramList = wpd.getWizardParamList();                
            for ( Iterator iter = paramList.iterator(); iter.hasNext(); )
            {
                // Wizard Parameter Data.
                WizardParameterData wParam = (WizardParameterData) iter.next();
                Parameter parmRef = wParam.getParamRef();
                String paramName = parmRef.getName();
                            
                Object component = wParam.getComponent();
                if(component != null){
                    // Get the new value.
                    ArrayList<String> lMsg = new ArrayList<String>();
                    if (paramName.equals("internalDispatcher") ||
                            paramName.equals("externalDispatcher")||
                            paramName.equals("sdk"))
                    {
                        CnfgField field =  (CnfgField) component;
                        String value = field.getText() ;
                        String targetPort = value.startsWith("https://")?m_sHttpsPort:m_sHttpPort;
                        if(targetPort.length()>0 && value.indexOf(targetPort) == -1)
                        {
                            field.requestFocus();
                            String[] args = {targetPort};
                            lMsg.add(CnfgResource.getMessage("Message.was.configure.validation.disp.port", args));
                        }
                        if(m_sContextRoot.length()>0 && value.indexOf(m_sContextRoot) == -1)
                        {
                            field.requestFocus();
                            String[] args = {m_sContextRoot};
                            lMsg.add(CnfgResource.getMessage("Message.was.configure.validation.disp.contextroot", args));
                        }
                    }
                    else if (   (paramName.equals("contentManagers") && DataManager.getInstance().isInstalled("CM")) || 
                                paramName.equals(Constants.CRN_DISP_FOR_GW))
                    {
                        // For content manager URLs (only when CM is installed) and the gateway
                        // dispatcher list, only the first value that is a local URL is checked,
                        // and remote values are skipped. Here only the HTTP port is used, not the
                        // HTTPS port.
                        EditorArrayParameter field =  (EditorArrayParameter) component;
                        ArrayParameter p = field.getParam();
                        Set values = p.getCurrentValues();
                        for ( Iterator v = values.iterator(); v.hasNext(); )
                        {
                            Parameter parm = (Parameter) v.next();
                            
                            String value = (String) parm.getValue() ;
                            // The loop ends at once when neither a port nor a context root was
                            // discovered, since no check could apply.
                            if(m_sHttpPort.length()==0 && m_sContextRoot.length()==0) break;
                            //Only do the check if it is a local URL
                            if(LocalURLParameter.isLocalURL(value)){
                                if (paramName.equals("contentManagers") && !value.startsWith("http://"))
                                {
                                    lMsg.add(CnfgResource.getMessage("Message.was.configure.validation.cm.protocol"));
                                }
                                if(m_sHttpPort.length()>0 && value.indexOf(m_sHttpPort) == -1)
                                {
                                    String[] args = {m_sHttpPort};
                                    lMsg.add(CnfgResource.getMessage("Message.was.configure.validation.cm.port", args));
                                }
                                if(m_sContextRoot.length()>0&& value.indexOf(m_sContextRoot) == -1)
                                {
                                    String[] args = {m_sContextRoot};
                                    lMsg.add(CnfgResource.getMessage("Message.was.configure.validation.cm.contextroot", args));
                                }
                                break;
                            }                        
                        }
                    }
                        
                    if (lMsg.size() > 0)
                    {
                        // The header naming the parameter's label goes in at index 0 so it appears
                        // above the single problems, and the return keeps the wizard on this page.
                        Object[] args = {parmRef.getLabel()};
                        
                        // Build the message.
                        lMsg.add(0, CnfgResource.getMessage("Message.errorOnWizard.badvalue.resolution", args));

                        DialogMessage.showDialog(lMsg, this.getWizard().getWizardLabel(),
                        DialogMessage.ICON_WARNING, DialogMessage.OPTS_NOARGS, 0);
                        
                        return;
                    }
                    
                }
            }
        }
       

        // Reached on any other page, or when every checked parameter passed.
        super.actionNext();
    }
    
    /**
     * Override the discoverParamValues parent method: supplies the WAS_http_port, WAS_https_port
     * and WAS_context_root parameters with values discovered from the WebSphere profile.
     * The discovery runs external WAS commands, so a wait dialog is shown meanwhile.
     * @param wparam WizardParameterData The wizard parameter data information.
     *  
     */
    protected void discoverParamValues( WizardParameterData wparam )
    {
        Parameter param = wparam.getParam();
        // Only the three WAS parameters, matched ignoring case, trigger discovery; other
        // parameters are left unchanged here.
        if(param != null && param.getName() != null  ){
            String paramName = param.getName();
            if (paramName.equalsIgnoreCase("WAS_http_port")
                    ||paramName.equalsIgnoreCase("WAS_https_port")
                    ||paramName.equalsIgnoreCase("WAS_context_root") ){
                // Display a wait dialog while the discovery runs.
                DialogMessage dlgProgress = DialogMessage.getWaitDialog(
                        CnfgResource.getMessage("Message.request.user.to.wait" ),
                        DialogMessage.DEFAULT_CAPTION,
                        DialogMessage.ICON_ACTION_RUNNING);
                
                // The thread starts before the wait dialog is shown, so discovery runs while the
                // dialog is up. The thread calls Terminate on the dialog once both lookups end.
                BusyIndicationThread prg = new BusyIndicationThread(dlgProgress);
                prg.start();
                dlgProgress.setVisible(true);
                
                if (paramName.equalsIgnoreCase("WAS_http_port"))
                {       		
                	param.setValue(m_sHttpPort == null? "" : m_sHttpPort);
                }else if(paramName.equalsIgnoreCase("WAS_https_port"))
                {       		
                	param.setValue(m_sHttpsPort == null? "" : m_sHttpsPort);
                }else if(paramName.equalsIgnoreCase("WAS_context_root"))
                {
                	param.setValue(m_sContextRoot == null? "" : m_sContextRoot);
                }
            }
        }
        
        
    }
    
    /**
     * Runs both lookups away from the caller's thread and then closes the wait dialog. As an inner
     * class, it writes the panel's own fields.
     */
    private class BusyIndicationThread extends Thread
    {
       DialogMessage m_dlg = null;
        
        public BusyIndicationThread(DialogMessage dlg )
        {
            m_dlg = dlg;
        }
        
        public void run()
        {
            // yield offers other threads, such as the one showing the dialog, a chance to run
            // before the commands start.
            yield();
            discoverWASHTTPPorts();    
            discoverWASContextRoot();    
            m_dlg.Terminate();
        }
    }
  

    private void discoverWASContextRoot(){
    	if(m_sContextRoot!=null)
    	{
    		return;
    	}
    	
    	// The field is set to empty before any lookup, so a failed lookup is kept as empty and the
    	// command is not run again on the next call.
    	m_sContextRoot ="";
		
		Parameter param = DataManager.getInstance().findParm("WAS_serverProfile");
        if(param==null)
		{
        	return;
        }
		String sWASProfile = (String)param.getValue();
		
		WebSphereAdmin wasAdmin = getWebSphereAdmin();
        if(wasAdmin==null)
		{
        	return;
        }
				
		String[] pArgs = wasAdmin.getContextRoot(sWASProfile, "IBM Norbevia");
		// The first element of the returned array is passed as the command, and the whole array as
		// its arguments.
		ExternalProcess p = new ExternalProcess(pArgs[0], pArgs, wasAdmin.getWaitInterval(), wasAdmin.getMaxTries() );
		
		int retValue;
		try{
			retValue = p.executeExternalProcess();
		}catch (Exception e){
			if(CnfgLog.isDebugEnabled())
			{
				CnfgLog.debug("Could not get the context root. Profile name = "+sWASProfile+". " + e.getMessage()); 
			}
			    return;
		}
		
		// Output is parsed only when the command exits with 0; otherwise the context root stays
		// empty.
		if(retValue == 0)
		{
			String sRetValue = p.getErrorMsg();    
			// Any whitespace is allowed between the words and before the colon.
			Pattern pattern = Pattern.compile("Context[\\s]*Root[\\s]*:");
			Matcher m = pattern.matcher(sRetValue);
		    if (m.find())
		    {
		    	// Skips the colon and one more character, then keeps the rest of that line,
		    	// trimmed. For the text "Context Root: /app\nNext" the result is /app.
		    	String contextRoot = sRetValue.substring(m.end()+1);
		    	String[] splitsVille = contextRoot.split("\n",2);
		    	m_sContextRoot = splitsVille[0].trim();
		    }
		}
	
    }
    
    
    /**
     * Returns null when WAS_path is missing or empty, or when the WebSphereAdmin reports the path
     * as not valid. Each caller then keeps its empty defaults.
     */
    private WebSphereAdmin getWebSphereAdmin(){
    	Parameter param = DataManager.getInstance().findParm("WAS_path");
        if(param==null)
		{
        	return null;
        }
		String sWASPath = (String)param.getValue();        
        if(sWASPath == null || sWASPath.length() == 0)
		{
        	return null;
        }
        
        WebSphereAdmin wasAdmin = new WebSphereAdmin(sWASPath);
	    if (!wasAdmin.isValid())
	    {
	    	return null;
	    }
	    
	    return wasAdmin;
    }
    
    
    private void discoverWASHTTPPorts(){
    	
    	// Runs again only while either port is still null. Both are reset to empty first, so any
    	// early return below leaves them empty.
    	if(m_sHttpPort != null && m_sHttpsPort != null)
    	{
    		return;
    	}
    	
    	m_sHttpPort = "";
    	m_sHttpsPort = "";
    	Parameter param = DataManager.getInstance().findParm("WAS_serverProfile");
        if(param==null)
        {
        	return;
        }
        
		String sWASProfile = (String)param.getValue();

		if(sWASProfile == null || sWASProfile.length() == 0)
        {
        	return;
        }
		
		WebSphereAdmin wasAdmin = getWebSphereAdmin();		
	    if(wasAdmin==null)
		{
        	return;
        }
		
		
		// Both the profile-path and context-root commands require a non-empty profile name; an
		// empty one returns before any command runs.
		String[] pArgs = wasAdmin.getProfilePath(sWASProfile);		
		ExternalProcess p = new ExternalProcess(pArgs[0], pArgs, wasAdmin.getWaitInterval(), wasAdmin.getMaxTries() );		
		int retValue;
		try{
			retValue = p.executeExternalProcess();
		}catch (Exception e){
			if(CnfgLog.isDebugEnabled())
			{
				CnfgLog.debug("Could not find the profile path. Profile name = "+sWASProfile+". " + e.getMessage()); 
			}
			    return;
		}
		
		if(retValue == 0)
		{
			BufferedReader reader;
			try {
				// The trimmed text returned by getErrorMsg is taken as the profile directory, and
				// its logs/AboutThisProfile.txt is read line by line.
				reader = new BufferedReader(new InputStreamReader(new FileInputStream(p.getErrorMsg().trim()+"/logs/AboutThisProfile.txt")));
	            String sLine = reader.readLine();
	            while (sLine != null) {
                    // Lines are matched by prefix: the line "HTTP transport port: 9080" gives
                    // 9080. A later matching line overwrites an earlier value.
                    if(sLine.startsWith("HTTP transport port: ")){
                        m_sHttpPort = sLine.substring("HTTP transport port: ".length()).trim();
                    }else if(sLine.startsWith("HTTPS transport port: ")){
                        m_sHttpsPort = sLine.substring("HTTP transport port: ".length()).trim();
                    }
                    sLine = reader.readLine();
                }
                reader.close();
			} catch (FileNotFoundException e) {
               // A missing file or a read error is logged only when debug is on, and any port not
               // yet read stays empty.
               if (CnfgLog.isDebugEnabled())
               {
            	   CnfgLog.debug(e);
               }
            } catch (IOException e) {
                if (CnfgLog.isDebugEnabled())
                {
                	CnfgLog.debug(e);
                }
            }
		}
    }

}
