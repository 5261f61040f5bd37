package com.norbevia.crconfig.data;

import com.norbevia.accman.jcam.crypto.CAMCryptoException;
import com.norbevia.crconfig.CnfgLog;
import com.norbevia.crconfig.CnfgResource;
import com.norbevia.crconfig.CnfgUIDocResource;
import com.norbevia.crconfig.CnfgUtils;
import com.norbevia.crconfig.data.crypto.IEncryptingSession;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.dom4j.Attribute;
import org.dom4j.Comment;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.Namespace;
import org.dom4j.QName;

/**
 * A class representing the both node base param and template param
 */
public abstract class Parameter extends AbstractData implements Cloneable
{
    /**
     * The default constructor.
     */
    public Parameter()
    {
    }

    /**
     * Constructor.
     * 
     * @param namespace The namespace.
     * @param dataType The data type.
     */
    public Parameter(String namespace, String dataType)
    {
        m_namespace = namespace;
        m_dataType = dataType;
    }
   
    /**
     * While disabled, an empty immutable list is returned. Otherwise the internal list itself is
     * returned, so changes by the caller affect this parameter.
     */
    public final List<CnfgActionTest> getTestActions()
    {
        if ( getDisabled() )
        {
            List<CnfgActionTest> tests = Collections.emptyList();
            return tests;
        }
        else
            return m_lTestActions;
    }    

    /**
     * Unlike getTestActions, this ignores the disabled state.
     */
    public final List<CnfgActionTest> getParamTestActions(String refID)
    {
        List<CnfgActionTest> tests = new ArrayList<CnfgActionTest>();
        for ( CnfgActionTest element : m_lTestActions )
        {
            if ( element.getID().equals(refID) )
            {
                tests.add(element);
            }
        }

        return tests;
    }

    public final List<CnfgActionCustomSave> getParamCustomSaveActions(String refID)
    {
        List<CnfgActionCustomSave> saveActions = new ArrayList<CnfgActionCustomSave>();
        Iterator<CnfgActionCustomSave> iter = m_lCustomSaveActions.iterator();
        while ( iter.hasNext() )
        {
            CnfgActionCustomSave element = iter.next();
            if ( element.getID().equals(refID) )
            {
                saveActions.add(element);
            }
        }

        return saveActions;
    }

