package com.norbevia.accman.jcam.crypto.misc;

import com.norbevia.accman.jcam.crypto.CAMCryptoException;
import com.norbevia.accman.jcam.crypto.casync.CaFreshnessHandler;
import com.norbevia.accman.jcam.crypto.casync.CaSyncHandler;
import com.norbevia.accman.res.MessageSet;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.Key;
import java.security.KeyStoreException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.CertPath;
import java.security.cert.CertPathValidator;
import java.security.cert.CertPathValidatorException;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.PKIXParameters;
import java.security.cert.TrustAnchor;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.crypto.SecretKey;

import org.bouncycastle145.asn1.x509.X509Name;

/**
 * The KeyStoreReader abstracts obtaining content from the CAM keystores.
 * 
 * It provides the CSK, the encryption and signing private keys and
 * certificates, the CA key and certificates, and the verification of
 * certificate trust against the CA keystore.
 * 
 * The signing and encryption content is obtained from the CA keystores, while
 * the CSK is obtained from a separate CSK keystore.
 * 
 */
public class KeyStoreReader {

    // Store reference to central keystore manager
    private static KeyStoreManager ksMgr     = KeyStoreManager.getInstance();

    // Private tracelog instances
    static IPFTraceLogger          cskTraceLogger                = new IPFTraceLogger(
                                                                         "Trace.CAM.JCAM.KeyManagement.CSK");
    static IPFTraceLogger          pkiTraceLogger                = new IPFTraceLogger(
                                                                         "Trace.CAM.JCAM.KeyManagement.PKI");
    static IPFTraceLogger          caTraceLogger                = new IPFTraceLogger(
                                                                         "Trace.CAM.JCAM.KeyManagement.CA");

   /**
     * Get the requested CSK by digest, or the current CSK, and return it
     * encoded together with its creation date.
     *
     * @param digest
     *            Key by which to get the CSK or <code>null</code> to get latest CSK.
     * @return Encoded CSK and creation date.
     * @throws CAMCryptoException
     *             Generic exception for CAM Crypto operations.
     */
    public static byte[] getEncodedCSKWithExpiryCheck(byte[] digest) throws CAMCryptoException {
        cskTraceLogger.logEnter();
        cskTraceLogger.trace("digest input = " + IPFTraceLogger.toBase64String(digest));
        IConfiguration config = Configuration.getInstance();

        // Assert a check to verify that the CSK is not in the half/half state between expiration periods
        KeyExpiryChecker.checkForCSKExpiry();

        // If we're a CM instance and have not yet synced successfully, then resynchronize.
        if (config.getWeAreCM()) {
            // A CM instance syncs only until one sync has succeeded; after that this read uses the
            // local keystore as it stands.
            if (!KeyStoreWriter.haveSyncedSuccessfully()) {
                KeyStoreWriter.syncCSKKeystoreWithCM();
            }
        }

        try {
            SecretKey csk = null;
            Date date = null;
            // A null digest selects the current CSK, whose creation date is stored under the
            // configured alias.
            if (digest == null) {
                csk = getCSKFromKeystoreOrRemoteServer();
                date = ksMgr.getCSKKeystore().getCreationDate(config.getCSKAlias());
            } else {
                csk = getCSKGivenCSKDigest(digest);
                // Non-current CSKs are stored under the Base64 encoding of their digest.
                String CSKAlias = new String(CryptoWrapper.encodeBase64(digest));
                date = ksMgr.getCSKKeystore().getCreationDate(CSKAlias);
                // When the digest matched the current CSK, that key lives under the configured
                // alias and has no entry under the digest alias, so its date is read from there.
                if (date == null) {
                    date = ksMgr.getCSKKeystore().getCreationDate(config.getCSKAlias());
                }
            }

            // csk is never null here, because both lookups throw rather than return null.
            EncodedCSK ecsk = new EncodedCSK(date, csk);
            cskTraceLogger.logExit(true);
            return ecsk.getEncoded();
        } catch (KeyStoreException e) {
            CAMCryptoException cce = new CAMCryptoException(e, MessageSet.getMessage(
                    "CAM_CRP_read_keystore_error", new String[] { config.getCSKLocation() }));
            cskTraceLogger.logExit(cce);
            throw cce;
        } catch (IOException e) {
            CAMCryptoException cce = new CAMCryptoException(e, MessageSet.getMessage(
                    "CAM_CRP_read_keystore_error", new String[] { config.getCSKLocation() }));
            cskTraceLogger.logExit(cce);
            throw cce;
        }
    }

    /**
     * Retrieve the current CSK.
     * 
     * @return CSK Secret Key
     * @throws CAMCryptoException
     *             Generic exception for CAM Crypto operations.
     */
    public static SecretKey getCSKWithExpiryCheck() throws CAMCryptoException {

        cskTraceLogger.logEnter();
        IConfiguration config = Configuration.getInstance();

        // Assert a check to verify that the CSK is not in the half/half state between expiration periods
        KeyExpiryChecker.checkForCSKExpiry();

        // If MDM is running, use the CSK from the keystore directly.
        if (config.isMDMRunning()) {
            return getCSKFromKeyStore();
        }

        // If we're a CM instance and have not yet synced successfully, then resynchronize.
        if (config.getWeAreCM()) {
            if (!KeyStoreWriter.haveSyncedSuccessfully()) {
                KeyStoreWriter.syncCSKKeystoreWithCM();
            }
        }

        // Get the CSK from the keystore, or from a remote server if it is not there.
        // An exception will be thrown in the case of a failure.
        SecretKey secretKey = getCSKFromKeystoreOrRemoteServer();
        if (secretKey != null) {
            cskTraceLogger.logExit(true);
        } else {
            cskTraceLogger.logExit();
        }
        return secretKey;
    }

