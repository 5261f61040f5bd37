package com.norbevia.crconfig;

import com.norbevia.crconfig.data.Parameter;
import com.norbevia.crconfig.data.WizardComplexPageData;
import com.norbevia.crconfig.data.WizardData;
import com.norbevia.crconfig.data.WizardOption;
import com.norbevia.crconfig.data.WizardPageData;
import com.norbevia.crconfig.data.WizardParameterData;
import com.norbevia.crconfig.data.WizardTemplatedParameterData;
import com.norbevia.crconfig.editors.EditorArrayParameter;
import com.norbevia.crconfig.editors.EditorCredential;
import com.norbevia.crconfig.editors.EditorCustomizedStringParameter;
import com.norbevia.crconfig.editors.EditorPathParameter;
import com.norbevia.crconfig.editors.EditorSystemPassword;

import java.util.ArrayList;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;

/**
 * Class that wraps the current WizardPageData, or a WizardTemplatedParameterData and the current WizardPageData
 * that is currently being processed.<br> 
 * This is created to allow passing multiple objects to the WizardDialog from the CnfgWizard class<br>
 */
 public class CnfgWizardPage implements Cloneable
{
	/**
	 * Constructor for a non-templated page.
	 * 
	 * @param cwPageData the portion of the WizardPageData associated with the getCase() "name" value
	 * @param wCase the wizard case selected by the user (from the getCase() method)
	 * @param lWizPage the list of all wizard pages  
	 * @param wPage the current wizard page being processed  
	 * @param wizard the current wizard being processed  
	 * @param bIsFirstPage an indicator tell the current position of the Wizard
 	 */
	public CnfgWizardPage(WizardComplexPageData cwPageData, WizardOption wCase, List<WizardData> lWizPage, WizardPageData wPage,
			CnfgWizard wizard, boolean bIsFirstPage)
	{
		this.m_wizard = wizard;
		this.m_wizardPageData = wPage;
		this.m_lWizardPageData = lWizPage;
		this.m_complexWizardPageData = cwPageData;
		this.m_wizardCase = wCase;
		this.m_bIsFirstPage = bIsFirstPage;
		
		// Non-templated pages are never entry pages, because m_bIsTEntryPage is set only by the
		// templated constructor.
		this.m_bIsLastPage = wPage.getIsLast();		
		this.m_wizardTParam = null;
		this.m_lWizardTParam = null;
		this.m_wizardTPageData = null;		
		this.m_paramBeginIndex = initParamBeginIndex(wPage);
		this.m_maxNumOfParam = wPage.getMaxNumOfParam();
	}
	
	/**
	 * Constructor for a templated page.
	 * 
	 * @param instanceWp the current wizard page being processed  
	 * @param tParamData the current templated parameter associated with the wizard page  
	 * @param tList the list of wizard page items for the template parameter
	 * @param cwPageData the portion of the WizardPageData associated with the getCase() "name" value
	 * @param wCase the case selected by the user (from the getCase() method)
	 * @param lWizPage the list of all wizard pages  
	 * @param wPage the current wizard page being processed
	 * @param wizard the current wizard being processed
	 * @param bIsFirstPage an indicator tell the current position of the Wizard
	 * @param bIsEntryPage an boolean value that indicates if it is an entry page of the wizard
	 */
	public CnfgWizardPage(WizardPageData instanceWp, WizardTemplatedParameterData tParamData, ArrayList tList,
			WizardComplexPageData cwPageData, WizardOption wCase, List<WizardData> lWizPage, WizardPageData wPage,
			CnfgWizard wizard, boolean bIsFirstPage, boolean bIsEntryPage)
	{
		this.m_wizard = wizard;
		this.m_wizardTPageData = instanceWp;
		this.m_wizardTParam = tParamData;
		this.m_lWizardTParam = tList;
		this.m_bIsTemplated = true;
		this.m_bIsFirstPage = bIsFirstPage;
		this.m_bIsTEntryPage = bIsEntryPage;
		this.m_wizardPageData = wPage;
		this.m_lWizardPageData = lWizPage;
		this.m_complexWizardPageData = cwPageData;
		this.m_wizardCase = wCase;
		// The last-page flag comes from wPage, while the begin index and max count come from the
		// instance page.
		this.m_bIsLastPage = wPage.getIsLast();
		this.m_paramBeginIndex = initParamBeginIndex(instanceWp);
		this.m_maxNumOfParam = instanceWp.getMaxNumOfParam();
	}
	
