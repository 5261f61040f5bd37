package com.norbevia.accman.jcam.crypto.misc;

import com.norbevia.accman.autoca.XmlCaRequest;
import com.norbevia.accman.autoca.client.CaClient;
import com.norbevia.accman.autoca.client.CaClientException;
import com.norbevia.accman.jcam.crypto.CAMCryptoException;
import com.norbevia.accman.jcam.crypto.CAMCryptoServerException;
import com.norbevia.accman.jcam.crypto.casync.CaFreshnessHandler;
import com.norbevia.accman.jcam.crypto.casync.CaSyncHandler;
import com.norbevia.accman.jcam.crypto.jni.JNISystemProperties;
import com.norbevia.accman.jcam.crypto.pkcs.PKCS7SignedData;
import com.norbevia.accman.res.MessageSet;
import com.entrust.toolkit.keystore.KSIniFileCreator;
import com.entrust.toolkit.util.IniFile;
import com.entrust.toolkit.util.SecureStringBuffer;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.net.InetAddress;
import java.net.URL;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.CertPath;
import java.security.cert.CertPathBuilder;
import java.security.cert.CertPathBuilderException;
import java.security.cert.CertStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.CollectionCertStoreParameters;
import java.security.cert.PKIXBuilderParameters;
import java.security.cert.PKIXCertPathBuilderResult;
import java.security.cert.TrustAnchor;
import java.security.cert.X509CertSelector;
import java.security.cert.X509Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpRecoverableException;
import org.apache.commons.httpclient.methods.PostMethod;
import org.bouncycastle145.crypto.PBEParametersGenerator;
import org.bouncycastle145.crypto.engines.DESedeEngine;
import org.bouncycastle145.crypto.generators.PKCS5S2ParametersGenerator;
import org.bouncycastle145.crypto.params.KeyParameter;
import org.bouncycastle145.crypto.params.ParametersWithIV;
import org.bouncycastle145.jce.provider.JCEBlockCipher;
import org.dom4j.Document;
import org.dom4j.Node;
import org.dom4j.io.SAXReader;

/**
 * This class contains methods for storing key objects such as symmetric
 * keys in keystores
 */
public class KeyStoreWriter {

    /**
     * The connection and socket timeout, in milliseconds, used for each
     * attempt of the CSK fetch operation.
     */
    private static final int GET_REMOTE_CSK_TIMEOUT = 60000;

    /**
     * This method creates CSK.  Flow around whether to create a CSK or request
     * one over the wire happens here.
     * @exception CAMCryptoException is a general CAM exception
     */
    public static void createCSK()
    throws CAMCryptoException {

        cskTraceLogger.logEnter();
        IConfiguration config = Configuration.getInstance();


        // if the CSK already exists, then don't allow another to be created.
        boolean alreadyExists;
        try {
            // Any failure reading the keystore ends creation before a CSK is generated or
            // requested.
            alreadyExists = ksMgr.getCSKKeystore().containsAlias(config.getCSKAlias());
        }
        catch (CAMCryptoException e) {
            cskTraceLogger.logExit(e);
            throw e;
        }
        catch (Exception e) {
            CAMCryptoException cce = new CAMCryptoException(e,
                MessageSet.getMessage("CAM_CRP_read_keystore_error",
                    new String[] {config.getCSKLocation()}));
            cskTraceLogger.logExit(cce);
            throw cce;
        }

        // If a CSK exists, a CM or standalone CA refuses. Any other server replaces it with the
        // latest remote CSK.
        if (alreadyExists) {
            cskTraceLogger.trace("CSK already exists");

            // a CM may not create another CSK
            if (config.getWeAreCM() ||
                config.isStandaloneCA())
                throw new KeysAlreadyExistException(MessageSet.getMessage(
                    "CAM_CRP_csk_already_created"));

            requestAndStoreRemoteCSK(null);
        }
        else {
            // If CM try and get CSK from PAS cluster and if not there generate a new local CSK
            //  if a PA try to get the CSK from the PAS cluster
            if ( config.getWeAreCM() ||
                 config.isStandaloneCA() ) {
                try {
                    cskTraceLogger.trace("CM install, request and store remote CSK");
                    // A CM first tries to adopt a CSK from its peers. Any exception from that
                    // falls back to generating one locally.
                    requestAndStoreRemoteCSK(null);
                }
                    catch (Exception e) {
                        cskTraceLogger.trace("Not able to get remote CSK, create new CSK");
                        /* If we cannot fetch from peer create one locally */
                        createNewCSK();
                    }
            }
            else {
                cskTraceLogger.trace("Not a CM install, request and store remote CSK");
                // Non-CM servers never generate a CSK; a failed remote request propagates.
                requestAndStoreRemoteCSK(null);
            }
        }
        cskTraceLogger.logExit(true);
    }


    /**
     * Generate a new TLS CA key pair and insert it into the keystore.  If a CA keypair
     * is already present this method will not override it.
     */
    public static void createCAKeyPair()
    throws CAMCryptoException {

        pkiTraceLogger.logEnter();

        X509Certificate caCert = createCAKeyPair(false);

        // need to inject the CA cert into this CAs trusted cert keystore.
        if (caCert != null) {
            CaSyncHandler cash = CaSyncHandler.getInstance();
            cash.addCertToCS(caCert);
        }

        pkiTraceLogger.logExit(true);
    }


    /**
     * This method updates a CSK.  If the calling server is a content manager server it will
     * replace the CSK once it has expired.
     * If the calling server is not a content manager server, it will request
     * the CSK over the wire and store it locally.
     * @exception CAMCryptoException is a general CAM exception
     */
    public static void updateCSK()
    throws CAMCryptoException {

        cskTraceLogger.logEnter();
        IConfiguration config = Configuration.getInstance();

        // Held across expiry check and replacement, so two updates cannot both decide to create a
        // new CSK.
        synchronized (KeyExpiryChecker.csklock) {

            if (config.getWeAreCM()) {
                if (KeyExpiryChecker.hasCSKExpired()) {
                    cskTraceLogger.trace("CM install, create new CSK");

                    createNewCSK();
                }
            }
            else {
                cskTraceLogger.trace("Request and store remote CSK");

                // Non-CM servers fetch on every call, whether or not their key has expired.
                requestAndStoreRemoteCSK(null);
            }
        }
        cskTraceLogger.logExit(true);
    }


    /**
     * Generate a new signing key pair and insert it into the keystore.  If a signing keypair
     * is already present this method will override it.
     */
    public static void updateSigningKeyPair()
    throws CAMCryptoException {

        pkiTraceLogger.logEnter();

        if (Configuration.getInstance().getUsingOutOfTheBoxSetup()) {
            createKeyPairAndAddToKeystore("signing");
        }

        pkiTraceLogger.logExit(true);
    }


    /**
     * Generate a new encryption key pair and insert it into the keystore.  If an encryption keypair
     * is already present this method will override it.
     */
    public static void updateEncryptionKeyPair()
    throws CAMCryptoException {
        pkiTraceLogger.logEnter();

        if (Configuration.getInstance().getUsingOutOfTheBoxSetup()) {
            createKeyPairAndAddToKeystore("encryption");
        }

        pkiTraceLogger.logExit(true);
    }


     /**
     * Generate a new TLS CA key pair and insert it into the keystore.  If a CA keypair
     * is already present this method will override it.
     */
    public static void updateCAKeyPair()
    throws CAMCryptoException {

        caTraceLogger.logEnter();

        X509Certificate caCert = null;

        if (Configuration.getInstance().getUsingOutOfTheBoxSetup()) {
            caCert = createCAKeyPair(true);
        }

        // inject trusted cert into the cert stores
        if (caCert != null) {
            CaSyncHandler cash = CaSyncHandler.getInstance();
            cash.addCertToCS(caCert);
        }

        caTraceLogger.logExit(true);
    }


    /**
     * This method expires the encryption key pair, if there is one.
     * @exception CAMCryptoException is a general CAM exception
     */
    public static void expireEncryptKeyPair()
        throws CAMCryptoException {

        pkiTraceLogger.logEnter();

        IConfiguration config = Configuration.getInstance();
        CAMKeyStore store = ksMgr.getCAKeystore("encryption");

        try {
            store.lock();
            // Loaded after locking, so the check and the save act on what was read under the lock.
            store.loadKeyStore();

            // do nothing if there is no encryption keypair to expire
            if (null != store.getPrivateKey("encryption")) {
                // Encryption is the only alias expired with true, matching the backupPrivateKey
                // choice in updateKeystore.
                store.expireKeyPair("encryption", true);
                store.saveKeyStore();
            }
        }
        catch (Exception e) {
            CAMCryptoException cce =  new CAMCryptoException(
                e, MessageSet.getMessage("CAM_CRP_save_keystore_error",
                    new String[] {config.getCAMKeystoreLocation()}));
            pkiTraceLogger.logExit(cce);
            throw cce;
        }
        finally {
            store.unlock();
        }

        pkiTraceLogger.logExit(true);
    }


    /**
     * This method expires the signing key pair, if there is one.
     * @exception CAMCryptoException is a general CAM exception
     */
    public static void expireSignKeyPair()
        throws CAMCryptoException {

        pkiTraceLogger.logEnter();

        IConfiguration config = Configuration.getInstance();
        CAMKeyStore store = ksMgr.getCAKeystore("signing");

        try {
            store.lock();
            store.loadKeyStore();

            // do nothing if there is no signing keypair to expire
            if (null != store.getPrivateKey("signing")) {
                store.expireKeyPair("signing", false);
                store.saveKeyStore();
            }
        }
        catch (Exception e) {
            CAMCryptoException cce = new CAMCryptoException(
                e, MessageSet.getMessage("CAM_CRP_save_keystore_error",
                    new String[] {config.getCAMKeystoreLocation()}));
            pkiTraceLogger.logExit(cce);
            throw cce;
        }
        finally {
            store.unlock();
        }

        pkiTraceLogger.logExit(true);
    }


    /**
     * This method expires the CA key pair, if there is one.
     * @exception CAMCryptoException is a general CAM exception
     */
    public static void expireCAKeyPair()
        throws CAMCryptoException {

        caTraceLogger.logEnter();

        IConfiguration config = Configuration.getInstance();
        CAMKeyStore store = ksMgr.getCAKeystore("ca");

        try {
            store.lock();
            store.loadKeyStore();

            // do nothing if there is no ca keypair to expire
            if (null != store.getPrivateKey("ca")) {
                store.expireKeyPair("ca", false);
                store.saveKeyStore();
            }
        }
        catch (Exception e) {
            CAMCryptoException cce = new CAMCryptoException(
                e, MessageSet.getMessage("CAM_CRP_save_keystore_error",
                    new String[] {config.getCAMKeystoreLocation()}));
            caTraceLogger.logExit(cce);
            throw cce;
        }
        finally {
            store.unlock();
        }

        caTraceLogger.logExit(true);
    }


    /**
     * This method removes the CSK from the keystore while keeping a back copy
     */
    public static void expireCsk()
        throws CAMCryptoException
    {
        cskTraceLogger.logEnter();

        IConfiguration config = Configuration.getInstance();

        try {
            // Same backup-then-delete as storeLatestCSK, but only the in-memory keystore changes;
            // nothing here writes the files.
            if (ksMgr.getCSKKeystore().containsAlias(config.getCSKAlias())) {

                SecretKey existingCSK = (SecretKey) ksMgr.getCSKKeystore().
                    getKey(config.getCSKAlias(), config.getCSKPassword().toCharArray());

                if (existingCSK != null) {
                    byte[] cskDigest = CAMCryptoUtilities.digestCSK(existingCSK);
                    String backedUpCSKAlias = new String(CryptoWrapper.encodeBase64(cskDigest));

                    ksMgr.getCSKKeystore().setKeyEntry(backedUpCSKAlias,
                        existingCSK, config.getCSKPassword().toCharArray(),
                        null);
                }

                // throw away the existing CSK
                ksMgr.getCSKKeystore().deleteEntry(config.getCSKAlias());
            }
        }
        catch (Exception e) {
            CAMCryptoException cce = new CAMCryptoException(e,
                MessageSet.getMessage("CAM_CRP_save_keystore_error",
                new String[] {config.getCSKLocation()}));
            cskTraceLogger.logExit(cce);
            throw cce;
        }

        cskTraceLogger.logExit(true);
    }


