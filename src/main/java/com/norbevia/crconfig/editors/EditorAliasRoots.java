package com.norbevia.crconfig.editors;

import com.norbevia.crconfig.AliasRootsModel;
import com.norbevia.crconfig.CnfgButton;
import com.norbevia.crconfig.CnfgLog;
import com.norbevia.crconfig.DialogAliasRoots;
import com.norbevia.crconfig.DialogMessage;
import com.norbevia.crconfig.data.DataManagerException;

import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.ActionEvent;

import javax.swing.JTextField;

public class EditorAliasRoots extends EditorDialog {
    private static final long serialVersionUID = 1L;
    private String m_sTitle;

    public EditorAliasRoots(Container parent, JTextField txtField, boolean bEditable, String sTitle) {
        super(parent, txtField, bEditable);
        m_sTitle = sTitle;
    }

    public EditorAliasRoots(Container parent, JTextField txtField, boolean bEditable, CnfgButton btnOpen, String sTitle) {
        super(parent, txtField, bEditable, btnOpen);
        m_sTitle = sTitle;
    }

    public void actionPerformed(ActionEvent e) {

        try {
            AliasRootsModel dataModel = new AliasRootsModel();
            DialogAliasRoots dlg = null;
            if (Frame.class.isInstance(m_parent)) {
                dlg = new DialogAliasRoots((Frame) m_parent, m_sTitle, dataModel);
            } else if (Dialog.class.isInstance(m_parent)) {
                dlg = new DialogAliasRoots((Dialog) m_parent, m_sTitle, dataModel);
            }
            if (dlg != null) {
                dlg.setVisible(true);
            }
        } catch (DataManagerException dme) {
            CnfgLog.error(dme);
            DialogMessage.showDialog(dme.getMessage(), DialogMessage.DEFAULT_CAPTION,
                    DialogMessage.ICON_ERROR, DialogMessage.OPTS_NOARGS, 0);

        }
        m_parent.requestFocus();
        cancelCellEditing();
    }
}
