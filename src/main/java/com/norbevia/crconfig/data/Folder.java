/*
 * Models one node of a configuration tree: it is built recursively from XML "section" elements,
 * keeps the inherited child folder, parameter and templated parameter lists, and writes itself
 * back to XML with dom4j. load() builds the tree top-down, passing the parent's opaque flag down
 * and registering service folders and global folders as it goes. Searches such as findParm,
 * findFolder and findWizardParm walk the same child lists depth-first. Instance folders are
 * created at run time from a templated parameter option by addInstanceFolder, and checked against
 * minOccurs limits by checkMinOccurs before saving. serialize() chooses one of three XML shapes:
 * transparent, opaque or instance.
 */
package com.norbevia.crconfig.data;

import com.norbevia.crconfig.CnfgResource;
import com.norbevia.crconfig.CnfgUtils;
import com.norbevia.crconfig.data.service.BootstrapServiceFolder;
import com.norbevia.crconfig.data.service.ServiceFolder;
import com.norbevia.crconfig.data.service.ServiceManager;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.dom4j.Attribute;
import org.dom4j.Comment;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.Node;

/**
 * A node whose children and parameters are held in the inherited lists m_lFolders, m_lParms and
 * m_lTParms; every search, check and write in this class walks those lists in list order.
 */
public class Folder extends Container
{
	/**
	 * Computed lazily by getIcon and then cached, so it is not recomputed if the folder later
	 * changes.
	 */
	protected String m_icon = null;
	/**
	 * Set during load, either inherited from the parent folder or forced true by opaque="true"; it
	 * selects the XML shape that serialize writes.
	 */
	private boolean m_bOpaque;
	/**
	 * Set only by the parent's load for a section with mode="global"; such a folder goes to
	 * DataManager instead of the parent's child list.
	 */
	private boolean m_bGlobal = false;
	
	public Folder ()
	{
		
	}
	
	public Folder(String sLabel)
	{
		this.m_sLabel = sLabel;
	}

	public String getIcon()
	{
		// The first call fixes the icon: "resource" for an instance folder, otherwise "component"
		// if opaque and "group" if not.
		if(null == m_icon)
		{
			if(isInstanceFolder())
				m_icon = "resource";
			else
			{
				if(getOpaque())
					m_icon = "component";
				else
					m_icon = "group";
			}
		}
		return m_icon;
	}

	public boolean load(Folder parentFolder, Element elem)
	{
		// The base load runs first and its failure aborts before any child section is read.
		boolean bSuccess = super.load(parentFolder, elem);
		if(!bSuccess)
			return false;
		
		this.m_sName = elem.attributeValue("name", "");

	    // The inherited flag is copied before the attribute is read, so opaque="false" cannot
	    // clear an opaque flag inherited from the parent; only "true" changes the value.
	    if(null != m_parentFolder)
	    	m_bOpaque = m_parentFolder.getOpaque();
	    String sOpaque = elem.attributeValue("opaque", "false");
	    if(sOpaque.equalsIgnoreCase("true"))
	    	m_bOpaque = true;
	    
	    loadCommon(this, elem);

    	// Find all the child folders 
	    @SuppressWarnings("unchecked")
		List<?> lFolderElems = elem.elements("section");
	    for(int j = 0; j < lFolderElems.size(); j++)
	    {
	    	Folder folder = null;

	    	Element child_f_elem = (Element)lFolderElems.get(j);
	    	
	    	String sMode = child_f_elem.attributeValue("mode", "");
	    	
	    	String sServiceName = child_f_elem.attributeValue("service", "");
	    	// A non-empty service attribute makes the child a service folder; serviceType "CBS"
	    	// selects the bootstrap variant, which is given an empty option name.
	    	if(sServiceName.length() > 0)
	    	{
    			String unregOnDelete = child_f_elem.attributeValue("unregisterOnDelete", "");   	
	    		String sServiceType = child_f_elem.attributeValue("serviceType", "");
	    		if (sServiceType != null && sServiceType.equalsIgnoreCase("CBS")) 
	    			folder = new BootstrapServiceFolder(sServiceName, Boolean.parseBoolean(unregOnDelete), "");
	    	    else
	    			folder = new ServiceFolder(sServiceName, Boolean.parseBoolean(unregOnDelete));
	    	}
	    	else
	    		folder = new Folder();
	    	
	    	// A child whose load returns false (no folders, parameters or templated parameters) is
	    	// dropped and never registered anywhere.
	    	boolean bLoadStatus = folder.load(this, child_f_elem);
	    	if(bLoadStatus)
	    	{
	    	 	if(sMode.equalsIgnoreCase("global"))
	    	 	{
	    	 		folder.m_bGlobal = true;
	    	 		DataManager.getInstance().addGlobalConfigFolders(folder);
	    	 	}
	    	 	else
	    	 		m_lFolders.add(folder);
	    	 	// Service folders are added as ServiceManager listeners only when enabled, and
	    	 	// this also happens for global ones.
	    	 	if (folder instanceof ServiceFolder && !folder.getDisabled())
	    	 	    ServiceManager.addListener((ServiceFolder) folder);
	    	}
	    }

	    // If the folder has no user visible content then it should not be displayed in the tree
	    if(0 == (countFolders(true) + countParameters(true) + countTemplatedParameters(true)))
	    	setVisibility(false);
	    
	    // Success means the folder holds at least one child folder, parameter or templated
	    // parameter; the visibility test above counts only user-visible items, so a folder can be
	    // hidden and still load.
	    return (m_lFolders.size() != 0 || m_lParms.size() != 0 || m_lTParms.size() != 0);
	}

