/*
 * Runs ThirdPartyCertificateTool inside this JVM on the key store under ../configuration/certs and
 * captures what it prints. The JDK's keytool runs as a separate process in a temporary work folder
 * and signs the tool's requests as an outside CA. setUp moves any existing certs folder aside,
 * then creates the CA key pair and exports its certificate as PEM. tearDown deletes the certs
 * folder the tests produced, moves the saved one back and deletes the work folder. The tests
 * compare what the tool stores and exports with what keytool made.
 */
package com.norbevia.accman.jcam.utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.norbevia.accman.jcam.crypto.misc.CAMCryptoUtilities;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.cert.PKIXParameters;
import java.security.cert.X509Certificate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * ThirdPartyCertificateTool run from the install tree's bin on its fixed key store
 * ../configuration/certs/CAMKeystore, with the JDK's keytool as the outside certificate authority.
 * What was in ../configuration/certs before is put back afterwards.
 */
public class ThirdPartyCertificateToolTest
{
	/**
	 * Resolved against the working directory, like every relative path the tool and this test use.
	 */
	private static final File CERTS = new File("../configuration/certs");
	private static final File SAVED_CERTS = new File("../configuration/certs.saved-by-test");
	/**
	 * Picks the count out of the -R and -N output; for example, "12 certificate authority
	 * certificates that are not NIST" gives 12.
	 */
	private static final Pattern NIST_COUNT = Pattern.compile("(\\d+) certificate authority certificates that are not NIST");

	private static File s_work;

	@BeforeClass
	public static void setUp() throws Exception
	{
		if (CERTS.exists())
			assertTrue(CERTS.renameTo(SAVED_CERTS));
		s_work = Files.createTempDirectory("tpcttest").toFile();
		// bc:c marks the key as a CA through basic constraints, and the relative file names
		// resolve in s_work because keytool runs there.
		keytool("-genkeypair", "-keystore", "ca.p12", "-storetype", "PKCS12", "-storepass", "capass", "-alias", "ca",
			"-dname", "CN=Outside CA,O=CAOrg,C=US", "-keyalg", "RSA", "-keysize", "2048", "-ext", "bc:c");
		keytool("-exportcert", "-rfc", "-keystore", "ca.p12", "-storepass", "capass", "-alias", "ca", "-file", "ca.pem");
	}

	@AfterClass
	public static void tearDown() throws Exception
	{
		delete(CERTS);
		if (SAVED_CERTS.exists())
			SAVED_CERTS.renameTo(CERTS);
		delete(s_work);
	}

	@Test
	public void requestImportAndExportThirdPartyIdentities() throws Exception
	{
		// -c creates a key pair and a request: -s for signing, -e for encryption, -d gives the
		// subject and -r the request file.
		run("-c", "-s", "-d", "CN=SignCert,O=MyOrg,C=CA", "-r", work("sign.csr"));
		run("-c", "-e", "-d", "CN=EncCert,O=MyOrg,C=CA", "-r", work("enc.csr"));
		keytool("-gencert", "-keystore", "ca.p12", "-storepass", "capass", "-alias", "ca", "-infile", "sign.csr",
			"-outfile", "sign.pem", "-rfc");
		keytool("-gencert", "-keystore", "ca.p12", "-storepass", "capass", "-alias", "ca", "-infile", "enc.csr",
			"-outfile", "enc.pem", "-rfc");

		// The CA certificate is imported first with -T, then each signed certificate is imported
		// with that CA given through -t.
		assertTrue(run("-i", "-T", "-r", work("ca.pem")).contains("The certificate authority certificate was stored"));
		assertTrue(run("-i", "-s", "-r", work("sign.pem"), "-t", work("ca.pem")).contains("The signing certificates were stored"));
		assertTrue(run("-i", "-e", "-r", work("enc.pem"), "-t", work("ca.pem")).contains("The encryption certificates were stored"));

		assertTrue(run("-E", "-s", "-r", work("signOut.pem")).contains("The signing certificate was exported."));
		assertTrue(run("-E", "-e", "-r", work("encOut.pem")).contains("The encryption certificate was exported."));
		// The exported certificates must equal the ones keytool issued.
		assertEquals(certificate("sign.pem"), certificate("signOut.pem"));
		assertEquals(certificate("enc.pem"), certificate("encOut.pem"));
		assertEquals("CN=SignCert, O=MyOrg, C=CA", certificate("signOut.pem").getSubjectX500Principal().getName(
			"RFC1779"));
		certificate("encOut.pem").verify(certificate("ca.pem").getPublicKey());
	}

