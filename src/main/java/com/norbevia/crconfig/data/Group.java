/*
 * Reads a group heading from an XML element and holds no value of its own. load sets the name,
 * disabled state, visibility, message base, localized texts and read-only flag, falling back to
 * the parent folder where the element gives nothing. The group reports no default, and
 * setToDefault and serialize do nothing.
 */
package com.norbevia.crconfig.data;

import com.norbevia.crconfig.CnfgUIDocResource;

import java.util.List;

import org.dom4j.Element;

public class Group extends Parameter {
	
	/**
	 * Read-only from the start; load may clear this through the readOnly attribute.
	 */
	public Group() 
	{
		setReadOnly(true);
	}

	public boolean load(Folder parentFolder, Element elem)
	{
		m_parentFolder = parentFolder;
		
		m_sName = elem.attributeValue("name");  

		//Set the "disabled" flag for the parameter based on dependencies
		//and "disabled" state of the parent folder
		boolean disabled = false;
		String sDependencies = elem.attributeValue("dependency", "");
		// Disabled if the dependency list is not installed or the parent folder is disabled; a
		// null parent skips only the folder test.
		if (!DataManager.getInstance().isInstalled(sDependencies) || (null != m_parentFolder && m_parentFolder.getDisabled()))
		{
			disabled = true;
		}
		else
		{
			disabled = false;
		}
		setDisabled(disabled);
		
		//Set the visibility of the parameter based on viewList or the parent folder
		boolean bIsVisible = true;
		String sViewList = elem.attributeValue("viewList", "");
		// With no viewList the parent's visibility is copied; with no parent the group stays
		// visible.
		if (sViewList.length() == 0) {
			if (m_parentFolder != null){
				bIsVisible = m_parentFolder.getVisibility();
			}
		} else {
			bIsVisible = DataManager.getInstance().isInCurrentView(sViewList);
		}
		setVisibility(bIsVisible);

		m_sMsgBase = elem.attributeValue("msgBase", "");
		// An empty msgBase takes the parent's msgBase when that one is non-empty; otherwise it
		// stays empty.
		if (m_sMsgBase.length() == 0)
		{
			if (m_parentFolder != null && m_parentFolder.m_sMsgBase != null && m_parentFolder.m_sMsgBase.length() != 0)
			{
				m_sMsgBase = m_parentFolder.m_sMsgBase;
			}
		}

		CnfgUIDocResource.setResourceBundle(m_sMsgBase);
		m_sLabel = CnfgUIDocResource.getMessage(elem.attributeValue("label", ""), m_sMsgBase);
		m_sDesc  = CnfgUIDocResource.getMessage(elem.attributeValue("description", ""), m_sMsgBase);
		m_sHelp  = CnfgUIDocResource.getMessage(elem.attributeValue("help", ""), m_sMsgBase);

		String sReadOnly  = elem.attributeValue("readOnly", "false");

		// Only a case-insensitive "true" makes the group read-only, so "yes" or a missing
		// attribute clears the flag set by the constructor.
		if (sReadOnly.equalsIgnoreCase("true"))
		{
			setReadOnly(true);
		}else{
			setReadOnly(false);
		}

		return true;
	}

	public Object getValue() {
		return null;	
	}
    public boolean hasDefault()
	{
		return false;
	}
		
    public boolean isDefault() 
	{
		return false;
	}
	
    public void setToDefault()
	{
	}
	
	public void serialize(Element element, boolean bEncrypt, List errors, boolean bIncludeDocs, boolean excludeDisabled) throws DataManagerException
	{
		return;
	}
}
