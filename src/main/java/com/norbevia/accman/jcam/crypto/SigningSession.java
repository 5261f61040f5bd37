package com.norbevia.accman.jcam.crypto;

import com.norbevia.accman.jcam.crypto.misc.CAMCryptoUtilities;
import com.norbevia.accman.jcam.crypto.misc.Configuration;
import com.norbevia.accman.jcam.crypto.misc.EncodedCSK_HMAC_Digest;
import com.norbevia.accman.jcam.crypto.misc.IConfiguration;
import com.norbevia.accman.jcam.crypto.misc.IJVMEnvironment;
import com.norbevia.accman.jcam.crypto.misc.IPFAuditFunction;
import com.norbevia.accman.jcam.crypto.misc.IPFTraceFunction;
import com.norbevia.accman.jcam.crypto.misc.JVMEnvironment;
import com.norbevia.accman.jcam.crypto.misc.KeyStoreReader;
import com.norbevia.accman.jcam.crypto.pkcs.PKCS7SignedData;
import com.norbevia.accman.res.MessageSet;

import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Arrays;

import javax.crypto.Mac;
import javax.crypto.SecretKey;

import org.bouncycastle145.asn1.pkcs.SignedData;

/**
 * Offers PKCS#7 signing and verification, digests, and CSK-keyed HMAC tokens in two layouts, told
 * apart by getHMACTokenVersion().
 */
public class SigningSession extends DefaultAdditionalInfoHandler
{
	/**
	 * Version values for HMAC tokens; in the length-prefixed layout the value sits in byte 0 of
	 * the token.
	 */
	public static final byte HMAC_VERSION1 = 1;
	public static final byte HMAC_VERSION2 = 2;
	private String serviceID = null;	

	SigningSession(String serviceID)
	{
		this.serviceID = serviceID;
	}

	/**
	 * PKCS#7 sign the data
	 * 
	 * @param inputdata
	 * @return PKCS7 formatted signature
	 * @throws CAMCryptoException
	 */
	public byte[] signData(byte[] inputdata)
			throws CAMCryptoException
	{
		//
		// Diagnostic logging
		//
		
		IPFTraceFunction ipfFunction = new IPFTraceFunction("signData", this);
		ipfFunction.addParameter("inputdata", inputdata);
		ipfFunction.logEntry();
		
		//
		// Sign the data
		//
		ipfFunction = null;
		byte[] signedData = null;
		try
		{
			IConfiguration config = Configuration.getInstance();
			PrivateKey privateKey = KeyStoreReader.getSigningPrivateKey();
			Certificate[] certChain = KeyStoreReader.getSigningCertificateChain();
			// Every chain entry must be an X509Certificate, otherwise System.arraycopy throws
			// ArrayStoreException.
			X509Certificate[] x509certChain = new X509Certificate[certChain.length];
			System.arraycopy(certChain, 0, x509certChain, 0, certChain.length);
			certChain = null; // tidy up
			// Only CAMCryptoException is audited here; other runtime exceptions pass through
			// without an audit entry.
			signedData = PKCS7SignedData.sign(inputdata, privateKey, x509certChain,
					config.getDigestAlgorithm());
		}
		catch (CAMCryptoException e)
		{
			IPFAuditFunction ipfAFunction = new IPFAuditFunction("signData", this);
			ipfAFunction.logExit(e);
			throw e;
		}
		
		//
		// Diagnostic logging
		//
		
		IPFTraceFunction ipfFunctionExit = new IPFTraceFunction("signData", this);
		ipfFunctionExit.logExit(signedData);
		
		return signedData;
	}


