/*
 * Builds a modal dialog for editing the list of element values held by an ArrayParameter. The
 * right-hand output table is loaded from the parameter's current values. When the parameter has a
 * value list, a left-hand input table shows the available values, and a move button copies the
 * checked ones across. Add, Remove, Up, Down, To Top and To Bottom change the output model's
 * row-aligned lists (m_select, m_Parameters and, where a valid column exists, m_valid). OK commits
 * any open edit, validates the output model, sets m_bOK and disposes the dialog. After the modal
 * call returns, the caller reads m_bOK and getNewParameterList.
 */
package com.norbevia.crconfig;

import com.norbevia.crconfig.data.ArrayParameter;
import com.norbevia.crconfig.data.CredentialParameter;
import com.norbevia.crconfig.data.FontsMapParameter;
import com.norbevia.crconfig.data.Parameter;
import com.norbevia.crconfig.data.PathParameter;
import com.norbevia.crconfig.data.SystemPasswordParameter;
import com.norbevia.crconfig.editors.EditorBase;
import com.norbevia.crconfig.editors.EditorCredential;
import com.norbevia.crconfig.editors.EditorFontsMap;
import com.norbevia.crconfig.editors.EditorPathParameter;
import com.norbevia.crconfig.editors.EditorSystemPassword;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.awt.font.FontRenderContext;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.SoftBevelBorder;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

public class DialogArrayParameter extends JDialog implements ActionListener,TableModelListener {
	private static final long serialVersionUID = 1L;

	/**
	 * Buttons are created in setupDialogUI; m_buttonMoveOver stays null when the parameter has no
	 * value list, and the four ordering buttons stay null unless the parameter is ordered.
	 */
	private CnfgButton m_buttonOK;
	private CnfgButton m_buttonCancel;
	private CnfgButton m_buttonMoveOver;
	private CnfgButton m_buttonAdd;
	private CnfgButton m_buttonRemove;
	private CnfgButton m_buttonUp;
	private CnfgButton m_buttonDown;
	private CnfgButton m_buttonToTop;
	private CnfgButton m_buttonToBottom;
	
	/*
	Left and right table must know how to manage selection, must have error message.
	Output table has errors, input table selections.
	*/
	protected arrayParamTableModel m_inputTableModel;
	/**
	 * Exists only when m_param.hasValues() is true, matching m_inputTableModel; the other code
	 * reaches the input side only under that same condition.
	 */
	protected emTable m_inputTable;

	protected arrayParamTableModel m_outputTableModel;
	protected emTable m_outputTable;

	/**
	 * The parameter being edited; its isMandatory, getMaxOccurs and canAddValues settings drive
	 * validation and button state, and every change made in the dialog sets its dirty flag.
	 */
	protected ArrayParameter m_param;

	/**
	 * Set to true only by action_OK after validation passes; every other way of closing leaves it
	 * false, so the caller can tell OK from Cancel, ESC or the window close box.
	 */
	public boolean m_bOK = false;

	/**
	 * The third constructor argument true makes the dialog modal, so showing it blocks the caller
	 * until terminate disposes it.
	 */
	public DialogArrayParameter( Frame owner, String sDialogTitle, ArrayParameter param )
	{
		super( owner, sDialogTitle, true );
		commonInit(owner, param);
	}

	public DialogArrayParameter( Dialog owner, String sDialogTitle, ArrayParameter param )
	{
		super( owner, sDialogTitle, true );
		commonInit(owner, param);
	}

	/**
	 * Chooses the model classes before setupDialogUI runs, because setupDialogUI loads values into
	 * them and builds the tables from their column layout. An element parameter gets name/value
	 * rows. A fixed value list (values present but nothing can be added) gets a two-column model
	 * without an error column and with read-only values. Every other case gets the three-column
	 * model, whose value cells are editable only if values can be added.
	 */
	private void commonInit(Container owner, ArrayParameter param) {
		if( param.hasValues()) {
			m_inputTableModel = new arrayParamTableModelWithoutErrorCol(CnfgResource.getMessage("Label.DialogArrayParameter.inputHdrValue"),false);  //$NON-NLS-1$//$NON-NLS-2$
		}

		if( param.isElementParameter() ) {
			m_outputTableModel = new arrayParamTableModelNameValuePair();
		} else if( param.hasValues() && (param.canAddValues() == false) ) {
			m_outputTableModel = new arrayParamTableModelWithoutErrorCol(CnfgResource.getMessage("Label.DialogArrayParameter.outputHdrValue"),param.canAddValues());  //$NON-NLS-1$//$NON-NLS-2$
		} else {
			m_outputTableModel = new arrayParamTableModel(CnfgResource.getMessage("Label.DialogArrayParameter.outputHdrValue"),param.canAddValues());  //$NON-NLS-1$//$NON-NLS-2$
		}

		m_param = param;
		setupDialogUI( owner );
	}

	/**
	 * Returns the output model's own backing list, not a copy, so it reflects every add, remove
	 * and reorder done while the dialog was open.
	 */
	public ArrayList<Parameter> getNewParameterList()
	{
		return( m_outputTableModel.getListParameters() );
	}

	/**
	 * Keeps Add and MoveOver in line with the maxOccurs cap; e.g. with max 5 and canAddValues
	 * true, a count of 4 enables both and a count of 5 disables both. When max is -1 or 0, or
	 * values cannot be added, the buttons keep whatever state they already had.
	 */
	private void setButtonStatus(int iCurNum) {
		Integer max = m_param.getMaxOccurs();
		// -1 means unbounded, 0 means no limit is applied
		if (max.intValue() != -1 &&
			max.intValue() != 0 &&
			m_param.canAddValues()) {
			if (iCurNum < max.intValue()) {
				m_buttonAdd.setEnabled(true);
				if (m_buttonMoveOver != null)
				{
					m_buttonMoveOver.setEnabled(true);
				}
			}
			else {
				m_buttonAdd.setEnabled(false);
				if (m_buttonMoveOver != null)
				{
					m_buttonMoveOver.setEnabled(false);
				}
			}
		}
	}

	/**
	 * JDialog builds its root pane by calling this during construction, so ESC is bound for the
	 * whole window from the start; a focused table replaces this with its own ESC binding in
	 * initKeyActionMap.
	 */
	protected JRootPane createRootPane()
	{
		ActionListener actionListener = new ActionListener()
		{
			public void actionPerformed( ActionEvent actionEvent )
			{
				terminate();
			}
		};
		JRootPane rootPane = new JRootPane();
		KeyStroke stroke = KeyStroke.getKeyStroke( KeyEvent.VK_ESCAPE, 0 );
		rootPane.registerKeyboardAction(
			actionListener, stroke,
			JComponent.WHEN_IN_FOCUSED_WINDOW );
		return rootPane;
	}

	/**
	 * Wraps a table's original ESC action: while a cell is being edited, ESC runs that action
	 * (JTable's cancel-edit), otherwise ESC closes the dialog.
	 */
	public class FilteredAction extends AbstractAction {
		private static final long serialVersionUID = 1L;
		Action myaction;
		emTable mytable;
		
		public FilteredAction(emTable comp, Action action) {
			this.mytable = comp;
			this.myaction = action;
		}
		
		public void actionPerformed(ActionEvent e) {
			if (mytable.isEditing()) {
				myaction.actionPerformed(e);
			} else {
				terminate();
			}
		}	
	}
	
	/**
	 * Renders the valid column as an icon: the error icon plus the model's generic validation
	 * tooltip when the cell holds Boolean false, and the plain icon for true or any other value.
	 */
	private class RendererCustomizeColumn extends JLabel implements TableCellRenderer
	{
		private static final long serialVersionUID = 1L;
		private Icon[] m_images; 
		
		public RendererCustomizeColumn()
		{
			if( m_images == null )
			{
				m_images = new Icon[2];
				m_images[0] = CnfgImageLoader.loadIcon("mnu_null.gif"); //$NON-NLS-1$ 
				m_images[1] = CnfgImageLoader.loadIcon("parameter_error.gif"); //$NON-NLS-1$ 
			}
		
			setHorizontalAlignment( JLabel.CENTER );
			setVerticalAlignment( JLabel.CENTER );
			setOpaque( true );
		}

		public Component getTableCellRendererComponent( JTable table, 
														Object value,
														boolean isSelected, boolean hasFocus, int row, int column)
		{
			if( (value != null) && (value.getClass() == Boolean.class) && (((Boolean)value).booleanValue() == false) )
			{
				setIcon( m_images[1]);
				arrayParamTableModel model = (arrayParamTableModel)table.getModel();
				setToolTipText( model.getErrorMessage() );
			}
			else
			{
				setIcon( m_images[0]);
			}
			// Colours follow the selection: highlight colours only when the table itself has
			// focus, control colours for a selected cell in an unfocused table, and window or
			// white/black colours otherwise depending on the platform.
			if( isSelected )
			{
				if( table.hasFocus() )
				{
					setBackground( SystemColor.textHighlight );
					setForeground( SystemColor.textHighlightText );
				}
				else
				{
					setBackground( SystemColor.control );
					setForeground( SystemColor.controlText );
				}
			}
			else
			{
				if( CnfgUtils.isWindowsPlatform() )
				{
					setBackground( SystemColor.window );
					setForeground( SystemColor.windowText );
				}
				else
				{
					setBackground( Color.white );
					setForeground( Color.black );
				}
			}

			return this;
		}

	} // end Class RendererCustomizeColumn

