/*
 * Stand-in for the maker's conformance library (com.ibm.cognos.conformance.CNFMConfiguration), which cannot be had:
 * whether conformance checking is turned off. Here that is the system property "cnfm.checking.disabled"
 * (true/false, default false). Only what IPFTest and WASTest call.
 */
package com.ibm.cognos.conformance;

public class CNFMConfiguration
{
	public static final String PROPERTY_DISABLED = "cnfm.checking.disabled";

	private static CNFMConfiguration s_instance = null;

	private CNFMConfiguration()
	{
	}

	public static synchronized CNFMConfiguration getInstance()
	{
		if (s_instance == null)
			s_instance = new CNFMConfiguration();
		return s_instance;
	}

	public boolean getCNFMCheckingDisabled()
	{
		return Boolean.valueOf(System.getProperty(PROPERTY_DISABLED, "false")).booleanValue();
	}
}
