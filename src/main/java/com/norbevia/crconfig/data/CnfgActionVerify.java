package com.norbevia.crconfig.data;

import org.dom4j.Element;

/** 
 * Norbevia Configuration Verify Action - 
 * used to verify configuration of application/service
 */
public class CnfgActionVerify extends CnfgActionTest
{

	/**
	 * Construct a new Norbevia Configuration Verify Action object
	 * 
	 * @param actionElem - Xml Element Object 
	 */	
	public CnfgActionVerify(Element actionElem)
	{
		// Same as passing an empty category.
		this(actionElem, "");
	}

	/**
	 * Construct a new Norbevia Configuration Verify Action object
	 * 
	 * @param actionElem - Xml Element Object
	 * @param category - the categories of verify action
	 */
    public CnfgActionVerify(Element actionElem, String category) 
    {
        super(actionElem);
        // A null category is stored as "", so getVerifyCategory never returns null.
        m_sVerifyCategory = category != null ? category : "";
    }	    

    /**
     * Returns the category of verify action
     * @return the category of verify action
     */
    public String getVerifyCategory()
    {
    	return m_sVerifyCategory;
    }
    
    String m_sVerifyCategory;
}
