package com.norbevia.crconfig.data;

import com.norbevia.crconfig.CnfgResource;

import java.util.HashMap;

import org.dom4j.Element;

/**
 *
 *	Boolean parameter definition.
 */
public class BooleanParameter extends Parameter {

	/**
	 * 	Constructor
	 */
	public BooleanParameter(String namespace, String dataType) {
		super(namespace, dataType);
		
		// Populate the possible list of values.
		m_values = new HashMap<>();
		// The available values are keyed by Boolean, not by text.
		m_values.put(new Boolean(true), CnfgResource.getMessage("Label.BooleanTrue"));
		m_values.put(new Boolean(false), CnfgResource.getMessage("Label.BooleanFalse"));
	}
	
	/**
	 *  @inheritDoc
	 */
	public boolean load(Folder parentFolder, Element elem) {
		boolean bSuccess = super.load(parentFolder, elem);
		if (bSuccess == false)
			return false;

		// Determine the default value - default to empty if needed.
		String sDefaultValue = elem.attributeValue("default", ""); //$NON-NLS-1$//$NON-NLS-2$
		// An empty default is kept only for mandatory parameters, and it must still pass validate.
		if (validate(sDefaultValue) == true && (isMandatory() || sDefaultValue.length() != 0)) {
			if (sDefaultValue.compareToIgnoreCase("true") == 0 || sDefaultValue.compareTo("1") == 0) //$NON-NLS-1$
				m_defaultValue = Boolean.TRUE;
			else
				m_defaultValue = Boolean.FALSE;
		}
		
		return true;
	}
	
	/**
	 *  @inheritDoc
	 */
	public boolean setValue(Object value) {
		this.clearErrorMsg();
		// A null value throws NullPointerException here.
		String sValue = value.toString();
		if (validate(sValue)) {
			// An empty value that is not mandatory is stored as an empty String rather than a
			// Boolean. "true" in any case or exactly "1" gives true; every other valid value gives
			// false.
			if (isMandatory() || sValue.length() != 0)
				m_currentValue = new Boolean(sValue.compareToIgnoreCase("true") == 0 || sValue.compareTo("1") == 0); //$NON-NLS-1$ //$NON-NLS-2$
			else
				m_currentValue = sValue;
			return super.setValue(m_currentValue);
		}
		m_sBadValue = sValue;
		return false;
	}

	/**
	 *	Validate the value based on the definition in the
	 *  cr_configuration.xml file.
	 *
	 *  For boolean parameters this is a simple check to make sure the
	 *  string representation of the value to be set is a valid boolean value.
	 *
	 *	@return True if the value can be set. False otherwise.
	 */
	public boolean validate(String sValue) {
		boolean bRetVal = super.validate(sValue);
		if (bRetVal == false)
			return bRetVal;
		if (isMandatory() == false && sValue.length() == 0)
			return true;
		// Accepted values are "true" and "false" in any case, and "1" and "0" exactly.
		if ((sValue.compareToIgnoreCase("true") != 0 && sValue.compareTo("1") != 0) //$NON-NLS-1$
			&& (sValue.compareToIgnoreCase("false") != 0 && sValue.compareTo("0") != 0)) { //$NON-NLS-1$
			addErrorMsg(CnfgResource.getMessage("Message.errorOnValidation.notInList"));
			return false;
		}
		return true;
	}
}
