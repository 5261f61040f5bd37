package com.norbevia.indications;

import com.norbevia.cclcfgapi.CCLConfigurationException;
import com.norbevia.cclcfgapi.CCLConfigurationFactory;
import com.norbevia.cclcfgapi.ICCLConfiguration;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Layout;
import org.apache.log4j.Level;
import org.apache.log4j.spi.LoggingEvent;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 The LogZosConsoleAbstractAppender polls the log queue for messages
 and writes messages to the configured console.
 
 The messages are formed by combining:
 
 1. A message header containing:
	a) The Message Id Code prefix, padded to 8 characters. eg  "CGC0735I" and  
	b) The Norbevia Instance Id, padded to 7 characters. A base-36 alphanumeric that uniquely identifies the Norbevia Installation.
 2. The message text, converted to English when the server locale is not English.

 ==========================================================
 * The init() method:
 *  	Loads messages in to a hash map, loading the messages for translation.
 *  	Determines the server's locale in order to determine whether translation is done.
 *      Determines the Norbevia Instance Id
 *  	starts the thread to process messages
*/
abstract public class LogZosConsoleAbstractAppender extends AppenderSkeleton {

	/**
	 * Data members
	 */
    private static String norbeviaInstanceId = "NORBEVIA";
    private static String installationRoot = "UNKNOWN";
    private static String hostname = " UNKNOWN";
    private static final int COGNOSINSTANCEIDLEN = 7;
    private static final int CGCCODELEN = 8;
    private static final int CHAINLENGTH = 1;
    private static final int MAXCONSOLELENGTH = 70;
    private static final int MAXLINEBREAKS = 4;
	
	private  String zosConsoleMessageFileLocation = "../configuration/zosConsoleMessages.xml";
	private  Pattern regexPattern = null;
	private  String regex = "[A-Z]{2,3}-[A-Z]{2,3}-[0-9]{4}"; // should match CAF-AWT-0004. Category codes are two or three letters.
	private  HashMap zosConsoleMsgsHash = null;
	private int hashMapInitLoad = 100; // some bigger number
	private static final LogZosConsoleLanguageConverter languageConverter = new LogZosConsoleLanguageConverter();
	private static Thread threadBufferReader; // Used to officiate shutdown of ThreadBufferReader on close
	/**
	 * The buffer and the shutdown flag are static, so every instance of the appender shares one
	 * queue.
	 */
	private static final List buffer = new ArrayList();   // Buffer of messages to write to console.
	private static boolean shuttingDown = false;   // Set to true to terminate the ThreadBufferReader
	private static final int MAX_BUFFER_SIZE = 100;
	private String serverLocale = "en";
	
    /** 
     * Construct a new LogZosConsoleAbstractAppender without a layout.
     */
    public LogZosConsoleAbstractAppender()
    {
        super();
        LogIPFLog.debug("LogZosConsoleAbstractAppender default constructor");
        init();
    }

