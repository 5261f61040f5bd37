/*
 * Provides a table cell editor whose button opens a modal dialog for marking fonts as always
 * embedded or never embedded, keeping the choices in two parameters. The editor's actionPerformed
 * builds a FontChooserDialog, waits for it to close and then stops or cancels cell editing
 * according to the dialog's m_bOK flag. Inside the dialog, FontEmbedTableModel lists the fonts
 * that FNTM_FontMapper finds in the shared fontPaths parameter and keeps one always flag and one
 * never flag per row. It fills those flags from the two parameters' semicolon-separated values.
 * Pressing OK or double-clicking the table joins the checked rows back into those strings and
 * writes them into the parameters.
 */
package com.norbevia.crconfig.editors;

import com.norbevia.crconfig.CnfgButton;
import com.norbevia.crconfig.CnfgField;
import com.norbevia.crconfig.CnfgLabel;
import com.norbevia.crconfig.CnfgResource;
import com.norbevia.crconfig.CnfgUtils;
import com.norbevia.crconfig.data.DataManager;
import com.norbevia.crconfig.data.FontsEmbedParameter;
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
import java.util.StringTokenizer;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * <p>
 * This class extends EditorFontBrowser.
 * </p>
 * <p>It implements a custom editor for choosing which fonts are always
 * or never embedded.
 * </p>
 * The optional button is used to bring up a dialog listing the fonts
 * found in the font paths.
 *
 */

public class EditorFontEmbedBrowser extends EditorFontBrowser
{

    private String m_sTitle;

    /**
     * Parameter holding the semicolon-separated list of always-embedded fonts; the model reads and
     * writes it with ALWAYS_FLAG, and its name also picks the dialog caption.
     */
    private Parameter m_parm1;
    /**
     * Parameter holding the never-embedded list, read and written with NEVER_FLAG.
     */
    private Parameter m_parm2;


    /**
     * Constructor.
     */
    public EditorFontEmbedBrowser(Container parent, JTextField tf, boolean bFld,
                                  String sTitle,Parameter parm1, Parameter parm2)
    {
        super(parent, tf, bFld);

        m_sTitle = sTitle;

        m_parm1 = parm1;
        m_parm2 = parm2;

    }

    /**
     * Constructor.
     */
    public EditorFontEmbedBrowser(Container parent, JTextField tf, boolean bFld,
                                  CnfgButton b, String sTitle, Parameter parm1, Parameter parm2)
    {
        super(parent, tf, bFld, b);

        m_sTitle = sTitle;

        m_parm1 = parm1;
        m_parm2 = parm2;

    }

    public void actionPerformed(ActionEvent e)
    {
        String sCaption = "";

        if(m_parm1 != null)
        {
            // A case-insensitive match on the parameter name picks the Brs caption key; any other
            // name gets the Rs key.
            if(m_parm1.getName().compareToIgnoreCase("brsPDFEmbeddableFonts") == 0)
                sCaption = "Title.DialogFontEmbedBrowser.Brs";
            else
                sCaption = "Title.DialogFontEmbedBrowser.Rs";
        }

        FontChooserDialog dlg;

        // The modal dialog needs a Frame or Dialog owner; with any other parent no dialog is built
        // and the code falls through to cancelling the edit.
        if (Frame.class.isInstance(m_parent))
            dlg = new FontChooserDialog((Frame)m_parent, m_textField.getText(),m_parm1, m_parm2,sCaption);
        else if (Dialog.class.isInstance(m_parent))
            dlg = new FontChooserDialog((Dialog)m_parent, m_textField.getText(),m_parm1, m_parm2,sCaption);
        else
            dlg = null;

        if (dlg != null)
        {
            // The dialog is created modal, so show blocks until it is disposed by OK, double
            // click, Cancel, Escape or closing the window.
            dlg.show();
            // Check to see if the user clicked cancel or ok.
            // If the status was cancel, we cancel the editing,
            // otherwise we stop it.
            if (dlg.m_bOK)
            {
                // Return focus to parent
                m_parent.requestFocus();
                // Only an accepted dialog stops editing; by this point the dialog's OK handling
                // has already written both parameters.
                stopCellEditing();
                return;
            }
        }

        // Reached after Cancel, Escape or window close, or when no dialog could be built; m_bOK is
        // false in each of these cases.
        m_parent.requestFocus();
        cancelCellEditing();

    }

