package com.norbevia.i18n;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

import javax.xml.parsers.SAXParserFactory;

import com.ibm.icu.util.Currency;
import com.ibm.icu.util.ULocale;

/**
 * ToolkitResources holds the toolkit resource data: the valid locales (with their
 * LCID, direction, zero digit and separators), the valid time zones, and the
 * language, currency and time zone mapping tables. The data is read once from the
 * toolkit resource XML file (ToolkitResources.xml, next to this class on the class
 * path) by the ResourceXMLDataHandler. Locale identifiers are used in their
 * normalized form, e.g. "en-us".
 */
public class ToolkitResources
{
    /** The toolkit resource XML data file, relative to this class. */
    private static final String TOOLKIT_RESOURCE_FILE = "ToolkitResources.xml";

    /** The suffix of the resource files loaded by loadResources. */
    private static final String RESOURCE_FILE_SUFFIX = ".properties";

    /** The encoding of the resource files loaded by loadResources. */
    private static final String RESOURCE_FILE_ENCODING = "UTF-8";

    /**
     * False: the separators of the toolkit resource data are used where a locale has
     * them; true: ICU's own separators are always used.
     */
    private static final boolean m_useIBMicuResources = false;

    // filled by the ResourceXMLDataHandler
    static Map<String, String> m_LCIDToISO = new HashMap<String, String>();
    static Map<String, String> m_langToDefaultLocaleMap = new HashMap<String, String>();
    static Map<String, String> m_currncySymbolsMap = new HashMap<String, String>();
    static Map<String, String> m_currncyCodesMap = new HashMap<String, String>();
    static Map<String, String> m_equivTimeZoneIDMap = new HashMap<String, String>();
    static Map<String, String> m_localeToLCID = new HashMap<String, String>();
    static Map<String, String> m_LCIDToLocale = new HashMap<String, String>();
    /**
     * This list is empty when the resource data could not be read, and getTimeZoneDescriptions
     * then uses every ICU time zone ID.
     */
    static List<String> m_timeZoneIDs = new ArrayList<String>();
    static List<String> m_localeIDs = new ArrayList<String>();
    static List<String> m_rtlLocales = new ArrayList<String>();
    static Map<String, Character> m_localeZeroDigit = new HashMap<String, Character>();
    /**
     * Each value is the list [decimal, list, grouping], so getListSeparator reads index 1.
     */
    static Map<String, List<String>> m_localeSeparatorsMap = new HashMap<String, List<String>>();

    /**
     * This runs once, when the class is first used. A missing or unreadable file is only reported
     * on standard error. Every lookup then works on empty tables and falls back to its default.
     */
    static
    {
        InputStream in = ToolkitResources.class.getResourceAsStream(TOOLKIT_RESOURCE_FILE);
        if (in != null)
        {
            try
            {
                // The handler fills the static tables above as it parses.
                SAXParserFactory.newInstance().newSAXParser().parse(in, new ResourceXMLDataHandler());
            }
            catch (Exception e)
            {
                System.err.println("Unable to read the toolkit resource data '" + TOOLKIT_RESOURCE_FILE + "': " + e);
            }
            finally
            {
                // A failure to close is ignored, because the data has already been read or its
                // failure reported.
                try
                {
                    in.close();
                }
                catch (java.io.IOException e)
                {
                }
            }
        }
        else
            System.err.println("The toolkit resource data '" + TOOLKIT_RESOURCE_FILE + "' was not found.");
    }

    /**
     * Only static members, so no instance is ever made.
     */
    private ToolkitResources()
    {
    }

    /**
     * Normalizes a locale identifier: lower case, with '-' as separator,
     * e.g. "en_US" gives "en-us".
     *
     * @param localeId The locale identifier
     * @return The normalized locale identifier
     */
    public static String normalizeLocaleIdentifier(String localeId)
    {
        if (localeId == null)
            return null;
        // Locale.ENGLISH keeps lower-casing independent of the default locale. For example, "
        // en_US " gives "en-us".
        return localeId.trim().replace('_', '-').toLowerCase(Locale.ENGLISH);
    }

