package com.norbevia.logview;

import com.norbevia.logview.layout.LVFilterLayout;
import com.norbevia.logview.prefs.LVSettingsManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.AbstractListModel;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.SAXReader;
import org.dom4j.io.XMLWriter;
import org.xml.sax.SAXException;

/**
 * Manages all filters within the application.
 */
public class LVApplicationFilterDelegate extends AbstractListModel
{
    /**
     * The filters sit in a "filters" subdirectory of the settings directory.
     */
    public static final File filterDir =
        new File(LVSettingsManager.getInstance()
                                  .getSettingsDirectory()
                                  .getAbsolutePath()
                 + "/"
                 + "filters");

    /**
     * The order of this list is the index order shown by the list model and the file numbering
     * used when saving.
     */
    private Vector filters;
    
    /**
     * Instantiates an LVApplicationFilterDelegate.
     */
    public LVApplicationFilterDelegate()
    {
        // Filters are read from disk once, on construction.
        filters = loadFilters();
    }
    
    /**
     * Retrieves a list of all LVFilters that the application knows of.
     * 
     * @return LVFilter[]   A list of all LVFilters that the application knows of.
     */
    public LVFilter[] getFilters()
    {
        // Returns a new array, so changing it does not change the known filters.
        LVFilter toReturn[] = new LVFilter[filters.size()];
        for (int i = 0; i < filters.size(); i++)
        {
            toReturn[i] = (LVFilter) filters.get(i);
        }
        return toReturn;
    }
    
    /**
     * Adds a filter to the list of known filters.
     * 
     * @param filter                  Filter to add to the list of known filters.
     */
    public void addFilter(LVFilter filter)
    {
        filters.add(filter);
        // Fired after the add so the new last index, size - 1, is already valid for listeners.
        fireIntervalAdded(this, getSize() - 1, getSize() - 1);
    }
    
    /**
     * Removes a filter from a list of known filters.
     * 
     * @param index         Index of where the filter to be removed is located.
     * @return Object       The removed filter.
     */
    public Object removeFilter(int index)
    {
        Object value = filters.remove(index);
        if (filters.size() == 0)
        {
            fireIntervalRemoved(this, 0, 0);
        }
        else
        {
            fireIntervalRemoved(this, index, index);
        }
        return value;
    }
    
    /**
     * Removes a filter from the list of known filters.
     * 
     * @param toRemove          Filter to remove from the list of known filters.
     * @return boolean          Whether or not the filter was removed.
     */
    public boolean removeFilter(Object toRemove)
    {
        int index = filters.indexOf(toRemove);
        boolean value = filters.remove(toRemove);
        if (filters.size() == 0) fireIntervalRemoved(this, 0, 0);
        else fireIntervalRemoved(this, index, index);
        return value;
    }
    
    /**
     * Replaces a filter that is within the known filters.
     * 
     * @param toBeReplaced        Filter to be replaced.
     * @param replacer            Filter that is to be replaced with.
     */
    public void replaceFilter(LVFilter toBeReplaced, LVFilter replacer)
    {
        // Nothing happens when toBeReplaced is not in the list.
        int index = filters.indexOf(toBeReplaced);
        if (index != -1)
        {
            // Replaced in place, so the filter keeps its position and its file number on the next
            // save.
            filters.set(index, replacer);
            fireContentsChanged(this, index, index);
        }
    }
    
    /**
     * Gets the filter located at the given index within the filter list.
     * 
     * @param index     The index of the filter.
     * @return LVFilter The filter located within the given indexof the filter list.
     */
    public LVFilter getFilterAt(int index)
    {
        return (LVFilter) filters.get(index);
    }
    
    /**
     * Retrieves the index of the filter.
     * 
     * @param filter        The filter that the index is desired for.
     * @return int          The index of the filter within the filter list.
     */
    public int indexOfFilter(LVFilter filter)
    {
        return filters.indexOf(filter);
    }
    
    /**
     * Loads a filter from the given file.
     * 
     * @param file      The file that the filter persists to.
     * @return LVFilter The filter that has been loaded.
     */
    public LVFilter loadFilter(File file)
    {
        LVFilter toReturn = null;
        try
        {
            // Any failure, including a file that is neither format, yields null, which loadFilters
            // skips.
            if (isXMLFile(file)) toReturn = loadFilterAsXML(file);
            else toReturn = loadFilterAsObject(file);
        }
        catch (Exception e) {}
        return toReturn;
    }
    
