/*
 * Sets up the locale and resources, starts logging from a configured file path, registers a data
 * view, then hands save, export, test and service control to a ConfigurationImpl. One shared
 * instance is created lazily, and its constructor runs these steps in a fixed order. executeAction
 * turns a bit mask of the short constants into calls on that implementation. Finalization stops
 * logging only if logging started successfully.
 */
package com.norbevia.crconfig;

import com.norbevia.cclcfgapi.CCLConfigurationFactory;
import com.norbevia.crconfig.data.DataManager;
import com.norbevia.i18n.ToolkitResources;
import com.norbevia.indications.LogIPFControl;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Configuration
{
	private static Object m_mutex = new Object();
	/**
	 * Set lazily by getInstance while holding m_mutex.
	 */
	private static Configuration INSTANCE = null;
	/**
	 * Holds the result of LogIPFControl.initialize, so finalize terminates logging only when it
	 * actually started.
	 */
	private boolean	m_bIPFInitialized = false;
	ConfigurationImpl	mCnfgImpl = null;
	
	/**
	 * Bit flags for executeAction that can be OR-ed together, e.g. SAVE | RESTART is 0x0021.
	 */
	public final static short SAVE = 0x0001;
	public final static short TEST = 0x0004;
	public final static short START = 0x0008;
	public final static short STOP = 0x0010;
	public final static short RESTART = 0x0020;

	// private ctor, to prevent instantiation
	private Configuration() throws ConfigurationException
	{
		initLocale();

		setJavaSystemRoot();
		String	sIPFConfigFileName = (String)CnfgPreferences.getInstance().getProperty ("IPFConfigFileName", 
					"../configuration/cogconfigipf.xml", java.lang.String.class);
		// Initialize the logging engine.
		m_bIPFInitialized = LogIPFControl.initialize (
			CCLConfigurationFactory.getInstance().resolveEffectivePath (sIPFConfigFileName) );

		// Initialize the cached data. invoked after 'CnfgResource' class is populated with resource bundle
		DataManager.getInstance().addView("CNFGUI");

		// Instantiate the Implementation class.
		mCnfgImpl = new ConfigurationImpl (true);
	}

	// Sets the locale and the 'cogconfig' resource bundle from the 'language' preference (CRConfig uses it too)
	public static void initLocale()
	{
		// Get the language identifier
		String	sLocale = CnfgPreferences.getInstance().getProperty ("language", "en");
		String	sLang = "", sCountry = "", sVariant = "";
		final char	dashChar = '-';
		final char	dotChar = '.';

		sLocale = ToolkitResources.normalizeLocaleIdentifier(sLocale);
		// Will need to parse the language token passed in
		int iLnIndx = sLocale.indexOf (dashChar);
		// A dash separates the language from the country, and a later dot starts the variant; with
		// no dash, a dot separates the language from the variant. For example 'zh-tw.x' gives zh,
		// TW, x; 'en.x' gives en, empty country, x; 'fr' gives only fr.
		if ( iLnIndx < 0)
		{
			iLnIndx = sLocale.indexOf (dotChar);
			if ( iLnIndx >= 0)
			{
				sLang = sLocale.substring(0, iLnIndx).toLowerCase();
				sVariant = sLocale.substring(iLnIndx+1);
			}
			else
				sLang = sLocale.toLowerCase();
		}
		else
		{
			int iVarIndx = sLocale.indexOf(dotChar, iLnIndx+1);
			
			sLang = sLocale.substring(0, iLnIndx).toLowerCase();
			if (iVarIndx >= 0)
			{
				sCountry = sLocale.substring(iLnIndx+1, iVarIndx).toUpperCase();
				sVariant = sLocale.substring(iVarIndx+1);
			}
			else
				sCountry = sLocale.substring(iLnIndx+1).toUpperCase(); 
		}

		Locale	lang = new Locale (sLang, sCountry, sVariant);

		// Set the initial JVM Locale
		ResourceBundle	rb;
		try
		{
			// The JVM default is recorded here, before it is replaced below.
			CnfgResource.setJVMInitialLocale(Locale.getDefault());
			rb = ResourceBundle.getBundle("cogconfig", lang);
			CnfgResource.setResourceBundle(rb);
			Locale	rbLocale = rb.getLocale();
			if (rbLocale.getLanguage().length() == 0 &&
				rbLocale.getCountry().length() == 0 &&
				rbLocale.getVariant().length() == 0)
			{
				// We fell back to the default resource bundle. Default to English.				
				if (CnfgLog.isDebugEnabled())
					CnfgLog.debug("CRConfig - Reverted to the default 'cogconfig' property file (English), setting locale to English.");
				Locale.setDefault(Locale.ENGLISH);
				CnfgResource.setLocale(Locale.ENGLISH);
			}
			else
			{
				if (CnfgLog.isDebugEnabled())
					CnfgLog.debug("CRConfig - Found 'cogconfig' property file for locale '" + rbLocale + "'");
				// The JVM default follows the locale actually found, which can be less specific
				// than the one requested, e.g. 'fr' when 'fr-CA' was asked for.
				Locale.setDefault(rbLocale);
				CnfgResource.setLocale(rbLocale);
			}
		}
		catch ( MissingResourceException mre )
		{
			// On failure no bundle or locale is stored, and the JVM default locale stays
			// unchanged.
			CnfgLog.error(mre);
			CnfgLog.error("'cogconfig' property file for locale '" + lang.getDisplayName(Locale.ENGLISH) + "' not found." + " As well, unable to find the default property file.");
		}
	}

	static public Configuration getInstance() throws ConfigurationException
	{
		// Checks once without locking, then again under m_mutex, so only one thread constructs the
		// instance; if the constructor throws, INSTANCE stays null and the next call tries again.
		if (INSTANCE == null)
		{
			synchronized (m_mutex)
			{
				if (INSTANCE == null)
					INSTANCE = new Configuration();
			}
		}
		return INSTANCE;
	}

	public void save() throws ConfigurationException
	{
		mCnfgImpl.save (true);
	}

	public void export (String exportFile) throws ConfigurationException
	{
		mCnfgImpl.export (exportFile);
	}

	public void executeAction (short action) throws ConfigurationException
	{
		// Each flag is tested on its own in the fixed order save, test, start, stop, restart, so
		// START | STOP starts the services and then stops them.
		if ( (action & Configuration.SAVE) == Configuration.SAVE)
			mCnfgImpl.save (true);
		if ( (action & Configuration.TEST) == Configuration.TEST)
			mCnfgImpl.test ();
		if ( (action & Configuration.START) == Configuration.START)
			mCnfgImpl.startServices ();
		if ( (action & Configuration.STOP) == Configuration.STOP)
			mCnfgImpl.stopServices ();
		if ( (action & Configuration.RESTART) == Configuration.RESTART)
		{
			mCnfgImpl.stopServices ();
			mCnfgImpl.startServices ();
		}
	}

	private static void	setJavaSystemRoot()
	{
		// On Java 1.4, point the preferences system root at the configuration directory
		String	sVersion = System.getProperty("java.version");
		if (sVersion.startsWith("1.4"))
		{
			// Non-Windows platforms only
			if (!CnfgUtils.isWindowsPlatform())
			{
				String	sConDir = CCLConfigurationFactory.getInstance().resolveEffectivePath("../configuration");
				// Uses the working directory when the path cannot be resolved.
				if (null == sConDir)
					sConDir = ".";
				System.setProperty("java.util.prefs.systemRoot", sConDir);
			}
		}
	}

	@Override
	public void finalize()
	{
		// Finalize the logging engine.
		if (m_bIPFInitialized)
		{
			LogIPFControl.terminate();
		}
	}
}
