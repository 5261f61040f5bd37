package com.norbevia.crconfig;

import com.norbevia.crconfig.data.CnfgNodeInsertedEvent;
import com.norbevia.crconfig.data.DataManager;
import com.norbevia.crconfig.data.Folder;
import com.norbevia.crconfig.data.Option;
import com.norbevia.crconfig.data.TemplatedParameter;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.text.CollationKey;
import java.text.Collator;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Dialog to prompt user for name and type of new folder to be
 * created on a folder tree.
 * Returns control to caller when the dialog's Terminate()
 * method is invoked.
 */
public class DialogCreateNew extends JDialog implements ActionListener {

	private static final long serialVersionUID = 651575114186132224L;
	private String m_instanceName;
	private JPanel m_panel;
	private CnfgField m_fieldInstanceName;
	private CnfgComboBox m_instanceType;
	private CnfgButton m_buttonOK;
	private CnfgButton m_buttonCancel;
	private TemplatedParameter m_tp;
	private DefaultMutableTreeNode m_treeNode;
	
	
	/**
	 * Builds the modal dialog; the caller must show it. The tree node's user object must be a
	 * Folder, because Action_OK casts it to one.
	 */
	public DialogCreateNew ( CRConfigFrame parent, 
							String instanceName, 
							TemplatedParameter templatedParam, 
							DefaultMutableTreeNode treeNode,
							String title ) 
	{
		super( parent, title, true ); // true -> modal

		// store parameters
		m_instanceName = instanceName;
		
		// store the templated parameter we'll be creating new instance for
		m_tp = templatedParam;
		
		// store the reference to the tree node selected when dialog was invoked
		m_treeNode = treeNode;

		GridBagLayout gridbag = new GridBagLayout();
		GridBagConstraints c = new GridBagConstraints();
		Insets ins1 = new Insets( 10, 10, 0, 10 );
		Insets ins2 = new Insets( 2, 10, 0, 10 );

		// do not support resizing of edit dialogs
		setResizable( false );

		// init the content pane
		m_panel = new JPanel();
		getContentPane().add( m_panel, BorderLayout.CENTER );
		m_panel.setLayout( gridbag );

		// Base constraints. Every component below overrides its cell and resets width and fill
		// after it is added. This is fine because GridBagLayout keeps its own copy of the
		// constraints.
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.weightx = 1.0;
		c.insets = ins1;

		// register keyboard listener invoked when user hits ESC
		// (keyboard listeners bound to "WHEN_IN_FOCUSED_WINDOW" are never
		// invoked for some unknown reason)
		m_panel.registerKeyboardAction (
			new DialogCreateNewCancelListener(),
	  		KeyStroke.getKeyStroke( KeyEvent.VK_ESCAPE, 0 ),
			JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT );

		// when user hits Alt+F4, the dialog is closed
		getRootPane().registerKeyboardAction(	this, 
												KeyStroke.getKeyStroke( KeyEvent.VK_F4, KeyEvent.ALT_MASK ), 
												JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT );

		//-----------------------------------------
		// Instance name
		//-----------------------------------------
		m_fieldInstanceName = new CnfgField( 1, 1, 300, m_instanceName, false );
		// The field goes in before its label because the label takes the field as its target. In
		// the grid the name label is row 1, the name field row 2, the type label row 3, the type
		// combo row 4 and the buttons row 5.
		c.gridx = 1;
		c.gridy = 2;
		c.gridwidth = 8;
		c.insets = ins2;
		c.fill = GridBagConstraints.HORIZONTAL;
		gridbag.setConstraints( m_fieldInstanceName, c );
		m_panel.add( m_fieldInstanceName );

		c.gridwidth = 1;
		c.fill = GridBagConstraints.NONE;
		CnfgLabel xcLabelInstanceName = new CnfgLabel( 
					300, 
					CnfgResource.getMessage( "Label.DialogCreateNew.name" ), 
					CnfgResource.getLastAccelerator(), 
					CnfgResource.getLastAcceleratorIndex(), 
					m_fieldInstanceName );
		c.gridx = 1;
		c.gridy = 1;						
		c.gridwidth = 8;
		c.insets = ins1;						
		c.fill = GridBagConstraints.HORIZONTAL;		
		gridbag.setConstraints( xcLabelInstanceName, c );
		m_panel.add( xcLabelInstanceName );

		//-----------------------------------------
		// Template list
		//-----------------------------------------
		c.gridwidth = 1;
		c.fill = GridBagConstraints.NONE;
		// A fixed 230-pixel preferred and minimum width keeps the layout from sizing the combo by
		// its longest option.
		m_instanceType = new CnfgComboBox ()
		{
			private static final long serialVersionUID = -4809870746181792194L;
			Dimension d = new Dimension( 230, CnfgFontSetting.controlHeight + 1 );

			@Override
			public Dimension getPreferredSize()
			{
				return d;
			}

			@Override
			public Dimension getMinimumSize()
			{
				return d;
			}
		};
		m_instanceType.setEditable( false );
		m_instanceType.initUIandEditor();
		m_instanceType.setMaximumRowCount( 10 );

		// Items must be loaded before the count below is taken.
		loadChoiceItems();

		//Check if only one item in drop down
		int itemCount = m_instanceType.getItemCount();
		// With one option it is already selected, so there is nothing to choose. With none, the
		// selection stays null and OK shows the missing-value warning.
		if ( itemCount <=1 )
			m_instanceType.setEnabled(false);


		c.gridx = 1;
		c.gridy = 4;
		c.gridwidth = 6;
		c.insets = ins2;
		c.fill = GridBagConstraints.HORIZONTAL;
		gridbag.setConstraints( m_instanceType, c );
		m_panel.add( m_instanceType );

		c.gridwidth = 1;
		c.fill = GridBagConstraints.NONE;
		CnfgLabel xcLabelTemplateType = new CnfgLabel( 
					300, 
					CnfgResource.getMessage( "Label.DialogCreateNew.type" ), 
					CnfgResource.getLastAccelerator(), 
					CnfgResource.getLastAcceleratorIndex(), 
					m_instanceType );
		c.gridx = 1;
		c.gridy = 3;
		c.gridwidth = 8;
		c.insets = ins1; 						
		c.fill = GridBagConstraints.HORIZONTAL;		
		gridbag.setConstraints( xcLabelTemplateType, c );
		m_panel.add( xcLabelTemplateType );

		c.gridwidth = 1;
		c.fill = GridBagConstraints.NONE;

		//
		// buttons (OK, CANCEL)
		//

		Box p2 = new Box( BoxLayout.X_AXIS );
		c.gridx = 1;
		c.gridy = 5;						
		c.gridwidth = 8;
		c.insets = new Insets( 20, 10, 6, 10 );
		c.anchor = GridBagConstraints.NORTH;
		gridbag.setConstraints( p2, c );
		m_panel.add( p2 );		
		m_buttonOK = new CnfgButton( CnfgResource.getMessage( "Label.ButtonOK.NoAccelerator" ) );
		// Enter triggers OK.
		getRootPane().setDefaultButton( m_buttonOK );
		p2.add( Box.createGlue());
		p2.add( m_buttonOK );
		p2.add( Box.createHorizontalStrut( 6 ));
		m_buttonCancel = new CnfgButton( CnfgResource.getMessage( "Label.ButtonCancel.NoAccelerator" ));
		p2.add( m_buttonCancel );
		p2.add( Box.createHorizontalStrut( 6 ));

		m_buttonOK.addActionListener( this );
		m_buttonCancel.addActionListener( this );

		// register window listener
		WindowListener l = new WindowAdapter() { 
			public void windowClosing( WindowEvent e )
			{
				Terminate();
    		}
		};
		addWindowListener( l );

		// final UI manipulations
		CnfgUtils.pack( this );

		// center the dialog over the parent window
		setLocationRelativeTo( parent );

		addFocusListener(new FocusAdapter() {
			public void focusGained(FocusEvent e) {
				// Whenever the dialog gains focus, including when a warning closes, typing goes to
				// the name field.
				m_fieldInstanceName.requestFocus();
			}
		});
	}

