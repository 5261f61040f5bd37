/*
 * Provides a dialog with two kinds of tab pages. Parameter pages show editable tables with an
 * information panel and Reset to Default and Test buttons. Mapping pages show tables with Add and
 * Remove buttons. A subclass supplies a MappingBaseModel whose page models back the tables, and
 * setupDialogUI sizes the per-page button and table arrays from the model's tab counts and routes
 * every button through actionPerformed. OK validates and saves each page into the locale maps
 * element before setting the locale document again; Cancel, Escape and closing the window roll
 * back parameter changes when the model is dirty.
 */
package com.norbevia.crconfig;

import com.norbevia.crconfig.data.CnfgActionTest;
import com.norbevia.crconfig.data.CnfgValueChangedEvent;
import com.norbevia.crconfig.data.DataManager;
import com.norbevia.crconfig.data.DataManagerException;
import com.norbevia.crconfig.data.Parameter;
import com.norbevia.crconfig.editors.EditorAliasRootURI;
import com.norbevia.crconfig.editors.EditorBase;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.lang.reflect.Constructor;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.SoftBevelBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.plaf.basic.BasicTabbedPaneUI;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import org.dom4j.Element;

/**
 * Subclasses pass a model to a constructor, but the buttons, tables and per-page arrays exist only
 * after setupDialogUI has run, so it has to run before the dialog is shown or used.
 */
