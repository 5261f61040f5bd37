/*
 * Runs the command-line options of JCAMToolbox inside this JVM against the crypto test tree and
 * checks what each one prints. setUp installs the tree and starts an HTTP server on loopback. It
 * then points the startup file's dispatcher URL at that server and runs -createkeystores once. All
 * tests share the resulting key stores. The createAndAddNewCACert test replaces the CA certificate
 * in them and issues the identities again, while other tests read certificates from the same store
 * through getCertificate.
 */
package com.norbevia.accman.jcam.utilities;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.norbevia.accman.jcam.crypto.CryptoTestInstall;
import com.norbevia.accman.jcam.crypto.casync.CaCacheMessaging;
import com.norbevia.accman.jcam.crypto.misc.CryptoWrapper;
import com.norbevia.accman.jcam.crypto.misc.PemGenerator;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.cert.X509Certificate;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * JCAMToolbox run as its users run it from the install tree's bin: each option of its usage, on key
 * stores it creates itself (-createkeystores), with a Content Manager stand-in for -CheckConnectionURLs.
 */
public class JCAMToolboxTest
{
	/**
	 * The freshness value the local server puts in its reply; the connection check must print this
	 * same number.
	 */
	private static final int CM_FRESHNESS = 7;

	private static File s_keyFolder;
	private static HttpServer s_contentManager;
	private static String s_created;

	@BeforeClass
	public static void setUp() throws Exception
	{
		// install returns the key folder that later holds certs/CAMKeystore and csk/jCSKKeystore.
		s_keyFolder = CryptoTestInstall.install();
		s_contentManager = startContentManager();
		// the configured dispatcher is where the Content Manager stand-in listens
		String startup = new String(Files.readAllBytes(Paths.get(CryptoTestInstall.STARTUP_FILE)), "UTF-8");
		startup = startup.replace("http://localhost:9300/p2pd",
			"http://127.0.0.1:" + s_contentManager.getAddress().getPort() + "/p2pd");
		Files.write(Paths.get(CryptoTestInstall.STARTUP_FILE), startup.getBytes("UTF-8"));

		// Runs once for the class and after the URL change; its output is kept for
		// createKeystoresMakesEveryKeyStore.
		s_created = run("-createkeystores");
	}

	@AfterClass
	public static void tearDown() throws Exception
	{
		// The server is null here if setUp failed before it started.
		if (s_contentManager != null)
			s_contentManager.stop(0);
		CryptoTestInstall.uninstall();
	}

	@Test
	public void createKeystoresMakesEveryKeyStore()
	{
		assertTrue(s_created, s_created.contains("CA key store is created successfully."));
		assertTrue(s_created, s_created.contains("CSK key store is created successfully."));
		assertTrue(new File(s_keyFolder, "certs/CAMKeystore").isFile());
		assertTrue(new File(s_keyFolder, "csk/jCSKKeystore").isFile());
	}

	@Test
	public void listsKeysAndCertificates() throws Exception
	{
		assertTrue(run("-CSKKeys").contains("1: alias = csk("));
		assertTrue(run("-EncryptionCertificates").contains("Subject: CN=CAMUSER, O=Norbevia, C=CA"));
		assertTrue(run("-SigningCertificates").contains("Subject: CN=CAMUSER, O=Norbevia, C=CA"));
		String caCerts = run("-CACertificates");
		assertTrue(caCerts.contains("Certificate #1"));
		// The CA subject has a name part starting with INSTALLID_, and only that prefix is
		// matched.
		assertTrue(caCerts.contains("Subject: CN=CA, CN=INSTALLID_"));
	}

	@Test
	public void loadJNILibraryReportsEachLibrary() throws Exception
	{
		String out = run("-LoadJNILibrary");

		assertTrue(out, out.contains("Successfully Loaded JCAM_Crypto_JNI."));
		assertTrue(out, out.contains("Loading CAM_Crypto_Interface"));
	}

	@Test
	public void checkConnectionURLsGetsTheFreshnessOfTheContentManager() throws Exception
	{
		String out = run("-CheckConnectionURLs");

		assertTrue(out, out.contains("Connected OK. HTTP return code = 200"));
		// The number must be the one the server encoded with CaCacheMessaging, which shows that
		// the reply was parsed and not just received.
		assertTrue(out, out.contains("Return value (freshness) for testing is " + CM_FRESHNESS));
	}

	@Test
	public void runAllWritesTheDiagnoseFile() throws Exception
	{
		// RunAll writes this file into the working directory, and the finally block deletes it.
		File diagnose = new File("camcrypto_diagnose.txt");
		try
		{
			assertTrue(run("-RunAll").contains("Diagnose results have been written"));
			String text = new String(Files.readAllBytes(diagnose.toPath()), "UTF-8");
			assertTrue(text.contains("---------------------- CSK Keys ----------------------"));
			assertTrue(text.contains("---------------------- Check Connection URLs ----------------------"));
			assertTrue(text.contains("---------------------- Load CAM libraries ----------------------"));
		}
		finally
		{
			diagnose.delete();
		}
	}

	@Test
	public void checkCertificateTrustedTellsOwnFromForeignCertificates() throws Exception
	{
		File pem = new File(s_keyFolder, "cert.pem");
		// The key store's own encryption certificate must be reported as trusted, and a freshly
		// generated self-signed RSA certificate with an unrelated subject must not be.
		writePem(pem, getCertificate("encryption"));
		assertTrue(run("-checkCertificateTrusted", pem.getPath()).contains("Certificate is trusted"));

		writePem(pem, CryptoWrapper.createSelfSignedCertificate(KeyPairGenerator.getInstance("RSA").generateKeyPair(),
			"CN=Foreign,O=Elsewhere,C=CA", "SHA256", 30L));
		assertTrue(run("-checkCertificateTrusted", pem.getPath()).contains("Certificate is not trusted"));
	}

