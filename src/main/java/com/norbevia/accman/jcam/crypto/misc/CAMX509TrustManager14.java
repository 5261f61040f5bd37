/*
 * Decides whether TLS peers are trusted by first running KeyStoreReader checks and, only when
 * these throw CAMCryptoException, trying a fallback that either accepts by returning or rejects by
 * throwing CertificateException. For a client, the fallback accepts a self-issued end certificate
 * with the fixed TEMP_CERT_NAME, an HMAC of its serial number (keyed with the configured CA
 * password) in its SubjectKeyIdentifier, and a decodable subject alternative name extension. For a
 * server, it builds an XML prompt from localized messages and accepts if the configuration
 * feedback object answers "0". The wrapped trust manager serves only getAcceptedIssuers, and each
 * fallback step writes an audit trace.
 */
package com.norbevia.accman.jcam.crypto.misc;

import com.norbevia.accman.jcam.crypto.CAMCryptoException;
import com.norbevia.accman.res.MessageSet;
import com.norbevia.crconfig.ICnfgFeedback;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.cert.CertificateException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509Certificate;
import java.util.Arrays;

import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.bouncycastle145.asn1.ASN1Sequence;
import org.bouncycastle145.asn1.DERIA5String;
import org.bouncycastle145.asn1.DERInputStream;
import org.bouncycastle145.asn1.DEROctetString;
import org.bouncycastle145.asn1.x509.GeneralName;

/**
 * JSSE X509 trust manager that wraps another trust manager.
 * Client certificates that fail the key store trust check may still be
 * accepted if they are the system's temporary self-signed certificate;
 * server certificates that fail the check may be accepted by the user.
 */
public class CAMX509TrustManager14 implements X509TrustManager
{
     /**
      * Held for getAcceptedIssuers, which casts it to X509TrustManager, so it must implement that
      * interface; a plain TrustManager fails there with ClassCastException.
      */
     private TrustManager m_wrappedTrustManager;     
     // Temporary Certificate Name
     private static final String TEMP_CERT_NAME = "C=CA, O=Norbevia, CN=C4MCRYP70";
     
      /**
       * Constructor
       *
       * @param wrappedTrustManager 
       *     The CAMX509TrustManager 14 will wrap
       *     this TrustManager.
       */
      public CAMX509TrustManager14(
			TrustManager wrappedTrustManager)
      {
          // Stored as given with no null or type check, so a bad argument shows up only when
          // getAcceptedIssuers is called.
          m_wrappedTrustManager = wrappedTrustManager;
      }

      /**
       * Replaces markup characters so the text is shown as plain text.
       */
      private static String escapeMarkup(String s)
      {
          // Builds the escaped copy one char at a time, replacing each of the five XML-special
          // characters with its entity; for example CN=A&B<1> becomes CN=A&amp;B&lt;1&gt;.
          // checkServerTrusted applies it to the subject and issuer names before they go inside
          // the prompt markup, where a raw < or & would break the XML. A null argument throws
          // NullPointerException at s.length().
          StringBuilder sb = new StringBuilder(s.length());
          for (int i = 0; i < s.length(); i++)
          {
              char c = s.charAt(i);
              switch (c)
              {
                  case '<': sb.append("&lt;"); break;
                  case '>': sb.append("&gt;"); break;
                  case '&': sb.append("&amp;"); break;
                  case '"': sb.append("&quot;"); break;
                  case '\'': sb.append("&apos;"); break;
                  default: sb.append(c);
              }
          }
          return sb.toString();
      }
         
    /**
     * Calls the wrapped class'
     * getAcceptedIssuers method
     *
     * @return Returns result 
     *   of calling wrapped class.
     */
    public X509Certificate[] getAcceptedIssuers()
    {
        return ((X509TrustManager) 
               m_wrappedTrustManager).getAcceptedIssuers();       
    }
     
