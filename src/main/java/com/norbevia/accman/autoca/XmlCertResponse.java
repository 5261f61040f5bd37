/*
 * Parses and writes a certResponse element, which returns the requested certificate and the CA
 * certificate, each as x509data text. It also carries an HMAC, either as a sha1HMAC attribute or
 * as an HMAC attribute with an hmacAlgorithm. fromElement checks the name and namespace, then
 * chooses the form by whether hmacAlgorithm is present and non-empty, as XmlCertRequest does.
 * toString repeats that test when writing the element back.
 */
package com.norbevia.accman.autoca;

import org.dom4j.Element;

public class XmlCertResponse
{
    public String shaHMAC;
    public String hmac;
    public String hmacAlgorithm;
    /**
     * Text of requestedCert/x509data; caCert likewise holds the text of caCert/x509data.
     */
    public String requestedCert;
    public String caCert;

    public static XmlCertResponse fromElement(Element elem) {
        // sanity check the response
        if ((elem.getNamespaceURI().compareTo("http://developer.norbevia.com/schemas/autoCAService/1/") != 0) ||
                (elem.getName().compareTo("certResponse") != 0))
            return null;
    
        String hmacAlg = elem.attributeValue("hmacAlgorithm");
        if (hmacAlg == null || hmacAlg.length() == 0)
            return fromElement1(elem);
        else
            return fromElement2(elem, hmacAlg);
    
    }

    /**
     * Returns null if requestedCert, its x509data, caCert or its x509data is missing; an absent
     * sha1HMAC attribute only leaves shaHMAC null.
     */
    private static XmlCertResponse fromElement1(Element elem) { 
        XmlCertResponse newResponse = new XmlCertResponse();

        // extract the requested certificate
        Element requestedCertElem = elem.element("requestedCert"); 
        if (requestedCertElem == null) {
            return null;
        }

        // extract the HMAC
        newResponse.shaHMAC = elem.attributeValue("sha1HMAC");

        // extract the requested certificate
        Element x509dataElem = requestedCertElem.element("x509data"); 
        if (x509dataElem == null) {
            return null;
        }
        newResponse.requestedCert = x509dataElem.getText();

        // extract the certificate authority's cert
        Element caCertElem = elem.element("caCert"); 
        if (caCertElem == null) {
            return null;
        }
        // The lookup is relative to caCert, so an x509data placed directly under certResponse is
        // not accepted.
        x509dataElem = caCertElem.element("x509data"); 
        if (x509dataElem == null) {
            return null;
        }
        newResponse.caCert = x509dataElem.getText();

        return newResponse;
    }

    /**
     * Runs the same structural checks as fromElement1; the algorithm comes from the caller's read
     * of hmacAlgorithm, and a missing HMAC attribute leaves hmac null.
     */
    private static XmlCertResponse fromElement2(Element elem, String hmacAlg) {
        XmlCertResponse newResponse = new XmlCertResponse();

        // extract the requested certificate
        Element requestedCertElem = elem.element("requestedCert"); 
        if (requestedCertElem == null) {
            return null;
        }

        // extract the HMAC and its algorithm
        newResponse.hmac = elem.attributeValue("HMAC");
        newResponse.hmacAlgorithm = hmacAlg;

        // extract the requested certificate
        Element x509dataElem = requestedCertElem.element("x509data"); 
        if (x509dataElem == null) {
            return null;
        }
        newResponse.requestedCert = x509dataElem.getText();

        // extract the certificate authority's cert
        Element caCertElem = elem.element("caCert"); 
        if (caCertElem == null) {
            return null;
        }
        x509dataElem = caCertElem.element("x509data"); 
        if (x509dataElem == null) {
            return null;
        }
        newResponse.caCert = x509dataElem.getText();

        return newResponse;
    }

    public String toString() {
        // Field values are inserted as they are, without XML escaping, and null fields appear as
        // the text "null".
        if (hmacAlgorithm == null || hmacAlgorithm.length() == 0)
            return "<certResponse sha1HMAC=\""+ shaHMAC +"\">"+
                "<requestedCert><x509data>"+ requestedCert +"</x509data></requestedCert>"+
                "<caCert><x509data>"+     caCert       +"</x509data></caCert>"+
                "</certResponse>";
        else
            return "<certResponse "+
                    "HMAC=\""+ hmac +"\""+" "+
                    "hmacAlgorithm=\""+ hmacAlgorithm +"\">"+
                "<requestedCert><x509data>"+ requestedCert +"</x509data></requestedCert>"+
                "<caCert><x509data>"+     caCert       +"</x509data></caCert>"+
                "</certResponse>";
    }
}
