/*
 * Reads and writes the empty pong element; fromElement accepts any element without inspecting it.
 */
package com.norbevia.accman.autoca;

import org.dom4j.Element;

public class XmlPingResponse {

    public static XmlPingResponse fromElement(Element elem) {
        return new XmlPingResponse();
    }
    
    public String toString() {
        return "<pong/>";
    }    
}