    /** This class shows the modal dialog for choosing embedded fonts
     *  with title.
     */
    class FontChooserDialog extends JDialog implements ActionListener, MouseListener
    {
        // Indicates status of dialog
        public boolean m_bOK;

        // Buttons and fields
        private CnfgButton m_buttonOK;
        private CnfgButton m_buttonCancel;
        private fontTable m_table;
        private CnfgField m_pathsField;
        private boolean bAlways = false;
        private boolean bNever = false;

        private CnfgButton m_buttonSearch;

        private String m_tableFont = "";

        /**
         * The field initializer runs after the JDialog super constructor and before commonInit, so
         * the model exists when commonInit sizes and fills it.
         */
        FontEmbedTableModel m_model = new FontEmbedTableModel(m_tableFont, bAlways, bNever);

        public FontChooserDialog(Frame owner, String fontName, Parameter parm1, Parameter parm2, String sCaption)
        {
            // Passing true makes the dialog modal, which lets the editor read m_bOK as soon as
            // show returns.
            super(owner, CnfgResource.getMessage(sCaption),true);
            commonInit(fontName, parm1, parm2);
        }

        public FontChooserDialog(Dialog owner, String fontName, Parameter parm1, Parameter parm2, String sCaption)
        {
            super(owner, CnfgResource.getMessage(sCaption),true);
            commonInit(fontName, parm1, parm2);
        }
        
