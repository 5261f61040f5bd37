/*
 * Drives the main window's File, Edit, View and Help menus and the Ctrl+F3 key on a frame that
 * WindowDriver starts once for the whole class, then checks the effects in the data model and in
 * the files under ../configuration. Setup picks one changeable string parameter and its folder,
 * which every test shares; setValue changes that parameter on the event thread, which marks the
 * configuration dirty. Menu items are fired with clickLater, the dialogs they open are answered
 * with click, and runTasks returns the texts of the tasks a save runs. Tests that create a
 * resource instance with newInstance remove it again with delete.
 */
package com.norbevia.crconfig;

import static com.norbevia.crconfig.WindowDriver.click;
import static com.norbevia.crconfig.WindowDriver.clickLater;
import static com.norbevia.crconfig.WindowDriver.find;
import static com.norbevia.crconfig.WindowDriver.menuItem;
import static com.norbevia.crconfig.WindowDriver.onEdt;
import static com.norbevia.crconfig.WindowDriver.runTasks;
import static com.norbevia.crconfig.WindowDriver.texts;
import static com.norbevia.crconfig.WindowDriver.waitForDialog;
import static com.norbevia.crconfig.WindowDriver.waitForWindow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.norbevia.crconfig.data.DataManager;
import com.norbevia.crconfig.data.Folder;
import com.norbevia.crconfig.data.Option;
import com.norbevia.crconfig.data.StringParameter;
import com.norbevia.crconfig.data.TemplatedParameter;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.concurrent.Callable;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The jobs of the main window's menus, each through its menu item (or key) and the dialogs
 * it opens, from the install tree's bin. Needs a display (xvfb-run).
 */
public class CRConfigMenuJobsTest
{
	/**
	 * The frame, the chosen parameter and its parent folder are set once in startTool and reused
	 * by every test, so a value one test leaves behind is the starting state of the next.
	 */
	private static CRConfigFrame s_frame;
	private static Folder s_folder;
	private static StringParameter s_parm;

	@BeforeClass
	public static void startTool() throws Exception
	{
		s_frame = WindowDriver.start();
		s_parm = WindowDriver.findChangeableParameter(DataManager.getInstance().getRootFolder());
		// The folder comes from the parameter's parent, so selecting s_folder shows s_parm in the
		// table.
		s_folder = s_parm.getParent();
	}

	@AfterClass
	public static void restore() throws Exception
	{
		WindowDriver.restoreConfiguration();
	}

	/**
	 * Menu and button texts are looked up by resource key, so the tests match the labels the tool
	 * itself shows.
	 */
	private static String msg(String sKey)
	{
		return CnfgResource.getMessage(sKey);
	}

	private static void setValue(final String sValue) throws Exception
	{
		// setValue must return true; false would mean the value was refused and the test would run
		// on an unchanged configuration.
		onEdt(new Runnable()
		{
			public void run()
			{
				assertTrue(s_parm.setValue(sValue));
			}
		});
	}

	/**
	 * Selects the folder in the tree, as a click on its node does.
	 */
	private static void select(final Folder folder) throws Exception
	{
		onEdt(new Runnable()
		{
			public void run()
			{
				DefaultMutableTreeNode root = (DefaultMutableTreeNode)s_frame.cCnfgTree.getModel().getRoot();
				// Walks the tree breadth-first from the model's root and compares each node's user
				// object with the folder by identity (==), not by equals.
				for (Enumeration e = root.breadthFirstEnumeration(); e.hasMoreElements();)
				{
					DefaultMutableTreeNode node = (DefaultMutableTreeNode)e.nextElement();
					if (node.getUserObject() == folder)
					{
						s_frame.cCnfgTree.setSelectionPath(new TreePath(node.getPath()));
						return;
					}
				}
				// Reached only when no node holds this exact folder object.
				throw new AssertionError("not in the tree: " + folder.getLabel());
			}
		});
	}

	private static String startupFile() throws Exception
	{
		// The whole startup file, decoded as UTF-8, so value checks are plain string searches.
		return new String(WindowDriver.read(new File("../configuration/cogstartup.xml")), "UTF-8");
	}

	private static File[] backups()
	{
		return new File("../configuration").listFiles(new java.io.FilenameFilter()
		{
			public boolean accept(File dir, String name)
			{
				// Matches only timestamped backups: "cogstartup_12345678901234.xml" (14 digits) is
				// accepted, while "cogstartup.xml" or a name with 13 digits is not.
				return name.matches("cogstartup_\\d{14}\\.xml");
			}
		});
	}

