package com.norbevia.crconfig.data;

import com.norbevia.crconfig.CnfgLog;
import com.norbevia.crconfig.CnfgResource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.dom4j.Element;

/**
 * Wraps one parameter whose value selects one of the options; each option brings its own
 * parameters. With no wrapped parameter it reports enabled and visible, but most other getters
 * dereference it.
 */
public class TemplatedParameter extends Parameter implements Cloneable
{
	// One of the template options
	Parameter m_parameter;
    String m_sServiceName;	// Indicates the options that represent a launchable service.
    boolean m_bUnregisterOnDelete;  // indicates if the gateway should be also unregistered when the folder is deleted. Only applicable for service folders.
    String m_sServiceType;		// Indicates the parent folder of service folders.

	@Override
	public boolean getDisabled(){return m_parameter != null ? m_parameter.getDisabled() : false;};
	@Override
	public void setDisabled(boolean disabled){if(m_parameter!= null){ m_parameter.setDisabled(disabled);}};	
	@Override
	public void setVisibility(boolean visibility){if(m_parameter != null)  {m_parameter.setVisibility(visibility);}};
	@Override
	public boolean getVisibility( ){ return m_parameter != null ? m_parameter.getVisibility() : true ;};

	/**
	 * TemplatedParameter Constructor.
	 * @param p the options's parameter
	 */
	public TemplatedParameter(Parameter p) {
		m_parameter = p;
	}

	/** 
	 * Loads all the attribute from the given element
	 * @param parentFolder parent folder of the parameter
	 * @param elem from which the attributes will be loaded
	 * @return true if the attributes could be loaded, false otherwise
	 */
	@Override
	public boolean load(Folder parentFolder, Element elem) {
		m_parentFolder = parentFolder;
		// Missing attributes become empty strings; unregisterOnDelete is true only for "true" in
		// any case.
		m_sServiceName=elem.attributeValue("service","");
		m_sServiceType=elem.attributeValue("serviceType","");
		String unregOnDelete=elem.attributeValue("unregisterOnDelete","");
        m_bUnregisterOnDelete = Boolean.parseBoolean(unregOnDelete);
	
		// load all the <action> sub-elements
		List actionElems = elem.elements("action");
		for ( int i = 0; i < actionElems.size(); i++ ) {
			Element actionElem = (Element)actionElems.get(i);
			CnfgActionOld action = null;
			String sType = actionElem.attributeValue("type", "externalprocess");
			String sDepends = actionElem.attributeValue("dependency", "");
			// Actions whose dependency is not installed, or whose type is unknown, are skipped; a
			// built-in lookup may also give null, which is skipped too.
			if (DataManager.getInstance().isInstalled(sDepends))
			{
				if (sType.compareToIgnoreCase("externalprocess") == 0)
				{
					action = new CnfgActionExternalProcess();
					action.load(actionElem);
				}
				else if (sType.compareToIgnoreCase("cnfg") == 0)
				{
					String sName = actionElem.attributeValue("name");
					action = DataManager.getInstance().getBuiltinAction(sName, actionElem);
				}
				else
				{
					continue;
				}
			}
			if(action != null)
			{
			m_lActions.add(action);
		}
		}
	
		// Load the <option> sub-elements.
		List lOptionElems = elem.elements("option");
		for ( int i = 0; i < lOptionElems.size(); i++ ) {
			Element option_elem = (Element)lOptionElems.get(i);
			Option option = new Option();
			// Options that fail to load are left out without an error.
			if (option.load(m_parentFolder, option_elem) == true) {
				m_lOptions.add(option); 
			}
		}
		
		return true;
	}


	/**
	 * Get the parameter label.
	 * @return the parameter's label.
	 */
	@Override
	public String getLabel()
	{
		return m_parameter.getLabel();
	}

	public String getFormattedLabel()
	{
		return CnfgResource.getMessage("Label.Type");
	}
	
	@Override
	public String getDisplayValue()
	{
		Object oValue = m_parameter.getValue();
		if(oValue!=null){
			// Null when the wrapped value is unset or names no option.
			Option option = getOption(oValue.toString());
			if(option!=null){
				return option.getLabel();
			}
		}
		return null;
	}
  
	/**
	 * Get the option's parameter.
	 * @return the wrapped parameter.
	 */
	public Parameter getParameter()
	{
		return m_parameter;
	}
  
	/**
	 * Get the current or default value of the option's parameter.
	 * @return the value or null if no value exists.
	 */
	@Override
	public Object getValue()
	{
		return m_parameter.getValue();
	}