	/**
	 * Fills the combo with the available options, sorted by the default locale's collation of
	 * their text. Null options are skipped. Options whose text collates equal share one key, so
	 * only the last of them is kept.
	 */
	private void loadChoiceItems()
	{
		List<Option> al = m_tp.getAvailableOptions(true);

		// Setup the Collator.
		Collator collator = Collator.getInstance();

		// build a sorted map of Option
		TreeMap sortedMap = new TreeMap();
		Iterator it = al.iterator();
		while ( it.hasNext() )
		{
			Option option = (Option) it.next();
			if ( option != null )
			{
				// using collator
				CollationKey key = collator.getCollationKey( option.toString() ); 
				if ( key != null )
				{
					sortedMap.put( key, option );
				}
			}
		}

		//
		// finally, add items from the map
		//
		it = sortedMap.values().iterator();
		while ( it.hasNext() )
		{
			Option opt = (Option) it.next();

			if ( opt != null ) {
				m_instanceType.addItem( opt );
			}

		}
	}

	public void actionPerformed( ActionEvent e ) {		
		// Alt+F4 is registered on the root pane with this dialog as listener, so it arrives with
		// the root pane as source.
		if ( e.getSource() == getRootPane() )
		{
			Terminate();
		}
		else if ( e.getSource() == m_buttonOK )
		{
			Action_OK();
		}
		else if ( e.getSource() == m_buttonCancel )
		{
			Terminate();
		}
	}

