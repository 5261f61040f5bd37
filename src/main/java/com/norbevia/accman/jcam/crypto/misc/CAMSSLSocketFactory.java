/*
 * Contract for creating client sockets by host name or address, optionally bound to a local
 * address and port, or layered over an existing socket, with creation failures reported as
 * CAMCryptoException.
 */
package com.norbevia.accman.jcam.crypto.misc;

import com.norbevia.accman.jcam.crypto.CAMCryptoException;

import java.net.InetAddress;
import java.net.Socket;

public interface CAMSSLSocketFactory {

    public Socket createSocket(String host, int port) throws CAMCryptoException;
    public Socket createSocket(InetAddress host, int port)throws CAMCryptoException;
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort)throws CAMCryptoException;
    public Socket createSocket(Socket socket, String host, int port, boolean autoClose)throws CAMCryptoException;
    public boolean isWeblogicSocketFactory();
}
