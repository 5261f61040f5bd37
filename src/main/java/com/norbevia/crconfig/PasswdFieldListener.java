/*
 * Records whether the watched document has been edited: any insert or remove sets the flag,
 * attribute changes are ignored, and the flag stays set until setChanged clears it.
 */
package com.norbevia.crconfig;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

// A listener to indicate whether the password field is updated.

class PasswdFieldListener implements DocumentListener
{
    private boolean m_isChanged;

    public PasswdFieldListener()
    {
        super();
        m_isChanged = false;
    }

    public void changedUpdate(DocumentEvent e)
    {
    // ignore
    }

    public void removeUpdate(DocumentEvent e)
    {
        if (!m_isChanged)
            m_isChanged = true;
    }

    public void insertUpdate(DocumentEvent e)
    {
        if (!m_isChanged)
            m_isChanged = true;
    }

    public boolean isChanged()
    {
        return m_isChanged;
    }
    
    /**
     * Setting false makes the next insert or remove set the flag again.
     */
    public void setChanged(boolean status)
    {
        m_isChanged = status;
    }
}
