package com.norbevia.crconfig;

import com.norbevia.crconfig.data.DataManager;
import com.norbevia.crconfig.data.DataManagerException;
import com.norbevia.crconfig.data.Parameter;
import com.norbevia.crconfig.editors.EditorAliasRootURI;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.dom4j.Attribute;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

/**
 * UI Model for the aliasRoots parameter 
 * 
 */
public class AliasRootsModel extends MappingBaseModel {

	public AliasRootsModel() throws DataManagerException {
		super();
	}
	
	/**
	 * Table model for aliasRoots, extends emTableModel
	 *    
	 *    
	 * @see com.norbevia.crconfig.MappingBaseModel#emTableModel
	 */
	private class emTableModelAliasRoots extends MappingBaseModel.emTableModel {
		
		private static final long serialVersionUID = -2900667648830401755L;

		/**
		 * Cont. - Empty table
		 * 
		 * @param tagName - xml element tag name 
		 */
		public emTableModelAliasRoots(String tagName) {
			super(tagName, "aliasRoot");

			// Created here so that add, load and save, which skip keys when m_key is null, keep
			// keys for this table.
			m_key = new ArrayList<String>();
			// init column positions for param details
			COL_CUSTOM = 1;
			COL_KEY = 2;
			COL_VALUE = 3;
			COL_DESC = -1;
			
			m_browser = EditorAliasRootURI.class;
		}

		/**
		 *
		 * Gets the name of the column with index col. The name explains the contents of the column. 
		 * @param col - column index
		 * @return	Returns the column name.
		 */
		public String getColumnName(int col)
		{
		    if (col == COL_KEY) { // Key
		        return CnfgResource.getMessage("Label.DialogAliasRoots.hdrKey");
		    }
		    else if (col == COL_VALUE) {
		        return CnfgResource.getMessage("Label.DialogAliasRoots.hdrValue");
		    }
			return super.getColumnName(col);        
		}

	    /**
	     * Validate Key. Key cannot be empty, and cannot contain reserved characters.
	     * 
	     * @param key - Entry name
	     * @return State
	     */
		public State validateKey(String key) {
	        State state = new State();
	        // Key must be non-null. Codes set in this class are 1 for an empty entry or bad key, 2
	        // for URI problems and 4 for a duplicate key.
	        if (key.isEmpty()) { // do not allow empty key
	            state.setValue(State.ERROR);
	            state.setCode(1);
	            Object[] args = {CnfgResource.getMessage("Label.DialogAliasRoots.hdrKey")};
	            state.setMessage(CnfgResource.getMessage("Message.globalConfiguration.empty.entry", args));
	            return state;
	        }
	        
	        // check for reserved characters
	        String illegalCharacters = "=;";
	        // '=' and ';' are legal in an opaque URI, so the parse below would accept them; they
	        // are rejected explicitly.
	        for (char ch : illegalCharacters.toCharArray()) {
	        	if (key.indexOf(ch) >= 0) {
	        		state.setValue(State.ERROR);
	            	state.setCode(1);
	            	Object[] args = {""};
	            	args[0] = ch;
	            	state.setMessage(CnfgResource.getMessage("Message.errorOnValidation.invalidCharsInAliasRoot", args));
	            	return state;
	        	}
	        }
	        
	        // validate uri
	        String scheme = "alias:";
	        try {
	        	// The key is parsed as the opaque part of an "alias:" URI to catch other invalid
	        	// characters.
	        	new URI(scheme + key);
	        } catch (URISyntaxException e) {
	        	state.setValue(State.ERROR);
	            state.setCode(1);
	            Object[] args = {""};
	            // The index counts from the start of the full string. For key "a b", "alias:a b"
	            // fails at index 7, and 7 - 6 = 1 gives ' '. An index of -1 leaves the argument as
	            // "".
	            int ind = e.getIndex();
	            if (ind > -1) {
	            	args[0] = key.charAt(ind - scheme.length()); // pass invalid character to message
	            }
	            state.setMessage(CnfgResource.getMessage("Message.errorOnValidation.invalidCharsInAliasRoot", args));
	            return state;
	        }
	        return state;
	    }
		
		/**
		 * Validates row (check Key and Value, and that the key is unique). 
		 * @param row row to validate 
		 * @return state code 
		 */
		
