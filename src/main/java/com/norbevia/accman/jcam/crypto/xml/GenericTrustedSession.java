package com.norbevia.accman.jcam.crypto.xml;

import com.norbevia.accman.jcam.crypto.CAMCryptoException;
import com.norbevia.accman.jcam.crypto.misc.Configuration;
import com.norbevia.accman.jcam.crypto.misc.CryptoWrapper;
import com.norbevia.accman.jcam.crypto.misc.EncodedCSK_HMAC_Digest;
import com.norbevia.accman.jcam.crypto.misc.IConfiguration;
import com.norbevia.accman.jcam.crypto.misc.IPFAuditFunction;
import com.norbevia.accman.jcam.crypto.misc.IPFTraceFunction;
import com.norbevia.accman.res.MessageSet;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Mac;

/**
* Utility class for generating and verifying the trust token of a Client Security header.
* The token is an HMAC, keyed with the Client Session Key, over a CAM canonicalized
* form of the SOAP header.
* */
public class GenericTrustedSession extends BaseTrustedSession
{
    /**
     * Creates a GenericTrustedSession
     * */
    public GenericTrustedSession(
            String serviceID
        ) throws CAMCryptoException
    {}
	
    /**
     * <b>Deprecated:</b> Please use {@link #createTrustToken(byte[], String)}
     * <p>Creates a new version 2 trust token for a client to send to their counterpart service
     * for authentication.
     *
     * @param soapHeader
     * The soap header utilized to generate the token from
     * @return the base 64 encoded trust token.
     * */
    @Deprecated public byte[] createTrustToken(
        byte[] soapHeader
        ) throws CAMCryptoException
	{
        return createTrustToken(soapHeader, null, VERSION_2);
	}
	
	/**
     * Creates a trust token of the given version; used by tests.
     *
     * @param soapHeader
     * The soap header utilized to generate the token from
     * @param userCapabilitiesPassportID 
     *     The passport to the user capabilities cache for the CAM passport.
     * @param version
     *     The token version to create.
     * @return the base 64 encoded trust token.
     * 
     * */
	public byte[] test_method_createTrustToken(
	        byte[] soapHeader ,
	        String userCapabilitiesPassportID ,
	        int version
        ) throws CAMCryptoException
	{
	    return createTrustToken(soapHeader, userCapabilitiesPassportID, version);
	}
    
    /**
     * Creates a new trust token for a client to send to their counterpart service
     * for authentication.
     *
     * @param soapHeader
     * The soap header utilized to generate the token from
     * @param userCapabilitiesPassportID 
     *     The passport to the user capabilities cache for the CAM passport;
     *     only used when secure user capabilities caching is enabled.
     * @return the base 64 encoded trust token.
     * */
    public byte[] createTrustToken(
            byte[] soapHeader ,
            String userCapabilitiesPassportID
        ) throws CAMCryptoException
    {
        if(Configuration.getInstance().getEnableSecureUserCapabilitiesCache())
        {
            return createTrustToken(soapHeader, userCapabilitiesPassportID, VERSION_3);
        }
        else
        {
            return createTrustToken(soapHeader, null, VERSION_2);
        }
    }