        /**
         * Builds the whole dialog; the table rows are marked from the enclosing editor's m_parm1
         * and m_parm2 fields.
         */
        private void commonInit(String fontName, Parameter parm1, Parameter parm2)
        {
            // Build client panel
            Insets margin = new Insets(5,10,5,10);
            JPanel client = new JPanel();
            client.setBorder(new EmptyBorder(margin));

            GridBagLayout gridbag = new GridBagLayout();
            GridBagConstraints c = new GridBagConstraints();
            client.setLayout(gridbag);

            // Build buttons
            m_buttonOK = new CnfgButton(CnfgResource.getMessage("Label.ButtonOK.NoAccelerator"));
            // OK stays disabled until a search finds fonts, a checkbox changes, or the dialog
            // gains focus with a row selected.
            m_buttonOK.setEnabled(false);
            m_buttonOK.addActionListener(this);
            m_buttonCancel = new CnfgButton(CnfgResource.getMessage("Label.ButtonCancel.NoAccelerator"));
            m_buttonCancel.addActionListener(this);

            // Build button box
            Box boxOKCancel = new Box(BoxLayout.X_AXIS);
            boxOKCancel.add(Box.createGlue());
            boxOKCancel.add(m_buttonOK);
            boxOKCancel.add(Box.createHorizontalStrut(6));
            boxOKCancel.add(m_buttonCancel);

            JLabel labelHeader = new JLabel(CnfgResource.getMessage("Label.DialogFontEmbedBrowser.header"));
            // All components sit in one column; each later row increments gridy, giving the order
            // header, paths label, paths field, search button, results label, table, then OK and
            // Cancel.
            c.gridx = 1;
            c.gridy = 1;
            c.gridwidth = 1;
            c.gridheight = 1;
            c.insets = new Insets(10,10,5,5);
            c.weightx = 1.0;
            c.weighty = 0.0;
            c.anchor = GridBagConstraints.NORTH;
            c.fill = GridBagConstraints.HORIZONTAL;
            gridbag.setConstraints(labelHeader, c);
            client.add(labelHeader);
            c.insets = margin;

            DataManager dm = DataManager.getInstance();
            // The paths field starts from the shared fontPaths parameter, and stays empty when
            // that parameter or its value is missing.
            Parameter fontPaths= dm.findParm("fontPaths");

            String paths = "";
            if(fontPaths != null)
            {
                if(fontPaths.getValue() != null)
                    paths = fontPaths.getValue().toString();
            }
             // Font paths field
                m_pathsField = new CnfgField(150, paths,
                                             300);
                // Java evaluates arguments left to right, so getLastAccelerator and
                // getLastAcceleratorIndex are called after the getMessage call in the same
                // argument list.
                CnfgLabel labelPaths = new CnfgLabel(300, CnfgResource.getMessage("Label.DialogFontBrowser.paths"),
                                                   CnfgResource.getLastAccelerator(), CnfgResource.getLastAcceleratorIndex(),
                                                   m_pathsField);
                c.gridy++;
                c.insets = new Insets(5, 10, 0, 5);
                gridbag.setConstraints(labelPaths, c);
                client.add(labelPaths);
                c.insets = margin;
                c.gridy++;
                gridbag.setConstraints(m_pathsField, c);
                client.add(m_pathsField);

                m_buttonSearch = new CnfgButton(
                    CnfgResource.getMessage("Label.DialogFontBrowser.buttonSearch"),
                    CnfgResource.getLastAccelerator(),
                    CnfgResource.getLastAcceleratorIndex());
                        m_buttonSearch.addActionListener(this);
                        // Glue placed before the button pushes it to the right edge of its row.
                        Box boxSearch = new Box(BoxLayout.X_AXIS);
                        boxSearch.add(Box.createGlue());
                        boxSearch.add(m_buttonSearch);

                c.gridy++;
                gridbag.setConstraints(boxSearch, c);
                client.add(boxSearch);

            m_table = new fontTable(m_model);
            m_table.addMouseListener(this);

            // The arrays must be sized by a font search before setArrayValues marks rows, because
            // populateArray writes into them by index.
            m_model.initArraySize();
            m_model.setArrayValues(m_parm1, m_parm2);
            CnfgLabel labelResults = new CnfgLabel(300, CnfgResource.getMessage("Label.DialogFontEmbedBrowser.selectFont"),
                                                   CnfgResource.getLastAccelerator(), CnfgResource.getLastAcceleratorIndex(),
                                                   m_table);
            c.gridy++;
            c.insets = new Insets(5,10,0,5);
            gridbag.setConstraints(labelResults, c);
            client.add(labelResults);
            c.insets = margin;

           JScrollPane scrollTable = new JScrollPane(m_table);

            c.gridy++;
            c.weightx = 1.0;
            // Only the table row has weighty 1.0, so it takes all extra height when the dialog is
            // resized.
            c.weighty = 1.0;
            c.insets = new Insets(10,10,5,5);
            c.anchor = GridBagConstraints.NORTH;
            c.fill = GridBagConstraints.BOTH;
            gridbag.setConstraints(scrollTable, c);
            client.add(scrollTable);

            c.gridy++;
            c.weightx = 1.0;
            c.weighty = 0.0;
            c.insets = new Insets(5,5,10,10);
            c.anchor = GridBagConstraints.SOUTH;
            c.fill = GridBagConstraints.HORIZONTAL;
            gridbag.setConstraints(boxOKCancel, c);
            client.add(boxOKCancel);

            getContentPane().add(client, BorderLayout.CENTER);

            // Closing the window goes through terminate, which leaves m_bOK false so the editor
            // cancels.
            WindowListener l = new WindowAdapter()
            {
                public void windowClosing(WindowEvent e)
                {
                    terminate();
                }
            };

            this.addWindowListener(l);

            // Adjust size to accomodate required content
            CnfgUtils.pack(this);
            this.setLocationRelativeTo(EditorFontEmbedBrowser.this.m_parent);

            this.addFocusListener(new FocusAdapter()
            {
                public void focusGained(FocusEvent e)
                {
                    // With a selected row, OK ends up focused and enabled; with no selection,
                    // Cancel gets the focus instead.
                    if(m_table.getSelectedRow() != -1)
                    {
                        m_table.requestFocus();
                        m_buttonOK.requestFocus();
                        m_buttonOK.setEnabled(true);
                    }
                    else
                        m_buttonCancel.requestFocus();
                }
            });
        }

        /**
         * JDialog calls this from its constructor, so it uses no dialog fields; Escape disposes
         * without setting m_bOK, which the editor treats as cancel.
         */
        protected JRootPane createRootPane()
        {
            // Escape key closes the window
            ActionListener actionListener = new ActionListener()
            {
                public void actionPerformed(ActionEvent actionEvent)
                {
                    FontChooserDialog.this.dispose();
                }
            };
            JRootPane rootPane = new JRootPane();
            KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
            rootPane.registerKeyboardAction(actionListener, stroke, JComponent.WHEN_IN_FOCUSED_WINDOW);
            return rootPane;
        }

        /**
         * Handle events.
         */
        public void actionPerformed(ActionEvent e)
        {
            // Dispatches on the event source; the root-pane branch is handled like Cancel.
            if (e.getSource() == this.getRootPane())
                terminate();
            else if (e.getSource() == m_buttonOK)
                action_OK();
            else if (e.getSource() == m_buttonCancel)
                terminate();
            else if(e.getSource() == m_buttonSearch)
                action_Search();

        }

