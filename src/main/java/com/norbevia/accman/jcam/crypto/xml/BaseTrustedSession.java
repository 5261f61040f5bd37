package com.norbevia.accman.jcam.crypto.xml;

import com.norbevia.accman.jcam.crypto.CAMCryptoException;
import com.norbevia.accman.jcam.crypto.DefaultAdditionalInfoHandler;
import com.norbevia.accman.jcam.crypto.misc.CAMCryptoUtilities;
import com.norbevia.accman.jcam.crypto.misc.Configuration;
import com.norbevia.accman.jcam.crypto.misc.IConfiguration;
import com.norbevia.accman.jcam.crypto.misc.IPFAuditFunction;
import com.norbevia.accman.jcam.crypto.misc.IPFTraceFunction;
import com.norbevia.accman.jcam.crypto.misc.JVMEnvironment;
import com.norbevia.accman.jcam.crypto.misc.KeyExpiryChecker;
import com.norbevia.accman.jcam.crypto.misc.KeyStoreReader;
import com.norbevia.accman.jcam.crypto.objectpools.DocumentBuilderPool;
import com.norbevia.accman.jcam.crypto.objectpools.PooledObject;
import com.norbevia.accman.res.MessageSet;

import java.io.ByteArrayInputStream;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.xml.parsers.DocumentBuilder;

import org.w3c.dom.Document;

/**
 * Holds the digest of the current CSK and the Mac built from it. Subclasses call updateCSK to pick
 * up a changed key before using the Mac.
 */
public class BaseTrustedSession extends DefaultAdditionalInfoHandler {
	

	protected BaseTrustedSession()
	throws CAMCryptoException {

	    // Any CAMCryptoException from the key read or its expiry check propagates, so no session
	    // is built without a Mac.
	    SecretKey sk = KeyStoreReader.getCSKWithExpiryCheck ();
	    this.currentCskDigest = CAMCryptoUtilities.digestCSK (sk);
	    
	    this.currentCskMac = getMacGivenCSKDigest(currentCskDigest);
	    
	    // Taken once from the first Mac; updateCSK does not reset it when it rebuilds the Mac.
	    this.hmacLength = currentCskMac.getMacLength();
	    
	    this.random = JVMEnvironment.getInstance().getSecureRandom();
	}

	/**
	 * 	Check if the CSK has changed
	 * 
	 */
	protected void updateCSK() throws CAMCryptoException {

		byte[] up2date_currentCskDigest = null;
		
		try {

		    SecretKey sk = KeyStoreReader.getCSKWithExpiryCheck ();
		    up2date_currentCskDigest = CAMCryptoUtilities.digestCSK (sk);
		    
		} catch (CAMCryptoException e) {
            // The failure is audited under "setMessageTrust" and then rethrown unchanged, so
            // currentCskDigest and currentCskMac keep their old values.
            IPFAuditFunction aud = new IPFAuditFunction("setMessageTrust", this);
            aud.logExit(e);
            
            throw e;
        }
		
		/* rebuild the Mac only when the CSK digest has changed */
		if (!Arrays.equals(up2date_currentCskDigest, currentCskDigest)) {
			// Arrays.equals compares contents, so an unchanged key keeps the existing Mac and only
			// a new digest triggers a rebuild.
			currentCskDigest = up2date_currentCskDigest;
			
			currentCskMac = this.getMacGivenCSKDigest(currentCskDigest);
		}
	}
	
