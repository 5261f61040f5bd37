package com.norbevia.crconfig;

import com.norbevia.crconfig.data.CnfgDataEvent;
import com.norbevia.crconfig.data.CnfgDataListener;
import com.norbevia.crconfig.data.CnfgNodeDeletedEvent;
import com.norbevia.crconfig.data.CnfgNodeDeletedListener;
import com.norbevia.crconfig.data.CnfgNodeInsertedEvent;
import com.norbevia.crconfig.data.CnfgNodeInsertedListener;
import com.norbevia.crconfig.data.CnfgNodeRenamedEvent;
import com.norbevia.crconfig.data.CnfgNodeRenamedListener;
import com.norbevia.crconfig.data.DataManager;
import com.norbevia.crconfig.data.Folder;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.Icon;
import javax.swing.JTree;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.ExpandVetoException;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 *          Tree view of the configuration folders.
 *          The tree follows the configuration data events and
 *          publishes the selected folder to the DataManager.
 *          The root node can never be collapsed.
 */
public class CnfgTree extends JTree implements CnfgDataListener, CnfgNodeInsertedListener, CnfgNodeDeletedListener, CnfgNodeRenamedListener, TreeSelectionListener, TreeWillExpandListener
{

	private static final long serialVersionUID = -3199430212976381938L;

	/**
     * The owning frame.
     */
	private CRConfigFrame m_frame;

    /**
     * The root folder.
     */
    private Folder m_rootFolder;

    /**
     * The tree model.
     */
    private DefaultTreeModel m_treeModel;

    /**
     * The root tree node.
     */
    private DefaultMutableTreeNode m_treeRoot;


    protected static Folder m_hoverFolder;
    
    /**
     * The currently selected tree path.
     */
    protected TreePath m_selectedTreePath;

    /**
     * The currently selected tree node.
     */
    protected DefaultMutableTreeNode m_selectedNode;


     /**
     * Expand the JTree for the specified depth.
     * @param depth Number of levels to expand.
     */
	public void expandJTree(int depth)
    {
        // Process the root node.
        expandJTreeNode(m_treeModel.getRoot(), 0, depth);
    }

    /**
     * Returns null until the first dataLoaded event has supplied a root folder.
     */
    Folder getRootFolder() {
      
        return m_rootFolder;
    }


    // ------------------------------------------------------------------------
    /**
     * Expand the specified node.
     * @param node Object representing the node.
     * @param row Row for this node.
     * @param depth Number of levels to expand.
     * @return The last row processed.
     */
    public int expandJTreeNode(Object node, int row, int depth)
    {
        // Expand the row.
        // If the node is a leaf, no need to expand.
        if (node == null || m_treeModel.isLeaf(node))
        {
            // A null or leaf node has no rows below it, so the row passed in is also the last row
            // processed.
            return row;
        }

        // Expand this row.
        expandRow(row);

        // If depth has been reached, stop expanding. depth=-1 expand all
        if (depth == 0)
        {
            // Depth counts down by one per level. A depth of -1 never reaches 0, so the whole
            // subtree is expanded.
            return row;
        }

        // i indexes the children of node in model order. Row walks the visible rows, where each
        // child follows the rows of the previous child's expanded subtree.
        int i = 0;

        // If the row is viewable row was not successfully created,
        // then no more nodes to check.
        while (row + 1 < getRowCount() && i < m_treeModel.getChildCount(node))
        {

            // Expand the children of the node.
            // If this row is not in the viewable region of the
            // scroll pane, at this point the row has not been created.
            // Therefore we will loop until the row is created. If this
            // row is beyond the end of the viewable region of the scroll pane
            // no further action is necessary, return.
            row++;

            TreePath path;

            // Get the child node.
            Object child = m_treeModel.getChild(node, i);

            // Cannot expand unknown node.
            if (child == null)
            {
                return row;
            }

            // This will try until row is in the scrollable
            // area of the scroll pane.
            while ((path = getPathForRow(row)) != null)
            {
                // check if this row is the child's path
                if (path.getLastPathComponent() == child)
                {
                    // This row is the child's path, break.
                    break;
                }
                else
                {
                    // Rows belonging to the previous child's expanded subtree are skipped until
                    // the row showing this child is reached.
                    row++;
                }
            } // while

            // This child is not in the scrollable area. Return here.
            if (path == null)
            {
                // getPathForRow returns null once row passes the last row of the tree, so no later
                // child can be matched either.
                return row;
            }

            // Expand this child.
            row = expandJTreeNode(child, row, depth - 1);
            // The recursive call returns the last row of this child's subtree, so the scan for the
            // next child resumes after it.
            i++;

        } // while

        return row;
    } // expandJTreeNode()


