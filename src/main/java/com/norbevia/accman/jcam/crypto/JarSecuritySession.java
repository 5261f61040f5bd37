package com.norbevia.accman.jcam.crypto;

import com.norbevia.accman.jcam.crypto.misc.IPFTraceFunction;
import com.norbevia.accman.jcam.crypto.misc.JVMEnvironment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Principal;
import java.security.cert.CertPath;
import java.security.cert.CertPathValidator;
import java.security.cert.CertPathValidatorResult;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.PKIXParameters;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

/**
 * Verifies that every manifest-listed entry of a jar is signed, and that each signer chain
 * validates against the JRE cacerts trust store.
 */
public class JarSecuritySession {

	private static JarSecuritySession singleton = null;

	/**
	 * Only one local instance constructor with default contents
	 */
	private PKIXParameters pkixParams = null;
	/**
	 * Builds the PKIX parameters once. If the trust store cannot be read, pkixParams stays null
	 * and every later chain check returns false.
	 */
	private JarSecuritySession() {

		FileInputStream is = null;
		try {
			// Load the JRE cacerts
			String cacertsfile = System.getProperty("java.home");
			cacertsfile += "/lib/security/cacerts".replace('/',File.separatorChar);
			is = new FileInputStream(cacertsfile);		
			KeyStore keystore = KeyStore.getInstance(KeyStore.getDefaultType());
			//TODO: get smart with changeit
			String password = "changeit";
			keystore.load(is, password.toCharArray());
			pkixParams = new PKIXParameters(keystore);
			// Revocation is not checked, so validation relies only on the trust anchors, the chain
			// itself and its validity dates.
			pkixParams.setRevocationEnabled(false);
		}
		catch (Exception e) {
			IPFTraceFunction.trace("JarSecuritySession::JarSecuritySession(): Failed to load JRE file.");
		}
		finally {
			try {
				if (is != null) {
					is.close();
				}
			} catch (IOException e) {	}
		}
		return;
	}

	/**
	 * Get the single instance of the JarSecuritySession.
	 */
	public static synchronized JarSecuritySession getInstance() {
		// The instance is kept even when the trust store failed to load, so a failed load lasts
		// for the life of the class.
		if (singleton == null) {
			singleton = new JarSecuritySession();
		}
		return singleton;
	}

	/**
	 * Verifies the signature of a jar file
	 * 
	 * @param jar The input jar file
	 */
	public boolean verifyJar(File jar) throws Exception {

		try {
			// Passing true turns on signature verification, which runs as each entry is read.
			JarFile jarFile = new JarFile(jar, true);
			Manifest manifest = jarFile.getManifest();
			if (manifest == null) {
				// Unsigned
				return false;
			}
			// Without per-entry sections there are no digests to check, so the jar counts as
			// unsigned.
			Map manMap = manifest.getEntries();
			if (manMap.isEmpty()) {
				// Unsigned
				return false;
			}

			String entryName = null;

			// Start by iterating the jar entries
			for (Enumeration entries = jarFile.entries();
			entries.hasMoreElements();
			) {
				JarEntry jarEntry = (JarEntry) entries.nextElement();
				entryName = jarEntry.getName();

				// Check entries that are in the manifest; unlisted ones outside META-INF fail.  PLUS the manifest
				// itself isnt in the manifest file, so thats not an issue.
				// The entry names in the manifest file can/will/&*!%#$ be prefixed
				// with './' or '/' EVEN IF THEY DONT NEED IT.  That's why we must
				// check all 3 cases.
				if (manifest.getAttributes(entryName) != null 
						|| manifest.getAttributes("./"+entryName) != null 
						|| manifest.getAttributes("/"+entryName) != null) {
					// Read the jar entry.  This triggers signature verification of it.
					verifyJarEntry(jarFile, jarEntry);

					// Get the cert chain associated w/ it. If any, its valid
					Certificate[] certs = jarEntry.getCertificates();
					// Certificates are attached only after the entry was read to its end in
					// verifyJarEntry.
					boolean isSigned = (certs != null && certs.length > 0);
					if (!isSigned) {
						return false;
					}
											
					// Verify the cert chain
					boolean bTrustChain = verifyCertificateChain(certs);
					if (!bTrustChain) {
						return false;
					}						
				} else if (!jarEntry.isDirectory()
						&& !entryName.toUpperCase().startsWith("META-INF/")) {
					// An entry outside META-INF with no manifest section fails the whole jar,
					// since nothing covers its contents. Directories are exempt.
					return false;
				}
			}
		}
		catch (Exception e) {
			// Any I/O, security or validation exception is reported as an unverified jar, not
			// rethrown.
			return false;
		}
		return true;
	}
	/**
	 * Does nothing but make the jdk read file to verify
	 */
	private void verifyJarEntry(JarFile jar, JarEntry entry) 
	throws SecurityException, IOException {

		// The stream must be drained fully. The verifier checks the digest and sets the entry's
		// certificates only at the end, and a mismatch throws SecurityException.
		InputStream is = jar.getInputStream(entry);
		byte[] buffer = new byte[8192];
		int n = 0;
		while ((n = is.read(buffer, 0, buffer.length)) != -1) {
			// do nothing
		}
		is.close();
	}

