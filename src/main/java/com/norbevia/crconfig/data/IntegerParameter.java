/*
 * Integer parameter stored as a BigInteger and checked against a range. The constructor takes the
 * data type's own limits. load reads the min and max bounds from the element, clamps them into the
 * data-type range, then validates any default against them. setValue and validate test values
 * against getMin and getMax, so the bounds must be loaded before a default or value is checked.
 */
package com.norbevia.crconfig.data;

import com.norbevia.crconfig.CnfgLog;
import com.norbevia.crconfig.CnfgResource;

import java.math.BigInteger;

import org.dom4j.Element;

public class IntegerParameter extends Parameter
{
	/**
	 * load sets at most one field of each inclusive/exclusive pair; inclusive wins when the
	 * element gives both.
	 */
	protected BigInteger	m_minInclusive;
	protected BigInteger	m_maxInclusive;
	protected BigInteger    m_minExclusive;
	protected BigInteger    m_maxExclusive;
	/**
	 * Data-type limits from the constructor; either may be null.
	 */
	private BigInteger    m_dtMnVal;
	private BigInteger    m_dtMxVal;

    /**
     * A null limit leaves its field null, so getMin falls back to zero and getMax to
     * Long.MAX_VALUE.
     */
    public IntegerParameter(String namespace, String dataType, BigInteger dtMnVal, BigInteger dtMxVal)
	{
		super(namespace, dataType);

		if(dtMnVal != null){
			m_dtMnVal = dtMnVal;
		}
		if(dtMxVal != null){
			m_dtMxVal = dtMxVal;
		}
	}

	//Override to set min/max range settings
	public boolean load(Folder parentFolder, Element elem)
	{
		boolean	bSuccess;

		bSuccess = super.load(parentFolder, elem);
		//If base class load fails then we need to return failure
		if (!bSuccess)
		{
			return false;
		}


		// validate the minInclusive and minExclusive against dataTypes
		String sMinIncl = elem.attributeValue("minInclusive", "");
		String sMinExcl = elem.attributeValue("minExclusive", "");
		// An unparsable minInclusive falls back to the data-type minimum, which may itself be
		// null.
		if (sMinIncl.length() != 0)
		{	
			try{
				m_minInclusive = new BigInteger(sMinIncl);
			}catch (NumberFormatException e) {
				if (CnfgLog.isDebugEnabled())
				{
					CnfgLog.debug(e);
				}
				m_minInclusive = m_dtMnVal;
			}
			if (m_dtMnVal != null && m_dtMxVal != null)
			{
				// An out-of-range bound is reset to the data-type minimum on either side. With
				// data-type limits 0..255, minInclusive="300" becomes 0, not 255. The clamp runs
				// only when both data-type limits exist.
				if (m_minInclusive.compareTo(m_dtMnVal) < 0 || m_minInclusive.compareTo(m_dtMxVal) > 0 )
				{
					m_minInclusive = m_dtMnVal;
				}
			}
		}
		else if (sMinExcl.length() != 0)
		{
			try{
				m_minExclusive = new BigInteger(sMinExcl);
			}catch (NumberFormatException e) {
				if (CnfgLog.isDebugEnabled())
				{
					CnfgLog.debug(e);
				}
				m_minExclusive = m_dtMnVal;
			}
			if (m_dtMnVal != null && m_dtMxVal != null)
			{
				if (m_minExclusive.compareTo(m_dtMnVal) < 0 || m_minExclusive.compareTo(m_dtMxVal) > 0)
				{
					m_minExclusive = m_dtMnVal;
				}
			}
		}
		else{
			m_minInclusive = m_dtMnVal;
		}

		// validate the maxInclusive and maxExclusive against dataTypes
		String sMaxIncl = elem.attributeValue("maxInclusive", "");
		String sMaxExcl = elem.attributeValue("maxExclusive", "");

		if (sMaxIncl.length() != 0)
		{
			try {
				m_maxInclusive = new BigInteger(sMaxIncl);
			}catch (NumberFormatException e) {
				if (CnfgLog.isDebugEnabled())
				{
					CnfgLog.debug(e);
				}				
				m_maxInclusive =  m_dtMxVal;
			}
			if (m_dtMnVal != null && m_dtMxVal != null)
			{
				if (m_maxInclusive.compareTo(m_dtMnVal) < 0 || m_maxInclusive.compareTo(m_dtMxVal) > 0 )
				{
					m_maxInclusive = m_dtMxVal;
				}
			}
		}
		else if (sMaxExcl.length() != 0)
		{
			try{
				m_maxExclusive = new BigInteger(sMaxExcl);
			}catch (NumberFormatException e) {
				if (CnfgLog.isDebugEnabled())
				{
					CnfgLog.debug(e);
				}
				m_maxExclusive = m_dtMxVal;
			}
			if (m_dtMnVal != null && m_dtMxVal != null)
			{
				if (m_maxExclusive.compareTo(m_dtMnVal) < 0 || m_maxExclusive.compareTo(m_dtMxVal) > 0)
				{
					m_maxExclusive = m_dtMxVal;
				}
			}
		}
		else{
			m_maxInclusive = m_dtMxVal;
		}

		//Now override the default value if given
		String sDefaultValue;
		try {
			sDefaultValue = elem.attributeValue("default", "");
			// The default is checked against the bounds just loaded. An out-of-range default
			// becomes null and adds a range error; an unparsable one leaves m_defaultValue as it
			// was.
			if (sDefaultValue.length() != 0)
			{
				m_defaultValue = new BigInteger(sDefaultValue);

				//Validate the default value
				if (!validate(m_defaultValue.toString()))
				{
					m_defaultValue = null;
				}
			}
		} catch (NumberFormatException e) {
			if (CnfgLog.isDebugEnabled())
			{
				CnfgLog.debug(e);
			}
		}
		
		return true;
	}
	
