/*
 * The Java version and the lower-cased OS name are read once at class load, with an empty string
 * if a property is missing. Each check is a prefix match, so a missing property makes it false.
 */
package com.norbevia.crconfig;

/**
 * Tells which Java VM and operating system the tool runs on.
 */
public class CnfgPlatform
{
	private static final String s_sJavaVersion = System.getProperty("java.version", "");
	private static final String s_sOSName = System.getProperty("os.name", "").toLowerCase();

	public static boolean isJava13VM()
	{
		return s_sJavaVersion.startsWith("1.3");
	}

	public static boolean isLinuxPlatform()
	{
		return s_sOSName.startsWith("linux");
	}

	public static boolean isHPUXPlatform()
	{
		return s_sOSName.startsWith("hp-ux");
	}

	public static boolean isSolarisPlatform()
	{
		return s_sOSName.startsWith("sunos") || s_sOSName.startsWith("solaris");
	}
}
