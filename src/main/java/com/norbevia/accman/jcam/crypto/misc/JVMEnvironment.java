/*
 * Detects which cryptography and SSL providers the running JVM offers and records the choices for
 * the rest of the crypto code, usually through the shared instance from getInstance. The
 * constructor reads the FIPS mode file first, because whether FIPS is on decides the JCE provider.
 * It then picks the JCE provider, the password-based-encryption provider and the HTTPS handler at
 * once. The JSSE provider, SSL protocol, key manager algorithm and SecureRandom are chosen later
 * by completeSetup, which each getter of those values reaches through assertSetupCompleted. SSL
 * contexts and socket factories are built from those choices on first request and then cached per
 * instance.
 */
package com.norbevia.accman.jcam.crypto.misc;

import com.norbevia.accman.jcam.crypto.CAMCryptoException;
import com.norbevia.accman.jcam.crypto.jni.JNISystemProperties;
import com.norbevia.accman.res.MessageSet;
import com.norbevia.cclcfgapi.CCLConfigurationUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocketFactory;
import javax.net.ssl.SSLSocketFactory;

// Wrap up the details of the JVM's differences
// (different 'sabotage' factors) into one central place.


public class JVMEnvironment implements IJVMEnvironment
{
 	// Singleton aspect
    private static IJVMEnvironment s_instance = null;

    // Instantiating one of these is not cheap.
    public JVMEnvironment(String fipsModeConfig, String forcedProvidertype) throws CAMCryptoException
    	{
    	    // Kept so completeSetup can skip the configuration lookup; when non-null it replaces
    	    // the configured provider type.
    	    forcedProvidertype_ = forcedProvidertype;
    	    
    	    //Parse the FIPS mode configuration file    		
    		String fipsFile = null;
    		// A null path means the default FIPS.mode file, whose location is resolved once when
    		// the class is initialized.
    		if (fipsModeConfig == null )
    			{
    				fipsFile = FIPS_MODE_FILE;
    			}
    			else fipsFile = fipsModeConfig;
    		// Must run before the provider lookup below, since isFIPSEnabled_ decides which
    		// provider is chosen on the IBM_JCE_CLASS path.
    		parseFIPSModeSetting(fipsFile);
    	    
    	    // Lookup JCE Provider
    		// for IBM JVM, upgrade to FIPS JCE if FIPS MODE is enabled
            if ( canProviderClassBeFound(IBM_JCE_CLASS) )
            	{
         	       // With FIPS on, the FIPS provider serves general JCE work while password-based
         	       // encryption still uses IBM_JCE_PROV, so the PBE provider never follows the
         	       // FIPS switch.
         	       if(isFIPSEnabled_)
			          {   
			           	 jceProviderName_ = IBM_JCE_FIPS_PROV;
			           	 jceProviderClass_ = IBM_JCE_FIPS_CLASS;
			           	 pbeProviderName_ = IBM_JCE_PROV;
				      }
				      else
				      {
                        jceProviderName_ = IBM_JCE_PROV;
                        jceProviderClass_ = IBM_JCE_CLASS;
                        pbeProviderName_ = IBM_JCE_PROV;
				      }
                        // isIBMJava_ is static, so every construction, including the short-lived
                        // ones made by getSSLSocketFactory(String), rewrites the value seen by all
                        // instances.
                        isIBMJava_ = true;
            	}else
            {
                // Reached only when IBM_JCE_CLASS cannot be loaded; SUN_JCE_CLASS is the sole
                // fallback.
                if ( canProviderClassBeFound(SUN_JCE_CLASS) )
                {
                    jceProviderName_ = SUN_JCE_PROV;
                    jceProviderClass_ = SUN_JCE_CLASS;
                    pbeProviderName_ = SUN_JCE_PROV;
                    isIBMJava_ = false;
                }
                else
                {
                    // This is where we determine whether we've got an ClassNotFoundException
                    // for a particular JCE provider, or whether it's not even loadable due
                    // to there being a dependency that cannot be resolved, a JCE jar has been tampered
                    // with, or the JCE jar has not been installed.
                    Throwable t1 = null;
                    // Both classes are loaded again only to tell a plain ClassNotFoundException
                    // from any other Throwable, such as a linkage error from a missing dependency.
                    // The first failure of the other kind is wrapped and thrown with that class
                    // name.
                    try
                    {
                        Class.forName(IBM_JCE_CLASS);
                    }
                    catch (Throwable t)
                    {
                        t1 = t;
                    }
                    if ((t1 != null) && (!(t1 instanceof ClassNotFoundException)))
                    {
                        throw new CAMCryptoException(t1, MessageSet.getMessage("CAM_CRP_jvm_env_could_not_find_jce", new String[] { IBM_JCE_CLASS }));
                    }
                    Throwable t2 = null;
                    try
                    {
                        Class.forName(SUN_JCE_CLASS);
                    }
                    catch (Throwable t)
                    {
                        t2 = t;
                    }
                    if ((t2 != null) && (!(t2 instanceof ClassNotFoundException)))
                    {
                        throw new CAMCryptoException(t2, MessageSet.getMessage("CAM_CRP_jvm_env_could_not_find_jce", new String[] { SUN_JCE_CLASS }));
                    }
                    // Both lookups failed with ClassNotFoundException, so the error names both
                    // classes joined by a slash.
                    throw new CAMCryptoException(MessageSet.getMessage("CAM_CRP_jvm_env_could_not_find_jce", new String[] { IBM_JCE_CLASS + "/" + SUN_JCE_CLASS }));
                }
            }
    	    
    	    // The https URL protocol handler depends on which JSSE implementation is available.
    	    
    	    this.httpsProtocolHandler_ = "com.sun.net.ssl.internal.www.protocol";
    	    // Unlike the JCE lookup, a missing JSSE here is not an error; the handler keeps its
    	    // default package when neither IBM class loads.
    	    if ( canProviderClassBeFound(IBM_JSSE2_CLASS) )
    	    {
                httpsProtocolHandler_ = "com.ibm.net.ssl.www2.protocol";
    	    }
    	    else
    	    {
                if ( canProviderClassBeFound(IBM_JSSE_CLASS) )
                {
                    httpsProtocolHandler_ = "com.ibm.net.ssl.www.protocol";
                }
    	    }
    	    
    	    // These traces run on every construction, before completeSetup, so they report only
    	    // the values chosen so far.
    	    String jvmVersion = java.lang.System.getProperty("java.version");
    	    IPFTraceFunction.trace("JVM is version '" + jvmVersion + "'");
    	    IPFTraceFunction.trace("JCE provider is '" + this.jceProviderName_ + "'");
    	    IPFTraceFunction.trace("JCE provider class is '" + this.jceProviderClass_ + "'");
    	    IPFTraceFunction.trace("PBE provider is '" + this.pbeProviderName_ + "'");
    	    IPFTraceFunction.trace("HTTPS URL protocol handler is '" + this.httpsProtocolHandler_ + "'");
    	}

