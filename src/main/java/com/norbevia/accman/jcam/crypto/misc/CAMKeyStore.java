/*
 * Keeps a java.security.KeyStore in one file. It loads the file on demand, saves it, writes a
 * one-time backup copy, and reads and edits key and certificate entries. loadKeyStore must succeed
 * before any entry is read or changed, because _ks is null until then. Most methods lock on the
 * instance and rewrap failures as CAMCryptoException naming the file. Retired and newly trusted
 * certificates go under an alias of normalized issuer DN and serial, with a counter suffix when
 * that alias is taken. A separate .lock file beside the store backs the cross-process lock and
 * unlock calls.
 */
package com.norbevia.accman.jcam.crypto.misc;

import com.norbevia.accman.jcam.crypto.CAMCryptoException;
import com.norbevia.accman.jcam.crypto.jni.JNIFileLock;
import com.norbevia.accman.jcam.crypto.jni.JNISystemProperties;
import com.norbevia.accman.res.MessageSet;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

import org.bouncycastle145.asn1.x509.X509Name;

@SuppressWarnings("rawtypes")
public class CAMKeyStore  {

	/**
	 * Fixed alias names; getPrivateKey(issuerDN, serialNumber) checks the encryption entry before
	 * any backed-up one.
	 */
	public static final String		encryption = "encryption" ;
	public static final String		signing = "signing" ;
	public static final String		ca = "ca" ;
	/**
	 * Null until loadKeyStore succeeds, and reset to null when a load fails.
	 */
	KeyStore _ks;
	/**
	 * One password opens the store file and also protects every key entry this class writes or
	 * reads.
	 */
	char _password[];
	String _keyStoreFile;
	String _format;
	String _provider;
	/**
	 * Lets loadKeyStore return at once after a successful load; updateParameters clears it so the
	 * next load rereads the file.
	 */
	boolean _loaded;
	JNIFileLock _fileLock;
	/**
	 * Always the store path plus ".lock", rebuilt whenever the path changes.
	 */
	File _lockFile;
	/**
	 * Cache from a CAMPublicKey of a certificate to its issuer chain, or to null when no issuer
	 * was found; cleared on load, reparameterization and save so stale chains are not served.
	 */
	HashMap certChainIssuerMap;

	static IPFTraceLogger keystoreTraceLogger = new IPFTraceLogger("Trace.CAM.JCAM.KeyManagement"); 
	
	/**
	 * Only records the settings; nothing is read from disk until loadKeyStore.
	 */
	public CAMKeyStore( final String	filename,
						final String	password,
						final String	format,
						final String	provider) {
		
		keystoreTraceLogger.logEnter();
		keystoreTraceLogger.trace("filename = " + filename);
		keystoreTraceLogger.trace("format = " + format);
		keystoreTraceLogger.trace("provider = " + provider);
		
		_keyStoreFile = filename;
		_password = password.toCharArray();
		_format = format;
		_provider = provider;
		_ks = null;
		_fileLock = null;
		_lockFile = new File(_keyStoreFile + ".lock");
		_loaded = false;
		certChainIssuerMap = new HashMap();
		keystoreTraceLogger.logExit(true);
	}
	
	/**
	 * Swaps in new settings and forces a reload, but leaves _ks in place until loadKeyStore runs
	 * again.
	 */
	public synchronized void updateParameters(	final String	filename,
												final String	password,
												final String	format,
												final String	provider) {
		keystoreTraceLogger.logEnter();
		keystoreTraceLogger.trace("filename = " + filename);
		keystoreTraceLogger.trace("format = " + format);
		keystoreTraceLogger.trace("provider = " + provider);
		
		_keyStoreFile = filename;
		_password = password.toCharArray();
		_format = format;
		_provider = provider; 
		_lockFile = new File(_keyStoreFile + ".lock");
		_loaded = false;
		certChainIssuerMap.clear();
		keystoreTraceLogger.logExit(true);
		
	}
	
