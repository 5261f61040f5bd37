/*
 * Callback notified with a CnfgNodeInsertedEvent when a node is inserted.
 */
package com.norbevia.crconfig.data;

import java.util.EventListener;

/**
 * node inserted event listener
 */
public interface CnfgNodeInsertedListener extends EventListener 
{
    public void nodeInserted(CnfgNodeInsertedEvent e);
}