    /**
     * Builds a token of the given version and returns it Base64-encoded. Under secure user
     * capabilities caching, versions below 3 are rejected. A null or empty header is always
     * rejected, and version 3 also needs a non-empty passport. Each of these failures is audited
     * before it is thrown.
     */
    private byte[] createTrustToken(
        byte[] soapHeader ,
        String passportID ,
        int version
        ) throws CAMCryptoException
    {
        byte[] cammacenc;
        byte[] secureToken;
        
        boolean enableSecureUserCapabilitiesCaches = Configuration.getInstance().getEnableSecureUserCapabilitiesCache();
        
        if(IPFTraceFunction.isEnabled())
        {
            IPFTraceFunction ipfFunction = new IPFTraceFunction("createTrustToken", this);
            ipfFunction.addParameter("token", new String(soapHeader));
            ipfFunction.addParameter("passportID", passportID);
            ipfFunction.addParameter("version", version);
            ipfFunction.addParameter("EnableSecureUserCapabilitiesCaches", enableSecureUserCapabilitiesCaches);
            ipfFunction.logEntry();
            ipfFunction=null;
        }
        
        // The version rule is checked before any input checks. A version 1 or 2 request therefore
        // fails under secure caching even when the header is valid.
        if ( enableSecureUserCapabilitiesCaches && version < VERSION_3 ) {
            throw new CAMCryptoException(MessageSet.getMessage("CAM_CRP_unknown_encoded_plaintext_version"));
        }
        
        try
        {
            // The throw is caught in place only so the failure reaches the audit log, and is then
            // rethrown unchanged.
            if (soapHeader == null || soapHeader.length == 0 )
            {
            	throw new CAMCryptoException(MessageSet.getMessage("CAM_CRP_null_soap_request"));
            }   
        }
        catch(CAMCryptoException e)
        {
            new IPFAuditFunction("createTrustToken", this).logExit(e);

            throw e;
        }
        
        // Identity is validated and the CSK refreshed before any writer reads the current CSK
        // digest or MAC.
        validateIdentity();
        
        updateCSK();
        
        // The verifier runs the same canonicalizer, so both sides HMAC identical bytes whatever
        // the rest of the header holds.
        byte[] c14nXml = camCanonicalizer(soapHeader);
        if (version ==  VERSION_1) {
            secureToken = writeToken1(c14nXml);
        } else if (version == VERSION_2) {
            secureToken = writeToken2(c14nXml);
        } else if (version == VERSION_3) {
            try
            {
                // The passport is mixed into the version 3 HMAC, so an empty one is refused rather
                // than signed.
                if (passportID == null || passportID.length() == 0 )
                {
                    throw new CAMCryptoException(MessageSet.getMessage("CAM_CRP_null_soap_request"));
                }   
            }
            catch(CAMCryptoException e)
            {
                new IPFAuditFunction("createTrustToken", this).logExit(e);

                throw e;
            }
            secureToken = writeToken3(c14nXml, passportID);
        }else {
            // Any other version is audited and rejected.
            try {
                throw new CAMCryptoException("");
            } catch (CAMCryptoException e) {
                new IPFAuditFunction("createTrustToken", this).logExit(e);

                throw e;
            }
        }
        
        cammacenc = CryptoWrapper.encodeBase64(secureToken);
        
        if(IPFTraceFunction.isEnabled())
        {
            new IPFTraceFunction("createTrustToken", this).logExit(cammacenc);
        }
        return cammacenc;
    }

    /**
     * Version 1 layout is one byte 1 followed by the encoded CSK digest and HMAC. The HMAC covers
     * the version byte, then the classId bytes, then the canonical XML.
     */
    private byte[] writeToken1(
            byte[] c14nXml
                ) throws CAMCryptoException {


                byte[] hmac;    
        
            /* 
            ** CAM RULE: The token is to be Built by first reading the csk and then
            ** reading the hmac digest.  THIS MUST BE SYNCHRONIZED, it is
            ** version+classid+c14nXml=digest+hmac
            **
            */
        
            /* synchronized algorithm:  get current csk and hmac for that
            ** CSK.  Note: that if a resync occurs after the csk is fetched
            ** it is important to maintain latest hmac but with the csk
            */

                Mac mac = this.getCurrentCSKMac();
            
            // The Mac instance is shared, so reset, update and doFinal must not interleave with
            // another thread using it.
            synchronized(mac)
            {

                /* MAC the version byte 0x01, the class id and
                ** the CAM Cannonicalized XML
                */
                mac.reset();
                mac.update(VERSION_1);
                mac.update(classId.getBytes());
                mac.update(c14nXml);
                hmac = mac.doFinal();
                
            }
            
            // Now have hash, extract CSK digest
            byte[] cskDigest = getCurrentCSKDigest();

            EncodedCSK_HMAC_Digest cskHmacDigest = 
                new EncodedCSK_HMAC_Digest(cskDigest, hmac);

            byte[] encCSKHmacDigest = cskHmacDigest.getEncodedHMACDigest();

            /*
            ** construct secure token as the version byte followed by the
            ** encoded CSK digest and hmac
            */
            int tokenlen = 1 + encCSKHmacDigest.length; // encCSKDigest, digest
            // One extra byte for the version. For example, a 40-byte encoded digest and HMAC gives
            // a 41-byte token.
            byte [] secureToken = new byte[tokenlen];
            int pos = 0;
            
            // first attach the version as the first byte
            secureToken[pos] = VERSION_1;
            pos++;

            // next attach encrypted CSK and digested hmac 
            System.arraycopy(encCSKHmacDigest, 0, secureToken, pos, encCSKHmacDigest.length);
        
            return secureToken;
    }
    
    
/**
 * The field layout is left to the token class: version, algorithm, CSK digest, then HMAC. The
 * digest algorithm comes from configuration.
 */
private byte[] writeToken2(
            byte[] c14nXml
                ) throws CAMCryptoException {


                
                
            /* 
            ** CAM RULE: Each 'section' of the final string (length|data), (for example, the algorithm id,
             * the length of the algorithm id, and the algorithm id itself) is to be concatenated together
             * in order to make the digest string.
            **
            */
                IConfiguration config = Configuration.getInstance();
                String algorithm = config.getDigestAlgorithm();
                byte[] cskDigest = getCurrentCSKDigest() ;
                
                ByteArrayOutputStream secureToken = new ByteArrayOutputStream();
                
                GenericTrustedSessionToken2 token = new GenericTrustedSessionToken2(this, algorithm, cskDigest, c14nXml);
                
                token.writeToken(secureToken);
                
                return secureToken.toByteArray();

    }

