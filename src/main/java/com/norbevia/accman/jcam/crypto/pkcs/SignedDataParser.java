/*
 * Checks a PKCS#7 SignedData structure and returns its embedded content once the signature is
 * accepted. verify reads the content through getConetentData, takes the first signer info, finds
 * that signer's certificate among the embedded ones by serial number and issuer, and hands the
 * certificate or chain to KeyStoreReader for the trust check. It then builds a JCA algorithm name
 * with getDigestAlgorithm and checks the signature over the signed attributes if there are any, or
 * over the content if not. With attributes it also compares the content digest through
 * matchesMessageDigest. When FIPS mode is on, the JCE provider comes from JVMEnvironment.
 */
package com.norbevia.accman.jcam.crypto.pkcs;

import com.norbevia.accman.jcam.crypto.CAMCryptoException;
import com.norbevia.accman.jcam.crypto.misc.JVMEnvironment;
import com.norbevia.accman.jcam.crypto.misc.KeyStoreReader;
import com.norbevia.accman.res.MessageSet;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Signature;
import java.security.SignatureException;
import java.security.cert.CertificateParsingException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Enumeration;

import org.bouncycastle145.asn1.ASN1OctetString;
import org.bouncycastle145.asn1.ASN1OutputStream;
import org.bouncycastle145.asn1.ASN1Sequence;
import org.bouncycastle145.asn1.ASN1Set;
import org.bouncycastle145.asn1.DERObjectIdentifier;
import org.bouncycastle145.asn1.DEROctetString;
import org.bouncycastle145.asn1.DERSet;
import org.bouncycastle145.asn1.pkcs.IssuerAndSerialNumber;
import org.bouncycastle145.asn1.pkcs.SignedData;
import org.bouncycastle145.asn1.pkcs.SignerInfo;
import org.bouncycastle145.asn1.x509.X509CertificateStructure;
import org.bouncycastle145.jce.X509Principal;
import org.bouncycastle145.jce.provider.X509CertificateObject;

/** SignedData Parser */
class SignedDataParser {

