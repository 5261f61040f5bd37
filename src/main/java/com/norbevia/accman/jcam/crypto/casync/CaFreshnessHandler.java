package com.norbevia.accman.jcam.crypto.casync;

import com.norbevia.accman.jcam.crypto.CAMCryptoException;
import com.norbevia.accman.jcam.crypto.misc.Configuration;
import com.norbevia.accman.jcam.crypto.misc.IConfiguration;
import com.norbevia.accman.jcam.crypto.misc.IPFTraceLogger;
import com.norbevia.accman.res.MessageSet;
import com.norbevia.cclcfgapi.CCLConfigurationFactory;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * Singleton class that handles access to the CA Cache freshness file.
 * 
 * Each CA cache has a freshness number, an integer that grows as the
 * cache changes. The local freshness is kept in a properties file and
 * compared against the freshness of the content server's cache.
 * If the local number is smaller a synchronisation is needed.
 * If the local number is greater the local file is reset to the
 * defaults and a synchronisation is requested as well.
 * 
 */
public class CaFreshnessHandler {
    
    /**
     * Constructor, called from within the getInstance method.
     * Gets the freshness file reads or creates the file as necessary.
     * 
     * @throws CAMCryptoException
     */
    private CaFreshnessHandler() throws CAMCryptoException {
        
        caTraceLogger.logEnter();

        // If no configuration exists yet, a default one is created so the file location can still
        // be resolved.
        IConfiguration config = Configuration.getInstance();
        if (config == null) {
            config = Configuration.getInstanceWithDefaultConfig(false);
        }
        String tempFileLocation = config.getTempFileLocation();
        String tempFile = tempFileLocation + "/cam/freshness";
        // The file sits in a cam subdirectory of the configured temp location, e.g.
        // <temp>/cam/freshness, resolved to its effective path. It is set once because only one
        // instance is ever created.
        FRESHNESS_FILENAME = CCLConfigurationFactory.getInstance().resolveEffectivePath(tempFile);
        defaults = new Properties();
        defaults.put("freshness.version", "1");
        // A local value of -1 is below any remote freshness of 0 or more, so a new or reset file
        // always asks for a sync.
        defaults.put("freshness.value", "-1");
        current = new Properties();
        FileInputStream in = null;
        try {
            in = new FileInputStream(FRESHNESS_FILENAME);
            current.load(
                new BufferedInputStream(in));
        }
        catch (Exception e) {
            // Any read failure, including a missing file on first start, falls back to the
            // defaults and writes them, which creates the file.
            current = defaults;
            writeFreshnessFile();
        }
        finally {
            if (in != null) {
                try {
                    in.close();
                }
                catch (IOException ignored) {
                    // nothing more to do
                }
            }
        }
        
        caTraceLogger.logExit(true);
    }

    /**
     * Method to get an instance.
     * 
     * @return The singleton.
     * @throws CAMCryptoException
     */
    public static synchronized CaFreshnessHandler getInstance()
        throws CAMCryptoException {
        
        caTraceLogger.logEnter();
        
        // getInstance is synchronized, so concurrent first calls create only one instance. A
        // constructor failure leaves singleton null and the next call retries.
        if (singleton == null) {
            singleton = new CaFreshnessHandler();
        }
        
        caTraceLogger.logExit(true);
        
        return singleton;
    }

    /**
     * Get the discovered freshness of the content server's CA Cache.
     * May perform IO.
     * The caller is expected to to what it wants to with this number.
     * Most likely it will be compared with local freshness, and if
     * it differs than actions (if any) will occur.
     * 
     * For CM the cache is read through the reflection based
     * CaCacheWrapper.
     * 
     * For all other installations a freshness request is sent
     * through CaCacheMessaging.
     * 
     * @return The freshness as an integer.
     * @throws CAMCryptoException
     */
    public Integer getCSFreshness()
        throws CAMCryptoException {
        
        caTraceLogger.logEnter();
        IConfiguration config = Configuration.getInstance();
                
        // Only a CM that is not the config tool reads the store directly. Every other setup, the
        // config tool included, sends a freshness request.
        boolean bLocalCM = (config.getWeAreCM() &&
                            !config.getWeAreTheConfigTool());
        
        Integer freshness = null;
        if (bLocalCM) {  
                    
            // read from cacache as localhost
            setupCaCache();
            if (caCache != null) {
                
                freshness = caCache.freshness();
            }
            else {
                
                caTraceLogger.trace("No cacache available. " + 
                                    "Error loading CM class via reflection.");
            }
        }
        else {
            
            // read using freshness request using bibus
            freshness = transmitCAFreshnessRequest();
        }
        
        caTraceLogger.logExit(freshness.toString());
        
        return freshness;
    }
    
