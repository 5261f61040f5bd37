/*
 * Issues, renews and validates base64-encoded session tokens, and derives per-session authenticity
 * tokens from them. generateUserSessionID draws a random 10-byte ID, keys an HMAC from a digest of
 * the current CSK, and lays the fields out as length-prefixed sections. Every verify path parses
 * that layout back into a UIDToken through parseToken, recomputes the HMAC and then checks the
 * expiry time. updateUserSessionID and the authenticity-token methods all call verifyUserSessionID
 * first and act only on a token it accepted. Each instance holds the version to write and a
 * SecureRandom taken from the JVM environment at construction.
 */
package com.norbevia.accman.jcam.crypto;

import com.norbevia.accman.jcam.crypto.misc.CAMCryptoUtilities;
import com.norbevia.accman.jcam.crypto.misc.Configuration;
import com.norbevia.accman.jcam.crypto.misc.CryptoWrapper;
import com.norbevia.accman.jcam.crypto.misc.IPFTraceFunction;
import com.norbevia.accman.jcam.crypto.misc.JVMEnvironment;
import com.norbevia.accman.jcam.crypto.misc.KeyStoreReader;
import com.norbevia.accman.res.MessageSet;

import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Date;

import javax.crypto.Mac;

/**
 * This class is designed to generate UserSessionID.
 */
public class UserSessionIDSession extends DefaultAdditionalInfoHandler {
	/**
	 * Version bytes written as the token's first byte; VERSION2 tokens carry a digest-algorithm
	 * section that VERSION1 tokens lack.
	 */
	public static final byte VERSION1 = 1;
	public static final byte VERSION2 = 2;
	
	
	/**
	 * Mutable holder filled in place by parseToken; its getters are only meaningful after
	 * parseToken returned 1, because a failed parse leaves the fields partly set.
	 */
	private class UIDToken {
		byte tokenVersion;
		long timestamp;
		byte[] userSessionID;
		byte[] cskDigest;
		String digestAlg;
		byte[] hmac;

		public UIDToken() {
		}

		public byte[] getCSKDigest() {
			return cskDigest;
		}

		public String getDigestAlg() {
			return digestAlg;
		}

		public byte[] getHMAC() {
			return hmac;
		}

		public long getTimeStamp() {
			return timestamp;
		}

		public byte[] getUserSessionID() {
			return userSessionID;
		}

		public byte getVersion() {
			return tokenVersion;
		}

