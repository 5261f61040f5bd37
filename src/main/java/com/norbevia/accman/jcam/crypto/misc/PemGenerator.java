/*
 * Turns binary data into PEM text: the bytes are Base64-encoded, cut into 64-character lines and
 * framed by BEGIN and END lines naming the given header.
 */
package com.norbevia.accman.jcam.crypto.misc;

public class PemGenerator {

    public static final String CERTIFICATE_REQUEST = "NEW CERTIFICATE REQUEST";
    public static final String PRIVATE_KEY = "PRIVATE KEY";
    public static final String CERTIFICATE = "CERTIFICATE";

    public static byte[] encode(byte[] bytes, String header) {
        byte[] security = CryptoWrapper.encodeBase64(bytes);
        //Split the data into lines.
        String securityString = "-----BEGIN " + header + "-----";
        for (int c = 0; c < security.length; c++) {
            // A newline goes before every 64th character, including index 0, so 100 encoded
            // characters give lines of 64 and 36 under the BEGIN line.
            if (c % 64 == 0)
                securityString += '\n';
            securityString += (char) security[c];
        }
        securityString += "\n-----END " + header + "-----\n";
        
        return securityString.getBytes();
    }
}
