package com.norbevia.accman.autoca.client;

import com.norbevia.accman.autoca.XmlCaError;
import com.norbevia.accman.autoca.XmlCaRequest;
import com.norbevia.accman.autoca.XmlCaResponse;
import com.norbevia.accman.autoca.XmlCertRequest;
import com.norbevia.accman.autoca.XmlCertResponse;
import com.norbevia.accman.jcam.crypto.CAMCryptoException;
import com.norbevia.accman.jcam.crypto.misc.CAMCryptoUtilities;
import com.norbevia.accman.jcam.crypto.misc.Configuration;
import com.norbevia.accman.jcam.crypto.misc.CryptoWrapper;
import com.norbevia.accman.jcam.crypto.misc.CryptoWrapperException;
import com.norbevia.accman.jcam.crypto.misc.HttpClientInitializer;
import com.norbevia.accman.jcam.crypto.misc.IConfiguration;
import com.norbevia.accman.jcam.crypto.misc.IJVMEnvironment;
import com.norbevia.accman.jcam.crypto.misc.IPFAuditFunction;
import com.norbevia.accman.jcam.crypto.misc.JVMEnvironment;
import com.norbevia.accman.res.MessageSet;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.URL;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.PostMethod;

/**
 * Client for the autoCA service. It builds a signed PKCS#10 request with an HMAC keyed by a shared
 * password and posts it as SOAP. It then checks the HMAC on the response and decodes both returned
 * certificates into the fields read by the getters.
 */
public class CaClient {

    /*
     * Certs requested, after a requestCertificate call;
     */
    private Certificate requestedCert = null;
    /**
     * Set by decodeCAResponse after requestedCert. If the CA certificate fails to decode, the
     * requestedCert just assigned stays set while caCert keeps its earlier value.
     */
    private Certificate caCert = null;

    /*
     * SOAP request formatting
     */
    private final static String CA_REQ_HEAD = 
        "<SOAP-ENV:Envelope xmlns:SOAP-ENV=\"http://schemas.xmlsoap.org/soap/envelope/\" " +
        "xmlns:SOAP-ENC=\"http://schemas.xmlsoap.org/soap/encoding/\" " + 
        "xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" " +
        "xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" " +
        "xmlns:bus=\"http://developer.norbevia.com/schemas/bibus/3/\">\n" + 
        "<SOAP-ENV:Header>\n" +
        "<bus:biBusHeader xsi:type=\"bus:biBusHeader\">\n" +
        "</bus:biBusHeader>\n" +
        "</SOAP-ENV:Header>\n" +
        "<SOAP-ENV:Body>\n";
    
    /**
     * The request body is CA_REQ_HEAD + caRequest.toString() + CA_REQ_TAIL, so the request XML
     * must be a fragment that fits inside the SOAP Body.
     */
    private final static String CA_REQ_TAIL = 
        "</SOAP-ENV:Body>\n</SOAP-ENV:Envelope>\n";
    
    /**
     * The double quotes are part of the value, so the SOAPAction header carries a quoted URI.
     */
    private static final String CA_FND_SOAP_ACTION = "\"http://developer.norbevia.com/schemas/autoCAFinder/1\"";
    private static final String CA_AUTO_SOAP_ACTION = "\"http://developer.norbevia.com/schemas/autoCAService/1\"";
    
    /**
     * Gets the requested certificate.  This is only valid if the requestCertificate function is successfully called on the class.
     * If there are any errors during decode/verify, this function will remain null.
     */
    public Certificate getRequestedCert(){
    	return requestedCert;
    }
    
    /**
     * Gets the certificate authority's certificate.  This is only valid if 
     * the requestCertificate function is successfully called on the class.
     * If there are any errors during decode/verify, this function will remain null.
     */
    public Certificate getCaCert(){
    	return caCert;
    }
    