	public void setParameters(List<Parameter> list)
	{
		// The given list becomes the folder's own list without a copy, and each parameter's parent
		// is repointed to this folder.
		m_lParms = list;
		for(int j = 0; j < m_lParms.size(); j++)
		{
			Parameter parm = (Parameter)m_lParms.get(j);
			parm.setParent(this);
		}
	}

	public void addParameter(Parameter toAdd)
	{
		// A parameter with the same name, ignoring case, and an equal data type is replaced in
		// place, keeping its position; otherwise the new one is appended.
		for (int i = 0; i < m_lParms.size(); i++)
		{
			Parameter current = (Parameter) m_lParms.get(i);
			if (current.getName().equalsIgnoreCase(toAdd.getName()) &&
				current.getDataType().equals(toAdd.getDataType()))
			{
				m_lParms.remove(i);
				m_lParms.add(i, toAdd);
				return;
			}
		}
		m_lParms.add(toAdd);
	}
	
	public void setTParameters(ArrayList<TemplatedParameter> list)
	{
		// The list is kept without a copy, and each templated parameter is re-parented to this
		// folder.
		m_lTParms = list;
		for(int j = 0; j < m_lTParms.size(); j++)
		{
			TemplatedParameter tp = (TemplatedParameter)m_lTParms.get(j);
			tp.setParent(this);
		}
	}

	// Find a Parameter in the current folder and its child Folders
	public Parameter findWizardParm(String sSearchPath)
	{
		String currentPath = null;
		String subPath = null;
		String sName = null; 
		// Paths are slash-separated folder names, and "//" means "search any depth below". For
		// example, "A/B//x" in folder A checks the name A, then passes "B//x" to the children; in
		// B the "//" follows the first slash, so subPath becomes "//x". A path starting with "//"
		// skips the name check and is passed unchanged to every descendant, so x is found at any
		// depth.
		int firstSlash = sSearchPath.indexOf("/");
		if(firstSlash != -1)
		{
			if(!sSearchPath.startsWith("//"))
			{
				currentPath = sSearchPath.substring(0, firstSlash);
				if(!currentPath.equals(getName()))
					return null;
			}
			int doubleSlash = sSearchPath.indexOf("//", firstSlash);
			if(doubleSlash != -1)
			{
				sName = sSearchPath.substring(doubleSlash+2);
				if(doubleSlash == 0)
					subPath = sSearchPath;
				else if(firstSlash == doubleSlash)
					subPath = sSearchPath.substring(firstSlash);
				else
					subPath = sSearchPath.substring(firstSlash+1);
			}
			else
				subPath = sSearchPath.substring(firstSlash+1);
		}
		else
		{
			// A bare name is looked up in this folder first and then passed unchanged to the
			// children.
			sName = sSearchPath;
			subPath = sSearchPath;
		}

		for(int j = 0; j < m_lParms.size(); j++)
		{
			Parameter parm = (Parameter)m_lParms.get(j);
			if(parm.getName().equals(sName))
				return parm;
		}	
		
		// Templated parameters are checked only in this folder; the recursion below covers them in
		// children.
		TemplatedParameter tp = findTParm(sName);
		if(tp != null)
			return tp;
		
		for(int k = 0; k < m_lFolders.size(); k++)
		{
			Folder f = (Folder)m_lFolders.get(k);
			Parameter parm = f.findWizardParm(subPath);
			if(parm != null)
				return parm;
		}
		
		return null;
	}
	
