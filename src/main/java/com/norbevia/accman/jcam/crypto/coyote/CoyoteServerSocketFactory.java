package com.norbevia.accman.jcam.crypto.coyote;

import org.apache.coyote.http11.Http11Protocol;

/**
 * An {@link Http11Protocol} that always uses {@link JSSEImplementation} as its
 * SSL implementation.  Overrides the following methods of {@link Http11Protocol}:
 * <ul>
 *  <li>{@link Http11Protocol#getSSLImplementation()}</li>
 *  <li>{@link Http11Protocol#setSSLImplementation(String)} (no-op)</li>
 * </ul>
 */

public class CoyoteServerSocketFactory extends Http11Protocol {
    
    /**
     * @return the class name of {@link JSSEImplementation}
     */
    public String getSSLImplementation() {        
        // The protocol gets this package's JSSEImplementation whatever is configured, so its
        // static initialiser runs before SSL setup.
        return JSSEImplementation.class.getName();
    }
    
    /**
     * ignored, the implementation is fixed by {@link #getSSLImplementation()}
     */
    public void setSSLImplementation(String sslImplementation) {}
}
