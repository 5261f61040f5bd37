package com.norbevia.accman.jcam.crypto.objectpools;

import java.util.LinkedList;

import org.apache.xml.security.c14n.Canonicalizer;

/**
 * Pool of XML canonicalizers used to compute the MAC of trusted requests.
 * They use exclusive canonicalization without comments: the result of a
 * subtree then does not depend on the namespaces in scope around it, nor on
 * what the canonicalizer processed before (an inclusive canonicalizer keeps
 * namespace state between calls, so a reused one gives another result for
 * the same subtree and signed requests would not verify).
 */
public class CanonicalizerPool
{
	private static CanonicalizerPool	s_instance		= new CanonicalizerPool();

	private LinkedList					m_freeObjects	= new LinkedList();

	private CanonicalizerPool()
	{
	}

	public static CanonicalizerPool getInstance()
	{
		return s_instance;
	}

	/**
	 * @return a free Canonicalizer; release() it after use
	 * @throws Exception if no canonicalizer can be created (the xml security
	 *         library must be initialised)
	 */
	public PooledObject get() throws Exception
	{
		// The free list doubles as the lock that PooledObject.release() takes, so get() and
		// release() never change the list at the same time.
		synchronized (m_freeObjects)
		{
			if (!m_freeObjects.isEmpty())
			{
				return (PooledObject) m_freeObjects.removeFirst();
			}
			// An empty pool creates a new canonicalizer. The pool has no upper bound, so it grows
			// to the largest number of canonicalizers lent out at once.
			return new PooledObject(
					Canonicalizer.getInstance(Canonicalizer.ALGO_ID_C14N_EXCL_OMIT_COMMENTS), 
					m_freeObjects);
		}
	}
}
