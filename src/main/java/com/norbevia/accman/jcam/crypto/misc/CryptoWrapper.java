package com.norbevia.accman.jcam.crypto.misc;

import com.norbevia.accman.autoca.CaServer;
import com.norbevia.accman.jcam.crypto.CAMCryptoException;
import com.norbevia.accman.res.MessageSet;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.security.KeyPair;
import java.security.MessageDigest;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.CertificateParsingException;
import java.security.cert.X509Certificate;
import java.util.Date;

import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle145.asn1.ASN1InputStream;
import org.bouncycastle145.asn1.ASN1Set;
import org.bouncycastle145.asn1.DERBoolean;
import org.bouncycastle145.asn1.DERConstructedSet;
import org.bouncycastle145.asn1.DEREncodable;
import org.bouncycastle145.asn1.DERObjectIdentifier;
import org.bouncycastle145.asn1.DEROctetString;
import org.bouncycastle145.asn1.DERSequence;
import org.bouncycastle145.asn1.cms.Attribute;
import org.bouncycastle145.asn1.x509.X509CertificateStructure;
import org.bouncycastle145.asn1.x509.X509Name;
import org.bouncycastle145.jce.PKCS10CertificationRequest;
import org.bouncycastle145.jce.provider.X509CertificateObject;
import org.bouncycastle145.util.encoders.Base64;
import org.bouncycastle145.x509.X509V3CertificateGenerator;

/**  
 * This class is a wrapper for performing assorted crypto operations.
 */

public class CryptoWrapper
{
    /**
     * The client IP attribute OID is this base plus ".77". createCertificateRequest writes it and
     * generateCertificate reads it, so the two must keep the same value.
     */
    private final static String NORBEVIA_OID = "1.2.840.114050";
    private final static String PKCS10_CLIENT_IP_ADDR_OID = NORBEVIA_OID + ".77";
    /**
     * Number of bytes used for one int by the byte-order helpers below.
     */
    public static final int INT_ARRAY_LENGTH = 4;
    
    /**
     * Encode the bytes passed in into Base64.
     * 
     * @param data Bytes to be encoded
     *
     * @return encoded bytes
     */
    public static byte[] encodeBase64(byte[] data)
    {           
        return Base64.encode(data);
    }

    /**
     * Decode the Base64 bytes passed in.
     * 
     * @param base64data Bytes to be converted from Base64
     *
     * @return decoded bytes
     */
    public static byte[] decodeBase64(byte[] base64data)
    {	
        return Base64.decode(base64data);            
    }
    
