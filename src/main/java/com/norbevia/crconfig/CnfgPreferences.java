package com.norbevia.crconfig;

import com.norbevia.cclcfgapi.CCLConfigurationUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.MissingResourceException;
import java.util.Properties;

/**
 * Preferences of the Configuration tool, kept as a properties file in the configuration folder.
 * Values are stored as strings and converted to the class the caller asks for.
 */
public class CnfgPreferences
{
	public static final String PREFS_FILENAME = "../configuration/cogconfig.prefs";

	private static CnfgPreferences s_instance = null;

	private File m_file;
	private Properties m_props = new Properties();

	private CnfgPreferences(File file)
	{
		m_file = file;
		// A missing file means empty preferences. A read error is logged and keeps whatever was
		// read before it.
		if (m_file.exists())
		{
			InputStream in = null;
			try
			{
				in = new FileInputStream(m_file);
				m_props.load(in);
			}
			catch (IOException e)
			{
				CnfgLog.error(e);
			}
			finally
			{
				if (in != null)
				{
					try { in.close(); } catch (IOException e) { CnfgLog.error(e); }
				}
			}
		}
	}

	public static synchronized CnfgPreferences getInstance()
	{
		// Created on first call, and the file is read only then, so later changes on disk are not
		// seen.
		if (s_instance == null)
			s_instance = new CnfgPreferences(new File(CCLConfigurationUtils.resolveEffectivePath(PREFS_FILENAME)));
		return s_instance;
	}

	/**
	 * @throws MissingResourceException if the preference is not set
	 */
	public String getProperty(String key)
	{
		String value = m_props.getProperty(key);
		if (value == null)
			throw new MissingResourceException("No preference " + key, CnfgPreferences.class.getName(), key);
		return value;
	}

	public String getProperty(String key, String defaultValue)
	{
		// An unset key gives the default; an empty value is returned unchanged.
		return m_props.getProperty(key, defaultValue);
	}

	/**
	 * @return the preference as an object of the given class, or null if it is not set or does not convert
	 */
	public Object getProperty(String key, Class type)
	{
		return convert(m_props.getProperty(key), type);
	}

	/**
	 * @return the preference, or else the default, as an object of the given class
	 */
	public Object getProperty(String key, Object defaultValue, Class type)
	{
		Object value = convert(m_props.getProperty(key), type);
		// The default is used when the value is unset or fails to convert. It goes through the
		// same conversion, so 5 and "5" both give Integer 5 for Integer.class.
		if (value == null)
			value = convert(defaultValue == null ? null : defaultValue.toString(), type);
		return value;
	}

	public void setProperty(String key, Object value)
	{
		// null removes the key, since Properties cannot hold a null value.
		if (value == null)
			m_props.remove(key);
		else
			m_props.setProperty(key, value.toString());
	}

	public void saveSettings()
	{
		OutputStream out = null;
		try
		{
			out = new FileOutputStream(m_file);
			// Writes only what setProperty() changed in memory, overwriting any existing file.
			m_props.store(out, "Configuration tool preferences");
		}
		catch (IOException e)
		{
			CnfgLog.error(e);
		}
		finally
		{
			if (out != null)
			{
				try { out.close(); } catch (IOException e) { CnfgLog.error(e); }
			}
		}
	}

	private static Object convert(String value, Class type)
	{
		if (value == null)
			return null;
		try
		{
			if (type == Integer.class)
				return Integer.valueOf((int)Double.parseDouble(value.trim()));
			if (type == Long.class)
				return Long.valueOf((long)Double.parseDouble(value.trim()));
			if (type == Double.class)
				return Double.valueOf(value.trim());
			// Only "true", in any case, gives true; anything else gives false, never null.
			if (type == Boolean.class)
				return Boolean.valueOf(value.trim());
		}
		catch (NumberFormatException e)
		{
			// A value that is not a number is treated as unset.
			CnfgLog.error("Preference value " + value + " is not a number");
			return null;
		}
		// Any other class gets the string back unchanged.
		return value;
	}
}
