/*
 * Implements the expirer interface by passing each call straight to the matching static
 * KeyStoreWriter method, with no state or error handling of its own.
 */
package com.norbevia.accman.jcam.crypto.misc;

import com.norbevia.accman.jcam.crypto.CAMCryptoException;

public class KeyStoreWriterExpirerImpl implements KeyStoreWriterExpirer
{
    public void expireSignKeyPair() throws CAMCryptoException
    {
        KeyStoreWriter.expireSignKeyPair();
    }

    public void expireCAKeyPair() throws CAMCryptoException
    {
        KeyStoreWriter.expireCAKeyPair();
    }

    public void expireEncryptKeyPair() throws CAMCryptoException
    {
        KeyStoreWriter.expireEncryptKeyPair();
    }
}