	// Find a Parameter in the current folder and its child Folders
	public Parameter findParm(String sName)
	{
		// The search is depth-first: this folder's own parameters come first, then each child
		// subtree in list order, so the first match in that order wins.
		for(int j = 0; j < m_lParms.size(); j++)
		{
			Parameter parm = (Parameter)m_lParms.get(j);
			if(parm.getName().equals(sName))
				return parm;
		}	
		
		for(int k = 0; k < m_lFolders.size(); k++)
		{
			Folder f = (Folder)m_lFolders.get(k);
			Parameter parm = f.findParm(sName);
			if(parm != null && parm.getName().equals(sName))
				return parm;
		}
		
		return null;
	}
	
	/**
	 * The method will get a parameter object with sName as the name value
	 * and the value of the parent folder represented by context.
	 */
	public Parameter findParm(String sName, String context)
	{
		for(int j = 0; j < m_lParms.size(); j++)
		{
			Parameter parm = (Parameter)m_lParms.get(j);
			// A parameter matches only when the folder that holds it is named context, so a
			// parameter of the same name in a folder with another name is skipped.
			if(parm.getName().equals(sName) && getName().equals(context))
				return parm;
		}
		
		for(int k = 0; k < m_lFolders.size(); k++)
		{
			Folder f = (Folder)m_lFolders.get(k);
			Parameter parm = f.findParm(sName, context);
			if(parm != null && parm.getName().equals(sName))
				return parm;
		}
		
		return null;
	}
	
	public Parameter findParm(Parameter p)
	{
		// The match is made by name alone through the one-argument findParm; a null argument gives
		// null.
		if (null != p){
			return findParm(p.getName());
		}
		return null;
	}
	
	// Find a Templated Parameter in the current folder
	public TemplatedParameter findTParm(String sName)
	{
		// Only this folder's templated parameters are searched, not those of child folders.
		for(int n = 0; n < m_lTParms.size(); n++)
		{
			TemplatedParameter tp = (TemplatedParameter)m_lTParms.get(n);
			if(tp.getName().equals(sName))
				return tp;				
		}
		
		return null;
	}

	// Find a child folder called sName. Optionally also search any sub-folders
	public Folder findFolder(String sName, boolean bRecurse)
	{
		// Direct children are all checked before any subtree, so a matching direct child wins over
		// a deeper folder of the same name.
		for(int i = 0; i < m_lFolders.size(); i++)
		{
			Folder f = (Folder)m_lFolders.get(i);
			if(f.getName().equals(sName))
				return f;
		}
		
		if(bRecurse)
		{
			for(int i = 0; i < m_lFolders.size(); i++)
			{
				Folder f = (Folder)m_lFolders.get(i);
				Folder foundFolder = f.findFolder(sName, bRecurse);
				if(foundFolder != null)
					return foundFolder;
			}
		}
		return null;
	}
	
	public List<ServiceFolder> getServiceFolders(boolean bRecurse) 
	{
		List<ServiceFolder> list = new ArrayList<ServiceFolder>();
		// Direct service children come first in the result, then each child's descendants in child
		// order.
		for(Folder f: m_lFolders)
		{
			if(f instanceof ServiceFolder)
				list.add((ServiceFolder)f);
		}
		
		if(bRecurse)
		{
		    for(Folder f: m_lFolders)
	        {
			    List<ServiceFolder> children = f.getServiceFolders(bRecurse);
	            list.addAll(children);
	        }
		}
		
		return list;
	}
	
