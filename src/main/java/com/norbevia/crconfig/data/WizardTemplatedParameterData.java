/*
 * Keeps the wizard state for one templated parameter. It builds an entry, property, action and
 * summary page from an optional dom4j element, and tracks existing, newly created and deleted
 * instances as lists of WizardPageData. The constructor runs loadUIInfo, which builds the pages
 * and fills m_lOptions with the parameter references of each option; addNewInstance and
 * reloadTempData later apply those references to instance pages. reloadTempData rebuilds the
 * existing instances from the folder tree, and addNewInstance and deleteInstance move pages
 * between the lists. revalidateInstancesList undoes the latest add or switch-delete, and
 * setTempData writes everything back to folders. Loading and committing happen only for non-wizard
 * parameters with both m_param and m_paramRef set.
 */
package com.norbevia.crconfig.data;

import com.norbevia.crconfig.CnfgLog;
import com.norbevia.crconfig.CnfgResource;
import com.norbevia.crconfig.CnfgUIDocResource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.dom4j.Element;

/*
 * Wizard data for a templated parameter.
 * There are 4 pages associated with the templated parameter: Entry Page, 
 * Property Page, Action Page and Summary Page.
 * 
 * The entry page holds a radio button to create, edit or delete instances.
 */
public class WizardTemplatedParameterData extends WizardParameterData 
{
    /**
     * Instances loaded from existing folders by reloadTempData, plus new instances that
     * setTempData merges in after committing them.
     */
    private ArrayList m_lInstances = new ArrayList();
    /**
     * Instances taken out of m_lInstances by deleteInstance; setTempData removes their folders and
     * then clears this list.
     */
    private ArrayList m_lDeletedInstances = new ArrayList();
    /**
     * Set only when a deletion was part of a switch, so that revalidateInstancesList can move that
     * page back into m_lInstances.
     */
    private WizardPageData m_curDeletedInstance = null;
    /**
     * Pages created by addNewInstance that have no folder yet; setTempData creates their folders
     * and then moves them into m_lInstances.
     */
    private ArrayList m_lNewInstances = new ArrayList();
    /**
     * The page from the latest addNewInstance call, which revalidateInstancesList removes again.
     */
    private WizardPageData m_curNewInstance = null;
    private WizardPageData m_entryPage;
    private WizardPageData m_propertyPage;
    private WizardPageData m_actionPage;
    private WizardPageData m_summaryPage;
    private boolean m_bParamRef;
    /**
     * Keyed by option name. Each value is a list of three-slot arrays {parameter, paramRef element
     * or null, "local" or "global"} built by addParameterRefToOption.
     */
    private Hashtable m_lOptions = new Hashtable();
    
    /**
     * A non-wizard parameter is cloned into m_param, while m_paramRef keeps the passed object for
     * later lookups and commits; a wizard parameter is used directly for both. loadUIInfo must
     * come last, because the page builders read m_parentPage and m_param, and
     * addParameterRefToOption reads m_paramRef.
     */
    public WizardTemplatedParameterData(WizardPageData parentPage, String style, TemplatedParameter param, 
    		boolean wizardParam, boolean bRunAction, Element elem) {
        m_parentPage = parentPage;        
        if (!wizardParam) 
        	m_param = (TemplatedParameter)param.clone();
        else
        	m_param = param;
        m_paramRef = param;
        m_isWizardParam = wizardParam;
        m_bRunAction = bRunAction;
        m_sStyle = style;
        loadUIInfo(elem);
    }       

    /**
     * Only direct children of elem are scanned; if a page tag repeats, the last one wins. Option
     * children are processed as they are met. A null elem still yields pages: an entry page built
     * from m_param's description, action and summary pages built from m_parentPage, and a null
     * property page.
     */
    public void loadUIInfo(Element elem) {
    	Element entryPageElem = null;
    	Element propPageElem = null;
    	Element actionPageElem = null;
    	Element summaryPageElem = null;

    	if (elem != null) {
   		    List lChildrenElems = elem.elements();
    		
    		for (int i=0; i<lChildrenElems.size(); ++i) {
    			Element pageElem = (Element)lChildrenElems.get(i);
    			
    			if (pageElem.getQName().getName().equals("entryPage"))
   					entryPageElem = pageElem;

    			if (pageElem.getQName().getName().equals("propertyPage"))
   					propPageElem = pageElem;

    			if (pageElem.getQName().getName().equals("actionPage"))
   					actionPageElem = pageElem;

    			if (pageElem.getQName().getName().equals("summaryPage"))
   					summaryPageElem = pageElem;

    			if (pageElem.getQName().getName().equals("option"))
    				addParameterRefToOption(pageElem);
    		}
    	}
    	
        // Of the four pages, only the property page can end up null, which is why addNewInstance
        // and reloadTempData check it.
        m_entryPage = generateEntryPage(entryPageElem);
        m_propertyPage = generatePropertyPage(propPageElem);
        m_actionPage = generateActionPage(actionPageElem);
        m_summaryPage = generateSummaryPage(summaryPageElem);
    }    