	public synchronized void loadKeyStore() throws CAMCryptoException {
		
		// Check whether we recently loaded a keyStore
		keystoreTraceLogger.logEnter();
		if( _loaded ) {
			keystoreTraceLogger.logExit(true);
			return;
		}
		// A freshly loaded store may hold different certificates, so chains cached from the old
		// one are dropped.
		certChainIssuerMap.clear();
		
		FileInputStream ksStream = null;
		try {
			// If the file is missing, ksStream stays null and KeyStore.load then starts an empty
			// store, which saveKeyStore will later create on disk.
			ksStream = new FileInputStream(_keyStoreFile);
		} catch (FileNotFoundException fnfe) {
			// create a brand new keystore
		}
		
		try {
			// The password array is cloned before the provider sees it and the clone is put back
			// afterwards, so later entry access keeps the original characters.
			char[] pwd_backup = (char[])_password.clone();
			// the above does not gurantee that the getInstance will not mess up the password array
			_ks = KeyStore.getInstance(_format, _provider);
			_ks.load(ksStream, _password);
			_password = pwd_backup;
			_loaded = true ;
		} catch (IOException ioe) {
			boolean passed = false;
			// Only a PKCS12 MAC failure is retried: the file is reread with a fixed fallback
			// password and, if that works, rewritten protected by the configured password. Any
			// other IOException, or a failed retry, ends in CAMCryptoException.
			if ( (ioe.toString()).startsWith("java.io.IOException: PKCS12 key store mac invalid") ) {
				char[] fallbackPassword = {'N','o','P','a','s','s','W','o','r','d','S','e','t'};
				try {
					FileInputStream fiStream = new FileInputStream(_keyStoreFile);
					_ks.load(fiStream,fallbackPassword);
					fiStream.close();
					FileOutputStream foStream = new FileOutputStream(_keyStoreFile);
					// Rewriting here means the next load with the configured password passes the
					// MAC check.
					_ks.store(foStream, _password);
					foStream.close();
					passed = true;
				} catch (Exception e){
					// ignore
					_ks = null;
					passed = false;
				}
			}
			if (!passed) {
				CAMCryptoException cce = new CAMCryptoException( ioe, MessageSet.getMessage("CAM_CRP_read_keystore_error", new String[] { _keyStoreFile }));
				keystoreTraceLogger.logExit(cce);
				throw cce;
			}
		} catch(Exception e) {
			_ks = null;
			CAMCryptoException cce = new CAMCryptoException( e, MessageSet.getMessage("CAM_CRP_read_keystore_error", new String[] { _keyStoreFile }));
			keystoreTraceLogger.logExit(cce);
			throw cce;
		}
		keystoreTraceLogger.logExit(true);
	}
	
	public synchronized void saveKeyStore() throws CAMCryptoException {
		
		// lets first make sure the directory structure for the keystore exists.
		// otherwise, ignore the error
		keystoreTraceLogger.logEnter();
		// mkdirs results are ignored; a directory that still cannot be created shows up as a
		// failure opening the output stream.
		try {
			File fileObj = new File(_keyStoreFile) ;
			String parent = fileObj.getParent() ;
			if( parent != null ) {
				File parentFileObj = new File(parent) ;
				parentFileObj.mkdirs() ;
			}
			
			FileOutputStream ksStream = new FileOutputStream(_keyStoreFile);
			// Chains cached before the save are dropped along with the store contents being
			// written.
			certChainIssuerMap.clear();
			_ks.store(ksStream, _password);
			// The file is passed to KeyStoreWriter.chtagKeyStoreBinaryOnzOS after every successful
			// store.
			KeyStoreWriter.chtagKeyStoreBinaryOnzOS(fileObj);
		}
		catch(Exception e){
			CAMCryptoException cce = new CAMCryptoException( e, MessageSet.getMessage("CAM_CRP_save_keystore_error", new String[] { _keyStoreFile }));
			keystoreTraceLogger.logExit(cce);
			throw cce;
		}
		keystoreTraceLogger.logExit(true);
	}
	
	/**
	 * Writes the current store to the path plus ".bkup" only if that file does not exist yet.
	 * Returns true when a backup was already there and nothing was written, false when one was
	 * just written.
	 */
	synchronized boolean saveBackupKeyStore() throws CAMCryptoException {
		
		keystoreTraceLogger.logEnter();
		try {
			File fileObj = new File(_keyStoreFile + ".bkup") ;
			// if file already exists no need to save.
			if (fileObj.exists() != true )
			{
				String parent = fileObj.getParent() ;
				if( parent != null ) {
					File parentFileObj = new File(parent) ;
					parentFileObj.mkdirs() ;
				}
				FileOutputStream ksStream = new FileOutputStream(_keyStoreFile + ".bkup");
				_ks.store(ksStream, _password);
				KeyStoreWriter.chtagKeyStoreBinaryOnzOS(fileObj);
				keystoreTraceLogger.logExit(false);
				return false;	
			}
			// no need to persist the store.
			keystoreTraceLogger.logExit(true);
			return true;
		}
		catch(Exception e){
			CAMCryptoException cce = new CAMCryptoException( e, MessageSet.getMessage("CAM_CRP_save_keystore_error", new String[] { _keyStoreFile + ".bkup" }));
			keystoreTraceLogger.logExit(cce);
			throw cce;
		}
	}
	
