/*
 * Declares how the crypto library reads the setup of its JVM: provider names, FIPS and hash-policy
 * flags, the JSSE protocol name, the secure random, SSL contexts and socket factories, and the JRE
 * CA certificates location. The flag and provider-name getters declare no checked exception. The
 * factory, random, protocol-name and provider-registration methods declare CAMCryptoException.
 */
package com.norbevia.accman.jcam.crypto.misc;

import com.norbevia.accman.jcam.crypto.CAMCryptoException;

import java.security.SecureRandom;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocketFactory;
import javax.net.ssl.SSLSocketFactory;

/**
 * The details of the JVM the crypto library runs in: its JCE/JSSE providers,
 * FIPS mode, secure random and SSL factories (see JVMEnvironment).
 */
public interface IJVMEnvironment
{
    public boolean isFIPSSupportedOS() throws CAMCryptoException;

    /**
     * This overload takes a flag telling whether the caller is the configuration tool.
     */
    public boolean isFIPSSupportedOS(boolean isConfigTool) throws CAMCryptoException;

    public boolean OnlyUseSHA_2();

    public boolean RejectNonFipsJavaScriptHashes();

    public boolean isDisableNIST131a();

    /**
     * This setter pairs with isDisableNIST131a, so implementations hold this setting as changeable
     * state.
     */
    public void setDisableNIST131a(boolean bDisable);

    public String getJSSEProviderName();

    public String getJCEProvider();

    public String getPBEProvider();

    public String getHttpsProtocolHandler();

    public String getJSSEProtocolName() throws CAMCryptoException;

    public SecureRandom getSecureRandom() throws CAMCryptoException;

    public SSLContext getSSLContext() throws CAMCryptoException;

    /**
     * This overload takes a crypto provider type; the one below takes none.
     */
    public SSLSocketFactory getSSLSocketFactory(String cryptoProvidertype) throws CAMCryptoException;

    public SSLSocketFactory getSSLSocketFactory() throws CAMCryptoException;

    public SSLServerSocketFactory getSSLServerSocketFactory() throws CAMCryptoException;

    /**
     * Certificate date failures are declared apart from CAMCryptoException, so callers can report
     * an expired or not-yet-valid certificate in the PKCS#12 file on its own.
     */
    public SSLSocketFactory getPKCS12SSLSocketFactory(String p12File, String p12FilePassword) throws CAMCryptoException, CertificateExpiredException, CertificateNotYetValidException;

    public SSLServerSocketFactory getPKCS12SSLServerSocketFactory(String pkcs12File, String pkcs12FilePassword) throws CAMCryptoException, CertificateExpiredException, CertificateNotYetValidException;

    public String getJRECACertsLocation() throws CAMCryptoException;

    /**
     * The two add methods register providers and can fail with CAMCryptoException.
     */
    public void addJCESecurityProvider() throws CAMCryptoException;

    public void addJSSESecurityProvider() throws CAMCryptoException;

    public boolean isIBMJava();

    public boolean isFIPSEnabled();

    public String getPKCS12KeystoreType();
}
