package com.norbevia.logview;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;

/**
 * This dialog allows the user to configure how the list will be sorted.  It is
 * laid out so that you can put a sort field and ascending order on one level
 * and indicate if you want to sort by "Then by" field.  So you can sort on
 * several fields if you wish.
 */

public class LVSortDialog extends JDialog
{
	public static int OK_VALUE = 1;
	public static int CANCEL_VALUE = 2;
    private int size;
    /**
     * Set only when validation fails, and read only right after that failure.
     */
    private int errorCode = 0;
    
    
	//ok button
	private JButton button_ok = new JButton(new AbstractAction("OK")
		{
			public void actionPerformed(ActionEvent e)
			{
				if(validateSelections())
				{
					returnValue = OK_VALUE;
					hide();
				}
				else
				{
					String msg = "";
					if(errorCode == 1)
						msg = "Invalid sort criteria, cannot have two fields the same";
					else if(errorCode == 2)
						msg = "Invalid sort criteria, all fields cannot be empty";
					JOptionPane.showMessageDialog(LVSortDialog.this, msg, "Error",
												  JOptionPane.ERROR_MESSAGE);
				}
			}
		});
    
	
	//cancel button
	private JButton button_cancel = new JButton(new AbstractAction("Cancel")
		{
			public void actionPerformed(ActionEvent e)
			{
				returnValue = CANCEL_VALUE;
				hide();
			}
		});
	
	//radio button for ascending descending
	private ButtonGroup[] order;
	private JRadioButton[] ascending;
	private JRadioButton[] descending;
	//box containing ascending/descending
	private Box[] orderBox;
	//columns combo boxes
	private JComboBox[] columnNames;
	//return value state variable
	public int returnValue = 0;
	//owner frame
	private Frame owner;
	
    /**
     * Creates a sort dialog with the given size.  The size indicates how deeply the
     * user can nest the sorting.  1 means that he can only sort by one item, 2 means
     * that he can sort by 2 items, etc...
     * @param owner the frame that this dialog is being created in
     * @param size the size desired
     */
    public LVSortDialog(Frame owner, int size)
    {
		// The dialog is modal, so show() blocks until OK or Cancel hides it. The caller can then
		// read returnValue.
		super(owner, "Sort", true);
		this.owner = owner;
		// Sizes of zero or less are clamped to one sort level.
		if(size > 0)
			this.size = size;
		else
			this.size = 1;
		constructGUI();
	}
    
    //assembles the gui of the dialog.
	private void constructGUI()
	{
		// Pressing Enter triggers OK, which runs the same validation.
		getRootPane().setDefaultButton(button_ok);
		GridBagLayout layout = new GridBagLayout();
		GridBagConstraints c = new GridBagConstraints();
		JPanel mainPanel = new JPanel();
		mainPanel.setLayout(layout);
		Insets indent = new Insets(6, 10, 0, 0);
		Insets none = new Insets(0,0,0,0);
		Insets radioInsets = new Insets(0, 10, 0, 0);
		Vector columns = new Vector(LVChainsawColumns.getColumnsNames());
		// Index 0 of every combo is the blank entry meaning "not used". Each real column's index
		// is therefore one more than its position in getColumnsNames().
		columns.add(0, ""); //make blank be first entry
		
		order = new ButtonGroup[size];
		ascending = new JRadioButton[size];
		descending = new JRadioButton[size];
		orderBox = new Box[size];
		columnNames = new JComboBox[size];
		
        int yindex = 0;  //keeps track of the current row of the layout.
		for(int i = 0; i < size; i++)
		{
			order[i] = new ButtonGroup();
			orderBox[i] = new Box(BoxLayout.Y_AXIS);
			//add ascending to panel
			ascending[i] = new JRadioButton("Ascending", true);
			order[i].add(ascending[i]);
			orderBox[i].add(ascending[i]);
			//add	descending to panel
			descending[i] = new JRadioButton("Descending", false);
			order[i].add(descending[i]);
			orderBox[i].add(descending[i]);
			//drop down combo box
			columnNames[i] = new JComboBox(columns);
			
			JLabel label;
			if(i == 0)
				label = new JLabel("Sort by");
			else
				label = new JLabel("Then by");
			
			//put label
			c.gridx = 0; c.gridy = yindex++; c.anchor = GridBagConstraints.NORTHWEST;
			c.insets = none;
			layout.setConstraints(label, c);
			mainPanel.add(label);
			
			//add some pretty separator junk
			JSeparator sep = new JSeparator();
			c.gridx = 1;
			layout.setConstraints(sep, c);
			mainPanel.add(sep);
			
			//put comboBox
			c.gridx = 0; c.gridy = yindex++; c.insets = indent;
			layout.setConstraints(columnNames[i], c);
			mainPanel.add(columnNames[i]);
			
			//radio buttons
			c.gridx = 1;
			c.insets = radioInsets;
			layout.setConstraints(orderBox[i], c);
			mainPanel.add(orderBox[i]);
		}
		
		//create horizontal box with ok and cancel and spacer 
		Box okCancelBox = new Box(BoxLayout.X_AXIS);
		okCancelBox.add(button_ok);
		okCancelBox.add(Box.createHorizontalStrut(6));
		okCancelBox.add(button_cancel);
		
		//add ok, cancel box to main panel
		c.gridx = 0; c.gridy = yindex++; 
		c.gridwidth = 2;
		c.anchor = GridBagConstraints.SOUTHEAST;
		c.insets = new Insets(10,0,0,0);
		layout.setConstraints(okCancelBox, c);
		mainPanel.add(okCancelBox);
		
		//put mainPanel to contentpane
		GridBagLayout contentPaneLayout = new GridBagLayout();
		getContentPane().setLayout(contentPaneLayout);
		c = new GridBagConstraints();
		c.insets = new Insets(10,10,10,10);
		contentPaneLayout.setConstraints(mainPanel, c);
		getContentPane().add(mainPanel);
		pack();
		this.setLocationRelativeTo(owner);						   
		
	}
		
