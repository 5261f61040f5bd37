/*
 * Holds a username/password credential either as a plain credential element in m_currentValue or
 * as an encoded encrypted string in m_encryptedValue. setValue and write keep one form and clear
 * the other. write does the conversion between the two forms. When writing unencrypted, it
 * decrypts a held string straight into value_elem. When writing encrypted, it encrypts the held
 * element into the string form and then hands off to super.write. getPart reads the username or
 * password back through an unencrypted write into a scratch element, and isEqual compares those
 * parts with a candidate value.
 */
package com.norbevia.crconfig.data;

import com.norbevia.crconfig.CnfgLog;
import com.norbevia.crconfig.CnfgResource;
import com.norbevia.crconfig.ElementObject;
import com.norbevia.crconfig.data.crypto.IEncryptingSession;

import java.util.ArrayList;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.Namespace;
import org.dom4j.QName;

/**
 * Defines a parameter consisting of an username and password
 * 
 * The value is held either as a plain credential element or as an encrypted string.
 * Setting the value can be done with both encrypted and non-encrypted values,
 * flipping back and forth between the two.
 */
public class CredentialParameter extends Parameter
{	
	// Doc comment inherited
	public CredentialParameter(String namespace, String dataType)
	{
		super(namespace, dataType);
	}

	// Doc comment inherited
	@Override
	public void write(Element value_elem, boolean bEncrypt, List errors) throws DataManagerException
	{
		// Only the encrypted string is held; for a plain write it must be decrypted here, while an
		// encrypted write skips this block and leaves the string to super.write.
		if ( m_currentValue == null && m_encryptedValue != null ) {
			if (!bEncrypt) {
				DataManager.getInstance().initializeCAMFactoryFromDisk();
				IEncryptingSession es = DataManager.getInstance().getCryptoEncryptingSession(bEncrypt);
				// With no crypto session or an empty encrypted string, nothing is decrypted and
				// control falls through to super.write.
				if ((null != es) && 0 < m_encryptedValue.length()) {
					try {
						byte[] decodedBuffer, sDecryptedValue;
						// Decoding and then decrypting yields the UTF-8 XML text of a credential
						// element, which is parsed back into an element.
						decodedBuffer = es.decode(m_encryptedValue);
						sDecryptedValue = es.decryptData(decodedBuffer);
						String strXML = new String(sDecryptedValue, "UTF-8");

						Document docFragment = DocumentHelper.parseText(strXML);
						Element fragElement = docFragment.getRootElement();

						// A dom4j node can have only one parent, so the root must be detached from
						// its parsed document before it is added to value_elem.
						fragElement.detach();
						value_elem.add(fragElement);
						// A successful decryption returns early and skips super.write.
						return;
					} catch (Throwable e) {
						CnfgLog.error(e);
						// Decryption has failed; mark the value as bad.
						m_sBadValue = new String();
						Object[] args = { getLabel(), getParent().getLabel() };
						// When the caller supplies an errors list the failure is collected and the
						// method returns; without a list it throws instead.
						if ( errors != null ) {
							String sMessage = new StringBuffer (e.getLocalizedMessage()).append("\n")
									.append(CnfgResource.getMessage("Message.errorOnSave.badvalue.resolution", args))
									.toString();
							errors.add(sMessage);
							return;
						}
						String sMessage = new StringBuffer(CnfgResource.getMessage("Message.saveConfig.failed.notification"))
									.append("\n")
									.append(e.getLocalizedMessage())
									.append("\n")
									.append(CnfgResource.getMessage("Message.errorOnSave.badvalue.resolution", args))
									.toString();
						throw new DataManagerException(sMessage);
					}
				}
			}
		} else {
			// With neither form set, the credential becomes an element with empty username and
			// password.
			if ( m_currentValue == null ) {
				m_currentValue = buildCredentials("", "");
			}
			if (Element.class.isInstance(m_currentValue)) {
				// Plain writes and disabled parameters add a copy, so the held element is never
				// moved under value_elem.
				if (!bEncrypt || getDisabled()) {
					value_elem.add(((Element) m_currentValue).createCopy());
					return;
				}
				// Doing encryption on write.
				DataManager.getInstance().initializeCAMFactoryFromDisk();
				IEncryptingSession es = DataManager.getInstance().getCryptoEncryptingSession(bEncrypt);
				// Without a crypto session the credential is written in plain form.
				if (es == null) {
					// no crypto, just write parameter unencryted
					value_elem.add(((Element) m_currentValue).createCopy());
					return;
				}
				// cr is the credential as a string.
				String cr = ((Element) m_currentValue).asXML();
				try {
					byte[] utf8Buffer = cr.getBytes("UTF-8");
					byte[] buffer = es.encryptData(utf8Buffer);
					m_encryptedValue = es.encode(buffer);
					// After a successful encryption only the encrypted form is kept, and execution
					// continues to super.write.
					m_currentValue = null;
				} catch (Throwable e) {
					CnfgLog.error(e);
					Object[] args = { getLabel(), getParent().getLabel() };
					if (errors != null) {
						String sMessage = new StringBuffer (e.getLocalizedMessage())
								.append("\n")
								.append(CnfgResource.getMessage("Message.errorOnSave.badvalue.resolution", args))
								.toString();
						errors.add(sMessage);
						// Serialize as an m_currentValue
						value_elem.add(((Element) m_currentValue).createCopy());
						return;
					}
					String sMessage = new StringBuffer(CnfgResource.getMessage("Message.saveConfig.failed.notification"))
							.append("\n")
							.append(e.getLocalizedMessage())
							.append("\n")
							.append(CnfgResource.getMessage("Message.errorOnSave.badvalue.resolution", args))
							.toString();
					throw new DataManagerException(sMessage);
				}
				
			} else {
				// A held value that is not an Element cannot be serialized, so it is reported as
				// bad.
				Object[] args = { getLabel(), getParent().getLabel() };
				// Transformed credential data is not contained in an Element.
				// We will not be able to write this to disk.
				m_sBadValue = new String();
				if (errors == null) {
					String sMessage = new StringBuffer(CnfgResource.getMessage("Message.saveConfig.failed.notification"))
							.append("\n")
							.append(CnfgResource.getMessage("Message.errorOnSave.badvalue.resolution", args))
							.toString();
					throw new DataManagerException(sMessage);
				}
				// Add error to errors list
				errors.add(CnfgResource.getMessage("Message.errorOnSave.badvalue.resolution", args));
			}
		}
		// Reached after a successful encryption, when an encrypted string is not decrypted, or
		// after a non-element error has been collected.
		super.write(value_elem, bEncrypt, errors);
	}