    /**
     * Retrieve the current CSK, this routine will not perform an expiry check.
     * 
     * @return CSK Secret Key
     * @throws CAMCryptoException
     *             Generic exception for CAM Crypto operations.
     */
    public static SecretKey getCSKWithoutExpiryCheck() throws CAMCryptoException {

        cskTraceLogger.logEnter();
        IConfiguration config = Configuration.getInstance();

        // If we're a CM instance and have not yet synced successfully, then resynchronize.
        if (config.getWeAreCM()) {
            if (!KeyStoreWriter.haveSyncedSuccessfully()) {
                KeyStoreWriter.syncCSKKeystoreWithCM();
            }
        }

        // Get the CSK from the keystore, or from a remote server if it is not there.
        // An exception will be thrown in the case of a failure.
        SecretKey secretKey = getCSKFromKeystoreOrRemoteServer();
        if (secretKey != null) {
            cskTraceLogger.logExit(true);
        } else {
            cskTraceLogger.logExit();
        }
        return secretKey;
    }

    /**
     * Retrieve the current CSK, this routine will not perform an expiry check
     * or attempt to retrieve the CSK from a remote server.
     * 
     * @return CSK Secret Key
     * @throws CAMCryptoException
     *             Generic exception for CAM Crypto operations.
     */
    public static SecretKey getCSKWithoutExpiryCheckButWithNoRemoteRequest() throws CAMCryptoException {

        cskTraceLogger.logEnter();
        IConfiguration config = Configuration.getInstance();

        // If we're a CM instance and have not yet synced successfully, then resynchronize.
        if (config.getWeAreCM()) {
            if (!KeyStoreWriter.haveSyncedSuccessfully()) {
                KeyStoreWriter.syncCSKKeystoreWithCM();
            }
        }

        // Get the CSK from the keystore.
        SecretKey secretKey = getCSKFromKeyStore();
        if (secretKey != null) {
            cskTraceLogger.logExit(true);
        } else {
            cskTraceLogger.logExit();
        }
        return secretKey;
    }

    /**
     * Retrieve the desired CSK, identified by its digest.
     * 
     * @param requiredCSKDigest
     *            desired CSK
     * @return CSK Secret Key
     * @throws CAMCryptoException
     *             Generic exception for CAM Crypto operations.
     */
    public static SecretKey getCSKGivenCSKDigest(byte[] requiredCSKDigest) throws CAMCryptoException {
        cskTraceLogger.logEnter();

        IConfiguration config = Configuration.getInstance();

        // Returns null, not an exception, when neither the current CSK nor the digest alias
        // matches.
        SecretKey key = getCSKFromKeystoreGivenCSKDigest(requiredCSKDigest);
        // Check to see if that got the desired key
        //
        if (key != null) {
            // return
            return key;
        }

        // If we're a CM instance then resynchronize the CSK keystore and check again
        if (config.getWeAreCM()) {
            // A CM instance resyncs and looks again locally, while other instances ask for this
            // specific digest remotely.
            KeyStoreWriter.syncCSKKeystoreWithCM();
            key = getCSKFromKeystoreGivenCSKDigest(requiredCSKDigest);
        // for non-master instances fetch remote CSK from Master
        } else {
            key = KeyStoreWriter.requestAndStoreRemoteCSK(requiredCSKDigest);
        }

        // Raise exception if requested CSK is not yet present in the keystore
        if (key == null) {
            CAMCryptoException e = new CAMCryptoException(MessageSet.getMessage("CAM_CRP_csk_not_found",
                                                              new String[] {
                                                                  new String(
                                                                      CryptoWrapper
                                                                          .encodeBase64(requiredCSKDigest)),
                                                                  config.getCSKLocation() }));
            cskTraceLogger.logExit(e);
            throw e;
        }
        cskTraceLogger.logExit(true);
        return key;

    }

    private static SecretKey getCSKFromKeystoreGivenCSKDigest(byte[] requiredCSKDigest) throws CAMCryptoException {
        cskTraceLogger.logEnter();

        IConfiguration config = Configuration.getInstance();

        // First, compare the digest of the current CSK with the requested digest
        //
        try {
            // Any failure to read the current CSK is ignored, because the requested key may still
            // be stored under its digest alias.
            SecretKey currentCSK = getCSKFromKeyStore();
            byte[] cskDigest = CAMCryptoUtilities.digestCSK(currentCSK);
            // Digests of different length never match. Equal lengths are compared byte by byte,
            // stopping at the first difference.
            if (cskDigest.length == requiredCSKDigest.length) {
                boolean digestsMatch = true;
                // requiredCSKDigest must not be null; its length is read here outside the catch.
                for (int c = 0; c < requiredCSKDigest.length; c++) {
                    if (cskDigest[c] != requiredCSKDigest[c]) {
                        digestsMatch = false;
                        break;
                    }
                }
                if (digestsMatch) {
                    cskTraceLogger.logExit(true);
                    return currentCSK;
                }
            }
        }
        catch (CAMCryptoException e) {
            // ... do not propagate exception, because maybe CSK is in keystore
        }

        // Second, see if requested CSK is present in keystore
        //
        String requiredCSKAlias = new String(CryptoWrapper.encodeBase64(requiredCSKDigest));
        Key key = null;
        try {
            // A missing alias gives a null key, which this method returns as null for the caller
            // to handle.
            key = ksMgr.getCSKKeystore().getKey(requiredCSKAlias, config.getCSKPassword().toCharArray());
        }
        catch (CAMCryptoException e) {
            // Re-throw.
            cskTraceLogger.logExit(e);
            throw e;
        }
        catch (Exception e) {
            // Wrap unexpected failures when getting a key from a keystore
            CAMCryptoException cce = new CAMCryptoException(e, MessageSet.getMessage(
                    "CAM_CRP_read_keystore_error", new String[] { config.getCSKLocation() }));
            cskTraceLogger.logExit(cce);
            throw cce;
        }
        // Check to see if that got the desired key
        //
        if (key != null) {
            cskTraceLogger.logExit(true);
        } else {
            cskTraceLogger.logExit();
        }
        // The cast throws ClassCastException if the alias holds a key that is not a SecretKey.
        return (SecretKey) key;
    }

