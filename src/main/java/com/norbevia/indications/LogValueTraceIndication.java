package com.norbevia.indications;

import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * A trace indication with an extra name and value pair.
 */
public class LogValueTraceIndication extends LogTraceIndication 
    implements ILogValueTraceIndication
{
    private static final long serialVersionUID = -4185416983200017792L;

    /**
     * Set name field of the indication
     *
     * @param name The name string.
     */
    public void setName(String name)
    {
        if (null == name) name = "";
        m_argName = name;
    }

    /**
     * Returns name field of the indication
     *
     * @return The name string.
     */
    public String getName() {return m_argName; }
    /**
     * Starts as "" so writeUTF never receives null; the setters keep it non-null.
     */
    protected String m_argName = "";
    
    /**
     * Set value field of the indication
     *
     * @param val The value string.
     */

    public void setValue(String val)
    {
        if (null == val) val = "";
        m_argValue = val;
    }

    /**
     * Returns value field of the indication
     *
     * @return The value string.
     */
    public String getValue() {return m_argValue; }
    protected String m_argValue = "";

        
    public LogValueTraceIndication(String component, int buildnum)
    {
        super(component, buildnum);
    }
    
    public LogValueTraceIndication()
    {
        this("",0);
    }
    
    public void writeExternal(ObjectOutput out)
    {
        try {
            // Name and value come before all LogTraceIndication fields in the stream. readExternal
            // reads them first, so the two orders must change together.
            out.writeUTF(m_argName);
            out.writeUTF(m_argValue);
            super.writeExternal(out);
        }
        catch (Exception e) {
            // This is not print an error but a warning
            LogIPFLog.warn("Indication could not be sent to the log server.", e);
		}
	}
        
        /**
         * On failure the warning is logged, and fields not yet read keep their old values.
         */
        public void readExternal(ObjectInput in)
        {
            try {
                m_argName = in.readUTF();
                m_argValue = in.readUTF();
                super.readExternal(in);
            }
        catch (Exception e) {
	    LogIPFLog.warn("Received a corrupted indication.", e);
	}
    }
}
