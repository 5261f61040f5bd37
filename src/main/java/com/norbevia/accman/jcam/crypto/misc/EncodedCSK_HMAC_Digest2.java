package com.norbevia.accman.jcam.crypto.misc;

import com.norbevia.accman.jcam.crypto.CAMCryptoException;
import com.norbevia.accman.res.MessageSet;

/**
 * The EncodedCSK_HMAC_Digest class is used to encapsulate an HMAC digest with a
 * digest on the CSK for which the HMAC digest was computed.
 * 
 * <p>
 * By including a digest of the CSK, verifies can iterate through the list of
 * CSKs to find one with a matching digest, instead of iterating through the
 * list of CSKs and verifying the HMAC digest with each one. The drawback is
 * that the absolute minimum length of the encoded digest is forced to be the
 * length of the digest of the CSK that was used to compute the HMAC digest.
 * 
 * <p>
 * An encoded CSK/HMAC digest is formatted as follows:
 * <ul compact>
 * <li>version number byte (currently 2)
 * <li>CSK digest, first a 4 byte little-endian length then the bytes
 * <li>HMAC algorithm, first a 4 byte little-endian length then the bytes
 * <li>HMAC digest, first a 4 byte little-endian length then the bytes
 * </ul>
 */
public class EncodedCSK_HMAC_Digest2 {

	/**
	 * Written as the first byte of every encoding. The decoder stores whatever version byte it
	 * reads and never compares it with this value.
	 */
	private final byte VERSION = (byte) 2;

	/**
	 * The version for the encoded digest
	 */
	private byte version;
	/**
	 * The digest of the CSK used to compute the HMAC digest
	 */
	private byte[] cskDigest;
	/**
	 * The name of the hash algorithm used to compute the HMAC digest
	 */
	private byte[] hmacAlgorithm;
	/**
	 * The HMAC digest
	 */
	private byte[] hmacDigest;

	/**
	 * Shared by all instances. Byte arrays are traced as Base64 strings.
	 */
	static IPFTraceLogger cskTraceLogger = new IPFTraceLogger("Trace.CAM.JCAM.KeyManagement.CSK");

	/**
	 * Constructor for object used to encode or decode components of an HMAC
	 * digest signature. The constructor does not encode the parameters, and is
	 * used to provide data for encoding. For encoding, first use the
	 * constructor to put the data in the object, the use
	 * getEncodedHMACDigest() to encode the data.
	 * 
	 * @param cskDigest
	 *            The CSK digest used in computing the HMAC digest
	 * @param hmacAlgorithm
	 *            The name of the hash algorithm used to compute the HMAC digest
	 * @param hmacDigest
	 *            The HMAC digest
	 */
	public EncodedCSK_HMAC_Digest2(byte[] cskDigest, byte[] hmacAlgorithm, byte[] hmacDigest)
			throws CAMCryptoException {

		cskTraceLogger.logEnter();
		cskTraceLogger.trace("cskDigest = " + IPFTraceLogger.toBase64String(cskDigest));
		cskTraceLogger.trace("algorithm = " + IPFTraceLogger.toBase64String(hmacAlgorithm));
		cskTraceLogger.trace("hmacDigest = " + IPFTraceLogger.toBase64String(hmacDigest));

		// The arrays are kept as passed, not copied, so later changes the caller makes to them
		// show up in the encoding.
		this.cskDigest = cskDigest;
		this.hmacAlgorithm = hmacAlgorithm;
		this.hmacDigest = hmacDigest;
		cskTraceLogger.logExit(true);
	}

