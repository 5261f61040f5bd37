package com.norbevia.crconfig;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.StringReader;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.KeyStroke;
import javax.swing.UIManager;
import javax.swing.plaf.FontUIResource;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.SAXException;

/**
 * 
 * Dialog to enter an user name and a password or change a password.
 *
 */

public class DialogGetCredential extends JDialog implements ActionListener, FocusListener {

	private static final long serialVersionUID = 8443258926723784950L;
	protected String m_username;
	protected String m_password;
	protected String m_oldpassword;
	protected String m_oldusername;
	protected String m_confirm;
	protected boolean m_bOK;
	private JPanel m_panel;
	private CnfgField m_fieldUsername;
	private JPasswordField m_fieldPassword;
	private JPasswordField m_fieldConfirm;
	private CnfgButton m_buttonOK;
	private CnfgButton m_buttonCancel;
	private boolean m_isPasswordOnly = false;
	private boolean m_isUserNameMandatory = false;
	private PasswdFieldListener m_passwdListener;
	private PasswdFieldListener m_confirmListener;
	private String m_sRetValue;

	/**
	 * 
	 * @param userLabel Resource key of the label for User Name.
	 * @param valueLabel Resource key of the label for Password.
	 * @param confirmLabel Resource key of the label for confirmation Password.
	 * @param isPasswordOnly Whether only password or not.
	 */
	public DialogGetCredential(
		Frame owner,
		String title,
		String userLabel,
		String valueLabel,
		String confirmLabel,
		boolean isPasswordOnly,
		String username,
		String password)
	{
		// The dialog is modal and commonInit ends with setVisible(true), so this constructor
		// returns only after the dialog is disposed; read isOk, getUserName, getPassword and
		// getRetValue afterwards.
		super(owner, title, true);
		commonInit(
			owner,
			isPasswordOnly,
			true,
			userLabel,
			valueLabel,
			confirmLabel,
			username,
			password);
	}

	/**
	 * 
	 * @param userLabel Resource key of the label for User Name.
	 * @param valueLabel Resource key of the label for Password.
	 * @param confirmLabel Resource key of the label for confirmation Password.
	 * @param isPasswordOnly Whether only password or not.
	 */
	public DialogGetCredential(
		Dialog owner,
		String title,
		String userLabel,
		String valueLabel,
		String confirmLabel,
		boolean isPasswordOnly,
		String username,
		String password)
	{
		super(owner, title, true);
		commonInit(
			owner,
			isPasswordOnly,
			true,
			userLabel,
			valueLabel,
			confirmLabel,
			username,
			password);
	}

	/**
	 * 
	 * @param userLabel Resource key of the label for User Name.
	 * @param valueLabel Resource key of the label for Password.
	 * @param confirmLabel Resource key of the label for confirmation Password.
	 * @param isPasswordOnly Whether only password or not.
	 */
	public DialogGetCredential(
		Frame owner,
		String title,
		String userLabel,
		String valueLabel,
		String confirmLabel,
		boolean isPasswordOnly,
		String password)
	{
		super(owner, title, true);
		commonInit(
			owner,
			isPasswordOnly,
			true,
			userLabel,
			valueLabel,
			confirmLabel,
			null,
			password);
	}

	/**
	 * 
	 * @param userLabel Resource key of the label for User Name.
	 * @param valueLabel Resource key of the label for Password.
	 * @param confirmLabel Resource key of the label for confirmation Password.
	 * @param isPasswordOnly Whether only password or not.
	 */
	public DialogGetCredential(
		Dialog owner,
		String title,
		String userLabel,
		String valueLabel,
		String confirmLabel,
		boolean isPasswordOnly,
		String password)
	{
		super(owner, title, true);
		commonInit(
			owner,
			isPasswordOnly,
			true,
			userLabel,
			valueLabel,
			confirmLabel,
			null,
			password);
	}

	/**
	 * Takes the prompt spec as an xml string.
	 * 
	 * @param owner
	 * @param sPromptSpec
	 */
	public DialogGetCredential(Frame owner, String sPromptSpec) {
		// The title comes from the spec's title element; if the spec has none or fails to parse,
		// the title stays empty.
		super(owner, true);
		commonInit2(owner, sPromptSpec);
	}

