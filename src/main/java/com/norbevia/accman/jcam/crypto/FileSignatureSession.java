/*
 * Signs a file with a DSA key taken from a PKCS12 keystore and later verifies it, using two Base64
 * sidecar files placed next to it. signData reads the file with whitespace bytes removed and signs
 * those bytes with the key under alias "signing". It writes the signature to name.signature and
 * the signer certificate to name.certificate. verifyData reads the same whitespace-stripped
 * content, rebuilds the certificate from name.certificate and checks the signature from
 * name.signature against its public key. Verification therefore needs both sidecar files, and
 * edits that only add or remove spaces, tabs or line breaks still verify.
 */
package com.norbevia.accman.jcam.crypto;

import com.norbevia.accman.jcam.crypto.misc.CAMKeyStore;
import com.norbevia.accman.jcam.crypto.misc.CryptoWrapper;
import com.norbevia.accman.jcam.crypto.misc.IPFTraceFunction;
import com.norbevia.accman.jcam.crypto.misc.JVMEnvironment;
import com.norbevia.accman.res.MessageSet;

import java.io.ByteArrayInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;

public class FileSignatureSession extends DefaultAdditionalInfoHandler
{
    /**
     * Shared by signing and verifying, so both sides must use the same algorithm; changing it
     * stops existing .signature files from verifying.
     */
    private final String SIGN_ALG = "SHA1withDSA";
	private String serviceID;
	private String base64Cert;
	
	FileSignatureSession(String serviceID)
	{
		this.serviceID = serviceID;
	}
	
