package com.norbevia.crconfig.data.service;

import com.norbevia.crconfig.CnfgLog;
import com.norbevia.crconfig.CnfgTaskFeedback;
import com.norbevia.crconfig.CnfgUtils;
import com.norbevia.crconfig.ICnfgFeedback;
import com.norbevia.crconfig.ICnfgTask;
import com.norbevia.crconfig.data.CnfgActionOld;
import com.norbevia.crconfig.data.CnfgNodeRenamedEvent;
import com.norbevia.crconfig.data.CnfgNodeRenamedListener;
import com.norbevia.crconfig.data.DataManager;
import com.norbevia.crconfig.data.Folder;

import java.util.ArrayList;
import java.util.List;

import org.dom4j.Element;

/**
 * ServiceFolder represents a "Service" folder. It has an "isRunning" status,
 * which is determined by running the folder's "isRunning" actions.
 *
 */
public class ServiceFolder extends Folder implements ServiceManager.ServiceManagerListener, CnfgNodeRenamedListener, ICnfgServiceOperation // for interaction with ServiceManager
{

	public ServiceFolder(String name, boolean unregOnDel)
	{
		super();
		m_sServiceName = name;	
		m_bUnregisterOnDelete = unregOnDel;		
	}

	public void setUnregisterOnDelete(boolean unreg)
	{
		m_bUnregisterOnDelete = unreg;
	}
	public boolean getUnregisterOnDelete()
	{
		return m_bUnregisterOnDelete;
	}
	
	@Override
	public String getIcon()
	{
		// The plain "resource" icon is shown until a status change sets a state-specific one.
		String sRet = null;
		if( m_icon  != null ){
			sRet = m_icon;
		}
		else{
			sRet = "resource";
		}
		
		return sRet;
	}

	@Override
	public boolean load(Folder parentFolder, Element elem)
	{
		boolean bRet = super.load(parentFolder, elem);
		// isRunning actions are collected only after a successful load, because getActions is read
		// from the loaded element.
		if( bRet ){
			// Once it is loaded we need to find all of the running action ( maybe more than one )
			findRunningActions();			
		}
		return bRet;
	}
	
	// For the folder find the action with the given name or return null;
	public CnfgActionOld findAction(String name)
	{
		if( name == null ){
			return null;
		}
		
		List alist = getActions();
		for(int i=0; i < alist.size(); i++)
		{
			CnfgActionOld action = (CnfgActionOld)alist.get(i);
			if(action.getName().equalsIgnoreCase(name) == true )
			{
				return action;
			}			
		}
		return null;
	}
	
	public void findRunningActions()
	{
		ArrayList<CnfgActionOld> lActions = new ArrayList<CnfgActionOld>();		
		List alist = getActions();
		for(int i=0; i < alist.size(); i++)
		{
			CnfgActionOld action = (CnfgActionOld)alist.get(i);
			if(action.getName().equalsIgnoreCase("isRunning") == true )
			{
				lActions.add(action);
			}
		}
		
		// The list is replaced, not appended to, so calling this again does not duplicate actions.
		m_lActionIsRunning = lActions;
	}
	
