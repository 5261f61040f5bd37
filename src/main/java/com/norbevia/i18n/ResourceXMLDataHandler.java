package com.norbevia.i18n;

import java.util.ArrayList;
import java.util.List;

import org.dom4j.ElementHandler;
import org.dom4j.ElementPath;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX Handler for the toolkit resource XML data.
 */
class ResourceXMLDataHandler extends DefaultHandler implements ElementHandler
{
    /**
     * These flags record which enclosing elements are open. Several may be true at once, and each
     * one is cleared only by its matching end tag.
     */
    private boolean m_insideTimeZoneElement = false;
    private boolean m_insideLocaleElement = false;
    private boolean m_insideLangLocElement = false;
    private boolean m_insideLCIDToISOCodeElement = false;
    private boolean m_insideISOToSymbolCodeElement = false;
    private boolean m_insideCurrencyCodeMappingTableElement = false;
    private boolean m_insideEquivalentTimeZoneIDElement = false;

    private final String m_localeElement = new String("locale");
    private final String m_timeZoneElement = new String("timezone");
    private final String m_langLocElement = new String("langLocMappingTable");
    private final String m_LCIDToISOCodeElement = new String("LCIDtoCurrencyCodeMappingTable");
    private final String m_ISOToSymbolCodeElement = new String(
        "ISOCurrencyCodetoSymbolMappingTable");
    private final String m_CurrencyCodeMappingTableElement = new String("currencyCodeMappingTable");
    private final String m_EquivalentTimeZoneIDElement = new String(
        "equivalentTimeZoneIDMappingTable");
    private final String m_EntryElement = new String("entry");

    /**
     * True once characters() has run since the last start tag, so a later call is treated as more
     * of the same ID rather than a new one. m_PrevCharacters holds the text stored by the previous
     * call.
     */
    private boolean m_differentCharacterCall = false;
    private String m_PrevCharacters = null;

    private String m_localeLCID = null; // The LCID of the locale
    private boolean m_isRTLAttr = false; // True if the m_localeElement's isRTL is set to true
    private Character m_zeroDigit = null; // Zero digit for the locale
    private String m_decimalSeparator = null; // Decimal separator for locale
    private String m_listSeparator = null; // List separator for locale
    private String m_groupingSeparator = null; // Grouping separator for locale

    /**
     * Override this method if you wish to change the warning behaviour of the handler
     * 
     * @param exception
     *            The SAXParseException for the parse error
     * @throws SAXException
     *             If there is a parse error reading the XML file
     */

    public void warning(SAXParseException exception) throws SAXException
    {
        // DefaultHandler ignores warnings, so parsing carries on after one.
        super.warning(exception);
    }

    /**
     * Sets flag to know if <timezone> element is encountered during parsing
     * 
     * Stores the values of the LCID, isRTL, zeroDigit, decimalSeparator, listSeparator,
     * groupingSeparator atributes and updates the m_insideLocaleElement flag
     * 
     * @param uri
     *            The namespace uri of the element
     * @param localName
     *            The local name of the element
     * @param name
     *            The qualified name of the element
     * @param attributes
     *            The attributes of the element
     * 
     * @throws SAXException
     *             If there is a parse error reading the XML file
     */

