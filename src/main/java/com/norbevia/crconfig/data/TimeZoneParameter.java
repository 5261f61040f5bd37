package com.norbevia.crconfig.data;

import com.norbevia.cclcfgapi.CCLConfigurationException;
import com.norbevia.cclcfgapi.CCLConfigurationFactory;
import com.norbevia.cclcfgapi.ICCLConfiguration;
import com.norbevia.crconfig.CnfgLog;
import com.norbevia.crconfig.CnfgResource;

/**
 * This class represents a time zone parameter. The available values are loaded from the CCL configuration API.
 * 
 */
public class TimeZoneParameter extends StringParameter
{
    /** 
     * TimeZoneParameter Constructor.
     * @param namespace the namespace of the parameter, may be null.
     * @param dataType data type of the parameter
     */
    public TimeZoneParameter(String namespace, String dataType )
    {
        super(namespace, dataType);
        // Time zones are loaded once, for the resource locale in effect at construction; on
        // failure the error is only logged and validation uses whatever m_values then holds.
        loadTimeZones();
    }

    /**
     * Validates the given time zone as a string from the m_values map.
     * @param sValue the time zone.
     * @return true if the value is valid, false otherwise.
     */
    @Override
    public boolean validate( String sValue )
    {
        boolean bRetVal = super.validate(sValue);

        if ( !bRetVal )
       		return bRetVal;
   
		// An empty string is accepted only when the parameter is optional.
		if(!isMandatory()) {
			if(sValue.length()==0) {
				return true;
			}
		}
		// The value must be a key of the loaded map; any other value is rejected with a
		// not-in-list message.
		if ( m_values != null && m_values.containsKey(sValue)) {
			return true;
		}
   
        addErrorMsg(CnfgResource.getMessage("Message.errorOnValidation.notInList"));
        return false;
    }
	private boolean loadTimeZones()
	{
		ICCLConfiguration CCLCFGAPI=CCLConfigurationFactory.getInstance();
		try{
			m_values=CCLCFGAPI.getTimeZones(CnfgResource.getLocale().toString());
		} catch (CCLConfigurationException e) {
			CnfgLog.error(e);
			return false;
		}
		return true;
	}
}