	/**
	 * Constructor for object used to encode or decode components of an HMAC
	 * digest signature. The constructor actually decodes the encoded digest
	 * when it constructs the object. The encodedCSK_HMAC_Digest must include
	 * the digest on the CSK the HMAC algorithm used and the HMAC digest itself,
	 * all encoded in a known format.
	 * 
	 * @param encodedCSK_HMAC_Digest
	 *            The encoded digest (signature) to be decoded.
	 * @param expectedHMACDigestLength
	 */
	public EncodedCSK_HMAC_Digest2(byte[] encodedCSK_HMAC_Digest, int expectedHMACDigestLength)
			throws CAMCryptoException {

		cskTraceLogger.logEnter();
		cskTraceLogger.trace("encodedCSK_HMAC_Digest = " + IPFTraceLogger.toBase64String(encodedCSK_HMAC_Digest));
		cskTraceLogger.trace("expectedHMACDigestLength = " + expectedHMACDigestLength);

		// Decoding happens during construction, so malformed input fails the constructor with
		// CAMCryptoException instead of yielding an object.
		this.decodeHMACDigest(encodedCSK_HMAC_Digest, expectedHMACDigestLength);
		cskTraceLogger.logExit(true);
	}

	/**
	 * @return The version for this encoded HMACDigest.
	 */
	public byte getVersion() {
		return version;
	}

	/**
	 * Get the encoded HMAC digest.
	 * 
	 * <p>
	 * The encodedCSK_HMAC_Digest contains the following:
	 * 
	 * <ul>
	 * <li>Version number
	 * <li>Digest of the CSK used for computing the HMAC digest
	 * <li>The name of the HMAC algorithm
	 * <li>HMAC digest itself
	 * </ul>
	 */
	public byte[] getEncodedHMACDigest() throws CAMCryptoException {
		byte[] digest = encodeHMACDigest();
		return digest;
	}

	/**
	 * Get the CSK digest associated with the HMAC digest this object represents.
	 */
	public byte[] getCSKDigest() {
		return cskDigest;
	}

	/**
	 * Get the name of hash algorithm used for the HMAC digest this object
	 * represents.
	 */
	public byte[] getAlgorithm() {
		return hmacAlgorithm;
	}

	/**
	 * Get the digest associated with the HMAC digest this object represents.
	 */
	public byte[] getHMACDigest() {
		return hmacDigest;
	}

	/**
	 * 
	 * method to encode the data
	 *  
	 */
	private byte[] encodeHMACDigest() throws CAMCryptoException {

		cskTraceLogger.logEnter();
		// The CSK digest field length comes from CAMCryptoUtilities, not from cskDigest.length.
		// cskDigest must hold at least that many bytes or the arraycopy below throws
		// IndexOutOfBoundsException.
		int b64lengthOfCSKDigest = CAMCryptoUtilities.getCSKDigestLength();

		// & figure out how much space we really need
		int totalEncodedLength = 1 // version 1 byte
				+ 4 // cskDigest length 4 byte int
				+ b64lengthOfCSKDigest // cskDigest
				+ 4 // algorithm length 4 byte Int
				+ hmacAlgorithm.length // algorithm = plain text
				+ 4 // hmacDigest length 4 byte int
				+ hmacDigest.length; // hmacDigest

		byte[] encodedHmac = new byte[totalEncodedLength];
		int i = 0;
		encodedHmac[i++] = VERSION;

		// Add cskDigest
		int bytesToRepresentInt = 4;
		// Little-endian: byte j carries bits 8j to 8j+7, so a length of 20 is written as 14 00 00
		// 00.
		for (int j = 0; j < bytesToRepresentInt; j++) {
			encodedHmac[i++] = (byte) ((b64lengthOfCSKDigest >> (8 * j)) & 0xff);
		}
		System.arraycopy(this.cskDigest, 0, encodedHmac, i, b64lengthOfCSKDigest);
		i += b64lengthOfCSKDigest;

		// Add algorithm
		int hmacAlgorithmLength = hmacAlgorithm.length;
		for (int j = 0; j < bytesToRepresentInt; j++) {
			encodedHmac[i++] = (byte) ((hmacAlgorithmLength >> (8 * j)) & 0xff);
		}
		System.arraycopy(this.hmacAlgorithm, 0, encodedHmac, i, hmacAlgorithmLength);
		i += hmacAlgorithmLength;

		// Add hmacDigest
		int hmacLength = hmacDigest.length;
		for (int j = 0; j < bytesToRepresentInt; j++) {
			encodedHmac[i++] = (byte) ((hmacLength >> (8 * j)) & 0xff);
		}
		System.arraycopy(this.hmacDigest, 0, encodedHmac, i, hmacLength);

		cskTraceLogger.logExit(true);
		return encodedHmac;
	}

