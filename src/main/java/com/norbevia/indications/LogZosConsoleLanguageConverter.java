package com.norbevia.indications;

import com.norbevia.cclcfgapi.CCLConfigurationFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Turns localized z/OS console messages back into English. It does this by matching the log text
 * against the foreign template for the same message code, then filling the English template with
 * the extracted values.
 */
public class LogZosConsoleLanguageConverter {
	
	/**
	 * One piece of a message template, either literal text or a parameter placeholder.
	 */
	abstract class ErrorMessageChunk
	{
	}
	
	private class ErrorMessageText extends ErrorMessageChunk
	{
		public ErrorMessageText(String substring)
		{
			super();
			this.subString = substring;
		}
		public String subString;
	}
	
	private class ErrorMessageParam extends ErrorMessageChunk
	{
		public ErrorMessageParam(int paramNumber)
		{
			super();
			this.paramNumber = paramNumber;
		}
		public int paramNumber;
	}
	
	/**
	 * A parameter value cut out of a real log message, keyed by the template's parameter number.
	 */
	private class ErrorMessageSubstitutedParam
	{
		public ErrorMessageSubstitutedParam(int paramNumber, String subString)
		{
			this.paramNumber = paramNumber;
			this.subString = subString;
		}
		public int paramNumber;
		public String subString;	
	}
	
	/**
	 * Template chunks in document order; the order drives the positional matching in
	 * getEnglishMsg.
	 */
	private class ChunkedErrorMessage extends ArrayList<ErrorMessageChunk>
	{
		static final long serialVersionUID = 0;
	}

	/**
	 * Both maps are keyed by the full code, e.g. "FST-BI-0047", and hold the chunked templates for
	 * each language.
	 */
	HashMap<String, ChunkedErrorMessage> m_englishMessageList = new HashMap<String, ChunkedErrorMessage>();
	HashMap<String, ChunkedErrorMessage> m_foreignMessageList = new HashMap<String, ChunkedErrorMessage>();
	
	
	/**
	 * Read by storeErrorMessage to choose the target map, so it must be set before each parsing
	 * pass.
	 */
	private boolean m_parsingEnglish = true;
	private String m_zosMsgCode = null;
	private String m_componentSubString = null;
	private String m_sectionSubString = null;
	private String m_errorCodeSubString = null;
	
	// a string that will be used to replace parameter values when no match can be found in the
	// actual log message for them
	private static final String PARAM_UNAVAILABLE = "UNAVAILABLE"; 
	
	private class MsgFileFilter implements FilenameFilter
	{
		String m_suffix;
		public boolean accept(File dir, String name)
		{
			boolean result = false;
			
			// Case-sensitive suffix match, e.g. "_de.xml" accepts "core_de.xml" but not
			// "core_DE.xml".
			if(name.endsWith(m_suffix))
			{
				result = true;
			}
			
			return result;
		}
		MsgFileFilter(String suffix)
		{
			m_suffix = suffix;
		}
	}
	