	/**
	 * verify PKCS#7 signature
	 * 
	 * @param signedRequest
	 * @return true if verification succeeded
	 * @throws CAMCryptoException
	 *             if a fatal error occurred - normally the caller should
	 *             presume insecure content of the signed blob in this case.
	 */
	public boolean verifyData(byte[] signedRequest)
			throws CAMCryptoException
	{
		//
		// Diagnostic logging
		//
		
		IPFTraceFunction ipfFunction = new IPFTraceFunction("verifyData", this);
		ipfFunction.addParameter("signedData", signedRequest);
		ipfFunction.logEntry();
		
		//
		// Verify data
		//
		
		ipfFunction = null;
		boolean dataOk = false;
		try
		{
			SignedData signedData = PKCS7SignedData
					.getSignedContentDataObject(signedRequest);
			byte[] contentData = PKCS7SignedData.verify(signedData);
			// A null content result is reported as false rather than as an exception.
			if (contentData != null)
			{
				dataOk = true;
			}
		}
		catch (CAMCryptoException e)
		{
			IPFAuditFunction ipfAFunction = new IPFAuditFunction("verifyData", this);
			ipfAFunction.logExit(e);
			throw e;
		}
		catch (Exception e)
		{
			IPFAuditFunction ipfAFunction = new IPFAuditFunction("verifyData", this);
			ipfAFunction.logExit(e);
			throw new CAMCryptoException(e, MessageSet.getMessage("CAM_CRP_pkcs7_internal_error"));
		}
		
		//
		// Diagnostic logging
		//
		
		IPFTraceFunction ipfFunctionExit = new IPFTraceFunction("verifyData", this);
		ipfFunctionExit.logExit(dataOk);

		return dataOk;
	}


	/**
	 * Compute a message digest for the input data using the configured
	 * digest algorithm.
	 * 
	 * @param inputdata
	 * @return digest of the input data
	 * @throws CAMCryptoException
	 */
	public byte[] hash(byte[] inputdata)
			throws CAMCryptoException
	{
		//
		// Diagnostic logging
		//
		
		IPFTraceFunction ipfFunction = new IPFTraceFunction("hash", this);
		ipfFunction.addParameter("inputdata", inputdata);
		ipfFunction.logEntry();
		
		//
		// Hash the data
		//
		
		byte[] digest = null;
		ipfFunction = null;

		IConfiguration config = Configuration.getInstance();
		try
		{
			MessageDigest md = null;

			// In FIPS mode the digest must come from the configured JCE provider; otherwise the
			// JVM's default provider lookup is used.
			if (JVMEnvironment.getInstance().isFIPSEnabled())
			{
				String jceProvider = JVMEnvironment.getInstance().getJCEProvider();
				md = MessageDigest.getInstance(
						config.getDigestAlgorithm(),
						jceProvider);
			}
			else
			{
				md = MessageDigest.getInstance(config.getDigestAlgorithm());
			}

			md.update(inputdata);
			digest = md.digest();
			
			//
			// Diagnostic logging
			//
			
			IPFTraceFunction ipfFunctionExit = new IPFTraceFunction("hash", this);
			ipfFunctionExit.logExit(digest);
		}
		catch (Exception e)
		{
			// Any failure, not only an unknown algorithm, is reported with the
			// unsupported-algorithm message.
			CAMCryptoException ee = new CAMCryptoException(
					e,
					MessageSet.getMessage("CAM_CRP_pkcs7_unsupported_alg",
							new String[]
							{config.getDigestAlgorithm()}));
			IPFAuditFunction ipfAFunction = new IPFAuditFunction("hash", this);
			ipfAFunction.logExit(ee);
			throw ee;
		}
		return digest;
	}


	/**
	 * Compute the HMAC digest for the input data with content CSK, using the
	 * configured HMAC algorithm through the Java JCE. The resulting token
	 * includes a CSK digest element so that hmacVerify() can locate the key.
	 * 
	 * @param inputdata
	 * @return the HMAC token of the input data, or null if the JVM environment
	 *         is not available
	 * @throws CAMCryptoException
	 */
	public byte[] hmac(byte[] inputdata)
			throws CAMCryptoException
	{
		//
		// Diagnostic logging
		//
		
		IPFTraceFunction ipfFunction = new IPFTraceFunction("hmac", this);
		ipfFunction.addParameter("inputdata", inputdata);
		ipfFunction.logEntry();
		
		//
		// Hash the data with HMAC algorithm
		//
		
		ipfFunction = null;
		
		IJVMEnvironment jvmEnv = null;
		try
		{
			jvmEnv = JVMEnvironment.getInstance();
		}
		catch (CAMCryptoException e)
		{
			// Callers must handle null here, since no token is produced when the JVM environment
			// cannot be obtained.
			return null;
		}

		// With NIST 800-131a disabled the token keeps the fixed EncodedCSK_HMAC_Digest layout;
		// otherwise the length-prefixed version-2 layout is used.
		if (jvmEnv.isDisableNIST131a())
		{
			return createHMACToken1(inputdata);
		}
		else
		{
			return createHMACToken2(inputdata);
		}
	}