    /**
     * Retrieve the current CSK. If it is not in the keystore, a CM instance
     * resynchronizes its keystore and other instances request the key from a
     * remote server.
     * 
     * @return CSK Secret Key
     * @throws CAMCryptoException
     *             Generic exception for CAM Crypto operations.
     */
    public static SecretKey getCSKFromKeystoreOrRemoteServer() throws CAMCryptoException {

        cskTraceLogger.logEnter();
        IConfiguration config = Configuration.getInstance();
        SecretKey csk = null;
        try {
            // Any CAMCryptoException, including CSK not found, triggers one refresh followed by
            // one more local read.
            csk = getCSKFromKeyStore();
        } catch (CAMCryptoException e) {

            // If there is no key, synchronize with the keystore file
            if (config.getWeAreCM()) {
                KeyStoreWriter.syncCSKKeystoreWithCM();
            } else {
                // A null digest requests the current CSK from the remote server.
                KeyStoreWriter.requestAndStoreRemoteCSK(null);
            }

            // A failure on this second read propagates to the caller; no further refresh is
            // attempted.
            csk = getCSKFromKeyStore();

        }

        // csk cannot be null here because getCSKFromKeyStore throws instead, so this only chooses
        // the trace form.
        if (csk != null) {
            cskTraceLogger.logExit(true);
        } else {
            cskTraceLogger.logExit();
        }
        return csk;

    }

    /**
     * Get current CSK.
     * 
     * @return CSK Secret Key
     * @throws CAMCryptoException
     *             Generic exception for CAM Crypto operations.
     */
    private static SecretKey getCSKFromKeyStore() throws CAMCryptoException {

        cskTraceLogger.logEnter();
        IConfiguration config = Configuration.getInstance();

        Key key = null;
        try {
            // CAMCryptoException passes through unchanged, while any other keystore failure is
            // wrapped with the CSK location.
            key = ksMgr.getCSKKeystore().getKey(config.getCSKAlias(), config.getCSKPassword().toCharArray());
        }
        catch (CAMCryptoException e) {
            // Re-throw.
            cskTraceLogger.logExit(e);
            throw e;
        }
        catch (Exception e) {
            // Wrap unexpected failures when getting a key from a keystore
            CAMCryptoException cce = new CAMCryptoException(e, MessageSet.getMessage(
                    "CAM_CRP_read_keystore_error", new String[] { config.getCSKLocation() }));
            cskTraceLogger.logExit(cce);
            throw cce;
        }

        // If we didnt get any key there is a problem.
        if (key == null) {
            CAMCryptoException cce = new CAMCryptoException(MessageSet.getMessage(
                    "CAM_CRP_csk_not_found", new String[] { config.getCSKAlias(),
                                                    config.getCSKLocation() }));
                                cskTraceLogger.logExit(cce);
            throw cce;
        } else {
                cskTraceLogger.logExit(true);
        }
        return (SecretKey) key;
    }

    /**
     * Get the encryption private key.
     * 
     * @return Encryption Private Key
     * @throws CAMCryptoException
     *             Trapped exception for CAM Crypto faults.
     */
    public static PrivateKey getEncryptionPrivateKey() throws CAMCryptoException {

        pkiTraceLogger.logEnter();
        PrivateKey key = getEncryptionPrivateKeyFromKeyStore();

        if (key != null) {
            pkiTraceLogger.logExit(true);
        } else {
            pkiTraceLogger.logExit();
        }
        return key;

    }

    /**
     * Get current encryption private key
     * 
     * @return Encrpytion Private Key
     * @throws CAMCryptoException
     *             Generic exception for CAM Crypto operations.
     */
    private static PrivateKey getEncryptionPrivateKeyFromKeyStore() throws CAMCryptoException {

        pkiTraceLogger.logEnter();
        IConfiguration config = Configuration.getInstance();

        PrivateKey key;

        // enclock is shared with the encryption expiry check, so the keystore is not read while it
        // is expiring.
        synchronized (KeyExpiryChecker.enclock) {

            key = ksMgr.getCAKeystore(
                    "encryption").getPrivateKey("encryption");

            if (key == null) {
                CAMCryptoException cce = new CAMCryptoException(MessageSet.getMessage(
                        "CAM_CRP_encryption_priv_key_not_found", new String[] {
                                                           "encryption",
                                                           config.getCAMKeystoreLocation() }));
                pkiTraceLogger.logExit(cce);
                throw cce;
            } else {
                pkiTraceLogger.logExit(true);
            }

        }

        return key;

    }

