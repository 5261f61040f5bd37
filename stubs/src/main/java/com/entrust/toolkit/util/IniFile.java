/*
 * Stand-in for the Entrust Java toolkit (com.entrust.toolkit, proprietary, not available from a public registry),
 * with only the members the crypto library (KeyStoreWriter, ExportEntrustKeystore) calls. Without an Entrust PKI
 * (directory and Entrust Authority) and the Entrust JCA providers the Entrust keystores cannot be made: this class
 * does its real work (reads an Entrust .ini file).
 */
package com.entrust.toolkit.util;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class IniFile
{
	/** keys "section\nkey" (section and key in lower case) to values */
	private Map<String, String> m_values = new HashMap<String, String>();

	/**
	 * Reads the ini file: [section] lines, key=value lines, ';' comments.
	 */
	public IniFile(String fileName) throws IOException
	{
		BufferedReader reader = new BufferedReader(new FileReader(fileName));
		try
		{
			String section = "";
			String line;
			while ((line = reader.readLine()) != null)
			{
				line = line.trim();
				if (line.length() == 0 || line.startsWith(";"))
					continue;
				if (line.startsWith("[") && line.endsWith("]"))
				{
					section = line.substring(1, line.length() - 1).trim().toLowerCase();
					continue;
				}
				int eq = line.indexOf('=');
				if (eq > 0)
				{
					String key = line.substring(0, eq).trim().toLowerCase();
					m_values.put(section + "\n" + key, line.substring(eq + 1).trim());
				}
			}
		}
		finally
		{
			reader.close();
		}
	}

	/**
	 * @return the value of key in section (names compared without case), or defaultValue
	 */
	public String getString(String section, String key, String defaultValue)
	{
		String value = m_values.get(section.toLowerCase() + "\n" + key.toLowerCase());
		return (value != null) ? value : defaultValue;
	}
}