    /**
     * Returns the content bytes when the signature verifies and null when it does not. Only the
     * first signer info is considered. A missing certificate set or an unmatched signer throws
     * CAMCryptoException, which passes the catch clauses unchanged. Checked JCA and parsing
     * exceptions are wrapped: an unknown algorithm reports the composed name, and the rest report
     * an internal error.
     */
    public static byte[] verify(SignedData data) throws CAMCryptoException {
        // Declared outside the try so that the NoSuchAlgorithmException handler can put the
        // attempted name into its message.
        String signAlgorithm = null;
        try {
            byte[] contentData = null;
            // The content is read first, so a detached signature fails before any certificate
            // work.
            byte[] inputData = getConetentData(data);

            DERSet signerinfos = (DERSet) data.getSignerInfos();
            ArrayList certs = new ArrayList();
            if (data.getCertificates() == null) {
                throw new CAMCryptoException(MessageSet.getMessage("CAM_CRP_pkcs7_no_cert"));
            }

            SignerInfo signerInfo = SignerInfo.getInstance(signerinfos.getObjectAt(0));
            @SuppressWarnings("unused")
            int signerVersion = signerInfo.getVersion().getValue().intValue();
            IssuerAndSerialNumber isAnds = signerInfo.getIssuerAndSerialNumber();
            BigInteger serialNumber = isAnds.getCertificateSerialNumber().getValue();
            X509Principal issuer = new X509Principal(isAnds.getName());
            boolean found = false;

            Enumeration certEnum = ASN1Set.getInstance(data.getCertificates()).getObjects();
            X509CertificateObject signingCert = null;
            // Every embedded certificate is collected for the chain check; if several match both
            // serial and issuer, the last one becomes the signer.
            while (certEnum.hasMoreElements()) {
                X509CertificateObject thisCert = new X509CertificateObject(X509CertificateStructure.getInstance(certEnum.nextElement()));
                certs.add(thisCert);
                if (thisCert.getSerialNumber().equals(serialNumber) && thisCert.getIssuerDN().equals(issuer)) {
                    signingCert = thisCert;
                    found = true;
                }
            }
            if (!found) {
                // The serial number appears in the message in hexadecimal.
                throw new CAMCryptoException(MessageSet.getMessage("CAM_CRP_pkcs7_cert_sn_not_found", new String[] { serialNumber.toString(16) }));
            }

            // verify certificate chain, led by the signer's certificate so that the signer is verified;
            // a chain's path leaves self-signed certificates out, so a self-signed signer is verified alone
            X509Certificate[] x509CertArray = new X509Certificate[certs.size()];
            certs.toArray(x509CertArray);
            // Moves the signer into slot 0. For certificates [A, S, B] with signer S at index 1,
            // slot 1 takes A and slot 0 takes S, giving [S, A, B]. When S is already first, both
            // writes leave it there.
            x509CertArray[certs.indexOf(signingCert)] = x509CertArray[0];
            x509CertArray[0] = signingCert;

            if (x509CertArray.length == 1 || signingCert.getIssuerDN().equals(signingCert.getSubjectDN())) {
                KeyStoreReader.verifyCertificateIsTrusted(x509CertArray[0], true);
            } else {
                KeyStoreReader.verifyCertificateChainIsTrusted(x509CertArray, true);
            }

            // This value is the signature bytes that signature.verify checks below.
            byte[] digest = signerInfo.getEncryptedDigest().getOctets();
            String digestAlgorithm = signerInfo.getDigestAlgorithm().getObjectId().getId();
            String digestEncryptionAlgorithm = signerInfo.getDigestEncryptionAlgorithm().getObjectId().getId();

            // determine algorithm
            // "SHA1" "MD5"
            signAlgorithm = getDigestAlgorithm(digestAlgorithm, digestEncryptionAlgorithm);

            // Holds the encoded signed-attribute set. If the set is absent or its encoding throws,
            // this stays null and the signature is checked over the content itself.
            byte[] signedattrs = null;
            try {
                ASN1Set signedattrSet = signerInfo.getAuthenticatedAttributes();
                if (signedattrSet != null) {
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    ASN1OutputStream aos = new ASN1OutputStream(baos);
                    aos.writeObject(signedattrSet);
                    signedattrs = baos.toByteArray();
                }
            } catch (Exception e) {
                // ignore
            }

            boolean verified = false;
            Signature signature = null;
            // In FIPS mode the Signature must come from the configured provider; otherwise the JCA
            // default lookup is used.
            if (JVMEnvironment.getInstance().isFIPSEnabled()) {
                String jceProvider = JVMEnvironment.getInstance().getJCEProvider();
                signature = Signature.getInstance(signAlgorithm, jceProvider);
            } else {
                signature = Signature.getInstance(signAlgorithm);
            }

            // The signer certificate's public key is used, the same certificate whose trust was
            // checked above.
            signature.initVerify(signingCert.getPublicKey());
            if (signedattrs != null) {
                signature.update(signedattrs);
            } else {
                signature.update(inputData);
            }
            verified = signature.verify(digest);
            // A signature over the attributes covers the content only through the digest
            // attribute, so that digest is checked as well. The digest name is the part of the
            // algorithm name before "with"; for example, SHA256withRSA gives SHA256.
            if (verified && signedattrs != null) {
                verified = matchesMessageDigest(signerInfo.getAuthenticatedAttributes(), signAlgorithm.substring(0, signAlgorithm.indexOf("with")), inputData);
            }
            if (verified) {
                contentData = inputData;
            }

            return contentData;
        } catch (NoSuchAlgorithmException e) {
            throw new CAMCryptoException(e, MessageSet.getMessage("CAM_CRP_pkcs7_unsupported_alg", new String[] { signAlgorithm }));
        } catch (InvalidKeyException e) {
            throw new CAMCryptoException(e, MessageSet.getMessage("CAM_CRP_pkcs7_internal_error"));
        } catch (SignatureException e) {
            throw new CAMCryptoException(e, MessageSet.getMessage("CAM_CRP_pkcs7_internal_error"));
        } catch (NoSuchProviderException e) {
            throw new CAMCryptoException(e, MessageSet.getMessage("CAM_CRP_pkcs7_internal_error"));
        } catch (CertificateParsingException e) {
            throw new CAMCryptoException(e, MessageSet.getMessage("CAM_CRP_pkcs7_internal_error"));
        }

    }