    /**
     * Generate a certificate from a PKCS10 request, signed by the CA.
     * 
     * @param pkcs10data PKCS10 certificate request
     * @param caCert CA certificate
     * @param caKey CA private key
     *
     * @return certificate
     */
    public static Certificate generateCertificate(byte[] pkcs10data, Certificate caCert, PrivateKey caKey) 
        throws CryptoWrapperException
    {
        Configuration config = Configuration.getInstance(); 
        ByteArrayInputStream pkcs10Bytes = new ByteArrayInputStream(pkcs10data);      
        // Input that is not a DER sequence fails the cast below. It is reported through the outer
        // catch with the CAM_CRP_gen_new_cert message.
        ASN1InputStream pkcs10In = new ASN1InputStream(pkcs10Bytes);  
        // This text stays in the failure log when the request carries no usable IP attribute.
        String originatingIPAddrStr = "UNKNOWN IP";
        String failMsg = null;
        // Stays null in the failure log when parsing fails before the subject is read.
        String subject = null;
        
        try
        {
            // Convert the raw PKCS10 Certificate Request structure to a BouncyCastle object
            DERSequence pkcs10Sequence = (DERSequence) pkcs10In.readObject();
            PKCS10CertificationRequest csr = new PKCS10CertificationRequest(pkcs10Sequence);
    
            // Verify the signature of the PKCS10 Certificate Request
            boolean verified = csr.verify();
            
            // The signature is checked before any attribute or the subject is trusted for logging
            // or issuing.
            if (!verified) {
                throw new CryptoWrapperException(MessageSet.getMessage("CAM_CRP_invalid_cert_req"));
            }
            
            // 
            // First try to extract the originating IP Address for the
            // certificate request via a 'Norbevia' OID (1.2.840.114050.77) 
            //  
            ASN1Set attrs = csr.getCertificationRequestInfo().getAttributes();
            
            if (attrs != null)
            {
                // look through the attributes for one with the Norbevia OID
                for (int i = 0; i < attrs.size(); i++) {
                    Attribute attr = Attribute.getInstance(attrs.getObjectAt(i));
                    
                    // Only an attribute with exactly one value is used. If several attributes
                    // carry the OID, the last one wins.
                    if ( attr.getAttrType().getId().equals(PKCS10_CLIENT_IP_ADDR_OID) &&
                         attr.getAttrValues().size() == 1) 
                    {
                        DEREncodable attrValue = attr.getAttrValues().getObjectAt(0);
                        
                        // A value that is not an octet string is skipped, and the default IP text
                        // is kept.
                        if (attrValue.getDERObject() instanceof DEROctetString) {
                            
                            byte[] ipAddr;
                            
                            // build the buf byte[] differently based on the ip addr len.
                            if ((ipAddr = ((DEROctetString)attrValue.getDERObject()).getOctets()).length == 4) {
                                 // The mask stops sign extension, so (byte)0xC0 prints as 192
                                 // rather than -64.
                                 originatingIPAddrStr = (ipAddr[0] & 0xFF) + "." +
                                                     (ipAddr[1] & 0xFF) + "." +
                                                     (ipAddr[2] & 0xFF) + "." +
                                                     (ipAddr[3] & 0xFF);  
                            }
                            // we have ipv6 address
                            else {
                                // now convert this IP Address to a string, two bytes per group
                                originatingIPAddrStr = "";
                                // Each byte is printed without zero padding, two bytes per group,
                                // and every group gets a trailing colon. For example, bytes 0x20
                                // 0x01 give "201:".
                                int j = 0;
                                while (j < ipAddr.length) {
                                    originatingIPAddrStr += Integer.toHexString(ipAddr[j] & 0xFF);
                                    originatingIPAddrStr += Integer.toHexString(ipAddr[++j] & 0xFF);
                                    originatingIPAddrStr += ":";
                                    j++;
                                }
                            }
                        }
                    }
                }
            }    
            
            // Create an X.500 DN String to use for logging and exceptions
            subject = csr.getCertificationRequestInfo().getSubject().toString();
            
            // Convert the raw CA Certificate to a BouncyCastle object
            ByteArrayInputStream caCertBytes = null;
            
            try
            {
                // This failure is traced here. The outer catch also sees the exception thrown
                // below and traces it again.
                caCertBytes = new ByteArrayInputStream(caCert.getEncoded());
            }
            catch (CertificateEncodingException cee)
            {
                // could not encode the ca cert
                
                failMsg = MessageSet.getMessage("CAM_CRP_autoca_bad_response_log", 
                                                new String[] { originatingIPAddrStr, 
                                                               subject, 
                                                               "CAM_CRP_invalid_ca_cert_from_keystore"
                                                             });
                
                IPFAuditFunction.trace(failMsg);
        
                throw new CryptoWrapperException(MessageSet.getMessage("CAM_CRP_invalid_ca_cert_from_keystore"));
            }
            
            ASN1InputStream caCertIn = new ASN1InputStream(caCertBytes);
            DERSequence caCertSequence = (DERSequence) caCertIn.readObject();
            X509CertificateStructure bcCaCert = new X509CertificateStructure(caCertSequence);
            
            // BouncyCastle to create a new Certificate --------------------------
            X509V3CertificateGenerator x509gen = new X509V3CertificateGenerator();
            
            // Handle signature algorithms
            String digestAlgorithm = config.getDigestAlgorithm(); 
            // The digest comes from configuration and the key type from the CA key, so the
            // signature algorithm always matches caKey.
            String signatureAlgorithm = Configuration.getSignatureAlgorithm(digestAlgorithm, caKey.getAlgorithm());
            x509gen.setSignatureAlgorithm(signatureAlgorithm);
            
            // Set other cert parameters
            long caCertLifetime;
            
            try
            {
                caCertLifetime = config.getCANewCertificateLifetime();
            }
            catch (CAMCryptoException ce)
            {
                failMsg = MessageSet.getMessage("CAM_CRP_autoca_bad_response_log", 
                                                new String[] { originatingIPAddrStr, subject, "CAM_CRP_gen_new_cert" });

                IPFAuditFunction.trace(failMsg);
        
                throw new CryptoWrapperException(ce, MessageSet.getMessage("CAM_CRP_gen_new_cert"));
            }
            
            // Lifetime is in days; the start time is backdated by two days
            Date currentDate = new Date();
            // Lifetime is in days and is multiplied as a long. For example, 365 days adds
            // 31,536,000,000 ms.
            Date expiryDate = new Date(currentDate.getTime() + caCertLifetime * 86400000L);
            // Because of the two-day backdate, a verifier whose clock is up to two days behind
            // still sees the certificate as valid.
            Date startDate = new Date(currentDate.getTime() - 2 * 86400000L);
            
            x509gen.setNotBefore(startDate);
            x509gen.setNotAfter(expiryDate);
            
            // Set the Issuer from the CA Cert
            x509gen.setIssuerDN(bcCaCert.getSubject());
            
            // Set the Public Key and Subject from the CSR
            x509gen.setPublicKey(csr.getPublicKey());       // Public Key from CSR
            // Subject and public key come from the verified request. Only the issuer is taken from
            // the CA certificate.
            x509gen.setSubjectDN(csr.getCertificationRequestInfo().getSubject());    
            
            // Set the serial number for the Cert
            x509gen.setSerialNumber(CaServer.getNextCertSerial());
            
            // Set the Basic Constraints Extension as an empty sequence.
            // The 2nd parm here, 'false' specifies not to mark as critical.
            DERSequence basicConstrExtVal = new DERSequence();
            x509gen.addExtension("2.5.29.19", false, basicConstrExtVal);
            
            // Sign and generate Cert
            Certificate requestedBCCert = x509gen.generate(caKey); 
            
            // Re-parse the Cert through a JCA CertificateFactory
            CertificateFactory certFactory = null;
			String jceProvider = JVMEnvironment.getInstance().getJCEProvider();
			
            // A named provider is used only in FIPS mode; otherwise the platform default is used.
            // jceProvider is fetched in both cases.
            if (JVMEnvironment.getInstance().isFIPSEnabled() )
            {
                certFactory = CertificateFactory.getInstance(requestedBCCert.getType(), jceProvider);
            }
            else
            {
                certFactory = CertificateFactory.getInstance(requestedBCCert.getType());
            }
            
            // Re-parsing gives back a certificate from the JCA factory rather than the generator's
            // object.
            ByteArrayInputStream bais = new ByteArrayInputStream(requestedBCCert.getEncoded());
            Certificate requestedCert = certFactory.generateCertificate(bais);
          
            // Compute the thumbprint
            String shaAlg = config.getDigestAlgorithm();
            MessageDigest thumbprintMD = null;
            
            if (JVMEnvironment.getInstance().isFIPSEnabled())
            {
                thumbprintMD = MessageDigest.getInstance(shaAlg, jceProvider); 
            }
            else
            {
                thumbprintMD = MessageDigest.getInstance(shaAlg);
            }
            
            byte[] thumbprint = thumbprintMD.digest(requestedCert.getEncoded());
            
            // Colon-separated hex form of the thumbprint
            StringBuffer thumbprintStr = new StringBuffer(thumbprint.length * 2 + 19);
            for (int b = 0; b < thumbprint.length; b++)
            {
                if (b != 0)
                {
                    thumbprintStr.append(':');
                }
                thumbprintStr.append(Integer.toHexString(thumbprint[b] & 0xFF));
            }
            
            // Return the certificate
            return requestedCert;    
        }
        catch (Exception e) 
        {
            // This also catches the CryptoWrapperExceptions thrown above. Those are traced a
            // second time and rewrapped with the CAM_CRP_gen_new_cert message.
            failMsg = MessageSet.getMessage("CAM_CRP_autoca_bad_response_log", 
                                            new String[] { originatingIPAddrStr, subject, "CAM_CRP_gen_new_cert" });
                            
            IPFAuditFunction.trace(failMsg);
            
            throw new CryptoWrapperException(e, MessageSet.getMessage("CAM_CRP_gen_new_cert"));
        }
    }