    public boolean isFIPSSupportedOS() throws CAMCryptoException
    {
    	// Delegates with isConfigTool set to true.
    	return isFIPSSupportedOS(true);
    }
    
    /**
     * Never returns false: it either throws or returns true. The OS check runs only when FIPS is
     * on, while the configuration is loaded with its defaults in either case, so a failure there
     * also surfaces from this call.
     */
    public boolean isFIPSSupportedOS(boolean isConfigTool) throws CAMCryptoException
	    {
    	 //If running on an OS that does not support IBM FIPS library and  FIPS MODE is enabled
		 //throw an exception with an error message to inform the user of the error      	
    	if (isFIPSEnabled_)
    	{
			boolean isOSVioliation = JNISystemProperties.CheckFIPSOsViolation();
	        if(isOSVioliation)
	        throw new CAMCryptoException(MessageSet.getMessage("CAM_CAP_not_supported_fips_OS",java.util.Locale.getDefault().toString()));
    	 }
        	Configuration.getInstanceWithDefaultConfig(isConfigTool);
		 return true;        
	    }
	    	    
	    /**
	     * The file's existence alone turns FIPS on. Its content can only switch off the two
	     * stricter hash options, which start true whenever the file opens.
	     */
	    private void parseFIPSModeSetting(String fipsFile) throws CAMCryptoException
	    {   	
	    	
	        try
	        {
	            BufferedReader  r = new BufferedReader(new FileReader(fipsFile));
		        isFIPSEnabled_  = true;     
		        onlyUseSHA_2_ = true;
		        rejectNonFipsJavaScriptHashes_ = true;
		        	
	            String line=null;
		        
	            // Each line is split at the first '=' and lines without one are skipped. For
	            // "OnlyUseSHA-2 = FALSE" the name trims to "OnlyUseSHA-2" and the value " FALSE"
	            // trims to "FALSE", which matches case-insensitively and clears the flag. Any
	            // other value leaves it true, and a repeated key can only clear, never set again.
	            while ( (line=r.readLine()) != null)
	            {
	            		
		            int index = line.indexOf('=');    	    
		                           
		             
		            if (index == -1 ) continue;
		            
		            // Only the text after the first '=' is the value, so "a=b=c" yields the value
		            // "b=c".
		            String name = line.substring(0, index);
		            String value = line.substring(index + 1);   
		            name = name.trim();
		          
		           
		            
		           	            	            
		            if (name.equalsIgnoreCase("OnlyUseSHA-2") )
		            {
		            	value = value.trim();
		           
		            	if (value.equalsIgnoreCase(FALSE) ) 
		            		onlyUseSHA_2_ = false;
		           
		            }
		            if (name.equalsIgnoreCase("RejectNonFipsJavaScriptHashes") )
		            {
		            	value = value.trim();
		            	if (value.equalsIgnoreCase(FALSE)) 
		            		rejectNonFipsJavaScriptHashes_ = false;
		            			            	
		            }
	            }

	        
	        }  catch (FileNotFoundException e)
	        {
	          // No file means FIPS off and both hash options off.
	          isFIPSEnabled_  = false;
	          onlyUseSHA_2_ = false;
	          rejectNonFipsJavaScriptHashes_ = false;
	        }
	        catch (IOException e)
	        {
	        	// A read error after opening leaves FIPS on and keeps whatever flag values were
	        	// parsed before the failure.
	        	System.out.println("Problem reading FIPS file:" + fipsFile);
	        	e.printStackTrace();
	        }
	        
	        
	    	
	    }
	    
	    
	   
