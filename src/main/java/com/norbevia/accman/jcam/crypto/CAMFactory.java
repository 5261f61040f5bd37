package com.norbevia.accman.jcam.crypto;

import com.norbevia.accman.jcam.crypto.casync.CARequestHandler;
import com.norbevia.accman.jcam.crypto.casync.CaSyncHandler;
import com.norbevia.accman.jcam.crypto.gss.CAM_GSSHelper;
import com.norbevia.accman.jcam.crypto.gss.CAM_GSSHelperImpl;
import com.norbevia.accman.jcam.crypto.misc.CAMCryptoUtilities;
import com.norbevia.accman.jcam.crypto.misc.CAMSSLSocketFactory;
import com.norbevia.accman.jcam.crypto.misc.CipherSuiteManager;
import com.norbevia.accman.jcam.crypto.misc.Configuration;
import com.norbevia.accman.jcam.crypto.misc.CryptoProviderManager;
import com.norbevia.accman.jcam.crypto.misc.CryptoWrapper;
import com.norbevia.accman.jcam.crypto.misc.DigestAlgorithmManager;
import com.norbevia.accman.jcam.crypto.misc.HttpClientInitializer;
import com.norbevia.accman.jcam.crypto.misc.IConfiguration;
import com.norbevia.accman.jcam.crypto.misc.IJVMEnvironment;
import com.norbevia.accman.jcam.crypto.misc.IPFAuditFunction;
import com.norbevia.accman.jcam.crypto.misc.IPFTraceFunction;
import com.norbevia.accman.jcam.crypto.misc.JVMEnvironment;
import com.norbevia.accman.jcam.crypto.misc.KeyExpiryChecker;
import com.norbevia.accman.jcam.crypto.misc.KeyStoreManager;
import com.norbevia.accman.jcam.crypto.misc.KeyStoreReader;
import com.norbevia.accman.jcam.crypto.misc.KeyStoreWriter;
import com.norbevia.accman.jcam.crypto.misc.KeyStoreWriterExpirer;
import com.norbevia.accman.jcam.crypto.misc.KeyStoreWriterExpirerImpl;
import com.norbevia.accman.jcam.crypto.misc.PriorityUrlList;
import com.norbevia.accman.jcam.crypto.misc.SymmetricAlgorithmManager;
import com.norbevia.accman.jcam.crypto.xml.GenericTrustedSession;
import com.norbevia.accman.res.MessageSet;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.net.UnknownHostException;
import java.security.AlgorithmParameters;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.Locale;
import java.util.Properties;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.SecretKey;
import javax.crypto.spec.RC2ParameterSpec;
import javax.net.SocketFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.SSLServerSocketFactory;
import javax.net.ssl.SSLSocket;
import javax.security.auth.Subject;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpConnection;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

/**
 * Cryptographic Sessions Factory.
 * <p>
 * Central access point for all cryptographic services.
 */
public class CAMFactory extends DefaultAdditionalInfoHandler {
	/**
	 * Set by initializeImpl from the persisted default configuration, or by initialize(String) to
	 * the new one. It is null until then, which every factory method guards through bInitialized.
	 */
	private IConfiguration configData;

	// Default Constructor
	public CAMFactory() {
		super();
	}

	/**
	 * Constructor.
	 * <p>
	 * Initializes the CAM factory for the given service id.
	 */
	public CAMFactory(String ID) throws CAMCryptoException {
		super();

		initializeWithServiceID(ID);
	}

	/**
	 * Initializes the underlying cross-component management infrastructure
	 * using a given service id.
	 * 
	 * @throws CAMCryptoException
	 */
	public void initializeWithServiceID(String ID) throws CAMCryptoException {
		IPFTraceFunction ipfFunction = new IPFTraceFunction("initializeWithServiceID", this);
		ipfFunction.addParameter("ID", ID);
		ipfFunction.logEntry();
		ipfFunction = null;

		try {
			// Runs at most once per instance. After success, a call with another ID is ignored and
			// the first ID stays.
			if (bInitialized == false) {
				// A null or empty ID throws before any provider or configuration work starts.
				setServiceID(ID);
				initializeImpl();
			}
		} catch (CAMCryptoException e) {
			IPFAuditFunction af = new IPFAuditFunction("initialize", this);
			af.logExit(e);
			throw e;
		}

		IPFTraceFunction tf = new IPFTraceFunction("initialize", this);
		tf.logExit();
		return;
	}

	/**
	 * Initializes the underlying cross-component management infrastructure
	 * using a xml-formatted string that optionally includes information of the
	 * configuration instance as well as a serviceID
	 * 
	 * @throws CAMCryptoException
	 */
	public void initialize(byte[] initDocument) throws CAMCryptoException {
		IPFTraceFunction ipfFunction = new IPFTraceFunction("initialize", this);
		ipfFunction.addParameter("initDocument", new String(initDocument));
		ipfFunction.logEntry();
		ipfFunction = null;

		try {
			if (bInitialized == false) {
				Document doc = null;
				try {
					// Parse errors are wrapped so callers only ever see CAMCryptoException.
					doc = CAMCryptoUtilities.parseXml(new ByteArrayInputStream(initDocument));
				} catch (DocumentException de) {
					throw new CAMCryptoException(de, MessageSet.getMessage("CAM_CRP_could_not_parse_initialize_xml"));
				}

				// dom4j's valueOf yields an empty string when the node is missing, and
				// setServiceID rejects that.
				setServiceID(doc.valueOf("/initializeDocument/serviceID/text()"));

				initializeImpl();

				// Applies only to IBM Java 1.7 or later with a CSK algorithm of exactly "AES",
				// case-sensitive.
				if (JVMEnvironment.getInstance().isIBMJava() && JVMEnvironment.getJvmVersion() >= 1.7f) {
					Configuration config = Configuration.getInstance();
					if (((0 == config.getCSKAlgorithm().compareTo("AES")))) {
						Properties props = new Properties();
						props.setProperty("com.ibm.crypto.provider.doAESInHardware", "true");
					}
				}
			}
		} catch (CAMCryptoException e) {
			IPFAuditFunction af = new IPFAuditFunction("initialize", this);
			af.logExit(e);
			throw e;
		}

		IPFTraceFunction tf = new IPFTraceFunction("initialize", this);
		tf.logExit();
		return;
	}

	/**
	 * Initialize implementation
	 * 
	 * @throws CAMCryptoException
	 */
	private void initializeImpl() throws CAMCryptoException {
		// check whether FIPS is enabled

		checkFIPSSupport(false);

		// Loaded after the FIPS check and before the configuration is read.
		// configureSecurityProviders runs only after the service flags below are set.
		CryptoProviderManager cpmgr = CryptoProviderManager.getInstance();
		cpmgr.loadJavaSecurityProvider();

		boolean isConfigTool = false;
		// Service IDs are matched exactly and case-sensitively, so "cnfg" counts as an ordinary
		// service.
		if (this.serviceID.compareTo("CNFG") == 0) {
			isConfigTool = true;
		}

		boolean isCFGAPI = false;
		if (this.serviceID.compareTo("CFGAPI") == 0) {
			isCFGAPI = true;
		}

		boolean isIPF = false;
		if (this.serviceID.compareTo("IPF") == 0) {
			isIPF = true;
		}

		configData = Configuration.getInstanceWithDefaultConfig(isConfigTool);

		// do this after reading the persisted default config so that default
		// config won't be saved with this value
		configData.setWeAreCFGAPI(isCFGAPI);
		configData.setWeAreIPF(isIPF);
		configData.setWeAreTheConfigTool(isConfigTool);
		cpmgr.configureSecurityProviders();

		// The type is compared case-sensitively; any other value skips the DN check.
		if (configData.getConfigurationType().equals("Entrust")) {
			// Verify Entrust DN if we have it.

			String errorMsg = null;
			String dn = null;

			dn = configData.getEntrustDN();

			Certificate encCert = null;
			try {
				// A missing or unreadable encryption certificate skips the DN check rather than
				// failing initialization.
				encCert = KeyStoreReader.getEncryptionCertificate();
			} catch (Exception e) {
				IPFTraceFunction
						.trace("Can not get Entrust encryption certificate to check DN. Ignore if this is from Norbevia Configuration or IPF and CAM key stores has not been saved yet.");
			}

			if (encCert != null) {
				String certDN = ((X509Certificate) encCert).getSubjectDN().toString();
				// An empty subject DN always fails. The configured DN is compared, ignoring case,
				// only when it is non-empty.
				if (certDN.length() == 0) {
					errorMsg = MessageSet.getMessage("CAM_CRP_empty_entrust_dn");
					IPFTraceFunction.trace("Empty Entrust DN. " + errorMsg);
					throw new com.norbevia.accman.jcam.crypto.CAMCryptoException(errorMsg);
				}

				if (dn != null && dn.length() > 0 && certDN.compareToIgnoreCase(dn) != 0) {
					errorMsg = MessageSet.getMessage("CAM_CRP_bad_entrust_dn", new String[] { dn });
					IPFTraceFunction.trace("Invalid Entrust DN. " + errorMsg);
					throw new com.norbevia.accman.jcam.crypto.CAMCryptoException(errorMsg);
				}
			}
		}

		boolean bKeyPairValid = false;
		try {
			bKeyPairValid = configData.isIdentityKeyPairValid();
		} catch (CAMCryptoException e) {
			// It is possible that the Norbevia Configuration tool is run the first time
			// after installation.  In this case, we allow the Config tool and CFGAPI service IDs
			// to pass the error for they will use alternative ways to recover the problem caused by invalid identity key pair. 
			
			if (isConfigTool || isCFGAPI) {
				IPFAuditFunction.trace("Error checking Encryption rollover."
						+ "Ignore if this is the first install running configuration tool"
						+ "for first time");
				// For the configuration tool and CFGAPI the instance counts as initialized here.
				// The key pair handling and the peer URL check that follow are skipped.
				bInitialized = true;
				return;

			} else {
				throw e; // throws encryption key expired exception for other service ID
			}
		}

		// Check identity key pairs
		if (!bKeyPairValid) {
			// If we're running Out-Of-The-Box, attempt to generate a new
			// certificate before consuming the old one.
			//
			if (configData.getUsingOutOfTheBoxSetup() == false || configData.getUsingThirdPartyCA() == true) {
				// Current setup is not out-of-the-box or the CA is a 3rd Party CA
				// no need to proceed
				CAMCryptoException e = new CAMCryptoException(MessageSet
						.getMessage("CAM_CRP_encryption_key_expired_using_third_party_ca"));
				// Only an out-of-the-box setup with its own CA gets past this point; every other
				// setup with an invalid pair fails initialization.
				e.printStackTrace();

				throw e;
			}

			// A rollover failure is only traced. Initialization continues, and still ends with the
			// peer URL check.
			try {
				KeyExpiryChecker.checkForEncryptionKeyExpiry();
			} catch (CAMCryptoException e) {
				// It is possible that the Norbevia Configuration tool is run the first time
				// after installation.  We trap and ignore the error for these cases.
				
				IPFAuditFunction.trace("Error checking Encryption rollover."
						+ "Ignore if this is the first install running configuration tool for first time");
			}
		}

		// Make sure we have a peer unless we are CM or a standalone CA
		checkPeersURLs(configData);

		// Set last, so any exception above leaves the instance uninitialized and a later call
		// repeats the whole sequence.
		bInitialized = true;
	}

	/**
	 * Internal method to set service ID
	 * 
	 * @throws CAMCryptoException
	 */
	private void setServiceID(String serviceID) throws CAMCryptoException {
		this.serviceID = serviceID;
		if (this.serviceID == null || this.serviceID.length() == 0) {
			throw new CAMCryptoException(MessageSet.getMessage("CAM_CRP_no_id_in_initialize_xml"));
		}
	}