    /**
     * Creates an IBM Norbevia BI XML Request.
     * @param certSubjectDN The Subject DN for the certificate to be issued.
     * @param publicKey The subject's public key to be used on the certificate to be issued
     * @param reqSigningKey The signing key for the new certificate.
     * @param caPassword The password used to compute the request HMAC.
     * @return The XmlCaRequest, or null if the JVM environment is not available.
     * @throws CaClientException If there was a generation error.  Check the getRootCause() object for the error.
     */
    public XmlCaRequest genCARequest(String  certSubjectDN,
                                            PublicKey publicKey,
    		                                PrivateKey reqSigningKey, String caPassword) throws CaClientException{
        XmlCaRequest request = new XmlCaRequest();
        XmlCertRequest certRequest = new XmlCertRequest();
        IConfiguration config = Configuration.getInstance();
        
        String base64pkcs10data;

        try{
            String digestAlgorithm = config.getDigestAlgorithm();
            
            byte[] pkcs10data = CryptoWrapper.createCertificateRequest(certSubjectDN, 
                                                                       publicKey, 
                                                                       reqSigningKey, 
                                                                       digestAlgorithm);
            // The HMAC is taken over this base64 text, not the raw DER bytes, so the server must
            // hash exactly the string sent in pkcs10data.
            base64pkcs10data = new String(CryptoWrapper.encodeBase64(pkcs10data));
            
            IJVMEnvironment jvmEnv = null;
            try {
                jvmEnv = JVMEnvironment.getInstance();
            } catch (CAMCryptoException e1) {
                // An unavailable JVM environment yields null rather than an exception, so callers
                // must check for null before sending the request.
                return null;
            }
            
            // When isDisableNIST131a is set, the two-argument calculateHMAC fills shaHMAC and no
            // algorithm name is sent. Otherwise the configured algorithm is used, and its name
            // travels in hmacAlgorithm so the other side can recompute the value.
            if( jvmEnv.isDisableNIST131a() )
            {
                // Compute the HMAC for this message
                byte[] shaHMAC = CryptoWrapper.calculateHMAC(base64pkcs10data.getBytes(), caPassword);
                // Convert the HMAC into a string
                String base64HMAC = new String(CryptoWrapper.encodeBase64(shaHMAC));
                
                certRequest.shaHMAC = base64HMAC;
            }
            else
            {
                String hmacAlgorithm = config.getConfiguredHMACAlgorithm();
                
                byte[] hmac = CryptoWrapper.calculateHMAC(base64pkcs10data.getBytes(), caPassword, hmacAlgorithm);
                String base64HMAC = new String(CryptoWrapper.encodeBase64(hmac));
                
                certRequest.hmac = base64HMAC;
                certRequest.hmacAlgorithm = hmacAlgorithm;
            }

            
        } catch( CAMCryptoException cce ){
            //Create an error that wraps the underlying error (which is added to the string automatically)
        	throw new CaClientException(cce, MessageSet.getMessage("CAM_CRP_no_create_cert_req_p0"));
            
        } 
        
        // Reached only when no crypto error occurred, so pkcs10data is always the same text that
        // was HMACed.
        certRequest.pkcs10data = base64pkcs10data;
        request.setRequest(certRequest);
        
        return request;
    }
    
