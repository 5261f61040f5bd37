/*
 * Holds a password either as plain text or as an encoded encrypted form, and switches between the
 * two when the value is written to an XML element. write encrypts the plain value through the
 * crypto session when asked to encrypt, or puts the decrypted text into the element when the
 * DataManager decrypt flag is on, and otherwise hands off to the string parameter's write. getPart
 * reads the plain text back by setting that shared flag, writing into a scratch element and
 * clearing the flag again. isEqual compares against that text.
 */
package com.norbevia.crconfig.data;

import com.norbevia.crconfig.CnfgLog;
import com.norbevia.crconfig.CnfgResource;
import com.norbevia.crconfig.data.crypto.ISystemProtectionSession;

import java.util.ArrayList;
import java.util.List;

import org.dom4j.DocumentHelper;
import org.dom4j.Element;

public class SystemPasswordParameter extends StringParameter
{
	public SystemPasswordParameter(String namespace, String dataType)
	{
		super(namespace, dataType);
	}

	@Override
	public void write(Element value_elem, boolean bEncrypt, List errors) throws DataManagerException
	{
		// When neither form is set, the password is treated as empty, so an empty string is
		// written or encrypted instead of nothing.
		if((this.m_currentValue==null) && (this.m_encryptedValue==null)){
			this.m_currentValue="";
		}
		if(m_currentValue!=null){
			if(bEncrypt!=false && getDisabled()==false){
				DataManager.getInstance().initializeCAMFactoryFromDisk();
				ISystemProtectionSession sps=DataManager.getInstance().getCryptoSystemSession();
				if(sps!=null){
					java.lang.String cr=m_currentValue.toString();
					try
					{
						byte utf8Buffer[]=cr.getBytes("UTF-8");
						byte encryptedBuffer[]=sps.encryptData(utf8Buffer);
						// Only one form is kept, so after a successful encryption the next write
						// takes the encrypted branch below.
						this.m_encryptedValue=sps.encode(encryptedBuffer);
						this.m_currentValue=null;
					}
					catch(Throwable e)
					{
						com.norbevia.crconfig.CnfgLog.error(e);
						Object[] args = { getLabel(), getParent().getLabel()};
						// With no error list the failure aborts the save; with a list the message
						// is recorded and the plain value is written without encryption.
						if(errors==null){
							String sMessage = new StringBuffer(CnfgResource.getMessage("Message.saveConfig.failed.notification")).append("\n")
								.append(e.getLocalizedMessage()).append("\n")
								.append(CnfgResource.getMessage("Message.errorOnSave.badvalue.resolution", args)).toString();
							throw new DataManagerException(sMessage);
						} else {
							String sMessage = new StringBuffer(e.getLocalizedMessage()).append("\n")
								.append(CnfgResource.getMessage("Message.errorOnSave.badvalue.resolution", args)).toString();
							errors.add(sMessage);
							bEncrypt = false;
						}						
					}
				} else {
					// Without a crypto session the plain text is written as is.
					bEncrypt = false;
				}
			}
		}else if(m_encryptedValue!=null){
			// Decryption happens only when the caller did not ask for encryption and the
			// DataManager decrypt flag is on.
			if(bEncrypt==false){
				if(DataManager.getInstance().getDecryptCryptoPasswords()==true){
					try
					{
						DataManager.getInstance().initializeCAMFactoryFromDisk();
						ISystemProtectionSession sps=DataManager.getInstance().getCryptoSystemSession();
						byte decodedBuffer[]=sps.decode(this.m_encryptedValue);
						byte sDecryptedValue[]=sps.decryptData(decodedBuffer);
						java.lang.String strXML = new java.lang.String(sDecryptedValue,"UTF-8");
						value_elem.setText(strXML);
						// Returning here skips the superclass write, so the element holds only the
						// decrypted text.
						return;
					}
					catch(Throwable e)
					{
						com.norbevia.crconfig.CnfgLog.error(e);
						m_sBadValue = new String();
						Object[] args = { getLabel(), getParent().getLabel()};
						if(errors!=null){
							String sMessage = new StringBuffer(e.getLocalizedMessage()).append("\n")
								.append(CnfgResource.getMessage("Message.errorOnSave.badvalue.resolution", args)).toString();
							errors.add(sMessage);
							// The element is left without text, and the recorded message tells the
							// caller why.
							return;
						} else {
							String sMessage = new StringBuffer(CnfgResource.getMessage("Message.saveConfig.failed.notification")).append("\n")
								.append(e.getLocalizedMessage()).append("\n")
								.append(CnfgResource.getMessage("Message.errorOnSave.badvalue.resolution", args)).toString();
							throw new DataManagerException(sMessage);
						}
					}
				} else {
					// The plain text is not available here, so the superclass write is called as
					// if encrypting.
					bEncrypt=true;
				}
			}
		}		
		super.write(value_elem, bEncrypt,errors);
	}

	@Override
	public boolean isDefault(){
		return true;
	}
	@Override
	public boolean isEncrypted()
	{
		return true;
	}
	public String getPart() {
		try {
			Element temp_elem = DocumentHelper.createElement("TEMP");
			java.util.ArrayList errors = new java.util.ArrayList();
			DataManager.getInstance().setDecryptCryptoPasswords(true);
			write(temp_elem, false, errors);
			DataManager.getInstance().setDecryptCryptoPasswords(false);
			// Any recorded error returns null rather than a possibly empty element text.
			if(errors.size()!=0) {
				return null;
			}
			String sValue=temp_elem.getText();
			if(sValue==null){
				return null;
			}
			return sValue;
		} catch (DataManagerException e) {
			CnfgLog.error(e.getMessage());
			// The flag is cleared here too, because the exception skipped the reset after write.
			DataManager.getInstance().setDecryptCryptoPasswords(false);
			return null;
		} catch (Throwable e) {
			CnfgLog.error(e.getMessage());
			DataManager.getInstance().setDecryptCryptoPasswords(false);
			return null;
		}
	}
	@Override
	public boolean isEqual(Object value) {
		Object originalValue=null;
		if(m_encryptedValue!=null) {
			originalValue=getPart();
			// A failed decryption or a non-String argument counts as not equal.
			if((originalValue!=null) && String.class.isInstance(value)){
				return value.equals(originalValue.toString());
			} else {
				return false;
			}
		}else {
			return super.isEqual(value);
		}
	}
}