	    public boolean OnlyUseSHA_2()
	    {
	    	return this.onlyUseSHA_2_;
	    }
	    
	    public boolean RejectNonFipsJavaScriptHashes()
	    {
	    	return this.rejectNonFipsJavaScriptHashes_;
	    }

    public boolean isDisableNIST131a()
    {
    	return isDisableNIST131a_;
	}

    /**
     * The flag is static, so setting it on any instance changes what every instance, including the
     * singleton, reports.
     */
    public void setDisableNIST131a(boolean bDisable)
		{
		isDisableNIST131a_ = bDisable;
	}
	    
	    private void completeSetup() throws CAMCryptoException
    {
    	// Makes completeSetup idempotent. getInstance and assertSetupCompleted call it repeatedly,
    	// and only a successful pass sets the flag.
    	if (this.completedSetup_) return;

    	String providerType = null;
    	// A forced type from the constructor wins over the configuration, so an environment built
    	// by getSSLSocketFactory(String) uses that type whatever is configured.
    	if(forcedProvidertype_!=null)
    	    providerType = forcedProvidertype_;
    	else {
            IConfiguration config = Configuration.getInstance();
            // Without a configuration instance providerType stays null and nothing below runs.
            // completedSetup_ then stays false, so assertSetupCompleted throws its internal error.
            if (config != null)
            {
                // forcedProvidertype_ is null on this path, so the argument is always false here.
                config = Configuration.getInstanceWithDefaultConfig(forcedProvidertype_ != null);
                providerType = config.getConfigurationType();		
            }
    	}
		if (providerType != null)
		{
			// The "Entrust" type takes a fixed JSSE provider and SunX509 managers without checking
			// that the provider class can be loaded.
			if ( providerType.equals("Entrust") )
			{
				this.jsseProviderName_ = ENTRUST_JSSE_PROV;
				this.jsseProviderClass_ = ENTRUST_JSSE_CLASS;
				this.jsseProtocolName_ = "TLS";
				this.trustAndKeyManagerAlgorithm_ = SUN_X509_TRUST_AND_KEY_MANAGER;
				setupSecureRandom(providerType);
			}
			else
			{
				// In FIPS mode only IBMJSSEProvider2 is accepted.
				if ( canProviderClassBeFound(IBM_JSSE2_CLASS) )
				{
					// Preference order is IBM_JSSE2_CLASS, then IBM_JSSE_CLASS, then
					// SUN_JSSE_CLASS. The two IBM providers use the SSL_TLSv2 protocol name and
					// IbmX509 managers, and Sun uses TLS and SunX509.
					this.jsseProviderName_ = IBM_JSSE2_PROV;
					this.jsseProviderClass_ = IBM_JSSE2_CLASS;
					this.trustAndKeyManagerAlgorithm_ = IBM_X509_TRUST_AND_KEY_MANAGER;
					// A JVM-wide system property, so it affects every JSSE2 user in the process,
					// not just this instance.
					if (isFIPSEnabled_)
					    System.setProperty("com.ibm.jsse2.usefipsprovider", "true");// ensure only FIPS certified SSL cipher suites are available.
					this.jsseProtocolName_ = "SSL_TLSv2";
				}
				else
				{
				    // No IBMJSSEProvider2 in FIPS mode - provide a particular error message.
					if (isFIPSEnabled_)
					{
						// FIPS mode refuses to fall back to the older providers even when they are
						// present.
						IPFTraceFunction.trace("JVMEnvironment::ComleteSetup - no provider found AND FIPS enabled.");		
				        throw new CAMCryptoException(MessageSet.getMessage("CAM_CRP_jvm_env_could_not_find_jsse", new String[] { IBM_JSSE2_CLASS + "/" + IBM_JSSE_CLASS + "/" + SUN_JSSE_CLASS }));
					}
					else
					{
						if (canProviderClassBeFound(IBM_JSSE_CLASS))
						{
							this.jsseProviderName_ = IBM_JSSE_PROV;
							this.jsseProviderClass_ = IBM_JSSE_CLASS;
							this.jsseProtocolName_ = "SSL_TLSv2";
							this.trustAndKeyManagerAlgorithm_ = IBM_X509_TRUST_AND_KEY_MANAGER;
						}
						else
						{
							if (canProviderClassBeFound(SUN_JSSE_CLASS))
							{
								this.jsseProviderName_ = SUN_JSSE_PROV;
								this.jsseProviderClass_ = SUN_JSSE_CLASS;
								this.jsseProtocolName_ = "TLS";
								this.trustAndKeyManagerAlgorithm_ = SUN_X509_TRUST_AND_KEY_MANAGER;
							}
							else
							{	
							// This is where we determine whether we've got an ClassNotFoundException
							// for a particular JSSE provider, or whether it's not even loadable due
							// to there being a dependency that cannot be resolved, a Java component
							// has been tampered with, or the JSSE component has not been installed.
							Throwable t1 = null;
							// As in the constructor, each class is reloaded to report the first
							// failure that is not ClassNotFoundException under its own class name.
							// The combined message follows only when all three are simply absent.
							try
							{
								Class.forName(IBM_JSSE2_CLASS);
							}
							catch (Throwable t)
							{
							    t1 = t;
							}				
							if ((t1 != null) && (!(t1 instanceof ClassNotFoundException)))
							{
								throw new CAMCryptoException(t1, MessageSet.getMessage("CAM_CRP_jvm_env_could_not_find_jsse", new String[] { IBM_JSSE2_CLASS }));
							}
							Throwable t2 = null;
							try
							{
								Class.forName(IBM_JSSE_CLASS);
							}
							catch (Throwable t)
							{
								t2 = t;
							}				
							if ((t2 != null) && (!(t2 instanceof ClassNotFoundException)))
							{
								throw new CAMCryptoException(t2, MessageSet.getMessage("CAM_CRP_jvm_env_could_not_find_jsse", new String[] { IBM_JSSE_CLASS }));
							}
							Throwable t3 = null;
							try
							{
								Class.forName(SUN_JSSE_CLASS);
							}
							catch (Throwable t)
							{
								t3 = t;
							}				
							if ((t3 != null) && (!(t3 instanceof ClassNotFoundException)))
							{
								throw new CAMCryptoException(t3, MessageSet.getMessage("CAM_CRP_jvm_env_could_not_find_jsse", new String[] { SUN_JSSE_CLASS }));
							}
							IPFTraceFunction.trace("JVMEnvironment::ComleteSetup - no provider found AND FIPS disabled.");
							throw new CAMCryptoException(MessageSet.getMessage("CAM_CRP_jvm_env_could_not_find_jsse", new String[] { IBM_JSSE2_CLASS + "/" + IBM_JSSE_CLASS + "/" + SUN_JSSE_CLASS }));
							}
						}
					}					
				}
				// Set up SecureRandom for the chosen provider.
				setupSecureRandom(providerType);
			}
			// Trace output for the chosen JSSE values is written only when the LogIndication class
			// can be loaded; a failure to load it just skips the traces.
			boolean skipThis = false;
			try
			{
				Class.forName("com.norbevia.indications.LogIndication");
			}
			catch (Throwable t)
			{
				skipThis = true;	
			}
			if (skipThis == false) {
				IPFTraceFunction.trace("JSSE provider is '" + this.jsseProviderName_+ "'");
				IPFTraceFunction.trace("JSSE provider class is '" + this.jsseProviderClass_ + "'");
				IPFTraceFunction.trace("JSSE SSL protocol is '" + this.jsseProtocolName_ + "'");
				IPFTraceFunction.trace("JSSE Trust and Key manager algorithm name is '" + this.trustAndKeyManagerAlgorithm_ + "'");
				// secureRandom_ is non-null here because both branches above call
				// setupSecureRandom, which sets it or throws.
				IPFTraceFunction.trace("SecureRandom provider is '" + this.secureRandom_.getProvider().getName() + "'");
			}
			// Set only after a provider type was found and every choice succeeded. Any exception
			// above leaves it false, so the next call retries the whole selection.
			this.completedSetup_ = true;
		}
    }
	    

	    

	    

