/*
 * Starts the tool the way its users do, by calling the default-package CRConfig main through
 * reflection on a daemon thread, and waits up to two minutes for the single frame to show,
 * answering the first-start notice if it appears. The tests then inspect the tree, table,
 * information panel, menus and toolbar, and run Reset to default on a string parameter changed
 * away from its default. All checks run inside invokeAndWait, on the event thread.
 */
package com.norbevia.crconfig;

import static com.norbevia.crconfig.WindowDriver.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.norbevia.crconfig.data.DataManager;
import com.norbevia.crconfig.data.Folder;
import com.norbevia.crconfig.data.Parameter;
import com.norbevia.crconfig.data.StringParameter;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JMenuBar;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The configuration tool started as its users start it (CRConfig without
 * arguments, from the install tree's bin) opens its window on the shipped
 * configuration. Needs a display (xvfb-run).
 */
public class CRConfigWindowTest
{
	private static CRConfigFrame s_frame;

	@BeforeClass
	public static void startTool() throws Exception
	{
		// CRConfig lives in the default package, so it is reached by name through reflection.
		final Method main = Class.forName("CRConfig").getMethod("main", String[].class);
		Thread starter = new Thread()
		{
			public void run()
			{
				try
				{
					main.invoke(null, (Object)new String[0]);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		};
		// A daemon thread does not keep the JVM alive if main never returns.
		starter.setDaemon(true);
		starter.start();

		// 120000 ms, so the tool has two minutes to open its window.
		long end = System.currentTimeMillis() + 120000;
		while (System.currentTimeMillis() < end)
		{
			CRConfigFrame frame = CRConfigFrame.getInstance();
			// The starter thread must also have finished, so main has returned before the tests
			// begin.
			if (frame != null && frame.isShowing() && !starter.isAlive())
			{
				s_frame = frame;
				return;
			}
			// on a first start the tool creates the configuration from its template and says so: the user clicks OK
			final JDialog notice = findDialog(CnfgResource.getMessage("Message.defaultConfig.create.notification"));
			if (notice != null)
			{
				SwingUtilities.invokeAndWait(new Runnable()
				{
					public void run()
					{
						// The notice's first button in its content pane is taken to be its OK.
						find(notice.getContentPane(), JButton.class, new ArrayList<JButton>()).get(0).doClick();
					}
				});
			}
			Thread.sleep(200);
		}
		// On timeout the titles and texts of every showing dialog go into the failure message.
		fail("The window did not open. Open dialogs: " + describeDialogs());
	}

	private static JDialog findDialog(String sText)
	{
		for (Window w : Window.getWindows())
		{
			if (w instanceof JDialog && w.isShowing() && texts(w).contains(sText))
				return (JDialog)w;
		}
		return null;
	}

	private static String describeDialogs()
	{
		StringBuffer sb = new StringBuffer();
		for (Window w : Window.getWindows())
		{
			if (w instanceof JDialog && w.isShowing())
				sb.append("[").append(((JDialog)w).getTitle()).append(": ").append(texts(w)).append("] ");
		}
		return sb.toString();
	}

	/**
	 * Collects the text of every JTextComponent in the tree depth-first, each followed by a space;
	 * a field "a" in a panel beside an area "b" gives "a b ". Labels and buttons are not
	 * JTextComponents, so their text is left out.
	 */
	private static String texts(Container c)
	{
		StringBuffer sb = new StringBuffer();
		for (Component comp : c.getComponents())
		{
			if (comp instanceof JTextComponent)
				sb.append(((JTextComponent)comp).getText()).append(' ');
			if (comp instanceof Container)
				sb.append(texts((Container)comp));
		}
		return sb.toString();
	}

	@Test
	public void windowShowsTreeTableInformationMenusAndToolbar() throws Exception
	{
		SwingUtilities.invokeAndWait(new Runnable()
		{
			public void run()
			{
				assertTrue(s_frame.getTitle().startsWith(CnfgResource.getMessage("Application.title")));

				// the tree holds the configuration: the root and its folders
				assertTrue("tree rows: " + s_frame.cCnfgTree.getRowCount(), s_frame.cCnfgTree.getRowCount() > 1);

				// selecting a folder fills the property table and the information panel
				s_frame.cCnfgTree.setSelectionRow(1);
				// Row 1 is the first row under the root, so selecting it must fill the table.
				assertTrue(s_frame.cCnfgTableModel.getRowCount() > 0);
				assertTrue(s_frame.cCnfgTable.isShowing());
				assertTrue(s_frame.m_infoPanel.isShowing());

				// Menus are compared by their shown text through the same resource keys, in any
				// order.
				JMenuBar menuBar = s_frame.getCnfgMenuBar();
				List<String> menus = new ArrayList<String>();
				for (int i = 0; i < menuBar.getMenuCount(); i++)
					menus.add(menuBar.getMenu(i).getText());
				assertTrue(menus.toString(), menus.containsAll(Arrays.asList(
					CnfgResource.getMessage("Menu.file"), CnfgResource.getMessage("Menu.edit"),
					CnfgResource.getMessage("Menu.view"), CnfgResource.getMessage("Menu.actions"),
					CnfgResource.getMessage("Menu.help"))));
				// File > Save is enabled through its action
				assertEquals(CnfgResource.getMessage("Menu.file.save"), menuBar.getMenu(0).getItem(0).getText());
				// Item 0 of menu 0 must be File > Save, and it must be enabled.
				assertTrue(menuBar.getMenu(0).getItem(0).isEnabled());

				List<JToolBar> toolBars = find(s_frame.getContentPane(), JToolBar.class, new ArrayList<JToolBar>());
				// The content pane holds exactly one toolbar, which must be visible and not empty.
				assertEquals(1, toolBars.size());
				assertTrue(toolBars.get(0).isShowing());
				assertTrue(toolBars.get(0).getComponentCount() > 0);
			}
		});
	}

	/**
	 * Reset to default acts on the parameter selected in the table.
	 */
	@Test
	public void resetToDefaultResetsTheSelectedParameter() throws Exception
	{
		// One-element arrays carry the search results out and can be read from the anonymous
		// Runnable, which only sees final locals.
		final Folder[] folder = new Folder[1];
		final Parameter[] parm = new Parameter[1];
		findChangeableParameter(DataManager.getInstance().getRootFolder(), folder, parm);
		assertNotNull("no string parameter with a default in the shipped configuration", parm[0]);

		SwingUtilities.invokeAndWait(new Runnable()
		{
			public void run()
			{
				// Selecting the folder in the data manager fills the table; the parameter's row is
				// then found by identity, and if it appears twice the last row wins.
				DataManager.getInstance().setCurrentSelection(folder[0]);
				int row = -1;
				for (int i = 0; i < s_frame.cCnfgTableModel.getRowCount(); i++)
					if (s_frame.cCnfgTableModel.getItem(i) == parm[0])
						row = i;
				assertTrue(row >= 0);

				// Appending "x" to the displayed value makes it differ from the default.
				assertTrue(parm[0].setValue(parm[0].getDisplayValue() + "x"));
				assertFalse(parm[0].isDefault());

				s_frame.cCnfgTable.setRowSelectionInterval(row, row);
				assertTrue(s_frame.m_actionEditResetToDefault.isEnabled());
				// The action is called directly with a null event, after the row selection has
				// enabled it.
				s_frame.m_actionEditResetToDefault.actionPerformed(null);
				assertTrue(parm[0].isDefault());
			}
		});
	}

	private static void findChangeableParameter(Folder f, Folder[] folder, Parameter[] parm)
	{
		for (Parameter p : f.getParameters())
		{
			// Only an exact StringParameter qualifies, not a subclass: it must be visible,
			// enabled, writable, unencrypted, at its default, and have no values list.
			if (p.getClass() == StringParameter.class && p.hasDefault() && p.isDefault() && !p.isReadOnly()
				&& !p.isEncrypted() && !p.getDisabled() && p.getVisibility() && p.getValues() == null)
			{
				folder[0] = f;
				parm[0] = p;
				return;
			}
		}
		for (Folder child : f.getFolders())
		{
			// Once a match is found the remaining subtrees are skipped, so the first match in
			// depth-first order is kept.
			if (parm[0] == null)
				findChangeableParameter(child, folder, parm);
		}
	}
}
