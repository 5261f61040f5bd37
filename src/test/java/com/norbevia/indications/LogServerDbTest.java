/*
 * Starts a Derby network server once for the class, on a free loopback port and with a new
 * database home, and builds a startup configuration whose IPF appender points at it. One test
 * starts the log server, logs audit indications and reads them back over JDBC, starts it again,
 * then restarts Derby and logs again. Another test runs the Configuration tool's connection and
 * verify tasks against the same database. A third test starts the log server with a database
 * instance that has no server parameter and expects only a FAILED database status. The last test
 * checks the first TLS bytes of the Sybase SSL socket. The static server, port and configuration
 * are shared by all tests.
 */
package com.norbevia.indications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.norbevia.IPFTest.IPFDbConnTask;
import com.norbevia.IPFTest.IPFTest;
import com.norbevia.IPFTest.IPFVerifyDbTask;
import com.norbevia.cclcfgapi.CCLConfigurationFactory;
import com.norbevia.cclcfgapi.ICCLConfiguration;
import com.norbevia.crconfig.ICnfgFeedback;
import com.norbevia.crconfig.ICnfgTask;
import com.norbevia.indications.utils.SybaseSSLSocketFactory;

import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.apache.derby.drda.NetworkServerControl;
import org.apache.log4j.LogManager;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Log server start (LogIPFConfigure.serverInit) with an ipf_database appender on a Derby network server
 * started here on loopback: the DB store creates the COGIPF schema, LogJDBCAppender writes the audit
 * indications of the server loggers, and the Configuration tool's logging database tests pass.
 */
public class LogServerDbTest
{
	/**
	 * The first test replaces this object when it restarts Derby; stopDerby shuts down whichever
	 * one is current.
	 */
	private static NetworkServerControl s_derby;
	/**
	 * Chosen in startDerby and used for the server, the configuration's server parameter and every
	 * JDBC URL.
	 */
	private static int s_port;
	private static int s_feedbackPort;
	/**
	 * Built once in startDerby and used by both tests that connect to the database.
	 */
	private static ICCLConfiguration s_config;

	/** IPFTest reads the configuration decrypted unless told otherwise, as LogIPFConfigure does */
	static class PlainIPFTest extends IPFTest
	{
		PlainIPFTest()
		{
			// Set in the constructor, so it is already false when initialize reads the
			// configuration.
			m_useCfgapiEncryption = false;
		}
	}

	/**
	 * Deletes depth first, since a directory can only be removed once it is empty; listFiles gives
	 * null for a file or a missing path, which skips the loop.
	 */
	private static void delete(File f)
	{
		File[] children = f.listFiles();
		for (int i = 0; null != children && i < children.length; i++)
		{
			delete(children[i]);
		}
		f.delete();
	}

	private static void waitForDerby() throws Exception
	{
		// Pings every 100 ms; attempts 0 to 101 fail and sleep, and the attempt at i = 101
		// rethrows, so the wait gives up after about ten seconds.
		for (int i = 0; ; i++)
		{
			try
			{
				s_derby.ping();
				return;
			}
			catch (Exception e)
			{
				if (i > 100)
				{
					throw e;
				}
				Thread.sleep(100);
			}
		}
	}

