package com.norbevia.accman.jcam.crypto;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Test set-up for the crypto library: the crypto reads ../configuration/cogstartup.xml relative
 * to the working directory (the install tree's bin). This puts a cogstartup.xml with a CRYPTO
 * section there whose key stores and CSK live in a fresh temporary folder, and puts back what was
 * there before when the test class is done.
 */
public class CryptoTestInstall
{
	/**
	 * Resolved against the working directory, so the tests must run from the install tree's bin.
	 */
	public static final String STARTUP_FILE = "../configuration/cogstartup.xml";

	/**
	 * Null means no file existed before install; uninstall then deletes the test file.
	 */
	private static byte[] s_savedStartup = null;

	/**
	 * Also marks that install ran. uninstall does nothing while it is null.
	 */
	static File s_keyFolder = null;

	/**
	 * Writes the test cogstartup.xml (Content Manager enabled, NorbeviaCrypto provider, CSK
	 * lifetime 365 days).
	 *
	 * @return the temporary folder holding the certs and csk folders
	 */
	public static File install() throws IOException
	{
		return install("365");
	}

	/**
	 * Writes the test cogstartup.xml with the given CSK lifetime in days.
	 *
	 * @return the temporary folder holding the certs and csk folders
	 */
	public static File install(String cskLifetimeDays) throws IOException
	{
		File startup = new File(STARTUP_FILE);
		startup.getParentFile().mkdirs();
		// Each install must be paired with an uninstall before the next one; otherwise the test's
		// own file is what gets saved.
		if (startup.exists())
			s_savedStartup = Files.readAllBytes(startup.toPath());
		// A fresh folder per test class, so keys and CSK never carry over from one class to the
		// next.
		s_keyFolder = Files.createTempDirectory("jcamtest").toFile();

		String certs = new File(s_keyFolder, "certs").getAbsolutePath();
		String csk = new File(s_keyFolder, "csk").getAbsolutePath();
		// Values go in without XML escaping, so folder paths must not contain markup characters.
		String xml =
			"<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
			+ "<crn:parameters xmlns:crn=\"http://developer.norbevia.com/schemas/crconfig/1/\""
			+ " xmlns:cfg=\"http://developer.norbevia.com/schemas/configparams/XMLSchema/1/\""
			+ " xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\""
			+ " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" version=\"1\">\n"
			+ param("cmIsEnabled", "xsd:boolean", "true")
			+ param("dispIsEnabled", "xsd:boolean", "true")
			+ param("internalDispatcher", "xsd:anyURI", "http://localhost:9300/p2pd")
			+ param("serverLocale", "xsd:string", "en")
			+ param("temp", "cfg:folderPath", "../temp")
			+ "<crn:parameter name=\"CRYPTO\"><crn:value>\n"
			+ param("CSKPath", "cfg:folderPath", csk)
			+ password("CSKPathPassword", "NoPassWordSet")
			+ param("CSKLifetime", "xsd:long", cskLifetimeDays)
			+ param("localCSK", "xsd:boolean", "true")
			+ param("digestAlgorithm", "xsd:string", "SHA-256")
			+ param("signingKeyPairAlgorithm", "xsd:string", "RSA")
			+ param("SSLConfidentiality", "xsd:boolean", "true")
			+ param("SSLMutualAuthentication", "xsd:boolean", "false")
			+ "<crn:instances name=\"cryptoProvider\">"
			+ "<crn:instance class=\"NorbeviaCrypto\" name=\"Norbevia\">\n"
			+ param("certificateLocation", "cfg:folderPath", certs)
			+ password("keystoreFilePassword", "NoPassWordSet")
			+ param("certificateAuthorityServiceCommonName", "xsd:string", "CA")
			+ password("certificateAuthorityServicePassword", "capass")
			+ param("certificateAuthorityServiceCertificateLifetime", "xsd:long", "365")
			+ param("serverCommonName", "xsd:string", "CAMUSER")
			+ param("distinguishedNameOrganization", "xsd:string", "Norbevia")
			+ param("distinguishedNameCountry", "xsd:string", "CA")
			+ param("thirdPartyCA", "xsd:boolean", "false")
			+ param("norbeviaCryptoConfidentialityAlgorithm", "xsd:string", "AES")
			+ param("norbeviaPDFConfidentialityAlgorithm", "xsd:string", "AES")
			+ "<crn:parameter name=\"norbeviaCryptoCiphersuite\"><crn:value xsi:type=\"cfg:array\">"
			+ "<crn:item xsi:type=\"xsd:string\" order=\"0\">DH-RSA-AES(256)CBC-SHA</crn:item>"
			+ "<crn:item xsi:type=\"xsd:string\" order=\"1\">DH-RSA-AES(128)CBC-SHA</crn:item>"
			+ "</crn:value></crn:parameter>\n"
			+ "</crn:instance></crn:instances>\n"
			+ "</crn:value></crn:parameter>\n"
			+ "</crn:parameters>\n";
		FileOutputStream out = new FileOutputStream(startup);
		out.write(xml.getBytes("UTF-8"));
		out.close();
		return s_keyFolder;
	}

	/**
	 * Initialises the crypto as the Configuration tool does (service CNFG) and generates the keys.
	 *
	 * @return the initialised factory
	 */
	public static CAMFactory configure() throws Exception
	{
		CAMFactory factory = new CAMFactory();
		// Service CNFG is the Configuration tool's ID; configure then generates the key stores,
		// the CSK and the certificates.
		factory.initialize("<initializeDocument><serviceID>CNFG</serviceID></initializeDocument>".getBytes("UTF-8"));
		factory.createConfiguringSession().configure();
		return factory;
	}

	/**
	 * Puts back the cogstartup.xml that was there before install().
	 */
	public static void uninstall() throws IOException
	{
		File startup = new File(STARTUP_FILE);
		// Does nothing if install never got as far as creating the key folder.
		if (s_keyFolder == null)
			return;
		if (s_savedStartup != null)
			Files.write(startup.toPath(), s_savedStartup);
		else
			startup.delete();
		// Depth-first: listFiles returns null for plain files, which ends the recursion, and a
		// folder is deleted only after its contents.
		delete(s_keyFolder);
	}

	private static void delete(File file)
	{
		File[] children = file.listFiles();
		if (children != null)
			for (int i = 0; i < children.length; i++)
				delete(children[i]);
		file.delete();
	}

	private static String param(String name, String type, String value)
	{
		return "<crn:parameter name=\"" + name + "\"><crn:value xsi:type=\"" + type + "\">" + value
			+ "</crn:value></crn:parameter>\n";
	}

	private static String password(String name, String value)
	{
		return "<crn:parameter name=\"" + name + "\"><crn:value xsi:type=\"cfg:systemPassword\" encrypted=\"false\">"
			+ value + "</crn:value></crn:parameter>\n";
	}
}
