/*
 * Lazily loads and caches the stores used for key management behind one process-wide singleton:
 * the CSK keystore, the CA keystore, a client trust store, a CA publisher keystore and a
 * content-store CSK wrapper. Each getter calls a synchronized setup method that builds its store
 * only while the cached field is null. The reset methods clear fields, so the next getter reloads
 * the store. Loading the CA keystore can also import trusted publisher certificates, sanitise and
 * save the store in the configuration tool, and validate or roll over the CA certificate.
 */
package com.norbevia.accman.jcam.crypto.misc;

import com.norbevia.accman.jcam.crypto.CAMCryptoException;
import com.norbevia.accman.jcam.crypto.CAMCryptoKeyException;
import com.norbevia.accman.jcam.crypto.casync.CaSyncHandler;
import com.norbevia.accman.res.MessageSet;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FilenameFilter;
import java.io.IOException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPublicKey;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

public class KeyStoreManager
{
	private KeyStoreManager()
	{

	}

	/**
	 * Synchronized so that concurrent first calls still create only one instance.
	 */
	public static synchronized KeyStoreManager getInstance()
	{
		if (singleton == null)
			singleton = new KeyStoreManager();
		return singleton;
	}

	/**
	 * Clears the cached stores so the next getters reload them. The client trust store and the
	 * publisher keystore are not cleared here.
	 */
	public synchronized void reset()
	{
		signKeyStore = null;
		cskKeyStore = null;
		encKeyStore = null;
		caKeyStore = null;
		cmCSKStore = null;
	}

	public synchronized void resetsignKeyStore()
	{
		signKeyStore = null;
	}

	public synchronized void resetcskKeyStore()
	{
		cskKeyStore = null;
	}

	public synchronized void resetencKeyStore()
	{
		encKeyStore = null;
	}

	public synchronized void resetcaKeyStore()
	{
		caKeyStore = null;
	}

	public synchronized void resetcmCSKStore()
	{
		cmCSKStore = null;
	}

	/**
	 * Loads the CSK keystore on the first call; later calls return the cached instance until a
	 * reset.
	 */
	public KeyStore getCSKKeystore()
			throws CAMCryptoException
	{
		setupCSKKeystore();
		return cskKeyStore;
	}

	public CMStoreWrapper getCMCSKStore()
			throws CAMCryptoException
	{
		setupCMCSKStore();
		return cmCSKStore;
	}

	/**
	 * The alias does not select a store: every alias returns the same cached CA keystore. The
	 * alias matters only on a load, where "ca" (ignoring case) makes CA certificate validation
	 * run.
	 */
	public CAMKeyStore getCAKeystore(String alias)
			throws CAMCryptoException
	{
		boolean isForSSLTrustManager = false;
		setupCAKeystore(alias, isForSSLTrustManager);
		return caKeyStore;
	}

	/**
	 * Uses alias "ca" but marks the SSL trust manager path, so validation treats the CA as
	 * standalone without consulting configuration.
	 */
	public CAMKeyStore getCAKeystoreForSSLTrustManager()
			throws CAMCryptoException
	{
		boolean isForSSLTrustManager = true;
		setupCAKeystore("ca", isForSSLTrustManager);
		return caKeyStore;
	}

	public CAMKeyStore getClientTruststore()
			throws CAMCryptoException
	{
		setClientTruststore();

		return clientTrustStore;
	}

