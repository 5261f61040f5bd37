/*
 * Loads images from the images/ folder on this class's class loader path and returns them as Swing
 * icons or AWT images.
 */
package com.norbevia.crconfig;

import java.awt.Image;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class CnfgImageLoader {
	private static ClassLoader m_loader = CnfgImageLoader.class.getClassLoader();
	private static final String m_imageDir = "images/";
	
	public static Image loadImage(String filename) {
		return load(filename).getImage();
	}

	public static Icon loadIcon(String filename) {
		return load(filename);
	}

	private static ImageIcon load(String filename) {
		// Each call builds a fresh ImageIcon; nothing is cached.
		return new ImageIcon(m_loader.getResource(m_imageDir + filename));
	}
}
