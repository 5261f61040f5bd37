package com.norbevia.logview;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.sql.Timestamp;
import java.util.Date;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 *  LVTimeloadDialog will load a dialog that will take in a time interval to load 
 *  log events based on a particular time.  The time is put into a filter rule on the
 *  TIME column.  The dialog can be set to load in before a particular
 *  time, after a time, or between an interval.  
 */
public class LVTimeLoadDialog extends JDialog
{
	// Private Members
	private Frame owner;					// The Parent Frame
	
	/**
	 * The value stays 0 until OK or Cancel sets it.
	 */
	public int returnValue = 0;			// The value of what the button pressed was, if anything
	public int errorCode = 0;					// The value if the information in the text boxes is not valid.
	public static int OK_VALUE = 1;			// Hit when OK is pressed
	public static int CANCEL_VALUE = 2;		// Hit when canel is pressed
	
	public static int ERROR_INVALID_FORMAT = 1;// The values are not formated correctly.
	public static int ERROR_BAD_INTERVAL = 2;	// The Begin Date is not before the End Date
	
	// Text Fields of the Dialog
	private JTextField beforeField;
	private JTextField betweenField1;
	private JTextField betweenField2;
	private JTextField afterField;
	
	// Buttons of the dialog
	private JButton button_ok;
	private JButton button_cancel;
	
	// The Radio Buttons to control the state of the filter
	private final JRadioButton beforeButton = new JRadioButton ("Before");
	private final JRadioButton betweenButton = new JRadioButton ("Between");
	private final JRadioButton afterButton = new JRadioButton ("After");
	
	// Date Format String for loading the times into the text fields
	private String dateFormateString = "yyyy-mm-dd hh:mm:ss.mmm";
	
	/**
	 *  Constructor for LVTimeLoadDialog, takes the owner Frame
	 */
	public LVTimeLoadDialog (Frame owner)
	{
		// The dialog is modal, so show() in showDialog blocks until a button hides the dialog.
		super (owner, "Load by Time...", true);
		this.owner = owner;
		constructGUI ();
	}
	
