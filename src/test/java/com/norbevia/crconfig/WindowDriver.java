package com.norbevia.crconfig;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import com.norbevia.crconfig.data.Folder;
import com.norbevia.crconfig.data.Parameter;
import com.norbevia.crconfig.data.StringParameter;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

/**
 * Drives the configuration tool's window in a test as a user does: starts CRConfig from the
 * install tree's bin, picks menu items, answers dialogs by their buttons. Keeps a copy of
 * ../configuration to put it back after the test class. Needs a display (xvfb-run).
 */
class WindowDriver
{
	/**
	 * Every wait in this class gives up after 60 s.
	 */
	private static final long TIMEOUT = 60000;

	/**
	 * Null until start(); restoreConfiguration then does nothing.
	 */
	private static Map<File, byte[]> s_saved;

	/**
	 * Saves ../configuration and starts the tool; answers the notice of a first start.
	 */
	static CRConfigFrame start() throws Exception
	{
		s_saved = new HashMap<File, byte[]>();
		// Saved before the tool starts, so files the tool writes on its first start are removed on
		// restore.
		saveFiles(new File("../configuration"), s_saved);

		CRConfigWindowTest.startTool();
		return CRConfigFrame.getInstance();
	}

	/**
	 * Puts ../configuration back as it was before start().
	 */
	static void restoreConfiguration() throws IOException
	{
		if (s_saved != null)
			restoreFiles(new File("../configuration"), s_saved);
	}

	private static void saveFiles(File dir, Map<File, byte[]> saved) throws IOException
	{
		// listFiles is null for a missing directory; then nothing is saved and the restore leaves
		// that tree as it is.
		File[] files = dir.listFiles();
		if (files == null)
			return;
		// A directory is recorded with null content: it is kept on restore, but nothing is written
		// for it.
		saved.put(dir, null);
		for (File f : files)
		{
			if (f.isDirectory())
				saveFiles(f, saved);
			else
				saved.put(f, read(f));
		}
	}

	private static void restoreFiles(File dir, Map<File, byte[]> saved) throws IOException
	{
		File[] files = dir.listFiles();
		if (files == null)
			return;
		// Files and directories missing from the snapshot are deleted. Subdirectories are emptied
		// first, because File.delete does not remove a non-empty directory.
		for (File f : files)
		{
			if (f.isDirectory())
			{
				restoreFiles(f, saved);
				if (!saved.containsKey(f))
					f.delete();
			}
			else if (!saved.containsKey(f))
				f.delete();
		}
		// Each directory writes back only its own direct files, so a saved file comes back only
		// while its directory still exists.
		for (Map.Entry<File, byte[]> e : saved.entrySet())
		{
			if (e.getValue() != null && e.getKey().getParentFile().equals(dir))
			{
				OutputStream out = new FileOutputStream(e.getKey());
				out.write(e.getValue());
				out.close();
			}
		}
	}

	static byte[] read(File f) throws IOException
	{
		InputStream in = new FileInputStream(f);
		try
		{
			byte[] data = new byte[(int)f.length()];
			int n = 0;
			// read may return fewer bytes than asked, so the loop repeats until the array is full.
			while (n < data.length)
				n += in.read(data, n, data.length - n);
			return data;
		}
		finally
		{
			in.close();
		}
	}

	/**
	 * A string parameter at its default that the user can change in the table.
	 */
	static StringParameter findChangeableParameter(Folder f)
	{
		for (Parameter p : f.getParameters())
		{
			// The exact class, not a subclass. getValues() == null means there is no choice list,
			// so the value is typed into the cell.
			if (p.getClass() == StringParameter.class && p.hasDefault() && p.isDefault() && !p.isReadOnly()
				&& !p.isEncrypted() && !p.getDisabled() && p.getVisibility() && p.getValues() == null)
				return (StringParameter)p;
		}
		for (Folder child : f.getFolders())
		{
			StringParameter found = findChangeableParameter(child);
			if (found != null)
				return found;
		}
		return null;
	}

	static void onEdt(Runnable r) throws Exception
	{
		SwingUtilities.invokeAndWait(r);
	}

	/**
	 * Waits until the condition, checked on the event thread, holds: what follows a modal dialog runs after it closes.
	 */
	static void waitUntil(String sWhat, final Callable<Boolean> condition) throws Exception
	{
		final boolean[] result = new boolean[1];
		long end = System.currentTimeMillis() + TIMEOUT;
		while (System.currentTimeMillis() < end)
		{
			onEdt(new Runnable()
			{
				public void run()
				{
					try
					{
						// Runs on the event thread. An exception is wrapped, and invokeAndWait
						// rethrows it as an InvocationTargetException.
						result[0] = condition.call();
					}
					catch (Exception e)
					{
						throw new RuntimeException(e);
					}
				}
			});
			if (result[0])
				return;
			Thread.sleep(100);
		}
		fail(sWhat);
	}

