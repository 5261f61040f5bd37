package com.ibm.norbevia.i18n.util;

import com.norbevia.i18n.ToolkitResources;
import com.ibm.icu.text.ArabicShaping;
import com.ibm.icu.text.ArabicShapingException;
import com.ibm.icu.util.ULocale;

/**
 * <b>INTERNAL CLASS.USE AT YOUR OWN RISK</b>
 *
 * NumericShape is a compatibility class used to convert extended Arabic (Persian) and
 * Devanagari unicode characters in a string from or to a different type of unicode characters.
 */

public class NumericShape {
	/** Pattern to be used to convert to the display type */
	public enum DigitShapeType {
		DIGIT_SHAPE_NATIONAL,
		DIGIT_SHAPE_CONTEXTUAL,
		DIGIT_SHAPE_NONE
	}
    /**
     * Locale
     */
    private ULocale m_locale;
    /**
     * The locale's zero digit. A value of '0' (defaultDigit) means no national digits apply.
     */
    private char m_zeroDigit;
    
    private static final String arLocale = "ar";
    private static final String ltrDirection = "ltr";
    private static final String rtlDirection = "rtl";
    private static final char defaultDigit = 0x0030;

    /** Constructor, NumericShape with default locale.
     */
    public NumericShape() {
        m_locale = ULocale.getDefault();
        m_zeroDigit  = ToolkitResources.getZeroDigit(m_locale.getName());
    }

    /** Constructor, NumericShape with a specified locale.
     */
    public NumericShape(ULocale locale) {
        m_locale = locale;
        m_zeroDigit  = ToolkitResources.getZeroDigit(m_locale.getName());
    }

    /** Transforms the input characters to the designated type for Persian an Devanagari characters.
     *
     * @param input Input string.
     * @param digitSubsType Type of the digits to be converted to. Possible values are :
     *               				 <p>DIGIT_SHAPE_NONE - Neither national nor contextual</p>
     * 								 <p>DIGIT_SHAPE_CONTEXTUAL - Digits shape depends on the context CONTEXTUAL</p>
     * 								 <p>DIGIT_SHAPE_NATIONAL - Digits shape does not depend on the context NATIONAL</p>
     * @param btd BTD correspond to the BT of the current tuple.
     * @return Shaped  the shaped string.
     * @throws ShapingException if unicode transformation fails.
     */
    
    public String shape(String input, DigitShapeType digitSubsType, String btd) throws ShapingException{
    	
    	// ICU shaping is used only for Arabic-language locales with a non-ASCII zero digit. Other
    	// locales take the simple substitution path.
    	if ((!m_locale.getLanguage().equals(arLocale)) ||
			(m_zeroDigit == defaultDigit)) {
			return shapeNonArabic(input, digitSubsType);
		}

		boolean isRtl = false;
		
		if (btd.equals(rtlDirection)) 
			isRtl = true;
		else if (btd.equals(ltrDirection))
			isRtl = false;
		else isRtl = Bidi.isRTLText(input, m_locale.getLanguage());

		// DIGIT_SHAPE_NONE yields European digits, so there are no Arabic-Indic fractions to wrap.
		if (digitSubsType == DigitShapeType.DIGIT_SHAPE_NONE) {
			/* Shape, but don't transform fraction delimiter in string.
			 * Example:
			 *   input must be: xxx١/٢xxx
			 *   output should be: xxx1/2xxx, not xxx1٢xxx
			 */
			return shapeArabic(input, digitSubsType, isRtl);
		}
		else {
			String output = shapeArabic(input, digitSubsType, isRtl);
			return Bidi.handleBidiFraction(output, isRtl);
		}
    }
    
