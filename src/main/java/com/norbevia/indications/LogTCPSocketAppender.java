package com.norbevia.indications;

import com.norbevia.accman.jcam.crypto.CAMFactory;
import com.norbevia.cclcfgapi.CCLConfigurationException;
import com.norbevia.cclcfgapi.CCLConfigurationFactory;
import com.norbevia.cclcfgapi.ICCLConfiguration;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.Socket;
import java.util.Calendar;
import java.util.Date;

import org.apache.log4j.net.SocketAppender;
import org.apache.log4j.spi.LoggingEvent;

/** 
 * The <code>LogTCPSocketAppender</code> writes indications, using a TCP
 * connection, to a remote destination. The operation of this appender is based
 * on the operation of <code>org.apache.log4j.net.SocketAppender</code>.
 *
 */
public class LogTCPSocketAppender extends SocketAppender
{
	/* ============================
	 *         Constants
	 * ============================ */

	/**
	 * The default port number of remote logging server (9362).
	 */
	static final protected int DEFAULT_PORT = 9362;

	/**
	 * The default reconnection delay (30000 milliseconds or 30 seconds).
	 */
	static final protected int DEFAULT_RECONNECTION_DELAY = 30000;

	/**
	 * The default maximum number of times this appender will try to reconnect 
	 * to remote server.
	 */
	static final protected int MAX_RECONNECTION = 5;

	/**
	 * Maximum size of recovery file.
	 */
	static final protected int RECOVERY_FILE_MAX_SIZE = 1024*1024;


	/* =======================
	 *         Fields
	 * ======================= */

	/**
	 * The remote host to which indications will be sent.
	 */
	protected String m_remoteHost;

	/**
	 * The port number of the remote host to which the 
	 * indications will be sent.
	 */
	protected int m_port = DEFAULT_PORT;
	
	/**
	 * Time to wait between each reconnection.
	 */
	protected int m_reconnectionDelay = DEFAULT_RECONNECTION_DELAY;

	/**
	 * To add location information to the indication or not. 
	 * The default value is <code>false</code>.
	 */
	protected boolean m_locationInfo;

	/**
	 * To encrypt information to the indication or not. 
	 * The default value is <code>false</code>.
	 */
	private boolean m_secure;

	/**
	 * The stream for sending indications to remote log server
	 */
	protected ObjectOutputStream m_appendStream;

	/** 
	 * Buffer for serializing indications for the in-process Log Service.
	 */
	protected ByteArrayOutputStream m_baos = new ByteArrayOutputStream(65536);
	
	/** 
	 * The object output stream to use for storing indications that were not
	 * sent while the remote logging service was unavailable. 
	 */
	protected ObjectOutputStream m_recoveryObjectStream;

	/**
	 * The file to use for storing indications that were not sent while 
	 * the remote logging service was unavailable. 
	 */
	protected File m_recoveryFile;

	/**
	 * The directory in which the recovery file will be stored.
	 */
	protected String m_recoveryDirectory;

	/**
	 * Flag for indicating whether the appender has been closed or not.
	 */
	protected volatile boolean m_closed;

	/**
	 * Thread that retries connecting to the remote logging server.
	 */
	private Connector m_connector;

	// This has to be Object because of LogIPFControl
	private Object m_inProcessServer;

	// This is the actual log method of the server side Log Service
	private Method m_inProcessServerLogMethod;

	// Flag to indicate whether the in process initialization has been done already
	private boolean m_inProcessServerInitialized;

	/**
	 * If initialization fails m_cf stays null. connect() then returns false without starting a
	 * connector, so socket appends all go to recovery files.
	 */
	private static CAMFactory m_cf = new CAMFactory();

	static
	{
		byte[] initDocument = "<initializeDocument><serviceID>IPF</serviceID></initializeDocument>".getBytes();
		try
		{
			m_cf.initialize(initDocument);
		}
		catch (Exception e)
		{
			LogIPFLog.error("LogTCPSocketAppender -- Cannot initialize CAMFactory.", e);
			m_cf = null;
		}

		// clear out initDocument to help GC
		initDocument = null;
	}


