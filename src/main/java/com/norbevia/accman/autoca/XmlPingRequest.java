/*
 * Reads and writes the empty ping element; fromElement ignores the element's name, namespace and
 * contents.
 */
package com.norbevia.accman.autoca;

import org.dom4j.Element;

public class XmlPingRequest {

    public static XmlPingRequest fromElement(Element elem) {
        return new XmlPingRequest();
    }

    public String toString() {
        return "<ping/>";
    }
}
