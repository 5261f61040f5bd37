package com.norbevia.indications;

import java.io.ObjectInput;
import java.io.ObjectOutput;

public class LogIndication implements ILogIndication {
	
		// for UID
	private static final long serialVersionUID = -1957601317810529490L;

	protected final int MAX_UTF_BUFFER_SIZE = 65535;
	// a char takes at most 3 bytes in modified UTF-8, so this many chars always fit into one writeUTF
	protected final int MAX_UTF_CHUNK_CHARS = MAX_UTF_BUFFER_SIZE / 3;
	protected final int UNICODE_STREAM_MAGIC_NUMBER = 40000;

	// Indication versions
	public static final byte NONE  = 0;
	public static final byte AUDIT = 1;
	public static final byte PERF  = 2;
	public static final byte TRACE = 3;

	// Different Log levels
	public static final int OFF    = Integer.MAX_VALUE;
	public static final int LEVEL1 = 50000;
	public static final int LEVEL2 = 40000;
	public static final int LEVEL3 = 30000;
	public static final int LEVEL4 = 20000;
	public static final int LEVEL5 = 10000;
	public static final int ALL    = Integer.MIN_VALUE;
	
	public static final boolean LOG_PERF_ENABLED = true;
	
	// Prefix flagging a session id that has already been processed by IPF.
	public static final String SESSION_ID_FLAG_PREFIX = "f:";
	
	// The length of the session id flag
	public static final int SESSION_ID_FLAG_PREFIX_LENGTH = 4;

    /* (non-Javadoc)
	 * @see com.norbevia.indications.ILogIndication#getVersion()
	 */
	public byte getVersion() {
		return m_version;
	}

    /* (non-Javadoc)
	 * @see com.norbevia.indications.ILogIndication#getIPAddr()
	 */
    public byte[] getIPAddr() {
		return m_ipaddr;
	}
	
    /* (non-Javadoc)
	 * @see com.norbevia.indications.ILogIndication#getIPAddrStr()
	 */
	public String getIPAddrStr() {
		return m_ipaddrStr;
	}

	/* (non-Javadoc)
	 * @see com.norbevia.indications.ILogIndication#setPort(int)
	 */
	public void setPort(int port)
	{
		if ( 0 >= port || port > 65535) port = 0;
		
		m_port = (char)port;
	}

	/* (non-Javadoc)
	 * @see com.norbevia.indications.ILogIndication#getPort()
	 */
	public int getPort()
	{
		return (int)m_port;
	}

	/* (non-Javadoc)
	 * @see com.norbevia.indications.ILogIndication#getProcID()
	 */
	public int getProcID()
	{
		return m_procID;
	}
	
    /* (non-Javadoc)
	 * @see com.norbevia.indications.ILogIndication#setTime()
	 */
	public void setTime() {
		m_time = System.currentTimeMillis();
	}

    /* (non-Javadoc)
	 * @see com.norbevia.indications.ILogIndication#getTime()
	 */
    public long getTime() {
		return m_time;
	}
    
    // Keep a flag that indicates if the time stamp value needs to be controlled by IPF or not. 
    // Default it to true.
    private boolean ipfHasTimeStampControl = true;
    
    /* (non-Javadoc)
	 * @see com.norbevia.indications.ILogIndication#setTimeStampedControlledByIPF(boolean)
	 */
    public void setTimeStampedControlledByIPF(boolean bIpfHasControl) {
		ipfHasTimeStampControl = bIpfHasControl;
    }
    
    /* (non-Javadoc)
	 * @see com.norbevia.indications.ILogIndication#isTimeStampedControlledByIPF()
	 */
    public boolean isTimeStampedControlledByIPF() {
		return ipfHasTimeStampControl;
    }

    /* (non-Javadoc)
	 * @see com.norbevia.indications.ILogIndication#setTime(long)
	 */
    public void setTime(long t) {
		if (t <= 0){
			LogIPFLog.warn("Attempting to apply zero timestamp to indication");
			LogIPFLog.warn("Time left uninitialized");
			return;
		}
		setTimeStampedControlledByIPF(false);
		m_time = t;
    }

    /* (non-Javadoc)
	 * @see com.norbevia.indications.ILogIndication#setLoggerName(java.lang.String)
	 */
    public void setLoggerName(String lName) {
		if(null == lName) {
			lName = "";
		}
		m_loggerName = lName;
	}

    /* (non-Javadoc)
	 * @see com.norbevia.indications.ILogIndication#getLoggerName()
	 */
    public String getLoggerName() {
		return m_loggerName;
	}

