/*
 * Reads the product version once, when the class is initialized, from version.xml resolved through
 * the configuration factory, and caches the text for getVersion. The text is
 * productMajor.productMinor from the root element's attributes, with the
 * Label.DialogAbout.notforresale message appended when isRelease is "false". A failure at any step
 * substitutes the CNFG_VERSION constant.
 */
package com.norbevia.crconfig;

import com.norbevia.cclcfgapi.CCLConfigurationFactory;

import java.io.File;

import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.SAXException;

/**
 * Provides version information for the CRConfig tool.
 */

public class CnfgInfo {

	/// Fallback version string used when version.xml can't be read
	private static final String CNFG_VERSION = "${ProductMajorNo}.${ProductMinorNo}.${BuildMajorNo}.${BuildMinorNo}";
	private static final String VERSION_FILE = "./version.xml";
	private static final String PRODUCT_MAJOR = "productMajor";
	private static final String PRODUCT_MINOR = "productMinor";
	private static final String IS_RELEASE = "isRelease";
	private static final String VERSION_SEPARATOR = ".";

	//m_sVersion will store the exact version.
	private static String m_sVersion = null;
	
	static {
		//construct the relevant data
		StringBuffer sb = new StringBuffer();
		// Each step clears this flag on failure, so later steps are skipped and the fallback
		// applies.
		boolean bContinue = true;
		Document versionDoc = null;
		try {
			SAXReader saxReader = new SAXReader();
			// Don't resolve external entities while reading the version file
			try {
				// If the parser rejects these features, the failure is only logged and the file is
				// still read.
				saxReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
				saxReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			}
			catch(SAXException e) {
				CnfgLog.debug(e);
			}
			// The relative path is resolved by the configuration factory before reading; a missing
			// or malformed file raises DocumentException.
			versionDoc = saxReader.read(new File(CCLConfigurationFactory.getInstance().resolveEffectivePath(VERSION_FILE)));
		}
		catch(DocumentException e) {
			CnfgLog.debug(e);
			bContinue = false;
		}

		Element rootElem;
		Attribute attribute;
		if(bContinue) {
			rootElem = versionDoc.getRootElement();
			if(rootElem == null) {
				if(CnfgLog.isDebugEnabled()) CnfgLog.debug("Root element is null.");
				bContinue = false;
			}
			
			if(bContinue) {
				attribute = rootElem.attribute(PRODUCT_MAJOR);
				if(attribute == null) {
					if(CnfgLog.isDebugEnabled()) CnfgLog.debug("Unable to find attribute : " + PRODUCT_MAJOR);
					bContinue = false;
				}
				
				if(bContinue) {
					// Example: productMajor="5" and productMinor="2" give "5.2"; with
					// isRelease="false", a space and the localized label follow.
					sb.append(attribute.getValue()).append(VERSION_SEPARATOR);
					attribute = rootElem.attribute(PRODUCT_MINOR);
					if(attribute == null) {
						if(CnfgLog.isDebugEnabled()) CnfgLog.debug("Unable to find attribute : " + PRODUCT_MINOR);
						bContinue = false;
					}
					
					if(bContinue) {
						sb.append(attribute.getValue());
						String sIsRelease = rootElem.attributeValue(IS_RELEASE);
						if((sIsRelease != null) && sIsRelease.equalsIgnoreCase("false")) {
							sb.append(" " + CnfgResource.getMessage("Label.DialogAbout.notforresale"));
						}
					}
				}
			}
		}
		
		if(!bContinue) {
			if(CnfgLog.isDebugEnabled())
				CnfgLog.debug("Was unsuccessful in reading from version.xml -- falling back to CNFG's build number");
			
			// The buffer may already hold the major number and separator, so it is emptied before
			// the fallback is written.
			sb.delete(0, sb.length());
			sb.append(CNFG_VERSION);
		}
		
		// Set the version
		m_sVersion = sb.toString();
	}	
	
	/**
	 * This method will return the version of cr_configuration.
	 * @return String
	 */
	public static String getVersion() {
		return m_sVersion;
	}
}
