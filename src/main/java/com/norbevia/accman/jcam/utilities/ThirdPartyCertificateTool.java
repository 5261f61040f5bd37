/*
 * Manages the certificates in the crypto layer's keystore from the command line. It generates
 * signing or encryption key pairs with PEM certificate requests, imports signed certificates with
 * their CA chains or standalone CA certificates, exports stored certificates as PEM files, builds
 * a publisher keystore from the JRE's trusted roots, and adds or removes CA certificates by NIST
 * SP 800-131A compliance. main first registers the BouncyCastle-based provider, then parses the
 * flags into the static s_arguments map and runs one operation chosen by flag priority. Each
 * operation reads its inputs from that shared map and fills in the default password when -p is
 * absent. It reports progress and errors through localized messages on standard output.
 */
package com.norbevia.accman.jcam.utilities;

import com.norbevia.accman.jcam.crypto.CAMCryptoException;
import com.norbevia.accman.jcam.crypto.casync.CaFreshnessHandler;
import com.norbevia.accman.jcam.crypto.misc.CAMCryptoUtilities;
import com.norbevia.accman.jcam.crypto.misc.CAMKeyStore;
import com.norbevia.accman.jcam.crypto.misc.JVMEnvironment;
import com.norbevia.accman.jcam.crypto.misc.KeyStoreWriter;
import com.norbevia.accman.jcam.crypto.misc.PemGenerator;
import com.norbevia.accman.res.MessageSet;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.cert.PKIXParameters;
import java.security.cert.TrustAnchor;
import java.security.cert.X509Certificate;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

/**
 * All members are static, so within one JVM every operation shares the same argument map and the
 * same keystore paths.
 */
public class ThirdPartyCertificateTool {

    /**
     * Strips the message id from the message text.
     */
    private static String formatCAMMsg(String camMessage) {
        // The message text starts with the message ID. We aren't interested in
        // this
        // so strip out everything up to the first space.
        return camMessage.substring(camMessage.indexOf(" ") + 1);
    }

    /**
     * Joins every localized help text into one string and prints it in a single call, stripping
     * each text's message ID with formatCAMMsg. Entries under a group heading get one leading
     * space of indent. The examples printed are those keyed 1 to 6, 8 and 9.
     */
    private static void printUsage() {
        System.out.println(formatCAMMsg(MessageSet.getMessage("CAM_CRP_cert_tool_usage")) + "\n" +

                formatCAMMsg(MessageSet.getMessage("CAM_CRP_cert_tool_op_mode")) + "\n" +

                " " + formatCAMMsg(MessageSet.getMessage("CAM_CRP_cert_tool_new_csr")) + "\n" +

                " " + formatCAMMsg(MessageSet.getMessage("CAM_CRP_cert_tool_import_cert")) + "\n" +

                " " + formatCAMMsg(MessageSet.getMessage("CAM_CRP_cert_tool_export_cert")) + "\n" +

                "\n" +

                formatCAMMsg(MessageSet.getMessage("CAM_CRP_cert_tool_op_modifiers")) + "\n" +

                " " + formatCAMMsg(MessageSet.getMessage("CAM_CRP_cert_tool_sign_id")) + "\n" +

                " " + formatCAMMsg(MessageSet.getMessage("CAM_CRP_cert_tool_enc_id")) + "\n" +

                " " + formatCAMMsg(MessageSet.getMessage("CAM_CRP_cert_tool_work_truststore")) + "\n" +

                "\n" +

                formatCAMMsg(MessageSet.getMessage("CAM_CRP_cert_tool_info_flags")) + "\n" +

                " " + formatCAMMsg(MessageSet.getMessage("CAM_CRP_cert_tool_cert_dn")) + "\n" +

                " " + formatCAMMsg(MessageSet.getMessage("CAM_CRP_cert_tool_file_location")) + "\n" +

                " " + formatCAMMsg(MessageSet.getMessage("CAM_CRP_cert_tool_ca_file")) + "\n" +

                " " + formatCAMMsg(MessageSet.getMessage("CAM_CRP_cert_tool_missing_and_prompt")) + "\n" +

                " " + formatCAMMsg(MessageSet.getMessage("CAM_CRP_cert_tool_key_pari_alg")) + "\n" +

                "\n" +

                " " + formatCAMMsg(MessageSet.getMessage("CAM_CRP_cert_tool_publisher_keystore")) + "\n" +

                "\n" +
                
                " " + formatCAMMsg(MessageSet.getMessage("CAM_CRP_cert_tool_set_nist131a_mode")) + "\n" +

                " " + formatCAMMsg(MessageSet.getMessage("CAM_CRP_cert_tool_remove_nist131a_mode")) + "\n" +

                "\n" + "\n" + formatCAMMsg(MessageSet.getMessage("CAM_CRP_cert_tool_examples")) + "\n\n" +

                formatCAMMsg(MessageSet.getMessage("CAM_CRP_cert_tool_example1")) + "\n\n" +

                formatCAMMsg(MessageSet.getMessage("CAM_CRP_cert_tool_example2")) + "\n\n" +

                formatCAMMsg(MessageSet.getMessage("CAM_CRP_cert_tool_example3")) + "\n\n" +

                formatCAMMsg(MessageSet.getMessage("CAM_CRP_cert_tool_example4")) + "\n\n" +

                formatCAMMsg(MessageSet.getMessage("CAM_CRP_cert_tool_example5")) + "\n\n" +

                formatCAMMsg(MessageSet.getMessage("CAM_CRP_cert_tool_example6")) + "\n\n" +

                formatCAMMsg(MessageSet.getMessage("CAM_CRP_cert_tool_example8")) + "\n\n" +

                formatCAMMsg(MessageSet.getMessage("CAM_CRP_cert_tool_example9")) + "\n\n");

    }

