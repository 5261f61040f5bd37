package com.norbevia.crconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.norbevia.crconfig.data.ArrayParameter;
import com.norbevia.crconfig.data.CredentialParameter;
import com.norbevia.crconfig.data.DataManager;
import com.norbevia.crconfig.data.Folder;
import com.norbevia.crconfig.data.FontsEmbedParameter;
import com.norbevia.crconfig.data.Parameter;
import com.norbevia.crconfig.data.StringParameter;
import com.norbevia.crconfig.data.SystemPasswordParameter;
import com.norbevia.crconfig.data.TemplatedParameter;
import com.norbevia.crconfig.data.tenancy.TenancyInfoProvider;
import com.norbevia.crconfig.editors.EditorBase;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPasswordField;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.table.TableCellEditor;
import javax.swing.text.JTextComponent;

import org.dom4j.Element;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Editing a property in the main window with the editor the property table picks for its kind
 * (CnfgTable.getCellEditor), as a user does: start editing the value cell, type or open the editor's
 * dialog, fill it in and press OK. Needs a display (xvfb-run).
 */
public class ParameterEditorsWindowTest
{
	private static CRConfigFrame s_frame;


	@BeforeClass
	public static void startTool() throws Exception
	{
		CRConfigWindowTest.startTool();
		s_frame = CRConfigFrame.getInstance();
	}

	/** Text and number: typed into the cell of the property. */
	@Test
	public void textAndNumberAreTypedIntoTheCell() throws Exception
	{
		Parameter name = DataManager.getInstance().findParm("serverCommonName");
		assertTrue(type(name, "CAMUSER2").isEmpty());
		assertEquals("CAMUSER2", name.getValue().toString());

		Parameter port = DataManager.getInstance().findParm("feedbackPort");
		assertTrue(type(port, "9400").isEmpty());
		assertEquals("9400", port.getValue().toString());
	}

	/**
	 * The validation error mark: a refused value stays in the property as its bad value, the table marks the row
	 * with the error icon and the message as tool tip, the information panel shows the message; a good value
	 * clears them.
	 */
	@Test
	public void badValueShowsItsErrorMarkInTheTableAndTheInformationPanel() throws Exception
	{
		final Parameter port = DataManager.getInstance().findParm("workerThreads");
		String message = type(port, "21");
		assertTrue(message, message.contains(CnfgResource.getMessage("Message.errorOnValidation.info")));
		assertTrue(port.isBadValue());
		final String error = port.getErrorMsgString();
		assertTrue(error, error.length() > 0 && message.contains(error));

		onEdt(new Runnable()
		{
			public void run()
			{
				// the user selects the property again
				int row = rowOf(port);
				s_frame.cCnfgTable.clearSelection();
				s_frame.cCnfgTable.setRowSelectionInterval(row, row);
				JLabel mark = (JLabel)s_frame.cCnfgTable.prepareRenderer(
					s_frame.cCnfgTable.getCellRenderer(row, CnfgTable.COL_CUSTOM), row, CnfgTable.COL_CUSTOM);
				assertTrue(iconName(mark.getIcon()).endsWith("parameter_error.gif"));
				assertEquals(error, mark.getToolTipText());
				assertEquals("21", ((JLabel)s_frame.cCnfgTable.prepareRenderer(
					s_frame.cCnfgTable.getCellRenderer(row, CnfgTable.COL_VALUE), row, CnfgTable.COL_VALUE)).getText());
				assertTrue(shownTexts(s_frame.m_infoPanel).contains(error));
			}
		});

		assertTrue(type(port, "20").isEmpty());
		assertFalse(port.isBadValue());
		onEdt(new Runnable()
		{
			public void run()
			{
				int row = rowOf(port);
				JLabel mark = (JLabel)s_frame.cCnfgTable.prepareRenderer(
					s_frame.cCnfgTable.getCellRenderer(row, CnfgTable.COL_CUSTOM), row, CnfgTable.COL_CUSTOM);
				assertTrue(iconName(mark.getIcon()).endsWith("mnu_null.gif"));
				assertNull(mark.getToolTipText());
				assertFalse(shownTexts(s_frame.m_infoPanel).contains(error));
			}
		});
	}

	/** A cell editor started again on a property without a value shows no value, not the text of the last cell. */
	@Test
	public void editorStartedOnAPropertyWithoutValueIsEmpty() throws Exception
	{
		onEdt(new Runnable()
		{
			public void run()
			{
				EditorBase editor = new EditorBase(s_frame, new JTextField());
				editor.getTableCellEditorComponent(s_frame.cCnfgTable, "CAMUSER", true, 0, CnfgTable.COL_VALUE);
				editor.getTableCellEditorComponent(s_frame.cCnfgTable, new StringParameter("", "xsd:string"), true, 1,
					CnfgTable.COL_VALUE);
				assertEquals("", editor.getCellEditorValue());
			}
		});
	}

