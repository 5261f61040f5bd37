/*
 * Lets the user pick which verification checks to run, one checkbox per named page parameter.
 * refresh() finds each checkbox by parameter name and shows a check only when the configuration
 * managed by DataManager contains the component it verifies; a hidden box is also unselected. The
 * JRE check is always shown and selected. itemStateChanged keeps Next enabled on the "verifylist"
 * page while at least one enabled box remains selected.
 */
package com.norbevia.crconfig;

import com.norbevia.crconfig.data.DataManager;
import com.norbevia.crconfig.data.WizardPageData;
import com.norbevia.crconfig.data.WizardParameterData;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;

import javax.swing.JCheckBox;

/**
 * Panel to choose which gathers and verifys are to be executed.
 */
public class CnfgWizardVerifyConformancePanel extends CnfgWizardPanel  implements ItemListener{

	private static final long serialVersionUID = 8040844071980407846L;
  /**
   * Filled by refresh from the page's parameters; each stays null until a parameter with the
   * matching name is seen.
   */
  JCheckBox m_osCB;
  JCheckBox m_jreCB;
  JCheckBox m_cmdbCB;
  JCheckBox m_authproviderCB;
  JCheckBox m_auditdbCB;
  JCheckBox m_appwasCB;
  
  /**
   * All names are matched with equals, so the case must match exactly.
   */
  public static final String VERIFYLIST_PAGE_NAME = "verifylist";
  public static final String OS_PARAM_NAME = "os";
  public static final String JRE_PARAM_NAME = "jre";
  public static final String CMDB_PARAM_NAME = "cmdb";
  public static final String AUTHP_PARAM_NAME = "authprovider";
  public static final String AUDITDB_PARAM_NAME = "auditdb";
  public static final String APPWAS_PARAM_NAME = "appwas";

	public CnfgWizardVerifyConformancePanel(CnfgWizardFrame parent,CnfgWizard cw) {
	    super(parent, cw);

	}
	public CnfgWizardVerifyConformancePanel(CnfgWizardDialog parent, CnfgWizard cw) {
	     super(parent, cw);
	}

	/**
	 * Each parameter's component is cast to JCheckBox. Every branch except JRE calls setVisible
	 * without a null check, so those parameters must have a component. Names that match none of
	 * the constants are skipped.
	 */
	public void refresh(CnfgWizardPage wp) {
	    super.refresh(wp);
	    ArrayList paramList = wp.getWizardPageData().getWizardParamList();

	    for (int i=0; i<paramList.size(); i++)
	    {
	    	boolean bVisible;
	    	WizardParameterData wParam = (WizardParameterData)(paramList.get(i));
	    	String                 paramName = wParam.getParam().getName();

	    	if ( paramName.equals(OS_PARAM_NAME) )
	    	{
			     // The OS box keeps whatever visibility and selection the page gave it.
			     m_osCB = (JCheckBox)wParam.getComponent();
	    	}
	    	else if ( paramName.equals(JRE_PARAM_NAME) )
	    	{
			     m_jreCB = (JCheckBox)wParam.getComponent();
			     //This should always be visible
				 if (m_jreCB != null)
				 {
					 m_jreCB.setVisible(true);
					 m_jreCB.setSelected(true);
				 }
	    	}
	    	else if ( paramName.equals(CMDB_PARAM_NAME) )
	    	{
			     m_cmdbCB = (JCheckBox)wParam.getComponent();
			      //Make this visible only if CM DB has been defined
			     bVisible = DataManager.getInstance().hasChildrenInstanceWithName("CM", "database");

				 m_cmdbCB.setVisible(bVisible);
				 if( !bVisible )
				 	 m_cmdbCB.setSelected(false);
	        }
	    	else if ( paramName.equals(AUTHP_PARAM_NAME) )
	    	{
			     m_authproviderCB = (JCheckBox)wParam.getComponent();
			     //Make this visible only if there are any authproviders besides "Norbevia"
			     bVisible = DataManager.getInstance().hasChildrenInstanceWithNameExclude("AAA", "authProvider", "Norbevia");

			     m_authproviderCB.setVisible(bVisible);
				 if( !bVisible )
				 	 m_authproviderCB.setSelected(false);
	        }
	    	else if ( paramName.equals(AUDITDB_PARAM_NAME) )
	    	{
			     m_auditdbCB = (JCheckBox)wParam.getComponent();
			     //Make this visible only if ipfdatabase has been defined
			     bVisible = DataManager.getInstance().hasChildrenInstanceWithValue("IPF", "ipf_database");

			     m_auditdbCB.setVisible(bVisible);
				 if( !bVisible )
				 	 m_auditdbCB.setSelected(false);
	        }
	    	else if ( paramName.equals(APPWAS_PARAM_NAME) )
	    	{
			     m_appwasCB = (JCheckBox)wParam.getComponent();
			      //Make this visible only if websphere has been defined
			     bVisible = DataManager.getInstance().hasChildrenInstanceWithValue("CBS", "WebSphere");

			     m_appwasCB.setVisible(bVisible);
				 if( !bVisible )
				 	 m_appwasCB.setSelected(false);
	        }
 		}
		// Help is hidden on this page regardless of the page's help file.
		m_buttonHelp.setVisible(false);
	}

	/**
	 * Works only on the page named VERIFYLIST_PAGE_NAME. Any selection enables Next. A deselection
	 * disables Next only when every box is missing, disabled or unselected; getSelectedObjects
	 * returns null for an unselected box. Example: unchecking OS while JRE is still selected
	 * leaves bJREDisabled false, so Next stays enabled.
	 */
	public void itemStateChanged(ItemEvent e) {
	    super.itemStateChanged(e);

 		WizardPageData wpd    = getWizard().getCurrentWizardPage().getWizardPageData();

        if ( wpd.getName().equals(VERIFYLIST_PAGE_NAME) )
        {
        	if (e.getStateChange() == ItemEvent.SELECTED)
        	{
        		m_buttonNext.setEnabled(true);
        	}
        	else
        	{
			    boolean bOSDisabled    = (m_osCB == null) ? true : (m_osCB != null && (!m_osCB.isEnabled() || m_osCB.getSelectedObjects() == null) );
			    boolean bJREDisabled   = (m_jreCB == null) ? true : (m_jreCB != null && (!m_jreCB.isEnabled() || m_jreCB.getSelectedObjects() == null) );
			    boolean bCMDBDisabled  = (m_cmdbCB == null) ? true : (m_cmdbCB != null && (!m_cmdbCB.isEnabled() || m_cmdbCB.getSelectedObjects() == null) );
			    boolean bAuthProvDisabled= (m_authproviderCB == null) ? true : (m_authproviderCB != null && (!m_authproviderCB.isEnabled() || m_authproviderCB.getSelectedObjects() == null));
			    boolean bAuditDBDisabled = (m_auditdbCB == null) ? true : (m_auditdbCB != null && (!m_auditdbCB.isEnabled() || m_auditdbCB.getSelectedObjects() == null) );
			    boolean bWASDisabled   = (m_appwasCB == null) ? true : (m_appwasCB != null && (!m_appwasCB.isEnabled() || m_appwasCB.getSelectedObjects() == null) );

			    if ( bOSDisabled && bJREDisabled && bCMDBDisabled && bAuthProvDisabled && bAuditDBDisabled && bWASDisabled)
			    	m_buttonNext.setEnabled(false);

        	}
        }
	}
	
	public void actionNext() {	
		super.actionNext();
	}

}
