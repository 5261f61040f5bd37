/*
 * Converts between a raw security token body and Base64 text that wraps it in a single-sub-message
 * SSPIMessage frame. convertTo copies the body into a new message and Base64-encodes the version-2
 * blob. convertFrom decodes the Base64, parses the frame that follows the version prefix and
 * returns the first sub-message.
 */
package com.norbevia.accman.jcam.crypto.gss;

import com.norbevia.accman.jcam.crypto.misc.CryptoWrapper;

import java.io.IOException;

/**
 * SSPI token converter.
 *
 */
public class SSPITokenConverter {

    /**
     * Decode token and return its body only.
     *
     * @param token
     *            the token.
     * @return Security payload data without any additional GSS message format
     *         attributes.
     * @throws java.io.IOException
     */
    static byte[] convertFrom(byte[] token) throws IOException {
        if (token == null) {
            return null;
        }

        final byte[] binaryToken = CryptoWrapper.decodeBase64(token);
        SSPIMessage msg = new SSPIMessage();

        int consumed;
        // Version 1 tokens carry a 4-byte little-endian length after the version byte, so the
        // frame starts at offset 5; bytes 1E 00 00 00 give 30, which the assertion compares with
        // the size in the frame header.
        if (binaryToken[0] == 1 && binaryToken.length > 5) {
            if (binaryToken.length <= 5) {
                throw new RuntimeException("Corrupted token. length="
                        + binaryToken.length);
            }
            int actualLenght = 0;
            for (int i = 0; i < 4; ++i) {
                actualLenght |= (binaryToken[i + 1] & 0xff) << (i * 8);
            }
            consumed = msg.FromBlob(binaryToken, 5);
            assert consumed == actualLenght;
        } else if (binaryToken[0] == 2 && binaryToken.length > 1) {
            // Version 2 tokens, as written by convertTo, start the frame right after the single
            // version byte.
            consumed = msg.FromBlob(binaryToken, 1);
            assert consumed == binaryToken.length - 1;
        } else {
            throw new RuntimeException("invalid token: version="
                    + binaryToken[0] + ", length=" + binaryToken.length);
        }

        // These assertions run only when assertions are enabled; without them a message with
        // several parts yields just its first part.
        assert msg.getSubMessageCount() == 1;

        final byte[] inData = msg.getSubMessage(0);
        return inData;
    }

    /**
     * Encode token body.
     *
     * @param token
     *            the token body.
     * @return byte array.
     * @throws java.io.IOException
     */
    static byte[] convertTo(byte[] token) throws IOException {
        if (token == null) {
            return null;
        }

        final SSPIMessage msg = new SSPIMessage();
        msg.addSubMessage(token);

        final byte[] binaryToken = msg.ToBlob();
        return com.norbevia.accman.jcam.crypto.misc.CryptoWrapper
                .encodeBase64(binaryToken);
    }

}