	/** Boolean and choice: picked from the cell's combo box by their labels. */
	@Test
	public void booleanAndChoiceArePickedFromTheComboBox() throws Exception
	{
		Parameter flag = DataManager.getInstance().findParm("SSLMutualAuthentication");
		pick(flag, "true");
		assertEquals("true", flag.getValue().toString());

		Parameter digest = DataManager.getInstance().findParm("digestAlgorithm");
		pick(digest, "SHA512");
		assertEquals("SHA512", digest.getValue().toString());
	}

	/** Path: the file chooser of the edit button sets the folder picked, as an absolute path. */
	@Test
	public void pathIsPickedWithTheFileChooser() throws Exception
	{
		final Parameter temp = DataManager.getInstance().findParm("temp");
		final File picked = new File("../logs").getCanonicalFile();
		final JDialog dlg = openEditorDialog(temp);
		onEdt(new Runnable()
		{
			public void run()
			{
				JFileChooser chooser = find(dlg, JFileChooser.class).get(0);
				assertEquals(new File("../temp").getAbsoluteFile().toPath().normalize(), chooser.getCurrentDirectory().toPath().normalize());
				chooser.setSelectedFile(picked);
				chooser.approveSelection();
			}
		});
		sync();
		assertEquals(picked.getPath(), temp.getValue().toString());
	}

	/**
	 * Secrets go through DialogGetCredential: a password with its confirmation (a mismatch is refused), a user
	 * ID and password, and an encrypted value.
	 */
	@Test
	public void passwordCredentialAndEncryptedValueAreSetInTheCredentialDialog() throws Exception
	{
		final SystemPasswordParameter pwd = (SystemPasswordParameter)DataManager.getInstance().findParm("CSKPathPassword");
		JDialog dlg = openEditorDialog(pwd);
		fill(dlg, null, "secret1", "secret2");
		click(dlg, ok());
		click(waitFor(DialogMessage.class), ok());
		assertTrue(dlg.isShowing());
		fill(dlg, null, "secret1", "secret1");
		click(dlg, ok());
		sync();
		assertEquals("secret1", pwd.getPart());

		// a credential of a new content store instance
		final Folder[] instance = new Folder[1];
		onEdt(new Runnable()
		{
			public void run()
			{
				Folder cm = DataManager.getInstance().findFolder("CM", true);
				TemplatedParameter tp = cm.findTParm("database");
				instance[0] = cm.addInstanceFolder(tp, "DB2", "CS", "CS");
			}
		});
		CredentialParameter user = (CredentialParameter)instance[0].findParm("user");
		dlg = openEditorDialog(user);
		fill(dlg, "cmuser", "pw1", "pw1");
		click(dlg, ok());
		sync();
		assertEquals("cmuser", user.getPart(true));
		assertEquals("pw1", user.getPart(false));

		// an encrypted value of another kind
		Parameter value = DataManager.getInstance().findParm("distinguishedNameOrganization");
		value.setEncrypted(true);
		dlg = openEditorDialog(value);
		fill(dlg, null, "hidden", "hidden");
		click(dlg, ok());
		sync();
		assertEquals("hidden", value.getDecryptedValue());
	}

	/** List: the cipher suites picked in DialogArrayParameter, moved over to the current values. */
	@Test
	public void listIsEditedInTheArrayDialog() throws Exception
	{
		final ArrayParameter suites = (ArrayParameter)DataManager.getInstance().findParm("norbeviaCryptoCiphersuite");
		final List<String> values = values(suites);
		assertFalse(values.contains("RSA-RSA-AES(128)CBC-SHA"));
		final DialogArrayParameter dlg = (DialogArrayParameter)openEditorDialog(suites);
		onEdt(new Runnable()
		{
			public void run()
			{
				for (int i = 0; i < dlg.m_inputTableModel.getRowCount(); i++)
					if (((Parameter)dlg.m_inputTableModel.getValueAt(i, dlg.m_inputTableModel.COL_VALUE)).getValue().equals("RSA-RSA-AES(128)CBC-SHA"))
						dlg.m_inputTableModel.setValueAt(Boolean.TRUE, i, 0);
				button(dlg, "m_buttonMoveOver").doClick();
			}
		});
		click(dlg, ok());
		sync();
		values.add("RSA-RSA-AES(128)CBC-SHA");
		assertEquals(values, values(suites));
	}

