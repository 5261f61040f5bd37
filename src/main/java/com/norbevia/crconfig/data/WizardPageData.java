/*
 * Holds the model of one wizard page: overview labels, plain and templated parameter wrappers, and
 * action targets. A page is built in one of three ways: from a page element through loadChildren,
 * by copying a parent page, or from a template instance folder. loadChildren sends each child
 * element, by name, to a helper that creates parameters through DataManager and appends wrappers
 * to the lists. reloadData then resolves wrappers created from references, setConfigValues pushes
 * UI values back into config parameters, and addNewInstanceFolder binds the page to a newly
 * created instance folder. clone deep-copies only the two parameter lists.
 */
package com.norbevia.crconfig.data;

import com.norbevia.crconfig.CnfgLog;
import com.norbevia.crconfig.CnfgUIDocResource;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.dom4j.Element;

public class WizardPageData extends WizardData implements Cloneable
{
	// page info
	protected String m_sHelpFileName; // help file
	/**
	 * Together with m_sGroupName and the page name, this forms the key that checkWizardPage
	 * matches; both stay null when the page is built from a parent page.
	 */
	protected String m_sComplexPageName;
	protected String m_sGroupName;

	// UI overviews
	protected ArrayList m_lOverViews = new ArrayList();
	/**
	 * WizardActionTarget entries read from an "actions" element; when this list is non-empty and
	 * the page has no other content, the page becomes actions-only.
	 */
	protected ArrayList m_lActionTargets = new ArrayList(); // may include actions
	protected ArrayList m_lWizardParams = new ArrayList(); // of WizardParameterData
	protected ArrayList m_lWizardTemplatedParams = new ArrayList(); // of WizardTemplatedParameterData

	/**
	 * Page size used by hasMoreParams to decide whether another screen of parameters follows.
	 */
	protected int m_maxNumOfParam; // maximum number of param to display on this page
	protected boolean m_bIsLast;

	// name for the transit wizard. Only has value if this is a transit page
	protected String m_sTransitWizardName = "";

	// for template instance folders
	protected Folder m_instanceFolder = null; // instance folder
	/**
	 * Set from the value of a templated parameter in the template constructor, and passed to
	 * addInstanceFolder by addNewInstanceFolder.
	 */
	protected String m_sInstanceType = null; // instance type
	/**
	 * Label of the option that matches m_sInstanceType, left null when no option matches.
	 */
	protected String m_sInstanceLabel = null; // instance label (just the label)

	// actions
	private int m_iActionState = 0;
	/**
	 * Only loadChildren sets this, and only to true.
	 */
	private boolean m_bActionsOnly; // true if this page is for actions only
	
	/**
	 * A label and style pair; as a non-static inner class, each instance also holds a reference to
	 * the page that created it.
	 */
	public class WizardOverView extends WizardData implements Cloneable
	{
		public WizardOverView()
		{
			setLabel("");
			setStyle("");
		}

		public WizardOverView(String sLabel, String sStyle)
		{
			setLabel(sLabel);
			setStyle(sStyle);
		}

		/**
		 * The copy is shallow, so a clone keeps the same enclosing page reference as the original;
		 * the checked exception is logged and rethrown as InternalError so callers need not handle
		 * it.
		 */
		public Object clone()
		{
			try
			{
				return super.clone();
			} catch (CloneNotSupportedException e)
			{
				CnfgLog.error(e);
				throw new InternalError(e.toString());
			}
		}
	}

	/**
	 * With group and complex page names set to "", checkWizardPage matches this page only when it
	 * is given empty strings for both.
	 */
	public WizardPageData(String name, String label, boolean isLast, int maxParamPerPage)
	{
		this.setName(name);
		this.setLabel(label);
		m_bIsLast = isLast;
		m_sGroupName = "";
		m_sComplexPageName = "";
		m_maxNumOfParam = maxParamPerPage;
	}

	public WizardPageData(String complexPage, String group, String name, String label, boolean isLast, int maxParamPerPage)
	{
		this.setName(name);
		this.setLabel(label);
		m_sComplexPageName = complexPage;
		m_sGroupName = group;
		m_bIsLast = isLast;
		m_maxNumOfParam = maxParamPerPage;
	}
	
