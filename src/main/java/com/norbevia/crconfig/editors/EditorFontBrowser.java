/*
 * Lets a user pick a font name for a text field by searching font directories through a native
 * call and choosing from a list in a modal dialog. The editor's actionPerformed opens a
 * FontChooserDialog owned by the parent frame or dialog, seeded with the field's current text. The
 * dialog's Search button passes the path text to FontMapperListModel.search, which saves it as the
 * "fontPaths" parameter and asks the native mapper for font names. The font array and its single
 * listener are static, so every model instance and isValidFont share the latest result. On OK the
 * chosen name is written to the text field and cell editing stops; any other way out cancels
 * editing.
 */
package com.norbevia.crconfig.editors;

import com.norbevia.crconfig.CnfgButton;
import com.norbevia.crconfig.CnfgField;
import com.norbevia.crconfig.CnfgLabel;
import com.norbevia.crconfig.CnfgResource;
import com.norbevia.crconfig.CnfgUtils;
import com.norbevia.crconfig.data.DataManager;
import com.norbevia.crconfig.data.Parameter;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Cell editor that opens the font chooser; the parent container and text field it works with are
 * handed to EditorDialog through the constructors.
 */
public class EditorFontBrowser extends EditorDialog
{
    static
    {
        // Runs once at class initialisation, before any native getListOfFonts call can happen; if
        // the library cannot be loaded, initialising the class fails.
        System.loadLibrary("cogconfig_jni");
    }

    /**
     * ListModel over the static font array, where a null array means no fonts and a size of zero.
     */
    public static class FontMapperListModel implements ListModel 
    {
        public FontMapperListModel()
        {
        }

        /**
         * Stores the path string as the "fontPaths" parameter before searching, so a later
         * isValidFont call or a reopened dialog uses the same paths. A non-empty result replaces
         * the array and sends CONTENTS_CHANGED. An empty one sets the array to null, so getSize
         * returns 0, and sends INTERVAL_REMOVED. Both events carry indices 0 to 0.
         */
        public void search(String paths)
        {
            DataManager dm = DataManager.getInstance();
            Parameter fontPaths = dm.findParm("fontPaths");
            fontPaths.setValue(paths);

            m_fonts = FNTM_FontMapper.getListOfFonts(paths);

            if (m_fonts.length > 0) 
            {
                if (m_ldl != null) 
                {
                    ListDataEvent e = new ListDataEvent(this, ListDataEvent.CONTENTS_CHANGED, 0, 0);
                    m_ldl.contentsChanged(e);
                }
			}
			else if (m_fonts.length == 0) 
            {
                // An empty result is kept as null, which getSize and getElementAt treat as no
                // fonts.
                m_fonts = null;

                if (m_ldl != null) 
                {
                    ListDataEvent e = new ListDataEvent(this, ListDataEvent.INTERVAL_REMOVED, 0, 0);
                    m_ldl.intervalRemoved(e);
                }
            }
        }

        /**
         * Static check that works without a dialog. If no fonts are cached, it loads them from the
         * saved "fontPaths" parameter and notifies the shared listener just as search does. It
         * then scans for an exact, case-sensitive match through compareTo. With cached
         * ["Arial","Courier"], "Courier" gives true and "courier" gives false.
         */
        public static boolean isValidFont(String sFontName)
        {
			// A null name is rejected before any lookup or native call.
			if (sFontName == null) return false;

			if (m_fonts == null || m_fonts.length == 0) 
            {
				DataManager dm = DataManager.getInstance();
				Parameter fontPaths = dm.findParm("fontPaths");
				String sPaths = (String)fontPaths.getValue();
				m_fonts = FNTM_FontMapper.getListOfFonts(sPaths);

				if (m_fonts.length > 0) 
                {
					if (m_ldl != null) 
                    {
						// There is no instance in this static method, so the class object serves
						// as the event source.
						ListDataEvent e = new ListDataEvent(FontMapperListModel.class, ListDataEvent.CONTENTS_CHANGED, 0, 0);

						m_ldl.contentsChanged(e);
					}
				}
				else if (m_fonts.length == 0) 
                {
					m_fonts = null;
					if (m_ldl != null) 
                    {
						ListDataEvent e = new ListDataEvent(FontMapperListModel.class, ListDataEvent.INTERVAL_REMOVED, 0, 0);

						m_ldl.intervalRemoved(e);
					}
				}
			}

			// If the array is still null after the load, no fonts were found, so every name is
			// invalid.
			if (m_fonts != null && m_fonts.length > 0) 
            {
				for (int i = 0; i < m_fonts.length; i++) 
                {
					if (m_fonts[i].compareTo(sFontName) == 0) 
                    {
						return true;
					}
				}
				return false;
			} else return false;
        }

