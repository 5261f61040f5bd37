/*
 * A service folder for a bootstrap service, which builds start, stop, restart and unregister task
 * arrays through CnfgServiceUtils. It also tracks service names and a registration file that holds
 * the registered service name. setRegServiceName(null) either writes a custom name from
 * preferences into that file or reads the name back from it. isThisCBS compares this folder with
 * DataManager's CBS and caches the answer, which getNewServiceName uses to choose between the
 * CBS-specific name and the folder name.
 */
package com.norbevia.crconfig.data.service;

import com.norbevia.crconfig.CnfgLog;
import com.norbevia.crconfig.CnfgPreferences;
import com.norbevia.crconfig.ICnfgTask;
import com.norbevia.crconfig.data.CnfgActionOld;
import com.norbevia.crconfig.data.CnfgTask;
import com.norbevia.crconfig.data.DataManager;
import com.norbevia.crconfig.data.DataManagerException;
import com.norbevia.crconfig.data.Folder;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;

public class BootstrapServiceFolder extends ServiceFolder {
    
    public BootstrapServiceFolder(String name, boolean unregOnDel, String sServiceClass)
    {
        super(name, unregOnDel);
        // Any name other than the default gets its own registration file with spaces turned into
        // underscores, for example "My Service" becomes "../configuration/My_Service.txt". The
        // default name and null keep the shared default file.
        if (name != null && !name.equalsIgnoreCase("IBM Norbevia"))
        {
        	m_regFileName = "../configuration/" + name.replace(' ', '_') + ".txt";
        }

        // A null service class is stored as an empty string, so getServiceClass does not return
        // null after construction.
        if (sServiceClass != null)
        	setServiceClass(sServiceClass);
        else
        	setServiceClass("");
    	
    }
    @Override
    public ICnfgTask[] createStartTasks(CnfgActionOld action, boolean bSaveConfig) {
        List<ICnfgTask> tasklist = new ArrayList<ICnfgTask>();

        CnfgServiceUtils.createStartTask(tasklist, bSaveConfig, this);

        return CnfgTask.createTaskArray(tasklist);
    }    
    
    @Override
    public ICnfgTask[] createStopTasks(CnfgActionOld action) {
        List<ICnfgTask> tasklist = new ArrayList<ICnfgTask>();

        CnfgServiceUtils.createStopTask(tasklist, this);

        return CnfgTask.createTaskArray(tasklist);
    }    
    
    @Override
    public ICnfgTask[] createRestartTasks(boolean bSaveConfig) {
    	List<ICnfgTask> tasklist = new ArrayList<ICnfgTask>();
        // Stop is added before start, so a restart runs the stop task first.
        CnfgServiceUtils.createStopTask(tasklist, this);
        CnfgServiceUtils.createStartTask(tasklist, bSaveConfig, this);
        return CnfgTask.createTaskArray(tasklist);
    }
    
    @Override
    public ICnfgTask[] createUnregisterTasks(CnfgActionOld action) {
    	List<ICnfgTask> tasklist = new ArrayList<ICnfgTask>();
        CnfgServiceUtils.createUnregisterTask(tasklist, this);
        return CnfgTask.createTaskArray(tasklist);
    }
    
    // Adds restart tasks to the specified lists.  The start task is added to the end of the
    // provided startList and the stop task is added to the end of the provided stopList
    @Override
    public void createRestartTasks(List<ICnfgTask> stopList, List<ICnfgTask> startList, boolean bSaveConfig) {
        // The tasks are built in temporary lists and then appended, so any entries the caller
        // already placed in stopList and startList keep their places.
        List<ICnfgTask> stopTasklist = new ArrayList<ICnfgTask>();
        CnfgServiceUtils.createStopTask(stopTasklist, this);
        List<ICnfgTask> startTasklist = new ArrayList<ICnfgTask>();
        CnfgServiceUtils.createStartTask(startTasklist, bSaveConfig, this);
        if(stopTasklist != null) stopList.addAll(stopTasklist);
        if(startTasklist != null) startList.addAll(startTasklist);
    }
    