	// constructor
	public WizardPageData(WizardPageData parentPage)
	{
		// Copies the name, label, page size, help file and cloned overviews of the parent; the
		// parameter and action lists start empty.
		loadPageInfo(parentPage);
	}

	// constructor - for template
	public WizardPageData(WizardPageData parentPage, Folder f, boolean bRunAction)
	{
		// The parent's name is copied first and then replaced by the folder's name, so the order
		// of these two calls matters.
		loadPageInfo(parentPage);
		setName(f.getName());
		setInstFolder(f);

		// add description field
		addOverView(f.getDesc(), "description");

		// After the loop, opt holds the option of the last templated parameter that had a non-null
		// value, or null if there was none or the lookup failed.
		Option opt = null;

		// create wizard parameters based on caf parameters
		List<Parameter> lParams = f.getParameters();
		// Group and TemplatedParameter are tested before Parameter because both are also
		// Parameters; if the order changed, they would be added as plain parameters.
		for (int j = 0; j < lParams.size(); j++)
		{
			Object obj = lParams.get(j);

			// Templated entries produce no wrapper here; their current value only sets the
			// instance type and label, for example a value "typeA" sets m_sInstanceType to "typeA"
			// and the label from option "typeA".
			if (TemplatedParameter.class.isInstance(obj))
			{
				// ignore all templatedParm
				TemplatedParameter tParam = (TemplatedParameter) obj;
				if (tParam.getValue() != null)
				{
					String sVal = tParam.getValue().toString();
					setInstType(sVal);
					opt = tParam.getOption(sVal);
					if (opt != null)
						setInstLabel(opt.getLabel());
				}
			}
			else if (Group.class.isInstance(obj))
			{
				// ignore Group
			}
			else if (Parameter.class.isInstance(obj))
			{
				Parameter param = (Parameter) obj;
				// Old-style action parameters go through addActionParam, so they are placed ahead
				// of ordinary parameters.
				if (param.isActionParam()) // old action parameters
					addActionParam(param, null, false); 
				else
					addParam("", param, false);
			}
		}

		// load new action parameters
		if (bRunAction && opt != null)
		{
			// Action parameters come only from the option resolved above, and only when bRunAction
			// is set.
			ArrayList actionList = opt.getActions();
			for (int k = 0; k < actionList.size(); k++)
			{
				// push action parameter in as boolean 
				CnfgActionOld action = (CnfgActionOld) actionList.get(k);
				if (action != null)
				{
					// Each action becomes a boolean checkbox named "action_" plus the action name,
					// for example "action_restart", defaulting to true and linked to its action.
					Parameter p = new BooleanParameter("http://www.w3.org/2001/XMLSchema", "string"); // dummy datatype
					p.setFireValueChanged(false); // do not fireValueChanged
					p.m_sName = "action_" + action.getName();
					p.m_sLabel = action.getLabel();
					p.m_sHelp = action.getHelp();
					p.m_sDesc = action.getDesc();
					p.setValue(new Boolean(true));

					addActionParam(p, action, true);
				}
			}
		}

		// look at if there is embedded template
		ArrayList lTParams = f.getTParameters();
		// Embedded templates are loaded through loadTemplatedParam, so their config values are
		// copied in right away.
		for (int j = 0; j < lTParams.size(); j++)
		{
			TemplatedParameter tp = (TemplatedParameter) lTParams.get(j);
			loadTemplatedParam("", tp, false, bRunAction, null, false);
		}
	}

	private void loadPageInfo(WizardPageData parentPage)
	{
		// copy the wizard page info from the parent template
		setName(parentPage.getName());
		setLabel(parentPage.getLabel());
		setMaxNumOfParam(parentPage.getMaxNumOfParam());
		setHelpFile(parentPage.getHelpFile());

		// add all overviews from the parent page
		ArrayList lov = new ArrayList();
		// Each overview is cloned so that later label edits on this page, such as
		// setOverViewTitle, leave the parent's entries unchanged.
		for (int i = 0; i < parentPage.getOverViewList().size(); i++)
		{
			WizardOverView ov = (WizardOverView) parentPage.getOverViewList().get(i);
			WizardOverView newOv = (WizardOverView) ov.clone();
			lov.add(newOv);
		}
		// Replaces the list instead of appending to it, so any overviews this page already held
		// are dropped.
		m_lOverViews = lov;
	}

