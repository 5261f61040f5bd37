package com.norbevia.accman.jcam.crypto;

import com.norbevia.accman.jcam.crypto.misc.CryptoWrapper;
import com.norbevia.accman.jcam.crypto.misc.IJVMEnvironment;
import com.norbevia.accman.jcam.crypto.misc.IPFTraceFunction;
import com.norbevia.accman.res.MessageSet;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;

/**
 * Implementation of the basic tokens for passing encryption keys
 * 
 *
 */
public class SystemProtectionSessionTokenV1 extends Token
{
	///////////////////////////////////////////////////////////////////////////
	// Constants
	///////////////////////////////////////////////////////////////////////////
	private static final int VERSION_1 = 1;
	
	// fixed preamble written before the version byte
	private static final byte[] PREAMBLE = {0x00,0x00,0x00,0x00,
			0x00,0x00,0x00};

	///////////////////////////////////////////////////////////////////////////
	// private member vars
	///////////////////////////////////////////////////////////////////////////
	private int			type;
	private byte[]		data;

	
	///////////////////////////////////////////////////////////////////////////
	// Constructors
	///////////////////////////////////////////////////////////////////////////
	private SystemProtectionSessionTokenV1()
	{
		this.type = -1;
		this.data = null;
	}
	
	private SystemProtectionSessionTokenV1(int theType, byte[] theData)
	{
		this.data = theData;
		this.type = theType;
	}
	
	
	///////////////////////////////////////////////////////////////////////////
	// methods
	///////////////////////////////////////////////////////////////////////////
	
	/**
	 * Decrypt the data passed in.
	 * @param data
	 * @param jvmEnv
	 * @return byte[]
	 * @throws CAMCryptoException
	 */
	public static byte[] decryptData(byte[] data, IJVMEnvironment jvmEnv) throws CAMCryptoException 
	{
		outputCipherText(data);
		// The type and data fields are filled in only by readToken; the -1 and null defaults never
		// reach the switch.
		SystemProtectionSessionTokenV1 token = new SystemProtectionSessionTokenV1();
		token.readToken(data);
		outputKey(token.data);
		SPSCipher spsCipher;
		// the token type selects the cipher implementation
		switch(token.type)
		{
            case 2 :
            	spsCipher = new SPSCipherDESwParity(jvmEnv);
            	break;
            case 3 :
            	spsCipher = new SPSCipherAES(jvmEnv);
            	break;
            case 4 :
            	spsCipher = new SPSCipherAESjava(jvmEnv);
            	break;
            default:
            	throw new CAMCryptoException(MessageSet.getMessage("CAM_CRP_sys_prot_key_decrypt_failure"));
		}
		return spsCipher.decryptData(token.data);
	}
	
	/**
	 * Print out the key passed in.
	 * @param key
	 */
	
	private static	void outputKey(byte [] key)
	{
		byte [] encodedString = CryptoWrapper.encodeBase64 (key);
		String identifier = new String("Java SystemProtectionSessionTokenV1.decryptData Base64 encoded Raw Key:" + encodedString.toString ());				
		IPFTraceFunction.trace (identifier);
	}
	
	/**
	 * Print out the cipher text passed in.
	 * @param cipherText
	 */
	private static	void outputCipherText(byte [] cipherText)
	{
		byte [] encodedString = CryptoWrapper.encodeBase64 (cipherText);
		String identifier =new String("Java SystemProtectionSessionTokenV1.GetRawKey Base64 encoded Cipher Text:" + encodedString.toString ());				
		IPFTraceFunction.trace (identifier);
	}
	
	/**
	 * Encrypt the data passed in using the given cipher.  Create a version 1 token and attach the ciphertext
	 * and return the byte array version of the token
	 * @param data
	 * @param spsCipher
	 * @return byte[]
	 * @throws CAMCryptoException
	 */
	public static byte[] encryptData(byte[] data, SPSCipher spsCipher) throws CAMCryptoException
	{
		byte[] ciphertext = spsCipher.encryptData(data);
		
		// The type written is the cipher's getType(), so decryptData can read the token back only
		// if that value is 2, 3 or 4.
		SystemProtectionSessionTokenV1 token = new SystemProtectionSessionTokenV1(spsCipher.getType(), ciphertext);
		return token.writeToken();				
	}

	@Override
	public void readToken(ByteArrayInputStream in) throws CAMCryptoException
	{
		// Rejects a short read or any preamble byte that differs, so input that does not start
		// with the fixed bytes fails before the version is read.
		byte[] preamble = new byte[PREAMBLE.length];
		
		int len = in.read(preamble, 0, preamble.length);
		if (len != preamble.length
			|| !Arrays.equals(PREAMBLE, preamble))
		{
			throw new CAMCryptoException(MessageSet.getMessage("CAM_CRP_sys_prot_key_decrypt_failure"));
		}

	    // readVersion returns -1 on an empty stream, which also fails this check.
	    int version = readVersion(in);
	    if (version != SystemProtectionSessionTokenV1.VERSION_1)
	    {
			throw new CAMCryptoException(MessageSet.getMessage("CAM_CRP_sys_prot_key_decrypt_failure"));
	    }

	    // type and data replace the -1 and null set by the no-argument constructor.
	    type = readInt(in);
	    data = readByteArray(in);
	    
	}
	
	/**
	 * Layout is 7 preamble bytes, 1 version byte, the type int, then a length-prefixed ciphertext.
	 * With 4-byte ints, a 10-byte ciphertext gives 7+1+4+4+10 = 26 bytes.
	 */
	@Override
	public void writeToken(ByteArrayOutputStream out) throws CAMCryptoException
	{
		// Preamble
		out.write(PREAMBLE, 0, PREAMBLE.length);

		// version
		writeVersion(out, SystemProtectionSessionTokenV1.VERSION_1);

		// type
		writeInt(out, type);

		// ciphertext
	    writeByteArray(out, data);

	}
	
}
