/*
 * Static helpers for the CAM crypto layer: XML reading with external entities switched off,
 * distinguished-name reordering and normalising, certificate loading from PEM or DER files,
 * length-prefixed token fields, peer and server error wrapping, locale lookup, and cached key
 * digests and MACs. Certificate loading copies a file into memory with a trailing newline, reads
 * it through a whitespace-stripping line reader, splits it into PEM blocks and base64-decodes
 * them, then hands the result to an X.509 CertificateFactory. All threads share three static
 * caches: a pool of MessageDigest objects, a weak map from secret keys to their digests, and a map
 * of initialised Mac objects keyed by key digest and algorithm. A digest returned by digestCSK is
 * the input getMacGivenCSKDigest uses to find or build its Mac.
 */
package com.norbevia.accman.jcam.crypto.misc;

import com.norbevia.accman.jcam.crypto.CAMCryptoException;
import com.norbevia.accman.jcam.crypto.CAMCryptoServerException;
import com.norbevia.accman.res.MessageSet;
import com.norbevia.cclcfgapi.CCLConfigurationUtils;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.security.InvalidParameterException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PublicKey;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPublicKey;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Queue;
import java.util.StringTokenizer;
import java.util.UUID;
import java.util.Vector;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

import javax.crypto.Mac;
import javax.crypto.SecretKey;

import org.apache.commons.httpclient.methods.PostMethod;
import org.bouncycastle145.asn1.x509.X509Name;
import org.bouncycastle145.asn1.x509.X509NameTokenizer;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.io.SAXReader;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Crypto utilities class to handle cache of digests and hmacs
 *  
 */
public class CAMCryptoUtilities {

