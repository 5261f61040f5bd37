/*
 * Runs the configuration tool without a UI and reports progress as lines in a CSV-style response
 * file. begin either runs tests, runs an export, or runs the full start sequence. stopService
 * stops the BTS service and other services. Both methods load the configuration, collect tasks
 * into a list and hand that list to CnfgActionEngine, which writes its feedback through a
 * CnfgConsoleClient wrapping the same writer. The methods share the response writer m_sw and the
 * exit code m_errCode, and each path ends in silentExit, which calls System.exit. The class is
 * also the task collector, and its error callback writes to the response file and exits
 * immediately.
 */
package com.norbevia.crconfig;

import com.norbevia.cclcfgapi.CCLConfigurationFactory;
import com.norbevia.crconfig.data.CnfgAction;
import com.norbevia.crconfig.data.CnfgActionEngine;
import com.norbevia.crconfig.data.CnfgActionOld;
import com.norbevia.crconfig.data.CnfgTask;
import com.norbevia.crconfig.data.ConfigFileNotFoundException;
import com.norbevia.crconfig.data.DataManager;
import com.norbevia.crconfig.data.DataManagerException;
import com.norbevia.crconfig.data.StartupFileException;
import com.norbevia.crconfig.data.service.CnfgServiceUtils;
import com.norbevia.crconfig.data.service.ServiceFolder;
import com.norbevia.crconfig.data.service.ServiceManager;
import com.norbevia.crconfig.test.TestTaskManager;
import com.norbevia.i18n.ToolkitResources;
import com.norbevia.indications.LogIPFControl;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * As a DataManager.ITaskCollector, its start and end hooks do nothing, and error() ends the
 * process.
 */
public class CRConfigConsole implements DataManager.ITaskCollector
{
    // Response File Location:
    protected static final String RESPONSE_FILEPATH =  "../logs/cogconfig_response.csv";
    /**
     * Opened by begin or stopService, and shared with CnfgConsoleClient and error(); error()
     * assumes one of those two methods has already opened it.
     */
    private OutputStreamWriter m_sw;
    /**
     * Process exit code, 0 by default. begin and stopService set it to 1 for DataManagerException,
     * 2 when the engine run fails, 3 for startup or config-file errors, 4 for IOException, 5 for
     * SecurityException, 6 for any other exception, 7 when the lock is held, 8 when the Java check
     * fails and 9 when tests fail; error() uses the collector exception's own code.
     */
    private int m_errCode;
    /**
     * silentExit calls LogIPFControl.terminate only when this is true.
     */
    private boolean m_bIPFInitialized;

    /**
     * Each response line is LEVEL + ", " + sMain + sSep1 + message + sSep2; for example "INFO, "
     * and message M give INFO, "[main]", "M" followed by a newline.
     */
    private static final String sMain = "\"[main]\"";
    private static final String sSep1 = ", \"";
    private static final String sSep2 = "\"\n";


    /**
     * Read only by getConsoleStartTasks; when true, that method adds only the crypto and
     * save-config tasks.
     */
    private boolean bConfigOnly = false;
    public void setConfigOnlyMode(boolean value)
    {	bConfigOnly = value;
    }

    /**
     * When true, getConsoleStartTasks adds no test tasks and therefore returns null.
     */
    private boolean bStartWithNoTest = false;
    public void setStartWithNoTestMode(boolean value)
    {	bStartWithNoTest = value;
    }
    