    public void startElement(String uri, String localName, String name, Attributes attributes)
        throws SAXException
    {
        // Each start tag begins a new text node, so the next characters() call must start a fresh
        // ID instead of joining onto the last one.
        m_differentCharacterCall = false;
        if (name.compareTo(m_timeZoneElement) == 0)
        {
            m_insideTimeZoneElement = true;
            return;
        } // end if
        else if (name.compareTo(m_localeElement) == 0)
        {
            m_insideLocaleElement = true;

            // read the value of the lcid attribute
            m_localeLCID = attributes.getValue("lcid");
            // Every locale without lcid therefore shares the same key in m_LCIDToLocale.
            if (m_localeLCID == null)
                m_localeLCID = ""; // an empty string is used if lcid is not supplied

            // read the isRTL attribute
            String isRTLAttr = attributes.getValue("isRTL");
            // An absent attribute leaves the flag as it is. It is cleared when characters() stores
            // the locale, not at the end tag.
            if (isRTLAttr != null)
                m_isRTLAttr = Boolean.parseBoolean(isRTLAttr);

            // read the zeroDigit attribute (stored as hex in XML)
            String zeroDigit = attributes.getValue("zeroDigit");
            // Radix 16: "30" gives 48, the character '0'. Non-hex text throws
            // NumberFormatException out of the parse, and values above FFFF lose their high bits
            // in the char cast.
            if (zeroDigit != null)
            {
                // convert the hex representation of zero digit to Character
                int x = Integer.parseInt(zeroDigit, 16);
                m_zeroDigit = (char) x;
            }

            // read the locale's decimalSeparator
            String decimalSeparator = attributes.getValue("decimalSeparator");
            // Separators are kept until the locale end tag. They are stored for the locale only
            // when all three are present.
            if (decimalSeparator != null)
                m_decimalSeparator = decimalSeparator;

            // read the locale's listSeparator
            String listSeparator = attributes.getValue("listSeparator");
            if (listSeparator != null)
                m_listSeparator = listSeparator;

            // read the locale's groupingSeparator
            String groupingSeparator = attributes.getValue("groupingSeparator");
            if (groupingSeparator != null)
                m_groupingSeparator = groupingSeparator;

            return;
        } // end else if
        else if (name.compareTo(m_langLocElement) == 0)
        {
            m_insideLangLocElement = true;
            return;
        } // end else if
        else if (name.compareTo(m_LCIDToISOCodeElement) == 0)
        {
            m_insideLCIDToISOCodeElement = true;
            return;
        } // end else if
        else if (name.compareTo(m_ISOToSymbolCodeElement) == 0)
        {
            m_insideISOToSymbolCodeElement = true;
            return;
        } // end else if
        else if (name.compareTo(m_CurrencyCodeMappingTableElement) == 0)
        {
            m_insideCurrencyCodeMappingTableElement = true;
            return;
        } // end else if
        else if (name.compareTo(m_EquivalentTimeZoneIDElement) == 0)
        {
            m_insideEquivalentTimeZoneIDElement = true;
            return;
        } // end else if
        else if (name.compareTo(m_EntryElement) == 0)
        {
            // The tables are checked independently rather than as an else-if chain, so an entry
            // inside nested tables is added to each of them.
            if (m_insideLCIDToISOCodeElement)
            {
                // Attributes are read by position: the first is the key and the second the value,
                // whatever their names, so attribute order in the XML matters. An index past the
                // last attribute gives null, and such an entry is skipped.
                String attrKey = attributes.getValue(0);
                String attrValue = attributes.getValue(1);
                if (attrKey != null && attrValue != null)
                    // read the LCID in the Hashtable as key with the ISO code in
                    // value
                    ToolkitResources.m_LCIDToISO.put(attrKey, attrValue);
            } // end if
            if (m_insideLangLocElement)
            {
                String attrKey = attributes.getValue(0);
                String attrValue = attributes.getValue(1);
                if (attrKey != null && attrValue != null)
                    // read the language as key with its default locale in
                    // value
                    ToolkitResources.m_langToDefaultLocaleMap.put(attrKey, attrValue);
            } // end if
            if (m_insideISOToSymbolCodeElement)
            {
                String attrKey = attributes.getValue(0);
                String attrValue = attributes.getValue(1);
                if (attrKey != null && attrValue != null)
                    // read the ISO code in the Hashtable as key with the currency symbol in
                    // value
                    ToolkitResources.m_currncySymbolsMap.put(attrKey, attrValue);
            } // end if
            if (m_insideCurrencyCodeMappingTableElement)
            {
                String attrKey = attributes.getValue(0);
                String attrValue = attributes.getValue(1);
                if (attrKey != null && attrValue != null)
                    // read the Currency Code stored in the currency code mapping table
                    ToolkitResources.m_currncyCodesMap.put(attrKey, attrValue);
            } // end if
            if (m_insideEquivalentTimeZoneIDElement)
            {
                String attrKey = attributes.getValue(0);
                String attrValue = attributes.getValue(1);
                if (attrKey != null && attrValue != null)
                    // map a time zone ID to an equivalent fallback time zone ID
                    ToolkitResources.m_equivTimeZoneIDMap.put(attrKey, attrValue);
            } // end if
            return;
        } // end else if

    }

