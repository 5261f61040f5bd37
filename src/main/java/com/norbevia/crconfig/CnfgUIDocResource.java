package com.norbevia.crconfig;

import java.util.Hashtable;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Class used for obtaining localized strings to use
 * in user interface objects. Resource bundles are registered
 * by message base name and looked up with java.util.ResourceBundle
 * for the current configuration locale.
 */
public class CnfgUIDocResource
{
	/**
	 * Resources.  
	 */
	private static Hashtable s_resourceMap = new Hashtable();
    /**
     * Accelerator found by the most recent getMessage call. It is 0 when that lookup found none or
     * failed.
     */
    private static char      s_acceleratorChar;

    /** 
     * Set the resource bundle using the default base name.
     *
     * @param bundle The resourcebundle where messages will be taken from.
     */
    public static void setResourceBundle(ResourceBundle bundle)
    {
        // Registers under "config", the base name that getMessage falls back to.
        setResourceBundle(bundle, "config");
    }
    
	/**
	 * Load and register the resource bundle for a base name.
	 * 
	 * @param msgBaseName - The message base name of the bundle to load.
	 */
	public static void setResourceBundle(String msgBaseName)
	{
		// Make sure that we have something to try and load up.
		if ((msgBaseName == null) || (msgBaseName.length() == 0))
		{
			return;
		}
		
		// Only load these once.  If it's already there than return (found it previously)
		if (s_resourceMap.containsKey(msgBaseName))
		{
			// A name is looked up only once. A name whose lookup failed is not stored, so a later
			// call tries again.
			return;
		}

		// Get current locale 
		Locale locale = CnfgResource.getLocale();

		// Try to define the wanted property
		try
		{
			// Try to grab the bundle for this base name and locale.
			ResourceBundle rb = ResourceBundle.getBundle (msgBaseName, locale);

			// Found so now add to the list of things to use.
			setResourceBundle(rb, msgBaseName);

            // Log what we found
            if(CnfgLog.isDebugEnabled())
            {
			    CnfgLog.debug("CnfgUIDocResource::setResourceBundle() - Found '" + msgBaseName + "' property for locale '" + rb.getLocale() + "'");
            }
		}
		catch (MissingResourceException mre)
		{
			// log it
			CnfgLog.error(mre);

            // log what we couldn't find
			CnfgLog.error("CnfgUIDocResource::setResourceBundle() - Property file '" + msgBaseName + "' for locale '" + locale.getDisplayName(Locale.ENGLISH) +
				"' not found. As well, unable to find the default property file.");
		}
	}


    /**
     * Registers a specific resource bundle for a base name.
     * The given bundle replaces any bundle registered before under that name.
     *
     * @param bundle The resourcebundle where messages will be taken from.
     * @param msgBaseName The base name associated with this resource.
     */
    public static void setResourceBundle(ResourceBundle bundle, String msgBaseName)
    {
        // Replaces any bundle registered earlier under the name.
        s_resourceMap.put( msgBaseName, bundle );
    }

    /**
     * Get the accelerator char found by the last message lookup.
     * @return Char used for accelerator.
     */
    public static char getLastAccelerator()
    {
       return s_acceleratorChar;
    }
    
    /**
     * Get a message from the default property files.
     * @param szResource Resource key.
     * @return The bundled string, ??? if no bundle is registered, or null if the key is missing.
     */
    public static String getMessage(String szResource)
    {
        return getMessage( szResource, "config" );
    }

    /** 
     * Get a message from the specified property file.
     * 
     *
     * @param szResource Resource key.
     * @param msgBaseName, provides the property file to load, can be null.
     * 
     * @return The bundled string, ??? if no bundle is registered, or null if the key is missing.
     */
    public static String getMessage(String szResource, String msgBaseName)
    {
		// The returned string.  The string will be found here
		String szString = null;

        // Set the default
		if ((msgBaseName == null) || (msgBaseName.length() == 0))
		{
			msgBaseName = "config";
		}

        //Reset
		s_acceleratorChar = 0;

        try
		{
            // With no bundle registered for the name, resource is null and the
            // NullPointerException handler returns "???". A missing key throws
            // MissingResourceException and leaves the result null.
            ResourceBundle resource = (ResourceBundle)s_resourceMap.get(msgBaseName);
            //The next lines (aPos, iPos) are to extract the displayed mnemonic.
            String resourceString = resource.getString(szResource);
            // "&&" marks a literal ampersand: only its first '&' is dropped and no accelerator is
            // set, so "A&&B" becomes "A&B".
            int aPos = resourceString.indexOf( "&&" );
                if (aPos >= 0) // i.e. && was found
                {
                    if (aPos==0)
                    {
                        szString = resourceString.substring (aPos+1);
                    }
                    else
                    {
                        szString = resourceString.substring (0, aPos)
                            + resourceString.substring (aPos+1);
                    }
                }
                else
                {
                // A single '&' is dropped and the character after it becomes the accelerator, so
                // "Sa&ve" gives "Save" with accelerator 'v'.
                int iPos = resourceString.indexOf( "&" );
            
                if (iPos >= 0) // i.e. & was found
                    {
                        if (iPos==0)
                        {
                           szString = resourceString.substring (iPos+1);
                           
                        }
                        else
                        {
                            szString = resourceString.substring (0, iPos)
                               + resourceString.substring (iPos+1);
                        }
                        s_acceleratorChar = resourceString.charAt(iPos+1);
                 }
                else
                {
                    szString = resourceString;
                }
            }
		}
		catch(NullPointerException e)
		{
			// "???" is also the result when szResource is null, since getString throws
			// NullPointerException for a null key.
			szString = "???";
            if(CnfgLog.isDebugEnabled())
		    {
			    CnfgLog.debug("CnfgUIDocResource::getMessage() - " + e.getMessage() + ", string is now " + szString);
            }
		}
		catch(MissingResourceException e)
		{
            if(CnfgLog.isDebugEnabled())
		    {
			    CnfgLog.debug("CnfgUIDocResource::getMessage() - " + e.getMessage());
            }
		}

		return szString;
    }
}
