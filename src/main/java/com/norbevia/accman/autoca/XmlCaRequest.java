/*
 * Parses and rebuilds the caRequest envelope of the auto-CA XML protocol. fromString parses the
 * text with external entities and DTD loading turned off. It checks that the root is caRequest in
 * the service namespace, then hands the first child element to the certRequest, stopRequest or
 * ping parser that matches its name. toString wraps the held request's own XML in the same root
 * element, so a parsed request can be written back.
 */
package com.norbevia.accman.autoca;

import java.io.StringReader;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.SAXException;

public class XmlCaRequest {

    /**
     * Holds an XmlCertRequest, XmlStopRequest or XmlPingRequest, or null when the first child had
     * another name or its parser returned null.
     */
    private Object request;

    public void setRequest(Object newReq) {
        request = newReq;
    }

    public Object getRequest() {
        return request;
    }

    public static XmlCaRequest fromString(String str) {
        XmlCaRequest newCaReq = new XmlCaRequest();
        Document domDoc;
        try {
            domDoc = parseText(str);
            Element rootElem = domDoc.getRootElement();

            // sanity check the request
            if (!rootElem.getNamespaceURI().equals("http://developer.norbevia.com/schemas/autoCAService/1/") ||
                !rootElem.getName().equals("caRequest")) {
                return null;
            }

            // Only the first child element is read; a root with no child elements makes get(0)
            // throw IndexOutOfBoundsException, which the catch below does not handle.
            Element reqElem = (Element)rootElem.elements().get(0);
            if (reqElem.getName().equals("certRequest")) { 
                newCaReq.request = XmlCertRequest.fromElement(reqElem);
            }
            else if (reqElem.getName().equals("stopRequest")) { 
                newCaReq.request = XmlStopRequest.fromElement(reqElem);
            }
            else if (reqElem.getName().equals("ping")) {
                newCaReq.request = XmlPingRequest.fromElement(reqElem);
            }
        }
        catch (DocumentException de) {
            // Malformed XML yields null, the same result as a wrong root name or namespace, so
            // callers cannot tell the two apart.
            return null;
        }
        return newCaReq;
    }

    // parses the text without resolving external entities or DTDs
    private static Document parseText(String text) throws DocumentException {
        SAXReader reader = new SAXReader();
        try {
            reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
            reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        }
        catch (SAXException se) {
            // the parser does not know one of these features; go on with those already set
        }
        return reader.read(new StringReader(text));
    }

    public String toString() {
        // A null request makes request.toString() throw NullPointerException here.
        return "<caRequest xmlns=\"http://developer.norbevia.com/schemas/autoCAService/1/\">"+
                request.toString()+
                "</caRequest>";
    }
}
