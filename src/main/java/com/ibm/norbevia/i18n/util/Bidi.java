/*
 * Adds Unicode direction control characters to strings so that mixed left-to-right and
 * right-to-left text displays in order. Direction comes from an explicit "ltr"/"rtl" value or,
 * failing that, from the first strong letter of the text and then the locale. enforceBTD and
 * enforceSegmentBTD wrap text in an embedding plus outer marks. handleBidiFraction keeps
 * Arabic-Indic fractions readable, and sttInjectUCCIntoStr sends file paths and email addresses,
 * by type key, to parsers that insert marks before delimiters that follow right-to-left text.
 * Arabic email lists take a separate path that splits the list and formats each address by the
 * direction of its domain.
 */
package com.ibm.norbevia.i18n.util;

import com.norbevia.i18n.ToolkitResources;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * <b>INTERNAL CLASS.USE AT YOUR OWN RISK</b>
 * <p>
 * Class used to transform strings to handle proper display on bidi locales 
 * (such as Arabic or Hebrew)
 */
public class Bidi {

	/**
	 * LRM and RLM are zero-width marks that give a strong direction without opening an embedding;
	 * LRE and RLE open an embedding that PDF closes, and every LRE or RLE added in this class is
	 * paired with a PDF.
	 */
	private static final String LRM = "\u200E";
	private static final String RLM = "\u200F";

	private static final String LRE = "\u202A";
	private static final String RLE = "\u202B";
	private static final String PDF = "\u202C";
	private static final String DIR_RTL = "rtl";
	private static final String DIR_LTR = "ltr";

	/**
	 * Null and strings shorter than two characters count as left-to-right; others are normalized
	 * and looked up in the toolkit's list of right-to-left locales.
	 */
	public static boolean isLocaleRTL(String locale) {
		if (locale !=null && locale.length() >1){
			String normalizedLocaleID = ToolkitResources.normalizeLocaleIdentifier(locale);
			List<String> rtlLocales = ToolkitResources.getRTLLocales();
			return rtlLocales.contains(normalizedLocaleID);
		}
		return false;
	}

	/**
	 * Uses Locale.toString, so a null locale counts as left-to-right and any other goes through
	 * the String overload.
	 */
	public static boolean isLocaleRTL(Locale locale){
		if (locale !=null ){
			return isLocaleRTL(locale.toString());
		}
		return false;
	}

	/**
	 * The first character that is either in a right-to-left script range or an ASCII letter
	 * decides; digits, spaces and punctuation are skipped, and only text with neither kind falls
	 * back to the locale, so "12 abc" is left-to-right because 'a' is reached first.
	 */
	public static boolean isRTLText(String text, String locale) {
		for (int pos = 0; pos < text.length(); pos++) {
			if (isBidiChar(text.charAt(pos))) {
				return true;
			}
			if (isLatinChar(text.charAt(pos))) {
				return false;
			}
		}
		// STRONG_RTL check is done, Neutral check only remain
		return isLocaleRTL(locale);
	}

	/**
	 * Arabic-Indic digits U+0660 to U+0669 fall outside these ranges, so they never decide
	 * direction here.
	 */
	private static boolean isBidiChar(char c) {
		if (c >= 0x05D0 && c <= 0x05FF)
			return true; // Hebrew
		if (c >= 0x0600 && c <= 0x065F)
			return true; // Arabic
		if (c >= 0x066A && c <= 0x06EF)
			return true; // Persian
		if (c >= 0x06FA && c <= 0x07FF)
			return true; // Urdu
		if (c >= 0xFB1D && c <= 0xFDFF)
			return true; // Presentation Forms, A
		if (c >= 0xFE70 && c <= 0xFEFC)
			return true; // Presentation Forms, B

		// lets assume neutral and latin(w, b, s, ws, on) are NOT RTL
		return false; // Others
	}

	/**
	 * Same ranges as isBidiChar minus Hebrew and presentation forms A, which lets isArabicText
	 * tell Arabic script from Hebrew.
	 */
	private static boolean isArabicChar(char c) {
		if (c >= 0x0600 && c <= 0x065F)
			return true; // Arabic
		if (c >= 0x066A && c <= 0x06EF)
			return true; // Persian
		if (c >= 0x06FA && c <= 0x07FF)
			return true; // Urdu
		if (c >= 0xFE70 && c <= 0xFEFC)
			return true; // Presentation Forms, B
		return false;
	}

