package com.norbevia.crconfig.data;

import com.norbevia.crconfig.CnfgUIDocResource;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.dom4j.Element;

/**
 * Base for tree nodes loaded from an XML element. It holds child folders, plain and templated
 * parameters, and the TEST and SAVE actions declared on this node.
 */
public abstract class Container extends AbstractData
{
	protected List<Folder> m_lFolders = new ArrayList<Folder>();
	protected List<Parameter> m_lParms = new ArrayList<Parameter>();
	protected ArrayList<TemplatedParameter> m_lTParms = new ArrayList<TemplatedParameter>();
	protected List<CnfgActionTest> m_testActions = new ArrayList<CnfgActionTest>();
	protected List<CnfgActionCustomSave> m_customSaveActions = new ArrayList<CnfgActionCustomSave>();
	
	/**
	 * Retrieves a list of all immediate CnfgActionTest TEST actions within this Container.
	 * 
	 * @return the list of CnfgActionTest TEST actions in scope
	 */
	public final List<CnfgActionTest> getTestActions()
	{
		List<CnfgActionTest> tests = new ArrayList<CnfgActionTest>();
		// A disabled container returns an empty list, so its whole subtree adds no TEST actions.
		// Results list this node's own actions first, then the folders', then the parameters'.
		if (getDisabled()) return tests; // don't return anything if the container is disabled
		tests.addAll(m_testActions);
		for (Folder f: m_lFolders)
		{
			tests.addAll(f.getTestActions()); // need to recursivly traverse the whole tree here
		}
		for (Parameter p: m_lParms)
		{
			tests.addAll(p.getTestActions()); // need to recursivly traverse the whole tree here
		}
		return tests;
	}

  /**
   * Retrieves the CnfgActionTest TEST actions within the Container with the given ID.
   * 
   * @param refID	 IDREF value to look for in hierarchy
   * @return List of IDREF matching CnfgActionTest TEST actions in scope
   */
	public final List<CnfgActionTest> getTestActions( String refID ) {
		// Every match is kept, including duplicates. Order is own actions, then folders, then
		// templated parameters, then parameters.
		List<CnfgActionTest> tests = new ArrayList<CnfgActionTest>();
		for ( CnfgActionTest element : m_testActions ) {
			if ( element.getID().equals( refID ) ) {
				tests.add( element );
			}
		}
		for ( int i = 0 ; i < m_lFolders.size() ; ++i ) {
			Folder f = m_lFolders.get( i );
			tests.addAll( f.getTestActions( refID ) );
		}
		for ( int i = 0 ; i < m_lTParms.size() ; ++i ) {
			TemplatedParameter tp = m_lTParms.get( i );
			tests.addAll( tp.getTestActions( refID ) );
		}
		for ( int i = 0 ; i < m_lParms.size() ; ++i ) {
			Parameter p = m_lParms.get( i );
			tests.addAll( p.getParamTestActions( refID ) );
		}
		return tests;
	}

	/**
	 * Retrieves the CnfgActionCustomSave SAVE actions within the Container with the given ID.
	 * 
	 * @param refID	 IDREF value to look for in hierarchy
	 * @return List of IDREF matching CnfgActionCustomSave SAVE actions in scope
	 */
	public final List<CnfgActionCustomSave> getCustomSaveActions ( String refID ) {
		List<CnfgActionCustomSave> saveActions = new ArrayList<CnfgActionCustomSave>();
		Iterator<CnfgActionCustomSave> iter =  m_customSaveActions.iterator();
		while ( iter.hasNext() ) {
			CnfgActionCustomSave element = iter.next();
			if ( element.getID().equals( refID ) ) {
				saveActions.add( element );
			}
		}
		for ( int i = 0 ; i < m_lFolders.size() ; ++i ) {
		  Folder f = m_lFolders.get( i );
		  saveActions.addAll( f.getCustomSaveActions( refID ) );
		}
		for ( int i = 0 ; i < m_lTParms.size() ; ++i ) {
		  TemplatedParameter tp = m_lTParms.get( i );
		  saveActions.addAll( tp.getCustomSaveActions( refID ) );
		}
		for ( int i = 0 ; i < m_lParms.size() ; ++i ) {
		  Parameter p = m_lParms.get( i );
		  saveActions.addAll( p.getParamCustomSaveActions( refID ) );
		}
		return saveActions;
	}

