/*
 * Provides a cell editor whose button opens the font mapping dialog over a new FontsMappingModel,
 * then returns focus to the parent and cancels cell editing. A DataManagerException raised while
 * building or showing the dialog is logged and reported in an error message box.
 */
package com.norbevia.crconfig.editors;

import com.norbevia.crconfig.CnfgButton;
import com.norbevia.crconfig.CnfgLog;
import com.norbevia.crconfig.DialogFontsMapping;
import com.norbevia.crconfig.DialogMessage;
import com.norbevia.crconfig.FontsMappingModel;
import com.norbevia.crconfig.data.DataManagerException;

import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.ActionEvent;

import javax.swing.JTextField;

/**
 * <p>
 * This class extends EditorDialog.
 * </p>
 * <p>And it implements custom editor for Font Mapping Table.
 * </p>
 *
 */

public class EditorFontsMap extends EditorDialog
{

    private String m_sTitle;


    /**
     * Constructor. A caption for dialog must be specified.
     */
    public EditorFontsMap(Container parent, JTextField tf, boolean bFld, String sTitle)
    {
        super(parent, tf, bFld);

        m_sTitle = sTitle;
    }

    /**
     * Constructor. A caption for dialog must be specified.
     */
    public EditorFontsMap(Container parent, JTextField tf, boolean bFld, CnfgButton b,
                          String sTitle)
    {
        super(parent, tf, bFld, b);

        m_sTitle = sTitle;
    }

    /**
     * Editing is cancelled on every path, so this editor never commits text through the cell.
     */
    public void actionPerformed(ActionEvent e)
    {
        try
        {
            // A new model is built on each button press and is not kept after this method returns.
            FontsMappingModel dataModel = new FontsMappingModel();

            DialogFontsMapping dlg;

            // The dialog needs a Frame or Dialog owner; with any other parent nothing is shown.
            if (Frame.class.isInstance(m_parent))
                dlg = new DialogFontsMapping((Frame)m_parent, 
                                             m_sTitle, dataModel);
            else if (Dialog.class.isInstance(m_parent))
                dlg = new DialogFontsMapping((Dialog)m_parent, 
                                             m_sTitle, dataModel);
            else
                dlg = null;

            if (dlg != null)
            {
                dlg.show();
            }
        }
        catch(DataManagerException dme)
        {
            // The failure is logged and reported in an error dialog, and execution then reaches
            // the same focus and cancel steps as a normal close.
            CnfgLog.error(dme);
            DialogMessage.showDialog(dme.getMessage(),
                                     DialogMessage.DEFAULT_CAPTION,
                                     DialogMessage.ICON_ERROR,
                                     DialogMessage.OPTS_NOARGS, 0);
        }

        m_parent.requestFocus();
        cancelCellEditing();

    }
}