	/**
	 * Initializes the underlying cross-component management infrastructure.
	 * <p>
	 * 
	 * @param config
	 *            Configuration string in xml format.
	 * @throws com.norbevia.accman.jcam.crypto.CAMCryptoException
	 *             If configuration string contains errors that do not allow for
	 *             successful initialization.
	 * @see initialize(byte[] initDocument)
	 */
	public void initialize(String config) throws CAMCryptoException {
		IPFTraceFunction ipfFunction = new IPFTraceFunction("initialize", this);
		// the configuration holds key store passwords, so its content is not traced
		ipfFunction.addParameter("config", config == null ? null : "***");
		ipfFunction.logEntry();
		ipfFunction = null;

		try {
			if (bInitialized == false) {
				// A null or empty configuration is rejected before any provider or key store state
				// is touched.
				if (config == null || config.length() <= 0) {
					throw new CAMCryptoException(MessageSet.getMessage("CAM_CRP_no_config"));
				}

				CryptoProviderManager cpmgr = CryptoProviderManager.getInstance();
				cpmgr.loadJavaSecurityProvider();
				// The new configuration is parsed first so its out-of-the-box flag is known before
				// the default instance is reset.
				Configuration newConfig = Configuration.getInstanceWithConfig(config);
				boolean newOutOfTheBox = newConfig.getUsingOutOfTheBoxSetup();

				// get instance through the static creation
				Configuration.reset();
				// After the reset this reloads the persisted configuration, i.e. the settings in
				// force before this call. Every "old" value compared below comes from it.
				IConfiguration oldConfigData = Configuration.getInstanceWithDefaultConfig(true);

				// If Entrust, cleanup stale entrust keystores
				if (oldConfigData.getConfigurationType().equals("Entrust") && newConfig.getConfigurationType().equals("Entrust")) {
					boolean deleteEntrustKeystores = false;

					if (!(oldConfigData.useEntrustServerLogin() == newConfig.useEntrustServerLogin())) {
						deleteEntrustKeystores = true;
					}

					String oldEpf = oldConfigData.getEntrustIdentityLocation();
					String newEpf = newConfig.getEntrustIdentityLocation();
					if (oldEpf.compareTo(newEpf) != 0) {
						deleteEntrustKeystores = true;
					}
					if (deleteEntrustKeystores) {
						String ksFile = null;
						File fdKst = null;

						ksFile = oldConfigData.getEntrustIdentityLocation();
						fdKst = new File(ksFile);
						// Only a file that can be read is deleted; a missing one is skipped
						// without error.
						if (fdKst.canRead()) {
							fdKst.delete();
						}

						ksFile = oldConfigData.getEntrustIdentityLocation();
						fdKst = new File(ksFile);
						if (fdKst.canRead()) {
							fdKst.delete();
						}
					}
				}

				// Need to reconfigure crypto providers current config to load CSK/identity keypairs
				cpmgr.configureSecurityProviders();

				// Captured while the old configuration is still the default, so the forced saves
				// below can write the CSK store with the password it was opened with.
				String cskOldPass = oldConfigData.getCSKPassword();
				String caOldPass = null;

				boolean loadedCSK = false, loadedCAPair = false;
				boolean loadedEncryptionPair = false, loadedSigningPair = false;

				// Each key store is probed under the old configuration. A store that fails to load
				// is reset, and its loaded flag stays false, so no comparison, forced save or
				// expiry is attempted for it later.
				try {
					KeyStoreReader.getCSKWithoutExpiryCheckButWithNoRemoteRequest();
					loadedCSK = true;
				} catch (CAMCryptoException e) {
					loadedCSK = false;

					// The old CSK keystore could not be loaded. Reset it
					KeyStoreManager.getInstance().resetcskKeyStore();
				}

				// The CA, encryption and signing pairs are probed only when both the old and the
				// new setup are out-of-the-box.
				if (oldConfigData.getUsingOutOfTheBoxSetup() && newOutOfTheBox) {
					try {
						KeyStoreReader.getCACertificate();
						loadedCAPair = true;
					} catch (CAMCryptoException e) {
						loadedCAPair = false;
						KeyStoreManager.getInstance().resetcaKeyStore();
					}

					try {
						KeyStoreReader.getEncryptionCertificate();
						loadedEncryptionPair = true;
					} catch (CAMCryptoException e) {
						loadedEncryptionPair = false;
						KeyStoreManager.getInstance().resetencKeyStore();
					}

					try {
						KeyStoreReader.getSigningCertificate();
						loadedSigningPair = true;
					} catch (CAMCryptoException e) {
						loadedSigningPair = false;
						KeyStoreManager.getInstance().resetsignKeyStore();
					}

					// Set only in this branch. The forced CA saves below run only in the same
					// branch, so they never see a null value from here.
					caOldPass = oldConfigData.getCAKeyPassword();
				}

				// Make the new config the default instance
				Configuration.setDefaultInstance(newConfig);

				// Providers are configured again so they follow the new default configuration.
				cpmgr.configureSecurityProviders();

				// bCAChanged forces the CA and, through the checks below, both identity pairs to
				// be replaced. bIdentityRebuild only records that the server DN changed.
				boolean bCAChanged = false;
				boolean bIdentityRebuild = false;
				if (oldConfigData.getUsingOutOfTheBoxSetup() && newOutOfTheBox) {
					boolean bIsOldCM = oldConfigData.getWeAreCM();
					boolean bIsNewCM = newConfig.getWeAreCM();

					// #1
					// case kit was not CM and is now is CM
					// case kit was CM and is now not.
					if (bIsOldCM != bIsNewCM) {
						// Switching CM on or off in either direction counts as a CA change.
						bCAChanged = true;
					}

					String oldCADN = oldConfigData.getCASubjectDN();
					String newCADN = newConfig.getCASubjectDN();
					// #2
					// CA DN changed
					if (oldCADN.equalsIgnoreCase(newCADN) == false) {
						bCAChanged = true;
					}

					String oldServerDN = oldConfigData.getServerDN();
					String newServerDN = newConfig.getServerDN();
					// #3
					// Server DN changed
					if (oldServerDN.equalsIgnoreCase(newServerDN) == false) {
						bIdentityRebuild = true;
					}

					long oldLifetime = oldConfigData.getCANewCertificateLifetime();
					long newLifetime = newConfig.getCANewCertificateLifetime();

					// #4
					// CA lifetime changed.
					if (oldLifetime != newLifetime) {
						bCAChanged = true;
					}
				}

				// These default to "unchanged" so an unloaded CSK triggers no save or expiry.
				// bCSKStays defaults to false, so the old CSK file is removed further down
				// whenever the CSK was not loaded.
				boolean bCSKalgEqual = true, bCSKkeyBitsEqual = true;
				boolean bCSKpwdEqual = true, bCSKStays = false;
				if (loadedCSK) {
					// Locations compare case-insensitively, while passwords below compare
					// case-sensitively.
					bCSKStays = oldConfigData.getCSKLocation().equalsIgnoreCase(newConfig.getCSKLocation());

					bCSKalgEqual = oldConfigData.getCSKAlgorithm().equalsIgnoreCase(newConfig.getCSKAlgorithm());

					bCSKkeyBitsEqual = oldConfigData.getCSKSize() == newConfig.getCSKSize();

					bCSKpwdEqual = oldConfigData.getCSKPassword().equals(newConfig.getCSKPassword());
					// Any difference writes the CSK store out with the old password and resets it,
					// so the next read loads it again under the new settings.
					if (loadedCSK && (!bCSKalgEqual || !bCSKkeyBitsEqual || !bCSKpwdEqual || !bCSKStays)) {
						// Save the CSK keystore using the old password.
						KeyStoreWriter.forceSaveOfCSKKeystore(cskOldPass);

						// Reset the keystore so it will be read again.
						KeyStoreManager.getInstance().resetcskKeyStore();
					}
				}

				// bCAStays defaults to true, so the old CA store is kept unless a loaded
				// standalone CA is found below to have moved.
				boolean bCAStays = true, bCAalgEqual = true, bCAkeyBitsEqual = true, bCApwdEqual = true;

				boolean bENCalgEqual = true, bENCkeyBitsEqual = true;
				boolean bSIGNalgEqual = true, bSIGNkeyBitsEqual = true;

				// Only when both the old and the new config are out-of-the-box.
				if (oldConfigData.getUsingOutOfTheBoxSetup() && newOutOfTheBox) {
					// check whether the CA keystore is saved to a
					// different location, or pwd is changed, and will
					// force save of CA if the CA keystore is changed
					if (loadedCAPair && newConfig.isStandaloneCA()) {
						bCAStays = oldConfigData.getCAMKeystoreLocation().equalsIgnoreCase(newConfig.getCAMKeystoreLocation());

						bCAalgEqual = oldConfigData.getCAKeyPairAlgorithm().equalsIgnoreCase(newConfig.getCAKeyPairAlgorithm());

						// Key size is compared with the public key actually in the store, not with
						// the previously configured size.
						bCAkeyBitsEqual = (CAMCryptoUtilities.getAsymmetricKeyBits(KeyStoreReader.getCACertificate().getPublicKey()) == newConfig
								.getCAKeyPairSize());
						bCApwdEqual = oldConfigData.getCAKeyPassword().equals(newConfig.getCAKeyPassword());

						// A change of location or password, as well as any CA change, resaves the
						// CA store with its old password and resets it.
						if (!bCAalgEqual || !bCAkeyBitsEqual || !bCApwdEqual || !bCAStays || bCAChanged) {
							// Save the CA keystore using the old password.
							KeyStoreWriter.forceSaveOfCAKeystore(caOldPass);

							// Reset the keystore so it will be recreated.
							KeyStoreManager.getInstance().resetcaKeyStore();
						}
						// Only an algorithm or size change marks the CA as changed. A new location
						// or password alone just resaves the store.
						if (!bCAalgEqual || !bCAkeyBitsEqual)
							bCAChanged = true;
					}

					if (loadedEncryptionPair) {
						bENCalgEqual = oldConfigData.getEncryptionKeyPairAlgorithm().equalsIgnoreCase(
								newConfig.getEncryptionKeyPairAlgorithm());

						bENCkeyBitsEqual = (CAMCryptoUtilities.getAsymmetricKeyBits(KeyStoreReader.getEncryptionCertificate()
								.getPublicKey()) == newConfig.getEncryptionKeyPairSize());

						// With matching algorithm, size and CA the encryption pair is kept, and it
						// is only rewritten if the server DN changed. Otherwise the encryption
						// store is reset.
						if (bENCalgEqual && bENCkeyBitsEqual && !bCAChanged) {
							if (bIdentityRebuild) {
								KeyStoreWriter.updateEncryptionKeyPair();
							}
						} else {
							// Save the CA keystore using the old password.
							KeyStoreWriter.forceSaveOfCAKeystore(caOldPass);

							// Only the encryption key pair is reset here.
							KeyStoreManager.getInstance().resetencKeyStore();
						}
					}

					if (loadedSigningPair) {
						bSIGNalgEqual = oldConfigData.getSigningKeyPairAlgorithm().equalsIgnoreCase(
								newConfig.getSigningKeyPairAlgorithm());

						bSIGNkeyBitsEqual = (CAMCryptoUtilities.getAsymmetricKeyBits(KeyStoreReader.getSigningCertificate()
								.getPublicKey()) == newConfig.getSigningKeyPairSize());

						// Same rule as for the encryption pair: kept when unchanged, rewritten
						// only on a server DN change, otherwise the signing store is reset.
						if (bSIGNalgEqual && bSIGNkeyBitsEqual && !bCAChanged) {
							if (bIdentityRebuild) {
								KeyStoreWriter.updateSigningKeyPair();
							}
						} else {
							// Save the CA keystore using the old password.
							KeyStoreWriter.forceSaveOfCAKeystore(caOldPass);

							// Only the signing key pair is reset here.
							KeyStoreManager.getInstance().resetsignKeyStore();
						}
					}
				}

				// Remove the cm CSK if found
				KeyStoreManager.getInstance().resetcmCSKStore();

				if (loadedCSK) {
					// Only an algorithm or size change expires the CSK. A moved store or a changed
					// password is handled by the forced save above.
					if (loadedCSK && (!bCSKalgEqual || !bCSKkeyBitsEqual)) {
						// We are re-writing the CSK since its algorithm/size
						// changed at a given location, so we want to set the
						// expiry so that on re-reading the field is updated
						// reflecting it is expired.
						KeyStoreWriter.expireCsk();
					}
				}

				boolean using3rdPartyCA = newConfig.getUsingThirdPartyCA();

				// create our key pair expirer
				KeyStoreWriterExpirer expirer = new KeyStoreWriterExpirerImpl();

				// maybe expire the keypairs
				maybeExpireKeyPairs(loadedCAPair, loadedEncryptionPair, loadedSigningPair, bCAChanged, bIdentityRebuild, bCAalgEqual,
						bCAkeyBitsEqual, bENCalgEqual, bENCkeyBitsEqual, bSIGNalgEqual, bSIGNkeyBitsEqual, using3rdPartyCA, expirer);

				// The ".lock" sibling and the parent directory go with the store. File.delete
				// leaves a non-empty directory in place and reports failure without throwing, so
				// other files there are kept.
				File oldStore = new File(oldConfigData.getCSKLocation());

				// Get rid of old csk keystore if we are cleaning up the old
				// location.
				if (bCSKStays == false) {
					oldStore.delete();
					new File(oldStore.getAbsolutePath() + ".lock").delete();
					oldStore.getParentFile().delete();
				}

				// get rid of the old CSK location
				oldStore = new File(oldConfigData.getCSKLocationForCPP());
				File newStore = new File(newConfig.getCSKLocationForCPP());
				// This file is removed whenever its path changed, independent of bCSKStays.
				if (!oldStore.equals(newStore)) {
					oldStore.delete();
					new File(oldStore.getAbsolutePath() + ".lock").delete();
					oldStore.getParentFile().delete();
				}

				oldStore = new File(oldConfigData.getCAMKeystoreLocation());

				// Get rid of the old CA keystore since its kept in a different location.
				if (bCAStays == false) {
					oldStore.delete();
					new File(oldStore.getAbsolutePath() + ".lock").delete();
					oldStore.getParentFile().delete();
				}

				// If we have switched between oot and 3rd party, we should
				// regenerate keystore now
				if (oldConfigData.getUsingOutOfTheBoxSetup() != newOutOfTheBox) {
					KeyStoreManager.getInstance().reset();
				}

				// Reading the signing certificate is a presence check. If it fails, CA
				// synchronization is skipped and initialization continues.
				try {
					KeyStoreReader.getSigningCertificate();

					// Synchronize the trusted root ca's with the other side.
					if (newConfig.getUsingOutOfTheBoxSetup() && !newConfig.getUsingThirdPartyCA() && !newConfig.isMDMRunning()) {
						CaSyncHandler cash = CaSyncHandler.getInstance();
						if (cash.isSameTrustRoot() == true) {
							cash.synchronizeCaCerts();
						}
					}
				} catch (CAMCryptoException e) {
					IPFTraceFunction.trace("Error no jCAKeystore.Bypassing CA synchronization");
				}

				// Make sure we have a peer unless we are CM or a standalone CA
				checkPeersURLs(newConfig);

				// Set all is well with new config
				this.configData = newConfig;

				// This path always marks the instance as the configuration tool and sets no
				// service ID.
				configData.setWeAreTheConfigTool(true);

				bInitialized = true;
			}
		} catch (CAMCryptoException e) {
			IPFAuditFunction af = new IPFAuditFunction("initialize", this);
			af.logExit(e);
			throw e;
		}

		IPFTraceFunction tf = new IPFTraceFunction("initialize", this);
		tf.logExit();
		return;
	}

