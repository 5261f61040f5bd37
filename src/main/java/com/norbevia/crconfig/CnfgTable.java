/*
 * Shows the parameters of the selected folder as a property sheet with group, name, customize and
 * value columns, and hands the value cell of each row to an editor chosen by the parameter's
 * class. Folder selection events rebuild the shared model, value-change events repaint rows, and
 * key presses move into the value column or open the frame's context menu. A finished edit goes
 * through editingStopped into Parameter.setValue, and failed validation shows a warning dialog.
 * Column widths are read from CnfgPreferences in initUI and written back by setPreferences. Fonts
 * for each element kind live in a static map that setFont fills and that every instance shares.
 */
package com.norbevia.crconfig;

import com.norbevia.crconfig.data.AliasRootsParameter;
import com.norbevia.crconfig.data.ArrayParameter;
import com.norbevia.crconfig.data.CnfgSelectionEvent;
import com.norbevia.crconfig.data.CnfgSelectionListener;
import com.norbevia.crconfig.data.CnfgValueChangedEvent;
import com.norbevia.crconfig.data.CnfgValueChangedListener;
import com.norbevia.crconfig.data.ComplexFileURIParameter;
import com.norbevia.crconfig.data.CredentialParameter;
import com.norbevia.crconfig.data.DataManager;
import com.norbevia.crconfig.data.Folder;
import com.norbevia.crconfig.data.FontsEmbedParameter;
import com.norbevia.crconfig.data.FontsMapParameter;
import com.norbevia.crconfig.data.Group;
import com.norbevia.crconfig.data.Parameter;
import com.norbevia.crconfig.data.PathParameter;
import com.norbevia.crconfig.data.SystemPasswordParameter;
import com.norbevia.crconfig.data.TemplatedParameter;
import com.norbevia.crconfig.data.tenancy.TenancyInfoProviderParameter;
import com.norbevia.crconfig.editors.EditorAliasRootURI;
import com.norbevia.crconfig.editors.EditorAliasRoots;
import com.norbevia.crconfig.editors.EditorArrayParameter;
import com.norbevia.crconfig.editors.EditorBase;
import com.norbevia.crconfig.editors.EditorCredential;
import com.norbevia.crconfig.editors.EditorEncrypted;
import com.norbevia.crconfig.editors.EditorFontEmbedBrowser;
import com.norbevia.crconfig.editors.EditorFontsMap;
import com.norbevia.crconfig.editors.EditorPathParameter;
import com.norbevia.crconfig.editors.EditorSystemPassword;
import com.norbevia.crconfig.editors.EditorTenancyInfo;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JPasswordField;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

