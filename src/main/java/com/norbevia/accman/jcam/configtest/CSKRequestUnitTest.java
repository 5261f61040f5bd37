/*
 * Checks that this installation can obtain a common symmetric key from a peer. It initializes the
 * crypto factory and passes at once when the configuration says this node is the CM or a
 * standalone CA. Otherwise it builds one request from the locale, the local IP address and the
 * encryption certificate, then posts it as a SOAP body to each peer URL in turn. The first peer
 * whose reply parses, has message version 2 and decrypts under the local RSA private key gives
 * SUCCESS. A failing peer only moves the loop on, and NO_ACTIVE_CM_ERROR comes back when none
 * succeeds.
 */
package com.norbevia.accman.jcam.configtest;

import com.norbevia.accman.jcam.crypto.CAMCryptoException;
import com.norbevia.accman.jcam.crypto.CAMFactory;
import com.norbevia.accman.jcam.crypto.misc.CAMCryptoUtilities;
import com.norbevia.accman.jcam.crypto.misc.CSKRequestUtilities;
import com.norbevia.accman.jcam.crypto.misc.Configuration;
import com.norbevia.accman.jcam.crypto.misc.CryptoWrapper;
import com.norbevia.accman.jcam.crypto.misc.HttpClientInitializer;
import com.norbevia.accman.jcam.crypto.misc.IConfiguration;
import com.norbevia.accman.jcam.crypto.misc.JVMEnvironment;
import com.norbevia.accman.jcam.crypto.misc.KeyStoreReader;
import com.norbevia.accman.jcam.crypto.misc.PriorityUrlList;
import com.norbevia.accman.res.MessageSet;

import java.net.InetAddress;
import java.net.URL;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.util.Iterator;
import java.util.List;

import javax.crypto.Cipher;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.PostMethod;
import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Node;

public class CSKRequestUnitTest {

    /**
     * Result codes are instance fields, not static ones, so callers such as CryptoTest read them
     * through an instance and compare them with == against what test() returns.
     */
    final public byte SUCCESS = 1;
    final public byte CAMFACTORY_INITIALIZE_ERROR = 2;
    final public byte SYNC_CM_ERROR = 3;
    final public byte GET_CERT_AND_KEY_ERROR = 4;
    final public byte CREATE_V1_REQUEST_ERROR = 5;
    final public byte CREATE_NEW_REQUEST_ERROR = 6;
    final public byte NO_ACTIVE_CM_ERROR = 7;
    final public byte UNKNOWN_ERROR = 9;

