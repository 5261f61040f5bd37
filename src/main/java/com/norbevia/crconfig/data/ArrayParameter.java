package com.norbevia.crconfig.data;

import com.norbevia.accman.jcam.crypto.CAMCryptoException;
import com.norbevia.crconfig.CnfgLog;
import com.norbevia.crconfig.CnfgResource;
import com.norbevia.crconfig.data.crypto.IEncryptingSession;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.dom4j.Attribute;
import org.dom4j.Element;
import org.dom4j.Namespace;
import org.dom4j.QName;

/**
 *
 *	Array parameter definition.
 */
public class ArrayParameter extends Parameter implements Cloneable {

	private static final Namespace nsCRN = new Namespace(
		"crn", "http://developer.norbevia.com/schemas/crconfig/1/");  //$NON-NLS-1$//$NON-NLS-2$
	private static final QName qnPARAMETER = new QName("parameter", nsCRN); //$NON-NLS-1$
	private static final QName qnVALUE = new QName("value", nsCRN); //$NON-NLS-1$
	private static final QName qnITEM = new QName("item", nsCRN); //$NON-NLS-1$

	
	Set<Parameter> m_lCurrentValues = null;
	boolean m_bDirty = false;
	boolean m_bCanAddValues = false;
	
	/**
	 * 	The metadata for the new child parameters to be created.
	 */
	private Element m_Elem;
	private ArrayList<String> predefinedParmNames= null;
	
	
	/**
	 *	Constructor
	 */
	public ArrayParameter (String namespace, String dataType) {
		super(namespace, dataType);
		// TreeSet does not add a child that MyOrderComparator ranks equal to one already held, so
		// children ranked equal collapse to one.
		m_lCurrentValues = new TreeSet<Parameter>(new MyOrderComparator());
	}

	/**
	 * 	Clone this object and all contained objects.
	 * 	
	 * 	@return A deep copy of this object.
	 */
	public Object clone() {
		ArrayParameter newAP = (ArrayParameter)super.clone();
		newAP.m_lCurrentValues = new TreeSet<Parameter>(new MyOrderComparator());
		Iterator<Parameter> iter = m_lCurrentValues.iterator();
		while (iter.hasNext()) {
			Parameter p = iter.next();
			Parameter newP = (Parameter)p.clone();
			newAP.m_lCurrentValues.add(newP);
		}
		return newAP;
	}

	/**
	 * Load this Parameter from the cr_configuration.xml file. Called during 
	 * early processing to read in the metadata of the Parameter into memory for 
	 * later use.
	 * 
	 * @param parentFolder     Parent Folder of this Parameter.
	 * @param elem             Current XML Element for this Parameter assuming it 
	 *                         is correct for this Parameter
	 * 
	 * @return True if the load was successful. False otherwise
	 */
	public boolean load(Folder parentFolder, Element elem) {
		boolean bSuccess = super.load(parentFolder, elem);
		if (bSuccess == false)
			return false;

		// This must run before setToDefault, which loads the default child from m_Elem.
		setMetaData(elem);
		
		// Take care of a default value if one exists.
		String sDefaultValue = elem.attributeValue("default", ""); //$NON-NLS-1$//$NON-NLS-2$
		if (sDefaultValue.length() != 0) {
			// The default is tried on a throwaway child loaded from the full element, and
			// m_defaultValue is kept only if that child accepts it.
			Parameter p = createParamElement(m_elemType);
			boolean bRetValue = p.load(null, elem);
			if (bRetValue == true) {
				bRetValue = p.setValue((String)sDefaultValue);
				if (bRetValue == true)
					m_defaultValue = sDefaultValue;
			}
		}

		m_lCurrentValues = new TreeSet<Parameter>(new MyOrderComparator());
		setToDefault();
		// Only the exact text "true" restricts child names; otherwise predefinedParmNames stays
		// null and isSupported accepts any name.
		String validate = elem.attributeValue("needValidate","false");
		if (validate.equals("true")){
			setPredefinedParms(elem);
		}

		// Do this so we can quickly see if we should allow the user
		// to add new values to this ArrayParameter.
		String sMaxOccurs = elem.attributeValue("maxOccurs", ""); //$NON-NLS-1$//$NON-NLS-2$
		// maxOccurs is read once at load time. Missing, negative or non-numeric values leave
		// adding disabled, and "unbounded" enables it. A number enables it only when it exceeds
		// the number of available values; for example, 3 with 2 available values allows adding,
		// but 2 does not.
		if (sMaxOccurs.length() != 0) {
			if (sMaxOccurs.compareTo("unbounded") == 0) //$NON-NLS-1$
				m_bCanAddValues = true;
			else {
				Integer maxOccurs = null;
				boolean bMaxOccursInvalid = false;
				try {
					maxOccurs = new Integer(sMaxOccurs);
					if (maxOccurs.intValue() < 0)
						bMaxOccursInvalid = true;
				} catch (NumberFormatException e) {
					if (CnfgLog.isDebugEnabled())
						CnfgLog.debug(e);
					bMaxOccursInvalid = true;
				}
				if (bMaxOccursInvalid == false) {
					if (maxOccurs.intValue() > (getValues() == null ? 0 : getValues().size()))
						m_bCanAddValues = true;
				}
			}
		}

		return true;
	}

