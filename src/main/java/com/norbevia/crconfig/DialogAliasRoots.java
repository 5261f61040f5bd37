/*
 * Alias-roots dialog: each constructor hands the model and title to DialogMappingBase, then calls
 * setupDialogUI with its Frame or Dialog owner.
 */
package com.norbevia.crconfig;

import java.awt.Dialog;
import java.awt.Frame;

public class DialogAliasRoots extends DialogMappingBase {
	public DialogAliasRoots(Frame owner, String sTitle,
			AliasRootsModel dataModel) {
		super(owner, sTitle, true, dataModel);
		setupDialogUI(owner);
	}

	public DialogAliasRoots(Dialog owner, String sTitle,
			AliasRootsModel dataModel) {
		super(owner, sTitle, true, dataModel);
		setupDialogUI(owner);
	}
}
