package com.norbevia.accman.jcam.crypto;

import static org.junit.Assert.assertArrayEquals;

import com.norbevia.accman.jcam.crypto.misc.IJVMEnvironment;
import com.norbevia.accman.jcam.crypto.misc.JVMEnvironment;

import org.junit.Test;

/**
 * Data protected with the system keys of JCAM_Crypto_JNI (AES with the SHA-256 key, DES with the MD5 key) is read
 * back by SystemProtectionSession.
 */
public class SystemKeyTest
{
	@Test
	public void dataProtectedWithTheNativeSystemKeysDecrypts() throws Exception
	{
		// Set as the shared instance before the session is made; the ciphers are given the same
		// environment directly.
		IJVMEnvironment env = new JVMEnvironment(null, "NorbeviaCrypto");
		JVMEnvironment.setInstance(env);
		byte[] clear = "capass".getBytes("UTF-8");
		SystemProtectionSession sps = new SystemProtectionSession();

		for (SPSCipher cipher : new SPSCipher[] { new SPSCipherAES(env), new SPSCipherDESwParity(env) })
		{
			// Both ciphers' output goes to the same decryptData, so the protected bytes alone must
			// tell the session which system key to use.
			byte[] protectedData = SystemProtectionSessionTokenV1.encryptData(clear, cipher);
			assertArrayEquals(clear, sps.decryptData(protectedData));
		}
	}
}