	public String getComplexPageName()
	{
		return m_sComplexPageName;
	}

	public String getGroupName()
	{
		return m_sGroupName;
	}

	/**
	 * Returns the live list; callers that add or remove entries change the page itself.
	 */
	public ArrayList getWizardParamList()
	{
		return m_lWizardParams;
	}

	public void setWizardParamList(ArrayList paramList)
	{
		m_lWizardParams = paramList;
	}

	public ArrayList getWizardTParamList()
	{
		return m_lWizardTemplatedParams;
	}

	public ArrayList getOverViewList()
	{
		return m_lOverViews;
	}

	public void setOverViewList(ArrayList ovList)
	{
		m_lOverViews = ovList;
	}

	public ArrayList getActionTargetList()
	{
		return m_lActionTargets;
	}

	public boolean getIsLast()
	{
		return m_bIsLast;
	}

	public String getInstType()
	{
		return m_sInstanceType;
	}

	public String getInstLabel()
	{
		return m_sInstanceLabel;
	}

	public void setInstType(String type)
	{
		m_sInstanceType = type;
	}

	public void setInstLabel(String label)
	{
		m_sInstanceLabel = label;
	}

	public Folder getInstFolder()
	{
		return m_instanceFolder;
	}

	public void setInstFolder(Folder f)
	{
		m_instanceFolder = f;
	}

	public int getMaxNumOfParam()
	{
		return m_maxNumOfParam;
	}

	public void setMaxNumOfParam(int maxParam)
	{
		m_maxNumOfParam = maxParam;
	}

	public int getActionState()
	{
		return m_iActionState;
	}

	public void setActionState(int state)
	{
		m_iActionState = state;
	}
	
	public boolean isActionsOnly()
	{
		return m_bActionsOnly;
	}

	public String getHelpFile()
	{
		return m_sHelpFileName;
	}

	public void setHelpFile(String filename)
	{
		m_sHelpFileName = filename;
	}

	public void setTransitWizardName(String sWizName)
	{
		m_sTransitWizardName = sWizName;
	}

	public boolean isTransitPage()
	{
		// A page counts as a transit page only once a non-empty transit wizard name has been set.
		return (m_sTransitWizardName != null && m_sTransitWizardName.length() > 0);
	}

	public String getTransitWizName()
	{
		return m_sTransitWizardName;
	}

	// return the parameters of the wizard parameters, without those tied to an action
	public ArrayList getConfigParamList()
	{
		// Keeps ordinary parameters and old-style action parameters (no linked action), drops
		// those linked to an action, and skips wrappers with no parameter.
		ArrayList paramList = new ArrayList();
		for (int i = 0; i < m_lWizardParams.size(); i++)
		{
			WizardParameterData wparam = (WizardParameterData) m_lWizardParams.get(i);
			if (!wparam.isActionParam() || wparam.getAction() == null) // do not include action params tied to an action
			{
				Parameter param = wparam.getParam();
				if (param != null)
					paramList.add(param);
			}
		}
		return paramList;
	}

	public String toString()
	{
		return m_sName;
	}

	public boolean hasWizParams()
	{
		// Overviews alone do not count as page content.
		return (m_lWizardParams.size() > 0 || m_lWizardTemplatedParams.size() > 0 || m_lActionTargets.size() > 0); 
	}
	public void addOverView(String label, String style)
	{
		WizardOverView ov = new WizardOverView(label, style);
		m_lOverViews.add(ov);
	}

