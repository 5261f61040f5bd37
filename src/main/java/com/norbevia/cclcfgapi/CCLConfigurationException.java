/*
 * Exception carrying a numeric error code and a message looked up in the cclcfgapimsgs resource
 * bundle for the default locale. getErrorStringKey turns the code into a bundle key; when the
 * bundle can't be loaded or gives no text, the key itself becomes the message. getMessage and
 * getLocalizedMessage return that message ahead of the superclass one.
 */
package com.norbevia.cclcfgapi;

import com.ibm.cognos.ccl4j.message.CCLMessageTemplateFramework;
import com.ibm.cognos.ccl4j.message.CCLMessagesFromResourceBundle;
import com.ibm.cognos.ccl4j.message.ICCLMessageTemplate;

import java.text.MessageFormat;
import java.util.Locale;

public class CCLConfigurationException extends Exception
{
	private static final long serialVersionUID = 1L;

	public CCLConfigurationException()
	{
		super();
	}
	
	public CCLConfigurationException(String s) {
		super(s);
	}

	/**
	 * Loads the bundle into the static m_resources on first use. A load failure is ignored and
	 * leaves the field null, so the next construction tries again. params fill the message
	 * template.
	 */
	public CCLConfigurationException(int errorCode, Object [] params)
	{
		// static loading of message bundle. message bundles load is costly, hence doing this lazily.
		synchronized (m_guard)
		{
			if( m_resources == null )
			{
				try
				{
					m_resources = new CCLMessagesFromResourceBundle(CCLCFGAPI_RESOURCE_BUNDLE,Locale.getDefault());
				}
				catch (Exception e)
				{
					
				}
			}
		}
		// e.g. errorCode 3 gives key CCL_CFG_STARTUP_FILE_PARSE_ERROR, which is also the message
		// when the bundle is missing or has no text for it.
		String key = getErrorStringKey(errorCode);
		String value = null;
		if ( null != m_resources )
		{
			
			ICCLMessageTemplate theCCLMessageTemplate = new CCLMessageTemplateFramework(key, params);
			value = m_resources.getString(theCCLMessageTemplate);
		}
		if(null==value)
		{
			value=key;
		}
		m_message = value;
		m_errorCode = errorCode;
	    
	}
	/**
	 * Same lookup as the constructor above, with no template parameters.
	 */
	public CCLConfigurationException(int errorCode)
	{
		// static loading of message bundle. message bundles load is costly, hence doing this lazily.
	    synchronized (m_guard)
	    {
	        if( m_resources == null ) 
	        {
	            try 
	            {
	                m_resources = new CCLMessagesFromResourceBundle(CCLCFGAPI_RESOURCE_BUNDLE,Locale.getDefault());
	            }
	            catch (Exception e) 
	            {
	                    
	            }
	        }    
	    }
        
		String key = getErrorStringKey(errorCode);
		String value = null;
		if ( m_resources != null )
		{
			
			ICCLMessageTemplate theCCLMessageTemplate = new CCLMessageTemplateFramework(key, null);
			value = m_resources.getString(theCCLMessageTemplate);
		}
		if(null==value)
			value = key;

		m_message = value;
		m_errorCode = errorCode;
        
	}
	
	
	/**
	 * Codes without a case, such as 0, 2, 6, 9 or any unknown number, map to
	 * CCL_CFG_UNKNOWN_EXCEPTION.
	 */
	public String  getErrorStringKey(int errorCode)
	{
		String key = null;
		switch(errorCode)
		{
		case CCLCFGAPI_StartupFileNotFound:
			key = "CCL_CFG_STARTUP_FILE_NOT_FOUND";
			break;
		case CCLCFGAPI_StartupFileParseError:
			key = "CCL_CFG_STARTUP_FILE_PARSE_ERROR";
			break;
		case CCLCFGAPI_StartupFileViolation:
			key = "CCL_CFG_STARTUP_FILE_VIOLATION";
			break;
		case CCLCFGAPI_RuntimeDocParseError:
			key = "CCL_CFG_RUNTIME_DOC_PARSE_ERROR";
			break;
		case CCLCFGAPI_InitCryptoError:
			key = "CCL_CFG_INIT_CRYPTO_ERROR";
			break;
		case CCLCFGAPI_CryptoDecryptionError:
			key = "CCL_CFG_CRYPTO_DECRYPTION_ERROR";
			break;
		case CCLCFGAPI_InvalidArguments:
			key = "CCL_CFG_INVALID_ARGUMENTS";
			break;
        case CCLCFGAPI_LocaleFileNotFound:
        	key = "CCL_CFG_LOCALE_FILE_NOT_FOUND";
        	break;            
        case CCLCFGAPI_LocaleFileParseError:
            key = "CCL_CFG_LOCALE_FILE_PARSE_ERROR";
            break;  
        case CCLCFGAPI_UnsupportedLocaleError:
            key = "CCL_CFG_UNSUPPORTED_LOCALE_ERROR";
            break;  
        case CCLCFGAPI_CmpLstFileNotFound:
            key = "CCL_CFG_CMPLST_FILE_NOT_FOUND";
            break;
        case CCLCFGAPI_CmpLstFileIOError:
            key = "CCL_CFG_CMPLST_FILE_IO_ERROR";
            break;
        case CCLCFGAPI_I18NError:
            key = "CCL_CFG_I18N_ERROR";
            break;
		default:
			key = "CCL_CFG_UNKNOWN_EXCEPTION";
			break;
		}
		
		return key;
	}

