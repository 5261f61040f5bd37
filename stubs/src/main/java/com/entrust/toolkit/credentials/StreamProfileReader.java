/*
 * Stand-in for the Entrust Java toolkit (com.entrust.toolkit, proprietary, not available from a public registry),
 * with only the members the crypto library (KeyStoreWriter, ExportEntrustKeystore) calls. Without an Entrust PKI
 * (directory and Entrust Authority) and the Entrust JCA providers the Entrust keystores cannot be made: this class
 * only holds the stream of the Entrust profile (.epf).
 */
package com.entrust.toolkit.credentials;

import java.io.InputStream;

public class StreamProfileReader
{
	private InputStream m_profile;

	public StreamProfileReader(InputStream profile)
	{
		m_profile = profile;
	}
}
