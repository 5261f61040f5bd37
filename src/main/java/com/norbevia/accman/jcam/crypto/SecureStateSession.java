package com.norbevia.accman.jcam.crypto;

import com.norbevia.accman.jcam.crypto.misc.CAMCryptoUtilities;
import com.norbevia.accman.jcam.crypto.misc.Configuration;
import com.norbevia.accman.jcam.crypto.misc.CryptoWrapper;
import com.norbevia.accman.jcam.crypto.misc.IConfiguration;
import com.norbevia.accman.jcam.crypto.misc.JVMEnvironment;
import com.norbevia.accman.jcam.crypto.misc.KeyStoreReader;
import com.norbevia.accman.res.MessageSet;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Date;

import javax.crypto.Mac;

/**
 * An instance of this class is to be used to verify and store the Secure State token from the given
 * request.
 *
 * A SecureStateToken is passed within a request as an extra argument. Extra arguments are arguments
 * that are not part of the base message type for CAM.
 *
 * The Secure State Token contains a list of various structures which contain the following information:
 * - ValidationFlag - A flag denotating if the contained signon request was validated.
 * - External - A flag that states if the current request was from an external source or being routed through the cluster.
 * - Time - A timestamp to use for when the message was generated or original signon was validated.
 * - CSK 	(Current System Key) - CSKDigest, the digest to recalculate the current CSK.
 * - HMAC 	(Hashed MAC) - NonceBytes, A byte array created to add entropy to the generated HMAC
 * - MAC 	(Message Authentication Code) - The generated HMAC for the entire token.
 *
 * The MAC is generated as follows:
 *     TmpMAC = HMAC(CurrentCSK, Version, Time, Nonce, "SecureStateSign", ValidationFlag, ExternalFlag, Passport)
 *     MAC = HMAC(CurrentCSK, Passport, TmpMAC)
 *
 * And the final token sent is as follows:
 *     Token = Version, Time, Nonce, CSKDigest, ValidationFlag, ExternalFlag, MAC
 *
 * The use of this class is sensitive to order of calling the Setters and Getters.
 * - The order of calling Setters must be ConstructorEntered(->SetValidated->SetExternal->GetToken) or
 * 		ConstructorEntered(->SetToken->VerifyToken->->->GetValidated->GetExternal).
 */

//
// Message Format Version 1:
//  byte[] token = generateBytes;
///    - 1 byte = version
///    - 4 bytes = time length, integer
///    - t bytes = time, get each byte after casting the long to a byte array and apply whole array to the payload
///    - 4 bytes = salt length, integer
///    - x bytes = salt, the 8 random bytes
///    - 4 bytes = CSK id length, integer
///    - y bytes = CSK id, the digest version of the CSK, payload itself
///    - 1 byte = flag, valdidation flag
///    - 1 byte = flag, external flag
///    - 4 bytes = mac length, integer
///    - z bytes = mac, payload itself
//


public class SecureStateSession
{
    /**
     * <p>Constructor used when verifying a given token</p>
     *
     * <p>When verifying a token, the first time object must receive this is the token to verify. If the token
     *    is not passed first, then the object will not contain sufficient information to verify a token properly</p>
     *
     * <p>Secure State Tokens can be thought of as a wrapper around the current CAM Request. The passed request's reference
     *    must be kept with this object so no reference swapping is required for methods which access the current reference
     *    of this feature.</p>
     *
     * @param	givenPassport	Required. This is a reference to the serialized reqeust that is presented for validation
     * @param	givenToken		Required. This is the token to verify and load into the object
     * @exception CAMCryptoException	Thrown when a parameter or the token version is invalid
     */
	SecureStateSession(byte[] givenPassport, byte[] givenToken) throws CAMCryptoException {
		// The passport is set before the token. Both setters reject null or empty arrays with
		// CAM_CRP_invalid_parameter.
		setPassport(givenPassport);
		setSecureStateToken(givenToken);

		// The current CSK is loaded here even when verifying, though verification keys its MAC
		// from the CSK digest carried in the token.
		genericSetup();
	}

    /**
     * <p>Constructor used when generating a token</p>
     *
     * Secure State Tokens can be thought of as a wrapper around the current CAM Request. The passed request's reference
     * must be kept with this object so no reference swapping is required for methods which access the current reference
     * of this feature
     *
     * @param	givenPassport	This is a reference to the serialized request that is presented for token generation
     * 							In:	User
     * 							Out: Class maintains byte representation of user
     * @exception CAMCryptoException	Thrown if cryptographic error occurs
     */
	SecureStateSession(byte[] givenPassport) throws CAMCryptoException {
		setPassport(givenPassport);

		genericSetup();
	}

