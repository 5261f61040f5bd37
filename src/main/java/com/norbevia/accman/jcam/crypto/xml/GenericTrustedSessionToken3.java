/*
 * Extends the version 2 token to version 3 by binding a user capabilities passport ID into the
 * HMAC. Serialization and comparison are inherited; only the version number and the MAC input
 * change, so reading a stream of any other version fails through the overridden getCurrentVersion.
 */
package com.norbevia.accman.jcam.crypto.xml;

import com.norbevia.accman.jcam.crypto.CAMCryptoException;

public class GenericTrustedSessionToken3 extends GenericTrustedSessionToken2 {

    private static final int CURRENT_VERSION = 3;

    //*** Class Methods ***
    GenericTrustedSessionToken3() {
        super();
        this.passportID = null;
    }
    
    GenericTrustedSessionToken3(GenericTrustedSession gts, GenericTrustedSessionToken3 token, byte[] theC14nXml, String thePassportID) throws CAMCryptoException
    {
        this(gts, token.getAlgorithm(), token.getCskDigest(), theC14nXml, thePassportID);

    }
    
    GenericTrustedSessionToken3(GenericTrustedSession gts, String theAlgorithm, byte[] theCskDigest, byte[] theC14nXml, String thePassportID) throws CAMCryptoException
    {  
        super(gts, theAlgorithm, theCskDigest, theC14nXml);
        
        // thePassportID must be non-null; trimming means " abc " and "abc" produce the same HMAC.
        this.passportID = thePassportID.trim();
        
        if ( this.passportID == null) {
            throw new NullPointerException();
        }
        
    }
    
    
    @Override
    protected int getCurrentVersion() {
        return CURRENT_VERSION;
    }
    
    @Override
    protected byte[] generateHmacDigest() {
        byte[] out;
        if (this.getMac() == null || this.getC14nXml() == null || this.passportID==null) {
            throw new IllegalStateException();
        }
        synchronized(this.getMac()) {
            this.getMac().reset();
            this.getMac().update( (byte) CURRENT_VERSION);
            this.getMac().update(CLASS_ID.getBytes());
            this.getMac().update(this.getC14nXml());
            // The trimmed passport ID goes after the canonical XML, so a token made for one
            // passport does not verify against another even with the same header.
            this.getMac().update(this.passportID.getBytes());
            out = this.getMac().doFinal();
        }
        return out;
    }

    final String passportID;
}