	/**
	 * Table model built from parallel lists indexed by row: m_select (check-box state),
	 * m_Parameters (the values) and m_valid (used only when COL_VALID is not -1). m_count is the
	 * row count and must stay equal to those list sizes, so every add or remove must touch each
	 * list. Column positions live in the COL_* fields and subclasses reassign them; -1 means the
	 * column is absent. The model also listens to its table's header so that clicking the "*"
	 * header checks or clears every row.
	 */
	protected class arrayParamTableModel extends AbstractTableModel implements MouseListener
	{
		private static final long serialVersionUID = 1L;

		protected int m_count;
		protected ArrayList<Boolean> m_select = new ArrayList<Boolean>();
		protected ArrayList<Parameter> m_Parameters = new ArrayList<Parameter>();
		protected ArrayList<Boolean> m_valid = new ArrayList<Boolean>();

		protected int m_lastErrorRow;
		protected int m_lastErrorCol;
		protected List<String> m_lastErrorMessage;
		
		protected int COL_SELECT;
		protected int COL_VALUE;
		protected int COL_NAME;
		protected int COL_VALID;

		protected String m_sHeaderValue;

		private boolean m_bIsValueEditable = false;
		
		/**
		 * Header toggle state: 0 means the next header click checks every row, 1 means it clears
		 * them.
		 */
		public int m_bSelected = 0; 

		public arrayParamTableModel(String strHeaderValue,boolean bIsValueEditable) {
			m_sHeaderValue = strHeaderValue;
			m_bIsValueEditable = bIsValueEditable;
			//Most common usage for base class
			COL_SELECT = 0;
			COL_VALID = 1;
			COL_VALUE = 2;
			COL_NAME = -1;
		}

	    //-------------------------------------------------------------------------
	    // Method: MouseClicked
	    // Description Toggles the selection of all rows on a click in the select column header
	    //-------------------------------------------------------------------------
		public void mouseClicked(MouseEvent e)
		{
			// The column index comes from the view, which matches the model index here because
			// emTable disables column reordering.
			if (e.getSource().getClass().equals(JTableHeader.class)) {
				JTableHeader th = (JTableHeader)e.getSource();
				int column = th.getColumnModel().getColumnIndexAtX(e.getX());
				if (column == COL_SELECT)
				{
					//select all the values for the counts
					Boolean b;
					if (m_bSelected == 0)
					{
						m_bSelected = 1;
						b = Boolean.valueOf(true);
					}
					else
					{
						m_bSelected = 0;
						b = Boolean.valueOf(false);
					}
					for (int row = 0; row < m_select.size(); row++)
					{
						m_select.set(row, b);					
					}
					fireTableDataChanged();
				}
			}
		}

		public void mouseEntered(MouseEvent e) 
		{
		}		
		
		public void mouseExited(MouseEvent e) 
		{
		}				

		public void mousePressed(MouseEvent e) 
		{
		}		
		
		public void mouseReleased(MouseEvent e) 
		{					
		}		

		public int getColValue() {
			return(COL_VALUE);
		}

		public void setColValue( int toSet ) {
			COL_VALUE = toSet;
		}
		
		public int getValidValue() {
			return(COL_VALID);
		}

		public void setValidValue( int toSet ) {
			COL_VALID = toSet;
		}
		
		public ArrayList<Parameter> getListParameters() {
			return( m_Parameters );
		}

		/**
		 * Unknown column indexes, such as a name column in the base model, return null.
		 */
		public Object getValueAt(int row,int col)
		{
			Object ret = null;
			if( col == COL_SELECT )
			{
				ret = (m_select.get(row));
			}
			else if( col == COL_VALUE )
			{
				ret = m_Parameters.get(row);
			}
			else if (col == COL_VALID  )
			{
				ret = m_valid.get(row); 
			}

			return ret;
		}

		/**
		 * Null values are ignored. A value edit touches the parameter only when it actually
		 * differs (isEqual false); it then marks m_param dirty and recomputes this row's valid
		 * flag at once, so the error icon updates without waiting for OK.
		 */
		public void setValueAt(Object aValue,int row, int col)
		{
			if( aValue == null ) {
				return;
			}

			if( col == COL_SELECT ) {
				m_select.set(row,(Boolean)aValue);

				fireTableCellUpdated(row,col);
			} else if( col == COL_VALUE ) {
				Parameter p;
				
				p = (Parameter)m_Parameters.get(row);
				if (!p.isEqual(aValue))
				{
					p.setValue(aValue);
					m_param.setDirtyFlag(true);
					fireTableCellUpdated(row,col);
					//When the value of the entry changes, check if it is valid
					//without having to wait for the caller to check
					if (COL_VALID != -1)
					{
						m_valid.set(row,new Boolean(!(p.isBadValue())) ); 
						Parameter lookingAt = (Parameter)m_Parameters.get(row);
						// isCellEditable(0, COL_VALUE) just returns the editable-value flag, so an
						// empty display value marks a mandatory parameter's row invalid only when
						// values can be typed.
						if ( ( m_param.isMandatory() ) && ( isCellEditable(0, COL_VALUE) ) )
						{
							if ( 
									(lookingAt.getDisplayValue() == null ) ||
									( (lookingAt.getDisplayValue() != null) &&
											(lookingAt.getDisplayValue().length() == 0) )
							   )
							{
								m_valid.set(row, new Boolean( false) ); 										
							}
						}
						fireTableCellUpdated( row, COL_VALID);
					}
				}
			}
		}

		public String getColumnName(int col)
		{
			if( col == COL_VALUE ) {
				return( m_sHeaderValue );
			} else if( col == COL_SELECT ) {
				// "*" heads the check-box column; the valid column gets a blank header.
				return("*"); //$NON-NLS-1$
			} else {
				return(" "); //$NON-NLS-1$
			}
		}
		

		/**
		 * An index outside m_valid, or a null entry, counts as invalid, so keyboard navigation
		 * does not skip the error column for such rows.
		 */
		public boolean isRowValid(int row)
		{			
			if (row < 0 || row >= m_valid.size())
			{
				return false;
			}
			Boolean bValid = (m_valid.get(row));
			if (bValid == null)
			{
				return false;
			}	
			return bValid.booleanValue();
		}
		
		/**
		 * Checks rules in order and stops at the first failure, recording row, column and message
		 * for action_OK. A mandatory parameter with no rows and minOccurs above 0 fails with row
		 * -1, which emTable.changeSelection turns into cell 0,0. After that, the first row with a
		 * bad value fails; for a mandatory parameter with typed values, a null or empty display
		 * value also fails.
		 */
		public boolean isValid() {
			m_lastErrorRow = -1;
			m_lastErrorCol = -1;

			//check for the minoccurs for the main parameter set		
			if (m_param.isMandatory() &&
					(m_count == 0) &&
					(m_param.getMinOccurs().intValue() > 0))
			{
				//at least 1 value must exist, issue message
					m_lastErrorCol = COL_VALUE;
					m_lastErrorMessage = new ArrayList<String>();
					m_lastErrorMessage.add( CnfgResource.getMessage("Message.errorOnValidation.mandatory.values"));
					return(false);
			}
			//If passes the main enumerated parameters check each individual value
			for( int i = 0; i < m_count; i++ ) {
				Parameter p;
				
				p = (Parameter)m_Parameters.get(i);
				if( p.isBadValue() ) {
					m_lastErrorRow = i;
					m_lastErrorCol = COL_VALUE;
					m_lastErrorMessage = p.getErrorMsg();					
					return( false );
				} else if (( m_param.isMandatory() ) && ( isCellEditable(0, COL_VALUE) ) )
				{
					String sDisplayValue = p.getDisplayValue(); 
					if ( 
							(sDisplayValue == null ) ||
							( (sDisplayValue != null) &&
							 (sDisplayValue.length() == 0) )
						)
					{
						m_lastErrorRow = i;
						m_lastErrorCol = COL_VALUE;
						m_lastErrorMessage = new ArrayList<String>();
						m_lastErrorMessage.add( CnfgResource.getMessage("Message.errorOnValidation.mandatory") ); 										
						return( false );
					}
				}
			}
			//If we get to here then the state is valid
			return( true );
		}

		/**
		 * The base 2 counts the select and value columns, which every layout has; e.g. the base
		 * model gives 2+0+1 = 3, the model without an error column gives 2, and the name/value
		 * model gives 4.
		 */
		public int getColumnCount()
		{
			return( 2 + (COL_NAME == -1 ? 0 : 1) + (COL_VALID == -1 ? 0 : 1) );
		}

		public int getRowCount()
		{
			return( m_count );
		}
		
		public Object getItemRow(int row)
		{
			return((Parameter)m_Parameters.get(row));
		}

