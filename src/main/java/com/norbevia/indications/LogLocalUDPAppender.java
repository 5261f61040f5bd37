package com.norbevia.indications;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Method;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.spi.LoggingEvent;

/**
 * When IPF and the application that made a call to log to a log file are in same process, this
 * appender will use inproc call; otherwise it sends the indication as a UDP datagram to localhost.
 */
public class LogLocalUDPAppender extends AppenderSkeleton
{
	// Log4j Class Definition:
		// This appender forwards LoggingEvents to the log server
		// listening on localhost on the specified port.
		//
		// There is no support in this appender for throwable logging. 
	
	
	// Instance Variables 
			public static final String PORT_OPTION = "Port";
			static final int DEFAULT_PORT = LogIPFConfigure.getServerPort();
			/**
			 * 65507 is the largest UDP payload over IPv4: 65535 minus the 8-byte UDP header and
			 * the 20-byte IP header.
			 */
			private static final int IPF_MAX_UDP_BUFFER = 65507;
			
			private boolean m_firstTimeAppend = true;
    		private boolean m_useInProcessCalls = true;

	    	InetAddress address;  //log server address
		    DatagramSocket ds;
			DatagramPacket dp;
			
		    int port = DEFAULT_PORT;

			/**
			 * This buffer is reused for every event; log4j's AppenderSkeleton.doAppend is
			 * synchronized, so append calls on one instance do not overlap.
			 */
			ByteArrayOutputStream bos = new ByteArrayOutputStream(64000);
			int counter = 0;
			
			// kept as Object type; the log method is looked up by reflection
			private Object inProcessServer = null;
		    private Method inProcessServerLogMethod = null;
		    private boolean inProcessServerSet = false;
			
    private void directAppend(LoggingEvent event)
    {
		try
        {      	
			bos.reset(); 	

            // A new stream per event writes a fresh stream header, so each payload can be read on
            // its own.
            ObjectOutputStream oos = new ObjectOutputStream(bos);
            oos.writeUTF(event.getLoggerName());
            oos.writeObject(event.getMessage());
     
            //call log to server
            inProcessServerLogMethod.invoke(inProcessServer, new Object[] { bos.toByteArray() });     
            
            oos.close();
         }
                      
         catch(Exception e)
         {
            LogIPFLog.warn("Detected problem with connection: ", e);
         }

	}
    
    private void socketAppend(LoggingEvent event)
    {
    	// The address is null when the localhost lookup failed in the constructor; events are then
    	// dropped with an error.
    	if (address == null)
		{
			LogIPFLog.error("LogLocalUDPAppender::socketAppend() - No host is set for LogLocalUDPAppender -- cannot log");
			return;
		}
    

    		try
    		{
    			bos.reset();
    		ObjectOutputStream oos = new ObjectOutputStream(bos);
    		oos.writeUTF(event.getLoggerName());
    		ILogIndication ind = (ILogIndication)event.getMessage();
    		oos.writeObject(ind); // serialize Indication 

    		oos.reset();// to avoid the OutOfMemoryError

    		// Make sure the buffer size does not exceed the maximum size of UDP buffer. If this happens,
    		// then truncate the last part of the data and end it with "...".
    		if (bos.size() > IPF_MAX_UDP_BUFFER) {
    			LogIPFLog.debug("LogLocalUDPAppender::socketAppend() - Stream buffer size exceeds the size:" 
    					+ bos.size() + ". Maximum allowed is: " 
    					+ IPF_MAX_UDP_BUFFER + ". The data will be truncated.");
    			
				// Only these three indication types are shortened; any other type is sent at its
				// full serialized size.
				if (ind instanceof ILogAuditIndication) {
        			ILogAuditIndication indAudit = (ILogAuditIndication)ind;
        			// For a 70000-byte stream, 70000 - 65507 + 8 = 4501 characters are cut.
        			// Characters are counted against bytes, so multi-byte text can still end up
        			// slightly over the limit.
        			indAudit.setLogData(truncateLongLogMessage(bos.size(), indAudit.getLogData()));
				} 
				else if (ind instanceof ILogPerfIndication) {
        			ILogPerfIndication indPerf = (ILogPerfIndication)ind;
        			indPerf.setLogData(truncateLongLogMessage(bos.size(), indPerf.getLogData()));
				} 
				else if (ind instanceof ILogTraceIndication) {
					ILogTraceIndication indTrace = (ILogTraceIndication)ind;
					indTrace.setMessage(truncateLongLogMessage(bos.size(), indTrace.getMessage()));
				}	
	            oos.close();
	            
				// serialize the indication again w/ modified logData field and message field.
	            bos.reset();
	            // The indication is serialized again, because the first stream still holds the
	            // untruncated data.
	            oos = new ObjectOutputStream(bos);
	            oos.writeUTF(event.getLoggerName());
	            oos.writeObject(ind); // serialize the modified Indication  
				
	            oos.reset();// to avoid the OutOfMemoryError
    		}
    		
            //call log to server
            dp = new DatagramPacket(bos.toByteArray(), bos.size(), address, port);
            // Sends this datagram packet from this socket.
            ds.send(dp);
            
            oos.close();
         }
                      
         catch(Exception e)
         {
            LogIPFLog.warn("LogLocalUDPAppender::socketAppend() - Detected problem with connection: ", e);
         }

    }
    
