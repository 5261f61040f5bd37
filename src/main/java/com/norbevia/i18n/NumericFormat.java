package com.norbevia.i18n;

import com.norbevia.i18n.util.CurrencyUnit;
import com.norbevia.i18n.util.CustomUnit;
import com.norbevia.i18n.util.Measure;
import com.norbevia.i18n.util.MeasureUnit;
import com.ibm.icu.text.DecimalFormat;
import com.ibm.icu.text.DecimalFormatSymbols;
import com.ibm.icu.text.NumberFormat;
import com.ibm.icu.text.RuleBasedNumberFormat;
import com.ibm.icu.util.ULocale;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.ParseException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 *
 * This class mimics com.ibm.icu.text.NumberFormat functionality and provides
 * extended localization functionality.
 *
 * <p>
 * Following are examples of the use of this class:
 *
 * <p>
 * Getting the number separator:
 * <pre>
 * String numericString = "99\361\000";
 * NumericFormat numericFormat = new NumericFormat();
 * char decimalSeparator = numericFormat.getDecimalSeparator();
 * numericString = numericString.replace('\361', decimalSeparator);
 * </pre>
 *
 * <p>
 *  Above example is written in Latin-1 code page.
 * 'Special' char '\361' is a separator char. separator_char has to be either
 * decimal separator or grouping separator for the default locale to get it
 * parsed correctly using the <code>parse()</code> method.
 *
 */

public class NumericFormat
{
    /** 
     * The innner ICU NumberFormat class - default.
     * This class is the one doing all the real work. The NumericFormat class is a wrapper
     * class.
     */
     protected NumberFormat m_pFormat;
     /** 
      * The inner ICU RuleBasedNumberFormat class - used with m_pFormat to format
      * Measure objects. 
      * This class is the one doing all the real work. The NumericFormat class is a wrapper
      * class.
      */
     protected NumberFormat m_pRuleBasedFormat;

   /**
    * Format a number as a basic number, e.g. 1,000.
    */
    public static final int NUMBER = 9;

    /**
    * Format a number as an integer.
    */
    public static final int INTEGER = 10;

   /**
    * Format a number as a basic currency, e.g. $1,000.00
    */
    public static final int CURRENCY = 11;

    /**
     * Format a number as a percentage, e.g. 80%.
     */
    public static final int PERCENT = 12;

    /**
     * Format a number using scientific notation, e.g. 1.788E308.
     */
    public static final int SCIENTIFIC = 13;

    /**
     * Measure formats use a number instance for the pattern and a RuleBasedNumberFormat built from
     * the unit's rule set for the output.
     */
    public static final int MEASURE = 14;

    /**
     * Default format type, same as NUMBER.
     */
    public static final int DEFAULT = NUMBER;

    /**
     * 0 matches none of the type constants, so objects built without a type never take the MEASURE
     * or CURRENCY paths.
     */
    protected int           m_type   = 0;            //default.
    protected MeasureUnit   m_unit = null;

    protected Map       m_ruleSets = new Hashtable();   
    protected String    m_defaultMeasureUnitID = "default";
    /**
     * "pattern" here is the placeholder that updateNumberPatternInRule replaces with the
     * DecimalFormat pattern.
     */
    protected String    m_defaultRuleSet = "x:=pattern=;";
    protected String    m_currentRuleSet = null;
    protected String    m_patternPlaceholder = "pattern";
    /**
     * Multiplier symbols are looked up as this prefix followed by the exponent: "mp3", "mp6",
     * "mp9" and "mp12".
     */
    protected String    m_resourcePrefix     = "mp";
    protected String    m_currentPattern = null;
    protected ULocale   m_locale = null;
    
    /* Indicates if multiplier prefix symbols (e.g. k, M) are applied when formatting. */
    protected boolean   m_useMultiplier = false;
    
    
    private static final String I18N_MEASUREUNIT_RES_BASE = "./ccli18nresmurl_";
    
    public static enum SymbolLocation {
    	NONE,
    	RIGHT,
    	LEFT,
    	BOTH
    }

    /**
     * This HashMap caches the formats based on the locale name
     * and format type specified
     */

    private static Map m_objCache = null;

    /**
     * Used for keeping track of the size of the
     * cache. When it hits the max, cache is cleared;
     */
    private static int m_objCacheSize = 0;
    
    /**
     * The max number of objects that the cache can hold.
     */
    private static final int m_objCacheSizeCap = 1000;

    /**
     * Mutex to Create the object and Clone the object in a thread safe way.
     */
    private static Object m_mutex = new Object();

    /**
     * Method to allocate memory to the object cache.
     */
     private static synchronized void initObjCache()
     {
         // Checked again under the class lock because the caller tests m_objCache before entering.
         if(m_objCache == null)
         {
             m_objCache = new HashMap(12);
         }
     }

    /**
     * Used to add a key/value pair to the object cache.
     *
     * So that they are saved for future use.
     */
    private static void addToObjCache(NumberFormat nfInstance, String objectType)
    {
        // The cache is not evicted entry by entry; at 1000 entries it is emptied completely. Each
        // call adds a new key, because this method runs only after a cache miss under m_mutex.
        if(m_objCacheSize == m_objCacheSizeCap)
        {
            m_objCache.clear();
            m_objCacheSize = 0;
        }
        m_objCache.put(objectType, nfInstance);
        m_objCacheSize++;
    }

    /**
     * Gets a format from the cache, creating and caching it if missing.
     *
     * The cache key is the locale name followed by the format type.
     *
     * @return a clone of the cached format
     */
    private static NumberFormat getFromObjCache(ULocale locale, int type)
    {

        StringBuffer objectType = new StringBuffer(locale.getName());
        // The key is the locale name followed by the type number, for example "en_US11" for a
        // currency format.
        objectType.append(type); // append the format type - ex. 11

        NumberFormat nfInstance = null;

        // Put this in a sync block
        synchronized(m_mutex)
        {
            // Lookup, creation and insertion happen under one lock, so two threads missing the
            // same key do not both build and insert it.
            nfInstance = (NumberFormat)m_objCache.get(objectType.toString());
            if(nfInstance == null)
            {
                switch(type)
                {
                    case NUMBER:
                        nfInstance = (NumberFormat)NumberFormat.getNumberInstance(locale);
                        break;
                    case INTEGER:
                        nfInstance = (NumberFormat)NumberFormat.getIntegerInstance(locale);
                        break;
                    case CURRENCY:
                        nfInstance = (NumberFormat)NumberFormat.getCurrencyInstance(locale);
                        break;
                    case PERCENT:
                        nfInstance = (NumberFormat)NumberFormat.getPercentInstance(locale);
                        break;
                    case SCIENTIFIC:
                        nfInstance = (NumberFormat)NumberFormat.getScientificInstance(locale);
                        break;
                    case MEASURE:
                        nfInstance = (NumberFormat)NumberFormat.getNumberInstance(locale);
                        break;
                    default:
                        nfInstance = (NumberFormat)NumberFormat.getInstance(locale);
                        break;
                }
                addToObjCache(nfInstance, objectType.toString());
            }
            // Callers get a clone, so their setters never change the cached instance that later
            // constructions copy.
            return (NumberFormat)nfInstance.clone();
        }
    }// end getFromObjCache()

