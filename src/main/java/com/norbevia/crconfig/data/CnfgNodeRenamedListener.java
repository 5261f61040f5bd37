/*
 * Callback notified with a CnfgNodeRenamedEvent when a node is renamed.
 */
package com.norbevia.crconfig.data;

import java.util.EventListener;

/**
 * node renamed event listener
 */
public interface CnfgNodeRenamedListener extends EventListener 
{
    public void nodeRenamed(CnfgNodeRenamedEvent e);
}
