package com.norbevia.indications;

import com.norbevia.cclcorej.util.CCLResourceCounterSet;

import java.io.ObjectInput;
import java.io.ObjectOutput;

/** 
 * This class represents an Indication that a component wishes to provide for logging.
 * 
 */
public class LogPerfIndication extends LogIndication implements ILogPerfIndication
{
	/**
	 * LogPerfComponentLevel is the level both constructors start with.
	 */
	public static final int LogPerfComponentLevel = 50000;
	public static final int LogPerfSubComponentLevel = 40000;
	public static final int LogPerfMethodLevel = 10000;
	
	public static final String LogPerfIndication_START = "START";
	public static final String LogPerfIndication_FINISH = "FINISH";
	
	public static final String LogPerfIndication_EXIT = "EXIT";
	public static final String LogPerfIndication_ENTER = "ENTER";
	
	public static final String LogPerfIndication_CALL = "CALL";
	public static final String LogPerfIndication_RETURN = "RETURN";
	
	public static final String LogPerfIndication_BEGIN = "BEGIN";
	public static final String LogPerfIndication_LOG = "LOG";
	
	private static final long serialVersionUID = 6595467847869210720L;
	
	/**
	 * getRCS casts this to LogResourceCounterSet, so it only succeeds when the object was built
	 * with one; getCCLRCS works for either constructor. readExternal and writeExternal call into
	 * it, so it must not be null.
	 */
	protected CCLResourceCounterSet m_rcs = null;
	protected String m_logData;
	protected String m_classId;
	protected String m_methodId;
	protected String m_sequenceId;
	protected String m_executionId;
	protected String m_status;
	
	/**
	 * Returns the LogResourceCounterSet that this indication contains.
	 */
	public LogResourceCounterSet getRCS()
	{
		return (LogResourceCounterSet)m_rcs;
	}
	
	/**
	 * Returns the CCL4J equivalent of the CCLResourceCounterSet.
	 */
	public CCLResourceCounterSet getCCLRCS()
	{
		return m_rcs;
	}
	
	/**
	 * Null is stored as an empty string, as in the other setters, so these fields are never null:
	 * writeUTF throws on null and the renderer calls length() on each getter.
	 */
	public void setLogData(final String lgdata)
	{
		String tmpLgData = lgdata;
		if (null == tmpLgData)
		{
			tmpLgData = "";
		}
		m_logData = tmpLgData;
	}
	public String getLogData()
	{
		return m_logData;
	}
	
	public void setClassId(final String clsId)
	{
		String tmpClsId = clsId;
		if (null == tmpClsId)
		{
			tmpClsId = "";
		}
		m_classId = tmpClsId;
	}
	public String getClassId()
	{
		return m_classId;
	}
	
	public void setMethodId(final String mthdId)
	{
		String tmpMthdId = mthdId;
		if (null == tmpMthdId)
		{
			tmpMthdId = "";
		}
		m_methodId = tmpMthdId;
	}
	public String getMethodId()
	{
		return m_methodId;
	}
	
	public void setSequenceId(final String stpId)
	{
		String tmpStpId = stpId;
		if (null == tmpStpId)
		{
			tmpStpId = "";
		}
		m_sequenceId = tmpStpId;
	}
	public String getSequenceId()
	{
		return m_sequenceId;
	}
	
	// cannot set the exectuion id, the constructor should create a unique one that is reused for that object
	public String getExecutionId()
	{
		return m_executionId;
	}
	
	public void setStatus(final String sts)
	{
		String tmpSts = sts;
		if (null == tmpSts)
		{
			tmpSts = "";
		}
		m_status = tmpSts;
	}
	public String getStatus()
	{
		return m_status;
	}
	
