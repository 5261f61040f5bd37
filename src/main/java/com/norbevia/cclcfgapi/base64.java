package com.norbevia.cclcfgapi;

import com.norbevia.accman.jcam.crypto.misc.CryptoWrapper;

import java.nio.charset.Charset;

/**
 * Base64 encoding of the encrypted configuration values (hands on to the crypto library's Base64).
 */
public class base64 {
    private static final Charset ASCII = Charset.forName("US-ASCII");

    /**
     * @param flags encoding options, 0 = plain Base64
     * @param data bytes to encode
     * @return the Base64 text
     */
    public static String encode(int flags, byte[] data) {
        // Base64 output is pure ASCII, so building the String as US-ASCII loses no characters.
        return new String(CryptoWrapper.encodeBase64(data), ASCII);
    }

    /**
     * @param flags decoding options, 0 = plain Base64
     * @param data Base64 text
     * @return the decoded bytes
     */
    public static byte[] decode(int flags, String data) {
        // Non-ASCII characters in the text become '?' bytes before decoding.
        return CryptoWrapper.decodeBase64(data.getBytes(ASCII));
    }
}
