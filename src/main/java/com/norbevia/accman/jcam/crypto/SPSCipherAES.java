package com.norbevia.accman.jcam.crypto;

import com.norbevia.accman.jcam.crypto.jni.JNISystemProperties;
import com.norbevia.accman.jcam.crypto.misc.IJVMEnvironment;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Provides methods to encrypt and decrypt data.
 * This class is not thread-safe.
 */
public class SPSCipherAES extends SPSCipher {

	public static final int TYPE = 3;
	
	private final IJVMEnvironment jvmEnv;	
	
	/**
	 * Create a SPSCipherAES object
	 */
	public SPSCipherAES(IJVMEnvironment theJvmEnv) {
		jvmEnv = theJvmEnv;
	}

	/**
	 * Only the first 16 bytes are used, giving an AES-128 key. A shorter raw key throws, and
	 * SPSCipher reports that as a key generation error.
	 */
	@Override
	protected SecretKeySpec createSecretKeySpec(byte[] rawKey) {
		// Use the first 16 bytes of the raw key as the AES key
		return new SecretKeySpec(rawKey, 0, 16, "AES");
	}

	@Override
	protected Cipher getCipher() throws Exception {
		// Mode and padding are the provider's defaults for "AES", so decryption must use the same
		// provider.
		return Cipher.getInstance("AES", jvmEnv.getJCEProvider());
	}

	@Override
	protected byte[] getSystemKey() {
		return new JNISystemProperties().getByteBuffer3(0);
	}
	
	@Override
	public int getType() {

		return TYPE;
	}

	/**
	 * No extra data is added, so the output is the bare cipher text.
	 */
	@Override
	protected byte[] addExtraData(byte[] cipherText) {
		return cipherText;
	}

	@Override
	protected byte[] removeExtraData(byte[] data) {
		return data;
	}

}
