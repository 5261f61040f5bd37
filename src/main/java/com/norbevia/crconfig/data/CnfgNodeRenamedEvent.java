/*
 * Event for node renaming. It carries its source plus one extra argument, which getArg exposes.
 */
package com.norbevia.crconfig.data;

import java.util.EventObject;

/**
 * node renamed event
 */
@SuppressWarnings("serial")
public class CnfgNodeRenamedEvent extends EventObject 
{
    public CnfgNodeRenamedEvent(Object source, Object arg) 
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
