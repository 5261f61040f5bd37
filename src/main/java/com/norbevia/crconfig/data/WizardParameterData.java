package com.norbevia.crconfig.data;

import com.norbevia.cclcfgapi.CCLConfigurationFactory;
import com.norbevia.crconfig.CnfgLog;
import com.norbevia.crconfig.CnfgWizard;
import com.norbevia.crconfig.CnfgWizardPage;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.dom4j.DocumentHelper;
import org.dom4j.Element;

/////////////////////////////////////////////////////////////////
//  Desc    : Contains the wizard data for a single wizard parameter.
//            It wraps the configuration parameter (m_paramRef) and the
//            parameter used by the wizard (m_param).
//////////////////////////////////////////////////////////////////////
public class  WizardParameterData extends Constants implements Cloneable
{
    /////////////////////////////////////////////////////
    //  Desc    : The class used to store enum data per wizparam
    //////////////////////////////////////////////////////////////////////
    public class WizardParamEnum
    {
        private String m_sValue = null;
        private String m_sResolvedValue = null;
        private String m_sReferenceType = null;

        public WizardParamEnum(String sValue, String sRef)
        {
            this.m_sValue = sValue;
            this.m_sReferenceType = sRef;
        }

        /////////////////////////////////////////////////////////
        //  Description: Sends back the resolved value for an enum value
        //  
        //  @param wParam - the wizard parameter the enum belongs to
        //  @returns String - resolved value for an enum
        ///////
        public String getResolvedValue(WizardParameterData wParam)
        {
            // First time, resolve value
            if (m_sResolvedValue == null)
            {
                // The result is cached. It is recomputed only while m_sResolvedValue is null,
                // which includes after a path lookup below has cleared it.
                resolveValue();
            }

            String sDataType = "";
            if (wParam.getParamRef() != null)
            {
                // Get the correct datatype info
                sDataType = wParam.getParamRef().getDataType();

                // Resolve effective Path if neccessary (this will only succeed if the file/folder exists)
                if ((sDataType.equals("filePath")) ||
                    (sDataType.equals("folderPath")))
                {
                    // Get the effective path for the latest value of the parameter
                    String sResolvedPath = CCLConfigurationFactory.getInstance().resolveEffectivePath(m_sResolvedValue);

                    // Check to see if the file/folder exists and if it does, use it.
                    //  otherwise don't set a resolved value
                    File f = new File(sResolvedPath);
                    if (f.exists())
                    {
                        m_sResolvedValue = sResolvedPath;
                    }
                    else
                    {
                        m_sResolvedValue = null;
                    }
                }
            }

            return m_sResolvedValue;
        }

        /////////////////////////////////////////////////////////
        //  Description: checks to see if we should render the param's editer.
        //          It checks to see if reference = "this" then it place the
        //          parameter's editor there
        //  
        //  @param - none
        //  @returns boolean - Whether or not to display the parameter's editor
        ///////
        public boolean renderParamEditor()
        {
            // Case-insensitive, so "THIS" and "This" also put the parameter's editor here.
            if ((m_sReferenceType != null) && (m_sReferenceType.equalsIgnoreCase("this")))
            {
                return true;
            }
            return false;
        }

