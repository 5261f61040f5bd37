/*
 * A Parameter whose value is a string bounded by length rules from its definition element: an
 * exact length, or an optional minimum and maximum. load reads those bounds and then the default,
 * validate checks them before deferring to Parameter.validate, and setValue stores a value only if
 * it passes. Encrypted instances always report themselves as default.
 */
package com.norbevia.crconfig.data;

import com.norbevia.crconfig.CnfgResource;

import org.dom4j.Element;

public class StringParameter extends Parameter 
{
    /**
     * Exact required length; when it is set, the minimum and maximum are never read.
     */
    protected Integer m_inTotalLen;
    protected Integer m_inMnLen;
    protected Integer m_inMxLen;   

    // This will set up the namespace and datatype for this object.
    public StringParameter(String namespace, String dataType)
    {
        super(namespace, dataType);
    } 
      
    @Override
    public boolean load(Folder parentFolder, Element elem)
    {
    	// The superclass loads first, so m_values and the rest of the common state are ready for
    	// the default checks below.
    	boolean bSuccess = super.load(parentFolder, elem);    
    	if (!bSuccess)
    	{
    		return false;
    	}
        
        // A non-empty length attribute wins over min and max; a non-numeric attribute makes the
        // Integer constructor throw NumberFormatException.
        String sLength = elem.attributeValue("length", "");
        if (sLength.length() != 0)  // not quite correct, but the unspecified length
        {                           // is exactly zero in most cases
            m_inTotalLen = new Integer(sLength);
        }
        else
        {
            String sMinLength = elem.attributeValue("minLength", "");
            if( sMinLength.length() != 0)
            {
                m_inMnLen = new Integer(sMinLength);
            }
            
            String sMaxLength = elem.attributeValue("maxLength", "");
            if( sMaxLength.length() != 0)
            {
                m_inMxLen = new Integer(sMaxLength);
            }

            // In the event that the specified range is invalid (min > max)
            // we will just ignore the range entirely.
            if( null != m_inMnLen && null != m_inMxLen )
            {
                // For example minLength=8 and maxLength=4 clears both, so no length bound applies.
                if ( m_inMnLen.compareTo(m_inMxLen) > 0 )
                {
                    m_inMnLen = null;
                    m_inMxLen = null;
                }
            }
        }
         
        String sDefaultValue = elem.attributeValue( "default", "" );
        // The default is checked against the bounds just read; a failure may leave error messages
        // recorded.
        if ( validate(sDefaultValue) )
        {
        	// If there are multiple choices and the default is not one of them,
        	// then just use the first in the list.
        	if( null != m_values && m_values.size() > 0 && sDefaultValue.length() > 0 && !m_values.containsKey(sDefaultValue) )
        	{
                // Takes the first key in m_values' iteration order.
                m_defaultValue = m_values.keySet().toArray()[0];
        	}
        	else
                m_defaultValue = sDefaultValue;
        }
        else
        {
            m_defaultValue = null;
            // An invalid default leaves no default and keeps the rejected text; load still returns
            // true.
            m_sBadValue = sDefaultValue;
        }
        
    	return true;
    }    
    
    @Override
    public boolean setValue(Object value)
    {
        clearErrorMsg();
        // value must be non-null, since toString is called before validation.
        String sValue = value.toString();
        if( validate(sValue) )
        {
            // The string form is kept, while the superclass receives the original object.
            m_currentValue = sValue;
            return super.setValue(value);
        }
        else
        {
            m_sBadValue = sValue;
            return false;
        }
    }

    @Override
    public boolean validate(String value)
    {
        boolean bRetVal = true;
        // Every bound is checked so each broken one adds its message; with minimum 3 and maximum
        // 5, "ab" fails only the minimum.
        if( null != m_inTotalLen )
        {
            if( value.length() != m_inTotalLen.intValue() )
            {
                Object[] args = new Object[] {m_inTotalLen};
                addErrorMsg(CnfgResource.getMessage("Message.errorOnValidation.totalLength", args));
                bRetVal = false;
            }
        }
        if( null != m_inMnLen )
        {
            if( value.length() < m_inMnLen.intValue() )
            {
                Object[] args = new Object[] {m_inMnLen};
                addErrorMsg(CnfgResource.getMessage("Message.errorOnValidation.minLength", args));
                bRetVal = false;
            }
        }
        if( null != m_inMxLen )
        {
            if( value.length() > m_inMxLen.intValue() )
            {
                Object[] args = new Object[] {m_inMxLen};
                addErrorMsg(CnfgResource.getMessage("Message.errorOnValidation.maxLength", args));
                bRetVal = false;
            }
        }
        
        if( bRetVal )
        {
            // The superclass rules run only when every length bound passes.
            bRetVal = super.validate(value);
        }
        
        return bRetVal;
    }
    
    /*
     * Encrypted parameters are always treated as default values.
     */
    @Override
    public boolean isDefault()
    {
    	if (isEncrypted()) return true;
    	else return (super.isDefault());
    }
 }
