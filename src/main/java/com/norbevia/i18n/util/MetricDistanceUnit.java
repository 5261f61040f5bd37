package com.norbevia.i18n.util;

/**
 * <p>
 * Java implementation of <code>Metric Distance Unit</code> is implemented through
 * this class.
 */
public class MetricDistanceUnit extends MeasureUnit {

    /**
     * Default Constructor.
     */
    public MetricDistanceUnit()
	{
		// The multiplier stays 1.0 until setPrefixMultiplier is called.
		m_unitID = "metric_distance";
	}

}
