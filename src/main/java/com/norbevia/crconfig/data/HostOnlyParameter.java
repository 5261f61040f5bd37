/*
 * Accepts only a bare server name. After the base string checks pass, the whole value must satisfy
 * URLParameter.validateServer; otherwise two error messages are added and validation fails.
 */
package com.norbevia.crconfig.data;

import com.norbevia.crconfig.CnfgResource;

public class HostOnlyParameter extends StringParameter{

	public HostOnlyParameter (String namespace, String dataType) {
		super(namespace, dataType);
	}

	public boolean validate(String sValue)
	{
		boolean bRetVal = super.validate(sValue);
		if (!bRetVal) {
			return bRetVal;
		}
		Object[] args ;
		String sServer = sValue;
		if (URLParameter.validateServer(sServer))
		{
			return true;
		}
		args = new Object[1];
		args [0] = sValue;
		addErrorMsg(CnfgResource.getMessage("Message.errorOnValidation.url.server", args));
		addErrorMsg(CnfgResource.getMessage("Message.errorOnValidation.hostOnly" ));

		return false;

	}

}
