/*
 * Holds a fixed table of symmetric ciphers, keyed by short algorithm names such as "AES" or
 * "3DES", with the key size, identifier, JCE algorithm name, JCE transformation and display
 * message key of each. The static getters read single fields through lookupAlgorithm, which
 * rejects unknown keys with a CAMCryptoException. The instance methods filter either the whole
 * table or the PDF subset down to the algorithms that both the native check and the configured JCE
 * provider accept. They can then turn that list into a dom4j "values" element of "enum" children.
 */
package com.norbevia.accman.jcam.crypto.misc;

import com.norbevia.accman.jcam.crypto.CAMCryptoException;
import com.norbevia.accman.jcam.crypto.jni.JNISystemProperties;
import com.norbevia.accman.res.MessageSet;

import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

public class SymmetricAlgorithmManager {
    
    /**
     * Unmodifiable after the static block; as a HashMap it gives no fixed order, so
     * getSupportedSymmetricAlgs may list keys in any order.
     */
    private static Map mapping;
    private static List pdfAlgorithms;
    
    static {
        mapping = new HashMap();
        mapping.put("AES", new SymmeticKeyAlgorithm(128, "2.16.840.1.101.3.4.1.2","AES", "AES/CBC/PKCS5Padding", "CAM_CRP_ConfidentialityAlgorithm_AES_128"));
        mapping.put("AES256", new SymmeticKeyAlgorithm(256, "2.16.840.1.101.3.4.1.42","AES", "AES/CBC/PKCS5Padding", "CAM_CRP_ConfidentialityAlgorithm_AES_256"));
        mapping.put("3DES", new SymmeticKeyAlgorithm(168, "1.2.840.113549.3.7","DESede", "DESede/CBC/PKCS5Padding", "CAM_CRP_ConfidentialityAlgorithm_3DES"));
        mapping.put("RC2", new SymmeticKeyAlgorithm(128, "1.2.840.113549.3.2","RC2", "RC2/CBC/PKCS5Padding", "CAM_CRP_ConfidentialityAlgorithm_RC2"));
        mapping.put("RC4", new SymmeticKeyAlgorithm(128, "1.2.840.113549.3.4","RC4", "RC4", "CAM_CRP_ConfidentialityAlgorithm_RC4"));
        mapping.put("DES", new SymmeticKeyAlgorithm(56, "1.3.14.3.2.7","DES", "DES/CBC/PKCS5Padding", "CAM_CRP_ConfidentialityAlgorithm_DES"));

        mapping = Collections.unmodifiableMap(mapping);
        
        // Keys here must also be keys of mapping, since isSupported looks each one up there and
        // throws on a miss; list order is kept in getSupportedPDFAlgs.
        pdfAlgorithms = new ArrayList();
        pdfAlgorithms.add("RC4");
        pdfAlgorithms.add("AES");
        pdfAlgorithms.add("AES256");
        pdfAlgorithms = Collections.unmodifiableList(pdfAlgorithms);
    }
    
    private static final class SymmeticKeyAlgorithm {
        /**
         * Compared with Cipher.getMaxAllowedKeyLength in isSupported; for example, 168 for "3DES"
         * is checked against the policy limit for DESede.
         */
        private final int keySize;
        private final String id;
        private final String shortName;
        /**
         * Full transformation passed to Cipher.getInstance, for example "AES/CBC/PKCS5Padding";
         * "RC4" is a stream cipher and has no mode or padding.
         */
        private final String longName;
        private final String displayMessageId;
        private SymmeticKeyAlgorithm(final int keySize, final String id, final String shortName, final String longName, final String displayMessageId) {
            this.keySize = keySize;
            
            this.id = id;
            this.shortName = shortName;
            this.longName = longName;
            this.displayMessageId = displayMessageId;
        }
    }
    
    public SymmetricAlgorithmManager() throws CAMCryptoException {
    }
    
    public static String getDispalyMessage(final String theAlgorithm) throws CAMCryptoException {
        final SymmeticKeyAlgorithm algorithm = lookupAlgorithm(theAlgorithm);
        return MessageSet.getMessage(algorithm.displayMessageId);
    }

    public static int getEffectiveKeySize(final String theAlgorithm) throws CAMCryptoException {
        final SymmeticKeyAlgorithm algorithm = lookupAlgorithm(theAlgorithm);
        return algorithm.keySize;
    }
    
    public static String getId(final String theAlgorithm) throws CAMCryptoException {
        final SymmeticKeyAlgorithm algorithm = lookupAlgorithm(theAlgorithm);
        return algorithm.id;
    }
    
    public static String getLongName(final String theAlgorithm) throws CAMCryptoException {
        final SymmeticKeyAlgorithm algorithm = lookupAlgorithm(theAlgorithm);
        return algorithm.longName;
    }
    
    public static String getShortName(final String theAlgorithm) throws CAMCryptoException {
        final SymmeticKeyAlgorithm algorithm = lookupAlgorithm(theAlgorithm);
        return algorithm.shortName;
    }
    