	/* ================================
	 *        Constructors & related
	 * ================================ */
 
	/**
	 * Constructor.
	 */
	public LogTCPSocketAppender()
	{
		super();
	}

	/**
	 * Constructs a new <code>LogTCPSocketAppender</code> that transmits to a 
	 * specific target host and port.
	 *
	 * @param address the host name
	 * @param port the port
	 */
	public LogTCPSocketAppender(InetAddress address, int port)
	{
		// getHostName may perform a reverse lookup; only the name is kept.
		this(address.getHostName(), port);
	}

	/**
	 * Constructs a new <code>LogTCPSocketAppender</code> that transmits to a 
	 * specific target host on a specific port.
	 *
	 * @param host the target host
	 * @param port the target port of the remote logging server.
	 */
	public LogTCPSocketAppender(String host, int port)
	{
		// No connection is made here; activateOptions does that.
		m_remoteHost = host;
		m_port = port;
	}

	/**
	 * Attempt to initialize the direct append logging into this class if
	 * the Log Service is in the same process as this appender.
	 */
	private void initDirectAppend()
	{
		// The server is reached by reflection through a public log(byte[]) method. With no
		// in-process server or no such method, indications go over the socket.
		m_inProcessServer = LogIPFControl.getInProcessServer();
		if (null != m_inProcessServer)
		{
			Class inProcessServerClass = m_inProcessServer.getClass();
			if (null != inProcessServerClass)
			{
				try
				{
					// The log method takes the serialized indication as a byte[]
					Class[] args = new Class[1];
					args[0] = byte[].class;
					m_inProcessServerLogMethod = inProcessServerClass.getMethod("log", args);
				}
				catch (NoSuchMethodException nsme)
				{
					LogIPFLog.warn("LogTCPSocketAppender:initDirectAppend() -- Could not find the log method in the Log Service.  The appender will use a TCP/IP socket to send indications.", nsme);
					m_inProcessServerLogMethod = null;
				}
			}
		}
	}


	/* =============================================
	 *        Public methods defined in Appender
	 * ============================================= */


	/**
	 * Sets the target host of this appender. Log Service uses this 
	 * name to connect to the remote logging server.
	 *
	 * @param host Name of the target host.
	 */
	public void setRemoteHost(String host)
	{
		m_remoteHost = host;
	}

	/**
	 * Returns the host name of the remote logging server. Previously,
	 * this may have been set by the <code>setRemoteHost(String)</code> method.
	 *
	 * @return Host name of the remote logging server.
	 */
	public String getRemoteHost()
	{
		return m_remoteHost;
	}

	/**
	 * Sets the port where remote server is listening.
	 *
	 * @param port The remote logging server port number.
	 */
	public void setPort(int port)
	{
		m_port = port;
	}

	/**
	 * Returns the port number of the remote logging server, or 
	 * <code>DEFAULT_PORT</code> if no port number has been previously set.
	 *
	 * @return Port number of remote logging server.
	 */
	public int getPort()
	{
		return m_port;
	}

	/**
	 * Returns true if the indications sent over a socket are going to be
	 * encrypted using CAM, false otherwise.  The default is false.
	 * 
	 * @return Whether Indications will be encrypted before 
	 * being sent across the wire.
	 */
	public boolean getSecure()
	{
		return m_secure;
	}

	/**
	 * Sets whether the indications should be encrypted using CAM, or not.
	 * 
	 * @param val True if the indications should be encrypted, false otherwise.
	 */
	public void setSecure(boolean val)
	{
		m_secure = val;
	}


	/**
	 * Sets the time to wait between each reconnection attempt.
	 * 
	 * @param delay New delay value in milliseconds.
	 */
	public void setReconnectionDelay(int delay)
	{
		m_reconnectionDelay = delay;
	}

	/**
	 * Retrieves the time to wait between each reconnection attempt.
	 *
	 * @return reconnection delay in milliseconds.
	 */
	public int getReconnectionDelay()
	{
		return m_reconnectionDelay;
	}

