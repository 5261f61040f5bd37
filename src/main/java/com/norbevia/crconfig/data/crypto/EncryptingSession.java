/*
 * Encrypts, decrypts and encodes data through a wrapped JCAM session, or passes data through
 * unchanged when it wraps null.
 */
package com.norbevia.crconfig.data.crypto;

import com.norbevia.accman.jcam.crypto.CAMCryptoException;
import com.norbevia.cclcfgapi.base64;

public class EncryptingSession implements IEncryptingSession {
	com.norbevia.accman.jcam.crypto.EncryptingSession m_es;
	
    public EncryptingSession(com.norbevia.accman.jcam.crypto.EncryptingSession es) {
    	m_es = es;
    }
    
    public byte[] encryptData(byte[] cleartext ) throws CAMCryptoException {
    	// Without a session the same array object is returned, not a copy.
    	byte[] ciphertext = cleartext;
    	if (m_es != null) {
    		ciphertext = m_es.encryptData(cleartext);
    	}
    	return ciphertext;
    }
    
    public byte[] decryptData(byte[] ciphertext ) throws CAMCryptoException {
        	byte[] cleartext = ciphertext;
        	if (m_es != null) {
        		cleartext = m_es.decryptData(ciphertext);
        	}
       	return cleartext;
    }
    
	public String encode(byte[] buf) {
		String result;
		if (m_es != null ) {
			// Base64 is used only with a real session; without one the bytes become a String in
			// the platform default charset.
			result = base64.encode(0, buf);
		} else {
			result = new String(buf);
		}
		return result;
	}
	
	public byte[] decode(String str) {
		byte[] result;
		if (m_es != null ) {
			result = base64.decode(0, str);
		} else {
			// Mirrors encode: without a session the string's bytes in the platform default charset
			// are returned.
			result = str.getBytes();
		}
		return result;
	}
}
