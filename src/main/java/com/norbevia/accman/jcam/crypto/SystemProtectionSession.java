/*
 * Decrypts data protected by the system key by trying formats in a fixed order, and encrypts new
 * data only in the V1 token format through SystemProtectionSessionTokenV1 with an SPSCipherAESjava
 * cipher. decryptData first tries the V1 token, then an AES cipher keyed from the SHA256RawKey raw
 * key and cached in cd. Outside FIPS mode, a padding or block-size failure falls back to older DES
 * and AES ciphers through handleSystemKeyOfPreviousReleases. Raw keys come from
 * JNISystemProperties through _getRawKey, and each cipher builder zeroes them once the cipher is
 * initialised.
 */
package com.norbevia.accman.jcam.crypto;

import com.norbevia.accman.jcam.crypto.jni.JNISystemProperties;
import com.norbevia.accman.jcam.crypto.misc.CryptoWrapper;
import com.norbevia.accman.jcam.crypto.misc.IJVMEnvironment;
import com.norbevia.accman.jcam.crypto.misc.IPFTraceFunction;
import com.norbevia.accman.jcam.crypto.misc.JVMEnvironment;
import com.norbevia.accman.res.MessageSet;

public class SystemProtectionSession
{
	/**
	 * Legacy DES decrypt cipher, built once by _getOldDecryptingCipher and reused afterwards.
	 */
	private javax.crypto.Cipher cd_o = null;
	/**
	 * AES decrypt cipher, created lazily by decryptData on the first non-empty ciphertext that is
	 * not a V1 token.
	 */
	private javax.crypto.Cipher cd = null;

	/**
	 * Version selectors for _getRawKey; each picks a different JNISystemProperties accessor, and
	 * any other value fails.
	 */
	static final int SHA256RawKey = 3;
	static final int MD5RawKey = 2;
	static final int LegacyRawKey = 1;

	public SystemProtectionSession() throws CAMCryptoException
	{
	}

	/* encrypt data with the system key in the V1 token format */
	public byte[] encryptData(byte[] cleartext) throws CAMCryptoException
	{
		byte[] ciphertext = null;

		try {
			// Any exception, including a CAMCryptoException, is rewrapped with the encrypt-failure
			// message.
			ciphertext = encryptDataV1(cleartext);
		}
		catch(Exception e)
		{
			throw new CAMCryptoException (e,MessageSet.getMessage("CAM_CRP_sys_prot_key_encrypt_failure"));
		}
		return ciphertext;
	}
	
	public byte[] encryptDataV1(byte[] cleartext) throws CAMCryptoException
	{
		byte[] ciphertext;
		IJVMEnvironment jvmEnv = JVMEnvironment.getInstance();
		// A new cipher is built on every call; nothing is cached for encryption.
		SPSCipher spsCipher = new SPSCipherAESjava(jvmEnv);

		ciphertext = SystemProtectionSessionTokenV1.encryptData(cleartext, spsCipher);

		return ciphertext;
	}

	public byte[] tryDecryptDataV1(byte[] ciphertext, IJVMEnvironment jvmEnv)
	{
		byte [] decryptedData;
		
		try  {
			// A CAMCryptoException becomes null so the caller falls back to the older formats;
			// other exceptions still propagate.
			decryptedData = SystemProtectionSessionTokenV1.decryptData(ciphertext, jvmEnv);
		}
		catch (CAMCryptoException cce) {
			// not in v1 format, just return null
			// and the standard key protection format will be tried
			decryptedData = null;
		}
		
		return decryptedData;
	}

