package com.norbevia.accman.jcam.crypto.pkcs;

import com.norbevia.accman.jcam.crypto.CAMCryptoException;
import com.norbevia.accman.jcam.crypto.misc.CAMCryptoUtilities;
import com.norbevia.accman.jcam.crypto.misc.Configuration;
import com.norbevia.accman.jcam.crypto.misc.JVMEnvironment;
import com.norbevia.accman.res.MessageSet;

import java.math.BigInteger;
import java.security.NoSuchAlgorithmException;
import java.security.cert.X509Certificate;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;

import org.bouncycastle145.asn1.ASN1EncodableVector;
import org.bouncycastle145.asn1.ASN1Set;
import org.bouncycastle145.asn1.DERObjectIdentifier;
import org.bouncycastle145.asn1.DEROctetString;
import org.bouncycastle145.asn1.DERSet;
import org.bouncycastle145.asn1.cms.IssuerAndSerialNumber;
import org.bouncycastle145.asn1.cms.KeyTransRecipientInfo;
import org.bouncycastle145.asn1.cms.RecipientIdentifier;
import org.bouncycastle145.asn1.cms.RecipientInfo;
import org.bouncycastle145.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle145.asn1.x509.X509Name;

/**
 * Builds one key-transport entry per certificate. Each entry is addressed by issuer and serial
 * number, which is how RecipientInfosParser finds the matching private key.
 */
class RecipientInfoGenerator {

    /**
     * Returns recipient information that can be added to an enveloped data
     * request. This information includes an encryption AlgorithmIdentifier
     * object as well as the DER octet string encoded representation of the
     * secret key bytes from key encrypted with the public keys of the
     * certificates in recipientCerts. Note this will attempt to encrypt with
     * ALL of the certificates contained in recipientCerts.
     * @param recipientCerts The collection of certificates whose public keys encrypt the passed secret key
     * @param key A secret key used to encrypt the fields of the enveloped data message
     * @return The recipient set which can be included in a enveloped data request
     */
    public static ASN1Set generate(X509Certificate[] recipientCerts,
                                   SecretKey key) throws CAMCryptoException {
        ASN1EncodableVector recipients = new ASN1EncodableVector();

        // Build KeyTransRecipientInfo objects for each public key
        String asymmKeystoreProvider =
                Configuration.getInstance().getAsymmKeystoreProviderName();

        // Certificates are handled in array order. An empty array gives an empty set, and a
        // failure for any one certificate aborts the whole call.
        for (int i = 0; i < recipientCerts.length; i++) {
            // add a RecipientInfo for i
            RecipientIdentifier recipientIdentifier;
            AlgorithmIdentifier keyEncAlgID;
            DEROctetString encryptedKey;

            // Encrypt the key for this recipient
            try {
                // Issuer and serial together identify the certificate. The parser passes these
                // same two values to KeyStoreReader to look up the decryption key.
                X509Name issuer =
                        CAMCryptoUtilities.getIssuerDNAsX509Name(recipientCerts[i]);
                final BigInteger serialNumber =
                        recipientCerts[i].getSerialNumber();
                recipientIdentifier =
                        new RecipientIdentifier(new
                                IssuerAndSerialNumber(issuer,
                                serialNumber));

                // Use the "normal" object id for RSA.
                keyEncAlgID =
                        new AlgorithmIdentifier(new
                                DERObjectIdentifier("1.2" +
                                ".840.113549.1" +
                                ".1.1"));
                // The provider choice here must stay the same as in RecipientInfosParser, so that
                // both sides use the same "RSA" transformation and its provider defaults.
                Cipher cipher = null;
                if (JVMEnvironment.getInstance().isFIPSEnabled()) {
                    String jceProvider =
                            JVMEnvironment.getInstance().getJCEProvider();
                    cipher = Cipher.getInstance("RSA", jceProvider);
                } else {
                    cipher =
                            Cipher.getInstance("RSA", asymmKeystoreProvider);
                }

                // Note its the public key we need.
                cipher.init(Cipher.ENCRYPT_MODE,
                        recipientCerts[i].getPublicKey());
                // The raw encoded key bytes are encrypted. These are exactly the bytes
                // RecipientInfosParser returns after decryption.
                encryptedKey =
                        new DEROctetString(cipher.doFinal(key.getEncoded()));

            } catch (NoSuchAlgorithmException e) {
                throw new CAMCryptoException(e, MessageSet.getMessage("CAM_CRP_pkcs7_unsupported_alg",
                        new String[]{"RSA"}));
            } catch (NoSuchPaddingException e) {
                throw new CAMCryptoException(e, MessageSet.getMessage("CAM_CRP_pkcs7_unsupported_alg",
                        new String[]{"RSA"}));
            } catch (Exception e) {
                throw new CAMCryptoException(e, MessageSet.getMessage("CAM_CRP_pkcs7_internal_error"));
            }

            // All three variables are assigned at this point, because every catch above throws.
            recipients.add(new RecipientInfo(new
                    KeyTransRecipientInfo(recipientIdentifier,
                    keyEncAlgID,
                    encryptedKey)));
        }

        return new DERSet(recipients);
    }

}
