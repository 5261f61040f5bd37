package com.norbevia.accman.jcam.crypto;

import com.norbevia.accman.jcam.crypto.misc.Configuration;
import com.norbevia.accman.jcam.crypto.misc.JVMEnvironment;
import com.norbevia.accman.res.MessageSet;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SecureRandom;
import java.security.spec.KeySpec;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class DeploymentCipherStreamSession
{  
	
	/**
	 * This is static, so setVersion changes it for every session in the JVM; only the test
	 * encrypting method reads it.
	 */
	public static int m_version = 5;
	/**
	 * All three headers have the same length, which lets the decrypting side read one fixed-length
	 * prefix and compare it against each of them.
	 */
	private static String dcssVersion_5 = "Created by: NORBEVIA ReportNet Deployment Cipher Stream Version 5.0\n";
	private static String dcssVersion_3 = "Created by: NORBEVIA ReportNet Deployment Cipher Stream Version 3.0\n";
	private static String dcssVersion_2 = "Created by: NORBEVIA ReportNet Deployment Cipher Stream Version 2.0\n";
	private static final int PBE_SALT_LENGTH = 8;
	private static final int PBE_ITERATION_COUNT = 100;
	//If true, decrypting streams ignore block size and padding errors on close
    private boolean enableBackwardCompatibleCloseBehavior = true;
	private String pwdString = null;
	
	//DES key to be used explicitly for testing purpose
    private boolean useDESKey = false;
	/**
	 * Deployment Cipher Stream Session constructor.
	 * 
	 * @param password The password to use between encrypting streams.
	 * @throws CAMCryptoException
	 */
	DeploymentCipherStreamSession(byte[] password) throws CAMCryptoException
	{
		if (password== null)
		{
			throw new CAMCryptoException(MessageSet.getMessage("CAM_CRP_invalid_password_nodata"));
		}
		else if (password.length == 0)
		{
			throw new CAMCryptoException(MessageSet.getMessage("CAM_CRP_invalid_password_nodata"));
		}
			
		// Both directions derive key bytes from this string with the default charset, so
		// encrypting and decrypting must run under the same one.
		this.pwdString = new String(password);
	}
	
	/***
	 * Create the AES cipher output stream.
	 * @param OutputStream
	 * @return CipherOutputStream
	 * @throws CAMCryptoException
	 */
	public CipherOutputStream createEncryptingOutputStream(OutputStream os) throws CAMCryptoException
	{
			try
			{
			  
			  MessageDigest sha = MessageDigest.getInstance("SHA-1");
			  // SHA-1 gives 20 bytes and the first 16 are kept for a 128-bit AES key;
			  // getDeploymentCipher must derive the key in exactly the same way.
			  byte[] rawKey = sha.digest(pwdString.getBytes());
			  //128 bit AES needs a 16 byte encryption key
			  //Use only the first 16 bytes
			  rawKey = Arrays.copyOf(rawKey, 16);
			  
			  SecretKeySpec sessionDeployKey = new SecretKeySpec(rawKey, 0, rawKey.length, "AES");
			  // The bare "AES" name leaves mode and padding to the provider, so the decrypting
			  // side must use the same name and provider.
			  Cipher c = Cipher.getInstance("AES", JVMEnvironment.getInstance().getPBEProvider());
			  
			  c.init(Cipher.ENCRYPT_MODE, sessionDeployKey);
			  CipherOutputStream cos = new CipherOutputStream(os, c);
			  
			    
			  //Add version string to output stream
			  String dcssVersionString = dcssVersion_5;
			  // The header goes to the raw stream, not through the cipher, so it stays readable.
			  // It must be written before anything goes to the returned stream. Version 5 writes
			  // no salt after it.
			  os.write(dcssVersionString.getBytes());
			  return cos;

			}
			catch (Exception e)
			{
				throw new CAMCryptoException(e, MessageSet.getMessage("CAM_CRP_no_build_cipher_obj"));
			}
			
		
	}
	
	
	
	
	/***
	 * Create the cipher output stream to be used specifically for test scripts,
	 * using either a DES key or a password based key.
	 * @param OutputStream
	 * @return CipherOutputStream
	 * @throws CAMCryptoException
	 */
	public CipherOutputStream createEncryptingOutputStreamForTest(OutputStream os) throws CAMCryptoException
	{
	      Cipher c = null;
			try
			{
				Configuration.getInstance();
				// This branch writes no header, so its output is read back through the headerless
				// DES path of createDecryptingInputStream.
				if(useDESKey)
	    		{
					//Generate the cipher which is used to encrypt data using DES
					SecretKey sessionDeployKey = generateDESKey(pwdString.getBytes());
					c = Cipher.getInstance("DES/ECB/PKCS5Padding", JVMEnvironment.getInstance().getPBEProvider());
					c.init(Cipher.ENCRYPT_MODE, sessionDeployKey);
	    		}
				else				
				{
					//Initialize the cipher used to encrypt data using generated key
					SecureRandom random = JVMEnvironment.getInstance().getSecureRandom();
					byte[] salt = new byte[PBE_SALT_LENGTH];
					random.nextBytes(salt);
					// Only versions 2 and 3 map to a PBE algorithm. With any other m_version,
					// including the default 5, key or cipher creation fails and a
					// CAMCryptoException is thrown.
					SecretKey sessionDeployKey =  generatePBEKey(pwdString, m_version);
					PBEParameterSpec paramSpec = new PBEParameterSpec(salt, PBE_ITERATION_COUNT);
					//Create the cipher
					String pbeCipherName = getPBECipherName(m_version);
					c = Cipher.getInstance(pbeCipherName, JVMEnvironment.getInstance().getPBEProvider());
					c.init(Cipher.ENCRYPT_MODE, sessionDeployKey, paramSpec);
					
					//Add version string and salt to output stream
					String dcssVersionString = getDCSSVersionString(m_version);
					// The header and then the 8 salt bytes are written in clear;
					// getDeploymentCipher reads them back in this order.
					os.write(dcssVersionString.getBytes());
					os.write(salt);
				}
				CipherOutputStream cos = new CipherOutputStream(os, c);
				return cos;
			}
			catch (Exception e)
			{
				throw new CAMCryptoException(e, MessageSet.getMessage("CAM_CRP_no_build_cipher_obj"));
			}
				
	}
	
	/**
	 * This only affects input streams created after the call.
	 */
	public void setEnableBackwardCompatibleCloseBehavior(boolean value)
	{
	    enableBackwardCompatibleCloseBehavior = value;
	}
	
	
	/**
	 * Create an input stream to read plain text data from an input stream.
	 * 
	 * @param is The input stream to decrypt.
	 * @return CipherInputStream The input stream wrapped.
	 * @throws CAMCryptoException
	 */
	public CipherInputStream createDecryptingInputStream(InputStream is) throws CAMCryptoException
	{
		Cipher c = null;
		BufferedInputStream bis = new BufferedInputStream(is);
		// The headerless path resets to this mark so the bytes first read as a header are
		// decrypted as data.
		bis.mark(0);
		try
		{
			//The stream starts with a version string identifying AES or PBE streams;
			//streams without it are treated as DES streams
			int len = dcssVersion_5.length();
			byte[] version = new byte[len];
			// The header must match one of the strings byte for byte, including the trailing
			// newline.
			bis.read(version,0,len);

		    if (0 == dcssVersion_5.compareTo(new String(version)))
			{				
				//This is a AES stream, get appropriate cipher and decrypt
			    int ver = 5;
				c = getDeploymentCipher(bis, ver);			 
			}
			else if (0 == dcssVersion_3.compareTo(new String(version)))
			{
				//This is a PBEWithSHA1AndDES based stream
				int ver = 3;
				//Initialize the cipher used to decrypt data using the provided password
				c = getDeploymentCipher(bis, ver);
			}
			else if (0 == dcssVersion_2.compareTo(new String(version)))
			{
				//This is a PBEWithMD5AndDES based stream
				int ver = 2;
				//Initialize the cipher used to decrypt data using the provided password
				c = getDeploymentCipher(bis, ver);
			}
			else
			{
				//We had a mark of 0 when we started so reset and rebuild stream from start
				bis.reset();
				//Initialize the cipher used to decrypt data using the provided password
				SecretKey sessionDeployKey = generateDESKey(pwdString.getBytes());
				c = Cipher.getInstance("DES/ECB/PKCS5Padding", JVMEnvironment.getInstance().getPBEProvider());							
				c.init(Cipher.DECRYPT_MODE, sessionDeployKey);
				
			}

			//Set up the input stream used to decrypt data using the generated cipher		
			CipherInputStream cis = new CipherInputStream(bis,c);
			if (!this.enableBackwardCompatibleCloseBehavior)
			    return cis;
			else
			    return new CAMCipherInputStream(cis);
		}
		catch (Exception e)
		{
			throw new CAMCryptoException(e, MessageSet.getMessage("CAM_CRP_no_build_cipher_obj"));
		}
	}
	private Cipher getDeploymentCipher(BufferedInputStream bis, int ver) throws IOException, CAMCryptoException, NoSuchAlgorithmException, NoSuchProviderException, NoSuchPaddingException, InvalidKeyException, InvalidAlgorithmParameterException
	{
		Cipher c = null;
		// The AES header is followed directly by ciphertext, so nothing more is read here.
		if(5 == ver)
		{
			//AES stream
			MessageDigest sha = MessageDigest.getInstance("SHA-1");
			byte[] rawKey = sha.digest(pwdString.getBytes());
			//128 bit AES needs a 16 byte encryption key
			//Use only the first 16 bytes
			rawKey = Arrays.copyOf(rawKey, 16);  			  				
			SecretKeySpec sessionDeployKey = new SecretKeySpec(rawKey, 0, rawKey.length, "AES");                    
			c = Cipher.getInstance("AES", JVMEnvironment.getInstance().getPBEProvider());  		
			c.init(Cipher.DECRYPT_MODE, sessionDeployKey);
		}
		else
		{
			//Initialize the cipher used to decrypt data using the provided password
			//The salt follows the version string and must be consumed before decrypting
			byte[] salt = new byte[8];
			// 8 and 100 must equal PBE_SALT_LENGTH and PBE_ITERATION_COUNT used when encrypting,
			// or the derived key differs.
			bis.read(salt,0, 8);     
			SecretKey sessionDeployKey = generatePBEKey(pwdString, ver);
			PBEParameterSpec paramSpec = new PBEParameterSpec(salt, 100);
			String pbeCipheName = getPBECipherName(ver);
			c = Cipher.getInstance(pbeCipheName,  JVMEnvironment.getInstance().getPBEProvider());
			c.init(Cipher.DECRYPT_MODE, sessionDeployKey, paramSpec);
		}
		return c;
	}
	/**
	 * Generates a DES key using the supplied password
	 * 
	 * @param password The password to be used
	 * @return SecretKey Generated key to be used for the Cipher
	 * @throws CAMCryptoException
	 */
	private SecretKey generateDESKey(byte[] password) throws CAMCryptoException
	{
		SecretKeyFactory scf = null;
		KeySpec ks = null;
		try
		{
			scf =  SecretKeyFactory.getInstance("DES", JVMEnvironment.getInstance().getPBEProvider());
			// DESKeySpec takes the first 8 bytes from offset 0 and ignores the rest. Fewer than 8
			// bytes raise InvalidKeyException, reported as an invalid password length. For
			// example, a 5-byte password fails, and two passwords sharing their first 8 bytes give
			// the same key.
			ks = new DESKeySpec(password, 0);
		}
		catch (InvalidKeyException ike)
		{
			throw new CAMCryptoException(ike, MessageSet.getMessage("CAM_CRP_invalid_password_length"));
		}
		catch (Exception e)
		{
			throw new CAMCryptoException(e, MessageSet.getMessage("CAM_CRP_missing_des"));
		}

		SecretKey sessionDeployKey = null;
		try
		{
			sessionDeployKey = scf.generateSecret(ks);
		}
		catch (Exception e)
		{
			throw new CAMCryptoException(e, MessageSet.getMessage("CAM_CRP_could_not_create_deployment_cipher_key"));
		}
		return sessionDeployKey;
	}

	/***
	 * Generates a password based key using the supplied password.
	 * This method is only used for generating PBE versions of keys and not the DES version.
	 * @param password The password to be used
	 * @param ver
	 * @return SecretKey Generated key to be used for the Cipher
	 * @throws CAMCryptoException
	 */
	private SecretKey generatePBEKey(String password, int ver) throws CAMCryptoException
	{
	  SecretKey sessionDeployKey = null;
		try
		{
			Configuration.getInstance();
			PBEKeySpec keySpec = new PBEKeySpec(password.toCharArray());
			SecretKeyFactory keyFactory = null;
			String pbeCipheName = getPBECipherName(ver);
			keyFactory = SecretKeyFactory.getInstance(pbeCipheName, JVMEnvironment.getInstance().getPBEProvider());

			sessionDeployKey = keyFactory.generateSecret(keySpec);
		}
		catch (Exception e)
		{
			throw new CAMCryptoException(e, MessageSet.getMessage("CAM_CRP_could_not_create_deployment_cipher_key"));
		}
		return sessionDeployKey;
	}
	
	/***
	 * Enables usage of DES key in the file format
	 * @param flag - to control use DES key
	 */
	public void setUseDESKey(boolean flag)
	{
		useDESKey = flag;
	}	
	
	public void setVersion(int ver)
	{
		m_version = ver;
	}
	
	/**
	 * Helper Function to get the Algorithm to be used for the corresponding version
	 * 
	 * @param ver Cipher Stream Version from which it needs to compute the Algorithm
	 * @return String Algorithm to be used for the Cipher corresponding to the version
	 * @throws CAMCryptoException
	 */
	private String getPBECipherName(int ver) throws CAMCryptoException
	{
		if(3 == ver)
		{
			return "PBEWithSHA1AndDES";
		}
		else if(2 == ver)
		{
			return "PBEWithMD5AndDES";
		}
		
		// Any other version yields null, which makes the caller's key or cipher creation fail.
		return null;
	}
	
	/**
	 * Helper Function to obtain the required DCSS version String based on version
	 * 
	 * @param ver The major version number, can be 5, 3 or 2
	 * @return String The DCSS String representing the version which is used to decide when decrypting the content
	 * of the stream
	 */
	private String getDCSSVersionString(int ver) 
	{
		if(5 == ver)
		{
			return dcssVersion_5;
		}
		else if(3 == ver )
		{
			return dcssVersion_3;
		}
		else if(2 == ver)
		{
			return dcssVersion_2;
		}

		// Unknown versions yield null, and the caller then fails when writing the header, inside
		// its catch.
		return null;
	}
	
	/**
	 * Passing the inner stream to the one-argument constructor gives a null cipher, so bytes pass
	 * through unchanged and decryption stays in the wrapped stream.
	 */
	private class CAMCipherInputStream extends CipherInputStream
	{
	    CAMCipherInputStream(CipherInputStream cis)
	    {
	        super(cis);
	    }
	   
	    @Override
	    public void close() throws IOException
	    {
	        try
	        {
	            super.close();
	        } 
	        catch (IOException e)
	        {
	            //Ignore block size and padding errors raised when the stream was not fully read
	            if (!(e.getCause() instanceof IllegalBlockSizeException) && !(e.getCause() instanceof BadPaddingException) )
	                throw e;
	        }
	    }
	}
	
}
