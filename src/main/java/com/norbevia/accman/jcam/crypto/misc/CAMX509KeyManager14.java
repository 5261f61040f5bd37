package com.norbevia.accman.jcam.crypto.misc;

import com.norbevia.accman.jcam.crypto.CAMCryptoException;

import java.math.BigInteger;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Principal;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.util.Date;

import javax.net.ssl.KeyManager;
import javax.net.ssl.X509KeyManager;

import org.bouncycastle145.asn1.DERIA5String;
import org.bouncycastle145.asn1.DERSequence;
import org.bouncycastle145.asn1.x509.GeneralName;
import org.bouncycastle145.asn1.x509.GeneralNames;
import org.bouncycastle145.asn1.x509.SubjectKeyIdentifier;
import org.bouncycastle145.asn1.x509.X509Extensions;
import org.bouncycastle145.asn1.x509.X509Name;
import org.bouncycastle145.x509.X509V3CertificateGenerator;

/**
 * This class implements the X509KeyManager interface and delegates calls to a
 * wrapped X509KeyManager, restricting the chosen alias to the encryption alias,
 * or dynamically creating a temporary self-signed certificate upon request by jsse.
 */
public class CAMX509KeyManager14 implements X509KeyManager
{
	static String tempAlias = "temp";
	private static final String TEMP_CERT_NAME = "CN=C4MCRYP70,O=ExampleCorp,C=CA";
	/**
	 * Private key of the temporary certificate; getPrivateKey reads it under this object's lock.
	 */
	private RSAPrivateKey tmpPrivKey = null;
	private X509Certificate tmpCert = null;

	X509KeyManager sunX509KeyManager;

	String encryptionAlias;
	private X509Certificate[] newCertChain = null;
	/**
	 * Once set, getCertificateChain returns newCertChain for every non-temporary alias without
	 * checking it again.
	 */
	private boolean bCertCacheReloaded = false;
	/**
	 * Set by chooseClientAlias, and preferred by getPrivateKey over the wrapped manager's key.
	 */
	private PrivateKey newPrivateKey = null;

	public CAMX509KeyManager14(KeyManager kms, String encryptionAlias){
		// kms must be an X509KeyManager, otherwise this cast throws ClassCastException.
		sunX509KeyManager = (X509KeyManager)kms;
		this.encryptionAlias = encryptionAlias;
	}

	/**
	 * Choose an alias to authenticate the client side of a secure socket, given
	 * the public key type and the list of certificate issuer authorities
	 * recognized by the peer (if any).
	 *
	 *
	 * @param keyType the key algorithm type name.
	 * @param aprincipal the list of acceptable CA issuer subject names, or null if it does not matter which issuers are used.
	 * @param socket the socket to be used for this connection. This parameter can be null, which indicates that implementations are free to select an alias applicable to any socket.
	 *
	 * @return an alias to authenticate the client side of the socket.
	 */
	public String chooseClientAlias(String[] keyType, Principal[] aprincipal, Socket socket) {

		// If the encryption private key can't be loaded, use the temporary alias
		try 
		{
			// The loaded key is kept for getPrivateKey. If loading fails, the temporary alias is
			// returned, and getCertificateChain and getPrivateKey then serve the self-signed
			// certificate.
			newPrivateKey = KeyStoreReader.getEncryptionPrivateKey();
		}
		catch (CAMCryptoException e) 
		{
			return tempAlias;
		}

		// Only the first requested key type is used; an empty array throws
		// ArrayIndexOutOfBoundsException.
		String preferredKeyType = keyType[0];
		//Next we get the existing aliases. Basically, all we will get is our alias.
		String[] aliases = sunX509KeyManager.getClientAliases(preferredKeyType, aprincipal);

		//Fail if none found.
		if(aliases == null || aliases.length == 0)
			return null;

		//We have at least one alias, if its ours return it else fail.
		for(int a = 0; a < aliases.length; a++)
		{
			// Only the encryption alias is ever chosen here; other aliases from the wrapped
			// manager are ignored.
			if(aliases[a].equals(encryptionAlias))
				return aliases[a];
		}

		return null;
	}

