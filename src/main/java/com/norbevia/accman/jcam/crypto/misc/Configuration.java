/*
 * Reads the system crypto configuration from an XML document into one shared map and serves it
 * through typed getters. A static factory fetches the startup document, builds an instance, and
 * runs parseConfig. parseConfig drives a SAX ContentHandler state machine that writes typed values
 * straight into configurationValues. It then checks the required keys, fills in defaults, maps
 * algorithm names to cipher names and key sizes, builds the peer URL list, decides whether the CA
 * runs here, and applies the optional NIST checks. Getters mostly read that map; socket factories
 * and certificate expiry dates are cached in static fields shared by every instance.
 */
package com.norbevia.accman.jcam.crypto.misc;

import com.norbevia.accman.jcam.crypto.CAMCryptoException;
import com.norbevia.accman.jcam.crypto.SystemProtectionSession;
import com.norbevia.accman.jcam.crypto.jni.JNISystemProperties;
import com.norbevia.accman.res.MessageSet;
import com.norbevia.cclcfgapi.CCLConfigurationException;
import com.norbevia.cclcfgapi.CCLConfigurationFactory;
import com.norbevia.cclcfgapi.CCLStartupConfiguration;
import com.norbevia.cclcfgapi.ICCLConfiguration;
import com.norbevia.crconfig.ICnfgFeedback;

import java.io.CharArrayReader;
import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeSet;
import java.util.Vector;

import javax.net.ssl.SSLSocketFactory;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Single configuration object kept in a static singleton guarded by cfgLock. Almost every getter
 * reads configurationValues, so it is only meaningful after parseConfig has finished on this
 * instance.
 */
public class Configuration implements IConfiguration {

	/**
	 * Reached only through the static factories, which call parseConfig right after construction.
	 * systemProtectionSession and cclConfigObj must exist before parsing starts, because the
	 * ContentHandler uses them to decrypt passwords and resolve folder paths.
	 */
	private Configuration() throws CAMCryptoException {
		
		// The FIPS set is static but filled here; a HashSet ignores repeats, so every construction
		// leaves the same three SHA-2 names. getDigestAlgorithm is an instance method, so any
		// caller already has these entries in place.
		FIPS_DIGEST_ALGORITHMS.add(SHA256);
		FIPS_DIGEST_ALGORITHMS.add(SHA384);
		FIPS_DIGEST_ALGORITHMS.add(SHA512);
		
		m_feedback = null;
		serverRunningCDS = false;
		serverRunningMDM= false;
		serverRunningTM1= false;
		// Starts as true; parseConfig changes it only for an explicit No or False in the document.
		enableSecureUserCapabilitiesCache = true;
		weAreIPF = false;
		weAreCFGAPI = false;
		weAreTheConfigurationTool = false;
		// A null here means not decided yet; isStandaloneCA computes it on first use unless the
		// document sets it.
		standaloneCA = null;
		disconnectContentManager = null;

		// Decrypts values marked encrypted="true" with type systemPassword during parsing.
		systemProtectionSession = new SystemProtectionSession();
		configurationValues = new HashMap();
		// Used by convertToType to resolve folderPath values and by getActiveCMUrl to read the
		// active content manager.
		cclConfigObj = CCLConfigurationFactory.getInstance();
	}

	/**
	 * Returns a reference to the singleton that holds the system configuration. If the singleton does not exist yet,
	 * it is created from the startup configuration document.
	 * 
	 * @return a reference to the singleton
	 */
	public static IConfiguration getInstanceWithDefaultConfig(boolean isConfigTool) throws CAMCryptoException {

		// The same lock guards getInstanceWithConfig, setDefaultInstance and reset, so only one
		// thread builds the default instance.
		synchronized (cfgLock) {
			if (singleton == null) {
				StringBuffer configDoc = new StringBuffer();
				// Fills configDoc and returns a status code; each non-zero code is turned into its
				// own message key below.
				int status = CCLStartupConfiguration.getStartupConfigurationDocument(configDoc);
				// An empty document with status 0 also fails: switch(0) reaches the default branch
				// and reports the internal-error message.
				if (status != 0 || configDoc.length() == 0) {
					switch (status) {
						case 1:
							throw new CAMCryptoException(MessageSet.getMessage("CAM_CRP_ccl_cfg_startup_file_not_found"));
						case 2:
							throw new CAMCryptoException(MessageSet.getMessage("CAM_CRP_ccl_cfg_startup_file_empty"));
						case 3:
							throw new CAMCryptoException(MessageSet.getMessage("CAM_CRP_ccl_cfg_startup_file_not_well_formed"));
						case 4:
							throw new CAMCryptoException(MessageSet.getMessage("CAM_CRP_ccl_cfg_startup_file_bad_tags"));
						case 5:
							throw new CAMCryptoException(MessageSet.getMessage("CAM_CRP_ccl_cfg_runtime_parse_error"));
						case 6:
							throw new CAMCryptoException(MessageSet.getMessage("CAM_CRP_ccl_cfg_internal_error"));
						default:
							throw new CAMCryptoException(MessageSet.getMessage("CAM_CRP_ccl_cfg_internal_error"));
					}
				}
				// The new instance is published only after parseConfig succeeds; if parsing
				// throws, singleton stays null and the next call tries again.
				final Configuration cfg = new Configuration();
				cfg.parseConfig(configDoc.toString(), isConfigTool);
				singleton = cfg;
			}
			return singleton;
		}
	}

	/**
	 * Creates a new singleton from the given configuration and installs it as the system configuration.
	 * 
	 * @return a reference to the singleton
	 */
	public static Configuration getInstanceWithConfig(final String cryptoConfig) throws CAMCryptoException {
		// Always replaces the current singleton, unlike getInstanceWithDefaultConfig. If
		// parseConfig throws, the previous singleton stays in place.
		synchronized (cfgLock) {
			final Configuration cfg = new Configuration();
			// Passes isConfigTool as true, so when the dispatcher is enabled the content manager
			// dispatcher URLs always go into the peer list, even on a content manager.
			cfg.parseConfig(cryptoConfig, true);
			singleton = cfg;
			return singleton;
		}
	}
	
	/**
	 * Builds the lookup used by getDigestAlgorithm and getSignatureAlgorithm. It maps both
	 * hyphenated and plain digest names to the plain form; for example, "SHA-256" maps to
	 * "SHA256".
	 */
	private static HashMap staticInit()
	{

		HashMap tmpSignatureMapping = new HashMap();
		
		tmpSignatureMapping = new HashMap();
		// MD2 and MD5 map to themselves but are not in FIPS_DIGEST_ALGORITHMS, so
		// getDigestAlgorithm rejects them when FIPS is enabled.
		tmpSignatureMapping.put("MD2","MD2");
		tmpSignatureMapping.put("MD5","MD5");
		tmpSignatureMapping.put("SHA1","SHA1");
		tmpSignatureMapping.put("SHA-1",SHA1);
		tmpSignatureMapping.put(SHA224,SHA224);
		tmpSignatureMapping.put("SHA-224",SHA224);
		tmpSignatureMapping.put(SHA256,SHA256);
		tmpSignatureMapping.put("SHA-256", SHA256);
		tmpSignatureMapping.put(SHA384,SHA384);
		tmpSignatureMapping.put("SHA-384",SHA384);
		tmpSignatureMapping.put(SHA512,SHA512);
		tmpSignatureMapping.put("SHA-512",SHA512);
		
		return tmpSignatureMapping;
	}

	/**
	 * Returns a reference to the singleton that holds the system configuration.
	 * 
	 * @return a reference to the singleton, or null if it has not been created
	 */
	public static Configuration getInstance() {
		// Reads without the lock; returns null before any factory has run or after reset.
		return singleton;
	}

	/**
	 * Sets the singleton Configuration instance that holds the system configuration.
	 * 
	 * @param newInstance
	 *            the new configuration instance
	 */
	public static void setDefaultInstance(Configuration newInstance) {
		synchronized (cfgLock) {
			// Installs the instance without parsing anything; the caller must pass one that is
			// already populated.
			singleton = newInstance;
		}
	}

	/**
	 * Resets the global configuration.
	 */
	public static void reset() {
		synchronized (cfgLock) {
			// After this, getInstance returns null until a factory builds a new instance.
			singleton = null;
		}
	}

	/**
	 * Fetches a required value whose runtime class must equal type exactly. A missing key or a
	 * value of another class, such as a String where a Boolean is expected, throws
	 * CAM_CRP_config_param_missing with the key name.
	 */
	private static Object _sanityGetParameter(final Map values, final String name, final Class type)
			throws CAMCryptoException {
		final Object value = values.get(name);
		if (value == null || value.getClass() != type) {
			throw new CAMCryptoException(MessageSet.getMessage("CAM_CRP_config_param_missing", new String[] { name }));
		}
		return value;
	}