        /////////////////////////////////////////////////////////
        //  Description: Resolves the value for an enum (ie. gets the associated string from java, wizard, ect.. )
        //  
        //  @param - none
        //  @returns - none
        ///////
        public void resolveValue()
        {

            // Empty, missing or "this" references have nothing to expand. For "this", updateEnums
            // has already put the parameter's own value into m_sValue.
            if (m_sReferenceType == null || m_sReferenceType.length() == 0 || m_sReferenceType.equalsIgnoreCase("this")  ) 
            {
                // No where to resolve, so set it to the original value
                m_sResolvedValue = m_sValue;
                return;
            }

            // Expands every complete ${name} in m_sValue. For example, "${home}/cfg" with
            // java_prop home=/opt gives "/opt/cfg". A reference whose lookup returns null stays as
            // written, and so does every reference when the type is neither java_prop nor
            // wizard_prop.
            int iCurIdx = 0;
            int startIdx;
            int endIdx;
            StringBuffer resolvedVal = new StringBuffer();
            while (true)
            {
                startIdx = m_sValue.indexOf("${", iCurIdx);
                if (startIdx == -1)
                {
                    break;
                }
                endIdx = m_sValue.indexOf("}", startIdx + 2);
                // An unclosed "${" ends the scan. Text from iCurIdx onward is then copied as-is
                // below.
                if (endIdx == -1)
                {
                    break;
                }
                if (startIdx > iCurIdx)
                {
                    resolvedVal.append(this.m_sValue.substring(iCurIdx, startIdx));
                }

                String sProp = m_sValue.substring(startIdx + 2, endIdx);
                String sPropValue = null;
                if (m_sReferenceType.equalsIgnoreCase("java_prop"))
                {
                    // Get the value from the java property of the enum
                    sPropValue = System.getProperty(sProp);
                }
                else if (m_sReferenceType.equalsIgnoreCase("wizard_prop"))
                {
                    // Get the value from the wizard/configuration file
                    sPropValue = getParamValue(sProp);
                }

                if (sPropValue != null)
                {
                    resolvedVal.append(sPropValue);
                }
                else
                {
                    // Keep the unresolved reference as written
                    resolvedVal.append(m_sValue.substring(startIdx, endIdx + 1));
                }

                iCurIdx = endIdx + 1;
            }

            // Zero here means no complete placeholder was consumed, so the original string is used
            // unchanged.
            if (iCurIdx == 0)
            {
                m_sResolvedValue = m_sValue;
                return;
            }
            else if (iCurIdx < m_sValue.length())
            {
                resolvedVal.append(m_sValue.substring(iCurIdx, m_sValue.length()));
            }

            m_sResolvedValue = resolvedVal.toString();
        }

        /**
         * Looks for the parameter on the wizard pages from last to first, so the most recent page
         * defining the name wins. Within a page the first match in the list wins. If no page has
         * it, the config data is searched.
         */
        private String getParamValue(String sParamName)
        {
            Parameter p = null;
            CnfgWizard cWiz = CnfgWizard.getInstance();

            // Search for the latest param in the wizard pages
            if (cWiz.getWizardPages().size() > 0)
            {
                ArrayList lPages = cWiz.getWizardPages();
                for (int idx = lPages.size()-1; idx>=0; idx--)
                {
                    CnfgWizardPage cwp = (CnfgWizardPage)lPages.get(idx);
                    WizardPageData curPage = null;
                    if (cwp.isTemplatedPage())
                    {
                        curPage = cwp.getWizardTPageData();
                    }
                    else
                    {
                        curPage = cwp.getWizardPageData();
                    }

                    // Search the wizard pages parameters for the latest param
                    if (curPage != null)
                    {
                        boolean found = false;
                        ArrayList paramList = curPage.getConfigParamList();
                        for (int j=0; j<paramList.size(); j++)
                        {
                            Parameter param = (Parameter)paramList.get(j);
                            if (param.getName().equals(sParamName)) {
                                p = param;
                                found = true;
                                break;
                            }
                        }
                        if (found)
                        {
                            break;
                        }
                    }
                }
            }

            // If param was not set in the wizard, then search the config files
            if (p == null)
            {
                p =  DataManager.getInstance().findParm(sParamName);
            }

            // If we found the param, then find the params value
            if (p != null) {

                // A found parameter with a null value also resolves to null, so the placeholder
                // stays unexpanded.
                Object  obj = p.getValue();
                if  (obj != null){
                    return obj.toString();
                }
            }
            return null; // cant resolve, couldn't find it

        }


    }


    
    public    WizardParameterData(WizardPageData parentPage, 
                                  String          style,
                                  Parameter       param,
                                  boolean         wizardParam,
                                  boolean         runAction)
    {
        this.m_parentPage   = parentPage;

        // In most cases, we'll have a reference parameter being added
        if (param != null)
        {
            addParam(param,wizardParam);
        }
        else
        {
            this.m_param = null;
            this.m_paramRef = null;
        }

        this.m_isWizardParam = wizardParam;
        this.m_sStyle  = style;
        this.m_bRunAction = runAction;
    }
    
    
    public    WizardParameterData()
    {
    }

