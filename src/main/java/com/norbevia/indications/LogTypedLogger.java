package com.norbevia.indications;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggerFactory;

/**
 * A log4j logger that passes on only indications of one base interface. That interface is fixed by
 * the first getInstance call for the logger's name.
 */
public class LogTypedLogger extends Logger
{
    protected Class baseMessageType = null;

    /**
     * Logger.getLogger returns an already registered logger of that name unchanged. A logger
     * created earlier by another factory is therefore not a LogTypedLogger, and the methods below
     * check for this.
     */
    protected static final LogTypedFactory factory = new LogTypedFactory();

    
    
    /**
     * Create a new logger with the given name.  Derived classes implement 
     * methods <code>getLogger</code> and <code>getInstance</code> which must be static methods in the derived class.
     * 
     * @param name logger name
     */
    protected LogTypedLogger(String name)
    {
        super(name);
    }
    
    
    /**
    * Gets the typed logger with the given name.
    *
    * @param baseIndToLog The base indication type which will be sent to the logger.
    */    
    static public Logger getInstance(String NDC, Class baseIndToLog)
    {
        return getInstanceBe( NDC,  baseIndToLog);
        
    }
    
    static public Logger getLogger(String name)
    {
        return getLoggerBeWithFactory( name, factory);
        
    }
    
    
    static public Logger getInstanceBe(String NDC, Class baseIndToLog)
    {
        return getInstanceBeWithFactory(NDC, baseIndToLog, factory);
    }

    /**
     * Returns the first interface listed in the class definition.
     * 
     * @param indClass
     *            Class to retrieve he first interface from.
     * @return Class The first interface listed in the class definition.
     */
    protected static Class<?> getFirstDeclaredInterface(final Class<?> indClass)
    {
        Class<?> firstInterface = null;
        // Only the first interface in the implements or extends clause is followed, so its order
        // decides the result.
        Class[] allInterfaces = indClass.getInterfaces();
        if ((null != allInterfaces) && (0 != allInterfaces.length))
        {
            firstInterface = allInterfaces[0];
        }

        return firstInterface;
    }

    /**
     * True only for a non-null interface that is neither Object nor iLogInterface itself.
     */
    protected static boolean isValidILogIndicationInterface(final Class<?> iLogInterface, final Class<?> testInterface)
    {
        boolean isInterface = (null != testInterface);
        boolean isNotObjectClass = (Object.class != testInterface);
        boolean isNotILogInterface = (iLogInterface != testInterface);

        return (isInterface && isNotObjectClass && isNotILogInterface);
    }

    /**
     * Returns the interface that extends general purpose ILogIndication interface. If the given iLogInd is an interface
     * and extends the ILogIndication then it is returned otherwise the inheritance hierarchy is walked up the the
     * implemented interface is returned.
     *
     * @param iLogInd
     *            Indication class.
     * @return ILogIndication extension interface. Null is returned if base is not derived from ILogIndication.
     */
    protected static Class<?> getILogInterface(final Class<?> iLogInd)
    {
        Class<?> indClass = iLogInd;
        Class<?> indInterface;

        // Walk the inheritance and keep checking to the interface just before ILogIndication
        for (indInterface = getFirstDeclaredInterface(indClass); isValidILogIndicationInterface(ILogIndication.class,
                indInterface) || ((null == indInterface) && (null != indClass.getSuperclass()));
                indInterface = getFirstDeclaredInterface(indClass))
        {
            indClass = (null != indInterface) ? indInterface : indClass.getSuperclass();

        }

        // Null when the walk ended without reaching ILogIndication.
        return ((ILogIndication.class == indInterface) && indClass.isInterface()) ? indClass : null;
    }

