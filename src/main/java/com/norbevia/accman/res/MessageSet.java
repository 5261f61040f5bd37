package com.norbevia.accman.res;

import java.util.Locale;
import java.util.ResourceBundle;

/*
	The message catalogue of the crypto library: texts of the form "CAM-CRP-nnnn text" read from the
	jcam_errors resource bundle, with the parameters {0}, {1}, ... filled in as they are (no MessageFormat
	quoting rules, so a text may hold single quotes around a parameter); a {n} without a parameter is left out.
*/
public class MessageSet {

	private static final String BUNDLE_NAME = "jcam_errors";

	/* The product locale set from the AdditionalInfo document; null = the default locale */
	private static Locale s_locale = null;

	private MessageSet() {
	}

	/*
		Set the locale of the messages, e.g. "en", "fr-ca" or "de_DE".
	*/
	public static synchronized void setLocale(String locale) {
		s_locale = toLocale(locale);
	}

	/*
		Returns the message of the given id.
		@throws java.util.MissingResourceException if there is no message of that id
	*/
	public static String getMessage(String id) {
		return getMessage(id, (String[]) null);
	}

	/*
		Returns the message of the given id in the given locale (e.g. "en_US").
		@throws java.util.MissingResourceException if there is no message of that id
	*/
	public static String getMessage(String id, String locale) {
		// The given locale applies to this call only. No parameters are filled, so every {n} is
		// removed from the text.
		return fill(getBundle(toLocale(locale)).getString(id), null);
	}

	/*
		Returns the message of the given id with {0}, {1}, ... replaced by the parameters.
		@throws java.util.MissingResourceException if there is no message of that id
	*/
	public static String getMessage(String id, String[] params) {
		Locale locale;
		// The locale is read under the class lock that setLocale() takes. The bundle lookup itself
		// runs without the lock.
		synchronized (MessageSet.class) {
			locale = s_locale;
		}
		return fill(getBundle(locale).getString(id), params);
	}

	private static ResourceBundle getBundle(Locale locale) {
		// A null locale (never set, or set to an empty string) means the default locale.
		return ResourceBundle.getBundle(BUNDLE_NAME, (locale != null) ? locale : Locale.getDefault());
	}

	private static Locale toLocale(String locale) {
		if (locale == null || locale.length() == 0)
			return null;
		// Splits on either '_' or '-', so "fr-ca" gives language fr and country CA. Anything after
		// the second part is dropped.
		String[] parts = locale.split("[_-]");
		if (parts.length == 1)
			return new Locale(parts[0]);
		return new Locale(parts[0], parts[1].toUpperCase(Locale.ENGLISH));
	}

	/* Replace each {n} by parameter n as it is; a {n} without a parameter is left out */
	private static String fill(String text, Object[] params) {
		StringBuffer sb = new StringBuffer(text.length() + 32);
		int i = 0;
		while (i < text.length()) {
			char c = text.charAt(i);
			// Only a '{' triggers the search for a closing brace. The check close > i + 1 rules
			// out an empty {}.
			int close = (c == '{') ? text.indexOf('}', i + 1) : -1;
			if (close > i + 1 && isNumber(text.substring(i + 1, close))) {
				int n = Integer.parseInt(text.substring(i + 1, close));
				// A placeholder past the last parameter, or with no parameters given, is dropped.
				// With params {"a"}, "x{0}y{1}" gives "xay". A null parameter is written as
				// "null".
				if (params != null && n < params.length)
					sb.append(String.valueOf(params[n]));
				i = close + 1;
			} else {
				// A '{' not followed by one or two digits and a '}' is copied as an ordinary
				// character.
				sb.append(c);
				i++;
			}
		}
		return sb.toString();
	}

	private static boolean isNumber(String s) {
		// At most two digits are accepted, so {0} to {99}. A longer one such as {100} stays in the
		// text unchanged.
		if (s.length() > 2)
			return false;
		for (int i = 0; i < s.length(); i++) {
			if (!Character.isDigit(s.charAt(i)))
				return false;
		}
		return true;
	}
}
