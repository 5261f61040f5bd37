/*
 * Parses and writes a stopRequest element whose text is a numeric timestamp. It carries either a
 * sha1HMAC attribute or an HMAC plus hmacAlgorithm pair, chosen by whether hmacAlgorithm is
 * non-empty. toString applies the same test when writing it back.
 */
package com.norbevia.accman.autoca;

import org.dom4j.Element;

public class XmlStopRequest
{
    public String shaHMAC;
    public String hmac;
    public String hmacAlgorithm;
    public long timestamp;

    public static XmlStopRequest fromElement(Element elem) {
        // sanity check the resquest
        if ((elem.getNamespaceURI().compareTo("http://developer.norbevia.com/schemas/autoCAService/1/") != 0) ||
                (elem.getName().compareTo("stopRequest") != 0)) {
            return null;
        }
        String hmacAlg = elem.attributeValue("hmacAlgorithm");
        if (hmacAlg == null || hmacAlg.length() == 0)
            return fromElement1(elem);
        else
            return fromElement2(elem);
    }
    
    private static XmlStopRequest fromElement1(Element elem) {
        XmlStopRequest newRequest = new XmlStopRequest();
        newRequest.shaHMAC = elem.attributeValue("sha1HMAC");
        // The whole element text must be a decimal long: <stopRequest
        // sha1HMAC="ab">1700</stopRequest> gives 1700, but surrounding whitespace or an empty body
        // throws NumberFormatException, which XmlCaRequest.fromString does not catch.
        newRequest.timestamp = Long.parseLong(elem.getText());
        return newRequest;
    }

    private static XmlStopRequest fromElement2(Element elem) {
        XmlStopRequest newRequest = new XmlStopRequest();
        newRequest.hmac = elem.attributeValue("HMAC");
        // Reads again the attribute that fromElement already found to be non-empty.
        newRequest.hmacAlgorithm = elem.attributeValue("hmacAlgorithm");
        newRequest.timestamp = Long.parseLong(elem.getText());
        return newRequest;
    }

    public String toString() {
        if (hmacAlgorithm == null || hmacAlgorithm.length() == 0)
            return "<stopRequest sha1HMAC=\""+ shaHMAC +"\">"+ timestamp +"</stopRequest>";
        else
            return "<stopRequest HMAC=\""+ hmac +"\" hmacAlgorithm=\""+ hmacAlgorithm +"\">"+ timestamp +"</stopRequest>";
    }
}