	/**
	 * Reads each key entry with oldPassword and rewrites it with its same chain under _password,
	 * so _password must already hold the new value. Certificate-only entries are left alone, and
	 * the first entry that fails stops the loop with an exception.
	 */
	synchronized void reEncryptKeys(	final String oldPassword ) throws CAMCryptoException {
		
		keystoreTraceLogger.logEnter();
		char oldPass[] = oldPassword.toCharArray() ;

		// get the list of keys
		Enumeration ksEntries;
		try {
			ksEntries = _ks.aliases();
		} catch (Exception e) {
			CAMCryptoException cce = new CAMCryptoException( e, MessageSet.getMessage("CAM_CRP_read_keystore_error", new String[] { _keyStoreFile }));
			keystoreTraceLogger.logExit(cce);
			throw cce;
		}
		while (ksEntries.hasMoreElements()) {
			String alias = (String)ksEntries.nextElement();
			try {
				if (_ks.isKeyEntry(alias))
				{
					Key key = _ks.getKey(alias, oldPass) ;
					
					Certificate[] chain = _ks.getCertificateChain(alias) ;
					_ks.setKeyEntry(alias,key, _password, chain);
				}
			} catch (Exception e) {
				CAMCryptoException cce = new CAMCryptoException( e, MessageSet.getMessage("CAM_CRP_read_keystore_error", new String[] { _keyStoreFile }));
				keystoreTraceLogger.logExit(cce);
				throw cce;
			}
		}
		keystoreTraceLogger.logExit(true);
	}
	
	/**
	 * Needs no lock of its own, since the getPrivateKey it calls is synchronized. An exception
	 * from the lookup propagates rather than yielding false.
	 */
	public boolean hasPrivateKey(String alias) throws CAMCryptoException {
		
		keystoreTraceLogger.logEnter();
		boolean hasPrivateKey = true ;
		
		if (getPrivateKey( alias) == null)
		{
			hasPrivateKey = false ;
		}
		keystoreTraceLogger.logExit(hasPrivateKey);
		return hasPrivateKey ;
		
	}
	
	/**
	 * Returns null when the alias is absent. A ClassCastException from a non-private key entry
	 * becomes a CAMCryptoException.
	 */
	synchronized PrivateKey getPrivateKey(	final String	alias	)	throws CAMCryptoException{
		
		keystoreTraceLogger.logEnter();
		PrivateKey key = null;
		try {
			key = (PrivateKey)_ks.getKey(alias, _password);
		} catch (Exception e) {
			CAMCryptoException cce = new CAMCryptoException( e, MessageSet.getMessage("CAM_CRP_read_keystore_error", new String[] { _keyStoreFile }));
			keystoreTraceLogger.logExit(cce);
			throw cce;
		}
		if ( key != null ) {
			keystoreTraceLogger.logExit(true);
		} else {
			keystoreTraceLogger.logExit();
		}
		return key;
	}
	
	/**
	 * Looks first at the current encryption entry: if its certificate's issuer and serial match
	 * the request, that key is returned. Otherwise the key is looked up under an alias of the form
	 * "normalizedIssuer;serial", the same form expireKeyPair uses when it backs up a key.
	 */
	synchronized PrivateKey getPrivateKey(	final X509Name	issuerDN,
											final BigInteger	serialNumber	)	throws CAMCryptoException{		
		
		keystoreTraceLogger.logEnter();
		try {
			PrivateKey currentPrivKey = getPrivateKey(encryption) ;
			X509Certificate encCert = (X509Certificate) getCertificate(encryption) ;
			X509Name currentPrivKeyCertIssuer = CAMCryptoUtilities.getIssuerDNAsX509Name(encCert) ;
			BigInteger currentPrivKeyCertSerial = encCert.getSerialNumber() ;
			
			if (issuerDN.equals(currentPrivKeyCertIssuer) && serialNumber.equals(currentPrivKeyCertSerial)){
				if ( currentPrivKey != null ) {
					keystoreTraceLogger.logExit(true);
				} else {
					keystoreTraceLogger.logExit();
				}
				return (currentPrivKey);
			}

			String normalizedIssuerDN = CAMCryptoUtilities.getNormalizedIssuerDN(encCert) ;
			// The issuer part comes from the encryption certificate's normalized DN, and the
			// serial from the request. For example, serial 4660 with issuer text N gives the alias
			// "N;4660".
			String alias = normalizedIssuerDN + ";" + serialNumber.toString() ;
			PrivateKey key = null;

			key = (PrivateKey)_ks.getKey(alias, _password);
			if ( key != null ) {
				keystoreTraceLogger.logExit(true);
			} else {
				keystoreTraceLogger.logExit();
			}
			return key;
		} catch (Exception e) {
			CAMCryptoException cce = new CAMCryptoException( e, MessageSet.getMessage("CAM_CRP_read_keystore_error", new String[] { _keyStoreFile } ));
			keystoreTraceLogger.logExit(cce);
			throw cce;
		}
	}
	
