/*
 * Defines a configuration action with a single task. The task passes only when
 * ServiceManager.isRunning() reports false; otherwise it reports the action's error text and the
 * registered service name through the feedback. Label, description, help and error text come from
 * the superclass and fall back to resource messages when it returns null.
 */
package com.norbevia.crconfig.data;

import com.norbevia.crconfig.CnfgResource;
import com.norbevia.crconfig.ICnfgFeedback;
import com.norbevia.crconfig.ICnfgTask;
import com.norbevia.crconfig.data.service.ServiceManager;

import java.util.ArrayList;

import org.dom4j.Element;

/*
 * This Class will check the status of the Bootstrap Service if it is running
 */
public class CnfgActionCheckService extends CnfgActionOld {

  public CnfgActionCheckService()
  {

  }

  public void load(Element elem)
  {
    loadCommon( elem );
  }

  public void undo( ArrayList errorList )
  {

  }

  /**
   * Both parameters are unused. Each call builds a new one-element array whose anonymous task
   * reads the enclosing action's state when it is called, not when it is built.
   */
  public ICnfgTask[] getTasks(final ArrayList paramList, final ICnfgFeedback feedback)
  {
    ICnfgTask[] tasks = new ICnfgTask[1];

    tasks[0] = new CnfgTask()
    {
      public String getLabel()
      {
        return CnfgResource.getMessage( "Message.actioncheckservice.taskname" );
      }

      public String getDescription()
      {
        return CnfgResource.getMessage( "Message.actioncheckservice.tasktext" );
      }

      public boolean isMandatory()
      {
        // Read from the enclosing action on every call, so the value set while loading decides
        // whether a failure here is treated as mandatory.
        return CnfgActionCheckService.this.m_bMandatory;
      }

      public boolean run(Object[] args, ICnfgFeedback feedback) throws Exception
      {
        // check to see if the bootstrap service is running
        boolean bIsRunning = ServiceManager.isRunning();
        if( bIsRunning )
        {
        	// The message places the registered name on its own line under the error text, for
        	// example "<error text>\n - <name>\n".
        	StringBuffer sMsg = new StringBuffer(CnfgActionCheckService.this.getErrorMessage()).append("\n - ").append(ServiceManager.getCBSRegName()).append("\n");
          feedback.showError( sMsg.toString() );
        }
        // The result is inverted, so a running service makes the task fail and a stopped one makes
        // it pass.
        return( !bIsRunning );
      }
    };

    return tasks;
  }



  public String getLabel()
  {
    String s = super.getLabel();
    if( s == null )
      return CnfgResource.getMessage( "Message.actioncheckservice.actionlabel" );
    else
      return s;
  }

  public String getDesc()
  {
    String s = super.getDesc();
    if( s == null )
      return CnfgResource.getMessage( "Message.actioncheckservice.actiondesc" );
    else
      return s;
  }

  public String getHelp()
  {
    String s = super.getHelp();
    if( s == null )
      return CnfgResource.getMessage( "Message.actioncheckservice.actionhelp" );
    else
      return s;
  }

  /**
   * Used both by the task's message and by callers; the taskerror resource applies only when no
   * error text was loaded.
   */
  public String getErrorMessage()
  {
    String sError = super.getErrorMessage();
    if( sError == null )
    {
      return CnfgResource.getMessage( "Message.actioncheckservice.taskerror" );
    }
    else
      return( sError );
  }
}
