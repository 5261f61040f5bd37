package com.norbevia.accman.jcam.crypto.casync;

import com.norbevia.accman.jcam.crypto.CAMCryptoException;
import com.norbevia.accman.jcam.crypto.misc.CAMKeyStore;
import com.norbevia.accman.jcam.crypto.misc.Configuration;
import com.norbevia.accman.jcam.crypto.misc.CryptoWrapper;
import com.norbevia.accman.jcam.crypto.misc.IConfiguration;
import com.norbevia.accman.jcam.crypto.misc.IPFTraceLogger;
import com.norbevia.accman.jcam.crypto.misc.KeyStoreManager;
import com.norbevia.accman.jcam.crypto.misc.KeyStoreReader;
import com.norbevia.accman.res.MessageSet;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.Principal;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateParsingException;
import java.security.cert.X509Certificate;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;


/** <P>A class to handle CM CA synchronization. </P>
 * <P>The services it offers are:
 * <UL>
 * <LI>Upload the local CA certificates to the Common Store.</LI>
 * <LI>Synchronize the local cache (the truststore) with the Common Store.</LI>
 * <LI>Check whether the local trust root is known to the Common Store.</LI>
 * </UL>
 * </P>
 */

public class CaSyncHandler {

    /**
     * Runs before any sync, so getLocalCSCache sees an empty cache and triggers the first
     * synchronizeCaCerts.
     */
    private CaSyncHandler() {
        caTraceLogger.logEnter();
        didWeUploadOurTrustStoreToCM = false;
        
        // Empty rather than null, because getLocalCSCache calls size() on it.
        caCacheCerts = new Vector();
        
        caTraceLogger.logExit(true);
    }
    
    /**
     * <P> Get the Singleton for the CaSyncHandler. </P>
     */
    static public synchronized CaSyncHandler getInstance() 
            throws CAMCryptoException  {
        caTraceLogger.logEnter();
        // Safe to check and create here because the method is synchronized; all callers share this
        // one instance and its cached state.
        if(singleton == null) {
            singleton = new CaSyncHandler();
        }
        caTraceLogger.logExit(true);
        return singleton;
    }
    
    /**
     * Uploads the local CA certificates, then fetches the CA certificates from the Common Store
     * and writes them to the local keystore when they changed.
     */
    public void synchronizeCaCerts() 
            throws CAMCryptoException {
        
        caTraceLogger.logEnter();

        // The upload comes first so the fetch that follows already holds the local CA
        // certificates.
        pushLocalKeyStoreToCS();
        
        getCertsFromCS();
        
        // Only syncCACache2Local changes bNeedSave; on the request path it keeps its last value,
        // which starts as true.
        if(bNeedSave)   
            writeLocal2Disk();
        
        // Freshness is updated only when every earlier step succeeded, since any exception leaves
        // the method before this line.
        CaFreshnessHandler cafh = CaFreshnessHandler.getInstance();
        cafh.updateLocalFreshness();
        
        caTraceLogger.logExit(true);
        
    }
    
    
    /**
     * <P>This will return the cache of CA Certificates, synchronizing it first when it is empty.
     */
    public Vector getLocalCSCache() throws CAMCryptoException {
        // An empty cache counts as "not synchronized yet", so when the Common Store holds no
        // certificates every call runs a full sync again.
        if(caCacheCerts.size() <= 0) {
            synchronizeCaCerts();
        }
        return  caCacheCerts;
    }
    
    
    /**
     * <P>Returns the CA Certificates currently held by the Common Store.
     */
    private Vector getRemoteCSCache() throws CAMCryptoException {
        // The result is returned to the caller and is never stored in caCacheCerts.
        return transmitCAGetRequestForTest();          
    }