    // Sets up the SecureRandom for the given provider type.
    private void setupSecureRandom(String providerType) throws CAMCryptoException
    {
		// For the "Entrust" type, FIPS186_2usingSHA1 from the provider named "Entrust" is tried
		// first. Any failure falls back to the default SHA1PRNG, and an error is thrown only if
		// that also fails.
		if ( providerType.equals("Entrust") )
		{
			try
			{
				this.secureRandom_ = SecureRandom.getInstance("FIPS186_2usingSHA1", "Entrust");//$NON-NLS-2$//$NON-NLS-1$
			}
			catch (Exception e)
			{
				// Trying to instantiate Entrust's FIPS186 random number did not work. Default to SHA1PRNG.
				try
				{
					this.secureRandom_ = SecureRandom.getInstance("SHA1PRNG");
				}
				catch (Exception e2)
				{
					IPFTraceFunction.trace("JVMEnvironment::ComleteSetup - Could not find SecureRandom.");														
					throw new CAMCryptoException(e2, MessageSet.getMessage("CAM_CRP_jvm_env_could_not_find_securerandom", new String[] { "FIPS186_2usingSHA1" + "/" + "SHA1PRNG" }));
				}
			}
		}
		else
		{
			try
			{
				// Other types first ask the selected JCE provider for SHA2DRBG. If that algorithm
				// is missing, FIPS mode tries IBMSecureRandom from the same provider, a non-FIPS
				// SunJCE falls back to SHA1PRNG, and any other provider fails with the SHA2DRBG
				// message.
				this.secureRandom_ = SecureRandom.getInstance("SHA2DRBG", this.jceProviderName_);
	       	}
			catch (NoSuchAlgorithmException nsae)
			{
				if(isFIPSEnabled_)
				{
					   try
					   {
							this.secureRandom_ = SecureRandom.getInstance("IBMSecureRandom", this.jceProviderName_);
					   }
					   catch (Exception e)
					   {																	
								throw new CAMCryptoException(e, MessageSet.getMessage("CAM_CRP_jvm_env_could_not_find_securerandom", new String[] { "IBMSecureRandom" + "/" + this.jceProviderName_ }));
					   }
				}
				else 
					{
					    // Only the Sun JCE may fall back to SHA1PRNG.
					    if( jceProviderName_.compareToIgnoreCase(SUN_JCE_PROV) == 0 ) 				    
						{	  
				            try
							{
				                this.secureRandom_ = SecureRandom.getInstance("SHA1PRNG");
				            }
				            catch (Exception e)
				            {
					            throw new CAMCryptoException(e, MessageSet.getMessage("CAM_CRP_jvm_env_could_not_find_securerandom", new String[] { "SHA1PRNG" + "/" + this.jceProviderName_ }));
				            }		            
						}
					    else
					    {
						    throw new CAMCryptoException(nsae, MessageSet.getMessage("CAM_CRP_jvm_env_could_not_find_SHA2DRBG", new String[] { "SHA2DRBG" + "/" + this.jceProviderName_ }));
					    }

					}
		
			}
			catch (Exception e)
			{
				// Catches other failures of the first request, such as an unknown provider name.
				// Exceptions thrown inside the NoSuchAlgorithmException handler above pass through
				// unchanged, since a catch clause does not handle exceptions thrown by its
				// sibling.
				throw new CAMCryptoException(e, MessageSet.getMessage("CAM_CRP_jvm_env_could_not_find_securerandom", new String[] { jceProviderName_ }));
			}
		}
    }
	
	
    private void assertSetupCompleted() throws CAMCryptoException
    {
		// Runs the lazy setup first, so the check below fails only when completeSetup returned
		// without finding a provider type.
		completeSetup();
		if (this.completedSetup_ == false)
		{
			throw new CAMCryptoException("CAM-CRP-XXX Internal error - JVM environment information has been requested but its set up has not yet been fully completed.");
		}
    }
	
	
    public String getJSSEProviderName()
    {
        // Unlike the getters further down, this does not run the setup, so it returns null until
        // completeSetup has run, for instance through getInstance.
        return jsseProviderName_;
    }
    