	// Parse the configuration string
	private void parseConfig(final String configDoc, boolean isConfigTool) throws CAMCryptoException {
		// Values
		configurationValues.clear();
		// Initial parse config.
		ContentHandler handler = null;
		// Every parse failure, including malformed XML and a runtime exception thrown from a
		// handler callback, is wrapped in a CAMCryptoException by the catch below.
		try {
			final SAXParserFactory factory = SAXParserFactory.newInstance();
			// Namespace awareness is required because the handler compares each element's
			// namespace URI with the crconfig namespace.
			factory.setNamespaceAware(true);
			try {
				// Turns off external general entities, external parameter entities and external
				// DTD loading, so parsing reads only the supplied string.
				factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			} catch (Exception fe) {
				// The parser does not support these features; continue with its defaults.
			}
			final SAXParser parser = factory.newSAXParser();
			// The handler writes directly into this instance's configurationValues, which was
			// cleared just above.
			handler = new ContentHandler(this);
			// Reads from a char array, so no character encoding is involved in reading the
			// document.
			parser.parse(new InputSource(
					new CharArrayReader(configDoc.toCharArray())), handler);
		} catch (Exception e) {
			handler = null;
			// Handler conversion errors do not reach this catch; they are recorded in the handler
			// and checked after the parse.
			throw new CAMCryptoException(e);
		}
		// The handler records only the first conversion error and ignores later callbacks, so this
		// rethrows that first error.
		if (handler.getError() != null) {
			throw handler.getError();
		}
		handler = null;

		// Pullout some values as a method of sanity checking.
		boolean serverRunningCM = false;
		// If cmIsEnabled is absent, serverRunningCM stays false; it is also what decides, further
		// down, whether the CA common name is read.
		Boolean cmIsEnabledParam = (Boolean) configurationValues.get("cmIsEnabled");
		if(cmIsEnabledParam != null)
		{
			serverRunningCM = (Boolean) configurationValues.get("cmIsEnabled");
		}
		// Always stored, so getWeAreCM can unbox it without a null check.
		configurationValues.put("serverRunningCM",new Boolean(serverRunningCM));
		//Set default if needed
		Object value = (String) configurationValues.get("serverLocale");
		if(value  == null || ((String)value).length() == 0)
		{
			configurationValues.put("serverLocale","en");
		}
		// Yes or True (any case) sets the flag to true, No or False sets it to false, and any
		// other text, such as "off", keeps the constructor default of true.
		value = (String) configurationValues.get("EnableSecureUserCapabilitiesCache");
		if(value != null && ((String) value).length() != 0)
		{
			String stringValue = (String) value;
			if (!stringValue.equalsIgnoreCase("Yes") && !stringValue.equalsIgnoreCase("True")) {
				if (stringValue.equalsIgnoreCase("No") || stringValue.equalsIgnoreCase("False")) {
					enableSecureUserCapabilitiesCache = false;
				}
			}
			else {
				enableSecureUserCapabilitiesCache = true;
			}
		}

		
		//If this value is present, then we get it. If not then we set standaloneCA to null resulting in
		//it being generated when it is needed efficiently avoiding a call out to CCL.
		value = (String) configurationValues.get("StandaloneCertificateAuthority");
		// The same Yes/True and No/False rule applies; any other text leaves standaloneCA null, so
		// isStandaloneCA computes it later.
		if(value != null && ((String) value).length() != 0)
		{
           String stringValue = (String) value;
           if (!stringValue.equalsIgnoreCase("Yes") && !stringValue.equalsIgnoreCase("True")) {
           	if (stringValue.equalsIgnoreCase("No") || stringValue.equalsIgnoreCase("False")) {
           		standaloneCA = Boolean.FALSE;
           	}
           }
           else {
           	standaloneCA = Boolean.TRUE;	
           }
		}
		//If this value is present, then we get it. If not then we set disconnectContentManager
		value = (String) configurationValues.get("DisconnectContentManager");
		// Unrecognized text leaves disconnectContentManager null, which
		// isContentManagerDisconnected treats as false.
		if(value != null && ((String) value).length() != 0)
		{
           String stringValue = (String) value;
           if (!stringValue.equalsIgnoreCase("Yes") && !stringValue.equalsIgnoreCase("True")) {            
           	if (stringValue.equalsIgnoreCase("No") || stringValue.equalsIgnoreCase("False")) {
           		disconnectContentManager = Boolean.FALSE;
           	}
           }
           else {
           	disconnectContentManager = Boolean.TRUE;	
           }
		}
		
		// Only presence and type are checked here; CSKPath is read again when the keystore
		// locations are built.
		value = _sanityGetParameter(configurationValues, "CSKPath", String.class);
		value = _sanityGetParameter(configurationValues, "CSKPathPassword", String.class);
		
		//Get the bytes and see if any are negative.
		byte[] cskPwdBytes = ((String)value).getBytes();
		// getBytes uses the platform default charset; any byte at or above 0x80 is negative as a
		// Java byte. Under UTF-8, "ä" encodes to 0xC3 0xA4, both negative, so a password
		// containing it is rejected.
		for(int i = 0; i < cskPwdBytes.length; i++) {
			if(cskPwdBytes[i] < 0) {
				throw new CAMCryptoException(MessageSet.getMessage("CAM_CRP_csk_password_has_extended_characters"));				
			}
		}
		value = _sanityGetParameter(configurationValues, "digestAlgorithm", String.class);
		// A bare "SHA" is rewritten to "SHA1" so that signatureMapping lookups in
		// getDigestAlgorithm and getSignatureAlgorithm find it.
		if(((String)value).equalsIgnoreCase("SHA")){
			value = configurationValues.put("digestAlgorithm", "SHA1");
		}
		// Required here so getCacheCSKLocally can unbox localCSK without a null check.
		value = _sanityGetParameter(configurationValues, "localCSK", Boolean.class);
	
		//Signing key pair algorithm
		value = _sanityGetParameter(configurationValues, "signingKeyPairAlgorithm", String.class);
		// Both SSL flags are required so useConfidentiality and useMutualAuthentication can unbox
		// them directly.
		value = _sanityGetParameter(configurationValues, "SSLConfidentiality", Boolean.class);
		value = _sanityGetParameter(configurationValues, "SSLMutualAuthentication", Boolean.class);

		// The provider string is compared case-sensitively; any value other than the
		// out-of-the-box name takes the alternative branch.
		String provType = (String) _sanityGetParameter(configurationValues, "cryptoProvider", String.class);
		String alg = null;
		
	 if(provType.equals("NorbeviaCrypto")) {
		// Cert server
		value = _sanityGetParameter(configurationValues, "certificateAuthorityServiceCertificateLifetime", Long.class);
		// A lifetime of zero or less is reported as a missing parameter, named by the message text
		// of the certificate-lifetime label.
		if(((Long)value).longValue() <= 0){
			throw new CAMCryptoException(MessageSet.getMessage("CAM_CRP_config_param_missing", new String[] { CAMCryptoUtilities.extractMsgString(MessageSet.getMessage("CAM_CRP_new_cert_lifetime")) })); 
		}
			

		// Without cmIsEnabled the common name is never read, value stays "", and the default "CA"
		// is stored whatever the document held.
		value = "";
		if(cmIsEnabledParam != null)
		{
            value = _sanityGetParameter(configurationValues, "certificateAuthorityServiceCommonName", String.class);
		}
		if(((String)value).length() == 0){
			configurationValues.put("certificateAuthorityServiceCommonName", "CA");
		}

		// An empty CA service password is replaced by a built-in default.
		value = _sanityGetParameter(configurationValues, "certificateAuthorityServicePassword", String.class);
		if(((String)value).length() == 0){
			configurationValues.put("certificateAuthorityServicePassword", "capass");
		}

		// Required: it feeds the installation identifier, the DN of the CA subject and the
		// keystore paths below.
		value = _sanityGetParameter(configurationValues, "certificateLocation", String.class);


		// Empty DN parts get defaults; they become DNSuffix, ServerDN and caSubjectDN further
		// down.
		value = _sanityGetParameter(configurationValues, "distinguishedNameCountry", String.class);
		if(((String)value).length() == 0){
			configurationValues.put("distinguishedNameCountry", "CA");
		}
		value = _sanityGetParameter(configurationValues, "distinguishedNameOrganization", String.class);
		if(((String)value).length() == 0){
			configurationValues.put("distinguishedNameOrganization", "Norbevia");
		}
		value = _sanityGetParameter(configurationValues, "serverCommonName", String.class);
		if(((String)value).length() == 0){
			configurationValues.put("serverCommonName", "CAMUSER");
		}

		// Required only on this branch, because the CA decision and getUsingThirdPartyCA unbox it.
		value = _sanityGetParameter(configurationValues, "thirdPartyCA", Boolean.class);
		
		// The provider-specific algorithm wins; if it is missing or not a String, the generic
		// confidentialityAlgorithm is used, and if that is missing too its exception propagates.
		try {
			alg = (String) _sanityGetParameter(configurationValues, "norbeviaCryptoConfidentialityAlgorithm", String.class);
		} catch (CAMCryptoException e) {
			alg = (String) _sanityGetParameter(configurationValues, "confidentialityAlgorithm", String.class);
		}
		
	 } else {	 
		 // entrust
		 value = _sanityGetParameter(configurationValues, "entrustINILocation", String.class);

		 value = _sanityGetParameter(configurationValues, "entrustIdentityLocation", String.class);

		 value = _sanityGetParameter(configurationValues, "signKeyFile", String.class);
		 value = _sanityGetParameter(configurationValues, "encryptKeyFile", String.class);

		 value = _sanityGetParameter(configurationValues, "useEntrustServerLogin", Boolean.class);
		 
		// Same fallback order as the out-of-the-box branch: provider-specific key first, then the
		// generic key.
		try {
			alg = (String) _sanityGetParameter(configurationValues, "entrustConfidentialityAlgorithm", String.class);
		} catch (CAMCryptoException e) {
			alg = (String) _sanityGetParameter(configurationValues, "confidentialityAlgorithm", String.class);
		}	
	 }

		// test for support of algorithm
		final StringBuffer sb = new StringBuffer("");
		// The native check can write a diagnostic into sb, which is traced whether or not the
		// check passes.
		IPFTraceFunction.trace("Checking support for algorithm: " + alg);
		// An algorithm the native layer rejects stops parsing before any key size is derived.
		if (!JNISystemProperties.checkAlgorithm(alg, sb)) {
			IPFTraceFunction.trace("Check for algorithm support returns false.");
			if (sb.length() > 0) {
				IPFTraceFunction.trace("JNI Message: " + new String(sb));
			}
			throw new CAMCryptoException(MessageSet.getMessage("CAM_CRP_provider_unsupported_alg", new String[] { alg }));
		} else {
			IPFTraceFunction.trace("Check for algorithm support returns true.");
			if (sb.length() > 0) {
				IPFTraceFunction.trace("JNI Message: " + new String(sb));
			}
		}
		// Stores the configured spelling, for example "AES256", so getConfidentialityAlgorithm
		// returns the original name while cskAlgorithm holds the cipher name.
		configurationValues.put("confidentialityAlgorithm", alg);

		/*
		 * symmetric key algorithms
		 */
		int algSize;
		// Maps the configured name (case-insensitive) to a cipher name and key bits. For example,
		// "3DES" gives DESede and 168, and "AES256" gives AES and 256. Any other name throws with
		// the name as written.
		if (alg.equalsIgnoreCase("RC2-40")) {
			alg = "RC2";
			algSize = 40;
		} else if (alg.equalsIgnoreCase("RC2")) {
			alg = "RC2";
			algSize = 128;
		} else if (alg.equalsIgnoreCase("RC4-40")) {
			alg = "RC4";
			algSize = 40;
		} else if (alg.equalsIgnoreCase("RC4")) {
			alg = "RC4";
			algSize = 128;
		} else if (alg.equalsIgnoreCase("3DES")) {
			alg = "DESede";
			algSize = 168;
		} else if (alg.equalsIgnoreCase("DES")) {
			alg = "DES";
			algSize = 56;
		} else if (alg.equalsIgnoreCase("AES")) {
			alg = "AES";
			algSize = 128;
		} else if (alg.equalsIgnoreCase("AES128")) {
			alg = "AES";
			algSize = 128;
		} else if (alg.equalsIgnoreCase("AES256")) {
			alg = "AES";
			algSize = 256;
		} else
			throw new CAMCryptoException(MessageSet.getMessage("CAM_CRP_unsuported_csk_alg_error", new String[] { alg }));

		// Store the algorithm and key size.
		configurationValues.put("cskAlgorithm", alg);
		// Autoboxed to Integer, which is the type getCSKSize casts to.
		configurationValues.put("cskKeySize", algSize);

		// append the keystore file names to the CSK path
		configurationValues.put("cskLocation", configurationValues.get("CSKPath") + File.separator + "jCSKKeystore");
		// Both keystore files sit under CSKPath; on a '/' separator system, "/opt/csk" gives
		// "/opt/csk/jCSKKeystore" and "/opt/csk/cCSKKeystore".
		configurationValues.put("cppCskLocation", configurationValues.get("CSKPath") + File.separator + "cCSKKeystore");


		// provider specific identity and keystore settings
		if(provType.equals("NorbeviaCrypto")) {

			// The installation identifier is derived from the certificate directory and becomes
			// the second CN of the CA subject DN.
			final String certsDir = (String) configurationValues.get("certificateLocation");
			final String installID = CAMCryptoUtilities.getCAMInstallationIdentifier(certsDir);

			// With organization "Example" and country "CA", the suffix is ",O=Example,C=CA", so
			// ServerDN becomes "CN=CAMUSER,O=Example,C=CA" when the default server name applies.
			configurationValues.put("DNSuffix", ",O=" + configurationValues.get("distinguishedNameOrganization") + ",C="
					+ configurationValues.get("distinguishedNameCountry"));
			
			configurationValues.put("ServerDN","CN=" + configurationValues.get("serverCommonName") + configurationValues.get("DNSuffix"));
			// Produces "CN=<CA name>,CN=<installation id>" followed by the same suffix, so the CA
			// subject differs between installations.
			configurationValues.put("caSubjectDN","CN=" + configurationValues.get("certificateAuthorityServiceCommonName") + ",CN="+ installID + configurationValues.get("DNSuffix"));
			 
			configurationValues.put("cskKeystoreType", "JCEKS");	
			
			// Get the PKCS12 keytore type from the JVM.
			String pkcs12KeystoreType = JVMEnvironment.getInstance().getPKCS12KeystoreType();
			// The PKCS12 keystore type depends on the running JVM, so it is asked for at parse
			// time rather than fixed.
			configurationValues.put("caKeystoreType", pkcs12KeystoreType);

			// getCAMKeystoreLocation returns this path; it is set only on the out-of-the-box
			// branch.
			configurationValues.put("camKeystoreLocation", configurationValues.get("certificateLocation") + File.separator + "CAMKeystore"); 

		} else {
			// assume entrust
			configurationValues.put("cskKeystoreType", "JCEKS");
			configurationValues.put("encryptionKeystoreType", "Entrust");
			configurationValues.put("signingKeystoreType", "Entrust");
			configurationValues.put("signingKeyPairLocation", configurationValues.get("signKeyFile") + File.separator
					+ "jSignKeystore.kst");
			configurationValues.put("encryptKeyPairLocation", configurationValues.get("encryptKeyFile") + File.separator
					+ "jEncKeystore.kst");
			// The CA key pair shares the signing keystore file on this branch.
			configurationValues.put("caKeyPairLocation", configurationValues.get("signKeyFile") + File.separator
					+ "jSignKeystore.kst");
			// Copies identityFilePassword, which may be absent; getCAKeyPassword falls back to
			// this key when keystoreFilePassword is missing.
			configurationValues.put("certificateAuthorityKeyFilePassword", configurationValues.get("identityFilePassword"));
		}

		String pdfAlg = null;
		 // A missing or non-String PDF algorithm is not an error; it falls back to RC4-40.
		 try {
			pdfAlg = (String) _sanityGetParameter(configurationValues, "norbeviaPDFConfidentialityAlgorithm", String.class);
		} catch(CAMCryptoException e) {
			//Fall back to deprecated behaviour of RC4-40 if impropoerly configured
			//or not present.
			pdfAlg = new String("RC4-40");
		}
		 
		//
		// pdf encryption algorithms and key size
		int pdfalgSize = 0;
		// Case-insensitive mapping. For example, "RC4-40" gives RC4 and 40, and "AES256" gives AES
		// and 256. Any other name throws, even though the fallback path never produces one.
		if(pdfAlg.equalsIgnoreCase("RC4-40")) {
			pdfAlg = "RC4";
			pdfalgSize = 40;
		} else if(pdfAlg.equalsIgnoreCase("RC4")) {
			pdfAlg = "RC4";
			pdfalgSize = 128;
		} else if(pdfAlg.equalsIgnoreCase("AES")) {
			pdfAlg = "AES";
			pdfalgSize = 128;
		} else if(pdfAlg.equalsIgnoreCase("AES256")) {
			pdfAlg = "AES";
			pdfalgSize = 256;
		} else
			throw new CAMCryptoException(MessageSet.getMessage("CAM_CRP_pdfencryptunsuported_alg_error", new String[] { pdfAlg }));
		
		configurationValues.put("pdfAlgorithm", pdfAlg);
		// Autoboxed to Integer for getPDFKeySizeInBits; doNISTChecks reads both values, so they
		// must be stored before it runs.
		configurationValues.put("pdfKeySize", pdfalgSize);
		

		
		// An absent dispIsEnabled counts as enabled.
		Boolean boolDispEnabled = (Boolean)configurationValues.get("dispIsEnabled");
		boolean dispIsEnabled = true;
		if(boolDispEnabled != null){
			dispIsEnabled = boolDispEnabled.booleanValue();
		}
		
		
		// Check cds

		String cdsDataDir = null;
		// CDS counts as running only when DS_DATA_DIR is present and non-empty; getWeAreCDS
		// applies the same test to the map directly.
		cdsDataDir = (String) configurationValues.get("DS_DATA_DIR");
		if (cdsDataDir != null && cdsDataDir.length() > 0){
			serverRunningCDS = true;
		} else {
			serverRunningCDS = false;
		}
		configurationValues.put("serverRunningCDS",new Boolean(serverRunningCDS));
                       
		// Checking for MDM Service
		String mdmService = null;
		// The handler stores the text "present" for these parameters, so any configured mdmService
		// or MDCSettings value turns the flag on.
		mdmService = (String) configurationValues.get("mdmService");
		String MDCSettings = (String) configurationValues.get("MDCSettings");
		if (mdmService != null && mdmService.length() > 0 || MDCSettings != null && MDCSettings.length() > 0)	{
			serverRunningMDM = true;
		} else {
			serverRunningMDM = false;
		}

		String tm1Server= null;
		tm1Server= (String) configurationValues.get("tm1Server");
		String tm1AdminServer= null;
		tm1AdminServer= (String) configurationValues.get("tm1AdminServer");
		String pmpServer= null;
		pmpServer= (String) configurationValues.get("pmpService");
		String tm1ExcelService= null;
		tm1ExcelService= (String) configurationValues.get("tm1ExcelService");
		// Any one of the four service parameters with non-empty text marks TM1 as running; the
		// handler stores "present" for each one it sees.
		if ( (tm1Server!= null && tm1Server.length() > 0) || (tm1AdminServer!= null && tm1AdminServer.length() > 0) ||(pmpServer!= null && pmpServer.length() > 0) ||(tm1ExcelService!= null && tm1ExcelService.length() > 0)) {
			serverRunningTM1= true;
		} else {
			serverRunningTM1= false;
		}
		configurationValues.put("serverRunningTM1",new Boolean(serverRunningTM1));

		URL tmpUrl = null;

		// removeExtFromUri returns null when there is no trailing /ext, so the configured URL is
		// kept as it is; for example, ".../dispatch/ext" becomes ".../dispatch".
		internalDispatcherURL = (URL) configurationValues.get("internalDispatcher");
		tmpUrl = removeExtFromUri(internalDispatcherURL);
		if(tmpUrl != null) {
			internalDispatcherURL = tmpUrl;
		}

		externalDispatcherURL = (URL) configurationValues.get("externalDispatcher");
		tmpUrl = removeExtFromUri(externalDispatcherURL);
		if(tmpUrl != null) {
			externalDispatcherURL = tmpUrl;
		}

		sdkURL = (URL) configurationValues.get("sdk");
		tmpUrl = removeExtFromUri(sdkURL);
		if(tmpUrl != null) {
			sdkURL = tmpUrl;
		}

		gatewayURL = (URL) configurationValues.get("gateway");
		tmpUrl = removeExtFromUri(gatewayURL);
		if(tmpUrl != null) {
			gatewayURL = tmpUrl;
		}

		// Create peer URLS

		// Check we have a CM and turn it into a peer
		PriorityUrlList cmDispURLs = null;
		// Peers are appended in a fixed order: content manager dispatchers, then internal and
		// external dispatchers, the gateway dispatcher list, the gateway, and the sdk.
		PriorityUrlList peerURLs = new PriorityUrlList();
		// Content manager dispatchers are added only when the dispatcher is enabled, and only for
		// the config tool or a server that is not itself a content manager.
		if(dispIsEnabled && (isConfigTool || !(serverRunningCM)) ){
			cmDispURLs = getDispatcherForEachCMURL();
			if(cmDispURLs != null){
				Iterator it = cmDispURLs.getIterator();
				while(it.hasNext()){
					peerURLs.addURL((URL)it.next());
				}
			}
		}

		// strip a trailing /ext from the gateway dispatcher URIs
		Vector filteredGwDispUris = new Vector();
		// Builds a new Vector instead of editing the stored one, so the gatewayDispatcherURIList
		// map entry keeps the unstripped URLs.
		Iterator thisGW;
		Vector gatewayDispatcherURIs = (Vector) configurationValues.get("gatewayDispatcherURIList");
		if (gatewayDispatcherURIs != null) {
			thisGW = gatewayDispatcherURIs.iterator();
			while (thisGW.hasNext()) {
				URL gwURL = (URL) thisGW.next();
				URL retGWUrl = removeExtFromUri(gwURL);
				if (retGWUrl != null) {
					filteredGwDispUris.add(retGWUrl);
				} else {
					// not an /ext URI, keep it as it is
					filteredGwDispUris.add(gwURL);
				}
			}
			gatewayDispatcherURIs = filteredGwDispUris;
		}

		// Internal and external dispatcher URLs depend on dispIsEnabled, while the gateway and sdk
		// URLs below are added regardless.
		if (internalDispatcherURL != null && dispIsEnabled) {
			peerURLs.addURL(internalDispatcherURL);
		}

		if (externalDispatcherURL != null && dispIsEnabled) {
			peerURLs.addURL(externalDispatcherURL);
		}

		if (gatewayDispatcherURIs != null) {
			thisGW = gatewayDispatcherURIs.iterator();
			while (thisGW.hasNext()) {
				peerURLs.addURL((URL) thisGW.next());
			}
		}

		if (gatewayURL != null) {
			peerURLs.addURL(gatewayURL);
		}

		if (sdkURL != null) {
			peerURLs.addURL(sdkURL);
		}

		//Check if we are a CA?
		if(provType.equals("NorbeviaCrypto")) {
			// A third-party CA disables the local CA. Otherwise the CA runs when any of CM, CDS,
			// MDM or TM1 runs here; for example, CDS alone enables it.
			final boolean thirdPartyCAEnabled = ((Boolean)configurationValues.get("thirdPartyCA")).booleanValue();

			if(thirdPartyCAEnabled){
				configurationValues.put("caIsEnabledForThisServer",new Boolean(false));
			}else{
				final boolean caIsEnabledForThisServer = serverRunningCM  || serverRunningCDS || serverRunningMDM || serverRunningTM1;
				configurationValues.put("caIsEnabledForThisServer",new Boolean(caIsEnabledForThisServer));
			}
		}else{
			// The alternative provider never runs the local CA.
			configurationValues.put("caIsEnabledForThisServer",new Boolean(false));
		}
		// store the peer url list
		configurationValues.put("peerURL", peerURLs);

		
		// Force calculation of JSSE CipherSuite list.
		constructJSSECipherSuitesList(false);
		
		// Determine the standard conformance and apply extra rules for 800_131A
		String standardConformance = (String) configurationValues.get("cryptoStandardConformance");
		// The cipher list is built just before this, without JVM filtering, so an empty configured
		// list already fails the parse. An absent conformance value uses the default, which needs
		// no extra checks.
		if(standardConformance == null){
			standardConformance = "IBM_Norbevia";
		}
		// Compared exactly and case-sensitively; any value other than the two recognized strings
		// throws, naming cryptoStandardConformance as the missing parameter.
		if(0 == standardConformance.compareTo("IBM_Norbevia")){
			// Do nothing.
		}else if(0 == standardConformance.compareTo("NIST_SP_800_131A") ){
			// After the checks pass, a JSSE system property is set to strict; it is process-wide
			// and is not undone by reset or by a later parse.
			doNISTChecks();
			//If we are going to 801_131A. Set the JVM to strict mode os we don't get weak
			//crypro inside the SSLSockets.
			System.setProperty("com.ibm.jsse2.SP800-131","strict"); 
		}else{
			throw new CAMCryptoException(MessageSet.getMessage("CAM_CRP_config_param_missing", new String[] {"cryptoStandardConformance"} ));
		}
	}

