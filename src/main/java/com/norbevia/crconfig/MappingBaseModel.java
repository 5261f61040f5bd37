/*
 * Keeps the rows of a set of tabbed configuration tables that are read from and written back to
 * sections of an XML element tree. The constructor runs the subclass's loadModel, which has to
 * build both page model arrays and set both tab counts before loadData is called. loadData then
 * hands the DataManager's locale maps element to every page in turn. Each emTableModel page holds
 * one row per XML entry in parallel lists, lets its subclass validate rows, and rebuilds its
 * section in save. Edits in any page set the single dirty flag held by this outer object.
 */
package com.norbevia.crconfig;

import com.norbevia.crconfig.data.DataManager;
import com.norbevia.crconfig.data.DataManagerException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.table.AbstractTableModel;

import org.dom4j.DocumentHelper;
import org.dom4j.Element;

public abstract class MappingBaseModel
{
    // table model data
    
    private boolean m_bDirty = false;
    
    /**
     * Bounds the loop over m_tmPageModels in loadData, so that array needs at least this many
     * entries.
     */
    protected int m_tabCount;
    /**
     * Bounds the loop over m_tmParamPageModels in loadData, so that array needs at least this many
     * entries.
     */
    protected int m_paramTabCount;
    
    // list of configuration pages
    protected emTableModel[] m_tmPageModels;
    /**
     * Loaded after all the table pages, from the same root element.
     */
    protected CnfgTableModel[] m_tmParamPageModels;
    
    // tags in the locale configuration
    protected static final String XML_ROOT="localeConfiguration"; 

    /**
     * Section element names; getCaption matches a page's m_tagName against these to choose its
     * caption resource key.
     */
    protected static final String XML_PRODUCT_LOCALE_MAP="productLocaleMap";
    protected static final String XML_CONTENT_LOCALE_MAP="contentLocaleMap";
    protected static final String XML_SUPPORTED_PRODUCT_LOCALES="supportedProductLocales";
    protected static final String XML_SUPPORTED_CONTENT_LOCALES="supportedContentLocales";
    protected static final String XML_SUPPORTED_CURRENCIES="supportedCurrencies";
    protected static final String XML_SUPPORTED_FONTS="supportedFonts";
    protected static final String XML_FONTS_MAP="fontsMap";
    protected static final String XML_ALIAS_ROOTS="aliasRoots";
    /**
     * Child entry element names; unlike the section names they have no caption entry.
     */
    protected static final String XML_LOCALE="locale"; 
    protected static final String XML_LOCALE_MAP="localeMap"; 
    protected static final String XML_CURRENCY="currency"; 
    protected static final String XML_FONT="font"; 
    protected static final String XML_FONT_MAP="fontMap";
    protected static final String XML_ALIAS_ROOT="aliasRoot";

    /**
     *  constructor, load model data
     */
    public MappingBaseModel() throws DataManagerException
    {
        try {
            // loadModel runs before any subclass field initializers or constructor body, so it can
            // rely only on state it sets itself; a DataManagerException leaves the constructor
            // unchanged.
            loadModel ();
        }
        catch (DataManagerException e) {
            throw e;
        }
    }
    
    protected void setDirtyFlag(boolean bDirty)
    {
        m_bDirty = bDirty;
    }
    
    protected boolean isDirty ()
    {
        return m_bDirty;
    }


    /**
     * loadData reads both tab counts and both model arrays, so they have to be set up before it is
     * called.
     */
    abstract protected void loadModel() throws DataManagerException;
    
    protected void loadData() throws DataManagerException
    {
        try {
            // Every page gets the same root element and finds its own section in it by tag name.
            Element rootElement = DataManager.getInstance().getLocaleMapsElement();
    
            // Table pages load before parameter pages.
            for (int i = 0; i < m_tabCount; i++) {
                m_tmPageModels[i].load(rootElement);
            }
            for (int i = 0; i < m_paramTabCount; i++) {
                m_tmParamPageModels[i].load(rootElement);
            }
        }
        catch (DataManagerException e) {
            throw e;
        }
    }
    
    /**
     * Does nothing here; it is protected and not final, so a subclass can override it.
     */
    protected void cancelParamChanges () {
    }

    protected int getTabCount()
    {
        return(m_tabCount);
    }
    
    protected int getParamTabCount()
    {
        return(m_paramTabCount);
    }

    
    
    //////////////////////////////////////////////////////////////////////////////////////

    // Inner classes