    /**
     * This method creates a new CSK randomly
     * @exception CAMCryptoException is a general CAM exception
     */
    public static void createNewCSK()
    throws CAMCryptoException {

        cskTraceLogger.logEnter();
        IConfiguration config = Configuration.getInstance();

        try {
            String jceProvider = JVMEnvironment.getInstance().getJCEProvider();

            // create a key generator
            KeyGenerator kg = KeyGenerator.getInstance(config.getCSKAlgorithm(),
                jceProvider);
            kg.init(config.getCSKSize());

            // do the generation
            SecretKey csk = kg.generateKey();

            // An empty key is only traced; it is still stored below.
            if (csk == null || csk.toString().length() == 0) {
                cskTraceLogger.trace("Empty CSK is created !!! with algorithm = "
                    + config.getCSKAlgorithm() + " of jceProvider = " + jceProvider);
            }


            storeLatestCSK(csk);

            // a CM syncs its local keystore with the CM keystore
            if (config.getWeAreCM()) {
                // The new key is stored locally first, then merged into the CM store.
                syncCSKKeystoreWithCM();
            }
        }
        catch (Exception e) {
            CAMCryptoException cce = new CAMCryptoException(e,
                MessageSet.getMessage("CAM_CRP_could_not_create_csk",
                new String[] {config.getCSKLocation()}));
            cskTraceLogger.logExit(cce);
            throw cce;
        }
        cskTraceLogger.logExit(true);
    }


    /**
     *
     * @param csk Secret Key which will be saved as latest
     * @throws CAMCryptoException
     */
    private static void storeLatestCSK(SecretKey csk)
        throws CAMCryptoException {
        cskTraceLogger.logEnter();
        IConfiguration config = Configuration.getInstance();

        try {
            // we have a new CSK.  want to make sure the old CSK is preserved.
            if (ksMgr.getCSKKeystore().containsAlias(config.getCSKAlias())) {

                // The current key is copied to its digest alias before the delete. If copying
                // fails, the delete is never reached and the old key stays current.
                SecretKey existingCSK = (SecretKey) ksMgr.getCSKKeystore().
                    getKey(config.getCSKAlias(), config.getCSKPassword().toCharArray());

                if (existingCSK != null) {
                    byte[] cskDigest = CAMCryptoUtilities.digestCSK(existingCSK);
                    String backedUpCSKAlias = new String(CryptoWrapper.encodeBase64(cskDigest));

                    ksMgr.getCSKKeystore().setKeyEntry(backedUpCSKAlias,
                        existingCSK, config.getCSKPassword().toCharArray(),
                        null);
                }

                // throw away the existing CSK
                ksMgr.getCSKKeystore().deleteEntry(config.getCSKAlias());
            }


            // Add new CSK to the keystore
            ksMgr.getCSKKeystore().setKeyEntry(config.getCSKAlias(),
                    csk, config.getCSKPassword().toCharArray(), null);

            // Without local caching only the in-memory keystore changes; nothing goes to disk.
            if (!config.getCacheCSKLocally()) {
                cskTraceLogger.logExit();
                return;
            }
        }
        catch (Exception e) {
            CAMCryptoException cce = new CAMCryptoException(e,
                MessageSet.getMessage("CAM_CRP_save_keystore_error",
                new String[] {config.getCSKLocation()}));
            cskTraceLogger.logExit(cce);
            throw cce;
        }

        writeCSKKeystoresToDisk();

        cskTraceLogger.logExit(true);

    }

    /**
     * Stores the CSK as an old CSK under an alias made from its digest
     * @param csk Secret Key which will be saved as old
     * @throws CAMCryptoException
     */
    private static void storeOldCSK(SecretKey csk)
        throws CAMCryptoException {

        cskTraceLogger.logEnter();
        IConfiguration config = Configuration.getInstance();

        // The alias is the base64 digest of the key, so storing the same key twice overwrites one
        // entry instead of adding another.
        byte[] cskDigest = CAMCryptoUtilities.digestCSK(csk);
        String CSKAlias = new String(CryptoWrapper.encodeBase64(cskDigest));

        try {
            ksMgr.getCSKKeystore().setKeyEntry(CSKAlias,
                    csk, config.getCSKPassword().toCharArray(), null);
        }
        catch (Exception e) {
            CAMCryptoException cce = new CAMCryptoException(e,
                MessageSet.getMessage("CAM_CRP_save_keystore_error",
                new String[] {config.getCSKLocation()}));
            cskTraceLogger.logExit(cce);
            throw cce;
        }

        if (!config.getCacheCSKLocally()) {
            cskTraceLogger.logExit();
            return;
        }

        writeCSKKeystoresToDisk();

        cskTraceLogger.logExit(true);

    }

    /**
     * Writes the local CSK keystore to disk
     * @throws CAMCryptoException
     */
    private static void writeCSKKeystoresToDisk()
        throws CAMCryptoException {

        cskTraceLogger.logEnter();
        IConfiguration config = Configuration.getInstance();

        try {
            // need to make sure the output directory exists.
            File fileObj = new File(config.getCSKLocation()).getParentFile();
            // mkdir creates only the last directory level; its parent has to exist already.
            fileObj.mkdir();
            // The keystore file is written before the binary file, and both are tagged binary on
            // z/OS.
            ksMgr.getCSKKeystore().store(new FileOutputStream(config.getCSKLocation()),
                            config.getCSKPassword().toCharArray());

            chtagKeyStoreBinaryOnzOS(new File(config.getCSKLocation()));

            // spool the CSK keystore to disk using the binary format that is expected
            //  by the C-PP product.
            FileOutputStream fos = new FileOutputStream(new File(
                    config.getCSKLocationForCPP()));
            // FileChannel.lock on this stream takes an exclusive lock, held until fos.close().
            // Opening the stream has already truncated the file.
            fos.getChannel().lock();

            // write the current CSK into the file at the start of the file
            SecretKey currentCSK = KeyStoreReader.
                    getCSKFromKeystoreOrRemoteServer();
            // The first record is always the current CSK, with the creation date of the CSK alias.
            Date date = ksMgr.getCSKKeystore().
                    getCreationDate(config.getCSKAlias());

            // The record format is chosen once from the FIPS setting, and the loop makes the same
            // choice, so one file never mixes V3.0 and V4.0 records.
            if (JVMEnvironment.getInstance().isFIPSEnabled()) {
                writeEncryptedCSKToFile_FIPS(fos, currentCSK, date);
            }
            else {
                writeEncryptedCSKToFile(fos, currentCSK, date);
            }

            // write the rest of the keys in the keystore to the end of the file
            Enumeration aliases = ksMgr.getCSKKeystore().aliases();

            while (aliases.hasMoreElements()) {
                String alias = (String) aliases.nextElement();

                SecretKey ksCSK = (SecretKey) ksMgr.getCSKKeystore().getKey(alias,
                    config.getCSKPassword().toCharArray());
                date = ksMgr.getCSKKeystore().getCreationDate(alias);

                // we do not want to write out duplicates
                byte[] ksKeyBytes = ksCSK.getEncoded();
                byte[] currentKeyBytes = currentCSK.getEncoded();
                // Duplicates are found by encoded bytes, so the current key is skipped under every
                // alias that holds it.
                boolean sameKey = Arrays.equals(ksKeyBytes, currentKeyBytes);

                if (!sameKey) {
                    if (JVMEnvironment.getInstance().isFIPSEnabled()) {
                        writeEncryptedCSKToFile_FIPS(fos, ksCSK, date);
                    }
                    else {
                        writeEncryptedCSKToFile(fos, ksCSK, date);
                    }
                }
            }

            fos.close();
            chtagKeyStoreBinaryOnzOS(new File(config.getCSKLocationForCPP()));
        }
        catch (CAMCryptoException e) {
            cskTraceLogger.logExit(e);
            throw e;
        }
        catch (Exception e) {
            CAMCryptoException cce = new CAMCryptoException(e,
                MessageSet.getMessage("CAM_CRP_save_keystore_error",
                new String[] {config.getCSKLocation()}));
            cskTraceLogger.logExit(cce);
            throw cce;
        }

        cskTraceLogger.logExit(true);

    }


    /**
     * This method writes the CSK to file
     * @param fos The file output stream
     * @param csk the csk
     * @param creationDate the creationdate
     */
    private static void writeEncryptedCSKToFile(
            FileOutputStream fos,
            SecretKey csk,
            Date creationDate) throws CAMCryptoException {

        cskTraceLogger.logEnter();

        IConfiguration config = Configuration.getInstance();

        // first encrypt the CSK

        try {
            // create a random salt
            //
            String pwd = config.getCSKPassword();
            SecureRandom random = JVMEnvironment.getInstance().getSecureRandom();
            // The 24-byte salt is not secret; it is written in clear at the front of the record
            // body, and a reader splits the first 24 decoded bytes off as salt.
            byte[] salt = new byte[PBE_SALT_LENGTH];
            random.nextBytes(salt);

            //
            // now create a key encryption key from the password based on the
            // salt value
            //
            PBEParametersGenerator generator = new PKCS5S2ParametersGenerator();
            // String.getBytes() uses the platform default charset, so a password with non-ASCII
            // characters derives different key bytes under a different default charset. The
            // iteration count has to match whatever reads the file.
            generator.init(pwd.getBytes(), salt, PBE_ITERATION_COUNT);

            // Asks PKCS#5 v2 for 192 bits of key plus 64 bits of IV from one password-and-salt
            // derivation. A reader needs only the password and the stored salt to rebuild both: 24
            // bytes become the TripleDES key and 8 bytes the CBC IV.
            ParametersWithIV cpiv = (ParametersWithIV) generator.generateDerivedParameters(192, 64);
            KeyParameter secKey = (KeyParameter) cpiv.getParameters();
            byte[] keyMaster = secKey.getKey();

            //
            // the derived 24 bytes form the TripleDES key
            //
            DESedeKeySpec ks = new DESedeKeySpec(keyMaster);

            // Get the default JCE provider from System Configuration Settings
            String jceProvider = JVMEnvironment.getInstance()
                                               .getJCEProvider();
            SecretKeyFactory skf = SecretKeyFactory.getInstance("TripleDES",
                                                               jceProvider);
            SecretKey desEdeKey = skf.generateSecret(ks);

            //
            // now we have a symmetric key that can be used to encrypt the secret key.
            //
            byte[] iv = cpiv.getIV();
            IvParameterSpec ivParam = new IvParameterSpec(iv);

            // append the createDate to the CSK key and use that in the encrypted
            // output.
            EncodedCSK encodedCsk = new EncodedCSK(creationDate, csk);
            byte[] cskBytes = encodedCsk.getEncoded();

            // Note: The cipher block size is 8 bytes for DES.  Add an extra
            // block so that the buffer is large enough for padding if needed when
            // executing doFinal()
            byte[] out = new byte[cskBytes.length + 8];

            CAMJCEBlockCipher cipher = new CAMJCEBlockCipher();
            cipher.engineSetMode("CBC");
            cipher.engineSetPadding("PKCS5Padding");
            // CBC with the IV derived above. The random source is passed, but the explicit IV is
            // what the cipher uses.
            cipher.engineInit(Cipher.ENCRYPT_MODE, desEdeKey, ivParam, random);

            // the output is the padded input; resize it afterwards
            int outLen = cipher.engineDoFinal(cskBytes, 0,
                                              cskBytes.length,out, 0);

            // resize the output array in the case where we have padding
            //
            byte[] encCsk = new byte[outLen];
            // outLen is the padded length, so the record holds no unused buffer bytes. For
            // example, a 44-byte encoded CSK with PKCS5 padding (always 1 to 8 bytes) encrypts to
            // 48 bytes.
            System.arraycopy(out,0,encCsk, 0,outLen);

            // put the salt and the encrypted result together
            //
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            baos.write(salt);
            baos.write(encCsk);
            baos.close();

            // The record body is base64(salt || ciphertext). With a 48-byte ciphertext that is 24
            // + 48 = 72 bytes, or 96 base64 characters.
            byte[] b64data = CryptoWrapper.encodeBase64(baos.toByteArray());

            // One record is the V3.0 header line, the base64 body, a newline and the V3.0 tail
            // line. Records follow each other directly in the same stream.
            fos.write(CSK_HEAD);
            fos.write(b64data);
            fos.write("\n".getBytes());
            fos.write(CSK_TAIL);
        }
        catch (Exception e) {
            throw new CAMCryptoException(e,
                 MessageSet.getMessage(
                    "CAM_CRP_cpp_csk_store_save_error",
                    new String[] {config.getCSKLocationForCPP()}));
        }
    }

