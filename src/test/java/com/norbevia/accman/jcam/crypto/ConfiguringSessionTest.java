package com.norbevia.accman.jcam.crypto;

import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * "Generate cryptographic keys" as the Configuration tool runs it: initialise the crypto for the
 * tool, then configure with Content Manager enabled (a local CA issues the certificates).
 */
public class ConfiguringSessionTest
{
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
		factory.initialize("<initializeDocument><serviceID>CNFG</serviceID></initializeDocument>".getBytes("UTF-8"));
		factory.createConfiguringSession().configure();

		assertTrue(new File(s_keyFolder, "certs/CAMKeystore").length() > 0);
		assertTrue(new File(s_keyFolder, "certs/CAMCrypto.status").exists());
		assertTrue(new File(s_keyFolder, "csk/jCSKKeystore").length() > 0);
		assertTrue(new File(s_keyFolder, "csk/cCSKKeystore").length() > 0);
	}
}
