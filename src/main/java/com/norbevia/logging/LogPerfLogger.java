/*
 * Performance logger that is looked up by component name under the "Perf." prefix and records
 * LogPerfMessage start and stop events. logStart turns the message's resource counter on and then
 * logs; logStop turns it off and then logs, so a start/stop pair brackets the counted work.
 */
package com.norbevia.logging;

import com.norbevia.cclcorej.util.CCLResourceCounterSet;
import com.norbevia.indications.LogPerfIndication;
import com.norbevia.indications.LogTypedLogger;

import org.apache.log4j.Logger;

public class LogPerfLogger
extends LogTypedLogger
implements LogConstants
{
    protected final static LogCogLoggerFactory perfFactory = new LogCogLoggerFactory(1);

    protected LogPerfLogger(String name)
    {
        super(name);
    }


   // Static utilities

   public static LogPerfLogger getCogLogger(String compName) throws LogException
   {
        try
        {
            // Builds the logger name from the prefix; for example, "Perf." plus "Engine" gives
            // "Perf.Engine".
            Logger aLog = getInstanceBeWithFactory( LOG_PERF_PREFIX_BASE + compName, LogPerfIndication.class, perfFactory );
            LogPerfLogger tLogger = (LogPerfLogger)(Object)aLog;
            return tLogger;
        }
        catch(ClassCastException z)
        {
            // Any lookup failure, including a logger of another type registered under that name,
            // is rethrown as a LogException. It carries the NoLogger message and the original
            // exception.
            LogException ex = new LogException();
            ex.init(z, LogRuntimeException.getLogMessage(LogRuntimeException.LOGIPF_NoLogger ));
            throw ex;
        }
        catch(Exception e)
        {
            LogException ex = new LogException();
            ex.init(e, LogRuntimeException.getLogMessage(LogRuntimeException.LOGIPF_NoLogger ));
            throw ex;
        }
   }

    public void log(LogPerfIndication indication)
   {
        super.log(indication);
   }

    public synchronized void logStart(LogPerfMessage message)
   {
    // A null message skips the counter step but is still passed to super.log.
    if(message!=null)
    {
        CCLResourceCounterSet rcs=message.getCCLRCS();
        if(rcs!=null)
        {
            rcs.enableResourceCounter();
        }
    }

        super.log(message);
    }

    public synchronized void logStop(LogPerfMessage message)
   {
  if(message!=null)
  {
   CCLResourceCounterSet rcs=message.getCCLRCS();
   if(rcs!=null)
   {
    rcs.disableResourceCounter();
    }
   }
   super.log(message);
}


} // end class LogPerfLogger
