package com.ibm.norbevia.i18n;

import com.norbevia.i18n.NumericFormat;
import com.norbevia.i18n.ToolkitResources;
import com.ibm.norbevia.i18n.util.IntervalDHMSM;
import com.ibm.norbevia.i18n.util.IntervalYM;

import java.util.Hashtable;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * <code>IntervalFormat</code> provides support to format intervals according to
 * user preferences.
 * 
 */
public class IntervalFormat {
	// contains the number format object
	protected NumericFormat m_NumericFormat;

	// possible values for the display mode of the interval elements
	public static final int I18N_HIDE = 0;
	public static final int I18N_SHOW = 1;
	public static final int I18N_ONE_DIGIT = 2;
	public static final int I18N_TWO_DIGITS = 3;
	public static final int I18N_SHORT_NAME = 4;
	public static final int I18N_FULL_NAME = 5;
	public static final int I18N_DAY_OF_YEAR = 6;

	// possible values for milliseconds display mode
	public static final int I18N_THREE_DIGITS = 7;

	// parameters needed to perform calculations in the IntervalYM format
	private static final int MONTH_PER_YEAR = 12;

	// parameters needed to perform calculations in the IntervalDHMSM format
	private static final int HOURS_PER_DAY = 24;
	private static final int MINUTES_PER_HOUR = 60;
	private static final int SECONDS_PER_MINUTE = 60;
	private static final int MILLISECONDS_PER_SECOND = 1000;

	// Other constants
	private static final String TIME_SEPARATOR = ":";
	private static final String SPACE_SEPARATOR = " ";
	private static final String ONE_ZERO = "0";

	// contains all elements that a time period interval format can have
	private enum I18NIntervalElements {

		YEAR, MONTH, DAY, HOUR, MINUTE, SECOND, MILLISECOND, ELEMENT_COUNT
	}

	// short format also called interval format
	// long format also called time period
	//
	public enum IntervalFormatStyle {
		SHORT_INTERVAL, LONG_INTERVAL
	};

	// FORMAT_AS_DAYS shows the interval in days
	// FORMAT_AS_HOURS shows the interval in hours
	// FORMAT_AS_MINUTES shows the interval in minutes
	// FORMAT_AS_SECONDS shows the interval in seconds
	// FORMAT_AS_SECONDS_AND_MILLISECONDS shows the interval in seconds and
	// milliseconds
	// FORMAT_AS_MILLISECONDS shows the interval in milliseconds
	//
	public enum IntervalFormatDTType {
		FORMAT_DTTYPE_DEFAULT, FORMAT_AS_DAYS, FORMAT_AS_HOURS, FORMAT_AS_MINUTES, FORMAT_AS_SECONDS, FORMAT_AS_SECONDS_AND_MILLISECONDS, FORMAT_AS_MILLISECONDS
	};

	private Locale m_locale = null;
	private IntervalFormatStyle m_style = null;

	private String m_firstSeparator = SPACE_SEPARATOR;
	private String m_secondSeparator = SPACE_SEPARATOR;

	private String m_timeSeparator = TIME_SEPARATOR;

	private int[] settings = null;

	// name of the resource bundles to search for I18N information
	private static final String I18N_TIME_PERIOD_RES_BASE = "./ccli18nrestp_"; //$NON-NLS-1$
	private static final String I18N_TIME_PERIOD_SECTION_NAME = "TP"; //$NON-NLS-1$

	// store the resources
	// mapStringString
	// KEY VALUE
	// YEAR_COMPLETE_SINGULAR year YEAR_COMPLETE_PLURAL years
	// MONTH_COMPLETE_SINGULAR month MONTH_COMPLETE_PLURAL months
	// DAY_COMPLETE_SINGULAR day DAY_COMPLETE_PLURAL days
	// HOUR_COMPLETE_SINGULAR hour HOUR_COMPLETE_PLURAL hours
	// MINUTE_COMPLETE_SINGULAR minute MINUTE_COMPLETE_PLURAL minutes
	// SECOND_COMPLETE_SINGULAR second SECOND_COMPLETE_PLURAL seconds
	// MILLISECOND_COMPLETE_SINGULAR millisecond MILLISECOND_COMPLETE_PLURAL
	// milliseconds
	// TIME_PERIOD_SYNTAX_SEPARATOR
	// the default values... in case bundles not found
	private Map<String, String> m_I18NMapOfStringString = null;

	/**
	 * Initializes the members of this IntervalFormat, specifically the
	 * m_I18NMapOfStringString map.
	 * 
	 * 
	 */
	private synchronized void initI18NMap() {
		if (m_I18NMapOfStringString == null) {
			m_I18NMapOfStringString = new ConcurrentHashMap<String, String>(20);
		}
	}

	/**
	 * Constructs a new <code>IntervalFormat</code> object using the default
	 * locale as format locale and using the short interval format.
	 * 
	 */
	public IntervalFormat() {
		// The locale must be resolved before reset(), because reset() builds the NumericFormat
		// from m_locale.
		m_locale = ToolkitResources.getDefaultLocaleForCurrentLocale(m_locale);
		m_style = IntervalFormatStyle.SHORT_INTERVAL;

		reset();

		initI18NMap();
	}

	/**
	 * Constructs a new <code>IntervalFormat</code> object using a specified
	 * locale as format locale and using a specified interval format.
	 * 
	 * @param locale
	 *            Locale of the format
	 * @param style
	 *            format style
	 */
	public IntervalFormat(Locale locale, IntervalFormatStyle style) {
		m_locale = locale;
		m_style = style;

		reset();

		// The map must exist before loadResources, which writes into it.
		initI18NMap();

		if (m_style == IntervalFormatStyle.LONG_INTERVAL)
			loadResources(locale); // load necessary resources for long interval
		// (time period)
	}

	/**
	 * Resets the IntervalFormat object. Clears the previously set preferences.
	 * 
	 * 
	 */
	public void reset() {

		// the symbols required are the ones for the current locale
		m_NumericFormat = new NumericFormat(m_locale);
		m_NumericFormat.setMinimumFractionDigits(0);
		m_NumericFormat.setGroupingUsed(false);

		// One slot per element from YEAR to MILLISECOND, which is 7 slots. A value of -1 means
		// unset, and the formatters treat unset as shown because it differs from I18N_HIDE.
		settings = new int[I18NIntervalElements.ELEMENT_COUNT.ordinal()];
		for (int i = I18NIntervalElements.YEAR.ordinal(); i < I18NIntervalElements.ELEMENT_COUNT
				.ordinal(); i++)
			settings[i] = -1; // not set yet
		m_timeSeparator = TIME_SEPARATOR;
	}

	/**
	 * Formats an IntervalYM object. If the format style is
	 * SHORT_INTERVAL,returns interval: [y] [m] If the format style is
	 * LONG_INTERVAL, returns time period: XX years YY months
	 * 
	 * @param interval
	 *            IntervalYM object to format
	 * @return the formatted interval
	 */
	public String format(IntervalYM interval) {
		String theFormattedValue = ""; //$NON-NLS-1$

		if (m_style == IntervalFormatStyle.SHORT_INTERVAL)
			theFormattedValue = formatShortYM(interval);
		else
			theFormattedValue = formatLongYM(interval);

		return theFormattedValue;
	}