	// Find a child folder called sName that has opaque="true".  Optionally also search any sub-folders
	public Folder findComplexFolder(String sName, boolean bRecurse)
	{
		// Like findFolder, but only folders whose opaque flag is set can match, whether the flag
		// was inherited or set by the attribute.
		for(int i = 0; i < m_lFolders.size(); i++)
		{
			Folder f = (Folder)m_lFolders.get(i);
			if(f.getName().equals(sName) && f.getOpaque())
				return f;
		}
		
		if(bRecurse)
		{
			for(int i = 0; i < m_lFolders.size(); i++)
			{
				Folder f = (Folder)m_lFolders.get(i);
				Folder foundFolder = f.findComplexFolder(sName, bRecurse);
				if(foundFolder != null)
					return foundFolder;
			}
		}
		return null;
	}
	
	// True if this folder was loaded with opaque="true" or inherited it from its parent folder
	public boolean getOpaque()
	{
		return m_bOpaque;
	}
	
	/**
	 * When errors is null, the first violation throws DataManagerException; otherwise every
	 * violation is added as a message and the check goes on through the whole subtree.
	 */
	public void checkMinOccurs(List<String> errors) throws DataManagerException
	{
		if (hasTemplates()) 
		{
			for (int i=0; i<m_lTParms.size(); i++) 
			{
				TemplatedParameter tp = (TemplatedParameter)m_lTParms.get(i);
				
				
				// don't bother for a disabled parameter or folder
				if(!tp.getDisabled() && tp.getVisibility())
				{
					Hashtable currentCountByOption = new Hashtable();
					int totalCount = 0;
					for (int j=0; j<tp.getOptions().size(); j++) 
					{
						Option option = (Option)tp.getOptions().get(j);
	
						// skip options that are both disabled and not displayed
						if (!option.getDisabled() || option.getVisibility()) 
						{
							// Each counted option maps to the number of visible, enabled direct
							// child instance folders of that option type. For example, option A
							// with one instance and B with none gives totalCount 1, and a
							// parameter minOccurs of 2 then fails.
							Integer currentCount = numInstanceFolders(option.getName());
							currentCountByOption.put(option, currentCount);
							totalCount += currentCount.intValue();
						}
					}
	
					// reject if below total minOccurs
					Integer parmMnO = tp.getParameter().getMinOccurs();
					// A minOccurs of -1 means no lower limit, both here and for each option below.
					if (parmMnO.intValue() != -1 && totalCount<parmMnO.intValue())
					{
						Object[] args = {parmMnO, tp.getLabel(), this.getLabel()};
						String sMessage = CnfgResource.getMessage("Message.errorOnSave.minOccursParameter.resolution", args);
						if(null == errors)
							throw new DataManagerException(sMessage);
						else
							errors.add(sMessage);
					}
	
					// reject if below minOccurs for any individual option
					Set keys = currentCountByOption.keySet();
					// Hashtable key order is not defined, so the order of per-option messages can
					// vary from run to run.
					Iterator it = keys.iterator();
					while (it.hasNext()) 
					{
						Option opt = (Option)it.next();
						Integer optionMin = opt.getMinOccurs();
						if (optionMin.intValue() == -1) 
							continue;
	
						Integer currCount = (Integer)currentCountByOption.get(opt);
						if (optionMin.intValue()>currCount.intValue()) 
						{
							Object[] args = {optionMin, tp.getLabel(), opt.getLabel(), this.getLabel()};
							String sMessage = CnfgResource.getMessage("Message.errorOnSave.minOccursInstance.resolution", args);
							if(null == errors)
								throw new DataManagerException(sMessage);
							else
								errors.add(sMessage);
						}
					}
				}
			}
		}
		// Check the minOccurs of every child Folder
		for(int i = 0; i < m_lFolders.size(); i++)
		{
			Folder f = (Folder)m_lFolders.get(i);
			// Disabled or hidden child folders and their whole subtrees are skipped.
			if(!f.getDisabled() && f.getVisibility())
				f.checkMinOccurs(errors);
		}
	}