		/**
		 * Walks the decoded bytes with a running offset: the version byte, then for each section a
		 * 4-byte length followed by that many bytes, in the order timestamp, session ID, CSK
		 * digest, digest algorithm (VERSION2 only) and HMAC. Returns 1 on success and -1 on any
		 * decoding, version or length failure; bytes after the HMAC are ignored. Every length read
		 * from the token goes through fits before anything is copied, so a corrupt length cannot
		 * index outside the buffer.
		 */
		public int parseToken(byte[] token) {
			String methodId = new String(getClass().getName()
					+ ".parseToken");
			if (token == null) {
				IPFTraceFunction.trace(methodId
						+ " - Invalide input of empty token");
				return -1;
			}

			IPFTraceFunction.trace(methodId + " - token size = " + token.length);
			
			byte[] uidToken;
			try {
				uidToken = CryptoWrapper.decodeBase64(token);
			} catch (Exception e) {
				IPFTraceFunction.trace(methodId + " - Failed decode Base 64.");
				return -1;
			}
			IPFTraceFunction.trace(methodId + " - decodeBase64 OK");

			if (uidToken == null || uidToken.length < 1) {
				IPFTraceFunction.trace(methodId + " - Invalide token length.");
				return -1;
			}
			// The version is stored before it is checked, so a rejected token still leaves its raw
			// version byte here.
			tokenVersion = uidToken[0];
			if (tokenVersion != VERSION1 && tokenVersion != VERSION2) {
				return -1;
			}
			IPFTraceFunction.trace(methodId + " - version check OK.");
			
			int pos = 1;
			// get timestamp
			if (!fits(uidToken, pos, CAM_USID_TIME_LENGTH_BYTES)) {
				IPFTraceFunction.trace(methodId + " - Invalide time length.");
				return -1;
			}
			byte[] timestampLenBytes = new byte[CAM_USID_TIME_LENGTH_BYTES];
			System.arraycopy(uidToken, pos, timestampLenBytes, 0,
					CAM_USID_TIME_LENGTH_BYTES);
			int timestampLen = CryptoWrapper.toInt(timestampLenBytes, 0,
					CAM_USID_TIME_LENGTH_BYTES);
			pos += CAM_USID_TIME_LENGTH_BYTES;
			// At least 8 bytes are required because toLong is asked for 8 bytes of the field;
			// getTimeStamp always writes exactly 8.
			if (timestampLen < 8 || !fits(uidToken, pos, timestampLen)) {
				IPFTraceFunction.trace(methodId + " - Invalide time length.");
				return -1;
			}
			byte[] timestamp = new byte[timestampLen];
			System.arraycopy(uidToken, pos, timestamp, 0, timestampLen);
			this.timestamp = CryptoWrapper.toLong(timestamp, 8);
			pos += timestampLen;
			IPFTraceFunction.trace(methodId + " - time OK");

			// get usersessionID
			if (!fits(uidToken, pos, CAM_USID_USER_SESSION_ID_LENGTH_BYTES)) {
				IPFTraceFunction.trace(methodId + " - Invalide userSessionID length.");
				return -1;
			}
			byte[] userSessionIDLenBytes = new byte[CAM_USID_USER_SESSION_ID_LENGTH_BYTES];
			System.arraycopy(uidToken, pos, userSessionIDLenBytes, 0,
					CAM_USID_USER_SESSION_ID_LENGTH_BYTES);
			int userSessionIDLen = CryptoWrapper
					.toInt(userSessionIDLenBytes, 0,
							CAM_USID_USER_SESSION_ID_LENGTH_BYTES);
			pos += CAM_USID_USER_SESSION_ID_LENGTH_BYTES;
			if (!fits(uidToken, pos, userSessionIDLen)) {
				IPFTraceFunction.trace(methodId + " - Invalide userSessionID length.");
				return -1;
			}
			userSessionID = new byte[userSessionIDLen];
			System.arraycopy(uidToken, pos, userSessionID, 0, userSessionIDLen);
			pos += userSessionIDLen;
			IPFTraceFunction.trace(methodId + " - userSessinID OK");

			// get CSKDigest
			if (!fits(uidToken, pos, CAM_USID_CSK_DIGEST_LENGTH_BYTES)) {
				IPFTraceFunction.trace(methodId + " - Invalide CSK digest length.");
				return -1;
			}
			byte[] cskDigestLenBytes = new byte[CAM_USID_CSK_DIGEST_LENGTH_BYTES];
			System.arraycopy(uidToken, pos, cskDigestLenBytes, 0,
					CAM_USID_CSK_DIGEST_LENGTH_BYTES);
			int cskDigestLen = CryptoWrapper.toInt(cskDigestLenBytes, 0,
					CAM_USID_CSK_DIGEST_LENGTH_BYTES);
			pos += CAM_USID_CSK_DIGEST_LENGTH_BYTES;
			if (!fits(uidToken, pos, cskDigestLen)) {
				IPFTraceFunction.trace(methodId + " - Invalide CSK digest length.");
				return -1;
			}
			cskDigest = new byte[cskDigestLen];
			System.arraycopy(uidToken, pos, cskDigest, 0, cskDigestLen);
			pos += cskDigestLen;
			IPFTraceFunction
					.trace(methodId + " - CSK digest OK");

			// get digest algorithm
			if (tokenVersion == VERSION2) {
				IPFTraceFunction
				.trace(methodId + " - UserSessionIDSession.VERSION2");
				if (!fits(uidToken, pos, CAM_USID_DIGEST_ALG_LENGTH_BYTES)) {
					IPFTraceFunction.trace(methodId + " - Invalide algorithm length.");
					return -1;
				}
				byte[] digestAlgLenBytes = new byte[CAM_USID_DIGEST_ALG_LENGTH_BYTES];
				System.arraycopy(uidToken, pos, digestAlgLenBytes, 0,
						CAM_USID_DIGEST_ALG_LENGTH_BYTES);
				int digestAlgLen = CryptoWrapper.toInt(digestAlgLenBytes, 0,
						CAM_USID_DIGEST_ALG_LENGTH_BYTES);
				pos += CAM_USID_DIGEST_ALG_LENGTH_BYTES;
				if (!fits(uidToken, pos, digestAlgLen)) {
					IPFTraceFunction.trace(methodId + " - Invalide algorithm length.");
					return -1;
				}
				byte[] digestAlgBytes = new byte[digestAlgLen];
				System.arraycopy(uidToken, pos, digestAlgBytes, 0,
						digestAlgLen);
				// The name is decoded with the platform default charset, matching the getBytes
				// call in generateToken.
				digestAlg = new String(digestAlgBytes);
				pos += digestAlgLen;
				IPFTraceFunction.trace(methodId + " - algorithm OK");	
			}

			// get HMAC
			if (!fits(uidToken, pos, CAM_USID_HMAC_LENGTH_BYTES)) {
				IPFTraceFunction.trace(methodId + " - Invalide HMAC length.");
				return -1;
			}
			byte[] hmacLenBytes = new byte[CAM_USID_HMAC_LENGTH_BYTES];
			System.arraycopy(uidToken, pos, hmacLenBytes, 0,
					CAM_USID_HMAC_LENGTH_BYTES);
			int hmacLen = CryptoWrapper.toInt(hmacLenBytes, 0,
					CAM_USID_HMAC_LENGTH_BYTES);
			pos += CAM_USID_HMAC_LENGTH_BYTES;
			if (!fits(uidToken, pos, hmacLen)) {
				IPFTraceFunction.trace(methodId + " - Invalide HMAC length.");
				return -1;
			}
			hmac = new byte[hmacLen];
			System.arraycopy(uidToken, pos, hmac, 0, hmacLen);
			IPFTraceFunction.trace(methodId + " - HMAC OK");	

			return 1;
		}