        /**
         * Linear search for an exact match. It returns the position, or -1 when the name is absent
         * or no fonts are loaded. With ["Arial","Courier"], "Courier" yields 1.
         */
        public int findIndex(String name)
        {
            if (m_fonts != null)
            {
				for (int i = 0 ; i < m_fonts.length ; i++)
                {
					if (m_fonts[i].compareTo(name) == 0)
						return i;
				}
            }

            return -1;
        }


/* ---------------------------- Interface methods ------------------------------ */

        public void addListDataListener(ListDataListener l)
        {
            // Only one listener is kept, so a second registration replaces the first. Because the
            // field is static, the listener is shared by all model instances.
            m_ldl = l;
        }

        public Object getElementAt(int index)
        {
            // Callers must pass an index from 0 to getSize()-1. With no fonts loaded, the array is
            // null and this returns null instead of indexing.
            return m_fonts != null ? m_fonts[index] : null;
        }

		public int getSize() 
        { 
            return (m_fonts == null) ? 0 : m_fonts.length; 
        }

        public void removeListDataListener(ListDataListener l)
        {
            // Clears the listener only if it is the one currently registered, so removing an older
            // listener leaves the current one in place.
            if (m_ldl == l)
                m_ldl = null;
        }


        /**
         * Static, so results outlive any one dialog, and a newly built list starts with the last
         * search's fonts.
         */
        private static String[] m_fonts;
        private static ListDataListener m_ldl;
    }


    /**
     * Holds the native lookup that returns font names found under a path string, alongside numeric
     * font-type codes.
     */
    static class FNTM_FontMapper
    {
		public final static int FNTM_UNKNOWN_FONT_TYPE = 0;
		public final static int FNTM_ADOBE_BASE14_FONT_TYPE = 1;
		public final static int FNTM_TRUETYPE_FONT_TYPE = 2;

		/**
		 * Implemented in the native library loaded by the static block above.
		 */
		public static native String[] getListOfFonts(String paths);
	}