	/**
	 * Takes the prompt spec as an xml string.
	 * 
	 * @param owner
	 * @param sPromptSpec
	 */
	public DialogGetCredential(Dialog owner, String sPromptSpec) {
		super(owner, true);
		commonInit2(owner, sPromptSpec);
	}

	/**
	 * Stores the values without building or showing the dialog.
	 */
	public DialogGetCredential(
		String username,
		String password,
		boolean isPasswordOnly)
	{
		// No components are built and nothing is shown, so m_bOK stays false and getRetValue
		// returns null; only the getters are meaningful on this instance.
		m_username = username;
		m_password = password;
		m_isPasswordOnly = isPasswordOnly;
	}

	/**
	 * Parses the xml prompt spec, then builds and shows the dialog.
	 * 
	 * @param owner
	 * @param sPromptSpec
	 */
	private void commonInit2(Component owner, String sPromptSpec) {
		// parses the prompt spec.

		try {
			SAXReader reader = new SAXReader();
			// do not resolve external entities in the prompt spec
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			// A spec that fails to parse is only traced in debug mode; the dialog is still built
			// and shown with the defaults below.
			Document doc = reader.read(new StringReader(sPromptSpec));

			Element root = doc.getRootElement();
			//titles
			Element titleElem = root.element("title");
			if (titleElem != null)
				setTitle(titleElem.getTextTrim());

			// mandatory username.
			Element mandatoryUidElem = root.element("mandatoryUsername");
			// new Boolean(String) yields true only for "true" in any letter case; any other text
			// leaves the username optional.
			if (mandatoryUidElem != null)
				m_isUserNameMandatory =
					new Boolean(mandatoryUidElem.getTextTrim()).booleanValue();
		}
		catch (DocumentException | SAXException e) {
			if (CnfgLog.isDebugEnabled())
				e.printStackTrace();
		}

		// The spec path asks for no confirm field and starts both values as empty strings, so
		// m_confirm stays null and the match check in Action_OK is skipped.
		commonInit(
			owner,
			false,
			false,
			"Label.DialogEditCredential.username",
			"Label.DialogEditCredential.password",
			"",
			"",
			"");
	}

	/**
	 * Read only in Action_OK, when OK is pressed.
	 */
	public void setUserNameMandatory(boolean setting) {
		m_isUserNameMandatory = setting;
	}