	/**
	 * Formats an IntervalYM object. If the format style is
	 * SHORT_INTERVAL,returns interval: [y] [m] If the format style is
	 * LONG_INTERVAL, returns time period: XX years YY months
	 * 
	 * @param years
	 *            number of years of the IntervalYM object to format
	 * @param months
	 *            number of months of the IntervalYM object to format
	 * @return the formatted interval
	 */
	public String format(int years, int months) {
		IntervalYM interval = new IntervalYM(false, 0, 0);

		interval.setYear(Math.abs(years));
		interval.setMonth(Math.abs(months));
		// One negative part makes the whole interval negative, and magnitudes are used for both
		// parts. For example, (-1, 6) formats as negative 1 year 6 months.
		if (years < 0 || months < 0) // set Iterval sign if either years or
			// months below 0
			interval.setIsNegative(true);

		return format(interval);
	}

	/**
	 * Formats an IntervalDHMSM object. If the format style is
	 * SHORT_INTERVAL,returns interval: [d] hh:mm:ss[.f...]. If the format style
	 * is LONG_INTERVAL, returns time period: XX days YY hours ZZ minutes WW
	 * seconds U milliseconds
	 * 
	 * @param interval
	 *            IntervalDHMSM object to format
	 * @param type
	 *            describes how to format the interval
	 * @return the formatted interval
	 */
	public String format(IntervalDHMSM interval, IntervalFormatDTType type) {

		String theFormattedValue = ""; //$NON-NLS-1$

		if (m_style == IntervalFormatStyle.SHORT_INTERVAL)
			theFormattedValue = formatShortDHMSM(interval, type);
		else
			theFormattedValue = formatLongDHMSM(interval, type);

		return theFormattedValue;
	}

	/**
	 * Formats an IntervalDHMSM object. If the format style is
	 * SHORT_INTERVAL,returns interval: [d] hh:mm:ss[.f...]. If the format style
	 * is LONG_INTERVAL, returns time period: XX days YY hours ZZ minutes WW
	 * seconds U milliseconds
	 * 
	 * @param days
	 *            number of days of the IntervalDHMSM object to format
	 * @param hours
	 *            number of hours of the IntervalDHMSM object to format
	 * @param minutes
	 *            number of minutes of the IntervalDHMSM object to format
	 * @param seconds
	 *            number of seconds of the IntervalDHMSM object to format
	 * @param milliseconds
	 *            number of milliseconds of the IntervalDHMSM object to format
	 * @param type
	 *            describes how to format the interval
	 * @return the formatted interval
	 */
	public String format(int days, int hours, int minutes, int seconds,
			int milliseconds, IntervalFormatDTType type) {

		IntervalDHMSM interval = new IntervalDHMSM(false, 0, 0, 0, 0, 0);

		// Any negative part marks the whole interval as negative, and each part is stored as its
		// magnitude.
		if (days < 0 || hours < 0 || minutes < 0 || seconds < 0
				|| milliseconds < 0)
			interval.setIsNegative(true);

		interval.setDay(Math.abs(days));
		interval.setHour(Math.abs(hours));
		interval.setMinute(Math.abs(minutes));
		interval.setSecond(Math.abs(seconds));
		interval.setMillisecond(Math.abs(milliseconds));

		return format(interval, type);
	}

	/**
	 * Formats an IntervalDHMSM object. If the format style is
	 * SHORT_INTERVAL,returns interval: [d] hh:mm:ss[.f...]. If the format style
	 * is LONG_INTERVAL, returns time period: XX days YY hours ZZ minutes WW
	 * seconds U milliseconds
	 * 
	 * @param days
	 *            number of days of the IntervalDHMSM object to format
	 * @param hours
	 *            number of hours of the IntervalDHMSM object to format
	 * @param minutes
	 *            number of minutes of the IntervalDHMSM object to format
	 * @param seconds
	 *            number of seconds of the IntervalDHMSM object to format
	 * @param milliseconds
	 *            number of milliseconds of the IntervalDHMSM object to format
	 * @param type
	 *            describes how to format the interval
	 * @return the formatted interval
	 */
	public String format(long days, long hours, long minutes, long seconds,
			long milliseconds, IntervalFormatDTType type) {
		IntervalDHMSM interval = new IntervalDHMSM(false, 0, 0, 0, 0, 0);

		if (days < 0 || hours < 0 || minutes < 0 || seconds < 0
				|| milliseconds < 0)
			interval.setIsNegative(true);

		interval.setDay((long) Math.abs((double) days));
		interval.setHour((long) Math.abs((double) hours));
		interval.setMinute((long) Math.abs((double) minutes));
		interval.setSecond((long) Math.abs((double) seconds));
		interval.setMillisecond((long) Math.abs((double) milliseconds));

		return format(interval, type);

	}

	/**
	 * Sets the NumericFormat to use.
	 * 
	 * @param nf
	 *            the NumericFormat to use
	 */
	public void setNumericFormat(NumericFormat nf) {
		m_NumericFormat = nf;
	}

	/**
	 * Gets the NumericFormat used.
	 * 
	 * @return the NumericFormat used
	 */
	public NumericFormat getNumericFormat() {
		return m_NumericFormat;
	}

	/**
	 * Sets the interval format style.
	 * 
	 * @param style
	 *            format style
	 */
	public void setStyle(IntervalFormatStyle style) {
		m_style = style;
		if (m_style == IntervalFormatStyle.LONG_INTERVAL)
			loadResources(m_locale);
	}

	/**
	 * Gets the interval format style
	 * 
	 * @return the format style.
	 */
	public IntervalFormatStyle getStyle() {
		return m_style;
	}

	/**
	 * Sets the time separator symbol
	 * 
	 * @param timeSymbol
	 *            the time separator symbol in String format.
	 */
	public void setTimeSeparatorSymbol(String timeSymbol) {

		m_timeSeparator = timeSymbol;
	}

	/**
	 * Gets the time separator symbol.
	 * 
	 * @return the time separator symbol in String format
	 */
	public String getTimeSeparatorSymbol() {

		return m_timeSeparator;
	}

	/**
	 * Sets years display mode
	 * 
	 * @param setting
	 *            the years mode
	 */
	public void showYears(int setting) {
		// Values outside I18N_HIDE to I18N_TWO_DIGITS are ignored, and the earlier setting is
		// kept.
		if (setting >= I18N_HIDE && setting <= (I18N_TWO_DIGITS))
			settings[I18NIntervalElements.YEAR.ordinal()] = setting;
	}

	/**
	 * Sets the months display mode
	 * 
	 * @param setting
	 *            the months mode
	 */
	public void showMonths(int setting) {
		// For CJK locales, I18N_SHORT_NAME and I18N_FULL_NAME are rejected for months, and the
		// earlier setting stays.
		if (ToolkitResources.isCJK(m_locale)) {
			// type 4 and 5 not allowed for (MONTHs) in cjk languages
			if (setting >= I18N_SHORT_NAME)
				return;
		}

		if (setting >= I18N_HIDE && setting <= (I18N_FULL_NAME))
			settings[I18NIntervalElements.MONTH.ordinal()] = setting;
	}