		public int isRowValid(int row) {
			State state = new State();
			
			AliasRoot value = (AliasRoot)m_value.get(row);
			// Each stage runs only if the previous one passed: key, then value, then uniqueness.
			state = validateKey(m_key.get(row));
			if (state.isOK()) {
				state = value.validate();
			}
	        // Comparison is case-sensitive. Only the row being validated is marked as a duplicate,
	        // not the earlier row with the same key.
	        if (state.isOK()) { // check for uniqueness
	            String sKey = m_key.get(row).toString();
	            for (int j = 0; j < m_key.size(); j++)
	            {
	                if (j != row) {
	                    String sName = m_key.get(j).toString();
	                    if (sKey.compareTo(sName) == 0) {
	            			state.setValue(State.ERROR);
	            			state.setCode(4);
	            			Object[] args = {sKey};
	            			state.setMessage(CnfgResource.getMessage("Message.globalConfiguration.existing.entry", args));
	                        break;
	                    }
	                }
	            }
	        }

	        // m_valid runs parallel to the rows. This relies on row being at most its current
	        // size, so a new row is appended.
	        if (m_valid.size() > row)
	            m_valid.set(row, state);
	        else
	            m_valid.add(state);  
	        return state.getCode();
		} //isRowValid(int)
		
		/**
		 * Adds aliasRoot to the table and validates it; an invalid row marks the model dirty.
		 * 
		 *  @param key - row key
		 *  @param value - value
		 *  @return	  index of inserted record in the table
		 */				
		protected int add(String key, AliasRoot value)
		{
		    m_select.add(new Boolean(false));
		    if (m_key != null)
		        m_key.add(key);
		    m_value.add(value);
		    
			// The key was just appended, so lastIndexOf finds the new row even when the key
			// duplicates an earlier one.
			int iRes = isRowValid(m_key.lastIndexOf(key));
			if (iRes > 0)
		    	AliasRootsModel.this.setDirtyFlag(true);
			// m_count is the new row's index before the post-increment, so rows must be added only
			// through this method to keep it in step.
			fireTableRowsInserted(m_count, m_count);
	
			return m_count++;
		}

		/**
	     * Loads the aliasRoots entries from the parameter element.
	     *  
	     * @param parentElement A parent element containing the parameter elements.
	     */
		@SuppressWarnings("unchecked")
		protected void load(Element parentElement)
		{
		    // Only the first parameter named "aliasRoots" is used. attributeValue defaults to "",
		    // so sPName is never null.
		    Iterator<Element> elementIterator = parentElement.elements("parameter").iterator();
		    Element valueElement = null;
		    while (elementIterator.hasNext())
		    {
		        Element paramElement = elementIterator.next();
		        String sPName = paramElement.attributeValue("name", "");
		        if (sPName != null)
		        {
		            if (sPName.equals("aliasRoots"))
		            {
		            	valueElement = paramElement;
		                break;
		            }
		        }
		    }
		    if (null != valueElement)
		    {
		    	Element itemElement = valueElement.element("value");
		    	if (null != itemElement)
		    	{
   		            elementIterator = itemElement.elements("item").iterator();
		            while (elementIterator.hasNext())
		            {
		                Element entry = elementIterator.next();
			            if (m_key != null) {
				            String key = null;
				            Element nameElement = entry.element("name");
				            if (nameElement != null) {
				            	key = nameElement.getText();
					                
					            AliasRoot value = new AliasRoot();
					            // Items with an empty key, or lacking either URI element, are
					            // still added with an empty AliasRoot. They then fail validation
					            // and mark the model dirty.
					            if (key != null && key.length() > 0) { // get winURI and unixURI
						            Element winElement = entry.element("windowsURI");
						            Element unixElement = entry.element("unixURI");
						            // Both elements must be present; if one is missing, neither
						            // URI is loaded.
						            if (winElement != null && unixElement != null) {
						            	value.setWindowsURI(winElement.getText());
						            	value.setUnixURI(unixElement.getText());
						            }
					            }	
					            if (value != null)
						            add(key, value);
				            }
			            }
		            }
		    	}		    	
		    }
		}
		
