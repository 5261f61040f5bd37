/*
 * Decrypts the encrypted content of a PKCS#7 EncryptedContentInfo, either with key bytes the
 * caller already holds or with a CSK found through a digest stored in front of the ciphertext.
 * Both paths go through generateCipher, which reads the algorithm OID and its ASN.1 parameters,
 * picks the matching JCE transformation from PKCS7Constants and returns a Cipher already in
 * decrypt mode on the configured provider. The CSK path then decrypts and, if the plaintext starts
 * with the header written by EncryptedContentInfoGenerator.generateUsingCSK, strips the header,
 * version byte, length byte and random bytes. JCE failures are rethrown as CAMCryptoException with
 * a localized message.
 */
package com.norbevia.accman.jcam.crypto.pkcs;

import com.norbevia.accman.jcam.crypto.CAMCryptoException;
import com.norbevia.accman.jcam.crypto.misc.CAMCryptoUtilities;
import com.norbevia.accman.jcam.crypto.misc.JVMEnvironment;
import com.norbevia.accman.res.MessageSet;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle145.asn1.pkcs.RC2CBCParameter;

/**
 * The EncryptedContentInfo as defined in the PKCS#7 spec:
 * 	EncryptedContentInfo ::= SEQUENCE {
 *        contentType ContentType,
 *       	contentEncryptionAlgorithm ContentEncryptionAlgorithmIdentifier,
 *        	encryptedContent [0] IMPLICIT EncryptedContent OPTIONAL
 *     	}
 */
class EncryptedContentInfoParser {

    /**
     * This methods assume we're NOT using CSKs - just conventional symmetric keys
     * @param data
     * @param secretKeyBytes
     * @return
     * @throws CAMCryptoException
     */
    public static byte[] getData(org.bouncycastle145.asn1.cms.EncryptedContentInfo data, byte[] secretKeyBytes)
            throws CAMCryptoException {
        // The cipher comes back already initialised with the IV or RC2 parameters taken from the
        // structure, so a single doFinal is all that is left to do.
        javax.crypto.Cipher cipher = generateCipher(data,secretKeyBytes); 
        byte[] decryptedData;
        try {
            // With the CBC transformations the PKCS5 padding is removed inside doFinal, so a wrong
            // key or damaged data usually surfaces here as BadPaddingException and is reported as
            // a decode error.
            decryptedData = cipher.doFinal(data.getEncryptedContent()
                    .getOctets());
        } catch (IllegalBlockSizeException e) {
            throw new CAMCryptoException(e
                ,MessageSet.getMessage("CAM_CRP_pkcs7_decode"));
        } catch (BadPaddingException e) {
            throw new CAMCryptoException(e
                ,MessageSet.getMessage("CAM_CRP_pkcs7_decode"));
        }
        return decryptedData;
    }

