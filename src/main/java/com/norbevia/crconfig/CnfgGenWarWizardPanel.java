/*
 * Drives a wizard that builds deployable output for several named parts: on the welcome page
 * checkboxes pick the parts, and each later page picks a file type (EAR, WAR or expanded), an
 * output location and, for some parts, a context root. refresh walks the current page's parameter
 * list and stores each recognised component in a field, and the other handlers read those fields.
 * itemStateChanged keeps related welcome-page checkboxes, the Tomcat app-server option and the
 * Next button consistent. actionPerformed reacts to file-type radio buttons by resetting default
 * locations and file filters. actionNext checks the chosen locations against the dispatcher and
 * gateway locations and against existing files before calling the base class. A page's refresh
 * must run before its events are handled, because until then the fields hold null or components
 * from an earlier page.
 */
package com.norbevia.crconfig;

import com.norbevia.cclcfgapi.CCLConfigurationFactory;
import com.norbevia.crconfig.data.PathParameter;
import com.norbevia.crconfig.data.WizardPageData;
import com.norbevia.crconfig.data.WizardParameterData;
import com.norbevia.crconfig.editors.EditorPathParameter;

import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JRadioButton;

/**
 * A single panel whose fields outlive page changes: welcome-page checkboxes and the app-server
 * buttons stay set across later pages, while the per-page file type, location and context-root
 * fields are cleared whenever the welcome page is refreshed.
 */
