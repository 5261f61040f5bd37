/*
 * Produces a certificate signing request in three layers. The base overload gets the binary
 * request from CryptoWrapper using the configured digest algorithm. The format overload returns
 * those bytes unchanged for "der" or PEM-encodes them for "pem". The file overload writes that
 * result under a location, with a file name chosen by format.
 */
package com.norbevia.accman.jcam.crypto.misc;

import com.norbevia.accman.jcam.crypto.CAMCryptoException;
import com.norbevia.accman.res.MessageSet;

import java.io.FileOutputStream;
import java.io.IOException;
import java.security.PrivateKey;
import java.security.PublicKey;

/*
	Implementation detail to hide from outer layers.
*/
class CSRGenerator {
	
	public static final String DER_FORMAT = "der";
	public static final String PEM_FORMAT = "pem";

	/**
	 * Any CryptoWrapperException is wrapped in a CAMCryptoException carrying a MessageSet message,
	 * so callers handle a single exception type.
	 */
	public static byte[] generateCSR(String subject, PublicKey pubKey, PrivateKey signingKey) throws CAMCryptoException{
		IConfiguration config = Configuration.getInstance();
		try {
			String shaAlg = config.getDigestAlgorithm();
			byte[] pkcs10data = CryptoWrapper.createCertificateRequest(subject, pubKey, signingKey, shaAlg);
			return pkcs10data;
		}catch(CryptoWrapperException cwe) {
			throw new CAMCryptoException(cwe, MessageSet.getMessage("CAM_CRP_generic_no_make_CSR"));
		}
	}

	public static byte[] generateCSR(String subject, PublicKey pubKey, PrivateKey signingKey, String format) throws CAMCryptoException{

		//Get the binary form of the CSR
		byte[] b = generateCSR(subject, pubKey, signingKey);
		
		//And encode it if necessary
		if (DER_FORMAT.equals(format)) {
			return b;
		}else if (PEM_FORMAT.equals(format)){
			// The label passed here is the text PemGenerator uses for the encoded block.
			return PemGenerator.encode(b, "NEW CERTIFICATE REQUEST");
		}else {
			// Matching is exact and case-sensitive, so "PEM", "Der" or a null format all end here.
			throw new CAMCryptoException("Invalid format for csr.  Must be pem or der.");
		}

	}

	public static void generateCSR(String subject, PublicKey pubKey, PrivateKey signingKey, String format, String location) throws CAMCryptoException{
		
		String generalMessage = "Generating a CSR was not successful. ";
		
		// The format is checked inside this call before any file is opened, so an invalid format
		// throws without creating a file, and the else branch below only ever sees "pem".
		byte[] b = generateCSR(subject, pubKey, signingKey, format);

		//Write to file
		try {
			String filename;
			if (DER_FORMAT.equals(format)) {
				// The location is joined by plain concatenation and needs its own trailing
				// separator: "/tmp/" gives "/tmp/cert_der.csr", while "/tmp" gives
				// "/tmpcert_der.csr".
				filename = location + "cert_der.csr";
			}else {
				filename = location + "cert_pem.csr";
			}
			FileOutputStream fos = new FileOutputStream(filename);
			fos.write(b);
			fos.flush();
			fos.close();
		}catch (IOException e)  {
			throw new CAMCryptoException(e, generalMessage + "IO problems. ");
		}
	}	
}
