package com.norbevia.logview;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

import org.apache.log4j.chainsaw.JSortTable;
import org.apache.log4j.chainsaw.SortTableModel;

/**
 * 
 *  LVSummaryDialog is a dialog that displays a summary of the specified column, as collected by the
 *  log panel it was opened from.  The summary is an ArrayList of LVSummaryObject objects, one per unique
 *  value of that column, and this dialog displays the information of those objects in a table.
 *  Also, the dialog has the ability to generate filters based off the selected members of the summary table, using the
 *  generateLVFilter method.
 */
public class LVSummaryDialog extends JDialog
{
	// Private members
	private String column;						// The string of the column value is being displayed.
	private ArrayList summary;					// The summary table, created by the LVLogPanel.
	private LVLogPanel owner;						// The Log Panel that created this Dialog.
	private JTable table;						// The display table used in the GUI.
	private JButton okButton;					// The OK Button for the dialog.
	private int dialogType = 0;					// The type of dialog, one of the DIALOG_TYPE values.

	// Values for the dialogType.
	public static final int DIALOG_TYPE_NORMAL = 0;
	public static final int DIALOG_TYPE_ERROR = 1;
	public static final int DIALOG_TYPE_MESSAGE = 2;
	public static final int DIALOG_TYPE_FUNCTION = 3;
		
	/**
	 *  Constructor for the LVSummaryDialog, that takes the Log Panel that it is being called from, the name of the
	 *  column that it is summarizing, the Summary table returned from the log Panel summary function and the 
	 *  dialogType.
	 */
	public LVSummaryDialog (LVLogPanel owner, String column, ArrayList summary, int dialogType)
	{
		super (owner.getLogUI ());
		String title = column + " Summary";
		if (dialogType == DIALOG_TYPE_ERROR)
			title = "Error Summary";
		else if (dialogType == DIALOG_TYPE_MESSAGE)
			title = "Message Summery";
		super.setTitle (title);
		this.owner = owner;
		this.column = column;
		this.summary = summary;
		this.dialogType = dialogType;
		// The list is sorted in place before the table exists, so it opens with the highest count
		// first. A false flag makes the comparator negate its result, so counts 3, 7, 1 show as 7,
		// 3, 1.
		Collections.sort (summary, new SummaryDialogColumnComparator (SummaryTableModel.COL_COUNT, false));
		constructGUI ();
	}
	
	/**
	 *  ContructGUI will create the contents of the dialog, specifically the main GUI of the dialog with the summary
	 *  table.
	 */
	public void constructGUI ()
	{
		// This runs before okButton is assigned below, so the default button is set from the field
		// as it stands at this point.
		getRootPane ().setDefaultButton (okButton);
		
		// Create the Main Panel for the Dialog
		GridBagLayout layout = new GridBagLayout ();
		GridBagConstraints c = new GridBagConstraints ();
		
		JPanel mainPanel = new JPanel ();
		mainPanel.setLayout (layout);
		
		// Add the Table
		c.gridx = 0;
		c.gridy = 0;
		c.weightx = 1.0;
		c.weighty = 1.0;
		// The table takes all extra width and height. The button row below gets weighty 0 and
		// keeps its natural height.
		c.fill = GridBagConstraints.BOTH;
		table = new JSortTable (new SummaryTableModel ());
		JScrollPane scroller = new JScrollPane (table);
		layout.setConstraints (scroller, c);
		mainPanel.add (scroller);
		
		// Create and add the buttons
		c.weightx = 1.0;
		c.weighty = 0.0;
		c.gridy = 1;
		c.fill = GridBagConstraints.NONE;
		c.insets = new Insets (10, 0, 0, 0);
		// With fill NONE and anchor EAST, the buttons keep their preferred size and sit at the
		// right edge.
		c.anchor = GridBagConstraints.EAST;
		Box buttonBox = new Box (BoxLayout.X_AXIS);
		
		okButton = new JButton (new AbstractAction ("OK")
		{
			public void actionPerformed (ActionEvent e)
			{
				hide();
			}
		});
		
		buttonBox.add (Box.createHorizontalStrut (6));
		
		// The refine button adds a filter built from the selected rows
		JButton refineButton = new JButton (new AbstractAction ("Generate Filter")
		{
			public void actionPerformed (ActionEvent e)
			{
				LVFilter generated = generateLVFilter ();
				// A null result means no rows were selected, so nothing is added and the dialog
				// just closes.
				if (generated != null)
					owner.getLogUI ().getFilterDelegate ().addFilter (generated);
				hide ();
			}
		});
		refineButton.setToolTipText ("<html>Refines the display to only the indications matching <br>the values for the rows you have selected</html>");
		
		// For MESSAGES - disable the refine button
		if (dialogType == DIALOG_TYPE_MESSAGE)
			refineButton.setEnabled (false);
		
		buttonBox.add (refineButton);
		
		buttonBox.add (okButton);
		layout.setConstraints (buttonBox, c);
		mainPanel.add (buttonBox);
		
		// Now add all that goodness to the Content Pane of this dialog
		GridBagLayout contentPaneLayout = new GridBagLayout ();
		getContentPane ().setLayout (contentPaneLayout);
		c = new GridBagConstraints ();
		
		c.weightx = 1.0;
		c.weighty = 1.0;
		c.fill = GridBagConstraints.BOTH;
		c.insets = new Insets (10, 10, 10, 10);
		contentPaneLayout.setConstraints (mainPanel, c);
		getContentPane ().add (mainPanel);
		
		pack ();
		setLocationRelativeTo (owner);
	}
	