    @Override
    public Object clone() {
    	// The three instance lists are replaced below with lists of cloned pages, so adding to or
    	// removing from the copy's lists leaves this object's lists alone.
    	Object obj = super.clone();
    
    	((WizardTemplatedParameterData)obj).m_lInstances = cloneInstances(m_lInstances);
    	((WizardTemplatedParameterData)obj).m_lNewInstances = cloneInstances(m_lNewInstances);
    	((WizardTemplatedParameterData)obj).m_lDeletedInstances = cloneInstances(m_lDeletedInstances);
    
    	return obj;
    }
    
    /**
     * Clones each page in list order; an empty list gives a new empty list.
     */
    public ArrayList cloneInstances(ArrayList lInstances) {
    	ArrayList lResult = new ArrayList();
    	
    	for (int i=0; i<lInstances.size(); i++) {
    		WizardPageData wp = (WizardPageData)lInstances.get(i);
    		WizardPageData newWP = (WizardPageData)wp.clone();
    		lResult.add(newWP);
    	}
    	
    	return lResult;
    }

    /**
     * The style match ignores case, so "MainDlg" and "maindlg" both count as top level.
     */
    public boolean isTopLevel() {
        return m_sStyle.equalsIgnoreCase("maindlg"); 
    }
        
    public WizardPageData getEntryPage() {
        return m_entryPage;
    }
    
    public WizardPageData getPropertyPage() {
        return m_propertyPage;        
    }

    public WizardPageData getActionPage() {
        return m_actionPage;        
    }

    public WizardPageData getSummaryPage() {
        return m_summaryPage; 
    }

    /**
     * The list getters return the live lists, so callers that change them change this object's
     * state.
     */
    public ArrayList getInstancesList() {
        return m_lInstances;
    }
    
    public ArrayList getNewInstancesList() {
        return m_lNewInstances;
    }
    
    public ArrayList getDeletedInstancesList() {
        return m_lDeletedInstances;
    }

    public void setInstancesList(ArrayList list) {
        m_lInstances = list;
    }

    public void setNewInstancesList(ArrayList list) {
        m_lNewInstances = list;
    }

    public void setDeletedInstancesList(ArrayList list) {
        m_lDeletedInstances = list;
    }

    /**
     * Returns null when there is no templated parameter or it has no inner parameter.
     */
    public String getTempParamName() {
        TemplatedParameter tp = (TemplatedParameter)getParam();        
        if (tp!=null && tp.getParameter()!=null)
        	return tp.getParameter().getName();
        else
        	return null;
    }    
    
    public boolean isParamRef() {
    	return m_bParamRef;
    }

    public void setParamRef(boolean bParamRef) {
    	m_bParamRef = bParamRef;
    }

    /**
     * Counts pages whose instance type equals type, over existing and uncommitted new instances;
     * pending deletions are not counted. For example, two existing "A" pages and one new "A" page
     * give 3.
     */
    public Integer numOfInstance(String type) {
    	int count = 0;
    	
     	for(int i=0; i<m_lInstances.size(); i++) {
            WizardPageData wp = (WizardPageData)m_lInstances.get(i);
            if (wp.getInstType().compareTo(type)==0)
            	count++;
        }
     	
    	for(int i=0; i<m_lNewInstances.size(); i++) {
            WizardPageData wp = (WizardPageData)m_lNewInstances.get(i);
            if (wp.getInstType().compareTo(type)==0)
            	count++;
    	}
    	
    	return new Integer(count);
   }

