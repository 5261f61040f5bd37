package com.norbevia.crconfig;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class CnfgResource
{
	static Locale JVMInitialLocale = Locale.ENGLISH;

	static ResourceBundle s_resource = null;
	static Locale s_locale = Locale.ENGLISH;
	private static char m_acceleratorChar;
	private static int m_acceleratorCharIndex;

	public static void setResourceBundle(ResourceBundle bundle) { s_resource = bundle;}
	
	public static void setJVMInitialLocale(Locale locale) { JVMInitialLocale = locale; }
	public static Locale getJVMInitialLocale() { return JVMInitialLocale; }
	public static ResourceBundle getResourceBundle() { return s_resource; }

	public static void setLocale(Locale locale) { s_locale = locale; }
	public static Locale getLocale() { return s_locale; }

	public static char getLastAccelerator() { return m_acceleratorChar;}
	public static int getLastAcceleratorIndex() { return m_acceleratorCharIndex;}

	/**
	 * Returns the localized string cooresponding to the given resource 
	 */
	public static String getMessage( String szResource , Locale locale)
	{
		final String rbName = "cogconfig";

		String szString = null;
		ResourceBundle rb;

		try
		{
			// The bundle is looked up on every call and ignores s_resource and s_locale. A missing
			// key or bundle returns null; a null key or locale returns "???".
			rb = ResourceBundle.getBundle(rbName, locale);
			szString = rb.getString(szResource);
		}
		catch (NullPointerException e)
		{
			// Fall back to a placeholder string
			szString = "???";
			if( CnfgLog.isDebugEnabled() )
				CnfgLog.debug( String.valueOf("getMessage() - " + e.getMessage() + ", string is now " + szString));
		}
		catch (MissingResourceException e)
		{
			if( CnfgLog.isDebugEnabled() )
				CnfgLog.debug( String.valueOf("getMessage() - " + e.getMessage()));
		}

		return szString;
	}

	public static String getMessage( String szResource )
	{
		String szString = null;
		// Reset first so getLastAccelerator and getLastAcceleratorIndex describe only this call.
		// Both stay 0 when there is no single '&' or the key is missing. This state is static and
		// shared by all callers.
		m_acceleratorChar = 0;
		m_acceleratorCharIndex = 0;

		try
		{
			// Until setResourceBundle is called this throws NullPointerException, and the result
			// is "???".
			String resourceString = s_resource.getString(szResource);

			// Scan the string looking for the '&' accelerator character.
			int aPos = resourceString.indexOf("&&");
			// Only the first "&&" is collapsed to a literal '&', and no accelerator is recorded.
			// For example, "Fish && Chips" gives "Fish & Chips".
			if (aPos >= 0)
			{
				// strip out the double ampersand
				if (aPos == 0)
					szString = resourceString.substring(aPos+1);
				else
					szString = resourceString.substring(0, aPos) + resourceString.substring(aPos+1);
			}
			else
			{
				// Scan the string looking for an '&'.
				int iPos = resourceString.indexOf("&");
				if (iPos >= 0)
				{
					// strip the '&'
					if (iPos == 0)
						szString = resourceString.substring(iPos+1);
					else
						szString = resourceString.substring(0, iPos) + resourceString.substring(iPos+1);

					// Record the index of the accelerator char.
					m_acceleratorCharIndex = iPos;
					m_acceleratorChar = (resourceString.charAt(m_acceleratorCharIndex+1));
				}
				else
				{
					szString = resourceString;
				}
			}
		}
		catch (NullPointerException e)
		{
			// Fall back to a placeholder string
			szString = "???";
			if( CnfgLog.isDebugEnabled() )
				CnfgLog.debug( String.valueOf("getMessage() - " + e.getMessage() + ", string is now " + szString));
		}
		catch (MissingResourceException e)
		{
			if( CnfgLog.isDebugEnabled() )
				CnfgLog.debug( String.valueOf("getMessage() - " + e.getMessage()));
		}
		return szString;
	}

	
	/**
	 *	Format a pattern with values. This is just a wrapper in MessageFormat.format() however it
	 *  escapes every single quote in the pattern (replaces each quote with "''") before formatting.
	 */
	public static String getMessage( String szResource, Object[] args )
	{
		String sFormattedMsg = null, sMsgFormat = CnfgResource.getMessage(szResource);

		if ( sMsgFormat != null )
		{
			// Construct a string buffer for our new format pattern.
			StringBuffer newMsgFormat = new StringBuffer( sMsgFormat.length() );        
			
			// Search for embedded single quotes and escape them.
			int idx = 0;
			// Each quote is doubled so MessageFormat prints it literally instead of opening a
			// quoted section. "It's {0}" becomes "It''s {0}", and {0} is still replaced. Patterns
			// therefore cannot use quoting to escape braces.
			while( (idx = sMsgFormat.indexOf( '\'' )) != -1 ) {
				newMsgFormat.append( sMsgFormat.substring(0,idx));
				newMsgFormat.append( "''" );
				sMsgFormat = sMsgFormat.substring( idx + 1 );
			}
			newMsgFormat.append( sMsgFormat );

			// Formatter.             
			MessageFormat oMsgFormatter = new MessageFormat( "" );
			oMsgFormatter.applyPattern( newMsgFormat.toString() );
			// Now apply the formatting and compose the message.
			sFormattedMsg = oMsgFormatter.format( args );
		}
		
		return sFormattedMsg;
	}

}