    /**
     * Checks that a locale identifier is one of the valid locales.
     *
     * @param localeId The locale identifier
     * @return true if the locale is valid
     */
    public static boolean validateLocaleId(String localeId)
    {
        if (localeId == null)
            return false;
        return m_localeIDs.contains(normalizeLocaleIdentifier(localeId));
    }

    /**
     * Gets the default locale for a locale: a locale without a country is mapped
     * through the language to locale mapping table, e.g. "en" gives "en-us".
     *
     * @param locale The locale, or null for the default locale
     * @return The default locale for the locale
     */
    public static Locale getDefaultLocaleForCurrentLocale(Locale locale)
    {
        if (locale == null)
            locale = Locale.getDefault();
        // Only a locale without a country is mapped, so "fr-ca" stays as it is. A language missing
        // from the table also returns the locale unchanged.
        if (locale.getCountry().length() == 0)
        {
            String defaultLocaleId = m_langToDefaultLocaleMap.get(normalizeLocaleIdentifier(locale.getLanguage()));
            if (defaultLocaleId != null)
            {
                // The table holds normalized IDs, so "en-us" becomes language "en" and country
                // "US". An ID without '-' becomes a language-only locale.
                int sep = defaultLocaleId.indexOf('-');
                if (sep < 0)
                    return new Locale(defaultLocaleId);
                return new Locale(defaultLocaleId.substring(0, sep), defaultLocaleId.substring(sep + 1).toUpperCase(Locale.ENGLISH));
            }
        }
        return locale;
    }

    /**
     * Gets the ICU default locale for a locale name, e.g. "en" gives "en_US".
     *
     * @param localeName The locale name, e.g. "en_US"
     * @return The default ICU locale
     */
    public static ULocale getICUDefaultLocaleForCurrentLocale(String localeName)
    {
        ULocale locale = toULocale(localeName);
        if (locale.getCountry().length() == 0)
        {
            String defaultLocaleId = m_langToDefaultLocaleMap.get(normalizeLocaleIdentifier(locale.getLanguage()));
            if (defaultLocaleId != null)
                return toULocale(defaultLocaleId);
        }
        return locale;
    }

    /**
     * Gets the description of a locale, translated into a display locale.
     *
     * @param localeId The locale to describe, e.g. "fr-ca"
     * @param displayLocaleId The locale of the description, e.g. "en"
     * @return The description, e.g. "French (Canada)"
     */
    public static String getLocaleDescription(String localeId, String displayLocaleId)
    {
        // A null ID on either side means the ICU default locale.
        return toULocale(localeId).getDisplayName(toULocale(displayLocaleId));
    }

    /**
     * Gets the description of a currency, translated into a display locale.
     *
     * @param currencyCode The ISO currency code, e.g. "USD"
     * @param displayLocaleId The locale of the description
     * @return The description, e.g. "US Dollar", or the code if it is not a valid currency code
     */
    public static String getCurrencyDescription(String currencyCode, String displayLocaleId)
    {
        try
        {
            // An invalid code makes Currency.getInstance throw IllegalArgumentException, and the
            // code itself is then returned as the description.
            return Currency.getInstance(currencyCode).getName(toULocale(displayLocaleId), Currency.LONG_NAME, null);
        }
        catch (IllegalArgumentException e)
        {
            return currencyCode;
        }
    }

    /**
     * Gets the symbol of a currency.
     *
     * @param currencyCode The ISO currency code, e.g. "USD"
     * @return The symbol, e.g. "$", or null if the currency is unknown
     */
    public static String getSymbolForCurrencyCode(String currencyCode)
    {
        // The code is looked up exactly as given, with no normalization, so its case must match
        // the table's.
        return m_currncySymbolsMap.get(currencyCode);
    }

    /**
     * @return true if ICU's own separators are used instead of the toolkit's ones
     */
    public static boolean isUseIBMicuResources()
    {
        return m_useIBMicuResources;
    }

    /**
     * Gets the separators of a locale (or else of its language).
     *
     * @param locale The locale
     * @return The list [decimal, list, grouping] of separators, or null if the locale has none
     */
    public static List getSeparatorsListForLocale(Locale locale)
    {
        // Locale.toString gives "en_US", which getLocaleData normalizes to "en-us". A locale
        // without its own entry falls back to its language.
        return (List)getLocaleData(m_localeSeparatorsMap, locale.toString());
    }