    static public Logger getInstanceBeWithFactory(String NDC, Class baseIndToLog, final LoggerFactory newFactory)
    {
       // loggerName[0] receives the logger name, loggerName[1] the service name
       String[] loggerName = new String[2];
       
       // The name "Audit" itself is kept as given. Longer Audit names get the service name
       // inserted by getLoggerNameWithServiceName.
       if (!NDC.equals("Audit") && NDC.startsWith("Audit"))
       {
           
           getLoggerNameWithServiceName( NDC, loggerName );
       } else {
           loggerName[0] = NDC;
           loggerName[1] = "";
       }
       
       Logger c = Logger.getLogger( loggerName[0], newFactory);
       LogTypedLogger t;
       try
       {
          // Fails when the name was first registered by a factory making other logger types; null
          // is returned then.
          t = (LogTypedLogger) c;
       }
       catch( ClassCastException z )
       {
          return null;
       }
       //
       // Derive ILogIndication's first interface as the basic indication type
       // (if base indication is not yet defined).
       //
       Class<?> baseInterface = getILogInterface(baseIndToLog);

       // Base indication type is undefined -- stop immediately
       if (null == baseInterface)
       {
           return null;
       }

       // Base indication type not yet set -- take the derived one
       if (t.baseMessageType == null)
       {
           t.baseMessageType = baseInterface;
       }

       // Base indication type is specified and matches -- nothing to do
       else if (baseInterface == t.baseMessageType)
       {

       }
       else
       {
           // Base indication type does not match
           return null;
       }
       
       //
       // In case we don't have the logger level and the ipfconfig file was not found,
       // use the ipf config object to get the initial logger level
       //
       if ( ! LogFileWatchdog.m_ipfConfigFileExists && !LogIPFControl.isInitUsingConfigFile() && (c.getLevel() == null) && NDC.startsWith("Audit") )
       {
           String tmpLevel;
           // Greater than zero is enough: these names start with "Audit", so a match can never be
           // at index 0.
           if ( NDC.indexOf("3rdparty") > 0 )
           {
               if ( LogIPFConfigure.isNativeQueryEnabled() )
                   c.setLevel( Level.DEBUG );                   // set level to debug for Audit.RTUsage.3rdparty
               else
                   c.setLevel( Level.OFF );                     // set level to Off for Audit.RTUsage.3rdparty
           }
           else
           {    
               // For the name "Audit" itself, the service name passed here is "".
               tmpLevel = LogIPFConfigure.getServiceLevel(loggerName[1]);
               
               // set level to Off for Audit.RTUsage.request.* and audit level is trace
               if ( NDC.toLowerCase().indexOf("request") > 0 )
               {
                   if ( tmpLevel.equalsIgnoreCase("trace") )
                       c.setLevel( Level.OFF );
                   else
                       c.setLevel( LogIPFConfigure.convertIPFBeLevelToLog4jLevel( tmpLevel ) );
               }
               else
                   c.setLevel( LogIPFConfigure.convertIPFBeLevelToLog4jLevel( tmpLevel ) );
           }
       }
       
       return c;
    }

    static public Logger getLoggerBe(String NDC)
    {
       return getLoggerBeWithFactory(NDC, factory);
    }

    /**
     * Gets the typed logger with the given name.
     *
     * @param NDC - logger name
     * @param newFactory - factory for creating the loggers
     * @return the logger, or null if it is not a LogTypedLogger
     */    
    static public Logger getLoggerBeWithFactory(String NDC, final LoggerFactory newFactory)
    {
       // loggerName[0] receives the logger name, loggerName[1] the service name
       String[] loggerName = new String[2];
       
       if (!NDC.equals("Audit") && NDC.startsWith("Audit"))
       {
           getLoggerNameWithServiceName( NDC, loggerName );
       } else {
           loggerName[0] = NDC;
           loggerName[1] = "";
       }
       
       Logger c = Logger.getLogger( loggerName[0], newFactory );
       
       if(c instanceof LogTypedLogger)
      {
          //
          // In case we don't have the logger level and the ipfconfig file was not found,
          // use the ipf config object to get the initial logger level
          //
          if ( ! LogFileWatchdog.m_ipfConfigFileExists && !LogIPFControl.isInitUsingConfigFile() && (c.getLevel() == null) && NDC.startsWith("Audit") )
          {
              String tmpLevel;
              if ( NDC.indexOf("3rdparty") > 0 )
              {
                  if ( LogIPFConfigure.isNativeQueryEnabled() )
                      c.setLevel( Level.DEBUG );                   // set level to debug for Audit.RTUsage.3rdparty
                  else
                      c.setLevel( Level.OFF );                     // set level to Off for Audit.RTUsage.3rdparty
              }
              else
              {    
                  tmpLevel = LogIPFConfigure.getServiceLevel(loggerName[1]);
                  
                  // set level to Off for Audit.RTUsage.request.* and audit level is trace
                  if ( NDC.toLowerCase().indexOf("request") > 0 )
                  {
                      if ( tmpLevel.equalsIgnoreCase("trace") )
                          c.setLevel( Level.OFF );
                      else
                          c.setLevel( LogIPFConfigure.convertIPFBeLevelToLog4jLevel( tmpLevel ) );
                  }
                  else
                      c.setLevel( LogIPFConfigure.convertIPFBeLevelToLog4jLevel( tmpLevel ) );
              }
          }
          
          return c;
      }
      return null;
    }