    /**
     * All public getters go through here, so an unknown or null key always ends in a
     * CAMCryptoException and never in a null result.
     */
    private static SymmeticKeyAlgorithm lookupAlgorithm(final String theAlgorithm) throws CAMCryptoException {
        final SymmeticKeyAlgorithm algorithm = (SymmeticKeyAlgorithm)mapping.get(theAlgorithm);
        if (algorithm == null)
            throw new CAMCryptoException(MessageSet.getMessage("CAM_CRP_provider_unsupported_alg"));
        return algorithm;
    }
    
    private void addEnumElement( Element enumValues, String ag ) throws CAMCryptoException
    {
        String msgLabel = getDispalyMessage( ag );
        // Drops everything up to and including the first space of the display message, so "A B C"
        // yields "B C"; with no space, indexOf gives -1, start becomes 0 and the whole message is
        // kept.
        int start = msgLabel.indexOf( ' ' ) + 1;
        String label = msgLabel.substring( start );

        enumValues.addElement( "enum" ).
        addAttribute( "value", ag ).
        addAttribute( "label", label ).
        addAttribute( "description", null ).
        addAttribute( "help", null ).
        addAttribute( "useLabel", new String("false") );
    }
    
    private Element getAlgorithmsEnumElement(Vector vSymmecticAlgs) throws CAMCryptoException{
       
        Iterator i = vSymmecticAlgs.iterator();
        // A new document is built on each call, so each returned root element belongs to its own
        // document.
        Document document = DocumentHelper.createDocument();
        Element root = document.addElement( "values" );
        
        while( i.hasNext() )
        {
            String value = (String) i.next();
            addEnumElement( root, value );
        }
        
        // The root is the "values" element created above, so this returns the same element as
        // root.
        Element e = document.getRootElement();
        return e;
    }
    
    /**
     * Returns only the subset of PDF encryption algorithms that are supported by the native
     * library and the configured JCE provider.
     * @param sParameterType Passed on to the support check, which does not use it.
     * @return Vector A vector with the supported algorithms.
     * @throws CAMCryptoException
     */
    public Vector getSupportedPDFAlgs(String sParameterType) throws CAMCryptoException {
    	// The result keeps the order of pdfAlgorithms (RC4, AES, AES256) minus any entry that
    	// fails the check.
    	Vector v = new Vector();
        final Iterator it = pdfAlgorithms.iterator();
        while (it.hasNext()) {
            final String algorithmKey = (String) it.next();
            if (isSupported(algorithmKey, sParameterType))
                v.add(algorithmKey); 
        }
    	return v; 
    }
    
    public Element getSupportedPDFAlgsDOM(String sParameterType) throws CAMCryptoException 
    {
        Vector vPdfAlgs = getSupportedPDFAlgs( sParameterType );
        return getAlgorithmsEnumElement( vPdfAlgs );
    }
    
    /**
     * Returns only the subset of encryption algorithms that are supported by the native
     * library and the configured JCE provider.
     * @param sParameterType Passed on to the support check, which does not use it.
     * @return Vector A vector with the supported algorithms.
     * @throws CAMCryptoException
     */
    public Vector getSupportedSymmetricAlgs(String sParameterType) throws CAMCryptoException {
        
    	Vector v = new Vector(); 
        // Every key of mapping is tested, but the result's order is whatever the HashMap iteration
        // gives.
        final Iterator it = mapping.keySet().iterator();
        while (it.hasNext()) {
            final String algorithmKey = (String) it.next();
            if (isSupported(algorithmKey, sParameterType))
                v.add(algorithmKey);
            
        }
    	return v;    	
    }
    
    public Element getSupportedSymmetricAlgsDOM(String sParameterType) throws CAMCryptoException 
    {
        Vector vSymmecticAlgs = getSupportedSymmetricAlgs( sParameterType );
        return getAlgorithmsEnumElement( vSymmecticAlgs );
    }
    
    /**
     * Verifies whether the given symmetric algorithm is supported by the native library and by
     * the configured JCE provider, including the key length allowed by the JCE policy.
     */
    private boolean isSupported ( String algorithm, String provider ) throws CAMCryptoException
    {
 		  // Run outside the try block, so an unknown algorithm raises CAMCryptoException instead
 		  // of returning false.
 		  SymmeticKeyAlgorithm alg = lookupAlgorithm(algorithm);
 		  try 
 		  {
 			  boolean jniSupported = JNISystemProperties.checkAlgorithm(algorithm, null);
 			  String jceProvider = JVMEnvironment.getInstance().getJCEProvider();
 			  // The JCE policy limit for this transformation; for example, a limit of 128 makes
 			  // "AES256" (256 bits) unsupported even when the cipher instance can be created.
 			  int maxAllowedKeyLength = Cipher.getMaxAllowedKeyLength(alg.longName);
 			  // The && skips creating the cipher when the key is too long for the policy;
 			  // otherwise Cipher.getInstance either returns an object or throws, and a throw lands
 			  // in one of the catches below.
 			  boolean javaSupported = (alg.keySize <= maxAllowedKeyLength ) && (null != Cipher.getInstance(alg.longName, jceProvider));
 			  return (jniSupported && javaSupported);
 		  } catch (NoSuchAlgorithmException e) {	
 		  } catch (NoSuchPaddingException e) {		  
 		  } catch (NoSuchProviderException e) {		  
 		  }
 		  // Reached only when one of the three caught JCE exceptions was thrown, so a missing
 		  // algorithm, padding or provider counts as unsupported.
 		  return false;
    }      
}
