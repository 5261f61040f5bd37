package com.norbevia.i18n.util;

/**
 * <p>
 * Java implementation of <code>Binary data Unit</code> is implemented through
 * this class.
 */
public class CustomBinaryDataUnit extends MeasureUnit {

	/**
	 * Exponents of two: KILO gives 1024.0, and YOTTA gives 2^80, which a double holds exactly.
	 */
	public static final int KILO = 10;
    public static final int MEGA = 20;
    public static final int GIGA = 30;
    public static final int TERA = 40;
    public static final int PETA = 50;
    public static final int EXA  = 60;
    public static final int ZETTA = 70;
    public static final int YOTTA = 80;

    /**
     * Default Constructor.
     */
    public CustomBinaryDataUnit()
	{
	}

    /**
     * Constructor with a prefix multiplier.
     */
    public CustomBinaryDataUnit(int prefixMultiplierType)
	{
		m_prefixMultiplier = prefixMultiplierType;
		// The inherited setPrefixMultiplier switches to base ten, so calling it later with 10
		// gives 1.0E10. The unit ID stays null.
		m_multiplierValue = Math.pow(2, m_prefixMultiplier);
	}
}
