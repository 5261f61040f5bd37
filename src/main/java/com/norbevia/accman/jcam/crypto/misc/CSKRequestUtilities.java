package com.norbevia.accman.jcam.crypto.misc;

import com.norbevia.accman.jcam.crypto.CAMCryptoException;
import com.norbevia.accman.jcam.crypto.pkcs.PKCS7SignedData;

import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;

public class CSKRequestUtilities
{
    static IPFTraceLogger cskTraceLogger = new IPFTraceLogger(
         "Trace.CAM.JCAM.KeyManagement.CSK");
    private static final byte[] CSK_HEAD = 
      "-----BEGIN CSK V3.0-----\n".getBytes();
    private static final byte[] CSK_TAIL = 
      "-----END CSK V3.0-----\n".getBytes();

    private static final int PBE_SALT_LENGTH = 24;
    private static final int PBE_ITERATION_COUNT = 100;

    /**
     * createV1Request puts a flag byte in front of the signed data to mark its layout: 4 when
     * there is no digest, 5 when there is one.
     */
    private static final byte PKCS1_WITH_IPADDR = 4;
    private static final byte PKCS1_WITH_IPADDR_DIGEST = 5;
    
    /**
     * The head ends with the opening trustedValue tag and the tail begins with the closing one.
     * The base64 request must go exactly between them.
     */
    private static final String CSK_REQ_HEAD =
        "<SOAP-ENV:Envelope xmlns:SOAP-ENV=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:SOAP-ENC=\"http://schemas.xmlsoap.org/soap/encoding/\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:bus=\"http://developer.norbevia.com/schemas/bibus/3/\">\n" +
        "<SOAP-ENV:Header>\n" + 
        "<bus:biBusHeader xsi:type=\"bus:biBusHeader\">\n" +
        "<CAM xsi:nil=\"true\"/>\n" +
        "<CAMProtect xsi:type=\"bus:CAMProtect\">\n" +
        "<trustedValue xsi:type=\"xsd:base64Binary\">";

    private static final String CSK_REQ_TAIL =
        "</trustedValue >\n" + 
        "<serviceId xsi:type=\"xsd:string\">CAMconfig</serviceId>\n" +
        "</CAMProtect>\n"+
        "</bus:biBusHeader>\n" +
        "</SOAP-ENV:Header>\n" +
        "<SOAP-ENV:Body>\n" +
        "<cm:query xmlns:cm=\"http://developer.norbevia.com/schemas/bibus/3/\">\n" +
        "<search xsi:type=\"xsd:string\">/directory</search>\n" +
        "<properties xsi:type=\"SOAP-ENC:Array\" SOAP-ENC:arrayType=\"cm:propEnum[1]\">\n" +
        "<item xsi:type=\"cm:propEnum\">commonSymmetricKey</item>\n" +
        "</properties>\n" +
        "</cm:query>\n" +
        "</SOAP-ENV:Body>\n" +
        "</SOAP-ENV:Envelope>\n";