	private void commonInit(
		Component owner,
		boolean isPasswordOnly,
		boolean bConfirmPassword,
		String sUserLabel,
		String sValueLabel,
		String sConfirmLabel,
		String username,
		String password)
	{
		// layout manager...
		GridBagLayout gridbag = new GridBagLayout();
		GridBagConstraints c = new GridBagConstraints();

		Insets ins1 = new Insets(10, 10, 0, 10);
		Insets ins2 = new Insets(2, 10, 0, 10);

		// Kept for later use, because the focus listener and Action_OK branch on it after
		// construction.
		m_isPasswordOnly = isPasswordOnly;

		// Layout: (Layout Manager: BorderLayout )
		getContentPane().setLayout(new BorderLayout());

		setResizable(false);

		m_panel = new JPanel();
		getContentPane().add(m_panel, BorderLayout.CENTER);
		m_panel.setLayout(gridbag);
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.weightx = 1;
		c.insets = ins1;

		// Esc reaches DialogGetCredentialCancelListener, which only acts when the event source is
		// m_panel.
		m_panel.registerKeyboardAction(
			new DialogGetCredentialCancelListener(),
			KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
			JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
			
			
		// Alt+F4 closes the dialog
		getRootPane().registerKeyboardAction(this, KeyStroke.getKeyStroke(KeyEvent.VK_F4, InputEvent.ALT_MASK), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		

		// *** User Name Input field ***
		if (!isPasswordOnly) {
			// A null username leaves m_username and m_oldusername unchanged, which is null for
			// every constructor that reaches here.
			if (username != null) {
				m_username = username;
				m_oldusername = username;
			}

			m_fieldUsername = new CnfgField(1, 1, 300, m_username, false);

			m_fieldUsername.addActionListener(this);
			// Grid rows: username label 1 and field 2, password label 3 and field 4, confirm label
			// 5 and field 6, buttons 7. The one constraints object is reused, so gridwidth and
			// fill are reset after each add.
			c.gridx = 1;
			c.gridy = 2;
			c.gridwidth = 8;
			c.insets = ins2;
			c.fill = GridBagConstraints.HORIZONTAL;
			gridbag.setConstraints(m_fieldUsername, c);
			m_panel.add(m_fieldUsername);
			c.gridwidth = 1;
			c.fill = GridBagConstraints.NONE;

			// *** User Name Label ***
			String userLabel = CnfgResource.getMessage(sUserLabel);
			CnfgLabel labelUsername =
				new CnfgLabel(
					300,
					userLabel,
					CnfgResource.getLastAccelerator(),
					CnfgResource.getLastAcceleratorIndex(),
					m_fieldUsername);

			c.gridx = 1;
			c.gridy = 1;
			c.gridwidth = 8;
			c.insets = ins1;
			c.fill = GridBagConstraints.HORIZONTAL;
			gridbag.setConstraints(labelUsername, c);
			m_panel.add(labelUsername);
			c.gridwidth = 1;
			c.fill = GridBagConstraints.NONE;
		}

		// Recorded even when null.
		m_oldpassword = password;

		// A null password leaves m_password and m_confirm as they were; a non-null one also
		// presets m_confirm when a confirm field is shown, so an untouched pair matches.
		if (password != null) {
			m_password = password;
			if (bConfirmPassword)
				m_confirm = password;
		}

		// *** Password Input field ***
		m_fieldPassword = new JPasswordField("********");
		m_passwdListener = new PasswdFieldListener();
		m_fieldPassword.getDocument().addDocumentListener(m_passwdListener);
		c.gridx = 1;
		c.gridy = 4;
		c.gridwidth = 8;
		c.insets = ins2;
		c.fill = GridBagConstraints.HORIZONTAL;
		gridbag.setConstraints(m_fieldPassword, c);
		m_panel.add(m_fieldPassword);
		c.gridwidth = 1;
		c.fill = GridBagConstraints.NONE;

		// *** Password Label ***
		String valueLabel = CnfgResource.getMessage(sValueLabel);
		CnfgLabel labelPassword =
			new CnfgLabel(
				300,
				valueLabel,
				CnfgResource.getLastAccelerator(),
				CnfgResource.getLastAcceleratorIndex(),
				m_fieldPassword);
		c.gridx = 1;
		c.gridy = 3;
		c.gridwidth = 8;
		c.insets = ins1;
		c.fill = GridBagConstraints.HORIZONTAL;
		gridbag.setConstraints(labelPassword, c);
		m_panel.add(labelPassword);
		c.gridwidth = 1;
		c.fill = GridBagConstraints.NONE;

		if (bConfirmPassword) {
			// Same mask scheme as the password field; m_confirm is replaced only when this field
			// is edited.
			m_fieldConfirm = new JPasswordField("********");
			m_confirmListener = new PasswdFieldListener();
			m_fieldConfirm.getDocument().addDocumentListener(
				m_confirmListener);
			c.gridx = 1;
			c.gridy = 6;
			c.gridwidth = 8;
			c.insets = ins2;
			c.fill = GridBagConstraints.HORIZONTAL;
			gridbag.setConstraints(m_fieldConfirm, c);
			m_panel.add(m_fieldConfirm);
			c.gridwidth = 1;
			c.fill = GridBagConstraints.NONE;

			// *** Confirm Input Field Label ***
			String confirmLabel = CnfgResource.getMessage(sConfirmLabel);
			CnfgLabel labelConfirm =
				new CnfgLabel(
					300,
					confirmLabel,
					CnfgResource.getLastAccelerator(),
					CnfgResource.getLastAcceleratorIndex(),
					m_fieldConfirm);
			c.gridx = 1;
			c.gridy = 5;
			c.gridwidth = 8;
			c.insets = ins1;
			c.fill = GridBagConstraints.HORIZONTAL;
			gridbag.setConstraints(labelConfirm, c);
			m_panel.add(labelConfirm);
			c.gridwidth = 1;
			c.fill = GridBagConstraints.NONE;
		}

		// *** OK Cancel Button ***
		Box p2 = new Box(BoxLayout.X_AXIS);
		c.gridx = 1;
		c.gridy = 7;
		c.gridwidth = 8;
		c.insets = new Insets(20, 10, 6, 10);
		c.anchor = GridBagConstraints.NORTH;

		gridbag.setConstraints(p2, c);
		m_panel.add(p2);

		// OK button
		m_buttonOK =
			new CnfgButton(
				CnfgResource.getMessage("Label.ButtonOK.NoAccelerator"));

		// Here we can decide the default button (OK-button)
		getRootPane().setDefaultButton(m_buttonOK);
		p2.add(Box.createGlue());
		p2.add(m_buttonOK);
		p2.add(Box.createHorizontalStrut(6));

		// Cancel button
		m_buttonCancel =
			new CnfgButton(
				CnfgResource.getMessage("Label.ButtonCancel.NoAccelerator"));
		p2.add(m_buttonCancel);
		p2.add(Box.createHorizontalStrut(6));

		// register button action to the dialog itself
		m_buttonOK.addActionListener(this);
		m_buttonCancel.addActionListener(this);

		// Clean up the memory
		WindowListener l = new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				Terminate();
			}
		};
		addWindowListener(l);

		// layout...
		CnfgUtils.pack(this);

		// set the positon of the dialog relative to the owner
		setLocationRelativeTo(owner);

		// widen the dialog so that the localized title fits
		FontUIResource titleFont = (FontUIResource)UIManager.get("InternalFrame.titleFont");
		FontMetrics fm = getFontMetrics(titleFont );
		int width = fm.stringWidth( getTitle() );
		width = width + 50;	// room for the title bar buttons
		width = Math.max( width, getPreferredSize().width );	// use the bigger of two
		setSize(new Dimension(width, getPreferredSize().height));
		

		// Focus entering the dialog is passed to the first input: the password field in
		// password-only mode, otherwise the username field.
		addFocusListener(new FocusAdapter() {
			public void focusGained(FocusEvent e) {
				if (m_isPasswordOnly)
					m_fieldPassword.requestFocus();
				else
					m_fieldUsername.requestFocus();
			}
		});

		if (m_fieldPassword != null)
			m_fieldPassword.addFocusListener(this);

		if (m_fieldConfirm != null)
			m_fieldConfirm.addFocusListener(this);

		// Show it !
		setVisible(true);
	}

