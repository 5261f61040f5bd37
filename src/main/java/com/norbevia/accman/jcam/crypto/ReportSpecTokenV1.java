/*
 * Represents a version-1 report spec signature token made of a salt, a timestamp, a key digest and
 * a keyed MAC over the spec. The signing constructors compute the MAC at once, while the empty
 * constructor leaves the fields null until readToken fills them; verify then compares against a
 * token rebuilt from the same salt, time and key digest.
 */
package com.norbevia.accman.jcam.crypto;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Date;

import javax.crypto.Mac;

public class ReportSpecTokenV1 extends Token {

	private static final int VERSION_1 = 1;
	private static final String CLASS_ID = "ReportSpecSign";
	
	private byte[] salt;
	private byte[] cskDigest;
	private byte[] digest;
	private Date time;
	private byte[] spec;
	
	public ReportSpecTokenV1() {}
	
	public ReportSpecTokenV1(Mac theMac, byte[] theSalt, Date theTime, byte[] theCskDigest, byte[] theSpec) {
		salt = theSalt;
		time = theTime;
		cskDigest = theCskDigest;
		spec = theSpec;
		
		determineDigest(theMac, spec.length);
	}
	
	/**
	 * Only the first specLength bytes of theSpec are hashed, so a buffer that also carries a
	 * trailing signature can be passed whole.
	 */
	public ReportSpecTokenV1(Mac theMac, byte[] theSalt, Date theTime, byte[] theCskDigest, byte[] theSpec, int specLength) {
		salt = theSalt;
		time = theTime;
		cskDigest = theCskDigest;
		spec = theSpec;
		
		determineDigest(theMac, specLength);
	}
	
	/**
	 * Locking the Mac keeps another thread's update and doFinal calls from mixing into this
	 * two-pass sequence.
	 */
	private void determineDigest(Mac theMac, int specLength) {
		synchronized (theMac) {
			theMac.update((byte)VERSION_1);
			theMac.update(getByteTime(time));
			theMac.update(salt);
			theMac.update(CLASS_ID.getBytes());
			theMac.update(spec, 0, specLength);

			byte[] tmpMac = theMac.doFinal();

			// doFinal reset the Mac, so this second pass hashes the spec again followed by the
			// first-pass result.
			theMac.update(spec, 0, specLength);
			theMac.update(tmpMac);
			digest = theMac.doFinal();
		}
	}

	public Date getTime() {
		return time;
	}
	public byte[] getSalt() {
		return salt;
	}
	public byte[] getCSKDigest() {
		return cskDigest;
	}
	
	/**
	 * Reads the token data from the input stream.
	 */
	public void readToken(ByteArrayInputStream in) throws CAMCryptoException {
		
		int version = this.readVersion(in);
		if (version != VERSION_1) {
			throw new CAMCryptoException(com.norbevia.accman.res.MessageSet.getMessage("CAM_CRP_invalid_message_version"));
		}
		time = this.readTime(in);
		salt = this.readSalt(in);
		cskDigest = this.readCSKDigest(in);
		digest = this.readByteArray(in);
	}
	/**
	 * Writes the token data to the output stream.
	 */
	public void writeToken(ByteArrayOutputStream out) throws CAMCryptoException {
		
		// Fields go out in the same order that readToken reads them back, so changing one means
		// changing both.
		this.writeVersion(out, VERSION_1);
		this.writeTime(out, time);
		this.writeSalt(out, salt);
		this.writeCSKDigest(out, cskDigest);
		this.writeByteArray(out, digest);
	}

	/**
	 * Verifies the token
	 * @param token the token to compare with
	 * @return true if the tokens verify
	 */
	public boolean verify(ReportSpecTokenV1 token) {
		// Compare mac digests
		return MessageDigest.isEqual(token.digest, digest);
	}
	
}
