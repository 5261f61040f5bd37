/*
 * Wraps a fonts-embedding setting whose displayed value is always the localized "Edit" button
 * label; the real stored text is read with getParmValue and written to XML as plain text. It has
 * no default.
 */
package com.norbevia.crconfig.data;

import com.norbevia.crconfig.CnfgResource;

import java.util.List;

import org.dom4j.Element;

public class FontsEmbedParameter extends Parameter 
{
	public FontsEmbedParameter(String namespace, String dataType)
	{
		super(namespace, dataType);
	}
	
	// Returns the text for the "Edit" button, rather than an actual value.
	@Override
	public Object getValue()
	{
		return CnfgResource.getMessage("Label.editButton");
	}
	
	public Object getParmValue()
	{
		return super.getValue();
	}
	
	public boolean setValue(Object sValue)
	{
		boolean retValue;
		// The text is validated before being stored; a failed check leaves the current value
		// unchanged.
		retValue  = super.validate((String)sValue);
		if(retValue == false) { return false; }
		
		m_currentValue = sValue;
		return super.setValue(m_currentValue);
	}
	
	public boolean setValue(Element value_elem)
	{
		clearErrorMsg();
		return setValue(value_elem.getText());
	}
	
	@Override
	public boolean hasDefault()
	{
		// Returning false for both default checks keeps this parameter out of reset-to-default
		// handling.
		return false;
	}
	
	@Override
	public boolean isDefault()
	{
		return false;
	}
	
	@Override
	public void setToDefault()
	{
		// There are no default values
	}

	@Override
	public void write(Element value_elem, boolean bEncrypt, List errors) throws DataManagerException
	{

		// The stored value is written as given, or as empty text when null; bEncrypt is not
		// applied.
		String sValue = null;
		Object oValue = getParmValue();
		sValue = oValue == null ? "" : oValue.toString();
		value_elem.addText(sValue);
	}
}
