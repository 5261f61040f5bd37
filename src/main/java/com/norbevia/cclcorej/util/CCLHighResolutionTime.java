package com.norbevia.cclcorej.util;

import com.norbevia.i18n.DateTimeFormat;
import com.norbevia.i18n.TimeZone;
import com.ibm.icu.text.SimpleDateFormat;

import java.util.Date;
import java.util.Locale;

/* ---------------------------------------------------------------------------------- */
/**
 * This class is a singleton providing high resolution time in both GMT and local time
 * formats. Java (obviously) uses the Java Runtime Environment (JRE) for all currency.
 * This means that the granularity of currency will be dependent on the granularity 
 * provided by the JRE.
 * 
 * <p>Calculation of the time zone offset is done based on the "raw" offset of the
 * host system and this class does not handle any present day light savings time 
 * offset.</p>
 *   
 */
public class CCLHighResolutionTime {

	/* -------------------------------------------------------------------------------- */
	/**
	 * A singleton of this class can be retrieved via <code>getInstance()</code>.
	 */
	private static CCLHighResolutionTime singleton = null;

	/**
	 * Format type selecting the date only;
	 * <b><i>subject to change</i></b>. 
	 */
	public final static int I18N_DATETIME_FORMAT_DATE = 0;
	/**
	 * Format type selecting the time only;
	 * <b><i>subject to change</i></b>. 
	 */
	public final static int I18N_DATETIME_FORMAT_TIME = 1;
	/**
	 * Format type selecting both date and time;
	 * <b><i>subject to change</i></b>. 
	 */
	public final static int I18N_DATETIME_FORMAT_DATETIME = 2;

	/**
	 * Full format style;
	 * <b><i>subject to change</i></b>. 
	 */
	public final static int I18N_DATETIME_STYLE_FULL = 0;
	/**
	 * Long format style;
	 * <b><i>subject to change</i></b>. 
	 */
	public final static int I18N_DATETIME_STYLE_LONG = 1;
	/**
	 * Medium format style;
	 * <b><i>subject to change</i></b>. 
	 */
	public final static int I18N_DATETIME_STYLE_MEDIUM = 2;
	/**
	 * Short format style;
	 * <b><i>subject to change</i></b>. 
	 */
	public final static int I18N_DATETIME_STYLE_SHORT = 3;

	// java.util.Date supports an internal representation of time as a long
	// integer in millisecond (10^-3) granularity.
	//

	/**
	 * The I18N DateTime format type to use. The values for this type are from this
	 * class's <code>I18N_DATETIME_FORMAT_...</code> enumeration.
	 */
	protected int m_I18NDateTimeFormatType = I18N_DATETIME_FORMAT_DATETIME;
	/**
	 * The I18N DateTime format time style to use. The values for this style 
	 * are from this class's <code>I18N_DATETIME_STYLE_...</code> enumeration.
	 */
	protected int m_I18NDateTimeFormatStyle = I18N_DATETIME_STYLE_SHORT;
	/**
	 * The time zone offset from GMT time, in whole hours.
	 */
	protected long m_TimeZoneOffset = 0;

	/**
	 * The DateTimeFormat type value passed to <code>DateTimeFormat</code>.
	 */
	private int m_DateTimeFormatType = 11;
	/**
	 * The DateTimeFormat date style value.
	 */
	private int m_DateTimeFormatDateStyle = 3;
	/**
	 * The DateTimeFormat time style value.
	 */
	private int m_DateTimeFormatTimeStyle = 3;
	
	/**
	 * The TimeZone object instance.
	 */
	private TimeZone m_TimeZone = null;
	
	/**
	 * The DateTimeFormat object instance.
	 */
	private DateTimeFormat m_DateTimeFormat = null;

	/**
	 * A property that enables format with a data pattern different from the
	 * default.  Its behaviour is modeled on that of ICU.
	 */
	private SimpleDateFormat m_userPatternFormatter = null; 

	/* ---------------------------------------------------------------------------------- */
	/**
	 * protected - do not create an instance of this class.<br>
	 * Invoke <code>getInstance()</code> to obtain a reference to the default/only
	 * instance.
	 * 
	 * <p>Allocates dependent objects/resources based on the current property values
	 * - these should be the default.
	 */
	protected CCLHighResolutionTime() {
		// Builds the zone and formatter before any getter can run; getTimeZoneID, getGMTTime and
		// the string getters read them without a null check.
		this.allocDependents();
	}