    /**
     *
     * @param data
     * @return the DecryptionResult representing the cipher used and plaintext extracted from the encoded input
     * @throws CAMCryptoException
     */
    public static DecryptionResult getDecryptionResultUsingCSK(org.bouncycastle145.asn1.cms.EncryptedContentInfo data)
            throws CAMCryptoException {
        // The octets are laid out as the CSK digest followed by the ciphertext, which is the order
        // generateUsingCSK writes cskHash and encContent.
        int digestLen = CAMCryptoUtilities.getCSKDigestLength();
        byte[] encrContent = data.getEncryptedContent().getOctets();
        ByteArrayInputStream bais = new ByteArrayInputStream(encrContent);
        byte[] cskDigestOnly; 
        byte[] contentOnly;
        try {
            cskDigestOnly = new byte[digestLen]; 
            bais.read(cskDigestOnly,0,digestLen);
            // The ciphertext is everything after the digest; for example 52 octets with a 20-byte
            // digest leave 32 bytes of ciphertext.
            contentOnly = new byte[encrContent.length - digestLen];
            bais.read(contentOnly);
        } catch (IOException e) {
            throw new CAMCryptoException(e
                ,MessageSet.getMessage("CAM_CRP_pkcs7_internal_error"));
        }
        // The digest is the only link to the key, so exactly one CSK is looked up and its raw
        // bytes are passed to generateCipher.
        javax.crypto.SecretKey csk = com.norbevia.accman.jcam.crypto.misc.KeyStoreReader.getCSKGivenCSKDigest(cskDigestOnly);
        javax.crypto.Cipher cipher = generateCipher(data,csk.getEncoded());

        byte[] decryptedData;
        try {
            // Any failure of the final decryption, whether padding, block size or state, is
            // reported as a decode error.
            decryptedData = cipher.doFinal(contentOnly);
        } catch (Exception e) {
            throw new CAMCryptoException(e
                ,MessageSet.getMessage("CAM_CRP_pkcs7_decode"));
        }
        //check the decrypted data starts with the magic # 0,'C','A','M',x,....
        byte[] ptheader = {0,'C','A','M',0};
        // A plaintext that is shorter than the header or does not start with it is returned whole,
        // without any further decoding.
        boolean match = true;
        if(decryptedData.length < ptheader.length)
            match = false;
        else
            for(int i=0; i < ptheader.length; i++)
                if (decryptedData[i] != ptheader[i]) {
                    match = false;
                    break;
                }

        if(match) {
            //logic to decode the extended plaintext encoding used
            int pos = ptheader.length;

            //get the version number and make sure its one we support
            int version = decryptedData[pos++];
            // Only versions newer than the one the generator writes are rejected.
            if(version > EncryptedContentInfoGenerator.CURRENT_CSK_PLAINTEXT_ENCODING_VERSION)
                throw new CAMCryptoException(MessageSet.getMessage("CAM_CRP_unknown_encoded_plaintext_version")); 
            
            //get the randombytelength
            int randomdatalen = decryptedData[pos++];
            // Accepted random lengths are 1 to 31. The generator writes the cipher block size, or
            // 8 when the block size is zero, so AES gives 16 and DES gives 8.
            if(!(randomdatalen > 0 && randomdatalen < 32))
                throw new CAMCryptoException(MessageSet.getMessage("CAM_CRP_pkcs7_internal_error")); 

            //the rest of the data is the plaintext
            int nonplaintextpartlen = ptheader.length + 2 + randomdatalen; //7 + randomdatalen
            // For AES the prefix is 5 header bytes, 1 version byte, 1 length byte and 16 random
            // bytes, 23 in all, so a 100-byte decryption leaves 77 bytes of plaintext.
            int plaintextlen = decryptedData.length - nonplaintextpartlen;
            byte[] actualplaintext = new byte[plaintextlen];
            System.arraycopy(decryptedData, nonplaintextpartlen, actualplaintext, 0, plaintextlen);
            decryptedData = actualplaintext;
        }
        // decryptedData is either the stripped plaintext or, when the header did not match, the
        // full decryption; the cipher is returned alongside it.
        return new DecryptionResult(cipher,decryptedData);
    }


