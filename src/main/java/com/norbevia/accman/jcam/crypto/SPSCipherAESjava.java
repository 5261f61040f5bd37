package com.norbevia.accman.jcam.crypto;

import com.norbevia.accman.jcam.crypto.misc.IJVMEnvironment;
import com.norbevia.accman.res.MessageSet;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * This class implements an encryption/decryption mechanism that is interpretable between instances of
 * the same type. It cannot be interpreted by other typed, nor by a SPSCipher object itself.
 *
 * The resulting cipher text that is returned from this class will have an additional 4 bytes added
 * to the beginning of the byte buffer. These bytes are required to be present to allow future
 * objects to decode the resulting bytes.
 *
 */
public class SPSCipherAESjava extends SPSCipher
{
	public SPSCipherAESjava(IJVMEnvironment theJvmEnv)
	{
		seed = null;
		jvmEnv = theJvmEnv;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.norbevia.accman.jcam.crypto.SPSCipher#createSecretKeySpec(byte[])
	 */
	protected SecretKeySpec createSecretKeySpec(byte[] rawKey)
	{
		// Only the first 16 bytes (128 / 8) of rawKey form the AES key. A rawKey shorter than 16
		// bytes makes the SecretKeySpec constructor throw IllegalArgumentException.
		SecretKeySpec secretKeySpec = new SecretKeySpec(rawKey, 0, 128 / 8, "AES");

		return (secretKeySpec);
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.norbevia.accman.jcam.crypto.SPSCipher#getCipher()
	 */
	protected Cipher getCipher() throws Exception
	{
		Cipher cipher = Cipher.getInstance("AES", jvmEnv.getJCEProvider());

		return (cipher);
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.norbevia.accman.jcam.crypto.SPSCipher#getSystemKey()
	 */
	protected byte[] getSystemKey() throws Exception
	{
		// The system key depends only on the seed, so two objects holding the same seed derive the
		// same key.
		SKG systemKeyGenerator = new SKG(getSeed());
		byte[] skgBuffer = systemKeyGenerator.getHashedArray();
		return (skgBuffer);
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.norbevia.accman.jcam.crypto.SPSCipher#getType()
	 */
	public int getType()
	{
		return (TYPE);
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.norbevia.accman.jcam.crypto.SPSCipher#addExtraData(byte[])
	 */
	protected byte[] addExtraData(byte[] cipherText) throws CAMCryptoException
	{
		// A type of (int) requires 4 bytes to hold the value.

		byte[] extraData = new byte[4];
		// The seed is written little-endian. For example, a seed of 0x01020304 gives the bytes 04
		// 03 02 01. Only the first getSeed call creates a value, so all four bytes come from one
		// seed.
		extraData[0] = (byte)(getSeed() & 0xff);
		extraData[1] = (byte)((getSeed() >> 8) & 0xff);
		extraData[2] = (byte)((getSeed() >> 16) & 0xff);
		extraData[3] = (byte)((getSeed() >> 24) & 0xff);

		byte data[] = new byte[cipherText.length + extraData.length];

		System.arraycopy(extraData, 0, data, 0, extraData.length);
		System.arraycopy(cipherText, 0, data, extraData.length, cipherText.length);

		return (data);
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.norbevia.accman.jcam.crypto.SPSCipher#removeExtraData(byte[])
	 */
	protected byte[] removeExtraData(byte[] data) throws Exception
	{
		// Verify that data includes more than just the seed data
		if (data.length <= 4)
		{
			// Four bytes or fewer would leave no cipher text after the seed.
			throw new CAMCryptoException(MessageSet.getMessage("CAM_CRP_syskey_gen_error"));
		}

		byte[] cipherText = new byte[data.length - 4];

		int intSeed = 0;

		// Each shifted byte is masked to drop Java's sign extension. Without the masks, a byte
		// such as 0x80 would set the higher bits. This reverses the byte order used in
		// addExtraData.
		intSeed |= data[0] & 0x000000FF;
		intSeed |= (data[1] << 8) & 0x0000FF00;
		intSeed |= (data[2] << 16) & 0x00FF0000;
		intSeed |= (data[3] << 24) & 0xFF000000;

		// Storing the sender's seed makes a later getSystemKey on this object use it in place of a
		// fresh random value.
		setSeed(intSeed);

		System.arraycopy(data, 4, cipherText, 0, data.length - 4);

		return (cipherText);
	}

	private int getSeed() throws CAMCryptoException
	{
		if (seed == null)
		{
			// The seed is created lazily once per object and then stays fixed until setSeed
			// replaces it.
			seed = new Integer(jvmEnv.getSecureRandom().nextInt());
		}

		return ((int)seed);
	}

	private void setSeed(int seed)
	{
		this.seed = new Integer(seed);
	}

	// PRIVATE DATA MEMBERS

	private Integer seed = null;

	private final IJVMEnvironment jvmEnv;

	// CONSTANTS

	public final static int TYPE = 4;

	// PRIVATE CLASSES

	/**
	 * This inner class is in charge of returning a byte array to System Key Generation (SKG) method.
	 */

	private static class SKG
	{
		private int x;

		private final static int A = 1103515245;
		private final static int C = 12345;

		SKG(int seed)
		{
			x = seed;
		}

		int nextNumber()
		{
			// int arithmetic wraps modulo 2^32, so the whole sequence is fixed by the starting
			// seed.
			x = (A * x) + C;

			return x;
		}

		byte[] getHashedArray() throws NoSuchAlgorithmException
		{
			final int BYTES_PER_INT = 4; // 32 bit int.
			final int NUM_BYTES = 512;

			byte[] buffer = new byte[NUM_BYTES];

			// This writes 512 bytes from 128 numbers, 4 little-endian bytes each. The inner bound
			// stops the last number from writing past the buffer.
			for (int byteIndex = 0; byteIndex < NUM_BYTES; )
			{
				int number = nextNumber();

				for (int intIndex = 0; (intIndex < BYTES_PER_INT) && (byteIndex < NUM_BYTES); ++intIndex, ++byteIndex)
				{
					buffer[byteIndex] = (byte)((number >> (intIndex * 8)) & 0xff);
				}
			}

			MessageDigest md = MessageDigest.getInstance("SHA-256");

			// SHA-256 always yields 32 bytes, whatever the seed.
			return (md.digest(buffer));
		}
	}
}