    /**
     * Calculate a HMAC for a string using a given password.
     * 
     * @param content Bytes to be converted
     * @param password Password for HMAC
     *
     * @return digest
     */
    public static byte[] calculateHMAC(byte[] content, String password)
    throws CryptoWrapperException
    {
    	IConfiguration config = Configuration.getInstance();

    	try
    	{
    		// The configured name serves both as the key algorithm and as the Mac algorithm.
    		String hmacAlg = config.getHMACAlgorithm();

    		// getBytes uses the platform default charset, so the key bytes for a non-ASCII
    		// password depend on that charset.
    		SecretKey key = new SecretKeySpec(password.getBytes(), hmacAlg);

    		String jceProvider = null;
    		jceProvider = JVMEnvironment.getInstance().getJCEProvider();
    		// Unlike the certificate code, this always names the JCE provider, even outside FIPS
    		// mode. A missing provider surfaces as CryptoWrapperException.
    		Mac mac = Mac.getInstance(hmacAlg, jceProvider);

    		mac.init(key);
    		mac.update(content);
    		byte[] out = mac.doFinal();

    		// Return
    		return out;
    	}
    	catch (Exception e)
    	{
    		// re-throw
    		throw new CryptoWrapperException(e, MessageSet.getMessage("CAM_CRP_gen_HMAC") );
    	}
    }

