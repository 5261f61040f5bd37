package com.norbevia.crconfig.editors;

import com.norbevia.crconfig.CnfgButton;
import com.norbevia.crconfig.CnfgResource;
import com.norbevia.crconfig.DialogArrayParameter;
import com.norbevia.crconfig.data.ArrayParameter;

import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.util.ArrayList;

import javax.swing.JTextField;

public class EditorArrayParameter extends EditorDialog {

    ArrayParameter m_param;
    ArrayList m_lNewParamList = null;

    public EditorArrayParameter(Container parent, JTextField txtField, boolean bEditable, ArrayParameter param) {
        super(parent, txtField, bEditable);
        m_param = param;
    }

    public ArrayParameter getParam() {
        return m_param;
    }

    public EditorArrayParameter(Container parent, JTextField txtField, boolean bEditable, CnfgButton btnOpen,
            ArrayParameter param) {
        super(parent, txtField, bEditable, btnOpen);
        m_param = param;
    }

    public void actionPerformed(ActionEvent e) {
        /*
         * this method is called when a user clicks on the value field of the table
         */
        DialogArrayParameter dlg = null;
        Object[] args = { m_param.getLabel() };
        String sDialogTitle = CnfgResource.getMessage("Title.DialogEditValue.Parameter", args);
        if (Frame.class.isInstance(m_parent)) {
            dlg = new DialogArrayParameter((Frame) m_parent, sDialogTitle, m_param);
        } else if (Dialog.class.isInstance(m_parent)) {
            dlg = new DialogArrayParameter((Dialog) m_parent, sDialogTitle, m_param);
        }
        if (dlg != null) {
            dlg.show();

            if (dlg.m_bOK) {
                m_lNewParamList = dlg.getNewParameterList();
                m_parent.requestFocus();
                stopCellEditing();
                return;
            }
        }
        m_parent.requestFocus();
        cancelCellEditing();
    }

    public Object getCellEditorValue() {
        return m_lNewParamList;
    }
}
