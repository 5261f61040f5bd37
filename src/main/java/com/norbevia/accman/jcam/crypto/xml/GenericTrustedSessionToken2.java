/*
 * Holds one version 2 trust token: the digest algorithm name, the CSK digest that selects the key,
 * and the HMAC. An instance is either parsed by readToken, in which case the HMAC is the one read
 * from the stream, or built with a Mac and canonical XML, in which case the HMAC is computed on
 * first request. Verification builds the second kind from the first kind's fields, then compares
 * the two HMACs.
 */
package com.norbevia.accman.jcam.crypto.xml;

import com.norbevia.accman.jcam.crypto.CAMCryptoException;
import com.norbevia.accman.jcam.crypto.Token;
import com.norbevia.accman.jcam.crypto.misc.CAMCryptoUtilities;
import com.norbevia.accman.jcam.crypto.misc.Configuration;
import com.norbevia.accman.res.MessageSet;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Mac;

class GenericTrustedSessionToken2 extends Token {

    private static final int CURRENT_VERSION = 2;

    protected static final String CLASS_ID = "GenericTrustedSession";
 
    //*** Class Methods ***
    GenericTrustedSessionToken2() {
        // A parser-side instance has no Mac or XML, so its HMAC can come only from readToken;
        // asking for it first throws IllegalStateException.
        this.c14nXml = null;
        this.mac = null;
    }
    
    GenericTrustedSessionToken2(GenericTrustedSession gts, GenericTrustedSessionToken2 token, byte[] theC14nXml) throws CAMCryptoException
    {
        // Takes the received token's algorithm and CSK digest, so the recomputed HMAC is keyed
        // with the sender's CSK, while the XML comes from the local header.
        this(gts, token.getAlgorithm(), token.getCskDigest(), theC14nXml);

    }
    
    GenericTrustedSessionToken2(GenericTrustedSession gts, String theAlgorithm, byte[] theCskDigest, byte[] theC14nXml) throws CAMCryptoException
    {  
        // The HMAC algorithm is looked up from the digest algorithm name, and the key is resolved
        // from the CSK digest.
        mac = CAMCryptoUtilities.getMacGivenCSKDigest(theCskDigest, Configuration.getInstance().getHMACAlgorithm(theAlgorithm));
        algorithm = theAlgorithm;
        cskDigest = theCskDigest;
        c14nXml = theC14nXml;

    }
    
    boolean verifyToken(GenericTrustedSessionToken2 token) {
        return MessageDigest.isEqual(this.getHmacDigest(), token.getHmacDigest());
    }
    
    @Override
    public void writeToken(ByteArrayOutputStream os) throws CAMCryptoException {
        writeVersion(os, this.getCurrentVersion());
        writeAlgorithm(os, this.getAlgorithm());
        writeCSKDigest(os, this.getCskDigest());
        writeHmacDigest(os, this.getHmacDigest());
    }

    @Override
    public void readToken(ByteArrayInputStream is) throws CAMCryptoException {
        int version = readVersion(is);
        // getCurrentVersion is overridden, so a version 3 token rejects a version 2 stream and the
        // reverse.
        if (version != this.getCurrentVersion()) {
            throw new CAMCryptoException(MessageSet.getMessage("CAM_CRP_invalid_message_version"));
        }
        algorithm = readAlgorithm(is);
        cskDigest = readCSKDigest(is);
        hmacDigest = readHMacDigest(is);
    }

    protected int getCurrentVersion() {
        return CURRENT_VERSION;
    }

    protected byte[] generateHmacDigest() {
        byte[] out;
        if (this.getMac() == null || this.getC14nXml() == null) {
            throw new IllegalStateException();
        }
        // Locking on the Mac keeps the reset, update and doFinal steps of one digest from
        // interleaving with another thread using the same Mac object.
        synchronized(this.getMac()) {
            this.getMac().reset();
            // The MAC input is the version byte, the class id bytes, then the canonical XML;
            // writer and verifier must feed these in the same order.
            this.getMac().update( (byte) CURRENT_VERSION);
            this.getMac().update(CLASS_ID.getBytes());
            this.getMac().update(this.getC14nXml());
            out = this.getMac().doFinal();
        }
        return out;
    }
//*** Properties ***
    private String algorithm;

    private byte[] cskDigest;

    private byte[] hmacDigest;
    
    private final Mac mac;
    
    private final byte[] c14nXml;
    
    private byte[] getHmacDigest() {
        if (this.hmacDigest == null) {
            this.hmacDigest = this.generateHmacDigest();
        }
        return this.hmacDigest;
    }
    
    //Accessor
    protected String getAlgorithm() {
        return this.algorithm;
    }
    
    //Accessor
    protected byte[] getCskDigest() {
        return this.cskDigest;
    }
    protected Mac getMac() {
        return this.mac;
    }

    protected byte[] getC14nXml() {
        return this.c14nXml;
    }
    
}
