/*
 * Configuration parameter whose value is a TenancyInfoProvider. load fills the type choices from
 * the inherited m_values map, applies the "default" attribute and keeps a copy of the first loaded
 * state as the default. setValue(Element) reads a crn:item child into the current provider, and
 * write emits one crn:item with the selected type name and value. Each setValue call validates the
 * provider, records error and warning text and may notify DataManager listeners.
 */
package com.norbevia.crconfig.data.tenancy;

import com.norbevia.crconfig.CnfgResource;
import com.norbevia.crconfig.State;
import com.norbevia.crconfig.data.CnfgValueChangedEvent;
import com.norbevia.crconfig.data.DataManager;
import com.norbevia.crconfig.data.DataManagerException;
import com.norbevia.crconfig.data.Folder;
import com.norbevia.crconfig.data.Parameter;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.dom4j.Element;
import org.dom4j.Namespace;
import org.dom4j.QName;

public class TenancyInfoProviderParameter extends Parameter
{
	public TenancyInfoProviderParameter(String namespace, String dataType)
	{
	    super(namespace, dataType);
	    provider = new TenancyInfoProvider();
	    // Starts as OK, so hasWarnings is false until a first validation replaces this state.
	    validationState = new State(State.OK);
	}

	@Override
	public Object getValue()
	{
	    return provider;
	}

	@Override
	public void setToDefault()
	{
	    // m_defaultProvider is set only by load, so load must run first; the clone keeps later
	    // edits to the current provider from changing the default.
	    setValue(m_defaultProvider.clone());
	}
	
	@Override
	public boolean setValue(Object value)
	{
	    boolean validationResult = true;

	    m_sBadValue = null;	    
	    clearErrorMsg();
	    provider = (TenancyInfoProvider)value;
	    validationResult = validate(provider);
		if (validationResult == false)
		{
			m_sBadValue = provider.toString();
		}
		
		if(m_bFireValueChanged == true )
		{	// notify listeners of the value change
			CnfgValueChangedEvent vce = new CnfgValueChangedEvent(this);
			DataManager.getInstance().fireValueChanged(vce);
		}	    
		return validationResult;
	}

	@Override
	public boolean hasWarnings()
	{
	    return validationState.isWarning();
	}			

	@Override
	public boolean setValue(Element value_elem)
	{
        Namespace nsCRN = new Namespace("crn", "http://developer.norbevia.com/schemas/crconfig/1/");
        QName qnITEM = new QName("item", nsCRN);
        
        // Only the first crn:item child is read; without one, the provider stays as it is, is
        // validated again, and the method still returns true.
        Element itemElement = value_elem.element(qnITEM);
        
        if (itemElement != null) {
            String name = itemElement.attributeValue("name");
            String text = itemElement.getText();

            // A missing name attribute, an empty name or missing text rejects the element before
            // the provider is touched.
            if (name == null || text == null || name.isEmpty()) {
                return false;
            }
        
            // An unknown name falls back to the first choice in name order instead of failing.
            provider.setTypeByName(name);
            provider.setValue(text);
        }
        
        // Validation and change notification run here, but their result is dropped; the method
        // reports true even when validation fails.
        setValue(provider);
        
        return true;
	}	

	@Override
	public boolean hasDefault()
	{
	    return true;
	}

	@Override
	public boolean isDefault()
	{
	    // Only the value counts: a provider with any type but empty text is seen as default.
	    return (provider.isEmpty());
	}

	@Override
	public Object clone()
	{
	    TenancyInfoProviderParameter np = (TenancyInfoProviderParameter)super.clone();

	    np.provider = (TenancyInfoProvider)provider.clone();
	    np.m_defaultProvider =(TenancyInfoProvider) m_defaultProvider.clone();
	    // Unlike the providers, the State object is shared between the original and the clone.
	    np.validationState = validationState;

	    return np;
	}

	@Override
	public boolean load(Folder parentFolder, Element elem)
	{
	    boolean success = super.load(parentFolder, elem);
	    if (!success) {
	        return false;
	    }

	    // following needs to be done AFTER calling super.load(parentFolder,value_elem) because super.load constructs m_values ( from Parameter class)
	    
	    for(@SuppressWarnings("rawtypes")
		Iterator it = m_values.entrySet().iterator(); it.hasNext();) {
	        @SuppressWarnings("unchecked")
			Map.Entry<String, String> entry = (Map.Entry<String, String>) it.next();
	        provider.addTypeChoice(entry.getKey(), entry.getValue());
	    }
	    
	    // A missing attribute gives the empty name, which falls back to the first choice unless an
	    // empty name was loaded as a key.
	    String defaultType = elem.attributeValue("default", "");
	    provider.setTypeByName(defaultType);

	    // The default is captured once, from the first load, so a later load on the same object
	    // keeps the original default.
	    if (m_defaultProvider == null)
	    {
	        m_defaultProvider = provider.clone();
	    }
	    
	    return true;
	}

	// Writes a single <crn:item> element holding the provider type and value

	@Override
	public void write( Element value_elem, boolean bEncrypt, List<String> errors) throws DataManagerException
	{
		if( isBadValue() )
		{	// Record the bad value, then still write what we have.
			// With a null errors list this throws and nothing is written; with a list, the message
			// is added and writing goes on.
			recordBadValue(errors);
		}
		Element parent = value_elem.getParent();
		parent.addAttribute("opaque", "true");	    
	    addItemElement(value_elem, provider.getType().getName(), provider.getValue());	    
	}	

	// Validates the given provider and records any error or warning message
	public boolean validate(TenancyInfoProvider provider)
	{
	    validationState = provider.validate();
	
	    if (validationState.isError())
	    {
	        addErrorMsg(validationState.getMessage());
	        return false;
	    }
	        
	    if (validationState.isWarning())
	    {
	        addErrorMsg(validationState.getMessage());
	    }
	
	    return true;
	}


	void addItemElement(Element valueElement, String name, String uri) throws DataManagerException
	{
	    // Builds one crn:item with the type name as its name attribute, an xsd:string type and the
	    // value as its text.
	    Element itemElem = valueElement.addElement("crn:item");
	    if( itemElem == null )
	    	throw new DataManagerException(CnfgResource.getMessage("Message.errorOutOfMemory")) ;

	    itemElem.addAttribute("name", name);                        
	    itemElem.addAttribute("xsi:type", "xsd:string");
	    
	    Element value = itemElem.addText(uri);
	    if( value == null )
	    	throw new DataManagerException(CnfgResource.getMessage("Message.errorOutOfMemory")) ;            
	}
      
	// write out the bad value to the list of errors
   List<String> recordBadValue(List<String> errors) throws DataManagerException
   {
       Object[] args =
       {
           getLabel(),
           getParent().getLabel(),
       };
       
       // When a list is given, the message is appended and the same list returned; otherwise the
       // save fails with a failure notice and this message joined by a newline.
       if( errors != null )
       {
           String sMessage = CnfgResource.getMessage("Message.errorOnSave.badvalue.resolution", args );
           errors.add(sMessage) ;
           return errors;
       }
       else
       {
           // If we have no list just throw exception with the message.
               StringBuffer sMessage = new StringBuffer( CnfgResource.getMessage("Message.saveConfig.failed.notification")).
                       append( '\n' ).append( CnfgResource.getMessage("Message.errorOnSave.badvalue.resolution", args ));
               
           throw new DataManagerException( sMessage.toString() ) ;
       }
   }
	
	private TenancyInfoProvider provider;

	private TenancyInfoProvider m_defaultProvider = null;

	private State validationState;
}
