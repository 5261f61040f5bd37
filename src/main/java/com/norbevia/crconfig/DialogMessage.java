package com.norbevia.crconfig;

import com.norbevia.i18n.ui.I18NTextArea;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.awt.font.FontRenderContext;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

public class DialogMessage extends JDialog {

	// Icon to be used for error dialog
	public static final Icon ICON_ERROR = CnfgImageLoader.loadIcon("msg_error.gif");

	// Icon to be used for warning dialog
	public static final Icon ICON_WARNING = CnfgImageLoader.loadIcon("msg_warning.gif");

	// Icon to be used for information dialog
	public static final Icon ICON_INFORMATION = CnfgImageLoader.loadIcon("msg_information.gif");

	// Icon to be used for action running dialog
	public static final Icon ICON_ACTION_RUNNING = CnfgImageLoader.loadIcon("progress.gif");

	public static final String DEFAULT_CAPTION = CnfgResource.getMessage("Application.title");

	private static final CnfgButton m_ButtonOK = new CnfgButton(
			CnfgResource.getMessage("Label.ButtonOK.NoAccelerator"));
	private static final CnfgButton m_ButtonCancelNoAccelerator = new CnfgButton(
			CnfgResource.getMessage("Label.ButtonCancel.NoAccelerator"));
	private static final CnfgButton m_ButtonYES = new CnfgButton(CnfgResource.getMessage("Label.ButtonYes"),
			CnfgResource.getLastAccelerator(), CnfgResource.getLastAcceleratorIndex());
	private static final CnfgButton m_ButtonNO = new CnfgButton(CnfgResource.getMessage("Label.ButtonNo"),
			CnfgResource.getLastAccelerator(), CnfgResource.getLastAcceleratorIndex());
	private static final CnfgButton m_ButtonCancel = new CnfgButton(CnfgResource.getMessage("Label.ButtonCancel"),
			CnfgResource.getLastAccelerator(), CnfgResource.getLastAcceleratorIndex());
	private static final CnfgButton m_ButtonExit = new CnfgButton(CnfgResource.getMessage("Label.ButtonExit"),
			CnfgResource.getLastAccelerator(), CnfgResource.getLastAcceleratorIndex());
	private static final CnfgButton m_ButtonContinue = new CnfgButton(CnfgResource.getMessage("Label.ButtonContinue"),
			CnfgResource.getLastAccelerator(), CnfgResource.getLastAcceleratorIndex());

	// Option constant: means you should create the dialog with an OK button
	// only.
	public static final Object[] OPTS_NOARGS = null;

	// Option constant: means you should create the dialog with an OK button
	// only.
	public static final Object[] OPTS_OK = { m_ButtonOK };

	// Option constant: means you should create the dialog with a YES and NO
	// button.
	public static final Object[] OPTS_YESNO = { m_ButtonYES, m_ButtonNO };

	// Option constant: means you should create the dialog with an OK and Cancel
	// button.
	public static final Object[] OPTS_OKCANCEL = { m_ButtonOK, m_ButtonCancelNoAccelerator };

	// Option constant: means you should create the dialog with a YES, NO and
	// Cancel button.
	public static final Object[] OPTS_YESNOCANCEL = { m_ButtonYES, m_ButtonNO, m_ButtonCancelNoAccelerator };

	// Option constant: means you should create the dialog with a YES and Cancel
	// button.
	public static final Object[] OPTS_YESCANCEL = { m_ButtonYES, m_ButtonCancelNoAccelerator };

	// Option constant: means you should create the dialog with an Exit and
	// Continue button.
	public static final Object[] OPTS_EXITCONTINUE = { m_ButtonExit, m_ButtonContinue };

	// Option constant: means you should create the dialog with no buttons.
	public static final Object[] OPTS_NO_BUTTONS = new Object[0];

	protected I18NTextArea m_area;