	/**
	 * Set whether or not to include the location information such as the class
	 * name.
	 */
	public void setLocationInfo(boolean locationInfo)
	{
		m_locationInfo = locationInfo;
	}

	/**
	 * Returns value of the <b>LocationInfo</b> option.
	 * @return locationInfo
	 */
	public boolean getLocationInfo()
	{
		return m_locationInfo;
	}

	/**
	 * Tell whether this appender requires a layout.
	 * Always false.
	 */
	public boolean requiresLayout()
	{
		return false;
	}

	/**
	 * Connects to remote logging server if there is the machine is configured
	 * for remote logging mode.
	 */
	public void activateOptions()
	{
		// Direct append takes precedence over the socket. A connection is attempted only when no
		// log method was found, neither a stream nor a connector exists and the host is non-empty.
		// Without a host, socket appends go to recovery files.
		if (!m_closed)
		{
			if (!m_inProcessServerInitialized)
			{
				initDirectAppend();
			}
			if (null == m_inProcessServerLogMethod)
			{
				if ((null == m_appendStream) && (null == m_connector))
				{
					if (null != m_remoteHost && 0 < m_remoteHost.length())
					{
						connect();
					}
				}
			}
		}
	}

	/**
	 * Tries to establish a connection with the remote logging server 
	 * that is defined by the <code>m_remoteHost</code> and <code>m_port</code> 
	 * fields. If there are files waiting to be recovered, then recover each
	 * of them to remote logging service.
	 * If <code>m_recoveryDirectory</code> does not exist, create it.
	 */
	protected boolean connect()
	{
		if (null != m_cf)
		{
			try
			{
				Socket socket = m_cf.createSocket(m_remoteHost, m_port, m_secure);
				// Socket.setSoLinger caps the timeout at 65535 seconds. close() may block while
				// unsent data drains.
				socket.setSoLinger(true, 65700);
				// ObjectOutputStream writes its stream header on construction, so the receiver
				// gets it before the first indication.
				m_appendStream = new ObjectOutputStream(socket.getOutputStream());
				
				// Send the indications stored while disconnected
				recoverFiles();

				return true;
			}
			catch (Exception e)
			{
				LogIPFLog.error("LogTCPSocketAppender:connect() -- Could not connect to Log Service [" + m_remoteHost + ":" + m_port + "].  ", e);
				m_appendStream = null;
				// When called from Connector.run, m_connector is still set, so no second thread is
				// started.
				_fireConnector();
			}
		}
		return false;
	}

	/**
	 * Closes this appender and its connection to the remote logging server.
	 */
	public void close()
	{
		// Only the first call runs cleanUp.
		if (!m_closed)
		{
			m_closed = true;
			cleanUp();
		}
	}

	/**
	 * Close any previously opened connection to remote logging server.
	 * If there was a 'connector' thread, then interrupt it to terminate.
	 */
	public void cleanUp()
	{
		if (m_appendStream != null)
		{
			try
			{
				m_appendStream.close();
			}
			catch (IOException e)
			{
				LogIPFLog.error("LogTCPSocketAppender:cleanUp() -- Error closing the stream to the target host.  ", e);
			}
			m_appendStream = null;
		}

		if (m_connector != null)
		{
			// interrupt() ends the Connector's sleep or stops its loop at the next check. join
			// waits until the thread has finished before the field is cleared.
			m_connector.interrupt();
			try
			{
				m_connector.join();
			}
			catch (InterruptedException ie)
			{
				// no op
			}
			m_connector = null;
		}
	}

	/**
	 * Sends the logger name and the indication carried by the event either
	 * directly to the in-process Log Service or through the socket connection.
	 *
	 * @param event The <code>LoggingEvent</code> to be logged.
	 */
	public void append(LoggingEvent event)
	{
		if (null != event)
		{
			if (m_locationInfo)
			{
				event.getLocationInformation();
			}

			String loggerName = event.getLoggerName();
			// The event message must be an ILogIndication; anything else throws ClassCastException
			// out of append.
			ILogIndication ind = (ILogIndication)event.getMessage();

			if (null != m_inProcessServerLogMethod)
			{
				directAppend(loggerName, ind);
			}
			else
			{
				socketAppend(loggerName, ind);
			}
		}
	}

