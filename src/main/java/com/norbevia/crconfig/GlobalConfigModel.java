package com.norbevia.crconfig;

import com.norbevia.cclcfgapi.CCLConfigurationException;
import com.norbevia.cclcfgapi.CCLConfigurationFactory;
import com.norbevia.cclcfgapi.ICCLConfiguration;
import com.norbevia.crconfig.data.DataManager;
import com.norbevia.crconfig.data.DataManagerException;
import com.norbevia.crconfig.data.Folder;
import com.norbevia.crconfig.data.Parameter;
import com.norbevia.i18n.ToolkitResources;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.dom4j.Element;

/**
 * Defines the logical model for the Global Configuration dialog.
 * 
 */
public class GlobalConfigModel extends MappingBaseModel {
	/**
	 * Construct the model. The tables for supported locales, locale
	 * mappings, currencies, fonts and global parameters are created in
	 * loadModel.
	 * 
	 * @throws DataManagerException
	 */
	public GlobalConfigModel() throws DataManagerException {
		super();
	}

	/**
	 * Specialized table model for locale mapping(s).
	 * 
	 */
	private class emTableModelLocaleMap extends
			MappingBaseModel.emTableModel {
		private boolean m_languageOnly;

		/**
		 * With languageOnly true, values containing '-' are rejected with code 3; loadModel passes
		 * false for both locale maps.
		 */
		public emTableModelLocaleMap(String tagName, boolean languageOnly) {
			super(tagName, "localeMap");
			m_languageOnly = languageOnly;
			m_key = new ArrayList();
			COL_CUSTOM = 1;
			COL_KEY = 2;
			COL_VALUE = 3;
			COL_DESC = 4;
		}

		/**
		 * Get the translated description of the locale
		 */
		public Object getValueAt(int row, int col) {
			// The description is derived from the value column in the UI locale; if that locale
			// cannot be normalized, the base value is returned instead.
			if (col == COL_DESC) {
				Object o = m_value.get(row);
				if (null != o) {
					try {
						ICCLConfiguration cfg = CCLConfigurationFactory
								.getInstance();
						String sLocale = cfg.normalizeLocale(CnfgResource
								.getLocale().toString());
						return ToolkitResources.getLocaleDescription(o
								.toString(), sLocale);
					} catch (CCLConfigurationException e) {
						CnfgLog.debug(e);
					}
				}
			}

			return super.getValueAt(row, col);
		}

		public void setValueAt(Object aValue, int row, int col) {
			// Normalize the locale
			if (col == COL_VALUE) {
				ICCLConfiguration cfg = CCLConfigurationFactory.getInstance();
				try {
					// If normalization fails, the edit is dropped: the error is logged and the
					// stored value is left unchanged.
					aValue = cfg.normalizeLocale(aValue.toString());
				} catch (CCLConfigurationException e) {
					CnfgLog.error(e);
					return;
				}
			}

			super.setValueAt(aValue, row, col);
		}

		/**
		 * Get the column header.
		 * 
		 * @param col
		 *            int the column number
		 */
		public String getColumnName(int col) {
			if (col == COL_VALUE)
				return CnfgResource
						.getMessage("Label.DialogGlobalConfig.hdrLocaleMapping");

			return super.getColumnName(col);
		}

		/**
		 * Validate the value at a specific row. Keys must be populated with
		 * unique strings and values must be in the valid locale format
		 * 
		 * @param row
		 *            The row to be validated
		 * @return the error code
		 */
		public int isRowValid(int row) {

			// First validate the mandatory %Key and %Value
			State state = new State();
			// Only the error branches change the state, so the duplicate scan below runs only when
			// none fired. Their order decides the reported code: an empty key or value gives 1, a
			// hyphen with languageOnly gives 3, an invalid locale id gives 2, and a duplicate key
			// gives 4.
			String value = m_value.get(row).toString();
			if (m_key.get(row).toString().length() == 0) {
				state.setValue(State.ERROR);
				state.setCode(1);
				Object[] args = { CnfgResource
						.getMessage("Label.DialogGlobalConfig.hdrKey") };
				state.setMessage(CnfgResource.getMessage(
						"Message.globalConfiguration.empty.entry", args));
			} else if (value.length() == 0) {
				state.setValue(State.ERROR);
				state.setCode(1);
				Object[] args = { CnfgResource
						.getMessage("Label.DialogGlobalConfig.hdrLocaleMapping") };
				state.setMessage(CnfgResource.getMessage(
						"Message.globalConfiguration.empty.entry", args));
			} else if ((value.indexOf('-') != -1) && (m_languageOnly)) {
				state.setValue(State.ERROR);
				state.setCode(3);
				Object[] args = { CnfgResource
						.getMessage("Label.DialogGlobalConfig.hdrLocaleMapping") };
				state.setMessage(CnfgResource.getMessage(
						"Message.globalConfiguration.language.only", args));
			} else if (!ToolkitResources.validateLocaleId(value)) {
				state.setValue(State.ERROR);
				state.setCode(2);
				Object[] args = { value };
				state.setMessage(CnfgResource.getMessage(
						"Message.globalConfiguration.invalid.locale", args));
			}

			// If no error, scan duplicates
			if (state.getValue() == State.OK) {
				// Keys are compared exactly, case included; mapped values are not checked for
				// duplicates.
				String sKey = m_key.get(row).toString();
				for (int j = 0; j < m_key.size(); j++) {
					if (j != row) {
						String sName = m_key.get(j).toString();
						if (sKey.compareTo(sName) == 0) {
							state.setValue(State.ERROR);
							state.setCode(4);
							Object[] args = { sKey };
							state.setMessage(CnfgResource
									.getMessage(
											"Message.globalConfiguration.existing.entry",
											args));
							break;
						}
					}
				}
			}

			// A new state is appended at the end, so row must not exceed m_valid.size() or rows
			// and states drift apart.
			if (m_valid.size() > row) {
				m_valid.set(row, state);
			} else {
				m_valid.add(state);
			}

			return state.getCode();
		}
	}

