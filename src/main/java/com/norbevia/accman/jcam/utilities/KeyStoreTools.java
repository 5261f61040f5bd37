/*
 * Reads the CSK key store and the CAM key store through the shared configuration and key store
 * manager, turning their keys and certificates into readable text for the toolbox diagnostics.
 * Certificate reads open a CAMKeyStore from the configured location, password, format and
 * provider, and hold its lock only while loading. The creation methods first construct a
 * CAMFactory and then call the KeyStoreWriter helpers in a fixed order: CA key pair, encryption,
 * signing, then CSK. A KeysAlreadyExistException is ignored and other failures are printed, so the
 * success messages appear either way.
 */
package com.norbevia.accman.jcam.utilities;

import com.norbevia.accman.jcam.crypto.CAMCryptoException;
import com.norbevia.accman.jcam.crypto.CAMFactory;
import com.norbevia.accman.jcam.crypto.misc.CAMCryptoUtilities;
import com.norbevia.accman.jcam.crypto.misc.CAMKeyStore;
import com.norbevia.accman.jcam.crypto.misc.Configuration;
import com.norbevia.accman.jcam.crypto.misc.CryptoWrapper;
import com.norbevia.accman.jcam.crypto.misc.IConfiguration;
import com.norbevia.accman.jcam.crypto.misc.KeyStoreManager;
import com.norbevia.accman.jcam.crypto.misc.KeyStoreReader;
import com.norbevia.accman.jcam.crypto.misc.KeyStoreWriter;
import com.norbevia.accman.jcam.crypto.misc.KeysAlreadyExistException;

import java.io.File;
import java.security.Key;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.Enumeration;

import javax.crypto.SecretKey;

/**
 * <p>
 * KeyStoreTools is used for getting list of keys and certificates from key store,
 * which will be used for testing and debugging.
 */
public class KeyStoreTools {
	/**
	 * Set in the constructor; if the factory throws, the error is printed and the field stays
	 * null.
	 */
	CAMFactory cf = null;

	public KeyStoreTools() {
		try {
			cf = new CAMFactory("KeyStoreTools");
		} catch (CAMCryptoException e1) {
			e1.printStackTrace();
		}		
	}

	/**
	 * Prints the same listing that getAllCSKKeysFromjCSKKeystore returns and always returns 1.
	 */
	public int listjCSKKeystore() throws Exception {
		String allCSK = getAllCSKKeysFromjCSKKeystore();

		// Finally, print it away
		System.out.print(allCSK);

		return 1;
	}

	/**
	 * get all CSK Keys from jCSKKeystore
	 *
	 * @return list of CSK keys
	 */
	public String getAllCSKKeysFromjCSKKeystore() throws Exception {
		StringBuffer allCSK = new StringBuffer();
		// Get the CSK password from the config file
		IConfiguration config = Configuration.getInstance();
		String cskPassword = config.getCSKPassword();

		KeyStoreManager ksManager = KeyStoreManager.getInstance();
		KeyStore cskKeystore = ksManager.getCSKKeystore();
		Enumeration<String> cskEntries = cskKeystore.aliases();

		// Counts only key entries, starting at 1, so certificate entries in the store do not use
		// up numbers.
		int i = 1;
		// Loop through the entries in the keystore
		while (cskEntries.hasMoreElements()) {
			String alias = cskEntries.nextElement();
			// We are only interested in keys here, not certificates
			if (cskKeystore.isKeyEntry(alias)) {
				// Every key entry is opened with the single CSK password from the configuration.
				Key key = cskKeystore.getKey(alias, cskPassword.toCharArray());

				String algorithm = key.getAlgorithm(); // Get the algorithm
														// that this secret key
														// is intended to be
														// used with
				byte[] keyBytes = key.getEncoded(); // Get the key itself in
													// bytes
				int keySize = keyBytes.length * 8; // Transform that into bits

				// Expiry is the creation date plus the configured lifetime in days times
				// 86,400,000 ms. For a lifetime of 30 this adds 2,592,000,000 ms, which is more
				// than an int can hold; the L suffix keeps the product in long.
				Date cskCreationDate = cskKeystore.getCreationDate(alias); // Get
																			// the
																			// CSK
																			// creation
																			// date
				// lifetime is in days
				Date expiryDate = new Date(cskCreationDate.getTime()
						+ config.getCSKLifetime() * 86400000L);
				// calculate the hash of current key,
				String aCSKString = null;
				// Only the entry whose alias is exactly "csk" also shows the Base64 form of its
				// digest in parentheses after the alias.
				if (alias.compareTo("csk") == 0) {
					byte[] cskDigest = CAMCryptoUtilities
							.digestCSK((SecretKey) key);

					String cskAlias = new String(
							CryptoWrapper.encodeBase64(cskDigest));

					// Now print the info.
					aCSKString = i + ": alias = " + alias + "(" + cskAlias
							+ ")" + "; algorithm = " + algorithm
							+ "; key size = " + keySize + "; expiry date = "
							+ expiryDate.toString();
				} else {
					aCSKString = i + ": alias = " + alias + "; algorithm = "
							+ algorithm + "; key size = " + keySize
							+ "; expiry date = " + expiryDate.toString();
				}

				allCSK.append(aCSKString + "\n");
				i++;
			}
		}
		// The blank lines go to stdout as a side effect; the key listing itself is returned, not
		// printed.
		System.out.println("\n");

		return allCSK.toString();
	}