    /**
     * Load this internal in-memory representation from a passed in xml element.
     * 
     * @param parentFolder The parent folder of this parameter.
     * @param elem The element to load from.
     * @return true if successful, false otherwise.
     */
    public boolean load(Folder parentFolder, Element elem)
    {
        // set our parent to passed in parentFolder object.
        m_parentFolder = parentFolder;

        // first the name attribute.
        m_sName = elem.attributeValue("name");

        String sDependencies = elem.attributeValue("dependency", "");

        // The parameter is disabled when its dependency is not installed or its parent folder is
        // already disabled. The folder's state must therefore be set before its parameters load.
        boolean disabled = !DataManager.getInstance().isInstalled(
                sDependencies)
                || (null != m_parentFolder && m_parentFolder.getDisabled());

        setDisabled(disabled);

        // Cache set of actions for this parameter.
        List actionElems = elem.elements("action");
        for (int i = 0; i < actionElems.size(); i++)
        {
            Element actionElem = (Element) actionElems.get(i);

            CnfgActionOld action = null;
            String sType = actionElem.attributeValue("type",
                    "externalprocess");

            String sDepends = actionElem.attributeValue("dependency", "");

            // An action whose dependency is not installed is skipped entirely, including the test
            // and save caches. A type other than externalprocess or cnfg leaves the action null,
            // so nothing is added.
            if (DataManager.getInstance().isInstalled(sDepends))
            {
                if (sType.compareToIgnoreCase("externalprocess") == 0)
                {
                    action = new CnfgActionExternalProcess();
                    action.load(actionElem);
                }
                else if (sType.compareToIgnoreCase("cnfg") == 0)
                {
                    // ok this is a builtin action.
                    String sName = actionElem.attributeValue("name");
                    action = DataManager.getInstance().getBuiltinAction(
                            sName, actionElem);

                    // Test and save actions are cached in their own lists as well as in the
                    // builtin action, so getTestActions can hide tests while this parameter is
                    // disabled.
                    if (null != sName && sName.equalsIgnoreCase("test")) // Need
                                                                         // to
                                                                         // get
                                                                         // this
                                                                         // out
                                                                         // so
                                                                         // can
                                                                         // tell
                                                                         // when
                                                                         // disabled
                                                                         // or
                                                                         // not.
                    {
                        m_lTestActions
                                .add(new CnfgActionTest(actionElem, DataManager
                                        .buildPath(this)));
                    }
                    else if (null != sName && sName.equalsIgnoreCase("save")) // cache
                                                                              // our
                                                                              // save
                                                                              // actions
                                                                              // too.
                    {
                        m_lCustomSaveActions.add(new CnfgActionCustomSave(
                                actionElem));
                    }

                }
            }

            if (action != null)
                m_lActions.add(action);
        }

        // With no viewList the parameter takes the parent folder's visibility, and is visible when
        // there is no parent.
        boolean bIsVisible = true;
        String sViewList = elem.attributeValue("viewList", "");
        if (sViewList.length() == 0)
        {
            if (m_parentFolder != null)
                bIsVisible = m_parentFolder.getVisibility();
        }
        else
        {
            // check to see if we are currently in one of these views.
            bIsVisible = DataManager.getInstance()
                    .isInCurrentView(sViewList);
        }

        setVisibility(bIsVisible);

        String sMandatory = elem.attributeValue("mandatory", "false");
        // Only "true", in any case, sets the flag; load never clears a flag that is already set.
        if (sMandatory.equalsIgnoreCase("true"))
            m_bMandatory = true;

        String sEncrypted = elem.attributeValue("encrypted", "false");
        if (sEncrypted.equalsIgnoreCase("true"))
        {
            m_bEncrypted = true;
            // Registers this parameter with the DataManager together with its folder, so encrypted
            // parameters are known to it.
            DataManager.getInstance().foundEncryptable(this, parentFolder);
        }

        // "CBS" is used when the attribute is absent.
        String sRestartOnChange = elem.attributeValue("restartOnChange",
                "CBS");
        setRestartServicesList(DataManager.getInstance()
                .getRestartServicesList(sRestartOnChange));

        String sUnits = elem.attributeValue("units", null);
        if (sUnits != null)
            m_sUnits = sUnits;

        // A missing, non-numeric or negative minOccurs falls back to 1. "unbounded" becomes -1,
        // the only negative value that survives. maxOccurs below follows the same rules.
        boolean bMinInvalid = false;
        String sMinOccurs = elem.attributeValue("minOccurs", "");
        if (sMinOccurs.length() != 0)
        {
            if (sMinOccurs.equals("unbounded"))
            {
                // -1 marks unbounded throughout this class.
                m_minOccurs = new Integer(-1);
            }
            else
            {
                try
                {
                    m_minOccurs = new Integer(sMinOccurs);

                    if (m_minOccurs.intValue() < 0)
                        bMinInvalid = true;
                }
                catch (NumberFormatException e)
                {
                    if (CnfgLog.isDebugEnabled())
                    {
                        CnfgLog.debug(e);
                    }
                    bMinInvalid = true;
                }
            }
        }
        else
            bMinInvalid = true;

        if (bMinInvalid)
            m_minOccurs = new Integer(1);

        boolean bMaxInvalid = false;
        String sMaxOccurs = elem.attributeValue("maxOccurs", "");
        if (sMaxOccurs.length() != 0)
        {
            if (sMaxOccurs.equals("unbounded"))
            {
                m_maxOccurs = new Integer(-1);
            }
            else
            {
                try
                {
                    m_maxOccurs = new Integer(sMaxOccurs);

                    if (m_maxOccurs.intValue() < 0)
                        bMaxInvalid = true;
                }
                catch (NumberFormatException e)
                {
                    if (CnfgLog.isDebugEnabled())
                    {
                        CnfgLog.debug(e);
                    }
                    bMaxInvalid = true;
                }
            }
        }
        else
            bMaxInvalid = true;

        if (bMaxInvalid)
            m_maxOccurs = new Integer(1);

        // -1 stands for unbounded. An unbounded minimum paired with a bounded maximum is reset to
        // 1..1; for example minOccurs="unbounded" with maxOccurs="5" loads as 1 and 1. Two
        // unbounded values stay -1, and a bounded minimum with an unbounded maximum is kept.
        if (m_minOccurs.intValue() == -1 && m_maxOccurs.intValue() != -1)
        {
            // ok these are mutually exclusive conditions -- we can't have
            // one that is unbounded and the other set to number.
            // we could resolve this by setting max to -1 as well.
            // we we'll just set both to 1.
            m_minOccurs = new Integer(1);
            m_maxOccurs = new Integer(1);
        }

        // This is checked only when both limits are bounded. A minimum above the maximum, or 0..0,
        // is reset to 1..1; for example 3..2 and 0..0 both load as 1..1, while 0..1 and 2..2 are
        // kept.
        if (m_minOccurs.intValue() != -1 && m_maxOccurs.intValue() != -1)
        {
            if (m_minOccurs.intValue() > m_maxOccurs.intValue()
                    || (m_minOccurs.intValue() == 0 && m_maxOccurs
                            .intValue() == 0))
            {
                // ok these are mutually exclusive conditions -- we can't have
                // both be 0.
                m_minOccurs = new Integer(1);
                m_maxOccurs = new Integer(1);
            }
        }

        m_sMsgBase = elem.attributeValue("msgBase", "");
        // An empty msgBase is inherited from the parent folder.
        if (m_sMsgBase.length() == 0 && m_parentFolder != null
                && m_parentFolder.m_sMsgBase != null
                && m_parentFolder.m_sMsgBase.length() != 0)
        {
            m_sMsgBase = m_parentFolder.m_sMsgBase;
        }

        // The bundle is selected before the label, description and help lookups below that use it.
        CnfgUIDocResource.setResourceBundle(m_sMsgBase);

        // get our label, description and help.
        m_sLabel = CnfgUIDocResource.getMessage(elem.attributeValue("label",
                ""), m_sMsgBase);

        m_sDesc = CnfgUIDocResource.getMessage(elem.attributeValue(
                "description", ""), m_sMsgBase);

        m_sHelp = CnfgUIDocResource.getMessage(elem.attributeValue("help",
                ""), m_sMsgBase);

        String sItemType = elem.attributeValue("arrayType", "");
        if (sItemType.length() != 0)
        {
            // ok we have arrayType. Verify it's a QName and is valid.
            int idx = sItemType.indexOf(":"); //$NON-NLS-1$
            // arrayType must be "prefix:name", with the prefix bound on this element to the XML
            // Schema namespace or the configparams schema namespace. Any other form makes load
            // return false after the name, actions, occurrence limits and texts are already set,
            // and no enums are loaded.
            if (idx == -1)
                return false;

            String sPrefix = sItemType.substring(0, idx);
            Namespace ns = elem.getNamespaceForPrefix(sPrefix);
            if (ns == null)
                return false;

            if (!ns.getURI().equals(
                    "http://www.w3.org/2001/XMLSchema")
                    && !ns
                            .getURI()
                            .equals(
                                    "http://developer.norbevia.com/schemas/configparams/XMLSchema/1/"))
                return false;

            m_elemType = sItemType;
            String sType = m_elemType.substring(idx + 1, m_elemType.length());
            // Only the part after the colon is tested; for example "cp:parameterType" marks an
            // element parameter.
            if (sType.equals("parameterType"))
            {
                m_bIsElementParameter = true;
            }
        }

        // Check for the invokeMethod attribute
        String invokeMethodAttr = elem.attributeValue("invokeMethod");

        // invokeMethod holds a class name and a method name joined by the last dot. The method
        // must be public and static, take a String and a Locale, and return an element whose
        // children become this parameter's enum elements. The String passed is the "value"
        // attribute of this element's parent. Any failure, such as an unknown class or method, is
        // logged and loading goes on with whatever enum children the element already has.
        if (invokeMethodAttr != null && invokeMethodAttr != "")
        {
            try
            {
                Element parentElement = elem.getParent();
                if (parentElement != null)
                {
                    // Get the provider name
                    String providerName = parentElement
                            .attributeValue("value");

                    // Get the method class name
                    final int position = invokeMethodAttr.lastIndexOf("."); //$NON-NLS-1$
                    if (position != -1)
                    {
                        @SuppressWarnings("unchecked")
                        Class className = Class.forName(invokeMethodAttr
                                .substring(0, position));

                        if (className != null)
                        {
                            // Get the method name
                            String methodName = invokeMethodAttr
                                    .substring(position + 1);

                            if (methodName != null)
                            {
                                // Get the method we want to invoke
                                @SuppressWarnings("unchecked")
                                Method methodToInvoke = className.getMethod(
                                        methodName, String.class, Locale.class);

                                // Get the local
                                Locale locale = CnfgResource.getLocale();

                                // Invoke the method and get the enum array back
                                Element valueElement = (Element) methodToInvoke
                                        .invoke(null, providerName, locale);

                                // If there are any children remove them
                                if ((elem.elements("enum")).size() > 0)
                                {
                                    // clearContent drops every child node of this element, not
                                    // only the enum children, so the enums returned by the method
                                    // become its only children. The action loop above has already
                                    // cached the actions, so this parameter keeps them.
                                    elem.clearContent();
                                }

                                if (CnfgLog.isDebugEnabled())
                                {
                                    CnfgLog.debug("parameter::load()=> " //$NON-NLS-1$
                                            + invokeMethodAttr
                                            + " method returned: " //$NON-NLS-1$
                                            + valueElement.asXML());
                                }

                                // Load the enum list
                                List enumElements = valueElement.elements();
                                for (int i = 0; i < enumElements.size(); i++)
                                {
                                    Element enumElement = (Element) enumElements
                                            .get(i);
                                    // A dom4j node belongs to only one parent, so each returned
                                    // enum is cloned before it is added here.
                                    Element clonedElement = (Element) enumElement
                                            .clone();
                                    elem.add(clonedElement);
                                }
                            }
                        }
                    }
                }
            }
            catch (Exception e)
            {
                CnfgLog.error(e);
            }
        }

        String sEnumMsgBase = null;
        // An enum is used only if its dependency is installed and isValidEnum does not exclude it
        // for this platform. The collections are created on the first installed enum even if that
        // enum is then rejected; the check after the loop turns an empty result back into null.
        for (Iterator itEnum = elem.elementIterator("enum"); itEnum.hasNext();)
        {
            Element e = (Element) itEnum.next();

            String sEnumDependencies = e.attributeValue("dependency", "");

            if (DataManager.getInstance().isInstalled(sEnumDependencies))
            {
                if (m_values == null)
                {
                    m_values = new HashMap<String, String>();

                    if ((getDataType().compareToIgnoreCase("sortedArray") == 0)
                            || (getDataType().compareToIgnoreCase("array") == 0))
                    {
                        m_sortedValues = new TreeSet<Parameter>(
                                new MyOrderComparator());
                    }

                }

                if (isValidEnum(e))
                {
                    String sValue = e.attributeValue("value");

                    sEnumMsgBase = elem.attributeValue("msgBase", "");
                    if (sEnumMsgBase.length() == 0 && m_sMsgBase != null
                            && m_sMsgBase.length() != 0)
                    {
                        sEnumMsgBase = m_sMsgBase;
                    }

                    String sTitle = null;
                    if (e.attributeValue("useLabel") != null
                            && e.attributeValue("useLabel")
                                    .equalsIgnoreCase("false"))
                    {
                        sTitle = e.attributeValue("label");
                    }
                    else
                    {
                        sTitle = CnfgUIDocResource
                                .getMessage(e.attributeValue("label", ""),
                                        sEnumMsgBase);
                    }

                    if (sValue != null && sTitle != null)
                    {
                        m_values.put(sValue, sTitle);

                        if ((getDataType().compareToIgnoreCase("sortedArray") == 0)
                                || (getDataType().compareToIgnoreCase("array") == 0))
                        {
                            // create a parameter here...
                            Parameter p = createParamElement(m_elemType);
                            // Each enum of an array or sortedArray parameter becomes its own
                            // parameter of the arrayType. It is loaded from this same element with
                            // no parent folder, so its visibility comes from the viewList
                            // attribute or defaults to visible.
                            p.load(null, elem);
                            // Event firing is turned off before setValue, so filling in the list
                            // of choices raises no value-changed events.
                            p.setFireValueChanged(false); // turn off
                                                          // change event
                                                          // fireing
                            p.setLabel(sTitle);
                            p.setValue(sValue);

                            String sOrder = e.attributeValue("order");
                            if (sOrder != null)
                                p.setOrder(new Integer(sOrder));
                            m_sortedValues.add(p);
                        }
                    }
                }
            }
        }

        // When no enum survived, both collections return to null, so getValues and
        // getAvailableValues give null rather than an empty collection.
        if (m_values != null && m_values.size() == 0)
        {
            m_values = null;
            m_sortedValues = null;
        }

        String sDefaultValue = elem.attributeValue("default", "");
        // if it's not an optional parameter and it's value is not set, flag it
        // here.
        if (isMandatory() && sDefaultValue.length() == 0)
        {
            // A mandatory parameter without a default attribute starts with an empty bad value.
            // isBadValue is then true and getValue returns "" until a value is set. The default
            // attribute is only tested here; the default itself is stored through setDefault.
            m_sBadValue = new String();
        }

        String sActionParam = elem.attributeValue("action", "false");
        if (sActionParam.equalsIgnoreCase("true"))
            m_bIsActionParam = true;

        return true;
    }