	public byte [] signData(String fileName, String keystore, String keystorePassword) throws CAMCryptoException
	{
	    // The entry trace records the file name, then the instance is dropped; exit logging builds
	    // a fresh instance.
	    IPFTraceFunction ipfFunction = new IPFTraceFunction("FileSignature.sign", this);
		//signing the file - generate the signature
		ipfFunction.addParameter("fileData", fileName);
        ipfFunction.logEntry();
        ipfFunction = null;
		
	
		byte[] base64Signature = null;
		byte[] fileData = null;
		PrivateKey privateKey = null;
		
		//get content of the file
		try
		{
			// Read with whitespace removed, matching what verifyData reads, so both sides feed
			// identical bytes to the signature.
			fileData = this.getFileData(fileName);
			
			//Retrieve private key from the keystore 
			KeyStore ks = null;
			FileInputStream ksStream = new FileInputStream(keystore);
			char[] password = keystorePassword.toCharArray();
			
	            
		    try
		    {
		        ks = KeyStore.getInstance("PKCS12-DEF", "CAMCryptoBC");
		        ks.load(ksStream, password);
		    }
		    catch (Exception e)
		    { 
		        throw new CAMCryptoException(e, MessageSet.getMessage("CAM_CRP_read_keystore_error", new String[] {keystore}));
		    }

			// The private key is fetched with the keystore password, so the "signing" entry must
			// be protected by that same password.
			privateKey = (PrivateKey)ks.getKey("signing", keystorePassword.toCharArray());
		
		}
		catch(Exception e)
		{
			e.printStackTrace();
			// A CAMCryptoException from the keystore load is rethrown as is to keep its message;
			// any other failure, such as a missing keystore file, is wrapped with the
			// read-keystore message.
			if (e instanceof CAMCryptoException)
			{
			    throw (CAMCryptoException)e;
			}
			throw new CAMCryptoException(e, MessageSet.getMessage("CAM_CRP_read_keystore_error", new String[] {keystore}));
		
		}
		
		try
		{
			byte[] signedData = null;
			Signature signature = Signature.getInstance(SIGN_ALG);
			signature.initSign(privateKey);
			signature.update(fileData);
			signedData = signature.sign();
			base64Signature =  CryptoWrapper.encodeBase64(signedData);
		}
		catch(InvalidKeyException e)
		{
			e.printStackTrace();
			throw new CAMCryptoException(e, e.toString());
		}
		catch(NoSuchAlgorithmException e)
		{
			e.printStackTrace();
			throw new CAMCryptoException(e, e.toString());
		}
		catch(SignatureException e)
		{
			e.printStackTrace();
			throw new CAMCryptoException(e, e.toString());
		}
	
		//write out the signature
		try
		{
			// Write failures are only printed, so the method can still return the signature when
			// no .signature file was created.
			OutputStream outputStream = new FileOutputStream(fileName + ".signature"); 
			DataOutputStream dataOutputStream = new DataOutputStream(outputStream);
			dataOutputStream.write(base64Signature, 0, base64Signature.length);
			dataOutputStream.close();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		//Get the signer certificate and write it out
		byte[] base64Cert = null;
		try
		{
		    // The keystore is opened a second time, with the same type and provider, to fetch the
		    // certificate for alias "signing"; failures here are thrown, unlike write failures.
		    CAMKeyStore signKeyStore = new CAMKeyStore(keystore, keystorePassword, "PKCS12-DEF","CAMCryptoBC");
		    signKeyStore.loadKeyStore();
			Certificate certificate = signKeyStore.getCertificate("signing");
			byte[] cert = certificate.getEncoded();
			base64Cert =  CryptoWrapper.encodeBase64(cert);
		}
		catch(Exception e)
		{
		    throw new CAMCryptoException(e, MessageSet.getMessage("CAM_CRP_read_keystore_error", new String[] {keystore}));
		
		}
		//write out the certificate
		try
		{
			OutputStream outputStream = new FileOutputStream(fileName + ".certificate"); 
			DataOutputStream dataOutputStream = new DataOutputStream(outputStream);
			dataOutputStream.write(base64Cert, 0, base64Cert.length);
			dataOutputStream.close();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		new IPFTraceFunction("FileSignature.sign", this).logExit(); // Exit Logging
		return base64Signature; // return the signed data
	}

	public boolean verifyData(String fileName) 
		throws FileNotFoundException, IOException, CertificateException, NoSuchAlgorithmException, InvalidKeyException, SignatureException, CAMCryptoException, NoSuchProviderException
	{	
	    IPFTraceFunction ipfFunction = new IPFTraceFunction("FileSignature.verify", this);
		//verifying
		//get the data
		ipfFunction.addParameter("fileData", fileName);
        ipfFunction.logEntry();
        ipfFunction = null;
		
		
		byte[] fileData = getFileData(fileName);
		//get the certificate
		Certificate cert = null;
		// The certificate file also goes through getFileData, so line breaks inside the Base64
		// text are stripped before decoding.
		byte[] byteCert = CryptoWrapper.decodeBase64(getFileData(fileName+".certificate"));
		ByteArrayInputStream baisCert = new ByteArrayInputStream(byteCert);
		// get an X.509 certificate factory
		CertificateFactory cf=null;
		// In FIPS mode the X.509 factory comes from the configured JCE provider; otherwise the
		// default provider list is searched.
		if (JVMEnvironment.getInstance().isFIPSEnabled())
		{
		    String jceProvider = JVMEnvironment.getInstance().getJCEProvider();
		    cf = CertificateFactory.getInstance("X.509", jceProvider);
		}
	    else
	    {
		    cf = CertificateFactory.getInstance("X.509");
	    }
		cert = cf.generateCertificate(baisCert);
		// Unlike the content and certificate, the signature file is read with every byte kept.
		byte[] base64Signature = getSignatureData(fileName+".signature");
		
		//verifying
		boolean ret = false;
		Signature signature = null;
		
		byte[] signedData = CryptoWrapper.decodeBase64(base64Signature);
		signature = Signature.getInstance(SIGN_ALG);
		signature.initVerify(cert.getPublicKey());
		signature.update(fileData);
		// A mismatch returns false, while signature bytes that cannot be parsed make verify throw
		// a SignatureException.
		ret = signature.verify(signedData);
		
		new IPFTraceFunction("LicenseSignagure.verify", this).logExit(); // Exit Logging

		return ret;

	}
	
	private byte[] getFileData(String fileName) 
		throws FileNotFoundException, IOException
	{		
		int c;
		StringBuffer buf = new StringBuffer();
		FileInputStream fis = new FileInputStream(fileName);
		
		// Reads one byte at a time and keeps all bytes except tab, newline, carriage return and
		// space; for example, the content "a b\r\nc" yields the three bytes "abc".
		while((c = fis.read()) != -1)
		{
		    if (c == '\t' || c == '\n' || c == '\r' || c == ' ')
			{
			    //Whitespace is skipped.
			}
			else
			{
		    	buf.append((char) c);
			}
		}
		byte[] fileData = buf.toString().getBytes();
		return fileData;
	}

	private byte[] getSignatureData(String fileName) 
		throws FileNotFoundException, IOException
	{
		// Copies every byte, whitespace included, into the returned array.
		int c;
		StringBuffer buf = new StringBuffer();
		FileInputStream fis = new FileInputStream(fileName);
		
		while((c = fis.read()) != -1)
		{
			buf.append((char) c);
		}
		byte[] fileData = buf.toString().getBytes();
		return fileData;
	}
}
