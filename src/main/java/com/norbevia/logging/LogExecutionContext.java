package com.norbevia.logging;

/**
[ABSTRACT] LogExecutionContext is a bean-type object used to track the current program execution context.

This class in used to provide quick access to the most common information associated
with the context of execution of a the program. A typical request will be composed of
many subrequests, each executing many steps.

The information coded in a LogExecutionContext object should reflect the program's
real-time execution state, thus LogExecutionContext's fields can be modified on an
as-needed basis.

This class is not involved in any logging activities itself, and therefore it does
not extend LogMessage's abilities. It simply acts as a reference position for logging
activitiies to synchronize on. Typically, LogExecutionContext's information will
always overwrite said information in individual log messages, therefore there is
no point in having the same information recorded in the logging requests more than
once. Note that in instances where LogExecutionContext is used, some of LogMessage
attributes will be left empty.
*/


public class LogExecutionContext
{
    /**
     * These protected fields are read directly by LogPerfMessage in this package. Outside the
     * package the getters are the access path.
     */
    protected String m_requestID;
    protected String m_sessionID;
    protected String m_stepID;
    protected String m_subRequestID;
    /**
     * The build number is fixed at construction; no setter changes it.
     */
    protected int m_buildNo;
    protected String m_compID;

    /**
     * Session, request, sub-request and step IDs stay null until set.
     */
    public LogExecutionContext(String compId, int buildNo)
    {
        m_compID = compId;
        m_buildNo = buildNo;
    }
    
    public LogExecutionContext(String compId, int buildNo, String sessionID, String requestID )
    {   
        m_compID = compId;
        m_buildNo = buildNo;
        m_sessionID = sessionID;
        m_requestID = requestID;            
    }
    
    /**
     * The sub-request number is kept as text, e.g. 42 becomes "42", and setSubRequestID can later
     * replace it with any string.
     */
    public LogExecutionContext(String compId, int buildNo, String sessionID, String requestID, long subRequest )
    {       
        m_compID = compId;
        m_buildNo = buildNo;
        m_sessionID = sessionID;
        m_requestID = requestID;
        m_subRequestID = Long.toString(subRequest);
    }

    /**
    *  @return Request ID
    */
    public String getRequestID()
    {
        return m_requestID;
    }
    
    /**
    *  @return Session ID
    */    
    public String getSessionID()
    {
        return m_sessionID;
    }
    
    /**
    *  @return Step ID
    */    
    public String getStepID()
    {
        return m_stepID;
    }

    
    /**
    *  @return sub-request ID
    */
    public String getSubRequestID()
    {
        return m_subRequestID;
    }
    
    /**
    * Property getter.
    */
    public java.lang.String getCompID() 
    {
        return m_compID;
    }
    
    public int getBuildNo()
    {
        return m_buildNo;
    }

    /**
    * set the remote requestID property;
    */
    public void setRequestID(String request) 
    {
        m_requestID = request;        
    }
    
    /**
    * set the remote sessionID property;
    */
    public void setSessionID(String session) 
    {
        m_sessionID = session;        
    }
    
    /**
    * set the remote Step ID property;
    */
    public void setStepID(String step) 
    {
        // The step ID can only be given here; no constructor takes it.
        m_stepID = step;        
    }
    
    
    /**
    * set the remote subrequest property;
    */
     public void setSubRequestID(String srequest) 
    {
        m_subRequestID = srequest;        
    }
    
    
    /**
    * Property setter.
    */
    public void setCompID(java.lang.String compID) 
    {
        m_compID = compID;        
    }



}