    private boolean isValidEnum(Element e)
    {
        boolean isValid = true;

        String sExcludePlat = e.attributeValue("excludePlatform");

        // An enum is rejected only when excludePlatform is present, non-empty and matches the
        // current platform.
        if (sExcludePlat != null && !sExcludePlat.isEmpty())
        {
            isValid = !CnfgUtils.matchPlatform(sExcludePlat);
        }

        return isValid;
    }

    /**
     * Create a Parameter Object with the given type
     * 
     * @param sType The Type of Parameter
     * @return a parameter object if successful, null otherwise.
     */
    public Parameter createParamElement(String sType)
    {
        // The prefix is the text before the first colon, or "" when there is none; for example
        // "xsd:string" gives "xsd". A null type is treated as "".
        if (sType == null)
            sType = "";

        String sPrefix = "";
        int idx = sType.indexOf(":");
        if (idx >= 0)
            sPrefix = sType.substring(0, idx);

        return createParamElement(sType, sPrefix);
    }

    /**
     * Create a Parameter Object with the given type
     * 
     * @param sType The Type of Parameter
     * @param sPrefix The namespace prefix of the type
     * @return a parameter object if successful, null otherwise.
     */
    public Parameter createParamElement(String sType, String sPrefix)
    {

        Parameter p = (Parameter) DataManager.getInstance().createParameter(
                null, sType, sPrefix);

        return p;
    }