    /**
     * Only enabled options are counted and returned. With bIgnoreOccurs every enabled option comes
     * back whatever its count. Otherwise the parameter-wide limit is checked first, then each
     * option's own limit. The result follows Hashtable key order, not the option list order.
     */
    public ArrayList getAvailableOptions(boolean bIgnoreOccurs) {
    	ArrayList al = new ArrayList();
    	Hashtable currentCountByOption= new Hashtable();
    	int totalCount = 0;
    	Integer currentCount = null;
    	Option option = null;
    	
    	TemplatedParameter tParam = (TemplatedParameter)getParam();
    	List<Option> lOptions =  tParam.getOptions();
    	for (int i = 0; i < lOptions.size(); i++) {
    		option = lOptions.get(i);
    		if (option != null && !option.getDisabled()) {
    			currentCount = numOfInstance(option.getName());
    			currentCountByOption.put(option, currentCount);
    			totalCount += currentCount.intValue();
    		}
    	}
    	
    	if (bIgnoreOccurs) {
    		Set s = currentCountByOption.keySet();
    		for(Iterator i = s.iterator(); i.hasNext(); ) {
    			Option opt = (Option)i.next();
    			al.add(opt);
    		}
    		
    		return al;
    	}

    	// A maxOccurs of -1 means no limit. Once the total over all options reaches the limit, no
    	// option is offered.
    	Integer parmMxO = tParam.getParameter().getMaxOccurs();
    	if (parmMxO.intValue() != -1) {
    		if (totalCount >= parmMxO.intValue()) {
    			return al;
    		}
    	}
    	
		Set s = currentCountByOption.keySet();
		for(Iterator i = s.iterator(); i.hasNext(); ) {
			Option opt = (Option)i.next();
			Integer optionMax = opt.getMaxOccurs();
			if (optionMax.intValue() == -1) {
	    		al.add(opt);
			} else {
				currentCount = (Integer)currentCountByOption.get(opt);
				// For example, an option with maxOccurs 2 and 2 instances gives 0 and is left out;
				// with 1 instance it gives 1 and is offered.
				if((optionMax.intValue() - currentCount.intValue()) > 0) {
		    		al.add(opt);        		
				}
			}
		}
		
		return al;
    }

	/**
	 * Searches plain parameters first, then templated ones, and returns the first name match, or
	 * null when nothing matches.
	 */
	private Parameter findParamInOption(Option opt, String sParamName) {
		List<Parameter> optParamList = opt.getParameters();
		for (int idx = 0; idx < optParamList.size(); ++idx) {
			Parameter param = (Parameter)optParamList.get(idx);
			if (param.getName().equals(sParamName))
				return param;
		}
		
		// The cast below relies on a TemplatedParameter also being a Parameter.
		ArrayList optTParamList = opt.getTParameters();
		for (int idx = 0; idx < optTParamList.size(); ++idx) {
			TemplatedParameter tparam = (TemplatedParameter)optTParamList.get(idx);
			if (tparam.getName().equals(sParamName))
				return (Parameter)tparam;
		}
		
		return null;
	}
    
    /**
     * Resolves each paramRef refID within the option first ("local"), then from DataManager
     * ("global"). Refs that resolve nowhere, or that have an empty refID, are skipped without
     * notice. An option with no resolved refs gets no entry, and a second option element with the
     * same value replaces the earlier list.
     */
    private void addParameterRefToOption(Element elem) {
    	if (elem == null || m_param == null)
    		return;
    	
    	String sOption = elem.attributeValue("value", ""); //$NON-NLS-1$ //$NON-NLS-2$
    	if (sOption.length() == 0)
    		return;
    	
    	Option opt = ((TemplatedParameter)m_paramRef).getOption(sOption);
    	if (opt == null)
    		return;
    	
    	ArrayList lParams = new ArrayList();

    	List lChildrenElems = elem.elements();
	
    	for (int j=0; j<lChildrenElems.size(); ++j) {
    		Element paramRefElem = (Element)lChildrenElems.get(j);
    		if (paramRefElem.getQName().getName().equals("paramRef")) {
    			String sRefID = paramRefElem.attributeValue("refID", ""); //$NON-NLS-1$ //$NON-NLS-2$
    			if (sRefID.length() > 0) {
        			// Slot 0 holds the resolved parameter, slot 1 the paramRef element (kept only
        			// when it has content) and slot 2 the scope string that addWizParamFromOption
        			// branches on.
        			Object[] paramRefObj = {null, null, null};
        			
        			///
        			// Try to find the config parameter in config section of local scope
        			///
        			Parameter p = findParamInOption(opt, sRefID);    			
        			if (p != null) {
           				paramRefObj[0] = p;
           				paramRefObj[2] = "local";
        			} else {
        				////
        				// Try to find the config parameter in config section of global scope
        				////
        				p = DataManager.getInstance().findWizardParm(sRefID);
        				if (p == null)
        					continue;
        				else {
        					paramRefObj[0] = p;
        					paramRefObj[2] = "global";
        				}
        			}

        			if (paramRefElem.hasContent())
        				paramRefObj[1] = paramRefElem;

        			lParams.add(paramRefObj);
    			}
    		}
    	}

    	if (lParams.size() > 0)
    		m_lOptions.put(sOption, lParams);
    }
    
