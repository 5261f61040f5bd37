package com.norbevia.i18n.util;

/**
 * <p>
 * Java implementation of Measure wrappers of
 * <code>Measure Unit </code> is implemented through
 * this class.
 */
public class Measure {

    private MeasureUnit m_unit = null;

    private java.lang.Number m_number = null;

    /**
     * Constructor.
     */
    public Measure(MeasureUnit unit, java.lang.Number number)
    {
        // Both are stored as given, with no null check, and the number is not scaled by the unit's
        // multiplier.
        m_unit = unit;
        m_number = number;
    }
    public MeasureUnit getUnit()
    {
        return m_unit;
    }
    public java.lang.Number getNumber()
    {
        return m_number;
    }

}