	/**
	 * Requires PDF encryption to be AES with at least 256 bits and no configured cipher suite in
	 * the NIST 800-131A disallowed subset. It reads pdfAlgorithm and pdfKeySize, so parseConfig
	 * must store those first.
	 */
	private void doNISTChecks() throws CAMCryptoException{
		//Enforce Rules according to NIST 800-131A - Compliance Core.
		final String pdfAlgName = getPDFEncryptionAlgorithm();
		final int pdfKeyBits = getPDFKeySizeInBits();

		// PDF encryption must be AES-256 and no disallowed cipher suite may be configured.
		if (pdfAlgName.compareToIgnoreCase("AES") == 0 && pdfKeyBits >= 256) {
			// Uses the configured list without JVM filtering, so a disallowed suite fails here
			// even if the JVM could not offer it.
			final String[] suites = constructJSSECipherSuitesList(false);
			final CipherSuiteManager cipherSuitManager = new CipherSuiteManager(JVMEnvironment.getInstance());
			final String[] disallowedSuites = cipherSuitManager.getNIST131ADisallowedSubset(suites);
			if(disallowedSuites.length > 0){
				// Each disallowed suite goes on its own line of the message.
				final StringBuilder  sb = new StringBuilder();
				for(String suite : disallowedSuites){
					sb.append(suite);
					sb.append("\n");
				}
				throw new CAMCryptoException(MessageSet.getMessage("CAM_CRP_NIST_131a_not_permited_cipher_suites", new String[] {sb.toString()}));
			}
		} else {
			// Names the rejected setting for the message; RC4 with 40 bits gives "RC4-40".
			final String algName = pdfAlgName + '-' + pdfKeyBits;
			throw new CAMCryptoException(MessageSet.getMessage("CAM_CRP_NIST_131a_not_permited_algorithm", new String[] {algName}));
		}
	}
	