	/**
	 *  Check to see if the Folder has a child Parameter whose data-type is Templated Parameter 
	 * @return the child if it is found, otherwise null
	 */
	public TemplatedParameter getTemplatedParameter()
	{
		// Return the child Parameter if it is a Templated Parameter
		for(int j = 0; j < m_lParms.size(); j++)
		{
			// The exact class is compared, so a subclass of TemplatedParameter is not found here,
			// and only the first match is returned.
			if(m_lParms.get(j).getClass() == TemplatedParameter.class)
				return (TemplatedParameter)m_lParms.get(j);
		}
		return null;
	}
	
	public boolean isInstanceFolder()
	{
		// A folder counts as an instance folder exactly when it holds a parameter of class
		// TemplatedParameter.
		if(getTemplatedParameter() == null)
			return false;
		return true;
	}
	
	/**
	 * Test whether this Instance Folder holds Templated Parameters. 
	 * 
	 */
	public boolean hasTemplates()
	{
		return !m_lTParms.isEmpty();
	}
	
	public List<TemplatedParameter> getAvailableTemplates()
	{
		List<TemplatedParameter> al = new ArrayList<TemplatedParameter>();
		for (int i = 0; i < m_lTParms.size(); i++)
		{
			TemplatedParameter tp = m_lTParms.get(i);
			// A template is offered only if it is enabled, visible and has at least one available
			// option.
			if(null != tp
					&& !tp.getDisabled()
					&& tp.getVisibility())
			{
				List<Option> options = tp.getAvailableOptions(true);
				if(!options.isEmpty())
					al.add(tp);
			}
		}
		return al;
	}

	public Integer numInstanceFolders(String type)
	{
		int count = 0;
		for(int k = 0; k < m_lFolders.size(); k++)
		{
			Folder f = (Folder)m_lFolders.get(k);
			// Only direct, visible and enabled children are counted, and only when their templated
			// parameter's value text equals type.
			if(null != f
					&& !f.getDisabled()
					&& f.getVisibility())
			{
				TemplatedParameter tp = f.getTemplatedParameter();
				if(tp != null
						&& !tp.getDisabled()
						&& tp.getVisibility()
						&& tp.getValue().toString().equals(type))
				{
					count++;
				}
			}
		}
		return new Integer(count);
		
	}
		
	public boolean remove(Folder childFolder)
	{
		for(int k = 0; k < m_lFolders.size(); k++)
		{
			Folder f = (Folder)m_lFolders.get(k);
			// A match by name is enough to report true, but the list removal itself uses the given
			// object.
			if(f.getName().equals(childFolder.getName()))
			{
				m_lFolders.remove(childFolder);
				return true;
			}
		}
		return false;
	}
	
	public void addFolder(Folder childFolder)
	{
		for(int k = 0; k < m_lFolders.size(); k++)
		{
			Folder f = (Folder)m_lFolders.get(k);
			// A child whose name is already present is silently ignored, which keeps child names
			// unique in this list.
			if(f.getName().equals(childFolder.getName()))
			{
				return;
			}
		}
		m_lFolders.add(childFolder);
	}
	
	
	/**
	 * Sets this folder and all descendant subitems to default.
	 */
	public void setToDefault()
	{
		// Set all children parameters to default value
		for(Parameter p : m_lParms)
		{
			// Parameters are reset before child folders, and each folder fires its own
			// value-changed event after its subtree is reset.
			p.setToDefault();
		}

		// Set all children folders to default value
		for(Folder f : m_lFolders)
		{
			f.setToDefault();
		}
		
		CnfgValueChangedEvent vce = new CnfgValueChangedEvent(this); 
		DataManager.getInstance().fireValueChanged(vce);
	}
		
	/**
	 * Returns true if there is at least 1 value in this folders contents or child folders contents
	 * that can be reset to default.
	 * @return true if there is at least 1 value that can be reset to default.
	 */
	public boolean hasResetableToDefault()
	{
		boolean hasResetableToDefault = false;
		// Check all children parameters
		for(Parameter p : m_lParms)
		{
			// The non-short-circuit |= still visits every parameter and child folder after a match
			// is found.
			hasResetableToDefault |= p.hasDefault() && !p.isDefault();  
		}

		// Check all children folders
		for(Folder f : m_lFolders)
		{
			hasResetableToDefault |= f.hasResetableToDefault();
		}
		
		return hasResetableToDefault;
	}
	