	/**
	 * Decodes the encoded digest (signature) and sets the version etc.
	 * 
	 * @param encodedDigest
	 *            The encoded digest (signature) to be decoded.
	 * @param expectedHMACDigestLength
	 * @exception CAMCryptoException
	 *                Thrown when the data is invalid.
	 */
	private void decodeHMACDigest(byte[] encodedDigest, int expectedHMACDigestLength)
			throws CAMCryptoException {

		cskTraceLogger.logEnter();
		cskTraceLogger.trace("encodedDigest = " + IPFTraceLogger.toBase64String(encodedDigest));
		cskTraceLogger.trace("expectedHMACDigestLength = " + expectedHMACDigestLength);
		// Inputs under four bytes are rejected at once. Every later read goes through
		// checkAvailable, so truncated input also ends in CAMCryptoException rather than an array
		// index error.
		if (encodedDigest.length < 4) {
			throw new CAMCryptoException(MessageSet.getMessage("CAM_CRP_gen_HMAC"));
		}
		int i = 0;

		// Read version
		this.version = encodedDigest[i++];

		// Unpack cskDigest
		int cskDigestLength = 0;

		int bytesToRepresentInt = 4;

		checkAvailable(encodedDigest, i, bytesToRepresentInt);
		for (int j = 0; j < bytesToRepresentInt; j++) {
			// Reassembles the little-endian length. A last byte of 0x80 or more makes the int
			// negative, and checkAvailable then rejects it.
			cskDigestLength |= ((encodedDigest[i++] & 0xff) << (j * 8));
		}

		checkAvailable(encodedDigest, i, cskDigestLength);
		this.cskDigest = new byte[cskDigestLength];
		System.arraycopy(encodedDigest, i, this.cskDigest, 0, cskDigestLength);
		i += cskDigestLength;

		int algorithmLength = 0;
		checkAvailable(encodedDigest, i, bytesToRepresentInt);
		for (int j = 0; j < bytesToRepresentInt; j++) {
			algorithmLength |= ((encodedDigest[i++] & 0xff) << (j * 8));
		}

		checkAvailable(encodedDigest, i, algorithmLength);
		this.hmacAlgorithm = new byte[algorithmLength];
		System.arraycopy(encodedDigest, i, this.hmacAlgorithm, 0, algorithmLength);
		i += algorithmLength;

		int hmacLength = 0;
		checkAvailable(encodedDigest, i, bytesToRepresentInt);
		for (int j = 0; j < bytesToRepresentInt; j++) {
			hmacLength |= ((encodedDigest[i++] & 0xff) << (j * 8));
		}

		checkAvailable(encodedDigest, i, hmacLength);
		this.hmacDigest = new byte[hmacLength];
		System.arraycopy(encodedDigest, i, this.hmacDigest, 0, hmacLength);

		cskTraceLogger.trace("hmacDigest = " + new String(this.hmacDigest));
		cskTraceLogger.logExit(true);
	}

	/**
	 * Ensures that the given number of bytes is present in the data starting
	 * at the given offset.
	 */
	private static void checkAvailable(byte[] data, int offset, int length)
			throws CAMCryptoException {
		// Tests length against data.length - offset rather than offset + length, so a very large
		// length cannot overflow the sum and slip through.
		if (length < 0 || offset < 0 || offset > data.length || length > data.length - offset) {
			throw new CAMCryptoException(MessageSet.getMessage("CAM_CRP_gen_HMAC"));
		}
	}
}