	/* ---------------------------------------------------------------------------------- */
	/**
	 * Get a reference to this static instance.
	 * 
	 * @return A reference to this class instance.
	 */
	public static CCLHighResolutionTime getInstance() {

		// The outer check avoids taking the lock once the instance exists. The inner check stops
		// two threads that both passed the outer check from each building an instance.
		if (singleton == null) {
			synchronized(CCLHighResolutionTime.class) {
				if (singleton == null)
					singleton = new CCLHighResolutionTime();
			}
		}
		
		return singleton;
	}

	/* ---------------------------------------------------------------------------------- */
	/**
	 * Reset the format type&style granularity. The dependent objects are only
	 * rebuilt if the values provided here differ from the current format
	 * type&style definitions.
	 * 
	 * @param type - An int value indicating the type of format to use - see this
	 * 		 class's I18N_DATETIME_FORMAT_... enumeration.
	 * @param style - An int value indicating the type of format style to use - see this
	 * 		 class's I18N_DATETIME_STYLE_... enumeration.
	 * 
	 * @see CCLHighResolutionTime
	 */
	public void resetFormatTypeStyle(int type, int style) {

		// See if any values have been changed, and rebuild if so
		
		if (m_I18NDateTimeFormatType != type 
				|| m_I18NDateTimeFormatStyle != style) {
			// Both fields must be stored before allocDependents, which reads them to pick the
			// DateTimeFormat type and styles.
			m_I18NDateTimeFormatType = type;
			m_I18NDateTimeFormatStyle = style;
			
			this.allocDependents();
		}
	}

	/**
	 * Resets the format data pattern, the exact string of which is to be
	 * interpreted by the ICU SimpleDateFormat.
	 *
	 * synchronized policy: serialize calls.
	 *
	 * @param userPattern  the String used by SimpleDateFormat to format dates
	 */
	public synchronized void setFormatPattern(String userPattern) {
	    // Once set, this formatter takes precedence over the type/style formatter in both string
	    // getters. resetFormatTypeStyle does not clear it.
	    m_userPatternFormatter = new SimpleDateFormat(userPattern);
	}

	/* ----------------------------------------------------------------------- */
	/**
	 * Allocate new dependent objects. This method should be called 
	 * as an implication of any I18N format property change.
	 *  
	 * @see CCLHighResolutionTime
	 */
	private void allocDependents() {
		// Map this class's format types onto the DateTimeFormat type values
		switch (m_I18NDateTimeFormatType) {
		// An unknown type value falls to the default branch and keeps the previous
		// m_DateTimeFormatType, which starts at 11 (date and time).
		case I18N_DATETIME_FORMAT_DATE:
			m_DateTimeFormatType = 10;
			break;
		case I18N_DATETIME_FORMAT_TIME:
			m_DateTimeFormatType = 12;
			break;
		case I18N_DATETIME_FORMAT_DATETIME:
			m_DateTimeFormatType = 11;
			break;
		default:
			break;
		}
		
		// Date and time styles always get the same value, and an unknown style is treated as
		// short.
		switch (m_I18NDateTimeFormatStyle) {
		case I18N_DATETIME_STYLE_FULL:
			m_DateTimeFormatDateStyle = 0;
			m_DateTimeFormatTimeStyle = 0;
			break;
		case I18N_DATETIME_STYLE_LONG:
			m_DateTimeFormatDateStyle = 1;
			m_DateTimeFormatTimeStyle = 1;
			break;
		case I18N_DATETIME_STYLE_MEDIUM:
			m_DateTimeFormatDateStyle = 2;
			m_DateTimeFormatTimeStyle = 2;
			break;
		case I18N_DATETIME_STYLE_SHORT:
		default:
			m_DateTimeFormatDateStyle = 3;
			m_DateTimeFormatTimeStyle = 3;
			break;
		}
		
		// Don't use any Norbevia locale stuff here ... probably we should provide for a 
		// locale to be specified, but for now an empty locale is used.

		final Locale locale = new Locale("");

		// Rebuilt on every format change, so the zone ID and GMT offset reflect the zone as of the
		// latest rebuild.
		m_TimeZone = new TimeZone();
	
		m_DateTimeFormat = new DateTimeFormat(locale,
		                                      m_DateTimeFormatType, 
		                                      m_DateTimeFormatDateStyle,
		                                      m_DateTimeFormatTimeStyle);
		
		// Calculate the time zone offset in whole hours.
			
		TimeZone theGMTTimeZone = new TimeZone("UTC");
		
		// Integer division drops any fraction of an hour, and no daylight saving shift is
		// included. For example, -18000000 ms gives -18000000 / 3600000 = -5, and 19800000 ms
		// (5:30) gives 5.
		m_TimeZoneOffset = (
				(m_TimeZone.getRawOffset() - theGMTTimeZone.getRawOffset())
				/ (60 * 60 * 1000));
	}
	