    /**
     * A failure in a preparation stage returns that stage's own code. A failure after peers are
     * contacted is folded into NO_ACTIVE_CM_ERROR.
     */
    public byte test() {
        IConfiguration configuration;
        Certificate encryptionCert;
        PrivateKey encryptPrivateKey;

        String xmlRequestDocument;
        String xmlResponseDocument;

        CAMFactory camfactory = new CAMFactory();
        try {
            // Initialization with service ID CAM must succeed before the configuration and
            // keystore are read; a CAMCryptoException here ends the test with
            // CAMFACTORY_INITIALIZE_ERROR.
            camfactory.initialize("<initializeDocument><serviceID>CAM</serviceID></initializeDocument>".getBytes());
        } catch (CAMCryptoException e) {

            e.printStackTrace();

            return CAMFACTORY_INITIALIZE_ERROR;
        }


        /*----------------------------
        * Sync with CM
        *---------------------------*/
        configuration = Configuration.getInstance();
        try {
            // A node that is the CM or a standalone CA has no peer to ask for the key, so the test
            // passes without any network traffic.
            if (configuration.getWeAreCM() || configuration.isStandaloneCA()) {
                return SUCCESS;
            }
        } catch (CAMCryptoException e) {

            e.printStackTrace();

            return UNKNOWN_ERROR;
        }

        /*----------------------------
        * Prepare request parameters
        *---------------------------*/
        byte[] locale;
        byte[] hostIPAddress = null;
        byte[] encryptionCertBytes = null;

        // Our locale
        locale = CAMCryptoUtilities.findLocale().getBytes();

        // The address, certificate and private key share one try block, so any exception here,
        // including an unresolvable local host, yields GET_CERT_AND_KEY_ERROR. The private key is
        // kept to decrypt the peer's reply later.
        try {
            // host IP
            hostIPAddress = InetAddress.getLocalHost().getAddress();

            // encryption certificate and its private key
            encryptionCert = KeyStoreReader.getEncryptionCertificate();
            encryptPrivateKey = KeyStoreReader.getEncryptionPrivateKey();

            encryptionCertBytes = encryptionCert.getEncoded();
        } catch (Exception e) {

            e.printStackTrace();

            return GET_CERT_AND_KEY_ERROR;
        }

        // Holds the first failure seen across all peers; later failures never overwrite it, so the
        // trace printed at the end describes the earliest failure.
        CAMCryptoException exception = null;
        // The request string is built once and the same text is posted to every peer.
        try {
            // Construct request
            xmlRequestDocument = CSKRequestUtilities.createRequest(locale, hostIPAddress,
                    encryptionCertBytes, null);
        } catch (CAMCryptoException e) {
            e.printStackTrace();
            return CREATE_NEW_REQUEST_ERROR;
        }
        // Peers are tried in the iterator's order. A peer answering 2xx is promoted by
        // updateURLPriority before its body is parsed, so it is promoted even if parsing then
        // fails.
        PriorityUrlList urls = configuration.getPeers();
        Iterator i = urls.getIterator();
        while (i.hasNext()) {
            try {
                URL url = (URL) (i.next());

                PostMethod ep = null;
                ep = new PostMethod();

                ep.setRequestBody(xmlRequestDocument);
                
                // Only the file part of the URL goes into the method path; host and port reach the
                // request through the HttpClient built for that URL.
                ep.setPath(url.getFile());
                ep.setRequestHeader("Content-type", "text/xml");
                ep.setRequestHeader("SOAPAction", "\"http://www.ibm.com/xmlns/prod/norbevia/contentManagerService/201404/\"");
                
                int resultCode;
                HttpClient hc =  HttpClientInitializer.getInstance().createHttpClient(url);
                // Both limits are 30000 milliseconds, so a peer that does not connect or answer is
                // abandoned after 30 seconds and the loop tries the next one.
                hc.setConnectionTimeout(30000);
                hc.setTimeout(30000);
                try {
                    resultCode = hc.executeMethod(ep);
                    xmlResponseDocument = CAMCryptoUtilities.getResponseString(ep);
                    ep.releaseConnection();
                } catch (Exception ex1) {
                    if (exception == null) {
                        exception = new CAMCryptoException(ex1, MessageSet.getMessage("CAM_CRP_req_csk_http_error", new String[]{url.toString()}));
                    }
                    continue;
                }
                // Any status outside 200..299, such as 302 or 500, fails this peer even though its
                // body has already been read.
                if (resultCode < 200 || resultCode > 299) {
                    if (exception == null) { 
                        exception = new CAMCryptoException(MessageSet.getMessage("CAM_CRP_req_http_ret_code_error", new String[]{String.valueOf(resultCode)}));
                    }
                    continue;
                }


                urls.updateURLPriority(url);


                // Parse XML Document for response
                Document document = DocumentHelper.parseText(xmlResponseDocument);
                // Matching on local-name() ignores namespace prefixes, so the
                // Envelope/Body/queryResponse/queryResult/item/commonSymmetricKey/value path works
                // whatever prefixes the peer uses. Exactly one match is required: zero or several
                // throw, and the peer is skipped.
                List cskKeyNodeList = document.selectNodes("/*[local-name()='Envelope']/*[local-name()='Body']/*[local-name()='queryResponse']/*[local-name()='queryResult']/*[local-name()='item']/*[local-name()='commonSymmetricKey']/*[local-name()='value']");
                // Get the CSK out of the soap response message
                Object obj[] = cskKeyNodeList.toArray();
                if (obj.length != 1) {
                    throw new CAMCryptoException(MessageSet.getMessage("CAM_CRP_remote_csk_req_parse_error"));
                }
                String strBase64OldEncodedEncryptedCSK = ((Node) obj[0]).getText();
                // base64 decode the string to a byte array, twice
                byte newResponse[] = CryptoWrapper.decodeBase64(strBase64OldEncodedEncryptedCSK.getBytes());
                byte[] oldResponse = CryptoWrapper.decodeBase64(newResponse);
                // The first byte is the message version
                byte msgVersion = oldResponse[0];
                // Result code 9 hands the payload to throwPeerException; if that throws, this peer
                // counts as failed.
                byte resultCode1 = oldResponse[1];
                // cut the first 2 bytes (msg version and result code) from the byte array
                byte[] encryptedCSK = new byte[oldResponse.length - 2];
                System.arraycopy(oldResponse, 2, encryptedCSK, 0, oldResponse.length - 2);
                // Check the message version
                if (msgVersion != 2) {
                    throw new CAMCryptoException(MessageSet.getMessage("CAM_CRP_csk_invalid_msg_version"));
                }
                // Analyze the result code
                if (resultCode1 == 9) {
                    // Get and parse exception message
                    CAMCryptoUtilities.throwPeerException(encryptedCSK);
                }
                // The cipher comes from the JCE provider named by JVMEnvironment; "RSA" alone
                // leaves mode and padding to that provider's defaults.
                String jceProvider = JVMEnvironment.getInstance().getJCEProvider();
                // Create encryption cipher
                Cipher c = Cipher.getInstance("RSA", jceProvider);

                // Initialize it for decryption
                c.init(Cipher.DECRYPT_MODE, encryptPrivateKey);

                // Success needs only that doFinal completes. A payload encrypted for a different
                // key, or with bad padding, throws, and the loop moves on to the next peer.
                c.doFinal(encryptedCSK);

                return SUCCESS;
            } catch (Exception e) {
                // Catches parse, version, peer-reported and decryption failures for this peer,
                // keeping only the first one before trying the next URL.
                if (exception == null) {
                    exception = new CAMCryptoException(e, MessageSet.getMessage("CAM_CRP_req_csk_http_error", new String[]{configuration.getPeer().toString()}));
                }
            }
        }
        if (exception != null)
            exception.printStackTrace();
        // Reached when the peer list is empty or every peer failed; with an empty list no
        // exception is recorded, so nothing is printed.
        return NO_ACTIVE_CM_ERROR;
    }
}