public class CnfgTable extends JTable implements CnfgSelectionListener,
		CnfgValueChangedListener, KeyListener {

	private static final long serialVersionUID = -2185432541465824483L;
	/**
	 * Owning window; every editor receives it, and its runtime type turns on the context menu
	 * (CRConfigFrame) or dirty-flag handling (DialogEditGlobalConfig).
	 */
	private Container m_parent;
	private final CnfgTableModel m_dataModel;
	private RenderHeader m_leftHeaderRender;
	private JTableHeader m_tableHeader;

	/**
	 * Row last passed to changeSelection; keyPressed uses it to target the value cell and to place
	 * the context menu.
	 */
	protected int m_rowIndex;
	protected int m_columnIndex;

	/**
	 * Static, so all tables share it and the last setFont call wins; keys are class names or
	 * "PropertySheet.Header".
	 */
	protected static Map<String, Font> m_lFonts = new HashMap<String, Font>();

    // column statics, order of columns, indexes
	public static final int COL_GROUP = 0;
	public static final int COL_NAME = 1;
	public static final int COL_CUSTOM = 2;
	public static final int COL_VALUE = 3;
	/**
	 * Matches the four columns that CnfgTableModel.getColumnCount reports.
	 */
	public static final int COL_TOTAL_COUNT = 4;
	
	/**
	 * The dialog variant gets no context-menu listener.
	 */
	public CnfgTable(Dialog parent, CnfgTableModel dataModel) {
		super(dataModel);
		m_parent = parent;
		m_dataModel = dataModel;
		initUI();
	}

	public CnfgTable(CRConfigFrame parent, CnfgTableModel dataModel) {
		super(dataModel);
		m_parent = parent;
		m_dataModel = dataModel;
		initUI();

		// The popup listener is added only when the frame actually provides a menu.
		if (parent.tablePopupMenu != null) {
			this.addMouseListener(new TablePopupListener(parent.tablePopupMenu,
					parent, this));
		}
	}

	private void initUI() {
		this.setColumnSelectionAllowed(false);
		this.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		this.setShowGrid(false);
		this.setIntercellSpacing(new Dimension(0, 0));
		// The super constructor has already created the columns from the model; turning
		// auto-creation off keeps the widths and renderers set below if the model later reports a
		// structure change.
		this.setAutoCreateColumnsFromModel(false);
		// The table listens to its own keys; see keyPressed.
		this.addKeyListener(this);

		m_tableHeader = this.getTableHeader();
		// Reordering is disabled, so view column indexes equal model indexes, which
		// getCellRenderer and getCellEditor rely on.
		m_tableHeader.setReorderingAllowed(false);
		m_tableHeader.setResizingAllowed(true);

		initKeyActionMap();

		m_leftHeaderRender = new RenderHeader(SwingConstants.LEFT);

		// Double-clicking a header border auto-fits the name or value column to the widest header
		// or cell text.
		m_tableHeader.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				if (e.getClickCount() != 2)
					return;
				TableColumn column = this.getResizingColumn(e.getPoint());
				if (column != null) {
					int columnId = column.getModelIndex();
					if (columnId == COL_VALUE
							|| columnId == COL_NAME) {
						// The header label is the starting width, so a column is never fitted
						// narrower than its title.
						int maxStringWidth = 0;
						String str = null;
						if (columnId == COL_VALUE) {
							str = CnfgResource
									.getMessage("Label.value");
						}
						else {
							str = CnfgResource
									.getMessage("Label.property");
						}
						if (str != null) {
							FontMetrics fm = m_tableHeader.getFontMetrics(getElementFont("PropertySheet.Header"));
							maxStringWidth = SwingUtilities.computeStringWidth(fm,
									str);
						}
						 
						for (int i = 0; i < m_dataModel.getRowCount(); i++) {
							Object value = m_dataModel.getValueAt(i, columnId);
							Parameter p = (Parameter) value;
							String string = "";
							// Encrypted, credential and system-password values are measured as a
							// fixed mask, not as their real text.
							if (columnId == COL_VALUE) {
								if (!p.isEncrypted()
										&& p.getClass() != CredentialParameter.class
										&& p.getClass() != SystemPasswordParameter.class) {
									string = p.getDisplayValue();
								} else {
									string = "***************";
								}
							}
							else if (columnId == COL_NAME) {
								if (value.getClass() == TemplatedParameter.class)
									string = ((TemplatedParameter) value).getFormattedLabel();
								else
									string = p.getLabel();
							}
							else {
								return;
							}
							if (string != null) {
								// The font is looked up by the exact parameter class name, then by
								// the Parameter entry, then the table font is used.
								Font f = getElementFont(p.getClass().getName());
								if (f == null) {
									f = getElementFont(Parameter.class.getName());
									if (f == null)
										f = getFont();
								}
								FontMetrics fm = m_tableHeader.getFontMetrics(f);
								int wd = SwingUtilities.computeStringWidth(fm,
										string);
								if (maxStringWidth < wd) {
									maxStringWidth = wd;
								}
							}
						}
						if (maxStringWidth > 0) {
							// A few extra pixels so the text is fully displayed.
							column.setPreferredWidth(maxStringWidth + 6);
						}
					}
				}
			}

			// Finds the column under the click's x, then checks whether the click is on one of its
			// borders.
			private TableColumn getResizingColumn(Point p) {
				return getResizingColumn(p, m_tableHeader.getColumnModel().getColumnIndexAtX(p.x));
			}

			// The header cell is shrunk by 3 px on each side, and a click inside it is not on a
			// border. Otherwise the nearer edge decides: for a column spanning x 100–299, x=101
			// lies left of the midpoint and returns the previous column, while x=298 returns this
			// column. The far left edge of column 0 gives -1 and therefore null.
			private TableColumn getResizingColumn(Point p, int column) {
				if (column == -1) {
					return null;
				}
				Rectangle r = m_tableHeader.getHeaderRect(column);
				r.grow(-3, 0);
				if (r.contains(p)) {
					return null;
				}
				int midPoint = r.x + r.width / 2;
				int columnIndex;
				if (p.x < midPoint) {
					columnIndex = column - 1;
				}
				else {
					columnIndex = column;
				}
				if (columnIndex == -1) {
					return null;
				}
				return m_tableHeader.getColumnModel().getColumn(columnIndex);
			}
		});

		// Width preferences use the same keys that setPreferences writes; the name and value
		// columns fall back to 200 and 250 px.
		Enumeration<TableColumn> e = m_tableHeader.getColumnModel()
				.getColumns();
		while (e.hasMoreElements()) {
			TableColumn tc = e.nextElement();
			int idx = tc.getModelIndex();
			if (idx == CnfgTable.COL_GROUP) {
				Integer iGroupWidthTableCell = (Integer)CnfgPreferences.getInstance().getProperty("GroupWidthTableCell", Integer.class);
				if (iGroupWidthTableCell != null)
					tc.setPreferredWidth(iGroupWidthTableCell.intValue());
				// TableColumn.setMaxWidth clamps the preferred width, so a stored group width
				// above 16 ends up as 16.
				tc.setMaxWidth(16);
				tc.setResizable(true);
				tc.setHeaderRenderer(m_leftHeaderRender);
			} else if (idx == CnfgTable.COL_NAME) {
				tc.setMinWidth(80);
				Integer iNameWidthTableCell = (Integer)CnfgPreferences.getInstance().getProperty("NameWidthTableCell", Integer.class);
				if (iNameWidthTableCell != null)
					tc.setPreferredWidth(iNameWidthTableCell.intValue());
				else
					tc.setPreferredWidth(200);
				tc.setResizable(true);
				tc.setHeaderRenderer(m_leftHeaderRender);
			} else if (idx == CnfgTable.COL_CUSTOM) {
				// The customize column stays at most 23 px and has no width preference.
				tc.setMaxWidth(23);
				tc.setResizable(false);
				tc.setHeaderRenderer(m_leftHeaderRender);
			} else if (idx == CnfgTable.COL_VALUE) {
				tc.setMinWidth(80);
				tc.setResizable(true);
				Integer iValueWidthTableCell = (Integer)CnfgPreferences.getInstance().getProperty("ValueWidthTableCell", Integer.class);
				if (iValueWidthTableCell != null)
					tc.setPreferredWidth(iValueWidthTableCell.intValue());
				else
					tc.setPreferredWidth(250);
				tc.setHeaderRenderer(m_leftHeaderRender);
			}
		}

		// Columns keep their preferred widths instead of being stretched to the viewport.
		this.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

		// This runs last so the row height reflects the font already set on the table.
		setCnfgTableHeight();
	}

	/**
	 * The bindings apply whenever the table or a child, such as an active editor, has focus. Tab
	 * and Shift+Tab move between rows with wrap-around instead of moving focus.
	 */
	private void initKeyActionMap() {
		InputMap im = getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		ActionMap am = getActionMap();

		KeyStroke tab = KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0);
		KeyStroke shiftTab = KeyStroke.getKeyStroke(KeyEvent.VK_TAB, InputEvent.SHIFT_MASK);

		im.put(tab, "selectNextRow");
		im.put(shiftTab, "selectPreviousRow");

		am.put("selectNextRow", new SelectNextRow(this));
		am.put("selectPreviousRow", new SelectPreviousRow(this));
	}

	/**
	 * Only the group, name and value widths are stored; the customize column is fixed.
	 */
	public void setPreferences() {
		if (m_tableHeader != null) {
			Enumeration<TableColumn> e = m_tableHeader.getColumnModel().getColumns();
			while (e.hasMoreElements()) {
				TableColumn tc = e.nextElement();
				int idx = tc.getModelIndex();
				if (idx == CnfgTable.COL_GROUP) {
					CnfgPreferences.getInstance().setProperty("GroupWidthTableCell", tc.getPreferredWidth());
				}
				else if (idx == CnfgTable.COL_NAME) {
					CnfgPreferences.getInstance().setProperty("NameWidthTableCell", tc.getPreferredWidth());
				}
				else if (idx == CnfgTable.COL_VALUE) {
					CnfgPreferences.getInstance().setProperty("ValueWidthTableCell", tc.getPreferredWidth());
				}
			}
		}
	}
	@Override
	public void selectionChanged(CnfgSelectionEvent e) {
		// When user select a folder in the tree view, all the editing cell on
		// our right pane should be removed.
		TableCellEditor tceTable = this.getCellEditor();
		// Stopping first commits a typed value through editingStopped. removeEditor then discards
		// any editor still installed, for example when the commit was refused.
		if (tceTable != null)
			tceTable.stopCellEditing();

		this.removeEditor();

		Object o = e.getSource();
		// Only a Folder source rebuilds the rows; other sources just clear the editor.
		if (Folder.class.isInstance(o)) {
			Folder currentFolder = (Folder) e.getSource();
			m_dataModel.buildDisplayData(currentFolder);
		}
	}

	@Override
	public void valueChanged(CnfgValueChangedEvent e) {
		this.removeEditor();

		Object o = e.getSource();
		if (Folder.class.isInstance(o)) {
			// On global configuration tree, the IValue is built on the fly. We
			// don't know the
			// exact row that is changed. All values should be updated
			m_dataModel.fireTableRowsUpdated(0, m_dataModel.getRowCount() - 1);
		} else if (Parameter.class.isInstance(o)) {
			// A single changed parameter is taken to be in the currently selected row.
			m_dataModel.fireTableRowsUpdated(this.getSelectedRow(),
					this.getSelectedRow());
		}
	}

	@Override
	public TableCellRenderer getCellRenderer(int row, int column) {
	    Color tableLineColor;
	    // The grid line colour depends on the platform; a new renderer is built on every call.
	    if (CnfgUtils.isWindowsPlatform()) {
	    	tableLineColor = SystemColor.control;
	    }
	    else {
	    	tableLineColor = Color.lightGray;
	    }

	    if ((column == COL_NAME) || (column == COL_GROUP)) {
			RendererParameterLabel r = new RendererParameterLabel(SwingUtilities.LEFT, tableLineColor, 1);
			return r;
		}
		else if (column == COL_CUSTOM) {
			RendererParameterCustomize r = new RendererParameterCustomize(tableLineColor);
			return r;
		}
		else if (column == COL_VALUE) {
			RendererParameterValue r = new RendererParameterValue(SwingUtilities.LEFT, tableLineColor);
			return r;
		}

		DefaultTableCellRenderer r = new DefaultTableCellRenderer();
		return r;
	}

	/**
	 * Only value cells get an editor, and a new one is built on each call. The match uses exact
	 * classes, so a subclass of a listed type falls to the generic branches. Order matters: a
	 * parameter with a value list gets a combo box even when it is also encrypted.
	 */
	@Override
	public TableCellEditor getCellEditor(int row, int column) {
		CnfgButton button;
		// Fetched before the column check, so a negative row yields null here but non-value
		// columns still return early.
		Parameter parm = m_dataModel.getItem(row);

		if (column != COL_VALUE)
			return null;

		if ( parm.getClass() == CredentialParameter.class) {
			button = CnfgButton.createEditButton(parm);
			JPasswordField pwdField = new JPasswordField();
			pwdField.setEchoChar('*');

			return new EditorCredential(m_parent, pwdField, false,
					button);
		} else if ( parm.getClass() == SystemPasswordParameter.class) {
			button = CnfgButton.createEditButton(parm);
			JPasswordField pwdField = new JPasswordField();
			pwdField.setEchoChar('*');

			return new EditorSystemPassword(m_parent, pwdField, false,
					button);
		} else if (parm.getClass() == FontsMapParameter.class) {
			button = CnfgButton.createEditButton(parm);
			Object[] args = { parm.getLabel() };

			String title = CnfgResource
					.getMessage("Title.DialogEditValue.Parameter", args);

			return new EditorFontsMap(m_parent, new JTextField(), false,
					button, title);
		} else if (parm.getClass() == AliasRootsParameter.class) {
			button = CnfgButton.createEditButton(parm);
			Object[] args = { parm.getLabel() };

			String title = CnfgResource
					.getMessage("Title.DialogEditValue.Parameter", args);

			return new EditorAliasRoots(m_parent, new JTextField(),
					false, button, title);
		} else if (parm.getClass() == ComplexFileURIParameter.class) {
			button = CnfgButton.createEditButton(parm);
			return new EditorAliasRootURI(m_parent, new JTextField(),
					button, (ComplexFileURIParameter) parm);
		} else if (parm.getClass() == TenancyInfoProviderParameter.class) {
			button = CnfgButton.createEditButton(parm);
			return new EditorTenancyInfo(m_parent, new JTextField(),
					button, (TenancyInfoProviderParameter) parm);
		} else if (parm.getClass() == FontsEmbedParameter.class) {
			button = CnfgButton.createEditButton(parm);
			Object[] args = { parm.getLabel() };
			DataManager dm = DataManager.getInstance();
	    	Parameter parm2;
			
			// The embeddable-font editor is paired with the matching non-embeddable list; the name
			// comparison ignores case, and any name other than the brs one uses the rs list.
			if (parm.getName().compareToIgnoreCase("brsPDFEmbeddableFonts") == 0) {
				parm2 = dm.findParm("brsPDFNonEmbeddableFonts");
			}
			else {
				parm2 = dm.findParm("rsPDFNonEmbeddableFonts");
			}

			String title = CnfgResource
					.getMessage("Title.DialogEditValue.Parameter", args);

			return new EditorFontEmbedBrowser(m_parent, new JTextField(), false, button, title, parm, parm2);					
		} else if (parm.getClass() == ArrayParameter.class) {
			button = CnfgButton.createEditButton(parm);

			return new EditorArrayParameter(m_parent, new JTextField(), false, button, (ArrayParameter)parm);
		} else if (parm.getClass() == PathParameter.class) {
			button = CnfgButton.createEditButton(parm);

			return new EditorPathParameter(m_parent, new JTextField(), true, button, (PathParameter)parm);
		} else if (parm.getValues() != null) {
			CnfgComboBox cbox = new CnfgComboBox();
			cbox.setBackground(getBackground());

			return new EditorBase(m_parent, cbox);
		} else if (parm.isEncrypted()) {
			button = CnfgButton.createEditButton(parm);
			JPasswordField pwdField = new JPasswordField();
			pwdField.setEchoChar('*');

			return new EditorEncrypted(m_parent, pwdField, false,
					button);
		} else {
			return new EditorBase(m_parent, new JTextField());
		}
	}

	/**
	 * Replaces JTable's commit so the value goes through Parameter.setValue. A null editor value
	 * commits nothing. An unchanged value keeps bRetVal true, so no dialog appears.
	 */
	@Override
	public void editingStopped(ChangeEvent ce) {

		int iRow = this.getEditingRow();
		if (iRow != -1) {
			TableCellEditor editor = this.getCellEditor();
			if (editor != null) {
				Object value = editor.getCellEditorValue();
				if (value != null) {

					Parameter parm = m_dataModel.getItem(iRow);

					boolean bRetVal = true;
					if (!parm.isEqual(value)) {
						bRetVal = parm.setValue(value);
						// The dirty flag and the row refresh happen only inside the global
						// configuration dialog.
						if (DialogEditGlobalConfig.class.isInstance(m_parent)) {
							DialogEditGlobalConfig dlg = (DialogEditGlobalConfig) m_parent;
							dlg.setDirtyFlag(true);

							CnfgValueChangedEvent vce = new CnfgValueChangedEvent(
									parm);
							this.valueChanged(vce);
						}
					}

					this.removeEditor();
					// Reselecting after removeEditor keeps the edited row highlighted.
					this.getSelectionModel().setSelectionInterval(iRow, iRow);

					if (!bRetVal) {
						// Copied into a new list, so inserting the heading at index 0 leaves the
						// parameter's own list unchanged.
						List<String> lMsg = new ArrayList<String>(parm.getErrorMsg());
						lMsg.add(0, CnfgResource.getMessage("Message.errorOnValidation.info"));

						DialogMessage.showDialog(lMsg,
								DialogMessage.DEFAULT_CAPTION,
								DialogMessage.ICON_WARNING,
								DialogMessage.OPTS_NOARGS, 0);
					}
				} else {
					this.removeEditor();
					this.getSelectionModel().setSelectionInterval(iRow, iRow);
				}
			}
		}
		
		// Repaints in every case, including when no edit was active.
		repaint();
	}

	/**
	 * Swing can call this from the JTable constructor before initUI runs, hence the null check on
	 * the header renderer. Group labels get the bold variant, while parameters and the header get
	 * the plain font; other parameter classes have no entry and use the fallback in the width fit.
	 */
	@Override
	public void setFont(Font f) {
		super.setFont(f);
		if (m_leftHeaderRender != null)
			m_leftHeaderRender.setFont(f);

		Font fb = f.deriveFont(Font.BOLD);
		m_lFonts.put(Group.class.getName(), fb);
		m_lFonts.put(Parameter.class.getName(), f);
		m_lFonts.put("PropertySheet.Header", f);
	}

	/**
	 * Returns null for a null name or any key that setFont has not stored.
	 */
	public Font getElementFont(String name) {
		Font obj = (name == null) ? null : m_lFonts.get(name);
		return obj;
	}

	/**
	 * The row height is the larger of the font height and the edit icon height, so the edit button
	 * fits in a row.
	 */
	public void setCnfgTableHeight() {
		int height = CnfgFontSetting.getMaxHeight(getFont());
		// m_lFonts values are derived from getFont(). If any font size is
		// changed,
		// the values are set elsewhere. Row Height is set to the max height of
		// all derived fonts.
		if (height < CnfgButton.m_imageEdit.getIconHeight())
			this.setRowHeight(CnfgButton.m_imageEdit.getIconHeight());
		else
			this.setRowHeight(height);
	}

	@Override
	public void changeSelection(int rowIndex, int columnIndex, boolean toggle,
			boolean extend) {
		// Any column other than group resets m_columnIndex to COL_GROUP; only keyPressed sets it
		// to COL_VALUE.
		if (columnIndex != COL_GROUP) {
			m_columnIndex = COL_GROUP;
		}
		m_rowIndex = rowIndex;
		super.changeSelection(rowIndex, columnIndex, toggle, extend);
	}

	/**
	 * F2, letters and digits move the selection to the value cell of the last selected row. The
	 * call goes to super to skip the override, so m_columnIndex stays COL_VALUE.
	 */
	@Override
	public void keyPressed(KeyEvent e) {
		Object obj = e.getSource();
		int key = e.getKeyCode();
		if ( CnfgTable.class.isInstance(obj)) {
			if ( key == KeyEvent.VK_F2 || 
					(key >= KeyEvent.VK_A && key <= KeyEvent.VK_Z) || 
					(key >= KeyEvent.VK_0 && key <= KeyEvent.VK_9) ||
					(key >= KeyEvent.VK_NUMPAD0 && key <= KeyEvent.VK_NUMPAD9)  ) {
				m_columnIndex = COL_VALUE;
				super.changeSelection(m_rowIndex, m_columnIndex, false, false);
			}
            else if ( key == KeyEvent.VK_F10 ) {
            	// Shift+F10 opens the context menu at the selected row
            	if ( (e.getModifiers() & InputEvent.SHIFT_MASK) != 0) {
            		if ( CRConfigFrame.class.isInstance(m_parent)) {
            			CRConfigFrame frame = (CRConfigFrame)m_parent;
            			
            			// Consumed so no other listener handles Shift+F10.
            			e.consume();
            			this.requestFocus();
            			int row = this.getSelectedRow();
            			if( row != -1 ) {
            				Point p1 = m_parent.getLocationOnScreen();
            				Point p2 = this.getLocationOnScreen();
            				// The menu is placed relative to the parent window: half the table
            				// width across and m_rowIndex rows down. For a table at offset
            				// (10,40), width 400, row height 20 and row 3, the menu shows at
            				// (210,100).
            				int x = (int)(p2.x-p1.x+this.getWidth()/2);
            				int y = (int)(p2.y-p1.y+this.getRowHeight(row)*m_rowIndex);

            				frame.tablePopupMenu.show(m_parent, x, y);
            			}
            		}
            	}
            }
		}
	}

	@Override
	public void keyReleased(KeyEvent e) {

	}

	@Override
	public void keyTyped(KeyEvent e) {
        
	}

	/**
	 * Tab moves to the next row and wraps from the last row to 0. With nothing selected, -1
	 * becomes 0. An editor that refuses to stop, such as one holding an invalid value, keeps the
	 * selection where it is.
	 */
	class SelectNextRow extends AbstractAction {
		private static final long serialVersionUID = -4334823552487496577L;
		JTable table;

		public SelectNextRow(JTable aTable) {
			table = aTable;
		}

		public void actionPerformed(ActionEvent ae) {
			if (table.isEditing()) {
				if (!table.getCellEditor().stopCellEditing())
					return;
			}

			int row = table.getSelectedRow();
			if (row == table.getModel().getRowCount() - 1) {
				row = 0;
			} else
				row++;

			// Column 0 is the group column, so the override records the row and resets
			// m_columnIndex.
			table.changeSelection(row, 0, false, false);
		}
	}
	class SelectPreviousRow extends AbstractAction {
		private static final long serialVersionUID = 1767360941724503210L;
		JTable table;

		public SelectPreviousRow(JTable aTable) {
			table = aTable;
		}

		public void actionPerformed(ActionEvent ae) {
			if (table.isEditing()) {
				if (!table.getCellEditor().stopCellEditing())
					return;
			}

			int row = table.getSelectedRow();
			// Shift+Tab moves back a row; row 0 or no selection wraps to the last row.
			if (row <= 0) {
				row = table.getModel().getRowCount() - 1;
			} else
				row--;

			table.changeSelection(row, 0, false, false);
		}
	}
}
