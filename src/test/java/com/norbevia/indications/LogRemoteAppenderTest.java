/*
 * Sends audit indications through the two remote appenders to listeners on loopback and reads them
 * back the way a log server does: first the logger name with readUTF, then the serialized
 * indication. The UDP test checks a single datagram. The TCP test first sends over a live
 * connection, then logs while nothing listens and checks that a recovery file appears. It then
 * starts a listener on that port and waits for the replay and for the file to be removed. Before
 * the class runs, the startup file is replaced by the shipped template with its key stores moved
 * to a temporary folder, and the crypto configuration step is run. After the class, the startup
 * file and caSerial are restored or removed and the key folder is deleted.
 */
package com.norbevia.indications;

import static org.junit.Assert.assertEquals;

import com.norbevia.accman.jcam.crypto.CAMFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Indications sent to a log server: the local UDP appender and the TCP socket appender, each to a
 * listener on loopback that reads what a log server reads (logger name, then the indication), and the
 * TCP appender's recovery file replayed once the log server can be reached.
 */
public class LogRemoteAppenderTest
{
	private static final File STARTUP = new File("../configuration/cogstartup.xml");
	private static final File CA_SERIAL = new File("../configuration/caSerial");
	/**
	 * Null means no startup file existed, so the one written here is deleted afterwards.
	 */
	private static byte[] s_savedStartup = null;
	/**
	 * Lets the cleanup delete caSerial only when this run created it.
	 */
	private static boolean s_hadCaSerial;
	private static File s_keys;

	/**
	 * The TCP appender opens its sockets through the crypto library, whose keys the Configuration tool
	 * makes: the shipped startup template with its key stores in a temporary folder, then the crypto
	 * configuration step.
	 */
	@BeforeClass
	public static void configureCrypto() throws Exception
	{
		// Saved before the startup file is overwritten further down.
		if (STARTUP.exists())
		{
			s_savedStartup = Files.readAllBytes(STARTUP.toPath());
		}
		s_hadCaSerial = CA_SERIAL.exists();
		s_keys = Files.createTempDirectory("ipftcp").toFile();
		InputStream in = LogRemoteAppenderTest.class.getResourceAsStream("/config/cogstartup.xml");
		ByteArrayOutputStream template = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		// read returns -1 at the end of the stream; with a non-empty buffer it never returns 0, so
		// the loop copies the whole template.
		for (int n; (n = in.read(buf)) > 0; )
		{
			template.write(buf, 0, n);
		}
		in.close();
		// The key store paths are redirected into the temporary folder, so the configuration run
		// writes its keys there.
		String startup = template.toString("UTF-8")
			.replace("../configuration/certs", new File(s_keys, "certs").getAbsolutePath())
			.replace("../configuration/csk", new File(s_keys, "csk").getAbsolutePath());
		Files.write(STARTUP.toPath(), startup.getBytes("UTF-8"));
		// Runs only after the rewritten startup file is on disk, since the crypto configuration is
		// expected to read it.
		CAMFactory cf = new CAMFactory();
		cf.initialize("<initializeDocument><serviceID>CNFG</serviceID></initializeDocument>".getBytes("UTF-8"));
		cf.createConfiguringSession().configure();
	}

	@AfterClass
	public static void restoreConfiguration() throws Exception
	{
		if (null != s_savedStartup)
		{
			Files.write(STARTUP.toPath(), s_savedStartup);
		}
		else
		{
			STARTUP.delete();
		}
		// A caSerial that existed before the run is left in place.
		if (!s_hadCaSerial)
		{
			CA_SERIAL.delete();
		}
		delete(s_keys);
	}

	/**
	 * Deletes depth first; listFiles gives null for a plain file or a missing path, which ends the
	 * recursion.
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

	/**
	 * Only the object path differs between calls, so each test can recognize its own indication.
	 */
	private static LogAuditAccessIndication indication(String path)
	{
		LogAuditAccessIndication ind = new LogAuditAccessIndication("CAM", 7);
		ind.setLevel(LogIndication.LEVEL1);
		ind.setOperation("Logon");
		ind.setObjectType("Session");
		ind.setObjectPath(path);
		ind.setStatus("Success");
		return ind;
	}

	/**
	 * Additivity is off, so indications reach only the appender added by the test and not the
	 * appenders of parent loggers.
	 */
	private static LogTypedLogger logger(String name)
	{
		LogTypedLogger logger = (LogTypedLogger) LogTypedLogger.getInstance(name, LogAuditIndication.class);
		logger.setAdditivity(false);
		return logger;
	}

	/**
	 * Binds an ephemeral port and releases it at once; the port is used later with nothing
	 * listening, then bound again.
	 */
	private static int freePort() throws Exception
	{
		ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		int port = s.getLocalPort();
		s.close();
		return port;
	}