    /**
     * Construct a new LogZosConsoleAbstractAppender.
     *
     * @param layout an layout to use with this appender.
     */
    public LogZosConsoleAbstractAppender(final Layout layout)
    {
        super();
        LogIPFLog.debug("LogZosConsoleAbstractAppender non default constructor");
        this.layout = layout;
        init();
    }
    
// @method - init()
     private void init(){
    regexPattern = Pattern.compile(regex, Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
	loadHashMap();	
	serverLocale = getServerLocale();	
	if(convertMsgToEnglish())
	{
		LogIPFLog.debug("LogZosConsoleiAbstractAppender - building translated English messages ");	
		boolean result = languageConverter.init(serverLocale,zosConsoleMsgsHash);
		// if there is a problem building translated messages do english messages instead of translated messages
		if(result == false){
			serverLocale = "en";
		}
	}
	// Get this installation's unique instance ID
	 initInstanceId();
	 
	 // Write the instance id message to the console.  Put this in the log message queue
	 writeInstanceIdToLog();

	 // starts buffer reader thread
    synchronized(buffer)
    {
    	shuttingDown = false;
    }
    // Each construction starts a new reader and stores it in the static field. close() joins only
    // the thread stored last.
    threadBufferReader = new Thread( new ThreadBufferReader(this, buffer));
	threadBufferReader.start();
	     }
// @method - initInstanceId()
    // Capture the information needed to create the Norbevia Instance Id  
    // used to construct the Norbevia Instance Id 
    // Compute the Norbevia Instance Id
    private void initInstanceId()
    {	
    	// determine norbeviaInstanceId 
		try 
		{			
			hostname = InetAddress.getLocalHost().getHostName(); 
		} 
		catch (UnknownHostException e) 
		{		
			hostname = "unknown";
		}
		installationRoot = CCLConfigurationFactory.getInstance().resolveEffectivePath("..");
		
		String hashInput = hostname + installationRoot;
		// The base-36 text of a non-negative int is at most 6 characters, so it fits the
		// 7-character header field. For example, 36 becomes "10".
		int hashResult =  Math.abs(hashInput.hashCode());
		norbeviaInstanceId = Integer.toString(hashResult, Character.MAX_RADIX).toUpperCase();		
    }
// @method - writeInstanceIdToLog()
   
    private void writeInstanceIdToLog()
    {
    	// Generate the startup message and add it to the queue	
		String logMsg =
			"CGC0038I "+
			norbeviaInstanceId + 
			"  The Norbevia installation on hostname " + hostname +
			" installed in directory " + installationRoot + 
			" has been assigned the unique identifier " +
			norbeviaInstanceId + 
			". All log messages originating from this installation will contain this identifier.";		
				
		// write log message into msg queue	
		addLogMsgToBuffer(logMsg);
    }    
// @method - getServerLocale()
     
     private String getServerLocale()
     {
     	String languageLoc;
     	
     	ICCLConfiguration myConf = CCLConfigurationFactory.createConfiguration();
     	
     	try {
			myConf.init();
			String localeString = myConf.getValue("serverLocale",false);
			
			if(localeString.length()!=0)
			{
				// we got the server locale and need to extract the language portion as the locale
				StringTokenizer st = new StringTokenizer(localeString, "_-", false);
				languageLoc = st.nextToken();
			}
			else
			{
				// serverLocale has  a  blank value		
				languageLoc = "en";
			}
		} 
		catch ( CCLConfigurationException e) {		
			languageLoc = "en";
		}
     	return languageLoc;     	
     }
     
     private boolean convertMsgToEnglish()
     {
     	boolean result = true;
     	// The comparison is exact and case-sensitive, so only the value "en" skips translation.
     	if(serverLocale.equals("en")){
     		result = false;
     	}
     	return result;
     }
        /** This implementation always returns false. */
    public boolean requiresLayout()
    {
        return false;
    }

    /** Appender subclasses may override if they define options. */
    public void activateOptions()
    {
    }
    
    /**
     * Closes the appender.
     * Stops the buffer reader thread and waits for it to finish.
     */
    
    public void close(){
    	
    	LogIPFLog.debug("LogZosConsoleAbstractAppender close");
    	// The flag is set under the buffer lock and all waiters are woken, so a reader blocked in
    	// wait() sees it.
    	synchronized(buffer)
    	{
    		shuttingDown = true;
    		buffer.notifyAll();
    	}

		try{
			threadBufferReader.join();
		} 
		catch (InterruptedException e)
		{
			// shouldn't get here
			LogIPFLog.warn("Interrupted exception on shutdown");
		}    	
    }
    
    public boolean isShuttingDown()
    {
    	return shuttingDown;
    }

//    @inner Class - ThreadBufferReader    
    private class ThreadBufferReader implements Runnable
    {			
    	private final List buffer;
    	private boolean isRunning = true;
    	private final LogZosConsoleAbstractAppender parent;

    	//  Constructor for the thread
		public ThreadBufferReader(LogZosConsoleAbstractAppender parent, List buffer)
		{
			this.buffer = buffer;
			this.parent = parent;
		}

		public void run()
		{
			LogIPFLog.debug("LogZosConsoleAbstractAppender.ThreadBufferReader Starting");
			while(this.isRunning)
			{
				try			
				{
					// If nothing is available in buffer, waits for something to place msgs on it.	
					synchronized(buffer)
					{
						int bufferSize = buffer.size();
						// The shutdown flag is read again after the wait, so close() can stop the
						// loop. If a message is still queued when shutdown is seen, one message is
						// written before the loop exits.
						isRunning = !parent.isShuttingDown();
		
						if( (bufferSize == 0) && isRunning )
						{
							buffer.wait();
							bufferSize = buffer.size();
							isRunning = !parent.isShuttingDown();
						}
		
						if( bufferSize > 0 )
						{
							String zosMsg = (String) buffer.remove(0);
		
							// write to zos console
							writeToConsole(zosMsg);
							// Notify any waiting threads that there has been a change to the buffer.
							buffer.notifyAll();
						}					
					}
				}
				catch(InterruptedException e)
				{
					// Don't worry if the thread gets interrupted.  Nothing else is being called.
					Thread.currentThread().interrupt();
					LogIPFLog.warn("LogZosConsoleAbstractAppender.ThreadBufferReader Interrupted");
				} 
				catch (RuntimeException e) {
					//Best effort.  Don't let anything stop this from running.	
					Thread.currentThread().interrupt();
					LogIPFLog.error("LogZosConsoleAbstractAppender.ThreadBufferReader RuntimeException. Exiting thread");	
					// Any RuntimeException ends the thread. Later messages are then queued until
					// the buffer fills, and after that they are dropped.
					this.isRunning = false;
				}			
			}
			LogIPFLog.debug("LogZosConsoleAbstractAppender.ThreadBufferReader Shutting Down");
		}	
    }
// @inner Class - LogZosConsoleCurrentMessageInfo    
    /**
     * Class used to hold information about the current message being handled.
     * Provides getter and setter methods.
    */    
     	private class LogZosConsoleCurrentMessageInfo {
    	
    		private String lookupPattern  = "";
    		private String message = "";
    		private int chainIdx = -1;

    		public void setLookupPattern( String pattern)
    		{
    			lookupPattern =  pattern;
    		}

    		public void setMessage (String newMessage)
    		{
    			message = newMessage;
    		}
    		public void setChainIdx(int index)
    		{
    			chainIdx = index;	
    		}
    		public int getChainIdx()
    		{
    			return chainIdx;	
    		}
    		public String getLookupPattern (){
    			return lookupPattern;
    		}
    		public String getMessage(){
    			return message;
    		}
     }
// @method - loadHashMap()       
     // loadHashMap()    
    private void loadHashMap(){    	
       	LogIPFLog.debug("LogZosConsoleAbstractAppender.loadHashMap");
        try
        {
            zosConsoleMsgsHash = new HashMap(hashMapInitLoad);
            SAXParserFactory saxFactory = SAXParserFactory.newInstance();
            // do not resolve external entities while parsing
            saxFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            saxFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            SAXParser saxParser = saxFactory.newSAXParser();
            DefaultHandler handler = new DefaultHandler()
            {	
            	String zosCodeStr = "";
            	String patternStr = "";
            	boolean zosCode=false;
            	boolean pattern=false;
                public void startElement (String uri, String localName, String qName, Attributes attributes) throws SAXException
                {
                    if (qName.equalsIgnoreCase("zosCode"))
                    {
                    	zosCode = true;                              
                    }
                    else if (qName.equalsIgnoreCase("pattern"))
                    {                    	
                        pattern = true;                        
                    }
                }
       
                public void characters(char ch[], int start, int length) throws SAXException 
                {          
                	// Only the text from the first characters() callback after a start tag is
                	// kept. A pattern is stored under the most recent zosCode, so each zosCode
                	// must come before its pattern in the file. A repeated pattern replaces the
                	// earlier entry.
                	if(zosCode)
                    {
                    	zosCodeStr = new String(ch, start, length); 
                    	zosCode= false;
                    }                	
                	else if(pattern)
                    {
                    	patternStr = new String(ch, start, length);
                    	pattern = false;
                    	zosConsoleMsgsHash.put(patternStr, new LogZosConsoleMessageCode(zosCodeStr));                	
                    }
                }
            };
            saxParser.parse(CCLConfigurationFactory.getInstance().resolveEffectivePath(zosConsoleMessageFileLocation), handler);
        }
        catch (Exception e)
        {
        	LogIPFLog.error("LogZosConsoleAbstractAppender:loadHashMap - Error occurred during parsing of zosConsoleMessages.xml", e);
        } 
    }
    
//@method - checkErrorCode()  
     // Scans the message looking for the first match in the hash map
     private boolean checkErrorCode(LoggingEvent event, LogZosConsoleCurrentMessageInfo currentMessageInfo){
       try
        	{
    	 
    		 Matcher m = regexPattern.matcher(currentMessageInfo.getMessage());
    		 String lookupPattern="";

    		 
    		 // scans the message for the first regex match found in the hash map
    		 while(m.find()) {
    			 lookupPattern = m.group(0);
    			 // The regex ignores case but the map lookup is exact, so a code only matches a
    			 // key spelled the same way as in the XML. The first match found in the map wins,
    			 // and its start index becomes the chain index used by formatMessage.
    			 if(zosConsoleMsgsHash.containsKey(lookupPattern))
    			 {
    				 currentMessageInfo.setLookupPattern(lookupPattern);
    				 // record where in the string the regex pattern was found
    				 currentMessageInfo.setChainIdx(m.start());
    				 return true;
    			 }
    		 }
        	}
    	catch (RuntimeException e)
    	{    		
    		// best effort - we don't want this to kill anything
    		LogIPFLog.error("LogZosConsoleAbstractAppender.checkErrorCode exception");
    	}
    	return false;
    }
 
// @method - checkIndication()  
     private boolean checkIndication(LoggingEvent event, LogZosConsoleCurrentMessageInfo currentMessageInfo){
    	 boolean result = false;
    	 
    	 try{
    		 // A message that is not a LogIndication throws ClassCastException, which is caught
    		 // below and gives false. The names are compared exactly, so subclasses of these
    		 // indication types are not accepted.
    		 String className = ((LogIndication) event.getMessage()).getClass().getName();
    		 if(className == null){    			
    			 return false;
    		 }
    		 
    		 if(className.equals("com.norbevia.indications.LogAuditIndication")){
    			 currentMessageInfo.setMessage(((LogAuditIndication) event.getMessage()).getLogData());
    			 result = true;
    		 }
    		 else if(className.equals("com.norbevia.indications.LogAuditAccessIndication")){
    			 currentMessageInfo.setMessage(((LogAuditAccessIndication) event.getMessage()).getErrorMessage());
    			 // For access indications the error message is used first, and the log data only
    			 // when that is empty.
    			 if(currentMessageInfo.getMessage().equals("")){
    				 currentMessageInfo.setMessage(((LogAuditAccessIndication) event.getMessage()).getLogData());
    			 }
    			 
    			 result = true;
    		 }
    	 }
         catch (RuntimeException e)
     	{
     		//lets not kill anything
     		LogIPFLog.error("LogZosConsoleAbstractAppender.checkIndication  exception" );
     	}
    	 
    	 return result;    	 
     }
// @method - append()
    
     public void append(final LoggingEvent event)
    {   		
		try 
		{	
			
	    // Check if Event is a fatal level.  
	    if (!(event.getLevel().equals(Level.FATAL)))
	    	{
	    	return;
	    	}
	    
	    LogZosConsoleCurrentMessageInfo currentMessageInfo = new LogZosConsoleCurrentMessageInfo();
	    
	    // Check if it is an Indication
	    if(!checkIndication(event, currentMessageInfo))
	    	{
	    	return;
	    	}
		
		// Check if one of the messages in the hash map
	    if(!checkErrorCode(event, currentMessageInfo))
	    	{
	    	return;
	    	}	
	    
	    String zosMsg;
		zosMsg = formatMessage(event, currentMessageInfo);		
		addLogMsgToBuffer(zosMsg);		    	     
		}
		catch(RuntimeException e)
		{
			LogIPFLog.error("***** LogZosConsoleAbstractAppender exception");
		}
    }
    // Write the log message to the buffer
    private void addLogMsgToBuffer(String zosMsg){
		// Only write if buffer isn't full.  Too much logging to the console is a
		// bad thing.  Better to log an error in the log then crash with an out of memory error
		synchronized(buffer)
		{
			boolean bufferWasEmpty = (buffer.size() == 0);
			
			// When the buffer already holds MAX_BUFFER_SIZE (100) messages, the new one is dropped
			// and only reported in the IPF log.
			if(buffer.size() < MAX_BUFFER_SIZE)
			{
			
				buffer.add(zosMsg);
				// Notify any thread waiting for messages in buffer.
				if(bufferWasEmpty){
					buffer.notifyAll();
				}			
			}
			else 
			{
				//Should we keep writing screen msg if buffer full.  Want to let somewhere know
				// that we are overrunning console log
				LogIPFLog.error("Buffer Overflow. Message Not Written to Zos Console "+zosMsg);
			}
		}
    } 
    abstract void writeToConsole(String zosMsg);
//	@method		    
	// formatMessage - builds the console message from the current message info
   
    protected  String formatMessage(LoggingEvent event,LogZosConsoleCurrentMessageInfo currentMessageInfo)
    {
    	String result = "";
		try 
		{
		String newMsg="";
		String msgHdr = "";	
		// get just submessage found in ppat2zos message
		String message = currentMessageInfo.getMessage(); 
		String submsg = message.substring(currentMessageInfo.getChainIdx(),message.length());
	    
    	String lookupPattern  = currentMessageInfo.getLookupPattern();
        LogZosConsoleMessageCode msgObject = (LogZosConsoleMessageCode) zosConsoleMsgsHash.get(lookupPattern);                
        String cgcCode =  msgObject.getCgcCode();
	    		    
	    // strip off private chain message
	    // allow one sub message
	    boolean messageChain = false;
	    Matcher m = regexPattern.matcher(submsg);
	    // The first match in submsg is the looked-up code itself at index 0, so with CHAINLENGTH 1
	    // the second match marks where a chained message starts. For example, "ABC-DEF-0001
	    // failed: XY-ZW-0002 timeout" keeps only "ABC-DEF-0001 failed: ".
	    int i = 0;
	    while(m.find())
	    {
	    	if(i == CHAINLENGTH){
	    		messageChain  = true;
	    		break;
	    	}
	    	i++;
	    }
	    if(messageChain)
	    {
	    	int matchIdx = m.start();		    	
	    	newMsg = submsg.substring(0, matchIdx);		    	
	    }
	    else 
	    {
	    	newMsg = submsg;
	    }
	    
	    // build message header
	    String cgcCodePadding = padding(cgcCode,CGCCODELEN);
	    String norbeviaInstIdPadding = padding(norbeviaInstanceId,COGNOSINSTANCEIDLEN);
	    // The header is the code padded to 8, a space, the id padded to 7, and a space. That is 17
	    // characters for codes and ids within those widths.
	    msgHdr = cgcCodePadding + " " + norbeviaInstIdPadding+" ";
	    if(convertMsgToEnglish())
	    {
	    	// On the translated path, the matched code is placed again after the header, followed
	    	// by the English text.
	    	String englishMsg = languageConverter.getEnglishMsg(newMsg, lookupPattern);
 	       result = breakString(msgHdr+lookupPattern+" "+englishMsg, MAXLINEBREAKS);
	    }
	    else 
	       {
	    	   result = breakString(msgHdr+newMsg, MAXLINEBREAKS);
	       }
		
		return result;
		}
		catch(RuntimeException e)
		{
			// On failure the empty result is returned, and append() queues it like any other
			// message.
			LogIPFLog.error("LogZosConsoleAbstractAppender.formatMessage exception");
		}
		return result;
	}
// @method - padding()

    // builds a padding string	number of spaces
    private String padding(String str, int maxLen){
    	// This pads on the right with spaces. A string already at or over maxLen is returned as
    	// is, not truncated. For example, a 6-character code gets two spaces.
    	int diff = maxLen - str.length();
    	String pad = "";
    	if(diff > 0){
    		for(int i=0;i<diff;i++)
    		{
    			pad+=" ";
    		}
    		return str+pad;
    	}
    	else {
    		return str;
    	}    	
    }

// @method - breakString()
    
    // inputMsg is the long string
    // breaks will be used write multiple lines to screen
    private String breakString(String msg, int numBreaks) {
    	
    	if(msg.length() <= MAXCONSOLELENGTH){
    		return msg;
    	}
    	// Only the first 69 characters are searched for a space or tab to break at. A message of
    	// exactly 70 fits on one line, but a longer one is cut inside 69. If that window holds no
    	// whitespace, the whole remaining text is returned unbroken. With numBreaks 4, at most
    	// four lines are produced, and the last one is cut and ends in "...".
    	String sub = msg.substring(0,MAXCONSOLELENGTH-1);
    	for(int i=sub.length()-1;i >= 0; i--){
    		if(sub.charAt(i)==' '||sub.charAt(i)=='\t'){
    			if(numBreaks == 1){
    				return sub.substring(0, i)+"...";
    			}
    			else {
    				return sub.substring(0,i)+"\n"+breakString(msg.substring(i+1), numBreaks -1);
    			}
    		}
    	}
    	return msg;
    }    
}
