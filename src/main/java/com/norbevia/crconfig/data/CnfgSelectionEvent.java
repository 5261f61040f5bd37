/*
 * Event holding only its source, delivered to CnfgSelectionListener.selectionChanged.
 */
package com.norbevia.crconfig.data;

import java.util.EventObject;

/**
 * selection event
 */
@SuppressWarnings("serial")
public class CnfgSelectionEvent extends EventObject 
{
    public CnfgSelectionEvent(Object source) 
    {
        super(source);
    }
}
