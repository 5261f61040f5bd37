/*
 * Runs key generation the way the configuration tool does and checks the key stores, CSK stores
 * and status file it writes under the installed key folder. It then writes a publisher key store
 * of the JRE's CA roots and checks that the CA key store, loaded again, trusts an RSA root from
 * it. A second test reads the startup configuration with an extra array item added and reads an
 * absent parameter. setUp installs once and keeps the key folder that every path check resolves
 * against; tearDown uninstalls.
 */
package com.norbevia.accman.jcam.crypto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.norbevia.accman.jcam.crypto.misc.Configuration;
import com.norbevia.accman.jcam.crypto.misc.KeyStoreManager;
import com.norbevia.accman.jcam.crypto.misc.KeyStoreWriter;
import com.norbevia.cclcfgapi.CCLStartupConfiguration;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.cert.PKIXParameters;
import java.security.cert.TrustAnchor;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPublicKey;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * "Generate cryptographic keys" as the Configuration tool runs it: initialise the crypto for the
 * tool, then configure with Content Manager enabled (a local CA issues the certificates). Then the
 * publisher key store ThirdPartyCertificateTool -P makes of the JRE's CA list (EC roots among them):
 * the tool's next load of the CA key store trusts its RSA roots.
 */
public class ConfiguringSessionTest
{
	/**
	 * Root returned by install; the certs and csk subfolders checked below are resolved from it.
	 */
	private static File s_keyFolder;

	@BeforeClass
	public static void setUp() throws Exception
	{
		s_keyFolder = CryptoTestInstall.install();
	}

	@AfterClass
	public static void tearDown() throws Exception
	{
		CryptoTestInstall.uninstall();
	}

	@Test
	public void configureCreatesKeyStoresCSKAndStatus() throws Exception
	{
		CAMFactory factory = new CAMFactory();
		// The factory is initialised with the configuration service ID before any session is
		// created from it.
		factory.initialize("<initializeDocument><serviceID>CNFG</serviceID></initializeDocument>".getBytes("UTF-8"));
		factory.createConfiguringSession().configure();

		// length() > 0 also refuses an empty key store file, while the status file only has to
		// exist.
		assertTrue(new File(s_keyFolder, "certs/CAMKeystore").length() > 0);
		assertTrue(new File(s_keyFolder, "certs/CAMCrypto.status").exists());
		assertTrue(new File(s_keyFolder, "csk/jCSKKeystore").length() > 0);
		assertTrue(new File(s_keyFolder, "csk/cCSKKeystore").length() > 0);

		X509Certificate rsaRoot = storeJREPublishers(new File(s_keyFolder, "certs/jCAPublisherKeystore"));
		// Reset before reading, so the check sees the CA key store as loaded after the publisher
		// key store was written.
		KeyStoreManager.getInstance().resetcaKeyStore();
		assertTrue(Arrays.asList(KeyStoreManager.getInstance().getCAKeystoreForSSLTrustManager().getAllCertificates())
			.contains(rsaRoot));
	}

	@Test
	public void startupFileIsReadPastAnArrayItemOutOfOrderRangeAndWithoutAbsentParameters() throws Exception
	{
		String startup = new String(Files.readAllBytes(new File(CryptoTestInstall.STARTUP_FILE).toPath()), "UTF-8");
		// One array item with order 36, spliced into the startup text right after the instance's
		// opening tag; reading must still succeed and give the certificate folder.
		String outOfRange = "<crn:parameter name=\"norbeviaCryptoCiphersuite\"><crn:value xsi:type=\"cfg:array\">"
			+ "<crn:item xsi:type=\"xsd:string\" order=\"36\">DH-RSA-AES(256)CBC-SHA</crn:item></crn:value></crn:parameter>";
		String instance = "name=\"Norbevia\">";
		try
		{
			Configuration config = Configuration.getInstanceWithConfig(startup.replace(instance, instance + outOfRange));
			assertEquals(new File(s_keyFolder, "certs").getAbsolutePath(), config.getCertificateDirectory());
		}
		finally
		{
			// Reset in finally, so a configuration built from the altered text is not left behind
			// for other code.
			Configuration.reset();
		}

		StringBuffer value = new StringBuffer();
		// A parameter absent from the startup file still returns Success and leaves the buffer
		// empty.
		assertEquals(CCLStartupConfiguration.CCLCFGAPI_Success, new CCLStartupConfiguration().getValue("noSuchParameter", false, value));
		assertEquals("", value.toString());
	}

	/** Stores the JRE's CA roots as ThirdPartyCertificateTool -P does; returns an RSA one the key stores trust. */
	private static X509Certificate storeJREPublishers(File publisherKeystore) throws Exception
	{
		KeyStore cacerts = KeyStore.getInstance(KeyStore.getDefaultType());
		FileInputStream in = new FileInputStream(System.getProperty("java.home") + "/lib/security/cacerts");
		// "changeit" is the JRE's default cacerts password.
		cacerts.load(in, "changeit".toCharArray());
		in.close();
		List<X509Certificate> roots = new ArrayList<X509Certificate>();
		X509Certificate rsaRoot = null;
		// PKIXParameters makes one trust anchor for each trusted certificate entry in the store.
		for (TrustAnchor anchor : new PKIXParameters(cacerts).getTrustAnchors())
		{
			X509Certificate cert = anchor.getTrustedCert();
			roots.add(cert);
			// Keeps the last RSA root with a SHA256 signature and a modulus over 1024 bits; if
			// none matches, rsaRoot stays null and the contains check in the test fails.
			if (cert.getPublicKey() instanceof RSAPublicKey && cert.getSigAlgName().startsWith("SHA256")
				&& ((RSAPublicKey) cert.getPublicKey()).getModulus().bitLength() > 1024)
				rsaRoot = cert;
		}
		// All roots are written, EC ones included, not only the RSA root.
		KeyStoreWriter.storeThirdPartyCaCert(roots.toArray(new X509Certificate[roots.size()]), publisherKeystore.getPath(),
			"changeit");
		return rsaRoot;
	}
}
