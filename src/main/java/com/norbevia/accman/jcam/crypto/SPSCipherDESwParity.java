package com.norbevia.accman.jcam.crypto;

import com.norbevia.accman.jcam.crypto.jni.JNISystemProperties;
import com.norbevia.accman.jcam.crypto.misc.CryptoWrapper;
import com.norbevia.accman.jcam.crypto.misc.IJVMEnvironment;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * This class implements an encryption/decryption mechanism that is interpretable between instances of
 * the same type. It cannot be interpreted by other typed, nor by a SPSCipher object itself.
 *
 * The secret key is formed from the first 8 bytes of the raw key after adding DES parity.
 *
 */

public class SPSCipherDESwParity extends SPSCipher
{
	/*
	 * (non-Javadoc)
	 *
	 * @see com.norbevia.accman.jcam.crypto.SPSCipher#createSecretKeySpec(byte[])
	 */
	protected SecretKeySpec createSecretKeySpec(byte[] rawKey)
	{
    	// Parity is added before slicing. The key is the first 8 bytes (16 / 2) of the adjusted
    	// array, so that array must hold at least 8 bytes.
    	byte[] rawKeyWithParity = CryptoWrapper.addParity(rawKey);

	    SecretKeySpec secretKeySpec = new SecretKeySpec(rawKeyWithParity, 0, 16 / 2, "DES");

	    return (secretKeySpec);
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.norbevia.accman.jcam.crypto.SPSCipher#getCipher()
	 */
	protected Cipher getCipher() throws Exception
	{
		// PKCS5 padding makes the cipher text a whole number of 8-byte blocks.
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding", jvmEnv.getPBEProvider());

		return (cipher);
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.norbevia.accman.jcam.crypto.SPSCipher#getSystemKey()
	 */
	protected byte[] getSystemKey()
	{
		JNISystemProperties sysp = new JNISystemProperties();
		// The key comes from getByteBuffer2(0) and not from per-message data, so nothing needs to
		// be prepended or stripped.
		return (sysp.getByteBuffer2(0));
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.norbevia.accman.jcam.crypto.SPSCipher#getType()
	 */
	public int getType()
	{
		return (TYPE);
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.norbevia.accman.jcam.crypto.SPSCipher#addExtraData(byte[])
	 */
	protected byte[] addExtraData(byte[] cipherText)
	{
		// No extra data for this type.
		return (cipherText);
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.norbevia.accman.jcam.crypto.SPSCipher#removeExtraData(byte[])
	 */
	protected byte[] removeExtraData(byte[] data)
	{
		// No extra data for this type.
		return (data);
	}

	public SPSCipherDESwParity(IJVMEnvironment theJvmEnv)
	{
		jvmEnv = theJvmEnv;
	}

	private final IJVMEnvironment jvmEnv;

	/**
	 * This value differs from SPSCipherAESjava.TYPE (4).
	 */
	public final static int TYPE = 2;
}
