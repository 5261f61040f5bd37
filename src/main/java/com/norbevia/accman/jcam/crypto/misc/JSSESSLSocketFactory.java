/*
 * Adapts a JSSE SSLSocketFactory to the CAMSSLSocketFactory interface. Each createSocket overload
 * delegates to the wrapped factory, casts the result to SSLSocket and wraps it in CAMSSLSocket.
 * Any failure, including a null factory, surfaces as CAMCryptoException. The String-address
 * overload resolves the host first and then reuses the InetAddress overload.
 */
package com.norbevia.accman.jcam.crypto.misc;

import com.norbevia.accman.jcam.crypto.CAMCryptoException;
import com.norbevia.accman.res.MessageSet;

import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * The socket factory that creates SSL Socket. It reuses the given JSSE
 * SSLSocketFactory and wraps the created sockets as CAMSSLSocket.
 */
public class JSSESSLSocketFactory implements CAMSSLSocketFactory
{

    /**
     * Constructor
     * @param jsf the SSL socket factory
     */
    public JSSESSLSocketFactory(SSLSocketFactory jsf)
    {
        _jsf = jsf;
    }

    @Override
    public Socket createSocket(InetAddress addr, int port)
        throws CAMCryptoException
    {
        Socket s = null;
        
        try
        {
            // The exception thrown here is caught by the catch below and rewrapped, so callers see
            // the creation-failed message with the invalid-factory exception as its cause.
            if (_jsf == null)
                throw new CAMCryptoException(MessageSet.getMessage("CAM_CRP_invalid_ssl_socket_factory"));
            
            // wrap it as CAMSSLSocket
            s = new CAMSSLSocket ( (SSLSocket) _jsf.createSocket(addr, port));
            
            return s;
            
        }
        catch (Exception e)
        {
            throw new CAMCryptoException(e, MessageSet.getMessage("CAM_CRP_ssl_socket_creation_failed"));
        }
    }

    @Override
    public Socket createSocket(String addr, int port)
        throws CAMCryptoException
    {
        InetAddress host = null;
        try 
        {
            // Name resolution happens before any socket is made, so an unknown host fails here;
            // the UnknownHostException is not attached as the cause.
            host = InetAddress.getByName(addr);
        } 
        catch (UnknownHostException e) 
        {
            throw new CAMCryptoException(MessageSet.getMessage("CAM_CRP_ssl_socket_creation_failed"));
        }
        return createSocket(host, port);
    }

    @Override
    public Socket createSocket(Socket socket, String host, int port, boolean autoClose)
            throws CAMCryptoException 
    {
        Socket s = null;
        
        try
        {
            if (_jsf == null)
                throw new CAMCryptoException(MessageSet.getMessage("CAM_CRP_invalid_ssl_socket_factory"));
            
            // wrap it as CAMSSLSocket
            s = new CAMSSLSocket ( (SSLSocket) _jsf.createSocket(socket, host, port, autoClose));
            
            return s;
            
        }
        catch (Exception e)
        {
            throw new CAMCryptoException(e, MessageSet.getMessage("CAM_CRP_ssl_socket_creation_failed"));
        }
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress clientHost, int clientPort) 
            throws CAMCryptoException
    {
        Socket s = null;
        
        try
        {
            if (_jsf == null)
                throw new CAMCryptoException(MessageSet.getMessage("CAM_CRP_invalid_ssl_socket_factory"));
            
            // wrap it as CAMSSLSocket
            s = new CAMSSLSocket ( (SSLSocket) _jsf.createSocket(host, port, clientHost, clientPort));
            
            return s;
            
        }
        catch (Exception e)
        {
            throw new CAMCryptoException(e, MessageSet.getMessage("CAM_CRP_ssl_socket_creation_failed"));
        }
    }

    @Override
    public boolean isWeblogicSocketFactory()
    {
        // Always false, so callers can tell this JSSE-backed factory apart from a WebLogic one.
        return false;
    }

    /**
     * Set once by the constructor and never reassigned, so a null passed there makes every
     * createSocket call fail.
     */
    private SSLSocketFactory _jsf = null;
        
}