    /**
     * Sets flag to know if an element is encountered during parsing
     * 
     * @param uri
     *            The namespace uri of the element
     * @param localName
     *            The local name of the element
     * @param name
     *            The qualified name of the element
     * 
     * @throws SAXException
     *             If there is a parse error reading the XML file
     */

    public void endElement(String uri, String localName, String name) throws SAXException
    {
        if (name.compareTo(m_timeZoneElement) == 0)
        {
            m_insideTimeZoneElement = false;
            return;
        } // end if
        else if (name.compareTo(m_localeElement) == 0)
        {
            // Zero digit and separators are cleared so they do not carry into the next locale.
            // lcid is instead overwritten at the next locale start tag.
            m_insideLocaleElement = false;
            m_zeroDigit = null;
            m_decimalSeparator = null;
            m_listSeparator = null;
            m_groupingSeparator = null;
            return;
        } // end else if
        else if (name.compareTo(m_langLocElement) == 0)
        {
            m_insideLangLocElement = false;
            return;
        } // end else if
        else if (name.compareTo(m_LCIDToISOCodeElement) == 0)
        {
            m_insideLCIDToISOCodeElement = false;
            return;
        } // end else if
        else if (name.compareTo(m_ISOToSymbolCodeElement) == 0)
        {
            m_insideISOToSymbolCodeElement = false;
            return;
        } // end else if
        else if (name.compareTo(m_CurrencyCodeMappingTableElement) == 0)
        {
            m_insideCurrencyCodeMappingTableElement = false;
            return;
        } // end else if
        else if (name.compareTo(m_EquivalentTimeZoneIDElement) == 0)
        {
            m_insideEquivalentTimeZoneIDElement = false;
            return;
        } // end else if

    }

    /**
     * Reads the ID of the locale or timezone element
     * 
     * @param ch
     *            The array of the characters read
     * @param start
     *            The starting index of the array
     * @param length
     *            The length of the array
     * 
     * @throws SAXException
     *             If there is a parse error reading the XML file
     */

