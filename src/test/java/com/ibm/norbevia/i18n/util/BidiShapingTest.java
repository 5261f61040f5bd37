/*
 * Checks two things with ICU locales: NumericShape turning ASCII digits into a locale's national
 * digits and back, and Bidi wrapping a text segment in direction marks and embedding characters
 * chosen by direction and locale, along with its right-to-left locale test.
 */
package com.ibm.norbevia.i18n.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.ibm.icu.util.ULocale;

public class BidiShapingTest
{
    @Test
    public void digitsAreShapedToTheNationalDigitsOfTheLocale() throws ShapingException
    {
        NumericShape arabic = new NumericShape(new ULocale("ar_SA"));
        assertEquals("\u0661\u0662\u0663", arabic.shape("123", NumericShape.DigitShapeType.DIGIT_SHAPE_NATIONAL));
        // DIGIT_SHAPE_NONE maps national digits back to ASCII.
        assertEquals("123", arabic.shape("\u0661\u0662\u0663", NumericShape.DigitShapeType.DIGIT_SHAPE_NONE));
        // A locale without national digits leaves ASCII digits as they are.
        assertEquals("123", new NumericShape(new ULocale("en_US")).shape("123", NumericShape.DigitShapeType.DIGIT_SHAPE_NATIONAL));
        // Persian and Devanagari
        assertEquals("\u06f1\u06f2\u06f3", new NumericShape(new ULocale("fa_IR")).shape("123", NumericShape.DigitShapeType.DIGIT_SHAPE_NATIONAL));
        assertEquals("\u0967\u0968\u0969", new NumericShape(new ULocale("hi_IN")).shape("123", NumericShape.DigitShapeType.DIGIT_SHAPE_NATIONAL));
    }

    @Test
    public void segmentsAreEmbeddedForTheLocaleDirection()
    {
        // as CnfgUtils.handleBidiString calls it with the normalized tool locale
        assertEquals("\u200f\u202babc\u202c\u200f", Bidi.enforceSegmentBTD("abc", "rtl", "ar-sa"));
        // With "auto" the direction comes from the text itself, so Hebrew letters get the same
        // wrapping as an explicit "rtl".
        assertEquals("\u200f\u202b\u05d0\u05d1\u202c\u200f", Bidi.enforceSegmentBTD("\u05d0\u05d1", "auto", "he"));
        assertEquals("\u200e\u202aabc\u202c\u200e", Bidi.enforceSegmentBTD("abc", "ltr", "en-us"));
        // Both the "iw" language code and the underscore form are accepted.
        assertTrue(Bidi.isLocaleRTL("iw_IL"));
        assertTrue(Bidi.isLocaleRTL("fa_IR"));
        assertFalse(Bidi.isLocaleRTL("fr_CA"));
    }
}