    /**
     * bRunTest takes priority over exportFile; a non-null exportFile selects export mode, and
     * otherwise the full start sequence runs. defaultEncoding reaches the DataManager only in the
     * export and start modes. The method never returns normally because silentExit ends the JVM.
     */
    public void begin(String exportFile,
    				  boolean defaultEncoding,
    				  boolean bSkipLockCheck,
    				  boolean bRunTest)
    {
        try
        {
            DataManager dm = DataManager.getInstance();

            File resp_dir = dm.resolveEffectiveFilePath( RESPONSE_FILEPATH );
            // The backup must come before the FileOutputStream is opened, because opening the
            // stream truncates any existing response file.
            backUpResponseFile(resp_dir);
            String encoding = ToolkitResources.getDefaultEncoding();
            m_sw = new OutputStreamWriter( new FileOutputStream(resp_dir), encoding );

            // Notify user of Silent Action Start
            m_sw.write("INFO, " + sMain + sSep1 + CnfgResource.getMessage("Message.silent.begin") + sSep2);

            // Notify user of Load Action Start
            m_sw.write("EXEC, " + sMain + sSep1 + CnfgResource.getMessage("Message.silent.load") + sSep2);

            try {

            	// When the lock is not obtained, nothing else runs: the code is 7, and control
            	// falls to the close and silentExit.
            	boolean bGotIt = CnfgLock.getLock(bSkipLockCheck);
                if(!bGotIt) {
                    //error, already locked
                    m_sw.write("ERROR, " + sMain + sSep1 + CnfgResource.getMessage("Message.silent.getlock.failed.notification") + sSep2);
                    m_errCode = 7;
                }
                else {

	                // The cleanup is registered only after the lock was actually obtained.
	                CnfgLock.deleteOnExit(bSkipLockCheck);

                    //check to see if we need to create a default config
                    if(DataManager.getInstance().checkConfigurationFiles())
                    {
                        // Informational only; processing continues. The message spans several
                        // lines inside one quoted field.
                        String dMessage =  CnfgResource.getMessage("Message.loadConfig.failed.notification") + '\n'
                            + CnfgResource.getMessage("Message.loadConfig.failed.explanation")+'\n'
                            + CnfgResource.getMessage("Message.defaultConfig.create.notification");
                        m_sw.write("INFO, " + sMain + sSep1 + dMessage + sSep2);

                        if(CnfgLog.isDebugEnabled())
                        {
                            CnfgLog.debug( dMessage );
                        }
                    }
					
					// Later decides whether the services list is merged after getConfig.
					boolean bIsUpgraded = false;
                   
                    //Upgrade the configuration file if needed
                    if( dm.checkUpgrade() )
                    {
                        //We now need to do an upgrade opertation
                        try {
							// A false result simply skips the success message; only an exception
							// counts as failure.
							bIsUpgraded = dm.upgradeConfigFile();
				            if( bIsUpgraded )
		                    {
		                        //Upgrade Successful
		                        String sMessage = CnfgResource.getMessage("Message.upgradeConfig.notification") + '\n'
		                            + CnfgResource.getMessage("Message.upgradeConfig.success.notification");
		                        m_sw.write( "INFO, " + sMain + sSep1 + sMessage + sSep2);
	
		                        if(CnfgLog.isDebugEnabled())
		                            CnfgLog.debug( sMessage );
		                    }
						} catch(DataManagerException e) {
			                    //Problem with upgrading
			                    String sMessage = CnfgResource.getMessage("Message.upgradeConfig.notification") + '\n'
			                        + CnfgResource.getMessage("Message.upgradeConfig.failed.notification") + '\n';

			                    // The inner try catches only StartupFileException and
			                    // ConfigFileNotFoundException, so this wrapped exception reaches
			                    // the outer catch, giving code 1 with the combined message written
			                    // to the response file.
			                    DataManagerException upgradeException = new DataManagerException( sMessage+ e.getMessage() );
			                    throw upgradeException;
						}
                                                
                    }
                    
                    // The IPF file name comes from preferences, with a relative default; IPF is
                    // initialized only after any upgrade has completed.
                    String sIPFConfigFileName = (String)CnfgPreferences.getInstance().getProperty("IPFConfigFileName", "../configuration/cogconfigipf.xml", String.class);
                    m_bIPFInitialized = LogIPFControl.initialize( CCLConfigurationFactory.getInstance().resolveEffectivePath(sIPFConfigFileName));
        
                    //Need to call getConfig here before task taskCollecting and then after the configuration file is loaded.
                    dm.getConfig();
                    // The merge needs the configuration that getConfig has just loaded.
                    if(bIsUpgraded) {
                    	// merge the services list after an upgrade
                    	dm.mergeServicesList(dm.getAllServices());
                    }
					
                    //Report Load Status
                    m_sw.write("SUCCESS, " + sMain + sSep1+ CnfgResource.getMessage("Message.silent.status.success") + sSep2);

                    // tests if CRConfigConsole can run
                    String sError = CnfgUtils.checkJava();
                    // checkJava returns null when the check passes, and otherwise returns an error
                    // text.
                    if(sError != null)
                    {
	                    m_sw.write("ERROR, " + sMain + sSep1 + sError + sSep2);
	                    // The later close at the end of the inner try then has no effect, since
	                    // closing an already closed stream is a no-op for Closeable.
	                    m_sw.close();
                        m_errCode = 8;    // java check failed
                    }
                    else
                    {
                        // Task feedback goes through this client, which is built on the same
                        // response writer.
                        CnfgConsoleClient actionClient = new CnfgConsoleClient(m_sw);
                        CnfgActionEngine  engine = new CnfgActionEngine();
                        
                        // test mode
                        if(bRunTest) {

                            // Final so that the anonymous CnfgAction can read it; the list is
                            // turned into an array only when the engine calls getTasks.
                            final ArrayList<ICnfgTask> tasklist = new ArrayList<ICnfgTask>();
                            // Passing this as the collector means a collection failure goes to
                            // error(), which exits at once. The returned map, possibly null,
                            // records the providers that must be terminated after the run.
                            Map initializedClasses = TestTaskManager.getTestTasks(this, dm.getRootFolder(), tasklist, false, true, false, actionClient.getFeedback());
                        	
                        	// A false result from run marks a failed test run, giving code 9.
                        	if(! engine.run(new CnfgAction() { public ICnfgTask[] getTasks() { return CnfgTask.createTaskArray(tasklist); } public String getName() { return "test";} }, actionClient))
                                m_errCode = 9; // test failed
                            
                            // Providers are terminated after the run, and only when getTestTasks
                            // returned a map.
                            if(initializedClasses != null)
                            	TestTaskManager.terminateTestProviders(initializedClasses, actionClient.getFeedback());
                            
                        }
                        else {
	                        dm.useDefaultEncoding(defaultEncoding);
	                        
	                        // export mode
	                        if(exportFile != null) {
	                            // The export tasks are built once, before the run, and captured in
	                            // the final array.
	                            final File file = new File(exportFile);
	                        	final ICnfgTask[] tasks = dm.getExportTasks(file);
	                        	
	                        	if(! engine.run(new CnfgAction() { public ICnfgTask[] getTasks() { return tasks; } }, actionClient))
	                                m_errCode = 2;
	                        }
	                        // run all start tasks
	                        else {                      
	                            // These hooks are no-ops in this class; getConsoleStartTasks calls
	                            // them again on the collector it is given.
	                            startTaskCollecting();
	                            
		                        final ArrayList<ICnfgTask> tasklist = new ArrayList<ICnfgTask>();
                                // Builds the ordered start sequence into tasklist; the map is
                                // non-null only when test providers were set up.
                                Map initializedClasses = getConsoleStartTasks(this, tasklist, actionClient);
		                            
	                            endTaskCollecting();
	                        	
	                        	if(! engine.run(new CnfgAction() { public ICnfgTask[] getTasks() { return CnfgTask.createTaskArray(tasklist); } }, actionClient))
	                                m_errCode = 2;
                                
                                if(initializedClasses != null)
                                	TestTaskManager.terminateTestProviders(initializedClasses, actionClient.getFeedback());
	                        }
                        }
	                	// Written in all three modes, even after a failed run.
	                	m_sw.write("INFO, " + sMain + sSep1 + CnfgResource.getMessage("Message.silent.end") + sSep2);
	                    // Machine info is saved only while the code is still 0, so code 2 or 9
	                    // skips it.
	                    if(m_errCode == 0)
	                    	CnfgUtils.saveJavaAndMachineInfo();
                    }
                }
            }
            catch(StartupFileException e)
            {
                // This handler and the one for ConfigFileNotFoundException do the same thing: log
                // the error, write two response lines and set code 3.
                CnfgLog.error(e);
                m_sw.write("ERROR, " + sMain + sSep1 + CnfgResource.getMessage("Message.loadConfig.failed.notification") + sSep2);
                m_sw.write("ERROR, " + sMain + sSep1 + e.getMessage() + sSep2);
                m_errCode = 3;
            }
            catch(ConfigFileNotFoundException e)
            {
                CnfgLog.error(e);
                m_sw.write("ERROR, " + sMain + sSep1 + CnfgResource.getMessage("Message.loadConfig.failed.notification") + sSep2);
                m_sw.write("ERROR, " + sMain + sSep1 + e.getMessage() + sSep2);
                m_errCode = 3;
            }

            // Reached on every path through the inner try, including the lock failure.
            m_sw.close();
        }
        catch(DataManagerException e)
        {
            //Probobly cannot get the config.xml file.
            //If the config.xml file cannot be found, it must
            //Exit.
            try
            {
                // Has its own catch so that a write or close failure is only logged and code 1 is
                // still set.
                m_sw.write("ERROR, " + sMain + sSep1 + e.getMessage() + sSep2);
                m_sw.close();
            }catch(IOException ioe) {
                CnfgLog.error(ioe);
            }
            CnfgLog.error(e);
            m_errCode = 1;
        }
        catch(IOException e)
        {
            //Report the Exception
            CnfgLog.error(e);
            // Also covers failure to create or open the response file, which happens before
            // anything is written.
            m_errCode = 4;
        }
        catch(SecurityException e)
        {
            //Report the Exception
            CnfgLog.error(e);
            m_errCode = 5;
        }
        catch(Exception e)
        {
            //Report the Exception
            CnfgLog.error(e);
            m_errCode = 6;
        }
        // Every catch falls through to here, so the process always ends with the current code.
        silentExit( m_errCode );
    }

