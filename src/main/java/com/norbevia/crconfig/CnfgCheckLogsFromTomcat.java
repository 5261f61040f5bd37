/*
 * A background thread that tails the Tomcat log and reports the first startup error written after
 * the thread was created. It reads the file line by line, waiting 100 ms while the file does not
 * exist and 200 ms at end of file. Lines that start with "ERROR" have the text after the first
 * colon parsed as a timestamp. A parsed timestamp later than the creation time triggers one error
 * through the feedback dialog and ends the loop. interrupt(), a reported error or any thrown
 * exception ends the loop, after which the reader is closed.
 */
package com.norbevia.crconfig;

import com.norbevia.cclcfgapi.CCLConfigurationFactory;
import com.norbevia.cclcfgapi.ICCLConfiguration;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.ObjectInputStream;
import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.Date;
import java.util.StringTokenizer;

public class CnfgCheckLogsFromTomcat extends Thread 
{
    /**
     * Cleared by interrupt(), after an error is reported, or when an exception escapes a pass.
     */
    private boolean m_bKeepRunning = true; // control variable for thread loop
    private ICnfgFeedback m_fb; // Feedback dialog
    private BufferedReader m_bf = null;
	/**
	 * Cutoff time: only ERROR lines stamped strictly after this instant are reported.
	 */
	private Date m_date;
    
    public CnfgCheckLogsFromTomcat(ICnfgFeedback fb, String sActionName)
    {
        if (CnfgLog.isDebugEnabled()) 
        {
        	CnfgLog.debug("CnfgCheckLogsFromTomcat()");
        }
        
        m_fb = fb;
		m_date = new Date();
    }
    
    public void interrupt() 
    {
        if (CnfgLog.isDebugEnabled()) 
        {
        	CnfgLog.debug("CheckLogsThread.interrupt()");
        }
        // super.interrupt() wakes a pending sleep with an InterruptedException, which the general
        // catch turns into a stop.
        m_bKeepRunning = false;
        super.interrupt();
    }