	/**
	 * Loads templates only for the codes in the key set of zosConsoleMsgsHash. Returns false, with
	 * both maps emptied, if either language has no files, the directory is missing or anything
	 * throws.
	 */
	public boolean init(String language, HashMap zosConsoleMsgsHash)
	{
		boolean result = true;
		
		try
		{
			String effectivePath = CCLConfigurationFactory.getInstance().resolveEffectivePath("../msgsdk");
			File dir = new File(effectivePath);
    		
			if(dir.isDirectory())
			{
				// get all files in the directory, ending with the language extension
				String suffix = new String("_" + language + ".xml");
				FilenameFilter filter = new MsgFileFilter(suffix);
				filter.accept(dir, suffix);
				File[] msgFiles = dir.listFiles(filter);
				
				// Parsing still goes on after this; the maps are only discarded once both passes
				// are done.
				if(msgFiles.length==0)
				{
					LogIPFLog.warn("LogZosConsoleLanguageConverter - no messsage files found with suffix" + suffix);
					result = false;
				}
				// first, get the messages that match the console message codes and language passed in
				int i = 0;
				// Foreign pass first. If language is "en", both passes read the same files and the
				// foreign map also holds English templates.
				m_parsingEnglish = false;
				for(i=0; i< msgFiles.length; i++)
				{
					File file = msgFiles[i];
					
					// use the relative path, not the absolute one
					parseXmlMsgFile("../msgsdk/" + file.getName(), zosConsoleMsgsHash);
				}
				
				// next, go back again and this time get only the strings matching the console message
				// codes and English. This will be used as a reference point against the non-English
				// files
				m_parsingEnglish = true;
				suffix = new String("_en.xml");
				filter = new MsgFileFilter(suffix);
				filter.accept(dir, suffix);
				msgFiles = dir.listFiles(filter);
				
				if(msgFiles.length==0)
				{
					LogIPFLog.warn("LogZosConsoleLanguageConverter - no messsage files found with suffix" + suffix);
					result = false;
				}
				for(i=0; i< msgFiles.length; i++)
				{
					File file = msgFiles[i];
					// use the relative path, not the absolute one
					parseXmlMsgFile("../msgsdk/" + file.getName(), zosConsoleMsgsHash);
				}
			}
			else
			{
				// the path is not a directory, so we can't get the files
				LogIPFLog.warn("LogZosConsoleLanguageConverter - could not open directory to get message files");
				result = false;
			}
		}
		catch(Throwable e)
		{
			// set result = false
			LogIPFLog.warn("LogZosConsoleLanguageConverter - exception occurred. Conversion to English disabled");
			result = false;
		}
		
		// Keeps the converter all-or-nothing, so getEnglishMsg then finds no templates and returns
		// log text unchanged.
		if(result==false)
		{
			// discard any messages loaded so far
			m_englishMessageList.clear();
			m_foreignMessageList.clear();
		}
		return result;		
	}
	
	private boolean parseXmlMsgFile( String filename, HashMap<String, String> zosConsoleMsgsHash)
	{
		boolean found = false;
		try
		{
			// Parse the XML document with a proper parser
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// External entities are turned off so message files cannot pull in outside content
			// while parsing.
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			DocumentBuilder builder = factory.newDocumentBuilder();
			
			// The relative name is resolved again here, the same way init resolved the directory.
			File file = new File(CCLConfigurationFactory.getInstance().resolveEffectivePath(filename));
			
			InputStream inputStream = new FileInputStream(file);
			Reader inputStreamReader = new InputStreamReader(inputStream, "UTF-8");
			
			InputSource inputSource = new InputSource(inputStreamReader);
			inputSource.setEncoding("UTF-8");
			
			Document document = builder.parse(inputStream);
		
			NodeList nodes = document.getDocumentElement().getChildNodes();
			
			// each key in the hashmap is a message code of the form component-section-errorCode
			// (e.g. "FST-BI-0047"); navigate through the tree for each of them
			Set codes = zosConsoleMsgsHash.keySet();

			for ( Iterator iter = codes.iterator(); iter.hasNext(); )
			{
				String code = (String)iter.next();
				String delims = "-";
				// Only codes with exactly three parts are searched; anything else, such as
				// "FST-0047", is skipped.
				String[] tokens = code.split(delims);
				
				if(tokens.length==3)
				{
					// The search methods read these fields rather than parameters, so they must be
					// set before each search.
					m_componentSubString = tokens[0];
					m_sectionSubString = tokens[1];
					m_errorCodeSubString = tokens[2];
					m_zosMsgCode = code;
					// Only the result for the last code is kept in found.
					found = searchForComponentElement(nodes, m_componentSubString, 0);
				}
			}			
		}
		catch(SAXException e)
		{
			LogIPFLog.warn("LogZosConsoleLanguageConverter - SAXException when parsing" + filename);	
		}
		catch(IOException e)
		{
			LogIPFLog.warn("LogZosConsoleLanguageConverter - IOException when parsing" + filename);			
		}
		catch(ParserConfigurationException e)
		{
			LogIPFLog.warn("LogZosConsoleLanguageConverter - ParserConfigurationException when parsing" + filename);			
		}
			
		// Parse and I/O failures are logged per file and give false; the other files still load.
		return found;
	}
	
