/*
 * Defines an action that deletes the current CBS folder from its parent in the data tree. If a
 * registration name exists and is registered, it also unregisters that service. getTasks adds the
 * delete task only when DataManager has a CBS folder, and stores the service name for later use.
 * The delete task records the removed folder and its parent, and the unregister task refreshes the
 * stored name before clearing it. undo uses these fields to reattach the folder and reinstall the
 * service, so it does something only after the delete task has run.
 */
package com.norbevia.crconfig.data;

import com.norbevia.crconfig.CRConfigFrame;
import com.norbevia.crconfig.CnfgLog;
import com.norbevia.crconfig.CnfgResource;
import com.norbevia.crconfig.ICnfgFeedback;
import com.norbevia.crconfig.ICnfgTask;
import com.norbevia.crconfig.data.service.BootstrapServiceFolder;
import com.norbevia.crconfig.data.service.ServiceManager;
import com.norbevia.crconfig.data.service.ServiceManagerException;

import java.util.ArrayList;

import org.dom4j.Element;

/*
 * This Class will delete the current crn
 */
public class CnfgActionDeleteCRN extends CnfgActionOld
{
	/**
	 * Null until the delete task runs. undo checks this field and m_cbsParentFolder together
	 * before it restores anything.
	 */
	private Folder	m_cbsFolder		= null;
	private Folder	m_cbsParentFolder	= null;
	/**
	 * Set during getTasks, and again by the unregister task just before the registration name is
	 * cleared. undo reads it to decide whether to reinstall the service.
	 */
	private String m_sServiceName = null;
		
	public CnfgActionDeleteCRN() {}
	
	public void load( Element elem )
	{
		loadCommon( elem );
	}
	
	public void undo( ArrayList errorList )
	{
	  if ( (m_cbsParentFolder != null) && (m_cbsFolder != null))
	  {
      // Records where this undo's errors will begin, so a notification can be placed in front of
      // them at the end.
      int beginIdx = errorList.size();
		  m_cbsParentFolder.addFolder( m_cbsFolder );
      if( CRConfigFrame.getInstance().isVisible() )     // if in GUI mode, refresh treeview
      {
        DataManager.getInstance().newConfig();
      }
      
      // check if any tasks unregistered the service and re-register it.
      Folder cbsFolder = DataManager.getInstance().getCBS();
      // Re-registration is tried only when DataManager again reports a CBS folder after the
      // reattach.
      if( null != cbsFolder )
      {
        try
        {
          // The service is reinstalled under the stored name only if that name is no longer
          // registered for the restored folder.
          if(null != m_sServiceName && !ServiceManager.isRegistered(m_sServiceName, (BootstrapServiceFolder)m_cbsFolder))
          {
            ServiceManager.setRegServiceName( m_sServiceName, (BootstrapServiceFolder)m_cbsFolder );
            ServiceManager.install(true, (BootstrapServiceFolder)m_cbsFolder);
          }
        }
        catch( ServiceManagerException e )
        {
          CnfgLog.error( e );          
          errorList.add(e.getLocalizedMessage());
        }
        
      }
 
      // Example: 2 earlier errors and one install failure give beginIdx 2 and size 3, so the
      // notification is inserted at index 2, ahead of the failure.
      if(errorList.size() > beginIdx)
      {
        errorList.add(beginIdx, new StringBuffer(CnfgResource.getMessage("Message.action.deletecrn.undo.failed.notification")).append("\n").toString());      
      }
    }
	}
	
	public ICnfgTask[] getTasks(final ArrayList paramList, final ICnfgFeedback feedback)
	{
    ArrayList taskList = new ArrayList();
    
    // With no CBS folder the list stays empty and an empty task array is returned.
    if(DataManager.getInstance().getCBS() != null)
    {
      taskList.add( new CnfgTask()
      {
        public boolean run( Object[] args, ICnfgFeedback feedback ) throws Exception
        {
          Folder cbsFolder = DataManager.getInstance().getCBS();
          if ( cbsFolder != null )
          {
            // Both references are kept before the removal so that undo can add the folder back to
            // the same parent.
            m_cbsFolder = cbsFolder;
            m_cbsParentFolder = cbsFolder.getParent();

            cbsFolder.getParent().remove( cbsFolder );
            if( CRConfigFrame.getInstance().isVisible() )     // if in GUI mode, refresh treeview
            {
              DataManager.getInstance().newConfig();
            }
          }
          // Returns true even when no CBS folder existed at run time.
          return true;
        }

        public boolean isMandatory() { return true; }
        public String getLabel() { return CnfgResource.getMessage( "Message.actiondeletecrn.taskname" ); }
        public String getDescription() { return CnfgResource.getMessage( "Message.actiondeletecrn.tasktext" ); }
      } );
      // Read at build time, so undo knows a name even if the unregister task never runs.
      CnfgActionDeleteCRN.this.m_sServiceName = ServiceManager.getCBSRegName();
      if (null != CnfgActionDeleteCRN.this.m_sServiceName && ServiceManager.isRegistered(CnfgActionDeleteCRN.this.m_sServiceName, null))
      {
        taskList.add(new CnfgTask()
        {
          public boolean run( Object[] args, ICnfgFeedback feedback ) throws Exception
          {
            ServiceManager.uninstall((BootstrapServiceFolder)null);
            // The name is read again before being set to null, so undo keeps the last name that
            // was registered.
            CnfgActionDeleteCRN.this.m_sServiceName = ServiceManager.getCBSRegName();
            ServiceManager.setRegServiceName(null, null);
            return true;
          }
          
          public String getLabel()
          {
            return CnfgResource.getMessage( "Message.task.unregisterservice" );
          }

          public String getDescription()
          {
            Object[] args = new Object[1];
            // Read at call time; after the task runs the name has been cleared, so this text can
            // change.
            args[0] = ServiceManager.getCBSRegName();
            return CnfgResource.getMessage( "Message.silent.unregistering", args );                   
          }

          public boolean isMandatory()
          {
            return true;
          }
        });//task
      }
      else
        CnfgActionDeleteCRN.this.m_sServiceName = null;
    }
    return CnfgTask.createTaskArray( taskList );
	}
	
	/**
	 * The resource label is used only when the superclass has no label; getDesc and getHelp follow
	 * the same rule.
	 */
	public String getLabel()
	{
		String s = super.getLabel();
		if( s == null )
		{
			return CnfgResource.getMessage( "Message.actiondeletecrn.actionlabel" );
		}
		else
		{
			return s;
		}
	}
	
	public String getDesc()
	{
		String s = super.getDesc();
		if( s == null )
		{
			return CnfgResource.getMessage( "Message.actiondeletecrn.actiondesc" );
		}
		else
		{
			return s;
		}
	}
	
	public String getHelp()
	{
		String s = super.getHelp();
		if( s == null )
		{
			return CnfgResource.getMessage( "Message.actiondeletecrn.actionhelp" );
		}
		else
		{
			return s;
		}
	}
}
