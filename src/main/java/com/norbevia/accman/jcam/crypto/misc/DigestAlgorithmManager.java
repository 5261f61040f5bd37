/*
 * Lists the digest algorithms that JCE providers offer, filtered through an allowlist built once
 * by the constructor. The allowlist holds the SHA-2 names, and adds SHA-1 and HMAC-SHA1 unless the
 * environment limits digests to SHA-2. The provider-specific scan reads each provider property
 * key, keeps names on the allowlist, and checks each one with MessageDigest.getInstance. The
 * no-argument variant merges the scans of every installed provider. The DOM methods turn either
 * list into a "values" element holding one "enum" child per algorithm.
 */
package com.norbevia.accman.jcam.crypto.misc;

import com.norbevia.accman.jcam.crypto.CAMCryptoException;
import com.norbevia.accman.res.MessageSet;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.security.Security;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Vector;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

/**
 * This class retrieves the list of supported digest algorithms
 * 
 */
public class DigestAlgorithmManager
{
	/**
	 * Maps each accepted name to itself, so a lookup returns the name to use or null for anything
	 * outside the allowlist.
	 */
	final HashMap mapping = new HashMap();
	
	public DigestAlgorithmManager(IJVMEnvironment jvmEnv)
		throws CAMCryptoException
	{
		mapping.put("SHA-224", "SHA-224");
		mapping.put("SHA-256", "SHA-256");
		mapping.put("SHA-384", "SHA-384");
		mapping.put("SHA-512", "SHA-512");

		// HMAC-SHA1 and SHA-1 enter the allowlist only when OnlyUseSHA_2 returns false.
		if (!jvmEnv.OnlyUseSHA_2())
		{
			   mapping.put("HMAC-SHA1", "HMAC-SHA1");
			   mapping.put("SHA-1", "SHA-1");
		}
	}
	
	public DigestAlgorithmManager()
		throws CAMCryptoException
	{
		this(JVMEnvironment.getInstance());
	}
	
	public Vector getSupportedDigestAlgorithms(String jceProvider)
	throws CAMCryptoException
	{
		Provider p = Security.getProvider(jceProvider);
		Vector digestAlgorithms = new Vector();
		String keyEntry = null;
		int indx = 0;
		for (Enumeration e = p.keys();
			 e.hasMoreElements();
			 )
		{
			// Keys are property names such as "MessageDigest.SHA-256" or "MessageDigest.SHA-256
			// ImplementedIn"; the second yields "SHA-256 ImplementedIn", which the allowlist
			// rejects.
			keyEntry= (String)e.nextElement();

			// First check if there is a digest-algorithm entry directly
			// (MessageDigest.<digest-algorithm>)
			if ( keyEntry.startsWith("MessageDigest") )
			{
				String key = keyEntry.substring("MessageDigest".length() + 1);
				String alg = (String)mapping.get(key);
				if ( alg != null )
				{
					try {
						// Without a provider argument, getInstance succeeds if any installed
						// provider supplies the digest; a NoSuchAlgorithmException just drops the
						// name.
						MessageDigest.getInstance(alg);
						// Several keys can name the same algorithm, so the contains check keeps
						// each name once.
						if ( !digestAlgorithms.contains(alg) )
							digestAlgorithms.add(alg);
					}
					catch (NoSuchAlgorithmException nsae) {}
				}
			}
			else
			{
				// Otherwise look for entries with a prefix before "MessageDigest"
				indx = keyEntry.lastIndexOf("MessageDigest");
				// indx > 0 accepts alias keys such as "Alg.Alias.MessageDigest.SHA-256"; the text
				// after the last "MessageDigest." gives "SHA-256".
				if ( indx>0 )
				{
					String key = keyEntry.substring(indx + "MessageDigest".length() + 1);
					String alg = (String)mapping.get(key);
					if ( alg != null )
					{
						try {
							MessageDigest.getInstance(alg);
							if ( !digestAlgorithms.contains(alg) )
								digestAlgorithms.add(alg);
						}
						catch (NoSuchAlgorithmException nsae) {}
					}
				}
			}
		}

		return digestAlgorithms;
	}

	public Element getSupportedDigestAlgorithmDOM(String jceProvider) throws CAMCryptoException
	{
	   // Only this provider-specific variant rejects a null provider name up front.
	   if( jceProvider == null )
       {
           throw new CAMCryptoException(MessageSet.getMessage("CAM_CRP_invalid_parameter"));
       }

		Vector v = getSupportedDigestAlgorithms( jceProvider );

		Iterator i = v.iterator();
		Document document = DocumentHelper.createDocument();
		Element root = document.addElement( "values" );

		String value;
		int order = 0;
		while( i.hasNext() )
		{
			value = (String) i.next();
			// Each algorithm becomes an enum whose value and label are both the name, and whose
			// order counts from 0 in list order.
			root.addElement("enum")
				.addAttribute("value", value)
				.addAttribute("label", value)
				.addAttribute("order", Integer.toString(order) )
				.addAttribute("useLabel", new String("false"));
			order ++;
		}

		return document.getRootElement();
	}

	public Element getSupportedDigestAlgorithmDOM() throws CAMCryptoException
	{
		Vector v = getSupportedDigestAlgorithms();

		Iterator i = v.iterator();
		Document document = DocumentHelper.createDocument();
		Element root = document.addElement( "values" );

		String value;
		int order = 0;
		while( i.hasNext() )
		{
			value = (String) i.next();
			root.addElement("enum")
				.addAttribute("value", value)
				.addAttribute("label", value)
				.addAttribute("order", Integer.toString(order) )
				.addAttribute("useLabel", new String("false"));
			order ++;
		}

		return document.getRootElement();
	}

	// return all digest algorithms from all providers.
	public Vector getSupportedDigestAlgorithms()
		throws CAMCryptoException
	{
		Provider []providers = Security.getProviders();
		// The HashSet removes names reported by several providers, so the order of the returned
		// Vector is not fixed.
		HashSet digestAlgorithms = new HashSet();
		for ( int i=0; i<providers.length; i++ )
		{
			Provider jceProvider = providers[i];
			String providerName = jceProvider.getName();
			digestAlgorithms.addAll(getSupportedDigestAlgorithms(providerName));
		}
		return new Vector(digestAlgorithms);
	}
}