	public void setConfigFeedback(ICnfgFeedback feedback) throws CAMCryptoException {
		// Null is rejected so getConfigFeedback never returns null once a setter call has
		// succeeded.
		if(feedback == null) {
			throw new CAMCryptoException(MessageSet.getMessage("CAM_CRP_invalid_parameter"));
		}
		m_feedback = feedback;
	}

	public ICnfgFeedback getConfigFeedback() {
		return m_feedback;
	}

	/**
	 * Plain holder set by callers; this class does not read it.
	 */
	private URL m_lastUrlTried = null;
	public URL getLastUrlTried() {
		return m_lastUrlTried;
	}
	public void setLastUrlTried(URL lastUrlTried) {
		m_lastUrlTried = lastUrlTried;
	}

	// get the DN suffix
	public String getDNSuffix() throws CAMCryptoException
	{
		// Only the out-of-the-box branch of parseConfig sets DNSuffix and ServerDN; on the other
		// branch these getters return null.
		return ((String) configurationValues.get("DNSuffix"));
	}

	// get the Server DN
	public String getServerDN() throws CAMCryptoException
	{
		return ((String) configurationValues.get("ServerDN"));
	}

	public String getCertificateDirectory() throws CAMCryptoException {
		return (String) configurationValues.get("certificateLocation");
	}

	/**
	 * Set only by the alternative provider branch; null otherwise.
	 */
	public String getEntrustSigningKeyPairLocation() throws CAMCryptoException {
		return (String) configurationValues.get("signingKeyPairLocation");
	}

	public String getEntrustEncryptionKeyPairLocation() throws CAMCryptoException {
		return (String) configurationValues.get("encryptKeyPairLocation");
	}

	public String getCSKLocation() throws CAMCryptoException {
		return (String) configurationValues.get("cskLocation");
	}

	public String getCSKLocationForCPP() throws CAMCryptoException {
		return (String) configurationValues.get("cppCskLocation");
	}

	/**
	 * Returns the password as decrypted during parsing; it contains no bytes above 0x7F, because
	 * parseConfig rejects those.
	 */
	public String getCSKPassword() throws CAMCryptoException {
		return (String) configurationValues.get("CSKPathPassword");
	}

	/**
	 * parseConfig does not require CSKLifetime, so the document must supply it with type long for
	 * this unboxing to succeed.
	 */
	public long getCSKLifetime() throws CAMCryptoException {
		return ((Long) configurationValues.get("CSKLifetime")).longValue();
	}

	public String getCSKAlgorithm() throws CAMCryptoException {
		return (String) configurationValues.get("cskAlgorithm");
	}
	/* (non-Javadoc)
	 * @see com.norbevia.accman.jcam.crypto.misc.IConfiguration#getCSKDigestAlgorithm()
	 */
	public String getCSKDigestAlgorithm() throws CAMCryptoException {
		// Fixed to SHA1 no matter what digestAlgorithm or FIPS mode is set.
		return SHA1;
	}

	public int getCSKSize() throws CAMCryptoException {
		return ((Integer) configurationValues.get("cskKeySize")).intValue();
	}

	public String getCSKFormat() throws CAMCryptoException {
		return (String) configurationValues.get("cskKeystoreType");
	}

	public String getCAFormat() throws CAMCryptoException {
		// Set only on the out-of-the-box branch, from the JVM's PKCS12 type.
		final String format = (String) configurationValues.get("caKeystoreType");
		return format;
	}

	public String getCSKAlias() throws CAMCryptoException {
		return "csk";
	}

	public String getClientDummyKeyPairAlias() throws CAMCryptoException {
		return "dummy";
	}

	public boolean getWeAreCM() {
		// parseConfig always stores serverRunningCM, so this unboxing has a value to read.
		return ((Boolean) configurationValues.get("serverRunningCM")).booleanValue();
	}

	public boolean getWeAreCDS() {
		// Recomputed from DS_DATA_DIR instead of reading serverRunningCDS; both follow the same
		// non-empty rule.
		final Object cdsValue = (String) configurationValues.get("DS_DATA_DIR");
		if(cdsValue!=null && ((String)cdsValue).length()!=0){
			return true;
		}else{
			return false;
		}
	}

	/**
	 * Set by callers, not by parsing; getActiveCMUrl reads it to decide whether to ask CCL first.
	 */
	public boolean getWeAreTheConfigTool() throws CAMCryptoException {
		return weAreTheConfigurationTool;
	}
	public void setWeAreIPF(boolean isIPF) throws CAMCryptoException {
			weAreIPF = isIPF;
	}
	public void setWeAreTheConfigTool(boolean isTheConfigurationTool) throws CAMCryptoException {
		weAreTheConfigurationTool = isTheConfigurationTool;
	}
	public void setWeAreCFGAPI(boolean isCFGAPI) throws CAMCryptoException {
			weAreCFGAPI = isCFGAPI;
	}
	public boolean getWeAreIPF() throws CAMCryptoException {
		return weAreIPF;
	}
	public boolean getWeAreCFGAPI() throws CAMCryptoException {
		return weAreCFGAPI;
	}
	
	public boolean getCAIsEnabledForThisServer() throws CAMCryptoException {
		// parseConfig stores this key on both provider branches.
		return ((Boolean) configurationValues.get("caIsEnabledForThisServer")).booleanValue();
	}

	public String getCASubjectDN() throws CAMCryptoException {
		return (String) (configurationValues.get("caSubjectDN"));
	}

	public String getCAPassword() throws CAMCryptoException {
		return (String) (configurationValues.get("certificateAuthorityServicePassword"));
	}
	
	
	public String getCAMKeystoreLocation() throws CAMCryptoException {	
		return (String)(configurationValues.get("camKeystoreLocation"));
	}
	
	public String getCATrustedPublisherKeyPairLocation() throws CAMCryptoException {	
		// The publisher keystore sits in the certificate directory under a fixed file name.
		return (getCertificateDirectory() + File.separator + "jCAPublisherKeystore");
	}

	public String getCATrustedPublisherPassword() throws CAMCryptoException {	
		return "changeit"; 
	}

	public String getCAKeyPassword() throws CAMCryptoException {
		// fall back to the CA key file password if no keystore password is set
		String ksPass = (String) (configurationValues.get("keystoreFilePassword"));
		if(ksPass==null){
			ksPass = (String) (configurationValues.get("certificateAuthorityKeyFilePassword"));
		}
		return ksPass;
	}

	public long getCANewCertificateLifetime() throws CAMCryptoException {
		return ((Long) (configurationValues.get("certificateAuthorityServiceCertificateLifetime"))).longValue();
	}

	public long getCASelfSignedCertLifetime() throws CAMCryptoException {
		// Self-signed CA certificates last twice the configured lifetime; for example, 365 gives
		// 730 in the same units.
		return 2*getCANewCertificateLifetime(); // double new cert life
	}

	public boolean isPeerConnectionSSL() throws CAMCryptoException {
		// Only the first peer in the list decides; https gives true, and any other protocol gives
		// false.
		final PriorityUrlList urls = (PriorityUrlList) (configurationValues.get("peerURL"));
		final URL url = urls.getFirstURL();
		return url.getProtocol().equals("https");
	}

	public boolean isHostConnectionSSL(String host, int port) throws CAMCryptoException {
		if(internalDispatcherURL != null){
			if (host.equals(internalDispatcherURL.getHost()) && port == internalDispatcherURL.getPort()) {
				return internalDispatcherURL.getProtocol().equals("https");
			}
		}
		
		if(externalDispatcherURL != null){
			if (host.equals(externalDispatcherURL.getHost()) && port == externalDispatcherURL.getPort()) {
				return externalDispatcherURL.getProtocol().equals("https");
			}
		}
		
		if(gatewayURL != null){
			if (host.equals(gatewayURL.getHost()) && port == gatewayURL.getPort()) {
				return gatewayURL.getProtocol().equals("https");
			}
		}
		
		if(sdkURL != null){
			if (host.equals(sdkURL.getHost()) && port == sdkURL.getPort()) {
				return sdkURL.getProtocol().equals("https");
			}
		}
		
		return false;
	}

	public boolean areServerConnectionsSSL() throws CAMCryptoException {
		return false;
	}

	public boolean useMutualAuthentication() throws CAMCryptoException {
		return ((Boolean) configurationValues.get("SSLMutualAuthentication")).booleanValue();
	}

	public boolean useConfidentiality() throws CAMCryptoException {
		return ((Boolean) configurationValues.get("SSLConfidentiality")).booleanValue();
	}

	public String getConfidentialityAlgorithm() throws CAMCryptoException {
		return (String) configurationValues.get("confidentialityAlgorithm");
	}
	
	public String getDigestAlgorithm() throws CAMCryptoException {
		// With FIPS enabled, the configured name is normalized through signatureMapping and must
		// be a SHA-2 name from the FIPS set, or SHA1 when the JVM allows SHA-1. For example,
		// "SHA-256" gives "SHA256", while "MD5" or an unknown name throws.
		if (JVMEnvironment.getInstance().isFIPSEnabled())
		{
			String rawDigestAlgortithm = (String) configurationValues.get("digestAlgorithm");
			String digestAlgorithm = (String) signatureMapping.get(rawDigestAlgortithm);
			boolean isFIPSAlgorithm = FIPS_DIGEST_ALGORITHMS.contains(digestAlgorithm);
			boolean isSHA1AndAllowed = (JVMEnvironment.getInstance().OnlyUseSHA_2() == false && SHA1.equals(digestAlgorithm));
			if (isFIPSAlgorithm || isSHA1AndAllowed)
			{
				return digestAlgorithm;
			}
			else
			{
				throw new CAMCryptoException(MessageSet.getMessage("CAM_CRP_config_invalid_digest_algorithm"));
			}
		}
		else
		{
			// Without FIPS the configured spelling is returned unchanged, so "SHA-256" stays
			// hyphenated.
			return (String) configurationValues.get("digestAlgorithm");
		}
	}
	
	/**
	 * when HMAC is used the HMAC algorithm should match the digest algorithm that is used
	 * this function enforces that rule.
	 */
	public String getConfiguredHMACAlgorithm() throws CAMCryptoException
	{
		// Strips the hyphen so the HMAC name follows JCE naming: "SHA-256" gives "HmacSHA256", and
		// "SHA1" gives "HmacSHA1".
		return HMAC+getDigestAlgorithm().replace("SHA-", "SHA");
	}
	
	/**
	 * The method returns the HMAC algorithm associated with the SHA algorithm being used.
	 */
	public String getHMACAlgorithm() throws CAMCryptoException {		
		// Depends only on FIPS mode, not on configuration: HmacSHA256 with FIPS, HmacSHA1 without.
		return HMAC+getSHAAlgorithm();
	}
	
	/**
	 * Returns the HMAC algorithm appropriate to the given digest algorithm.
	 */
	public String getHMACAlgorithm(String digestAlg) throws CAMCryptoException {
		// Same hyphen rule as getConfiguredHMACAlgorithm, applied to a caller-supplied name;
		// "SHA-384" gives "HmacSHA384".
		return HMAC+digestAlg.replace("SHA-", "SHA");
	}
	
	public String getSHAAlgorithm() throws CAMCryptoException 
	{
		String shaAlg = null;

		// Ignores digestAlgorithm; only FIPS mode chooses between SHA256 and SHA1.
		if (JVMEnvironment.getInstance().isFIPSEnabled())
		{
			shaAlg = SHA256;
		}
		else
		{
			shaAlg = SHA1;
		}
		
		return shaAlg;
	}
	
