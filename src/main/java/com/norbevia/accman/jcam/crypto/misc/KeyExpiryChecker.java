/*
 * Detects expired keys and renews them through KeyStoreWriter. The CSK is judged by its keystore
 * creation date plus a lifetime in days from configuration. The encryption, signing and CA key
 * pairs are judged by the validity period of their certificates. Each check returns true only when
 * a key was expired and has been renewed, and false when nothing needed renewing. A renewal
 * failure is rethrown as a CAMCryptoException carrying a key-specific message.
 */
package com.norbevia.accman.jcam.crypto.misc;

import com.norbevia.accman.jcam.crypto.CAMCryptoException;
import com.norbevia.accman.res.MessageSet;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509Certificate;
import java.util.Date;

public class KeyExpiryChecker
{
    /**
     * Returns true only after an expired CSK has been renewed. When MDM is running, the key is
     * renewed at once without syncing. Otherwise the local CSK keystore is first synced with the
     * content store and expiry is tested again, so renewal happens only if the key is still
     * expired.
     */
    public static boolean checkForCSKExpiry()
	throws CAMCryptoException
	{
		cskTraceLogger.logEnter();
        if(hasCSKExpired())
        {
            IConfiguration conf = Configuration.getInstance();

            if (conf.isMDMRunning())
            {
                // Failures here reach the caller without the extra expiry message that the non-MDM
                // branch adds.
                KeyStoreWriter.updateCSK();
                cskTraceLogger.logExit(true);
                return true;
            }

            KeyStoreWriter.syncCSKKeystoreWithCM();

            // Another process may already have renewed the key in the content store
            if (!hasCSKExpired())
            {
                cskTraceLogger.logExit(false);
                return false;
            }

            try
            {
                KeyStoreWriter.updateCSK();
            }
            catch (CAMCryptoException ce)
            {
                CAMCryptoException cce = new CAMCryptoException(ce, MessageSet.getMessage("CAM_CRP_csk_expired_renew_error"));
                cskTraceLogger.logExit(cce);
                throw cce;
            }
            cskTraceLogger.logExit(true);
            return true;
        }
		cskTraceLogger.logExit(false);
		return false;
	}
	
    /**
     * Reads the creation date of the configured CSK alias from the keystore cached by
     * KeyStoreManager. KeyStore.getCreationDate returns null for an alias that is not present, and
     * that case reports not expired.
     */
    public static boolean hasCSKExpired()
	throws CAMCryptoException
	{
		cskTraceLogger.logEnter();
		IConfiguration configObj = Configuration.getInstance();
		String cskAliasName = configObj.getCSKAlias();
		Date cskCreationDate = null;
		try 
		{
			KeyStore ks = ksMgr.getCSKKeystore();
			cskCreationDate = ks.getCreationDate(cskAliasName);
		} catch (KeyStoreException e) 
		{
			String msg = MessageSet.getMessage("CAM_CRP_load_key_keystore_load", new String[]{cskAliasName});
			CAMCryptoException cce = new CAMCryptoException(e, msg);
			cskTraceLogger.logExit(cce);
			throw cce;
		}
		
		if (cskCreationDate != null)
		{
			// Lifetime is configured in days
			long cskLifeTime = configObj.getCSKLifetime();
			// For example, a 30-day lifetime adds 30 * 86,400,000 = 2,592,000,000 ms to the
			// creation time. The product is computed in long arithmetic.
			Date expiryDate = new Date(cskCreationDate.getTime() + (cskLifeTime * (long)(86400000L)));
	        Date currentTime = new Date();
	        
	        // before is strict, so a key whose expiry instant equals the current time still counts
	        // as valid.
	        if (expiryDate.before(currentTime))
	        {
	        	cskTraceLogger.logExit(true);
	        	return true;
	        }
			
		}
		cskTraceLogger.logExit(false);
		return false;
	}
	