    private static void writeEncryptedCSKToFile_FIPS(
        FileOutputStream fos,
            SecretKey csk, Date creationDate)
        throws CAMCryptoException {

        IConfiguration config = Configuration.getInstance();
        String pwd = null;
        String jceProvider = null;

        try {

            pwd = config.getCSKPassword();
            jceProvider = JVMEnvironment.getInstance()
                .getJCEProvider();

            // The AES key comes from the configured password alone, so the same password always
            // gives the same key. Whatever reads V4.0 records derives it the same way.
            SecretKey aesKey = getFIPSSecertKeyfromString(pwd,
                "AES", jceProvider);

            //
            // now we have a symmetric key that can be used to encrypt the secret key.
            //

            // append the createDate to the CSK key and use that in the encrypted
            // output.
            byte[] cskBytes = null;
            EncodedCSK encodedCsk = new EncodedCSK(creationDate, csk);
            cskBytes = encodedCsk.getEncoded();

            // create a random salt
            SecureRandom random = JVMEnvironment.getInstance()
                .getSecureRandom();
            // Keeps the 24-byte salt prefix in the same place as the V3.0 record, so both formats
            // split off 24 bytes before the ciphertext.
            byte[] salt = new byte[PBE_SALT_LENGTH];
            random.nextBytes(salt);

            // Room for one extra 16-byte AES block, enough for a full padding block; outLen below
            // trims to the real length.
            byte[] out = new byte[cskBytes.length + 16];

            Cipher cipher = Cipher.getInstance(
                "AES", jceProvider);
            // Plain "AES" leaves mode and padding to the provider's defaults, and no IV is passed.
            // Any reader has to use the same provider defaults.
            cipher.init(Cipher.ENCRYPT_MODE, aesKey);

            // the output is the padded input; resize it afterwards
            int outLen = cipher.doFinal(cskBytes, 0, cskBytes.length, out, 0);

            // resize the output array in the case where we have padding
            //
            byte[] encCsk = new byte[outLen];
            System.arraycopy(out, 0, encCsk, 0, outLen);

            // put the salt and the encrypted result together
            //
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            baos.write(salt);
            baos.write(encCsk);
            baos.close();

            byte[] b64data = CryptoWrapper.encodeBase64(baos.toByteArray());

            // FIPS records carry the V4.0 header and tail, so a reader can tell them from
            // TripleDES V3.0 records. One call writes every record in the same format.
            fos.write(CSK_HEAD_40);
            fos.write(b64data);
            fos.write("\n".getBytes());
            fos.write(CSK_TAIL_40);
        }
        catch (Exception e) {
            CAMCryptoException cce = new CAMCryptoException(e,
                MessageSet.getMessage(
                    "CAM_CRP_cpp_csk_store_save_error",
                    new String[] { config.getCSKLocationForCPP() }));
            cskTraceLogger.logExit(cce);
            throw cce;
        }

        cskTraceLogger.logExit(true);
    }

    /**
     * This method derives a SecretKey from a password.
     * @param pwd the password
     * @return SecretKey, the secret key
     */
    private static SecretKey getFIPSSecertKeyfromString(String pwd,
            String algorithm,
            String provider)
        throws CAMCryptoException {

        SecretKey key = null;
        Configuration.getInstance();

        try {

            // The generated key is never used. It only reveals the provider's default key length
            // for the algorithm.
            KeyGenerator kg = KeyGenerator.getInstance(algorithm, provider);
            SecretKey k = kg.generateKey();
            // For example, a 16-byte default AES key takes the first 16 of the 32 SHA-256 bytes at
            // the copy below.
            int keySize = k.getEncoded().length;
            String shaAlg = "SHA256";
            MessageDigest md = MessageDigest.getInstance(shaAlg, provider);

            // Same default-charset dependence as the V3.0 derivation: non-ASCII passwords give
            // charset-dependent key bytes.
            byte[] mdBytes = md.digest(pwd.getBytes());
            byte[] keyBytes = new byte[keySize];

            if (keySize > mdBytes.length) {
                IPFTraceFunction.trace(
                    "KeyStoreWrite::getSecertKeyfromString - Key size mismatch.");
            }
            else {
                System.arraycopy(mdBytes, 0, keyBytes, 0, keySize);
            }

            key = new SecretKeySpec(keyBytes, algorithm);
        }
        catch (Exception e) {
            IPFTraceFunction.trace(
                "KeyStoreWrite::getSecertKeyfromString - Could not create CSK");
            throw new CAMCryptoException(MessageSet.getMessage(
                "CAM_CRP_could_not_create_csk"));
        }

        return key;
    }


    /**
    * This is a convenience method for requesting and signing a normal, host
    * based identity certificate.
    * @param keyPair the keypair for which we will request a certificate.  It will be included
     *      in the resulting certificate.
    * @return the certificate chain
    * @exception CAMCryptoException is a general CAM exception
    */
    public static Certificate[] requestAndSignCertificate(KeyPair keyPair)
    throws CAMCryptoException, CryptoWrapperException, CaClientException {

        IConfiguration config = Configuration.getInstance();
        Certificate cert = null;
        Certificate caCert = null;

        // Non-CM servers get certificates from a peer CA over the network. A CM or standalone CA
        // signs locally with its own CA key.
        if (!config.getWeAreCM() &&
            !config.isStandaloneCA()) {

            // create the CA requester/client
            PriorityUrlList urls = config.getPeers();
            boolean bFoundTarget = false;
            Iterator thisUrl = urls.getIterator();

            CaClient caClient = new CaClient();
            CaClientException firstError = null;

            while (thisUrl.hasNext()) {

                URL url = (URL) thisUrl.next();

                // Recorded before each attempt, so after a failure it names the last URL tried.
                config.setLastUrlTried(url);

                try {
                    XmlCaRequest caRequest =
                        caClient.genCARequest(
                            config.getServerDN(),
                            keyPair.getPublic(),
                            keyPair.getPrivate(),
                            config.getCAPassword());
                    caClient.requestCertificate(
                        caRequest,
                        url,
                        config.getCAPassword());

                }
                catch (CaClientException ca) {
                    // Only the first failure is kept, wrapped with a connection-failed message.
                    // Later failures are discarded.
                    if (firstError == null) {
                        firstError = new CaClientException(
                            ca,
                            MessageSet.getMessage("CAM_CRP_ca_connection_failed"));
                    }
                    continue;
                }

                // if we make it to this point, then update the priority of the
                // url and give up looking for any more targets.
                urls.updateURLPriority(url);
                // Only the URL that issued the certificate gets its priority updated, and no
                // further URLs are tried.
                bFoundTarget = true;
                break;
            }

            if (!bFoundTarget) {
                pkiTraceLogger.logExit("No available URL", firstError);
                throw firstError;
            }

            // get the certificates in the reply and return them.
            cert = caClient.getRequestedCert();
            caCert = caClient.getCaCert();
        }
        else {
            // generate a pkcs10 request
            byte[] pkcs10data =
                CryptoWrapper.createCertificateRequest(
                    config.getServerDN(),
                    keyPair.getPublic(),
                    keyPair.getPrivate(),
                    "SHA1");

            // sign the certificate
            cert = CryptoWrapper.generateCertificate(
                pkcs10data,
                KeyStoreReader.getCACertificate(),
                KeyStoreReader.getCAPrivateKey());
            caCert = KeyStoreReader.getCACertificate();
        }

        // The chain always has exactly two entries: leaf, then issuing CA.
        Certificate [] certChain = {cert, caCert};
        return certChain;
    }


    /**
    * This is a convenience method for creating a keypair and adding it to the
    * keystore.
    * @param alias is the alias under which the public and private keys should be added
    * to the keystore.  The value of alias should be "signing" or "encryption".
    * @exception CAMCryptoException is a general CAM exception
    */
    public static void createKeyPairAndAddToKeystore(String alias)
        throws CAMCryptoException {

        KeyPair keyPair = createKeyPair(alias);

        Certificate [] certChain = buildCertificateChain(alias, keyPair);

        updateKeystore(alias, keyPair, certChain);
    }


    /**
     * This is a convenience method for creating a keypair.  This method assumes the caller
     * knows that the key to be created is a context key and should be of the algorithm and size
     * specified in the configuration.
     * @param alias the alias for the key. The value of alias should be "signing",
     * "encryption" or "ca".
     * @return key pair, or null for an unknown alias
     * @exception CAMCryptoException is a general CAM exception
     */
    private static KeyPair createKeyPair(String alias)
        throws CAMCryptoException {

        pkiTraceLogger.logEnter();

        IConfiguration config = Configuration.getInstance();

        String keyAlgorithm = null;
        int keySize = 0;

        // Aliases are matched case-insensitively; any other alias returns null with no key
        // generated.
        if (0 == alias.compareToIgnoreCase("encryption")) {
            keyAlgorithm = config.getEncryptionKeyPairAlgorithm();
            keySize = config.getEncryptionKeyPairSize();
        }
        else if (0 == alias.compareToIgnoreCase("signing")) {
            keyAlgorithm = config.getSigningKeyPairAlgorithm();
            keySize = config.getSigningKeyPairSize();
        }
        else if (0 == alias.compareToIgnoreCase("ca")) {
            keyAlgorithm = config.getCAKeyPairAlgorithm();
            keySize = config.getCAKeyPairSize();
        }
        else {
            return null;
        }

        try {
            /* Instantiate a key pair generator */
            KeyPairGenerator keyGen = null;

            // In FIPS mode the configured provider is required. Otherwise the first installed
            // provider that supports the algorithm is used.
            if (JVMEnvironment.getInstance().isFIPSEnabled()) {

                // Get the default JCE provider (FIPS) from System Configuration Settings
                String jceProvider = JVMEnvironment.getInstance().
                    getJCEProvider();
                keyGen = KeyPairGenerator.getInstance(keyAlgorithm, jceProvider);
            }
            else {
                keyGen = KeyPairGenerator.getInstance(keyAlgorithm);
            }

            keyGen.initialize(keySize);

            KeyPair keyPair = keyGen.generateKeyPair();

            pkiTraceLogger.logExit(true);

            return keyPair;
        }
        catch (NoSuchAlgorithmException e) {
            CAMCryptoException cce = new CAMCryptoException(e,
                MessageSet.getMessage("CAM_CRP_could_not_create_enc_key_pair"));
            pkiTraceLogger.logExit(cce);
            throw cce;
        }
        catch (NoSuchProviderException nspe) {
            pkiTraceLogger.logExit(nspe);
            throw new CAMCryptoException(nspe, MessageSet.getMessage("CAM_CRP_could_not_create_enc_key_pair"));
        }
    }


    /**
     * This is a convenience method for creating and requesting a new content
     * manager certificate.
     * @param alias - the alias of the key we are requesting the certificate for
     * @param keyPair - the keypair for which we will request a certificate
     * @exception CAMCryptoException is a general CAM exception
     */
    public static Certificate[] createAndRequestCertificateFromCM(
            String alias,
            KeyPair keyPair)
        throws CAMCryptoException {

        pkiTraceLogger.logEnter();

        IConfiguration config = Configuration.getInstance();
        CAMKeyStore caStore = ksMgr.getCAKeystore(alias);
        Certificate cert = null;

        Certificate caCert = null;

        try {
            caStore.loadKeyStore();

            // create the CA requester/client
            CaClient caClient = null;

            PriorityUrlList urls = config.getPeers();
            boolean bFoundTarget = false;
            Iterator thisUrl = urls.getIterator();
            caClient = new CaClient();
            CaClientException firstError = null;

            while (thisUrl.hasNext()) {

                URL url = (URL) thisUrl.next();

                config.setLastUrlTried(url);

                try {
                    XmlCaRequest caRequest =
                        caClient.genCARequest(
                            config.getServerDN(),
                            keyPair.getPublic(),
                            keyPair.getPrivate(),
                            config.getCAPassword());
                    caClient.requestCertificate(
                        caRequest,
                        url,
                        config.getCAPassword());

                }
                catch (CaClientException ca) {
                    // Unlike requestAndSignCertificate, the first failure is kept unwrapped.
                    if (firstError == null) {
                        firstError = ca;
                    }
                    continue;
                }

                // if we make it to this point, then update the priority of the
                // url and give up looking for any more targets.
                urls.updateURLPriority(url);
                bFoundTarget = true;
                break;
            }

            if (!bFoundTarget) {
                pkiTraceLogger.logExit("No available URL", firstError);
                throw firstError;
            }

            // get the certificates in the reply and return them.
            cert = caClient.getRequestedCert();
            caCert = caClient.getCaCert();

            // store the caCert locally.  needed for later trust validation.
            storeCACertificate(caCert);

            // The CA certificate is stored in the "ca" keystore before the chain is returned.
            Certificate [] certChain = {cert, caCert};
            pkiTraceLogger.logExit(true);
            return certChain;

        }
        finally {
            caStore.unlock();
        }
    }

    /**
     * This is a convenience method for supplying certificate chains
     * @param alias - the alias of the key we are requesting the certificate for
     * @param keyPair - the keypair for which we will request a certificate
     * @exception CAMCryptoException is a general CAM exception
     */
    public static Certificate[] buildCertificateChain(String alias,
            KeyPair keyPair)
        throws CAMCryptoException, CryptoWrapperException {

        IConfiguration config = Configuration.getInstance();
        Certificate[] certChain = null;

        // Same split as requestAndSignCertificate: non-CM servers ask a peer, and a CM or
        // standalone CA signs locally.
        if (!config.getWeAreCM() &&
                !config.isStandaloneCA()) {

            certChain = createAndRequestCertificateFromCM(alias, keyPair);
        }
        else {
            // generate a pkcs10 request
            byte[] pkcs10data =
                CryptoWrapper.createCertificateRequest(
                    config.getServerDN(),
                    keyPair.getPublic(),
                    keyPair.getPrivate(),
                    "SHA1");

            // sign the certificate
            Certificate cert = CryptoWrapper.generateCertificate(pkcs10data,
                    KeyStoreReader.getCACertificate(),
                    KeyStoreReader.getCAPrivateKey());
            Certificate caCert = KeyStoreReader.getCACertificate();
            certChain = new Certificate[2];
            certChain[0] = cert;
            certChain[1] = caCert;
        }

        return certChain;
    }