	// Doc comment inherited
	@Override
	public Object getValue()
	{
		return null;
	}

	// Doc comment inherited
	@Override
	public boolean setValue(Element value_elem)
	{
		clearErrorMsg();
		
		// Only the exact attribute text "true" selects the encrypted form; any other value is read
		// as a plain credential.
		String sEncrypted = value_elem.attributeValue("encrypted");
		if (sEncrypted != null && sEncrypted.compareTo("true") == 0) {
			m_encryptedValue = value_elem.getText();
			m_currentValue = null;
		} else {
			// Indicate that Configuration Manager data is dirty.
			// Do not set dirty flag for non-installed parameter
			if (! getDisabled()) {
				DataManager.getInstance().setConfigDirtyFlag(true, getRestartServicesList());
			}
			
			// A credential element in no namespace is first looked up and stored as an unchanged
			// copy.
			Namespace ns = DocumentHelper.createNamespace("", "");
			QName qnCred = DocumentHelper.createQName("credential", ns);
			Element cred_elem = value_elem.element(qnCred);
			if (cred_elem != null) {
				// clone the element to persist it in m_currentValue.
				m_currentValue = cred_elem.createCopy();
				m_encryptedValue = null;
			} else {
				// Otherwise the credential is read from the m_nsCfg namespace and rebuilt by
				// buildCredentials, so the held element is always in the empty namespace.
				qnCred = DocumentHelper.createQName("credential", DataManager.getInstance().m_nsCfg);
				cred_elem = value_elem.element(qnCred);
				if (cred_elem == null) {
					return false;
				}
				
				QName qnUsername = DocumentHelper.createQName("username", DataManager.getInstance().m_nsCfg);
				String username = cred_elem.element(qnUsername).getText();
				
				QName qnPassword = DocumentHelper.createQName("password", DataManager.getInstance().m_nsCfg);
				String password = cred_elem.element(qnPassword).getText();
				
				m_encryptedValue = null;
				m_currentValue = buildCredentials(username, password);
			}
		}
		return true;
	}