	/**
	 * Sets the days display mode
	 * 
	 * @param setting
	 *            the days mode
	 */
	public void showDays(int setting) {
		// Days also accept I18N_DAY_OF_YEAR; any other value leaves the setting unchanged.
		if ((setting >= I18N_HIDE && setting <= (I18N_TWO_DIGITS))
				|| setting == I18N_DAY_OF_YEAR)
			settings[I18NIntervalElements.DAY.ordinal()] = setting;
	}

	/**
	 * Sets the hours display mode
	 * 
	 * @param setting
	 *            the hours mode
	 */
	public void showHours(int setting) {
		if (setting >= I18N_HIDE && setting <= (I18N_TWO_DIGITS))
			settings[I18NIntervalElements.HOUR.ordinal()] = setting;
	}

	/**
	 * Sets the minutes display mode
	 * 
	 * @param setting
	 *            the minutes mode
	 */
	public void showMinutes(int setting) {
		if (setting >= I18N_HIDE && setting <= (I18N_TWO_DIGITS))
			settings[I18NIntervalElements.MINUTE.ordinal()] = setting;

	}

	/**
	 * Sets the seconds display mode
	 * 
	 * @param setting
	 *            the seconds mode
	 */
	public void showSeconds(int setting) {
		if (setting >= I18N_HIDE && setting <= (I18N_TWO_DIGITS))
			settings[I18NIntervalElements.SECOND.ordinal()] = setting;

	}

	/**
	 * Sets the milliseconds display mode
	 * 
	 * @param setting
	 *            the milliseconds mode
	 */
	public void showMilliseconds(int setting) {
		// Milliseconds also accept I18N_THREE_DIGITS.
		if ((setting >= I18N_HIDE && setting <= (I18N_TWO_DIGITS))
				|| setting == I18N_THREE_DIGITS)
			settings[I18NIntervalElements.MILLISECOND.ordinal()] = setting;
	}

	/**
	 * Fills the unit words used by the long style. It is called only when the style is
	 * LONG_INTERVAL, from the constructor or setStyle.
	 */
	private synchronized void loadResources(Locale locale) {

		String localeId = null;

		try {
			Map<String, Map<String, String>> langToTimeMap = new Hashtable<String, Map<String, String>>();
			localeId = ToolkitResources
					.normalizeLocaleIdentifier(locale.toString());

			// Tries the normalized locale first, then "en". localeId must hold the id that was
			// actually loaded, because the results are keyed by it.
			if (!ToolkitResources.loadResources(langToTimeMap, localeId,
					I18N_TIME_PERIOD_RES_BASE, I18N_TIME_PERIOD_SECTION_NAME)) {
				localeId = "en"; //$NON-NLS-1$
				ToolkitResources.loadResources(langToTimeMap, localeId,
						I18N_TIME_PERIOD_RES_BASE,
						I18N_TIME_PERIOD_SECTION_NAME);
			}

			if (!langToTimeMap.isEmpty()) {
				// putAll adds to what earlier loads left. Keys present in both take the newly
				// loaded words.
				m_I18NMapOfStringString.putAll(langToTimeMap.get(localeId));

			}
		} catch (Exception e) {
			// Load failures are only printed. Formatting continues with whatever the map holds.
			e.printStackTrace();
		}

		// fall back to English defaults when no resources were loaded
		if (m_I18NMapOfStringString.isEmpty()) {
			m_I18NMapOfStringString.put("YEAR_COMPLETE_SINGULAR", "year"); //$NON-NLS-1$ //$NON-NLS-2$
			m_I18NMapOfStringString.put("MONTH_COMPLETE_SINGULAR", "month"); //$NON-NLS-1$ //$NON-NLS-2$
			m_I18NMapOfStringString.put("DAY_COMPLETE_SINGULAR", "day"); //$NON-NLS-1$ //$NON-NLS-2$
			m_I18NMapOfStringString.put("HOUR_COMPLETE_SINGULAR", "hour"); //$NON-NLS-1$ //$NON-NLS-2$
			m_I18NMapOfStringString.put("MINUTE_COMPLETE_SINGULAR", "minute"); //$NON-NLS-1$ //$NON-NLS-2$
			m_I18NMapOfStringString.put("SECOND_COMPLETE_SINGULAR", "second"); //$NON-NLS-1$ //$NON-NLS-2$
			m_I18NMapOfStringString.put("MILLISECOND_COMPLETE_SINGULAR", //$NON-NLS-1$
					"millisecond"); //$NON-NLS-1$
			m_I18NMapOfStringString.put("YEAR_COMPLETE_PLURAL", "years"); //$NON-NLS-1$ //$NON-NLS-2$
			m_I18NMapOfStringString.put("MONTH_COMPLETE_PLURAL", "months"); //$NON-NLS-1$ //$NON-NLS-2$
			m_I18NMapOfStringString.put("DAY_COMPLETE_PLURAL", "days"); //$NON-NLS-1$ //$NON-NLS-2$
			m_I18NMapOfStringString.put("HOUR_COMPLETE_PLURAL", "hours"); //$NON-NLS-1$ //$NON-NLS-2$
			m_I18NMapOfStringString.put("MINUTE_COMPLETE_PLURAL", "minutes"); //$NON-NLS-1$ //$NON-NLS-2$
			m_I18NMapOfStringString.put("SECOND_COMPLETE_PLURAL", "seconds"); //$NON-NLS-1$ //$NON-NLS-2$
			m_I18NMapOfStringString.put("MILLISECOND_COMPLETE_PLURAL", //$NON-NLS-1$
					"milliseconds"); //$NON-NLS-1$
			m_I18NMapOfStringString.put("TIME_PERIOD_SYNTAX_SEPARATOR", //$NON-NLS-1$
					"<param index=\"1\"/> <param index=\"2\"/>"); //$NON-NLS-1$

		}
	}

	/**
	 * Wraps the whole interval string, not each number, with the locale's sign prefix and suffix
	 * from the shared NumericFormat. A locale that marks negatives with a suffix therefore places
	 * it after the last element.
	 */
	private String addIntervalSign(boolean isNegative,
			String theFormattedValue) {
		String theNewFormattedValue = ""; //$NON-NLS-1$
		String suffix = ""; //$NON-NLS-1$
		String prefix = ""; //$NON-NLS-1$

		if (isNegative) {
			prefix = m_NumericFormat.getNegativePrefix();
			suffix = m_NumericFormat.getNegativeSuffix();
		} else {
			prefix = m_NumericFormat.getPositivePrefix();
			suffix = m_NumericFormat.getPositiveSuffix();
		}

		theNewFormattedValue = prefix + theFormattedValue + suffix;
		return theNewFormattedValue;
	}