    /**
     * Creates a NumericFormat object for the default locale.
     */
    public NumericFormat()
    {
        // This constructor bypasses the cache and leaves m_type at 0 and m_locale null.
        m_pFormat = (NumberFormat)NumberFormat.getInstance();
        loadFormatRules(ULocale.getDefault());
        // When configured separators exist and ICU resources are off, the getters return the
        // configured characters. Writing them back makes formatting and parsing use them too.
        if (!ToolkitResources.isUseIBMicuResources() && !ToolkitResources.m_localeSeparatorsMap.isEmpty())
        {
               setDecimalSeparator(getDecimalSeparator());
               setGroupingSeparator(getGroupingSeparator());
        }

    }

    /**
     * Creates a NumericFormat object for the specified locale.
     *
     * @param locale specified <code>locale</code>
     */
    public NumericFormat(Locale locale)
    {
        m_locale = ToolkitResources.getICUDefaultLocaleForCurrentLocale(locale.toString());
        m_pFormat = (NumberFormat)NumberFormat.getInstance(m_locale);
        loadFormatRules(m_locale);
        if (!ToolkitResources.isUseIBMicuResources() && !ToolkitResources.m_localeSeparatorsMap.isEmpty())
        {
            setDecimalSeparator(getDecimalSeparator());
            setGroupingSeparator(getGroupingSeparator());
        }

    }

    /**
     * Creates a NumericFormat object for the default locale with
     * the specified format <code>type</code>.
     *
     * @param type Format type
     */
    public NumericFormat(int type)
    {
        this(type, Locale.getDefault());
    }


    /**
     * Creates a NumericFormat object for the specified locale with
     * the specified format <code>type</code>.
     *
     * @param type Format type
     * @param locale specified <code>locale</code>
     */
    public NumericFormat(int type, Locale locale)
    {
        m_ruleSets = new Hashtable();
        m_locale = ToolkitResources.getICUDefaultLocaleForCurrentLocale(locale.toString());
        loadFormatRules(m_locale);
        m_type = type;
        // initObjCache repeats this null check under its own lock, so concurrent first
        // constructions create only one map.
        if (m_objCache == null)
            initObjCache();
        // See whether the cache has an object we can re-use:
        m_pFormat = getFromObjCache(m_locale, type);
        if (!ToolkitResources.isUseIBMicuResources() && !ToolkitResources.m_localeSeparatorsMap.isEmpty())
        {
            // Currency formats take their separators from the monetary symbols, so the configured
            // characters are written there instead of the plain separators.
            if (type==CURRENCY)
            {
                setMonetaryDecimalSeparator(getDecimalSeparator());
                setMonetaryGroupingSeparator(getGroupingSeparator());
            }
            else
            {
                setDecimalSeparator(getDecimalSeparator());
                setGroupingSeparator(getGroupingSeparator());
            }
        }

        // Only this constructor can make m_type MEASURE, so m_currentPattern and
        // m_pRuleBasedFormat are set before any MEASURE formatting or setMeasureUnit call.
        if (type == MEASURE)
        {
            //Must retrieve current pattern, before any formatting (for format() method, not for format(Measure))
            m_currentPattern = ((DecimalFormat)m_pFormat).toPattern();
            String ruleSet = (String) m_ruleSets.get(m_defaultMeasureUnitID);
            // The "pattern" placeholder becomes the real DecimalFormat pattern. m_currentPattern
            // keeps that exact text so later calls can find and replace it after applyPattern.
            ruleSet = updateNumberPatternInRule(ruleSet, m_patternPlaceholder, m_currentPattern);
            m_currentRuleSet = ruleSet;
            m_pRuleBasedFormat = new RuleBasedNumberFormat(ruleSet, m_locale);
        }
        
    }

    protected synchronized void loadFormatRules(ULocale locale)
    {
        try
        {
            Map langToRulesMap = new Hashtable();
            String localeId = ToolkitResources.normalizeLocaleIdentifier(locale.toString());

            // If no resources exist for the locale, English resources are loaded instead. The
            // result of that second load is not checked.
            if (!ToolkitResources.loadResources(langToRulesMap, localeId, I18N_MEASUREUNIT_RES_BASE, "MU"))
            {
                //if the locale is not available, load English resources by default
                localeId = "en"; //default to English
                ToolkitResources.loadResources(langToRulesMap, localeId, I18N_MEASUREUNIT_RES_BASE, "MU");
            }
            // If no map was stored under localeId, putAll receives null and throws. The catch then
            // installs only the default rule.
            m_ruleSets.putAll((Map)langToRulesMap.get(localeId));
        }
        
        catch(Exception e)
        {
            m_ruleSets.put(m_defaultMeasureUnitID, m_defaultRuleSet);
        }
        // Guarantees at least the "default" entry, so a rule set exists even when the resources
        // were empty.
        if (m_ruleSets.size()==0)
            m_ruleSets.put(m_defaultMeasureUnitID, m_defaultRuleSet);
    }

