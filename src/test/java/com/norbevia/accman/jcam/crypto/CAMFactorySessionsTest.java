/*
 * Exercises the sessions that one shared CAMFactory hands out after the test key install:
 * encrypt/decrypt round trips for three session kinds, the signing session's digest, signed SOAP
 * requests, PKCS#7 signing and verification, and a TLS server and client pair on loopback. setUp
 * installs and configures once before any test, and tearDown uninstalls after all of them, so
 * every test works against the same key stores through s_factory. Most round trips decrypt or
 * verify with a second session from the factory, so they pass only if a fresh session can read
 * what another one wrote.
 */
package com.norbevia.accman.jcam.crypto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.norbevia.accman.jcam.crypto.misc.CryptoWrapper;
import com.norbevia.accman.jcam.crypto.misc.KeyStoreReader;
import com.norbevia.accman.jcam.crypto.pkcs.PKCS7SignedData;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import javax.crypto.CipherOutputStream;
import javax.net.ssl.SSLSocket;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The services the crypto library gives the other parts once its keys exist: CSK encryption,
 * system protection, hashing, trusted (signed) requests and TLS sockets.
 */
public class CAMFactorySessionsTest
{
	/**
	 * The request signed in the trusted-session test and the base that header splices into; it
	 * holds "/content/folder" and "</bus:biBusHeader>" once each, which the tamper step and header
	 * rely on.
	 */
	private static final String SOAP_REQUEST =
		"<SOAP-ENV:Envelope xmlns:SOAP-ENV=\"http://schemas.xmlsoap.org/soap/envelope/\""
		+ " xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\""
		+ " xmlns:bus=\"http://developer.norbevia.com/schemas/bibus/3/\">"
		+ "<SOAP-ENV:Header><bus:biBusHeader><bus:CAM><bus:action>logonAs</bus:action></bus:CAM>"
		+ "</bus:biBusHeader></SOAP-ENV:Header>"
		+ "<SOAP-ENV:Body><bus:query><bus:search>/content/folder</bus:search></bus:query></SOAP-ENV:Body>"
		+ "</SOAP-ENV:Envelope>";

	/**
	 * Set once in setUp and shared by all tests, so state put on it, such as setAdditionalInfo,
	 * carries over into whichever test JUnit runs next.
	 */
	private static CAMFactory s_factory;

	@BeforeClass
	public static void setUp() throws Exception
	{
		CryptoTestInstall.install();
		s_factory = CryptoTestInstall.configure();
	}

	@AfterClass
	public static void tearDown() throws Exception
	{
		CryptoTestInstall.uninstall();
	}

	@Test
	public void encryptingSessionRoundTrip() throws Exception
	{
		byte[] plain = "database password".getBytes("UTF-8");
		EncryptingSession session = s_factory.createEncryptingSession();

		byte[] encrypted = session.encryptData(plain);

		// Ciphertext differing from the plaintext is the only sign that encryption happened, and
		// the decryption uses a new session rather than the one that encrypted.
		assertFalse(Arrays.equals(plain, encrypted));
		assertArrayEquals(plain, s_factory.createEncryptingSession().decryptData(encrypted));
	}

	@Test
	public void tmpCipherStreamHidesRepeatedBlocksAndRoundTrips() throws Exception
	{
		// 32 zero bytes are two identical 16-byte blocks: a cipher that encrypted each block on
		// its own would give two equal cipher blocks, which the assertion below refuses.
		byte[] plain = new byte[32];
		TmpCipherStreamSession session = s_factory.createTmpCipherStreamSession();
		ByteArrayOutputStream encrypted = new ByteArrayOutputStream();
		CipherOutputStream out = session.createEncryptingOutputStream(encrypted);
		out.write(plain);
		// CipherOutputStream writes the final padded block only on close, so reading the buffer
		// before this would give incomplete ciphertext.
		out.close();

		byte[] cipher = encrypted.toByteArray();
		assertFalse(Arrays.equals(Arrays.copyOfRange(cipher, 0, 16), Arrays.copyOfRange(cipher, 16, 32)));
		byte[] decrypted = new byte[32];
		// readFully keeps reading until all 32 bytes arrive, since one read on a cipher stream may
		// return fewer.
		new DataInputStream(session.createDecryptingInputStream(new ByteArrayInputStream(cipher))).readFully(decrypted);
		assertArrayEquals(plain, decrypted);
	}

	/**
	 * The timeout fails the test if setAdditionalInfo does not return within ten seconds; for the
	 * unmatched href that is the only check made.
	 */
	@Test(timeout = 10000)
	public void additionalInfoJoinsSplitTextAndIgnoresUnmatchedHref() throws Exception
	{
		// The escaped &amp; must come back as a single '&' within one string "a&b".
		s_factory.setAdditionalInfo(header("<bus:tracking><bus:sessionContext>a&amp;b</bus:sessionContext></bus:tracking>"));
		assertEquals("a&b", s_factory.getSessionContext());

		s_factory.setAdditionalInfo(header("<bus:tracking href=\"#nowhere\"/>"));
	}

