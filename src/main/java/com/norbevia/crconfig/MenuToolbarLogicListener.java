/*
 * Keeps the frame's menu actions, toolbar actions and tree popup menu in step with what the user
 * has selected. Tree selection and tree focus lead to processLogic(Folder), which rebuilds the
 * popup menu and sets enabled states when the folder differs from m_currentFolder, and only
 * refreshes enabled states when the same folder comes back. Table selection and table focus lead
 * to processLogic(Parameter), which sets the states for one parameter row. Every action and the
 * popup menu belong to the shared CRConfigFrame, and the focus lost, node inserted and node
 * deleted callbacks do nothing.
 */
package com.norbevia.crconfig;

import com.norbevia.crconfig.data.CnfgAction;
import com.norbevia.crconfig.data.CnfgActionOld;
import com.norbevia.crconfig.data.CnfgActionTest;
import com.norbevia.crconfig.data.CnfgNodeDeletedEvent;
import com.norbevia.crconfig.data.CnfgNodeDeletedListener;
import com.norbevia.crconfig.data.CnfgNodeInsertedEvent;
import com.norbevia.crconfig.data.CnfgNodeInsertedListener;
import com.norbevia.crconfig.data.DataManager;
import com.norbevia.crconfig.data.Folder;
import com.norbevia.crconfig.data.Parameter;
import com.norbevia.crconfig.data.service.ServiceFolder;
import com.norbevia.crconfig.data.service.ServiceManager;
import com.norbevia.crconfig.test.TestTaskManager;

import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;

public class MenuToolbarLogicListener implements ListSelectionListener, TreeSelectionListener, FocusListener, CnfgNodeInsertedListener, CnfgNodeDeletedListener
{
	private CRConfigFrame		m_parent;
	/**
	 * Table and model used to turn a selected row index into its Parameter.
	 */
	private CnfgTable			m_table;
	private CnfgTableModel		m_tableModel;

	/*
	 * This is the folder that was last processed. When the same folder is
	 * processed again only the enabled state of the actions is refreshed.
	 */
	Folder			m_currentFolder	= null;

	/**
	 * Reads the frame's cCnfgTable and cCnfgTableModel here, so the frame must have created them
	 * before this listener is built.
	 */
	public MenuToolbarLogicListener(CRConfigFrame parent)
	{
		m_parent = parent;
		m_table = parent.cCnfgTable;
		m_tableModel = parent.cCnfgTableModel;
	}
	
	/**
	 * Lets the listener watch a table other than the frame's main one; the tree, the popup menu
	 * and every action still come from parent.
	 */
	public MenuToolbarLogicListener(	CRConfigFrame	parent,
										CnfgTable		table,
										CnfgTableModel	tableModel)
	{
		m_parent = parent;
		m_table = table;
		m_tableModel = tableModel;
	}

	/**
	 * Casts the selected node's user object to Folder, so each node in the tree must carry a
	 * Folder; a cleared selection leaves the actions as they were.
	 */
	public synchronized void valueChanged(TreeSelectionEvent e)
	{
		if (m_parent.cCnfgTree.getSelectionPath() != null)
		{
			DefaultMutableTreeNode	cNode = (DefaultMutableTreeNode)m_parent.cCnfgTree.getSelectionPath().getLastPathComponent();
			Folder			f = (Folder) cNode.getUserObject();
			processLogic(f);
		}
	}

	private void processLogic(Folder f)
	{
		// Comparison is by identity, so a different Folder object takes the full rebuild path even
		// if it looks the same.
		if(m_currentFolder != f)
		{
			if (f.getParent() == null)
				setRootOptions();
			else if (f.isInstanceFolder())
				setInstanceFolderOptions(f);
			else
				setFolderOptions(f);
			// Recorded only after the popup menu is rebuilt, so a later event for the same folder
			// takes the cheaper branch below; selecting a table row does not change it.
			m_currentFolder = f;
		}
		else
		{
			// Same folder again, for example when focus returns to the tree: the menu items
			// already exist, so bAdd and bAddMenuItem are false and only enabled states are
			// recomputed, which keeps items from being appended twice.
			setActionTestOption(f, false);
			if (f.getParent() == null)
				resetRootOptions();
			else
			{
				if (f.isInstanceFolder())
				{
					boolean bIsServiceFolder = setUserDefinedActions(f, false);
					boolean hasResetableToDefault = f.hasResetableToDefault();
					// A service folder sets its own start, stop and restart states inside
					// setUserDefinedActions, so the frame-wide updateRunningActions is skipped for
					// it and those states are left as set.
					resetInstanceFolderOptions(!bIsServiceFolder, hasResetableToDefault);
				}
				else
				{
					boolean bIsServiceFolder = setUserDefinedActions(f, false);
					boolean hasResetableToDefault = f.hasResetableToDefault();
					resetFolderOptions(!bIsServiceFolder, hasResetableToDefault);
				}
			}
		}
	}
	
