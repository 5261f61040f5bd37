/*
 * Checked exception for external process failures; the two-argument constructor keeps the causing
 * throwable in its own field, returned by getNext, not through super.
 */
package com.norbevia.crconfig.data;

/**
 * External process execution wrapper exception
 */
public class ExternalProcessException
    extends Exception
{
    /**
     * Constructor.
     */
    public ExternalProcessException()
    {
        super();
    }

    /**
     * Constructor
     * 
     * @param msg
     *            - exception message.
     */
    public ExternalProcessException(String msg)
    {
        super(msg);
    }
    
    public ExternalProcessException(String msg, Throwable next)
    {
        super(msg);
        // Only this constructor sets m_next; after the other two, getNext returns null.
        m_next = next;
    }
    
    public Throwable getNext()
    {
        return m_next;
    }
    
    private Throwable m_next;
}
