package com.norbevia.crconfig.data.service;

import com.norbevia.crconfig.CnfgLog;
import com.norbevia.crconfig.CnfgPreferences;
import com.norbevia.crconfig.CnfgResource;
import com.norbevia.crconfig.ICnfgFeedback;
import com.norbevia.crconfig.ICnfgTask;
import com.norbevia.crconfig.data.CnfgActionOld;
import com.norbevia.crconfig.data.CnfgDataUtils;
import com.norbevia.crconfig.data.CnfgTask;
import com.norbevia.crconfig.data.Constants;
import com.norbevia.crconfig.data.DataManager;
import com.norbevia.crconfig.data.Folder;

import java.util.ArrayList;
import java.util.List;

/**
 * Utility methods for setting up the bootstrap service tasks
 */
public class CnfgServiceUtils extends Constants {

    /** 
     * create bootstrap service tasks to start the bootstrap service
     * 
     * @param list task list to add the start tasks to
     * @param bSaveConfig flag to indicate if in the save configuration use case or not
     * @param btsvFolder BootstrapServiceFolder.class the bootstrap service folder to create start task for
     */
    public static void createStartTask( List<ICnfgTask> list, final boolean bSaveConfig, BootstrapServiceFolder btsvFolder  )  
    {       
    	// Tasks are only appended to the list here, so callers run them in the order added:
    	// unregister, then register, then start.
    	boolean bPerformStart = false;
        BootstrapServiceFolder curFolder = btsvFolder;
        
        // With no folder given, the CBS stands in; getCBS may itself return null, and every later
        // step also handles a null folder.
        if ( curFolder == null) {
            curFolder = (BootstrapServiceFolder)DataManager.getInstance().getCBS(); 
        }
 
        //unregister the old service if we have to
        createUnregisterServiceTask( list,  bSaveConfig, curFolder );
        
        //register the new service
        createRegisterServiceTask(  list, bSaveConfig, curFolder );
        
        //then start the new service
        final String servName;
        String serviceName = "";
        // In save-config mode a start is queued whenever a folder exists, even if its new name is
        // empty; with no folder, nothing is started.
        if ( bSaveConfig ) {
            if (curFolder != null){
                serviceName = curFolder.getNewServiceName();
                bPerformStart = true;
            }
        } else{
            // Outside save-config mode the start is queued only for a non-empty name, taken from
            // the folder or else from the data manager.
            if (curFolder != null){
                serviceName = curFolder.getCnfgServiceName();
            } else {
                serviceName = DataManager.getInstance().getCRNServiceName();
            }
            if ( serviceName != null && serviceName.length() > 0 )
            {
                bPerformStart = true;
            }
        }
        if ( bPerformStart )
        {
            servName = serviceName;
            final boolean bIsCBS;
            // Without a folder the task is treated as the CBS, so the upgrade check below still
            // applies.
            if (curFolder !=null){
                bIsCBS = curFolder.isThisCBS();
            }
            else {
                bIsCBS = true;
            }
            // Copied into a final local so the anonymous task can capture it; the value may be
            // null.
            final BootstrapServiceFolder srvFolder = curFolder;
            list.add( new CnfgTask()
                    {
                        /**
                         * get the label for the tasks
                         */
                        @Override
                        public String getLabel() {
                            return CnfgResource.getMessage("Message.task.startservice");
                        }

                        /**
                         * get the description for the task
                         */
                        @Override
                        public String getDescription() {
                            Object[] args = new Object[1];
                            args[0] = servName;
                            return CnfgResource.getMessage("Message.silent.start", args );
                        }

                        /**
                         * overridden to actually start the service
                         * 
                         * @param args arguments passed to this task
                         * @param feedback used to pass feedback messages
                         * 
                         * @return true if started sucessfully, else throw an exception
                         */
                        @Override
                        public boolean run(final Object[] args, ICnfgFeedback feedback) throws Exception 
                    {
                            // Determine if we should perform an upgrade or not during the start
                          if ( bIsCBS ) {
                            // Filled by isUpgradeRequired; its contents are not read here.
                            ArrayList <String> statistics = new ArrayList(); 
                            // The upgrade check runs when the task runs, not when the list is
                            // built, so save tasks queued earlier in the same list are already
                            // applied.
                            if (DataManager.getInstance().isUpgradeRequired(statistics) || DataManager.getInstance().isIPFUpgradeRequired()) {
                                // The upgrade file is written on both paths, so a flag left over
                                // from an earlier run is always replaced.
                                DataManager.getInstance().updateUpgradeFile(true);
                                // The upgrade path uses the two-argument start with
                                // Integer.MAX_VALUE; the non-upgrade path uses the one-argument
                                // form.
                                ServiceManager.start(srvFolder, new Integer(Integer.MAX_VALUE));
                            }
                            else {
                                DataManager.getInstance().updateUpgradeFile(false);
                                ServiceManager.start(srvFolder);
                            }

                          } else {
                                ServiceManager.start(srvFolder);
                          }
                            
                            // feedback with the content of log
                            if ( srvFolder != null)
                             {
                                String output = ServiceManager.getMessagesFromLogs(srvFolder.getServiceClass());
                                if ( output != null && output.length() > 0 ) {
                                    feedback.showInformational(output);
                                }                                
                            }
                            
                            // Failures surface as exceptions from ServiceManager; a normal return
                            // always reports success.
                            return true;
                        }
                        
                        /**
                         * @see com.norbevia.crconfig.ICnfgTask#isMandatory()
                         */
                        @Override
                        public boolean isMandatory() {
                            return true;
                        }
                    } );
        }
    }

