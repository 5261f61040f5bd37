/*
 * The default renderer sets the text, colours and selection look; the administration font is then
 * applied, and the same instance is returned for every item.
 */
package com.norbevia.crconfig;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * Renders the items of a CnfgComboBox with the administration font.
 */
public class CnfgCBoxListRenderer extends DefaultListCellRenderer
{
	private static final long serialVersionUID = 1L;

	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
	{
		super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
		setFont(CnfgFontSetting.getAdminFont());
		return this;
	}
}
