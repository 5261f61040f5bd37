package com.norbevia.crconfig.editors;

import com.norbevia.crconfig.AliasRoot;
import com.norbevia.crconfig.CnfgButton;
import com.norbevia.crconfig.CnfgField;
import com.norbevia.crconfig.CnfgLabel;
import com.norbevia.crconfig.CnfgResource;
import com.norbevia.crconfig.CnfgUtils;
import com.norbevia.crconfig.data.ComplexFileURIParameter;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.UIManager;
import javax.swing.plaf.FontUIResource;

public class EditorAliasRootURI extends EditorDialog {
    protected AliasRoot aliasRoot = null;

    private static final long serialVersionUID = 2517687798179617278L;

    public EditorAliasRootURI(Container parent, AliasRoot aliasRoot) {
        super(parent, new JTextField(aliasRoot.getDisplayValue()), false);
        this.aliasRoot = aliasRoot;
    }

    public EditorAliasRootURI(Container parent, JTextField txtField, CnfgButton btnOpen, ComplexFileURIParameter prm) {
        super(parent, txtField, false, btnOpen);
        aliasRoot = (AliasRoot) prm.getValue();
    }

    public EditorAliasRootURI(Container parent, AliasRoot aliasRoot, CnfgButton btnOpen) {
        super(parent, new JTextField(aliasRoot.getDisplayValue()), false, btnOpen);
        this.aliasRoot = aliasRoot;
    }

    public void actionPerformed(ActionEvent e) {
        /*
         * this method is called when a user clicks on the value field of the table
         */
        AliasRootURIDialog dlg = null;
        if (Frame.class.isInstance(m_parent)) {
            dlg = new AliasRootURIDialog((Frame) m_parent, aliasRoot);
        } else if (Dialog.class.isInstance(m_parent)) {
            dlg = new AliasRootURIDialog((Dialog) m_parent, aliasRoot);
        }
        if (dlg != null) {
            if (dlg.m_bOK) {
                m_parent.requestFocus();
                stopCellEditing();
                return;
            }
        }
        m_parent.requestFocus();
        cancelCellEditing();
    }

    public Object getCellEditorValue() {
        return aliasRoot;
    }

    class AliasRootURIDialog extends JDialog implements ActionListener {

        private static final long serialVersionUID = 6944044439868304326L;
        public boolean m_bOK;
        private CnfgButton m_buttonOK;
        private CnfgButton m_buttonCancel;
        private CnfgField m_windowsURIField;
        private CnfgField m_unixURIField;
        private AliasRoot aliasRoot;

        public AliasRootURIDialog(Frame parent, AliasRoot aliasRoot) {
            super(parent, CnfgResource.getMessage("Label.DialogAliasRoots.hdrValue"), true);
            commonInit(aliasRoot);
        }

        public AliasRootURIDialog(Dialog parent, AliasRoot aliasRoot) {
            super(parent, CnfgResource.getMessage("Label.DialogAliasRoots.hdrValue"), true);
            commonInit(aliasRoot);
        }

