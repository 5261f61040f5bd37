/*
 * A background thread that listens on a UDP socket for log indications and shows them in a
 * feedback dialog. Each packet holds a UTF logger name followed by a serialized
 * LogAuditIndication. These are read through an ObjectInputStream that rejects classes outside a
 * fixed allow list. Access indications whose operation is not ThresholdViolation are formatted,
 * either as raw labelled fields or by a status-driven layout, and sent to showInformational. A
 * two-second receive timeout keeps the loop checking for interruption. Bad packet types and
 * timeouts are skipped, other failures end the loop, and the thread then closes the socket it was
 * given.
 */
package com.norbevia.crconfig;

import com.norbevia.indications.LogAuditAccessIndication;
import com.norbevia.indications.LogAuditIndication;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.StringReader;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

public class CnfgCheckLogsThread extends Thread 
{
    private boolean m_bKeepRunning = true; // control variable for thread loop
    /**
     * Receive timeout in milliseconds; it bounds how long a blocked receive can delay noticing
     * interrupt().
     */
    protected final int TIMEOUT = 2000; // datagram socket time out
    
    private ICnfgFeedback m_fb; // Feedback dialog
    /**
     * Closed by this thread when run() ends, so the caller must not reuse it afterwards.
     */
    private DatagramSocket m_ds; // UDP socket receiving log indications
    
    public CnfgCheckLogsThread(ICnfgFeedback fb, String sActionName, DatagramSocket ds)
    {
        if (CnfgLog.isDebugEnabled()) 
        {
        	CnfgLog.debug("CheckLogsThread.ctor()");
        }
        
        m_fb = fb;
        m_ds = ds;
    }
    
    // only indication classes and core language types may be read from a packet
    private static boolean isAllowedClass(String sName)
    {
        // Strips every array dimension, so "[[I" becomes "I" and "[Ljava.lang.String;" becomes
        // "Ljava.lang.String;".
        String n = sName;
        while (n.startsWith("["))
        {
            n = n.substring(1);
        }
        if (n.length() == 1)
        {
            return true; // primitive array
        }
        // Object element descriptors are unwrapped to the class name, e.g. "Ljava.lang.String;" to
        // "java.lang.String".
        if (n.startsWith("L") && n.endsWith(";"))
        {
            n = n.substring(1, n.length() - 1);
        }
        // The package prefixes admit any class beneath them; the two message classes are matched
        // by exact name.
        return n.startsWith("com.norbevia.indications.") || n.startsWith("java.lang.")
            || n.equals("com.norbevia.logging.LogAuditMessage") || n.equals("com.norbevia.logging.LogAuditAccessMessage");
    }

    public void interrupt() 
    {
        if (CnfgLog.isDebugEnabled()) 
        {
        	CnfgLog.debug("CheckLogsThread.interrupt()");
        }
        // The flag alone is not seen until a blocked receive returns, which the socket timeout
        // limits to about two seconds.
        m_bKeepRunning = false;
        super.interrupt();
    }