	@BeforeClass
	public static void startDerby() throws Exception
	{
		// a new database each run, so that the DB store creates the schema
		File home = new File("../logs/derby-test");
		// The home is relative to the working directory and is cleared so that the DB store finds
		// no schema.
		delete(home);
		home.mkdirs();
		// Derby reads derby.system.home when it boots, so the property must be set before start.
		System.setProperty("derby.system.home", home.getCanonicalPath());
		// Binding to port 0 and closing again finds a free port for Derby to use.
		ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		s_port = s.getLocalPort();
		s.close();
		// the server's feedback appender (FATAL audits to the Configuration tool) goes to a port nobody reads
		DatagramSocket d = new DatagramSocket(0, InetAddress.getLoopbackAddress());
		s_feedbackPort = d.getLocalPort();
		d.close();
		s_derby = new NetworkServerControl(InetAddress.getByName("127.0.0.1"), s_port);
		s_derby.start(new PrintWriter(System.out, true));
		// start returns before the server accepts connections, so the setup waits for a successful
		// ping.
		waitForDerby();

		String crn = "xmlns:crn=\"http://developer.norbevia.com/schemas/crconfig/1/\"";
		// The derby instance gives host:port and a database name; Derby's ;create=true attribute
		// makes the database on the first connection.
		String startup = "<crn:parameters " + crn + ">"
			+ "<crn:parameter name=\"feedbackPort\"><crn:value>" + s_feedbackPort + "</crn:value></crn:parameter>"
			+ "<crn:parameter name=\"IPF\"><crn:value>"
			+ "<crn:instances name=\"appender\">"
			+ "<crn:instance class=\"ipf_database\" name=\"auditDB\"><crn:instances name=\"database\">"
			+ "<crn:instance class=\"derby\" name=\"derbyDB\">"
			+ "<crn:parameter name=\"server\"><crn:value>127.0.0.1:" + s_port + "</crn:value></crn:parameter>"
			+ "<crn:parameter name=\"name\"><crn:value>ipfaudit;create=true</crn:value></crn:parameter>"
			+ "</crn:instance></crn:instances></crn:instance>"
			+ "</crn:instances>"
			+ "</crn:value></crn:parameter>"
			+ "</crn:parameters>";
		Element root = DocumentHelper.parseText(startup).getRootElement();
		s_config = CCLConfigurationFactory.createConfiguration(root);
		s_config.init();
	}

	@AfterClass
	public static void stopDerby() throws Exception
	{
		// log4j is shut down first, so its appenders close their database connections while the
		// server is still up.
		LogManager.shutdown();
		s_derby.shutdown();
	}

	private static Connection connect() throws Exception
	{
		// No create attribute is given here: the database must already exist, made by the appender
		// or the tasks.
		return DriverManager.getConnection("jdbc:derby://127.0.0.1:" + s_port + "/ipfaudit");
	}