        /**
         * Get the private key for the encryption alias corresponding to the specified recipient.
         *
         * @param recipientIssuerDN     recipient X.500 distinguished name
         * @param recipientSerialNumber recipient serial number
         * @return EncryptionPrivateKey private key which reflects recipient

         * @throws CAMCryptoException   Trapped exception for CAM Crypto faults.
         */
        public static PrivateKey getEncryptionPrivateKey(X509Name recipientIssuerDN, BigInteger recipientSerialNumber)
                throws CAMCryptoException {

            pkiTraceLogger.logEnter();

            PrivateKey key;
            // Synchronize with KeyExpiryChecker.checkForEncryptionKeyExpiry() so that
            // we are not fetching the encryption keystore while it is expiring on another thread!
            synchronized (KeyExpiryChecker.enclock) {
                // Try to get private key from keystore
                key = ksMgr
                    .getCAKeystore("encryption")
                    .getPrivateKey(recipientIssuerDN,recipientSerialNumber);

                if (key == null) {
                    CAMCryptoException cce = new CAMCryptoException(
                        MessageSet.getMessage("CAM_CRP_encr_priv_key_not_found_in_history"));
                    pkiTraceLogger.logExit(cce);
                    throw cce;
                } else {
                    pkiTraceLogger.logExit(true);
                }
            }

            return key;

        }

    /**
     * Get the encryption certificate chain
     * 
     * @return Certificate Encryption certificate chain.
     * @throws CAMCryptoException
     *             Generic exception for CAM Crypto operations.
     */
    public static Certificate[] getEncryptionCertificateChain() throws CAMCryptoException {
        
        pkiTraceLogger.logEnter();
        IConfiguration config = Configuration.getInstance();
        
        // Synchronize with KeyExpiryChecker.checkForEncryptionKeyExpiry() so that
        // we are not fetching the encryption keystore while it is expiring on another thread!
        synchronized (KeyExpiryChecker.enclock) {
            Certificate[] certs = ksMgr.getCAKeystore(
                    "encryption").getCertificateChain("encryption");
            if (certs == null) {
                CAMCryptoException cce = new CAMCryptoException(
                        MessageSet.getMessage("CAM_CRP_enc_cert_chain_not_found",
                                new String[] { "encryption", 
                                        config.getCAMKeystoreLocation() }));
                pkiTraceLogger.logExit(cce);
                throw cce;
            } else {
                pkiTraceLogger.logExit(true);
                return certs;
            }
        }
        
    }    

    /**
     * Get the encryption X509 certificate chain
     *
     * @return Certificate Encryption certificate chain.
     * @throws CAMCryptoException
     *             Generic exception for CAM Crypto operations.
     */
    public static X509Certificate[] getEncryptionX509CertificateChain() throws CAMCryptoException {
        pkiTraceLogger.logEnter();
        IConfiguration config = Configuration.getInstance();
        // Synchronize with KeyExpiryChecker.checkForEncryptionKeyExpiry() so that
        // we are not fetching the encryption keystore while it is expiring on another thread!
        synchronized (KeyExpiryChecker.enclock) {
            X509Certificate[] x509certs = ksMgr.getCAKeystore("encryption").
                    getX509CertificateChain("encryption");
            if (x509certs == null) {
                CAMCryptoException cce = new CAMCryptoException(MessageSet.getMessage("CAM_CRP_enc_cert_chain_not_found", new String[]{"encryption",config.getCAMKeystoreLocation()}));
                pkiTraceLogger.logExit(cce);
                throw cce;
            } else {
                pkiTraceLogger.logExit(true);
                return x509certs;
            }
        }
    }
    
    /**
     * Retrieve the encryption certificate after checking the encryption key
     * for expiry.
     * 
     * @return EncryptionCertificate.
     * @throws CAMCryptoException
     *             Generic exception for CAM Crypto operations.
     */
    public static Certificate getEncryptionCertificate() throws CAMCryptoException {

        pkiTraceLogger.logEnter();
        
        // Assert a check to see if the Encryption key is expired
        KeyExpiryChecker.checkForEncryptionKeyExpiry();

        Certificate cert = getEncryptionCertificateFromKeystore();

        if (cert != null) {

            pkiTraceLogger.logExit(true);
        } else {
            pkiTraceLogger.logExit();
        }
        return cert;

    }

    /**
     * Get the encryption certificate
     * 
     * @return Certificate Encryption certificate.
     * @throws CAMCryptoException
     *             Generic exception for CAM Crypto operations.
     */
    static Certificate getEncryptionCertificateFromKeystore() throws CAMCryptoException {

        pkiTraceLogger.logEnter();
        IConfiguration config = Configuration.getInstance();
        
        // Synchronize with KeyExpiryChecker.checkForEncryptionKeyExpiry() so that
        // we are not fetching the encryption keystore while it is expiring on another thread!
        synchronized (KeyExpiryChecker.enclock) {
            Certificate cert = ksMgr.getCAKeystore(
                    "encryption").getCertificate("encryption");
            if (cert == null) {
                CAMCryptoException cce = new CAMCryptoException(
                                             MessageSet.getMessage(
                                                 "CAM_CRP_encryption_cert_not_found", new String[] { "encryption", 
                                                                 config.getCAMKeystoreLocation() }));
                pkiTraceLogger.logExit(cce);
                throw cce;
            } else {
                pkiTraceLogger.logExit(true);
                return cert;
            }

        }

    }