		/**
		 * Compares len with the bytes left instead of computing pos + len, so a huge length read
		 * from the token cannot overflow int and slip past the check. For a 30-byte buffer at pos
		 * 25, len 5 fits and len 6 does not.
		 */
		private boolean fits(byte[] buffer, int pos, int len) {
			return len >= 0 && pos >= 0 && pos <= buffer.length
					&& len <= buffer.length - pos;
		}

	}

	/**
	 * Mixed into the inner MAC so the HMAC depends on this fixed label as well as on the version.
	 */
	private static String CAM_USID_CLASS_ID = "UserSessionID";

	private static final String GENERATE_AUTHENTICITY_TOKEN = "generateAuthenticityToken";
	private static final String SHA1 = "SHA1";
	private static final String AUTHTOKEN_VERSION1 = "V1";

	/**
	 * Prefix placed before the HMAC in new-format authenticity tokens; verifyAuthenticityToken
	 * uses it to tell such tokens apart.
	 */
	private static final String AUTHTOKEN_VERSION = AUTHTOKEN_VERSION1;
		
	/**
	 * Shared by every generateUserSessionID call on this instance; use of it is synchronized on
	 * the object itself.
	 */
	private SecureRandom random = null;
	
	/**
	 * Version written by generateUserSessionID; updateUserSessionID keeps the version found in the
	 * existing token instead.
	 */
	private byte version = VERSION2;
	private static final int CAM_USID_SECOND_IN_DAY = 86400;
	private static final int CAM_USID_TIME_LENGTH_BYTES = 4;
	
	private static final int CAM_USID_USER_SESSION_ID_LENGTH_BYTES = 4;
	/**
	 * Number of random bytes in a session ID, and the value generateToken writes as the session ID
	 * length.
	 */
	private static final int CAM_USID_USER_SESSION_ID_LENGTH = 10;


	private static final int CAM_USID_CSK_DIGEST_LENGTH_BYTES = 4;

	private static final int CAM_USID_HMAC_LENGTH_BYTES = 4;
	private static final int CAM_USID_DIGEST_ALG_LENGTH_BYTES = 4;

	public UserSessionIDSession() throws CAMCryptoException {
		random = JVMEnvironment.getInstance().getSecureRandom();
	}