    /**
     * Formats a double number.
     * @param value A double number.
     * @return Formatted string.
     */
    public String format(double value) {
    	
        // In this class m_pRuleBasedFormat is only ever set for MEASURE formats. It takes
        // precedence over the multiplier setting.
        if (m_pRuleBasedFormat != null) {
        	
            if (m_type == MEASURE) {
            	
                String newPattern = ((DecimalFormat)m_pFormat).toPattern();
                
                // A pattern applied since the rule was built still sits in the rule as literal
                // text. This swaps the old pattern text for the new one before the rule-based
                // format is rebuilt.
                if (!m_currentPattern.equals(newPattern)) {
                    m_currentRuleSet = updateNumberPatternInRule(m_currentRuleSet, m_currentPattern, newPattern);
                    m_currentPattern = newPattern;
                }
                m_pRuleBasedFormat = new RuleBasedNumberFormat(m_currentRuleSet, m_locale);
            }
            return m_pRuleBasedFormat.format(value);
        } 
        else if (m_useMultiplier) 
        {
            String result = null;
            String multiplierPrefixSymbol = "";
            double multiplierValue = 1;
            int multiplier = 12;
            
            // Tries the exponents 12, 9, 6 and 3 in that order and stops at the first one that
            // both fits the magnitude and has a symbol resource. Example: 2,500,000 skips 12 and
            // 9, then at 6 looks up "mp6". If that key is absent it falls through to "mp3" and
            // formats 2500. Magnitudes below 1000 never get a symbol.
            while (multiplier > 0 && result == null)
            {
                multiplierValue = Math.pow(10, multiplier);
                
                if (Math.abs(value) >= multiplierValue)
                {
                    String res_id = m_resourcePrefix + String.valueOf (multiplier);

                    multiplierPrefixSymbol = (String)m_ruleSets.get(res_id);
                 
                    if (multiplierPrefixSymbol != null)
                    {
                        // Dividing by the double keeps the fraction, so 2,500,000 over 10^6 is
                        // formatted as 2.5.
                        result = m_pFormat.format(value/multiplierValue);
                    }
                }
                multiplier = multiplier - 3;
            }
            if (result == null)
            {
                result = m_pFormat.format(value);
                return result;
            }

            String suffix = null;
            if (value >= 0)
            {
                suffix = ((DecimalFormat)m_pFormat).getPositiveSuffix();
            }
            else
            {
                suffix = ((DecimalFormat)m_pFormat).getNegativeSuffix();
            }

            // The symbol is inserted before the last occurrence of the sign-dependent suffix from
            // the current pattern. With an empty suffix lastIndexOf returns the string length, so
            // the symbol is appended: 2.5 with symbol "M" gives "2.5M". The suffix choice follows
            // the sign of the original value, not of the divided one.
            int sufixIndex = result.lastIndexOf(suffix);
            StringBuffer resultBuffer = new StringBuffer(result);
            resultBuffer.insert(sufixIndex, multiplierPrefixSymbol);
            return resultBuffer.toString();
        }
        else
        {
            return m_pFormat.format(value);
        }
    }

    /**
     * Formats a long number.
     * @param value A long number.
     * @return Formatted string.
     */
    public String format(long value) {
        if (m_pRuleBasedFormat != null) {
            String newPattern = ((DecimalFormat)m_pFormat).toPattern();
            if (!m_currentPattern.equals(newPattern)) {
                m_currentRuleSet = updateNumberPatternInRule(m_currentRuleSet, m_currentPattern, newPattern);
                m_currentPattern = newPattern;
            }
            m_pRuleBasedFormat = new RuleBasedNumberFormat(m_currentRuleSet, m_locale);
            return m_pRuleBasedFormat.format(value);
        }
        else if (m_useMultiplier)
        {
            String result = null;
            String multiplierPrefixSymbol = "";
            double multiplierValue = 1;
            int multiplier = 12;
            while (multiplier > 0 && result == null)
            {
                multiplierValue = Math.pow(10, multiplier);
                if (Math.abs(value) >= multiplierValue)
                {
                    String res_id = m_resourcePrefix + String.valueOf (multiplier);

                    multiplierPrefixSymbol = (String)m_ruleSets.get(res_id);

                    if (multiplierPrefixSymbol != null)
                    {
                        // The long is promoted to double for the division, so 2500 over 10^3 gives
                        // 2.5 rather than 2.
                        result = m_pFormat.format(value/multiplierValue);
                    }
                }
                multiplier = multiplier - 3;
            }
            if (result == null)
            {
                result = m_pFormat.format(value);
                return result;
            }
            String suffix = null;
            if (value >= 0)
            {
                suffix = ((DecimalFormat)m_pFormat).getPositiveSuffix();
            }
            else
            {
                suffix = ((DecimalFormat)m_pFormat).getNegativeSuffix();
            }
            int sufixIndex = result.lastIndexOf(suffix);
            StringBuffer resultBuffer = new StringBuffer(result);
            resultBuffer.insert(sufixIndex, multiplierPrefixSymbol);
            return resultBuffer.toString();
        }
        return m_pFormat.format(value);
    }

    /**
     * Formats a BigDecimal number.
     * @param value A BigDecimal number.
     * @return Formatted string.
     */
    public String format(BigDecimal value) {
        if (m_pRuleBasedFormat != null) {
            String newPattern = ((DecimalFormat)m_pFormat).toPattern();
            if (!m_currentPattern.equals(newPattern)) {
                m_currentRuleSet = updateNumberPatternInRule(m_currentRuleSet, m_currentPattern, newPattern);
                m_currentPattern = newPattern;
            }
            m_pRuleBasedFormat = new RuleBasedNumberFormat(m_currentRuleSet, m_locale);
            return m_pRuleBasedFormat.format(value);
        }
        else if (m_useMultiplier)
        {
            String result = null;
            String multiplierPrefixSymbol = "";
            double multiplierValue = 1;
            int multiplier = 12;
            while (multiplier > 0 && result == null)
            {
                multiplierValue = Math.pow(10, multiplier);
                // The magnitude test uses only the integer part, so 999.9 does not reach the 10^3
                // threshold and is formatted without a symbol.
                if (Math.abs(value.longValue()) >= multiplierValue)
                {
                    String res_id = m_resourcePrefix + String.valueOf (multiplier);

                    multiplierPrefixSymbol = (String)m_ruleSets.get(res_id);

                    if (multiplierPrefixSymbol != null)
                    {
                        // The divisor is an exact power of ten, so divide without a MathContext
                        // always terminates and does not throw.
                        result = m_pFormat.format(value.divide(new BigDecimal(multiplierValue)));
                    }

                }
                multiplier = multiplier - 3;
            }
            if (result == null)
            {
                result = m_pFormat.format(value);
                return result;
            }

            String suffix = null;
            if (value.intValue() >= 0)
            {
               suffix = ((DecimalFormat)m_pFormat).getPositiveSuffix();
            }
            else
            {
                suffix = ((DecimalFormat)m_pFormat).getNegativeSuffix();
            }

            int sufixIndex = result.lastIndexOf(suffix);
            StringBuffer resultBuffer = new StringBuffer(result);
            resultBuffer.insert(sufixIndex, multiplierPrefixSymbol);
            return resultBuffer.toString();
       }

        return m_pFormat.format(value);
    }