    private static void updateKeystore(
            String alias,
            KeyPair keyPair,
            Certificate [] certChain) throws CAMCryptoException {

        // we got everything we need to put it all together in the keystore!
        KeyStoreManager ksMgr = KeyStoreManager.getInstance();
        CAMKeyStore caStore = ksMgr.getCAKeystore(alias);

        try {
            caStore.lock();
            caStore.loadKeyStore();

            // back up the old pub/priv keys if there was a prior enc
            // certificate present.
            boolean backupPrivateKey = false;
            // Only the encryption alias keeps its replaced private key through rollover.
            if (0 == alias.compareToIgnoreCase("encryption")) {
                backupPrivateKey = true;
            }

            // An existing private key means rollover; otherwise this is the first entry for the
            // alias.
            if (null != caStore.getPrivateKey(alias)) {
                caStore.rolloverCert(alias, certChain, keyPair.getPrivate(), backupPrivateKey);
            }
            else {
                caStore.setCert(alias, certChain, keyPair.getPrivate());
            }
            caStore.saveKeyStore();
        }
        finally {
            caStore.unlock();
        }
    }


    /**
     * Create a TLS CA key pair and store it in the keystore.
     */
    public static X509Certificate createCAKeyPair(boolean overideCurrentKeyPair)
    throws CAMCryptoException {

        caTraceLogger.logEnter();

        IConfiguration config = Configuration.getInstance();
        CAMKeyStore store = ksMgr.getCAKeystore("ca");
        X509Certificate caCert = null;

        try {
            store.lock();
            store.loadKeyStore();

            // Without override, an existing CA key is an error. With override it is rolled over
            // below.
            if ((!overideCurrentKeyPair) && (null != store.getPrivateKey("ca"))) {
                throw new KeysAlreadyExistException(
                    MessageSet.getMessage("CAM_CRP_ca_key_pair_already_created"));
                }

                KeyPair caPair = createKeyPair("ca");
                caCert = CryptoWrapper.createSelfSignedCertificate(
                    caPair,
                    CAMCryptoUtilities.reverseDN(config.getCASubjectDN()),
                    null, -1L);
                Certificate [] certChain = {caCert};

                if (null != store.getPrivateKey("ca")) {
                    store.rolloverCert("ca", certChain, caPair.getPrivate(), false);
                }
                else {
                    store.setCert("ca", certChain, caPair.getPrivate());
                }

                // generate a pkcs10 request and sign it with the CA
                KeyPair encKeyPair = createKeyPair("encryption");
                // The CA, encryption and signing entries all go into the same "ca" store and are
                // saved together once at the end. A failure before that save writes nothing from
                // this call.
                Certificate[] encCertChain = requestAndSignCertificate(encKeyPair);

                PrivateKey encPrivateKey = encKeyPair.getPrivate();
                // With override, existing encryption and signing entries are rolled over without
                // keeping the old private key.
                if (overideCurrentKeyPair) {
                    store.rolloverCert(
                        "encryption", encCertChain, encPrivateKey, false);
                }
                else {
                    store.setCert(
                        "encryption", encCertChain, encPrivateKey);
                }

                // generate a pkcs10 request and sign it with the CA
                KeyPair signKeyPair = createKeyPair("signing");
                Certificate[] signCertChain = requestAndSignCertificate(signKeyPair);

                PrivateKey signPrivateKey = signKeyPair.getPrivate();
                if (overideCurrentKeyPair) {
                    store.rolloverCert(
                        "signing", signCertChain, signPrivateKey, false);
                }
                else {
                    store.setCert(
                        "signing", signCertChain, signPrivateKey);
                }

                store.saveKeyStore();
        }
        finally {
            store.unlock();
        }

        caTraceLogger.logExit(true);

        return caCert;
    }


    /**
     * API used by the CLI task pair to generate a new PKCS10 certificate request
     * for export to an external CA.
     * @param dn   The subject DN to be used.
     * @param ksLoc  An absolute path to the keystore file which will be created
     *               with this request within.
     * @param password  Password to be set for this keystore and its keys.
     * @param algorithm  The algorithm for the pair creation.
     * @return A String representation of the CSR file in PEM format.
     * @throws CAMCryptoException on any errors
     */
    public static String createNewSigningKeyPairAndGenerateCSR(
        String dn,
        String ksLoc,
        String password,
        String algorithm)
    throws CAMCryptoException
    {
        pkiTraceLogger.logEnter();

        CAMKeyStore store = null;

        try {
            String storeType = JVMEnvironment.getInstance().getPKCS12KeystoreType();
            store = new CAMKeyStore(ksLoc, password, storeType, "CAMCryptoBC");

            store.lock();
            store.loadKeyStore();

            // Instantiate a key pair generator
            java.security.KeyPairGenerator keyGen = null;

            if (JVMEnvironment.getInstance().isFIPSEnabled()) {
                // Get the default JCE provider (FIPS) from System Configuration Settings
                String jceProvider = JVMEnvironment.getInstance().getJCEProvider();
                keyGen = java.security.KeyPairGenerator.getInstance(algorithm, jceProvider);
            }
            else {
                keyGen = java.security.KeyPairGenerator.getInstance(algorithm);
            }

            // pick the key length for the algorithm
            int keyLength = 0;
            // Key length depends on algorithm: RSA uses the FIPS length in FIPS mode and the RSA
            // length otherwise. DSA has its own length, and any other algorithm is rejected.
            if (algorithm.compareToIgnoreCase("RSA") == 0) {
                if (JVMEnvironment.getInstance().isFIPSEnabled()) {
                    keyLength = JNISystemProperties.getFIPSKeyLength();
                }
                else {
                    keyLength = JNISystemProperties.getRSAKeyLength();
                }
            }
            else if (algorithm.compareToIgnoreCase("DSA") == 0) {
                keyLength = JNISystemProperties.getDSAKeyLength();
            }
            else {
                // Reached only after getInstance succeeded, so an algorithm the provider knows but
                // this code does not still gets this error.
                throw new CAMCryptoException(MessageSet.getMessage("CAM_CRP_could_not_create_sign_key_pair"));
            }
            keyGen.initialize(keyLength);

            java.security.KeyPair signingPair = keyGen.generateKeyPair();

            String shaAlg = "SHA256";

            // are there existing keys in the new keystore under the signing alias?
            // If not then set the new keypair otherwise rollover the certificate
            X509Certificate selfSignedCert = CryptoWrapper.createSelfSignedCertificate(
                signingPair,
                CAMCryptoUtilities.reverseDN(dn),
                shaAlg,
                30L);
            // The self-signed certificate only holds the new key in the store until the CA-signed
            // certificate arrives; 30L is passed as its validity.
            Certificate [] certChain = {selfSignedCert};

            boolean weShouldRollover = true;
            X509Certificate oldCert = (X509Certificate)store.getCertificate(
                "signing");

            // Only a certificate not issued to itself is rolled over. A missing or self-signed
            // placeholder is simply replaced.
            if (oldCert == null || oldCert.getIssuerDN().equals(oldCert.getSubjectDN())) {
                weShouldRollover = false;
            }

            if (weShouldRollover) {
                store.rolloverCert("signing", certChain, signingPair.getPrivate(), false);
            }
            else {
                store.setCert("signing", certChain, signingPair.getPrivate());
            }
            store.saveKeyStore();

            // The CSR is built from the same new key pair just stored, and signed with SHA256.
            byte[] pkcs10data = CryptoWrapper.createCertificateRequest(
                dn,
                signingPair.getPublic(),
                signingPair.getPrivate(),
                shaAlg);
            byte [] pemCSR = PemGenerator.encode(pkcs10data, "NEW CERTIFICATE REQUEST");

            pkiTraceLogger.logExit(true);

            return new String(pemCSR);
        }
        catch (NoSuchAlgorithmException e) {
            CAMCryptoException cce = new CAMCryptoException(e,
                MessageSet.getMessage("CAM_CRP_could_not_create_sign_key_pair"));
            pkiTraceLogger.logExit(cce);
            throw cce;
        }
        catch (NoSuchProviderException nspe) {
            throw new CAMCryptoException(nspe, MessageSet.getMessage("CAM_CRP_could_not_create_sign_key_pair"));
        }
        finally {
            store.unlock();
        }
    }


    /**
     * API used by the CLI task pair to generate a new PKCS10 certificate request
     * for export to an external CA.
     * @param dn   The subject DN to be used.
     * @param ksLoc  An absolute path to the keystore file which will be created
     *               with this request within.
     * @param password  Password to be set for this keystore and its keys.
     * @param algorithm  The algorithm for the pair creation.
     * @return A String representation of the CSR file in PEM format.
     * @throws CAMCryptoException on any errors
     */
    public static String createNewEncryptionKeyPairAndGenerateCSR(
        String dn,
        String ksLoc,
        String password,
        String algorithm)
    throws CAMCryptoException {

        pkiTraceLogger.logEnter();

        CAMKeyStore store = null;
        try {
            String storeType = JVMEnvironment.getInstance().getPKCS12KeystoreType();
            store = new CAMKeyStore(ksLoc, password, storeType, "CAMCryptoBC");

            store.lock();
            store.loadKeyStore();

            // Instantiate a key pair generator
            java.security.KeyPairGenerator keyGen = null;

            if (JVMEnvironment.getInstance().isFIPSEnabled()) {
                // Get the default JCE provider (FIPS) from System Configuration Settings
                String jceProvider = JVMEnvironment.getInstance().getJCEProvider();
                keyGen = java.security.KeyPairGenerator.getInstance(algorithm, jceProvider);
            }
            else {
                keyGen = java.security.KeyPairGenerator.getInstance(algorithm);
            }

            // pick the key length
            int keyLength = 0;
            // The encryption key pair always uses an RSA length, whatever algorithm was requested.
            if (JVMEnvironment.getInstance().isFIPSEnabled()) {
                keyLength = JNISystemProperties.getFIPSKeyLength();
            }
            else {
                keyLength = JNISystemProperties.getRSAKeyLength();
            }
            keyGen.initialize(keyLength);

            java.security.KeyPair encryptionPair = keyGen.generateKeyPair();

            String shaAlg = null;
            // SHA256 only in FIPS mode, otherwise SHA1. The same choice signs the certificate and
            // the CSR.
            if (JVMEnvironment.getInstance().isFIPSEnabled()) {
                shaAlg = "SHA256";
            }
            else {
                shaAlg = "SHA1";
            }

            X509Certificate selfSignedCert = CryptoWrapper.createSelfSignedCertificate(
                encryptionPair,
                CAMCryptoUtilities.reverseDN(dn),
                shaAlg,
                30L);
            Certificate [] certChain = {selfSignedCert};

            boolean weShouldRollover = true;
            X509Certificate oldCert = (X509Certificate)store.getCertificate(
                "encryption");

            if (oldCert == null || oldCert.getIssuerDN().equals(oldCert.getSubjectDN())) {
                weShouldRollover = false;
            }

            if (weShouldRollover) {
                // Unlike the signing path, rollover here keeps the replaced private key.
                store.rolloverCert(
                    "encryption", certChain, encryptionPair.getPrivate(), true);

            }
            else {
                store.setCert("encryption", certChain, encryptionPair.getPrivate());
            }
            store.saveKeyStore();

            byte[] pkcs10data = CryptoWrapper.createCertificateRequest(
                dn,
                encryptionPair.getPublic(),
                encryptionPair.getPrivate(),
                shaAlg);
            byte [] pemCSR = PemGenerator.encode(pkcs10data, "NEW CERTIFICATE REQUEST");

            pkiTraceLogger.logExit(true);

            return new String(pemCSR);
        }
        catch (NoSuchAlgorithmException e) {
            CAMCryptoException cce = new CAMCryptoException(e,
                MessageSet.getMessage("CAM_CRP_could_not_create_sign_key_pair"));
            pkiTraceLogger.logExit(cce);
            throw cce;
        }
        catch (NoSuchProviderException nspe) {
            throw new CAMCryptoException(nspe, MessageSet.getMessage("CAM_CRP_could_not_create_sign_key_pair"));
        }
        finally {
            store.unlock();
        }
    }


