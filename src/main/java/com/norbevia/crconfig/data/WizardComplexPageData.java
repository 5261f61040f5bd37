package com.norbevia.crconfig.data;

import java.util.ArrayList;
import java.util.List;

import org.dom4j.Element;

/**
 *  Data class for complex pages
 *
 */

public class WizardComplexPageData extends WizardData {

    // Private data
    private String m_sDependencyComplexPage;   // dependent complex page name (used by advance wizard)
    private String m_sDependencyGroup;         // dependent group name (used by advance wizard)
    private String m_sDependencyPage;          // dependent page name (used by advance wizard)
    private ArrayList m_lOptions;
    private ArrayList m_lCases;

    public WizardComplexPageData(String name, String label)
    {
        // Dependency names start empty, and loadChildren stores attributes with an empty default,
        // so the dependency getters never return null.
        m_lOptions = new ArrayList();                
        m_lCases = new ArrayList();  
        setName(name);
        setLabel(label);
 
        m_sDependencyComplexPage = "";
        m_sDependencyGroup = "";
        m_sDependencyPage = "";
    }    // Constructor 

    private void setDependencyInfo(String dependComplexPage, String dependGroup, String dependPage) 
    {
        m_sDependencyComplexPage = dependComplexPage;
        m_sDependencyGroup = dependGroup;
        m_sDependencyPage = dependPage;
    }
    private void loadOption(Element elem) 
    {
        WizardOption wOption = new WizardOption();
        wOption.loadChildren(elem);
        
        m_lOptions.add(wOption); 
    }
    /**
     * Cases are parsed the same way as options but kept in their own list, which
     * getValidWizardCase searches.
     */
    private void loadCase(Element elem) 
    {
        WizardOption wOption = new WizardOption();
        wOption.loadChildren(elem);
        
        m_lCases.add(wOption); 
    }
      
    public String getDependencyComplexPage()
    {
        return m_sDependencyComplexPage;
    }   
    public String getDependencyGroup()
    {
        return m_sDependencyGroup;
    }   
    public String getDependencyPage()
    {
        return m_sDependencyPage;
    }   
   public ArrayList getOptionsList()
    {
        // Returns the live list, so changes made by callers affect this page.
        return m_lOptions;
    }       
    public ArrayList getCasesList()
    {
        return m_lCases;
    }       
    public boolean hasCases()
    {
        return m_lCases.size() > 0;
    }       
        
    /**
     * True if any option or case has wizard parameters.
     */
    public boolean hasWizParams()
    {
        WizardOption op;
        for ( int i=0; i<m_lOptions.size(); i++ ) {
			op = (WizardOption)m_lOptions.get(i);
            if ( op.hasWizParams() ) {
                return true;
            }
		}
        for ( int j=0; j<m_lCases.size(); j++ ) {
			op = (WizardOption)m_lCases.get(j);
            if ( op.hasWizParams() ) {
                return true;
            }
		}        
        return false;
    }
    
    /**
     * Find wizard page
     * 
     * @param	complexPageName		the name of complex page
     * @param	groupName			the name of the group
     * @param	name				the name of the page to check
     * @return WizardPageData if the specified page is found in this complex page
	 *         NULL if otherwise
     */
    public WizardPageData checkWizardPage(String complexPageName, String groupName, String name) {
    	
        WizardPageData wPage = null;
        // complexPageName must not be null. Options are searched before cases, and the first page
        // found is returned.
        if ( complexPageName.equals(m_sName) ) {
        	WizardOption wOption;
        	
            for (int i = 0; i<m_lOptions.size(); i++) {
    			wOption = (WizardOption)m_lOptions.get(i);
    			wPage = wOption.checkWizardPage(complexPageName, groupName, name);
                if ( wPage != null )
                {
                    return wPage;
                }
            }
            
            for (int i = 0; i<m_lCases.size(); i++) {
    			wOption = (WizardOption)m_lCases.get(i);
    			wPage = wOption.checkWizardPage(complexPageName, groupName, name);
                if ( wPage != null )
                {
                    return wPage;
                }
            }            
        }
        return null;
    }
    
    public void loadChildren(Element elem) 
    {
        // Children are handled in document order. A later dependency element replaces an earlier
        // one, and options and cases keep their order, which decides which one matches first.
        List lChildElems = elem.elements();
        
        for ( int i = 0; i < lChildElems.size(); i++) {
            Element childElem = (Element)lChildElems.get(i);
                                
            if ( childElem.getQName().getName().equals("dependency") ) {
                String sDependComplexPageName = childElem.attributeValue("complexPage", "");
                String sDependGroupName = childElem.attributeValue("group", "");
                String sDependPageName = childElem.attributeValue("page", "");
                setDependencyInfo(sDependComplexPageName, sDependGroupName, sDependPageName);
            }
            
            if ( childElem.getQName().getName().equals("wizOption") ) {
                loadOption(childElem);
            }
            if ( childElem.getQName().getName().equals("wizCase") ) {
                loadCase(childElem);
            }
        }
    }  // load children
 
    
    /**
     * Get the valid page list of the wizard page data 
     * which is specified by the instType of the wizard page data
     *
     * @param wpData    the wizard page data to check
        * 
     * @return ArrayList - the valid page list for the wizard page data, null if no option matches
        */ 
    public ArrayList getValidWizardPages(WizardPageData wpData) {
        WizardOption wOption; 
        for (int i = 0; i<m_lOptions.size(); i++) {
            wOption = (WizardOption)m_lOptions.get(i);
            
            // The first option that accepts wpData wins, so option order matters.
            if ( wOption.validate(wpData) ) {
                return wOption.getWizardPageList();
            }
        }
        return null;
    }
        
    /**
     * Get the valid wizardOption with the expr match with the wizard page data 
     * which is specified by the instType of the wizard page data
     *
     * @param wpData    the wizard page data to check
     * @param beginIndex the index in list to explore from
     * @return WizardOption - the first matching case, null if none matches
        */ 
    public WizardOption getValidWizardCase(WizardPageData wpData, int beginIndex) {
        WizardOption wOption; 

        // Starting at beginIndex lets a search continue after an earlier match. A negative index
        // throws from ArrayList.get.
        for (int i = beginIndex; i<m_lCases.size(); i++) {
            wOption = (WizardOption)m_lCases.get(i);
            
            if ( wOption.validate(wpData) ) {
                return wOption;
            }
        }
        
        return null;
    }
    
    /**
     * Reload the data
     * 
     * @param   bReloadParamRef     true to invlidate and reload the parameter referene
     * 
     */

    public void reloadData(boolean bReloadParamRef) {
        WizardOption wOption;
        // Options are reloaded before cases.
        for (int i = 0; i<m_lOptions.size(); i++) {
            wOption = (WizardOption)m_lOptions.get(i);
            wOption.reloadData(bReloadParamRef);
        }
        for (int i = 0; i<m_lCases.size(); i++) {
            wOption = (WizardOption)m_lCases.get(i);
            wOption.reloadData(bReloadParamRef);
        }
    } //reloadData
 

} // class
