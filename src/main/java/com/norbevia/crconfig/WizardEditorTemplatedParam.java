package com.norbevia.crconfig;

import com.norbevia.crconfig.data.WizardTemplatedParameterData;
import com.norbevia.crconfig.editors.EditorDialog;

import java.awt.Container;
import java.awt.event.ActionEvent;
import java.util.ArrayList;

import javax.swing.JDialog;
import javax.swing.JTextField;

/**
 * Editor dialog for template style parameter
 *
 */

public class WizardEditorTemplatedParam extends EditorDialog{

    /**
     * Snapshots of the parameter's instance lists, taken before each dialog run so that a cancel
     * can put them back.
     */
    private ArrayList m_lInstances;
    private ArrayList m_lDeletedInstances;
    private ArrayList m_lNewInstances;
    private WizardTemplatedParameterData m_wizardTempParam;

    public WizardEditorTemplatedParam(Container parent,
                                       JTextField textField,
                                       boolean textFieldEditable,
                                       CnfgButton button,
                                       WizardTemplatedParameterData wtparam) {

        super(parent, textField, textFieldEditable, button);

        m_lInstances = new ArrayList();
        m_lDeletedInstances = new ArrayList();
        m_lNewInstances = new ArrayList();
        m_wizardTempParam = wtparam;
    }

    public void actionPerformed(ActionEvent e) {
        CnfgWizard cw = CnfgWizard.getInstance();
        // Does nothing without a parent or a wizard instance. A parent that is neither a JDialog
        // nor a CnfgWizardFrame leaves dlg null, so no dialog is shown.
        if(m_parent!=null && cw!=null) {
            CnfgWizardDialog dlg = null;
            if(JDialog.class.isInstance(m_parent)) {
                dlg = new CnfgWizardDialog((JDialog)m_parent, cw, false);
            }
            else {
                if(CnfgWizardFrame.class.isInstance(m_parent))
                    dlg = new CnfgWizardDialog((CnfgWizardFrame)m_parent, cw);
            }
            CnfgWizardPage cwp = cw.generateEntryPage(m_wizardTempParam);
            if(cwp!=null && dlg!=null) {
                //The instance lists might be changed inside the dialog, after it is done(ok or cancel pressed)
                //we have to put back to keep it unchanged
                //Clone first, since m_wizardTempParam might add new instances before it is confirmed
                m_lInstances = m_wizardTempParam.cloneInstances(m_wizardTempParam.getInstancesList());
                m_lDeletedInstances = m_wizardTempParam.cloneInstances(m_wizardTempParam.getDeletedInstancesList());
                m_lNewInstances = m_wizardTempParam.cloneInstances(m_wizardTempParam.getNewInstancesList());

                dlg.refresh(cwp);
                // The restore below runs as soon as show() returns and reads isOK(), so it expects
                // the dialog to be closed by then.
                dlg.show();

                // Entry pages are cleaned up whether OK or cancel was chosen.
                cw.cleanWizardPages(cwp);

                if(!dlg.isOK()) {
                    //if cancel pressed, put back the saved lists
                    m_wizardTempParam.resetInstancesList();
                    // The instance list is reset before the three snapshots are set back.
                    m_wizardTempParam.setInstancesList(m_lInstances);
                    m_wizardTempParam.setDeletedInstancesList(m_lDeletedInstances);
                    m_wizardTempParam.setNewInstancesList(m_lNewInstances);
                }
                else {
                    //If ok pressed, reset the current instance
                    m_wizardTempParam.resetCurInstance();
                }
            }
            // Focus returns to the parent even when no dialog was shown.
            m_parent.requestFocus();
        }

        return;
    }

    /**
     * This editor has no value of its own; always returns null.
     */

    public Object getEditorValue() {
        return null;
    }

}