    /**
     * Return the signing private key after checking it for expiry.
     * 
     * @return SigningPrivateKey.
     * @throws CAMCryptoException
     *             Generic exception for CAM Crypto operations.
     */
    public static PrivateKey getSigningPrivateKey() throws CAMCryptoException {

        pkiTraceLogger.logEnter();

        // Assert a check to see if the signing key is expired
        KeyExpiryChecker.checkForSigningKeyExpiry();

        PrivateKey key = getSigningPrivateKeyFromKeyStore();

        if (key != null) {
            pkiTraceLogger.logExit(true);
        } else {
            pkiTraceLogger.logExit();
        }
        return key;

    }

    /**
     * Get the signing private key
     * 
     * @return Signing Private Key
     * @throws CAMCryptoException
     *             Generic exception for CAM Crypto operations.
     */
    private static PrivateKey getSigningPrivateKeyFromKeyStore() throws CAMCryptoException {

        pkiTraceLogger.logEnter();
        IConfiguration config = Configuration.getInstance();
        
        PrivateKey key;

        synchronized (KeyExpiryChecker.signlock) {

            key = ksMgr.getCAKeystore(
                    "signing").getPrivateKey("signing");

            if (key == null) {
                CAMCryptoException cce = new CAMCryptoException(MessageSet.getMessage(
                        "CAM_CRP_signing_priv_key_not_found", new String[] { "signing", 
                                 config.getCAMKeystoreLocation() }));
                pkiTraceLogger.logExit(cce);
                throw cce;
            } else {
                pkiTraceLogger.logExit(true);
            }

        }

        return key;

    }

    /**
     * Get the signing certificate
     * 
     * @return Certificate Signing certificate
     * @throws CAMCryptoException
     *             Generic exception for CAM Crypto operations.
     */
    public static Certificate getSigningCertificate() throws CAMCryptoException {

        pkiTraceLogger.logEnter();
        IConfiguration config = Configuration.getInstance();
        
        Certificate cert;
        // signlock is shared with the signing expiry check, which keeps this read from overlapping
        // a signing key expiry.
        synchronized (KeyExpiryChecker.signlock) {
            cert = ksMgr.getCAKeystore(
                    "signing").getCertificate("signing");
            if (cert == null) {
                CAMCryptoException cce = new CAMCryptoException(
                                             MessageSet.getMessage(
                                                 "CAM_CRP_signing_cert_not_found", new String[] { "signing", 
                                                                 config.getCAMKeystoreLocation() }));
                pkiTraceLogger.logExit(cce);
                throw cce;
            } else {
                pkiTraceLogger.logExit(true);
                return cert;
            }
        }

    }

    /**
     * Get the signing certificate chain
     * 
     * @return Certificate Signing certificate chain.
     * @throws CAMCryptoException
     *             Generic exception for CAM Crypto operations.
     */
    public static Certificate[] getSigningCertificateChain() throws CAMCryptoException {

        pkiTraceLogger.logEnter();
        IConfiguration config = Configuration.getInstance();

        // Synchronize with KeyExpiryChecker.checkForSigningKeyExpiry() so that
        // we are not fetching the signing keystore while it is expiring on another thread!
        synchronized (KeyExpiryChecker.signlock) {
            Certificate[] certs = ksMgr.getCAKeystore(
                    "signing").getCertificateChain("signing");
            if (certs == null) {
                CAMCryptoException cce = new CAMCryptoException(
                        MessageSet.getMessage("CAM_CRP_sign_cert_chain_not_found",
                                new String[] { "signing", 
                                        config.getCAMKeystoreLocation() }));
                pkiTraceLogger.logExit(cce);
                throw cce;
            } else {
                pkiTraceLogger.logExit(true);
                return certs;
            }
        }
    } 

    /**
     * Get the private key of the 'ca' alias, after checking the CA key for expiry.
     *
     * @return CA private key.
     * @throws CAMCryptoException
     */
    public static PrivateKey getCAPrivateKey() throws CAMCryptoException {

        // Log entry
        caTraceLogger.logEnter();

        IConfiguration config = Configuration.getInstance();
        PrivateKey key;

        // Synchronize with KeyExpiryChecker.checkForCAKeyExpiry() so that
        // we do not try to fetch the CA keystore while it is expiring
        // in another thread!
        synchronized (KeyExpiryChecker.calock) {

            // Assert a check on the expiration date of the certificate before using it
            KeyExpiryChecker.checkForCAKeyExpiry();

            // Try to get the CA private key
            key = ksMgr.getCAKeystore(
                    "encryption").getPrivateKey("ca");

            // If the key cant be found throw an error
            if (key == null) {

                CAMCryptoException cce = new CAMCryptoException(MessageSet.getMessage(
                        "CAM_CRP_ca_priv_key_not_found", new String[] { "ca",
                                                          config.getCAMKeystoreLocation() }));
                caTraceLogger.logExit(cce);
                throw cce;
            } else {
                caTraceLogger.logExit(true);
            }
        }

        return key;
    }

    /**
     * Get the certificate of the 'ca' alias.
     *
     * @return CA certificate
     * @throws CAMCryptoException
     */
    public static Certificate getCACertificate() throws CAMCryptoException {
        // Log entry
        caTraceLogger.logEnter();

        IConfiguration config = Configuration.getInstance();
        Certificate cert;

        // Synchronize with KeyExpiryChecker.checkForCAKeyExpiry() so that
        // we do not try to fetch the CA keystore while it is expiring
        // in another thread!
        synchronized (KeyExpiryChecker.calock) {
            // The 'ca' certificate is read from the CA keystore selected by "signing", not the one
            // getCAPrivateKey uses.
            cert = ksMgr.getCAKeystore("signing").getCertificate("ca");
            if (cert == null) {
                CAMCryptoException cce = new CAMCryptoException(MessageSet.getMessage(
                        "CAM_CRP_ca_cert_not_found", new String[] { "ca",
                                                         config.getCAMKeystoreLocation() }));
                caTraceLogger.logExit(cce);
                throw cce;
            } else {
                caTraceLogger.logExit(true);
                return cert;
            }
        }

    }
   