    /**
     * Calculate a HMAC for a string using a given password and algorithm.
     * 
     * @param content Bytes to be converted
     * @param password Password for HMAC
     * @param hmacAlgorithm HMAC to use
     *
     * @return digest
     */
    public static byte[] calculateHMAC(byte[] content, String password, String hmacAlgorithm)
    throws CryptoWrapperException
    {
    	Configuration.getInstance();

    	try
    	{
    		String hmacAlg = hmacAlgorithm;

    		// hmacAlgorithm must be a JCA Mac name, for example "HmacSHA256". It is used both for
    		// the key and for the Mac.
    		SecretKey key = new SecretKeySpec(password.getBytes(), hmacAlg);

    		String jceProvider = null;	
    		jceProvider = JVMEnvironment.getInstance().getJCEProvider();			

    		// As in the other overload, the named JCE provider is always used.
    		Mac mac = Mac.getInstance(hmacAlg, jceProvider);

    		mac.init(key);
    		mac.update(content);
    		byte[] out = mac.doFinal();

    		// Return
    		return out;
    	}
    	catch (Exception e)
    	{
    		// re-throw
    		throw new CryptoWrapperException(e, MessageSet.getMessage("CAM_CRP_gen_HMAC") );
    	}
    }
    
    /**
     * Basic method for creating a certificate request. A certificate request is a PKCS#10 structure.
     * 
     * @param subjectDN subject DN format: "CN=user@example.com,OU=Developers,O=Example,C=US".
     * @param publicKey the subjects' public key.
     * @param reqSigningKey the private key with which to sign the certificate request
     * @param digestAlgorithm Digest/signature algorithm to be used in certificate
     *
     * @return byte[] the PKCS#10 structure.
     */
    public static byte[] createCertificateRequest(String subjectDN,
                                                 PublicKey publicKey,
                                                 PrivateKey reqSigningKey,
                                                 String digestAlgorithm) throws CryptoWrapperException
    {
        Configuration.getInstance();
    	
        // An attribute is used to store the originating IP address of the certificate request. 
        DERConstructedSet attribs = new DERConstructedSet();
        byte[] hostIP;
        
        try
        {
        	// getAddress gives 4 bytes for IPv4 and 16 for IPv6. generateCertificate prints 4
        	// bytes in dotted form and any other length as hex groups.
        	hostIP = InetAddress.getLocalHost().getAddress();
        }
        catch (UnknownHostException e)
        {
        	throw new CryptoWrapperException(e, MessageSet.getMessage("CAM_CRP_create_PKCS10_req") );
        }
        
        // The attribute value set holds exactly one octet string, which is what
        // generateCertificate requires.
        DEROctetString ipBytes = new DEROctetString(hostIP);
    
        attribs.addObject(
            new Attribute(
            		new DERObjectIdentifier(
            				PKCS10_CLIENT_IP_ADDR_OID), new DERConstructedSet(ipBytes)));
        
        // Make sure the subject DN is in reverse order
        X509Name x509Subject;
        
        try 
        {
        	// Reverse DN 
        	x509Subject = new X509Name(CAMCryptoUtilities.reverseDN(subjectDN));
        }
        catch (IllegalArgumentException e)
        {
        	throw new CryptoWrapperException(e, MessageSet.getMessage("CAM_CRP_bad_subject_DN"));        	
        }
    
        PKCS10CertificationRequest csr;
        
        try
        {
        //  Set signature algorithm based on admin-defined signing algorithm
        //  and key algorithm 
           String signatureAlgorithm = Configuration.getSignatureAlgorithm(digestAlgorithm, publicKey.getAlgorithm());
    
        //  Create the PKCS#10
           csr = new PKCS10CertificationRequest(signatureAlgorithm, x509Subject, publicKey, attribs, reqSigningKey);
     
        }
        catch (Exception e)
        {
        	throw new CryptoWrapperException(e, MessageSet.getMessage("CAM_CRP_create_PKCS10_req") );
        }
        
        // Wrap the DER-encoded request in an octet string to get its bytes
        DEROctetString csrOctets = new DEROctetString(csr.getDERObject());
        
         // Return        
        return csrOctets.getOctets();
    }
    
