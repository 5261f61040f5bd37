package com.norbevia.accman.jcam.crypto.pkcs;

import com.norbevia.accman.jcam.crypto.CAMCryptoException;
import com.norbevia.accman.jcam.crypto.misc.CAMCryptoUtilities;
import com.norbevia.accman.jcam.crypto.misc.JVMEnvironment;
import com.norbevia.accman.res.MessageSet;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.SecureRandom;

import org.bouncycastle145.asn1.cms.EncryptedContentInfo;

/**
 * The EncryptedContentInfo as defined in the PKCS#7 spec:
 * 	EncryptedContentInfo ::= SEQUENCE {
 *        contentType ContentType,
 *       	contentEncryptionAlgorithm ContentEncryptionAlgorithmIdentifier,
 *        	encryptedContent [0] IMPLICIT EncryptedContent OPTIONAL
 *     	}
 */
class EncryptedContentInfoGenerator {

    /**
     * Version of the plaintext encoding used for CSK encrypted content
     */
    static final int CURRENT_CSK_PLAINTEXT_ENCODING_VERSION = 1;

    /**
     * Encrypts content with an already initialised cipher and wraps the ciphertext as id_data
     * EncryptedContentInfo. Any failure while reading parameters or encrypting is raised as
     * CAMCryptoException with the internal-error message.
     */
    public static org.bouncycastle145.asn1.cms.EncryptedContentInfo generate(javax.crypto.Cipher cipher,byte[] content, String algId, int effectiveKeySize)
            throws CAMCryptoException {
        org.bouncycastle145.asn1.DERObject params = null;

        try {
            // Parameters such as the IV are read from the cipher after init. A cipher with none
            // returns null, and the AlgorithmIdentifier is then built without parameters.
            java.security.AlgorithmParameters ap = cipher.getParameters();
            if (ap != null) {
                byte[] paramBytes = ap.getEncoded("ASN.1");
                java.io.ByteArrayInputStream baos = new java.io.ByteArrayInputStream(paramBytes);
                org.bouncycastle145.asn1.ASN1InputStream dis = new org.bouncycastle145.asn1.ASN1InputStream(baos);
                params = dis.readObject();
            }
        } catch (Exception e) {
            throw new CAMCryptoException(e
                ,MessageSet.getMessage("CAM_CRP_pkcs7_internal_error"));
        }
        
        org.bouncycastle145.asn1.DERObjectIdentifier contentType = new org.bouncycastle145.asn1.DERObjectIdentifier(PKCS7Constants.id_data);

        org.bouncycastle145.asn1.x509.AlgorithmIdentifier cea = 
            params != null ?
                 new org.bouncycastle145.asn1.x509.AlgorithmIdentifier(
                        new org.bouncycastle145.asn1.DERObjectIdentifier(algId), params)
                 : new org.bouncycastle145.asn1.x509.AlgorithmIdentifier(
                        new org.bouncycastle145.asn1.DERObjectIdentifier(algId));

        org.bouncycastle145.asn1.DEROctetString ec;

        try {
            ec = new org.bouncycastle145.asn1.DEROctetString(cipher.doFinal(content));
        } catch (Exception e) {
        	throw new CAMCryptoException(e
                    ,MessageSet.getMessage("CAM_CRP_pkcs7_internal_error"));
        }

        return new org.bouncycastle145.asn1.cms.EncryptedContentInfo(contentType,
                cea, ec);
    }