    /* (non-Javadoc)
	 * @see com.norbevia.indications.ILogIndication#setSessionID(java.lang.String)
	 */
    public void setSessionID(String session) {
    	if(null == session || session.length() == 0) {
			m_session = "";
		} else {
			m_session = processSessionID(session);
		}
	}
    
    /**
     * This method will process the session id, basically, it will generate a hash value for the clear text session id.
     * 
     * @param session
     * @return the processed session id
     */
    private String processSessionID(String session) {
    	String newSessionID = session;
    	
    	if(session.startsWith("101:") || session.startsWith("111:") || session.startsWith("110:") || session.startsWith("010:")) {
			// A clear text passport id is used. 
			// Generate the hash for the clear text passport id and log a warning.
			LogIPFLog.warn("LogIndication::processSessionID -- An clear text passport id is used by component " + m_compid + ", logger: " + m_loggerName);
			
			boolean[] flags = {true};
			try {
				newSessionID = LogIPFControl.generateSessionID(session, flags);
			} catch (Exception e) {
				LogIPFLog.error("LogIndication::processSessionID -- Cannot generate hash for session id.", e);
				// Still to add the flag, then it will be easy to check
				newSessionID = LogIPFControl.addFlagToSessionID(session, flags);
			}
		}
    	
    	return newSessionID;
    }

    /* (non-Javadoc)
	 * @see com.norbevia.indications.ILogIndication#getSessionID()
	 */
    public String getSessionID() {
		return m_session;
	}
    
    /* (non-Javadoc)
	 * @see com.norbevia.indications.ILogIndication#getRenderedSessionID()
	 */
    public String getRenderedSessionID() {
    	// check the existence of flag first
    	if(m_session != null && m_session.startsWith(SESSION_ID_FLAG_PREFIX)) {
    		String sessId = m_session.substring(SESSION_ID_FLAG_PREFIX_LENGTH);
    		return sessId;
    	}
    	
    	return m_session;
    }

    /* (non-Javadoc)
	 * @see com.norbevia.indications.ILogIndication#setRequestID(java.lang.String)
	 */
    public void setRequestID(String request) {
		if(null == request) {
			request = "";
		}
		m_request = request;
	}

    /* (non-Javadoc)
	 * @see com.norbevia.indications.ILogIndication#getRequestID()
	 */
    public String getRequestID() {
		return m_request;
	}

    /* (non-Javadoc)
	 * @see com.norbevia.indications.ILogIndication#setStepID(java.lang.String)
	 */
    public void setStepID(String step) {
		if(null == step) {
			step = "";
		}
		m_step = step;
	}

    /* (non-Javadoc)
	 * @see com.norbevia.indications.ILogIndication#getStepID()
	 */
    public String getStepID() {
		return m_step;
	}

    /* (non-Javadoc)
	 * @see com.norbevia.indications.ILogIndication#setSubRequestID(java.lang.String)
	 */
    public void setSubRequestID(String srequest) {
		if(null == srequest) {
			srequest = "";
		}
		m_subRequest = srequest;
	}

    /* (non-Javadoc)
	 * @see com.norbevia.indications.ILogIndication#getSubRequestID()
	 */
    public String getSubRequestID() {
		return m_subRequest;
	}

    /* (non-Javadoc)
	 * @see com.norbevia.indications.ILogIndication#getThreadID()
	 */
    public String getThreadID() {
		return m_thread;
	}

    /* (non-Javadoc)
	 * @see com.norbevia.indications.ILogIndication#setThreadID(java.lang.String)
	 */
    public void setThreadID(String threadId) {
		if(null != threadId) {
			m_thread = threadId;
		}
	}

    /* (non-Javadoc)
	 * @see com.norbevia.indications.ILogIndication#getComponentID()
	 */
    public String getComponentID() {
		return m_compid;
	}

    /* (non-Javadoc)
	 * @see com.norbevia.indications.ILogIndication#getBuildNumber()
	 */
    public int getBuildNumber() {
		return m_buildnum;
	}

    /* (non-Javadoc)
	 * @see com.norbevia.indications.ILogIndication#getGroup()
	 */
    public byte getGroup()    {
		return m_group;
	}

    /* (non-Javadoc)
	 * @see com.norbevia.indications.ILogIndication#getTimeZoneOffset()
	 */
    public short getTimeZoneOffset() {
		return m_tzOffset;
	}

    /* (non-Javadoc)
	 * @see com.norbevia.indications.ILogIndication#setLevel(int)
	 */
    public void setLevel(int level) {
		m_level = level;
	}

    /* (non-Javadoc)
	 * @see com.norbevia.indications.ILogIndication#getLevel()
	 */
    public int getLevel() {
		return m_level;
	}
	
	public LogIndication()
	{
		this("",0);
	}
	