    /**
     * Gets the list separator of a locale.
     *
     * @param locale The locale
     * @return The list separator, "," if the locale has none
     */
    public static String getListSeparator(Locale locale)
    {
        List theList = getSeparatorsListForLocale(locale);
        if (theList != null)
            return (String)theList.get(1);
        return ",";
    }

    /**
     * Gets the zero digit of a locale (or else of its language).
     *
     * @param localeName The locale name, e.g. "ar_SA"
     * @return The zero digit, '0' if the locale has none
     */
    public static char getZeroDigit(String localeName)
    {
        // For example, "ar_SA" is tried as "ar-sa" and then as "ar". With neither in the table,
        // the result is '0'.
        Character zeroDigit = (Character)getLocaleData(m_localeZeroDigit, localeName);
        if (zeroDigit != null)
            return zeroDigit.charValue();
        return '0';
    }

    /**
     * @return The normalized identifiers of the right-to-left locales
     */
    public static List<String> getRTLLocales()
    {
        // This is the shared table itself, so any change by a caller affects every later lookup.
        return m_rtlLocales;
    }

    /**
     * @param locale The locale
     * @return true for Chinese, Japanese and Korean
     */
    public static boolean isCJK(Locale locale)
    {
        // Only the language code is compared, so any country of these languages also counts.
        String theLang = locale.getLanguage();
        return theLang.equals("zh") || theLang.equals("ja") || theLang.equals("ko");
    }

    /**
     * Gets the fallback of a time zone ID from the equivalent time zone ID mapping table.
     *
     * @param timeZoneId The time zone ID
     * @return The fallback time zone ID, or the ID itself if it has none
     */
    public static String getFallbackTimeZoneID(String timeZoneId)
    {
        // This does the same lookup as getEquivalentTimeZoneID.
        return getEquivalentTimeZoneID(timeZoneId);
    }

    /**
     * Gets the valid time zone ID that is equivalent to a time zone ID, e.g. the
     * one for the Java time zone ID "US/Eastern".
     *
     * @param timeZoneId The time zone ID
     * @return The equivalent time zone ID, or the ID itself if it has none
     */
    public static String getEquivalentTimeZoneID(String timeZoneId)
    {
        // The ID is used as given, with no normalization.
        String equivalentId = m_equivTimeZoneIDMap.get(timeZoneId);
        if (equivalentId != null)
            return equivalentId;
        return timeZoneId;
    }

    /**
     * Gets the descriptions of the valid time zones, "(GMT+HH:MM) name", translated
     * into a locale and sorted by offset and then name.
     *
     * @param localeId The locale of the descriptions
     * @return The sorted map of time zone ID to description
     */
    public static Map getTimeZoneDescriptions(String localeId)
    {
        ULocale locale = toULocale(localeId);
        // With no valid time zones loaded, every ICU time zone ID is described instead.
        List<String> ids = m_timeZoneIDs;
        if (ids.isEmpty())
        {
            ids = new ArrayList<String>();
            Collections.addAll(ids, com.ibm.icu.util.TimeZone.getAvailableIDs());
        }

        List<Map.Entry<String, String>> entries = new ArrayList<Map.Entry<String, String>>();
        // Keyed by ID, so an ID listed twice gives one entry.
        Map<String, String> descriptions = new HashMap<String, String>();
        for (Iterator<String> it = ids.iterator(); it.hasNext();)
        {
            String id = it.next();
            com.ibm.icu.util.TimeZone tz = com.ibm.icu.util.TimeZone.getTimeZone(id);
            // This is the raw offset in minutes, so daylight saving is ignored. For example,
            // -18000000 ms gives -300, shown as "-05:00", and 19800000 ms gives 330, shown as
            // "+05:30".
            int offset = tz.getRawOffset() / 60000;
            char sign = '+';
            if (offset < 0)
            {
                sign = '-';
                offset = -offset;
            }
            // This is the generic location name in the requested locale. A null or empty name
            // falls back to the ID.
            String name = tz.getDisplayName(false, com.ibm.icu.util.TimeZone.GENERIC_LOCATION, locale);
            if (name == null || name.length() == 0)
                name = id;
            descriptions.put(id, "(GMT" + sign + twoDigits(offset / 60) + ":" + twoDigits(offset % 60) + ") " + name);
        }
        entries.addAll(descriptions.entrySet());
        Collections.sort(entries, new TimeZoneDescriptionComparator(locale.toLocale()));

        // LinkedHashMap keeps the sorted order for callers iterating the result.
        Map<String, String> sorted = new LinkedHashMap<String, String>();
        for (Iterator<Map.Entry<String, String>> it = entries.iterator(); it.hasNext();)
        {
            Map.Entry<String, String> entry = it.next();
            sorted.put(entry.getKey(), entry.getValue());
        }
        return sorted;
    }

