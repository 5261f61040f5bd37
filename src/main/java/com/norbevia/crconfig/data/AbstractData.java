/*
 * Base for nodes of the configuration tree that are read from and written back to dom4j XML
 * elements. Subclasses implement load, given the parent Folder and the element, and serialize,
 * with flags for encryption, collected errors, docs and disabled deployment. It keeps the common
 * label, name, description, help, disabled and visibility state, a link to the parent Folder, and
 * lists of actions and of services to restart on change. List getters return the stored lists and
 * setters store the caller's reference, so both sides share one list.
 */
package com.norbevia.crconfig.data;

import java.util.ArrayList;
import java.util.List;

import org.dom4j.Element;

/**
 * The basic data holder for configuration parameter. It is a type independent information
 *  holder for the requirement based on the xml file provided.
 * Based on the requirement predefined, the object of this class
 *  can be a parameter/resource/group/folder holder.
 */

abstract public class AbstractData extends Constants {

    protected String  m_sDesc;
    protected boolean m_bDisabled;
    protected String  m_sHelp;
    protected String  m_sLabel;
    protected String  m_sName;
    protected Folder  m_parentFolder;

    /**
     * The base for the resource string id
     */
    protected String  m_sMsgBase;

    protected ArrayList<CnfgActionOld> m_lActions;
    protected List<CnfgActionTest> m_lTestActions;
    protected List<CnfgActionCustomSave> m_lCustomSaveActions;
    protected ArrayList<String> m_lRestartServicesOnChange;

    /**
     * Starts false, Java's default, until setVisibility is called.
     */
    protected boolean m_bVisible;

    /**
     * All four lists start empty, so their getters return non-null until a setter stores null.
     */
    public AbstractData() {
        super();
        m_lActions = new ArrayList<CnfgActionOld>();
        m_lTestActions = new ArrayList<CnfgActionTest>();
        m_lCustomSaveActions = new ArrayList<CnfgActionCustomSave>();
        m_lRestartServicesOnChange = new ArrayList<String>();
    }

    abstract public boolean load(Folder parent, Element node);
    abstract public void serialize(Element node, boolean bEncrypt, List errors, boolean bIncludeDocs, boolean excludeDisabledDeployment) throws DataManagerException;

    public String getDesc() {
        return m_sDesc;
    }

    public boolean getDisabled() {
        return m_bDisabled;
    }

    public String getHelp() {
        return m_sHelp;
    }

    public String getLabel() {
        return m_sLabel;
    }

    public String getName() {
        return m_sName;
    }

    public Folder getParent() {
        return m_parentFolder;
    }

    public boolean getVisibility() {
        return m_bVisible;
    }

    public String getMsgBase() {
        return m_sMsgBase;
    }

    /**
     * Changes made to the returned list change this node's actions.
     */
    public ArrayList<CnfgActionOld> getActions() {
        return m_lActions;
    }

    public ArrayList<String> getRestartServicesList() {
        return m_lRestartServicesOnChange;
    }
    public void setDisabled(boolean bDisabled) {
        m_bDisabled = bDisabled;
    }

    public void setVisibility(boolean bVisible) {
        m_bVisible = bVisible;
    }

    public void setParent(Folder newParentFolder) {
        m_parentFolder = newParentFolder;
    }

    public void setActions(ArrayList<CnfgActionOld> actions) {
        m_lActions = actions;
    }

    public void setLabel(String sLabel) {
        m_sLabel = sLabel;
    }

    public void setName(String sName) {
        m_sName = sName;
    }

    public void setRestartServicesList(ArrayList<String> lRestartServices) {
        m_lRestartServicesOnChange = lRestartServices;
    }

    /**
     * Returns the label, or null until setLabel or a subclass assigns it.
     */
    public String toString() {
        return m_sLabel;
    }
}
