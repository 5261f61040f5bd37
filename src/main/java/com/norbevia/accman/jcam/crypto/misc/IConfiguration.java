package com.norbevia.accman.jcam.crypto.misc;

import com.norbevia.accman.jcam.crypto.CAMCryptoException;
import com.norbevia.crconfig.ICnfgFeedback;

import java.net.URL;

/**
 * Source of the CAM crypto settings. Most getters declare CAMCryptoException, so callers must
 * handle lookup failures; a few, such as the cipher suite list, peers and locale, declare none.
 */
public interface IConfiguration {
	/**
	 * Set the config feedback channel
	 */
	public void setConfigFeedback(ICnfgFeedback feedback)
		throws CAMCryptoException;
	/**
	 * Returns the channel given to setConfigFeedback.
	 */
	public ICnfgFeedback getConfigFeedback();

    /**
     * The URL of the server
     * that was most recently tried.
     */
    public URL	getLastUrlTried();
    /**
     * Records the URL that getLastUrlTried later returns.
     */
    public void setLastUrlTried(URL url);

	/**
	 * method to return the DNS suffix for the server
	 */
	public String getDNSuffix() throws CAMCryptoException;

	/**
	 * method to return the server's DN
	 */
	public String getServerDN() throws CAMCryptoException;

	/**
	 * Method to return the directory where the CA Certs are.
	 */
	public String getCertificateDirectory() throws CAMCryptoException;
	
	/**
	 * Method to return the location of the Entrust signing key pair
	 */
	public String getEntrustSigningKeyPairLocation() throws CAMCryptoException;
	
	/**
	 * Encryption counterpart of getEntrustSigningKeyPairLocation.
	 */
	public String getEntrustEncryptionKeyPairLocation() throws CAMCryptoException;
	
	/**
	 * Method to return the location of the CSKs
	 */
	public String getCSKLocation() throws CAMCryptoException;
	
	/**
	 * Variant of getCSKLocation for CPP.
	 */
	public String getCSKLocationForCPP() throws CAMCryptoException;
	
	// get the password for the CSK
	public String getCSKPassword() throws CAMCryptoException;

    // get the lifetime for the CSK
    public long getCSKLifetime() throws CAMCryptoException;

    // get the algorithm for the CSK
    public String getCSKAlgorithm() throws CAMCryptoException;

    // get the digest algorithm for the CSK
    public String getCSKDigestAlgorithm() throws CAMCryptoException;

    // get the size of the CSK
    public int getCSKSize() throws CAMCryptoException;

    // get the format for the CSK
    public String getCSKFormat() throws CAMCryptoException;
	
	// get the format for the CAs
	public String getCAFormat() throws CAMCryptoException;
	
	/**
	 * Alias under which the CSK is stored.
	 */
	public String getCSKAlias() throws CAMCryptoException;

    /**
     * Alias of the client dummy key pair.
     */
    public String getClientDummyKeyPairAlias() throws CAMCryptoException;

	// method to see if we are the content manager
	public boolean getWeAreCM();
	
	// method to see if we are the CDS
	public boolean getWeAreCDS();

    /**
     * Whether the secure user capabilities cache is enabled.
     */
    public boolean getEnableSecureUserCapabilitiesCache()
        throws CAMCryptoException;

    /**
     * Role flag, set through setWeAreTheConfigTool.
     */
    public boolean getWeAreTheConfigTool() throws CAMCryptoException;
	
	// set whether we are IPF
	public void setWeAreIPF(boolean newWeAreIPF) throws CAMCryptoException;

    /**
     * Setters for the role flags read back by the matching getWeAre methods.
     */
    public void setWeAreTheConfigTool(boolean newWeAreConfigTool)
        throws CAMCryptoException;

    public void setWeAreCFGAPI(boolean newWeAreConfigAPI)
        throws CAMCryptoException;

	// get whether we are IPF
	public boolean getWeAreIPF() throws CAMCryptoException;
	
	/**
	 * Role flag, set through setWeAreCFGAPI.
	 */
	public boolean getWeAreCFGAPI() throws CAMCryptoException;
	
	// get whether we have CA enabled on this server.
	public boolean getCAIsEnabledForThisServer() throws CAMCryptoException;
	
	// get the CA subject DN for this server.
	public String getCASubjectDN() throws CAMCryptoException;
	
	// get the CA Password
	public String getCAPassword() throws CAMCryptoException;
	
	// get the location of the CAM keystore
	public String getCAMKeystoreLocation() throws CAMCryptoException;
	
	// get the location of the keystore containing the Trusted Publisher Cert
	public String getCATrustedPublisherKeyPairLocation() throws CAMCryptoException;
	
	// get the password for the Trusted Publisher keystore
	public String getCATrustedPublisherPassword() throws CAMCryptoException;
	
	// get the password for the CA
	public String getCAKeyPassword() throws CAMCryptoException;
	
	// get the lifetime for the new certificates we create in as a CA
	public long getCANewCertificateLifetime() throws CAMCryptoException;
	
	// get the lifetime for the certificates we create in as a CA
	public long getCASelfSignedCertLifetime() throws CAMCryptoException;
	
	// see if peer to peer connections are SSL.
	public boolean isPeerConnectionSSL() throws CAMCryptoException;