	/**
	 * Maybe Expire Key pairs
	 * <p>
	 * Given the provided parameters, maybe expire keypairs updated in this initialize call.
	 * 
	 * @throws CAMCryptoException
	 * 
	 */
	public void maybeExpireKeyPairs(boolean loadedCAPair, boolean loadedEncryptionPair, boolean loadedSigningPair, boolean bCAChanged,
			boolean bIdentityRebuild, boolean bCAalgEqual, boolean bCAkeyBitsEqual, boolean bENCalgEqual, boolean bENCkeyBitsEqual,
			boolean bSIGNalgEqual, boolean bSIGNkeyBitsEqual, boolean using3rdPartyCA, KeyStoreWriterExpirer expirer)
			throws CAMCryptoException {

		// We don't deal with expiring when there is a TPCA
		//
		// For loaded key pairs whose bits/algorithm changed or whose CA
		// changed, we expire the old cert and key so on re-reading the old
		// cert and key are understood to be expired.
		if (!using3rdPartyCA) {
			// On CA change or CA algo/key size change, expire the old CA
			if (loadedCAPair && (!bCAalgEqual || !bCAkeyBitsEqual || bCAChanged)) {
				// The CA pair is expired on any CA change, whether or not the identity is rebuilt.
				expirer.expireCAKeyPair();
			}

			// On CA change or SIGN algo/key size change, expire the old SIGN key pair
			if (loadedSigningPair && (!bSIGNalgEqual || !bSIGNkeyBitsEqual || bCAChanged)) {
				// Only when the identity is being rebuilt.
				if (bIdentityRebuild == true) {
					// An algorithm, size or CA change without a server DN change leaves the
					// signing pair unexpired.
					expirer.expireSignKeyPair();
				}
			}

			// On CA change or ENC algo/key size change, expire the old ENC key pair
			if (loadedEncryptionPair && (!bENCalgEqual || !bENCkeyBitsEqual || bCAChanged)) {
				// Only when the identity is being rebuilt.
				if (bIdentityRebuild == true) {
					// Likewise, without a server DN change the encryption pair is never expired
					// here.
					expirer.expireEncryptKeyPair();
				}
			}
		}
	}

	/**
	 * Returns the number of seconds until the input Certificate expires
	 * 
	 * @param Certificate
	 * @return
	 * @throws CAMCryptoException
	 */
	public long CheckCertificateExpiry(Certificate certificate) throws CAMCryptoException {

		// Only X509Certificate is accepted; any other certificate type throws ClassCastException.
		X509Certificate x509Cert = (X509Certificate) certificate;

		Date expireDate = x509Cert.getNotAfter();
		Date now = new Date();

		// Both values are epoch milliseconds, so time zones play no part. The result is negative
		// once the certificate has expired.
		long milliseconds = (expireDate.getTime() - now.getTime());

		// Integer division truncates toward zero, e.g. 90,500 ms gives 90 seconds and -1,500 ms
		// gives -1.
		long seconds = milliseconds / 1000;

		return (seconds);
	}

	/**
	 * Terminates the underlying cross-component infrastructure.
	 */
	public void terminate() {
		// Only traces entry and exit; no state is released and bInitialized stays as it is.
		IPFTraceFunction ipfFunction = new IPFTraceFunction("terminate", this);
		ipfFunction.logEntry();

		IPFTraceFunction tf = new IPFTraceFunction("terminate", this);
		tf.logExit();
	}

	/**
	 * Creates ConfiguringSession
	 * 
	 * @throws CAMCryptoException
	 */
	public ConfiguringSession createConfiguringSession() throws CAMCryptoException {
		IPFTraceFunction ipfFunction = new IPFTraceFunction("createConfiguringSession", this);
		ipfFunction.logEntry();

		ConfiguringSession cs = null;

		try {
			// Every factory method refuses to run until an initialize method has completed.
			// bInitialized is private and never set back to false here, so an instance initializes
			// once.
			if (bInitialized == false)
				throw new CAMCryptoException(MessageSet.getMessage("CAM_CRP_config_not_initialized"));

			cs = new ConfiguringSession(this.serviceID);
		} catch (CAMCryptoException e) {
			IPFAuditFunction af = new IPFAuditFunction("createConfiguringSession", this);
			af.logExit(e);

			throw e;
		}

		IPFTraceFunction tf = new IPFTraceFunction("createConfiguringSession", this);
		tf.logExit(cs);
		return cs;
	}

	/**
	 * Creates a CipherOutputStream for the given file.
	 * 
	 * @param fileName
	 * @return
	 * @throws CAMCryptoException
	 * @throws FileNotFoundException
	 */
	public CipherOutputStream createCipherOutputStream(String fileName) throws CAMCryptoException, FileNotFoundException {
		IPFTraceFunction ipfFunction = new IPFTraceFunction("initialize", this);
		ipfFunction.logEntry();
		ipfFunction = null;

		try {
			if (bInitialized == false)
				throw new CAMCryptoException(MessageSet.getMessage("CAM_CRP_config_not_initialized"));

			CipherOutputStream cos = CAMCipherStreamFactory.CreateCipherOutputStream(fileName);
			IPFTraceFunction tf = new IPFTraceFunction("createCipherOutputStream", this);
			tf.logExit(cos);
			return cos;

		} catch (CAMCryptoException e) {
			IPFAuditFunction af = new IPFAuditFunction("createCipherOutputStream", this);
			af.logExit();

			throw (e);
		}
	}

	/**
	 * Creates a CipherInputStream for the given file.
	 * 
	 * @param fileName
	 * @return CipherInputStream
	 * @throws CAMCryptoException
	 * @throws FileNotFoundException
	 */
	public CipherInputStream createCipherInputStream(String fileName) throws CAMCryptoException, FileNotFoundException {

		IPFTraceFunction ipfFunction = new IPFTraceFunction("createCipherInputStream", this);
		ipfFunction.addParameter("inputStream", fileName);
		ipfFunction.logEntry();
		ipfFunction = null;

		try {
			if (bInitialized == false)
				throw new CAMCryptoException(MessageSet.getMessage("CAM_CRP_config_not_initialized"));

			CipherInputStream cis = CAMCipherStreamFactory.CreateCipherInputStream(fileName);

			IPFTraceFunction tf = new IPFTraceFunction("createCipherInputStream", this);
			tf.logExit(cis);
			return cis;

		} catch (CAMCryptoException e) {
			IPFAuditFunction af = new IPFAuditFunction("createCipherInputStream", this);
			af.logExit(e);

			throw (e);
		}
	}

	/**
	 * Creates a Cipher output stream with the current CSK key.
	 * <p>
	 * The algorithm, cipher parameters and CSK digest are written to the
	 * stream ahead of the encrypted data.
	 * 
	 * @param OutputStream
	 * @return
	 * @throws CAMCryptoException
	 */
	public CipherOutputStream createEncryptingOutputStream(OutputStream os) throws CAMCryptoException {
		IPFTraceFunction ipfFunction = new IPFTraceFunction("initialize", this);
		ipfFunction.addParameter("outputStream", os);
		ipfFunction.logEntry();
		ipfFunction = null;

		try {
			if (bInitialized == false)
				throw new CAMCryptoException(MessageSet.getMessage("CAM_CRP_config_not_initialized"));

			// Streams are always written with the current CSK from the key store; reading selects
			// its key from the header digest instead.
			SecretKey csk = KeyStoreReader.getCSKWithExpiryCheck();
			String alg = csk.getAlgorithm();
			Cipher c = null;

			String jceProvider = JVMEnvironment.getInstance().getJCEProvider();
			try {
				if (alg.equalsIgnoreCase("RC2")) {
					SecureRandom random = JVMEnvironment.getInstance().getSecureRandom();
					byte[] iv = new byte[8];
					random.nextBytes(iv);

					c = Cipher.getInstance("RC2/CBC/PKCS7Padding", jceProvider);
					// Effective key bits equal the key length in bits, e.g. a 16-byte key gives
					// 128. The 8-byte IV matches RC2's 64-bit block.
					c.init(Cipher.ENCRYPT_MODE, csk, new RC2ParameterSpec(csk.getEncoded().length * 8, iv));
				} else {
					c = Cipher.getInstance(alg, jceProvider);
					c.init(Cipher.ENCRYPT_MODE, csk);
				}

				// Taken after init so it holds the IV or other values the cipher generated; the
				// reader needs them to decrypt. A null result is written as a zero length byte.
				AlgorithmParameters param = c.getParameters();

				// Each length goes out as a single byte and is read back unsigned by
				// InputStream.read, so names, parameter encodings and digests of up to 255 bytes
				// round-trip.
				os.write((byte) alg.length());
				os.write(alg.getBytes());

				if (param == null) {
					// indicate that there are no param
					os.write(0);
				} else {
					os.write((byte) param.getEncoded().length);
					os.write(param.getEncoded());
				}

				// This digest is how createDecryptingInputStream finds the key that encrypted the
				// stream.
				os.write((byte) CAMCryptoUtilities.getCSKDigestLength());
				os.write(CAMCryptoUtilities.digestCSK(csk));
			} catch (Exception e) {
				throw new CAMCryptoException(e, MessageSet.getMessage("CAM_CRP_no_build_cipher_obj"));
			}

			// The header was written to os directly, so it stays in clear text. Only what is
			// written to the returned stream is encrypted.
			CipherOutputStream cos = new CipherOutputStream(os, c);
			
			
			IPFTraceFunction tf = new IPFTraceFunction("createEncryptingOutputStream", this);
			tf.logExit(cos);
			return cos;

		} catch (CAMCryptoException e) {
			IPFAuditFunction af = new IPFAuditFunction("createEncryptingOutputStream", this);
			af.logExit();

			throw (e);
		}
	}

	/**
	 * Creates a Cipher input stream that uses the CSK identified in the
	 * stream header.
	 * <p>
	 * Reads the header written by createEncryptingOutputStream.
	 * 
	 * @param InputStream
	 * @return
	 * @throws CAMCryptoException
	 */
	public CipherInputStream createDecryptingInputStream(InputStream is) throws CAMCryptoException {
		IPFTraceFunction ipfFunction = new IPFTraceFunction("createDecryptingInputStream", this);
		ipfFunction.addParameter("inputStream", is);
		ipfFunction.logEntry();
		ipfFunction = null;

		try {
			if (bInitialized == false)
				throw new CAMCryptoException(MessageSet.getMessage("CAM_CRP_config_not_initialized"));

			Cipher c = null;
			try {
				// Stream header, as written by createEncryptingOutputStream: one length byte, the
				// algorithm name, one parameter-length byte (0 means no parameters), the encoded
				// parameters, one digest-length byte, the CSK digest, then ciphertext. Example for
				// the name "AES", no parameters and an n-byte digest: 3, 'A', 'E', 'S', 0, n,
				// digest bytes, encrypted data.
				int algLen = is.read();
				byte[] alg = new byte[algLen];

				int off = 0;
				int len = algLen;
				int size = 0;

				// read may deliver fewer bytes than asked for, so the loop repeats until the whole
				// field has arrived.
				while (len > 0) {
					size = is.read(alg, off, len);
					off += size;
					len -= size;
				}

				// A zero length here means "no parameters". It leaves params null, which selects
				// the parameter-free branch further down.
				int paramsLen = is.read();

				byte[] params = null;

				if (paramsLen > 0) {
					params = new byte[paramsLen];
				}

				if (params != null) {
					off = 0;
					len = paramsLen;
					size = 0;

					while (len > 0) {
						size = is.read(params, off, len);
						off += size;
						len -= size;
					}
				}

				int digestLen = is.read();

				byte[] digest = new byte[digestLen];

				off = 0;
				len = digestLen;
				size = 0;

				while (len > 0) {
					size = is.read(digest, off, len);
					off += size;
					len -= size;
				}

				// The key is chosen by the digest in the header, not by the current CSK. A stream
				// written under an earlier CSK can still be read as long as a key is found for
				// that digest.
				SecretKey csk = KeyStoreReader.getCSKGivenCSKDigest(digest);

				String jceProvider = JVMEnvironment.getInstance().getJCEProvider();

				if (params != null) {
					// Stored parameters are parsed with the CAMCryptoBC provider, whichever JCE
					// provider is configured.
					AlgorithmParameters algParams = AlgorithmParameters.getInstance(new String(alg), "CAMCryptoBC");
					algParams.init(params);

					// For RC2 only the IV is taken from the stored parameters. The effective key
					// bits are recomputed from the key length exactly as on the write side, e.g. a
					// 16-byte key gives 128 bits.
					if (csk.getAlgorithm().startsWith("RC2")) {
						RC2ParameterSpec rc2spec = (RC2ParameterSpec) algParams.getParameterSpec(RC2ParameterSpec.class);
						byte[] iv = rc2spec.getIV();

						c = Cipher.getInstance("RC2/CBC/PKCS7Padding", jceProvider);
						c.init(Cipher.DECRYPT_MODE, csk, new RC2ParameterSpec(csk.getEncoded().length * 8, iv));

					} else {
						c = Cipher.getInstance(new String(alg));
						c.init(Cipher.DECRYPT_MODE, csk, algParams);
					}
				} else {
					c = Cipher.getInstance(new String(alg), jceProvider);

					// Without stored parameters, RC2 is initialized with the effective key bits
					// only and no IV.
					if (csk.getAlgorithm().startsWith("RC2")) {
						c.init(Cipher.DECRYPT_MODE, csk, new RC2ParameterSpec(csk.getEncoded().length * 8));
					} else {
						c.init(Cipher.DECRYPT_MODE, csk);
					}
				}
			} catch (Exception e) {
				throw new CAMCryptoException(e, MessageSet.getMessage("CAM_CRP_no_build_cipher_obj"));
			}

			// The header has been fully consumed by now, so the CipherInputStream starts at the
			// first encrypted byte.
			CipherInputStream cis = new CipherInputStream(is, c);

			IPFTraceFunction tf = new IPFTraceFunction("createDecryptingInputStream", this);
			tf.logExit(cis);
			return cis;

		} catch (CAMCryptoException e) {
			IPFAuditFunction af = new IPFAuditFunction("createDecryptingInputStream", this);
			af.logExit(e);

			throw e;
		}
	}

