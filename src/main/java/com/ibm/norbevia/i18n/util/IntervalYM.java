/*
 * Holds a year-month interval as a sign flag and year and month counts, compared field by field;
 * months are never folded into years, so 0 years 12 months differs from 1 year 0 months.
 */
package com.ibm.norbevia.i18n.util;

import java.io.Serializable;

public class IntervalYM implements Serializable {
    private static final long serialVersionUID = 1L;

    private boolean m_isNegative;
    private int m_year;
    private int m_month;

    public IntervalYM (boolean isNegative, int year, int month)
    {
        m_isNegative = isNegative;
        m_year = year;
        m_month = month;
    }

    public boolean getIsNegative()
    {
        return(m_isNegative);
    }

    public void setIsNegative(boolean isNegative)
    {
        m_isNegative = isNegative;
    }

    public int getYear()
    {
        return(m_year);
    }

    public void setYear(int year)
    {
        m_year = year;
    }

    public int getMonth()
    {
        return(m_month);
    }

    public void setMonth(int month)
    {
        m_month = month;
    }


    public boolean equals(Object other) 
    {
        if (other instanceof IntervalYM) 
        {
            IntervalYM di = (IntervalYM) other;
            return (	(m_isNegative == di.m_isNegative) 
		    && (m_year == di.m_year)
		    &&  (m_month == di.m_month));
        }
        return false;
    }
	
    public int hashCode() 
    {
        // Adds year and month without the sign, so (false,1,2) and (true,2,1) share hash 3; equal
        // objects still hash alike.
        return (m_year+m_month);
    }


    public String toString() 
    {
      return String.valueOf(m_isNegative) + " " + String.valueOf(m_year) + " " + String.valueOf(m_month);
    }
	
}
