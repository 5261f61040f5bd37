/*
 * Stand-in for the Entrust Java toolkit (com.entrust.toolkit, proprietary, not available from a public registry),
 * with only the members the crypto library (KeyStoreWriter, ExportEntrustKeystore) calls. Without an Entrust PKI
 * (directory and Entrust Authority) and the Entrust JCA providers the Entrust keystores cannot be made: this class
 * only holds where and how the PKCS#12 file would be written.
 */
package com.entrust.toolkit.credentials;

import java.io.OutputStream;

public class PKCS12Writer
{
	private OutputStream	m_output;
	private int				m_keyExportMode;
	private int				m_hashCount;

	public PKCS12Writer(OutputStream output, int keyExportMode, int hashCount)
	{
		m_output = output;
		m_keyExportMode = keyExportMode;
		m_hashCount = hashCount;
	}
}
