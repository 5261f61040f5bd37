package com.norbevia.accman.jcam.crypto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;

import com.norbevia.accman.jcam.crypto.misc.KeyStoreReader;

import java.util.Arrays;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * CSK expiry stays in force: with a lifetime of 0 days the CSK has expired as soon as it exists,
 * so the next use renews it; data encrypted with the previous CSK still decrypts.
 */
public class CSKExpiryTest
{
	private static CAMFactory s_factory;

	@BeforeClass
	public static void setUp() throws Exception
	{
		// Lifetime 0 days.
		CryptoTestInstall.install("0");
		s_factory = CryptoTestInstall.configure();
	}

	@AfterClass
	public static void tearDown() throws Exception
	{
		CryptoTestInstall.uninstall();
	}

	@Test
	public void expiredCSKIsRenewedAndOldDataStillDecrypts() throws Exception
	{
		byte[] plain = "database password".getBytes("UTF-8");
		EncryptingSession session = s_factory.createEncryptingSession();
		byte[] encrypted = session.encryptData(plain);
		// Read without the expiry check so that reading the key does not itself renew it.
		byte[] cskOfEncrypted = KeyStoreReader.getCSKWithoutExpiryCheck().getEncoded();
		// Lets the clock move past the creation time, so the zero-day CSK counts as expired on the
		// next use.
		Thread.sleep(5);

		session.encryptData(plain);

		assertFalse(Arrays.equals(cskOfEncrypted, KeyStoreReader.getCSKWithoutExpiryCheck().getEncoded()));
		// The same session still decrypts data made under the replaced CSK.
		assertArrayEquals(plain, session.decryptData(encrypted));
	}
}
