/*
 * Stand-in for the maker's conformance library (com.ibm.cognos.conformance.CNFMOSChecking), which cannot be had:
 * checks the operating system and architecture of the running JVM (os.name, os.arch) against a list of
 * supported platforms. Only what CnfgActionVerifyCNFM calls.
 */
package com.ibm.cognos.conformance;

public class CNFMOSChecking
{
	/** Supported platforms: os.name prefix, then the supported os.arch values. */
	private static final String[][] SUPPORTED = {
		{"Linux", "amd64", "x86_64", "aarch64", "ppc64le", "s390x"},
		{"Windows", "amd64", "x86_64", "x86"},
		{"AIX", "ppc64"},
		{"SunOS", "sparcv9"},
		{"HP-UX", "IA64W"}
	};

	public CNFMCheckResult validate()
	{
		String osName = System.getProperty("os.name", "");
		String osArch = System.getProperty("os.arch", "");
		boolean ok = false;
		StringBuffer supported = new StringBuffer();
		for (int i = 0; i < SUPPORTED.length; i++)
		{
			for (int j = 1; j < SUPPORTED[i].length; j++)
			{
				if (supported.length() > 0)
					supported.append(", ");
				supported.append(SUPPORTED[i][0]).append(" (").append(SUPPORTED[i][j]).append(')');
				if (osName.startsWith(SUPPORTED[i][0]) && osArch.equals(SUPPORTED[i][j]))
					ok = true;
			}
		}
		String found = osName + " " + System.getProperty("os.version", "") + " (" + osArch + ")";
		return new CNFMCheckResult(ok, "Operating system", found, supported.toString());
	}
}