	private String formatShortYM(IntervalYM interval) {
		String theFormattedValue = ""; //$NON-NLS-1$

		if (settings[I18NIntervalElements.YEAR.ordinal()] == I18N_HIDE
				&& settings[I18NIntervalElements.MONTH.ordinal()] == I18N_HIDE)
			return theFormattedValue;

		double years = interval.getYear();
		double months = interval.getMonth();
		int extra = 0; // used to increment years when months > 12
		double tmpExtra = 0;
		String tempStr = ""; //$NON-NLS-1$

		// Verify if the input months are more that 11... then keep increase the
		// years
		// by 1... untill months are withing the range {0...11}
		if (months >= MONTH_PER_YEAR) {
			// Month overflow moves whole years up. For example, 27 months give extra 2, so years
			// rise by 2 and 3 months remain.
			tmpExtra = (months / MONTH_PER_YEAR);
			extra = (int) (tmpExtra); // cast: 13.4 -> 13
			years += extra;
			months = months - extra * MONTH_PER_YEAR;
		}

		// if YEAR is hidden, fold the years into the months
		if (settings[I18NIntervalElements.YEAR.ordinal()] == I18N_HIDE)
			months += years * MONTH_PER_YEAR;

		if (settings[I18NIntervalElements.YEAR.ordinal()] != I18N_HIDE) {
			tempStr = m_NumericFormat.format(years);
			theFormattedValue += tempStr;
		}

		// Months display
		if (settings[I18NIntervalElements.MONTH.ordinal()] != I18N_HIDE) {
			if (settings[I18NIntervalElements.YEAR.ordinal()] != I18N_HIDE) {
				tempStr = SPACE_SEPARATOR;
				theFormattedValue += tempStr;
			}

			tempStr = m_NumericFormat.format(months);
			theFormattedValue += tempStr;
		}

		// if the only years are not 0, OR if the months are NOT 0, add the
		// negative/positive symbols

		boolean intervalIsZero = true;

		// The sign is added only if a displayed element is non-zero, so a zero interval prints
		// without a negative sign.
		if (years == 0
				|| settings[I18NIntervalElements.YEAR.ordinal()] == I18N_HIDE) {
			if (months == 0
					|| settings[I18NIntervalElements.MONTH.ordinal()] == I18N_HIDE)
				intervalIsZero = true;
			else
				intervalIsZero = false;
		} else
			intervalIsZero = false;

		// add sign
		if (!intervalIsZero)

			theFormattedValue = addIntervalSign(interval.getIsNegative(),
					theFormattedValue);

		return theFormattedValue;
	}

	private String formatLongYM(IntervalYM interval) {
		String theFormattedValue = ""; //$NON-NLS-1$

		if (settings[I18NIntervalElements.YEAR.ordinal()] == I18N_HIDE
				&& settings[I18NIntervalElements.MONTH.ordinal()] == I18N_HIDE)
			return theFormattedValue;

		int i;

		double years = interval.getYear();
		double months = interval.getMonth();
		int extra = 0; // used to increment years when months > 12
		double tmpExtra = 0;
		int defaultMinNumberOfIntDigits = m_NumericFormat
				.getMinimumIntegerDigits();
		double paramToUse = 0;
		String mapKeyToUse = ""; //$NON-NLS-1$
		String word = ""; //$NON-NLS-1$
		String number = ""; //$NON-NLS-1$

		// Verify if the input months are more that 11... then keep increase the
		// years
		// by 1... untill months are withing the range {0...11}
		if (months >= MONTH_PER_YEAR) {
			tmpExtra = (months / MONTH_PER_YEAR);
			extra = (int) (tmpExtra); // cast: 13.4 -> 13
			years += extra;
			months = months - extra * MONTH_PER_YEAR;
		}

		// if YEAR is hidden, fold the years into the months
		if (settings[I18NIntervalElements.YEAR.ordinal()] == I18N_HIDE)
			months += years * MONTH_PER_YEAR;

		for (i = I18NIntervalElements.YEAR.ordinal(); i <= I18NIntervalElements.MONTH
				.ordinal(); i++) {
			switch (i) {
			case 0: // years
				paramToUse = years;
				mapKeyToUse = "YEAR_COMPLETE_"; //$NON-NLS-1$
				break;

			case 1: // months
				paramToUse = months;
				mapKeyToUse = "MONTH_COMPLETE_"; //$NON-NLS-1$
				break;
			}

			if (settings[i] == I18N_HIDE) // 0
				continue; // nothing for this element

			// only set the new size if necessary... this code
			// has a cost to it
			if (settings[i] == I18N_ONE_DIGIT
					|| settings[i] == I18N_TWO_DIGITS
					|| settings[i] == I18N_THREE_DIGITS) {
				// The case labels 2, 3 and 7 are the values of I18N_ONE_DIGIT, I18N_TWO_DIGITS and
				// I18N_THREE_DIGITS. They must change along with those constants.
				switch (settings[i]) {
				case 2: // show one digit
					m_NumericFormat.setMinimumIntegerDigits(1);
					break;

				case 3: // show two digits
					m_NumericFormat.setMinimumIntegerDigits(2);
					break;

				case 7: // show three digits
					m_NumericFormat.setMinimumIntegerDigits(3);
					break;
				default:
					break;
				}
			}

			if (0 != theFormattedValue.length())
				theFormattedValue += m_secondSeparator; // separates
			// the numeric values

			// Convert numeric to formatted string
			number = m_NumericFormat.format(paramToUse);

			// restore format
			m_NumericFormat.setMinimumIntegerDigits(defaultMinNumberOfIntDigits);

			// From the complete strings, get the appropriate ones to use
			if (paramToUse == 1.0 || paramToUse == -1.0)
				mapKeyToUse += "SINGULAR"; //$NON-NLS-1$
			else
				mapKeyToUse += "PLURAL"; //$NON-NLS-1$

			word = (String) m_I18NMapOfStringString.get(mapKeyToUse);

			// Add the new string to previous one... in the right order and with
			// the right separators
			theFormattedValue += number + m_firstSeparator + word;
		} // end for

		// if the only years are not 0, OR if the months are NOT 0, add the
		// negative/positive symbols

		boolean intervalIsZero = true;

		if (years == 0
				|| settings[I18NIntervalElements.YEAR.ordinal()] == I18N_HIDE) {
			if (months == 0
					|| settings[I18NIntervalElements.MONTH.ordinal()] == I18N_HIDE)
				intervalIsZero = true;
			else
				intervalIsZero = false;
		} else
			intervalIsZero = false;

		// add sign
		if (!intervalIsZero)

			theFormattedValue = addIntervalSign(interval.getIsNegative(),
					theFormattedValue);

		return theFormattedValue;

	}

