package com.norbevia.logview;

import com.norbevia.logging.LogCogObject;
import com.norbevia.logging.LogCogOperation;
import com.norbevia.logging.LogCogStatus;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.sql.Timestamp;
import java.util.Collections;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;

import org.apache.log4j.chainsaw.PopupListener;

/**
 * Creates a dialog for creation of rules in the rule based filtering scheme.
 * Different fields are filtered differently.  Level, Build Number and Time are
 * integer based and can be compared in numerous ways.  Process ID, Time Zone Offset,
 * Operation, Object Type, Status and Component ID use only the equality operators.
 * All other columns are considered string based and use the string operators.
 */
public class LVRuleCreationDialog extends JDialog
{
	private Frame owner;
	private int returnValue = 0;
	private RuleEnterer[] enterers;  //one for each field
	private PropertyChangeSupport propSupport = new PropertyChangeSupport(this);
	private Vector fields; //Vector of the fields as Strings.
	//rebuilds the dialog with the columns chosen in the column chooser
	private PropertyChangeListener vectorMemberChooserOKListener = new PropertyChangeListener()
	{
		public void propertyChange(PropertyChangeEvent event)
		{
			LVVectorMemberChooserDialog dialog = (LVVectorMemberChooserDialog)event.getSource();
			// The chooser's selections are copied into a new Vector, so later changes to that
			// selection list do not alter this dialog's field list.
			LVRuleCreationDialog.this.fields = new Vector(dialog.getSelections());
			LVRuleCreationDialog.this.reinitializeWith(LVRuleCreationDialog.this.fields);
		}
	};
	static int STRING_FIELD = 1;
	static int INT_FIELD = 2;
	static int EQUALS_ONLY_FIELD = 3;
    static int OK = 1;
    static int CANCEL = 2;
	/**
	 * Constructs a new LVRuleCreationDialog
	 * @param owner the parent frame
	 * @param fieldVec the fields that can be configured in this dialog
	 */ 
	public LVRuleCreationDialog(Frame owner, Vector fieldVec)
	{
		// The dialog is non-modal, so show() returns at once. Callers learn the outcome through
		// the "ok"/"cancel" property listeners or getReturnValue().
		super(owner, false);
		this.owner = owner;
		fields = fieldVec;
		buildGUI(fields);
	}
	
	/**
	 * Constructs a new LVRuleCreationDialog, with the fields already configured
	 * by using the rules in the rule Vector
	 * @param owner the parent frame
	 * @param fieldVec the fields that can be configured on this dialog
	 * @param ruleVec the rules with which to populate the fields
	 */
	public LVRuleCreationDialog(Frame owner, Vector fieldVec, Vector ruleVec)
	{
		// The rules are matched to fields by position: rule i fills the enterer for field i. The
		// size check keeps that pairing one-to-one.
		this(owner, fieldVec);
		if(fieldVec.size() != ruleVec.size())
			throw new IllegalArgumentException();
		reflectRules(ruleVec);
	}
	
