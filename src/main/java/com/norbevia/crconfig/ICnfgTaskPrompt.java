package com.norbevia.crconfig;

/*
 * provides hints & validation mechanisms as to prompting the user for the answer
 */

public interface ICnfgTaskPrompt
{
	// get the prompting question
	public String getMessage();
	
	// validating the answer; errorBuffer receives the reason when the answer is rejected
	public boolean validateAnswer( String answer, StringBuffer errorBuffer );
}