    /**
     * Create a self-signed certificate.
     * 
     * @param keyPair Key pair for certificate
     * @param subjectDN Subject DN for certificate
     * @param digestAlgorithm Digest algorithm for certificate signature
     * @param lifetime Certificate lifetime in days
     *
     * @return certificate
     */
    public static X509Certificate createSelfSignedCertificate(KeyPair keyPair, 
                                                              String subjectDN,
                                                              String digestAlgorithm, 
                                                              long lifetime) throws CryptoWrapperException
    {
        X509V3CertificateGenerator X509gen = null;    	
        
        // Basically generate a cert here, so we use a v3 certificate generator
        try
        {                       
            // The DN is parsed as given, without the reversal applied in createCertificateRequest.
            // It serves as both issuer and subject.
            X509Name dn = new X509Name(subjectDN);
            
            // signing key is given in function call
            
            X509gen = new X509V3CertificateGenerator();
            IConfiguration config = Configuration.getInstance();
            
            // Set cert signature algorithm
            if (digestAlgorithm == null)
            {
            	// A null digest falls back to the configured digest algorithm.
            	digestAlgorithm = config.getDigestAlgorithm();
            }
           
            String signatureAlgorithm = Configuration.getSignatureAlgorithm(digestAlgorithm, keyPair.getPrivate().getAlgorithm());
            X509gen.setSignatureAlgorithm(signatureAlgorithm);   
            
            long caCertLifetime = lifetime;
            
            try
            {
                // -1 selects the configured self-signed lifetime. Any other value is taken as
                // days, so 0 expires now, which is still after the backdated start.
                if (lifetime == -1)
                {
                    caCertLifetime = config.getCASelfSignedCertLifetime();
                }
            }
            catch (CAMCryptoException ce)
            {
                throw new CryptoWrapperException(ce, MessageSet.getMessage("CAM_CRP_gen_new_cert"));
            }
            // Lifetime is in days; the start time is backdated by two days
            Date currentDate = new Date();
            Date expiryDate = new Date(currentDate.getTime() + caCertLifetime * 86400000L);
            Date startDate = new Date(currentDate.getTime() - 2 * 86400000L);
            
            // Use the generator to generate a cert and set the issuer DN, subject DN, serial number, 
            // validity dates, public key, extensions, signature verification 
            
            // Set validity dates and DN's
            X509gen.setNotBefore(startDate);
            X509gen.setNotAfter(expiryDate);
            X509gen.setIssuerDN(dn);
            
            X509gen.setPublicKey(keyPair.getPublic());
			
            X509gen.setSubjectDN(dn);
            
            // Set the serial number for the Cert
            X509gen.setSerialNumber(CaServer.getNextCertSerial());
            
            // Set the Basic Constraints Extension for a self signed cert
            DERSequence basicConstrExtVal = new DERSequence(new DERBoolean(true));
            // The sequence holds cA = TRUE, marking this certificate as a CA. It is not marked
            // critical.
            X509gen.addExtension("2.5.29.19", false, basicConstrExtVal);
        }
        catch (Exception e) 
        {
            throw new CryptoWrapperException(e, MessageSet.getMessage("CAM_CRP_gen_new_cert"));
        }
        
        // Finally generate the cert here and sign it
        X509Certificate x509cert = null;
    
        try
        {
            // Signing happens outside the setup try. Both key and general security failures map to
            // the same message.
            x509cert = X509gen.generate(keyPair.getPrivate());
        }
        catch (InvalidKeyException e)
        {
            throw new CryptoWrapperException(e, MessageSet.getMessage("CAM_CRP_gen_new_cert"));
        }
        catch (GeneralSecurityException e)
        {
            throw new CryptoWrapperException(e, MessageSet.getMessage("CAM_CRP_gen_new_cert"));
        }
    
        // Return cert
        
        return x509cert;
    }

