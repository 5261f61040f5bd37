package com.norbevia.i18n;

import java.util.Date;
import java.util.Locale;

import com.ibm.icu.text.DateFormat;

/**
 * This class mimics com.ibm.icu.text.DateFormat functionality: it formats
 * a date, a time or both for a locale, with the ICU format styles
 * (FULL = 0, LONG = 1, MEDIUM = 2, SHORT = 3).
 */
public class DateTimeFormat
{
    /**
     * The inner ICU DateFormat class doing the real work.
     */
    protected DateFormat m_pFormat;

    /**
     * Format a date only.
     */
    public static final int DATE = 10;

    /**
     * Format a date and a time.
     */
    public static final int DATETIME = 11;

    /**
     * Format a time only.
     */
    public static final int TIME = 12;

    /**
     * Creates a DateTimeFormat object for the specified locale.
     *
     * @param locale specified <code>locale</code>
     * @param type Format type: DATE, DATETIME or TIME
     * @param dateStyle The ICU date style
     * @param timeStyle The ICU time style
     */
    public DateTimeFormat(Locale locale, int type, int dateStyle, int timeStyle)
    {
        // dateStyle is ignored for TIME, and timeStyle is ignored for DATE.
        switch (type)
        {
            case DATE:
                m_pFormat = DateFormat.getDateInstance(dateStyle, locale);
                break;
            case TIME:
                m_pFormat = DateFormat.getTimeInstance(timeStyle, locale);
                break;
            // Any type other than DATE or TIME, including an unknown value, falls through to
            // formatting both date and time.
            case DATETIME:
            default:
                m_pFormat = DateFormat.getDateTimeInstance(dateStyle, timeStyle, locale);
                break;
        }
    }

    /**
     * Formats a date.
     * @param date A date.
     * @return Formatted string.
     */
    public String format(Date date)
    {
        // The output depends on the locale and styles chosen in the constructor.
        return m_pFormat.format(date);
    }
}
