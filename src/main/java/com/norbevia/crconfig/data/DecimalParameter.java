package com.norbevia.crconfig.data;

import com.norbevia.crconfig.CnfgLog;
import com.norbevia.crconfig.CnfgResource;

import java.math.BigDecimal;
import java.math.BigInteger;

import org.dom4j.Element;

/**
 * Parameter holding a decimal value bounded by min and max limits
 * 
 * *SCREEN TYPE* - Numeric
 */
public class DecimalParameter
    extends Parameter
{

    /**
     * load sets at most one of the min pair: minInclusive wins when both attributes are present,
     * and with neither it takes the data type minimum, which may be null.
     */
    protected BigDecimal m_minInclusive;

    /**
     * The max pair follows the same rules as the min pair, with the data type maximum as fallback.
     */
    protected BigDecimal m_maxInclusive;

    protected BigDecimal m_minExclusive;

    protected BigDecimal m_maxExclusive;

    /**
     * Data type limits, either of which may stay null; load only clamps limits to this range when
     * both are set.
     */
    private BigDecimal m_dtMnVal;
    private BigDecimal m_dtMxVal;

    /**
     * Constructor
     * 
     * @param namespace
     *            the namespace of the data (controller or renderer)
     * @param dataType
     *            the data type ie. string, blob etc..
     * @param dtMnVal
     *            the minimum value allowed by the data type, may be null
     * @param dtMxVal
     *            the maximum value allowed by the data type, may be null
     */
    public DecimalParameter(String namespace, String dataType, BigDecimal dtMnVal, BigDecimal dtMxVal)
    {
        super(namespace, dataType);
        if (dtMnVal != null)
        {
            m_dtMnVal = dtMnVal;
        }
        if (dtMxVal != null)
        {
            m_dtMxVal = dtMxVal;
        }
    }

    /**
     * 
     * @see com.norbevia.crconfig.data.Parameter#load(com.norbevia.crconfig.data.Folder,
     *      org.dom4j.Element)
     */
    public boolean load(Folder parentFolder, Element elem)
    {

        // Only a failure in the base load returns false; bad limit or default attributes are
        // replaced or dropped and the load still succeeds.
        boolean bSuccess = super.load(parentFolder, elem);

        if (!bSuccess)
        {
            return false;
        }

        // get the minInclusive or minExclusive attribute if it exists
        String sMinIncl = elem.attributeValue("minInclusive", ""); //$NON-NLS-1$

        String sMinExcl = elem.attributeValue("minExclusive", ""); //$NON-NLS-1$

        // When minInclusive is present, minExclusive is ignored even if it is also given.
        if (sMinIncl.length() != 0)
        {
            try
            {
                m_minInclusive = new BigDecimal(sMinIncl);
            } catch (NumberFormatException e)
            {
                if (CnfgLog.isDebugEnabled())
                {
                    CnfgLog.debug(e);
                }

                // An unparseable limit falls back to the data type minimum, which may be null.
                m_minInclusive = m_dtMnVal;
            }

            // A limit outside the data type range is replaced by the data type minimum, e.g. with
            // a type range of 0 to 255, minInclusive="-5" becomes 0.
            if (m_dtMnVal != null && m_dtMxVal != null)
            {
                if (m_minInclusive.compareTo(m_dtMnVal) < 0 || m_minInclusive.compareTo(m_dtMxVal) > 0)
                {
                    // value set is not allowed!!
                    m_minInclusive = m_dtMnVal;
                }
            }
        } else if (sMinExcl.length() != 0)
        {
            try
            {
                m_minExclusive = new BigDecimal(sMinExcl);
            } catch (NumberFormatException e)
            {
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
                    // value set is not allowed!!
                    m_minExclusive = m_dtMnVal;
                }
            }
        } else
        {
            // neither was set so lets set the minInclusive = the dataType min
            // which
            // could be null
            m_minInclusive = m_dtMnVal;
        }

        String sMaxIncl = elem.attributeValue("maxInclusive", ""); //$NON-NLS-1$
        String sMaxExcl = elem.attributeValue("maxExclusive", ""); //$NON-NLS-1$

        // When maxInclusive is present, maxExclusive is ignored, as for the minimum.
        if (sMaxIncl.length() != 0)
        {
            try
            {
                m_maxInclusive = new BigDecimal(sMaxIncl);
            } catch (NumberFormatException e)
            {
                if (CnfgLog.isDebugEnabled())
                {
                    CnfgLog.debug(e);
                }

                // fall back to the data type max
                m_maxInclusive = m_dtMxVal;
            }

            if (m_dtMnVal != null && m_dtMxVal != null)
            {
                // E.g. with a type range of 0 to 255, maxInclusive="300" becomes 255.
                if (m_maxInclusive.compareTo(m_dtMnVal) < 0 || m_maxInclusive.compareTo(m_dtMxVal) > 0)
                {
                    // value set is not allowed!!
                    m_maxInclusive = m_dtMxVal;
                }
            }
        } else if (sMaxExcl.length() != 0)
        {
            try
            {
                m_maxExclusive = new BigDecimal(sMaxExcl);
            } catch (NumberFormatException e)
            {
                if (CnfgLog.isDebugEnabled())
                {
                    CnfgLog.debug(e);
                }

                // fall back to the data type max
                m_maxExclusive = m_dtMxVal;
            }

            if (m_dtMnVal != null && m_dtMxVal != null)
            {
                if (m_maxExclusive.compareTo(m_dtMnVal) < 0 || m_maxExclusive.compareTo(m_dtMxVal) > 0)
                {
                    // value set is not allowed!!
                    m_maxExclusive = m_dtMxVal;
                }
            }
        } else
        {
            // neither was set so set the maxInclusive = the datatype max
            // which could
            // be null
            m_maxInclusive = m_dtMxVal;
        }

        // lastly get the default value; it is optional, so a bad value
        // simply leaves the default null
        try
        {
            // The default is read only after both limits are settled, because validate checks it
            // against them.
            String sDefaultValue = elem.attributeValue("default", "");
            if (sDefaultValue.length() != 0)
            {
                m_defaultValue = new BigDecimal(sDefaultValue);
                // if this is invalid wrt to min and max set to null
                // the errors collected in validate are ignored here
                if (!validate(m_defaultValue.toString()))
                {
                    m_defaultValue = null;
                }
            }
        } catch (NumberFormatException e)
        {
            if (CnfgLog.isDebugEnabled())
            {
                CnfgLog.debug(e);
            }

            // do nothing - leave the default null
        }

        return true;
    }

    /**
     * This method sets the value of a parameter.
     * 
     * @param value
     *            Object - parameters value to be set.
     * 
     * @return boolean - true if the value set was valid, false otherwise
     */
    public boolean setValue(Object value)
    {
        // Drops messages from earlier calls so only this call's errors are reported.
        clearErrorMsg();

        String sValue = null;
        BigDecimal bdValue = null;

        // Only these exact classes are parsed here; subclasses and types such as Long or Double
        // take the data type error path, and a null value throws NullPointerException.
        if (value.getClass() == String.class || value.getClass() == Integer.class
                || value.getClass() == BigInteger.class)
        {

            // Surrounding whitespace is removed before parsing, so " 12 " is accepted as 12.
            sValue = value.toString().trim();

            try
            {

                bdValue = new BigDecimal(sValue);

            } catch (NumberFormatException e)
            {

                if (CnfgLog.isDebugEnabled())
                {
                    CnfgLog.debug("DecimalParameter::setValue - input value is : '" + sValue //$NON-NLS-1$
                            + "'.  Exception : " + e); //$NON-NLS-1$
                }

                Object[] args =
                { getMin(), getMax() };

                // An unparseable value reports the range message with the current getMin() and
                // getMax().
                addErrorMsg(CnfgResource.getMessage("Message.errorOnValidation.range", args));
                m_sBadValue = sValue;

                return false;
            }

        } else if (value.getClass() == BigDecimal.class)
        {
            bdValue = (BigDecimal) value;

            sValue = value.toString();
        } else
        {

            addErrorMsg(CnfgResource.getMessage("Message.errorOnValidation.dataType"));
            // save the bad value
            m_sBadValue = value.toString();

            return false;
        }

        if (validate(sValue))
        {

            m_currentValue = bdValue;
            // m_currentValue holds the parsed BigDecimal, while the base class receives the
            // original object.
            return super.setValue(value);

        } else
        {
            // The original input, untrimmed, is kept as the bad value.
            m_sBadValue = value.toString();
            return false;
        }
    }

    /**
     * Validates the value given as a string against the min and max limits.
     * 
     * @param sValue
     *            the value to be validated
     * @return true if the value was valid for this parameter or false otherwise
     */
    public boolean validate(String sValue)
    {

        boolean bRetVal = true;

        // An unparseable string throws NumberFormatException from here; setValue and load only
        // pass values that already parsed.
        BigDecimal bdValue = new BigDecimal(sValue);

        // compareTo ignores scale, so "10.00" equals a limit of 10.
        int iCmpMax = bdValue.compareTo(getMax());
        int iCmpMin = bdValue.compareTo(getMin());

        // An exclusive limit rejects equality only when no inclusive limit is set on that side,
        // e.g. minExclusive 0 with maxInclusive 10: "0" fails, "0.001" and "10" pass.
        if (iCmpMax > 0 || iCmpMin < 0
                || (iCmpMax == 0 && m_maxInclusive == null && m_maxExclusive != null)
                || (iCmpMin == 0 && m_minInclusive == null && m_minExclusive != null))
        {
            Object[] args =
            { getMin(), getMax() };

            addErrorMsg(CnfgResource.getMessage("Message.errorOnValidation.range", args));
            bRetVal = false;
        }

        // base validation runs only if the range check passed
        if (bRetVal)
        {
            bRetVal = super.validate(sValue);
        }

        return bRetVal;
    }

    /**
     * Get the inclusive min value as a BigDecimal
     * 
     * @return the min value as a BigDecimal
     */
    public BigDecimal getMinIncl()
    {
        return m_minInclusive;
    }

    /**
     * Get the exclusive min value as a BigDecimal
     * 
     * @return the min value as a BigDecimal
     */
    public BigDecimal getMinExcl()
    {
        return m_minExclusive;
    }

    /**
     * Get the inclusive max value as a BigDecimal
     * 
     * @return the max value as a BigDecimal
     */
    public BigDecimal getMaxIncl()
    {
        return m_maxInclusive;
    }

    /**
     * Get the exclusive max value as a BigDecimal
     * 
     * @return the max value as a BigDecimal
     */
    public BigDecimal getMaxExcl()
    {
        return m_maxExclusive;
    }

    /**
     * @return the minimum value of the min* ie. the first non null valued min
     *         attribute defined
     */
    public BigDecimal getMin()
    {
        // Inclusive, then exclusive, then the data type minimum; with none of them the floor is
        // zero, so negative values fail validate.
        if (m_minInclusive != null)
        {
            return m_minInclusive;
        } else if (m_minExclusive != null)
        {
            return m_minExclusive;
        } else if (m_dtMnVal != null)
        {
            return m_dtMnVal;
        } else
        {
            return new BigDecimal(0.0);
        }
    }

    /**
     * @return the maximum value of the max* ie. the first non null valued max
     *         attribute defined
     */
    public BigDecimal getMax()
    {
        if (m_maxInclusive != null)
        {
            return m_maxInclusive;
        } else if (m_maxExclusive != null)
        {
            return m_maxExclusive;
        } else if (m_dtMxVal != null)
        {
            return m_dtMxVal;
        } else
        {
            // With no limits the ceiling is 9223372036854775807, and larger values fail validate.
            return BigDecimal.valueOf(Long.MAX_VALUE);
        }
    }

}