    /**
     * The passport goes into the HMAC only. Token3 inherits Token2's writeToken, so the passport
     * is not written into the token, and the verifier must be given the same passport.
     */
    private byte[] writeToken3(byte[] c14nXml, String passportID) throws CAMCryptoException {
        IConfiguration config = Configuration.getInstance();
        String algorithm = config.getDigestAlgorithm();
        byte[] cskDigest = getCurrentCSKDigest() ;
        
        ByteArrayOutputStream secureToken = new ByteArrayOutputStream();

        GenericTrustedSessionToken3 token = new GenericTrustedSessionToken3(this, algorithm, cskDigest, c14nXml, passportID);
        
        token.writeToken(secureToken);
        
        return secureToken.toByteArray();
    }

   
    /**
     * <p>Verifies that an trust session token was generated by a client service
     * with the same identity as this one, 
     * 
     * @param cammacEnc 
     * A byte array containing the encoded trust token
     * 
     * @param soapHeader  This service's soap header.  Must match the SOAP header
     * utilized to create the CAMMAC
     */
    public boolean verifyTrustToken(
            byte[] cammacEnc,
            byte[] soapHeader, 
            String userCapabilitiesPassportID
        ) throws CAMCryptoException
	{
	    return verifyTrustTokenInternal(cammacEnc, soapHeader, userCapabilitiesPassportID);
	}
    