    /**
     * Clone this wizardparameter
     * @return the cloned wiz parameter
     */
    public Object clone()
    {
        Object obj;
        try
        {
            // super.clone copies references. The wizard parameter, the enum list and the layout
            // table are then copied so the clone can be edited separately. The enum list copy is
            // shallow, so both objects share the same WizardParamEnum entries.
            obj = super.clone();
            ((WizardParameterData)obj).m_param = (Parameter) this.m_param.clone();
            ((WizardParameterData)obj).m_lEnums = (ArrayList) this.m_lEnums.clone();
            ((WizardParameterData)obj).m_layoutSettings = (Hashtable) this.m_layoutSettings.clone();
        }
        catch (CloneNotSupportedException e)
        {
            CnfgLog.error(e);
            throw new InternalError(e.toString());
        }
        return obj;
    }

    public void addParam(Parameter param, boolean wizardParam)
    {
        // A config parameter is cloned so wizard edits reach the config only through
        // setConfigValues. A wizard parameter is used directly, so m_param and m_paramRef are the
        // same object.
        if (wizardParam == false)
        {
            // Clone this parameter and use the cloned one
            this.m_param = (Parameter)param.clone();
        }
        else
        {
            // We are dynamically using references, so use the one directly
            this.m_param = param;
        }

        // Set flag so that we don't fire valueChange events on this param
        this.m_param.setFireValueChanged(false);

        // Store the original param ref
        this.m_paramRef = param;
    }
    
    /**
     * return the parameter, either valid or invalid from the wizard
     * @return the parameter used in the wizard
     */
    public Parameter getParam()
    {
        return this.m_param;
    }
    
    /**
     * return the configuration parameter
     * @return the configuration parameter
     */
    public Parameter getParamRef()
    {
        return this.m_paramRef;
    }

    
    public String getStyle()
    {
        return this.m_sStyle;
    }
    
    public boolean isWizardParam()
    {
        return this.m_isWizardParam;
    }

    /**
     * add a component to the associated wiz parameter
     * @param component the componenet to add
     */
    public void addComponent(Object component)
    {
        this.m_component = component;
    }

    public void addComponent(Object component, Object[] choices)
    {
        this.m_component = component;
        this.m_choices = choices;
    }

    public String getSelectedValue(int index)
    {
       // Null when no choices were registered or the requested slot is empty.
       if ((m_choices != null) && (m_choices[index] != null))
       {
        return m_choices[index].toString();
      }

       return null;
    }

    /**
     * Get the selected component.
     * @return the selected component
     */
    public Object getSelectedEditor()
    {
      // The first choice is treated as the selected editor.
      if (m_choices != null)
      {
        if (m_choices[0] != null)
          return m_choices[0];
      }

      return null;
    }

    
    /**
     * return the component registered with this wizard parameter
     * @return the component
     */
    public Object getComponent()
    {
        return this.m_component;
    }
    
    public void clearComponent()
    {
        this.m_component = null;
    }

    /**
     * call if this parameter handled by the action framework
     * @param action the associated action
     */
    public void setActionParam(boolean isActionParam, CnfgActionOld action)
    {
        this.m_bIsActionParam = isActionParam;
        this.m_actionRef = action;
    }
    
    public boolean isActionParam()
    {
        return this.m_bIsActionParam;
    }
    