	/**
	 * The root folder can be saved and reset but not renamed or deleted.
	 */
	private void resetRootOptions()
	{
		m_parent.m_actionFileSave.setEnabled(true);
		m_parent.m_actionEditRename.setEnabled(false);
		m_parent.m_actionEditDelete.setEnabled(false);
		// always going to return true
		m_parent.m_actionEditResetToDefault.setEnabled(true);
		m_parent.updateRunningActions();
	}
	
	/**
	 * Instance folders are the only folder kind whose states allow rename and delete;
	 * bUpdateRunningOptions is false for service folders.
	 */
	private void resetInstanceFolderOptions(boolean bUpdateRunningOptions, boolean hasResetableToDefault)
	{
		m_parent.m_actionFileSave.setEnabled(true);
		m_parent.m_actionEditRename.setEnabled(true);
		m_parent.m_actionEditDelete.setEnabled(true);
		m_parent.m_actionEditResetToDefault.setEnabled(hasResetableToDefault);
		if (bUpdateRunningOptions)
			m_parent.updateRunningActions();
	}
	
	private void resetFolderOptions(boolean bUpdateRunningOptions, boolean hasResetableToDefault)
	{
		m_parent.m_actionFileSave.setEnabled(true);
		m_parent.m_actionEditRename.setEnabled(false);
		m_parent.m_actionEditDelete.setEnabled(false);
		m_parent.m_actionEditResetToDefault.setEnabled(hasResetableToDefault);
		if (bUpdateRunningOptions)
			m_parent.updateRunningActions();
	}
	
	private void setRootOptions()
	{
		// Cleared first because each setXxxOptions method builds the popup menu from scratch for
		// the new folder.
		m_parent.treePopupMenu.removeAll();
		// Start, stop and restart are put on the root menu only when some service is installed;
		// their enabled states come from updateRunningActions through resetRootOptions.
		if (DataManager.getInstance().isBTSVInstalled() || ServiceManager.hasOtherServicesInstalled())
		{
			CnfgMenu.addMenuItem(m_parent.treePopupMenu, null, CnfgResource.getMessage("Menu.actions.start.no.mnemonic"), false, m_parent.m_actionActionsStart);
			CnfgMenu.addMenuItem(m_parent.treePopupMenu, null, CnfgResource.getMessage("Menu.actions.stop.no.mnemonic"), false, m_parent.m_actionActionsStop);
			CnfgMenu.addMenuItem(m_parent.treePopupMenu, null, CnfgResource.getMessage("Menu.actions.restart.no.mnemonic"), false, m_parent.m_actionActionsRestart);
			m_parent.treePopupMenu.addSeparator();
		}
		CnfgMenu.addMenuItem(m_parent.treePopupMenu, null, CnfgResource.getMessage("Menu.edit.resetToDefault.no.mnemonic"), false, m_parent.m_actionEditResetToDefault);

		// Set Action (test) if applicable
		Folder f = DataManager.getInstance().findFolder("root", false);
		// The root folder is looked up from DataManager; bAdd true appends the test item after the
		// reset item.
		setActionTestOption(f, true);
		resetRootOptions();
	}
	
