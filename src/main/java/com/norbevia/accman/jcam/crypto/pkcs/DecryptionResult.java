package com.norbevia.accman.jcam.crypto.pkcs;

/**
 * internal class used in the creation/parsing of CSK encrypted content.
 */
public class DecryptionResult {
    private final javax.crypto.Cipher cipher;
    private final byte[] plainText;

    /**
     * Both references are stored as passed. The plaintext array is not copied, so the caller and
     * this object share the same bytes.
     */
    public DecryptionResult(javax.crypto.Cipher theCipher, byte[] thePlainText) {
        this.cipher = theCipher;
        this.plainText = thePlainText;
    }

    /**
     * Fairly self-explanatory.
     * @return the cipher used to decrypt the encrypted content.
     */
    public javax.crypto.Cipher getCipher() {
        return cipher;
    }

    /**
     * Fairly self-explanatory.
     *
     * @return the plaintext of the content.
     */
    public byte[] getPlainText() {
        return plainText;
    }

}