    /**
     * With an element, the operation radio starts with only "exit"; create, switch, edit and
     * delete are added only when a parameter child names them, and edit and delete also add their
     * editName or delName field. Unknown names are ignored. Without an element, the page gets a
     * fixed set of operations and all four name fields.
     */
    private WizardPageData generateEntryPage(Element entryPageElem) {
        WizardPageData wp = new WizardPageData(m_parentPage);
        
        if (entryPageElem != null) {
        	// Drops any overview the new page starts with, so only the element's overView children
        	// are shown.
        	wp.clearOverView();
        	
        	Parameter opParam = new StringParameter("http://www.w3.org/2001/XMLSchema", "string"); //$NON-NLS-1$ //$NON-NLS-2$
        	opParam.m_sName = "operation"; //$NON-NLS-1$
        	opParam.m_values = new HashMap();
        	opParam.m_values.put("exit", "Apply"); //$NON-NLS-1$ //$NON-NLS-2$
        
        	Parameter newParam = new StringParameter("http://www.w3.org/2001/XMLSchema", "string"); //$NON-NLS-1$ //$NON-NLS-2$
        	newParam.m_sName = "newName"; //$NON-NLS-1$
        	newParam.m_sLabel = CnfgResource.getMessage("Label.DialogCreateNew.name"); //$NON-NLS-1$
        	newParam.setMandatory(true);
        	wp.addParam("", newParam, true);

        	Parameter newTypeParam = new StringParameter("http://www.w3.org/2001/XMLSchema", "string"); //$NON-NLS-1$ //$NON-NLS-2$
        	newTypeParam.m_sName = "newType"; //$NON-NLS-1$
        	newTypeParam.m_sLabel = CnfgResource.getMessage("Label.DialogCreateNew.type"); //$NON-NLS-1$
        	newTypeParam.setMandatory(true);
        	wp.addParam("", newTypeParam, true);

        	List lChildrenElems = entryPageElem.elements();
    		
        	for (int i = 0; i < lChildrenElems.size(); ++i) {
        		Element elem = (Element)lChildrenElems.get(i);
        		
        		if (elem.getQName().getName().equals("overView")) {
        			// overView labels are looked up as resource keys, while parameter labels below
        			// are used as written in the element.
        			String sLabel = CnfgUIDocResource.getMessage(elem.attributeValue("label", ""), "config_wizard"); //$NON-NLS-1$ //$NON-NLS-2$
        			String sStyle = elem.attributeValue("style", ""); //$NON-NLS-1$ //$NON-NLS-2$
        			wp.addOverView(sLabel, sStyle);	
        		}

        		if (elem.getQName().getName().equals("parameter")) {
        			String sName = elem.attributeValue("name", ""); //$NON-NLS-1$ //$NON-NLS-2$
        			String sLabel = elem.attributeValue("label", "");  //$NON-NLS-1$ //$NON-NLS-2$
        			
        			if (sName.equals("create")) {
        				opParam.m_values.put("create", sLabel);	 //$NON-NLS-1$
        			} else if (sName.equals("switch")) {
        				opParam.m_values.put("switch", sLabel); //$NON-NLS-1$
        			} else if (sName.equals("edit")) {
        				opParam.m_values.put("edit", sLabel); //$NON-NLS-1$
        				
        				// add an option editName parameter
        	        	Parameter editParam = new StringParameter("http://www.w3.org/2001/XMLSchema", "string"); //$NON-NLS-1$ //$NON-NLS-2$
        	        	editParam.m_sName = "editName"; //$NON-NLS-1$
        	        	wp.addParam("", editParam, true);        				 
        			} else if (sName.equals("delete")) {
        				opParam.m_values.put("delete", sLabel); //$NON-NLS-1$
        				
        				// add an option delName parameter
        	        	Parameter delParam = new StringParameter("http://www.w3.org/2001/XMLSchema", "string"); //$NON-NLS-1$ //$NON-NLS-2$
        	        	delParam.m_sName = "delName"; //$NON-NLS-1$
        	        	wp.addParam("", delParam, true);
        			}
        		}	
        	}
        	
        	// Added after the loop so that it holds every operation named by the element.
        	wp.addParam("radiobutton", opParam, true); //$NON-NLS-1$
        } else {
        	// The default page uses the parameter's own description as its only overview.
        	wp.addOverView(m_param.getDesc(), "description");
        	
        	Parameter p = new StringParameter("http://www.w3.org/2001/XMLSchema", "string"); //$NON-NLS-1$ //$NON-NLS-2$
        	p.m_sName = "operation"; //$NON-NLS-1$
        	p.m_values = new HashMap();
        	p.m_values.put("create", CnfgResource.getMessage("Label.DialogWizard.CreateNew")); //$NON-NLS-1$ //$NON-NLS-2$
        	p.m_values.put("edit", CnfgResource.getMessage("Label.DialogWizard.EditInst")); //$NON-NLS-1$ //$NON-NLS-2$
        	p.m_values.put("delete", CnfgResource.getMessage("Label.DialogWizard.DelInst")); //$NON-NLS-1$ //$NON-NLS-2$
        	p.m_values.put("exit", CnfgResource.getMessage("Label.ButtonApply")); //$NON-NLS-1$ //$NON-NLS-2$
        	wp.addParam("radiobutton", p, true); 
        	
        	p = new StringParameter("http://www.w3.org/2001/XMLSchema", "string"); //$NON-NLS-1$ //$NON-NLS-2$
        	p.m_sName = "newName"; //$NON-NLS-1$
        	p.m_sLabel = CnfgResource.getMessage("Label.DialogCreateNew.name"); //$NON-NLS-1$
        	p.setMandatory(true);
        	wp.addParam("", p,true);

        	p = new StringParameter("http://www.w3.org/2001/XMLSchema", "string"); //$NON-NLS-1$ //$NON-NLS-2$
        	p.m_sName = "newType"; //$NON-NLS-1$
        	p.m_sLabel = CnfgResource.getMessage("Label.DialogCreateNew.type"); //$NON-NLS-1$
        	p.setMandatory(true);
        	wp.addParam("", p,true);

        	p = new StringParameter("http://www.w3.org/2001/XMLSchema", "string"); //$NON-NLS-1$ //$NON-NLS-2$
        	p.m_sName = "editName"; //$NON-NLS-1$
        	wp.addParam("", p, true);

        	p = new StringParameter("http://www.w3.org/2001/XMLSchema", "string"); //$NON-NLS-1$ //$NON-NLS-2$
        	p.m_sName = "delName"; //$NON-NLS-1$
        	wp.addParam("", p, true);
        }
        
        return wp;
    }
  