    /**
     * If a response file exists, it is renamed with a timestamp in the form yyyyMMdd_HHmmss,
     * giving RESPONSE_FILEPATH + ".<timestamp>.log". The new name is built from the unresolved
     * relative constant, not from the resolved path that was passed in, and the boolean result of
     * renameTo is not checked.
     */
    private void backUpResponseFile(File resp_dir ) {
        if ( resp_dir.exists() ) {
            String  timeStamp;
            timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
            resp_dir.renameTo( new File( RESPONSE_FILEPATH + '.' + timeStamp + ".log")) ;
        }
    }

    /**
     * Same response-file setup as begin, but without the lock, the default-config check or the
     * upgrade. It gathers stop tasks for the BTS service and for every eligible service that is
     * running, then runs them in one engine call.
     */
    public void stopService()
    {
        try
        {
            DataManager dm = DataManager.getInstance();

            File resp_dir = dm.resolveEffectiveFilePath( RESPONSE_FILEPATH );
            backUpResponseFile(resp_dir);
            String encoding = ToolkitResources.getDefaultEncoding();
            m_sw = new OutputStreamWriter( new FileOutputStream(resp_dir), encoding );
            // Initialize IPF with the configured file name
            String sIPFConfigFileName = (String)CnfgPreferences.getInstance().getProperty("IPFConfigFileName", "../configuration/cogconfigipf.xml", String.class);
            // Unlike begin, IPF is initialized here before anything is written or the
            // configuration is loaded.
            m_bIPFInitialized = LogIPFControl.initialize( CCLConfigurationFactory.getInstance().resolveEffectivePath(sIPFConfigFileName));

            // Notify user of Silent Action Start
            m_sw.write("INFO, " + sMain + sSep1 + CnfgResource.getMessage("Message.silent.begin") + sSep2);

            // Notify user of Load Action Start
            m_sw.write("EXEC, " + sMain + sSep1 + CnfgResource.getMessage("Message.silent.load") + sSep2);

            try
            {
                dm.getConfig();

                //Report Load Status
                m_sw.write("SUCCESS, " + sMain + sSep1 + CnfgResource.getMessage("Message.silent.status.success") + sSep2);

                // tests if CRConfigConsole can run
                String sError = CnfgUtils.checkJava();
                if(sError != null)
                {
	                m_sw.write("ERROR, " + sMain + sSep1 + sError + sSep2);
	                m_sw.close();
                    m_errCode = 8;    // java check failed
                }
                else
                {
                    CnfgConsoleClient actionClient = new CnfgConsoleClient(m_sw);
                    CnfgActionEngine  engine = new CnfgActionEngine();
                    
                    ArrayList<ICnfgTask> list = new ArrayList<ICnfgTask>();
                	                    
            		// BTS Service
                    boolean bBTSVIsInstalled = dm.isBTSVInstalled();
                    // Cases: installed, available and running adds a stop task; installed and
                    // available but not running writes "not running" with the registered name;
                    // installed but not available, or not installed, writes "not available".
                    if (bBTSVIsInstalled) {
                    	// Available means a registered service name exists.
                    	boolean bIsAvailable= ServiceManager.getCBSRegName()!=null;
                    	boolean bIsRunning = ServiceManager.isRunning();

                    	if (bIsAvailable && bIsRunning) {
                        	CnfgServiceUtils.createStopTask(list, null);
                        } else {
                    		// bBTSVIsInstalled is always true inside this branch, so only
                    		// availability decides which message is written.
                    		if (bIsAvailable && bBTSVIsInstalled) {
                            	if (!bIsRunning) {
                                	Object[] args = { ServiceManager.getCBSRegName() };
                    				m_sw.write("INFO, " + sMain + sSep1 + CnfgResource.getMessage("Message.service.status.notrunning", args) + sSep2);
                            	}
                            } else {
                    			m_sw.write("INFO, " + sMain + sSep1 + CnfgResource.getMessage("Message.service.status.notavailable") + sSep2);
                            }
                        }
                    } else {
                        m_sw.write("INFO, " + sMain + sSep1 + CnfgResource.getMessage("Message.service.status.notavailable") + sSep2);
                    }
        	
                    // Other Services
                    List lServices = dm.getServiceFolders(true);
            		// Services are visited in the order getServiceFolders returns them, and their
            		// stop tasks are appended in that order.
            		for (int i = 0; i < lServices.size(); i++)
                    { 
                        ServiceFolder fSFolder = (ServiceFolder) lServices.get(i);
                       
                        // Skips null entries, the CBS folder (already handled above), disabled
                        // folders and hidden folders.
                        if (fSFolder != null && fSFolder != dm.getCBS() && !fSFolder.getDisabled() && fSFolder.getVisibility() ){
                            CnfgActionOld actionStop =  fSFolder.findAction( "stop" );
                        	if ( fSFolder.isRunning() ) {
                                // A running service without a "stop" action adds no task and
                                // writes no message.
                                if (actionStop!=null) {
                                    ICnfgTask[] lStop;
                                    lStop = fSFolder.createStopTasks( actionStop );
                                    if (lStop != null) {
                                    	for (int j=0; j<lStop.length; j++)
                                        	list.add( lStop[j] );
                                    }
                                }
                        	} else {
                                // Folders that are not running only produce an informational line.
                                Object[] args = { fSFolder.getLabel() };
                                m_sw.write("INFO, " + sMain + sSep1 + CnfgResource.getMessage("Message.service.status.notrunning", args) + sSep2);
                        	}
                        }
                    }  // end of for loop
                        
                    // With no tasks, the engine is not run and the code stays 0, but the end
                    // message is still written.
                    if(list.size() > 0)
                    {
                        // Copied into a final array so that the anonymous CnfgAction can return
                        // it.
                        final ICnfgTask[] taskList = new ICnfgTask[list.size()];
                        for (int i=0; i < list.size(); i++)
                        	taskList[i] = (ICnfgTask) list.get(i);
                    	
                    	if(!engine.run(new CnfgAction() { public ICnfgTask[] getTasks() { return taskList; } }, actionClient))
	                        m_errCode = 2;
                    }
                    m_sw.write("INFO, " + sMain + sSep1 + CnfgResource.getMessage("Message.silent.end") + sSep2);
                }
            }
            catch(StartupFileException e)
            {
                CnfgLog.error(e);
                m_sw.write("ERROR, " + sMain + sSep1 + CnfgResource.getMessage("Message.loadConfig.failed.notification") + sSep2);
                m_sw.write("ERROR, " + sMain + sSep1 + e.getMessage() + sSep2);
                m_errCode = 3;
            }

            m_sw.close();

        }
        catch(DataManagerException e)
        {
            //Probobly cannot get the config.xml file.
            //If the config.xml file cannot be found, it must
            //Exit.
            try
            {
                m_sw.write("ERROR, " + sMain + sSep1 + e.getMessage() + sSep2);
                m_sw.close();
            }catch(IOException ioe) {
                CnfgLog.error(ioe);
            }
            CnfgLog.error(e);
            m_errCode = 1;
        }
        catch(IOException e)
        {
            //Report the Exception
            CnfgLog.error(e);
            m_errCode = 4;
        }
        catch(SecurityException e)
        {
            //Report the Exception
            CnfgLog.error(e);
            m_errCode = 5;
        }
        catch(Exception e)
        {
            //Report the Exception
            CnfgLog.error(e);
            m_errCode = 6;
        }
        silentExit( m_errCode );
    }