	@Test
	public void udpAppenderSendsTheIndication() throws Exception
	{
		// The 10 second timeout makes receive throw instead of blocking forever if nothing
		// arrives.
		DatagramSocket server = new DatagramSocket(0, InetAddress.getByName("localhost"));
		server.setSoTimeout(10000);
		try
		{
			LogLocalUDPAppender appender = new LogLocalUDPAppender(server.getLocalPort());
			appender.setName("clientRemote");
			appender.activateOptions();
			LogTypedLogger logger = logger("Audit.Other.CAM.udp");
			logger.addAppender(appender);
			logger.log(indication("/udp"));

			// 65536 bytes covers the largest possible UDP payload, so the datagram is not
			// truncated.
			DatagramPacket packet = new DatagramPacket(new byte[65536], 65536);
			server.receive(packet);
			// Only the received length is read; the rest of the buffer is unused.
			ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(packet.getData(), 0, packet.getLength()));
			// The logger name Audit.Other.CAM.udp arrives as Audit.Other.cms.CAM.udp, with cms
			// inserted after Audit.Other.
			assertEquals("Audit.Other.cms.CAM.udp", in.readUTF());
			LogAuditAccessIndication received = (LogAuditAccessIndication) in.readObject();
			assertEquals("/udp", received.getObjectPath());
			assertEquals("Logon", received.getOperation());
			assertEquals("Audit.Other.cms.CAM.udp", received.getLoggerName());
		}
		finally
		{
			server.close();
		}
	}

	@Test
	public void tcpAppenderSendsAndReplaysTheRecoveryFile() throws Exception
	{
		// connected: the indication goes straight to the log server
		ServerSocket server = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
		// Both accept and the reads on the connection time out after 10 seconds instead of
		// hanging.
		server.setSoTimeout(10000);
		LogTCPSocketAppender appender = new LogTCPSocketAppender("127.0.0.1", server.getLocalPort());
		appender.setName("clientRemote");
		appender.activateOptions();
		LogTypedLogger logger = logger("Audit.Other.CAM.tcp");
		logger.addAppender(appender);
		// Accepted before anything is logged, so the connection has to be opened by
		// activateOptions or by the appender itself, not by the first log call.
		Socket conn = server.accept();
		conn.setSoTimeout(10000);
		logger.log(indication("/tcp"));
		// The ObjectInputStream constructor reads the stream header, so it blocks until the
		// appender has written to the socket.
		ObjectInputStream in = new ObjectInputStream(conn.getInputStream());
		assertEquals("Audit.Other.cms.CAM.tcp", in.readUTF());
		assertEquals("/tcp", ((LogAuditAccessIndication) in.readObject()).getObjectPath());
		appender.close();
		conn.close();
		server.close();

		// log server down: the indication is kept in a recovery file and sent on reconnection
		File recoveryDir = new File("../logs/recovery/remote");
		// Clears leftovers from earlier runs, so the count below sees only this run's file.
		File[] old = recoveryDir.listFiles();
		for (int i = 0; null != old && i < old.length; i++)
		{
			old[i].delete();
		}
		int port = freePort();
		LogTCPSocketAppender offline = new LogTCPSocketAppender("127.0.0.1", port);
		offline.setName("clientRemoteOffline");
		// Retries are 500 ms apart, so the replay starts soon after the listener appears.
		offline.setReconnectionDelay(500);
		offline.activateOptions();
		LogTypedLogger offlineLogger = logger("Audit.Other.CAM.recovered");
		offlineLogger.addAppender(offline);
		offlineLogger.log(indication("/recovered"));
		// With nothing listening on the port, the indication is written to exactly one recovery
		// file.
		assertEquals(1, recoveryDir.listFiles().length);

		// The same port is bound again; the 20 second accept timeout allows time for the
		// reconnection attempts.
		server = new ServerSocket(port, 5, InetAddress.getLoopbackAddress());
		server.setSoTimeout(20000);
		try
		{
			conn = server.accept();
			conn.setSoTimeout(10000);
			in = new ObjectInputStream(conn.getInputStream());
			assertEquals("Audit.Other.cms.CAM.recovered", in.readUTF());
			assertEquals("/recovered", ((LogAuditAccessIndication) in.readObject()).getObjectPath());
			// The file may be removed only after the replay, so the test polls every 100 ms for up
			// to 10 seconds.
			long end = System.currentTimeMillis() + 10000;
			while (recoveryDir.listFiles().length > 0 && System.currentTimeMillis() < end)
			{
				Thread.sleep(100);
			}
			assertEquals(0, recoveryDir.listFiles().length);
		}
		finally
		{
			offline.close();
			server.close();
		}
	}
}
