/*
 * Writes and reads encrypted files that share one layout: a fixed magic marker, a version byte, a
 * big-endian int length, a PKCS7 blob of that length, then the body as ciphertext. The writer
 * builds the PKCS7 blob and the cipher together from the keystore key. The reader rebuilds the
 * cipher from that blob, so each side must keep the same field order.
 */
package com.norbevia.accman.jcam.crypto;

import com.norbevia.accman.jcam.crypto.misc.KeyStoreReader;
import com.norbevia.accman.jcam.crypto.pkcs.DecryptionResult;
import com.norbevia.accman.jcam.crypto.pkcs.EncryptionResult;
import com.norbevia.accman.jcam.crypto.pkcs.PKCS7EncryptedData;
import com.norbevia.accman.res.MessageSet;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;

class CAMCipherStreamFactory {
	
	private static final byte [] STREAM_HEADER = {0x43,0x45,0x53,0x48};//CESH
	private static final byte STREAM_VERSION = 1;

	/**
	 * Reads the header in the order the writer emits it, then wraps the same stream, now
	 * positioned at the body.
	 */
	static CipherInputStream CreateCipherInputStream(String fileName)throws CAMCryptoException, FileNotFoundException {

		File file = new File(fileName);
		FileInputStream fis = new FileInputStream(file);
		DataInputStream is = new DataInputStream(fis);
		
		byte[] headerMagic = new byte[STREAM_HEADER.length];
		byte[] pkcs7Data = null;
		
		try {
			is.readFully(headerMagic);
			// A wrong marker, version or length all raise the same decode error; a file shorter
			// than the header ends with EOFException, which is wrapped below.
			if (!Arrays.equals(headerMagic, STREAM_HEADER))
				throw new CAMCryptoException(MessageSet.getMessage("CAM_CRP_pkcs7_decode"));
	
			byte version = is.readByte();
			if (version != STREAM_VERSION)
				throw new CAMCryptoException(MessageSet.getMessage("CAM_CRP_pkcs7_decode"));
			
			int pkcs7DataSize = is.readInt();
			// Lengths outside 0..10240 are rejected before allocating, so a damaged length field
			// cannot force a huge array.
			if (pkcs7DataSize < 0 || pkcs7DataSize > 10*1024)
				throw new CAMCryptoException(MessageSet.getMessage("CAM_CRP_pkcs7_decode"));
	
			pkcs7Data = new byte[pkcs7DataSize];
			is.readFully(pkcs7Data);
		}
		catch(IOException e) {
			throw new CAMCryptoException(e, MessageSet.getMessage("CAM_CRP_pkcs7_decode"));
		}
		
		DecryptionResult result = PKCS7EncryptedData.getDecryptionResult(pkcs7Data);
		Cipher c = result.getCipher();
		CipherInputStream cis =  new CipherInputStream(is, c);

		return cis;
	}


	static CipherOutputStream CreateCipherOutputStream(String fileName) throws CAMCryptoException, FileNotFoundException {
		
		File file = new File(fileName);
		FileOutputStream fos = new FileOutputStream(file);
		DataOutputStream os = new DataOutputStream(fos);
		
		// The header bytes are the PKCS7 content, and this result's cipher encrypts the body.
		EncryptionResult encryptionResult = PKCS7EncryptedData.getEncryptionResult(KeyStoreReader.getCSKWithExpiryCheck(), STREAM_HEADER);
		
		try {
			os.write(STREAM_HEADER);
			
			os.writeByte(STREAM_VERSION);
			
			os.writeInt(encryptionResult.getEncryptedData().length);
			os.write(encryptionResult.getEncryptedData());
		}
		catch(IOException e) {
			throw new CAMCryptoException(e, MessageSet.getMessage("CAM_CRP_pkcs7_internal_error"));
		}

		Cipher c = encryptionResult.getCipher();
		// Closing the returned stream finishes the cipher, so callers must close it to write the
		// last block.
		CipherOutputStream cos = new CipherOutputStream(os, c);
		
		return cos;
	}
}
