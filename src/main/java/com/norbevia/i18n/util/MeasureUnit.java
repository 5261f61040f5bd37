package com.norbevia.i18n.util;

/**
 * <p>
 * Java implementation of <code>Measure Unit </code> is implemented through
 * this class.
 */
public class MeasureUnit {

	/**
	 * Prefix 0 gives a multiplier of 10^0 = 1.0, matching the field defaults below.
	 */
	public static final int  NONE 	= 0;

    protected String m_unitID = null;

    protected int m_prefixMultiplier = 0;

    protected double m_multiplierValue = 1.0;

    /**
     * Constructor.
     *<p>
     * <code>MeasureUnit</code> can not be instantiated directly;
     * it must be sub-classed.
     */
    protected MeasureUnit()
	{
	}

    /**
     * Retrieve the ID of this <code>MeasureUnit</code>.
     */
    public String getUnitID()
	{
		return m_unitID;
	}

    /**
     * Retrieve the multiplier value of this <code>MeasureUnit</code>, 
     * used in calculation operations. 
     */
	public double getMultiplierValue()
	{
		return m_multiplierValue;
	}

    /**
     * Get the prefix multiplier properties.
     */
    public int getPrefixMultiplier()
    {
        return m_prefixMultiplier;
    }

    /**
     * Set the prefix multiplier properties.
     * <p>
     * This function is generally used to create a customized measure unit
     * instance, e.g. one with a very large multiplier such as <code>EXA</code>.
     */
    public void setPrefixMultiplier(int multiplier)
    {
        m_prefixMultiplier = multiplier;
		// Base ten whatever the subclass: 3 gives 1000.0, 6 gives 1.0E6.
		m_multiplierValue = Math.pow(10, m_prefixMultiplier);
    }
	
}