	private void logErrorCase(String zosConsoleCode)
	{
		// builds the English message with UNAVAILABLE in place of each parameter value
		ChunkedErrorMessage message = m_englishMessageList.get(zosConsoleCode);
		
		if(message!=null)
		{
			StringBuffer msgBuffer = new StringBuffer();
		
			// for each chunk
			for(int j=0; j< message.size(); j++)
			{
				ErrorMessageChunk chunk = (ErrorMessageChunk) message.get(j);
				
				// if the chunk contains a parameter, mark it as unavailable
				if(chunk instanceof ErrorMessageParam)
				{
					msgBuffer.append(PARAM_UNAVAILABLE);
				}
				// if the chunk contains message text, append it
				else if(chunk instanceof ErrorMessageText)
				{
					ErrorMessageText text = (ErrorMessageText) chunk;
					msgBuffer.append(text.subString);
				}
			}
		}
	}
	
	// return the English version of the message
	public String getEnglishMsg(String logMsgText, String zosConsoleCode)
	{
		// Put the final English message together into here
		StringBuffer englishZosConsoleMsg = new StringBuffer();
		
		try
		{		
			// Put the substituted parameter values from the logMsgText in here
			ArrayList<ErrorMessageSubstitutedParam> paramListWithSubstitutedText = new ArrayList<ErrorMessageSubstitutedParam>();
			
			
			//takes out the substitute the parameter values from the foreign (i.e. non-English) string for
			//the message contained by the log message 
			//The value values are put into the paramListWithSubstitutedText paramerter value/object
			ChunkedErrorMessage message = m_foreignMessageList.get(zosConsoleCode);
		
			if(message!=null)
			{						
				// Indicates where the last text chunk was found in the logMsgText
				int currentPosition = 0;
				
				// Indicates where the current parameter begins, so that the value can be copied
				int currentParamStartPos = -1;
				int currentParamNumber = -1;
				int i = 0;
				
				// for each chunk
				for(i=0; i< message.size(); i++)
				{
					ErrorMessageChunk chunk = (ErrorMessageChunk) message.get(i);
					
					// if the chunk contains a parameter, attempt to find replacement text for it
					// by parsing the log message
					if(chunk instanceof ErrorMessageParam)
					{
						ErrorMessageParam param = (ErrorMessageParam) chunk;
						
						// record the position in the log message that the parameter starts in
						if(currentParamStartPos == -1)
						{
							currentParamStartPos = currentPosition;
						}
						currentParamNumber = param.paramNumber;
					}
					
					// if the chunk contains message text, look for the substring text in the log message
					else if(chunk instanceof ErrorMessageText)
					{
						ErrorMessageText text = (ErrorMessageText) chunk;
						
						// Text must appear at or after the end of the last match, so repeated
						// words are matched in order.
						int found = logMsgText.indexOf(text.subString, currentPosition);
						
						// indexOf returns -1 if there is no match
						if(found!=-1)
						{
							if(currentParamNumber!=-1)
							{								
								// get the parameter value substring
								String substitedParamText = logMsgText.substring(currentParamStartPos, found);
								ErrorMessageSubstitutedParam temp = new ErrorMessageSubstitutedParam(currentParamNumber, substitedParamText);
								paramListWithSubstitutedText.add(temp);
					
								// reset the flags
								currentParamStartPos = -1;
								currentParamNumber = -1;
							}
							// increment current position so move past the found substring
							currentPosition = found + text.subString.length();
						}
						else
						{
							// On a miss the position does not move, and any pending parameter
							// carries on to the next text chunk that does match.
							LogIPFLog.warn("LogZosConsoleLanguageConverter No match in<" + logMsgText + "> for <" + text.subString + ">");
						}
					}
				}
				
				// a trailing parameter runs to the end of the log message
				if(currentParamNumber!=-1)
				{
					ErrorMessageSubstitutedParam temp = new ErrorMessageSubstitutedParam(currentParamNumber, logMsgText.substring(currentParamStartPos));
					paramListWithSubstitutedText.add(temp);
				}
				
			}
			else
			{
				// No match found for foreign message - log a warning
				LogIPFLog.warn("LogZosConsoleLanguageConverter.getEnglishMsg - no foreign message for"+ zosConsoleCode);
			}
	
			//get the english message
			message = m_englishMessageList.get(zosConsoleCode);
	
			if(message!=null)
			{
				int i = 0;
				
				// for each chunk		
				for(i=0; i< message.size(); i++)
				{
					ErrorMessageChunk chunk = (ErrorMessageChunk) message.get(i);
					// if the chunk contains a parameter, use the value extracted
					// from the log message
					if(chunk instanceof ErrorMessageParam)
					{
						ErrorMessageParam param = (ErrorMessageParam) chunk;
						
						// find the parameter value *substituted from* the log message
						try
						{						
							boolean found = false;
							int j = 0;
							
							for(j=0; j<paramListWithSubstitutedText.size(); j++)
							{
								ErrorMessageSubstitutedParam substitutedParam = (ErrorMessageSubstitutedParam) paramListWithSubstitutedText.get(j);
			
								// If a number was extracted twice, the first value wins.
								if(substitutedParam.paramNumber == param.paramNumber)
								{
									englishZosConsoleMsg.append(substitutedParam.subString);
									found = true;
									break;
								}
							}
							if(found ==false)
							{
								// A parameter with no extracted value is shown as UNAVAILABLE
								// instead of being left out.
								englishZosConsoleMsg.append(PARAM_UNAVAILABLE);
							}
						}
						catch(IndexOutOfBoundsException e)
						{						
							LogIPFLog.warn("LogZosConsoleLanguageConverter  - array out of bounds exception in getEnglishMsg");
							englishZosConsoleMsg = new StringBuffer("");
							break;
						}
					}
					// if the chunk contains a text, just append it to the final message
					else if(chunk instanceof ErrorMessageText)
					{
						ErrorMessageText text = (ErrorMessageText) chunk;
						englishZosConsoleMsg.append(text.subString);
					}
				}
			}
			else
			{
				// No match found for the message - log a warning
				LogIPFLog.warn("LogZosConsoleLanguageConverter.getEnglishMsg - no english message for"+ zosConsoleCode);
			}
			
			// An empty result, for example from a missing English template, falls back to the
			// untranslated text.
			if(englishZosConsoleMsg.length()==0)
			{
				return logMsgText;
			}
			else
			{
				return englishZosConsoleMsg.toString();	
			}
		}
	
		catch(Throwable e)
		{
			// Exception occured - return the non-English message unchanged
			LogIPFLog.warn("LogZosConsoleLanguageConverter.getEnglishMsg - exception occurred. Conversion to English did not occur for this message " + logMsgText);
			return logMsgText;
		}
	}

