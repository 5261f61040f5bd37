/*
 * Keeps the target of the reset action current by writing the selected folder or parameter into
 * its userObject1. It listens to tree selection, table row selection and focus, and whichever
 * event came last sets the target. Focus gain re-reads the selection of the component that got
 * focus, so moving between tree and table updates the target even when neither selection changes.
 */
package com.norbevia.crconfig;

import com.norbevia.crconfig.data.Folder;
import com.norbevia.crconfig.data.Parameter;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Keeps the target of the "Reset to default" action up to date: the folder
 * selected in the tree or the parameter selected in a property table,
 * whichever was selected (or focused) last.
 */
public class ResetToDefaultListener implements TreeSelectionListener, ListSelectionListener, FocusListener
{
	private CRConfigFrame	m_parent;
	private CnfgTable		m_table;
	private CnfgTableModel	m_tableModel;

	/**
	 * Uses the frame's own table and model, while the other constructor serves any other property
	 * table.
	 */
	public ResetToDefaultListener(CRConfigFrame parent)
	{
		m_parent = parent;
		m_table = parent.cCnfgTable;
		m_tableModel = parent.cCnfgTableModel;
	}

	public ResetToDefaultListener(	CRConfigFrame	parent,
									CnfgTable		table,
									CnfgTableModel	tableModel)
	{
		m_parent = parent;
		m_table = table;
		m_tableModel = tableModel;
	}

	private void setTarget(Object target)
	{
		m_parent.m_actionEditResetToDefault.userObject1 = target;
	}

	private void setSelectedFolder()
	{
		if (m_parent.cCnfgTree != null && m_parent.cCnfgTree.getSelectionPath() != null)
		{
			DefaultMutableTreeNode cNode = (DefaultMutableTreeNode)m_parent.cCnfgTree.getSelectionPath().getLastPathComponent();
			// Requires every tree node's user object to be a Folder, otherwise the cast throws.
			setTarget((Folder)cNode.getUserObject());
		}
	}

	private void setSelectedParameter(int row)
	{
		// An empty selection gives -1, which leaves the previous target in place instead of
		// clearing it.
		if (row != -1)
		{
			Parameter parm = m_tableModel.getItem(row);
			if (parm != null)
				setTarget(parm);
		}
	}

	public void valueChanged(TreeSelectionEvent e)
	{
		setSelectedFolder();
	}

	public void valueChanged(ListSelectionEvent e)
	{
		ListSelectionModel lsm = (ListSelectionModel)e.getSource();
		// With several rows selected, the lowest index, the topmost row, becomes the target.
		setSelectedParameter(lsm.getMinSelectionIndex());
	}

	public void focusGained(FocusEvent focusEvent)
	{
		Object obj = focusEvent.getSource();
		if (obj != null)
		{
			// An exact class match, so a subclass of CnfgTree is not treated as the tree.
			if (obj.getClass() == CnfgTree.class)
				setSelectedFolder();
			else if (obj == m_table)
				setSelectedParameter(m_table.getSelectionModel().getMinSelectionIndex());
		}
	}

	public void focusLost(FocusEvent focusEvent)
	{
	// none
	}
}
