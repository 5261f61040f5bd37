/*
 * Contract for running configuration, either silently or with feedback that reports a boolean
 * result.
 */
package com.norbevia.crconfig.data.crypto;

import com.norbevia.accman.jcam.crypto.CAMCryptoException;
import com.norbevia.crconfig.ICnfgFeedback;

public interface IConfiguringSession {
	public void configure() throws CAMCryptoException;
	public boolean configure(ICnfgFeedback feedback) throws CAMCryptoException;
}