    /**
     * Additionally verifies that the client's certificate
     * is one of the system keys.
     *
     * @param certificates
     *    The client's certificate chain.
     *    The array is in increasing
     *    order of trust.  The first
     *    entry of this array should be
     *    the certificate that authenticated
     *    the peer.
     * @param authType
     *    The key exchange algorithm.
     *
     * @throws CertificateException
     *    Thrown if the client's certificates cannot be
     *    trusted.
     */
    public void checkClientTrusted
         (X509Certificate[] certificates, 
          String authType) 
                 throws CertificateException
    {
        // Chains of two or more certificates are checked as a chain and a single certificate on
        // its own; the second argument is true here and false in checkServerTrusted. Only a
        // CAMCryptoException from these calls leads to the self-signed fallback below, and other
        // exceptions propagate unchanged.
        try
        {
           if (certificates != null)
           {
              if (certificates.length > 1)
              {
                  KeyStoreReader.verifyCertificateChainIsTrusted(
                                      certificates,
                                      true);
              }
              else
              {
                  KeyStoreReader.verifyCertificateIsTrusted(
                                     certificates[0],
                                     true);
              }
           }          
        }
        catch (CAMCryptoException e)
        {      
            // Trusted failed -- Try Self-Signed Check
            X509Certificate endCert = 
                certificates[0];
            // Only the end-entity certificate at index 0 is examined from here on; the rest of the
            // chain plays no part in the fallback.
            IPFAuditFunction.trace("An SSL trust check of the client certificate " +
				     "with subject DN '"+ endCert.getSubjectDN() + 
					 "' and issuer DN '"+ endCert.getIssuerDN() + 
					 "' failed. Verifying system client certificate.");
  
            // Date Check (result is not enforced)
            try
            {
                // checkValidity throws one of the two subclasses caught below, and catching both
                // lets an expired or not-yet-valid certificate go on to the name checks.
                endCert.checkValidity();
            }
            catch (CertificateExpiredException cee)
            {
                // ignored
            }
            catch (CertificateNotYetValidException cnyv)
            {
                // ignored
            }
            
            // Is Self Signed and equal to expected Temp Name?
            String szSubject = endCert.getSubjectDN().getName();
            // Both names come from Principal.getName, so the checks below compare the whole
            // rendered strings, ignoring only case.
            String szIssuer  = endCert.getIssuerDN().getName();
            // A subject equal to its issuer, ignoring case, counts as self-signed here; any other
            // certificate is rejected with the text of the original key store failure.
            if (!szSubject.equalsIgnoreCase(szIssuer))
               throw new CertificateException(e.toString());
            // The string must match TEMP_CERT_NAME exactly apart from case, so the same attributes
            // in another order or with other spacing do not match.
            if (szSubject.compareToIgnoreCase(TEMP_CERT_NAME) != 0)
               throw new CertificateException(e.toString());
            
            // Subject Name is expected name -- ensure HMAC of serial is contained 
            // in cert.
            BigInteger biSerial = endCert.getSerialNumber();
            // hmacBytes stays null only if the catch below runs, and that catch always throws, so
            // it is set whenever the comparison later runs.
            byte hmacBytes[] = null; 
            try
            {
               IConfiguration cnfg = Configuration.getInstance();
               String caPwd = cnfg.getCAPassword();
               // toByteArray gives the minimal big-endian two's-complement form, so a serial of
               // 255 becomes the two bytes 0x00 0xFF with a leading sign byte; the HMAC stored in
               // the certificate must be over these same bytes for the match below to succeed.
               byte[] serialbytes = biSerial.toByteArray();
               hmacBytes = 
                           CryptoWrapper.calculateHMAC(serialbytes, caPwd);
            }
            catch (CAMCryptoException cce)
            {                
                IPFAuditFunction.trace("An SSL trust check of the client " +
					                   "certificate with subject DN '" + szSubject +
						 			   "' and issuer DN '" + endCert.getIssuerDN() +
							           "' failed due to an error calculating the certificate's " +
							           "serial HMAC");
                // Any HMAC error rejects the certificate and carries the cause's text.
                throw new CertificateException(cce.toString());
            }
            
            byte[] hmaccert = null;
            
            // use SubjectKeyIdentifier for HMAC
            byte[] subjectKeyId = endCert.getExtensionValue("2.5.29.14");
            // getExtensionValue returns the DER OCTET STRING that wraps the extension value, or
            // null when the extension is absent; absence or an empty array goes to the rejection
            // in the final else branch.
            if ( (subjectKeyId != null) && (subjectKeyId.length != 0))
            {   
                try
                {
                    // Two reads are needed: first the outer octet string from getExtensionValue,
                    // then the SubjectKeyIdentifier itself, another OCTET STRING whose octets are
                    // compared with the HMAC.
                    ByteArrayInputStream bais = new ByteArrayInputStream(subjectKeyId);
                    DERInputStream dis = new DERInputStream(bais);
                    DEROctetString octstr1 = 
                        (DEROctetString)dis.readObject();

                    ByteArrayInputStream bais2 = 
                        new ByteArrayInputStream(octstr1.getOctets());

                    DERInputStream dis2 = new DERInputStream(bais2);
                    DEROctetString octstr2 = 
                           (DEROctetString)dis2.readObject();
       
                    hmaccert = octstr2.getOctets();                                    
                }
                catch (Exception eski)
                {          
					// Catching Exception also covers a ClassCastException when either object is
					// not an OCTET STRING and I/O errors from truncated DER; all of these become a
					// CertificateException.
					IPFAuditFunction.trace("An SSL trust check of the client " +
							 "certificate with subject DN '" +  
							 szSubject +  "' and issuer DN '" + 
							 endCert.getIssuerDN() + "' failed because " +
							 "the Certificate's SubjectKeyIdentifier was invalid." );
                    throw new CertificateException(eski.toString());
                }
                
                // MessageDigest.isEqual returns false on any difference in length or bytes; the
                // exception thrown here carries no message, unlike the other rejections.
                if (!(MessageDigest.isEqual(hmacBytes, hmaccert))) 
                   throw new CertificateException();
          
                
                // Extract the address contained in
                // the SubjectAlternativeName;
                String ipAddress = null;
  
				// The subject alternative name is unwrapped the same way: first the outer OCTET
				// STRING, then the GeneralNames SEQUENCE inside it.
				byte[] subjectAltNames = 
		                endCert.getExtensionValue("2.5.29.17"); 
                if ( (subjectAltNames != null) &&
                     (subjectAltNames.length != 0) )
                {
                    try
                    {
                        ByteArrayInputStream bais = 
                            new ByteArrayInputStream(subjectAltNames);
                        DERInputStream dis = 
                            new DERInputStream(bais);
                        DEROctetString octstr = 
                            (DEROctetString)dis.readObject();
                  
                        ByteArrayInputStream derbais = 
                            new ByteArrayInputStream(octstr.getOctets());
                        DERInputStream disoct = 
                            new DERInputStream(derbais);
                                          
                        ASN1Sequence gnames = 
                            (ASN1Sequence)disoct.readObject();
                              
                        // Each GeneralName with tag number 2 is read as an IA5String, and later
                        // matches overwrite earlier ones, so the last one wins; if none match,
                        // ipAddress stays null and the trace prints "null".
                        for (int i = 0;i<gnames.size();i++)
                        {
                           GeneralName gnout = 
                                GeneralName.getInstance(gnames.getObjectAt(i));
                           if (gnout.getTagNo() == 2)
                           {
                               DERIA5String dt =
                                   DERIA5String.getInstance(gnout.getName());
                               ipAddress = new String(dt.getString());
                           }
                        }      
                    }
                    catch (Exception eip)
                    {
						// A value that is not a sequence, or an entry that GeneralName.getInstance
						// or DERIA5String.getInstance cannot handle, ends here as a rejection.
						IPFAuditFunction.trace("An SSL trust check of the client " +
								 "certificate with subject DN '" +  
								 szSubject +  "' and issuer DN '" + 
								 endCert.getIssuerDN() + "' failed because " +
								 "the Certificate's Subject Alternative Name could not be decoded." );
                        throw new CertificateException(eip.toString());
                    }
                            
					IPFAuditFunction.trace("An SSL trust check of the client " +
							 "certificate with subject DN '" +  
							 szSubject +  "' and issuer DN '" + 
							 endCert.getIssuerDN() + "' contains the IP address " +
							 ipAddress );
					// Returning normally is the only acceptance path of the client fallback,
					// reached only after the name, HMAC and subject alternative name steps above
					// have passed.
					return;                            
                }
				else
				{
					IPFAuditFunction.trace("An SSL trust check of the client " +
							 "certificate with subject DN '" +  
							 szSubject +  "' and issuer DN '" + 
							 endCert.getIssuerDN() + "' failed because " +
							 "the Certificate's SubjectAlternativeName " +
							 "did not contain it IP address." );
                    // Rejections in this branch and the next reuse the text of the original key
                    // store failure.
                    throw new CertificateException(e.toString());			
				}
            }
            else
            {
				IPFAuditFunction.trace("An SSL trust check of the client " +
						 "certificate with subject DN '" +  
						 szSubject +  "' and issuer DN '" + 
						 endCert.getIssuerDN() + "' failed because " +
						 "the Certificate's SubjectKeyIdentifier " +
						 "did not exist." );
                throw new CertificateException(e.toString());
            }                
        }
    } 
     