	/**
	 * Returns true if the value of the parameter was loaded as a default.
	 * @return always false
	 */
	@Override
	public boolean isDefault()
	{
		return false;
	}

	/**
	 * Returns true if the parameter has a default value.
	 * @return always false
	 */
	@Override
	public boolean hasDefault()
	{
		return false;
	}

	/**
	 * Setting to default does nothing for a templated parameter.
	 */
	@Override
	public void setToDefault()
	{
	}

	/**
	 * Sets the value for the parameter's current value field.
	 * @param value a new value for the parameter.
	 * @return true if value could be set ( the value was valid ), false otherwise.
	 */
	@Override
	public boolean setValue( Object value )
	{
		return m_parameter.setValue(value);
	}

	/**
	 * Performs a generic validation of the given string value.
	 * @param value a parameter value to validate.
	 * @return true if the value is valid, false otherwise.
	 */
	@Override
	public boolean validate( String value )
	{
		return m_parameter.validate(value);
	}

	/**
	 * Get the parameter description.
	 * @return the parameter's description.
	 */
	@Override
	public String getDesc()
	{
		return m_parameter.m_sDesc;
	}

	/**
	 * Get the parameter help.
	 * @return the parameter's help.
	 */
	@Override
	public String getHelp()
	{
		return m_parameter.m_sHelp;
	}

	/**
	 * Get the parameter name.
	 * @return the parameter's name.
	 */
	@Override
	public String getName() {
		return m_parameter.getName();
	}

	@Override
	public boolean isEncrypted()
	{
		return m_parameter.isEncrypted();
	}
	@Override
	public boolean isEqual( Object value ) {
		return false;
	}

	/**
	 * Check if the parameter value is required.
	 * @return true if the parameter is mandatory, false otherwise.
	 */
	@Override
	public boolean isMandatory()
	{
		return m_parameter.isMandatory();
	}

	@Override
	public String toString() {
		return m_parameter.getLabel();
	}

	@Override
	public Object clone() {
		Object obj = super.clone();
		((TemplatedParameter)obj).m_parameter = (Parameter)m_parameter.clone();
		return  obj;
	}

	// Create clones of the options parameter(s) based on the given option value
	public List<Parameter> cloneParms(String sOptionValue) {
		// Result is a read-only copy of this parameter set to sOptionValue, followed by clones of
		// that option's parameters; for example an option with two parameters gives three entries.
		// A null value gives an empty list; an unknown name gives only the copy. Every option with
		// that name contributes, since the loop does not stop at the first.
		List<Parameter> al = new ArrayList<Parameter>();
		if ( sOptionValue != null ) {
		   TemplatedParameter me = (TemplatedParameter)clone();
		   me.setReadOnly(true);
		   me.setValue(sOptionValue);
		   al.add(me);

		   for ( int i = 0; i < m_lOptions.size(); i++ ) {
			Option opt = (Option)(m_lOptions.get(i));
			if ( opt.getName().equals(sOptionValue) ) {
				List<Parameter> optParms = ((Option)opt).getParameters();
				for ( int j = 0; j < optParms.size(); j++ ) {
					Parameter p = (Parameter)(optParms.get(j));
					Parameter newP = (Parameter)p.clone();
					al.add(
						newP);
				}
			}
		   }
		} 
		return al;
	}

	public Option getOption(String sOptionValue) {
		if ( sOptionValue != null ) {
		   for ( int i = 0; i < m_lOptions.size(); i++ ) {
			Option opt = (Option)m_lOptions.get(i);
			if ( opt.getName().equals(sOptionValue) ) {
				return opt;
			}
		   }
		} 
		return null;
	}
	
	public boolean hasRoom(String sInstanceType) {
		if ( sInstanceType != null ) {
			// Disabled and hidden options are counted here as well.
			List al = getAvailableOptions(false);
			for ( int i = 0; i < al.size(); i++ ) {
				Option option = (Option)al.get(i);
				if ( option.getName().equals(sInstanceType) ) {
					return true;
				}
			}
		} 
		return false;
	}
	
