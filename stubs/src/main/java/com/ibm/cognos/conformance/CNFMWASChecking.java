/*
 * Stand-in for the maker's conformance library (com.ibm.cognos.conformance.CNFMWASChecking), which cannot be had:
 * checks the WebSphere Application Server version, read from the output of WebSphere's versionInfo command
 * (a line "Version <n.n.n.n>"), against the supported releases. Only what WASTest calls.
 */
package com.ibm.cognos.conformance;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;

public class CNFMWASChecking
{
	/** Supported releases: a version is supported when it starts with one of these. */
	private static final String[] SUPPORTED = {"8.5.5", "9.0"};

	private String m_sVersion = null;

	/**
	 * @param versionInfo the text printed by versionInfo
	 */
	public void setVersionInfo(String versionInfo)
	{
		m_sVersion = null;
		if (versionInfo == null)
			return;
		BufferedReader reader = new BufferedReader(new StringReader(versionInfo));
		try
		{
			String line;
			while ((line = reader.readLine()) != null)
			{
				line = line.trim();
				if (line.startsWith("Version") && !line.startsWith("Version Directory"))
				{
					String value = line.substring("Version".length()).trim();
					if (value.length() > 0 && Character.isDigit(value.charAt(0)))
					{
						m_sVersion = value;
						return;
					}
				}
			}
		}
		catch (IOException e)
		{
			// a StringReader does not fail
		}
	}

	/**
	 * @return the result, or null when no version was found in the versionInfo output
	 */
	public CNFMCheckResult validate()
	{
		if (m_sVersion == null)
			return null;
		boolean ok = false;
		StringBuffer supported = new StringBuffer();
		for (int i = 0; i < SUPPORTED.length; i++)
		{
			if (i > 0)
				supported.append(", ");
			supported.append(SUPPORTED[i]);
			if (m_sVersion.equals(SUPPORTED[i]) || m_sVersion.startsWith(SUPPORTED[i] + "."))
				ok = true;
		}
		return new CNFMCheckResult(ok, "WebSphere Application Server version", m_sVersion, supported.toString());
	}
}
