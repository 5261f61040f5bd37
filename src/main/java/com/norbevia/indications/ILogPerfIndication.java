package com.norbevia.indications;

import com.norbevia.cclcorej.util.CCLResourceCounterSet;

/**
 * This class is the interface of extension 
 * of LogIndication for performance log.
 * Performance log indications are used to log timing information about 
 * specific methods when running in performance mode. 
 * Various timing/ resouce counters can be added to the indication.
 * 
 **/
public interface ILogPerfIndication extends ILogIndication {

    /**
     * Get performance resource counter set the indication will use.
     * @return Resource counters.
     **/
    public LogResourceCounterSet getRCS();
    
    /**
     * Get performance resource counter set the indication will use.
     * @return Resource counters.
     * @see com.norbevia.cclcorej.util.CCLResourceCounterSet
     **/
    public CCLResourceCounterSet getCCLRCS();

    /**
     * Set Performance Log Data - user data added to the Performance Indication.
     * The data provides more details on the operation to be logged.
     * @param LogData the logData to be set
     * @see com.norbevia.indications.LogPerfIndication
     * 
     **/
    public void setLogData(String LogData);
    /**
     * Get LogData
     * @return LogData
     **/
    public String getLogData();
    
    /**
     * Set Class name.
     * @param classId Class name
     **/
    public void setClassId(String classId);
    /**
     * Get Class name.
     * @return ClassId
     **/
    public String getClassId();
    
    /**
     * Set the method identifier, the counterpart of the class name given to setClassId.
     */
    public void setMethodId(String methodId);
    /**
     * Get the method identifier set by setMethodId.
     */
    public String getMethodId();
    /**
     * Set sequence identifier string
     * The identifier must contain only valid (non-xml special) characters.
     * The string allows associating the indications to a specific transaction sequence.
     * @param sequenceId Sequence name.
     **/
    public void setSequenceId(String sequenceId);
    /**
     * Get the sequence identifier set by setSequenceId. It must contain no xml special characters.
     */
    public String getSequenceId();
    
    /**
     * Get execution identifier for profiling methods in the indication
     * @return String identifying the execution profile.
     **/
    public String getExecutionId();
    
    /**
     * Set the status string recorded with this performance indication.
     */
    public void setStatus(String status);
    /**
     * Get the status string set by setStatus.
     */
    public String getStatus();
}