	/**
	 * Get the set of options that can be used to make a new instance.
	 * When excludeDisabled is set, disabled and hidden options are filtered out.
	 *
	 */
	public List<Option> getAvailableOptions(boolean excludeDisabled )
	{
		List<Option> al = new ArrayList<Option>();
		int totalCount = 0;
		// The parent folder is dereferenced below, so this needs a parent.
		Folder parentFolder = getParent();
		Map<Option, Integer> currentCountByOption = new HashMap<Option, Integer>();
		Integer currentCount;

		for(Option option : m_lOptions)
		{
			if (null != option)
			{
				// Options filtered out here neither count toward the total nor appear in the
				// result.
				if ( (!excludeDisabled) || (excludeDisabled && !option.getDisabled() && option.getVisibility()))
				{
					currentCount = parentFolder.numInstanceFolders(option.getName());
					currentCountByOption.put(option, currentCount);
					totalCount += currentCount.intValue();
				}
			}
		}
		Integer parmMxO = m_parameter.getMaxOccurs();
		// -1 means no limit. Example: a limit of 3 with two instances of one option and one of
		// another returns an empty list, even if each option allows more.
		if(parmMxO.intValue()!=-1 && totalCount>=parmMxO.intValue())
		{
			return al;
		}

		Set<Option> s = currentCountByOption.keySet();
		Option opt;
		Integer optionMax;
		Integer currCount;
		// Result order follows the HashMap key set, not the order of m_lOptions.
		for(Iterator<Option> it = s.iterator(); it.hasNext();)
		{
			opt = it.next();
			optionMax = opt.getMaxOccurs();
			if(optionMax.intValue() == -1)
			{
				al.add(opt);
				continue;
			}
			
			currCount = currentCountByOption.get(opt);
			// An option stays available only while its instance count is below its own limit.
			if(optionMax.intValue() > currCount.intValue())
			{
				al.add(opt);
			}		
		}

		return al;		
	}

	/**
	 * Get the list of options.
	 * @return the list of options.
	 */
	public List<Option> getOptions()
	{
		// Returns the internal list itself, so changes by the caller affect this parameter.
		return m_lOptions;
	}
	
	public final List<CnfgActionTest> getTestActions(String refID)
	{
		List<CnfgActionTest> tests = new ArrayList<CnfgActionTest>();
		
		for (Option element : m_lOptions) {
			tests.addAll(element.getTestActions(refID));
		}
		
		return tests;
		
	}
	public final List<CnfgActionCustomSave> getCustomSaveActions(String refID)
	{
		List<CnfgActionCustomSave> saveActions = new ArrayList<CnfgActionCustomSave>();
		
		for (Iterator<Option> iter = m_lOptions.iterator(); iter.hasNext();) {
			Option element = (Option) iter.next();
			saveActions.addAll(element.getCustomSaveActions(refID));
		}

		return saveActions;
		
	}
    
    // Return the service type
    public String getServiceType(){
    	return m_sServiceType != null ? m_sServiceType : "";
    }

    // Return true when this option represents a launchable service
    // and false otherwise.
	public boolean isServiceFolder(Option option){
		boolean bIsService=false;		// Assume it is not a service until proven otherwise
		// A service needs a non-empty service attribute, an option belonging to this parameter,
		// and start, stop and isRunning actions, matched ignoring case.
		if ((m_sServiceName != null) && (m_sServiceName.length()>0)){
			 // Only Options for templated folders may represent services.
			if (getOptions().contains(option)){
				boolean bFoundStart=false;
				boolean bFoundStop=false;
				boolean bFoundIsRunning=false;
				 // Retrieve the option actions
				ArrayList<CnfgActionOld> actions=option.getActions();
				 // Make sure that the 'START','STOP', and 'ISRUNNING' actions are defined.
				Iterator<CnfgActionOld> iterator=actions.iterator();
				while(iterator.hasNext()){
					CnfgActionOld action=(CnfgActionOld)iterator.next();
					if (action.getName().equalsIgnoreCase("start")){
						bFoundStart=true;
					}else if (action.getName().equalsIgnoreCase("stop")){
						bFoundStop=true;
					}else if (action.getName().equalsIgnoreCase("isRunning")){
						bFoundIsRunning=true;
					}
				}
				bIsService = (bFoundStart && bFoundStop && bFoundIsRunning);
			}
		}
		if (!bIsService){
	        if ( CnfgLog.isDebugEnabled() ) {
	            CnfgLog.debug("TemplatedParameter::isServiceFolder(): folder '" + this.getName() + "', option '" + option.getName() + 
			        			"' is not considered a service. Either it doesn't have the service attribute or all required actions.");
	        }
		}
		return bIsService;
	}
    
    public String getServiceName() {
    	return m_sServiceName;
    }
    
    public boolean getUnregisterOnDelete() {
    	return m_bUnregisterOnDelete;
    }

	private List<Option> m_lOptions = new ArrayList<Option>();
}