	public Folder addInstanceFolder(TemplatedParameter tp, String sOptionValue, String sInstName, String sInstLabel)
	{
		Folder newFolder = null;
		Option option;
		// An unknown option value leaves newFolder null, and null is returned with nothing added.
		option = tp.getOption(sOptionValue);
		
		// Take the templates parameters and the option parameters and
		// create a new instance folder
		if(option != null)
		{
			if (tp.isServiceFolder(option)) 
			{
				if (tp.getServiceType().equalsIgnoreCase("CBS")) {
			        newFolder = new BootstrapServiceFolder(tp.getServiceName(), tp.getUnregisterOnDelete(), option.getName());
				}
		        else
		        	newFolder = new ServiceFolder(tp.getServiceName(), tp.getUnregisterOnDelete());

	            // Service instances are registered as service and rename listeners before they are
	            // named or filled.
	            ServiceManager.addListener((ServiceFolder)newFolder);
	            DataManager.getInstance().addCnfgNodeRenamedListener((ServiceFolder)newFolder);	
			}
			else
		        newFolder = new Folder();
	        
			newFolder.setName(sInstName);
			newFolder.setLabel(sInstLabel);
			newFolder.setDesc(option.getDesc());
			newFolder.setHelp(option.getHelp());
			
			newFolder.setParent(this);
			
			// The instance gets parameters cloned for the chosen option and templated parameters
			// cloned from the option, re-parented by the setters.
			List<Parameter> parms = tp.cloneParms(sOptionValue);
			newFolder.setParameters(parms);
			
			ArrayList<TemplatedParameter> tplist = option.cloneTParms();
			newFolder.setTParameters(tplist);
				
			
            if(tp.getParameter()!=null){
            	// The restart services list is copied, so later edits to the instance's list do
            	// not change the template's.
            	ArrayList<String> tmpList = tp.getParameter().getRestartServicesList();
            	if(tmpList!= null && tmpList.size() > 0){
            		ArrayList<String> lRestartServices = new ArrayList<String>();
            		lRestartServices.addAll(tmpList);
            		newFolder.setRestartServicesList(lRestartServices);
            	}
            }
            
            ArrayList<CnfgActionOld> lActions = new ArrayList<CnfgActionOld>();
            // Copy the option's actions, bound to the new instance, followed by the Templated Parameter's actions
            if(option.getActions().size() > 0)
            {
                ArrayList<CnfgActionOld> list = option.getActions();

                for (Iterator<CnfgActionOld> i = list.iterator(); i.hasNext();) 
                {
                	CnfgActionOld newAction;
                	CnfgActionOld action = i.next();
	    			try {
	    				// Option actions are cloned so that setting the instance-name context
	    				// leaves the option's own action unchanged; if cloning is not supported,
	    				// the original action is changed instead.
	    				newAction = (CnfgActionOld)action.clone();
	    			} catch (CloneNotSupportedException cnse ) {
	    				newAction = action;
	    			}
	    			newAction.setContext(sInstName);
	    			lActions.add(newAction);
                }
            }
            
            List<CnfgActionOld> instanceActions = tp.getActions();
    		if (instanceActions.size() > 0)
			{
    			// The templated parameter's actions are added as the same objects, with no clone
    			// and no new context.
    			lActions.addAll(instanceActions);
			}
            newFolder.setActions(lActions);
            
            newFolder.m_testActions = option.m_testActions;
            
            // If we're adding a ServiceFolder, check if there are any related
            // run actions and fill in the running models

            if (newFolder instanceof ServiceFolder)
            {
            	ServiceFolder sf = (ServiceFolder)newFolder;
            	sf.findRunningActions();
            }
            
    		// The instance is disabled if either the template or the option is disabled, and
    		// visible if either of them is visible.
    		newFolder.setDisabled(tp.getDisabled() || option.getDisabled());
    		newFolder.setVisibility(tp.getVisibility() || option.getVisibility());

    		// Add the new folder to the child Folder list
    		m_lFolders.add(newFolder);
		}	
		return newFolder;
	}
	