    /**
     * Formats a BigInteger number.
     * @param value A BigInteger number.
     * @return Formatted string.
     */
    public String format(BigInteger value) {
        if (m_pRuleBasedFormat != null) {
            String newPattern = ((DecimalFormat)m_pFormat).toPattern();
            if (!m_currentPattern.equals(newPattern)) {
                m_currentRuleSet = updateNumberPatternInRule(m_currentRuleSet, m_currentPattern, newPattern);
                m_currentPattern = newPattern;
            }
            m_pRuleBasedFormat = new RuleBasedNumberFormat(m_currentRuleSet, m_locale);
            return m_pRuleBasedFormat.format(value);
        }
        else if (m_useMultiplier)
        {
            String result = null;
            String multiplierPrefixSymbol = "";
            double multiplierValue = 1;
            int multiplier = 12;
            while (multiplier > 0 && result == null)
            {
                multiplierValue = Math.pow(10, multiplier);
                if (Math.abs(value.longValue()) >= multiplierValue)
                {
                    String res_id = m_resourcePrefix + String.valueOf (multiplier);

                    multiplierPrefixSymbol = (String)m_ruleSets.get(res_id);

                    if (multiplierPrefixSymbol != null)
                    {
                        // The BigInteger is widened to BigDecimal first so the quotient keeps its
                        // fraction: 2500 becomes 2.5.
                        result = m_pFormat.format(new BigDecimal(value).divide(new BigDecimal(multiplierValue)));
                    }
                }
                multiplier = multiplier - 3;
            }
            if (result == null)
            {
                result = m_pFormat.format(value);
                return result;
            }

            String suffix = null;
            if (value.intValue() >= 0)
            {
                suffix = ((DecimalFormat)m_pFormat).getPositiveSuffix();
            }
            else
            {
                suffix = ((DecimalFormat)m_pFormat).getNegativeSuffix();
            }

            int sufixIndex = result.lastIndexOf(suffix);
            StringBuffer resultBuffer = new StringBuffer(result);
            resultBuffer.insert(sufixIndex, multiplierPrefixSymbol);
            return resultBuffer.toString();

        }
        
        return m_pFormat.format(value);
    }

    /**
     * Formats a Measure object.
     * @param value A Measure object.
     * @return Formatted string.
     */
    public String format(Measure value)
    {
        String rule = null;

        if (m_type == MEASURE)
        {
            if (value.getUnit() instanceof CustomUnit )
            {

                CustomUnit unit = (CustomUnit)value.getUnit();
                String customSymbol = unit.getUnitSymbol();
                String customPrefixSymbol = unit.getPrefixMultiplierSymbol();
                // A null prefix symbol becomes empty so the rule text never contains "null".
                if (customPrefixSymbol == null)
                {
                    customPrefixSymbol = "";
                }

                // Rule shape depends on the prefix exponent. An exponent of 0 gives a single rule
                // with the unit symbol. A positive exponent n adds a rule at base value 10^n whose
                // output carries the prefix symbol. A negative exponent sends fractional values to
                // a %%small rule set keyed by 10^|n|. Example: an exponent of 3 produces the base
                // value "1000".
                if (unit.getPrefixMultiplier()==0) //no prefix multiplier i.e. k, M, etc.
                {
                    rule = "x:=pattern=" + customSymbol + ";";
                }
                else if (unit.getPrefixMultiplier()>0)
                {
                    // The int cast clamps results above Integer.MAX_VALUE, so only exponents up to
                    // 9 give an exact power of ten.
                    String prefixMultiplier = Integer.toString((int)Math.pow(10, unit.getPrefixMultiplier()));
                    rule = "0: =pattern=" +  customSymbol + ";" +
                        prefixMultiplier + ": <pattern<" + customPrefixSymbol + customSymbol+ ";";
                }
                else
                {
                    String prefixMultiplier = Integer.toString((int)Math.pow(10, Math.abs(unit.getPrefixMultiplier())));
                    rule = "0.x: >%%small>;0: =pattern="+customSymbol+";"+
                                "%%small:"+ prefixMultiplier + ": <pattern<" + customPrefixSymbol + customSymbol +";";

                }

                String newPattern = ((DecimalFormat)m_pFormat).toPattern();
                rule = updateNumberPatternInRule(rule, m_patternPlaceholder, newPattern);

                m_currentPattern = newPattern;
                m_pRuleBasedFormat = new RuleBasedNumberFormat(rule, m_locale);
                m_currentRuleSet = rule;
                ((RuleBasedNumberFormat)m_pRuleBasedFormat).setDecimalFormatSymbols(((DecimalFormat)m_pFormat).getDecimalFormatSymbols());
            }
            else if (m_ruleSets != null)
            {
                // Units without their own rule set use the default rule, which prints the number
                // with the plain pattern and no symbol.
                rule = (String) m_ruleSets.get(value.getUnit().getUnitID());
                if (rule == null)
                    rule = m_defaultRuleSet;
                // The unit's rule is filled with m_currentPattern first. The check below then
                // swaps in the newest pattern if applyPattern changed it.
                rule = updateNumberPatternInRule(rule, m_patternPlaceholder, m_currentPattern);
            }

            if (rule != null)
            {
                String newPattern = ((DecimalFormat)m_pFormat).toPattern();
                if (!m_currentPattern.equals(newPattern))
                {
                    rule = updateNumberPatternInRule(rule, m_currentPattern, newPattern);
                    m_currentPattern = newPattern;
                }
                m_pRuleBasedFormat = new RuleBasedNumberFormat(rule, m_locale);
                m_currentRuleSet = rule;
                ((RuleBasedNumberFormat)m_pRuleBasedFormat).setDecimalFormatSymbols(((DecimalFormat)m_pFormat).getDecimalFormatSymbols());
                // The Measure's number is formatted as a double, so any precision beyond double is
                // lost here.
                return m_pRuleBasedFormat.format(value.getNumber().doubleValue());
            }
            else
                return m_pFormat.format(value);
      }
     else  if (value.getUnit() instanceof CurrencyUnit)
     {
        // The unit's symbols apply only to this call. The previous ones are saved here and
        // restored on both return paths below. An empty unit symbol or code leaves the format's
        // own value in place.
        int multiplier = 12;

        CurrencyUnit unit = (CurrencyUnit)value.getUnit();
        String tmpCurSymb = getCurrencySymbol();
        String tmpIntCurSymb = getInternationalCurrencySymbol();
        String currencySymb = unit.getCurrencySymbol();
        if (currencySymb.length() > 0)
            setCurrencySymbol(unit.getCurrencySymbol());

        String currencyCode = unit.getCurrencyCodeSymbol();
        if (currencyCode.length() > 0)
            setInternationalCurrencySymbol(unit.getCurrencyCodeSymbol());

        String result = null;
        String multiplierPrefixSymbol = "";
        double multiplierValue = 1;

        while (multiplier > 0 && result == null)
        {
            multiplierValue = Math.pow(10, multiplier);
            if (Math.abs(value.getNumber().doubleValue()) >= multiplierValue)
            {
                String res_id = m_resourcePrefix + String.valueOf (multiplier);

                multiplierPrefixSymbol = (String)m_ruleSets.get(res_id);

                if (multiplierPrefixSymbol != null)
                {
                    result = m_pFormat.format(value.getNumber().doubleValue()/multiplierValue);
                }
            }
            multiplier = multiplier - 3;
        }

        if (result == null)
        {
            result = m_pFormat.format(value.getNumber().doubleValue());
            setCurrencySymbol(tmpCurSymb);
            setInternationalCurrencySymbol(tmpIntCurSymb);
            return result;
        }
        String suffix = null;
        if (value.getNumber().doubleValue() >= 0)
        {
            suffix = ((DecimalFormat)m_pFormat).getPositiveSuffix();
        }
        else
        {
           suffix = ((DecimalFormat)m_pFormat).getNegativeSuffix();
        }

        int sufixIndex = result.lastIndexOf(suffix);
        StringBuffer resultBuffer = new StringBuffer(result);
        resultBuffer.insert(sufixIndex, multiplierPrefixSymbol);
        result = resultBuffer.toString();

        setCurrencySymbol(tmpCurSymb);
        setInternationalCurrencySymbol(tmpIntCurSymb);

        return result;
     }
     else if (value.getUnit() instanceof CustomUnit)
     {

        CustomUnit unit = (CustomUnit)value.getUnit();

        String result = null;
        String multiplierPrefixSymbol = "";
        double multiplierValue = 1;
        int multiplier = 12;
        while (multiplier > 0 && result == null)
        {
            multiplierValue = Math.pow(10, multiplier);
            if (Math.abs(value.getNumber().doubleValue()) >= multiplierValue)
            {
                String res_id = m_resourcePrefix + String.valueOf (multiplier);

                multiplierPrefixSymbol = (String)m_ruleSets.get(res_id);

                if (multiplierPrefixSymbol != null)
                {
                    result = m_pFormat.format(value.getNumber().doubleValue()/multiplierValue);
                }
            }
            multiplier = multiplier - 3;
        }
        if (result == null)
        {
            result = m_pFormat.format(value.getNumber().doubleValue());
            return result;
        }
        String suffix = null;
        if (value.getNumber().doubleValue() >= 0)
        {
            suffix = ((DecimalFormat)m_pFormat).getPositiveSuffix();
        }
        else
        {
            suffix = ((DecimalFormat)m_pFormat).getNegativeSuffix();
        }

        int sufixIndex = result.lastIndexOf(suffix);
        StringBuffer resultBuffer = new StringBuffer(result);
        resultBuffer.insert(sufixIndex, multiplierPrefixSymbol);

        return resultBuffer.toString();

     }

     // Any other unit on a non-MEASURE format is formatted as the bare number, without unit text.
     return m_pFormat.format(value.getNumber().doubleValue());

    }

