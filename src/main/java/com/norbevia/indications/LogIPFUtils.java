package com.norbevia.indications;

import com.norbevia.cclcfgapi.CCLConfigurationFactory;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
 * Util class for IPF common code shared among multiple IPF classes.
 */
public class LogIPFUtils {
	
	/**
	 * Load the IPF configuration file and return the result as W3C Document object.
	 *  
	 * @param logConfig - log config file
	 * @return Document - the document object for the config file
	 * @throws Exception
	 */
	public static Document loadIPFConfigFile(File logConfig) throws Exception {
        // A system id ending in log4j.dtd is read from the classpath copy, so the DTD need not sit
        // next to the config file. Returning null leaves every other entity to the parser's
        // default resolution.
        EntityResolver resolver = new EntityResolver() {
            public InputSource resolveEntity (String publicId, String systemId) {
                if (systemId.endsWith("log4j.dtd"))
                {
                    Class clazz = getClass();
                    InputStream in= clazz.getResourceAsStream("/com/norbevia/indications/log4j.dtd");
                    return new InputSource(in);
                } 
                return null;
            }
        };
		  // The stack trace is printed and the exception rethrown, so callers still see every
		  // parse or I/O failure.
		  try {
			  // Build a W3C document for the IPF configuration
		    BufferedInputStream fileStream = new BufferedInputStream(new FileInputStream(logConfig));
			 
			 DocumentBuilderFactory build = DocumentBuilderFactory.newInstance();
			 // Parsers that reject this feature throw ParserConfigurationException; parsing then
			 // goes on with the parser's own defaults.
			 try {
				 // external general entities are not expanded
				 build.setFeature("http://xml.org/sax/features/external-general-entities", false);
			 } catch (ParserConfigurationException e) {
				 // the parser does not support this feature; keep its defaults
			 }
			 DocumentBuilder docbuilder = build.newDocumentBuilder();
 		     InputSource input = new InputSource(fileStream);
			 // The resolver must be set before parse(), or the DOCTYPE reference to log4j.dtd is
			 // not redirected.
			 docbuilder.setEntityResolver(resolver);
			 Document w3cDoc = docbuilder.parse(input);
			 return w3cDoc;
	    } catch (Exception e) {
	    	e.printStackTrace();
	    	throw e;
	    }
	}
	
	/**
	 * Update the W3C file configuration document with paths resolved by CCLCfg
	 * @param w3cDoc - the document to update
	 */
	public static void updateDocWithResolvedPath(Document w3cDoc){
		updateDocWithResolvedPath(w3cDoc, true);
	}

	/**
	 * Update the W3C file configuration document with paths resolved by CCLCfg
	 * @param w3cDoc - the document to update
	 * @param bAddProcID - whether the process id is added to the file names by default
	 */
	public static void updateDocWithResolvedPath(Document w3cDoc, final boolean bAddProcID){
		
		// gAddProcID keeps the caller's default so each appender starts from it again; bAddProcID2
		// holds the value for the current appender only.
		boolean gAddProcID = bAddProcID;
		boolean bAddProcID2 = bAddProcID;
		
		Element root = w3cDoc.getDocumentElement();
		NodeList children = root.getChildNodes();
		int childListLength = children.getLength();
		// Only direct children of the root are scanned; appender elements nested deeper are left
		// unchanged.
		for (int i = 0; i < childListLength; i++) {
			Node currentNode = children.item(i);
			if (currentNode.getNodeType() == Node.ELEMENT_NODE) {
				Element currentElement = (Element)currentNode;
				if (currentElement.getTagName().equals("appender")) {
		        	// Found appender node, now search for the File param.
		        	// Also get the "addProcID" attribute from IPF configuration file.
		        	String sAddProdID = currentElement.getAttribute("addProcID");
		        	// Only an explicit "false", in any case, turns the process id off. A missing
		        	// or other value falls back to the caller's default.
		        	if (sAddProdID != null && sAddProdID.equalsIgnoreCase("false")){
		        		bAddProcID2 = false;
		        	}
		        	else {
		        		bAddProcID2 = gAddProcID;
		        	}
		        	NodeList params = currentElement.getChildNodes();
		        	int paramsListLength = params.getLength();
		        	for (int j = 0; j < paramsListLength; j++) {
		        		Node param = params.item(j);
		        		if (param.getNodeType() == Node.ELEMENT_NODE) {
		        			Element paramElement = (Element)param;
		        			if (paramElement.getTagName().equals("param")) {
		        				String paramName = paramElement.getAttribute("name");
		        				if (null != paramName && paramName.equals("File")) {
		        					String filePath = paramElement.getAttribute("value");
		        					
		        					// When the path cannot be resolved (null), the original value
		        					// stays in the document.
		        					String resolvedPath = CCLConfigurationFactory.getInstance().resolveEffectivePath(filePath);
		        					if (resolvedPath != null){
		        						// add the processID to the file name
		        						if (bAddProcID2){
		        							resolvedPath = LogIPFUtils.addProcIDToFileName(resolvedPath, String.valueOf(LogIPFConfigure.DispatcherID));
		        						}
		        						paramElement.setAttribute("value", resolvedPath);
		        					}
		        					// Only the first File param of an appender is processed.
		        					break;
		        				} 
		        			}
		        		}
		        	}
				} 
			}
		}
	}
	
