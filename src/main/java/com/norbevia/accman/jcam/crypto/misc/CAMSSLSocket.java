/*
 * Wraps an SSLSocket made elsewhere and passes each method overridden here straight to it, so all
 * connection and SSL state lives in the wrapped socket. This object's own superclass socket is
 * never connected. Methods not overridden, such as getChannel or setPerformancePreferences, act on
 * that unconnected superclass socket instead of the wrapped one. A method added here that does not
 * delegate would likewise read the empty superclass state.
 */
package com.norbevia.accman.jcam.crypto.misc;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.SocketAddress;
import java.net.SocketException;

import javax.net.ssl.HandshakeCompletedListener;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;

/**
 * The SSL socket handed out by the CAM socket factories: it wraps the
 * socket created by the JSSE socket factory and hands every call on to it.
 */
public class CAMSSLSocket extends SSLSocket
{
    /**
     * This is set once in the constructor and never reassigned. It is not checked for null, so a
     * null socket makes every delegated call throw NullPointerException.
     */
    private SSLSocket _socket;

    /**
     * Constructor
     * @param socket the connected JSSE SSL socket
     */
    public CAMSSLSocket(SSLSocket socket)
    {
        // No handshake or configuration happens here; the socket is used exactly as the caller
        // built it.
        _socket = socket;
    }

    public String[] getSupportedCipherSuites()
    {
        return _socket.getSupportedCipherSuites();
    }

    public String[] getEnabledCipherSuites()
    {
        return _socket.getEnabledCipherSuites();
    }

    /**
     * The suites are set on the wrapped socket and apply from its next handshake.
     */
    public void setEnabledCipherSuites(String[] suites)
    {
        _socket.setEnabledCipherSuites(suites);
    }

    public String[] getSupportedProtocols()
    {
        return _socket.getSupportedProtocols();
    }

    public String[] getEnabledProtocols()
    {
        return _socket.getEnabledProtocols();
    }

    public void setEnabledProtocols(String[] protocols)
    {
        _socket.setEnabledProtocols(protocols);
    }

    /**
     * SSLSocket.getSession starts the handshake on the wrapped socket if none has taken place yet.
     */
    public SSLSession getSession()
    {
        return _socket.getSession();
    }

    public SSLSession getHandshakeSession()
    {
        return _socket.getHandshakeSession();
    }

    public SSLParameters getSSLParameters()
    {
        return _socket.getSSLParameters();
    }

    public void setSSLParameters(SSLParameters params)
    {
        _socket.setSSLParameters(params);
    }

    /**
     * Listeners are registered on the wrapped socket, so the socket carried by the
     * HandshakeCompletedEvent is the wrapped one, not this wrapper.
     */
    public void addHandshakeCompletedListener(HandshakeCompletedListener listener)
    {
        _socket.addHandshakeCompletedListener(listener);
    }

    public void removeHandshakeCompletedListener(HandshakeCompletedListener listener)
    {
        _socket.removeHandshakeCompletedListener(listener);
    }

    public void startHandshake() throws IOException
    {
        _socket.startHandshake();
    }

    /**
     * Under the JSSE rules, the mode must be set before the first handshake; changing it
     * afterwards throws IllegalArgumentException.
     */
    public void setUseClientMode(boolean mode)
    {
        _socket.setUseClientMode(mode);
    }

    public boolean getUseClientMode()
    {
        return _socket.getUseClientMode();
    }

    public void setNeedClientAuth(boolean need)
    {
        _socket.setNeedClientAuth(need);
    }

    public boolean getNeedClientAuth()
    {
        return _socket.getNeedClientAuth();
    }

    public void setWantClientAuth(boolean want)
    {
        _socket.setWantClientAuth(want);
    }

    public boolean getWantClientAuth()
    {
        return _socket.getWantClientAuth();
    }

    public void setEnableSessionCreation(boolean flag)
    {
        _socket.setEnableSessionCreation(flag);
    }

    public boolean getEnableSessionCreation()
    {
        return _socket.getEnableSessionCreation();
    }

    /**
     * Socket.connect(SocketAddress) calls connect(endpoint, 0), so the one-argument form also
     * reaches this override.
     */
    public void connect(SocketAddress endpoint, int timeout) throws IOException
    {
        _socket.connect(endpoint, timeout);
    }