	/**
	 * Generates authenticity token given valid UserSessionID token.
	 * 
	 * @param userSessionID
	 *            - the base64 encoded UserSessionID token
	 * @return the base64 encoded versioned authenticity token
	 * @throws CAMCryptoException
	 *             - if the UserSessionID is not valid
	 */
	public byte[] generateAuthenticityToken(byte[] userSessionID)
			throws CAMCryptoException {
		IPFTraceFunction ipfFunction = new IPFTraceFunction(
				GENERATE_AUTHENTICITY_TOKEN, this);
		ipfFunction.logEntry();

		UIDToken uidToken = new UIDToken();
		int res = verifyUserSessionID(userSessionID, uidToken);
		// Only a fully valid token (1) is accepted; an expired one (0) falls through to the
		// exception just like a malformed one.
		if (res == 1) {
			byte[] authToken = generateAuthenticityToken(uidToken);
			ipfFunction.logExit(authToken);
			return authToken;
		}

		throw new CAMCryptoException(MessageSet
				.getMessage("CAM_CRP_failed_authToken_invalid_userSessionID"));
	}

	/**
	 * Computes the authentication token in the old format, which is the
	 * base64 encoded digest of the userSessionID.
	 * 
	 * @param userSessionID - the userSessionID
	 * @return computed authentication token
	 * @throws CAMCryptoException if anything fails
	 */
	public byte[] generateOldFormatAuthToken(byte[] userSessionID)
			throws CAMCryptoException {
		IPFTraceFunction ipfFunction = new IPFTraceFunction(
				GENERATE_AUTHENTICITY_TOKEN, this);
		ipfFunction.logEntry();

		UIDToken uidToken = new UIDToken();
		int res = verifyUserSessionID(userSessionID, uidToken);
		if (res == 1) {
			byte[] authToken = generateOldFormatAuthenticityToken(uidToken);
			ipfFunction.logExit(authToken);
			return authToken;
		}

		throw new CAMCryptoException(MessageSet
				.getMessage("CAM_CRP_failed_authToken_invalid_userSessionID"));
	}

	/**
	 * The old format is the base64 of a SHA1 digest of the raw session ID, fixed to SHA1
	 * regardless of configuration; the raw digest is 20 bytes, which is how
	 * verifyAuthenticityToken recognises it.
	 */
	private byte[] generateOldFormatAuthenticityToken(
			UIDToken uidToken) throws CAMCryptoException {
		String digestAlg = SHA1;
		
		//Use SHA1 manually to be compatible with old format authToken
		MessageDigest md = CAMCryptoUtilities
		.getMessageDigest(digestAlg);
		
		byte[] authToken = md.digest(uidToken.getUserSessionID());
		authToken = CryptoWrapper.encodeBase64(authToken);
		
		return authToken;
	}
	
	
	
	
	/**
	 * The new-format token is the bytes of "V1" followed by the HMAC already carried inside the
	 * session token, base64 encoded. Nothing is recomputed here, so the session token must be
	 * verified first, as both callers do. Example: a 32-byte HMAC gives 34 raw bytes before
	 * encoding.
	 */
	private byte[] generateAuthenticityToken(
			UIDToken uidToken) throws CAMCryptoException {

		byte[] authToken = uidToken.getHMAC();
		
		int authTokenLength = AUTHTOKEN_VERSION.length() + authToken.length;
		byte[] visionedAuthToken = new byte[authTokenLength];
		
		int pos = 0;
		System.arraycopy(AUTHTOKEN_VERSION.getBytes(), 0, visionedAuthToken, pos, AUTHTOKEN_VERSION.length());
		pos += AUTHTOKEN_VERSION.length();
		
		System.arraycopy(authToken, 0, visionedAuthToken, pos, authToken.length);

		byte[] b64VersionedAuthToken = CryptoWrapper.encodeBase64(visionedAuthToken);

				
		return b64VersionedAuthToken;
	}