	private void setInstanceFolderOptions(Folder f)
	{
		m_parent.treePopupMenu.removeAll();
		// Computed once and used both to decide whether the reset item is added and for the reset
		// action's enabled state.
		boolean hasResetableToDefault = f.hasResetableToDefault();
		if (hasResetableToDefault)
		{
			CnfgMenu.addMenuItem(m_parent.treePopupMenu, null, CnfgResource.getMessage("Menu.edit.resetToDefault.no.mnemonic"), false, m_parent.m_actionEditResetToDefault);
			m_parent.treePopupMenu.addSeparator();
		}
		// The shared New submenu is added only when getAvailableTemplates is not empty.
		if (!f.getAvailableTemplates().isEmpty())
		{
			m_parent.treePopupMenu.add(m_parent.m_menuEditNew_popup);
		}
		CnfgMenu.addMenuItem(m_parent.treePopupMenu, null, CnfgResource.getMessage("Menu.edit.rename.no.mnemonic"), false, m_parent.m_actionEditRename);
		CnfgMenu.addMenuItem(m_parent.treePopupMenu, null, CnfgResource.getMessage("Menu.edit.delete.no.mnemonic"), false, m_parent.m_actionEditDelete);

		// set Action (test) if applicable
		setActionTestOption(f, true);
		// Separator between the fixed items and the user-defined actions appended next, left out
		// when the folder lists no actions.
		if (f.getActions().size() > 0)
			m_parent.treePopupMenu.addSeparator();
		boolean isServiceFolder = setUserDefinedActions(f, true);
		resetInstanceFolderOptions(!isServiceFolder, hasResetableToDefault);
	}
	
	private void setFolderOptions(Folder f)
	{
		boolean hasResetableToDefault = f.hasResetableToDefault();
		// Opaque folders can also offer the New submenu; other folders get at most the reset item.
		// The separator before New is added only when the reset item precedes it, so this block
		// never starts the menu with a separator.
		if (f.getOpaque())
		{
			m_parent.treePopupMenu.removeAll();
			if (hasResetableToDefault)
			{
				CnfgMenu.addMenuItem(m_parent.treePopupMenu, null, CnfgResource.getMessage("Menu.edit.resetToDefault.no.mnemonic"), false, m_parent.m_actionEditResetToDefault);
			}
			if (!f.getAvailableTemplates().isEmpty())
			{
				if (hasResetableToDefault)
					m_parent.treePopupMenu.addSeparator();
					
				m_parent.treePopupMenu.add(m_parent.m_menuEditNew_popup);
			}
		}
		else
		{
			m_parent.treePopupMenu.removeAll();
			if (hasResetableToDefault)
			{
				CnfgMenu.addMenuItem(m_parent.treePopupMenu, null, CnfgResource.getMessage("Menu.edit.resetToDefault.no.mnemonic"), false, m_parent.m_actionEditResetToDefault);
			}
		}

		// Set Action (test) if applicable
		setActionTestOption(f, true);
		if (f.getActions().size() > 0)
			m_parent.treePopupMenu.addSeparator();
		boolean bIsServiceFolder = setUserDefinedActions(f, true);
		resetFolderOptions(!bIsServiceFolder, hasResetableToDefault);
	}
	