	private synchronized void setupCSKKeystore()
			throws CAMCryptoException
	{
		cskTraceLogger.logEnter();
		if (cskKeyStore == null)
		{
			IConfiguration config = Configuration.getInstance();
			FileInputStream ksStream = null;
			try
			{
				ksStream = new FileInputStream(config.getCSKLocation());
			}
			catch (FileNotFoundException fnfe)
			{
				// A missing file loads an empty keystore
			}
			try
			{
				cskKeyStore = KeyStore.getInstance(config.getCSKFormat());
				// With a null stream, load initialises an empty keystore of the configured type.
				cskKeyStore.load(ksStream, config.getCSKPassword().toCharArray());
			}
			catch (IOException e)
			{
				// An IOException, which load also throws for a wrong password, is reported as a
				// key exception; other failures become a general crypto exception. Both paths
				// clear the field so the next call retries the load.
				cskKeyStore = null;
				CAMCryptoKeyException cce = new CAMCryptoKeyException(e, MessageSet.getMessage("CAM_CRP_read_keystore_error", new String[]{config.getCSKLocation()}));
				cskTraceLogger.logExit(cce);
				throw cce;
			}
			catch (Exception e)
			{
				cskKeyStore = null;
				CAMCryptoException cce = new CAMCryptoException(e, MessageSet.getMessage("CAM_CRP_read_keystore_error", new String[]{config.getCSKLocation()}));
				cskTraceLogger.logExit(cce);
				throw cce;
			}
		}
		cskTraceLogger.logExit(true);
	}

	private synchronized void setupCAKeystore(String alias, boolean isForSSLTrustManager)
			throws CAMCryptoException
	{
		caTraceLogger.logEnter();
		IConfiguration config = Configuration.getInstance();
		int certSize = 0;
		// Loading happens only on the first call or the first after a reset. Later calls skip
		// straight to the final trace.
		if (caKeyStore == null)
		{
			try
			{
				caKeyStore = new CAMKeyStore(config.getCAMKeystoreLocation(), config.getCAKeyPassword(), config.getCAFormat(), config.getAsymmKeystoreProviderName());
				// The store stays locked through loading, publisher import and any save, and is
				// unlocked in the finally block.
				caKeyStore.lock();
				caKeyStore.loadKeyStore();
				try
				{
					// certSize counts keystore entries. If size fails it stays 0, which skips
					// sanitising, saving and validation.
					certSize = caKeyStore.getKeyStore().size();
				}
				catch (KeyStoreException e)
				{
				}
				if ((caKeyStore != null) && (config.getWeAreTheConfigTool() == true))
				{
					// Only the configuration tool imports publisher certificates into the CA
					// keystore.
					addCAPublishers();
				}
			}
			catch (CAMCryptoException cce)
			{
				// Clearing the field means the finally block skips save and unlock, and the next
				// call retries the load.
				caKeyStore.unlock();
				caKeyStore = null;
				caTraceLogger.logExit(cce);
				throw cce;
			}
			finally
			{
				if (caKeyStore != null)
				{
					// Sanitising and saving happen only for a non-empty store, in the
					// configuration tool, under the out-of-the-box setup.
					if ((certSize != 0) && (config.getWeAreTheConfigTool() == true) && (config.getUsingOutOfTheBoxSetup() == true))
					{
						sanitizeCAKeystore();
						caKeyStore.saveKeyStore();
					}
					caKeyStore.unlock();
				}
			}

			// Validation runs after the store is unlocked, only on a load of a non-empty store
			// requested with alias "ca".
			if ((0 == alias.compareToIgnoreCase("ca")) && certSize != 0)
				validateCACertificate(isForSSLTrustManager);

			caTraceLogger.logExit(true);
		}
		caTraceLogger.logExit();
	}

