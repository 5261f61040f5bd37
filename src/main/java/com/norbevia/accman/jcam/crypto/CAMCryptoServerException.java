package com.norbevia.accman.jcam.crypto;

import com.norbevia.accman.res.MessageSet;

import javax.naming.CompositeName;
import javax.naming.InvalidNameException;

/**
 * An exception to be thrown by the CAMCryptoAPI
 */
public class CAMCryptoServerException extends CAMCryptoException 
{	

	/**
	 * Separate from the parent's field. These constructors pass only a message upward, so the
	 * cause text is not folded into getMessage.
	 */
	private Throwable cause;
	/**
	 * A message key, not translated text; getMessageNames and toString(String) look it up again.
	 */
	private String messageName;
	
	public Throwable getCause()
	{
		return cause;
	}
	
	/**
	 * Constructor.
	 * @param t original exception
	 * @param messageName message name in screen readable notation
	 */
	public CAMCryptoServerException(Throwable t, String messageName) 
	{
		super(MessageSet.getMessage(messageName));

		this.cause = t;
		this.messageName = messageName;
	}
	
	public CAMCryptoServerException(String messageName) 
	{
		super(MessageSet.getMessage(messageName));

		this.messageName = messageName;
	}
	
	/** 
	 * Constructor.
	 * @param t original exception
	 * @param messageName message name in screen readable notation
	 * @param parameter message parameters
	 */
	public CAMCryptoServerException(Throwable t, String messageName, String[] parameter) 
	{
		super(MessageSet.getMessage(messageName));

		this.cause = t;
		this.messageName = messageName;
	}

    /** 
     * Constructor.
     * @param messageName message name in screen readable notation
     * @param parameter message parameters
     */
    public CAMCryptoServerException(String messageName, String[] parameter) 
    {
        super(MessageSet.getMessage(messageName, parameter));

        this.messageName = messageName;
    }
	
	/**
	 * Gets the toString text translated into the specified locale.
	 * @param locale The locale to use for message translation.
	 * @return the translated messages, separated by spaces
	 */
	public String toString (String locale){
		
		//The Message Names
		CompositeName messageNames = null;
		try {
			messageNames = new CompositeName(getMessageNames());
		} catch (InvalidNameException e) {
			e.printStackTrace();
		}
		
		// Determine the real locale
		if( locale == null || locale.length() == 0 )
			locale = "en_US";
		
		String s = "";
		// Names are prepended, so the outermost message comes first. For the names "inner/outer",
		// the result is "outer inner " with a trailing space.
		for( int i = 0; i < messageNames.size(); i++ ){
			//Grab the message name
			String messageName = (String)messageNames.get(i);
			String msg = null;
			try{
				msg = MessageSet.getMessage(messageName, locale);
			} catch (RuntimeException e ){
				// When the lookup throws a RuntimeException, the key itself is used.
				msg = messageName; //Just use the base name.				
			}
			s =  msg + " " + s;
		}

		return s;
	}
	
	
	/**
	 * Returns a string concatenation of all the parent exception names
	 */
	public String getMessageNames()
	{	
		String parentMessageNames = null;
		CompositeName messageNames = null;
		try {
			// A server-exception cause contributes its own chain of names. Any other cause
			// contributes its message, parsed as a composite name, so a '/' in that message splits
			// it into several entries.
			if ( cause != null )
			{
				if ( cause instanceof CAMCryptoServerException )
					parentMessageNames =  ((CAMCryptoServerException)cause).getMessageNames();
				else
					parentMessageNames =  cause.getMessage();
				messageNames = new CompositeName( parentMessageNames );
			}
			else
				messageNames = new CompositeName();
			
			// Null or empty names are not added.
			if (messageName != null && messageName.compareTo("") != 0)
				messageNames.add(messageName); // Higher level exceptions come later
		} catch (InvalidNameException e) {
			e.printStackTrace();
			if (messageNames == null) {
				messageNames = new CompositeName();
				try {
					// When the parent text cannot be parsed as a composite name, it is added whole
					// as one component.
					messageNames.add(parentMessageNames);
					if (messageName != null && messageName.compareTo("") != 0)
						messageNames.add(messageName);
				} catch (InvalidNameException e2) {
					e2.printStackTrace();
				}
			}
		}

		return messageNames.toString();
	}
}