	/* decrypt system key protected data */
	public byte[] decryptData(byte[] ciphertext) throws CAMCryptoException
	{
		// The whole ciphertext is traced, Base64 encoded, before any decryption attempt.
		outputCipherText(ciphertext);
		byte[] cleartext = null;

		IJVMEnvironment jvmEnvironment = JVMEnvironment.getInstance();

		try
		{
			// A zero-length array is returned unchanged, so no key material or cipher is created
			// for empty input.
			if(ciphertext.length > 0)
			{
                try {
                	// Any exception from the V1 attempt is ignored, leaving cleartext null so the
                	// key-cipher path runs.
                	cleartext = tryDecryptDataV1(ciphertext, jvmEnvironment);
                } catch (Exception e) {
                   //can happen, but ignore.
                }
				if (cleartext == null)
			    {
					// Don't try to create the key cipher if the data is blank. If cd can't be created, it will throw
					// an exception, which we don't want.
					if (cd == null) {
						cd = _getAESKeyCipher();
                    }

					// In FIPS mode there is no fallback, so a BadPaddingException reaches the
					// outer catch and becomes a CAMCryptoKeyException.
					if (jvmEnvironment.isFIPSEnabled()) {
						cleartext = cd.doFinal(ciphertext);
                    } else {
                        // Outside FIPS mode, both a padding failure and a block-size failure send
                        // the data through the legacy cipher chain.
                        try {
                            cleartext = cd.doFinal(ciphertext);
                        }
                        catch (javax.crypto.BadPaddingException bpe)
                        {
                            // Try the system keys of previous releases
                            cleartext = handleSystemKeyOfPreviousReleases(ciphertext);
                        } catch (javax.crypto.IllegalBlockSizeException ibse) {
                            cleartext =  handleSystemKeyOfPreviousReleases(ciphertext);
                        }
                    }
				}
			}
			else
			{
				cleartext = ciphertext;
			}
		}
        catch (javax.crypto.BadPaddingException bpe)
		{
			// Reached from the FIPS path or when the last legacy cipher also fails padding.
			throw new CAMCryptoKeyException(bpe,MessageSet.getMessage("CAM_CRP_sys_prot_key_decrypt_failure"));
		}
        catch (CAMCryptoException e)
        {
            // Rethrows the same exception with its stack trace reset to this point.
            throw (CAMCryptoException)e.fillInStackTrace();
        }
		catch (Exception e)
		{
			throw new CAMCryptoException(e, MessageSet.getMessage("CAM_CRP_sys_prot_key_decrypt_failure"));
		}
		return cleartext;

	}

    private byte[] handleSystemKeyOfPreviousReleases(byte[] ciphertext) throws javax.crypto.IllegalBlockSizeException, CAMCryptoException, javax.crypto.BadPaddingException
    {
        byte[] cleartext;
        // Order: parity-adjusted DES from MD5RawKey, then a fresh AES cipher, then DES from
        // MD5RawKey without parity, then legacy DES. Only a BadPaddingException moves to the next
        // step; an IllegalBlockSizeException from any step, or a padding failure of the last step,
        // propagates to decryptData.
        try {
            cleartext = _getDESKeyCipher().doFinal(ciphertext);
        } catch(javax.crypto.BadPaddingException bpe2) {
            try {
                cleartext = _getAESKeyCipher().doFinal(ciphertext);
            } catch(javax.crypto.BadPaddingException bpe3) {
                try {
                    cleartext = _getNonParityKeyCipher().doFinal(ciphertext);
                } catch(javax.crypto.BadPaddingException bpe4) {
                    cleartext = _getOldDecryptingCipher().doFinal(ciphertext);
                }
            }
        }
        return cleartext;
    }

    /* retrieve the raw system key of the given version from JNISystemProperties */
	private byte[] _getRawKey(int version) throws CAMCryptoException
	{
		byte[] rawKey;
		try
		{
		    // Each case builds a new JNISystemProperties; the default case throws, and its
		    // exception is caught and rewrapped below.
		    switch(version) {
		        case LegacyRawKey :
				    rawKey = (new JNISystemProperties()).getByteBuffer();
		            break;

		        case MD5RawKey :
	            rawKey = (new JNISystemProperties()).getByteBuffer2(0);
		            break;

		        case SHA256RawKey :
	            rawKey = (new JNISystemProperties()).getByteBuffer3(0);
		            break;

				  default :
					  throw new CAMCryptoException(MessageSet.getMessage("CAM_CRP_syskey_gen_error"));
		    }

		}
		catch(Exception e)
		{
			throw (new CAMCryptoException(e,MessageSet.getMessage("CAM_CRP_syskey_gen_error")));
		}

		// A null or empty key is rejected, so callers can rely on a non-empty array.
		if (rawKey == null || rawKey.length <= 0)
		{
			throw (new CAMCryptoException(MessageSet.getMessage("CAM_CRP_syskey_gen_error")));
		}
		outputKey(rawKey);
		return rawKey;
	}

	/**
	 * Only the key length is traced, never its bytes.
	 */
	private void outputKey(byte [] key) {
            // The key material itself is never traced
            String identifier = new String( "Java SystemProtectionSession.GetRawKey Raw Key length:"+key.length);
            IPFTraceFunction.trace(identifier);
        }

	private void outputCipherText(byte [] cipherText) {
            byte [] encodedString = CryptoWrapper.encodeBase64(cipherText);
            String identifier = new String( "Java SystemProtectionSession.GetRawKey Base64 encoded Cipher Text:"+new String(encodedString));
            IPFTraceFunction.trace(identifier);
        }