    /**
     * Returns null when there is no element, which lets callers pick their own fallback.
     * maxParamPerPage overrides the parent page's maximum; for example, "8" gives 8. A non-numeric
     * value makes new Integer throw NumberFormatException. Only overView children are read.
     */
    private WizardPageData generateTemplatePage(Element pageElem) {
    	if (pageElem != null) {
    		int maxParam = m_parentPage.getMaxNumOfParam();
    		
    		String sMaxParamPerPage = pageElem.attributeValue("maxParamPerPage", ""); //$NON-NLS-1$ //$NON-NLS-2$
    		if (sMaxParamPerPage.length() != 0)
    			maxParam = new Integer(sMaxParamPerPage);
    		
    		WizardPageData wp = new WizardPageData(m_parentPage.getName(), m_parentPage.getLabel(), 
    				false, maxParam);

    		List lChildrenElems = pageElem.elements();
    		
    		for (int i = 0; i < lChildrenElems.size(); ++i) {
    			Element elem = (Element)lChildrenElems.get(i);
    			
    			if (elem.getQName().getName().equals("overView")) {
    				String sLabel = CnfgUIDocResource.getMessage(elem.attributeValue("label", ""), "config_wizard"); //$NON-NLS-1$ //$NON-NLS-2$
    				String sStyle = elem.attributeValue("style", ""); //$NON-NLS-1$ //$NON-NLS-2$
    				wp.addOverView(sLabel, sStyle);	
    			}
       		}

    		return wp;
    	}
    	
    	return null;
  	}

    private WizardPageData generatePropertyPage(Element propPageElem) {
        return generateTemplatePage(propPageElem);
    }