	LogIndication(String component, int buildnum)
	{
		m_version = AUDIT;
		m_procID = LogIPFConfigure.DispatcherID;
		m_session = "";
		m_loggerName = "";
		m_request = "";
		m_step = "";
		m_subRequest = "";
		m_thread = Thread.currentThread().getName();
		if(null == component)
		{
			m_compid = "";
		}
		else
		{
			m_compid = component;
		}
		m_buildnum = buildnum;
		m_group = 0;
		m_level = LEVEL5;
		m_time = 0;
		setPort(LogIPFConfigure.getDispatcherPort());
		m_ipaddr = LogIPFControl.m_ipaddr;
		m_ipaddrStr = LogIPFControl.m_ipaddrStr;
		m_tzOffset = LogIPFControl.m_tzOffset;
	}
    
	static int toInteger(int detail)
	{
		return Math.abs(detail/LEVEL5 - 6);
	}

	public void writeExternal(ObjectOutput out)  {

		try
		{
			out.writeByte(m_version);
			out.writeUTF(m_ipaddrStr);
			out.writeChar(m_port);
			out.writeInt(m_procID);
			out.writeLong(m_time);
			out.writeUTF(m_session);
			out.writeUTF(m_request);
			out.writeUTF(m_step);
			out.writeUTF(m_subRequest);
			out.writeUTF(m_thread);
			out.writeUTF(m_compid);
			out.writeInt(m_buildnum);
			out.writeByte(m_group);
			out.writeShort(m_tzOffset);
			out.writeInt(m_level); // SEVERITY
			out.writeUTF(m_loggerName);
			out.flush();
		}
		catch(Exception e)
		{
			LogIPFLog.warn("Indication could not be sent to the log server.", e);
			return;
		}
	}
	
	public void readExternal(ObjectInput in)  {

		try
		{
			m_version = in.readByte();
			
			m_ipaddrStr = in.readUTF();
			
			m_port = in.readChar();
			m_procID = in.readInt();
			m_time = in.readLong();
			
			m_session = in.readUTF();
			m_request = in.readUTF();
			m_step = in.readUTF();
			m_subRequest = in.readUTF();
			m_thread = in.readUTF();
			m_compid = in.readUTF();
			m_buildnum = in.readInt();
			m_group = in.readByte();
			m_tzOffset = in.readShort();
			m_level = in.readInt(); // SEVERITY
			m_loggerName = in.readUTF();
		}
		catch(Exception e)
		{
			LogIPFLog.warn("Received a corrupted indication.", e);
		}
		
	}
	
	/*
	 * Number of bytes the string takes in Java modified UTF-8.
	 */
	protected int getUTF8ByteSize(String inStr)
	{
		int byteSize = 0;
		int strLen = inStr.length();
		
		for (int ii=0; ii<strLen; ii++) {
			char aChar = inStr.charAt(ii);
			if (aChar == '\u0000') {
				byteSize += 2;   // NUL is encoded in two bytes
				continue;
			}
			if (aChar < '\u0080') {
				byteSize += 1;
				continue;
			}
			if (aChar < '\u0800') {
				byteSize += 2;
				continue;
			}
			byteSize += 3;
		}
		return (byteSize);
	}
	
	/**
	 * This method is used to check the number of java UTF representations of the String. If the total number exceeds
	 * 65535 then a text describing why the message had to be suppressed is returned instead of the message.
	 *
	 * @param inStr
	 * @param msgToInsert
	 * @return the string itself, or the replacement text if it is too long
	 */
	protected String checkUTFDataFormatException(String inStr, String msgToInsert) 
	{
		int byteSize=0;
		byteSize = getUTF8ByteSize(inStr);
		if (MAX_UTF_BUFFER_SIZE < byteSize) {
			return (msgToInsert + " given to IPF exceeded the maximum Java modified UTF representation of a String");
		}
		return inStr;
	}

	protected String	m_loggerName;		// logger name

	private byte        m_version;       // Indication version
	protected byte[]    m_ipaddr;        // IP address of the component that generated the audit row
	protected String    m_ipaddrStr;     // IP address string
	protected short     m_tzOffset;
	protected char      m_port;
	protected int       m_procID;        // Process ID
	protected long      m_time;          // Time

	protected String    m_session;       // Session ID
	protected String    m_request;       // Request ID
	protected String	m_step;          //identifies the processing step
	protected String	m_subRequest;    // Sub request ID

	protected String	m_thread;        // Thread ID
	protected String 	m_compid;        // Component that generated the record
	protected int	    m_buildnum;      // Build Number
    protected byte	    m_group;         // Group identifier for building audit rows of family "common"

    
    //Variables specific to Audit
	protected int       m_level;         // severity

	public static final char        FieldSeparator = (char)9;

} // end class LogIndication