		/**
		 * Boolean columns get JTable's default check-box renderer and editor; for the valid
		 * column, emTable's renderer override replaces that.
		 */
		public Class<?> getColumnClass(int col)
		{
			if( (col == COL_SELECT) || (col == COL_VALID) )
				return( Boolean.class );

			return( String.class );
		}

		/**
		 * The select column is always editable and the valid column never is; every other column,
		 * including a subclass's name column, follows the flag passed to the constructor.
		 */
		public boolean isCellEditable(int row, int col)
		{
			if( col == COL_SELECT ) 
				return( true );

			if( col == COL_VALID ) 
				return( false );
			
			return m_bIsValueEditable;
		}

		public boolean isSelected()
		{
			for( int i = 0; i < m_count; i++ )
			{
				if( ((Boolean)m_select.get(i)).booleanValue() )
					return( true );
			}
			return( false );
		}

		public int getSelectedRowCount()
		{
			int iSelectedRows = 0;
			for( int i = 0; i < m_count; i++ )
			{
				if( ((Boolean)m_select.get(i)).booleanValue() )
					iSelectedRows++;
			}
			return( iSelectedRows );
		}		
		
		/**
		 * Walks from the last row down so that removing a row never shifts an index still to be
		 * visited; e.g. with rows 1 and 3 checked out of 0..3, row 3 is removed first, then row 1,
		 * and a deletion event fires for each.
		 */
		public void removeSelected()
		{
			for( int i = m_count - 1; i >= 0; i-- )
			{
				if( ((Boolean)m_select.get(i)).booleanValue() ) {
					m_select.remove(i);
					m_count--;				
				
					m_Parameters.remove(i);
					if( COL_VALID != -1 )
					{
						m_valid.remove(i);
					}

					fireTableRowsDeleted( i, i );
				}
			}
		}

		public int getLastErrorRow() {
			return m_lastErrorRow;
		}
		
		public int getLastErrorCol() {
			return m_lastErrorCol;
		}
		
		public List<String> getLastErrorMessage() {
			return m_lastErrorMessage;
		}

		public String getErrorMessage() {
			return CnfgResource.getMessage("Message.errorOnValidation.info"); //$NON-NLS-1$
		}
		
		/**
		 * Creates a new element of the parameter's element type and appends it as an unchecked
		 * row.
		 */
		public int addEmpty()
		{
			Parameter p;
			
			p = m_param.createParamElement(m_param.getElemType());
			return( addEmpty(p) );
		}
		
		/**
		 * Appends a row for the given element, loaded with null data and the array's metadata,
		 * with change notification turned off and the array's encryption flag copied. A new row
		 * starts as valid and unchecked. Returns the new row's index, which is the row count
		 * before the call.
		 */
		public int addEmpty(Parameter param)
		{
			
			m_select.add(new Boolean(false));
			if( COL_VALID != -1)
			{
				m_valid.add(new Boolean(true));
			}

            param.load(null, m_param.getMetaData());
            param.setEncrypted(m_param.isEncrypted());
            param.setFireValueChanged(false);
			m_Parameters.add(param);

			int rowIdx = m_count;
			fireTableRowsInserted( rowIdx, rowIdx );
			m_count++;

			return( rowIdx );
		}
		
		/**
		 * Stores the clone returned by param.clone(), not param itself, so the model's row is a
		 * separate object. The valid flag comes from the element's current isBadValue. The return
		 * value is the new row count, not the row index.
		 */
		private int add( Parameter param, boolean bMakeSelected )
		{
			m_select.add(new Boolean(bMakeSelected));
			
			if( COL_VALID != -1)
			{
				m_valid.add(new Boolean(!(param.isBadValue())));
			}
			Parameter newParam = (Parameter)param.clone();
			newParam.setFireValueChanged(false);
			m_Parameters.add(newParam);
			m_count++;
			fireTableRowsInserted(m_count-1,m_count-1);
			
			return( m_count );
		}
		
		/**
		 * Renumbers the order of each current value to match its iteration position, marking
		 * m_param dirty when any number changes; e.g. orders 0,2,5 become 0,1,2. A null order is
		 * left alone. The new order is set on the original before add clones it, so the clone
		 * carries it too.
		 */
		protected void loadCurrentValues()
		{
			if (m_param == null)
			{
				return;
			}
			int order = 0;
			Iterator<?> iter = m_param.getCurrentValues().iterator();
			while( iter.hasNext() )
			{
				Parameter p = (Parameter)iter.next();
				Integer i = p.getOrder();
				if( (i != null) && (i.intValue() != order) )
				{
					p.setOrder( new Integer( order) );
					m_param.setDirtyFlag(true);
				}
				add(p,false);
				order++;
			}
		}

		/**
		 * Same renumbering and loading as loadCurrentValues, but for the available values that
		 * fill the input table.
		 */
		protected void loadAvailableValues()
		{
			if (m_param == null)
			{
				return;
			}
			int order = 0;
			Iterator<?> iter = m_param.getAvailableValues().iterator();
			while( iter.hasNext() )
			{
				Parameter p = (Parameter)iter.next();
				Integer i = p.getOrder();
				if( (i != null) && (i.intValue() != order) )
				{
					p.setOrder( new Integer( order ) );
					m_param.setDirtyFlag(true);
				}
				add(p,false);
				order++;
			}
		}
	}

	/**
	 * Two-column layout (select 0, value 1) with no valid column, so m_valid is never filled and
	 * every valid-column update is skipped.
	 */
	protected class arrayParamTableModelWithoutErrorCol extends arrayParamTableModel
	{
		private static final long serialVersionUID = 1L;

		public arrayParamTableModelWithoutErrorCol(String strHeaderValue, boolean bIsValueEditable) {
			super(strHeaderValue,bIsValueEditable);
			COL_SELECT = 0;
			COL_VALID = -1;
			COL_VALUE = 1;
			COL_NAME = -1;
		}
	}

	
	/**
	 * Four-column layout for element parameters: select 0, valid 1, property name 2, value 3.
	 * Values are always editable, and a row's validity also depends on its name.
	 */
	protected class arrayParamTableModelNameValuePair extends arrayParamTableModel
	{
		private static final long serialVersionUID = 1L;

		public arrayParamTableModelNameValuePair() {
			super(CnfgResource.getMessage("Label.value"),true);  //$NON-NLS-1$
			COL_SELECT = 0;
			COL_NAME = 2;
			COL_VALUE = 3;
			COL_VALID = 1; 
		}

		public Object getValueAt(int row,int col)
		{
			Object ret = null;
			if( col == COL_NAME )
			{
				Parameter p = (Parameter)m_Parameters.get(row);
				ret = (p.getName() != null) ? p.getName() : ""; //$NON-NLS-1$
			}
			else
			{
				ret=super.getValueAt(row,col);
			}
			return ret;
		}
		
		/**
		 * A name edit is trimmed, stored as both name and label and marks m_param dirty when the
		 * old name is null, differs, or is supported. Validity is then set from validateParmName
		 * either way, so a rejected name still shows the error icon. A value edit first runs the
		 * base logic and then forces the row invalid if its current name fails validateParmName.
		 */
		public void setValueAt(Object aValue,int row, int col)
		{
			if( aValue == null ) {
				return;
			}
			if( col == COL_NAME )
			{
				
				String sName = "";  //$NON-NLS-1$
				if( aValue != null ) {
					sName = (aValue.toString()).trim();
				}

				Parameter p = (Parameter)m_Parameters.get(row);

				if( p.getName() == null || p.getName().equals(sName) == false || m_param.isSupported(sName) == true)
				{ 
					p.setName(sName);
					p.setLabel(sName);
					m_param.setDirtyFlag(true);
					fireTableCellUpdated(row,col);
				}
				if( COL_VALID != -1 )
				{
					if(validateParmName(sName))
					{
						m_valid.set(row,new Boolean(true));
						fireTableCellUpdated( row, COL_VALID );
					}
					else
					{
						m_valid.set(row,new Boolean(false));
						fireTableCellUpdated( row, COL_VALID );
					}
				}
			}//Value Column Changed
			//Need to check if name is valid
			else if (col == COL_VALUE)
			{
				super.setValueAt(aValue,row,col);
				if( COL_VALID != -1 )
				{
					//get the name of the property in this row
					String sName = ((Parameter)m_Parameters.get(row)).getName();
					if (!validateParmName(sName))
					{
						m_valid.set(row,new Boolean(false));						
					}
				}
				fireTableCellUpdated( row, COL_VALID );
			}
			else
			{
				super.setValueAt(aValue,row,col);
			}
		}

		/**
		 * A name passes only if it is non-null, non-empty, free of spaces and accepted by
		 * m_param.isSupported; e.g. "my prop" fails on the space.
		 */
		private boolean validateParmName(String sName)
		{
			return ((sName != null) &&
					(sName.length() > 0) &&
					(sName.indexOf(" ") == -1) &&
					m_param.isSupported(sName)); 
		}

		public String getColumnName(int col)
		{
			if( col == COL_NAME )
			{
				return CnfgResource.getMessage("Label.property");  //$NON-NLS-1$
			}
			return ( super.getColumnName( col ));
		}