	/**
	 * Creates a TmpCipherStreamSession
	 * 
	 * @return TmpCipherStreamSession
	 * @throws CAMCryptoException
	 */
	public TmpCipherStreamSession createTmpCipherStreamSession() throws CAMCryptoException {
		IPFTraceFunction ipfFunction = new IPFTraceFunction("createTmpEncryptingSession", this);
		ipfFunction.logEntry();
		ipfFunction = null;

		try {
			if (bInitialized == false)
				throw new CAMCryptoException(MessageSet.getMessage("CAM_CRP_config_not_initialized"));

			TmpCipherStreamSession tess = new TmpCipherStreamSession();

			IPFTraceFunction tf = new IPFTraceFunction("createTmpEncryptingSession", this);
			tf.logExit(tess);
			return tess;

		} catch (CAMCryptoException e) {
			IPFAuditFunction af = new IPFAuditFunction("createTmpEncryptingSession", this);
			af.logExit(e);

			throw e;
		}
	}

	/**
	 * create a session used during data deployment to protect the ciphers that
	 * the deployment component generated.
	 * 
	 * @return
	 * @throws CAMCryptoException
	 */
	public DeploymentCipherStreamSession createDeploymentCipherStreamSession(byte[] password) throws CAMCryptoException {
		IPFTraceFunction ipfFunction = new IPFTraceFunction("createDeploymentCipherStreamSession", this);
		ipfFunction.logEntry();
		ipfFunction = null;

		DeploymentCipherStreamSession dcss = null;
		byte[] passwd = null;

		try {
			if (bInitialized == false)
				throw new CAMCryptoException(MessageSet.getMessage("CAM_CRP_config_not_initialized"));

			// always assume password is base64 encoded and encrypted.

			byte[] encpasswd = CryptoWrapper.decodeBase64(password);

			// The password is encrypted with the CSK, use EncryptingSession.
			EncryptingSession es = this.createEncryptingSession();
			// The decoded bytes are decrypted with the CSK through a regular EncryptingSession.
			passwd = es.decryptData(encpasswd);
		} catch (CAMCryptoException e) {
			// Every failure in the block above, including the not-initialized check, reaches the
			// caller with this one message. The original exception goes only to the audit log.
			CAMCryptoException ee = new CAMCryptoException(
					"The password is incorrectly base64 encoded or is not encrypted with Common Symmetric Key (CSK).");
			IPFAuditFunction af = new IPFAuditFunction("createDeploymentCipherStreamSession", this);
			af.logExit(e);

			throw ee;
		}

		try {
			dcss = new DeploymentCipherStreamSession(passwd);
		} catch (CAMCryptoException e) {
			IPFAuditFunction af = new IPFAuditFunction("createDeploymentCipherStreamSession", this);
			af.logExit(e);

			throw e;
		}

		IPFTraceFunction tf = new IPFTraceFunction("createDeploymentCipherStreamSession", this);
		tf.logExit(dcss);

		return dcss;
	}

	/**
	 * Creates a EncryptingSession
	 * 
	 * @return EncryptingSession
	 * @throws CAMCryptoException
	 */
	public EncryptingSession createEncryptingSession() throws CAMCryptoException {
		IPFTraceFunction ipfFunction = new IPFTraceFunction("createEncryptingSession", this);
		ipfFunction.logEntry();
		ipfFunction = null;

		try {
			if (bInitialized == false)
				throw new CAMCryptoException(MessageSet.getMessage("CAM_CRP_config_not_initialized"));

			EncryptingSession es = new EncryptingSession(this.serviceID);

			IPFTraceFunction tf = new IPFTraceFunction("createEncryptingSession", this);
			tf.logExit(es);
			return es;

		} catch (CAMCryptoException e) {
			IPFAuditFunction af = new IPFAuditFunction("createEncryptingSession", this);
			af.logExit(e);

			throw e;
		}
	}

	/**
	* Creates a system based protection session for securing the 
	* keystore data.
	*
	* @return SystemProtectionSession
	* @throws CAMCryptoException
	*/
	
	public SystemProtectionSession createSystemProtectionSession() throws CAMCryptoException { 
		// No bInitialized check, so this session can be created before any initialize call. The
		// Java security provider is loaded here in that case.
		CryptoProviderManager cpmgr = CryptoProviderManager.getInstance();
		cpmgr.loadJavaSecurityProvider();
		try {
			SystemProtectionSession sps = new SystemProtectionSession();
			return (sps);

		} catch (CAMCryptoException e) {
			throw e;
		}
	}
	
	
	
	/**
	 * Creates a SigningSession
	 * 
	 * @return SigningSession
	 * @throws CAMCryptoException
	 */
	public SigningSession createSigningSession() throws CAMCryptoException {
		IPFTraceFunction ipfFunction = new IPFTraceFunction("createSigningSession", this);
		ipfFunction.logEntry();
		ipfFunction = null;

		try {
			if (bInitialized == false)
				throw new CAMCryptoException(MessageSet.getMessage("CAM_CRP_config_not_initialized"));

			SigningSession ss = new SigningSession(this.serviceID);

			IPFTraceFunction tf = new IPFTraceFunction("createSigningSession", this);
			tf.logExit(ss);
			return ss;

		} catch (CAMCryptoException e) {
			IPFAuditFunction af = new IPFAuditFunction("createSigningSession", this);
			af.logExit(e);

			throw e;
		}
	}
	
	
	/**
	 * Creates a FileSignatureSession.
	 * 
	 * @return FileSignatureSession
	 * @throws CAMCryptoException
	 */
	public FileSignatureSession createFileSignatureSession() throws CAMCryptoException {
		IPFTraceFunction ipfFunction = new IPFTraceFunction("createLicenseSignatureSession", this);
		ipfFunction.logEntry();

		FileSignatureSession fileSignatureSession = null;

		try {
			if (bInitialized == false)
				throw new CAMCryptoException(MessageSet.getMessage("CAM_CRP_config_not_initialized"));
			fileSignatureSession = new FileSignatureSession(this.serviceID);
		} catch (CAMCryptoException e) {
			IPFAuditFunction af = new IPFAuditFunction("createLicenseSignatureSession", this);
			af.logExit(e);

			throw e;
		}

		IPFTraceFunction tf = new IPFTraceFunction("createLicenseSignatureSession", this);
		tf.logExit(fileSignatureSession);
		return fileSignatureSession;
	}

	/**
	 * Gets the configuration's SSLContext
	 * <p>
	 * 
	 * @return SSLContext
	 * 
	 * @throws CAMCryptoException
	 */
	public SSLContext createSSLContext() throws CAMCryptoException {
		IPFTraceFunction ipfFunction = new IPFTraceFunction("creategetSSLContext", this);
		ipfFunction.logEntry();
		ipfFunction = null;

		SSLContext sslctx = null;
		try {
			if (bInitialized == false)
				throw new CAMCryptoException(MessageSet.getMessage("CAM_CRP_config_not_initialized"));
			sslctx = JVMEnvironment.getInstance().getSSLContext();
		} catch (Exception e) {
			IPFAuditFunction af = new IPFAuditFunction("createSSLContext", this);
			af.logExit(e);

			throw new CAMCryptoException(e);
		}

		IPFTraceFunction tf = new IPFTraceFunction("createSSLContext", this);
		tf.logExit();
		return sslctx;
	}

	/**
	 * Creates a socket to the configured peer.
	 * <p>
	 * Host, port and SSL usage are taken from the configuration.
	 * 
	 * @throws CAMCryptoException
	 */
	public Socket createSocket() throws CAMCryptoException {
		IPFTraceFunction ipfFunction = new IPFTraceFunction("createSocket", this);
		ipfFunction.logEntry();
		ipfFunction = null;

		Socket s;

		try {
			if (bInitialized == false)
				throw new CAMCryptoException(MessageSet.getMessage("CAM_CRP_config_not_initialized"));

			// Host and port come from the peer URL. The URL scheme is not consulted; SSL follows
			// isPeerConnectionSSL.
			URL peer = configData.getPeer();

			s = createSocket(peer.getHost(), peer.getPort(), configData.isPeerConnectionSSL());
		} catch (CAMCryptoException e) {
			IPFAuditFunction af = new IPFAuditFunction("createSocket", this);
			af.logExit(e);

			throw e;
		}

		IPFTraceFunction tf = new IPFTraceFunction("createSocket", this);
		tf.logExit(s);
		return s;
	}

	/**
	 * Creates a socket connecting to the given host at given port.
	 * <p>
	 * Reads SSL setting for connection from configuration.
	 * 
	 * @param host
	 *            Host
	 * @param port
	 *            Port
	 * @return Socket
	 * @throws CAMCryptoException
	 */
	public Socket createSocket(String host, int port) throws CAMCryptoException {
		IPFTraceFunction ipfFunction = new IPFTraceFunction("createSocket", this);
		ipfFunction.addParameter("host", host);
		ipfFunction.addParameter("port", port);
		ipfFunction.logEntry();
		ipfFunction = null;

		Socket s;

		try {
			if (bInitialized == false)
				throw new CAMCryptoException(MessageSet.getMessage("CAM_CRP_config_not_initialized"));
			// SSL is decided per host and port from the configuration.
			s = createSocket(host, port, configData.isHostConnectionSSL(host, port));
		} catch (CAMCryptoException e) {
			IPFAuditFunction af = new IPFAuditFunction("createSocket", this);
			af.logExit(e);

			throw e;
		}

		IPFTraceFunction tf = new IPFTraceFunction("createSocket", this);
		tf.logExit(s);
		return s;
	}

	/**
	 * Creates a socket connecting to the given host at given port.
	 * <p>
	 * The secure boolean determines whether the socket will conform to CAMs
	 * standard for secure communication.
	 * 
	 * @param host
	 *            Host
	 * @param port
	 *            Port
	 * @param secure
	 *            Boolean Secure?
	 * @return Socket
	 * @throws CAMCryptoException
	 */
	public Socket createSocket(String host, int port, boolean secure) throws CAMCryptoException {

		IPFTraceFunction ipfFunction = new IPFTraceFunction("createSocket", this);
		ipfFunction.addParameter("host", host);
		ipfFunction.addParameter("port", port);
		ipfFunction.addParameter("secure", secure);
		ipfFunction.logEntry();
		ipfFunction = null;

		Socket s;

		try {
			if (bInitialized == false)
				throw new CAMCryptoException(MessageSet.getMessage("CAM_CRP_config_not_initialized"));
			InetAddress ia = null;
			try {
				// Resolving here lets an unknown host fail with CAM_CRP_peer_unknown naming
				// host:port.
				ia = InetAddress.getByName(host);
			} catch (UnknownHostException e) {
				throw new CAMCryptoException(e, MessageSet.getMessage("CAM_CRP_peer_unknown", new String[] { host + ":"
						+ Integer.toString(port) }));
			}

			s = createSocket(ia, port, secure);
		} catch (CAMCryptoException e) {
			IPFAuditFunction af = new IPFAuditFunction("createSocket", this);
			af.logExit(e);

			throw e;
		}

		IPFTraceFunction tf = new IPFTraceFunction("createSocket", this);
		tf.logExit(s);
		return s;
	}