	private boolean searchForComponentElement( NodeList list, String toMatch, int level)
	{
		boolean result = false;
		
		// loop for each child of current node
		for (int i = 0; i < list.getLength(); i++)
		{
			Node node = list.item(i);

			if (node.getNodeType() == Node.ELEMENT_NODE) 
			{
				Element element = (Element)node;
				
				if(element.getNodeName() == "component")
				{
					element.getAttribute("name");
					
					// A matching component's subtree is searched for the section. If none is
					// found, the walk goes on through all children, so nested components are
					// reached too.
					if(element.getAttribute("name").equals(toMatch))
					{
							// we've found the component we're looking for,
							// now go find the section
							NodeList newList = node.getChildNodes();
							result = searchForSectionElement(newList, m_sectionSubString, level++);
							if(result == true)
							{
								return result;
							}
					}
				}
			}
			// recurse through the rest of the tree
			if(node.hasChildNodes())
			{
				NodeList newList = node.getChildNodes();
				result = searchForComponentElement(newList, toMatch, level++);
			}
		}
		return result;
	}
	
	private boolean searchForSectionElement( NodeList list, String toMatch, int level)
	{
		boolean result = false;
		
		// loop for each child of current node
		for (int i = 0; i < list.getLength(); i++)
		{
			Node node = list.item(i);

			if (node.getNodeType() == Node.ELEMENT_NODE) 
			{
				Element element = (Element)node;
				
				if(element.getNodeName() == "section")
				{
					if(element.getAttribute("name").equals(toMatch))
					{
						// we've found the section we're looking for,
						// now go find the error code
						NodeList newList = node.getChildNodes();
						result = searchForErrorCodeElement(newList, m_errorCodeSubString, level++);
						if(result == true)
						{
							return result;
						}
					}
				}
			}

			// recurse through the rest of the tree
			if(node.hasChildNodes())
			{
				NodeList newList = node.getChildNodes();
				result = searchForSectionElement(newList, toMatch, level++);
			}
		}
		return result;
	}
	