    //validate the criteria that have been selected (i.e. no 2 the same and
    //not all empty). Checks pairwise all the selections.
    private boolean validateSelections()
    {
    	boolean allEmpty = true;
    	//check to see if the first entry is not empty
    	if(columnNames[0].getSelectedIndex() != 0)
    		allEmpty = false;
    	for(int i = 0; i < size-1; i++)
    	{
    		for(int j = i+1; j < size; j++)
    		{
    			// Blank levels may repeat and may sit between filled levels; only duplicate
    			// non-blank columns are rejected.
    			if(columnNames[i].getSelectedIndex() != 0) //if it's not equal to ""
    				if(columnNames[i].getSelectedIndex() == columnNames[j].getSelectedIndex())
    				{
    					errorCode = 1;
    					return false;
    				}
    			// Index 0 is checked separately above; this loop covers indices 1 to size-1. With
    			// size 1 the loops do not run at all.
    			if(columnNames[j].getSelectedIndex() != 0 && allEmpty)
    				allEmpty = false;
    		}
    	}
    	if(allEmpty)
    	{
    		errorCode = 2;
    		return false;
    	}
    	return true;
    }
    
    
    /**
     * Returns the values that the LVSortRuntime can use for the sort criteria.
     * @return the integer array with the values desired.
     */
    public int[] getCriteria()
    {
    	// Each entry is a combo index: 0 means the level is unused, and n means column n-1 of
    	// getColumnsNames().
    	int[] criteria = new int[size];
    	for(int i = 0; i < size; i++)
    	{
    		criteria[i] = columnNames[i].getSelectedIndex();
    	}
    	return criteria;
    }
    
    /**
     * Returns whether each respective column in the LVSortRuntime should be sorted in
     * ascending or descending order
     * @return a boolean array that indicates the sort orders.  ascending = true, descending = false.
     */
    public boolean[] getAscending()
    {
    	boolean[] toReturn = new boolean[size];
    	for(int i = 0; i < size; i++)
    	{
    		// An order is reported for every level, including blank ones.
    		toReturn[i] = ascending[i].isSelected();
    	}
    	return toReturn;
    }
	
	public static void main(String[] args)
	{
		final JFrame frame = new JFrame("test");
		JButton butt = new JButton(new AbstractAction("press me")
		{
			public void actionPerformed(ActionEvent e)
			{
				LVSortDialog dialog = new LVSortDialog(frame, 3);
				dialog.show();
				System.out.println(dialog.returnValue);
			}
		});
		butt.setSize(100,20);
		frame.getContentPane().add(butt);
		frame.setSize(300, 300);
		frame.show();
	}

}
