/*
 * Edits a user-name and password pair in a table cell through a modal-style credential dialog
 * opened from the cell's button. When the button is pressed, actionPerformed takes the starting
 * values either from the parameter on the selected table row or, outside a table, from the last
 * accepted pair or the parameter given to the constructor. It then opens DialogGetCredential under
 * a Frame or Dialog parent. On OK it stores the pair and stops editing, and getCellEditorValue
 * then builds the committed value from that stored pair. The cell itself only ever shows a fixed
 * mask, never the real values.
 */
package com.norbevia.crconfig.editors;

import com.norbevia.crconfig.CRConfigFrame;
import com.norbevia.crconfig.CnfgButton;
import com.norbevia.crconfig.CnfgResource;
import com.norbevia.crconfig.DialogGetCredential;
import com.norbevia.crconfig.data.CnfgDataUtils;
import com.norbevia.crconfig.data.CredentialParameter;
import com.norbevia.crconfig.data.Parameter;
import com.norbevia.crconfig.data.SystemPasswordParameter;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;

import javax.swing.JTable;
import javax.swing.JTextField;

public class EditorCredential extends EditorDialog
{
    /**
     * The last pair accepted in the dialog; both stay null until the first OK and are what
     * getCellEditorValue encodes.
     */
    protected String m_username = null;
    protected String m_password = null;
    /**
     * Fallback source of the starting values when the editor is not in a table; only the
     * five-argument constructor sets it.
     */
    protected Parameter m_param = null;

    public EditorCredential(Container parent, JTextField textField, boolean bEditable)
    {
        super(parent, textField, bEditable);
    }

    public EditorCredential(Container parent, JTextField textField, boolean isTextFieldEditable, CnfgButton button)
    {
        super(parent, textField, isTextFieldEditable, button);
    }

    public EditorCredential(Container parent, JTextField textField, boolean isTextFieldEditable, CnfgButton button,
            Parameter parm)
    {
        super(parent, textField, isTextFieldEditable, button);
        m_param = parm;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    public void actionPerformed(ActionEvent e)
    {
        String sUserName = null;
        String sPassword = null;
        DialogGetCredential dlg;
        String sParamLabel = "";

        // Inside a table the selected row is the source, and any cached pair is ignored.
        if (isInTable())
        {
            // With no selection this is -1, so the label stays empty and the dialog opens with
            // null user name and password.
            int row = CRConfigFrame.getInstance().getCnfgTable().getSelectionModel().getMinSelectionIndex();
            if (row != -1)
            {
                // User is editing a row on the table
                Parameter parm = CRConfigFrame.getInstance().getCnfgTableModel().getItem(row);
                // The exact-class test means a subclass of CredentialParameter is not read;
                // getPart(true) feeds the user name and getPart(false) the password.
                if (parm != null && parm.getClass() == CredentialParameter.class)
                {
                    sParamLabel = parm.getLabel();
                    sUserName = ((CredentialParameter) parm).getPart(true);
                    sPassword = ((CredentialParameter) parm).getPart(false);
                }
            }
        }
        else
        {
            // User is in the same cell == not editing the table
            sUserName = m_username;
            sPassword = m_password;

            // m_param is consulted only while either cached part is null, e.g. before the first
            // OK; after that, the previous dialog input wins.
            if (sUserName == null || sPassword == null)
            {
                if (m_param != null && m_param.getClass() == CredentialParameter.class)
                {
                    sParamLabel = m_param.getLabel();
                    sUserName = ((CredentialParameter) m_param).getPart(true);
                    sPassword = ((CredentialParameter) m_param).getPart(false);
                }
            }
        }

        // The parameter label fills the title message, or an empty string when no parameter was
        // found.
        Object[] args = {sParamLabel};
        String sTitle = CnfgResource.getMessage("Title.DialogEditValue.Parameter", args);
        // The dialog needs a Frame or Dialog owner; any other parent leaves dlg null, which falls
        // through to cancelCellEditing.
        if (Frame.class.isInstance(m_parent))
        {
            dlg = new DialogGetCredential((Frame) m_parent, sTitle, "Label.DialogEditCredential.username",
                    "Label.DialogEditCredential.password", "Label.DialogEditCredential.confirm", false, sUserName,
                    sPassword);
        }
        else if (Dialog.class.isInstance(m_parent))
        {
            dlg = new DialogGetCredential((Dialog) m_parent, sTitle, "Label.DialogEditCredential.username",
                    "Label.DialogEditCredential.password", "Label.DialogEditCredential.confirm", false, sUserName,
                    sPassword);
        }
        else
        {
            dlg = null;
        }

        // isOk is read right after the constructor returns. Only OK replaces the cached pair and
        // commits it; cancel keeps the old pair and discards the edit.
        if ((dlg != null) && dlg.isOk())
        {
            m_username = dlg.getUserName();
            m_password = dlg.getPassword();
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
        // The committed value comes from the cached pair, not from the text field, which holds
        // only the mask.
        return CnfgDataUtils.buildCredentialValueElem(m_username, m_password);
    }

    /*
     * (non-Javadoc)
     * 
     * @see javax.swing.table.TableCellEditor#getTableCellEditorComponent(javax.swing.JTable, java.lang.Object, boolean, int, int)
     */
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
    {
        // Only a CredentialParameter or SystemPasswordParameter value (exact class) gets the panel
        // with the button; anything else gets the bare text field, from which no dialog can be
        // opened.
        if (value != null && (value.getClass() == CredentialParameter.class
                || value.getClass() == SystemPasswordParameter.class) && m_displayPanel != null)
        {
            m_textField.setText("***************");
            Rectangle rect = table.getCellRect(row, column, true);
            // The button is kept square and 2 px smaller than the cell, e.g. a 20 px row gives an
            // 18×18 button.
            m_button.setPreferredSize(new Dimension(rect.height - 2, rect.height - 2));
            return m_displayPanel;
        }
        else
        {
            return m_textField;
        }
    }
}