	private void setPredefinedParms(Element elem){
		// The value attribute of each direct child named enum is collected; a child without it
		// adds null.
		predefinedParmNames= new ArrayList<String>();
		List<Element> children =elem.elements();
		for(Element child : children){		
			if(child.getName().equals("enum")){
				predefinedParmNames.add(child.attributeValue("value"));
			}
		}
	}
	public boolean isSupported(String childParmName){
		if(predefinedParmNames == null)
			return true;
		if(predefinedParmNames.contains(childParmName))
			return true;
		return false;
	}
	/**
	 * Keep a copy of the element, without the attributes that belong to the
	 * array itself, as metadata for new child parameters.
	 */
	private void setMetaData(Element elem){
			m_Elem = (Element) elem.clone();
			Attribute tempAtt = m_Elem.attribute("name");
			if (null != tempAtt)
				m_Elem.remove(tempAtt);
			
			tempAtt = m_Elem.attribute("dependency");
			if (null != tempAtt)
				m_Elem.remove(tempAtt);
			
			tempAtt = m_Elem.attribute("viewList");
			if (null != tempAtt)
				m_Elem.remove(tempAtt);
			
			tempAtt = m_Elem.attribute("mandatory");
			if (null != tempAtt)
				m_Elem.remove(tempAtt);
			
			tempAtt = m_Elem.attribute("encrypted");
			if (null != tempAtt)
				m_Elem.remove(tempAtt);
			
			tempAtt = m_Elem.attribute("units");
			if (null != tempAtt)
				m_Elem.remove(tempAtt);
			
			tempAtt = m_Elem.attribute("minOccurs");
			if (null != tempAtt)
				m_Elem.remove(tempAtt);
			
			tempAtt = m_Elem.attribute("maxOccurs");
			if (null != tempAtt)
				m_Elem.remove(tempAtt);
			
			tempAtt = m_Elem.attribute("msgBase");
			if (null != tempAtt)
				m_Elem.remove(tempAtt);
			
			tempAtt = m_Elem.attribute("arrayType");
			if (null != tempAtt)
				m_Elem.remove(tempAtt);
			
			tempAtt = m_Elem.attribute("label");
			if (null != tempAtt)
				m_Elem.remove(tempAtt);
			
			tempAtt = m_Elem.attribute("description");
			if (null != tempAtt)
				m_Elem.remove(tempAtt);
			
			tempAtt = m_Elem.attribute("help");
			if (null != tempAtt)
				m_Elem.remove(tempAtt);
			
			tempAtt = m_Elem.attribute("action");
			if (null != tempAtt)
				m_Elem.remove(tempAtt);
			
			
	}

	/**
	 * This returns the stored element itself, so changes to it reach every child created from it
	 * later.
	 */
	public Element getMetaData(){
		return m_Elem;
	}