    /**
     * <p>Process shared by both verification and generation functions. Perform cryptographic object creation</p>
     *
     * @exception CAMCryptoException	Thrown if cryptographic error occurs
     */
	private synchronized void genericSetup() throws CAMCryptoException
	{
		// currentCskDigest is written into generated tokens. currentCskMac is used only by
		// getSecureStateTokenV1.
		currentCskDigest = CAMCryptoUtilities.digestCSK(KeyStoreReader.getCSKWithExpiryCheck());
		currentCskMac = getMacGivenCSKDigest(currentCskDigest);
		// The SecureRandom is used only to make salts.
		random = JVMEnvironment.getInstance().getSecureRandom();
	}

	/**
	 * This method is used to associate the givenPassport
	 * based on what is sent to the constructor.
	 * @throws CAMCryptoException
	 */
	private void setPassport(byte[] givenPassport) throws CAMCryptoException
	{
		// To be valid, it must not be null and it must not be 0 length.
		if (	(givenPassport == null) ||
				(givenPassport.length == 0)		)
		{
			throw(new CAMCryptoException(MessageSet.getMessage("CAM_CRP_invalid_parameter")));
		}

		passport = givenPassport;
		bSetPassport = true;
	}

	/**
	 * This method sets up calls in order to handle different versions of the token.
	 * If a new version arrives, it will be processed by the appropriate calls.
	 */
	private void setSecureStateToken(byte[] givenToken) throws CAMCryptoException
	{
		// To be valid, it must not be null and it must not be 0 length.
		if (	(givenToken == null) ||
				(givenToken.length == 0)		)
		{
			throw(new CAMCryptoException(MessageSet.getMessage("CAM_CRP_invalid_parameter")));
		}

		token = givenToken;
		decodedToken = CryptoWrapper.decodeBase64(token);
		bSetToken = true;

	    int pos = 0;
	    // The first decoded byte selects the layout. Any value other than 1 or 2 is rejected.
	    reqVersion = decodedToken[pos];
	    if (	(reqVersion != VERSION)
	    		&& (reqVersion != VERSION_2)) {
	    	 throw(new CAMCryptoException(MessageSet.getMessage("CAM_CRP_invalid_message_version")));
	    }
	    if (reqVersion == VERSION_2) {
			// Version 2 is parsed from the start of the decoded array, including the version byte.
			// The version 1 fields below stay null.
			ByteArrayInputStream in = new ByteArrayInputStream(decodedToken);
			tokenV2 = new SecureStateSessionToken2();
			tokenV2.readToken(in);

			// From tokens, need to get the decoded flag information
			bValidated = tokenV2.getValidationFlag();
			bExternal = tokenV2.getExternFlag();
	    } else {
		    // The version byte is kept in reqVersion for the MAC check;
		    // the remaining fields follow it:
		    // version|time|salt|csk id|flags|MAC
		    pos++;

		    // Each field is a 4-byte length followed by that many bytes. A length running past the
		    // end of the array makes System.arraycopy throw IndexOutOfBoundsException.
		    byte[] byteTimeLen = new byte[4];
		    System.arraycopy(decodedToken, pos, byteTimeLen, 0, 4);
		    int timelen = (int)CryptoWrapper.toInt(byteTimeLen, 0, 4);
		    pos += 4;
		    byteTime = new byte[timelen];
		    System.arraycopy(decodedToken, pos, byteTime, 0, timelen);
		    pos += timelen;

		    byte[] byteSaltLen = new byte[4];
		    System.arraycopy(decodedToken, pos, byteSaltLen, 0, 4);
		    int saltlen = (int)CryptoWrapper.toInt(byteSaltLen, 0, 4);
		    pos += 4;
		    byteSalt = new byte[saltlen];
		    System.arraycopy(decodedToken, pos, byteSalt, 0, saltlen);
		    pos += saltlen;

		    byte[] byteCskIdLen = new byte[4];
		    System.arraycopy(decodedToken, pos, byteCskIdLen, 0, 4);
		    int cskidlen = (int)CryptoWrapper.toInt(byteCskIdLen, 0, 4);
		    pos += 4;

		    byteCskid = new byte[cskidlen];
		    System.arraycopy(decodedToken, pos, byteCskid, 0, cskidlen);
		    pos += cskidlen;

		    // Only the lowest bit of a flag byte counts: 0x03 reads as true and 0x02 as false.
		    bValidated = ((byte)(decodedToken[pos]&0x01)==(byte)0x01);
		    pos += 1;

		    bExternal = ((byte)(decodedToken[pos]&0x01)==(byte)0x01);
		    pos += 1;

		    // The MAC length and bytes are not read here. verifySecureStateToken reads them
		    // starting at macLocation.
		    macLocation = pos;
	    }
	}