	/**
	 * With the Entrust provider, only the aliases decryptionKey and signingKey are accepted,
	 * mapped to encryptionCertificate and verificationCertificate. Any other alias throws.
	 */
	public synchronized Certificate getCertificate(final String alias ) throws CAMCryptoException {
		
		keystoreTraceLogger.logEnter();
		try {
			if( _provider.equals("Entrust")) {
				if (alias.equals("decryptionKey"))
					return _ks.getCertificate( "encryptionCertificate" ) ;
				else if (alias.equals("signingKey"))
					return _ks.getCertificate( "verificationCertificate" ) ;
				else
					throw new CAMCryptoException( MessageSet.getMessage("CAM_CRP_read_keystore_error", new String[] { _keyStoreFile }));
            }
			else {
				Certificate cert = _ks.getCertificate( alias ) ;
				if ( cert != null ) {
					keystoreTraceLogger.logExit(true);
				} else {
					keystoreTraceLogger.logExit();
				}
				return cert;
			}			
		} catch (Exception e) {
			CAMCryptoException cce = new CAMCryptoException( e, MessageSet.getMessage("CAM_CRP_read_keystore_error", new String[] { _keyStoreFile } ));
			keystoreTraceLogger.logExit(cce);
			throw cce;
		}
	}	

	/**
	 * Builds the issuer chain by repeatedly scanning all aliases for a certificate whose public
	 * key verifies the current one, stopping at a self-signed issuer or when no issuer turns up.
	 * Results, including null for none, are cached by public key.
	 */
	synchronized Certificate[] getIssuerCertificateChain( final Certificate cert ) throws CAMCryptoException {
		
		keystoreTraceLogger.logEnter();
		
		CAMPublicKey certCAMPublicKey = new CAMPublicKey(cert.getPublicKey().getEncoded());  
		
		// containsKey rather than get, so a cached null answer is returned without scanning again.
		if(certChainIssuerMap.containsKey(certCAMPublicKey)) {
			Certificate[] certChain = (Certificate[]) certChainIssuerMap.get(certCAMPublicKey) ;
			keystoreTraceLogger.logExit(true);
			return certChain;
		} else {
			Vector certchainvector = new Vector();
			Certificate currentcert = cert;
			try {
				boolean issuer_found;
				boolean selfSignedCert = false;
				do {
				 	issuer_found = false;
				 	
					Enumeration ksEntries = _ks.aliases();
			
					while( ksEntries.hasMoreElements() ){
						String alias = (String)ksEntries.nextElement();
						Certificate storecert = _ks.getCertificate( alias );
						try{
							// A verify failure, or a null certificate under a key-less alias,
							// throws here and the scan moves on to the next alias.
							currentcert.verify( storecert.getPublicKey() );
							// A certificate that verifies itself is not added, so the outer loop
							// stops because issuer_found stays false. For example, a leaf signed
							// by an intermediate that a self-signed root signed yields
							// [intermediate, root].
							if( !storecert.equals(currentcert) ){
							
								certchainvector.add( storecert );
								currentcert = storecert;
								issuer_found = true;
								X509Certificate x509Cert  = (X509Certificate)currentcert;
								if (x509Cert.getIssuerDN().equals(x509Cert.getSubjectDN()))
									selfSignedCert = true;
							}
						}catch(Exception e){
							continue;
						}
						// the first certificate whose key verifies the current one ends the search
						break;
					}
				}while( (issuer_found == true) && (selfSignedCert != true));
			} catch (Exception e) {
				CAMCryptoException cce = new CAMCryptoException( e, MessageSet.getMessage("CAM_CRP_read_keystore_error", new String[] { _keyStoreFile } ));
				keystoreTraceLogger.logExit(cce);
				throw cce;
			}
			// The input certificate itself is never part of the result, so an empty chain means no
			// issuer was found in the store.
			if( certchainvector.size() == 0 ){	
				certChainIssuerMap.put(certCAMPublicKey, null);
				keystoreTraceLogger.logExit();
				return null;
			}
			Certificate[] certchain = new Certificate[certchainvector.size()];
			certchainvector.toArray( certchain );
			certChainIssuerMap.put(certCAMPublicKey, certchain);
			keystoreTraceLogger.logExit(true);
			return certchain;
		}
	}
	
	synchronized Certificate[] getCertificateChain(final String alias ) throws CAMCryptoException {
		
		keystoreTraceLogger.logEnter();
		try {
			return _ks.getCertificateChain( alias ) ;
		} catch (Exception e) {
			CAMCryptoException cce = new CAMCryptoException( e, MessageSet.getMessage("CAM_CRP_read_keystore_error", new String[] { _keyStoreFile } ));
			keystoreTraceLogger.logExit(cce);
			throw cce;
		}
	}
	