	/**
	 * Creates a common dialog, displays it and wait for response. The dialog parent will be the application frame. If
	 * the splash screen is currently visible it will be hidden while the dialog is showing up.
	 * 
	 * @param message
	 *            Object to be showed, i.e. the dialog message.
	 * @param caption
	 *            dialog title
	 * @param icon
	 *            the icon used in the dialog
	 * @param opts
	 *            the options shown on the button bar at the bottom of the dialog.
	 * @param defaultOption
	 *            index of the default button.
	 * 
	 * @return index of the chosen button.
	 */
	public static int showDialog(Object message, String caption, Icon icon, Object[] opts, int defaultOption) {

		CRConfigFrame frame = CRConfigFrame.getInstance();
		CnfgSplashScreen splash = frame.getSplashScreeen();
		// The splash screen is hidden so it can't cover the modal dialog. It is not shown again
		// here.
		if (splash != null) {
			splash.setVisible(false);
		}

		DialogMessage dlg = new DialogMessage(frame, message, caption, icon, opts, defaultOption);

		return dlg.getValue();
	}

	/**
	 * Creates a common dialog, displays it and wait for response.
	 * 
	 * @param parent
	 *            the dialog parent.
	 * @param message
	 *            Object to be showed, i.e. the dialog message.
	 * @param caption
	 *            dialog title
	 * @param icon
	 *            the icon used in the dialog
	 * @param opts
	 *            the options shown on the button bar at the bottom of the dialog.
	 * @param defaultOption
	 *            index of the default button.
	 * 
	 * @return index of the chosen button.
	 */
	public static int showDialog(Dialog parent, Object message, String caption, Icon icon, Object[] opts,
			int defaultOption) {

		DialogMessage dlg = new DialogMessage(parent, message, caption, icon, opts, defaultOption);

		return dlg.getValue();
	}

	/**
	 * Creates a modal dialog owned by a dialog.
	 */
	private DialogMessage(Dialog parent, Object message, String caption, Icon icon, Object[] opts, int defaultOption) {
		super(parent, caption, true);
		_commonInit(message, caption, icon, opts, defaultOption);
	}

	/**
	 * Creates a common dialog with no bottom buttons. User is unable to close this dialog. It is up to you to close
	 * this dialog.
	 * 
	 * @param message
	 *            Object to be showed, i.e. the dialog message.
	 * @param caption
	 *            dialog title
	 * @param icon
	 *            the icon used in the dialog
	 * 
	 * @return instance of DialogMessage class. You control the show/hide of the dialog by calling setVisible() method.
	 * Remember to call dispose() after the dialog has been set to hide.
	 */
	public static DialogMessage getWaitDialog(Object message, String caption, Icon icon) {
		// Since the dialog is modal, the caller's setVisible(true) blocks that thread until
		// something else calls Terminate or dispose.
		DialogMessage dlg = new DialogMessage(CRConfigFrame.getInstance(), message, caption, icon, OPTS_NO_BUTTONS, 0);
		return dlg;
	}

	/**
	 * Creates a modal dialog owned by a frame.
	 */
	private DialogMessage(Frame parent, Object message, String caption, Icon icon, Object[] opts, int defaultOption) {
		super(parent, caption, true);
		_commonInit(message, caption, icon, opts, defaultOption);
	}

	/**
	 * Instance initializers run before the constructor body, so m_value is already -1 when
	 * _commonInit may preset a cancel index.
	 */
	private Object m_message = null;
	private Icon m_icon = null;
	private Object[] m_opts = OPTS_NOARGS;
	private int m_defaultOption = 0;

	private void _commonInit(Object message, String caption, Icon icon, Object[] opts, int defaultOption) {

		m_message = message;
		m_icon = icon;
		m_defaultOption = defaultOption;

		// OPTS_NOARGS is null, so a null opts gives an OK-only dialog.
		m_opts = (opts != OPTS_NOARGS) ? opts : OPTS_OK;

		// This is an identity check: only OPTS_NO_BUTTONS itself makes a closable-less dialog that
		// is not shown here. Any other empty array still gets the close handler and is shown.
		if (m_opts != OPTS_NO_BUTTONS) {
			WindowListener l = new WindowAdapter() {

				public void windowClosing(WindowEvent e) {
					// The text area reference is cleared before the dialog is torn down.
					m_area = null;
					Terminate();
				}
			};

			addWindowListener(l);
		} else {
			// when there are no buttons, user is unable to close the dialog
			setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		}

		getContentPane().add(createMessageArea(), BorderLayout.CENTER);

		if (m_opts != OPTS_NO_BUTTONS) {
			getContentPane().add(createButtonArea(), BorderLayout.SOUTH);
		}

		// Escape is bound only for these two constant arrays, also compared by identity.
		if (opts == OPTS_OKCANCEL || opts == OPTS_YESNOCANCEL) ((JComponent) getContentPane()).registerKeyboardAction(
				new CancelListener(), KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
				JComponent.WHEN_IN_FOCUSED_WINDOW);

		// Pack before centering, so the size used for placement is final.
		CnfgUtils.pack(this);
		setLocationRelativeTo(getOwner());
		setResizable(false);

		if (m_opts != OPTS_NO_BUTTONS) {
			// The dialog is modal, so this call blocks until Terminate disposes it. showDialog
			// reads the chosen index only after that.
			setVisible(true);
		}

	}

