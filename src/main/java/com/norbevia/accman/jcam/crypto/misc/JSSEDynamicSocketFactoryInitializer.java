/*
 * Builds SSLContext objects and hands back their client or server socket factories, drawing on one
 * of two sources. The first uses the CA key store for trust and the encryption key store for keys,
 * and wraps each X509 manager in a CAM wrapper. The second loads a PKCS#12 file, checks the
 * validity dates of its first key entry's certificate, and uses that one store for both trust and
 * keys with unwrapped managers. All JSSE setup failures are rethrown as CAMCryptoException
 * carrying the same message key.
 */
package com.norbevia.accman.jcam.crypto.misc;

import com.norbevia.accman.jcam.crypto.CAMCryptoException;
import com.norbevia.accman.res.MessageSet;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.security.KeyStore;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509Certificate;
import java.util.Enumeration;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocketFactory;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509KeyManager;
import javax.net.ssl.X509TrustManager;

public class JSSEDynamicSocketFactoryInitializer
{
    
    /**
     * Shares createSSLContext with the client variant, so both ends are configured from the same
     * stores and wrappers.
     */
    static SSLServerSocketFactory getJRE14ServerSocketFactory(String provider, String algorithm, String protocol)
    throws CAMCryptoException
    {
        SSLContext sslctx = createSSLContext( provider, algorithm, protocol);
        
        return sslctx.getServerSocketFactory();
    }

    /**
     * @param provider
     * @param algorithm
     * @param protocol
     * @return the socket factory of the created SSL context
     */
    static SSLSocketFactory getJRE14SocketFactory(String provider, String algorithm, String protocol)
        throws CAMCryptoException
    {
        SSLContext sslctx = null; 
        
        sslctx = createSSLContext(provider, algorithm, protocol);
        
        return sslctx.getSocketFactory();
    }

    /**
     * @param provider
     * @param algorithm
     * @param protocol
     * @return the initialized SSL context
     * @throws CAMCryptoException
     */
    static SSLContext createSSLContext(String provider, String algorithm, String protocol)
            throws CAMCryptoException
    {
        TrustManagerFactory tmf = null;
        
        try
        {
            // The same algorithm name and provider are used later for the KeyManagerFactory, so
            // the chosen algorithm must be valid for both factory types.
            tmf = TrustManagerFactory.getInstance(algorithm, provider);
            tmf.init(KeyStoreAccess.getCAKeyStoreForSSLTrustManager());
        }
        catch (Exception e)
        {
            throw new CAMCryptoException(e, MessageSet.getMessage("CAM_CRP_couldnt_setup_jsse_trust_manager"));
        }

        // wrap the X509TrustManager with CAMX509TrustManager14
        TrustManager[] tms = tmf.getTrustManagers();
        for (int i = 0; i < tms.length; i ++)
        {
            // Only X509 trust managers are wrapped; any other kind returned by the factory is
            // passed to the context unchanged.
            if (tms[i] instanceof X509TrustManager)
                tms[i] = new CAMX509TrustManager14(tms[i]);
        }
        
        KeyManagerFactory kmf = null;
        // This lookup sits outside the try block, so a failure here reaches the caller as it is
        // rather than as CAMCryptoException.
        char[] pwd = Configuration.getInstance().getCAKeyPassword().toCharArray();
        try
        {
            kmf = KeyManagerFactory.getInstance(algorithm, provider);
            kmf.init(KeyStoreAccess.getEncryptionKeyStore(), pwd );
        }
        catch (Exception e)
        {
            throw new CAMCryptoException(e, MessageSet.getMessage("CAM_CRP_couldnt_setup_jsse_trust_manager"));
        }
        
        // The fixed alias is handed to every wrapped key manager, tying the context to the key
        // pair stored under "encryption".
        String encKeyPairAlias = "encryption";
        
        // wrap the X509KeyManager with CAMX509KeyManager14
        KeyManager[] kms = kmf.getKeyManagers();
        for (int i = 0; i < kms.length; i++)
        {
            if (kms[i] instanceof X509KeyManager)
                kms[i] = new CAMX509KeyManager14(kms[i], encKeyPairAlias);
        }

        SSLContext sslctx = null;
        try
        {
            sslctx = SSLContext.getInstance(protocol, provider);
            // A null SecureRandom lets JSSE use its default source of randomness.
            sslctx.init(kms, tms, null);
            
            return sslctx;
        }
        catch (Exception e)
        {
            throw new CAMCryptoException(e, MessageSet.getMessage("CAM_CRP_couldnt_setup_jsse_trust_manager"));
        }
    }


    static SSLServerSocketFactory getPKCS12ServerSocketFactory(String pkcs12File, String pkcs12FilePassword, 
            String provider, String algorithm, String protocol)
            throws CAMCryptoException, CertificateExpiredException, CertificateNotYetValidException
    {
        SSLContext sslctx = null;
        
        // The null context passed in is replaced inside createPKCS12SSLContext; only the returned
        // value is used.
        sslctx = createPKCS12SSLContext(pkcs12File, pkcs12FilePassword, provider, algorithm, protocol, sslctx);
        
        return sslctx.getServerSocketFactory();
    }