	/**
	 * Find out from service if it is registered.
	 * @return boolean true if the service is registered, false, otherwise.
	 */
	private boolean isServiceRegistered()
	{
		boolean bRegistered = false;
		// A missing isRegistered action counts as not registered. Only its first task is run, and
		// any exception from that task also counts as not registered.
		CnfgActionOld isRegAction = findAction("isRegistered");
		if(isRegAction!=null)
		{
			ICnfgTask checkRegisteredTask = isRegAction.getTasks(null, new CnfgSilentActionFeedback())[0];
			try
			{
				bRegistered = checkRegisteredTask.run(null, new CnfgSilentActionFeedback(m_sServiceName));	
			}
			catch(Exception e)	// Assume the service is not register.
			{
				bRegistered = false;	
			}
		}
		return bRegistered;
	}	
	/**
	 * @see com.norbevia.crconfig.data.service.ICnfgServiceOperation#createStartTasks(com.norbevia.crconfig.data.CnfgActionOld, boolean)
	 * 
	 * On Windows this method registers the service before starting it if it's not registered yet.
	 * @param action The start action of the service.
	 * @param bSaveConfig boolean Tell whether it is for save config operation or not.
	 */	
	@Override
	public ICnfgTask[] createStartTasks(CnfgActionOld action, boolean bSaveConfig)
	{		
		if( action == null ){
			// A null action gives null, not an empty array, so callers must check for null.
			return null;
		}
				
		ICnfgTask[] startTasks = action.getTasks(null, new CnfgTaskFeedback());

		ICnfgTask[] regTaskList = null;
		//check if it's running on windows
		if( CnfgUtils.isWindowsPlatform() && !action.requiresNoRegistration())
		{
			if( ! isServiceRegistered() ){
				CnfgActionOld regAction = findAction("register");
				if(regAction == null)
				{
					if( CnfgLog.isDebugEnabled() == true )
						CnfgLog.debug( "No register action is defined for service folder '" + getName() + "'." );
				}
				else
				{
					regTaskList = regAction.getTasks(null, new CnfgTaskFeedback());
					
					if(regTaskList == null || regTaskList.length == 0)
					{
						CnfgLog.error( "No register action is defined for service folder '" + getName() + "'." );
					}
				}
			}
			
			// Register tasks are placed before the start tasks. regTaskList stays null when the
			// service is already registered or has no register action.
			return DataManager.getInstance().mergeTaskList(regTaskList, startTasks);
		}	
			else 
				return startTasks;
	}
	/**
	 * @see com.norbevia.crconfig.data.service.ICnfgServiceOperation#createStopTasks(com.norbevia.crconfig.data.CnfgActionOld)
	 */	
	@Override
	public ICnfgTask[] createStopTasks(CnfgActionOld action)
	{
		if( action == null ){
			return null;
		}
		
		ICnfgTask[] stopTasks = null;
		//If service is running, we are allowed to get it stopped.
		if(isRunning())
		{
			// Get the stop action (tasks list) from action.	
			stopTasks = action.getTasks(null, new CnfgTaskFeedback());
		}
		else
		{
			CnfgLog.error( "The service '" + m_sServiceName + "' is not running. " );
		}
		return stopTasks;
	}
	
	/**
	 * @see com.norbevia.crconfig.data.service.ICnfgServiceOperation#createUnregisterTasks(com.norbevia.crconfig.data.CnfgActionOld)
	 */
	@Override
	public ICnfgTask[] createUnregisterTasks(CnfgActionOld action)
	{
		if( action == null ){
			return null;
		}

		ICnfgTask[] unRegisterTasks = null;
		//If service is registered, we are allowed to get it unregister.
		if(isServiceRegistered())
		{
			// Get the unregister action (tasks list) from action.	
			unRegisterTasks = action.getTasks(null, new CnfgTaskFeedback());
		}
		else
		{
			CnfgLog.debug( "The service '" + m_sServiceName + "' is not registered, no need to unregister it. " );
		}
		return unRegisterTasks;		
	}
	
		
	/**
	 * @see com.norbevia.crconfig.data.service.ICnfgServiceOperation#createRestartTasks(boolean)
	 * @param bSaveConfig : please see comments in createStartTasks()
	 */
	@Override
	public ICnfgTask[] createRestartTasks( boolean bSaveConfig )
	{
		// Stop tasks are built first, while the running state still reflects the current service.
		// Either list may be null.
		ICnfgTask[] stopList = createStopTasks( findAction("stop") );
		ICnfgTask[] startList = createStartTasks( findAction("start"), bSaveConfig );		
		
		return DataManager.getInstance().mergeTaskList(stopList, startList);		
	}