    /**
     * Creates a task to stop the specified bootstrap service, or the CBS if one not supplied
     * 
     * @param list task list to add the stop tasks to
     * @param btsvFolder BootstrapServiceFolder to create stop task for
     */
    public static void createStopTask( List<ICnfgTask> list, BootstrapServiceFolder btsvFolder )
    {
        // The name is resolved when the task is built and is used only in the description; run
        // works from the folder, which may be null.
        String serviceName = "";
        if ( btsvFolder != null) {
            serviceName = btsvFolder.getRegServiceName();
        }
        else {
            serviceName = ServiceManager.getCBSRegName();
        }
        
        final String curServName = serviceName;        
        final BootstrapServiceFolder srvFolder=btsvFolder;
        list.add( new CnfgTask()
                {
                    /**
                     * get the label for the tasks
                     */
                    @Override
                    public String getLabel() {
                        return CnfgResource.getMessage("Message.task.stopservice");
                    }

                    /**
                     * the stop task is not mandatory
                     */
                    @Override
                    public boolean isMandatory(){
                        // Unlike register, unregister and start, the stop task is not mandatory.
                        return false;
                    }
                    /**
                     * get the description for the stop task
                     */
                    @Override
                    public String getDescription() {
                        Object[] args = new Object[1];
                        args[0] = curServName;
                        return CnfgResource.getMessage("Message.silent.stopping", args );
                    }

                    /**
                     * overridden to stop the service if it is running
                     * 
                     * @return true if stopped sucessfully, else throw an exception
                     */
                    @Override
                    public boolean run(Object[] args, ICnfgFeedback feedback) throws Exception 
                    {
                        // Stopping only when running means this task also does nothing harmful on
                        // a service that is already stopped.
                        if ( ServiceManager.isRunning(srvFolder )) {
                            ServiceManager.stop(srvFolder );                            
                        }
                        
                        // feedback with the content of log
                        if ( srvFolder != null)
                        {
                            String output = ServiceManager.getMessagesFromLogs(srvFolder.getServiceClass());
                            if ( output != null && output.length() > 0 ) {
                                feedback.showInformational(output);
                            }                                
                        }
                        return true;
                    }
                } );
    }