	/**
	 * Formats sMsg as a MessageFormat pattern; e.g. "File {0}" with {"a.xml"} gives "File a.xml".
	 * A null pattern returns null.
	 */
	public String generateMessage(String sMsg, Object [] parms)
    {
        String sFormattedMsg = null;
        if (sMsg != null)
        {
            MessageFormat oMsgFormatter = new MessageFormat(sMsg);
            sFormattedMsg = oMsgFormatter.format(parms);
        }
        return sFormattedMsg;
    }

	/**
	 * Override super classes method to return the error message
	 */
	@Override
	public String getMessage()
	{
		// The String and no-argument constructors leave m_message null, so the superclass message
		// is returned.
		if(null != m_message)
			return m_message;
		return super.getMessage();
	}

	/**
	 * Override super classes method to return localized error message
	 */
	@Override
	public String getLocalizedMessage()
	{
		if(null != m_message)
			return m_message;
		return super.getLocalizedMessage();
	}

    public int getErrorCode()
	{
		return m_errorCode;
	}
	/**
	 * The String and no-argument constructors keep this default of CCLCFGAPI_Success.
	 */
	private int m_errorCode = CCLCFGAPI_Success;
	private String m_message = null;
	
	private static final String CCLCFGAPI_RESOURCE_BUNDLE = "cclcfgapimsgs";
	private static CCLMessagesFromResourceBundle m_resources = null;
	private Object m_guard = new Object();
	
	// other public static constants
	
	/** Successful completion */
	public static final int CCLCFGAPI_Success = 0;
	/** Startup Configuration file not found */
	public static final int CCLCFGAPI_StartupFileNotFound = 1;
	public static final int CCLCFGAPI_StartupFileEmpty = 2;
	/** Startup Configuration file parsing error */
	public static final int CCLCFGAPI_StartupFileParseError = 3;
	public static final int CCLCFGAPI_StartupFileViolation = 4;
	public static final int CCLCFGAPI_RuntimeDocParseError = 5;
	public static final int CCLCFGAPI_InitAPIWarning = 6;
	/** Initialization of Crypto services failed */
	public static final int CCLCFGAPI_InitCryptoError = 7;
	public static final int CCLCFGAPI_CryptoDecryptionError = 8;
	public static final int CCLCFGAPI_UnknownException = 9;
	public static final int CCLCFGAPI_InvalidArguments = 10;
    /**
     * Codes 11 to 16 are defined only in this class, not among CCLConfiguration's status codes.
     */
    public static final int CCLCFGAPI_LocaleFileNotFound = 11;            
    public static final int CCLCFGAPI_LocaleFileParseError = 12;  
    public static final int CCLCFGAPI_UnsupportedLocaleError = 13;  
    public static final int CCLCFGAPI_CmpLstFileNotFound = 14;
    public static final int CCLCFGAPI_CmpLstFileIOError = 15;
    public static final int CCLCFGAPI_I18NError = 16;
}
