package com.norbevia.indications;

import com.norbevia.cclcorej.util.CCLResourceCounterSet;

/**
 * The resource counter set carried by performance indications (see ILogPerfIndication.getRCS()).
 */
public class LogResourceCounterSet extends CCLResourceCounterSet
{
	/**
	 * Constructor. Top level resource counter sets have no parent.
	 */
	public LogResourceCounterSet()
	{
		// Top level set: CCLResourceCounterSet is built with no ID and no parent.
		super();
	}

	/**
	 * Constructor. Use null for top level resource counter set.
	 *
	 * @param resourceID Resource counter set ID to use
	 * @param parent Parent resource counter set reference
	 */
	public LogResourceCounterSet(String resourceID, CCLResourceCounterSet parent)
	{
		// Both arguments go to CCLResourceCounterSet unchanged; a null parent makes this a top
		// level set.
		super(resourceID, parent);
	}
}
