/*
 * Gives Tomcat's SSL layer, under the name JCAM_JSSE, the stock JSSE socket factory and SSL
 * support objects, and CoyoteServerSocketFactory fixes this class as its implementation. Loading
 * the class switches IPF off through the static block, before any instance is built.
 */
package com.norbevia.accman.jcam.crypto.coyote;

import com.norbevia.accman.jcam.crypto.misc.IPFSwitch;

import java.net.Socket;

import javax.net.ssl.SSLSession;

import org.apache.tomcat.util.net.SSLImplementation;
import org.apache.tomcat.util.net.SSLSupport;
import org.apache.tomcat.util.net.ServerSocketFactory;
import org.apache.tomcat.util.net.jsse.JSSEFactory;
import org.apache.tomcat.util.net.jsse.JSSESocketFactory;

public class JSSEImplementation extends SSLImplementation {

    /**
     * Construction fails with ClassNotFoundException when the JSSE server socket factory class
     * cannot be loaded.
     */
    public JSSEImplementation() throws ClassNotFoundException{
        // Check to see if JSSE is available
        Class.forName ("javax.net.ssl.SSLServerSocketFactory");
    }

    public String getImplementationName() {
        return "JCAM_JSSE";
    }

    /**
     * Get server socket factory.
     */
    public ServerSocketFactory getServerSocketFactory() {
        return new JSSESocketFactory();
    }

    /**
     * The protocol argument is ignored; the result matches the no-argument form.
     */
    public ServerSocketFactory getServerSocketFactory
        (String sslProtocol) {
        return new JSSESocketFactory();
    }

    public SSLSupport getSSLSupport(Socket s) {
        JSSEFactory f = new JSSEFactory();
        return f.getSSLSupport(s);
    }
    
    public SSLSupport getSSLSupport(SSLSession s) {
        JSSEFactory f = new JSSEFactory();
        return f.getSSLSupport(s);
    }
    static {
        // Turn off IPF Functionality during Initialization
        IPFSwitch.switchOff();
    }
}
