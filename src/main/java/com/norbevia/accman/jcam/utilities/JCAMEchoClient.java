package com.norbevia.accman.jcam.utilities;

import com.norbevia.accman.jcam.crypto.CAMCryptoException;
import com.norbevia.accman.jcam.crypto.CAMFactory;

import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.net.URL;

import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;

/**
 * <h1>Norbevia Content Manager Test Utility: test of Content Manager Service as a SSLServer</h1>
 *
 * JCAMEchoClient.java
 */

public class JCAMEchoClient 
{
	//Attributes
	CAMFactory cf = null;
	/**
	 * Per-connection state, set by run(). start() uses a fresh instance every time.
	 */
	SSLSocket camClientSocket;
	ObjectOutputStream out;
	ObjectInputStream in;
	String message;
	String sendMsg = null;
	String recvMsg = null;
	String stopCall = "Bye";
	
	JCAMEchoClient()
	{
		try
		{
			cf = new CAMFactory("JCAMEchoClient");
		}
		catch (CAMCryptoException e)
		{
			e.printStackTrace();
		}
	}
	
	// run()
	//
	// Connects to the given URL over SSL, exchanges messages with the echo
	// server until it answers with the stop call, then closes the connection.
	//
	
	void run(URL url)
	{
		//Create CAM Client Socket
		try
		{
			camClientSocket = (SSLSocket)cf.createSocket(url);
			System.out.println("\nConnected to: " + url.toString());
		}
		catch (CAMCryptoException e)
		{
			e.printStackTrace();
			return;
		}
		
		//Handshake with CAM Server
		try
		{
			// The handshake is forced here. getPeerCertificates() throws
			// SSLPeerUnverifiedException, an IOException, if the server was not authenticated,
			// which ends the run.
			camClientSocket.startHandshake();
			SSLSession session = camClientSocket.getSession();
			session.getPeerCertificates();
			
			out = new ObjectOutputStream(camClientSocket.getOutputStream());
			// Sends the stream header now. The ObjectInputStream constructor blocks until it reads
			// the peer's header, so both ends must flush theirs before opening input, or they wait
			// on each other.
			out.flush();
			
			in = openMessageStream(camClientSocket.getInputStream());					
			recvMsg = (String)in.readObject();
			// The server greets first. The client answers with "Hello server" and then the stop
			// call, and the loop ends when the server echoes the stop call back.
			while (!recvMsg.equals(stopCall))
			{
				System.out.println("server > " + recvMsg);
				
				sendMsg = "Hello server";
				out.writeObject(sendMsg);
				out.flush();
				System.out.println("client > " + sendMsg);
				
				out.writeObject(stopCall);
				out.flush();		
				System.out.println("client > " + stopCall);
				
				recvMsg = (String)in.readObject();
			}
			System.out.println("server > " + recvMsg);
			System.out.println("");
		}
		catch (ClassNotFoundException e)
		{
			e.printStackTrace();	
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		finally
		{
			//Close the streams and socket
			try
			{
				in.close();
				out.close();
				camClientSocket.close();			
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}
	
	// Opens an object stream that only accepts String messages.
	private static ObjectInputStream openMessageStream(InputStream is) throws IOException
	{
		return new ObjectInputStream(is)
		{
			@Override
			protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException
			{
				// Rejects every class but String before it is loaded, which the (String) casts on
				// read rely on. A rejected class surfaces as InvalidClassException, an
				// IOException.
				if (!String.class.getName().equals(desc.getName()))
					throw new InvalidClassException(desc.getName(), "Unexpected class in message stream");
				return super.resolveClass(desc);
			}
		};
	}
	
	// start()
	//
	// This is to initialize the JCAMEchoClient and make connection to the given URL
	//
	public void start(URL url)
	{
		// A separate instance is made instead of reusing this one, so each connection starts with
		// empty fields.
		JCAMEchoClient client = new JCAMEchoClient();
		client.run(url);
	}
}