	public Object clone()
	{
		Object copy = null;
		try
		{
			// Shallow copy: page data, lists and the wizard are shared, while the begin index, max
			// count and flags are copied and can change independently.
			copy = super.clone();
		}
		catch(CloneNotSupportedException e)
		{
			CnfgLog.error(e);
			// The class implements Cloneable, so this is reached only if that changes.
			throw new InternalError(e.toString());
		}
		return copy;
	}
	
	public CnfgWizard getWizard()
	{
		return m_wizard;
	}
	
	public WizardPageData getWizardPageData()
	{
		return m_wizardPageData;
	}
	
	public List<WizardData> getWizardPageDataList()
	{	
		return m_lWizardPageData;
	}
	
	public WizardComplexPageData getComlexWizardPageData()
	{ 
		return m_complexWizardPageData;
	}
	
	public WizardOption getWizardCase()
	{
		return m_wizardCase;
	}
	
	public WizardTemplatedParameterData getWizardTParam()
	{ 
		return m_wizardTParam;
	}
	
	public ArrayList getWizardTParamList()
	{ 
		return m_lWizardTParam;
	}
	
	public WizardPageData getWizardTPageData()
	{
		return m_wizardTPageData;
	}
	
	public boolean isLastPage() 
	{
		return this.m_bIsLastPage;
	}
	
	public boolean isFirstPage() 
	{
		return this.m_bIsFirstPage;
	}
	
	public boolean isEntryPage()
	{
		return this.m_bIsTEntryPage;
	}
	
	public boolean isTemplatedPage()
	{
		return this.m_bIsTemplated;
	}
	
	 // Function to indicate is the page is an Action Page
	public boolean isActionPage()
	{
		return this.m_bIsTActionPage;
	}
	
	public void setActionPage()
	{
		this.m_bIsTActionPage = true;
		// Restarts at 0 so the leading action parameters are included.
		this.m_paramBeginIndex = 0;
	}
	
	/**
	 * Function to indicate is the page is an Summary Page
	 */
	public boolean isSummaryPage()
	{
		return this.m_bIsTSummaryPage;
	}
	
	public void setSummaryPage()
	{
		this.m_bIsTSummaryPage = true;
	}
	
	public int getMaxNumOfParam() 
	{ 
		return this.m_maxNumOfParam; 
	}
	
	public void setMaxNumOfParam(int maxParam) 
	{ 
		this.m_maxNumOfParam = maxParam; 
	}
	
	public int getParamBeginIndex() 
	{ 
		return this.m_paramBeginIndex; 
	}
	
	/**
	 * Function to initialize the first parameter index that is on the current wizard page
	 * The value can be 0 or n, it depends on how many action parameters are before non-action parameters
	 *  
	 * @param wp the current wizard page  
	 */
	public int initParamBeginIndex(WizardPageData wp)
	{
		// Returns the index of the first non-action parameter, e.g. [action, action, plain] gives
		// 2. All-action lists give their size and empty lists give 0.
		int firstNAIndex = -1;
		ArrayList pl = wp.getWizardParamList();
		
		for (int i = 0; i < pl.size(); i++) 
		{
			WizardParameterData wparam = (WizardParameterData)pl.get(i);
			if (wparam.isActionParam() == false) 
			{ 
				firstNAIndex = i;
				break;
			}
		}
		
		return firstNAIndex == -1 ? pl.size() : firstNAIndex;
	}
	
