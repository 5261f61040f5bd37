package com.norbevia.indications;

import java.io.Externalizable;

/**
 * All indication interface
 * (trace,audit and performance) need to implement this interface. Description of the Indication interface functions
 * is provided in the base class com.norbevia.indications.LogIndication (Log Indication).
 *
 * @see com.norbevia.indications.LogIndication
 * @see com.norbevia.indications.LogAuditIndication
 * @see com.norbevia.indications.LogPerfIndication
 * @see com.norbevia.indications.LogTraceIndication
 **/
public interface ILogIndication extends Externalizable {

    /**
     * Controlled by IPF
     *
     * This flag indicates if the txt format should contain the preprocessed timeStamp or use the default
     * render method (depending on the logBackend).
     *
     * @return Returns true if the preprocessed timeStamp is to be used, else default is false
     */
    public boolean isTimeStampedControlledByIPF();

    /**
     * set isTimestampedControlledByIPF to true/false
     *
     * @param val
     */
    public void setTimeStampedControlledByIPF(boolean val);

    /**
     * Get version number for this log indication representation
     * @return version
     **/
    public byte getVersion();

    /**
     * Get the IP address of the log message in a binary format.
     * @return ipaddr
     **/
    public byte[] getIPAddr();

    /**
     * Get IP (v4) address of the log message in its string representation.
     * @return ipaddrstr
     **/
    public String getIPAddrStr();

    /**
     * Set the port from which the log was sent
     * @param port the port number
     **/
    public void setPort(int port);

    /**
     * Get the port from which the log was sent
     * @return port
     **/
    public int getPort();

    /**
     * Get the process Id of the entity which sent the log (if in C++ process, otherwise the unique Id assigned to the Java VM - internal use only )
     * @return procid
     **/
    public int getProcID();

    /**
     * Get the time when this indication occured.
     * @return time
     **/
    public long getTime();

    /**
     * Set the time to the current time. A preferable way to set the time is calling setTime(long)
     **/
    public void setTime();

    /**
     * Sets the time value for the timestamp to a new value. This
     * allows the user to set the value to something different than the
     * time in System.currentTimeMillis().
     * @param l start time of the object
     */
    public void setTime(long l);

    /**
     * Set the loggerName string - the logger name is of format Category.xxx
     * -must start with 'catArg'
     * (i.e. 'Perf','Audit','Tracing'. xxx is any alphanumeric string
     * @param logger the logger name
     */
    public void setLoggerName(String logger);

    /**
     * Get the loggerName string - the logger name is of format Category.xxx
     @return loggerName
     **/
    public String getLoggerName();

    /**
     * Set sessionID string.
     * @param session_Id Must be in the format /namespace/sessioncode/uniquenumber or consist of one whitespace as a placeholder for an empty session Id.
     **/
    public void setSessionID(String session_Id);

    /**
     * Get the sessionID string
     * @return session_Id string commonly representing the 32 char session Id or a white space to indicate that the session Id is empty.
     **/
    public String getSessionID();

    /**
     * Gets the sessionID string, the first portion of the session Id up to the first slash character.
     * @return sessionID portion as a string
     **/
    public String getRenderedSessionID();

    /**
     * Set request ID string.
     * Use this interface to set the request ID that can be associated with the
     * indication. The request Id can override any values set in previous calls (set methods
     * or direct variable set).
     * @param id request identifier
     **/
    public void setRequestID(String id);

    /**
     * Get requestID string
     * @return requestID
     **/
    public String getRequestID();

    /**
     * Set the step Id
     * @param stepid step identifier
     **/
    public void setStepID(String stepid);

    /**
     * Get step ID string
     * @return stepID
     **/
    public String getStepID();

    /**
     * Set the subrequest Id
     * @param subrequestId subrequest identifier
     **/
    public void setSubRequestID(String subrequestId);

    /**
     * Gets the subrequest Id
     * @return subRequestID
     **/
    public String getSubRequestID();

    /**
     * Get a thread identifier (as a string)
     * It can be the process ID
     * In JAVA it returns the number assigned to the thread by JVM
     * @return threadid 
     **/
    public String getThreadID();

    /**
     * Set originator thread Id.
     * @param threadId thread identifier
     **/
    public void setThreadID(String threadId);

    /**
     * Get component identifier string.
     * Component identifier is an identifier of the component that is used
     * to make searching for logs easy.
     * @return ComponentID
     **/
    public String getComponentID();
    
    /**
     * Get build number of the component creating the indication
     * @return build_number
     **/
    public int getBuildNumber();
    
    /**
     * Get the group of the indication.
     * Group describe the group of the indication, like the audit group
     *
     * @return the indication group as an integer
     **/
    public byte getGroup();
    
    /**
     * Get the time zone offset for the current machine.
     * @return time zone offset
     **/
    public short getTimeZoneOffset();
    
    /**
     * Set the level for this indication (that is assigned based on the logger for which the indication is logged). 
     * This is only a convenience and not part of the indication attributes that are logged.
     * @param level the logging level (following log4j levels)
     **/
    public void setLevel(int level);
    
    /**
     * Get the level for this indication (that is assigned based on the logger level for which the indication is logged).
     * This is only a convenience and not part of the indication attributes that are logged.
     * @return the logging level (following log4j levels)
     **/
    public int getLevel();
}