	/**
	 * Append the actual log entry directly to the log service so it does not
	 * have to go across a socket connection and be re-read as a new request.
	 */
	private void directAppend(String loggerName, ILogIndication ind)
	{
		if (!m_closed)
		{
			try
			{
				// We can only do the flattening of this information 
				// in this appender since the in-process appender is
				// being used.
				m_appendStream = new ObjectOutputStream(m_baos);
				m_appendStream.writeUTF(loggerName);
				m_appendStream.writeObject(ind);
				m_appendStream.close();
				m_appendStream = null;

				byte[] buffer = m_baos.toByteArray();
				// Reset after copying so the next indication starts from an empty buffer.
				m_baos.reset();
				
				Object[] args = new Object[1];
				args[0] = buffer;
				// Exceptions thrown by the server's log method arrive wrapped and are logged the
				// same way as I/O errors.
				m_inProcessServerLogMethod.invoke(m_inProcessServer, args);
			}
			catch (Exception e)
			{
				LogIPFLog.warn("LogTCPSocketAppender:directAppend() -- IOException while appending indication.  ", e);
			}
		}
	}

	/**
	 * Append the actual log entry to the log service primarily through a socket
	 * connection.
	 */
	protected void socketAppend(String loggerName, ILogIndication ind)
	{
		if (!m_closed)
		{
			writeIndication(loggerName, ind);
		}
		else
		{
			LogIPFLog.debug("LogTCPSocketAppender:socketAppend() -- Cannot send indication because the appender has been closed.");
		}
	}

	private void writeIndication(String loggerName, ILogIndication ind)
	{
		if ((null != loggerName) && (null != ind))
		{
			// Same monitor as writeIndicationToRecoveryFile and recoverFiles, so socket writes,
			// recovery writes and replay never interleave.
			synchronized(this)
			{
				if (null != m_appendStream)
				{
					try
					{
						m_appendStream.writeUTF(loggerName);
						m_appendStream.writeObject(ind);
						// reset() clears the back-reference table, so every indication is sent in
						// full, even an object written before and changed since. It also keeps the
						// table from growing.
						m_appendStream.reset();
					}
					catch (IOException ioe)
					{
						LogIPFLog.warn("LogTCPSocketAppender:writeIndication() -- Error occured while sending indication to target host.  Launching failover mechanism.  ", ioe);
	
						// With the stream dropped, later writes go to the recovery file until the
						// connector reconnects. This indication is kept there too.
						m_appendStream = null;
						_fireConnector();
	
						writeIndicationToRecoveryFile(loggerName, ind);
					}
				}
				else
				{
					writeIndicationToRecoveryFile(loggerName, ind);
				}
			}
		}
	}

	/**
	 * Writes an indication to the recovery file. This will only happen 
	 * if the connection is down.
	 */
	private synchronized void writeIndicationToRecoveryFile(String loggerName, ILogIndication ind)
	{

		// Start a new file once the current one exceeds the maximum allowable size
		if (null != m_recoveryObjectStream)
		{
			// Checked before writing, so a file can pass 1 MiB (1048576 bytes) by one indication.
			// The flush after every write keeps length() current.
			if (m_recoveryFile.length() > RECOVERY_FILE_MAX_SIZE)
			{
				try
				{
					m_recoveryObjectStream.close();
					m_recoveryObjectStream = null;
				}
				catch (IOException ioe)
				{
					// No op
				}
			}
		}
		
		if (null == m_recoveryObjectStream)
		{
			generateRecoveryStream();
		}

		if (null != m_recoveryObjectStream)
		{
			try
			{
				m_recoveryObjectStream.writeUTF(loggerName);
				m_recoveryObjectStream.writeObject(ind);
				m_recoveryObjectStream.reset();
				m_recoveryObjectStream.flush();
			}
			catch (IOException ioe)
			{
				LogIPFLog.error("LogTCPSocketAppender.writeIndicationToRecoveryFile() -- Error occured while writing indication to recovery file.  ", ioe);
			}
		}
	}

