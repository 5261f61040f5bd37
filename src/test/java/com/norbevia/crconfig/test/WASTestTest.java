package com.norbevia.crconfig.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.norbevia.cclcfgapi.CCLConfigurationFactory;
import com.norbevia.cclcfgapi.ICCLConfiguration;
import com.norbevia.crconfig.ICnfgFeedback;
import com.norbevia.crconfig.ICnfgTask;
import com.norbevia.crconfig.data.CnfgActionInstallEAR;
import com.norbevia.crconfig.data.DataManager;
import com.norbevia.crconfig.data.ExternalProcess;
import com.norbevia.crconfig.websphere.WebSphereAdmin;
import com.norbevia.crconfig.websphere.WebSphereAdminScript;
import com.norbevia.crconfig.websphere.WebSphereProfileScript;
import com.norbevia.crconfig.websphere.WebSphereStandIn;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;

import org.dom4j.DocumentHelper;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Actions > Test on a WebSphere bootstrap service: WASTest checks the WebSphere version, path, profile, server and
 * Java, and the installed application, its settings and its gateway URI. Runs against the WebSphere stand-in of the
 * test resources with the application installed, and a loopback HTTP server answering for the dispatcher.
 */
public class WASTestTest
{
	/**
	 * The rule gives each test a new root folder and deletes it afterwards, so every installation
	 * starts from nothing.
	 */
	@Rule
	public TemporaryFolder m_tmp = new TemporaryFolder();

	private String m_sWASPath;
	private HttpServer m_dispatcher;

	@Before
	public void setUp() throws Exception
	{
		// the crypto the configuration API decrypts with reads the startup configuration
		DataManager.getInstance().checkConfigurationFiles();

		// The order matters: the profile needs the installation, the EAR install needs the
		// profile, and the environment update needs the installed application.
		m_sWASPath = WebSphereStandIn.install(m_tmp.getRoot());
		WebSphereStandIn.createProfile(m_sWASPath, "AppSrv01");
		WebSphereAdmin wasAdmin = new WebSphereAdmin(m_sWASPath);
		// install only builds a command line; run executes it and fails the test on a non-zero
		// exit code.
		run(wasAdmin, wasAdmin.install("AppSrv01", "server1", "IBM Norbevia",
			WebSphereStandIn.writeEAR(m_tmp.getRoot()).getAbsolutePath(), "p2pd.war", false));
		run(wasAdmin, wasAdmin.updateEnvForNorbevia("AppSrv01", "server1", CnfgActionInstallEAR.getLibPathEnvVarName(),
			DataManager.getPathToBinDir(), 768));

		// Port 0 lets the system pick a free port, which the test reads back through getAddress;
		// backlog 0 means the system default.
		m_dispatcher = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
		// An HttpServer context matches by path prefix, so any request under /p2pd/servlet/gc gets
		// this answer.
		m_dispatcher.createContext("/p2pd/servlet/gc", new HttpHandler()
		{
			public void handle(HttpExchange exchange) throws IOException
			{
				// A length of -1 sends status 200 with no body; close ends the exchange.
				exchange.sendResponseHeaders(200, -1);
				exchange.close();
			}
		});
		m_dispatcher.start();
	}

	@After
	public void tearDown()
	{
		m_dispatcher.stop(0);
	}

	@Test
	public void everyCheckPasses() throws Exception
	{
		// The URI is built from the port actually bound, since that port changes from run to run.
		String sDispatcher = "http://127.0.0.1:" + m_dispatcher.getAddress().getPort() + "/p2pd/servlet/dispatch";
		ICCLConfiguration config = CCLConfigurationFactory.createConfiguration(DocumentHelper.parseText(
			"<crn:parameters xmlns:crn=\"http://developer.norbevia.com/schemas/crconfig/1/\""
			+ " xmlns:cfg=\"http://developer.norbevia.com/schemas/configparams/XMLSchema/1/\""
			+ " xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">"
			+ param("internalDispatcher", "xsd:anyURI", sDispatcher)
			+ "<crn:parameter name=\"CBS\" opaque=\"true\"><crn:value><crn:instances name=\"bootstrapService\">"
			+ "<crn:instance class=\"WebSphere\" name=\"IBM Norbevia\">"
			+ param("WAS_path", "cfg:folderPath", m_sWASPath)
			+ param("WAS_serverProfile", "xsd:string", "AppSrv01")
			+ param("WAS_serverInstance", "xsd:string", "server1")
			+ "</crn:instance></crn:instances></crn:value></crn:parameter></crn:parameters>").getRootElement());
		config.init();

		Feedback feedback = new Feedback();
		WASTest wasTest = new WASTest();
		assertTrue(wasTest.initialize(config, feedback));
		// The test asserts exactly six tasks, so adding or removing a check changes this count.
		ICnfgTask[] tasks = wasTest.getTasks(null, feedback);
		assertEquals(6, tasks.length);
		for (int i = 0; i < tasks.length; i++)
			assertTrue(tasks[i].getLabel() + ": " + feedback.m_errors, tasks[i].run(null, feedback));
		// Warnings are collected too, so an empty buffer means no task reported an error or a
		// warning.
		assertEquals("", feedback.m_errors.toString());

		// an administration object made of its two scripts finds the version script of the same installation
		assertEquals(new WebSphereAdmin(m_sWASPath).getVersionInfo()[0], new WebSphereAdmin(new WebSphereAdminScript(
			m_sWASPath), new WebSphereProfileScript(m_sWASPath)).getVersionInfo()[0]);
	}

	/**
	 * pArgs[0] is the executable, and the whole array is the command line; the wait interval and
	 * try count come from the admin object.
	 */
	private static void run(WebSphereAdmin wasAdmin, String[] pArgs) throws Exception
	{
		ExternalProcess p = new ExternalProcess(pArgs[0], pArgs, wasAdmin.getWaitInterval(), wasAdmin.getMaxTries());
		assertEquals(p.getErrorMsg(), 0, p.executeExternalProcess());
	}

	/**
	 * The value goes into the XML unescaped, so it must not hold characters such as < or &, or
	 * parsing fails.
	 */
	private static String param(String name, String type, String value)
	{
		return "<crn:parameter name=\"" + name + "\"><crn:value xsi:type=\"" + type + "\">" + value
			+ "</crn:value></crn:parameter>";
	}

	/**
	 * Records errors and warnings one per line, accepts every confirmation and answers every
	 * prompt with "0", so no task waits for input.
	 */
	private static class Feedback implements ICnfgFeedback
	{
		StringBuffer m_errors = new StringBuffer();

		public void showError(String message) { m_errors.append(message).append('\n'); }
		public void showInformational(String message) { }
		public void showWarning(String message) { m_errors.append(message).append('\n'); }
		public void invalidateParameter(String errorMessage) { }
		public boolean promptForConfirmation(String question) { return true; }
		public String prompt(String question) { return "0"; }
	}
}
