/*
 * Checks IntervalFormat output for the US locale in both the long style (spelled-out units) and
 * the short style (clock-like), and checks that creating a second formatter does not change what
 * an existing one produces.
 */
package com.ibm.norbevia.i18n;

import static org.junit.Assert.assertEquals;

import java.util.Locale;

import org.junit.Test;

import com.ibm.norbevia.i18n.IntervalFormat.IntervalFormatDTType;
import com.ibm.norbevia.i18n.IntervalFormat.IntervalFormatStyle;

public class IntervalFormatTest
{
    @Test
    public void longAndShortIntervals()
    {
        IntervalFormat format = new IntervalFormat(Locale.US, IntervalFormatStyle.LONG_INTERVAL);
        // As the expected text shows, the five numbers are read as days, hours, minutes, seconds
        // and milliseconds.
        assertEquals("1 day 2 hours 3 minutes 4 seconds 5 milliseconds",
            format.format(1, 2, 3, 4, 5, IntervalFormatDTType.FORMAT_DTTYPE_DEFAULT));
        // The two-argument overload formats years and months.
        assertEquals("2 years 1 month", format.format(2, 1));

        format.setStyle(IntervalFormatStyle.SHORT_INTERVAL);
        assertEquals("1 02:03:04.005", format.format(1, 2, 3, 4, 5, IntervalFormatDTType.FORMAT_DTTYPE_DEFAULT));
        // Expected output when the day count is negative and FORMAT_AS_HOURS is requested.
        assertEquals("-26:00:00", format.format(-1, 2, 3, 4, 5, IntervalFormatDTType.FORMAT_AS_HOURS));
    }

    @Test
    public void secondFormatterLeavesTheFirstUnchanged()
    {
        IntervalFormat format = new IntervalFormat(Locale.US, IntervalFormatStyle.LONG_INTERVAL);
        // The result is thrown away. Only the construction matters, since it would expose state
        // shared between instances.
        new IntervalFormat(Locale.US, IntervalFormatStyle.SHORT_INTERVAL);
        assertEquals("1 day 2 hours 3 minutes 4 seconds 5 milliseconds",
            format.format(1, 2, 3, 4, 5, IntervalFormatDTType.FORMAT_DTTYPE_DEFAULT));
    }
}