	@Test
	public void serverInitCreatesTheSchemaAndStoresAudits() throws Exception
	{
		// Testing mode and no encryption let serverInit read the plain configuration built in
		// startDerby.
		LogIPFControl.setForIPFTesting();
		LogIPFConfigure.setUseEncryptonForTesting(false);
		LogIPFConfigure.serverInit(s_config);
		assertEquals("SUCCESS", LogIPFConfigure.getDBInitializationStatus());
		assertTrue(LogIPFConfigure.isDBAppenderDefined());

		LogTypedLogger logger = (LogTypedLogger) LogTypedLogger.getInstance("server.Audit.CAM", LogAuditAccessIndication.class);
		// "CAM" and 7 are read back as component ID and build number, and LEVEL3 as log level 3.
		LogAuditAccessIndication ind = new LogAuditAccessIndication("CAM", 7);
		ind.setLevel(LogIndication.LEVEL3);
		ind.setOperation("Logon");
		ind.setObjectType("Session");
		ind.setObjectPath("/users/ann");
		ind.setStatus("Success");
		ind.setLogData("<parameters/>");
		logger.log(ind);
		// This plain audit sets no object type, path or status; its path is read back as an empty
		// string.
		LogAuditIndication plain = new LogAuditIndication("CAM", 7);
		plain.setLevel(LogIndication.LEVEL3);
		plain.setOperation("Start");
		plain.setLogData("plain audit");
		logger.log(plain);

		Connection conn = connect();
		try
		{
			Statement stmt = conn.createStatement();
			// The system properties table must hold exactly one row, the store version.
			ResultSet rs = stmt.executeQuery("SELECT PROPNAME, PROPVALUE FROM COGIPF_SYSPROPS");
			assertTrue(rs.next());
			assertEquals("IPFStoreVersion", rs.getString(1));
			assertEquals("102.006", rs.getString(2));
			assertFalse(rs.next());

			// Ordering by operation puts Logon before Start, whatever order the rows were inserted
			// in.
			rs = stmt.executeQuery("SELECT COGIPF_COMPONENTID, COGIPF_BUILDNUMBER, COGIPF_LOG_LEVEL, COGIPF_LOGGER, "
				+ "COGIPF_OPERATION, COGIPF_TARGET_TYPE, COGIPF_TARGET_PATH, COGIPF_STATUS, COGIPF_LOGDATA "
				+ "FROM COGIPF_AUDIT ORDER BY COGIPF_OPERATION");
			assertTrue(rs.next());
			assertEquals("CAM", rs.getString(1));
			assertEquals(7, rs.getInt(2));
			assertEquals(3, rs.getInt(3));
			assertEquals("server.Audit.CAM", rs.getString(4));
			assertEquals("Logon", rs.getString(5));
			assertEquals("Session", rs.getString(6));
			assertEquals("/users/ann", rs.getString(7));
			assertEquals("Success", rs.getString(8));
			assertEquals("<parameters/>", rs.getString(9));
			assertTrue(rs.next());
			assertEquals("Start", rs.getString(5));
			assertEquals("", rs.getString(7));
			assertEquals("plain audit", rs.getString(9));
			// the appender's own connection audit (server.Audit.IPF) stays out of the database
			assertFalse(rs.next());
		}
		finally
		{
			conn.close();
		}

		// a second start finds the store at the current version and leaves it as it is
		LogIPFConfigure.serverInit(s_config);
		assertEquals("SUCCESS", LogIPFConfigure.getDBInitializationStatus());
		// Logging again after the second start checks the appender still works; the row count of 1
		// shows the version row was not added twice.
		logger.log(plain);
		conn = connect();
		try
		{
			ResultSet rs = conn.createStatement().executeQuery("SELECT COUNT(*) FROM COGIPF_SYSPROPS");
			assertTrue(rs.next());
			assertEquals(1, rs.getInt(1));
		}
		finally
		{
			conn.close();
		}

		// the database server restarts: the appender drops the broken connection and connects again
		s_derby.shutdown();
		// A new control object on the same port and home serves the same database files.
		s_derby = new NetworkServerControl(InetAddress.getByName("127.0.0.1"), s_port);
		s_derby.start(new PrintWriter(System.out, true));
		waitForDerby();
		// Nothing is asserted about /lost; only the indication logged after it must be stored,
		// exactly once.
		ind.setObjectPath("/lost");
		logger.log(ind);
		ind.setObjectPath("/after-restart");
		logger.log(ind);
		conn = connect();
		try
		{
			ResultSet rs = conn.createStatement().executeQuery("SELECT COUNT(*) FROM COGIPF_AUDIT WHERE COGIPF_TARGET_PATH = '/after-restart'");
			assertTrue(rs.next());
			assertEquals(1, rs.getInt(1));
		}
		finally
		{
			conn.close();
		}
	}

