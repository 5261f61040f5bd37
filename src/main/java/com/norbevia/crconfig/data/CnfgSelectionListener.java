/*
 * Callback notified with a CnfgSelectionEvent when the selection changes.
 */
package com.norbevia.crconfig.data;

import java.util.EventListener;

/**
 * selection listener
 */
public interface CnfgSelectionListener extends EventListener 
{
    public void selectionChanged(CnfgSelectionEvent e);
}
