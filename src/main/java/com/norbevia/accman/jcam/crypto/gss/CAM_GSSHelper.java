package com.norbevia.accman.jcam.crypto.gss;

import com.norbevia.accman.jcam.crypto.CAMCryptoException;

import java.io.IOException;

import javax.security.auth.Subject;

/**
 * One implementation instance carries one security context. Tokens go in and out raw, without
 * Base64 or other encoding.
 */
public interface CAM_GSSHelper {

    /**
     * Processes a token as the initiator of the security context.
     * 
     * @param token unencoded
     * @return unencoded
     * @throws CAMCryptoException 
     * @throws IOException 
     */
    byte[] initSecContext(byte[] token) throws CAMCryptoException, IOException;
    /**
     * Processes a token as the acceptor of the security context.
     * 
     * @param token unencoded
     * @return unencoded
     * @throws CAMCryptoException 
     * @throws IOException 
     */
    byte[] acceptSecContext(byte[] token) throws CAMCryptoException, IOException;
    
    /**
     * False until a handshake has completed. After that, further tokens are answered with null.
     */
    boolean isEstablished();

    /**
     * @return the subject of the delegated credential, or null if none was delegated
     * @throws CAMCryptoException 
     */
    Subject getDelegatedSubject() throws CAMCryptoException;
}