	//builds the GUI for all the fields in toView
	private void buildGUI(Vector toView)
	{
		GridBagLayout layout = new GridBagLayout();
		GridBagConstraints c = new GridBagConstraints();
		JPanel mainPanel = new JPanel();
		mainPanel.setLayout(layout);
		c.gridy = 0;
		c.insets = new Insets(10,0,0,0);
		c.fill = GridBagConstraints.HORIZONTAL;
		
		//build the enterers
		enterers = new RuleEnterer[toView.size()];
		for(int i = 0; i < toView.size(); i++)
		{
			// gridy starts at 0 and is incremented before each row is placed, so the first field
			// sits on row 1.
			c.gridy++;
			int fieldType = getFieldType((String)toView.get(i));
			RuleEnterer toAdd = new RuleEnterer((String)toView.get(i), fieldType);
			enterers[i] = toAdd;
			toAdd.drawSelfOn(mainPanel, layout, c);
		}
		
		// edit columns button
		JButton editColumnsButton = new JButton(new AbstractAction("Edit Columns")
		{
			public void actionPerformed(ActionEvent e)
			{
				LVRuleCreationDialog.this.changeColumns();
			}
		});
		c.gridy++;
		c.gridx = 0;
		c.insets = new Insets(10,0,0,0);
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.WEST;
		layout.setConstraints(editColumnsButton, c);
		mainPanel.add(editColumnsButton);
		
		//put ok, cancel at the bottom, on the right side
		Box okCancelBox = new Box(BoxLayout.X_AXIS);
		//add ok
		okCancelBox.add(new JButton(new AbstractAction("OK") 
		{
			public void actionPerformed(ActionEvent e)
			{
				//validate all fields to make sure they are ok.
				String error = validateEntries();
				if(error != null)
					JOptionPane.showMessageDialog(LVRuleCreationDialog.this, error, "Error", JOptionPane.ERROR_MESSAGE);
				else
				{
	                LVRuleCreationDialog.this.returnValue = OK;
					LVRuleCreationDialog.this.hide();
					// PropertyChangeSupport fires nothing when the old and new values are equal,
					// so OK and CANCEL are passed as distinct values. Listeners tell the two
					// outcomes apart by the property name.
					LVRuleCreationDialog.this.propSupport.firePropertyChange("ok", OK, CANCEL);
                    owner.show();
				}
			}
		}));
		//add horizontal strut
		okCancelBox.add(Box.createHorizontalStrut(6));
		//add cancel
		okCancelBox.add(new JButton(new AbstractAction("Cancel") 
		{
			public void actionPerformed(ActionEvent e)
			{
                LVRuleCreationDialog.this.returnValue = CANCEL;
				LVRuleCreationDialog.this.hide();
				LVRuleCreationDialog.this.propSupport.firePropertyChange("cancel", OK, CANCEL);
                owner.show();
			}
		}));
		
		//add okCancelBox to mainPanel
		c.gridy++;
		c.gridx = 2;
		c.insets = new Insets(0,0,0,0);
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.EAST;
		layout.setConstraints(okCancelBox, c);
		mainPanel.add(okCancelBox);
		
		//add the mainPanel to the content pane.
		layout = new GridBagLayout();
		c = new GridBagConstraints();
		getContentPane().setLayout(layout);
		c.fill = GridBagConstraints.BOTH;
		c.insets = new Insets(10,10,10,10);
		layout.setConstraints(mainPanel, c);
		getContentPane().add(mainPanel);
		
		pack();
		this.setLocationRelativeTo(owner);
		this.setResizable(false);
	}

	/*RULE ENTERER.  Encapsulates the label, operator and value of one field
	  in one object that is responsible for laying itself out in a container,
	  and for deriving a rule from itself by returning a LVFilterRule.
	  */
	private class RuleEnterer
	{
		JLabel fieldLabel;
		JComboBox operatorCombo;
		RuleEntererValueField valueField;
		int fieldType;
		String fieldName;
		
		private RuleEnterer(String fieldName, int fieldType)
		{
			this.fieldName = fieldName;
			this.fieldType = fieldType;
			valueField = new RuleEntererValueField(fieldName);
		}
		
		private void reflectRule(LVFilterRule rule)
		{
			// The enterer takes the rule's field name. The operator is selected only if it is one
			// of the items this combo was built with; a non-editable JComboBox ignores other
			// items.
			fieldName = rule.getField();
			fieldType = getFieldType(fieldName);
			operatorCombo.setSelectedItem(rule.getOperator());
			valueField.setValues(rule.getValues());
		}
		
		private void drawSelfOn(JPanel panel, GridBagLayout layout, GridBagConstraints c)
		{
			if(fieldType == STRING_FIELD) //string based
			{
				operatorCombo = new JComboBox(LVFilterRule.STRING_OPERATORS);
			}
			else if(fieldType == EQUALS_ONLY_FIELD) //only equals
			{
				operatorCombo = new JComboBox(LVFilterRule.EQUALITY_OPERATORS);
			}
			else //integer based
			{
				operatorCombo = new JComboBox(LVFilterRule.INT_OPERATORS);
				if(fieldName.equals("Time"))
				{
					// The Time value is prefilled with the expected format as a hint. Left
					// unchanged, it fails the Timestamp check in validate().
					valueField.setValue("yyyy-mm-dd hh:mm:ss.mmm");
				}
			}
			fieldLabel = new JLabel(fieldName);
			//add fieldLabel to panel
			c.gridx = 0;
			c.insets = new Insets(0,0,0,0);
			c.anchor = GridBagConstraints.NORTHWEST;
			layout.setConstraints(fieldLabel, c);
			panel.add(fieldLabel);
			//add operator Combo to panel
			c.gridx = 1;
			c.anchor = GridBagConstraints.NORTHWEST;
			c.insets = new Insets(0,10,0,10);
			layout.setConstraints(operatorCombo, c);
			panel.add(operatorCombo);
			//add valueField to panel
			c.gridx = 2;
			c.insets = new Insets(0,0,0,0);
			c.anchor = GridBagConstraints.NORTHWEST;
			layout.setConstraints(valueField.getComponent(), c);
			panel.add(valueField.getComponent());
		}
		
