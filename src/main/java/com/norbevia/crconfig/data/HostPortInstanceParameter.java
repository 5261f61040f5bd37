package com.norbevia.crconfig.data;

import com.norbevia.crconfig.CnfgLog;
import com.norbevia.crconfig.CnfgResource;

//Supports 
//	a) HostName:Port (without backslash)
//  b) HostName\Instance (with backslash)

public class HostPortInstanceParameter extends HostPortParameter
{

	public HostPortInstanceParameter (String namespace, String dataType) {
		super(namespace, dataType);
	}

	/**
	 * A value with no backslash must be host:port. A value with a backslash is split at the first
	 * one, so "db01\SALES" gives server "db01" and instance "SALES".
	 */
	public boolean validate(String sValue)
	{
		Object[] args ;

		int slashIdx = sValue.indexOf("\\");
		if (slashIdx == -1) 	// case 'a'
		{
			if (!super.validate(sValue)){			// the input must be a valid hostName:port
				
				// These instance hints follow whatever messages the host:port check already added.
				addErrorMsg(CnfgResource.getMessage("Message.errorOnValidation.instanceNameMissing"));
				addErrorMsg(CnfgResource.getMessage("Message.errorOnValidation.hostInstanceName" ));
				return false;
			}
		}
		else 	// case 'b'
		{
			// Only the base string check runs here. The host:port rules do not apply to the
			// host\instance form.
			if (!super.validateString(sValue)) {		// basic string validation first
				return false;
			}
		
			// now look for host and instance name
			String sServer = sValue.substring(0, slashIdx);
			if (!URLParameter.validateServer(sServer))
			{
				args = new Object[1];
				args [0] = sServer;
				addErrorMsg(CnfgResource.getMessage("Message.errorOnValidation.url.server", args));
				addErrorMsg(CnfgResource.getMessage("Message.errorOnValidation.hostInstanceName" ));
				return false;
			}

			//validate InstanceName
			int nextIdx = sServer.length() + 1;
			// Everything after the first backslash is the instance, so a second backslash ends up
			// in it and fails the character check.
			String sInstName = sValue.substring(nextIdx, sValue.length());
			if (!validateInstName(sInstName)){
				args = new Object[1];
				args[0] = sInstName;
				addErrorMsg(CnfgResource.getMessage("Message.errorOnValidation.instanceNameInvalid", args));
				addErrorMsg(CnfgResource.getMessage("Message.errorOnValidation.hostInstanceName" ));
				return false;
			}
		}

		return true;
	}

	/**
	 * Caller must ensure the value is non-empty. validateInstName checks length first for this
	 * reason.
	 */
	private static boolean validateFirstLetter(String sValue)
	{
		// Allowed first characters are a-z, A-Z, '&', '_' and '#'. '&' is allowed only here, not
		// later in the name.
		char c = sValue.charAt(0);
		if ( (c>='a' && c<='z')	// in small case 
			|| (c>='A' && c<='Z') // or upper case
			|| c == '&'
			|| c == '_'
			|| c == '#'
			)
		{		// its ok.
			return true;
		}
		else			// not ok.
		{									
			if (CnfgLog.isDebugEnabled()){
				CnfgLog.debug("HostPortInstanceParameter::validateLabel(" + sValue + "), '" + c + "' is not an acceptable first <letter>.");
			}	
			return false;
		}
	}

	private static boolean validateReservedWords(String sValue)
	{
		// Default and MSSQLServer are reserved words by database  in non-case sensitive manner.  		
	
		if ((sValue.compareToIgnoreCase("default") == 0 ) || (sValue.compareToIgnoreCase("MSSQLServer") == 0))
		{	
			if (CnfgLog.isDebugEnabled()){
				CnfgLog.debug("HostPortInstanceParameter::validateFirstLetter(" + sValue + "), is not an acceptable Instance Name.");
			}	
			
			return false;
		}
		return true;
	}	

	private static boolean validateRestLetters(String sValue)
	{
		int iLength = sValue.length();
		// Starts at index 1 because the first character is checked by validateFirstLetter.
		for (int i=1; i<iLength; i++)
		{
			char c = sValue.charAt(i);
			if	(c == '!'				// if its one of the following special characters
				|| c == ','
				|| c == '@'
				|| c == ':'
				|| c == '\\'
				|| c == ' '
				)	// then its NOT ok
			{
				if (CnfgLog.isDebugEnabled()){
					CnfgLog.debug("HostPortInstanceParameter::validateRestLetter(" + sValue + "), '" + c + "' is not an acceptable character.");
				}							
				return false;
			}
			else if ( (c>='0' && c<='9') // if its a number
						|| (c>='a' && c<='z') // or in small case 
						|| (c>='A' && c<='Z') // or upper case
						|| c == '$'
						|| c == '#'
						|| c == '_'
						)		// then its ok
			{
				continue;
			}
			else 		// else its NOT
			{
				if (CnfgLog.isDebugEnabled()){
					CnfgLog.debug("HostPortInstanceParameter::validateRestLetter(" + sValue + "), '" + c + "' is not an acceptable character.");
				}							
				return false;
			}
		}
		return true;
	}

	public boolean validateInstName(String sInstName)	// validate instance name
	{	
		// Valid names are 1 to 16 characters long. Null is rejected here before any charAt call.
		if ( sInstName == null || sInstName.length() < 1 || sInstName.length() > 16)
		{
			
			if (CnfgLog.isDebugEnabled()){
				CnfgLog.debug("HostPortInstanceParameter::validateInstName(" + sInstName + "), length is invalid.");
			}						
			// doesn't meet the length requirement
			Object[] args = new Object[1];
			args[0] = sInstName;
			addErrorMsg(CnfgResource.getMessage("Message.errorOnValidation.instanceNameInvalid.length", args));
			return false;
		}			
		
		// Checks run in a fixed order and stop at the first failure, so exactly one instance error
		// is added.
		if (!validateReservedWords(sInstName))
		{
			Object[] args = new Object[1];
			args[0] = sInstName;
			addErrorMsg(CnfgResource.getMessage("Message.errorOnValidation.instanceNameInvalid.reservedWord", args));
			return false;
		}	
		
		if (!validateFirstLetter(sInstName))
		{
			Object[] args = new Object[1];
			args[0] = sInstName;
			addErrorMsg(CnfgResource.getMessage("Message.errorOnValidation.instanceNameInvalid.firstLetter", args));
					return false;
		}
		
		if (!validateRestLetters(sInstName))
		{
			Object[] args = new Object[1];
			args[0] = sInstName;
			addErrorMsg(CnfgResource.getMessage("Message.errorOnValidation.instanceNameInvalid.character", args));
			return false;
		}

		return true;
	}
}