	@Test
	public void systemProtectionSessionRoundTrip() throws Exception
	{
		byte[] plain = "NoPassWordSet".getBytes("UTF-8");

		byte[] encrypted = s_factory.createSystemProtectionSession().encryptData(plain);

		assertFalse(Arrays.equals(plain, encrypted));
		assertArrayEquals(plain, s_factory.createSystemProtectionSession().decryptData(encrypted));
	}

	@Test
	public void signingSessionHashUsesConfiguredDigest() throws Exception
	{
		byte[] data = "log control".getBytes("UTF-8");

		assertArrayEquals(MessageDigest.getInstance("SHA-256").digest(data), s_factory.createSigningSession().hash(data));
	}

	@Test
	public void trustedRequestVerifiesAndTamperedOneIsRefused() throws Exception
	{
		// Signs the request under service ID "CNFG"; the result must be readable back as UTF-8
		// text for the tamper step to edit it.
		byte[] signed = s_factory.createTrustedSession().setMessageTrust("CNFG", SOAP_REQUEST.getBytes("UTF-8"));

		assertTrue(s_factory.createTrustedSession().isTrusted(signed));
		assertEquals("CNFG", s_factory.createTrustedSession().getServiceID(signed));

		// Changing the search path in the body leaves the signature unchanged, so it no longer
		// matches the content and isTrusted must return false.
		byte[] tampered = new String(signed, "UTF-8").replace("/content/folder", "/content/other").getBytes("UTF-8");
		assertFalse(s_factory.createTrustedSession().isTrusted(tampered));
	}

	@Test
	public void signedDataVerifiesOnlyWhenItsSignerIsTrusted() throws Exception
	{
		byte[] content = "csk request".getBytes("UTF-8");
		Certificate[] signingChain = KeyStoreReader.getSigningCertificateChain();
		// sign takes X509Certificate[], so the chain is copied into a typed array; a non-X509
		// element would throw ArrayStoreException.
		X509Certificate[] chain = Arrays.copyOf(signingChain, signingChain.length, X509Certificate[].class);
		byte[] signed = PKCS7SignedData.sign(content, KeyStoreReader.getSigningPrivateKey(), chain, "SHA256");
		assertArrayEquals(content, PKCS7SignedData.verify(PKCS7SignedData.getSignedContentDataObject(signed)));

		// signed with a key of its own, carrying a trusted certificate beside its signer's
		KeyPair keyPair = KeyPairGenerator.getInstance("RSA").generateKeyPair();
		// The new key signs, with its own self-issued certificate first and the trusted signing
		// certificate second; carrying a trusted certificate must not make verify accept a signer
		// it does not trust.
		X509Certificate[] foreign = { CryptoWrapper.createSelfSignedCertificate(keyPair, "CN=Other,O=Norbevia,C=CA", "SHA256", 30L),
			chain[0] };
		signed = PKCS7SignedData.sign(content, keyPair.getPrivate(), foreign, "SHA256");
		try
		{
			PKCS7SignedData.verify(PKCS7SignedData.getSignedContentDataObject(signed));
			fail("the data of an untrusted signer verified");
		}
		catch (CAMCryptoException e)
		{
			// refused
		}
	}

	@Test
	public void tlsSocketPairOnLoopback() throws Exception
	{
		// Port 0 lets the system choose a free port, which the client reads back with
		// getLocalPort; a backlog of one is enough for the single connection.
		final ServerSocket server = s_factory.createServerSocket(0, 1, null, true);
		ExecutorService executor = Executors.newSingleThreadExecutor();
		try
		{
			// The server side runs on another thread because accept blocks until the client
			// connects; it echoes the line and returns what it received.
			Future<String> echoed = executor.submit(() -> {
				Socket accepted = server.accept();
				try
				{
					String line = new DataInputStream(accepted.getInputStream()).readUTF();
					new DataOutputStream(accepted.getOutputStream()).writeUTF("echo " + line);
					return line;
				}
				finally
				{
					accepted.close();
				}
			});

			Socket client = s_factory.createSocket("localhost", server.getLocalPort(), true);
			try
			{
				assertTrue(client instanceof SSLSocket);
				new DataOutputStream(client.getOutputStream()).writeUTF("ping");
				assertEquals("echo ping", new DataInputStream(client.getInputStream()).readUTF());
				// Asked after data has flowed, so the handshake has completed and the suite is the
				// negotiated one.
				assertTrue(((SSLSocket) client).getSession().getCipherSuite().contains("_DHE_RSA_WITH_AES_"));
			}
			finally
			{
				client.close();
			}
			// A bounded wait, so a server thread that never finishes fails the test instead of
			// hanging it.
			assertEquals("ping", echoed.get(30, TimeUnit.SECONDS));
		}
		finally
		{
			executor.shutdownNow();
			// Closing the server also frees a thread still blocked in accept if the client never
			// connected.
			server.close();
		}
	}

	/**
	 * Inserts content just before the closing header tag; for example header("<x/>") gives
	 * "...</bus:CAM><x/></bus:biBusHeader>...".
	 */
	private static String header(String content)
	{
		return SOAP_REQUEST.replace("</bus:biBusHeader>", content + "</bus:biBusHeader>");
	}
}
