package com.norbevia.accman.jcam.crypto.misc;

/**
 * Process wide switch for the IPF logging of the crypto library. It is on by
 * default; a host that must not log through IPF (e.g. the Tomcat connector
 * plug-in) switches it off before the first logger is obtained.
 */
public class IPFSwitch
{
	/**
	 * volatile so a switchOff() on one thread is seen by loggers on all threads. Nothing switches
	 * logging back on.
	 */
	private static volatile boolean m_switchedOn = true;

	private IPFSwitch()
	{
	}

	public static boolean isSwitchedOn()
	{
		return m_switchedOn;
	}

	public static void switchOff()
	{
		m_switchedOn = false;
	}
}