    /**
     * Replaces symbol representing real pattern in ICU specific rules with 
     * real number format pattern.
     * @param rule    A set of ICU specific rules.
     * @param currentPattern  A place holder representing the real pattern in ICU 
     *                        specific rules.
     * @param newPattern  A real number format pattern.
     * @return        modified set of ICU specific rules.
     */
    String updateNumberPatternInRule(String rule, String currentPattern, String newPattern)
    {
        StringBuffer tmpRule = new StringBuffer(rule);
        // Replaces every occurrence of currentPattern, not only the first. The next search starts
        // just past the inserted text, so a new pattern that itself contains the old text is not
        // scanned again. Example: "x:=pattern=;" with "pattern" replaced by "#,##0.###" gives
        // "x:=#,##0.###=;".
        for(int indPattern = tmpRule.toString().indexOf(currentPattern); indPattern >= 0; indPattern = tmpRule.toString().indexOf(currentPattern, indPattern + newPattern.length()))
            tmpRule.replace(indPattern, indPattern + currentPattern.length(), newPattern);
        return tmpRule.toString();
    }

    /**
     * Parses a string and creates a number object.
     * @param numericString String to parse.
     * @return A number parsed.
     */
    public Number parse(String numericString) throws ParseException
    {
        return m_pFormat.parse(numericString);
    }

   /**
    * Applies a number formatting pattern. This same pattern can be
    * retrieved by getPattern.
    * @param pattern A number formatting pattern.
    */
    public void applyPattern(String pattern)
    {
        // For MEASURE formats the new pattern reaches the rule-based output at the next format
        // call, which compares it with m_currentPattern.
        DecimalFormat fmt = (DecimalFormat)m_pFormat;
        fmt.applyPattern(pattern);
    }

    /**
     * This is same as toPattern. This same pattern can be applied
     * with applyPattern.
     * @return A pattern.
     */
     public String getPattern()
     {
        DecimalFormat fmt = (DecimalFormat)m_pFormat;
        return fmt.toPattern();
     }

    /**
     * Sets a pad character.
     * @param pad A pad character.
     */
    public void setPadCharacter(char pad)
    {
        DecimalFormat fmt = (DecimalFormat)m_pFormat;
        fmt.setPadCharacter(pad);
    }

   /**
    * Set a pattern, same as applyPattern.
    * The pattern follows the ICU DecimalFormat pattern syntax.
    * @param pattern A number formatting pattern.
    */
    public void setPattern(String pattern)
    {
        DecimalFormat fmt = (DecimalFormat)m_pFormat;
        fmt.applyPattern(pattern);
    }


    /**
     * Gets the currency symbol.
     * @return A currency symbol.
     */
    public String getCurrencySymbol()
    {
        DecimalFormatSymbols dfs = ((DecimalFormat)m_pFormat).getDecimalFormatSymbols();
        return dfs.getCurrencySymbol();
    }


    /**
     * Gets the decimal separator. If locale separators are configured
     * and ICU resources are not used, the configured separator is returned.
     * @return A decimal separator.
     */
    public char getDecimalSeparator()
    {
        if (!ToolkitResources.isUseIBMicuResources() && !ToolkitResources.m_localeSeparatorsMap.isEmpty())
        {
            List theList = null;
            // m_locale is null only after the no-argument constructor, which falls back to the JVM
            // default locale.
            if (m_locale != null)
                theList = ToolkitResources.getSeparatorsListForLocale(new Locale(m_locale.getName()));
            else
                theList = ToolkitResources.getSeparatorsListForLocale(Locale.getDefault());

            if (theList!=null)
                return ((String)theList.get(0)).charAt(0);
        }
        DecimalFormatSymbols dfs = ((DecimalFormat)m_pFormat).getDecimalFormatSymbols();
        return dfs.getDecimalSeparator();
   }

    /**
     * Gets the list separator for the given locale.
     *
     * @param locale The locale.
     * @return The list separator.
     */
    public String getListSeparator(Locale locale)
    {
        return ToolkitResources.getListSeparator(locale);
    }