	/**
	 * Read the crn:parameter children of the given element as child parameters.
	 *
	 * @return True if every child parameter could be created. False otherwise.
	 */
	public boolean setParameterValue(Element value_elem) {
		boolean bNoErrors = true;

			// Children are appended without clearing the current set. A missing name or unknown
			// type makes the result false, but the remaining children are still read.
			List<?> parameterList = value_elem.elements(qnPARAMETER);
			
			Iterator<?> parameterListIt = parameterList.iterator();
			while (parameterListIt.hasNext()) {
				Element parameterElement = (Element)parameterListIt.next();
				if(null != parameterElement){
					String parameterName = parameterElement.attributeValue("name"); //$NON-NLS-1$
						if(null != parameterName && parameterName.length() > 0){
							Element curValueElement = parameterElement.element(qnVALUE);
							String sParamType = ""; //$NON-NLS-1$
							String sPrefix = ""; //$NON-NLS-1$
							if(curValueElement != null){
								// The prefix is the part of xsi:type before the first colon, or
								// empty when there is no colon.
								sParamType = curValueElement.attributeValue("xsi:type", ""); //$NON-NLS-1$ //$NON-NLS-2$
								sPrefix = ""; //$NON-NLS-1$
								if(sParamType.length() > 0){
									int idx = sParamType.indexOf(":"); //$NON-NLS-1$
									if(idx >= 0)
										sPrefix = sParamType.substring(0, idx);
								}
							}
							Parameter param = createParamElement(sParamType, sPrefix);
							if(null != param){
								param.setName(parameterName);
								param.setLabel(parameterName);	
								if(curValueElement != null) {
									param.setValue(curValueElement);
								} else {
									param.setValue(""); //$NON-NLS-1$
									if (!getDisabled())
										setDirtyFlag(true);
								}
								m_lCurrentValues.add(param);
							} else{
								bNoErrors = false;	
							}
						} else{
							bNoErrors = false;	
						}				
				}
			}
		return bNoErrors;
	}
	
	/**
	 * This is where you read from the cr_configuration.xml file. Use this method 
	 * once you have read a particular parameter (parsed some of the cr_configuration.xml
	 * file ) to assign a Java object value to this instance. This will be the new 
	 * current value of this Parameter. It will also be automatically validated 
	 * here and an errorMsg will be inserted if the new value does not pass.
	 * You must also set the Order of this item within the overall cr_configuration.xml
	 * file maintained by the Data Manager. The first value should be 0, then 1,and
	 * so on.
	 * @param value_elem
	 */
	public boolean setItemValue(Element value_elem) {
		// The set is cleared first, so the element fully replaces the current values.
		m_lCurrentValues.clear();
		if (this.isEncrypted()) {
			// Values stored unencrypted mark the configuration as dirty.
			String sEncrypted = value_elem.attributeValue("encrypted");
			// An encrypted parameter stored without encrypted="true" marks the configuration
			// dirty.
			if ((sEncrypted==null || sEncrypted.equals("false")) && !getDisabled()) {
				DataManager.getInstance().setConfigDirtyFlag(true, getRestartServicesList());
			}
		}

		List <?> lItemElements = value_elem.elements(qnITEM);
		boolean noError = true;
		for (int i=0; i<lItemElements.size(); i++) {
			Element e = (Element)lItemElements.get(i);
			Parameter p = createParamElement(m_elemType);
			p.load(null, m_Elem);
			// A missing order becomes -1; a non-numeric order throws NumberFormatException.
			String sOrder = e.attributeValue("order", ""); //$NON-NLS-1$//$NON-NLS-2$
			if (sOrder.length() != 0)
				p.setOrder(new Integer(sOrder));
			else
				p.setOrder(new Integer("-1")); //$NON-NLS-1$
			p.setEncrypted(this.isEncrypted());
			if (!getDisabled()) {
				String sValue = e.getText();
				// Since earlier items are already in the set, a repeated value in the same element
				// is rejected here, flagged dirty and left out.
				boolean bRet = isUnique(sValue);
				if (!bRet) {
					DataManager.getInstance().setConfigDirtyFlag(true, getRestartServicesList());
					noError = false;
					continue;
				}
			}
			boolean bRet = p.setValue(e.getText());
			if (bRet == false) {
				noError = false;
				m_sBadValue = p.getBadValue();
			}
			m_lCurrentValues.add(p);
		}
		if (this.isMandatory() && m_lCurrentValues.size() == 0 && this.getMinOccurs().intValue()>0) {
			noError = false;
			// An empty non-null string makes the parameter count as having a bad value.
			m_sBadValue = new String();
			addErrorMsg(CnfgResource.getMessage("Message.errorOnValidation.mandatory.values"));
		}
		return noError;
	}

	public boolean setValue(Element value_elem) {
		this.clearErrorMsg();
		if(isElementParameter())
			return setParameterValue(value_elem);
		return setItemValue(value_elem);		
	}
	
