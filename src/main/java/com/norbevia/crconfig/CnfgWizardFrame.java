/*
 * Runs a wizard in a top-level frame. The constructor only sets fonts and UI defaults; loadData
 * must be called next to reload the wizard's data, build the window and install a close handler.
 * The handler finishes the wizard on its last page and otherwise asks before abandoning it.
 * terminate closes the frame and shuts down the whole program.
 */
package com.norbevia.crconfig;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;

public class CnfgWizardFrame extends JFrame
{
    private String           m_sWizardLabel = "";
    private CnfgWizardPanel  m_panel;

    /**
     * Used once by generateUI as the initial size; nothing here enforces it as a minimum.
     */
    private static final int MIN_WIDTH = 500;
    private static final int MIN_HEIGHT = 510;

    private String  m_sSubDialogAction;

    public CnfgWizardFrame()
    {
        super();
        // Runs before any component exists, so the updated UI defaults apply to everything built
        // later.
        setupFonts();
    }

    public void loadData(CnfgWizard cw)
    {
        // Reloads the data before generateUI, so the panel is built from fresh data.
        cw.reloadData(false);
        generateUI(cw);
        // Needs the m_panel that generateUI has just created.
        m_panel.setButtonFont(CnfgFontSetting.getAdminFont());
        m_sWizardLabel = cw.getWizardLabel();

        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter()
        {
            public void windowClosing(WindowEvent evt)
            {
                 if ( m_panel.isFinishPage() )
                     m_panel.finish();
                 else
                 {
                     Object[] objMsgs = { new StringBuffer(CnfgResource.getMessage("Message.wizard.exit.notification")).append("\n").toString(),
                                          CnfgResource.getMessage("Message.wizard.exit.resolution")
                                        };
                     if ( DialogMessage.showDialog(objMsgs, m_sWizardLabel, DialogMessage.ICON_WARNING, DialogMessage.OPTS_YESNO, 1) == 0 )
                         m_panel.terminate(false);
                 }
            }
        });
    }

    private void setupFonts()
    {
        // When system fonts are off, installs the default font first, so getAdminFont below
        // returns it.
        if ( ! CnfgFontSetting.useSystemFontAndColor() )
          CnfgFontSetting.setDefaultFont(true);

        Font defaultFont = CnfgFontSetting.getAdminFont();

        CnfgFontSetting.setAdminButtonFont(defaultFont);
        CnfgFontSetting.setAdminBoldFont(defaultFont);
        CnfgFontSetting.updateUIDefaults();

        DialogMessage.updateFont(defaultFont);

        CnfgFontSetting.setControlHeight(defaultFont);
    }

    private void generateUI(CnfgWizard cw)
    {
        getContentPane().setLayout(new BorderLayout());
        setResizable(true);

        setIconImage(CnfgImageLoader.loadImage(CnfgUtils.isWindowsPlatform() ? "appl_server_cnfg_wizard.gif" : "appl_server_cnfg_wizard_32.gif"));

        m_panel = cw.getWizardPanel(CnfgWizardFrame.class, this);
        getContentPane().add(m_panel, BorderLayout.CENTER);

        setSize(new Dimension(MIN_WIDTH, MIN_HEIGHT));

        Dimension dim = getSize();
        Dimension bounds = Toolkit.getDefaultToolkit().getScreenSize();
        // Centres the window; on a 1920x1080 screen the 500x510 frame lands at (710,285).
        setLocation(new Point((bounds.width-dim.width)/2,(bounds.height - dim.height)/2));

        validate();
    }

    public void refresh(CnfgWizardPage wp)
    {
        if ( wp.isTemplatedPage() )
            setTitle(wp.getWizardTPageData().getLabel());
        else
            setTitle(wp.getWizardPageData().getLabel());
        m_panel.refresh(wp);
    }

    public void terminate()
    {
        dispose();

        // Cleans the temporary directory before exit(0) ends the JVM, since nothing after that
        // call runs.
        CRConfigFrame.getInstance().cleanTempDir();

        CRConfigFrame.getInstance().exit(0);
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