	private void validateCACertificate(boolean isForSSLTrustManager)
			throws CAMCryptoException
	{
		IConfiguration config = Configuration.getInstance();
		boolean isStandaloneCA = true;

		// On the SSL trust manager path, isStandaloneCA stays true whatever the configuration
		// says.
		if (isForSSLTrustManager == false)
			isStandaloneCA = config.isStandaloneCA();

		if ((config.getUsingOutOfTheBoxSetup()) &&
		(!config.getUsingThirdPartyCA()) &&
		(isStandaloneCA))
		{
			try
			{
				// Rollover and CA certificate sync are attempted only when the configuration
				// reports the CA key pair as invalid. Errors from either are traced and swallowed
				// so keystore loading still succeeds.
				if (!config.isCAKeyPairValid())
				{
					try
					{
						KeyExpiryChecker.checkForCAKeyExpiry();
					}
					catch (CAMCryptoException cce)
					{
						IPFTraceFunction.trace("Error checking CA rollover.");
					}
					try
					{
						CaSyncHandler cash = CaSyncHandler.getInstance();
						if (cash.isSameTrustRoot())
						{
							cash.synchronizeCaCerts();
						}
					}
					catch (Exception ex)
					{
						IPFTraceFunction.trace("Error in checking same trust root and sync CA certificates.");
					}
					
				}
			}
			catch (CAMCryptoException cce)
			{
				// A failure from isCAKeyPairValid is rethrown to the caller unless running as the
				// configuration tool, the configuration API or IPF; in those cases it is only
				// audited.
				if ((!config.getWeAreTheConfigTool()) && (!config.getWeAreCFGAPI()) && (!config.getWeAreIPF()))
				{
					throw cce;
				}

				IPFAuditFunction.trace("Error checking CA rollover." + "Ignore if this is the first install running configuration tool" + "for first time");
			}
		}
	}

	/**
	 * Builds the client trust store once from an empty location, then fills it from the
	 * certificate directory. Any failure clears the field so the next call starts over.
	 */
	private synchronized void setClientTruststore()
			throws CAMCryptoException
	{
		caTraceLogger.logEnter();
		if (clientTrustStore == null)
		{
			IConfiguration config = Configuration.getInstance();
			try
			{
				String format = config.getCAFormat();
				clientTrustStore = new CAMKeyStore("", config.getCAKeyPassword(), format, config.getAsymmKeystoreProviderName());
				clientTrustStore.loadKeyStore();
				addClientTrustCerts();
			}
			catch (CAMCryptoException cce)
			{
				clientTrustStore = null;
				caTraceLogger.logExit(cce);
				throw cce;
			}
			caTraceLogger.logExit(true);
		}
		caTraceLogger.logExit();
	}

	/**
	 * Copies qualifying certificates from the publisher keystore into the CA keystore; a missing
	 * publisher file is skipped silently. The loaded publisher store stays cached for
	 * getCAPublishers.
	 */
	private void addCAPublishers()
			throws CAMCryptoException
	{
		caTraceLogger.logEnter();
		IConfiguration config = Configuration.getInstance();
		String publisherKeystoreLoc = config.getCATrustedPublisherKeyPairLocation();
		File publisherKeystore = new File(publisherKeystoreLoc);

		if (!publisherKeystore.exists())
		{
			caTraceLogger.logExit();
			return;
		}

		try
		{
			caPublisherKeyStore = new CAMKeyStore(publisherKeystoreLoc, config.getCATrustedPublisherPassword(), config.getCAFormat(), config.getAsymmKeystoreProviderName());
			caPublisherKeyStore.lock();
			caPublisherKeyStore.loadKeyStore();

			Certificate[] certs = caPublisherKeyStore.getAllCertificates();

			for (int i = 0; i < certs.length; i++)
			{
				X509Certificate x509Cert = (X509Certificate) certs[i];

				// Only trust publishers with a non-SHA1/MD5 signature and an RSA key over 1024 bits
				String sigAlgName = x509Cert.getSigAlgName();
				// A certificate qualifies only with an RSA key and a signature algorithm free of
				// "SHA1with" and "MD5with". For example, "SHA256withRSA" passes, while
				// "SHA1withRSA" and any EC key are skipped.
				if (sigAlgName.indexOf("SHA1with") == -1 && sigAlgName.indexOf("MD5with") == -1 && x509Cert.getPublicKey() instanceof RSAPublicKey)
				{
					RSAPublicKey pk = (RSAPublicKey) x509Cert.getPublicKey();
					int keySize = pk.getModulus().bitLength();
					// The modulus must exceed 1024 bits, so a 1024-bit key is rejected and a
					// 2048-bit key is accepted.
					if (keySize > 1024)
					{
						caKeyStore.addTrustedCert(certs[i]);
					}
				}
			}


		}
		catch (CAMCryptoException e)
		{
			CAMCryptoException cce = new CAMCryptoKeyException(e, MessageSet.getMessage("CAM_CRP_read_keystore_error", new String[]{publisherKeystoreLoc}));
			pkiTraceLogger.logExit(cce);
			throw cce;
		}
		finally
		{
			caPublisherKeyStore.unlock();
		}
		caTraceLogger.logExit(true);
	}

