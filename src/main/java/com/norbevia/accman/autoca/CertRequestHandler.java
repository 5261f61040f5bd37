/*
 * Issues a certificate for an authenticated PKCS#10 request. It recomputes an HMAC over the base64
 * request text, keyed with the configured CA password, and compares it with the one the client
 * sent. A request without an algorithm name uses the older call and the older HMAC field;
 * otherwise the named algorithm and the newer field are used. On a match, the certificate is built
 * from the request and signed with the CA certificate and key. Both certificates go back
 * base64-encoded with a fresh HMAC in the same format, and every failure becomes an error element
 * inside the response.
 */
package com.norbevia.accman.autoca;

import com.norbevia.accman.jcam.crypto.CAMCryptoException;
import com.norbevia.accman.jcam.crypto.misc.Configuration;
import com.norbevia.accman.jcam.crypto.misc.CryptoWrapper;
import com.norbevia.accman.jcam.crypto.misc.CryptoWrapperException;
import com.norbevia.accman.jcam.crypto.misc.IConfiguration;
import com.norbevia.accman.jcam.crypto.misc.KeyStoreReader;
import com.norbevia.accman.res.MessageSet;

import java.security.MessageDigest;
import java.security.cert.Certificate;

public class CertRequestHandler implements RequestHandler
{
	public CertRequestHandler(XmlCertRequest newCertRequest)
	{
		this.certRequest = newCertRequest;
	}

	/**
	 * Every path returns the text of one response, holding either the certificate response or an
	 * error.
	 */
	public String process()
	{
		IConfiguration config = Configuration.getInstance();
				
		// Compare the contents of the certificate request to the HMAC in the header
		XmlCaResponse caResponse = new XmlCaResponse();		
		boolean bCompareHMAC = false;
		boolean bIsPreviousFormat = false;
		
		try {
			
			String hmacAlgorithm = certRequest.hmacAlgorithm;
			// A null or empty algorithm name marks a client of the previous format.
			if(hmacAlgorithm == null || hmacAlgorithm.length() == 0){
				bIsPreviousFormat = true;
			}
			
			if(bIsPreviousFormat){
				byte[] properShaHMAC = CryptoWrapper.calculateHMAC(certRequest.pkcs10data.getBytes(),
						config.getCAPassword());
				String base64properShaHMAC = new String(CryptoWrapper.encodeBase64(properShaHMAC));
				// Compares the base64 texts byte by byte, so a value of a different length or one
				// wrong character gives false.
				bCompareHMAC = MessageDigest.isEqual(certRequest.shaHMAC.getBytes(), base64properShaHMAC.getBytes());
			} else {
				byte[] properHMAC = CryptoWrapper.calculateHMAC(certRequest.pkcs10data.getBytes(),
						config.getCAPassword(), hmacAlgorithm);
				String base64properHMAC = new String(CryptoWrapper.encodeBase64(properHMAC));
				bCompareHMAC = MessageDigest.isEqual(certRequest.hmac.getBytes(), base64properHMAC.getBytes());			
			}
		}
		catch (CryptoWrapperException cge) {
			XmlCaError caError = new XmlCaError();
			caError.addError(cge.toString());
			caResponse.setResponse(caError);
			return caResponse.toString();
		}	
		catch (CAMCryptoException cce){
			XmlCaError caError = new XmlCaError();
			caError.addError(cce.toString());
			caResponse.setResponse(caError);
			return caResponse.toString();
		}
		
		if (bCompareHMAC)
		{
			// Parse out the requested certificate PKCS10 data and issue a certificate from it
			try {
				
				// The HMAC was checked over the base64 text itself, not over the decoded bytes, so
				// the client must HMAC exactly the string it sends.
				byte[] pkcs10data = CryptoWrapper.decodeBase64(certRequest.pkcs10data.getBytes());
				
				// Create the certificate data from the PKCS10 data
				Certificate reqCert = 
					CryptoWrapper.generateCertificate(
							pkcs10data, 
							KeyStoreReader.getCACertificate(),
							KeyStoreReader.getCAPrivateKey()
					);
				
				XmlCertResponse certResponse = new XmlCertResponse();
				// Both certificates are sent as base64 of their encoded form, and these exact
				// strings are the input to the response HMAC.
				certResponse.requestedCert = new String( CryptoWrapper.encodeBase64( reqCert.getEncoded() ) );
				certResponse.caCert = new String( CryptoWrapper.encodeBase64( KeyStoreReader.getCACertificate().getEncoded() ) );
				
				if(bIsPreviousFormat){
					// Line the hmac up, on the old version
					byte[] responseHMAC = CryptoWrapper.calculateHMAC(	
							(certResponse.requestedCert + certResponse.caCert).getBytes(),
							config.getCAPassword());
					certResponse.shaHMAC = 
							new String( CryptoWrapper.encodeBase64( responseHMAC ) );
				} else {
					// Sign the certs with the configured HMAC algorithm and tell the client which one was used
					String hmacAlgorithm = config.getConfiguredHMACAlgorithm();			
					byte[] responseHMAC = CryptoWrapper.calculateHMAC(
							(certResponse.requestedCert + certResponse.caCert).getBytes(),
							config.getCAPassword(), hmacAlgorithm);
					certResponse.hmac = 
							new String( CryptoWrapper.encodeBase64( responseHMAC ) );
					certResponse.hmacAlgorithm = hmacAlgorithm;					
				}
				
				caResponse.setResponse(certResponse);
			}
			catch (Exception e) {
				XmlCaError caError = new XmlCaError();
				caError.addError(e.toString());
				caResponse.setResponse(caError);
			}
		}
		else
		{
			XmlCaError caError = new XmlCaError();
			caError.addError(MessageSet.getMessage("CAM_CRP_autoca_password_mismatch"));
			caResponse.setResponse(caError);
		}

		return caResponse.toString();
	}

	public void postprocess() {
		// Nothing to do here
		return;
	}

	private XmlCertRequest certRequest = null;
}