	// Doc comment inherited
	@Override
	public boolean load(Folder parentFolder, Element elem)
	{
		// The parent must be set first, because the disabled flag below inherits the parent's
		// flag.
		m_parentFolder = parentFolder;
		// See if disabled by "install"
		String sDependencies = elem.attributeValue("dependency", "");
		boolean disabled = !DataManager.getInstance().isInstalled(sDependencies) ||
				(null != m_parentFolder && m_parentFolder.getDisabled());
		setDisabled(disabled);

		// Get the name from an enclosing parameter element
		Element parent = elem.getParent();
			// The name is taken only when the direct parent is a parameter element. Otherwise
			// m_sName keeps whatever value it already had.
			if (parent != null && "parameter".equals(parent.getName())) {	
			m_sName = elem.getParent().attributeValue("name", "");
		}

	    // Get action elements
		List actionElems = elem.elements("action");
		for (int i = 0; i < actionElems.size(); i++) {
			Element actionElem = (Element)actionElems.get(i);

			// Create the appropriate action object
			CnfgActionOld action = null;
			// An action without a type attribute is treated as an external process.
			String sType = actionElem.attributeValue("type", "externalprocess");

			// See if dependent on an installed component
			String sDepends = actionElem.attributeValue("dependency", "");
			// An action whose dependency is not installed is dropped entirely, including TEST and
			// SAVE actions. An unknown type is also dropped without any message.
			if (DataManager.getInstance().isInstalled(sDepends))
			{
				// External Process
				if (sType.compareToIgnoreCase("externalprocess") == 0) {
					action = new CnfgActionExternalProcess();
					action.load(actionElem);
				}
				// External Call to TEST and SAVE
				else if (sType.compareToIgnoreCase("cnfg") == 0) {
					String sName = actionElem.attributeValue("name");
					if (null != sName && sName.equalsIgnoreCase("test")) {
						m_testActions.add(new CnfgActionTest(actionElem, DataManager.buildPath(this)));
					} else if (null != sName && sName.equalsIgnoreCase("save")) {
						m_customSaveActions.add(new CnfgActionCustomSave(actionElem));
					} else {
						action = DataManager.getInstance().getBuiltinAction(sName, actionElem);
					}
				}
			}

			if (action != null) {
				m_lActions.add(action);
			}
		}

		// Set the visibility
		// First, see of there is a defined viewList
		boolean bIsVisible = true;
		String sViewList = elem.attributeValue("viewList", "");
		// An explicit viewList decides visibility. Without one, a child inherits its parent's
		// visibility, and a root node is visible.
		if (sViewList.length() == 0)
		{
			// Second, set to parent value
			if (m_parentFolder != null)
			{
				bIsVisible = m_parentFolder.getVisibility();
			}
		}
		else
		{
			// Finally, see if in current View list
			bIsVisible = DataManager.getInstance().isInCurrentView(sViewList);
		}
		setVisibility(bIsVisible);
		
		m_sMsgBase = elem.attributeValue("msgBase", "");
		// An empty msgBase falls back to the parent's non-empty msgBase.
		if (m_sMsgBase.length() == 0 && m_parentFolder != null && m_parentFolder.m_sMsgBase != null && m_parentFolder.m_sMsgBase.length() != 0) {
			m_sMsgBase = m_parentFolder.m_sMsgBase;
		}
		// The bundle is selected before the label, description and help lookups below.
		CnfgUIDocResource.setResourceBundle(m_sMsgBase);
		
		// Get the label (member of expected user interface)
		m_sLabel = CnfgUIDocResource.getMessage(elem.attributeValue("label", ""), m_sMsgBase);

		// Get the description (member of expected user interface)
		m_sDesc = CnfgUIDocResource.getMessage(elem.attributeValue("description", ""), m_sMsgBase);

		// Get the help (a member of parameter for details tooltip)
		m_sHelp = CnfgUIDocResource.getMessage(elem.attributeValue("help", ""), m_sMsgBase);

		// Get the restarts on change (pointer to data manager string id for list of services to restart )
		String sRestartOnChange = elem.attributeValue("restartOnChange", "CBS");
		setRestartServicesList(DataManager.getInstance().getRestartServicesList(sRestartOnChange));
		// Loading always reports success.
		return true;
	}

