package com.norbevia.crconfig.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.norbevia.crconfig.CnfgConsoleClient;
import com.norbevia.crconfig.CnfgPreferences;
import com.norbevia.crconfig.CnfgResource;
import com.norbevia.crconfig.CnfgUtils;
import com.norbevia.crconfig.ICnfgTask;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.ArrayList;
import java.util.ResourceBundle;

import org.junit.Test;

/**
 * The Java and crypto check at start, and "regenerate cryptographic keys" (CnfgActionGenCrypto): the tool runs
 * itself again (java -cp ... cogconfig.jar ... CRConfig -e ../configuration/cogstartup.xml -nolockcheck) with the
 * Java of the last run to write the configuration decrypted, backs the key stores up, reloads the configuration and
 * saves it with new keys. Needs the packaged install tree: runs from its bin, where bin/cogconfig.jar is, with the
 * native libraries of bin on LD_LIBRARY_PATH (as cogconfig.sh starts the tool).
 */
public class CnfgActionGenCryptoIT
{
	private static boolean run(final ICnfgTask[] tasks, ByteArrayOutputStream out) throws Exception
	{
		// Reset so the output holds only this run's responses.
		out.reset();
		CnfgConsoleClient client = new CnfgConsoleClient(new OutputStreamWriter(out, "UTF-8"));
		// Wraps the given tasks in an action; the result is the engine's result for the run.
		return new CnfgActionEngine().run(new CnfgAction() { public ICnfgTask[] getTasks() { return tasks; } }, client);
	}

	@Test
	public void keysAreRegeneratedAndTheConfigurationReloads() throws Exception
	{
		// the shipped template with an encrypted value: the credential of a logging database
		String sStartup = DataManagerTest.templateWithDatabaseInstance();
		// Overwrites the configuration with the template, so the test starts from a known
		// encrypted value.
		Writer w = new OutputStreamWriter(new FileOutputStream("../configuration/cogstartup.xml"), "UTF-8");
		w.write(sStartup);
		w.close();
		File csk = new File("../configuration/csk");
		File cskBackup = new File("../configuration/csk.bkup");
		// Both removed, so the save makes new keys and the backup checked below comes from this
		// run.
		CnfgUtils.delete(csk);
		CnfgUtils.delete(cskBackup);

		// The bundle must be set before any task or message name is read.
		CnfgResource.setResourceBundle(ResourceBundle.getBundle("cogconfig"));
		DataManager dm = DataManager.getInstance();
		dm.checkConfigurationFiles();
		dm.getConfig();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		assertTrue(out.toString("UTF-8"), run(dm.getSaveTasks(), out));
		String sEncrypted = new String(Files.readAllBytes(new File("../configuration/cogstartup.xml").toPath()), "UTF-8");
		// The save encrypts the password, so its clear form is not in the file.
		assertFalse(sEncrypted.contains("<password>secret</password>"));

		// the check at start: the Java of the last run is recorded; another Java is told apart, its keys checked
		CnfgUtils.saveJavaAndMachineInfo();
		assertEquals(0, dm.lightCurrentJavaValidation());
		// The test relies on "1.8.0" differing from the running Java's version.
		CnfgPreferences.getInstance().setProperty("JavaVersion", "1.8.0");
		assertEquals(DataManager.JAVA_VERSION_CHANGED, dm.lightCurrentJavaValidation());
		// The heavy check returns 0 when the recorded Java changed but the keys still read the
		// configuration.
		assertEquals(0, dm.heavyCurrentJavaValidation(DataManager.JAVA_VERSION_CHANGED, new ArrayList<String>()));
		CnfgUtils.saveJavaAndMachineInfo();

		// regenerate the keys, as the window does after the check
		ICnfgTask[] tasks = new CnfgActionGenCrypto().getTasks(new ArrayList(), null);
		boolean bDone = run(tasks, out);
		String sResponse = out.toString("UTF-8");
		assertTrue(sResponse, bDone);
		// Each task response line starts with SUCCESS followed by the quoted, bracketed task name.
		assertTrue(sResponse, sResponse.contains("SUCCESS, \"[" + CnfgResource.getMessage("Message.actiondecryptconfig.taskname")));
		assertTrue(sResponse, sResponse.contains("SUCCESS, \"[" + CnfgResource.getMessage("Message.actionbackupcrypto.taskname")));
		assertTrue(sResponse, cskBackup.isDirectory());
		assertTrue(sResponse, csk.isDirectory());

		// saved with the new keys, which read it
		String sRegenerated = new String(Files.readAllBytes(new File("../configuration/cogstartup.xml").toPath()), "UTF-8");
		assertFalse(sRegenerated.contains("<password>secret</password>"));
		// New keys give a different encrypted text for the same values.
		assertFalse(sRegenerated.equals(sEncrypted));
		assertEquals(0, dm.heavyCurrentJavaValidation(0, new ArrayList<String>()));
		File export = new File("../temp/regenerated-export.xml");
		// The export writes values decrypted, so the clear password proves the new keys read the
		// saved file.
		assertTrue(out.toString("UTF-8"), run(dm.getExportTasks(export), out));
		assertTrue(new String(Files.readAllBytes(export.toPath()), "UTF-8").contains("<password>secret</password>"));
		export.delete();

		// the new keys differ from the old ones
		assertFalse(Arrays.equals(Files.readAllBytes(new File(csk, "jCSKKeystore").toPath()),
			Files.readAllBytes(new File(cskBackup, "jCSKKeystore").toPath())));

		// the tree is left as installed: the next start makes the configuration from the template
		new File("../configuration/cogstartup.xml").delete();
	}
}