	/**
	 * Only ASCII A to Z and a to z; accented Latin letters are treated as neutral.
	 */
	private static boolean isLatinChar(char c) {
		if (c > 0x0040 &&c < 0x005B)
			return true; // Latin Uppercase
		if (c > 0x0060 && c < 0x007B)
			return true; // Latin Lowercase
		return false;
	}

	/**
	 * An explicit "ltr" or "rtl" is returned as is; any other value means detect from the text,
	 * then from the locale.
	 */
	public static String getBTD(String text, String btd, String locale) {
		if (btd.equals(DIR_LTR) || btd.equals(DIR_RTL)) {
			return btd;
		}
		if (isRTLText(text, locale)) {		
			return DIR_RTL;
		}
		return DIR_LTR;
	}

	/**
	 * The result is wrapped either way, so even left-to-right text gets an LRE and PDF around it.
	 */
	public static String enforceBTD(String text, String btd, String locale) {
		String dir = getBTD(text, btd, locale);
		if (dir.equals(DIR_RTL)) {
			return RLE + text + PDF;
		}
		return LRE + text + PDF;
	}
 
	/**
	 * The outer marks follow the locale's direction, not the segment's, so the embedded segment is
	 * anchored in its surrounding block.
	 */
	public static String enforceSegmentBTD(String text, String btd, String locale) {
		// Enforce the segment
		String txt = enforceBTD(text, btd, locale);
		// Add the LRM or RLM depending on the block locale direction
		if (Bidi.isLocaleRTL(locale)) {			
			return RLM + txt + RLM;
		}
		return LRM + txt + LRM;
	}

	/* Wraps each fraction of Arabic-Indic digits (such as ١/٢) in an embedding
	 * of the given direction and puts an RLM before the "/" delimiter,
	 * so the fraction keeps its order on display.
	 * */
	public static String handleBidiFraction(String text, boolean isRtl) {
		int delimiterIndex = -1;
		int digitIndex = -1;
		//reset current search pointer to the start of the string.
		int start = 0;
		String fractionDelimiter = "/";
		StringBuffer buffer = new StringBuffer(text);
		char startMarker;

		if (isRtl) {
			// A single char is kept so it can be passed to StringBuffer.insert at a char position.
			startMarker = RLE.charAt(0);
		} else {
			startMarker = LRE.charAt(0);
		}
		
		while (true) {
			delimiterIndex = buffer.indexOf(fractionDelimiter, start);

			// A character is needed on both sides of the '/', so a slash at index 0 or at the very
			// end ends the scan.
			if (delimiterIndex>0 && delimiterIndex + 1 < buffer.length()) {
				boolean correctFraction = isBidiFraction(buffer.charAt(delimiterIndex - 1), 
					buffer.charAt(delimiterIndex + 1)) ;
				if (correctFraction){
					// Trace for digit, '/', digit (length 3, '/' at 1): RLM goes in at 1, the
					// backward scan starts at -1 and stops, the start marker goes in at 0, the
					// forward scan starts at 5 and stops at the end, and PDF goes in at 5, giving
					// marker, digit, RLM, '/', digit, PDF.
					buffer.insert(delimiterIndex, RLM);
					
					// Starts two before the original '/' index because, after the RLM insert, the
					// digit just before it is already known; Character.isDigit also accepts ASCII
					// digits, so those join the wrapped run.
					for (digitIndex = delimiterIndex - 2; digitIndex >= 0 && Character.isDigit(
						buffer.charAt(digitIndex)); digitIndex--);
					buffer.insert(digitIndex+1, startMarker);

					// Offset 4 skips the RLM and start marker inserted before the '/' plus the
					// denominator digit already checked.
					for (digitIndex=delimiterIndex+4; digitIndex<buffer.length() && Character.isDigit(
						 buffer.charAt(digitIndex)); digitIndex++);
					buffer.insert(digitIndex, PDF);
				}
				else{
					// No fraction case.
					digitIndex = delimiterIndex + 1;
				}
				// Resumes the search past the processed region; when too little text remains, the
				// loop ends.
				if (digitIndex + 2 < buffer.length() -2) {
					start = digitIndex + 2;
				}
				else {
					break;
				}
			}
			else {
				break;
			}
		}
		return buffer.toString();
	}