    protected abstract class emTableModel extends AbstractTableModel
    {
        /**
         * Row count, which has to match the size of every row list; addEmpty, add and
         * removeSelected change it together with the lists.
         */
        protected int               m_count;
        // table fields
        protected List<Boolean>       m_select = new ArrayList<Boolean>();
        /**
         * Null means the page has no key column: rows are identified by their value, and load and
         * save use the id attribute instead of key and value.
         */
        protected List<String>        m_key = null;
        protected List<Object>        m_value = new ArrayList<Object>();
        /**
         * One State per row, shown in the custom column and read by duplicate scanning and error
         * reporting.
         */
        protected List<State>   m_valid = new ArrayList<State>();
        /**
         * Set by isValid; until the first isValid call it holds Java's default of 0.
         */
        protected int               m_lastErrorRow; 
        // Tag names
        private String              m_tagName;
        private String              m_tagEntry;
        // column indexes
        protected int COL_SELECT;
        protected int COL_CUSTOM;
        protected int COL_KEY; 
        protected int COL_VALUE; 
        protected int COL_DESC; 
        protected Class             m_browser;      

        public int getColValue () {
            return COL_VALUE;
        }
        
        public emTableModel(final String tagName, final String tagEntry)
        {
            m_tagName = tagName;
            m_tagEntry = tagEntry;
            
            // These defaults give three columns: select at 0, the state column at 1 and the value
            // at 2, with no key and no description.
            COL_SELECT = 0; 
            COL_CUSTOM = 1;
            COL_VALUE = 2; 
            COL_KEY = -1; 
            COL_DESC = -1;
        }

        public int getColumnCount()
        {
            // The leading 2 counts the select and value columns; with the defaults this gives 2 +
            // 0 + 0 + 1 = 3.
            return(2 + 
                    (COL_KEY != -1 ? 1 : 0) + 
                    (COL_DESC != -1 ? 1 : 0) + 
                    (COL_CUSTOM != -1 ? 1 : 0));
        }

        public int getRowCount()
        {
            return(m_count);
        }

        
        private boolean isBrowseEnabled () {
            return (m_browser != null);
        }
        
        public Object getValueAt(int row, int col)
        {
            // The description column and any unmatched index fall through to null.
            if (col==COL_SELECT) {
                return(m_select.get(row));
            }
            else if (col == COL_KEY) {
                return(m_key.get(row));
            }
            else if (col == COL_VALUE) {
                return(m_value.get(row));
            }
            else if (col == COL_CUSTOM) {
                // The state column returns the row's State object itself, not its text.
                return(m_valid.get(row));
            }

            return(null);
        }
        
        /**
         * Runs after a row stops holding sValue, to release a leftover duplicate flag; for rows
         * "en"(code 0) and "en"(code 4), changing row 0 to "fr" leaves only row 1 matching, with
         * code 4 and no valid match, so row 1 is set to State.OK. With two leftover duplicates,
         * only the first one is released. m_valid needs an entry for every index of list.
         */
        protected void scanDuplicates (final String sValue, final List<?> list) {
            boolean validentry = false;
            List<Integer> dupList = new ArrayList<Integer>();
            
            for (int i = 0; i < list.size(); i++) {
                String curValue = list.get(i).toString();
                int errCode = m_valid.get(i).getCode();
                // code 4 marks a duplicate, code 0 a valid entry
                if (curValue.equals(sValue) && ((errCode == 4) || (errCode == 0))) {
                    if (errCode == 0) {
                        validentry = true;
                    }
                    dupList.add(new Integer(i));
                }
            }
            // if the entry is not valid, we now may have only one duplicated entry
            // thus marking it as okay
            
            if ((dupList.size() > 0) && !validentry) {
                // If any match already has code 0, the remaining duplicates keep their flags.
                State state = m_valid.get(dupList.get(0));
                state.setValue(State.OK);
            }
        }
        public void setValueAt(Object aValue, int row, int col)
        {
            if (col==COL_SELECT) {
                m_select.set (row, (Boolean)aValue);
            }
            else if (col == COL_KEY) {
                String sNewVal=(String)aValue;
                String sOldVal=m_key.get(row);
                
                // Writing an empty key over an empty key still counts as a change, so a new row
                // from addEmpty gets validated and marks the model dirty.
                if ((sNewVal != null) && (!sNewVal.equals (sOldVal) || (sNewVal.length () == 0 && sOldVal.length () == 0))) {
                    m_key.set (row, sNewVal);
                    isRowValid (row);
                    setDirtyFlag (true);
                    // The old key may now be held by only one row, so its duplicate flags are
                    // checked again.
                    if (sOldVal.length() > 0) {
                        scanDuplicates (sOldVal, m_key);
                    }
                }
            }
            else if (col == COL_VALUE) {
                // Values are compared as text, so a new object with the same string form is
                // ignored.
                String sNewVal=aValue.toString();
                String sOldVal=m_value.get(row).toString();
                
                if ((sNewVal != null) && !sNewVal.equals(sOldVal)) {
                    m_value.set (row, aValue);
                    isRowValid (row);
                    // With no description column COL_DESC is -1, which equals
                    // TableModelEvent.ALL_COLUMNS, so the whole row is repainted.
                    fireTableCellUpdated (row, COL_DESC);
                    setDirtyFlag (true);
                    // Values are scanned only on pages without a key column, where the value is
                    // the row's identity.
                    if (sOldVal.length() > 0 && (COL_KEY == -1)) {
                        scanDuplicates (sOldVal, m_value);
                    }
                }
            }
            
            // Fires even when nothing changed.
            fireTableCellUpdated (row, col);

        }
        