	/**
     * <b>Deprecated:</b> Please use {@link #verifyTrustToken(byte[],byte[], String)}
     * <p>Verifies that an trust session token was generated by a client service
     * with the same identity as this one, 
     * 
     * @param cammacEnc 
     * A byte array containing the encoded trust token
     * 
     * @param soapHeader  This service's soap header.  Must match the SOAP header
     * utilized to create the CAMMAC
     */
    @Deprecated public boolean verifyTrustToken(
            byte[] cammacEnc,
            byte[] soapHeader
        ) throws CAMCryptoException
	{
	    return verifyTrustTokenInternal(cammacEnc, soapHeader, null);
	}
	
	
	/**
	 * Dispatches on the first decoded byte. Versions 2 and 3 are parsed by the token classes, and
	 * version 1 is checked inline here. Under secure caching, only version 3 is accepted.
	 */
	private boolean verifyTrustTokenInternal(
            byte[] cammacEnc,
            byte[] soapHeader,
            String userCapabilitiesPassportID)
        throws CAMCryptoException
    {
        boolean bReturn = false;
        byte [] decodedToken;
        GenericTrustedSessionToken2 tokenA;
        GenericTrustedSessionToken2 tokenB;
        GenericTrustedSessionToken3 tokenA3;
        GenericTrustedSessionToken3 tokenB3;
        
        boolean enableSecureUserCapabilitiesCaches = Configuration.getInstance().getEnableSecureUserCapabilitiesCache();
        
        if(IPFTraceFunction.isEnabled())
        {
            IPFTraceFunction ipfFunction = new IPFTraceFunction("verifyTrustToken", this);
            ipfFunction.addParameter("token", new String(cammacEnc));
            ipfFunction.addParameter("passportID", userCapabilitiesPassportID);
            ipfFunction.addParameter("xml", new String(soapHeader));
            ipfFunction.addParameter("EnableSecureUserCapabilitiesCaches", enableSecureUserCapabilitiesCaches);
            ipfFunction.logEntry();
            ipfFunction=null;
        }
        
        try
        {
            if (cammacEnc == null || cammacEnc.length == 0 )
            {
            	throw new CAMCryptoException(MessageSet.getMessage("CAM_CRP_null_soap_request"));
            }   
        }
        catch(CAMCryptoException e)
        {
            new IPFAuditFunction("verifyTrustToken", this).logExit(e);

            throw e;
        }
        
        try
        {
            if (soapHeader == null || soapHeader.length == 0 )
            {
            	throw new CAMCryptoException(MessageSet.getMessage("CAM_CRP_null_soap_request"));
            }
        }
        catch(CAMCryptoException e)
        {
            new IPFAuditFunction("verifyTrustToken", this).logExit(e);

            throw e;
        }
        
        //Now we're ready for some real work
        
        byte [] c14nXml = camCanonicalizer(soapHeader);

        // Any decoding failure is rethrown as a CAMCryptoException with the original as cause.
        try {
            decodedToken = CryptoWrapper.decodeBase64(cammacEnc);
        }
        catch (Exception e)
        { 
            throw new CAMCryptoException(e, 
                MessageSet.getMessage("CAM_CRP_bad_base64_input")
                );
        }
        int pos = 0;
        // The first decoded byte is the token version for every format.
        byte reqVersion = decodedToken[pos];

        if ( enableSecureUserCapabilitiesCaches && reqVersion < VERSION_3 ) {
            throw new CAMCryptoException(MessageSet.getMessage("CAM_CRP_unknown_encoded_plaintext_version"));
        }
        if ( reqVersion == VERSION_2 ) {
            tokenA =
                new GenericTrustedSessionToken2();

            // The whole buffer, version byte included, is handed over because readToken reads and
            // checks the version itself.
            ByteArrayInputStream in = new ByteArrayInputStream(decodedToken);
            
            tokenA.readToken(in);
            
            // The expected token is rebuilt from the algorithm and CSK digest the received token
            // carries, but over the locally canonicalized header. A match means both the key and
            // the header agree.
            tokenB =
                new GenericTrustedSessionToken2(this, tokenA, c14nXml);
            
            return tokenA.verifyToken(tokenB);
            
        } else if ( reqVersion == VERSION_3 )  {
        
            try
            {
                // The passport is not carried in the token, so it must come from the caller.
                if (userCapabilitiesPassportID == null || userCapabilitiesPassportID.length() == 0 )
                {
                    throw new CAMCryptoException(MessageSet.getMessage("CAM_CRP_null_soap_request"));
                }   
            }
            catch(CAMCryptoException e)
            {
                new IPFAuditFunction("verifyTrustToken", this).logExit(e);

                throw e;
            }
            
            tokenA3 =
                new GenericTrustedSessionToken3();

            ByteArrayInputStream in = new ByteArrayInputStream(decodedToken);
            
            tokenA3.readToken(in);
            
            // The caller's passport is used, so a token made for a different passport gives a
            // different HMAC.
            tokenB3 =
                new GenericTrustedSessionToken3(this, tokenA3, c14nXml, userCapabilitiesPassportID);
            
            return tokenA3.verifyToken(tokenB3);
            
        } else if ( reqVersion != VERSION_1 ) {
            throw new CAMCryptoException(MessageSet.getMessage("CAM_CRP_invalid_message_version"));
        }
    
        // Skips the version byte. The rest is the encoded CSK digest and HMAC, split by
        // hmacLength; for example, 41 decoded bytes leave 40.
        pos++;
        
        byte[] hmacToken;
        EncodedCSK_HMAC_Digest cskHmacDigest;
        int hmacTokenlen = decodedToken.length - 1; // minus version     
        hmacToken = new byte[hmacTokenlen];
        System.arraycopy(decodedToken, pos, hmacToken, 0, hmacTokenlen);
        Mac mac;
        try
        {
            cskHmacDigest = new EncodedCSK_HMAC_Digest(hmacToken, hmacLength);
            // The key is chosen by the CSK digest carried in the token, not by the current CSK.
            mac = this.getMacGivenCSKDigest(cskHmacDigest.getCSKDigest());
            
        }
        catch(CAMCryptoException ex)
        {
            IPFTraceFunction.trace("Error bad CSK HMAC digest");
            throw new CAMCryptoException(ex, 
                MessageSet.getMessage("CAM_CRP_gts_csk_hamc_digest_error"));
        }

        /*
            tokens are built by first reading the current csk,
            then MAC the version, classid, and the cannonicalized message
        */
        
        byte[] hmacResult;        
        // The same shared-Mac locking as when writing. The input order must stay version, classId,
        // XML, or no version 1 token will match.
        synchronized(mac)
        {
            //Build an HMAC to the CSK and 
            mac.reset();
            //code version
            mac.update(reqVersion);
            // object identifier
            mac.update(classId.getBytes());
            // and c14nxml
            mac.update(c14nXml);
            hmacResult = mac.doFinal();
        }
        // compare to passed in HMAC
        byte[] origHmac;
        origHmac = cskHmacDigest.getHMACDigest();
        // isEqual compares the whole arrays, so a length difference also counts as a mismatch.
        if(MessageDigest.isEqual(hmacResult, origHmac))
        {
            bReturn = true;
        }
        else
        {
            bReturn = false;
            IPFTraceFunction.trace("HMAC mismatch, message was modified");
        }
        new IPFTraceFunction("verifyTrustToken", this).logExit(bReturn);
        return bReturn;
    }
    /**
     * Each limit is the buffer size minus the marker length. Indexes at or beyond a limit are
     * never compared. For example, with sz 20, closerLimit for "</item>" (7 bytes) is 13.
     */
    private void canonicalizeInit(int sz)
    {
        closerLimit = sz - closerLen;
        openerLimit = sz - openerLen;
        closer2Limit = sz - closer2Len;
        opener2Limit = sz - opener2Len;
        resetterLimit = sz - resetterLen;
        elementEndLimit = sz - elementEndLen;
    }
    /**
     * Synchronized because canonicalizeInit stores the limits in instance fields. A concurrent
     * call on another buffer size would otherwise overwrite them mid-scan.
     */
    private synchronized byte[] newCanonicalizer(byte[] c14nXML)
    {
        boolean endReached = false;

        int sz = c14nXML.length;

        byte[] workXML = new byte [sz];

        int currentIndex = 0;
        int forwardIndex = 0;
        int workIndex = 0;
        
        int sectionStart = 0;
        int sectionLen = 0;
        int type = 0;
        int actualStartIndex = 0;

        canonicalizeInit(sz);
        
         while(!endReached && currentIndex >= 0)
         { 
            
            currentIndex = FindNextOpener(currentIndex, opener, openerLen, c14nXML, sz);
            // -1 means no further opener, which ends the scan.
            if(currentIndex == -1)
            { 
                endReached = true;
                continue;
            }
            else
            {
                if (isOpener(currentIndex, c14nXML))
                {
                    type = 1;
                }
                else if (isOpener2(currentIndex, c14nXML))
                {
                    type = 2;
                }
            }
            // we some how remember what type of opener we found

            forwardIndex = FindNextToken(sz, c14nXML, currentIndex + 1);
        
            if (forwardIndex == -1)
            {
                endReached = true;
            }
            else if (isOpener(forwardIndex, c14nXML) || isOpener2(forwardIndex, c14nXML))
            {
                
                // Another opener before any closer means the scan restarts from the inner one.
                // Only the innermost section is kept.
                currentIndex = forwardIndex;
            
            }
            else if (isCloser(forwardIndex, c14nXML) || isCloser2(forwardIndex, c14nXML)) 
            {
                //if it matches our opener, parse out XML section
                
                if (isMatchingPair(type, c14nXML, forwardIndex))
                { 
                    // found a matching pair
                    actualStartIndex = skipAttributes(currentIndex, c14nXML, forwardIndex);
                    // -1 means no '>' was found between the opener and the closer, and nothing is
                    // emitted.
                    if (actualStartIndex != -1) 
                    {   
                        sectionStart = actualStartIndex + 1;
                        sectionLen = forwardIndex - actualStartIndex - 1;
                        ExtractSection(sectionStart, sectionLen, c14nXML, workIndex, workXML); 
                        workIndex += sectionLen;
                        // The output never exceeds the input size. Every emitted section is
                        // followed in the input by a closer of at least 7 bytes, which leaves room
                        // for the ':'.
                        workXML[workIndex] = padding[0];
                        workIndex++;
                    }
                }
                // else ignore, continue to search ...
                currentIndex = forwardIndex;
            }
            else 
            {
                // Any other '<', such as a child element, moves the scan on. The enclosing item
                // then yields nothing.
                currentIndex = forwardIndex;
            }
        }
        // copy from workXML to output byte array.
        byte[] camXML = new byte[workIndex];
        // With no matching sections, the result is a zero-length array and the HMAC covers only
        // the version and class id.
        if( workIndex > 0 ) { 
            System.arraycopy(workXML, 0, camXML, 0, workIndex);
        }
        return camXML;
    }

