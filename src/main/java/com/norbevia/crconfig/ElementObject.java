/*
 * Wraps a dom4j Element so it can be passed around and read back.
 */
package com.norbevia.crconfig;

import org.dom4j.Element;

public class ElementObject {
    private Element m_element=null;
    
    public ElementObject(Element e){
        m_element=e;
    }

    public Element getElement(){
        return m_element;
    }
}
