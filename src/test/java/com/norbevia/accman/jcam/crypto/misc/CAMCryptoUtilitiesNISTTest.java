package com.norbevia.accman.jcam.crypto.misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.security.interfaces.ECPublicKey;
import java.security.interfaces.RSAPublicKey;
import java.util.Collections;

import org.junit.Test;

/**
 * The NIST SP 800-131a rule the key stores apply to trusted CA certificates (TPCT -N/-R and
 * CAMKeyStore): SHA-1/MD5 signatures and RSA keys of 1024 bits or less are refused; the JRE's
 * CA list also holds EC roots, which the rule must judge rather than fail on.
 */
public class CAMCryptoUtilitiesNISTTest
{
	@Test
	public void jreRootCertificatesAreJudgedWhateverTheirKeyType() throws Exception
	{
		KeyStore cacerts = KeyStore.getInstance(KeyStore.getDefaultType());
		FileInputStream in = new FileInputStream(
				System.getProperty("java.home") + File.separator + "lib" + File.separator + "security" + File.separator + "cacerts");
		// A null password loads the store without the integrity check, and the certificates can
		// still be read.
		cacerts.load(in, null);
		in.close();

		int ecRoots = 0;
		for (String alias : Collections.list(cacerts.aliases()))
		{
			X509Certificate cert = (X509Certificate) cacerts.getCertificate(alias);
			// The expected verdict comes from the certificate itself, so it does not depend on the
			// method under test.
			boolean sha1OrMD5 = cert.getSigAlgName().contains("SHA1with") || cert.getSigAlgName().contains("MD5with");
			boolean smallRSA = cert.getPublicKey() instanceof RSAPublicKey
					&& ((RSAPublicKey) cert.getPublicKey()).getModulus().bitLength() <= 1024;
			if (cert.getPublicKey() instanceof ECPublicKey)
				ecRoots++;

			assertEquals(alias, !sha1OrMD5 && !smallRSA, CAMCryptoUtilities.isNISTSP800_131aCertificate(cert));
		}
		// Without an EC root the loop would never reach the key type this test is about.
		assertTrue("the JRE's CA list holds EC roots", ecRoots > 0);
	}
}