	public void setOverViewTitle(String label)
	{
		// An empty label leaves the overviews untouched.
		if (label.length() == 0)
			return;

		// reuse an existing title overview
		ArrayList ovList = getOverViewList();
		// Only the first "title" entry is relabelled; if none exists, a new one is inserted at
		// index 0 so the title shows first.
		for (int i = 0; i < ovList.size(); i++)
		{
			WizardOverView ov = (WizardOverView) ovList.get(i);
			if (ov.getStyle().equals("title"))
			{
				ov.setLabel(label);
				return;
			}
		}

		// no title overview yet, add it in position 0
		WizardOverView ov = new WizardOverView(label, "title");
		m_lOverViews.add(0, ov);
	}

	public void clearOverView()
	{
		m_lOverViews.clear();
	}

	public void addActionTarget(Element actionElem, boolean isAction)
	{
		WizardActionTarget target = new WizardActionTarget(actionElem, isAction);
		m_lActionTargets.add(target);
	}

	public WizardParameterData addParam(String style, Parameter param, boolean isWizardParam, Element elem)
	{
		// Enum values from the element are applied after the wrapper is appended.
		WizardParameterData wParam = addParam(style, param, isWizardParam, false);
		wParam.updateEnums(elem);
		return wParam;
	}

	public WizardParameterData addParam(String style, Parameter param, boolean isWizardParam)
	{
		return addParam(style, param, isWizardParam, false);
	}

	public WizardParameterData addParam(String style, Parameter param, boolean isWizardParam, boolean runAction)
	{
		// Ordinary parameters are always appended at the end, after any action parameters.
		WizardParameterData wParam = new WizardParameterData(this, style, param, isWizardParam, runAction);
		m_lWizardParams.add(wParam);

		return wParam;
	}

	public WizardParameterData addActionParam(Parameter param, CnfgActionOld action, boolean isWizardParam, Element elem)
	{
		WizardParameterData wParam = addActionParam(param, action, isWizardParam);
		wParam.updateEnums(elem);
		return wParam;
	}

	public WizardParameterData addActionParam(Parameter param, CnfgActionOld action, boolean isWizardParam)
	{
		// insert this wizard parm before the first non-action parameter,
		// or at the end if there is none
		WizardParameterData wParam = new WizardParameterData(this, "", param, isWizardParam, false);
		wParam.setActionParam(true, action);

		boolean isAdded = false;
		// For example, [A1 action, P1, P2] becomes [A1, new, P1, P2]; action parameters stay
		// grouped at the front in the order they were added.
		for (int i = 0; i < m_lWizardParams.size(); i++)
		{
			WizardParameterData wparam = (WizardParameterData) m_lWizardParams.get(i);
			if(!wparam.isActionParam())
			{
				m_lWizardParams.add(i, wParam);
				isAdded = true;
				break;
			}
		}
		if(!isAdded)
			m_lWizardParams.add(wParam);

		return wParam;
	}

	// update paramRef
	public void updateParam(Parameter param, Element elem)
	{
		// Every wrapper whose reference has the same name is updated, not only the first; a null
		// param updates nothing.
		for (int i = 0; i < m_lWizardParams.size(); i++)
		{
			WizardParameterData wParam = (WizardParameterData) m_lWizardParams.get(i);
			if (wParam.getParamRef() != null &&
					param != null &&
					wParam.getParamRef().getName().equals(param.getName()))
			{
				wParam.updateEnums(elem);
			}
		}
	}

	public WizardTemplatedParameterData addTemplatedParam(String style, TemplatedParameter tParam, boolean isWizardParam, boolean bRunAction, Element elem, boolean bParamRef)
	{
		// The wrapper is built from the element and then flagged with bParamRef, which
		// addNewInstanceFolder checks to choose the folder it binds to.
		WizardTemplatedParameterData wParam = new WizardTemplatedParameterData(this, style, tParam, isWizardParam, bRunAction, elem);
		wParam.setParamRef(bParamRef);
		m_lWizardTemplatedParams.add(wParam);
		return wParam;
	}
		
	public void loadTemplatedParam(String style, TemplatedParameter tParam, boolean isWizardParam, boolean bRunAction, Element elem, boolean bParamRef)
	{
		// Also copies config values into the new wrapper, which addTemplatedParam alone does not
		// do.
		WizardTemplatedParameterData wParam = addTemplatedParam(style, tParam, isWizardParam, bRunAction, elem, bParamRef);

		// copy over the config values (if any)
		if (wParam != null)
			wParam.reloadTempData(false);
	}
	
