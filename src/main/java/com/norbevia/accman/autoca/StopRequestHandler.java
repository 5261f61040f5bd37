package com.norbevia.accman.autoca;

import com.norbevia.accman.jcam.crypto.CAMCryptoException;
import com.norbevia.accman.jcam.crypto.misc.Configuration;
import com.norbevia.accman.jcam.crypto.misc.CryptoWrapper;
import com.norbevia.accman.jcam.crypto.misc.CryptoWrapperException;
import com.norbevia.accman.jcam.crypto.misc.IConfiguration;

import java.security.MessageDigest;
import java.util.Date;

/**
 * Authenticates a stop request by an HMAC over its timestamp. If the timestamp is current,
 * shutdown is scheduled for after the response.
 */
public class StopRequestHandler implements RequestHandler
{
	public StopRequestHandler(XmlStopRequest newStopRequest)
	{
		this.stopRequest = newStopRequest;
	}

	public String process()
	{
		IConfiguration config = Configuration.getInstance();		
		XmlCaResponse caResponse = new XmlCaResponse();
		String timestampStr = new String();
		// The HMAC input is the timestamp as decimal text, e.g. 123456 becomes "123456".
		timestampStr += this.stopRequest.timestamp;
		boolean bCompareHMAC = false;
		
		try {
			
			String hmacAlgorithm = this.stopRequest.hmacAlgorithm;
			
			// A named algorithm uses the HMAC field. Otherwise the older shaHMAC field and default
			// algorithm are used.
			if(hmacAlgorithm != null && hmacAlgorithm.length() != 0){
				// Compare the contents of the stop request to the HMAC in the header
				byte[] properHMAC = CryptoWrapper.calculateHMAC(timestampStr.getBytes(), config.getCAPassword(),hmacAlgorithm);
				String base64properHMAC = new String(CryptoWrapper.encodeBase64(properHMAC));
				bCompareHMAC = MessageDigest.isEqual(this.stopRequest.hmac.getBytes(), base64properHMAC.getBytes());
			} else {
				// No algorithm given, so this is an old version request
				byte[] properShaHMAC = CryptoWrapper.calculateHMAC(timestampStr.getBytes(), config.getCAPassword());
				String base64properShaHMAC = new String(CryptoWrapper.encodeBase64(properShaHMAC));
				bCompareHMAC = MessageDigest.isEqual(this.stopRequest.shaHMAC.getBytes(), base64properShaHMAC.getBytes());
			}
		}
		catch (CryptoWrapperException cge) {
			XmlCaError caError = new XmlCaError();
			caError.addError(cge.toString());
			caResponse.setResponse(caError);
			return caResponse.toString();
		}
		catch (CAMCryptoException cce) {
			XmlCaError caError = new XmlCaError();
			caError.addError(cce.toString());
			caResponse.setResponse(caError);
			return caResponse.toString();
		}
		
		if (bCompareHMAC)
		{
			// Test to make sure that the timestamp is within the okay range
			Date currentDate = new Date();
			// Accepted only if now lies strictly between T-20000 and T+20000 ms, where T is the
			// timestamp. This limits reuse of a captured request to that window and requires the
			// two clocks to roughly agree.
			Date timestampRangeStart = new Date(this.stopRequest.timestamp - TIMESTAMP_VALIDITY_INTERVAL);
			Date timestampRangeEnd = new Date(this.stopRequest.timestamp + TIMESTAMP_VALIDITY_INTERVAL);
			if (currentDate.after(timestampRangeStart) && currentDate.before(timestampRangeEnd))
			{
				// Only flagged here. Stopping now would close the server before this response is
				// written.
				this.shutdownServerDuringPostProcess = true;
				caResponse.setResponse(new XmlStopResponse());
			}
			else
			{
				XmlCaError caError = new XmlCaError();
				caError.addError("The Certificate Authority service shut down request contained an invalid time stamp.");
				caResponse.setResponse(caError);
			}
		}
		else
		{
			XmlCaError caError = new XmlCaError();
			caError.addError("A Certificate Authority Service shut down request was not authorized. Most likely the client machine's CA password does not match the server's.");
			caResponse.setResponse(caError);
		}

		return caResponse.toString();
	}
	
	public void postprocess() {
		// If we were told to shut the server down, go ahead and do it
		if (this.shutdownServerDuringPostProcess) 
		{
			// Persists the serial counter and closes the listening socket. This request's own
			// connection thread finishes normally.
			CaServer.shutdownServer();
		}
		
		return;
	}
	
	// This variable is set to true if this is a valid shutdown request and the server is to be shutdown
	// after the response goes out on the wire
	private boolean shutdownServerDuringPostProcess = false;

	// Shut the server down only if the timestamp presented is within this many milliseconds of the current time
	private static final int TIMESTAMP_VALIDITY_INTERVAL = 20000;

	private XmlStopRequest stopRequest;
}