    /**
     * create bootstrap service tasks to register the bootstrap service
     * 
     * @param list task list to add the register tasks to
     * @param bSaveConfig flag to indicate if in the save configuration mode or not
     * @param btsvFolder BootstrapServiceFolder the bootstrap service folder to check
     */
    private static void createRegisterServiceTask( List<ICnfgTask> list, final boolean bSaveConfig, BootstrapServiceFolder btsvFolder )  
    {
        // Nothing is queued unless a non-empty target name exists and it is not yet registered, or
        // no registered name is known.
        boolean bPerformRegister = false;
        String cbsNewName = "";
        BootstrapServiceFolder curFolder = btsvFolder;
        
        // Testing btsvFolder instead of curFolder gives the same result, since curFolder still
        // equals btsvFolder at this point.
        if ( btsvFolder == null ) {
            curFolder = (BootstrapServiceFolder)DataManager.getInstance().getCBS();
        }
        // The target name follows the same rules as in createStartTask, so register and start
        // agree on which name is meant.
        if ( bSaveConfig )
        {
            if (curFolder != null){
                cbsNewName = curFolder.getNewServiceName();
            }
        }
        else
        {
            if (curFolder != null){
                cbsNewName = curFolder.getCnfgServiceName();
            } else {
                cbsNewName = DataManager.getInstance().getCRNServiceName();
            }
        }
        
        final String servName;
        final BootstrapServiceFolder srvFolder;
        
        // we have something to register -- determine if we really need to register it
        if ( cbsNewName != null && cbsNewName.length() > 0 )
        {
            String regName = "";
            if ( curFolder == null )
            {
                regName=ServiceManager.getCBSRegName();
            } else {
                regName = curFolder.getRegServiceName();
            }
            
            // register the new name if it is not registered yet or no registered name is known
            if (! ServiceManager.isRegistered(cbsNewName, curFolder) || regName == null )
            {
                bPerformRegister = true;
            }
        }
        
        if ( bPerformRegister )
        {
            servName = cbsNewName;
            srvFolder = curFolder;
            list.add( new CnfgTask() {
                          
                          /** get the label the representent the task's function */
                          @Override
                          public String getLabel() {
                              return CnfgResource.getMessage("Message.task.registerservice");
                          }
                          
                          /**
                           * @return the description for the task. used for showing
                           *         preview before executing the task.
                           */
                          @Override
                          public String getDescription() {
                              Object[] args = new Object[1]; args[0] = servName;
                              return CnfgResource.getMessage("Message.silent.registering", args);
                          }
                          
                          /**
                           * overridden to actually update the service names in registry
                           * 
                           * @return true if created sucessfully, else throw an exception
                           */
                          @Override
                          public boolean run(Object[] args, ICnfgFeedback feedback) throws Exception 
                          {
                              // Rechecked at run time, although a task is only built for a
                              // non-empty name.
                              if ( servName != null && servName.length() > 0 ) {
                                  ServiceManager.isDuplicateService(servName, srvFolder);
                                  // The registered name is stored before install is called, and
                                  // listeners are notified only after install returns.
                                  ServiceManager.setRegServiceName(servName, srvFolder   );
                                  ServiceManager.install(true, srvFolder);
                                  ServiceManager.fireServiceStatusChanged(srvFolder);
                              }
                              
                              return true;
                          }
                          
                          /**
                           * the register task is always mandatory
                           */
                          @Override
                          public boolean isMandatory(){
                              return true;
                          }
                      } );
        }
    }

    /**
     * create bootstrap service tasks to unregister the bootstrap service
     * 
     * @param list task list to add the unregister tasks to
     * @param btsvFolder BootstrapServiceFolder the bootstrap service folder to unregister
     */
    public static void createUnregisterTask( List<ICnfgTask> list, BootstrapServiceFolder btsvFolder )
    {
        // A null folder adds no task; unlike the other builders, this one does not fall back to
        // the CBS.
        String regName = "";
        if (btsvFolder != null){
            regName = btsvFolder.getRegServiceName();
            if ( ServiceManager.isRegistered( regName, btsvFolder ) )
            {           
                // A null new name is passed because this path only removes the service and
                // installs nothing in its place.
                addUnregisterServiceTask( list, null, regName, btsvFolder  );
            }
            else {
                CnfgLog.debug( "The service '" + regName + "' is not registered, no need to unregister it. ");
            }
        }
    }
    
    /**
     * create bootstrap service tasks to unregister the bootstrap service
     * 
     * @param list task list to add the unregister tasks to
     * @param bSaveConfig flag to indicate if in the save configuration use case or not
     * @param btsvFolder BootstrapServiceFolder the bootstrap service folder to check
     */
    public static void createUnregisterServiceTask( List<ICnfgTask> list, boolean bSaveConfig,  BootstrapServiceFolder btsvFolder  )
    {
        boolean bPerformUnregister = false;
        BootstrapServiceFolder curFolder = btsvFolder;
        
      // Like createStartTask, this falls back to the CBS, which may be null.
      if ( btsvFolder == null ) { 
          curFolder = (BootstrapServiceFolder)DataManager.getInstance().getCBS();
          }
        // grab the current service name that is installed.
        String cbsNewName = "";
        String cbsCurName = "";
        if ( curFolder != null ) {
          cbsCurName = curFolder.getRegServiceName();
        } else {
          cbsCurName = ServiceManager.getCBSRegName();
        }
        
        // With no registered name there is nothing to uninstall, so no task is added.
        if( null == cbsCurName )
        {
          return;
        }
        
        // In save-config mode, unregister only when the new name differs from the registered one;
        // an unchanged name keeps the service as it is.
        if ( bSaveConfig )
        {
            if (curFolder != null){
                cbsNewName = curFolder.getNewServiceName();
                if( !cbsNewName.equals( cbsCurName) )
                {
                    bPerformUnregister = true;
                }
            }
            else {
                // the CBS has been deleted so unregister the service
                bPerformUnregister = true;
            }
        }
        else
        {
            if (curFolder != null){
                cbsNewName = curFolder.getCnfgServiceName();
            } else {
                cbsNewName = DataManager.getInstance().getCRNServiceName();
            }
            // if there is no new name, or it differs from the registered one, unregister the service.
            if ( cbsNewName != null && cbsNewName.length() > 0 )
            {                       
                if( !cbsNewName.equals( cbsCurName) )
                    bPerformUnregister = true;
            }
            else {
              bPerformUnregister = true;
            }
        }

        if ( bPerformUnregister )
        {
            addUnregisterServiceTask( list, cbsNewName,  cbsCurName, curFolder  );
        }
    }