		//generate a rule from this entry
		private LVFilterRule generateRule()
		{
			LVFilterRule toReturn;
			if(valueField.isMultipleValued())
				toReturn = new LVFilterRule(fieldLabel.getText(), (String)operatorCombo.getSelectedItem(), valueField.getMultipleValues());
			else
				toReturn = new LVFilterRule(fieldLabel.getText(), (String)operatorCombo.getSelectedItem(), valueField.getValue());
			return toReturn;
		}
		
		//return null if everything is ok, otherwise the error message
		private String validate()
		{
			if(fieldType == INT_FIELD) //integer based
			{
				//must not be empty
				if(valueField.getValue() == null || valueField.getValue().length() == 0)
					return fieldName + " field cannot be empty";
				//for time, check that time has been entered correctly
				if(fieldName.equals("Time"))
				{
					try
					{
						// Timestamp.valueOf accepts only a single "yyyy-[m]m-[d]d hh:mm:ss[.f...]"
						// value. Text joined with "||" throws here, which is why the message
						// mentions ||.
						Timestamp.valueOf(valueField.getValue());
					}
					catch(IllegalArgumentException e)
					{
						return "Time must be entered in the form yyyy-mm-dd hh:mm:ss.mmm and cannot be joined with ||.";
					}
				}
				//for build number at least, check that only integers have been entered.
				else if(fieldName.equals("Build Number"))
				{
					try
					{
						// Each "|"-separated value must parse as an int. For example, "12 || 15"
						// gives 12 and 15 and passes; "12 || x" fails.
						Vector values = valueField.getMultipleValues();
						for(int i = 0; i < values.size(); i++)
							Integer.parseInt((String)values.get(i));
					}
					catch(NumberFormatException e)
					{
						return "Build Number must contain integers.";
					}
					
				}
			}
			else //string based
			{
				//make sure that string based comparisons do not have empty value
				String selectedOperator = (String)operatorCombo.getSelectedItem();
				// For list fields getValue() returns "" when nothing is selected, so this length
				// check also covers empty list selections. Equality-only fields reach this branch,
				// but their operators are not in this set.
				if((selectedOperator.equals(LVFilterRule.OPERATOR_STARTS_WITH) || 
					selectedOperator.equals(LVFilterRule.OPERATOR_STRING_COMPARE) ||
					selectedOperator.equals(LVFilterRule.OPERATOR_NOT_STARTS_WITH) ||
					selectedOperator.equals(LVFilterRule.OPERATOR_NOT_STRING_COMPARE))
					 && (valueField.getValue()).length() == 0)
					return "Operators " + LVFilterRule.OPERATOR_STRING_COMPARE + ", " + LVFilterRule.OPERATOR_NOT_STRING_COMPARE + ", " + LVFilterRule.OPERATOR_STARTS_WITH + " and " + 
												LVFilterRule.OPERATOR_NOT_STARTS_WITH + " cannot have empty values.";
			}
			return null;
		}
	}
	
	/**
	 * Adds a property change listener to this object.
	 * @param propType either "cancel" or "ok".
	 */
	public void addPropertyChangeListener(String propType, PropertyChangeListener listen)
	{
		propSupport.addPropertyChangeListener(propType, listen);
	}
	
	/**
	 * Removes a property change listener from this object.
	 */
	public void removePropertyChangeListener(PropertyChangeListener listen)
	{
		propSupport.removePropertyChangeListener(listen);
	}
	
	//given a vector of rules, set up the pop up so that all of its fields reflect 
	//the corresponding rule in the vector.
	private void reflectRules(Vector ruleVec)
	{
		for(int i = 0; i < ruleVec.size(); i++)
		{
			enterers[i].reflectRule((LVFilterRule)ruleVec.get(i));
		}
	}
	
