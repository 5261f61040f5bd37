/*
 * URL parameter whose host must be this machine. getServer extracts the host from the URL text.
 * isLocal tries literal names first, then DNS lookups, then a scan of the network interfaces.
 * validate and isLocalURL both go through validateServerName, which turns any lookup exception
 * into false.
 */
package com.norbevia.crconfig.data;

import com.norbevia.crconfig.CnfgLog;
import com.norbevia.crconfig.CnfgResource;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Enumeration;

public class LocalURLParameter extends URLPathParameter
{
	public static boolean isLocal(String hostnameOrIP) throws UnknownHostException,
	SocketException
	{
		boolean local = false;
		// These literal names are accepted without any lookup.
		if( hostnameOrIP.equals( "localhost" ) || hostnameOrIP.equals( "127.0.0.1" ) )
		{
			local = true;
		}

		//determine the server address
		InetAddress serverAddress = null;
		if (!local) 
		{
			serverAddress = InetAddress.getByName(hostnameOrIP);
			local = serverAddress.isLoopbackAddress();
		}
		InetAddress localhost = null;
		if (!local) 
		{
			// Resolves the name again, then resolves its host name to all of its addresses and
			// compares each one with InetAddress.getLocalHost.
			serverAddress = InetAddress.getByName(hostnameOrIP);
			String sHostname = serverAddress.getHostName();
			InetAddress potentialMatch[] = InetAddress.getAllByName( sHostname );
			localhost = InetAddress.getLocalHost();
			for(int i=0; i<potentialMatch.length && !local; i++)
			{
				if (localhost.equals(potentialMatch[i]))
				{
					local = true;
				}
			}
		}
		if (!local) 
		{
			//go through each network interface and find if the associated services
			//can be used to make a determination if this address serves one of the
			//IP's defined for this machine.
			Enumeration interfaces = NetworkInterface.getNetworkInterfaces();
			if (interfaces != null)
			{
				Enumeration interfaceAddresses = null;
				NetworkInterface networkInterface = null;
				InetAddress interfaceAddress = null;
				String numericAddress;
				while (interfaces.hasMoreElements() && !local)
				{
					networkInterface = (NetworkInterface)interfaces.nextElement();
					interfaceAddresses = networkInterface.getInetAddresses();
					if (interfaceAddresses != null)
					{					
						while (interfaceAddresses.hasMoreElements() && !local)
						{
							interfaceAddress = (InetAddress)interfaceAddresses.nextElement();
							if (serverAddress.equals(interfaceAddress))
							{
								local = true;
							}
							else
							{
								numericAddress = interfaceAddress.getHostAddress();
								if( numericAddress.indexOf('.') > 0 )
								{
									interfaceAddress = InetAddress.getByName( "[::" + numericAddress + "]" );
								}
								else
								{
									interfaceAddress = InetAddress.getByName( "[" + numericAddress + "]" );
								}
								if (serverAddress.equals(interfaceAddress))
								{
									local = true;
								}
							}
						}
					}
				}
			}
		}
		return local;
	}

	/**
	 * Same locality test as validate, but without the base URL checks or error messages.
	 */
	public static boolean isLocalURL( String sURL)
	{
		return validateServerName( getServer( sURL ) );
	}

	public LocalURLParameter (String namespace, String dataType) {
		super(namespace, dataType);
	}

	/**
	 * The initial "localhost" is always replaced; if the lookup fails, UnknownHostException is
	 * thrown instead.
	 */
	static public String getFullyQualifiedHostName() throws UnknownHostException
	{
		String hostName = "localhost";
		InetAddress localhost = InetAddress.getLocalHost();
		hostName = localhost.getCanonicalHostName();
		return hostName;
	}
	
	public boolean validate(String sValue)
	{
		if (super.validate(sValue))
		{
			String sServer = getServer(sValue);
			if (sServer == null) {
				addErrorMsg(CnfgResource.getMessage("Message.errorOnValidation.url.server.local"));
				addErrorMsg(CnfgResource.getMessage("Message.errorOnValidation.url.server.local.info" ));
			}
			if ( validateServerName(sServer) )
			{		
				return true;
			}
			addErrorMsg(CnfgResource.getMessage("Message.errorOnValidation.url.server.local"));
			addErrorMsg(CnfgResource.getMessage("Message.errorOnValidation.url.server.local.info" ));
			return false;
		}

		return false;
	}

	private static String getServer(String sURI) {

		int nextIdx = sURI.indexOf("://") + 3;
		boolean isIPv6 = sURI.charAt( nextIdx ) == '[';

		int endIdx = -1;
		if( isIPv6 )
		{
			endIdx = sURI.indexOf( "]", nextIdx );
			if( endIdx == -1 )
			{
				return null;
			}
			nextIdx++;
		}
		else
		{
			endIdx = sURI.indexOf( ":", nextIdx );
			if( endIdx == -1 )
			{
				endIdx = sURI.indexOf( "/", nextIdx );
				if( endIdx == -1 )
				{
					endIdx = sURI.length();
				}
			}
		}
		String sServer = null;
		if( isIPv6 )
		{
			sServer = sURI.substring( nextIdx-1, endIdx+1 );
		}
		else
		{
			sServer = sURI.substring( nextIdx, endIdx);
		}
		return sServer;
	}

	/**
	 * Any exception, such as a name that cannot be resolved, is logged at debug level and gives
	 * false.
	 */
	private static boolean validateServerName( String sServer )
	{
		boolean valid = false;
		try 
		{
			valid = isLocal( sServer );
		} 
		catch (Exception e) 
		{
			logException( e, sServer );
		}	
		return valid;
	}
	
	private static void logException( Throwable e, String sServer )
	{
		if (CnfgLog.isDebugEnabled())
		{
			CnfgLog.debug("LocalURLParameter::validateServerName(" + sServer + ") - '" + e.getClass() + "' message is '" + e.getMessage() + "'.");			
			CnfgLog.debug(e);
		}
	}
}
