/*
 * Lets a path value be picked from, or typed into, a combo box with the inherited browse button
 * hidden. A typed value that matches no list entry by exact text replaces the first entry and
 * becomes the selection. getCellEditorValue returns the selected entry's text. Combo box events
 * are handled here, and all other events go to the path editor superclass.
 */
package com.norbevia.crconfig.editors;

import com.norbevia.crconfig.CnfgButton;
import com.norbevia.crconfig.CnfgComboBox;
import com.norbevia.crconfig.data.PathParameter;

import java.awt.Container;
import java.awt.event.ActionEvent;

import javax.swing.JComboBox;

public class EditorCustomizedPathParameter extends EditorPathParameter
{

    public EditorCustomizedPathParameter(Container parent, JComboBox comboField, boolean isComboFieldEditable,
            CnfgButton button, PathParameter param)
    {
        super(parent, comboField, isComboFieldEditable, button, param);
        // Hidden straight after the superclass has built the panel, so only the combo box is
        // usable.
        disableBrowseButton();
    }

    public Object getCellEditorValue()
    {
        Object item = m_comboField.getSelectedItem();

        // No selection commits an empty string instead of null.
        if (item != null)
        {
            return item.toString();
        }
        else
        {
            return "";
        }
    }

    /**
     * Wraps typed text in a non-String object, so a later String check in actionPerformed does not
     * treat the inserted entry as fresh input.
     */
    private Object makeObj(final String item)
    {
        return new Object()
        {
            public String toString()
            {
                return item;
            }
        };
    }

    /**
     * Linear scan for the first entry whose text equals sValue exactly (case-sensitive), skipping
     * null entries; returns null if none matches.
     */
    private Object getItem(String sValue)
    {
        int itemCount = m_comboField.getItemCount();
        Object item;

        for (int i = 0; i < itemCount; i++)
        {
            item = m_comboField.getItemAt(i);

            if (item != null)
            {
                if (item.toString().equals(sValue))
                {
                    return item;
                }
            }
        }

        return null;
    }

    public void setPathEditorValue(String sValue)
    {
        // Null or empty input leaves the list and the selection unchanged.
        if (sValue == null || sValue.length() == 0)
        {
            return;
        }

        Object curItem = getItem(sValue);
        if (curItem == null)
        {
            curItem = makeObj(sValue);
            // An unknown value overwrites slot 0 rather than growing the list, e.g. [a, b] plus
            // typed "c" becomes [c, b] with c selected.
            m_comboField.removeItemAt(0);
            m_comboField.insertItemAt(curItem, 0);
        }
        m_comboField.setSelectedItem(curItem);
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    public void actionPerformed(ActionEvent e)
    {
        if (e.getSource().getClass() == CnfgComboBox.class)
        {
            JComboBox cb = (JComboBox) e.getSource();
            String com1 = e.getActionCommand();

            // Handle the ComboBoxEdited event, for users entering a customized value in the Editable ComboBox
            if (com1.equalsIgnoreCase("comboBoxEdited"))
            {
                Object objItem = cb.getSelectedItem();
                // Only a raw String selection, i.e. text just typed by the user, is handled.
                if (objItem.getClass() == String.class)
                {
                    String newSelection = (String) objItem;
                    setPathEditorValue(newSelection);
                }
            }
        }
        else
        {
            super.actionPerformed(e);
        }
    }
    
    public void disableBrowseButton()
    {
        m_button.setVisible(false);
    }
}
