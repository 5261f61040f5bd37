/*
 * Stand-in for JDK 8's com.sun.net.ssl.internal.ssl.Provider (the legacy class name of the SunJSSE provider,
 * gone since JDK 16), which the crypto library's JVMEnvironment looks for. It is a provider named SunJSSE
 * whose services hand on to those of the JDK's installed SunJSSE provider. On a JDK 8 the JDK's own class is
 * found first.
 */
package com.sun.net.ssl.internal.ssl;

import java.security.NoSuchAlgorithmException;
import java.security.Security;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class Provider extends java.security.Provider
{
	private static final long serialVersionUID = 1L;

	public Provider()
	{
		super("SunJSSE", 1.8d, "Sun JSSE provider");

		java.security.Provider sunJSSE = Security.getProvider("SunJSSE");
		// If no SunJSSE provider is installed, this provider is left with no services, unlike the
		// JDK 8 class, which registers the JSSE services itself.
		if (sunJSSE == null || sunJSSE.getClass() == Provider.class)
		{
			return;
		}
		for (java.security.Provider.Service service : sunJSSE.getServices())
		{
			putService(new HandOnService(this, service, aliasesOf(sunJSSE, service), attributesOf(sunJSSE, service)));
		}
	}

	/** the aliases of a service, from the provider's "Alg.Alias.type.alias" = algorithm entries */
	private static List<String> aliasesOf(java.security.Provider provider, java.security.Provider.Service service)
	{
		List<String> aliases = new ArrayList<String>();
		String prefix = "Alg.Alias." + service.getType() + ".";
		for (String key : provider.stringPropertyNames())
		{
			if (key.startsWith(prefix) && service.getAlgorithm().equalsIgnoreCase(provider.getProperty(key)))
			{
				aliases.add(key.substring(prefix.length()));
			}
		}
		return aliases;
	}

	/** the attributes of a service, from the provider's "type.algorithm attribute" = value entries */
	private static Map<String, String> attributesOf(java.security.Provider provider, java.security.Provider.Service service)
	{
		Map<String, String> attributes = new HashMap<String, String>();
		String prefix = service.getType() + "." + service.getAlgorithm() + " ";
		for (String key : provider.stringPropertyNames())
		{
			if (key.startsWith(prefix))
			{
				attributes.put(key.substring(prefix.length()), provider.getProperty(key));
			}
		}
		return attributes;
	}

	/** A service of this provider that hands on to the same service of the installed SunJSSE. */
	private static final class HandOnService extends java.security.Provider.Service
	{
		private final java.security.Provider.Service m_service;

		HandOnService(java.security.Provider provider, java.security.Provider.Service service,
				List<String> aliases, Map<String, String> attributes)
		{
			super(provider, service.getType(), service.getAlgorithm(), service.getClassName(), aliases, attributes);
			m_service = service;
		}

		public Object newInstance(Object constructorParameter) throws NoSuchAlgorithmException
		{
			return m_service.newInstance(constructorParameter);
		}

		public boolean supportsParameter(Object parameter)
		{
			return m_service.supportsParameter(parameter);
		}
	}
}
