/*
 * Root of the folder tree, whose icon shows the run state of the service folders below it.
 * serviceStatusChecking resets two counters and walks the tree with checkServiceStatus to count
 * running and stopped enabled service folders. serviceFolderStatusChanged then maps those counts
 * to an icon name and fires a folder-changed event through DataManager. getLabel always returns
 * the not-installed label text.
 */
package com.norbevia.crconfig.data;

import com.norbevia.crconfig.CnfgResource;
import com.norbevia.crconfig.data.service.CnfgServiceFolderChangedEvent;
import com.norbevia.crconfig.data.service.ServiceFolder;
import com.norbevia.crconfig.data.service.ServiceManager;

public class RootFolder extends Folder implements ServiceManager.ServiceManagerListener
{
	
	public String getLabel()
	{
		return(LABEL_NOT_INSTALLED);
	}
	
	public String getIcon()
	{
		if (m_icon == null)
			m_icon = "root";
		return(m_icon);
	}

	//count the running and stopped enabled service folders below cf, recursively
	public void checkServiceStatus(Folder cf) throws InterruptedException
	{
		for (int i = 0; i < cf.getFolders().size(); i++)
		{			
			Folder f = (Folder)cf.getFolders().get(i);
			if (f instanceof ServiceFolder && !f.getDisabled())
			{
				if (((ServiceFolder)f).isRunning())
					m_runningServ++;
				else
					m_stoppedServ++;
			}
			
			// The recursion goes into every child, disabled or not, so enabled services nested
			// under a disabled folder are still counted.
			checkServiceStatus(f);
		}
	}

	public void serviceStatusChecking(String msg) throws InterruptedException
	{		
		if (msg == null || msg.length() == 0)
			return;
		
		// The counters are reset so counts from an earlier call do not add up across calls.
		m_runningServ = 0;
		m_stoppedServ = 0;

		if (DataManager.getInstance().isBTSVInstalled() || ServiceManager.hasOtherServicesInstalled())
			checkServiceStatus(this);
		serviceFolderStatusChanged();
	}

	public void serviceFolderStatusChanged()
	{
		// For example, 2 running and 0 stopped gives "root_start", 1 and 1 gives "root_mixed", and
		// 0 and 0 stays "root".
		if (!DataManager.getInstance().isBTSVInstalled() && !ServiceManager.hasOtherServicesInstalled())
			m_icon = "root";
		else if (m_runningServ == 0 && m_stoppedServ == 0)
			m_icon = "root";
		else if (m_runningServ > 0 && m_stoppedServ > 0)
			m_icon = "root_mixed";
		else if (m_runningServ > 0 && m_stoppedServ == 0)
			m_icon = "root_start";
		else if (m_runningServ == 0 && m_stoppedServ > 0)
			m_icon = "root_stop";
		else
			m_icon = "root";

		CnfgServiceFolderChangedEvent e = new CnfgServiceFolderChangedEvent(this);
		DataManager.getInstance().fireServiceFolderChanged(e);
	}
	
	private Integer m_isRunning = null;
	private int m_runningServ = 0;
	private int m_stoppedServ = 0;

	private final String LABEL_NOT_INSTALLED = CnfgResource.getMessage("Label.ServiceManagerNotInstalled");
}