    /**
    * This method is to create the v1 request.
    *
    * @param hostIP the IP address of the host which requests the CSK
    * @param rawEncCert the raw certificate of the host
    * @param digest optional digest; when null the request carries no digest
    */
    public static String createV1Request(
						byte[] hostIP,
						byte[] rawEncCert,
						byte[] digest)
						throws CAMCryptoException
    {

        cskTraceLogger.logEnter();
        // The host address bytes are turned into text with the platform default charset before
        // tracing.
        cskTraceLogger.trace
            ("hostIP = " + new String(hostIP));
        cskTraceLogger.trace
            ("rawEncCert = " + 
             IPFTraceLogger.toBase64String(rawEncCert));
        cskTraceLogger.trace
            ("digest = " +
             IPFTraceLogger.toBase64String(digest));

        IConfiguration config = Configuration.getInstance();


        PrivateKey signPrivateKey =
            KeyStoreReader.getSigningPrivateKey();
        Certificate[] signCertChain =
            KeyStoreReader.getSigningCertificateChain();
        X509Certificate[] x509SignCertChain =
            new X509Certificate[signCertChain.length];
        // Copying into an X509Certificate array throws ArrayStoreException if any chain entry is
        // not an X509Certificate.
        System.arraycopy(signCertChain, 0, x509SignCertChain, 0, signCertChain.length);
        signCertChain = null;

        int sFlag;
        /**
         * build a request to asking for the CSK. We will use/use not the digest trailer
         * depending on whether the digest is null or not.
         */
        byte[] contentData; // raw content of the request
        if (digest == null)
        {
            // Layout: [ipLen][ip][cert]. A 4-byte address and a 500-byte certificate give 505
            // bytes. The length is stored in one byte, so lengths above 255 wrap.
            contentData = new byte[1 + hostIP.length + rawEncCert.length];
            contentData[0] = (byte)hostIP.length;
            System.arraycopy(hostIP, 0, contentData, 1, hostIP.length);
            System.arraycopy(
				rawEncCert, 
                0, 
				contentData, 
				hostIP.length + 1, 
				rawEncCert.length );
            sFlag = PKCS1_WITH_IPADDR;
        }
        else
        {
            // Layout: [ipLen][ip][digestLen][digest][cert]. A 4-byte address, a 20-byte digest and
            // a 500-byte certificate give 526 bytes, and the certificate starts at offset 26 (4 +
            // 20 + 2).
            contentData = new byte[1 + hostIP.length + 1 + 
                digest.length + rawEncCert.length];
            contentData[0] = (byte)hostIP.length; // first byte to indicate the length of the host IP address
            System.arraycopy(hostIP, 0, contentData, 1, hostIP.length);
            contentData[hostIP.length + 1] = (byte)digest.length; // second byte to indicate the length of the digest
            System.arraycopy(digest, 0, contentData, hostIP.length + 2, digest.length);
            System.arraycopy(rawEncCert, 0, contentData, hostIP.length + 
                digest.length + 2, rawEncCert.length);
            sFlag = PKCS1_WITH_IPADDR_DIGEST;
        }

        // sign it with the signing private key
        byte[] signedContentData = PKCS7SignedData.sign(contentData, 
            signPrivateKey, x509SignCertChain, config.getDigestAlgorithm());
        // prepare a CSK request
        byte[] signedRequest = new byte[1 + signedContentData.length];
        // The flag byte is added after signing, so the signature does not cover it.
        signedRequest[0] = (byte) sFlag;
        System.arraycopy(signedContentData, 0, signedRequest, 1, 
                         signedContentData.length);
          
        String b64CSKReqBytes = new String(
               CryptoWrapper.encodeBase64(signedRequest));
                
         // The finished SOAP envelope queries commonSymmetricKey under /directory, with the base64
         // request inside trustedValue.
         String strXMLRequest = new StringBuffer()
                .append(CSK_REQ_HEAD)
                .append(b64CSKReqBytes)
                .append(CSK_REQ_TAIL)
                .toString();
         
         cskTraceLogger.logExit(true);        
         return strXMLRequest;
         
    }
    

    /**
    * This method is to create the CSK request
    *
    * @param hostIP the IP address of the host which requests the CSK
    * @param rawEncCert the raw certificate of the host
    * @param digest the hmac value of the raw encryption certificate in this case
    */
    public static String createRequest(
						byte[] locale,
						byte[] hostIP,
						byte[] rawEncCert,
						byte[] digest)
						throws CAMCryptoException
    {

        cskTraceLogger.logEnter();
        cskTraceLogger.trace
            ("hostIP = " + new String(hostIP));
        cskTraceLogger.trace
            ("rawEncCert = " + 
             IPFTraceLogger.toBase64String(rawEncCert));
        cskTraceLogger.trace
            ("digest = " +
             IPFTraceLogger.toBase64String(digest));

        IConfiguration config = Configuration.getInstance();

        PrivateKey signPrivateKey =
            KeyStoreReader.getSigningPrivateKey();
        Certificate[] signCertChain =
            KeyStoreReader.getSigningCertificateChain();
        X509Certificate[] x509SignCertChain =
            new X509Certificate[signCertChain.length];
        System.arraycopy(signCertChain, 0, x509SignCertChain, 0, signCertChain.length);
        signCertChain = null;

        /**
         * build the encoded request asking for the CSK.
         */
        EncodedCSKRequest encodedCSKRequest = new EncodedCSKRequest(
                                                    locale,
													hostIP, 
													rawEncCert, 
													digest);
		// Unlike createV1Request, no flag byte is put in front of the signed data. The content
		// layout comes entirely from EncodedCSKRequest.
		byte[] contentData = encodedCSKRequest.genCSKRequest();

        // sign it with the signing private key
        byte[] signedContentData = PKCS7SignedData.sign(contentData, 
            signPrivateKey, x509SignCertChain, config.getDigestAlgorithm());

        String b64CSKReqBytes = new String(
               CryptoWrapper.encodeBase64(signedContentData));
         
         String strXMLRequest = new StringBuffer()
                .append(CSK_REQ_HEAD)
                .append(b64CSKReqBytes)
                .append(CSK_REQ_TAIL)
                .toString();
         
         // The whole envelope is traced, including the base64 signed request.
         cskTraceLogger.trace(
				"strXMLRequest = " +
				strXMLRequest);         

         cskTraceLogger.logExit(true);        
         return strXMLRequest;
         
    }
    
}
