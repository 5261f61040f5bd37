/*
 * Builds a fonts-mapping dialog over a FontsMappingModel for either a Frame or a Dialog owner;
 * each constructor passes the same arguments to the base, then calls setupDialogUI with its owner.
 */
package com.norbevia.crconfig;

import java.awt.Dialog;
import java.awt.Frame;

public class DialogFontsMapping extends DialogMappingBase
{
	public DialogFontsMapping(Frame parent, String title, FontsMappingModel mini)
	{
		super(parent, title, true, mini);
		setupDialogUI(parent);
	}
	
	public DialogFontsMapping(Dialog parent, String title, FontsMappingModel mini)
	{
		super(parent, title, true, mini);
		setupDialogUI(parent);
	}
}