	// format DHMSM in short interval
	private String formatShortDHMSM(IntervalDHMSM interval,
			IntervalFormatDTType type) {

		String theFormattedValue = ""; //$NON-NLS-1$

		// get actual values
		long days = interval.getDay();
		long hours = interval.getHour();
		long minutes = interval.getMinute();
		long seconds = interval.getSecond();
		long milliseconds = interval.getMillisecond();

		int showDay = settings[I18NIntervalElements.DAY.ordinal()];
		int showHour = settings[I18NIntervalElements.HOUR.ordinal()];
		int showMinute = settings[I18NIntervalElements.MINUTE.ordinal()];
		int showSecond = settings[I18NIntervalElements.SECOND.ordinal()];
		int showMillisecond = settings[I18NIntervalElements.MILLISECOND
				.ordinal()];

		if (showDay == I18N_HIDE && showHour == I18N_HIDE
				&& showMinute == I18N_HIDE && showSecond == I18N_HIDE
				&& showMillisecond == I18N_HIDE)
			return theFormattedValue;

		long extra = 0;

		// Carry overflow of smaller elements into the larger displayed
		// elements
		// note that FORMAT for short interval is "[D] HH:MM:SS[.FF....]"
		if ((milliseconds >= MILLISECONDS_PER_SECOND)
				&& (showDay != I18N_HIDE || showHour != I18N_HIDE
						|| showMinute != I18N_HIDE || showSecond != I18N_HIDE)) {

			// A millisecond overflow is carried only when some larger element can display it. For
			// example, 2500 ms becomes 2 more seconds and 500 ms. With only milliseconds shown,
			// the full count is kept.
			extra = milliseconds / MILLISECONDS_PER_SECOND;
			seconds += extra;
			milliseconds -= extra * MILLISECONDS_PER_SECOND;
		}

		if (seconds >= SECONDS_PER_MINUTE
				&& (showDay != I18N_HIDE || showHour != I18N_HIDE || showMinute != I18N_HIDE)) {

			extra = seconds / SECONDS_PER_MINUTE;
			minutes += extra;
			seconds -= extra * SECONDS_PER_MINUTE;
		}

		if (minutes >= MINUTES_PER_HOUR
				&& (showDay != I18N_HIDE || showHour != I18N_HIDE)) {

			extra = minutes / MINUTES_PER_HOUR;
			hours += extra;
			minutes -= extra * MINUTES_PER_HOUR;
		}

		// After these four carries, every shown element is within its unit range. For example, 1
		// day, 25 h, 0 min, 0 s and 1500 ms become 2 days, 1 h, 0 min, 1 s and 500 ms, which
		// prints as "2 01:00:01.500" before the sign.
		if (hours >= HOURS_PER_DAY && showDay != I18N_HIDE) {

			extra = hours / HOURS_PER_DAY;
			days += extra;
			hours -= extra * HOURS_PER_DAY;
		}

		if (type != IntervalFormatDTType.FORMAT_DTTYPE_DEFAULT) {

			switch (type) {
			case FORMAT_AS_DAYS:
				// delete everything smaller than "days"
				// all other elements are set to zero
				showHour = I18N_HIDE;
				showMinute = I18N_HIDE;
				showSecond = I18N_HIDE;
				showMillisecond = I18N_HIDE;

				if (showDay != I18N_HIDE) {

					// set showDay to one
					showDay = I18N_SHOW;

					// carry eventual rounding from smaller
					if (milliseconds >= 500)
						seconds++;
					if (seconds >= 30)
						minutes++;
					if (minutes >= 30)
						hours++;
					if (hours >= 12)
						days++;
				}
				break;

			case FORMAT_AS_HOURS:
				// delete everything smaller than hours
				// all other elements are set to zero
				showDay = I18N_HIDE;
				showMillisecond = I18N_HIDE;

				if (showHour != I18N_HIDE) {

					// set show others to one
					showHour = I18N_SHOW;
					showMinute = I18N_SHOW;
					showSecond = I18N_SHOW;

					// carry eventual rounding from smaller elements
					if (milliseconds >= 500)
						seconds++;
					if (seconds >= 30)
						minutes++;
					if (minutes >= 30)
						hours++;

					// "add" everything to be hours
					hours += days * HOURS_PER_DAY;
					minutes = 0;
					seconds = 0;
					milliseconds = 0;
				}
				break;

			case FORMAT_AS_MINUTES:
				showDay = I18N_HIDE;
				showMillisecond = I18N_HIDE;

				if (showMinute != I18N_HIDE) {

					// set shown elements to one
					showHour = I18N_SHOW;
					showMinute = I18N_SHOW;
					showSecond = I18N_SHOW;

					// carry eventual rounding from smaller elements
					if (milliseconds >= 500)
						seconds++;
					if (seconds >= 30)
						minutes++;

					// "add" everything to be minutes
					hours += days * HOURS_PER_DAY;
					minutes += hours * MINUTES_PER_HOUR;
					hours = 0;
					seconds = 0;
					milliseconds = 0;

				}
				break;
			case FORMAT_AS_SECONDS:
				showDay = I18N_HIDE;
				showMillisecond = I18N_HIDE;

				if (showSecond != I18N_HIDE) {

					// set shown elements to one
					showHour = I18N_SHOW;
					showMinute = I18N_SHOW;
					showSecond = I18N_SHOW;

					// carry eventual rounding from smaller elements
					if (milliseconds >= 500)
						seconds++;

					// "add" everything to be seconds
					hours += days * HOURS_PER_DAY;
					minutes += hours * MINUTES_PER_HOUR;
					seconds += minutes * SECONDS_PER_MINUTE;
					hours = 0;
					minutes = 0;
					milliseconds = 0;

				}
				break;

			case FORMAT_AS_SECONDS_AND_MILLISECONDS:
				// set showday to hide
				showDay = I18N_HIDE;

				if (showMillisecond != I18N_HIDE)
					showMillisecond = I18N_SHOW;

				if (showSecond != I18N_HIDE) {
					showHour = I18N_SHOW;
					showMinute = I18N_SHOW;
					showSecond = I18N_SHOW;
				}

				// "add" everything to be seconds
				hours += days * HOURS_PER_DAY;
				minutes += hours * MINUTES_PER_HOUR;

				seconds += minutes * SECONDS_PER_MINUTE;

				hours = 0;
				minutes = 0;
				break;

			case FORMAT_AS_MILLISECONDS:
				// only milliseconds can be shown
				showDay = I18N_HIDE;
				showHour = I18N_HIDE;
				showMinute = I18N_HIDE;
				showSecond = I18N_HIDE;

				if (showMillisecond != I18N_HIDE) {
					showMillisecond = I18N_SHOW;
					// "add" everything to be milliseconds
					hours += days * HOURS_PER_DAY;
					minutes += hours * MINUTES_PER_HOUR;
					seconds += minutes * SECONDS_PER_MINUTE;
					milliseconds += seconds * MILLISECONDS_PER_SECOND;

					hours = 0;
					minutes = 0;
					seconds = 0;
				}
				break;

			case FORMAT_DTTYPE_DEFAULT:
			default:
				break;
			}
		} else { // default: fold hidden elements into the smaller ones

			// For the default type, each hidden larger element is pushed down into the next
			// smaller one. For example, a hidden day with 1 day and 2 h gives 26 h. The order of
			// the three checks lets a value cascade through several hidden levels.
			if (showDay == I18N_HIDE) {
				hours += days * HOURS_PER_DAY;
				days = 0;
			}

			if (showHour == I18N_HIDE) {
				minutes += hours * MINUTES_PER_HOUR;
				hours = 0;
			}

			if (showMinute == I18N_HIDE) {
				seconds += minutes * SECONDS_PER_MINUTE;
				minutes = 0;
			}

			// When a larger element and the fraction are both shown but seconds are hidden,
			// seconds are forced on. The fraction then attaches to a seconds field, giving
			// "hh:mm:ss.fff" rather than "hh:mm.fff".
			if ((showMinute != I18N_HIDE || showHour != I18N_HIDE || showDay != I18N_HIDE)
					&& (showMillisecond >= I18N_SHOW || (showMillisecond < I18N_HIDE && milliseconds != 0))
					&& showSecond == I18N_HIDE)
				showSecond = I18N_SHOW;

			// With only milliseconds left to show, the remaining seconds (already holding the
			// folded minutes, hours and days) become milliseconds. For example, 2 s and 250 ms
			// become 2250.
			if (showSecond == I18N_HIDE && showMinute == I18N_HIDE
					&& showHour == I18N_HIDE && showDay == I18N_HIDE) {
				milliseconds += seconds * MILLISECONDS_PER_SECOND;
				seconds = 0;
			}

		}// end if

		// format data
		int defaultMinNumberOfIntDigits = 0;
		String tempStr = ""; //$NON-NLS-1$

		if (showDay != I18N_HIDE) {
			defaultMinNumberOfIntDigits = m_NumericFormat
					.getMinimumIntegerDigits();

			// only set the new size if necessary... this code
			// has a cost to it
			if (showDay == I18N_ONE_DIGIT || showDay == I18N_TWO_DIGITS
					|| showDay == I18N_THREE_DIGITS) {
				switch (showDay) {
				case 2: // show one digit
					m_NumericFormat.setMinimumIntegerDigits(1);
					break;

				case 3: // show two digits
					m_NumericFormat.setMinimumIntegerDigits(2);
					break;

				case 7: // show three digits
					m_NumericFormat.setMinimumIntegerDigits(3);
					break;
				default:
					break;
				}
			}

			tempStr = m_NumericFormat.format(days);
			theFormattedValue += tempStr;
			// restore
			m_NumericFormat.setMinimumIntegerDigits(defaultMinNumberOfIntDigits);
		}

		if (showHour != I18N_HIDE || showMinute != I18N_HIDE
				|| showSecond != I18N_HIDE || showMillisecond != I18N_HIDE) {
			// A space separates the day from the clock part, and the time separator joins the
			// clock fields.
			if (showDay != I18N_HIDE)
				theFormattedValue += SPACE_SEPARATOR;

			if (showHour != I18N_HIDE) {
				defaultMinNumberOfIntDigits = m_NumericFormat
						.getMinimumIntegerDigits();

				// only set the new size if necessary... this code
				// has a cost to it
				if (showHour < I18N_HIDE || showHour == I18N_SHOW) {
					// always a zero before

					m_NumericFormat.setMinimumIntegerDigits(2);
				} else if (showHour == I18N_ONE_DIGIT
						|| showHour == I18N_TWO_DIGITS)

					// one or two digits
					m_NumericFormat.setMinimumIntegerDigits(showHour - 1);

				tempStr = m_NumericFormat.format(hours);
				theFormattedValue += tempStr;
				// restore
				m_NumericFormat
						.setMinimumIntegerDigits(defaultMinNumberOfIntDigits);
			} else {
				// When the day is shown but the hour is hidden, "00" keeps the "d hh:mm" layout
				// whenever a smaller element follows.
				if (showDay != I18N_HIDE)
					if (showMinute != I18N_HIDE || showSecond != I18N_HIDE
							|| showMillisecond != I18N_HIDE)

						// add two zeros
						theFormattedValue += ONE_ZERO + ONE_ZERO;
			}

			if (showMinute != I18N_HIDE) {
				// separator before the minutes
				if (showHour != I18N_HIDE || showDay != I18N_HIDE)
					theFormattedValue += m_timeSeparator;

				defaultMinNumberOfIntDigits = m_NumericFormat
						.getMinimumIntegerDigits();

				// only set the new size if necessary... this code
				// has a cost to it
				if (showMinute < I18N_HIDE || showMinute == I18N_SHOW) {
					// always a zero before

					m_NumericFormat.setMinimumIntegerDigits(2);
				} else if (showMinute == I18N_ONE_DIGIT
						|| showMinute == I18N_TWO_DIGITS)

					// one or two digits
					m_NumericFormat.setMinimumIntegerDigits(showMinute - 1);

				tempStr = m_NumericFormat.format(minutes);
				theFormattedValue += tempStr;
				// restore
				m_NumericFormat
						.setMinimumIntegerDigits(defaultMinNumberOfIntDigits);
			} else {
				// add one time separator and two zeros
				if (showDay != I18N_HIDE || showHour != I18N_HIDE) {
					// When hours are shown and minutes are hidden, a zero minute field keeps the
					// positions fixed, as in "hh:00:ss".
					if (showSecond != I18N_HIDE || showMillisecond != I18N_HIDE) {
						theFormattedValue += m_timeSeparator;
						theFormattedValue += ONE_ZERO + ONE_ZERO;
					}
				}
			}

			if (showSecond != I18N_HIDE) {
				// separator before the seconds
				if (showMinute != I18N_HIDE || showHour != I18N_HIDE
						|| showDay != I18N_HIDE)
					theFormattedValue += m_timeSeparator;
				defaultMinNumberOfIntDigits = m_NumericFormat
						.getMinimumIntegerDigits();

				// only set the new size if necessary... this code
				// has a cost to it
				if (showSecond < I18N_HIDE || showSecond == I18N_SHOW) {
					// always a zero before

					m_NumericFormat.setMinimumIntegerDigits(2);
				} else if (showSecond == I18N_ONE_DIGIT
						|| showSecond == I18N_TWO_DIGITS)

					// one or two digits
					m_NumericFormat.setMinimumIntegerDigits(showSecond - 1);

				tempStr = m_NumericFormat.format(seconds);
				theFormattedValue += tempStr;
				m_NumericFormat
						.setMinimumIntegerDigits(defaultMinNumberOfIntDigits);
			} else {
				// when showing milliseconds, seconds must also be shown
				// add one time separator and two zeros
				if (showDay != I18N_HIDE || showHour != I18N_HIDE
						|| showMinute != I18N_HIDE)

					if (showMillisecond != I18N_HIDE) {
						theFormattedValue += m_timeSeparator;
						theFormattedValue += ONE_ZERO + ONE_ZERO;
					}
			}

			// Milliseconds print when explicitly shown (any value from I18N_SHOW up, including the
			// digit modes), or when unset (-1) and non-zero. An unset zero fraction is dropped, so
			// 0 ms with no setting gives "hh:mm:ss" with no ".000".
			if (showMillisecond >= I18N_SHOW || (showMillisecond < I18N_HIDE && milliseconds != 0)) {
				if (showSecond != I18N_HIDE || showMinute != I18N_HIDE
						|| showHour != I18N_HIDE || showDay != I18N_HIDE) {

					// always add decimal separator
					char decimSep = m_NumericFormat.getDecimalSeparator();
					// The decimal separator comes from the NumericFormat's locale and is written
					// only when a larger element precedes the fraction.
					theFormattedValue += decimSep;
				}
				defaultMinNumberOfIntDigits = m_NumericFormat
						.getMinimumIntegerDigits();

				// only set the new size if necessary... this code
				// has a cost to it
				if (showMillisecond < I18N_HIDE) {
					// always set three digits
					m_NumericFormat.setMinimumIntegerDigits(3);
				} else if (showMillisecond == I18N_SHOW
						|| showMillisecond == I18N_THREE_DIGITS) {
					// always set three digits
					m_NumericFormat.setMinimumIntegerDigits(3);
				} else if (showMillisecond == I18N_ONE_DIGIT) {
					// One digit keeps only the hundreds by truncating division, so 456 ms prints
					// as "4". Two digits divide by 10, so 456 prints as "45". No rounding is
					// applied.
					m_NumericFormat.setMinimumIntegerDigits(showMillisecond - 1);
					milliseconds /= 100;
				} else if (showMillisecond == I18N_TWO_DIGITS) {
					m_NumericFormat.setMinimumIntegerDigits(showMillisecond - 1);
					milliseconds /= 10;
				}

				tempStr = m_NumericFormat.format(milliseconds);
				theFormattedValue += tempStr;
				// restore old parameters
				m_NumericFormat
						.setMinimumIntegerDigits(defaultMinNumberOfIntDigits);
			}
		}

		// the sign '-' or '+' must be added after every value and mapped string
		// has been added
		// -----------------------------

		boolean intervalIsZero = true;

		// show the sign if any displayed element is not 0
		if (days == 0 || showDay == I18N_HIDE) {

			if (hours == 0 || showHour == I18N_HIDE) {

				if (minutes == 0 || showMinute == I18N_HIDE) {

					if (seconds == 0 || showSecond == I18N_HIDE) {

						if (milliseconds == 0 || showMillisecond == I18N_HIDE)

							intervalIsZero = true;
						else
							intervalIsZero = false;
					} else
						intervalIsZero = false;
				} else
					intervalIsZero = false;
			} else
				intervalIsZero = false;
		} else
			intervalIsZero = false;

		// add sign
		if (!intervalIsZero)

			theFormattedValue = addIntervalSign(interval.getIsNegative(),
					theFormattedValue);

		return theFormattedValue;

	}