	/**
	 * Lists every certificate in the CAM key store opened with the CA password, format and
	 * provider; a CAMCryptoException while opening or loading is rethrown after the lock is
	 * released.
	 */
	public String getCACertificates() throws Exception {

		IConfiguration config = Configuration.getInstance();
		CAMKeyStore caKeyStore = null;

		try {
			caKeyStore = new CAMKeyStore(config.getCAMKeystoreLocation(),
					config.getCAKeyPassword(), config.getCAFormat(),
					config.getAsymmKeystoreProviderName());

			caKeyStore.lock();
			caKeyStore.loadKeyStore();
		} catch (CAMCryptoException cce) {
			// The reference is set to null before rethrowing so the finally block does not call
			// unlock a second time.
			if (caKeyStore != null) {
				caKeyStore.unlock();
			}
			caKeyStore = null;
			throw cce;
		} finally {
			if (caKeyStore != null) {
				caKeyStore.unlock();
			}
		}

		String s = getCertificatesString(caKeyStore);
		return s;
	}

	/**
	 * Loads the key store the same way as getCACertificates, then returns the certificate stored
	 * under alias, framed by lines of asterisks.
	 */
	private String getCertFromKeystore(String alias) throws CAMCryptoException {
		IConfiguration config = Configuration.getInstance();
		CAMKeyStore camKeyStore = null;

		try {
			camKeyStore = new CAMKeyStore(config.getCAMKeystoreLocation(),
					config.getCAKeyPassword(), config.getCAFormat(),
					config.getAsymmKeystoreProviderName());
			camKeyStore.lock();
			camKeyStore.loadKeyStore();
		} catch (CAMCryptoException cce) {
			if (camKeyStore != null) {
				camKeyStore.unlock();
			}
			camKeyStore = null;
			throw cce;
		} finally {
			if (camKeyStore != null) {
				camKeyStore.unlock();
			}
		}

		// The entry under the alias must hold an X509Certificate for this cast to work.
		X509Certificate encCert = (X509Certificate) camKeyStore
				.getCertificate(alias);

		StringBuffer certs = new StringBuffer();
		String c = encCert.toString();
		certs.append("\n***************************\n");
		certs.append(c);
		certs.append("\n***************************\n\n");

		String s = certs.toString();
		return s;
	}

	public String getEncCertificates() throws Exception {
		String s = getCertFromKeystore("encryption");
		return s;
	}
	
	public String getSignCertificates() throws Exception {
		String s = getCertFromKeystore("signing");
		return s;
	}

	/**
	 * Numbers the certificates from 1 in the order getAllCertificates returns them and frames each
	 * one with asterisk lines.
	 */
	private String getCertificatesString(CAMKeyStore keyStore)
			throws CAMCryptoException {
		StringBuffer caCerts = new StringBuffer();
		Certificate[] certArray = keyStore.getAllCertificates();

		// Loop through them
		for (int i = 0; i < certArray.length; i++) {
			X509Certificate cert = (X509Certificate) certArray[i];
			String c = cert.toString();
			caCerts.append("Certificate #" + (i + 1));
			caCerts.append("\n***************************\n");
			caCerts.append(c);
			caCerts.append("\n***************************\n\n");
		}

		return caCerts.toString();
	}