    /**
     * Gets the grouping separator. If locale separators are configured
     * and ICU resources are not used, the configured separator is returned.
     * @return A grouping separator.
     */
    public char getGroupingSeparator()
    {

        if (!ToolkitResources.isUseIBMicuResources() && !ToolkitResources.m_localeSeparatorsMap.isEmpty())
        {
            List theList = null;
            if (m_locale != null)
                theList = ToolkitResources.getSeparatorsListForLocale(new Locale(m_locale.getName()));
            else
                theList = ToolkitResources.getSeparatorsListForLocale(Locale.getDefault());

            if (theList!=null)
                return ((String)theList.get(2)).charAt(0);
        }
        DecimalFormatSymbols dfs = ((DecimalFormat)m_pFormat).getDecimalFormatSymbols();
        return dfs.getGroupingSeparator();
    }

    /**
     * Gets the infinity symbol
     * @return An infinity symbols
     */
    public String getInfinity()
    {
        DecimalFormatSymbols dfs = ((DecimalFormat)m_pFormat).getDecimalFormatSymbols();
        return dfs.getInfinity();
    }

    /**
     * Gets the international currency symbol
     * @return An international currency symbol.
     */
    public String getInternationalCurrencySymbol()
    {
        DecimalFormatSymbols dfs = ((DecimalFormat)m_pFormat).getDecimalFormatSymbols();
        return dfs.getInternationalCurrencySymbol();
    }

    /**
     * Gets a minus sign.
     * @return A minus sign.
     */
     public char getMinusSign()
     {
        DecimalFormatSymbols dfs = ((DecimalFormat)m_pFormat).getDecimalFormatSymbols();
        return dfs.getMinusSign();
     }


    /**
     * Gets the monetary decimal separator.
     * @return A monetary decimal separator.
     */
    public char getMonetaryDecimalSeparator()
    {
        DecimalFormatSymbols dfs = ((DecimalFormat)m_pFormat).getDecimalFormatSymbols();
        return dfs.getMonetaryDecimalSeparator();
    }

    /**
     * Gets the monetary grouping separator.
     * @return A monetary grouping separator.
     */
    public char getMonetaryGroupingSeparator()
    {
        DecimalFormatSymbols dfs = ((DecimalFormat)m_pFormat).getDecimalFormatSymbols();
        return dfs.getMonetaryGroupingSeparator();
    }

    /**
     * Gets a NaN.
     * @return A NaN symbol.
     */
    public String getNaN()
    {
        DecimalFormatSymbols dfs = ((DecimalFormat)m_pFormat).getDecimalFormatSymbols();
        return dfs.getNaN();
    }

    /**
     * Gets a negative prefix.
     * @return A negative prefix.
     */
    public String getNegativePrefix()
    {
        return ((DecimalFormat)m_pFormat).getNegativePrefix();
    }

    /**
     * Gets a negative suffix.
     * @return A negative suffix.
     */
    public String getNegativeSuffix()
    {
        return ((DecimalFormat)m_pFormat).getNegativeSuffix();
    }

   /**
    * Gets a percent symbol.
    * @return A percent symbol.
    */
     public char getPercent()
     {
        DecimalFormatSymbols dfs = ((DecimalFormat)m_pFormat).getDecimalFormatSymbols();
        return dfs.getPercent();
     }

    /**
     * Gets a per mill symbol.
     * @return A per mill symbol.
     */
     public char getPerMill()
     {
        DecimalFormatSymbols dfs = ((DecimalFormat)m_pFormat).getDecimalFormatSymbols();
        return dfs.getPerMill();
     }

    /**
     * Gets a plus sign.
     * @return A plus sign.
     */
     public char getPlusSign()
     {
        DecimalFormatSymbols dfs = ((DecimalFormat)m_pFormat).getDecimalFormatSymbols();
        return dfs.getPlusSign();
     }

    /**
     * Gets a positive prefix.
     * @return A positive prefix.
     */
     public String getPositivePrefix()
     {
        return ((DecimalFormat)m_pFormat).getPositivePrefix();
     }

    /**
     * Gets a positive suffix.
     * @return A positive suffix.
     */
    public String getPositiveSuffix()
     {
        return ((DecimalFormat)m_pFormat).getPositiveSuffix();
     }

    /**
     * Gets a zero digit.
     * @return A zero digit.
     */
     public char getZeroDigit()
     {
        DecimalFormatSymbols dfs = ((DecimalFormat)m_pFormat).getDecimalFormatSymbols();
        return dfs.getZeroDigit();
     }


    /**
     * Sets the <code>currency</code> symbol.
     * @param currency
     */
     public void setCurrencySymbol(String currency)
     {
        // The symbols are written back with setDecimalFormatSymbols so the change reaches the
        // format. The other symbol setters follow the same read, modify and write order.
        DecimalFormatSymbols dfs = ((DecimalFormat)m_pFormat).getDecimalFormatSymbols();
        dfs.setCurrencySymbol(currency);
        ((DecimalFormat)m_pFormat).setDecimalFormatSymbols(dfs);
     }


    /**
     * Sets the <code>currency</code> code, ISO alpha code such as "USD".
     * @param currencyISOCode The <code>currency</code> ISO code.
     */
     public void setCurrency(String currencyISOCode)
     {
        DecimalFormatSymbols dfs = ((DecimalFormat)m_pFormat).getDecimalFormatSymbols();
        String currencySymbol = ToolkitResources.getSymbolForCurrencyCode(currencyISOCode);
        // Without a known symbol the ISO code itself is shown. Only the currency symbol changes;
        // the international symbol is left as it was.
        if (currencySymbol == null)
            currencySymbol = currencyISOCode;
        dfs.setCurrencySymbol(currencySymbol);
        ((DecimalFormat)m_pFormat).setDecimalFormatSymbols(dfs);
     }
     
     /**
     * Gets the location of the percent sign relative to the first zero digit
     * in the current pattern.
     * @return The percent sign location, or NONE if the pattern has no percent sign or zero digit.
     */
     public SymbolLocation getPercentLocation()
     {
     	String pattern = this.getPattern();
     	// Compares the first '%' with the first '0' in the pattern. Example: "#,##0%" yields RIGHT
     	// and "%#,##0" yields LEFT. A pattern whose digits are all '#' yields NONE. BOTH is never
     	// returned.
     	int perInd = pattern.indexOf('%');
     	if(perInd < 0)
     		return SymbolLocation.NONE;
     	int digInd = pattern.indexOf('0');
     	if(digInd < 0)
     		return SymbolLocation.NONE;
     	if(digInd < perInd)
     		return SymbolLocation.RIGHT;
     	else
     		return SymbolLocation.LEFT;
     }

    /**
     * Sets the decimal separator  character.
     * @param decimalSeparator A decimal separator char.
     */
    public void setDecimalSeparator(char decimalSeparator)
    {
        DecimalFormatSymbols dfs = ((DecimalFormat)m_pFormat).getDecimalFormatSymbols();
        dfs.setDecimalSeparator(decimalSeparator);
        ((DecimalFormat)m_pFormat).setDecimalFormatSymbols(dfs);
    }

