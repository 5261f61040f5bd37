/*
 * Holds the rows shown for one folder: buildDisplayData keeps enabled parameters, and for
 * non-global folders only visible ones. Rows go through an identity index array, and every column
 * of a row returns the same Parameter object, which the renderers interpret. Only value cells of
 * parameters that are not read-only are editable. The protected hooks have neutral defaults for
 * subclasses.
 */
package com.norbevia.crconfig;

import com.norbevia.crconfig.data.DataManagerException;
import com.norbevia.crconfig.data.Folder;
import com.norbevia.crconfig.data.Parameter;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

import org.dom4j.Element;

public class CnfgTableModel extends AbstractTableModel {
	/**
	 * Maps row to list position; it is currently the identity and is rebuilt whenever its length
	 * differs from the row count.
	 */
	private int[] m_iIndexes;

	private ArrayList m_displayData = new ArrayList();
	
	public CnfgTableModel() {
	}
	
	/**
	 * Clearing first means a null folder leaves an empty table, though without firing a change
	 * event.
	 */
	public void buildDisplayData(Folder f) {
		m_displayData.clear();
		
		if (f == null) {
			return;
		}

		if (f.isGlobal()) {
			for (int i = 0;  i < f.getParameters().size(); ++i) {
				Parameter p = (Parameter)f.getParameters().get(i);
				if (!p.getDisabled()) {
					m_displayData.add(p);
				}
			}
		}
		else {
			for (int i = 0;  i < f.getParameters().size(); ++i) {
				Parameter p = (Parameter)f.getParameters().get(i);
				if (!p.getDisabled() && p.getVisibility()) {
					m_displayData.add(p);
				}
			}
		}
		m_iIndexes = new int[m_displayData.size()];
		for(int iIndex = 0; iIndex < m_displayData.size(); iIndex++) {
			m_iIndexes[iIndex] = iIndex;
		}
		fireTableDataChanged();
	}
	@Override
	public int getRowCount() {
		return m_displayData.size();
	}

	@Override
	public int getColumnCount() {
		return 4;
	}

	/**
	 * The column is ignored; the renderers and editors pick which field of the Parameter to show.
	 */
	@Override
	public Object getValueAt(int iRow, int iCol) {
		getIndexes();

		if(m_displayData.size() > 0 && m_displayData.size() > m_iIndexes[iRow]) {
			Parameter p = (Parameter)m_displayData.get(m_iIndexes[iRow]);
			return p;
		}
		else {
			return null;
		}
	}

	public Parameter getItem(int iIndex) {
		// Covers getSelectedRow returning -1 when nothing is selected.
		if (iIndex < 0)
			return null;
		
		getIndexes();
		
		if(m_displayData.size() > 0 && m_displayData.size() > m_iIndexes[iIndex]) {
			return (Parameter)m_displayData.get(m_iIndexes[iIndex]);
		}
		else {
			return null;
		}
	}

	public int[] getIndexes() {
		int iRowCount = getRowCount();
		
		if((m_iIndexes != null) && (m_iIndexes.length == iRowCount)) {
			return m_iIndexes;
		}

		m_iIndexes = new int[iRowCount];
		for(int i = 0; i < iRowCount; i++)
			m_iIndexes[i] = i;
		return m_iIndexes;
	}

	@Override
	public boolean isCellEditable(int row, int col) {
		if (col == CnfgTable.COL_VALUE) {
			Parameter p = getItem(row);
			if (!p.isReadOnly())
				return true;
			else
				return false;
		} else {
			return false;
		}
	}
	
	
	/*
	 * Default implementations; subclasses may override them.
	 */
	protected String getCaption() {
		return "";
	}

	protected void load(Element parentElement) {
	}

	protected void cancelParamChanges() {
	}

	protected void save(Element parentElement) throws DataManagerException {
	}

	/**
	 * The defaults report no error: valid, error row and column 0, and an empty message list.
	 */
	protected boolean isValid() {
		return true;
	}

	protected int getLastErrorRow() {
		return 0;
	}

	protected int getLastErrorCol() {
		return 0;
	}

	protected List<String> getLastErrorMessage() {
		return new ArrayList<String>();
	}
}
