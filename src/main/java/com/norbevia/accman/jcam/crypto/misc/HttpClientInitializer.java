/*
 * Builds Commons HttpClient clients and connections whose https sockets come from one shared
 * socket factory. That factory takes SSL sockets from the configured CAMSSLSocketFactory and
 * limits them to the configured JSSE cipher suites. The first construction of the lazily created
 * singleton stores the factory in a static field. The inner host configuration uses the factory
 * whenever a host is set with scheme "https", and plain connections use the library's default
 * protocol handling.
 */
package com.norbevia.accman.jcam.crypto.misc;

import com.norbevia.accman.jcam.crypto.CAMCryptoException;
import com.norbevia.accman.jcam.crypto.CryptoHttpClient;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.net.UnknownHostException;

import javax.net.ssl.SSLSocket;

import org.apache.commons.httpclient.HostConfiguration;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpConnection;
import org.apache.commons.httpclient.HttpHost;
import org.apache.commons.httpclient.params.HttpConnectionParams;
import org.apache.commons.httpclient.protocol.Protocol;
import org.apache.commons.httpclient.protocol.SecureProtocolSocketFactory;

public class HttpClientInitializer {
	/**
	 * Overrides the scheme-based setHost so that "https" is mapped to the shared factory instead
	 * of the protocol registered with the library.
	 */
	private class CamHttpClientHostConfiguration extends HostConfiguration{
		public CamHttpClientHostConfiguration(HostConfiguration hostConfiguration){
			super(hostConfiguration);			
		}
		/**
		 * Returns the subclass, so a copy of this configuration keeps the overridden setHost.
		 */
		public Object clone(){
			return new CamHttpClientHostConfiguration(this);
		}
		public synchronized void setHost(String host, int port, String scheme){
			setHost(new HttpHost(host, port, getProtocol(scheme)));
		}
		
		/**
		 * "https" is matched case-insensitively and gets a new Protocol with default port 443;
		 * every other scheme is looked up in the library's protocol registry.
		 */
		private Protocol getProtocol(String scheme){			
			if (scheme != null && scheme.compareToIgnoreCase("https") == 0)
				return new Protocol(
					"https", 
					s_SecureProtocolSocketFactory, 
					443);
			else
				return Protocol.getProtocol(scheme);
		}
	}

	/**
	 * Synchronized so that concurrent first calls create only one instance.
	 */
	public static synchronized HttpClientInitializer getInstance() throws CAMCryptoException {
		if (instance == null)
			instance = new HttpClientInitializer();
		return instance;
	}
	
	/**
	 * The shared factory is created only if the static field is still null.
	 */
	private HttpClientInitializer() throws CAMCryptoException {
		if (s_SecureProtocolSocketFactory == null)
			s_SecureProtocolSocketFactory = new CAMSecureProtocolSocketFactory();
	}
	
	/**
	 * The default host configuration is wrapped before setHost is called, so the https branch goes
	 * through the override. The two-argument setHost used for plain connections keeps the library
	 * default.
	 */
	public HttpClient createHttpClient(String host, int port, boolean secure) 
	throws CAMCryptoException{
		HttpClient hc = new HttpClient();
		CamHttpClientHostConfiguration hostConfiguration = 
			new CamHttpClientHostConfiguration(hc.getHostConfiguration());
		hc.setHostConfiguration(hostConfiguration);
		if (secure)
			hc.getHostConfiguration().setHost(host, port, "https");
		else
			hc.getHostConfiguration().setHost(host, port);			
		return hc;
	}
	
	/**
	 * URL.getPort() returns -1 when the URL has no explicit port, and that value is passed on
	 * unchanged.
	 */
	public HttpClient createHttpClient(URL url) 
	throws CAMCryptoException{
		
		String host = url.getHost();
		int port = url.getPort();
		boolean secure = url.getProtocol().equalsIgnoreCase("https");
		return createHttpClient(host, port, secure);
	}
	
	/**
	 * 443 is only the protocol's default port; the connection uses the port passed in.
	 */
	public HttpConnection createHttpConnection(String host, int port, boolean secure)
	throws CAMCryptoException {
		HttpConnection hc;
		if (secure) {
			
			Protocol protocol =
				new Protocol(
					"https",
					s_SecureProtocolSocketFactory,
					443);

			hc = new HttpConnection(host, port, protocol);

		}
		else 	
			hc = new HttpConnection(host, port);
			
		return hc;
	}
	