	public String getNewServiceName()
	{
		// Only the CBS folder gets a name computed by CnfgServiceUtils; any other folder uses its
		// own name.
		if (isThisCBS())
		{
			return CnfgServiceUtils.getCBSNewServiceName(this);
		}
		else
		{
			return this.getName();
		}
	}

	public String getCnfgServiceName()
	{
		return m_sCnfgServiceName;
	}
        
	public void setCnfgServiceName( String serviceName )
	{
		m_sCnfgServiceName = serviceName;
	}

	public boolean isThisCBS()
	{
		// The lookup runs only on the first call. Later changes to DataManager's CBS are not seen,
		// because the cached Boolean is returned from then on.
		if (m_bThisIsCBS == null)
		{
			// CBS is not already known so search for it
			Folder f = DataManager.getInstance().getCBS();
			// Identity comparison: only this exact instance counts as the CBS, not an equal
			// folder.
			if (f != null && f == this) {
				// We now know this is the CBS
				m_bThisIsCBS = new Boolean(true);
			} else {
				//This is not the CBS
				m_bThisIsCBS = new Boolean(false);
			}
		}
		return m_bThisIsCBS;
	}

	public String getRegFile()
	{
		return m_regFileName;
	}

	// If the name passed is null then this function will retrieve the name from the fileRegFile
	public void setRegServiceName( String name )
	{
		// A null name starts a lookup. If this is the CBS and the CustomServiceName preference is
		// set, that value overwrites the registration file. Otherwise the first line of an
		// existing file is read. If neither applies, the name stays null.
		if( null == name )
		{
			m_sRegServiceName = null;
			File serviceName;
			String configCustomServiceName = null;

			String customServiceName = null;
			try {
				serviceName = DataManager.getInstance().resolveEffectiveFilePath(getRegFile());

				// The custom name preference is read only for the CBS, so other folders always
				// fall through to reading their file.
				if (isThisCBS()) 
					configCustomServiceName = (String)CnfgPreferences.getInstance().getProperty("CustomServiceName", String.class);

				if (configCustomServiceName != null) customServiceName = configCustomServiceName;

				if (customServiceName != null) {
					// Opening with append set to false replaces whatever name the file held
					// before.
					OutputStreamWriter osw = new OutputStreamWriter(
						    new FileOutputStream(serviceName.getAbsolutePath(), false), "UTF-8");

					// Validate that the custom service name provided is not empty, if it is then set the default service name "IBM Norbevia"
					if(customServiceName.length() > 0) {
						m_sRegServiceName = customServiceName;
					}
					else {
						// An empty preference is replaced by the default service name, which is
						// both logged and written to the file.
						m_sRegServiceName = "IBM Norbevia";
						CnfgLog.error("The customServiceName preference is empty. Using the default service name \"" + m_sRegServiceName + "\".");
					}

					osw.write(m_sRegServiceName);
					osw.close();
				}
				else
				if (serviceName.exists()) {
					BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(serviceName), "UTF-8"));
					// Only the first line is used; an empty file makes readLine return null, so
					// the name stays null.
					m_sRegServiceName = reader.readLine();
					reader.close();
				}
			} catch (DataManagerException e) {
				// DataManager and I/O failures are logged rather than thrown, leaving the name
				// null or as already set.
				CnfgLog.error(e);
			} catch (FileNotFoundException e) {
				CnfgLog.error(e);
			} catch (IOException e) {
				CnfgLog.error(e);
			}

		}
		else
		{
			m_sRegServiceName = name;
		}
	}

	public String getRegServiceName()
	{
		return m_sRegServiceName;
	}

	public void setServiceClass(String sServiceClass)
	{
		m_sServiceClass = sServiceClass; 
	}

	public String getServiceClass()
	{
		return m_sServiceClass;
	}
	/**
	 * The default registration file, kept unless the constructor picked a name-specific one.
	 */
	private String      m_regFileName = "../configuration/cogconfig_reg.txt";
	private String 		m_sRegServiceName;
	private String 		m_sServiceClass;
	private String		m_sCnfgServiceName;
    /**
     * Null means not yet determined; isThisCBS fills it in on first use.
     */
    private Boolean		m_bThisIsCBS = null;
}