    private WizardPageData generateActionPage(Element actionPageElem) {
    	WizardPageData wp = generateTemplatePage(actionPageElem);
    	// Falls back to a page built from m_parentPage, so the action page is never null.
    	if (wp == null) {
    		wp = new WizardPageData(m_parentPage);		// Always have an action page, based on the parent page
    	}
    	return wp;
    }

    private WizardPageData generateSummaryPage(Element summaryPageElem) {
    	WizardPageData wp = generateTemplatePage(summaryPageElem);
    	// The same fallback as the action page, so the summary page is never null either.
    	if (wp == null) {
    		wp = new WizardPageData(m_parentPage);
    	}
    	return wp;
    }

    /**
     * Does nothing when no property page was defined.
     */
    public void setPropertyPageTitle(String title) {
        if (m_propertyPage!=null)
        	m_propertyPage.setOverViewTitle(title);
    }
    
    /**
     * Applies the stored references of one option to wp. "local" references update parameters the
     * page already holds, and "global" references are added as new ones. An unknown option name
     * changes nothing.
     */
    private void addWizParamFromOption(String sOptionValue, WizardPageData wp) {
    	ArrayList lParamRefs = (ArrayList)m_lOptions.get(sOptionValue);
    	if (lParamRefs == null)
    		return;
    	
    	for (int idx = 0; idx < lParamRefs.size(); ++idx) {
    		Object[] objArr = (Object[])lParamRefs.get(idx);
    		Object paramObj = (Object)objArr[0];
    		Object paramScope = (Object)objArr[2];
    		String sParamScope = "";
    		if (paramScope != null && String.class.isInstance(paramScope))
    			sParamScope = (String)paramScope;
    		
        	if (paramObj != null) {
        		// The TemplatedParameter test must come first, because a templated parameter would
        		// also pass the Parameter test below.
        		if (TemplatedParameter.class.isInstance(paramObj)) {
        			TemplatedParameter tparam = (TemplatedParameter)paramObj;
        			Element elem = (Element)objArr[1];
        			
        			// Load the local config parameter
        			if (sParamScope.equals("local")) {
           				wp.updateTemplatedParam(tparam, elem);
        			} else if (sParamScope.equals("global")) {        		
        				// Load the global config parameter
        				wp.loadTemplatedParam("", tparam, false, m_bRunAction, elem, true);
        			}
        		} else if (Parameter.class.isInstance(paramObj)) {
        			Parameter param = (Parameter)paramObj;
        			Element elem = (Element)objArr[1];
        			
        			// Load the local config parameter
        			if (sParamScope.equals("local")) {
        				wp.updateParam(param, elem);
        			} else if (sParamScope.equals("global")) {        		
        		
        				// Global action parameters are added with no action object; other global
        				// parameters are added as plain fields.
        				if (param.isActionParam())
        					wp.addActionParam(param, null, m_isWizardParam, elem);
        				else
        					wp.addParam("", param, m_isWizardParam, elem);
        			}
        		}
        	}
    	}
    }
    
    /**
     * Matches by object identity, not by name, so only the exact parameter object stored in
     * m_lOptions finds its element; otherwise it returns null.
     */
    private Element getElementFromOption(String sOptionName, Parameter param) {
    	ArrayList lParamRefs = (ArrayList)m_lOptions.get(sOptionName);
    	if (lParamRefs == null)
    		return null;
    	
    	for (int idx = 0; idx < lParamRefs.size(); ++idx) {
    		Object[] objArr = (Object[])lParamRefs.get(idx);
    		Object paramObj = (Object)objArr[0];
    		
        	if (paramObj != null) {
        		if (Parameter.class.isInstance(paramObj) && paramObj == param)
        			return (Element)objArr[1];
        	}
    	}
    	
    	return null;
    }
    
