package com.norbevia.accman.jcam.crypto.pkcs;

import com.norbevia.accman.jcam.crypto.CAMCryptoException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.security.cert.X509Certificate;

import org.bouncycastle145.asn1.ASN1InputStream;
import org.bouncycastle145.asn1.DERObject;
import org.bouncycastle145.asn1.DERObjectIdentifier;
import org.bouncycastle145.asn1.DEROutputStream;
import org.bouncycastle145.asn1.cms.CMSObjectIdentifiers;
import org.bouncycastle145.asn1.cms.ContentInfo;
import org.bouncycastle145.asn1.cms.EnvelopedData;

/**
 * This class can be used to encode and decode byte streams to or from
 * PKCS7 enveloped data structures.
 * <p/>
 * <blockquote><pre>
 * EnvelopedData
 * := SEQUENCE {
 * version CMSVersion,
 * originatorInfo [0] IMPLICIT OriginatorInfo OPTIONAL,
 * recipientInfos RecipientInfos,
 * encryptedContentInfo EncryptedContentInfo,
 * unprotectedAttrs [1] IMPLICIT UnprotectedAttributes OPTIONAL }
 * </pre></blockquote>
 */
public class PKCS7EnvelopedData {


    /**
    * Returns an enveloped data object built from the passed plain text
    * bytes. The secret key which protects the data is encrypted for each
    * of the passed recipient certificates.
     * @param recipients Certificates of the recipients of the data
     * @param plaintext Unencrypted data contents
    * @return A PKCS7 EnvelopedData object containing the encrypted text of plaintext.
    */
    public static byte[] encode(X509Certificate[] recipients,
                                byte[] plaintext) throws CAMCryptoException {
        try {
            // A new generator is created on every call, so no recipient or content state is shared
            // between calls.
            EnvelopedDataGenerator m_edGenerator = new EnvelopedDataGenerator();

            // Create enveloped data object using data provided
            m_edGenerator.addRecipients(recipients);
            m_edGenerator.setContent(plaintext);
            EnvelopedData data = m_edGenerator.generate();

            // The split literal joins to 1.2.840.113549.1.7.3 (envelopedData), the type decode
            // checks for through CMSObjectIdentifiers.envelopedData.
            ContentInfo contentInfo =
                    new ContentInfo(new DERObjectIdentifier("1.2" +
                            ".840.113549.1.7.3"),
                            data);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DEROutputStream dos = new DEROutputStream(baos);
            dos.writeObject(contentInfo);
            return baos.toByteArray();
        } catch (Exception e) {
            throw new CAMCryptoException(e, "CAM-CRP-XXX error encoding enveloped data");
        }
    }

    public static byte[] decode(byte[] data) throws CAMCryptoException {
        try {
            // A null array causes a NullPointerException here, which the generic catch below
            // wraps.
            ASN1InputStream dis = new ASN1InputStream(new ByteArrayInputStream(data));
            DERObject pkcs;
            pkcs = dis.readObject();

            ContentInfo contentInfo = ContentInfo.getInstance(pkcs);
            if (!contentInfo.getContentType().getId().equals(CMSObjectIdentifiers.envelopedData.getId())) {
                throw new CAMCryptoException("CAM-CRP-XXX invalid content type");
            }

            EnvelopedData d = EnvelopedData.getInstance(contentInfo.getContent());

            // Decrypt the enveloped content
            return EnvelopedDataParser.getData(d);
        } catch (CAMCryptoException e) {
            e.fillInStackTrace();
            throw e;
        } catch (Exception e) {
            throw new CAMCryptoException(e, "CAM-CRP-XXX error decoding enveloped data");
        }
    }

}
