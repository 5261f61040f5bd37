/*
 * Tests the global configuration dialog and its table models. The class backs up coglocale.xml and
 * starts the tool, and restores or deletes the file afterwards. The first test opens the dialog
 * through the frame's action and adds rows with each page's first button and cell editor. It has
 * OK refuse a duplicate USD, has Cancel drop the valid "es" locale as well, then reopens the
 * dialog, adds CHF, confirms and saves, and polls the file until CHF appears. The second test
 * drives GlobalConfigModel's page models directly and reads their per-row error codes.
 */
package com.norbevia.crconfig;

import static com.norbevia.crconfig.WindowDriver.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.dom4j.Document;
import org.dom4j.io.SAXReader;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.norbevia.crconfig.data.DataManager;
import com.norbevia.crconfig.data.DataManagerException;

/**
 * Actions > Edit global configuration in the tool's window: a currency added in the dialog is saved by File > Save
 * into ../configuration/coglocale.xml; OK refuses a listed one, and Cancel then keeps none of the edits. Needs a display (xvfb-run).
 */
public class DialogEditGlobalConfigTest
{
	private static final File LOCALE = new File("../configuration/coglocale.xml");

	private static byte[] s_saved;

	@BeforeClass
	public static void startTool() throws Exception
	{
		// Read before the tool starts; a null value means the file was absent, and the restore
		// then deletes it.
		s_saved = LOCALE.exists() ? Files.readAllBytes(LOCALE.toPath()) : null;
		CRConfigWindowTest.startTool();
	}

	@AfterClass
	public static void restoreLocaleFile() throws Exception
	{
		if (s_saved != null)
			Files.write(LOCALE.toPath(), s_saved);
		else
			LOCALE.delete();
	}