	public void updateTemplatedParam(TemplatedParameter tParam, Element elem)
	{
		for (int j = 0; j < m_lWizardTemplatedParams.size(); j++)
		{
			WizardTemplatedParameterData wParam = (WizardTemplatedParameterData) m_lWizardTemplatedParams.get(j);
			// Matching is by object identity, and only the first matching wrapper is updated.
			if (wParam.getParamRef() == tParam)
			{
				wParam.loadUIInfo(elem);
				return;
			}
		}
		
	}
	
	private void loadWizardAction(Element elem)
	{
		List lChildElems = elem.elements();
		for (int i = 0; i < lChildElems.size(); i++)
		{
			Element childElem = (Element) lChildElems.get(i);
			// A "target" child is added as a non-action target and an "action" child as an action;
			// other children are ignored.
			if (childElem.getQName().getName().equals("target"))
				addActionTarget(childElem, false);
			if (childElem.getQName().getName().equals("action"))
				addActionTarget(childElem, true);
		}
	}

	private void loadWizardParamRef(Element elem)
	{
		// An element without a refID, or with an empty one, adds nothing.
		String sRefID = elem.attributeValue("refID", "");
		WizardParameterData wParam = null;

		if (sRefID.length() > 0)
		{
			String sLabel = null;
			// A label or description attribute overrides the parameter's text whenever it is
			// present, even if empty; null means no override.
			if (elem.attribute("label") != null)
				sLabel = elem.attributeValue("label", "");
			String sDesc = null;
			if (elem.attribute("description") != null)
				sDesc = elem.attributeValue("description", "");
			String sStyle = elem.attributeValue("style", "");
			String sLayout = elem.attributeValue("layout", "");
			boolean bRunAction = false;
			String sAction = elem.attributeValue("action", "");
			// Only the exact value "true" turns on running the action.
			if (sAction.equals("true"))
				bRunAction = true;
			// Wrappers record the refID (see below), which reloadData uses to look the parameter
			// up again when it is not loaded.
			Parameter p = DataManager.getInstance().findWizardParm(sRefID);
			
			// A reference to a disabled parameter adds no wrapper at all.
			if (p != null && p.getDisabled()) // drop references to disabled parameters
				return;

			// Templated references go to the templated list and all others to the parameter list;
			// a null lookup result is not a TemplatedParameter, so it takes the plain path.
			if (TemplatedParameter.class.isInstance(p))
				wParam = addTemplatedParam(sStyle, (TemplatedParameter) p, false, bRunAction, elem, false); // isWizardParm = false
			else
				wParam = addParam(sStyle, p, false, bRunAction);

			wParam.setLayoutSettings(sLayout);
			if (sLabel != null)
				wParam.setParamLabel(sLabel);
			if (sDesc != null)
				wParam.setParamDesc(sDesc);
			wParam.setParamRefID(sRefID);
		}
	}
	
	private void loadWizardParameter(Element elem)
	{
		String sDependencies = elem.attributeValue("dependency", "");
		// A parameter whose dependency is not installed is skipped before it is created.
		if (!DataManager.getInstance().isInstalled(sDependencies))
			return;

		WizardParameterData wParam = null;
		Parameter p = DataManager.getInstance().createParameter(elem, "", "");
		if (p == null)
			return;
		
		// The wrapper is added only if the parameter loads from the element; the label attribute
		// then replaces the loaded label.
		if (p.load(null, elem))
		{
			// label value pair
			String sLabel = elem.attributeValue("label", "");
			p.setLabel(sLabel);
						
			//refresh enum value
			Iterator itEnum = elem.elementIterator("enum"); 
			// Each enum child whose own dependency is installed adds a value-to-label entry; enums
			// with missing dependencies are left out.
			while (itEnum.hasNext())
			{
				Element e = (Element) itEnum.next();
				String sEnumDependencies = e.attributeValue("dependency", "");
				if (!DataManager.getInstance().isInstalled(sEnumDependencies))
					continue;			
				
				String sTitle = e.attributeValue("label", "");
				String sValue = e.attributeValue("value");
				p.m_values.put(sValue, sTitle);
			}
			
			// load style and layout
			String sStyle = elem.attributeValue("style", "");
			String sLayout = elem.attributeValue("layout", "");
			// Inline parameters are wrapped with isWizardParam true, unlike references, which use
			// false.
			wParam = addParam(sStyle, p, true);
			wParam.setLayoutSettings(sLayout);
		}
	}
	