	/* ----------------------------------------------------------------------- */
	/**
	 * Get the current local time value.
	 * 
	 * @return A long value representing the local time in milliseconds.
	 */
	private long getCurrentLocalTime() {

		// Date.getTime() counts milliseconds since the epoch with no zone applied. The local/GMT
		// distinction comes only from the subtraction in getCurrentGMTTime.
		return (new java.util.Date().getTime());
	}

	/* ----------------------------------------------------------------------- */
	/**
	 * Get the current GMT time value.
	 * 
	 * @return A long value representing the GMT adjusted time in milliseconds.
	 */
	private long getCurrentGMTTime() {

		// Only the raw offset is subtracted. With a raw offset of -18000000 the result is the
		// current millis plus 5 hours, even while daylight saving time is in effect.
		long theTimeInMilliseconds = 0;
	
		// We get (only) the raw offset from the time zone as the basis to calculate
		// the current GMT time. This means that we are not checking or adjusting for
		// day light savings time offsets.
	
		theTimeInMilliseconds = getCurrentLocalTime() - (long) this.m_TimeZone.getRawOffset();
		
		return theTimeInMilliseconds;
	}
	
	/* ----------------------------------------------------------------------- */
	/**
	 * Get the time zone offset in hours. This is an integer (i.e. whole hours) 
	 * representation of the offset from GMT time.
	 *   
	 * @return The whole number of hours offset from GMT time for this instance's 
	 * environment.
	 * 
	 * @see CCLHighResolutionTime
	 * @see #getTimeZoneID()
	 */
	public long getTimeZoneOffset() {
		// Cached by the last allocDependents and not recomputed per call.
		return m_TimeZoneOffset;
	}

	/* ----------------------------------------------------------------------- */
	/**
	 * Get the time zone long identifier - e.g. "Canada/Eastern".
	 * 
	 * @return The time zone id (as a String) for this object's/system's locale.
	 * 
	 * @see CCLHighResolutionTime
	 * @see #getTimeZoneOffset()
	 */
	public String getTimeZoneID() {
		// m_TimeZone is set by the constructor, so it is not null here.
		return m_TimeZone.getID();
	}
	
	/* ----------------------------------------------------------------------- */
	/**
	 * Get the current local time as a java primitive long value.
	 * 
	 * @return A long value representing the local time in milliseconds.
	 * @see CCLHighResolutionTime
	 */
	synchronized public long getLocalTime () {

		return getCurrentLocalTime();
	}
	
	/* ----------------------------------------------------------------------- */
	/**
	 * Get the current local time as a string that is formatted according to 
	 * this instance's format pattern, or else its format type/style reference.
	 * 
	 * @return A String value representing the local time in the current format.
	 * @see CCLHighResolutionTime
	 */
	synchronized public String getLocalTimeString() {

		String theFormattedTime = null;
		
		// Format the current local time
		
		final Date dateValue = new Date (getCurrentLocalTime());

		// A user pattern, if one was set, replaces the type/style formatter. getGMTTimeString
		// makes the same choice.
		if (null == m_userPatternFormatter)
		    theFormattedTime = m_DateTimeFormat.format(dateValue);
		else
		    theFormattedTime = m_userPatternFormatter.format(dateValue);

		return theFormattedTime;
	}

	/* ----------------------------------------------------------------------- */
	/**
	 * Get the current GMT time as a java primitive long value in milliseconds.
	 * 
	 * @return A long value representing the GMT adjusted time in milliseconds.
	 * @see CCLHighResolutionTime
	 */
	synchronized public long getGMTTime () {

		return getCurrentGMTTime();
	}
	
	/* ----------------------------------------------------------------------- */
	/**
	 * Returns the current GMT time as a string formatted according to this 
	 * instance's format pattern, or else its reference format type/style.
	 * 
	 * @return A String value representing the GMT adjusted local time.
	 * @see CCLHighResolutionTime
	 */
	synchronized public String getGMTTimeString() {

		String theFormattedTime = null;
		
		// Format the current GMT time
		
		final Date dateValue = new Date (getCurrentGMTTime());

		if (null == m_userPatternFormatter)
		    theFormattedTime = m_DateTimeFormat.format(dateValue);
		else
		    theFormattedTime = m_userPatternFormatter.format(dateValue);

		return theFormattedTime;
	}
}
