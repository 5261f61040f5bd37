package com.norbevia.crconfig;

import javax.swing.Icon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;

/**
 * This is a common menu. Its items are built from CnfgSwingActions: the item
 * shows the given label, while the enabled state is kept by the action, so
 * every item sharing an action follows it.
 */
public class CnfgMenu extends JMenu
{
	private static final long serialVersionUID = 1L;

	/**
	 * @param sText the label, as returned by CnfgResource.getMessage()
	 * @param sIcon the image file name of the menu icon, or null
	 */
	public CnfgMenu(String sText, String sIcon)
	{
		this(sText, sIcon, false);
	}

	/**
	 * @param sText the label
	 * @param sIcon the image file name of the menu icon, or null
	 * @param bNoMnemonic true for a menu in a popup menu, where no mnemonic is shown
	 */
	public CnfgMenu(String sText, String sIcon, boolean bNoMnemonic)
	{
		super(sText);
		// The mnemonic comes from the label last read by CnfgResource, so sText must have been
		// read just before this call. 0 means that label had none.
		if (!bNoMnemonic && CnfgResource.getLastAccelerator() != 0)
		{
			setMnemonic(CnfgResource.getLastAccelerator());
			setDisplayedMnemonicIndex(CnfgResource.getLastAcceleratorIndex());
		}
		if (sIcon != null)
			setIcon(CnfgImageLoader.loadIcon(sIcon));
		setFont(CnfgFontSetting.getAdminFont());
	}

	/**
	 * Adds an item; the mnemonic is the one of the label last read from the resources.
	 */
	public JMenuItem addMenuItem(String sLabel, KeyStroke accelerator, boolean bEnabled, CnfgSwingAction action)
	{
		// The item takes its name, icon and enabled state from the action; initItem then overrides
		// the text and icon.
		JMenuItem item = new JMenuItem(action);
		initItem(item, sLabel, CnfgResource.getLastAccelerator(), CnfgResource.getLastAcceleratorIndex(), accelerator, bEnabled, action);
		add(item);
		return item;
	}

	public JMenuItem addMenuItem(String sLabel, char mnemonic, Icon toolbarIcon, boolean bEnabled, CnfgSwingAction action)
	{
		JMenuItem item = new JMenuItem(action);
		// -1 leaves Swing to underline the first occurrence of the mnemonic.
		initItem(item, sLabel, mnemonic, -1, null, bEnabled, action);
		item.setIcon(toolbarIcon);
		add(item);
		return item;
	}

	public JCheckBoxMenuItem addCheckBoxMenuItem(String sLabel, KeyStroke accelerator, boolean bEnabled, CnfgSwingAction action)
	{
		JCheckBoxMenuItem item = new JCheckBoxMenuItem(action);
		initItem(item, sLabel, CnfgResource.getLastAccelerator(), CnfgResource.getLastAcceleratorIndex(), accelerator, bEnabled, action);
		add(item);
		return item;
	}

	/**
	 * Adds an item without mnemonic to a popup menu.
	 */
	public static JMenuItem addMenuItem(JPopupMenu popup, Icon toolbarIcon, String sLabel, boolean bEnabled, CnfgSwingAction action)
	{
		JMenuItem item = new JMenuItem(action);
		// (char)0 means no mnemonic in initItem.
		initItem(item, sLabel, (char)0, -1, null, bEnabled, action);
		item.setIcon(toolbarIcon);
		popup.add(item);
		return item;
	}

	private static void initItem(JMenuItem item, String sLabel, char mnemonic, int mnemonicIndex, KeyStroke accelerator, boolean bEnabled, CnfgSwingAction action)
	{
		item.setText(sLabel);
		// Clears the icon the action gave the item. Callers that want an icon set it afterwards.
		item.setIcon(null);
		item.setFont(CnfgFontSetting.getAdminFont());
		if (mnemonic != 0)
		{
			// The mnemonic is set before the index, because setMnemonic() resets the displayed
			// index.
			item.setMnemonic(mnemonic);
			if (mnemonicIndex >= 0)
				item.setDisplayedMnemonicIndex(mnemonicIndex);
		}
		if (accelerator != null)
			item.setAccelerator(accelerator);
		// This sets the action's enabled state, not the item's, so every item and button sharing
		// the action changes with it.
		action.setEnabled(bEnabled);
	}
}
