package com.norbevia.accman.jcam.crypto.pkcs;

/**
 * internal class used in the creation/parsing of CSK encrypted content
 */
public class EncryptionResult {
    private final javax.crypto.Cipher cipher;
    private final byte[] encryptedData;

    /**
     * Both references are stored as passed. The encrypted array is not copied, so the caller and
     * this object share the same bytes.
     */
    public EncryptionResult(javax.crypto.Cipher theCipher, byte[] theEncryptedData) {
        this.cipher = theCipher;
        this.encryptedData = theEncryptedData;
    }

    /**
     * Fairly self-explanatory.
     * @return the cipher used to encrypt the content.
     */        
    public javax.crypto.Cipher getCipher() {
        return cipher;
    }


    /**
     * Fairly self-explanatory.
     * @return the encrypted content.
     */
    public byte[] getEncryptedData() {
        return encryptedData;
    }

}