	@Test
	public void fileSaveValidatesEncryptsBacksUpAndWritesTheConfiguration() throws Exception
	{
		setValue("saved-by-menu");
		assertTrue(DataManager.getInstance().isDirty());
		// The bytes before the save are kept so they can be found again in one of the backups.
		final byte[] before = WindowDriver.read(new File("../configuration/cogstartup.xml"));

		clickLater(menuItem(s_frame, msg("Menu.file"), msg("Menu.file.save")));
		String sTasks = runTasks();

		// Each of these five task messages must appear in the text runTasks collected, naming the
		// validation, encryption, backup and both writes.
		for (String sKey : new String[] { "Message.task.validate", "Label.DialogSave.cryptoTask", "Message.task.backup",
											"Message.task.saveConfig", "Message.task.saveLocale" })
			assertTrue(sKey + " in " + sTasks, sTasks.contains(msg(sKey)));
		assertTrue(startupFile().contains("saved-by-menu"));
		assertTrue(new File("../configuration/coglocale.xml").exists());
		// the file as it was before is kept
		boolean bBackedUp = false;
		// One match among all backups is enough; |= keeps true once set, so older backups left by
		// other tests do no harm.
		for (File f : backups())
			bBackedUp |= java.util.Arrays.equals(before, WindowDriver.read(f));
		assertTrue(bBackedUp);
		// A successful save clears the dirty flag.
		assertFalse(DataManager.getInstance().isDirty());
	}

	@Test
	public void fileSaveAsUtf8WritesUtf8() throws Exception
	{
		setValue("caf\u00e9-utf8");

		clickLater(menuItem(s_frame, msg("Menu.file"), msg("Menu.file.saveutf8")));
		runTasks();

		String sFile = startupFile();
		// The file must begin with the XML declaration naming UTF-8, and the é must survive the
		// round trip.
		assertTrue(sFile, sFile.startsWith("<?xml version=\"1.0\" encoding=\"UTF-8\"?>"));
		assertTrue(sFile.contains("caf\u00e9-utf8"));
	}

	@Test
	public void fileExportWritesTheChosenFileAfterTheClearTextWarning() throws Exception
	{
		setValue("exported-by-menu");
		// nanoTime makes the name unique per run; it has no extension on purpose.
		final File export = new File(System.getProperty("java.io.tmpdir"), "cogconfig-export-" + System.nanoTime());

		clickLater(menuItem(s_frame, msg("Menu.file"), msg("Menu.file.export")));
		// The clear-text warning comes first, and only Yes leads on to the file chooser.
		click(waitForDialog(msg("Message.export.notification")), msg("Label.ButtonYes"));
		// The first JFileChooser inside the dialog that waitForWindow returns.
		final JFileChooser chooser = find(waitForWindow(JDialog.class), JFileChooser.class, new ArrayList<JFileChooser>()).get(0);
		onEdt(new Runnable()
		{
			public void run()
			{
				chooser.setSelectedFile(export);
				// approveSelection acts as the chooser's approve button would, with the file set
				// just before.
				chooser.approveSelection();
			}
		});
		runTasks();

		// the tool adds the extension
		File written = new File(export.getPath() + ".xml");
		// The tool appended ".xml" to the chosen name, so that is the file checked and then
		// deleted.
		assertTrue(written.exists());
		assertTrue(new String(WindowDriver.read(written), "UTF-8").contains("exported-by-menu"));
		written.delete();
	}

	@Test
	public void editNewRenameAndDeleteAResourceInstance() throws Exception
	{
		Folder parent = findFolderWithTemplates(DataManager.getInstance().getRootFolder());
		assertNotNull("no folder takes new resources", parent);
		// The first available template of the first folder found that offers any.
		Folder instance = newInstance(parent, parent.getAvailableTemplates().get(0), "menuJobInstance", null);
		assertTrue(instance.isInstanceFolder());
		assertTrue(DataManager.getInstance().isDirty());

		// Edit > Rename
		select(instance);
		clickLater(menuItem(s_frame, msg("Menu.edit"), msg("Menu.edit.rename")));
		JDialog dlgRename = waitForWindow(DialogRename.class);
		setText(dlgRename, "menuJobRenamed");
		click(dlgRename, msg("Label.ButtonOK.NoAccelerator"));
		// The label changes on the same Folder object, so instance still refers to the renamed
		// folder.
		assertEquals("menuJobRenamed", instance.getLabel());

		delete(parent, instance, "menuJobRenamed");
	}