	/**
	 * 	Determine if users can add new values to this parameter.
	 * 
	 *  @return True if new values can be added. False otherwise.
	 */
	public boolean canAddValues() {
		return m_bCanAddValues;
	}
	
	/**
	 * 	Determine if this parameter has an available values list
	 *  to choose the values from.
	 * 
	 *  @return True if there is a values list. False otherwise.
	 */
	public boolean hasValues() {
		if (m_values == null || m_values.isEmpty())
			return false;
		return true;
	}

	/**
	 *  Determine if the values in the resultant list
	 *  should be ordered (i.e. indexed).
	 * 
	 * 	@return True if the list is ordered. False otherwise.
	 */
	public boolean isOrdered() {
		if (getDataType().compareToIgnoreCase("sortedArray") == 0)
			return true;
		return false;
	}	
	public boolean isElementParameter(){
		return m_bIsElementParameter;
	}
	public void setElementParameter(boolean isElementParameter){
		m_bIsElementParameter = isElementParameter;
	}	

	/**
	 * 	Set the new current value of this parameter to the
	 *  value of the given parameter/Object
	 * 
	 *  @param value  The new value expected to be an ArrayList Object.
	 * 
	 *  @return True if the validation of the new value was successful. False otherwise.
	 */
	public boolean setValue(Object value) {
		m_sBadValue = null;
		this.clearErrorMsg();
		// The dirty flag is cleared, and the Parameter objects in the list are stored themselves.
		// Elements that are not Parameters throw ClassCastException.
		setDirtyFlag(false);
		if (ArrayList.class.isInstance(value)) {
			ArrayList<?> pList = (ArrayList<?>)value;
			boolean noError = true;
			// A mandatory empty list is still applied and the event still fires; only the return
			// value reports the failure.
			if (this.isMandatory() == true && pList.isEmpty() && this.getMinOccurs().intValue()>0) {
				noError = false;
				m_sBadValue = CnfgResource.getMessage("Message.errorOnValidation.mandatory");
				m_lastErrorMsg = new ArrayList<String>();
				m_lastErrorMsg.add(m_sBadValue);
			}
			m_lCurrentValues.clear();
			for (int i=0; i<pList.size(); i++) {
				Parameter p = (Parameter)pList.get(i);
				// Order is reassigned from list position, replacing any order the child had.
				p.setOrder(new Integer(i));
				m_lCurrentValues.add(p);
			}
			
			if (m_bFireValueChanged == true) {
				CnfgValueChangedEvent vce = new CnfgValueChangedEvent(this);
				DataManager.getInstance().fireValueChanged(vce);
			}
			
			return noError;
		}

		// The new value should be an ArrayList of SingleParameters or CredentialParamters.
		m_sBadValue = CnfgResource.getMessage("Message.errorOnValidation.dataType");
		m_lastErrorMsg = new ArrayList<String>();
		m_lastErrorMsg.add(m_sBadValue);
		
		if (m_bFireValueChanged == true) {
			CnfgValueChangedEvent vce = new CnfgValueChangedEvent(this);
			DataManager.getInstance().fireValueChanged(vce);
		}
		
		return false;
	}

	/**
	 * Set the dirty flag to true or false
	 */
	public void setDirtyFlag(boolean bIsDirty) {
		m_bDirty = bIsDirty;
	}

	/**
	 * 	Report whether the current values are unchanged; the passed value is ignored.
	 * 
	 *  @param value  Not used.
	 * 
	 * @return True if the dirty flag is not set. False otherwise.
	 */
	public boolean isEqual(Object value) {
		return !m_bDirty;
	}
	
	/**
	 * 	Get the resultant value for this parameter.
	 * 
	 *  @return The resultant value for this parameter.
	 */
	public Object getValue() {
		StringBuffer appendedText = new StringBuffer();

		Iterator<Parameter> iter = m_lCurrentValues.iterator();
		while(iter.hasNext()) {
			Parameter p = iter.next();
			// Only children up to the first non-empty one are checked. Masking uses exact class
			// matches, so subclasses of the credential types are not masked.
			if (p.isEncrypted() || p.getClass() == CredentialParameter.class || p.getClass() == SystemPasswordParameter.class)
				return "***************"; //$NON-NLS-1$
			
			String currentText; 
			if(this.isElementParameter()){
					currentText =  p.getName();				
			} else{
				currentText =  p.getDisplayValue();	
			}
			// Only the first non-empty value is shown, with "..." when more follow; for example,
			// "a" and "b" give "a...".
			if(currentText!= null && currentText.length() != 0){
				appendedText.append(currentText);
				if(iter.hasNext())
					appendedText.append("..."); //$NON-NLS-1$
				break;
			} else
				continue;			
		}	
		if (appendedText.length() == 0) 
			return CnfgResource.getMessage("Label.editButton");
		return appendedText.toString();
	}

