/*
 * Checks the crypto choice lists built by CAMFactory's static methods. Each is reached by
 * reflection by name, and each returns a dom4j Element whose enum children carry the choices in
 * their value attribute.
 */
package com.norbevia.accman.jcam.crypto;

import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.dom4j.Element;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The lists of the Configuration tool's crypto choices: its UI XML names the static CAMFactory
 * method, which it invokes by name with the provider instance class and the locale, once it has
 * initialised the crypto.
 */
public class CAMFactoryAlgorithmListsTest
{
	@BeforeClass
	public static void setUp() throws Exception
	{
		CryptoTestInstall.install();
		// The crypto must be initialised for service CNFG before the lists are read.
		new CAMFactory().initialize("<initializeDocument><serviceID>CNFG</serviceID></initializeDocument>".getBytes("UTF-8"));
	}

	@AfterClass
	public static void tearDown() throws Exception
	{
		CryptoTestInstall.uninstall();
	}

	private static List<String> invoke(String methodName) throws Exception
	{
		// Looked up by name with a (String, Locale) signature. The methods are static, so invoke
		// gets null as its target.
		Method method = Class.forName("com.norbevia.accman.jcam.crypto.CAMFactory")
				.getMethod(methodName, String.class, Locale.class);
		// The arguments are the provider instance class and the locale.
		Element values = (Element) method.invoke(null, "NorbeviaCrypto", Locale.ENGLISH);

		List<String> enumValues = new ArrayList<String>();
		// Only direct children named enum are read. A child without a value attribute adds null.
		for (Iterator<?> it = values.elementIterator("enum"); it.hasNext();)
			enumValues.add(((Element) it.next()).attributeValue("value"));
		return enumValues;
	}

	@Test
	public void listsNameWhatThisJavaOffers() throws Exception
	{
		List<String> suites = invoke("getCiphersuites");
		assertTrue(suites.toString(), suites.contains("DH-RSA-AES(256)CBC-SHA"));
		assertTrue(suites.toString(), suites.contains("DH-RSA-AES(128)CBC-SHA"));

		List<String> digests = invoke("getDigestAlgorithms");
		assertTrue(digests.toString(), digests.contains("SHA-256"));

		assertTrue(invoke("getSymmetricCryptoAlgorithms").contains("AES"));
		// Only checks that the PDF list is non-empty.
		assertTrue(invoke("getPDFCryptoAlgorithms").size() > 0);
	}
}