    /*
     * Returns the string shortened by the bytes exceeding the UDP buffer, ending with "...".
     */
    private String truncateLongLogMessage(int targetSize, String longStr) {

    	// Callers pass only sizes above the limit, so exceedingBytes is at least 9 and this empty
    	// value is not returned to them.
    	String resultStr = "";
    	
    	// 8 extra characters are removed on top of the exceeding bytes.
    	int exceedingBytes = targetSize - IPF_MAX_UDP_BUFFER + 8;
    	
    	// A string no longer than the cut is replaced by "..." alone.
    	if (exceedingBytes >= longStr.length()) {
    		resultStr = "...";
    	} else if (exceedingBytes > 0) {    		
           	LogIPFLog.debug("LogLocalUDPAppender::truncateLongLogMessage() - Number of characters to be removed from LogData is: " + exceedingBytes);                		

       	 	StringBuffer str = new StringBuffer(longStr.substring(0, longStr.length() - exceedingBytes));
       	 	str.append("...");  
       	 	resultStr = str.toString();
    	}
    	
		return resultStr;

    }
  
    /**
     * We will need a constructor with no port defined
     *
     */
    public LogLocalUDPAppender()
    {
    	// If the lookup fails, address stays null and socketAppend refuses to send.
    	try
    	{
    	   // Resolves the address of the local host.
    	   address = InetAddress.getByName("LocalHost");
    	   // Constructs a datagram socket and binds it to any available port
    	   ds = new DatagramSocket();
    	}
    	catch(Exception e)
    	{
    		LogIPFLog.warn("LogLocalUDPAppender::LogLocalUDPAppender() - Exception when get ipaddress of localhost: ", e);
    		address = null;
    	}
    	port = DEFAULT_PORT;
    	m_firstTimeAppend = true;
    	m_useInProcessCalls = true;
    }

	/**
	   Sends to the log server on localhost at <b>port</b>. 
	 */
	public LogLocalUDPAppender(final int port)
	 {
		try
    	{
	      // Resolves the address of the local host.
	      address = InetAddress.getByName("LocalHost");
	      // Constructs a datagram socket and binds it to any available port
	      ds = new DatagramSocket();
	    }
		catch(Exception e)
    	{
    		LogIPFLog.warn("LogLocalUDPAppender::LogLocalUDPAppender(port) - Exception when get ipaddress of localhost: ", e);
    		address = null;
    	}
	    this.port = port;
	    m_firstTimeAppend = true;
    	m_useInProcessCalls = true;
	  }

	  /**
	   * Processes the configured options of the appender. 
	   * */
    public void activateOptions()
    {
        if (closed)
    	{
		    closed = false;
    	}
    	// The transport is chosen once per instance: an appender named FeedbackAppender, in any
    	// case, always uses UDP.
    	if (m_firstTimeAppend)
    	{ 
      	if (getName().compareToIgnoreCase("FeedbackAppender") == 0) m_useInProcessCalls = false;
	      m_firstTimeAppend = false;
    	}
	  }
    
    /**
     * Close this appender instance. The datagram socket is left open.
     */
	  public synchronized void close() 
	  {
	    if(closed)
	      return;
	    closed = true;
	  }

	  /**
	   * This method called by {@link AppenderSkeleton#doAppend} method to do most of the real appending work.
	   * */
    public void append(LoggingEvent event)
    {
    	if (event == null)
		    return;

    	if (!m_useInProcessCalls)
    	{
        socketAppend(event);
    		return;
    	}
    	
      // The in-process server is looked up only once. If no server is found or the lookup fails,
      // all later events go over UDP with no retry.
      if (!inProcessServerSet)
      {
        inProcessServerSet = true;
        inProcessServer = LogIPFControl.getInProcessServer();
        if (inProcessServer != null)
        {
      	  // I have to find the log method
      	  try
      	  {
            // The server is reached by reflection, so it needs a public log(byte[]) method on this
            // class name.
            Class inProcessServerClass = Class.forName("com.norbevia.logserver.LogService");
            if (inProcessServerClass != null)
            {
          	  inProcessServerLogMethod = inProcessServerClass.getMethod("log", new Class[] { byte[].class });
            }
            else // I don't have a server in-process afterall
            {
              inProcessServer = null;
            }
      	  }
      	  catch (Exception e)
      	  {
            inProcessServer = null;
          }
        }
      }
      
      if (inProcessServer != null)
      {
        directAppend(event);
      }
      else
      {
        socketAppend(event);
      }
   }
    
	/**
	 * Indications are serialized as objects, so no layout is used.
	 */
	public boolean requiresLayout()
    {
        return false;
    }
 
	//config option of port number (required)
	public void setPort(int port)
	{
        // The port is read for each packet, so a change applies to the next event sent.
        this.port = port;
	}
		
	// config option of port number (required)
    public int getPort()
	{
		return port;
	}
}