	/**
	 * Casts each chain member to X509Certificate. An alias with no chain or a non-X.509 member
	 * ends in CAMCryptoException.
	 */
	synchronized X509Certificate[] getX509CertificateChain(final String alias ) throws CAMCryptoException {

		keystoreTraceLogger.logEnter();
		try {
			Certificate[] certs = getCertificateChain( alias ) ;
			X509Certificate[] x509certs = new X509Certificate[certs.length] ;
			for (int i = 0 ; i < certs.length ; i++)
			{
				x509certs[i] = (X509Certificate) certs[i] ;
			}
			keystoreTraceLogger.logExit(true);
			return x509certs ;
		} catch (Exception e) {
			CAMCryptoException cce = new CAMCryptoException( e, MessageSet.getMessage("CAM_CRP_read_keystore_error", new String[] { _keyStoreFile } ));
			keystoreTraceLogger.logExit(cce);
			throw cce;
		}
	}
	
	/*
	 * Expires the current entry under the alias and stores the new key and chain in its place.
	 */
	synchronized void rolloverCert(
			final String		alias,
			final Certificate[]	certChain,
			final PrivateKey	key,
			final boolean		backupPrivateKey
	) throws CAMCryptoException {
		
		keystoreTraceLogger.logEnter();
		// The old entry is expired first, so if that fails the new key and chain are never stored.
		expireKeyPair(alias, backupPrivateKey);
		try {
			_ks.setKeyEntry(alias, key, _password, certChain );
		} catch (Exception e) {
			CAMCryptoException cce = new CAMCryptoException( e, MessageSet.getMessage("CAM_CRP_read_keystore_error", new String[] { _keyStoreFile } ));
			keystoreTraceLogger.logExit(cce);
			throw cce;
		}
		keystoreTraceLogger.logExit(true);
	}
	
	/*
	 * Copies the entry under the alias to a backup alias (issuer;serial) in the same Key Store
	 * and removes the original entry.
	 */
	synchronized void expireKeyPair(
			final String alias,
			final boolean backupPrivateKey
	) throws CAMCryptoException {
		keystoreTraceLogger.logEnter();
		try {
			// The alias must hold both a chain and a private key; otherwise the dereferences below
			// throw and the failure is wrapped.
			Certificate[] existingCertChain = getCertificateChain(alias);
			PrivateKey existingKey = getPrivateKey(alias);
			String jceProvider = JVMEnvironment.getInstance().getJCEProvider();
			if(backupPrivateKey) {
				// With backupPrivateKey, the key is re-created through a KeyFactory from the
				// CAMCryptoBC provider. Each certificate is reparsed from its encoding, using the
				// configured JCE provider under FIPS and CAMCryptoBC otherwise, and the copy is
				// stored under "normalizedIssuer;serial" of the leaf certificate.
				KeyFactory keyFactory = KeyFactory.getInstance(existingKey.getAlgorithm(), "CAMCryptoBC");
				Key copiedKey = keyFactory.translateKey(existingKey);
				Certificate[] copiedCertChain = new Certificate[existingCertChain.length];
				for(int c=0; c<copiedCertChain.length; c++) {
					CertificateFactory certFactory = null;
					if(JVMEnvironment.getInstance().isFIPSEnabled()) {
						certFactory = CertificateFactory.getInstance(existingCertChain[c].getType(), jceProvider);
					} else {
						certFactory = CertificateFactory.getInstance(existingCertChain[c].getType(), "CAMCryptoBC");
					}
					ByteArrayInputStream bais = new ByteArrayInputStream(existingCertChain[c].getEncoded());
					copiedCertChain[c] = certFactory.generateCertificate(bais);
				}
				
				X509Certificate copiedExistingCert = (X509Certificate)copiedCertChain[0];
				// This is the alias form that getPrivateKey(issuerDN, serialNumber) looks up after
				// the current encryption entry.
				String backedUpAlias = CAMCryptoUtilities.getNormalizedIssuerDN(copiedExistingCert) + ";" + copiedExistingCert.getSerialNumber();
				_ks.setKeyEntry(backedUpAlias,copiedKey,_password,copiedCertChain);
			} else {
				// Without backupPrivateKey, only the leaf certificate is kept, as a
				// certificate-only entry.
				storeCertificateBackup(existingCertChain[0]);
			}
			_ks.deleteEntry(alias);
		} catch (Exception e) {
			CAMCryptoException cce = new CAMCryptoException( e, MessageSet.getMessage("CAM_CRP_read_keystore_error", new String[] { _keyStoreFile } ));
			keystoreTraceLogger.logExit(cce);
			throw cce;
		}
		keystoreTraceLogger.logExit(true);
	}
	