    /**
     * Get freshness of the local store.
     * Reads the value from the current properties and reverts to the
     * defaults if the value is not a number.
     * 
     * @return freshness as an integer
     * @throws CAMCryptoException
     */
    private synchronized Integer getLocalFreshness()
        throws CAMCryptoException {
        
        caTraceLogger.logEnter();
        
        Integer i = null;
        
        try {
            String fStr = current.getProperty("freshness.value");
            // A missing freshness.value gives null, which also raises NumberFormatException, so
            // missing and non-numeric values both revert to the defaults.
            i = new Integer(fStr);
        }
        catch (NumberFormatException nfe) {
            // problem loading current.freshnessProperty
            // try defaults
            caTraceLogger.fatalException("CaFreshnessHandler." +
                    "getLocalFreshness: problem loading local freshness file. " +
                    "Reverting to defaults and resaving.",
                    nfe);
            current = defaults;
            writeFreshnessFile();
            String fStr = current.getProperty("freshness.value");
            i = new Integer(fStr);
        }
        
        caTraceLogger.logExit(i.toString());
        
        return i;
    }
    
    /**
     * Update the freshness number locally with the current remote
     * freshness number. GetCSFreshness() is called so does all 
     * logic for discovering the remote freshness number internally.
     * 
     * @throws CAMCryptoException
     */
    public synchronized void updateLocalFreshness()
        throws CAMCryptoException {
        
        caTraceLogger.logEnter();
        
        // The remote value is copied as it is, even when it is lower than the local one, and saved
        // at once.
        Integer csFreshness = getCSFreshness();
        String szFreshness = csFreshness.toString();
        current.setProperty("freshness.value", szFreshness);
        writeFreshnessFile();
        
        caTraceLogger.logExit(true);
    }
    
    /**
     * Update the freshness number by incrementing it.
     * 
     * @throws CAMCryptoException
     */
    public synchronized void addLocalFreshness()
        throws CAMCryptoException {
        
        caTraceLogger.logEnter();
        
        Integer localFreshness = getLocalFreshness();
        // Example: the default -1 becomes 0, and 5 becomes 6.
        Integer newLocalFreshness = (localFreshness.intValue() + 1);
        String szFreshness = newLocalFreshness.toString();
        current.setProperty("freshness.value", szFreshness);
        writeFreshnessFile();
        
        caTraceLogger.logExit(true);
    }
    
    /**
     * Return true if local freshness differs from the remote freshness.
     * If local freshness is greater then the local properties are reset
     * to the defaults and saved before signalling that a sync is needed.
     * 
     * @return true if a sync is needed.
     * @throws CAMCryptoException
     */
    public boolean needSync()
        throws CAMCryptoException {
        
        caTraceLogger.logEnter();
        
        boolean bNeedSync = false;
        int remote = getCSFreshness();  // may be larger or smaller than local
        int local = getLocalFreshness();
        
        String log = "CaFreshnessHandler.needSync: " +
                     "remote=<" + remote + "> local=<" + local + ">";
        caTraceLogger.trace(log);
        
        // Example: local -1 and remote 4 need a sync. Local 7 and remote 4 reset the file to -1
        // and also need a sync. Equal values need none.
        if (local < remote) {
            
            bNeedSync = true;
        }
        else if (local > remote) {
            // reset the local freshness file to the default and request
            // a sync, as if the local freshness file didnt exist.
            caTraceLogger.trace("Local freshness greater that CS freshness. " +
                                "Switching to defaults and resaving locally, " +
                                "return synch required.");
            // Only the swap runs under this lock; writeFreshnessFile takes the lock itself.
            synchronized(this) {
                
                current = defaults;
            }
            writeFreshnessFile();
            bNeedSync = true;
        }
        
        caTraceLogger.logExit(bNeedSync);
        
        return bNeedSync;
    }
    
