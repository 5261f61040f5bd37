package com.norbevia.accman.jcam.utilities.CAMTool;

import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Closes the CAMTool window and ends the program when the user closes it.
 */
public class BasicWindowMonitor extends WindowAdapter
{
	public void windowClosing(WindowEvent e)
	{
		Window w = e.getWindow();
		w.setVisible(false);
		w.dispose();
		// Ends the whole Java VM, whatever other windows or threads are still running.
		System.exit(0);
	}
}