	/**
	 * A destination database without its database resource fails the validation: the save stops
	 * before the backup and leaves the file as it was.
	 */
	@Test
	public void fileSaveStopsWhenTheValidationFails() throws Exception
	{
		setValue("not-saved");
		Folder parent = findFolderWithTemplates(DataManager.getInstance().getRootFolder());
		// The "appender" templated parameter is used with the "ipf_database" type, without the
		// matching database resource, so validation fails.
		TemplatedParameter tp = parent.findTParm("appender");
		assertNotNull(tp);
		Folder instance = newInstance(parent, tp, "menuJobDatabase", "ipf_database");
		// File text and backup count are taken before the save to show that neither changed.
		String sBefore = startupFile();
		int iBackups = backups().length;

		clickLater(menuItem(s_frame, msg("Menu.file"), msg("Menu.file.save")));
		runTasks();

		assertEquals(sBefore, startupFile());
		assertEquals(iBackups, backups().length);
		// A failed save leaves the configuration dirty, and the instance is removed afterwards so
		// later tests see the original tree.
		assertTrue(DataManager.getInstance().isDirty());
		delete(parent, instance, "menuJobDatabase");
	}

	/**
	 * Edit > New resource > (template)..., with a name and (when given) a type.
	 */
	private static Folder newInstance(Folder parent, TemplatedParameter tp, String sName, final String sOption) throws Exception
	{
		select(parent);
		// The Edit > New resource entry is a JMenu, not a plain item, hence the cast.
		final JMenu menuNew = (JMenu)menuItem(s_frame, msg("Menu.edit"), msg("Menu.edit.new"));
		// opening the submenu fills it
		onEdt(new Runnable()
		{
			public void run()
			{
				// Selecting and then deselecting the menu on the event thread fills its submenu
				// without leaving it open.
				menuNew.setSelected(true);
				menuNew.setSelected(false);
			}
		});
		// Items are labelled with the template label followed by "...".
		JMenuItem itemNew = WindowDriver.item(menuNew, tp.getLabel() + "...");
		assertNotNull(tp.getLabel(), itemNew);
		assertTrue(itemNew.isEnabled());
		clickLater(itemNew);
		JDialog dlgNew = waitForWindow(DialogCreateNew.class);
		setText(dlgNew, sName);
		if (sOption != null)
		{
			// The first combo box in the dialog; its items are Option objects.
			final JComboBox types = find(dlgNew.getContentPane(), JComboBox.class, new ArrayList<JComboBox>()).get(0);
			onEdt(new Runnable()
			{
				public void run()
				{
					// Selects every index whose option name matches, so with duplicate names the
					// last one stays selected.
					for (int i = 0; i < types.getItemCount(); i++)
						if (((Option)types.getItemAt(i)).getName().equals(sOption))
							types.setSelectedIndex(i);
				}
			});
		}
		click(dlgNew, msg("Label.ButtonOK.NoAccelerator"));
		// Looks for the new instance by name among parent's folders, passing false to findFolder.
		Folder instance = parent.findFolder(sName, false);
		assertNotNull(instance);
		return instance;
	}

	/**
	 * Edit > Delete, confirmed.
	 */
	private static void delete(final Folder parent, final Folder instance, String sLabel) throws Exception
	{
		select(instance);
		clickLater(menuItem(s_frame, msg("Menu.edit"), msg("Menu.edit.delete")));
		// The confirmation dialog is recognized by containing the instance's label.
		click(waitForDialog(sLabel), msg("Label.ButtonYes"));
		WindowDriver.waitUntil("the instance is still there", new Callable<Boolean>()
		{
			public Boolean call()
			{
				// The removal is checked by identity of the Folder object in the parent's list.
				return !parent.getFolders().contains(instance);
			}
		});
	}

	private static Folder findFolderWithTemplates(Folder f)
	{
		// Depth-first search in pre-order: the folder itself is checked first, then each child
		// subtree in turn; null when no folder anywhere offers a template.
		if (!f.getAvailableTemplates().isEmpty())
			return f;
		for (Folder child : f.getFolders())
		{
			Folder found = findFolderWithTemplates(child);
			if (found != null)
				return found;
		}
		return null;
	}

	private static void setText(JDialog dialog, final String sText) throws Exception
	{
		// The first JTextField in the dialog's content pane; the test assumes this is the name
		// field.
		final JTextField field = find(dialog.getContentPane(), JTextField.class, new ArrayList<JTextField>()).get(0);
		onEdt(new Runnable()
		{
			public void run()
			{
				field.setText(sText);
			}
		});
	}

	@Test
	public void editResetToDefaultResetsTheSelectedFolder() throws Exception
	{
		// The parameter is first moved off its default and its folder selected, so the enabled
		// item and the reset have something to act on.
		setValue("not-the-default");
		select(s_folder);

		JMenuItem item = menuItem(s_frame, msg("Menu.edit"), msg("Menu.edit.resetToDefault"));
		assertTrue(item.isEnabled());
		clickLater(item);
		onEdt(new Runnable()
		{
			public void run()
			{
				assertTrue(s_parm.isDefault());
			}
		});
	}