    /**
     * Returns all certificates found in the CA keystore
     *
     * @return Certificate All the certs in CA keystore
     * @throws CAMCryptoException
     */
    public static Certificate[] getAllCaCertificates() throws CAMCryptoException {
        // Log entry
        caTraceLogger.logEnter();
        IConfiguration config = Configuration.getInstance();
        Certificate[] certs;

        // Synchronize with KeyExpiryChecker.checkForCAKeyExpiry() so that
        // we do not try to fetch the CA keystore while it is expiring
        // in another thread!
        synchronized (KeyExpiryChecker.calock) {
            // A null result is reported as the 'ca' certificate not being found, although this
            // reads every certificate in the store.
            certs = ksMgr.getCAKeystore("ca").getAllCertificates();
            if (certs == null) {
                CAMCryptoException cce = new CAMCryptoException(MessageSet.getMessage(
                        "CAM_CRP_ca_cert_not_found", new String[] { "ca",
                                                         config.getCAMKeystoreLocation() }));
                caTraceLogger.logExit(cce);
                throw cce;
            } else {
                caTraceLogger.logExit(true);
                return certs;
            }
        }
    }

   /**
     * Verify that the certificate chain is trusted by a CA certificate in the CA keystore.
     * If no trust anchor is found there, the 'ca' certificate is used as trust anchor.
     *
     * @param certs
     * @param retryAfterSyncOnTrustFailure
     * @throws CAMCryptoException
     */
    public static void verifyCertificateChainIsTrusted(X509Certificate certs[], boolean retryAfterSyncOnTrustFailure)
            throws CAMCryptoException {

        // Log entry
        caTraceLogger.logEnter();
        // Used to record if we have previously tried syncing
        // with RA and attempting to re-verify the trust.
        // This is so that we will prevent infinite loops from
        // occurring if there is a genuine trust problem
        boolean reverifyingAfterSync = false;

        // The loop runs the validation at most twice: once, and once more after a trust failure
        // when retryAfterSyncOnTrustFailure is set. certs must hold at least one certificate,
        // because certs[0] supplies the subject and issuer in every trust error.
        while (true) {
            try {
                CertificateFactory cf = null;
                if (JVMEnvironment.getInstance().isFIPSEnabled()) {
                    String jceProvider = JVMEnvironment.getInstance().getJCEProvider();
                    cf = CertificateFactory.getInstance("X.509", jceProvider);
                } else {
                    cf = CertificateFactory.getInstance("X.509", "CAMCryptoBC");
                }
                /** A CertPathValidator is used to verify certification paths according to the rules of a specific certification path
                 * validation algorithm. */
                // For PKIX (Public Key Infrastructure X.509)
                CertPathValidator validator = CertPathValidator.getInstance("PKIX", "CAMCryptoBC");
                /** Set of most-trusted CAs. */
                Set trustAnchors = new HashSet();
                X509Certificate bcCert;
                /** List of certificates in a chain. */
                List certchain = new ArrayList();
                // Attempt to verify client-side cert against available cert in server chain

                synchronized (KeyExpiryChecker.calock) {
                    // Walks from the last certificate, the one nearest the root in a leaf-first
                    // chain, towards certs[0]. It stops at the first one whose issuers the CA
                    // keystore can chain; the break below means only that single match feeds the
                    // path and the anchor.
                    for (int i = certs.length - 1; i >= 0; --i) {
                        // Get CA cert matched with client-side cert
                        Certificate path[] = ksMgr.getCAKeystore("ca").getIssuerCertificateChain(certs[i]);

                        if (path == null || path.length <= 0) {
                            continue;
                        }

                        // The path handed to the validator is certs[0..i] followed by the
                        // keystore's issuer chain. Self-signed certificates are left out because a
                        // root is supplied as a trust anchor, not as a path element.
                        for (int j = 0; j <= i; ++j) {
                            // Each certificate is re-parsed through cf, so the path holds
                            // certificates produced by the same factory that builds the CertPath
                            // below.
                            ByteArrayInputStream bais = new ByteArrayInputStream(certs[j].getEncoded());
                            bcCert = (X509Certificate) cf.generateCertificate(bais);
                            // Ignore self signed certs
                            boolean cert_is_selfsigned =
                                bcCert.getIssuerDN().equals(bcCert.getSubjectDN());
                            if (!cert_is_selfsigned) {
                                certchain.add(bcCert);
                            }
                        }

                        for (int j = 0; j < path.length; ++j) {
                            ByteArrayInputStream bais = new ByteArrayInputStream(path[j].getEncoded());
                            bcCert =
                                (X509Certificate) cf.generateCertificate(bais);
                            // Ignore self signed certs
                            boolean cert_is_selfsigned =
                                bcCert.getIssuerDN().equals(bcCert.getSubjectDN());
                            if (!cert_is_selfsigned) {
                                certchain.add(bcCert);
                            }
                        }

                        // Get holding CA cert as trust anchor node
                        ByteArrayInputStream bais = new ByteArrayInputStream(path[path.length - 1].getEncoded());
                        bcCert = (X509Certificate) cf.generateCertificate(bais);
                        
                        // Confirm that this is actually a self-signed cert...
                        boolean cert_is_selfsigned =
                            bcCert.getIssuerDN().equals(bcCert.getSubjectDN());
                        if (cert_is_selfsigned) {
                            trustAnchors.add(new TrustAnchor(bcCert, null));
                        }

                        break;

                    }
                }

                // If the trustAnchors is still empty at this point,
                // then default to the CA cert we have in the keystores

                if (trustAnchors.isEmpty()) {
                    byte[] encodedCACert = null;
                    try {
                        encodedCACert = getCACertificate().getEncoded();
                    } catch (Exception e) {
                        // No problem if we can't retrieve CA cert
                    }
                    if (encodedCACert != null) {
                        ByteArrayInputStream bais = new ByteArrayInputStream(encodedCACert);
                        bcCert = (X509Certificate) cf.generateCertificate(bais);

                        trustAnchors.add(new TrustAnchor(bcCert.getSubjectDN()
                            .getName(), bcCert.getPublicKey(), null));

                    }

                }

                CertPath certPath = cf.generateCertPath(certchain);
                // In FIPS mode both the anchors and the path must pass the SHA-2 check before PKIX
                // validation runs. Outside FIPS this check is skipped.
                if (JVMEnvironment.getInstance().isFIPSEnabled()) {
                    CAMCertSHA2Verifier digestVerifier = new CAMCertSHA2Verifier();
                    digestVerifier.verifyCerts(trustAnchors);
                    digestVerifier.verifyCerts(certPath);
                }
                PKIXParameters params = new PKIXParameters(trustAnchors);
                // Revocation checking is not performed
                params.setRevocationEnabled(false);
                // A normal return means the path is trusted and control reaches the break at the
                // end of the loop. Revocation was switched off above, so revoked certificates are
                // not rejected here.
                validator.validate(certPath, params);
            } 
            catch (CertPathValidatorException cpve) {

                // Trust could not be established.  If retrying is requested and has not
                // been attempted yet, sync the CA certs where possible and verify again;
                // otherwise fail.
                //
                // The sync operation is bypassed for a third party CA setup
                // since there is no RA to sync with.
                //
                if (!retryAfterSyncOnTrustFailure || reverifyingAfterSync) {
                    CAMCryptoException cce = new CAMCryptoException(cpve, MessageSet.getMessage(
                            "CAM_CRP_cert_trust_error", new String[] {
                                                                certs[0].getSubjectDN().getName(),
                                                                certs[0].getIssuerDN()
                                                                                .getName() }));
                    caTraceLogger.logExit(cce);
                    throw cce;
                }

                IConfiguration config = Configuration.getInstance();
                // If this is an out of the box configuration and we are not using a third party CA then we can perform
                // a sync operation with the corresponding RA
                if (config.getUsingOutOfTheBoxSetup() && !config.getUsingThirdPartyCA()) {
                    // Sync CA certs and try again
                    try {
                        CaFreshnessHandler cafh = CaFreshnessHandler.getInstance();
                        // The sync runs only when the freshness handler reports it is needed.
                        // Otherwise the second validation also repeats against unchanged
                        // certificates.
                        if (cafh.needSync()) {
                            CaSyncHandler cash = CaSyncHandler.getInstance();
                            cash.synchronizeCaCerts();
                        }
                    } catch (CAMCryptoException cce) {
                        // No luck, the sync operation did not work.  Throw the exception now.
                        cce = new CAMCryptoException(cce, MessageSet.getMessage(
                                "CAM_CRP_cert_trust_error", new String[] {
                                                                    certs[0].getSubjectDN().getName(),
                                                                    certs[0].getIssuerDN()
                                                                                    .getName() }));
                        caTraceLogger.logExit(cce);
                        throw cce;
                    }
                }

                // Verify the trust once more
                reverifyingAfterSync = true;
                continue;
            } catch (CAMCryptoException cce) {
                caTraceLogger.logExit(cce);
                throw cce;
            } catch (Exception e) {
                // Any other exception is bad.  Throw the new exception.
                CAMCryptoException cce = new CAMCryptoException(e, MessageSet.getMessage(
                        "CAM_CRP_cert_trust_error", new String[] { certs[0].getSubjectDN().getName(),
                                                          certs[0].getIssuerDN().getName() }));
                caTraceLogger.logExit(cce);
                throw cce;
            }
            // If we get to this point then we know that the trust of the certs was verified and this loop can be exited
            break;
        }

        caTraceLogger.logExit(true);

    }