	/**
	 * Walks the folder's configured actions and skips silent ones entirely. Every other visible
	 * action gets a new menu item when bAddMenuItem is true. Returns whether f is a service folder
	 * so callers know the running states were set here.
	 */
	private boolean setUserDefinedActions(Folder f, boolean bAddMenuItem)
	{
		// Set user defined actions (from configuration) if applicable
		final boolean bIsServiceFolder = f instanceof ServiceFolder;
		List alist = f.getActions();
		for (int i = 0; i < alist.size(); i++)
		{
			final CnfgActionOld action = (CnfgActionOld) alist.get(i);
			if (!action.isSilent())	// Do not create menu item for silent actions
			{
				if (bIsServiceFolder)
				{
					// On a ServiceFolder, actions named start, stop and restart in any case are
					// bound to the frame's shared actions: start is enabled only when the service
					// is not running, stop and restart only when it is. Type cnfg uses the
					// built-in label, any other type the action's own label.
					if (action.getName().equalsIgnoreCase("start"))
					{
						boolean isEnabled = !((ServiceFolder)f).isRunning();
						if (bAddMenuItem)
						{
							String sLabel = "";
							if (action.getType().equalsIgnoreCase("cnfg"))
								sLabel = CnfgResource.getMessage("Menu.actions.start.no.mnemonic");
							else
								sLabel = action.getLabel();
							CnfgMenu.addMenuItem(m_parent.treePopupMenu, null, sLabel, false, m_parent.m_actionActionsStart);
						}
						m_parent.m_actionActionsStart.setEnabled(isEnabled);
						// Skips the generic menu item below, so a service start, stop or restart
						// action is not listed twice.
						continue;
					}
					else if (action.getName().equalsIgnoreCase("stop"))
					{
						boolean isEnabled = ((ServiceFolder)f).isRunning();
						if (bAddMenuItem)
						{
							String sLabel = "";
							if (action.getType().equalsIgnoreCase("cnfg"))
								sLabel = CnfgResource.getMessage("Menu.actions.stop.no.mnemonic");
							else
								sLabel = action.getLabel();
							CnfgMenu.addMenuItem(m_parent.treePopupMenu, null, sLabel, false, m_parent.m_actionActionsStop);
						}
						m_parent.m_actionActionsStop.setEnabled(isEnabled);
						continue;
					}
					else if (action.getName().equalsIgnoreCase("restart"))
					{
						boolean isEnabled = ((ServiceFolder)f).isRunning();
						if (bAddMenuItem)
						{
							String sLabel = "";
							if (action.getType().equalsIgnoreCase("cnfg"))
								sLabel = CnfgResource.getMessage("Menu.actions.restart.no.mnemonic");
							else
								sLabel = action.getLabel();
							CnfgMenu.addMenuItem(m_parent.treePopupMenu, null, sLabel, false, m_parent.m_actionActionsRestart);
						}
						m_parent.m_actionActionsRestart.setEnabled(isEnabled);
						continue;
					}
				}
				// Generic items are only created here; in refresh mode, with bAddMenuItem false,
				// only the three service actions above are updated.
				if (bAddMenuItem && action.getVisibility())
				{
					CnfgSwingAction swingAction = new CnfgSwingAction("action")
					{
						public void actionPerformed(ActionEvent e)
						{
							// Lower-cased so that a name ending in wizard in any case goes to the
							// wizard instead of running the action's tasks.
							String	sActionName = action.getName().toLowerCase();
							//
							// Test for Wizard actions
							//
							if (sActionName.endsWith("wizard"))
							{
								CnfgWizard.getInstance().action_Wizard(sActionName);
							}
							else
							{
								m_parent.runAction(new CnfgAction()
						        {
						            public ICnfgTask[] getTasks()
						            {
						                // Builds the tasks from the configured action with a null
						                // first argument and a new CnfgTaskFeedback on each call.
						                return action.getTasks(null, new CnfgTaskFeedback());
						            }
						        });
							}
						}
					};
					CnfgMenu.addMenuItem(m_parent.treePopupMenu, null, action.getLabel(), true, swingAction);
				}
			}
		}
		return bIsServiceFolder;
	}

