/*
 * Holds name, label and style strings for subclasses, with plain getters and setters; each field
 * stays null until its setter assigns it.
 */
package com.norbevia.crconfig.data;

public abstract class WizardData extends Constants{
	protected String m_sName;
	protected String m_sLabel;
	protected String m_sStyle;

	public String getName() {
		return m_sName;
	}

	public String getLabel() {
		return m_sLabel;
	}

	public String getStyle() {
		return m_sStyle;
	}
	
	public void setLabel(String label) {
		m_sLabel = label;
	}

	public void setStyle(String style) {
		m_sStyle = style;
	}

	public void setName(String name) {
		m_sName = name;
	}
}
