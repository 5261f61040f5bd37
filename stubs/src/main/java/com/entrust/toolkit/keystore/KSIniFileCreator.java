/*
 * Stand-in for the Entrust Java toolkit (com.entrust.toolkit, proprietary, not available from a public registry),
 * with only the members the crypto library (KeyStoreWriter, ExportEntrustKeystore) calls. Without an Entrust PKI
 * (directory and Entrust Authority) and the Entrust JCA providers the Entrust keystores cannot be made: store
 * writes the keystore file as an ini file naming the profile, directory and Authority; loading it needs the
 * "Entrust" KeyStore of the Entrust provider, which is absent, so the crypto library reports its own error there.
 */
package com.entrust.toolkit.keystore;

import com.entrust.toolkit.util.SecureStringBuffer;

import java.io.IOException;
import java.io.OutputStream;

public class KSIniFileCreator
{
	private String	m_profile;
	private String	m_ldap			= "";
	private String	m_authority		= "";

	public KSIniFileCreator(String profile)
	{
		m_profile = profile;
	}

	public void setLdap(String host, int port)
	{
		m_ldap = host + "+" + port;
	}

	public void setAuthority(String host, int port)
	{
		m_authority = host + "+" + port;
	}

	/** Writes the keystore file for a server login with the given .ual file. */
	public void store(OutputStream out, String ualFile) throws IOException
	{
		write(out, "ServerLogin=" + ualFile + "\n");
	}

	/** Writes the keystore file for a login with the profile password (which is not written). */
	public void store(OutputStream out, SecureStringBuffer password) throws IOException
	{
		write(out, "");
	}

	private void write(OutputStream out, String login) throws IOException
	{
		String text = "[Entrust Settings]\n"
			+ "Server=" + m_ldap + "\n"
			+ "Authority=" + m_authority + "\n"
			+ "Profile=" + m_profile + "\n"
			+ login;
		out.write(text.getBytes("UTF-8"));
		out.flush();
	}
}