	@Test
	public void encryptionRequestRefusesDSA() throws Exception
	{
		String out = run("-c", "-e", "-a", "dsa", "-d", "CN=EncCert,O=MyOrg,C=CA", "-r", work("encDsa.csr"));

		assertTrue(out, out.contains("The key pair algorithm 'dsa' is not supported."));
		// The request is refused before any request file is written.
		assertFalse(new File(s_work, "encDsa.csr").exists());
	}

	@Test
	public void publisherKeyStoreAndNISTModes() throws Exception
	{
		run("-P");
		KeyStore publishers = KeyStore.getInstance("PKCS12-DEF", "CAMCryptoBC");
		FileInputStream in = new FileInputStream(new File(CERTS, "jCAPublisherKeystore"));
		publishers.load(in, "changeit".toCharArray());
		in.close();
		KeyStore jre = KeyStore.getInstance(KeyStore.getDefaultType());
		in = new FileInputStream(System.getProperty("java.home") + "/lib/security/cacerts");
		jre.load(in, "changeit".toCharArray());
		in.close();
		// PKIXParameters builds a trust anchor for each trusted certificate entry of the JRE's
		// cacerts, and the publisher store must hold that many entries.
		assertEquals(new PKIXParameters(jre).getTrustAnchors().size(), publishers.size());

		// The count printed by -R must be positive and equal the count printed by the first -N; a
		// second -N must then print 0.
		int added = nistCount(run("-R"));
		assertTrue(added > 0);
		assertEquals(added, nistCount(run("-N")));
		assertEquals(0, nistCount(run("-N")));
	}

	private static int nistCount(String out)
	{
		Matcher count = NIST_COUNT.matcher(out);
		// Fails with the whole output as its message if the count line is missing.
		assertTrue(out, count.find());
		return Integer.parseInt(count.group(1));
	}

	/**
	 * Runs ThirdPartyCertificateTool with the given arguments and returns what it printed.
	 */
	private static String run(String... args) throws Exception
	{
		PrintStream saved = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out, true, "UTF-8"));
		try
		{
			ThirdPartyCertificateTool.main(args);
		}
		finally
		{
			System.setOut(saved);
		}
		return out.toString("UTF-8");
	}

	private static void keytool(String... args) throws Exception
	{
		String[] command = new String[args.length + 1];
		command[0] = System.getProperty("java.home") + "/bin/keytool";
		System.arraycopy(args, 0, command, 1, args.length);
		// Runs in s_work so relative file names land there, with all output sent to keytool.log; a
		// nonzero exit fails the calling test.
		Process keytool = new ProcessBuilder(command).directory(s_work).redirectErrorStream(true)
			.redirectOutput(new File(s_work, "keytool.log")).start();
		assertEquals(0, keytool.waitFor());
	}

	private static String work(String name)
	{
		return new File(s_work, name).getPath();
	}

	private static X509Certificate certificate(String name) throws Exception
	{
		// Returns the first certificate found in the file.
		return (X509Certificate) CAMCryptoUtilities.getCertificatesFromFile(work(name)).iterator().next();
	}

	private static void delete(File file)
	{
		// Deletes depth-first, children before their folder; listFiles gives null for a plain file
		// or a missing path, which is then just passed to delete.
		File[] children = file.listFiles();
		if (children != null)
			for (int i = 0; i < children.length; i++)
				delete(children[i]);
		file.delete();
	}
}