    /**
     * Returns the index of the first '>' from the opener start up to, but not including, the
     * closer. Returns -1 if none is found.
     */
    private int skipAttributes(int currentIndex, byte[] c14nXML, int forwardIndex) {
        while(!isElementEnd(currentIndex, c14nXML) && currentIndex < forwardIndex) { 
            currentIndex++;
        }
        if ( currentIndex >= forwardIndex) {
            return -1;
        }
        return currentIndex;
    }

    private boolean isElementEnd(int currentIndex, byte[] c14nXML) {
            return genericIsObject( currentIndex, c14nXML, elementEndLimit, elementEnd, elementEndLen );
    }
    
    private boolean isMatchingPair(int type, byte[] c14nXML, int forwardIndex) {
        boolean matchingPair = false;

        if (type==1){
            if (isCloser(forwardIndex, c14nXML)) {
            matchingPair=true;
        }
        }
        else {
            if (isCloser2(forwardIndex, c14nXML)) {
                matchingPair=true;
            }
        }

        return matchingPair;
    }

    static final byte[] resetter = "<".getBytes();
    static final int resetterLen = resetter.length;
    static final byte[] opener = "<item".getBytes();
    static final int  openerLen = opener.length;
    static final byte[] opener2 = "<userCapabilities".getBytes();
    static final int opener2Len = opener2.length;
    static final byte[] closer = "</item>".getBytes();
    static final int closerLen = closer.length;
    static final byte[] closer2 = "</userCapabilities>".getBytes();
    static final int closer2Len = closer2.length;
    static final byte[] padding = ":".getBytes();
    
