package com.norbevia.crconfig;

import com.norbevia.crconfig.data.DataManager;
import com.norbevia.crconfig.data.DataManagerException;
import com.norbevia.crconfig.data.Parameter;
import com.norbevia.crconfig.editors.EditorFontBrowser;

import java.util.ArrayList;
import java.util.List;

/**
 * Defines the logical model for the Fonts Mapping dialog.
 * 
 */
public class FontsMappingModel extends MappingBaseModel {
	/**
	 * Font path taken from the "fontPaths" parameter in loadModel; it is used only as the second
	 * argument of the invalid-font message.
	 */
	private String m_fontPath;
	
	public FontsMappingModel() throws DataManagerException {
		super();
	}

	/**
	 * Specialized table model for the font mapping.
	 * 
	 */
	private class emTableModelFontsMap extends
			MappingBaseModel.emTableModel {
		public emTableModelFontsMap(String tagName) {
			// COL_DESC of -1 matches no column index, so this table has no description column.
			super(tagName, "fontMap");
			m_key = new ArrayList();
			COL_CUSTOM = 1;
			COL_KEY = 2;
			COL_VALUE = 3;
			COL_DESC = -1;
			m_browser = EditorFontBrowser.class;
		}

		/**
		 * Get the column header.
		 * 
		 * @param col
		 *            int the column number
		 */
		public String getColumnName(int col) {
			if (col == COL_KEY)
				return CnfgResource
						.getMessage("Label.DialogFontsMapping.hdrKey");
			if (col == COL_VALUE)
				return CnfgResource
						.getMessage("Label.DialogFontsMapping.hdrValue");

			return super.getColumnName(col);
		}

		/**
		 * Validate the value at a specific row. Keys must be populated with
		 * unique strings and values must be valid fonts
		 * 
		 * @param row
		 *            The row to be validated
		 * @return the error code
		 */
		public int isRowValid(int row) {

			// First validate the mandatory %Key and %Value
			int errorCode = 0;
			String errorMessage = null;

			String value = m_value.get(row).toString();
			// The checks run in order and only the first failure is kept: an empty key, then an
			// empty value (both code 1), then an unknown font (code 2).
			if (m_key.get(row).toString().length() == 0) {
				errorCode = 1;
				Object[] args = { CnfgResource
						.getMessage("Label.DialogFontsMapping.hdrKey") };
				errorMessage = CnfgResource.getMessage(
						"Message.globalConfiguration.empty.entry", args);
			} else if (value.length() == 0) {
				errorCode = 1;
				Object[] args = { CnfgResource
						.getMessage("Label.DialogFontsMapping.hdrValue") };
				errorMessage = CnfgResource.getMessage(
						"Message.globalConfiguration.empty.entry", args);
			} else if (!EditorFontBrowser.FontMapperListModel.isValidFont(value
					.toString())) {
				errorCode = 2;
				Object[] args = { value.toString(), m_fontPath };
				errorMessage = CnfgResource.getMessage(
						"Message.FontName.invalid", args);
			}

			// If no error, scan duplicates
			if (errorCode == 0) {
				// Duplicate keys (code 4) are compared exactly, case included, so every row
				// sharing a key fails when it is validated.
				String sKey = m_key.get(row).toString();
				for (int j = 0; j < m_key.size(); j++) {
					if (j != row) {
						String sName = m_key.get(j).toString();
						if (sKey.compareTo(sName) == 0) {
							errorCode = 4;
							Object[] args = { sKey };
							errorMessage = CnfgResource
									.getMessage(
											"Message.globalConfiguration.existing.entry",
											args);
							break;
						}
					}
				}
			}

			State state = new State(
					(errorCode == 0) ? State.OK
							: State.ERROR);
			state.setCode(errorCode);
			state.setMessage(errorMessage);
			// m_valid stays aligned with rows only while row is at most its size, since a new
			// state is always appended at the end.
			if (m_valid.size() > row) {
				m_valid.set(row, state);
			} else {
				m_valid.add(state);
			}

			return errorCode;
		}
	}

	/**
	 * Load model is in charge of populating
	 * {@link com.norbevia.crconfig.MappingBaseModel.emTableModel} with data from the current
	 * configuration.
	 */
	protected void loadModel() throws DataManagerException {

		// Some vars for later use :
		int iFontsMapIdx = 0;
		m_tmPageModels = new emTableModel[1];

		// Font Map
		m_tmPageModels[iFontsMapIdx] = new emTableModelFontsMap("fontsMap");
		m_tabCount = 1;
		m_paramTabCount = 0;
		
		Parameter fontPaths = DataManager.getInstance().findParm("fontPaths");
		// Empty when the parameter is missing, so the message never receives a null path.
		m_fontPath = (fontPaths != null) ? (String)fontPaths.getValue() : "";
		
		loadData();
	}

	/**
	 * {@inheritDoc}
	 */
	public void validate(List lErrors) {

		// Check fontsMap
		if (!m_tmPageModels[0].isValid()) {
			// One message covers the whole table, built from the fontsMap parameter's label and
			// its parent's label, each left empty if missing.
			String sLabel = "";
			String sParentLabel = "";
			Parameter fontsMap = DataManager.getInstance().findParm(
					"fontsMap");
			if (fontsMap != null) {
				sLabel = fontsMap.getLabel();
				if (fontsMap.getParent() != null)
					sParentLabel = fontsMap.getParent().getLabel();
			}

			Object[] args = { sLabel, sParentLabel };
			String sMessage = CnfgResource
					.getMessage(
							"Message.errorOnSave.badvalue.resolution",
							args);
			lErrors.add(sMessage);
		}
	}
}
