/*
 * Stand-in for the Entrust Java toolkit (com.entrust.toolkit, proprietary, not available from a public registry),
 * with only the members the crypto library (KeyStoreWriter, ExportEntrustKeystore) calls. Without an Entrust PKI
 * (directory and Entrust Authority) and the Entrust JCA providers the Entrust keystores cannot be made: this class
 * holds the status names of a login.
 */
package com.entrust.toolkit.credentials;

import java.util.HashSet;
import java.util.Set;

public class UserStatus
{
	private Set<String> m_status = new HashSet<String>();

	public UserStatus()
	{
	}

	public boolean isStatusPresent(String status)
	{
		return m_status.contains(status);
	}

	public String toString()
	{
		return m_status.toString();
	}
}