	/**
	 * Creates a socket connecting to the given host at given port.
	 * <p>
	 * Reads SSL setting for connection from configuration.
	 * 
	 * @param host
	 *            Host
	 * @param port
	 *            Port
	 * @return Socket
	 * @throws CAMCryptoException
	 */
	public Socket createSocket(InetAddress host, int port) throws CAMCryptoException {
		IPFTraceFunction ipfFunction = new IPFTraceFunction("createSocket", this);
		ipfFunction.addParameter("host", host);
		ipfFunction.addParameter("port", port);
		ipfFunction.logEntry();
		ipfFunction = null;

		Socket s;

		try {
			if (bInitialized == false)
				throw new CAMCryptoException(MessageSet.getMessage("CAM_CRP_config_not_initialized"));

			// The SSL lookup uses getHostName(), which may do a reverse lookup when the address
			// was built from an IP.
			s = createSocket(host, port, configData.isHostConnectionSSL(host.getHostName(), port));
		} catch (CAMCryptoException e) {
			IPFAuditFunction af = new IPFAuditFunction("createSocket", this);
			af.logExit(e);

			throw e;
		}

		IPFTraceFunction tf = new IPFTraceFunction("createSocket", this);
		tf.logExit(s);
		return s;
	}

	/**
	 * Creates a socket connecting to the the host and port specified in the
	 * given URL.
	 * <p>
	 * The socket is secure if the protocol is https.
	 * 
	 * @throws CAMCryptoException
	 */
	public Socket createSocket(URL url) throws CAMCryptoException {
		IPFTraceFunction ipfFunction = new IPFTraceFunction("createSocket", this);
		ipfFunction.addParameter("url", url);
		ipfFunction.logEntry();
		ipfFunction = null;

		Socket s;

		try {
			if (bInitialized == false)
				throw new CAMCryptoException(MessageSet.getMessage("CAM_CRP_config_not_initialized"));

			// A URL without an explicit port yields -1, which is passed on as is.
			int port = url.getPort();
			String host = url.getHost();

			InetAddress ia = null;
			try {
				ia = InetAddress.getByName(host);
			} catch (UnknownHostException e) {
				throw new CAMCryptoException(e, MessageSet.getMessage("CAM_CRP_peer_unknown", new String[] { host + ":"
						+ Integer.toString(port) }));
			}

			String proto = url.getProtocol();
			boolean secure = false;

			// Only "https", in any case, gives SSL; every other scheme gets a plain socket.
			if (proto.equalsIgnoreCase("https"))
				secure = true;
			s = createSocket(ia, port, secure);
		} catch (CAMCryptoException e) {
			IPFAuditFunction af = new IPFAuditFunction("createSocket", this);
			af.logExit(e);

			throw e;
		}

		IPFTraceFunction tf = new IPFTraceFunction("createSocket", this);
		tf.logExit(s);
		return s;
	}

	/**
	 * Creates a socket connecting to the given host at given port.
	 * <p>
	 * The secure boolean determines whether the socket will conform to CAMs
	 * standard for secure communication.
	 * 
	 * @param host
	 *            Host
	 * @param port
	 *            Port
	 * @param secure
	 *            Boolean Secure?
	 * @return Socket
	 * @throws CAMCryptoException
	 */
	public Socket createSocket(InetAddress host, int port, boolean secure) throws CAMCryptoException {
		IPFTraceFunction ipfFunction = new IPFTraceFunction("createSocket", this);
		ipfFunction.addParameter("host", host);
		ipfFunction.addParameter("port", port);
		ipfFunction.addParameter("secure", secure);
		ipfFunction.logEntry();
		ipfFunction = null;

		Socket s;

		try {
			try {
				if (bInitialized == false)
					throw new CAMCryptoException(MessageSet.getMessage("CAM_CRP_config_not_initialized"));

				if (secure == true) {
					//let the factory create the socket
					CAMSSLSocketFactory _socketFactory = Configuration.getInstance().getCAMSSLSocketFactory();
					// The cast on the next lines assumes this factory returns an SSLSocket. Any
					// other type ends in the generic wrap below.
					s = (Socket) _socketFactory.createSocket(host, port);

					//set cipher suites
					SSLSocket ss = (SSLSocket) s;
					// Every SSL socket is limited to the configured JSSE cipher suites.
					ss.setEnabledCipherSuites(Configuration.getInstance().getJSSECipherSuitesList());
				} else {
					s = new Socket(host, port);
				}
			} catch (UnknownHostException e) {
				throw new CAMCryptoException(e, MessageSet.getMessage("CAM_CRP_peer_unknown", new String[] { host + ":"
						+ Integer.toString(port) }));
			} catch (Exception e) {
				throw new CAMCryptoException(e);
			}
		} catch (CAMCryptoException e) {
			IPFAuditFunction af = new IPFAuditFunction("createSocket", this);
			af.logExit(e);

			throw e;
		}

		IPFTraceFunction tf = new IPFTraceFunction("createSocket", this);
		tf.logExit(s);
		return s;
	}

	/**
	 * Creates a socket factory based on whether you request a SSL connection
	 * or not.
	 * 
	 * @throws CAMCryptoException
	 */
	public SocketFactory createSocketFactory(boolean secure) throws CAMCryptoException {
		// This method writes no entry or exit trace, only an audit entry on failure. It sets no
		// cipher suites itself; createSocket restricts them per socket.
		SocketFactory sf = null;

		try {
			try {
				if (bInitialized == false)
					throw new CAMCryptoException(MessageSet.getMessage("CAM_CRP_config_not_initialized"));

				if (secure == true) {
					sf = JVMEnvironment.getInstance().getSSLSocketFactory();
				} else {
					sf = SocketFactory.getDefault();
				}
				return sf;
			} catch (Exception e) {
				throw new CAMCryptoException(e);
			}
		} catch (CAMCryptoException e) {
			IPFAuditFunction af = new IPFAuditFunction("createSocketFactory", this);
			af.logExit(e);

			throw e;
		}
	}

	/**
	 * Creates a server socket listening on the given port.
	 * <p>
	 * Reads the peer connection SSL setting from configuration to
	 * determine whether it should be an SSL or a plain server socket.
	 * 
	 * @param port
	 *            Port
	 * @throws CAMCryptoException
	 */
	public ServerSocket createServerSocket(int port) throws CAMCryptoException {
		IPFTraceFunction ipfFunction = new IPFTraceFunction("createServerSocket", this);
		ipfFunction.logEntry();
		ipfFunction = null;

		ServerSocket s = null;

		try {
			if (bInitialized == false)
				throw new CAMCryptoException(MessageSet.getMessage("CAM_CRP_config_not_initialized"));

			// Backlog 3 with the peer connection SSL flag. The (port, backlog) overload uses
			// areServerConnectionsSSL instead.
			s = createServerSocket(port, 3, configData.isPeerConnectionSSL());
		} catch (CAMCryptoException e) {
			IPFAuditFunction af = new IPFAuditFunction("createServerSocket", this);
			af.logExit(e);

			throw e;
		}

		IPFTraceFunction tf = new IPFTraceFunction("createServerSocket", this);
		tf.logExit(s);
		return s;
	}

	/**
	 * Creates a server socket listening on the given port and using the given
	 * secure boolean for communication encoding.
	 * 
	 * @param port
	 *            Port
	 * @param secure
	 *            Secure
	 * @return ServerSocket
	 * @throws CAMCryptoException
	 */
	public ServerSocket createServerSocket(int port, boolean secure) throws CAMCryptoException {
		IPFTraceFunction ipfFunction = new IPFTraceFunction("createServerSocket", this);
		ipfFunction.logEntry();
		ipfFunction = null;

		ServerSocket s = null;

		try {
			if (bInitialized == false)
				throw new CAMCryptoException(MessageSet.getMessage("CAM_CRP_config_not_initialized"));

			s = createServerSocket(port, 3, secure);

		} catch (CAMCryptoException e) {
			IPFAuditFunction af = new IPFAuditFunction("createServerSocket", this);
			af.logExit(e);

			throw e;
		}

		IPFTraceFunction tf = new IPFTraceFunction("createServerSocket", this);
		tf.logExit(s);
		return s;
	}

	/**
	 * Creates an SSL server socket listening on the given port that requires
	 * client authentication.
	 * 
	 * @param port
	 *            Port
	 * @return ServerSocket
	 * @throws CAMCryptoException
	 */
	public ServerSocket createMutualAuthServerSocket(int port) throws CAMCryptoException {
		IPFTraceFunction ipfFunction = new IPFTraceFunction("createMutualAuthServerSocket", this);
		ipfFunction.logEntry();
		ipfFunction = null;

		ServerSocket s = null;

		try {
			if (bInitialized == false)
				throw new CAMCryptoException(MessageSet.getMessage("CAM_CRP_config_not_initialized"));

			SSLServerSocketFactory sslSrvrSockFactory = JVMEnvironment.getInstance().getSSLServerSocketFactory();

			// Backlog is fixed at 3, and the socket listens on all local addresses.
			s = sslSrvrSockFactory.createServerSocket(port, 3);
			SSLServerSocket sss = (SSLServerSocket) s;
			// Client certificates are always required here, whatever useMutualAuthentication says.
			sss.setNeedClientAuth(true);
			sss.setEnabledCipherSuites(Configuration.getInstance().getJSSECipherSuitesList());
		} catch (Exception e) {
			IPFAuditFunction af = new IPFAuditFunction("createMutualAuthServerSocket", this);
			af.logExit(e);

			throw new CAMCryptoException(e);
		}

		IPFTraceFunction tf = new IPFTraceFunction("createMutualAuthServerSocket", this);
		tf.logExit(s);
		return s;
	}

	/**
	 * Creates a server socket listening on the given port with a backlog of
	 * connections, using the configured server connection SSL setting.
	 * 
	 * @param port
	 *            Port
	 * @param backlog
	 *            Backlog
	 * @return ServerSocket
	 * @throws CAMCryptoException
	 */
	public ServerSocket createServerSocket(int port, int backlog) throws CAMCryptoException {
		IPFTraceFunction ipfFunction = new IPFTraceFunction("createServerSocket", this);
		ipfFunction.logEntry();
		ipfFunction = null;

		ServerSocket s = null;

		try {
			if (bInitialized == false)
				throw new CAMCryptoException(MessageSet.getMessage("CAM_CRP_config_not_initialized"));

			s = createServerSocket(port, backlog, configData.areServerConnectionsSSL());
		} catch (CAMCryptoException e) {
			IPFAuditFunction af = new IPFAuditFunction("createServerSocket", this);
			af.logExit(e);

			throw e;
		}

		IPFTraceFunction tf = new IPFTraceFunction("createServerSocket", this);
		tf.logExit(s);
		return s;
	}

	/**
	 * Creates a server socket listening on the given port with the given
	 * backlog of connections and the given secure boolean.
	 * 
	 * @param port
	 *            Port
	 * @param backlog
	 *            Backlog
	 * @param secure
	 *            Secure
	 * @return ServerSocket
	 * @throws CAMCryptoException
	 */
	public ServerSocket createServerSocket(int port, int backlog, boolean secure) throws CAMCryptoException {
		IPFTraceFunction ipfFunction = new IPFTraceFunction("createServerSocket", this);
		ipfFunction.logEntry();
		ipfFunction = null;

		ServerSocket s = null;

		try {
			if (bInitialized == false)
				throw new CAMCryptoException(MessageSet.getMessage("CAM_CRP_config_not_initialized"));

			// A null bind address means the socket listens on all local addresses.
			s = createServerSocket(port, backlog, null, secure);
		} catch (CAMCryptoException e) {
			IPFAuditFunction af = new IPFAuditFunction("createServerSocket", this);
			af.logExit(e);

			throw e;
		}

		IPFTraceFunction tf = new IPFTraceFunction("createServerSocket", this);
		tf.logExit(s);
		return s;
	}

	/**
	 * Creates a server socket listening on the given port with the given
	 * backlog connections for the given local IP address.
	 * <p>
	 * Uses the configured server connection SSL setting.
	 * 
	 * @param port
	 *            Port
	 * @param backlog
	 *            Backlog
	 * @param bindAddr
	 *            Bind Address
	 * @return ServerSocket
	 * @throws CAMCryptoException
	 */
	public ServerSocket createServerSocket(int port, int backlog, InetAddress bindAddr) throws CAMCryptoException {
		IPFTraceFunction ipfFunction = new IPFTraceFunction("createServerSocket", this);
		ipfFunction.logEntry();
		ipfFunction = null;

		ServerSocket s = null;

		try {
			if (bInitialized == false)
				throw new CAMCryptoException(MessageSet.getMessage("CAM_CRP_config_not_initialized"));

			s = createServerSocket(port, backlog, bindAddr, configData.areServerConnectionsSSL());
		} catch (CAMCryptoException e) {
			IPFAuditFunction af = new IPFAuditFunction("createServerSocket", this);
			af.logExit(e);

			throw e;
		}

		IPFTraceFunction tf = new IPFTraceFunction("createServerSocket", this);
		tf.logExit(s);
		return s;
	}

