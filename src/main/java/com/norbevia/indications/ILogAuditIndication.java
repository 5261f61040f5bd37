package com.norbevia.indications;

/**
 * Extension of ILogIndication for the audit log.
 * <p>Audit log indications are used to log events for auditing purposes.
 * This class adds 2 more attributes to log indications.
 * The Operation is the name of the operation that took place which should be logged
 * for auditing purposes and the LogData brings further details about the operation.
 * 
 * @see ILogIndication
 **/
public interface ILogAuditIndication extends ILogIndication {

    /**
     * Set Operation for which the audit log is taking place.
     * Operation is usually the name of the operation being audited.
     * @param operation the name to log for this operation
     * @see com.norbevia.indications.LogAuditIndication
     **/
    public void setOperation(String operation);

    /**
     * Get operation which the audit log is taking place.
     * @return operation
     **/
    public String getOperation();

    /**
     * Set log data
     * @param logdata the data to log
     **/
    public void setLogData(String logdata);
    
    /**
     * Get the rendered log data
     * @return log data
     **/
    public String getLogData();
}