	private void changeColumns()
	{
		// The last entry of getColumnsNames() is never offered in the column chooser. The rest are
		// offered alphabetically.
		Vector columns = new Vector(LVChainsawColumns.getColumnsNames());
		columns.remove(columns.size() -1);
		Collections.sort(columns);
		LVVectorMemberChooserDialog columnChooser = new LVVectorMemberChooserDialog(owner, columns,
			(Vector)(fields.clone()));
		columnChooser.show();
		columnChooser.addPropertyChangeListener("ok", vectorMemberChooserOKListener);
	}
	
	private void reinitializeWith(Vector toView)
	{
		//throw away all current components
		getContentPane().removeAll();
		
		//describe current state of all mallets
		Vector oldRules = generateRules();
		
		//rebuild the GUI for the chosen columns
		buildGUI(toView);
		
		//and reinit the mallets to reflect this state
		//for each field remaining in the current enterers' mallets
		for(int i = 0; i < enterers.length; i++)
		{
			//look through the old rules until you find the one corresponding
			//to the enterer's field
			for(int j = 0; j < oldRules.size(); j++)
			{
				//if you find it....
				String entererField = enterers[i].fieldName;
				String ruleField = ((LVFilterRule)oldRules.get(j)).getField();
				if(entererField.equals(ruleField))
				{
					//reflect the rule on the enterer
					enterers[i].reflectRule((LVFilterRule)oldRules.get(j));
					
					//remove the rule from contention
					oldRules.remove(j);
					break;
				}
			} //for int j			
		} //for int i
		
		oldRules = null;
	}
	
	/**
	 * Loops through the enterers vector and asks each entry to validate itself.
	 * @return null if everything is valid, the error message if something is not valid
	 */
	public String validateEntries()
	{
		// Entries are checked top to bottom, and only the first error is reported.
		for(int i = 0; i < this.enterers.length; i++)
		{
			String error = this.enterers[i].validate();
			if(error != null)
				return error;
		}
		return null;	
	}
	
	
	/** returns a Vector of LVFilterRules generated by the current GUI state */
	public Vector generateRules()
	{
		Vector toReturn = new Vector();
		for(int i = 0; i < enterers.length; i++)
			toReturn.add(enterers[i].generateRule());
		return toReturn;	
	}
	
	/** returns one of the three predefined types given a String representation of a field */
	public int getFieldType(String field)
	{
		// Field names must match these strings exactly. Any name not listed is treated as a string
		// field.
		if(field.equals("Level") || 
		   field.equals("Time") || 
		   field.equals("Build Number"))
			return INT_FIELD;
		else if(field.equals("Process ID") || 
				field.equals("Time Zone Offset") ||
				field.equals("Operation") ||
				field.equals("Object Type") ||
				field.equals("Status") ||
				field.equals("Component ID"))
			return EQUALS_ONLY_FIELD;
		else
			return STRING_FIELD;
	}
    
	public static void main(String[] args)
	{
		JFrame frame = new JFrame();
		frame.setSize(100,100);
		Vector v = new Vector();
		v.add("Component ID");
		v.add("Level");
		v.add("Log Data");
		v.add("Object Path");
		v.add("Time");
		LVRuleCreationDialog dialog = new LVRuleCreationDialog(frame,v);
		dialog.show();
		System.exit(0);
	}
	                                               
    private class RuleEntererValueField
    {
        private JComponent field;
        private JComponent representation;

        private RuleEntererValueField(String fieldName)
        {
            //statuses
            if(fieldName.equals("Status"))
            {
                Vector data = new Vector();
                LogCogStatus status = new LogCogStatus();
                while(status.hasMoreElements())
                {
                    data.add(status.nextElement());
                }
                field = new JList(data);
            }
            //object types
            else if(fieldName.equals("Object Type"))
            {
                Vector data = new Vector();
                LogCogObject object = new LogCogObject();
                while(object.hasMoreElements())
                {
                    data.add(object.nextElement());
                }
                field = new JList(data);
            }
            //operations
            else if(fieldName.equals("Operation"))
            {
                Vector data = new Vector();
                LogCogOperation operation = new LogCogOperation();
                while(operation.hasMoreElements())
                {
                    data.add(operation.nextElement());
                }
                field = new JList(data);
            }
            //component IDs
            else if(fieldName.equals("Component ID"))
            {
                // When no components are known, Component ID falls back to free text entry.
                if(LVLogUI.COMPONENTS.size() <= 0)
                {
                    field = new JTextField(20);
                }
                else
                {
                    field = new JList(LVLogUI.COMPONENTS);
                }
            }
            else if(fieldName.equals("Level"))
            {
                field = new JList(LVConstants.IPFLEVELS);
            }
            else
            {
                field = new JTextField(20);
            }

            // Every list field allows multiple selections and is shown in a fixed 90x50 scroll
            // pane with an always-visible vertical bar.
            if(!(field instanceof JTextField))
            {
                ((JList)field).setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
                representation = new JScrollPane(field);
                ((JScrollPane)representation).setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
                ((JScrollPane)representation).setPreferredSize(new Dimension(90,50));
            }
            else
            {
                representation = field;
				JPopupMenu p = new JPopupMenu();
				p.add(new AbstractAction("Paste")
				{
					public void actionPerformed(ActionEvent e)
					{
						// A paste replaces the whole text rather than inserting at the caret.
						setValue(LVClipBoard.getInstance().paste());
					}
				});
				field.addMouseListener(new PopupListener(p));
			}
		}
        
