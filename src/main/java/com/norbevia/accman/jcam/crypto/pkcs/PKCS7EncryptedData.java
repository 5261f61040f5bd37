package com.norbevia.accman.jcam.crypto.pkcs;

import com.norbevia.accman.jcam.crypto.CAMCryptoException;
import com.norbevia.accman.jcam.crypto.misc.EncodedCSK;
import com.norbevia.accman.jcam.crypto.misc.JVMEnvironment;
import com.norbevia.accman.res.MessageSet;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;

import org.bouncycastle145.asn1.ASN1EncodableVector;
import org.bouncycastle145.asn1.ASN1InputStream;
import org.bouncycastle145.asn1.DERInteger;
import org.bouncycastle145.asn1.DERObject;
import org.bouncycastle145.asn1.DERObjectIdentifier;
import org.bouncycastle145.asn1.DEROutputStream;
import org.bouncycastle145.asn1.DERSequence;
import org.bouncycastle145.asn1.cms.ContentInfo;
import org.bouncycastle145.asn1.cms.EncryptedContentInfo;

/**
 * This class can be used to encode and decode byte streams to or from
 * PKCS7 encrypted data structures.
 * <p/>
 * <blockquote><pre>
 * EncryptedData ::= SEQUENCE {
 * version Version,
 * encryptedContentInfo EncryptedContentInfo
 * }
 * </pre></blockquote>
 */
public class PKCS7EncryptedData {


    /**
    * Returns an encrypted data object built from the passed plain text
    * bytes, encrypted with the passed secret key.
     * @param key The AES or DES key used for encryption
     * @param plaintext The data to encrypt
    * @return A PKCS7 EncryptedData object containing the encrypted text of plaintext.
    */
    public static byte[] encode(SecretKey key,
                                byte[] plaintext) throws CAMCryptoException {
        // delegate to PKCS7EncryptedData routine
        EncryptionResult result =
                PKCS7EncryptedData.getEncryptionResult(key,
                        plaintext);

        return result.getEncryptedData();
    }

    /**
     * Encrypts the plain text bytes using the passed key. The returned
     * EncryptionResult object will contain both the encrypted text as well
     * as the Cipher object used for the encryption, from which various
     * parameters of the encryption can be obtained. Specifically, the iv
     * which can be obtained from the Cipher object, can be used along with
     * the mode and padding scheme used for encryption to initialize another
     * cipher and decrypt the data.
     * @param key The AES or DES key used for encryption
     * @param plaintext The data to encrypt
     * @return An object which contains the encrypted text as well as info on how it was
     *         encoded
     */
    public static EncryptionResult getEncryptionResult(SecretKey key,
                                                       byte[] plaintext)
            throws CAMCryptoException {
        try {
            // Build cipher used for generate method

            // Determine algorithm from algorithm field
            String algName = EncodedCSK.lookupAlg(key);
            // The chosen transformation and OID must agree, because the OID is written into the
            // EncryptedContentInfo and tells the reader how to decrypt.
            String algOID = "";

            // recognized algorithms are:
            // "AES" = AES CBC PKCS#5 padding.
            // "DES" = DES CBC PKCS#5 padding.
            // "DESede" = DESede CBC PKCS#5 padding.
            // "RC2" = RC2 CBC PKCS#5 padding.
            // "RC4" = RC4 stream cipher.
            if (algName.equalsIgnoreCase("AES")) {
                algName = "AES/CBC/PKCS5Padding";
                // The key size comes from the raw key bytes: 16 bytes gives 128 bits (aes128-CBC),
                // 32 bytes gives 256 bits (aes256-CBC). A 24-byte AES key gives 192 and is
                // rejected.
                int keyBits = key.getEncoded().length * 8;
                if (keyBits == 128) {
                    algOID = "2.16.840.1.101.3.4.1.2";
                } else if (keyBits == 256) {
                    algOID = "2.16.840.1.101.3.4.1.42";
                } else {
                    throw new CAMCryptoException(MessageSet.getMessage("CAM_CRP_pkcs7_unsupported_alg",
                            new String[]{"key size = " + Integer.toString(keyBits)}));
                }
            }

            // After the AES branch has run, algName is "AES/CBC/PKCS5Padding", which matches none
            // of these names, so this chain leaves the AES choice as it is.
            if (algName.equalsIgnoreCase("DES")) {
                algName = "DES/CBC/PKCS5Padding";
                algOID = "1.3.14.3.2.7";
            } else if (algName.equalsIgnoreCase("DESede")) {
                algName = "DESede/CBC/PKCS5Padding";
                algOID = "1.2.840.113549.3.7";
            } else if (algName.equalsIgnoreCase("RC2")) {
                algName = "RC2/CBC/PKCS5Padding";
                algOID = "1.2.840.113549.3.2";
            } else if (algName.equalsIgnoreCase("RC4")) {
                algName = "RC4";
                algOID = "1.2.840.113549.3.4";
            }

            // The JCE provider comes from the JVM environment. A provider without the
            // transformation ends in one of the catch blocks below.
            String jceProvider = JVMEnvironment.getInstance().getJCEProvider();

            Cipher cipher = Cipher.getInstance(algName, jceProvider);

            // Initializing the cipher will build the iv
            cipher.init(Cipher.ENCRYPT_MODE, key);
            EncryptedContentInfo data = EncryptedContentInfoGenerator.generateUsingCSK(cipher, plaintext,
                    algOID, key);
            // The structure is SEQUENCE { version, encryptedContentInfo }, as in the class
            // description. decode reads it back by index: 0 is the version and 1 is the content
            // info.
            ASN1EncodableVector encDataVector = new ASN1EncodableVector();
            // Version 0. decode only checks that this element is an INTEGER, not its value.
            encDataVector.add(new DERInteger(BigInteger.ZERO));
            encDataVector.add(data);
            DERSequence encDataWrapper = new DERSequence(encDataVector);

            // Wrapping in a ContentInfo of type encryptedData (1.2.840.113549.1.7.6) lets decode
            // reject other PKCS7 types before reading further.
            ContentInfo contentInfo =
                    new ContentInfo(new DERObjectIdentifier("1.2.840.113549.1.7.6"),
                            encDataWrapper);

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DEROutputStream dos = new DEROutputStream(baos);
            dos.writeObject(contentInfo);

            // Build EncryptionResults object
            EncryptionResult result =
                    new EncryptionResult(cipher, baos.toByteArray());

            return result;
        } catch (NoSuchProviderException e) {
            throw new CAMCryptoException(e, MessageSet.getMessage("CAM_CRP_pkcs7_internal_error"));
        } catch (NoSuchPaddingException e) {
            throw new CAMCryptoException(e,
                    MessageSet.getMessage("CAM_CRP_pkcs7_unsupported_alg",
                            new String[]{"DES/CBC/PKCS5Padding"}));
        } catch (NoSuchAlgorithmException e) {
            throw new CAMCryptoException(e,
                    MessageSet.getMessage("CAM_CRP_pkcs7_unsupported_alg",
                            new String[]{"DES/CBC/PKCS5Padding"}));
        } catch (Exception e) {
            throw new CAMCryptoException(e, MessageSet.getMessage("CAM_CRP_pkcs7_internal_error"));
        }
    }