	/**
	 * This method is used by the token generator to associate the validation flag
	 * for the originating request
	 *
	 * @param	state	This indicates if the originating request was validated
	 * 					If true, it has been verified.
	 * 					If false, it has not been verified.
	 */
	public void setRequestValidated(boolean state)
	{
		bValidated = state;
		// getSecureStateToken and getSecureStateTokenV1 throw unless both setRequestValidated and
		// setRequestExternal have been called.
		bSetValidated = true;
	}

	/**
	 * This method is used by the token verificator to retrieve the validation flag
	 * for the originating request
	 *
	 * @return	The retrieved flag
	 * @exception CAMCryptoException	Thrown to notify caller that state is not valid
	 */
	public boolean getRequestValidated() throws CAMCryptoException
	{
		// For a parsed token, this value is not checked against the MAC here.
		return(bValidated);
	}

	/**
	 * This method is used by the token generator to associate the external flag
	 * for the originating request
	 *
	 * @param	state	This indicates if the originating request was from an external source
	 * 					If true, this originating request is external
	 * 					If false, this originating request is internal/clustering
	 */
	public void setRequestExternal(boolean state)
	{
		bExternal = state;
		bSetExternal = true;
	}

	/**
	 * This method is used by the token verificator to retrieve the external flag
	 * for the originating request
	 *
	 * @return	The retrieved flag
	 * @exception CAMCryptoException	Thrown to notify caller that state is not valid
	 */
	public boolean getRequestExternal() throws CAMCryptoException
	{
		return(bExternal);
	}

	/**
	 * Return method that should only be called to retrieve the generated token from
	 * this object.
	 *
	 * @return	The generated SecureState token
	 * @exception CAMCryptoException	Thrown to notify caller that state is not valid
	 */
	public byte[] getSecureStateToken() throws CAMCryptoException
	{
		// This object must have all required elements set
		if (	(bSetValidated == true) &&
				(bSetExternal == true) &&
				(bSetPassport == true)		)
		{
			IConfiguration config = Configuration.getInstance();
		    // The digest algorithm name goes into the version 2 token and selects the HMAC
		    // algorithm, so a verifier picks the same HMAC from the token.
		    String algorithm = config.getDigestAlgorithm();
		    // use the current system key
		    Mac mac = CAMCryptoUtilities.getMacGivenCSKDigest(currentCskDigest, config.getHMACAlgorithm(algorithm));
		    // Generate salt
		    byte[] salt = new byte[SALT_LENGTH];
		    // A fresh 8-byte salt per token makes two tokens for the same passport and flags
		    // differ.
		    random.nextBytes(salt);
		    // Generate the Secure State Token
		    ByteArrayOutputStream out = new ByteArrayOutputStream();
			// The constructor computes the MAC over these fields and the passport. The passport is
			// not written into the token, so the verifier must supply the same one.
			SecureStateSessionToken2 token2 = new SecureStateSessionToken2 (algorithm,
																			new Date(),
																			salt,
																			currentCskDigest,
																			bValidated, bExternal,
																			mac,
																			passport);
			token2.writeToken(out);
		    // This is the Base64 of the version 2 layout, which setSecureStateToken decodes.
		    return (CryptoWrapper.encodeBase64(out.toByteArray()));
		}
		else
		{
			throw(new CAMCryptoException(MessageSet.getMessage("CAM_CRP_invalid_parameter")));
		}
	}