	/**
	 * True only when both neighbours of '/' are Arabic-Indic digits U+0660 to U+0669; ASCII digits
	 * do not qualify.
	 */
	private static boolean isBidiFraction(char num, char den){
		boolean isBidiFraction = false;
		if ((num>=0x0660 && num<=0x0669)&&(den>=0x0660 && den<=0x0669)){
			return true;
		}
		return isBidiFraction;
	}

	///////////////////////////////
	// Support for BiDi STT
	//////////////////////////////

	private interface ISTTParser {
		String parse(String text);
	}

	/**
	 * Puts an LRM before each '/', '\', ':' or '.' whose nearest preceding strong character is
	 * right-to-left; for "a/X/c" with X a Hebrew letter, only the second slash gets one, since the
	 * first follows the left-to-right 'a'.
	 */
	private static class FilepathParser implements ISTTParser {
		public String parse(String text) {
			String delimiters = "/\\:.";
			StringBuffer buf = new StringBuffer();
			int previous = -1;

			int len = text.length();
			for (int i = 0; i < len; i++) {
				char c = text.charAt(i);
				if (delimiters.indexOf(c) >= 0 && Bidi.isCharBeforeBiDiChar(text,
						i, previous)) {
					buf.append(LRM);
					// Recording the position makes later backward scans stop here, so a run of
					// delimiters after one right-to-left word is marked only once.
					previous = i;
				}
				buf.append(c);
			}
			return buf.toString();
		}
	}

	/**
	 * Works like the file path parser with '<', '>', '@', '.', ',' and ';' as delimiters, but
	 * copies a quoted part through to its closing quote without checking its inner characters as
	 * delimiters, possibly adding an LRM before the opening and the closing quote.
	 */
	private static class EmailParser implements ISTTParser {
		public String parse(String text) {
			String delimiters = "<>@.,;";
			int previous = -1;

			int len = text.length();
			StringBuffer buf = new StringBuffer();

			for (int i = 0; i < len; i++) {
				char c = text.charAt(i);

				if (c == '\"') {
					if (Bidi.isCharBeforeBiDiChar(text, i, previous)) {
						buf.append(LRM);
						previous = i;
					}

					int k = i;
					int j = text.indexOf('\"', ++i);
					if (j > i) {
						// Appends from the opening quote up to just before the closing one; the
						// closing quote is then appended below through c, which holds the same
						// character.
						buf.append(text.substring(k, j));
						i = j;

						if (Bidi.isCharBeforeBiDiChar(text, i, previous)) {
							buf.append(LRM);
							previous = i;
						}
					}
				}

				if (delimiters.indexOf(c) >= 0
						&& Bidi.isCharBeforeBiDiChar(text, i, previous)) {
					buf.append(LRM);
					previous = i;
				}
				buf.append(c);
			}
			return buf.toString();
		}
	}

	/**
	 * Maps the type key given to sttInjectUCCIntoStr to its parser; "multiemail" has no entry, so
	 * it is only handled when its text is Arabic.
	 */
	private static HashMap<String,ISTTParser> map;

	static {
		map = new HashMap<String, ISTTParser>();
		map.put("filepath", new FilepathParser());
		map.put("email", new EmailParser());
	}

	/**
	 * Null text, a null type, text shorter than two characters and any type without a parser all
	 * come back unchanged.
	 */
	public static String sttInjectUCCIntoStr(String text, String sttType) {
		String resultingText = text;

		if (text != null && sttType != null && text.length() >= 2) {
			if (( sttType.equals("email") || sttType.equals("multiemail")) && isArabicText(text)) {
				resultingText = handle_ArabicEmail_Static(text);
				return resultingText;
			}
			ISTTParser parser = map.get(sttType);
			if (parser != null) {
				resultingText = parser.parse(text);
			}
		}
		return resultingText;
		
	}
	
	/**
	 * The first character in the right-to-left ranges decides: Arabic script gives true, Hebrew
	 * gives false; Latin letters and neutrals are skipped, so "ab@" followed by an Arabic letter
	 * returns true.
	 */
	private static boolean isArabicText(String text) {
		if (text == null)
			return false;
		int length = text.length();
		if (length < 1)
			return false;

		for (int i = 0; i < length; ++i) {
			char c = text.charAt(i);
			if (isArabicChar(c)) {
				return true;
			}
			if (isBidiChar(c)){
				return false;
			}
		}
		return false;
	}