    /**
     * Returns null and changes nothing when option is null. Otherwise it builds the page from the
     * property page layout, the option's cloned parameters, its parameter references, one boolean
     * per action when actions run, and its templated children. It then records the page as new and
     * current.
     */
    public WizardPageData addNewInstance(String name, Option option) {
    	WizardPageData wp = null;
        
    	if (option!=null) {
    		wp = new WizardPageData(m_parentPage);
    		wp.setName(name);
    		wp.setInstType(option.getName());
    		wp.setInstLabel(option.getLabel());

    		List<Parameter> lParams = null;
           
    		if (m_propertyPage != null) {
    			// Take the overview and page size from the property page definition
    			ArrayList ovList = m_propertyPage.getOverViewList();
    			if (ovList != null)
    				wp.setOverViewList(ovList);

    			wp.setMaxNumOfParam(m_propertyPage.getMaxNumOfParam());
    		} else {
    			// Otherwise use the option description as overview
    			wp.addOverView(option.getDesc(), "description");            	
    		}
        
    		lParams = ((TemplatedParameter)m_param).cloneParms(option.getName()); 
    		for(int i=0; i<lParams.size(); i++) {
    			Object obj = lParams.get(i);
    			// Templated parameters and groups are skipped here; templated children are added
    			// from option.cloneTParms further down.
    			if (!TemplatedParameter.class.isInstance(obj) && !Group.class.isInstance(obj)) {
    				Parameter param = (Parameter)obj;
    				if (param.isActionParam()) 		
    					wp.addActionParam(param,null, m_isWizardParam);
    				else  	
    					wp.addParam("", param, m_isWizardParam);    			
    			}
            }
            
            addWizParamFromOption(option.getName(), wp);
            
    		// create an action parameter for each action
    		if (m_bRunAction) {
    			ArrayList actionList = option.getActions();
    			for(int k=0; k<actionList.size(); k++) {
    				CnfgActionOld action = (CnfgActionOld) actionList.get(k);
    				if (action != null) {
    					// For an action named "restart", this creates "action_restart", with its
    					// value set to true.
    					Parameter p = new BooleanParameter("http://www.w3.org/2001/XMLSchema", "string"); //$NON-NLS-1$ //$NON-NLS-2$
    					p.m_sName = "action_" + action.getName();
    					p.m_sLabel = action.getLabel();
    					p.m_sHelp = action.getHelp();
    					p.m_sDesc = action.getDesc();
    					// set parameter default value to true
    					p.setValue(new Boolean(true));
    					
    					wp.addActionParam(p, action, true);
    				}
    			}
    		}
    		
    		ArrayList<TemplatedParameter> lTParams = option.cloneTParms();
    		for(int j=0; j<lTParams.size(); j++) {
    			TemplatedParameter tp = (TemplatedParameter)lTParams.get(j);
    			Element elem = getElementFromOption(option.getName(), (Parameter)tp);
    			wp.addTemplatedParam("", tp, m_isWizardParam, m_bRunAction, elem, false);
    		}

    		// Also remembered as current, so that revalidateInstancesList can undo exactly this
    		// add.
    		m_lNewInstances.add(wp);
    		m_curNewInstance = wp;
    	}
        
    	return wp;
    }
    
    /**
     * An existing instance moves to the deleted list so setTempData can remove its folder later. A
     * new instance has no folder yet, so it is just dropped. A page in neither list is ignored.
     */
    public void deleteInstance(WizardPageData deletedPage, boolean isSwitch) {
        if (m_lInstances.indexOf(deletedPage)!=-1) {
        	if (m_lInstances.remove(deletedPage)) {
        		m_lDeletedInstances.add(deletedPage);
        	
        		// Only a switch keeps the deleted page for revalidateInstancesList to restore; a
        		// plain delete clears it.
        		if (isSwitch)
        			m_curDeletedInstance=deletedPage;
        		else
        			m_curDeletedInstance=null;
            }
        }
        else if (m_lNewInstances.indexOf(deletedPage)!=-1) {
        	m_lNewInstances.remove(deletedPage);
        	m_curDeletedInstance=null;
        }
    }
    
    public void resetCurInstance() {
        m_curDeletedInstance = null;
        m_curNewInstance = null;
    }
    
    /**
     * Pending new and deleted instances are lost as well, not only the loaded ones.
     */
    public void resetInstancesList() {
        m_lInstances.clear();
        m_lDeletedInstances.clear();
        m_lNewInstances.clear();
        
        resetCurInstance();
    }
    
    /**
     * Undoes the latest add and switch-delete. A restored page goes to the end of m_lInstances,
     * not back to its former position.
     */
    public void revalidateInstancesList() {
        if (m_curNewInstance!=null) {
        	m_lNewInstances.remove(m_curNewInstance);
        	m_curNewInstance = null;
        }
        if (m_curDeletedInstance!=null) {
        	m_lDeletedInstances.remove(m_curDeletedInstance);
        	m_lInstances.add(m_curDeletedInstance);
        	m_curDeletedInstance = null;
        }
    }

