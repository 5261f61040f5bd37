/*
 * Checks that two SOAP messages in different formats get the same trust MAC from one trusted
 * session. It sets up a CAM crypto factory, reads both files fully into byte arrays, and creates a
 * trusted session from the factory. Each message is passed to setMessageTrust, and the
 * trustedValue element is pulled out of each result. The test passes only when the two values
 * match as strings. Each step prints its stack trace or message and returns -1 on failure, so 1 is
 * returned only when every step succeeds.
 */
package com.norbevia.accman.jcam.crypto.test;

import com.norbevia.accman.jcam.crypto.CAMCryptoException;
import com.norbevia.accman.jcam.crypto.CAMFactory;
import com.norbevia.accman.jcam.crypto.TrustedRequestSession;
import com.norbevia.accman.jcam.crypto.misc.CAMCryptoUtilities;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class TrustedRequestMultipleFormatTest
{
	/**
	 * Uses local-name() tests so the path matches CAMProtect/trustedValue whatever namespace
	 * prefix the trusted token uses.
	 */
	private static final String TRUST_SEARCH_ALIAS = "//*[local-name()='CAMProtect']/*[local-name()='trustedValue']";
	
	private static String configFilePath = null;
	private static String soapFile1Path=null; 
	private static String soapFile2Path=null; 
	
    public int testTrustedRequestMultipleFormats(String soapFile1Path, String soapFile2Path) 
    {
        // create the CAM crypto factory
        CAMFactory cf = new CAMFactory();
        try
        {
            // Minimal init document naming the CAM service; the factory is initialized here,
            // before createTrustedSession is called on it further down.
            String configParams =
            "<initializeDocument><serviceID>CAM</serviceID></initializeDocument>";

            byte[] configToken = configParams.getBytes();

            cf.initialize(configToken);
        }
        catch (Exception exc)
        {
            exc.printStackTrace();
            System.out.println("\n");
            return -1;
            
        }

        // get the SOAP XML byte[]
        byte[] soapToken1 = null;
        long soapSize1 = 0;
        FileInputStream fis = null;

        try
        {
            File soapFile1 = new File(soapFile1Path);
            soapSize1 = soapFile1.length();

            // The buffer is sized to the file length reported just above, so the single read below
            // fills it from the start of the file.
            soapToken1 = new byte[(int) soapSize1];
            fis = new FileInputStream(soapFile1);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            System.out.println("\n");
            return -1;
        }

        try
        {
            // Now, read in the data
            int bytesread1 = fis.read(soapToken1);
            fis.close();
            if (bytesread1 == -1)
            {
                System.out.println("TrustedRequestMultipleFormatTest: No soap data.\n");
                return -1;
            }
        }
        catch (IOException ioe)
        {
            ioe.printStackTrace();
            System.out.println("\n");
            return -1;
        }
        
        // get the SOAP XML byte[]
        byte[] soapToken2 = null;
        long soapSize2 = 0;
        
        try
        {
        	// The same stream variable is reused for the second file; the first stream was already
        	// closed after its read.
        	File soapFile2 = new File(soapFile2Path);
        	soapSize2 = soapFile2.length();
        	
        	soapToken2 = new byte[(int) soapSize2];
        	fis = new FileInputStream(soapFile2);
        }
        catch (Exception e)
        {
        	e.printStackTrace();
        	System.out.println("\n");
        	return -1;
        }
        
        try
        {
        	// Now, read in the data
        	int bytesread2 = fis.read(soapToken2);
        	fis.close();
        	if (bytesread2 == -1)
            {
        		System.out.println("TrustedRequestMultipleFormatTest: No soap data.\n");
        		return -1;
        	}
        }
        catch (IOException ioe)
        {
        	ioe.printStackTrace();
        	System.out.println("\n");
        	return -1;
        }

        // get a trusted session
        TrustedRequestSession ts=null;
		try
        {
            // One session trusts both messages, so both MACs are computed with the same session
            // state.
            ts = cf.createTrustedSession();
        }
        catch (Exception exc)
        {
            exc.printStackTrace();
            System.out.println("\n");
            return -1;
        }
		
		byte[] trustedToken1 = null;
		
        // trust the message
        try
        {
            // The same id is used for both messages, so any difference in the MACs comes only from
            // the message bytes.
            trustedToken1 = ts.setMessageTrust("id", soapToken1);
        }
        catch (CAMCryptoException exc)
        {
        	exc.printStackTrace();
        	System.out.println("\n");
        	return -1;
        }
        

        byte[] trustedToken2 = null;
        
        // trust the message
        try
        {
            trustedToken2 = ts.setMessageTrust("id", soapToken2);
        }
        catch (CAMCryptoException exc)
        {
        	exc.printStackTrace();
        	System.out.println("\n");
        	return -1;
        }
        		
        //Check that the resulting hmac value will be the same
        try
        {
	        // Each trusted token is parsed back into a document, and the MAC string is read from
	        // the node the XPath selects.
	        String str1 = CAMCryptoUtilities.getChildNodeValue(CAMCryptoUtilities.getDocumentFromToken(trustedToken1), TRUST_SEARCH_ALIAS);
			String str2 = CAMCryptoUtilities.getChildNodeValue(CAMCryptoUtilities.getDocumentFromToken(trustedToken2), TRUST_SEARCH_ALIAS);
	        
			// compareTo returns 0 only for identical strings, so any difference, even one
			// character, fails the test.
			if(str1.compareTo(str2) != 0){
				System.err.println("TrustedRequestMultipleFormatTest: The MAC value is different.");
				return -1;
			}
			else
				System.out.println("TrustedRequestMultipleFormatTest: The MAC value is the same.");
        }
        catch (CAMCryptoException exc)
        {
        	exc.printStackTrace();
        	System.out.println("\n");
        	return -1;
        }
        
                
        System.out.println("TrustedRequestMultipleFormatTest: Testing completed successfully!\n\n");

        
        // 1 signals that all steps passed.
        return 1;
    }
}
// class TrustedRequestMultipleFormatTest