    /**
     * <P>Checks whether the issuer CA of the local encryption or signing certificate is in the Common Store. </P>
     */
    public boolean isSameTrustRoot() 
            throws CAMCryptoException {
        
        caTraceLogger.logEnter();
        
        Configuration config = Configuration.getInstance();
        
        // DO NOT check CM in the new BI Bus case
        if( true == config.getWeAreCM() || true == config.isStandaloneCA()) {
               return true;
        }
        
        try {
            KeyStoreManager ksMgr = KeyStoreManager.getInstance();
            if(!ksMgr.isCAKeystoreValid())
                return true; // Without a valid local CA keystore there is nothing to compare.
            getLocallyGeneratedCerts();  
        } catch(CAMCryptoException e) {
            caTraceLogger.logExit(e);
            // A local keystore failure makes the check pass instead of failing.
            return true;   
        }
        
        Certificate encCert = null;
        Certificate encIssuerCA = null;
        Certificate signCert = null;
        Certificate signIssuerCA = null;
        
        try {
            // The first failing step leaves that certificate and all later ones null.
            encCert = KeyStoreReader.getEncryptionCertificate();
            encIssuerCA = KeyStoreReader.getIssuerCA(encCert);
            signCert = KeyStoreReader.getSigningCertificate();
            signIssuerCA = KeyStoreReader.getIssuerCA(signCert);
        } catch(CAMCryptoException e) {
            // Missing certificates are tolerated; the null checks below handle them.
        }

        // This gets ALL of the CA certs on the remote system
        Vector cas = null;
        try {
            // Unlike the local checks, a failure here is rethrown. This fetch happens before the
            // null checks below, so it can throw even when local certificates are missing.
            cas = getRemoteCSCache();   
        } catch(CAMCryptoException e2) {
            caTraceLogger.logExit(e2);
            throw e2;
        }

        boolean issuerFound = false;

        // A missing encryption or signing certificate returns true, whatever the remote list
        // holds.
        if(encCert != null) {
            if(encIssuerCA != null) {
                issuerFound = findCACert(cas, encIssuerCA);
            }

            // The signing issuer is looked up only when the encryption issuer was missing or not
            // found.
            if(signCert!=null) {
                // If the encryption issuer was not found, try the signing issuer.
                if(!issuerFound) {
                    if(signIssuerCA != null) {
                        issuerFound = findCACert(cas, signIssuerCA);
                    }

                }
            } else {
                return true;
            }
        } else {
            return true;
        }
        
        caTraceLogger.logExit(issuerFound);
        return issuerFound;
                
    }
    
    boolean findCACert(Vector remoteCAs, Certificate issuerCA) {
        boolean issuerFound = false;
        Enumeration e = remoteCAs.elements();
        // Stops at the first match. Certificate.equals compares the encoded forms, so a match
        // needs identical bytes, not just the same name.
        while(e.hasMoreElements() && (issuerFound == false)) {
            Certificate c = (Certificate) e.nextElement();
                    
            if(c.equals((Object) issuerCA)) {
                caTraceLogger.logExit(true);
                issuerFound = true;
            }
        }     
        return issuerFound;  
    }
    

    /**
     * <P>This is used by the CM to add the cert WITH the CACache directly into the Cache.
     */
    public void addCertToCSwithCaCache(byte[] cert) 
            throws CAMCryptoException {

        caTraceLogger.logEnter();
        MessageDigest md = null;

        try {
            try {
                md = MessageDigest.getInstance("SHA1");
            } catch(NoSuchAlgorithmException e) {
                CAMCryptoException cce = new CAMCryptoException(e,
                    MessageSet.getMessage("CAM_CRP_cacache_digest_alg_not_found")
                );
                caTraceLogger.logExit(cce);
                throw(cce);
            }

            md.update(cert);
            // The key is the Base64 form of the SHA-1 digest of the encoded certificate. The
            // 20-byte digest gives a 28-character key, so identical certificate bytes always map
            // to the same entry.
            String key = new String(CryptoWrapper.encodeBase64(md.digest()));
            setupCaCache();
            // An entry that already exists is kept, so adding the same certificate twice is a
            // no-op.
            if(caCache.getData(key) == null) {
                caCache.addData(key, cert);
            }
            
        } catch(Exception e) {
            CAMCryptoException cce = new CAMCryptoException(e,
                MessageSet.getMessage("CAM_CRP_cacert_add_error")
            );
            caTraceLogger.logExit(cce);
            throw(cce);
        }
        caTraceLogger.logExit(true);
    }

    
    /**
     * <P>
     * Adds a CA certificate to the Common Store, either directly into the CA cache
     * when running in the CM, or by sending an add request otherwise.
     * Does nothing unless the out-of-the-box setup is used.
     */
    public boolean addCertToCS(X509Certificate cert)
            throws CAMCryptoException {

        caTraceLogger.logEnter();
        IConfiguration config = Configuration.getInstance();
        // Outside the out-of-the-box setup nothing is uploaded, but the caller still sees success.
        if(config.getUsingOutOfTheBoxSetup() != true) {
            caTraceLogger.logExit(true);
            return true;
        }
        
        byte[] encodedCert;
        try {
            encodedCert = cert.getEncoded();
        } catch(CertificateEncodingException e) {
            caTraceLogger.trace("Error getting encoded information from cert.");
            CAMCryptoException cce = new CAMCryptoException(e,
                MessageSet.getMessage("CAM_CRP_cert_encoding")
            );
            caTraceLogger.logExit(cce);
            throw(cce);
        }

        boolean ret = false;
        // The config tool runs with the CM flag set but has no CA cache of its own, so it goes
        // through the network path.
        if(config.getWeAreCM() && config.getWeAreTheConfigTool() != true) {
            // Okay so this is ourselves. We just do it directly
            // to our CAcache.
            addCertToCSwithCaCache(encodedCert);
            ret = true;
        }
        else {
            try {
                ret = transmitCAAddRequest(encodedCert);
            }
            catch(Exception e) {
               // A failed transmission returns false, so pushLocalKeyStoreToCS stops and tries the
               // upload again on the next sync.
               ret = false;
            }
        }
        
        caTraceLogger.logExit(ret);
        return ret;
    }