	/*
	 * Reset the context of all actions of the current folder.
	 * This method should be called after the name of the current folder has changed.
	 */
	public void resetActionContext() 
	{
		// Each action's context is set to the folder's current name, matching what
		// addInstanceFolder set when the instance was created.
		ArrayList<CnfgActionOld> list = getActions();
		
        if(list.size() > 0)
        {
            for (Iterator<CnfgActionOld> i = list.iterator(); i.hasNext();) 
            {
                CnfgActionOld action = i.next();
            
                String name = getName();
                action.setContext(name);
            }
        }
	}

	/**
	 * A transparent folder adds no element and writes its children straight into current_element.
	 * An opaque folder writes a parameter element with a value child, and an instance folder
	 * writes an instance element inside a shared instances element. Parameters come before child
	 * folders.
	 */
	@SuppressWarnings("unchecked")
    public void serialize(Element current_element, boolean bEncrypt, List errors, boolean bIncludeDoc, boolean excludeDisabledAndInvisibleItems) throws DataManagerException
	{

       // skip over disabled or invisible values if we can
        if( (getDisabled() || !getVisibility()) && excludeDisabledAndInvisibleItems )
            return;

		Element next_element = null;
		
		TemplatedParameter tp = this.getTemplatedParameter();
		if(tp == null)
		{
			// this is not a templated parameter folder

			if(getOpaque() == false)
			{
				// this is a normal open (transparent) folder
				next_element = current_element;
			}
			else
			{
				// this is an opaque folder
		  		Element parameter_elem = DocumentHelper.createElement(DataManager.getInstance().m_qnParam);
		  		// The opaque folder is written as a parameter element marked opaque="true", and
		  		// its contents go inside its value element.
		  		Attribute name_attrib = DocumentHelper.createAttribute(parameter_elem, "name", this.getName());
		  		parameter_elem.add(name_attrib);
		  		Attribute opaque_attrib = DocumentHelper.createAttribute(parameter_elem, "opaque", "true");
		  		parameter_elem.add(opaque_attrib);
		  		
		  		Element value_elem = DocumentHelper.createElement(DataManager.getInstance().m_qnValue);
				parameter_elem.add(value_elem);
		
				//add comment on the parameter
		  		if(true == bIncludeDoc && null != m_sDesc)
                {
		            StringBuffer sb = new StringBuffer();
		            // When escapeXMLComment reports that it changed the text, a localized note is
		            // added to the end of the comment.
		            if (CnfgUtils.escapeXMLComment(sb.append(m_sName).append(": ").append(m_sDesc))) {
		                sb.append(" ").append(CnfgResource.getMessage("Message.saveConfig.modifiedXMLComment"));
		            }
		  			Comment comment = DocumentHelper.createComment(sb.toString());
                    current_element.add(comment);
                }
		  		if(true == bIncludeDoc && null != m_sHelp)
                {
           		    StringBuffer sb = new StringBuffer();
		            if (CnfgUtils.escapeXMLComment(sb.append(m_sHelp))) {
		                sb.append(" ").append(CnfgResource.getMessage("Message.saveConfig.modifiedXMLComment"));
		            }
		  			Comment comment = DocumentHelper.createComment(sb.toString());
                    current_element.add(comment);
                }
		  		
		  		if(getDisabled())
		  		{
		            Attribute disabledAttr = DocumentHelper.createAttribute(parameter_elem, "disabled", "true");
		            parameter_elem.add(disabledAttr);
		        }
		  		
		  		current_element.add(parameter_elem);
		  		
		  		next_element = value_elem;
			}
		}
		else
		{
			// this is an instance folder
		    String sXpathStmt = "*[local-name()='instances' and namespace-uri()='" + 
    		   		DataManager.getInstance().m_nsCfg.getURI() +
    		   		"' and @" + "name" + "='" +
    		   		tp.getName() + "']";
		   // The XPath matches by local name and namespace URI, so every instance of the same
		   // templated parameter under one parent shares a single instances element.
		   Node foundNode =  current_element.selectSingleNode(sXpathStmt);
		   
		   Element instances_elem = null;
		   if(foundNode == null)
		   {
			   instances_elem = DocumentHelper.createElement(DataManager.getInstance().m_qnInstances);
			   Attribute att_instances_name =  DocumentHelper.createAttribute(instances_elem, "name", tp.getName());
			   instances_elem.add(att_instances_name);
			   
			   // The templated parameter's description, help and disabled flag are written only
			   // when the instances element is first created, not for later siblings.
			   if(true == bIncludeDoc && null != tp.getDesc())
			   {
		            StringBuffer sb = new StringBuffer();
		            if (CnfgUtils.escapeXMLComment(sb.append(tp.getName()).append(": ").append(tp.getDesc()))) {
		                sb.append(" ").append(CnfgResource.getMessage("Message.saveConfig.modifiedXMLComment"));
		            }
		  			Comment comment = DocumentHelper.createComment(sb.toString());
                    current_element.add(comment);
	            }
			  	if(true == bIncludeDoc && null != tp.getHelp()) 
			  	{
           		    StringBuffer sb = new StringBuffer();
		            if (CnfgUtils.escapeXMLComment(sb.append(tp.getHelp()))) {
		                sb.append(" ").append(CnfgResource.getMessage("Message.saveConfig.modifiedXMLComment"));
		            }
		  			Comment comment = DocumentHelper.createComment(sb.toString());
                    current_element.add(comment);
	            }
			     
			    if(tp.getDisabled())
			    {
			        Attribute disabledAttr = DocumentHelper.createAttribute(instances_elem, "disabled", "true");
			        instances_elem.add(disabledAttr);
			    }

				current_element.add(instances_elem);
		   }
		   else
		   {
			   	instances_elem = (Element)foundNode;
		   }

		   Element instance_elem = DocumentHelper.createElement(DataManager.getInstance().m_qnInstance);
		   Attribute att_label = DocumentHelper.createAttribute(instance_elem, "name", this.getName());
		   instance_elem.add(att_label);
		   // The class attribute records the option value of the instance, the same value that
		   // numInstanceFolders compares.
		   Attribute att_class = DocumentHelper.createAttribute(instance_elem, "class", tp.getValue().toString());
		   instance_elem.add(att_class);
   
		   //add comment on the instance
		   if(true == bIncludeDoc && null != m_sDesc)
		   {
	            StringBuffer sb = new StringBuffer();
	            if (CnfgUtils.escapeXMLComment(sb.append(m_sName).append(": ").append(m_sDesc))) {
	                sb.append(" ").append(CnfgResource.getMessage("Message.saveConfig.modifiedXMLComment"));
	            }
	  			Comment comment = DocumentHelper.createComment(sb.toString());
	            // Instance comments go inside the instances element, just before the instance
	            // element added below.
	            instances_elem.add(comment);
	       }
		   if(true == bIncludeDoc && null != m_sHelp)
		   {
       		    StringBuffer sb = new StringBuffer();
	            if (CnfgUtils.escapeXMLComment(sb.append(m_sHelp))) {
	                sb.append(" ").append(CnfgResource.getMessage("Message.saveConfig.modifiedXMLComment"));
	            }
	  			Comment comment = DocumentHelper.createComment(sb.toString());
	            instances_elem.add(comment);
	       }
		   
		   if(getDisabled())
           {
             Attribute disabledAttr = DocumentHelper.createAttribute(instance_elem, "disabled", "true");
             instance_elem.add(disabledAttr);
           }

		   instances_elem.add(instance_elem);
		   
		   next_element = instance_elem;
		}
		
		// Write out the parameters 
		for(int j = 0; j < m_lParms.size(); j++)
		{
			Parameter parameter =  (Parameter)m_lParms.get(j);
			parameter.serialize(next_element, bEncrypt, errors, bIncludeDoc, excludeDisabledAndInvisibleItems);
		}

		for(int k = 0; k < m_lFolders.size(); k++)
		{
			Folder childFolder = (Folder)m_lFolders.get(k);
			childFolder.serialize(next_element, bEncrypt, errors, bIncludeDoc, excludeDisabledAndInvisibleItems);
		}		
	}
	
	public boolean isGlobal() 
	{
		// True only for folders loaded from a section with mode="global".
		return m_bGlobal;
	}
}
