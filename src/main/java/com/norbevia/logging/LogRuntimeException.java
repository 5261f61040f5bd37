/*
 * Unchecked exception whose text comes from the "coglog" resource bundle, looked up by a key
 * derived from a numeric error code. The code-based constructors map the code to a key with
 * getErrorStringKey, read the bundle entry and, when params are given, fill its placeholders
 * through generateMessage. They store the result in m_message, which getMessage and
 * getLocalizedMessage return in preference to the superclass text.
 */
package com.norbevia.logging;

import java.text.MessageFormat;
import java.util.ResourceBundle;

/**
[ABSTRACT] RunTime Exceptions

RunTime exceptions being class LogRuntimeException.  This exception
extends RunTimeException, so never needs to be caught. We have to build
an exception class to account for the fact that only IPF-error messages
should be thrown.

the following IPF-errors are recognized:

    LOGIPF_GenericError
    LOGIPF_NoLogger
    LOGIPF_LevelRuntimeError
    LOGIPF_OperationRuntimeError
    LOGIPF_EmptyParamRuntimeError
    LOGIPF_IndexOutOfRange
*/

public class LogRuntimeException
    extends RuntimeException
{
    
    private static ResourceBundle m_resources;

    /**
     * Stays 0, the generic-error code, for the no-argument and String constructors.
     */
    private int m_errorCode = 0;
    private String m_message = null;
    
    static
    {
        // Runs once when the class loads, so every instance and the static getLogMessage share one
        // bundle.
        m_resources = ResourceBundle.getBundle("coglog"); 
    }
    
    
    public LogRuntimeException()
    {
        super();
    }
        
   public LogRuntimeException(String s)
   {
      super(s);
      m_message = s;
   }
    
    
 
    /**
     * For example, with params {"x"}, a bundle entry containing {0} gets "x" put in its place.
     */
    public LogRuntimeException(int errorCode,  Object[] params)
    {
        super();
        String key = getErrorStringKey( errorCode);
        String value = null;
        if (null != m_resources )
        {
            value =  generateMessage(m_resources.getString(key), params);
         }

        if (null == value )
            value = key;
        m_message = value;            
        m_errorCode = errorCode; 
    }

    public LogRuntimeException(int errorCode )
    {
        String key = getErrorStringKey( errorCode);
        String value = null;
        if (null != m_resources )
            value = m_resources.getString(key);

        if (null == value )
            value = key;
        m_message = value;            
        m_errorCode = errorCode;
    }
    
    public LogRuntimeException(int errorCode, Throwable ex)
    {
        String key = getErrorStringKey( errorCode);
        String value = null;
        if (null != m_resources )
            value = m_resources.getString(key);
        if (null == value )
            value = key;
        m_message = value;            
        m_errorCode = errorCode;
    }
     


    /**
     * The leading zeros make these octal literals, but for 0 to 5 the values are the same as in
     * decimal.
     */
    public static final int LOGIPF_GenericError                 =00000;
    public static final int LOGIPF_NoLogger                     =00001;
    public static final int LOGIPF_LevelRuntimeError            =00002;
    public static final int LOGIPF_OperationRuntimeError        =00003;
    public static final int LOGIPF_EmptyParamRuntimeError       =00004;
    public static final int LOGIPF_IndexOutOfRange              =00005;
    
        
    /**
     * Maps each code to its bundle key; for example, 5 gives "COGLOG_05". Code 0 and any code not
     * listed, such as 42, fall through to "COGLOG_00".
     */
    public static String getErrorStringKey(int errorCode)
    {
        String key = null;
        switch (errorCode)
        {
            case LOGIPF_NoLogger:
                key = "COGLOG_01";
                break;
            case LOGIPF_LevelRuntimeError:
                key = "COGLOG_02";
                break;
            case LOGIPF_OperationRuntimeError:
                key = "COGLOG_03";
               break;  
            case LOGIPF_EmptyParamRuntimeError:
                key = "COGLOG_04";
                break;                  
            case LOGIPF_IndexOutOfRange:
                key = "COGLOG_05";
                break;   
            default:
                key = "COGLOG_00";
                break;        
        }
    
        return key;
    }
  
        
   
     
    /**
     * Doubles every single quote before the text reaches MessageFormat, which treats a lone quote
     * as the start of quoted literal text and would leave later placeholders unreplaced. For
     * example, "can't open {0}" becomes "can''t open {0}", and with parms {"f"} it formats to
     * "can't open f". A null sMsg returns null.
     */
    public String generateMessage(String sMsg, Object[] parms)
    {
    
        String sFormattedMsg = null;
        
        if (sMsg != null)
        {
            // All the single quotes have to be doubled!
            
            // Seach for single quotes in the msg format
            
            StringBuffer newMsgFormat = new StringBuffer(sMsg.length());
            
            int idx = 0;
            int startIdx = 0;
            while ( (idx = sMsg.indexOf('\'', startIdx)) != -1)
            {
                // Append the next string segment and append another quote character.
                newMsgFormat.append( sMsg.substring(startIdx, idx+1) );
                newMsgFormat.append('\'');
                
                // Resumes the search just past the quote found, so each quote is doubled exactly
                // once.
                startIdx = idx+1;
                
            }
            
            newMsgFormat.append( sMsg.substring(startIdx) );
            
            
            MessageFormat oMsgFormatter = new MessageFormat("");

            oMsgFormatter.applyPattern( newMsgFormat.toString() );
        
            sFormattedMsg = oMsgFormatter.format(parms);
        }
        return sFormattedMsg;
    }
        
      
    /**
     * Prefers the bundle or constructor text and falls back to the superclass message only when
     * m_message is null, as after the no-argument constructor.
     */
    public String  getMessage()
    {
        if (null != m_message)
           return m_message;

        return super.getMessage();
    }

    /**
     * Returns the raw bundle text for the code, without placeholder substitution.
     */
    public static String getLogMessage(int errorCode)
    {
     
        String key = getErrorStringKey(errorCode);
    
        if (key == null)
            return key;

        String value = null;
        if (null != m_resources)
            value = m_resources.getString(key);

        return value;
    
    }

    public String getLocalizedMessage()
   {
      if (null != m_message)
         return m_message;
      return super.getLocalizedMessage();
      
   }
    
    public int getErrorCode()
    {
        return m_errorCode;
    }
}