	public Set<Parameter> getCurrentValues() {
		return m_lCurrentValues;
	}
	/**
	 *  Return the current error message array or null.
	 *  
	 *  An ArrayList is used to store any error messages which
	 *  may occur when setting the new value and performing the 
	 *  validation checks. This allows any errors to be clearly
	 *  tracked if a range, list, and regular expression checks
	 *  fail together. Only the first error message for an array
	 *  parameter needs to be checked.
	 *  
	 *  @return The ArrayList of errorMsgs Strings or an empty ArrayList.
	 */
	public List<String> getErrorMsg() {
		// Errors on the array itself take precedence; otherwise the first child with errors, in
		// set order, supplies them.
		if (m_lastErrorMsg.size() == 0) {
			Iterator<Parameter> iter = m_lCurrentValues.iterator();
			while(iter.hasNext()) {
				Parameter p = iter.next();
				if (p.getErrorMsg().size() != 0) {
					// An error msg was found in one of the child parameters
					// so we will return that error msg here.
					return p.getErrorMsg();
				}
			}
		}
		// If we are here, that means that there were no error msgs 
		// to return. Return the 'last' error msg.
		return m_lastErrorMsg;
	}
	
	/**
	 * 	Get the bad value in String format (if it exists).
	 * 
	 *  @return The bad value in String format (if it exists).
	 */
	public String getBadValue() {
		// The first bad child value found is cached in m_sBadValue and keeps being returned after
		// the child is corrected, until setBadValue or setValue(Object) resets it.
		nextBadValue: {
			if (m_sBadValue != null)
				return m_sBadValue;
			Iterator<Parameter> iter = m_lCurrentValues.iterator();
			while(iter.hasNext()) {
				Parameter p = iter.next();
				if (p.getBadValue() != null) {
					m_sBadValue = p.getBadValue();
					break nextBadValue;
				}
			}
			// If we are here, that means that there were no bad values
			// to return. Return null.
			return null;
		}
		// A bad value was found above in one of the child parameters
		// so we will return that bad value here.
		return m_sBadValue;
	}
	public void setBadValue() {
		// Unlike getBadValue, the last child with a bad value wins here, not the first.
		m_sBadValue = null;
		Iterator<Parameter> iter = m_lCurrentValues.iterator();
		while(iter.hasNext()) {
			Parameter p = (Parameter)iter.next();
			if (p.getBadValue() != null) {
				m_sBadValue = p.getBadValue();
			}
		}
	}

	public boolean hasDefault() {
		// A non-null available values list counts as a default even when empty.
		if ((m_values != null) || (m_defaultValue != null))
			return true;
		return false;
	}
	
	public boolean isDefault() {
		if (hasDefault() == false)
			return false;
		if (m_sortedValues != null) {
			Iterator<?> iter1 = m_sortedValues.iterator();
			Iterator<Parameter> iter2 = m_lCurrentValues.iterator();
			// The available values and the current values are compared pairwise in iteration
			// order, and both must run out together.
			while(iter1.hasNext() && iter2.hasNext()) {
				Parameter p1 = (Parameter) iter1.next();
				Parameter p2 = (Parameter) iter2.next();
				if (p1.isEqual(p2.getValue()) == false)
					return false;
			}
			if (iter1.hasNext() == false && iter2.hasNext() == false)
				return true;
			return false;
		} else if (m_defaultValue != null){
			int minOccurs = this.getMinOccurs();
			// With only a default value, the count must be exactly minOccurs when it is above 0,
			// or 0 or 1 when it is 0. For example, minOccurs 2 with 3 values is not default. Then
			// only the first value is compared, as text, and a null value counts as default; no
			// values at all gives false.
			if (m_lCurrentValues.size() >= minOccurs) {
				if (minOccurs>0 && m_lCurrentValues.size() > minOccurs)
					return false;
				if (minOccurs == 0 && m_lCurrentValues.size() > 1)
					return false;
				Iterator<Parameter> iter = m_lCurrentValues.iterator();
				if (iter.hasNext()) {
					Parameter p = (Parameter) iter.next();
					Object currentValue = p.getValue();
					if (currentValue == null)
						return true;
					return currentValue.toString().equals(m_defaultValue.toString());
				}
			}
		}
		return false;
	}