    /**
     * Modal chooser. As an inner class it reads and writes the enclosing editor's parent and text
     * field, and m_bOK tells the caller, once show returns, whether a font was accepted.
     */
    class FontChooserDialog extends JDialog
        implements ActionListener,
                   ListSelectionListener,
                   MouseListener
    {
        /**
         * Set only by action_OK when a row is selected; it stays false after Cancel, Escape or
         * closing the window.
         */
        public boolean m_bOK;

        /**
         * JDialog needs its owner typed as a Frame or a Dialog, hence two constructors. Both make
         * the dialog modal with the resource title and then share commonInit.
         */
        public FontChooserDialog(Frame owner, String fontName)
        {
            super(owner, CnfgResource.getMessage("Title.DialogFontBrowser"), true);
            commonInit(fontName);
        }

        public FontChooserDialog(Dialog owner, String fontName)
        {
            super(owner, CnfgResource.getMessage("Title.DialogFontBrowser"), true);
            commonInit(fontName);
        }

        private void commonInit(String fontName)
        {
            // Default margin, reused as the insets for rows that do not set their own.
            Insets margin =  new Insets(  5,  10,  5,  10 );

            JPanel client = new JPanel();
            client.setBorder(new EmptyBorder(margin));

            GridBagLayout gridbag = new GridBagLayout();
            GridBagConstraints c = new GridBagConstraints();

            client.setLayout(gridbag);

            
            // OK/Cancel

            m_buttonOK = new CnfgButton(CnfgResource.getMessage("Label.ButtonOK.NoAccelerator"));
            // OK starts disabled. It is enabled when a list row becomes selected (valueChanged) or
            // when a search returns results.
            m_buttonOK.setEnabled(false);
            m_buttonOK.addActionListener(this);
            m_buttonCancel = new CnfgButton(CnfgResource.getMessage("Label.ButtonCancel.NoAccelerator"));
            m_buttonCancel.addActionListener(this);

            Box boxOKCancel = new Box(BoxLayout.X_AXIS);
            boxOKCancel.add(Box.createGlue());
            boxOKCancel.add(m_buttonOK);
            boxOKCancel.add(Box.createHorizontalStrut(6));
            boxOKCancel.add(m_buttonCancel);

            
            // header

            JLabel labelHeader = new JLabel(CnfgResource.getMessage("Label.DialogFontBrowser.header"));

            // Every component sits in column 1 and each row increments gridy, so the order of the
            // add calls sets the top-to-bottom layout.
            c.gridx = 1;
            c.gridy = 1;
            c.gridwidth = 1;
            c.gridheight = 1;
            c.insets = new Insets( 10, 10, 5, 5);
            c.weightx = 1;
            c.weighty = 0;
            c.anchor = GridBagConstraints.NORTH;
            c.fill = GridBagConstraints.HORIZONTAL;
            
            gridbag.setConstraints(labelHeader, c);
            client.add(labelHeader); 

            // The constraints object is reused and keeps its last values, so insets go back to the
            // margin after each row that sets custom ones.
            c.insets = margin;

            // Search Paths
            DataManager dm = DataManager.getInstance();
            Parameter fontPaths = dm.findParm("fontPaths");
            // Pre-fills the path field with the search paths saved by the last search.
            String paths = fontPaths.getValue().toString();
            m_pathsField = new CnfgField(150,paths,300);

            CnfgLabel labelPaths = new CnfgLabel(300,
                                                 CnfgResource.getMessage("Label.DialogFontBrowser.paths"),
                                                 CnfgResource.getLastAccelerator(),
                                                 CnfgResource.getLastAcceleratorIndex(),
                                                 m_pathsField);

            c.gridy++;
            c.insets = new Insets( 5, 10, 0, 5);

            gridbag.setConstraints(labelPaths, c);
            client.add(labelPaths);

            c.insets = margin;
            c.gridy++;
            
            gridbag.setConstraints(m_pathsField, c);
            client.add(m_pathsField);

            m_buttonSearch = new CnfgButton(CnfgResource.getMessage("Label.DialogFontBrowser.buttonSearch"),
                                            CnfgResource.getLastAccelerator(),
                                            CnfgResource.getLastAcceleratorIndex());
            m_buttonSearch.addActionListener(this);
            Box boxSearch = new Box(BoxLayout.X_AXIS);
            boxSearch.add(Box.createGlue());
            boxSearch.add(m_buttonSearch);

            c.gridy++;
            
            gridbag.setConstraints(boxSearch, c);
            client.add(boxSearch);

            // The list is backed by the shared model, so it already shows any earlier search
            // result when the dialog opens.
            m_list = new JList(m_model);
            m_list.addListSelectionListener(this);
            m_list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            m_list.addMouseListener(this);

            CnfgLabel labelResults = new CnfgLabel(300,
                                                   CnfgResource.getMessage("Label.DialogFontBrowser.selectFont"),
                                                   CnfgResource.getLastAccelerator(),
                                                   CnfgResource.getLastAcceleratorIndex(),
                                                   m_list);

            c.gridy++;
            c.insets = new Insets( 5, 10, 0, 5);
            
            gridbag.setConstraints(labelResults, c);
            client.add(labelResults);

            c.insets = margin;

            JScrollPane scrollList = new JScrollPane(m_list);

            c.gridy++;
            c.weightx = 1;
            // Only the list row has vertical weight, so it takes all extra height when the dialog
            // is resized.
            c.weighty = 1;
            c.anchor = GridBagConstraints.NORTH;
            c.fill = GridBagConstraints.BOTH;
            
            gridbag.setConstraints(scrollList,c);
            client.add(scrollList);

            c.gridy++;
            c.weightx = 1;
            c.weighty = 0;
            c.insets = new Insets( 5, 5, 10, 10);
            c.anchor = GridBagConstraints.SOUTH;
            c.fill = GridBagConstraints.HORIZONTAL;
            
            gridbag.setConstraints(boxOKCancel,c);
            client.add(boxOKCancel);

            getContentPane().add(client, BorderLayout.CENTER);

            WindowListener l = new WindowAdapter()
            {
                public void windowClosing(WindowEvent e)
                {
                   terminate();
                }
            };

            addWindowListener(l);

            // Packs and positions the dialog only after every component is added, so their sizes
            // are known.
            CnfgUtils.pack(this);
            setLocationRelativeTo(m_parent);
            // When the dialog gains focus, keyboard focus goes to the list if a font is selected,
            // otherwise to Cancel.
            addFocusListener(new FocusAdapter() {
                                public void focusGained(FocusEvent e) 
                                               {
                                                    if(m_list.getSelectedIndex() != -1)
                                                        m_list.requestFocus();
                                                    else
                                                        m_buttonCancel.requestFocus();
                                                }
                            });

            // Preselects the field's current text if it appears in the shared results, and
            // selecting fires valueChanged, which enables OK. If the name is not found, OK stays
            // disabled until a search or a click.
            int index = m_model.findIndex(fontName);

            if (index != -1)
            {
                m_list.ensureIndexIsVisible(index);
                m_list.setSelectedIndex(index);
            }

        }

        /**
         * JDialog calls this during its own construction, before this class's field initialisers
         * and commonInit run, so it uses only a local listener. Escape disposes the dialog without
         * setting m_bOK, so the caller treats it as a cancel.
         */
        protected JRootPane createRootPane()
        {
            ActionListener actionListener = new ActionListener()
            {
                public void actionPerformed(ActionEvent actionEvent)
                {
                    dispose();
                }
            };

            // we need to cut into the initialization of JDialog here

            JRootPane rootPane = new JRootPane();
            KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);

            rootPane.registerKeyboardAction(actionListener, stroke, JComponent.WHEN_IN_FOCUSED_WINDOW);

            return rootPane;
        }


