package com.norbevia.accman.jcam.crypto;

import com.norbevia.accman.jcam.crypto.misc.CAMCryptoUtilities;
import com.norbevia.accman.jcam.crypto.misc.Configuration;
import com.norbevia.accman.jcam.crypto.misc.CryptoWrapper;
import com.norbevia.accman.jcam.crypto.misc.IConfiguration;
import com.norbevia.accman.jcam.crypto.misc.IJVMEnvironment;
import com.norbevia.accman.jcam.crypto.misc.JVMEnvironment;
import com.norbevia.accman.jcam.crypto.misc.KeyStoreReader;

import java.security.SecureRandom;
import java.util.Date;

import javax.crypto.Mac;

/**
* The ReportSpecProtectionSession class provides the methods to protect and un-protect report specifications.
*/
public class ReportSpecProtectionSession {
	
    /**
     * Signature not found.
     */
    public static final int NO_SIGNATURE_FOUND = -1;
    
    /**
     * Signature is invalid.
     */
    public static final int INVALID_SIGNATURE = -2;
    	
	private static final int VERSION1 = 1;
	private static final int VERSION2 = 2;
	
	private static final int ENCODED_TOKEN_LEN = 8;
	
	private static final int SALT_LENGTH = 8;

	/**
	 * Marks both ends of the signature block. Its 25 characters are compared exactly, so changing
	 * it stops existing signatures from being found.
	 */
	private static final String HEADER_AND_FOOTER = "00001111C4MCRYP7000001111";
	
	private final IJVMEnvironment jvmEnv;
	private final IConfiguration config;
	/**
	 * Computed once at construction, so every token from this session uses the key that was
	 * current then.
	 */
	private final byte[] currentCskDigest;
	private final SecureRandom random;
	private byte[] tokenBytes = null;
	private byte[] spec = null;
	/**
	 * Number of leading bytes of spec treated as the spec. setSpec sets the full length, and
	 * isProtected and locateSignature cut it to where the signature starts.
	 */
	private int specLength = 0;
	
	/**
	 * Constructor
	 */
	ReportSpecProtectionSession() throws CAMCryptoException {
		
		// Determine the current key digest and save for use during the session.
		currentCskDigest = CAMCryptoUtilities.digestCSK(KeyStoreReader.getCSKWithExpiryCheck());

		// Local references.
		jvmEnv = JVMEnvironment.getInstance();
		random = jvmEnv.getSecureRandom();
		config = Configuration.getInstance();
	}

	/**
	 * Returns spec[0..specLength) followed by a new signature block. After isProtected the old
	 * block is excluded, so this re-signs rather than appending a second block.
	 */
	private byte[] createProtectedSpec(byte[] tokenByteArray) {
		
		byte[] specSignature = createSpecSignature(tokenByteArray);
		
		byte[] protectedSpec = new byte[specLength + specSignature.length];
		
		System.arraycopy(spec, 0, protectedSpec, 0, specLength);
		
		System.arraycopy(specSignature, 0, protectedSpec, specLength, specSignature.length);
		
		return protectedSpec;
	}
	
	private byte[] createSpecSignature(byte[] tokenByteArray) {
		
		byte[] tokenB64 = CryptoWrapper.encodeBase64(tokenByteArray);
		
		byte[] tokenB64Length = CryptoWrapper.toByteArray(tokenB64.length);
		
		byte[] tokenB64LengthB16 = CryptoWrapper.encodeBase16(tokenB64Length);
		
		byte[] headerAndFooter = HEADER_AND_FOOTER.getBytes();
		
		// Layout is header, Base64 token, 8 Base16 characters holding the Base64 length, then
		// footer. extractSignature reads exactly 8 length bytes. Example: an 80-byte Base64 token
		// gives 25 + 80 + 8 + 25 = 138 bytes.
		byte[] specSignature = new byte[headerAndFooter.length+tokenB64.length+tokenB64LengthB16.length+headerAndFooter.length];
		int offset = 0;
		
		System.arraycopy(headerAndFooter, 0, specSignature, offset, headerAndFooter.length);
		
		offset += headerAndFooter.length;
		
		System.arraycopy(tokenB64, 0, specSignature, offset, tokenB64.length);
		
		offset += tokenB64.length;
		
		System.arraycopy(tokenB64LengthB16, 0, specSignature, offset, tokenB64LengthB16.length);
		
		offset += tokenB64LengthB16.length;
		
		System.arraycopy(headerAndFooter, 0, specSignature, offset, headerAndFooter.length);
		
		return specSignature;
	}

    private Mac getMacGivenCSKDigest(byte[] cskDigest) throws CAMCryptoException {
		String hMacAlgorithm = config.getHMACAlgorithm();
		return CAMCryptoUtilities.getMacGivenCSKDigest(cskDigest, hMacAlgorithm);
	}
    