    /**
     * Returns the parameter element's <code>ArrayType</code> attribute.
     * This type may only be used if the parameter's <code>dataType</code>
     * attribute is <code>array</code>.
     */
    public String getElemType()
    {
        return m_elemType;
    }

    /**
     * Returns the units of this parameter. This is defined in when the config
     * template is defined for this component. NULL when this
     * value is not defined in the template.
     */
    public String getUnits()
    {
        return m_sUnits;
    }

    /**
     * Returns true if this parameter is an encrypted parameter.
     */
    public boolean isEncrypted()
    {
        return m_bEncrypted;
    }

    /**
     * 
     * @param b
     */
    public void setEncrypted(boolean b)
    {
        m_bEncrypted = b;
    }

    /**
     * Report any bad value associated with this parameter. If no bad value
     * is associated with this parameter --> return null
     */
    public String getBadValue()
    {
        return m_sBadValue;
    }

    /**
     * Return whether this element is mandatory. That is, it must have a value
     * associated with it for the component it is defined in to work.
     */
    public boolean isMandatory()
    {
        return m_bMandatory;
    }

    /**
     * Returns whether this parameter is templated or not.
     * 
     * @return true if it is a template parameter, false otherwise.
     */
    public boolean isTemplate()
    {
        return m_isTemplate;
    }

    /**
     * Sets whether this parameter is a template parameter.
     * 
     * @param b The boolean to set it to - true if it is a template parameter,
     *            and false if it is not.
     */
    public void setIsTemplate(boolean b)
    {
        m_isTemplate = b;
    }

    /**
     * Return the maximum number of times this parameter is allowed to be
     * present under the component it is defined in. -1 means it has no upper
     * bound. Minimally it will be 1.
     */
    public Integer getMaxOccurs()
    {
        return m_maxOccurs;
    }

    /**
     * Return the minimum number of times this parameter is allowed to be
     * present under the component it is defined in. -1 means has no lower
     * bound.
     */
    public Integer getMinOccurs()
    {
        return m_minOccurs;
    }

    /**
     * 
     * @return return the Order of the parameter
     */
    public Integer getOrder()
    {
        return m_Order;
    }

    public void setOrder(Integer order)
    {
        m_Order = order;
    }

    /**
     * Sets whether changes of the value fire a value changed event.
     */
    public void setFireValueChanged(boolean bFire)
    {
        m_bFireValueChanged = bFire;
    }

    /**
     * This method implements a public method from java.lang.Object.
     * 
     * @see java.lang.Object.
     */
    public Object clone()
    {
        try
        {
            // Object.clone copies fields shallowly, so a clone shares m_values, m_sortedValues and
            // m_lastErrorMsg with the original.
            return super.clone();
        }
        catch (CloneNotSupportedException e)
        {
            CnfgLog.error(e);
            // The class implements Cloneable, so this path is not expected. It raises
            // InternalError rather than returning null.
            throw new InternalError(e.toString());
        }
    }

    /**
     * 
     * @return if the Parameter is Read-Only
     */

    public boolean isReadOnly()
    {
        return m_isReadOnly;
    }

    /**
     * Sets whether this Parameter will be read only
     * 
     * @param b <code> true </code> if it is read only, <code>false</code> if
     *            it is not read only.
     */
    public void setReadOnly(boolean b)
    {
        m_isReadOnly = b;
    }

    /**
     * 
     * @param msg
     */
    protected void addErrorMsg(String msg)
    {
        m_lastErrorMsg.add(msg);
    }

    /**
     * @return the error message(s) associated with the last call to setValue.
     */
    public List<String> getErrorMsg()
    {
        // The live list is returned. clearErrorMsg replaces it rather than emptying it, so a list
        // obtained earlier keeps the old messages.
        return m_lastErrorMsg;
    }

    /**
     * 
     * @return string of error msg entries.
     */
    public String getErrorMsgString()
    {
        // Messages are joined with newlines; for example ["a", "b"] gives "a\nb", and no messages
        // give "".
        String sMsg = "";

        for (int i = 0; i < m_lastErrorMsg.size(); i++)
        {
            String str = m_lastErrorMsg.get(i);

            if (sMsg.length() != 0)
                sMsg += "\n";

            sMsg += str;
        }

        return sMsg;
    }

    /**
     * Clears the stored error messages.
     */
    public void clearErrorMsg()
    {
        m_lastErrorMsg = new ArrayList<String>();
    }

    /**
     * Check if the parameter has warning messages stored.
     * 
     * @return true if parameter has warning messages, otherwise false.
     */
    public boolean hasWarnings()
    {
        return hasWarnings;
    }

    /**
     * Get the namespace associated with this parameter.
     * 
     * @return Returns the namespace associated with this parameter.
     */
    public String getNamespace()
    {
        return m_namespace;
    }

    /**
     * Get the data type associated with this parameter.
     * 
     * @return Returns the data type associated with this parameter.
     */
    public String getDataType()
    {
        return m_dataType;
    }

    /**
     * Determine if the parameter is currently set to a bad value. There are a
     * number of reasons for why this might occur. <br>
     * 1. The parameter is a mandatory parameter and the value is not set. <br>
     * 2. The parameter value set to should, but can't be represented by the
     * parameter's datatype. We keep track of the value it was set to just to
     * provide the end user with something to see.
     * 
     * @return true if it is currently set to a bad value and false if it is not
     *         set to a bad value.
     */
    public boolean isBadValue()
    {
        return m_sBadValue != null;
    }

