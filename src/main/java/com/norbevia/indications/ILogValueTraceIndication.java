package com.norbevia.indications;

/**
 * Trace indication that also carries the name and value of a traced variable. Both are strings, so
 * the value must already be in text form.
 */
public interface ILogValueTraceIndication extends ILogTraceIndication {
	
	 /**
     * Set the variable to be traced / printed.
     * @param name variable name
     **/
    public void setName(String name);

    /**
     * Get the name set for the variable traced.
     * @return the variable name  traced
     **/
    public String getName();
    
    /**
     * Set the variable value to be traced / printed.
     * @param value value of variable
     **/
    public void setValue(String value);    
    
    /**
     * Get the value set for the variable traced.
     * @return the variable value traced
     **/
    public String getValue();    
}
