/*
 * Parses and rebuilds the caResponse envelope that answers a caRequest. fromString expects
 * caResponse as the document root. fromBibusString first finds caResponse under an Envelope/Body
 * wrapper, serializes that node and parses it again so the same root checks apply. Both methods
 * hand the first child to the certResponse, stopResponse, pong or error parser, and
 * getIsErrorResponse tells callers whether the result is an XmlCaError. toString writes the held
 * response back inside a caResponse root.
 */
package com.norbevia.accman.autoca;

import java.io.StringReader;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.Node;
import org.dom4j.io.SAXReader;
import org.xml.sax.SAXException;

public class XmlCaResponse {

    /**
     * Holds an XmlCertResponse, XmlStopResponse, XmlPingResponse or XmlCaError, or null when the
     * child name matched none of them or its parser returned null.
     */
    private Object response;

    public void setResponse(Object newRes) {
        response = newRes;
    }

    public Object getResponse() {
        return response;
    }
    
    /**
     * Also false when response is null, since instanceof is false for null.
     */
    public boolean getIsErrorResponse() {
        return response instanceof XmlCaError;
    }

    public static XmlCaResponse fromString(String str) {
        XmlCaResponse newCaResponse = new XmlCaResponse();
        Document domDoc;

        try {
            domDoc = parseText(str);
            Element rootElem = domDoc.getRootElement();

            // sanity check the response
            if ((rootElem.getNamespaceURI().compareTo("http://developer.norbevia.com/schemas/autoCAService/1/") != 0) ||
                (rootElem.getName().compareTo("caResponse") != 0))
            {
                return null;
            }
            
            // A caResponse with no child elements throws IndexOutOfBoundsException here, outside
            // the DocumentException catch.
            Element responseElem = (Element)rootElem.elements().get(0);
            if (responseElem.getName().equals("certResponse")) {
                newCaResponse.response = XmlCertResponse.fromElement(responseElem);
            }
            else if (responseElem.getName().equals("stopResponse")) {
                newCaResponse.response = XmlStopResponse.fromElement(responseElem);
            }
            else if (responseElem.getName().equals("pong")) {
                newCaResponse.response = XmlPingResponse.fromElement(responseElem);
            }
            else if (responseElem.getName().equals("error")) {
                newCaResponse.response = XmlCaError.fromElement(responseElem);
            }
        }
        catch (DocumentException de) {
            return null;
        }
        
        return newCaResponse;
    }

    public static XmlCaResponse fromBibusString(String str) {
        XmlCaResponse newCaResponse = new XmlCaResponse();
        Document domDoc;

        try {
            domDoc = parseText(str);
            // local-name() matches each step whatever its namespace or prefix, so the wrapper's
            // namespaces are not checked; only the caResponse namespace is checked, after
            // reparsing.
            String xpath = "/*[local-name()='Envelope']/*[local-name()='Body']/"+
                "*[local-name()='caResponse']" ;

            // extract the response
            Node certResNode = domDoc.selectSingleNode(xpath);
            if (certResNode == null) {
                return null;
            }

            // Serializing and parsing again makes caResponse the document root, so the checks and
            // dispatch below work exactly as in fromString.
            String certResStr = certResNode.asXML();
            domDoc = parseText(certResStr);
            Element rootElem = domDoc.getRootElement();

            // sanity check the response
            if ((rootElem.getNamespaceURI().compareTo("http://developer.norbevia.com/schemas/autoCAService/1/") != 0) ||
                (rootElem.getName().compareTo("caResponse") != 0))
            {
                return null;
            }
            
            Element responseElem = (Element)rootElem.elements().get(0);
            if (responseElem.getName().equals("certResponse")) {
                newCaResponse.response = XmlCertResponse.fromElement(responseElem);
            }
            else if (responseElem.getName().equals("stopResponse")) {
                newCaResponse.response = XmlStopResponse.fromElement(responseElem);
            }
            else if (responseElem.getName().equals("pong")) {
                newCaResponse.response = XmlPingResponse.fromElement(responseElem);
            }
            else if (responseElem.getName().equals("error")) {
                newCaResponse.response = XmlCaError.fromElement(responseElem);
            }
        }
        catch (DocumentException de) {
            return null;
        }
        
        return newCaResponse;
    }

    // parses the text without resolving external entities or DTDs
    private static Document parseText(String text) throws DocumentException {
        SAXReader reader = new SAXReader();
        // A SAXException ends the whole block, so any feature after the one that throws is left at
        // the parser's default.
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
        // Unlike XmlCaRequest.toString, a null response is joined in as the text "null" instead of
        // throwing.
        return "<caResponse xmlns=\"http://developer.norbevia.com/schemas/autoCAService/1/\">"+
            response+
            "</caResponse>";
    }
}
