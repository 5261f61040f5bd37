/*
 * Sets up the CA keystore and creates the key material a service needs. configure(ICnfgFeedback)
 * stores the feedback in the Configuration singleton. In an out-of-the-box setup it first runs a
 * trust root test and stops there on a mismatch; otherwise it calls configure(). configure() may
 * ask the user before keystores are regenerated and applies the CA keystore parameters. It then
 * creates either the Entrust keystores or, out of the box, the CA and service key pairs, and
 * finally the CSK. All steps read the shared Configuration and KeyStoreManager singletons, and
 * failures are audited and rethrown as CAMCryptoException.
 */
package com.norbevia.accman.jcam.crypto;

import com.norbevia.accman.jcam.configtest.TrustRootUnitTest;
import com.norbevia.accman.jcam.crypto.casync.CaFreshnessHandler;
import com.norbevia.accman.jcam.crypto.casync.CaSyncHandler;
import com.norbevia.accman.jcam.crypto.misc.CAMCryptoUtilities;
import com.norbevia.accman.jcam.crypto.misc.CAMKeyStore;
import com.norbevia.accman.jcam.crypto.misc.CAMStatusHandler;
import com.norbevia.accman.jcam.crypto.misc.Configuration;
import com.norbevia.accman.jcam.crypto.misc.CryptoWrapperException;
import com.norbevia.accman.jcam.crypto.misc.IConfiguration;
import com.norbevia.accman.jcam.crypto.misc.IPFAuditFunction;
import com.norbevia.accman.jcam.crypto.misc.IPFTraceFunction;
import com.norbevia.accman.jcam.crypto.misc.KeyStoreManager;
import com.norbevia.accman.jcam.crypto.misc.KeyStoreWriter;
import com.norbevia.accman.jcam.crypto.misc.KeysAlreadyExistException;
import com.norbevia.accman.res.MessageSet;
import com.norbevia.crconfig.ICnfgFeedback;

import java.io.File;
import java.util.Locale;
import java.util.ResourceBundle;

public class ConfiguringSession extends DefaultAdditionalInfoHandler
{
 	/**
 	 * The resource bundle is read with the JVM default locale and is used only for the trust root
 	 * mismatch message in configure(ICnfgFeedback).
 	 */
 	ConfiguringSession(String serviceID)
	{
		this.serviceID = serviceID;
		m_resource = ResourceBundle.getBundle("jcam_errors", Locale.getDefault());
	}

    public void configure() throws CAMCryptoException
    {
        new IPFTraceFunction("configure", this).logEntry();

        IConfiguration config = Configuration.getInstance();
        // Only a CM process runs the regeneration check, and a false answer aborts the whole
        // configuration before any keystore is touched.
        if (config.getWeAreCM())
        {
        	//
    		// We need to let user decide if he/she really wants to regenarate the keystores 
    		// We will check it, if return false mean user do not want to regenerate the keystores
    		// so stop the configuring process
    		//
        	if(!checkAndWarnReganeratingKeystores())
    		{
        		throw new CAMCryptoException(MessageSet.getMessage("CAM_CRP_invalid_parameter"));
    		}
        }
        
		try
		{
			KeyStoreManager ksMgr = KeyStoreManager.getInstance();
			// The "ca" keystore gets its location, password, format and provider from the
			// configuration before any of the generation steps below run.
			CAMKeyStore store = ksMgr.getCAKeystore("ca");
	        
			store.updateParameters(config.getCAMKeystoreLocation(), config.getCAKeyPassword(), 
					config.getCAFormat(), config.getAsymmKeystoreProviderName());
			
			// Outside an out-of-the-box setup, keystores are created only for an Entrust
			// configuration run by the config tool; any other configuration type creates none
			// here.
			if( !config.getUsingOutOfTheBoxSetup() )
			{
				//only for entrust we need to create the keystore first
				
				if( config.getConfigurationType().equals("Entrust") ) 
				{
					if( config.getWeAreTheConfigTool() )
					{
						KeyStoreWriter.createEntrustEncryptionKeystore();
						KeyStoreWriter.createEntrustSigningKeystore();
					}
				}
			}
			else
			{
				//In a out of the box setup, we need to gen all key pairs and the csk
				genCAKeyPairs();
				// The boolean results of both generation methods are ignored; they only report
				// whether something new was created.
				genKeyPairs();
        	}
				
			// Both branches reach this call, so CSK creation is tried on every configure() that
			// gets this far.
			genCSK();
		}
		catch (CAMCryptoException e)
		{
			// The failure is audited and rethrown, so the trace exit below is not logged on this
			// path.
			IPFAuditFunction auditFunction = new IPFAuditFunction("configure", this);
			auditFunction.logExit(e);
			throw e;
		}

       	new IPFTraceFunction("configure", this).logExit();
    }

