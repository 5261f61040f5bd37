/*
 * Reads a dom4j element into a list of conditions and a list of wizard pages. It then answers
 * whether a page meets every condition, and which page matches a complex page, group and name.
 * loadChildren must run first. Both lists only grow, and the getters return the live lists. A
 * condition either compares a plain parameter's value as a string, or compares an action state
 * against true or false; that state is either the page's own or one templated parameter's.
 */
package com.norbevia.crconfig.data;

import com.norbevia.crconfig.CnfgUIDocResource;

import java.util.ArrayList;
import java.util.List;

import org.dom4j.Element;

public class WizardOption extends Constants{
    
    private ArrayList m_lValidationConditions = new ArrayList();
    
    private ArrayList m_lWizardPages = new ArrayList();
    
    /**
     * One parsed condition element: with checkAction false it matches a named plain parameter's
     * value, otherwise it matches an action state.
     */
    class WizardCondition {
        private String m_sParamName;
        private String m_sParamValue;
        private boolean m_bCheckAction;
        
        public WizardCondition(String name, String value, boolean checkAction) {
            m_sParamName = name ;
            m_sParamValue = value ; 
            m_bCheckAction = checkAction;
        }
        
        public boolean validate(WizardPageData wPage) {
        	if(m_bCheckAction) {
        		// Any value other than "false" (case ignored), including an empty one, expects the
        		// active state; for example "FALSE" expects inactive.
        		boolean expectedState = true;
        		if(m_sParamValue.equalsIgnoreCase("false"))
        			expectedState = false;
        			
        		// An empty parameter name tests the page's own action state, where only 1 counts
        		// as active; state 1 with expected false fails.
        		if(m_sParamName.length() == 0){
        			return ((wPage.getActionState() == 1) == expectedState);
        		}
        		else {
					//has to be a template parameter
					ArrayList paramList = wPage.getWizardTParamList();
					// The first templated parameter with the matching name decides; if none
					// matches, control falls through to return false.
					for(int i = 0; i < paramList.size(); i++) {
						WizardTemplatedParameterData wParam = (WizardTemplatedParameterData)(paramList.get(i));
						if(wParam.getParam().getName().equals(m_sParamName)){
							return (wParam.checkActionState() == expectedState);
						}
					}
	        	}
        	}
        	else {
        		ArrayList paramList = wPage.getWizardParamList();
            	for(int i = 0; i < paramList.size(); i++)
            	{
            		WizardParameterData wParam = (WizardParameterData)(paramList.get(i));
            		// Only the first plain parameter with this name counts; a null value, or a
            		// string that differs exactly, fails.
            		if(wParam.getParam().getName().equals(m_sParamName)){
            			Object paramValue = wParam.getParam().getValue();
            			if(paramValue != null && paramValue.toString().equals(m_sParamValue))
            				return true;
             			return false;
            		}
            	}
        	}
            
            // Reached when the named parameter is absent from the page, so such a condition never
            // passes.
            return false;
        }
    }
    
    private void addCondition(String name, String value, boolean checkAction) {
        WizardCondition condition = new WizardCondition(name, value, checkAction);
        m_lValidationConditions.add(condition);
    }
    
    private void addWizardPage(WizardPageData wizardPage){
    	m_lWizardPages.add(wizardPage);
    }
    
    public ArrayList getConditionList()
    {
    	return m_lValidationConditions;
    }
    
    public ArrayList getWizardPageList()
    {
    	return m_lWizardPages;
    }
    
    public boolean hasWizParams(){
    	for(int i = 0; i < m_lWizardPages.size(); i++){
        	WizardPageData wp = (WizardPageData)(m_lWizardPages.get(i));
        	if(wp.hasWizParams())
        		return true;
    	}
    	return false;
    }
    
    /**
     * Conditions combine with AND and the first failure stops the loop; with no conditions every
     * page passes.
     */
    public boolean validate(WizardPageData wPage) {
        for(int i = 0; i < m_lValidationConditions.size(); i++)
        {
            WizardCondition condition = (WizardCondition)(m_lValidationConditions.get(i));
            if(!condition.validate(wPage))
                return false;
        }
        
        return true;
    }
    
    /**
     * Returns the first page in load order whose group equals groupName and whose own check
     * accepts the three names, or null.
     */
    public WizardPageData checkWizardPage(String complexPageName, String groupName, String name) {
    	for(int i = 0; i < m_lWizardPages.size(); i++){
    		WizardPageData wPage = (WizardPageData)(m_lWizardPages.get(i));
    		if(!wPage.getGroupName().equals(groupName))
    			continue; //skip pages outside the group
    		if(wPage.checkWizardPage(complexPageName, groupName,name))
    			return wPage;
    	}
    	return null;
    }
    
    /**
     * Scans direct children only; other element names are ignored, and repeated elements are all
     * kept in document order.
     */
    public void loadChildren(Element elem)
    {
        List lChildElems = elem.elements();
        
        for (int i=0; i < lChildElems.size(); i++)
        {
            Element childElem = (Element) lChildElems.get(i);

            if (childElem.getQName().getName().equals("condition"))
            {
                String sName = childElem.attributeValue("paramName", "");
                String sValue = childElem.attributeValue("paramValue", "");
                boolean checkAction = false;
                
                // Only "true", case ignored, turns on action checking; a missing or other value
                // leaves it off.
                String sCheckAction = childElem.attributeValue("action", "false");
                if(sCheckAction.equalsIgnoreCase("true"))
                	checkAction = true;

                addCondition(sName, sValue, checkAction);
            }

            if (childElem.getQName().getName().equals("wizardPage"))
            {
            	String sComplexPageName = childElem.attributeValue("complexPage", "");
            	String sGroupName = childElem.attributeValue("group", "");
                String sName = childElem.attributeValue("name", "");
                String sLabel = CnfgUIDocResource.getMessage(childElem.attributeValue("label", ""), "config_wizard");
                String sIsLast = childElem.attributeValue("isLast", "");
                boolean isLastPage = false;
                String sHelpFile = childElem.attributeValue("helpFile", "");
                // Case-sensitive here: only exactly "true" marks the last page, unlike the action
                // flag.
                if(sIsLast.equals("true"))
                	isLastPage = true;
                else
                	isLastPage = false;
                
                String sMaxParamPerPage = childElem.attributeValue("maxParamPerPage", "");
                // Five parameters per page by default; a non-numeric value throws
                // NumberFormatException and aborts loading.
                int maxParam = 5;
                if(sMaxParamPerPage.length() != 0){
                	maxParam = new Integer(sMaxParamPerPage).intValue();
                }
                
                WizardPageData wPage = new WizardPageData(sComplexPageName,sGroupName, sName, sLabel, isLastPage, maxParam);
                wPage.setHelpFile(sHelpFile);
                wPage.loadChildren(childElem);
                addWizardPage(wPage);             
            }
        }
    }
    
    public void reloadData(boolean bReloadParamRef)
    {
    	for(int i = 0; i < m_lWizardPages.size(); i++){
    		WizardPageData wp = (WizardPageData)(m_lWizardPages.get(i));
    		wp.reloadData(bReloadParamRef);
    	}
    }
}