    /**
     * Additionally allows user to manually verify base svc's certificate
     *
     * @param certificates
     *    The server's certificate chain.
     *    The array is in increasing
     *    order of trust.  The first
     *    entry of this array should be
     *    the certificate that authenticated
     *    the peer.
     * @param authType
     *    The key exchange algorithm.
     *
     * @throws CertificateException
     *    Thrown if the server's certificates cannot be
     *    trusted.
     */
    public void checkServerTrusted(
      X509Certificate[] certificates, 
      String authType) 
                throws CertificateException 
    {
     // Same delegation as in checkClientTrusted but with false as the second argument; a
     // CAMCryptoException moves on to asking the user.
     try
     {       
	    /* Attempt to verify the certificate chain */
		if (certificates != null)
        {
           if (certificates.length > 1)
           {
              KeyStoreReader.verifyCertificateChainIsTrusted(
                                 certificates,
                                 false);
           }
           else
           {
              KeyStoreReader.verifyCertificateIsTrusted(
                                 certificates[0],
                                 false);
           }                              
        }          
     } 
     catch (CAMCryptoException e)
     {
		// isTrusted becomes true only when the user answers "0"; otherwise it stays false and the
		// catch ends by throwing.
		boolean isTrusted = false;
		/* Set the first certificate to be shown to the user */
		X509Certificate endCert = certificates[0];	
		
		IPFAuditFunction.trace("An SSL trust check of the server certificate " +
		     "with subject DN '"+ endCert.getSubjectDN() +
			      "' and issuer DN '"+ endCert.getIssuerDN() +
				  "' failed.  SSL connections made to this server will continue " +
				  "to fail until trust of the issuer's certificate has been established.");
		IPFAuditFunction.trace("Attempting to confirm with user.");
					
	    IConfiguration config = Configuration.getInstance();
        ICnfgFeedback feedback = config.getConfigFeedback();
        
        // A null feedback object skips the prompt entirely, leaving isTrusted false, so the
        // certificate is rejected.
        if ( feedback != null )
		{
           String name   = endCert.getSubjectDN().getName();
           String issuer = endCert.getIssuerDN().getName();
           // The dates use Date.toString, so they appear in the JVM's default time zone.
           String beforeDate = endCert.getNotBefore().toString();
           String afterDate  = endCert.getNotAfter().toString();
           String validPeriodwithCode = 
               MessageSet.getMessage("CAM_CRP_cert_valid_period",
                                    new String[]{beforeDate, afterDate} );
           // Each message is cut after its first space, so "A1 Valid from D1 to D2" gives "Valid
           // from D1 to D2"; with no space, indexOf returns -1 and substring(0) keeps the whole
           // message.
           int firstSpc = validPeriodwithCode.indexOf(' ');
           String validPeriod = validPeriodwithCode.substring(firstSpc+1); 
           String questionWithCode = MessageSet.getMessage("CAM_CRP_cert_valid_question");
           firstSpc = questionWithCode.indexOf(' ');
           String question = questionWithCode.substring(firstSpc+1); 
           
           // Set up Default Answer           
           String defaultAnswer = "1";
           // Only the value Yes, in any case, makes accept ("0") the prompt's default; absence or
           // any other value keeps "1".
           String sslDefault = System.getProperty("CamCryptoAcceptSSLCertDefaultAnswer");
           if (sslDefault != null)
           {
              if (0 == sslDefault.compareToIgnoreCase("Yes"))
              {
                  defaultAnswer = "0";
              }
           }           
           
           String captionWithCode = MessageSet.getMessage("CAM_CRP_cert_caption");
           firstSpc = captionWithCode.indexOf(' ');   
           String caption = captionWithCode.substring(firstSpc+1);           
           String source_errorWithCode = MessageSet.getMessage("CAM_CRP_cert_source");
           firstSpc = source_errorWithCode.indexOf(' '); 
           String source_error = source_errorWithCode.substring(firstSpc+1);
           String cert_nameWithCode = MessageSet.getMessage("CAM_CRP_cert_details",
                                                       new String[]{ escapeMarkup(name), escapeMarkup(issuer) });
           firstSpc = cert_nameWithCode.indexOf(' ');
           String cert_name = cert_nameWithCode.substring(firstSpc+1);
           
           // The prompt holds a caption, a warning type, two paragraphs (the source error, then
           // the certificate details followed by the validity period), the confirmation question
           // and the default answer.
           String szCnfgMsg = new StringBuilder()
                    .append("<prompt name=\"CryptoCertficateVerification\">")
                    .append("<caption>")
                    .append(caption)
                    .append("</caption>")
                    .append("<type>warning</type>")
                    .append("<paragraph>")
                    .append(source_error)
                    .append("</paragraph>")
                    .append("<paragraph>")
                    .append(cert_name)
                    .append(" ")
                    .append(validPeriod)
                    .append("</paragraph>")
                    .append("<confirmation>")
                    .append(question)
                    .append("</confirmation>")
                    .append("<default>")
                    .append(defaultAnswer)
                    .append("</default>")                    
                    .append("</prompt>")
                    .toString();
		       
           String response = 
               feedback.prompt(szCnfgMsg);  
		   
		   // Only "0" accepts; "1" or any other reply leaves isTrusted false.
		   if (response.compareToIgnoreCase("0") == 0)
		   {
			  isTrusted = true;         
		   }		  		   		   
        }         
                              
		if (isTrusted)
		{
 		   return;			
        }
		else
		{
		   // The rejection rethrows with the text of the original key store failure.
		   throw new CertificateException(e.toString());
		}                             
     }        
    }                    
}