    /**
     * API used by the CLI task pair to set a third party signed certificate
     * into the signing store.
     * @param thirdPartySigningCert The signing certificate.
     * @param externalCaCertChain The CA cert chain that was used to sign the certificate.
     * @param ksLoc  An absolute path to the keystore file.
     * @param password  Password to be set for this keystore and its keys.
     * @exception CAMCryptoException on any errors
     */
    public static void storeThirdPartySigningCert(
        Certificate thirdPartySigningCert,
        Certificate [] externalCaCertChain,
        String ksLoc,
        String password)
    throws CAMCryptoException {

        pkiTraceLogger.logEnter();

        CAMKeyStore store = null;

        String storeType = JVMEnvironment.getInstance().getPKCS12KeystoreType();
        try {
            store = new CAMKeyStore(ksLoc,
                password, storeType, "CAMCryptoBC");
            store.lock();

            store.loadKeyStore();

            // Ordering the chain happens inside the try, so a chain that cannot be built is
            // reported as a store failure and the lock is released.
            store.setThirdPartyCert(
                "signing",
                _orderCertChain(thirdPartySigningCert, externalCaCertChain));

            store.saveKeyStore();
        }
        catch (Exception e) {
            CAMCryptoException cce = new CAMCryptoException(e,
                MessageSet.getMessage(
                    "CAM_CRP_could_not_store_third_party_sign_cert"));
            pkiTraceLogger.logExit(cce);
            throw cce;
        }
        finally {
            store.unlock();
        }

        pkiTraceLogger.logExit(true);

        return;
    }


    /**
     * API used by the CLI task pair to set a third party signed certificate
     * into the encryption store.
     * @param thirdPartyEncryptionCert The encryption certificate.
     * @param externalCaCertChain The CA cert chain that was used to sign the certificate.
     * @param ksLoc  An absolute path to the keystore file.
     * @param password  Password to be set for this keystore and its keys.
     * @exception CAMCryptoException on any errors
     */
    public static void storeThirdPartyEncryptionCert(
        Certificate thirdPartyEncryptionCert,
        Certificate [] externalCaCertChain,
        String ksLoc,
        String password)
    throws CAMCryptoException {

        pkiTraceLogger.logEnter();

        CAMKeyStore store = null;

        String storeType = JVMEnvironment.getInstance().getPKCS12KeystoreType();
        try {
            store = new CAMKeyStore(ksLoc,
                                    password, storeType, "CAMCryptoBC");
            store.lock();
            store.loadKeyStore();
            store.setThirdPartyCert(
                "encryption",
                _orderCertChain(thirdPartyEncryptionCert, externalCaCertChain));
            store.saveKeyStore();
        }
        catch (Exception e) {
            CAMCryptoException cce = new CAMCryptoException(e,
                MessageSet.getMessage(
                        "CAM_CRP_could_not_store_third_party_enc_cert"));
            pkiTraceLogger.logExit(cce);
            throw cce;
        }
        finally {
            store.unlock();
        }

        pkiTraceLogger.logExit(true);

        return;
    }


    /**
     * This is a method to store the CA certificate.
     *
     * @param caCert the certificate to store
     * @throws CAMCryptoException if one has any issues
     */
    public static void storeCACertificate(Certificate caCert)
        throws CAMCryptoException {

            caTraceLogger.logEnter();

            Configuration.getInstance();
            CAMKeyStore store = ksMgr.getCAKeystore("ca");
            try {
                store.lock();

                store.loadKeyStore();
                store.setCaCert(caCert);
                store.saveKeyStore();
            }
            finally {
                store.unlock();
            }

            caTraceLogger.logExit(true);

        return;
    }


    /**
     * API used by the CLI task pair to set a third party CA certificate into the
     * keystore.
     * @param thirdPartyCaCerts The certificates.
     * @param ksLoc  An absolute path to the keystore file.
     * @param password  Password to be set for this keystore and its keys.
     * @exception CAMCryptoException on any errors
     */
    public static void storeThirdPartyCaCert(
            Certificate [] thirdPartyCaCerts,
            String ksLoc,
            String password)
    throws CAMCryptoException {

        caTraceLogger.logEnter();

        CAMKeyStore store = null;

        String storeType = JVMEnvironment.getInstance().getPKCS12KeystoreType();
        try {
            store = new CAMKeyStore(ksLoc,
                password, storeType, "CAMCryptoBC");
            store.lock();

            store.loadKeyStore();

            // iterate over the list, adding each to the keystore
            for (int i = 0; i < thirdPartyCaCerts.length; i++) {
                // record local CA freshness before each cert is added

                CaFreshnessHandler cafh = null;
                // Failure to obtain the freshness handler is ignored so the import goes on. A
                // failure inside addLocalFreshness is not caught.
                try {
                    cafh = CaFreshnessHandler.getInstance();
                }
                catch (Exception e){
                    // We don't want to interfere with the cert import operation
                    // if the freshness underlying call fails.
                }

                if (null != cafh) {
                    cafh.addLocalFreshness();
                }

                // Local freshness is recorded once per certificate, before that certificate is
                // added.
                store.addTrustedCert(thirdPartyCaCerts[i]);
            }
            // All certificates are saved together, so a failure partway saves none of them from
            // this call.
            store.saveKeyStore();
        }
        finally {
            store.unlock();
        }

        caTraceLogger.logExit(true);

        return;
    }


    /**
     * Utility method to build the certificate chain for the keys from
     * the supplied leaf certificate and CA chain.
     * @param thirdPartyCert The leaf certificate
     * @param externalCaCertChain The chain.
     * @return a chain ordered from the leaf certificate to the root certificate
     * @throws Exception
     */
    private static Certificate [] _orderCertChain(
        Certificate thirdPartyCert,
        Certificate [] externalCaCertChain)
    throws Exception {

        caTraceLogger.logEnter();

        // make all the certs into BC compile-able objects.
        List certlist = new ArrayList();
        CertificateFactory cf = null;
        // Every certificate is re-parsed through one CertificateFactory, so the builder sees
        // objects from a single implementation.
        if (JVMEnvironment.getInstance().isFIPSEnabled()) {
            // Get the default JCE provider (FIPS) from System Configuration Settings
            String jceProvider = JVMEnvironment.getInstance().getJCEProvider();
            cf = CertificateFactory.getInstance("X.509", jceProvider);
        }
        else {
            cf = CertificateFactory.getInstance(
                "X.509", "CAMCryptoBC");
        }
        byte [] encoded = thirdPartyCert.getEncoded();
        ByteArrayInputStream certBais = new ByteArrayInputStream(encoded);
        X509Certificate bcThirdPartyCert =
            (X509Certificate)cf.generateCertificate(certBais);
        certlist.add(bcThirdPartyCert);

        Set trustAnchors = new HashSet();
        X509Certificate  rootCert = null;

        for (int c = 0; c < externalCaCertChain.length; c++) {
            encoded = externalCaCertChain[c].getEncoded();
            ByteArrayInputStream bais = new ByteArrayInputStream(encoded);
            X509Certificate  bcCert =
                (X509Certificate)cf.generateCertificate(bais);

            // Self-signed certificates (issuer equals subject) become trust anchors and stay out
            // of the cert store. Every other certificate is a candidate intermediate.
            if (bcCert.getIssuerDN().equals(bcCert.getSubjectDN())) {
                // trust anchor!!
                TrustAnchor ta = new TrustAnchor(bcCert, null);
                trustAnchors.add(ta);
                // If the chain holds several self-signed certificates, the last one is the root
                // appended at the end.
                rootCert = bcCert;
            }
            else {
                certlist.add(bcCert);
            }
        }

        // check that we have a root certificate and throw if not
        if (trustAnchors.isEmpty()) {
            // A chain with no self-signed certificate is rejected, because PKIX building needs at
            // least one anchor.
            CAMCryptoException cce = new CAMCryptoException(MessageSet.getMessage(
                "CAM_CRP_ca_cert_chain_missing_root_cert"));
            caTraceLogger.logExit(cce);
            throw cce;
        }

        // put the certs into a Collection cert store for CertPathBuilder to use
        CollectionCertStoreParameters ccsp = new CollectionCertStoreParameters(certlist);
        Provider provider = Security.getProvider("CAMCryptoBC");
        CertStore certstore = CertStore.getInstance("Collection", ccsp, provider);

        // create CertPathBuilder to build a certificate chain
        X509CertSelector targetConstraints = new X509CertSelector();
        byte[] subject = bcThirdPartyCert.getSubjectX500Principal().getEncoded();
        // The path target is found by the leaf's subject; any certificate in the store with that
        // subject can match.
        targetConstraints.setSubject(subject);
        PKIXBuilderParameters params = new PKIXBuilderParameters(trustAnchors,
                targetConstraints);
        params.addCertStore(certstore);

        // Revocation checking is off, so building does no CRL or OCSP lookups.
        params.setRevocationEnabled(false);
        CertPathBuilder cpb = CertPathBuilder.getInstance(
            "PKIX", "CAMCryptoBC");

        PKIXCertPathBuilderResult result = null;
        try {
            result = (PKIXCertPathBuilderResult)cpb.build(params);
        }
        catch (CertPathBuilderException cpbe) {
            CAMCryptoException cce = new CAMCryptoException(cpbe, MessageSet.getMessage(
                "CAM_CRP_could_not_build_cert_chain"));
            caTraceLogger.logExit(cce);
            throw cce;
        }

        CertPath certPath = result.getCertPath();

        List builtlist = certPath.getCertificates();
        // A PKIX path never includes the trust anchor, so one slot is added for the root. For
        // example, leaf and intermediate plus root give a built path [leaf, intermediate] and the
        // result [leaf, intermediate, root].
        Certificate [] chain = new Certificate[builtlist.size() + 1];
        builtlist.toArray(chain);

        chain[chain.length - 1] = rootCert;

        caTraceLogger.logExit(true);

        return chain;
    }


    /**
     * This method requests a remote CSK from the Content Manager and stores it.
     * @param digest is a digest of an old CSK.  This is used
     * by the Content Manager to identify the particular CSK to send in the
     * result.  The digest may be null, in which case the latest CSK is returned.
     * @exception CAMCryptoException is a general CAM exception
     */

    public static SecretKey  requestAndStoreRemoteCSK(byte[] digest)
    throws CAMCryptoException {

        cskTraceLogger.logEnter();
        IConfiguration config = Configuration.getInstance();

        // before requesting a CSK force the cert to be sync'ed if this is a
        // UOTB install
        if (config.getUsingOutOfTheBoxSetup() &&
                !config.getUsingThirdPartyCA()) {

            // In the out-of-box setup without a third-party CA, the CA certificates are
            // synchronized if needed before the request is signed and sent.
            CaFreshnessHandler cafh = CaFreshnessHandler.getInstance();

            if (cafh.needSync()) {
                CaSyncHandler cash = CaSyncHandler.getInstance();
                cash.synchronizeCaCerts();

            }
        }

        try {
            // The local host address is 4 bytes for IPv4 and 16 for IPv6, and it travels inside
            // the signed request.
            byte[] hostIP = InetAddress.getLocalHost().getAddress();
            byte[] rawEncCert = KeyStoreReader.getEncryptionCertificate().
                    getEncoded();
            byte[] locale = CAMCryptoUtilities.findLocale().getBytes();
            String cskRequestSoapXML = createCSKRequestSoapXML(locale, hostIP, rawEncCert,
                    digest);

            PriorityUrlList peersList = config.getPeers();
            SecretKey csk =
                      sendRequestDecryptResponseGetCSK(peersList, cskRequestSoapXML);

            // With a digest the key is stored as an old key under its digest alias. Without one it
            // becomes the current CSK.
            if (digest != null) {
                storeOldCSK(csk);
            }
            else {
                storeLatestCSK(csk);
            }

            cskTraceLogger.logExit(true);

            return csk;
        }
        catch (CAMCryptoException cce) {
                cskTraceLogger.logExit(cce);
                throw cce;
        }
        catch (Exception e) {
            // The message names config.getPeer(), not the URL that actually failed.
            CAMCryptoException cce = new CAMCryptoException(e,
                MessageSet.getMessage(
                    "CAM_CRP_req_csk_http_error",
                    new String[] {
                        config.getPeer().toString()}));

            cskTraceLogger.logExit(cce);
            throw cce;
        }
    }