    /**
     * Gets the CA certificates from the Common Store: directly from the CA cache in the CM,
     * through a get request otherwise.
     */
    private void getCertsFromCS() 
            throws CAMCryptoException {

        caTraceLogger.logEnter();
        
        IConfiguration config = Configuration.getInstance();
        // Same split as addCertToCS: only the CM proper reads its CA cache directly.
        if(config.getWeAreCM() == true && config.getWeAreTheConfigTool() != true) {
            syncCACache2Local();
        }
        else {
            transmitCAGetRequest();
        }
        
        caTraceLogger.logExit(true);
    }

    
    /**
     * Routine for non-CM servers to do the transmission of the get request.
     */
    private void transmitCAGetRequest() 
            throws CAMCryptoException {

        caTraceLogger.logEnter();

        try {
            caTraceLogger.trace("Creating request.");
            byte[] baGet = CaCacheMessaging.createGetRequest();

            caTraceLogger.trace("Creating BIBus wrapper.");
            String xmlMsg = CaCacheMessaging.createBibusWrapper(baGet);
            
            caTraceLogger.trace("Transmitting request.");
            byte[] resp = CaCacheMessaging.sendRequest(xmlMsg);
            
            caTraceLogger.trace("Remove BIBus wrapper.");
            byte[] payload = CaCacheMessaging.removeBibusWrapper(resp);

            caTraceLogger.trace("Parsing response.");
            // caCacheCerts is replaced only when every step succeeded. On failure the previous
            // list stays in place.
            caCacheCerts = CaCacheMessaging.parseGetResponse(payload);
        }
        catch(CAMCryptoException e) {
            CAMCryptoException cce = new CAMCryptoException(e,
                MessageSet.getMessage("CAM_CRP_ca_get_request_error")
            );
            caTraceLogger.logExit(cce);
            throw (cce);
        }
        catch(CertificateParsingException e) {
            CAMCryptoException cce = new CAMCryptoException(e,
                MessageSet.getMessage("CAM_CRP_ca_get_request_error")
            );
            caTraceLogger.logExit(cce);
            throw (cce);
        }

        caTraceLogger.logExit(true);
    }


    /**
     * Routine for non-CM servers to do the transmission of the add request.
     */
    private boolean transmitCAAddRequest(byte[] cert)
            throws CAMCryptoException {

        caTraceLogger.logEnter();
        try {
            caTraceLogger.trace("Creating request.");
            byte[] baGet = CaCacheMessaging.createAddRequest(cert);

            caTraceLogger.trace("Creating BIBus Wrapper.");
            String xmlMsg = CaCacheMessaging.createBibusWrapper(baGet);
            
            caTraceLogger.trace("Send request.");
            byte[] resp = CaCacheMessaging.sendRequest(xmlMsg);

            caTraceLogger.trace("Remove response BIBus wrapper.");
            byte[] payload = CaCacheMessaging.removeBibusWrapper(resp);

            caTraceLogger.trace("Parsing add response.");
            boolean addFlag = CaCacheMessaging.parseAddResponse(payload);

            caTraceLogger.logExit(addFlag);
            return addFlag;

        }
        catch(CAMCryptoException e) {
            CAMCryptoException cce = new CAMCryptoException(e,
                MessageSet.getMessage("CAM_CRP_ca_add_request_error")
            );
            caTraceLogger.logExit(cce);
            throw (cce);
        }
        
    }