    /**
     * Transmits a CA cache freshness request to the CS.
     * Builds the request via CaCacheMessaging.createFreshnessRequest().
     * 
     * @return A freshness response.
     * @throws CAMCryptoException
     */
    private Integer transmitCAFreshnessRequest()
        throws CAMCryptoException {
        
        caTraceLogger.logEnter();
        
        // The order is fixed: the payload is wrapped in a BIBus XML envelope before it is sent,
        // and the reply envelope is removed before the freshness is parsed.
        try {
            caTraceLogger.trace("Creating request.");
            byte[] baFresh;
            baFresh = CaCacheMessaging.createFreshnessRequest();
            
            // wrap it up in a bibus message envelope.
            
            caTraceLogger.trace("Creating BIBus Wrapper.");
            
            String xmlMsg = CaCacheMessaging.createBibusWrapper(baFresh);
            
            caTraceLogger.trace("Transmit request.");
            
            byte[] resp;
            resp = CaCacheMessaging.sendRequest(xmlMsg);
                 
            // the response is coming back as a bibus xml message.
            // We need to parse out the payload from the bibus xml
            // message
            
            caTraceLogger.trace("Removing BIBus Wrapper.");
            
            byte[] payload = CaCacheMessaging.removeBibusWrapper(resp);
            
            caTraceLogger.trace("Parsing response.");
            
            Integer freshness = CaCacheMessaging.parseFreshnessResponse(payload);
            
            caTraceLogger.logExit(freshness.toString());
            
            return freshness;
        }
        catch (CAMCryptoException e) {
            // Only CAMCryptoException is rewrapped with the freshness error message; runtime
            // exceptions pass through unchanged.
            CAMCryptoException cce = new CAMCryptoException(e,
                MessageSet.getMessage("CAM_CRP_ca_freshness_request_error"));
            caTraceLogger.logExit(cce);
            throw cce;
        }
    }

    /**
     * Lazy load of the CaCache.
     * 
     * @throws CAMCryptoException
     */
    private synchronized void setupCaCache()
        throws CAMCryptoException {
        
        caTraceLogger.logEnter();
        
        // The wrapper is loaded on first use only, so setups that never read the store locally
        // never load the CM class.
        if (caCache == null) {
            
            caCache = CaCacheWrapper.getInstance();
        }
        
        caTraceLogger.logExit(true);
    }

    /**
     * Write out the freshness file if we can.
     * If it does not exist, try to create its parent directories
     * first; failure to create them is tolerated and only shows up
     * when the file itself is written.
     * 
     * @throws CAMCryptoException
     */
    private synchronized void writeFreshnessFile()
        throws CAMCryptoException { 
        
        caTraceLogger.logEnter();
        
        try {
            File f = new File(FRESHNESS_FILENAME);
            // At most two missing levels are created, the cam directory and its parent. mkdir
            // results are ignored; if a deeper level is missing, the write below fails with the
            // write error.
            if (!f.exists()) {
                File fCam = f.getParentFile();
                if (!fCam.exists()) {
                    File fTemp = fCam.getParentFile();
                    if (!fTemp.exists()) {
                        fTemp.mkdir();
                        // be tolerant of failure to create
                    }
                    fCam.mkdir();
                    // be tolerant of failure to create
                }
            }
        }
        catch (Exception e) {
            CAMCryptoException cce = new CAMCryptoException(e,
                MessageSet.getMessage("CAM_CRP_cacache_fresh_setupwrite_error"));
            caTraceLogger.logExit(cce);
            throw cce;
        }
        
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(FRESHNESS_FILENAME);
            // store rewrites the whole file with the current properties, version and value
            // together.
            current.store(out,
                          "CA Cache Freshness");
        }
        catch (Exception e) {
            CAMCryptoException cce = new CAMCryptoException(e,
                MessageSet.getMessage("CAM_CRP_cacache_fresh_write_error"));
            caTraceLogger.logExit(cce);
            throw cce;
        }
        finally {
            if (out != null) {
                try {
                    out.close();
                }
                catch (IOException ignored) {
                    // content was already flushed by store
                }
            }
        }
        
        caTraceLogger.logExit(true);
    }
    
    /**
     * Trace logger.
     */
    static IPFTraceLogger caTraceLogger = new IPFTraceLogger(
        "Trace.CAM.JCAM.KeyManagement.CA");    
    
    /**
     * Singleton instance 
     */
    private static CaFreshnessHandler singleton = null;

    /**
     * Default and current freshness properties.
     * Might be corrupt. Looks kind of like an ini file.
     * Currently the format is like so:
     * freshness.version=<version>
     * freshness.value=<value>
     */
    private Properties defaults;
    /**
     * The properties in use; they are replaced by the defaults object when the file is unreadable,
     * not numeric or ahead of the remote value.
     */
    private Properties current;
    
    /**
     * freshness filename string
     */
    private static String FRESHNESS_FILENAME;

    /**
     * The direct link to CM is established only when needed the first time.
     */
    private CaCacheWrapper caCache = null;

}