        private JComponent getComponent()
        {
            return representation;
        }

        private String getValue()
        {
            if(field instanceof JTextField)
            {
                return ((JTextField)field).getText();
            }
            else
            {
                // With no selection this returns "", never null. With several items selected, it
                // returns only the first selected value.
                return ((JList)field).getSelectedIndex() == -1 ? "" : (String)((JList)field).getSelectedValue();
            }
        }

        private void setValue(String value)
        {
            if(field instanceof JTextField)
            {
                ((JTextField)field).setText(value);
            }
            else
            {
                ((JList)field).setSelectedValue(value, false);
            }
        }

        private void setValues(Vector values)
        {
            if(field instanceof JTextField)
            {
                StringBuffer gather = new StringBuffer();
                // The values are joined with " || ", the same separator parseOutValues splits on.
                // For example, ["a","b","c"] becomes "a || b || c". At least one value is
                // expected.
                for(int i=0; i<values.size()-1; i++)
                {
                    gather.append((String)values.get(i)).append(" || ");
                }
                gather.append((String)values.get(values.size()-1));
                ((JTextField)field).setText(gather.toString());
            }
            else
            {
                Vector indices = new Vector();
                JList list = (JList)field;
                ListModel model = list.getModel();
                for(int i=0; i<model.getSize(); i++)
                {
                    // Values not present in the list model are dropped. Matching uses equals().
                    if(values.contains(model.getElementAt(i)))
                    {
                        indices.add(new Integer(i));
                    }
                }
                int[] indicesArray = new int[indices.size()];
                for(int i=0; i<indicesArray.length; i++)
                {
                    indicesArray[i] = ((Integer)indices.get(i)).intValue();
                }
                list.setSelectedIndices(indicesArray);
            }
        }

        private boolean isMultipleValued()
        {
            if(field instanceof JTextField)
            {
                // Text counts as multi-valued only when it contains "||". A single "|" leaves it
                // single-valued, and generateRule() then passes the raw text as one value.
                return ((JTextField)field).getText().indexOf("||") != -1;
            }
            else
            {
                // A list with any selection is always treated as multi-valued. An empty selection
                // goes through getValue() and yields "".
                return !((JList)field).isSelectionEmpty() && (((JList)field).getSelectedIndices().length > 0);
            }
        }

        private Vector getMultipleValues()
        {
            Vector toReturn = new Vector();
            if(field instanceof JTextField)
            {
                toReturn = parseOutValues(((JTextField)field).getText());
            }
            else
            {
                Object[] selected = ((JList)field).getSelectedValues();
                for(int i=0; i<selected.length; i++)
                {
                    toReturn.add(selected[i]);
                }
            }
            return toReturn;
        }


        private Vector parseOutValues(String parse)
        {
            // Any "|" separates values, empty tokens are skipped, and each value is trimmed. For
            // example, "a || b" gives ["a","b"] and "a|" gives ["a"].
            StringTokenizer tokenizer = new StringTokenizer(parse, "|", false);
            Vector toReturn = new Vector();
            while(tokenizer.hasMoreTokens())
            {
                String token = tokenizer.nextToken();
                token = token.trim();
                toReturn.add(token);
            }
            return toReturn;
        }
    }

    /**
     * Returns 0 until OK (after successful validation) or Cancel has been pressed.
     */
    public int getReturnValue()
    {
        return returnValue;
    }
}