		/**
		 * Replaces the base validation and does not check mandatory or minOccurs. Each row is
		 * checked in order for an empty trimmed name, a space in the name, a bad value and then an
		 * unsupported name, and the first failure is recorded. Because the name is trimmed first,
		 * any space found lies inside the name.
		 */
		public boolean isValid() {
			m_lastErrorRow = -1;
			m_lastErrorCol = -1;
			
			for( int i = 0; i < m_count; i++ )
			{
				Parameter p = (Parameter)m_Parameters.get(i);
				
				String sName = ""; //$NON-NLS-1$
				if (p.getName() != null)
				{
					sName = p.getName().trim();
				}
				if( sName.length() == 0 )
				{
					m_lastErrorMessage = new ArrayList<String>();
					m_lastErrorMessage.add( CnfgResource.getMessage("Message.arrayParameter.invalid.emptyname") );  //$NON-NLS-1$
 					m_lastErrorCol = COL_NAME;
					m_lastErrorRow = i;
					return( false );
				}
				else if (sName.indexOf(" ") > 0)
				{
					m_lastErrorMessage = new ArrayList<String>();
					m_lastErrorMessage.add(CnfgResource.getMessage("Message.arrayParameter.invalid.spaceinname"));  //$NON-NLS-1$
 					m_lastErrorCol = COL_NAME;
					m_lastErrorRow = i; 
					return( false );						
				}
				else if( p.isBadValue() )
				{
					m_lastErrorMessage = p.getErrorMsg();
 					m_lastErrorCol = COL_VALUE;
					m_lastErrorRow = i;
					return( false );
				}
				else if (!m_param.isSupported(sName))
				{
					m_lastErrorMessage = new ArrayList<String>();
					Object[] args = new Object[] { m_param.getSupportedNames() };
					m_lastErrorMessage.add(CnfgResource.getMessage("Message.arrayParameter.invalid.unsupportedname", args));  //$NON-NLS-1$
 					m_lastErrorCol = COL_NAME;
					m_lastErrorRow = i;
					return( false );
				}
			}
			return( true );
		}

		/**
		 * New name/value rows always start as a string-typed element created with the "xsd"
		 * prefix, whatever the array's own element type is.
		 */
		public int addEmpty()
		{
			String sType = "xsd:string";  //$NON-NLS-1$
			String sPrefix = "xsd";  //$NON-NLS-1$
			Parameter p;
			p = m_param.createParamElement(sType,sPrefix);
			return( super.addEmpty(p) );
		}

	}
	
	/**
	 * JTable used for both sides. It keeps its own current cell (m_prevRow, m_prevColumn), set by
	 * changeSelection, and isCellSelected reports only that cell. It also chooses renderers and
	 * editors per cell from the model's COL_* fields and rebinds Enter, Tab and ESC.
	 */
	protected class emTable extends JTable
	{
		private static final long serialVersionUID = 1L;

		private int m_prevColumn = -1;
		private int m_prevRow = -1;
		arrayParamTableModel m_model;

		/**
		 * nextFocus is stored as it is at construction time, and setupDialogUI builds the tables
		 * before it creates m_buttonAdd.
		 */
		public emTable( arrayParamTableModel model, JComponent nextFocus ) 
		{
			super( model );
			m_model = model;
			setColumnSelectionAllowed( false );
			setSelectionMode( ListSelectionModel.SINGLE_SELECTION );
			setNextFocusableComponent( nextFocus );
			setAutoResizeMode( AUTO_RESIZE_LAST_COLUMN );

			JTableHeader cHeader = getTableHeader();
			cHeader.setReorderingAllowed( false );
			cHeader.setResizingAllowed( false );
			// Column 0 is the check-box column in every layout, so it is fixed at 22 pixels.
			TableColumn tc = cHeader.getColumnModel().getColumn(0);
			tc.setMinWidth(22);
			tc.setMaxWidth(22);
			tc.setResizable(false);			
 
			if (model.COL_VALUE >= 0)
			{
				TableColumn valCol = this.getColumnModel().getColumn(model.COL_VALUE);
				// The delegating renderers defer to this table's getCellRenderer override on every
				// paint, so the choice of renderer follows the current COL_* fields.
				valCol.setCellRenderer( new TableCellRenderer()
				{
					public Component getTableCellRendererComponent( JTable table, Object value, 
														boolean isSelected, boolean hasFocus, int row, int column)
					{
						return( table.getCellRenderer(row,column).getTableCellRendererComponent( table, value, isSelected, hasFocus, row, column ) );
					}
				});
			}

			if (model.COL_VALID >= 0)
			{
				TableColumn validCol = this.getColumnModel().getColumn(model.COL_VALID);
				validCol.setCellRenderer( new TableCellRenderer()
				{
					public Component getTableCellRendererComponent( JTable table, Object value, 
														boolean isSelected, boolean hasFocus, int row, int column)
					{
						return( table.getCellRenderer(row,column).getTableCellRendererComponent( table, value, isSelected, hasFocus, row, column ) );
					}
				});
			}
			
			if (model.getValidValue() != -1)
			{
				tc = cHeader.getColumnModel().getColumn(model.getValidValue());
				tc.setMinWidth(22);
				tc.setMaxWidth(22);
				tc.setResizable(false);
			}

			// The model listens to header clicks, which is what makes the "*" header toggle every
			// row.
			cHeader.addMouseListener(model);

			int rowHeight = CnfgButton.m_imageEdit.getIconHeight() + 2;
			if( rowHeight > getRowHeight() )
			{
				setRowHeight( rowHeight );
			}			
			// setTableRowHeight then sets the row height again from the font's maximum height.
			setTableRowHeight();
			
			//Set the key action map for the navigation and ESC keys
			initKeyActionMap();
		}
		
		/**
		 * Builds a new renderer on every call: value and name columns get the parameter renderers
		 * with a platform-dependent grid colour, the valid column gets the icon renderer, and any
		 * other column uses JTable's default.
		 */
		public TableCellRenderer getCellRenderer( int row, int column )
		{
			Color tableLineColor;
			arrayParamTableModel model = (arrayParamTableModel)this.getModel();
			
			if( CnfgUtils.isWindowsPlatform() )
			{
				tableLineColor = SystemColor.control;
			}
			else
			{
				tableLineColor = Color.lightGray;
			}

			if (column == model.COL_VALUE)
				return new RendererParameterValue(2, tableLineColor);
			if (column == model.COL_NAME)
				return new RendererParameterLabel(2, tableLineColor, model.COL_NAME);
			if (column == model.COL_VALID)
				return new RendererCustomizeColumn();
			return super.getCellRenderer( row, column );
		}
		
		/**
		 * For the value column the editor depends on the row's element. Credential, system
		 * password, fonts map and path elements are matched by exact class, so a subclass falls
		 * through to the later checks. Next, elements with a value list get a combo box and
		 * encrypted ones a masked password field; all others get a plain text field. The select
		 * column keeps JTable's check-box editor, the name column gets a text field, and any other
		 * column returns null.
		 */
		public TableCellEditor getCellEditor( int row, int column )
		{
			arrayParamTableModel model = (arrayParamTableModel)this.getModel();
			Parameter parm = (Parameter)model.getItemRow(row);
			
			if( column == model.COL_VALUE ) {
				if( parm.getClass() == CredentialParameter.class ) {
					CnfgButton button = CnfgButton.createEditButton(parm);
					JPasswordField pwdField = new JPasswordField();
					pwdField.setEchoChar('*');
					return( new EditorCredential( getOwner(), pwdField, false, button ) );
				}
				else if( parm.getClass() == SystemPasswordParameter.class ) {			
					CnfgButton button = CnfgButton.createEditButton(parm);
					JPasswordField pwdField = new JPasswordField();
					pwdField.setEchoChar('*');
					return( new EditorSystemPassword( getOwner(), pwdField, false, button ) );
				}
				else if( parm.getClass() == FontsMapParameter.class ) {
					CnfgButton button = CnfgButton.createEditButton(parm);
					Object[] args = { parm.getLabel() };
					String title = CnfgResource.getMessage("Title.DialogEditValue.Parameter", args);
					return( new EditorFontsMap( getOwner(), new JTextField(), false, button, title ) );
				}				
				else if ( parm.getClass() == PathParameter.class ) {
					CnfgButton button = CnfgButton.createEditButton(parm);
					return( new EditorPathParameter( getOwner(), new JTextField(), true, button, (PathParameter)parm ) );
				}				
				else if( parm.getValues() != null ) {
					CnfgComboBox cbox = new CnfgComboBox();
					cbox.setBackground(getBackground());
					return( new EditorBase( getOwner(), cbox ) );					
				}
				else if (parm.isEncrypted()) {
					// Encrypted values are masked with '*'
					JPasswordField pwdField = new JPasswordField();
					pwdField.setEchoChar('*');
					return(new EditorBase(getOwner(), pwdField));
				}
				else
				{
					return( new EditorBase( getOwner(), new JTextField() ) );			
				}
			}
			else if (model.COL_SELECT == column)
			{
				return( super.getCellEditor( row, column ) );				
			}
			else if( model.COL_NAME == column )
			{
				return( new EditorBase( getOwner(), new JTextField() ));
			}
			return null;
		}

