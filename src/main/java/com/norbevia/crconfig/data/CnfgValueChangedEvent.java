/*
 * Event holding only its source, delivered to CnfgValueChangedListener.valueChanged.
 */
package com.norbevia.crconfig.data;

import java.util.EventObject;

/**
 * value changed event
 */
@SuppressWarnings("serial")
public class CnfgValueChangedEvent extends EventObject 
{
    public CnfgValueChangedEvent(Object source) 
    {
        super(source);
    }
}
