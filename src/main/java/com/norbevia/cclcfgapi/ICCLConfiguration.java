package com.norbevia.cclcfgapi;

import java.io.InputStream;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.dom4j.Element;

/**
 *  Access to the Norbevia configuration document.
 */
public interface ICCLConfiguration 
{	
	/**
    * Loads the current published configuration into memory.
    * @throws com.norbevia.cclcfgapi.CCLConfigurationException
    */	
	void init() throws CCLConfigurationException;

	/**
    * Loads configuration from provided stream into memory.
    *
    * @param inputSource InputStream for input XML document
    * @throws com.norbevia.cclcfgapi.CCLConfigurationException
    */
	void init(InputStream inputSource) throws CCLConfigurationException;

	/**
    * Loads this namespace-aware configuration implementation from the given
    * Element, preserving the element's namespaces. <code>sourceElement</code>
    * may not be null, or the result will be undefined.
    *
    * @param sourceElement the element to load the configuration from
    * @throws com.norbevia.cclcfgapi.CCLConfigurationException
    */
	void init(Element sourceElement) throws CCLConfigurationException;

   /**
    * The collections and maps in this interface are raw types, so their element, key and value
    * types are not fixed here.
    */
   public Collection getParameterNames() throws CCLConfigurationException;
   /**
    * The two-argument getValue and getValueElement take no resolve flag. The three-argument
    * overloads at the end add one.
    */
   public String getValue(String paramName, boolean decrypt) throws CCLConfigurationException;
   public Element getValueElement(String paramName, boolean decrypt) throws CCLConfigurationException;
   public Map getProductLocaleList(String arg1) throws CCLConfigurationException;
   public Map getContentLocaleList(String arg1) throws CCLConfigurationException;
   public Map getTimeZones(String languageTag) throws CCLConfigurationException;
   public String export() throws CCLConfigurationException;
 
   public boolean validateProductLocale(String arg1) throws CCLConfigurationException;
   public boolean validateContentLocale(String arg1) throws CCLConfigurationException;
   public boolean validateContentLocaleStrict(String arg1) throws CCLConfigurationException;
 
   public String normalizeLocale(String arg1) throws CCLConfigurationException;
   public String mapProductLocale(String arg1, boolean matchCountry) throws CCLConfigurationException;
   public String mapContentLocale(String arg1, boolean matchCountry) throws CCLConfigurationException;
   public String mapContentLocaleStrict(String arg1, boolean matchCountry) throws CCLConfigurationException;
 
 
   /**
    * This is the only member that declares no CCLConfigurationException.
    */
   public String resolveEffectivePath( String inputPath );
   public Map getCurrencies( String caller ) throws CCLConfigurationException;
   public List getFonts( String caller ) throws CCLConfigurationException;
   public String mapFont( String pdfFont ) throws CCLConfigurationException;
   public Map getFontMappings() throws CCLConfigurationException;
   public boolean isInternalSSL() throws CCLConfigurationException;
   public boolean isExternalSSL() throws CCLConfigurationException;
 
   public String getComponentVersion( String pComponentName ) throws CCLConfigurationException;
   public String serialize() throws CCLConfigurationException;
   /**
    * Same as the two-argument form plus a resolve flag.
    */
   public String getValue( String param, boolean decrypt, boolean resolve ) throws CCLConfigurationException;
   public Element getValueElement( String param, boolean decrypt, boolean resolve ) throws CCLConfigurationException;

}