    static final byte[] elementEnd = ">".getBytes();
    
    static final int elementEndLen = elementEnd.length;

    int closerLimit;
    int openerLimit;
    int closer2Limit;
    int opener2Limit;
    int resetterLimit;
    int elementEndLimit;
    
    /**
     * All markers begin with '<', and the resetter is tested first. In effect this returns the
     * first '<' at or after currentIndex, and the caller classifies it. Returns -1 if the limits
     * are reached.
     */
    private int  FindNextToken( int sz, byte[] c14nXML, int currentIndex)
    {       

        boolean endReached = false;

        while(!endReached)
        {               
            
            if(currentIndex >= resetterLimit)
            {
                endReached = true;
            }
            else if (isResetter(currentIndex, c14nXML))
            {
                return currentIndex;
            }
            
            if(currentIndex >= openerLimit)
            {
                endReached = true;
            }
            else if(isOpener(currentIndex, c14nXML))
            {
                return currentIndex;
            }

            if(currentIndex >= closerLimit)
            {
                endReached = true;
            }
            else if(isCloser(currentIndex, c14nXML))
            {
                return currentIndex;
            }

            if(currentIndex >= opener2Limit)
            {
                endReached = true;
            }
            else if(isOpener2(currentIndex, c14nXML))
            {
                return currentIndex;
            }

            if(currentIndex >= closer2Limit)
            {
                endReached = true;
            }
            else if(isCloser2(currentIndex, c14nXML))
            {
                return currentIndex;
            }

            currentIndex++;
        }
        return -1;
    }
    
    
    private boolean isResetter(int currentIndex, byte[] c14nXML) {
        return genericIsObject( currentIndex, c14nXML, resetterLimit, resetter, resetterLen);
    }
    