	/**
	 * Creates a server socket listening on the given url, which defines port
	 * and bind address using a backlog of 3 connections.
	 * 
	 * @param url
	 *            URL
	 * @return ServerSocket
	 * @throws CAMCryptoException
	 */
	public ServerSocket createServerSocket(URL url) throws CAMCryptoException {
		IPFTraceFunction ipfFunction = new IPFTraceFunction("createServerSocket", this);
		ipfFunction.addParameter("url", url);
		ipfFunction.logEntry();
		ipfFunction = null;

		ServerSocket s = null;

		try {
			if (bInitialized == false)
				throw new CAMCryptoException(MessageSet.getMessage("CAM_CRP_config_not_initialized"));

			int port = url.getPort();
			String host = url.getHost();

			InetAddress ia = null;
			try {
				ia = InetAddress.getByName(host);
			} catch (UnknownHostException e) {
				throw new CAMCryptoException(e, MessageSet.getMessage("CAM_CRP_peer_unknown", new String[] { host + ":"
						+ Integer.toString(port) }));
			}

			String proto = url.getProtocol();
			boolean secure = false;

			if (proto.equalsIgnoreCase("https")) {
				secure = true;
			}
			// Backlog is fixed at 3, and the socket binds to the address the URL host resolves to.
			s = createServerSocket(port, 3, ia, secure);
		} catch (CAMCryptoException e) {
			IPFAuditFunction af = new IPFAuditFunction("createServerSocket", this);
			af.logExit(e);

			throw e;
		}

		IPFTraceFunction tf = new IPFTraceFunction("createServerSocket", this);
		tf.logExit(s);
		return s;
	}

	/**
	 * Creates a server socket listening on the given bind address, port using
	 * the specified backlog and secure boolean for communication encoding.
	 * 
	 * @param port
	 *            Port to listen on
	 * @param backlog
	 * @param bindAddr
	 *            IP address to bind to
	 * @return ServerSocket
	 */
	public ServerSocket createServerSocket(int port, int backlog, InetAddress bindAddr, boolean secure) throws CAMCryptoException {
		IPFTraceFunction ipfFunction = new IPFTraceFunction("createServerSocket", this);
		ipfFunction.logEntry();
		ipfFunction = null;

		ServerSocket s = null;

		try {
			if (bInitialized == false)
				throw new CAMCryptoException(MessageSet.getMessage("CAM_CRP_config_not_initialized"));

			if (secure) {
				SSLServerSocketFactory sslSrvrSockFactory = JVMEnvironment.getInstance().getSSLServerSocketFactory();
				if (bindAddr != null) {
					s = sslSrvrSockFactory.createServerSocket(port, backlog, bindAddr);
				} else {
					s = sslSrvrSockFactory.createServerSocket(port, backlog);
				}

				SSLServerSocket sss = (SSLServerSocket) s;
				// Client certificates are required only when mutual authentication is configured.
				sss.setNeedClientAuth(Configuration.getInstance().useMutualAuthentication());
				sss.setEnabledCipherSuites(Configuration.getInstance().getJSSECipherSuitesList());
			} else {
				// ServerSocket accepts a null bind address and then listens on all local
				// addresses.
				s = new ServerSocket(port, backlog, bindAddr);
			}
		} catch (Exception e) {
			IPFAuditFunction af = new IPFAuditFunction("createServerSocket", this);
			af.logExit(e);

			throw new CAMCryptoException(e);
		}

		IPFTraceFunction tf = new IPFTraceFunction("createServerSocket", this);
		tf.logExit(s);
		return s;
	}

	/**
	 * Creates a server socket listening on the given bind address, port using
	 * the specified backlog and secure boolean for communication encoding.
	 * 
	 * @param pkcs12File
	 * @param pkcs12FilePassword
	 * @param bindAddr
	 * @param port
	 * @param backlog
	 * @param secure
	 * 
	 * @return ServerSocket
	 * 
	 * @throws CAMCryptoException
	 * @throws CertificateExpiredException
	 * @throws CertificateNotYetValidException
	 */

	public ServerSocket createServerSocket(String pkcs12File, String pkcs12FilePassword, InetAddress bindAddr, int port, int backlog, boolean secure)
			throws CAMCryptoException, CertificateExpiredException, CertificateNotYetValidException {

		IPFTraceFunction ipfFunction = new IPFTraceFunction("createServerSocket", this);
		ipfFunction.addParameter("pkcs12File", pkcs12File);
		ipfFunction.addParameter("bindAddr", bindAddr != null ? bindAddr.getHostName() : null);
		ipfFunction.addParameter("port", port);
		ipfFunction.addParameter("backlog", backlog);
		ipfFunction.addParameter("secure", secure);
		ipfFunction.logEntry();
		ipfFunction = null;

		// This check is outside the try, so this failure is not audited.
		if (bInitialized == false)
			throw new CAMCryptoException(MessageSet.getMessage("CAM_CRP_config_not_initialized"));

		ServerSocket s = null;

		// Only IOException is wrapped and audited. The declared certificate exceptions, and any
		// other exception, pass through unchanged.
		try {
			if (secure) {
				SSLServerSocketFactory sslSrvrSockFactory = JVMEnvironment.getInstance().getPKCS12SSLServerSocketFactory(
						pkcs12File,
						pkcs12FilePassword);
				if (bindAddr != null) {
					s = sslSrvrSockFactory.createServerSocket(port, backlog, bindAddr);
				} else {
					s = sslSrvrSockFactory.createServerSocket(port, backlog);
				}
				SSLServerSocket sss = (SSLServerSocket) s;
				sss.setNeedClientAuth(Configuration.getInstance().useMutualAuthentication());
				sss.setEnabledCipherSuites(Configuration.getInstance().getJSSECipherSuitesList());
			} else {
				s = new ServerSocket(port, backlog, bindAddr);
			}
		} catch (IOException e) {
			IPFAuditFunction af = new IPFAuditFunction("createServerSocket", this);
			af.logExit(e);

			throw new CAMCryptoException(e);
		}

		IPFTraceFunction tf = new IPFTraceFunction("createServerSocket", this);
		tf.logExit(s);
		return s;
	}

	/**
	 * Creates a socket connecting to the given host at given port, using the
	 * given PKCS12 file for the SSL identity when secure.
	 * 
	 * @throws CAMCryptoException
	 */
	public Socket createSocket(String pkcs12File, String pkcs12FilePassword, InetAddress host, int port, boolean secure)
			throws CAMCryptoException, CertificateExpiredException, CertificateNotYetValidException {
		IPFTraceFunction ipfFunction = new IPFTraceFunction("createSocket", this);
		ipfFunction.addParameter("pkcs12File", pkcs12File);
		ipfFunction.addParameter("host", host);
		ipfFunction.addParameter("port", port);
		ipfFunction.addParameter("secure", secure);
		ipfFunction.logEntry();
		ipfFunction = null;

		// This check is outside the try and is not audited.
		if (bInitialized == false)
			throw new CAMCryptoException(MessageSet.getMessage("CAM_CRP_config_not_initialized"));

		Socket s = null;

		// Unknown-host and I/O failures are wrapped and rethrown without an audit entry. Only a
		// CAMCryptoException raised inside the try is audited.
		try {
			Configuration config = Configuration.getInstance();

			if (secure == true) {
				//let the factory create the socket
				CAMSSLSocketFactory _socketFactory = config.getPKCS12SSLSocketFactory(pkcs12File, pkcs12FilePassword);
				s = (Socket) _socketFactory.createSocket(host, port);

				//set cipher suites
				SSLSocket ss = (SSLSocket) s;
				ss.setEnabledCipherSuites(config.getJSSECipherSuitesList());
			} else {
				s = new Socket(host, port);
			}
		} catch (UnknownHostException e) {
			throw new CAMCryptoException(e, MessageSet.getMessage("CAM_CRP_peer_unknown", new String[] { host + ":"
					+ Integer.toString(port) }));
		} catch (IOException e) {
			throw new CAMCryptoException(e);
		} catch (CAMCryptoException e) {

			IPFAuditFunction af = new IPFAuditFunction("createSocket", this);
			af.logExit(e);

			throw e;
		}

		IPFTraceFunction tf = new IPFTraceFunction("createSocket", this);
		tf.logExit(s);
		return s;
	}

	/**
	 * Creates a TrustedRequestSession
	 * 
	 * @return TrustedRequestSession
	 * @throws CAMCryptoException
	 */
	public TrustedRequestSession createTrustedSession() throws CAMCryptoException {
		IPFTraceFunction ipfFunction = new IPFTraceFunction("TrustedRequestSession", this);
		ipfFunction.logEntry();
		ipfFunction = null;

		TrustedRequestSession ts;

		try {
			if (bInitialized == false)
				throw new CAMCryptoException(MessageSet.getMessage("CAM_CRP_config_not_initialized"));
			ts = new TrustedRequestSession(this.serviceID);
		} catch (CAMCryptoException e) {
			IPFAuditFunction af = new IPFAuditFunction("TrustedRequestSession", this);
			af.logExit(e);

			throw e;
		}

		IPFTraceFunction tf = new IPFTraceFunction("TrustedRequestSession", this);
		tf.logExit(ts);
		return ts;
	}

	/**
	 * Creates a GenericTrustedSession
	 * 
	 * @return GenericTrustedSession
	 * 
	 */
	public GenericTrustedSession createGenericTrustedSession() throws CAMCryptoException {
		IPFTraceFunction ipfFunction = new IPFTraceFunction("GenericTrustedSession", this);
		ipfFunction.logEntry();
		ipfFunction = null;

		GenericTrustedSession gts = null;

		try {
			if (bInitialized == false)
				throw new CAMCryptoException(MessageSet.getMessage("CAM_CRP_config_not_initialized"));
			gts = new GenericTrustedSession(this.serviceID);
		} catch (CAMCryptoException e) {
			IPFAuditFunction af = new IPFAuditFunction("GenericTrustedSession", this);
			af.logExit(e);

			throw e;
		}

		IPFTraceFunction tf = new IPFTraceFunction("GenericTrustedSession", this);
		tf.logExit(gts);
		return gts;
	}

	/**
	 * Creates a HttpClientFactory which can be used to create HttpClient
	 * objects
	 * 
	 * @return HttpClientFactory
	 * @throws CAMCryptoException
	 */
	public HttpClientFactory createHttpClientFactory() throws CAMCryptoException {
		IPFTraceFunction ipfFunction = new IPFTraceFunction("createHttpClientFactory", this);
		ipfFunction.logEntry();

		HttpClientFactory hcf;

		try {
			if (bInitialized == false)
				throw new CAMCryptoException(MessageSet.getMessage("CAM_CRP_config_not_initialized"));

			hcf = new HttpClientFactory(this.configData);
		} catch (CAMCryptoException e) {
			IPFAuditFunction af = new IPFAuditFunction("createHttpClientFactory", this);
			af.logExit(e);

			throw e;
		}

		IPFTraceFunction tf = new IPFTraceFunction("createHttpClientFactory", this);
		tf.logExit(hcf);
		return hcf;
	}

	/**
	 * Creates an HTTP connection to the configured peer, using SSL if the
	 * peer connection is configured for it.
	 * 
	 * @return HttpConnection
	 * @throws CAMCryptoException
	 */
	public HttpConnection createHttpConnection() throws CAMCryptoException {
		IPFTraceFunction ipfFunction = new IPFTraceFunction("createHttpConnection", this);
		ipfFunction.logEntry();

		HttpConnection hc;

		try {
			if (bInitialized == false)
				throw new CAMCryptoException(MessageSet.getMessage("CAM_CRP_config_not_initialized"));

			// Host and port come from the peer URL. SSL follows isPeerConnectionSSL, not the URL
			// scheme.
			URL urlPeer = configData.getPeer();

			hc = HttpClientInitializer.getInstance().createHttpConnection(
					urlPeer.getHost(),
					urlPeer.getPort(),
					configData.isPeerConnectionSSL());
		} catch (CAMCryptoException e) {
			IPFAuditFunction af = new IPFAuditFunction("createHttpConnection", this);
			af.logExit(e);

			throw e;
		}

		IPFTraceFunction tf = new IPFTraceFunction("createHttpConnection", this);
		tf.logExit(hc);
		return hc;
	}

	/**
	 * Creates an HTTP connection use the given host/port.
	 * 
	 * @param host
	 *            Host
	 * @param port
	 *            Port
	 * @param secure
	 *            Secure
	 * @throws com.norbevia.accman.jcam.crypto.CAMCryptoException
	 *             Standard Error Handling
	 * @return HttpConnection
	 */
	public HttpConnection createHttpConnection(String host, int port, boolean secure) throws CAMCryptoException {
		IPFTraceFunction ipfFunction = new IPFTraceFunction("createHttpConnection", this);
		ipfFunction.addParameter("host", host);
		ipfFunction.addParameter("port", port);
		ipfFunction.addParameter("secure", secure);
		ipfFunction.logEntry();

		HttpConnection hc;

		try {
			if (bInitialized == false)
				throw new CAMCryptoException(MessageSet.getMessage("CAM_CRP_config_not_initialized"));

			hc = HttpClientInitializer.getInstance().createHttpConnection(host, port, secure);
		} catch (CAMCryptoException e) {
			IPFAuditFunction af = new IPFAuditFunction("createHttpConnection", this);
			af.logExit(e);

			throw e;
		}

		IPFTraceFunction tf = new IPFTraceFunction("createHttpConnection", this);
		tf.logExit(hc);
		return hc;
	}

