/*
 * Declares operations that force expiry of the signing, CA and encryption key pairs; each may
 * throw CAMCryptoException.
 */
package com.norbevia.accman.jcam.crypto.misc;

import com.norbevia.accman.jcam.crypto.CAMCryptoException;

public interface KeyStoreWriterExpirer
{
    public void expireSignKeyPair() throws CAMCryptoException;
    public void expireCAKeyPair() throws CAMCryptoException;
    public void expireEncryptKeyPair() throws CAMCryptoException;
}
