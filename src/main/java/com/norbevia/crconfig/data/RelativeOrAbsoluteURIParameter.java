package com.norbevia.crconfig.data;

import com.norbevia.crconfig.CnfgLog;
import com.norbevia.crconfig.CnfgResource;

public class RelativeOrAbsoluteURIParameter extends URLParameter
{

	//-- constructor ---------------------------------------------------------------------
	//------------------------------------------------------------------------------------

	public RelativeOrAbsoluteURIParameter(String namespace, String dataType)
	{
		super(namespace, dataType);
	}

	//-- INSTANCE METHOD(s)
	//------------------------------------------------------------------------------------

	public boolean validate(String sValue)
	{
		boolean bRetAbsolute = false;
		boolean bRetRelative = false;
		boolean bRetValue = false;

		// Checked first, so the startsWith and endsWith tests below never see an empty string.
		if (sValue.length() == 0) //is mandatory should not be allow to be empty
		{
			addErrorMsg(CnfgResource.getMessage("Message.errorOnValidation.mandatory"));
			return false;
		}

		//support relative uri
		int nextIdx = sValue.indexOf("://");
		if (nextIdx == -1)
		{
			//no "://" is found
			//do our relative uri validation
			//valid relative uri

			if (!sValue.startsWith("/")) //first position must be '/' only
			{
				if (CnfgLog.isDebugEnabled())
					CnfgLog.debug("AbsoluteOrRelativeURLParameter::validate(" + sValue + "), should start with '/'");
				addErrorMsg(CnfgResource.getMessage("Message.errorOnValidation.relativeURI.firstCharError"));
				return false;
			}
			if (sValue.endsWith("/")) //last position not allowed to be '/'
			{
				if (CnfgLog.isDebugEnabled())
					CnfgLog.debug("AbsoluteOrRelativeURLParameter::validate(" + sValue + "), can't end with '/'");
				addErrorMsg(CnfgResource.getMessage("Message.errorOnValidation.relativeURI.lastCharError"));
				return false;
			}
			// The leading '/' is dropped before the remaining text is checked.
			if (!URLPathParameter.validateRest(sValue.substring(1, sValue.length()))) //rest of value should be valid
			{
				if (CnfgLog.isDebugEnabled())
					CnfgLog.debug("AbsoluteOrRelativeURLParameter::validate(" + sValue + "), length is invalid or contains empty, spaces or non-ascii chars.");
				addErrorMsg(CnfgResource.getMessage("Message.errorOnValidation.relativeURI.restInvalid"));
				return false;
			}
			else
				bRetRelative = true;

		}
		else
		{
			//the relative uri case has been taken care of,
			//test for valid absolute uri
			bRetAbsolute = super.validate(sValue);

			if (!bRetAbsolute)
			{
				addErrorMsg(CnfgResource.getMessage("Message.errorOnValidation.absoluteURI.error"));
				return false;
			}
		}

		// check if one of the parts determined it was one or the other if any, if so return a true to indicate success
		if (bRetAbsolute || bRetRelative)
			bRetValue = true;
			
		return bRetValue;
	}

}
