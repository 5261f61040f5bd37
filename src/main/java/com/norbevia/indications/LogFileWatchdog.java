package com.norbevia.indications;

import java.io.File;
import java.util.Enumeration;

import org.apache.log4j.Appender;
import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.AppenderAttachable;
import org.apache.log4j.xml.DOMConfigurator;
import org.w3c.dom.Document;

/**
 * A thread that watches for changes to the ipfclientconfig.xml config file for IPF and reconfigures IPF log appenders
 *
 * The actual reconfiguration of IPF is accomplished by a call on DOMConfigurator.configure, after the IPF specific config file is loaded and its paths resolved.
 * If the config file is deleted, IPF is re-configured with its runtime parameters.
 **/
class LogFileWatchdog extends Thread {

    /**
     * The default delay between every file modification check, set to 60 seconds.
     **/
    static final public long DEFAULT_DELAY = 60000;
    /**
     * The name of the file to observe  for changes.
     **/
    protected String filename;
    /**
     * The delay to observe between every check.
     * By default set {@link #DEFAULT_DELAY}.
     **/
    protected long delay = DEFAULT_DELAY;

    /**
     * Built once from filename in the constructor and checked on every pass.
     */
    File file;
    /**
     * 0 means not yet configured from the file. File.lastModified also returns 0 when the time
     * can't be read, and that never counts as a change.
     */
    protected long m_lastModif = 0;
    /**
     * Static, so it is shared by all watchdogs and holds the result of the most recent check by
     * any of them.
     */
    protected static boolean m_ipfConfigFileExists = false;

    /**
     * Set by setInterrupted, by a SecurityException on the existence check, or by an
     * InterruptedException. run() exits after the current sleep.
     */
    protected boolean m_interrupted = false;

    /**
     * Takes effect from the next sleep. It must not be negative: Thread.sleep would throw
     * IllegalArgumentException, which run() does not catch.
     */
    public void setDelay(long delay) {
        this.delay = delay;
    }

    public void setInterrupted(boolean interrupted) {
        m_interrupted = interrupted;
    }

    /**
     * Checks once at construction so the file is applied at once. The thread still has to be
     * started by the caller.
     */
    LogFileWatchdog(String filename) {
        this.filename = filename;
        file = new File(filename);
        checkAndConfigure();
    }

    /**
     * This method is invoked after the log file watchdog has detected that the IPF configuration 
     * file has changed
     * 
     * In this method we reconfigure IPF from the xml file
     */
    public void doOnChange() {
        LogIPFLog.debug("LogFileWatchdog::doOnChange() - calling DOMConfigurator.configure('" + filename + "') to reconfigure IPF.");
        // Load the IPF config file and update it with the resolved paths before
        // passing it to DOMConfigurator.
        try {
            Document w3cDoc = LogIPFUtils.loadIPFConfigFile(this.file);
            if (w3cDoc != null) {
                LogIPFUtils.updateDocWithResolvedPath(w3cDoc);
                DOMConfigurator.configure(w3cDoc.getDocumentElement());
            }
        } catch (Exception e) {
            LogIPFLog.error("LogFileWatchdog::doOnChange() - could not load ipf client config file '" + filename + "', exception: ", e);
        }
        // Run after every reload so that Audit, Perf and Trace events don't also reach appenders
        // of ancestor loggers.
        Logger tmpLog;
        if (null != (tmpLog = LogManager.exists("Audit")))
            tmpLog.setAdditivity(false);
        if (null != (tmpLog = LogManager.exists("Perf")))
            tmpLog.setAdditivity(false);
        if (null != (tmpLog = LogManager.exists("Trace")))
            tmpLog.setAdditivity(false);
    }

