/*
 * Listens for connections and hands each accepted socket to its own connection thread, looping
 * until the shutdown flag is set. Shutdown sets the flag and then closes the server socket, which
 * makes a blocked accept throw. Because the flag is already set, the loop treats that exception as
 * a normal stop; any other I/O failure ends the process.
 */
package com.norbevia.accman.autoca;

import com.norbevia.accman.jcam.crypto.CAMCryptoException;
import com.norbevia.accman.res.MessageSet;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

class MainServerThread extends Thread
{
	public MainServerThread()
	{
		super("jCAMAutoCAServerThread");
	}

	public void checkStartupIsPossible() throws CAMCryptoException
	{
		throw new CAMCryptoException(MessageSet.getMessage("CAM_CRP_could_not_start_ca_service"));
	}

	public void run()
	{
		try {
			while(!this.serverHasBeenShutdown)
			{
				// Wait for the next request for a certificate
				Socket socket = this.serverSocket.accept();
				CaServerThread serverThread = new CaServerThread(socket);
				serverThread.start();

			}
		} 
		catch (IOException e) 
		{
			// We generally expect an IOException if someone calls shutdown()
			if (!this.serverHasBeenShutdown)
			{
				e.printStackTrace();
				System.exit(-1);
			}
				
		}
	}
	
	public void shutdown()
	{
		// The flag must be set before the socket is closed, or the exception from accept would be
		// taken as a failure and exit the process.
		this.serverHasBeenShutdown = true;
		try {
			this.serverSocket.close();				
		}
		catch (IOException ioe) {
		}
		interrupt();
	}
	
	private ServerSocket serverSocket;
	private int caPort;
	private boolean serverHasBeenShutdown = false;

}
