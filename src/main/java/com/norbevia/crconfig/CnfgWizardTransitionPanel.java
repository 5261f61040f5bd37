package com.norbevia.crconfig;

import com.norbevia.crconfig.data.BooleanParameter;
import com.norbevia.crconfig.data.Parameter;
import com.norbevia.crconfig.data.WizardParameterData;

import java.awt.event.ItemListener;
import java.util.ArrayList;

/**
 * Panel whose boolean parameter decides whether another wizard
 * is launched when this wizard finishes.
 */
public class CnfgWizardTransitionPanel extends CnfgWizardPanel implements ItemListener {

    private String m_sTransitWizName;
    private Parameter m_transitParam;

	public CnfgWizardTransitionPanel(CnfgWizardDialog parent, CnfgWizard cw) {
		super(parent, cw);
	}
	public CnfgWizardTransitionPanel(CnfgWizardFrame parent,CnfgWizard cw) {
		super(parent, cw);
	}

    public void refresh(CnfgWizardPage wp) {
        super.refresh(wp);
        // Reset this so a parameter from a previously shown page is never reused.
        m_transitParam=null;
        ArrayList paramList = wp.getWizardPageData().getWizardParamList();
        for (int i=0; i < paramList.size(); i++){
           WizardParameterData wParam = (WizardParameterData)(paramList.get(i));
           // The first boolean parameter on the page controls the transition. Null entries are
           // skipped.
           if ( wParam != null && BooleanParameter.class.isInstance(wParam.getParam()))
           {
               m_transitParam =wParam.getParam();
               break;
           }
        }
    }

    public void setTransitWizName(String wizName){
        m_sTransitWizName = wizName;
    }

    /**
     * Adds the pages to the chained wizard page list, then launches the
     * transit wizard if it was selected, otherwise cleans up the chained wizards.
     */
    public void finish(){
        getWizard().addToChainedWizardPageList();
		super.finish();

        boolean selection = false;
        // The next wizard is launched only when a boolean parameter exists, a wizard name is set,
        // and its value is TRUE. A null value counts as not selected, and in that case the chained
        // wizards are cleaned up instead.
        if (m_transitParam != null &&  m_sTransitWizName!= null && m_sTransitWizName.length()>0)
        {
            Object paramVal = m_transitParam.getValue();
            if (paramVal != null)
                selection  = ((Boolean)paramVal).booleanValue();
        }
        if (selection)
           getWizard().launchWizard(m_sTransitWizName);
        else
        	getWizard().cleanupChainedWizards();
    }
}