    /**
     * Create the task and add it to the list
     * 
     * @param list task list to add the unregister tasks to
     * @param regNewName the new name to install the bootstrap service
     * @param curRegName the current bootstrap service name to unregister
     * @param btsvFolder BootstrapServiceFolder the bootstrap service folder to unregister
     */
    private static  void addUnregisterServiceTask( List<ICnfgTask> list, final String regNewName, final String curRegName, final BootstrapServiceFolder btsvFolder  ){

        // regNewName may be null; the description shows only the current name.
        final String servName = regNewName;
        final String curName = curRegName;
        final BootstrapServiceFolder srvFolder = btsvFolder;
        list.add( new CnfgTask()
                    {
                        /**
                         * get the label for the tasks
                         */
                        @Override
                        public String getLabel() {
                            return CnfgResource.getMessage("Message.task.unregisterservice");
                        }


                        /**
                         * return the description for the task. used for showing
                         * preview before executing the task.
                         */
                        @Override
                        public String getDescription() {
                            Object[] args = new Object[1];
                            args[0] = curName;
    
                            return CnfgResource.getMessage( "Message.silent.unregistering", args );
                        }

                        /**
                         * overridden to actually unregister the service
                         * 
                         * @param args arguments passed to this task
                         * @param feedback used to pass feedback messages
                         * 
                         * @return true if unregistered sucessfully, else throw an exception
                        */
                        @Override
                        public boolean run(Object[] args, ICnfgFeedback feedback) throws Exception 
                        {
                            ServiceManager.isDuplicateService(servName, srvFolder   );

                            // Uninstall comes first, then the stored name is cleared, and
                            // listeners are told last, so they see the final state.
                            ServiceManager.uninstall(srvFolder   );
                        
                            // reset the service registration name to nothing
                            ServiceManager.setRegServiceName( null, srvFolder   );
                            ServiceManager.fireServiceStatusChanged(srvFolder);
                            return true;
                        }
    
                        /**
                         * the unregister task is always mandatory
                         */
                        @Override
                        public boolean isMandatory(){
                            return true;
                        }
                    } );
    }
    
    /**
     * Retreives the default bootstrap service name which does not contain the server name that might be used
     * by the dispatchers.
     * 
     * @param cbsFolder BootstrapServiceFolder to be used
     */
    public static String getCBSNewServiceName( BootstrapServiceFolder cbsFolder  ){
        
        // Example: folder "X" with base port 9315 gives "X:9315", port 9300 gives "X", and no
        // positive port from any source gives "X:9300".
        String srvNewName = null;
        // first look for our custom name in the preferences.  If that is not there, then continue on.
        String customServiceName = (String) CnfgPreferences.getInstance().getProperty ( "CustomServiceName", String.class );
        // A non-empty custom name from the preferences is used as given, with no port suffix.
        if ( customServiceName == null || customServiceName.length() == 0 )
        {
            // cbsFolder must be non-null on this path.
            srvNewName = cbsFolder.getName();
        
            // we will name the bootstrap service based on the original port number.
            int port = CnfgDataUtils.getBasePortNumber("internalDispatcher");
            // The first positive port wins, checked in this order: internalDispatcher,
            // externalDispatcher, DSSOAPServerURI.
            if ( port <= 0 )
                port = CnfgDataUtils.getBasePortNumber("externalDispatcher");
            if ( port <= 0 )
                port = CnfgDataUtils.getBasePortNumber("DSSOAPServerURI");
            
            if ( port <= 0 )
            {
                // we could not figure out the port needed for the bootstrap service. Simply install it with port 9300
                srvNewName = srvNewName + ":" + new Integer(9300).toString();
            }
            else {
                // the default port 9300 is not appended to the name
                if ( port != 9300 ) {
                    srvNewName = srvNewName + ":" + new Integer(port).toString();
                }
            }
        } else {
            srvNewName = customServiceName;
        }
        return srvNewName;
    }

