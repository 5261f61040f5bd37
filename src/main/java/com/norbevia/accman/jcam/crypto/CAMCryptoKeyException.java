package com.norbevia.accman.jcam.crypto;

/**
 * A Cryptographic Access Manager cryptographic exception
 */
public class CAMCryptoKeyException extends CAMCryptoException {	
	
	/**
	 * @param cause nested cause
	 * @param message translated message
	 */
	public CAMCryptoKeyException( Throwable cause, String message) {
		// Same message and cause handling as CAMCryptoException.
		super(cause, message);
	}
	
	/**
	 * @param message
	 */
	public CAMCryptoKeyException (String message)
	{
		super(message);
	}

}
