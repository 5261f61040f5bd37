package com.norbevia.crconfig;

import javax.swing.AbstractAction;
import javax.swing.Icon;

/**
 * This class is identical to the AbstractAction except that it includes
 * three additional user defined members. It is used for actions, including
 * those associated with menu items and toolbar buttons.
 */
public abstract class CnfgSwingAction extends AbstractAction {

	public CnfgSwingAction(String text) {
		super(text);
	}

	/**
	 * The icon is kept only in toolbarIcon and is not passed to AbstractAction, so the action's
	 * own icon properties stay unset.
	 */
	public CnfgSwingAction(String text, Icon icon) {
		super(text);
		toolbarIcon = icon;
	}

	public CnfgSwingAction(String text, Icon icon, Object userObject1) {
		super(text);
		toolbarIcon = icon;
		this.userObject1 = userObject1;
	}

	public CnfgSwingAction(String text, Icon icon, Object userObject1, Object userObject2) {
		super(text);
		toolbarIcon = icon;
		this.userObject1 = userObject1;
		this.userObject2 = userObject2;
	}
	
	/**
	 * Public, and null unless given to a constructor.
	 */
	public Object userObject1;
	public Object userObject2;
	public Icon toolbarIcon;
}
