/*
 * Value must be a locale ID accepted by CnfgUtils.validateLocaleID. After the base checks pass, an
 * empty optional value is accepted; a rejected value adds a language error naming it.
 */
package com.norbevia.crconfig.data;

import com.norbevia.crconfig.CnfgResource;
import com.norbevia.crconfig.CnfgUtils;

public class LanguageParameter extends StringParameter {

	public LanguageParameter (String namespace, String dataType) {
		super(namespace, dataType);
	}

	public boolean validate(String sValue)
	{
		boolean bRetVal = super.validate(sValue);
		if (!bRetVal) {
			return bRetVal;
		}
		Object[] args ;
		if (!isMandatory() && sValue.length() == 0)
		{
			return true;
		}
		if (CnfgUtils.validateLocaleID(sValue))
		{
			return true;
		}
		else {
			args = new Object[1];
			args [0] = sValue;
			addErrorMsg(CnfgResource.getMessage("Message.errorOnValidation.language", args));
			return false;
		}


	}
}
