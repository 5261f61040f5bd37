/*
 * Hands out certificate serial numbers from a counter that lives in a file and starts or stops the
 * listener thread. A static initializer reads the counter once. Each call that takes a serial
 * advances it and rewrites the file, and shutdown writes it once more. The listener thread is held
 * in a static field that start-up fills and shutdown needs.
 */
package com.norbevia.accman.autoca;

import com.norbevia.accman.jcam.crypto.CAMCryptoException;
import com.norbevia.accman.jcam.crypto.misc.Configuration;
import com.norbevia.accman.jcam.crypto.misc.CryptoProviderManager;
import com.norbevia.accman.jcam.crypto.misc.IConfiguration;
import com.norbevia.accman.res.MessageSet;
import com.norbevia.cclcfgapi.CCLConfigurationFactory;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.FileWriter;
import java.math.BigInteger;

public class CaServer
{
	// File holding the next certificate serial number, rewritten each time a serial is handed out
	private static final String SERIAL_FILE_NAME =
		CCLConfigurationFactory.getInstance().resolveEffectivePath("../configuration/caSerial");

	private static BigInteger nextCertSerial = null;
	
	static {
		try
		{
			// Any failure here, such as a missing file, an empty first line or text that is not a
			// number, is swallowed and leaves the counter null, so numbering starts at one.
			FileReader serialFile = new FileReader(CaServer.SERIAL_FILE_NAME);
	
			// Create a BufferedReader to make this easier to read
			BufferedReader bufSerialReader = new BufferedReader(serialFile);
	
			String serialStr = bufSerialReader.readLine();
			if (serialStr != null )
			{
				long nextSerialLong = Long.parseLong(serialStr);				
				// The file holds the next serial to hand out. For example, a file containing 41
				// makes the first certificate get 41 and leaves 42 in the file.
				nextCertSerial = BigInteger.valueOf(nextSerialLong);
			}
			bufSerialReader.close();
			serialFile.close();
		}
		catch (Exception e)
		{	
		}
		
		// If we still have nothing, start the serial numbers off at one.
		if (nextCertSerial == null)
		{
			nextCertSerial = BigInteger.ONE;
		}	

	}

	/**
	 * Synchronized on the class, so concurrent connection threads never get the same serial. If
	 * the file write fails, the exception is thrown after the in-memory counter has already moved
	 * on, so that serial is not handed out.
	 */
	public synchronized static BigInteger getNextCertSerial() throws CAMCryptoException
	{
		BigInteger thisCertSerial = CaServer.nextCertSerial;
		CaServer.nextCertSerial = CaServer.nextCertSerial.add(BigInteger.ONE);
		writeNextCertSerialToFile();
		return thisCertSerial;
	}


	/**
	 * The startup check runs before start(), so a CAMCryptoException from it leaves the field set
	 * to a thread that was never started.
	 */
	public static void runOnThread() throws CAMCryptoException
	{
		CaServer.mainServerThread = new MainServerThread();

		// If we don't have the CA cert for some reason, then we can't run
		CaServer.mainServerThread.checkStartupIsPossible();
		CaServer.mainServerThread.start();
		
		// Guarantee that the child thread has started before we return
		while( mainServerThread.isAlive() == false )
			Thread.yield();
	}

	/**
	 * Requires that the static thread field was set by a start path first. A failed serial write
	 * is only reported, and the listener is still shut down.
	 */
	public static void shutdownServer()
	{
		try {
			writeNextCertSerialToFile();
		}
		catch (CAMCryptoException cce) {
			System.out.println(MessageSet.getMessage("CAM_CRP_cert_serial_update_error"));
		}
		CaServer.mainServerThread.shutdown();
	}
	
	public static void main(String[] args) throws Exception
	{ 
		System.exit(-1);
		if (args.length!=1)
		{
			System.out.println("Missing parameter: start or stop");
			System.exit(-1);
		}

		CryptoProviderManager cpmgr = CryptoProviderManager.getInstance();
		cpmgr.configureSecurityProviders();
		IConfiguration config = Configuration.getInstanceWithDefaultConfig(false);		
		
		// The start branch blocks on join until the listener thread ends, which happens after a
		// stop request, then prints the stopped message.
		if (args[0].equals("start"))
		{
			if (!config.getCAIsEnabledForThisServer())
			{
				System.out.println("The Certificate Authority Service is not enabled for this server.  It was not started.");
				System.exit(0);
			}
			mainServerThread = new MainServerThread();
	
			// If we don't have the CA cert for some reason, then we can't run
			mainServerThread.checkStartupIsPossible();
			mainServerThread.start();
			
			System.out.println( MessageSet.getMessage("CAM_CRP_auto_ca_started"));

			try {
				mainServerThread.join();
			} 
			catch(InterruptedException ie) {
			}
		    	
			System.out.println( MessageSet.getMessage("CAM_CRP_auto_ca_stopped"));
		}
		else if (args[0].equals("stop"))
		{
			
			// The stop branch does not contact a running server; it only checks that the service
			// is enabled and prints the stopped message.
			if (!config.getCAIsEnabledForThisServer())
			{
				System.out.println("The Certificate Authority Service is not enabled for this server.  It was not started.");
				System.exit(0);
			}			
			
			System.out.println( MessageSet.getMessage("CAM_CRP_auto_ca_stopped"));
		}
		else
		{
			System.out.println("Invalid parameter. Use start or stop");
			System.exit(-1);
		}	
	    
	}
	
	/**
	 * Overwrites the whole file with the decimal counter and no newline, which the static
	 * initializer's readLine reads back. Any I/O error is wrapped in a CAMCryptoException.
	 */
	private static void writeNextCertSerialToFile() throws CAMCryptoException
	{
		try {
			FileWriter serialWriter = new FileWriter(CaServer.SERIAL_FILE_NAME);
			serialWriter.write(CaServer.nextCertSerial.toString());
			serialWriter.close();
		}
		catch (Exception e) {
			throw new CAMCryptoException(e, MessageSet.getMessage("CAM_CRP_cert_serial_update_error"));
		}

	}
	
	

	private static MainServerThread mainServerThread;



}
