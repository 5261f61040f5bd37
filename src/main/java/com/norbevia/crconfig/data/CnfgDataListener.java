/*
 * Callback notified with a CnfgDataEvent when data has been loaded.
 */
package com.norbevia.crconfig.data;

import java.util.EventListener;

/**
 * data event listener
 */
public interface CnfgDataListener extends EventListener 
{
    public void dataLoaded(CnfgDataEvent e);
}
