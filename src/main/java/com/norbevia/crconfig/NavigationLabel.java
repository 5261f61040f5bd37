/*
 * Label that names the folder just selected or renamed, together with its kind. Both callbacks
 * cast the event source to Folder and pass it to setText(Folder), which picks a kind text from
 * resources and formats it with the folder's label through a resource pattern.
 */
package com.norbevia.crconfig;

import com.norbevia.crconfig.data.CnfgNodeRenamedEvent;
import com.norbevia.crconfig.data.CnfgNodeRenamedListener;
import com.norbevia.crconfig.data.CnfgSelectionEvent;
import com.norbevia.crconfig.data.CnfgSelectionListener;
import com.norbevia.crconfig.data.Folder;
import com.norbevia.crconfig.data.TemplatedParameter;

import javax.swing.JLabel;

public class NavigationLabel extends JLabel implements CnfgSelectionListener, CnfgNodeRenamedListener
{

    public NavigationLabel(String szLabel)
    {
        super(szLabel);
    }


    public NavigationLabel(String szLabel, int nAlign)
    {
        super(szLabel, nAlign);
    }


    /**
     * CnfgSelectionListener method
     */
    public void selectionChanged(CnfgSelectionEvent e)
    {
        setText((Folder)e.getSource());
    }

    /* (non-Javadoc)
     * @see com.norbevia.crconfig.data.CnfgNodeRenamedListener#nodeRenamed(com.norbevia.crconfig.data.CnfgNodeRenamedEvent)
     */
    public void nodeRenamed(CnfgNodeRenamedEvent e) {
    	setText((Folder)e.getSource());
    }

    /*
     * Shows the display name of the folder together with its kind.
     */
	private void setText(Folder folder) {
		String sTypeProperty;
		String sTPName = null;
		// The kind is chosen in order: no parent means the root, then instance folder, then opaque
		// folder, else group. Only an instance folder with a templated parameter adds that
		// parameter's label, switching to the three-argument pattern.
		if(folder.getParent() == null) {
			sTypeProperty = CnfgResource.getMessage("Label.navigationComputer.Properties");
		} else if(folder.isInstanceFolder()) { 
			sTypeProperty = CnfgResource.getMessage("Label.navigationResource.Properties");
			TemplatedParameter tp = folder.getTemplatedParameter();
			if(tp != null) {
				sTPName = tp.getLabel();
			}
		} else if(folder.getOpaque()) {
			sTypeProperty = CnfgResource.getMessage("Label.navigationComponent.Properties");
		} else  {
			sTypeProperty = CnfgResource.getMessage("Label.navigationGroup.Properties");
		}
		// For a group labelled Logs this formats Label.navigationPrefix with Logs and the group
		// text.
		if(sTPName == null) {
			Object[] args = { folder.getLabel(), sTypeProperty };
			setText(CnfgResource.getMessage("Label.navigationPrefix", args));
		} else {
			Object[] args = { folder.getLabel(), sTPName, sTypeProperty };
			setText(CnfgResource.getMessage("Label.navigationPrefixWithType", args));			
		}
			
	}

}
