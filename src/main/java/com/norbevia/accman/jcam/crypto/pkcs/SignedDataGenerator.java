/*
 * Signs a byte array with a private key and packages the result as an ASN.1 SignedData structure
 * that embeds the data itself. generate does the whole job in one pass. It computes the signature
 * through a JCA provider chosen by the FIPS setting. It then assembles the version, the
 * digest-algorithm set, the content info, the certificate set and a single signer info that names
 * certChain[0] by issuer and serial number. getOID turns algorithm names into the identifiers
 * written into the structure, and getIssuer pulls the issuer name out of the signer certificate's
 * TBS bytes.
 */
package com.norbevia.accman.jcam.crypto.pkcs;

import com.norbevia.accman.jcam.crypto.CAMCryptoException;
import com.norbevia.accman.jcam.crypto.misc.Configuration;
import com.norbevia.accman.jcam.crypto.misc.JVMEnvironment;
import com.norbevia.accman.res.MessageSet;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.bouncycastle145.asn1.ASN1InputStream;
import org.bouncycastle145.asn1.DERConstructedSet;
import org.bouncycastle145.asn1.DEREncodableVector;
import org.bouncycastle145.asn1.DERInteger;
import org.bouncycastle145.asn1.DERObject;
import org.bouncycastle145.asn1.DERObjectIdentifier;
import org.bouncycastle145.asn1.DEROctetString;
import org.bouncycastle145.asn1.DERSequence;
import org.bouncycastle145.asn1.DERSet;
import org.bouncycastle145.asn1.DERTaggedObject;
import org.bouncycastle145.asn1.pkcs.ContentInfo;
import org.bouncycastle145.asn1.pkcs.IssuerAndSerialNumber;
import org.bouncycastle145.asn1.pkcs.SignedData;
import org.bouncycastle145.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle145.asn1.x509.X509Name;

/**
 * Holds no fields, so one instance can serve any number of generate calls.
 */
class SignedDataGenerator {

    /**
     * certChain[0] must be the certificate for privKey, because it is named as the signer; an
     * empty chain fails when that element is read. hashAlgorithm must be a name getOID knows, such
     * as "SHA256", and the key's algorithm must be "RSA" or "DSA". Otherwise getOID throws
     * CAMCryptoException, and it does so only after the signature has already been computed.
     */
    public SignedData generate(byte[] inputData, PrivateKey privKey, X509Certificate[] certChain, String hashAlgorithm)
            throws CAMCryptoException {
        // Declared outside the try so the NoSuchAlgorithmException handler can put the requested
        // name into its message.
        String signAlgorithm = null;
        try {
            Configuration config = Configuration.getInstance();
            String asymmKeystoreProvider = config.getAsymmKeystoreProviderName();

            // determine algorithm
            String digestEncryptionAlgorithm = privKey.getAlgorithm();
            // "SHA1" "MD5"
            signAlgorithm = Configuration.getSignatureAlgorithm(hashAlgorithm, digestEncryptionAlgorithm);

            String jceProvider = JVMEnvironment.getInstance().getJCEProvider();

            Signature signature = null;
            // With FIPS on, the JVM's JCE provider is requested by name, otherwise the configured
            // keystore provider is; either way a provider that is not installed raises
            // NoSuchProviderException.
            if (JVMEnvironment.getInstance().isFIPSEnabled()) {
                signature = Signature.getInstance(signAlgorithm, jceProvider);
            } else {
                signature = Signature.getInstance(signAlgorithm, asymmKeystoreProvider);
            }

            // The signature covers the raw input bytes and no authenticated attributes are added,
            // so a verifier must check it against the content itself, which is the branch
            // SignedDataParser.verify takes when attributes are absent.
            signature.initSign(privKey);
            signature.update(inputData);

            // Despite the name this is the complete signature value, stored later as the signer's
            // encrypted digest.
            byte[] digest = signature.sign();

            int version = 1;
            String digestAlgorithmOID = getOID(hashAlgorithm);

            // digest algorithms
            DERConstructedSet algos = new DERConstructedSet();
            // The set holds one OID, so the loop adds exactly one AlgorithmIdentifier with absent
            // parameters.
            Set digestalgos = new HashSet();
            digestalgos.add(digestAlgorithmOID);
            Iterator digestAlgorithmIterator = digestalgos.iterator();
            while (digestAlgorithmIterator.hasNext()) {
                AlgorithmIdentifier algo = new AlgorithmIdentifier(new DERObjectIdentifier((String) digestAlgorithmIterator.next()), null);
                algos.addObject(algo);
            }

            // contentInfo
            ContentInfo cinfo = new ContentInfo(new DERObjectIdentifier("1.2.840.113549.1.7.1"), new DEROctetString(inputData));
            DERSequence contentinfo = (DERSequence) cinfo.getDERObject();

            Collection certs = new ArrayList<X509Certificate>();
            // Copies the chain in its given order, which is the order the certificates are added
            // to the certificate set.
            for (int certIndex = 0; certIndex < certChain.length; certIndex++) {
                certs.add(certChain[certIndex]);
            }

            X509Certificate signCert = certChain[0];

            String digestEncryptionAlgorithmOID = getOID(digestEncryptionAlgorithm);

            // certificates
            DERConstructedSet dercertificates = new DERConstructedSet();
            Iterator certIterator = certs.iterator();

            // create the certificate holder
            while (certIterator.hasNext()) {
                // Each certificate's DER encoding is parsed back into an ASN.1 object so it can
                // join the set; an encoding failure surfaces as CertificateEncodingException.
                ASN1InputStream tempstream = new ASN1InputStream(new ByteArrayInputStream(((X509Certificate) certIterator.next()).getEncoded()));
                dercertificates.addObject(tempstream.readObject());
            }

            // signerinfos
            DEREncodableVector signerinfo = new DEREncodableVector();

            // signerversion
            int signerversion = 1;
            // Signer info fields go in the fixed SignerInfo order: version, issuer and serial,
            // digest algorithm, digest encryption algorithm, encrypted digest, with no attribute
            // sets.
            signerinfo.add(new DERInteger(signerversion));

            // signerisAnds
            IssuerAndSerialNumber isAnds = new IssuerAndSerialNumber(new X509Name((DERSequence) getIssuer(signCert.getTBSCertificate())), new DERInteger(
                    signCert.getSerialNumber()));
            signerinfo.add(isAnds);

            // digestalgorithm
            signerinfo.add(new AlgorithmIdentifier(new DERObjectIdentifier(digestAlgorithmOID), null));

            // digestencryptionalgorithm
            signerinfo.add(new AlgorithmIdentifier(new DERObjectIdentifier(digestEncryptionAlgorithmOID), null));

            // encrypteddigest
            signerinfo.add(new DEROctetString(digest));

            // body
            DEREncodableVector body = new DEREncodableVector();
            // version
            body.add(new DERInteger(version));
            // digestalgorithms
            body.add(algos);
            // contentInfo
            body.add(contentinfo);
            // certificates
            body.add(new DERTaggedObject(false, 0, dercertificates));
            // signerinfos
            DEREncodableVector signerinfos = new DEREncodableVector();
            // Exactly one signer info, wrapped in a set. The certificate set was added with an
            // implicit [0] tag, since its tagged object is created with explicit set to false.
            signerinfos.add(new DERSequence(signerinfo));
            body.add(new DERSet(signerinfos));

            return new SignedData(new DERSequence(body));

        } catch (NoSuchAlgorithmException e) {
            throw new CAMCryptoException(e, MessageSet.getMessage("CAM_CRP_pkcs7_unsupported_alg", new String[] { signAlgorithm }));
        } catch (NoSuchProviderException e) {
            // The remaining checked failures share one generic message key; the original exception
            // is kept as the cause.
            throw new CAMCryptoException(e, MessageSet.getMessage("CAM_CRP_pkcs7_internal_error"));
        } catch (CertificateEncodingException e) {
            throw new CAMCryptoException(e, MessageSet.getMessage("CAM_CRP_pkcs7_internal_error"));
        } catch (InvalidKeyException e) {
            throw new CAMCryptoException(e, MessageSet.getMessage("CAM_CRP_pkcs7_internal_error"));
        } catch (SignatureException e) {
            throw new CAMCryptoException(e, MessageSet.getMessage("CAM_CRP_pkcs7_internal_error"));
        } catch (IOException e) {
            throw new CAMCryptoException(e, MessageSet.getMessage("CAM_CRP_pkcs7_internal_error"));
        }
    }

