package com.norbevia.indications;

import java.util.Observable;

/**
 * Observable through which LogIPFControl tells the registered observers that the IPF configuration changed.
 * java.util.Observable keeps setChanged() protected; it is opened up here so that LogIPFControl can mark
 * the change before notifying.
 */
public class LogConfigurationObservable extends Observable
{
	/**
	 * This is public so that LogIPFControl can mark a change. notifyObservers does nothing unless
	 * a change is marked.
	 */
	public synchronized void setChanged()
	{
		super.setChanged();
	}
}
