/*
 * Event holding only its source, delivered to CnfgDataListener.dataLoaded.
 */
package com.norbevia.crconfig.data;

import java.util.EventObject;

/*
 * data event
 */
@SuppressWarnings("serial")
public class CnfgDataEvent extends EventObject 
{
    public CnfgDataEvent(Object source) 
    {
        super(source);
    }
}