	/**
	 * Create the message area(upper part) of the DialogOptions.
	 * 
	 * @return the message area container.
	 */
	private Container createMessageArea() {

		JPanel top = new JPanel();

		top.setLayout(new BorderLayout());
		top.setBorder(new EmptyBorder(10, 10, 10, 10));
		// -----------Create a panel. Then we'll try to put all add the
		// messages-----------------------------------------------

		Container body = new JPanel() {

			public Dimension getMinimumSize() {
				return new Dimension(5000, 1);
			}
		};
		body.setLayout(new GridBagLayout());

		GridBagConstraints cons = new GridBagConstraints();
		cons.gridy = 0;
		cons.gridx = 0;
		cons.gridwidth = GridBagConstraints.REMAINDER;
		cons.gridheight = 1;
		cons.anchor = GridBagConstraints.WEST;

		addMessageComponents(body, cons, m_message);
		top.add(body, BorderLayout.CENTER);
		addIcon(top);

		return top;

	}

	public void Terminate() {
		removeAll();
		dispose();
	}

	/**
	 * Called to create the button area for the DialogOption dialog.
	 * 
	 * @return the button area.
	 */
	private Container createButtonArea() {

		JPanel bottom = new JPanel();
		bottom.setLayout(new FlowLayout());
		addButtonComponents(bottom, m_opts, m_defaultOption);

		return bottom;
	}

	/**
	 * Put the buttons associated with the options in the button area.
	 * 
	 * @param container
	 *            the button area.
	 * @param buttons
	 *            array of buttons to add.
	 * @param initialIndex
	 *            index of the default button.
	 */
	private void addButtonComponents(Container container, Object[] buttons, int initialIndex) {
		if (buttons != null && buttons.length > 0) {
			boolean sizeButtonsToSame = true;
			boolean createdAll = true;
			int numButtons = buttons.length;
			CnfgButton[] createdButtons = null;
			int maxWidth = 0;

			if (sizeButtonsToSame) {
				createdButtons = new CnfgButton[numButtons];
			}

			for (int counter = 0; counter < numButtons; counter++) {
				CnfgButton aButton = (CnfgButton) buttons[counter];
				// Adding the shared button moves it out of any earlier dialog's button panel, so
				// it is shown in one dialog at a time.
				container.add(aButton);
				// The OK, Yes, No, Cancel, Exit and Continue buttons are static and shared by
				// every dialog. A ButtonActionListener left from an earlier dialog is removed
				// here, so a click reports only to this dialog.
				ActionListener[] oldListeners = aButton.getActionListeners();
				for (int i = 0; i < oldListeners.length; i++) {
					if (oldListeners[i] instanceof ButtonActionListener) {
						aButton.removeActionListener(oldListeners[i]);
					}
				}
				// Every ancestor listener is dropped, including a default-button hook from an
				// earlier dialog, so only the button at initialIndex below becomes the default.
				AncestorListener[] oldAncestorListeners = aButton.getAncestorListeners();
				for (int i = 0; i < oldAncestorListeners.length; i++) {
					aButton.removeAncestorListener(oldAncestorListeners[i]);
				}
				ActionListener buttonListener = createButtonActionListener(counter);
				if (buttonListener != null) {
					aButton.addActionListener(buttonListener);
				}

				Component newComponent = aButton;

				// Note: Assume create all components of valid
				if (sizeButtonsToSame && createdAll && newComponent instanceof CnfgButton) {
					createdButtons[counter] = (CnfgButton) newComponent;
					// When a cancel button is present, its index is preset as the result. Escape
					// or the window's close box then returns that index instead of -1. If several
					// cancel buttons are listed, the last one wins.
					if (newComponent.equals(m_ButtonCancel) || newComponent.equals(m_ButtonCancelNoAccelerator)) {
						m_value = counter; // This mean click ESC key will return this value
					}
					maxWidth = Math.max(maxWidth, newComponent.getMinimumSize().width);
				}

				if (counter == initialIndex) {
					Component initialFocusComponent = newComponent;
					if (initialFocusComponent instanceof CnfgButton) {
						CnfgButton defaultB = (CnfgButton) initialFocusComponent;
						// Listen for Ancestor changes so that can setDefaultButton when ancestor is not null.
						defaultB.addAncestorListener(new AncestorListener() {

							public void ancestorMoved(AncestorEvent event) {
							}

							public void ancestorAdded(AncestorEvent e) {
								CnfgButton defaultButton = ((CnfgButton) e.getComponent());
								JRootPane root = SwingUtilities.getRootPane(defaultButton);
								if (root != null) {
									root.setDefaultButton(defaultButton);
								}
							}

							public void ancestorRemoved(AncestorEvent event) {
							}
						});
					}
				}

			} // for
		}
	}