    /**
     * Call DataManager to add start CM upgrade task to the silent list.
     */
    public static void createCMUpgradeTask(List list, String sSource) {       
               // When the data manager reports no prompt is due, no task is added and the list is
               // left as it was.
               if( !DataManager.getInstance().getDoPromoptForCMUpgrade()){
                     if ( CnfgLog.isDebugEnabled() ){
                         CnfgLog.debug("DataManager::createCMUpgradeTask() - the user has been prompted already in this session, then skip.");
                     }
                  return;

                }

        DataManager.getInstance().addCMUpgradeTask(list, sSource);
    }
    
    /**
     * Adds a CM upgrade task if CM is installed, followed by the tasks to start the CBS service
     * 
     * @param list - the list of tasks to add to.
     */
    public static void createStartUpgradeTask(List<ICnfgTask> list  )
    {
        // The CM upgrade is queued only when CM is installed and a service name is known; the
        // start tasks are added after it in every case.
        String serviceName = DataManager.getInstance().getCRNServiceName();
        if ( DataManager.getInstance().isInstalled( "CM" ) &&
                serviceName != null && serviceName.length() > 0 )
        {
           // create a task to upgrade the CM, parameter says this 
           // upgrade is triggered by start command.
           createCMUpgradeTask( list, "start" );
            }
        
        // add in the start tasks.
        createStartTask( list, false, null );
    }
    
    /**
     * Created the stop/start task list to stop and restart the services since we may have to perform and upgrade of the norbevia files here
     *   
     * @param bIncludeCMUpgradeTask flag to indicate if we should incude the tasks to effect our upgrade 
     */
    public static void getCBSServiceRestartActionTasksLists( boolean bIncludeCMUpgradeTask, ArrayList <ICnfgTask>stopTaskList, ArrayList <ICnfgTask>startTaskList)
    {
        // Without the bootstrap service installed, both lists are left untouched.
        if ( DataManager.getInstance().isBTSVInstalled() )
        {
            if ( ServiceManager.isRunning() ) {
                createStopTask(stopTaskList, null);            
            }
            
            // The upgrade path starts in non-save-config mode; the other path uses save-config
            // mode and picks up the folder's new service name.
            if ( bIncludeCMUpgradeTask ) {
                createStartUpgradeTask(startTaskList);
            }
            else
            {
                createStartTask( startTaskList, true, null );
            }
        }
    }
    
    /**
     * Codes 1 to 5 stand for start, stop, restart, save then start, and stop then save then start;
     * any other value gives an empty array.
     */
    public static ICnfgTask[] getServiceTasks(int service )
    {
        ArrayList<ICnfgTask> list = new ArrayList<ICnfgTask>();
        DataManager dm = DataManager.getInstance();
        
        switch( service )
        {
        case 1:
            createStartUpgradeTask( list );
            break;

        case 2:
            createStopTask( list, null );
            break;

        case 3:
            createStopTask( list, null );
            createStartUpgradeTask( list );
            break;

        case 4:
            // Save tasks go before the start so that the register/unregister decisions see the
            // saved configuration.
            dm.getSaveTasks(list);
            createStartTask( list, true, null );
            break;

        case 5:
            createStopTask( list, null );
            // The stop is queued before the save, so it targets the name registered before the
            // save.
            dm.getSaveTasks(list);
            createStartTask( list, true, null );
            break;
            
        default:
            break;
        }
        
        // Same order as the list, which is the order the tasks are meant to run in.
        ICnfgTask[] tasks = new ICnfgTask[list.size()];
        for ( int i=0; i<list.size(); i++ )
        {
            tasks[i]=list.get(i);
        }
        
        return tasks;   
    }
        
    
    