    public void run() 
    {
        if (CnfgLog.isDebugEnabled()) 
        {
        	CnfgLog.debug("CheckLogsThread.run()");
        }
        
        if (m_ds == null) 
        {
            if (CnfgLog.isDebugEnabled()) 
            {
            	CnfgLog.debug("CheckLogsThread.run() - Feedback UDP Socket is null.");
            }
            return;
        }
        byte[] buffer = new byte[65536]; // Big enough for 64K packets
        DatagramPacket dp = null;
        try 
        {
            // Set the timeout
            m_ds.setSoTimeout(TIMEOUT);
            // Sized to the packet buffer; if any socket option fails, the flag is cleared, the
            // loop never runs and the socket is closed.
            m_ds.setReceiveBufferSize(buffer.length);
            m_ds.setSendBufferSize(buffer.length);
        } 
        catch (SocketException e) 
        {
            if (CnfgLog.isDebugEnabled()) 
            {
            	CnfgLog.debug("CheckLogsThread.SocketException, e " + e.getMessage());
            }
            m_bKeepRunning = false;
        }
        // Read in packets and process them
        ObjectInputStream ois = null;
        while (m_bKeepRunning) 
        {
            yield();
            if (isInterrupted()) 
            {
                if (CnfgLog.isDebugEnabled()) 
                {
                	CnfgLog.debug("CheckLogsThread.isInterrupted()");
                }
                return;
            }
            try 
            {
                // A fresh packet each pass, because receive shrinks a packet's length to the data
                // it got, which would cap the next receive.
                dp = new DatagramPacket(buffer, buffer.length);
                m_ds.receive(dp);

                // At this point, dp contains a packet from the sender
                byte[] indication = new byte[dp.getLength()];
                // Only the received bytes are copied out, since the shared buffer still holds
                // older data past that length.
                System.arraycopy(buffer, 0, indication, 0, dp.getLength());

                ByteArrayInputStream bis = new ByteArrayInputStream(indication, 0, indication.length);
                // A disallowed class raises InvalidClassException, which the general Exception
                // handler treats as fatal and ends the loop.
                ois = new ObjectInputStream(bis)
                {
                    protected Class resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException
                    {
                        if (!isAllowedClass(desc.getName()))
                        {
                            throw new InvalidClassException(desc.getName(), "class not permitted");
                        }
                        return super.resolveClass(desc);
                    }
                };
                // Wire order is fixed: the logger name must be written before the indication
                // object.
                String sLoggerName = ois.readUTF();
                // Any other object type throws ClassCastException here; that packet is skipped and
                // listening continues.
                LogAuditIndication ind = (LogAuditIndication) ois.readObject();
                if (ind instanceof LogAuditAccessIndication) 
                {
                	// Case-insensitive; ThresholdViolation access events and all non-access
                	// indications produce no output.
                	if (!((LogAuditAccessIndication) ind).getOperation().equalsIgnoreCase("ThresholdViolation"))
                    {
                        StringBuffer sb = new StringBuffer();
                        LogAuditAccessIndication newInd = (LogAuditAccessIndication) ind;
                        // Only the presence of the preference matters; any non-null Integer
                        // selects raw output whatever its value.
                        Integer iRawOutput = (Integer) CnfgPreferences.getInstance().getProperty("LeaveFeedbackUnformatted", Integer.class);
                        if (iRawOutput != null)
                        {
                            sb.append("\nLOGGER\t" + sLoggerName);
                            sb.append("\nCMP ID\t" + ind.getComponentID());
                            sb.append("\nTIME\t" + ind.getTime()); // TODO change to friendlier format
                            sb.append("\nTZOFF\t" + ind.getTimeZoneOffset());
                            sb.append("\n").append("OBJTYPE\t" + newInd.getObjectType());
                            sb.append("\n").append("OPERATION\t" + ind.getOperation());
                            sb.append("\n").append("STATUS\t" + newInd.getStatus());
                            sb.append("\nOBJPATH\t" + newInd.getObjectPath());
                            sb.append("\nERROR\t").append(((LogAuditAccessIndication) ind).getErrorMessage());
                            sb.append("\nLOGDATA\t").append(ind.getLogData());
                            
                            m_fb.showInformational(sb.toString());                        	
                        }
                        else // not no-formatted, so follow decision tree:
                        {
                            // "kk" is hour of day from 1 to 24, so a time just after midnight
                            // shows as 24:00:05.
                            String timeStamp = (new SimpleDateFormat("kk:mm:ss")).format(new Date(ind.getTime()));                            
                            sb.append(timeStamp).append(", ");
                            String sStatus = ((LogAuditAccessIndication) ind).getStatus();
                            String sOp = ind.getOperation();
                            
                        	// Example: a success status gives "10:20:30, 'Type', 'Op',
                        	// 'success'."; failure adds the error text on following lines; info
                        	// and warning show only the log data.
                        	if (sStatus.equalsIgnoreCase("info") || sStatus.equalsIgnoreCase("warning"))
                        	{
                        		sb.append(ind.getLogData());
                            }
                            else if (sStatus.equalsIgnoreCase("success"))
                            {
                                sb.append("'").append(newInd.getObjectType()).append("', '").append(sOp).append("', '").append(sStatus).append("'.");
                            }
                        	else if (sStatus.equalsIgnoreCase("failure"))
                        	{
                        		sb.append("'").append(newInd.getObjectType()).append("', '").append(sOp).append("', '").append(sStatus).append("'.");
                                // Trimmed so leading whitespace cannot stop the "<messages" check.
                                String messageString = newInd.getErrorMessage().trim();
                        		
                                // parse an inner messages document to extract messageString elements
                        		if (messageString.startsWith("<messages"))
                        		{
                            		try
                            		{
                                		StringReader stringInput = new StringReader(messageString);
                                		SAXReader reader = new SAXReader();
                                		// the message comes from the network; refuse DOCTYPE declarations
                                		reader.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
                                		Document doc = reader.read(stringInput);
                                		
                                		Element elem = doc.getRootElement();
                                		// Each child of the root is expected to hold a
                                		// messageString child; if one lacks it, the exception
                                		// stops further appends, but the text built so far is
                                		// still shown.
                                		List eList = elem.elements();
                                		for (int i = 0; i < eList.size(); i++)
                                		{
                                			Element eMessage = (Element)eList.get(i);
                                			Element eStringMessage = eMessage.element("messageString");
                                			sb.append("\n").append(eStringMessage.getTextTrim());
                                		}
                            		}
                            		catch (Exception e)
                            		{
                            			if (CnfgLog.isDebugEnabled())
                            			{
                            	            CnfgLog.debug(e);
                            			}
                            		}                        			
                        		}
                        		else
                        		{
                        			// Plain error text is appended as a single extra line.
                        			sb.append("\n").append(messageString);
                        		}
                        	}
                        	else
                        	{
                                sb.append("'").append(newInd.getObjectType()).append("', '").append(sOp).append("', '").append(sStatus).append("'.");
                        	}
                            
                        	m_fb.showInformational(sb.toString());                        	
                        } 
                    }
                } 
                ois.close();

            } 
            catch (ClassCastException e) 
            {
                // If the message that was sent was not a logmanager message
                if (CnfgLog.isDebugEnabled()) 
                {
                	CnfgLog.debug("CheckLogsThread.ClassCastException, e is " + e.getMessage());
                    CnfgLog.debug("The sender's port is " + dp.getPort());
                }
            } 
            catch (InterruptedIOException e) 
            {
                if (CnfgLog.isDebugEnabled()) 
                {
                	CnfgLog.debug("CnfgCheckLogsThread.InterruptedIOException, e is " + e.getMessage());
                }
            } 
            catch (Exception e) 
            {
                if (CnfgLog.isDebugEnabled()) 
                {
                	CnfgLog.debug("CheckLogsThread.Exception, e is " + e.getMessage());
                }
                // Any other failure, including a rejected class or a corrupt stream, ends
                // listening.
                m_bKeepRunning = false;
            } 
            catch (Error e) 
            {
                if (CnfgLog.isDebugEnabled()) 
                {
                	CnfgLog.debug("CheckLogsThread.Error, e is " + e.getMessage());
                }
                m_bKeepRunning = false;
            }
        }

        // When the thread is told to stop, this code gets executed to close the socket
        if (m_ds != null)
        {
            if (CnfgLog.isDebugEnabled()) 
            {
            	CnfgLog.debug("CheckLogsThread.m_ds.close() - freeing up the socket.");
            }
            m_ds.close();
        }
    }
}
