package com.norbevia.accman.jcam.crypto;

import com.norbevia.accman.res.MessageSet;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Date;

import javax.crypto.Mac;

/**
 * An instance of this class is to be used to verify and store the Secure State token2.
 * (not backward compatible with token (aka token1))
 *
 * A SecureStateToken is passed within a request as an extra argument. Extra arguments are arguments
 * that are not part of the base message type for CAM.
 * <br><br>
 * The Secure State Token contains a list of various structures which contain the following information:
 * - ValidationFlag - A flag denotating if the contained signon request was validated.
 * - External - A flag that states if the current request was from an external source or being routed through the cluster.
 * - Time - A timestamp to use for when the message was generated or original signon was validated.
 * - CSK 	(Current System Key) - CSKDigest, the digest to recalculate the current CSK.
 * - HMAC 	(Hashed MAC) - NonceBytes, A byte array created to add entropy to the generated HMAC
 * - MAC 	(Message Authentication Code) - The generated HMAC for the entire token.
 * - Algorithm - Provides indicator for which digest algorithm to use, stored as String
 * - Version - token version
 * <br><br>
 * The MAC is generated as follows:
 * digest:
 *     TmpMAC = HMAC(CSK, Version, Algorithm, Time, Nonce, "SecureStateSign", ValidationFlag, ExternalFlag, Passport)
 *     MAC = HMAC(CSK, Passport, TmpMAC)
 *
 * And the final token sent is as follows:
 *     Token = Version, Algorithm, Time, Nonce, CSKDigest, ValidationFlag, ExternalFlag, MAC
 *
 * The use of this class is sensitive to order of calling the Setters and Getters.
 * - The order of calling Setters must be ConstructorEntered(->SetValidated->SetExternal->GetToken) or
 * 		ConstructorEntered(->SetToken->VerifyToken->->->GetValidated->GetExternal).
 */
public class SecureStateSessionToken2 extends Token{

	//	 Constants
	private static final String classId = "SecureStateSign";
	/**
	 * readToken rejects any other version.
	 */
	private static final int VERSION = 2;
	private int version;
	private String algorithm;
	private Date time;
	private byte[] salt;
	private byte[] cskDigest;
	private boolean validationFlag;
	private boolean externFlag;
	private byte[] digest;

	/**
	 * Constructor for read token.
	 */
	public SecureStateSessionToken2 () {

	}
	/**
	 * Constructor for create token.
	 * Digest is generated from all fields using the HMAC.
	 * @param algorithm digest algorithm being used (e.g. "SHA-256")
	 * @param time timestamp for token
	 * @param salt salt generated using SecureRandom
	 * @param cskDigest csk digest (used when generating HMAC key)
	 * @param validationFlag flag indicating if signon was validated
	 * @param externalFlag flag indicating if external signon
	 * @param mac mac generated using same csk as the cskDigest
	 * @param passport serialized request the token is bound to
	 * @throws CAMCryptoException
	 */
	public SecureStateSessionToken2 (String algorithm, Date time, byte[] salt, byte[] cskDigest,
									 boolean validationFlag, boolean externalFlag,
									 Mac mac, byte[] passport)
		throws CAMCryptoException {

			// All fields are assigned before createDigest, because the digest is computed from
			// them.
			this.version = VERSION;
			this.algorithm = algorithm;
			this.time = time;
			this.salt = salt;
			this.cskDigest = cskDigest;
			this.validationFlag = validationFlag;
			this.externFlag = externalFlag;
			// Only the MAC is kept, not the passport, so verifyToken must be given the same
			// passport.
			digest = createDigest(mac, passport);
	}

