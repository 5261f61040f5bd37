/*
 * Finds the active content manager by posting a fixed SOAP getActiveContentManager request to each
 * URL of a priority list in turn and taking the URL text from the first usable reply. A transport
 * error, a non-2xx status, unparsable XML, a missing result element or a malformed returned URL
 * causes that URL to be skipped, with a trace entry for all but transport errors. A URL that
 * replies with a result element is passed to updateURLPriority on the list.
 */
package com.norbevia.accman.jcam.crypto.misc;

import com.norbevia.accman.jcam.crypto.CAMCryptoException;
import com.norbevia.accman.res.MessageSet;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.PostMethod;
import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Node;

/**
 * public class ActiveCMFinder asks each CM url of a list in turn for the active CM url
 * and returns the first one reported.
 */
public class ActiveCMFinder {

    /**
     * Request envelope sent unchanged to every URL; only the request path and the client vary per
     * target.
     */
    private static final String CM_REQUEST = "<SOAP-ENV:Envelope " +
            "xmlns:SOAP-ENV=\"http://schemas.xmlsoap.org/soap/envelope/\" " +
            "xmlns:SOAP-ENC=\"http://schemas.xmlsoap.org/soap/encoding/\" " +
            "xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" " +
            "xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" " +
            "xmlns:bus=\"http://developer.norbevia.com/schemas/bibus/3/\" " +
            "xmlns:cm=\"http://developer.norbevia.com/schemas/bibus/3/\">\n" +
            "<SOAP-ENV:Header>\n" +
            "<bus:biBusHeader xsi:type=\"bus:biBusHeader\">\n" +
            "<CAM xsi:nil=\"true\"/>\n" +
            "<CAMProtect>\n" +
            "<trustedValue>FAMD</trustedValue>\n" +
            "<serviceId>CAMconfig</serviceId> \n" +
            "</CAMProtect>\n" +
            "</bus:biBusHeader>\n" +
            "</SOAP-ENV:Header>\n" +
            "<SOAP-ENV:Body>\n" +
            "<cm:getActiveContentManager /></SOAP-ENV:Body>\n" +
            "</SOAP-ENV:Envelope>\n";

    /**
     * @param cmURLs - a list of CM urls
     * @return returns a URL object representing the authoritative CM url. Returns null if none is found.
     * @throws CAMCryptoException
     */
    public static URL tryToFindActiveCM(PriorityUrlList cmURLs) throws CAMCryptoException {
        URL url = null;
        // Tracks success separately from url, because url still holds the last URL tried when the
        // loop ends without an answer.
        boolean bFound = false;
        if (cmURLs == null) {
            return null;  // nothing we can do if we don't have a list to start with.
        }
        for (Iterator thisUrl = cmURLs.getIterator(); thisUrl.hasNext(); ) {
            url = (URL) thisUrl.next();
            String response = null;
            PostMethod post = null;
            post = new PostMethod();
            post.setRequestBody(CM_REQUEST);
            // The request path is the URL's file part, its path plus any query.
            post.setPath(url.getFile());
            // set the http headers
            post.setRequestHeader("Content-type", "text/xml");
            post.setRequestHeader("SOAPAction", "\"http://www.ibm.com/xmlns/prod/norbevia/contentManagerService/201404/\"");

            // A client is created for each URL tried, and both of its timeouts are then set to 30
            // seconds so that one slow host cannot stall the search indefinitely.
            final HttpClient hc = HttpClientInitializer.getInstance().createHttpClient(url);

            //set a 30 second timeout
            hc.setConnectionTimeout(30000);
            hc.setTimeout(30000);
            int resultCode = 0;
            try {
                try {
                    resultCode = hc.executeMethod(post);
                } catch (Exception e) {
                    // A failed connection or send moves straight to the next URL without a trace
                    // entry.
                    continue;
                }
                // The body is read and the connection released before the status is checked, so
                // rejected replies also free it.
                response = CAMCryptoUtilities.getResponseString(post);
                post.releaseConnection();
                // Any status outside 200 to 299, such as a 500 fault reply, is traced and the next
                // URL is tried; the exception is built only for its message and is never thrown.
                if (resultCode < 200 || resultCode > 299) {

                    // HTTP request does not return a 2xx code - flag an exception

                    final CAMCryptoException cryptoException = new CAMCryptoException(
                            MessageSet.getMessage(
                                    "CAM_CRP_req_http_ret_code_error",
                                    new String[]{String.valueOf(resultCode)}));

                    IPFAuditFunction.trace("Could not get active CM from '" + url + "' due to exception: " + cryptoException);
                    continue;
                }

                // Parse the response
                Document doc = null;
                try {
                    doc = DocumentHelper.parseText(response);
                } catch (Exception e) {
                    final CAMCryptoException cryptoException = new CAMCryptoException(
                            MessageSet
                                    .getMessage("CAM_CRP_remote_cm_urls_req_parse_error"));

                    IPFAuditFunction.trace("Could not get active CM from '" + url + "' due to exception: " + cryptoException);
                    continue;
                }
                // only the first result node is used
                final List nodeList = doc
                        .selectNodes("/*[local-name()='Envelope']/*[local-name()='Body']"
                                + "/*[local-name()='getActiveContentManagerResponse']"
                                + "/*[local-name()='result']");

                // The XPath matches on local names, so the reply's namespace prefixes do not
                // matter; a reply without a result element under getActiveContentManagerResponse
                // is treated as a parse error.
                final Iterator it = nodeList.iterator();
                if (!it.hasNext()) {
                    final CAMCryptoException cryptoException = new CAMCryptoException(
                            MessageSet
                                    .getMessage("CAM_CRP_remote_cm_urls_req_parse_error"));

                    IPFAuditFunction.trace("Could not get active CM from '" + url + "' due to exception: " + cryptoException);
                    continue;
                }
                final Object obj = it.next();
                if (obj == null || !(obj instanceof org.dom4j.Node)) {
                    final CAMCryptoException cryptoException = new CAMCryptoException(
                            MessageSet
                                    .getMessage("CAM_CRP_remote_cm_urls_req_parse_error"));

                    IPFAuditFunction.trace("Could not get active CM from '" + url + "' due to exception: " + cryptoException);
                    continue;
                }
                // The list priority is updated as soon as a result element is found, before the
                // returned text is checked, so a URL that answers with a malformed address is
                // still passed to updateURLPriority.
                cmURLs.updateURLPriority(url); //move this one to the top, it answered as a CM.
                final org.dom4j.Node node = (org.dom4j.Node) obj;
                String urlResponse = node.getText();
                try {
                    // The returned text replaces url; on a malformed address, url keeps the old
                    // URL, bFound stays false and the next URL is tried.
                    url = new URL(urlResponse); //try and replace this URL Object with the new CM URL.
                    bFound = true;
                } catch (MalformedURLException e) {
                    IPFAuditFunction.trace("Could not get active CM from '" + url + "' due to exception: " + e);
                    continue;
                }
            } catch (Exception e) {
                // Any other failure for this URL, including errors reading the response or
                // querying the document, is traced with the URL and the search continues.
                final CAMCryptoException cryptoException = new CAMCryptoException(e,
                        MessageSet.getMessage("CAM_CRP_req_cm_urls_http_error",
                                new String[]{url.toString()}));

                IPFAuditFunction.trace("Could not get active CM from '" + url + "' due to exception: " + cryptoException);
                continue;
            }
            // Reached only after a valid returned URL, so the first answering content manager wins
            // and later URLs are not contacted.
            break;  // the active CM was found
        }
        if (bFound)
            return url;
        else
            return null;
    }

}