	/**
	 * Two passes with a MAC keyed from the CSK digest: the inner one covers the version byte and
	 * the class ID, the outer one covers the session ID followed by the inner result. The
	 * timestamp is not an input, so updateUserSessionID can carry the old HMAC into a token with a
	 * new expiry. The MAC algorithm is looked up from the digest algorithm name, so generation and
	 * verification must pass the same name.
	 */
	private byte[] generateHMAC(byte[] cskDigest, byte[] userSessionID,
			String digestAlg, byte version) throws CAMCryptoException {
		byte[] outerDigest;

		String hmacAlg = Configuration
				.getInstance().getHMACAlgorithm(digestAlg);

		// Compute the inner digest
		Mac innerMac = CAMCryptoUtilities.getMacGivenCSKDigest(cskDigest,
				hmacAlg);
		byte[] innerDigest;
		// Holding the Mac's monitor across update and doFinal keeps each sequence from
		// interleaving with other code that synchronizes on the same instance.
		synchronized (innerMac) {
			innerMac.update(version);
			innerMac.update(CAM_USID_CLASS_ID.getBytes());
			innerDigest = innerMac.doFinal();
		}

		// Compute the outer digest
		Mac outerMac = CAMCryptoUtilities.getMacGivenCSKDigest(cskDigest,
				hmacAlg);
		synchronized (outerMac) {
			outerMac.update(userSessionID);
			outerMac.update(innerDigest);
			outerDigest = outerMac.doFinal();
		}
		return outerDigest;
	}

	/**
	 * Builds the unencoded token in exactly the section order parseToken reads; the VERSION2
	 * algorithm section sits between the CSK digest and the HMAC, and the length sum adds it only
	 * in that case. For each length field, the first four bytes of the array from
	 * CryptoWrapper.toByteArray are copied.
	 */
	private byte[] generateToken(byte version, byte[] userSessionID,
			byte[] timestampBytes, byte[] cskDigest, byte[] hmac,
			String digestAlg) {
		// The session ID length field always records the fixed 10, and exactly 10 bytes of the
		// passed array are copied.
		int userSessionIDLen = CAM_USID_USER_SESSION_ID_LENGTH;
		byte[] userSessionIDLenBytes = CryptoWrapper
				.toByteArray(userSessionIDLen);
		int timestampLen = timestampBytes.length;
		byte[] timestampLenBytes = CryptoWrapper.toByteArray(timestampLen);
		int cskDigestLen = cskDigest.length;
		byte[] cskDigestLenBytes = CryptoWrapper.toByteArray(cskDigestLen);
		int hmacLen = hmac.length;
		byte[] hmacLenBytes = CryptoWrapper.toByteArray(hmacLen);

		// Example for VERSION2 with an 8-byte time, 10-byte ID, 32-byte digest, 7-byte algorithm
		// name and 32-byte HMAC: 1 + 4+8 + 4+10 + 4+32 + 4+7 + 4+32 = 110 bytes.
		int tokenLength = 1 + CAM_USID_TIME_LENGTH_BYTES + timestampBytes.length
				+ CAM_USID_USER_SESSION_ID_LENGTH_BYTES + userSessionID.length
				+ CAM_USID_CSK_DIGEST_LENGTH_BYTES + cskDigest.length
				+ CAM_USID_HMAC_LENGTH_BYTES + hmac.length;

		if (version == VERSION2) {
			tokenLength += CAM_USID_DIGEST_ALG_LENGTH_BYTES
					+ digestAlg.getBytes().length;
		}

		byte[] token = new byte[tokenLength];
		int pos = 0;
		token[pos] = (byte) (version & 0xFF);
		pos++;
		System.arraycopy(timestampLenBytes, 0, token, pos,
				CAM_USID_TIME_LENGTH_BYTES);
		pos += CAM_USID_TIME_LENGTH_BYTES;
		System.arraycopy(timestampBytes, 0, token, pos, timestampLen);
		pos += timestampLen;
		System.arraycopy(userSessionIDLenBytes, 0, token, pos,
				CAM_USID_USER_SESSION_ID_LENGTH_BYTES);
		pos += CAM_USID_USER_SESSION_ID_LENGTH_BYTES;
		System.arraycopy(userSessionID, 0, token, pos, CAM_USID_USER_SESSION_ID_LENGTH);
		pos += CAM_USID_USER_SESSION_ID_LENGTH;
		System.arraycopy(cskDigestLenBytes, 0, token, pos,
				CAM_USID_CSK_DIGEST_LENGTH_BYTES);
		pos += CAM_USID_CSK_DIGEST_LENGTH_BYTES;
		System.arraycopy(cskDigest, 0, token, pos, cskDigestLen);
		pos += cskDigestLen;

		if (version == VERSION2) {
			byte[] digestAlgBytes = digestAlg.getBytes();
			byte[] digestAlgLenBytes = CryptoWrapper
					.toByteArray(digestAlgBytes.length);

			System.arraycopy(digestAlgLenBytes, 0, token, pos,
					CAM_USID_DIGEST_ALG_LENGTH_BYTES);
			pos += CAM_USID_DIGEST_ALG_LENGTH_BYTES;
			System.arraycopy(digestAlgBytes, 0, token, pos,
					digestAlgBytes.length);
			pos += digestAlgBytes.length;
		}

		System.arraycopy(hmacLenBytes, 0, token, pos,
				CAM_USID_HMAC_LENGTH_BYTES);
		pos += CAM_USID_HMAC_LENGTH_BYTES;
		System.arraycopy(hmac, 0, token, pos, hmacLen);

		return token;
	
	}