    /**
     * Order matters: IPF is terminated, then extra info and preferences are saved, and only then
     * does System.exit end the JVM. The method never returns.
     */
    private void silentExit( int exitCode )
    {
        // Unregister IPF sink handler and shutdown IPF
        if (m_bIPFInitialized)
        	LogIPFControl.terminate();

        // store misc info in persistent settings before exiting
        CnfgUtils.saveAdditionalInfo();
        CnfgPreferences.getInstance().saveSettings();
   
        //Exit!!!!
        System.exit( exitCode );
    }
    
    /**
     * Appends tasks to list in the order they will run: validation, secret re-encryption and
     * checks, backup, BTS stop, saves, tests and a pause, stop and start of each service, and
     * finally BTS start. It returns the test-provider map, or null when in config-only mode, when
     * tests are skipped, or when getTestTasks returns null. The config-only early return skips
     * endTaskCollecting.
     */
    public Map getConsoleStartTasks(DataManager.ITaskCollector taskCollector, ArrayList<ICnfgTask> list, CnfgActionClient actionClient)
    {
        taskCollector.startTaskCollecting();
        DataManager dm = DataManager.getInstance();

        // step 1 - SaveConfig only
        if( bConfigOnly ) {
            if( CnfgLog.isDebugEnabled() )
                CnfgLog.debug( "Config only mode detected in getConsoleStartTasks()" );
        	// In config-only mode the crypto task comes first, so secrets are handled before the
        	// save.
        	dm.createCryptoTask(list);
        	dm.createSaveConfigTask(list);
            return null;
        }
        // step 1: validate all configuration data
        dm.createValidationTask(list);

        // step 2: detect and update secrets with changed seckeys
        dm.createCryptoTask(list);
        // Runs right after the crypto task in step 2.
        dm.createCheckEncryptedDataTask(list);

        // step 3: create backup zip file of configuration
        dm.createBackupTask(list);

        // step 4: stop the BTS service
        boolean bIsAvailable;
        boolean bIsRegistered;
        boolean bIsRunning;

        //BTS
        bIsAvailable=ServiceManager.getCBSRegName()!=null;
        // BTS is stopped only when it is installed, has a registered name, is registered and is
        // running.
        bIsRegistered=ServiceManager.isRegistered();
        // We will attempt to Stop the BTS Service, if and only if
        // we are certain that the BTS Service is installed.
        if ((dm.isBTSVInstalled()) && bIsAvailable && bIsRegistered)
        {
            bIsRunning = ServiceManager.isRunning();
            if (bIsRunning)
            {  //Add stop tasks in order to stop BTS
                CnfgServiceUtils.createStopTask( list, null );
            }
        }
        // step 5: save configuration files
        dm.createSaveConfigTask(list);
        // save locale settings
        dm.createSaveLocaleTask(list);
        // save Application Server configuration
        dm.createSaveAppSvrConfigTask(list);
        // save CM upgrade settings
        if(dm.isInstalled("CM")) {
            // Added only when "CM" is reported as installed.
            CnfgServiceUtils.createCMUpgradeTask(list, "save");
        }
        
        Map initializedClasses = null;
        // step 6: run test prior to starting all services
        if (!bStartWithNoTest) {
            // Tests run after all saves and before any service is started. The pause task is
            // appended only when test providers were initialized.
            initializedClasses = TestTaskManager.getTestTasks(taskCollector, dm.getRootFolder(), list, false, true, true, actionClient.getFeedback());
            if (initializedClasses != null)
            	list.add( new TestTaskManager.TestActionPauseTask( actionClient ));
        }

        // step 7: start all services

        List<ServiceFolder> lServices = dm.getRootFolder().getServiceFolders(true);
        // Each eligible running service gets its stop tasks and then its start tasks, so it is
        // restarted. A stopped service is simply started. A folder without a "start" action is
        // never started.
        for (int i = 0; i < lServices.size(); i++){ 
            ServiceFolder fSFolder = lServices.get(i);
            if (fSFolder != null && fSFolder != dm.getCBS() && !fSFolder.getDisabled() && fSFolder.getVisibility() ){

                // find service actions
                CnfgActionOld actionStart = fSFolder.findAction( "start" );
                CnfgActionOld actionStop  = fSFolder.findAction( "stop" );

                // if the service is running, then stop them
                if ( fSFolder.isRunning() ){
                    if (actionStop != null){
                        ICnfgTask[] lStop = fSFolder.createStopTasks( actionStop );
                        if (lStop != null){
                            for (int j=0; j<lStop.length; j++)
                                list.add( lStop[j] );
                        }
                    }
                }

                // start all services
                if( actionStart != null )
                {
                    ICnfgTask[] lStart = fSFolder.createStartTasks( actionStart, true );
                    if( lStart != null )
                    {
                        for( int j = 0; j < lStart.length; j++ )
                        {
                            list.add( lStart[j] );
                        }
                    }
                }
            }
        } // end of for loop

        // step 7.1: start BTS
        if (dm.isBTSVInstalled())
        {
            // BTS starts last, after all other services. Only installation is checked here, not
            // availability or registration.
            CnfgServiceUtils.createStartTask( list, true, null );
        }

        taskCollector.endTaskCollecting();
        
        return initializedClasses;
    }

