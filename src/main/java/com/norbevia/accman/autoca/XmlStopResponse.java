/*
 * Reads and writes the empty stopResponse element; fromElement accepts any element without
 * checking its name or namespace.
 */
package com.norbevia.accman.autoca;

import org.dom4j.Element;

public class XmlStopResponse {
    public static XmlStopResponse fromElement(Element elem) {
        XmlStopResponse newStopResponse = new XmlStopResponse();
        return newStopResponse;
    }

    public String toString() {
        return "<stopResponse/>";
    }
}
