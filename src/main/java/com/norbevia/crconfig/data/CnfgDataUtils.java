/*
 * Static helpers for configuration values. One reads a URI from a named parameter and returns its
 * port, but only when the host is local; it returns -1 otherwise. The other wraps a username and
 * password into a value element.
 */
package com.norbevia.crconfig.data;

import com.norbevia.crconfig.CnfgLog;
import com.norbevia.crconfig.ElementObject;

import java.util.StringTokenizer;

import org.dom4j.DocumentHelper;
import org.dom4j.Element;

/**
 * Norbevia Configuration Data Utils class
 */
public class CnfgDataUtils 
{
	
	/**
	 * Returns the base port number
	 * 
	 * @param sDispParam - Name of the parameter holding the URI
	 * 
	 * @return a base port number
	 */
    public static int getBasePortNumber(String sDispParam)
    {
        if (sDispParam != null)
        {
            Folder rootFolder = DataManager.getInstance().getRootFolder();
            Parameter p = rootFolder.findParm(sDispParam);
            // Only a parameter that is present, enabled and visible is parsed; any other case
            // returns -1.
            if (null != p && !p.getDisabled() && p.getVisibility()) 
            {
                String dispURI = (String)p.getValue();
                if (null != dispURI)
                {
                	StringTokenizer tokens = new StringTokenizer(dispURI, ":");
                	if (tokens.countTokens() >= 3)
                    {
                		tokens.nextToken();
                		String hostName = tokens.nextToken().substring(2);
                		if( hostName.startsWith("[")) {
                			hostName = hostName + tokens.nextToken("]")+"]";
                		}
                		boolean local = false;
                		try { 
                			// If the local check throws, the error is logged and the host counts
                			// as not local, so the method returns -1.
                			local = LocalURLParameter.isLocal(hostName);
                		} catch (Exception e) {
                				CnfgLog.error(e);
                		}
                		if (local) 
                        {
                			String portAndRest = tokens.nextToken(":");
                			// After a bracketed host, the first ':' token is only the leftover
                			// "]", so the next token ("9300/x") holds the port.
                			if( hostName.startsWith("[")) {
                				portAndRest = tokens.nextToken();
                			}
                			StringTokenizer tokens2 = new StringTokenizer(portAndRest, "/");
                			if (tokens2.countTokens() > 0) 
                            {
                				// A port segment that is not numeric throws NumberFormatException
                				// to the caller.
                				return Integer.parseInt(tokens2.nextToken());
                            }
                        }
                    }
                }
            }
        }

        return -1;
    }

    /**
     * Returns a credential Element object
     * 
     * @param username - User name of the credential
     * @param password - Password of the credential
     *  
     * @return a credential Element object
     */
    public static ElementObject buildCredentialValueElem(String username, String password)
    {
	    // Returns null if either the username or the password is null.
	    if (username != null && password != null)
        {
	        Element value_elem = DocumentHelper.createElement(DataManager.getInstance().m_qnValue);
	        Element credential_elem = CredentialParameter.buildCredentials(username, password);
	        value_elem.add(credential_elem);
	        return new ElementObject(value_elem);
	    }
	    return null;
	}
}