	@Test
	public void viewToolbarAndInstallPathShowAndHide() throws Exception
	{
		// The frame is expected to hold a toolbar; the first one found is used.
		final JToolBar toolBar = find(s_frame.getContentPane(), JToolBar.class, new ArrayList<JToolBar>()).get(0);
		// The tool runs from bin, so ".." is the install root whose path the View item shows or
		// hides.
		final String sInstallPath = new File("..").getCanonicalPath();
		JMenuItem itemToolbar = menuItem(s_frame, msg("Menu.view"), msg("Menu.view.toolbar"));
		JMenuItem itemPath = menuItem(s_frame, msg("Menu.view"), msg("Menu.view.installPath"));

		// The starting states are recorded so the test works whichever way the toggles were left,
		// and the second pair of clicks restores them.
		boolean bToolbar = toolBar.isShowing();
		boolean bPath = texts(s_frame.getContentPane()).contains(sInstallPath);
		clickLater(itemToolbar);
		clickLater(itemPath);
		// An empty task on the event thread is used as a wait before the new states are read.
		onEdt(new Runnable() { public void run() { } });
		assertEquals(!bToolbar, toolBar.isShowing());
		assertEquals(!bPath, texts(s_frame.getContentPane()).contains(sInstallPath));
		assertEquals(!bToolbar, itemToolbar.isSelected());

		clickLater(itemToolbar);
		clickLater(itemPath);
		onEdt(new Runnable() { public void run() { } });
		assertEquals(bToolbar, toolBar.isShowing());
		assertEquals(bPath, texts(s_frame.getContentPane()).contains(sInstallPath));
	}

	@Test
	public void viewFontSetsTheChosenFont() throws Exception
	{
		clickLater(menuItem(s_frame, msg("Menu.view"), msg("Menu.view.font")));
		DialogFontChooser chooser = waitForWindow(DialogFontChooser.class);
		final Font before = s_frame.getCnfgTable().getFont();
		// Picks a size that differs from the current one: 16 unless the table already uses
		// getTrueFontSize(16), in which case 18.
		final int iSize = before.getSize() == CnfgFontSetting.getTrueFontSize(16) ? 18 : 16;
		// Every list in the font dialog is searched, and any entry whose text equals the size,
		// such as "16", is selected.
		for (final JList list : find(chooser.getContentPane(), JList.class, new ArrayList<JList>()))
		{
			for (int i = 0; i < list.getModel().getSize(); i++)
			{
				if (String.valueOf(iSize).equals(String.valueOf(list.getModel().getElementAt(i))))
				{
					final int idx = i;
					onEdt(new Runnable()
					{
						public void run()
						{
							list.setSelectedIndex(idx);
						}
					});
				}
			}
		}
		click(chooser, msg("Label.ButtonOK.NoAccelerator"));
		// The table's font is compared with the chosen size converted by getTrueFontSize, not with
		// the raw number picked in the list.
		onEdt(new Runnable()
		{
			public void run()
			{
				// the chosen point size, in pixels of the screen
				assertEquals(CnfgFontSetting.getTrueFontSize(iSize), s_frame.getCnfgTable().getFont().getSize());
			}
		});
	}

	@Test
	public void helpAboutShowsTheSplashUntilClicked() throws Exception
	{
		clickLater(menuItem(s_frame, msg("Menu.help"), msg("Menu.help.about")));
		final CnfgSplashScreen splash = waitForWindow(CnfgSplashScreen.class);
		onEdt(new Runnable()
		{
			public void run()
			{
				// A single mouse press at (5, 5) inside the splash, with a click count of 1, is
				// enough to close it.
				splash.dispatchEvent(new MouseEvent(splash, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), 0, 5, 5, 1, false));
			}
		});
		assertFalse(splash.isShowing());
	}

	@Test
	public void ctrlF3ShowsTheDeveloperInformation() throws Exception
	{
		// The Ctrl+F3 binding is looked up on the content pane and must exist before it is fired.
		final JComponent content = (JComponent)s_frame.getContentPane();
		onEdt(new Runnable()
		{
			public void run()
			{
				assertNotNull(content.getActionForKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_F3, KeyEvent.CTRL_MASK)));
			}
		});
		// The action is fired later on the event thread, so this thread stays free to wait for the
		// dialog it opens.
		javax.swing.SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				content.getActionForKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_F3, KeyEvent.CTRL_MASK))
					.actionPerformed(new ActionEvent(content, ActionEvent.ACTION_PERFORMED, null));
			}
		});
		DialogProperties dlg = waitForWindow(DialogProperties.class);
		String sTexts = texts(dlg);
		// The dialog shows the running JVM's java.version and the installed components.
		assertTrue(sTexts, sTexts.contains(System.getProperty("java.version")));
		// the installed components, from ../cmplst.txt
		assertTrue(sTexts, sTexts.contains("BTSV"));
		click(dlg, msg("Label.ButtonOK"));
		assertFalse(dlg.isShowing());
	}
}