	/**
	 * Function to set the first parameter index that is on the current wizard page
	 * 
	 * @param index an int value for the first parameter index of the current wizard page  
	 */
	public void setParamBeginIndex(int index) 
	{ 
		m_paramBeginIndex = index; 
	}
	
	/**
	 * Function to advance the first parameter index by the maximum number of parameters per page
	 */
	public void setNextDisplayParams()
	{
		// Moves to the next slice, e.g. begin 2 with a max of 5 gives 7. No upper bound is checked
		// here.
		setParamBeginIndex(getParamBeginIndex()+getMaxNumOfParam());
	}
	
	/**
	 * Function to set a value to each wizard item values 
	 */
	public boolean setWizardValues()
	{
		// get a field component of some sort.
		WizardPageData wp = null; 
		// Templated pages read and write the instance page, not the shared page definition.
		if (this.isTemplatedPage() == true) 
		{
			wp = this.getWizardTPageData();
		}
		else 
		{
			wp = this.getWizardPageData();
		}
		
		// keeping track of validation error messages
		boolean isEntryPageIgnoreVal = false;
		// True means no entry-page parameter has failed yet; a failure sets it to false. lMsg is
		// replaced on each failure, so only the last failing parameter's messages are shown.
		boolean isEntryPageError = true;
		List<String> lMsg = new ArrayList();
			
		if (wp != null)
		{
			ArrayList pl = wp.getWizardParamList();
			
			// The page's own limit is read here, not m_maxNumOfParam, and 5 parameters are handled
			// when that limit is zero or negative.
			int maxNumPageController = wp.getMaxNumOfParam() > 0 ? wp.getMaxNumOfParam() : 5;
			// Entry pages start at index 0 and skip the per-page limit below, so every parameter
			// is handled; other pages handle only the slice from the current begin index.
			int startIndex = this.isEntryPage() == false ? this.getParamBeginIndex() : 0; 
			
			for (int i = startIndex; i < pl.size(); i++)
			{
				WizardParameterData wParam = (WizardParameterData)pl.get(i);
				
				// if it's not on an entry page, then change the page to handle the parameters
				// use maxNumPageController to control the number of parameters on the page
				if (this.isEntryPage() == false) 
				{
					if (maxNumPageController == 0)
					{
						break;
					}
					else 
					{
						maxNumPageController--;
					}
				}
				
				boolean bRetVal = true;
				Object compObj = wParam.getComponent();
				
				if (compObj != null)
				{
					Parameter param = wParam.getParam();
					
					// text fields ----------------------------------------------------------------------------------------
					if (CnfgField.class.isInstance(compObj)) 
					{
						// cast component a text field.
						CnfgField textField = (CnfgField)compObj;
						String sValue = textField.getText();
						bRetVal = param.setValue(sValue);
						
						if (bRetVal == false) 
						{
							// set focus back to the changed field
							textField.requestFocus();
						}
					}
					// Check boxes ---------------------------------------------------------------------------------------
					else if (JCheckBox.class.isInstance(compObj))
					{
						// cast component as a JCheckBox.
						if (((JCheckBox)compObj).getSelectedObjects() == null)
						{
							// false = not selected
							bRetVal = param.setValue("false");
						}
						else
						{
							// true = selected
							bRetVal = param.setValue("true");
						}
					}
					// Radio Buttons --------------------------------------------------------------------------------------
					else if (ButtonGroup.class.isInstance(compObj)) 
					{
						// cast component as the ButtonGroup of the radio buttons
						ButtonGroup group = (ButtonGroup)compObj;
						// When the "use editor" choice is selected, the text from the selected
						// editor is stored instead of the action command; a null editor value
						// keeps the action command. Any editor that is not an EditorPathParameter
						// is treated as a CnfgField.
						String sKey = group.getSelection().getActionCommand();
					
						// check for use editor parameter
						if (sKey.equals("cogcnfg_wizard_usseditor")) 
						{
							Object obj = wParam.getSelectedEditor();
							String sVal = null;
							if (EditorPathParameter.class.isInstance(obj))
							{
								EditorPathParameter editor = (EditorPathParameter)obj;
								Object oVal = editor.getCellEditorValue();
								sVal = oVal != null ? oVal.toString() : null;
							}
							else {
								CnfgField editor = (CnfgField)obj;
								sVal = editor.getText();
							}
							
							if (sVal != null) 
							{
								sKey = sVal;
							}
						}
						
						// now set the value
						bRetVal = param.setValue(sKey);
					}
					// Combo Box -------------------------------------------------------------------------------------------
					else if(CnfgComboBox.class.isInstance(compObj))
					{
						CnfgComboBox cComboBox = (CnfgComboBox)compObj;
						int index = cComboBox.getSelectedIndex();
				
						// With no selection (-1), or no value for the index, the parameter is left
						// unchanged and counted as valid.
						if (index != -1)
						{
							String sValue = wParam.getSelectedValue(index);
				
							if (sValue != null)
							{
								bRetVal = param.setValue(sValue);
							}
						}
					}					
					else if(EditorCredential.class.isInstance(compObj))
					{
						EditorCredential editor = (EditorCredential)compObj;
						Object value = editor.getCellEditorValue();
						
						// With no new value, the result depends on whether the parameter already
						// holds a bad value.
						if (value != null) {
							bRetVal = param.setValue(value);
						}
						else {
							bRetVal = !param.isBadValue();
						}
					}
					else if (EditorSystemPassword.class.isInstance(compObj))
					{
						EditorSystemPassword editor = (EditorSystemPassword)compObj;
						Object value = editor.getCellEditorValue();
						
						if (value != null) {
							bRetVal = param.setValue(value);
						}
						else {
							bRetVal = !param.isBadValue();
						}
					}
					else if(EditorArrayParameter.class.isInstance(compObj))
					{
						EditorArrayParameter editor = (EditorArrayParameter)compObj;
						Object value = editor.getCellEditorValue();
						
						// With no new value, the parameter is left unchanged and counted as valid.
						// Components of any other type are also counted as valid.
						if (value != null) {
							bRetVal = param.setValue(value);
						}
					}
					else if(EditorPathParameter.class.isInstance(compObj))
					{
						EditorPathParameter editor = (EditorPathParameter)compObj;
						Object value = editor.getCellEditorValue();
						
						if (value != null) {
							bRetVal = param.setValue(value);
						}
					}
					else if(EditorCustomizedStringParameter.class.isInstance(compObj))
					{
						EditorCustomizedStringParameter editor = (EditorCustomizedStringParameter)compObj;
						Object value = editor.getCellEditorValue();
						
						if (value != null) {
							bRetVal = param.setValue(value);
						}
					}
					
					
					// if the entry page has a parameter called "operation" whose value is
					// other than "create" or "switch", the entry page validation is ignored
					if (this.isEntryPage() == true && param.getName().equals("operation") == true) 
					{
						// This runs after the value was set above, so it sees the value just
						// entered. Any other operation suppresses the final validation dialog,
						// even if parameters failed.
						Object paramValue = param.getValue();
						if (paramValue != null)
						{
							String opValue = paramValue.toString();
							if (opValue != null && !(opValue.equals("create") || opValue.equals("switch"))) 
							{
								isEntryPageIgnoreVal = true;
							}
						}
					}
					
					// if the value is invalid, non-entry pages show the error message right away,
					// entry pages remember it and report it after all parameters are set
					if (bRetVal == false)
					{
						// A non-entry page stops at the first bad value: the dialog is shown and
						// later parameters on the page are not set.
						if (this.isEntryPage() == false)
						{
							String sLabel = CnfgUIDocResource.getMessage(param.getLabel(), param.getMsgBase());
							sLabel = sLabel == null ? param.getLabel() : sLabel;

							Object[] args = new Object[1];
							args[0] = sLabel;
							lMsg = new ArrayList<String>(param.getErrorMsg());
							
							lMsg.add(0, CnfgResource.getMessage("Message.errorOnWizard.badvalue.resolution", args));			
							
							DialogMessage.showDialog(lMsg, getWizard().getWizardLabel(), DialogMessage.ICON_WARNING, DialogMessage.OPTS_NOARGS, 0);							
							return false;
						}
						else
						{
							isEntryPageError = bRetVal;
							lMsg = new ArrayList<String>(param.getErrorMsg());
						}
					}
					else 
					{
						// Only parameters whose value was accepted reach this call.
						getWizard().resetParamValue(wParam, this);
					}
				}
			}
		}
		
		// entry page is a special case
		if (!isEntryPageError && !isEntryPageIgnoreVal) 
		{ 
			lMsg.add(0, CnfgResource.getMessage("Message.errorOnValidation.info"));			

			DialogMessage.showDialog(lMsg, getWizard().getWizardLabel(), DialogMessage.ICON_WARNING, DialogMessage.OPTS_NOARGS, 0);
			return false;
		}
	
		return true;
	}
	