	/**
	 * 	Set this parameter to its default value.
	 */
	private void setToDefault(Element elem) {
		// When minOccurs is above 0 and there is neither a default nor an available values list,
		// the current values are left unchanged.
		if (this.getMinOccurs() == 0 && m_defaultValue == null && m_sortedValues == null) {
			ArrayList<Object> al = new ArrayList<Object>();
			setValue(al);
		} else if (m_sortedValues != null) {
			ArrayList<Object> al = new ArrayList<Object>(getAvailableValues());
			setValue(al);
		} else if (m_defaultValue != null) {
			Parameter p = createParamElement(m_elemType);
			p.load(null, elem);
			p.setValue((String)m_defaultValue);
			ArrayList<Parameter> al = new ArrayList<Parameter>();
			al.add(p);
			setValue(al);
		}
	}

	
	public void setToDefault() {setToDefault(m_Elem);}

	/**
	 * Take the data contained in this object and write it out to the Element
	 * that was passed in.
	 * 
	 * @param value_elem Assumes the the Element a crn:value Element for this item.
	 * @param bEncrypt   Determines if any Credential/SystemPassword/Encrypted Parm in this 
	 * 					 parameter should be encrypted or not.
	 * @param errors     A collector error strings. If this is null, 
	 * 					 save will fail on the first error and result in an exception.
	 * 					 If passed and not null errors from collected save
	 * 					 and displayed at the end of a save attempt.
	 * 					 Currently only encrypted values can cause errors. 
	 * 
	 * @throws DataManagerException if there any Encryption errors on a per item basis.
	 */
	public void write(Element value_elem, boolean bEncrypt, List<String> errors)
		throws DataManagerException {
		String sValue = null;
		// With a collector, the bad value is recorded and writing still continues.
		if (this.isBadValue() == true) {
			// Pass in the parents label so the user knows by which
			// section of the UI they can reach the parameter.
			Object args[] = { this.getLabel(), this.getParent().getLabel() };
			if (errors == null) {
				StringBuffer sMessage = new StringBuffer(CnfgResource.getMessage("Message.saveConfig.failed.notification"));
				sMessage.append("\n"); //$NON-NLS-1$
				sMessage.append(CnfgResource.getMessage("Message.errorOnSave.badvalue.resolution",args));
				throw new DataManagerException(sMessage.toString());
			}
			String sMessage = CnfgResource.getMessage("Message.errorOnSave.badvalue.resolution",args);
			errors.add(sMessage);
		}
		Element parent = value_elem.getParent();
		// value_elem must have a parent element.
		parent.addAttribute("opaque", "true");
		
		// Element parameters serialize their children and return, skipping the encryption step
		// below.
		if(isElementParameter()){
			Iterator<Parameter> iter = m_lCurrentValues.iterator();
			while(iter.hasNext()) {
				Parameter param = (Parameter)iter.next();
				param.serialize(value_elem, bEncrypt, errors,true,false);			
			}	
			return;
		}

		boolean bIsEncrypted = false;
		IEncryptingSession es = null;
		if (this.isEncrypted()) {
			// The session is fetched once and shared by every item.
			DataManager.getInstance().initializeCAMFactoryFromDisk();
			es = DataManager.getInstance().getCryptoEncryptingSession(bEncrypt);
		}

		Iterator<Parameter> iter = m_lCurrentValues.iterator();
		while(iter.hasNext()) {
			// A child with ciphertext is written as stored when bEncrypt is set, decrypted to
			// plain text when the array is encrypted and a session exists, and written as
			// ciphertext, marked encrypted, when there is no session. A failed decryption marks
			// this parameter bad and leaves that item out of the output.
			Parameter p = (Parameter)iter.next();;
			// Encrypt the childs value.
			if (p.getEncryptedValue() != null) {
				if (bEncrypt) {
					sValue = p.getEncryptedValue();
					bIsEncrypted = true;
				} else if (this.isEncrypted()) {
					if (es != null) {
						try {
							byte[] decodedBuffer = es.decode(p.getEncryptedValue());
							byte[] utf8Buffer = es.decryptData(decodedBuffer);
	
							sValue = new String(utf8Buffer, "UTF-8"); //$NON-NLS-1$
						} catch (Throwable e) {
							// There was an error that stopped the decryption process.
							CnfgLog.error(e);
							m_sBadValue = new String();
							Object args[] = { this.getLabel(), this.getParent().getLabel() };
							if (errors == null) {
								StringBuffer sMessage = new StringBuffer(CnfgResource.getMessage("Message.saveConfig.failed.notification"));
								sMessage.append("\n").append(e.getLocalizedMessage()).append("\n");
								sMessage.append(CnfgResource.getMessage("Message.errorOnSave.badvalue.resolution",args));
								throw new DataManagerException(sMessage.toString());
							}
							String sMessage = e.getLocalizedMessage() + "\n" + CnfgResource.getMessage("Message.errorOnSave.badvalue.resolution",args);
							errors.add(sMessage);
							continue;
						} 
					} else {
						// The encrypting session does not exist so we cannot
						// decrypt the value for the text node.
						// We place the original valye back in the crn:value text node.
						sValue = p.getEncryptedValue();
						bIsEncrypted = true;
					}
				}
			} else {
				Object oValue = p.getValue();
				sValue = (oValue==null) ? "" : oValue.toString(); //$NON-NLS-1$

				// Ciphertext is kept on the child through setEncryptedValue, so later writes take
				// the stored value instead of encrypting again. A CAMCryptoException leaves the
				// item out.
				if (bEncrypt && !getDisabled() && this.isEncrypted() && es != null) {
					try {
						byte[] utf8Buffer = sValue.getBytes("UTF-8"); //$NON-NLS-1$
						byte[] buffer = es.encryptData(utf8Buffer);
						sValue = es.encode(buffer);
					} catch (UnsupportedEncodingException e) {
						CnfgLog.error(e);
						if (errors == null)
							throw new DataManagerException(e.getLocalizedMessage());
						errors.add(e.getLocalizedMessage());
					} catch (CAMCryptoException e) {
						CnfgLog.error(e);
						if (errors == null)
							throw new DataManagerException(e.getLocalizedMessage());
						errors.add(e.getLocalizedMessage());
						continue;
					}
					p.setEncryptedValue(sValue);
					bIsEncrypted = true;
				}
			}
			
			Element text_elem = value_elem.addElement("crn:item"); //$NON-NLS-1$
			if (text_elem == null)
				throw new DataManagerException(CnfgResource.getMessage("Message.errorOutOfMemory"));
			text_elem.addAttribute("xsi:type", m_elemType); //$NON-NLS-1$
			Integer order = p.getOrder();
			// The order attribute is written only for sortedArray data types.
			if (this.isOrdered() && order != null)
				text_elem.addAttribute("order", order.toString()); //$NON-NLS-1$
			Element text_value = text_elem.addText(sValue);
			if (text_value == null)
				throw new DataManagerException(CnfgResource.getMessage("Message.errorOutOfMemory"));
		}
		
		// The element is marked encrypted when at least one item was written as ciphertext.
		if (bIsEncrypted)
			value_elem.addAttribute("encrypted", "true"); //$NON-NLS-1$
	}

	 /**
	 *	Validate the value based on the definition in the cr_configuration.xml file.
	 * 
	 * @return True if the value is unique and can be placed in the ArrayList . False otherwise.
	 */
	public boolean isUnique(String sValue) {
		if (sValue == null)
			return false;
		boolean bRetVal = true;
		if (m_values != null) {
			bRetVal = m_values.containsKey(sValue);
			// isUnique accepts everything except null when there is no available values list, so
			// duplicates are then not rejected. Otherwise a value must be a key of that list or
			// canAddValues must be true, and it must not match any current child; child values are
			// cast to String, so a non-String value throws ClassCastException.
			if (bRetVal == false) {
				if (canAddValues() == false)
					bRetVal = false;
				else
					bRetVal = true;
			}
			if (bRetVal) {
				Iterator<Parameter> iter = m_lCurrentValues.iterator();
				while(iter.hasNext()) {
					Parameter p = iter.next();;
					String s = (String)p.getValue();
					if (s != null && s.compareTo(sValue)==0){
						bRetVal = false;
						break;
					}
				}
			}
		}
		return bRetVal;
	}
	
	public String getSupportedNames(){
		if(predefinedParmNames != null)
			return predefinedParmNames.toString();
		return null;
	}
}