     /**
     * Tells if this wizard parameter is a group or not
     * @return True, is this wizard parameter is a group. False otherwise.
     */
    public boolean isGroupParam()
    {
        // Uses exact class equality, so subclasses of Group are not counted as groups.
        if ((m_paramRef != null) && 
           (Group.class == m_paramRef.getClass()))
        {
            return true;
        }

      return false;
    }

    /**
     * Tells if this wizard parameter is a group end or not
     * @return True, is this wizard parameter is a group end. False otherwise.
     */
    public boolean isGroupEnd()
    {
      // Any parameter whose style is "global", in any case, ends a group.
      if (getStyle().equalsIgnoreCase("global"))
      {
        return true;
      }

      return false;
    }

    /**
     * Tells if this wizparam is a group and is read only
     * @return the associated group read only attribute
     */
    public boolean isGroupReadOnly()
    {
        if (isGroupParam())
        {
           return this.m_paramRef.isReadOnly();        }

        return false;
    }

    /**
     * Get the layout settings for this parameter.
     * 
     * @return the value of the named setting, 0 if it isn't set
     */
    public int getLayoutSettings(String name)
    {
        // An absent setting reads as 0, the same as one explicitly stored as 0.
        int value = 0;
        if ((m_layoutSettings.get(name) != null))
        {
            value = ((Integer)m_layoutSettings.get(name)).intValue();
        }
        return value;
    }

    /**
     * Set the layout settings for this parameter.
     * Settings are separated by spaces; "name_value" stores the number,
     * a plain name stores 1.
     */
    public void setLayoutSettings(String settings)
    {
        if ((settings == null) || (settings.length() == 0))
        {
            return;
        }

        // For example, "width_3 span" stores width=3 and span=1. "name_x" and "name_" store name=0
        // because the number fails to parse. "_5" has its separator at position 0, so it is stored
        // whole as 1. Repeated spaces give empty tokens, which are skipped, and a later duplicate
        // name overwrites an earlier one.
        int curPos = 0;
        int nextPos = 0;
        int sep;
        // After the last token nextPos equals the length, which ends the loop.
        while (nextPos < settings.length())
        {
            nextPos = settings.indexOf(" ", curPos);
            if (nextPos < 0)
            {
                nextPos = settings.length();
            }
            String str = settings.substring(curPos, nextPos);

            if ((str != null) && (str.length() > 0))
            {
                sep = str.indexOf("_");
                if (sep > 0)
                {
                    int value = 0;
                    String name = str.substring(0, sep);
                    String sValue = str.substring(sep + 1);
                    try
                    {
                        Integer iValue = new Integer(sValue);
                        value = iValue.intValue();
                    }
                    catch (Exception e)
                    {
                        value = 0;
                    }
                    m_layoutSettings.put(name, new Integer(value));
                }
                else
                {
                    m_layoutSettings.put(str, new Integer(1));
                }
            }

            // Bump indexes
            curPos = nextPos + 1;
        }
    }
    
    /**
     * Get the action associated with this wizard parameter if we have one
     */
    public CnfgActionOld getAction()
    {
        return m_actionRef;
    }

    /**
     * Set the done flag for the associated action
     */
    public void setActionDone(boolean isDone)
    {
        m_bIsActionDone = isDone;
    }
    
    public ArrayList getEnumList()
    {
        return this.m_lEnums;
    }

    public boolean hasWizEnums()
    {
        if (m_lEnums.size() > 0)
        {
            return true;
        }

        return false;

    }

