/*
 * Callback notified with a CnfgValueChangedEvent when a value changes.
 */
package com.norbevia.crconfig.data;

import java.util.EventListener;

/**
 * value changed listener
 */
public interface CnfgValueChangedListener extends EventListener 
{
    public void valueChanged(CnfgValueChangedEvent e);
}
