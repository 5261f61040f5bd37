/*
 * Holds no real value. getValue returns the localized edit-button label and the parameter reports
 * no default. setToDefault, write and serialize do nothing, so serializing adds nothing to the
 * element.
 */
package com.norbevia.crconfig.data;

import com.norbevia.crconfig.CnfgResource;

import java.util.List;

import org.dom4j.Element;

public class FontsMapParameter extends Parameter {

	public FontsMapParameter (String namespace, String dataType) {
		super(namespace, dataType);
	}

	public Object getValue() {
		return CnfgResource.getMessage("Label.editButton");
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
	{}

	public void write(Element value_elem, boolean bEncrypt, List errors)
	throws DataManagerException
	{
	}
	
	public void serialize(Element element, boolean bEncrypt, List errors, boolean bIncludeDocs, boolean excludeDisabled) throws DataManagerException
	{
		return;
	}

}