	// Doc comment inherited
	@Override
	public boolean setValue(Object value)
	{
		clearErrorMsg();

		// The exact class is compared, so subclasses of ElementObject are rejected as bad values.
		if (value.getClass() == ElementObject.class)
		{
			if (setValue(((ElementObject)value).getElement()) == true)
			{
				// The base class is updated only after the element has been stored successfully
				// here.
				return super.setValue(value);
			}
		}

		m_sBadValue = new String();
		return false;
	}
	
	/**
	 * Builds credential > username, password in the empty namespace; for example ("u", "p") gives
	 * a credential whose username text is u and whose password text is p.
	 */
	public static Element buildCredentials(String username, String password) {
		Namespace nsCred = DocumentHelper.createNamespace("", "");
		QName qnCred = DocumentHelper.createQName("credential", nsCred);
		Element credential_elem = DocumentHelper.createElement(qnCred);
		
		QName qnUsername = DocumentHelper.createQName("username", nsCred);
		Element username_elem = DocumentHelper.createElement(qnUsername);
		QName qnPassword = DocumentHelper.createQName("password", nsCred);
		Element password_elem = DocumentHelper.createElement(qnPassword);
		username_elem.addText(username);
		credential_elem.add(username_elem);
		password_elem.addText(password);
		credential_elem.add(password_elem);
		
		return credential_elem;
	}
	
	// Doc comment inherited
	@Override
	public boolean isDefault()
	{
		return true;
	}

	// Doc comment inherited
	@Override
	public boolean isEncrypted()
	{
		return true;
	}

	// Doc comment inherited
	public String getPart(boolean getUsername)
	{
		try {
			Element temp_elem = DocumentHelper.createElement("TEMP");
			// Any error reported by write means the credential cannot be read.
			ArrayList errors = new ArrayList();
			// An unencrypted write decrypts a stored encrypted value into temp_elem, so both forms
			// can be read the same way.
			write(temp_elem, false, errors);
			if (errors.size() != 0) {
				return null;
			}

			Namespace nsCred = DocumentHelper.createNamespace("", "");
			QName qnCred = DocumentHelper.createQName("credential", nsCred);
			QName qnUsername = DocumentHelper.createQName("username", nsCred);
			QName qnPassword = DocumentHelper.createQName("password", nsCred);
			
			// The lookup uses the empty namespace, which matches the elements produced by
			// buildCredentials, by copies and by decryption of what this class encrypted.
			Element credential_elem = temp_elem.element(qnCred);
			if (credential_elem == null) {
				return null;
			}
			
			// A missing child element yields null instead of empty text.
			if (getUsername) {
				Element username_elem = credential_elem.element(qnUsername);
				if (username_elem != null) {
					return username_elem.getText();
				}
				
				return null;
			} else {
				Element password_elem = credential_elem.element(qnPassword);
				if (password_elem == null) {
					return null;
				}
				
				return password_elem.getText();
			}
		} catch (DataManagerException e) {
			CnfgLog.error(e.getMessage());
			return null;
		}
	}
	
	/**
	 * Reads the candidate's username by plain element name; it returns null when either the
	 * credential element or the username element is absent.
	 */
	private static String getNewUserName(Element newValue) {
		Element credentialElement = newValue.element("credential");
		if (credentialElement != null) {
			Element userNameElement = credentialElement.element("username");
			if (userNameElement != null) {
				return userNameElement.getText();
			}
		}
		return null;
	}
	
	
	/**
	 * Reads the candidate's password the same way and returns null when either level is missing.
	 */
	private static String getNewPassword(Element newValue) {
		Element credentialElement = newValue.element("credential");
		if (credentialElement != null) {
			Element passwordElement = credentialElement.element("password");
			if (passwordElement != null) {
				return passwordElement.getText();
			}
		}
		return null;
	}
			
	// Doc comment inherited
	@Override
	public boolean isEqual(Object value)
	{
		// Values are equal only when both stored parts are readable and both candidate parts
		// match; a candidate part that is missing gives null, and equals then returns false.
		if (ElementObject.class.isInstance(value)) {
			ElementObject newValue = (ElementObject)value;
			String oldUserName = getPart(true);
			String oldPassword = getPart(false);
			if (oldUserName != null && oldPassword != null) {
				String newUserName = getNewUserName(newValue.getElement());
				String newPassword = getNewPassword(newValue.getElement());
				if (oldUserName.equals(newUserName) && oldPassword.equals(newPassword)) {
					return true;
				}
			}
		}
		return false;
	}
		
}