    public void bind(SocketAddress bindpoint) throws IOException
    {
        _socket.bind(bindpoint);
    }

    /**
     * Data read from or written to these streams is decrypted or encrypted by the wrapped socket.
     * Closing either stream closes the wrapped socket.
     */
    public InputStream getInputStream() throws IOException
    {
        return _socket.getInputStream();
    }

    public OutputStream getOutputStream() throws IOException
    {
        return _socket.getOutputStream();
    }

    /**
     * Only the wrapped socket is closed. isClosed() below reports its state, not that of this
     * object's superclass.
     */
    public void close() throws IOException
    {
        _socket.close();
    }

    public void shutdownInput() throws IOException
    {
        _socket.shutdownInput();
    }

    public void shutdownOutput() throws IOException
    {
        _socket.shutdownOutput();
    }

    /**
     * Every state query answers for the wrapped socket, because this object's own superclass state
     * never changes.
     */
    public boolean isConnected()
    {
        return _socket.isConnected();
    }

    public boolean isBound()
    {
        return _socket.isBound();
    }

    public boolean isClosed()
    {
        return _socket.isClosed();
    }

    public boolean isInputShutdown()
    {
        return _socket.isInputShutdown();
    }

    public boolean isOutputShutdown()
    {
        return _socket.isOutputShutdown();
    }

    public InetAddress getInetAddress()
    {
        return _socket.getInetAddress();
    }

    public InetAddress getLocalAddress()
    {
        return _socket.getLocalAddress();
    }

    public int getPort()
    {
        return _socket.getPort();
    }

    public int getLocalPort()
    {
        return _socket.getLocalPort();
    }

    public SocketAddress getRemoteSocketAddress()
    {
        return _socket.getRemoteSocketAddress();
    }

    public SocketAddress getLocalSocketAddress()
    {
        return _socket.getLocalSocketAddress();
    }

    /**
     * Socket options are set on and read from the wrapped socket's connection, so values set
     * before or after connect behave as they do on that socket.
     */
    public void setSoTimeout(int timeout) throws SocketException
    {
        _socket.setSoTimeout(timeout);
    }

    public int getSoTimeout() throws SocketException
    {
        return _socket.getSoTimeout();
    }

    public void setTcpNoDelay(boolean on) throws SocketException
    {
        _socket.setTcpNoDelay(on);
    }

    public boolean getTcpNoDelay() throws SocketException
    {
        return _socket.getTcpNoDelay();
    }

    public void setKeepAlive(boolean on) throws SocketException
    {
        _socket.setKeepAlive(on);
    }

    public boolean getKeepAlive() throws SocketException
    {
        return _socket.getKeepAlive();
    }

    public void setSoLinger(boolean on, int linger) throws SocketException
    {
        _socket.setSoLinger(on, linger);
    }

    public int getSoLinger() throws SocketException
    {
        return _socket.getSoLinger();
    }

    public void setSendBufferSize(int size) throws SocketException
    {
        _socket.setSendBufferSize(size);
    }

    public int getSendBufferSize() throws SocketException
    {
        return _socket.getSendBufferSize();
    }

    public void setReceiveBufferSize(int size) throws SocketException
    {
        _socket.setReceiveBufferSize(size);
    }

    public int getReceiveBufferSize() throws SocketException
    {
        return _socket.getReceiveBufferSize();
    }

    public void setOOBInline(boolean on) throws SocketException
    {
        _socket.setOOBInline(on);
    }

    public boolean getOOBInline() throws SocketException
    {
        return _socket.getOOBInline();
    }

    public void sendUrgentData(int data) throws IOException
    {
        _socket.sendUrgentData(data);
    }

    public void setTrafficClass(int tc) throws SocketException
    {
        _socket.setTrafficClass(tc);
    }

    public int getTrafficClass() throws SocketException
    {
        return _socket.getTrafficClass();
    }

    public void setReuseAddress(boolean on) throws SocketException
    {
        _socket.setReuseAddress(on);
    }

    public boolean getReuseAddress() throws SocketException
    {
        return _socket.getReuseAddress();
    }

    /**
     * Logs show the wrapped socket's description, not the name of this class.
     */
    public String toString()
    {
        return _socket.toString();
    }
}
