/*
 * Shows a modal dialog that reports a failed Java check and records which of up to three choices
 * the user made. The dialog has an error icon, the message in a wrapping read-only area and, when
 * errors are given, those errors one per line in a scrolling pane. Regenerate is offered only on a
 * crypto key mismatch, while Exit and Continue are always shown. A button press stores the
 * matching constant and disposes the dialog, and closing the window stores EXIT. Because the
 * dialog is modal, a caller reads getExitValue once showing it returns.
 */
package com.norbevia.crconfig;

import com.norbevia.i18n.ui.I18NTextArea;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;

/**
 * Tells the user that the Java environment failed the validation done at
 * start-up and asks what to do. The exit value is
 * <ul>
 * <li>0: regenerate the cryptographic keys (offered on a key mismatch only)</li>
 * <li>1: exit</li>
 * <li>2: continue</li>
 * </ul>
 */
public class DialogJavaValidation extends JDialog implements ActionListener
{
	private static final long serialVersionUID = 1L;

	public static final int REGENERATE = 0;
	public static final int EXIT = 1;
	public static final int CONTINUE = 2;

	/**
	 * Starts as EXIT, so a dialog that goes away without a button press reports exit.
	 */
	private int m_iExitValue = EXIT;

	private CnfgButton m_buttonRegenerate;
	private CnfgButton m_buttonExit;
	private CnfgButton m_buttonContinue;

	public DialogJavaValidation(CRConfigFrame parent, String sMessage, ArrayList lErrors, boolean bCryptoMismatch)
	{
		super(parent, DialogMessage.DEFAULT_CAPTION, true);

		JPanel top = new JPanel(new BorderLayout(10, 10));
		top.setBorder(new EmptyBorder(10, 10, 10, 10));
		top.add(new JLabel(" ", DialogMessage.ICON_ERROR, JLabel.LEADING), BorderLayout.WEST);

		I18NTextArea area = new I18NTextArea(sMessage);
		area.setBackground(UIManager.getColor("OptionPane.messageBackground"));
		area.setWrapStyleWord(true);
		area.setLineWrap(true);
		area.setEditable(false);
		DialogMessage.burstStringInto(sMessage, 0, area, 200, 550, 850);

		JPanel body = new JPanel(new BorderLayout(0, 10));
		body.add(area, BorderLayout.NORTH);

		// A null or empty list adds no details pane, and the message area alone fills the body.
		if (lErrors != null && !lErrors.isEmpty())
		{
			StringBuffer sbErrors = new StringBuffer();
			for (int i = 0; i < lErrors.size(); i++)
			{
				// The newline goes only between entries, so three errors give two line breaks and
				// none at the end.
				if (i > 0)
					sbErrors.append("\n");
				// String.valueOf turns a null entry into the text "null" instead of throwing.
				sbErrors.append(String.valueOf(lErrors.get(i)));
			}
			I18NTextArea details = new I18NTextArea(sbErrors.toString());
			details.setEditable(false);
			JScrollPane scroll = new JScrollPane(details);
			scroll.setPreferredSize(new Dimension(450, 100));
			body.add(scroll, BorderLayout.CENTER);
		}
		top.add(body, BorderLayout.CENTER);

		JPanel bottom = new JPanel(new FlowLayout());
		// Without a mismatch m_buttonRegenerate stays null, and actionPerformed's comparison with
		// it then never matches an event source.
		if (bCryptoMismatch)
		{
			m_buttonRegenerate = new CnfgButton(CnfgResource.getMessage("Label.DialogJavaValidation.ButtonRegenerate"),
				CnfgResource.getLastAccelerator(), CnfgResource.getLastAcceleratorIndex());
			m_buttonRegenerate.addActionListener(this);
			bottom.add(m_buttonRegenerate);
		}
		m_buttonExit = new CnfgButton(CnfgResource.getMessage("Label.ButtonExit"),
			CnfgResource.getLastAccelerator(), CnfgResource.getLastAcceleratorIndex());
		m_buttonExit.addActionListener(this);
		bottom.add(m_buttonExit);
		m_buttonContinue = new CnfgButton(CnfgResource.getMessage("Label.ButtonContinue"),
			CnfgResource.getLastAccelerator(), CnfgResource.getLastAcceleratorIndex());
		m_buttonContinue.addActionListener(this);
		bottom.add(m_buttonContinue);

		getContentPane().add(top, BorderLayout.CENTER);
		getContentPane().add(bottom, BorderLayout.SOUTH);
		// Enter triggers Regenerate on a key mismatch and Exit otherwise, never Continue.
		getRootPane().setDefaultButton(bCryptoMismatch ? m_buttonRegenerate : m_buttonExit);

		// closing the window means exit
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		// Button presses call dispose directly and raise no windowClosing, so this runs only when
		// the window itself is closed.
		addWindowListener(new WindowAdapter()
		{
			public void windowClosing(WindowEvent e)
			{
				m_iExitValue = EXIT;
			}
		});

		CnfgUtils.pack(this);
		setResizable(false);
		setLocationRelativeTo(parent);
	}

	public void actionPerformed(ActionEvent e)
	{
		Object source = e.getSource();
		// Any source other than Regenerate or Continue, Exit included, falls through to EXIT.
		if (source == m_buttonRegenerate)
			m_iExitValue = REGENERATE;
		else if (source == m_buttonContinue)
			m_iExitValue = CONTINUE;
		else
			m_iExitValue = EXIT;
		dispose();
	}

	/**
	 * @return 0 to regenerate the cryptographic keys, 1 to exit, 2 to continue
	 */
	public int getExitValue()
	{
		return m_iExitValue;
	}
}