    /**
     * Get the current value associated with this parameter. If the value is not
     * set and it is an optional parameter, a <code>null</code> will be
     * returned. If we have a bad value associated with this parameter, we will
     * return that value as a string.
     * <p>
     * This method on a sub class will return an object which wraps the primitive
     * types serialized from the underlying xml configuration document. Refer to
     * each sub class for details.
     * 
     * @return The value as a <code>java.lang.Object</code> if the value is
     *         set, and <code>null</code> if the value is not set to anything AND
     *         it's an optional parameter.
     * @see #setValue
     */
    public Object getValue()
    {
        // Precedence is bad value, then current value, then default, then null.
        if (m_sBadValue != null)
            return m_sBadValue;

        if (m_currentValue == null) // There is no current value so return the
                                    // default value if has one
        {
            if (hasDefault())
            {
                return m_defaultValue;
            }

            return null;
        }

        return m_currentValue;
    }

    /**
     * If this parameter's data type is one of
     * "http://developer.norbevia.com/schemas/configparams/XMLSchema/"+":enum" And
     * the value/label pairs are defined, then this will return a list of the
     * valid label/enum pairs.
     * 
     * @return A <code>Map</code> with where the key is the attribute value
     *         and the value is the label (from the enum element).
     */
    public Map getValues()
    {
        return m_values;
    }

    /**
     * Get the Set which contains the available values for this
     * <code>Parameter</code>.
     * 
     * @return The set which contains the available values of this
     *         <code>Parameter</code>.
     */
    public Set getAvailableValues()
    {
        return m_sortedValues;
    }

    /**
     * Get the display value for this parameter. If we have labels associated
     * with this value, then we will attempt to return the label. Otherwise the
     * actual value will be returned.
     * 
     * @return A displayable string representing the current value.
     * 
     */
    public String getDisplayValue()
    {
        Object oValue = getValue();
        if (oValue != null)
        {
            StringBuffer sRetValue = new StringBuffer(64);

            // An empty value is shown as it is. Otherwise the value is looked up among the enum
            // values, whose keys are Strings; for example with {"1": "Low"} the value "1" shows
            // "Low". A value with no entry shows its own text.
            if (m_values != null && oValue.toString().length() != 0)
            {
                Object valueInList = m_values.get(oValue);

                if (valueInList != null)
                {
                    sRetValue.append(valueInList.toString());
                }
                else
                {
                    sRetValue.append(oValue.toString());
                }
            }
            else
            {
                sRetValue.append(oValue.toString());
            }

            return sRetValue.toString();
        }

        return null;
    }

    /**
     * Set the value for this parameter to the passed in object.
     * 
     * @param value The value to set this parameter to. This is of type
     *            <code>java.lang.Object</code>. It can be of the same type
     *            associated with what <code>getValue()</code> returns for
     *            the particular parameter's underlying data type / or a
     *            <code>String</code>.
     * @return true if sucessful and false if not.
     * @see #getValue
     */
    public boolean setValue(Object value)
    {
        // Clear the badvalue flag and the encrypted value
        m_sBadValue = null;
        // This base version stores no value itself. It discards the bad value and any ciphertext
        // on every call, and fires the change event unless firing was turned off.
        m_encryptedValue = null;

        if (m_bFireValueChanged)
        {
            CnfgValueChangedEvent vce = new CnfgValueChangedEvent(this);
            DataManager.getInstance().fireValueChanged(vce);
        }

        // ALL VALUE SETTING SHOULD BE DEFERRED TO THE SUB CLASSES.
        return true;
    }

    /**
     * Set the value for this parameter to the <code>text</code> node of the
     * passed in <code>Element</code>.
     * 
     * @param value_elem a <code>Element</code> object, the text node
     *            containing the value of this parameter is taken for the new
     *            value.
     * @return true if successful, false otherwise.
     * @see #setValue
     */
    public boolean setValue(Element value_elem)
    {
        // This will clear the error message data
        clearErrorMsg();

        // Special processing for encrypted elements.
        if (isEncrypted())
        {
            String sEncrypted = value_elem.attributeValue("encrypted");
            if (sEncrypted != null && sEncrypted.equals("true"))
            {
                // Ciphertext from an element marked encrypted="true" is kept as it is and the
                // plain value is cleared, so write emits the ciphertext again. This path neither
                // marks the configuration dirty nor fires a change event. The bad value is cleared
                // only when the ciphertext is not empty.
                m_encryptedValue = value_elem.getText();

                // Clear any bad value that might already be set.
                if (m_sBadValue != null && m_encryptedValue.length() > 0)
                {
                    m_sBadValue = null;
                }

                m_currentValue = null;

                return true;
            }
            else
            {
                // This is new data for this Parameter. Mark the
                // DataManager as 'Dirty' if it is not disabled.
                if (!getDisabled())
                {
                    // Plain text for an encrypted parameter marks the configuration dirty with
                    // this parameter's restart services, unless the parameter is disabled.
                    DataManager.getInstance().setConfigDirtyFlag(true,
                            getRestartServicesList());
                }

                return setValue(value_elem.getText());
            }
        }
        else
        {
            // A parameter not marked encrypted ignores any encrypted attribute and takes the text
            // as its value.
            return setValue(value_elem.getText());
        }

    }

    /**
     * Determines if this parameter is valid or not if this value was passed to
     * setValue. This will not effect the current value of this parameter.
     * 
     * @param value The value we want to test out.
     * @return true if the value is valid and false otherwise.
     */
    public boolean validate(String value)
    {
        // The message is added to any earlier ones; clearing them is up to the caller, as
        // setValue(Element) does.
        if (isMandatory() && value.length() == 0)
        {
            addErrorMsg(CnfgResource
                    .getMessage("Message.errorOnValidation.mandatory"));

            return false;
        }

        return true;
    }