		/**
		 * Walks up the parent chain to the nearest Dialog or Frame, which becomes the owner passed
		 * to the editors; the table must be placed inside such a window before this is called.
		 */
		protected Container getOwner()
		{
			Container parent;

			for( parent = getParent(); 
				 !Dialog.class.isInstance(parent) && !Frame.class.isInstance(parent); 
				 parent = parent.getParent() )
			{
				;
			}
			return( parent );
		}
	
		public void setTableRowHeight()
		{
			setRowHeight(CnfgFontSetting.getMaxHeight(this.getFont()));
		}		

		/**
		 * Highlights only the single cell last passed to changeSelection, whatever JTable's own
		 * selection model holds.
		 */
		public boolean isCellSelected(int row, int col) {
			if ( (row == m_prevRow) && (col == m_prevColumn) )
				return(true);
			return(false);
		}
		
		/**
		 * A row or column of -1, such as the row -1 from the base model's empty mandatory check in
		 * isValid, resets the current cell to 0,0 instead of reaching JTable with a negative
		 * index.
		 */
		public void changeSelection( int rowIndex, int columnIndex, boolean toggle, boolean extend )
		{
			if (rowIndex == -1 || columnIndex == -1)
			{
				this.m_prevColumn = 0;
				this.m_prevRow = 0;
				super.changeSelection(0, 0, false, false);
			}
			else
			{
				this.m_prevColumn = columnIndex;
				this.m_prevRow = rowIndex;
				super.changeSelection(rowIndex, columnIndex, toggle, extend);
			}
		}