    /**
     * Maps each flag letter, without its dash, to the value that followed it, or to null for flags
     * that take no value. Because those flags store null, presence must be tested with containsKey
     * and not with get. main creates the map, parseCommandLine fills it, and the operations also
     * write a default "p" entry into it.
     */
    static Map s_arguments;

    /**
     * Reads a getopt-style format in which a letter followed by ':' takes the next argv element as
     * its value. Example with format "a:cd:eEip:Pr:st:TNR": {"-i", "-s", "-r", "x.pem"} yields
     * {i=null, s=null, r="x.pem"}. It returns false at the first bad token, and entries stored
     * before that token stay in the map.
     */
    private static boolean parseCommandLine(String[] argv, String format) {

        for (int i = 0; i < argv.length; i++) {
            // Empty arguments, such as a quoted "", are skipped rather than rejected.
            if (argv[i].length() == 0)
                continue;

            // Values are consumed by the i++ below, so they never reach this check. A value given
            // without its flag, or a token such as "--d", fails here.
            if (argv[i].length() != 2 || argv[i].charAt(0) != '-') {
                System.out.println(MessageSet.getMessage("CAM_CRP_cert_tool_unexpected_text", new String[] { argv[i] }));
                return false;
            }
            char flag = argv[i].charAt(1);
            // Only the flag letter is looked up, so case matters: "-e" and "-E" select different
            // options.
            int index = format.indexOf(flag);
            if (index == -1) {
                System.out.println(MessageSet.getMessage("CAM_CRP_cert_tool_unknown_flag", new String[] { argv[i] }));
                return false;
            }
            // The bounds check keeps the lookup inside the format string. 'R' is its last
            // character, so it is always stored as a flag without a value.
            if (index < format.length() - 1 && format.charAt(index + 1) == ':') {
                i++;
                // argv[i - 1] is the flag token, and substring(1) drops its dash. A repeated flag
                // overwrites the earlier value.
                s_arguments.put(argv[i - 1].substring(1), argv[i]);
            }
            else
                s_arguments.put(argv[i].substring(1), null);
        }
        return true;
    }