	/**
	 * Verifies a chain of certificates to ensure it is valid and trusted.
	 * Uses CAMCryptoException friendly error code instead of java style throws.
	 */
	private boolean verifyCertificateChain(Certificate[] certChain) 
	throws CertificateException, NoSuchAlgorithmException, CAMCryptoException{

		// Make sure the certificate array is valid
		if (certChain == null || certChain.length == 0) {
			return false;
		}

		// Null when the constructor could not load the trust store.
		if (pkixParams == null) {
			IPFTraceFunction.trace("JarSecuritySession::verifyCertificateChain - Init error.");
			return false;
		}

		CertificateFactory cf; 
		try {
			// Under FIPS the certificates are regenerated with the configured JCE provider.
			if (JVMEnvironment.getInstance().isFIPSEnabled()) {
				String jceProvider = JVMEnvironment.getInstance().getJCEProvider();		
				cf = CertificateFactory.getInstance("X.509",jceProvider);					
			}
			else {
				cf = CertificateFactory.getInstance("X.509");					
			}
		} catch (NoSuchProviderException e) {
			IPFTraceFunction.trace("JarSecuritySession::verifyCertificateChain - Cannot create CertificateFactory.");
			return false;
		} 

		// Now build a cert chain out of the array.
		List certList = new ArrayList();
		// Each certificate is re-parsed from its encoding, so the path holds only this factory's
		// X509Certificate objects.
		for (int i=0; i < certChain.length; i++) {
			ByteArrayInputStream bais = new ByteArrayInputStream(certChain[i].getEncoded());	
			X509Certificate thisCert = (X509Certificate) cf.generateCertificate(bais);
			// Is the cert signed with its own private key? Then dont add it to the chain, unless it is the signer cert.
			Principal issuer = thisCert.getIssuerDN();
			Principal subject = thisCert.getSubjectDN();
			boolean bCertSelfSigned = issuer.equals(subject);			
			// Self-signed certificates after the first are dropped, since the trust anchor comes
			// from cacerts rather than the path. Example: [signer, intermediate, root] becomes
			// [signer, intermediate]. A self-signed signer at index 0 is kept.
			if (!bCertSelfSigned || i == 0) {
				certList.add(thisCert);
			}
		}

		CertPath certPath = cf.generateCertPath(certList);

		// Now that we have the list, let's build a validator and check the chain.
		// Any exception thrown by the validator means the chain is not trusted.

		CertPathValidatorResult result = null;	
		try {
			// Provider errors and validation failures both land in the catch and give false.
			CertPathValidator validator = CertPathValidator.getInstance("PKIX");
			result = validator.validate(certPath, pkixParams);
			return true;
		} catch (Exception e) {
			IPFTraceFunction.trace("JarSecuritySession::verifyCertificateChain - Validator object init error.");
			return false;
		} 
	}
}