	public void actionPerformed(ActionEvent e) {

		// The root pane is the source only for Alt+F4; that path disposes without setting
		// m_sRetValue.
		if (e.getSource() == this.getRootPane()) {
			Terminate();
		}

		else if (e.getSource() == m_buttonOK)
			Action_OK();

		else if (e.getSource() == m_buttonCancel) {
			m_sRetValue = "<cancel/>";
			Terminate();
		}
	}

	/**
	 * Checks run in order: mandatory username, empty username and password, then confirmation
	 * match. Any failed check returns with the dialog still open; only full success sets m_bOK and
	 * the XML result.
	 */
	private void Action_OK() {
		// Make changes for each field it is different
		if (m_passwdListener.isChanged()) {
			m_password = new String(m_fieldPassword.getPassword());
		}

		if (m_confirmListener != null && m_confirmListener.isChanged()) {
			m_confirm = new String(m_fieldConfirm.getPassword());
		}

		if (!m_isPasswordOnly) {
			m_username = new String(m_fieldUsername.getText());

			// When the username is mandatory, an empty one always blocks, whatever the password.
			if (m_isUserNameMandatory) {
				if (m_username.length() == 0) {
					Object[] arrayOfObjects =
						new Object[] {
							CnfgResource.getMessage(
								"Message.errorOnEditCredential.usernamemandatory.resolution")
					};
					DialogMessage.showDialog(
						arrayOfObjects,
						DialogMessage.DEFAULT_CAPTION,
						DialogMessage.ICON_ERROR,
						DialogMessage.OPTS_NOARGS,
						0);
					m_fieldUsername.requestFocus();
					return;
				}
			} else if (m_username.length() == 0 && (m_password == null || m_password.length() == 0)) {
				Object[] arrayOfObjects =
					new Object[] {
						CnfgResource.getMessage(
							"Message.errorOnEditCredential.usernameempty.notification"),
						CnfgResource.getMessage(
							"Message.errorOnEditCredential.usernameempty.resolution")
				};
				int button =
					DialogMessage.showDialog(
						arrayOfObjects,
						DialogMessage.DEFAULT_CAPTION,
						DialogMessage.ICON_WARNING,
						DialogMessage.OPTS_YESNO,
						0);
				if (button == 1) {
					m_fieldUsername.requestFocus();
					return;
				}
			}
		}

		// A null m_confirm, meaning no confirm field or no preset value and no edit, skips the
		// match check. On mismatch both fields are emptied so the user retypes them.
		if (m_confirm != null && !m_confirm.equals(m_password)) {
			Object[] arrayOfObjects =
				new Object[] {
					CnfgResource.getMessage(
						"Message.errorOnEditCredential.confirm.notification"),
					CnfgResource.getMessage(
						"Message.errorOnEditCredential.confirm.resolution")
			};
			DialogMessage.showDialog(
				arrayOfObjects,
				DialogMessage.DEFAULT_CAPTION,
				DialogMessage.ICON_ERROR,
				DialogMessage.OPTS_NOARGS,
				0);
			m_fieldPassword.setText("");
			m_fieldConfirm.setText("");
			m_fieldPassword.requestFocus();
		} else {
			m_bOK = true;
			m_sRetValue = buildRetValueStr();
			Terminate();
		}
	}