	/**
	 * Generates the stream that will be used to write the indications
	 * that were not sent since the last time a connection could 
	 * be established. It creates a new file named after the current
	 * year, month, day, hour, minute and second in the recovery directory,
	 * which is resolved from ../logs/recovery/remote.
	 */
	private void generateRecoveryStream()
	{
		// The fields are joined without padding, and Calendar.MONTH counts from 0. Different times
		// can give the same name: day 1 hour 23 and day 12 hour 3 both add "123". Two calls within
		// one second always do. createNewFile then returns false, no stream is opened and that
		// indication is not written.
		Calendar cal = Calendar.getInstance();
		cal.setTime(new Date());

		StringBuffer filename = new StringBuffer();
		filename.append(cal.get(Calendar.YEAR));
		filename.append(cal.get(Calendar.MONTH));
		filename.append(cal.get(Calendar.DAY_OF_MONTH));
		filename.append(cal.get(Calendar.HOUR_OF_DAY));
		filename.append(cal.get(Calendar.MINUTE));
		filename.append(cal.get(Calendar.SECOND));

		// If resolving fails, the directory stays null and the file path below starts with
		// "null/".
		if (null == m_recoveryDirectory)
		{
			ICCLConfiguration config = CCLConfigurationFactory.getInstance();
			try
			{
				config.init();
				m_recoveryDirectory = config.resolveEffectivePath("../logs/recovery/remote");

				LogIPFLog.debug("LogTCPSocketAppender::generateRecoveryStream() - Setting recovery directory to: " + m_recoveryDirectory);
		
				// If the directory has not been created, create it
				File dir = new File(m_recoveryDirectory);
				if (!dir.exists())
				{
					LogIPFLog.debug("LogTCPSocketAppender::generateRecoveryStream() - Recovery directory does not exist.  Creating it.");			
					dir.mkdirs();
				}
			}
			catch (Exception e)
			{
				LogIPFLog.error("LogTCPSocketAppender:generateRecoveryStream() -- Error occurred while trying to resolve the effective path of the recovery directory.", e);			
			}
		}
		
		File f = new File(m_recoveryDirectory + "/" + filename.toString());
		try
		{
			if (f.createNewFile())
			{
				m_recoveryObjectStream = new ObjectOutputStream(new FileOutputStream(f));
				m_recoveryFile = f;
			}
		}
		catch (IOException ioe)
		{
			LogIPFLog.error("LogTCPSocketAppender:generateRecoveryStream() -- Error while creating the recovery stream.  ", ioe);
			m_recoveryObjectStream = null;
		}
	}

	/**
	 * Sends the indications stored in the recovery directory and deletes
	 * the recovery files afterwards.
	 */
	private synchronized void recoverFiles()
	{

		// If resolving fails here, new File(null) below throws NullPointerException, which
		// connect() handles as a failed connection.
		if (null == m_recoveryDirectory)
		{
			ICCLConfiguration config = CCLConfigurationFactory.getInstance();
			try
			{
				config.init();
				m_recoveryDirectory = config.resolveEffectivePath("../logs/recovery/remote");
		
				// If the directory has not been created, create it
				File dir = new File(m_recoveryDirectory);
				if (!dir.exists())
				{
					dir.mkdirs();
				}
			}
			catch (CCLConfigurationException ccle)
			{
				LogIPFLog.warn("LogTCPSocketAppender:recoverFiles() -- CCLConfigurationException when resolve file path '../logs/recovery/remote'.", ccle);
			}
		}
		
		// close the current recovery stream to make any content in the file available
		if (m_recoveryObjectStream != null)
		{
			try
			{
				m_recoveryObjectStream.close();
			}
			catch (IOException ioe)
			{
				LogIPFLog.debug("LogTCPSocketAppender:recoverFiles() -- Caught IOException while trying to close the recovery stream.", ioe);
			}
			m_recoveryObjectStream = null;
		}
		
		
		// recover all the files in the directory. If the directory doesn't exist, it is a cheap test
		File dir = new File(m_recoveryDirectory);
		if (dir.exists() && dir.canRead() && dir.isDirectory())
		{
			// The listing is taken once. Files created during replay, for example by a failed
			// socket write, wait for the next connection. Each listed file is deleted after
			// recoverFile returns, even if it stopped on an error.
			File[] recoveryFiles = dir.listFiles();
			for (int i=0;i<recoveryFiles.length;i++)
			{
				File f = recoveryFiles[i];
				
				recoverFile(f);
		
		        // clean up the files once they have been read and processed
		        try
		        {
		            f.delete();
		        }
		        catch (Exception e)
		        {
		            LogIPFLog.debug("Exception caught while trying to delete recovery file.\n\t", e);
		        }
			}
		}
	}

