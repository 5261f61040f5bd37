/*
 * Stand-in for the Entrust Java toolkit (com.entrust.toolkit, proprietary, not available from a public registry),
 * with only the members the crypto library (KeyStoreWriter, ExportEntrustKeystore) calls. Without an Entrust PKI
 * (directory and Entrust Authority) and the Entrust JCA providers the Entrust keystores cannot be made: login and
 * write fail with an IOException that says so (the crypto library reports its own error around it).
 */
package com.entrust.toolkit;

import com.entrust.toolkit.credentials.FilenameProfileWriter;
import com.entrust.toolkit.credentials.PKCS12Writer;
import com.entrust.toolkit.credentials.StreamProfileReader;
import com.entrust.toolkit.credentials.UserStatus;
import com.entrust.toolkit.util.ManagerTransport;
import com.entrust.toolkit.util.SecureStringBuffer;
import com.entrust.toolkit.x509.directory.JNDIDirectory;

import java.io.IOException;

public class User
{
	private static final String NOT_AVAILABLE = "The Entrust toolkit is not available in this installation";

	private UserStatus m_status = new UserStatus();

	public User()
	{
	}

	public void setConnections(JNDIDirectory directory, ManagerTransport transport)
	{
	}

	public void setConnections(String iniFile)
	{
	}

	public void setCredentialWriter(FilenameProfileWriter writer)
	{
	}

	public void setCredentialWriter(PKCS12Writer writer)
	{
	}

	public int login(StreamProfileReader reader, SecureStringBuffer password) throws IOException
	{
		throw new IOException(NOT_AVAILABLE);
	}

	public UserStatus getStatus()
	{
		return m_status;
	}

	public void write() throws IOException
	{
		throw new IOException(NOT_AVAILABLE);
	}

	public void logout()
	{
	}
}