	private boolean searchForErrorCodeElement( NodeList list, String toMatch, int level)
	{
		boolean result = false;
		
		// loop for each child of current node
		for (int i = 0; i < list.getLength(); i++)
		{
			Node node = list.item(i);

			if (node.getNodeType() == Node.ELEMENT_NODE) 
			{
				Element element = (Element)node;

				if(element.getNodeName() == "string")
				{
					// Only the first string element with this errorCode is stored, and the search
					// stops there.
					if(element.getAttribute("errorCode").equals(toMatch))
					{
						if(element.hasChildNodes())
						{
							NodeList innerList = element.getChildNodes();
							int h = 0;
							for (h = 0; h < innerList.getLength(); h++)
							{			
								Node innerNode = innerList.item(h);
				
								if(innerNode.getNodeType() == Node.TEXT_NODE)
								{
									break;
								}
							}
						}
						storeErrorMessage(element);
						
						result = true;

						if(result == true)
						{
							return result;
						}
					}
				}
			}
			// recurse through the rest of the tree
			if(node.hasChildNodes())
			{
				NodeList newList = node.getChildNodes();
				result = searchForErrorCodeElement(newList, toMatch, level++);
			}
		}
		return result;
	}
	
	private void storeErrorMessage( Element errorMessageElement)
	{
		int i = 0;
		
		// A string element with no children stores nothing, so any earlier template for the code
		// is kept.
		if(errorMessageElement.hasChildNodes())
		{
			ChunkedErrorMessage chunkedErrorMessage = new ChunkedErrorMessage();

			NodeList list = errorMessageElement.getChildNodes();
			int paramCount = 0;
			
			for (i = 0; i < list.getLength(); i++)
			{
				Node node = list.item(i);
	
				if (node.getNodeType() == Node.ELEMENT_NODE) 
				{
					Element element = (Element)node;
	
					// replace <param> elements with parameter value placeholders
					if(element.getNodeName() == "param")
					{
						int paramNum = -1;
						
						try
						{
							// The number comes from "name", else "index". An empty or non-integer
							// value falls back to the count of params seen so far, e.g. the third
							// param gets 2.
							if(element.getAttribute("name")!="")
							{
								paramNum = Integer.parseInt(element.getAttribute("name"));
							}
							else if(element.getAttribute("index")!="")
							{
								paramNum = Integer.parseInt(element.getAttribute("index"));
							}
							else
							{
								paramNum = Integer.parseInt(element.getAttribute("index"));
							}
						}
						// if the data is not in the form of an integer, assume that the parameter takes values serially
						catch(NumberFormatException e)
						{
							paramNum = paramCount;
						}
						
						// Counted for every param, whether or not its number came from an
						// attribute.
						paramCount++;
						
						// assuming that the returned value is an integer something sensible
						if(paramNum != -1)
						{
							// store the element values in the placeholder						
							ErrorMessageChunk chunk = new ErrorMessageParam(paramNum);
							chunkedErrorMessage.add(chunk);
						}
					}
				}
				else if (node.getNodeType() == Node.TEXT_NODE) 
				{
					// write the string contents into the placeholder
					ErrorMessageChunk chunk = new ErrorMessageText(node.getNodeValue());					
					chunkedErrorMessage.add(chunk);
				}
			}
			
			// put replaces any earlier entry, so when several files define a code, the last file
			// parsed wins.
			if(m_parsingEnglish == true)
			{
				m_englishMessageList.put(m_zosMsgCode, chunkedErrorMessage);
			}
			else
			{
				m_foreignMessageList.put(m_zosMsgCode, chunkedErrorMessage);
			}
		}
	}
	
}