    /**
     * Check if overall message level and indication level is enabled in logger hierarchy
     *
     * @param indToLog  indication to check logging enabled level
     * @return true if message level is set, otherwise false
     */
    public boolean isEnabled(Object indToLog)
    {
        // Indications of other types report false regardless of level.
        if (baseMessageType.isInstance(indToLog))
        {
            Level level = Level.toLevel( ((ILogIndication)indToLog).getLevel() );
            return super.isEnabledFor(level);
        }
        else
            return false;
    }

    public boolean isEnabled(int indLevel)
    {
        Level level = Level.toLevel( indLevel );
        boolean ret = super.isEnabledFor(level);
        return ret;
    }



    /**
       * Logs the indication at its own level if it is of the base indication type.
       *
       * @param indication indication to log
       */
    public void log(Object indication)
    {
        if(baseMessageType.isInstance(indication))
        {
            ILogIndication ind = (ILogIndication)indication;

            // A first log only sets the flag and keeps the indication's existing time. Logging the
            // same indication again refreshes its time.
            if(ind.isTimeStampedControlledByIPF())
            {
                ind.setTime();
            }
            else
            {
                ind.setTimeStampedControlledByIPF(true);
            }

            Level level = Level.toLevel( ind.getLevel() );

            //Set Logger Name in indication
            ind.setLoggerName(name);

            super.log(level, ind);
        }
    }


    /**
     * Same stamping as log, with a throwable attached. Indications of other types are dropped
     * silently.
     */
    public void logTrace(ILogTraceIndication ind, Throwable t)
    {
       if (baseMessageType.isInstance(ind))
       {
            if (ind.isTimeStampedControlledByIPF())
            {
                ind.setTime();
            }
            else
            {
                ind.setTimeStampedControlledByIPF(true);
            }

            Level level = Level.toLevel( ind.getLevel() );

            //Set Logger Name in indication
            ind.setLoggerName(name);

            super.log(level, ind, t);
        }
    }


    // Stores the logger name including the service name in loggerName[0]
    // and the service name in loggerName[1].
    //Arg:
    // name: audit logger name
    // loggerName: two-element array receiving the results
    protected static void getLoggerNameWithServiceName( String name, String[] loggerName)
    {
        String componentName = "";                  // Audit.RTUsage.Xlogapp.ZLogserver
        String tempLoggerName = "";                 // Xlogapp.ZLogserver
        
        // Order matters: "Audit." matches every name, so it must stay last or the longer prefixes
        // would never be stripped.
        String []stdStr =   // possible audit prefixes
        {
            "Audit.RTUsage.",
            "Audit.Admin.",
            "Audit.Other.",
            "Audit."
        };
        
        // First check if this is a standard loggername
        // Remove standard part from log name
        //
        int matchingCat=0;          // pointer to known category in stdStr
        // Example: "Audit.RTUsage.Xlogapp.ZLogserver" strips to "Xlogapp.ZLogserver" with
        // component "Xlogapp". With service S, the results are
        // "Audit.RTUsage.S.Xlogapp.ZLogserver" and S.
        for (int index=0; index<4; index++) {
            if(name.startsWith(stdStr[index])) {
                matchingCat=index;
                tempLoggerName = name.substring(stdStr[matchingCat].length());      // strip standard part of loggername
                index = 4;      // force exit of loop
            }
        }
        // get component name - the part before the first dot after the prefix
        int firstDot = tempLoggerName.indexOf(".");
        
        // A remainder without a dot is itself the component name.
        if(-1 == firstDot) {
            componentName = tempLoggerName;
        } else {
            componentName = tempLoggerName.substring(0, firstDot);
        }
        
        // Get service name
        loggerName[1] = LogIPFConfigure.getServiceName(componentName);
        
        // Create the proper loggername
        if(-1 == loggerName[1].indexOf(';') )
            loggerName[0] = stdStr[matchingCat] + loggerName[1] + "." + tempLoggerName;
        else
            loggerName[0] = name;
    }
  
}
