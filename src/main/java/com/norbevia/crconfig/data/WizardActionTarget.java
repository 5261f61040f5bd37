package com.norbevia.crconfig.data;

import java.util.ArrayList;

import org.dom4j.Element;

/**
 *         Data class for action targets Wizard parameters that needs to be
 *         reloaded after applying data from the wizard page takes care which
 *         keeps data for wizard parameter
 * 
 */

public class WizardActionTarget {
	
    // _sType: 
    // 1. set to "wizard" to indicate wizard parameter target from advanced wizard. 
    //    And other ways like complexPage, group can not define a target. 
    //    Only special wizard parameters are defined for targets.
    // 2. set to "cnfg" to indicate builtin action target
    private String m_sType;

	private String m_sActionName;

	private String m_sComplexPageName;

	private String m_sGroupName;

	private String m_sPageName;

	private String m_sTemplatedParameterName;

	private String m_sOptionValue;

	private String m_sSectionName;
    private Element m_actionElem = null;

	/**
	 * For an action element only type, name and the element itself are kept, and the page fields
	 * stay null. Otherwise every attribute is read, and a missing one becomes an empty string.
	 */
	public WizardActionTarget(Element elem, boolean isAction) {
    
        if ( isAction ) {
            // wizard action
            m_actionElem = elem;
            m_sType = elem.attributeValue("type", "");  // type="cnfg" name="secmaster" action="secmaster" x=... y=...>
            //only support builtin cnfg action target
            m_sActionName = elem.attributeValue("name", "");    
        }
        else{
            m_sType = elem.attributeValue("type", "");
    		m_sComplexPageName = elem.attributeValue("complexPage", "");
    		m_sGroupName = elem.attributeValue("group", "");
    		m_sPageName = elem.attributeValue("page", "");
    		m_sTemplatedParameterName = elem.attributeValue("templParam", "");
    		m_sOptionValue = elem.attributeValue("option", "");
    		m_sSectionName = elem.attributeValue("section", "");
        }
	}

    /**
     * Appends targets to targetList. For "wizard" targets it also appends one Option per page to
     * targetOptionList, in the same order. Any other type adds nothing.
     */
    public void findActionTargets(ArrayList targetList, ArrayList targetOptionList) {
        if (m_sType.equals("wizard")) {
            // Without a templated parameter name there are no targets.
            if ( m_sTemplatedParameterName.length() == 0 ) return;
            WizardPageData wPage = DataManager.getInstance().findWizardPage(m_sComplexPageName, m_sGroupName, m_sPageName);
        
    		if ( wPage != null ) {
    			ArrayList tParamList = wPage.getWizardTParamList();
    
    			for ( int i = 0; i < tParamList.size(); i++ ) {
    				WizardTemplatedParameterData tp = (WizardTemplatedParameterData) tParamList.get(i);
    				Parameter param = tp.getParam();

    				if ( param != null && TemplatedParameter.class.isInstance(param) ) {
    					TemplatedParameter tParam = (TemplatedParameter) param;
    
    					if ( tParam.getParameter() != null ) {
    						// Matching uses the name of the parameter inside the templated
    						// parameter. Existing and new instances are both added.
    						if ( tParam.getParameter().getName().equals(m_sTemplatedParameterName) ) {
    							addActionTarget(targetList, targetOptionList, tp.getInstancesList(), tParam);
    							addActionTarget(targetList, targetOptionList, tp.getNewInstancesList(), tParam);
    						}
    					}
    				}
    			}
    		}
        }
        else if ( m_sType.equals("cnfg") ) {
            if ( m_sActionName != null && m_sActionName.length() > 0 )
            {
                // m_actionElem is null unless this target was built from an action element.
                CnfgActionOld action = DataManager.getInstance().getBuiltinAction(m_sActionName, m_actionElem);
                if ( action != null ){
                    targetList.add(action);
                }
            }
        }
    }
    private void addActionTarget(ArrayList targetList, ArrayList targetOptionList, ArrayList instList, TemplatedParameter param) {
		for ( int i = 0; i < instList.size(); i++ ) {
			WizardPageData wp = (WizardPageData) instList.get(i);
			// With an option set, only instances of that type are added; otherwise each instance's
			// own type picks the option. An instance without a matching option is skipped, so both
			// lists stay the same length.
			if ( m_sOptionValue.length() != 0 ){
				if ( wp.getInstType().equals(m_sOptionValue) ){
					Option op = param.getOption(m_sOptionValue);
	
					if ( op != null ) {
						targetOptionList.add(op);
						targetList.add(wp);
					}
				}
			} 
            else {
				Option op = param.getOption(wp.getInstType());
	
				if ( op != null ) {
					targetOptionList.add(op);
					targetList.add(wp);
				}
			}
		}
	}
}
