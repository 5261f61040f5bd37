package com.norbevia.logging;

import java.io.PrintStream;
import java.io.PrintWriter;
import java.util.ArrayList;

/**
[ABSTRACT] 

LogException is the base class to be used for exceptions to the
IPF logging component and utilities. It provides a framework for constructing
nested exceptions by keeping references to the exception that caused the fault
and a specific (visual) error message meant to be presented to the end user.

The Exception could be subclassed depending on the needs and originator of the
exception. However, in the interest of centralized error messages, all subclasses
MUST keep the 2 static creators documented below.
*/
public class LogException
extends Exception
{
    /**
     * Leaves root and messages empty; callers fill them in through init.
     */
    public LogException()
    {
    
    }
    
    public LogException(String sMsg) 
    {
        init(null, sMsg);    
    }

    
    /**
    * Returns an instance of LogException.
    *
    * If exIn is an instance of LogException, sMsg is appended to its message
    * to detail a nested layer, and exIn is returned.
    * 
    * If exIn is NOT an instance of LogException, a newly-instantiated but initialized
    * LogException is returned describing exIn and detailing sMsg.
    * 
    * NOTE: do NOT dogmatically use this every time some exception cross a LogException
    * boundary. Use your own judgement to see if the informtion you add is relevant
    * enough to propagate a new LogException.
    *
    */
    public static Exception getIPFException(Exception exIn, String sMsg)
    {
        // A plain LogException is created when exIn is not already one.
        return getIPFException(exIn, sMsg, LogException.class);
    }
    
    
    /**
    * Same method as above, except that it actually contstructs the target LogException
    * class given in argument.
    *
    */    
    public static Exception getIPFException(Exception exIn, String sMsg, Class ipfexClass) 
    {
        
        // Very first, see if we were given a non-null LogException.
        Exception exRet = null;
        
        // An existing LogException is reused and ipfexClass is ignored. A null exIn fails
        // instanceof and gets a new instance with no root.
        if (exIn instanceof LogException)
        {
            LogException ipfex = (LogException)exIn;
            
            ipfex.addMessage(sMsg);
            
            exRet = ipfex;
        }
        else
        {
            // Attempt to instantiate a new LogException
            LogException ipfex = null;
            
            try
            {
                // ipfexClass needs an accessible no-argument constructor. Any failure, including a
                // null class, falls back to a plain LogException.
                ipfex = (LogException)ipfexClass.newInstance();
            }
            catch(Exception ex)
            {
                ipfex = new LogException();
            }
            
            ipfex.init(exIn, sMsg);
            
            exRet = ipfex;
        }
        return exRet;
    }

    
    
    private Exception _exRootException = null;


    public Exception getRootException()
    {
        return _exRootException;
    }
    


    private ArrayList _vMessages = new ArrayList();
    
    
    /**
    * Construction
    */

    public void init(Exception exRoot, String sMsg)
    {
        // Each call replaces the root, while messages accumulate, so calling init twice keeps both
        // messages.
        _exRootException = exRoot;
        

        // Null messages are skipped here, but addMessage called from getIPFException adds whatever
        // it is given.
        if (sMsg != null) addMessage(sMsg);    
    }
    
    
    /**
    * Add a message
    */
    private void addMessage(String sMsg)
    {
        _vMessages.add(sMsg);
    }    


    /**
    * Build and return the error message by stringing the rootException's and every
    * of the added message.
    */
    public String getMessage()
    {
        
        // Example: root "java.io.IOException: x" with messages "a" and "b" gives
        // "'java.io.IOException: x'\r\n  WHILE 'a'\r\n  WHILE 'b'". With no root, the first
        // message has no WHILE prefix. With neither root nor messages, the result is empty.
        String sRet = null;
        
        StringBuffer sb = new StringBuffer(1024);
        
        if (_exRootException != null)
            sb.append("'").append(_exRootException.toString()).append("'");
        
        
        int i = 0;
        for(; i < _vMessages.size(); i++)
        {
            String sMsg = (String)_vMessages.get(i);
            
            if (i == 0)
            {
                if (_exRootException != null)
                    sb.append("\r\n  WHILE ");
            }
            else
                sb.append("\r\n  WHILE ");
            
            sb.append("'").append(sMsg).append("'");
        }
        
        
        sRet = sb.toString();
        
        
        
        return sRet;
    }



    /**
    * Override the stacktrace printing methods by synchronizing on the destination
    * stream before the call to super() and print the root cause after it, so that
    * this LogException's trace is flushed out before the root cause's.
    */

    public void printStackTrace()
    {
        synchronized(System.err)
        {
            super.printStackTrace();
            
            // The root is not registered as the Throwable cause, so it is printed here explicitly
            // after a "Root cause:" line.
            if (_exRootException != null)
            {
                System.err.println("Root cause:");
                
                _exRootException.printStackTrace();
            }
        
        }        
    }
    
    
    public void printStackTrace(PrintStream printstream)
    {
        // Holding the stream lock keeps this trace and the root cause's trace together when other
        // threads lock the same stream.
        synchronized(printstream)
        {
            super.printStackTrace(printstream);
            
            if (_exRootException != null)
            {
                printstream.println("Root cause:");
                
                _exRootException.printStackTrace(printstream);
            }
        
        }        
    }

    public void printStackTrace(PrintWriter printwriter)    
    {
        synchronized(printwriter)
        {
            super.printStackTrace(printwriter);
            
            if (_exRootException != null)
            {
                printwriter.println("Root cause:");
                
                _exRootException.printStackTrace(printwriter);
            }
        
        }        
    }        
    
}