	/**
	 * Reparses the certificate, then stores it under "normalizedIssuer;serial". If that alias
	 * holds a different certificate, it tries ";1", ";2" and so on until a free alias is found. It
	 * stops early when an identical certificate is already stored under the base or a suffixed
	 * alias.
	 */
	private void storeCertificateBackup(
			final Certificate certificate
	) throws CAMCryptoException, CertificateException, NoSuchProviderException, CertificateEncodingException, KeyStoreException {
		
		/*
		 * Translate the raw certificate into an X509Certificate
		 */
		CertificateFactory certFactory = null;
		if(JVMEnvironment.getInstance().isFIPSEnabled()) {
			certFactory = CertificateFactory.getInstance(certificate.getType(), JVMEnvironment.getInstance().getJCEProvider());
		} else {
			certFactory = CertificateFactory.getInstance(certificate.getType(), "CAMCryptoBC");
		}
		ByteArrayInputStream bais = new ByteArrayInputStream(certificate.getEncoded());
		X509Certificate cert = (X509Certificate)certFactory.generateCertificate(bais);
		/*
		 * Get the parts of the DN to construct our alias for this user certificate
		 */
		String certIssuer = CAMCryptoUtilities.getNormalizedIssuerDN(cert);
		String certSerial = cert.getSerialNumber().toString();
		
		String backupAlias = CAMCryptoUtilities.getNormalizedIssuerDN(cert) + ";" + cert.getSerialNumber();
		// If the base alias exists but yields no certificate, nothing is stored.
		if (!_ks.containsAlias(backupAlias)) {
			_ks.setCertificateEntry(backupAlias,cert);
		} else {
			X509Certificate existingCert = (X509Certificate)_ks.getCertificate(backupAlias);
			if (!(existingCert == null)) {
				if(!existingCert.equals(cert)) {
					boolean done = false;
					int count = 1;
					while (!done) {
						String alias = certIssuer + ";" + certSerial + ";" + count;
						if (!_ks.containsAlias(alias)) {
							_ks.setCertificateEntry(alias,cert);
							done = true;
						} else {
							existingCert = (X509Certificate)_ks.getCertificate(alias);
							if (existingCert != null && existingCert.equals(cert)) {
								return;
							}
							count++;
						}
					}
				} else {
					/*
					 * Already available so do nothing
					 */
				}
			}
		}
	}
	
	public synchronized void setCert(	final String		alias,
										final Certificate[]		certChain,
										final PrivateKey	key ) throws CAMCryptoException {
		
		keystoreTraceLogger.logEnter();
		try {
			// An existing entry is deleted first, so the new key and chain replace it completely.
			if( _ks.containsAlias(alias) )
				_ks.deleteEntry( alias );
			_ks.setKeyEntry(alias, key, _password, certChain);
		} catch (Exception e) {
			CAMCryptoException cce = new CAMCryptoException( e, MessageSet.getMessage("CAM_CRP_read_keystore_error", new String[] { _keyStoreFile } ));
			keystoreTraceLogger.logExit(cce);
			throw cce;
		}
		keystoreTraceLogger.logExit(true);
	}

