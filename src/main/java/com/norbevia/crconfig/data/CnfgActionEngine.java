package com.norbevia.crconfig.data;

import com.norbevia.crconfig.CnfgLog;
import com.norbevia.crconfig.CnfgResource;
import com.norbevia.crconfig.ICnfgActionClient;
import com.norbevia.crconfig.ICnfgTask;

import java.util.LinkedList;

/**
 * CnfgActionEngine runs the tasks of an action on a background
 * thread and supports canceling, pausing and continuing them.
 * It also reports progress and task status to the client.
 */
public class CnfgActionEngine
{
  // task status types
  public static final int TASK_STATUS_NONE      = 0;
  public static final int TASK_STATUS_CURRENT   = 1;
  public static final int TASK_STATUS_COMPLETED = 2;
  public static final int TASK_STATUS_FAILED    = 3;
  public static final int TASK_STATUS_CANCELLED = 4;

  private CnfgActionThread m_thread;
  private boolean m_cancellable = true;

  /**
   * Runs the tasks of the given action; the run can be cancelled.
   */
  public boolean run( ICnfgAction action, ICnfgActionClient client )
  {
    return run( action, client, true );
  }

  /**
   * Synchronized, so one run per engine at a time. The caller blocks until the worker ends or
   * pauses. Returns false for a null action or client, or no tasks. Otherwise it returns true
   * unless a stopping failure occurred.
   */
  public synchronized boolean run( ICnfgAction action, ICnfgActionClient client, boolean bCancellable )
  {
    boolean result = false;

    if( null != action && null != client )
    {
      m_cancellable = bCancellable;

      client.setCancellable( bCancellable );
      ICnfgTask[] tasks = action.getTasks();

      if( null != tasks && 0 < tasks.length )
      {
        CnfgActionTask[] actionTasks = new CnfgActionTask[tasks.length];

        for( int iTask = 0; iTask < tasks.length; ++iTask )
        {
          ICnfgTask task = tasks[iTask];

          // A null task leaves a null slot. The worker treats it as the end of the list, so later
          // tasks do not run.
          if( null != task )
          {
            // no prompting is done in this engine.

            Object[] promptAnswers = null;

            // create the action task for the
            // background thread.
            CnfgActionTask actionTask = new CnfgActionTask();
            actionTask.m_task = task;
            actionTask.m_arguments = promptAnswers;

            actionTasks[iTask] = actionTask;
          }
        }

        // run the background thread.
        if( CnfgLog.isDebugEnabled() )
          CnfgLog.debug( "CnfgActionThread::run() - action.setStatus(running)" );
        // The worker later sets 2 on success and 3 on failure. Cancelling a paused run also sets
        // 3.
        action.setStatus( 1 );

        client.initialize( action, tasks );


        m_thread = new CnfgActionThread( client );
        m_thread.start( action, actionTasks );

        client.begin();

        try
        {
          if( CnfgLog.isDebugEnabled() )
            CnfgLog.debug( "CnfgActionThread::run() - m_thread.join()" );
          // A paused worker returns from run(), so this join also returns on pause. The result
          // then reflects only the tasks run so far.
          m_thread.join();
        }
        catch(InterruptedException iex){}
        finally
        {
          // it failed if any of its tasks failed.
          result = !m_thread.m_tasksFailed;
        }
      }
    }

    return result;
  }

  /**
   * Must follow run(), because m_thread is assigned only there.
   */
  public void cancel()
  {
    if(m_cancellable)
    {
      // Clearing the flag first lets the loop exit after the current task. cancel() then notifies
      // the client and the current task under m_lock.
      m_thread.m_keepRunning = false;
      m_thread.cancel();

      // a paused thread will not finish by itself, so end the action here
      if( m_thread.isPaused() )
      {
        m_thread.unpause();
        m_thread.m_client.setEnginePaused(false);

        m_thread.m_action.setStatus( 3 );
        m_thread.m_action = null;

        if( CnfgLog.isDebugEnabled() )
          CnfgLog.debug( "CnfgActionThread.cacel() - canceling a paused action" );

        m_thread.m_client.end();
      }
    }
  }