	/**
	 * Same as the host-and-port overload, with host, port and the https choice taken from the URL.
	 */
	public HttpConnection createHttpConnection(URL url)
	throws CAMCryptoException {
		
		HttpConnection hc;
		boolean secure = url.getProtocol().equalsIgnoreCase("https");
		if (secure) {
			
			Protocol protocol =
				new Protocol(
					"https",
					s_SecureProtocolSocketFactory,
					443);
	
			hc = new HttpConnection(url.getHost(), url.getPort(), protocol);
	
		}
		else 	
			hc = new HttpConnection(url.getHost(), url.getPort());
			
		return hc;
	}
	
	/**
	 * Host, port and secure are also stored on the client so that resetCryptoHttpClient can apply
	 * them again later.
	 */
	public CryptoHttpClient createCryptoHttpClient(String host, int port, boolean secure) 
	throws CAMCryptoException{
		CryptoHttpClient chc = new CryptoHttpClient();
		chc.setHost(host);
		chc.setPort(port);
		chc.setSecure(secure);
		CamHttpClientHostConfiguration hostConfiguration = 
			new CamHttpClientHostConfiguration(chc.getHostConfiguration());
		chc.setHostConfiguration(hostConfiguration);
		if (secure)
			chc.getHostConfiguration().setHost(host, port, "https");
		else
			chc.getHostConfiguration().setHost(host, port);			
		return chc;
	}

	/**
	 * The secure case reaches the shared factory only when chc's host configuration is the
	 * subclass installed by createCryptoHttpClient.
	 */
	public void resetCryptoHttpClient(CryptoHttpClient chc) 
	throws CAMCryptoException{
		
		if (chc.getSecure())
			chc.getHostConfiguration().setHost(chc.getHost(), chc.getPort(), "https");
		else
			chc.getHostConfiguration().setHost(chc.getHost(), chc.getPort());
	}
	
	private class CAMSecureProtocolSocketFactory implements SecureProtocolSocketFactory{
		/**
		 * The interface allows only IOException, so a configuration failure is rethrown as an
		 * IOException carrying its text.
		 */
		public Socket createSocket(
			String host, 
			int port, 
			InetAddress clientHost, 
			int clientPort)
            throws IOException, UnknownHostException{
            	 
				try {
					
					
					CAMSSLSocketFactory ssf = Configuration.getInstance().getCAMSSLSocketFactory();
					// configure the SSLSocket to use the configured ciphersuites
					SSLSocket ss = (SSLSocket) ssf.createSocket(host, port, clientHost, clientPort);
					ss.setEnabledCipherSuites(Configuration.getInstance().getJSSECipherSuitesList());
					return ss;
				} catch (CAMCryptoException e){
					throw new IOException(e.toString());
				}
		}

		public Socket createSocket(
            String host,
            int port,
            InetAddress localAddress,
            int localPort,
            HttpConnectionParams params
        ) throws IOException{
            // A timeout of 0, or null params, delegates to the direct SSL creation. Otherwise a
            // plain socket is bound and connected with the timeout, then wrapped in SSL with
            // autoClose true, so closing the SSL socket also closes the plain socket.
            int timeout = (params == null) ? 0 : params.getConnectionTimeout();
            if (timeout == 0)
                return createSocket(host, port, localAddress, localPort);
            Socket socket = new Socket();
            socket.bind(new InetSocketAddress(localAddress, localPort));
            socket.connect(new InetSocketAddress(host, port), timeout);
            return createSocket(socket, host, port, true);
        }

		/**
		 * Layers SSL over an already connected socket and applies the same cipher-suite
		 * restriction as the other overloads.
		 */
		public Socket createSocket(Socket socket, String host, int port, boolean autoClose)
			throws IOException, UnknownHostException{
				try {			
					
					CAMSSLSocketFactory ssf = Configuration.getInstance().getCAMSSLSocketFactory();
					
					SSLSocket ss = (SSLSocket) ssf.createSocket(socket, host, port, autoClose);
					ss.setEnabledCipherSuites(Configuration.getInstance().getJSSECipherSuitesList());
					return ss;					
				} catch (CAMCryptoException e){
					throw new IOException(e.toString());
				}
		}


		public Socket createSocket(String host, int port)
			throws IOException, UnknownHostException{
			try {
				CAMSSLSocketFactory ssf = Configuration.getInstance().getCAMSSLSocketFactory();
			    
                /*
                 * configure the SSLSocket to use the configured ciphersuites
                 */
				 SSLSocket ss = (SSLSocket) ssf.createSocket(host, port);
                 ss.setEnabledCipherSuites(Configuration.getInstance().getJSSECipherSuitesList());
                 return ss;
			} catch (CAMCryptoException e){
				throw new IOException(e.toString());
		    }
							
		}
		
	}
	
	/**
	 * Set on the first call to getInstance and never reset.
	 */
	private static HttpClientInitializer instance = null;
	static CAMSecureProtocolSocketFactory s_SecureProtocolSocketFactory = null;
}
