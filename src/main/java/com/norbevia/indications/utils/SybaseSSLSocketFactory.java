/*
 * Opens TLS client sockets for the Sybase JDBC driver through its SybSocketFactory hook. The
 * host-and-port call takes a socket from the JVM's default SSL factory, limits its protocols and
 * completes the handshake before returning it. The overload that takes Properties ignores them and
 * delegates to that call.
 */
package com.norbevia.indications.utils;

import com.sybase.jdbcx.SybSocketFactory;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.Properties;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class SybaseSSLSocketFactory extends SSLSocketFactory implements SybSocketFactory {
  
  public Socket createSocket(String hostName, int port) throws IOException,
  UnknownHostException {
    // The cast holds because the default SSLSocketFactory creates SSLSocket instances, which
    // expose the protocol and handshake methods used next.
    SSLSocket socket = (SSLSocket) SSLSocketFactory.getDefault()
        .createSocket(hostName, port);
    setProtocol(socket);
    // Handshaking here makes TLS failures throw IOException during connection setup instead of on
    // the socket's first read or write.
    socket.startHandshake();
    return socket;
  }
  
  public Socket createSocket(String hostName, int port, Properties props)
      throws IOException,
      UnknownHostException {
    return createSocket(hostName, port);
  }
  
  // Restricts the socket to the TLS protocols; TLSv1 stays for servers that have no later one.
  protected void setProtocol(SSLSocket socket) {
    String[] enableTheseProtocols = { "TLSv1.2", "TLSv1.1", "TLSv1" };
    socket.setEnabledProtocols(enableTheseProtocols);
  }
  
  public String[] getDefaultCipherSuites() {
    return null;
  }
  
  public String[] getSupportedCipherSuites() {
    return null;
  }
  
  public Socket createSocket(String hostName, int port, InetAddress clientAddress, int clientPort) {
    return null;
  }
  
  public Socket createSocket(InetAddress host, int port) {
    return null;
  }
  
  public Socket createSocket(InetAddress host, int port, InetAddress clientAddress, int clientPort) {
    return null;
  }
  
  public Socket createSocket(Socket socket, String hostName, int port, boolean autoClose) {
    return null;
  }
}
