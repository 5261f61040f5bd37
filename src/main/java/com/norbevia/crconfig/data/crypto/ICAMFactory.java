/*
 * Factory contract for crypto sessions and HTTP clients. initialize takes setup either as raw
 * bytes or as a string, and the create methods then return sessions.
 */
package com.norbevia.crconfig.data.crypto;

import com.norbevia.accman.jcam.crypto.CAMCryptoException;

import java.net.URL;

import org.apache.commons.httpclient.HttpClient;

public interface ICAMFactory {
	public void initialize(byte[] initDocument) throws CAMCryptoException;
	public void initialize(String config) throws CAMCryptoException;
	public IEncryptingSession createEncryptingSession() throws CAMCryptoException;
	public IConfiguringSession createConfiguringSession() throws CAMCryptoException;
	public ISystemProtectionSession createSystemProtectionSession() throws CAMCryptoException;
	public HttpClient createHttpClient(URL url) throws CAMCryptoException;
}
