/*
 * Wraps an optional JCAM crypto factory behind ICAMFactory. Built with false, it holds no factory:
 * initialize does nothing, every session it creates wraps null and so passes data through
 * unchanged, and createHttpClient returns null. Built with true, every call is forwarded to the
 * JCAM factory.
 */
package com.norbevia.crconfig.data.crypto;

import com.norbevia.accman.jcam.crypto.CAMCryptoException;

import java.net.URL;

import org.apache.commons.httpclient.HttpClient;

public class CAMFactory implements ICAMFactory {
	/**
	 * Only a true flag creates the JCAM factory; otherwise m_cf stays null, and each method checks
	 * it.
	 */
	public CAMFactory(boolean bUseJCAM) {
		m_cf = null;
		if (bUseJCAM == true) {
			m_cf = new com.norbevia.accman.jcam.crypto.CAMFactory();
		}
	}
	
	public void initialize(byte[] initDocument) throws CAMCryptoException {
		if (m_cf != null) {
			m_cf.initialize(initDocument);
		}
	}
	
	public IEncryptingSession createEncryptingSession() throws CAMCryptoException {
		com.norbevia.accman.jcam.crypto.EncryptingSession es = null;
		if (m_cf != null) {
			es = m_cf.createEncryptingSession();
		}
		// A session is always returned, even with no JCAM session inside it.
		return new com.norbevia.crconfig.data.crypto.EncryptingSession(es);
	}
	
	public void initialize(String config) throws CAMCryptoException {
		if (m_cf != null) {
			m_cf.initialize(config);
		}
	}
	
	public IConfiguringSession createConfiguringSession() throws CAMCryptoException {
		com.norbevia.accman.jcam.crypto.ConfiguringSession cs = null;
		if (m_cf != null) {
			cs = m_cf.createConfiguringSession();
		}
		return new com.norbevia.crconfig.data.crypto.ConfiguringSession(cs);
	}
	
	public ISystemProtectionSession createSystemProtectionSession() throws CAMCryptoException {
		com.norbevia.accman.jcam.crypto.SystemProtectionSession sps = null;
		if (m_cf != null) {
			sps = m_cf.createSystemProtectionSession();
		}
		return new com.norbevia.crconfig.data.crypto.SystemProtectionSession(sps);
	}
	
	public HttpClient createHttpClient(URL url) throws CAMCryptoException {
		HttpClient hc = null;
		if (m_cf != null) {
			hc = m_cf.createHttpClient(url);
		}
		// Null when JCAM is not in use, so callers must handle a null client.
		return hc;
	}

	private com.norbevia.accman.jcam.crypto.CAMFactory m_cf;
}
