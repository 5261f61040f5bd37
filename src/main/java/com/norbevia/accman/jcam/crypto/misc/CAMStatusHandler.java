package com.norbevia.accman.jcam.crypto.misc;

import com.norbevia.accman.jcam.crypto.CAMCryptoException;
import com.norbevia.accman.res.MessageSet;
import com.norbevia.cclcfgapi.CCLConfigurationFactory;
import com.norbevia.cclcfgapi.ICCLConfiguration;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;

/**
 * Keeps the keystore freshness counter in a properties file under the certificate directory. There
 * is one shared instance, and all access goes through synchronized methods.
 */
public class CAMStatusHandler
{
	//logger
	static IPFTraceLogger caTraceLogger = new IPFTraceLogger("Trace.CAM.JCAM.KeyManagement.CA");

	//the singleton
	private static CAMStatusHandler singleton = null;
	//the properties file
	private Properties defaults = null;
	private Properties current = null;

	/**
	 * Static, but only the singleton constructor assigns it, and it does so each time it runs.
	 */
	private static String STATUS_FILENAME;

	/* Constructor */
	/**
	 * Constructor for CAMStatusHandler object.
	 */
	private CAMStatusHandler() throws CAMCryptoException {
		caTraceLogger.logEnter();

		// get the configuration
		IConfiguration config = Configuration.getInstance();
		if (config == null) {
			config = Configuration.getInstanceWithDefaultConfig(false);
		}
		String statusFileLocation = config.getCertificateDirectory() + File.separator + "CAMCrypto.status";

		// Resolve final path to file
		ICCLConfiguration fact = CCLConfigurationFactory.getInstance();
		STATUS_FILENAME = fact.resolveEffectivePath(statusFileLocation);
		
		// setup defaults
		defaults = new Properties();
		defaults.put("version","1");
		defaults.put("keystoreFreshness.value","0");

		// read the status file; fall back to the defaults and resave if it can't be loaded
		current = new Properties();
		// Any load failure, including a missing file, replaces the contents with the defaults and
		// writes them out, so the file exists after first use.
		try
		{
			current.load(new BufferedInputStream(new FileInputStream(STATUS_FILENAME)));
		}
		catch (Exception e)
		{
			current = defaults;
			writeStatusFile();
		}

		caTraceLogger.logExit(true);
	}


	/* Singleton Support */
	/**
	 * Gets the singleton instance of the CAMStatusHandler.
	 *
	 * @return	The instance of the CAMStatusHandler class.
	 */
	public static synchronized CAMStatusHandler getInstance() throws CAMCryptoException
	{
		caTraceLogger.logEnter();

		if(singleton == null)
			singleton = new CAMStatusHandler();

		caTraceLogger.logExit(true);
		return singleton;
	}


	/**
	 * Returns the number of freshness events for the CA cache.
	 *
	 * @return	Number of times the keystore has been written to.
	 */
	public synchronized Integer getKeystoreFreshness() throws CAMCryptoException
	{
		caTraceLogger.logEnter();

		Integer i = null;
		try
		{
			// A missing key also lands in the catch, because new Integer(null) throws
			// NumberFormatException. The reset then yields 0.
			String fStr = current.getProperty("keystoreFreshness.value");
			i = new Integer(fStr);
		}
		catch (NumberFormatException nfe)
		{
			caTraceLogger.fatalException("CAMStatusHandler.getKeystoreFreshness: problem loading keystore freshness file. Reverting to defaults and resaving.", nfe);


			current = defaults;
			writeStatusFile();

			String fStr = current.getProperty("keystoreFreshness.value");
			if (fStr != null)
				i = new Integer(fStr);
			else
				i = 0;
		}

		caTraceLogger.logExit(i.toString());
		return i;
	}


	/**
	 * Increments the number of freshness events to indicate the keystore
	 * has been updated.
	 */
	public synchronized void addKeystoreFreshness() throws CAMCryptoException
	{
		caTraceLogger.logEnter();

		Integer keystoreFreshness = getKeystoreFreshness();
		// Read-modify-write under the instance lock, so "4" becomes "5". At Integer.MAX_VALUE the
		// sum wraps to Integer.MIN_VALUE.
		Integer newKeystoreFreshness = keystoreFreshness.intValue() + 1;
		String szFreshness = newKeystoreFreshness.toString();
		current.setProperty("keystoreFreshness.value",szFreshness);

		writeStatusFile();

		caTraceLogger.logExit(true);
	}


	/**
	 * writes the status file to disk...must be already loaded
	 */
	private synchronized void writeStatusFile() throws CAMCryptoException
	{
		caTraceLogger.logEnter();

		// if we don't have a file, set up its parent directories.
		try
		{
			// Creates at most the parent and grandparent directories. If a higher level is
			// missing, the write below fails with the write error.
			File f = new File(STATUS_FILENAME);
			if (!f.exists())
			{
				File fCam = f.getParentFile();
				if (!fCam.exists())
				{
					File fTemp = fCam.getParentFile();
					if (!fTemp.exists())
						fTemp.mkdir();
					fCam.mkdir();
				}
			}
		}
		catch (Exception e)
		{
			CAMCryptoException cce = new CAMCryptoException(e,
				MessageSet.getMessage("CAM_CRP_cacache_fresh_setupwrite_error"));

			caTraceLogger.logExit(cce);
			throw cce;
		}

		// write the file
		try
		{
			FileOutputStream fos = new FileOutputStream(STATUS_FILENAME);
			// Properties.store writes the "CAM Status" comment and a timestamp line before the
			// entries.
			current.store(fos,"CAM Status");
			fos.close();
		}
		catch (Exception e)
		{
			CAMCryptoException cce = new CAMCryptoException(e,
				MessageSet.getMessage("CAM_CRP_cacache_fresh_write_error"));

			caTraceLogger.logExit(cce);
			throw cce;
		}

		caTraceLogger.logExit(true);
	}


} // End class CAMStatusHandler
