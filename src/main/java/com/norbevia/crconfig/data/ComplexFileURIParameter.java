package com.norbevia.crconfig.data;

import com.norbevia.crconfig.AliasRoot;
import com.norbevia.crconfig.CnfgResource;
import com.norbevia.crconfig.State;

import java.util.List;

import org.dom4j.Element;
import org.dom4j.Namespace;
import org.dom4j.QName;

/**
 * Parameter whose value is an AliasRoot holding a Windows and a Unix URI, read from and written as
 * crn:item children.
 */
public class ComplexFileURIParameter extends Parameter {

	AliasRoot aliasRoot=new AliasRoot();
	State validationState=new State(State.OK);
	public ComplexFileURIParameter(final String namespace,final String dataType ) {
		super( namespace,  dataType );
	}
	/**
	 * Get the value for this Parameter.
	 */
	public Object getValue()
	{
		return aliasRoot;
	}

	/**
	 * Set the value for this Parameter.
	 *
	 * @param value AliasRoot with new value to be set
	 */
	public boolean setValue( Object value )
	{
		boolean validationResult=true;
		// Reset before validating so a bad value or message from an earlier call does not survive
		// a valid one.
		m_sBadValue = null;
		clearErrorMsg();
		// Any other type throws ClassCastException; null fails inside validate.
		aliasRoot=(AliasRoot)value;
		validationResult= validate(aliasRoot);
		if(!validationResult){
			m_sBadValue = aliasRoot.toString();
		}
		// The change event fires whether or not validation passed.
		if (m_bFireValueChanged) {
			CnfgValueChangedEvent vce = new CnfgValueChangedEvent(this );
			com.norbevia.crconfig.data.DataManager.getInstance().fireValueChanged( vce );
		}
		return validationResult;
	}
	/**
	 * Whether the last validation produced a warning.
	 */
	public boolean hasWarnings(){
		return validationState.isWarning();
	}
	/**
	 * set the value for this Parameter.  The Element valueElement will be used
	 * to determined the value for this Parameter.
	 * Its crn:item children carry a name attribute (winURI or unixURI) and the URI as text.
	 *
	 */
	public boolean setValue( Element valueElement )
	{
		Namespace crnNamespace = new Namespace("crn","http://developer.norbevia.com/schemas/crconfig/1/");
		QName itemQName = new QName("item", crnNamespace);
		List<Element> itemElements = valueElement.elements( itemQName );
		// Built separately so a rejected element leaves the current value untouched. Unknown names
		// are ignored; a repeated name keeps its last text.
		AliasRoot aliasRoot = new AliasRoot();
	    for (Element itemElem : itemElements)
	    {
	    	String name = itemElem.attributeValue("name");
	    	String text = itemElem.getText();
			if (name == null || text == null || name.isEmpty()) {
				return false;
			}
			if(name.equals("unixURI")){
				aliasRoot.setUnixURI(text);
			}
			if (name.equals("winURI")){
			aliasRoot.setWindowsURI(text);
			}
		}
		setValue(aliasRoot);
		// Reports only that the element parsed; validation results are kept in the error messages
		// and bad value.
		return true;
	}

	/**
	 * Determines wether or not this Parameter has a default value
	 */
	public boolean hasDefault()
	{
		return false;
	}

	/**
	  * See if this Parameter's value is the default, i.e. empty.
	  */
	public boolean isDefault()
	{
		return aliasRoot.isEmpty();
	}


	/**
	  * Load the Parameter from its configuration element.
	  @param parentFolder folder containing this Parameter
	  @param elem element describing this Parameter
	  @return Whether element parsed successfully

	  */
	public boolean load( Folder parentFolder, Element elem )
	{
		boolean success = super.load( parentFolder, elem );
		if( !success ) return false;

		return true;
	}

	/**
	 * Write the <item> elements for the Windows and Unix URIs to the passed in valueElement
	*
	*@param valueElement output parameter system dom element to which contents will be written
	*@param bEncrypt flag denoting whether or not to encrypt any data found
	*@param errors list collecting any error messages
	*@throws DataManagerException
	*/
	public void write( Element valueElement, boolean bEncrypt , List<String> errors) throws DataManagerException
	{	
		
		// With an errors list the message is collected and writing goes on; with null, the
		// exception stops the write before any item is added.
		if ( isBadValue() )
		{
			recordBadValue( errors );
		}
		Element parent = valueElement.getParent();
		parent.addAttribute("opaque", "true");

		if (aliasRoot.hasWindowsURI()){
			addItemElement(valueElement, "winURI",aliasRoot.getWindowsURI());
		}
		if (aliasRoot.hasUnixURI()){
			addItemElement(valueElement, "unixURI",aliasRoot.getUnixURI());
		}
	}

	public boolean validate(AliasRoot aliasRoot) {

		// Kept so hasWarnings reflects the last validation.
		validationState = aliasRoot.validate();
		if (validationState.isError()) {
			addErrorMsg(validationState.getMessage());
			return false;
		} else if (validationState.isWarning()) {
			// A warning is reported but still counts as valid.
			addErrorMsg(validationState.getMessage());
		}
		return true;
	}

	void addItemElement(Element valueElement, String name, String uri) throws DataManagerException {
		Element itemElem = valueElement.addElement("crn:item");
		if (itemElem == null) {
			throw new DataManagerException(CnfgResource.getMessage("Message.errorOutOfMemory"));
		} else {
			itemElem.addAttribute("name", name);
			itemElem.addAttribute("xsi:type", "cfg:fileURI");
			Element value = itemElem.addText(uri);
			if (value == null) {
				throw new DataManagerException(CnfgResource.getMessage("Message.errorOutOfMemory"));
			}
		}
	}
	
	List<String> recordBadValue( List<String> errors ) throws DataManagerException
	{
		Object[] args = { getLabel(), getParent().getLabel() };
		if ( errors != null ) {
			String sMessage = CnfgResource.getMessage( "Message.errorOnSave.badvalue.resolution", args );
			errors.add( sMessage );
			return errors;
		}
		else{
			StringBuffer sMessage = 
				new StringBuffer( CnfgResource.getMessage( "Message.saveConfig.failed.notification" ) );
			sMessage.append( "\n" ).append( CnfgResource.getMessage( "Message.errorOnSave.badvalue.resolution", args ) );
			throw new DataManagerException( sMessage.toString() );
		}
	}
}