		/**
		 * The bindings go in the WHEN_ANCESTOR_OF_FOCUSED_COMPONENT map so they also fire while an
		 * editor component inside the table has focus. Enter and Tab move forward one cell, and
		 * their Shift variants move back.
		 */
		private void initKeyActionMap() {
			// Short cut for tab, enter, and shift-enter key
			InputMap im = this.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
			ActionMap am = this.getActionMap();
			
			KeyStroke tab = KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0);
			KeyStroke shiftTab = KeyStroke.getKeyStroke(KeyEvent.VK_TAB, InputEvent.SHIFT_MASK);
			KeyStroke enter = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0);
			KeyStroke shiftEnter = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, InputEvent.SHIFT_MASK);
			
			im.put(enter, "CNFGSelectEnterNextRow");
			im.put(shiftEnter, "CNFGSelectEnterPreviousRow");
			am.put("CNFGSelectEnterNextRow", new emTable.SelectNextRow(this));
			am.put("CNFGSelectEnterPreviousRow", new emTable.SelectPreviousRow(this));		
			im.put(tab, "CNFGSelectTabNextRow");
			im.put(shiftTab, "CNFGSelectTabPreviousRow");
			am.put("CNFGSelectTabNextRow", new emTable.SelectNextRow(this));
			am.put("CNFGSelectTabPreviousRow", new emTable.SelectPreviousRow(this));

			KeyStroke esc = KeyStroke.getKeyStroke( KeyEvent.VK_ESCAPE, 0 );

			//Grab the cancel editing action that JTable
			//registered for ESC in its constructor.
			Action escAction = am.get(im.get(esc));
			
			//Wrap it so that ESC cancels editing while the table is
			//being edited and otherwise closes the dialog.
			Action newAction = new FilteredAction(this, escAction);
			
			//Register the new handler with ESC
			im.put(esc, "CNFGCancelEditing");
			am.put("CNFGCancelEditing", newAction );
		}

		/**
		 * Moves to the next cell across the row and then wraps to the next row. The value column
		 * is the highest index in each layout, so reaching it wraps to column 0 of the next row,
		 * and the last row wraps to row 0. The valid column is skipped when the row is valid; e.g.
		 * in the base layout, (3,0) on a valid row goes to (3,2), and (3,2) goes to (4,0).
		 */
		class SelectNextRow extends AbstractAction {
			private static final long serialVersionUID = 1L;
			JTable table;

			public SelectNextRow(JTable aTable) {
				table = aTable;
			}

			public void actionPerformed(ActionEvent ae)
			{
				// If an open editor refuses to stop, such as a value it cannot accept, the cursor
				// stays put.
				if ((table.isEditing( ) && !table.getCellEditor( ).stopCellEditing( ))) {return; }
				
				arrayParamTableModel model = (arrayParamTableModel)table.getModel();

				// With no current cell yet, movement starts at 0,0, unless the table is empty.
				if (m_prevColumn == -1 || m_prevRow == -1)
				{
					if (model.getRowCount() <= 0)
					{
						return;
					}
					table.changeSelection(0, 0, false, false);
					return;
				}

				int columnIndex = m_prevColumn;
				int rowIndex = m_prevRow;

				if (m_prevColumn >= model.getColValue())				
				{
					columnIndex = 0;
					if (rowIndex == (model.getRowCount()-1))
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
					columnIndex++;	
					//Skip valid column as user can't enter content, 
					//also only rows that when editing or adding the validate call fails 
					//will the icon be displayed
					if (columnIndex == model.COL_VALID)
					{
						//If this row is valid, just skip the col
						if (model.isRowValid(rowIndex))
						{
							columnIndex++;
						}
					}
				}

				table.changeSelection(rowIndex, columnIndex, false, false);
			}
		}
		
		/**
		 * Mirror of SelectNextRow: column 0 moves to the value column of the previous row, and row
		 * 0 wraps to the last row. The valid column is skipped on valid rows; e.g. in the base
		 * layout, (3,2) on a valid row goes to (3,0), and (3,0) goes to (2,2).
		 */
		class SelectPreviousRow extends AbstractAction {
			private static final long serialVersionUID = 1L;
			JTable table;

			public SelectPreviousRow(JTable aTable) {
				table = aTable;
			}

			public void actionPerformed(ActionEvent ae)
			{
				if (table.isEditing( ) && !table.getCellEditor( ).stopCellEditing( )) {return; }

				arrayParamTableModel model = (arrayParamTableModel)table.getModel();
				if (m_prevColumn == -1 || m_prevRow == -1)
				{
					if (model.getRowCount() <= 0)
					{
						return;
					}
					table.changeSelection(0, 0, false, false);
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
					columnIndex--;
					if (columnIndex == model.COL_VALID)
					{
						//If this row is valid, just skip the col
						if (model.isRowValid(rowIndex))
						{
							columnIndex--; 
						}
					}
				}
				
				table.changeSelection(rowIndex, columnIndex, false, false);
			}
		}
	}

	/**
	 * Routes every button, plus any event whose source is the root pane, to its handler; Cancel
	 * and the root pane both just close the dialog.
	 */
	public void actionPerformed(ActionEvent e)
	{
		if (e.getSource() == this.getRootPane()) {
			terminate();
		} else if( e.getSource() == m_buttonOK ) {
			action_OK();
		} else if( e.getSource() == m_buttonCancel ) {
			terminate();
		} else if( e.getSource() == m_buttonAdd ) {
			action_Add();
		} else if( e.getSource() == m_buttonRemove ) {
			action_Remove();
		} else if( e.getSource() == m_buttonMoveOver ) {
			action_MoveOver();
		} else if( e.getSource() == m_buttonUp ) {
			action_Up();
		} else if( e.getSource() == m_buttonDown ) {
			action_Down();
		} else if( e.getSource() == m_buttonToTop ) {
			action_ToTop();
		} else if( e.getSource() == m_buttonToBottom ) {
			action_ToBottom();
		}
	}

	/**
	 * Checking or clearing rows keeps Remove enabled exactly while an output row is checked. On
	 * the input side, MoveOver is disabled when moving every checked row would go past maxOccurs;
	 * e.g. with max 5 and 3 output rows, 2 checked inputs keep it enabled (5) but 3 disable it
	 * (6).
	 */
	public void tableChanged(TableModelEvent e)
	{
		if( e.getSource() == m_outputTableModel )
		{
			m_buttonRemove.setEnabled(m_outputTableModel.isSelected());
		}
		if( e.getSource() == m_inputTableModel )
		{
			Integer max = m_param.getMaxOccurs();
			if (max.intValue() != -1 &&
				max.intValue() != 0 &&
				m_param.canAddValues()) {
				int iNewTotal = m_outputTableModel.getRowCount() + m_inputTableModel.getSelectedRowCount();
				if (iNewTotal > max.intValue())
				{
					m_buttonMoveOver.setEnabled(false);
				}
				else {
					m_buttonMoveOver.setEnabled(true);
				}
			}
		}
	}

	protected void setupDialogUI(Component parent)
	{
		Icon imageMoveOver;
		Icon imageUp;
		Icon imageDown;
		Icon imageToTop;
		Icon imageToBottom;
		
		Insets margin = new Insets( 4, 4, 4, 4 );
		JPanel mainPanel = new JPanel();
		mainPanel.setBorder( new EmptyBorder( margin ));
		GridBagLayout gridbag = new GridBagLayout();
		GridBagConstraints c = new GridBagConstraints();
		mainPanel.setLayout( gridbag );

		JPanel topPanel = new JPanel();
		topPanel.setLayout(gridbag);
		
		// Separate out the roles of the tables to keep them distinct.
		// Adding Parameters must always be an Available list to the left Box.
		// which must always be an inputTableModel - inputTable.
		// the output Parameter table should be under Selected column
		JScrollPane outputScroll;

		// The output model is filled before this dialog registers as its listener, so loading does
		// not reach tableChanged, which relies on m_buttonRemove created further down.
		m_outputTableModel.loadCurrentValues();
		m_outputTable = new emTable( m_outputTableModel, m_buttonAdd );
		m_outputTableModel.addTableModelListener( this );

		// The input table is built only for parameters with a value list. It takes grid column 0
		// and the move button takes column 1; the output table always sits in column 2 and the
		// ordering buttons in column 3.
		if( m_param.hasValues() )
		{	
			//make sure all available values are there 
			m_inputTableModel.loadAvailableValues();
			//Use the available values as the input table's model
			m_inputTable = new emTable( m_inputTableModel, m_buttonAdd );
			m_inputTableModel.addTableModelListener( this );
			
			JScrollPane inputScroll = new JScrollPane( m_inputTable )
			{
				private static final long serialVersionUID = 1L;
	
				public Dimension getPreferredSize() {
					return( new Dimension( 225, 200 ));
				}
			};

			inputScroll.setBorder( new CompoundBorder( new EmptyBorder( margin ), new SoftBevelBorder( SoftBevelBorder.LOWERED ) ) );
			c.gridx = 0;
			c.gridy = 0;
			c.gridwidth = 1;
			c.gridheight = 1;
			c.weightx = 1.0;
			c.weighty = 1.0;
			c.insets = new Insets( 0, 0, 4, 4 );
			c.anchor = GridBagConstraints.NORTH;
			c.fill = GridBagConstraints.BOTH;
			gridbag.setConstraints( inputScroll, c );
			topPanel.add( inputScroll );

			// The Move button pertains to the Available section.
			imageMoveOver = CnfgImageLoader.loadIcon("move_right.gif");  //$NON-NLS-1$
			String moveOverlabel = CnfgResource.getMessage("Label.DialogArrayParameter.Button.Add");  //$NON-NLS-1$
			m_buttonMoveOver = new CnfgButton( moveOverlabel, imageMoveOver);
			//Figure out the default width based on the fonts in use
			Rectangle2D rec = CnfgFontSetting.getAdminFont().getStringBounds(moveOverlabel,
					 new FontRenderContext(null, false, false));

			//Get width in points to 1 space buffer between icon and button label
			int widthChar = CnfgFontSetting.getMaxWidth( CnfgFontSetting.getAdminFont() );
			// Button width is icon width plus text width plus one widest character as a gap, plus
			// the left and right insets; height is text height plus the top and bottom insets.
			int labelWidth = (int)rec.getWidth() + widthChar;
			int labelHeight = (int)rec.getHeight();						
			m_buttonMoveOver.setMargin( new Insets( 1, 1, 1, 1 ) );
			m_buttonMoveOver.setDimWidth( imageMoveOver.getIconWidth() + labelWidth + m_buttonMoveOver.getInsets().left +  m_buttonMoveOver.getInsets().right );
			m_buttonMoveOver.setDimHeight( labelHeight + m_buttonMoveOver.getInsets().top + m_buttonMoveOver.getInsets().bottom );
			m_buttonMoveOver.setVerticalTextPosition(SwingConstants.CENTER);
			//Place the label before the icon
			m_buttonMoveOver.setHorizontalTextPosition(SwingConstants.LEADING);						

			m_buttonMoveOver.addActionListener( this );
			c.gridx = 1;
			c.gridy = 0;
			c.gridwidth = 1;
			c.gridheight = 1;
			c.weightx = 0.0;
			c.weighty = 0.0;
			c.insets = margin;
			c.anchor = GridBagConstraints.CENTER;
			c.fill = GridBagConstraints.NONE;
			gridbag.setConstraints( m_buttonMoveOver, c );
			topPanel.add( m_buttonMoveOver );
			
			outputScroll = new JScrollPane( m_outputTable )
			{
				private static final long serialVersionUID = 1L;
	
				public Dimension getPreferredSize() {
					return( new Dimension( 225, 200 ));
				}
			};
		}
		else
		{
			outputScroll = new JScrollPane( m_outputTable );
		}

		outputScroll.setBorder( new CompoundBorder( new EmptyBorder( margin ), new SoftBevelBorder( SoftBevelBorder.LOWERED ) ) );
		c.gridx = 2;
		c.gridy = 0;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.weightx = 1.0;
		c.weighty = 1.0;
		c.insets = new Insets( 0, 4, 4, 4);
		c.anchor = GridBagConstraints.NORTH;
		c.fill = GridBagConstraints.BOTH;
		gridbag.setConstraints( outputScroll, c );
		topPanel.add( outputScroll );

		// The four ordering buttons exist only for ordered parameters; otherwise their fields stay
		// null and no event can reach the move handlers.
		if (m_param.isOrdered()){
			imageUp = CnfgImageLoader.loadIcon("move_up.gif");
			m_buttonUp = new CnfgButton( imageUp, CnfgResource.getMessage("Label.DialogArrayParameter.ButtonUp"));
			m_buttonUp.setMargin( new Insets( 1, 1, 1, 1 ) );
			m_buttonUp.setDimWidth( imageUp.getIconWidth() + m_buttonUp.getInsets().left + m_buttonUp.getInsets().right );
			m_buttonUp.setDimHeight( imageUp.getIconHeight() + m_buttonUp.getInsets().top + m_buttonUp.getInsets().bottom );
			m_buttonUp.addActionListener( this );
			
			imageDown = CnfgImageLoader.loadIcon("move_down.gif");
			m_buttonDown = new CnfgButton( imageDown, CnfgResource.getMessage("Label.DialogArrayParameter.ButtonDown"));
			m_buttonDown.setMargin( new Insets( 1, 1, 1, 1 ) );
			m_buttonDown.setDimWidth( imageDown.getIconWidth() + m_buttonDown.getInsets().left + m_buttonDown.getInsets().right );
			m_buttonDown.setDimHeight( imageDown.getIconHeight() + m_buttonDown.getInsets().top + m_buttonDown.getInsets().bottom );
			m_buttonDown.addActionListener( this );
			
			imageToTop = CnfgImageLoader.loadIcon("moveall_top.gif");
			m_buttonToTop = new CnfgButton( imageToTop, CnfgResource.getMessage("Label.DialogArrayParameter.ButtonTop"));
			m_buttonToTop.setMargin( new Insets( 1, 1, 1, 1 ) );
			m_buttonToTop.setDimWidth( imageToTop.getIconWidth() + m_buttonToTop.getInsets().left + m_buttonToTop.getInsets().right );
			m_buttonToTop.setDimHeight( imageToTop.getIconHeight() + m_buttonToTop.getInsets().top + m_buttonToTop.getInsets().bottom );
			m_buttonToTop.addActionListener( this );
			
			imageToBottom = CnfgImageLoader.loadIcon("moveall_bottom.gif");
			m_buttonToBottom = new CnfgButton( imageToBottom, CnfgResource.getMessage("Label.DialogArrayParameter.ButtonBottom"));
			m_buttonToBottom.setMargin( new Insets( 1, 1, 1, 1 ) );
			m_buttonToBottom.setDimWidth( imageToBottom.getIconWidth() + m_buttonToBottom.getInsets().left + m_buttonToBottom.getInsets().right );
			m_buttonToBottom.setDimHeight( imageToBottom.getIconHeight() + m_buttonToBottom.getInsets().top + m_buttonToBottom.getInsets().bottom );
			m_buttonToBottom.addActionListener( this );
			
			Box boxUpDown = new Box( BoxLayout.Y_AXIS );
			boxUpDown.add( Box.createGlue() );  
			boxUpDown.add( m_buttonToTop );
			boxUpDown.add( Box.createVerticalStrut( 6 ) );  
			boxUpDown.add( m_buttonUp );
			boxUpDown.add( Box.createVerticalStrut( 6 ) );  
			boxUpDown.add( m_buttonDown );
			boxUpDown.add( Box.createVerticalStrut( 6 ) );  	
			boxUpDown.add( m_buttonToBottom );

			c.gridx = 3;
			c.gridy = 0;
			c.gridwidth = 1;
			c.gridheight = 1;
			c.weightx = 0.0;
			c.weighty = 0.0;
			c.insets = margin;
			c.anchor = GridBagConstraints.CENTER;
			c.fill = GridBagConstraints.NONE;
			gridbag.setConstraints( boxUpDown, c );
			topPanel.add( boxUpDown );
		}
		// button ADD
		m_buttonAdd = new CnfgButton( CnfgResource.getMessage("Label.DialogGlobalConfig.ButtonAdd") ,CnfgResource.getLastAccelerator(),CnfgResource.getLastAcceleratorIndex());
		m_buttonAdd.addActionListener( this );
		// Add is created even when values cannot be added, so that setButtonStatus can use it, but
		// it is then disabled and left out of the button box.
		m_buttonAdd.setEnabled(m_param.canAddValues());

		// button Remove
		m_buttonRemove = new CnfgButton( CnfgResource.getMessage("Label.DialogGlobalConfig.ButtonRemove") ,CnfgResource.getLastAccelerator(),CnfgResource.getLastAcceleratorIndex());
		m_buttonRemove.setEnabled( false );
		m_buttonRemove.addActionListener( this );

		Box boxAddRemove = new Box( BoxLayout.X_AXIS );
		if( m_param.canAddValues() )
		{
			boxAddRemove.add( m_buttonAdd );
			boxAddRemove.add( Box.createHorizontalStrut( 6 ) );
		}
		//remove is shown for editable and non-editable values
		boxAddRemove.add( m_buttonRemove );
		boxAddRemove.add( Box.createGlue() );

		int iNumOfCurValues = 0;
		if( m_outputTableModel.getListParameters() != null) {
			iNumOfCurValues = m_outputTableModel.getListParameters().size(); 
		}
		// Runs only after m_buttonAdd exists, applying the maxOccurs cap to the number of values
		// that were loaded.
		setButtonStatus( iNumOfCurValues );

		c.gridx = 2;
		c.gridy = 1;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.weightx = 0.0;
		c.weighty = 0.0;
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.NONE;
		gridbag.setConstraints( boxAddRemove, c );
		topPanel.add( boxAddRemove );

		//add the OK and Cancel buttons
		m_buttonOK = new CnfgButton( CnfgResource.getMessage("Label.ButtonOK.NoAccelerator") );
		m_buttonOK.addActionListener( this );
		m_buttonCancel = new CnfgButton( CnfgResource.getMessage("Label.ButtonCancel.NoAccelerator") );
		m_buttonCancel.addActionListener( this );

		// OK is the default button, so Enter triggers OK unless a focused table's own Enter
		// binding handles it first.
		getRootPane().setDefaultButton( m_buttonOK );
		Box boxOKCancel = new Box( BoxLayout.X_AXIS );
		boxOKCancel.add( Box.createGlue() );
		boxOKCancel.add( m_buttonOK );
		boxOKCancel.add( Box.createHorizontalStrut( 6 ) );
		boxOKCancel.add( m_buttonCancel );

		c.gridx = 0;
		c.gridy = 0;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.weightx = 1.0;
		c.weighty = 1.0;
		c.anchor = GridBagConstraints.NORTH;
		c.fill = GridBagConstraints.BOTH;
		gridbag.setConstraints( topPanel, c );
		mainPanel.add( topPanel );

		c.gridx = 0;
		c.gridy = 1;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.weightx = 1.0;
		c.weighty = 0.0;
		c.insets = margin;					
		c.anchor = GridBagConstraints.SOUTH;
		c.fill = GridBagConstraints.HORIZONTAL;
		gridbag.setConstraints( boxOKCancel, c );
		mainPanel.add( boxOKCancel );			

		getContentPane().add( mainPanel, BorderLayout.CENTER );
		
		WindowListener l = new WindowAdapter() {
			public void windowClosing( WindowEvent e )
			{			
				terminate();
			}
		};
		addWindowListener( l );

		// Packing first gives the dialog its final size, so setLocationRelativeTo centres the real
		// window.
		CnfgUtils.pack( this );
		// Keep this call AFTER the CnfgUtils call
		setLocationRelativeTo( parent );
		// Each time the dialog gains focus it passes focus to Cancel.
		addFocusListener( new FocusAdapter()
		{
			public void focusGained( FocusEvent e )
			{
				m_buttonCancel.requestFocus();
			}
		} );
	}

	/**
	 * Appends an empty row and tries to start editing it at column 1. Only when editing starts is
	 * the table's current cell set there and the editor focused, so Enter and Tab move from that
	 * cell. The button cap is rechecked against the new row count.
	 */
	private void action_Add()
	{
		int newRow = m_outputTableModel.addEmpty();
		if( m_outputTable.editCellAt( newRow, 1 ) )
		{
			//Need to tell table what cell is editing so keypad works
			m_outputTable.changeSelection(newRow, 1, false, false);			
			m_outputTable.getEditorComponent().requestFocus();
		}

		setButtonStatus( m_outputTableModel.getRowCount() );
		m_param.setDirtyFlag(true);
	}

	/**
	 * Each checked input row is unchecked. Its value string is then compared, ignoring case, with
	 * every output value. A match checks the existing output row and adds nothing, so "abc" and
	 * "ABC" count as duplicates. Without a match, a checked clone is appended. The button cap and
	 * dirty flag are updated only if at least one row was actually added.
	 */
	private void action_MoveOver()
	{
		boolean bItemMoved = false;
		
		// copy each selected available value to the output table
		for (int row = 0; row < m_inputTableModel.m_select.size(); row++)
		{
			Boolean b = (Boolean) m_inputTableModel.m_select.get(row);
			if (b.booleanValue())
			{
				Parameter p1 = (Parameter) m_inputTableModel.m_Parameters.get(row);
				m_inputTableModel.m_select.set(row, Boolean.FALSE);
				m_inputTableModel.fireTableCellUpdated(row, m_inputTableModel.COL_SELECT);

				//Search now through the other table and see if theres a match
				boolean bMatchFound = false;
				int dupRow = 0;
				for (Iterator<Parameter> iter = m_outputTableModel.getListParameters().iterator(); iter.hasNext();)
				{
					Parameter p2 = (Parameter)iter.next();
					if (p1.getValue().toString().compareToIgnoreCase(p2.getValue().toString()) == 0) {
						bMatchFound = true;
						m_outputTableModel.m_select.set(dupRow,Boolean.TRUE);
						m_outputTableModel.fireTableCellUpdated(dupRow, m_outputTableModel.COL_SELECT);
						break;
					}
					dupRow++;					
				}
				if (!bMatchFound)
				{
					m_outputTableModel.add(p1, true);
					bItemMoved = true;
				}
			}
		}
		
		if (bItemMoved)
		{
			setButtonStatus( m_outputTableModel.getRowCount() );
			m_param.setDirtyFlag(true);
		}
	}
	
	/**
	 * Moves each checked output row up one place by inserting it at row-1 and removing the old
	 * copy, now shifted to row+1. A checked row above stops it, so a block moves as one; e.g. [x,
	 * A*, B*] becomes [A*, B*, x], and [A*, B*, x] does not change. When the valid column exists,
	 * m_valid is moved the same way so all lists stay aligned.
	 */
	private void action_Up()
	{
		// For each selected item in the output table, from top to bottom, check whether
		// the item above it is selected.  If it's not selected, swap the item with the
		// item above it, moving it up one row.  If the item above is selected, leave
		// this item where it is.
		
		for (int row = 0; row < m_outputTableModel.m_select.size(); row++)
		{
			Boolean b = (Boolean) m_outputTableModel.m_select.get(row);
			if (b.booleanValue() == true) { //if item is selected
				if (row == 0) { //if item is at very top of table, skip it
					continue;
				}
				// Check to see if the row above is selected or not
				Boolean b2 = (Boolean) m_outputTableModel.m_select.get(row-1);
				if (b2.booleanValue() == false) { //if row above is not selected, swap them
					Parameter p1 = (Parameter) m_outputTableModel.m_Parameters.get(row);
					if (m_outputTableModel.getValidValue() != -1){
						Boolean toBeMoved = (Boolean) m_outputTableModel.m_valid.get(row);
						m_outputTableModel.m_valid.add(row-1,toBeMoved);
						m_outputTableModel.fireTableCellUpdated(row-1, m_outputTableModel.COL_VALID);
						m_outputTableModel.m_valid.remove(row+1);
						m_outputTableModel.fireTableCellUpdated(row+1, m_outputTableModel.COL_VALID);
					}
					m_outputTableModel.m_Parameters.add(row-1, p1);
					m_outputTableModel.m_select.add(row-1, b);
					m_outputTableModel.fireTableCellUpdated(row-1, m_outputTableModel.COL_VALUE);
					m_outputTableModel.fireTableCellUpdated(row-1, m_outputTableModel.COL_SELECT);
					m_outputTableModel.m_Parameters.remove(row+1);
					m_outputTableModel.m_select.remove(row+1);
					m_outputTableModel.fireTableCellUpdated(row+1, m_outputTableModel.COL_VALUE);
					m_outputTableModel.fireTableCellUpdated(row+1, m_outputTableModel.COL_SELECT);

					m_param.setDirtyFlag(true);
				}
			}
		}
	}
		
	/**
	 * Mirror of action_Up, working from the bottom: a copy is inserted at row+2, just past the
	 * unchecked row below, and the original at row is removed; e.g. [A*, x] becomes [A*, x, A*]
	 * and then [x, A*].
	 */
	private void action_Down()
	{
		// For each selected item in the output table, from bottom to top, check whether
		// the row below is selected.  If the row below is not selected, swap the selected
		// item with it, moving it down one row.  If it is selected, leave this item
		// where it is.
		
		for (int row = m_outputTableModel.m_select.size()-1; row >= 0; row--)
		{
			Boolean b = (Boolean) m_outputTableModel.m_select.get(row);
			if (b.booleanValue() == true) { //if item is selected
				if (row == m_outputTableModel.m_select.size()-1) { //if item is at the end of the table, skip it
					continue;
				}
				// Check to see if the row below is selected or not
				Boolean b2 = (Boolean) m_outputTableModel.m_select.get(row + 1);
				if (b2.booleanValue() == false) { //if row below is not selected, swap them
					Parameter p1 = (Parameter) m_outputTableModel.m_Parameters.get(row);
					if (m_outputTableModel.getValidValue() != -1)
					{
						Boolean toBeMoved = (Boolean) m_outputTableModel.m_valid.get(row);
						m_outputTableModel.m_valid.add(row + 2, toBeMoved);
						m_outputTableModel.fireTableCellUpdated(row + 2, m_outputTableModel.COL_VALID);
						m_outputTableModel.m_valid.remove(row);
						m_outputTableModel.fireTableCellUpdated(row, m_outputTableModel.COL_VALID);
					}
					m_outputTableModel.m_Parameters.add(row + 2, p1);
					m_outputTableModel.m_select.add(row + 2, b);
					m_outputTableModel.fireTableCellUpdated(row+2, m_outputTableModel.COL_VALUE);
					m_outputTableModel.fireTableCellUpdated(row+2, m_outputTableModel.COL_SELECT);
					m_outputTableModel.m_Parameters.remove(row);
					m_outputTableModel.m_select.remove(row);
					m_outputTableModel.fireTableCellUpdated(row, m_outputTableModel.COL_VALUE);
					m_outputTableModel.fireTableCellUpdated(row, m_outputTableModel.COL_SELECT);
					m_param.setDirtyFlag(true);
				}
			}
		}
	}

	/**
	 * The first unchecked row from the top is the target; a checked row is moved only when that
	 * target lies above it, by inserting at the target and removing the old copy at row1+1. As
	 * another example, [x, y, A*] becomes [A*, x, y].
	 */
	private void action_ToTop()
	{
		// For each selected item in the output table, starting at the top of the table,
		// find the first row from the top that is not selected.  If that row is above
		// the selected item, move the selected item into its place.
		// This keeps the selected items in their original order.  For example, if the
		// table looks like this:
		//
		// 1-SELECT
		// 2-SELECT
		// 3-NO SEL
		// 4-NO SEL
		// 5-SELECT
		//
		// The table will be re-ordered like this:
		//
		// 1-SELECT
		// 2-SELECT
		// 5-SELECT
		// 3-NO SEL
		// 4-NO SEL		

		for (int row1 = 0; row1 < m_outputTableModel.m_select.size(); row1++)
		{
			Boolean b1 = (Boolean) m_outputTableModel.m_select.get(row1);
			if (b1.booleanValue()) { //if item is selected

				if (row1 == 0){ //if item is at very top of table, just skip it
					continue;
				}
				
				// Loop until you find a row that is not selected
				for (int row2 = 0; row2 < m_outputTableModel.m_select.size(); row2++)
				{
					Boolean b2 = (Boolean) m_outputTableModel.m_select.get(row2);
					if (b2.booleanValue() == false) { //if row is not selected, swap with selected row
						
						if (row2 >= row1) { //if row2 is a node below row1, break
							break;
						}
						Parameter p1 = (Parameter) m_outputTableModel.m_Parameters.get(row1);
						
						if (m_outputTableModel.getValidValue() != -1){
							Boolean toBeMoved = (Boolean) m_outputTableModel.m_valid.get(row1);
							m_outputTableModel.m_valid.add(row2, toBeMoved);
							m_outputTableModel.fireTableCellUpdated(row2, m_outputTableModel.COL_VALID);
							m_outputTableModel.m_valid.remove(row1+1);
							m_outputTableModel.fireTableCellUpdated(row1+1, m_outputTableModel.COL_VALID);
						}
						m_outputTableModel.m_Parameters.add(row2, p1);
						m_outputTableModel.m_select.add(row2, b1);
						m_outputTableModel.fireTableCellUpdated(row2, m_outputTableModel.COL_VALUE);
						m_outputTableModel.fireTableCellUpdated(row2, m_outputTableModel.COL_SELECT);
						m_outputTableModel.m_Parameters.remove(row1+1);
						m_outputTableModel.m_select.remove(row1+1);
						m_outputTableModel.fireTableCellUpdated(row1+1, m_outputTableModel.COL_VALUE);
						m_outputTableModel.fireTableCellUpdated(row1+1, m_outputTableModel.COL_SELECT);
						m_param.setDirtyFlag(true);
						break;
					}
				}
				
			}
		}
	}
	
	/**
	 * Each checked row, scanned from the bottom, moves just below the last unchecked row when that
	 * row lies beneath it. It is appended when that unchecked row is last, otherwise inserted
	 * after it, and the original at row1 is then removed; e.g. [A*, x, y] becomes [x, y, A*].
	 */
	private void action_ToBottom()
	{
		for(int row1 = m_outputTableModel.m_select.size()-1; row1 >= 0; row1--)
		{
			Boolean b1 = (Boolean) m_outputTableModel.m_select.get(row1);
			if (b1.booleanValue() == true) { //if item is selected

				if (row1 == m_outputTableModel.m_select.size()-1){ //if item is at very bottom of table, just skip it
					continue;
				}
				
				// Loop until you find a row that is not selected
				for (int row2 = m_outputTableModel.m_select.size()-1; row2 >= 0; row2--)
				{
					Boolean b2 = (Boolean) m_outputTableModel.m_select.get(row2);
					if (b2.booleanValue() == false) { //if row is not selected, swap with selected row

						if (row2 <= row1) { //if row2 is a node above row1, break
							break;
						}
						Parameter p1 = (Parameter) m_outputTableModel.m_Parameters.get(row1);
						
						if (row2 == m_outputTableModel.m_select.size()-1) {
							m_outputTableModel.m_Parameters.add(p1);
							m_outputTableModel.m_select.add(b1);
						} else {
							m_outputTableModel.m_Parameters.add(row2 + 1, p1);
							m_outputTableModel.m_select.add(row2 + 1, b1);
						}
						
						if (m_outputTableModel.getValidValue() != -1){
							Boolean toBeMoved = (Boolean) m_outputTableModel.m_valid.get(row1);
							if (row2 == m_outputTableModel.m_select.size()-1) {
								m_outputTableModel.m_valid.add(toBeMoved);
							} else {
								m_outputTableModel.m_valid.add(row2 + 1, toBeMoved);
							}
							m_outputTableModel.fireTableCellUpdated(row2 + 1, m_outputTableModel.COL_VALID);
							m_outputTableModel.m_valid.remove(row1);
							m_outputTableModel.fireTableCellUpdated(row1, m_outputTableModel.COL_VALID);
						}

						m_outputTableModel.fireTableCellUpdated(row2 + 1, m_outputTableModel.COL_VALUE);
						m_outputTableModel.fireTableCellUpdated(row2 + 1, m_outputTableModel.COL_SELECT);
						m_outputTableModel.m_Parameters.remove(row1);
						m_outputTableModel.m_select.remove(row1);
						m_outputTableModel.fireTableCellUpdated(row1, m_outputTableModel.COL_VALUE);
						m_outputTableModel.fireTableCellUpdated(row1, m_outputTableModel.COL_SELECT);
						m_param.setDirtyFlag(true);
						break;
					}
				}
				
			}
		}
	}

	/**
	 * The editor is removed before the rows are deleted so that no open editor is left on a
	 * removed row; the cap is then rechecked against the smaller row count.
	 */
	private void action_Remove()
	{
		m_outputTable.removeEditor();
		m_outputTableModel.removeSelected();
		setButtonStatus( m_outputTableModel.getRowCount() );
		m_param.setDirtyFlag(true);
	}

	/**
	 * Stopping any open editor first writes the pending value into the model through setValueAt,
	 * so validation sees it. On failure, the error cell is selected (row -1 goes to 0,0), the
	 * table gets focus, and the stored messages are shown in an error dialog while the dialog
	 * stays open.
	 */
	private void action_OK()
	{
		TableCellEditor ed = m_outputTable.getCellEditor();
		if( ed != null )
			ed.stopCellEditing();

		if( m_outputTableModel.isValid() ) {
			m_bOK = true;
			terminate();
		}
		else {
			m_outputTable.changeSelection(m_outputTableModel.getLastErrorRow(), m_outputTableModel.getLastErrorCol(), false, false);
			m_outputTable.requestFocus();
			DialogMessage.showDialog(	m_outputTableModel.getLastErrorMessage(),
						 				DialogMessage.DEFAULT_CAPTION,
						 				DialogMessage.ICON_ERROR,
						 				DialogMessage.OPTS_NOARGS,
						 				0);
		}
	}

	/**
	 * Disposing ends the modal display, so control returns to the caller, who then reads m_bOK and
	 * getNewParameterList.
	 */
	private void terminate()
	{
		dispose();
	}

}