    protected void checkAndConfigure() {
        try {
            // File.exists can throw SecurityException when file access is denied.
            m_ipfConfigFileExists = file.exists();
        } catch (SecurityException e) {
            LogIPFLog.warn("LogFileWatchdog::checkAndConfigure() - Was not allowed to read check file existance, file:[" + filename + "].", e);
            // The watchdog stops polling, since every later check would fail the same way.
            m_interrupted = true; // there is no point in continuing
            return;
        }
        if (m_ipfConfigFileExists) {
            long l = file.lastModified();
            if (l > m_lastModif) {
                LogIPFLog.debug("LogFileWatchdog::checkAndConfigure() - IPF configure file changed, reconfigure IPF");
                // On the first load from the file, appenders attached to the IPF categories are
                // dropped first so the file's configuration replaces them.
                if (0 == m_lastModif) {
                    //first time - get rid of registered loggers
                    LogIPFLog.debug("LogFileWatchdog::checkAndConfigure() -- first time configure from ipfclientconfig.xml file.");
                    shutDownHierarchy();
                }
                // Recorded before loading, so a file that fails to load is not retried until its
                // time changes again.
                m_lastModif = l;
                doOnChange();
                LogIPFControl.notifyConfigObservers();
            } else {
                LogIPFLog.debug("LogFileWatchdog::checkAndConfigure() - no changes to IPF configure file since last check");
            }
        } else if (0 != m_lastModif) {
            LogIPFLog.debug("LogFileWatchdog::checkAndConfigure() - IPF configure file deleted, re-configure IPF with runtime parameters");
            // Reset so that a recreated file is handled as a first-time load.
            m_lastModif = 0;
            // Drops the file-based appenders before the runtime parameters are applied.
            shutDownHierarchy();
            try {
                LogIPFConfigure.resumeRNConfig();
                LogIPFControl.notifyConfigObservers();
            } catch (Exception meEx) {
                LogIPFLog.warn("LogFileWatchdog::checkAndConfigure() - Exception while resuming to IPF runtime parameters ", meEx);
            }
        }
    }

    public void run() {
        LogIPFLog.debug("LogFileWatchdog::run() - watch dog thread started.");
        while (!m_interrupted) {
            try {
                // Sleeps first, because the constructor has already done the first check.
                Thread.sleep(delay);
            } catch (InterruptedException e) {
                // No interruption expected
                m_interrupted = true;
            }
            // No check is made after an interrupt during the sleep.
            if (!m_interrupted)
                checkAndConfigure();
        }
        LogIPFLog.debug("LogFileWatchdog::run() - watch dog thread stopped.");
    }

    /**
    * Close and remove all appenders previously attached to an IPF logger
    * and reset the logger level.
    */
    private synchronized void shutDownHierarchy() {
        // Covers every current logger. Only names starting with Audit, Perf or Trace are changed.
        Enumeration loggers = LogManager.getCurrentLoggers();
        LogIPFLog.debug("LogFileWatchdog::shutDownHierarchy()");
        while (loggers.hasMoreElements()) {
            Logger tmpLog = (Logger) loggers.nextElement();
            
            String logName = tmpLog.getName();
            // only close/remove appenders for our categories
            // includes Audit, Audit.SessionId, Trace.SessionId, Perf.SessionId, etc.
            if (!(logName.startsWith("Audit") || logName.startsWith("Perf") ||
                  logName.startsWith("Trace")))
                continue;
            LogIPFLog.debug("LogFileWatchdog::shutDownHierarchy() - shutting down logger " + logName);
            // Appenders that hold other appenders are closed first, then all appenders are
            // detached.
            closeNestedAppenders(tmpLog);
            tmpLog.removeAllAppenders();
            // A null level makes the logger inherit its level from its parent again.
            tmpLog.setLevel(null);
        }
    }

    /**
     * Close all appenders whose classes derive from AppenderAttachable.
     * @param tmpLog The logger whose appenders are to be closed.
     */
    private void closeNestedAppenders(Logger tmpLog) {
        Enumeration appList = tmpLog.getAllAppenders();
        if (appList != null) {
            while (appList.hasMoreElements()) {
                Appender a = (Appender) appList.nextElement();
                // Only container appenders are closed here. Plain ones are left to the caller's
                // removeAllAppenders.
                if (a instanceof AppenderAttachable) {
                    a.close();
                }
            }
        }
    }

}