	/**
	 * Recovers the specified file.  This will send the indication across the 
	 * wire exactly how it was created, so no event level details will be updated.
	 */
	private void recoverFile(File file)
	{
		try
		{
			BufferedInputStream bis = new BufferedInputStream(new FileInputStream(file));
			ObjectInputStream ois = new ObjectInputStream(bis);
			while (0 < ois.available())
			{
				// Records are read back in the order written: logger name, then indication.
				String loggerName = ois.readUTF();
				ILogIndication ind = (ILogIndication)ois.readObject();
				// Uses the same path as live appends, so a socket failure here writes the record
				// to a recovery file again.
				writeIndication(loggerName, ind);
			}
			ois.close();
		}
		catch (IOException e)
		{
			LogIPFLog.warn("LogTCPSocketAppender:recoverFile() -- Error occured while recovering the recovery file.", e);
		}
		catch(ClassNotFoundException cnfe)
		{
			LogIPFLog.warn("LogTCPSocketAppender:recoverFile() -- Class for indication missing.  Check the classpath.  ", cnfe);
		}
	}

	/**
	 * If there is not ongoing attempt to reconnect to the remote host, then
	 * this method will 'fire' the connector.
	 * It's the responsability of the <code>Connector</code> class to establish a
	 * connection between this appender and the remote server.
	 */
	protected void _fireConnector()
	{
		// At most one connector runs at a time. As a daemon it never keeps the JVM alive.
		if (m_connector == null)
		{
			LogIPFLog.debug("LogTCPSocketAppender:_fireConnector() -- Starting a new connector thread.");
			m_connector = new Connector();
			m_connector.setDaemon(true);
			m_connector.setPriority(Thread.MIN_PRIORITY);
			m_connector.start();
		}
	}


	/* ==============================
	 *        Internal classes
	 * ============================== */


	/**
	 * The <code>Connector<code> class is responsible for keeping 
	 * the retrying to connect to the remote logging server. It will stop 
	 * trying as soon as a connection is established with the remote 
	 * host.
	 *
	 */
	class Connector extends Thread
	{
		/**
		 * Default constructor.
		 */
		Connector()
		{
			super();
		}

		/**
		 * The <b>run</b> method will try to reconnect to the remote logging 
		 * server. There is a sleep time (defined by <code>m_reconnectionDelay</code>) 
		 * between each attempt. Reconnection is retried until a connection
		 * is established, or until the thread is interrupted
		 * by the <code>cleanUp</code> method.
		 */
		public void run()
		{
			while (!isInterrupted())
			{
				try
				{
					// Sleeps before each attempt, so the first retry comes m_reconnectionDelay ms
					// after the failure (30 s by default).
					sleep(m_reconnectionDelay);
					LogIPFLog.debug("LogTCPSocketAppender.Connector::run() - Attempting connection to " + m_remoteHost + ":" + m_port);			
					if (connect())
					{
						// Cleared on success so a later failure can start a new connector.
						m_connector = null;
						LogIPFLog.debug("LogTCPSocketAppender.Connection:run() -- Connection established.  Exiting connector thread.");
						break;
					}
				}
				catch (InterruptedException e)
				{
					m_connector = null;
					break;
				}
			}
		}
	}
}