    /**
     * Builds a decrypt-mode Cipher from the OID and parameters of the contentEncryptionAlgorithm
     * and the given raw key bytes. The key length is not checked here; a length the algorithm does
     * not accept fails in init and is reported as an internal error.
     */
    private static javax.crypto.Cipher generateCipher(org.bouncycastle145.asn1.cms.EncryptedContentInfo data, byte[] secretKeyBytes)
        throws CAMCryptoException  
    {
        // This dotted OID string is compared with the PKCS7Constants identifiers to choose a
        // branch.
        String algId = data.getContentEncryptionAlgorithm().getObjectId()
                .getId();
        org.bouncycastle145.asn1.DEREncodable encodedParams = data.getContentEncryptionAlgorithm().getParameters();

        org.bouncycastle145.asn1.DERObject params = null;
        // The parameters field is optional and stays null when absent. Only the RC4 branch does
        // not use it.
        if (encodedParams != null) {
            params = encodedParams.getDERObject();
        }
        javax.crypto.Cipher cipher = null;

        try {
            String jceProvider = JVMEnvironment.getInstance().getJCEProvider();

            // AES-128 and AES-256 share one transformation, so the key strength comes from the
            // length of secretKeyBytes and not from which OID matched.
            if (algId.equals(PKCS7Constants.id_aes128_cbc) || algId.equals(PKCS7Constants.id_aes256_cbc)) {
                cipher = javax.crypto.Cipher.getInstance(
                        PKCS7Constants.long_name_aes_cbc, jceProvider);

                SecretKey key = new SecretKeySpec(secretKeyBytes,PKCS7Constants.short_name_aes_cbc);
                
                org.bouncycastle145.asn1.ASN1OctetString iv = null;
                try {
                    // For the CBC algorithms the parameter must be the IV encoded as an OCTET
                    // STRING. Any other ASN.1 type fails the cast and is reported as a decode
                    // error.
                    iv = (org.bouncycastle145.asn1.ASN1OctetString) params;
                } catch (ClassCastException cce) {
                	throw new CAMCryptoException(cce
                        ,MessageSet.getMessage("CAM_CRP_pkcs7_decode"));
                }
                cipher.init(
                        javax.crypto.Cipher.DECRYPT_MODE,
                        key,
                        new javax.crypto.spec.IvParameterSpec(iv.getOctets()));
            } else if (algId.equals(PKCS7Constants.id_3des_cbc)) {
                cipher = javax.crypto.Cipher.getInstance(
                        PKCS7Constants.long_name_3des_cbc, jceProvider);

                SecretKey key = new SecretKeySpec(secretKeyBytes, PKCS7Constants.short_name_3des_cbc);

                org.bouncycastle145.asn1.ASN1OctetString iv = null;
                try {
                    iv = (org.bouncycastle145.asn1.ASN1OctetString) params;
                } catch (ClassCastException cce) {
                	throw new CAMCryptoException(cce
                        ,MessageSet.getMessage("CAM_CRP_pkcs7_decode"));
                }
                cipher.init(javax.crypto.Cipher.DECRYPT_MODE, key, 
                     new javax.crypto.spec.IvParameterSpec(iv.getOctets()));
            } else if (algId.equals(PKCS7Constants.id_des_cbc)) {
                cipher = javax.crypto.Cipher.getInstance(
                        PKCS7Constants.long_name_des_cbc, jceProvider);

                SecretKey key = new SecretKeySpec(secretKeyBytes, PKCS7Constants.short_name_des_cbc);

                org.bouncycastle145.asn1.ASN1OctetString iv = null;
                try {
                    iv = (org.bouncycastle145.asn1.ASN1OctetString) params;
                } catch (ClassCastException cce) {
                	throw new CAMCryptoException(cce
                        ,MessageSet.getMessage("CAM_CRP_pkcs7_decode"));
                }
                cipher.init(javax.crypto.Cipher.DECRYPT_MODE, key, new javax.crypto.spec.IvParameterSpec(iv.getOctets()));
            } else if (algId.equals(PKCS7Constants.id_rc2_cbc)) {
                cipher = javax.crypto.Cipher.getInstance(
                        PKCS7Constants.long_name_rc2_cbc, jceProvider);

                SecretKey key = new SecretKeySpec(secretKeyBytes, PKCS7Constants.short_name_rc2_cbc);

                // RC2 parameters are a structure rather than a bare OCTET STRING, so the IV is
                // read through RC2CBCParameter.
                RC2CBCParameter rc2Params = RC2CBCParameter.getInstance(params);
                
                // The effective key size is the key length in bits, for example 128 for a 16-byte
                // key. Only the IV is taken from rc2Params.
                int effectiveKeySize = key.getEncoded().length * 8;
                cipher.init(javax.crypto.Cipher.DECRYPT_MODE, key, new javax.crypto.spec.RC2ParameterSpec(effectiveKeySize, rc2Params.getIV()));
            } else if (algId.equals(PKCS7Constants.id_rc4)) {
                cipher = javax.crypto.Cipher.getInstance(
                        PKCS7Constants.long_name_rc4, jceProvider);

                SecretKey key = new SecretKeySpec(secretKeyBytes, PKCS7Constants.short_name_rc4);

                // RC4 is a stream cipher with no IV, so init takes only the key.
                cipher.init(javax.crypto.Cipher.DECRYPT_MODE, key);
            } else {
                // Any OID not matched above is rejected, and the message names that OID.
                throw new CAMCryptoException(MessageSet.getMessage("CAM_CRP_pkcs7_unsupported_alg"
                    ,new String[] {algId}));
            }
        } catch (InvalidAlgorithmParameterException e) {
            // An IV that the cipher does not accept is treated as malformed input rather than as
            // an unsupported algorithm.
            throw new CAMCryptoException(e
                ,MessageSet.getMessage("CAM_CRP_pkcs7_decode"));
        } catch (NoSuchAlgorithmException e) {
            throw new CAMCryptoException(e
                ,MessageSet.getMessage("CAM_CRP_pkcs7_unsupported_alg"
                    ,new String[] {PKCS7Constants.short_name_rsa}));
        } catch (NoSuchPaddingException e) {
        	throw new CAMCryptoException(e
                ,MessageSet.getMessage("CAM_CRP_pkcs7_unsupported_alg"
                    ,new String[] {PKCS7Constants.short_name_rsa}));
        } catch (Exception e) {
        	// Any other failure is wrapped as an internal error, for example an unknown provider
        	// or an invalid key length.
        	throw new CAMCryptoException(e
                ,MessageSet.getMessage("CAM_CRP_pkcs7_internal_error"));
        }
        return cipher; 
    }

}