    /**
     * Convert a sourceparam into a target param. This method handles all the wackiness
     * associated with all the different configuration parameter types and the values
     * from a config parameter to the corresponding param used in the wizard config tree
     *
     * @param sourceParam either a configuration or wizard param
     * @param targetParam the param receiving the value
     */
    public void setValue(Parameter sourceParam, Parameter targetParam)
    {
        // Don't support this functionality
        if (isWizardParam()) return;

        if (sourceParam != null && targetParam != null)
        {
            /////////////////////////////////////////
            // Special handling for credential params
            /////////////////////////////////////////
            if (CredentialParameter.class.isInstance(sourceParam))
            {
                // The credential is copied by writing it unencrypted into a scratch element and
                // reading that element back. This assumes the target is also a
                // CredentialParameter. The errors collected by write are not examined.
                try
                {
                    // First dump the value to a temporary node
                    Element temp_elem = DocumentHelper.createElement("TEMP");
                    ArrayList errors = new ArrayList();
                    ((CredentialParameter)sourceParam).write(temp_elem, /*bEncrypt*/false,errors);

                    // Now on this node, reload it into the parm.
                    ((CredentialParameter)targetParam).setValue(temp_elem);
                }
                catch (DataManagerException e)
                {
                    CnfgLog.error(e.getMessage());
                }
            }
            /////////////////////////////
            // Special handling for system password params
            /////////////////////////////
            else if (SystemPasswordParameter.class.isInstance(sourceParam))
            {
                // Copy the password part directly
                String sPassword = ((SystemPasswordParameter)sourceParam).getPart();
                targetParam.setValue(sPassword);
            }
            /////////////////////////////
            // Special handling for array params
            /////////////////////////////
            else if (ArrayParameter.class.isInstance(sourceParam))
            {
                // Get the current values and create a new array
                Set lSourceValues = ((ArrayParameter)sourceParam).getCurrentValues();
                // Each array element is cloned so the target holds no element objects shared with
                // the source.
                ArrayList lTargetValues = new ArrayList();
                Iterator iter = lSourceValues.iterator();

                while (iter.hasNext())
                {
                    // Clone a new param
                    Parameter p = (Parameter)iter.next();
                    Parameter newParam = (Parameter)p.clone();
                    lTargetValues.add(newParam);
                }

                targetParam.setValue(lTargetValues);
            }
           /////////////////////////////////
           // Simple 1-1 param value copy
           ////////////////////////////////
           else
           {
                Object oValue = sourceParam.getValue();
                // A null source value is not copied, so the target keeps its previous value.
                if (oValue != null)
                {
                   targetParam.setValue(oValue);
                }
           }
        }
    }

    /**
     * Reset the new copy of the param to the original referenced param
     */
    public void reloadData(boolean bReloadParamRef)
    {
        // This rebinds m_paramRef to the parameter now found under the same name in the config
        // tree, then refreshes the local copy from it. If the name is empty or nothing is found,
        // both fields stay as they were and only an error is logged.
        if ((bReloadParamRef) &&
            (isWizardParam() == false))
        {
            if (this.m_param != null)
            {
                // Try to find the new param reference if it exists
                String sParamName = this.m_param.getName();
                if (sParamName.length() > 0)
                {
                    Parameter p = DataManager.getInstance().findWizardParm(sParamName);
                    if (p != null)
                    {
                        // Save the original param and then reset our current param with
                        //  the value from the new config tree's parameter

                        // Find param and set ptr to new instance reset our value
                        this.m_paramRef = p;

                        // Reset the local copy
                        setValue(this.m_paramRef,this.m_param);
                        return;
                    }
                }
            }
            CnfgLog.error("WizardParameterData.reloadData - The wizard parameter is invalid or couldn't be found in config tree, reloadData failed.");

        }
        else
        {
            // Refreshes the local copy from the current reference. For wizard parameters setValue
            // returns at once.
            setValue(this.m_paramRef,this.m_param);
        }
    }

    /**
     * Copy the current values into the configuration parameter
     *
     */
    public void setConfigValues()
    {
        // Convert a sourceparam into a target param
        setValue(this.m_param, this.m_paramRef);
    }