	/**
	 * Choose an alias to authenticate the server side of a secure socket, given
	 * the public key type and the list of certificate issuer authorities
	 * recognized by the peer (if any).
	 *
	 *
	 * @param keyType the key algorithm type name.
	 * @param aprincipal the list of acceptable CA issuer subject names, or null if it does not matter which issuers are used.
	 * @param socket the socket to be used for this connection. This parameter can be null, which indicates that implementations are free to select an alias applicable to any socket.
	 *
	 * @return an alias to authenticate the server side of the socket.
	 */
	public String chooseServerAlias(String keyType, Principal[] aprincipal, Socket socket) {
		//Next we get the existing aliases. Basically, all we will get is our alias.
		String[] aliases = sunX509KeyManager.getServerAliases(keyType, aprincipal);

		//Fail if none found.
		if(aliases == null || aliases.length == 0)
			return null;

		//We have at least one alias, if its ours return it else fail.
		for(int a = 0; a < aliases.length; a++)
		{
			if(aliases[a].equals(encryptionAlias))
				return aliases[a];
		}

		return null;
	}

	/**
	 * Returns the certificate chain associated with the given alias.
	 *
	 *
	 * @param s the alias
	 *
	 * @return the certificate chain (ordered with the user's certificate first
	 * and the root certificate authority last)
	 */
	public X509Certificate[] getCertificateChain(String s) {
		// A null alias throws NullPointerException here.
		if(s.compareTo(tempAlias) == 0)
		{
			X509Certificate[] chain = new X509Certificate[1];
                       chain[0] = getTemporaryCertificate();
                       return chain;
		}
		
		if(bCertCacheReloaded)
			return newCertChain;

		// Check that every certificate in the cached chain is currently valid;
		// if not, reload the chain from the keystore.
		boolean isValid = true;
		X509Certificate[] cachedChain = sunX509KeyManager.getCertificateChain(s);
		
		for(int i =0; i<cachedChain.length; i++)
		{
			try
			{
				cachedChain[i].checkValidity();
			}
			catch (CertificateExpiredException cee)
			{				
				isValid = false;
				IPFAuditFunction.trace("Certificate Expired for " + cachedChain[i].getSubjectDN());
				break;
			}
			catch (CertificateNotYetValidException cnyv)
			{
				isValid = false;
				IPFAuditFunction.trace("Certificate Net Yet Valid for " + cachedChain[i].getSubjectDN());
				break;
			}
		}

		if (isValid)
		{
			//return certificate chain from cache
			return cachedChain;
		}
		else
		{
			//If invalid return new generated certificates
			KeyStoreManager ksMgr = KeyStoreManager.getInstance();
			ksMgr.resetencKeyStore();

			// Shadows the field of the same name; the field is set below through
			// this.newCertChain.
			X509Certificate[] newCertChain = null;

			try
			{
				newCertChain = KeyStoreReader.getEncryptionX509CertificateChain();
			}
			catch(Exception e)
			{
				IPFAuditFunction.trace("Error reloading certificate chain");
			}

			// A null chain from a failed reload counts as invalid, so the older cached chain is
			// kept.
			isValid = newCertChain != null;
			for(int i =0; newCertChain != null && i<newCertChain.length; i++)
			{
				try
				{
					newCertChain[i].checkValidity();
				}
				catch (CertificateExpiredException cee)
				{
					isValid = false;
					IPFAuditFunction.trace("Certificate Expired for " + newCertChain[i].getSubjectDN());
					break;
				}
				catch (CertificateNotYetValidException cnyv)
				{
					isValid = false;
					IPFAuditFunction.trace("Certificate Net Yet Valid for " + newCertChain[i].getSubjectDN());
					break;
				}
			}

			bCertCacheReloaded = true;
			// Stored either way; later calls return it without reloading.
			this.newCertChain = isValid ? newCertChain : cachedChain;

			if (isValid)
				return newCertChain;
			else
			{
				IPFAuditFunction.trace("No valid chain. Returning cached chain");
				return cachedChain;
			}


		}

	}