	public byte[] getSecureStateTokenV1() throws CAMCryptoException
	{
		// This object must have all required elements set
		if (	(bSetValidated == true) &&
				(bSetExternal == true) &&
				(bSetPassport == true)		)
		{
			if (currentCskMac==null) throw(new CAMCryptoException(MessageSet.getMessage("CAM_CRP_no_hmac_object")));

			Date now = new Date();
			long lNow = now.getTime();
			// Time is kept in whole seconds; for example, 5999 ms becomes 5.
			lNow = lNow / 1000;
			byte[] byteTime = CryptoWrapper.toByteArray(lNow,0);
		    int timelen = byteTime.length;
		    byte[] byteTimeLen = CryptoWrapper.toByteArray(timelen);

			byte[] salt = new byte[SALT_LENGTH];
			random.nextBytes(salt);
			int saltlen = salt.length;
			byte[] byteSaltLen = CryptoWrapper.toByteArray(saltlen);

		    int cskidlen = currentCskDigest.length;
		    byte[] byteCskIdLen = CryptoWrapper.toByteArray(cskidlen);

		    byte byteValidationFlag = (byte) (bValidated ? 1 : 0);
		    byte byteExtFlag = (byte) (bExternal ? 1 : 0);

		    // The shared Mac object is guarded against concurrent use
			byte[] finalMac = null;

			// The Mac belongs to this object. Locking it keeps the reset, update and doFinal
			// sequence from interleaving with another thread.
			synchronized (currentCskMac) {
				currentCskMac.reset ();

				// The update order must match verifySecureStateToken exactly, or tokens made here
				// will not verify.
				currentCskMac.update (VERSION);
				currentCskMac.update (byteTime);
				currentCskMac.update (salt);
				currentCskMac.update (classId.getBytes());
				currentCskMac.update (byteValidationFlag);
				currentCskMac.update (byteExtFlag);
				currentCskMac.update (passport);

				// doFinal resets the Mac, so the second pass starts fresh with the same key.
				byte[] tmpMac = currentCskMac.doFinal();
				currentCskMac.update(passport);
				currentCskMac.update (tmpMac);
				finalMac = currentCskMac.doFinal();
			}

		    int maclen = finalMac.length;
		    byte[] byteMacLen = CryptoWrapper.toByteArray(maclen);

			// The fixed parts add up to 27 bytes, so the length is 27 + t + d + m. For example,
			// with t=8, d=32 and m=32 the token is 99 bytes before Base64.
			int tokenLen =   1
						   + 4 + timelen
						   + 4 + saltlen
						   + 4 + cskidlen
						   + 1 + 1 // 2 flags
						   + 4 + maclen;

			int pos = 0;
			byte[] token = new byte[tokenLen];

			token[pos] = VERSION;
			pos += 1;
			System.arraycopy(byteTimeLen, 0, token, pos, byteTimeLen.length);
			pos += byteTimeLen.length;
			System.arraycopy(byteTime, 0, token, pos, timelen);
			pos += timelen;

			System.arraycopy(byteSaltLen, 0, token, pos, byteSaltLen.length);
			pos += byteSaltLen.length;
			System.arraycopy(salt, 0, token, pos, saltlen);
			pos += saltlen;

			System.arraycopy(byteCskIdLen, 0, token, pos, byteCskIdLen.length);
			pos += byteCskIdLen.length;
			System.arraycopy(currentCskDigest, 0, token, pos, cskidlen);
			pos += cskidlen;

			token[pos] = byteValidationFlag;
			pos += 1;
			token[pos] = byteExtFlag;
			pos += 1;

			System.arraycopy(byteMacLen, 0, token, pos, byteMacLen.length);
			pos += byteMacLen.length;
			System.arraycopy(finalMac, 0, token, pos, maclen);
			pos += maclen;

			byte[] base64token = CryptoWrapper.encodeBase64 (token);
			return base64token;
		}
		else
		{
			throw(new CAMCryptoException(MessageSet.getMessage("CAM_CRP_invalid_parameter")));
		}
	}

