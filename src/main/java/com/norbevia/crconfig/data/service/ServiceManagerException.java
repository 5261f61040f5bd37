/*
 * Checked exception carrying a message and an optional linked Throwable, kept in its own field for
 * getNext instead of the standard cause.
 */
package com.norbevia.crconfig.data.service;

public class ServiceManagerException extends Exception {
	private static final long serialVersionUID = 1L;
	public ServiceManagerException() {

	}
	public ServiceManagerException(String msg) {
		super(msg);
	}
	public ServiceManagerException(String msg, Throwable next) {
		super(msg);
		m_next = next;
	}
	
	public Throwable getNext(){
		return m_next;
	}
	
	private Throwable m_next;
}
