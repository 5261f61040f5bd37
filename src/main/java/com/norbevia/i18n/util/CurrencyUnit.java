package com.norbevia.i18n.util;

/**
 * <p>
 * Java implementation of <code>Currency Unit</code> is implemented through
 * this class.
 */
public class CurrencyUnit extends MeasureUnit {

    /**
     * Powers of ten for setPrefixMultiplier: KILO gives 1000.0, TERA gives 1.0E12.
     */
    public static final int  KILO = 3;
    public static final int  MEGA = 6;
    public static final int  GIGA = 9;
    public static final int  TERA = 12;

    /**
     * Null until set; the no-argument constructor leaves both symbols unset.
     */
    protected String m_currencySymbol = null;

    protected String m_currencyCodeSymbol = null;

    /**
     * Not updated by setPrefixMultiplier; keep it in step with the multiplier by hand.
     */
    protected String m_prefixMultiplierSymbol = null;

    /**
     * Constructor.
     */
    public CurrencyUnit()
    {
        m_unitID = "currency";
    }

    /**
     * Constructor.
     */
    public CurrencyUnit(String currencySymbol, String currencyCodeSymbol)
    {
        m_currencySymbol = currencySymbol;
        m_currencyCodeSymbol = currencyCodeSymbol;
        m_unitID = "currency";
    }

    /**
     * Retrieve the currency symbol of this <code>CurrencyUnit</code>.
     */
    public String getCurrencySymbol()
    {
        return m_currencySymbol;
    }

    /**
     * Retrieve the currency code symbol.
     */
    public String getCurrencyCodeSymbol()
    {
        return m_currencyCodeSymbol;
    }

    /**
     * Set the currency symbol for this currency instance.
     */
    public void setCurrencySymbol(String symbol)
    {
        m_currencySymbol = symbol;
    }

    /**
     * Set the currency code symbol for this currency instance.
     */
    public void setCurrencyCodeSymbol(String symbol)
    {
        m_currencyCodeSymbol = symbol;
    }

    /**
     * Get the prefix multiplier symbol string.
     */
    public String getPrefixMultiplierSymbol()
    {
        return m_prefixMultiplierSymbol;
    }

    /**
     * Set the prefix multiplier symbol string.
     */
    public void setPrefixMultiplierSymbol(String symbol)
    {
        m_prefixMultiplierSymbol = symbol;
    }

    /**
     * Set the prefix multiplier and recalculate the multiplier value.
     */
    @Override
    public void setPrefixMultiplier(int multiplierType)
    {
        // Any int is taken: -3 gives 0.001, and exponents above 308 overflow to Infinity.
        m_prefixMultiplier = multiplierType;
        m_multiplierValue = Math.pow(10, m_prefixMultiplier);
    }
    
    /**
     * Retrieve the prefix multiplier property of this
     * MeasureUnit instance.
     */
    @Override
    public int getPrefixMultiplier()
    {
        // Returns the same value the base class would.
        return m_prefixMultiplier;
    }

}
