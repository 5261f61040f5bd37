/*
 * Holds a day-to-millisecond interval as a sign flag plus separate day, hour, minute, second and
 * millisecond counts, with value-based equals, hashCode and a space-separated toString. Fields are
 * stored as given and never normalized, so 90 minutes and 1 hour 30 minutes are distinct, unequal
 * values.
 */
package com.ibm.norbevia.i18n.util;

import java.io.Serializable;

public class IntervalDHMSM implements Serializable {
	
	private static final long serialVersionUID = 1L;
	private boolean m_isNegative;
	private long m_day;
	private long m_hour;
	private long m_minute;
	private long m_second;
	private long m_millisecond;
	
	/**
	 * Constructor
	 */

	public IntervalDHMSM(boolean isNegative, int day, int hour, int minute, int second, int millisecond) 
	{
		// int arguments widen into the long fields; the sign is carried only by isNegative, and
		// the counts are kept as given, negative or not.
		m_isNegative  =  isNegative;
		m_day         =  day;
		m_hour        =  hour;
		m_minute      =  minute;
		m_second      =  second;
		m_millisecond =  millisecond;
	}
	
	public IntervalDHMSM(boolean isNegative, long day, long hour, long minute, long second, long millisecond) 
	{
		m_isNegative  =  isNegative;
		m_day         =  day;
		m_hour        =  hour;
		m_minute      =  minute;
		m_second      =  second;
		m_millisecond =  millisecond;
	}
	/**
	 * Copies all six values, so later setter calls on either object leave the other unchanged.
	 */
	public IntervalDHMSM(IntervalDHMSM theCons) 
	{
		m_isNegative  =  theCons.getIsNegative();
		m_day         =  theCons.getDay();
		m_hour        =  theCons.getHour();
		m_minute      =  theCons.getMinute();
		m_second      =  theCons.getSecond();
		m_millisecond =  theCons.getMillisecond();
	}
	/**
	 * @return the m_isNegative
	 */
	public boolean getIsNegative() 
	{
		return m_isNegative;
	}

	/**
	 * @param isNegative the m_isNegative to set
	 */
	public void setIsNegative(boolean isNegative) 
	{
		m_isNegative  = isNegative;
	}
	/**
	 * @return the m_day
	 */
	public long getDay() 
	{
		return m_day;
	}

	/**
	 * @param day the m_day to set
	 */
	public void setDay(long day) 
	{
		m_day = day;
	}
	/**
	 * @return the m_hour
	 */
	public long getHour() 
	{
		return m_hour;
	}

	/**
	 * @param hour the m_hour to set
	 */
	public void setHour(long hour) 
	{
		m_hour = hour;
	}
	/**
	 * @return the m_minute
	 */
	public long getMinute() 
	{
		return m_minute;
	}

	/**
	 * @param minute the m_minute to set
	 */
	public void setMinute(long minute) 
	{
		m_minute = minute;
	}
	/**
	 * @return the m_second
	 */
	public long getSecond() 
	{
		return m_second;
	}

	/**
	 * @param second the seconds to set
	 */
	public void setSecond(long second) 
	{
		m_second = second;
	}
	/**
	 * @return the m_millisecond
	 */
	public long getMillisecond()
	{
		return m_millisecond;
	}

	/**
	 * @param millisecond the milliseconds to set
	 */
	public void setMillisecond(long millisecond) 
	{
		m_millisecond = millisecond;
	}

	public boolean equals(Object other) 
	{
		if (other instanceof IntervalDHMSM) 
		{
			IntervalDHMSM di = (IntervalDHMSM) other;
			// Compares all six fields including the sign, so a negative and a positive interval
			// with the same counts are unequal.
			return ((m_isNegative == di.m_isNegative) && (m_day == di.m_day) && (m_hour == di.m_hour) && (m_minute == di.m_minute)
					 && (m_second == di.m_second) && (m_millisecond == di.m_millisecond));
		}
		return false;
	}
	
	public int hashCode() 
	{
		// Sums the counts and casts to int, ignoring the sign: (false,1,2,0,0,0) and
		// (true,1,2,0,0,0) both hash to 3 yet are unequal, while equal objects always hash alike.
		return (int)(m_day + m_hour + m_minute + m_second + m_millisecond);
	}


	public String toString() 
	{
		// Gives e.g. "false 1 2 3 4 5" for sign, day, hour, minute, second and millisecond in that
		// order.
		return String.valueOf(m_isNegative) + " " + String.valueOf(m_day) + " " + 
			String.valueOf(m_hour) + " " + String.valueOf(m_minute) + " " +
			String.valueOf(m_second) + " " + String.valueOf(m_millisecond);
	}
}