	protected void validateIdentity() throws CAMCryptoException {

	    /* Get information about operating state */
        IConfiguration config = Configuration.getInstance();
        
        /* checking for CA key rollover is only necessary if we are
         * using the "out of the box" setup and not a third party CA.
         */
        if (config.getUsingOutOfTheBoxSetup () && !config.getUsingThirdPartyCA () && !config.isCAKeyPairValid ()) {
            /* The CA key pair has expired, so attempt the CA key rollover. */
            try {
                // CA rollover is tried only for the out-of-box setup without a third-party CA and
                // only when the CA pair is invalid. A failure is traced and validation goes on to
                // the identity key.
                KeyExpiryChecker.checkForCAKeyExpiry();
            } 
            catch (CAMCryptoException e) {
            
                IPFTraceFunction.trace ("Error checking CA rollover."); 
            }
        }
        
        if (!config.isIdentityKeyPairValid()) {
        
            /* Not the out of the box setup, or a third party CA is used */
            if(!config.getUsingOutOfTheBoxSetup () || config.getUsingThirdPartyCA ()){
                // With an external CA no rollover is attempted here, so an invalid identity key
                // pair is reported as an error.
                CAMCryptoException exc = new CAMCryptoException(
                    MessageSet.getMessage("CAM_CRP_encryption_key_expired_using_third_party_ca"));
                
                exc.printStackTrace();
                throw exc;
            }
            
            try {
                // attempt the encryption key rollover
                KeyExpiryChecker.checkForEncryptionKeyExpiry ();  
            }
            catch (CAMCryptoException e){
                
                // The failure is only logged, so validateIdentity returns normally even if the
                // identity key pair is still invalid.
                IPFAuditFunction.trace ("Error checking Encryption rollover.Ignore if this is the first install running configuration tool for first time");
            }
        }

	}
	
    /**
     * A simple utility function to perform our parsing needs
     * 
     * @param document The document to parse as an array of bytes
     * @return A Document object built using the input document
     * 
     * @throws Exception Any exception that is thrown while parsing
     */
    protected Document domParse (byte[] document) throws Exception
	{
	    ByteArrayInputStream bais = new ByteArrayInputStream(document);
	
	    // borrow a DocumentBuilder from the shared pool
	    PooledObject pooledDocBuilder = DocumentBuilderPool.getInstance().get();
	    DocumentBuilder docBuilder = (DocumentBuilder)pooledDocBuilder.getObject();
	        
	    Document doc = docBuilder.parse (bais);
	    // The builder goes back to the shared pool once parsing is done, so other callers can
	    // borrow it.
	    pooledDocBuilder.release();
	
	    return doc;
	}

	/**
     * Get a Mac object that is ready to use.
     * 
     * @param cskDigest the digest of the CSK
     * @return A Mac object
     * @throws CAMCryptoException
     */
	protected Mac getMacGivenCSKDigest(byte[] cskDigest) throws CAMCryptoException {
	    IConfiguration config = Configuration.getInstance();
	    
	return CAMCryptoUtilities.getMacGivenCSKDigest(cskDigest, config.getHMACAlgorithm());
	}
	
	protected byte[] getCurrentCSKDigest(){
		return currentCskDigest;
	}
	
	protected Mac getCurrentCSKMac(){
		return currentCskMac;
	}
	
	/**
	 * Get a Mac object that is ready to use using a different hash 
	 * algorithm to generate the HMAC algorithm.
	 * 
	 * @param digestAlgorithm the digest algorithm to be used in the HMAC algorithm
	 * @return A Mac object
	 * @throws CAMCryptoException
	 */
	protected Mac getCurrentCSKMac(String digestAlgorithm) throws CAMCryptoException {
	    IConfiguration config = Configuration.getInstance();
	    
	    String hmacAlgorithm = config.getHMACAlgorithm(digestAlgorithm);
	    
	    // Built from currentCskDigest, so call updateCSK first to use a changed key. The result is
	    // not stored in currentCskMac.
	    Mac mac = CAMCryptoUtilities.getMacGivenCSKDigest(
	        currentCskDigest, 
	        hmacAlgorithm);
	    
	    return mac;
	}
	
	private final static int SALT_LENGTH = 8;
	
	protected int hmacLength;
	
	private Mac currentCskMac;
	
	private byte[] currentCskDigest;

	private SecureRandom random = null;

}