    /**
     * Writes this parameter out to the passed in <code>Element</code>. This
     * will serialize all the text associated with this parameter under the
     * "value" tag. The actual serialization of the data varies per sub-class.
     * 
     * @param value_elem The parent <code>Element</code> to add the
     *            serialized text data to.
     * @param bEncrypt true if the value element is to be encrypted, false
     *            otherwise.
     * @param errors The error list to write errors to. If null, this call will
     *            throw an exception when it encounters a bad value.
     */
    public void write(Element value_elem, boolean bEncrypt, List<String> errors)
            throws DataManagerException
    {
        // A bad value is reported only for an enabled, visible parameter. With no error list the
        // call throws before anything is written. With a list the message is added and writing
        // continues with the bad value itself, which getValue returns.
        if (!getDisabled() && getVisibility() && isBadValue())
        {
            Object[] args =
            {
                    getLabel(), getParent().getLabel()
            };
            if (errors == null)
            {
                // Default this to resolution if we can't determine what the
                // exception is.
                StringBuffer sMessage = new StringBuffer(CnfgResource
                        .getMessage("Message.saveConfig.failed.notification"))
                        .append("\n") //$NON-NLS-1$
                        .append(CnfgResource.getMessage(
                                "Message.errorOnSave.badvalue.resolution", //$NON-NLS-1$
                                args));
                throw new DataManagerException(sMessage.toString());
            }
            else
            {
                // add it to the list of errors...
                String sMessage = CnfgResource.getMessage(
                        "Message.errorOnSave.badvalue.resolution", //$NON-NLS-1$
                        args);
                errors.add(sMessage);
            }
        }

        String sValue = null;
        boolean bIsEncrypted = false;

        // Stored ciphertext takes one of two routes. When encrypting, it is written unchanged with
        // encrypted="true". When not encrypting and the parameter is marked encrypted, it is
        // decrypted to plain text.
        if (m_encryptedValue != null)
        {
            if (bEncrypt) // Write the encoded value out to XML and forget the
                          // current value.
            {
                sValue = m_encryptedValue;
                bIsEncrypted = true;
            }
            else if (isEncrypted()) // Decrypt the value and write that out to
                                    // XML
            {
                // The crypto factory is initialised from disk before a session is requested.
                DataManager.getInstance().initializeCAMFactoryFromDisk();
                IEncryptingSession es = DataManager.getInstance()
                        .getCryptoEncryptingSession(bEncrypt);
                if (es != null)
                {
                    try
                    {
                        byte[] decodedBuffer = es.decode(m_encryptedValue);
                        // The stored text is decoded back to bytes before decryption. The plain
                        // bytes are read as UTF-8, the same encoding used when encrypting below.
                        byte[] utf8Buffer = es.decryptData(decodedBuffer);
                        sValue = new String(utf8Buffer, "UTF-8");
                    }
                    catch (Throwable e)
                    {
                        CnfgLog.error(e);

                        // A failed decryption leaves an empty bad value, so later isBadValue calls
                        // report it and this write emits empty text.
                        sValue = new String();
                        m_sBadValue = sValue;
                        Object[] args =
                        {
                                getLabel(), getParent().getLabel()
                        };
                        if (errors == null)
                        {
                            // Default this to resolution if we can't determine
                            // what the exception is.
                            StringBuffer sMessage = new StringBuffer(
                                    CnfgResource.getMessage(
                                            "Message.saveConfig.failed.notification")) //$NON-NLS-1$
                                    .append("\n") //$NON-NLS-1$
                                    .append(e.getLocalizedMessage()) //$NON-NLS-1$
                                    .append("\n") //$NON-NLS-1$
                                    .append(CnfgResource.getMessage(
                                            "Message.errorOnSave.badvalue.resolution", //$NON-NLS-1$
                                            args));
                            throw new DataManagerException(sMessage.toString());
                        }
                        else
                        {
                            // add it to the list of errors...
                            String sMessage = e.getLocalizedMessage()
                                    + "\n" //$NON-NLS-1$
                                    + CnfgResource.getMessage(
                                            "Message.errorOnSave.badvalue.resolution", //$NON-NLS-1$
                                            args);
                            errors.add(sMessage);
                        }
                    }
                }
                else
                {
                    // Without an encrypting session we can't decrypt, so at
                    // least put out the encrypted value we have.
                    sValue = m_encryptedValue;
                    bIsEncrypted = true;
                }
            }
        }
        else
        {
            Object oValue = getValue();
            sValue = (oValue == null) ? "" : oValue.toString(); //$NON-NLS-1$

            // A plain value is encrypted only when encrypting and the parameter is both enabled
            // and marked encrypted. The ciphertext is kept in m_encryptedValue, so later writes
            // reuse it until setValue clears it.
            if (bEncrypt && !getDisabled() && isEncrypted())
            {
                DataManager.getInstance().initializeCAMFactoryFromDisk();
                IEncryptingSession es = DataManager.getInstance()
                        .getCryptoEncryptingSession(bEncrypt);
                if (es != null)
                {
                    try
                    {
                        byte[] utf8Buffer = sValue.getBytes("UTF-8");
                        byte[] buffer = es.encryptData(utf8Buffer);
                        sValue = es.encode(buffer);

                        // We changed the Parameter from plain text to encrypted
                        // text.
                        // Reset the boolean to true.
                        m_encryptedValue = sValue;
                        bIsEncrypted = true;
                    }
                    catch (UnsupportedEncodingException e)
                    {
                        CnfgLog.error(e);
                        if (errors == null)
                        {
                            // We couldn't save it write the exception to the
                            // list of errors
                            throw new DataManagerException(e
                                    .getLocalizedMessage());
                        }
                        else
                        {
                            // add it to the list of errors...
                            errors.add(e.getLocalizedMessage());
                            // With an error list, a failure writes empty text without the
                            // encrypted attribute.
                            sValue = new String();
                        }
                    }
                    catch (CAMCryptoException e)
                    {
                        CnfgLog.error(e);
                        if (errors == null)
                        {
                            // We couldn't save it write the exception to the
                            // list of errors
                            throw new DataManagerException(e
                                    .getLocalizedMessage());
                        }
                        else
                        {
                            // add it to the list of errors...
                            errors.add(e.getLocalizedMessage());
                            sValue = new String();
                        }
                    }
                }
            }
        }

        if (bIsEncrypted)
        {
            // add in the encrypted tag.
            value_elem.addAttribute("encrypted", "true");
        }

        Element text_elem = value_elem.addText(sValue);
        if (text_elem == null)
        {
            // we should only run out of memory.
            throw new DataManagerException(CnfgResource
                    .getMessage("Message.errorOutOfMemory"));
        }
    }

