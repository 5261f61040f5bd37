/*
 * Checks the toolkit's locale, time zone and currency helpers against fixed English, French and
 * German display strings. The first test reads the ordered map of time zone descriptions and
 * checks its order, its entries and the equivalent IDs of JVM zones. The others check locale
 * normalization, validation and descriptions, and currency names and symbols. The three tests
 * share no state.
 */
package com.norbevia.i18n;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.AbstractMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import org.junit.Test;

/**
 * The toolkit data jobs as the Configuration tool uses them (CCLConfiguration2, GlobalConfigModel, StartupProcessor).
 */
public class ToolkitResourcesTest
{
    @Test
    public void timeZoneDescriptionsAreSortedAndHoldTheEquivalentZones()
    {
        Map descriptions = ToolkitResources.getTimeZoneDescriptions(ToolkitResources.normalizeLocaleIdentifier("en"));
        assertEquals("(GMT-05:00) New York Time", descriptions.get("America/New_York"));
        assertEquals("(GMT+04:30) Afghanistan Time", descriptions.get("Asia/Kabul"));

        // positive offsets first, then negative ones
        boolean negative = false;
        // The map's iteration order is what is checked: once a "(GMT-" value is seen, any later
        // value without it fails. For example, "(GMT+04:30)" followed by "(GMT-05:00)" passes,
        // while the reverse fails.
        for (Iterator it = descriptions.values().iterator(); it.hasNext();)
        {
            String description = (String)it.next();
            if (description.startsWith("(GMT-"))
                negative = true;
            else
                assertFalse(description, negative);
        }
        // Requires at least one negative offset, so the ordering check above cannot pass on a list
        // without any.
        assertTrue(negative);

        // the default server time zone of a JVM zone is a zone of the list
        assertTrue(descriptions.containsKey(ToolkitResources.getEquivalentTimeZoneID("US/Eastern")));
        assertTrue(descriptions.containsKey(ToolkitResources.getEquivalentTimeZoneID("UTC")));
        assertEquals("America/New_York", new TimeZone("US/Eastern").getID());

        // a description without the offset is ordered by the zone's offset from ICU
        assertEquals(1, new TimeZoneDescriptionComparator(Locale.ENGLISH).compare(
            new AbstractMap.SimpleEntry<String, String>("UTC", "GMT"),
            new AbstractMap.SimpleEntry<String, String>("Asia/Kabul", "(GMT+04:30) Kabul")));
    }

    @Test
    public void localesAreNormalizedValidatedAndDescribed()
    {
        assertEquals("en-us", ToolkitResources.normalizeLocaleIdentifier("en_US"));
        // Both underscore and hyphen forms are accepted, and both Hebrew codes, he and iw, are
        // valid; an unknown pair such as xx-yy is rejected.
        assertTrue(ToolkitResources.validateLocaleId("fr_CA"));
        assertTrue(ToolkitResources.validateLocaleId("ar-sa"));
        assertTrue(ToolkitResources.validateLocaleId("he"));
        assertTrue(ToolkitResources.validateLocaleId("iw"));
        assertFalse(ToolkitResources.validateLocaleId("xx-yy"));
        // The second argument is the display locale, so the same locale gets an English and a
        // French name.
        assertEquals("French (Canada)", ToolkitResources.getLocaleDescription("fr-ca", "en"));
        assertEquals("français (Canada)", ToolkitResources.getLocaleDescription("fr-ca", "fr"));
        // A bare language gets a country added: ar becomes ar_SA.
        assertEquals(new Locale("ar", "SA"), ToolkitResources.getDefaultLocaleForCurrentLocale(new Locale("ar")));
    }

    @Test
    public void currenciesAreDescribedAndHaveSymbols()
    {
        assertEquals("Euro", ToolkitResources.getCurrencyDescription("EUR", "en"));
        // The display locale may be given in the normalized lowercase hyphen form.
        assertEquals("US-Dollar", ToolkitResources.getCurrencyDescription("USD", "de-de"));
        assertEquals("\u00a3", NumericFormat.getSymbolForCurrencyCode("GBP"));
        // An unknown code gives null rather than the code itself.
        assertNull(NumericFormat.getSymbolForCurrencyCode("XYZ"));
    }
}
