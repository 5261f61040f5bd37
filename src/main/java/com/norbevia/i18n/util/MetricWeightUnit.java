package com.norbevia.i18n.util;

/**
 * <p>
 * Java implementation of <code>Metric Weight Unit</code> is implemented through
 * this class.
 */
public class MetricWeightUnit extends MeasureUnit {

    /**
     * Default Constructor.
     */
    public MetricWeightUnit()
	{
		// The multiplier stays 1.0 until setPrefixMultiplier is called.
		m_unitID = "metric_weight";
	}
	
}
