package com.norbevia.accman.autoca;

import java.util.Iterator;
import java.util.Vector;

import org.dom4j.Element;

/**
 * The first error goes in text and later ones become nested errors.
 */
public class XmlCaError
{
	// Text of the first error; any further errors are kept as sub-errors
	public String text;
	private Vector subErrors = new Vector();

	public void addError(String text)
	{
		// The first call sets text, and each later call adds a sub-error.
		if (this.text == null) {
			this.text = text;
		}
		else {
			XmlCaError newError = new XmlCaError();
			newError.text = text;
			this.subErrors.add(newError);
		}
	}

	/**
	 * Builds a new error from the element passed in, following the chain of nested error elements.
	 *
	 * @param errorElem the XML error element to parse
	 */
	public static XmlCaError fromElement(Element errorElem)
	{
		XmlCaError newCaError = new XmlCaError();

		Element currentErrorElem = errorElem;
		// Follows one nested error element per level, taking only the first such child at each
		// level.
		do {
			newCaError.addError(currentErrorElem.attributeValue(CaConstants.XML_ATTR_ERROR_TEXT));
			currentErrorElem = currentErrorElem.element(CaConstants.XML_ELEMENT_ERROR);

		} while (currentErrorElem != null);

		return newCaError;
	}

	public String toString()
	{
		// Sub-errors are nested inside, e.g. addError("a") then addError("b") gives <error
		// text="a"><error text="b"></error></error>.
		String retStr = "<error text=\"" + this.text + "\">";
		Iterator subErrorIt = this.subErrors.iterator();
		while (subErrorIt.hasNext())
		{
			retStr += (XmlCaError)(subErrorIt.next());
		}
		retStr += "</error>";
		return retStr;
	}

	public String toErrorText()
	{
		// Joined with single spaces, e.g. "a b" for the example above.
		String retStr = this.text;
		Iterator subErrorIt = this.subErrors.iterator();
		while (subErrorIt.hasNext())
		{
			retStr += " ";
			retStr += ((XmlCaError)subErrorIt.next()).toErrorText();
		}
		return retStr;
	}
}
