/*
 * Shows a wizard's panel inside a modal dialog, with three constructors that differ only in parent
 * type, sub-dialog flag and placement. initUI asks the wizard for its panel, keeps it as the
 * general panel and packs the window. Unless the dialog is a task dialog, it also installs a close
 * handler that finishes or asks to abandon the wizard. updatePanel and resetPanel switch which
 * panel the close handler, refresh and terminate act on. terminate records the outcome that isOK
 * reports after the modal call returns.
 */
package com.norbevia.crconfig;

import java.awt.BorderLayout;
import java.awt.Point;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;

public class CnfgWizardDialog extends JDialog
{
    private CnfgWizardPanel m_panel;
    /**
     * False only for the CRConfigFrame constructor; the other two constructors mark the dialog as
     * a sub dialog.
     */
    private boolean m_bIsSubDialog = false;
    /**
     * Stays false unless terminate(true) runs, so a dialog closed any other way reports not OK.
     */
    private boolean m_bOK = false;
    private String  m_sSubDialogAction;
    private boolean m_bIsTaskDialog = false;
    /**
     * The panel built by initUI, kept so resetPanel can point m_panel back to it.
     */
    private CnfgWizardPanel m_generalPanel;

    public CnfgWizardDialog(CRConfigFrame parent, CnfgWizard cw, boolean bIsTaskDialog)
    {
        super(parent, true);
        m_bIsSubDialog = false;
        m_bIsTaskDialog = bIsTaskDialog;
        initUI(cw);
        if (parent != null)
            setLocationRelativeTo(parent);
    }

    public CnfgWizardDialog(JDialog parent, CnfgWizard cw, boolean bIsTaskDialog)
    {
        super(parent, true);
        m_bIsSubDialog = true;
        m_bIsTaskDialog = bIsTaskDialog;
        initUI(cw);
        if (parent != null)
        {
            Point loc = parent.getLocationOnScreen();
            // Places the dialog 30 pixels right and down from the parent, so a parent at (100,200)
            // puts it at (130,230); the parent must be showing, or getLocationOnScreen throws.
            setLocation(new Point((int)loc.getX()+30, (int)loc.getY()+30));
        }
    }

    /**
     * m_bIsTaskDialog stays false here, so initUI always installs the close handler for this
     * constructor.
     */
    public CnfgWizardDialog(CnfgWizardFrame parent, CnfgWizard cw)
    {
        super(parent, true);
        m_bIsSubDialog = true;
        initUI(cw);
        if (parent != null)
        {
            Point loc = parent.getLocationOnScreen();
            setLocation(new Point((int)loc.getX()+30, (int)loc.getY()+30));
        }
    }

    /**
     * Clears the content pane first, so the new panel becomes its only child.
     */
    public void updatePanel(CnfgWizardPanel panel)
    {
        m_panel = panel;
        getContentPane().removeAll();
        getContentPane().add(m_panel, BorderLayout.CENTER);
    }

    /**
     * Only resets the reference; the content pane keeps whatever panel updatePanel added last.
     */
    public void resetPanel()
    {
        m_panel = m_generalPanel;
    }

    private void initUI(CnfgWizard cw)
    {
        getContentPane().setLayout(new BorderLayout());
        setResizable(true);

        m_panel = cw.getWizardPanel(CnfgWizardDialog.class, this);
        m_generalPanel = m_panel;
        getContentPane().add(m_panel, BorderLayout.CENTER);

        CnfgUtils.pack(this);

        if ( !m_bIsTaskDialog )
        {
            final String sWizardLabel = cw.getWizardLabel();

            // The window stays open unless the listener below finishes or terminates the panel.
            setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
            addWindowListener(new WindowAdapter()
            {
                public void windowClosing(WindowEvent evt)
                {
                     // m_panel is read when the window closes, so the handler acts on whichever
                     // panel is current at that time.
                     if ( m_panel.isFinishPage() )
                         m_panel.finish();
                     else
                     {
                         Object[] objMsgs = { new StringBuffer(CnfgResource.getMessage("Message.wizard.exit.notification")).append("\n").toString(),
                                              CnfgResource.getMessage("Message.wizard.exit.resolution")
                                            };
                         // A result of 0, the first option, abandons the wizard; any other result
                         // leaves the dialog open.
                         if ( DialogMessage.showDialog(objMsgs, sWizardLabel, DialogMessage.ICON_WARNING, DialogMessage.OPTS_YESNO, 1) == 0 )
                             m_panel.terminate(false);
                     }
                }
            });
        }
    }

    public boolean isSubDialog()
    {
      return m_bIsSubDialog;
    }

    public boolean isOK()
    {
        return m_bOK;
    }

    public void refresh(CnfgWizardPage wp)
    {
        if ( wp.isTemplatedPage() )
            setTitle(wp.getWizardTPageData().getLabel());
        else
            setTitle(wp.getWizardPageData().getLabel());
        m_panel.refresh(wp);
    }

    /**
     * Sets the result before dispose, which ends the modal wait so callers can read isOK.
     */
    public void terminate(boolean bFinish)
    {
        m_bOK = bFinish;

        dispose();
    }

    public void setSubDialogAction(String action)
    {
        m_sSubDialogAction = action;
    }

    public String getSubDialogAction()
    {
        return m_sSubDialogAction;
    }


}
