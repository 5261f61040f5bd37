package com.norbevia.accman.jcam.crypto.objectpools;

import java.util.LinkedList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Pool of namespace-aware DOM document builders (creating a builder is
 * costly; a builder may only be used by one thread at a time).
 */
public class DocumentBuilderPool
{
	private static DocumentBuilderPool	s_instance		= new DocumentBuilderPool();

	private LinkedList					m_freeObjects	= new LinkedList();
	private DocumentBuilderFactory		m_factory		= null;

	private DocumentBuilderPool()
	{
	}

	public static DocumentBuilderPool getInstance()
	{
		return s_instance;
	}

	/**
	 * @return a free DocumentBuilder; release() it after use
	 * @throws Exception if no builder can be created
	 */
	public PooledObject get() throws Exception
	{
		// This is the same lock that PooledObject.release() takes on this list.
		synchronized (m_freeObjects)
		{
			if (!m_freeObjects.isEmpty())
			{
				// A reused builder is reset, so handlers or resolvers set by a previous borrower
				// do not carry over.
				PooledObject pooled = (PooledObject) m_freeObjects.removeFirst();
				((DocumentBuilder) pooled.getObject()).reset();
				return pooled;
			}
			// The factory is created once, on first need and under the pool lock. Namespace
			// awareness is set before any builder is made, since builders take the factory's
			// settings when created.
			if (m_factory == null)
			{
				m_factory = DocumentBuilderFactory.newInstance();
				m_factory.setNamespaceAware(true);
			}
			return new PooledObject(m_factory.newDocumentBuilder(), m_freeObjects);
		}
	}
}
