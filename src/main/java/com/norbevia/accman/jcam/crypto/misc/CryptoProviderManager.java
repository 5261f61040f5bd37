package com.norbevia.accman.jcam.crypto.misc;

import com.norbevia.accman.jcam.crypto.CAMCryptoException;
import com.norbevia.accman.res.MessageSet;

import java.security.Provider;
import java.security.Security;

/*
	Configuration provider that informs the system as to the set of security providers that are to be used.
*/
public class CryptoProviderManager {

	private CryptoProviderManager() {

		/*
	 		This section ensures that the java.protocol.handler.pkgs property
	 		includes the HTTPS protocol handler of the JVM environment.
		 */

		try {
			final String PROTOCOL_PACKAGES = "java.protocol.handler.pkgs";
			final String PROTOCOL_HANDLER = JVMEnvironment.getInstance().getHttpsProtocolHandler();
			//Add the protocol handler to the list of protocol handlers.
			String packages = System.getProperty(PROTOCOL_PACKAGES);

			if (packages == null) {
				//No packages are set yet, so use the protocol handler alone.
				packages = PROTOCOL_HANDLER;
				System.setProperty(PROTOCOL_PACKAGES, packages);
			}else {
				// This is a substring test, so a handler already named inside a longer entry
				// counts as present. Entries in the property are separated by "|".
				if (packages.indexOf(PROTOCOL_HANDLER) == -1) {
					packages += "|" + PROTOCOL_HANDLER;
					System.setProperty(PROTOCOL_PACKAGES, packages);
				}
			}

		}catch(CAMCryptoException e) {
			//The protocol handler could not be determined; leave the property unchanged
		}
		
		//Start in an unknown state until configureSecurityProviders/loadJavaSecurityProvider is invoked
		_state = STATE_UNK;
	}

	public static CryptoProviderManager getInstance(){
		return _instance;
	}
	
	/**
	 * Loads the java crypto provider but does not configure the SSL provider.
	 */
	public synchronized void loadJavaSecurityProvider() throws CAMCryptoException {
		try {
			/*
			 	Register the JCE security provider
			 */
			JVMEnvironment.getInstance().addJCESecurityProvider();
			
			/*
			 	Ensure the BouncyCastle provider registered as CAMCryptoBC is version 1.45.
			 */
			Provider bc = Security.getProvider("CAMCryptoBC");
			// The provider is looked up by the name CAMCryptoBC. A different version is removed
			// first, because addProvider does not add a second provider under a name that is
			// already installed. The new provider is appended at the lowest priority.
			Class bcClass;						
			if (bc == null) {
				bcClass = Class.forName("org.bouncycastle145.jce.provider.BouncyCastleProvider");
				Provider p = (Provider)bcClass.newInstance();
				Security.addProvider(p);
			}else {
				double version = bc.getVersion();
				// This is an exact double comparison, so any version other than 1.45 is replaced.
				if (version != 1.45) {
					Security.removeProvider("CAMCryptoBC");
					bcClass = Class.forName("org.bouncycastle145.jce.provider.BouncyCastleProvider");
					Provider p = (Provider)bcClass.newInstance();
					Security.addProvider(p);
				}
			}
			
	 		_state = STATE_JCE;
		}catch(Exception e) {		
			throw new CAMCryptoException(e, MessageSet.getMessage("CAM_CRP_provider_check_error"));
		}
		
	}
	
	/**
	 * Configures the security providers for the configured provider type.
	 */
	public synchronized void configureSecurityProviders() throws CAMCryptoException {

		IConfiguration config = Configuration.getInstance();
		
		//Actively remove any configurations that may have been loaded if we're not using entrust
		if (!config.getConfigurationType().equals("Entrust") && _state == STATE_ENTRUST) {
			
			// Cleanup runs only when the last successful configuration was Entrust. Otherwise
			// these providers were never added here.
			Security.removeProvider("IAIK");
			Security.removeProvider("Entrust");
			Security.removeProvider("IAIK_JSSE");
			
		}
		
		try {
			if (config.getConfigurationType().equals("Entrust")) {
		
				/*
				 	On HP-UX the java.vm.vendor property is set to Sun before
				 	the IAIK providers are loaded.
				 */
				String os = System.getProperty("os.name");
				if (os.startsWith("HP-UX") )
				{
					System.setProperty("java.vm.vendor", "Sun");
				}
		
				/*
				 * Register the Entrust and IAIK providers if they are not present yet
				 */
				if (Security.getProvider("Entrust") == null) {
					// Each provider is appended at the end of the provider list, so Entrust, IAIK
					// and IAIK_JSSE come in that priority order after the providers already
					// present.
					Class entClass = Class.forName("com.entrust.toolkit.security.provider.Entrust");
					Provider p = (Provider) entClass.newInstance();
					Security.addProvider(p);
				}

				if (Security.getProvider("IAIK") == null) {
					Class iaikClass = Class.forName("iaik.security.provider.IAIK");
					Provider p = (Provider)iaikClass.newInstance();
					Security.addProvider(p);
				}

				if (Security.getProvider("IAIK_JSSE") == null) {
					Class jsseClass = Class.forName("iaik.security.jsse.provider.IAIKJSSEProvider");
					Provider p = (Provider)jsseClass.newInstance();
					Security.addProvider(p);
				}
				
				_state = STATE_ENTRUST;

			}else {
				/*
				 * Register the JSSE provider of the JVM environment
				 */			
				JVMEnvironment.getInstance().addJSSESecurityProvider();
				_state = STATE_NORBEVIA;
			}
		}catch(Exception e) {
			// On failure _state keeps its previous value, and providers already added during this
			// call stay registered.
			throw new CAMCryptoException(e, MessageSet.getMessage("CAM_CRP_provider_check_error"));
		}
	}


	/**
	 * _instance is built before the STATE_ fields are assigned, so the constructor reads STATE_UNK
	 * as its default 0. This works only while STATE_UNK is 0, or while these lines stay in this
	 * order.
	 */
	private static CryptoProviderManager _instance = new CryptoProviderManager();
	private static int STATE_UNK = 0; //State that is set before either method is called.
	private static int STATE_JCE = 1; //State that is set when only JCE is loaded.
	private static int STATE_NORBEVIA = 2; //State that is set when the SSL libs are initialized (non entrust).
	private static int STATE_ENTRUST = 3; //State that is set when the ssl libs are initialized (entrust).
	
	private int _state;

}
