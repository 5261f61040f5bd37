package com.norbevia.accman.jcam.crypto.misc;

import com.norbevia.accman.jcam.crypto.CAMCryptoException;
import com.norbevia.accman.res.MessageSet;

import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * A concrete implementation of the composition interface CAMSSLSocketFactory.
 * It wraps an SSLSocketFactory and returns the sockets it creates as CAMSSLSocket.
 *
 */
public class PKCS12JSSESSLSocketFactory implements CAMSSLSocketFactory
{
  /**
   * Stores the given factory, which is used to create all sockets.
   *
   * @param jsf
   *          The underlying SSL socket factory.
   */
  public PKCS12JSSESSLSocketFactory(SSLSocketFactory jsf)
  {
    // A null factory is accepted here; every createSocket call then fails with a
    // CAMCryptoException instead of a NullPointerException.
    _jsf = jsf;
  }

  /**
   * @param addr
   * @param port
   * @throws CAMCryptoException
   * @return The Socket that is created on the address and port passed in. This
   *         Socket is ready for handshaking.
   */
  public Socket createSocket (InetAddress addr, int port) throws CAMCryptoException {

     Socket s = null;
     try{
       // The null-factory exception thrown here is caught below, so callers see it only as the
       // cause of the creation-failed exception.
       if ( _jsf != null )
         s = new CAMSSLSocket((SSLSocket)_jsf.createSocket(addr, port));
       else
         throw new CAMCryptoException(MessageSet.getMessage("CAM_CRP_invalid_ssl_socket_factory"));  
     }catch(Exception e){
       // Any failure, including I/O errors and a created socket that is not an SSLSocket, is
       // reported with the same creation-failed message and the original as cause.
       throw new CAMCryptoException(e,MessageSet.getMessage("CAM_CRP_ssl_socket_creation_failed"));  
     }
    
     return s;
  }

  /**
   * @param addr
   * @param port
   * @throws CAMCryptoException
   * @return The Socket that is created on the address and port passed in. This
   *         Socket is ready for handshaking.
   */
  public Socket createSocket (String addr, int port) throws CAMCryptoException {   
	  
	  InetAddress host = null;
	  try{
		  host = InetAddress.getByName(addr);
	  }
	  catch(UnknownHostException e){
		  // Only the message is reported for an unresolved host; the UnknownHostException is not
		  // attached as cause.
		  throw new CAMCryptoException(MessageSet.getMessage("CAM_CRP_ssl_socket_creation_failed"));  
	  }
	  // The socket is opened on the resolved address, so the host name string itself is not passed
	  // to the factory.
	  return createSocket(host, port);
  }

  /**
   * @param socket
   *          An existing socket.
   * @param host
   *          The server host name.
   * @param port
   *          The port number.
   * @param autoClose
   *          To define whether the socket will close after handshaking or after
   *          finishing accessing the resource.
   * @throws CAMCryptoException
   * @return The Socket created from the connected socket to the specified host,
   *         port and auto close option for handshaking.
   */
  public Socket createSocket (Socket socket, String host, int port, boolean autoClose)
    throws CAMCryptoException
  {
     Socket s = null;
     try{
       // Layers SSL over an already connected socket; with autoClose set, closing the SSL socket
       // also closes the underlying one.
       if ( _jsf != null )
         s = new CAMSSLSocket((SSLSocket)_jsf.createSocket(socket, host, port, autoClose));
       else
         throw new CAMCryptoException(MessageSet.getMessage("CAM_CRP_invalid_ssl_socket_factory"));  
     }catch(Exception e){
       throw new CAMCryptoException(e, MessageSet.getMessage("CAM_CRP_ssl_socket_creation_failed"));  
     }
     return s;
  }

  /**
   * @param host
   *          The server host name.
   * @param port
   *          The port number.
   * @param clientHost
   *          The client host name.
   * @param clientPort
   *          The client port number.
   * @return The Socket to the specified client endpoint created for handshaking
   * @throws CAMCryptoException
   */
  public Socket createSocket (String host, int port, InetAddress clientHost,
    int clientPort)
    throws CAMCryptoException
  {
     Socket s = null;
     try{
       if ( _jsf != null )
         s = new CAMSSLSocket((SSLSocket)_jsf.createSocket(host, port, clientHost, clientPort));
       else
         throw new CAMCryptoException(MessageSet.getMessage("CAM_CRP_invalid_ssl_socket_factory"));  
     }catch(Exception e){
       throw new CAMCryptoException(e, MessageSet.getMessage("CAM_CRP_ssl_socket_creation_failed"));  
     }
     return s;
  }

  /* (non-Javadoc)
   * @see com.norbevia.accman.jcam.crypto.misc.CAMSSLSocketFactory#isWeblogicSocketFactory()
   */
  public boolean isWeblogicSocketFactory()
  {
    return false;
  }

  private SSLSocketFactory _jsf = null;
}
