/*
 * Stand-in for the maker's conformance library (com.ibm.cognos.conformance.CNFMCheckResult), which cannot be had:
 * the outcome of one conformance check, with the text shown to the user. Only what the Configuration tool
 * (CnfgActionVerifyCNFM, WASTest) calls.
 */
package com.ibm.cognos.conformance;

public class CNFMCheckResult
{
	private boolean m_bOk;
	private String m_sItem;
	private String m_sFound;
	private String m_sSupported;

	/**
	 * @param ok true when the item found is supported
	 * @param item what was checked, e.g. "Operating system"
	 * @param found the value found on this computer
	 * @param supported the supported values, as text
	 */
	public CNFMCheckResult(boolean ok, String item, String found, String supported)
	{
		m_bOk = ok;
		m_sItem = item;
		m_sFound = found;
		m_sSupported = supported;
	}

	public boolean isCheckingOk()
	{
		return m_bOk;
	}

	public String buildOutput()
	{
		StringBuffer sb = new StringBuffer();
		sb.append(m_sItem).append(": ").append(m_sFound);
		if (m_bOk)
			sb.append(" is supported.");
		else
			sb.append(" is not supported. Supported: ").append(m_sSupported).append('.');
		return sb.toString();
	}
}
