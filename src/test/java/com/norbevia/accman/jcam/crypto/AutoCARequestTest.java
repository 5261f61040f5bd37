/*
 * Exercises the certificate authority service over HTTP. setUp writes the test configuration,
 * generates keys and creates an AutoCADispatcher whose URL every test posts to; tearDown stops the
 * dispatcher and restores the configuration. One test obtains a certificate through CaClient and
 * checks that it holds the generated key and is signed by the CA. Another shows that a wrong CA
 * password is refused with the service's own message. The third sends raw ping and stop requests
 * through post().
 */
package com.norbevia.accman.jcam.crypto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.norbevia.accman.autoca.AutoCADispatcher;
import com.norbevia.accman.autoca.XmlCaError;
import com.norbevia.accman.autoca.XmlCaRequest;
import com.norbevia.accman.autoca.XmlCaResponse;
import com.norbevia.accman.autoca.XmlPingRequest;
import com.norbevia.accman.autoca.XmlPingResponse;
import com.norbevia.accman.autoca.XmlStopRequest;
import com.norbevia.accman.autoca.client.CaClient;
import com.norbevia.accman.autoca.client.CaClientException;
import com.norbevia.accman.jcam.crypto.misc.Configuration;
import com.norbevia.accman.jcam.crypto.misc.CryptoWrapper;
import com.norbevia.accman.jcam.crypto.misc.IConfiguration;
import com.norbevia.accman.res.MessageSet;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.cert.X509Certificate;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The autoCA service (Content Manager enabled, local CA): CaClient asks it for a certificate through the dispatcher
 * stand-in, which hands the request to the service's request handlers.
 */
public class AutoCARequestTest
{
	/**
	 * Shared by all tests and created once per class.
	 */
	private static AutoCADispatcher s_dispatcher;

	@BeforeClass
	public static void setUp() throws Exception
	{
		// install must run before configure, which reads the configuration that install writes.
		// The dispatcher is created only after the keys exist.
		CryptoTestInstall.install();
		CryptoTestInstall.configure();
		s_dispatcher = new AutoCADispatcher();
	}

	@AfterClass
	public static void tearDown() throws Exception
	{
		// Guards against setUp failing before the dispatcher was created; the configuration is
		// still restored.
		if (s_dispatcher != null)
			s_dispatcher.stop();
		CryptoTestInstall.uninstall();
	}

	@Test
	public void caIssuesTheRequestedCertificate() throws Exception
	{
		IConfiguration config = Configuration.getInstance();
		KeyPair keyPair = KeyPairGenerator.getInstance("RSA").generateKeyPair();
		CaClient client = new CaClient();
		// The request is built with the same password that requestCertificate is then given.
		XmlCaRequest request = client.genCARequest(config.getServerDN(), keyPair.getPublic(), keyPair.getPrivate(),
			config.getCAPassword());
		client.requestCertificate(request, s_dispatcher.getURL(), config.getCAPassword());

		X509Certificate cert = (X509Certificate) client.getRequestedCert();
		// The issued certificate must carry the public key generated just above.
		assertEquals(keyPair.getPublic(), cert.getPublicKey());
		// verify throws if the CA's key did not sign the certificate, which fails the test.
		cert.verify(client.getCaCert().getPublicKey());
	}

	@Test
	public void wrongCAPasswordIsRefused() throws Exception
	{
		KeyPair keyPair = KeyPairGenerator.getInstance("RSA").generateKeyPair();
		CaClient client = new CaClient();
		XmlCaRequest request = client.genCARequest(Configuration.getInstance().getServerDN(), keyPair.getPublic(),
			keyPair.getPrivate(), "wrongpass");
		try
		{
			// Expected to throw CaClientException; reaching fail means a certificate was granted.
			client.requestCertificate(request, s_dispatcher.getURL(), "wrongpass");
			fail("a certificate was issued");
		}
		catch (CaClientException e)
		{
			// the service's own refusal, passed on by the client
			String refusal = MessageSet.getMessage("CAM_CRP_autoca_password_mismatch");
			// Matched as a substring because the client's message contains the service text. The
			// full message doubles as the assertion text.
			assertTrue(e.getMessage(), e.getMessage().indexOf(refusal) != -1);
			// After a refusal the client holds no certificate.
			assertEquals(null, client.getRequestedCert());
		}
	}

	@Test
	public void pingAnswersPongAndAStaleStopIsRefused() throws Exception
	{
		XmlCaRequest ping = new XmlCaRequest();
		ping.setRequest(new XmlPingRequest());
		assertTrue(post(ping).getResponse() instanceof XmlPingResponse);

		IConfiguration config = Configuration.getInstance();
		XmlStopRequest stop = new XmlStopRequest();
		// 60000 ms puts the timestamp one minute in the past. The HMAC below uses the correct
		// password and algorithm, so age is the only reason for the refusal.
		stop.timestamp = System.currentTimeMillis() - 60000;
		stop.hmacAlgorithm = config.getConfiguredHMACAlgorithm();
		// The HMAC is computed over the timestamp's decimal text and Base64-encoded.
		stop.hmac = new String(CryptoWrapper.encodeBase64(CryptoWrapper.calculateHMAC(
			String.valueOf(stop.timestamp).getBytes(), config.getCAPassword(), stop.hmacAlgorithm)));
		XmlCaRequest stopRequest = new XmlCaRequest();
		stopRequest.setRequest(stop);
		XmlCaResponse response = post(stopRequest);
		// Refusal comes back as an error body, not an HTTP failure; post has already asserted
		// status 200.
		assertTrue(response.getIsErrorResponse());
		assertTrue(((XmlCaError) response.getResponse()).toErrorText().indexOf("time stamp") != -1);
	}

	/**
	 * Sends a request to the autoCA service as a SOAP message, the way CaClient does.
	 */
	private static XmlCaResponse post(XmlCaRequest request) throws Exception
	{
		HttpURLConnection conn = (HttpURLConnection) s_dispatcher.getURL().openConnection();
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-type", "text/xml");
		// The SOAPAction value is sent inside double quotes.
		conn.setRequestProperty("SOAPAction", "\"http://developer.norbevia.com/schemas/autoCAService/1\"");
		OutputStream out = conn.getOutputStream();
		// Concatenation calls the request's toString, which supplies the XML placed inside the
		// SOAP body.
		out.write(("<SOAP-ENV:Envelope xmlns:SOAP-ENV=\"http://schemas.xmlsoap.org/soap/envelope/\"><SOAP-ENV:Body>"
			+ request + "</SOAP-ENV:Body></SOAP-ENV:Envelope>").getBytes("UTF-8"));
		out.close();
		// Even refused requests answer 200, which the stop check relies on.
		assertEquals(200, conn.getResponseCode());
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int read;
		// Reads until read returns -1 at end of stream, collecting every chunk.
		while ((read = in.read(buffer)) != -1)
			body.write(buffer, 0, read);
		in.close();
		// Parses the collected UTF-8 text back into a response object.
		return XmlCaResponse.fromBibusString(body.toString("UTF-8"));
	}
}
