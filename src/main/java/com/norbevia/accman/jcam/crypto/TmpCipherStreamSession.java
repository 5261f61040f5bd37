package com.norbevia.accman.jcam.crypto;

import com.norbevia.accman.jcam.crypto.misc.Configuration;
import com.norbevia.accman.jcam.crypto.misc.IConfiguration;
import com.norbevia.accman.jcam.crypto.misc.JVMEnvironment;
import com.norbevia.accman.jcam.crypto.misc.KeyStoreReader;
import com.norbevia.accman.res.MessageSet;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.RC2ParameterSpec;

/**
 * This temporary cipher stream session is intended to be used to wrap Input and Output Streams
 * with a Cipher Session protected by a temporary random key.  The lifetime of the protection
 * is the same as that of this object.
 * 
 *
 */
public class TmpCipherStreamSession
{

	//////////////////////////////////////////////////////////////////
	// member vars
	//

	private SecretKey	sessionTmpKey = null;
	/**
	 * The key and parameters are created once per instance and shared by every stream it makes.
	 * Data encrypted by one instance decrypts only with streams from that same instance.
	 */
	RC2ParameterSpec aps = null;
	IvParameterSpec ivSpec = null;

	//////////////////////////////////////////////////////////////////
	// constructors


	/** creates a temporary session key
	 * @throws CAMCryptoException
	 */
	TmpCipherStreamSession() throws CAMCryptoException
	{
		// create a tmp key for use in encrypting the data stream.

		String alg = null;
		// Any failure here, including a null algorithm from the configuration, is wrapped with the
		// algorithm name in the message.
		try
		{
		// get the configured cipher algorithm
            IConfiguration config = Configuration.getInstance();
            alg = config.getCSKAlgorithm();

            SecretKey csk = KeyStoreReader.getCSKWithExpiryCheck();

    		// create a tmp cipher key
    		// accman crypt session does not need to care which kind of key is used,
    		// a SecretKey is just a Secret Key.
            KeyGenerator kg = null;

    		if (JVMEnvironment.getInstance().isFIPSEnabled())
    		{
        		String jceProvider = JVMEnvironment.getInstance().getJCEProvider();
        		kg = KeyGenerator.getInstance(alg,jceProvider);

    		} else {

        		// Without FIPS the key comes from the CAMCryptoBC provider. The stream methods
        		// pick the same provider by the same test, so the key and the cipher match.
        		kg = KeyGenerator.getInstance(alg,"CAMCryptoBC");
    		}

	    	int cskSize = config.getCSKSize();

			kg.init(cskSize);

	    	sessionTmpKey = kg.generateKey();  // tmp key value unique to this TmpCipherStreamSession

    	    // if the cipher is RC2 then
    		if (alg.equalsIgnoreCase("RC2"))
    		{
    			SecureRandom random = JVMEnvironment.getInstance().getSecureRandom();
    			byte[] iv = new byte[8]; // initialization vector
    			random.nextBytes(iv);

    		    // The effective key bits come from the CSK's encoded length, not from the session
    		    // key. For example, a 16-byte CSK gives 128 effective bits. The 8-byte IV matches
    		    // the RC2 block size.
    		    aps = new RC2ParameterSpec(csk.getEncoded().length * 8, iv); // saves space as field so each create cipher instance can use it.
    		}
    		else
    		{
    			// block ciphers get a random IV for CBC mode, kept for each create cipher instance
    			int blockSize = Cipher.getInstance(alg, kg.getProvider()).getBlockSize();
    			// A block size of 0 means no IV is made. The stream methods then fall back to the
    			// bare algorithm name with no mode or padding.
    			if (blockSize > 0)
    			{
    				byte[] iv = new byte[blockSize];
    				JVMEnvironment.getInstance().getSecureRandom().nextBytes(iv);
    				ivSpec = new IvParameterSpec(iv);
    			}
    		}
		}
		catch (Exception e)
		{
			throw new CAMCryptoException(e, MessageSet.getMessage("CAM_CRP_could_not_create_tmp_cipher_key", new String[] {alg}));
		}
	}


	//////////////////////////////////////////////////////////////////
	// public entry points

	public CipherOutputStream	createEncryptingOutputStream(OutputStream os) throws CAMCryptoException
	{

   		CipherOutputStream cos = null;
    	try
    	{

    		// choose the JCE provider per FIPS setting
    	    String jceProvider = null;
    		if (JVMEnvironment.getInstance().isFIPSEnabled())
    		{
    			jceProvider = JVMEnvironment.getInstance().getJCEProvider();
    		} else {

    			jceProvider = "CAMCryptoBC";
    		}

	        Cipher c = null;

	        if ( aps != null )
	        {
	        	c = Cipher.getInstance("RC2/CBC/PKCS7Padding", jceProvider);
	        	c.init(Cipher.ENCRYPT_MODE, sessionTmpKey, aps);

	        } else {

	        	IConfiguration config = Configuration.getInstance();

	        	if ( ivSpec != null )
	        	{
	        		// The algorithm is read from the configuration again here, so it must still
	        		// match the one used to generate sessionTmpKey.
	        		c = Cipher.getInstance(config.getCSKAlgorithm() + "/CBC/PKCS5Padding", jceProvider);
	        		c.init(Cipher.ENCRYPT_MODE, sessionTmpKey, ivSpec);
	        	} else {
	        		c = Cipher.getInstance(config.getCSKAlgorithm(), jceProvider);
	        		c.init(Cipher.ENCRYPT_MODE, sessionTmpKey);
	        	}
	        }
			// use the stream API from JCE to create a CipherOutputStream
			cos = new CipherOutputStream(os, c);

    	}
    	catch (Exception e)
    	{
    		throw new CAMCryptoException(e, MessageSet.getMessage("CAM_CRP_no_build_cipher_obj"));
    	}
    	return cos;

	}


	public CipherInputStream createDecryptingInputStream(InputStream is) throws CAMCryptoException
	{
   		CipherInputStream cis = null;
    	try
    	{
    		// choose the JCE provider per FIPS setting
    	    String jceProvider = null;
    		if (JVMEnvironment.getInstance().isFIPSEnabled())
    		{
    			jceProvider = JVMEnvironment.getInstance().getJCEProvider();
    		} else {

    			jceProvider = "CAMCryptoBC";
    		}


	        Cipher c = null;

	        if ( aps != null )
	        {
	        	c = Cipher.getInstance("RC2/CBC/PKCS7Padding", jceProvider);
	        	c.init(Cipher.DECRYPT_MODE, sessionTmpKey, aps);


	        } else {

	        	IConfiguration config = Configuration.getInstance();

	        	if ( ivSpec != null )
	        	{
	        		// Must mirror the encrypting branch exactly, with the same transformation, key
	        		// and IV, or decryption fails.
	        		c = Cipher.getInstance(config.getCSKAlgorithm() + "/CBC/PKCS5Padding", jceProvider);
	        		c.init(Cipher.DECRYPT_MODE, sessionTmpKey, ivSpec);
	        	} else {
	        		c = Cipher.getInstance(config.getCSKAlgorithm(), jceProvider);
	        		c.init(Cipher.DECRYPT_MODE, sessionTmpKey);
	        	}
	        }

			// use the stream API from JCE to create a CipherInputStream
			cis = new CipherInputStream(is, c);

    	}
    	catch (Exception e)
    	{
    		throw new CAMCryptoException(e, MessageSet.getMessage("CAM_CRP_no_build_cipher_obj"));
    	}
    	return cis;
	}

}