    /** Transforms the input characters to the designated type for Persian an Devanagari characters.
     *
     * @param input the string to be converted.
     * @param digitSubsType Type of the digits to be converted to. Possible values are :
     * 						<p>DIGIT_SHAPE_NONE - Neither national nor contextual</p>
     * 						<p>DIGIT_SHAPE_CONTEXTUAL - Digits shape depends on the context CONTEXTUAL</p>
     * 						<p>DIGIT_SHAPE_NATIONAL - Digits shape does not depend on the context NATIONAL</p>
     * @return the shaped string.
     * @throws ShapingException if unicode transformation fails.
     */  
    public String shape(String input, DigitShapeType digitSubsType) throws ShapingException {
    	
    	if ((!m_locale.getLanguage().equals(arLocale)) ||
    		(m_zeroDigit == defaultDigit)) {
    		return shapeNonArabic(input, digitSubsType);
    	}

		// No direction is given here, so shaping assumes an LTR start and fractions are wrapped in
		// LRE.
		if (digitSubsType == DigitShapeType.DIGIT_SHAPE_NONE) {
			//Shape, but don't transform fraction delimiter in string
			return shapeArabic(input, digitSubsType, false);
		}
		else {
			String output = shapeArabic(input, digitSubsType, false);
			return Bidi.handleBidiFraction(output, false);
		}
    }

    /** Simple digit substitution for non arabic locales,eg. days of the week names containing nationalized digits
     *
     * @param input the string to be converted.
     * @param digitSubsType Type of the digits to be converted to.
     * @return the result string.
     */
    protected String shapeNonArabic(String input, DigitShapeType digitSubsType) {
        // Any Unicode digit is rebased on the zero digit by its numeric value. For example, zero z
        // and input '7' give z+7. The length is unchanged.
        if (digitSubsType == DigitShapeType.DIGIT_SHAPE_NATIONAL && m_zeroDigit != defaultDigit) 
		{
			char[] output = new char[input.length()];
			for (int i = 0; i < input.length(); i++) {
				if (Character.isDigit(input.charAt(i))) {
					char temp = m_zeroDigit;
					temp +=Character.getNumericValue(input.charAt(i));
					output[i]=(char)temp;
				}
				else {
					output[i]=input.charAt(i);
				}
			}
			return new String(output);
		}
		else {
			return input;
		}        
    }

    /** Converts the digits of the input with ICU Arabic shaping.
     * @param input the string to be converted.
     * @param digitSubsType Type of the digits to be converted to.
     * @param isRtl whether the text direction is right to left.
     * @return the result string.
      * @throws ShapingException if unicode transformation fails.
     */
    protected String shapeArabic(String input, DigitShapeType digitSubsType, boolean isRtl) throws ShapingException {
		char[] inputCharBuf = input.toCharArray();
		int inputLength = inputCharBuf.length;
		
		char[] outputCharBuf = new char[inputLength];

		int options;
		// CONTEXTUAL picks digits from the preceding strong letter, and isRtl sets the context
		// before any letter. NATIONAL converts all European digits to Arabic-Indic. NONE converts
		// Arabic-Indic digits back to European.
		if (digitSubsType == DigitShapeType.DIGIT_SHAPE_CONTEXTUAL)  {
			if (isRtl) {
				options = ArabicShaping.DIGITS_EN2AN_INIT_AL;
			}
			else {
				options = ArabicShaping.DIGITS_EN2AN_INIT_LR;
			}
		}
		else { 
			if (digitSubsType == DigitShapeType.DIGIT_SHAPE_NATIONAL) {
				options = ArabicShaping.DIGITS_EN2AN;
			}
			else {
				if (digitSubsType == DigitShapeType.DIGIT_SHAPE_NONE) {
					options = ArabicShaping.DIGITS_AN2EN;
				}
				else {
					// Reached only for a null type, which returns the input unchanged.
					return input;
				}
			}
		}
		ArabicShaping shaper = new ArabicShaping(options);

		try
		{
			// Digit options map one char to one char, so an output buffer of the input length is
			// enough.
			shaper.shape(
				inputCharBuf,
				0,
				inputLength,
				outputCharBuf,
				0,
				inputLength);
			return new String(outputCharBuf);
		}
		catch (ArabicShapingException e)
		{
			// The ICU exception is passed along inside a ShapingException that carries this
			// method's signature.
			String msg = ShapingException.getMethodSignature(this.getClass(), "shapeArabic");
			throw new ShapingException(e, msg);
		}
    }
}