    /**
     * Set in the constructor, so this getter and the next two need no completed setup.
     */
    public String getJCEProvider()
    {
        return jceProviderName_;
    }

    

    
    public String getPBEProvider()
    {
    	return pbeProviderName_;
    }
    

    
    public String getHttpsProtocolHandler()
    {
    	return httpsProtocolHandler_;
    }
    
    
    public String getJSSEProtocolName() throws CAMCryptoException
    {
		assertSetupCompleted();
        return jsseProtocolName_;
    }
    
    public SecureRandom getSecureRandom() throws CAMCryptoException
    {
		assertSetupCompleted();
        return secureRandom_;
    }
    

    // Created once and cached afterwards.
    public SSLContext getSSLContext() throws CAMCryptoException
    {
		// The cache check comes before the setup check, so only the first call can trigger or fail
		// the setup. The context is built from the JSSE provider, manager algorithm and protocol
		// chosen by completeSetup.
		if (this.sslContext_ != null)
		{
			return this.sslContext_;
		}
		assertSetupCompleted();
        this.sslContext_ = JSSEDynamicSocketFactoryInitializer.createSSLContext( this.jsseProviderName_, this.trustAndKeyManagerAlgorithm_, this.jsseProtocolName_ );
		return this.sslContext_;
    }


    
    // A given provider type gets a socket factory from a fresh environment forced to that type.
    public SSLSocketFactory getSSLSocketFactory(String cryptoProvidertype) throws CAMCryptoException
    	{
    	// A null type uses this instance's cached factory. Any other type builds a new environment
    	// on every call, which rereads the default FIPS file, repeats provider detection and is
    	// not cached. The singleton is untouched apart from the static isIBMJava_ that the
    	// constructor rewrites.
    	if(cryptoProvidertype==null)
			return getSSLSocketFactory();       	    
    	else {
    			JVMEnvironment jvme = new JVMEnvironment(null,cryptoProvidertype);
    			return jvme.getSSLSocketFactory();
    	}    
    	}

