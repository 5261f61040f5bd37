package com.norbevia.indications;

import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * A log indication for trace events: message, object, action code and requester, written to and
 * read from an object stream ahead of the LogIndication fields.
 */
public class LogTraceIndication extends LogIndication 
    implements ILogTraceIndication
{
    private static final long serialVersionUID = 9132866834182702628L;

    /*
     * Message
     */
    /**
     * Set the message field of the indication
     *
     * @param msg The message string.
     */
    public void setMessage(String msg)
    {
        // Null is stored as "" so writeUTF and the renderers' length() calls never receive null.
        if (null == msg) msg = "";
        m_annotation = msg;          
    }
    /**
     * Returns the message field of the indication
     *
     * @return The annotation string.
     */
    public String getMessage() {return m_annotation; }
    protected String m_annotation;

    /**
     * Set the object field of the indication
     *
     * @param msg The object string.
     */
    public void setObject(String msg)
    {
        if (null == msg) msg = "";
        m_object = msg;          
    }
    /**
     * Returns the object field of the indication
     *
     * @return The object string.
     */
    public String getObject() {return m_object; }
    protected String m_object;

    /**
     * Action field of the indication
     */
    public final static byte UNDEFINED = 0;
    public final static byte START = 1;
    public final static byte STOP = 2;
    public final static byte CALL = 3;
    public final static byte RETURN = 4;
    public final static byte ENTER = 5;
    public final static byte EXIT = 6;
    public final static byte SEND = 7;
    public final static byte RECEIVE = 8;
    public final static byte VERSION = 9;
    public final static byte BUILDNUM = 10;
    public final static byte TRACE = 11;
    
    /**
     * Indexed by the action constants, so its size must stay TRACE + 1. A new action needs a new
     * slot and new upper bounds in setAction and getActionString.
     */
    public static String[] m_actionList = new String[12];
    static 
    {
        m_actionList[UNDEFINED] = "UNDEFINED";
        m_actionList[START] = "START";
        m_actionList[STOP] = "STOP";
        m_actionList[CALL] = "CALL";
        m_actionList[RETURN] = "RETURN";
        m_actionList[ENTER] = "ENTER";
        m_actionList[EXIT] = "EXIT";
        m_actionList[SEND] = "SEND";
        m_actionList[RECEIVE] = "RECEIVE";
        m_actionList[VERSION] = "VERSION";
        m_actionList[BUILDNUM] = "BUILDNUM";
        m_actionList[TRACE] = "TRACE";
    }
    
    /**
     * Set the action field of the indication
     *
     * @param act The action value.
     *            Enumerated constants are defined in this class.
     *
     * @see com.norbevia.indications.ILogTraceIndication     
     */
    public void setAction(byte act)
    {
        // Any value outside UNDEFINED..TRACE, negatives included, is stored as UNDEFINED.
        if ((act >= UNDEFINED) && (act <= TRACE))
            m_action = act;
        else
            m_action = UNDEFINED;
    }
    /**
     * Returns the action field of the indication
     *
     * @return The action code value.
     *
     * @see com.norbevia.indications.ILogTraceIndication     
     */
    public byte getAction() {return m_action; }
    /**
     * Returns the <code>String</code> value of the action field of
     * the indication.
     *
     * @return The action string value.
     *
     * @see com.norbevia.indications.ILogTraceIndication     
     */
    public String getActionString() 
    {
        String rc = "";
        // readExternal stores the action byte without a check, so this range test keeps the array
        // index valid. An out-of-range code renders as "".
        if ((m_action >= UNDEFINED) && (m_action <= TRACE))
            rc = m_actionList[m_action];
        return rc;
    }
    protected byte m_action = UNDEFINED;

    /**
     * Set the requester field of the indication
     *
     * @param requester The requester string.
     */
    public void setRequester(String requester)
    {
        if (null == requester)
            m_requester = "";
        else
            m_requester = requester;          
    }
    /**
     * Returns the requester of the indication
     *
     * @return The requester string.
     */
    public String getRequester() {return m_requester; }
    protected String m_requester;
 
    public LogTraceIndication(String component, int buildnum)
    {
        super(component, buildnum);
        m_group = 3;
        // Every string starts as "" so an indication whose setters were never called can still be
        // written.
        m_annotation = m_object = m_requester = "";
    }
    
    public LogTraceIndication()
    {
        this("",0);
    }
    
    /**
     * Stream order is chunk count, message chunks, object, action, requester, then the
     * LogIndication fields. readExternal must read in exactly this order. Failures are only
     * logged, so the stream may be left partly written.
     */
    public void writeExternal(ObjectOutput out)
    {
        try {
            // writeUTF accepts at most 65535 UTF-8 bytes, so a longer message
            // is written as a number of chunks of 21845 characters each,
            // preceded by the number of chunks.
            int logDataUTF8ByteSize = getUTF8ByteSize(m_annotation);
            if (MAX_UTF_BUFFER_SIZE >= logDataUTF8ByteSize)  {
                // the string length <= 65535 UTF8 bytes
                out.writeInt(1); // number of chunks
                out.writeUTF(m_annotation);
            } else {
                // The count is length / MAX_UTF_CHUNK_CHARS + 1. A message 2.5 chunk sizes long
                // gives 3 chunks: two full and one half. An exact multiple of the chunk size ends
                // with an empty chunk.
                int logDataChunks = (m_annotation.length() / MAX_UTF_CHUNK_CHARS) + 1;
                out.writeInt(logDataChunks); // number of chunks
                int ii = 0;
                for (ii = 0 ; ii < (logDataChunks - 1) ; ii++) {
                    out.writeUTF(m_annotation.substring(ii * MAX_UTF_CHUNK_CHARS, (ii + 1) * MAX_UTF_CHUNK_CHARS));
                }   // last chunk
                out.writeUTF(m_annotation.substring(ii * MAX_UTF_CHUNK_CHARS));
            }
            out.writeUTF(m_object);
            out.writeByte(m_action);
            out.writeUTF(m_requester);
            super.writeExternal(out);
        }
        catch (Exception e) {
            // this is not print an error but a warning
            LogIPFLog.warn("LogTraceIndication could not be sent to the log server.", e);
        }
    }
    
    public void readExternal(ObjectInput in)
    {
        try {
            // The message might have been split into chunks.
            // We'll read all chunks to re-create the message.
            int logDataChunks = in.readInt(); // number of chunks
            // A count of 1 is the writer's short path. A count of 0 or less skips the loop and
            // leaves an empty message.
            if (1 == logDataChunks) {
                m_annotation = in.readUTF();
            } else {
                // This is only an initial capacity; the buffer grows as chunks are appended.
                StringBuffer tmpLogData = new StringBuffer(MAX_UTF_BUFFER_SIZE);
                for (int ii = 0 ; ii < logDataChunks ; ii++) {
                    tmpLogData.append( in.readUTF());
                }
                m_annotation = tmpLogData.toString();
            }
            m_object = in.readUTF();
            m_action = in.readByte();
            m_requester = in.readUTF();
            super.readExternal(in);
        }
        catch (Exception e) {
            // Fields read before the failure keep their new values and the rest keep their old
            // ones. Nothing is thrown to the caller.
            LogIPFLog.warn("Received a corrupted indication.", e);
        }
    }
}