	/**
	 * Function to find out the next wizard page that the name string is pointing to.
	 * 
	 *  @param sName the next page name string  
	 * @return a boolean value tells whether if the wizard page exists
	 */
	public boolean findWizardPage(String sName)
	{
		// Only templated pages are searched; a non-templated page always returns false. Existing
		// instances are checked before new ones, and null entries are skipped.
		if (m_wizardTParam != null)
		{
			ArrayList al = m_wizardTParam.getInstancesList();
			for (int i = 0; i < al.size(); i++)
			{
				WizardPageData wPage = (WizardPageData)al.get(i);
				if (wPage != null) 
				{
					String sPage = wPage.getName();
					if (sPage.equals(sName) == true) 
					{
						return true;
					}
				}
			}
			
			al = getWizardTParam().getNewInstancesList();
			for (int i = 0; i < al.size(); i++)
			{
				WizardPageData wPage = (WizardPageData)al.get(i);
				if (wPage != null)
				{
					String sPage = wPage.getName();
					if (sPage.equals(sName) == true) 
					{
						return true;
					}
				}				
			}
		}
		
		// wizard page not found, return false.
		return false;
	}
	
	public void resetActionState()
	{
		WizardPageData curPage = null;
		// Uses the same choice of page data as setWizardValues.
		if (isTemplatedPage() == true)
		{
			curPage = getWizardTPageData();
		}
		else
		{
			curPage = getWizardPageData();
		}
		
		if (curPage != null)
		{
			curPage.setActionState(0);
		}
	}
	
	public boolean isActionsOnly()
	{
		WizardPageData curPage = null;
		if (isTemplatedPage() == true)
		{
			curPage = getWizardTPageData();
		}
		else
		{
			curPage = getWizardPageData();
		}
		
		// Without page data, the page is not treated as actions-only.
		if (curPage != null){
			return curPage.isActionsOnly();
		}
		return false;
	}

	private final CnfgWizard m_wizard;
	private final WizardPageData m_wizardPageData;
	private final List<WizardData> m_lWizardPageData;
	private final WizardComplexPageData m_complexWizardPageData;
	private final WizardOption m_wizardCase;
	private final WizardPageData m_wizardTPageData;
	private final ArrayList m_lWizardTParam;
	private final WizardTemplatedParameterData m_wizardTParam;
	private final boolean m_bIsFirstPage;
	private final boolean m_bIsLastPage;
	private int m_paramBeginIndex;
	private int m_maxNumOfParam;
	
	private boolean m_bIsTemplated = false;
	private boolean m_bIsTEntryPage = false;
	private boolean m_bIsTActionPage = false;
	private boolean m_bIsTSummaryPage = false;
 }
