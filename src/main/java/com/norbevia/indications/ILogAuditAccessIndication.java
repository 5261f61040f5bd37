package com.norbevia.indications;

/**
 * Extension of ILogAuditIndication for the audit log specialised for user access.
 * <p>Audit log indications are used to log events for auditing purposes.
 * This class adds 4 more attributes to log audit indications.
 * The ObjectType tells which object has been accessed by the user like a report, a folder or schedule.
 * The ObjectPath gives the path of the object with respect to the container where the user is accessing it; it could be a screen path like PathForExecution/Folder1/Report1. 
 * The Status gives the status of the user access like Succeeded or Error.
 * The ErrorMessage gives details about possible errors.
 * The LogData inherited from ILogAuditIndication holds further details about the access.
 * 
 **/
public interface ILogAuditAccessIndication extends ILogAuditIndication {

    /**
     * Set Object type for the user access request as the name of the object like Report, Folder or schedule.
     * @param ObjectType the type of object that the user wants to access
     **/
    public void setObjectType(String ObjectType);

    /**
     * Get the type of object which user tried to access.
     * @return getObjectType
     **/
    public String getObjectType();

    /**
     * Set Path of the object for the user access request.
     * @param ObjectPath The path of the object that the user accesses.
     **/
    public void setObjectPath(String ObjectPath);
    
    /**
     * Get the path of the object which user tried to access.
     * @return getObjectPath
     **/
    public String getObjectPath();
    
    /**
     * Set the status of the user access request.
     * @param status The status like Succeeded or Failed.
     **/
    public void setStatus(String status);
    
    /**
     * Get the status of the user access request.
     * @return getStatus
     **/
    public String getStatus();

    /**
     * Set Error Message in case of problems in user access.
     * @param Errmsg Error message to be logged.
     **/
    public void setErrorMessage(String Errmsg);
    
    /**
     * Get the Error Message in case of problems in user access.
     * @return getErrorMessage
     **/
    public String getErrorMessage();
}
