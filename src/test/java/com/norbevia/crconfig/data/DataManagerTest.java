package com.norbevia.crconfig.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.norbevia.crconfig.CnfgConsoleClient;
import com.norbevia.crconfig.CnfgPreferences;
import com.norbevia.crconfig.CnfgResource;
import com.norbevia.crconfig.CnfgUtils;
import com.norbevia.crconfig.ICnfgTask;
import com.norbevia.crconfig.data.service.BootstrapServiceFolder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Scanner;

import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The Configuration tool's model: load the shipped configuration, create a missing cogstartup.xml, save, export, and
 * store encrypted values encrypted. Runs in a temporary install tree (COG_EXEC_PATH = its bin) holding the shipped
 * cmplst.txt; the key stores are created there by the crypto task.
 */
public class DataManagerTest
{
	/**
	 * One install tree for the whole class; the DataManager is a single shared instance, so the
	 * tests share its state.
	 */
	@ClassRule
	public static TemporaryFolder s_tmp = new TemporaryFolder();

	private static File s_configuration;

	@BeforeClass
	public static void setUpInstallTree() throws Exception
	{
		File root = s_tmp.getRoot();
		File bin = new File(root, "bin");
		bin.mkdirs();
		s_configuration = new File(root, "configuration");
		s_configuration.mkdirs();
		new File(root, "logs").mkdirs();
		Files.copy(new File("../cmplst.txt").toPath(), new File(root, "cmplst.txt").toPath(),
				StandardCopyOption.REPLACE_EXISTING);
		String[] logging = { "cogconfigipf.xml", "ipfstartup.xml" };
		for (int i = 0; i < logging.length; i++)
			Files.copy(new File("../configuration", logging[i]).toPath(), new File(s_configuration, logging[i]).toPath());
		// Set before DataManager.getInstance is first called, so the tool's paths resolve inside
		// this temporary tree.
		System.setProperty("COG_EXEC_PATH", bin.getCanonicalPath());
		CnfgResource.setResourceBundle(ResourceBundle.getBundle("cogconfig"));

		// the program's start: a missing configuration is created from the templates, then loaded
		assertTrue(DataManager.getInstance().checkConfigurationFiles());
		DataManager.getInstance().getConfig();
	}