	/**
	 * Refines the test action list by removing any entries whose prerequisites
	 * are not satisfied.
	 * 
	 * @param list	The test action list
	 * @return		The refined list
	 */
	private List<CnfgActionTest> refineTestActionList(List<CnfgActionTest> list)
	{
		// Builds a new list and leaves the input as it was, keeping order: for three actions where
		// only the middle one fails its prerequisites, the result holds the first and third.
		List<CnfgActionTest>	newList = new ArrayList<CnfgActionTest>();
		
		Iterator<CnfgActionTest>		it = list.iterator();
		while (it.hasNext())
		{
			CnfgActionTest		action = it.next();
			if (TestTaskManager.checkActionPrerequisites(action) == false)
			{
				continue;
			}
			newList.add(action);
		}
		
		return newList;
	}
	/**
	 * Enables the Test Action if the folder defines test actions whose
	 * prerequisites are satisfied, optionally adding it to the popup menu.
	 */
	private void setActionTestOption(Folder f, boolean bAdd)
	{
		// Test actions and their prerequisites are checked again on every call, so each selection
		// or focus event reflects the current prerequisites.
		List<CnfgActionTest> list = f.getTestActions();
		if (0 < list.size())
		{
			List<CnfgActionTest> newList = refineTestActionList(list);
			boolean isEnabled = false;

			if (bAdd)
			{
				// The menu item hands the folder to the frame's test runner; f is captured by the
				// anonymous class.
				CnfgSwingAction swingAction = new CnfgSwingAction("XXX")
				{
					private static final long serialVersionUID = -1916357801197978044L;
		
					public void actionPerformed(ActionEvent e)
					{
						m_parent.runTestAction(f);
					}
				};

				if (!list.isEmpty())
				{
					// The item is added whenever test actions exist; only the boolean passed to
					// addMenuItem differs, false when no test action meets its prerequisites.
					if (newList.isEmpty())
						CnfgMenu.addMenuItem(m_parent.treePopupMenu, null, CnfgResource.getMessage("Message.actiontest.actionlabel"), false, swingAction);
					else
						CnfgMenu.addMenuItem(m_parent.treePopupMenu, null, CnfgResource.getMessage("Message.actiontest.actionlabel"), true, swingAction);
				}
			}

			if (!newList.isEmpty())
			{
				isEnabled = true;
			}
			
			// Enabled only when at least one test action passes its prerequisites; a folder with
			// no test actions disables it in the else branch.
			m_parent.m_actionActionsTest.setEnabled(isEnabled);
		}
		else
			m_parent.m_actionActionsTest.setEnabled(false);
	}

	/**
	 * Updates the actions for the parameter selected in the table.
	 */
	public void valueChanged(ListSelectionEvent e)
	{
		ListSelectionModel lsm = (ListSelectionModel)e.getSource();
		// With several rows selected only the lowest index is used; -1 means nothing is selected.
		int idx = lsm.getMinSelectionIndex();
		if (idx != -1)
		{
			Parameter parm = (Parameter)m_tableModel.getItem(idx);
			if (parm != null)
			{
				processLogic(parm);
			}
		}
	}
	
	/**
	 * Parameters can be saved but never renamed, deleted or tested. Reset to default is enabled
	 * only for a parameter that has a default and does not hold it now: hasDefault true and
	 * isDefault false enables it, and every other combination disables it.
	 */
	private void processLogic(Parameter parm)
	{
		m_parent.m_actionFileSave.setEnabled(true);
		m_parent.m_actionEditRename.setEnabled(false);
		m_parent.m_actionEditDelete.setEnabled(false);
		m_parent.m_actionActionsTest.setEnabled(false);
		
		if (parm.hasDefault())
		{
			if (parm.isDefault())
				m_parent.m_actionEditResetToDefault.setEnabled(false);
			else
				m_parent.m_actionEditResetToDefault.setEnabled(true);
		}
		else
			m_parent.m_actionEditResetToDefault.setEnabled(false);
	}

	/**
	 * Refreshes the actions for the selection of the tree or table that
	 * gained the focus.
	 */
	public void focusGained(FocusEvent focusEvent)
	{
		Object obj = focusEvent.getSource();
		if (obj != null)
		{
			// Exact class comparison, so focus on a subclass of CnfgTree or CnfgTable is ignored.
			if (obj.getClass() == CnfgTree.class)
			{
				if (m_parent.cCnfgTree.getSelectionPath() != null)
				{
					DefaultMutableTreeNode	cNode = (DefaultMutableTreeNode)m_parent.cCnfgTree.getSelectionPath().getLastPathComponent();
					Folder			f = (Folder) cNode.getUserObject();
					processLogic(f);
				}
			}
			else if (obj.getClass() == CnfgTable.class)
			{
				int row = m_table.getSelectionModel().getMinSelectionIndex();
				if (row != -1)
				{
					Parameter parm = (Parameter)m_tableModel.getItem(row);
					if (parm != null)
						processLogic(parm);
				}
			}
		}
	}

	/**
	 * Required by FocusListener; the actions keep the state set by the last gained focus.
	 */
	public void focusLost(FocusEvent focusEvent)
	{
	// none
	}
	
	public void nodeInserted(CnfgNodeInsertedEvent e)
	{
	// none
	}

	public void nodeDeleted(CnfgNodeDeletedEvent e)
	{
	// none
	}
}