    /**
     * Decodes a certificate using rfc3280 rules into a X509CertificateObject.
     *
     * @param encodedCert
     * @return X509Certificate
     */
    public static X509Certificate decodeCert(byte[] encodedCert)
        throws CryptoWrapperException, 
               CertificateParsingException
    {
        ASN1InputStream asn1In = new ASN1InputStream(new ByteArrayInputStream(encodedCert));
        X509CertificateStructure certStruct = null;
        X509CertificateObject x509Cert;
        
        try 
        {
    		certStruct = X509CertificateStructure.getInstance(asn1In.readObject());
    		x509Cert = null;
        } 
        catch (IOException e) 
        {
    		throw new CryptoWrapperException(e, MessageSet.getMessage("CAM_CRP_no_decode_cert"));        	
        }
        
        try 
        {
    		x509Cert = new X509CertificateObject(certStruct);
        } 
        catch (CertificateParsingException e) 
        {
    		// Print and fall through, returning null
    		e.printStackTrace();
        }
     
        // Null when the structure decodes but cannot be turned into a certificate object.
        return x509Cert;
    }

    /**
     * Reads the first four bytes as little-endian, with index 0 least significant. For example,
     * {0x01,0x02,0x03,0x04} gives 0x04030201. The array needs at least four bytes.
     */
    public final static int toInt(byte[] byteArray)
    {
        int val = 0;
        int len = INT_ARRAY_LENGTH;
        
        for (int i = len - 1; i >= 0; i--) {
            val <<= 8;
            val |= byteArray[i] & 0xff;
        }
        
        return val;
    }
    
    /**
     * Inverse of toInt(byte[]). It writes four bytes with the low byte first.
     */
    public final static byte[] toByteArray(int intVal)
    {
        byte[] byteArray = new byte[INT_ARRAY_LENGTH];
        
        toByteArray(intVal, byteArray, 0, INT_ARRAY_LENGTH);
        
        return byteArray;
    }
    
    /**
     * len is capped at four. Fewer bytes zero-extend, so {0xFF} with len 1 gives 255. Bytes are
     * little-endian from offset.
     */
    public final static int toInt(byte[] byteArray, int offset, int len)
    {
        int val = 0;
        len = Math.min(len, INT_ARRAY_LENGTH);
        
        for (int i = len - 1; i >= 0; i--) {
            val <<= 8;
            val |= byteArray[offset + i] & 0xff;
        }
        
        return val;
    }
    
    /**
     * Little-endian with no cap on len. With len above 8, the earliest bytes are shifted out.
     */
    public static long toLong(byte[] byteArray, int len)
    {
        long val = 0;

        for (int i = len - 1; i >= 0; i--) {
            val <<= 8;
            val |= (long) byteArray[i] & 0xff;
        }
        
        return val;
    }
    