    /**
     * Returns true only after an expired encryption certificate has triggered renewal of the key
     * pair. checkValidity compares against the current time. A certificate that is not yet valid
     * falls through and returns false, the same as a valid one.
     */
    public static boolean checkForEncryptionKeyExpiry()
    throws CAMCryptoException
    {
		pkiTraceLogger.logEnter();
		// Holding the lock across the read and the renewal serialises concurrent checks of the
		// encryption key pair.
		synchronized (enclock)
		{
    		X509Certificate encCert = (X509Certificate) KeyStoreReader.getEncryptionCertificateFromKeystore();
    		try
            {
                encCert.checkValidity();
            }
            catch (CertificateExpiredException e)
            {
                try
                {
                    KeyStoreWriter.updateEncryptionKeyPair();
                }
                catch (CAMCryptoException ce)
                {
                    CAMCryptoException cce = new CAMCryptoException(ce , MessageSet.getMessage("CAM_CRP_enc_key_pair_expired_renew_error"));
                    pkiTraceLogger.logExit(cce);
                    throw cce;
                }
                pkiTraceLogger.logExit(true);
                return true;
            }
            catch (CertificateNotYetValidException e1)
            {
            }
		}
        pkiTraceLogger.logExit(false);
		return false;
	}
	
    /**
     * Same flow as the encryption check, applied to the signing certificate under its own lock. A
     * not-yet-valid certificate also returns false here.
     */
    public static boolean checkForSigningKeyExpiry()
    throws CAMCryptoException
    {
        pkiTraceLogger.logEnter();
        synchronized (signlock)
    	{
	    	X509Certificate signCert = (X509Certificate) KeyStoreReader.getSigningCertificate();

    		try
            {
                signCert.checkValidity();
            }
            catch (CertificateExpiredException e)
            {
                try
                {
                    KeyStoreWriter.updateSigningKeyPair();
                }
                catch (CAMCryptoException ce)
                {
                    CAMCryptoException cce = new CAMCryptoException(ce , MessageSet.getMessage("CAM_CRP_sign_key_pair_expired_renew_error"));
                    pkiTraceLogger.logExit(cce);
                    throw cce;
                }
                pkiTraceLogger.logExit(true);
                return true;
            }
            catch (CertificateNotYetValidException e1)
            {
            }
        }
        pkiTraceLogger.logExit(false);
		return false;
	}
	
    /**
     * Same flow for the CA certificate under calock. KeyStoreManager calls this when the
     * configuration reports the CA key pair as invalid.
     */
    public static boolean checkForCAKeyExpiry()
    throws CAMCryptoException
    {
		caTraceLogger.logEnter();
		synchronized (calock)
		{
    		X509Certificate caCert = (X509Certificate) KeyStoreReader.getCACertificate();

    			try
                {
                    caCert.checkValidity();
                }
                catch (CertificateExpiredException e)
                {
                    try
                    {
                        KeyStoreWriter.updateCAKeyPair();
                    }
                    catch (CAMCryptoException ce)
                    {
                        CAMCryptoException cce = new CAMCryptoException(ce , MessageSet.getMessage("CAM_CRP_ca_key_pair_expired_renew_error"));
                        caTraceLogger.logExit(cce);
                        throw cce;
                    }
                    caTraceLogger.logExit(true);
                    return true;
                }
                catch (CertificateNotYetValidException e1)
                {
                }
            
        }
		caTraceLogger.logExit(false);
		return false;
	}
	
	/**
	 * Shared singleton; the CSK keystore it hands out is loaded on first use and cached after
	 * that.
	 */
	private static KeyStoreManager ksMgr = KeyStoreManager.getInstance();
	static IPFTraceLogger cskTraceLogger = new IPFTraceLogger("Trace.CAM.JCAM.KeyManagement.CSK");
	static IPFTraceLogger pkiTraceLogger = new IPFTraceLogger("Trace.CAM.JCAM.KeyManagement.PKI");
	static IPFTraceLogger caTraceLogger = new IPFTraceLogger("Trace.CAM.JCAM.KeyManagement.CA");

	/**
	 * Each certificate check holds its own lock, so checks of different key kinds do not block one
	 * another.
	 */
	static Object enclock = new Object();
    static Object signlock = new Object();
    static Object calock = new Object();
    static Object csklock = new Object();
    
}
