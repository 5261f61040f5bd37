package com.norbevia.accman.jcam.crypto;

import com.norbevia.accman.jcam.crypto.misc.IPFAuditFunction;
import com.norbevia.accman.jcam.crypto.misc.IPFTraceFunction;
import com.norbevia.accman.jcam.crypto.misc.KeyStoreReader;
import com.norbevia.accman.jcam.crypto.pkcs.PKCS7EncryptedData;

/**
 * Encrypts and decrypts data with the common symmetric key (CSK) of the
 * installation. The data is a PKCS#7 EncryptedData object; decryption finds
 * the CSK it was encrypted with by its digest, so data encrypted with a CSK
 * that has since been renewed can still be read.
 */
public class EncryptingSession extends DefaultAdditionalInfoHandler
{

	/**
	 * In this class the service ID is only written as a trace parameter.
	 */
	private String serviceID;

	/**
	 * Creates a session that encrypts data for the given service.
	 * 
	 * @param serviceID The tag of the service using the session.
	 */
	EncryptingSession (String serviceID)
	{
		super ();
		this.serviceID = serviceID;
	}

	/**
	 * Encrypt data with the current CSK.
	 * 
	 * @param plaintext The data to encrypt.
	 * @return The PKCS#7 EncryptedData object holding the encrypted data.
	 */
	public byte [] encryptData (byte [] plaintext) throws CAMCryptoException
	{
		IPFTraceFunction ipfFunction = new IPFTraceFunction ("encryptData", this);
		ipfFunction.addParameter("serviceID", serviceID);
		ipfFunction.logEntry();
		// The exit is logged by a new trace object below, not by this one.
		ipfFunction = null;

		try
		{
			// A CAMCryptoException from the key lookup or the encoding is audited and rethrown
			// unchanged. Other exceptions pass without an audit entry.
			byte [] ciphertext = PKCS7EncryptedData.encode(KeyStoreReader.getCSKWithExpiryCheck(), plaintext);

			IPFTraceFunction tf = new IPFTraceFunction ("encryptData", this);
			// At trace level the ciphertext is logged base64-encoded.
			tf.logExit(ciphertext);
			return ciphertext;
		}
		catch (CAMCryptoException e)
		{
			new IPFAuditFunction ("encryptData", this).logExit(e);
			throw e;
		}
	}

	/**
	 * Decrypt data encrypted with a CSK of this installation.
	 * 
	 * @param ciphertext The PKCS#7 EncryptedData object made by encryptData.
	 * @return The decrypted data.
	 */
	public byte [] decryptData (byte [] ciphertext) throws CAMCryptoException
	{
		IPFTraceFunction ipfFunction = new IPFTraceFunction ("decryptData", this);
		ipfFunction.addParameter("serviceID", serviceID);
		ipfFunction.logEntry();
		ipfFunction = null;

		try
		{
			byte [] plaintext = PKCS7EncryptedData.decode(ciphertext);

			IPFTraceFunction tf = new IPFTraceFunction ("decryptData", this);
			// The plaintext is kept out of the trace: the exit is logged as "(void)".
			tf.logExit();
			return plaintext;
		}
		catch (CAMCryptoException e)
		{
			new IPFAuditFunction ("decryptData", this).logExit(e);
			throw e;
		}
	}
}