        /**
         * Search button.
         */
        private void action_Search()
        {
            // searchFont writes the typed paths into the shared fontPaths parameter before listing
            // the fonts, so the paths are written even if the dialog is later cancelled.
            String paths = m_pathsField.getText();
            m_model.searchFont(paths);

            if(m_model.m_fonts != null && m_model.m_fonts.length != 0)
            {
                // initArraySize re-reads the fontPaths value just written, searches again and
                // clears every flag; setArrayValues then reapplies the saved parameter values, so
                // unsaved checkbox changes are replaced.
                m_model.initArraySize();
                m_model.setArrayValues(m_parm1, m_parm2);
                m_buttonOK.setEnabled(true);
                m_model.fireTableDataChanged();
            }
            else
            {
                // searchFont turns an empty result into null, so the table shows zero rows and OK
                // is disabled.
                m_model.m_rowSize = 0;
                m_buttonOK.setEnabled(false);
                m_model.fireTableDataChanged();
            }
        }

        /**
         * OK button.
         */
        private void action_OK()
        {
            m_model.fireTableDataChanged();
            // Both parameters are written before m_bOK is set and the dialog disposed, so the
            // editor sees the new values as soon as show returns.
            m_model.setParameterValue(m_parm1, m_parm2);
            m_bOK = true;
            dispose();
        }

        /**
         * Cancel dialog.
         */
        private void terminate()
        {
            // Disposing without setting m_bOK makes the editor cancel editing.
            dispose();
        }

        public void mouseClicked(MouseEvent e)
        {
            // A double click anywhere on the table accepts the dialog just as OK does.
            if(e.getClickCount() == 2)
            {
                action_OK();
            }
        }

        public void mouseEntered(java.awt.event.MouseEvent e){}

        public void mouseExited(java.awt.event.MouseEvent e){}

        public void mousePressed(java.awt.event.MouseEvent e){}

        public void mouseReleased(java.awt.event.MouseEvent e){}

        /**
         * Table for the font list: only one row can be selected at a time, and a repaint after
         * each finished edit shows the checkbox change at once.
         */
        class fontTable extends JTable
        {
            private final FontEmbedTableModel m_fontModel;
            public fontTable(FontEmbedTableModel model)
            {
                super(model);
                setColumnSelectionAllowed(false);
                setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
                setCellSelectionEnabled(true);
                m_fontModel = model;
            }

            public TableCellEditor getCellEditor(int row, int column)
            {
                return super.getCellEditor(row, column);
            }

            public TableCellRenderer getCellRenderer(int row, int column)
            {
                return super.getCellRenderer(row, column);
            }

            public void editingStopped(ChangeEvent ce)
            {
                super.editingStopped(ce);
                this.repaint();
            }
        }

        class FontEmbedTableModel extends AbstractTableModel
        {
            public FontEmbedTableModel(String sFont, boolean bAlwaysEmbed,boolean bNeverEmbed)
            {

            }
            /**
             * Column indices used by every accessor; COL_SIZE is the column count returned by
             * getColumnCount, not an index.
             */
            int COL_FONTS = 0;
            int COL_ALWAYS = 1;
            int COL_NEVER = 2;
            int COL_SIZE = 3;

            String sTitleFont = "Label.DialogFontEmbedBrowser.FontTitle";
            String sTitleAlways = "Label.DialogFontEmbedBrowser.AlwaysTitle";
            String sTitleNever = "Label.DialogFontEmbedBrowser.NeverTitle";

            /**
             * m_fonts, m_alwaysFonts and m_neverFonts are parallel arrays: row i is the font
             * m_fonts[i] with its two flags, and m_rowSize is the number of rows shown.
             */
            private int m_rowSize;
            private String[] m_fonts;
            private boolean[] m_alwaysFonts;
            private boolean[] m_neverFonts;

            /**
             * Selects which flag array populateArray, setValues and getParameterValue work on;
             * getParameterValue treats any value other than ALWAYS_FLAG as never.
             */
            int ALWAYS_FLAG = 1;
            int NEVER_FLAG = 2;

