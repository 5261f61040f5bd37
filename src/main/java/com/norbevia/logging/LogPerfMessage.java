/*
 * Performance message that carries a resource counter set for its component. It can copy its
 * session, request, step and sub-request IDs from a LogExecutionContext.
 */
package com.norbevia.logging;

import com.norbevia.cclcorej.util.CCLResourceCounterSet;
import com.norbevia.indications.LogPerfIndication;

public class LogPerfMessage
  extends LogPerfIndication
{
    public LogPerfMessage(String component, int buildnum)
    {
  super(component, buildnum, new CCLResourceCounterSet(component, null) );
    }

    public LogPerfMessage()
    {
  super();
    }

    public LogPerfMessage(LogExecutionContext context)
    {
        // A null context gives component "" and build 0, and setExecutionContext then returns
        // without setting any IDs.
        this( (context!=null)?context.m_compID:"", (context!=null)?context.m_buildNo:0);
        setExecutionContext(context);
    }
    
    public void setExecutionContext(LogExecutionContext context)
 {
        if(context==null)
            return;
        
        //copies the IDs of the context passed in.
         setSessionID(context.m_sessionID);
        setRequestID(context.m_requestID);
        setStepID(context.m_stepID);
        setSubRequestID(context.m_subRequestID);
        
 }
 
 

} // end class LogPerfMessage
