/*
 * Abstract base for cell editors that pair a text field or combo box with a small button inside
 * one panel. Each constructor passes its field to EditorBase and then calls a commonInit overload.
 * That overload removes the focus listener held in m_focusListener, sets editability, registers
 * this editor as the button's action listener, and also as the combo box's listener for combo
 * editors. It then builds the EditorDialogPanel and sets one click to start editing. Subclasses
 * decide in actionPerformed what a button press or combo event does. They read isInTable to know
 * whether the table selection is the source of the current value.
 */
package com.norbevia.crconfig.editors;

import com.norbevia.crconfig.CnfgButton;
import com.norbevia.crconfig.CnfgFontSetting;
import com.norbevia.crconfig.data.Parameter;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;

public abstract class EditorDialog extends EditorBase implements ActionListener
{
    protected CnfgButton m_button;
    protected EditorDialogPanel m_displayPanel;
    /**
     * True by default; setInTable(false) tells subclasses to ignore the table selection and use
     * their own stored state.
     */
    protected boolean m_bInTable = true;

    /**
     * Receives button clicks and, for combo-box editors, combo box events too, so implementations
     * must check the event source.
     */
    public abstract void actionPerformed(ActionEvent e);

    public EditorDialog(Container parent, JTextField textField, boolean isTextFieldEditable)
    {
        super(parent, textField);

        // Default settings
        CnfgButton button = new CnfgButton("...", CnfgFontSetting.controlHeight - 2, CnfgFontSetting.controlHeight - 2);
        commonInit(parent, textField, isTextFieldEditable, button);
    }

    public EditorDialog(Container parent, JTextField textField, boolean isTextFieldEditable, CnfgButton button)
    {
        super(parent, textField);

        // Call with a button.
        commonInit(parent, textField, isTextFieldEditable, button);
    }

    public EditorDialog(Container parent, JComboBox comboField, boolean isComboFieldEditable, CnfgButton button)
    {
        super(parent, comboField);
        commonInit(parent, comboField, isComboFieldEditable, button);
    }

    /*
     * (non-Javadoc)
     * 
     * @see javax.swing.CellEditor#getCellEditorValue()
     */
    public Object getCellEditorValue()
    {
        // The committed value is whatever text the field holds at the time.
        return new String(this.m_textField.getText());
    }

    /*
     * (non-Javadoc)
     * 
     * @see javax.swing.table.TableCellEditor#getTableCellEditorComponent(javax.swing.JTable, java.lang.Object, boolean, int, int)
     */
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
    {
        // A null value returns the panel without touching the field, so the previous cell's text
        // stays visible.
        if (value == null)
        {
            return m_displayPanel;
        }

        // A Parameter's value is shown through toString, and a null value clears the field; any
        // other value type leaves the text as it is.
        if (Parameter.class.isInstance(value))
        {
            Object obj = ((Parameter) value).getValue();
            if (obj != null)
            {
                m_textField.setText(obj.toString());
            }
            else
            {
                m_textField.setText("");
            }
        }

        Rectangle rect = table.getCellRect(row, column, true);

        // The button is resized to the cell, e.g. a 20 px row gives 18×18, overriding the
        // control-height size set in commonInit.
        m_button.setPreferredSize(new Dimension(rect.height - 2, rect.height - 2));
        return m_displayPanel;
    }

    public JPanel getEditorPanel()
    {
        return m_displayPanel;
    }

    public void setInTable(boolean bInTable)
    {
        m_bInTable = bInTable;
    }

    public boolean isInTable()
    {
        return m_bInTable;
    }

    private void commonInit(Container parent, JTextField textField, boolean isTextFieldEditable, CnfgButton button)
    {
        m_button = button;
        // The focus listener is detached from the editor component, so it no longer fires for this
        // editor.
        this.getComponent().removeFocusListener(m_focusListener);

        if (isTextFieldEditable)
        {
            m_textField.setEditable(true);
        }
        else
        {
            m_textField.setEditable(false);
            // A read-only field is also greyed with the system inactive-text colour.
            m_textField.setForeground(SystemColor.textInactiveText);
        }

        m_button.setDim(new Dimension(CnfgFontSetting.controlHeight - 2, CnfgFontSetting.controlHeight - 2));
        m_button.setOpaque(true);
        m_button.addActionListener(this);

        m_displayPanel = new EditorDialogPanel(textField, m_button);
        // Editing starts on a single click.
        this.setClickCountToStart(1);
    }

    private void commonInit(Container parent, JComboBox comboField, boolean isComboFieldEditable, CnfgButton button)
    {
        m_button = button;
        this.getComponent().removeFocusListener(m_focusListener);

        if (isComboFieldEditable)
        {
            m_comboField.setEditable(true);
        }
        else
        {
            m_comboField.setEditable(false);
        }

        // Combo box events reach actionPerformed too, which is why subclasses test the event
        // source class.
        m_comboField.addActionListener(this);
        m_button.setDim(new Dimension(CnfgFontSetting.controlHeight - 2, CnfgFontSetting.controlHeight - 2));
        m_button.setOpaque(true);
        m_button.addActionListener(this);

        m_displayPanel = new EditorDialogPanel(comboField, m_button);
        this.setClickCountToStart(1);
    }

    /**
     * The field sits in CENTER and so takes the remaining width. The button sits in EAST inside a
     * horizontal Box, after a 1 px strut that keeps a gap between the two.
     */
    public class EditorDialogPanel extends JPanel
    {
        protected JComponent m_leftJObject;
        protected JComponent m_rightJObject;

        public EditorDialogPanel(JComponent leftJObject, JComponent rightJObject)
        {
            commonInit(leftJObject, rightJObject);
        }

        private void commonInit(JComponent leftJObject, JComponent rightJObject)
        {
            m_leftJObject = leftJObject;
            m_rightJObject = rightJObject;
            this.setBackground(SystemColor.window);
            this.setLayout(new BorderLayout());
            this.add(m_leftJObject, BorderLayout.CENTER);

            Box p2 = new Box(BoxLayout.X_AXIS);

            this.add(p2, BorderLayout.EAST);
            p2.add(Box.createHorizontalStrut(1));
            p2.add(m_rightJObject);

            setOpaque(true);
        }
    }
}