	/**
	 * @see com.norbevia.crconfig.data.service.ICnfgServiceOperation#createRestartTasks(java.util.List, java.util.List, boolean)
	 * @param bSaveConfig : please see comments in createStartTasks()
	 */
	@Override
	public void createRestartTasks(
			List<ICnfgTask> stopList, List<ICnfgTask> startList, boolean bSaveConfig )
	{
		ICnfgTask[] stopTaskList = createStopTasks( findAction("stop"));
		ICnfgTask[] startTaskList = createStartTasks( findAction("start"), bSaveConfig );
		
		// Appends to the caller's lists in order. A null array adds nothing.
		if (stopTaskList != null)
		{
			for (int i=0; i<stopTaskList.length; i++)
			{
				stopList.add( stopTaskList[i] );
			}
		}		
		if (startTaskList != null)
		{
			for (int i=0; i<startTaskList.length; i++)
			{
				startList.add( startTaskList[i] );
			}
		}
	}
	
	/**
	 * According to the result of the given action to determine the real state of this
	 * service folder.
	 *
	 */
	private Integer getRunningState( int CBSState, int CDSState )
	{
		// Result codes: 0 running, 1 stopped, 2 mixed. Inputs are 0 for running, 1 for not running
		// and -1 for not checked. For example, CBS 0 with CDS 1 gives 2, CBS 0 with CDS -1 gives
		// 0, and -1 with -1 gives 1.
		int iRunning = 1;
		
		if( CBSState == -1 ){
			iRunning = (CDSState == 0 )? 0 : 1 ;
		}
		else if( CBSState == 0 ){
			iRunning = (CDSState == 1 )? 2 : 0 ;
		}
		else if( CBSState == 1 ){
			iRunning = (CDSState == 0 )? 2 : 1 ;
		}
		
		return new Integer(iRunning);
	}
	
	@Override
	public void checkServiceStatus() throws InterruptedException
	{
		if(m_lActionIsRunning.size() > 0)
		{

			int iCBSState = -1 , iCDSState = -1;
			for(int i=0; i<m_lActionIsRunning.size(); i++)
			{
				CnfgActionOld action = (CnfgActionOld)m_lActionIsRunning.get(i);
				// The ServiceManager check is used only when this is a BootstrapServiceFolder. A
				// "cnfg" action on a plain ServiceFolder is run as an ordinary task below.
				if( action.getType().equals("cnfg") && this instanceof BootstrapServiceFolder )
				{
					boolean bCBSRunning = ServiceManager.checkServiceStatus((BootstrapServiceFolder) this);
					if ( bCBSRunning )
						iCBSState = 0;
					else
						iCBSState = 1;
					
					if( CnfgLog.isDebugEnabled())
						CnfgLog.debug( "ServiceFolder::checkServiceStatus() -- launch ServiceManager.checkServiceStatus(), iCBSState="+iCBSState + " Folder name=" + super.getLabel());
				}
				else
				{
					// Only the first task of the action is run. This line is outside the try, so
					// an exception from getTasks reaches the caller.
					ICnfgTask checkStatusTask = action.getTasks(null, new CnfgSilentActionFeedback())[0];	// do not report error here
					boolean bResult = false;
					
					try
					{
						bResult = checkStatusTask.run(null, new CnfgSilentActionFeedback(m_sServiceName));	// Assume returning true implying the service is running
					}
					catch(Exception e)	// Assume the service is not running
					{
						bResult = false;
					}
					
					iCDSState = (bResult) ? 0 : 1;
					
					if( CnfgLog.isDebugEnabled())
						CnfgLog.debug( "ServiceFolder::checkServiceStatus() -- launch user defined isRunning action, iCDSState="+iCDSState + " Folder name=" + super.getLabel());
				}
			}
			
			// check if state is changed
			boolean bNotify = false;
			Integer iRunning = getRunningState( iCBSState, iCDSState );

			// Null means unknown, so the first completed check always notifies listeners.
			if( null == m_isRunning ){
				m_isRunning = iRunning ;
				bNotify = true;				
			}
			else{
				synchronized( m_isRunning ){									
					if( m_isRunning.intValue() != iRunning.intValue() ){
						m_isRunning = iRunning;
						bNotify = true;
					}			
				}
			}
							
			if( bNotify ){
				serviceFolderStatusChanged( iRunning );
				
				// A change of a folder under "CBS" updates the overall running status
				if( this.getParent()!=null && this.getParent().getName().equals("CBS") ) {
					// True for running (0) or mixed (2), false only for stopped (1).
					ServiceManager.updateRunningStatus( (m_isRunning.intValue() != 1) ? true : false );				
				}
			}					
		}
	}	
	