    /**
     * Sets the grouping separator.
     * @param groupingSeparator A grouping separator.
     */
    public void setGroupingSeparator(char groupingSeparator)
    {
        DecimalFormatSymbols dfs = ((DecimalFormat)m_pFormat).getDecimalFormatSymbols();
        dfs.setGroupingSeparator(groupingSeparator);
        ((DecimalFormat)m_pFormat).setDecimalFormatSymbols(dfs);
    }

    /**
     * Sets the grouping size.
     * @param groupingSize A grouping size.
     */
    public void setGroupingSize(int groupingSize)
    {
        ((DecimalFormat)m_pFormat).setGroupingSize(groupingSize);
    }

    /**
     * Sets an infinity symbol.
     * @param infinity An infinity symbol.
     */
    public void setInfinity(String infinity)
    {
        DecimalFormatSymbols dfs = ((DecimalFormat)m_pFormat).getDecimalFormatSymbols();
        dfs.setInfinity(infinity);
        ((DecimalFormat)m_pFormat).setDecimalFormatSymbols(dfs);
    }

    /**
     * Sets an international <code>currency</code> symbol.
     * @param currency An international <code>currency</code> symbol.
     */
    public void setInternationalCurrencySymbol(String currency)
    {
        DecimalFormatSymbols dfs = ((DecimalFormat)m_pFormat).getDecimalFormatSymbols();
        dfs.setInternationalCurrencySymbol(currency);
        ((DecimalFormat)m_pFormat).setDecimalFormatSymbols(dfs);
    }

    /**
     * Sets a minus sign char.
     * @param minusSign A minus sign char.
     */
    public void setMinusSign(char minusSign)
    {
        DecimalFormatSymbols dfs = ((DecimalFormat)m_pFormat).getDecimalFormatSymbols();
        dfs.setMinusSign(minusSign);
        ((DecimalFormat)m_pFormat).setDecimalFormatSymbols(dfs);
    }

    /**
     * Sets a minus sign string. If a string has a single
     * char, then it is a minus sign char. If a string
     * has more than one char, first char is for
     * negative prefix and second char is for negative suffix.
     * @param minusSign A minus sign string.
     */
    public void setMinusSign(String minusSign)
    {

        DecimalFormat fmt = (DecimalFormat)m_pFormat;

        if (minusSign.length()==1)
        {
            setMinusSign(minusSign.charAt(0));
        }
        else if (minusSign.length()>1)
        {
            // Characters after the second are ignored, and an empty string changes nothing.
            // Example: "()" sets the negative prefix "(" and the negative suffix ")".
            fmt.setNegativePrefix(minusSign.substring(0,1));
            fmt.setNegativeSuffix(minusSign.substring(1,2));
        }
    }

    /**
     * Sets a monetaray decimal separator char.
     * @param sep A monetaray decimal separator char.
     */
    public void setMonetaryDecimalSeparator(char sep)
    {
        DecimalFormatSymbols dfs = ((DecimalFormat)m_pFormat).getDecimalFormatSymbols();
        dfs.setMonetaryDecimalSeparator(sep);
        ((DecimalFormat)m_pFormat).setDecimalFormatSymbols(dfs);
    }

    /**
     * Sets a monetaray grouping separator char.
     * @param sep A monetaray grouping separator char.
     */
    public void setMonetaryGroupingSeparator(char sep)
    {
        DecimalFormatSymbols dfs = ((DecimalFormat)m_pFormat).getDecimalFormatSymbols();
        dfs.setMonetaryGroupingSeparator(sep);
        ((DecimalFormat)m_pFormat).setDecimalFormatSymbols(dfs);
    }

    /**
     * Sets a NaN symbol.
     * @param NaN A NaN symbol.
     */
    public void setNaN(String NaN)
    {
        DecimalFormatSymbols dfs = ((DecimalFormat)m_pFormat).getDecimalFormatSymbols();
        dfs.setNaN(NaN);
        ((DecimalFormat)m_pFormat).setDecimalFormatSymbols(dfs);
    }

    /**
     * Sets a percent char.
     * @param percent A percent char.
     */
    public void setPercent(char percent)
    {
        DecimalFormatSymbols dfs = ((DecimalFormat)m_pFormat).getDecimalFormatSymbols();
        dfs.setPercent(percent);
        ((DecimalFormat)m_pFormat).setDecimalFormatSymbols(dfs);
    }

    /**
     * Sets a per mill char.
     * @param perMill A per mill char.
     */
    public void setPerMill(char perMill)
    {
        DecimalFormatSymbols dfs = ((DecimalFormat)m_pFormat).getDecimalFormatSymbols();
        dfs.setPerMill(perMill);
        ((DecimalFormat)m_pFormat).setDecimalFormatSymbols(dfs);
    }

    /**
     * Sets a plus sign char.
     * @param plus A plus sign char.
     */
    public void setPlusSign(char plus)
    {
        DecimalFormatSymbols dfs = ((DecimalFormat)m_pFormat).getDecimalFormatSymbols();
        dfs.setPlusSign(plus);
        ((DecimalFormat)m_pFormat).setDecimalFormatSymbols(dfs);
    }

    /**
     * Sets a zero digit char.
     * @param zeroDigit A zero digit char.
     */
    public void setZeroDigit(char zeroDigit)
    {
        DecimalFormatSymbols dfs = ((DecimalFormat)m_pFormat).getDecimalFormatSymbols();
        dfs.setZeroDigit(zeroDigit);
        ((DecimalFormat)m_pFormat).setDecimalFormatSymbols(dfs);
    }

    /**
     * Sets whether grouping is used.
     * @param newValue If <CODE>false</CODE> no grouping is used.
     *                 If <CODE>true</CODE> grouping is used.
     */
    public void setGroupingUsed(boolean newValue)
    {
        m_pFormat.setGroupingUsed(newValue);
    }

    /**
     * Returns <CODE>true</CODE> if grouping is used.
     * @return <CODE>true</CODE> or <CODE>false</CODE> for grouping used.
      */
    public boolean isGroupingUsed()
    {
        return m_pFormat.isGroupingUsed();
    }

    /**
     * Sets the <CODE>integer</CODE> format width.
     * @param newValue An <CODE>integer</CODE> format width.
     */
    public void setIntegerFormatWidth(int newValue)
    {
        ((DecimalFormat)m_pFormat).setFormatWidth(newValue);
    }

    /**
     * Sets the maximum number of fraction digits.
     * @param newValue Maximum number of fraction digits.
     */
    public void setMaximumFractionDigits(int newValue)
    {
        m_pFormat.setMaximumFractionDigits(newValue);
    }

    /**
     * Sets the maximum number of integer digits.
     * @param newValue Maximum number of integer digits.
     */
    public void setMaximumIntegerDigits(int newValue)
    {
        m_pFormat.setMaximumIntegerDigits(newValue);
    }

