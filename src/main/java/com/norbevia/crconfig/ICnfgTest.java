package com.norbevia.crconfig;

import com.norbevia.cclcfgapi.ICCLConfiguration;

/*
 * this is what is used to merge in cpssconfig with a new test.
 */
public interface ICnfgTest
{
	// feedback is how you communicate messages back to the user interface of any error conditions that 
	// have arisen from getTasks or initialize.
	// You are guaranteed that initialize is only called once in this object's life cycle.
    public boolean initialize( ICCLConfiguration config, ICnfgFeedback feedback );
	
	// return a list of tasks that you know you need to perform to get a successful configuration deployed.
	// tasks are assumed to be in a order you want them performed in.
	public ICnfgTask[] getTasks( String promptFile, ICnfgFeedback feedback );
	 
	// do whatever cleanup you want before everything is said and done
	public void terminate( ICnfgFeedback feedback );
}