	/**
	 * 
	 *  Method will generate a filter based off all the selected values of the summary table.  It creates a new
	 *  LVFilter named "generated-" + column, with rules depending on the dialog type, and then returns that
	 *  new filter, or null if no rows are selected.
	 */
	private LVFilter generateLVFilter ()
	{
		LVFilter toReturn = null;
		// With an empty selection no filter is built and null is returned.
		if (table.getSelectedRowCount () != 0)
		{
			int[] rows = table.getSelectedRows ();
			Vector values = new Vector ();
			for (int i = 0; i < rows.length; i ++)
			{
				// The model sorts summary itself and keeps no separate view order, so a selected
				// table row index is also an index into summary.
				LVSummaryObject obj = (LVSummaryObject) summary.get (rows[i]);
				values.add (obj.getValue ());
			}
			
			Vector rules = new Vector ();
			
			if (dialogType == DIALOG_TYPE_ERROR)
			{
				LVFilterRule rule = new LVFilterRule ("Message", LVFilterRule.OPERATOR_STRING_COMPARE, values);
				rules.add (rule);
			}
			else if (dialogType == DIALOG_TYPE_MESSAGE)
			{
				LVFilterRule rule1 = new LVFilterRule ("Message", LVFilterRule.OPERATOR_STRING_COMPARE, values);
				LVFilterRule rule2 = new LVFilterRule ("Log Data", LVFilterRule.OPERATOR_STRING_COMPARE, values);
				rules.add (rule1);
				rules.add (rule2);
			}
			else if (dialogType == DIALOG_TYPE_FUNCTION)
			{
				LVFilterRule rule = new LVFilterRule ("Log Data", LVFilterRule.OPERATOR_STRING_COMPARE, values);
				rules.add (rule);
			}
			else
			{	
				// Normal dialogs match the summarized column itself by equality. The other types
				// compare strings against fixed columns.
				LVFilterRule rule = new LVFilterRule (column, LVFilterRule.OPERATOR_EQUALS, values);
				rules.add (rule);
			}
			
			// The name is derived from the column, so summarizing "Status" yields
			// "generated-Status".
			toReturn = new LVFilter ("generated-" + column, "generated by summary dialog", rules);	
		}
		return toReturn;
	}
	
	/**
	 *  All the data is stored in the ArrayList summary table object, that is created by the
	 *  LVLogPanel summarize method, and then stores LVSummaryObjects.  This
	 *  class acts as a sortable table model on top of the summary table.
	 */
	private class SummaryTableModel extends AbstractTableModel implements SortTableModel
	{		
		// Constants of the table and what to put for each column.
		static final int COL_VALUE = 0;
		static final int COL_COUNT = 1;
		static final int COL_LAST_OCCURENCE = 2;
		static final int COL_MESSAGE = 3;
				
		public int getColumnCount ()
		{
			return 4;
		}
	
		public int getRowCount ()
		{
			return summary.size ();
		}
		