    /**
     * Sets the minimum number of fraction digits.
     * @param newValue Minimum number of fraction digits.
     */
    public void setMinimumFractionDigits(int newValue)
    {
        m_pFormat.setMinimumFractionDigits(newValue);
    }

    /**
     * Sets the minimum number of integer digits.
     * @param newValue Minimum number of integer digits.
     */
    public void setMinimumIntegerDigits(int newValue)
    {
        m_pFormat.setMinimumIntegerDigits(newValue);
    }

    /**
     * Gets the maximum number of fraction digits.
     * @return The maximum number of fraction digits.
     */
    public int getMaximumFractionDigits()
    {
       return m_pFormat.getMaximumFractionDigits();
    }

    /**
     * Gets the maximum number of integer digits.
     * @return The maximum number of integer digits.
     */
    public int getMaximumIntegerDigits()
    {
       return m_pFormat.getMaximumIntegerDigits();
    }

    /**
     * Gets the minimum number of fraction digits.
     * @return The minimum number of fraction digits.
     */
    public int getMinimumFractionDigits()
    {
       return m_pFormat.getMinimumFractionDigits();
    }

    /**
     * Gets the minimum number of integer digits.
     * @return The minimum number of integer digits.
     */
    public int getMinimumIntegerDigits()
    {
       return m_pFormat.getMinimumIntegerDigits();
    }

    /**
     * Gets the ISO <code>currencyCode</code> and return <code>Symbol</code>
     * Example: given "USD" returns "$"
     * @return The <code>currency</code> symbol.
     */
    public static String getSymbolForCurrencyCode(String currencyCode) {
        return ToolkitResources.getSymbolForCurrencyCode(currencyCode);
    }

    /**
     * Get a human-readable string describing a currency.
     * @param currencyCode The currency whose human-readable description is desired
     * @return a string description of <code>currencyCode</code>
     */
    public static String getCurrencyDescription(String currencyCode, String languageId) {
        return ToolkitResources.getCurrencyDescription(currencyCode, languageId);
    }

    /**
     * Get a human-readable string describing a currency.
     * @param currencyCode The currency whose human-readable description is desired
     * @return a string description of <code>currencyCode</code>
     */
    public static String getCurrencyDescription(String currencyCode, Locale locale) {
        return ToolkitResources.getCurrencyDescription(currencyCode, locale.toString());
    }

    /**
     * Set the measure unit used to format numbers.
     * Call <code>getMeasureUnit()</code> method
     * to get the measure unit. For <code>MEASURE</code> formats the
     * unit's rule set is applied; for currency and custom units
     * on other formats the multiplier notation is enabled.
     */
     public void setMeasureUnit(MeasureUnit measureUnit)
     {
         m_unit = measureUnit;
         
         // For MEASURE formats the rule-based format is rebuilt for the unit and then drives every
         // format overload. Other types only switch on the multiplier.
         if (m_type == MEASURE) {

            if (measureUnit instanceof CustomUnit )
            {
                CustomUnit unit = (CustomUnit)measureUnit;
                String customSymbol = unit.getUnitSymbol();
                String customPrefixSymbol = unit.getPrefixMultiplierSymbol();
                String rule = null;

                if (unit.getPrefixMultiplier()==0) //no prefix multiplier i.e. k, M, etc.
                {
                    rule = "x:=pattern=" + customSymbol + ";";
                }
                else if (unit.getPrefixMultiplier()>0)
                {
                    String prefixMultiplier = Integer.toString((int)Math.pow(10, unit.getPrefixMultiplier()));
                    rule = "0: =pattern=" +  customSymbol + ";" +
                           prefixMultiplier + ": <pattern<" + customPrefixSymbol + customSymbol+ ";";
                }
                else
                {
                    String prefixMultiplier = Integer.toString((int)Math.pow(10, Math.abs(unit.getPrefixMultiplier())));
                    rule = "0.x: >%%small>;0: =pattern="+customSymbol+";"+
                                "%%small:" + prefixMultiplier + ": <pattern<" + customPrefixSymbol + customSymbol +";";

                }
                
                String newPattern = ((DecimalFormat)m_pFormat).toPattern();
                rule = updateNumberPatternInRule(rule, m_patternPlaceholder, newPattern);

                m_currentPattern = newPattern;
                m_pRuleBasedFormat = new RuleBasedNumberFormat(rule, m_locale);

                m_currentRuleSet = rule;
            }
            else
            {
                // Same lookup as in format(Measure): units without their own rule set fall back to
                // the default rule.
                String rule = (String) m_ruleSets.get(m_unit.getUnitID());
                if (rule == null)
                    rule = m_defaultRuleSet;
                rule = updateNumberPatternInRule(rule, m_patternPlaceholder, m_currentPattern);

                String newPattern = ((DecimalFormat)m_pFormat).toPattern();
                if (!m_currentPattern.equals(newPattern))
                {
                    rule = updateNumberPatternInRule(rule, m_currentPattern, newPattern);
                    m_currentPattern = newPattern;
                }
                m_pRuleBasedFormat = new RuleBasedNumberFormat( rule, m_locale );

                m_currentRuleSet = rule;
            }
        }
        else if (measureUnit instanceof CurrencyUnit )
        {
            CurrencyUnit unit = (CurrencyUnit)measureUnit;

            String currencySymbol = unit.getCurrencySymbol();
            if (currencySymbol.length() > 0)
                setCurrencySymbol(currencySymbol);

            String currencyCode = unit.getCurrencyCodeSymbol();
            if (currencyCode.length() > 0)
                setInternationalCurrencySymbol(unit.getCurrencyCodeSymbol());

            // Outside MEASURE formats a currency unit changes the symbols for good, unlike
            // format(Measure), which restores them after each call.
            m_useMultiplier = true;
        }
        else if (measureUnit instanceof CustomUnit)
        {
            CustomUnit unit = (CustomUnit)measureUnit;

            m_useMultiplier = true;
        }
    }

   /**
     * Get the currently used measure unit.
     * @return <code>m_unit</code> of the
     * measure unit.
     */
    public MeasureUnit getMeasureUnit()
    {
        return m_unit;
    }

    /**
     * Sets whether multiplier prefix symbols (powers of 1000) are applied
     * when formatting. By default no multiplier is used.
     *
     * @param setting whether the format should use the multiplier or not
     */
    public void setUseMultiplier(boolean setting)
    {
        m_useMultiplier = setting;
    }

    /**
     * Gets the setting for whether multiplier prefix symbols are applied.
     *
     * @return <code>true</code> if the setting is set to use the multiplier,
     *         <code>false</code> otherwise.
     */
    public boolean isUsingMultiplier()
    {
        return m_useMultiplier;
    }
}