	/**
	 *  ConstructGUI will create the contents of the dialog, specifically the main GUI of the dialog with the filter
	 *  component radio buttons, text fields and two buttons
	 */
	public void constructGUI ()
	{
		GridBagLayout layout = new GridBagLayout ();
		GridBagConstraints c = new GridBagConstraints ();
		
		JPanel mainPanel = new JPanel ();
		mainPanel.setLayout (layout);
		
		Insets labelInsets = new Insets (0, 0, 0, 40);
		Insets none = new Insets (0, 0, 0, 0);
		
		// Create the text fields
		beforeField = new JTextField (dateFormateString);
		betweenField1 = new JTextField (dateFormateString);
		betweenField1.setEnabled (false);
		betweenField2 = new JTextField (dateFormateString);
		betweenField2.setEnabled (false);
		afterField = new JTextField (dateFormateString);
		afterField.setEnabled (false);
		
		// Now create the 2 buttons to use
		button_ok = new JButton (new AbstractAction ("OK")
		{
			public void actionPerformed (ActionEvent e)
			{
				// Check that the dates are formated correctly; validateDates sets errorCode on failure
				if (validateDates ())
				{
					returnValue = OK_VALUE;
					hide ();
				}
				else
				{	
					// The message is chosen from the errorCode that validateDates just set on
					// failure.
					String msg = null;
					if (errorCode == ERROR_BAD_INTERVAL)
						msg = "Invalid interval.";
					else if (errorCode == ERROR_INVALID_FORMAT)
						msg = "Invalid date format.";
					JOptionPane.showMessageDialog (LVTimeLoadDialog.this, msg, "Error", JOptionPane.ERROR_MESSAGE);
				}	
			}
		});
		
		
		button_cancel = new JButton (new AbstractAction ("Cancel")
		{
			public void actionPerformed (ActionEvent e)
			{
				returnValue = CANCEL_VALUE;
				hide ();
			}
		});
		
		// Before starts selected, and it is the only choice whose text field was left enabled
		// above, so the field states match the selection.
		beforeButton.setSelected (true);
		beforeButton.addChangeListener (new ChangeListener ()
		{
			public void stateChanged (ChangeEvent event)
			{
				beforeField.setEnabled (beforeButton.isSelected ());
			}
		});
		
		betweenButton.addChangeListener (new ChangeListener ()
		{
			public void stateChanged (ChangeEvent event)
			{
				betweenField1.setEnabled (betweenButton.isSelected ());
				betweenField2.setEnabled (betweenButton.isSelected ());
			}
		});
		
		afterButton.addChangeListener (new ChangeListener ()
		{
			public void stateChanged (ChangeEvent event)
			{
				afterField.setEnabled (afterButton.isSelected ());
			}
		});
		
		// BEFORE, BETWEEN, AFTER, TRI STATE dependence
		
	    ButtonGroup radioGroup = new ButtonGroup ();
	    // The group keeps exactly one button selected. Deselecting the old one fires its change
	    // listener, which disables its field.
	    radioGroup.add (beforeButton);
	    radioGroup.add (betweenButton);
	    radioGroup.add (afterButton);
	    
	    c.gridx = 0;
	    c.gridy = 0;
	    c.anchor = GridBagConstraints.WEST;
	    c.insets = labelInsets;
	    layout.setConstraints (beforeButton, c);
	    mainPanel.add (beforeButton);
	    
	    c.gridx = 1;
	    c.insets = none;
	    c.anchor = GridBagConstraints.EAST;
	    layout.setConstraints (beforeField, c);
	    mainPanel.add (beforeField);
	    
	    c.gridx = 0;
	    c.gridy = 1;
	    c.anchor = GridBagConstraints.WEST;
	    c.insets = labelInsets;
	    layout.setConstraints (betweenButton, c);
	    mainPanel.add (betweenButton);
	    
	    c.gridx = 1;
	    c.insets = none;
	    c.anchor = GridBagConstraints.EAST;
	    layout.setConstraints (betweenField1, c);
	    mainPanel.add (betweenField1);
	    
	    c.gridx = 2;
	    c.insets = new Insets (0, 6, 0, 6);
	    JLabel to = new JLabel ("to");
	    layout.setConstraints (to, c);
	    mainPanel.add (to);
	    
	    c.gridx = 3;
	    c.insets = none;
	    layout.setConstraints (betweenField2, c);
	    mainPanel.add (betweenField2);
	    
	    c.gridx = 0;
	    // Row 2 holds nothing. GridBagLayout gives an empty row no height, so it adds no gap.
	    c.gridy = 3;
	    c.anchor = GridBagConstraints.WEST;
	    c.insets = labelInsets;
	    layout.setConstraints (afterButton, c);
	    mainPanel.add (afterButton);
	    
	    c.gridx = 1;
	    c.insets = none;
	    c.anchor = GridBagConstraints.EAST;
	    layout.setConstraints (afterField, c);
	    mainPanel.add (afterField);
	    
	    // OK and Cancel button stuff
	    Box okCancelBox = new Box (BoxLayout.X_AXIS);
	    okCancelBox.add (button_ok);
	    okCancelBox.add (Box.createHorizontalStrut (6));
	    okCancelBox.add (button_cancel);
	    c.gridy = 4;
	    // Column 3 places OK and Cancel under the second Between field, at the right edge.
	    c.gridx = 3;
	    c.anchor = GridBagConstraints.EAST;
	    c.gridwidth = 1;
	    c.insets = new Insets (10, 0, 0, 0);
	    layout.setConstraints (okCancelBox, c);
	    mainPanel.add (okCancelBox);
	    
	    // Now construct the GUI
		GridBagLayout contentPaneLayout = new GridBagLayout ();
		getContentPane ().setLayout (contentPaneLayout);
		c = new GridBagConstraints ();
		c.insets = new Insets (10, 10, 10, 10);
		contentPaneLayout.setConstraints (mainPanel, c);
		getContentPane ().add (mainPanel);
		
		pack ();
		setLocationRelativeTo (owner);
	}

