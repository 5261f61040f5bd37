package com.norbevia.i18n.util;

/**
 * <p>
 * Java implementation of <code>Custom Unit</code> is implemented through
 * this class. A custom unit has its own unit symbol (e.g. "B") and
 * optionally a prefix multiplier (a power of 10) with its own
 * symbol (e.g. 3 and "k", giving "kB").
 */
public class CustomUnit extends MeasureUnit {

    protected String m_unitSymbol = null;

    protected String m_prefixMultiplierSymbol = null;

    /**
     * Constructor.
     */
    public CustomUnit(String unitSymbol)
    {
        m_unitSymbol = unitSymbol;
        // Every custom unit has the same unit ID, "custom", so they differ only by their symbols.
        m_unitID = "custom";
    }

    /**
     * Constructor with a prefix multiplier and its symbol.
     */
    public CustomUnit(String unitSymbol, int prefixMultiplier, String prefixMultiplierSymbol)
    {
        this(unitSymbol);
        // The multiplier and its symbol are set separately, and nothing checks that they match,
        // e.g. 3 and "k".
        setPrefixMultiplier(prefixMultiplier);
        m_prefixMultiplierSymbol = prefixMultiplierSymbol;
    }

    /**
     * Retrieve the unit symbol of this <code>CustomUnit</code>.
     */
    public String getUnitSymbol()
    {
        return m_unitSymbol;
    }

    /**
     * Get the prefix multiplier symbol string.
     */
    public String getPrefixMultiplierSymbol()
    {
        return m_prefixMultiplierSymbol;
    }
}