    /**
     * @param pkcs12File
     * @param pkcs12FilePassword
     * @param provider
     * @param algorithm
     * @param protocol
     * @return the socket factory of the created SSL context
     * @throws CertificateNotYetValidException 
     * @throws CertificateExpiredException 
     */
    static SSLSocketFactory getPKCS12SocketFactory(String pkcs12File, String pkcs12FilePassword, 
                                                   String provider, String algorithm, String protocol)
        throws CAMCryptoException, CertificateExpiredException, CertificateNotYetValidException
    {
        SSLContext sslctx = null; 
        
        sslctx = createPKCS12SSLContext(pkcs12File, pkcs12FilePassword, provider, algorithm, protocol, sslctx);
        
        return sslctx.getSocketFactory();
    }

    /**
     * @param pkcs12File
     * @param pkcs12FilePassword
     * @param provider
     * @param algorithm
     * @param protocol
     * @param sslctx
     * @return the initialized SSL context
     * @throws CAMCryptoException
     * @throws CertificateExpiredException
     * @throws CertificateNotYetValidException
     */
    private static SSLContext createPKCS12SSLContext(String pkcs12File,
            String pkcs12FilePassword, String provider, String algorithm,
            String protocol, SSLContext sslctx) throws CAMCryptoException,
            CertificateExpiredException, CertificateNotYetValidException
    {
        KeyStore keyStore = null;
        KeyStore.PrivateKeyEntry privatekKeyEntry = null;
        
        try
        {
            // The type name must be registered by an installed security provider, otherwise
            // getInstance throws and the catch below wraps the failure.
            keyStore = KeyStore.getInstance("PKCS12-DEF");
            

            FileInputStream fis = new FileInputStream(pkcs12File);
            keyStore.load(fis, pkcs12FilePassword.toCharArray());
            
            Enumeration entryEnum = keyStore.aliases();

            // use the first key entry of the store
            String alias;
            // The alias order comes from the key store implementation, and the loop stops at the
            // first key entry, so any later key entries are ignored.
            while (entryEnum.hasMoreElements()) {
                alias = (String)entryEnum.nextElement();
                if (keyStore.isKeyEntry(alias))
                {
                    // The file password also serves as the entry password, which assumes both were
                    // set to the same value.
                    privatekKeyEntry = (KeyStore.PrivateKeyEntry) keyStore.getEntry(alias, new KeyStore.PasswordProtection(pkcs12FilePassword.toCharArray()));
                    break;
                }
            }
        }
        catch (FileNotFoundException fnfe)
        {
            throw new CAMCryptoException(fnfe, MessageSet.getMessage("CAM_CRP_couldnt_setup_jsse_trust_manager"));
        }
        catch (Exception e)
        {
            throw new CAMCryptoException(e, MessageSet.getMessage("CAM_CRP_couldnt_setup_jsse_trust_manager"));
        }
        
        X509Certificate x509Cert = (X509Certificate) privatekKeyEntry.getCertificate();
        // Throws CertificateExpiredException or CertificateNotYetValidException before any factory
        // is built; these reach the caller unwrapped, which is why they appear in the throws
        // clauses.
        x509Cert.checkValidity();

        // Setup TrustManagerFactory for the PKCS12 key store
        TrustManagerFactory tmf = null;
        try
        {
            tmf = TrustManagerFactory.getInstance(algorithm, provider);
            // The PKCS#12 store itself supplies the trusted certificates, so a peer is accepted
            // only if it chains to a certificate held in that file.
            tmf.init(keyStore);
        }
        catch (Exception e)
        {
            throw new CAMCryptoException(e, MessageSet.getMessage("CAM_CRP_couldnt_setup_jsse_trust_manager"));
        }        
        TrustManager[] tms = tmf.getTrustManagers();
        
        // Get Default KeyManager
        KeyManagerFactory kmf = null;
        try
        {
            kmf = KeyManagerFactory.getInstance(algorithm, provider);
            kmf.init(keyStore, pkcs12FilePassword.toCharArray());
        }
        catch (Exception e)
        {
            throw new CAMCryptoException(e, MessageSet.getMessage("CAM_CRP_couldnt_setup_jsse_trust_manager"));
        }
        // Unlike createSSLContext, these key and trust managers are used without the CAM wrappers.
        KeyManager[] kms = kmf.getKeyManagers();
        
        // Create the SSL context from our KeyManager[] and TrustManager[]
        try
        {
            sslctx = SSLContext.getInstance(protocol, provider);
            sslctx.init(kms, tms, null);
            
            return sslctx;
        }
        catch (Exception e)
        {
            throw new CAMCryptoException(e, MessageSet.getMessage("CAM_CRP_couldnt_setup_jsse_trust_manager"));
        }
    }
}
