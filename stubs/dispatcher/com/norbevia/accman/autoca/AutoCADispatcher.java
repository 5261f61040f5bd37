/*
 * Stand-in for the Content Manager's dispatcher that hosts the autoCA service, for CaClient (SOAP over HTTP).
 * It listens on loopback, takes the caRequest element out of the SOAP body of a POST, hands it to the
 * RequestHandlerFactory of this package, answers the handler's caResponse inside a SOAP envelope and then lets the
 * handler do its post-processing, as CaServerThread does for the socket protocol. It calls the product's handlers,
 * so the product module compiles it with the tests (stubs/dispatcher is a test source folder), not the stubs module.
 */
package com.norbevia.accman.autoca;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;

import org.dom4j.Document;
import org.dom4j.Node;
import org.dom4j.io.SAXReader;

public class AutoCADispatcher implements HttpHandler
{
	/** The path the dispatcher answers on, as in the dispatcher URIs of the configuration. */
	public static final String PATH = "/p2pd/servlet/dispatch";

	private static final String[] SOAP_ACTIONS = {
		"\"http://developer.norbevia.com/schemas/autoCAFinder/1\"",
		"\"http://developer.norbevia.com/schemas/autoCAService/1\""
	};

	private static final String SOAP_HEAD =
		"<SOAP-ENV:Envelope xmlns:SOAP-ENV=\"http://schemas.xmlsoap.org/soap/envelope/\">\n<SOAP-ENV:Body>\n";
	private static final String SOAP_TAIL = "</SOAP-ENV:Body>\n</SOAP-ENV:Envelope>\n";

	private HttpServer m_server;

	/**
	 * Starts the dispatcher on a free loopback port.
	 */
	public AutoCADispatcher() throws IOException
	{
		m_server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
		m_server.createContext(PATH, this);
		m_server.start();
	}

	/**
	 * @return the URL CaClient sends its requests to
	 */
	public URL getURL() throws IOException
	{
		return new URL("http", "127.0.0.1", m_server.getAddress().getPort(), PATH);
	}

	public void stop()
	{
		m_server.stop(0);
	}

	public void handle(HttpExchange exchange) throws IOException
	{
		try
		{
			if (!"POST".equals(exchange.getRequestMethod()))
			{
				reply(exchange, 405, fault("Only POST requests are served."));
				return;
			}
			String action = exchange.getRequestHeaders().getFirst("SOAPAction");
			if (action == null || !(action.equals(SOAP_ACTIONS[0]) || action.equals(SOAP_ACTIONS[1])))
			{
				reply(exchange, 500, fault("No service for SOAPAction " + action + "."));
				return;
			}

			String caRequest = getCaRequest(readBody(exchange.getRequestBody()));
			RequestHandler handler = (caRequest == null) ? null : RequestHandlerFactory.create(caRequest);
			if (handler == null)
			{
				reply(exchange, 500, fault("The request is not an autoCA service request."));
				return;
			}

			reply(exchange, 200, SOAP_HEAD + handler.process() + SOAP_TAIL);
			handler.postprocess();
		}
		finally
		{
			exchange.close();
		}
	}

	/**
	 * @return the caRequest element of the SOAP body as text, or null if there is none
	 */
	private static String getCaRequest(String soapMessage)
	{
		SAXReader reader = new SAXReader();
		try
		{
			reader.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			Document doc = reader.read(new StringReader(soapMessage));
			Node request = doc.selectSingleNode(
				"/*[local-name()='Envelope']/*[local-name()='Body']/*[local-name()='caRequest']");
			return (request == null) ? null : request.asXML();
		}
		catch (Exception e)
		{
			return null;
		}
	}

	private static String fault(String text)
	{
		return SOAP_HEAD + "<SOAP-ENV:Fault><faultcode>SOAP-ENV:Client</faultcode><faultstring>" + text
			+ "</faultstring></SOAP-ENV:Fault>\n" + SOAP_TAIL;
	}

	private static String readBody(InputStream in) throws IOException
	{
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int read;
		while ((read = in.read(buffer)) != -1)
		{
			body.write(buffer, 0, read);
		}
		return body.toString("UTF-8");
	}

	private static void reply(HttpExchange exchange, int status, String soapMessage) throws IOException
	{
		byte[] bytes = soapMessage.getBytes("UTF-8");
		exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
		exchange.sendResponseHeaders(status, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.flush();
	}
}