	/**
	 * Loads each child element of elem. A "group" element becomes a Group. Any other element goes
	 * through createParameter, and a null result means the element is skipped.
	 */
	protected void loadCommon(Folder aFolder, Element elem) {

		// Load all parameter data objects
		List lParamElems = elem.elements();

		for (int i = 0; i < lParamElems.size(); i++)
		{
			Element child_p_elem = (Element) lParamElems.get(i);

			// Retrieve parameters from folder object sections and add to list
			if (child_p_elem.getQName().getName().equals("group")) // check whether element name is group or not
			{
				Group g = new Group();
				if (g.load(aFolder, child_p_elem))
				{
					m_lParms.add(g);
				}
			}
			else
			{
				Parameter p = DataManager.getInstance().createParameter(child_p_elem, "", "");
				if (p != null)
				{	
					// check whether parameter is local or not
					String sMode = child_p_elem.attributeValue("mode", "");
					// A local parameter is registered with the root folder before it loads, so it
					// stays registered even if its load fails.
					if (sMode.equalsIgnoreCase("local")) {
						// local flag is set
						p.setLocal (true);
						// add this parameter to data manager local parameter list as well
						DataManager.getInstance().addToRootFolder(p);
					}

					// Load data
					boolean bSuccess = p.load(aFolder, child_p_elem);
					// if success is true add p to m_lparms otherwise ignore.
					if (bSuccess)
					{
						// Check for a templated parameter option sub element.
						Element option_elem = child_p_elem.element("option");
						// A parameter with an option child is stored only in m_lTParms, wrapped in
						// a TemplatedParameter, and never in m_lParms.
						if (option_elem == null)
						{
							m_lParms.add(p);
						} else {
							p.setIsTemplate(true);
							TemplatedParameter tparam = new TemplatedParameter(p);
							if (tparam.load(aFolder, child_p_elem)) {
								m_lTParms.add(tparam);
							}
						}
					}
				}
			}
			
		} // for lParams
		
	}

	// Doc comment inherited
	public void setDesc(String s) {
		m_sDesc = s;
	}
	
	// Doc comment inherited
	public void setHelp(String s) {
		m_sHelp = s;
	}
	
	// Doc comment inherited
	@Override
	public void setLabel(String s) {
		m_sLabel = s;
	}
	
	// Doc comment inherited
	@Override
	public void setName(String s) {
		m_sName = s;
	}
	
	// Doc comment inherited
	public int countFolders(boolean excludeDisabledAndInvisible)
	{
		int result = 0;
		// When excluding, null entries are skipped. Otherwise the raw size counts every entry.
		if ( excludeDisabledAndInvisible ) {
			for ( int i = 0 ; i < m_lFolders.size() ; ++i ) {
				Folder f = m_lFolders.get( i );
				if ( null != f && f.getDisabled() == false && f.getVisibility() == true )
					result++;
			}
		}
		else {
			result = m_lFolders.size();
		}
		return result;
	}

	// Doc comment inherited
	public int countParameters(boolean excludeDisabledAndInvisible)
	{
		int result = 0;
		if ( excludeDisabledAndInvisible ) {
			for ( int i = 0 ; i < m_lParms.size() ; ++i ) {
				Parameter p = m_lParms.get( i );
				if ( null != p && p.getDisabled() == false && p.getVisibility() == true )
					result++;
			}
		}
		else {
			result = m_lParms.size();
		}
		return result;
	}

	// Doc comment inherited
	public int countTemplatedParameters(boolean excludeDisabledAndInvisible)
	{
		int result = 0;
		if ( excludeDisabledAndInvisible ) {
			for ( int i = 0 ; i < m_lTParms.size() ; ++i ) {
				TemplatedParameter tp = m_lTParms.get( i );
				if ( null != tp && tp.getDisabled() == false && tp.getVisibility() == true )
					result++;
			}
		}
		else {
			result = m_lTParms.size();
		}
		return result;
	}
	
	// Doc comment inherited
	public List<Folder> getFolders()
	{
		// This is the live list, not a copy, so changes by the caller change this container.
		return m_lFolders;
	}

	// Doc comment inherited
	public List<Parameter> getParameters()
	{
		return m_lParms;
	}

	// Doc comment inherited
	public ArrayList<TemplatedParameter> getTParameters()
	{
		return m_lTParms;
	}
}