    public void characters(char[] ch, int start, int length) throws SAXException
    {
        String id;
        // SAX may split one text node over several calls. The first chunk is stored as is, and
        // each further chunk replaces the stored partial ID with the joined one. For example,
        // "America/" followed by "New_York" leaves only "America/New_York".
        if (m_insideTimeZoneElement)
        {
            // a zone element is found, get the zone ID
            id = new String(ch, start, length);
            if (m_differentCharacterCall)
            {
                // characters called again for the same zone, join with the previous part
                ToolkitResources.m_timeZoneIDs.remove(m_PrevCharacters);
                id = m_PrevCharacters + id;
            }

            // save the zone as a valid Java ID
            ToolkitResources.m_timeZoneIDs.add(id);

            // The joined ID is kept so that a further chunk removes the right partial entry.
            m_PrevCharacters = id;
            m_differentCharacterCall = true;
        } // end if
        else if (m_insideLocaleElement)
        {
            // a locale element is found, get the ID
            id = new String(ch, start, length);
            // On the first chunk the locale is registered in every table, along with the
            // attributes read at its start tag.
            if (!m_differentCharacterCall)
            {
                // a new ID is discovered, see if the locale had an isRTL attribute
                if (m_isRTLAttr)
                {
                    // locale had isRTL attribute, add id in rtl locale list
                    ToolkitResources.m_rtlLocales.add(id);

                    // reset rtl flag to false
                    m_isRTLAttr = false;
                }

                // save the locale as a valid Java ID
                ToolkitResources.m_localeIDs.add(id);

                // save the locale-LCID mapping
                ToolkitResources.m_localeToLCID.put(id, m_localeLCID);

                // save the LCID-locale mapping
                ToolkitResources.m_LCIDToLocale.put(m_localeLCID, id);

                // add locale's zero digit
                if (m_zeroDigit != null)
                    ToolkitResources.m_localeZeroDigit.put(id, m_zeroDigit);

                // add separators
                if (m_decimalSeparator != null && m_listSeparator != null
                    && m_groupingSeparator != null)
                {
                    // create separator list
                    List theList = new ArrayList();

                    // add separators to the list
                    theList.add(new String(m_decimalSeparator));
                    // The list holds the decimal, list and grouping separators at positions 0, 1
                    // and 2.
                    theList.add(new String(m_listSeparator));
                    theList.add(new String(m_groupingSeparator));

                    // save the separator list in the locale->separators hash map
                    ToolkitResources.m_localeSeparatorsMap.put(id, theList);
                }

            } // end if
            else
            {
                // Characters is being called again, it would have been called once
                // with the first part of locale identifier. Rectify it by deleting
                // previous partial id and then adding the new produced whole id

                // check for RTL
                if (ToolkitResources.m_rtlLocales.contains(m_PrevCharacters))
                {
                    // locale had isRTL attribute, remove the partial id
                    // and add the whole id in rtl locale list
                    ToolkitResources.m_rtlLocales.remove(m_PrevCharacters);
                    // The RTL list is checked instead of m_isRTLAttr, because the first chunk
                    // already cleared that flag.
                    ToolkitResources.m_rtlLocales.add(m_PrevCharacters + id);

                    // reset rtl flag to false
                    m_isRTLAttr = false;
                }

                // add the whole id to the list of ids
                ToolkitResources.m_localeIDs.remove(m_PrevCharacters);
                // Tables keyed by the partial ID are rewritten under the joined ID.
                ToolkitResources.m_localeIDs.add(m_PrevCharacters + id);

                // add the whole id to the list locale -> lcid
                ToolkitResources.m_localeToLCID.remove(m_PrevCharacters);
                ToolkitResources.m_localeToLCID.put(m_PrevCharacters + id, m_localeLCID);

                // add the lcid-> whole id list
                ToolkitResources.m_LCIDToLocale.remove(m_PrevCharacters);
                ToolkitResources.m_LCIDToLocale.put(m_localeLCID, m_PrevCharacters + id);

                // add locale's zero digit
                if (m_zeroDigit != null)
                {
                    ToolkitResources.m_localeZeroDigit.remove(m_PrevCharacters);
                    ToolkitResources.m_localeZeroDigit.put(m_PrevCharacters + id, m_zeroDigit);
                }

                // add separators
                if (m_decimalSeparator != null && m_listSeparator != null
                    && m_groupingSeparator != null)
                {
                    // create separator list
                    List theList = new ArrayList();

                    // add separators to the list
                    theList.add(new String(m_decimalSeparator));
                    theList.add(new String(m_listSeparator));
                    theList.add(new String(m_groupingSeparator));

                    // remove the separator list from the locale->separators hash map
                    ToolkitResources.m_localeSeparatorsMap.remove(m_PrevCharacters);
                    // save the separator list in the locale->separators hash map
                    ToolkitResources.m_localeSeparatorsMap.put(m_PrevCharacters + id, theList);
                }
            } // end else
            m_PrevCharacters = id;
            m_differentCharacterCall = true;
        } // end else if
    }

    /**
     * The dom4j ElementHandler callbacks do nothing; all work happens in the SAX callbacks above.
     */
    public void onEnd(ElementPath path)
    {
    }

    public void onStart(ElementPath path)
    {
    }
}