	private void loadWizardGroup(Element elem)
	{
		WizardParameterData wParam = null;
		Group g = new Group();
		if (g == null)
			return;
		
		// A group is added to the parameter list like any other parameter, but only if it loads
		// from the element.
		if (g.load(null, elem))
		{
			String sStyle = elem.attributeValue("style", "");
			String sLayout = elem.attributeValue("layout", "");
			wParam = addParam(sStyle, g, true);
			wParam.setLayoutSettings(sLayout);
		}
	}
	
	public boolean checkWizardPage(String complexPageName, String groupName, String name)
	{
		// A page matches only when complex page name, group name and page name are all equal.
		if (complexPageName.equals(m_sComplexPageName) && groupName.equals(m_sGroupName) &&  name.equals(m_sName))
			return true;
		return false;
	}
		
	public void loadChildren(Element elem)
	{
		// check if the element contains action parameter only
		boolean bActionsOnly = true;

		// The checks are separate ifs rather than else-ifs; each child is matched against every
		// element name, and any overview, group, parameter or paramRef child clears the
		// actions-only flag.
		List lChildElems = elem.elements();
		for (int i = 0; i < lChildElems.size(); i++)
		{
			Element childElem = (Element) lChildElems.get(i);
			if (childElem.getQName().getName().equals("overView"))
			{
				String sStyle = childElem.attributeValue("style", "");
				// Overview labels are resolved through the "config_wizard" message lookup, whereas
				// parameter labels are used as written.
				String sLabel = CnfgUIDocResource.getMessage(
										childElem.attributeValue("label", ""), 
										"config_wizard");
				addOverView(sLabel, sStyle);
				bActionsOnly = false;
			}
			if (childElem.getQName().getName().equals("group"))
			{
				loadWizardGroup(childElem);
				bActionsOnly = false;
			}			
			if (childElem.getQName().getName().equals("parameter"))
			{
				loadWizardParameter(childElem);
				bActionsOnly = false;
			}
			if (childElem.getQName().getName().equals("paramRef"))
			{
				loadWizardParamRef(childElem);
				bActionsOnly = false;
			}
			if (childElem.getQName().getName().equals("actions"))
			{
				loadWizardAction(childElem); //target or action may be here
			}			
		}

		// For example, a page holding only an actions element with one target becomes
		// actions-only; the flag is never reset by a later call.
		if (bActionsOnly && m_lActionTargets.size() > 0)
			m_bActionsOnly = true;

	}

