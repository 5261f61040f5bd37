/*
 * Stand-in for the Entrust Java toolkit (com.entrust.toolkit, proprietary, not available from a public registry),
 * with only the members the crypto library (KeyStoreWriter, ExportEntrustKeystore) calls. Without an Entrust PKI
 * (directory and Entrust Authority) and the Entrust JCA providers the Entrust keystores cannot be made: this class
 * only holds the address of the Entrust Authority.
 */
package com.entrust.toolkit.util;

public class ManagerTransport
{
	private String	m_host;
	private int		m_port;

	public ManagerTransport(String host, int port)
	{
		m_host = host;
		m_port = port;
	}

	public String toString()
	{
		return m_host + "+" + m_port;
	}
}