    public void run() 
    {
        if (CnfgLog.isDebugEnabled()) 
        {
        	CnfgLog.debug("CnfgCheckLogsFromTomcat.run()");
        }
        
        ICCLConfiguration cf = CCLConfigurationFactory.createConfiguration();
        String filePath = cf.resolveEffectivePath("../logs/tomcat.log");
        
        Object[] arg = { filePath };
    	// Built once with the resolved path as its argument and reused when an error is found.
    	String message = CnfgResource.getMessage("Message.application.Tomcat.error", arg);
		// Short month names in the default locale; the log's month token must match one exactly,
		// including case.
		String[] shortMonths = new DateFormatSymbols().getShortMonths();
		
        // Read log lines and process them
        ObjectInputStream ois = null;
        while (m_bKeepRunning) 
        {
            yield();
            // Exits at once when the interrupt flag is set, without waiting for the flag check.
            if (isInterrupted()) 
            {
                if (CnfgLog.isDebugEnabled()) 
                {
                	CnfgLog.debug("CnfgCheckLogsFromTomcat.isInterrupted()");
                }
                return;
            }
            try 
            {
            	// Opening is retried on every pass until the log file exists.
            	if(m_bf== null)
            	{
            		try
            		{
            			m_bf = new BufferedReader(new FileReader(filePath));
            		}
            		catch (FileNotFoundException e)
            		{
            			m_bf = null;
            		}
            	}
            	if(m_bf!= null)
            	{
					String str = null;
					
					// The reader stays open across passes, so after null at end of file, lines
					// appended later are read on later passes.
					str = m_bf.readLine();
					
					if (str != null) 
					{
						if(str.startsWith("ERROR"))
						{
							int ind = str.indexOf(":");
							// ind > 0 needs a colon that is not the first character; the first
							// colon follows the word ERROR, before the timestamp's own colons.
							if(ind > 0)
							{
								String sub = str.substring(ind+1);
								
								Date logDate = null;
								
								try
								{								
									Calendar cal = Calendar.getInstance();
									
									cal.clear();
									
									String jour = "";
									String mois = "";
									String year = "";
									String heur = "";
									String min = "";
									String sec = "";
									String milli = "";
									
									// expected: day month year hh:mm:ss,SSS
									StringTokenizer st = new StringTokenizer(sub);
									
									// Exactly four tokens are needed; any other count leaves
									// logDate null and the line is ignored.
									if(st.countTokens()==4)
									{
										jour = st.nextToken();
										int d = Integer.valueOf(jour).intValue();
										cal.set(Calendar.DAY_OF_MONTH, d);
										
										// short month name ...
										mois = st.nextToken();
										// If no name matches, MONTH keeps the cleared default of
										// January.
										for( int i=0; i<shortMonths.length; i++)
										{
									        
											if( shortMonths[i].equals(mois))
									        {
									        	cal.set( Calendar.MONTH, i);
									        	break;
									        }
									    }
																				
										// year ...
										year = st.nextToken();
										int y = Integer.valueOf(year).intValue();
										cal.set(Calendar.YEAR, y);
										
										// hh:mm:ss,SSS
										StringTokenizer st2 = new StringTokenizer(st.nextToken(), ":");
										
										heur = st2.nextToken();
										int h = Integer.valueOf(heur).intValue();

										min = st2.nextToken();
										
										int m = Integer.valueOf(min).intValue();
										
										String ss = st2.nextToken();
										
										// ss,SSS
										StringTokenizer st3 = new StringTokenizer(ss, ",");
										
										sec = st3.nextToken();
										int s = Integer.valueOf(sec).intValue();
										
										milli = st3.nextToken();
										int mm = Integer.valueOf(milli).intValue();
										
										// HOUR is the 12-hour field, but with AM_PM cleared to AM
										// and the calendar lenient by default, an hour of 14 still
										// resolves to 14:00.
										cal.set(Calendar.HOUR, h);
										cal.set(Calendar.MINUTE, m);
										cal.set(Calendar.SECOND, s);
										cal.set(Calendar.MILLISECOND, mm);

										logDate = cal.getTime();
									}
								}
								catch (Exception e)
								{
									if (CnfgLog.isDebugEnabled()) 
									{
										// A malformed number or a missing token ends up here;
										// logDate stays null, so the line is skipped and the loop
										// carries on.
										CnfgLog.error("CnfgCheckLogsFromTomcat. ParseException: Could not parse the date from Tomcat.log: " + e.getMessage());
									}
								}
								
								// Only report errors logged after this thread was created;
								// older ERROR lines may belong to a previous startup.
								if( logDate != null)
								{
									if( m_date.before(logDate))
									{
										m_fb.showError( message);
										m_bKeepRunning = false;
									}
								}
							}									
						}
                    } 
					else
                    {
                        // End of file: wait briefly for Tomcat to append more lines.
                        sleep(200);
                    }
				}
				else
				{
                    // File not there yet: wait before trying to open it again.
                    sleep(100);
				}
            } 
            catch (Exception e) 
            {
                if (CnfgLog.isDebugEnabled()) 
                {
                	CnfgLog.debug("CnfgCheckLogsFromTomcat.Exception, e is " + e.getMessage());
                }
                // An InterruptedException from either sleep also arrives here and stops the loop.
                m_bKeepRunning = false;
            } 
            catch (Error e) 
            {
                if (CnfgLog.isDebugEnabled()) 
                {
                	CnfgLog.debug("CnfgCheckLogsFromTomcat.Error, e is " + e.getMessage());
                }
                m_bKeepRunning = false;
            }
        }

        // When the thread is told to stop, this code gets executed to close the log reader
        try
        {
        	m_bf.close();
        }
        catch( Exception e)
        {
        	if (CnfgLog.isDebugEnabled()) 
			{
				CnfgLog.debug("CnfgCheckLogsFromTomcat Exception: " + e.getMessage());
			}
        }
    }
}