	// Small test frame that opens the dialog
	public static void main (String[] args)
	{
		final JFrame frame = new JFrame ("test");
		
		JButton butt = new JButton (new AbstractAction ("press me")
		{
			public void actionPerformed (ActionEvent e)
			{
				LVTimeLoadDialog dialog = new LVTimeLoadDialog (frame);
				dialog.showDialog ();
			}
		});
		butt.setSize (100, 20);
		frame.getContentPane ().add (butt);
		frame.setSize (300, 300);
		frame.show ();
	}
	
	
	/**
	 * 
	 * Builds the Filter from the values inside the text fields, depending on the type of filter to be built,
	 * as established by the radio buttons.
	 */
	public LVFilter buildFilter ()
	{
		StringBuffer name = new StringBuffer ("TIME");
		
		Vector rules = new Vector ();
		
		// Both bounds are inclusive. Between adds two rules, >= the first time and <= the second.
		// Any other selection falls to After.
		if (beforeButton.isSelected ())
			rules.add (new LVFilterRule ("Time", LVFilterRule.OPERATOR_LESSER_THAN_EQUAL, beforeField.getText ()));
		else if (betweenButton.isSelected ())
		{
			rules.add (new LVFilterRule ("Time", LVFilterRule.OPERATOR_GREATER_THAN_EQUAL, betweenField1.getText ()));
			rules.add (new LVFilterRule ("Time", LVFilterRule.OPERATOR_LESSER_THAN_EQUAL, betweenField2.getText ()));
		}
		else
			rules.add (new LVFilterRule ("Time", LVFilterRule.OPERATOR_GREATER_THAN_EQUAL, afterField.getText ()));
		
		// The rule values are the raw field text, which is why showDialog validates before it
		// builds.
		LVFilter toReturn = new LVFilter ("Time Filter", "generatedTimeFilter", rules);
		return toReturn;
	}

	/**
	 * Used to validate that all the date inputs are formated right, and return a true or false.  If between the
	 * second needs to be after the first date also.  The integer errorCode will be set to the appropriate value based
	 * on the failure type.
	 *
	 * @return True if the time dates are formated correctly.
	 */
	public boolean validateDates ()
	{
		// errorCode is written only on failure and never cleared. Its value is meaningful only
		// after this method returns false.
		if (beforeButton.isSelected ())
		{
			if (turnIntoDate (beforeField.getText ()) != null)
				return true;
			else
			{
				errorCode = ERROR_INVALID_FORMAT;
				return false;
			}	
		}
		else if (betweenButton.isSelected ())
		{
			Date d1 = turnIntoDate (betweenField1.getText ());
			Date d2 = turnIntoDate (betweenField2.getText ());
			if (d1 != null && d2 != null)
			{	
				// before() is strict, so two equal times are rejected as a bad interval.
				if (d1.before (d2))
					return true;
				else
				{
					errorCode = ERROR_BAD_INTERVAL;
					return false;
				}
			}
			else
			{
				errorCode = ERROR_INVALID_FORMAT;
				return false;
			}
		}
		else
		{
			if (turnIntoDate (afterField.getText ()) != null)
				return true;
			else
			{
				errorCode = ERROR_INVALID_FORMAT;
				return false;
			}
		}

	}
	
	// Parses the text as a Timestamp, or returns null if it is not in that format
	private Date turnIntoDate (String date)
	{
		Date toReturn = null;
		try
		{	
			// Timestamp.valueOf needs the JDBC timestamp escape form, with the fractional seconds
			// optional. Any other text throws IllegalArgumentException.
			toReturn = Timestamp.valueOf (date);
		}
		catch (IllegalArgumentException e)
		{	
			toReturn = null;
		}
		return toReturn;
	}
	
	public LVFilter showDialog ()
	{
		// Closing the window without using a button leaves returnValue unchanged, 0 on first show,
		// so null is returned.
		super.show ();
		LVFilter toReturn = null;
		if (returnValue == OK_VALUE)
		{
			toReturn = buildFilter ();
		}
		return toReturn;
	}
}