	/**
	 * Returns false without changes when any stored certificate has the same signature bytes.
	 * Otherwise it returns true after storing under "normalizedIssuer;serial", or under the first
	 * free ";n" suffix when that alias holds a different certificate.
	 */
	public synchronized boolean addTrustedCert(final Certificate cert ) throws CAMCryptoException {
		
		keystoreTraceLogger.logEnter();
		try {
			// check whether this certificate already exists with a
			// different name in the same keystore
			X509Certificate x509Cert = (X509Certificate) cert ;
			
			String certIssuer = CAMCryptoUtilities.getNormalizedIssuerDN(x509Cert);
			String certSerial = x509Cert.getSerialNumber().toString() ;
			
			byte[] certSig = x509Cert.getSignature() ; 
			Certificate[] knownLocalCerts = getAllCertificates() ;
			Collection localCerts = Arrays.asList(knownLocalCerts) ;
			Vector localCertsVector = new Vector(localCerts) ;
			for( Enumeration e = localCertsVector.elements(); e.hasMoreElements(); ) {
				X509Certificate c = (X509Certificate) e.nextElement() ;
				byte[] localCertSig = c.getSignature() ;
				if (Arrays.equals(localCertSig, certSig) == true)
				{
					keystoreTraceLogger.logExit(true);
					return false ;
				}
			}

			String alias = certIssuer + ";" + certSerial ;
			if (!_ks.containsAlias(alias)) {
				_ks.setCertificateEntry(alias,cert);
			} else {
				X509Certificate existingCert = (X509Certificate)_ks.getCertificate(alias);
				if (!(existingCert == null)) {
					if(!existingCert.equals(cert)) {
						boolean done = false;
						int count = 1;
						// Unlike storeCertificateBackup, suffixed aliases are not compared with
						// the new certificate; the signature check above already rules out a copy.
						while (!done) {
							alias = certIssuer + ";" + certSerial + ";" + count;
							if (!_ks.containsAlias(alias)) {
								_ks.setCertificateEntry(alias,cert);
								done = true;
							} else {
								count++;
							}
						}
					} else {
						/*
						 * Already available so do nothing
						 */
					}
				}
			}
		} catch (Exception e) {
			CAMCryptoException cce = new CAMCryptoException( e, MessageSet.getMessage("CAM_CRP_read_keystore_error", new String[] { _keyStoreFile } ));
			keystoreTraceLogger.logExit(cce);
			throw cce;
		}
		keystoreTraceLogger.logExit(true);
		return true ;
	}
	
	
	/**
	 * Removes any Non-NIST SP800-131a compliant certificates from the KeyStore.
	 * Returns an array with the certificates that were removed.
	 *
	 */
	public synchronized Certificate[] removeNonNIST131aCertificates() throws CAMCryptoException {
		keystoreTraceLogger.logEnter();
		try {
			Vector certs = new Vector() ;
			getAllCertificates() ;
			for( Enumeration e = _ks.aliases(); e.hasMoreElements(); ) {
				String alias = (String) e.nextElement() ;
				Certificate cert = _ks.getCertificate( alias ) ;
				
				// Every entry whose certificate fails
				// CAMCryptoUtilities.isNISTSP800_131aCertificate is deleted, key entries included,
				// and its certificate is returned.
				if( !CAMCryptoUtilities.isNISTSP800_131aCertificate( (X509Certificate) cert ) ) {
					_ks.deleteEntry(alias) ;
					certs.add(cert) ;
				}
			}
			Certificate[] certsArr = new Certificate[certs.size()];
			certs.toArray(certsArr) ;
			keystoreTraceLogger.logExit(true);
			return certsArr ;
		} catch (Exception e) {
			CAMCryptoException cce = new CAMCryptoException( e, MessageSet.getMessage("CAM_CRP_read_keystore_error", new String[] { _keyStoreFile }));
			keystoreTraceLogger.logExit(cce);
			throw cce;
		}
	}
	
	/**
	 * Runs only when the store holds at least 48 entries and the backup file did not exist yet,
	 * which saveBackupKeyStore reports by writing it and returning false. The store is therefore
	 * pruned only when a fresh backup of its prior contents exists.
	 */
	synchronized void sanitizeCerts() throws CAMCryptoException {
		keystoreTraceLogger.logEnter();
		try {
			if( _ks.size() < 48 )
			{			
				return ;		
			}
		} catch (KeyStoreException kse) {
			CAMCryptoException cce = new CAMCryptoException( kse, MessageSet.getMessage("CAM_CRP_read_keystore_error", new String[] { _keyStoreFile }));
			keystoreTraceLogger.logExit(cce);
			throw cce;
		}
		
		if (saveBackupKeyStore() == true)
		{
			keystoreTraceLogger.logExit(true);
			return ; // bkup file exists
		}
		
		// the backup was just written; remove non-key entries whose public key was already seen
		try { 
			Enumeration e = _ks.aliases() ;
			Hashtable map = new Hashtable() ;
			
			while( e.hasMoreElements() ) {
				String alias = (String) e.nextElement() ;
				X509Certificate cert = (X509Certificate) _ks.getCertificate( alias ) ;
				if(cert != null) {
					PublicKey pk = cert.getPublicKey() ;
					// The first certificate seen for each public key, in alias enumeration order,
					// is kept. Later certificate-only entries with the same key are deleted, while
					// key entries always survive.
					if( map.get(pk) == null )
						map.put( pk, cert ) ;
					else {
						if( !_ks.isKeyEntry(alias))
							_ks.deleteEntry( alias ) ;
					}
				}
			}
		} catch (Exception e) {
			CAMCryptoException cce = new CAMCryptoException( e, MessageSet.getMessage("CAM_CRP_read_keystore_error", new String[] { _keyStoreFile }));
			keystoreTraceLogger.logExit(cce);
			throw cce;
		}
		
		keystoreTraceLogger.logExit(true);
	}