	@Test
	public void configurationToolTestsReachTheDatabase() throws Exception
	{
		// Gathers errors, warnings and invalidated parameters alike, so the empty check covers all
		// three.
		final List<String> errors = new ArrayList<String>();
		ICnfgFeedback feedback = new ICnfgFeedback()
		{
			public void showError(String message) { errors.add(message); }
			public void showInformational(String message) { }
			public void showWarning(String message) { errors.add(message); }
			public void invalidateParameter(String errorMessage) { errors.add(errorMessage); }
			public boolean promptForConfirmation(String question) { return true; }
			public String prompt(String question) { return null; }
		};
		IPFTest test = new PlainIPFTest();
		assertTrue(test.initialize(s_config, feedback));
		ICnfgTask[] tasks = test.getTasks(null, feedback);
		// The cast assumes the connection task is the first task returned.
		IPFDbConnTask connTask = (IPFDbConnTask) tasks[0];
		assertEquals("auditDB", connTask.getDBInstanceName());
		// The URL is built from the server parameter and the database name, with ;create=true kept
		// as part of the name.
		assertEquals("jdbc:derby://127.0.0.1:" + s_port + "/ipfaudit;create=true", connTask.getDBURL());
		assertTrue(connTask.run(null, feedback));

		// Built on the connection task, which has just connected.
		IPFVerifyDbTask verifyTask = new IPFVerifyDbTask(connTask);
		assertEquals("Verify that tables can be created and deleted in the logging database.", verifyTask.getDescription());
		assertTrue(verifyTask.run(null, feedback));
		assertTrue(errors.toString(), errors.isEmpty());

		// the test table is gone again: a second verification creates it anew
		assertTrue(verifyTask.run(null, feedback));
		// terminate runs after the tasks, which have finished with the database.
		test.terminate(feedback);
	}

	@Test
	public void serverInitWithoutTheDatabaseServerOnlyFailsTheDatabase() throws Exception
	{
		// The derby instance has no server parameter and no create attribute; the test asserts
		// only that serverInit returns and reports FAILED for the database.
		ICCLConfiguration config = CCLConfigurationFactory.createConfiguration(DocumentHelper.parseText(
			"<crn:parameters xmlns:crn=\"http://developer.norbevia.com/schemas/crconfig/1/\">"
			+ "<crn:parameter name=\"feedbackPort\"><crn:value>" + s_feedbackPort + "</crn:value></crn:parameter>"
			+ "<crn:parameter name=\"IPF\"><crn:value><crn:instances name=\"appender\">"
			+ "<crn:instance class=\"ipf_database\" name=\"auditDB\"><crn:instances name=\"database\">"
			+ "<crn:instance class=\"derby\" name=\"derbyDB\">"
			+ "<crn:parameter name=\"name\"><crn:value>ipfaudit</crn:value></crn:parameter>"
			+ "</crn:instance></crn:instances></crn:instance>"
			+ "</crn:instances></crn:value></crn:parameter>"
			+ "</crn:parameters>").getRootElement());
		config.init();
		LogIPFControl.setForIPFTesting();
		LogIPFConfigure.setUseEncryptonForTesting(false);
		LogIPFConfigure.serverInit(config);
		assertEquals("FAILED", LogIPFConfigure.getDBInitializationStatus());
	}

	/**
	 * The timeout bounds the whole test, including an accept that would otherwise block with no
	 * client.
	 */
	@Test(timeout = 30000)
	public void sybaseSSLSocketOffersTLS12() throws Exception
	{
		final ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		ExecutorService executor = Executors.newSingleThreadExecutor();
		try
		{
			// Reads the first 11 bytes the client sends: the 5-byte TLS record header, the
			// handshake type and its 3-byte length, and the 2-byte client version.
			Future<byte[]> hello = executor.submit(() -> {
				Socket accepted = server.accept();
				byte[] head = new byte[11];
				new DataInputStream(accepted.getInputStream()).readFully(head);
				accepted.close();
				return head;
			});
			try
			{
				// createSocket starts the handshake; the listener closes after reading, so the
				// IOException is expected.
				new SybaseSSLSocketFactory().createSocket("localhost", server.getLocalPort());
			}
			catch (IOException e)
			{
				// the listener is no database server
			}
			// the TLS handshake record's ClientHello offers version 3.3, TLS 1.2
			byte[] head = hello.get(10, TimeUnit.SECONDS);
			// 0x16 is the TLS handshake record type, and bytes 9 and 10 hold the ClientHello
			// version.
			assertEquals(0x16, head[0]);
			assertEquals(3, head[9]);
			assertEquals(3, head[10]);
		}
		finally
		{
			executor.shutdownNow();
			// Closing the server socket also ends an accept still waiting if no client connected.
			server.close();
		}
	}
}