    /**
     * Fails with a detached-signature error when the content info carries no content. Content of
     * any ASN.1 type other than DEROctetString fails the cast.
     */
    public static byte[] getConetentData(SignedData data) throws CAMCryptoException {
        DEROctetString contents = (DEROctetString) data.getContentInfo().getContent();
        if (contents == null) {
            throw new CAMCryptoException(MessageSet.getMessage("CAM_CRP_pkcs7_detached_signature"));
        }
        byte[] contentData = contents.getOctets();
        return contentData;
    }

    /**
     * Finds the attribute whose OID equals the constant below and compares its first value with
     * the digest of content, computed with digestName. Returns false when there is no such
     * attribute; if the attribute occurs more than once, the last one counts.
     */
    private static boolean matchesMessageDigest(ASN1Set attrs, String digestName, byte[] content)
            throws NoSuchAlgorithmException, NoSuchProviderException, CAMCryptoException {
        byte[] expected = null;
        Enumeration e = attrs.getObjects();
        while (e.hasMoreElements()) {
            // Each attribute is a sequence of an OID followed by a set of values.
            ASN1Sequence attr = ASN1Sequence.getInstance(e.nextElement());
            if ("1.2.840.113549.1.9.4".equals(DERObjectIdentifier.getInstance(attr.getObjectAt(0)).getId())) {
                expected = ASN1OctetString.getInstance(ASN1Set.getInstance(attr.getObjectAt(1)).getObjectAt(0)).getOctets();
            }
        }
        if (expected == null) {
            return false;
        }
        MessageDigest md;
        // The same FIPS provider rule as for the Signature in verify applies here.
        if (JVMEnvironment.getInstance().isFIPSEnabled()) {
            md = MessageDigest.getInstance(digestName, JVMEnvironment.getInstance().getJCEProvider());
        } else {
            md = MessageDigest.getInstance(digestName);
        }
        return MessageDigest.isEqual(expected, md.digest(content));
    }

    /**
     * Joins a digest name and a key algorithm name around "with", the form JCA Signature names
     * take. For example, 2.16.840.1.101.3.4.2.1 with 1.2.840.113549.1.1.1 gives SHA256withRSA. An
     * OID not listed leaves its part null, which string concatenation renders as the text "null",
     * for example nullwithRSA.
     */
    private static String getDigestAlgorithm(String digestAlgorithmOID, String digestEncryptionAlgorithmOID) {
        String da = null;
        String dea = null;
        if (digestAlgorithmOID.equals("1.2.840.113549.2.5")) {
            da = "MD5";
        }
        else if (digestAlgorithmOID.equals("1.2.840.113549.2.2")) {
            da = "MD2";
        }
        else if (digestAlgorithmOID.equals("1.3.14.3.2.26")) {
            da = "SHA1";
        }
        else if (digestAlgorithmOID.equals("2.16.840.1.101.3.4.2.1")) {
            da = "SHA256";
        }
        else if (digestAlgorithmOID.equals("2.16.840.1.101.3.4.2.2")) {
            da = "SHA384";
        }
        else if (digestAlgorithmOID.equals("2.16.840.1.101.3.4.2.3")) {
            da = "SHA512";
        }

        // Only the two key algorithms RSA and DSA are recognized.
        if (digestEncryptionAlgorithmOID.equals("1.2.840.113549.1.1.1")) {
            dea = "RSA";
        }
        else if (digestEncryptionAlgorithmOID.equals("1.2.840.10040.4.1")) {
            dea = "DSA";
        }
        return da + "with" + dea;
    }

}
