package com.norbevia.accman.jcam.crypto;

import com.norbevia.accman.jcam.crypto.misc.CAMCryptoUtilities;
import com.norbevia.accman.jcam.crypto.misc.CryptoWrapper;
import com.norbevia.accman.jcam.crypto.misc.EncodedCSKRequest;
import com.norbevia.accman.jcam.crypto.misc.IPFAuditFunction;
import com.norbevia.accman.jcam.crypto.misc.IPFTraceLogger;
import com.norbevia.accman.jcam.crypto.misc.JVMEnvironment;
import com.norbevia.accman.jcam.crypto.misc.KeyStoreReader;
import com.norbevia.accman.jcam.crypto.pkcs.PKCS7EnvelopedData;
import com.norbevia.accman.jcam.crypto.pkcs.PKCS7SignedData;

import java.security.cert.CertificateParsingException;
import java.security.cert.X509Certificate;

import javax.crypto.Cipher;

import org.bouncycastle145.asn1.pkcs.SignedData;

/**
 * 
 *  CSKRequestHandler handles client CSK requests.
 *    
 */

public class CSKRequestHandler extends DefaultAdditionalInfoHandler
{
	//Constructor
	
	CSKRequestHandler(String serviceID)
	{		
		cskTraceLogger.logEnter();
		// The locale is replaced only by a non-empty locale from a request, so errors raised
		// before that point use en_US; the field is never reset, so a replaced locale stays for
		// later requests on the same instance.
		this.serviceID = serviceID;
		//make en_US as the default language by default
		this.locale = "en_US";
		cskTraceLogger.logExit(serviceID);
	}
	