	//Override to accept BigInteger and validate
	public boolean setValue(Object value)
	{
		clearErrorMsg();

		BigInteger biValue = null;
		String sValue = null;
		// Exact class checks: only String, Integer and BigInteger pass. Long, a BigInteger
		// subclass or any other type records a data-type error, and a null value throws
		// NullPointerException.
		if( (value.getClass() != String.class) && (value.getClass() != Integer.class) )
		{
			if( value.getClass() != BigInteger.class )
			{
				String msg = CnfgResource.getMessage("Message.errorOnValidation.dataType");
				addErrorMsg(msg);
				m_sBadValue = value.toString();
				return false;
			}
			sValue = value.toString();
			biValue = (BigInteger)value;
		}
		else
		{
			// Strings and Integers are trimmed and parsed, so " 42 " becomes 42. "4.2" fails to
			// parse and reports the range message with the current min and max.
			sValue = value.toString().trim();
			try
			{
				biValue = new BigInteger(sValue);
			}
			catch(NumberFormatException e)
			{
				if (CnfgLog.isDebugEnabled())
				{
					CnfgLog.debug("IntegerParameter::setValue - input value is : '" + sValue + "'.  Exception : " + e);
				}
				Object[] args = new Object[2];
				args[0] = getMin();
				args[1] = getMax();
				addErrorMsg(CnfgResource.getMessage("Message.errorOnValidation.range", args));
				m_sBadValue = sValue;
				return false;
			}
		}
		//then check if the supplied value is with in the range of min and max, if so set the value
		if (validate(sValue))
		{
			// The parsed value is stored, then the base setValue receives the original object and
			// its result is returned.
			m_currentValue = biValue;
			return super.setValue(value);
		}

		m_sBadValue = sValue;
		return false;
	}
	
	public boolean validate(String value)
	{
		boolean bRetVal = true;
		Object[] args ;

		// The string must parse as a BigInteger, or NumberFormatException propagates. With getMin
		// 1 and getMax 10, 0 and 11 fail with a range message, while 1 and 10 go on to the base
		// check.
		BigInteger biValue = new BigInteger(value);
		//then check if the supplied value is with in the range of min and max, else return FALSE
		if (biValue.compareTo(getMax()) > 0 || biValue.compareTo(getMin()) < 0)
		{
			args = new Object[2];
			args [0] = getMin();
			args [1] = getMax();
			addErrorMsg(CnfgResource.getMessage("Message.errorOnValidation.range", args));
			bRetVal = false;
		}
		//Call base class Parameter to do validation of required field
		if (bRetVal) {
			bRetVal = super.validate(value);
		}
		return bRetVal;
	}

	public BigInteger getMinIncl()
	{
		return m_minInclusive;
	}

	public BigInteger getMinExcl()
	{
		return m_minExclusive;
	}

	public BigInteger getMaxIncl()
	{
		return m_maxInclusive;
	}
	public BigInteger getMaxExcl()
	{
		return m_maxExclusive;
	}

	/**
	 * Returns the first non-null of minInclusive, minExclusive and the data-type minimum, else
	 * zero.
	 */
	public BigInteger getMin()
	{
		if (m_minInclusive != null)
		{
			return m_minInclusive;
		}
		else if (m_minExclusive != null)
		{
			return m_minExclusive;
		}
		else if (m_dtMnVal != null)
		{
			return m_dtMnVal;
		}
		else
		{
			return BigInteger.ZERO;
		}
	}

	public BigInteger getMax()
	{
		if (m_maxInclusive != null)
		{
			return m_maxInclusive;
		}
		else if (m_maxExclusive != null)
		{
			return m_maxExclusive;
		}
		else if (m_dtMxVal != null)
		{
			return m_dtMxVal;
		}
		else {
			return BigInteger.valueOf(Long.MAX_VALUE);
		}
	}
}
