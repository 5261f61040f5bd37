package com.norbevia.i18n;

import java.util.Locale;

/**
 * Collator performs locale-sensitive string comparison. This is a wrapper
 * for the ICU Collator.
 */
public class Collator
{
    protected com.ibm.icu.text.Collator collator;

    public Collator(Locale locale)
    {
        // The ICU collator is made once per wrapper and reused by every compare call.
        collator = com.ibm.icu.text.Collator.getInstance(locale);
    }

    public int compare(String source, String target)
    {
        return collator.compare(source, target);
    }
}
