/*
 * Builds a PKCS#7 EnvelopedData for one or more recipient certificates. Callers add recipients and
 * set the content, then call generate. It reads the configured confidentiality algorithm, creates
 * a fresh secret key and an encrypt-mode cipher, passes the key to RecipientInfoGenerator to build
 * the RecipientInfos and the cipher to EncryptedContentInfoGenerator to encrypt the content.
 * Content is read only inside generate, so setContent has to come before it.
 */
package com.norbevia.accman.jcam.crypto.pkcs;

import com.norbevia.accman.jcam.crypto.CAMCryptoException;
import com.norbevia.accman.jcam.crypto.misc.Configuration;
import com.norbevia.accman.jcam.crypto.misc.JVMEnvironment;
import com.norbevia.accman.jcam.crypto.misc.SymmetricAlgorithmManager;
import com.norbevia.accman.res.MessageSet;

import java.security.NoSuchAlgorithmException;
import java.security.cert.X509Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Vector;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.RC2ParameterSpec;

import org.bouncycastle145.asn1.ASN1Set;
import org.bouncycastle145.asn1.cms.EncryptedContentInfo;
import org.bouncycastle145.asn1.cms.EnvelopedData;

/**
 * Helper class for producing instances of EnvelopedData
 */
class EnvelopedDataGenerator {
    /**
     * Holds the X509Certificate objects in the order they were added. Duplicates are kept, and
     * each entry becomes one RecipientInfo.
     */
    private Vector recipients = null;  
    
    /**
     * Stays null until setContent is called. The array is stored as given, not copied.
     */
    private byte[] content; 
    
    public EnvelopedDataGenerator() {
        this.content = null;
        recipients = new Vector();        
    }

    public void addRecipient(X509Certificate recipient) {
        recipients.add(recipient);
    }

    public void addRecipients(X509Certificate[] recipients) {
        for (int i = 0; i < recipients.length; i++)
            this.recipients.add(recipients[i]);
    }

    public void setContent(byte[] content) {
        this.content = content;
    }

    /**
     * 
     * @return the EnvelopedData
     * @throws CAMCryptoException if anything goes wrong.
     */
    public EnvelopedData generate() throws CAMCryptoException {
        //get the algorithm settings from the config
        String configEncrAlg = Configuration.getInstance().getConfidentialityAlgorithm();       
        // The short name feeds KeyGenerator, the long name is the Cipher transformation, and the
        // OID goes into the AlgorithmIdentifier.
        String shortName = SymmetricAlgorithmManager.getShortName(configEncrAlg);
        String longName  = SymmetricAlgorithmManager.getLongName(configEncrAlg);
        int effectiveKeySize = SymmetricAlgorithmManager.getEffectiveKeySize(configEncrAlg);
        String algOID = SymmetricAlgorithmManager.getId(configEncrAlg);
        
        // Only the RC2 variants get an explicit parameter spec, carrying the effective key size.
        // Other algorithms are initialised with the key alone.
        AlgorithmParameterSpec aps = null;
        //special case out RC2 - needs an effectiveKeySize parameter
        if(configEncrAlg.equalsIgnoreCase("RC2") 
                || configEncrAlg.equalsIgnoreCase("RC2-40"))
            aps = new RC2ParameterSpec(effectiveKeySize); 
        
        SecretKey key;
        javax.crypto.Cipher cipher; 
        //generate the cipher and its secret key
        try{
            String jceProvider = JVMEnvironment.getInstance().getJCEProvider();
            KeyGenerator keyGenerator = KeyGenerator.getInstance(shortName,jceProvider);
            // The same effectiveKeySize sizes the generated key and, for RC2, the
            // RC2ParameterSpec, so the two always agree.
            keyGenerator.init(effectiveKeySize);
            key = keyGenerator.generateKey();
            cipher = Cipher.getInstance(longName,jceProvider);
            
            // With no IV supplied, the provider creates one during init.
            // EncryptedContentInfoGenerator reads it back through getParameters and writes it into
            // the AlgorithmIdentifier.
            if(aps != null)
                cipher.init(javax.crypto.Cipher.ENCRYPT_MODE, key, aps);
            else
                cipher.init(javax.crypto.Cipher.ENCRYPT_MODE, key);
        }catch(NoSuchAlgorithmException e){
            throw new CAMCryptoException(e
                ,MessageSet.getMessage("CAM_CRP_pkcs7_unsupported_alg"
                    ,new String[]{longName}));
        }catch(NoSuchPaddingException e){
            throw new CAMCryptoException(e
                ,MessageSet.getMessage("CAM_CRP_pkcs7_unsupported_alg"
                    ,new String[]{longName}));
        }catch(Exception e){
            throw new CAMCryptoException(e
                ,MessageSet.getMessage("CAM_CRP_pkcs7_internal_error"));
        }
        
        //use the secret key to construct the RecipientInfos
        Object[] ra = recipients.toArray();
        // The raw Vector is copied into a typed array for RecipientInfoGenerator.
        X509Certificate[] certs = new X509Certificate[ra.length];
        System.arraycopy(ra, 0, certs, 0, ra.length);
        // Every recipient receives the same secret key that the cipher encrypts with.
        ASN1Set recipientInfos = RecipientInfoGenerator.generate(certs, key);
        
        //now construct the encrypted content info
        EncryptedContentInfo encryptedContentInfo = 
            EncryptedContentInfoGenerator.generate(cipher,content,algOID,effectiveKeySize);
        
        //done, no originatorInfo and no unprotectedAttrs
        return new EnvelopedData(null,recipientInfos,encryptedContentInfo,null);
    }
    
}
