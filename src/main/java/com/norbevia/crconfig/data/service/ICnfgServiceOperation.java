package com.norbevia.crconfig.data.service;

import com.norbevia.crconfig.ICnfgTask;
import com.norbevia.crconfig.data.CnfgActionOld;

import java.util.List;

/**
 * interface between service operation classes and GUI, CRN model, 
 * ServiceFolder, and RootFolder.
 */
public interface ICnfgServiceOperation {
    /**
     * The upgrade flag selects a start that also applies any pending upgrade.
     */
    public ICnfgTask[] createStartTasks(CnfgActionOld action, boolean upgrade);
    public ICnfgTask[] createStopTasks(CnfgActionOld action);
    
    
    public ICnfgTask[] createUnregisterTasks(CnfgActionOld action);
    public ICnfgTask[] createRestartTasks(boolean upgrade);
    /**
     * Appends stop and start tasks to separate lists so callers can place them around other
     * services' tasks.
     */
    public void createRestartTasks(List<ICnfgTask> stopList, List<ICnfgTask>startList, boolean upgrade);
    
    /**
     * check if the service is running via service manager
     */
    public void checkServiceStatus() throws InterruptedException;
}