        private void commonInit(AliasRoot aliasRoot) {
            this.aliasRoot = aliasRoot;
            GridBagLayout gridbag = new GridBagLayout();
            GridBagConstraints c = new GridBagConstraints();

            Insets ins1 = new Insets(10, 10, 0, 10);
            Insets fieldIns = new Insets(1, 10, 0, 10);
            Insets hintIns = new Insets(0, 10, 0, 10);
            String xlabel;

            getContentPane().setLayout(new BorderLayout());

            // to prevent resizing of the dialog which isn't allowed
            setResizable(false);

            JPanel panel = new JPanel();
            getContentPane().add(panel, BorderLayout.CENTER);
            panel.setLayout(gridbag);

            c.fill = GridBagConstraints.HORIZONTAL;
            c.anchor = GridBagConstraints.NORTHWEST;
            c.gridwidth = 1;
            c.gridheight = 1;
            c.weightx = 1;
            c.insets = ins1;
            c.gridx = 1;
            c.gridwidth = 8;

            xlabel = CnfgResource.getMessage("Label.DialogAliasRootsURI.win") + ':';
            CnfgLabel windowsURILabel = new CnfgLabel(300, xlabel, CnfgResource.getLastAccelerator(),
                    CnfgResource.getLastAcceleratorIndex(), m_windowsURIField);

            c.gridy = 1;
            c.insets = ins1;
            gridbag.setConstraints(windowsURILabel, c);
            panel.add(windowsURILabel);

            xlabel = CnfgResource.getMessage("Label.DialogAliasRootsURI.winHint");
            CnfgLabel windowsURIHintLabel = new CnfgLabel(300, xlabel, m_windowsURIField);
            Font curFont = windowsURIHintLabel.getFont();
            Font font = new Font(curFont.getFontName(), curFont.getStyle(), curFont.getSize() - 1);
            windowsURIHintLabel.setFont(font);
            c.gridy = 2;
            c.insets = hintIns;
            gridbag.setConstraints(windowsURIHintLabel, c);
            panel.add(windowsURIHintLabel);

            m_windowsURIField = new CnfgField(1, 1, 300, aliasRoot.getWindowsURI(), false);
            m_windowsURIField.addActionListener(this);
            c.gridy = 3;
            c.insets = fieldIns;
            gridbag.setConstraints(m_windowsURIField, c);
            panel.add(m_windowsURIField);

            xlabel = CnfgResource.getMessage("Label.DialogAliasRootsURI.unix") + ':';
            CnfgLabel unixURILabel = new CnfgLabel(300, xlabel, CnfgResource.getLastAccelerator(),
                    CnfgResource.getLastAcceleratorIndex(), m_unixURIField);

            c.gridy = 4;
            c.insets = ins1;
            gridbag.setConstraints(unixURILabel, c);
            panel.add(unixURILabel);

            xlabel = CnfgResource.getMessage("Label.DialogAliasRootsURI.unixHint");
            CnfgLabel unixURIHintLabel = new CnfgLabel(300, xlabel, m_unixURIField);
            unixURIHintLabel.setFont(font);

            c.gridy = 5;
            c.insets = hintIns;
            gridbag.setConstraints(unixURIHintLabel, c);
            panel.add(unixURIHintLabel);

            m_unixURIField = new CnfgField(1, 1, 300, aliasRoot.getUnixURI(), false);
            m_unixURIField.addActionListener(this);
            c.gridy = 6;
            c.insets = fieldIns;
            gridbag.setConstraints(m_unixURIField, c);
            panel.add(m_unixURIField);

            // add the bottom button panel stuff
            Box buttonPanel = new Box(BoxLayout.X_AXIS);
            c.gridy = 9;
            // give the button panel a little top space because on the windows look and feel
            // the ok and cancel buttons look too close to the edit boxes otherwise
            c.insets = new Insets(20, 10, 6, 10);
            c.anchor = GridBagConstraints.NORTH;

            gridbag.setConstraints(buttonPanel, c);
            panel.add(buttonPanel);
            m_buttonOK = new CnfgButton(CnfgResource.getMessage("Label.ButtonOK.NoAccelerator"));
            // set the OK button as the default for the window- it will get executed if the
            // user hits enter
            getRootPane().setDefaultButton(m_buttonOK);
            buttonPanel.add(Box.createGlue());
            buttonPanel.add(m_buttonOK);
            buttonPanel.add(Box.createHorizontalStrut(6));

            m_buttonCancel = new CnfgButton(CnfgResource.getMessage("Label.ButtonCancel.NoAccelerator"));
            buttonPanel.add(m_buttonCancel);
            buttonPanel.add(Box.createHorizontalStrut(6));

            // add the listeners to the buttons
            m_buttonOK.addActionListener(this);
            m_buttonCancel.addActionListener(this);

            WindowListener closeListener = new WindowAdapter() {
                public void windowClosing(WindowEvent e) {
                    terminate();
                }
            };
            addWindowListener(closeListener);

            CnfgUtils.pack(this);
            setLocationRelativeTo(m_parent);

            FontUIResource titleFont = (FontUIResource) UIManager.get("InternalFrame.titleFont");
            FontMetrics fm = getFontMetrics(titleFont);
            int width = fm.stringWidth(getTitle()) + 50;
            width = Math.max(width, getPreferredSize().width);
            setSize(new Dimension(width, getPreferredSize().height));

            // listener to give focus to first field
            addFocusListener(new FocusAdapter() {
                public void focusGained(FocusEvent e) {
                    m_windowsURIField.requestFocus();
                }
            });

            // finally we can display the dialog
            setVisible(true);

        }

        protected JRootPane createRootPane() {
            ActionListener actionListener = new ActionListener() {
                public void actionPerformed(ActionEvent actionEvent) {
                    dispose();
                }
            };
            JRootPane rootPane = new JRootPane();
            KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
            rootPane.registerKeyboardAction(actionListener, stroke, JComponent.WHEN_IN_FOCUSED_WINDOW);
            return rootPane;
        }

        public void actionPerformed(ActionEvent e) {
            if (e.getSource() == getRootPane()) {
                terminate();
            } else if (e.getSource() == m_buttonOK) {
                action_OK();
            } else if (e.getSource() == m_buttonCancel) {
                terminate();
            }

        }

        private void action_OK() {
            aliasRoot.setWindowsURI(m_windowsURIField.getText().trim());
            aliasRoot.setUnixURI(m_unixURIField.getText().trim());
            m_bOK = true;
            m_textField.setText(aliasRoot.getDisplayValue());
            dispose();
        }

        private void terminate() {
            dispose();
        }

    }
}