	/**
	 * Returns the client aliases for the given key type and issuers, from the wrapped key manager.
	 *
	 *
	 * @param s the key algorithm type name
	 * @param aprincipal the list of acceptable CA issuer subject names
	 *
	 * @return the matching aliases, or null if there are none
	 */
	public String[] getClientAliases(String s, Principal[] aprincipal) {
		return  sunX509KeyManager.getClientAliases(s, aprincipal);
	}

	/**
	 * Returns the key associated with the given alias.
	 *
	 *
	 * @param s the alias
	 *
	 * @return the requested key, or null if the alias wasn't found or the key could not be
	 * retrieved.
	 */
	public PrivateKey getPrivateKey(String s) {

		if(s.compareTo(tempAlias) == 0)
		{
		 // Holding the lock keeps the key returned here paired with the certificate
		 // getTemporaryCertificate just checked or made.
		 synchronized(this)
		 {
		  getTemporaryCertificate();
		  return tmpPrivKey;
		 }
		}
		/*
		* The private key may have changed since the keystore was last loaded,
		* so prefer a freshly loaded key over the wrapped key manager's one.
		*/
		if(newPrivateKey != null)
			return newPrivateKey;

		// Reached only when chooseClientAlias loaded no key. After a chain reload the key is read
		// from the keystore again, and it may still be null.
		if(bCertCacheReloaded)
		{
			try
			{
				KeyStoreManager ksMgr = KeyStoreManager.getInstance();
				ksMgr.resetencKeyStore();

				newPrivateKey = KeyStoreReader.getEncryptionPrivateKey();
			}
			catch(CAMCryptoException e)
			{
				// leave newPrivateKey as it is
			}

			return newPrivateKey;
		}

		return  sunX509KeyManager.getPrivateKey(s);

	}

	/**
	 * Returns the aliases that can authenticate the server side of a secure socket.
	 * For the Entrust configuration type only the encryption alias is returned.
	 *
	 *
	 * @param s the public key algorithm
	 * @param aprincipal the names of the CAs that the server trusts
	 *
	 * @return the aliases to authenticate the server
	 */
	public String[] getServerAliases(String s, Principal[] aprincipal) 
	{
		IConfiguration cnfg = Configuration.getInstance();
		if (cnfg.getConfigurationType().equals("Entrust"))
		{
			String[] autAliases = { encryptionAlias };
			return autAliases;
		}
		else
		return  sunX509KeyManager.getServerAliases(s, aprincipal);
	}



	/**
	 * Reuses the temporary certificate while it is within its validity period; otherwise, and on
	 * first use, makes a new one. Returns null if creation fails.
	 */
	private synchronized X509Certificate getTemporaryCertificate() {
		if (tmpCert != null) {
			try {
				tmpCert.checkValidity();
				return tmpCert;
			} catch (CertificateExpiredException e) {
				// regenerate below
			} catch (CertificateNotYetValidException e) {
				// regenerate below
			}
		}
		tmpCert = createTemporarySelfSignedCertificate();
		return tmpCert;
	}