    /**
     * Gets whether there is a signature.
     * @return true if the spec is protected
     * @throws CAMCryptoException
     */
    public boolean isProtected() throws CAMCryptoException {
    	// On success specLength shrinks to the signature start, so later protect or verify calls
    	// cover only the unsigned spec. A second call looks for a signature before that point.
    	int start = extractSignature();
    	if(start!=NO_SIGNATURE_FOUND) {
    		specLength = start;
    		return true;
    	}
    	return false;
    }
    
    /**
     * Loads a signature from a spec.
     * @return the location of the spec. NO_SIGNATURE_FOUND, INVALID_SIGNATURE
     * @throws CAMCryptoException
     */
    public int locateSignature() throws CAMCryptoException {
    	int start = extractSignature();
    	if(start!=NO_SIGNATURE_FOUND) {
    		specLength = start;
    		// Returns the signature offset when the MAC matches, INVALID_SIGNATURE when it does
    		// not, and NO_SIGNATURE_FOUND when there is no block.
    		if( !this.verifyData() ) start = INVALID_SIGNATURE;
    	}
    	return start;
    }
    
    /**
     * Parses backwards from the end of spec[0..specLength): footer, length, Base64 token, then
     * header. Returns the header offset, or NO_SIGNATURE_FOUND if either marker is missing.
     * tokenBytes is set only on success.
     */
    private int extractSignature() throws CAMCryptoException {

		if (spec == null) {
			throw new CAMCryptoException(com.norbevia.accman.res.MessageSet.getMessage("CAM_CRP_invalid_parameter"));
		}

		int headFootLength = HEADER_AND_FOOTER.length();
		
		// Too short to hold a footer
		if (specLength < headFootLength)
			return NO_SIGNATURE_FOUND;
		
		int start = specLength-headFootLength;
		
		String footer = new String(spec, specLength-headFootLength, headFootLength);
		
    	if(!HEADER_AND_FOOTER.equals(footer))
    		return NO_SIGNATURE_FOUND;

    	// Steps back over the 8 Base16 characters holding the token length.
    	start -= 8;
    	
		byte[] byte16TokenLen = new byte[8];
		System.arraycopy(spec, start, byte16TokenLen, 0, 8);
		byte[] byteTokenLen = CryptoWrapper.decodeBase16(byte16TokenLen);
		
		int encodedTokenLen = CryptoWrapper.toInt(byteTokenLen, 0, 4);
		
		// Example: specLength 1138 with an 80-byte token puts the footer at 1113, the length at
		// 1105, the token at 1025 and the header at 1000, which is returned.
		start -= encodedTokenLen;
		
		byte[] tokenB64 = new byte[encodedTokenLen];
		System.arraycopy(spec, start, tokenB64, 0, encodedTokenLen);
		byte[] token = CryptoWrapper.decodeBase64(tokenB64);
		
		start -= headFootLength;
		
		String header = new String(spec, start, headFootLength);
		if(!HEADER_AND_FOOTER.equals(header))
    		return NO_SIGNATURE_FOUND;
		
		this.tokenBytes = token;
		return start;
    }

    /**
     * Protects Report Specification data
     * @return the spec with the signature appended.
     * @throws CAMCryptoException
     */
    public byte[] protectDataV1() throws CAMCryptoException {
        byte[] tokenByteArray = generateTokenV1();
        return createProtectedSpec(tokenByteArray);
    }

    /**
     * @return a byte array containing the spec signature
     */
    public byte[] generateSignatureV1() throws CAMCryptoException {
        byte[] tokenByteArray = generateTokenV1();
        return createSpecSignature(tokenByteArray);
    }
    
    /**
     * Generates the token for the signature.
     * @return a byte array containing the token
     */
    private byte[] generateTokenV1() throws CAMCryptoException {

		// Also reached when setSpec was never called.
		if (spec == null || specLength == 0) {
			throw new CAMCryptoException(com.norbevia.accman.res.MessageSet.getMessage("CAM_CRP_invalid_parameter"));
		}

		Mac mac = this.getMacGivenCSKDigest(currentCskDigest);

		// Get a random salt.
		byte[] salt = new byte[SALT_LENGTH];
		// A fresh salt, along with the current time, makes signing the same spec twice give
		// different tokens.
		random.nextBytes(salt);
		ReportSpecTokenV1 token = new ReportSpecTokenV1(mac, salt, new Date(), currentCskDigest, spec, specLength);
        byte[] tokenByteArray = token.writeToken();
        return tokenByteArray;
    }
    
    
    /**
     * Protects Report Specification data
     * @return the spec with the signature appended.
     * @throws CAMCryptoException
     */
    public byte[] protectData() throws CAMCryptoException {
        byte[] tokenByteArray = generateToken();
        return createProtectedSpec(tokenByteArray);
    }