    /**
     * This is a trusted cert verification method. The certificate is first verified
     * as CA-issued; if that fails and it is self-signed, it is looked up in the
     * client truststore.
     *
     * @param cert
     * @param retryAfterSyncOnTrustFailure
     * @throws CAMCryptoException
     */
    public static void verifyCertificateIsTrusted(Certificate cert, boolean retryAfterSyncOnTrustFailure)
            throws CAMCryptoException {

        // Log entry
        caTraceLogger.logEnter();
        {

            X509Certificate x509Cert = (X509Certificate) cert;
            caTraceLogger.addParameter("certificate subject", x509Cert.getSubjectDN()
                    .toString());

            try {
                // CA-issued trust is tried first. Only a self-signed certificate may fall back to
                // the client truststore; any other certificate rethrows the CA failure as is.
                verifyCACertificateIsTrusted(cert, retryAfterSyncOnTrustFailure); // CA certificate
                caTraceLogger.logExit("Verified CA certificate");
            } catch (CAMCryptoException ioe) {
                if (!x509Cert.getIssuerDN().equals(x509Cert.getSubjectDN()))
                    throw ioe;
                verifySelfSignedClientCertificateIsTrusted(cert); // Client certificate
                caTraceLogger.logExit("Verified Self-signed certificate");
            }
        }
        caTraceLogger.logExit(true);

    }