    /**
     * Tries each peer in priority order until one yields a CSK. It throws the error recorded for
     * the first failure, except that a server-reported error replaces it. It returns null when no
     * URL produced a key and no error was recorded, for example an empty list or only non-server
     * decryption failures.
     */
    public static SecretKey sendRequestDecryptResponseGetCSK(
        PriorityUrlList peersList,
        java.lang.String  cskRequestSoapXML)
    throws  CAMCryptoException {

        SecretKey csk = null;
        CAMCryptoException firstError = null;

        for (Iterator<URL> urlIt = peersList.getIterator();urlIt.hasNext();) {

            URL url = urlIt.next();

            try {
                PostMethod post = new PostMethod();
                post.setRequestBody(cskRequestSoapXML);
                post.setPath(url.getFile());
                post.setRequestHeader("Content-type", "text/xml");
                post.setRequestHeader("SOAPAction", "\"http://www.ibm.com/xmlns/prod/norbevia/contentManagerService/201404/\"");

                HttpClient hc = HttpClientInitializer.getInstance().createHttpClient(url);
                // Both the connect and the read timeout are 60 s for each URL. For example, three
                // peers that accept connections but never answer can hold the caller for about
                // three minutes.
                hc.setConnectionTimeout(GET_REMOTE_CSK_TIMEOUT);
                hc.setTimeout(GET_REMOTE_CSK_TIMEOUT);

                String response = null;
                int resultCode = 0;

                // A recoverable HTTP error stops trying further URLs; any
                // other failure moves on to the next URL.
                try {
                    resultCode = hc.executeMethod(post);
                    response = CAMCryptoUtilities.getResponseString(post);
                    post.releaseConnection();
                }
                catch (HttpRecoverableException e) {
                    if (firstError == null) {
                        firstError = new CAMCryptoException(e, MessageSet.getMessage(
                                "CAM_CRP_req_csk_http_error", new String[]{url.toString()}));
                    }
                    // A recoverable HTTP error ends the whole loop, so later URLs are not tried.
                    break;
                }
                catch (Exception e) {
                    if (firstError == null) {
                        firstError = new CAMCryptoException(e, MessageSet.getMessage(
                                "CAM_CRP_req_csk_http_error", new String[]{url.toString()}));
                    }
                    continue;
                }

                // Only the first failure is kept; a non-2xx code after an earlier failure is
                // dropped.
                if (resultCode < 200 || resultCode > 299) {
                    if (firstError != null) {
                        continue;
                    }
                    firstError = new CAMCryptoException(
                        MessageSet.getMessage("CAM_CRP_req_http_ret_code_error",
                            new String[]{String.valueOf(resultCode)}));
                    continue;
                }

                // parse the response without processing any DOCTYPE or external entities
                SAXReader reader = new SAXReader();
                // Any response containing a DOCTYPE fails to parse. The outer catch records it for
                // this URL, if nothing was recorded yet, and moves on.
                reader.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
                Document doc = reader.read(new StringReader(response));
                // Matches on local names only, so whatever namespace prefixes the server uses are
                // accepted.
                List nodeList = doc.selectNodes("/*[local-name()='Envelope']/*[local-name()='Body']/*[local-name()='queryResponse']/*[local-name()='queryResult']/*[local-name()='item']/*[local-name()='commonSymmetricKey']/*[local-name()='value']");

                Iterator<Node> it = nodeList.iterator();

                // Exactly one value node is required. Both none and several throw, and the outer
                // catch turns that into this URL's error before moving on.
                if (!it.hasNext()) {
                    CAMCryptoException cce = new CAMCryptoException(MessageSet.getMessage("CAM_CRP_remote_csk_req_parse_error"));
                    cskTraceLogger.logExit(cce);
                    throw cce;
                }

                Node node = it.next();

                if (it.hasNext()) {
                    CAMCryptoException cce = new CAMCryptoException(MessageSet.getMessage("CAM_CRP_remote_csk_req_parse_error"));
                    cskTraceLogger.logExit(cce);
                    throw cce;
                }

                byte[] b64CSKResponse = node.getText().getBytes();

                try {
                    csk = decryptReqponseGetCSK(b64CSKResponse);
                }
                catch (CAMCryptoException cce) {
                    // only save off an error from the CM.  any other
                    // issue moves on to the next URL.
                    if (cce instanceof CAMCryptoServerException) {
                        // A server-reported error overwrites any earlier failure and stops the
                        // loop, so that is what the caller receives.
                        firstError = cce;
                        break;
                    }
                    // Other decryption failures are not recorded and the next URL is tried.
                    continue;
                }
                catch (Exception cce) {
                    continue;
                }

                // update priority on the successful url
                peersList.updateURLPriority(url);
                // Only the URL that actually produced a key gets its priority updated.
                break;
            }
            catch (Exception e) {
                if (firstError == null) {
                    firstError = new CAMCryptoException(e, MessageSet.getMessage(
                            "CAM_CRP_req_csk_http_error", new String[]{url.toString()}));
                }
                continue;
            }
        }

        // A null csk with no recorded error falls through and returns null.
        if (csk == null && firstError != null) {
            cskTraceLogger.logExit(firstError);
            throw firstError;
        }

        return csk;

    }

    /**
     *
     * @param b64CSKResponse the returned result from the server
     * @return a symmetric key (CSK)
     */
    public static SecretKey decryptReqponseGetCSK(byte[] b64CSKResponse)
    throws CAMCryptoException {

        IConfiguration config = Configuration.getInstance();

        SecretKey csk = null;

        // The node text is base64 of a base64 string, so it is decoded twice.
        byte[] rawResponse = CryptoWrapper.decodeBase64(b64CSKResponse);
        rawResponse = CryptoWrapper.decodeBase64(rawResponse);

        // Get parts of response
        byte reqVersion = rawResponse[0];
        // Byte 0 is the message version, byte 1 the response type, and everything from byte 2 on
        // is the payload. A decoded response shorter than 2 bytes throws an unchecked index
        // exception here, not a CAMCryptoException.
        byte respType = rawResponse[1];
        // For example, 258 decoded bytes leave a 256-byte payload, one RSA block for a 2048-bit
        // key.
        byte[] rawEncryptedCSK = new byte[rawResponse.length - 2];
        System.arraycopy(rawResponse, 2, rawEncryptedCSK, 0,
                rawResponse.length - 2);

        // Only version 2 is accepted. This check runs before the type check, so a server error in
        // any other version also ends here.
        if (reqVersion != 2) {
            CAMCryptoException cce = new CAMCryptoException(MessageSet.getMessage(
                "CAM_CRP_csk_invalid_msg_version"));
            cskTraceLogger.logExit(cce);
            throw cce;
        }

        // the server reported an error
        if (respType == 9) {
            // The caller stops trying other URLs only when this surfaces as a
            // CAMCryptoServerException.
            CAMCryptoUtilities.throwServerException(rawEncryptedCSK);
        }

        try {
            PrivateKey encPrivateKey = KeyStoreReader.getEncryptionPrivateKey();
            String jceProvider = null;

            // The "Entrust" configuration type always decrypts with the "Entrust" provider; every
            // other type uses the configured JCE provider.
            if (config.getConfigurationType().equals(
                "Entrust")) {
                    jceProvider = "Entrust";
            }
            else {
                jceProvider = JVMEnvironment.getInstance().getJCEProvider();

            }


            Cipher c = Cipher.getInstance("RSA", jceProvider);
            c.init(Cipher.DECRYPT_MODE, encPrivateKey);

            // The decrypted bytes use the EncodedCSK encoding, the same creation-date-plus-key
            // form used in the CSK file records.
            EncodedCSK ecsk = new EncodedCSK(c.doFinal(rawEncryptedCSK));

            csk = ecsk.getKey();
        }
        catch (Exception e) {
            CAMCryptoException cce = new CAMCryptoException(e,
                MessageSet.getMessage("CAM_CRP_req_csk_cm_failure"));
            cskTraceLogger.logExit(cce);
            throw cce;
        }

        return csk;
    }

    /**
     * This method creates the Entrust signing keystore using the
     * supplied EPF and EPF password.
     */
    public static void createEntrustSigningKeystore()
    throws CAMCryptoException {

        pkiTraceLogger.logEnter();

        IConfiguration config = Configuration.getInstance();
        String epf = config.getEntrustIdentityLocation();
        File fdEpf = new File(epf);

        // check that both files exist and are readable.
        if (!fdEpf.canRead()) {
            throw new CAMCryptoException(MessageSet.getMessage(
                "CAM_CRP_read_keystore_error", new String[]{epf}));
        }

        String ini = config.getEntrustINILocation();
        File fdIni = new File(ini);
        if (!fdIni.canRead()) {
            CAMCryptoException cce = new CAMCryptoException(MessageSet.getMessage(
                "CAM_CRP_read_keystore_error", new String[]{ini}));
            pkiTraceLogger.logExit(cce);
            throw cce;
        }

        boolean bUseServerLogin = config.useEntrustServerLogin();
        String ksFile = config.getEntrustSigningKeyPairLocation();
        SecureStringBuffer pwd = new SecureStringBuffer(new StringBuffer(config.getEntrustIdentityPassword()));

        createEntrustKST(ksFile, pwd, bUseServerLogin, false);

        // Reset after the file is rewritten, so the next use of the signing keystore does not rely
        // on an earlier state.
        ksMgr.resetsignKeyStore();

        pkiTraceLogger.logExit(true);
    }


    /**
     * This method creates the Entrust encryption keystore using the
     * supplied EPF and EPF password.
     */
    public static void createEntrustEncryptionKeystore()
    throws CAMCryptoException {

        pkiTraceLogger.logEnter();

        IConfiguration config = Configuration.getInstance();

        String epf = config.getEntrustIdentityLocation();
        File fdEpf = new File(epf);

        // check that both files exist and are readable.
        if (!fdEpf.canRead()) {
            CAMCryptoException cce = new CAMCryptoException(MessageSet.getMessage(
                "CAM_CRP_read_keystore_error", new String[]{epf}));
            pkiTraceLogger.logExit(cce);
            throw cce;
        }

        String ini = config.getEntrustINILocation();
        File fdIni = new File(ini);
        if (!fdIni.canRead()) {
            CAMCryptoException cce =  new CAMCryptoException(MessageSet.getMessage(
                "CAM_CRP_read_keystore_error", new String[]{ini}));
            pkiTraceLogger.logExit(cce);
            throw cce;
        }

        boolean bUseServerLogin = config.useEntrustServerLogin();
        String ksFile = config.getEntrustEncryptionKeyPairLocation();
        SecureStringBuffer pwd = new SecureStringBuffer(new StringBuffer(config.getEntrustIdentityPassword()));
        createEntrustKST(ksFile, pwd, bUseServerLogin, true);

        ksMgr.resetencKeyStore();

        pkiTraceLogger.logExit(true);
    }


    /**
     * This method creates an Entrust keystore using the supplied EPF and
     * EPF password.
     * @param ksFile - the location of the keystore to be created
     * @param pwd - the password for the epf
     * @param useServerLogin - true to log in with the server login (.ual) file, false to use pwd
     * @param isEncrypt - true if the keypair to export is an encryption type, false if its a signing type
     */
    private static void createEntrustKST(String    ksFile,
                                         SecureStringBuffer pwd,
                                         boolean   useServerLogin,
                                         boolean   isEncrypt) throws CAMCryptoException {

        pkiTraceLogger.logEnter();

        IConfiguration config = Configuration.getInstance();

        String epf = config.getEntrustIdentityLocation();
        String ini = config.getEntrustINILocation();
        String ual = null;

        // ensure the directory is correct and empty.
        String ksDir = new File(ksFile).getParent();
        File fdDir = new File(ksDir);

        // Every file in the keystore's parent directory is deleted first, so that directory cannot
        // hold anything else worth keeping. A non-empty subdirectory survives, because File.delete
        // fails on it.
        if (fdDir.exists()) {
            // clean out any existing files.
            File [] files = fdDir.listFiles();
            for (int i = 0; i < files.length; i++) {
                files[i].delete();
            }
        }
        else {
            // mkdir creates only the last level; the parent has to exist already.
            fdDir.mkdir();
        }

        File fdKst = new File(ksFile);
        FileOutputStream kos = null;
        FileInputStream kis = null;

        try {
            kos = new FileOutputStream(ksFile);
            KSIniFileCreator ksIniFileCreator = new KSIniFileCreator(epf);

            // Set LDAP server
            IniFile properties = new IniFile(ini);
            String ldapString = properties.getString("Entrust Settings", "Server", null);

            // Settings have the form "host+port", for example "ldaphost+389" gives "ldaphost" and
            // 389. A missing setting or a missing '+' throws, and the catch below reports it as a
            // save error.
            int sp = ldapString.indexOf("+");
            String ldapAddress = ldapString.substring(0, sp);
            int ldapPort = Integer.parseInt(ldapString.substring(sp + 1, ldapString.length()));

            ksIniFileCreator.setLdap(ldapAddress, ldapPort);

            // Set Entrust authority, use value from the ini file given in setup
            String authorityString = properties.getString("Entrust Settings", "Authority", null);
            sp = authorityString.indexOf("+");
            String authorityAddress = authorityString.substring(0, sp);
            int authorityPort = Integer.parseInt(authorityString.substring(sp + 1, authorityString.length()));
            ksIniFileCreator.setAuthority(authorityAddress, authorityPort);

            // check if the start with server login is true or false.
            if (useServerLogin) {

                int dot = epf.lastIndexOf('.');
                // The server login file sits next to the EPF with its extension swapped, for
                // example "id.epf" to "id.ual". A path without a dot throws.
                ual = epf.substring(0,dot).concat(".ual");
                File fdual = new File(ual);

                if (!fdual.canRead()) {
                    CAMCryptoException cce = new CAMCryptoException(MessageSet.getMessage(
                        "CAM_CRP_read_entrust_ual_error", new String[]{ual}));
                    pkiTraceLogger.logExit(cce);
                    throw cce;
                }
                ksIniFileCreator.store( kos, ual );
            }
            else {
                ksIniFileCreator.store( kos, pwd );
            }
            kos.close();
            chtagKeyStoreBinaryOnzOS(fdKst);
        }
        catch (Exception e) {
            CAMCryptoException cce =  new CAMCryptoException(e,
                MessageSet.getMessage("CAM_CRP_save_keystore_error",
                    new String[]{ksFile}));
            pkiTraceLogger.logExit(cce);
            throw cce;
        }

        KeyStore entKeyStore = null;

        // Load the Entrust keystore into memory.
        try {
            entKeyStore = KeyStore.getInstance("Entrust");
            kis = new FileInputStream(ksFile);

            if ( useServerLogin ) {
                // With server login the keystore loads without a password.
                entKeyStore.load(kis, null);
            }
            else {
                entKeyStore.load(kis, pwd.getStringBuffer().toString().toCharArray());
            }
        }
        catch (Exception e) {
            CAMCryptoException cce = new CAMCryptoException(e,
                MessageSet.getMessage("CAM_CRP_couldnt_load_entrust_keystore"));
            pkiTraceLogger.logExit(cce);
            throw cce;
        }

        try {
            // If export fails, the keystore file written above is deleted.
            ExportEntrustKeystore.exportKeystore(ksDir, pwd, entKeyStore, isEncrypt, useServerLogin);
        }
        catch (CAMCryptoException e) {
            // make sure we don't leave the keystore file around if there was a failure.
            fdKst.delete();
            pkiTraceLogger.logExit(e);
            throw e;
        }

        pkiTraceLogger.logExit(true);

    }


