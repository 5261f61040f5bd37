/*
 * Forwards system protection encryption and decryption to a wrapped JCAM session. When that
 * session is null, data passes through unchanged and strings convert using the platform default
 * charset.
 */
package com.norbevia.crconfig.data.crypto;

import com.norbevia.accman.jcam.crypto.CAMCryptoException;
import com.norbevia.cclcfgapi.base64;

public class SystemProtectionSession implements ISystemProtectionSession {
	com.norbevia.accman.jcam.crypto.SystemProtectionSession m_sps;
	
    public SystemProtectionSession(com.norbevia.accman.jcam.crypto.SystemProtectionSession sps) {
    	m_sps = sps;
    }
    
    public byte[] encryptData(byte[] cleartext ) throws CAMCryptoException {
    	// Without a session the input array itself is returned as the ciphertext.
    	byte[] ciphertext = cleartext;
    	if (m_sps != null) {
    		ciphertext = m_sps.encryptData(cleartext);
    	}
    	return ciphertext;
    }
    
    public byte[] decryptData(byte[] ciphertext ) throws CAMCryptoException {
        	byte[] cleartext = ciphertext;
        	if (m_sps != null) {
        		cleartext = m_sps.decryptData(ciphertext);
        	}
       	return cleartext;
    }
    
	public String encode(byte[] buf) {
		String result;
		if (m_sps != null ) {
			// Base64 encoding applies only with a real session; otherwise the bytes become text
			// directly.
			result = base64.encode(0, buf);
		} else {
			result = new String(buf);
		}
		return result;
	}
	
	public byte[] decode(String str) {
		byte[] result;
		if (m_sps != null ) {
			result = base64.decode(0, str);
		} else {
			// Without a session the string's raw bytes are returned, matching encode.
			result = str.getBytes();
		}
		return result;
	}
}