	/**
	 * Specialized table model for locale(s).
	 * 
	 */
	private class emTableModelLocaleList extends
			MappingBaseModel.emTableModel {
		private boolean m_languageOnly;

		public emTableModelLocaleList(String tagName, boolean languageOnly) {
			// This constructor creates no key list and COL_KEY is -1, so rows are identified by
			// their value alone.
			super(tagName, "locale");
			m_languageOnly = languageOnly;
			COL_CUSTOM = 1;
			COL_VALUE = 2;
			COL_DESC = 3;
			COL_KEY = -1;
		}

		/**
		 * Get the translated description of the locale
		 */
		public Object getValueAt(int row, int col) {
			if (col == COL_DESC) {
				Object o = m_value.get(row);
				if (null != o) {
					try {
						ICCLConfiguration cfg = CCLConfigurationFactory
								.getInstance();
						String sLocale = cfg.normalizeLocale(CnfgResource
								.getLocale().toString());
						return ToolkitResources.getLocaleDescription(o
								.toString(), sLocale);
					} catch (CCLConfigurationException e) {
						CnfgLog.debug(e);
					}
				}
			}

			return super.getValueAt(row, col);
		}

		public void setValueAt(Object aValue, int row, int col) {
			// Normalize the locale
			if (col == COL_VALUE) {
				ICCLConfiguration cfg = CCLConfigurationFactory.getInstance();
				try {
					aValue = cfg.normalizeLocale(aValue.toString());
				} catch (CCLConfigurationException e) {
					CnfgLog.error(e);
					return;
				}
			}

			super.setValueAt(aValue, row, col);
		}

		/**
		 * Get the column header.
		 * 
		 * @param col
		 *            int the column number
		 */
		public String getColumnName(int col) {
			if (col == COL_VALUE)
				return CnfgResource
						.getMessage("Label.DialogGlobalConfig.hdrSupportedLocale");

			return super.getColumnName(col);
		}

		/**
		 * Validate the value at a specific row. Values must be in the valid
		 * locale format
		 * 
		 * @param row
		 *            The row to be validated
		 * @return the error code
		 */
		public int isRowValid(int row) {
			// First validate the mandatory %Value
			int errorCode = 0;
			String errorMessage = null;

			String value = m_value.get(row).toString();
			if (value.length() == 0) {
				errorCode = 1;
				Object[] args = { CnfgResource
						.getMessage("Label.DialogGlobalConfig.hdrSupportedLocale") };
				errorMessage = CnfgResource.getMessage(
						"Message.globalConfiguration.empty.entry", args);
			} else if ((value.indexOf('-') != -1) && (m_languageOnly)) {
				errorCode = 3;
				Object[] args = { CnfgResource
						.getMessage("Label.DialogGlobalConfig.hdrSupportedLocale") };
				errorMessage = CnfgResource.getMessage(
						"Message.globalConfiguration.language.only", args);
			} else if (!ToolkitResources.validateLocaleId(value)) {
				errorCode = 2;
				Object[] args = { value };
				errorMessage = CnfgResource.getMessage(
						"Message.globalConfiguration.invalid.locale", args);
			}

			// If no error, scan duplicates
			if (errorCode == 0) {
				// Duplicates are searched among the values, compared exactly.
				for (int j = 0; j < m_value.size(); j++) {
					if (j != row) {
						String sName = m_value.get(j).toString();
						if (value.compareTo(sName) == 0) {
							errorCode = 4;
							Object[] args = { value };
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
			if (m_valid.size() > row) {
				m_valid.set(row, state);
			} else {
				m_valid.add(state);
			}

			return errorCode;
		}

		/**
		 * Special error handling when every locale would be deleted. We
		 * cannot allow this.
		 * 
		 * {@inheritDoc}
		 */
		public boolean removeSelected() {
			// Count how many locales are selected
			int count = 0;
			for (int j = 0; j < m_count; j++) {
				if (m_select.get(j).booleanValue()) {
					count++;
				}
			}

			// If every locale is selected, no locale would be left
			if (count == m_count) {
				// Every row is selected. An empty table also lands here with count and m_count
				// both 0, so no dialog is shown, nothing is removed and false is returned.
				if (m_count == 1) {
					Object[] messages = {
							new StringBuffer(
									CnfgResource.getMessage("Message.globalConfiguration.warning.deleting.one.locale"))
									.append("\n").toString(),
							CnfgResource
									.getMessage("Message.globalConfiguration.warning.deleting.one.locale.fix") };
					DialogMessage
							.showDialog(messages,
									DialogMessage.DEFAULT_CAPTION,
									DialogMessage.ICON_WARNING,
									DialogMessage.OPTS_OK, 0);
				} else if (m_count > 1) {
					Object[] messages = {
							new StringBuffer(
									CnfgResource.getMessage("Message.globalConfiguration.warning.deleting.locales"))
									.append("\n").toString(),
							CnfgResource
									.getMessage("Message.globalConfiguration.warning.deleting.locales.fix") };
					DialogMessage
							.showDialog(messages,
									DialogMessage.DEFAULT_CAPTION,
									DialogMessage.ICON_WARNING,
									DialogMessage.OPTS_OK, 0);
				}
				return false;
			}

			// Loop and remove if allowed
			for (int i = m_count - 1; i >= 0; i--) {
				// Walk backwards so that removing row i never shifts the indices of rows still to
				// be visited.
				if (m_select.get(i).booleanValue()) {
					// m_select, m_key, m_value and m_valid are removed at the same index to stay
					// parallel.
					m_select.remove(i);

					String sOldVal = null;
					if (m_key == null) {
						sOldVal = m_value.get(i).toString();
					} else {
						sOldVal = m_key.get(i).toString();
						m_key.remove(i);
					}

					m_value.remove(i);
					m_valid.remove(i);
					// Once the lists have shrunk, a non-empty removed value is passed to
					// scanDuplicates together with the remaining keys, or the values when there is
					// no key list.
					m_count--;
					if (sOldVal != null && sOldVal.length() > 0)
						scanDuplicates(sOldVal, (m_key != null) ? m_key
								: m_value);
					// One deletion event is fired per row, using the row's index at the time it
					// was removed.
					fireTableRowsDeleted(i, i);
				}
			}

			return true;
		}
	}

	/**
	 * Specialized table model for the currency(s).
	 * 
	 */
	private class emTableModelCurrency extends MappingBaseModel.emTableModel {
		public emTableModelCurrency() {
			super("supportedCurrencies", "currency");
			COL_CUSTOM = 1;
			COL_VALUE = 2;
			COL_DESC = 3;
			COL_KEY = -1;
		}

		/**
		 * Get the translated description of the currency
		 */
		public Object getValueAt(int row, int col) {
			if (col == COL_DESC) {
				Object o = m_value.get(row);
				if (null != o) {
					try {
						ICCLConfiguration cfg = CCLConfigurationFactory
								.getInstance();
						String sLocale = cfg.normalizeLocale(CnfgResource
								.getLocale().toString());
						return ToolkitResources.getCurrencyDescription(o
								.toString(), sLocale);
					} catch (CCLConfigurationException e) {
						CnfgLog.debug(e);
					}
				}
			}

			return super.getValueAt(row, col);
		}

		public void setValueAt(Object aValue, int row, int col) {
			// Uppercase
			if (col == COL_VALUE) {
				// Values are stored upper-case, so "eur" and "EUR" become the same code and
				// isRowValid reports them as duplicates.
				aValue = aValue.toString().toUpperCase();
			}

			super.setValueAt(aValue, row, col);
		}

		/**
		 * Get the column header.
		 * 
		 * @param col
		 *            int the column number
		 */
		public String getColumnName(int col) {
			if (col == COL_VALUE)
				return CnfgResource
						.getMessage("Label.DialogGlobalConfig.hdrCurrency");

			return super.getColumnName(col);
		}

		/**
		 * Return if a row is valid or not with the error code. Following rules
		 * apply: 1/ Value is a mandatory field 2/ Values must be unique in the
		 * table
		 */
		public int isRowValid(int row) {
			// Get values
			int errorCode = 0;
			String errorMessage = null;

			// Currencies get no format check: only an empty value (code 1) or an exact duplicate
			// (code 4) fails.
			if (m_value.get(row).toString().length() == 0) {
				errorCode = 1;
				Object[] args = { CnfgResource
						.getMessage("Label.DialogGlobalConfig.hdrCurrency") };
				errorMessage = CnfgResource.getMessage(
						"Message.globalConfiguration.empty.entry", args);
			} else {
				String value = m_value.get(row).toString();
				for (int j = 0; j < m_value.size(); j++) {
					if (j != row) {
						String sName = m_value.get(j).toString();
						if (value.compareTo(sName) == 0) {
							errorCode = 4;
							Object[] args = { value };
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
			if (m_valid.size() > row) {
				m_valid.set(row, state);
			} else {
				m_valid.add(state);
			}

			return errorCode;
		}
	}

	/**
	 * Specialized table model for the font(s).
	 * 
	 */
	private class emTableModelFont extends MappingBaseModel.emTableModel {
		public emTableModelFont() {
			super("supportedFonts", "font");
			COL_CUSTOM = 1;
			COL_VALUE = 2;
			COL_DESC = -1;
			COL_KEY = -1;
		}

		/**
		 * Fonts have no description
		 */
		public Object getValueAt(int row, int col) {
			if (col == COL_DESC) {
				return null;
			}

			return super.getValueAt(row, col);
		}

		/**
		 * Get the column header.
		 * 
		 * @param col
		 *            int the column number
		 */
		public String getColumnName(int col) {
			if (col == COL_VALUE)
				return CnfgResource
						.getMessage("Label.DialogGlobalConfig.hdrFont");

			return super.getColumnName(col);
		}

		/**
		 * Return if a row is valid or not with the error code. Following rules
		 * apply: 1/ Value is mandatory fields 2/ Values must be unique in the
		 * table
		 */
		public int isRowValid(int row) {
			int errorCode = 0;
			String errorMessage = null;

			// First validate the mandatory %Value
			if (m_value.get(row).toString().length() == 0) {
				errorCode = 1;
				Object[] args = { CnfgResource
						.getMessage("Label.DialogGlobalConfig.hdrFont") };
				errorMessage = CnfgResource.getMessage(
						"Message.globalConfiguration.empty.entry", args);
			} else {
				// Fonts are compared exactly with no case folding on edit, so "Arial" and "arial"
				// are both accepted.
				String value = m_value.get(row).toString();
				for (int j = 0; j < m_value.size(); j++) {
					if (j != row) {
						String sName = m_value.get(j).toString();
						if (sName.compareTo(value) == 0) {
							errorCode = 4;
							Object[] args = { value };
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
			if (m_valid.size() > row) {
				m_valid.set(row, state);
			} else {
				m_valid.add(state);
			}

			return errorCode;
		}
	}

	/**
	 * This class holds the generic table containing parameters. There is a
	 * table model for each parameter tab.
	 * 
	 */
	private class emTableModelGlobalParams extends CnfgTableModel {
		private Folder m_globalParamFolder;
		// This is just to cache last error
		protected int m_lastErrorRow, m_lastErrorCol;
		protected List<String> m_lastErrorMessage;

		/**
		 * Parallel by index to the folder's parameter list; filled by load and read by
		 * cancelParamChanges.
		 */
		protected ArrayList m_lOriginalParamValues = new ArrayList();

		public emTableModelGlobalParams(Folder f) {
			m_globalParamFolder = f;
			buildDisplayData(f);
		}

		protected String getCaption() {
			return (m_globalParamFolder != null ? m_globalParamFolder
					.getLabel() : "???");
		}

		protected void load(Element parentElement) {
			Iterator elementIterator = parentElement.elements("parameter")
					.iterator();
			while (elementIterator.hasNext()) {
				Element paramElem = (Element) elementIterator.next();

				String sPName = paramElem.attributeValue("name", "");
				Parameter param = m_globalParamFolder.findParm(sPName);
				if (param != null) {
					Element valueElem = paramElem.element("value");
					if (valueElem != null) {
						// XML values are applied with change firing turned off; parameters with
						// unknown names or no value element keep their current value.
						param.setFireValueChanged(false);
						param.setValue(valueElem);
					}
				}
			}

			List paramList = m_globalParamFolder.getParameters();
			for (int i = 0; i < paramList.size(); i++) {
				fireTableRowsInserted(i, i);

				// cache the original values to be used during close with no
				// save
				Parameter p = (Parameter) paramList.get(i);
				// Captured after the XML values are applied, so cancelling restores the loaded
				// configuration. A second load would append again and break the index pairing.
				m_lOriginalParamValues.add(p.getValue());
			}
		}

		protected void cancelParamChanges() {
			List lp = m_globalParamFolder.getParameters();
			for (int i = 0; i < lp.size(); i++) {
				Parameter p = (Parameter) lp.get(i);
				// Assumes load ran once, so index i holds the loaded value of parameter i.
				Object oValue = m_lOriginalParamValues.get(i);

				p.setValue(oValue);
			}
		}

		/**
		 * Removes each parameter element whose name this folder knows, except "aliasRoots";
		 * elements with unknown names stay in place.
		 */
		private Element removeAllParametersExceptAliasRoots(Element parentElement) {

			List<Element> globalParameters = (List<Element>) parentElement
					.elements("parameter");

			for (Element parameterElement : globalParameters) {
				String parameterName = parameterElement.attributeValue("name",
						"");
				if (parameterName.compareTo("aliasRoots") == 0)
					continue;

				Parameter parameter = m_globalParamFolder
						.findParm(parameterName);
				if (parameter != null) {

					parentElement.remove(parameterElement);

				}

			}
			return parentElement;
		}

		protected void save(Element parentElement) throws DataManagerException {

			// Delete all global parameters except for aliasRoots global param
			parentElement = removeAllParametersExceptAliasRoots(parentElement);

			List paramList = m_globalParamFolder.getParameters();
			Iterator iter = paramList.iterator();

			while (iter.hasNext()) {
				Parameter parameter = (Parameter) iter.next();
				// DO NOT save local parameters
				if (parameter.isLocal())
					continue;

				// A local parameter's element, if one was present, was removed above and is not
				// written back.
				parameter.serialize(parentElement, false, null, false, false);

			}
		}

		protected boolean isValid() {
			// Stops at the first bad parameter and records its row with the fixed column 3. On
			// success, row and column are -1 while m_lastErrorMessage keeps its previous value.
			m_lastErrorRow = -1;
			m_lastErrorCol = -1;

			List paramList = m_globalParamFolder.getParameters();
			for (int i = 0; i < paramList.size(); i++) {
				Parameter param = (Parameter) paramList.get(i);
				if (param != null) {
					if (param.isBadValue()) {
						m_lastErrorRow = i;
						m_lastErrorCol = 3;
						m_lastErrorMessage = param.getErrorMsg();

						return false;
					}
				}
			}
			return true;
		}

		/**
		 * Collects the label of every bad parameter, not its error message.
		 */
		protected void getErrorMessages(List<String> lErrors) {
			List paramList = m_globalParamFolder.getParameters();
			for (int i = 0; i < paramList.size(); i++) {
				Parameter param = (Parameter) paramList.get(i);
				if (param != null) {
					if (param.isBadValue()) {
						lErrors.add(param.getLabel());
					}
				}
			}
		}

		public int getLastErrorRow() {
			return m_lastErrorRow;
		}

		public int getLastErrorCol() {
			return m_lastErrorCol;
		}

		public List<String> getLastErrorMessage() {
			return m_lastErrorMessage;
		}
	}

	/**
	 * Load model is in charge of populating
	 * {@link com.norbevia.crconfig.MappingBaseModel.emTableModel} with data from the current
	 * configuration.
	 */
	protected void loadModel() throws DataManagerException {
		List lGlobalFolders = DataManager.getInstance()
				.getGlobalConfigFolders();

		// Some vars for later use :
		int iPrdLocaleIdx = 0;
		int iContentLocaleIdx = 1;
		int iPrdLocaleMapIdx = 2;
		int iContentLocaleMapIdx = 3;
		int iCurrencyIdx = 4;
		int iFontIdx = 5;

		// Define general tab data
		m_tmPageModels = new emTableModel[6];

		// Supported Locale
		m_tmPageModels[iPrdLocaleIdx] = new emTableModelLocaleList(
				"supportedProductLocales", false);
		m_tmPageModels[iContentLocaleIdx] = new emTableModelLocaleList(
				"supportedContentLocales", false);

		// Locale mapping
		m_tmPageModels[iPrdLocaleMapIdx] = new emTableModelLocaleMap(
				"productLocaleMap", false);
		m_tmPageModels[iContentLocaleMapIdx] = new emTableModelLocaleMap(
				"contentLocaleMap", false);

		// CurrencyMap
		m_tmPageModels[iCurrencyIdx] = new emTableModelCurrency();

		// Font map
		m_tmPageModels[iFontIdx] = new emTableModelFont();

		// Create all table models for parameter page
		m_tmParamPageModels = new CnfgTableModel[lGlobalFolders.size()];

		// One parameter tab per global folder, in the order DataManager returns them.
		for (int i = 0; i < lGlobalFolders.size(); i++) {
			Folder globalFolder = (Folder) lGlobalFolders.get(i);
			m_tmParamPageModels[i] = new emTableModelGlobalParams(
					globalFolder);
		}
		// Must equal the array length and match the six index constants above; validate walks this
		// many entries.
		m_tabCount = 6;
		m_paramTabCount = lGlobalFolders.size();

		loadData();
	}

	/**
	 * {@inheritDoc}
	 */
	public void validate(List<String> lErrors) {

		// Check all tab
		for (int i = 0; i < m_tabCount; i++) {
			// Get caption
			String sLabel = m_tmPageModels[i].getCaption();
			Object[] args = {
					CnfgResource.getMessage("Title.DialogGlobalConfig"),
					sLabel };
			String sMessage = CnfgResource
					.getMessage(
							"Message.errorOnValidation.locale.badvalue.resolution",
							args);

			// Get errors of this page and add to original error message
			List<String> errors = new ArrayList();
			// Each page error is prefixed with the dialog title and the page caption.
			m_tmPageModels[i].getErrorMessages(errors);
			for (int ierr = 0; ierr < errors.size(); ierr++) {
				String sErr = (String) errors.get(ierr);
				lErrors.add(sMessage + " " + sErr);
			}
		}

		for (int j = 0; j < m_paramTabCount; j++) {
			// Get caption
			String sLabel = m_tmParamPageModels[j].getCaption();
			Object[] args = {
					CnfgResource.getMessage("Title.DialogGlobalConfig"),
					sLabel };
			String sMessage = CnfgResource
					.getMessage(
							"Message.errorOnValidation.locale.badvalue.resolution",
							args);

			// Get errors of this page and add to original error message
			List<String> errors = new ArrayList();
			((emTableModelGlobalParams) m_tmParamPageModels[j])
					.getErrorMessages(errors);
			// Parameter tabs return labels, which are wrapped in a second message placed after the
			// same prefix.
			for (int ierr = 0; ierr < errors.size(); ierr++) {
				String sParamLabel = errors.get(ierr);
				Object[] args2 = { sParamLabel };
				String sMessage2 = CnfgResource
						.getMessage(
								"Message.errorOnValidation.globalparam.badvalue.resolution",
								args2);
				String sError = sMessage + " " + sMessage2;

				lErrors.add(sError);
			}
		}
	}

	/**
	 * When closing the dialog with no save parameter values need to go back to
	 * their original values
	 * 
	 */
	protected void cancelParamChanges() {
		for (int i = 0; i < m_paramTabCount; i++) {
			m_tmParamPageModels[i].cancelParamChanges();
		}
	}
}