	/**
	 * Structured text is placed in a left-to-right embedding whatever its content.
	 */
	public static String enforceSTT(String text, String sttType) {
		String stText = sttInjectUCCIntoStr(text, sttType);
		return LRE + stText + PDF;
	}

	public static String enforceSegmentSTT(String text, String sttType, String locale) {
		// Enforce the segment
		String txt = enforceSTT(text, sttType);
		// Add the LRM or RLM depending on the block locale direction
		if (Bidi.isLocaleRTL(locale)) {			
			return RLM + txt + RLM;
		}
		return LRM + txt + LRM;
	}

	/**
	 * Walks backward from just before index i, skipping neutral characters; true at the first
	 * right-to-left letter, false at the first left-to-right one, at the start of text, or on
	 * reaching previous, where a mark was last added.
	 */
	private static boolean isCharBeforeBiDiChar(String text, int i, int previous) {
		while (i > 0) {
			if (i == previous)
				return false;

			byte classifier = Character.getDirectionality(text.charAt(--i));
			if (classifier == Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC
					|| classifier == Character.DIRECTIONALITY_RIGHT_TO_LEFT) {
				return true;
			} else if (classifier == Character.DIRECTIONALITY_LEFT_TO_RIGHT) {
				return false;
			}
		}

		return false;
	}
	
		
	/**
	 * Splits the list at each ',' or ';', formats each address with the direction of its own
	 * domain and keeps the separators. Trace "a@b,c@d" (length 7): "a@b" ends at 3 and gets ","
	 * after it; for the rest nextSeparator returns 6, the piece is "c@", and since 'd' is no
	 * separator it is appended, giving "c@d".
	 */
	private static String handle_ArabicEmail_Static(String str) {
			int length = str.length();
			if (str != null && length > 0) {
				String result = "";
				String mailDelimiters = ";,";
				String mail = "";
				boolean lastCharIsSeparator = false;
				int cPosition = 0;
				do {
					int nextSeparatorIndex = nextSeparator (str, cPosition);
					mail = str.substring(cPosition, nextSeparatorIndex);
					// Direction is taken from the piece before any final character is appended, so
					// in the trace above the last address is judged by "c@".
					String dir = getArabicEmailDirection(mail);
					if (nextSeparatorIndex<(length-1)) {
						result += handle_ArabicSingleEmail(mail, dir)	+ (str.charAt(nextSeparatorIndex));
					}
					else {
						if ((mailDelimiters.indexOf(str.charAt(nextSeparatorIndex))>(-1))) {
							lastCharIsSeparator = true; //last character is not part of the email
						} else lastCharIsSeparator = false; //last character is part of the e-mail
						if (lastCharIsSeparator) { //last char is a separator
							result += (handle_ArabicSingleEmail(mail, dir)	+ (str.charAt(nextSeparatorIndex)));
						} 
						else {
							mail += (str.charAt(nextSeparatorIndex));
							result += handle_ArabicSingleEmail(mail, dir);
						}
					}
					cPosition = nextSeparatorIndex+1; //go past the separator
				} while (cPosition < length);
				return result;
			} else return str;
		}
	