    public SSLSocketFactory getSSLSocketFactory() throws CAMCryptoException
    {
	// Cached per instance, and built by the initializer independently of getSSLContext.
	if (this.sslSocketFactory_ != null)
	    {
		return this.sslSocketFactory_;
	    }	
	assertSetupCompleted();

	this.sslSocketFactory_ = JSSEDynamicSocketFactoryInitializer.getJRE14SocketFactory( this.jsseProviderName_, this.trustAndKeyManagerAlgorithm_, this.jsseProtocolName_ );

	return this.sslSocketFactory_;
    }
    
    
    public SSLServerSocketFactory getSSLServerSocketFactory() throws CAMCryptoException
    {
		// Server-side counterpart of getSSLSocketFactory, with its own cache field.
		if (this.sslServerSocketFactory_ != null)
		{
			return this.sslServerSocketFactory_;
		}
		assertSetupCompleted();
		this.sslServerSocketFactory_ = JSSEDynamicSocketFactoryInitializer.getJRE14ServerSocketFactory( this.jsseProviderName_, this.trustAndKeyManagerAlgorithm_, this.jsseProtocolName_ );
		return this.sslServerSocketFactory_;
    }

    
    // The first factory created is cached, whatever file is passed later.
    public SSLSocketFactory getPKCS12SSLSocketFactory(String p12File, String p12FilePassword) throws CAMCryptoException, CertificateExpiredException, CertificateNotYetValidException
    {
		// The password is likewise used only on the first call. Certificate validity exceptions
		// from the initializer reach the caller unwrapped.
		if (this.pkcs12SSLSocketFactory_ != null)
		{
			return this.pkcs12SSLSocketFactory_;
		}
		assertSetupCompleted();
		this.pkcs12SSLSocketFactory_ = JSSEDynamicSocketFactoryInitializer.getPKCS12SocketFactory( p12File, p12FilePassword, this.jsseProviderName_, this.trustAndKeyManagerAlgorithm_, this.jsseProtocolName_ );
		return this.pkcs12SSLSocketFactory_;
    }


    public SSLServerSocketFactory getPKCS12SSLServerSocketFactory(String pkcs12File, String pkcs12FilePassword) throws CAMCryptoException, CertificateExpiredException, CertificateNotYetValidException
    {
		// Cached separately from the client PKCS12 factory, with the same rule that the first
		// call's file and password win.
		if (this.pkcs12SSLServerSocketFactory_ != null)
		{
			return this.pkcs12SSLServerSocketFactory_;
		}
		assertSetupCompleted();
		this.pkcs12SSLServerSocketFactory_ = JSSEDynamicSocketFactoryInitializer.getPKCS12ServerSocketFactory( pkcs12File, pkcs12FilePassword, this.jsseProviderName_, this.trustAndKeyManagerAlgorithm_, this.jsseProtocolName_ );
		return this.pkcs12SSLServerSocketFactory_;
    }


