/*
 * A text field with a caller-fixed preferred width and a height from the look and feel; one
 * constructor also caps the text length with a document that trims inserts.
 */
package com.norbevia.crconfig;

import java.awt.Dimension;

import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * This is a common text field control with a fixed preferred width.
 */
public class CnfgField extends JTextField
{
	private static final long serialVersionUID = 1L;

	private int m_iWidth;

	public CnfgField(int iColumns, int iRows, int iWidth, String sText)
	{
		this(iColumns, iRows, iWidth, sText, false);
	}

	public CnfgField(int iColumns, int iRows, int iWidth, String sText, boolean bReadOnly)
	{
		super(sText, iColumns);
		m_iWidth = iWidth;
		setFont(CnfgFontSetting.getAdminFont());
		setEditable(!bReadOnly);
	}

	/**
	 * Creates a field whose text can't be longer than iMaxLength characters.
	 */
	public CnfgField(int iWidth, String sText, int iMaxLength)
	{
		// A column count of 0 lets the fixed width alone set the size. The text is set after the
		// document is in place, so the limit applies to it too.
		super(new LimitedDocument(iMaxLength), null, 0);
		m_iWidth = iWidth;
		setFont(CnfgFontSetting.getAdminFont());
		setText(sText);
	}

	public Dimension getPreferredSize()
	{
		Dimension d = super.getPreferredSize();
		return new Dimension(m_iWidth, d.height);
	}

	private static class LimitedDocument extends PlainDocument
	{
		private static final long serialVersionUID = 1L;
		private int m_iMaxLength;

		LimitedDocument(int iMaxLength)
		{
			m_iMaxLength = iMaxLength;
		}

		public void insertString(int offs, String str, AttributeSet a) throws BadLocationException
		{
			if (str == null)
				return;
			// Too-long input is cut rather than rejected: with a limit of 5 and 3 characters
			// present, inserting "abcd" adds only "ab".
			int iRoom = m_iMaxLength - getLength();
			if (iRoom <= 0)
				return;
			if (str.length() > iRoom)
				str = str.substring(0, iRoom);
			super.insertString(offs, str, a);
		}
	}
}