	/**
	 * Returns null when the publisher keystore file does not exist. Otherwise it loads that
	 * keystore once, caching it in the same field addCAPublishers fills, and returns its
	 * certificates in a new Vector, which may be empty.
	 */
	public Vector getCAPublishers()
			throws CAMCryptoException
	{
		caTraceLogger.logEnter();

		Vector vPubCerts = null;

		if (caPublisherKeyStore == null)
		{
			IConfiguration config = Configuration.getInstance();
			String publisherKeystoreLoc = config.getCATrustedPublisherKeyPairLocation();
			File publisherKeystore = new File(publisherKeystoreLoc);

			if (!publisherKeystore.exists())
			{
				return null;
			}

			try
			{
				caPublisherKeyStore = new CAMKeyStore(publisherKeystoreLoc, config.getCATrustedPublisherPassword(), config.getCAFormat(), config.getAsymmKeystoreProviderName());
				caPublisherKeyStore.lock();
				caPublisherKeyStore.loadKeyStore();
			}
			catch (CAMCryptoException e)
			{
				CAMCryptoException cce = new CAMCryptoKeyException(e, MessageSet.getMessage("CAM_CRP_read_keystore_error", new String[]{publisherKeystoreLoc}));
				caTraceLogger.logExit(cce);
				throw cce;
			}
			finally
			{
				if (caPublisherKeyStore != null)
				{
					caPublisherKeyStore.unlock();
				}
			}
		}

		Certificate[] pubCerts = caPublisherKeyStore.getAllCertificates();

		Collection lPubCerts = Arrays.asList(pubCerts);
		vPubCerts = new Vector(lPubCerts);

		if (vPubCerts == null || vPubCerts.size() == 0)
		{
			caTraceLogger.logExit();
		}
		else
			caTraceLogger.logExit(true);

		return vPubCerts;
	}

	/**
	 * Loads the CA keystore with alias "ca" if it is not cached yet, so the first use may run
	 * validation and rollover.
	 */
	public Vector getCACertificates()
			throws CAMCryptoException
	{
		caTraceLogger.logEnter();

		Vector vCACerts = null;

		if (caKeyStore == null)
		{
			boolean isForSSLTrustManager = false;
			setupCAKeystore("ca", isForSSLTrustManager);
		}

		Certificate[] caCerts = caKeyStore.getAllCertificates();

		Collection lCaCerts = Arrays.asList(caCerts);
		vCACerts = new Vector(lCaCerts);

		if (vCACerts == null || vCACerts.size() == 0)
		{
			caTraceLogger.logExit();
		}
		else
			caTraceLogger.logExit(true);

		return vCACerts;
	}