    /**
     * Verifies the CA's HMAC value using our generated password.
     * @param certResponse The certificate response.
     * @param caPassword The password we used to generate the request.
     * @throws CaClientException If there is a problem with the certificate.
     */
    public void verifyCAResponse(XmlCertResponse certResponse, String caPassword) throws CaClientException{
    	boolean bCompareHMAC = false;

    	try {
            // The response selects the scheme. A null or empty hmacAlgorithm means the
            // two-argument HMAC checked against shaHMAC; otherwise the named algorithm is checked
            // against hmac. Both run over requestedCert followed by caCert as concatenated base64
            // text, so that order must match the server's.
            if (certResponse.hmacAlgorithm == null || certResponse.hmacAlgorithm.length() == 0) {
                //Compute the HMAC for this message
                byte[] properShaHMAC = CryptoWrapper.calculateHMAC((certResponse.requestedCert + certResponse.caCert).getBytes(), caPassword);
                //Convert the HMAC into a string
                String base64properShaHMAC = new String(CryptoWrapper.encodeBase64(properShaHMAC));
                
                // If the response lacks the HMAC field it names, a NullPointerException is thrown
                // here instead of a CaClientException.
                bCompareHMAC = (certResponse.shaHMAC.compareTo(base64properShaHMAC) == 0);
            	
            } else {
                byte[] properHMAC = CryptoWrapper.calculateHMAC(
                                    (certResponse.requestedCert + certResponse.caCert).getBytes(), caPassword, certResponse.hmacAlgorithm);
                String base64properHMAC = new String(CryptoWrapper.encodeBase64(properHMAC));
                
                bCompareHMAC = (certResponse.hmac.compareTo(base64properHMAC) == 0);
            	
            }
    	} catch (CryptoWrapperException cge) {
			throw new CaClientException(cge, MessageSet.getMessage("CAM_CRP_ca_hmac_calc_error"));
    	}
    	
    	if(!bCompareHMAC)
    		throw new CaClientException(MessageSet.getMessage("CAM_CRP_no_verify_autoCA_response"));
    }
    
    /**
     * Decodes the base64 DER certificates into requestedCert and then caCert. With FIPS enabled,
     * the X.509 factory comes from the configured JCE provider; otherwise it comes from the
     * default provider list. A failure on caCert leaves the newly decoded requestedCert in place.
     */
    public void decodeCAResponse(XmlCertResponse certResponse) throws CaClientException{
    	CertificateFactory cf = null;
        try{
        if (JVMEnvironment.getInstance().isFIPSEnabled()) {
                String jceProvider = JVMEnvironment.getInstance().getJCEProvider();
                cf = CertificateFactory.getInstance("X.509", jceProvider);
        } else {
                cf = CertificateFactory.getInstance("X.509");
        }
        } catch (Exception e){// Throws a "CertificateException" and a "NoSuchProviderException"
                throw new CaClientException(e, MessageSet.getMessage("CAM_CRP_failed_find_JCE_provider"));
        }
        
        //Read the requested certificate
        try{
            ByteArrayInputStream req_bais = new ByteArrayInputStream( CryptoWrapper.decodeBase64(certResponse.requestedCert.getBytes()));
            requestedCert = (Certificate) cf.generateCertificate(req_bais);
        } catch (CertificateException ce){
        	throw new CaClientException(ce, MessageSet.getMessage("CAM_CRP_no_decode_generated_cert"));
        }
        
        //Read the CA's certificate
        ByteArrayInputStream ca_bais = new ByteArrayInputStream( CryptoWrapper.decodeBase64(certResponse.caCert.getBytes()));
        try {
            caCert = (Certificate) cf.generateCertificate(ca_bais);
        } catch (CertificateException ce){
        	throw new CaClientException(ce, MessageSet.getMessage("CAM_CRP_no_decode_autoCA_cert"));
        }
    }
    
    /**
     * Requests a certificate from the autoCA server.
     * If all actions complete properly, the requestedCert and caCert fields will contain the requested
     * and root CA certificates.
     * @param caRequest An xml ca request.
     * @param dispatcher The request dispatcher URL.
     * @param caPassword The password used to generate the request.
     * @throws CaClientException If the request fails or the response cannot be verified or decoded.
     */
    public void requestCertificate(XmlCaRequest caRequest, URL dispatcher, String caPassword) throws CaClientException{
    	
    	XmlCaResponse caResponse;
        //Check the protocol.  If its an https connection, the trust manager will prompt
        //users to determine the certificate.
        try {
            // For https, a missing CAM keystore is only traced; the request still goes ahead.
            if(dispatcher.getProtocol().equals("https")){
                File caStore = new File(Configuration.getInstance().getCAMKeystoreLocation());
                if(!caStore.exists()){
                    IPFAuditFunction.trace("Could not load truststore, will prompt user.");
                }
            }        
            caResponse = sendCARequest(caRequest, dispatcher);
        } catch (Exception e) {
        	throw new CaClientException(e, MessageSet.getMessage("CAM_CRP_ca_req_error"));
        }
        
		if (caResponse != null) {
			// Error responses were already turned into exceptions by sendCARequest, so this holds
			// a certificate response.
			XmlCertResponse certResponse = (XmlCertResponse)caResponse.getResponse();
    		// Verification runs before decoding, so the certificate fields are filled only from a
    		// response whose HMAC matched.
    		verifyCAResponse(certResponse, caPassword);
			decodeCAResponse(certResponse);
            
		} else {
			throw new CaClientException(MessageSet.getMessage("CAM_CRP_ca_req_error"));
		}
    }
     