		/**
		 * Returns the empty value for this parameter 
		 * @return an empty AliasRoot
		 */
		public Object getEmptyValue()
		{
		    return new AliasRoot();
		}

	    /**
	     * Updates parameter element in the foundation dom/xml document
	     * for parameter editors that save data into the Element.
	     * Entries with both URIs empty are not saved.
	     */	
		@SuppressWarnings("unchecked")
		protected void save(Element parentElement)
		{
		    Iterator<Element> elementIterator = parentElement.elements("parameter").iterator();
		    Element valueElement = null;
		    while (elementIterator.hasNext())
		    {
		        Element paramElement = elementIterator.next();
		        String sPName = paramElement.attributeValue("name", "");
		        if (sPName != null)
		        {
		        	if (sPName.equals("aliasRoots"))
		            {
		                valueElement = paramElement;
		                break;
		            }
		        }
		    }
		    if (valueElement == null) {
		        valueElement = DocumentHelper.createElement("parameter");
		        Attribute name = DocumentHelper.createAttribute(valueElement, "name", "aliasRoots");
		        valueElement.add(name);
		        parentElement.add(valueElement); 
		        Element newValueElement = DocumentHelper.createElement("value"); 
		        valueElement.add(newValueElement);
		    }
		    if (null != valueElement)
		    {
		    	Element itemElement = valueElement.element("value");
		    	if (null != itemElement)
		    	{
		            // All existing items are dropped so the saved list mirrors the table rows.
		            elementIterator = itemElement.elements("item").iterator();
		            while (elementIterator.hasNext())
		            {
		                Element entry = elementIterator.next();
		                itemElement.remove(entry);
		            }
			        Iterator<Object> valueIterator = m_value.iterator();		
			        // This advances for every row, including skipped ones, so it stays aligned
			        // with m_key.
			        int indOfEntry = 0;
			        while (valueIterator.hasNext())
			        {
			        	AliasRoot entry = (AliasRoot)valueIterator.next();
			        	
			        	String winURI = entry.getWindowsURI();
			        	String unixURI = entry.getUnixURI();
			        	
			        	// A row with both URIs empty is dropped together with its key.
			        	if (!winURI.isEmpty() || !unixURI.isEmpty()) { // skip empty entry
				            Element newItemElement = DocumentHelper.createElement("item");
				            itemElement.add(newItemElement); 
				            
				            Element nameElem = DocumentHelper.createElement("name");
				            String keyValue = m_key.get(indOfEntry);
				            nameElem.setText(keyValue);
				            newItemElement.add(nameElem);
				            
				            Element winURIElem = DocumentHelper.createElement("windowsURI");
				            winURIElem.setText(winURI);
				            newItemElement.add(winURIElem);
				            
				            Element unixURIElem = DocumentHelper.createElement("unixURI");
				            unixURIElem.setText(unixURI);
				            newItemElement.add(unixURIElem);
			        	}
			            
			            indOfEntry++;
			        }	    	
		    	}
		    }
		}
	}
	
	@Override
	/**
	 * Loads data into this basic model One table for this parameter.  
	 * 
	 * @throws DataManagerException
	 */
	protected void loadModel() throws DataManagerException {
		// There is a single table page and no parameter tabs.
		m_tmPageModels = new emTableModel[1];
		m_tmPageModels[0] = new emTableModelAliasRoots("aliasRoots");
		m_tabCount = 1;
		m_paramTabCount = 0;
		loadData();
	}
	
	/**
	 * Validates the model. 
	 */
	public void validate(List<String> lErrors) {
  	  	// One message is added for the whole table, however many rows are invalid. The labels stay
  	  	// "" if the parameter is not found.
  	  	if (!m_tmPageModels[0].isValid()) {
		    String sLabel = "";
		    String sParentLabel = "";
	            Parameter aliasRoots = DataManager.getInstance().findParm("aliasRoots");
	            if (aliasRoots != null) {
		    	sLabel = aliasRoots.getLabel();
		    	if (aliasRoots.getParent() != null)
		    		sParentLabel = aliasRoots.getParent().getLabel();
	            }
		    Object[] args = {sLabel, sParentLabel};
		    String sMessage = CnfgResource.getMessage("Message.errorOnSave.badvalue.resolution", args);
		    lErrors.add(sMessage);
		} 
	}
}