    public String getJRECACertsLocation() throws CAMCryptoException
    {
		// Only the appended suffix is converted to the platform's separator;
		// java.home is already in native form.
	
	    String cacertsLocation = null;
	    // For a java.home of "/opt/jre" this gives "/opt/jre/lib/security/cacerts" on Unix, while
	    // on Windows the suffix becomes "\lib\security\cacerts". Nothing here throws, despite the
	    // declaration.
	    cacertsLocation = System.getProperty("java.home") + "/lib/security/cacerts".replace('/', File.separatorChar);
	    return cacertsLocation;
    }


    
    //  Ensure that the Java security manager is setup for the
    // particular crypto provider we're using.
    public void addJCESecurityProvider() throws CAMCryptoException
    {
        try
        {
			// The "SUN" provider is added first, when absent and loadable, before the selected JCE
			// provider. Security.addProvider appends each one at the end of the preference order.
			if (isProviderInstalled("SUN") == false)
			{
				if (canProviderClassBeFound("sun.security.provider.Sun") == true)
				{
					Class<?> sunClass = Class.forName("sun.security.provider.Sun");
					Provider p = (Provider)sunClass.newInstance();
					java.security.Security.addProvider(p);
				}
			}
			if (isProviderInstalled(jceProviderName_) == false)
			{
				// jceProviderClass_ was set by the constructor, so this step needs no completed
				// setup. Any reflection or cast failure is reported as the could_not_add_jce
				// error.
				Class<?> jceClass = Class.forName(jceProviderClass_);
				Provider p = (Provider)jceClass.newInstance();
				java.security.Security.addProvider(p);
			}
		}
		catch (Exception e)
		{
		    throw new CAMCryptoException(MessageSet.getMessage("CAM_CRP_jvm_env_could_not_add_jce"));
		}
    }


    //  Ensure that the Java security manager is setup for the
    // particular SSL provider we're using.
    public void addJSSESecurityProvider() throws CAMCryptoException
    {
        // Setup must run first because jsseProviderClass_ is chosen in completeSetup, not in the
        // constructor.
        assertSetupCompleted();
        try
        {
			if (isProviderInstalled(jsseProviderName_) == false)
			{
				Class<?> jsseClass = Class.forName(jsseProviderClass_);
				Provider p = (Provider)jsseClass.newInstance();
				java.security.Security.addProvider(p);
			}
		}
		catch (Exception e)
		{
		    throw new CAMCryptoException(e, MessageSet.getMessage("CAM_CRP_jvm_env_could_not_add_jsse"));
		}
    }


    /**
     * Class.forName also initializes the class. Catching Throwable means a class that exists but
     * fails to link or initialize counts as not found, which is why the callers reload classes to
     * tell the cases apart.
     */
    private static boolean canProviderClassBeFound(String className)
    {
    	boolean isFound = false;
    	try  {
    		Class.forName(className);
    		isFound = true;
    	}
    	catch (Throwable t)
    	{
    		isFound = false;
    	}
    	return isFound;
    }
    

    private static boolean isProviderInstalled(String providerName)
    {
		// Looks up by provider name, not class, so any installed provider registered under that
		// name counts.
		if (java.security.Security.getProvider(providerName) != null)
		{
			return true;
		}
		return false;
    }

    public boolean isIBMJava()
    {
        return isIBMJava_;
    }
    
    /**
    Returns the JVM version up to the second period, e.g. 1.8 for "1.8.0".
	If there is no second period, one character after the first period is used.
 	*/

	public static float getJvmVersion()
	{    
    	// For "1.8.0_292" the periods are at indexes 1 and 3, giving "1.8" and 1.8. For "11.0.2"
    	// the result is 11.0. For "1.8", which has no second period, the cut falls at index 3 and
    	// again gives 1.8.
    	String sVersion = java.lang.System.getProperty("java.version");//$NON-NLS-1$    	
		// Can we resolve to the second period?    
    	int secondDecimalPos = sVersion.indexOf('.', sVersion.indexOf('.')+1);

		// If we can't resolve to the second period then its not one of the expected formats but lets be 
		//graceful and use one character to the right of the first period.
		if (secondDecimalPos == -1)
		{
			secondDecimalPos = sVersion.indexOf('.')+2;
		}	
		// return to the second period
    	float version = Float.parseFloat(sVersion.substring(0,secondDecimalPos));
		return version;
    }
        
    public boolean isFIPSEnabled()
    {
        return isFIPSEnabled_; 	
    }
    
    public String getPKCS12KeystoreType()
    {
    	// FIPS mode switches to a different PKCS12 keystore type name; both names are fixed
    	// constants.
    	if(isFIPSEnabled_)
    		return PKCS12KEYSTORE_TYPE_FIPS;
    	else
    		return PKCS12KEYSTORE_TYPE;
    }
    