	/**
	 * The item of the menu bar's menu, by their texts.
	 */
	static JMenuItem menuItem(CRConfigFrame frame, String sMenu, String sItem)
	{
		JMenuBar bar = frame.getCnfgMenuBar();
		for (int i = 0; i < bar.getMenuCount(); i++)
		{
			if (bar.getMenu(i).getText().equals(sMenu))
			{
				JMenuItem item = item(bar.getMenu(i), sItem);
				assertNotNull(sMenu + " > " + sItem, item);
				return item;
			}
		}
		fail("no menu " + sMenu);
		// Not reached after fail; it is only there for the compiler.
		return null;
	}

	static JMenuItem item(JMenu menu, String sItem)
	{
		for (int j = 0; j < menu.getItemCount(); j++)
		{
			// getItem gives null for a separator.
			if (menu.getItem(j) != null && sItem.equals(menu.getItem(j).getText()))
				return menu.getItem(j);
		}
		return null;
	}

	/**
	 * Clicks a button or menu item later on the event thread: what it opens may be modal.
	 */
	static void clickLater(final AbstractButton b)
	{
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				b.doClick();
			}
		});
	}

	/**
	 * Clicks the button with this text (accelerator mark '&' left out) in the window.
	 */
	static void click(Container window, String sText) throws Exception
	{
		// The resource texts carry '&' as the accelerator mark, but the button shows the text
		// without it.
		final String s = sText.replace("&", "");
		final List<AbstractButton> buttons = find(window, AbstractButton.class, new ArrayList<AbstractButton>());
		for (final AbstractButton b : buttons)
		{
			if (s.equals(b.getText()) && b.isShowing())
			{
				// Blocks until the click is handled, so this is only for buttons that open no
				// modal dialog; clickLater covers those.
				onEdt(new Runnable()
				{
					public void run()
					{
						b.doClick();
					}
				});
				return;
			}
		}
		fail("no button " + s + " in " + texts(window));
	}

	/**
	 * Waits for a showing dialog that holds this text, in a text component or label.
	 */
	static JDialog waitForDialog(String sText) throws Exception
	{
		long end = System.currentTimeMillis() + TIMEOUT;
		while (System.currentTimeMillis() < end)
		{
			JDialog d = findDialog(sText);
			if (d != null)
				return d;
			Thread.sleep(100);
		}
		fail("no dialog showing \"" + sText + "\"");
		return null;
	}

	static <T extends Window> T waitForWindow(Class<T> type) throws Exception
	{
		long end = System.currentTimeMillis() + TIMEOUT;
		while (System.currentTimeMillis() < end)
		{
			for (Window w : Window.getWindows())
			{
				if (type.isInstance(w) && w.isShowing())
					return type.cast(w);
			}
			Thread.sleep(100);
		}
		fail("no " + type.getName() + " showing");
		return null;
	}

	/**
	 * Waits until the task dialog has run its tasks, clicks Close and gives the texts it showed.
	 */
	static String runTasks() throws Exception
	{
		CnfgTaskDialog dialog = waitForWindow(CnfgTaskDialog.class);
		String sClose = CnfgResource.getMessage("Label.ButtonClose").replace("&", "");
		long end = System.currentTimeMillis() + TIMEOUT;
		while (System.currentTimeMillis() < end)
		{
			for (AbstractButton b : find(dialog, AbstractButton.class, new ArrayList<AbstractButton>()))
			{
				// An enabled Close button marks that the tasks have ended.
				if (sClose.equals(b.getText()) && b.isEnabled())
				{
					// The texts are read before Close disposes the dialog.
					String sTexts = texts(dialog);
					click(dialog, sClose);
					return sTexts;
				}
			}
			Thread.sleep(100);
		}
		fail("the tasks did not end: " + texts(dialog));
		return null;
	}

	static JDialog findDialog(String sText)
	{
		for (Window w : Window.getWindows())
		{
			if (w instanceof JDialog && w.isShowing() && texts(w).contains(sText))
				return (JDialog)w;
		}
		return null;
	}

	static String texts(Container c)
	{
		StringBuffer sb = new StringBuffer();
		for (Component comp : c.getComponents())
		{
			if (comp instanceof JTextComponent)
				sb.append(((JTextComponent)comp).getText()).append('\n');
			else if (comp instanceof JLabel)
				sb.append(((JLabel)comp).getText()).append('\n');
			if (comp instanceof Container)
				sb.append(texts((Container)comp));
		}
		return sb.toString();
	}

	static <T> List<T> find(Container c, Class<T> type, List<T> found)
	{
		for (Component comp : c.getComponents())
		{
			if (type.isInstance(comp))
				found.add(type.cast(comp));
			if (comp instanceof Container)
				find((Container)comp, type, found);
		}
		return found;
	}
}
