/*
 * Callback notified with a CnfgNodeDeletedEvent when a node is deleted.
 */
package com.norbevia.crconfig.data;

import java.util.EventListener;

/**
 * node deleted event listener
 */
public interface CnfgNodeDeletedListener extends EventListener 
{
    public void nodeDeleted(CnfgNodeDeletedEvent e);
}