    /**
     * Created the start/stop task lists for all service folders other than the CBS
     *   
     * @param sAction "stop", "start" or "restart"
     * @param stopTaskList list to add the stop tasks to
     * @param startTaskList list to add the start tasks to
     */
    private static void getAllServiceFoldersRestartActionsLists(String sAction, List <ICnfgTask> stopTaskList, List <ICnfgTask>startTaskList){
    
        //get list of SF(s)
        
        List <ServiceFolder> lServices = DataManager.getInstance().getServiceFolders( true );

        Folder cbsFolder = DataManager.getInstance().getCBS();
        
        ServiceFolder srvFolder;
        for( int i = 0; i < lServices.size(); i++ )
         {
              srvFolder = (ServiceFolder)lServices.get( i );
              
               // The CBS is skipped by identity, because its stop and start tasks are built
               // separately by the CBS helpers.
               if ( srvFolder == null || srvFolder == cbsFolder )
              continue;
        
            // Only enabled, visible folders get tasks; the rest are left as they are.
            if ( !srvFolder.getDisabled() )
             {
                if ( srvFolder.getVisibility() )
                {
                    ICnfgTask lTasks[] = null;
                    
                    //  if the service is running, restart it
                    
                    if ( srvFolder.isRunning() )
                    {
                        // A running service gets a stop task and a start task in the two lists, so
                        // the caller decides how they are ordered against the CBS tasks.
                        srvFolder.createRestartTasks(stopTaskList, startTaskList, false);
                  }
                  else
                  if ( ! srvFolder.isRunning() )
                  {
                     // A stopped folder with no "start" action gets no task.
                     CnfgActionOld svAction = (CnfgActionOld)srvFolder.findAction("start");
                     if ( svAction != null )
                     {
                         lTasks = srvFolder.createStartTasks(svAction, false);
                         if ( lTasks != null )
                         {
                             for ( int j = 0; j < lTasks.length; j++ )
                                startTaskList.add( lTasks[j] );
                             
                                // If the action is stop, don't remove the service from currently restarting services list
                                if (!sAction.equals("stop")) {
                                    ServiceManager.removeFromRestartServicesList(srvFolder.getName());
                                }
                         }
                     }
                  }
                }
            }
         }
    }
    
    /**
     * Created the start/stop task list to stop and restart the services since we may have to perform and upgrade of the norbevia files here
     *   
     * @param tasklist to add a task onto
     * @param bIncludeCMUpgradeTask flag to indicate if we should incude the tasks to effect our upgrade 
     */
    public static void getRestartActionTasks( ArrayList <ICnfgTask>tasklist, boolean bIncludeCMUpgradeTask){
        
        // CBS and other-service tasks are collected separately so they can be interleaved below.
        ArrayList <ICnfgTask>cbsStopTaskList = new ArrayList<ICnfgTask>();
        ArrayList <ICnfgTask>cbsStartTaskList = new ArrayList<ICnfgTask>();
        
        getCBSServiceRestartActionTasksLists( bIncludeCMUpgradeTask, cbsStopTaskList, cbsStartTaskList );
        
        ArrayList <ICnfgTask>allOtherStopTaskList = new ArrayList<ICnfgTask>();
        ArrayList <ICnfgTask>allOtherStartTaskList = new ArrayList<ICnfgTask>();
        
        // Passing "restart" means stopped folders that get start tasks are removed from the
        // restart list.
        getAllServiceFoldersRestartActionsLists("restart", allOtherStopTaskList, allOtherStartTaskList );
        
        // now lets put stop, start tasks from restart together in stop then others start.
        tasklist.addAll(cbsStopTaskList);
        tasklist.addAll(allOtherStopTaskList);
        tasklist.addAll(allOtherStartTaskList);
        tasklist.addAll(cbsStartTaskList);
    }
    
    /**
     * 
     * @param dm the manager to check for stop start status on
     * @param sAction "stop", "start" or "restart"
     * @param res 0 to start without checking for an upgrade, any other value to check for an upgrade
     * @param tasklist to add a task onto
     */
    public static void getCBSServiceActionTasks( DataManager dm, String sAction, int res, ArrayList <ICnfgTask>tasklist )  
    {      
        // Tasks are added only when the action changes the state: stop a running service or start
        // a stopped one; "restart", or an action that matches the current state, adds nothing.
        if ( dm.isBTSVInstalled() ) {
            if ( ServiceManager.isRunning() && sAction.equals( "stop" ) ) {
                // the service is running and we want to stop it
                createStopTask( tasklist, null );
            }    
            else if ( !ServiceManager.isRunning() && sAction.equals( "start" ))
            {
                // With res 0 the start uses save-config mode and no CM upgrade; any other value
                // goes through createStartUpgradeTask.
                if ( res == 0 )
                {
                    createStartTask( tasklist, true, null );
                } else  {
                    // we need to see if the files needs to be upgraded.
                    createStartUpgradeTask( tasklist );
                }
            }
        }
    }
}
