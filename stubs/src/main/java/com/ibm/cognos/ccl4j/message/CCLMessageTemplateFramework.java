/*
 * Stand-in for the maker's ccl4j library (com.ibm.cognos.ccl4j.message.CCLMessageTemplateFramework), which cannot
 * be had: a message template built from a key and its parameters. Only what
 * com.norbevia.cclcfgapi.CCLConfigurationException needs.
 */
package com.ibm.cognos.ccl4j.message;

public class CCLMessageTemplateFramework implements ICCLMessageTemplate
{
	private String m_key;
	private Object[] m_params;

	public CCLMessageTemplateFramework(String key, Object[] params)
	{
		m_key = key;
		m_params = params;
	}

	public String getKey()
	{
		return m_key;
	}

	public Object[] getParameters()
	{
		return m_params;
	}
}
