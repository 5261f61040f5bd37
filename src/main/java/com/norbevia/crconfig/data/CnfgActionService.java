/*
 * Service action whose only task-producing case is the name "service_restart" (ignoring case), for
 * which CnfgServiceUtils fills the restart tasks; any other name yields an empty task array, and
 * undo does nothing.
 */
package com.norbevia.crconfig.data;

import com.norbevia.crconfig.ICnfgFeedback;
import com.norbevia.crconfig.ICnfgTask;
import com.norbevia.crconfig.data.service.CnfgServiceUtils;

import java.util.ArrayList;

import org.dom4j.Element;

public class CnfgActionService extends CnfgActionOld
{

    public CnfgActionService()
    {
        
    }
    
    public ICnfgTask[] getTasks(ArrayList paramList, ICnfgFeedback actionFeedback)
    {
        ArrayList tasklist = new ArrayList();
        
        if (getName().equalsIgnoreCase("service_restart"))
        {
            CnfgServiceUtils.getRestartActionTasks(tasklist, false);
        }
        
        return CnfgTask.createTaskArray(tasklist);
    }
    
    public void load(Element elem)
    {
        loadCommon(elem);
    }
    
    public void undo(ArrayList errorList)
    {
        
    }
    
}