    /**
     * Set the current value of this parameter to its default value. If there is
     * no default value, then this method will no-op.
     */
    public void setToDefault()
    {

        // A read-only parameter keeps its value.
        if (hasDefault() && !isReadOnly())
        {
            setValue(m_defaultValue);
        }
    }

    /**
     * Returns true if this parameter has a default value.
     * 
     * @return true if there is a default value and false otherwise.
     */
    public boolean hasDefault()
    {
        return (m_defaultValue != null);
    }

    /**
     * Tests whether this parameter's value is set to the default, or whether
     * that default has been over-ridden.
     * 
     * @return true or false.
     */
    public boolean isDefault()
    {
        if (hasDefault())
        {
            Object currentValue = getValue();

            // if null then it is default because both are empty
            if (currentValue == null)
                return true;

            // Values are compared by string form, so a default of Integer 5 matches a current
            // value "5". With no current value getValue returns the default, so an unset parameter
            // counts as default.
            return currentValue.toString().equals(m_defaultValue.toString());
        }

        return false;
    }

    /**
     * Sets the default value.
     * 
     * @param value The default value referenced by an <code>Object</code>.
     * @see #getValue
     */
    public void setDefault(Object value)
    {
        m_defaultValue = value;
    }

    /**
     * Changes the minOccurs of this parameter. This is not persisted in the
     * configuration XML file.
     * <p>
     * <b>Note:</b><br>
     * This method should be used with caution as it changes (internally and
     * non-persisted) the min occurs of this parameter from what is set in the
     * properties file.
     * 
     * @param val the new value
     */
    void setMinOccurs(int val)
    {
        // This bypasses the normalisation in load, so any int, including 0 or -1, is taken as it
        // is.
        m_minOccurs = new Integer(val);
    }

    /**
     * Sets whether this parameter isMandatory. This is not persisted in the
     * configuration XML file.
     * <p>
     * <b>Note:</b><br>
     * This method should be used with caution as it changes (internally and
     * non-persisted) wether this parameter is mandatory or not.
     * 
     * @param isMandatory a boolean.
     */
    public void setMandatory(boolean isMandatory)
    {
        m_bMandatory = isMandatory;
    }

    /**
     * Serializes this parameter and it's current value into a
     * <code>Element</code> object as a child of the passed in
     * <code>Element</code>.
     * 
     * @param element The <code>Element</code> object to serialize this object
     *            into.
     * @param bEncrypt true if the values should be encrypted on this current
     *            write to disk and false if they should not be encrypted.
     * @param errors The error list to write errors to. If null, this call will
     *            throw an exception when it encounters a bad value.
     * @param bIncludeDoc true if this should include the doc string and false
     *            otherwise.
     * @param excludeDisabledAndInvisibleItems if disabled and not visible
     *            items should be excluded.
     * 
     * @exception DataManagerException an exception if there is an error
     *                writing the results.
     * @see org.dom4j.Element
     */
    public void serialize(Element element, boolean bEncrypt, List errors,
            boolean bIncludeDoc, boolean excludeDisabledAndInvisibleItems)
            throws DataManagerException
    {
        // local parameters are always treated as visible.
        boolean bIsVisible = isLocal() ? true : getVisibility();

        // if we don't want to create disabled items then check our flag and
        // return.
        if (!getDisabled() || excludeDisabledAndInvisibleItems == false)
        {
            // add the invisible parameters, we would need them for deploy
            // purpose
            if ((bIsVisible || excludeDisabledAndInvisibleItems == false)
                    && this.getClass() != TemplatedParameter.class)
            {
                // Reached when the parameter is visible or exclusion is off, and its class is not
                // exactly TemplatedParameter. A local parameter always counts as visible. The
                // outer test skips the parameter only when it is disabled and exclusion is on.
                Element parameter_elem = DocumentHelper.createElement(
                        DataManager.getInstance().m_qnParam);

                // add the name attribute to the parameter.
                Attribute name_attrib = DocumentHelper.createAttribute(
                        parameter_elem, "name", m_sName);
                parameter_elem.add(name_attrib);

                // add the value element
                Element value_elem = DocumentHelper
                        .createElement(DataManager.getInstance().m_qnValue);

                // add the type attribute to the value element.
                Namespace schemaInstNS = new Namespace("xsi",
                        "http://www.w3.org/2001/XMLSchema-instance");
                QName qName = new QName("type", schemaInstNS);
                // The xsi:type value is "prefix:dataType", with the prefix looked up from the
                // parameter's namespace.
                String qDataType = (String) DataManager.nsToPrefixMap
                        .get(getNamespace()) + ":" + getDataType(); //$NON-NLS-1$
                Attribute type_attrib = DocumentHelper.createAttribute(
                        value_elem, qName, qDataType);
                value_elem.add(type_attrib);

                parameter_elem.add(value_elem);

                // Now write the value of this parameter into the value element.
                write(value_elem, bEncrypt, errors);

                // Now add the parameter name/doc as a comment.
                if (true == bIncludeDoc && null != m_sDesc)
                {
                    // The description and help comments go onto the parent element before the
                    // parameter element, which is added last, so in the output they come before
                    // the parameter they describe. When escaping changed the text, a localized
                    // note is appended.
                    StringBuffer sb = new StringBuffer();
                    if (true == CnfgUtils.escapeXMLComment(sb.append(m_sName)
                            .append(": ").append(m_sDesc)))
                        sb.append(" ").append(
                                CnfgResource
                                        .getMessage("Message.saveConfig.modifiedXMLComment"));

                    Comment comment = DocumentHelper.createComment(sb
                            .toString());

                    element.add(comment);
                }

                // Now add the parameter help as a comment.
                if (true == bIncludeDoc && null != m_sHelp)
                {
                    StringBuffer sb = new StringBuffer();
                    if (true == CnfgUtils.escapeXMLComment(sb.append(m_sHelp)))
                        sb.append(" ").append(
                                CnfgResource
                                        .getMessage("Message.saveConfig.modifiedXMLComment"));

                    Comment comment = DocumentHelper.createComment(sb
                            .toString());

                    element.add(comment);
                }

                // add the disabled attribute to the parameter.
                if (getDisabled())
                {
                    // Only disabled parameters get disabled="true"; they reach this point only
                    // when exclusion is off.
                    Attribute disabledAttr = DocumentHelper
                            .createAttribute(parameter_elem, "disabled",
                                    "true");
                    parameter_elem.add(disabledAttr);
                }

                element.add(parameter_elem);
            }
        }
    }

