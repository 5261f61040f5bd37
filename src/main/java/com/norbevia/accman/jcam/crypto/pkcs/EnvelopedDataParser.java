/*
 * Recovers the plaintext of an EnvelopedData by unwrapping the content key from its
 * RecipientInfos, then decrypting the EncryptedContentInfo with that key.
 */
package com.norbevia.accman.jcam.crypto.pkcs;

import com.norbevia.accman.jcam.crypto.CAMCryptoException;

import org.bouncycastle145.asn1.cms.EnvelopedData;

/**
 * Helper class for parsing instances of EnvelopedData
 */
class EnvelopedDataParser {

    public static byte[] getData(EnvelopedData data)
            throws CAMCryptoException {

        byte[] keyBytes = RecipientInfosParser.getSecretKeyBytes(data.getRecipientInfos());
        return EncryptedContentInfoParser.getData(data.getEncryptedContentInfo(),keyBytes);
    }
    
}
