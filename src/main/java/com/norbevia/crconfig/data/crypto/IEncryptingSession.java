/*
 * Contract for encrypting and decrypting byte arrays and converting them to and from strings.
 */
package com.norbevia.crconfig.data.crypto;

import com.norbevia.accman.jcam.crypto.CAMCryptoException;

public interface IEncryptingSession {
	public byte[] encryptData(byte[] cleartext) throws CAMCryptoException;
	public byte[] decryptData(byte[] ciphertext) throws CAMCryptoException;
	public String encode(byte[] buf);
	public byte[] decode(String str);
}
