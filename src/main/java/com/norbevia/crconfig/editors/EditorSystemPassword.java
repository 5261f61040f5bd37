/*
 * Cell editor for system passwords that opens a credential dialog seeded with the current
 * password. When editing inside the configuration table, the seed and label come from the selected
 * row's SystemPasswordParameter; otherwise they come from m_password or the editor's own
 * parameter. A confirmed dialog replaces m_password, which becomes the editor value, and editing
 * stops; any other outcome cancels editing.
 */
package com.norbevia.crconfig.editors;

import com.norbevia.crconfig.CRConfigFrame;
import com.norbevia.crconfig.CnfgButton;
import com.norbevia.crconfig.CnfgResource;
import com.norbevia.crconfig.DialogGetCredential;
import com.norbevia.crconfig.data.Parameter;
import com.norbevia.crconfig.data.SystemPasswordParameter;

import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.ActionEvent;

import javax.swing.JTextField;

public class EditorSystemPassword extends EditorCredential
{
    public EditorSystemPassword(
        Container parentComp,
        JTextField textField,
        boolean bIsTextFieldEditable)
    {
        super(parentComp, textField, bIsTextFieldEditable);
    }

    public EditorSystemPassword(
        Container parentComp,
        JTextField textField,
        boolean bIsTextFieldEditable,
        CnfgButton button)
    {
        super(parentComp, textField, bIsTextFieldEditable, button);
    }

    public EditorSystemPassword(
        Container parentComp,
        JTextField textField,
        boolean bIsTextFieldEditable,
        CnfgButton button,
        Parameter param)
    {
        super(parentComp, textField, bIsTextFieldEditable, button, param);
    }

    public void actionPerformed(ActionEvent e)
    {
        String sPassword = null;
        String sParamLabel = "";

        // If parameter table editing, then get the row data for the system password
        if (isInTable())
        {
            // The lowest selected row is used; -1 means nothing is selected, so the dialog opens
            // with no password and an empty label.
            int row = CRConfigFrame.getInstance().getCnfgTable().getSelectionModel().getMinSelectionIndex();
            if (row != -1)
            {
                Parameter parm = CRConfigFrame.getInstance().getCnfgTableModel().getItem(row);
                // The exact class is compared, so subclasses of SystemPasswordParameter do not
                // supply a seed.
                if (parm != null && parm.getClass() == SystemPasswordParameter.class) 
                {
                    sPassword = ((SystemPasswordParameter) parm).getPart();
                    sParamLabel = parm.getLabel();
                }
            }
        }
        // Otherwise, use member-data
        else
        {
            // A previously edited password wins over the parameter's stored part; the label is
            // filled only in the fallback case.
            sPassword = m_password;
            if (sPassword == null && m_param != null && m_param.getClass() == SystemPasswordParameter.class) {
                sPassword = ((SystemPasswordParameter)m_param).getPart();
                sParamLabel = m_param.getLabel();
            }
        }
        // Invoke the dialog box
        Object[] args = { sParamLabel }; 
        String sDiagTitle = CnfgResource.getMessage("Title.DialogEditValue.Parameter", args);
        DialogGetCredential dlg = null;
        if (Frame.class.isInstance(m_parent)) 
        {
            dlg = new DialogGetCredential((Frame) m_parent, sDiagTitle, "", "Label.DialogEditCredential.password", "Label.DialogEditCredential.confirm", true, sPassword);
        }
        else if (Dialog.class.isInstance(m_parent))
        {
            dlg = new DialogGetCredential((Dialog) m_parent, sDiagTitle, "", "Label.DialogEditCredential.password", "Label.DialogEditCredential.confirm", true, sPassword);
        }
        
        // dlg stays null when the parent is neither a Frame nor a Dialog, which is treated like a
        // cancel.
        if (dlg != null && dlg.isOk())
        {
            // Only a confirmed dialog overwrites m_password; cancelling keeps the earlier value.
            m_password = dlg.getPassword();
            m_parent.requestFocus();
            stopCellEditing();
        } 
        else 
        {
            m_parent.requestFocus();
            cancelCellEditing();
        }        
    }

    /**
        @return the edited password
    */
    public Object getCellEditorValue()
    {
        return m_password;
    }
}