	/**
	 * Creates an HTTP connection use the url.
	 * 
	 * @param url
	 *            Url
	 * @throws com.norbevia.accman.jcam.crypto.CAMCryptoException
	 *             Standard Error Handling
	 * @return HttpConnection
	 */
	public HttpConnection createHttpConnection(URL url) throws CAMCryptoException {
		IPFTraceFunction ipfFunction = new IPFTraceFunction("createHttpConnection", this);
		ipfFunction.addParameter("url", url);
		ipfFunction.logEntry();

		HttpConnection hc;

		try {
			if (bInitialized == false)
				throw new CAMCryptoException(MessageSet.getMessage("CAM_CRP_config_not_initialized"));

			hc = HttpClientInitializer.getInstance().createHttpConnection(url);
		} catch (CAMCryptoException e) {
			IPFAuditFunction af = new IPFAuditFunction("createHttpConnection", this);
			af.logExit(e);

			throw e;
		}

		IPFTraceFunction tf = new IPFTraceFunction("createHttpConnection", this);
		tf.logExit(hc);
		return hc;
	}

	/**
	 * Creates an HttpClient for the configured peer, using SSL if the peer
	 * connection is configured for it.
	 * 
	 * @return HttpClient
	 * @throws CAMCryptoException
	 */
	public HttpClient createHttpClient() throws CAMCryptoException {
		IPFTraceFunction ipfFunction = new IPFTraceFunction("createHttpClient", this);
		ipfFunction.logEntry();

		HttpClient hc;

		try {
			if (bInitialized == false)
				throw new CAMCryptoException(MessageSet.getMessage("CAM_CRP_config_not_initialized"));

			URL urlPeer = configData.getPeer();

			hc = HttpClientInitializer.getInstance().createHttpClient(
					urlPeer.getHost(),
					urlPeer.getPort(),
					configData.isPeerConnectionSSL());
		} catch (CAMCryptoException e) {
			IPFAuditFunction af = new IPFAuditFunction("createHttpClient", this);
			af.logExit(e);

			throw e;
		}

		IPFTraceFunction tf = new IPFTraceFunction("createHttpClient", this);
		tf.logExit(hc);
		return hc;
	}

	/**
	 * Creates an HttpClient object for the given host at port using SSL if the
	 * Configuration option for the given host,port is set to use SSL.
	 * 
	 * @param host
	 *            Host
	 * @param port
	 *            Port
	 * @throws com.norbevia.accman.jcam.crypto.CAMCryptoException
	 *             (Standard)
	 * @return HttpClient
	 */
	public HttpClient createHttpClient(String host, int port) throws CAMCryptoException {
		IPFTraceFunction ipfFunction = new IPFTraceFunction("createHttpClient", this);
		ipfFunction.addParameter("host", host);
		ipfFunction.addParameter("port", port);
		ipfFunction.logEntry();

		HttpClient hc;

		try {
			if (bInitialized == false)
				throw new CAMCryptoException(MessageSet.getMessage("CAM_CRP_config_not_initialized"));

			hc = createHttpClient(host, port, configData.isHostConnectionSSL(host, port));
		} catch (CAMCryptoException e) {
			IPFAuditFunction af = new IPFAuditFunction("createHttpClient", this);
			af.logExit(e);

			throw e;
		}

		IPFTraceFunction tf = new IPFTraceFunction("createHttpClient", this);
		tf.logExit(hc);
		return hc;
	}

	/**
	 * Creates an HttpClient object for the given host at port using SSL if the
	 * Configuration option for the given host,port is set to use SSL.
	 * 
	 * @param host
	 *            Host
	 * @param port
	 *            Port
	 * @return HttpClient
	 * @throws com.norbevia.accman.jcam.crypto.CAMCryptoException
	 */
	public HttpClient createHttpClient(InetAddress host, int port) throws CAMCryptoException {
		IPFTraceFunction ipfFunction = new IPFTraceFunction("createHttpClient", this);
		ipfFunction.addParameter("host", host);
		ipfFunction.addParameter("port", port);
		ipfFunction.logEntry();

		HttpClient hc;

		try {
			if (bInitialized == false)
				throw new CAMCryptoException(MessageSet.getMessage("CAM_CRP_config_not_initialized"));

			// getHostName may do a reverse lookup. Both the SSL lookup and the client use the
			// resulting name.
			String hostname = host.getHostName();

			hc = createHttpClient(hostname, port, configData.isHostConnectionSSL(host.getHostName(), port));
		} catch (CAMCryptoException e) {
			IPFAuditFunction af = new IPFAuditFunction("createHttpClient", this);
			af.logExit(e);

			throw e;
		}

		IPFTraceFunction tf = new IPFTraceFunction("createHttpClient", this);
		tf.logExit(hc);
		return hc;
	}

	/**
	 * Creates an HttpClient using the given host,port
	 * 
	 * @param host
	 *            Host
	 * @param port
	 *            Port
	 * @param secure
	 *            Secure
	 * @throws com.norbevia.accman.jcam.crypto.CAMCryptoException
	 *             (Standard)
	 * @return HttpClient
	 */
	public HttpClient createHttpClient(String host, int port, boolean secure) throws CAMCryptoException {
		IPFTraceFunction ipfFunction = new IPFTraceFunction("createHttpClient", this);
		ipfFunction.addParameter("host", host);
		ipfFunction.addParameter("port", port);
		ipfFunction.addParameter("secure", secure);
		ipfFunction.logEntry();

		HttpClient hc;

		try {
			if (bInitialized == false)
				throw new CAMCryptoException(MessageSet.getMessage("CAM_CRP_config_not_initialized"));

			hc = HttpClientInitializer.getInstance().createHttpClient(host, port, secure);
		} catch (CAMCryptoException e) {
			IPFAuditFunction af = new IPFAuditFunction("createHttpClient", this);
			af.logExit(e);

			throw e;
		}

		IPFTraceFunction tf = new IPFTraceFunction("createHttpClient", this);
		tf.logExit(hc);
		return hc;
	}

	/**
	 * Create an HttpClient using the given host,port and secure boolean.
	 * 
	 * @param host
	 *            Host
	 * @param port
	 *            Port
	 * @param secure
	 *            Booolean indicating whether to use SSL
	 * @return HttpClient
	 * @throws com.norbevia.accman.jcam.crypto.CAMCryptoException
	 *             (Standard)
	 */
	public HttpClient createHttpClient(InetAddress host, int port, boolean secure) throws CAMCryptoException {
		IPFTraceFunction ipfFunction = new IPFTraceFunction("createHttpClient", this);
		ipfFunction.addParameter("host", host);
		ipfFunction.addParameter("port", port);
		ipfFunction.addParameter("secure", secure);
		ipfFunction.logEntry();

		HttpClient hc;

		try {
			if (bInitialized == false)
				throw new CAMCryptoException(MessageSet.getMessage("CAM_CRP_config_not_initialized"));

			// The client is built from the host name, which may come from a reverse lookup of the
			// address.
			String hostname = host.getHostName();

			hc = HttpClientInitializer.getInstance().createHttpClient(hostname, port, secure);
		} catch (CAMCryptoException e) {
			IPFAuditFunction af = new IPFAuditFunction("createHttpClient", this);
			af.logExit(e);

			throw e;
		}

		IPFTraceFunction tf = new IPFTraceFunction("createHttpClient", this);
		tf.logExit(hc);
		return hc;
	}

	/**
	 * Creates an HttpClient using the information in a url.
	 * 
	 * @param url
	 *            Url for the peer to connect to
	 * @throws com.norbevia.accman.jcam.crypto.CAMCryptoException
	 *             (Standard)
	 * @return HttpClient
	 */
	public HttpClient createHttpClient(URL url) throws CAMCryptoException {
		IPFTraceFunction ipfFunction = new IPFTraceFunction("createHttpClient", this);
		ipfFunction.addParameter("url", url);
		ipfFunction.logEntry();

		HttpClient hc;

		try {
			if (bInitialized == false)
				throw new CAMCryptoException(MessageSet.getMessage("CAM_CRP_config_not_initialized"));

			hc = HttpClientInitializer.getInstance().createHttpClient(url);
		} catch (CAMCryptoException e) {
			IPFAuditFunction af = new IPFAuditFunction("createHttpClient", this);
			af.logExit(e);

			throw e;
		}

		IPFTraceFunction tf = new IPFTraceFunction("createHttpClient", this);
		tf.logExit(hc);
		return hc;
	}

	/**
	 * Creates a CSKRequestHandler for this service.
	 * 
	 * @return CSKRequestHandler
	 * @throws com.norbevia.accman.jcam.crypto.CAMCryptoException
	 *             (Standard)
	 */
	public CSKRequestHandler createCSKRequestHandler() throws CAMCryptoException {
		IPFTraceFunction ipfFunction = new IPFTraceFunction("createCSKRequestHandler", this);
		ipfFunction.logEntry();

		CSKRequestHandler crh;

		try {
			if (bInitialized == false)
				throw new CAMCryptoException(MessageSet.getMessage("CAM_CRP_config_not_initialized"));

			crh = new CSKRequestHandler(this.serviceID);
		} catch (CAMCryptoException e) {
			IPFAuditFunction af = new IPFAuditFunction("createCSKRequestHandler", this);
			af.logExit(e);

			throw e;
		}

		IPFTraceFunction tf = new IPFTraceFunction("createCSKRequestHandler", this);
		tf.logExit(crh);
		return crh;
	}

	/**
	 * Creates a CARequestHandler for this service.
	 * 
	 * @return CARequestHandler
	 * @throws com.norbevia.accman.jcam.crypto.CAMCryptoException
	 *             (Standard)
	 */
	public CARequestHandler createCARequestHandler() throws CAMCryptoException {
		IPFTraceFunction ipfFunction = new IPFTraceFunction("createCARequestHandler", this);
		ipfFunction.logEntry();

		CARequestHandler carh;

		try {
			if (bInitialized == false)
				throw new CAMCryptoException(MessageSet.getMessage("CAM_CRP_config_not_initialized"));

			carh = new CARequestHandler(this.serviceID);
		} catch (CAMCryptoException e) {
			IPFAuditFunction af = new IPFAuditFunction("createCARequestHandler", this);
			af.logExit(e);

			throw e;
		}

		IPFTraceFunction tf = new IPFTraceFunction("createCARequestHandler", this);
		tf.logExit(carh);
		return carh;
	}

	/**
	 * 
	 * @param sProviderType
	 * @return
	 * @throws CAMCryptoException
	 */
	public static Element getCiphersuites(String sProviderType, Locale locale) throws CAMCryptoException {

		IPFTraceFunction.trace("getCiphersuites: Provider Type =" + sProviderType);
		IPFTraceFunction.trace("getCiphersuites: locale =" + locale);

		Element elem = null;

		try {
			// Unlike the sibling lookups, any CAMCryptoException here, including null arguments,
			// yields an empty "values" element instead of an exception.
			if (sProviderType == null || locale == null) {
				throw new CAMCryptoException(MessageSet.getMessage("CAM_CRP_invalid_parameter"));
			}

			// A fresh JVMEnvironment for the requested provider type is used, not the shared
			// instance.
			IJVMEnvironment jvmEnv = new JVMEnvironment(null, sProviderType);
			try {
				jvmEnv.addJSSESecurityProvider();
			} catch (Throwable e) {
				// provider registration failures are ignored
			}

			CipherSuiteManager csm = new CipherSuiteManager(jvmEnv);
			elem = csm.getSupportedCiphersuitesDOM(sProviderType);

		} catch (CAMCryptoException e) {
			IPFTraceFunction.trace("getCiphersuites: exit  =" + e.getMessage());
			return DocumentHelper.createDocument().addElement("values");
		}

		IPFTraceFunction.trace("getSymmetricCryptoAlgorithms: exit");
		return elem;
	}

	/**
	 * 
	 * @param sProviderType
	 * @param locale
	 * @return
	 * @throws CAMCryptoException
	 */
	public static Element getDigestAlgorithms(String sProviderType, Locale locale) throws CAMCryptoException {

		IPFTraceFunction.trace("getDigestAlgorithms: Provider Type =" + sProviderType);
		IPFTraceFunction.trace("getDigestAlgorithms: locale =" + locale);

		Element elem = null;

		try {
			// Arguments are not null-checked here. A null provider type keeps the JVM's JCE
			// provider, and the locale is not used.
			String jceProvider = JVMEnvironment.getInstance().getJCEProvider();

			// translate providerType
			if (sProviderType != null && sProviderType.compareToIgnoreCase("NorbeviaFIPS") == 0) {
				jceProvider = "IBMJCEFIPS";

			} else if (jceProvider.compareTo("SunJCE") == 0) {
				jceProvider = "SUN";
			}

			DigestAlgorithmManager dam = new DigestAlgorithmManager();
			elem = dam.getSupportedDigestAlgorithmDOM(jceProvider);

		} catch (CAMCryptoException e) {
			IPFTraceFunction.trace("getDigestAlgorithms: exit  = " + e.getMessage());
			throw e;
		}

		IPFTraceFunction.trace("getDigestAlgorithms: exit");
		return elem;
	}