		/**
		 * Wraps one address in an embedding of its direction; when '@', '.', '<' or '>' follows a
		 * letter of the opposite direction, a mark is inserted before it once a digit or suitable
		 * strong letter follows, e.g. for a left-to-right address, a '.' between Hebrew letters
		 * gets an LRM before it. Empty input returns an empty string without embedding.
		 */
		private static String handle_ArabicSingleEmail(String sttString, String dir) {
			
			String resultStr = "";
			int lastDelimiterIndex = -1;
			boolean isLastRTL = false;
			boolean isLastLTR = false;
			final String mailDelimiters = "@.<>";
			String cMarker = null;
			String cEmbeding = null;
			String cEmailDir = null;
			int length = sttString.length();

			cEmailDir = dir;

			// Compares references, so dir must be one of the DIR_ constants themselves, as
			// getArabicEmailDirection returns; an equal but distinct string takes the
			// left-to-right branch.
			if (cEmailDir == DIR_RTL) {
				cMarker = RLM;
				cEmbeding=RLE;
			} else {
				cMarker = LRM;
				cEmbeding=LRE;
			}
			if (length > 0 && mailDelimiters.length() > 0) {
				for (int i = 0; i < length; i++) {
					char chrCode = sttString.charAt(i);
					char chr = sttString.charAt(i);
					if (mailDelimiters.indexOf(chr) != -1) {
						if ((cEmailDir == DIR_LTR && isLastRTL) || (cEmailDir == DIR_RTL && isLastLTR)) {
							// Records the position in the output rather than the input, because
							// marks already inserted shift the offsets.
							lastDelimiterIndex = resultStr.length();
						}
					} else if (isDigit(chrCode)) {
						if (lastDelimiterIndex != -1) {
							resultStr = resultStr.substring(0,lastDelimiterIndex) + cMarker	+ resultStr.substring(lastDelimiterIndex);
							lastDelimiterIndex = -1;
							isLastRTL = false;
							isLastLTR = false;
						}
					} else if (isBidiChar(chrCode) ||  isLTRChar(chrCode)) {
						if (isBidiChar(chrCode)) { //RTL
							if (cEmailDir == DIR_LTR && lastDelimiterIndex != -1) {
								resultStr = resultStr.substring(0,lastDelimiterIndex) + LRM
										+ resultStr.substring(lastDelimiterIndex);
								lastDelimiterIndex = -1;
							}
							isLastRTL = true;
							isLastLTR = false;
						} else {
							if (cEmailDir == DIR_RTL && lastDelimiterIndex != -1) {
								resultStr = resultStr.substring(0,lastDelimiterIndex) + RLM
										+ resultStr.substring(lastDelimiterIndex);
								lastDelimiterIndex = -1;
							}
							isLastLTR = true;
							isLastRTL = false;
						}
					}
					resultStr += chr;
				}
				resultStr = cEmbeding + resultStr + PDF;
			}
			return resultStr;
		}
		
		
		/**
		 * Returns the first ',' or ';' at or after start, or length-1 when neither occurs, so the
		 * caller decides whether the last character belongs to the final address.
		 */
		private static int nextSeparator (String str, int start)  {
			int nextComma = str.indexOf(',',start);		
			int len = str.length();		
			int nextSemiColon = str.indexOf(';',start);
			if(nextComma<0){			
				nextComma=len-1;
			}
			if(nextSemiColon<0){			
				nextSemiColon=len-1;
			}
			return Math.min(nextComma,nextSemiColon);
		}

		/**
		 * An address without '@' is left-to-right; otherwise any right-to-left character in its
		 * domain makes it right-to-left.
		 */
		private static String getArabicEmailDirection(String email) {
				String domain = getEmailDomain(email);
				if(domain == null){
					return DIR_LTR;
				}
				if (hasRTLText(domain)) {
					return DIR_RTL;
				} else {
					return DIR_LTR;
				}
			}
		
		/**
		 * split with limit -1 keeps empty trailing parts, so "a@" yields an empty domain rather
		 * than an exception; with several '@', only the text between the first two is returned.
		 */
		private static String getEmailDomain(String email){
			if (email!=null && email.indexOf('@')>=0){			
				String[] tmp = email.split("@", -1);
				return tmp[1];
			}
			else{
				return null;
			}
		}
		
	    /**
	     * Accepts ASCII and Arabic-Indic digits; Persian digits U+06F0 to U+06F9 are not included.
	     */
	    private static boolean isDigit (char c){
	    	if ((c>='0'&&c<='9')||
	    	(c>='\u0660'&&c<='\u0669')){
	    		return true;
	    	}else{
	    		return false;
	    	}
	    }
	    
	    /**
	     * ASCII letters and the LRM mark count as left-to-right, so a mark already in the text
	     * acts like a left-to-right letter.
	     */
	    private static boolean isLTRChar (char c){
	    	if ((c>=97&&c<=122) || //Latin Lowercase
	    			(c>=65&&c<=90)|| //Latin Uppercase
	    			c == LRM.charAt(0)){ 
	    		return true;
	    	}else{
	    		return false;
	    	}		    
	    }
	    
	    private static boolean hasRTLText(String str) {
	    	if (str != null && str.length()>=1) {
	    		for (int i=0; i<str.length(); i++) {
	    			if (isBidiChar(str.charAt(i)))
	    				return true;
	    		}
	    		return false;
	    	} else 
	    		return false;
	    }
}