	/**
	 * A first CA certificate goes under the "ca" alias. Once that alias exists, later ones are
	 * kept only as backup entries, so "ca" itself is never replaced here.
	 */
	synchronized void setCaCert(final Certificate caCert) throws CAMCryptoException {
		
		keystoreTraceLogger.logEnter();
		try {
			String CAKeyPairAlias = "ca";
			if ( _ks.containsAlias(CAKeyPairAlias) ) {
				storeCertificateBackup(caCert);
			} else {
				_ks.setCertificateEntry(CAKeyPairAlias, caCert);
			}
		} catch (CAMCryptoException e) {
			keystoreTraceLogger.logExit(e);
			throw e;
		} catch (Exception e) {
			CAMCryptoException cce = new CAMCryptoException( e, MessageSet.getMessage("CAM_CRP_save_keystore_error", new String[] { _keyStoreFile }));
			keystoreTraceLogger.logExit(cce);
			throw cce;
		}
		keystoreTraceLogger.logExit(true);
	}
	
	/**
	 * Replaces the chain of an existing key entry while keeping its private key. This is allowed
	 * only while the current certificate is self-signed; otherwise it throws.
	 */
	synchronized void setThirdPartyCert(
											final String alias,
											final Certificate[] certChain
										) throws CAMCryptoException {
		keystoreTraceLogger.logEnter();
		try {
			X509Certificate cert = (X509Certificate)getCertificate(alias);
			PrivateKey key = getPrivateKey(alias);
			if (!cert.getIssuerDN().equals(cert.getSubjectDN())) {
				throw new CAMCryptoException( MessageSet.getMessage("CAM_CRP_could_not_store_third_party_cert") );
			}
			_ks.deleteEntry(alias);
			_ks.setKeyEntry(alias,key,_password,certChain);
		} catch (CAMCryptoException e) {
			keystoreTraceLogger.logExit(e);
			throw e;
		} catch (Exception e) {
			CAMCryptoException cce = new CAMCryptoException( e, MessageSet.getMessage("CAM_CRP_save_keystore_error", new String[] { _keyStoreFile }));
			keystoreTraceLogger.logExit(cce);
			throw cce;
		}
		keystoreTraceLogger.logExit(true);
	}
	

	
	/**
	 * Skips aliases that yield no certificate. Key entries contribute the first certificate of
	 * their chain.
	 */
	public synchronized Certificate[] getAllCertificates() throws CAMCryptoException {
		
		keystoreTraceLogger.logEnter();
		try {
			Vector certs = new Vector() ;
			
			for( Enumeration e = _ks.aliases(); e.hasMoreElements(); ) {
				String alias = (String) e.nextElement() ;
				Certificate cert = _ks.getCertificate( alias ) ;
				if( cert != null)
					certs.add(cert) ;
			}
			Certificate[] certsArr = new Certificate[certs.size()];
			certs.toArray(certsArr) ;
			keystoreTraceLogger.logExit(true);
			return certsArr ;
		} catch (Exception e) {
			CAMCryptoException cce = new CAMCryptoException( e, MessageSet.getMessage("CAM_CRP_read_keystore_error", new String[] { _keyStoreFile }));
			keystoreTraceLogger.logExit(cce);
			throw cce;
		}
	}
	
	// This is to ensure a global lock on the operational keys of the store
	public void lock() {
		
		keystoreTraceLogger.logEnter();
		// The lock file is created when missing; an IOException from that is only printed, and the
		// lock attempt still goes ahead.
		File parentDir = _lockFile.getParentFile() ;
		if( parentDir != null && !parentDir.exists() )
			parentDir.mkdirs() ;
		try {
			_lockFile.createNewFile() ;
		} catch (IOException e) {
			e.printStackTrace();
		}
		IPFTraceFunction.trace("LockFile attempt");
		StringBuffer sb = new StringBuffer("");
		// Any diagnostic text lockFile appends to sb is traced. The handle is assigned under the
		// JNIFileLock class monitor, the same one unlock uses, rather than this instance's.
		JNIFileLock newFL = JNISystemProperties.lockFile( _lockFile.getAbsolutePath(), sb ) ;
		if (sb.length() > 0)
			IPFTraceFunction.trace(sb.toString());
		synchronized (JNIFileLock.class) {
			_fileLock = newFL ;
		}
		keystoreTraceLogger.logExit(true);
	}
	
	/**
	 * Releases whatever handle the last lock stored and clears it, so the next lock starts fresh.
	 */
	public void unlock() {
		
		keystoreTraceLogger.logEnter();
		synchronized (JNIFileLock.class) {
			JNISystemProperties.unlockFile( _fileLock ) ;
			_fileLock = null ;
		}
		keystoreTraceLogger.logExit(true);
	}

	/**
	 * Returns the live store, not a copy, so changes made through it affect what this object
	 * saves.
	 */
	synchronized KeyStore getKeyStore() {

		return _ks;
	}
}
