package com.norbevia.crconfig.data;

import com.norbevia.cclcfgapi.CCLConfigurationFactory;
import com.norbevia.crconfig.CnfgResource;
import com.norbevia.crconfig.CnfgUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.dom4j.Element;

public class PathParameter extends StringParameter
{

	//-- constructor ---------------------------------------------------------------------
	//------------------------------------------------------------------------------------

	public PathParameter(String namespace, String dataType)
	{
		super(namespace, dataType);
		
		m_lFileFilterExt = new ArrayList<String>();
		m_sFileFilterDesc = null;
		
		// Any data type other than "filePath" is treated as a folder path.
		m_bIsFilePath = dataType.equals("filePath");
	}

	//-- INSTANCE METHOD(s)
	//------------------------------------------------------------------------------------

	public java.util.List<String> getFileFilterExtList()
	{
		return(m_lFileFilterExt);
	}

	//return the filter description, or build one from the extensions ("*.ext1;*.ext2")
	public String getFileFilterDesc()
	{
		if (m_sFileFilterDesc != null && m_sFileFilterDesc.length() != 0)
			return(m_sFileFilterDesc);
			
		StringBuffer desc = new StringBuffer();
		for (int i=0 ; i < m_lFileFilterExt.size() ; i++)
		{
			String sExt = (String)m_lFileFilterExt.get(i);
			if (i == 0)
				desc.append("*.").append(sExt);
			else
				desc.append(";*.").append(sExt);
		}
		return(desc.toString());
	}

	public void setFileFilterExt(java.util.List<String> lExts, String desc)
	{
		// Keeps the caller's list object itself, which may be null. hasFilter checks for that.
		m_lFileFilterExt = lExts;
		m_sFileFilterDesc = desc;
	}

	public boolean hasFilter()
	{
		return (m_lFileFilterExt != null && m_lFileFilterExt.size() > 0);
	}
	
	//-- OBJECT Method(s), can be overriden
	//------------------------------------------------------------------------------------

	//load the PathParameter from the tag to the Node tree
	//return true if load success, false otherwise
	public boolean load(Folder parentFolder, Element elem)
	{
		boolean bSuccess = super.load(parentFolder, elem);
		if (!bSuccess)
			return(false);

		// Only "true", in any letter case, turns the existence check on. Nothing here turns it
		// back off.
		String sFileExists = elem.attributeValue("pathExists", "false");
		if (sFileExists.equalsIgnoreCase("true"))
			m_bFileExists = true;
		return(true);
	}

	//validate the seting value sValue
	// return true if valid, false otherwise
	public boolean validate(String sValue)
	{
		// Checked before the base validation, so a value with bad characters reports only this
		// message.
		if (!CnfgUtils.isValidPath(sValue))
		{
			Object[] args = {CnfgUtils.getInvalidChars()};
			addErrorMsg(CnfgResource.getMessage("Message.errorOnValidation.invalidChars", args));		
			return(false);
		}
		
		if (!super.validate(sValue))
				return(false);

		if (hasToExist())
		{
			// Existence is tested on the resolved path, and the error message shows the resolved
			// path, not the entered one.
			sValue = CCLConfigurationFactory.getInstance().resolveEffectivePath(sValue);
			File curFile = new File(sValue);

			if (isFilePath())
			{
				if (!(curFile.isFile()) )
				{
					Object[] args = {sValue};
					addErrorMsg(CnfgResource.getMessage("Message.errorOnEditPath.filenotexist.notification", args));
					return(false);
				}
			}
			else
			{
				if (!(curFile.isDirectory()) )
				{
					Object[] args = {sValue};
					addErrorMsg(CnfgResource.getMessage("Message.errorOnEditPath.pathnotexist.notification", args));
					return(false);
				}
			}
		}
		return(true);
	}

	//return true if the PathParameter file must exist
	private boolean hasToExist()
	{
		return(m_bFileExists);
	}

	//set the PathParameter setting value
	//return false if setting fail, true otherwise, result value is in Parameter.m_value
	//the value is validated before it is set
	public boolean setValue(Object value)
	{
		// Errors are cleared first, so afterwards the messages describe only this call. value must
		// not be null, since toString is called on it.
		clearErrorMsg();
		String sValue = value.toString();
		if (validate(sValue))
			return(super.setValue(sValue));
		else
		{
			// The rejected text is kept while the current value stays unchanged.
			m_sBadValue = sValue;
			return(false);
		}
	}

	//return true if the setting value is a full-qualified file path
	public boolean isFilePath()
	{
		return(m_bIsFilePath);
	}

	public boolean isFolderPath()
	{
		return(!m_bIsFilePath);
	}

	public void setFilePath(boolean isFilePath)
	{
		m_bIsFilePath = isFilePath;
	}
	
	//-- INSTANCE VARIABLE(s)
	//------------------------------------------------------------------------------------

	//file filter extensions and description
	private List<String> m_lFileFilterExt;
	private String m_sFileFilterDesc;
	private boolean m_bFileExists;	//'pathExists' attribute in parameter tag

	private boolean m_bIsFilePath;	// true if the data type is 'filePath', false for a folder path

}