    public static IJVMEnvironment getInstance() throws CAMCryptoException
	    {
	    	// The instance is built once, or again after deleteInstance, and each rebuild rereads
	    	// the FIPS file. completeSetup runs on every call but returns at once after a
	    	// successful pass. An instance installed through setInstance that is not a
	    	// JVMEnvironment is returned without setup.
	    	if (s_instance == null)
	    	{
	    	    s_instance = new JVMEnvironment(null,null);
	    	}
			// Only this implementation needs its lazy setup completed.
			if (s_instance instanceof com.norbevia.accman.jcam.crypto.misc.JVMEnvironment)
				{
					((JVMEnvironment)s_instance).completeSetup();
				}
			
			return s_instance;
	    }
    
    
	    static public void setInstance(IJVMEnvironment inst) throws CAMCryptoException
	    {
			// Replaces the shared instance. Passing null makes the next getInstance build a fresh
			// JVMEnvironment.
			s_instance = inst;
	    }

	    public static void deleteInstance()
		    {
			    // Clearing the reference leaves the static isDisableNIST131a_ as it is, so its
			    // value carries over to the next instance.
			    if (s_instance != null)
			    {
			        s_instance = null;
			    }
		    }


	    /**
	     * Together with jceProviderClass_, set in the constructor from the provider lookup.
	     */
	    private String jceProviderName_;
    private String jceProviderClass_;
    /**
     * These JSSE fields are chosen by completeSetup and stay null until it succeeds.
     */
    private String jsseProviderName_;
    private String jsseProviderClass_;
    private String jsseProtocolName_;
    private String pbeProviderName_;
    private String httpsProtocolHandler_;
    /**
     * Set by setupSecureRandom during completeSetup.
     */
    private SecureRandom secureRandom_;
    private String trustAndKeyManagerAlgorithm_;
    // Perform lazy setup of the SSL-related stuff so that we can get into the FIPS mode without the cost
    // of setting up the SecureRandom/etc in the meantime.
    private boolean completedSetup_ = false;
    private SSLContext sslContext_ = null;
    private SSLSocketFactory sslSocketFactory_ = null;
    private SSLServerSocketFactory sslServerSocketFactory_ = null;
    private SSLSocketFactory pkcs12SSLSocketFactory_ = null;
    private SSLServerSocketFactory pkcs12SSLServerSocketFactory_ = null;
    /**
     * FIPS flags are per instance and come from the mode file read in the constructor.
     */
    private boolean isFIPSEnabled_ = false;
    private boolean onlyUseSHA_2_ = false;
    private boolean rejectNonFipsJavaScriptHashes_ = false;
    /**
     * Static and true before any constructor runs, so isIBMJava reflects the most recent
     * construction across all instances.
     */
    private static boolean isIBMJava_ = true;
    private static boolean isDisableNIST131a_ = false;
    private String forcedProvidertype_;
    private final static String IBM_JCE_CLASS = "com.ibm.crypto.provider.IBMJCE";    
    private final static String SUN_JCE_CLASS = "com.sun.crypto.provider.SunJCE";    
    
    // Preferred JSSE; the only one accepted in FIPS mode.
    private final static String IBM_JSSE2_CLASS = "com.ibm.jsse2.IBMJSSEProvider2";
    
    private final static String IBM_JSSE_CLASS = "com.ibm.jsse.IBMJSSEProvider";

    private final static String SUN_JSSE_CLASS = "com.sun.net.ssl.internal.ssl.Provider";
    private final static String ENTRUST_JSSE_CLASS = "iaik.security.jsse.provider.IAIKJSSEProvider";
    
    private final static String IBM_JCE_PROV = "IBMJCE";
    private final static String SUN_JCE_PROV = "SunJCE";
    private final static String IBM_JSSE2_PROV = "IBMJSSE2";
    private final static String IBM_JSSE_PROV = "IBMJSSE";
    private final static String SUN_JSSE_PROV = "SunJSSE";
    private final static String ENTRUST_JSSE_PROV = "IAIK_JSSE";
    private final static String IBM_X509_TRUST_AND_KEY_MANAGER = "IbmX509";
    private final static String SUN_X509_TRUST_AND_KEY_MANAGER = "SunX509";
    
    /**
     * Resolved once, when the class is initialized, from a relative path.
     */
    private final static String FIPS_MODE_FILE = CCLConfigurationUtils.resolveEffectivePath("../configuration/FIPS.mode");
    private final static String IBM_JCE_FIPS_PROV = "IBMJCEFIPS";
    private final static String IBM_JCE_FIPS_CLASS = "com.ibm.crypto.fips.provider.IBMJCEFIPS";    
    private final static String PKCS12KEYSTORE_TYPE_FIPS = "PKCS12-3DES-3DES";
    private final static String PKCS12KEYSTORE_TYPE = "PKCS12-DEF";    
    /**
     * Compared case-insensitively, so "FALSE" and "False" also match.
     */
    private final static String FALSE   = "false";
}