	/**
	 * Builds the CSK digest + HMAC blob; verifyHMACToken1 can only split it again while the
	 * configured HMAC algorithm keeps the same MAC length.
	 */
	private byte[] createHMACToken1(byte[] inputdata)
			throws CAMCryptoException
	{
		// Fetch the configuration
		
		IConfiguration config = Configuration.getInstance();
		String hmacAlg = config.getHMACAlgorithm();

		try
		{
			// Fetch the CSK
			
			SecretKey cskKey = KeyStoreReader.getCSKWithExpiryCheck();
			// The CSK digest goes into the token so the verifier can look up the same key.
			byte[] cskDigest = CAMCryptoUtilities.digestCSK(cskKey);

			// Hash the data
			
			String jceProvider = JVMEnvironment.getInstance().getJCEProvider();
			Mac mac = Mac.getInstance(hmacAlg, jceProvider);
			mac.init(cskKey);
			cskKey = null;

			mac.update(inputdata);
			byte[] hmac = mac.doFinal();
			
			//
			// Diagnostic logging
			//
			
			EncodedCSK_HMAC_Digest encodedCskHmacDigest = new EncodedCSK_HMAC_Digest(cskDigest,
					hmac);
			IPFTraceFunction ipfFunctionExit = new IPFTraceFunction("hmac", this);
			ipfFunctionExit.logExit(hmac);
			
			//
			// Return the encoded digest
			//
			
			return encodedCskHmacDigest.getEncodedHMACDigest();
		}
		catch (NoSuchAlgorithmException e)
		{
			throw new CAMCryptoException(
					e,
					MessageSet.getMessage("CAM_CRP_pkcs7_unsupported_alg",
							new String[]
							{hmacAlg}));
		}
		catch (GeneralSecurityException e)
		{
			throw new CAMCryptoException(e, MessageSet.getMessage("CAM_CRP_gen_HMAC"));
		}
		catch (CAMCryptoException e)
		{
			IPFAuditFunction ipfAFunction = new IPFAuditFunction("hmac", this);
			ipfAFunction.logExit(e);
			throw e;
		}
	}

	private byte[] createHMACToken2(byte[] inputdata)
			throws CAMCryptoException
	{
		// Load the configuration
		
		IConfiguration config = Configuration.getInstance();
		String mdAlg = config.getDigestAlgorithm();
		String hmacAlg = config.getHMACAlgorithm(mdAlg);
		// tokenLength counts characters while the field stores getBytes(), so the two agree only
		// when each character of the algorithm name encodes to one byte.
		int algorithmLength = mdAlg.length();
		byte hmacVersion = HMAC_VERSION2;

		// Fall back to version 1 when NIST 800-131a is disabled
		
		IJVMEnvironment jvmEnv = null;
		try
		{
			jvmEnv = JVMEnvironment.getInstance();
		}
		catch (CAMCryptoException e)
		{
			return null;
		}
		if (jvmEnv.isDisableNIST131a())
		{
			hmacVersion = HMAC_VERSION1;
		}

		try
		{
			// Fetch the CSK
			
			SecretKey cskKey = KeyStoreReader.getCSKWithExpiryCheck();
			byte[] cskDigest = CAMCryptoUtilities.digestCSK(cskKey);
			int cskDigestLength = cskDigest.length;
			
			// Hash the data
			
			String jceProvider = JVMEnvironment.getInstance().getJCEProvider();
			Mac mac = Mac.getInstance(hmacAlg, jceProvider);
			mac.init(cskKey);
			mac.update(inputdata);
			byte[] hmac = mac.doFinal();
			int hmacLength = hmac.length;
			cskKey = null;

			// Build the token: version byte followed by length-prefixed fields
			
			int sizeFieldLength = Integer.SIZE / Byte.SIZE;
			// Layout: version byte, then three fields each with a 4-byte size prefix. Example:
			// 20-byte CSK digest, "SHA-256" (7 bytes), 32-byte HMAC gives 1+4+20+4+7+4+32 = 72
			// bytes.
			int tokenLength = 1 + sizeFieldLength + cskDigestLength + sizeFieldLength +
					algorithmLength + sizeFieldLength + hmacLength;
			byte[] token = new byte[tokenLength];
			token[0] = (byte)(hmacVersion & 0xFF);
			int pos = 1;
			// addTokenField returns the prefix plus data width, so pos moves to the start of the
			// next field.
			pos += CAMCryptoUtilities.addTokenField(token, pos, cskDigest);
			pos += CAMCryptoUtilities.addTokenField(token, pos, mdAlg.getBytes());
			// The last field ends exactly at tokenLength, so its return value is not needed.
			CAMCryptoUtilities.addTokenField(token, pos, hmac);
			
			//
			// Diagnostic logging
			//
			
			IPFTraceFunction ipfFunctionExit = new IPFTraceFunction("hmac", this);
			ipfFunctionExit.logExit(hmac);
			
			//
			// Return the encoded digest
			//
			
			return token;
		}
		catch (NoSuchAlgorithmException e)
		{
			throw new CAMCryptoException(
					e,
					MessageSet.getMessage("CAM_CRP_pkcs7_unsupported_alg",
							new String[]
							{hmacAlg}));
		}
		catch (GeneralSecurityException e)
		{
			throw new CAMCryptoException(e, MessageSet.getMessage("CAM_CRP_gen_HMAC"));
		}
		catch (CAMCryptoException e)
		{
			IPFAuditFunction ipfAFunction = new IPFAuditFunction("hmac", this);
			ipfAFunction.logExit(e);
			throw e;
		}
	}


