/*
 * Edits an encrypted parameter value through DialogGetCredential in its single-value mode. A
 * button press reads the parameter on the selected table row. If that parameter is encrypted, its
 * decrypted value and label seed the dialog. On OK the entered value is kept in m_value and
 * editing stops, so the table then reads m_value through getCellEditorValue. The cell only shows a
 * fixed mask.
 */
package com.norbevia.crconfig.editors;

import com.norbevia.crconfig.CRConfigFrame;
import com.norbevia.crconfig.CnfgButton;
import com.norbevia.crconfig.CnfgResource;
import com.norbevia.crconfig.DialogGetCredential;
import com.norbevia.crconfig.data.Parameter;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;

import javax.swing.JTable;
import javax.swing.JTextField;

public class EditorEncrypted extends EditorDialog
{
    /**
     * Null until the first OK, and getCellEditorValue returns it as it stands.
     */
    protected String m_value;

    public EditorEncrypted(Container parent, JTextField textField, boolean bEditable)
    {
        super(parent, textField, bEditable);
    }

    public EditorEncrypted(Container parent, JTextField textField, boolean isTextFieldEditable, CnfgButton button)
    {
        super(parent, textField, isTextFieldEditable, button);
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    public void actionPerformed(ActionEvent e)
    {
        String sEncryptedVal = null;
        String sParamLabel = "";

        // The table selection is read whatever isInTable reports; with no selection the dialog
        // opens with no value and an empty label.
        int row = CRConfigFrame.getInstance().getCnfgTable().getSelectionModel().getMinSelectionIndex();
        if (row != -1)
        {
            Parameter parm = CRConfigFrame.getInstance().getCnfgTableModel().getItem(row);
            // A parameter that is not encrypted is not read, so the dialog opens empty.
            if (parm != null && parm.isEncrypted())
            {
                sEncryptedVal = parm.getDecryptedValue();
                sParamLabel = parm.getLabel();
            }
        }

        DialogGetCredential dlg = null;

        Object[] args = new Object[1];
        args[0] = sParamLabel;
        String sDiagTitle = CnfgResource.getMessage("Title.DialogEditValue.Parameter", args);

        if (Frame.class.isInstance(m_parent))
        {
            // The dialog is built with an empty first label key, the flag set to true and a single
            // starting value, unlike the credential editor's false flag with a user name and
            // password.
            dlg = new DialogGetCredential((Frame) m_parent, sDiagTitle, "", "Label.DialogEditEncrypted.value",
                    "Label.DialogEditEncrypted.confirm", true, sEncryptedVal);
        }
        else if (Dialog.class.isInstance(m_parent))
        {
            dlg = new DialogGetCredential((Dialog) m_parent, sDiagTitle, "", "Label.DialogEditEncrypted.value",
                    "Label.DialogEditEncrypted.confirm", true, sEncryptedVal);
        }

        // dlg stays null for a parent that is neither Frame nor Dialog, which cancels the edit.
        if ((dlg != null) && dlg.isOk())
        {
            // The entered value comes back through getPassword.
            m_value = dlg.getPassword();
            m_parent.requestFocus();
            this.stopCellEditing();
        }
        else
        {
            m_parent.requestFocus();
            this.cancelCellEditing();
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see javax.swing.CellEditor#getCellEditorValue()
     */
    public Object getCellEditorValue()
    {
        return m_value;
    }

    /*
     * (non-Javadoc)
     * 
     * @see javax.swing.table.TableCellEditor#getTableCellEditorComponent(javax.swing.JTable, java.lang.Object, boolean, int, int)
     */
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
    {
        // Any non-null value is masked, with no type check; a null value returns the bare text
        // field, without the button.
        if (value != null && m_displayPanel != null)
        {
            m_textField.setText("***************");
            Rectangle rect = table.getCellRect(row, column, true);
            m_button.setPreferredSize(new Dimension(rect.height - 2, rect.height - 2));
            return m_displayPanel;
        }
        else
        {
            return m_textField;
        }
    }
}