        public String getColumnName(int col)
        {
            if (col==COL_KEY) {
                return(CnfgResource.getMessage("Label.DialogGlobalConfig.hdrKey")); 
            }
            else if (col==COL_DESC) {
                return(CnfgResource.getMessage("Label.DialogGlobalConfig.hdrDescription")); 
            }

            // The select, value and state columns get a blank header.
            return(" ");
        }
        
        public Class getColumnClass(int col)
        {
            if (col==COL_SELECT) {
                // Boolean makes JTable draw the select column as a checkbox.
                return(Boolean.class);
            }
            return(String.class);
        }

      
        public boolean isCellEditable(int row, int col)
        {
            // The state column is display-only; because absent columns are -1, select, key and
            // value stay editable.
            if ((col==COL_DESC) || (col==COL_CUSTOM)) {
                return(false);
            }
            else
            {
                return(true);
            }
        }



        public String getCaption () {
            // Pairs each section tag with its caption resource key; findID is given this table and
            // m_tagName.
            String[][] captions = {
               {XML_SUPPORTED_PRODUCT_LOCALES, "Label.DialogGlobalConfig.tabSupportedProductLocales"},
               {XML_SUPPORTED_CONTENT_LOCALES, "Label.DialogGlobalConfig.tabSupportedContentLocales"},
               {XML_PRODUCT_LOCALE_MAP, "Label.DialogGlobalConfig.tabProductLocaleMap"},
               {XML_CONTENT_LOCALE_MAP, "Label.DialogGlobalConfig.tabContentLocaleMap"},
               {XML_SUPPORTED_CURRENCIES, "Label.DialogGlobalConfig.tabSupportedCurrencies"},
               {XML_SUPPORTED_FONTS, "Label.DialogGlobalConfig.tabSupportedFonts"},
               {XML_FONTS_MAP, "Label.DialogFontsMapping.tabFontsMap"},
               {XML_ALIAS_ROOTS, "Label.DialogAliasRoots.tabAliasRoots"}              
            };
            
            return (CnfgResource.getMessage(ResourceIdentifiers.findID(captions, m_tagName)));
        }
        
        public abstract int isRowValid (int row);
        
        public boolean isValid()
        {
            // Stops at the first row whose State value is ERROR and records it for
            // getLastErrorRow; -1 means every row passed.
            m_lastErrorRow = -1;
            for (int i=0; i < m_count; i++) {
                State state = m_valid.get(i);
                if (state.getValue() == State.ERROR) {
                    m_lastErrorRow = i;
                    return(false);
                }
            }
           
            return(true);
        }
        
        public String getErrorMessage(int row)
        {
            State state = m_valid.get(row);
            
            return(state.getMessage());
        }

        public void getErrorMessages(List<String> lErrors)
        {
            for (int i=0; i < m_count; i++) {
                State state = m_valid.get(i);
                // This tests the State code, whereas isValid tests the State value.
                if (state.getCode().intValue() > 0) {
                    // Messages are appended to the caller's list, which is not cleared first.
                    lErrors.add(state.getMessage());
                }
            }
        }

        public Integer getErrorCode(int row)
        {
            State state = m_valid.get(row);
            
            return(state.getCode());
        }
        
        /**
         * A subclass can override this to seed new rows with another object; setValueAt,
         * scanDuplicates and save handle values through toString.
         */
        public Object getEmptyValue()
        {
            return(new String());
        }
 