		public Object getValueAt (int rowIndex, int columnIndex)
		{
			// Get the row
			LVSummaryObject sum = (LVSummaryObject) summary.get (rowIndex);
			switch (columnIndex)
			{
				case COL_VALUE: // Value
					return sum.getValue ();
				case COL_COUNT:
					// Boxed so the table receives an Object for the cell.
					return new Integer (sum.getOccurenceCount ());
				case COL_LAST_OCCURENCE:
					return sum.getLastOccurenceTime ();
				case COL_MESSAGE:
					// Error and message dialogs show the stored error text. Otherwise the cell
					// shows a property of the latest event for that value.
					if (dialogType == DIALOG_TYPE_ERROR || dialogType == DIALOG_TYPE_MESSAGE)
						return sum.getErrorMessage ();
					if (column.equals ("Status"))
						return sum.getLastOccurenceMessage ();
					return sum.getLastOccurenceLogData ();
			}
			return null;
		}
			
		/**
		 *  Returns the column header, depending on the dialog type.
		 */
		public String getColumnName (int col)
		{
			switch (col)
			{
				case COL_VALUE:
					if (dialogType == DIALOG_TYPE_ERROR)
						return "Error Code";
					if (dialogType == DIALOG_TYPE_MESSAGE)
						return "Message Code";
					return "Value";
				case COL_COUNT:
					return "Count";
				case COL_LAST_OCCURENCE:
					return "Last Occurence";	
				case COL_MESSAGE:
					if (column.equals ("Status"))
						return "Message";
					if (dialogType == DIALOG_TYPE_ERROR || dialogType == DIALOG_TYPE_MESSAGE)
						return "Message Text";
					return "Log Data";
			}
			return null;
		}
		
		/**
		 * This passes true, which reaches the comparator as false, so the results are negated and
		 * the column sorts highest first.
		 */
		public void sort(int col)
		{			
			sortColumn(col, true);
		}
		
		public void sortColumn(int col, boolean ascending)
		{			
			// The flag is inverted on the way in. The no-argument sort() passes false here, the
			// comparator gets true, and counts come out lowest first.
			Collections.sort (summary, new SummaryDialogColumnComparator (col, !ascending));
			// The list order changed under the table, so every row must be redrawn.
			fireTableDataChanged ();
		}
		
		public void sort()
		{
			sortColumn (SummaryTableModel.COL_COUNT, false);
		}
	
		public boolean isSortable(int col)
		{
			return true;
		}
	
		public boolean isSortEnabled()
		{			
			return true;
		}

	}	
	
	/**
	 *  Standard implementation of a comparator; contains an internal
	 *  column index to know which column to use, and a private boolean
	 *  to detemine whehter to reverse the compare so that it can either
	 *  be used for ascending or descending order.  Used in sorting above.
	 */
	private class SummaryDialogColumnComparator implements Comparator
	{
		int colIndex;
		boolean ascending;
		
		private SummaryDialogColumnComparator (int colIndex, boolean ascending)
		{
			super ();
			this.colIndex = colIndex;
			this.ascending = ascending;
		}
		
		public int compare(Object arg0, Object arg1)
		{
			LVSummaryObject obj1 = (LVSummaryObject) arg0;
			LVSummaryObject obj2 = (LVSummaryObject) arg1;
			
			int toReturn = 0;
			switch (colIndex)
			{
				case SummaryTableModel.COL_VALUE:
					// Values are compared with compareTo, so every summary value must be non-null
					// to sort this column.
					toReturn = obj1.getValue ().compareTo (obj2.getValue ());
					break;
				case SummaryTableModel.COL_COUNT:
					// Only the sign matters: counts 7 and 3 give 4, so 7 sorts after 3 before any
					// negation.
					toReturn = obj1.getOccurenceCount () - obj2.getOccurenceCount ();
					break;
				case SummaryTableModel.COL_LAST_OCCURENCE:
					toReturn = obj1.getLastOccurenceTime ().compareTo (obj2.getLastOccurenceTime ());
					break;
				case SummaryTableModel.COL_MESSAGE:
					// This uses the same branch order as getValueAt, so sorting follows what the
					// message column actually shows.
					if (dialogType == DIALOG_TYPE_ERROR || dialogType == DIALOG_TYPE_MESSAGE)
						toReturn = obj1.getErrorMessage ().compareTo (obj2.getErrorMessage ());
					else if (column.equals ("Status"))
						toReturn = obj1.getLastOccurenceMessage ().compareTo (obj2.getLastOccurenceMessage ());
					else
						toReturn = obj1.getLastOccurenceLogData ().compareTo (obj2.getLastOccurenceLogData ());
			}
			
			// The flag is negated, not swapped. A comparator built with false always reverses the
			// natural order.
			if (! ascending)
				toReturn = -toReturn;
			return toReturn;
		}
		
	}
}
