package com.norbevia.crconfig.data;

import com.norbevia.crconfig.CnfgLog;

import java.util.ArrayList;
import java.util.List;

import org.dom4j.Element;

public class Option extends Container
{

	//-- CLASS Method(s)
	//------------------------------------------------------------------------------------

	//load the option tag
	// return true if load successful and (m_lFolders.size() != 0 || m_lParms.size() != 0 || m_lTParms.size() != 0)
	public boolean load(Folder parentFolder, Element elem)
	{
		boolean bSuccess = super.load(parentFolder, elem);
		if (!bSuccess)
			return(false);

		m_sName = elem.attributeValue("value", "");

		//If the minOccurs attribute is missing or
		//if it is an integer string and it is represented a negative figure,
		//or if it is neither an unbounded string nor an integer string,
		//default to 1
		boolean bMinInvalid = false;
		// Example: minOccurs="-2" or "abc" becomes 1, and minOccurs="unbounded" becomes -1.
		String sMinOccurs = elem.attributeValue("minOccurs", "");
		if (sMinOccurs.length() != 0)
		{
			if (sMinOccurs.compareTo("unbounded") == 0)
			{
				m_minOccurs = new Integer(-1);
			}
			else
			{
				try
				{
					m_minOccurs = new Integer(sMinOccurs);
					if (m_minOccurs.intValue() < 0)
						bMinInvalid = true;
				}
				catch (NumberFormatException e)
				{
					if (CnfgLog.isDebugEnabled())
						CnfgLog.debug(e);
					bMinInvalid = true;
				}
			}
		}
		else // minOccurs attribute is absent
			bMinInvalid = true;
		if (bMinInvalid)
			m_minOccurs = new Integer(1);

		//If the maxOccurs attribute is missing or
		//if it is an integer string and it is represented a negative figure,
		//or if it is neither an unbounded string nor an integer string,
		//default to 1
		boolean bMaxInvalid = false;
		String sMaxOccurs = elem.attributeValue("maxOccurs", "");
		if (sMaxOccurs.length() != 0)
		{
			if (sMaxOccurs.compareTo("unbounded") == 0)
			{
				m_maxOccurs = new Integer(-1);
			}
			else
			{
				try
				{
					m_maxOccurs = new Integer(sMaxOccurs);
					if (m_maxOccurs.intValue() < 0)
						bMaxInvalid = true;
				}
				catch (NumberFormatException e)
				{
					if (CnfgLog.isDebugEnabled())
						CnfgLog.debug(e);
					bMaxInvalid = true;
				}
			}
		}
		else // maxOccurs attribute is absent
			bMaxInvalid = true;
		if (bMaxInvalid)
			m_maxOccurs = new Integer(1);

		//If minOccurs attribute is "unbounded" and
		//maxOccurs attribute is not "unbounded",
		//default minOccurs attribute to 1, together with maxOccurs attribute
		if (m_minOccurs.intValue() == -1 && m_maxOccurs.intValue() != -1)
		{
			m_minOccurs = new Integer(1);
			m_maxOccurs = new Integer(1);
		}

		//If the minOccurs attribute is bigger than the maxOccurs attribute, or
		// if both minOccurs and maxOccurs attributes are 0,
		// default both minOccurs and maxOccurs attributes to 1
		if (m_minOccurs.intValue() != -1 && m_maxOccurs.intValue() != -1)
		{
			if ((m_minOccurs.intValue() > m_maxOccurs.intValue())
			|| (m_minOccurs.intValue() == 0 && m_maxOccurs.intValue() == 0))
			{
				m_minOccurs = new Integer(1);
				m_maxOccurs = new Integer(1);
			}
		}

		// Runs after both counts are normalised, so they are never null or out of range here.
		loadCommon(parentFolder, elem);
		return(m_lFolders.size() != 0 || m_lParms.size() != 0 || m_lTParms.size() != 0);
	}

	//serialization of an Option does nothing
	public void serialize(Element element, boolean encrypt, List errors, boolean bIncludeDoc, boolean excludeDisabledAndInvisibleItems) throws DataManagerException
	{
	}

	//-- OBJECT Method(s), can be overriden
	//------------------------------------------------------------------------------------

	//clone the templated parameters of the option
	// return all cloned templated parameters
	public ArrayList<TemplatedParameter> cloneTParms()
	{
		// Each entry is cloned, so changes to the returned list leave this option's templates
		// untouched.
		ArrayList<TemplatedParameter> al = new ArrayList<TemplatedParameter>();
		for (int i=0 ; i < m_lTParms.size() ; i++)
		{
			TemplatedParameter tp = (TemplatedParameter)m_lTParms.get(i);
			TemplatedParameter newTp = (TemplatedParameter)tp.clone();
			al.add(newTp);
		}
		return(al);
	}

	public Integer getMaxOccurs()
	{
		return(m_maxOccurs);
	}

	public Integer getMinOccurs()
	{
		return(m_minOccurs);
	}

	//-- INSTANCE VARIABLE(s)
	//------------------------------------------------------------------------------------

	//maxOccurs attribute in the Option element, -1 for "unbounded"
	protected Integer m_maxOccurs;
	//minOccurs attribute in the Option element, -1 for "unbounded"
	protected Integer m_minOccurs;
}