	/**
	 * Called by token verification method to verify stored digest.
	 * <p>
	 * 1. Create digest from fields in read token.<br>
	 * 2. Compare to stored digest<br>
	 * 3. Return result.<br>
	 * @param mac HMAC based on digest in read token
	 * @param passport serialized request the token is bound to
	 * @return true if verified; false otherwise.
	 * @throws CAMCryptoException
	 */
	public boolean verifyToken (Mac mac, byte[] passport) throws CAMCryptoException {
		// The digest is recomputed from the fields as read. A change to any field, to the passport
		// or to the key gives a different result.
		byte[] digestToVerify = createDigest(mac, passport);
		return MessageDigest.isEqual (digestToVerify, digest);
	}

	/**
	 * Returns algorithm stored in this object.
	 * @return set algorithm (may have changed from read)
	 */
	public String getAlgorithm() {
		// For a read token, this is the name taken from the stream before the MAC is checked. It
		// decides which HMAC algorithm verification uses.
		return algorithm;
	}

	/**
	 * Returns CSK digest stored in this object.
	 * @return set CSK.
	 */
	public byte[] getCskDigest() {
		return cskDigest;
	}

	/**
	 * Returns external flag.
	 * @return external flag set from read or created object
	 */
	public boolean getExternFlag() {
		return externFlag;
	}

	/**
	 * Returns validation flag.
	 * @return validation flag set from read or created object
	 */
	public boolean getValidationFlag() {
		return validationFlag;
	}

	/**
	 * Function used to create the general MAC digest from various fields taking into
	 * account the version of the read object so this function can be used to verify
	 * tokens as well as create them.
	 * @return the MAC digest bytes.
	 * @throws CAMCryptoException
	 */
	private byte[] createDigest(Mac mac, byte[] passport)
			throws CAMCryptoException {
		byte[] theDigest = null;

		// The Mac object is guarded against concurrent use
		synchronized (mac) {
			// reset discards any partial state left in a Mac shared with other callers.
			mac.reset ();
			// Only the low 8 bits of the version enter the MAC; for example, 2 becomes 0x02.
			mac.update ((byte) (version&0xff));
			// The algorithm name is covered by the MAC, so altering it changes the digest as well
			// as the key choice.
			mac.update (getStringBytes(algorithm));
			mac.update(getByteTime(time));
			mac.update(salt);
			mac.update (classId.getBytes());
			mac.update (validationFlag ? (byte) 1 : (byte) 0);
			mac.update (externFlag ? (byte) 1 : (byte) 0);
			mac.update (passport);
			// doFinal resets the Mac, so the second pass covers only the passport and tmpMac.
			byte[] tmpMac = mac.doFinal();
			mac.update(passport);
			mac.update (tmpMac);
			theDigest = mac.doFinal ();
		}

		return theDigest;
	}

	/* (non-Javadoc)
	 * @see com.norbevia.accman.jcam.crypto.Token#readToken(java.io.ByteArrayInputStream)
	 */
	public void readToken(ByteArrayInputStream in) throws CAMCryptoException {

		// Fields are read in the same order writeToken writes them, starting with the version.
		this.version = readVersion(in);
		if (this.version != VERSION) {
			throw(new CAMCryptoException(MessageSet.getMessage("CAM_CRP_invalid_message_version")));
		}

		this.algorithm = readAlgorithm (in);
		this.time = readTime(in);
		this.salt = readSalt (in);
		this.cskDigest = readCSKDigest(in);
		this.validationFlag = readFlag (in);
		this.externFlag = readFlag (in);
		this.digest = readByteArray(in);
	}

	/* (non-Javadoc)
	 * @see com.norbevia.accman.jcam.crypto.Token#writeToken(java.io.ByteArrayOutputStream)
	 */
	public void writeToken(ByteArrayOutputStream out) throws CAMCryptoException {

		// This order must match readToken exactly. The digest goes last and must already be
		// computed, which the create constructor does.
		writeVersion(out, version);
		writeAlgorithm (out, algorithm);    /* string */
		writeTime(out, time);
		writeSalt (out, salt);              /* byte array */
		writeCSKDigest(out, cskDigest);		/* byte array */
		writeFlag(out, validationFlag);
		writeFlag(out, externFlag);
		writeByteArray(out, digest);        /* byte array */
	}

}