	/** Font map: the physical font of an entry picked in the font browser, kept in the locale configuration. */
	@Test
	public void fontMapEntryIsSetWithTheFontBrowser() throws Exception
	{
		final DialogFontsMapping dlg = (DialogFontsMapping)openEditorDialog(DataManager.getInstance().findParm("fontsMap"));
		final JTable table = find(dlg, JTable.class).get(0);
		final MappingBaseModel.emTableModel model = (MappingBaseModel.emTableModel)table.getModel();
		final String key = entry("fontsMap", 0).attributeValue("key");
		onEdt(new Runnable()
		{
			public void run()
			{
				assertEquals(key, model.getValueAt(0, model.COL_KEY).toString());
				table.editCellAt(0, model.COL_VALUE);
			}
		});
		JDialog browser = openDialog(dlg, table.getEditorComponent());
		final JList fonts = find(browser, JList.class).get(0);
		final String[] font = new String[1];
		onEdt(new Runnable()
		{
			public void run()
			{
				assertTrue("no fonts in the font paths", fonts.getModel().getSize() > 0);
				fonts.setSelectedIndex(fonts.getModel().getSize() - 1);
				font[0] = fonts.getSelectedValue().toString();
			}
		});
		click(browser, ok());
		assertEquals(font[0], model.getValueAt(0, model.COL_VALUE).toString());
		click(dlg, ok());
		assertFalse(dlg.isShowing());
		assertEquals(font[0], entry("fontsMap", 0).attributeValue("value"));
	}

	/** Embedded fonts: the fonts always and never embedded in PDF, ticked in the font embed browser. */
	@Test
	public void embeddedFontsAreTickedInTheFontEmbedBrowser() throws Exception
	{
		FontsEmbedParameter always = (FontsEmbedParameter)DataManager.getInstance().findParm("rsPDFEmbeddableFonts");
		FontsEmbedParameter never = (FontsEmbedParameter)DataManager.getInstance().findParm("rsPDFNonEmbeddableFonts");
		final JDialog dlg = openEditorDialog(always);
		final JTable fonts = find(dlg, JTable.class).get(0);
		onEdt(new Runnable()
		{
			public void run()
			{
				assertTrue("no fonts in the font paths", fonts.getRowCount() > 1);
				fonts.getModel().setValueAt(Boolean.TRUE, 0, 1);
				fonts.getModel().setValueAt(Boolean.TRUE, 1, 2);
			}
		});
		click(dlg, ok());
		assertEquals(fonts.getValueAt(0, 0), always.getParmValue());
		assertEquals(fonts.getValueAt(1, 0), never.getParmValue());
	}