	// Build xml string that contains the return values of this dialog.
	public String buildRetValueStr() {

		Element ret_elem =
			DocumentHelper.createElement("success");

		Element params_elem =
			DocumentHelper.createElement("parameters");

		Element param_uname_elem =
			DocumentHelper.createElement("parameter");
		param_uname_elem.addAttribute(
			"name",
			"username");

		Element uname_value_elem =
			DocumentHelper.createElement("value");
		uname_value_elem.addText(m_username != null ? m_username : "");
		param_uname_elem.add(uname_value_elem);

		Element param_pwd_elem =
			DocumentHelper.createElement("parameter");
		param_pwd_elem.addAttribute("name", "password");

		Element pwd_value_elem =
			DocumentHelper.createElement("value");
		pwd_value_elem.addText(m_password != null ? m_password : "");
		param_pwd_elem.add(pwd_value_elem);

		params_elem.add(param_uname_elem);
		params_elem.add(param_pwd_elem);
		ret_elem.add(params_elem);

		return ret_elem.asXML();
	}

	public boolean isOk() {
		return m_bOK;
	}

	public String getUserName() {
		return m_username;
	}

	public String getPassword() {
		return m_password;
	}

	/**
	 * Disposing ends the modal setVisible call, so the constructor that showed the dialog returns.
	 */
	public void Terminate() {
		this.dispose();
	}

	class DialogGetCredentialCancelListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			if (e.getSource() == m_panel) {
				m_sRetValue = "<cancel/>";
				Terminate();
			}
		}
	}
	
	public void focusLost(FocusEvent fe) {
		
	}

	/**
	 * Selecting the whole content on focus makes typing replace the mask or the old value instead
	 * of appending to it.
	 */
	public void focusGained(FocusEvent fe) {
		Object o = fe.getSource();
		if (JPasswordField.class.isInstance(o)) {
			JPasswordField p = (JPasswordField)o;
			int passwordLen = p.getPassword().length;
			if (passwordLen > 0) {
				p.setSelectionStart(0);
				p.setSelectionEnd(passwordLen);
			}
		}
	}
	
	/**
	 * "<cancel/>" after Cancel or Esc, the success XML after OK, null after Alt+F4, a window
	 * close, or with no UI.
	 */
	public String getRetValue() {
		return m_sRetValue;
	}
}