    /**
     * With bReloadParamRef, a non-wizard parameter first looks up m_paramRef again by name. An
     * empty name or a failed lookup logs an error and returns before any list is touched. The
     * instance lists are then cleared and rebuilt from the folders under m_paramRef's parent whose
     * templated parameter has the same name.
     */
    public void reloadTempData(boolean bReloadParamRef) {
    	if (bReloadParamRef && !isWizardParam()) {
    		// Update the wizard parameter reference m_paramRef from config tree
    		
    		boolean bFound = false;
    		
    		if (m_param != null) {
    			String sParamName = m_param.getName();
    			if (sParamName.length() > 0) {
    				Parameter p = DataManager.getInstance().findWizardParm(sParamName);	
    				if (p!=null) {
    					m_paramRef = p;
    					bFound = true;
    				}
    			}
    		}
    		
    		if (!bFound) {
    			CnfgLog.error("WizardTemplatedParameterData.reloadTempData - The wizard parameter is invalid or couldn't be found in config tree, reloadTempData failed.");
    			return;
    		}
    	
    	}
    
    	// Wizard parameters never get instances loaded, and a parameter without a parent yields an
    	// empty instance list.
    	if (!isWizardParam() && m_param!=null && m_paramRef!=null) {
    		resetInstancesList();
    			
    		// For existing config branches, we load the instance as WizardPageData object.    		
			if (m_paramRef.getParent() != null) { 
		        List<Folder> lFolers = m_paramRef.getParent().getFolders();
		        for (int i=0; i<lFolers.size(); i++) {
		        	Folder f = lFolers.get(i);
		        	TemplatedParameter tp = f.getTemplatedParameter();
		        	if (tp!=null && tp.getName().equals(m_paramRef.getName())) {
		        		WizardPageData wp = new WizardPageData(m_parentPage, f, m_bRunAction);
		        		
		                if (m_propertyPage != null) {
		                	ArrayList ovList = m_propertyPage.getOverViewList();
		                	if (ovList != null)
		                		wp.setOverViewList(ovList);
		                	
		                	wp.setMaxNumOfParam(m_propertyPage.getMaxNumOfParam());
		                }

		        		// Applies the option references that match each loaded instance's type,
		        		// just as addNewInstance does for new pages.
		        		addWizParamFromOption(wp.getInstType(), wp);
		        		
		        		m_lInstances.add(wp);
		        	}
		        }
			}        
        }

    }
    
    /**
     * Commits in this order: remove deleted folders, create folders for new pages (under
     * parentFolder, or under m_paramRef's parent when it is null), write the UI values of existing
     * instances, then merge the new pages in. Deleted pages without a folder are simply dropped.
     */
    public void setTempData(Folder parentFolder) {
    	if (!isWizardParam() && m_param!=null && m_paramRef!=null) {
    		for(int i=0; i<m_lDeletedInstances.size(); i++) {
    			WizardPageData wp = (WizardPageData)m_lDeletedInstances.get(i);
    				
    			Folder deletedFolder = wp.getInstFolder();
    			if (deletedFolder != null)
    				deletedFolder.getParent().remove(deletedFolder);
    		}
    			
    		m_lDeletedInstances.clear();
    		
    		for(int j=0; j<m_lNewInstances.size(); j++) {
    			WizardPageData wp = (WizardPageData)m_lNewInstances.get(j);
    			if (parentFolder != null)
    				wp.addNewInstanceFolder((TemplatedParameter)m_paramRef, parentFolder);
    			else
    				wp.addNewInstanceFolder((TemplatedParameter)m_paramRef, m_paramRef.getParent());
    		}

    		// Update user's input from UI to internal data structure
    		for(int j=0; j<m_lInstances.size(); j++) {
    			// Runs before the merge, so only pages that already existed get setConfigValues
    			// here.
    			WizardPageData wp = (WizardPageData)m_lInstances.get(j);
    			wp.setConfigValues();
    		}

    		m_lInstances.addAll(m_lNewInstances);
    		m_lNewInstances.clear();
    	}
    }
    
    /**
     * Returns false as soon as any new or existing page reports an action state of -1; pending
     * deletions are not checked, and empty lists give true.
     */
    public boolean checkActionState() {
    	for(int j=0; j<m_lNewInstances.size(); j++) {
			WizardPageData wp = (WizardPageData)m_lNewInstances.get(j);
			if (wp.getActionState() == -1)
				return false;
		}
    	
    	for(int j=0; j<m_lInstances.size(); j++) {
			WizardPageData wp = (WizardPageData)m_lInstances.get(j);
			if (wp.getActionState() == -1)
				return false;
		}
    	
    	return true;
    }
}
