package com.norbevia.crconfig;

import com.norbevia.cclcfgapi.CCLConfigurationFactory;

import java.io.File;

import javax.swing.JFileChooser;

/**
 * This is a common file chooser. A relative start folder is resolved
 * against the installation's bin folder.
 */
public class CnfgFileChooser extends JFileChooser
{
	private static final long serialVersionUID = 1L;

	public CnfgFileChooser()
	{
		super();
	}

	public CnfgFileChooser(String sCurrentDirectory)
	{
		super();
		String sPath = CCLConfigurationFactory.getInstance().resolveEffectivePath(sCurrentDirectory);
		// If the path does not resolve, the chooser keeps its default folder, the user's home.
		if (sPath != null)
			setCurrentDirectory(new File(sPath));
	}
}