  public void pause()
  {
    if( CnfgLog.isDebugEnabled() )
      CnfgLog.debug( "CnfgActionThread::pause() - m_thread.join()" );
    m_thread.pause();
  }

  /**
   * Marks the paused task completed, then resumes the remaining m_list entries. The same Runnable
   * goes on a new Thread, because a Thread cannot be started twice.
   */
  public void continueRunning()
  {
    m_thread.m_client.updateTaskStatus( m_thread.m_currentTask , CnfgActionEngine.TASK_STATUS_COMPLETED );
    m_thread.unpause();
    m_thread.m_client.setEnginePaused(false);

    Thread thread = new Thread(m_thread);
    thread.start();

    try
    {
      if( CnfgLog.isDebugEnabled() )
        CnfgLog.debug( "CnfgActionThread::continueRunning() - m_thread.join()" );
      m_thread.join();
    }
    catch(InterruptedException iex){}
  }

  /**
   * CnfgActionTask wraps an ICnfgTask and its required arguments.
   */
  private class CnfgActionTask
  {
    private ICnfgTask m_task;
    private Object[] m_arguments;
  }

  /**
   * CnfgActionThread handles the actual processing of the ICnfgTask and
   * reports its progress back to the ICnfgActionClient.
   */
  private class CnfgActionThread extends Thread
  {
    private LinkedList m_list = new LinkedList();
    private volatile boolean m_keepRunning = true;
    private volatile boolean m_isPaused    = false;
    private volatile boolean m_tasksFailed;
    private volatile ICnfgTask m_currentTask;
    private Object m_lock = new Object();
    private ICnfgActionClient m_client;
    private ICnfgAction m_action;

    /**
     * Constructor for the CnfgActionThread.
     *
     * @param client The client requesting progress information
     */
    private CnfgActionThread( ICnfgActionClient client )
    {
      if( CnfgLog.isDebugEnabled() )
        CnfgLog.debug( "CnfgActionThread()" );
      m_client = client;
    }

    /**
     * Pauses the thread
     */
    private void pause()
    {
      m_isPaused = true;
    }

    /**
     * Releases the thread.
     */
    private void unpause()
    {
      m_isPaused = false;
    }

    private boolean isPaused()
    {
      return m_isPaused;
    }

    /**
     * Cancels the thread.
     */
    private void cancel()
    {
      if( CnfgLog.isDebugEnabled() )
        CnfgLog.debug( "CnfgActionThread::cancel()" );
      synchronized( m_lock )
      {
        m_client.cancel();
        m_client.getFeedback().showWarning( CnfgResource.getMessage("Message.task.cancel") );
        if( null != m_currentTask )
        {
          try
          {
            m_currentTask.cancel( m_client.getFeedback() );
            m_client.updateTaskStatus(m_currentTask , TASK_STATUS_CANCELLED);
          }
          catch( Exception ex )
          {
            m_client.getFeedback().showWarning( ex.getMessage() );
          }
        }
      }
    }

    /**
     * Starts the thread
     */
    private void start( ICnfgAction action, CnfgActionTask[] actionTasks )
    {
      if( CnfgLog.isDebugEnabled() )
        CnfgLog.debug( "CnfgActionThread::start()" );
      m_action = action;
      m_list.clear();

      for(int i=0; i<actionTasks.length; ++i)
      {
        m_list.add( actionTasks[i] );
      }

      super.start();
    }

