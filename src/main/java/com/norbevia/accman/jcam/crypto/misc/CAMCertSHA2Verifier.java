package com.norbevia.accman.jcam.crypto.misc;

import com.norbevia.accman.jcam.crypto.CAMCryptoException;

import java.security.cert.CertPath;
import java.security.cert.CertPathValidatorException;
import java.security.cert.TrustAnchor;
import java.security.cert.X509Certificate;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Encapsulation of storage and verification of the signature algorithms used in certificates
 */
public class CAMCertSHA2Verifier {
    /**
     * Holds signature algorithm OIDs as dotted strings; a cert passes only on an exact match, so
     * any OID not added here, such as ECDSA, is rejected.
     */
    private final HashSet<String> allowedCertSigAlgs = new HashSet<String>();

    public CAMCertSHA2Verifier() throws CAMCryptoException {
        // Takes the SHA-1 policy from the shared JVM environment.
        this(JVMEnvironment.getInstance());
    }

    public CAMCertSHA2Verifier(IJVMEnvironment jvmEnv) {
        // Set the list the algorithms that are allowed
        allowedCertSigAlgs.add("1.2.840.113549.1.1.11"); // PKCS1 - SHA-256 with RSA Encryption
        allowedCertSigAlgs.add("1.2.840.113549.1.1.12"); // PKCS1 - SHA-384 with RSA Encryption
        allowedCertSigAlgs.add("1.2.840.113549.1.1.13"); // PKCS1 - SHA-512 with RSA Encryption
        allowedCertSigAlgs.add("1.2.840.113549.1.1.14"); // PKCS1 - SHA-224 with RSA Encryption
        allowedCertSigAlgs.add("2.16.840.1.101.3.4.3.1"); // dsa_with_sha224
        allowedCertSigAlgs.add("2.16.840.1.101.3.4.3.2"); // dsa_with_sha256

        // SHA-1 signatures are accepted only when the environment does not require SHA-2; the set
        // is fixed once construction ends.
        if (!jvmEnv.OnlyUseSHA_2()) {
            allowedCertSigAlgs.add("1.2.840.113549.1.1.5"); // PKCS1 - SHA-1 with RSA Encryption
            allowedCertSigAlgs.add("1.2.840.10040.4.3"); // dsa_with_sha1
        }
    }

    /**
     * Verifies that every cert in the cert path is signed with an allowed signature algorithm.
     *
     * @param certPath certs of the path from the end entry cert to the root trust anchor.
     * @throws java.security.cert.CertPathValidatorException if a cert uses a signature algorithm that is not allowed
     */
    public void verifyCerts(CertPath certPath) throws CertPathValidatorException {
        // Every cert must be an X509Certificate or the cast throws; the first disallowed cert
        // stops the check.
        for (final Iterator it = certPath.getCertificates().iterator(); it.hasNext(); ) {
            final X509Certificate cert = (X509Certificate) it.next();
            isCertSHA2(cert);
        }
    }

    /**
     * Verifies that every trust anchor cert is signed with an allowed signature algorithm.
     *
     * @param trustAnchors set of TrustAnchor objects to check.
     * @throws java.security.cert.CertPathValidatorException if a cert uses a signature algorithm that is not allowed
     */
    public void verifyCerts(Set trustAnchors) throws CertPathValidatorException {

        TrustAnchor ancohor;
        X509Certificate cert;
        final Iterator it = trustAnchors.iterator();
        while (it.hasNext()) {
            ancohor = (TrustAnchor) it.next();
            // The anchor cert's own signature algorithm is checked too, not only the certs in the
            // path.
            cert = ancohor.getTrustedCert();
            isCertSHA2(cert);
        }
    }

    /**
     * Verifies that the cert was signed with an allowed signature algorithm
     *
     * @param cert the certificate to check
     * @throws java.security.cert.CertPathValidatorException if the signature algorithm is not allowed
     */
    private void isCertSHA2(X509Certificate cert) throws CertPathValidatorException {
        if (!allowedCertSigAlgs.contains(cert.getSigAlgOID())) {
            // The same message is used for every rejected OID, including ones that are not SHA-1.
            throw new CertPathValidatorException("Not signed with SHA-2");
        }
    }
}
