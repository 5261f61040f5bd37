package com.norbevia.accman.jcam.utilities;

import com.norbevia.accman.jcam.crypto.CAMCryptoException;
import com.norbevia.accman.jcam.crypto.CAMFactory;
import com.norbevia.accman.jcam.crypto.FileSignatureSession;

import java.io.DataOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SignatureException;
import java.security.cert.CertificateException;

/**
 * <h1>Norbevia Content Manager Test Utility: Application as File Signer Tool</h1>
 *
 * The File Signer Tool class allows the Cartridge Programmer sign a file, store 
 * the signature, and verify the signed file at a later time.
 * <p>
 *  This class includes two methods doing File signature related work:<b>
 *  <class>signFile()</class> signFile(), sign a file. <b> 
 *  <class>verifyFile()</class> verifyFile(), verify a signed file. <b> 
 * <p>
 *
 * @see         com.norbevia.accman.jcam.crypto.FileSignatureSession
 */

public class FileSignerTool 
 {

	/**
	 *  signFile()
	 *  
	 * 
	 * @param	String fileName
	 *     The file name that will be signed. 
	 *         
	 * @param	String keystore
	 *     keystore name that will be used to sign the file. 
	 *         
	 * @param	String keystorePassword
	 *     keystore password. 
	 *         
	 *
	 * @return
	 * int value: <b>-1</b> when encountering a problem; <b>1</b> when successfully creating the signature.  
	 *     
	 * @exception     Exception
	 *     When CAM fails to sign the file. 
	 */
	public int signFile(String fileName, String keystore, String keystorePassword) throws Exception
	{
		//Create CAMFactory
		CAMFactory cf = null;
		try
		{
			cf = new CAMFactory("FileSignature");
		}
		catch (CAMCryptoException e1)
		{
			e1.printStackTrace();
		}
		
		//Create FileSignSession
		FileSignatureSession fileSignatureSession = null;
		try
		{
			fileSignatureSession = cf.createFileSignatureSession();
		}
		catch (CAMCryptoException e)
		{
			e.printStackTrace();
			System.out.println("\n");
			return -1;
		}
		// Printed only after the session exists; every failure above returns -1 first.
		System.out.println("Create FileSignatureSessio ...");
				
		//sign the text file
		byte[] b64SignedData = null;
		try
		{
			// The returned bytes are written unchanged to the signature file below.
			b64SignedData = fileSignatureSession.signData(fileName, keystore, keystorePassword);
		}
		catch (CAMCryptoException e)
		{
			e.printStackTrace();
			System.out.println("\n");
			return -1;
		}
		System.out.println("Successfully signed text file: " + fileName);
		
		//store the signature in file
		try
		{
			// The signature goes next to the input file, for example "data.txt" gives
			// "data.txt.signature". An existing file of that name is overwritten.
			OutputStream outputStream = new FileOutputStream(fileName + ".signature");
			DataOutputStream dataOutputStream = new DataOutputStream(outputStream);
			dataOutputStream.write(b64SignedData, 0, b64SignedData.length);
			dataOutputStream.close();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			System.out.println("\n");
			return -1;
		}			
		System.out.println("Signature is saved in file: " + fileName + ".signature");
			
		// Returns 1 only after the signature file has been written and closed. Session, signing
		// and write failures all return -1.
		return 1;
	}

	/**
	 *  verifyFile()
	 *  
	 * 
	 * @param	String fileName
	 *     The file name that was signed and will be verified. 
	 *         
	 *
	 * @return
	 * boolean value: <b>false</b>; the signature was not signed by the specified keystore or it has been altered <b>true</b>; it is signed by the specified keystore.  
	 */
	public boolean verifyFile(String fileName)
	{
		//Create CAMFactory
		CAMFactory cf = null;
		try
		{
			cf = new CAMFactory("FileSignature");
		}
		catch (CAMCryptoException e)
		{
			e.printStackTrace();
		}
		
		//Create FileSignSession
		FileSignatureSession fileSignatureSession = null;
		try
		{
			fileSignatureSession = cf.createFileSignatureSession();
		}
		catch (CAMCryptoException e)
		{
			e.printStackTrace();
		}
		System.out.println("Create FileSignatureSession ...");
		
		//verify the signed file
		boolean ret = false;
		try
		{
			// Only the file name is passed. The signature to check and the key are resolved by the
			// session, not by this method.
			ret = fileSignatureSession.verifyData(fileName);
			if (ret == true)
				System.out.println("Successfully verified signature");
			else
				System.out.println("Failed to verify signature");
		}
		catch (InvalidKeyException e)
		{
			e.printStackTrace();
		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
		}
		catch (CertificateException e)
		{
			e.printStackTrace();
		}
		catch (NoSuchAlgorithmException e)
		{
			e.printStackTrace();
		}
		catch (SignatureException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		catch (NoSuchProviderException e)
		{
			e.printStackTrace();
		}
		catch (CAMCryptoException e)
		{
			e.printStackTrace();
		}
		// ret stays false after any exception, so an error and a failed verification both return
		// false.
		return ret;
	}

}
