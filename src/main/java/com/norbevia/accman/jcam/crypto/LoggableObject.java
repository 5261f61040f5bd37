package com.norbevia.accman.jcam.crypto;

/**
 * Provides information about the request context for logging.
 */
public interface LoggableObject
{

	/**
	 * Returns the hop count string associated with the context object.
	 * 
	 * @return
	 *		String
	 */
	public String getHopCount();

	/**
	 * Gets the content locale.
	 * 
	 * @return String containing the content locale (ex. "en_US")
	 */
	public String getContentLocale ();
	
	/**
	 * Gets the server locale.
	 * 
	 * @return the locale
	 */
	public String getServerLocale ();
	
	/**
	 * Get the current locale of the product environment.
	 * 
	 * @return the locale currently in use in the product environment.
	 */
	public String getProductLocale ();

	/**
	 * Gets the request id for this context.
	 * 
	 * @return A String containing the request id for this context
	 */
	public String getRequestContext();
	
	/**
	 * Gets the session id for this context.
	 * 
	 * @return A String containing the Session id for this context
	 */
	public String getSessionContext();
	
	/**
	 * Gets the step id for this context.
	 * 
	 * @return A String containing the step id for this context
	 */
	public String getStepContext();
	
	/**
	 * Returns the unique Id for this request context. 
	 * 
	 * @return an int identifying this context
	 */
	public int  getClassInstanceID();

}