	@Test
	public void createAndAddNewCACertIssuesTheIdentitiesAgain() throws Exception
	{
		X509Certificate oldCA = getCertificate("ca");

		assertTrue(run("-createAndAddNewCACert").contains("new certificate is created and added to jCAKeystore."));

		X509Certificate newCA = getCertificate("ca");
		// The certificate under alias ca changes, and verify, which throws on a mismatch, shows
		// that the encryption certificate was issued again with the new CA key.
		assertNotEquals(oldCA, newCA);
		getCertificate("encryption").verify(newCA.getPublicKey());
	}

	@Test
	public void echoClientAndServerTalkOverTLS() throws Exception
	{
		// Binding port 0 lets the system pick a free port, and the socket is closed so that the
		// echo server can bind that port.
		ServerSocket probe = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		final URL url = new URL("https://localhost:" + probe.getLocalPort() + "/");
		probe.close();

		// the echo server serves one client after the other until the program ends
		Thread serverThread = new Thread(() -> JCAMToolbox.main(new String[] { "-JCAMEchoServer", url.toString() }));
		// The server thread does not return, so it is made a daemon and does not keep the JVM
		// alive.
		serverThread.setDaemon(true);
		serverThread.start();
		// A fixed wait gives the server time to start listening before the client connects.
		Thread.sleep(1000);
		String out = run("-JCAMEchoClient", url.toString());

		// The client prints the server's lines with the prefix "server > ".
		assertTrue(out, out.contains("Connected to: " + url));
		assertTrue(out, out.contains("server > Connected to server"));
		assertTrue(out, out.contains("server > Bye"));
	}

	/**
	 * Runs JCAMToolbox with the given arguments and returns what it printed.
	 */
	private static String run(String... args) throws Exception
	{
		// main prints to System.out, so it is swapped for a UTF-8 stream in memory and restored in
		// finally even if main throws.
		PrintStream saved = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out, true, "UTF-8"));
		try
		{
			JCAMToolbox.main(args);
		}
		finally
		{
			System.setOut(saved);
		}
		return out.toString("UTF-8");
	}

	private static X509Certificate getCertificate(String alias) throws Exception
	{
		// The file is read again on each call so it shows what the toolbox last wrote, using the
		// library's PKCS12-DEF type, the CAMCryptoBC provider and the fixed store password.
		KeyStore store = KeyStore.getInstance("PKCS12-DEF", "CAMCryptoBC");
		FileInputStream in = new FileInputStream(new File(s_keyFolder, "certs/CAMKeystore"));
		try
		{
			store.load(in, "NoPassWordSet".toCharArray());
		}
		finally
		{
			in.close();
		}
		// Returns null if the alias is absent.
		return (X509Certificate) store.getCertificate(alias);
	}

	private static void writePem(File file, X509Certificate cert) throws Exception
	{
		FileOutputStream out = new FileOutputStream(file);
		// Wraps the DER bytes as PEM with a CERTIFICATE label, the form the
		// -checkCertificateTrusted option is given here.
		out.write(PemGenerator.encode(cert.getEncoded(), "CERTIFICATE"));
		out.close();
	}

	/**
	 * A Content Manager stand-in on loopback: it answers a CA cache request (in the SOAP header) with
	 * a freshness response made by the library's CaCacheMessaging, as a cachedCACertificates query
	 * result. (The library's own CARequestHandler needs the Content Manager's store, not here.)
	 */
	private static HttpServer startContentManager() throws Exception
	{
		// Port 0 lets the system pick a free port, and a backlog of 0 uses the system default.
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
		server.createContext("/p2pd", exchange -> {
			try
			{
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				int read;
				// The whole request body is read before it is matched or answered.
				while ((read = exchange.getRequestBody().read(buffer)) != -1)
					body.write(buffer, 0, read);
				// Only a request that holds a trustedValue element with Base64 content is answered
				// with 200; any other request goes to the catch block and gets a 500.
				if (!body.toString("UTF-8").matches("(?s).*<trustedValue[^>]*>[A-Za-z0-9+/=]+</trustedValue.*"))
					throw new IllegalArgumentException("no CA cache request");
				// The freshness response is Base64-encoded and placed as the value of
				// cachedCACertificates in a SOAP query result.
				byte[] answer = CaCacheMessaging.createFreshnessResponse(Integer.valueOf(CM_FRESHNESS));
				byte[] reply = ("<SOAP-ENV:Envelope xmlns:SOAP-ENV=\"http://schemas.xmlsoap.org/soap/envelope/\">"
					+ "<SOAP-ENV:Body><queryResponse><queryResult><item><cachedCACertificates><value>"
					+ new String(CryptoWrapper.encodeBase64(answer), "UTF-8")
					+ "</value></cachedCACertificates></item></queryResult></queryResponse></SOAP-ENV:Body>"
					+ "</SOAP-ENV:Envelope>").getBytes("UTF-8");
				exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
				// The length is the byte count of the UTF-8 reply, so the body is sent with a
				// fixed Content-Length.
				exchange.sendResponseHeaders(200, reply.length);
				exchange.getResponseBody().write(reply);
			}
			catch (Exception e)
			{
				e.printStackTrace();
				// A length of -1 sends the 500 status with no body.
				exchange.sendResponseHeaders(500, -1);
			}
			finally
			{
				exchange.close();
			}
		});
		server.start();
		return server;
	}
}
