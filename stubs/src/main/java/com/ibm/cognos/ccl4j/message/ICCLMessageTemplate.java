/*
 * Stand-in for the maker's ccl4j library (com.ibm.cognos.ccl4j.message.ICCLMessageTemplate), which cannot be had:
 * a message template, i.e. a message key and the values for its placeholders. Only what
 * com.norbevia.cclcfgapi.CCLConfigurationException needs.
 */
package com.ibm.cognos.ccl4j.message;

public interface ICCLMessageTemplate
{
	/** @return the key of the message in its resource bundle */
	String getKey();

	/** @return the values for the placeholders {0}, {1}, ... of the message; may be null */
	Object[] getParameters();
}
