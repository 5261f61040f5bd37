package com.norbevia.accman.jcam.crypto.objectpools;

import java.util.LinkedList;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;

/**
 * Pool of identity transformers, used to serialize DOM documents.
 */
public class TransformerPool
{
	private static TransformerPool	s_instance		= new TransformerPool();

	private LinkedList				m_freeObjects	= new LinkedList();
	private TransformerFactory		m_factory		= null;

	private TransformerPool()
	{
	}

	public static TransformerPool getInstance()
	{
		return s_instance;
	}

	/**
	 * @return a free identity Transformer; release() it after use
	 * @throws Exception if no transformer can be created
	 */
	public PooledObject get() throws Exception
	{
		synchronized (m_freeObjects)
		{
			if (!m_freeObjects.isEmpty())
			{
				// A reused transformer is reset, so output properties and parameters set by a
				// previous borrower do not carry over.
				PooledObject pooled = (PooledObject) m_freeObjects.removeFirst();
				((Transformer) pooled.getObject()).reset();
				return pooled;
			}
			// The factory is created once, lazily and under the pool lock. newTransformer()
			// without a stylesheet gives the identity transform.
			if (m_factory == null)
			{
				m_factory = TransformerFactory.newInstance();
			}
			return new PooledObject(m_factory.newTransformer(), m_freeObjects);
		}
	}
}
