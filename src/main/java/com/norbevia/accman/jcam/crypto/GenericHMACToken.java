package com.norbevia.accman.jcam.crypto;

import com.norbevia.accman.res.MessageSet;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Mac;

/**
 * This class implements a Generic HMAC authentication token.
 * <p>
 * Every GenericHMACToken contains two kinds of information:
 * <br>&nbsp;the algorithm that was used to build this token, and
 * <br>&nbsp;the HMAC that will be used later to verify this token.
 */
public class GenericHMACToken extends Token {
    
    
    
    /** Default, no-argument public constructor, set the version to VERSION2 */
    public GenericHMACToken()
    {
    }
    
    
    
    /**
     * This method is used to create a new HMAC token for given data and a given digest algorithm.
     * 
     * The supplied HMAC algorithm will be used to protect the supplied data and keep it for later use in
     * this token.
     * 
     * @param theAlgorithm The digest algorithm that was used to create this token.
     *        theMac  A Mac object corresponding to the given algorithm, which will be used to generate the actual
     *                HMAC and store it internally in this token.
     *        data    An array of bytes containing the token data that needs to be authenticated at a later time.
     *                This method will use it to actually generate the token.
     */
    public GenericHMACToken(final String theAlgorithm, final Mac theMac, final byte[] data)
    {
        // The caller passes the digest name, which is what verifyData later maps to an HMAC
        // algorithm.
        m_algorithm = theAlgorithm;
        
        // Resetting discards any earlier partial update, so the digest covers exactly data; the
        // Mac keeps its key.
        theMac.reset();
        m_hmacDigest = theMac.doFinal(data);
    } // End constructor



    /**
     * VERSION2 unless setVersion or readToken changed it.
     */
    public int getVersion() {
        return m_version;
    }

    public void setVersion(int version) {
       m_version = version;
    }

    public String getAlgorithm() {
        return m_algorithm;
    }

    /**
     * Reads the version, the algorithm and the HMAC digest from the stream, in the same order in which
     * writeToken() serialized them.
     */
    @Override
    public void readToken(ByteArrayInputStream in) throws CAMCryptoException
    {
        // The fields must be read in the order writeToken wrote them: version, algorithm, digest.
        m_version = readVersion(in);
        // Reading stops at an unknown version, so the algorithm and digest fields are left
        // untouched.
        if ((m_version != VERSION1)&&(m_version != VERSION2))
           throw new CAMCryptoException(MessageSet.getMessage("CAM_CRP_invalid_message_version"));
        m_algorithm = readAlgorithm(in);  
        m_hmacDigest = readHMacDigest(in);
    } // End readToken



    /**
     * Writes the version, the algorithm and the HMAC digest of this token to the stream, one after the other.
     */
    @Override
    public void writeToken(ByteArrayOutputStream out) throws CAMCryptoException
    {
        writeVersion(out,m_version);
        writeAlgorithm(out, m_algorithm);
        writeHmacDigest(out, m_hmacDigest);
    } // End writeToken



    /**
     * This method will verify two tokens (i.e. this one with another one obtained somewhere else) for data integrity 
     * purposes.
     * 
     * It compares the HMAC Digest contained inside this token with the HMAC Digest contained inside the given token.
     *  
     * @param token a previously-built token holding a different, previously generated HMAC digest.
     * @returns true if the HMAC digests match and false if they don't.
     */
    public boolean verify(final GenericHMACToken token) throws CAMCryptoException 
    {
        // Only the digests are compared; the algorithm and version fields are not.
        return MessageDigest.isEqual(token.m_hmacDigest,m_hmacDigest);
    } // End verify

    public static int VERSION1 = 1;
    public static int VERSION2 = 2;

    /**
     * Tokens built by the data constructor are V2 unless the caller sets another version.
     */
    private int m_version = VERSION2;
    private String m_algorithm;
    private byte[] m_hmacDigest;

}