    /**
     * No-op; task collection needs no setup in console mode.
     */
    public void startTaskCollecting()
    {
        // nothing to do
    }

    /**
     * No-op counterpart of startTaskCollecting.
     */
    public void endTaskCollecting()
    {
        // nothing to do
    }

    /**
     * Writes the cause's message, or the exception's own message when there is no cause, as one
     * ERROR line. It then closes the writer, logs the error and exits with the exception's error
     * code, so task collection never resumes.
     */
    public void error(TaskCollectorException e)
    {
        Throwable cause = e.getCause();
        try
        {
            if(cause != null)
            {
                // tasks not collected, store error message in response file
                m_sw.write("ERROR, " + sMain + sSep1 + cause.getMessage() + sSep2);
                m_sw.close();
            }
            else
            {
                // tasks not collected, store error message in response file
                m_sw.write("ERROR, " + sMain + sSep1 + e.getMessage() + sSep2);
                m_sw.close();
            }
        }catch(IOException ioe)
        {
            CnfgLog.error(ioe);
        }

        // save error message in log file
        if(cause != null)
        	CnfgLog.error(e.getCause());
        else
        	CnfgLog.error(e.getMessage());

        // The collector exception supplies the exit code, replacing any code set earlier.
        m_errCode = e.getErrorCode();
        silentExit(m_errCode);
    }
}