    /**
     * Runs the thread.
     */
    public void run()
    {
      int numOfTasks = 0;//use for testing norbevia connection
      if( CnfgLog.isDebugEnabled() )
        CnfgLog.debug( "CnfgActionThread.run()" );

      yield();

      while( m_keepRunning )
      {
        CnfgActionTask actionTask = null;

        // get the next task.
        int whatsLeft = m_list.size();
        if( 0 < whatsLeft )
        {
          // The client is told when only one task remains, before that task runs.
          if( 1 == whatsLeft )
            m_client.lastTaskDisabled();
          actionTask = (CnfgActionTask)m_list.removeFirst();
          numOfTasks++;
        }

        // if there is a task available...
        if( null != actionTask )
        {
          // run the task.
          ICnfgTask task = actionTask.m_task;
          Object[] args = actionTask.m_arguments;
          try
          {
            // Sync with client.
            if( CnfgLog.isDebugEnabled() )
              CnfgLog.debug( "CnfgActionThread::run() - m_client.updateTaskStatus(current)" );
            m_client.updateTaskStatus( task , TASK_STATUS_CURRENT );
            // Taking m_lock here pairs with cancel(). Either cancel sees this task and cancels it,
            // or this block sees the cleared flag and stops before running it.
            synchronized(m_lock)
            {
              // we've received the instruction to quit, while we were
              // blocked in the synchronized block... kill it.
              m_currentTask = task;
              if( !m_keepRunning ) break;
            }


            // run the action...
            boolean result = task.run( args, m_client.getFeedback() );
            if( CnfgLog.isDebugEnabled() )
              CnfgLog.debug( "CnfgActionThread.run() - task.run(), result is " + result );

            // If the engine was paused during run(), m_currentTask stays set and the thread
            // returns without ending the action.
            if( !m_isPaused )
            {
              // finished without error (we assume).
              synchronized( m_lock )
              {
                m_currentTask = null;
              }
              // whatsLeft still counts the task just finished. With 3 tasks the client gets 3, 2,
              // then 1.
              m_client.setTasksLeft( whatsLeft );

              if( result )
              {
                m_client.updateTaskStatus( task , TASK_STATUS_COMPLETED );
              }
              else
              {
                // A failed task whose status is 0 is shown as cancelled, otherwise as failed.
                if(task.getStatus() == 0)
                  m_client.updateTaskStatus( task , TASK_STATUS_CANCELLED );
                else
                  m_client.updateTaskStatus( task , TASK_STATUS_FAILED );

                // For the action named "test" only the first task can stop the run. Otherwise a
                // failed mandatory task ends the loop and marks failure, while non-mandatory
                // failures let the rest run.
                if( (!m_action.getName().equals("test")) || (m_action.getName().equals("test") && numOfTasks ==1))
                {//test the norbevia connection
                  if( task.isMandatory() )
                  {
                    m_tasksFailed |= true;
                    m_keepRunning = false;
                  }
                }
              }//end result
            }
            else
            {
              //when m_isPaused is true, the task is paused.
              if( CnfgLog.isDebugEnabled() )
                CnfgLog.debug( "CnfgActionThread.run() - task.run(), the task is paused" );
              //as the task is paused,m_currentTask won't be removed and the status is not changed
              return;
            }
          }
          catch( Throwable ex )
          {
            // output the exception message to the log..
            Throwable th = ex.getCause();
            // The cause's text is shown when there is one, since it is usually more specific than
            // the wrapper.
            if ( th != null )
            {
              m_client.getFeedback().showError(th.toString());
            }
            else
              m_client.getFeedback().showError(ex.getMessage());
            m_currentTask = null;
            m_client.updateTaskStatus(task , TASK_STATUS_FAILED);

            if( (!m_action.getName().equals("test")) || (m_action.getName().equals("test") && numOfTasks ==1))
            {//test the norbevia connection
              if( task.isMandatory() )
              {
                m_tasksFailed |= true;
                m_keepRunning = false;
              }
            }
          }
        }
        else
        {
          // no more tasks left.
          m_keepRunning = false;
        }
      }

      // m_thread is the engine's field. In a normal run it is this same thread object.
      if (m_thread.m_tasksFailed)
        m_action.setStatus( 3 );
      else
        m_action.setStatus( 2 );

      m_action = null;
      if( CnfgLog.isDebugEnabled() )
        CnfgLog.debug( "CnfgActionThread.run() - m_client.end()" );
      m_client.end();
    }
  }
}