    /**
     * Loads a filter using an ObjectInputStream.
     * 
     * @param file                  File to load the filter from.
     * @return LVFilter             Filter that is loaded.
     * @exception IOException       Cannot load using the file.
     */
    private LVFilter loadFilterAsObject(File file) throws IOException, ClassNotFoundException
    {
        LVFilter toReturn = null;
        ObjectInputStream in = new ObjectInputStream(new FileInputStream(file));
        toReturn = (LVFilter) in.readObject();
        in.close();
        return toReturn;
    }
    
    /**
     * Loads a filter using the XML layout found within the project.
     * 
     * @param file                  File to load the filter from.
     * @return LVFilter             Filter that is loaded.
     * @exception IOException       Cannot load using the file.
     */
    private LVFilter loadFilterAsXML(File file) throws IOException, DocumentException, SAXException
    {
        LVFilterLayout layout = new LVFilterLayout();
        SAXReader reader = new SAXReader();
        // Do not resolve external entities or DTDs.
        reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
        reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        LVFilter toReturn = layout.decodeFilter(reader.read(file));
        return toReturn;
    }
    
    /**
     * Determines if the given file is an XML file.
     * 
     * @param file                  File to determine whether or not is an XML file.
     * @return boolean              Whether or not the given file is an XML file.
     */
    private boolean isXMLFile(File file) throws IOException
    {
        FileInputStream stream = new FileInputStream(file);
        StringBuffer gather = new StringBuffer(5);
        for (int i = 0; i < 5; i++)
        {
            gather.append((char) stream.read());
        }
        stream.close();
        // Only a file starting exactly with "<?xml" counts, so leading whitespace or a byte order
        // mark sends it to object loading.
        if (gather.toString().startsWith("<?xml")) return true;
        return false;
    }
    
    /**
     * Loads filters from the filter directory.
     * 
     * @return Vector            Vector containing all persisted filters.
     */
    public Vector loadFilters()
    {
        File files[] = filterDir.listFiles();
        // A missing or unreadable filter directory gives an empty list.
        if (files == null) return new Vector();
        Vector toReturn = new Vector(files.length);
        for (int i = 0; i < files.length; i++)
        {
            try
            {
                LVFilter filter = loadFilter(files[i]);
                if (filter != null) toReturn.add(filter);
            }
            catch (Exception e) {}
        }
        return toReturn;
    }
    
    /**
     * Persists all of the active filters.
     */
    public void saveFiltersState()
    {
        // Collect the current filters within the directory.
        File files[] = filterDir.listFiles();
        // The listing is taken before this call, so it is null when the directory did not exist
        // yet, and it never contains files written below.
        filterDir.mkdirs();
        
        // For each active filter, write out the filter.
        Vector written = new Vector();
        boolean failed = false;
        Iterator it = filters.iterator();
        int filterCount = 0;
        while (it.hasNext()) {
            LVFilter current = (LVFilter) it.next();
            try
            {
                // Files are renumbered from 1 in list order on every save, so filter1.xml always
                // holds the first filter. The name is built on filterDir, like the listed files,
                // so written.contains() matches an overwritten file.
                File filterFile = new File(filterDir, "filter" + ++filterCount + ".xml");
                written.add(filterFile);
                LVFilterLayout layout = new LVFilterLayout();
                Document filterDoc = layout.encodeFilter(current);
                
                Writer writer = new OutputStreamWriter(new FileOutputStream(filterFile), "UTF-8");
                OutputFormat prettyformat = OutputFormat.createPrettyPrint();
                prettyformat.setSuppressDeclaration(false);
                prettyformat.setNewlines(true);
                XMLWriter xmlWriter = new XMLWriter(writer, prettyformat);
                xmlWriter.write(filterDoc);
                xmlWriter.close();
                writer.close();
            }
            catch (IOException e) { failed = true; } // Continue. 
        }
        
        // Remove the old filters that were not rewritten, once all writes succeeded.
        if (!failed && files != null)
        {
            for (int i = 0; i < files.length; i++)
            {
                if (!written.contains(files[i])) files[i].delete();
            }
        }
    }
    
    public int getSize() {
        return filters.size();
    }

    public Object getElementAt(int index) {
        return filters.get(index);
    }
}