    public void updateEnums(Element elem)
    {
        // Clear any existing enums and reload
        m_lEnums.clear();

        if (elem == null) {
            return;
        }

        List lChildrenElems = elem.elements();
        for (int j = 0; j < lChildrenElems.size(); j++)
        {
            Element childElem = (Element)lChildrenElems.get(j);

            // Only child elements named "enum" are read. Missing attributes default to "".
            if (childElem.getQName().getName().equals("enum"))
            {
                String sValue = childElem.attributeValue("value", "");
                String sReference = childElem.attributeValue("reference", "");

                // If reference is 'this', then set the value from the parameter we are associated with
                if (sReference.equalsIgnoreCase("this"))
                {
                    // A "this" enum takes the parameter's value as it is at load time.
                    if (getParam().getValue() != null)
                    {
                        sValue = getParam().getValue().toString();
                    }
                }
                WizardParamEnum wpe = new WizardParamEnum(sValue, sReference);
                // Java properties are resolved immediately. Other reference types resolve on the
                // first getResolvedValue call, when wizard values from other pages may be present.
                if (sReference.equalsIgnoreCase("java_prop"))
                {
                    wpe.resolveValue();
                }
                m_lEnums.add(wpe);
            }
        }
    }

    public void setParamValues(HashMap values)
    {
        if(m_param != null)
            m_param.m_values = values;
    }

    public void setParamLabel(String sLabel)
    {
        if (this.m_param != null)
        {
            this.m_param.setLabel(sLabel);
        }

        // remember the label used in the wizard
        m_sParamRefLabelInWiz = sLabel;
    }

    public void setParamDesc(String sDesc)
    {
        if (this.m_param != null)
        {
            this.m_param.m_sDesc = sDesc;
        }

        m_sParamRefDescInWiz = sDesc;
    }

    public String getParamLabelInWiz()
    {
        return m_sParamRefLabelInWiz;
    }

    public String getParamDescInWiz()
    {
        return m_sParamRefDescInWiz;
    }

    public void setParamRefID(String refID)
    {
        m_sParamRefID = refID;
    }

    protected String getParamRefID()
    {
        return m_sParamRefID;
    }

    /**
     *
     * @return true if paramRef is loaded false otherwise
     */
    protected boolean isParamLoaded()
    {
        // Not loaded only when a reference ID is set but no parameter has been attached yet. The
        // default "" counts as loaded.
        if ((m_sParamRefID != null) && (m_sParamRefID.length() > 0) && (m_param==null))
        {
            return false;
        }

        return true;
    }

    protected boolean getIsRunAction()
    {
        return m_bRunAction;
    }

       
    protected WizardPageData        m_parentPage;               // The parent for this wizard parameter
    protected Parameter             m_param;                    // The parameter we are wrapping
    /**
     * The configuration parameter. It is the same object as m_param when m_isWizardParam is true.
     */
    protected Parameter             m_paramRef;
    protected ArrayList             m_lEnums               = new ArrayList();    // Holds the defined enums for this wizard parameter
    protected boolean               m_isWizardParam        = false;             // Set to true when the def of this param came from within a pageset/wizard
    protected boolean               m_bRunAction           = false;
    protected String                m_sStyle;                   // Stores the style
    protected Object                m_component            = null;              // The component asociated with this wizard parameter 
    /**
     * Filled only by the two-argument addComponent. Slot 0 is read as the selected editor.
     */
    protected Object[]              m_choices;
    protected boolean               m_bIsActionParam       = false;             // Initialize to false, ie. assume that param is not handled by action
    protected CnfgActionOld         m_actionRef;                                      // The action associated with this param
    protected boolean               m_bIsActionDone        = false;             // Initialize to false, ie. assume that associated action has not been done
    private   Hashtable             m_layoutSettings       = new Hashtable();   // Stores the layout settings

    private String                  m_sParamRefID          = "";
    private String                  m_sParamRefLabelInWiz  = null;
    private String                  m_sParamRefDescInWiz   = null;
}