	/**
	 * To generate UserSessionID (USID).
	 * 
	 * @param timeoutInDays
	 *            - required timeout for this particular USID.
	 * @return - UserSessionID (USID)
	 * 
	 * @throws CAMCryptoException
	 *             if it failed to generate USID
	 */
	public byte[] generateUserSessionID(int timeoutInDays)
			throws CAMCryptoException {
		IPFTraceFunction ipfFunction = new IPFTraceFunction(
				"generateUserSessionID", this);
		ipfFunction.logEntry();

		byte[] timestampBytes = getTimeStamp(timeoutInDays);

		byte[] userSessionID = new byte[CAM_USID_USER_SESSION_ID_LENGTH];
		synchronized (random) {
			random.nextBytes(userSessionID);
		}

		// VERSION1 tokens store no algorithm, so they use the configured SHA algorithm, which
		// verifyUIDToken reads again; VERSION2 stores the configured digest algorithm in the
		// token, and verification uses that stored name.
		String digestAlg;
		if (version == VERSION1) {
			digestAlg = Configuration.getInstance().getSHAAlgorithm();
		} else {
			digestAlg = Configuration.getInstance().getDigestAlgorithm();
		}


		// The digest is embedded in the token and also keys the MAC, so verification rebuilds the
		// key from the token's own copy.
		byte[] cskDigest = CAMCryptoUtilities
				.digestCSK(KeyStoreReader.getCSKWithExpiryCheck());

		byte[] hmac = generateHMAC(cskDigest, userSessionID, digestAlg, version);

		byte[] token = generateToken(version, userSessionID, timestampBytes,
				cskDigest, hmac, digestAlg);

		byte[] base64token = CryptoWrapper.encodeBase64(token);

		ipfFunction.logExit(base64token);
		return base64token;
	}

	/**
	 * Returns the expiry as seconds since the epoch: the current time in whole seconds plus the
	 * timeout in days. Example: a timeout of 30 adds 30 × 86400 = 2,592,000 seconds. The product
	 * is computed in int, so it is exact only for timeouts up to 24855 days; the result fills an
	 * 8-byte field.
	 */
	private byte[] getTimeStamp(int timeout) {
		Date now = new Date();
		long lNow = now.getTime();

		// Trim out the millisecond part so the timestamp is kept in seconds
		lNow /= 1000L;
		lNow = lNow + (timeout * CAM_USID_SECOND_IN_DAY);

		byte[] timestampBytes = CryptoWrapper.toByteArray(lNow, 0,
				CAM_USID_TIME_LENGTH_BYTES * 2);

		return timestampBytes;
	}

	
	/**
	 * Accepts only 1 or 2; the value affects tokens generated afterwards on this instance, not
	 * existing ones.
	 */
	public void setVersion(byte v) throws CAMCryptoException {
		if (v == 1 || v == 2) {
			version = v;
		} else {
			throw new CAMCryptoException(
					MessageSet.getMessage("CAM_CRP_invalid_message_version"));
		}
	}