    private boolean isOpener(int currentIndex, byte[] c14nXML) {
        return genericIsObject(currentIndex, c14nXML, openerLimit, opener, openerLen);
    }
    
    private boolean isOpener2(int currentIndex, byte[] c14nXML) {
        return genericIsObject(currentIndex, c14nXML, opener2Limit, opener2, opener2Len);
    }

    private boolean isCloser(int currentIndex, byte[] c14nXML) {
        return genericIsObject(currentIndex, c14nXML, closerLimit, closer, closerLen);
    }
    
    private boolean isCloser2(int currentIndex, byte[] c14nXML) {
        return genericIsObject(currentIndex, c14nXML, closer2Limit, closer2, closer2Len);
    }

    private boolean genericIsObject( int currentIndex,
                                    byte[] c14nXML,
                                    int objectLimit,
                                    byte[] object,
                                    int objectLen ) {
           
        if(currentIndex < objectLimit)
        {
            if(byteCompare(c14nXML , currentIndex,  objectLen, object ))
            {
                return true;
            }
        }
        return false;
    } 

    /**
     * Returns the index of the next "<item" or "<userCapabilities" at or after startIndex, or -1
     * if none is found.
     */
    private int FindNextOpener( int startIndex, byte[] opener, int openerLen, byte[] c14nXML, int stringLen)
    {
        boolean found = false;
        boolean endReached = false;
        int beyondLimit = stringLen - openerLen;

        if ( startIndex >= beyondLimit)
        {
            return -1;
        }

        while (!found && !endReached)
        {
            if (isOpener(startIndex, c14nXML) || isOpener2(startIndex, c14nXML))
            {
                found = true;
                
            }
            else
            {   
                if((startIndex + 1) < openerLimit && (startIndex + 1) < opener2Limit)
                {
                    startIndex++;
                }
                else
                {
                    endReached = true;
                }
            }
        }
        if (endReached)
        {
            startIndex = -1;
        }
        return startIndex;
    }
    
    
    
    private void ExtractSection(int startIndex, int length, byte[] source, int targetIndex, byte[] target)
    {
        for(int i = 0; i < length; i++)
        {
            target[targetIndex + i] = source[startIndex + i] ;
        }
    } 

    public byte[] camCanonicalizer(byte[] c14nXML)
    {
        return newCanonicalizer(c14nXML);
        
    }
    
    /**
     * Returns false when the lengths differ. The callers' limit checks keep the compared range
     * inside the array.
     */
    private static boolean byteCompare(byte[] c14nXML,
                                        int start,
                                        int length,
                                        byte[] compareString) {
       
        if(compareString.length != length)
        {
            return false; 
        }
        
        if(start > c14nXML.length)
        {
            return false;
        }

        int c14nXMLIndex = start;
        int compareStringIndex = 0;
        while(compareStringIndex < length)
        {
            if(c14nXML[c14nXMLIndex] != compareString[compareStringIndex])
            {
                return false;
            }
            compareStringIndex++;
            c14nXMLIndex++;
        }    
        return true;
    }

    /**
     * Mixed into every HMAC. Token2.CLASS_ID holds the same text, and changing either breaks
     * verification of tokens made with the other.
     */
    private final String classId = "GenericTrustedSession";
    
    /**
     * These values are the first byte of the decoded token.
     */
    private static final byte VERSION_1 = 1;
    private static final byte VERSION_2 = 2;
    private static final byte VERSION_3 = 3;


}