   /**
    * Convenience form of getDecryptionResult that keeps only the plain text.
    */
   public static byte[] decode(byte[] data) throws CAMCryptoException {
        DecryptionResult result = getDecryptionResult(data);
        return result.getPlainText();
    }

    /**
     * Returns an object containing the decrypted contents of the passed
     * encrypteddata bytes, as well as the secretkey used to decrypt the data.
     * @param data An opaque byte block representing secret key encrypted data
     * @return DecryptionResult The object containing the decrypted data
     */
    public static DecryptionResult getDecryptionResult(byte[] data)
            throws CAMCryptoException {
        // Empty input fails with the no-data message before any parsing is tried.
        if (data.length > 0) {
            ASN1InputStream dis = null;
            try {
                dis = new ASN1InputStream(new ByteArrayInputStream(data));
            } catch (IndexOutOfBoundsException e) {
                throw new CAMCryptoException(e, MessageSet.getMessage("CAM_CRP_pkcs7_decode_data_bad"));
            }

            try {
                DERObject pkcs;
                // Only the first ASN.1 object is read, so any bytes after it are ignored.
                pkcs = dis.readObject();

                ContentInfo contentInfo = ContentInfo.getInstance(pkcs);
                String ct = contentInfo.getContentType().getId();

                // "1.2.840.113549.1.7.6" is for encrypted data
                if (!ct.equals("1.2.840.113549.1.7.6")) {
                    throw new CAMCryptoException(MessageSet.getMessage("CAM_CRP_pkcs7_invalid_type",
                            new String[]{ct}));
                }

                // If the content is not a DER sequence, the cast throws ClassCastException, which
                // the catch below wraps.
                DERSequence encDataWrapper = (DERSequence) contentInfo.getContent();

                if (!(encDataWrapper.getObjectAt(0) instanceof DERInteger)) {
                    throw new CAMCryptoException("CAM_CRP_pkcs7_decode");
                }

                // A sequence with fewer than two elements throws here, and the catch below wraps
                // it.
                EncryptedContentInfo d =
                        EncryptedContentInfo.getInstance(encDataWrapper.getObjectAt(1));

                // Decrypt the encrypted content info
                return EncryptedContentInfoParser.getDecryptionResultUsingCSK(d);
            } catch (Exception e) {
                // This also wraps the CAMCryptoException thrown above for a wrong content type, so
                // callers get an internal-error exception with that as the cause.
                throw new CAMCryptoException(e, MessageSet.getMessage("CAM_CRP_pkcs7_internal_error"));
            }
        } else {
            throw new CAMCryptoException(MessageSet.getMessage("CAM_CRP_pkcs7_decode_no_data"));
        }
    }

}
