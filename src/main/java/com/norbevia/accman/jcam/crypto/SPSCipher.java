package com.norbevia.accman.jcam.crypto;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * Provides methods to encrypt and decrypt data.
 * This class is not thread-safe.
 */
public abstract class SPSCipher {

	/**
	 * Encrypt the text using a system generated key.
	 * @param plainText the text to encrypt
	 * @return the cipher text
	 * @throws CAMCryptoException
	 */
	public byte[] encryptData(byte[] plainText) throws CAMCryptoException {

		byte[] rawKey = null;

		// Generate a system key; the raw key bytes are cleared afterwards.
		SecretKey key;
		try {
			rawKey = getSystemKey();
			key = createSecretKeySpec(rawKey);
		}
		catch (Exception e) {
			throw new CAMCryptoException(e, com.norbevia.accman.res.MessageSet.getMessage("CAM_CRP_syskey_gen_error"));
		} finally {
			// SecretKeySpec copies the key bytes, so clearing rawKey leaves key usable. This runs
			// even when key creation failed.
			if (rawKey != null) {
				for (int i = 0; i < rawKey.length; ++i) {
					rawKey[i] = 0;
				}
			}
		}
		
		// encrypt the data using the key
		try {
			Cipher cipher = getCipher();
			cipher.init(Cipher.ENCRYPT_MODE, key);
			byte[] cipherText = cipher.doFinal(plainText);
			// addExtraData is applied after encryption and removeExtraData before decryption, so
			// the two must be exact inverses.
			return addExtraData(cipherText);
		} catch (Exception e) {
			throw new CAMCryptoException(e, com.norbevia.accman.res.MessageSet.getMessage("CAM_CRP_sys_prot_key_encrypt_failure"));
		}
	}
	/**
	 * Decrypt the text using a system generated key.
	 * @param encryptedData the cipher text
	 * @return the plain text
	 * @throws CAMCryptoException
	 */
	public byte[] decryptData(byte[] encryptedData) throws CAMCryptoException {
		
		byte[] rawKey = null;
		byte[] ciphertext;
		
		// Generate a system key; the raw key bytes are cleared afterwards.
		SecretKey key;
		try {
			// Runs inside this try, so a failure stripping the extra data is reported as a key
			// generation error.
			ciphertext = removeExtraData(encryptedData);
			
			rawKey = getSystemKey();
			key = createSecretKeySpec(rawKey);
		}
		catch (Exception e) {
			throw new CAMCryptoException(e, com.norbevia.accman.res.MessageSet.getMessage("CAM_CRP_syskey_gen_error"));
		} finally {
			if (rawKey != null) {
				for (int i = 0; i < rawKey.length; ++i) {
					rawKey[i] = 0;
				}
			}
		}

		// decrypt the data using the key
		try {
			Cipher cipher = getCipher();
			cipher.init(Cipher.DECRYPT_MODE, key);
			// Any cipher exception here, including one from a wrong key or altered data, is
			// wrapped as a decrypt failure.
			return cipher.doFinal(ciphertext);
		} catch (Exception e) {
			throw new CAMCryptoException(e, com.norbevia.accman.res.MessageSet.getMessage("CAM_CRP_sys_prot_key_decrypt_failure"));
		}
	}
	
	/**
	 * Receives rawKey just before it is zeroed, so it must not keep a reference to that array.
	 */
	protected abstract SecretKeySpec createSecretKeySpec(byte[] rawKey);
	/**
	 * The returned array is zeroed after use, so it must not be one the implementation still
	 * needs.
	 */
	protected abstract byte[] getSystemKey() throws Exception;
	protected abstract Cipher getCipher() throws Exception;
	
	/**
	 * Adds any extra data to the cipher text. This might include padding or 
	 * algorithm information. This is used by decrypt to remove the value.
	 * @param data the actual cipher text
	 * @return the cipher text plus any extra data
	 * @throws CAMCryptoException
	 */
	protected abstract byte[] addExtraData(byte[] data) throws CAMCryptoException;
	
	/**
	 * Removes any extra data before decryption.
	 * @param data the cipher text plus the excess data
	 * @return the cipher text
	 * @throws Exception
	 */
	protected abstract byte[] removeExtraData(byte[] data) throws Exception;
	
	public abstract int getType();
}