	/**
	 * 
	 * @param sProviderType
	 * @param locale
	 * @return
	 * @throws CAMCryptoException
	 */
	public static Element getDigestAlgorithmsFromAllSecurityProviders(String sProviderType, Locale locale) throws CAMCryptoException {

		IPFTraceFunction.trace("getDigestAlgorithms: Provider Type =" + sProviderType);
		IPFTraceFunction.trace("getDigestAlgorithms: locale =" + locale);

		Element elem = null;

		try {
			// Both arguments are only checked for null. The lookup spans all registered providers
			// and uses neither of them.
			if (sProviderType == null || locale == null) {
				throw new CAMCryptoException(MessageSet.getMessage("CAM_CRP_invalid_parameter"));
			}

			DigestAlgorithmManager dam = new DigestAlgorithmManager();

			elem = dam.getSupportedDigestAlgorithmDOM();

		} catch (CAMCryptoException e) {
			IPFTraceFunction.trace("getDigestAlgorithms: exit  =" + e.getMessage());
			throw e;
		}

		IPFTraceFunction.trace("getDigestAlgorithms: exit");
		return elem;
	}

	/**
	 * 
	 * @param sProviderType
	 * @param locale
	 * @return
	 * @throws CAMCryptoException
	 */
	public static Element getSymmetricCryptoAlgorithms(String sProviderType, Locale locale) throws CAMCryptoException {

		IPFTraceFunction.trace("getSymmetricCryptoAlgorithms: Provider Type =" + sProviderType);
		IPFTraceFunction.trace("getSymmetricCryptoAlgorithms: locale =" + locale);

		Element elem = null;

		try {
			if (sProviderType == null || locale == null) {
				throw new CAMCryptoException(MessageSet.getMessage("CAM_CRP_invalid_parameter"));
			}

			SymmetricAlgorithmManager sam = new SymmetricAlgorithmManager();

			// The locale is checked for null but not passed on.
			elem = sam.getSupportedSymmetricAlgsDOM(sProviderType);

		} catch (CAMCryptoException e) {
			IPFTraceFunction.trace("getSymmetricCryptoAlgorithms: exit  =" + e.getMessage());
			throw e;
		}

		IPFTraceFunction.trace("getSymmetricCryptoAlgorithms: exit");
		return elem;
	}

	/**
	 * @param sProviderType
	 * @param locale
	 * @return
	 * @throws CAMCryptoException
	 */
	public static Element getPDFCryptoAlgorithms(String sProviderType, Locale locale) throws CAMCryptoException {

		IPFTraceFunction.trace("getSymmetricCryptoAlgorithms: Provider Type =" + sProviderType);
		IPFTraceFunction.trace("getSymmetricCryptoAlgorithms: locale =" + locale);

		Element elem = null;

		try {
			if (sProviderType == null || locale == null) {
				throw new CAMCryptoException(MessageSet.getMessage("CAM_CRP_invalid_parameter"));
			}

			SymmetricAlgorithmManager sam = new SymmetricAlgorithmManager();
			// The locale is checked for null but not passed on.
			elem = sam.getSupportedPDFAlgsDOM(sProviderType);

		} catch (CAMCryptoException e) {
			IPFTraceFunction.trace("getPDFCryptoAlgorithms: exit  =" + e.getMessage());
			throw e;
		}

		IPFTraceFunction.trace("getSymmetricCryptoAlgorithms: exit");
		return elem;
	}

	/**
	 * Check FIPS support in Runtime environment
	 * 
	 * @throws CAMCryptoException
	 */
	public static void checkFIPSSupport() throws CAMCryptoException {
		// The public entry point passes true. initializeImpl passes false for every service,
		// including the configuration tool.
		checkFIPSSupport(true);
	}

	/**
	 * Check FIPS support
	 * 
	 * @param isConfigTool
	 *            Indicate if it is requested from Configuration Tool.
	 * @throws CAMCryptoException
	 */
	private static void checkFIPSSupport(boolean isConfigTool) throws CAMCryptoException {
		if (IPFTraceFunction.isEnabled()) {
			IPFTraceFunction t = new IPFTraceFunction("checkFIPSSupport");
			t.logEntry();
		}

		// Called for its check on the current OS.
		JVMEnvironment.getInstance().isFIPSSupportedOS(isConfigTool);

		if (JVMEnvironment.getInstance().isFIPSEnabled()) {
			// FIPS mode is written to the audit log only when it is enabled.
			IPFAuditFunction.logFIPSMode();
		}

		if (IPFTraceFunction.isEnabled()) {
			IPFTraceFunction t = new IPFTraceFunction("checkFIPSSupport");
			t.logExit();
		}
	}

	/**
	 * Creates a DSServiceAccessSession
	 * 
	 * @return DSServiceAccessSession
	 * @throws CAMCryptoException
	 */
	public DSServiceAccessSession createDSServiceAccessSession() throws CAMCryptoException {
		IPFTraceFunction ipfFunction = new IPFTraceFunction("createDSServiceAccessSession", this);
		ipfFunction.logEntry();

		DSServiceAccessSession dssas = null;

		try {
			if (bInitialized == false)
				throw new CAMCryptoException(MessageSet.getMessage("CAM_CRP_config_not_initialized"));

			dssas = new DSServiceAccessSession();
		} catch (CAMCryptoException e) {
			IPFAuditFunction af = new IPFAuditFunction("createDSServiceAccessSession", this);
			af.logExit(e);

			throw e;
		}

		IPFTraceFunction tf = new IPFTraceFunction("createDSServiceAccessSession", this);
		tf.logExit(dssas);
		
		return dssas;
	}

	/**
	 * Creates a CMDRTEncryptingSession for this service.
	 * <p>
	 * 
	 * @return CMDRTEncryptingSession
	 * @throws CAMCryptoException
	 */
	public CMDRTEncryptingSession createCMDRTEncryptingSession() throws CAMCryptoException {
		IPFTraceFunction ipfFunction = new IPFTraceFunction("createCMDRTEncryptingSession", this);
		ipfFunction.logEntry();
		ipfFunction = null;

		try {
			if (bInitialized == false)
				throw new CAMCryptoException(MessageSet.getMessage("CAM_CRP_config_not_initialized"));

			CMDRTEncryptingSession ces = new CMDRTEncryptingSession(this.serviceID);

			IPFTraceFunction tf = new IPFTraceFunction("createCMDRTEncryptingSession", this);
			tf.logExit(ces);
			return ces;

		} catch (CAMCryptoException e) {
			IPFAuditFunction af = new IPFAuditFunction("createCMDRTEncryptingSession", this);
			af.logExit(e);

			throw e;
		}
	}

	/**
	 * createGenericHMACSession
	 * <p>
	 * Creates an HMAC session for the given password
	 * 
	 * @param password
	 *            Password
	 * @return GenericHMACSession
	 * @throws CAMCryptoException
	 */
	public GenericHMACSession createGenericHMACSession(byte[] password) throws CAMCryptoException {
		IPFTraceFunction ipfFunction = new IPFTraceFunction("createGenericHMACSession", this);
		ipfFunction.logEntry();
		ipfFunction = null;

		GenericHMACSession ghs = null;

		try {
			if (bInitialized == false)
				throw new CAMCryptoException(MessageSet.getMessage("CAM_CRP_config_not_initialized"));
			ghs = new GenericHMACSession(password);
		} catch (CAMCryptoException e) {
			IPFAuditFunction af = new IPFAuditFunction("createGenericHMACSession", this);
			af.logExit(e);

			throw e;
		}

		IPFTraceFunction tf = new IPFTraceFunction("createGenericHMACSession", this);
		tf.logExit(ghs);
		return ghs;
	}

	/**
	 * createReportSpecProtectionSession
	 * <p>
	 * Get an instance of the protection session for saved report specs.
	 * 
	 */
	public ReportSpecProtectionSession createReportSpecProtectionSession() throws CAMCryptoException {
		IPFTraceFunction ipfFunction = new IPFTraceFunction("createGenericCSKHMACSession", this);
		ipfFunction.logEntry();
		ipfFunction = null;

		ReportSpecProtectionSession rsps = null;

		try {
			if (bInitialized == false)
				throw new CAMCryptoException(MessageSet.getMessage("CAM_CRP_config_not_initialized"));

			rsps = new ReportSpecProtectionSession();
		} catch (CAMCryptoException e) {
			IPFAuditFunction af = new IPFAuditFunction("createGenericCSKHMACSession", this);
			af.logExit(e);

			throw e;
		}

		IPFTraceFunction tf = new IPFTraceFunction("createGenericCSKHMACSession", this);
		tf.logExit(rsps);
		return rsps;
	}

	/**
	 * createSecureStateSession
	 * <p>
	 * Secure a state object for storage by given passport
	 * 
	 * @param passport
	 * @return SecureStateSession
	 * @throws CAMCryptoException
	 */
	public SecureStateSession createSecureStateSession(byte[] passport) throws CAMCryptoException {
		IPFTraceFunction ipfFunction = new IPFTraceFunction("createSecureStateSession", this);
		ipfFunction.logEntry();
		ipfFunction = null;

		SecureStateSession sss = null;

		try {
			if (bInitialized == false)
				throw new CAMCryptoException(MessageSet.getMessage("CAM_CRP_config_not_initialized"));

			sss = new SecureStateSession(passport);
		} catch (CAMCryptoException e) {
			IPFAuditFunction af = new IPFAuditFunction("createSecureStateSession", this);
			af.logExit(e);

			throw e;
		}

		IPFTraceFunction tf = new IPFTraceFunction("createSecureStateSession", this);
		tf.logExit(sss);
		return sss;
	}

	/**
	 * createSecureStateSession
	 * <p>
	 * Secure a state object for storage by given passport and token
	 * 
	 * @param passport
	 * @param token
	 * @return SecureStateSession
	 * @throws CAMCryptoException
	 */
	public SecureStateSession createSecureStateSession(byte[] passport, byte[] token) throws CAMCryptoException {
		IPFTraceFunction ipfFunction = new IPFTraceFunction("createSecureStateSession", this);
		ipfFunction.logEntry();
		ipfFunction = null;

		SecureStateSession sss = null;

		try {
			if (bInitialized == false)
				throw new CAMCryptoException(MessageSet.getMessage("CAM_CRP_config_not_initialized"));

			sss = new SecureStateSession(passport, token);
		} catch (CAMCryptoException e) {
			IPFAuditFunction af = new IPFAuditFunction("createSecureStateSession", this);
			af.logExit(e);

			throw e;
		}

		IPFTraceFunction tf = new IPFTraceFunction("createSecureStateSession", this);
		tf.logExit(sss);
		return sss;
	}

	/**
	 * createUserSessionIDSession
	 * <p>
	 * Get a UserSessionIDSession
	 * 
	 * @return UserSessionIDSession
	 */
	public UserSessionIDSession createUserSessionIDSession() throws CAMCryptoException {
		IPFTraceFunction ipfFunction = new IPFTraceFunction("createUserSessionIDSession", this);
		ipfFunction.logEntry();
		UserSessionIDSession usIDSession = null;

		try {
			if (bInitialized == false)
				throw new CAMCryptoException(MessageSet.getMessage("CAM_CRP_config_not_initialized"));

			usIDSession = new UserSessionIDSession();
		} catch (CAMCryptoException e) {
			// A failure is logged through the trace object rather than an audit entry as in the
			// other factory methods.
			ipfFunction.logExit(e);

			throw e;
		}

		ipfFunction.logExit();
		ipfFunction = null;
		return usIDSession;
	}

	/**
	 * createGSSHelper
	 * <p>
	 * Gets a server-based CAM GSS helper
	 * 
	 * @param serverSubject
	 * @return CAM_GSSHelper
	 * @throws CAMCryptoException
	 */
	public CAM_GSSHelper createGSSHelper(Subject serverSubject) throws CAMCryptoException {
		IPFTraceFunction ipfFunction = new IPFTraceFunction("createGSSHelper(server)", this);
		ipfFunction.logEntry();
		ipfFunction = null;

		CAM_GSSHelper gssHelper = null;

		try {
			if (bInitialized == false)
				throw new CAMCryptoException(MessageSet.getMessage("CAM_CRP_config_not_initialized"));
			gssHelper = new CAM_GSSHelperImpl(serverSubject);
		} catch (CAMCryptoException e) {
			IPFAuditFunction af = new IPFAuditFunction("createGSSHelper(server)", this);
			af.logExit(e);

			throw e;
		}

		IPFTraceFunction tf = new IPFTraceFunction("createGSSHelper(server)", this);
		tf.logExit(gssHelper);
		return gssHelper;
	}

	/**
	 * Make sure the list of peer URLs make sense.
	 * <p>
	 * If we have no peer URL and we are not a standalone CA, we should have
	 * peer URLs.
	 */
	private void checkPeersURLs(IConfiguration config) throws CAMCryptoException {
		// If we are a CM, this does not make sense to try validate the
		// peer URL
		if (!config.getWeAreCM()) {
			// A standalone CA needs no peer.
			boolean runAsStandaloneCA = config.isStandaloneCA();
			PriorityUrlList peerURLs = config.getPeers();
			// A CM never needs peers, and a standalone CA may have none. Any other setup with an
			// empty peer list fails.
			if (peerURLs.isEmpty() && !runAsStandaloneCA) {
				throw new CAMCryptoException(MessageSet.getMessage("CAM_CRP_no_peer_url"));
			}
		}
	}

	// *** private variables

	private boolean bInitialized = false;
	/**
	 * Set by both service-ID initializers and handed to the sessions created here.
	 * initialize(String) leaves it untouched.
	 */
	private String serviceID;
}