    public static void verifyCACertificateIsTrusted(Certificate cert, boolean retryAfterSyncOnTrustFailure)
        throws CAMCryptoException {

        caTraceLogger.logEnter();

        X509Certificate[] x509chain = null;

        x509chain = getCertificateChain(cert);
        
        // getCertificateChain returns null only for a null certificate.
        if (x509chain == null) {
            CAMCryptoException cce = new CAMCryptoException(MessageSet.getMessage("CAM_CRP_cert_trust_error", new String[]{ ((X509Certificate)cert).getSubjectDN().getName(),((X509Certificate)cert).getIssuerDN().getName()}));
            caTraceLogger.logExit("Not able to get certificate chain. Exception: " + cce.toString());
            throw cce;
        }

        // A chain of length 1 means the CA keystore returned no issuers for cert. Such a
        // certificate is trusted only when its own public key is present in the CA keystore.
        if (x509chain.length == 1) {
            CAMKeyStore caKeystore = ksMgr.getCAKeystore("ca");
            if (!isCertInKeystore(cert, caKeystore)) {
                CAMCryptoException cce = new CAMCryptoException(MessageSet.getMessage("CAM_CRP_cert_trust_error", new String[]{ ((X509Certificate)cert).getSubjectDN().getName(),((X509Certificate)cert).getIssuerDN().getName()}));
                caTraceLogger.logExit("Certificate is not trusted as CA certificate. Exception: "+ cce.toString());
                throw cce;
            }
        } else {
            // Longer chains go through full PKIX validation, with the same retry flag.
            verifyCertificateChainIsTrusted(x509chain, retryAfterSyncOnTrustFailure);
        }
        caTraceLogger.logExit(true);

    }

    public static void verifySelfSignedClientCertificateIsTrusted(Certificate cert)
        throws CAMCryptoException {
        
        caTraceLogger.logEnter();
        boolean ret = false;
        CAMKeyStore clientTrustStore = ksMgr.getClientTruststore();
        // Trust here means that some certificate in the client truststore carries the same public
        // key.
        ret = isCertInKeystore(cert, clientTrustStore);
        if (!ret) {
            
            CAMCryptoException cce = new CAMCryptoException(MessageSet.getMessage("CAM_CRP_self_cert_error", new String[] { ((X509Certificate) cert).getSubjectDN().getName()}));
            caTraceLogger.logExit(cce);
            throw cce;
        } else {
            caTraceLogger.logExit(true);
            return;
        }

    }

    private static boolean isCertInKeystore(Certificate cert, CAMKeyStore camKeyStore) throws CAMCryptoException {

        boolean ret = false;

        // A keystore with no certificates, or returning null, never matches.
        Certificate[] certs = camKeyStore.getAllCertificates();
        if (certs != null) {
            PublicKey certPublicKey = cert.getPublicKey();
            for (int i = 0; i < certs.length; i++) {
                // Matching is by public key, not by the whole certificate. A reissued certificate
                // with the same key counts as present.
                if (certs[i].getPublicKey().equals(certPublicKey)) {
                    ret = true;
                    break;
                }
            }
        }

        return ret;
    }

    public static X509Certificate[] getCertificateChain(Certificate cert) throws CAMCryptoException {

        caTraceLogger.logEnter();
        // A null certificate yields null rather than an exception, and callers must handle it.
        if (cert == null) {
            caTraceLogger.logExit("Null certificate");
            return null;
        }
        Certificate[] certchain = ksMgr.getCAKeystore("ca").getIssuerCertificateChain(cert);
        X509Certificate[] x509chain = null;
        if (certchain != null) {
            // Result layout is cert at index 0, then the issuer chain as the CA keystore orders
            // it. Example: an issuer chain of 2 gives an array of 3. The copy into an
            // X509Certificate array throws ArrayStoreException if an issuer entry is not X.509.
            x509chain = new X509Certificate[certchain.length + 1];
            x509chain[0] = (X509Certificate) cert;
            System.arraycopy(certchain, 0, x509chain, 1, certchain.length);
        } else {
            // With no issuer chain the result holds only cert itself, never an empty array.
            x509chain = new X509Certificate[1];
            x509chain[0] = (X509Certificate) cert;
        }
        caTraceLogger.logExit(true);
        return x509chain;

    }

    public static X509Certificate getIssuerCA(Certificate cert) throws CAMCryptoException {
        
        caTraceLogger.logEnter();
        X509Certificate issuerCA = null;
        // cert must not be null, since a null chain would fail on its length.
        X509Certificate[] certChain = getCertificateChain(cert);
        for (int i = 0; i < certChain.length; i++) {
            // getBasicConstraints returns -1 for a non-CA certificate, so this picks the first CA
            // in chain order. That is cert itself when cert is a CA. The method returns null when
            // no entry is a CA.
            if (certChain[i].getBasicConstraints() > -1) {
                issuerCA = certChain[i];
                break;
            }
        }
        caTraceLogger.logExit(true);
        return issuerCA;
    }

}
