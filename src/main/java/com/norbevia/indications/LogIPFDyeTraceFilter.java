package com.norbevia.indications;

import org.apache.log4j.spi.Filter;
import org.apache.log4j.spi.LoggingEvent;

// Lets through only indications whose session ID carries an enabled dye trace flag ("f:1:...").
public class LogIPFDyeTraceFilter extends Filter{  
	public LogIPFDyeTraceFilter(){
		super();
	}

	public int decide(LoggingEvent event){
		Object o = event.getMessage();
		
		// only indications carry a session ID
		if (o instanceof ILogIndication)
		{
			ILogIndication ind = (ILogIndication) o;
			String sess = ind.getSessionID();
			// Requires at least the "f:x:" prefix; the flag is the single character at index 2.
			// NEUTRAL lets later filters decide, and anything else, including non-indication
			// messages, is denied.
			if(sess != null && sess.startsWith("f:") && sess.length() >= 4){//f:x:*
				String enableFlag = sess.substring(2,3);
				if(enableFlag.equals("1"))
					return Filter.NEUTRAL;
			}
				
		}
		return Filter.DENY;		
	}
}