	/**
	 * Creates a new Log Performance indication.
	 * 
	 * @param component The component issuing this indication.
	 * @param buildnum The build number of the source emitting the indication.
	 * @param rcs The ResourceCounterSet.
	 */
	public LogPerfIndication(final String component, final int buildnum, final CCLResourceCounterSet rcs)
	{
		super(component, buildnum);
		m_group = 2;
		m_rcs = rcs;
		m_level = LogPerfComponentLevel;
		m_logData = "";
		m_classId = "";
		m_methodId = "";
		m_sequenceId = "";
		// Built once per object from the creation time in milliseconds and the hex hash code, e.g.
		// 12345 and 0x1f give "12345_1f". readExternal replaces it with the sender's value.
		m_executionId = System.currentTimeMillis() + "_" + Integer.toHexString(hashCode());
		m_status = LogPerfIndication_START;
	}
	public LogPerfIndication(final String component, final int buildnum, final LogResourceCounterSet rcs)
	{
		super(component, buildnum);
		m_group = 2;
		m_rcs = rcs;
		m_level = LogPerfComponentLevel;
		m_logData = "";
		m_classId = "";
		m_methodId = "";
		m_sequenceId = "";
		m_executionId = System.currentTimeMillis() + "_" + Integer.toHexString(hashCode());
		m_status = LogPerfIndication_START;
	}
	/**
	 * Starts with an empty counter set so readExternal always has a non-null m_rcs to read into.
	 */
	public LogPerfIndication()
	{
		this("", 0, new CCLResourceCounterSet());
	}

	/**
	 * The order written here must match readExternal exactly: five UTF strings, the chunk count,
	 * the chunks, the counter set, then the superclass fields last. Failures are logged and not
	 * rethrown.
	 */
	public void writeExternal(final ObjectOutput out)
	{
		try
		{
			out.writeUTF(m_classId);
			out.writeUTF(m_methodId);
			out.writeUTF(m_sequenceId);
			out.writeUTF(m_executionId);
			out.writeUTF(m_status);
			
			// determine the UTF-8 byte size of the log data
			final int logDataUTF8ByteSize = getUTF8ByteSize(m_logData);

			// UTF is limited to 65535 bytes (not characters)
			if (MAX_UTF_BUFFER_SIZE >= logDataUTF8ByteSize)
			{
				out.writeInt(1);
				out.writeUTF(m_logData);
			}
			else
			{
				// Because reading the data back in from a stream depends on not loosing any data, it should prove easiest just to use multiple UTF blocks in the stream based on our calculated maximum
				final int logDataChunks = (m_logData.length() / MAX_UTF_CHUNK_CHARS) + 1;
				out.writeInt(logDataChunks);

				int ii = 0;
				// Writes every chunk but the last; ii is left at logDataChunks-1 so the tail takes
				// whatever remains.
				for(ii=0;ii<(logDataChunks-1);ii++)
				{
					out.writeUTF(m_logData.substring(ii*MAX_UTF_CHUNK_CHARS,(ii+1)*MAX_UTF_CHUNK_CHARS));
				}
				out.writeUTF(m_logData.substring(ii*MAX_UTF_CHUNK_CHARS));
			}
			
			m_rcs.writeExternal(out);
			super.writeExternal(out);
		}
		catch (Exception eio)
		{
			LogIPFLog.warn("Indication could not be sent to the log server.", eio);
		}
		return;
	}

	public void readExternal(final ObjectInput in)
	{
		try
		{
			m_classId = in.readUTF();
			m_methodId = in.readUTF();
			m_sequenceId = in.readUTF();
			m_executionId = in.readUTF();
			m_status = in.readUTF();
			
			final int logDataChunks = in.readInt();
			// Any other count reads that many blocks and joins them. A count of 0 or below leaves
			// the log data empty.
			if (1==logDataChunks)
			{
				m_logData = in.readUTF();
			}
			else
			{
				final StringBuffer tmpLogData = new StringBuffer(MAX_UTF_BUFFER_SIZE);
				for (int ii=0; ii<logDataChunks; ii++)
				{
					tmpLogData.append(in.readUTF());
				}
				m_logData = tmpLogData.toString();
			}

			// the read will initialize the m_rcs as needed
			m_rcs.readExternal(in);
			super.readExternal(in);
		}
		catch (Exception eio)
		{
			LogIPFLog.warn("Received a corrupted indication.", eio);
		}
		return;
	}
}
