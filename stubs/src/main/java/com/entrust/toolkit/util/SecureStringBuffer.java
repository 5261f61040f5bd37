/*
 * Stand-in for the Entrust Java toolkit (com.entrust.toolkit, proprietary, not available from a public registry),
 * with only the members the crypto library (KeyStoreWriter, ExportEntrustKeystore) calls. Without an Entrust PKI
 * (directory and Entrust Authority) and the Entrust JCA providers the Entrust keystores cannot be made: this class
 * only holds the password.
 */
package com.entrust.toolkit.util;

public class SecureStringBuffer
{
	private StringBuffer m_buffer;

	public SecureStringBuffer(StringBuffer buffer)
	{
		m_buffer = buffer;
	}

	public StringBuffer getStringBuffer()
	{
		return m_buffer;
	}
}
