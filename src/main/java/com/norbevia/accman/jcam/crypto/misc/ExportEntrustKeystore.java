/*
 * Exports an identity key pair from an Entrust profile into a PKCS#12 file under ksDir by logging
 * in to the profile and rewriting its credentials through a PKCS12Writer. For the encryption pair
 * it first checks that the Entrust keystore's "encryption" certificate subject matches the
 * configured DN. After writing, it reopens the file, stores each key entry again under the fixed
 * alias "encryption" or "signing", and saves it. For the signing pair it also copies the Entrust
 * keystore's "CA" certificate into a jCAKeystore while holding that keystore's lock. Every
 * exception raised inside the main try block surfaces as a CAMCryptoException.
 */
package com.norbevia.accman.jcam.crypto.misc;

import com.norbevia.accman.jcam.crypto.CAMCryptoException;
import com.norbevia.accman.res.MessageSet;
import com.entrust.toolkit.User;
import com.entrust.toolkit.credentials.FilenameProfileWriter;
import com.entrust.toolkit.credentials.PKCS12Writer;
import com.entrust.toolkit.credentials.StreamProfileReader;
import com.entrust.toolkit.credentials.UserStatus;
import com.entrust.toolkit.keystore.KSIniFileCreator;
import com.entrust.toolkit.util.IniFile;
import com.entrust.toolkit.util.ManagerTransport;
import com.entrust.toolkit.util.SecureStringBuffer;
import com.entrust.toolkit.x509.directory.JNDIDirectory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Enumeration;

/**
 * Exports Entrust Identity Certificate (PKCS#12 format) from the Entrust
 * Keystore to a PKCS#12 keystore.
 *
 */
