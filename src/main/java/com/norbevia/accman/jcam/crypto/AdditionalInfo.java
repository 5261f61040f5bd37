/*
 * Lets an object accept an extra information string, possibly throwing a crypto exception.
 */
package com.norbevia.accman.jcam.crypto;

public interface AdditionalInfo
{
	void  setAdditionalInfo (String info) throws CAMCryptoException;
}
