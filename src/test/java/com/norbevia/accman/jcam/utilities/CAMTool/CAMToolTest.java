/*
 * Drives the CAMTool Swing window inside this JVM after installing and configuring the crypto test
 * tree. setUp builds and shows one window on the event dispatch thread, and both tests share it.
 * The tests find its buttons by walking the component tree, and click presses one and reads the
 * text area of the ShowDialog frame it opened. tearDown disposes every frame and then uninstalls
 * the test tree.
 */
package com.norbevia.accman.jcam.utilities.CAMTool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.norbevia.accman.jcam.crypto.CryptoTestInstall;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The CAMTool window (needs a display, e.g. xvfb-run) and each of its buttons, each of which opens a
 * window with its diagnosis.
 */
public class CAMToolTest
{
	/**
	 * Set on the event dispatch thread in setUp and only read by the tests afterwards.
	 */
	private static CAMTool s_tool;

	@BeforeClass
	public static void setUp() throws Exception
	{
		// A failed assumption skips the class rather than failing it, and because it comes first
		// nothing is installed on a headless machine.
		Assume.assumeFalse("CAMTool needs a display", GraphicsEnvironment.isHeadless());
		CryptoTestInstall.install();
		CryptoTestInstall.configure();
		// Swing components are built and shown on the event dispatch thread, and invokeAndWait
		// makes sure s_tool is set before any test reads it.
		SwingUtilities.invokeAndWait(() -> {
			s_tool = new CAMTool();
			s_tool.setVisible(true);
		});
	}

	@AfterClass
	public static void tearDown() throws Exception
	{
		// Frame.getFrames returns every frame this JVM created, so this also closes any diagnosis
		// window a test left open.
		Frame[] frames = Frame.getFrames();
		for (int i = 0; i < frames.length; i++)
			frames[i].dispose();
		CryptoTestInstall.uninstall();
	}

	@Test
	public void eachButtonShowsItsDiagnosis() throws Exception
	{
		assertEquals("CAMTool", s_tool.getTitle());
		List<JButton> buttons = new ArrayList<JButton>();
		findButtons(s_tool, buttons);
		// The six labels clicked below and the run-all label used by the other test are the seven
		// distinct buttons expected.
		assertEquals(7, buttons.size());

		assertTrue(click(buttons, "CSK Keys", "CSK Keys").contains("1: alias = csk("));
		assertTrue(click(buttons, "CA certificates", "CA certificates").contains("Certificate #1"));
		assertTrue(click(buttons, "Encryption certificates", "Encryption certificates").contains("CN=CAMUSER"));
		assertTrue(click(buttons, "Signing certificates", "Signing certificates").contains("CN=CAMUSER"));
		assertTrue(click(buttons, "Check Connection URLs", "Check Connection URLs").contains("1: Connecting to "));
		assertTrue(click(buttons, "Load CAM libraries", "Load CAM libraries").contains(
			"Successfully Loaded JCAM_Crypto_JNI."));
	}

	@Test
	public void runAllShowsEverythingAndWritesTheDiagnoseFile() throws Exception
	{
		List<JButton> buttons = new ArrayList<JButton>();
		findButtons(s_tool, buttons);
		File diagnose = new File("camcrypto_diagnose.txt");
		try
		{
			// The window read is the one titled Load CAM libraries, and the assertions below
			// expect its text to hold the CSK Keys section header too.
			String shown = click(buttons, "Run all above commands", "Load CAM libraries");

			assertTrue(shown.contains("---------------------- CSK Keys ----------------------"));
			assertTrue(shown.contains("---------------------- Load CAM libraries ----------------------"));
			assertTrue(new String(Files.readAllBytes(diagnose.toPath()), "UTF-8").contains(
				"---------------------- Signing certificates ----------------------"));
		}
		finally
		{
			diagnose.delete();
		}
	}

	/**
	 * Clicks the button and returns the text of the window it opened, which has the given title.
	 */
	private static String click(List<JButton> buttons, String label, final String title) throws Exception
	{
		// If several buttons share the label, the last one found wins; if none is found, the
		// assertion below fails with the label as its message.
		JButton button = null;
		for (int i = 0; i < buttons.size(); i++)
			if (buttons.get(i).getText().equals(label))
				button = buttons.get(i);
		assertNotNull(label, button);
		final JButton pressed = button;
		final ShowDialog[] shown = new ShowDialog[1];
		// doClick runs the button's listeners inside this same event-thread task, so the frame
		// scan that follows can see the window they opened.
		SwingUtilities.invokeAndWait(() -> {
			pressed.doClick();
			Frame[] frames = Frame.getFrames();
			// Only a visible ShowDialog whose title matches exactly counts; with several matches,
			// the last in getFrames order is taken.
			for (int i = 0; i < frames.length; i++)
				if (frames[i] instanceof ShowDialog && frames[i].isVisible() && frames[i].getTitle().equals(title))
					shown[0] = (ShowDialog) frames[i];
		});
		assertNotNull(title, shown[0]);
		String text = shown[0].textArea.getText();
		// A disposed frame is no longer visible, so a later click with the same title cannot pick
		// it up again.
		shown[0].dispose();
		return text;
	}

	/**
	 * Collects buttons depth-first in the order getComponents returns them; a button is not
	 * searched further, although JButton is itself a Container.
	 */
	private static void findButtons(Container container, List<JButton> buttons)
	{
		Component[] children = container.getComponents();
		for (int i = 0; i < children.length; i++)
		{
			if (children[i] instanceof JButton)
				buttons.add((JButton) children[i]);
			else if (children[i] instanceof Container)
				findButtons((Container) children[i], buttons);
		}
	}
}