    /**
     * @return a byte array containing the spec signature
     */
    public byte[] generateSignature() throws CAMCryptoException {
        byte[] tokenByteArray = generateToken();
        return createSpecSignature(tokenByteArray);
    }
    
    /**
     * Generates the token for the signature.
     * @return a byte array containing the token
     */
    private byte[] generateToken() throws CAMCryptoException {

		if (spec == null || specLength == 0) {
			throw new CAMCryptoException(com.norbevia.accman.res.MessageSet.getMessage("CAM_CRP_invalid_parameter"));
		}

		// V2 records the digest algorithm in the token, so verification can select the same HMAC
		// later.
		String algorithm = config.getDigestAlgorithm();		
		String hMacAlgorithm = config.getHMACAlgorithm(algorithm);
		Mac mac = CAMCryptoUtilities.getMacGivenCSKDigest(currentCskDigest, hMacAlgorithm);

		// Get a random salt.
		byte[] salt = new byte[SALT_LENGTH];
		random.nextBytes(salt);
		ReportSpecTokenV2 token = new ReportSpecTokenV2(mac, algorithm, salt, new Date(), currentCskDigest, spec, specLength);
        byte[] tokenByteArray = token.writeToken();
        return tokenByteArray;
    }
	/**
	 * Set the report specification to be used for subsequent operations.
	 * @param theSpec the report specification
	 * @throws CAMCryptoException if the specification is null or empty
	 */
	public void setSpec(byte[] theSpec) throws CAMCryptoException {
		if (theSpec == null || theSpec.length == 0) {
			throw new CAMCryptoException(com.norbevia.accman.res.MessageSet.getMessage("CAM_CRP_invalid_parameter"));
		}
		// The array is kept by reference, so later changes by the caller change what is signed or
		// verified.
		spec = theSpec;
		specLength = theSpec.length;
	}

	/**
	 * Verifies the data.
	 * @throws CAMCryptoException
	 */
	public boolean verifyData() throws CAMCryptoException {
		
		// Only extractSignature sets tokenBytes, so isProtected or locateSignature must have found
		// a signature first.
		if (tokenBytes == null) {
			throw new CAMCryptoException(com.norbevia.accman.res.MessageSet.getMessage("CAM_CRP_invalid_parameter"));
		}

		// Read the token from token bytes
		int tokenVersion = tokenBytes[0];
		// The first token byte selects the format, because writeToken writes the version first.
		if(tokenVersion == VERSION1) {
			
			// V1 tokens carry no algorithm, so they are checked with the currently configured HMAC
			// algorithm. The key comes from the token's stored digest, not currentCskDigest.
			ReportSpecTokenV1 token = new ReportSpecTokenV1();
			token.readToken(tokenBytes);
			// Get the CSK digest from the token
			byte[] cskDigest = token.getCSKDigest();

			// Verify using the CSK digest in the spec.
			Mac cskMac = getMacGivenCSKDigest(cskDigest);

			// Generate comparison token w/ digest from data.
			ReportSpecTokenV1 expectedToken = new ReportSpecTokenV1(cskMac, token.getSalt(), token.getTime(), cskDigest, spec, specLength);
			// The expected token is rebuilt from the stored salt, time and key digest over the
			// current spec bytes. Only the MAC values are compared.
			boolean verified = token.verify(expectedToken);
			
			return verified;
		}
		else if(tokenVersion == VERSION2) {
			
			ReportSpecTokenV2 token = new ReportSpecTokenV2();
			token.readToken(tokenBytes);
			
			// Get the CSK digest from the token
			byte[] cskDigest = token.getCSKDigest();
			String algorithm = token.getAlgorithm();
			
			// Verify using the CSK digest in the spec.
			String hMacAlgorithm = config.getHMACAlgorithm(algorithm);
			// The key is chosen by the digest stored in the token, not currentCskDigest, and the
			// HMAC by the stored algorithm.
			Mac cskMac = CAMCryptoUtilities.getMacGivenCSKDigest(cskDigest, hMacAlgorithm);

			// Generate comparison token w/ digest from data.
			ReportSpecTokenV2 expectedToken = new ReportSpecTokenV2(cskMac, algorithm, token.getSalt(), token.getTime(), cskDigest, spec, specLength);
			boolean verified = token.verify(expectedToken);
			
			return verified;
		}
		else {
			throw new CAMCryptoException(com.norbevia.accman.res.MessageSet.getMessage("CAM_CRP_invalid_message_version"));
		}
	}
}