    /**
     *  Handles a client CSK request.
     *
     *  The request is a base 64 encoded PKCS#7 signed message whose content
     *  holds the requested CSK digest, install ID, locale, originating IP address
     *  and the client certificate.
     *
     *  The signature and the trust of the client certificate are verified before
     *  the CSK is returned encrypted for the client, prefixed with a version and
     *  a function byte and base 64 encoded.
     *
     *  On error a server error response is returned.
     *
     *  @param base64SignedRequest the base 64 encoded signed request
     */
	public byte[] handleCSKRequest(byte[] base64SignedRequest) throws CAMCryptoException
	{
		byte[] b64CSK;
		byte[] signedRequest;
				
		cskTraceLogger.logEnter();
				
		// Null or empty CSK request is invalid.
		if (base64SignedRequest == null || base64SignedRequest.length == 0)
		{
			cskTraceLogger.trace("The base 64 CSK request is empty.");
			
			CAMCryptoServerException camCryptoServerException = 
				new CAMCryptoServerException("CAM_CRP_empty_csk_request");

			// Every failure in this method returns an encoded server error built with the same
			// byte arguments 2 and 9 instead of throwing.
			return CAMCryptoUtilities.buildServerError(this.locale, (byte) 2, (byte) 9,
					camCryptoServerException);
		}
		
		cskTraceLogger.trace("Start to handle a CSK requst, base64SignedRequest size = " + base64SignedRequest.length);

	    //
        // Decode the signed request envelope from base 64.
        //
        b64CSK = null;
        signedRequest = null;
        try
        {
            signedRequest = CryptoWrapper.decodeBase64(base64SignedRequest);
        }
        catch (Exception e)
        {
            cskTraceLogger.trace("Failed to b64 decode signed request");
            CAMCryptoServerException camCryptoServerException =
                    new CAMCryptoServerException("CAM_CRP_csk_request_b64_decode_exception");
           
            return CAMCryptoUtilities.buildServerError(this.locale, (byte) 2, (byte) 9,
                    camCryptoServerException);
        }
        
        // A null result is reported apart from a decoding exception, with its own message key.
        if (signedRequest == null)
        {
            cskTraceLogger.trace("Unable to b64 decode signed request");
            CAMCryptoServerException camCryptoServerException =
                    new CAMCryptoServerException("CAM_CRP_csk_request_b64_decode_error");
           
            return CAMCryptoUtilities.buildServerError(this.locale, (byte) 2, (byte) 9,
                    camCryptoServerException);
        }
        
	    //
        // Get the signed content
        //
        SignedData signedContentDataObject = null;
        byte[] contentData = null;
        try
        {
            // Only the content is extracted here; nothing is verified yet, and the SignedData
            // object is kept for the signature check further down.
            signedContentDataObject = PKCS7SignedData.getSignedContentDataObject(signedRequest);
            contentData = PKCS7SignedData.getContentData(signedContentDataObject);
        }
        catch (Exception e)
        {
            cskTraceLogger.trace("Failed to get contant data");
            CAMCryptoServerException camCryptoServerException =
                    new CAMCryptoServerException(e, "CAM_CRP_csk_request_get_content_data_error");
           
            return CAMCryptoUtilities.buildServerError(this.locale, (byte) 2, (byte) 9,
                    camCryptoServerException);
        }

        
		// Parse the request
		EncodedCSKRequest encodedCSKRequest = new EncodedCSKRequest();
		// Parse failures return before any audit entry or sender logging, since no digest, install
		// ID or IP address is available yet.
		if(false == encodedCSKRequest.parseCSKRequest(contentData))
		{
			CAMCryptoServerException camCryptoServerException =
				new CAMCryptoServerException("CAM_CRP_csk_request_parse_error");

			return CAMCryptoUtilities.buildServerError(this.locale, (byte) 2, (byte) 9,
					camCryptoServerException);
		}
		
		String b64Digest = null;
		byte[] digest = encodedCSKRequest.getDigest();
		// Digest and install ID are converted only for logging; when absent they stay null and
		// print as "null".
		if (digest != null && digest.length != 0)
		{
			b64Digest = new String(CryptoWrapper.encodeBase64(digest));
		}
		
		String installID = null;
		byte[] iid = encodedCSKRequest.getInstallID();
		if (iid != null && iid.length != 0)
		{
			installID = new String(iid);
		}
		
		// The request version must be 2.
		if(contentData[0] != 2)
		{
			// The version comes from the first byte of the raw content, not from the parsed
			// request, and is checked only after parsing succeeded.
			cskTraceLogger.trace("New format request version mismatch.");
			CAMCryptoServerException camCryptoServerException =
				new CAMCryptoServerException("CAM_CRP_csk_invalid_request_version");

			new IPFAuditFunction("handleCSKRequest", this).logExit(camCryptoServerException);
			return CAMCryptoUtilities.buildServerError(this.locale, (byte) 2, (byte) 9,
					camCryptoServerException);
		}
		
		// From here on, error responses use the client's locale.
		byte[] byteLocale = encodedCSKRequest.getLocale();
		if (byteLocale != null && byteLocale.length != 0)
		{
			this.locale = new String(byteLocale);
		}

		// Format the originating IP address of the client for logging.
		byte[] ipAddr = encodedCSKRequest.getIP();
		String originatingIPAddrStr = "Unknown";
		if (ipAddr.length == 4)
		{
			originatingIPAddrStr = String.valueOf(ipAddr[0] & 0xff) + "." + String.valueOf(ipAddr[1] & 0xff) + "." + String.valueOf(ipAddr[2] & 0xff) + "." + String.valueOf(ipAddr[3]  & 0xff);
		}
		else
		{
			// Other lengths are printed as hex, two bytes per loop pass because b is also advanced
			// inside the loop, each pair followed by ":", e.g. 0xfe, 0x80 gives "fe80:". An empty
			// address gives "", not "Unknown".
			originatingIPAddrStr = "";
			for (int b = 0; b < ipAddr.length; b++)
			{
				originatingIPAddrStr = originatingIPAddrStr + Integer.toHexString(ipAddr[b] & 0xff);
				originatingIPAddrStr = originatingIPAddrStr + Integer.toHexString(ipAddr[++b] & 0xff);
				originatingIPAddrStr = originatingIPAddrStr + ":";
			}
		}
			
		cskTraceLogger.trace("Successfully parsed the CSK request.");
		
		//
		// Decode the certificate included in the request into an X509Certificate object
        //
        byte[] rawCert = encodedCSKRequest.getCert();
		X509Certificate remoteCert = null;
		try
		{
			// The certificate is decoded before the CSK lookup, so it is available for the
			// signature check, the trust check and the encryption.
			remoteCert = CryptoWrapper.decodeCert(rawCert);
		}
		catch( CertificateParsingException e )
		{
			CAMCryptoServerException camCryptoServerException =
				new CAMCryptoServerException(e, "CAM_CRP_csk_request_decode_remote_cert_error");

			new IPFAuditFunction("handleCSKRequest", this).logExit(camCryptoServerException);

			// Log the originating IP address and the install ID of the client.
			logSenderInfo("CertificateParsingException", installID, originatingIPAddrStr, b64Digest);
			
			return CAMCryptoUtilities.buildServerError(this.locale, (byte) 2, (byte) 9,
					camCryptoServerException);
		}		
		String subjectDN = remoteCert.getSubjectDN().toString();

		//
		// Get the CSK from keystore
		//
		byte[] encodedCSK = null;
		boolean bFoundCSK = true;
		try
		{
			// Any exception from the lookup, including a failed expiry check, counts as not found
			// and its cause is dropped.
			encodedCSK = KeyStoreReader.getEncodedCSKWithExpiryCheck(digest);		
		}
		catch (Exception e)
		{
			bFoundCSK = false;
		}
	
		// The length is read only when the lookup did not throw.
		if (bFoundCSK == false || encodedCSK.length == 0)
		{	
			CAMCryptoServerException camCryptoServerException =
				new CAMCryptoServerException("CAM_CRP_csk_request_csk_not_found", new String[] { b64Digest });

			new IPFAuditFunction("handleCSKRequest", this).logExit(camCryptoServerException);
			
			// Log the originating IP address and the install ID of the client.
			logSenderInfo("Could not find requested CSK", installID, originatingIPAddrStr, b64Digest);

			return CAMCryptoUtilities.buildServerError(this.locale, (byte) 2, (byte) 9,
					camCryptoServerException);
		}
		
		cskTraceLogger.trace("Found CSK");

		
		//
		// Verify the signature on the content data with the client certificate
		//
		try
		{
			// A null result is turned into an exception so that both outcomes share one failure
			// path. The CSK lookup has already run, but the CSK is returned only after both this
			// check and the trust check pass.
			if (PKCS7SignedData.verify(signedContentDataObject) == null)
				throw new CAMCryptoServerException("CAM_CRP_not_able_to_verify_signed_request");
		}
	    catch (Exception e)
		{
			CAMCryptoServerException camCryptoServerException =
				new CAMCryptoServerException(e, "CAM_CRP_not_able_to_verify_signed_request");

			new IPFAuditFunction("handleCSKRequest", this).logExit(camCryptoServerException);

			// Log the originating IP address and the install ID of the client.
			logSenderInfo("Signature verificate failed", installID, originatingIPAddrStr, b64Digest);

			return CAMCryptoUtilities.buildServerError(this.locale, (byte) 2, (byte) 9,
					camCryptoServerException);
		}
		
		cskTraceLogger.trace("Verified signature of the CSK request.");
		
		//
		// Verify the remote client certificate is trusted
		//	
		try
		{
			// Only CAMCryptoException is turned into a server error here; other exceptions leave
			// the method.
			KeyStoreReader.verifyCertificateIsTrusted(remoteCert, true);		
		}
		catch (CAMCryptoException e)
		{
			CAMCryptoServerException camCryptoServerException =
				new CAMCryptoServerException(e, "CAM_CRP_remote_cert_is_not_trusted");

			new IPFAuditFunction("handleCSKRequest", this).logExit(camCryptoServerException);
			
			// Log the originating IP address and the install ID of the client.
			logSenderInfo("Certificate verificateion failed", installID, originatingIPAddrStr, b64Digest);

			return CAMCryptoUtilities.buildServerError(this.locale, (byte) 2, (byte) 9,
					camCryptoServerException);
		}
		
		cskTraceLogger.trace("Verified the remote client certificate = '" 
		+ subjectDN + "' is trusted.");

		byte[] encryptedCSK = null;		
		// The CSK goes back either as PKCS#7 enveloped data for the client certificate or as a raw
		// RSA block. Exceptions thrown by the enveloping reach the caller instead of a server
		// error.
		if (encodedCSKRequest.isReturnPKCS7() )
		{
			//
			// Encrypt the CSK with PKCS7 enveloped data
			//
			X509Certificate[] recipients = new X509Certificate[1];
			recipients[0]= remoteCert;
			encryptedCSK = PKCS7EnvelopedData.encode(recipients,encodedCSK);
		}
		else
		{
			//
			// Encrypt the CSK with remote client certificate
			//
			try
			{
				//
				// Use the configured JCE provider in FIPS mode
				//
				Cipher c = null;
				// In FIPS mode the configured provider is named and only "RSA" is requested, so
				// mode and padding are that provider's defaults. Otherwise PKCS#1 v1.5 padding is
				// explicit, which caps the CSK at the modulus size minus 11 bytes, e.g. 245 bytes
				// for a 2048-bit key.
				if (JVMEnvironment.getInstance().isFIPSEnabled ())
				{
					String jceProvider = JVMEnvironment.getInstance().getJCEProvider();
					c = Cipher.getInstance ("RSA", jceProvider);
				}
				else 
				{
					c = Cipher.getInstance ("RSA/ECB/PKCS1Padding");
				}
				
				c.init(Cipher.ENCRYPT_MODE,remoteCert.getPublicKey());	
				encryptedCSK = c.doFinal(encodedCSK);		
			}
			catch (Exception e)
			{
				CAMCryptoServerException camCryptoServerException =
					new CAMCryptoServerException(e, "CAM_CRP_not_able_to_encrypt_csk");

				new IPFAuditFunction("handleCSKRequest", this).logExit(camCryptoServerException);

				// Log the originating IP address and the install ID of the client.
				logSenderInfo("Encryption of CSK response failied", installID, originatingIPAddrStr, b64Digest);
				
				return CAMCryptoUtilities.buildServerError(this.locale, (byte) 2, (byte) 9,
						camCryptoServerException);
			}
		}
		//
        // Prefix the response with a version and a function byte
        //
        byte[] barray = new byte[encryptedCSK.length + 2];
        // set version for the CSK response
        barray[0] = 2;
        // set the function for the CSK response
        barray[1] = 0;
        // Layout: byte 0 is version 2, byte 1 is function 0, then the encrypted CSK. E.g. a
        // 256-byte RSA block gives 258 bytes, which is 344 base 64 characters.
        System.arraycopy(encryptedCSK, 0, barray, 2, encryptedCSK.length);
        // Base64 encode the response
        b64CSK = CryptoWrapper.encodeBase64(barray);
				
		cskTraceLogger.trace("Return CSK request");
		// Failure paths after parsing log through IPFAuditFunction instead of this exit trace.
		cskTraceLogger.logExit(true);
		return b64CSK;
	}
	
	/**
	 * Null arguments appear as "null" in the message.
	 */
	private void logSenderInfo(String failure, String installID, String originatingIPAddrStr, String b64Digest)
	{
		String msg = failure + ": CSK name = " + b64Digest + "; Sender's IP Address = " + originatingIPAddrStr + "; install ID = " + installID;
		cskTraceLogger.trace(msg); 
	}

	//
	// Logger
	//
	static IPFTraceLogger cskTraceLogger = new IPFTraceLogger("Trace.CAM.JCAM.KeyManagement.CSK");
	
	//
	// Service ID
	//	
	private String serviceID;
	
	//
	// Locale for error responses
	//
	private String locale;
}
