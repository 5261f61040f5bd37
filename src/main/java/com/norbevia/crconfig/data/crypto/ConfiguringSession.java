/*
 * Forwards configure calls to a JCAM configuring session when one is wrapped, and does nothing
 * otherwise.
 */
package com.norbevia.crconfig.data.crypto;

import com.norbevia.accman.jcam.crypto.CAMCryptoException;
import com.norbevia.crconfig.ICnfgFeedback;

public class ConfiguringSession implements IConfiguringSession {
	com.norbevia.accman.jcam.crypto.ConfiguringSession m_cs;
	
    public ConfiguringSession(com.norbevia.accman.jcam.crypto.ConfiguringSession cs) {
    	m_cs = cs;
    }
    
	public void configure() throws CAMCryptoException {
		if (m_cs != null) {
			m_cs.configure();
		}
	}
	
	public boolean configure(ICnfgFeedback feedback) throws CAMCryptoException {
		// With no wrapped session the result stays true, reporting success without configuring
		// anything.
		boolean result = true;
		if (m_cs != null) {
			result = m_cs.configure(feedback);
		}
		return result;
	}
}