	public String getSigningKeyPairAlgorithm() throws CAMCryptoException {
		return (String) configurationValues.get("signingKeyPairAlgorithm");
	}
	
	public static String getSignatureAlgorithm(String digestAlgorithm, String signingAlgorithm) throws CAMCryptoException
	{
		// The digest name must be a key of signatureMapping; "SHA-384" with "RSA" gives
		// "SHA384withRSA".
		String algorithmNameForSignature = (String) signatureMapping.get(digestAlgorithm);
		String SignatureAlgorithm = algorithmNameForSignature+"with"+signingAlgorithm;
		return SignatureAlgorithm;
	}	
	

	public int getSigningKeyPairSize() throws CAMCryptoException {
		int sz = 0;

		// RSA and DSA are matched case-insensitively and sized by the native layer. Other names
		// are reported through IPFTraceFunction.fatalException, and the method returns 0 if that
		// call returns.
		if (getSigningKeyPairAlgorithm().compareToIgnoreCase("RSA") == 0) {
			sz = JNISystemProperties.getRSAKeyLength();
		} else if (getSigningKeyPairAlgorithm().compareToIgnoreCase("DSA") == 0) {
			sz = JNISystemProperties.getDSAKeyLength();
		} else {
			IPFTraceFunction.fatalException("Error - Configuration.getSigningKeyPairSize: " + "'" +
		      getSigningKeyPairAlgorithm() + "'" + " is not a supported Signing Key Pair algorithm.");
		}
		
		return sz;
	}

	public String getEncryptionKeyPairAlgorithm() {
		// only RSA is supported
		return "RSA";
	}

	public int getEncryptionKeyPairSize() throws CAMCryptoException {
		int sz = 0;
		// Encryption keys are always RSA, so only the RSA length applies.
		sz = JNISystemProperties.getRSAKeyLength();
		return sz;
	}

	public int getCAKeyPairSize() throws CAMCryptoException {
		int sz = 0;

		// Same as getSigningKeyPairSize, except that RSA under FIPS uses the native FIPS key
		// length.
		if (getSigningKeyPairAlgorithm().compareToIgnoreCase("RSA") == 0) {
			
			if (JVMEnvironment.getInstance().isFIPSEnabled())
			{
				sz = JNISystemProperties.getFIPSKeyLength();
			} else {
				sz = JNISystemProperties.getRSAKeyLength();
			}
			
		} else if ( getSigningKeyPairAlgorithm().compareToIgnoreCase("DSA") == 0) {
			sz = JNISystemProperties.getDSAKeyLength();
		} else {
			IPFTraceFunction.fatalException("Error - Configuration.getCAKeyPairSize: " + "'" +
				getSigningKeyPairAlgorithm() + "'" + " is not a supported Signing Key Pair algorithm.");
		}
		
		return sz;
	}
	
	public String getCAKeyPairAlgorithm() throws CAMCryptoException {
		return getSigningKeyPairAlgorithm();
	}

	public String getEntrustIdentityLocation() throws CAMCryptoException {
		return (String) configurationValues.get("entrustIdentityLocation");
	}
	
	public boolean useEntrustServerLogin() throws CAMCryptoException {
		// Only the alternative branch requires this key, so a missing value here means false.
		Boolean b = (Boolean) configurationValues.get("useEntrustServerLogin");
		if (b == null)
			return false;
		else
			return b.booleanValue();
	}

	public String getEntrustIdentityPassword() throws CAMCryptoException {
		return (String) configurationValues.get("identityFilePassword");
	}

	public String getEntrustINILocation() throws CAMCryptoException {
		return (String) configurationValues.get("entrustINILocation");
	}

	public String getEntrustDN() throws CAMCryptoException {
		return (String) configurationValues.get("identityFileDN");
	}

	public URL getActiveCMUrl() throws CAMCryptoException
	{

		// Outside the config tool, CCL's contentManager value is tried first; a non-empty value is
		// returned as a URL, and an empty one falls through to probing the peers.
		if(!getWeAreTheConfigTool())
		{
			URL url = null;
			try {
				final String active = cclConfigObj.getValue("contentManager", true);
				if (active.length() != 0) {
					url = new URL(active);
					return url;
				}
					
			} catch (CCLConfigurationException cce) {
				throw new CAMCryptoException(cce,MessageSet.getMessage("CAM_CRP_ccl_cfg_internal_error"));
			} catch (MalformedURLException mue) {
				// A malformed CCL value is wrapped with an empty message.
				throw new CAMCryptoException(mue, "");
			}
		}
		
		try {
			// Probes the peer list built by parseConfig; getCAUrl and isStandaloneCA treat a null
			// result as no content manager.
			final URL activeCmURL = ActiveCMFinder.tryToFindActiveCM(getPeers());		
			return activeCmURL;
		} catch (Exception e) {
			throw new CAMCryptoException(e,MessageSet.getMessage("CAM_CRP_remote_active_cm_req_failed"));
		}
	}

	/**
	 * Lazily builds the JVM-filtered list with double-checked locking on this instance. If
	 * building fails, the field stays null, null is returned, and the next call tries again.
	 */
	public String[] getJSSECipherSuitesList() {
		// Fast turn around return if cached.
		if (jsseCipherSuites == null) {
			synchronized (this) {
				if (jsseCipherSuites == null) {
					try {
						// Passing true makes the builder create the socket factory and keep only
						// the suites the JVM supports.
						jsseCipherSuites = constructJSSECipherSuitesList(true);
					} catch (CAMCryptoException e) {
						// There is no way of returning the exception.
					}
				}
			}
		}
		return jsseCipherSuites;
	}
	
	private PriorityUrlList getDispatcherForEachCMURL() throws CAMCryptoException {
		final Vector cmURLs = (Vector) (configurationValues.get("contentManagers"));
		PriorityUrlList dispURLs = null ;
		URL tmpUrl = null;
		if(cmURLs != null) {
			dispURLs = new PriorityUrlList();
			Iterator cmIt = cmURLs.iterator();
			while (cmIt.hasNext()) {
				URL cmURL = (URL) cmIt.next();
				tmpUrl = removeExtFromUri(cmURL);
				if (tmpUrl != null){
					dispURLs.addURL(convertCMUrlToDispatcherUrl(tmpUrl));
				}else{				
					dispURLs.addURL(convertCMUrlToDispatcherUrl(cmURL));
				}
			}
		}
		return dispURLs;
	}


	
	

	private URL convertCMUrlToDispatcherUrl(URL cmURL) throws CAMCryptoException {
		// Keeps protocol, host and port (including -1 for no explicit port) and appends
		// "/dispatch" to the path; any query or fragment of the input is not carried over.
		final String dispPath = cmURL.getPath() + "/" + "dispatch";
		try {
			final URL dispCmURL = new URL(cmURL.getProtocol(), cmURL.getHost(), cmURL.getPort(), dispPath);
			return dispCmURL;
		} catch (MalformedURLException e) {
			throw new CAMCryptoException(MessageSet.getMessage("CAM_CRP_peer_unknown"));
		}
	}

	private String[] constructJSSECipherSuitesList(boolean isConfigured) throws CAMCryptoException {

		Vector<String> configuredCipherSuitesVector;
		// The out-of-the-box provider reads its own cipher list key; every other provider reads
		// the alternative list.
		if (getUsingOutOfTheBoxSetup() == true) {
			configuredCipherSuitesVector = (Vector) configurationValues.get("norbeviaCryptoCiphersuite");
		} else {
			configuredCipherSuitesVector = (Vector) configurationValues.get("entrustCiphersuite");
		}
		
		// With no list configured this returns null without an error, so parseConfig does not fail
		// when the key is absent.
		if (configuredCipherSuitesVector == null) {
			return null;
		}
		
		// Nulls come from gaps that ordered items leave through Vector.setSize in the handler.
		// They must go, because a TreeSet with natural ordering rejects null. This edits the
		// Vector held in the map.
		Iterator<String> it = configuredCipherSuitesVector.iterator();
		while (it.hasNext()) {
			String value = it.next();
			if (value == null) {
				it.remove();
			}
		}
		
		// The TreeSet removes duplicates and sorts names alphabetically, so the order positions
		// from the document do not carry into this set.
		TreeSet<String> configuredCipherSuites = new TreeSet<String>(
				               configuredCipherSuitesVector);

		CipherSuiteManager cipherSuitManager = new CipherSuiteManager(JVMEnvironment.getInstance());
		TreeSet<String> jvmSupportedCipherSuites = null;
		if (isConfigured) {
			// Called for its side effect of filling _supportedCipherSuites, which the next line
			// reads.
			getCAMSSLSocketFactory();
			jvmSupportedCipherSuites = new TreeSet<String>(Arrays.asList(_supportedCipherSuites));
		}
		Vector<String> jsseCipherSuitesVec = cipherSuitManager.getSupportedAndEnabledCipherSuites(
				configuredCipherSuites, jvmSupportedCipherSuites);

		/* If no confidentiality, ensure the null ciphersuites are used */
		if (!useConfidentiality()) {
			// Without confidentiality, the two NULL-cipher suites are always appended, so the list
			// cannot be empty in that case.
			jsseCipherSuitesVec.add("SSL_RSA_WITH_NULL_SHA");
			jsseCipherSuitesVec.add("SSL_RSA_WITH_NULL_MD5");
		}

		// An empty result means no configured suite survived filtering; parseConfig and
		// doNISTChecks both see this as an exception.
		if (jsseCipherSuitesVec.size() == 0) {
			throw new CAMCryptoException("CAM-CRP-XXX Configured cipher suites list is empty.");
		}
		return jsseCipherSuitesVec.toArray(new String[jsseCipherSuitesVec.size()]);

	}

	public URL getPeer() {
		final PriorityUrlList urls = (PriorityUrlList) (configurationValues.get("peerURL"));
		// The peer list is stored by every successful parseConfig, so only the first-URL lookup
		// can come up empty.
		return urls.getFirstURL();
	}

	public boolean getEnableSecureUserCapabilitiesCache() throws CAMCryptoException {
		return enableSecureUserCapabilitiesCache;	
	}

	public PriorityUrlList getPeers() {
		return (PriorityUrlList) (configurationValues.get("peerURL"));
	}

	public String getServerLocale() {
		// Applies the same "en" default as parseConfig.
		String cfgLocale = (String)(configurationValues.get("serverLocale"));
		if(cfgLocale == null || cfgLocale.length()==0){
			cfgLocale = "en";
		}
		return cfgLocale;
	}

	public URL getCAUrl() throws CAMCryptoException {
		// The CA is reached through the active content manager's dispatcher; with no active
		// content manager, the first peer is used instead.
		final URL urlActiveCm = getActiveCMUrl();
		URL caURL;
		if (urlActiveCm == null) { // there is no cm
			final PriorityUrlList urls = getPeers();
			caURL = urls.getFirstURL();
		} else {
			caURL = convertCMUrlToDispatcherUrl(urlActiveCm);
		}
		return caURL;
	}

	public boolean getCacheCSKLocally() throws CAMCryptoException {
		// A content manager always caches the CSK locally; other servers follow the required
		// localCSK flag.
		if (getWeAreCM()) {
			return true;
		} else {
			return ((Boolean) (configurationValues.get("localCSK"))).booleanValue();
		}
	}

	public String getConfigurationType() {
		return (String) (configurationValues.get("cryptoProvider"));
	}

	public boolean getUsingOutOfTheBoxSetup() {
		// Case-sensitive match on the provider string that parseConfig also branches on.
		return getConfigurationType().equals("NorbeviaCrypto");
	}

	public boolean getUsingThirdPartyCA() throws CAMCryptoException {
		// The alternative provider never uses a third-party CA; for every other value the required
		// thirdPartyCA flag decides.
		if (getConfigurationType().equals("Entrust")) {
			return false;
		}
		return ((Boolean)(configurationValues.get("thirdPartyCA"))).booleanValue();
	}
	