	@Override
	public void serviceStatusChecking( String msg ) throws InterruptedException
	{
		// Only a non-empty message triggers a status check
		if( msg != null && msg.length() != 0 ){
			checkServiceStatus();
		}
	}
	
	private void serviceFolderStatusChanged( Integer iRunning )
	{
		int iState = iRunning.intValue();
		
		// Any state outside 0..2 leaves the previous icon in place, but the event is still fired.
		if( iState == 1 )
			m_icon = "resource_stop";
		else if( iState == 0 )
			m_icon = "resource_start";
		else if( iState == 2 )
			m_icon = "resource_mixed";
		
		CnfgServiceFolderChangedEvent e = new CnfgServiceFolderChangedEvent(this);
		DataManager.getInstance().fireServiceFolderChanged(e);		
	}
	
	public void serviceFolderStatusChanged()
	{
		// An unknown state is reported as stopped (1) without running any check.
		serviceFolderStatusChanged( m_isRunning != null ? m_isRunning : new Integer(1) );
	}
	
	public boolean isRunning()
	{
		// Checks are run lazily on first use. resetIsRunning forces a new check on the next call.
		if( null == m_isRunning ){
			try {
				checkServiceStatus();
			} catch (InterruptedException e) {
				// An interrupted check reports not running.
				return false;									
			}		
		}
		
		if( null == m_isRunning )
			return false;
		
		synchronized( m_isRunning ){
			// Mixed (2) counts as running.
			return ( m_isRunning.intValue() != 1 );						
		}
	}
	
	public void resetIsRunning()
	{
		m_isRunning = null;
	}	
	
	/**
	 * CnfgSilentActionFeedback prevents the error report to avoid confusing the user.
	 *
	 */
	private class CnfgSilentActionFeedback implements ICnfgFeedback
	{
        private String m_sDbgId ;
        
        public CnfgSilentActionFeedback()
        {
            m_sDbgId = "[No debug id]" ;
        }

        public CnfgSilentActionFeedback( String sIdentifier )
        {
            m_sDbgId = sIdentifier ;
        }
		
		public void invalidateParameter( String parameterPath) 
		{
			// Do nothing
		}
		@Override
		public void showError(String message)
		{
			if( CnfgLog.isDebugEnabled())
				CnfgLog.debug( m_sDbgId + " " + message );
		}
		@Override
		public void showInformational(String message)
		{
			if( CnfgLog.isDebugEnabled())
				CnfgLog.debug( m_sDbgId + " " + message );
		}
		@Override
		public boolean promptForConfirmation(String message)
		{
			return false;
		}
		@Override
		public void showWarning(String message)
		{
			if( CnfgLog.isDebugEnabled())
				CnfgLog.debug( m_sDbgId + " " + message );
		}
		@Override
		public String prompt( String arg ){ return null; }
	}

	@Override
	public void nodeRenamed(CnfgNodeRenamedEvent e) {
		// Re-fires the current state so listeners refresh the renamed node.
		serviceFolderStatusChanged();
	}
	
	/**
	 * Null until the first check. Otherwise 0 running, 1 stopped or 2 mixed.
	 */
	private Integer m_isRunning = null;
	protected ArrayList<CnfgActionOld> m_lActionIsRunning = new ArrayList<CnfgActionOld>();
	
	private String m_sServiceName;
	private boolean m_bUnregisterOnDelete = false;
}
