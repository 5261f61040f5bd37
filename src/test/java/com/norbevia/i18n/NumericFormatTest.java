/*
 * Checks NumericFormat in the US locale for its number, currency and measure styles. Values are
 * scaled into multiples such as M or km where the style or the unit calls for it. The tests cover
 * currency symbols, including codes without a symbol, and units with a power-of-ten prefix. They
 * also check that a pattern applied later governs the digits of the scaled value, and that big
 * number types give the same results as doubles.
 */
package com.norbevia.i18n;

import static org.junit.Assert.assertEquals;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Locale;

import org.junit.Test;

import com.norbevia.i18n.util.CurrencyUnit;
import com.norbevia.i18n.util.CustomUnit;
import com.norbevia.i18n.util.Measure;
import com.norbevia.i18n.util.MetricDistanceUnit;

public class NumericFormatTest
{
    @Test
    public void numberWithMultiplier()
    {
        NumericFormat format = new NumericFormat(NumericFormat.NUMBER, Locale.US);
        assertEquals("1,234.5", format.format(1234.5));
        // Multiples apply only after this call, so the first value was printed in full.
        format.setUseMultiplier(true);
        // 2500000 becomes 2.5 with the M suffix, while 999 is below any multiple and stays as it
        // is.
        assertEquals("2.5M", format.format(2500000.0));
        assertEquals("999", format.format(999L));
    }

    @Test
    public void currencyWithMultiplier()
    {
        NumericFormat format = new NumericFormat(NumericFormat.CURRENCY, Locale.US);
        // 1234567 is scaled to 1.23 M and printed with the symbol of the measure's currency unit.
        assertEquals("$1.23M", format.format(new Measure(new CurrencyUnit("$", "USD"), Double.valueOf(1234567))));
        format.setCurrency("GBP");
        assertEquals("\u00a31,234.50", format.format(1234.5));
        format.setCurrency("XYZ");
        // XYZ has no symbol, so the code is printed, followed by a no-break space.
        assertEquals("XYZ\u00a01,234.50", format.format(1234.5));
    }

    @Test
    public void measureWithMultiplier()
    {
        NumericFormat format = new NumericFormat(NumericFormat.MEASURE, Locale.US);
        assertEquals("1,234.5", format.format(1234.5));
        assertEquals("250 m", format.format(new Measure(new MetricDistanceUnit(), Integer.valueOf(250))));
        assertEquals("2.5 km", format.format(new Measure(new MetricDistanceUnit(), Integer.valueOf(2500))));
        // The expected strings match dividing by ten to the second argument: 2048 / 10^3 = 2.048
        // with prefix k, and 0.25 / 10^-2 = 25 with prefix c, with no space before the unit,
        // unlike km.
        assertEquals("2.048kB", format.format(new Measure(new CustomUnit("B", 3, "k"), Integer.valueOf(2048))));
        assertEquals("25cm", format.format(new Measure(new CustomUnit("m", -2, "c"), Double.valueOf(0.25))));
        format.applyPattern("0.00");
        // The pattern formats the scaled value, so 2500 m becomes 2.5 and is printed as 2.50 km.
        assertEquals("2.50 km", format.format(new Measure(new MetricDistanceUnit(), Integer.valueOf(2500))));
    }

    /**
     * The timeout makes the test fail instead of hanging if repeated applyPattern calls never
     * return.
     */
    @Test(timeout = 30000)
    public void bigNumbersAndRepeatedPatternChanges()
    {
        NumericFormat format = new NumericFormat(NumericFormat.NUMBER, Locale.US);
        format.setUseMultiplier(true);
        // BigDecimal and BigInteger take the same multiplier path as a double, giving the same
        // 2.5M.
        assertEquals("2.5M", format.format(new BigDecimal("2500000")));
        assertEquals("2.5M", format.format(new BigInteger("2500000")));

        format = new NumericFormat(NumericFormat.MEASURE, Locale.US);
        format.applyPattern("0.00");
        assertEquals("2.50", format.format(2.5));
        format.applyPattern("00.00");
        // The second pattern fully replaces the first, adding a leading zero.
        assertEquals("02.50", format.format(2.5));
    }
}