            /**
             * Runs a font search on the stored fontPaths value and allocates both flag arrays,
             * with one cleared entry per font found; when the parameter or its value is absent,
             * the arrays and row count keep their previous contents.
             */
            public void initArraySize()
            {
                DataManager dm = DataManager.getInstance();
                Parameter fontPaths= dm.findParm("fontPaths");

                if(fontPaths != null)
                {
                    if(fontPaths.getValue() != null)
                    {
                        String paths = fontPaths.getValue().toString();
                        searchFont(paths);

                        if(m_fonts != null)
                            m_rowSize = m_fonts.length;
                        else
                            m_rowSize = 0;

                        m_alwaysFonts = new boolean[m_rowSize];
                        m_neverFonts = new boolean[m_rowSize];

                        for(int i=0; i<m_rowSize; i++)
                        {
                            m_alwaysFonts[i] = false;
                            m_neverFonts[i] = false;
                        }

                    }
                }
            }

            /**
             * Both parameters must be FontsEmbedParameter instances. A null parameter value
             * becomes an empty string, which clears that flag column; otherwise the value's
             * semicolon list marks the matching rows.
             */
            public void setArrayValues(Parameter parm1, Parameter parm2)
            {
                String sValue1;
                String sValue2;

                if(((FontsEmbedParameter)parm1).getParmValue() == null)
                    sValue1 = "";
                else
                    sValue1 = ((FontsEmbedParameter)parm1).getParmValue().toString();

                if(((FontsEmbedParameter)parm2).getParmValue() == null)
                    sValue2 = "";
                else
                    sValue2 = ((FontsEmbedParameter)parm2).getParmValue().toString();



                populateArray(sValue1, ALWAYS_FLAG);
                populateArray(sValue2, NEVER_FLAG);
            }

            /**
             * Uses an exact, case-sensitive match against the found font names and returns -1 for
             * an empty name, when there are no fonts, or when nothing matches.
             */
            public int findIndex(String name)
            {
                if(name.length() != 0 && m_fonts != null)
                {
                    for( int i=0; i<m_fonts.length; i++)
                    {
                        if (m_fonts[i].compareTo(name) == 0)
                            return i;
                    }
                }
                return -1;
            }

            /**
             * A -1 from findIndex fails the lower bound, so names not in the font list are
             * skipped.
             */
            public void setValues(int index, int iFlag)
            {
                if(index >=0 && index <= m_rowSize)
                {
                    if (iFlag == ALWAYS_FLAG)
                        m_alwaysFonts[index] = true;
                    else if(iFlag == NEVER_FLAG)
                        m_neverFonts[index] = true;
                }
            }

            /**
             * Example with fonts Arial, Courier, Times and sValue "Times;Foo" under ALWAYS_FLAG:
             * Times maps to index 2 and is marked, while Foo maps to -1 and is dropped. The
             * non-empty branch only sets flags, so the arrays are cleared first through
             * initArraySize.
             */
            public void populateArray(String sValue, int iFlag)
            {
                if(sValue.length() == 0 && iFlag == ALWAYS_FLAG)
                {
                    for(int i=0; i<m_rowSize; i++)
                        m_alwaysFonts[i] = false;
                }
                else if(sValue.length() == 0 && iFlag == NEVER_FLAG)
                {
                    for(int j=0; j<m_rowSize; j++)
                        m_neverFonts[j] = false;
                }
                else
                {
                    StringTokenizer tFonts = new StringTokenizer( sValue, ";");

                    while (tFonts.hasMoreTokens())
                    {
                        String font = tFonts.nextToken();
                        if (font.length() > 0)
                        {
                            int i = findIndex(font);
                            setValues(i, iFlag);
                        }
                    }
                }
            }

            /**
             * Joins the names of flagged rows with semicolons in table order; with fonts Arial,
             * Courier, Times and always flags true, false, true, the buffer becomes "Arial;Times".
             * The buffer is emptied first, so one buffer can serve both lists.
             */
            public void getParameterValue(StringBuffer buffer, int iFlag)
            {
                buffer.setLength(0);

                if(iFlag ==ALWAYS_FLAG)
                {
                    for (int i=0; i<m_rowSize; i++)
                    {
                        if (m_alwaysFonts[i])
                        {
                            if (buffer.length()==0)
                                buffer.append(m_fonts[i]);
                            else
                                buffer.append(";").append(m_fonts[i]);
                        }
                    }
                }
                else
                {
                    for (int j=0; j<m_rowSize; j++)
                    {
                        if (m_neverFonts[j])
                        {
                            if (buffer.length()==0)
                                buffer.append(m_fonts[j]);
                            else
                                buffer.append(";").append(m_fonts[j]);
                        }
                    }
                }
            }