    /**
     * This method merges the local CSK keystore with the CSK store held in the CM.
     * @exception CAMCryptoException is a general CAM exception
     */
    public static void syncCSKKeystoreWithCM()
    throws CAMCryptoException {

        cskTraceLogger.logEnter();
        IConfiguration config = Configuration.getInstance();

        // A CMStoreWrapperException anywhere below is swallowed. The sync stops where it is,
        // syncCompleted stays as it was, and the method still logs a normal exit.
        try {
            // Same monitor as updateCSK. Java monitors are reentrant, so updateCSK -> createNewCSK
            // -> this method does not block itself.
            synchronized (KeyExpiryChecker.csklock) {

                ksMgr.getCMCSKStore();

                cskTraceLogger.trace("Merging CM keystore with local copy");

                String currentAlias = config.getCSKAlias();

                // if this is the first time sync'ing make sure the old format
                // keys are converted to the new format.
                if (!keyFormatUpgradeCompleted) {
                    // Runs once per JVM. It rewrites old-format entries in the CM store in the new
                    // encoding before any comparison uses them.
                    cskTraceLogger.trace("Trying to upgrade CM CSK store key format");

                    CMStoreWrapper cmks = ksMgr.getCMCSKStore();
                    String [] cmAliases = cmks.getAllDataKeys();

                    if (null != cmAliases) {
                        for (int i = 0; i < cmAliases.length; i++) {

                            String alias = cmAliases[i];
                            byte [] cmCskBytes = cmks.getData(alias);

                            if (null != cmCskBytes) {
                                cskTraceLogger.trace("Upgrading CSK with name " + alias + " in CM.");

                                EncodedCSK ecsk = new EncodedCSK(cmCskBytes);
                                if (ecsk.getWasInOldFormat()) {
                                    // sync back to the CM format if we upgrade
                                    byte [] upgradedCsk = ecsk.getEncoded();
                                    cmks.setData(alias, upgradedCsk);
                                }
                            }
                        }
                    }

                    keyFormatUpgradeCompleted = true;
                }

                // Master CSK cases: CM missing it, so push the local one; local missing it, so
                // pull the CM one; both present and different, so the newer one wins.
                if (null == ksMgr.getCMCSKStore().getData(currentAlias)) {
                    cskTraceLogger.trace("CM keystore does not have a master CSK");

                    if (ksMgr.getCSKKeystore().containsAlias(currentAlias)) {
                        SecretKey ksCsk = (SecretKey) ksMgr.getCSKKeystore().
                            getKey(currentAlias, config.getCSKPassword().toCharArray());
                        Date ksCskCreationDate = ksMgr.getCSKKeystore().
                            getCreationDate(currentAlias);
                        EncodedCSK ecsk = new EncodedCSK(ksCskCreationDate, ksCsk);
                        byte [] encodedCSK = ecsk.getEncoded();

                        // An empty encoding is never pushed to the CM store; that case is only
                        // traced.
                        if (encodedCSK.length != 0) {
                            ksMgr.getCMCSKStore().setData(currentAlias, encodedCSK);

                            cskTraceLogger.trace("Added master CSK to CM keystore");
                        }
                        else {
                            cskTraceLogger.trace("Not able to add empty CSK to CM database !!!");

                        }
                    }
                }
                else if (!ksMgr.getCSKKeystore().containsAlias(currentAlias)) {
                    cskTraceLogger.trace("Local keystore does not have a master CSK");

                    byte [] cmKeyData = ksMgr.getCMCSKStore().getData(currentAlias);

                    if (null != cmKeyData) {

                        EncodedCSK ecsk = new EncodedCSK(cmKeyData);
                        SecretKey cmCsk = ecsk.getKey();

                        storeLatestCSK(cmCsk);

                        cskTraceLogger.trace("Added master CSK to local keystore");
                    }
                }
                else {
                    // if both exist then they should be in sync.
                    // if they aren't then we have a problem.
                    // take the latest created key as the
                    // master if they are different.  move the loser
                    // to the non-master spot.

                    byte [] cmKeyData = ksMgr.getCMCSKStore().getData(currentAlias);

                    if (null != cmKeyData) {
                        EncodedCSK ecsk = new EncodedCSK(cmKeyData);
                        SecretKey cmCsk = ecsk.getKey();
                        Date cmCskCreationDate = ecsk.getCreationDate();

                        SecretKey ksCsk = (SecretKey) ksMgr.getCSKKeystore().
                            getKey(currentAlias, config.getCSKPassword().toCharArray());
                        Date ksCskCreationDate = ksMgr.getCSKKeystore().
                            getCreationDate(currentAlias);

                        if (!cmCsk.equals(ksCsk)) {
                            // after() is strict, so on equal creation dates the local key stays
                            // master and the CM copy is kept as an old key.
                            if (cmCskCreationDate.after(ksCskCreationDate)) {
                                cskTraceLogger.trace("Master CSK Mismatch, using the CM one as the new master");

                                // the CM key is newer than the local one
                                storeLatestCSK(cmCsk);
                            }
                            else {
                                cskTraceLogger.trace("Master CSK Mismatch, using the local one as the new master");

                                // the local key is newer than the one in the CM;
                                // the CM key is kept as an old key.
                                storeOldCSK(cmCsk);
                                // The local master overwrites the CM master only after the CM key
                                // has been saved locally as an old key, so neither key is lost.
                                ksMgr.getCMCSKStore().setData(currentAlias,
                                    new EncodedCSK(ksCskCreationDate, ksCsk).getEncoded());
                            }
                        }
                    }
                }

                // now synch up all the old keys.
                // 1) store all keys that are in the CM but not local
                // 2) store all keys that are in local and not in the CM
                String [] cmAliases = ksMgr.getCMCSKStore().getAllDataKeys();
                // Old keys are merged both ways. CM-only keys are stored locally under digest
                // aliases, and local-only keys are added to the CM under their local aliases.
                Enumeration ksAliases = ksMgr.getCSKKeystore().aliases();

                if (null != cmAliases) {
                    for (int i = 0; i < cmAliases.length; i++) {
                        String alias = cmAliases[i];

                        // skip the master key - already handled
                        if (!alias.equals(currentAlias)) {

                            if (!ksMgr.getCSKKeystore().containsAlias(alias)) {
                                byte [] cmCskBytes = ksMgr.getCMCSKStore().getData(alias);

                                if (null != cmCskBytes) {
                                    cskTraceLogger.trace("Adding CSK with name " + alias + " to local keystore.");

                                    SecretKey cmCsk = new EncodedCSK(cmCskBytes).getKey();
                                    // Each storeOldCSK call writes the CSK files again when local
                                    // caching is on.
                                    storeOldCSK(cmCsk);
                                }
                            }
                        }
                    }
                }

                while (ksAliases.hasMoreElements()) {
                    String alias = (String)ksAliases.nextElement();

                    // skip the master key - already handled
                    if (!alias.equals(currentAlias)) {

                        if (null == ksMgr.getCMCSKStore().getData(alias)) {
                            cskTraceLogger.trace("Adding CSK with name " + alias + " to the CM keystore.");

                            SecretKey ksCsk = (SecretKey) ksMgr.getCSKKeystore().
                                                    getKey(alias, config.getCSKPassword().toCharArray());

                            EncodedCSK ecsk = new EncodedCSK(
                                ksMgr.getCSKKeystore().getCreationDate(alias), ksCsk);
                            ksMgr.getCMCSKStore().addData(alias, ecsk.getEncoded());
                        }
                    }
                }

                cskTraceLogger.trace("Done merging the CM keystore with local copy");

                // Also sync the local and CM copies of the CA trusted cert chains.
                if (config.getUsingOutOfTheBoxSetup() &&
                    !config.getUsingThirdPartyCA()) {

                    cskTraceLogger.trace("Sync local CA Certificate with CM");
                    CaFreshnessHandler cafh = CaFreshnessHandler.getInstance();

                    if (cafh.needSync()) {
                        CaSyncHandler cash = CaSyncHandler.getInstance();
                        cash.synchronizeCaCerts();
                    }
                }

                // Set only after a full pass; nothing here ever resets it.
                syncCompleted = true;
            }
        }
        catch (CMStoreWrapperException e) {
            // CM store errors are ignored here
        }
        catch(Exception e) {
            CAMCryptoException cce = new CAMCryptoException(e,
                MessageSet.getMessage("CAM_CRP_cm_csk_synchronize_error"));
            cskTraceLogger.logExit(cce);
            throw cce;
        }
        cskTraceLogger.logExit(true);
    }


    /**
     * This method forces a save of an existing CSK keystore, re-encrypting its
     * keys with the configured password.
     * @param oldPassword the old password for the keystore
     * @exception CAMCryptoException is a general CAM exception
     */
    public static void forceSaveOfCSKKeystore( String oldPassword )
        throws CAMCryptoException
    {

        pkiTraceLogger.logEnter();

        IConfiguration config = Configuration.getInstance();

        // With local caching off, both CSK files are deleted. The parent directory goes too, but
        // File.delete only removes it if it is empty.
        if (!config.getCacheCSKLocally()) {
            File file = new File( config.getCSKLocation() );
            file.delete();

            file = new File( config.getCSKLocationForCPP() );
            file.delete();

            file = new File(config.getCSKLocation()).getParentFile();
            file.delete();

            pkiTraceLogger.logExit();

            return;
        }

        // read the keys using the old password
        char [] oldPass = oldPassword.toCharArray();
        KeyStore ks = ksMgr.getCSKKeystore();

        Enumeration ksEntries;
        try {
            ksEntries = ks.aliases();
        }
        catch (Exception e) {
            throw new CAMCryptoException(e,
                          MessageSet.getMessage(
                            "CAM_CRP_read_keystore_error",
                            new String[] {config.getCSKLocation()}));
        }

        while (ksEntries.hasMoreElements()) {
            String alias = (String)ksEntries.nextElement();

            try {
                // ensure we don't bother with cert entries.
                if (ksMgr.getCSKKeystore().isKeyEntry(alias)) {
                    // Read with the old password and written back under the configured one.
                    // Certificate entries are not key entries and are left as they are.
                    Key key = ks.getKey(alias, oldPass);

                    // now set in the key with the new password.  this will
                    // force the keystore to be saved with the given password
                    ks.setKeyEntry(alias, key, config.getCSKPassword().toCharArray(),
                                   null);
                }
            }
            catch (Exception e) {
                CAMCryptoException cce = new CAMCryptoException(e,
                           MessageSet.getMessage(
                               "CAM_CRP_read_keystore_error",
                               new String[] {config.getCSKLocation()}));
                pkiTraceLogger.logExit(cce);
                throw cce;
            }
        }


        // The files are written only after every key has been re-set, so one unreadable key means
        // nothing is written.
        writeCSKKeystoresToDisk();

        pkiTraceLogger.logExit(true);
    }


    /**
     * This method forces a save of the existing CA keystore and re-encrypts
     * its keys.
     * @param oldPassword the old password for the keystore
     * @exception CAMCryptoException is a general CAM exception
     */
    public static void forceSaveOfCAKeystore( String oldPassword )
        throws CAMCryptoException
    {
        caTraceLogger.logEnter();

        IConfiguration config = Configuration.getInstance();
        CAMKeyStore keystore = ksMgr.getCAKeystore("ca");

        // Location, password, format and provider are updated before the save, so the save uses
        // the configured values; keys are re-encrypted afterwards.
        keystore.updateParameters(
                    config.getCAMKeystoreLocation(),
                    config.getCAKeyPassword(),
                    config.getCAFormat(),
                    config.getAsymmKeystoreProviderName());

        keystore.saveKeyStore();

        keystore.reEncryptKeys( oldPassword );
        caTraceLogger.logExit(true);
    }

