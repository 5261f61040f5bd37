package com.norbevia.accman.autoca.client;

import com.norbevia.accman.jcam.crypto.CAMCryptoException;

/**
 * A CA client exception.
 */
public class CaClientException extends CAMCryptoException {

	/**
	 * @param message, translated message
	 */
	public CaClientException (String message) {
		super(message);
	}

	/**
	 * @param cause nested cause
	 * @param message, read from resource bundle
	 */
	public CaClientException (Throwable cause, String message) {
		// CAMCryptoException appends the cause's text to message, so message should not repeat it.
		super(cause, message);
	}
}