    /**
     * Used to generate encrypted content that is SAFE to be encrypted (asymmetrically) with multiple different subject public keys -
     * in order to ensure that the parsing (decrypting) of this safe-enveloped data does not need to test each and every private key held by CAM
     * -- but only at most a single private key.
     *
     * @param cipher the cipher configured for the algorithm & mode to use to encrypt the content
     * @param content the plaintext content to encode
     * @param algId the OID representing the algorithm
     * @param csk the symmetric key used
     * @return the encoded EncryptedContentInfo data
      * @throws CAMCryptoException
     */
    public static EncryptedContentInfo generateUsingCSK(javax.crypto.Cipher cipher,byte[] content, String algId, javax.crypto.SecretKey csk)
            throws CAMCryptoException {
        // The plaintext layout before encryption is the header {0,'C','A','M',0}, one version
        // byte, one length byte n, n random bytes, then the content. The stored octets are the CSK
        // digest in the clear followed by the ciphertext, so a parser can choose the key from the
        // digest before decrypting.
        org.bouncycastle145.asn1.DERObject params = null;

        try {
            java.security.AlgorithmParameters ap = cipher.getParameters();
            if (ap != null) {
                byte[] paramBytes = ap.getEncoded("ASN.1");
                java.io.ByteArrayInputStream baos = new java.io.ByteArrayInputStream(paramBytes);
                org.bouncycastle145.asn1.ASN1InputStream dis = new org.bouncycastle145.asn1.ASN1InputStream(baos);
                params = dis.readObject();
            }
        } catch (IOException e) {
            throw new CAMCryptoException(e
                ,MessageSet.getMessage("CAM_CRP_pkcs7_internal_error"));
        }

        org.bouncycastle145.asn1.DERObjectIdentifier contentType = new org.bouncycastle145.asn1.DERObjectIdentifier(PKCS7Constants.id_data);

        org.bouncycastle145.asn1.x509.AlgorithmIdentifier cea =
            params != null ?
                 new org.bouncycastle145.asn1.x509.AlgorithmIdentifier(
                        new org.bouncycastle145.asn1.DERObjectIdentifier(algId), params)
                 : new org.bouncycastle145.asn1.x509.AlgorithmIdentifier(
                        new org.bouncycastle145.asn1.DERObjectIdentifier(algId));

        org.bouncycastle145.asn1.DEROctetString ec;

        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // Must match the header checked in EncryptedContentInfoParser. If it doesn't, the
            // parser returns the decrypted bytes with nothing stripped.
            byte[] ptheader = {0,'C','A','M',0};
            baos.write(ptheader);
            baos.write(CURRENT_CSK_PLAINTEXT_ENCODING_VERSION);
            // Writes one block of random bytes, or 8 when the cipher reports block size 0. For a
            // 16-byte block the prefix is 5+1+1+16 = 23 bytes. The parser accepts only lengths 1
            // to 31, so this value must stay below 32.
            int randomdatalen = cipher.getBlockSize() > 0? cipher.getBlockSize(): 8;
            baos.write((byte) randomdatalen); //how much random data to add - at most 255 bytes

            SecureRandom random = JVMEnvironment.getInstance().getSecureRandom(); 
            byte[] randbytes = new byte[randomdatalen];
            random.nextBytes(randbytes); 
            baos.write(randbytes);

            baos.write(content);

            // The parser reads exactly getCSKDigestLength() bytes ahead of the ciphertext, so the
            // digest written here must have that length.
            byte[] cskHash = CAMCryptoUtilities.digestCSK(csk);
            // Only the framed plaintext is encrypted. The digest is placed in front of the
            // ciphertext afterwards.
            byte[] encContent = cipher.doFinal(baos.toByteArray());
            try {
                baos = new ByteArrayOutputStream();
                baos.write(cskHash);
                baos.write(encContent);
            } catch (IOException e) {
                throw new CAMCryptoException(e
                    ,MessageSet.getMessage("CAM_CRP_pkcs7_internal_error"));
            }

            ec = new org.bouncycastle145.asn1.DEROctetString(baos.toByteArray());
        } catch (Exception e) {
        	throw new CAMCryptoException(e
                    ,MessageSet.getMessage("CAM_CRP_pkcs7_internal_error"));
        }

        return new org.bouncycastle145.asn1.cms.EncryptedContentInfo(contentType,
                cea, ec);
    }

}