	public String getJSSEProviderName() throws CAMCryptoException {
		return JVMEnvironment.getInstance().getJSSEProviderName();	
	}
	
	public String getJSSEProtocolName() throws CAMCryptoException {
		return JVMEnvironment.getInstance().getJSSEProtocolName();	
	}
	
	public String getAsymmKeystoreProviderName() {

		// Only the alternative provider string selects its own keystore provider; every other
		// value uses CAMCryptoBC.
		if (getConfigurationType().equals("Entrust")) {
			return "Entrust";
		}

		return "CAMCryptoBC";
	}

	/**
	 * Static caches shared by all instances; they survive reset and a new singleton.
	 * _supportedCipherSuites is overwritten by whichever factory was built last.
	 */
	private static CAMSSLSocketFactory _socketFactory = null;
	private static CAMSSLSocketFactory _pkcs12SSLSocketFactory = null;
	private static String[] _supportedCipherSuites = null;

	/**
	 * The first call builds the factory from JVMEnvironment and records the suites it supports.
	 * Later calls return the cached factory on any instance.
	 */
	synchronized public CAMSSLSocketFactory getCAMSSLSocketFactory() throws CAMCryptoException {
		// We'll make the assumption that ciphersuites etc haven't
		// changed
		if (_socketFactory != null) {
			return _socketFactory;
		}
		try {
			final SSLSocketFactory jsf = JVMEnvironment.getInstance().getSSLSocketFactory();
			_supportedCipherSuites = jsf.getSupportedCipherSuites();
			_socketFactory = new JSSESSLSocketFactory(jsf);
		} catch (CAMCryptoException c) {
			throw new CAMCryptoException(c, MessageSet.getMessage("CAM_CRP_socket_factory_create_failed"));
		}

		return _socketFactory;
	}
	
	/**
	 * After the first successful call the cached factory is returned, and pkcs12File and
	 * pkcs12FilePassword are no longer read.
	 */
	synchronized public CAMSSLSocketFactory getPKCS12SSLSocketFactory(String pkcs12File, String pkcs12FilePassword) throws CAMCryptoException, CertificateExpiredException, CertificateNotYetValidException{
		// We'll make the assumption that ciphersuites etc haven't
		// changed
		if (_pkcs12SSLSocketFactory != null) {
			return _pkcs12SSLSocketFactory;
		}
		try {
			SSLSocketFactory jsf = JVMEnvironment.getInstance().getPKCS12SSLSocketFactory(pkcs12File, pkcs12FilePassword);
			_supportedCipherSuites = jsf.getSupportedCipherSuites();
			_pkcs12SSLSocketFactory = new PKCS12JSSESSLSocketFactory(jsf);
			
		} catch (CAMCryptoException c) {
			throw new CAMCryptoException(c, MessageSet.getMessage("CAM_CRP_socket_factory_create_failed"));
		}

		return _pkcs12SSLSocketFactory;
	}

	public boolean isDecisionStreamRunning() {
		return serverRunningCDS;
	}

	public boolean isMDMRunning() {
		return serverRunningMDM;
	}


	public boolean isSigningKeyPairValid() throws CAMCryptoException 
	{
		// Signing and encryption validity both come down to the identity certificate's expiry.
		return isIdentityKeyPairValid();
	}
	
	public boolean isEncryptioKeyPairValid() throws CAMCryptoException 
	{
		return isIdentityKeyPairValid();
	}

	/**
	 * Cached notAfter of the encryption certificate; static, so it is shared by every instance
	 * until resetExpireDates.
	 */
	private static Date _identExpireDate = null;
	
	public boolean isIdentityKeyPairValid() throws CAMCryptoException
	{
		// The keystore is read only once; afterwards only the cached date is compared.
		if (_identExpireDate == null)
		{
 			X509Certificate encCert = (X509Certificate)KeyStoreReader.getEncryptionCertificateFromKeystore();
			_identExpireDate = encCert.getNotAfter();
		}
		Date now = new Date();		
		// Date.before is strict, so at exactly the notAfter instant the key pair already counts as
		// invalid.
		return now.before(_identExpireDate);
	}

	// resetting these forces a reload of the expiry dates
	public void resetExpireDates() {
		// Clears both static caches, so the next validity checks read the certificates again.
		_caExpireDate = null;
		_identExpireDate = null;
	}
	
	private static Date _caExpireDate = null;
	public boolean isCAKeyPairValid() throws CAMCryptoException 
	{
		// Reads the CA certificate once and caches its notAfter in the static field; the same
		// strict before test applies.
		if(_caExpireDate == null)
		{
			X509Certificate caCert = (X509Certificate)KeyStoreReader.getCACertificate();
			_caExpireDate = caCert.getNotAfter();
		}
		Date now = new Date();		
		return now.before(_caExpireDate);
	}

	static String ext = new String("/ext");
	static String EXT = new String("/EXT");
	/**
	 * Returns a new URL without a trailing /ext, or null when the input is null or has no such
	 * suffix. Callers keep their original URL on null.
	 */
	URL removeExtFromUri(URL givenUri) throws CAMCryptoException {
		URL newUrl = null;

		if (givenUri != null) {
			String givenUriPath = givenUri.getPath();

			// Case-sensitive: a path ending in "/EXT" is not stripped, and null is returned.
			if (givenUriPath.endsWith(ext)) {
				String url = givenUri.toString();
				int pathlen = url.length();
				pathlen -= ext.length();
				String newSpec = url.substring(0, pathlen);
				try {
					newUrl = new URL(newSpec);
					return newUrl;
				} catch (MalformedURLException e) {
					throw new CAMCryptoException(MessageSet.getMessage("CAM_CRP_peer_unknown"));
				}
			} else {
				return (null);
			}
		} else {
			return (null);
		}
	}

	private boolean getHostNameIsLocal(String hostname) {
		try {
			InetAddress localhost = InetAddress.getByName("127.0.0.1");

			InetAddress[] hostnamesIPs = InetAddress.getAllByName(hostname);
			InetAddress[] thishostsIPs = InetAddress.getAllByName(InetAddress.getLocalHost().getHostName());

			for (int hostip = 0; hostip < hostnamesIPs.length; hostip++) {
				if (hostnamesIPs[hostip].equals(localhost))
					return true;
					
				for (int thisip = 0; thisip < thishostsIPs.length; thisip++) {
					if (thishostsIPs[thisip].equals(hostnamesIPs[hostip])){
						return true; // a match
					}
				}
			}
		} catch (UnknownHostException e) {
			return false;
		}

		return false;
	}
	

	public String getPDFEncryptionAlgorithm() {
		// Holds the cipher name from the PDF mapping in parseConfig, such as "RC4" or "AES",
		// without the key size.
		return (String) configurationValues.get("pdfAlgorithm");
	}
	
	public int getPDFKeySizeInBits() throws CAMCryptoException {
		return ((Integer) configurationValues.get("pdfKeySize")).intValue();
	}
	
	/**
	 * Whole bytes only, so 40 bits gives 5 and 256 gives 32. Sizes not divisible by 8 are traced
	 * and rounded down, which never happens with the sizes parseConfig stores.
	 */
	public int getPDFKeySizeInBytes() throws CAMCryptoException {			
		int bitlen = getPDFKeySizeInBits();
		int bytelen = bitlen / 8;
		if(bitlen % 8 != 0) {
			IPFTraceFunction.trace("Configure:getPDFKeySizeInBytesChecking: our bitlength is not a factor of 8");
		}
		return bytelen;
	}	
	
	
	public String getTempFileLocation() throws CAMCryptoException {
		// Returns whatever the document stored under temp, typed by its xsi:type; absent means
		// null.
		return (String)(configurationValues.get("temp"));
	}

	public boolean isStandaloneCA() throws CAMCryptoException
	{
		// A value from the document is returned as is. Otherwise it is computed once: true only
		// when this server runs the CA and no active content manager is found. If getActiveCMUrl
		// throws, nothing is cached and the next call tries again.
		if(standaloneCA == null)
		{
			Boolean computedStandaloneCAValue;
			
			// if we are runnung CA?
			if (getCAIsEnabledForThisServer())
			{
				URL cmUrl = getActiveCMUrl();				
				
				if (cmUrl == null)
				{
					computedStandaloneCAValue = Boolean.TRUE;
				}
				else
				{
					computedStandaloneCAValue = Boolean.FALSE;
				}
			} else
			{
				computedStandaloneCAValue = Boolean.FALSE;
			}
			standaloneCA = computedStandaloneCAValue;
		}	
		return standaloneCA;
	}
	
	public boolean isContentManagerDisconnected() {
		// Only Yes/True or No/False in the document set this; in every other case the answer is
		// false.
		if(disconnectContentManager == null){
			return false;
		}
	    return (boolean)disconnectContentManager;
	}
	
	/**
	 * Shared instance; assigned under cfgLock but read by getInstance without it.
	 */
	private static Configuration singleton = null;
	

	private SystemProtectionSession systemProtectionSession;

	private ICCLConfiguration cclConfigObj;
	
	/**
	 * Value types follow convertToType and parseConfig: Boolean, Long, String or URL per xsi:type,
	 * Vector for lists, and Integer, PriorityUrlList and derived Strings added after parsing.
	 */
	private Map configurationValues;

	/**
	 * Built once at class load; it does not depend on any instance.
	 */
	static private Map signatureMapping = staticInit();

	// Digest algorithm names used for FIPS
	private static final String SHA1 = "SHA1";
	private static final String HMAC = "Hmac";
	private static final String SHA256 = "SHA256";
	private static final String SHA384 = "SHA384";
	private static final String SHA512 = "SHA512";
	private static final String SHA224 = "SHA224";
	/**
	 * Filled by the constructor, not at class load.
	 */
	private static HashSet<String> FIPS_DIGEST_ALGORITHMS = new HashSet<String>();
	/**
	 * Guards every write to singleton.
	 */
	private static Object cfgLock = new Object();

	/**
	 * SAX state machine that flattens the crconfig parameter tree into the outer map. Each
	 * startElement pushes the current state and each endElement pops it, so an element that
	 * matches no rule keeps the state and its contents are handled as if it were absent. Values
	 * are stored by their name attribute, so a later parameter with the same name overwrites an
	 * earlier one.
	 */
	private class ContentHandler extends DefaultHandler {
		private Configuration _outer;

		private int _state;

		int indent;

		/**
		 * Raw xsi:type such as "xsd:long"; convertToType drops everything up to the first colon.
		 */
		private String _currentValueType;

		/**
		 * Set from the encrypted attribute of a generic value element; convertToType decrypts
		 * systemPassword values only when this is true.
		 */
		private boolean _currentValueIsEncrypted;

		/**
		 * Map key for the value being collected; also tells array ends which list they belong to.
		 */
		private String _currentValueName;

		/**
		 * The item's order attribute, or null; it selects a fixed slot in _array.
		 */
		private String _currentSortedArrayOrder;

		/**
		 * Saved states, one per open element; endElement pops one per element.
		 */
		private Vector _stateStack;

		/**
		 * First conversion failure; once set, every callback returns at once and parseConfig
		 * rethrows it.
		 */
		private CAMCryptoException _error;

		/**
		 * Text collected for the current value; cleared when a value or item starts, because SAX
		 * may deliver text in several pieces.
		 */
		private StringBuffer _currentValueChars;

		/**
		 * Reused for every list; a clone is stored, so clearing it for the next list does not
		 * change values already stored.
		 */
		private Vector _array;

		private final static int kStateStart = 0;

		private final static int kStateInsideEnviroment = 1;

		private final static int kStateInsideCryptoTag = 2;

		private final static int kStateInsideOuterValueTag = 3;
		
		private final static int kStateInsideParameterTag = 4;
		
		private final static int kStateInsideInnerValueTag = 5;