	/**
	 * Given a base node and a name,
	 * return the child Element with the matching Name,
	 * or null if not found.
	 * @param node
	 * @param name
	 * @return the matching child element, or null
	 */
	public static Element getChildElementByName(Node node, String name) {
		// Only direct children are searched, and the first element whose local name matches wins,
		// so a namespace prefix on the child does not matter; getLocalName is null for elements
		// built without namespace support, so those never match.
		NodeList children = node.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			if (children.item(i).getNodeType() == Node.ELEMENT_NODE) {
				Element thisElem = (Element) children.item(i);
				if (name.equals(thisElem.getLocalName())){
					return thisElem;
				}
			}
		}
		return null;
	}
	public static String getElementText(Element element){
	
		// Only the first direct text child is returned, so content a<b/>c gives a; CDATA sections
		// are a different node type and are skipped, and an element with no text child gives null.
		NodeList children = element.getChildNodes();
		
		for (int i=0; i< children.getLength();i++){
			Node thisNode = children.item(i);
			
			if (thisNode.getNodeType() == Node.TEXT_NODE){
				return thisNode.getNodeValue();				
			}
		}
		return null;
	}
	public static Document getDocumentFromToken(byte[] token) throws CAMCryptoException{
        Document doc = null;
        try {
			// The bytes go through parseXml so external entities and DTDs stay disabled; a parse
			// failure is rewrapped with the literal placeholder <token> where a file name would
			// go.
			doc = parseXml(new ByteArrayInputStream(token));
		} catch (DocumentException de){
            throw new CAMCryptoException(de, MessageSet.getMessage("CAM_CRP_could_not_parse_xml", new String[]{"<token>"}));			
		}
        return doc;
	}
	public static String getChildNodeValue(Document d, String path)
	{
		// dom4j evaluates path as an XPath expression against the whole document and returns the
		// string value of the result.
		return d.valueOf(path);
	}
	
	/**
	 * switches a DN from DDN to LDN or from LDN to DDN
	 * 
	 * @param dn
	 * @return the DN with its components in reverse order
	 */
	
	public static String reverseDN(String dn) {

		// Each token is prepended, so the last token ends up first, and every token except the
		// last carries a leading comma: for CN=a,O=b the buffer goes from ,CN=a to O=b,CN=a.
		StringBuffer reversedDN = new StringBuffer();

		X509NameTokenizer tokenizer = new X509NameTokenizer(dn);
		while (tokenizer.hasMoreTokens()) {
			String nextDNpart = tokenizer.nextToken();
			int commaIndex = nextDNpart.indexOf(',');
			// A token with a comma after its first character is wrapped in double quotes so it
			// stays one component in the rebuilt string.
			if (commaIndex > 0) {
				nextDNpart = '"' + nextDNpart + '"';
			}

			if (tokenizer.hasMoreTokens()) {
				reversedDN.insert(0, ',' + nextDNpart);
			} else {
				reversedDN.insert(0, nextDNpart);
			}
		}

		return reversedDN.toString();

	}

	/**
	 * This returns a normalized or harmonized version of the DN It upper-cases
	 * the field names and coerces "E" to "EMAILADDRESS" The new string is then
	 * returned in LDN format, with each token separated by a comma. This method
	 * should be used to coerce matching DNs from Signers and DN lists to be
	 * sure that if the DNs are equivalent but format differently (i.e. "CN" vs
	 * "cn", that they match.
	 * 
	 * @param dn
	 * @return the normalized DN
	 */
	public static String getNormalizedDN(String dn) {

		StringBuffer normalizedDN = new StringBuffer();

		// Each component is trimmed and its attribute name upper-cased, while the value is kept as
		// written: cn=Joe, e=ops becomes CN=Joe,EMAILADDRESS=ops.
		X509NameTokenizer tokenizer = new X509NameTokenizer(dn);
		while (tokenizer.hasMoreTokens()) {
			String attr = tokenizer.nextToken().trim();
			int equalsIndex = attr.indexOf('=');
			// A component without an equals sign makes the whole call fail rather than being
			// skipped.
			if (equalsIndex == -1)
				throw new IllegalArgumentException(
						"Badly formatted directory string");
			String attrName = attr.substring(0, equalsIndex).toUpperCase();
			String attrValue = attr.substring(equalsIndex + 1);
			if (attrName.equals("E"))
				attrName = "EMAILADDRESS";
			normalizedDN.append(attrName);
			normalizedDN.append('=');
			normalizedDN.append(attrValue);

			if (tokenizer.hasMoreTokens()) {

				normalizedDN.append(',');
			}
		}

		return normalizedDN.toString();

	}

	public static String getNormalizedIssuerDN(X509Certificate cert) {

		String issuerDN = cert.getIssuerDN().toString();

		// Only issuer principals that are not Bouncy Castle X509Name objects are reversed before
		// normalising; X509Name text keeps its order.
		if (!(cert.getIssuerDN() instanceof X509Name)) {
			issuerDN = CAMCryptoUtilities.reverseDN(issuerDN);
		}

		return CAMCryptoUtilities.getNormalizedDN(issuerDN);
	}

	public static X509Name getIssuerDNAsX509Name(X509Certificate cert)
			throws CertificateException, NoSuchProviderException,
			CAMCryptoException {

		X509Certificate bcCert;
		// Certificates already built by the bundled Bouncy Castle provider are used as they are;
		// any other certificate is re-encoded and parsed again through the CAMCryptoBC provider so
		// that getIssuerDN returns the X509Name type the final cast needs.
		boolean isBCCert = (cert instanceof org.bouncycastle145.jce.provider.X509CertificateObject);

		// If it is a cert from BC, then just cast it.

		if (isBCCert) {
			bcCert = cert;
		}

		// Otherwise, convert it into BC
		else {
			CertificateFactory cf = CertificateFactory.getInstance("X.509",
					"CAMCryptoBC");
			ByteArrayInputStream bais = new ByteArrayInputStream(cert
					.getEncoded());
			bcCert = (X509Certificate) cf.generateCertificate(bais);
		}

		return (X509Name) bcCert.getIssuerDN();

	}
	
	
	
    public static MessageDigest getMessageDigest(String alg) throws CAMCryptoException {
    	MessageDigest md = null;
    	try{  	       
    		// In FIPS mode the digest must come from the configured JCE provider; otherwise the
    		// JVM's provider order picks one.
    		if (JVMEnvironment.getInstance().isFIPSEnabled()){
    			String jceProvider = JVMEnvironment.getInstance().getJCEProvider();
    			md = MessageDigest.getInstance(alg,jceProvider);				
    		}
    		else md = MessageDigest.getInstance(alg);	
    		
    	} catch(Exception e){
    		// Every failure, including an unknown provider name, becomes the same
    		// algorithm-not-found message.
    		throw new CAMCryptoException(
    				MessageSet
    				.getMessage("CAM_CRP_DSServiceAccessSession_alg_not_found"));
    	}
    	return md;
    }



    public static int getAsymmetricKeyBits(PublicKey key) {
    	
    	int bitLen;
    	
    	// RSA size is the modulus length and DSA size is the length of the public value Y; any
    	// other key type is rejected.
    	if (key instanceof java.security.interfaces.RSAPublicKey) {
          bitLen = ((java.security.interfaces.RSAPublicKey) key).getModulus().bitLength();
        } else if (key instanceof java.security.interfaces.DSAPublicKey) {        	
          bitLen = ((java.security.interfaces.DSAPublicKey) key).getY().bitLength();
        } else {
          throw new InvalidParameterException("Expected asymmetric public key, got '"+key.getAlgorithm()+"' key instead");
        }
    	
    	//round to the nearest multiple of 512
    	int symmetricBitSize = (int)(Math.floor((bitLen + 256.0) / 512.0)) * 512;
    	
    	// The formula above rounds to the nearest multiple of 512 with halves rounding up: 2047
    	// bits gives floor(2303/512)=4, so 2048; 1023 bits gives floor(1279/512)=2, so 1024; 1280
    	// bits gives 3, so 1536.
    	return symmetricBitSize;
      }
    
    
    
    
    /*
     * =========================== Certificate handling ==============================
     */

    public static Collection getCertificatesFromFile(String fileName) throws CAMCryptoException {

    	FileInputStream fis = null;
    	ByteArrayInputStream bais = null;
    	try {
    	    // From here on the resolved path is the name that is opened and the one shown in error
    	    // messages.
    	    fileName = CCLConfigurationUtils.resolveEffectivePath(fileName);
    		fis = new FileInputStream(fileName);
    		// The whole file is read in one call sized by available(), leaving one spare byte at
    		// the end.
    		int sz = fis.available();
    		byte  byteInput[] = new byte[sz+1]; //room for a trailing newline
    		fis.read(byteInput, 0, sz);    		
    		//append a newline if the file does not end with one
    		if (byteInput[sz-1] != (byte)'\n') byteInput[sz] = (byte)'\n';
    		// The trailing newline matters because readLine discards an unterminated last line,
    		// which would lose a final END marker and with it the last PEM block.
    		bais = new ByteArrayInputStream(byteInput);
    		
    	} catch (FileNotFoundException e) {
    		throw new CAMCryptoException(e, MessageSet.getMessage("CAM_CRP_cert_tool_find_file", new String[]{fileName}));
    	} catch (IOException e) {
    		throw new CAMCryptoException(e, MessageSet.getMessage("CAM_CRP_cert_tool_read_file", new String[]{fileName}));
    	} catch (Exception e) {
    		// Any other loading failure, such as an empty file where the last-byte check has no
    		// byte to read, gets a generic certificate-store message.
    		throw new CAMCryptoException(e, MessageSet.getMessage("CAM_CRP_could_not_store_third_party_sign_cert"));
    	} finally {
    		try{if (null != fis) fis.close();} catch (IOException ioe) {}  
    	}

    	try {
    		
    		//determine if input certs are pem formatted
    	    String pemStart = "-----BEGIN ";
    	    // The first 11 bytes are compared with the PEM header; reset then rewinds to the
    	    // start, since a ByteArrayInputStream's default mark is position zero.
    	    byte startchars[] = new byte[pemStart.length()];    	    
    	    bais.read(startchars);
    	    bais.reset();
    	    
    		CertificateFactory certFactory = null;
      		if (JVMEnvironment.getInstance().isFIPSEnabled()){
    			String jceprovider = JVMEnvironment.getInstance().getJCEProvider();			
    			certFactory = CertificateFactory.getInstance("X.509", jceprovider);
    		} 
    		else certFactory = CertificateFactory.getInstance("X.509", "CAMCryptoBC");
    		Collection certificates = new ArrayList();
    		             	    
    	    Vector pemBlocks = new Vector();
    	    
    	    //pem formatted cert(s)
    		if (Arrays.equals(startchars,pemStart.getBytes())){
    			
    			// With several PEM blocks each one is decoded and parsed on its own and all
    			// certificates are collected; a single block is decoded and falls through to the
    			// shared parse below.
    			pemBlocks = getPEMBlocks(bais);
    			if (pemBlocks.size() > 1){    		    	    				    			
    		    	for (int i=0; i<pemBlocks.size(); i++){
    		    	    
    		    	    //get DER cert
    		    	    bais = getDERCertificates(new StringBuffer((String)pemBlocks.get(i)));
    		    	    Collection blockCerts = certFactory.generateCertificates(bais);
    		    	    Iterator thisCert = blockCerts.iterator();
    		    	    while (thisCert.hasNext()) {
    		    	    	X509Certificate cert = (X509Certificate)thisCert.next();
    		    	    	certificates.add(cert);
    		    	    }
    		    	    
    		        }
    		    	return certificates;
    		    }
    			else {  
    				String pemString = (String)pemBlocks.get(0);
    			    bais = getDERCertificates(new StringBuffer(pemString));    				
    			}
    			
    						
    		}

    		// bais now holds either a non-PEM file's bytes as read or the decoded DER of the
    		// single PEM block.
    		certificates = certFactory.generateCertificates(bais);
    		return certificates;
    		    		
    	} catch (Exception e) {
    		throw new CAMCryptoException(e, MessageSet.getMessage("CAM_CRP_cert_tool_decode_file", new String[]{fileName}));
    	} 
    	

    }
    
	private static Vector getPEMBlocks(ByteArrayInputStream pemCerts) throws IOException{

	    // readLine strips spaces, so marker lines arrive as -----BEGINCERTIFICATE----- and the
	    // like, which is why these constants have no spaces.
	    Vector pemVector = new Vector();
	    StringBuffer pemBuf = new StringBuffer();
	    String line;
	    
	    String startLine1 = "-----BEGINCERTIFICATE-----";
	    String startLine2 = "-----BEGINX509CERTIFICATE-----";
	    String startLine3 = "-----BEGINPKCS7-----";

	    String endLine1   = "-----ENDCERTIFICATE-----";
	    String endLine2   = "-----ENDX509CERTIFICATE-----";
	    String endLine3   = "-----ENDPKCS7-----";
	    
	    int sz=0; 
	    // Begin lines are dropped, other lines are appended to the current buffer with no
	    // separator, and each end line emits the buffer as one block; text after the last end line
	    // is never emitted.
	    while ((line = readLine(pemCerts)) != null){

    	    //start pem block
    	    if ((line.startsWith(startLine1) || line.startsWith(startLine2) || line.startsWith(startLine3))){
    	    	continue;
    	    }
    	    
    	    //end of pem block
    	    if ((line.startsWith(endLine1) || line.startsWith(endLine2) || line.startsWith(endLine3))){
    	    	pemVector.add(pemBuf.toString());
    	    	pemBuf.setLength(0);	
    	    	continue;    	    	
    	    }
    	    
    	    pemBuf.append(line);	    		    
    
	    }
	    
	return pemVector;
   }
    
    private static ByteArrayInputStream getDERCertificates(StringBuffer pemBuf) throws IOException{
    	
    	ByteArrayInputStream derCerts = null; 

		//decode the base64 body of a PEM block
		if (pemBuf.length() != 0){
		    // An empty body returns null rather than an empty stream.
		    byte[] pemBytes = CryptoWrapper.decodeBase64(pemBuf.toString().getBytes());
		    derCerts = new ByteArrayInputStream(pemBytes);
		}
	    return derCerts;
    }
	
    private static String readLine(ByteArrayInputStream in) throws IOException{

        String line;	
    	int ch;
    	StringBuffer line2 = new StringBuffer();
    	// Carriage returns, spaces and tabs are dropped anywhere in the line, so Windows line
    	// endings and inner spaces both vanish.
    	while( ( ch = in.read() ) != '\n' && ch >= 0 ) {
    		if ((ch == '\r') || (ch == ' ') || (ch == '\t')) continue;
    		line2.append((char)ch);
    	}    	    	
    	//at EOF?
    	if (ch <0) return null;
    	// A newline-terminated line is returned even if empty; reaching end of input returns null
    	// and discards what was read on that line.
    	line = line2.toString();
    	return line;
    	
    }


    // Pool of message digests
    private static Queue<MessageDigest> mdQueue = new ConcurrentLinkedQueue<MessageDigest>();

    // Hashmap of macs
    private static HashMap macMap = new HashMap();
   /*
    * Returns a CAM server error base64-encoded, given the server
    * error code and an exception
    * 
    * input (bytes) = [version, errorFlag, serverError string]
    * 
    */
   public static byte[] buildServerError(String locale, byte version, byte errorFlag,
		   CAMCryptoServerException camCryptoServerException) {
	   
       // The message is encoded in the platform default charset and placed after the two header
       // bytes before base64 encoding; for message ab the raw array is version, errorFlag, a, b.
       byte[] exceptionBytes = camCryptoServerException.toString(locale).getBytes();
       String messageString = new String(exceptionBytes);
       int respLen = exceptionBytes.length;
       byte[] barray = new byte[respLen + 2];
       barray[0] = version;
       barray[1] = errorFlag;
       System.arraycopy(exceptionBytes, 0, barray, 2, respLen);
       return CryptoWrapper.encodeBase64(barray);
   }
   public static void throwPeerException(byte [] respBytes) throws CAMCryptoException
   {
	   
	    // The bytes are decoded in the platform default charset and quoted inside an inner
	    // exception that becomes the cause of the thrown one; this method always throws.
	    String messageString = new String(respBytes);

	    
        // Wrap the peer's message in a peer exception

        CAMCryptoException peerException = new CAMCryptoException(" ''" + messageString + "'' ");

        CAMCryptoException  camException = new CAMCryptoException(peerException, MessageSet
                .getMessage("CAM_CRP_error_returned_from_peer"));

		throw camException;

   }

   public static void throwServerException(byte [] respBytes) throws CAMCryptoException
   {
	   
	    String messageString = new String(respBytes);

	    
        // Wrap the server's message in a peer exception

        CAMCryptoException peerException = new CAMCryptoException(" ''" + messageString + "'' ");

        // Unlike throwPeerException, the message key goes to CAMCryptoServerException as given
        // rather than through MessageSet.
        CAMCryptoException  camException = new CAMCryptoServerException(peerException, "CAM_CRP_error_returned_from_peer");

		throw camException;

   }
   


   public static String findLocale(){
	   
       // A configured server locale wins; with no configuration or no locale set, the JVM default
       // is used in text form such as en_US.
       IConfiguration config = Configuration.getInstance();
       String serverLocale = null;
       if (config !=null)serverLocale = config.getServerLocale();              
       if (serverLocale != null)return serverLocale;
       
       Locale jvmLocale = Locale.getDefault();       
       return jvmLocale.toString();
   }
   
   public static Locale getLocaleObject(String locale){
	   
      String language = null;
      String country = null;
      Locale oLocale;
      // en_US gives language en and country US, fr gives fr with an empty country, an empty string
      // gives null, and any third part is ignored.
      StringTokenizer tokens = new StringTokenizer(locale, "_");
      try {
    	  language = tokens.nextToken();
    	  try {
    		  country = tokens.nextToken();
    		  oLocale = new Locale(language, country);		  
    	  } catch (NoSuchElementException noNationSupplied){    		  
    		  oLocale = new Locale(language, "");
    	  }
      } catch (NoSuchElementException badLocale){
    	  oLocale = null;
      }
      
      return oLocale;
      
   }

    public static synchronized boolean isNISTSP800_131aCertificate(X509Certificate x509Cert) {
    	    	
    	//disallow SHA1 and MD5
    	String sigAlgName = x509Cert.getSigAlgName();
    	// Rejection is by substring of the signature algorithm name, so SHA1withRSA and MD5withRSA
    	// both fail.
    	if (sigAlgName.indexOf("SHA1with") != -1) return false;
    	if (sigAlgName.indexOf("MD5with") != -1) return false;
    	
    	//disallow RSA keys of 1024 bits or less
		if (x509Cert.getPublicKey() instanceof RSAPublicKey) {
		RSAPublicKey rsaKey = (RSAPublicKey) x509Cert.getPublicKey();
		int keySize = rsaKey.getModulus().bitLength();
		if (keySize <= 1024) return false;
		}
    	
    	//accept
    	return true;
    } 
    /**
     * Description
     * 
     * This method is called to capture the message portion of an exception
     *    
     * @param camMessage
     * @return the text after the first space
     */
    public static synchronized String extractMsgString(String camMessage) {
    	
        // With no space indexOf gives -1, so the whole string comes back; CAM-1 Bad input gives
        // Bad input.
        return camMessage.substring(camMessage.indexOf(" ")+1);

    } 
    public static synchronized String getBIBusFaultCode(Document doc) {
    	
        String faultcode = null;
        
        // Each step matches on local-name() so namespace prefixes on Envelope, Body and Fault do
        // not matter; only the first faultcode is read, and null means none.
        List nodeList = doc.selectNodes("/*[local-name()='Envelope']/*[local-name()='Body']/*[local-name()='Fault']/*[local-name()='faultcode']");
                
	    Iterator iterator = nodeList.iterator();
	         
	    if (iterator.hasNext()) {
	       	Object faultcodeObj = iterator.next();
	    	org.dom4j.Node faultcodeNode = (org.dom4j.Node) faultcodeObj;
	        faultcode = faultcodeNode.getText();
	    }

        return faultcode;

    }
    public static synchronized String getBIBusFaultString(Document doc) {
    	
        String faultstring = null;
        
        // Same path as getBIBusFaultCode ending at faultstring; null when there is none.
        List nodeList = doc.selectNodes("/*[local-name()='Envelope']/*[local-name()='Body']/*[local-name()='Fault']/*[local-name()='faultstring']");
                
	    Iterator iterator = nodeList.iterator();
	         
	    if (iterator.hasNext()) {
	       	Object faultstringObj = iterator.next();
	    	org.dom4j.Node faultstringNode = (org.dom4j.Node) faultstringObj;
	        faultstring = faultstringNode.getText();
	    }

        return faultstring;

    }
    
    public static synchronized String stack2string(Exception e) {

    	try {
	    	StringWriter sw = new StringWriter();
	    	PrintWriter pw = new PrintWriter(sw);
	    	// The trace is printed into an in-memory writer, giving the text printStackTrace would
	    	// send to standard error.
	    	e.printStackTrace(pw);
	    	return sw.toString();
    	}
	    catch (Exception e2) {
	    	return "bad stack2string";
    	}
	}

    public static Document parseXml(InputStream is) throws DocumentException {
    	
    	SAXReader reader = new SAXReader();
    	// do not resolve external entities or DTDs
    	try {
    		reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
    		reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    		reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
    	} catch (SAXException e) {
    		// If the parser rejects any of these features, parsing stops with a DocumentException
    		// instead of going ahead without that setting.
    		throw new DocumentException(e.getMessage(), e);
    	}
    	return reader.read(is);

    }
    
	public static byte[] getTokenField(byte[] token, int pos) {
        
        //read data field size
        int sizeFieldLength = 4;
        // A field is a 4-byte length decoded by CryptoWrapper.toInt followed by that many data
        // bytes; the token must hold pos+4+length bytes or System.arraycopy throws, and callers
        // advance by 4 plus the returned length.
        byte[] lengthFieldBytes = new byte[sizeFieldLength];
        System.arraycopy(token, pos, lengthFieldBytes, 0, sizeFieldLength);
        int fieldLength = CryptoWrapper.toInt(lengthFieldBytes);
        
        //read data field
        byte[] fieldData = new byte[fieldLength];
        System.arraycopy(token, pos+sizeFieldLength, fieldData, 0, fieldLength);
        
        return fieldData;

	}
	
	public static int addTokenField(byte[] token, int pos, byte[] dataField) {

        // Writes the layout getTokenField reads into a token already large enough; 10 data bytes
        // at pos 20 fill positions 20 to 33 and the call returns 14.
        int sizeFieldLength = 4;

        int ret = pos;
        
        //write out fieldData size
        int fieldDataLength = dataField.length;
        byte[] sizeByte = CryptoWrapper.toByteArray(fieldDataLength);
        System.arraycopy(sizeByte, 0, token, ret, sizeFieldLength);
        ret += sizeFieldLength;
        
        //write out fieldData
        System.arraycopy(dataField, 0, token, ret, fieldDataLength);
        ret += fieldDataLength;
        
        int tokenBytesAdded = ret - pos;
        return tokenBytesAdded;

	}
	
   /**   
    * Description
    * 
    * This method is called to make a string out of a http response body
    * 
    * @param post
    * @return String
    */
   public static String getResponseString(PostMethod post) throws IOException{

	// The body is decoded in the platform default charset and read in 4096-character chunks until
	// end of stream.
	BufferedReader reader = new BufferedReader(new InputStreamReader(post.getResponseBodyAsStream()));
	StringBuilder result = new StringBuilder();
	char[] buffer = new char[4096];
	int charsRead;
	while((charsRead = reader.read(buffer)) != -1) {
		result.append(buffer, 0, charsRead);
	}
	String response = result.toString();
		
	if (reader != null) reader.close();

	return response;

   }
   /**
    * Marks install id files; it stays part of the returned id.
    */
   private static final String INSTALLID_PREFIX = "INSTALLID_";
   
   public static String getCAMInstallationIdentifier(String location) throws CAMCryptoException {
	   
	   	boolean hostidExists = false;
	   	String installid = null;
	   	
	   	FilenameFilter filter = new FilenameFilter(){
			@Override
			public boolean accept(File dir, String name) {
				return name.startsWith(INSTALLID_PREFIX);
			}
	   	};
		   
		// the install id is kept as the name of an empty marker file in location
		File certsDir = new File(location);
		// mkdir creates only the last directory level, so the parent must already exist.
		if (!certsDir.exists()){
			certsDir.mkdir();
		}
		
		String[] files=certsDir.list(filter);

		int filteredFiles = files.length;
		
		if (filteredFiles>0) hostidExists = true;

		if (hostidExists) {
			//we only use the first one
			String hostidFileName = files[0];
			// When several marker files exist, the first name File.list returns is used, and the
			// platform defines no order for that list.
			installid = hostidFileName;
		}
		else{
			//generate a new host uid
			UUID uuid =	UUID.randomUUID();
			// A new id is the prefix plus a random UUID, and an empty file of that name is created
			// so later calls find and reuse it.
			installid = INSTALLID_PREFIX + uuid.toString();
			File hostidFile =
		        new File(location + File.separator + installid);
			try {
				hostidFile.createNewFile();
			} catch (IOException e) {
				throw new CAMCryptoException(e);
			}
		}		
		return installid;
   }

   // Map of common symmetric key digests
   static Map cskDigestMap = Collections.synchronizedMap(new WeakHashMap());

   // Clears the cache of common symmetric key digests
   public static void resetCSKDigestMap() throws CAMCryptoException {
		// cskDigestMap is a synchronized WeakHashMap, so an entry goes away once its key object is
		// no longer referenced elsewhere; clearing it makes every key be digested again.
		cskDigestMap.clear();
	}

	public static byte[] digestCSK(SecretKey csk) throws CAMCryptoException {

		// Look up digested key
		byte[] cskDigest = (byte[]) cskDigestMap.get(csk);
		// Lookup uses the SecretKey's equals and hashCode; two threads missing at once both
		// compute and store a digest.
		if (cskDigest != null)
			return cskDigest; // found it!

		// The pooled digest is reset first so the result covers only this key's encoded bytes, and
		// it goes back to the pool only after digest() completes.
		MessageDigest md = getDigestFromQueue();
		md.reset();
		md.update(csk.getEncoded());
		cskDigest = md.digest();
		cskDigestMap.put(csk, cskDigest);
		returnDigestToQueue(md);

		return cskDigest;
	}

	// Returns the length of the digest algorithm used.
	public static int getCSKDigestLength() throws CAMCryptoException {
		// The length comes from a digest taken from the same pool, so it matches the configured
		// algorithm digestCSK uses.
		MessageDigest md = getDigestFromQueue();
		return md.getDigestLength();
	}

	private static MessageDigest getDigestFromQueue() throws CAMCryptoException {
		// mdQueue is a lock-free ConcurrentLinkedQueue, so a pooled digest goes to one caller per
		// poll; when it is empty a new one is made for the configured algorithm through the JVM's
		// provider order.
		MessageDigest md = (MessageDigest) mdQueue.poll();
		if (md == null) {
			try {
				md = MessageDigest.getInstance(Configuration.getInstance()
						.getCSKDigestAlgorithm());
			} catch (NoSuchAlgorithmException ex) {
				md = null;
				throw new CAMCryptoException(ex,
						"Could not find the common symmetric key digest algorithm.");
			}
		}
		return md;
	}

	private static void returnDigestToQueue(MessageDigest md) {
		// The pool has no size limit, so it grows to the largest number of digests in use at once.
		mdQueue.offer(md);
	}

	public static Mac getMacGivenCSKDigest(byte[] cskDigest, String hmacAlg)
			throws CAMCryptoException {
		Mac mac = null;
		// The cache key is the digest bytes decoded as a platform-charset string plus the
		// algorithm name, so one key used with two HMAC algorithms gets two Mac objects; the key
		// is fetched from the key store on every call, before the cache is consulted.
		try {
			// Lookup mac in hashmap
			String digestStr = new String(cskDigest) + hmacAlg;
			// Retrieve key from key store to validate
			SecretKey csk = KeyStoreReader.getCSKGivenCSKDigest(cskDigest);
			String jceProvider = JVMEnvironment.getInstance().getJCEProvider();
			// serialize here to prevent multiple creation of the same mac
			synchronized (macMap) {
				// macMap is a plain HashMap, so every read and write happens under this lock;
				// every later caller with the same digest and algorithm receives the same Mac
				// object.
				mac = (Mac) macMap.get(digestStr);
				if (mac == null) {
					mac = Mac.getInstance(hmacAlg, jceProvider);
					mac.init(csk);
					macMap.put(digestStr, mac);
				}
			}
		} catch (Exception e) {
			// Any failure, from key lookup through Mac.init, becomes one could-not-build-MAC error
			// with the cause attached.
			throw new CAMCryptoException(e, MessageSet
					.getMessage("CAM_CRP_no_build_mac_obj"));
		}
		return mac;
	}

   
}