    /**
     * Big-endian over the first eight bytes, which is the opposite order to toLong(byte[], int).
     * For example, {0,0,0,0,0,0,1,0} gives 256.
     */
    public static long toLong(byte[] b)
    {
        return 
            ((long) b [7] & 0xFF) +
            (((long) b [6] & 0xFF) << 8) +
            (((long) b [5] & 0xFF) << 16) +
            (((long) b [4] & 0xFF) << 24)+
            (((long) b [3] & 0xFF) << 32)+
            (((long) b [2] & 0xFF) << 40)+
            (((long) b [1] & 0xFF) << 48)+
            (((long) b [0] & 0xFF) << 56);
    }

    
    
    /**
     * Writes len bytes little-endian from offset. Past four bytes the unsigned shift yields zeros.
     */
    public final static void toByteArray(int intVal, byte[] byteArray, int offset, int len)
    {
        int max = offset + len;
        
        for (int i = offset; i < max; i++)
        {
            byteArray[i] = (byte) intVal;
            intVal >>>= 8;
        }
    }
    
    public final static void toByteArray(int intVal, byte[] byteArray)
    {
        toByteArray(intVal, byteArray, 0, INT_ARRAY_LENGTH);
    }
    
    /**
     * The result is always 8 bytes, so offset + len must not exceed 8. Bytes before offset stay
     * zero, and the low byte lands at offset.
     */
    public final static byte[] toByteArray(long longVal, int offset, int len)
    {
        int max = offset + len;
        byte[] byteArray = new byte[8];
        
        for (int i = offset; i < max; i++)
        {
            byteArray[i] = (byte) longVal;
            longVal >>>= 8;
        }
        
        return byteArray;
    }

    /**
     * Big-endian into an array of offset + 8 bytes, with the first offset bytes left zero. For
     * example, 0x0102030405060708 with offset 2 gives {0,0,1,2,3,4,5,6,7,8}.
     */
    public final static byte[] toByteArray(long longVal, int offset)
    {
        byte[] byteArray = new byte[offset + 8];
        int bits = 64;			// Big Endian
        								
        for (int i=0; i<8; i++)
        {
            bits -= 8;
			long bytevalue = longVal >> bits;
			byteArray[offset + i] = (byte) (bytevalue & 0xFF);
        }
		return byteArray;
    }
    
    
    
    
    
    
    
    
    
    /**************************************************
     * 
     * Spreads the 56 key bits over 8 bytes and sets the low bit
     * of each byte so that every byte has odd parity (DES keys).
     * 
     *************************************************/
    public static byte[] addParity(
        byte[]  b)
    {
        byte[]  rv = new byte[8];
        // Output bit positions start at 1, so bit 0 of each output byte is left free for parity.
        int     resultIx = 1;
        int     bitCount = 0;

        for (int ix = 0; ix < 8 * 7; ++ix)
        {
            // Treats b[0..6] as a 56-bit big-endian number and reads it from the least significant
            // bit. b needs at least seven bytes.
            boolean bit = (b[6 - (ix / 8)] & (1 << (ix % 8))) > 0;

            if (bit)
            {
                rv[7 - (resultIx / 8)] |= (1 << (resultIx % 8)) & 0xFF;
                ++bitCount;
            }

            // After every seven key bits, the free low bit is set when their count is even, giving
            // each byte odd parity. For example, seven 0xFF input bytes give eight 0xFE bytes.
            if (((ix + 1) % 7) == 0)
            {
                if ((bitCount % 2) == 0)
                {
                    rv[7 - (resultIx / 8)] |= 1;
                }
                // Skips the parity bit position of the next output byte.
                ++resultIx;
                bitCount = 0;
            }

            ++resultIx;
        }

        return rv;
    }

