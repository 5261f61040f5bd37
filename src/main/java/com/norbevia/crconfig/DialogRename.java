/*
 * Shows a modal dialog that lets the user rename a folder shown in a tree, with the field
 * prefilled with its current name. OK or Enter runs Action_OK, which checks the typed name against
 * the folder's siblings through the parent's findFolder. A free name, or one held only by a
 * disabled or invisible sibling, is applied and announced through DataManager; an empty or taken
 * name shows a warning and keeps the dialog open. Cancel, Escape and closing the window all end in
 * Terminate.
 */
package com.norbevia.crconfig;

import com.norbevia.crconfig.data.CnfgNodeRenamedEvent;
import com.norbevia.crconfig.data.DataManager;
import com.norbevia.crconfig.data.Folder;

import java.awt.BorderLayout;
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

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.tree.DefaultMutableTreeNode;

/*
* DialogRename 
* This class/dialog is responsible for renaming of user-visible objects.
*/


public class DialogRename extends JDialog implements ActionListener
{
    private JPanel          m_panel;

    private CnfgField           m_newName;

    private CnfgButton          m_buttonOK;

    private CnfgButton          m_buttonCancel;

    private String              m_sNewName;

    private Folder          m_renamedFolder;
    private DefaultMutableTreeNode m_treeNode;

    /**
     * Handles Escape on the panel; the source check matches because the keyboard action is
     * registered on m_panel itself, so its events carry m_panel as source.
     */
    class CnfgRenameCancelListener implements ActionListener
    {
        public void actionPerformed(ActionEvent e) 
        {
            if (e.getSource() == m_panel)
                Terminate();
        }    
    }
    
    /* DialogRename
     * Constructor 
     * Inputs: 
     *   parent frame.
     *   initial object name. 
     *   folder being renamed.
     *   tree node of the folder.
     *   maximum name length. 
     */