	/**
	 * Verify the input data with content CSK using HMAC algorithm given the
	 * HMAC representation produced by hmac().
	 * 
	 * @param encodedCskHmacDigestBlob
	 *            the representation of HMAC and CSK produced by hmac()
	 * @param inputdata
	 *            the input data, the same content to test
	 * @return true if the computed HMAC matches the one in the blob, false
	 *         otherwise.
	 * @throws CAMCryptoException
	 *             if there is some internal error like key can not be found for
	 *             CSK digest, an exception will be thrown
	 */
	public boolean hmacVerify(byte[] encodedCskHmacDigestBlob,
			byte[] inputdata)
			throws CAMCryptoException
	{
		//
		// Diagnostic logging
		//
		
		IPFTraceFunction ipfFunction = new IPFTraceFunction("hmacSign", this);
		ipfFunction.addParameter("inputdata", inputdata);
		ipfFunction.logEntry();

		//
		// Verify the HMAC
		//
		
		ipfFunction = null;
		// Any version other than 1 is parsed as the length-prefixed layout.
		byte hmacVersion = getHMACTokenVersion(encodedCskHmacDigestBlob);
		if (hmacVersion == HMAC_VERSION1)
		{
			return verifyHMACToken1(encodedCskHmacDigestBlob, inputdata);
		}
		else
		{
			return verifyHMACToken2(encodedCskHmacDigestBlob, inputdata);
		}
	}

	private boolean verifyHMACToken1(byte[] encodedCskHmacDigestBlob,
			byte[] inputdata)
			throws CAMCryptoException
	{
		// Fetch the HMAC algorithm
		
		IConfiguration config = Configuration.getInstance();
		String hmacAlg = config.getHMACAlgorithm();

		try
		{
			// Ascertain the digest size
			
			String jceProvider = JVMEnvironment.getInstance().getJCEProvider();
			Mac mac = Mac.getInstance(hmacAlg, jceProvider);
			// The MAC length tells the decoder where the HMAC starts in the blob, so it must come
			// from the same algorithm the token was made with.
			int hmacLength = mac.getMacLength();
			
			//
			// Extract the CSK Digest and HMAC from input blob
			//
			
			EncodedCSK_HMAC_Digest encodedCskHmacDigest = new EncodedCSK_HMAC_Digest(encodedCskHmacDigestBlob,
					hmacLength);
			SecretKey cskKey = KeyStoreReader.getCSKGivenCSKDigest(encodedCskHmacDigest.getCSKDigest());
			byte[] hmacToVerify = encodedCskHmacDigest.getHMACDigest();
			
			//
			// Compute test HMAC
			//
			
			mac.init(cskKey);
			cskKey = null;
			mac.update(inputdata);
			byte[] actualHmac = mac.doFinal();

			//
			// Diagnostic logging
			//
			
			boolean hashesMatch = MessageDigest.isEqual(hmacToVerify, actualHmac);
			IPFTraceFunction ipfFunctionExit = new IPFTraceFunction("hmac", this);
			ipfFunctionExit.logExit();
			
			//
			// Check the hashes match
			//
			
			return hashesMatch;
		}
		catch (NoSuchAlgorithmException e)
		{
			throw new CAMCryptoException(
					e,
					MessageSet.getMessage("CAM_CRP_pkcs7_unsupported_alg",
							new String[]
							{hmacAlg}));
		}
		catch (GeneralSecurityException e)
		{
			throw new CAMCryptoException(e, MessageSet.getMessage("CAM_CRP_gen_HMAC"));
		}
		catch (CAMCryptoException e)
		{
			IPFAuditFunction ipfAFunction = new IPFAuditFunction("hmac", this);
			ipfAFunction.logExit(e);
			throw e;
		}
	}

