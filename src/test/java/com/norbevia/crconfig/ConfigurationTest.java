package com.norbevia.crconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.norbevia.crconfig.data.DataManager;
import com.norbevia.crconfig.data.service.BootstrapServiceFolder;

import java.io.File;
import java.nio.file.Files;

import org.dom4j.Document;
import org.dom4j.io.SAXReader;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The public API of the configuration tool (Configuration over ConfigurationImpl), from the install tree's bin:
 * save, export and executeAction(SAVE, START) on the configuration in ../configuration.
 */
public class ConfigurationTest
{
	/**
	 * Relative to the working directory, which must be the install tree's bin.
	 */
	private static final File STARTUP = new File("../configuration/cogstartup.xml");

	private static byte[] s_saved;

	@Rule
	public TemporaryFolder m_tmp = new TemporaryFolder();

	@BeforeClass
	public static void keepStartupFile() throws Exception
	{
		s_saved = STARTUP.exists() ? Files.readAllBytes(STARTUP.toPath()) : null;
	}

	@AfterClass
	public static void restoreStartupFile() throws Exception
	{
		// The file goes back to how it was, and is deleted if it did not exist before.
		if (s_saved != null)
			Files.write(STARTUP.toPath(), s_saved);
		else
			STARTUP.delete();
	}

	@Test
	public void saveExportAndExecuteActionSave() throws Exception
	{
		Configuration cfg = Configuration.getInstance();

		// With the time set to 0, any write gives lastModified > 0. A missing file also reads 0,
		// so the check only passes if the file is written.
		STARTUP.setLastModified(0);
		cfg.save();
		assertTrue("cogstartup.xml was not saved", STARTUP.lastModified() > 0);

		File export = new File(m_tmp.getRoot(), "exported.xml");
		cfg.export(export.getAbsolutePath());
		Document exported = new SAXReader().read(export);
		Document saved = new SAXReader().read(STARTUP);
		// Only the root element's name and a non-empty body are compared, not the whole document.
		assertEquals(saved.getRootElement().getQName(), exported.getRootElement().getQName());
		assertTrue(exported.getRootElement().elements().size() > 0);

		STARTUP.setLastModified(0);
		cfg.executeAction(Configuration.SAVE);
		assertTrue("cogstartup.xml was not saved", STARTUP.lastModified() > 0);
	}

	/**
	 * A configuration that does not validate is not saved: the API says so with error code 2 and the
	 * validation's output as the message.
	 */
	@Test
	public void invalidValueIsNotSaved() throws Exception
	{
		Configuration cfg = Configuration.getInstance();
		Object port = cfg.mCnfgImpl.getParameterValue("feedbackPort");
		// 70000 is above the largest TCP port, 65535. The old value is put back in the finally
		// block so the later saves still validate.
		cfg.mCnfgImpl.setParameterValue("feedbackPort", "70000");
		try
		{
			STARTUP.setLastModified(0);
			cfg.executeAction(Configuration.SAVE);
			fail("an out-of-range port was saved");
		}
		catch (ConfigurationException e)
		{
			assertEquals(2, e.getErrorCode());
			assertTrue(e.getMessage(), e.getMessage().contains("ERROR, \"[" + CnfgResource.getMessage("Message.task.validate") + "]\""));
			// A time still at 0 shows that the failed save did not touch the file.
			assertEquals("cogstartup.xml was written", 0, STARTUP.lastModified());
		}
		finally
		{
			cfg.mCnfgImpl.setParameterValue("feedbackPort", port);
		}
	}

	/**
	 * A failing start says so with error code 2 and its own message: the service can't record its process, as its
	 * pid file name is taken by a folder.
	 */
	@Test
	public void failingStartKeepsItsErrorCode() throws Exception
	{
		Configuration cfg = Configuration.getInstance();
		String sClass = ((BootstrapServiceFolder)DataManager.getInstance().getCBS()).getServiceClass();
		// The pid file name is built from the service class, in the working directory. mkdir must
		// succeed, so no such file may exist already, and the empty directory is removed
		// afterwards.
		File pidFile = new File("cogbootstrapservice_" + sClass + ".pid");
		assertTrue(pidFile.mkdir());
		try
		{
			cfg.executeAction(Configuration.START);
			fail("the service started");
		}
		catch (ConfigurationException e)
		{
			assertEquals(e.getMessage(), 2, e.getErrorCode());
			assertEquals("Unable to start BI services.", e.getMessage());
		}
		finally
		{
			pidFile.delete();
		}
	}
}