	/**
	 * Update UserSessionID with new timeout.
	 * 
	 * @param userSessionID
	 *            - the current UserSessionID
	 * @param newTimeoutInDays
	 *            - timeout for this UserSessionID in days.
	 * @return - new UserSessionID with update timeout
	 * @throws CAMCryptoException
	 *             if any failure occurs during update
	 */
	public byte[] updateUserSessionID(byte[] userSessionID, int newTimeoutInDays)
			throws CAMCryptoException {
		IPFTraceFunction ipfFunction = new IPFTraceFunction(
				"updateUserSessionID", this);
		ipfFunction.logEntry();

		UIDToken uidToken = new UIDToken();
		int res = verifyUserSessionID(userSessionID, uidToken);
		// Expired tokens (0) are allowed so a lapsed session can be renewed; malformed or
		// mismatching tokens (-1) throw.
		if (res != 1
				&& res != 0) {
			throw new CAMCryptoException(
					MessageSet
							.getMessage("CAM_CRP_failed_updateUID_invalid_userSessionID"));
		}

		// Only the time section changes; version, ID, CSK digest, algorithm and HMAC are copied
		// from the parsed token, which still verifies because the HMAC does not cover the time.
		byte[] timestampBytes = getTimeStamp(newTimeoutInDays);
		byte[] updatedToken = generateToken(uidToken.getVersion(),
				uidToken.getUserSessionID(), timestampBytes,
				uidToken.getCSKDigest(), uidToken.getHMAC(),
				uidToken.getDigestAlg());

		byte[] updatedUIDToken = CryptoWrapper.encodeBase64(updatedToken);

		ipfFunction.logExit(updatedUIDToken);
		return updatedUIDToken;
	}
	
	/**
	 * Verify AuthenticityToken using authenticityToken from request and
	 * userSessionID from cookie.
	 * 
	 * @param authenticityToken
	 *            - the authenticityToken associated with this request
	 * @param userSessionID
	 *            - the userSessionID to be verified
	 * @return 1 - in case of valid authenticityToken
	 *         -1 - in case of invalid input parameters or not-valid
	 *         authenticityToken
	 * @throws CAMCryptoException
	 *             if it encounters any failure during the verification.
	 */
	public int verifyAuthenticityToken(byte[] authenticityToken,
			byte[] userSessionID) throws CAMCryptoException {

		// Returns 1 only when the session token is currently valid and the authenticity token
		// matches the one derivable from it; an expired session returns -1 here, not 0.
		String methodId = new String(getClass().getName()
				+ ".verifyAuthenticityToken");
		
		if (authenticityToken == null || authenticityToken.length == 0) {
			IPFTraceFunction.trace(methodId + " - empty authenticity token.");
			return -1;
		}

		
		UIDToken uidToken = new UIDToken();
		int res = verifyUserSessionID(userSessionID, uidToken);
		if (res != 1) {
			IPFTraceFunction.trace(methodId + " - invalid UserSessionID.");
			return -1;
		}

		byte[] generatedAuthToken = null;
		
		byte[] authToken =CryptoWrapper.decodeBase64(authenticityToken);
		
		
		// A decoded length of 20 selects the old SHA1 format; any other length must start with the
		// "V1" prefix.
		if(authToken.length == 20){
			//a 20 byte token is an old format (SHA1 digest) authenticity token
			byte[] oldFormatAuthToken = generateOldFormatAuthToken(userSessionID);
			
			// When the environment flag is set, old-format tokens are refused whether or not they
			// match.
			if (JVMEnvironment.getInstance().RejectNonFipsJavaScriptHashes()) {
				IPFTraceFunction.trace(methodId + " - Old rejected because of RejectNonFipsJavaScriptHashes flag.");
				return -1;
			}
			
			// Both sides are compared in base64 form, since the old-format generator returns
			// encoded bytes and the request token is passed in undecoded.
			if(MessageDigest.isEqual(oldFormatAuthToken, authenticityToken)){
				res = 1;
				IPFTraceFunction.trace(methodId + " - Old format authenticityToken valid.");
			}else{
				res = -1;
				IPFTraceFunction.trace(methodId + " - Old format authenticityToken not valid.");
			}
			return res;
		}
		if (authToken == null || authToken.length < AUTHTOKEN_VERSION.length()) {
			IPFTraceFunction.trace(methodId + " - Invalid authenticityToken version.");
			return -1;
		}
		byte[] versionPrefix = new byte[AUTHTOKEN_VERSION.length()];
		
		System.arraycopy(authToken, 0, versionPrefix, 0, AUTHTOKEN_VERSION.length());
		if(Arrays.equals(versionPrefix, AUTHTOKEN_VERSION.getBytes())){
			// Regenerates through the public method, which verifies the session token a second
			// time, and compares the encoded results byte for byte.
			generatedAuthToken = generateAuthenticityToken(userSessionID);
			
			if(MessageDigest.isEqual(generatedAuthToken, authenticityToken)){
				res = 1;
				IPFTraceFunction.trace(methodId + " - AuthenticityToken valid.");
			}else{
				res = -1;
				IPFTraceFunction.trace(methodId + " - AuthenticityToken not valid.");
			}
			return res;
		}
		
		
		IPFTraceFunction.trace(methodId + " - Invalid authenticityToken version.");
		return -1;
	}