    /**
     * Tags the given file as binary when running on z/OS.
     * @param fileObj the file to tag
     * @throws Exception if tagging fails
     */
    public static void chtagKeyStoreBinaryOnzOS(File fileObj) throws Exception {

        StringBuffer sb = new StringBuffer();

        // Does nothing unless os.name is exactly "z/OS".
        if (System.getProperty("os.name").equals("z/OS")){
            try {
                Process p = Runtime.getRuntime()
                                   .exec(new String[] {"chtag", "-b", fileObj.getAbsolutePath()});

                BufferedReader stderr = new BufferedReader(
                    new InputStreamReader(p.getErrorStream()));

                String errStr = null;

                // Any line on stderr counts as failure. The messages are collected and thrown
                // together after the process output ends.
                while ((errStr = stderr.readLine()) != null) {
                    if (errStr != null) {
                        sb.append("Norbevia could not tag keystore "
                            + fileObj.getAbsolutePath()
                            + "due to error " + errStr );
                        sb.append(
                            "Either the files are missing or insufficient ownership/permissions on the files/folders.");
                    }
                }

                if (sb.length() != 0) {
                    throw new Exception(sb.toString());
                }

            }
            catch (Exception e) {
                e.printStackTrace();
                // Every failure, including the one thrown just above, reaches the caller wrapped
                // in one generic Exception.
                throw new Exception(
                    "Norbevia has encountered an exception while tagging files.  A runtime error related to reading in the file or executing the tag command.",
                    e);
            }
        }
    }


    /**
     * True only after a full CSK sync completed in this JVM; a failed or swallowed sync leaves it
     * unchanged.
     */
    public static boolean haveSyncedSuccessfully() {
        return syncCompleted;
    }


    private static KeyStoreManager ksMgr = KeyStoreManager.getInstance();
    /**
     * Kept for the life of the JVM and never reset.
     */
    private static boolean syncCompleted = false;
    /**
     * Makes the CM key-format upgrade run at most once per JVM.
     */
    private static boolean keyFormatUpgradeCompleted = false;

    /**
     * Builds the same SOAP envelope as createCSKRequestSoapXML, but its signed payload is a flag
     * byte followed by PKCS#7 data over a length-prefixed binary layout.
     */
    private static String createV1Request(byte[] hostIP, byte[] rawEncCert, byte[] digest)
          throws CAMCryptoException {
        cskTraceLogger.logEnter();

        IConfiguration config = Configuration.getInstance();

        // get the signing certs
        PrivateKey signPrivateKey = KeyStoreReader.getSigningPrivateKey();
        Certificate[] signCertChain = KeyStoreReader.getSigningCertificateChain();
        X509Certificate[] x509SignCertChain = new X509Certificate[signCertChain.length];
        System.arraycopy(signCertChain, 0, x509SignCertChain, 0, signCertChain.length);
        signCertChain = null;

        byte[] contentData = null;
        int sFlag = 0;

        if (digest == null) {
            // Layout without a digest: [ipLen][ip][encCert]. An IPv4 host with a 900-byte
            // certificate gives 1 + 4 + 900 = 905 bytes.
            contentData = new byte[1 + hostIP.length + rawEncCert.length];
            contentData[0] = (byte) hostIP.length;
            System.arraycopy(hostIP, 0, contentData, 1, hostIP.length);
            System.arraycopy(rawEncCert, 0, contentData, hostIP.length + 1, rawEncCert.length);

            sFlag = PKCS1_WITH_IPADDR;
        }
        else {
            // append a digest to the request
            contentData = new byte[1 + hostIP.length + 1 + digest.length + rawEncCert.length];
            // Layout with a digest: [ipLen][ip][digestLen][digest][encCert]. With IPv4, a 20-byte
            // digest and a 900-byte certificate that is 1 + 4 + 1 + 20 + 900 = 926 bytes.
            contentData[0] = (byte) hostIP.length;
            System.arraycopy(hostIP, 0, contentData, 1, hostIP.length);
            // Each length is a single byte, so the IP and digest lengths are limited to 255. IPv4
            // gives 4 and IPv6 gives 16.
            contentData[hostIP.length + 1] = (byte) digest.length;
            System.arraycopy(digest, 0, contentData, hostIP.length + 2, digest.length);
            System.arraycopy(rawEncCert, 0, contentData, hostIP.length + digest.length + 2, rawEncCert.length);

            sFlag = PKCS1_WITH_IPADDR_DIGEST;
        }

        // Create a signed request
        byte[] signedContentData = PKCS7SignedData.sign(contentData,
                                       signPrivateKey, x509SignCertChain, config.getDigestAlgorithm());
        byte[] signedRequest = new byte[1 + signedContentData.length];
        // The flag byte goes in front of the PKCS#7 blob, not inside the signed content, and tells
        // whether a digest is present.
        signedRequest[0] = (byte) sFlag;
        System.arraycopy(signedContentData, 0, signedRequest, 1, signedContentData.length);

        String b64CSKReqBytes = new String(CryptoWrapper.encodeBase64(signedRequest));

        String strXMLRequest =
                new  StringBuffer()
                    .append( "<SOAP-ENV:Envelope xmlns:SOAP-ENV=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:SOAP-ENC=\"http://schemas.xmlsoap.org/soap/encoding/\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:bus=\"http://developer.norbevia.com/schemas/bibus/3/\">\n<SOAP-ENV:Header>\n<bus:biBusHeader xsi:type=\"bus:biBusHeader\">\n<CAM xsi:nil=\"true\"/>\n<CAMProtect xsi:type=\"bus:CAMProtect\">\n<trustedValue xsi:type=\"xsd:base64Binary\">")
                    .append( b64CSKReqBytes )
                    .append( "</trustedValue >\n<serviceId xsi:type=\"xsd:string\">CAMconfig</serviceId>\n</CAMProtect>\n</bus:biBusHeader>\n</SOAP-ENV:Header>\n<SOAP-ENV:Body>\n<cm:query xmlns:cm=\"http://developer.norbevia.com/schemas/bibus/3/\">\n<search xsi:type=\"xsd:string\">/directory</search>\n<properties xsi:type=\"SOAP-ENC:Array\" SOAP-ENC:arrayType=\"cm:propEnum[1]\">\n<item xsi:type=\"cm:propEnum\">commonSymmetricKey</item>\n</properties>\n</cm:query>\n</SOAP-ENV:Body>\n</SOAP-ENV:Envelope>\n" )
                    .toString();

        if (strXMLRequest == null || strXMLRequest.length() == 0) {
             cskTraceLogger.logExit();
        }
        else {
            cskTraceLogger.logExit(true);
        }

        return strXMLRequest;
    }

    /**
     * This method creates the XML request body for a request to the Content Manager to send the CSK.
     * @param locale is the locale of the request
     * @param hostIP is the IP address of the calling host
     * @param rawEncCert is the encryption certificate of the calling host from the JCAM keystore.
     * @param digest - the digest of an old CSK. This is used by the Content Manager to
     *      identify the particular CSK to send in the result.
     * @return the Soap XML request
     */
    private static  String
    createCSKRequestSoapXML(byte[] locale, byte[] hostIP, byte[] rawEncCert, byte[] digest)
          throws CAMCryptoException {

        cskTraceLogger.logEnter();

        IConfiguration config = Configuration.getInstance();

        // get the signing certs
        PrivateKey signPrivateKey = KeyStoreReader.getSigningPrivateKey();
        Certificate[] signCertChain = KeyStoreReader.getSigningCertificateChain();
        // Copying into an X509Certificate array throws ArrayStoreException if any chain entry is
        // not an X509Certificate.
        X509Certificate[] x509SignCertChain = new X509Certificate[signCertChain.length];
        System.arraycopy(signCertChain, 0, x509SignCertChain, 0, signCertChain.length);
        signCertChain = null;

        // A null digest asks for the latest CSK.
        EncodedCSKRequest encodedCSKRequest = new EncodedCSKRequest(locale, hostIP, rawEncCert, digest);
        byte[] contentData = encodedCSKRequest.genCSKRequest();

        // The request is signed as PKCS#7 with the signing key and its whole chain.
        byte[] signedContentData = PKCS7SignedData.sign(contentData, signPrivateKey, x509SignCertChain, config.getDigestAlgorithm());

        String b64CSKReqBytes = new String(CryptoWrapper.encodeBase64(signedContentData));

        // The base64 signed request sits between CSK_REQ_HEAD and CSK_REQ_TAIL, inside the
        // trustedValue element.
        String soapCSKRequest =
                new  StringBuffer()
                    .append(CSK_REQ_HEAD)
                    .append( b64CSKReqBytes )
                    .append( CSK_REQ_TAIL )
                    .toString();
        if (soapCSKRequest == null || soapCSKRequest.length() == 0) {
           cskTraceLogger.logExit();
        }
        else {
            cskTraceLogger.logExit(true);
        }

        return soapCSKRequest;
    }


    /**
     * Leading flag byte of the binary request, chosen by whether a digest is included.
     */
    private static final byte PKCS1_WITH_IPADDR = 4;
    private static final byte PKCS1_WITH_IPADDR_DIGEST = 5;

    /**
     * Markers around TripleDES CSK records.
     */
    private static final byte [] CSK_HEAD = "-----BEGIN CSK V3.0-----\n".getBytes();
    private static final byte [] CSK_TAIL = "-----END CSK V3.0-----\n".getBytes();
    /**
     * Markers around FIPS AES CSK records.
     */
    private static final byte [] CSK_HEAD_40 = "-----BEGIN CSK V4.0-----\n"
        .getBytes();
    private static final byte [] CSK_TAIL_40 = "-----END CSK V4.0-----\n"
        .getBytes();
    /**
     * The salt length is shared by both record formats; readers split off this many bytes.
     */
    private static final int PBE_SALT_LENGTH = 24;
    /**
     * Changing this makes existing V3.0 files unreadable by anything that still uses the old
     * count.
     */
    private static final int PBE_ITERATION_COUNT = 100;

    /**
     * Split around the trustedValue element so the base64 request can be placed between them.
     */
    public static final String CSK_REQ_HEAD =
        new  StringBuffer()
        .append( "<SOAP-ENV:Envelope xmlns:SOAP-ENV=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:SOAP-ENC=\"http://schemas.xmlsoap.org/soap/encoding/\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:bus=\"http://developer.norbevia.com/schemas/bibus/3/\">\n<SOAP-ENV:Header>\n<bus:biBusHeader xsi:type=\"bus:biBusHeader\">\n<CAM xsi:nil=\"true\"/>\n<CAMProtect xsi:type=\"bus:CAMProtect\">\n<trustedValue xsi:type=\"xsd:base64Binary\">")
        .toString();
    public static final String CSK_REQ_TAIL = "</trustedValue >\n<serviceId xsi:type=\"xsd:string\">CAMconfig</serviceId>\n</CAMProtect>\n</bus:biBusHeader>\n</SOAP-ENV:Header>\n<SOAP-ENV:Body>\n<cm:query xmlns:cm=\"http://developer.norbevia.com/schemas/bibus/3/\">\n<search xsi:type=\"xsd:string\">/directory</search>\n<properties xsi:type=\"SOAP-ENC:Array\" SOAP-ENC:arrayType=\"cm:propEnum[1]\">\n<item xsi:type=\"cm:propEnum\">commonSymmetricKey</item>\n</properties>\n</cm:query>\n</SOAP-ENV:Body>\n</SOAP-ENV:Envelope>\n";

    static IPFTraceLogger cskTraceLogger = new IPFTraceLogger("Trace.CAM.JCAM.KeyManagement.CSK");
    static IPFTraceLogger pkiTraceLogger = new IPFTraceLogger("Trace.CAM.JCAM.KeyManagement.PKI");
    static IPFTraceLogger caTraceLogger = new IPFTraceLogger("Trace.CAM.JCAM.KeyManagement.CA");


    /**
     * Overrides exist only so KeyStoreWriter can call the otherwise protected CipherSpi methods.
     * This drives a DESede engine directly, with no JCE provider lookup.
     */
    private static class CAMJCEBlockCipher extends JCEBlockCipher {
        public CAMJCEBlockCipher() {
            super(new DESedeEngine());
        }

        public void engineSetMode(
                String mode) throws NoSuchAlgorithmException {
            super.engineSetMode(mode);
        }

        public void engineSetPadding(
                String padding) throws NoSuchPaddingException {
            super.engineSetPadding(padding);
        }

        public void engineInit(
                    int opmode,
                    Key key,
                    AlgorithmParameterSpec params,
                    SecureRandom random)
                throws InvalidKeyException, InvalidAlgorithmParameterException {
            super.engineInit(opmode, key, params, random);
        }

        public int engineDoFinal(
                byte[] input,
                int inputOffset,
                int inputLen,
                byte[] output,
                int outputOffset)
                throws IllegalBlockSizeException, BadPaddingException {
            return super.engineDoFinal(input, inputOffset, inputLen, output,
                    outputOffset);
        }
    }
}
