package com.norbevia.accman.jcam.crypto.misc;

import com.norbevia.accman.jcam.crypto.CAMCryptoException;
import com.norbevia.accman.res.MessageSet;

/*
 * This class holds a CSK digest together with an HMAC digest,
 * and encodes or decodes the two as one byte array.
 */
public class EncodedCSK_HMAC_Digest
{
	private byte[] cskDigest;
	private byte[] hmacDigest;

    static IPFTraceLogger cskTraceLogger = new IPFTraceLogger("Trace.CAM.JCAM.KeyManagement.CSK");

	//
	// Constructor to wrap the CSKDigest and the HMACDigest.
	//
	//cskDigest: CSK digest meant to be wrapped
	//hmacDigest: the hash + MAC digest
	//
	public EncodedCSK_HMAC_Digest(byte[] cskDigest, byte[] hmacDigest)
					throws CAMCryptoException
	{
		cskTraceLogger.logEnter();
		cskTraceLogger.trace("cskDigest = "+IPFTraceLogger.toBase64String(cskDigest));
		cskTraceLogger.trace("hmacDigest = "+IPFTraceLogger.toBase64String(hmacDigest));

		this.cskDigest = cskDigest;
		this.hmacDigest = hmacDigest;

		cskTraceLogger.logExit(true);
	}

	//
	// Constructor to decode CSKDigest and HMACDigest
	//
	//encodedCSK_HMAC_Digest: the encoded CSK digest + HMAC digest to be decoded
	//expectedHMACDigestLength: expected size of the decoded HMAC digest in bytes,
	//	if the encoded CSK digest length leaves less room than this for the HMAC digest, an exception is thrown
	public EncodedCSK_HMAC_Digest(byte[] encodedCSK_HMAC_Digest,
									int expectedHMACDigestLength)
					throws CAMCryptoException
	{
		cskTraceLogger.logEnter();
		cskTraceLogger.trace("encodedCSK_HMAC_Digest = "+IPFTraceLogger.toBase64String(encodedCSK_HMAC_Digest));
		cskTraceLogger.trace("expectedHMACDigestLength = "+expectedHMACDigestLength);

		decodeHMACDigest(encodedCSK_HMAC_Digest, expectedHMACDigestLength);

		cskTraceLogger.logExit(true);
	}

	//
	// Encodes the digest from the CSK and concatenates it with the HMAC digest
	//
	// return the concatenated digests as a byte array
	//
	public byte[] getEncodedHMACDigest() throws CAMCryptoException
	{
		return encodeHMACDigest();
	}

	//
	// Returns the digest of the CSK
	//
	// return the digest of the CSK as a byte array
	public byte[] getCSKDigest()
	{
		return cskDigest;
	}

	//
	// Returns the hash + MAC
	//
	// return the hash & MAC as a byte array
	public byte[] getHMACDigest()
	{
		return hmacDigest;
	}

	//
	// Encode the digests as follows:
	// 4 bytes CSK digest length (least significant byte first),
	// followed by the CSK digest and the HMAC digest
	//
	private byte[] encodeHMACDigest() throws CAMCryptoException
	{
		cskTraceLogger.logEnter();

		int cskDigestLength = CAMCryptoUtilities.getCSKDigestLength();
		// The layout is a 4-byte little-endian CSK digest length, then the CSK digest, then the
		// HMAC digest. The length comes from CAMCryptoUtilities.getCSKDigestLength, so cskDigest
		// must be at least that long.
		byte[] encodedHmac = new byte[cskDigestLength + hmacDigest.length + 4]; //4 bytes for the encoding of cskDigestLength

		for (int i = 0; i < 4; ++i)
			encodedHmac[i] = (byte)((cskDigestLength >> (8 * i)) & 0xFF);

		System.arraycopy(cskDigest, 0, encodedHmac, 4, cskDigestLength);
		System.arraycopy(hmacDigest, 0, encodedHmac, 4 + cskDigestLength, hmacDigest.length);

		cskTraceLogger.logExit(true);

		return encodedHmac;
	}

	//
	// Decode the digests as follows:
	// 4 bytes CSK digest length (least significant byte first),
	// followed by the CSK digest and the HMAC digest
	//
	private void decodeHMACDigest(byte[] encodedDigest, int expectedHMACDigestLength) throws CAMCryptoException
	{
		cskTraceLogger.logEnter();

		cskTraceLogger.trace("encodedDigest = "+IPFTraceLogger.toBase64String(encodedDigest));
		cskTraceLogger.trace("expectedHMACDigestLength = "+expectedHMACDigestLength);

		// Fewer than 4 bytes cannot hold the length prefix.
		if (encodedDigest.length < 4)
		{
			throw new CAMCryptoException(MessageSet.getMessage("CAM_CRP_gen_HMAC"));
		}

		int cskDigestLength = 0;
		for (int i = 0; i < 4; ++i)
			cskDigestLength |= (encodedDigest[i] << i * 8);

		// The HMAC part must keep at least expectedHMACDigestLength bytes. For example, a 60-byte
		// input with 20 expected allows a CSK digest of at most 60 - 20 - 4 = 36.
		int expectedCSKDigestLength = encodedDigest.length - expectedHMACDigestLength - 4;
		if ((cskDigestLength < 0) || (cskDigestLength > expectedCSKDigestLength))
		{
			String errorMessage = "Encoded CSK HMAC digest has an invalid format.";
			IPFAuditFunction.trace(errorMessage);
			CAMCryptoException cce = new CAMCryptoException(errorMessage);
			cskTraceLogger.logExit(cce);
			throw cce;
		}

		cskDigest = new byte[cskDigestLength];
		System.arraycopy(encodedDigest, 4, cskDigest, 0, cskDigest.length);

		// The HMAC digest takes all remaining bytes, so it can be longer than
		// expectedHMACDigestLength but never shorter.
		hmacDigest = new byte[encodedDigest.length - cskDigestLength - 4];
		System.arraycopy(encodedDigest, 4 + cskDigestLength, hmacDigest, 0, hmacDigest.length);

		cskTraceLogger.trace("hmacDigest = "+new String(hmacDigest));

		cskTraceLogger.logExit(true);
	}
}