	/**
	 * A CAMCryptoException from the check means false, and its trace is printed; any other
	 * exception is passed to the caller.
	 */
	public boolean checkCertificateTrusted(X509Certificate cert) throws Exception {
		try {
			KeyStoreReader.verifyCertificateIsTrusted(cert, true);
		} catch (CAMCryptoException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * Always returns 1. With overwriteCurrentFiles false it stops early if the key store files
	 * already exist; otherwise it creates the four stores in order.
	 */
	public int createNewKeystores(boolean overideCurrentKeyPair, boolean overwriteCurrentFiles) {
		try {
			// The factory instance is discarded; it is constructed only for what its constructor
			// does.
			new CAMFactory("CNFG");
		} catch (CAMCryptoException e) {
			e.printStackTrace();
		}	
		System.out.println("\n");
		
		if(!overwriteCurrentFiles){
			// check key store files are already exist, not overwrite existing key stores.
			IConfiguration config = Configuration.getInstance();
			try {
				File caStore = new File(config.getCAMKeystoreLocation());
				File encStore = new File(config.getCAMKeystoreLocation());
				File signStore = new File(config.getCAMKeystoreLocation());
				if(caStore.exists() && encStore.exists() && signStore.exists()){
					System.out.println("Key stores exist, not overwrite key stores.\n");
					return 1;
				}
			} catch (CAMCryptoException e) {
				e.printStackTrace();
			}
		}
		
		// Create new ca keystore
		try {
			// overideCurrentKeyPair is passed only to the CA step; the encryption, signing and CSK
			// steps take no such flag.
			KeyStoreWriter.createCAKeyPair(overideCurrentKeyPair);
		} catch (KeysAlreadyExistException kaee) {
			// Do nothing
		} catch (CAMCryptoException e) {
			e.printStackTrace();
		}
		// Printed whether or not the call above succeeded or was skipped because the keys existed;
		// the same holds for the later messages.
		System.out.println("CA key store is created successfully.");

		// Create new enc keystore
		try {
			KeyStoreWriter.createKeyPairAndAddToKeystore("encryption");
		} catch (KeysAlreadyExistException kaee) {
			// Do nothing
		} catch (CAMCryptoException e) {
			e.printStackTrace();
		}
		System.out.println("Encryption key store is created successfully.");
		
		// Create new sign keystore
		try {
			KeyStoreWriter.createKeyPairAndAddToKeystore("signing");
		} catch (KeysAlreadyExistException kaee) {
			// Do nothing
		} catch (CAMCryptoException e) {
			e.printStackTrace();
		}
		System.out.println("Signing key store is created successfully.");
		
		// Create new csk keystore
		try {
			KeyStoreWriter.createNewCSK();
		} catch (KeysAlreadyExistException kaee) {
			// Do nothing
		} catch (CAMCryptoException e) {
			e.printStackTrace();
		}
		System.out.println("CSK key store is created successfully.");
		
		System.out.println("\n");
		
		return 1;
	}

	/**
	 * Forces a new CA key pair by passing true and adds the returned certificate as trusted to the
	 * "ca" key store.
	 */
	public void createNewCACertAndAddToKeystores() {
		try {
			new CAMFactory("CNFG");
		} catch (CAMCryptoException e) {
			e.printStackTrace();
		}	
		System.out.println("\n");
		
		// Create a new CA certificate
		X509Certificate cert = null; 
		try {
			cert = KeyStoreWriter.createCAKeyPair(true);
		} catch (KeysAlreadyExistException kaee) {
			// Do nothing
		} catch (CAMCryptoException e) {
			e.printStackTrace();
		}
		
		// add the new certificate to jCAKeystore
		KeyStoreManager ksMgr = KeyStoreManager.getInstance();
		try {
			CAMKeyStore caKeystore = ksMgr.getCAKeystore("ca");
			caKeystore.addTrustedCert(cert);
		} catch (CAMCryptoException e) {
			e.printStackTrace();
		}
		System.out.println("new certificate is created and added to jCAKeystore.");
		System.out.println("\n");
	}
}