	/**
	 * The key comes from the token's own CSK digest and the version from its first byte, so any
	 * change to those fields, the ID or the HMAC gives -1.
	 */
	private int verifyHMAC(UIDToken uidToken, String digestAlg)
			throws CAMCryptoException {
		byte[] outerDigest = generateHMAC(uidToken.getCSKDigest(),
				uidToken.getUserSessionID(), digestAlg, uidToken.getVersion());

		if (MessageDigest.isEqual(outerDigest, uidToken.getHMAC())) {
			return 1;
		}

		return -1;
	}

	/**
	 * Returns 0 once the current second is past the stored expiry and 1 while it is equal or
	 * later; both sides are in seconds, matching getTimeStamp. A timeout of 0 days therefore stays
	 * valid only within the second it was issued.
	 */
	private int verifyTimeout(UIDToken uidToken) {
		Date now = new Date();
		long lNow = now.getTime();

		lNow /= 1000L;

		if ((uidToken.getTimeStamp() - lNow) < 0) {
			return 0;
		}

		return 1;
	}

	private int verifyUIDToken(UIDToken uidToken) throws CAMCryptoException {
		String methodId = new String(getClass().getName()
				+ ".verifyUIDToken");

		int res = -1;
		String digestAlg;
		
		if (uidToken.getVersion() == VERSION1) {
			digestAlg = Configuration.getInstance().getSHAAlgorithm();
			IPFTraceFunction
			.trace(methodId + " - VERSION1 digestAlg = " +digestAlg);
		} else {
			digestAlg = uidToken.getDigestAlg();
			IPFTraceFunction
			.trace(methodId + " - VERSION2 digestAlg = " +digestAlg);			
		}

		res = verifyHMAC(uidToken, digestAlg);
		IPFTraceFunction
		.trace(methodId + " - verifyHMAC res = " +res);
		// A failed HMAC keeps -1 and skips the time check, so 0 is only possible for a token whose
		// HMAC is correct.
		if (res == 1) {
			res = verifyTimeout(uidToken);
		}
		IPFTraceFunction
		.trace(methodId + " - verifyTimeout res = " +res);
		return res;
	}

	/**
	 * To verify a given UserSessionID (USID) is valid or not.
	 * 
	 * @param userSessionID
	 *            - the user session ID to be verified.
	 * @return -1 - in case of invalid input parameters 1 - in case of valid USID
	 *         0 - to indicate successful verification of the USID but timed out
	 * 
	 * @throws CAMCryptoException
	 *             if it encounters any failures during the verification.
	 */
	public int verifyUserSessionID(byte[] userSessionID)
			throws CAMCryptoException {
		IPFTraceFunction ipfFunction = new IPFTraceFunction(
				"verifyUserSessionID", this);
		ipfFunction.logEntry();

		UIDToken uidToken = new UIDToken();
		int res = verifyUserSessionID(userSessionID, uidToken);
		
		// Only a result of 1 is logged as success; an expired token logs as false but still
		// returns 0 to the caller.
		ipfFunction.logExit(res == 1);
		return res;
	}

	/**
	 * Shared core of the public entry points: parse first (-1 on failure), then HMAC and expiry,
	 * leaving the parsed fields in the caller's UIDToken for later use.
	 */
	private int verifyUserSessionID(byte[] userSessionID, UIDToken uidToken)
			throws CAMCryptoException {
		IPFTraceFunction ipfFunction = new IPFTraceFunction(
				"verifyUserSessionIDToken", this);
		ipfFunction.logEntry();

		int res = uidToken.parseToken(userSessionID);
		IPFTraceFunction.trace("parseToken = " + res);		
		
		if (res == 1) {
			res = verifyUIDToken(uidToken);
		}

		IPFTraceFunction
				.trace("verifyUIDToken = " + res);

		ipfFunction.logExit(res == 1);
		return res;
	}

}