            /**
             * An empty list, or a FontsEmbedParameter.setValue call that returns false, stores an
             * empty string instead; a null parameter is skipped, but its list is still built.
             */
            public void setParameterValue(Parameter parm1, Parameter parm2)
            {
                StringBuffer buffer = new StringBuffer();
                getParameterValue(buffer, ALWAYS_FLAG);
                if(parm1 != null)
                {
                    if(buffer.length() > 0)
                    {
                        if (!((FontsEmbedParameter)parm1).setValue(buffer.toString()))
                            parm1.setValue("");
                    }
                    else
                        parm1.setValue("");

                    buffer.setLength(0);
                }

                getParameterValue(buffer,NEVER_FLAG);

                if(parm2 != null)
                {
                    if(buffer.length() > 0)
                    {
                        if (!((FontsEmbedParameter)parm2).setValue(buffer.toString()))
                            parm2.setValue("");

                    }
                    else
                        parm2.setValue("");

                    buffer.setLength(0);
                }
            }

            public int getRowCount()
            {
                return m_rowSize;
            }

            public int getColumnCount()
            {
                return COL_SIZE;
            }

            /**
             * Headers come from resource keys; any index outside the three columns gets null.
             */
            public String getColumnName(int column)
            {
                if (column == COL_FONTS)
                    return CnfgResource.getMessage(sTitleFont);
                else if (column == COL_ALWAYS)
                    return CnfgResource.getMessage(sTitleAlways);
                else if(column == COL_NEVER)
                    return CnfgResource.getMessage(sTitleNever);
                else
                    return null;
            }

            /**
             * Font names come back as strings and the flags as Boolean objects, matching
             * getColumnClass.
             */
            public Object getValueAt(int row, int col)
            {
                Object obj = null;
                boolean bAlways = false;
                boolean bNever = false;

                if (col == COL_FONTS)
                {
                    obj = m_fonts[row];
                    return obj;
                }
                else if (col == COL_ALWAYS)
                {
                    bAlways = m_alwaysFonts[row];
                    return new Boolean(bAlways);
                }
                else if(col == COL_NEVER)
                {
                    bNever = m_neverFonts[row];
                    return new Boolean(bNever);
                }
                else
                    return null;
            }

            public boolean isCellEditable(int row, int col)
            {
                // Only the always and never columns are editable
                return (col == COL_ALWAYS || col == COL_NEVER);
            }

            /**
             * Checking one flag clears the other for that row, so a font is never both always and
             * never embedded; unchecking leaves the other flag alone. For example, checking never
             * on a row with always set ends with always false and never true.
             */
            public void setValueAt(Object aValue, int row, int col)
            {
                Boolean bool = (Boolean)aValue;

                if(col == COL_ALWAYS)
                {
                    m_alwaysFonts[row] = bool.booleanValue();
                    if(m_neverFonts[row] && bool.booleanValue())
                        m_neverFonts[row] = false;
                }
                else if(col == COL_NEVER)
                {
                    m_neverFonts[row] = bool.booleanValue();
                    if(m_alwaysFonts[row] && bool.booleanValue())
                        m_alwaysFonts[row] = false;
                }

               // Any edit makes the dialog acceptable and repaints only the changed row.
               m_buttonOK.setEnabled(true);
               fireTableRowsUpdated(row, row);
            }

            /**
             * Declaring the flag columns as Boolean makes JTable use its default checkbox renderer
             * and editor for them.
             */
            public Class getColumnClass(int col)
            {
                if( col == COL_ALWAYS || col == COL_NEVER)
                    return Boolean.class;
                else
                    return String.class;
            }

            /**
             * Requires a fontPaths parameter in DataManager; the given paths are stored in it
             * before FNTM_FontMapper lists the fonts. An empty result is turned into null, so a
             * null check alone detects that no fonts were found.
             */
            public void searchFont(String paths)
            {
                DataManager dm = DataManager.getInstance();
                Parameter fontPaths= dm.findParm("fontPaths");
                fontPaths.setValue(paths);

                m_fonts = FNTM_FontMapper.getListOfFonts(paths);

                if(m_fonts != null)
                {
                    if(m_fonts.length == 0)
                        m_fonts = null;
                }
            }
        }
    }
}