	/**
	 * Listener used in the button area. Keeps track of the selected option.
	 */
	private class ButtonActionListener implements ActionListener {

		/**
		 * Index of the selected option.
		 */
		protected int buttonIndex;

		/**
		 * Constructor for the option area listener. Saves the index of the selected option.
		 * 
		 * @param buttonIndex
		 *            the option index.
		 */
		public ButtonActionListener(int buttonIndex) {
			super();
			this.buttonIndex = buttonIndex;
		}

		/**
		 * Saves the option index and closes the dialog.
		 * 
		 * @param e
		 *            The action event.
		 */
		public void actionPerformed(ActionEvent e) {
			setValue(buttonIndex);
			Terminate();
		}
	} // ButtonActionListener


	/**
	 * Creates an action listener for the button at buttonIndex.
	 * 
	 * @param buttonIndex
	 *            the button index.
	 * 
	 * @return an action listener.
	 */
	private ActionListener createButtonActionListener(int buttonIndex) {
		return new ButtonActionListener(buttonIndex);
	}

	/**
	 * Listener for the Escape key.
	 */
	private class CancelListener implements ActionListener {

		/**
		 * Closes the dialog.
		 * 
		 * @param e The action event.
		 */
		public void actionPerformed(ActionEvent e) {
			// registerKeyboardAction fires with the content pane as source, so only the Escape
			// binding closes the dialog here. The preset cancel index, or -1, is returned.
			if (e.getSource() == (JComponent) getContentPane()) Terminate();

		}
	}

	/**
	 * Index of the selected option.
	 */
	private int m_value = -1;

	/**
	 * Getter for the selected option.
	 * 
	 * @return the selected option
	 */
	private int getValue() {
		return m_value;
	}

	/**
	 * Setter for the selected option.
	 * 
	 * @param index
	 *            index of the selected option.
	 */
	private void setValue(int index) {
		m_value = index;
	}


	/**
	 * Adds a message icon to the dialog. The container here is the message area container.
	 * 
	 * @param top
	 *            The top region where the icon will be put.
	 */
	private void addIcon(Container top) {
		// The single space follows the icon and gives a small gap before the message. A null icon
		// leaves only the space.
		JLabel iconLabel = new JLabel(" ", m_icon, JLabel.LEADING);
		iconLabel.setVerticalAlignment(JLabel.TOP);
		top.add(iconLabel, BorderLayout.WEST);
	}