    /**
     * Requires a DN (-d) and an output file (-r), and accepts RSA or DSA (-a, RSA by default).
     * KeyStoreWriter creates the signing key pair against the keystore at camKeystoreLoc and
     * returns the request text. That text is printed and then written to the -r file. The method
     * returns true only after the file has been written.
     */
    public static boolean requestSignCSR() {
        if (!s_arguments.containsKey("d")) {
            System.out.println(MessageSet.getMessage("CAM_CRP_cert_tool_specify_dn"));
            return false;
        }
        if (!s_arguments.containsKey("r")) {
            System.out.println(MessageSet.getMessage("CAM_CRP_cert_tool_specify_csr"));
            return false;
        }
        if (!s_arguments.containsKey("p")) {
            s_arguments.put("p", defaultPwd);
        }
        String alg = "rsa"; // default value
        if (s_arguments.containsKey("a")) {
            alg = (String) s_arguments.get("a");
            // The comparison ignores case, so "RSA" or "Dsa" passes, and the value is handed on
            // exactly as typed.
            if (alg.compareToIgnoreCase("dsa") != 0 && alg.compareToIgnoreCase("rsa") != 0) {
                System.out.println(MessageSet.getMessage("CAM_CRP_cert_tool_specify_alg", new String[] { alg }));
                return false;
            }
        }

        // Make sure the output directory exists before calling into the crypto
        // code.
        File file = new File((String) s_arguments.get("r")).getParentFile();
        // getParentFile is null for a bare name such as "req.pem", which resolves to the working
        // directory, so nothing is created. Otherwise mkdirs creates every missing ancestor
        // directory.
        if (file != null)
            file.mkdirs();

        try {
            String dn = (String) s_arguments.get("d");
            String password = (String) s_arguments.get("p");
            String signCSR;
            // The keystore call finishes before the output file is opened, so an IOException
            // reported below comes after the key pair call has already run.
            signCSR = KeyStoreWriter.createNewSigningKeyPairAndGenerateCSR(dn, camKeystoreLoc, password, alg);
            System.out.println(signCSR);
            FileWriter fw = new FileWriter((String) s_arguments.get("r"));
            fw.write(signCSR);
            fw.close();
            return true;
        }
        catch (IOException e) {
            // The path and the exception text are spliced into the message's single parameter,
            // joined by "'. ".
            System.out.println(MessageSet.getMessage("CAM_CRP_cert_tool_write_file", new String[] { (String) s_arguments.get("r") + "'. " + e.getMessage() }));
            return false;
        }
        catch (CAMCryptoException e) {
            // Crypto failures print only a stack trace, with no localized message.
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Mirrors requestSignCSR with these differences: a missing DN prints the full usage text, only
     * RSA is accepted, and the presence of -k or -D is rejected. A crypto failure falls through to
     * the final return false.
     */
    public static boolean requestEncryptionCSR() {
        if (!s_arguments.containsKey("d")) {
            printUsage();
            return false;
        }
        if (!s_arguments.containsKey("r")) {
            System.out.println(MessageSet.getMessage("CAM_CRP_cert_tool_specify_csr"));
            return false;
        }
        if (!s_arguments.containsKey("p")) {
            s_arguments.put("p", defaultPwd);
        }
        String alg = "rsa"; // default value
        if (s_arguments.containsKey("a")) {
            alg = (String) s_arguments.get("a");
            // Unlike the signing request, DSA is refused here.
            if (alg.compareToIgnoreCase("rsa") != 0) {
                System.out.println(MessageSet.getMessage("CAM_CRP_cert_tool_specify_alg", new String[] { alg }));
                return false;
            }
        }

        // Make sure the output directory exists before calling into the crypto
        // code.
        File file = new File((String) s_arguments.get("r")).getParentFile();
        if (file != null)
            file.mkdirs();

        try {
            String dn = (String) s_arguments.get("d");
            String passwordEnc;

            // This check runs after the output directory has been created, so directories may
            // exist even when the request is refused.
            if (s_arguments.containsKey("k") || s_arguments.containsKey("D")) {
                printUsage();
                return false;
            }

            passwordEnc = (String) s_arguments.get("p");
            String encCSR = KeyStoreWriter.createNewEncryptionKeyPairAndGenerateCSR(dn, camKeystoreLoc, passwordEnc, alg);
            System.out.println(encCSR);
            FileWriter fw = new FileWriter((String) s_arguments.get("r"));
            fw.write(encCSR);
            fw.close();

            return true;
        }
        catch (IOException e) {
            System.out.println(MessageSet.getMessage("CAM_CRP_cert_tool_write_file", new String[] { (String) s_arguments.get("r") + "'. " + e.getMessage() }));
            return false;
        }
        catch (CAMCryptoException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Imports a signed certificate. -r names the file holding the signing certificate, possibly
     * with its chain, and -t names a file of CA certificates. The certificate files are parsed,
     * their subjects printed, and the leaf split from its chain before everything is stored
     * through KeyStoreWriter.
     */
    private static boolean installSigningCert() {

        if (!s_arguments.containsKey("r")) {
            System.out.println(MessageSet.getMessage("CAM_CRP_cert_tool_specify_csr"));
            return false;
        }

        if (!s_arguments.containsKey("p")) {
            s_arguments.put("p", defaultPwd);
        }

        if (!s_arguments.containsKey("t")) {
            System.out.println(MessageSet.getMessage("CAM_CRP_cert_tool_specify_ca_cert"));
            return false;
        }

        if (s_arguments.containsKey("k") || s_arguments.containsKey("D")) {
            printUsage();
            return false;
        }

        String password = (String) s_arguments.get("p");

        // Get the certificates of the CAs

        String fileName = (String) s_arguments.get("t");
        Collection caCerts = null;
        // A parse failure is only printed, leaving caCerts null, so the null-or-empty check below
        // handles both cases.
        try {
            caCerts = CAMCryptoUtilities.getCertificatesFromFile(fileName);
        }
        catch (CAMCryptoException e1) {
            e1.printStackTrace();
        }
        if (caCerts == null || caCerts.isEmpty()) {
            System.out.println(MessageSet.getMessage("CAM_CRP_cert_tool_load_ca_cert", new String[] { fileName }));
            // This ends the whole JVM with status -1 rather than returning false to main.
            System.exit(-1);
        }

        Iterator thisCACert = caCerts.iterator();
        while (thisCACert.hasNext()) {
            X509Certificate cacert = (X509Certificate) thisCACert.next();
            String subject = cacert.getSubjectDN().getName();
            System.out.println(formatCAMMsg(MessageSet.getMessage("CAM_CRP_cert_tool_loaded_ca_cert", new String[] { subject })));
        }

        // get the signature certificate

        fileName = (String) s_arguments.get("r");
        Collection certs = null;
        try {
            certs = CAMCryptoUtilities.getCertificatesFromFile(fileName);
        }
        catch (CAMCryptoException e2) {
            e2.printStackTrace();
        }
        if (certs == null || certs.isEmpty()) {
            System.out.println(MessageSet.getMessage("CAM_CRP_cert_tool_load_signing_cert", new String[] { fileName }));
            System.exit(-1);
        }

        Iterator thisCert = certs.iterator();
        while (thisCert.hasNext()) {
            X509Certificate cert = (X509Certificate) thisCert.next();
            String subject = cert.getSubjectDN().getName();
            System.out.println(formatCAMMsg(MessageSet.getMessage("CAM_CRP_cert_tool_loaded_cert", new String[] { subject })));
        }

        int sz = certs.size();
        X509Certificate certArray[] = new X509Certificate[sz];
        certs.toArray(certArray);
        X509Certificate signCert = null;

        // With one certificate, that certificate is the signing certificate. With more, the order
        // of the file decides which end of the chain is the leaf.
        if (sz == 1) {
            signCert = certArray[0];
        }
        else {
            String theFirstCertIssuer = certArray[0].getIssuerDN().getName();
            String theSecondCertSubject = certArray[1].getSubjectDN().getName();
            // Leaf first: for [leaf, intermediate, root] where the leaf's issuer DN equals the
            // intermediate's subject DN (ignoring case), the leaf is chosen and the intermediate
            // and root are appended to caCerts.
            if (theFirstCertIssuer.compareToIgnoreCase(theSecondCertSubject) == 0) {
                signCert = certArray[0];
                for (int i = 1; i < certArray.length; i++) {
                    caCerts.add(certArray[i]);
                }
            }
            else {
                // Otherwise the leaf is assumed to be last: for [root, intermediate, leaf], i=2
                // adds the intermediate, then i=1 adds the root, so the chain is appended
                // nearest-issuer first.
                signCert = certArray[sz - 1];
                for (int i = sz - 1; i > 0; i--) {
                    caCerts.add(certArray[i - 1]);
                }
            }

        }

        System.out.println(formatCAMMsg(MessageSet.getMessage("CAM_CRP_cert_tool_loaded_cert", new String[] { signCert.getSubjectDN().getName() })));

        // The array is sized after the chain certificates were appended, so it holds the -t
        // certificates followed by the chain certificates.
        X509Certificate caCertsArray[] = new X509Certificate[caCerts.size()];
        caCerts.toArray(caCertsArray);

        try {
            KeyStoreWriter.storeThirdPartySigningCert(signCert, caCertsArray, camKeystoreLoc, password);
        }
        catch (CAMCryptoException e) {
            e.printStackTrace();
            return false;
        }
        System.out.println(formatCAMMsg(MessageSet.getMessage("CAM_CRP_cert_tool_stored_sign_certs")));

        System.out.println("\n");
        return true;
    }

    /**
     * Same flow as installSigningCert, for the encryption certificate, but -k and -D are not
     * checked here. The result goes to storeThirdPartyEncryptionCert.
     */
    private static boolean installEncryptionCert() {

        if (!s_arguments.containsKey("r")) {
            System.out.println(MessageSet.getMessage("CAM_CRP_cert_tool_specify_csr"));
            return false;
        }

        if (!s_arguments.containsKey("p")) {
            s_arguments.put("p", defaultPwd);
        }

        if (!s_arguments.containsKey("t")) {
            System.out.println(MessageSet.getMessage("CAM_CRP_cert_tool_specify_ca_cert"));
            return false;
        }

        String password = (String) s_arguments.get("p");

        // Get the certificates of the CAs

        String fileName = (String) s_arguments.get("t");
        Collection caCerts = null;
        try {
            caCerts = CAMCryptoUtilities.getCertificatesFromFile(fileName);
        }
        catch (CAMCryptoException e1) {
            e1.printStackTrace();
        }
        if (caCerts == null || caCerts.isEmpty()) {
            System.out.println(MessageSet.getMessage("CAM_CRP_cert_tool_load_ca_cert", new String[] { fileName }));
            System.exit(-1);
        }

        Iterator thisCACert = caCerts.iterator();
        while (thisCACert.hasNext()) {
            X509Certificate cacert = (X509Certificate) thisCACert.next();
            String subject = cacert.getSubjectDN().getName();
            System.out.println(formatCAMMsg(MessageSet.getMessage("CAM_CRP_cert_tool_loaded_ca_cert", new String[] { subject })));
        }

        // get the encryption certificate
        fileName = (String) s_arguments.get("r");
        Collection certs = null;
        try {
            certs = CAMCryptoUtilities.getCertificatesFromFile(fileName);
        }
        catch (CAMCryptoException e2) {
            e2.printStackTrace();
        }
        if (certs == null || certs.isEmpty()) {
            System.out.println(MessageSet.getMessage("CAM_CRP_cert_tool_load_enc_cert", new String[] { fileName }));
            System.exit(-1);
        }

        Iterator thisCert = certs.iterator();
        while (thisCert.hasNext()) {
            X509Certificate cert = (X509Certificate) thisCert.next();
            String subject = cert.getSubjectDN().getName();
            System.out.println(formatCAMMsg(MessageSet.getMessage("CAM_CRP_cert_tool_loaded_cert", new String[] { subject })));
        }

        int sz = certs.size();
        X509Certificate certArray[] = new X509Certificate[sz];
        certs.toArray(certArray);
        X509Certificate encCert = null;

        // Same ordering rule as for the signing certificate: issuer of the first equals subject of
        // the second means leaf first, otherwise the leaf is last and the rest are appended in
        // reverse.
        if (sz == 1) {
            encCert = certArray[0];
        }
        else {
            String theFirstCertIssuer = certArray[0].getIssuerDN().getName();
            String theSecondCertSubject = certArray[1].getSubjectDN().getName();
            if (theFirstCertIssuer.compareToIgnoreCase(theSecondCertSubject) == 0) {
                encCert = certArray[0];
                for (int i = 1; i < certArray.length; i++) {
                    caCerts.add(certArray[i]);
                }
            }
            else {
                encCert = certArray[sz - 1];
                for (int i = sz - 1; i > 0; i--) {
                    caCerts.add(certArray[i - 1]);
                }
            }
        }

        System.out.println(formatCAMMsg(MessageSet.getMessage("CAM_CRP_cert_tool_loaded_cert", new String[] { encCert.getSubjectDN().getName() })));
        X509Certificate caCertsArray[] = new X509Certificate[caCerts.size()];
        caCerts.toArray(caCertsArray);

        try {
            KeyStoreWriter.storeThirdPartyEncryptionCert(encCert, caCertsArray, camKeystoreLoc, password);
        }
        catch (CAMCryptoException e) {
            e.printStackTrace();
            return false;
        }
        System.out.println(formatCAMMsg(MessageSet.getMessage("CAM_CRP_cert_tool_stored_enc_certs")));

        System.out.println("\n");
        return true;
    }

    /**
     * Imports every certificate in the -r file as a trusted CA. Unlike the other imports, -t is
     * not used.
     */
    private static boolean installCACert() {

        // Only two options are required for CA certificates, the filename and
        // the keystore password.
        if (!s_arguments.containsKey("r")) {
            System.out.println(MessageSet.getMessage("CAM_CRP_cert_tool_specify_csr"));
            return false;
        }

        if (!s_arguments.containsKey("p")) {
            s_arguments.put("p", defaultPwd);
        }

        if (s_arguments.containsKey("k") || s_arguments.containsKey("D")) {
            printUsage();
            return false;
        }

        String fileName = (String) s_arguments.get("r");
        Collection caCerts = null;
        try {
            caCerts = CAMCryptoUtilities.getCertificatesFromFile(fileName);
        }
        catch (CAMCryptoException e) {
            e.printStackTrace();
        }

        // A null result from a parse failure and an empty file both give a zero-length array, and
        // both end at System.exit below.
        int n = caCerts == null ? 0 : caCerts.size();
        X509Certificate[] caCertsArray = new X509Certificate[n];
        if (caCerts != null)
            caCerts.toArray(caCertsArray);

        if (caCertsArray.length < 1) {
            System.out.println(MessageSet.getMessage("CAM_CRP_cert_tool_load_ca_cert", new String[] { fileName }));
            System.exit(-1);
        }

        String password = (String) s_arguments.get("p");

        for (int c = 0; c < caCertsArray.length; c++) {

            System.out.println(formatCAMMsg(MessageSet.getMessage("CAM_CRP_cert_tool_loaded_ca_cert", new String[] { caCertsArray[c].getSubjectDN().getName() })));
        }

        try {
            // All certificates from the file are passed in a single call.
            KeyStoreWriter.storeThirdPartyCaCert(caCertsArray, camKeystoreLoc, password);
        }
        catch (CAMCryptoException e) {
            e.printStackTrace();
            return false;
        }

        System.out.println(formatCAMMsg(MessageSet.getMessage("CAM_CRP_cert_tool_stored_ca_cert")));

        System.out.println("\n");
        return true;
    }

    /**
     * Loads the keystore at camKeystoreLoc with the -p password and reads the entry under alias
     * "signing". It converts the certificate from DER to PEM with the label CERTIFICATE and writes
     * those bytes to the -r file.
     */
    private static boolean exportSigningCert() {
        if (!s_arguments.containsKey("r")) {
            System.out.println(MessageSet.getMessage("CAM_CRP_cert_tool_specify_cert_file"));
            return false;
        }
        if (!s_arguments.containsKey("p")) {
            s_arguments.put("p", defaultPwd);
        }

        if (s_arguments.containsKey("k") || s_arguments.containsKey("D")) {
            printUsage();
            return false;
        }

        String password = (String) s_arguments.get("p");

        // Make sure the output directory exists or it is created
        File file = new File((String) s_arguments.get("r")).getParentFile();
        if (file != null)
            file.mkdirs();

        try {
            String storeType = JVMEnvironment.getInstance().getPKCS12KeystoreType();

            // The keystore is opened with the provider named "CAMCryptoBC", which main registers
            // before any operation runs.
            CAMKeyStore camKS = new CAMKeyStore(camKeystoreLoc, password, storeType, "CAMCryptoBC");
            camKS.loadKeyStore();
            X509Certificate cert = (X509Certificate) camKS.getCertificate("signing");
            if (cert == null) {
                // Throwing inside the try sends a missing entry to the outer catch, which prints a
                // stack trace and returns false.
                throw new CAMCryptoException(MessageSet.getMessage("CAM_CRP_cert_tool_sign_cert_not_found"));
            }

            byte[] derCert = cert.getEncoded();
            byte pemCert[] = PemGenerator.encode(derCert, "CERTIFICATE");

            try {
                FileOutputStream fos = new FileOutputStream((String) s_arguments.get("r"));
                fos.write(pemCert);
                fos.close();
            }
            catch (IOException e) {
                // Only failures while writing the file reach this message, and it includes the
                // exception's toString rather than getMessage.
                System.out.println(MessageSet.getMessage("CAM_CRP_cert_tool_write_file", new String[] { (String) s_arguments.get("r") + "'. " + e }));
                return false;
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        System.out.println(formatCAMMsg(MessageSet.getMessage("CAM_CRP_cert_tool_exported_sign_cert")));

        System.out.println("\n");
        return true;
    }

    /**
     * Same as exportSigningCert, but for the entry under alias "encryption".
     */
    private static boolean exportEncryptionCert() {
        if (!s_arguments.containsKey("r")) {
            System.out.println(MessageSet.getMessage("CAM_CRP_cert_tool_specify_cert_file"));
            return false;
        }
        if (!s_arguments.containsKey("p")) {
            s_arguments.put("p", defaultPwd);
        }

        if (s_arguments.containsKey("k") || s_arguments.containsKey("D")) {
            printUsage();
            return false;
        }

        String password = (String) s_arguments.get("p");

        // Make sure the output directory exists or it is created
        File file = new File((String) s_arguments.get("r")).getParentFile();
        if (file != null)
            file.mkdirs();

        try {
            String storeType = JVMEnvironment.getInstance().getPKCS12KeystoreType();

            CAMKeyStore camKS = new CAMKeyStore(camKeystoreLoc, password, storeType, "CAMCryptoBC");
            camKS.loadKeyStore();
            X509Certificate cert = (X509Certificate) camKS.getCertificate("encryption");
            if (cert == null) {
                throw new CAMCryptoException(MessageSet.getMessage("CAM_CRP_cert_tool_enc_cert_not_found"));
            }

            byte[] derCert = cert.getEncoded();
            byte pemCert[] = PemGenerator.encode(derCert, "CERTIFICATE");

            try {
                FileOutputStream fos = new FileOutputStream((String) s_arguments.get("r"));
                fos.write(pemCert);
                fos.close();
            }
            catch (IOException e) {
                System.out.println(MessageSet.getMessage("CAM_CRP_cert_tool_write_file", new String[] { (String) s_arguments.get("r") + "'. " + e }));
                return false;
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        System.out.println(formatCAMMsg(MessageSet.getMessage("CAM_CRP_cert_tool_exported_enc_cert")));

        System.out.println("\n");
        return true;
    }

    /**
     * Same as exportSigningCert, but for the entry under alias "ca". Only the certificate under
     * that single alias is written.
     */
    private static boolean exportCACert() {
        if (!s_arguments.containsKey("r")) {
            System.out.println(MessageSet.getMessage("CAM_CRP_cert_tool_specify_cert_file"));
            return false;
        }
        if (!s_arguments.containsKey("p")) {
            s_arguments.put("p", defaultPwd);
        }

        if (s_arguments.containsKey("k") || s_arguments.containsKey("D")) {
            printUsage();
            return false;
        }

        String password = (String) s_arguments.get("p");

        // Make sure the output directory exists or it is created
        File file = new File((String) s_arguments.get("r")).getParentFile();
        if (file != null)
            file.mkdirs();

        try {
            String storeType = JVMEnvironment.getInstance().getPKCS12KeystoreType();

            CAMKeyStore camKS = new CAMKeyStore(camKeystoreLoc, password, storeType, "CAMCryptoBC");
            camKS.loadKeyStore();
            X509Certificate cert = (X509Certificate) camKS.getCertificate("ca");
            if (cert == null) {
                throw new CAMCryptoException(MessageSet.getMessage("CAM_CRP_cert_tool_ca_cert_not_found"));
            }

            byte[] derCert = cert.getEncoded();
            byte pemCert[] = PemGenerator.encode(derCert, "CERTIFICATE");

            try {
                FileOutputStream fos = new FileOutputStream((String) s_arguments.get("r"));
                fos.write(pemCert);
                fos.close();
            }
            catch (IOException e) {
                System.out.println(MessageSet.getMessage("CAM_CRP_cert_tool_write_file", new String[] { (String) s_arguments.get("r") + "'. " + e }));
                return false;
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        System.out.println(formatCAMMsg(MessageSet.getMessage("CAM_CRP_cert_tool_exported_ca_cert")));

        System.out.println("\n");
        return true;
    }

    /**
     * Reads the JRE trust store at the location JVMEnvironment reports, using the platform default
     * keystore type and a fixed password. It collects the trusted certificate entries through
     * PKIXParameters, whose constructor fails when the store has no trusted certificate entries.
     * Any failure is printed and rethrown as CAMCryptoException.
     */
    private static X509Certificate[] getJREPublisherCerts() throws CAMCryptoException{
    	String password = "changeit";
        
        X509Certificate caCertsArray[] = null;
        try {        	
            Vector<X509Certificate> certs = new Vector<X509Certificate>();
        	
            String filename = JVMEnvironment.getInstance().getJRECACertsLocation();
            
            // Load the keystore
        	FileInputStream is = new FileInputStream (filename);
                        KeyStore keystore = KeyStore.getInstance(KeyStore.getDefaultType());
                        keystore.load(is, password.toCharArray());
            
                        // Get all trusted root certificates
            Iterator it = (new PKIXParameters(keystore)).getTrustAnchors().iterator();
            
            X509Certificate cert = null;
            while (it.hasNext()) {
            	TrustAnchor ta = (TrustAnchor)it.next();
                        cert = ta.getTrustedCert();
                        certs.add(cert);                        
            }
            caCertsArray = new X509Certificate[certs.size()];
                        certs.toArray(caCertsArray);
        } catch (Exception e) {
        	e.printStackTrace();
            throw new CAMCryptoException (e, MessageSet.getMessage("CAM_CRP_read_keystore_error"));
        }                
        
        return caCertsArray;
    }
    
    /**
     * Copies every JRE trusted root into the publisher keystore at publisherKeystoreLoc, using a
     * fixed password. It reads no command-line arguments.
     */
    private static boolean createPublisherKeyStore() {
        String publisherKeystorePassword = "changeit";

        try {
        	X509Certificate[] jrePublisherCerts = getJREPublisherCerts();
            
            KeyStoreWriter.storeThirdPartyCaCert(jrePublisherCerts, publisherKeystoreLoc, publisherKeystorePassword);
        }
        catch (CAMCryptoException e) {
            e.printStackTrace();
            return false;
        }
    	
    	return true;
    }
    
    /**
     * Locks and loads the keystore at camKeystoreLoc, then calls removeNonNIST131aCertificates. It
     * records a local freshness change when that call returns any certificates, saves the
     * keystore, and prints the returned count.
     */
    private static boolean syncCACertificatesToNISTSP800_131a() {
    	
    	if (!s_arguments.containsKey("p")) {
            s_arguments.put("p", defaultPwd);
        }
    	
    	String jCAKeystorePassword = (String) s_arguments.get("p");
    	
    	try {
    		CAMKeyStore jCAKeystore = null;
    		String storeType = JVMEnvironment.getInstance().getPKCS12KeystoreType();
    		try {
    			jCAKeystore = new CAMKeyStore(camKeystoreLoc, jCAKeystorePassword, storeType, "CAMCryptoBC");
    			
    			// The lock is taken before the load so that load, change and save all run while
    			// locked. The finally block releases the lock even when a step throws.
    			jCAKeystore.lock();
    			jCAKeystore.loadKeyStore();    			

            	// Iterate through JCA ca certs. Remove non compliant certificates
                Certificate[] caCerts = jCAKeystore.removeNonNIST131aCertificates();
            	
                // Update local freshness - we have certificates that have been added/removed
                CaFreshnessHandler cafh = null;
                try {
                    // A failure to obtain the handler is ignored, leaving cafh null, which skips
                    // the freshness update without stopping the sync.
                    cafh = CaFreshnessHandler.getInstance();
                } catch (Exception e) {
                }
                
                // Freshness is recorded once, and only when the returned array is non-empty.
                if (0 != caCerts.length && null != cafh){
                	cafh.addLocalFreshness();
                }                     
                
    			jCAKeystore.saveKeyStore();
    			
    			System.out.println("");
    			// The number printed is the length of the array returned by
    			// removeNonNIST131aCertificates.
    			System.out.println(caCerts.length + " " + formatCAMMsg(MessageSet.getMessage("CAM_CRP_cert_tool_set_nist131a_mode_output")) + "\n");
    			    			
    		}finally{
    			jCAKeystore.unlock();
    		}    		
    	}
    	catch (CAMCryptoException e) {
            e.printStackTrace();
            return false;
        }
    	    	
    	return true;
    }
    
    /**
     * Locks and loads both the publisher keystore and the keystore at camKeystoreLoc. It then adds
     * to the latter every JRE trusted root that isNISTSP800_131aCertificate reports as
     * non-compliant, saves it, and prints how many such roots were found.
     */
    private static boolean syncCACertificatesFromNISTSP800_131a() {
    	String jCAPublisherKeystorePassword = "changeit";
    	
    	if (!s_arguments.containsKey("p")) {
            s_arguments.put("p", defaultPwd);
        }
    	
    	String jCAKeystorePassword = (String) s_arguments.get("p");
    	
    	try {
    		CAMKeyStore jCAPublisherKeystore = null;
    		CAMKeyStore jCAKeystore = null;
    		String storeType = JVMEnvironment.getInstance().getPKCS12KeystoreType();
    		try {
    			jCAPublisherKeystore = new CAMKeyStore(publisherKeystoreLoc, jCAPublisherKeystorePassword, storeType, "CAMCryptoBC");
    			jCAKeystore = new CAMKeyStore(camKeystoreLoc, jCAKeystorePassword, storeType, "CAMCryptoBC");
    			
    			jCAPublisherKeystore.lock();
    			jCAKeystore.lock();    			
    			
    			jCAPublisherKeystore.loadKeyStore();
    			jCAKeystore.loadKeyStore();
    			
    			X509Certificate[] jrePublisherCerts = getJREPublisherCerts();
            
                // Update local freshness - we have certificates that have been added/removed
                CaFreshnessHandler cafh = null;
                try {
                    cafh = CaFreshnessHandler.getInstance();
                } catch (Exception e) {
                }
             
                // Iterate over JRE certs; those that are not NIST SP 800-131a compliant are added to jCAKeystore
                int certAdded = 0;
                for (int i = 0; i < jrePublisherCerts.length; i++){
                	X509Certificate x509Cert = jrePublisherCerts[i];
                	if (false == CAMCryptoUtilities.isNISTSP800_131aCertificate(x509Cert)){
                		// The counter rises before addTrustedCert, so it counts every
                		// non-compliant root, including those the call reports as not added. With
                		// 3 non-compliant roots of which 1 returns false, it prints 3 and records
                		// freshness twice.
                		++certAdded;
                		boolean bAddedCert = jCAKeystore.addTrustedCert(jrePublisherCerts[i]);
                    
                		// Freshness is recorded once for each certificate actually added, not once
                		// per run.
                		if (bAddedCert && null != cafh){
                    	    cafh.addLocalFreshness();
                		}
                	} 
                }
                
    			jCAKeystore.saveKeyStore();
    			
    			System.out.println("");
    			System.out.println(certAdded + " " + formatCAMMsg(MessageSet.getMessage("CAM_CRP_cert_tool_remove_nist131a_mode_output")) + "\n");
    			    			
    		}finally{
    			jCAPublisherKeystore.unlock();
    			jCAKeystore.unlock();
    		}    		
    	}
    	catch (CAMCryptoException e) {
            e.printStackTrace();
            return false;
        }
    	    	
    	return true;
    }
    
    /**
     * Registers the providers first, because the keystore operations open stores with the provider
     * named "CAMCryptoBC". It then parses the flags and runs one operation. Priority is -c, then
     * -i, -E, -P, -N and -R. Within -c, -i and -E, the -s option beats -e, which beats -T. If no
     * sub-option matches, no operation runs.
     */
    public static void main(String[] args) throws Exception {

        // Register the JCE providers, making sure the expected version of the
        // CAMCryptoBC provider is installed.
        try {
            JVMEnvironment.getInstance().addJCESecurityProvider();
            // The provider is looked up by its registered name, so a provider already installed
            // under that name is reused when its version matches.
            Provider bc = Security.getProvider("CAMCryptoBC");
            if (bc==null) {
	            // The class is loaded reflectively, so its absence surfaces as
	            // ClassNotFoundException, caught below and ending the run with status -1.
	            Class bcClass = Class.forName("org.bouncycastle145.jce.provider.BouncyCastleProvider");
	            Provider p = (Provider)bcClass.newInstance();
	            Security.addProvider(p);
           	} else {
           		double version = bc.getVersion();
           		// Any installed version other than the value compared here is removed and replaced
           		// with a fresh instance of the same class.
           		if (version != 1.25) {
           			Security.removeProvider("CAMCryptoBC");
        			Class bcClass = Class.forName("org.bouncycastle145.jce.provider.BouncyCastleProvider");
    	            Provider p = (Provider)bcClass.newInstance();
    	            Security.addProvider(p);
           		}
           	}
        }
        catch (Exception e) {
            e.printStackTrace();
            System.out.println("\n");
            System.exit(-1);
        }

        System.out.println("\n");

        // The map must exist before parseCommandLine, which writes into it.
        s_arguments = new HashMap();

        // Arguments:
        // d <dn of certificate> :
        // r <PEM request file> :
        // p <password> :
        // t <pem file of intermediate/trusted certificates>:

        if (!parseCommandLine(args, "a:cd:eEip:Pr:st:TNR")) {
            System.out.println("\n");
            printUsage();
            System.exit(1);
        }

        // Only the first matching branch runs, so "-i -s -e" imports just the signing certificate.
        if (s_arguments.containsKey("c")) {
            // create authentication CSR
            if (s_arguments.containsKey("s")) {
                requestSignCSR();
            }
            // create encryption CSR
            else if (s_arguments.containsKey("e")) {
                requestEncryptionCSR();
            }
        }
        else if (s_arguments.containsKey("i")) {
            // import authentication certificate
            if (s_arguments.containsKey("s")) {
                installSigningCert();
            }
            // import encryption certificate
            else if (s_arguments.containsKey("e")) {
                installEncryptionCert();
            }
            // import trusted CA certificate
            else if (s_arguments.containsKey("T")) {
                installCACert();
            }
        }
        else if (s_arguments.containsKey("E")) {
            // export authentication certificate
            if (s_arguments.containsKey("s")) {
                exportSigningCert();
            }
            // export encryption certificate
            else if (s_arguments.containsKey("e")) {
                exportEncryptionCert();
            }
            // export trusted CA certificate
            else if (s_arguments.containsKey("T")) {
                exportCACert();
            }
        }
        else if (s_arguments.containsKey("P")) {
        	// create the publisher keystore from the JRE trusted certificates
        	createPublisherKeyStore();        	
        } else if (s_arguments.containsKey("N")) {
        	syncCACertificatesToNISTSP800_131a();
        }
        else if (s_arguments.containsKey("R")) {
        	syncCACertificatesFromNISTSP800_131a();
        } else {
            printUsage();
        }
    }

    /**
     * Used as the keystore password whenever -p is absent. Static initializers run when the class
     * is initialized, before main, so these fields are set even though they are declared last.
     */
    private static String defaultPwd = "NoPassWordSet";
    private static String keyStoreLoc = "../configuration/certs/";
    /**
     * Resolves to "../configuration/certs/CAMKeystore", a path relative to the JVM's working
     * directory.
     */
    private static String camKeystoreLoc = keyStoreLoc + "CAMKeystore";
    /**
     * Resolves to "../configuration/certs/jCAPublisherKeystore", also relative to the working
     * directory.
     */
    private static String publisherKeystoreLoc = keyStoreLoc + "jCAPublisherKeystore";
}