    /**
     * @param host
     *            The host to check for use of SSL
     * @param port
     *            The port on that host
     * @return true if connections to this host are SSL
     */
    public boolean isHostConnectionSSL(String host, int port)
        throws CAMCryptoException;

    // see if the default connections are SSL
	public boolean areServerConnectionsSSL() throws CAMCryptoException;

    // see if the connection is mutually authenticated
    public boolean useMutualAuthentication() throws CAMCryptoException;

	// see if the connection is to be encrypted
	public boolean useConfidentiality() throws CAMCryptoException;
		
	// get the confidentiality algorithm to be used
	public String getConfidentialityAlgorithm() throws CAMCryptoException;
		
	// get the digest algorithm that we should use
	public String getDigestAlgorithm() throws CAMCryptoException;

    // get the configured HMAC algorithm
    public String getConfiguredHMACAlgorithm()
        throws CAMCryptoException;

	// get the HMAC algorithm
	public String getHMACAlgorithm()
		throws CAMCryptoException;

    // get the HMAC algorithm for the given MAC name
    public String getHMACAlgorithm(String mac) throws CAMCryptoException;

	// get the SHA algorithm used when computing hashes
	public String getSHAAlgorithm() throws CAMCryptoException;
		
	// get the algorithm used for keypair generation
	public String getSigningKeyPairAlgorithm() throws CAMCryptoException;
	
	// get the size for keys/modulus
	public int getSigningKeyPairSize() throws CAMCryptoException;
	
    /**
     * Unlike the size getter and the signing counterpart, this declares no CAMCryptoException.
     */
    public String getEncryptionKeyPairAlgorithm();

	// get the size for keys/modulus
	public int getEncryptionKeyPairSize() throws CAMCryptoException;
	
	// get the size for keys/modulus
	public int getCAKeyPairSize() throws CAMCryptoException;

	// get the algorithm used for CA keypair generation
	public String getCAKeyPairAlgorithm() throws CAMCryptoException;
	
    // get the location of the Entrust keystore
    public String getEntrustIdentityLocation() throws CAMCryptoException;
    
    /**
     * Whether the Entrust login goes through the server.
     */
    public boolean useEntrustServerLogin() throws CAMCryptoException;

    // get the password for the Entrust signing keys
    public String getEntrustIdentityPassword() throws CAMCryptoException;

    // get the location of the Entrust INI file
    public String getEntrustINILocation() throws CAMCryptoException;
    
    // get the Entrust DN
    public String getEntrustDN() throws CAMCryptoException;
    
	// Get active content manager server URL
	public URL getActiveCMUrl() throws CAMCryptoException;

	// get the list of JSSE cipher suites this server supports
	public String[] getJSSECipherSuitesList();
   
	// used to get the peer server we want to use to optimize processing
	public URL getPeer();
   
	// used to get the list of peers.
	public PriorityUrlList getPeers();
    
	// get the locale for a server
	public String getServerLocale();

	// get the URL for the CA.
	public URL getCAUrl() throws CAMCryptoException;
    
	// get a flag indicating if we are caching the CSK locally.
	public boolean getCacheCSKLocally() throws CAMCryptoException;
    
	// get the configuration type of this server
	public String getConfigurationType();   
    
	/**
	 * Whether the out-of-the-box setup is in use.
	 */
	public boolean getUsingOutOfTheBoxSetup();
    
	// get a flag indicating if we are using a third party CA.
	public boolean getUsingThirdPartyCA() throws CAMCryptoException;
    
    /**
	 * Method to get the JSSE provider name
	 */
	public String getJSSEProviderName() throws CAMCryptoException;

	/**
	 * Method to get the Provider for the asymmetric keystore
	 */
	public String getAsymmKeystoreProviderName();
	
    /**
     * Method to get a CAMSSLSocketFactory.
     */
    public CAMSSLSocketFactory getCAMSSLSocketFactory() throws CAMCryptoException;
    
    //flag to indicate whether the decision stream processing thread is running
    public boolean isDecisionStreamRunning();
    
    //flag to indicate whether the MDM thread is running
    public boolean isMDMRunning();
    
    //flag to determine if the signing keypair is valid
    public boolean isSigningKeyPairValid() throws CAMCryptoException;
    
    //flag to determine if the encryption keypair is valid
    public boolean isEncryptioKeyPairValid() throws CAMCryptoException;
    
    //flag to determine if the identity keypair is valid
    public boolean isIdentityKeyPairValid() throws CAMCryptoException;
    
    /**
     * Resets the stored expire dates and declares no checked exception.
     */
    public void resetExpireDates();
    
    //flag to determine if the CA keypair is valid
    public boolean isCAKeyPairValid() throws CAMCryptoException;
    
    /**
     * Algorithm for PDF encryption.
     */
    public String getPDFEncryptionAlgorithm();
    /**
     * The PDF key size is offered both in bits and in bytes.
     */
    public int    getPDFKeySizeInBits() throws CAMCryptoException;
    public int    getPDFKeySizeInBytes() throws CAMCryptoException;
    
    /**
     * get the location for caching attachments 
     */
    public String getTempFileLocation() throws CAMCryptoException;
    
    /*
     * get flag indicating standalone CA deployment
     */
    public boolean isStandaloneCA() throws CAMCryptoException;
    
    /*
     * get flag indicating content manager disconnected
     */
    public boolean isContentManagerDisconnected() throws CAMCryptoException;
}