	// format DHMSM in long interval
	private String formatLongDHMSM(IntervalDHMSM interval,
			IntervalFormatDTType type) {

		String theFormattedValue = ""; //$NON-NLS-1$

		// get actual values
		long days = interval.getDay();
		long hours = interval.getHour();
		long minutes = interval.getMinute();
		long seconds = interval.getSecond();
		long milliseconds = interval.getMillisecond();

		int showDay = settings[I18NIntervalElements.DAY.ordinal()];
		int showHour = settings[I18NIntervalElements.HOUR.ordinal()];
		int showMinute = settings[I18NIntervalElements.MINUTE.ordinal()];
		int showSecond = settings[I18NIntervalElements.SECOND.ordinal()];
		int showMillisecond = settings[I18NIntervalElements.MILLISECOND
				.ordinal()];

		if (showDay == I18N_HIDE && showHour == I18N_HIDE
				&& showMinute == I18N_HIDE && showSecond == I18N_HIDE
				&& showMillisecond == I18N_HIDE)
			return theFormattedValue;

		long extra = 0;

		// Carry overflow of smaller elements into the larger displayed
		// elements

		if ((milliseconds >= MILLISECONDS_PER_SECOND)
				&& (showDay != I18N_HIDE || showHour != I18N_HIDE
						|| showMinute != I18N_HIDE || showSecond != I18N_HIDE)) {

			extra = milliseconds / MILLISECONDS_PER_SECOND;
			seconds += extra;
			milliseconds -= extra * MILLISECONDS_PER_SECOND;
		}

		if (seconds >= SECONDS_PER_MINUTE
				&& (showDay != I18N_HIDE || showHour != I18N_HIDE || showMinute != I18N_HIDE)) {

			extra = seconds / SECONDS_PER_MINUTE;
			minutes += extra;
			seconds -= extra * SECONDS_PER_MINUTE;
		}

		if (minutes >= MINUTES_PER_HOUR
				&& (showDay != I18N_HIDE || showHour != I18N_HIDE)) {

			extra = minutes / MINUTES_PER_HOUR;
			hours += extra;
			minutes -= extra * MINUTES_PER_HOUR;
		}

		if (hours >= HOURS_PER_DAY && showDay != I18N_HIDE) {

			extra = hours / HOURS_PER_DAY;
			days += extra;
			hours -= extra * HOURS_PER_DAY;
		}

		// create variable to not change settings
		int[] tempSetting = new int[I18NIntervalElements.ELEMENT_COUNT.ordinal()];

		for (int i = I18NIntervalElements.YEAR.ordinal(); i < I18NIntervalElements.ELEMENT_COUNT
				.ordinal(); i++)
			tempSetting[i] = settings[i];

		if (type != IntervalFormatDTType.FORMAT_DTTYPE_DEFAULT) {

			// For any explicit type, everything starts hidden and only the target element (plus
			// milliseconds for FORMAT_AS_SECONDS_AND_MILLISECONDS) is switched to I18N_SHOW.
			tempSetting[I18NIntervalElements.DAY.ordinal()] = I18N_HIDE;
			tempSetting[I18NIntervalElements.HOUR.ordinal()] = I18N_HIDE;
			tempSetting[I18NIntervalElements.MINUTE.ordinal()] = I18N_HIDE;
			tempSetting[I18NIntervalElements.SECOND.ordinal()] = I18N_HIDE;
			tempSetting[I18NIntervalElements.MILLISECOND.ordinal()] = I18N_HIDE;

			switch (type) {
			case FORMAT_AS_DAYS:
				if (showDay != I18N_HIDE) {

					// set showDay to one
					tempSetting[I18NIntervalElements.DAY.ordinal()] = I18N_SHOW;

					// carry eventual rounding from smaller
					if (milliseconds >= 500)
						seconds++;
					if (seconds >= 30)
						minutes++;
					if (minutes >= 30)
						hours++;
					if (hours >= 12)
						days++;
				}
				break;

			case FORMAT_AS_HOURS:
				if (showHour != I18N_HIDE) {

					// set showHour to one
					tempSetting[I18NIntervalElements.HOUR.ordinal()] = I18N_SHOW;

					// carry eventual rounding from smaller elements
					if (milliseconds >= 500)
						seconds++;
					if (seconds >= 30)
						minutes++;
					if (minutes >= 30)
						hours++;

					// "add" everything to be hours
					hours += days * HOURS_PER_DAY;

				}
				break;

			case FORMAT_AS_MINUTES:
				if (showMinute != I18N_HIDE) {

					// set showMinutes to one
					tempSetting[I18NIntervalElements.MINUTE.ordinal()] = I18N_SHOW;

					// carry eventual rounding from smaller elements
					if (milliseconds >= 500)
						seconds++;
					if (seconds >= 30)
						minutes++;

					// "add" everything to be hours
					hours += days * HOURS_PER_DAY;

					// "add" everything to be minutes
					minutes += hours * MINUTES_PER_HOUR;
				}
				break;

			case FORMAT_AS_SECONDS:
				if (showSecond != I18N_HIDE) {

					// set showSeconds to one
					tempSetting[I18NIntervalElements.SECOND.ordinal()] = I18N_SHOW;

					// carry eventual rounding from smaller elements
					if (milliseconds >= 500)
						seconds++;

					// "add" everything to be hours
					hours += days * HOURS_PER_DAY;

					// "add" everything to be minutes
					minutes += hours * MINUTES_PER_HOUR;

					// "add" everything to be seconds
					seconds += minutes * SECONDS_PER_MINUTE;
				}
				break;

			case FORMAT_AS_SECONDS_AND_MILLISECONDS:
				if (showSecond != I18N_HIDE) {
					// set showSeconds to one
					tempSetting[I18NIntervalElements.SECOND.ordinal()] = I18N_SHOW;
				}

				// set showMilliseconds
				if (showMillisecond != I18N_HIDE)
					tempSetting[I18NIntervalElements.MILLISECOND.ordinal()] = I18N_SHOW;

				// "add" everything to be hours
				hours += days * HOURS_PER_DAY;

				// "add" everything to be minutes
				minutes += hours * MINUTES_PER_HOUR;

				// "add" everything to be seconds
				seconds += minutes * SECONDS_PER_MINUTE;
				break;

			case FORMAT_AS_MILLISECONDS:

				// set showMilliseconds
				if (showMillisecond != I18N_HIDE) {
					tempSetting[I18NIntervalElements.MILLISECOND.ordinal()] = I18N_SHOW;

					// "add" everything to be hours
					hours += days * HOURS_PER_DAY;

					// "add" everything to be minutes
					minutes += hours * MINUTES_PER_HOUR;

					// "add" everything to be seconds
					seconds += minutes * SECONDS_PER_MINUTE;

					// "add" everything to be milliseconds
					milliseconds += seconds * MILLISECONDS_PER_SECOND;
				}
				break;

			case FORMAT_DTTYPE_DEFAULT:
			default:
				break;
			}// end switch
		} else { // default: fold hidden elements into the smaller ones

			if (showDay == I18N_HIDE)
				hours += days * HOURS_PER_DAY;

			if (showHour == I18N_HIDE)
				minutes += hours * MINUTES_PER_HOUR;

			if (showMinute == I18N_HIDE)
				seconds += minutes * SECONDS_PER_MINUTE;

			if ((showMinute != I18N_HIDE || showHour != I18N_HIDE || showDay != I18N_HIDE)
					&& (showMillisecond >= I18N_SHOW || (showMillisecond < I18N_HIDE && milliseconds != 0))
					&& showSecond == I18N_HIDE)
				showSecond = I18N_SHOW;

			if (showSecond == I18N_HIDE && showMinute == I18N_HIDE
					&& showHour == I18N_HIDE && showDay == I18N_HIDE) {
				milliseconds += seconds * MILLISECONDS_PER_SECOND;
			}
		}// end if

		// format data

		// variables to avoid reretrieve each time
		int defaultMinNumberOfIntDigits = m_NumericFormat
				.getMinimumIntegerDigits();
		long paramToUse = 0;
		String mapKeyToUse = ""; //$NON-NLS-1$
		String word = ""; //$NON-NLS-1$
		String number = ""; //$NON-NLS-1$

		// Only the DAY to MILLISECOND slots are walked. The case labels 2 to 6 must stay equal to
		// those enum ordinals.
		for (int i = I18NIntervalElements.DAY.ordinal(); i < I18NIntervalElements.ELEMENT_COUNT
				.ordinal(); i++) {
			switch (i) {
			case 2: // day
				paramToUse = days;
				mapKeyToUse = "DAY_COMPLETE_"; //$NON-NLS-1$
				break;

			case 3: // hours
				paramToUse = hours;
				mapKeyToUse = "HOUR_COMPLETE_"; //$NON-NLS-1$
				break;
			case 4: // minutes
				paramToUse = minutes;
				mapKeyToUse = "MINUTE_COMPLETE_"; //$NON-NLS-1$
				break;

			case 5: // seconds
				paramToUse = seconds;
				mapKeyToUse = "SECOND_COMPLETE_"; //$NON-NLS-1$
				break;
			case 6: // milliseconds
				paramToUse = milliseconds;
				mapKeyToUse = "MILLISECOND_COMPLETE_"; //$NON-NLS-1$
				break;

			}

			if (tempSetting[i] == I18N_HIDE)
				continue; // nothing for this element

			// only set the new size if necessary... this code
			// has a cost to it
			if (tempSetting[i] == I18N_ONE_DIGIT
					|| tempSetting[i] == I18N_TWO_DIGITS
					|| tempSetting[i] == I18N_THREE_DIGITS) {
				switch (tempSetting[i]) {
				case 2: // show one digit
					m_NumericFormat.setMinimumIntegerDigits(1);
					break;

				case 3: // show two digits
					m_NumericFormat.setMinimumIntegerDigits(2);
					break;

				case 7: // show three digits
					m_NumericFormat.setMinimumIntegerDigits(3);
					break;
				default:
					break;
				}
			}

			if (0 != theFormattedValue.length())
				theFormattedValue += m_secondSeparator; // separates
			// the numeric values

			// Convert numeric to formatted string
			if (paramToUse < 0)
				paramToUse = Math.abs(paramToUse);

			number = m_NumericFormat.format(paramToUse);

			// From the complete strings, get the appropriate ones to use
			if (paramToUse == 1)
				mapKeyToUse += "SINGULAR"; //$NON-NLS-1$
			else
				mapKeyToUse += "PLURAL"; //$NON-NLS-1$

			word = (String) m_I18NMapOfStringString.get(mapKeyToUse);

			// Add the new string to previous one... in the right order and with
			// the right separators
			theFormattedValue += number + m_firstSeparator + word;

			// restore
			m_NumericFormat.setMinimumIntegerDigits(defaultMinNumberOfIntDigits);

		} // end for

		// the sign '-' or '+' must be added after every value and mapped string
		// has been added
		// -----------------------------

		boolean intervalIsZero = true;

		// show the sign if any displayed element is not 0
		if (days == 0 || tempSetting[I18NIntervalElements.DAY.ordinal()] == I18N_HIDE) {

			if (hours == 0
					|| tempSetting[I18NIntervalElements.HOUR.ordinal()] == I18N_HIDE) {

				if (minutes == 0
						|| tempSetting[I18NIntervalElements.MINUTE.ordinal()] == I18N_HIDE) {

					if (seconds == 0
							|| tempSetting[I18NIntervalElements.SECOND
									.ordinal()] == I18N_HIDE) {

						if (milliseconds == 0
								|| tempSetting[I18NIntervalElements.MILLISECOND
										.ordinal()] == I18N_HIDE)
							intervalIsZero = true;
						else
							intervalIsZero = false;
					} else
						intervalIsZero = false;
				} else
					intervalIsZero = false;
			} else
				intervalIsZero = false;
		} else
			intervalIsZero = false;

		// add sign
		if (!intervalIsZero)

			theFormattedValue = addIntervalSign(interval.getIsNegative(),
					theFormattedValue);

		return theFormattedValue;

	}

}