        /**
         * Dispatches by source: Cancel or a root-pane source closes without accepting, OK accepts,
         * and Search reruns the lookup.
         */
        public void actionPerformed(ActionEvent e)
        {
            if (e.getSource() == getRootPane())
            {
                terminate();
            }
            else
            if (e.getSource() == m_buttonOK)
            {
                action_OK();
            }
            else
            if (e.getSource() == m_buttonCancel)
            {
                terminate();
            }
            else
            if (e.getSource() == m_buttonSearch)
            {
                action_Search();
            }
        }

        /**
         * Searches with the current path field text. If two fonts are found, for example, getSize
         * is 2, OK is enabled and row 0 is selected. With no results, OK is disabled.
         */
        private void action_Search()
        {
            String paths = m_pathsField.getText();
            m_model.search(paths);
            if (m_model.getSize() != 0)
            {
                m_buttonOK.setEnabled(true);
                m_list.setSelectedIndex(0);
            }
            else
                m_buttonOK.setEnabled(false);
        }

        /**
         * With no selection it only closes, leaving m_bOK false, so the editor cancels.
         */
        private void action_OK()
        {
            if (m_list.getSelectedValue() != null)
            {
                m_textField.setText(m_list.getSelectedValue().toString());
                m_bOK = true;
            }
            dispose();
        }

        private void terminate()
        {
            dispose();
        }


/* ---------------------------- Interface methods ------------------------------ */

        public void valueChanged(ListSelectionEvent e)
        {
           // An index of -1 means nothing is selected, so the OK button follows whether any row is
           // selected.
           int index = m_list.getSelectedIndex();
           m_buttonOK.setEnabled(index != -1);
        }

        public void mouseClicked(MouseEvent e)
        {
            // A double click acts like OK on the current selection; with no selection it closes as
            // a cancel.
            if (e.getClickCount() == 2)
            {
                action_OK();
            }
        }

        public void mouseEntered(MouseEvent e) {}

        public void mouseExited(MouseEvent e) {}

        public void mousePressed(MouseEvent e) {}

        public void mouseReleased(MouseEvent e) {}

        /**
         * Initialised after createRootPane has run but before the constructor body calls
         * commonInit, which relies on it.
         */
        private FontMapperListModel m_model = new FontMapperListModel();
        private JList m_list;
        private CnfgButton m_buttonOK;
        private CnfgButton m_buttonCancel;
        private CnfgButton m_buttonSearch;

        private CnfgField m_pathsField;

    } // class FontChooserDialog

    public EditorFontBrowser(Container parent, JTextField field, boolean bTextFieldInModel)
    {
        super(parent, field, bTextFieldInModel);
    }

    public EditorFontBrowser(Container parent, JTextField field, boolean bTextFieldInModel, CnfgButton button)
    {
        super(parent, field, bTextFieldInModel, button);
    }

    
    /**
     * Opens the chooser owned by the parent when the parent is a Frame or a Dialog, seeded with
     * the field's text. An accepted choice stops cell editing. Anything else cancels it, including
     * a parent of another type, where no dialog is shown. Focus returns to the parent before
     * either call.
     */
    public void actionPerformed(ActionEvent e)
    {
        FontChooserDialog dlg;

        if (Frame.class.isInstance(m_parent))
            dlg = new FontChooserDialog((Frame) m_parent, m_textField.getText());
        else
        if (Dialog.class.isInstance(m_parent))
            dlg = new FontChooserDialog((Dialog) m_parent, m_textField.getText());
        else
            dlg = null;

        if (dlg != null)
        {
	        // The dialog is modal, so this call blocks until it is disposed, and m_bOK is final
	        // when it returns.
	        dlg.show();

            if (dlg.m_bOK)
            {
                m_parent.requestFocus();
                stopCellEditing();
                return;
            }
        }

        m_parent.requestFocus();
        cancelCellEditing();
    }


}