	/**
	 * Alias roots, in Actions > Edit global configuration: a new root whose UNIX location is typed in the alias root
	 * location dialog.
	 */
	@Test
	public void aliasRootIsAddedWithItsLocationDialog() throws Exception
	{
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				s_frame.m_actionActionsGlobalConfig.actionPerformed(null);
			}
		});
		sync();
		DialogEditGlobalConfig global = null;
		for (Window w : Window.getWindows())
			if (w instanceof DialogEditGlobalConfig && w.isShowing())
				global = (DialogEditGlobalConfig)w;
		final JTabbedPane tabs = global.m_tabPane;
		final JTable[] params = new JTable[1];
		onEdt(new Runnable()
		{
			public void run()
			{
				int tab = tabs.indexOfTab(DataManager.getInstance().getGlobalConfigFolders().get(0).getLabel());
				tabs.setSelectedIndex(tab);
				params[0] = find((Container)tabs.getComponentAt(tab), CnfgTable.class).get(0);
				params[0].setRowSelectionInterval(0, 0);
				assertTrue(params[0].editCellAt(0, CnfgTable.COL_VALUE));
			}
		});
		final DialogAliasRoots dlg = (DialogAliasRoots)openDialog(global, params[0].getEditorComponent());
		final JTable table = find(dlg, JTable.class).get(0);
		final MappingBaseModel.emTableModel model = (MappingBaseModel.emTableModel)table.getModel();
		final int[] row = new int[1];
		onEdt(new Runnable()
		{
			public void run()
			{
				row[0] = model.addEmpty();
				model.setValueAt("reports", row[0], model.COL_KEY);
				table.editCellAt(row[0], model.COL_VALUE);
			}
		});
		final JDialog location = openDialog(dlg, table.getEditorComponent());
		final String uri = new File("../logs").getCanonicalFile().toURI().toString().replace("file:/", "file:///");
		onEdt(new Runnable()
		{
			public void run()
			{
				List<JTextField> fields = find(location, JTextField.class);
				fields.get(fields.size() - 1).setText(uri);
			}
		});
		click(location, ok());
		sync();
		click(dlg, ok());
		sync();
		assertFalse(dlg.isShowing());
		final CnfgButton globalOK = global.m_buttonOK;
		onEdt(new Runnable()
		{
			public void run()
			{
				globalOK.doClick();
			}
		});
		Element root = DataManager.getInstance().getLocaleMapsElement();
		Element item = null;
		for (Object o : root.selectNodes("parameter[@name='aliasRoots']/value/item"))
			if ("reports".equals(((Element)o).elementText("name")))
				item = (Element)o;
		assertNotNull(item);
		assertEquals(uri, item.elementText("unixURI"));
	}

	/** Tenancy: the provider type picked and its value typed in the tenancy dialog. */
	@Test
	public void tenancyIsSetInTheTenancyDialog() throws Exception
	{
		Parameter tenancy = DataManager.getInstance().findParm("tenancyInfo");
		final JDialog dlg = openEditorDialog(tenancy);
		onEdt(new Runnable()
		{
			public void run()
			{
				JComboBox type = find(dlg, JComboBox.class).get(0);
				for (int i = 0; i < type.getItemCount(); i++)
					if (type.getItemAt(i).toString().equals(CnfgUIDocResource.getMessage("tenancyInfo.tenantIDMapping.label", "config")))
						type.setSelectedIndex(i);
				find(dlg, JTextField.class).get(0).setText("tenant.properties");
			}
		});
		click(dlg, ok());
		sync();
		TenancyInfoProvider provider = (TenancyInfoProvider)tenancy.getValue();
		assertEquals("tenantIDMapping", provider.getType().getName());
		assertEquals("tenant.properties", provider.getValue());
	}

	/* A failed test leaves no dialog open and no cell in editing for the next one */
	@After
	public void closeDialogs() throws Exception
	{
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				for (Window w : Window.getWindows())
					if (w instanceof JDialog && w.isShowing())
						w.dispose();
				if (s_frame.cCnfgTable.isEditing())
					s_frame.cCnfgTable.getCellEditor().cancelCellEditing();
			}
		});
		sync();
	}

	// ---------------------------------------------------------------------------------------------------------

	/* Types the value into the cell of the parameter and ends editing; returns the text of the message it shows */
	private static String type(final Parameter p, final String sValue) throws Exception
	{
		onEdt(new Runnable()
		{
			public void run()
			{
				startEditing(p);
				((JTextField)s_frame.cCnfgTable.getEditorComponent()).setText(sValue);
			}
		});
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				s_frame.cCnfgTable.getCellEditor().stopCellEditing();
			}
		});
		sync();
		for (Window w : Window.getWindows())
		{
			if (w instanceof DialogMessage && w.isShowing())
			{
				String sText = texts(w);
				click(w, ok());
				return sText;
			}
		}
		return "";
	}

	/* Picks the choice of the given key from the combo box of the parameter's cell */
	private static void pick(final Parameter p, final String sKey) throws Exception
	{
		onEdt(new Runnable()
		{
			public void run()
			{
				startEditing(p);
				TableCellEditor editor = s_frame.cCnfgTable.getCellEditor();
				for (Object key : p.getValues().keySet())
					if (key.toString().equals(sKey))
						((JComboBox)s_frame.cCnfgTable.getEditorComponent()).setSelectedItem(p.getValues().get(key));
				assertTrue(editor.stopCellEditing());
			}
		});
	}

	/* Starts editing the parameter's cell and presses its edit button; returns the dialog that opens */
	private static JDialog openEditorDialog(final Parameter p) throws Exception
	{
		final Component[] panel = new Component[1];
		onEdt(new Runnable()
		{
			public void run()
			{
				startEditing(p);
				panel[0] = s_frame.cCnfgTable.getEditorComponent();
			}
		});
		return openDialog(s_frame, panel[0]);
	}

	/* Presses the edit button in the editor component and waits for the dialog it opens over the owner */
	private static JDialog openDialog(Window owner, Component editor) throws Exception
	{
		final JButton button = find((Container)editor, CnfgButton.class).get(0);
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				button.doClick();
			}
		});
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end)
		{
			for (Window w : owner.getOwnedWindows())
				if (w instanceof JDialog && w.isShowing())
					return (JDialog)w;
			Thread.sleep(100);
		}
		throw new AssertionError("no dialog opened");
	}

	private static void startEditing(Parameter p)
	{
		Folder folder = folderOf(DataManager.getInstance().getRootFolder(), p);
		DataManager.getInstance().setCurrentSelection(folder);
		int row = rowOf(p);
		assertTrue(p.getName(), row >= 0);
		s_frame.cCnfgTable.setRowSelectionInterval(row, row);
		assertTrue(s_frame.cCnfgTable.editCellAt(row, CnfgTable.COL_VALUE));
	}

	private static int rowOf(Parameter p)
	{
		for (int i = 0; i < s_frame.cCnfgTableModel.getRowCount(); i++)
			if (s_frame.cCnfgTableModel.getItem(i) == p)
				return i;
		return -1;
	}

	private static Folder folderOf(Folder f, Parameter p)
	{
		if (f.getParameters().contains(p))
			return f;
		for (Folder child : f.getFolders())
		{
			Folder found = folderOf(child, p);
			if (found != null)
				return found;
		}
		return null;
	}

	/* Types into the user ID (if given), password and confirmation fields of DialogGetCredential */
	private static void fill(final JDialog dlg, final String sUser, final String sPassword, final String sConfirm) throws Exception
	{
		onEdt(new Runnable()
		{
			public void run()
			{
				List<JPasswordField> pwd = find(dlg, JPasswordField.class);
				pwd.get(0).setText(sPassword);
				pwd.get(1).setText(sConfirm);
				if (sUser != null)
				{
					for (JTextField f : find(dlg, JTextField.class))
						if (!(f instanceof JPasswordField))
							f.setText(sUser);
				}
			}
		});
	}

	private static List<String> values(ArrayParameter p)
	{
		List<String> values = new ArrayList<String>();
		for (Parameter item : p.getCurrentValues())
			values.add(item.getValue().toString());
		return values;
	}

	private static Element entry(String sMap, int i) throws Exception
	{
		return DataManager.getInstance().getLocaleMapsElement().element(sMap).elements().get(i);
	}

	private static JButton button(Object owner, String sField)
	{
		try
		{
			Field f = owner.getClass().getDeclaredField(sField);
			f.setAccessible(true);
			return (JButton)f.get(owner);
		}
		catch (Exception e)
		{
			throw new AssertionError(e);
		}
	}

	private static Window waitFor(Class<? extends Window> type) throws Exception
	{
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end)
		{
			for (Window w : Window.getWindows())
				if (type.isInstance(w) && w.isShowing())
					return w;
			Thread.sleep(100);
		}
		throw new AssertionError("no " + type.getSimpleName());
	}

	private static String ok()
	{
		return CnfgResource.getMessage("Label.ButtonOK.NoAccelerator");
	}

	/* Clicks the button of that text; a modal dialog it opens keeps running */
	private static void click(Container c, String sText) throws Exception
	{
		for (final JButton b : find(c, JButton.class))
		{
			if (sText.equals(b.getText()) && b.isShowing())
			{
				SwingUtilities.invokeLater(new Runnable()
				{
					public void run()
					{
						b.doClick();
					}
				});
				sync();
				return;
			}
		}
		throw new AssertionError("no button " + sText);
	}

	/* Lets the event thread handle what is queued (a modal dialog opened by it keeps running) */
	private static void sync() throws Exception
	{
		Thread.sleep(300);
		final boolean[] done = new boolean[1];
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				done[0] = true;
			}
		});
		long end = System.currentTimeMillis() + 5000;
		while (!done[0] && System.currentTimeMillis() < end)
			Thread.sleep(50);
	}

	private static void onEdt(Runnable r) throws Exception
	{
		SwingUtilities.invokeAndWait(r);
	}

	private static String iconName(Icon icon)
	{
		return icon instanceof ImageIcon ? ((ImageIcon)icon).getDescription() : String.valueOf(icon);
	}

	private static String texts(Container c)
	{
		StringBuffer sb = new StringBuffer();
		for (JTextComponent t : find(c, JTextComponent.class))
			sb.append(t.getText()).append('\n');
		return sb.toString();
	}

	private static String shownTexts(Container c)
	{
		StringBuffer sb = new StringBuffer();
		for (JTextComponent t : find(c, JTextComponent.class))
			if (t.isShowing())
				sb.append(t.getText()).append('\n');
		return sb.toString();
	}

	private static <T> List<T> find(Container c, Class<T> type)
	{
		return WindowDriver.find(c, type, new ArrayList<T>());
	}
}
