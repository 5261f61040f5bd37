package com.norbevia.crconfig;

/*
 * This interface allows ICnfgTask implemenation's to communicate feedback to the cpssconfig GUI
 */
public interface ICnfgFeedback
{
	// communicate a error to the user, display's OK button
	public void showError( String message );
	
	// communicate a informational message to the user, displays OK button
	public void showInformational( String message );

	// communicate a warning message to the user, displays OK button
	public void showWarning( String message );
	
	// usually this signals the UI to display a cross sign when errors have been found
	public void invalidateParameter( String errorMessage );
	
	// displays Yes/No buttons
	// block until question is answered
	public boolean promptForConfirmation( String question );
	
	// provide the user with a prompt, and a string to answer.
	// user is given a cancel button and a ok button.
	// if user cancels, null is expected.  Else he should zero or more characters.
	// block until answered. user can only answer a single time.
	public String prompt( String question );
	
}
