package com.norbevia.indications;

/**
 * Extension of ILogIndication for the trace log. A trace carries a short message, the name of the
 * traced object, a byte action code that getActionString gives as text, and the requester. In Java
 * the requester is the fully-qualified class name; null means it was not set.
 */
public interface ILogTraceIndication extends ILogIndication {

    /**
     * Set the message for the trace. The message is short string that describes the trace.
     * @param msg trace message
     **/
    public void setMessage(String msg);

    /**
     * Get the message string for the trace.
     * @return message
     **/
    public String getMessage();

    /**
     * The object being traced.
     * @param obj object for the trace
     **/
    public void setObject(String obj);

    /**
     * Return the name of the object that is being traced
     * @return traceObject
     **/
    public String getObject();

    /**
     * Set trace actions.
     * Setting trace action provides general categorization of the trace executed.
     * @param action one of the trace actions
     **/
    public void setAction(byte action);

    /**
     * Get the trace action value.
     * @return the trace action set
     **/
    public byte getAction();

    /**
     *  Get the trace action assigned as a string value.
     * @return action
     **/
    public String getActionString();

    /**
     * Set the requester of the trace log.
     * In C++ could be the original class name.
     * In Java - the requester is the fully-qualified class name.
     * @param requester the class name of interest
     **/
    public void setRequester(String requester);

    /**
     * Get the requester for the trace if set.
     * The method returns the requester of the trace as given by the
     * user, or for JAVA messages the requestor set as the class name.
     * If null the requester was not set.
     * @return requester
     **/
    public String getRequester();
}