	// reload parameters, tParameters
	public void reloadData(boolean bReloadParamRef)
	{
		// Wrappers created from a paramRef whose parameter is not loaded are resolved here, looked
		// up by their refID.
		for (int i = 0; i < m_lWizardParams.size(); i++)
		{
			WizardParameterData wParam = (WizardParameterData) m_lWizardParams.get(i);

			// if it was created from paramRef
			if (!wParam.isParamLoaded())
			{
				String sParamName = wParam.getParamRefID();
				if (sParamName != null && sParamName.length() > 0) // it was created from refID
				{
					Parameter p = DataManager.getInstance().findWizardParm(sParamName);
					if (p !=  null)
					{
						// Disabled parameters are skipped, including the reloadData call at the
						// end of this loop.
						if (p.getDisabled()) 
							continue; // skip disabled parameters
						
						// The placeholder is replaced by a templated wrapper carrying the same
						// style, run-action flag and label or description overrides.
						if (TemplatedParameter.class.isInstance(p))
						{
							// refID points to a templated parameter
							WizardParameterData wtParam = addTemplatedParam(wParam.getStyle(), (TemplatedParameter)p, false, wParam.getIsRunAction(), null, false);
							if (wParam.getParamLabelInWiz() != null)
								wtParam.setParamLabel(wParam.getParamLabelInWiz());
							if (wParam.getParamDescInWiz() != null)
								wtParam.setParamDesc(wParam.getParamDescInWiz());
			
							// Removing the entry and stepping i back keeps the next element from
							// being skipped; for example, removing index 2 sets i to 1, and the
							// loop then moves on to the item that has shifted into index 2.
							m_lWizardParams.remove(i--);
							continue;
						}
						
						// add the param as UIData
						wParam.addParam(p, false);
						if (wParam.getParamLabelInWiz() != null)
							wParam.setParamLabel(wParam.getParamLabelInWiz());
						if (wParam.getParamDescInWiz() != null)
							wParam.setParamDesc(wParam.getParamDescInWiz());
					}
				}
			}

			// param needs to be binded after display/reloading of wizard
			wParam.reloadData(bReloadParamRef);
		}

		// Runs after the first loop, so templated wrappers created from references above are
		// reloaded too.
		for (int j = 0; j < m_lWizardTemplatedParams.size(); j++)
		{
			WizardTemplatedParameterData wParam = (WizardTemplatedParameterData) m_lWizardTemplatedParams.get(j);
			wParam.reloadTempData(bReloadParamRef);
		}

	}

	// call this to apply UI settings to config parameters
	public void setConfigValues()
	{
		for (int i = 0; i < m_lWizardParams.size(); i++)
		{
			WizardParameterData wParam = (WizardParameterData) m_lWizardParams.get(i);
			// Plain parameters are written back first, then templated ones with no folder.
			wParam.setConfigValues();
		}

		for (int j = 0; j < m_lWizardTemplatedParams.size(); j++)
		{
			WizardTemplatedParameterData wParam = (WizardTemplatedParameterData) m_lWizardTemplatedParams.get(j);
			wParam.setTempData(null);
		}
	}

	// calls Folder:addInstanceFolder to copy over parms/tParms
	public void addNewInstanceFolder(TemplatedParameter tParam, Folder parentFolder)
	{
		// Nothing happens when the templated parameter has no parent.
		if(tParam.getParent() != null)
		{
			// refresh the parent templatedParm to create this instance folder
			Folder newFolder = parentFolder.addInstanceFolder(tParam, m_sInstanceType, getName(), getName());
	
			// set the instance folder, for rendering
			setInstFolder(newFolder);
	
			// load the wizard parameters
			for (int i = 0; i < m_lWizardParams.size(); i++)
			{
				WizardParameterData wp = (WizardParameterData) m_lWizardParams.get(i);
				// set the value if param already exists (only need to do this for normal param NOT actoinParam and groupParam)
				Parameter wizardParam = wp.getParam();
				// Wrappers with no parameter, such as actions and groups, are skipped.
				if (wizardParam != null)
				{
					Parameter configParam = newFolder.findParm(wizardParam.getName());
					// If the new folder already holds a parameter of the same name, the wizard
					// value is recorded against it; otherwise the current wizard value is written
					// to the config parameter.
					if (configParam != null)
						wp.setValue(wizardParam, configParam); // keep a record which is already set.
					else
						wp.setConfigValues(); // gather current value from WizardParam to ConfigParameter
				}
			}

			// load the wizard templated parameters (embedded templates) of the new folder
			for (int j = 0; j < m_lWizardTemplatedParams.size(); j++)
			{
				WizardTemplatedParameterData tWP = (WizardTemplatedParameterData) m_lWizardTemplatedParams.get(j);
				// Referenced templates are written with no folder, while embedded ones are bound
				// to the new folder.
				if (tWP.isParamRef())
					tWP.setTempData(null);
				else
					tWP.setTempData(newFolder);
			}
		}
	}