	/**
	 * Creates the folder only when the name is non-empty and a type is selected. A whitespace-only
	 * name still passes. On a warning the dialog stays open.
	 */
	private void Action_OK()
	{
		m_instanceName = m_fieldInstanceName.getText();

		Option option = (Option) m_instanceType.getSelectedItem();

		if( 0 != m_instanceName.length() && null != option ) {
			// Names are checked among the folders of the templated parameter's parent.
			Folder f = m_tp.getParent().findFolder(m_instanceName, false); 
			// An existing folder blocks the name only if it is enabled and visible.
			if( null == f || f.getDisabled() || !f.getVisibility() ) {
				if( null != f && (f.getDisabled() || !f.getVisibility()) ) {
					// A disabled or hidden folder is renamed so the new instance can take its
					// name.
					f.setName(generateUniqueName(f));
				}

				Folder currentFolder = (Folder)m_treeNode.getUserObject();
				Folder newFolder = currentFolder.addInstanceFolder (
							m_tp, option.getName(), m_instanceName, m_instanceName );

				// notify the observers that a new folder is created
				CnfgNodeInsertedEvent e = new CnfgNodeInsertedEvent( newFolder, m_treeNode );
				// Observers insert the new node under the tree node that was selected when the
				// dialog opened.
				DataManager.getInstance().fireNodeInserted( e );

				Terminate();
			} else { 
				Object messageList[] = {
					CnfgResource.getMessage( "Message.errorOnNew.namedup.notification" ), 
					CnfgResource.getMessage( "Message.errorOnNew.namedup.resolution" )};
				
					DialogMessage.showDialog(
							messageList,
							DialogMessage.DEFAULT_CAPTION,
							DialogMessage.ICON_WARNING,
							DialogMessage.OPTS_NOARGS, // choiceItems
							0 ); // defaultResponse

					// put the focus back to the name field
					m_fieldInstanceName.requestFocus();
		}  } else { 
			// ask user to enter a value for the Instance Name and a Template Type
			// prepare message content
			Object messageList[] = {
				CnfgResource.getMessage( "Message.errorOnNew.noname.resolution" )};
			
			DialogMessage.showDialog(
					messageList,
					DialogMessage.DEFAULT_CAPTION,
					DialogMessage.ICON_WARNING,
					DialogMessage.OPTS_NOARGS, // choiceItems
					0 ); // defaultResponse

			// put the focus back to the name field
			m_fieldInstanceName.requestFocus();

			// re-entering the dialog loop
		}
	}

	

	/**
	 * Generates a free name for a folder by appending " (#)" to its name,
	 * where # is the first number from 2 upwards not already used
	 * by a sibling folder.
	 * 
	 * @param folder - old deleted folder, for whom a new proper name is to be generated
	 * @return the first available name of the form "name (#)"
	 */
	private String generateUniqueName(Folder folder){
		// Tries numbered candidates from 2 upwards among the folder's siblings. It stops at the
		// first candidate findFolder does not return.
		StringBuffer result = new StringBuffer(folder.getName());
		int i = 2;
		
		while(true){
			result.append(" (");
			result.append(i);
			result.append(")");
			if( null == folder.getParent().findFolder(result.toString(), false) ){
				break;
			}else{
				++i;
			}
			// strip the numbered suffix before trying the next number
			int start = -1;
			for(int pos = (int)result.length() - 1; 0 <= pos; --pos){ if( '(' == result.charAt(pos) ){start = pos; break;} }
			if( -1 != start ){
				result.delete(start, result.length());
			}else{
				result.delete(0, result.length());
				result.append(folder.getName());
			}
		}
		
		return result.toString();
	}
	  	  
	/**
	 * Disposing the modal dialog returns control to the code that showed it.
	 */
	public void Terminate() {		
		dispose();
	}
	
	//===================================================================================================
	
	class DialogCreateNewCancelListener implements ActionListener { 
						
		public void actionPerformed( ActionEvent e ) {			
			// Escape is registered on the panel, so only events from the panel close the dialog.
			if ( e.getSource() == m_panel )
			{					
				Terminate();
			}
		}		
	}
}