@SuppressWarnings({"unchecked","rawtypes"})
public class CnfgGenWarWizardPanel extends CnfgWizardPanel
    implements ItemListener
{
    // Compared with WizardPageData.getName() to tell which page is current in refresh,
    // itemStateChanged and actionNext.
    public final static String              WELCOME_PAGE_NAME   = "welcome";
    public final static String              DISP_PAGE_NAME      = "dispatcher";
    public final static String              GATEWAY_PAGE_NAME   = "gateway";
    public final static String              DMNET_PAGE_NAME     = "dmnet";
    public final static String              PMPSVC_PAGE_NAME    = "pmpsvc";
    
    // Bare part names match the welcome-page checkbox parameters; joined with "_" and a suffix
    // they name per-page parameters, so "disp" + "_" + "location" matches a parameter named
    // "disp_location".
    public final static String              DISP_PARAM_NAME     = "disp";
    public final static String              GATEWAY_PARAM_NAME  = "gateway";
    public final static String              DMNET_PARAM_NAME = "dmnet";
    public final static String              PMPSVC_PARAM_NAME = "pmpsvc";
    public final static String              PMHUB_PARAM_NAME = "pmhub";
    public final static String              TM1WEB_PARAM_NAME = "tm1web";
    public final static String              INCLUDEWEB_PARAM_NAME   = "webcontent";
    public final static String              INCLUDEDOCSAMPLES_PARAM_NAME   = "docsamples";
    public final static String              INCLUDEGATDOCSAMPLES_PARAM_NAME   = "gatdocsamples";
    public final static String              FILETYPE_PARAM_NAME = "filetype";
    public final static String              LOCATION_PARAM_NAME = "location";
    public final static String              CONTEXTROOT_PARAM_NAME = "contextroot";

    // Radio action commands are tested with startsWith against these prefixes and with endsWith
    // against a part name, so a command that starts with "2_war" and ends with "gateway" selects
    // WAR output for the gateway.
    public final static String              EAR_OPTION_NAME = "1_ear";
    public final static String              WAR_OPTION_NAME = "2_war";
    public final static String              EXPAND_OPTION_NAME = "3_expand";
    
    // Its parameter's value map is searched for the key "7_tomcat" to find the resource id whose
    // text labels the Tomcat radio button.
    public final static String              APPSERVER_PARAM_NAME = "appservertype";
    
    // Set by refresh from the welcome page; each stays null when that page has no parameter of the
    // matching name, and every reader checks for null except where noted by the branch itself.
    JCheckBox                       m_dispFileCB;
    JCheckBox                       m_servletGatewayFileCB;
    JCheckBox                       m_includeWebcontentCB;
    JCheckBox                       m_includeDOCSamplesCB;
    JCheckBox                       m_includeGATDOCSamplesCB;
    JCheckBox                       m_dmnetFileCB;
    JCheckBox                       m_pmpsvcFileCB;
    // m_tomcatButton is the app-server button whose text equals the resolved Tomcat label;
    // m_defaultButton is the button that was selected when refresh scanned the group, and
    // selection moves back to it whenever Tomcat is disabled while chosen.
    AbstractButton m_tomcatButton;
    AbstractButton m_defaultButton;
    ButtonGroup                     m_appServerTypeBG;
    ButtonGroup                     m_dispFileTypeBG;
    // Per-page components for the dispatcher; the context-root field's parent container is shown
    // only for EAR output.
    EditorPathParameter             m_dispLocationPathEditor;
    CnfgField                     m_dispContextRootField;

    ButtonGroup                     m_servletFileTypeBG;
    EditorPathParameter             m_servletLocationPathEditor;
    CnfgField                     m_servletContextRootField;
    
    ButtonGroup                     m_dmnetFileTypeBG;
    EditorPathParameter             m_dmnetLocationPathEditor;
    
    ButtonGroup                     m_pmpsvcFileTypeBG;
    EditorPathParameter             m_pmpsvcLocationPathEditor;
    
    ButtonGroup                     m_pmhubFileTypeBG;
    EditorPathParameter             m_pmhubLocationPathEditor;
    
    ButtonGroup                     m_tm1webFileTypeBG;
    EditorPathParameter             m_tm1webLocationPathEditor;
    
    // The most recent location parameter seen by refresh; actionPerformed sets its file filter and
    // file/folder mode, and actionNext reads its filter list and mode, so with several location
    // parameters on one page only the last one listed is affected.
    WizardParameterData             m_locationParam;

    public CnfgGenWarWizardPanel(CnfgWizardFrame parent, CnfgWizard cw)
    {
        super(parent, cw);
    }

    public CnfgGenWarWizardPanel(CnfgWizardDialog parent, CnfgWizard cw)
    {
        super(parent, cw);
    }
    
    /**
     * Refreshes CnfgWizardPage variables.
     */
    public void refresh(CnfgWizardPage wp)
    {
        super.refresh(wp);
        // Stays null unless the app-server values contain "7_tomcat"; in that case no button text
        // can equal it and m_tomcatButton is left unchanged.
        String tomcatResText = null;
        // Each parameter is matched by exact name and its component is cast to the type that
        // branch expects, so a component of another type fails with ClassCastException.
        ArrayList paramList = wp.getWizardPageData().getWizardParamList();
        for (int i = 0; i < paramList.size(); i++)
        {
            WizardParameterData wParam =
                (WizardParameterData)paramList.get(i);
            String paramName  = wParam.getParam().getName();
            
            // store all relevant wizard page components
            if (paramName.equals(DISP_PARAM_NAME))
            {
                m_dispFileCB =
                    (JCheckBox)wParam.getComponent();
                
                // A parameter marked disabled gets its checkbox both disabled and cleared, so it
                // can neither be ticked nor count toward enabling Next.
                if(wParam.getParam().getDisabled() && m_dispFileCB != null)
                {
                    m_dispFileCB.setEnabled(false);
                    m_dispFileCB.setSelected(false);
                }
            }
            else if (paramName.equals(GATEWAY_PARAM_NAME))
            {
                m_servletGatewayFileCB =
                    (JCheckBox)wParam.getComponent();
                if(wParam.getParam().getDisabled() && m_servletGatewayFileCB != null)
                {
                    m_servletGatewayFileCB.setEnabled(false);
                    m_servletGatewayFileCB.setSelected(false);
                }
            }
            else if (paramName.equals(DMNET_PARAM_NAME))
            {
                m_dmnetFileCB =
                    (JCheckBox)wParam.getComponent();
                if(wParam.getParam().getDisabled() && m_dmnetFileCB != null)
                {
                    m_dmnetFileCB.setEnabled(false);
                    m_dmnetFileCB.setSelected(false);
                }
            }
            else if (paramName.equals(PMPSVC_PARAM_NAME))
            {
                m_pmpsvcFileCB =
                    (JCheckBox)wParam.getComponent();
                if(wParam.getParam().getDisabled() && m_pmpsvcFileCB != null)
                {
                    m_pmpsvcFileCB.setEnabled(false);
                    m_pmpsvcFileCB.setSelected(false);
                }
            }
            else if (paramName.equals(INCLUDEWEB_PARAM_NAME))
            {
                m_includeWebcontentCB =
                    (JCheckBox)wParam.getComponent();
                if(wParam.getParam().getDisabled() && m_includeWebcontentCB != null)
                {
                    m_includeWebcontentCB.setEnabled(false);
                    m_includeWebcontentCB.setSelected(false);
                }
            }
            else if (paramName.equals(INCLUDEDOCSAMPLES_PARAM_NAME))
            {
                m_includeDOCSamplesCB =
                    (JCheckBox)wParam.getComponent();
                if(wParam.getParam().getDisabled() && m_includeDOCSamplesCB != null)
                {
                    m_includeDOCSamplesCB.setEnabled(false);
                    m_includeDOCSamplesCB.setSelected(false);
                }
            }
            else if (paramName.equals(INCLUDEGATDOCSAMPLES_PARAM_NAME))
            {
                m_includeGATDOCSamplesCB =
                    (JCheckBox)wParam.getComponent();
                
                if(wParam.getParam().getDisabled() && m_includeGATDOCSamplesCB != null)
                {
                    m_includeGATDOCSamplesCB.setEnabled(false);
                    m_includeGATDOCSamplesCB.setSelected(false);
                }
            }
            else if (paramName.equals(DISP_PARAM_NAME+"_"+FILETYPE_PARAM_NAME))
            {
                m_dispFileTypeBG =
                    (ButtonGroup)wParam.getComponent();
                
            }
            else if (paramName.equals(DISP_PARAM_NAME+"_"+LOCATION_PARAM_NAME))
            {
                m_dispLocationPathEditor =
                    (EditorPathParameter)wParam.getComponent();
                // With a dispatcher file type group the filter follows its selection; without one
                // the dispatcher location falls back to a fixed EAR filter.
                m_locationParam = wParam;
                if (m_dispFileTypeBG != null)
                {
                    setFileFilters(m_dispFileTypeBG, (PathParameter)wParam.getParam());
                }
                else
                {
                    setEARFileFilter((PathParameter)wParam.getParam());
                }
            }
            else if (paramName.equals(DISP_PARAM_NAME+"_"+CONTEXTROOT_PARAM_NAME))
            {
                m_dispContextRootField =
                    (CnfgField)wParam.getComponent();
                // The context-root row is hidden unless the selected file type command starts with
                // the EAR prefix; with no stored group the row keeps its current visibility.
                if(m_dispFileTypeBG != null && !m_dispFileTypeBG.getSelection().getActionCommand().startsWith(EAR_OPTION_NAME))
                {
                    m_dispContextRootField.getParent().setVisible(false);
                }
            }
            else if (paramName.equals(GATEWAY_PARAM_NAME+"_"+FILETYPE_PARAM_NAME))
            {
                m_servletFileTypeBG =
                    (ButtonGroup)wParam.getComponent();
                
            }
            else if (paramName.equals(GATEWAY_PARAM_NAME+"_"+LOCATION_PARAM_NAME))
            {
                m_servletLocationPathEditor =
                    (EditorPathParameter)wParam.getComponent();
                m_locationParam = wParam;
                // Unlike the dispatcher branch there is no EAR fallback here: a null group makes
                // setFileFilters clear the filter entirely.
                setFileFilters(m_servletFileTypeBG, (PathParameter)wParam.getParam());
            }
            else if (paramName.equals(GATEWAY_PARAM_NAME+"_"+CONTEXTROOT_PARAM_NAME))
            {
                m_servletContextRootField =
                    (CnfgField)wParam.getComponent();
                // Same rule as the dispatcher row: only EAR output shows the gateway context root.
                if(m_servletFileTypeBG != null && !m_servletFileTypeBG.getSelection().getActionCommand().startsWith(EAR_OPTION_NAME))
                {
                    m_servletContextRootField.getParent().setVisible(false);
                }
            }
            else if (paramName.equals(DMNET_PARAM_NAME+"_"+FILETYPE_PARAM_NAME))
            {
                m_dmnetFileTypeBG =
                    (ButtonGroup)wParam.getComponent();
            }
            else if (wParam.getParam().getName().equals(DMNET_PARAM_NAME+"_"+LOCATION_PARAM_NAME))
            {
                m_dmnetLocationPathEditor =
                    (EditorPathParameter)wParam.getComponent();
                m_locationParam = wParam;
                // The same rule applies to the dmnet, pmpsvc, pmhub and tm1web locations below:
                // the filter follows whichever type group was stored before this parameter.
                setFileFilters(m_dmnetFileTypeBG, (PathParameter)wParam.getParam());
            }
            
            else if (paramName.equals(PMPSVC_PARAM_NAME+"_"+FILETYPE_PARAM_NAME))
            {
                m_pmpsvcFileTypeBG =
                    (ButtonGroup)wParam.getComponent();
            }
            else if (paramName.equals(PMPSVC_PARAM_NAME+"_"+LOCATION_PARAM_NAME))
            {
                m_pmpsvcLocationPathEditor =
                    (EditorPathParameter)wParam.getComponent();
                m_locationParam = wParam;
                setFileFilters(m_pmpsvcFileTypeBG, (PathParameter)wParam.getParam());
            }
            else if (paramName.equals(PMHUB_PARAM_NAME+"_"+FILETYPE_PARAM_NAME))
            {
                m_pmhubFileTypeBG =
                    (ButtonGroup)wParam.getComponent();
            }
            else if (paramName.equals(PMHUB_PARAM_NAME+"_"+LOCATION_PARAM_NAME))
            {
                m_pmhubLocationPathEditor =
                    (EditorPathParameter)wParam.getComponent();
                m_locationParam = wParam;
                setFileFilters(m_pmhubFileTypeBG, (PathParameter)wParam.getParam());
            }
            else if (paramName.equals(TM1WEB_PARAM_NAME+"_"+FILETYPE_PARAM_NAME))
            {
                m_tm1webFileTypeBG =
                    (ButtonGroup)wParam.getComponent();
            }
            else if (paramName.equals(TM1WEB_PARAM_NAME+"_"+LOCATION_PARAM_NAME))
            {
                m_tm1webLocationPathEditor =
                    (EditorPathParameter)wParam.getComponent();
                m_locationParam = wParam;
                setFileFilters(m_tm1webFileTypeBG, (PathParameter)wParam.getParam());
            }
            else if (paramName.equals(APPSERVER_PARAM_NAME))
            {
                m_appServerTypeBG =
                    (ButtonGroup)wParam.getComponent();
                // The resource id is resolved in the "config_wizard" bundle, and that text is what
                // identifies the Tomcat button among the group's buttons.
                Map valueMap = wParam.getParam().getValues();
                String tomcatResId = (String)valueMap.get("7_tomcat");
                if (tomcatResId!=null) {
                    tomcatResText=CnfgUIDocResource.getMessage(tomcatResId,"config_wizard");
                }
                
                // Every button in the group is visited; getSelectedObjects() is non-null only for
                // a selected button, so m_defaultButton ends up as the button selected at this
                // moment.
                Enumeration<AbstractButton> radioButtons = m_appServerTypeBG.getElements();
                while (radioButtons.hasMoreElements()) { 
                   AbstractButton button = (AbstractButton)(radioButtons.nextElement());
                   
                   if (button.getSelectedObjects()!=null)
                   {
                       m_defaultButton = button;
                   }

                   String buttonText=button.getText();
                    // The Tomcat option starts enabled only when the pmpsvc checkbox from the
                    // welcome page exists and is ticked; any other state disables it.
                    if (buttonText.equals(tomcatResText)) {
                       m_tomcatButton = button;
                       //if not checked, disable tomcat
                       if(!(m_pmpsvcFileCB != null && m_pmpsvcFileCB.getSelectedObjects()!=null))
                       {
                           m_tomcatButton.setEnabled(false);
                       }
                       else 
                       {
                           m_tomcatButton.setEnabled(true);
                       }
                    }                     
                 }

            }
        }
        // On the welcome page the dispatcher checkbox, when enabled, keeps its current state and
        // no other box is ticked; otherwise the first enabled of gateway, dmnet and pmpsvc is
        // ticked, in that order.
        if(wp.getWizardPageData().getName().equals(WELCOME_PAGE_NAME))
        {
            // always set the first enabled component as default
            if(m_dispFileCB != null && m_dispFileCB.isEnabled())
            {
                
            }
            else if(m_servletGatewayFileCB != null && m_servletGatewayFileCB.isEnabled())
            {
                m_servletGatewayFileCB.setSelected(true);
            }
            else if(m_dmnetFileCB != null && m_dmnetFileCB.isEnabled())
            {
                m_dmnetFileCB.setSelected(true);
            }
            else if(m_pmpsvcFileCB != null && m_pmpsvcFileCB.isEnabled())
            {
                m_pmpsvcFileCB.setSelected(true);
            }
            
            // disable Next button if none of the checkboxes is both enabled and selected
            boolean bDispDisabled = ((m_dispFileCB == null) ||
                    (m_dispFileCB != null && (!m_dispFileCB.isEnabled() || m_dispFileCB.getSelectedObjects() == null)));
            // Each flag is true when its checkbox is missing, disabled or unticked; Next is only
            // ever disabled here, never enabled, so an enabled Next is left as it was.
            boolean bGatewayDisabled = ((m_servletGatewayFileCB == null) ||
                    (m_servletGatewayFileCB != null && (!m_servletGatewayFileCB.isEnabled() || m_servletGatewayFileCB.getSelectedObjects() == null)));
            boolean bDMNETDisabled = ((m_dmnetFileCB == null) ||
                    (m_dmnetFileCB != null && (!m_dmnetFileCB.isEnabled() || m_dmnetFileCB.getSelectedObjects() == null)));
            boolean bPMPSVCDisabled = ((m_pmpsvcFileCB == null) ||
                    (m_pmpsvcFileCB != null && (!m_pmpsvcFileCB.isEnabled() || m_pmpsvcFileCB.getSelectedObjects() == null)));
            if(bDispDisabled && bGatewayDisabled && bDMNETDisabled && bPMPSVCDisabled)
            {
                m_buttonNext.setEnabled(false);
            }

            // Clearing the per-page fields keeps later handlers from using components of a
            // previously shown page; the checkboxes, app-server buttons and m_locationParam are
            // kept, and actionNext's null checks then skip pages not yet refreshed again.
            m_dispFileTypeBG = null;
            m_dispLocationPathEditor = null;
            m_dispContextRootField = null;
            m_servletFileTypeBG = null;
            m_servletLocationPathEditor = null;
            m_servletContextRootField = null;
            m_dmnetFileTypeBG = null;
            m_dmnetLocationPathEditor = null;
            m_pmpsvcFileTypeBG = null;
            m_pmpsvcLocationPathEditor = null;
            m_pmhubFileTypeBG = null;
            m_pmhubLocationPathEditor = null;
            m_tm1webFileTypeBG = null;
            m_tm1webLocationPathEditor = null;
        }
    }
    
    // Installs a one-entry filter list holding "ear" with the EAR label text; used only for the
    // dispatcher location when no file type group is known.
    private void setEARFileFilter (PathParameter param)
    {
        java.util.List fileExtensionlist = new java.util.ArrayList();
        fileExtensionlist.add("ear");
        param.setFileFilterExt(fileExtensionlist, CnfgResource.getMessage("Label.DialogGenWarWizard.EAR"));    
    }
    
    // Picks the filter from the group's selected action command: a command starting "1_ear" gives
    // ["ear"], one starting "2_war" gives ["war"], and anything else, including the expanded
    // option or a null group, clears the filter with nulls.
    private void setFileFilters(ButtonGroup fileTypeBG, PathParameter param)
    {
        List lExt = new ArrayList();
        if(fileTypeBG != null && fileTypeBG.getSelection().getActionCommand().startsWith(EAR_OPTION_NAME))
        {
            lExt.add("ear");
            param.setFileFilterExt(lExt, CnfgResource.getMessage("Label.DialogGenWarWizard.EAR"));    
        }
        else if(fileTypeBG != null && fileTypeBG.getSelection().getActionCommand().startsWith(WAR_OPTION_NAME))
        {
            lExt.add("war");
            param.setFileFilterExt(lExt, CnfgResource.getMessage("Label.DialogGenWarWizard.WAR"));    
        }
        else
        {
            param.setFileFilterExt(null, null);
        }
    }
    
    // Acts only while the welcome page is current. Dispatcher, web content and doc samples are
    // tied together, gateway and gateway doc samples are tied together, and Tomcat is allowed only
    // while pmpsvc is ticked without dispatcher, gateway or dmnet. Any selection first enables
    // Next and the check at the end may disable it again. If this panel also listens to the boxes
    // it ticks, each setSelected call that changes a state re-enters this method with a new event.
    public void itemStateChanged(ItemEvent e) 
    {
        super.itemStateChanged(e);
        
        Object source = e.getItemSelectable();

        // retrieve one of the wizard-page data
        CnfgWizard wiz = getWizard();
        WizardPageData wpd = wiz.getCurrentWizardPage().getWizardPageData();
        if(wpd.getName().equals(WELCOME_PAGE_NAME))
        {
            // if at least one option is selected, then enable the next button
            if(e.getStateChange() == ItemEvent.SELECTED)
            {
                m_buttonNext.setEnabled(true);
            }
            
            // Ticking web content also ticks the dispatcher and, when present, doc samples, since
            // both depend on the dispatcher output.
            if (e.getStateChange() == ItemEvent.SELECTED &&  source == m_includeWebcontentCB)
            {
                m_dispFileCB.setSelected(true);
                if(m_includeDOCSamplesCB != null)
                {
                    m_includeDOCSamplesCB.setSelected(true);    
                }
            }
            else if(e.getStateChange() == ItemEvent.DESELECTED && source == m_pmpsvcFileCB)
            {
                // With pmpsvc unticked Tomcat is not allowed, so it is disabled and, if it was the
                // chosen server, the selection moves to m_defaultButton.
                if(m_tomcatButton != null)
                {
                    m_tomcatButton.setEnabled(false);
                    
                    if ((m_tomcatButton.getSelectedObjects()!=null))
                    {
                        m_defaultButton.setSelected(true);
                    }
                    
                }
            }
            
            else if(e.getStateChange() == ItemEvent.SELECTED && source == m_pmpsvcFileCB)
            {
            
                    
                   // Tomcat becomes available again only when none of dispatcher, gateway and
                   // dmnet is both enabled and ticked.
                   boolean isDispSelected = (m_dispFileCB != null) &&
                        (m_dispFileCB.isEnabled() && m_dispFileCB.getSelectedObjects() != null);
                   boolean isGatewaySelected = (m_servletGatewayFileCB != null) &&
                        (m_servletGatewayFileCB.isEnabled() && m_servletGatewayFileCB.getSelectedObjects() != null);
                   boolean isDmnetsSelected = (m_dmnetFileCB != null) &&
                        (m_dmnetFileCB.isEnabled() && m_dmnetFileCB.getSelectedObjects() != null);
                   if(!isDispSelected && !isGatewaySelected && !isDmnetsSelected && m_tomcatButton != null)
                   {
                       m_tomcatButton.setEnabled(true);
                   }

            }
            else if (e.getStateChange() == ItemEvent.SELECTED &&  source == m_includeDOCSamplesCB)
            {
                // Doc samples and web content go together, and both need the dispatcher ticked.
                m_dispFileCB.setSelected(true);
                if (m_includeWebcontentCB != null)
                {
                    m_includeWebcontentCB.setSelected(true);
                }
            }
            else if (e.getStateChange() == ItemEvent.SELECTED &&  source == m_servletGatewayFileCB)
            {
                // Ticking the gateway also ticks its doc samples; the gateway, like dispatcher and
                // dmnet, rules out Tomcat.
                if(m_includeGATDOCSamplesCB != null) 
                {
                    m_includeGATDOCSamplesCB.setSelected(true);
                }

                // for tomcat 
                if(m_tomcatButton != null )
                {
                    m_tomcatButton.setEnabled(false);
                    if(m_tomcatButton.getSelectedObjects() != null)
                    {
                        m_defaultButton.setSelected(true);
                    }
                }
            }
            else if(e.getStateChange() == ItemEvent.SELECTED && source == m_dmnetFileCB)
            {
                if(m_tomcatButton != null)
                {
                    m_tomcatButton.setEnabled(false);
                    if (m_tomcatButton.getSelectedObjects()!=null)
                    {
                        m_defaultButton.setSelected(true);
                    }
                }
            }
            else if(e.getStateChange() == ItemEvent.DESELECTED && source == m_dmnetFileCB)
            {
                // dmnet already reads as unticked here, so Tomcat is re-enabled when the gateway
                // is not ticked and pmpsvc is; the dispatcher box is not part of this test.
                boolean isGatewaySelected = (m_servletGatewayFileCB != null) &&
                        (m_servletGatewayFileCB.isEnabled() && m_servletGatewayFileCB.getSelectedObjects() != null);
                boolean isPmpsvSelected = (m_pmpsvcFileCB != null) &&
                        (m_pmpsvcFileCB.isEnabled() && m_pmpsvcFileCB.getSelectedObjects() != null);
                boolean isDmnetsSelected = (m_dmnetFileCB != null) &&
                        (m_dmnetFileCB.isEnabled() && m_dmnetFileCB.getSelectedObjects() != null);
                if(!isGatewaySelected && !isDmnetsSelected && isPmpsvSelected && m_tomcatButton != null)
                {
                        m_tomcatButton.setEnabled(true);
                }
            }
            else if (e.getStateChange() == ItemEvent.SELECTED &&  source == m_includeGATDOCSamplesCB)
            {
                // Gateway doc samples need the gateway, so ticking them ticks it too.
                if(m_servletGatewayFileCB != null)
                {
                    m_servletGatewayFileCB.setSelected(true);
                }
             }
            else if (e.getStateChange() == ItemEvent.SELECTED &&  source == m_dispFileCB)
            {
                // Choosing the dispatcher rules out Tomcat, moving the server choice to
                // m_defaultButton if Tomcat was selected.
                if ((m_tomcatButton!=null))
                {
                    m_tomcatButton.setEnabled(false);
                    if (m_tomcatButton.getSelectedObjects()!=null)
                    {
                        m_defaultButton.setSelected(true);
                    }
                }

            }
            else if(e.getStateChange() == ItemEvent.DESELECTED && source == m_dispFileCB)
            {
                
               // Unticking the dispatcher unticks web content and doc samples, which depend on it.
               if(m_includeWebcontentCB != null)
               {
                   m_includeWebcontentCB.setSelected(false);
               }
               if(m_includeDOCSamplesCB != null)
               {
                   m_includeDOCSamplesCB.setSelected(false);
               }
               boolean isGatewaySelected = (m_servletGatewayFileCB != null) &&
                        (m_servletGatewayFileCB.isEnabled() && m_servletGatewayFileCB.getSelectedObjects() != null);
               boolean isPmpsvSelected = (m_pmpsvcFileCB != null) &&
                        (m_pmpsvcFileCB.isEnabled() && m_pmpsvcFileCB.getSelectedObjects() != null);
               boolean isDmnetsSelected = (m_dmnetFileCB != null) &&
               (m_dmnetFileCB.isEnabled() && m_dmnetFileCB.getSelectedObjects() != null);

               // Tomcat returns when pmpsvc is ticked and neither gateway nor dmnet is; the
               // dispatcher is already unticked by this event.
               if(!isGatewaySelected && !isDmnetsSelected && isPmpsvSelected && m_tomcatButton != null)
                {
                        m_tomcatButton.setEnabled(true);
                }

               
            }
            else if (e.getStateChange() == ItemEvent.DESELECTED &&  source == m_includeWebcontentCB)
            {
                // Unticking web content also unticks doc samples, but leaves the dispatcher
                // ticked.
                if(m_includeDOCSamplesCB != null)
                {
                    m_includeDOCSamplesCB.setSelected(false);
                }
            }
            else if (e.getStateChange() == ItemEvent.DESELECTED &&  source == m_servletGatewayFileCB)
            {
                // Unticking the gateway unticks its doc samples, then Tomcat returns if pmpsvc is
                // the only ticked box among dispatcher, dmnet and pmpsvc.
                if(m_includeGATDOCSamplesCB != null)
                {
                    m_includeGATDOCSamplesCB.setSelected(false);
                }
                boolean isDispSelected = (m_dispFileCB != null) &&
                        (m_dispFileCB.isEnabled() && m_dispFileCB.getSelectedObjects() != null);
                boolean isPmpsvSelected = (m_pmpsvcFileCB != null) &&
                        (m_pmpsvcFileCB.isEnabled() && m_pmpsvcFileCB.getSelectedObjects() != null);
                boolean isDmnetsSelected = (m_dmnetFileCB != null) &&
                (m_dmnetFileCB.isEnabled() && m_dmnetFileCB.getSelectedObjects() != null);

                if(!isDispSelected && !isDmnetsSelected && isPmpsvSelected && m_tomcatButton != null)
                {
                        m_tomcatButton.setEnabled(true);
                }
             }
            
            // if none of the checkboxes are selected, disable Next button
            boolean bDispDisabled = ((m_dispFileCB == null) ||
                    (m_dispFileCB != null && (!m_dispFileCB.isEnabled() || m_dispFileCB.getSelectedObjects() == null)));
            // Re-evaluated after every welcome-page event, so the earlier enable on SELECTED is
            // undone when every box is missing, disabled or unticked.
            boolean bGatewayDisabled = ((m_servletGatewayFileCB == null) ||
                    (m_servletGatewayFileCB != null && (!m_servletGatewayFileCB.isEnabled() || m_servletGatewayFileCB.getSelectedObjects() == null)));
            boolean bDMNETDisabled = ((m_dmnetFileCB == null) ||
                    (m_dmnetFileCB != null && (!m_dmnetFileCB.isEnabled() || m_dmnetFileCB.getSelectedObjects() == null)));
            boolean bPMPSVCDisabled = ((m_pmpsvcFileCB == null) ||
                    (m_pmpsvcFileCB != null && (!m_pmpsvcFileCB.isEnabled() || m_pmpsvcFileCB.getSelectedObjects() == null)));
            
            
            if(bDispDisabled && bGatewayDisabled && bDMNETDisabled && bPMPSVCDisabled)
            {
                m_buttonNext.setEnabled(false);
            }
        }
    }
    
    // Handles only events whose source class is exactly JRadioButton, so a subclass goes to the
    // base class. The command prefix chooses the output type and the suffix chooses which parts'
    // components are updated. The default location and filter are reset each time, so a location
    // the user typed is overwritten when the file type changes.
    public void actionPerformed(ActionEvent e)
    {
        // The exact class comparison means subclasses of JRadioButton do not take this branch.
        if(e.getSource().getClass() == JRadioButton.class)
        {
            // radio button was clicked
            String name = e.getActionCommand();
            
            // Filled with the single extension that matches the chosen type and installed as the
            // filter on m_locationParam.
            ArrayList lExt = new ArrayList();
            if(name.startsWith(EAR_OPTION_NAME))
            {
                if(name.endsWith(DISP_PARAM_NAME))
                {
                    m_dispContextRootField.getParent().setVisible(true);
                    // For EAR the context-root row is shown and the location defaults to "../"
                    // plus the archive name, for example "../p2pd.ear".
                    m_dispLocationPathEditor.setPathEditorValue("../" + "p2pd.ear");
                }
                if(name.endsWith(GATEWAY_PARAM_NAME))
                {
                    m_servletContextRootField.getParent().setVisible(true);
                    m_servletLocationPathEditor.setPathEditorValue("../" + "ServletGateway.ear");
                }
                if(name.endsWith(DMNET_PARAM_NAME))
                {
                    m_dmnetLocationPathEditor.setPathEditorValue("../" + "dmnet.ear");
                }
                if(name.endsWith(PMPSVC_PARAM_NAME))
                {
                    // The pmpsvc, pmhub and tm1web editors are checked for null before use because
                    // their pages may not have been refreshed.
                    if ( null != m_pmpsvcLocationPathEditor )
                    {
                        m_pmpsvcLocationPathEditor.setPathEditorValue("../" + "pmpsvc.ear");
                    }
                }
                if(name.endsWith(PMHUB_PARAM_NAME))
                {
                    if ( null != m_pmhubLocationPathEditor )
                    {
                        m_pmhubLocationPathEditor.setPathEditorValue("../" + "pmhub.ear");
                    }
                }
                if(name.endsWith(TM1WEB_PARAM_NAME))
                {
                    if ( null != m_tm1webLocationPathEditor )
                    {
                        m_tm1webLocationPathEditor.setPathEditorValue("../" + "tm1web.ear");
                    }
                }
                ((PathParameter)m_locationParam.getParam()).setFilePath(true);
                lExt.add("ear");
                ((PathParameter)m_locationParam.getParam()).setFileFilterExt(lExt, CnfgResource.getMessage("Label.DialogGenWarWizard.EAR"));    
            }
            else if(name.startsWith(WAR_OPTION_NAME))
            {
                if(name.endsWith(DISP_PARAM_NAME))
                {
                    // WAR output hides the context-root row; a blank field gets the default "p2pd"
                    // so the hidden field still holds a value.
                    m_dispContextRootField.getParent().setVisible(false);
                    m_dispLocationPathEditor.setPathEditorValue("../" + "p2pd.war");
                    if(m_dispContextRootField.getText().length() == 0) 
                        m_dispContextRootField.setText("p2pd");
                }
                if(name.endsWith(GATEWAY_PARAM_NAME))
                {
                    // Same as the dispatcher: the row is hidden and a blank root becomes
                    // "ServletGateway".
                    m_servletContextRootField.getParent().setVisible(false);
                    m_servletLocationPathEditor.setPathEditorValue("../" + "ServletGateway.war");
                    if(m_servletContextRootField.getText().length() == 0) 
                        m_servletContextRootField.setText("ServletGateway");
                }
                if(name.endsWith(DMNET_PARAM_NAME))
                {
                    m_dmnetLocationPathEditor.setPathEditorValue("../" + "dmnet.war");
                }
                if(name.endsWith(PMPSVC_PARAM_NAME))
                {
                    if ( null != m_pmpsvcLocationPathEditor )
                    {
                        m_pmpsvcLocationPathEditor.setPathEditorValue("../" + "pmpsvc.war");
                    }
                }
                if(name.endsWith(PMHUB_PARAM_NAME))
                {
                    if ( null != m_pmhubLocationPathEditor )
                    {
                        m_pmhubLocationPathEditor.setPathEditorValue("../" + "pmhub.war");
                    }
                }
                if(name.endsWith(TM1WEB_PARAM_NAME))
                {
                    if ( null != m_tm1webLocationPathEditor )
                    {
                        m_tm1webLocationPathEditor.setPathEditorValue("../" + "tm1web.war");
                    }
                }
                ((PathParameter)m_locationParam.getParam()).setFilePath(true);
                lExt.add("war");
                ((PathParameter)m_locationParam.getParam()).setFileFilterExt(lExt, CnfgResource.getMessage("Label.DialogGenWarWizard.WAR"));    
            }
            else if(name.startsWith(EXPAND_OPTION_NAME))
            {
                // Expanded output has no default location: the editor is emptied, and the hidden
                // context root is defaulted if blank.
                if(name.endsWith(DISP_PARAM_NAME))
                {
                    m_dispContextRootField.getParent().setVisible(false);
                    m_dispLocationPathEditor.setPathEditorValue("");
                    if(m_dispContextRootField.getText().length() == 0) 
                        m_dispContextRootField.setText("p2pd");
                }
                if(name.endsWith(GATEWAY_PARAM_NAME))
                {
                    m_servletContextRootField.getParent().setVisible(false);
                    m_servletLocationPathEditor.setPathEditorValue("");
                    if(m_servletContextRootField.getText().length() == 0) 
                        m_servletContextRootField.setText("ServletGateway");
                }
                if(name.endsWith(DMNET_PARAM_NAME))
                {
                    m_dmnetLocationPathEditor.setPathEditorValue("");
                }
                if(name.endsWith(PMPSVC_PARAM_NAME))
                {
                    if ( null != m_pmpsvcLocationPathEditor )
                    {
                        m_pmpsvcLocationPathEditor.setPathEditorValue("");
                    }
                }
                if(name.endsWith(PMHUB_PARAM_NAME))
                {
                    if ( null != m_pmhubLocationPathEditor )
                    {
                        m_pmhubLocationPathEditor.setPathEditorValue("");
                    }
                }
                if(name.endsWith(TM1WEB_PARAM_NAME))
                {
                    if ( null != m_tm1webLocationPathEditor )
                    {
                        m_tm1webLocationPathEditor.setPathEditorValue("");
                    }
                }
                ((PathParameter)m_locationParam.getParam()).setFilePath(false);
                ((PathParameter)m_locationParam.getParam()).setFileFilterExt(null,null);
            }
        }
        else
        {
            super.actionPerformed(e);
        }
    }
    
    // Resolves the location with resolveEffectivePath and appends the extension when the resolved
    // file does not already end with it. A null or empty extension returns the resolved path
    // unchanged. For example, extension "ear" and a resolved "out/app" give the absolute path of
    // "out/app" plus ".ear"; "out/app.EAR" is kept because the comparison ignores case;
    // "out/app.war" becomes "out/app.war.ear".
    private String updateFileExtension (String destExtension, String sLocation)
    {
        String filepath = CCLConfigurationFactory.getInstance().resolveEffectivePath(sLocation);
        if(destExtension == null || destExtension.length() == 0)
        {
            return filepath;
        }
        // Check if the "resolved" file's suffix matched the file extension, if not, add it.
        String newLocation = filepath;
        File f = new File(filepath);
        String sExt = CnfgUtils.getFileExtension(f);
        if(sExt == null || !sExt.equalsIgnoreCase(destExtension))
        {
            // The appended extension is lower-cased, while a matching extension keeps its original
            // case.
            newLocation = f.getAbsolutePath() + "." + destExtension.toLowerCase();
        }
        return newLocation;
    }
    
    // Before the wizard moves on, collects the current page's target locations and checks each
    // one. A target equal to the resolved dispatcher or gateway location gets an OK-only warning
    // and keeps the page. An existing file or folder gets a yes/no question that can keep the
    // page. With no location parameter stored, the checks are skipped and the base class runs
    // directly.
    public void actionNext()
    {   
        if(m_locationParam != null)
        {
            // Filter list and file/folder mode come from the last stored location parameter, and
            // that parameter's first extension is applied to every target collected below.
            PathParameter pParam = (PathParameter)m_locationParam.getParam();
            // A set, so identical targets from the same page are checked once; the pmpsvc page can
            // add up to three.
            Set<String> sTargets = new HashSet<String>(0);
            String sPath = "";
            String sDispPath = "";
            String sGatewayPath = "";
            WizardPageData wpd = getWizard().getCurrentWizardPage().getWizardPageData();
            if(wpd.getName().equals(DISP_PAGE_NAME) && m_dispLocationPathEditor != null)
            {
                sPath = m_dispLocationPathEditor.getCellEditorValue().toString();
                // With a non-empty path and a filter list, the target gets the filter's first
                // extension; otherwise, as for expanded output, the raw path is added. The editor
                // is given back the raw path, so the appended extension only affects the check.
                if(sPath != null && sPath.length() > 0 && pParam.getFileFilterExtList() != null)
                {
                    sTargets.add(updateFileExtension((String)pParam.getFileFilterExtList().get(0), sPath));
                    m_dispLocationPathEditor.setPathEditorValue(sPath);
                }
                else
                {
                    sTargets.add(sPath);
                }
            }
            else if(wpd.getName().equals(GATEWAY_PAGE_NAME) && m_servletLocationPathEditor != null)
            {
                sPath = m_servletLocationPathEditor.getCellEditorValue().toString();
                if(sPath != null && sPath.length() > 0 && pParam.getFileFilterExtList() != null)
                {
                    sTargets.add(updateFileExtension((String)pParam.getFileFilterExtList().get(0), sPath));
                    m_servletLocationPathEditor.setPathEditorValue(sPath);
                }
                else
                {
                    sTargets.add(sPath);
                }

                // The gateway page compares against the dispatcher location only; sGatewayPath
                // stays empty and cannot match a non-empty target.
                if(m_dispLocationPathEditor != null)
                    sDispPath = CCLConfigurationFactory.getInstance().resolveEffectivePath(m_dispLocationPathEditor.getCellEditorValue().toString());
            }
            else if(wpd.getName().equals(DMNET_PAGE_NAME) && m_dmnetLocationPathEditor != null)
            {
                sPath = m_dmnetLocationPathEditor.getCellEditorValue().toString();
                if(sPath != null && sPath.length() > 0 && pParam.getFileFilterExtList() != null)
                {
                    sTargets.add(updateFileExtension((String)pParam.getFileFilterExtList().get(0), sPath));
                    m_dmnetLocationPathEditor.setPathEditorValue(sPath);
                }
                else
                {
                    sTargets.add(sPath);
                }

                // dmnet targets are compared with both the dispatcher and the gateway locations.
                if(m_dispLocationPathEditor != null)
                    sDispPath = CCLConfigurationFactory.getInstance().resolveEffectivePath(m_dispLocationPathEditor.getCellEditorValue().toString());
                if(m_servletLocationPathEditor != null)
                    sGatewayPath = CCLConfigurationFactory.getInstance().resolveEffectivePath(m_servletLocationPathEditor.getCellEditorValue().toString());
            }
            else if(wpd.getName().equals(PMPSVC_PAGE_NAME))
            {
               if ( null != m_pmpsvcLocationPathEditor )
               {
                   sPath = m_pmpsvcLocationPathEditor.getCellEditorValue().toString();
                   if(sPath != null && sPath.length() > 0 && pParam.getFileFilterExtList() != null)
                   {
                       sTargets.add(updateFileExtension((String)pParam.getFileFilterExtList().get(0), sPath));
                       m_pmpsvcLocationPathEditor.setPathEditorValue(sPath);
                   }
                   else
                   {
                       sTargets.add(sPath);
                   }

                   // Only the pmpsvc branch fills the dispatcher and gateway paths, so pmhub and
                   // tm1web targets are compared with them only when the pmpsvc editor is present.
                   if(m_dispLocationPathEditor != null)
                       sDispPath = CCLConfigurationFactory.getInstance().resolveEffectivePath(m_dispLocationPathEditor.getCellEditorValue().toString());
                   if(m_servletLocationPathEditor != null)
                       sGatewayPath = CCLConfigurationFactory.getInstance().resolveEffectivePath(m_servletLocationPathEditor.getCellEditorValue().toString());
               }
               // pmhub and tm1web share the pmpsvc page, so their locations are collected here
               // too.
               if ( null != m_pmhubLocationPathEditor )
               {
                   sPath = m_pmhubLocationPathEditor.getCellEditorValue().toString();
                   if(sPath != null && sPath.length() > 0 && pParam.getFileFilterExtList() != null)
                   {
                       sTargets.add(updateFileExtension((String)pParam.getFileFilterExtList().get(0), sPath));
                       m_pmhubLocationPathEditor.setPathEditorValue(sPath);
                   }
                   else
                   {
                       sTargets.add(sPath);
                   }
               }
               if ( null != m_tm1webLocationPathEditor )
               {
                   sPath = m_tm1webLocationPathEditor.getCellEditorValue().toString();
                   if(sPath != null && sPath.length() > 0 && pParam.getFileFilterExtList() != null)
                   {
                       sTargets.add(updateFileExtension((String)pParam.getFileFilterExtList().get(0), sPath));
                       m_tm1webLocationPathEditor.setPathEditorValue(sPath);
                   }
                   else
                   {
                       sTargets.add(sPath);
                   }
               }
            }
            
            // warn if a target reuses the dispatcher or gateway location, or already exists
            File curFile;
            Object oMsg[];
            Object args[];
            // Targets are checked one at a time, and the first that leads to a return ends the
            // checks for all remaining targets.
            Iterator itTarget = sTargets.iterator();
            while(itTarget.hasNext())
            {
                sPath = (String)itTarget.next();
                if(sPath != null && sPath.length() > 0)
                {
                    // Each target is resolved again before the comparison and the existence test.
                    String sResolvedPath = CCLConfigurationFactory.getInstance().resolveEffectivePath(sPath);
                    curFile = new File(sResolvedPath);
                    args = new Object[] { sResolvedPath };
                    // The comparison ignores case, so "C:/Out/p2pd.ear" equals "c:/out/P2PD.EAR".
                    if(sResolvedPath.equalsIgnoreCase(sDispPath) || sResolvedPath.equalsIgnoreCase(sGatewayPath))
                    {
                        oMsg = new Object[2];
                        // The message text depends on whether the location parameter is a file
                        // path or a folder path.
                        if(pParam.isFilePath())
                        {
                            oMsg[0] = new StringBuffer(CnfgResource.getMessage("Message.errorOnGenWarWizard.filenamedup.notification", args)).append("\n").toString();
                            oMsg[1] = CnfgResource.getMessage("Message.errorOnGenWarWizard.filenamedup.resolution");
                        }
                        else if(pParam.isFolderPath())
                        {
                            oMsg[0] = new StringBuffer(CnfgResource.getMessage("Message.errorOnGenWarWizard.pathnamedup.notification", args)).append("\n").toString();
                            oMsg[1] = CnfgResource.getMessage("Message.errorOnGenWarWizard.pathnamedup.resolution");
                        }                
                        // the file or path has already been used in the dispatcher or gateway panel
                        // display an error message
                        DialogMessage.showDialog(oMsg, DialogMessage.DEFAULT_CAPTION, DialogMessage.ICON_WARNING, DialogMessage.OPTS_OK, 1);
                        // A clash with the dispatcher or gateway location always keeps the user on
                        // this page; the OK-only dialog offers no way to go on.
                        return;
                    }
                    else
                    {
                        // A location that already exists is only a warning: the user chooses
                        // whether to keep it.
                        if(curFile.exists())
                        {
                            oMsg = new Object[2];
                            if(pParam.isFilePath())
                            {
                                oMsg[0] = new StringBuffer(CnfgResource.getMessage("Message.errorOnGenWarWizard.fileduplicate.notification", args)).append("\n").toString();
                                oMsg[1] = CnfgResource.getMessage("Message.errorOnGenWarWizard.fileduplicate.resolution");
                            }
                            else if(pParam.isFolderPath())
                            {
                                oMsg[0] = new StringBuffer(CnfgResource.getMessage("Message.errorOnGenWarWizard.pathduplicate.notification", args)).append("\n").toString();
                                oMsg[1] = CnfgResource.getMessage("Message.errorOnGenWarWizard.pathduplicate.resolution");
                            }                
                            // Only a return value of 1 keeps the page; any other answer moves on
                            // to the next target and, if none stops, to the base next action.
                            if(1 == DialogMessage.showDialog(oMsg, DialogMessage.DEFAULT_CAPTION, DialogMessage.ICON_WARNING, DialogMessage.OPTS_YESNO, 1))
                            {
                                // return to the wizard and allow user to change the value
                                return;
                            }
                        }
                    }
                }
            }
        }    
        // Reached when there is no stored location parameter or when no target check returned
        // early.
        super.actionNext();
    }
}
