package com.norbevia.accman.jcam.crypto.objectpools;

import java.util.LinkedList;

/**
 * An object lent out by one of the object pools. The borrower uses
 * getObject() and gives it back with release() once done with it; an object
 * that is not released is simply not reused.
 */
public class PooledObject
{
	private Object		m_object;
	private LinkedList	m_freeObjects;

	/**
	 * @param object the pooled object
	 * @param freeObjects the free list of the pool the object goes back to
	 */
	PooledObject(Object object, LinkedList freeObjects)
	{
		m_object = object;
		m_freeObjects = freeObjects;
	}

	public Object getObject()
	{
		return m_object;
	}

	/**
	 * Gives the object back to its pool.
	 */
	public void release()
	{
		// Locks the same list that the owning pool's get() locks.
		synchronized (m_freeObjects)
		{
			// Release each object only once. A second release puts it in the list twice, and two
			// borrowers could then get the same object.
			m_freeObjects.addLast(this);
		}
	}
}