    public DialogRename(CRConfigFrame parent, String initialObjectName, Folder renamedFolder, DefaultMutableTreeNode treeNode, int maxNameLength)
    {
        super(parent, CnfgResource.getMessage("Title.DialogRename"), true);
        m_treeNode = treeNode;
        m_renamedFolder = renamedFolder;
        // Starts as the initial name so getNewObjectName has a value even if OK is never pressed.
        m_sNewName = initialObjectName;

        GridBagLayout gridbag = new GridBagLayout();
        GridBagConstraints c = new GridBagConstraints();

        getContentPane().setLayout(new BorderLayout());
        
        setResizable(false);

        m_panel = new JPanel();
        getContentPane().add(m_panel, "Center");

        m_panel.setLayout(gridbag);

        // These settings carry into every later setConstraints call unless overwritten;
        // GridBagLayout keeps its own copy per component, so reusing c does not disturb components
        // already placed.
        c.fill = GridBagConstraints.NONE;
        c.anchor = GridBagConstraints.NORTHWEST;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.weightx = 1;
        c.insets = new Insets(10, 10, 0, 10);

        m_panel.registerKeyboardAction(new CnfgRenameCancelListener(),
                KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
                JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        
/* registers the Alt+F4 key with this dialog as listener. */
        getRootPane().registerKeyboardAction(this,
        	KeyStroke.getKeyStroke(KeyEvent.VK_F4, KeyEvent.ALT_MASK),
  			JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

        // The button row goes in grid row 5, below the label in row 1 and the text field in row 2,
        // whatever order the components are added in.
        Box p2 = new Box(BoxLayout.X_AXIS);

        c.gridx = 1;
        c.gridy = 5;
        c.gridwidth = 8;
        c.insets = new Insets(20, 10, 6, 10);
        c.anchor = GridBagConstraints.NORTH;
        gridbag.setConstraints(p2, c);
        m_panel.add(p2);
        
        m_buttonOK = new CnfgButton(CnfgResource.getMessage("Label.ButtonOK.NoAccelerator"));
        // Enter in the dialog presses OK and so runs Action_OK.
        getRootPane().setDefaultButton(m_buttonOK);

        p2.add(Box.createGlue());
        p2.add(m_buttonOK);
        p2.add(Box.createHorizontalStrut(6));
        m_buttonCancel = new CnfgButton(CnfgResource.getMessage("Label.ButtonCancel.NoAccelerator"));
        p2.add(m_buttonCancel);
        p2.add(Box.createHorizontalStrut(6));
                                        
        // Prefilled with the current name; maxNameLength is handed to the field unchanged.
        m_newName = new CnfgField(150, m_sNewName, maxNameLength);
        m_newName.setEditable(true);
        c.gridx = 1;
        c.gridy = 2;
        c.gridwidth = 3;
        c.insets = new Insets(2, 10, 0, 10);
        c.fill = GridBagConstraints.HORIZONTAL;
        gridbag.setConstraints(m_newName, c);
        m_panel.add(m_newName);

        c.fill = GridBagConstraints.NONE;
        c.gridwidth = 1;
        
        // Java evaluates arguments left to right, so the two accelerator queries run after the
        // getMessage call for the label text; the label is tied to the name field.
        CnfgLabel xcLabelName = new CnfgLabel(290,               // 290 pixels 
                        CnfgResource.getMessage("Label.DialogRename.name"),
                        CnfgResource.getLastAccelerator(),
                        CnfgResource.getLastAcceleratorIndex(),
                        m_newName);
        c.gridx = 1;
        c.gridy = 1;
        c.insets = new Insets(10, 10, 0, 10);
        c.fill = GridBagConstraints.HORIZONTAL;
        gridbag.setConstraints(xcLabelName, c);
        m_panel.add(xcLabelName);
        
        m_buttonOK.addActionListener(this);
        m_buttonCancel.addActionListener(this);

/*
        dialog listener.
        */
        WindowListener l = new WindowAdapter()
        {
            public void windowClosing(WindowEvent e)
            {
                Terminate();
            }
        };
        
        addWindowListener(l);       
        // Whenever the dialog itself gains focus, focus is passed on to the name field so typing
        // goes straight into it.
        addFocusListener(new FocusAdapter() {
			public void focusGained(FocusEvent e) {
				m_newName.requestFocus();
			}
		});

    CnfgUtils.pack(this);
    setLocationRelativeTo(parent);
    }
       
/* Action_OK
*  
*    Click on OK button. We've to check uniqueness of the name and set it to the local variable. 
*
 */
	private void Action_OK() {
		// An entry identical to the current label closes the dialog without changing or announcing
		// anything.
		String oldObjectName = m_renamedFolder.getLabel();
		// Overwrites the stored name on every OK press, before any check, so a rejected entry also
		// stays in m_sNewName.
		m_sNewName = m_newName.getText();
		if (m_sNewName.compareTo(oldObjectName) == 0) {
			Terminate();
		} else if (m_sNewName.length() != 0) {
			Folder f = m_renamedFolder.getParent().findFolder(m_sNewName, false);
			if (null == f || f.getDisabled() || !f.getVisibility()) {
			    // A disabled or invisible sibling does not block the name; it is first moved to a
			    // generated name so the two folders do not share it.
			    if ( (null != f) && (f.getDisabled() || !f.getVisibility()) ) {
			        // If a hidden folder has this name rename the hidden one to something unique
			        f.setName( generateUniqueName(f) );
			    }

				// no folder or hidden folder, then it is fine to rename this folder
				m_renamedFolder.setName(m_sNewName);
				// Name and label are both set to the new text, and the action context is reset
				// before listeners hear of the change.
				m_renamedFolder.setLabel(m_sNewName);
				m_renamedFolder.resetActionContext();
				CnfgNodeRenamedEvent e = new CnfgNodeRenamedEvent(m_renamedFolder,m_treeNode);
				// Listeners registered with DataManager receive the renamed folder together with
				// its tree node.
				DataManager.getInstance().fireNodeRenamed(e);
				Terminate();
			} else {
				// A visible, enabled sibling already holds the name: warn, with the old name in
				// the notification, and keep the dialog open for another try.
				Object[] args1 = { oldObjectName };
				String sNotification = CnfgResource
						.getMessage("Message.errorOnRename.notification",
								args1);
				String sExplanation = CnfgResource
						.getMessage("Message.errorOnNew.namedup.notification");
				String sResolution = CnfgResource
						.getMessage("Message.errorOnRename.resolution");
				Object[] arrayOfObjects = { sNotification, sExplanation,
						sResolution };
				DialogMessage.showDialog(arrayOfObjects,
						DialogMessage.DEFAULT_CAPTION,
						DialogMessage.ICON_WARNING,
						DialogMessage.OPTS_NOARGS, 0);
				m_newName.requestFocus();
			}
		} else {
			// An empty name is rejected with a one-line warning; whitespace-only text has nonzero
			// length and passes this check.
			Object arrayOfObjects[] = new Object[1];
			arrayOfObjects[0] = CnfgResource
					.getMessage("Message.errorOnNew.noname.resolution");
			DialogMessage.showDialog(arrayOfObjects,
					DialogMessage.DEFAULT_CAPTION,
					DialogMessage.ICON_WARNING,
					DialogMessage.OPTS_NOARGS, 0);
			m_newName.requestFocus();
		}
	}

   /** Generate a new name for this folder based on its existing name and what other names are in its folder

       @param folder

       @return a unique name for this folder
    */
    private String generateUniqueName(Folder folder)
    {
        // Tries suffixes " (2)", " (3)" and so on; for a folder named Docs the first candidate is
        // "Docs (2)", returned if no sibling under the same parent has that name.
        StringBuffer result = new StringBuffer(folder.getName());
        // The loop has no end condition; it leaves only through the break once findFolder returns
        // null, so it runs until a free candidate turns up.
        for ( int i=2; true; i++ )
        {
            result.append(" (");
            result.append(i);
            result.append(")");
            if (null == folder.getParent().findFolder(result.toString(), false))
            {
                break;
            }
            
            //restore
            int start = -1;
            // Strips from the last '(' to the end before the next number is appended.
            for ( int pos = result.length() - 1; 0 <= pos; pos-- )
            {
                if ( '(' == result.charAt(pos) )
                {
                    start = pos;
                    break;
                }
            }
            
            if ( -1 != start )
            {
                result.delete(start,result.length());
            }
            else
            {
                result.delete(0,result.length());
                result.append(folder.getName());
            }
        }
        return result.toString();
    }
    
    
	/**
	 * Acts only when the source is one of the two buttons; any other source sent to this listener
	 * is ignored.
	 */
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == m_buttonOK) {
		  	Action_OK();
		} else if (e.getSource() == m_buttonCancel) {
		    Terminate();
		}
	}
            
/**************************** public section ********************************************/      

/* getNewObjectName 
* 
*   Returns:        New Name Chosen
*/
        
	public String getNewObjectName() {
		// Returns the last text read from the field by OK, or the initial name if OK was never
		// pressed.
		return m_sNewName;
	}

	/**
	 * Every close path ends here; because the dialog is modal, dispose also lets the caller that
	 * showed it continue.
	 */
	public void Terminate() {
		dispose();
	}
}