	/**
	 * Builds a self-signed 2048-bit RSA certificate and stores its private key in tmpPrivKey.
	 * Every failure returns null rather than throwing.
	 */
	private X509Certificate createTemporarySelfSignedCertificate() {

		KeyPairGenerator keyGen = null;
		try {
			String jceProvider = JVMEnvironment.getInstance().getJCEProvider();
			keyGen = KeyPairGenerator.getInstance("RSA", jceProvider);
		} catch (Exception e) {
			return null;
		}

		keyGen.initialize(2048);
		KeyPair keypair = keyGen.generateKeyPair();
		RSAPublicKey pk = (RSAPublicKey) keypair.getPublic();
		tmpPrivKey = (RSAPrivateKey) keypair.getPrivate();

		IConfiguration config = Configuration.getInstance();


		// Match the certificate signing algorithm to the configured digest algorithm.
		X509V3CertificateGenerator X509gen = new X509V3CertificateGenerator();
		try {
			String shaAlg = config.getDigestAlgorithm();
			// For example, a configured digest algorithm "SHA256" gives "SHA256withRSA".
			String signatureAlg = shaAlg + "withRSA";
			X509gen.setSignatureAlgorithm(signatureAlg);
		} catch (CAMCryptoException e1) {
			return null;
		}


		// Valid from two days ago until three days from now
		Date currentDate = new Date();
		long currentTime = currentDate.getTime();
		// The window spans five days: 2 × 86,400,000 ms back and 3 × 86,400,000 ms forward, so a
		// peer whose clock is up to two days behind still accepts it.
		Date expiryDate = new Date(currentTime + 3L * 24 * 60 * 60 * 1000);
		Date startDate = new Date(currentTime - 2L * 24 * 60 * 60 * 1000);
		X509gen.setNotBefore(startDate);
		X509gen.setNotAfter(expiryDate);

		// Set the subject DN
		String dn = new String(TEMP_CERT_NAME);
		X509Name x509dn = new X509Name(dn);
		X509gen.setSubjectDN(x509dn);
		// Subject and issuer are the same name, and the certificate is signed with its own key
		// below.
		X509gen.setIssuerDN(x509dn);

		// Set the public key
		X509gen.setPublicKey(pk);

		// Create a random serial number.
		SecureRandom random = null;
		try {
			random = JVMEnvironment.getInstance().getSecureRandom();
		} catch (Exception e) {
			return null;
		}
		// The 20 fresh seed bytes supplement the generator's state; setSeed does not replace it.
		byte[] seed = random.generateSeed(20);
		random.setSeed(seed);
		// The size is 20 bits, not bytes, so serials range from 0 to 1,048,575.
		BigInteger bi = new BigInteger(20, random);
		X509gen.setSerialNumber(bi);

		// Add the IP address to the SubjectAltName
		String hostIP;
		try {
			hostIP = InetAddress.getLocalHost().getHostAddress();
		} catch (UnknownHostException e) {
			return null;
		}

		DERIA5String derHostIp = new DERIA5String(hostIP);
		int dNSNameTag = 2; // GeneralName tag for dNSName
		GeneralName gn = new GeneralName(derHostIp, dNSNameTag);
		DERSequence derHostIpSequence = new DERSequence(gn);
		GeneralNames gns = new GeneralNames(derHostIpSequence);
		X509gen.addExtension(X509Extensions.SubjectAlternativeName, false, gns);

		// Create the HMAC of the serial number
		X509Certificate x509cert = null;
		try {
			// Get the CA password
			IConfiguration cnfg = Configuration.getInstance();
			// The subject key identifier is an HMAC of the serial's bytes keyed with the CA
			// password. For example, serial 1000 gives the two bytes 0x03, 0xE8.
			String caPwd = cnfg.getCAPassword();

			// Get the Cert's serial number
			byte[] serialbytes = bi.toByteArray();

			// Calculate the HMAC of the serial number
			byte[] hmacBytes = CryptoWrapper.calculateHMAC(serialbytes, caPwd);

			// Finally create a SubjectKeyIdent from it
			SubjectKeyIdentifier ski = new SubjectKeyIdentifier(hmacBytes);

			// Add the SKI
			X509gen.addExtension(X509Extensions.SubjectKeyIdentifier, false, ski);
		}

		catch (CAMCryptoException e) {
			return null;
		}

		try {
			// Signed with the key pair's own private key, the one kept in tmpPrivKey.
			x509cert = X509gen.generateX509Certificate(keypair.getPrivate());
			return x509cert;
		} catch (InvalidKeyException ike) {
			return null;
		} catch (GeneralSecurityException gse) {
			return null;
		}
	}

}