    /**
     * Sends an HTTP(s) post request to the autoCA server.
     * @param caRequest The XML request.
     * @param dispatcher The request dispatcher URL.
     * @return The CA's response.
     * @throws CaClientException If there was a connection error or some other unknown problem.
     */
    private static XmlCaResponse sendCARequest(XmlCaRequest caRequest, URL dispatcher) throws CaClientException {
        
        XmlCaResponse caResponse = null;
        PostMethod post = new PostMethod();
        String strXMLRequest = new StringBuffer()
            .append(CA_REQ_HEAD)
            .append(caRequest.toString())
            .append(CA_REQ_TAIL)
            .toString();
        post.setRequestBody(strXMLRequest);
        // Only the URL's path and query go on the method. Host, port and scheme come from the
        // HttpClient built from the same URL.
        post.setPath(dispatcher.getFile());

        post.setRequestHeader("Content-type", "text/xml");
        
        //The SOAP action depends on whether we are running in the content manager.
        IConfiguration cfg = Configuration.getInstance();
        // Outside the content manager the finder action is sent; inside it, the autoCA service
        // action is sent.
        if (!cfg.getWeAreCM()){    
            post.setRequestHeader("SOAPAction", CA_FND_SOAP_ACTION);
        }else{
            post.setRequestHeader("SOAPAction", CA_AUTO_SOAP_ACTION);
        }

        int resultCode = 0;
        String response;
        try {
            HttpClient hc = HttpClientInitializer.getInstance().createHttpClient(dispatcher);
            // Both the connection timeout and the socket read timeout are 30 seconds (30 * 1000
            // ms).
            hc.setConnectionTimeout(30* 1000);
            hc.setTimeout(30 * 1000);
            resultCode = hc.executeMethod(post);
            // The body is read before the connection is released back to the client.
            response = CAMCryptoUtilities.getResponseString(post);
            post.releaseConnection();
        } catch (Exception e) {
            throw new CaClientException(e, MessageSet.getMessage("CAM_CRP_ca_connection_failed"));
        }
            
        // Any status outside 200-299, such as 302 or 500, is reported with its code and wrapped
        // under the connection-failed message.
        if(resultCode < 200 || resultCode > 299){
        	CaClientException wrappedExc = new CaClientException(MessageSet.getMessage("CAM_CRP_req_http_ret_code_error", 
        			new String[]{String.valueOf(resultCode)}));

        	throw new CaClientException(wrappedExc, MessageSet.getMessage("CAM_CRP_ca_connection_failed"));
        }
        
        // A body that cannot be parsed yields null, which is reported as the generic request
        // error.
        caResponse = XmlCaResponse.fromBibusString(response);
        if (caResponse == null) {
                throw new CaClientException(MessageSet.getMessage("CAM_CRP_ca_req_error"));
        }
        
        // A well-formed error reply from the CA becomes an exception carrying its text, so callers
        // only ever receive certificate responses.
        if( caResponse.getIsErrorResponse() ) {
            XmlCaError caError = (XmlCaError) caResponse.getResponse();
            String[] errParams = {caError.toErrorText()};
            throw new CaClientException(MessageSet.getMessage("CAM_CRP_ca_error_xml",errParams));					
        }
        
        return caResponse;
    }
}