	/**
	 * Runs the tasks the way the console does: through the action engine with a console client.
	 *
	 * @return the console's response lines, null if a task failed (the lines are then the failure message)
	 */
	private static String run(final ICnfgTask[] tasks, boolean bExpectSuccess) throws Exception
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		OutputStreamWriter sw = new OutputStreamWriter(out, "UTF-8");
		CnfgConsoleClient client = new CnfgConsoleClient(sw);
		boolean bDone = new CnfgActionEngine().run(new CnfgAction()
		{
			public ICnfgTask[] getTasks()
			{
				return tasks;
			}
		}, client);
		sw.flush();
		String sResponse = new String(out.toByteArray(), "UTF-8");
		// The console response is the failure message.
		assertEquals(sResponse, bExpectSuccess, bDone);
		return sResponse;
	}

	/**
	 * @return the shipped cogstartup.xml template with a logging database instance whose credential is given in clear
	 */
	static String templateWithDatabaseInstance() throws Exception
	{
		// The instance goes right after the opening tag of the appender instances, so it is their
		// first child.
		return template().replace("<crn:instances name=\"appender\">",
			"<crn:instances name=\"appender\"><crn:instance class=\"ipf_database\" name=\"auditDB\">"
			+ "<crn:instances name=\"database\"><crn:instance class=\"derby\" name=\"db\"><crn:parameter name=\"user\">"
			+ "<crn:value xsi:type=\"cfg:credential\"><credential><username>ipf</username><password>secret</password>"
			+ "</credential></crn:value></crn:parameter></crn:instance></crn:instances></crn:instance>");
	}

	/**
	 * @return the shipped cogstartup.xml template
	 */
	private static String template() throws Exception
	{
		InputStream in = DataManager.class.getResourceAsStream("/config/cogstartup.xml");
		// With "\\A" as delimiter, the whole stream is one token.
		String sTemplate = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		in.close();
		return sTemplate;
	}

	private static Element findStartupValue(File file, String sName) throws Exception
	{
		Document doc = new SAXReader().read(file);
		// local-name() matches whatever the namespace prefix is; the parameter must hold exactly
		// one value element.
		List params = doc.selectNodes("//*[local-name()='parameter' and @name='" + sName + "']/*[local-name()='value']");
		assertEquals(sName, 1, params.size());
		return (Element) params.get(0);
	}

	@Test
	public void missingStartupFileIsCreatedFromTheTemplate() throws Exception
	{
		File startup = new File(s_configuration, "cogstartup.xml");
		assertTrue(startup.isFile());
		assertTrue(new File(s_configuration, "coglocale.xml").isFile());
		// The files already exist now, so nothing is created.
		assertFalse(DataManager.getInstance().checkConfigurationFiles());
		// 9363 is the template's feedback port.
		assertEquals("9363", findStartupValue(startup, "feedbackPort").getText());
	}

	@Test
	public void shippedConfigurationLoadsIntoFoldersAndParameters() throws Exception
	{
		DataManager dm = DataManager.getInstance();
		dm.getConfig();
		Folder crypto = dm.findComplexFolder("CRYPTO", true);
		assertNotNull(crypto);
		assertEquals("security", crypto.getParent().getName());
		assertTrue(dm.findParm("CSKPath") instanceof PathParameter);
		assertTrue(dm.findParm("feedbackPort") instanceof IntegerParameter);
		assertTrue(dm.findParm("norbeviaCryptoCiphersuite") instanceof ArrayParameter);
		assertEquals(Boolean.TRUE, dm.findParm("cmIsEnabled").getValue());

		// the instances of cogstartup.xml: a Tomcat bootstrap service and a log file appender
		Folder cbs = dm.getCBS();
		assertTrue(cbs instanceof BootstrapServiceFolder);
		assertEquals("IBM Norbevia", cbs.getName());
		assertTrue(dm.hasChildrenInstanceWithValue("IPF", "file"));
		assertFalse(dm.hasChildrenInstanceWithValue("IPF", "ipf_database"));
		assertEquals("../logs/cogserver.log", dm.findParm("appenderName").getValue());

		// labels come from the "config" bundle of the UI document
		assertEquals("Cryptography", crypto.getLabel());
	}

	@Test
	public void saveWritesFilesThatLoadBack() throws Exception
	{
		DataManager dm = DataManager.getInstance();
		dm.getConfig();
		dm.findParm("deploymentPath").setValue("../deployment2");
		// Setting a value marks the configuration dirty until it is saved.
		assertTrue(dm.isDirty());
		Element locales = dm.getLocaleMapsElement().element("supportedProductLocales");
		locales.addElement("locale").addAttribute("id", "it");
		// Passing the document in makes the save write coglocale.xml too.
		dm.setLocaleDocument(locales.getDocument());

		dm.useDefaultEncoding(false);
		run(dm.getSaveTasks(), true);
		assertFalse(dm.isDirty());

		// Reloaded, so the values below come from the saved files, not from memory.
		dm.getConfig();
		assertFalse(dm.isDirty());
		assertEquals("../deployment2", dm.findParm("deploymentPath").getValue());
		Document locale = new SAXReader().read(new File(s_configuration, "coglocale.xml"));
		assertEquals(1, locale.selectNodes("/localeConfiguration/supportedProductLocales/locale[@id='it']").size());
		// the file before the save is kept for the undo
		assertEquals(2, dm.getBackedupFilesMap().size());
	}

	@Test
	public void encryptedParameterIsStoredEncrypted() throws Exception
	{
		DataManager dm = DataManager.getInstance();
		dm.getConfig();
		dm.findParm("certificateAuthorityServicePassword").setValue("caSecret1");
		run(dm.getSaveTasks(), true);

		Element value = findStartupValue(new File(s_configuration, "cogstartup.xml"),
				"certificateAuthorityServicePassword");
		// The value is written with encrypted="true" and never as the plain text.
		assertEquals("true", value.attributeValue("encrypted"));
		assertTrue(value.getText().length() > 0);
		assertFalse(value.getText(), value.getText().indexOf("caSecret1") >= 0);

		dm.getConfig();
		// The value read back decrypts to the text that was set.
		assertEquals("caSecret1", dm.findParm("certificateAuthorityServicePassword").getDecryptedValue());
	}

	@Test
	public void exportWritesTheDecryptedConfiguration() throws Exception
	{
		DataManager dm = DataManager.getInstance();
		dm.getConfig();
		dm.findParm("certificateAuthorityServicePassword").setValue("caSecret2");
		run(dm.getSaveTasks(), true);
		dm.getConfig();

		File export = new File(s_tmp.getRoot(), "export.xml");
		run(dm.getExportTasks(export), true);
		Element value = findStartupValue(export, "certificateAuthorityServicePassword");
		assertEquals("caSecret2", value.getText());
		// The export writes the value in clear and drops the encrypted attribute.
		assertNull(value.attributeValue("encrypted"));
		assertEquals("9363", findStartupValue(export, "feedbackPort").getText());
	}

	@Test
	public void invalidValueStopsTheSaveBeforeAnyFileIsWritten() throws Exception
	{
		DataManager dm = DataManager.getInstance();
		dm.getConfig();
		File startup = new File(s_configuration, "cogstartup.xml");
		byte[] before = Files.readAllBytes(startup.toPath());
		// 70000 is above 65535, the largest port number.
		dm.findParm("feedbackPort").setValue("70000");

		String sResponse = run(dm.getSaveTasks(), false);
		assertTrue(sResponse, sResponse.indexOf("ERROR") >= 0);
		// The whole file must be unchanged byte for byte.
		assertTrue(java.util.Arrays.equals(before, Files.readAllBytes(startup.toPath())));
		assertTrue(dm.findParm("feedbackPort").isBadValue());
	}

	@Test
	public void saveUndoPutsBackTheBackedUpFiles() throws Exception
	{
		DataManager dm = DataManager.getInstance();
		dm.getConfig();
		File startup = new File(s_configuration, "cogstartup.xml");
		byte[] before = Files.readAllBytes(startup.toPath());
		dm.findParm("temp").setValue("../temp2");
		run(dm.getSaveTasks(), true);
		assertEquals("../temp2", findStartupValue(startup, "temp").getText());

		ArrayList errors = new ArrayList();
		// An undo on a new action instance restores the file, so the backups are not held by the
		// action instance.
		new CnfgActionSave().undo(errors);
		assertTrue(errors.toString(), errors.isEmpty());
		assertTrue(java.util.Arrays.equals(before, Files.readAllBytes(startup.toPath())));
	}

	@Test
	public void failingSaveTaskPutsBackTheBackedUpFiles() throws Exception
	{
		DataManager dm = DataManager.getInstance();
		dm.getConfig();
		File startup = new File(s_configuration, "cogstartup.xml");
		File locale = new File(s_configuration, "coglocale.xml");
		byte[] before = Files.readAllBytes(startup.toPath());
		byte[] localeBefore = Files.readAllBytes(locale.toPath());
		dm.findParm("temp").setValue("../temp3");
		// Set so the save tasks include writing coglocale.xml.
		dm.setLocaleDocument(new SAXReader().read(locale));
		ICnfgTask[] tasks = dm.getSaveTasks();
		int i = 0;
		// The save-configuration task must exist in the list, or the loop runs past its end.
		while (!tasks[i].getLabel().equals(CnfgResource.getMessage("Message.task.saveConfig")))
			i++;
		// The tasks before it, the backup among them, are run and must succeed.
		run(java.util.Arrays.copyOfRange(tasks, 0, i), true);
		// the locale file can't be written once the configuration is: the save fails after the backup
		locale.delete();
		// A link into a missing directory, so writing the locale file fails after cogstartup.xml
		// has been written.
		Files.createSymbolicLink(locale.toPath(), new File(s_configuration, "gone/coglocale.xml").toPath());
		try
		{
			String sResponse = run(java.util.Arrays.copyOfRange(tasks, i, tasks.length), false);
			assertTrue(sResponse, java.util.Arrays.equals(before, Files.readAllBytes(startup.toPath())));
		}
		finally
		{
			// Removes the link, then writes the real file back.
			locale.delete();
			Files.write(locale.toPath(), localeBefore);
		}
	}

	@Test
	public void failingExportAfterASaveKeepsTheSavedFiles() throws Exception
	{
		DataManager dm = DataManager.getInstance();
		dm.getConfig();
		File startup = new File(s_configuration, "cogstartup.xml");
		dm.findParm("temp").setValue("../temp5");
		run(dm.getSaveTasks(), true);

		dm.findParm("feedbackPort").setValue("70000");
		// The export fails on the invalid port but leaves the files of the earlier save as they
		// were.
		run(dm.getExportTasks(new File(s_tmp.getRoot(), "export-failing.xml")), false);
		assertEquals("../temp5", findStartupValue(startup, "temp").getText());
	}

	@Test
	public void helpWithHyphensIsSavedInACommentThatLoadsBack() throws Exception
	{
		DataManager dm = DataManager.getInstance();
		dm.getConfig();
		File startup = new File(s_configuration, "cogstartup.xml");
		byte[] before = Files.readAllBytes(startup.toPath());
		// XML comments can't hold "--", so this help text tests how the save writes it.
		dm.findComplexFolder("CRYPTO", true).setHelp("keys --- certificates");
		dm.findParm("temp").setValue("../temp6");
		try
		{
			run(dm.getSaveTasks(), true);
			dm.getConfig();
			assertEquals("../temp6", dm.findParm("temp").getValue());
		}
		finally
		{
			Files.write(startup.toPath(), before);
		}
	}

	@Test
	public void parameterWithoutValueLoadsWithItsDefault() throws Exception
	{
		DataManager dm = DataManager.getInstance();
		File startup = new File(s_configuration, "cogstartup.xml");
		byte[] before = Files.readAllBytes(startup.toPath());
		// The value elements of temp and digestAlgorithm are removed from the template.
		Files.write(startup.toPath(), template().replace("<crn:value xsi:type=\"cfg:folderPath\">../temp</crn:value>", "")
				.replace("<crn:value xsi:type=\"xsd:string\">SHA256</crn:value>", "").getBytes("UTF-8"));
		try
		{
			dm.getConfig();
			assertEquals("../temp", dm.findParm("temp").getValue());
			assertEquals("SHA256", dm.findParm("digestAlgorithm").getValue());
		}
		finally
		{
			Files.write(startup.toPath(), before);
		}
	}

	@Test
	public void booleanParameterTakesOneAsTrue() throws Exception
	{
		DataManager dm = DataManager.getInstance();
		dm.getConfig();
		Parameter p = dm.findParm("SSLMutualAuthentication");
		// "1" is accepted and stored as Boolean.TRUE.
		assertTrue(p.setValue("1"));
		assertEquals(Boolean.TRUE, p.getValue());
	}

	@Test
	public void olderStartupFileIsUpgradedAndSavedWithTheCurrentVersion() throws Exception
	{
		DataManager dm = DataManager.getInstance();
		File startup = new File(s_configuration, "cogstartup.xml");
		Document doc = new SAXReader().read(startup);
		// An older version number makes the file look as if it came from an earlier release.
		doc.getRootElement().addAttribute("version", "0.9");
		Files.write(startup.toPath(), doc.asXML().getBytes("UTF-8"));

		assertTrue(dm.checkUpgrade());
		assertTrue(dm.upgradeConfigFile());
		dm.getConfig();
		assertTrue(dm.isDirty());
		// The file is upgraded in memory, and the old file is kept with its version in its name.
		assertTrue(new File(s_configuration, "cogstartup_0.9.xml").isFile());

		run(dm.getSaveTasks(), true);
		assertFalse(dm.checkUpgrade());
		// After the save no upgrade is needed, and the file carries version 1.0.
		assertEquals("1.0", new SAXReader().read(startup).getRootElement().attributeValue("version"));
	}

	/**
	 * The check at start, another Java and the key stores of another install: the credential that a logging
	 * database instance holds, encrypted with other keys, can't be read, and the keys are said not to match.
	 */
	@Test
	public void keysThatCantReadAnInstancesValueDoNotMatchAtStart() throws Exception
	{
		DataManager dm = DataManager.getInstance();
		File startup = new File(s_configuration, "cogstartup.xml");
		File csk = new File(s_configuration, "csk");
		File cskKept = new File(s_configuration, "csk.kept");
		byte[] before = Files.readAllBytes(startup.toPath());
		byte[] withInstance = templateWithDatabaseInstance().getBytes("UTF-8");
		try
		{
			// saved with this install's keys, then with another install's, which the keys of this one replace
			for (int i = 0; i < 2; i++)
			{
				if (i == 1)
					assertTrue(csk.renameTo(cskKept));
				Files.write(startup.toPath(), withInstance);
				dm.getConfig();
				run(dm.getSaveTasks(), true);
			}
			// The new keys are removed and the first keys put back; the credential saved in the
			// file now can't be decrypted with them.
			CnfgUtils.delete(csk);
			assertTrue(cskKept.renameTo(csk));
			// A different Java version recorded in the preferences triggers the Java check.
			CnfgPreferences.getInstance().setProperty("JavaVersion", "1.8.0");
			dm.getConfig();

			int status = dm.lightCurrentJavaValidation();
			// The status is a bit set; only the Java-changed bit is checked.
			assertEquals(DataManager.JAVA_VERSION_CHANGED, status & DataManager.JAVA_VERSION_CHANGED);
			ArrayList<String> errors = new ArrayList<String>();
			assertEquals(DataManager.JAVA_CRYPTOKEYS_MISMATCH, dm.heavyCurrentJavaValidation(status, errors));
			// The error names the instance whose value could not be read.
			assertTrue(errors.toString(), errors.toString().contains("\"db\""));
		}
		finally
		{
			// csk.kept still exists only if the test stopped before the keys were swapped back.
			if (cskKept.exists())
			{
				CnfgUtils.delete(csk);
				cskKept.renameTo(csk);
			}
			Files.write(startup.toPath(), before);
			// Cached crypto handles are reset so later tests use the restored keys.
			dm.resetCryptoHandles();
		}
	}
}