	@Test
	public void currencyAddedIsSavedIntoCoglocale() throws Exception
	{
		final CRConfigFrame frame = CRConfigFrame.getInstance();
		DialogEditGlobalConfig dlg = openDialog(frame);
		final JTabbedPane tabs = dlg.m_tabPane;
		// Tabs are located by their resource titles, so a missing title yields -1, which the
		// assertion on the event thread catches.
		final int tab = tabs.indexOfTab(CnfgResource.getMessage("Label.DialogGlobalConfig.tabSupportedCurrencies"));
		final int localesTab = tabs.indexOfTab(CnfgResource.getMessage("Label.DialogGlobalConfig.tabSupportedProductLocales"));
		final JTable table = find((Container)tabs.getComponentAt(tab), JTable.class, new ArrayList<JTable>()).get(0);
		// The row count is taken before any edit; it is used to show that the duplicate row stays
		// in the table until OK refuses it.
		final int rows = table.getRowCount();

		SwingUtilities.invokeAndWait(new Runnable()
		{
			public void run()
			{
				assertTrue(tab >= 0);
				// a valid page before the refused one: a product locale is added
				addRow(tabs, localesTab, "es");
				// Add opens an editor on a new row: the user types a currency code that is listed already
				addRow(tabs, tab, "usd");
				// The duplicate still adds a row: the refusal comes only when OK is pressed.
				assertEquals(rows + 1, table.getRowCount());
				// Selecting the first tab lets the later check show that OK switched to the page
				// holding the error.
				tabs.setSelectedIndex(0);
			}
		});
		// OK refuses it and shows the page of the error
		WindowDriver.clickLater(dlg.m_buttonOK);
		WindowDriver.click(WindowDriver.waitForDialog(CnfgResource.getMessage("Message.globalConfiguration.validation.error.notification")),
			CnfgResource.getMessage("Label.ButtonOK.NoAccelerator"));
		final DialogEditGlobalConfig refused = dlg;
		SwingUtilities.invokeAndWait(new Runnable()
		{
			public void run()
			{
				assertEquals(tab, tabs.getSelectedIndex());
				// Cancel keeps none of the edits, not even those of the valid pages
				refused.m_buttonCancel.doClick();
				assertFalse(refused.isShowing());
				try
				{
					// The locale element of the data model is queried directly, so this proves the
					// "es" row never reached the model.
					assertTrue(DataManager.getInstance().getLocaleMapsElement().selectNodes("supportedProductLocales/locale[@id='es']").isEmpty());
				}
				catch (DataManagerException e)
				{
					// The checked exception is wrapped so that the failure propagates out of
					// invokeAndWait.
					throw new AssertionError(e);
				}
			}
		});

		dlg = openDialog(frame);
		final DialogEditGlobalConfig dialog = dlg;
		SwingUtilities.invokeAndWait(new Runnable()
		{
			public void run()
			{
				// The reopened dialog gets a fresh currency row. "chf" is expected back as CHF,
				// because the model upper-cases codes, as shown at the later check.
				addRow(dialog.m_tabPane, tab, "chf");
				dialog.m_buttonOK.doClick();
				assertFalse(dialog.isShowing());
			}
		});

		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				// The save is queued with invokeLater; the file is then re-read every 200 ms for
				// up to 60 s until the CHF element appears.
				frame.action_SaveAndAutoClose();
			}
		});
		long end = System.currentTimeMillis() + 60000;
		Document doc = null;
		while (System.currentTimeMillis() < end)
		{
			doc = LOCALE.exists() ? new SAXReader().read(LOCALE) : null;
			if (doc != null && doc.selectSingleNode("/localeConfiguration/supportedCurrencies/currency[@id='CHF']") != null)
				break;
			Thread.sleep(200);
		}
		assertNotNull("coglocale.xml was not saved", doc);
		assertNotNull("CHF not in " + doc.asXML(), doc.selectSingleNode("/localeConfiguration/supportedCurrencies/currency[@id='CHF']"));
		// the rest of the global configuration is kept
		assertNotNull(doc.selectSingleNode("/localeConfiguration/supportedCurrencies/currency[@id='USD']"));
		assertNotNull(doc.selectSingleNode("/localeConfiguration/supportedProductLocales/locale[@id='en']"));
		assertNotNull(doc.selectSingleNode("/localeConfiguration/contentLocaleMap/localeMap[@key='fr'][@value='fr-fr']"));
		assertEquals(null, doc.selectSingleNode("/localeConfiguration/supportedProductLocales/locale[@id='es']"));
	}

	/**
	 * The dialog keeps an entry only when it is valid: a currency is upper-cased and must be new, a locale must be
	 * one the toolkit knows, and a locale mapping needs both its key and its locale.
	 */
	@Test
	public void entriesAreCheckedBeforeTheyAreKept() throws Exception
	{
		SwingUtilities.invokeAndWait(new Runnable()
		{
			public void run()
			{
				try
				{
					GlobalConfigModel model = new GlobalConfigModel();

					// The page models are picked by index: 4 is currencies, 1 is product locales
					// and 3 is the content locale map, as the values set on each show.
					MappingBaseModel.emTableModel currencies = model.m_tmPageModels[4];
					int row = currencies.addEmpty();
					currencies.setValueAt("usd", row, currencies.COL_VALUE);
					assertEquals("USD", currencies.getValueAt(row, currencies.COL_VALUE));
					// Error code 4 marks a currency that is already listed; after "nzd" the code
					// is 0 and the page becomes valid again.
					assertEquals(Integer.valueOf(4), currencies.getErrorCode(row));
					assertFalse(currencies.isValid());
					currencies.setValueAt("nzd", row, currencies.COL_VALUE);
					assertEquals(Integer.valueOf(0), currencies.getErrorCode(row));
					assertTrue(currencies.isValid());

					MappingBaseModel.emTableModel locales = model.m_tmPageModels[1];
					row = locales.addEmpty();
					locales.setValueAt("xx", row, locales.COL_VALUE);
					// Error code 2 marks "xx", a locale the toolkit does not know.
					assertEquals(Integer.valueOf(2), locales.getErrorCode(row));
					assertFalse(locales.isValid());

					MappingBaseModel.emTableModel contentMap = model.m_tmPageModels[3];
					row = contentMap.addEmpty();
					contentMap.setValueAt("pt", row, contentMap.COL_KEY);
					// Error code 1 marks a mapping with a key but no locale; adding "pt-br" clears
					// it to 0.
					assertEquals(Integer.valueOf(1), contentMap.getErrorCode(row));
					contentMap.setValueAt("pt-br", row, contentMap.COL_VALUE);
					assertEquals(Integer.valueOf(0), contentMap.getErrorCode(row));
					assertTrue(contentMap.isValid());
				}
				catch (Exception e)
				{
					throw new AssertionError(e);
				}
			}
		});
	}

	private static DialogEditGlobalConfig openDialog(final CRConfigFrame frame) throws Exception
	{
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				// The dialog is opened by firing the frame's action with a null event, queued so
				// this thread can go on to poll for the dialog.
				frame.m_actionActionsGlobalConfig.actionPerformed(null);
			}
		});
		return waitForDialog();
	}

	private static void addRow(JTabbedPane tabs, int tab, String value)
	{
		tabs.setSelectedIndex(tab);
		Container page = (Container)tabs.getComponentAt(tab);
		JTable table = find(page, JTable.class, new ArrayList<JTable>()).get(0);
		// The first CnfgButton on the page is taken to be Add. Clicking it must leave the table
		// editing a new row. The text is typed into the editor component, and stopCellEditing
		// commits it to the model.
		find(page, CnfgButton.class, new ArrayList<CnfgButton>()).get(0).doClick();
		assertTrue(table.isEditing());
		((JTextField)table.getEditorComponent()).setText(value);
		table.getCellEditor().stopCellEditing();
	}

	private static DialogEditGlobalConfig waitForDialog() throws Exception
	{
		long end = System.currentTimeMillis() + 30000;
		while (System.currentTimeMillis() < end)
		{
			for (Window w : Window.getWindows())
			{
				// Returns the first showing instance, polled every 100 ms for up to 30 s.
				if (w instanceof DialogEditGlobalConfig && w.isShowing())
					return (DialogEditGlobalConfig)w;
			}
			Thread.sleep(100);
		}
		throw new AssertionError("the global configuration dialog did not open");
	}
}