    /**
     * Adds a node under parentNode for each enabled, visible child folder of currentFolder, in
     * list order, and recurses into it. A disabled or hidden folder is skipped together with its
     * whole subtree. insertNodeInto is used so that the model tells the JTree about every added
     * node.
     */
    public void buildTree(DefaultMutableTreeNode parentNode, Folder currentFolder)
    {

        // Child folder.
        Folder f;

        // Child node.
        DefaultMutableTreeNode n;

        // For each folder in child list for current folder.
        for (int i = 0; i < currentFolder.getFolders().size(); i++)
        {
            // Get the next folder.
            f = (Folder) currentFolder.getFolders().get(i);

            // If its not a disabled or hidden folder.
            if (!f.getDisabled() && f.getVisibility())
            {
                // Create a new group node using the folder caption.
                n = new DefaultMutableTreeNode(f);

                // And add to the parentNode.
                m_treeModel.insertNodeInto(n, parentNode, parentNode.getChildCount());

                // If the folder has children, add them.
                if (0 < f.countFolders(true))
                {
                    buildTree(n, f);
                }
            }
        } // for

    } // buildTree()
    
    /**
     * Tells the JTree that the root folder's display may have changed, so its row is redrawn and
     * resized.
     */
    public void fireRootChange() {
    	m_treeModel.nodeChanged(m_treeRoot);
    }

    /**
     * Replaces the tree content with the loaded folder hierarchy. The root node is reused and only
     * its user object is swapped, so it stays the model root. Selecting row 0 at the end fires
     * valueChanged, which publishes the root folder to the DataManager.
     */
    public void dataLoaded(CnfgDataEvent e){ 
        // Grab the current root folder.
        Folder rootFolder = (Folder) e.getSource();
        m_rootFolder = rootFolder;

        // Find the root node in tree model.
        DefaultMutableTreeNode rootNode = (DefaultMutableTreeNode) m_treeModel.getRoot();

        // Set the root folder.
        rootNode.setUserObject(rootFolder);

        // removeAllChildren fires no model event, so reload is needed to keep the JTree in step
        // with the model.
        if (rootNode.getChildCount() > 0)
        {
            // Remove the entire tree below the root node.
            // This is in case we are reloading the config data.
            rootNode.removeAllChildren();

            // Must notify the JTree that the data changed.
            m_treeModel.reload();
        }
        
        // Build out the dynamic portion of the tree.
        buildTree(m_treeRoot, rootFolder);

        // Expand the whole tree.
        expandJTree(-1);

        // Set the currently selected node to the root node.
        setSelectionRow(0);
    } 
 
    /**
     * The event source is the new folder and its argument is the parent tree node. The new node
     * goes last under that parent. Selecting the new node publishes its folder through
     * valueChanged.
     */
    public void nodeInserted(CnfgNodeInsertedEvent e){
        // The new Folder that was inserted.
        Folder changedFolder = (Folder) e.getSource();

        // The parent node for the new folder.
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) e.getArg();

		// Create a new group node using the folder caption.
		DefaultMutableTreeNode n = new DefaultMutableTreeNode(changedFolder);

         m_treeModel.insertNodeInto(n, node, node.getChildCount());
            
		// If the folder has children, add them.
		if (0 < changedFolder.countFolders(true))
		{ 
			buildTree(n, changedFolder);
		} // if

		// Create a new tree path from the root to the new node.
		TreePath parentPath = new TreePath(n.getPath());
        
