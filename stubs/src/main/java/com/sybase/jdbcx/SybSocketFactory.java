/*
 * Stand-in for Sybase jConnect's com.sybase.jdbcx.SybSocketFactory interface (jConnect is not available from
 * a public registry). jConnect loads the class named by the SYBSOCKET_FACTORY connection property and asks it
 * for the socket to the server; com.norbevia.indications.utils.SybaseSSLSocketFactory implements it.
 */
package com.sybase.jdbcx;

import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.Properties;

public interface SybSocketFactory
{
	/**
	 * Returns a socket connected to the given host and port.
	 *
	 * @param host server host name
	 * @param port server port
	 * @param props the connection properties
	 */
	public Socket createSocket(String host, int port, Properties props) throws IOException, UnknownHostException;
}
