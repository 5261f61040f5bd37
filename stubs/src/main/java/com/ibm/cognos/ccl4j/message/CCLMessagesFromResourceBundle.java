/*
 * Stand-in for the maker's ccl4j library (com.ibm.cognos.ccl4j.message.CCLMessagesFromResourceBundle), which cannot
 * be had: messages read from a ResourceBundle and filled in with java.text.MessageFormat. Only what
 * com.norbevia.cclcfgapi.CCLConfigurationException needs.
 */
package com.ibm.cognos.ccl4j.message;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class CCLMessagesFromResourceBundle
{
	private ResourceBundle m_bundle;
	private Locale m_locale;

	/**
	 * @param bundleName base name of the resource bundle
	 * @param locale locale of the messages
	 * @throws MissingResourceException if the bundle cannot be found
	 */
	public CCLMessagesFromResourceBundle(String bundleName, Locale locale)
	{
		m_locale = (locale != null) ? locale : Locale.getDefault();
		m_bundle = ResourceBundle.getBundle(bundleName, m_locale);
	}

	/**
	 * @param template the message key and its parameters
	 * @return the message filled in with the parameters, or null if the bundle has no such key
	 */
	public String getString(ICCLMessageTemplate template)
	{
		String pattern;
		try
		{
			pattern = m_bundle.getString(template.getKey());
		}
		catch (MissingResourceException e)
		{
			return null;
		}
		Object[] params = template.getParameters();
		if (params == null)
			params = new Object[0];
		return new MessageFormat(pattern, m_locale).format(params);
	}
}
