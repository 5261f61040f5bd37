/*
 * Parses and writes a certRequest element, which carries pkcs10data text plus an HMAC in one of
 * two forms: a sha1HMAC attribute, or an HMAC attribute with a named hmacAlgorithm. fromElement
 * checks the name and namespace, then picks the form by whether hmacAlgorithm is present and
 * non-empty. toString uses the same test, so a parsed request is written back in the form it
 * arrived in.
 */
package com.norbevia.accman.autoca;

import org.dom4j.Element;

public class XmlCertRequest
{
    public String hmac;
    public String shaHMAC;
    public String hmacAlgorithm;
    /**
     * Text of the pkcs10data child, kept as a string without decoding.
     */
    public String pkcs10data;

    public static XmlCertRequest fromElement(Element elem) {
        // sanity check the request
        if ((elem.getNamespaceURI().compareTo("http://developer.norbevia.com/schemas/autoCAService/1/") != 0) ||
                (elem.getName().compareTo("certRequest") != 0)) {
            return null;
        }
        String hmacAlg = elem.attributeValue("hmacAlgorithm");
        // An empty hmacAlgorithm="" counts as absent, so <certRequest hmacAlgorithm=""
        // sha1HMAC="ab"> takes the sha1HMAC path.
        if (hmacAlg == null || hmacAlg.length() == 0)
            return fromElement1(elem);
        else
            return fromElement2(elem, hmacAlg);
    }
    
    private static XmlCertRequest fromElement1(Element elem) {
        XmlCertRequest newRequest = new XmlCertRequest();
        // A missing sha1HMAC attribute leaves shaHMAC null rather than rejecting the element; only
        // a missing pkcs10data child returns null.
        newRequest.shaHMAC = elem.attributeValue("sha1HMAC");

        Element pkcs10dataElem = elem.element("pkcs10data");
        if (pkcs10dataElem == null) 
            return null;
        newRequest.pkcs10data = pkcs10dataElem.getText();

        return newRequest;
    }

    private static XmlCertRequest fromElement2(Element elem, String hmacAlg) {
        XmlCertRequest newRequest = new XmlCertRequest();
        newRequest.hmacAlgorithm = hmacAlg;
        newRequest.hmac = elem.attributeValue("HMAC");
        
        Element pkcs10dataElem = elem.element("pkcs10data");
        if (pkcs10dataElem == null) 
            return null;
        newRequest.pkcs10data = pkcs10dataElem.getText();

        return newRequest;
    }

    public String toString() {
        // A null pkcs10data throws NullPointerException in either branch.
        if (hmacAlgorithm == null || hmacAlgorithm.length() == 0)
            return "<certRequest "+ 
                "sha1HMAC=\""+ shaHMAC +"\"><"+ 
                "pkcs10data>"+ pkcs10data.toString() +"</"+ 
                "pkcs10data></certRequest>";
        return "<certRequest HMAC=\""+ hmac +"\" "+ 
            "hmacAlgorithm=\""+ hmacAlgorithm +"\"><"+ 
            "pkcs10data>"+ pkcs10data.toString() +"</"+ 
            "pkcs10data></certRequest>";
    }
}