        public int addEmpty()
        {
            m_select.add(new Boolean (false));
            if (m_key != null)
                m_key.add(new String());
            m_value.add(getEmptyValue());
            
            State state = new State();

            // addEmpty appends a default State here, while add leaves m_valid to isRowValid.
            m_valid.add(state);
            // The new row's index is the old count.
            int index = m_count++;
            fireTableRowsInserted(index,index);
            
            return (index);
        }

        public boolean isSelected () 
        {
            for (int i=0; i < m_count; i++) {
                if (m_select.get(i).booleanValue()) {
                    return(true);
                }
            }
           
            return(false);
        }

        public boolean removeSelected()
        {
            // Walking backwards keeps the indexes of rows not yet visited unchanged as later ones
            // are removed.
            for (int i=m_count - 1; i >= 0; i--)
            {
                if (m_select.get(i).booleanValue())
                {
                    String sOldVal = null;
                    m_select.remove (i);
                    if (m_key != null) {
                        // The row's identity is taken before removal, from the key if the page has
                        // a key column, otherwise from the value.
                        sOldVal = m_key.get(i).toString();
                        m_key.remove(i);
                    }
                    else {
                        sOldVal = m_value.get(i).toString();
                    }
                    m_value.remove (i);
                    m_valid.remove (i);
                    // The count and the lists shrink before the rescan, so scanDuplicates sees the
                    // list without the removed row.
                    m_count--;
                    if (sOldVal != null && sOldVal.length() > 0) {
                        scanDuplicates (sOldVal, m_key != null ? m_key : m_value);
                    }
                    
                    fireTableRowsDeleted(i,i);
                }
            }
            
            // Always returns true.
            return(true);
        }
        
        
        public int getLastErrorRow ()
        {
            return(m_lastErrorRow);
        }
        
        protected int add (String key, String value)
        {
            m_select.add (new Boolean (false));
            if (m_key != null)
                m_key.add(key);
            m_value.add (value);
            // lastIndexOf finds the row just appended because it is the last entry; a positive
            // result from isRowValid marks the model dirty even while loading. No State is
            // appended to m_valid here.
            int iRes = isRowValid (m_key.lastIndexOf (key));
            if (iRes > 0)
                setDirtyFlag (true);
            // The event uses the old count, which is the new row's index, and only then is the
            // count raised.
            fireTableRowsInserted (m_count, m_count);

            return(m_count++);
        }
        
        /**
         * Used for pages without a key column; m_key is left untouched.
         */
        protected int add (String value)
        {
            m_select.add (new Boolean (false));
            m_value.add (value);
            int iRes = isRowValid (m_value.lastIndexOf (value));
            if (iRes > 0)
                setDirtyFlag (true);
            fireTableRowsInserted (m_count, m_count);

            return(m_count++);
        }
               
        protected void load (Element parentElement)
        {
            // Only the first child with the section name is read; if there is none, the page keeps
            // its rows unchanged.
            Element tagElement = parentElement.element(m_tagName);

            if (null != tagElement)
            {
                // Each matching entry is appended after any rows already present, because the
                // lists are not cleared first.
                for (Iterator elementIterator =  tagElement.elements(m_tagEntry).iterator();
                     elementIterator.hasNext();)
                {
                    Element entry =  (Element)elementIterator.next();
                    //
                    // load data
                    //
                    if (m_key != null)
                    {
                        // dom4j returns null for a missing attribute, and that null is stored as
                        // the row's key or value.
                        String value = entry.attributeValue("value");
                        String key = entry.attributeValue("key");
                
                        add(key, value);
                    }
                    else {
                        String id = entry.attributeValue("id");
                        add(id);
                    }
                }
            }
        }

        protected void save (Element parentElement)
        {
            Element tagElement = parentElement.element (m_tagName);
            
            if (null != tagElement) {
                // The old section is dropped and a new one appended, which moves the section to
                // the end of the parent's children.
                parentElement.remove (tagElement);
            }
            
            tagElement = DocumentHelper.createElement (m_tagName);
            parentElement.add (tagElement);
    
            //
            // create values by scanning the table model
            //
            for (int i=0; i < m_count; i++)
            {
                Element newEntry = DocumentHelper.createElement (m_tagEntry);
                if (m_key != null)
                {
                    // Keys and values are written through toString, so non-string values are saved
                    // as their text.
                    newEntry.addAttribute ("key", m_key.get(i).toString());
                    newEntry.addAttribute ("value", m_value.get(i).toString());
                }
                else {
                    // Pages without a key column write the value as id, the same attribute that
                    // load reads.
                    newEntry.addAttribute ("id", m_value.get(i).toString());
                }
                tagElement.add (newEntry);
            }
         }
    }
}
