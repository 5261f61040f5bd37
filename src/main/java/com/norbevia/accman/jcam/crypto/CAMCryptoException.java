package com.norbevia.accman.jcam.crypto;

import com.norbevia.accman.res.MessageSet;

import java.io.PrintStream;
import java.io.PrintWriter;

/**
 * A Cryptographic Access Manager cryptographic exception
 */
public class CAMCryptoException extends Exception {	

	/**
	 * Held in its own field and returned by the overridden getCause, because the Throwable cause
	 * is never set by these constructors.
	 */
	private Throwable cause;
	
	/**
	 * @param cause nested cause
	 * @param message translated message
	 */
	public CAMCryptoException( Throwable cause, String message) {
		super(appendCauseMessage(cause, message));
		this.cause = cause;
	}
	
	/**
	 * @param cause
	 * @param message
	 * @return cause + message
	 */
	private static String appendCauseMessage(Throwable cause, String message) {
		// A null cause throws NullPointerException here.
		String causeMsg = cause.toString();
		if( cause instanceof CAMCryptoException ) {//disregard prefix (otherwise duplicated prefix)
			// Drops text up to the first space; with no space, indexOf gives -1 and the whole text
			// is kept. Other causes are first wrapped in the CAM_CRP_exception_reason message and
			// then trimmed the same way.
			causeMsg = causeMsg.substring(causeMsg.indexOf(' ')+1);
			return message + " " + causeMsg;
		}
		causeMsg = MessageSet.getMessage("CAM_CRP_exception_reason",new String[] { causeMsg } );
		causeMsg = causeMsg.substring(causeMsg.indexOf(' ')+1);	//disregard prefix
		return message + " " + causeMsg;
	}
	
	/**
	 * @param message
	 */
	public CAMCryptoException (String message)
	{
		super(message);
	}

	/**
	 * @param cause
	 */
	public CAMCryptoException (Throwable cause){
		// The message is empty, so the result is a single space followed by the cause text.
		this(cause, "");
	}

	public Throwable getCause (){
		return cause;
	}

	/**
	 * @return The root exception of the this exception.
	 */
	public Throwable getRootCause() {
		// Walks down CAMCryptoException causes and returns the first other cause, or the deepest
		// CAMCryptoException when it has none.
		Throwable cause = getCause();
		if( cause instanceof CAMCryptoException ){
			return ((CAMCryptoException)cause).getRootCause();
		}
		return cause == null ? this : cause;
	}

	public void printStackTrace(){
		super.printStackTrace();
		if (cause!=null)
			cause.printStackTrace();
	}
	
	public void printStackTrace(PrintStream ps){
		super.printStackTrace(ps);
		if (cause!=null)
			cause.printStackTrace(ps);
	}

	public void printStackTrace(PrintWriter pw){
		super.printStackTrace(pw);
		if (cause!=null)
			cause.printStackTrace(pw);
	}


	/**
	 * Returns the short text message of this exception.
	 * If the message is not defined the message of the
	 * cause exception is returned.
	 * 
	 * @return message text
	 */
	public String toString() {
		String s = getMessage();
		if (s == "" || s == null)
			s = getCause().getMessage();
		return s;
	}
}