	/**
	 * Adds every certificate from the .cer and .pem files in the configured directory to the
	 * client trust store. A null directory adds nothing.
	 */
	private void addClientTrustCerts()
			throws CAMCryptoException
	{
		caTraceLogger.logEnter();
		IConfiguration config = Configuration.getInstance();
		String certsDir = config.getCertificateDirectory();

		if (certsDir == null)
		{
			return;
		}

		FilenameFilter filter = new FilenameFilter()
		{
			public boolean accept(File dir, String name)
			{
				// Matching ignores case: "Root.PEM" becomes "root.pem" and is accepted.
				name = name.toLowerCase();
				return name.endsWith(".cer") || name.endsWith(".pem");
			}
		};

		File dir = new File(certsDir);
		// list returns null when the path is not a readable directory, and then nothing is added.
		String[] fileNames = dir.list(filter);
		if (fileNames != null)
		{
			String filename = null;
			try
			{
				for (int i = 0; i < fileNames.length; i++)
				{
					filename = fileNames[i];
					caTraceLogger.trace("Add self-signed certificate" + filename);
					Collection certs = CAMCryptoUtilities.getCertificatesFromFile(certsDir + '/' + filename);
					if (certs != null && !certs.isEmpty())
					{
						Iterator thisCert = certs.iterator();
						while (thisCert.hasNext())
						{
							X509Certificate cert = (X509Certificate) thisCert.next();
							clientTrustStore.addTrustedCert(cert);
						}
					}
					else
					{
						// A matching file that yields no certificates aborts the whole load with
						// an error naming that file.
						CAMCryptoKeyException ccke = new CAMCryptoKeyException(MessageSet.getMessage("CAM_CRP_read_keystore_error", new String[]{filename}));

						caTraceLogger.logExit(ccke);
						throw ccke;
					}
				}

			}
			catch (CAMCryptoException e)
			{
				// filename still holds the file being read, so the message names it. The exception
				// thrown just above is caught and wrapped again here.
				CAMCryptoKeyException ccke = new CAMCryptoKeyException(e, MessageSet.getMessage("CAM_CRP_read_keystore_error", new String[]{filename}));
				caTraceLogger.logExit(ccke);
				throw ccke;
			}
		}
		caTraceLogger.logExit(true);
	}

	private void sanitizeCAKeystore()
			throws CAMCryptoException
	{
		if (caKeyStore != null)
		{
			caKeyStore.sanitizeCerts();
		}
	}

	/**
	 * Returns true at once when a CA keystore is already cached. Otherwise it probes by loading
	 * one and returns true only if the store has at least one entry. Any load failure gives false
	 * rather than an exception.
	 */
	public synchronized boolean isCAKeystoreValid()
			throws CAMCryptoException
	{
		caTraceLogger.logEnter();

		boolean retValue = false;
		IConfiguration config = Configuration.getInstance();
		int certSize = 0;

		if (caKeyStore == null)
		{
			try
			{
				caKeyStore = new CAMKeyStore(config.getCAMKeystoreLocation(), config.getCAKeyPassword(), config.getCAFormat(), config.getAsymmKeystoreProviderName());
				caKeyStore.lock();
				caKeyStore.loadKeyStore();
				try
				{
					certSize = caKeyStore.getKeyStore().size();
					if (certSize != 0)
					{
						retValue = true;
					}
				}
				catch (KeyStoreException e)
				{
				}
			}
			catch (Exception e)
			{
			}

			// The probe instance is discarded so the keystore is loaded properly later
			if (caKeyStore != null)
			{
				caKeyStore.unlock();
				caKeyStore = null;
			}
			caTraceLogger.logExit(retValue);
			return retValue;
		}
		caTraceLogger.logExit(true);
		return true;
	}

	private synchronized void setupCMCSKStore()
			throws CAMCryptoException
	{
		if (cmCSKStore == null)
		{
			// Created once on first use and cached until reset or resetcmCSKStore.
			cmCSKStore = CMStoreWrapper.get();
		}
	}

	static IPFTraceLogger cskTraceLogger = new IPFTraceLogger("Trace.CAM.JCAM.KeyManagement.CSK");
	static IPFTraceLogger pkiTraceLogger = new IPFTraceLogger("Trace.CAM.JCAM.KeyManagement.PKI");
	static IPFTraceLogger caTraceLogger = new IPFTraceLogger("Trace.CAM.JCAM.KeyManagement.CA");

	private static KeyStoreManager singleton = null;

	private CAMKeyStore signKeyStore;

	private KeyStore cskKeyStore;

	private CAMKeyStore encKeyStore;

	/**
	 * Shared by getCAKeystore for every alias and used briefly by the isCAKeystoreValid probe. The
	 * synchronized setup and probe methods guard it.
	 */
	private CAMKeyStore caKeyStore;

	private CAMKeyStore clientTrustStore;

	private CMStoreWrapper cmCSKStore;

	/**
	 * Filled by addCAPublishers or getCAPublishers and never cleared by reset, so later publisher
	 * queries reuse it.
	 */
	private CAMKeyStore caPublisherKeyStore;
}
