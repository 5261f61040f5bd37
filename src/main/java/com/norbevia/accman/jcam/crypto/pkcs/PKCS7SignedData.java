package com.norbevia.accman.jcam.crypto.pkcs;

import com.norbevia.accman.jcam.crypto.CAMCryptoException;
import com.norbevia.accman.res.MessageSet;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;

import org.bouncycastle145.asn1.ASN1InputStream;
import org.bouncycastle145.asn1.DERObject;
import org.bouncycastle145.asn1.DERObjectIdentifier;
import org.bouncycastle145.asn1.DEROutputStream;
import org.bouncycastle145.asn1.pkcs.ContentInfo;
import org.bouncycastle145.asn1.pkcs.SignedData;

/**
 * This class can be used to encode and decode byte streams to or from
 * PKCS7 signed data structures.
 * <p/>
 * <blockquote><pre>
 * SignedData
 * := SEQUENCE {
 * version Version,
 * digestAlgorithms DigestAlgorithmIdentifiers,
 * contentInfo ContentInfo,
 * certificates
 * [0] IMPLICIT ExtendedCertificatesAndCertificates
 * OPTIONAL,
 * crls
 * [1] IMPLICIT CertificateRevocationLists OPTIONAL,
 * signerInfos SignerInfos }
 * </pre></blockquote>
 */
public class PKCS7SignedData {

    /**
     * Returns a DER encoded PKCS7 signed data object built from the passed
     * input data.
     * @param inputData The data to include in the signed area of the object
     * @param privateKey The private key used to sign the object
     * @param certChain The collection of certs in the chain where the signing cert is first
     * @param hashAlgorithm Hashing algorithm to use, expressed as a string
     * @return A PKCS7 SignedData object which contains the passed data
     */
    public static byte[] sign(byte[] inputData,
                              PrivateKey privateKey,
                              X509Certificate[] certChain,
                              String hashAlgorithm) throws CAMCryptoException {
        // Only IOException from DER writing is wrapped here. CAMCryptoException from the generator
        // passes through unchanged.
        try {
            SignedDataGenerator m_signedDataGenerator =
                    new SignedDataGenerator();
            SignedData data =
                    m_signedDataGenerator.generate(inputData,
                            privateKey,
                            certChain,
                            hashAlgorithm);

            // The split literal joins to 1.2.840.113549.1.7.2 (signedData), the exact type
            // getSignedContentDataObject requires. This uses the PKCS ContentInfo class, not the
            // CMS one.
            ContentInfo contentInfo =
                    new ContentInfo(new DERObjectIdentifier("1.2" +
                            ".840.113549.1" +
                            ".7.2"), data);

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DEROutputStream dos = new DEROutputStream(baos);
            dos.writeObject(contentInfo);

            return baos.toByteArray();

        } catch (IOException e) {
            throw new CAMCryptoException(e, MessageSet.getMessage("CAM_CRP_pkcs7_internal_error"));
        }
    }

    /**
     * Determines if the passed pkcs7 record has been properly signed.
     * @param signedDataObject The pkcs7 signed data record
     * @return The bytes returned by the verification
     * @throws CAMCryptoException if the verification fails with an error
     */
    public static byte[] verify(SignedData signedDataObject)
            throws CAMCryptoException {
        // Any failure in verification, checked or unchecked, reaches the caller as an
        // internal-error CAMCryptoException.
        try {
            return SignedDataParser.verify(signedDataObject);
        } catch (Exception e) {
            throw new CAMCryptoException(e, MessageSet.getMessage("CAM_CRP_pkcs7_internal_error"));
        }
    }

    /**
     * Returns the content data contained in the passed PKCS7 SignedData object.
     * @param signedDataObject the signed data object to retrieve the content from
     * @return The content data bytes of signedDataObject
     */

    public static byte[] getContentData(SignedData signedDataObject)
            throws CAMCryptoException {
        // Exceptions from the parser are not wrapped here.
        byte[] contentData =
                SignedDataParser.getConetentData(signedDataObject);
        return contentData;
    }

    /**
     * Returns a SignedData object built from DER encoded PKCS7 signed data.
     * @param signedData The signed data to parse.
     */
    public static SignedData getSignedContentDataObject(byte[] signedData)
            throws IOException, CAMCryptoException {

        // An IOException from malformed input is passed to the caller unchanged. Only the first
        // object in the bytes is read.
        ASN1InputStream dis = new ASN1InputStream(new ByteArrayInputStream(signedData));
        DERObject pkcs;
        pkcs = dis.readObject();

        ContentInfo contentInfo = ContentInfo.getInstance(pkcs);
        String type = contentInfo.getContentType().getId();

        // "1.2.840.113549.1.7.2" is for signed data
        if (!type.equals("1.2.840.113549.1.7.2")) {
            throw new CAMCryptoException(MessageSet.getMessage("CAM_CRP_pkcs7_invalid_type",
                    new String[]{type}));
        }

        // The content is taken to be a SignedData after the type check. A mismatched body fails
        // inside getInstance.
        SignedData signedDataObject =
                SignedData.getInstance(contentInfo.getContent());

        return signedDataObject;
    }

}
