/*
 * Stand-in for the Entrust Java toolkit (com.entrust.toolkit, proprietary, not available from a public registry),
 * with only the members the crypto library (KeyStoreWriter, ExportEntrustKeystore) calls. Without an Entrust PKI
 * (directory and Entrust Authority) and the Entrust JCA providers the Entrust keystores cannot be made: this class
 * only holds where the Entrust profile would be written.
 */
package com.entrust.toolkit.credentials;

public class FilenameProfileWriter
{
	private String	m_fileName;
	private String	m_directory;
	private int		m_mode;

	public FilenameProfileWriter(String fileName, String directory, int mode)
	{
		m_fileName = fileName;
		m_directory = directory;
		m_mode = mode;
	}
}