	private javax.crypto.Cipher _getAESKeyCipher() throws CAMCryptoException
	{
	    IJVMEnvironment jvmEnvironment = JVMEnvironment.getInstance();

		byte[] rawKey = _getRawKey(SHA256RawKey);

		try
		{
			// Only the first 16 bytes become the AES key; a shorter raw key makes SecretKeySpec
			// throw, and that is reported as a key generation error.
			javax.crypto.SecretKey key = new javax.crypto.spec.SecretKeySpec(rawKey, 0, 16, "AES");

			String jceProvider = jvmEnvironment.getJCEProvider();
			javax.crypto.Cipher akc = javax.crypto.Cipher.getInstance("AES", jceProvider);

			akc.init(javax.crypto.Cipher.DECRYPT_MODE, key);

			// clear the raw key
			int keylen = rawKey.length;
			// SecretKeySpec keeps its own copy of the bytes, so zeroing the raw array after init
			// does not affect the cipher.
			for(int i=0;i<keylen;i++) {
				rawKey[i] = 0x00;
            }
			return akc;
		}
		catch (Exception e)
		{
			throw new CAMCryptoException(e, MessageSet.getMessage("CAM_CRP_syskey_gen_error"));
		}
	}

	/* retrieve initialized cipher based on a key constructed from a leading 8 bytes of system key */
	private javax.crypto.Cipher _getDESKeyCipher ()  throws CAMCryptoException
	{
		byte[] rawKey = _getRawKey(MD5RawKey);
		try
		{
		    // The first 8 bytes of the parity-adjusted array form the DES key.
		    byte[] rawKeyWithParity = CryptoWrapper.addParity(rawKey);

		    javax.crypto.SecretKey key = new javax.crypto.spec.SecretKeySpec(rawKeyWithParity, 0, 8, "DES");

		    // clear the raw keys;
		    int keylen = rawKeyWithParity.length;
		    for(int i=0;i<keylen;i++) {
				rawKeyWithParity[i] = 0x00;
            }

		    // The DES ciphers use the PBE provider rather than the JCE provider used for AES.
		    javax.crypto.Cipher dkc = javax.crypto.Cipher.getInstance("DES/ECB/PKCS5Padding", JVMEnvironment.getInstance().getPBEProvider());
		    dkc.init(javax.crypto.Cipher.DECRYPT_MODE, key);
		    return dkc;
		}
		catch (Exception e)
		{
			throw new CAMCryptoException(e, MessageSet.getMessage("CAM_CRP_syskey_gen_error"));
		}

	}


	/*
	 * Backward compatibility: DES key built without parity adjustment
	 */
	private javax.crypto.Cipher _getNonParityKeyCipher ()  throws CAMCryptoException
	{
		byte[] rawKey = _getRawKey(MD5RawKey);
		javax.crypto.Cipher npkc;
		try
		{
		    // The same MD5RawKey bytes are used as-is, without parity adjustment, for data written
		    // under that scheme.
		    javax.crypto.SecretKey key = new javax.crypto.spec.SecretKeySpec(rawKey, 0, 8, "DES");

		    npkc = javax.crypto.Cipher.getInstance("DES/ECB/PKCS5Padding", JVMEnvironment.getInstance().getPBEProvider());
		    npkc.init(javax.crypto.Cipher.DECRYPT_MODE, key);
		}
		catch (Exception e)
		{
			throw new CAMCryptoException(e, MessageSet.getMessage("CAM_CRP_syskey_gen_error"));
		}
		// clear the raw keys
		int keylen = rawKey.length;
		// The raw key is zeroed only after the cipher is initialised.
		for(int i=0;i<keylen;i++) {
			rawKey[i] = 0x00;
        }
		return npkc;

	}

	/*
	 *  Legacy cipher, used to decrypt data protected with the legacy system key
	 */
	private javax.crypto.Cipher _getOldDecryptingCipher ()  throws CAMCryptoException
	{
		// Once built, the same initialised cipher is returned on later calls. doFinal resets it,
		// so it can be reused.
		if (cd_o == null)
		{
			byte[] rawKey = _getRawKey(LegacyRawKey);
			try {
				javax.crypto.SecretKey key = new javax.crypto.spec.SecretKeySpec(rawKey, 0, 8, "DES");
				cd_o = javax.crypto.Cipher.getInstance("DES/ECB/PKCS5Padding", JVMEnvironment.getInstance().getPBEProvider());
				cd_o.init(javax.crypto.Cipher.DECRYPT_MODE, key);
			}
			catch (java.security.InvalidKeyException ike)
			{
				// An invalid legacy key is reported as a CAMCryptoKeyException, like a padding
				// failure in decryptData.
				throw new CAMCryptoKeyException(ike,MessageSet.getMessage("CAM_CRP_sys_prot_key_decrypt_failure"));
			}
			catch (Exception e)
			{
				e.printStackTrace();
				throw new CAMCryptoException(e, MessageSet.getMessage("CAM_CRP_syskey_gen_error"));
			}

			// clear the raw keys
			int keylen = rawKey.length;
			for(int i=0;i<keylen;i++) {
				rawKey[i] = 0x00;
            }
		}

		return cd_o;
	}


}
