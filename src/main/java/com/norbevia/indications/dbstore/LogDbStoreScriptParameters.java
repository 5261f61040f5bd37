package com.norbevia.indications.dbstore;

import com.norbevia.indications.LogIPFConfigure;
import com.norbevia.indications.LogIPFLog;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Search and replace definitions applied to every line of the logging database scripts.
 * <p>The definitions come from the IPF internal properties (LogIPFConfigure.IPFPropRead): an entry
 * <code>IPFDbScriptParameter.NAME=value</code> makes every <code>${NAME}</code> of a script line
 * read <code>value</code>. Without such entries the script lines are run as they are written.
 */
public class LogDbStoreScriptParameters {

    /** Prefix of the IPF internal properties that define script parameters. */
    private static final String PARAMETER_PREFIX = "IPFDbScriptParameter.";

    /** search string -> replacement */
    private Map<String, String> m_parameters = new HashMap<String, String>();

    public LogDbStoreScriptParameters() {
    }

    /**
     * (Re)loads the search and replace definitions.
     */
    public synchronized void initialize() {
        // Cleared first so that a definition removed from the properties stops applying after a
        // reload.
        m_parameters.clear();
        Enumeration names = LogIPFConfigure.IPFPropRead.propertyNames();
        while ( names.hasMoreElements() ) {
            String name = (String) names.nextElement();
            // A bare prefix with no name is skipped, so "${}" is never defined as a search string.
            if ( name.startsWith(PARAMETER_PREFIX) && name.length() > PARAMETER_PREFIX.length() ) {
                // E.g. IPFDbScriptParameter.SCHEMA=audit gives the search string ${SCHEMA} and the
                // replacement audit.
                String search = "${" + name.substring(PARAMETER_PREFIX.length()) + "}";
                String replace = LogIPFConfigure.IPFPropRead.getProperty(name, "");
                m_parameters.put(search, replace);
                LogIPFLog.debug("LogDbStoreScriptParameters::initialize() - script parameter " + search + " = " + replace);
            }
        }
    }

    /**
     * Replaces every defined parameter found in the line.
     *
     * @param line a script line
     * @return the line with the parameters replaced
     */
    public synchronized String replaceAllParameters( String line ) {
        // Null, no definitions, or no "${" in the line: the same line object is returned.
        if ( line == null || m_parameters.isEmpty() || line.indexOf("${") < 0 ) {
            return line;
        }
        String result = line;
        Iterator<Map.Entry<String, String>> it = m_parameters.entrySet().iterator();
        while ( it.hasNext() ) {
            Map.Entry<String, String> entry = it.next();
            // String.replace is literal, not regex. HashMap order is unspecified, so whether a
            // value containing another ${NAME} is replaced again can vary.
            result = result.replace(entry.getKey(), entry.getValue());
        }
        return result;
    }
}