		private final static int kStateInsideInstances = 6;

		private final static int kStateInsideInstance = 7;

		/**
		 * No rule leads out of this state, so everything inside an opaque parameter is skipped
		 * until its end tag pops the state.
		 */
		private final static int kStateInsideOpaque = 8;

		private final static int kStateInsideContentManagersTag = 9;

		/**
		 * Entered for content manager, gateway dispatcher and cipher suite lists; each item below
		 * it becomes one Vector element.
		 */
		private final static int kStateInsideArrayTag = 10;

		private final static int kStateInsideItemValueTag = 11;
		
		private final static int kStateInsideCBSTag = 12;
		
		private final static int kStateInsideCipherSuitesTag = 13;
		
		private final static int kStateInsideGatewayDispURITag = 14;
		
		private final static int kStateInsideCDSTag = 15;
		
		private final static int kStateInsideCDSNetTag = 16;

		private final static int kStateInsideMDMServiceTag = 17;
		
		/**
		 * Inside advanced properties only three flag names are kept; every other property is
		 * ignored.
		 */
		private final static int kStateInsideAdvancedPropertiesTag = 18;
		
		private final static int kStateInsideAdvancedPropertiesArrayTag = 19;
		
		private final static int kStateInsidePlanningTag = 20;
		
		private final static int kStateInsideTM1ServiceTag = 21;

		/**
		 * Attributes are read without a namespace, except xsi:type.
		 */
		private final static String kNamespaceURIEmpty = "";

		/**
		 * Every element must be in this namespace, compared case-insensitively; elements in other
		 * namespaces change no state.
		 */
		private final static String kNamespaceURICrnConfig = "http://developer.norbevia.com/schemas/crconfig/1/";

		private final static String kNamespaceURIXsi = "http://www.w3.org/2001/XMLSchema-instance";

		private final static String kAttributeName = "name";

		private final static String kAttributeType = "type";

		private final static String kAttributeEncrypted = "encrypted";

		private final static String kAttributeClass = "class";

		private final static String kAttributeOpaque = "opaque";

		private final static String kElementValue = "value";

		private final static String kElementParameter = "parameter";

		private final static String kElementParameters = "parameters";

		private final static String kElementInstances = "instances";

		private final static String kElementInstance = "instance";

		private final static String kElementItem = "item";

		private final static String kValueCrypto = "CRYPTO";

		private final static String kValueCBS = "CBS";

		private final static String kValueContentManagers = "contentManagers";
		
		private final static String kValueGatewayDispatcherURIList = "gatewayDispatcherURIList";
		
		private final static String kValueNorbeviaCryptoCipherSuite = "norbeviaCryptoCiphersuite";
		
		private final static String kValueEntrustCipherSuite = "entrustCiphersuite";
		
		private final static String kValueCDS = "CDS";
		
		private final static String kValuePlanning = "PLANNING";

		private final static String kValueCDSNet = "CDSNet";
		
		private final static String kValueCDSNetServer = "CDSNetServer";
		
		private final static String kValueCDSNetClient = "CDSNetClient";
		
		private final static String kValueCDSNetSoapServer = "CDSNetSOAPServer";
		
		private final static String kValueCDSNetSocketServer = "CDSNetSocketServer";		
		
		private final static String kValueMDMService = "mdmService";
		
		private final static String kValueMDCSettings = "MDCSettings";
		
		private final static String kValueAdvancedPropertiess = "advancedProperties";
		
		private final static String kValueStandaloneCA = "StandaloneCertificateAuthority";
		
		private final static String kValueDisconnectContentManager = "DisconnectContentManager";

		private final static String kValueEnableSecureUserCapabilitiesCache = "EnableSecureUserCapabilitiesCache";
		
		private final static String kValuePmpService = "pmpService";
		
		private final static String kValuetm1AdminServer= "tm1AdminServer";
		
		private final static String kValuetm1ExcelService= "tm1ExcelService";
		
		private final static String kValuetm1Server= "tm1Server";		
		
		private final static String kTypeBoolean = "boolean";

		private final static String kTypeFolderPath = "folderPath";

		private final static String kTypeLong = "long";

		private final static String kTypeString = "string";

		private final static String kTypeSystemPassword = "systemPassword";

		private final static String kTypeSystemAnyURI = "anyURI";
		
		/**
		 * localURI is handled exactly like anyURI and becomes a java.net.URL.
		 */
		private final static String kTypeSystemLocalURI = "localURI";
		

		public ContentHandler(Configuration outer) {
			_outer = outer;
			_error = null;
			_stateStack = new Vector();
			_currentValueChars = new StringBuffer();
			_array = new Vector();
		}

		public CAMCryptoException getError() {
			return _error;
		}

		/**
		 * Resets the state so that the handler expects the root parameters element first.
		 */
		public void startDocument() {
			indent = 10;
			_state = kStateStart;
		}

		public void endDocument() {
		}

		/**
		 * Only one rule applies per element; it updates _state, and the stack restores the
		 * previous state at the matching end tag.
		 */
		public void startElement(String uri, String name, String qName, Attributes atts) {
			if (_error != null) {
				return;
			}

			// Pushed before any transition, so the matching endElement always restores the state
			// that was current before this element.
			_stateStack.add(Integer.valueOf(_state));

			if (_state == kStateStart && uri.equalsIgnoreCase(kNamespaceURICrnConfig)
					&& name.equalsIgnoreCase(kElementParameters)) {
				_state = kStateInsideEnviroment;
				return;
			} else if (_state == kStateInsideEnviroment
					&& uri.equalsIgnoreCase(kNamespaceURICrnConfig) && name.equalsIgnoreCase(kElementParameter)) {
				// A parameter without a name attribute makes this comparison throw; the parser
				// passes that on, and parseConfig wraps it as a CAMCryptoException.
				String n = atts.getValue(kNamespaceURIEmpty, kAttributeName);
				// Names that match none of these named containers fall through to the generic
				// top-level parameter rule further down.
				if (n.equalsIgnoreCase(kValueCrypto)) {
					_state = kStateInsideCryptoTag;
					return;
				} else if (n.equalsIgnoreCase(kValueContentManagers)) {
					_currentValueName = n;
					_state = kStateInsideContentManagersTag;
					return;
				} else if (n.equalsIgnoreCase(kValueGatewayDispatcherURIList)) {
					_currentValueName = n;
					_state = kStateInsideGatewayDispURITag;
					return;
				} else if (n.equalsIgnoreCase(kValueCBS)) {
					_currentValueName = n;
					_state = kStateInsideCBSTag;
					return;
				} else if (n.equalsIgnoreCase(kValueCDS)) {
					_currentValueName = n;
					_state = kStateInsideCDSTag;
					return;
				} else if (n.equalsIgnoreCase(kValuePlanning)) {
					_currentValueName = n;
					_state = kStateInsidePlanningTag;
					return;
				} else if (n.equalsIgnoreCase(kValueMDMService)) {
					_currentValueName = n;
					_state = kStateInsideMDMServiceTag;
					// Text is cleared here because the value element appends "present" without
					// clearing it first.
					_currentValueChars.delete(0, _currentValueChars.length());
					return;
				} else if (n.equalsIgnoreCase(kValueMDCSettings)) {
					_currentValueName = n;
					_state = kStateInsideMDMServiceTag;
					_currentValueChars.delete(0, _currentValueChars.length());
					return;
				} else if (n.equalsIgnoreCase(kValuePmpService) || n.equalsIgnoreCase(kValuetm1AdminServer) || n.equalsIgnoreCase(kValuetm1ExcelService) || n.equalsIgnoreCase(kValuetm1Server)) {
					_currentValueName = n;
					_state = kStateInsideTM1ServiceTag;
					_currentValueChars.delete(0, _currentValueChars.length());
					return;
				} else if (n.equalsIgnoreCase(kValueAdvancedPropertiess)) {
					// Advanced properties need an inner value element before the three recognized
					// flags can be read.
					_state = kStateInsideAdvancedPropertiesTag;
					return;
				} 
			}

			// Other top level parameters fall through to the generic parameter handling below.
			if (_state == kStateInsideAdvancedPropertiesTag
					&& uri.equalsIgnoreCase(kNamespaceURICrnConfig) && name.equalsIgnoreCase(kElementValue))
			{
					_state = kStateInsideAdvancedPropertiesArrayTag;
					return;			
			} else if (_state == kStateInsideAdvancedPropertiesArrayTag
					&& uri.equalsIgnoreCase(kNamespaceURICrnConfig) && name.equalsIgnoreCase(kElementParameter)) {
				final String n = atts.getValue(kNamespaceURIEmpty, kAttributeName);
				// The three flags are forced to string type so parseConfig can cast them and apply
				// its Yes/True and No/False rule. The state jumps straight to the inner-value
				// state, so text of a nested value element is collected, and stored again when the
				// parameter itself closes.
				if(n.compareToIgnoreCase(kValueStandaloneCA) == 0 || n.compareToIgnoreCase(kValueDisconnectContentManager) == 0 || n.compareToIgnoreCase(kValueEnableSecureUserCapabilitiesCache) == 0 ){
					_currentValueName = n;
					_currentValueType = new String("xsd:"+kTypeString);
					_state = kStateInsideInnerValueTag;
					_currentValueChars.delete(0, _currentValueChars.length());
				}
				return;
		
			} else if (_state == kStateInsideContentManagersTag
					&& uri.equalsIgnoreCase(kNamespaceURICrnConfig) && name.equalsIgnoreCase(kElementValue)) {
				// A new list starts; _array is cleared so items from an earlier list do not leak
				// in.
				_state = kStateInsideArrayTag;
				_array.clear();
				return;
			} else if (_state == kStateInsideGatewayDispURITag
					&& uri.equalsIgnoreCase(kNamespaceURICrnConfig) && name.equalsIgnoreCase(kElementValue)) {
				_state = kStateInsideArrayTag;
				_array.clear();
				return;
			} else if ((_state == kStateInsideCipherSuitesTag) 
					&& (uri.equalsIgnoreCase(kNamespaceURICrnConfig) && name.equalsIgnoreCase(kElementValue))) {
				_state = kStateInsideArrayTag;
				_array.clear();
				return;
			} else if (_state == kStateInsideArrayTag
					&& uri.equalsIgnoreCase(kNamespaceURICrnConfig) && name.equalsIgnoreCase(kElementItem)) {
				// Each item carries its own xsi:type; the order attribute is looked up by its
				// plain name.
				_currentValueType = atts.getValue(kNamespaceURIXsi, kAttributeType);
				_currentValueChars.delete(0, _currentValueChars.length());
				_currentSortedArrayOrder = atts.getValue("order");
				_state = kStateInsideItemValueTag;
				return;
			} else if (_state == kStateInsideItemValueTag
					&& uri.equalsIgnoreCase(kNamespaceURICrnConfig) && name.equalsIgnoreCase(kElementItem)) {
				// An item nested in an item restarts collection with the inner type, and the state
				// stays the same.
				_currentValueType = atts.getValue(kNamespaceURIXsi, kAttributeType);
				_currentValueChars.delete(0, _currentValueChars.length());
				return;
			} else if (_state == kStateInsideCryptoTag
					&& uri.equalsIgnoreCase(kNamespaceURICrnConfig) && name.equalsIgnoreCase(kElementValue)) {
				_state = kStateInsideOuterValueTag;
				return;
			} else if (_state == kStateInsideCBSTag
					&& uri.equalsIgnoreCase(kNamespaceURICrnConfig) && name.equalsIgnoreCase(kElementValue)) {
				_state = kStateInsideOuterValueTag;
				return;
			} else if (_state == kStateInsideCDSTag
					&& uri.equalsIgnoreCase(kNamespaceURICrnConfig) && name.equalsIgnoreCase(kElementValue)) {
				_state = kStateInsideOuterValueTag;
				return;
			} else if (_state == kStateInsidePlanningTag
					&& uri.equalsIgnoreCase(kNamespaceURICrnConfig) && name.equalsIgnoreCase(kElementValue)) {
				_state = kStateInsideOuterValueTag;
				return;
			} else if (_state == kStateInsideCDSNetTag
					&& uri.equalsIgnoreCase(kNamespaceURICrnConfig) && name.equalsIgnoreCase(kElementValue)) {
				_state = kStateInsideInnerValueTag;
				return;
			} else if (_state == kStateInsideMDMServiceTag
					&& uri.equalsIgnoreCase(kNamespaceURICrnConfig) && name.equalsIgnoreCase(kElementValue)) {
				// only the presence of the service is recorded
				_state = kStateInsideInnerValueTag;
				// Any text inside the value follows the "present" marker, so the stored string is
				// never empty, which is what the running checks in parseConfig test.
				_currentValueType = new String("xsd:"+kTypeString);
				_currentValueChars.append("present");
				return;
			} else if (_state == kStateInsideTM1ServiceTag
					&& uri.equalsIgnoreCase(kNamespaceURICrnConfig) && name.equalsIgnoreCase(kElementValue)) {
				// only the presence of the service is recorded
				_state = kStateInsideInnerValueTag;
				_currentValueType = new String("xsd:"+kTypeString);
				_currentValueChars.append("present");
				return;
			}  else if (_state == kStateInsideOuterValueTag
					&& uri.equalsIgnoreCase(kNamespaceURICrnConfig) && name.equalsIgnoreCase(kElementParameter)) {
				// Inside a container, cipher suite names start a list, CDSNet names stay in the
				// outer-value state so their children are flattened, and every other name becomes
				// a generic parameter.
				final String n = atts.getValue(kNamespaceURIEmpty, kAttributeName);
				if(n.equalsIgnoreCase(kValueNorbeviaCryptoCipherSuite) 
						|| n.equalsIgnoreCase(kValueEntrustCipherSuite)) {
					_currentValueName = n;
					_state = kStateInsideCipherSuitesTag;
					return;
				} else if(n.equalsIgnoreCase(kValueCDSNet)
						|| n.equalsIgnoreCase(kValueCDSNetServer)
						|| n.equalsIgnoreCase(kValueCDSNetClient)
						|| n.equalsIgnoreCase(kValueCDSNetSoapServer)
						|| n.equalsIgnoreCase(kValueCDSNetSocketServer)) {
					_state = kStateInsideOuterValueTag;
					return;
				}else{
					_currentValueName = n;
					if (_currentValueName == null) {
						// A parameter without a name is stored under the empty-string key.
						_currentValueName = new String();
					}
					_state = kStateInsideParameterTag;
					return;
				}
				
			} else if (_state == kStateInsideEnviroment
					&& uri.equalsIgnoreCase(kNamespaceURICrnConfig) && name.equalsIgnoreCase(kElementParameter)) {
				// Opaque top-level parameters are skipped whole.
				final String opaque = atts.getValue(kNamespaceURIEmpty, kAttributeOpaque);
				if (opaque != null && opaque.equalsIgnoreCase("true")) {
					_state = kStateInsideOpaque;
					return;
				}
				_currentValueName = atts.getValue(kNamespaceURIEmpty, kAttributeName);
				if (_currentValueName == null) {
					_currentValueName = new String();
				}
				_state = kStateInsideParameterTag;
				return;
			} else if (_state == kStateInsideOuterValueTag
					&& uri.equalsIgnoreCase(kNamespaceURICrnConfig) && name.equalsIgnoreCase(kElementInstances)) {
				// Each instance element stores its class attribute under the instances name, so
				// the last instance element wins. Parameters nested in an instance are flattened
				// like the container's own.
				_currentValueName = atts.getValue(kNamespaceURIEmpty, kAttributeName);
				if (_currentValueName == null) {
					_currentValueName = new String();
				}
				_state = kStateInsideInstances;
				return;
			} else if (_state == kStateInsideInstances
					&& uri.equalsIgnoreCase(kNamespaceURICrnConfig) && name.equalsIgnoreCase(kElementInstance)) {
				String c = atts.getValue(kNamespaceURIEmpty, kAttributeClass);
				if (c == null) {
					c = new String();
				}
				_outer.configurationValues.put(_currentValueName, c);
				_state = kStateInsideOuterValueTag;
				return;
			} else if (_state == kStateInsideParameterTag
					&& uri.equalsIgnoreCase(kNamespaceURICrnConfig) && name.equalsIgnoreCase(kElementValue)) {
				// A value without xsi:type gets an empty type, and convertToType then stores its
				// text as a plain String.
				_currentValueType = atts.getValue(kNamespaceURIXsi, kAttributeType);
				if (_currentValueType == null) {
					_currentValueType = new String();
				}
				_currentValueIsEncrypted = false;
				final String isEncrypted = atts.getValue(kNamespaceURIEmpty, kAttributeEncrypted);
				if (isEncrypted != null && isEncrypted.equalsIgnoreCase("true")) {
					_currentValueIsEncrypted = true;
				}
				_state = kStateInsideInnerValueTag;
				_currentValueChars.delete(0, _currentValueChars.length());
				return;
			}
		}