    /**
     * Get the decrypted value for the value of this parameter if it is an
     * encrypted parameter. Returns null if we are unable to decrypt the value
     * for any reason.
     * 
     * @return the decrypted value.
     */
    public String getDecryptedValue()
    {
        try
        {
            // Reuse the write logic without encryption to obtain the
            // decrypted value.
            Element temp_elem = DocumentHelper.createElement("TEMP");
            ArrayList errors = new ArrayList();

            // The DataManager flag is on only for the span of this non-encrypting write; every
            // exit path turns it off again. An error list is passed so write reports rather than
            // throws. Any reported error, including a bad value on an enabled visible parameter,
            // yields null. A parameter without ciphertext returns its plain value text.
            DataManager.getInstance().setDecryptCryptoPasswords(true);

            write(temp_elem, false, errors);

            DataManager.getInstance().setDecryptCryptoPasswords(false);

            if (errors.size() != 0)
            {
                // We could not decrypt this value
                return null;
            }

            String sValue = temp_elem.getText();
            if (sValue == null)
            {
                return null;
            }

            return sValue;
        }
        catch (DataManagerException e)
        {
            CnfgLog.error(e.getMessage());
            DataManager.getInstance().setDecryptCryptoPasswords(false);
        }
        catch (Throwable e)
        {
            CnfgLog.error(e.getMessage());
            DataManager.getInstance().setDecryptCryptoPasswords(false);
        }
        return null;
    }

    /**
     * Compares the passed in string with the string form of the current value.
     * 
     * @param value The value to compare.
     * @return true if value is a <code>String</code> equal to the current
     *         value, false otherwise.
     */
    public boolean isEqual(Object value)
    {
        Object originalValue = getValue();
        if (originalValue != null && String.class.isInstance(value))
        {
            // Only a String argument can match. It is compared with the string form of getValue,
            // which may be a bad value.
            return value.equals(originalValue.toString());
        }
        return false;
    }

    /**
     * Returns the encrypted value of this parameter.
     * 
     * @return the encrypted value
     */
    public String getEncryptedValue()
    {
        return m_encryptedValue;
    }

    /**
     * Sets the encrypted value of this paramter. This will not change the value
     * of the parameter in any way.
     * 
     * @param val The new base64 encoded, encrypted value.
     */
    public void setEncryptedValue(String val)
    {
        m_encryptedValue = val;
    }

    /**
     * 
     * @return true if Parameter is action parameter false otherwise.
     */
    public boolean isActionParam()
    {
        return m_bIsActionParam;
    }

    /**
     * <p>
     * <em>Data Members</em>
     * </p>
     */
    /** local boolean to indicate this Parameter is local or not */
    protected boolean m_bLocal = false;
    /** Current value. */
    protected Object m_currentValue; // cannot be final as it is set to null at
                                     // times.
    /** Default parameter value. If the parameter is not set, this is the value. */
    protected Object m_defaultValue;
    /** Encrypted but not decrypted text. */
    protected String m_encryptedValue;
    /** Bad Value. */
    protected String m_sBadValue;
    /** List of values associated with this within a <enum> element. */
    protected Map m_values;

    /**
     * Parameters built from the enums, ordered by MyOrderComparator. This is created only for
     * array and sortedArray data types that have enums, and is null otherwise.
     */
    protected Set m_sortedValues;

    /**
     * Set to true only by load or setMandatory; load never resets it.
     */
    private boolean m_bMandatory;
    private boolean m_bEncrypted;
    private String m_sUnits;

    /** The minimum number of occurances of this parameter. */
    private Integer m_minOccurs;
    /** The maximum number of occurances of this parameter. */
    private Integer m_maxOccurs;

    private boolean m_isTemplate;

    private boolean m_isReadOnly;

    private Integer m_Order;

    /**
     * @return true if this Parameter is local.
     */
    public boolean isLocal()
    {
        return m_bLocal;
    }

    /**
     * Sets whether this Parameter is local.
     * 
     * @param toSet true if it is local.
     */
    public void setLocal(boolean toSet)
    {
        m_bLocal = toSet;
    }

    /** Comparator class for the Treeset */
    protected class MyOrderComparator implements Comparator
    {
        /**
         * Compare two objects
         * 
         * @param obj1 a object.
         * @param obj2 a object.
         * @return <code>-1</code> if obj1 has a lower order than obj2,
         *         otherwise <code>1</code>; never <code>0</code>.
         */
        public int compare(Object obj1, Object obj2)
        {
            // Because this never returns 0, a TreeSet built with it treats no two parameters as
            // equal. Every enum entry is kept, even when two share an order or one has none. Lower
            // orders sort first. Where orders tie or are missing, the position depends on which
            // entry is compared against which, not on the orders alone.
            Parameter param1 = (Parameter) obj1;
            Parameter param2 = (Parameter) obj2;

            if (param1.getOrder() != null && param2.getOrder() != null)
            {
                if (param1.getOrder().intValue() < param2.getOrder()
                        .intValue())
                    return -1;
                else if (param1.getOrder().intValue() > param2.getOrder()
                        .intValue())
                    return 1;
                else
                    return 1;
            }

            else
                return 1;

        }

        /**
         * Any two instances of this comparator are equal.
         */
        public boolean equals(Object obj)
        {
            // Every instance orders the same way, so any two are interchangeable.
            return (obj instanceof MyOrderComparator);
        }

    } // End Of Class Order Comparator

    /**
     * The error messages associated with calling setValue.
     */
    protected List<String> m_lastErrorMsg = new ArrayList<String>();

    /** Keeps track of any warning messages. */
    private boolean hasWarnings = false;

    /** The namespace for this parameter. */
    private String m_namespace;

    /** The datatype for this parameter. */
    private String m_dataType;

    /**
     * The arrayType value as "prefix:name", set only after the namespace check in load passes.
     */
    protected String m_elemType;
    protected boolean m_bIsElementParameter;
    protected boolean m_bIsActionParam;
    /**
     * Turned off for the parameters built from enum entries.
     */
    protected boolean m_bFireValueChanged = true;
}
