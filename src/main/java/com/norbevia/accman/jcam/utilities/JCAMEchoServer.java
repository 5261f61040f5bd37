package com.norbevia.accman.jcam.utilities;

import com.norbevia.accman.jcam.crypto.CAMCryptoException;
import com.norbevia.accman.jcam.crypto.CAMFactory;

import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;

/**
 * <h1>Norbevia Content Manager Test Utility: test of Content Manager Service as a SSLClient</h1>
 *
 * JCAMEchoServer.java
 */

public class JCAMEchoServer 
{
	//Attributes
	CAMFactory cf = null;
	ServerSocket camServerSocket;
	Socket socket = null;
	ObjectOutputStream out;
	ObjectInputStream in;
	String sendMsg = null;
	String recvMsg = null;
	String stopCall = "Bye";

	JCAMEchoServer()
	{
		try
		{
			cf = new CAMFactory("JCAMEchoServer");
		}
		catch (CAMCryptoException e)
		{
			e.printStackTrace();
		}		
	}
	
	// run()
	//
	// Opens a server socket for the given URL, accepts one client and echoes
	// the stop call back once the client sends it, then closes the streams.
	//
	void run(URL url)
	{
		//Create camServerSocket
		try
		{
			// Each run opens a new server socket for the URL and closes it in finally, so the next
			// run can bind again.
			camServerSocket = cf.createServerSocket(url);
			System.out.println("\nWaiting for connection ...\n");
		}
		catch (CAMCryptoException e)
		{
			e.printStackTrace();
		}
		
		//Accept connection from client
		try
		{
			// Accepts exactly one client per run.
			socket = camServerSocket.accept();
			System.out.println("Connected from " + socket.getInetAddress().getHostName());
			
			out = new ObjectOutputStream(socket.getOutputStream());
			// Sends the stream header before opening input. The client builds its
			// ObjectInputStream on this header while its own header is on the way, so neither side
			// blocks.
			out.flush();
			
			in = openMessageStream(socket.getInputStream());
			
			sendMsg = "Connected to server";			
			out.writeObject(sendMsg);
			out.flush();
			System.out.println("server > " + sendMsg);
			do
			{
				try
				{
					recvMsg = (String)in.readObject();
					System.out.println("client > " + recvMsg);
					// The stop call is echoed only when the client sends it. That echo is what
					// ends the client's loop, and the same check ends this one.
					if (recvMsg.equals(stopCall))
					{
						sendMsg = stopCall;
						out.writeObject(sendMsg);
						out.flush();
						System.out.println("server > " + sendMsg);
					}
				}
				catch (ClassNotFoundException e)
				{
					// A non-String object fails in resolveClass with InvalidClassException, an
					// IOException, so it ends the run through the outer handler instead of landing
					// here.
					e.printStackTrace();
				}
			} while (!recvMsg.equals(stopCall));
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
				camServerSocket.close();			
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
				if (!String.class.getName().equals(desc.getName()))
					throw new InvalidClassException(desc.getName(), "Unexpected class in message stream");
				return super.resolveClass(desc);
			}
		};
	}
	
	/**
	 * start()
	 *
	 * This is to initialize the JCAMEchoServer and serve connections on the given URL repeatedly
	 *
	 * @return
	 *     void.
	 * @exception     None specific.
	 */
	public void start(URL url)
	{
		// One instance is reused for every connection; run() overwrites its fields each time. This
		// method never returns.
		JCAMEchoServer server = new JCAMEchoServer();
		while(true)
		{
			server.run(url);
		}
	}
}