    /**
     * Fetches the CA certificates from the Common Store using the test get request.
     */
    private Vector transmitCAGetRequestForTest() throws CAMCryptoException {

        caTraceLogger.logEnter();
        
        Vector testCaCacheCerts = null;
        
        try {
            byte[] baGet = CaCacheMessaging.createGetTestRequest();
            String xmlMsg = CaCacheMessaging.createBibusWrapper(baGet);
            byte[] resp = CaCacheMessaging.sendRequest(xmlMsg);
            byte[] payload = CaCacheMessaging.removeBibusWrapper(resp);
            testCaCacheCerts = CaCacheMessaging.parseGetResponse(payload);
        }
        
        catch(CAMCryptoException e) {
            // Wraps the root cause, not e, so the message added by the inner wrapper is not kept.
            CAMCryptoException cce = new CAMCryptoException(e.getRootCause(),
                MessageSet.getMessage("CAM_CRP_ca_get_request_error")
            );
            caTraceLogger.logExit(cce);
            throw (cce);
        }
        catch(CertificateParsingException e) {
            CAMCryptoException cce = new CAMCryptoException(e,
                MessageSet.getMessage("CAM_CRP_ca_get_request_error")
            );
            caTraceLogger.logExit(cce);
            throw (cce);
        }

        
        return testCaCacheCerts;
    }



    
    /**
     * Lazily obtains the CA cache wrapper.
     */
    private synchronized void setupCaCache() 
        throws CAMCryptoException {
        
        caTraceLogger.logEnter();
        
        if(caCache == null) {
            caCache = CaCacheWrapper.getInstance();
        }

        caTraceLogger.logExit(true);

    }

    /**
     * Reads all certs from the CA cache into caCacheCerts and decides, by comparing the
     * encoded public keys with the previous run, whether the local keystore must be saved.
     * Fails only if no cert at all could be decoded.
     */
    private synchronized void syncCACache2Local()
        throws CAMCryptoException {

        caTraceLogger.logEnter();

        // Cleared before the cache is read, so a failure in setupCaCache or getAllData leaves the
        // list empty.
        caCacheCerts = new Vector(); // Clear it out and repopulate it.
        setupCaCache();
        Vector b64Certs = caCache.getAllData();
        Vector caCacheCert_compare = new Vector();
        Exception firstError = null;
        
        for(int i = 0; i < b64Certs.size(); ++i) {
            try {
                Certificate cert = CryptoWrapper.decodeCert((byte[])(b64Certs.get(i)));
                caCacheCerts.add(cert);                
                byte[] publicKey = cert.getPublicKey().getEncoded();
                caCacheCert_compare.add(publicKey);
            } catch(Exception e) {
                if(firstError == null) {
                    firstError = e;
                }
            }
        }
        
        // The baseline is taken from the first run that decoded at least one key; later runs
        // compare against it. A run whose keys are all in the baseline needs no save, and so does
        // an empty run once a baseline exists.
        if(caCacheCerts_backup == null && !caCacheCert_compare.isEmpty() ) {
            caCacheCerts_backup = new Vector(caCacheCert_compare);
	} else if(caCacheCerts_backup != null && caCacheCerts_backup.containsAll(caCacheCert_compare)) {
            // check if the set are same, then we don't need to write the keystore at this time
            bNeedSave = false;
	}
	else
	    bNeedSave = true;
        
        // Partial failures are tolerated. An empty cache with no errors also returns normally with
        // an empty list.
        if(firstError != null && caCacheCerts.size() <= 0) {

            CAMCryptoException cce = new CAMCryptoException(firstError);
            caTraceLogger.logExit(cce);
            throw(cce);

        }
        
        caTraceLogger.logExit(true);
        
    }
    
    
    /**
     * <P>Returns the CA certificates of the local CA keystore whose public key does not belong
     * to any CA publisher certificate. Without publisher certificates all CA certificates are returned.
     * The result is cached.
     */
    synchronized public Vector getLocallyGeneratedCerts() 
        throws CAMCryptoException {

        caTraceLogger.logEnter();
        // Any computed result is cached for the life of the singleton, including an empty one.
        if (caSystemCerts != null) {
            caTraceLogger.logExit(true);            
            return caSystemCerts;  
        }
        
        caSystemCerts = new Vector();
        KeyStoreManager ksMgr = KeyStoreManager.getInstance();
        Vector caPubCerts = ksMgr.getCAPublishers();
        Hashtable map = new Hashtable();
        
        if (caPubCerts != null) {
            Enumeration ePub = caPubCerts.elements(); // loop through the CA publishers
            while(ePub.hasMoreElements()) {
                Certificate c = (Certificate) ePub.nextElement();
                PublicKey pk = c.getPublicKey();
                // Keyed by the PublicKey's own equals and hashCode. For duplicate keys the first
                // publisher is kept.
                if (map.get(pk) == null) {
                    map.put(pk, c); // Set each one found in a map, keyed off the public key
                }
            }
        }
        Vector caCerts = ksMgr.getCACertificates();
        if (map.isEmpty()) {
            // Here the result is the very Vector returned by getCACertificates.
            caSystemCerts = caCerts;
            caTraceLogger.trace("No publisher keystore so returningcontents of jCAKeystore");
        }
        else {
            Enumeration eCerts = caCerts.elements(); // Go through the CA keystore certificates
            while(eCerts.hasMoreElements()) { // and keep those not found among the CA publisher certs
                Certificate c = (Certificate) eCerts.nextElement();

		// Every CA keystore entry must be an X509Certificate, or the cast throws.
		X509Certificate xCert = (X509Certificate) c;
		Principal p = xCert.getSubjectDN();
		String subject = p.getName();

                PublicKey pk = c.getPublicKey();
		// Used only in the trace output.
		int iii = pk.hashCode();

                Object o = map.get(pk); // Use publickey as key to this map.
                if (o == null) {
                    caSystemCerts.add(c);
	    	    caTraceLogger.trace("Did not find entry <" + iii + ">, dn=," + subject + ">");
                }
		else {
		    caTraceLogger.trace("Found entry <" + iii + ">, dn=," + subject + ">");
		}
            }
        }
        if (caSystemCerts.size() > 0) {
            caTraceLogger.logExit(true);
        }
        else {
            caTraceLogger.logExit(false);
        }
        return caSystemCerts;
    }

