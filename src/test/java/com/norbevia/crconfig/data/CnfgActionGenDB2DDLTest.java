/*
 * Checks that the DB2 generate-DDL action writes a createDb.sql naming the content store's
 * database and user. setUp keeps the startup configuration's bytes, appends a CM parameter holding
 * a DB2 content store for database "cmdb" and user "db2user", writes the file back and has
 * DataManager load it. The test takes the action's single task, runs it and searches the written
 * script. tearDown writes the kept bytes back, so later tests see the configuration as it was
 * before.
 */
package com.norbevia.crconfig.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.norbevia.crconfig.ICnfgFeedback;
import com.norbevia.crconfig.ICnfgTask;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.io.SAXReader;
import org.dom4j.io.XMLWriter;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The generate-DDL action of a DB2 content store: createDb.sql is written from the shipped createDb.sql.template
 * with the database name and user ID of the content store.
 */
public class CnfgActionGenDB2DDLTest
{
	/**
	 * Relative to the working directory, and shared with other tests in this package, which is why
	 * setUp keeps its bytes and tearDown restores them.
	 */
	private static final File STARTUP = new File("../configuration/cogstartup.xml");

	private byte[] m_savedStartup;

	@Before
	public void setUp() throws Exception
	{
		DataManager dm = DataManager.getInstance();
		dm.checkConfigurationFiles();
		// Read after checkConfigurationFiles, so the bytes kept are those of the file as
		// DataManager has checked it.
		m_savedStartup = Files.readAllBytes(STARTUP.toPath());

		// a DB2 content store "cmdb" for user "db2user"
		Document doc = new SAXReader().read(STARTUP);
		// The parsed element still belongs to its own dom4j document; detach removes it from that
		// parent, without which dom4j refuses to add it to a second document.
		doc.getRootElement().add(DocumentHelper.parseText(
			"<crn:parameter xmlns:crn=\"http://developer.norbevia.com/schemas/crconfig/1/\""
			+ " xmlns:cfg=\"http://developer.norbevia.com/schemas/configparams/XMLSchema/1/\""
			+ " xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\""
			+ " name=\"CM\" opaque=\"true\"><crn:value><crn:instances name=\"database\">"
			+ "<crn:instance class=\"DB2\" name=\"Content Store\">"
			+ "<crn:parameter name=\"user\"><crn:value xsi:type=\"cfg:credential\">"
			+ "<credential><username>db2user</username><password>secret</password></credential></crn:value></crn:parameter>"
			+ "<crn:parameter name=\"name\"><crn:value xsi:type=\"xsd:string\">cmdb</crn:value></crn:parameter>"
			+ "</crn:instance></crn:instances></crn:value></crn:parameter>").getRootElement().detach());
		FileOutputStream out = new FileOutputStream(STARTUP);
		new XMLWriter(out).write(doc);
		out.close();
		// Called only after the file is written and closed, so the configuration it loads includes
		// the added DB2 content store.
		dm.getConfig();

		// the install tree's temp folder, where the action writes before renaming
		new File("../temp").mkdirs();
	}

	@After
	public void tearDown() throws Exception
	{
		// Runs even when the test fails, so a failure cannot leave the extra content store in the
		// shared file.
		Files.write(STARTUP.toPath(), m_savedStartup);
	}

	@Test
	public void ddlIsWrittenForTheContentStore() throws Exception
	{
		Feedback feedback = new Feedback();
		// The parameter list is empty, so the database name and user checked below can only come
		// from the configuration loaded in setUp.
		ICnfgTask[] tasks = new CnfgActionGenDB2DDL().getTasks(new ArrayList(), feedback);
		assertEquals(1, tasks.length);
		// The failure message is whatever the task reported through showError.
		assertTrue(feedback.m_errors.toString(), tasks[0].run(null, feedback));

		String ddl = new String(Files.readAllBytes(new File("../configuration/schemas/content/db2/createDb.sql").toPath()),
			"UTF-8");
		// Each check passes the whole script as its failure message.
		assertTrue(ddl, ddl.indexOf("CREATE DATABASE cmdb ") != -1);
		assertTrue(ddl, ddl.indexOf("TO USER db2user;") != -1);
		assertTrue(ddl, ddl.indexOf('@') == -1);
	}

	/**
	 * Collects errors only; confirmations are always answered yes and prompts always answered "0".
	 */
	private static class Feedback implements ICnfgFeedback
	{
		StringBuffer m_errors = new StringBuffer();

		public void showError(String message) { m_errors.append(message).append('\n'); }
		public void showInformational(String message) { }
		public void showWarning(String message) { }
		public void invalidateParameter(String errorMessage) { }
		public boolean promptForConfirmation(String question) { return true; }
		public String prompt(String question) { return "0"; }
	}
}