		/**
		 * Stores a value only if the state says one is complete, then pops the state for this
		 * element.
		 */
		public void endElement(String uri, String name, String qName) {

			if (_error != null) {
				return;
			}

			Object ovalue;

			if (_state == kStateInsideInnerValueTag) {
				// set value
				ovalue = convertToType(_currentValueType, _currentValueChars.toString().trim());
				_outer.configurationValues.put(_currentValueName, ovalue);
			} else if (_state == kStateInsideItemValueTag) {
				if (name.equalsIgnoreCase(kElementItem)) {
					ovalue = convertToType(_currentValueType, _currentValueChars.toString());
					// if there is an order, then the items must go at a certain place.
					if(_currentSortedArrayOrder  != null) {
						int order;
						// A non-numeric order throws NumberFormatException, which parseConfig
						// reports through its catch.
						order = Integer.parseInt(_currentSortedArrayOrder);
						// Slots 0 to 35 are kept; an item with any other order is left out of the
						// list.
						if(order < 0 || order > 35){
							// Does not fit: the item is left out.
						}else{
							// Stuff it in the proper place. automatically grow the vector if needed.
							if(_array.size() <= order) {
								// setSize pads with nulls. Items with order 2 and then 0 give
								// [item0, null, item2]; the cipher suite builder later removes the
								// nulls.
								_array.setSize(order+1);
							}
							_array.setElementAt(ovalue,order);
						}
					}else{
						// add it to the growing list because there is no order.
						_array.add(ovalue);
					}					
				}
			} else if (_state == kStateInsideArrayTag) {
				// Do not treat these as arrays
				if (_currentValueName.equalsIgnoreCase(kValueStandaloneCA) 
						|| _currentValueName.equalsIgnoreCase(kValueDisconnectContentManager)
						|| _currentValueName.equalsIgnoreCase(kValueEnableSecureUserCapabilitiesCache)) {
					
				} else {
					// Cloned because _array is cleared and reused for the next list.
					_outer.configurationValues.put(_currentValueName, _array.clone());
				}
			}

			// Every endElement that gets past the error check pops exactly one state; it matches
			// the push in startElement, which returns early under the same condition.
			_state = ((Integer) _stateStack.lastElement()).intValue();
			_stateStack.remove(_stateStack.size() - 1);
		}

		public void characters(char[] ch, int start, int length) {
			if (_error != null) {
				return;
			}

			// Text outside value and item states, such as whitespace between elements, is ignored.
			if (_state == kStateInsideInnerValueTag || _state == kStateInsideItemValueTag) {
				_currentValueChars.append(ch, start, length);
			}
		}

		/**
		 * Converts text by the suffix after the first colon of type ("xsd:long" gives "long"; with
		 * no colon the whole string is used). Unknown types stay String. Failures set _error and
		 * return null, which is still stored in the map.
		 */
		private Object convertToType(String type, String svalue) {
			try {
				Object ovalue = null;

				type = type.substring(type.indexOf(':') + 1);
				if (kTypeBoolean.equalsIgnoreCase(type)) {
					if (svalue != null) {
						// Boolean.valueOf accepts only "true" in any case, so "yes" becomes false
						// here; parseConfig's Yes/True rule applies only to the three
						// string-forced flags.
						ovalue = Boolean.valueOf(svalue);
					} else {
						ovalue = new Boolean(false);
					}
				} else if (kTypeFolderPath.equalsIgnoreCase(type)) {
					if (svalue != null) {
						// Folder paths are resolved through CCL, so the stored path can differ
						// from the text in the document.
						ovalue = _outer.cclConfigObj.resolveEffectivePath(svalue);
					} else {
						ovalue = "";
					}
				} else if (kTypeLong.equalsIgnoreCase(type)) {
					if (svalue != null) {
						// Text such as "12a" throws NumberFormatException, which is recorded as
						// the handler error.
						ovalue = Long.valueOf(svalue);
					} else {
						ovalue = new Long(0);
					}
				} else if (kTypeString.equalsIgnoreCase(type)) {
					if (svalue != null) {
						ovalue = svalue;
					} else {
						ovalue = "";
					}
				} else if (kTypeSystemPassword.equalsIgnoreCase(type)) {
					if (svalue != null) {
						if (_currentValueIsEncrypted) {
							// Encrypted passwords are Base64 text; they are decoded, decrypted by
							// the system protection session, and read as UTF-8.
							byte[] b64ciphertext = svalue.getBytes();
							byte[] ciphertext = CryptoWrapper.decodeBase64(b64ciphertext);
							byte[] cleartext = systemProtectionSession.decryptData(ciphertext);
							ovalue = new String(cleartext, "UTF-8");
						} else {
							ovalue = svalue;
						}
					} else {
						ovalue = "";
					}
				} else if (kTypeSystemAnyURI.equalsIgnoreCase(type) || kTypeSystemLocalURI.equalsIgnoreCase(type)) {
					if (svalue != null) {
						// Text without a valid protocol, including an empty string, throws
						// MalformedURLException and is recorded as the handler error.
						ovalue = new URL(svalue);
					} else {
						ovalue = new URL("http://empty/value");
					}
				} else {
					ovalue = svalue;
				}

				return ovalue;
			} catch (NumberFormatException nfe) {
				_error = new CAMCryptoException(nfe, "");
				return null;
			} catch (MalformedURLException mue) {
				_error = new CAMCryptoException(mue, "");
				return null;
			} catch (UnsupportedEncodingException uee) {
				_error = new CAMCryptoException(uee, "");
				return null;
			} catch (CAMCryptoException cce) {
				_error = cce;
				return null;
			}
		}
	}
	/**
	 * Dispatcher, sdk and gateway URLs are kept with any trailing /ext removed;
	 * isHostConnectionSSL compares against these.
	 */
	private URL internalDispatcherURL;
	private URL externalDispatcherURL;
	private URL sdkURL;
	private URL gatewayURL;
	/**
	 * Cache for getJSSECipherSuitesList; null until it is built successfully.
	 */
	private String[] jsseCipherSuites;
	private ICnfgFeedback m_feedback;
	/**
	 * Derived in parseConfig from DS_DATA_DIR and returned by isDecisionStreamRunning.
	 */
	boolean serverRunningCDS;	
	/**
	 * Derived in parseConfig from the MDM entries and, unlike the CDS and TM1 flags, not stored in
	 * the map.
	 */
	boolean serverRunningMDM;	
	boolean serverRunningTM1;	
	boolean enableSecureUserCapabilitiesCache;
	/**
	 * Together with weAreCFGAPI and weAreTheConfigurationTool, set only by callers through their
	 * setters; parsing does not change them.
	 */
	boolean weAreIPF;
	boolean weAreCFGAPI;
	boolean weAreTheConfigurationTool;
	/**
	 * Null until decided, either by the document flag in parseConfig or lazily in isStandaloneCA.
	 */
	Boolean standaloneCA;	
	Boolean disconnectContentManager;
}