    /**
     * Reads the TBSCertificate sequence and returns its issuer field. When the first element is
     * tagged, an explicit version is present and the issuer sits at index 3 (version, serial,
     * signature algorithm, issuer). Without it, as in a version 1 certificate, the issuer is at
     * index 2.
     */
    private DERObject getIssuer(byte[] enc) throws CAMCryptoException {
        try {
            ASN1InputStream in = new ASN1InputStream(new ByteArrayInputStream(enc));
            DERSequence seq = (DERSequence) in.readObject();
            return (DERObject) seq.getObjectAt((seq.getObjectAt(0) instanceof DERTaggedObject) ? 3 : 2);
        } catch (IOException e) {
            throw new CAMCryptoException(e, MessageSet.getMessage("CAM_CRP_pkcs7_decode"));
        }
    }

    /**
     * Matching is exact and case-sensitive; "SHA", "SHA1" and "SHA-1" give the same identifier, as
     * do the hyphenated and unhyphenated SHA-2 names. A null name throws NullPointerException, and
     * any other unmatched name throws CAMCryptoException carrying that name.
     */
    private String getOID(String algorithmName) throws CAMCryptoException {
        if (algorithmName.equals("MD5")) {
            return "1.2.840.113549.2.5";
        }
        else if (algorithmName.equals("MD2")) {
            return "1.2.840.113549.2.2";
        }
        else if (algorithmName.equals("SHA")) {
            return "1.3.14.3.2.26";
        }
        else if (algorithmName.equals("SHA1")) {
            return "1.3.14.3.2.26";
        }
        else if (algorithmName.equals("SHA-1")) {
            return "1.3.14.3.2.26";
        }
        else if (algorithmName.equals("SHA256")) {
            return "2.16.840.1.101.3.4.2.1";
        }
        else if (algorithmName.equals("SHA-256")) {
            return "2.16.840.1.101.3.4.2.1";
        }
        else if (algorithmName.equals("SHA384")) {
            return "2.16.840.1.101.3.4.2.2";
        }
        else if (algorithmName.equals("SHA-384")) {
            return "2.16.840.1.101.3.4.2.2";
        }
        else if (algorithmName.equals("SHA512")) {
            return "2.16.840.1.101.3.4.2.3";
        }
        else if (algorithmName.equals("SHA-512")) {
            return "2.16.840.1.101.3.4.2.3";
        }
        else if (algorithmName.equals("DSA")) {
            return "1.2.840.10040.4.1";
        }
        else if (algorithmName.equals("RSA")) {
            return "1.2.840.113549.1.1.1";
        }
        else {
            throw new CAMCryptoException(MessageSet.getMessage("CAM_CRP_pkcs7_invalid_alg", new String[] { algorithmName }));
        }
    }
}