    public static X509Certificate convert(javax.security.cert.X509Certificate cert) 
    {
        try {
            byte[] encoded = cert.getEncoded();
            ByteArrayInputStream bis = new ByteArrayInputStream(encoded);

            CertificateFactory cf = null;
            
            if(JVMEnvironment.getInstance().isFIPSEnabled() ) {       
                String jceProvider = JVMEnvironment.getInstance().getJCEProvider(); 
                cf = CertificateFactory.getInstance("X.509",jceProvider);
            }
            else
                cf = CertificateFactory.getInstance("X.509");
            // Returns null on any of the caught failures instead of throwing.
            return (X509Certificate)cf.generateCertificate(bis);
        } 
        catch (CertificateEncodingException e) 
        {
        }
        catch (javax.security.cert.CertificateEncodingException e) 
        {
        }
        catch (CertificateException e) 
        {
        } catch (CAMCryptoException e) {
        } catch (NoSuchProviderException e) {
        }
        return null;
    }
    
    
    public static X509Certificate[] convertChain(javax.security.cert.X509Certificate[] icertChain) 
    {
        // The result has the same length and order as the input. An entry is null where convert
        // failed.
        X509Certificate [] ocertChain = new X509Certificate[icertChain.length];
        for (int thisCert=0; thisCert < icertChain.length; thisCert++)
            ocertChain[thisCert] = convert(icertChain[thisCert]);

        return ocertChain;
    }
   
     /**
     * Convert a byte array to a byte array of hexadecimal ASCII characters
     * 
     * @param bytes The bytes to convert
     * @return A byte array of hexadecimal ASCII characters
     */
    public static byte[] encodeBase16(byte[] bytes)
    {
        // These are the ASCII characters "0123456789abcdef"
        byte[] HEX_CHARS = new byte[] { 
            (byte) '0', (byte) '1',
            (byte) '2', (byte) '3',
            (byte) '4', (byte) '5',
            (byte) '6', (byte) '7',
            (byte) '8', (byte) '9',
            (byte) 'a', (byte) 'b',
            (byte) 'c', (byte) 'd',
            (byte) 'e', (byte) 'f' };
        
        // Output is lower-case and two characters per byte. For example, {0x0F,0xA0} gives "0fa0".
        byte[] res = new byte[bytes.length * 2];
        
        for (int i = 0; i < bytes.length; i++)
        {
            res[i * 2]     = HEX_CHARS[(bytes[i] & 0xf0) >> 4];
            res[i * 2 + 1] = HEX_CHARS[(bytes[i] & 0x0f)];
        }
        
        return res;
    }
    
    /**
     * Convert a byte array of hexadecimal ASCII characters to a byte array
     * 
     * @param hex The hexadecimal ASCII bytes to convert
     * @return bytes The decoded bytes
     */
    public static byte[] decodeBase16(byte hex[])
    {
        int hexLen = hex.length;
        // An odd trailing character is ignored. For example, "1aF0" gives {0x1A,0xF0}.
        byte[] res = new byte[hexLen / 2];
        int r = -1;
        
        for (int i = 0; i + 1 < hexLen; i += 2)
        {
            byte h1 = hex[i];
            byte h2 = hex[i + 1];
           
            // A pair with a non-hex character leaves a zero byte at its position.
            if (isHexDigit(h1) && isHexDigit(h2))
            {
                if (h1 >= '0' && h1 <= '9')
                {
                    r = (h1 - '0') << 4;
                }
                else if (h1 >= 'a' && h1 <= 'f')
                {
                    r = ((10 + (h1 - 'a')) << 4);
                }
                else
                {
                    r = ((10 + (h1 - 'A')) << 4);
                }
                
                if (h2 >= '0' && h2 <= '9')
                {
                    r += h2 - '0';
                }
                else if (h2 >= 'a' && h2 <= 'f')
                {
                    r += 10 + (h2 - 'a');
                }
                else
                {
                    r += 10 + (h2 - 'A');
                }
                
                res[i / 2] = (byte) r;
            }
        }
        return res;
    }
    
    /**
     * Returns true if given byte is a valid Hexadecimal digit.
     * This include digits, as well as lower case and upper case alphabets.
     * 
     * @param ch Character to be tested
     * 
     * @return true if valid hexadecimal digit; false if not
     */  
    public static boolean isHexDigit(int ch)
    {
        // Accepts both cases, so decodeBase16 reads upper-case input too.
        return (ch >= 'a' && ch <= 'f') || (ch >= '0' && ch <= '9') 
            || (ch >= 'A' && ch <= 'F');
    }

}