public abstract
class DialogMappingBase
    extends JDialog
    implements ActionListener, TableModelListener
{
    /**
     * Shared by every page: it supplies the tab counts, the per-page table models and the dirty
     * flag that OK and Cancel consult.
     */
    protected MappingBaseModel m_dataModel;

    protected CnfgButton m_buttonOK;
    protected CnfgButton m_buttonCancel;

    protected JTabbedPane m_tabPane;

    /**
     * Indexed by mapping page, 0 to getTabCount()-1; actionPerformed finds which page a click
     * belongs to by comparing the event source with each entry.
     */
    private CnfgButton[] m_buttonAdd;
    private CnfgButton[] m_buttonRemove;
    /**
     * Indexed by parameter page, 0 to getParamTabCount()-1; each entry's enabled state follows the
     * selected parameter through emParamTable.
     */
    private CnfgButton[] m_buttonResetToDefault;
    private CnfgButton[] m_buttonTest;

    /**
     * One table per mapping page, with the same index as m_buttonAdd; action_Add, action_Remove
     * and action_OK work on these tables.
     */
    private emTable[] m_tPages;
    /**
     * Holds the emParamTable built for each parameter page, indexed like m_buttonResetToDefault.
     */
    private CnfgTable[] m_tParamPages;

    /**
     * JDialog calls this while it is being constructed, so the Escape binding exists before any
     * content is added; WHEN_IN_FOCUSED_WINDOW lets Escape reach action_Cancel from any focused
     * child that does not take the key itself.
     */
    protected JRootPane
    createRootPane()
    {
        ActionListener actionListener = new ActionListener()
            { public void actionPerformed(ActionEvent actionEvent)
                { action_Cancel(); }
            };
        JRootPane rootPane = new JRootPane();
        KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
        rootPane.registerKeyboardAction(
            actionListener,
            stroke,
            JComponent.WHEN_IN_FOCUSED_WINDOW);
        return rootPane;
    }

    /**
     * Wraps a table's own Escape action. A table's WHEN_ANCESTOR_OF_FOCUSED_COMPONENT binding is
     * looked up before the root pane's window-wide binding, so without this wrapper Escape would
     * stop at the table; while a cell is being edited the wrapped action runs, otherwise the
     * dialog is cancelled.
     */
    public class FilteredAction extends AbstractAction
    {
        Action myaction;
        JTable mytable;
        public FilteredAction(JTable comp, Action action)
        {
            super();
            mytable = comp;
            myaction = action;
        }
        public void actionPerformed (ActionEvent e)
        {
            if (mytable.isEditing())
                myaction.actionPerformed(e);
            else
            {
                DialogMappingBase.this.action_Cancel();
            }
        };
    }

    /**
     * Table for one mapping page. It tracks a single current cell in m_prevRow and m_prevColumn,
     * chooses editors and renderers per column from the emTableModel's column indices, and
     * replaces Tab, Shift+Tab, Enter and Shift+Enter so these keys walk the cells in row order.
     */
    protected class emTable
        extends JTable
    {
        /**
         * -1 means no cell has been chosen yet; changeSelection sets both fields, and
         * isCellSelected and the cell-walking actions read them.
         */
        private int m_prevColumn = -1;
        private int m_prevRow    = -1;

        public emTable(
            MappingBaseModel.emTableModel model,
            JComponent nextFocus)
        {
            super(model);

            setColumnSelectionAllowed(false);
            setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            setNextFocusableComponent(nextFocus);

            JTableHeader cHeader = getTableHeader();
            cHeader.setReorderingAllowed(false);
            cHeader.setResizingAllowed(true);

            // Setting the minimum and maximum to the same 22 pixels fixes the width; the other
            // columns stay resizable because resizing is allowed on the header.
            TableColumn tc = cHeader.getColumnModel().getColumn(0);
            tc.setMinWidth(22);
            tc.setMaxWidth(22);
            tc.setResizable(false);

            // A COL_CUSTOM of -1 means the model has no such column, so there is nothing to pin.
            if(model.COL_CUSTOM != -1)
            {
                TableColumn cc = cHeader.getColumnModel().getColumn(model.COL_CUSTOM);
                cc.setMinWidth(22);
                cc.setMaxWidth(22);
                cc.setResizable(false);
            }

            if(model.COL_DESC >= 0)
            {
                TableColumn descCol = getColumnModel().getColumn(model.COL_DESC);
                // This renderer only forwards to getCellRenderer, which this class overrides to
                // return a RendererEmbedTableColumn for COL_DESC, so the description column is
                // drawn the same way as the key and value columns.
                descCol.setCellRenderer(new TableCellRenderer()
                {
                    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
                    {
                        return table.getCellRenderer(row, column).getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
                    }
                });
            }
            // Makes rows at least tall enough for the edit icon plus 2 pixels; setTableRowHeight
            // then sets the height from the table font's maximum height.
            int rowHeight = CnfgButton.m_imageEdit.getIconHeight() + 2;
            if (rowHeight > getRowHeight() )
                setRowHeight(rowHeight);
            setTableRowHeight();
            initKeyActionMap();
         }

        /**
         * Repaints the whole table once an edit ends so every cell is redrawn with the committed
         * value and the current single-cell highlight.
         */
        public void editingStopped(ChangeEvent ce)
        {
            super.editingStopped(ce);
            repaint();
        }

        /**
         * For COL_VALUE with a browser class set, the editor is built by reflection.
         * EditorAliasRootURI gets (owner, AliasRoot, button) with a new AliasRoot made from the
         * cell value, and any other browser gets (owner, text field, true, button). If the lookup
         * or the call throws, the error is logged and the JTable default editor is returned.
         * COL_VALUE without a browser, and COL_KEY, get an EditorBase over a text field holding
         * the cell's toString().
         */
        public TableCellEditor getCellEditor(int row, int column)
        {
            MappingBaseModel.emTableModel model = (MappingBaseModel.emTableModel)getModel();

            if (column == model.COL_VALUE && model.m_browser != null)
            {
                CnfgButton button = createEditButton(column);
                Constructor c;
                if (model.m_browser.getName().equals(EditorAliasRootURI.class.getName()))
                {
                    Class params[] = { Container.class, AliasRoot.class, CnfgButton.class };
                    try
                    {
                        c = model.m_browser.getDeclaredConstructor(params);
                        AliasRoot value = new AliasRoot((AliasRoot)this.getValueAt(row, column));

                            Object p[] = { (Object)getOwner(), (Object)value, (Object)button };
                        return (TableCellEditor)c.newInstance(p);
                    }
                    catch(Throwable e)
                    {
                        CnfgLog.error(e);
                    }

                }
                else   //  not an EditorAliasRootURI
                {
                    Class params[] = { Container.class, JTextField.class, boolean.class, CnfgButton.class };
                    try
                    {
                        c = model.m_browser.getDeclaredConstructor(params);
                        Object p[] = { (Object)getOwner(), (Object)new JTextField(this.getValueAt(row, column).toString()),
                                            Boolean.TRUE, (Object)button };
                        return (TableCellEditor)c.newInstance(p);
                    }
                    catch(Throwable e)
                    {
                        CnfgLog.error(e);
                    }
                }
            }
            else if (column == model.COL_VALUE || column == model.COL_KEY )
            {
                return new EditorBase(getOwner(), new JTextField( this.getValueAt(row, column).toString()));
            }

            return super.getCellEditor(row, column);
        }

        /**
         * The button shows the edit icon and is labelled with the column name. The focus listener
         * forwards focus from the table to the button whenever the table gains focus, and
         * transferFocusBackward moves focus off the table at once.
         */
        private
        CnfgButton createEditButton(int column)
        {
            final CnfgButton button = new CnfgButton(CnfgButton.m_imageEdit, getColumnName(column));
            addFocusListener(new FocusAdapter()
                                { public void
                                  focusGained(FocusEvent e)
                                     {
                                         button.requestFocus();
                                     }
                                 });
            transferFocusBackward();
            return button;
        }

        /**
         * A new renderer object is returned on each call, so state such as the icon never carries
         * over from one cell to the next.
         */
        public TableCellRenderer getCellRenderer(int row, int column)
        {
            MappingBaseModel.emTableModel model = (MappingBaseModel.emTableModel)getModel();

            if (column == model.COL_CUSTOM )
            {
                return new RendererCustomizeColumn();
            }
            else if (column == model.COL_KEY || column == model.COL_VALUE || column == model.COL_DESC )
            {
                return new RendererEmbedTableColumn();
            }

            return super.getCellRenderer(row, column);
        }


        /**
         * Walks up the parent chain to the enclosing Dialog or Frame, which the editors receive as
         * their owner; the table must sit inside one when an editor is requested.
         */
        protected Container getOwner()
        {
            Container parent = getParent();
            while (!Dialog.class.isInstance(parent) && !Frame.class.isInstance(parent))
                parent = parent.getParent();
            return parent;
        }

        public void
        setTableRowHeight()
        {
            setRowHeight(CnfgFontSetting.getMaxHeight(getFont()));
        }

        /**
         * Only the cell last passed to changeSelection counts as selected, so a single cell is
         * highlighted rather than a whole row.
         */
        public boolean isCellSelected(int row, int col)
        {
            if (row == m_prevRow && col == m_prevColumn)
                return true;
            else
                return false;
        }

        /*
         * Remembers the selected cell; an invalid row or column selects
         * the first cell instead.
         */
        public void changeSelection(int rowIndex, int columnIndex, boolean toggle, boolean extend)
        {
            if (rowIndex == -1 || columnIndex == -1)
            {
                m_prevColumn = 0;
                m_prevRow = 0;
                super.changeSelection(0, 0, false, false);
            }
            else
            {
                m_prevColumn = columnIndex;
                m_prevRow = rowIndex;
                super.changeSelection(rowIndex, columnIndex, toggle, extend);
            }
        }


        /*
         * keyboard mapping - The default JTable used to move from
         * cell-to-cell using the Tab key.  For the Global Configuration Table,
         * there are situations where certain cells are not editable, and
         * are there to provide information only.  The following keystroke
         * definitions  build on the Underlying Java DefaultKeyTable macros
         * and provide similar functionality, but properly handles the
         * above scenario.
         */
        private void
        initKeyActionMap()
        {
            // The bindings go into the WHEN_ANCESTOR_OF_FOCUSED_COMPONENT map, so they still fire
            // while a cell editor inside the table holds the focus.
            InputMap im = getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
            ActionMap am = getActionMap();

            KeyStroke tab         = KeyStroke.getKeyStroke(KeyEvent.VK_TAB     ,0);
            KeyStroke shiftTab    = KeyStroke.getKeyStroke(KeyEvent.VK_TAB     ,InputEvent.SHIFT_MASK);
            KeyStroke enter       = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER   ,0);
            KeyStroke shiftEnter  = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER   ,InputEvent.SHIFT_MASK);

            // Enter and Tab use separate action names but share the same SelectNextCell and
            // SelectPreviousCell behaviour.
            im.put(enter         ,"CNFGSelectEnterNextCell");
            im.put(shiftEnter    ,"CNFGSelectEnterPreviousCell");

            am.put("CNFGSelectEnterNextCell"             ,new SelectNextCell(this));
            am.put("CNFGSelectEnterPreviousCell"         ,new SelectPreviousCell(this));

            im.put(tab           ,"CNFGSelectTabNextCell");
            im.put(shiftTab      ,"CNFGSelectTabPreviousCell");

            am.put("CNFGSelectTabNextCell"               ,new SelectNextCell(this));
            am.put("CNFGSelectTabPreviousCell"           ,new SelectPreviousCell(this)) ;

            KeyStroke esc         = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE  ,0);
            // Reads the action JTable already binds to Escape before the binding is replaced, so
            // FilteredAction can still run it while a cell is being edited.
            Action escAction = am.get(im.get(esc));
            Action newAction = new FilteredAction(this, escAction);
            im.put(esc        ,"CNFGCancelEditing");
            am.put("CNFGCancelEditing"     ,newAction);
        }


        /*************************************************
         *  Class based action overrides for above Key Actions
         **************************************************/
        class SelectNextCell extends AbstractAction
        {
            JTable table;
            public SelectNextCell(JTable aTable)
            {
                table = aTable;
            }

            /**
             * Moves from the remembered cell to the next one in reading order, wrapping after the
             * value column and after the last row. Example with COL_CUSTOM 1 and getColValue() 3
             * on a 4-row table: from (2, 3) it goes to (3, 0); from (3, 3) it wraps to (0, 0);
             * from (1, 0) it goes to column 1, or straight to column 2 when isRowValid(1) returns
             * 0.
             */
            public void actionPerformed(ActionEvent ae)
            {
                // If the open editor refuses to stop, the focus stays in its cell and the move is
                // abandoned.
                if (table.isEditing() && !table.getCellEditor().stopCellEditing())
                {
                    return;
                }

                MappingBaseModel.emTableModel model = (MappingBaseModel.emTableModel)table.getModel();

                int line = m_prevRow;
                // With no remembered cell yet, the first key press only selects (0, 0), and does
                // nothing on an empty table.
                if (m_prevColumn == -1 || line == -1)
                {
                    if (model.getRowCount() > 0)
                        table.changeSelection(0,0,false,false);
                    return;
                }
                int columnIndex = m_prevColumn;
                int rowIndex = m_prevRow;

                // The test is >= rather than ==, so any column past the value column also counts
                // as the end of the row.
                if (m_prevColumn >= model.getColValue())
                {
                    columnIndex = 0;
                    if (rowIndex == (model.getRowCount() - 1))
                    {
                        rowIndex = 0;
                    }
                    else
                    {
                        rowIndex++;
                    }
                }
                else
                {
                    columnIndex += 1;
                    // The status column is skipped when isRowValid returns 0, the value the inline
                    // note calls STS_VALID, so the walk stops there only for rows with another
                    // status.
                    if(columnIndex == model.COL_CUSTOM)
                    {
                        int iRes = model.isRowValid(rowIndex);
                        if (iRes == 0)//STS_VALID
                        {
                            columnIndex += 1;
                        }
                    }
                }
                table.changeSelection(rowIndex, columnIndex, false,false);
            }
        }

        /**
         * Mirror of SelectNextCell: from column 0 it jumps to the value column of the previous
         * row, wrapping from row 0 to the last row. With getColValue() 3 on a 4-row table, (0, 0)
         * goes to (3, 3), and (2, 2) goes to (2, 1), or to (2, 0) when column 1 is COL_CUSTOM and
         * isRowValid(2) returns 0.
         */
        class SelectPreviousCell extends AbstractAction
        {
             JTable table;
             public SelectPreviousCell(JTable aTable)
             {
                table = aTable;
             }
             public void actionPerformed(ActionEvent ae)
             {
                 if (table.isEditing() && !table.getCellEditor().stopCellEditing())
                 {
                     return;
                 }
                 MappingBaseModel.emTableModel model = (MappingBaseModel.emTableModel)table.getModel();

                 int line = m_prevRow;
                 if (m_prevColumn == -1 || line == -1)
                 {
                     if (model.getRowCount() > 0)
                         table.changeSelection(0,0,false,false);
                     return;
                 }
                 int columnIndex = m_prevColumn;
                 int rowIndex = m_prevRow;

                 if (m_prevColumn <= 0)
                 {
                        columnIndex = model.getColValue();
                        if (rowIndex == 0)
                        {
                            rowIndex = model.getRowCount() - 1;
                        }
                        else
                        {
                            rowIndex--;
                        }
                 }
                 else
                 {
                     columnIndex -= 1;
                     if(columnIndex == model.COL_CUSTOM)
                     {
                         int iRes = model.isRowValid(rowIndex);
                         if (iRes == 0) //STS_VALID
                         {
                             columnIndex -= 1;
                         }
                      }
                 }
                 table.changeSelection(rowIndex, columnIndex, false,false);
             }
        }
    };

    /**
     * Table for one parameter page. It keeps the page's Reset to Default and Test buttons in step
     * with the parameter in the current row and installs the same Escape handling as emTable.
     */
    protected class emParamTable
        extends CnfgTable
    {
        JButton m_resetToDefaultButton;
        JButton m_testButton;

        public emParamTable(
            Dialog parent,
            CnfgTableModel dataModel,
            JButton rtdButton,
            JButton tButton )
        {
            super(parent, dataModel);

            // AUTO_RESIZE_LAST_COLUMN gives any change in table width to the last column only.
            setAutoResizeMode(AUTO_RESIZE_LAST_COLUMN);
            m_resetToDefaultButton = rtdButton;
            m_testButton = tButton;
            InputMap im = getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
            ActionMap am = getActionMap();
            KeyStroke esc         = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE  ,0);
            Action escAction = am.get(im.get(esc));
            Action newAction = new FilteredAction(this, escAction);
            im.put(esc        ,"CNFGCancelEditing");
            am.put("CNFGCancelEditing"     ,newAction);
        }

        public void changeSelection(int rowIndex, int columnIndex, boolean toggle, boolean extend)
        {
            // The buttons are refreshed before the selection moves; both refresh methods disable
            // their button when getItem returns null.
            Parameter parm = ((CnfgTableModel)getModel()).getItem(rowIndex);
            refreshResetToDefaultButton(parm);
            refreshTestButton(parm);
            super.changeSelection(rowIndex, columnIndex, toggle, extend);
        }

        /**
         * When a Parameter reports a changed value, both buttons are refreshed from that parameter
         * before the base class handles the event, so Reset to Default is enabled once the value
         * differs from its default.
         */
        public void valueChanged(CnfgValueChangedEvent e)
        {
            Object obj = e.getSource();

            if (Parameter.class.isInstance(obj))
            {
                refreshResetToDefaultButton((Parameter)obj);
                refreshTestButton((Parameter)obj);
            }

            super.valueChanged(e);
        }

        /**
         * Enabled only for a non-null parameter that has a default and is not currently at it;
         * every other case disables the button.
         */
        private void
        refreshResetToDefaultButton(Parameter parm)
        {
            if (parm != null && parm.hasDefault())
            {
                if (!parm.isDefault())
                    m_resetToDefaultButton.setEnabled(true);
                else
                    m_resetToDefaultButton.setEnabled(false);
            }
            else
            {
                m_resetToDefaultButton.setEnabled(false);
            }
        }

        /**
         * Enabled when the parameter has at least one test action; a null parameter or an empty
         * list disables it.
         */
        private void
        refreshTestButton(Parameter parm)
        {
            boolean bRetValue = false;
            if (parm != null)
            {
                List<CnfgActionTest> actionElems = parm.getTestActions();
                if(actionElems.size() > 0)
                    bRetValue = true;
            }
            m_testButton.setEnabled(bRetValue);
            return;
        }




    };

    /**
     * Draws key, value and description cells as a label; it is opaque so the background colours
     * set below are actually painted.
     */
    private class
    RendererEmbedTableColumn
        extends JLabel
        implements TableCellRenderer
    {
        private static final long serialVersionUID = 1L;
        public RendererEmbedTableColumn()
        {
            setOpaque(true);
        }

        public Component
        getTableCellRendererComponent(
                JTable table,
                Object value,
                boolean isSelected,
                boolean hasFocus,
                int row,
                int column)
        {
            // A null value returns the label as it is; since getCellRenderer builds a new renderer
            // for each call, that label is blank.
            if (value == null)
            {
                return this;
            }

            MappingBaseModel.emTableModel model = (MappingBaseModel.emTableModel)table.getModel();

            String txtStr = value.toString();

            String accStr = txtStr;

            // Only the description column goes through the bidirectional text helpers: one string
            // is produced for display, and a separate one, built from the raw value, becomes the
            // accessible name.
            if ( column == model.COL_DESC )
            {
                txtStr = CnfgUtils.handleBidiString(txtStr);
                accStr = CnfgUtils.getAccessibleBidiString(value.toString());
            }
            getAccessibleContext().setAccessibleName(accStr);

            setText(txtStr);

            // Selected cells use the highlight colours only while the table owns the focus;
            // otherwise they fall back to the control colours, so a selection in an unfocused
            // table stays visible in a quieter style.
            if (isSelected)
            {
                if (table.hasFocus())
                {
                    setBackground(SystemColor.textHighlight);
                    setForeground(SystemColor.textHighlightText);
                }
                else
                {
                    setBackground(SystemColor.control);
                    setForeground(SystemColor.controlText);
                }
            }
            else
            {
                // Unselected cells use the system window colours on Windows and black text on
                // white elsewhere.
                if (CnfgUtils.isWindowsPlatform())
                {
                    setBackground(SystemColor.window);
                    setForeground(SystemColor.windowText);
                }
                else
                {
                    setBackground(Color.white);
                    setForeground(Color.black);
                }
            }
            return this;
        }
    };

    /**
     * Shows one status icon per row: index 0 for anything that is not a State, 1 for State.ERROR
     * and 2 for State.WARNING. A State value also sets the model's error message for that row as
     * the tooltip.
     */
    private class
    RendererCustomizeColumn
        extends JLabel
        implements TableCellRenderer
    {
        private Icon m_images[];

        public RendererCustomizeColumn()
        {
            if(m_images == null)
            {
                m_images = new Icon[3];
                m_images[0] = CnfgImageLoader.loadIcon("mnu_null.gif");
                m_images[1] = CnfgImageLoader.loadIcon("parameter_error.gif");
                m_images[2] = CnfgImageLoader.loadIcon("parameter_warning.gif");
            }
            setHorizontalAlignment(SwingConstants.CENTER);
            setVerticalAlignment(SwingConstants.CENTER);
            setOpaque(true);
        }

        public Component
        getTableCellRendererComponent(
                JTable table,
                Object value,
                boolean isSelected,
                boolean hasFocus,
                int row,
                int column)
        {
            // The class check is exact, so a subclass of State also gets the index 0 icon.
            if (value == null || value.getClass() != State.class)
            {
                setIcon(m_images[0]);
            }
            else
            {
                State state  = (State)value;

                // A State that is neither ERROR nor WARNING sets no icon; since each cell gets a
                // fresh renderer, that cell then shows no icon at all.
                if(state.getValue() == State.ERROR)
                    setIcon(m_images[1]);

                if(state.getValue() == State.WARNING)
                    setIcon(m_images[2]);

                MappingBaseModel.emTableModel model = (MappingBaseModel.emTableModel)table.getModel();
                setToolTipText(model.getErrorMessage(row));
            }
            if (isSelected)
            {
                if (table.hasFocus())
                {
                    setBackground(SystemColor.textHighlight);
                    setForeground(SystemColor.textHighlightText);
                }
                else
                {
                    setBackground(SystemColor.control);
                    setForeground(SystemColor.controlText);
                }
            }
            else
            {
               if (CnfgUtils.isWindowsPlatform())
                {
                    setBackground(SystemColor.window);
                    setForeground(SystemColor.windowText);
                }
                else
                {
                    setBackground(Color.white);
                    setForeground(Color.black);
                }
            }
            return this;
        }
    };

    /**
     * Only stores the model; no components exist until setupDialogUI runs.
     */
    public DialogMappingBase(
        Frame owner,
        String title,
        boolean modal,
        MappingBaseModel dataModel)
    {
        super(owner, title, modal);
        m_dataModel = dataModel;
    }

    public DialogMappingBase(
            Dialog owner,
            String title,
            boolean modal,
            MappingBaseModel dataModel)
    {
        super(owner, title, modal);
        m_dataModel = dataModel;
    }

    /**
     * Returns the table model of a mapping page; the index must be from 0 to getTabCount()-1.
     */
    @SuppressWarnings({ "unchecked", "unchecked" })
	protected MappingBaseModel.emTableModel
    getPageModel(int index)
    {
        return m_dataModel.m_tmPageModels[index];
    }

    @SuppressWarnings("unchecked")
	protected CnfgTableModel
    getParamPageModel(int index)
    {
        return m_dataModel.m_tmParamPageModels[index];
    }

    /**
     * Forwards to the model, whose dirty flag decides whether OK saves anything and whether Cancel
     * rolls back parameter changes.
     */
    public void setDirtyFlag(boolean bDirty)
    {
        m_dataModel.setDirtyFlag(bDirty);
    }

    /**
     * Dispatches a click by comparing the event source: first OK and Cancel, then the Add and
     * Remove buttons of each mapping page, then the Reset to Default and Test buttons of each
     * parameter page. The first match runs and the search stops; a source that matches nothing is
     * ignored.
     */
    public void
    actionPerformed(ActionEvent e)
    {
        if (e.getSource() == getRootPane())
        {
            action_Cancel();
        }
        else if (e.getSource() == m_buttonOK)
        {
            action_OK();
        }
        else if (e.getSource() == m_buttonCancel)
        {
            action_Cancel();
        }
        else
        {
            for (int i = 0; i < m_dataModel.getTabCount(); i++)
            {
                if (e.getSource() == m_buttonAdd[i])
                {
                    action_Add(i);
                    return;
                }
                if (e.getSource() == m_buttonRemove[i])
                {
                    action_Remove(i);
                    return;
                }
            }
            for (int i = 0; i < m_dataModel.getParamTabCount(); i++)
            {
                if (e.getSource() == m_buttonResetToDefault[i])
                {
                    action_resetToDefault(m_buttonResetToDefault[i], i);
                    return;
                }
                if (e.getSource() == m_buttonTest[i])
                {
                    action_Test(m_buttonTest[i], i);
                    return;
                }
            }
        }
    }

    /**
     * Parameter page models also register this listener, but only mapping page models are compared
     * here; when one changes, its Remove button is enabled exactly when that model reports a
     * selection.
     */
    public void
    tableChanged(TableModelEvent e)
    {
        for (int i = 0; i < m_dataModel.getTabCount(); i++)
        {
            if (e.getSource() == getPageModel(i))
                m_buttonRemove[i].setEnabled(getPageModel(i).isSelected());
        }
    }

    /**
     * Builds the whole dialog. Parameter pages are added to the tab pane first and mapping pages
     * after them, so mapping page i sits at tab getParamTabCount()+i, which action_OK relies on.
     * It then adds the OK and Cancel row, packs, centres on parent, and finally selects cell (0,
     * 0) in each parameter table so its buttons reflect the first row.
     */
    @SuppressWarnings("unchecked")
	protected void
    setupDialogUI(Component parent)
    {
        int tabCount = m_dataModel.getTabCount();
        int paramTabCount = m_dataModel.getParamTabCount();
        m_buttonAdd = new CnfgButton[tabCount];
        m_buttonRemove = new CnfgButton[tabCount];
        m_buttonResetToDefault = new CnfgButton[paramTabCount];
        m_buttonTest = new CnfgButton[paramTabCount];
        m_tPages = new emTable  [tabCount];
        m_tParamPages = new emParamTable [paramTabCount];
        // One 4-pixel margin object is shared by the outer panel, the scroll pane borders and the
        // button rows.
        Insets margin = new Insets(4, 4, 4, 4);
        JPanel client = new JPanel();
        client.setBorder(new EmptyBorder(margin));
        GridBagLayout gridbag = new GridBagLayout();
        GridBagConstraints c = new GridBagConstraints();
        client.setLayout(gridbag);


        m_buttonOK = new CnfgButton(CnfgResource.getMessage("Label.ButtonOK.NoAccelerator")); //$NON-NLS-1$
        m_buttonOK.addActionListener(this);
        m_buttonCancel = new CnfgButton(CnfgResource.getMessage("Label.ButtonCancel.NoAccelerator")); //$NON-NLS-1$
        m_buttonCancel.addActionListener(this);
        for (int i = 0; i < tabCount; i++)
        {
            // Java evaluates arguments left to right, so getLastAccelerator and
            // getLastAcceleratorIndex are read just after getMessage has looked up this label.
            m_buttonAdd[i] = new CnfgButton(
                CnfgResource.getMessage("Label.DialogGlobalConfig.ButtonAdd"), //$NON-NLS-1$
                CnfgResource.getLastAccelerator(), CnfgResource.getLastAcceleratorIndex());
            m_buttonAdd[i].addActionListener(this);
            m_buttonRemove[i] = new CnfgButton(
                CnfgResource.getMessage("Label.DialogGlobalConfig.ButtonRemove"), //$NON-NLS-1$
                CnfgResource.getLastAccelerator(), CnfgResource.getLastAcceleratorIndex());
            // Remove starts disabled; tableChanged enables it once the page model reports a
            // selection.
            m_buttonRemove[i].setEnabled(false);
            m_buttonRemove[i].addActionListener(this);
        }
        for (int j = 0; j < paramTabCount; j++)
        {
            m_buttonResetToDefault[j] = new CnfgButton(
                CnfgResource.getMessage("Menu.edit.resetToDefault"), //$NON-NLS-1$
                    CnfgResource.getLastAccelerator(), CnfgResource.getLastAcceleratorIndex());
            // Reset to Default and Test start disabled until emParamTable sees a selected
            // parameter that allows them.
            m_buttonResetToDefault[j].setEnabled ( false );
            m_buttonResetToDefault[j].addActionListener(this);
            m_buttonTest[j] = new CnfgButton(
                    CnfgResource.getMessage("Menu.actions.test"), //$NON-NLS-1$
                        CnfgResource.getLastAccelerator(), CnfgResource.getLastAcceleratorIndex());
            m_buttonTest[j].setEnabled ( false );
            m_buttonTest[j].addActionListener(this);
        }
        // OK becomes the default button for Enter; JTable binds Enter itself, so inside a table
        // the key moves between cells instead.
        getRootPane().setDefaultButton(m_buttonOK);

        m_tabPane = new JTabbedPane();

        // innerTab, scroll and gridbag2 are sized for both kinds of pages; scroll uses 0 to
        // tabCount-1 for mapping pages and tabCount onward for parameter pages.
        JPanel[] innerTab = new JPanel[tabCount+paramTabCount];
        JSplitPane[] innerSplitTab = new JSplitPane[paramTabCount];
        JScrollPane[] scroll = new JScrollPane[tabCount+paramTabCount];
        JScrollPane[] infoScroll = new JScrollPane[paramTabCount];
        InformationPanel[] infoPanel = new InformationPanel[paramTabCount];
        Box[] boxAddRemove = new Box[tabCount];
        Box[] boxResetToDefaultTest = new Box[paramTabCount];
        GridBagLayout[] gridbag2 = new GridBagLayout[tabCount+paramTabCount];

        for (int i = 0; i < paramTabCount; i++)
        {
            m_tParamPages[i] = new emParamTable(this, getParamPageModel(i), m_buttonResetToDefault[i], m_buttonTest[i]);

            innerTab[i] = new JPanel();
            innerTab[i].setBorder(new EmptyBorder(new Insets (0,0,0,0)));
            gridbag2[i] = new GridBagLayout();
            innerTab[i].setLayout(gridbag2[i]);

            boxResetToDefaultTest[i] = new Box(BoxLayout.X_AXIS);
            boxResetToDefaultTest[i].add(Box.createVerticalGlue());
            boxResetToDefaultTest[i].add(m_buttonResetToDefault[i]);
            boxResetToDefaultTest[i].add(Box.createHorizontalStrut(6));
            boxResetToDefaultTest[i].add(m_buttonTest[i]);

            scroll[tabCount+i] = new JScrollPane(m_tParamPages[i]);

            scroll[tabCount+i].setBorder(new CompoundBorder(
                        new EmptyBorder(margin),
                        new SoftBevelBorder(SoftBevelBorder.LOWERED)
                    ));

            // The split pane and scroll pane for this page are still null when the panel is built,
            // so setParentPanels passes them in once they exist. The anonymous subclass lowers the
            // minimum size to 100 by 20 pixels so the split divider can shrink the information
            // area.
            infoPanel[i] = new InformationPanel(m_tParamPages[i], getParamPageModel(i), innerSplitTab[i], infoScroll[i])
            {
                Dimension d = new Dimension(100,20);
                public Dimension getMinimumSize()
                {
                    return d;
                }
            };

            infoScroll[i] = new JScrollPane(infoPanel[i]);
            infoScroll[i].setBorder(new CompoundBorder(
                new EmptyBorder(margin),
                new SoftBevelBorder(SoftBevelBorder.LOWERED)
            ));
            infoScroll[i].setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);

            innerSplitTab[i] = new JSplitPane(JSplitPane.VERTICAL_SPLIT, true, scroll[tabCount+i], infoScroll[i]);
            innerSplitTab[i].setBorder(new EmptyBorder(new Insets (2,2,2,2)));
            innerSplitTab[i].setDividerSize(5);
            // The divider starts 375 pixels from the top, giving the parameter table that much
            // height above the information panel.
            innerSplitTab[i].setDividerLocation(375);

            infoPanel[i].setParentPanels(innerSplitTab[i], infoScroll[i]);
            // Copied into final locals because the anonymous listener cannot capture the changing
            // loop index.
            final JSplitPane splitP = innerSplitTab[i];
            final JScrollPane scrollP = infoScroll[i];
            final InformationPanel infoP = infoPanel[i];
            infoScroll[i].addComponentListener(new ComponentAdapter()
            {
                public void componentResized(ComponentEvent e)
                {
                    Object obj = (Object)e.getSource();
                    if(obj != null && JScrollPane.class.isInstance(obj))
                        CRConfigFrame.getInstance().resizeInfoPane(splitP, scrollP, infoP);
                }
              });

            // Selection and focus changes of each parameter table go to three listeners: the
            // information panel, a menu and toolbar listener and a reset listener, the last two
            // bound to the frame returned by CRConfigFrame.getInstance().
            MenuToolbarLogicListener mtblListener = new MenuToolbarLogicListener(CRConfigFrame.getInstance(), m_tParamPages[i], getParamPageModel(i));
            ResetToDefaultListener rtdListener = new ResetToDefaultListener(CRConfigFrame.getInstance(), m_tParamPages[i], getParamPageModel(i));
            ListSelectionModel lsm = m_tParamPages[i].getSelectionModel();
            lsm.addListSelectionListener(infoPanel[i]);
            lsm.addListSelectionListener(mtblListener);
            lsm.addListSelectionListener(rtdListener);

            m_tParamPages[i].addFocusListener(mtblListener);
            m_tParamPages[i].addFocusListener(rtdListener);
            m_tParamPages[i].addFocusListener(infoPanel[i]);


            c.gridx = 1;
            c.gridy = 1;
            c.gridwidth = 1;
            c.gridheight = 1;
            c.insets = new Insets(0, 0, 0, 0);
            c.weightx = 1.0;
            c.weighty = 1.0;
            c.anchor = GridBagConstraints.NORTH;
            c.fill = GridBagConstraints.BOTH;
            gridbag2[i].setConstraints(innerSplitTab[i], c);
            innerTab[i].add(innerSplitTab[i]);

            c.gridx = 1;
            c.gridy = 2;
            c.gridwidth = 1;
            c.gridheight = 1;
            c.insets = margin;
            c.weightx = 1.0;
            c.weighty = 0.0;
            c.anchor = GridBagConstraints.SOUTH;
            c.fill = GridBagConstraints.HORIZONTAL;
            gridbag2[i].setConstraints(boxResetToDefaultTest[i], c);
            innerTab[i].add(boxResetToDefaultTest[i]);

            // Selecting each parameter tab as it is added leaves the last parameter page selected
            // once the loop ends; the mapping tabs added later do not change the selection.
            m_tabPane.addTab(getParamPageModel(i).getCaption(), innerTab[i]);
            int tabIndex=m_tabPane.indexOfComponent(innerTab[i]);
            m_tabPane.setSelectedIndex(tabIndex);
            getParamPageModel(i).addTableModelListener(this);
        }
        for (int i = 0; i < tabCount; i++)
        {
            // m_buttonAdd[i] is passed as the table's next focus component, so focus leaving the
            // table goes to this page's Add button.
            m_tPages[i] = new emTable (getPageModel(i), m_buttonAdd[i]);

            innerTab[i] = new JPanel();
            innerTab[i].setBorder(new EmptyBorder(new Insets (0,0,0,0)));
            gridbag2[i] = new GridBagLayout();
            innerTab[i].setLayout(gridbag2[i]);

            boxAddRemove[i] = new Box(BoxLayout.X_AXIS);
            boxAddRemove[i].add(Box.createVerticalGlue());
            boxAddRemove[i].add(m_buttonAdd[i]);
            boxAddRemove[i].add(Box.createHorizontalStrut(6));
            boxAddRemove[i].add(m_buttonRemove[i]);

            scroll[i] = new JScrollPane(m_tPages[i]);

            scroll[i].setBorder(new CompoundBorder(
                new EmptyBorder(margin),
                new SoftBevelBorder(SoftBevelBorder.LOWERED)
            ));

            c.gridx = 1;
            c.gridy = 1;
            c.gridwidth = 1;
            c.gridheight = 1;
            c.insets = new Insets(0, 0, 0, 0);
            c.weightx = 1.0;
            c.weighty = 1.0;
            c.anchor = GridBagConstraints.NORTH;
            c.fill = GridBagConstraints.BOTH;
            gridbag2[i].setConstraints(scroll[i], c);
            innerTab[i].add(scroll[i]);

            c.gridx = 1;
            c.gridy = 2;
            c.gridwidth = 1;
            c.gridheight = 1;
            c.insets = margin;
            c.weightx = 1.0;
            c.weighty = 0.0;
            c.anchor = GridBagConstraints.SOUTH;
            c.fill = GridBagConstraints.HORIZONTAL;
            gridbag2[i].setConstraints(boxAddRemove[i], c);
            innerTab[i].add(boxAddRemove[i]);

            m_tabPane.addTab(getPageModel(i).getCaption(), innerTab[i]);
            getPageModel(i).addTableModelListener(this);
        }

        Box boxOKCancel = new Box(BoxLayout.X_AXIS);
        boxOKCancel.add(Box.createGlue());
        boxOKCancel.add(m_buttonOK);
        boxOKCancel.add(Box.createHorizontalStrut(6));
        boxOKCancel.add(m_buttonCancel);

        c.gridx = 1;
        c.gridy = 1;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.insets = margin;
        c.weightx = 1.0;
        c.weighty = 1.0;
        c.anchor = GridBagConstraints.NORTH;
        c.fill = GridBagConstraints.BOTH;
        gridbag.setConstraints(m_tabPane, c);
        client.add(m_tabPane);

        c.gridx = 1;
        c.gridy = 2;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.insets = margin;
        c.weightx = 1.0;
        c.weighty = 0.0;
        c.anchor = GridBagConstraints.SOUTH;
        c.fill = GridBagConstraints.HORIZONTAL;
        gridbag.setConstraints(boxOKCancel, c);
        client.add(boxOKCancel);

        getContentPane().add(client, BorderLayout.CENTER);

        // Closing the window from its frame behaves like Cancel.
        WindowListener l = new WindowAdapter()
            { public void
              windowClosing(WindowEvent e)
                 {
                     action_Cancel();
                 }
             };
        this.addWindowListener(l);

        // Make the dialog match the size of its content, then center it

        CnfgUtils.pack(this);
        // Centring comes after packing so the final size is used; a null parent centres the dialog
        // on the screen.
        setLocationRelativeTo(parent);

        // When the dialog window itself gets the focus, it is passed on to the Cancel button.
        addFocusListener(new FocusAdapter()
                            { public void
                              focusGained(FocusEvent e)
                                 {
                                     m_buttonCancel.requestFocus();
                                 }
                             });

        // On Windows the tab titles are drawn by BasicTabbedPaneUIBis below.
        if (CnfgUtils.isWindowsPlatform())
        {
            m_tabPane.setUI(new BasicTabbedPaneUIBis());
        }

        // Each changeSelection goes through emParamTable, so the Reset to Default and Test buttons
        // start out reflecting row 0 of their page.
        for (int i=0; i < paramTabCount; i++)
        {
            m_tParamPages[i].changeSelection(0, 0, false, false);
            m_tParamPages[i].requestFocus();
        }

    }

    /**
     * Replaces only the painting of tab titles. Enabled unselected tabs draw their title 3 pixels
     * higher than selected ones. Disabled tabs draw it twice, a brighter copy at the text position
     * and a darker copy one pixel up and to the left, which gives an etched look.
     */
    private class BasicTabbedPaneUIBis extends BasicTabbedPaneUI
    {
        protected void paintText(Graphics g, int tabPlacement,
                                 Font font, FontMetrics metrics, int tabIndex,
                                  String title, Rectangle textRect,
                                                    boolean isSelected)
        {
            g.setFont(font);
            if( tabPane.isEnabled() && tabPane.isEnabledAt(tabIndex) && !isSelected )
            {
                g.setColor(tabPane.getForegroundAt(tabIndex));
                g.drawString(title, textRect.x,
                                    textRect.y + metrics.getAscent() - 3);
            }
            else if(tabPane.isEnabled() && tabPane.isEnabledAt(tabIndex) && isSelected )
            {
                g.setColor(tabPane.getForegroundAt(tabIndex));
                g.drawString(title, textRect.x,
                                textRect.y + metrics.getAscent());
            }
            else
            { // tab disabled
                g.setColor(tabPane.getBackgroundAt(tabIndex).brighter());
                g.drawString(title, textRect.x,
                                textRect.y + metrics.getAscent() );
                g.setColor(tabPane.getBackgroundAt(tabIndex).darker());
                g.drawString(title, textRect.x-1,
                                textRect.y + metrics.getAscent() -1);
            }
        }
    }

    /**
     * addEmpty returns the index of the new row; the method selects column 2 of that row, opens
     * its editor and moves focus into it so typing starts there. The dialog is marked dirty
     * whether or not the editor opened.
     */
    private void action_Add(int i)
    {
        int newRow = getPageModel(i).addEmpty();
        m_tPages[i].changeSelection(newRow, 2, false,false);
        if ( m_tPages[i].editCellAt(newRow, 2) )
        {
            m_tPages[i].getEditorComponent().requestFocus();
        }
        setDirtyFlag(true);
    }

    /**
     * The dialog becomes dirty only when removeSelected reports a removal; removeEditor then
     * discards any editor still open, since its row may no longer exist.
     */
    private void action_Remove(int i)
    {
        boolean ret = getPageModel(i).removeSelected();
        if ( ret)
        {
            setDirtyFlag(true);
            m_tPages[i].removeEditor();
        }
    }

    /**
     * Acts on the lowest selected row, where -1 means none. The open editor is dropped and the row
     * is redrawn even when getItem returns null, and focus then returns to the table.
     */
    private void action_resetToDefault(JButton rtdButton, int i)
    {
        int row = m_tParamPages[i].getSelectionModel().getMinSelectionIndex();
        if (row != -1)
        {
            Parameter parm = getParamPageModel(i).getItem(row);
            if (parm != null)
            {
                parm.setToDefault();
                setDirtyFlag(true);
                rtdButton.setEnabled ( false );
            }
            m_tParamPages[i].removeEditor();
            getParamPageModel(i).fireTableRowsUpdated(row, row);
            m_tParamPages[i].requestFocus();
        }
    }

    /**
     * Any edit in progress is ended first so the typed value goes through the editor's
     * stopCellEditing before the test runs; a refusal is ignored. The test then runs on the
     * parameter in the lowest selected row, if there is one.
     */
    private void action_Test(JButton rtdButton, int i)
    {
        TableCellEditor ed = m_tParamPages[i].getCellEditor();
        if (ed != null)
            ed.stopCellEditing(); // ignore error

        int row = m_tParamPages[i].getSelectionModel().getMinSelectionIndex();
        if (row != -1)
        {
            Parameter parm = getParamPageModel(i).getItem(row);
            if (parm != null)
            {
                CRConfigFrame.getInstance().runTestAction(parm);
            }
        }
    }

    /**
     * Rolls back parameter changes only when the model is dirty, then closes the dialog; the
     * Cancel button, Escape and window closing all end up here.
     */
    private void action_Cancel()
    {
        if (m_dataModel.isDirty())
        {
            m_dataModel.cancelParamChanges();
        }
        terminate();
    }

    /**
     * With nothing dirty it just closes. Otherwise mapping pages, then parameter pages, are
     * validated and saved one by one into the locale maps element. The first invalid page stops
     * the loop, shows its tab and error cell with a message, and keeps the dialog open. Only when
     * every page is saved is the element's document set on the DataManager and the dialog closed.
     */
    private void action_OK()
    {
        if (!m_dataModel.isDirty())
        {
            terminate();
            return;
        }
        try
        {
            Element rootElement = DataManager.getInstance().getLocaleMapsElement();
            for (int i = 0; i < m_dataModel.getTabCount(); i++)
            {
                TableCellEditor ed = m_tPages[i].getCellEditor();
                if (ed != null)
                    ed.stopCellEditing(); // ignore error
                if (getPageModel(i).isValid())
                    getPageModel(i).save(rootElement);
                else
                {
                    // Mapping tabs follow the parameter tabs, so with 2 parameter pages, mapping
                    // page 1 is tab 3; the error row is then selected in column 1.
                    m_tabPane.setSelectedIndex(m_dataModel.getParamTabCount()+i);
                    m_tPages[i].changeSelection(getPageModel(i).getLastErrorRow(), 1, false,false);
                    m_tPages[i].requestFocus();
                    Object[] args = { CnfgResource.getMessage("Message.globalConfiguration.validation.error.notification"), //$NON-NLS-1$
                            CnfgResource.getMessage("Message.globalConfiguration.validation.error.resolution") }; //$NON-NLS-1$
                    DialogMessage.showDialog(
                        args,
                        DialogMessage.DEFAULT_CAPTION,
                        DialogMessage.ICON_ERROR,
                        DialogMessage.OPTS_NOARGS,
                        0);
                    return;
                }
            }

            for (int paramIndex = 0; paramIndex<m_dataModel.getParamTabCount(); paramIndex++)
            {
                TableCellEditor ed = m_tParamPages[paramIndex].getCellEditor();

                if (ed != null)
                    ed.stopCellEditing(); // ignore error
                if (getParamPageModel(paramIndex).isValid())
                    getParamPageModel(paramIndex).save(rootElement);
                else
                {
                    // A parameter page's index equals its tab index because those tabs were added
                    // first.
                    m_tabPane.setSelectedIndex(paramIndex);
                    m_tParamPages[paramIndex].changeSelection(getParamPageModel(paramIndex).getLastErrorRow(), getParamPageModel(paramIndex).getLastErrorCol(), false,false);
                    m_tParamPages[paramIndex].requestFocus();
                    DialogMessage.showDialog( getParamPageModel(paramIndex).getLastErrorMessage(),
                                            DialogMessage.DEFAULT_CAPTION,
                                            DialogMessage.ICON_ERROR,
                                            DialogMessage.OPTS_NOARGS,
                                            0);
                    return;
                }
            }
            DataManager.getInstance().setLocaleDocument(rootElement.getDocument());
            terminate();
        }
        catch (DataManagerException e)
        {
            // A DataManager failure is logged and shown to the user, and the dialog stays open so
            // the user can try again or cancel.
            CnfgLog.error(e);
            DialogMessage.showDialog(e.getMessage(),
                DialogMessage.DEFAULT_CAPTION,
                DialogMessage.ICON_ERROR,
                DialogMessage.OPTS_NOARGS,
                0);
        }
    }

    /**
     * Shared exit for OK and Cancel; dispose releases the dialog's window resources.
     */
    private void terminate()
    {
        dispose();
    }

}
