package com.norbevia.crconfig;

import com.norbevia.crconfig.data.DataManager;
import com.norbevia.i18n.ui.I18NTextArea;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTabbedPane;
import javax.swing.KeyStroke;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.EmptyBorder;

/**
 * Modal dialog with two read-only tabs, system properties first and installed components second;
 * any action event it receives closes it.
 */
public class DialogProperties extends JDialog implements ActionListener {

    private JTabbedPane          pane;
    private JPanel               mainPanel;
    private Insets               margin      = new Insets(4, 4, 4, 4);
    private CnfgButton    m_buttonOk;

    /**
     * Creates the properties dialog showing installed components
     * and system properties
     * 
     * @param owner
     *            owner frame
     */
    public DialogProperties(CRConfigFrame owner) {
        // The final argument makes the dialog modal.
        super(owner, CnfgResource.getMessage("Label.DialogProperties.FrameTitle"), true);

        // set the panel and layout
        mainPanel = new JPanel();
        mainPanel.setBorder(new EmptyBorder(margin));
        GridBagLayout layout = new GridBagLayout();
        GridBagConstraints c = new GridBagConstraints();
        mainPanel.setLayout(layout);

        // create the tabbed pane
        pane = new JTabbedPane();

        // add a tabs to pane
        pane.addTab(CnfgResource.getMessage("Label.DialogProperties.SystemPanelTitle"),
                new PropertiesPanel(this));
        pane.addTab(CnfgResource.getMessage("Label.DialogProperties.InstalledComponentsTitle"),
                new InstalledComponentsPanel(this));

        // put the pane in the main panel
        c.gridx = 0;
        c.gridy = 0;
        // Only the tab pane has nonzero weights, so it takes all extra space when the dialog is
        // resized. The OK row keeps its preferred height.
        c.insets = margin;
        c.weightx = 1;
        c.weighty = 1;
        c.anchor = GridBagConstraints.NORTH;
        c.fill = GridBagConstraints.BOTH;
        // GridBagLayout stores a copy of the constraints, so the same GridBagConstraints object
        // can be changed and reused for the OK box below.
        layout.setConstraints(pane, c);
        mainPanel.add(pane);

        // create an OK button
        m_buttonOk = new CnfgButton(CnfgResource.getMessage("Label.ButtonOK"));
        m_buttonOk.addActionListener(this);

        // make a OK box with a button
        Box boxOK = new Box(BoxLayout.X_AXIS);
        boxOK.add(Box.createGlue());
        boxOK.add(m_buttonOk);

        // put the ok box in the main panel
        c.gridx = 0;
        c.gridy = 1;
        c.insets = margin;
        c.weightx = 0;
        c.weighty = 0;
        // The glue in the box pushes the OK button to the right edge of this row.
        c.anchor = GridBagConstraints.SOUTHEAST;
        c.fill = GridBagConstraints.HORIZONTAL;
        layout.setConstraints(boxOK, c);
        mainPanel.add(boxOK);

        // make escape press trigger an ok press
        getRootPane().setDefaultButton(m_buttonOk);
        // Escape is bound on the main panel both while focus is inside it and anywhere in the
        // window. Both bindings go to actionPerformed, so Escape closes the dialog just as OK
        // does.
        mainPanel.registerKeyboardAction(this, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
                JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        mainPanel.registerKeyboardAction(this, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
                JComponent.WHEN_IN_FOCUSED_WINDOW);

        // add the main panel to the frame
        setContentPane(mainPanel);

        // make sure the dialog is a minimum width
        java.awt.Dimension d = mainPanel.getPreferredSize();
        // Sets a minimum width of 400 pixels but keeps the computed height. For example, a
        // preferred size of 320x300 becomes 400x300. It is set before the dialog is packed.
        if (d.width < 400) {
            d.width = 400;
        }
        mainPanel.setPreferredSize(d);

        CnfgUtils.pack(this);
        setLocationRelativeTo(owner);

    }

    /*
     * OK button pressed so this dialog is shutdown
     * 
     * PARAM: ActionEvent eee is the button having been pressed
     * 
     * RETURNS: nothing
     */
    public void actionPerformed(ActionEvent eee) {

        // This runs for the OK button and for both Escape bindings.
        dispose();

    }

    /*
     * this class is a JPanel that contains information about installed components
     */
    private class InstalledComponentsPanel extends JPanel {

        private I18NTextArea   cTextArea;
        private JScrollPane                scroller;
        private DialogProperties owner;
        /**
         * creates a panel with installed components
         */
        public InstalledComponentsPanel(DialogProperties anOwner) {
            super();

            owner = anOwner;

            // set the layout of the panel
            GridBagLayout layout = new GridBagLayout();
            GridBagConstraints c = new GridBagConstraints();
            setLayout(layout);

            // create the textarea for the components
            cTextArea = new com.norbevia.i18n.ui.I18NTextArea(CnfgResource.getLocale());
            cTextArea.setLineWrap(true);
            cTextArea.setWrapStyleWord(true);
            cTextArea.setMargin(new java.awt.Insets(2, 2, 2, 2));
            cTextArea.setEditable(false);

            // get the hash map of installed components
            HashMap cmps = DataManager.getInstance().getCmpLst();

            // check if there were errors in parsing of cmplst.txt
            if (cmps.size() == 0) {
                // there were errors in parsing
                cTextArea.append(CnfgResource.getMessage("Label.DialogProperties.LoadError"));
            } else {
                // put the installed components into the text area
                StringBuffer gather = new StringBuffer();
                // extract keys of HashMap and sort
                Object[] keys = cmps.keySet().toArray();
                // The keys are sorted by their natural order, so they must be mutually comparable.
                // Mixed key types would throw ClassCastException here.
                Arrays.sort(keys);
                for (int i = 0; i < keys.length; i++) {
                    gather.append(keys[i].toString()).append(" = ").append(
                            cmps.get(keys[i]).toString()).append("\n");
                }
                cTextArea.append(gather.toString());
            }

            // set the scroll to be at the top of the text
            cTextArea.setCaretPosition(0);

            // add the text area to a scroll pane
            scroller = new JScrollPane(cTextArea);
            // Lines wrap at word boundaries instead of scrolling sideways. Only the vertical
            // scrollbar can appear.
            scroller.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
            scroller.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
            scroller.setPreferredSize(new Dimension(350, 350));

            // put the scroll pane on the panel
            c.gridx = 0;
            c.gridy = 0;
            c.weightx = 1;
            c.weighty = 1;
            c.insets = new Insets(10, 10, 10, 10);
            c.fill = GridBagConstraints.BOTH;
            layout.setConstraints(scroller, c);
            add(scroller);
        }
    }

    /*
     * This class is a JPanel which has system properties
     */
    private class PropertiesPanel extends JPanel {

        private Insets    spaceLeftBottom    = new Insets(0, 10, 10, 0);
        private Insets    spaceTopLeftBottom = new Insets(10, 10, 10, 0);
        private Insets    spaceLeft          = new Insets(0, 10, 0, 0);
        private DialogProperties owner;

        /*
         * contructs the panel with system properties
         */
        public PropertiesPanel(DialogProperties anOwner) {
            super();
            owner = anOwner;
            // set the layout of the panel
            GridBagLayout layout = new GridBagLayout();
            GridBagConstraints c = new GridBagConstraints();
            setLayout(layout);

            // java version information
            JLabel jVersion = new JLabel(CnfgResource.getMessage("Label.DialogProperties.JavaVersion"));
            // The same constraints object is reused for every cell. Each cell sets all the fields
            // it relies on, so reordering cells does not carry settings over.
            c.gridx = 0;
            c.gridy = 0;
            c.weightx = 1;
            c.weighty = 0;
            c.gridwidth = 1;
            // Only the first row gets the top inset. The rows below rely on the bottom inset of
            // the row above them.
            c.insets = spaceTopLeftBottom;
            c.fill = GridBagConstraints.NONE;
            c.anchor = GridBagConstraints.WEST;
            layout.setConstraints(jVersion, c);
            add(jVersion);

            JLabel jVersionValue = new JLabel(System.getProperty("java.version"));
            c.gridx = 1;
            c.gridy = 0;
            c.weightx = 1;
            c.weighty = 0;
            c.gridwidth = 1;
            c.insets = spaceTopLeftBottom;
            c.fill = GridBagConstraints.NONE;
            c.anchor = GridBagConstraints.WEST;
            layout.setConstraints(jVersionValue, c);
            add(jVersionValue);

            // java vendor information
            JLabel jVendor = new JLabel(CnfgResource.getMessage("Label.DialogProperties.JavaVendor"));
            c.gridx = 0;
            c.gridy = 1;
            c.weightx = 1;
            c.weighty = 0;
            c.gridwidth = 1;
            c.insets = spaceLeftBottom;
            c.fill = GridBagConstraints.NONE;
            c.anchor = GridBagConstraints.WEST;
            layout.setConstraints(jVendor, c);
            add(jVendor);

            JLabel jVendorValue = new JLabel(System.getProperty("java.vendor"));
            c.gridx = 1;
            c.gridy = 1;
            c.weightx = 1;
            c.weighty = 0;
            c.gridwidth = 1;
            c.insets = spaceLeftBottom;
            c.fill = GridBagConstraints.NONE;
            c.anchor = GridBagConstraints.WEST;
            layout.setConstraints(jVendorValue, c);
            add(jVendorValue);

            // java install path information
            JLabel jInstallPath = new JLabel(CnfgResource.getMessage("Label.DialogProperties.JavaInstallPath"));
            c.gridx = 0;
            c.gridy = 2;
            c.weightx = 1;
            c.weighty = 0;
            c.gridwidth = 1;
            c.insets = spaceLeft;
            c.fill = GridBagConstraints.NONE;
            c.anchor = GridBagConstraints.WEST;
            layout.setConstraints(jInstallPath, c);
            add(jInstallPath);

            // add java install path
            JLabel jInstallPathValue = new JLabel(System.getProperty("java.home"));
            c.gridx = 1;
            c.gridy = 2;
            c.weightx = 1;
            c.weighty = 0;
            c.gridwidth = 1;
            c.insets = spaceLeft;
            c.fill = GridBagConstraints.NONE;
            c.anchor = GridBagConstraints.WEST;
            layout.setConstraints(jInstallPathValue, c);
            add(jInstallPathValue);

            // put a separator between top system info and local info
            JSeparator separator = new JSeparator();
            // The separator's minimum width follows the owning dialog's minimum width as it is at
            // construction time, with a fixed height of 2.
            separator.setMinimumSize(new java.awt.Dimension(owner.getMinimumSize().width, 2));
            c.gridx = 0;
            c.gridy = 3;
            c.weightx = 1;
            c.weighty = 0;
            c.gridwidth = 2;
            c.insets = new Insets(10, 10, 10, 10);
            c.fill = GridBagConstraints.BOTH;
            c.anchor = GridBagConstraints.CENTER;
            layout.setConstraints(separator, c);
            add(separator);

            // add local machine info name
            JLabel lName = new JLabel(CnfgResource.getMessage("Label.DialogProperties.LocalHostName"));
            c.gridx = 0;
            c.gridy = 4;
            c.weightx = 1;
            c.weighty = 0;
            c.gridwidth = 1;
            c.insets = spaceLeftBottom;
            c.fill = GridBagConstraints.NONE;
            c.anchor = GridBagConstraints.WEST;
            layout.setConstraints(lName, c);
            add(lName);

            // get machine name and ip address
            String machineName ;
            String IPaddress ;
            // When the local host cannot be resolved, both the name and the address labels show
            // the HostError text instead of failing the dialog.
            try {
                java.net.InetAddress current = java.net.InetAddress.getLocalHost();
                machineName = current.getHostName();
                IPaddress = current.getHostAddress();
            } catch (java.net.UnknownHostException eee) {
                machineName = CnfgResource.getMessage("Label.DialogProperties.HostError");
                IPaddress = CnfgResource.getMessage("Label.DialogProperties.HostError");
            }

            // create a label to hold name
            JLabel lNameValue = new JLabel(machineName);
            c.gridx = 1;
            c.gridy = 4;
            c.weightx = 1;
            c.weighty = 0;
            c.gridwidth = 1;
            c.insets = spaceLeftBottom;
            c.fill = GridBagConstraints.NONE;
            c.anchor = GridBagConstraints.WEST;
            layout.setConstraints(lNameValue, c);
            add(lNameValue);

            // add local IP info
            JLabel lIP = new JLabel(CnfgResource.getMessage("Label.DialogProperties.LocalHostIP"));
            c.gridx = 0;
            c.gridy = 5;
            c.weightx = 1;
            c.weighty = 0;
            c.gridwidth = 1;
            c.insets = spaceLeftBottom;
            c.fill = GridBagConstraints.NONE;
            c.anchor = GridBagConstraints.WEST;
            layout.setConstraints(lIP, c);
            add(lIP);

            // add IP label
            JLabel lIPValue = new JLabel(IPaddress);
            c.gridx = 1;
            c.gridy = 5;
            c.weightx = 1;
            c.weighty = 0;
            c.gridwidth = 1;
            c.insets = spaceLeftBottom;
            c.fill = GridBagConstraints.NONE;
            c.anchor = GridBagConstraints.WEST;
            layout.setConstraints(lIPValue, c);
            add(lIPValue);

            // add the Norbevia install path caption
            JLabel lNorbeviaInstallPath = new JLabel(CnfgResource.getMessage("Label.DialogProperties.NorbeviaInstallPath"));
            c.gridx = 0;
            c.gridy = 6;
            c.weightx = 1;
            c.weighty = 0;
            c.gridwidth = 1;
            c.insets = spaceLeftBottom;
            c.fill = GridBagConstraints.NONE;
            c.anchor = GridBagConstraints.WEST;
            layout.setConstraints(lNorbeviaInstallPath, c);
            add(lNorbeviaInstallPath);

            // add the Norbevia install path value
            JLabel lNorbeviaInstallPathValue = new JLabel(
                    com.norbevia.crconfig.data.DataManager.getPathToInstallDir());
            c.gridx = 1;
            c.gridy = 6;
            c.weightx = 1;
            c.weighty = 0;
            c.gridwidth = 1;
            c.insets = spaceLeftBottom;
            c.fill = GridBagConstraints.NONE;
            c.anchor = GridBagConstraints.WEST;
            layout.setConstraints(lNorbeviaInstallPathValue, c);
            add(lNorbeviaInstallPathValue);

            // create separator between local machine info and java system information
            JSeparator otherSeparator = new JSeparator();
            otherSeparator.setMinimumSize(new java.awt.Dimension(owner.getMinimumSize().width, 2));
            c.gridx = 0;
            c.gridy = 7;
            c.weightx = 1;
            c.weighty = 0;
            c.gridwidth = 2;
            c.fill = GridBagConstraints.BOTH;
            c.insets = new Insets(0, 10, 10, 10);
            c.anchor = GridBagConstraints.CENTER;
            layout.setConstraints(otherSeparator, c);
            add(otherSeparator);

            // create the system text box caption
            JLabel textAreaCaption = new JLabel(CnfgResource.getMessage("Label.DialogProperties.SystemTextBoxCaption"));
            c.gridx = 0;
            c.gridy = 8;
            c.weightx = 1;
            c.weighty = 0;
            c.gridwidth = 1;
            c.insets = spaceLeft;
            c.fill = GridBagConstraints.NONE;
            c.anchor = GridBagConstraints.WEST;
            layout.setConstraints(textAreaCaption, c);
            add(textAreaCaption);

            // create the textarea for the system properties
            I18NTextArea cTextArea = new com.norbevia.i18n.ui.I18NTextArea(CnfgResource.getLocale());
            cTextArea.setLineWrap(true);
            cTextArea.setWrapStyleWord(true);
            cTextArea.setMargin(new Insets(2, 2, 2, 2));
            cTextArea.setEditable(false);

            // append the system properties to the end of the text area
            cTextArea.append(getAllSystemProperties().toString());

            // scroll to the top of the text area
            cTextArea.setCaretPosition(0);

            // add textarea to a scroll pane
            JScrollPane scroll = new JScrollPane(cTextArea);
            scroll.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
            scroll.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
            scroll.setPreferredSize(new Dimension(300, 200));

            // add the scroll pane to panel
            c.gridx = 0;
            c.gridy = 9;
            c.weightx = 1;
            // The scroll pane spans both columns and absorbs all vertical growth of the panel.
            c.weighty = 1;
            c.gridwidth = 2;
            c.insets = new Insets(5, 10, 10, 10);
            c.fill = GridBagConstraints.BOTH;
            layout.setConstraints(scroll, c);
            add(scroll);

        }

        /*
         * retrieves all the available system properties and puts them into a stringbuffer
         * 
         * PARAM: nothing
         * 
         * RETURNS: stringbuffer containing the system properties
         */
        private StringBuffer getAllSystemProperties() {

            // make the stringbuffer that will hold the system properties
            StringBuffer buff = new StringBuffer();

            // get an enumeration of all the system properties
            Enumeration keys = System.getProperties().keys();

            // go through all the keys and put them all in the stringbuffer
            while (keys.hasMoreElements()) {
                // The cast assumes every system property key is a String. A key of another type
                // would throw ClassCastException.
                String current = (String) keys.nextElement();

                // put the key value pair into the string buffer
                buff.append(current).append("=").append(System.getProperties().get(current)).append(
                        "\n");
            }

            // return the stringbuffer of system properties
            return buff;
        }

    }

}