    /**
     * checkAndWarnReganeratingKeystores 
     * check the keystore file to see if we need to regenerating the keystores
     * if yes and the keystore freshness is too high, ask the user for
     * confirmation
     * @return true if no need to warn or user confirm to regenarate the keystores
     * @return false if user do not confirm to regenarate the keystores
     * @throws CAMCryptoException 
     */
    private boolean checkAndWarnReganeratingKeystores() throws CAMCryptoException 
    {	
    	IConfiguration config = Configuration.getInstance();
    	String caFileName = config.getCAMKeystoreLocation();
    	File caFile = new File(caFileName);
    	// An existing CA keystore file means no regeneration warning is needed, and the freshness
    	// counter is left alone.
    	if(caFile.exists())
    	{
    		//we can proceed just no need to show any message
    		return true;
    	}
    	
    	CAMStatusHandler csh = CAMStatusHandler.getInstance();
    	// The counter is raised before it is read, so the prompt depends on the value after this
    	// call's increment, for example a value of 3 prompts while 2 does not.
    	csh.addKeystoreFreshness();
    	Integer ksFreshness = csh.getKeystoreFreshness();

    	if (ksFreshness.intValue() > 2)
    	{
    		ICnfgFeedback feedback = config.getConfigFeedback();
    		// Without a feedback object no prompt can be shown and the method returns true, so
    		// configuration goes on.
    		if ( feedback != null )
    		{
    			String defaultAnswer = new String("0");
    			String msgCapation = CAMCryptoUtilities.extractMsgString(MessageSet.getMessage("CAM_CRP_regenerating_keys_warning_caption"));
    			String msg1      = CAMCryptoUtilities.extractMsgString(MessageSet.getMessage("CAM_CRP_regenerating_keys_warning_msg1"));
    			String msg2 	 = CAMCryptoUtilities.extractMsgString(MessageSet.getMessage("CAM_CRP_regenerating_keys_warning_msg2"));
    			String msgConfirmation = CAMCryptoUtilities.extractMsgString(MessageSet.getMessage("CAM_CRP_regenerating_keys_warning_confirmation"));
    			String szCnfgMsg = 
    				"<prompt name=\"Warning\">" +
    				"<caption>" + msgCapation + "</caption>" +
    				"<type>warning</type>" +
    				"<paragraph>" + msg1 + "</paragraph>" +
    				"<paragraph>" + msg2 + "</paragraph>" +
    				"<confirmation>" + msgConfirmation + "</confirmation>" +
    				"<default>"+defaultAnswer+"</default>" +
    				"</prompt>";

    			// An answer of "1", compared ignoring case, declines regeneration and yields
    			// false; any other answer, including the default "0", lets configuration proceed.
    			String response = feedback.prompt(szCnfgMsg);
    			if (response.compareToIgnoreCase("1") == 0)
    				return false;
    		}
    	}
    	return true;

    }
    
	/**
	 * A null feedback is rejected before anything else, and the feedback is stored in the
	 * Configuration so that the regeneration check can prompt through it.
	 */
	public boolean configure(ICnfgFeedback feedback) throws CAMCryptoException
    {
	  	new IPFTraceFunction ("configure", this).logEntry();
		
	  	boolean bRetFlag = false;
	  	if (feedback == null)
	  	{
			new IPFTraceFunction ("configure", this).logExit();
			throw new CAMCryptoException(MessageSet.getMessage("CAM_CRP_invalid_parameter"));
	  	}
	  	        
        Configuration config = Configuration.getInstance();
        if (config == null)
        {
        	throw new CAMCryptoException(MessageSet.getMessage("CAM_CRP_invalid_parameter"));
        }
        
        config.setConfigFeedback(feedback);
        m_feedback = feedback;
        if (config.getUsingOutOfTheBoxSetup())
        {
            String s = null;

        	byte ret = 5;
            TrustRootUnitTest trustRootUnitTest = new TrustRootUnitTest();

            // Only a test result of 5 is treated as a different trust domain: the error is shown
            // and false is returned without configuring. Every other result proceeds.
            ret = trustRootUnitTest.test();

            if (ret == 5)
        	{
            	if (m_resource != null)
            	{
            		s = m_resource.getString("CAM_CRP_config_test_different_trustroot");
            	}
            	else
            	{
            		// Fallback text used when no resource bundle is held.
            		s = "CAM-CRP-1315: Current configuration points to a different Trust Domain than originally configured.\nCannot find Resouce Bundle.";
            	}
    			feedback.showError(s);
        		bRetFlag = false;
        	} 
            else
            {
            	bRetFlag = true;
            }
                
            if (bRetFlag == false)
        	{
        		new IPFTraceFunction ("configure", this).logExit();
        		return bRetFlag;
        	}
        }
        else
        {
        	bRetFlag = true;
        }
        
		// Exceptions from configure() propagate to the caller, so true is returned only once
		// configuration has finished.
		configure();

	  	new IPFTraceFunction ("configure", this).logExit();
	  	return bRetFlag;
	  }
	  
	 
    /**
     * genKeyPairs 
     * Generate the encryption and signing key pairs if no existing key pairs in keystore
     * @return true if a key pair was generated.
     * @throws CAMCryptoException 
     */
    private boolean genKeyPairs() throws CAMCryptoException
    {
        new IPFTraceFunction("genKeyPairs", this).logEntry();

        IConfiguration config = Configuration.getInstance();

        // A CM, a standalone CA or a third-party CA setup gets no signing or encryption key pairs
        // here, and false is returned before the trace exit is logged.
        if (config.getWeAreCM() || config.isStandaloneCA() || config.getUsingThirdPartyCA())
        {
        	return false;
        }
        
        boolean encKeystoreChanged = false;
        boolean signKeystoreChanged = false;
        try
        {
        	KeyStoreManager ksMgr = KeyStoreManager.getInstance();

        	CAMKeyStore signingKeystore = ksMgr.getCAKeystore("signing");
        	// Each key pair is generated only when its keystore lacks the matching private key, so
        	// existing keys are kept.
        	if (! signingKeystore.hasPrivateKey("signing"))
            {
                generateKeyPairAndSaveKeystore("signing");
                // Both branches set encKeystoreChanged, so the result is true when either key pair
                // was newly generated.
                encKeystoreChanged = true;
			}
        	
        	CAMKeyStore encryptionKeystore = ksMgr.getCAKeystore("encryption");
        	if (! encryptionKeystore.hasPrivateKey("encryption"))
            {
                generateKeyPairAndSaveKeystore("encryption");
                encKeystoreChanged = true;
            }
        } 
        catch (CAMCryptoException e)
        {
            IPFAuditFunction auditFunction = new IPFAuditFunction("genKeyPairs", this);
            auditFunction.logExit(e);

            throw e;
        }
        new IPFTraceFunction("genKeyPairs", this).logExit();
    	return encKeystoreChanged || signKeystoreChanged;
    }
    
