package com.norbevia.accman.jcam.crypto;

import com.norbevia.accman.jcam.crypto.misc.CryptoWrapper;
import com.norbevia.accman.jcam.crypto.misc.IPFAuditFunction;
import com.norbevia.accman.jcam.crypto.misc.IPFTraceFunction;

/**
 * Encrypts passports for one service ID, wrapping each in a versioned, timestamped envelope before
 * passing it to EncryptingSession.
 */
public class CMDRTEncryptingSession extends DefaultAdditionalInfoHandler
{

	private String serviceID;
	private final static int ENCODING_VERSION = 1;
	

	/**
	 * Creates a session that encrypts passports for the given service.
	 * 
	 * @param serviceID The tag to use when encrypting data.
	 */
	CMDRTEncryptingSession (String serviceID)
	{
		super ();
		this.serviceID = serviceID;
	}

	/**
	 * Encrypt a passport. This uses the same methods as EncryptingSession
	 * 
	 * @param passport The passport to encrypt.
	 * @return A new encrypted passport, base 64 encoded.
	 */
	public byte [] encryptPassport (byte [] passport) throws CAMCryptoException
	{
		IPFTraceFunction startLog = new IPFTraceFunction ("encryptPassport", this);
		startLog.logEntry();
		
		// Wrap the passport in "CMDRT": version byte, 8-byte time in seconds, "CMDRT:" tag, passport.
		try
		{
			// The time in bytes 1-8 is little-endian, lowest byte first. The tag fills bytes 9-14
			// and the passport starts at byte 15, so a 20-byte passport gives 35 bytes.
			byte [] encoded_pp = new byte [15 + passport.length];
			byte version = ENCODING_VERSION;
			encoded_pp[0] = version;
			long time = System.currentTimeMillis()/1000;
			for( int i = 0; i < 8; i++ )
				encoded_pp[1 + i] = (byte)((time >> (8 * i)) & 0xFF);
			
			System.arraycopy("CMDRT:".getBytes(), 0, encoded_pp, 9, 6);
			System.arraycopy(passport, 0, encoded_pp, 15, passport.length);
			
			EncryptingSession encSession = new EncryptingSession(this.serviceID);
			byte[] ciphertext = encSession.encryptData(encoded_pp);						
			
			// Encode the data in base 64
			byte [] b64Ciphertext = CryptoWrapper.encodeBase64 (ciphertext);
			
			IPFTraceFunction endLog = new IPFTraceFunction ("encryptPassport", this);
			endLog.logExit(b64Ciphertext);
			return b64Ciphertext;
		}
		catch (CAMCryptoException e)
		{
			// Failures are audited and then rethrown unchanged.
			new IPFAuditFunction ("encryptPassPort", this).logExit(e);
			throw e;
		}

	}
	

}