	/**
	 * This method must be called before any getter calls are made when an object is in the state
	 * of verification except for GetValidated and GetExternal
	 *
	 * @returns	Boolean		true	Successful verification of given tokens
	 * 						false	Given token validation failed
	 *
	 * @exception CAMCryptoException	Throw to notify caller of a problem in processing that does not fall
	 * 									into a false return case
	 *
	 */
	public boolean verifySecureStateToken() throws CAMCryptoException
	{
		// tokenV2 is set only for version 2 tokens. The constructor has already required both the
		// passport and the token for these.
		if (tokenV2 != null) {
			// The key comes from the CSK digest and algorithm inside the token, not from the
			// current CSK.
			IConfiguration config = Configuration.getInstance();
			// use the csk as per the token
		    Mac mac = CAMCryptoUtilities.getMacGivenCSKDigest(tokenV2.getCskDigest(), config.getHMACAlgorithm(tokenV2.getAlgorithm()));
		    return tokenV2.verifyToken(mac, passport);
	    } else {
			if (	(bSetToken == true) &&
					(bSetPassport == true)		)
			{
				// Make sure no errors occurred while generating the mac
			    Mac thisMac = getMacGivenCSKDigest(byteCskid);

				// The MAC length starts at the position saved by setSecureStateToken.
				byte[] byteMacLen = new byte[4];
				System.arraycopy(decodedToken, macLocation, byteMacLen, 0, 4);
				int maclen = (int)CryptoWrapper.toInt(byteMacLen, 0, 4);
				// macLocation is advanced in place, so each object reads the version 1 MAC
				// correctly only on the first call.
				macLocation += 4;

				byte[] byteDigest = new byte[maclen];
				System.arraycopy(decodedToken, macLocation, byteDigest, 0, maclen);
				macLocation += maclen;

				byte byteValidationFlag = (byte) (bValidated ? 1 : 0);
				byte byteExtFlag = (byte) (bExternal ? 1 : 0);

				// need to calculate the digest, not worry about the payload
				// perform the calculation as in Generate, on getting
				// input params from the payload

				// The Mac object is guarded against concurrent use
				byte[] macToVerify = null;
				synchronized (thisMac) {
					thisMac.reset();

					// This uses the version byte from the token and the same field order as
					// getSecureStateTokenV1. The flags are re-encoded as 0 or 1, so only their
					// lowest bit is covered by the MAC.
					thisMac.update(reqVersion);
					thisMac.update(byteTime);
					thisMac.update(byteSalt);
					thisMac.update (classId.getBytes());
					thisMac.update(byteValidationFlag);
					thisMac.update(byteExtFlag);
					thisMac.update (passport);
					byte[] tmpMac = thisMac.doFinal();
					thisMac.update(passport);
					thisMac.update(tmpMac);
					macToVerify = thisMac.doFinal ();
				}

				// isEqual also returns false when the two lengths differ.
				return MessageDigest.isEqual(macToVerify, byteDigest);
			}
			else
			{
				throw(new CAMCryptoException(MessageSet.getMessage("CAM_CRP_invalid_parameter")));
			}
	    }
	}

	/**
	 * This method abstracts the specific process of obtaining the MAC object
	 *
	 * @param	cskDigest	This is the CSK Digest to use. The CSK Digest can be retreived from a previously generated Secure State Token
	 * @return	Mac	The generated HMAC for use in further actions
	 * @exception CAMCryptoException
	 */
	private Mac getMacGivenCSKDigest(byte[] cskDigest) throws CAMCryptoException
	{
		// hash with the desired hash-algorithm
		IConfiguration config = Configuration.getInstance();
		// The configured default HMAC algorithm is used here, whereas the version 2 path takes the
		// algorithm from the token.
		String hmacAlg = config.getHMACAlgorithm();
		Mac mac = CAMCryptoUtilities.getMacGivenCSKDigest(cskDigest, hmacAlg);

		return mac;
	}

	// Private Data Types
	// Required fields, they are not unique versions
	private boolean bSetValidated = false;
	private boolean bValidated = false;
	private boolean bSetExternal = false;
	private boolean bExternal = false;
    private byte[] currentCskDigest = null;
    private Mac currentCskMac = null;

    byte[] token = null;
	boolean bSetToken = false;

    byte[] decodedToken = null;
    byte reqVersion;
    byte[] byteSalt = null;
    byte[] byteCskid = null;
    int macLocation = 0;

    byte[] byteTime = null;

	private SecureStateSessionToken2 tokenV2 = null;

	// Data used by both
    boolean bSetPassport = false;
    private byte[] passport = null;

    // Constants
    private static final byte VERSION = 1;
    private static final byte VERSION_2 = 2;
    /**
     * Only generation uses this length. Parsing takes the salt length from the token.
     */
    private static final int SALT_LENGTH = 8;

    private SecureRandom random = null;

    /**
     * These bytes go into every MAC, so changing them makes tokens already issued fail
     * verification.
     */
    private final String classId = "SecureStateSign";

}
