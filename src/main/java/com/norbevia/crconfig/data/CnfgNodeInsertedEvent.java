/*
 * Event for node insertion. It carries its source plus one extra argument, which getArg exposes.
 */
package com.norbevia.crconfig.data;

import java.util.EventObject;

/**
 * node inserted event
 */
@SuppressWarnings("serial")
public class CnfgNodeInsertedEvent extends EventObject 
{
    public CnfgNodeInsertedEvent(Object source, Object arg) 
    {
        super(source);
        m_arg = arg;
    }
    
    public Object getArg()
    {
        return m_arg;
    }

    private Object m_arg = null;
}