    /**
     * This reads the caCacheCerts and writes them to disk.
     */
    synchronized private void writeLocal2Disk() 
            throws CAMCryptoException {
        
        caTraceLogger.logEnter();
        
        IConfiguration config = Configuration.getInstance();
        
        KeyStoreManager ksm = KeyStoreManager.getInstance();
        CAMKeyStore store = ksm.getCAKeystore("ca");
        // Lock is taken before the try so that unlock in finally runs only for a lock that was
        // actually acquired.
        store.lock();
        
        try {
            store.loadKeyStore();
            Enumeration e = caCacheCerts.elements();
            while(e.hasMoreElements()) {
                Object o = e.nextElement();
                // Null and non-certificate entries are skipped.
                if(o != null && o instanceof Certificate) {
                    store.addTrustedCert((Certificate) o);
                }
            }
            store.saveKeyStore();
        }
        catch(Exception e) {
            CAMCryptoException cce = new CAMCryptoException(e,
                 MessageSet.getMessage("CAM_CRP_save_keystore_error", new String[]{config.getCAMKeystoreLocation()})
            );
            caTraceLogger.logExit(cce);
            throw(cce);
        }
        finally {
            store.unlock();
        }

        caTraceLogger.logExit(true);
        
    }


    /**
     * Uploads the local CA certificates to the Common Store once, when the out-of-the-box
     * setup without a third party CA is used.
     */
    private void pushLocalKeyStoreToCS() 
         throws CAMCryptoException {

        caTraceLogger.logEnter();
        
        IConfiguration config = Configuration.getInstance();

        // With a third-party CA the local certificates are never uploaded.
        if(config.getUsingOutOfTheBoxSetup() == true && false==config.getUsingThirdPartyCA())
        {
            if(didWeUploadOurTrustStoreToCM != true) {
    	        boolean ok = false;
	        try {
                    Certificate[] certArray = KeyStoreReader.getAllCaCertificates();
                    // Stops at the first certificate the Common Store rejects. Later certificates
                    // wait for the next sync, which starts again from the first.
                    for(int i=0; i<certArray.length; i++) {
                        X509Certificate cert = (X509Certificate) certArray[i];
                        ok = addCertToCS(cert);
                        if (!ok) {
                            break;
                        }
	            }
                    
                } catch(CAMCryptoException cce) {

                    CAMCryptoException cce1 = new CAMCryptoException(cce,
                         MessageSet.getMessage("CAM_CRP_cacert_upload_error")
	            );
                    caTraceLogger.logExit(cce1);
                    throw(cce1);

                }
                // Set only after every certificate was accepted. An empty keystore leaves it
                // false, so the upload is tried on every sync.
                didWeUploadOurTrustStoreToCM = ok;
            }
            caTraceLogger.logExit(true);
            return;
        }
    }

    static IPFTraceLogger caTraceLogger = new IPFTraceLogger("Trace.CAM.JCAM.KeyManagement.CA");
    
    private Vector caCacheCerts = null;
    private CaCacheWrapper caCache = null;
    private boolean didWeUploadOurTrustStoreToCM = false;   
    private static CaSyncHandler singleton = null;
    private Vector caSystemCerts = null;
    private Vector caCacheCerts_backup = null;
    /**
     * Starts true, so the first sync on the request path always writes the keystore.
     */
    private boolean bNeedSave = true;
    
}
