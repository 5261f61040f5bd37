/*
 * Recovers the raw secret key bytes of an enveloped message by walking its recipient infos,
 * finding the first key-transport entry whose issuer and serial number name a private key that
 * KeyStoreReader can supply, and RSA-decrypting that entry's encrypted key with it. The public
 * method does the search and the private overload does the decryption. Lookup and cipher failures
 * surface as CAMCryptoException with message-set text.
 */
package com.norbevia.accman.jcam.crypto.pkcs;

import com.norbevia.accman.jcam.crypto.CAMCryptoException;
import com.norbevia.accman.jcam.crypto.misc.Configuration;
import com.norbevia.accman.jcam.crypto.misc.JVMEnvironment;
import com.norbevia.accman.jcam.crypto.misc.KeyStoreReader;
import com.norbevia.accman.res.MessageSet;

import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.util.Enumeration;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.bouncycastle145.asn1.ASN1Set;
import org.bouncycastle145.asn1.cms.IssuerAndSerialNumber;
import org.bouncycastle145.asn1.cms.KeyTransRecipientInfo;
import org.bouncycastle145.asn1.cms.RecipientInfo;
import org.bouncycastle145.asn1.x509.X509Name;

/**
 * This class can be used to decrypt the secret keys used to decrypt an
 * encrypted data field.
 */
class RecipientInfosParser {

    /**
     * Entries that are not key-transport, or whose key lookup throws, are skipped; an empty set or
     * no usable entry ends in the recipient_not_found exception. Once a key is found, a decryption
     * failure is thrown at once rather than trying later entries.
     */
    public static byte[] getSecretKeyBytes(ASN1Set infos)
            throws CAMCryptoException {

        Enumeration recipients = infos.getObjects();

        while (recipients.hasMoreElements()) {

            RecipientInfo ri =
                    RecipientInfo.getInstance(recipients.nextElement());

            Object o = ri.getInfo();

            if (o instanceof KeyTransRecipientInfo) {

                KeyTransRecipientInfo recipient =
                        (KeyTransRecipientInfo) o;

                // The identifier is expected in issuer-and-serial-number form, the form
                // RecipientInfoGenerator writes.
                IssuerAndSerialNumber r_ias = (IssuerAndSerialNumber)
                        recipient.getRecipientIdentifier().getId();

                X509Name r_issuer = r_ias.getName();
                BigInteger r_serialNumber = r_ias.getSerialNumber().getValue();

                    PrivateKey key = null;
                    try {
                        key = KeyStoreReader.getEncryptionPrivateKey(r_issuer, r_serialNumber);
                    } catch (CAMCryptoException e) {
                        // A failed lookup is treated as this recipient not being held locally, so
                        // the loop moves on to the next entry.
                        continue;
                    }

                return getSecretKeyBytes(recipient, key);

            }

        }

        // the key we need wasn't present
        throw new CAMCryptoException(MessageSet.getMessage("CAM_CRP_recipient_not_found"));

    }

    /**
     * Only the rsaEncryption OID is handled; any other OID throws unsupported_alg naming that OID.
     * The result is the key.getEncoded() bytes that RecipientInfoGenerator encrypted.
     */
    private static byte[]
    getSecretKeyBytes(KeyTransRecipientInfo recipient,
                      PrivateKey key) throws CAMCryptoException {

        // Determine the crypto algorithm used for the key
        String algId =
                recipient.getKeyEncryptionAlgorithm().getObjectId().getId();

        String asymmKeystoreProvider =
                Configuration.getInstance().getAsymmKeystoreProviderName();

        try {


        // Only RSA is supported
        if (algId.equals("1.2.840.113549.1.1.1")) {

            Cipher cipher = null;
            // The provider choice matches the one RecipientInfoGenerator makes when encrypting:
            // the JCE provider under FIPS, the configured asymmetric keystore provider otherwise.
            if (JVMEnvironment.getInstance().isFIPSEnabled()) {
                String jceProvider = JVMEnvironment.getInstance().getJCEProvider();
                cipher =Cipher.getInstance("RSA",jceProvider);
            } else {
                cipher =Cipher.getInstance("RSA",asymmKeystoreProvider);
            }

            // An unusable private key makes init throw InvalidKeyException, which is reported as a
            // decode error.
            cipher.init(Cipher.DECRYPT_MODE, key);
            return cipher.doFinal(recipient.getEncryptedKey().getOctets());
        } else {
            throw new CAMCryptoException(MessageSet.getMessage("CAM_CRP_pkcs7_unsupported_alg",
                    new String[]{algId}));
        }

        } catch (InvalidKeyException e) {
            throw new CAMCryptoException(e, MessageSet.getMessage("CAM_CRP_pkcs7_decode"));
        } catch (NoSuchAlgorithmException e) {
            throw new CAMCryptoException(e,
                    MessageSet.getMessage("CAM_CRP_pkcs7_unsupported_alg",
                            new String[]{"RSA"}));
                } catch (NoSuchPaddingException e) {
            throw new CAMCryptoException(e,
                    MessageSet.getMessage("CAM_CRP_pkcs7_unsupported_alg",
                            new String[]{"RSA"}));
                } catch (IllegalBlockSizeException e) {
            // Block-size and padding failures from doFinal, as with a wrong key or damaged
            // ciphertext, are both reported as internal errors.
            throw new CAMCryptoException(e, MessageSet.getMessage("CAM_CRP_pkcs7_internal_error"));
                } catch (BadPaddingException e) {
            throw new CAMCryptoException(e, MessageSet.getMessage("CAM_CRP_pkcs7_internal_error"));
                } catch (NoSuchProviderException e) {
            throw new CAMCryptoException(e, MessageSet.getMessage("CAM_CRP_pkcs7_internal_error"));
        }

    }

}
