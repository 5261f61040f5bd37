package com.norbevia.crconfig;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JLabel;

/**
 * This is a common label control. It is given a fixed preferred width and
 * labels the component it describes, optionally with a mnemonic.
 */
public class CnfgLabel extends JLabel
{
	private static final long serialVersionUID = 1L;

	private int m_iWidth;

	public CnfgLabel(int iWidth, String sText, Component labelFor)
	{
		super(sText);
		m_iWidth = iWidth;
		setFont(CnfgFontSetting.getAdminFont());
		// Links the label to the component, so pressing the mnemonic moves focus there.
		setLabelFor(labelFor);
	}

	public CnfgLabel(int iWidth, String sText, char mnemonic, Component labelFor)
	{
		this(iWidth, sText, labelFor);
		setDisplayedMnemonic(mnemonic);
	}

	public CnfgLabel(int iWidth, String sText, char mnemonic, int mnemonicIndex, Component labelFor)
	{
		this(iWidth, sText, labelFor);
		setDisplayedMnemonic(mnemonic);
		// Must follow setDisplayedMnemonic(), which resets the underline to the first occurrence.
		// The index picks another one, e.g. the second 'a' in "Data".
		setDisplayedMnemonicIndex(mnemonicIndex);
	}

	public Dimension getPreferredSize()
	{
		Dimension d = super.getPreferredSize();
		return new Dimension(m_iWidth, d.height);
	}
}
