/*
 * Holds a host:port value. validate runs the base string checks, splits the value at the last
 * colon and checks the server and port parts through URLParameter, adding two error messages on
 * any failure. setValue trims the value first.
 */
package com.norbevia.crconfig.data;

import com.norbevia.crconfig.CnfgResource;

public class HostPortParameter extends StringParameter {

	public HostPortParameter(String namespace, String dataType) {
		super(namespace, dataType);
	}
	

	public boolean validate(String sValue)
	{
		Object[] args ;
		String sServer;
		int nextIdx;
		int loc;

		if (validateString(sValue)) {
			// An empty or blank optional value is accepted without looking for a host or port.
			if (isMandatory() || sValue.trim().length() != 0) {

				// The last colon is used, so "a:b:8080" splits into server "a:b" and port "8080".
				loc = sValue.lastIndexOf(':');
				if (loc == -1 ){
					
					addErrorMsg(CnfgResource.getMessage("Message.errorOnValidation.url.portMissing"));
					addErrorMsg(CnfgResource.getMessage("Message.errorOnValidation.hostPort" ));
					
					return false;
				}
				
				sServer = sValue.substring(0, loc);

				if (URLParameter.validateServer(sServer))
				{
					// server portion checks out ok
					nextIdx = sServer.length()+1;
					String sPort = sValue.substring(nextIdx, sValue.length());
					if (URLParameter.validatePort(sPort)) {
						return true;
					}else{
						args = new Object[1];
						args[0] = sPort;
						addErrorMsg(CnfgResource.getMessage("Message.errorOnValidation.url.portInvalid", args));
						addErrorMsg(CnfgResource.getMessage("Message.errorOnValidation.hostPort" ));
						return false;
					}	
				}
				else
				{
					args = new Object[1];
					args [0] = sServer;
					addErrorMsg(CnfgResource.getMessage("Message.errorOnValidation.url.server", args));
					addErrorMsg(CnfgResource.getMessage("Message.errorOnValidation.hostPort" ));
					return false;
				}
			}
			else {
				return true;
			}
		}
		else {
			return false;
		}

	}

	public boolean validateString(String sValue)
	{
		// Runs only StringParameter's validate, skipping the host:port split even when a subclass
		// overrides validate.
		if (!super.validate(sValue)) {
			return false;
		} else{
			return true;
		}
	}

	//Override to trim any blanks before validating
	public boolean setValue(Object value)
	{
		// A null value throws NullPointerException here before the base setValue runs.
		value = value.toString().trim();

		return super.setValue(value);
	}
}