	private boolean verifyHMACToken2(byte[] token,
			byte[] inputdata)
			throws CAMCryptoException
	{
		//
		// Fetch the configuration and initialise the local variables
		//
		
		IConfiguration config = Configuration.getInstance();

		int sizeFieldLength = Integer.SIZE / Byte.SIZE;
		// Starts at 1 to skip the version byte; each field is a 4-byte size followed by that many
		// bytes.
		int pos = 1;

		//
		// Extract the CSK digest
		//
		
		byte[] cskDigest = CAMCryptoUtilities.getTokenField(token, pos);
		// The key is picked by the digest in the token, not by the current CSK.
		SecretKey cskKey = KeyStoreReader.getCSKGivenCSKDigest(cskDigest);
		pos += (sizeFieldLength + cskDigest.length);

		//
		// Extract the MD algorithm
		//
		
		byte[] mdAlgorithm = CAMCryptoUtilities.getTokenField(token, pos);
		// The HMAC algorithm comes from the digest name stored in the token, so tokens still
		// verify after the configured digest algorithm changes.
		String hmacAlg = config.getHMACAlgorithm(new String(mdAlgorithm));
		pos += (sizeFieldLength + mdAlgorithm.length);

		//
		// Extract the HMAC
		//
		
		byte[] hmac = CAMCryptoUtilities.getTokenField(token, pos);
		// pos now points past the last field; nothing after it is read.
		pos += (sizeFieldLength + hmac.length);

		try
		{
			//
			// Compute test hash
			//
			
			String jceProvider = JVMEnvironment.getInstance().getJCEProvider();
			Mac mac = Mac.getInstance(hmacAlg, jceProvider);

			mac.init(cskKey);
			cskKey = null;
			mac.update(inputdata);
			byte[] actualHmac = mac.doFinal();

			//
			// Diagnostic logging
			//
			
			boolean hashesMatch = MessageDigest.isEqual(hmac, actualHmac);
			IPFTraceFunction ipfFunctionExit = new IPFTraceFunction("hmac", this);
			ipfFunctionExit.logExit();
			
			//
			// Return true if the HMACs match
			//
			
			return hashesMatch;
		}
		catch (NoSuchAlgorithmException e)
		{
			throw new CAMCryptoException(
					e,
					MessageSet.getMessage("CAM_CRP_pkcs7_unsupported_alg",
							new String[]
							{hmacAlg}));
		}
		catch (GeneralSecurityException e)
		{
			throw new CAMCryptoException(e, MessageSet.getMessage("CAM_CRP_gen_HMAC"));
		}
		catch (CAMCryptoException e)
		{
			IPFAuditFunction ipfAFunction = new IPFAuditFunction("hmac", this);
			ipfAFunction.logExit(e);
			throw e;
		}
	}

	private byte getHMACTokenVersion(byte[] encodedCskHmacDigestBlob)
	{
		//
		// Check for version
		//
		
		byte version = 0;
		// Reads bytes 0 to 3, so the blob must hold at least four bytes. A first byte of 0x14 or
		// 0x20 followed by three zero bytes marks the fixed version-1 layout.
		if ((encodedCskHmacDigestBlob[0] == 0x14 || encodedCskHmacDigestBlob[0] == 0x20) &&
				encodedCskHmacDigestBlob[1] == 0x00 &&
				encodedCskHmacDigestBlob[2] == 0x00 &&
				encodedCskHmacDigestBlob[3] == 0x00)
		{
			version = HMAC_VERSION1; 
		}
		else 
		{
			// Otherwise the first byte is the explicit version written by createHMACToken2.
			version = encodedCskHmacDigestBlob[0];
		}
		return version;
	}
}