    private void generateKeyPairAndSaveKeystore(String alias) throws CAMCryptoException, CryptoWrapperException
    {
        // After each new key pair the CA certificates are synchronized when the freshness handler
        // asks for it, and a synchronization failure is swallowed so that the new key pair still
        // stands.
        KeyStoreWriter.createKeyPairAndAddToKeystore(alias);
        
		// synchronize the CA certificates if needed
		CaFreshnessHandler cafresh = CaFreshnessHandler.getInstance();
		if (cafresh.needSync())
		{
			try
			{
				CaSyncHandler cash = CaSyncHandler.getInstance();
				cash.synchronizeCaCerts();
			}
			catch (Exception e)
			{
				// ignore error on synchronization
			}
		}
        
        return;
    }
    
    private void genCSK() throws CAMCryptoException
    {
		new IPFTraceFunction ("genCSK", this).logEntry ();
		
		try
		{
			// An existing CSK is not an error: KeysAlreadyExistException is ignored and the method
			// returns normally, while any other CAMCryptoException is audited and rethrown.
			KeyStoreWriter.createCSK();
		}
		catch( KeysAlreadyExistException e ) // keys already exist fall
											    // through
		{}
		catch (CAMCryptoException e)
		{
			IPFAuditFunction auditFunction = new IPFAuditFunction ("genCSK", this);
			auditFunction.logExit(e);
			throw e;
		}
        
    	new IPFTraceFunction ("genCSK", this).logExit();
    }
    
    private boolean genCAKeyPairs() throws CAMCryptoException
    {
        new IPFTraceFunction("genCAKeyPairs", this).logEntry();
        
        try
        {
	        IConfiguration config = Configuration.getInstance();
	        // CA key pairs are handled only in an out-of-the-box setup. A third-party CA keystore
	        // is only opened as a readability check; a CM or a standalone CA creates the CA key
	        // pair. Existing CA keys give false without the trace exit, and every other completed
	        // path returns true.
	        if (config.getUsingOutOfTheBoxSetup())
	        {	
	        	if (config.getUsingThirdPartyCA() == true)
	        	{
	            	KeyStoreManager ksMgr = KeyStoreManager.getInstance();
	            	// Check to see if we can read the 3rd party CA keystore.
	            	ksMgr.getCAKeystore("ca");
	        	}
	
            	// create the CA key pair
	        	else if (config.getWeAreCM())
	            {
	            	try
            		{
	            		KeyStoreWriter.createCAKeyPair();
            		}
	            	catch( KeysAlreadyExistException e ) // keys already exist fall through
	            	{
	            		return false;
	            	}
	            }
	 		   	else if (config.isStandaloneCA())
	            {
	            	try
	            	{
	            		KeyStoreWriter.createCAKeyPair();
	            	}
	            	catch( KeysAlreadyExistException e ) // keys already exist fall through
	            	{
	            		return false;
	            	}
	            }
	        }
        } catch (CAMCryptoException e)
        {    
            IPFAuditFunction auditFunction = new IPFAuditFunction("genCAKeyPairs", this);
            auditFunction.logExit(e);
            throw e;
        }
        
        new IPFTraceFunction("genCAKeyPairs", this).logExit();
        return true;
    }
        
    /**
     * m_feedback keeps the feedback passed to configure(ICnfgFeedback); serviceID is stored by the
     * constructor.
     */
    private ResourceBundle m_resource = null;
    private ICnfgFeedback m_feedback = null;
    private String serviceID = null;
}