		// Set the JTree selection to the new node.
		setSelectionPath(parentPath);

    }

    /**
     * The selection moves to the parent before the node is removed, so the selected path never
     * names a node that has left the model. valueChanged then publishes the parent folder. A null
     * argument is ignored.
     */
    public void nodeDeleted(CnfgNodeDeletedEvent e){
//	  Get the node to delete    
      DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode) e.getArg();
      if (treeNode == null) return;

      // Get the parent node.
      TreeNode parentNode = treeNode.getParent();

      // Set the selection to the the parent.
      // If parent null, set the root.
      if (parentNode != null)
      {
          // Set the JTree selection to the parent.
          setSelectionPath(new TreePath(((DefaultMutableTreeNode) parentNode).getPath()));
      }
      else
      {
          // Set the JTree root as the selection.
          setSelectionPath(new TreePath(m_treeRoot));
      }
    	m_treeModel.removeNodeFromParent(treeNode);
    }

    /**
     * nodeChanged makes the JTree re-read the node's caption and recompute its row size after a
     * rename.
     */
    public void nodeRenamed(CnfgNodeRenamedEvent e){   
    	  DefaultMutableTreeNode node = (DefaultMutableTreeNode) e.getArg();
        m_treeModel.nodeChanged(node);
    }

    /**
     * Vetoing the root's collapse keeps its children visible. Any other node may collapse.
     */
    public void treeWillCollapse(TreeExpansionEvent event) throws ExpandVetoException
    {
        TreePath tp = event.getPath();

        DefaultMutableTreeNode nodeToCollapse;
        nodeToCollapse = (DefaultMutableTreeNode) tp.getLastPathComponent();

        // The root can never be collapsed.
        if (nodeToCollapse.isRoot())
        {
        	throw new ExpandVetoException(event);
        }
      }

    public void treeWillExpand(TreeExpansionEvent event){
    }

	/**
	 * class constructor.
	 */
	public CnfgTree(CRConfigFrame frame)
	{
        // The owning frame.
        m_frame = frame;
        
        // Placeholder root with the localized label. dataLoaded later replaces the user object
        // with the real root folder.
        Folder tempRoot = new Folder(CnfgResource.getMessage("Label.cnfgTreeRoot"));

		// First element that appears in tree.
		m_treeRoot = new DefaultMutableTreeNode(tempRoot);


		// Tree model for this JTree.
		m_treeModel = new DefaultTreeModel(m_treeRoot);

		// Single selection makes the new lead path seen in valueChanged the only selected path.
		getSelectionModel().setSelectionMode(
			TreeSelectionModel.SINGLE_TREE_SELECTION);
		setModel(m_treeModel);
		setCnfgTreeHeight();
        expandRow(0);
		addTreeSelectionListener(this);
		addTreeWillExpandListener(this);
		setCellRenderer(new RenderTreeNode());
		putClientProperty("JTree.lineStyle", "Angled");
		
		// The popup listener is installed only when the frame supplies a popup menu. One instance
		// listens to mouse, mouse motion and key events.
		if (m_frame.treePopupMenu != null)
		{
			TreePopupListener tempListener = new TreePopupListener(m_frame.treePopupMenu, m_frame);
			this.addMouseListener(tempListener);
			this.addMouseMotionListener(tempListener);
			this.addKeyListener(tempListener);
		} 
        final CRConfigFrame parentFrame = m_frame;
        this.addKeyListener( new KeyAdapter()
        { 
            public void keyPressed(KeyEvent e)
            {
                // F2 starts a rename only when the frame reports the rename action as enabled.
                if ( e.getKeyCode() == KeyEvent.VK_F2)
                {
                    if ( parentFrame.isActionRenameEnabled() )
                    {
                        parentFrame.action_Rename();
                    }
                }
            }			
        }
        );
	}
	
	/**
	 * Row height is the larger of the text height and the tallest of the four tree icons, plus one
	 * pixel. For example, text 14 and icons up to 16 give rows of 17.
	 */
	public void setCnfgTreeHeight() {
		// Icon in tree.
		int textHeight=CnfgFontSetting.getTextHeight();
		Icon treeIcon=CnfgImageLoader.loadIcon( "icon_computer.gif");
		int iconHeight=treeIcon.getIconHeight();
		treeIcon=CnfgImageLoader.loadIcon( "icon_group.gif");
		if (iconHeight < treeIcon.getIconHeight()) 
			iconHeight=treeIcon.getIconHeight();
		treeIcon=CnfgImageLoader.loadIcon( "icon_component.gif");
		if (iconHeight < treeIcon.getIconHeight()) 
			iconHeight=treeIcon.getIconHeight();
		treeIcon=CnfgImageLoader.loadIcon( "icon_resource.gif");
		if (iconHeight < treeIcon.getIconHeight()) 
			iconHeight=treeIcon.getIconHeight();
		if ( textHeight >= iconHeight )
			setRowHeight(textHeight + 1);
		else
			setRowHeight(iconHeight + 1);
	}
	

    /**
     * Called when the JTree selection changes. Passes the selected
     * folder on to the DataManager.
     */
    public void valueChanged(TreeSelectionEvent event)
    {
        // Every node built by this class holds a Folder as its user object, and the cast below
        // relies on that.
        DefaultMutableTreeNode folderNode;

        // Get the currently selected tree path.
        m_selectedTreePath = event.getNewLeadSelectionPath();

        // A null lead path, as when the selection is cleared, leaves the DataManager's current
        // selection unchanged.
        if (m_selectedTreePath == null)
        {
            return;
        }

        // Grab the last tree path element object.
        folderNode = (DefaultMutableTreeNode) m_selectedTreePath.getLastPathComponent();

        // Folder object in a tree node is the user object.
        Folder f = ((Folder) folderNode.getUserObject());

        // Update the selected parameters for the controls.
        DataManager.getInstance().setCurrentSelection(f);
    }

}