	/**
	 * This method adds the procID to the physical filepath string passed in.
	 * The procID is retrieved from passed parameter.
	 *
	 * @param resolvedFilePath - the file path to log file without processID encoded.
	 * @param procID - the process id.
	 * @return the Resolved Filepath with procID encoded.
	 */
	protected static String addProcIDToFileName(String resolvedFilePath, String procID)
	{
		String result = resolvedFilePath;
		// A null or empty procID returns the path unchanged.
		if (procID == null || procID.length() == 0)
		{
			return result;
		}
		// get the index for the last period from the file name part of the path
		int dotidx = resolvedFilePath.lastIndexOf(".");
		// A dot before the last '/' or '\' belongs to a directory name, so the file has no
		// extension. For example, "/var/log.d/app" with "7" gives "/var/log.d/app_7".
		if (dotidx < Math.max(resolvedFilePath.lastIndexOf('/'), resolvedFilePath.lastIndexOf('\\')))
		{
			dotidx = -1;
		}
		// Example: "/logs/app.log" with procID "7" gives "/logs/app_7.log".
		if (dotidx > 0)
		{			
			// if there are periods in the file path, we need to insert the procid
			// before the last period in the file path
			String fileNameandPath = resolvedFilePath.substring(0, dotidx);
			String fileExtension = resolvedFilePath.substring(dotidx + 1);
			result = fileNameandPath + '_' + procID + '.' + fileExtension;
		}
		else
		{
			// Index 0 only occurs for a path starting with '.', e.g. ".log" with "7" gives
			// "7.log", with no underscore.
			if (dotidx == 0)
			{
				// if the file starts with a period in the name, the extension is null
				result = procID + resolvedFilePath;
			}
			else
			{
				// if there are no periods in the file path, the extension is null,
				// just append the procid to the end of the file path
				result = resolvedFilePath + '_' + procID;
			}
		}
		return result;
	}
	
	/**
	 * Retrieve all the files that have extension .xml and return them in an ArrayList
	 * @param parentFolder - the parent folder to inspect
	 * @return ArrayList<File> - the list of files that have extension .xml
	 */
	protected static ArrayList<File> getXmlFiles(File parentFolder){
				
		// A null, missing or non-directory folder yields an empty list, never null.
		if (parentFolder != null && parentFolder.exists() && parentFolder.isDirectory()){
			FileFilter xmlFilter = new FileFilter(){
				public boolean accept(File f){
					if (f != null && f.isFile()){
						String filename = f.getName();
						int i = filename.lastIndexOf('.');
						// if at least one char is present for the file name
						// && this char is different from the dot char
						// then get the extension part of it and compare it.
				        if (i > 0 &&  i < filename.length() - 1) { 
				        	if (filename.substring(i+1).toLowerCase().compareTo("xml") == 0){
				        		return true;
				        	}
				        }
					}
					return false;
				}
			};
			
			// listFiles returns null on an I/O error; that case also gives an empty list.
			File[] xmlfiles = parentFolder.listFiles(xmlFilter); 
			if (xmlfiles != null && xmlfiles.length > 0){
				return new ArrayList<File>(Arrays.asList(xmlfiles));
			}
			else {
				return new ArrayList<File>();
			}
		}
		else {
			LogIPFLog.debug("LogIPFUtils:getXmlFiles - The parent folder '" + parentFolder + "' doesn't " +
					"exist or is not a folder, return empty list.");
			return new ArrayList<File>();
		}
	}

}