	/**
	 * Adds the components that have a relation with the message(can be components from a GUI form) into the message
	 * container.
	 * 
	 * @param container
	 *            The container.
	 * @param cons
	 *            The constraints between some GUI components.
	 * @param msg
	 *            The message.
	 */
	private void addMessageComponents(Container container, GridBagConstraints cons, Object msg) {

		if (msg == null) {
			return;
		}

		if (msg instanceof Component) {
			if (msg instanceof JScrollPane || msg instanceof JPanel) {
				// Panels and scroll panes stretch both ways and take the extra height. Other
				// components stretch only horizontally.
				cons.fill = GridBagConstraints.BOTH;
				cons.weighty = 1;
			} else
				cons.fill = GridBagConstraints.HORIZONTAL;
			cons.weightx = 1.0;
			container.add((Component) msg, cons);
			// Reset the weights and fill so the next message part starts from defaults, and move
			// to the next row.
			cons.weightx = 0.0;
			cons.weighty = 0.0;
			cons.fill = GridBagConstraints.NONE;
			cons.gridy++;
		} else if (msg instanceof Object[]) {
			// Arrays and ArrayLists are walked in order, and nested ones are flattened
			// recursively. Null entries are skipped.
			Object[] msgs = (Object[]) msg;
			for (int i = 0; i < msgs.length; i++) {
				addMessageComponents(container, cons, msgs[i]);
			}

		} else if (msg instanceof ArrayList) {

			ArrayList lMsg = (ArrayList) msg;

			for (int i = 0; i < lMsg.size(); i++) {
				addMessageComponents(container, cons, lMsg.get(i));
			}

		} else {

			String s = msg.toString();
			int len = s.length();

			// Empty strings add nothing, and any other object is shown through toString.
			if (len <= 0) return;

			// All text parts share one text area. Later strings are appended on a new line, and
			// the area's width is only ever widened.
			if (m_area == null) {
				m_area = new I18NTextArea(s);
				EmptyBorder border = new EmptyBorder(2, 2, 2, 2);
				m_area.setBorder(border);
				m_area.setBackground(UIManager.getColor("OptionPane.messageBackground"));
				m_area.setWrapStyleWord(true);
				m_area.setLineWrap(true);
				m_area.setEditable(false);
				m_area.setRequestFocusEnabled(false);

				burstStringInto(s, 0, m_area, 200, 550, 850);

				// The text area is inserted at index 0 of the body panel, ahead of any components
				// already added.
				container.add(m_area, 0);
			} else {
				m_area.append("\n" + s);

				burstStringInto(s, m_area.getSize().width, m_area, 200, 550, 850);
			}

		}
	}

	/**
	 *  
	 * Recalculate the desired size for the object so that it breaks at the right
	 * place.
	 * 
	 * <pre>
	 *                          If the text width is &lt; 200, the width becomes minWidth.
	 * 
	 *                          If the text width is &gt; 750, the message should break: the width becomes
	 *                          maxWidthLargeFont if the font size is &gt;= 26, otherwise maxWidthSmallFont.
	 * 
	 *                          The width never drops below currentWidth.
	 * </pre>
	 */
	public static int burstStringInto(String d, int currentWidth, I18NTextArea area, int minWidth,
			int maxWidthSmallFont, int maxWidthLargeFont) {

		int width;

		int iFontSize = CnfgFontSetting.getCurrentFontSize();

		// The identity transform, with no antialiasing and no fractional metrics, is used for the
		// measurement.
		Rectangle2D rec = area.getFont().getStringBounds(d, new FontRenderContext(null, false, false));

		// Pad the text width with the widest character width of the font.
		int widthChar = CnfgFontSetting.getMaxWidth(area.getFont());
		// Example: text 300 wide plus a widest character of 12 gives 312, which stays as is. Text
		// of 900 gives 912, which becomes 550, or 850 when the font size is 26 or more. Text of
		// 150 gives 162, which becomes minWidth.
		width = (int) rec.getWidth() + widthChar;

		// The 200 and 750 limits are fixed here. minWidth and the max widths are only the
		// replacement values.
		if (width < 200) {
			width = minWidth;
		} else if (width > 750) {
			if (iFontSize >= 26) {
				width = maxWidthLargeFont;
			} else {
				width = maxWidthSmallFont;
			}
		}

		// The returned width is never below currentWidth.
		if (width < currentWidth) {
			width = currentWidth;
		} else {
			// Sizing the wrapping area to this width lets it compute its wrapped preferred height
			// for that width. The area is left alone when the width would shrink.
			area.setSize(width, 1000);
		}
		return (width);

	}

	public static void updateFont(Font f) {

		// The buttons are shared, so this changes the font in every dialog that shows them.
		m_ButtonOK.setFont(f);
		m_ButtonYES.setFont(f);
		m_ButtonNO.setFont(f);
		m_ButtonCancel.setFont(f);
		m_ButtonCancelNoAccelerator.setFont(f);
		m_ButtonExit.setFont(f);
		m_ButtonContinue.setFont(f);

	}

} // DialogMessage