public class ExportEntrustKeystore {
    /**
     * isEncrypt selects the pair and the output file: jEncKeystore for encryption, and
     * jSignKeystore plus jCAKeystore for signing. pwd unlocks the Entrust profile, and entKeyStore
     * supplies both the encryption certificate checked below and the CA certificate.
     */
    public static void exportKeystore(String ksDir, SecureStringBuffer pwd,
                                      KeyStore entKeyStore, boolean isEncrypt, boolean useServerLogin)
        throws CAMCryptoException {
        UserStatus status;

        //Retrieve needed parameters from the CAM configuration
        IConfiguration config = Configuration.getInstance();
        // epf is the Entrust profile file, which is read for login and also used as the target of
        // the profile writer. ini supplies the Server and Authority endpoints, and dn is the
        // subject expected on the encryption certificate.
        String epf = config.getEntrustIdentityLocation();
        String ini = config.getEntrustINILocation();
        String dn = config.getEntrustDN();
        
        // Both paths are filled inside the try block; jCAKeyStore stays null for the encryption
        // case and is used only when isEncrypt is false.
        String pkcs12File = null;
        String jCAKeyStore = null;
        File tFile = null;

        //Step #1:  Verify that the encryption keypair in the Entrust Keystore actually 
        //has a DN that matches the configured Entrust DN.
        if (isEncrypt) {
            String certDN = null;
            Certificate encCert = null;
            try {
                // A KeyStoreException is reported as a keystore load failure for the "encryption"
                // alias. A null result means the alias has no certificate and is handled
                // separately below.
                encCert = entKeyStore.getCertificate("encryption");
            } catch (KeyStoreException e) {
                throw new CAMCryptoException(
                    MessageSet.getMessage("CAM_CRP_load_cert_keystore_load",
                        new String[] {"encryption"}));
            }

            if (encCert == null) {
                throw new CAMCryptoException(
                    MessageSet.getMessage(
                        "CAM_CRP_encryption_cert_not_found",
                        new String[] {"encryption", "Entrust"}));
            }
            certDN = ((X509Certificate) encCert).getSubjectDN().toString();
            if (certDN.length() == 0) {
                throw new CAMCryptoException(
                    MessageSet.getMessage("CAM_CRP_empty_entrust_dn"));
            }

            // The comparison uses the whole DN string and ignores only case, so "CN=svc,O=org"
            // matches "cn=svc,o=org" but not "CN=svc, O=org", where the spacing differs.
            if (certDN.compareToIgnoreCase(dn) != 0) {
                throw new CAMCryptoException(
                    MessageSet.getMessage(
                        "CAM_CRP_bad_entrust_dn",
                        new String[] {dn}));
            }
        }

        try {

            IniFile profile = new IniFile(ini);
            KSIniFileCreator ksIniFileCreator = new KSIniFileCreator(epf);
            
            // The Server value has the form host+port, so "dirhost+389" yields address "dirhost"
            // and port 389. A value with no '+' makes substring(0, -1) throw, and a missing entry
            // makes indexOf throw; the outer catch wraps both.
            String ldapString =
                profile.getString("Entrust Settings", "Server", null);
            int sp = ldapString.indexOf("+");
            String ldapAddress = ldapString.substring(0, sp);
            int ldapPort =
                Integer.parseInt(
                    ldapString.substring(sp + 1, ldapString.length()));
            ksIniFileCreator.setLdap(ldapAddress, ldapPort);
            
            // Parsed exactly like the Server entry: the text before '+' is the authority host and
            // the text after it is the port.
            String authorityString =
                profile.getString("Entrust Settings", "Authority", null);
            sp = authorityString.indexOf("+");
            String authorityAddress = authorityString.substring(0, sp);
            int authorityPort =
                Integer.parseInt(
                    authorityString.substring(sp + 1, authorityString.length()));
            ksIniFileCreator.setAuthority(authorityAddress, authorityPort);

            // Passed to PKCS12Writer to choose which key pair it writes: 1 for encryption, 0 for
            // signing.
            int keyExportMode; //=0 implies sign keypair, =1 implies enc keypair
            if (isEncrypt) {
                tFile = new File(ksDir + "/jEncKeystore");
                pkcs12File = tFile.getCanonicalPath();
                keyExportMode = 1;

            } else {
                tFile = new File(ksDir + "/jSignKeystore");
                pkcs12File = tFile.getCanonicalPath();
                tFile = new File(ksDir + "/jCAKeystore");
                jCAKeyStore = tFile.getCanonicalPath();
                keyExportMode = 0;                
            }

            //Log in to the Entrust profile and export the identity cert
            User user = new User();
            // The parsed directory and authority endpoints are set before login, so the login uses
            // them.
            user.setConnections(new JNDIDirectory(ldapAddress, ldapPort), new ManagerTransport(authorityAddress, authorityPort));

            StreamProfileReader cr =
                new StreamProfileReader(new FileInputStream(epf));
            // This writer targets the same epf file that the reader loads; it is the credential
            // writer while login runs.
            FilenameProfileWriter epfWriter =
                new FilenameProfileWriter(epf, null, 0);
            user.setCredentialWriter(epfWriter);

            // A non-zero result aborts only when the status reports a deactivated user or an
            // expired password; for any other non-zero result the export continues.
            int ret = user.login(cr, pwd);
            if (ret != 0) {
                status = user.getStatus();

                if (status.isStatusPresent("USER_IS_DEACTIVATED")
                    || status.isStatusPresent("PASSWORD_EXPIRED")) {

                    user.logout();
                    throw new CAMCryptoException(
                        MessageSet.getMessage(
                            "CAM_CRP_failure_exporting_entrust_cert because Entrust error: "
                                + status.toString()));
                }
            }

            // After login, the connections are set again from the INI file itself instead of the
            // parsed endpoints.
            user.setConnections(ini);

            int hashCount = 2000;
            PKCS12Writer writer =
                new PKCS12Writer(
                    new FileOutputStream(pkcs12File),
                    keyExportMode,
                    hashCount);
            // Replacing the profile writer makes the following write() emit the selected key pair
            // as PKCS#12 into pkcs12File.
            user.setCredentialWriter(writer);

            user.write();
            user.logout();

            //Open the PKCS12 (enc or sign) keystore that we just created
            KeyStore p12Keystore = KeyStore.getInstance("PKCS12-DEF", "CAMCryptoBC");
            FileInputStream ksInputStream = new FileInputStream(pkcs12File);
            // The PKCS#12 file is opened with the configured identity password, not pwd; that same
            // password is used to read keys, set entries and store the file.
            char[] p12Pwd = config.getEntrustIdentityPassword().toCharArray();
            p12Keystore.load(ksInputStream, p12Pwd);

            //get the key & cert chain in the keystore
            Key key = null;
            Certificate[] certChain = null;
            String alias = null;
            // Each key entry is copied under the fixed alias with its chain and then removed under
            // its original alias. If there are several key entries, the last one copied is what
            // remains under the fixed alias.
            Enumeration enumAlias = p12Keystore.aliases();
            while (enumAlias.hasMoreElements()) {
                alias = (String) enumAlias.nextElement();
                if (p12Keystore.isKeyEntry(alias)) {
                    certChain = p12Keystore.getCertificateChain(alias);
                    key = p12Keystore.getKey(alias, p12Pwd);

                    //store the entry under the fixed alias
                    if (isEncrypt) {
                        p12Keystore.setKeyEntry(
                                "encryption",
                                key,
                                p12Pwd,
                                certChain);
                    } else {
                        p12Keystore.setKeyEntry(
                                "signing",
                                key,
                                p12Pwd,
                                certChain);
                    }

                    //remove the old entry
                    p12Keystore.deleteEntry(alias);
                }
            }

            //save the changed keystore to disk
            FileOutputStream ksOutputStream =
                new FileOutputStream(pkcs12File);
            // Overwrites the file that the PKCS12Writer produced with the re-aliased keystore.
            p12Keystore.store(ksOutputStream, p12Pwd);
            
            //if we're doing the signing keystore, then create the jCAKeystore and 
            //load it with the CA Cert from the Entrust keystore.
            if (!isEncrypt) {
                // The CA keystore uses the same password, keystore type and provider as the
                // PKCS#12 file above.
                CAMKeyStore caKeyStore =
                    new CAMKeyStore(
                        jCAKeyStore,
                        config.getEntrustIdentityPassword(),
                        "PKCS12-DEF",
                        "CAMCryptoBC");
                
                //Get the CA cert.
                X509Certificate caCert =
                    (X509Certificate) entKeyStore.getCertificate("CA");

                // The lock is taken before load and is released in finally, so a failure in load,
                // setCaCert or save still releases it.
                try {
                    //Lock the keystore
                    caKeyStore.lock();
                    caKeyStore.loadKeyStore();
                    caKeyStore.setCaCert(caCert);
                    caKeyStore.saveKeyStore();
                } finally {
                    //Release the write lock
                    caKeyStore.unlock();
                }
            }

        } catch (Exception e) {
            // Wraps any failure from INI parsing, login, file I/O or the keystore as a single
            // export error and keeps the cause.
            throw new CAMCryptoException(
                e,
                MessageSet.getMessage(
                    "CAM_CRP_failure_exporting_entrust_cert"));

        }
    }
}