	public int getNumOfParamsToDisplay()
	{
		// get the total number of parameters/templatedParameters to display
		int numOfParams = 0;
		ArrayList wparamList = getWizardParamList();
		for (int i = 0; i < wparamList.size(); i++)
		{
			WizardParameterData wParam = (WizardParameterData) wparamList.get(i);
			// Action, group, disabled and parameter-less wrappers do not count; templated ones
			// count only when not top-level.
			if (!wParam.isActionParam() && !wParam.isGroupParam() && wParam.getParam() != null && !wParam.getParam().getDisabled())
				++numOfParams;
		}
		for (int i = 0; i < getWizardTParamList().size(); i++)
		{
			WizardTemplatedParameterData wtp = (WizardTemplatedParameterData) getWizardTParamList().get(i);
			if (!wtp.isTopLevel())
				++numOfParams;
		}
		return numOfParams;
	}

	// check to see if we have more params to show
	public boolean hasMoreParams(int curIdx)
	{
		int numOfParam = getNumOfParamsToDisplay();
		// For example, with 4 parameters to display and a page size of 3, index 0 gives 0+3<4, so
		// more follow, while index 3 gives 6<4, so none do.
		if (curIdx + getMaxNumOfParam() < numOfParam)
			return true;
		else
			return false;
	}

	public boolean hasActionParam()
	{
		for (int i = 0; i < m_lWizardParams.size(); i++)
		{
			WizardParameterData wparam = (WizardParameterData) m_lWizardParams.get(i);
			if(wparam.isActionParam())
			{
				// Mandatory actions do not count, so only old-style or optional action parameters
				// make this true.
				if(wparam.getAction() == null) // old wizardParam for action
					return true;
				else
				{
					if (wparam.getAction().isMandatory() == false)
						return true;
				}
			}
		}
		return false;
	}

	public void setActionParams(WizardPageData fromPage)
	{
		// Uses the same filter as hasActionParam and appends the same wrapper objects, not copies,
		// at the end; both pages then share them.
		ArrayList fromParamList = fromPage.getWizardParamList();
		for (int i = 0; i < fromParamList.size(); i++)
		{
			WizardParameterData wparam = (WizardParameterData) fromParamList.get(i);
			if(wparam.isActionParam())
			{
				if(wparam.getAction() == null) // old wizardParam for action
					m_lWizardParams.add(wparam);
				else
				{
					if (wparam.getAction().isMandatory() == false)
						m_lWizardParams.add(wparam);
				}
			}
		}
	}

	public void resetParameterValues()
	{
		// Clears only each parameter's current value; the wrappers and list order stay as they
		// are.
		for (int i = 0; i < m_lWizardParams.size(); i++)
		{
			WizardParameterData wParam = (WizardParameterData) m_lWizardParams.get(i);
			Parameter param = wParam.getParam();
			if(param!=null)
				param.m_currentValue = null;
		}
	}
	
	public Object clone()
	{
		try
		{
			// The shallow copy is then given cloned parameter and templated wrappers; overviews,
			// action targets and the instance folder remain shared with the original.
			Object obj = super.clone();

			ArrayList lWizParams = new ArrayList();
			ArrayList lWizTParams = new ArrayList();

			// add all wizParams
			for (int i = 0; i < m_lWizardParams.size(); i++)
			{
				WizardParameterData wParam = (WizardParameterData) m_lWizardParams.get(i);
				WizardParameterData newParam = (WizardParameterData) wParam.clone();
				lWizParams.add(newParam);
			}
			((WizardPageData) obj).m_lWizardParams = lWizParams;

			// add all wizTParams
			for (int i = 0; i < m_lWizardTemplatedParams.size(); i++)
			{
				WizardTemplatedParameterData tWP = (WizardTemplatedParameterData) m_lWizardTemplatedParams.get(i);
				WizardTemplatedParameterData newTParam = (WizardTemplatedParameterData) tWP.clone();
				lWizTParams.add(newTParam);
			}
			((WizardPageData) obj).m_lWizardTemplatedParams = lWizTParams;

			return obj;
		} catch (CloneNotSupportedException e)
		{
			CnfgLog.error(e);
			throw new InternalError(e.toString());
		}
	}


}