    /**
     * @return The platform's default encoding, used to write output files
     */
    public static String getDefaultEncoding()
    {
        // This depends on the platform and its settings, so output can differ between machines.
        return Charset.defaultCharset().name();
    }

    /**
     * Loads the resources of a section for a locale. The resources are read from the
     * properties file named base + localeId + ".properties" next to this class (a leading
     * "./" of the base is dropped), whose keys are "section.key".
     *
     * @param resources The map to put the resources into, under the locale ID
     * @param localeId The normalized locale ID, e.g. "en"
     * @param base The base name of the resource file, e.g. "./ccli18nrestp_"
     * @param section The section name, e.g. "TP"
     * @return true if the resources were found
     */
    public static boolean loadResources(Map<String, Map<String, String>> resources, String localeId, String base, String section)
    {
        String name = base;
        // Dropping "./" lets the name resolve relative to this class's package. For example,
        // "./ccli18nrestp_" with "en" reads "ccli18nrestp_en.properties".
        if (name.startsWith("./"))
            name = name.substring(2);
        InputStream in = ToolkitResources.class.getResourceAsStream(name + localeId + RESOURCE_FILE_SUFFIX);
        if (in == null)
            return false;

        Properties props = new Properties();
        try
        {
            // The file is read through a UTF-8 Reader, because Properties.load on a bare stream
            // reads ISO-8859-1.
            props.load(new InputStreamReader(in, RESOURCE_FILE_ENCODING));
        }
        catch (java.io.IOException e)
        {
            // A read failure counts as not found, and the finally block still closes the stream.
            return false;
        }
        finally
        {
            try
            {
                in.close();
            }
            catch (java.io.IOException e)
            {
            }
        }

        String prefix = section + ".";
        Map<String, String> keyValues = new HashMap<String, String>();
        // Only keys of the section are kept, with the prefix removed. For example, "TP.title"
        // becomes "title" for section "TP".
        for (Iterator it = props.keySet().iterator(); it.hasNext();)
        {
            String key = (String)it.next();
            if (key.startsWith(prefix))
                keyValues.put(key.substring(prefix.length()), props.getProperty(key));
        }
        // A file with no key in the section leaves the map untouched and reports not found.
        if (keyValues.isEmpty())
            return false;
        // This replaces any resources already loaded for this locale.
        resources.put(localeId, keyValues);
        return true;
    }

    /**
     * Looks a locale up in a locale data map, first by its normalized ID and then by its language.
     */
    private static Object getLocaleData(Map map, String localeName)
    {
        if (localeName == null)
            return null;
        String localeId = normalizeLocaleIdentifier(localeName);
        Object data = map.get(localeId);
        int sep = localeId.indexOf('-');
        // sep > 0 skips the language fallback for an ID without '-' or one starting with '-'.
        if (data == null && sep > 0)
            data = map.get(localeId.substring(0, sep));
        return data;
    }

    /**
     * Makes an ICU locale of a locale identifier in the normalized ("en-us") or Java ("en_US") form.
     */
    private static ULocale toULocale(String localeId)
    {
        if (localeId == null)
            return ULocale.getDefault();
        // ULocale expects '_', so "en-us" becomes "en_us".
        return new ULocale(localeId.replace('-', '_'));
    }

    private static String twoDigits(int value)
    {
        // Values 0 to 9 get a leading zero, so 5 gives "05". Larger values are left as they are.
        return (value < 10 ? "0" : "") + value;
    }
}
