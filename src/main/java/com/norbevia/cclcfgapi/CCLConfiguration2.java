/*
 * Keeps a product configuration as two parallel XML parameter documents and answers lookups of
 * parameter values, locales, currencies, fonts and component versions from them. One document has
 * variables replaced and file paths resolved; the other has variables replaced but paths left as
 * written. Initialization merges, in order, built-in runtime defaults, a startup configuration (a
 * supplied element, a file read by a helper, or built-in startup defaults) and any queryResult
 * documents passed to init, keeping name-to-element maps in step with both documents. Locale,
 * currency and font data come from a separate locale file loaded lazily, but parameters of the
 * same names found during init override them through reloadGlobalConfiguration. Encrypted values
 * are decrypted on clones through a lazily created encrypting session, and serialize and export
 * turn the state back into XML.
 */
package com.norbevia.cclcfgapi;

import com.norbevia.accman.jcam.crypto.CAMCryptoException;
import com.norbevia.accman.jcam.crypto.CAMFactory;
import com.norbevia.accman.jcam.crypto.EncryptingSession;
import com.norbevia.i18n.ToolkitResources;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.TreeMap;

import org.dom4j.Attribute;
import org.dom4j.Comment;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.Namespace;
import org.dom4j.Node;
import org.dom4j.QName;
import org.dom4j.Text;
import org.dom4j.io.SAXReader;
import org.xml.sax.InputSource;

/**
 * Value lookups depend on the documents and maps that one of the init methods builds; until then
 * the parameter maps are empty.
 */
class CCLConfiguration2 implements ICCLConfiguration
{

        /**
         * Uses the default relative startup file path, which the helper reads the first time _init
         * runs.
         */
        CCLConfiguration2()
        {
                this.startupConfigFilePath = "../configuration/cogstartup.xml";
        }


        /**
         * Uses the given startup file path instead of the default. The file is read only during
         * the first init of this object.
         */
        CCLConfiguration2(String startupConfigFilePath){
                this.startupConfigFilePath = startupConfigFilePath;
        }
   
        /**
         * Takes the startup configuration from an element already in memory, so no file is read. A
         * null element makes startupElementSupplied false, and loadStartupFile then receives the
         * null path.
         */
        CCLConfiguration2(Element startupConfigRoot){
                this.startupConfigRoot = startupConfigRoot;
                this.startupConfigFilePath = null;
        }
   
        private boolean startupElementSupplied(){
                return this.startupConfigRoot != null ? true : false; 
        }

        @Override
        public void init()
        throws CCLConfigurationException
    {   
                // Runs the common path with no extra configuration: the documents are built on the
                // first call, then the locale, currency and font data are rebuilt from the current
                // parameters.
                init((Element) null);
    }

    @Override
    public void init(InputStream configurationDoc)
        throws CCLConfigurationException
    {
                 if (null != configurationDoc)
                 {

                     SAXReader reader = new SAXReader ();
                     // never resolve external entities or DTDs of the supplied document
                     reader.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
                     Document doc = null;
                     try {
                          // A parse failure is reported with code 5 before _init runs, so the
                          // documents are left as they were.
                          doc = reader.read (configurationDoc);
                     } catch(DocumentException de){
                            // caught Document Exception - throw 
                            throw new CCLConfigurationException(5);
                     }
                         // Only the root element is merged. It may itself be a queryResult or
                         // contain queryResult elements anywhere below it.
                         _init(doc.getRootElement ());
                 }
                 else{
                         // A null stream behaves like init(): defaults and startup configuration
                         // only.
                         _init((Element) null);
                 }

                 // Runs after every merge so the locale lists and maps reflect any parameters the
                 // merge may have replaced.
                 reloadGlobalConfiguration();
    }

    /**
     * Init with Element configurationElement
     */    
    @Override
    public void init(Element configurationElement)
        throws CCLConfigurationException
    {
                 // Same merge as the stream variant but without parsing. Parameters are copied or
                 // cloned out of the element, so the element stays with the caller.
                 _init(configurationElement);
                 reloadGlobalConfiguration();
    }

    /**
     * Synchronized so that concurrent init calls cannot interleave their edits to the two
     * documents and their maps.
     */
    private synchronized void _init(Element configurationElement)
        throws CCLConfigurationException
    {
              // The two flags record whether any step changed the documents. Variable replacement
              // and path resolution run only then, so a repeated init with no new input leaves
              // already resolved text alone.
              boolean bResolvePaths = false;
              boolean bReplaceVars = false;

              // Only the first call builds the resolved document; later calls merge into it.
              // Parameters therefore accumulate across init calls, and a later queryResult
              // overrides an earlier parameter of the same name.
              if (null == m_ConfigDoc){
               m_parameterNameValueMap.clear();
               m_advSettingsParams.clear();
               Element root = createConfigDoc();
               // Runtime defaults are entered only in the resolved map. The clone below copies
               // their elements into the unresolved document but does not put them in the
               // unresolved map.
               loadFactoryDefaultsForRuntimeParams(root);
               bResolvePaths = true;
               bReplaceVars = true;
              }

              if (m_ConfigUnresolvedDoc == null)
              {
                    m_parameterNameValueUnresolvedMap.clear();
                    // Cloning after the defaults are loaded gives the unresolved document the same
                    // starting parameters as the resolved one.
                    m_ConfigUnresolvedDoc = (Document)m_ConfigDoc.clone();
              }


              Element root = m_ConfigDoc.getRootElement();
              Element unresolvedRoot = m_ConfigUnresolvedDoc.getRootElement();

              // The startup configuration is merged once per object, whichever init overload is
              // used later.
              if (!m_bStartupInitialized)
              {
                  loadStartupConfig(root, unresolvedRoot);
                  bResolvePaths = true;
                  bReplaceVars = true;
                  m_bStartupInitialized = true;
              }

              if (null != configurationElement)
              {
                 // Query results are merged into both documents, each with its own parameter map
                 // and advanced-settings map.
                 loadCMConfiguration (configurationElement, root, unresolvedRoot);
                 bResolvePaths = true;
                 bReplaceVars = true;
              }

              // Variables are replaced in both documents, but only the resolved one gets its paths
              // resolved. getValue and getValueElement with resolvePaths false read the unresolved
              // one.
              if (true == bReplaceVars)
              {
                 replaceVariables(root);
                 replaceVariables(unresolvedRoot);
              }

              // Runs after replaceVariables so that a path such as %VAR%/sub is expanded before it
              // is resolved.
              if (true == bResolvePaths)
              {
                 fixupPaths(root);
              }
    }

    /**
     * Accepts either a queryResult element itself or any element with queryResult descendants. A
     * non-queryResult element that has none adds nothing.
     */
    private void loadCMConfiguration(Element configurationElement,
                                                 Element root,
                                                 Element unresolvedRoot){

        // getName is the local name, so a prefixed queryResult also takes this branch.
        if (configurationElement.getName ().compareTo("queryResult") == 0)
        {
          // Call the worker method to scan the parameters in the
          // CM response document.
          
          _scanParametersHelper (configurationElement, root, 
                                 m_parameterNameValueMap, m_serviceAdvSettingsMap);
          // The same source is scanned twice. Each pass creates its own new elements in its target
          // document, so the two documents never share nodes.
          _scanParametersHelper (configurationElement, unresolvedRoot, 
                                 m_parameterNameValueUnresolvedMap, m_serviceAdvSettingsUnresolvedMap);
        }
        else
        {
          // The Element passed to us may not have queryResult as the root
          // element, and it may contain more than one queryResult.

          List resultList = getElementsByTagName(configurationElement, "queryResult");
                        // The list also holds nested queryResult elements, because the search
                        // descends into matches. Each is merged in document order, so later ones
                        // override earlier parameters of the same name.
                        for (int i = 0; i < resultList.size(); ++i)
                        {
                                Element resultNode = (Element) resultList.get(i);
                                _scanParametersHelper (resultNode, root, 
                                                        m_parameterNameValueMap, m_serviceAdvSettingsMap);
                                _scanParametersHelper (resultNode, unresolvedRoot,
                                                        m_parameterNameValueUnresolvedMap, m_serviceAdvSettingsUnresolvedMap);
                        }
        }

    }

    /**
     * Builds the empty parameters root with version 1.0 and the cfg, xsd and xsi namespace
     * declarations, and installs it as the new resolved document.
     */
    private Element createConfigDoc()
        // Assume the m_ConfigDoc is not created
    {
                Element root;
                m_ConfigDoc = DocumentHelper.createDocument();
                root = DocumentHelper.createElement (CCLStartupConfiguration.qnParameters);
                m_ConfigDoc.add (root);
                root.addAttribute("version", "1.0");
                root.add (CCLStartupConfiguration.nsCFG);
                root.add (CCLStartupConfiguration.nsXSD);
                root.add (CCLStartupConfiguration.nsXSI);
                return root;
    }

    /**
     * Reads CFG.runtimeDefaults as alternating name and value strings that end with a null name.
     * For example, an array {a, 1, b, 2, null} yields parameters a=1 and b=2. The loop stops only
     * at that null name.
     */
    void loadFactoryDefaultsForRuntimeParams (Element root)
    {
                Element param;
                Element value;
                int index = 0;
                while (true)
                {
                        String name = CFG.runtimeDefaults[index++];
                        if (name == null) 
                                 break;
                    String factoryDefault = CFG.runtimeDefaults[index++];
                    
                    param = root.addElement (CCLStartupConfiguration.qnParameter);
                    param.addAttribute ("name", name);
                    value = param.addElement (CCLStartupConfiguration.qnValue);
                    value.setText (factoryDefault);          
                    // Later sources find these entries through the map and remove the element
                    // before adding their own, so a default is overridden rather than duplicated.
                    m_parameterNameValueMap.put (name, param);
                }
    }

    /**
     * Chooses the source of the startup configuration: the in-memory element if one was given,
     * otherwise the file read by the helper, otherwise built-in defaults.
     */
    private void loadStartupConfig(Element root, Element unresolvedRoot)
    throws CCLConfigurationException
    {
                Element rootConfigElement = null;
                if (startupElementSupplied())
                {
                        rootConfigElement = this.startupConfigRoot;
                    
                } else {
                        // This needs to get the actual cogstartup document
                        StringBuilder startupConfguration = new StringBuilder();
                        // The helper fills the builder with the document text. Any non-zero result
                        // sends this method to the built-in defaults instead.
                        int result = loadStartupFile (startupConfguration);

                        if (result!=0)
                        {
                                // No startup config file, load defaults into m_parameterNameValueMap, and m_parameterNameValueUnresolvedMap 
                                loadStartupDefaults(root, unresolvedRoot);
                                // Returns early because the defaults are written straight into
                                // both documents and need no parsing.
                                return;
                        }

                        // A parse failure here ends init with code 3 before anything from the
                        // startup configuration is merged.
                        rootConfigElement = getStartupRootElement(startupConfguration.toString());
                }

                processStartupConfiguration(rootConfigElement, root, unresolvedRoot);
    }

    private int loadStartupFile(StringBuilder startupConfguration){
                  // Get the startup configuration document using the helper method. 
                  int result = 0;
                  result = CCLStartupConfiguration.getStartupConfigurationDocument(startupConfigFilePath, startupConfguration, false); 
                  return result;

    }

    /**
     * Parses the startup text in memory; a DocumentException becomes code 3.
     */
    private Element getStartupRootElement(String startupConfguration)
    throws CCLConfigurationException
    {
                Document doc = null; 
                try {

                        doc = DocumentHelper.parseText(startupConfguration);
                } catch (DocumentException e) {
                        // failed to parse startup XML document, throw exception
                        throw new CCLConfigurationException(3);
                }

                Element rootElement =  doc.getRootElement();
                return rootElement;
    }

    /**
     * Moves each parameter of a startup document into the unresolved document and places a clone
     * in the resolved one. The root must have the parameters QName, otherwise the method throws
     * code 4 without merging anything.
     */
    private void processStartupConfiguration(Element rootElement, Element root, Element unresolvedRoot)
    throws CCLConfigurationException
    {
                if (rootElement.getQName().equals(CCLStartupConfiguration.qnParameters) ){
                        // The path starts with //, which XPath evaluates from the document root
                        // rather than from this element. Removing comments first keeps them from
                        // travelling with the moved parameters.
                        List comments = rootElement.selectNodes("//comment()");                
                        if (comments!= null){
                                Iterator commentIterator = comments.iterator();
                                while (commentIterator.hasNext())
                                {
                                        Comment comment = (Comment) commentIterator.next();
                                        comment.getParent().remove(comment);
                                }
                        }
                        // Only direct children with the exact parameter QName are taken; other
                        // children stay where they are.
                        List parameterNodeList =  rootElement.elements(CCLStartupConfiguration.qnParameter);
                        Iterator elementIterator = parameterNodeList.iterator();
                        while (elementIterator.hasNext())
                        {
                                Element paramElement = (Element) elementIterator.next();
                                String name = paramElement.attributeValue("name");
                                String opaque = paramElement.attributeValue("opaque");
                                // Check if the parameter is opaque, if yes add default namespaces
                                Element valueElement = paramElement.element(CCLStartupConfiguration.qnValue);
                                // Opaque values hold XML, so the three namespace declarations are
                                // added to the value element. This keeps the prefixes inside it
                                // declared after the element moves into another document.
                                if (null != opaque && 0 == opaque.compareToIgnoreCase("true"))
                                {
                                        // This element is opaque - add namespaces
                                        valueElement.add(CCLStartupConfiguration.nsCFG);
                                        valueElement.add(CCLStartupConfiguration.nsXSD);
                                        valueElement.add(CCLStartupConfiguration.nsXSI);
                                }
                                // Check if we already have a m_parameterNameValueMap entry for this parameter, 
                                // if yes, remove it.
                                Element existElement = (Element) m_parameterNameValueMap.get(name);
                                // A runtime default of the same name is removed from the resolved
                                // document. Its map entry is overwritten below rather than
                                // removed.
                                if (null != existElement){
                                        existElement.getParent().remove(existElement);
                                }

                                // detach the element from the document
                                paramElement.detach();

                                // add paremater to m_parameterMapValueUnresolvedMap using unresolved doc
                                unresolvedRoot.add(paramElement);
                                // The original element now belongs to the unresolved document. The
                                // resolved document gets an independent clone, so fixupPaths can
                                // rewrite that clone without touching the unresolved text.
                                m_parameterNameValueUnresolvedMap.put(name, paramElement);

                                // clone the element so we can add it to the m_ConfigDoc

                                Element paramElementResolved = (Element) paramElement.clone();
                                root.add(paramElementResolved);
                                m_parameterNameValueMap.put(name, paramElementResolved);                                 
                        }
                }
                else {
                        // throw unrecognized startup configuration information
                        throw new CCLConfigurationException(4);
                }
    }

    /**
     * Writes each built-in startup default as two separate elements, one per document, so the pair
     * can change independently. CFG.startupDefaults uses the same null-terminated name/value
     * layout as the runtime defaults.
     */
    private void loadStartupDefaults(Element root, Element unresolvedRoot)
    {
                Element param;
                Element unresolvedParam;
                Element value;
                Element unresolvedValue;
                int index = 0;
                while (true)
                {
                        String name = CFG.startupDefaults[index++];
                        if (name == null)
                                 break;
                        String factoryDefault = CFG.startupDefaults[index++];

                        param = root.addElement (CCLStartupConfiguration.qnParameter);
                        unresolvedParam = unresolvedRoot.addElement (CCLStartupConfiguration.qnParameter);
                        param.addAttribute ("name", name);
                        unresolvedParam.addAttribute ("name", name);
                        value = param.addElement (CCLStartupConfiguration.qnValue);
                        unresolvedValue = unresolvedParam.addElement (CCLStartupConfiguration.qnValue);
                        value.setText (factoryDefault);
                        unresolvedValue.setText (factoryDefault);
                        m_parameterNameValueMap.put (name, param);
                        m_parameterNameValueUnresolvedMap.put(name, unresolvedParam);
                }

    }

    /**
     * Scans one queryResult. Every element child of each item is a parameter named by its
     * qualified name, except advancedSettings under an item with an xsi:type, which replaces that
     * service's settings. An aliasRoots child of the queryResult itself replaces the aliasRoots
     * parameter. The method is called once per target document, with that document's maps.
     */
    private void _scanParametersHelper (Element node, Element root,
                                        Map<String, Element> parameterNameValueMap,
                                        Map<String, Element> serviceAdvSettingsMap)
    {
        List<Element> itemList = node.elements ("item");

        for (Iterator<Element> itemListIterator = itemList.iterator ();
             itemListIterator.hasNext(); )
        {
          Element itemElement = itemListIterator.next ();
          // The item's xsi:type is the service key. An empty or missing type makes
          // advancedSettings an ordinary parameter.
          String serviceName = itemElement.attributeValue (CCLStartupConfiguration.qnXSIType);
          List<Element> paramList = itemElement.elements ();
          // paramList is parameters for single item - if any
          for (Iterator<Element> paramListIterator = paramList.iterator ();
              paramListIterator.hasNext(); )
          {
              Element paramElement = paramListIterator.next ();
              // getQualifiedName keeps any prefix, so a prefixed advancedSettings element is
              // treated as an ordinary parameter whose name includes the prefix.
              String name = paramElement.getQualifiedName ();
              if (name.equals("advancedSettings"))
              {
                if ((serviceName == null) || (serviceName.length() == 0))
                {
                  // If we got here, then advancedSettings did not have the
                  // item.xsi:type, so add it as a normal parameter
                  checkAndAddParam(root, parameterNameValueMap, name, paramElement);
                }
                else
                {
                  // Check to see if we have old service entry in the advSettings.
                  // If we do remove it.
                  // Add the new parameters specified by the new service entry to the
                  // m_ConfigDoc as well as m_ParamNameValueMap
                  Element existElement = (Element) serviceAdvSettingsMap.get (serviceName);
                  // The earlier entry stays in existElement so the helper can remove the
                  // individual parameters it produced.
                  if (null != existElement){
                      serviceAdvSettingsMap.remove (serviceName);
                  }

                  // Now update advanced Settings parametes
                  _scanAdvancedSettingsHelper(root, existElement, paramElement, parameterNameValueMap);

                  // Clone the element here
                  Element newadvElem = (Element) paramElement.clone ();

                  // Now keep track of advancedSettings per service
                  serviceAdvSettingsMap.put (serviceName, newadvElem);
                }
              }
              else
              {
                // save item
                checkAndAddParam(root, parameterNameValueMap, name, paramElement);
              } 
          }

        }

      // Only a direct aliasRoots child of the queryResult is seen here. An aliasRoots inside an
      // item has already been handled as an ordinary parameter by the loop above.
      Element aliasRootsElem = node.element (XML_ALIAS_ROOTS);
      if (aliasRootsElem != null)
      {
        Element existElement = (Element)parameterNameValueMap.get(XML_ALIAS_ROOTS);
        if (null != existElement)
        {
          existElement.getParent().remove(existElement);
          parameterNameValueMap.remove(XML_ALIAS_ROOTS);
        }
        // The parameter is rebuilt rather than copied, so only the name and the two URIs of each
        // alias survive.
        Element param = loadAliasRootsFromParam(aliasRootsElem);
        root.add(param);
        parameterNameValueMap.put(XML_ALIAS_ROOTS, param);                            
      }
    }

    /**
     * Replaces a parameter by name: the old element leaves both the map and its document before
     * the new one is built. If the source has no value child, nothing is added, and the parameter
     * of that name simply disappears.
     */
    private void checkAndAddParam(Element root, Map<String, Element> parameterNameValueMap, 
                                  String paramName, Element paramElement)
    {
          // remove element if it exisits in the hashtable.
          Element existElement = (Element) parameterNameValueMap.get (paramName);
          if (null != existElement)
          {
             existElement.getParent().remove (existElement);
             parameterNameValueMap.remove (paramName);
          }
          Element  param = addParamFromValueElement (paramElement, root, paramName);
          if (param != null) parameterNameValueMap.put (paramName, param);        	
    }
   
    private Element addParamFromValueElement (Element paramElement, Element root, String name)
    // create a new parameter element from the given value element 
    // and add it to the root (m_ConfigDoc)
    {
      Element valueElement = paramElement.element ("value");

      if (valueElement == null) 
         return null;
   
      Element param = root.addElement (CCLStartupConfiguration.qnParameter);
      param.addAttribute ("name", name);
      Element newValueElement = param.addElement(CCLStartupConfiguration.qnValue);
     
      // Keeps the declared type so that later steps such as replaceVariables and fixupPaths can
      // recognise path values.
      newValueElement.addAttribute (CCLStartupConfiguration.qnXSIType, valueElement.attributeValue (CCLStartupConfiguration.qnXSIType));
     
      // The encrypted marker is carried over only when it reads true in any letter case, which is
      // the test getValue and decryptLeafElement apply.
      String encrypted = valueElement.attributeValue ("encrypted");            
      if (encrypted != null && encrypted.compareToIgnoreCase ("true") == 0)
         newValueElement.addAttribute ("encrypted", encrypted);

      // opaque is compared exactly here, so TRUE or True on the source produces no opaque
      // attribute, and the value is copied by the generic branches below.
      String opaque = paramElement.attributeValue ("opaque");
      if (opaque != null && opaque.equals("true"))
      {
              param.addAttribute("opaque", "true");
      }
      if (opaque != null && opaque.equals("false"))
      {
        param.addAttribute ("opaque", "false");
      }

      // Content is copied by case. opaque false copies the text only. opaque true clones each
      // child element and drops the text between them. With no opaque attribute, the text is
      // copied when the value is text-only; otherwise a clone of the whole source value element is
      // nested inside the new one.
      if (opaque != null && opaque.equals("false"))
      {
                newValueElement.setText(valueElement.getText());               
      }
      else if (opaque != null && opaque.equals("true"))
      {   
                List<Element> lElem = valueElement.elements();
                for(int i = 0;i < lElem.size(); i++){
                    Element e = (Element) ((Element) lElem.get(i)).clone();
                    newValueElement.add(e);
                }  
      }
      else if (valueElement.isTextOnly()) {
                newValueElement.setText (valueElement.getText());
      } else {
                // clone the value element so we can add it to the m_ConfigDoc
                newValueElement.add ((Element) valueElement.clone ());  
      }

      return param;
    }

    /**
     * Builds a fresh, detached aliasRoots parameter whose cfg:array value holds one item per
     * alias, each with name, windowsURI and unixURI children. The source's defaultName becomes
     * name.
     */
    private Element loadAliasRootsFromParam (Element  param)
    {
      // Build a new aliasRoots parameter from the value element of param
      Element newParam = DocumentHelper.createElement (CCLStartupConfiguration.qnParameter);
      newParam.addAttribute ("name", XML_ALIAS_ROOTS);
      Element newValueElement = newParam.addElement(CCLStartupConfiguration.qnValue);
      newValueElement.addAttribute (CCLStartupConfiguration.qnXSIType, "cfg:array");
      Element valueElem = param.element ("value");
      if (valueElem != null)
      {
	// Process items in AliasRoots one by one
	List<Element> itemList = valueElem.elements ("item");
	for (Iterator<Element> itemListIt = itemList.iterator ();
             	itemListIt.hasNext(); )
        {
          Element itemElement = itemListIt.next ();
          // Each item will have the following 'name' 'windowsURI' 'unixURI'
          // name will map to defaultName
 
          String defaultName = null;
          String windowsURI = null;
          String unixURI = null;
          // Get defaultName
          Element itemSubElement = itemElement.element ("defaultName");
	  if (itemSubElement != null)
          {
            Element valueElement = itemSubElement.element ("value");
            if (valueElement != null)
            {
	      defaultName = valueElement.getText ();
            }
          }
          // Get windowsURI
          itemSubElement = itemElement.element ("windowsURI");
          if (itemSubElement != null)
          {
            Element valueElement = itemSubElement.element ("value");
            if (valueElement != null)
            {
              windowsURI = valueElement.getText ();
            }
          }
          // Get unixURI
          itemSubElement = itemElement.element ("unixURI");
          if (itemSubElement != null)
          {
            Element valueElement = itemSubElement.element ("value");
            if (valueElement != null)
            {
               unixURI = valueElement.getText ();
            }
          }

          // An alias needs a name and at least one URI. For example, an item with defaultName docs
          // and only unixURI /data gives name docs, an empty windowsURI and unixURI /data. An item
          // with neither URI is dropped.
          if (defaultName != null && (windowsURI != null || unixURI != null))
          {
            // Add sub elements to the new item
            Element itemElem = newValueElement.addElement ("item");
            Element subElem = itemElem.addElement ("name");
            subElem.setText (defaultName);
            subElem = itemElem.addElement ("windowsURI");
            subElem.setText (windowsURI != null ? windowsURI : "");
            subElem = itemElem.addElement ("unixURI");
            subElem.setText (unixURI != null ? unixURI : "");
          } 
       }
      }

      return newParam;
    }

    /**
     * Swaps one service's advanced settings. First, every parameter named by a setting in the
     * previous block is removed from the map, its document and the advanced list. Then each
     * setting of the new block becomes a plain parameter. The value text of advancedSettings is
     * itself an XML document whose root holds setting children; for example, <settings><setting
     * name="a">1</setting></settings> gives parameter a with text 1.
     */
    private void _scanAdvancedSettingsHelper(Element root, 
                                             Element previousAdvSettings,
                                             Element newAdvancedSettings,
                                             Map<String, Element> parameterNameValueMap)
    {
      try 
      {
        if (previousAdvSettings != null)
        { 
          // This is the case when the new item in the query result has an xsi:type that already existed;
          // remove the parameters that came from the previous advanced settings.
          Element valueElem = previousAdvSettings.element ("value");
          if (valueElem != null)
          {
            String prevText = valueElem.getText ();
            if (prevText != null)
            {
              Document previousDoc = parseEmbeddedSettings (prevText);
              if (previousDoc != null)
              {
                Element previousRootElement = previousDoc.getRootElement ();
                // Get list of settings from previous advanced settings node
                List previousList = previousRootElement.selectNodes ("setting");
                if (previousList != null)
                {
                  for (Iterator previousIter = previousList.iterator (); 
                       previousIter.hasNext(); )
                  {
                    Element previousElem = (Element) previousIter.next ();
                    String nameAttribValue = previousElem.attributeValue ("name");
                    Element existElement = (Element) parameterNameValueMap.get 
                                                 (nameAttribValue);
                    if (existElement != null)
                    {
                      existElement.getParent().remove (existElement);
                      parameterNameValueMap.remove (nameAttribValue);
                      m_advSettingsParams.remove (existElement);
                    }
                  }
                }
              }
            }
          }
        }
        // Now add the settings of the new advancedSettings for this service.
      
        if (newAdvancedSettings != null)
        {
          Element valueElem = newAdvancedSettings.element ("value");
          if (valueElem != null)
          {
            // The new text is parsed without a null check. A parse failure jumps to the catch
            // below, which keeps any removals already made and adds none of the new settings.
            Document newDoc = parseEmbeddedSettings (valueElem.getText());
            Element newRootElement = newDoc.getRootElement ();
            // Get list of settings from the new node      
            List newList = newRootElement.selectNodes ("setting");
            if (newList != null)
            {
              for (Iterator lIter = newList.iterator (); lIter.hasNext();)
              {
                Element aElem = (Element) lIter.next ();
                // Each setting becomes a parameter with plain text and no xsi:type or encrypted
                // marker, so path handling and decryption do not apply to it.
                Element param = root.addElement (CCLStartupConfiguration.qnParameter);
                String nameAttr = aElem.attributeValue ("name");
                param.addAttribute ("name", nameAttr);

                Element newValueElement = param.addElement(CCLStartupConfiguration.qnValue);
                newValueElement.setText(aElem.getText());

                // Now add the new parameters to the configuration doc ( not as a part
                // of advancedSettings)
                parameterNameValueMap.put (nameAttr, param);
                // The list marks these parameters so serialize leaves them out. The
                // advancedSettings block itself is kept separately in the service map.
                m_advSettingsParams.add (param);     
              }
            }
          }
        }
      } catch (DocumentException e)
      {
        // advanced settings that cannot be parsed are ignored
      }
    }

    /**
     * Parses the settings embedded as text in a parameter value, never resolving external entities or DTDs.
     */
    private static Document parseEmbeddedSettings(String text) throws DocumentException
    {
      SAXReader reader = new SAXReader ();
      reader.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
      return reader.read (new StringReader (text));
    }

    /**
     * Writes the resolved document as one queryResult with a single item whose children are the
     * parameters, the shape that init accepts. Parameters produced from advanced settings are
     * skipped.
     */
    @Override
    public String serialize()
    throws CCLConfigurationException
    {
        String str = null;
        try
        {
          // Builds the documents on first use; after that, serialize does not re-run init.
          if (m_ConfigDoc == null) init();

          // Produce response in the form of a queryResult document
          Document docElem = DocumentHelper.createDocument();
          Element rootElem = docElem.addElement("queryResult");
          rootElem.addAttribute("xmlns:xsi", "http://www.w3.org/2001/XMLSchema-instance");
          rootElem.addAttribute("xmlns:crn", "http://developer.norbevia.com/schemas/crconfig/1/");
          rootElem.addAttribute("xmlns:cfg", "http://developer.norbevia.com/schemas/configparams/XMLSchema/1/");       
          Element elem = rootElem.addElement("item");

          // Get the Root Elem for m_ConfigDoc
          Element elemRoot = m_ConfigDoc.getRootElement();

          // Walks every element child of the parameters root in document order.
          for (Iterator iElements = elemRoot.elementIterator(); iElements.hasNext(); ) {
              // Iterate over the parameter Elements
              Element origElem = (Element) iElements.next();

              String ename = origElem.attributeValue("name");
              String opaque = origElem.attributeValue("opaque");
              if (m_advSettingsParams.contains(origElem)) continue;

              // Create new Elem
              Element newElem = elem.addElement(ename);

              // Every output element gets an opaque attribute, false unless the parameter says
              // exactly true. The attribute loop below may then overwrite it with the parameter's
              // own opaque value.
              if (opaque != null && opaque.equals("true"))
              {
                   newElem.addAttribute("opaque", "true");
              }
              else
              {
                   newElem.addAttribute("opaque", "false");
              }          

              // Iterate over Attributes of orig Element
              for (int i=0; i < origElem.attributeCount(); i++) {
                  Attribute atr = (Attribute) origElem.attribute(i);
                  // Add all attributes exept name
                  if (!atr.getName().equals("name"))
                    newElem.addAttribute(atr.getName(), atr.getText());
              }
              // Handle child value
              Element origVal = (Element) origElem.elements().get(0);
              // The first child element is taken as the value, which is how every builder in this
              // class creates parameters. Only its xsi:type attribute is copied, and its text or
              // child elements are copied without decryption.
              Element newVal = newElem.addElement("value");
              newVal.addAttribute(CCLStartupConfiguration.qnXSIType, origVal.attributeValue(CCLStartupConfiguration.qnXSIType));
              if(opaque != null && opaque.equals("true")){
                  List lElem = origVal.elements();
                  for(int i = 0;i < lElem.size(); i++){
                      Element item = (Element)  ((Element) lElem.get(i)).clone();
                      newVal.add(item);   
                  }
              } 
              else {          
                   newVal.setText(origVal.getText());
              }
          }
            str = docElem.asXML();
            return str;
        } 
        catch (Exception e)
        {
            // Any failure, including one from init, is rewrapped with only its message, so the
            // caller does not see the original exception type or code.
            throw new CCLConfigurationException(e.getLocalizedMessage());
        }
    }

    @Override
    public Collection getParameterNames()
    throws CCLConfigurationException
    {
        // Returns the live key set of the resolved map, so it reflects later init calls, and
        // removing a key from it removes that parameter from the map.
        return m_parameterNameValueMap.keySet();
    }

    @Override
    public synchronized String getValue(String paramName, boolean decrypt)
    throws CCLConfigurationException
    {
          return getValue(paramName, decrypt, true);
    }

    @Override
    public synchronized Element getValueElement(String paramName, boolean decrypt)
    throws CCLConfigurationException
    {
         return getValueElement(paramName, decrypt, true);
    }

    /**
     * Creates the crypto factory and its session once, then reuses the session for every later
     * decryption. A crypto exception keeps its message; any other throwable is reported under code
     * 7.
     */
    private synchronized EncryptingSession getCrypto ()
    throws CCLConfigurationException
    {
          if(null == m_cf){

            m_cf = new CAMFactory ();
            try  {
                    m_cf.initialize ("<initializeDocument><serviceID>CFGAPI</serviceID></initializeDocument>".getBytes());
                    m_es = m_cf.createEncryptingSession ();
            } catch (CAMCryptoException e){
                    throw new CCLConfigurationException(e.getMessage());
            } 
            catch (Throwable e) {
                    // Wrap any generated exception up as a CCLConfigurationException. 
                    Object[] args = {e.getMessage()};
                    throw new CCLConfigurationException(7, args);
            }
          } 
          return m_es;          
    }

    @Override
    public Map getProductLocaleList(String locale)
    throws CCLConfigurationException
    {
        // Builds the lists and maps lazily, then returns an id-to-description map for the
        // requested display locale, cached per normalized locale.
        initializeProductLocaleMaps ();
        return getListFromMapHelper(locale, m_productLocales,
                                    m_productLocaleList, LIST_LOCALE);
    }

    @Override
    public Map getContentLocaleList(String locale)
    throws CCLConfigurationException
    {
        initializeContentLocaleMaps ();
        return getListFromMapHelper(locale, m_contentLocales,
                                    m_contentLocaleList, LIST_LOCALE);
    }

    @Override
    public Map getTimeZones(String locale)
    throws CCLConfigurationException
    {
        // A null locale falls back to en.
        String localeID = normalizeLocaleHelper(locale != null ? locale : "en");
        return ToolkitResources.getTimeZoneDescriptions(localeID);
    }

    @Override
    public String export()
    throws CCLConfigurationException
    {
        // The export draws on every lazy structure, so all are built first. Each builder does
        // nothing if its data already exists, including data set by reloadGlobalConfiguration.
        initializeProductLocaleMaps ();
        initializeContentLocaleMaps ();
        initializeCurrencies ();
        initializeFonts ();
        initializeGlobalParams ();

        Document doc = DocumentHelper.createDocument ();
        Element param;
        Element value;
        Element root;

        root = DocumentHelper.createElement ("localeExport");
        doc.add (root);

        root.add (new Namespace ("SOAP-ENC", "http://schemas.xmlsoap.org/soap/encoding/"));
        root.add (new Namespace ("cm", "http://developer.norbevia.com/schemas/bibus/3/"));
        root.add (new Namespace ("xs", "http://www.w3.org/2001/XMLSchema"));
        root.add (new Namespace ("xsi", "http://www.w3.org/2001/XMLSchema-instance"));

        // localeConfiguration/serverLocale
        param = DocumentHelper.createElement ("serverLocale");
        root.add (param);
        param.addAttribute(CM_XSI_TYPE_ATTR, "cm:languageProp");
        value = DocumentHelper.createElement ("value");
        param.add (value);
        value.addAttribute(CM_XSI_TYPE_ATTR, "xs:string");
        // getValue returns an empty string when serverLocale is absent, and that becomes empty
        // element text.
        value.setText (getValue (XML_SERVER_LOCALE, true));
         
        // localeConfiguration/serverTimeZoneID
        param = DocumentHelper.createElement ("serverTimeZoneID");
        root.add (param);
        param.addAttribute(CM_XSI_TYPE_ATTR, "cm:stringProp");
        value = DocumentHelper.createElement ("value");
        param.add (value);
        value.addAttribute(CM_XSI_TYPE_ATTR, "xs:string");
        value.setText (getValue (XML_SERVER_TIME_ZONE_ID, true));
         
        // localeConfiguration/productLocaleMap
        param = DocumentHelper.createElement ("productLocaleMap");
        root.add (param);
        // This is the map from reloadGlobalConfiguration when a productLocaleMap parameter exists,
        // otherwise the one read from the locale file.
        exportMap (m_productLocaleMap, param);
         
        // localeConfiguration/contentLocaleMap
        param = DocumentHelper.createElement ("contentLocaleMap");
        root.add (param);
        exportMap (m_contentLocaleMap, param);
         
        // localeConfiguration/supportedProductLocales
        param = DocumentHelper.createElement ("supportedProductLocales");
        root.add (param);
        exportList (m_productLocaleList, param, "language");
         
        // localeConfiguration/supportedContentLocales
        param = DocumentHelper.createElement ("supportedContentLocales");
        root.add (param);
        exportList (m_contentLocaleList, param, "language");
         
        // localeConfiguration/supportedCurrencies
        param = DocumentHelper.createElement ("supportedCurrencies");
        root.add (param);
        exportList (m_currencyList, param, "token");
         
        // localeConfiguration/defaultFont
        param = DocumentHelper.createElement ("defaultFont");
        root.add (param);
        param.addAttribute(CM_XSI_TYPE_ATTR, "cm:stringProp");
        value = DocumentHelper.createElement ("value");
        param.add (value);
        value.addAttribute(CM_XSI_TYPE_ATTR, "xs:string");
        value.setText (getValue (XML_DEFAULT_FONT, true));
         
        // localeConfiguration/supportedFonts
        param = DocumentHelper.createElement ("supportedFonts");
        root.add (param);
        exportList (m_fontList, param, "string");

        // localeConfiguration/cookieDomain
        Element valueElem = (Element) m_globalParameterNameValueMap.get (XML_COOKIE_DOMAIN);
        String sValue = (valueElem != null) ? valueElem.getText() : "";
        param = DocumentHelper.createElement ("cookieDomain");
        root.add (param);
        param.addAttribute(CM_XSI_TYPE_ATTR, "cm:stringProp");
        value = DocumentHelper.createElement ("value");
        param.add (value);
        value.addAttribute(CM_XSI_TYPE_ATTR, "xs:string");
        value.setText (sValue);

        // localeConfiguration/cookiePath
        valueElem = (Element) m_globalParameterNameValueMap.get (XML_COOKIE_PATH);
        sValue = (valueElem != null) ? valueElem.getText() : "";
        param = DocumentHelper.createElement ("cookiePath");
        root.add (param);
        param.addAttribute(CM_XSI_TYPE_ATTR, "cm:stringProp");
        value = DocumentHelper.createElement ("value");
        param.add (value);
        value.addAttribute(CM_XSI_TYPE_ATTR, "xs:string");
        value.setText (sValue);

        // localeConfiguration/cookieSecure
        valueElem = (Element) m_globalParameterNameValueMap.get (XML_COOKIE_SECURE);
        sValue = (valueElem != null) ? valueElem.getText() : "";
        param = DocumentHelper.createElement ("cookieSecure");
        root.add (param);
        param.addAttribute(CM_XSI_TYPE_ATTR, "cm:booleanProp");
        value = DocumentHelper.createElement ("value");
        param.add (value);
        value.addAttribute(CM_XSI_TYPE_ATTR, "xs:boolean");
        value.setText (sValue);

        // localeConfiguration/emailEncoding
        param = DocumentHelper.createElement ("emailEncoding");
        root.add (param);
        param.addAttribute(CM_XSI_TYPE_ATTR, "cm:stringProp");
        value = DocumentHelper.createElement ("value");
        param.add (value);
        value.addAttribute(CM_XSI_TYPE_ATTR, "xs:string");
        value.setText (getValue(XML_EMAIL_ENCODING, true));

        // localeConfiguration/archiveLocationFileSchemeRoot
        Element newValueElem = (Element) m_globalParameterNameValueMap.get(XML_ARCHIVE_LOCATION_FILESCHEME_ROOT);
        String sNewValue = (newValueElem != null) ? newValueElem.getText() : "";
        param = DocumentHelper.createElement(XML_ARCHIVE_LOCATION_FILESCHEME_ROOT);
        root.add (param);
        param.addAttribute(CM_XSI_TYPE_ATTR, "cm:anyURIProp");
        value = DocumentHelper.createElement("value");
        param.add(value);
        value.addAttribute(CM_XSI_TYPE_ATTR, "xs:string");
        value.setText(sNewValue);

        // localeConfiguration/aliasRoots
        newValueElem = (Element) m_globalParameterNameValueMap.get(XML_ALIAS_ROOTS);
        if (newValueElem != null)
        {
          param = DocumentHelper.createElement(XML_ALIAS_ROOTS);
          root.add(param);
          // Detaching moves the stored value element out of its source into this export document
          // while the global map still points at it. The attribute changes below therefore also
          // change the cached element.
          newValueElem.detach();
          Attribute typeAttr = newValueElem.attribute("type");
          if (typeAttr != null) newValueElem.remove(typeAttr);
          Attribute arrayTypeAttr = newValueElem.attribute("arrayType");
          if (arrayTypeAttr != null) newValueElem.remove(arrayTypeAttr);
          newValueElem.addAttribute(CM_XSI_TYPE_ATTR, "SOAP-ENC:Array");
          param.add(newValueElem);
        }

        return (doc.asXML ());
    }

    @Override
    public boolean validateProductLocale(String locale)
    throws CCLConfigurationException
    {
        // Checks the id with ToolkitResources first, then membership in the supported product
        // list. The list check is case-sensitive except for the four older codes, which are
        // matched ignoring case: IN is tested as id, while EN-US is looked up unchanged.
        if (locale != null)
        {
            boolean result = validateLocaleHelper(locale);
            if (result)
            {
                initializeProductLocaleMaps ();

                if (locale.compareToIgnoreCase("in") == 0)
                    result = m_productLocaleList.contains("id");
                else if (locale.compareToIgnoreCase("in-id") == 0)
                    result = m_productLocaleList.contains("id-id");
                else if (locale.compareToIgnoreCase("iw") == 0)
                    result = m_productLocaleList.contains("he");
                else if (locale.compareToIgnoreCase("iw-il") == 0)
                    result = m_productLocaleList.contains("he-il");
                else
                    result = m_productLocaleList.contains(locale);
            }
            return result;
        }
        // A null locale is rejected with code 10 rather than returning false.
        throw new CCLConfigurationException(10);
    }

    @Override
    public boolean validateContentLocale(String locale)
    throws CCLConfigurationException
    {
        if (locale != null)
        {
            boolean result = validateLocaleHelper(locale);
            if (result)
            {
                initializeContentLocaleMaps ();

                if (locale.compareToIgnoreCase("in") == 0)
                    result = m_contentLocaleList.contains("id");
                else if (locale.compareToIgnoreCase("in-id") == 0)
                    result = m_contentLocaleList.contains("id-id");
                else if (locale.compareToIgnoreCase("iw") == 0)
                    result = m_contentLocaleList.contains("he");
                else if (locale.compareToIgnoreCase("iw-il") == 0)
                    result = m_contentLocaleList.contains("he-il");
                else if (locale.compareToIgnoreCase("nb") == 0)
                {
                    // nb is accepted when either nb or no is listed; nb-no likewise accepts no-no.
                    result = m_contentLocaleList.contains("nb");
                    if (!result)
                        result = m_contentLocaleList.contains("no");
                }
                else if (locale.compareToIgnoreCase("nb-no") == 0)
                {
                    result = m_contentLocaleList.contains("nb-no");
                    if (!result)
                        result = m_contentLocaleList.contains("no-no");
                }
                else
                    result = m_contentLocaleList.contains(locale);
            }
            return result;
        }
        throw new CCLConfigurationException(10);
    }

    @Override
    public boolean validateContentLocaleStrict(String locale)
    throws CCLConfigurationException
    {
        if (locale != null)
        {
            boolean result = validateLocaleHelper(locale);
            if (result)
            {
                initializeContentLocaleMaps ();
                // No alias mapping here: the exact string must be in the content list.
                result = m_contentLocaleList.contains(locale);
            }
            return result;
        }
        throw new CCLConfigurationException(10);
    }

    @Override
    public String normalizeLocale(String locale)
    throws CCLConfigurationException
    {
        if (locale != null)
            return normalizeLocaleHelper(locale);
        throw new CCLConfigurationException(10);
    }

    @Override
    public String mapProductLocale(String locale, boolean normalize)
    throws CCLConfigurationException
    {
        initializeProductLocaleMaps ();

        String key = (normalize) ? normalizeLocale(locale) : locale;
        String value = null;
        // Keys shorter than two characters skip the map and end in the error below. Otherwise the
        // lookup falls through exact key, language wildcard, first-three-characters wildcard,
        // global *, then the server locale.
        if ((key.length() >= 2))
        {
            value = (String) m_productLocaleMap.get(key);
            if (value == null)
            {
                int countrySep = key.indexOf('-');

                // Try Wildcard - e.g. en -> en-*
                if (countrySep == -1)
                {
                    // A bare language such as en becomes en-*.
                    key += WILDCARD;
                    value = (String) m_productLocaleMap.get(key);
                }

                // Try Wildcard - e.g. en-us -> en-*
                if (value == null)
                {
                    // Keeps the first three characters and appends *, so en-us becomes en-*. For a
                    // bare language the key already ended in -*, and the same key is tried again.
                    key = key.substring(0,3) + "*";
                    value = (String) m_productLocaleMap.get(key);                          

                    // Try Global Wildcard - e.g. xy-zx -> *
                    if (value == null)
                    {
                            value = (String) m_productLocaleMap.get("*");             

                        //fall back to the default locale in case no match is found in map
                        if (value == null)
                        {
                            // map normalized xx to xx-yy, where xx-yy is server-locale
                            // if map does not contain "*"
                            value = normalizeLocale (getValue(XML_SERVER_LOCALE, true));
                            // The last fallback is the normalized server locale cut to its first
                            // two characters; for example, en-us gives en.
                            if (value != null && value.length() < 2)
                              value = null;
                          else
                              value = value.substring(0,2);
                        }
                    }
                }
            }
        }

        if (value == null)
        {
            Object[] args = {locale};
            // The error carries the caller's original locale, not the normalized key.
            throw new CCLConfigurationException(13, args);
        }

        return value;
    }

    /**
     * Same lookup cascade as mapProductLocale but without the server-locale fallback; returns null
     * when nothing matches.
     */
    private String getMappedContentLocale(String locale, boolean normalize)
    throws CCLConfigurationException
    {
        initializeContentLocaleMaps ();

        String key = (normalize) ? normalizeLocale(locale) : locale;
        String value = null;
        if ((key.length() >= 2))
        {
            value = (String) m_contentLocaleMap.get(key);

            if (value == null)
            {
                int countrySep = key.indexOf('-');

                // Try Wildcard - e.g. en -> en-*
                if (countrySep == -1)
                {
                    key += WILDCARD;
                    value = (String) m_contentLocaleMap.get(key);
                }

                // Try Wildcard - e.g. en-us -> en-*
                if (value == null)
                {
                    key = key.substring(0,3) + "*";
                    value = (String) m_contentLocaleMap.get(key);
                    
                    // Try Global Wildcard - e.g. xy-zx -> *
                    if (value == null)
                        value = (String) m_contentLocaleMap.get("*");                    
                }
            }
        }

        return value;
    }

    @Override
    public String mapContentLocale(String locale, boolean normalize)
    throws CCLConfigurationException
    {  
        String value = getMappedContentLocale(locale, normalize);

        // Unlike the product mapping, this fallback keeps the whole normalized server locale, so
        // en-us stays en-us.
        if (value == null)
        {
            //fall back to the default locale in case no match is found in map
            value = normalizeLocale (getValue(XML_SERVER_LOCALE, true));
            if (value != null && value.length() < 2)
               value = null;
        }

        if (value == null)
        {
            Object[] args = {locale};
            throw new CCLConfigurationException(13, args);    
        }

        return value;
    }

    @Override
    public String mapContentLocaleStrict(String locale, boolean normalize)
    throws CCLConfigurationException
    {  
        // May return null, leaving the fallback decision to the caller.
        return getMappedContentLocale(locale, normalize);
    }

    @Override
    public String resolveEffectivePath(String path)
    {
                return CCLConfigurationUtils.resolveEffectivePath (path);
    }

    @Override
    public Map getCurrencies (String locale)
    throws CCLConfigurationException
    {
        initializeCurrencies ();
        return getListFromMapHelper(locale, m_currencies, m_currencyList,
                                    LIST_CURRENCY);
    }

    @Override
    public List getFonts (String locale)
    throws CCLConfigurationException
    {
        initializeFonts ();
        // The locale argument is ignored, and the cached list itself is returned.
        return m_fontList;
    }

    @Override
    public String mapFont(String globalFontName)
    throws CCLConfigurationException
    {
        initializeFontsMap ();
        // A font name with no mapping maps to itself.
        String value = (String) m_fontsMap.get(globalFontName);
        if (value != null)
            return value;
        //fall back to the global font name in case no match is found in map
        return globalFontName;
    }

    @Override
    public Map getFontMappings()
    throws CCLConfigurationException
    {
        initializeFontsMap ();
        return m_fontsMap;
    }

    @Override
    public boolean isInternalSSL()
    throws CCLConfigurationException
    {
        // Calls init on every check, which also rebuilds the locale data. A dispatcher URI counts
        // as SSL when its resolved value starts with https, compared case-sensitively.
        init ();
        String sURL = getValue(XML_INTERNAL_DISP_URI, true);
        return sURL.startsWith(XML_HTTPS_ID);
    }

    @Override
    public boolean isExternalSSL()
    throws CCLConfigurationException
    {
        init ();
        String sURL = getValue(XML_EXTERNAL_DISP_URI, true);
        return sURL.startsWith(XML_HTTPS_ID);
    }

    @Override
    public String getComponentVersion(String shortComponentName)
    throws CCLConfigurationException
    {
        if (shortComponentName != null)
        {
            initializeComponentMap ();
            // An unknown component name gives an empty string, not an error.
            String sVersionInfo = (String) m_componentMap.get(shortComponentName);
            return (sVersionInfo == null) ? "" : sVersionInfo;
        }
        throw new CCLConfigurationException(10);
    }

    /**
     * Returns a parameter's value as text: the XML of the value element when the parameter is
     * opaque or its value has child elements, otherwise the element's text. A missing parameter
     * yields an empty string, and an empty name yields the whole document. Decryption always works
     * on a clone, so the stored documents keep their encrypted text.
     */
    @Override
    public synchronized String getValue(String paramName, boolean decrypt,
                                         boolean resolvePaths)
    throws CCLConfigurationException
    {

        Element paramElement;
        StringBuilder oString = new StringBuilder();

        if (null == paramName)
        {
            throw new CCLConfigurationException(10);
        }
        else if (paramName.length() > 0)
        {
            if (resolvePaths)
             paramElement = m_parameterNameValueMap.get(paramName);
            else
             paramElement = m_parameterNameValueUnresolvedMap.get(paramName);
            if (null != paramElement)
            {
              // Check if the element is opaque, in this case return the whole element...
              String opaque = paramElement.attributeValue("opaque"); 
              Element valueElement = paramElement.element(CCLStartupConfiguration.qnValue);
              // && binds tighter than ||, so an opaque-true parameter, or any value with child
              // elements, takes the XML branch.
              if (null != opaque && 0 == opaque.compareToIgnoreCase("true") || !valueElement.isTextOnly())
              {
                // check if we need to decrypt
                if (decrypt)
                {
                    EncryptingSession es = getCrypto();
                    valueElement = decryptXML ((Element) valueElement.clone(), es);
               }
               // return the element
               oString.append(valueElement.asXML());
             }
             else
           {
             // We can get here only if this is an atomic non-opaque element
             // value is indeed atomic content that may or may not need to be decrypted.
             String encrypted = valueElement.attributeValue ("encrypted");
             String value = valueElement.getText();
             // Text is decrypted only when decrypt is requested and the value is marked encrypted
             // true in any letter case.
             if (decrypt && null != encrypted && 0 == encrypted.compareToIgnoreCase("true"))
             {
                EncryptingSession es = getCrypto();
                value = decryptString(value,es);
             }
                   oString.append (value);
         }
       }
    }
     else
     {
          Element rootElement;

          if (resolvePaths)
            rootElement = m_ConfigDoc.getRootElement();
          else
            rootElement = m_ConfigUnresolvedDoc.getRootElement();

          // The whole-document branch decrypts every qualifying leaf in a clone through
          // decryptXML.
          if (decrypt)
          {
            // Get an encryptingSession with decrpyt
            EncryptingSession es = getCrypto();
            rootElement = decryptXML ((Element) rootElement.clone(), es);
          }
          oString.append (rootElement.asXML());
     }
    return oString.toString();
   }

   /**
    * Returns a clone of the value element, a clone of the whole parameters root for an empty name,
    * or null for an unknown name. Because a clone is returned, changes to it never reach the
    * stored documents.
    */
   @Override
   public synchronized Element getValueElement(String paramName, boolean decrypt,
                                               boolean resolvePaths)
   throws CCLConfigurationException
   {
    if (null == paramName)
    {
        throw new CCLConfigurationException(10);
    }

    Element element = null;

    if (paramName.length() > 0)
    {
     Object found;
     if (resolvePaths)
     found = m_parameterNameValueMap.get(paramName);
     else
     found = m_parameterNameValueUnresolvedMap.get(paramName);
     if (null != found)
     {
        Element valueElement = ((Element)found).element(CCLStartupConfiguration.qnValue);
              element = (Element)valueElement.clone();
     }
}
else
{
 if (resolvePaths)
    element = (Element)m_ConfigDoc.getRootElement().clone();
 else
      element = (Element)m_ConfigUnresolvedDoc.getRootElement().clone();
}

   if (null != element && decrypt)
   {
      EncryptingSession es = getCrypto();
      element = decryptXML (element, es);
   }

        return element;
  }

    /**
     * Each structure is built only while it is still null. Values set by reloadGlobalConfiguration
     * therefore take precedence, and the locale file is read only for whatever is left.
     */
    private synchronized void initializeProductLocaleMaps ()
    throws CCLConfigurationException
    {
        if (m_productLocaleList == null)
        {
            m_productLocaleList = new ArrayList();
            loadList(m_productLocaleList, XML_SUPPORTED_PRODUCT_LOCALES, XML_LOCALE);
        }

        if (m_productLocaleMap == null)
        {
            m_productLocaleMap = new HashMap();
            loadMap(m_productLocaleMap, XML_PRODUCT_LOCALE_MAP, XML_LOCALE_MAP);
        }

        if (m_productLocales == null)
        {
            // The per-display-locale description cache starts empty and is filled by
            // getListFromMapHelper.
            m_productLocales = new HashMap();
        }
    }

    private synchronized void initializeContentLocaleMaps ()
    throws CCLConfigurationException
    {
        if (m_contentLocaleList == null)
        {
            m_contentLocaleList = new ArrayList();
            loadList(m_contentLocaleList, XML_SUPPORTED_CONTENT_LOCALES, XML_LOCALE);
        }

        if (m_contentLocaleMap == null)
        {
            m_contentLocaleMap = new HashMap();
            loadMap(m_contentLocaleMap, XML_CONTENT_LOCALE_MAP, XML_LOCALE_MAP);
        }

        if (m_contentLocales == null)
        {
            m_contentLocales = new HashMap();
        }
    }

    private synchronized void initializeCurrencies ()
    throws CCLConfigurationException
    {
        if (null == m_currencyList)
        {
            m_currencyList = new ArrayList();
            loadList(m_currencyList, XML_SUPPORTED_CURRENCIES, XML_CURRENCY);
        }

        if (null == m_currencies)
        {
            m_currencies = new HashMap();
        }
    }

    private synchronized void initializeFonts ()
    throws CCLConfigurationException
    {
        if (null == m_fontList)
        {
            m_fontList = new ArrayList();
            loadList(m_fontList, XML_SUPPORTED_FONTS, XML_FONT);
        }
    }

    private synchronized void initializeFontsMap ()
    throws CCLConfigurationException
    {
        if (m_fontsMap == null)
        {
            m_fontsMap = new HashMap();
            loadMap(m_fontsMap, XML_FONTS_MAP, XML_FONT_MAP);
        }
    }

    private synchronized void initializeGlobalParams ()
    throws CCLConfigurationException
    {
        if (null == m_globalParameterNameValueMap)
        {
            m_globalParameterNameValueMap = new HashMap();
            loadGlobalParameters(m_globalParameterNameValueMap);
        }
    }

    private synchronized void initializeComponentMap ()
    throws CCLConfigurationException
    {
        // Reads the component list file once. Each line containing _version= contributes the text
        // before it as the name and the text after it as the version; for example, abc_version=xyz
        // maps abc to xyz. Lines without the marker are skipped.
        if (m_componentMap == null)
        {
            try
            {
                m_componentMap = new HashMap();
                File cmpLstFile = new File (resolveEffectivePath(CMPLST_FILE));
                FileInputStream fis = new FileInputStream (cmpLstFile);
                InputStreamReader isr = new InputStreamReader (fis);
                BufferedReader reader = new BufferedReader (isr);
                String sLookingFor = "_version=";
                for (String sLine = reader.readLine(); sLine != null; sLine = reader.readLine())
                {
                    int index = sLine.indexOf(sLookingFor);
                    if (index != -1)
                        m_componentMap.put(sLine.substring(0,index),
                                           sLine.substring(index+sLookingFor.length()));
                }
                fis.close();
            }
            catch (FileNotFoundException e)
            {
                // Resetting to null lets a later call try the file again instead of keeping a
                // partial map.
                m_componentMap = null;
                throw new CCLConfigurationException(14);
            }
            catch (IOException e)
            {
                m_componentMap = null;
                throw new CCLConfigurationException(15);
            }
        }
    }

    /**
     * Collects the id attribute of each tagEntry child under the tagName section of the locale
     * file. Nothing is added if the root is not localeConfiguration or the section is absent.
     */
    private void loadList (List list, String tagName, String tagEntry)
    throws CCLConfigurationException
    {
        if (null == list)
            return;

        // The guard ensures only one thread creates and fills the shared locale document. loadMap
        // and loadGlobalParameters use the same guard and the same lazy load.
        synchronized(m_localeDocGuard)
        {
            if (null == m_localeDoc)
            {
                m_localeDoc = DocumentHelper.createDocument ();
                getLocaleDoc(m_localeDoc);
            }
        }

        Element rootElement = m_localeDoc.getRootElement();
        if (rootElement.getName().compareTo(XML_ROOT) == 0)
        {
            Element localeElement = rootElement.element(tagName);
            if (localeElement != null)
            {
                Iterator elementIterator = localeElement.elements(tagEntry).iterator();
                while (elementIterator.hasNext())
                {
                    Element element = (Element) elementIterator.next();
                    String value = element.attributeValue("id");
                    list.add(value);
                }
            }
        }
    }

    private void loadMap (Map map, String tagName, String tagEntry)
    throws CCLConfigurationException
    {
        if (null == map)
            return;

        synchronized(m_localeDocGuard)
        {
            if (null == m_localeDoc)
            {
                m_localeDoc = DocumentHelper.createDocument ();
                getLocaleDoc(m_localeDoc);
            }
        }

        Element rootElement = m_localeDoc.getRootElement();
        if (rootElement.getName().compareTo(XML_ROOT) == 0)
        {
            Element localeElement = rootElement.element(tagName);
            if (localeElement != null)
            {
                Iterator elementIterator = localeElement.elements(tagEntry).iterator();
                while (elementIterator.hasNext())
                {
                    Element element = (Element) elementIterator.next();
                    // A later entry with the same key overwrites an earlier one.
                    String key = element.attributeValue("key");
                    String value = element.attributeValue("value");
                    map.put(key, value);
                }
            }
        }
    }

    /**
     * Maps each top-level parameter's name to its value element; the element stays inside the
     * cached locale document.
     */
    private void loadGlobalParameters (Map map)
    throws CCLConfigurationException
    {
        if (null == map)
            return;

        synchronized(m_localeDocGuard)
        {
            if (null == m_localeDoc)
            {
                m_localeDoc = DocumentHelper.createDocument ();
                getLocaleDoc(m_localeDoc);
            }
        }

        Element rootElement = m_localeDoc.getRootElement();
        if (rootElement.getName().compareTo(XML_ROOT) == 0)
        {
                    Iterator elementIterator = rootElement.elements("parameter").iterator();
            while (elementIterator.hasNext())
            {
                Element paramElement = (Element) elementIterator.next();
                String name = paramElement.attributeValue("name");
                Element valueElement = paramElement.element("value");
                // Writes to the field rather than the map argument; when called from
                // initializeGlobalParams, both are the same map.
                m_globalParameterNameValueMap.put (name, valueElement);
            }
        }
    }

    private static void loadListFromParam (List list, Element parameter)
    //
    // e.g. parameter = getValueElement("supportedProductLocales", false)
    {
        // local-name() matching ignores namespaces, so both prefixed and unprefixed value and item
        // elements are found.
        List entries = parameter.selectNodes("*[local-name()='value']/*[local-name()='item']");
        Iterator it = entries.iterator();
        while (it.hasNext())
        {
            Element item = (Element) it.next();
            list.add(item.getText());
        }
    }

    private static void loadMapFromParam (Map map, Element parameter)
    //
    // e.g. parameter = getValueElement("productLocaleMap", false)
    {
        List entries = parameter.selectNodes("*[local-name()='value']/*[local-name()='item']");
        Iterator it = entries.iterator();
        while (it.hasNext())
        {
            Element item = (Element) it.next();
            Element key = item.element("key");
            Element value = item.element("value");
            map.put(key.getText(), value.getText());
        }
    }

    private void loadGlobalParamFromParam (Element parameter)
    //
    // Add the global parameter to the global map.
    //
    {
        // Creates the global map on demand. Once it exists, initializeGlobalParams no longer reads
        // the locale file's parameters.
        if (m_globalParameterNameValueMap == null)
        {
            m_globalParameterNameValueMap = new HashMap();
        }

        String name = parameter.attributeValue("name");
        Element valueElement = parameter.element("value");
        m_globalParameterNameValueMap.put (name, valueElement);
    }


    /**
     * Fills the given empty document with the root of the locale configuration file. A missing
     * file gives code 11; a read or parse error, or a document without a root, gives code 12.
     */
    private static void getLocaleDoc (Document localedoc)
    throws CCLConfigurationException
    {
        if (localedoc == null)
        {
            throw new CCLConfigurationException(10);
        }

        try
        {
            File configFile = new File (CCLConfigurationUtils.resolveEffectivePath(LOCALE_CONFIGURATION_FILE));
            if (!configFile.exists())
            {
                throw new CCLConfigurationException(11);
            }

            SAXReader reader = new SAXReader ();
            Document doc = reader.read(configFile);

            Element rootElement = doc.getRootElement();
            if (rootElement == null)
            {
                throw new CCLConfigurationException(12);
            }

            // The root is detached from the parsed document so it can become the root of the
            // caller's document.
            rootElement.detach();
            localedoc.setRootElement(rootElement);
        }
        catch (DocumentException e)
        {
            // Error reading or parsing configuration file - Parser Illegal State
            throw new CCLConfigurationException(12);
        }
    }

     /**
      * Replaces the locale, currency and font data with the values of same-named parameters from
      * the unresolved map when present. Absent parameters leave the existing data, and the lazy
      * builders later fill any gaps from the locale file.
      */
     private synchronized void reloadGlobalConfiguration ()
     throws CCLConfigurationException
     {
        Element tagElement = getValueElement (XML_SUPPORTED_PRODUCT_LOCALES,
                                              false);
        if (tagElement != null)
        {
            m_productLocaleList = new ArrayList();
            loadListFromParam(m_productLocaleList, tagElement);
            // Dropping the description cache forces descriptions to be rebuilt from the new list.
            m_productLocales = null;
        }

        tagElement = getValueElement (XML_PRODUCT_LOCALE_MAP, false);
        if (tagElement != null)
        {
            m_productLocaleMap = new HashMap();
            loadMapFromParam(m_productLocaleMap, tagElement);
        }

        tagElement = getValueElement (XML_SUPPORTED_CONTENT_LOCALES, false);
        if (tagElement != null)
        {
            m_contentLocaleList = new ArrayList();
            loadListFromParam(m_contentLocaleList, tagElement);
            m_contentLocales = null;
        }

        tagElement = getValueElement (XML_CONTENT_LOCALE_MAP, false);
        if (tagElement != null)
        {
            m_contentLocaleMap = new HashMap();
            loadMapFromParam(m_contentLocaleMap, tagElement);
        }

        tagElement = getValueElement (XML_SUPPORTED_CURRENCIES, false);
        if (tagElement != null)
        {
            m_currencyList = new ArrayList();
            loadListFromParam(m_currencyList, tagElement);
            m_currencies = null;
        }

        tagElement = getValueElement (XML_SUPPORTED_FONTS, false);
        if (tagElement != null)
        {
            m_fontList = new ArrayList();
            loadListFromParam(m_fontList, tagElement);
        }

        // Cookie parameters are taken from the unresolved map, that is, with variables replaced
        // but paths left as written.
        tagElement = m_parameterNameValueUnresolvedMap.get (XML_COOKIE_DOMAIN);
        if (tagElement != null)
            loadGlobalParamFromParam(tagElement);

        tagElement = m_parameterNameValueUnresolvedMap.get (XML_COOKIE_PATH);
        if (tagElement != null)
            loadGlobalParamFromParam(tagElement);
        
        tagElement = m_parameterNameValueUnresolvedMap.get (XML_COOKIE_SECURE);
        if (tagElement != null)
            loadGlobalParamFromParam(tagElement);
     }

    /**
     * Writes a map as an array property. For three entries, arrayType reads cm:localeMapEntry[3],
     * and each entry becomes an item with key and value strings, in the map's iteration order.
     */
    private static void exportMap (Map localeMap, Element param)
    {
        param.addAttribute(CM_XSI_TYPE_ATTR, "cm:localeMapEntryArrayProp");
        Element value = DocumentHelper.createElement ("value");
        param.add (value);
        value.addAttribute(CM_XSI_TYPE_ATTR, "SOAP-ENC:Array");
        value.addAttribute("SOAP-ENC:arrayType", "cm:localeMapEntry[" + new Integer(localeMap.size()).toString() + "]");
        Iterator it = localeMap.entrySet().iterator();
        while (it.hasNext())
        {
            Map.Entry entry = (Map.Entry) it.next();
            Element item = DocumentHelper.createElement ("item");
            value.add (item);
            item.addAttribute(CM_XSI_TYPE_ATTR, "cm:localeMapEntry");
            Element entryKey = DocumentHelper.createElement ("key");
            item.add (entryKey);
            entryKey.addAttribute(CM_XSI_TYPE_ATTR, "xs:string");
            entryKey.setText (entry.getKey().toString());
            Element entryValue = DocumentHelper.createElement ("value");
            item.add (entryValue);
            entryValue.addAttribute(CM_XSI_TYPE_ATTR, "xs:string");
            entryValue.setText (entry.getValue().toString());
        }
    }

    /**
     * type selects the property name; for example, language gives cm:languageArrayProp. The array
     * type is cm:string with the list size, or 0 for a null list.
     */
    private static void exportList (List list, Element param, String type)
    {
        param.addAttribute(CM_XSI_TYPE_ATTR, "cm:" + type + "ArrayProp");
        Element value = DocumentHelper.createElement ("value");
        param.add (value);
        value.addAttribute(CM_XSI_TYPE_ATTR, "SOAP-ENC:Array");

        if (list != null)
        {
            value.addAttribute("SOAP-ENC:arrayType", "cm:string[" + new Integer(list.size()).toString() + "]");
            Iterator it = list.iterator();
            while (it.hasNext())
            {
                Object entry = it.next();
                Element item = DocumentHelper.createElement ("item");
                value.add (item);
                item.addAttribute(CM_XSI_TYPE_ATTR, "xs:string");
                item.setText (entry.toString());
            }
        }
        else
        {
            value.addAttribute("SOAP-ENC:arrayType", "cm:string[0]");
        }
    }

    private static String normalizeLocaleHelper (String locale)
    {
        return ToolkitResources.normalizeLocaleIdentifier (locale);
    }

    private boolean validateLocaleHelper (String locale)
    {
        return ToolkitResources.validateLocaleId (locale);
    }

    /**
     * Returns the cached id-to-description map for the normalized display locale, building it on
     * the first request. The TreeMap sorts entries by id, and an unknown type caches an empty map.
     */
    private static Map getListFromMapHelper (String locale, Map maps,
                                             List list, int type)
    {
        String localeID = normalizeLocaleHelper(locale != null ? locale : "en");
        Map foundMap = (Map) maps.get(localeID);

        if (null == foundMap)
        {
            Map sortedMap = new TreeMap ();
            Iterator it = list.iterator ();
            switch (type)
            {
            case LIST_LOCALE:
                while (it.hasNext())
                {
                    String id = (String) it.next ();
                    String desc = ToolkitResources.getLocaleDescription (id, localeID);
                    sortedMap.put (id, desc);
                }
                break;

            case LIST_CURRENCY:
                while (it.hasNext())
                {
                    String id = (String) it.next ();
                    String desc = ToolkitResources.getCurrencyDescription (id, localeID);
                    sortedMap.put (id, desc);
                }
                break;

            default:
            }
            foundMap = sortedMap;
            maps.put (localeID, foundMap);
        }

        return foundMap;
    }
    
    /**
     * Expands %NAME% environment variables in every crn value element below the given element
     * whose xsi:type is cfg:folderPath or cfg:filePath. Other values are left as written.
     */
    static void replaceVariables(Element element){
        // Parse element and replace any variable usage
        List valueList = getElementsByTagNameNS (element, "crn","http://developer.norbevia.com/schemas/crconfig/1/", "value");
        for(int k=0; k<valueList.size(); ++k)
        {
                Element valueElement = (Element) valueList.get(k);
                String sType = valueElement.attributeValue (CCLStartupConfiguration.qnXSIType);
                // Because && binds tighter than ||, this skips values whose type is missing or is
                // neither of the two path types.
                if (sType == null || sType.compareTo ("cfg:folderPath") != 0 && sType.compareTo ("cfg:filePath") != 0)
                        continue;
                String parmValue = valueElement.getText ();
                if (parmValue.length() <= 0)
                        continue;
                int index = parmValue.indexOf('%');
                if (index == -1)
                        continue;
                String sNewParmValue = replaceEnvVariables (parmValue);
                valueElement.setText (sNewParmValue);
        }
}

    /**
     * Rewrites every non-empty, path-typed crn value through resolveEffectivePath. _init applies
     * it only to the resolved document.
     */
    static void fixupPaths (Element element)
    {
                List valueList = getElementsByTagNameNS (element, "crn","http://developer.norbevia.com/schemas/crconfig/1/", "value");
        for(int k=0; k<valueList.size(); ++k)
        {
                Element valueElement = (Element) valueList.get(k);
                String sType = valueElement.attributeValue (CCLStartupConfiguration.qnXSIType);
                if (sType == null || sType.compareTo ("cfg:folderPath") != 0 && sType.compareTo ("cfg:filePath") != 0)
                        continue;
                String pathValue = valueElement.getText ();
                if (pathValue.length() > 0)
                {
                        valueElement.setText (CCLConfigurationUtils.resolveEffectivePath(pathValue));
                }
        }
    }

    /**
     * Replaces each %NAME% with the environment variable NAME, keeping %NAME% as written when the
     * variable is unset. Tokenizing on % with delimiters returned lets the loop see each %
     * separately: a%HOME%b becomes the tokens a, %, HOME, %, b, and the output is a, then the
     * value of HOME, then b.
     */
    static String replaceEnvVariables (String sParmValue)
    {
                if (sParmValue != null)
                {
                        String startToken,midToken,endToken;
                        if (sParmValue.indexOf('%') != -1)
                    {
                                midToken = endToken = "";
                                String sNewParmValue = "";
                                StringTokenizer sTokens = new StringTokenizer(sParmValue,"%",true);
                                startToken = sTokens.nextToken();
                                boolean bDoubleToken = false;
                                
                                // The loop stops once startToken is set to the empty literal
                                // below, which happens when the tokens are used up.
                                while(startToken != "")
                                {
                                    if (!startToken.equalsIgnoreCase("%"))
                                    {
                                        sNewParmValue = sNewParmValue + startToken;
                                    }
                                    else if(sTokens.hasMoreTokens())
                                    {
                                        String sValue = "";
                                        midToken = sTokens.nextToken();
                                        // Two adjacent percent signs output a single %, so 100%%
                                        // becomes 100%. bDoubleToken then makes the next pass
                                        // start as if a % had been read.
                                        if (midToken.equalsIgnoreCase("%"))
                                        {
                                            sNewParmValue = sNewParmValue + midToken;
                                            bDoubleToken = true;
                                        }
                                        else
                                        {
                                            sValue = midToken;
                                            if (sTokens.hasMoreTokens())
                                            {
                                               endToken = sTokens.nextToken();
                                               if (endToken.equalsIgnoreCase("%"))
                                               {
                                                   String sEnvVar = System.getenv(sValue);
                                                   if (sEnvVar != null)
                                                   {
                                                       sNewParmValue = sNewParmValue + sEnvVar;
                                                   }
                                                   else
                                                   {
                                                       sNewParmValue = sNewParmValue + "%" + sValue  + "%";
                                                   }
                                               }
                                            }
                                            else
                                            {
                                                // An opening % with no closing one is kept, so a%b
                                                // stays a%b.
                                                sNewParmValue = sNewParmValue + "%" + sValue;
                                            }
                                        }     
                   
                                    }
                                    else
                                    {
                                        // A trailing lone % is copied through.
                                        sNewParmValue = sNewParmValue + "%";
                                    }

                                    midToken = endToken = "" ;
                                    if (sTokens.hasMoreTokens() && !bDoubleToken) 
                                    {
                                        startToken = sTokens.nextToken();
                                    }
                                    else if (sTokens.hasMoreTokens() && bDoubleToken)
                                    {
                                        startToken = "%";
                                        bDoubleToken = false;  
                                    }
                                    else if (!sTokens.hasMoreTokens())
                                    {
                                        startToken = "";
                                    }
                                }
               
                                return sNewParmValue;
                        }
                }
                return sParmValue;
    }

    /**
     * QName equality compares the namespace URI and the local name; the prefix argument only names
     * the Namespace. The starting element itself is never tested, only its descendants, in
     * document order.
     */
    private static List getElementsByTagNameNS (Element element, String sPrefix, String sNamespace, String sLocalName)
    //
    // Recursively collects all descendant elements with the given
    // namespace and local name.
    //
    {
        ArrayList list = new ArrayList ();
        Namespace namespace = new Namespace (sPrefix, sNamespace);
        QName qName = new QName (sLocalName, namespace);
        getElementsByTagNameNSHelper (list, element, qName);
        return list;
    }

    private static void getElementsByTagNameNSHelper (List list, Element element, QName qName)
    {
        int size = element.nodeCount ();
        for (int i = 0; i < size; i++)
        {
            Node node = element.node(i);
            if (node instanceof Element)
            {
                Element elem = (Element) node;
                if (elem.getQName().equals(qName))
                    list.add(elem);
                getElementsByTagNameNSHelper (list, elem, qName);
            }
        }
    }

    private static List getElementsByTagName (Element element, String sLocalName)
    //
    // Recursively collects all descendant elements with the given name.
    //
    {
        ArrayList list = new ArrayList ();
        getElementsByTagNameHelper (list, element, sLocalName);
        return list;
    }

    private static void getElementsByTagNameHelper (List list, Element element, String sLocalName)
    {
        int size = element.nodeCount ();
        for (int i = 0; i < size; i++)
        {
            Node node = element.node(i);
            if (node instanceof Element)
            {
                Element elem = (Element) node;
                // getName is the local name, so prefixed elements match too and namespaces are
                // ignored.
                if (elem.getName().equals(sLocalName))
                    list.add(elem);
                getElementsByTagNameHelper (list, elem, sLocalName);
            }
        }
    }

    /**
     * Decodes the Base64 text, decrypts it with the session and reads the result as UTF-8. An
     * empty string is returned unchanged. A crypto failure keeps its message; any other failure is
     * reported under code 8.
     */
    private static String decryptString(String encryptedBuffer, EncryptingSession es)
    throws CCLConfigurationException
    {
                if(encryptedBuffer.length() > 0)
                {
            byte [] decodedBuffer = null;
            byte[] sDecryptedValue;

            // convert the base64 encoded string to binary data and decode the value
            try
            {            
                    decodedBuffer = base64.decode(0,encryptedBuffer);
                    sDecryptedValue = es.decryptData(decodedBuffer);
                    return new String(sDecryptedValue, "UTF-8");
            }
            catch (CAMCryptoException e)
            {
                    throw new CCLConfigurationException(e.getMessage());
            }
            catch (Throwable e)
            {
                    Object[] args = {e.getMessage()};
                    throw new CCLConfigurationException(8, args);
            }
                }
        return encryptedBuffer;
    }

    /**
     * Decrypts the element itself when it is an encrypted leaf, otherwise every encrypted leaf
     * below it. The element is modified in place and returned.
     */
    private static Element decryptXML(Element encryptedElement, EncryptingSession es)
    throws CCLConfigurationException
    {   
            if ( decryptLeafElement(encryptedElement, es))
                return encryptedElement;

             return ( decryptXMLHelper ( encryptedElement, es));  
   }

  
     private static Element decryptXMLHelper (Element encryptedElement, EncryptingSession es)
        throws CCLConfigurationException
     {
        for (Iterator it = encryptedElement.elementIterator(); it.hasNext();) 
        {
                Node node = (Node) it.next();
                if (node.getNodeType() != Node.ELEMENT_NODE)
                    continue;
                
                // A leaf that decryptLeafElement has decrypted is not searched further, since its
                // new children came from decryption.
                Element element = (Element)node;
                
                // Call the decryptLeaf..if the element is leaf then it will be decrypted and function will return true
                // if decrpytion was done we do not need to explore this any further...
                
                if( decryptLeafElement (element, es))
                    continue;
                
                // If element was not a leaf then continue to explore inside it for more elements...
                element = decryptXMLHelper( element, es);
       }
               
       return encryptedElement;
   }


    private static boolean decryptLeafElement(Element element, EncryptingSession es )
    throws CCLConfigurationException
    {
        Attribute encryptedAttr = element.attribute("encrypted");
        String type = element.attributeValue (CCLStartupConfiguration.qnXSIType);

        // A leaf qualifies when its encrypted attribute is true in any letter case, its xsi:type
        // is not cfg:systemPassword, and it holds only text in at least one node. System passwords
        // therefore stay encrypted.
        if (encryptedAttr != null && encryptedAttr.getText().compareToIgnoreCase("true") ==0 
        && type.compareTo("cfg:systemPassword") != 0 && element.isTextOnly() && element.nodeCount() > 0)
        {
            // The value of the element is encrypted. First we extract all the text.

            StringBuilder sText = new StringBuilder();
            int i;
            
            List listOfTextNodes = new ArrayList();

            for (i = 0; i < element.nodeCount(); i++)
            {
                Node node2 = element.node(i);
                if (node2.getNodeType()==Node.TEXT_NODE)
                {
                    Text textNode = (Text) node2;
                    listOfTextNodes.add(textNode);
                    // Text may be split over several text nodes, so all of them are joined before
                    // decryption.
                    sText.append(textNode.getText());
                }
            }
        
            String decryptedValue = decryptString(sText.toString(), es);

            // We have decrypted values lets put them to back to the Element
            if(null != decryptedValue)    
            {
                // Remove the attribute Encrypted
              encryptedAttr.getParent().remove(encryptedAttr);


              // Remove the old text values from the element
              for (i = 0; i < listOfTextNodes.size(); i++)
              {
                  Text textNode = (Text)listOfTextNodes.get(i);                        
                  element.remove(textNode);
              }

              // add the decrypted text back as element(s) (needed for lists) or text (for non-lists) 
              try
              {
                  // Decrypted text that parses as XML is added as a child element, as needed for
                  // lists. Anything else is set back as plain text.
                  Document docFragment = DocumentHelper.parseText(decryptedValue);

                  // parsing suceeded, so add the element to the parent element
                  Element fragElement = docFragment.getRootElement();
            fragElement.detach();
                  element.add(fragElement);
                }
                catch (DocumentException e)
            {
                    // Parsing the document failed - thus just add text
                element.setText(decryptedValue);
            }
            // Returning true tells callers this element needs no further descent.
            return true;
            }
        }
       return false;
    }

    /**
     * Guards the one-time load of m_localeDoc, which the list, map and global-parameter loaders
     * share.
     */
    private Object m_localeDocGuard = new Object();        
    /**
     * Configuration with variables replaced and paths resolved; created by the first _init and
     * merged into by later ones.
     */
    private Document m_ConfigDoc;
    /**
     * Same parameters with variables replaced but paths left as written; read when resolvePaths is
     * false.
     */
    private Document m_ConfigUnresolvedDoc;
    /**
     * Component name to version text from the component list file; null until first needed or
     * after a read failure.
     */
    private Map m_componentMap;
    /**
     * Global parameter name to its value element, filled from init parameters or from the locale
     * file.
     */
    private Map m_globalParameterNameValueMap;
    /**
     * Null when the configuration came from an element.
     */
    private String startupConfigFilePath;
    private Element startupConfigRoot; 
    private static final String LOCALE_CONFIGURATION_FILE = "../configuration/coglocale.xml";
    private static final String CMPLST_FILE = "../cmplst.txt";
    /**
     * Appended to a bare language to form its wildcard key.
     */
    private static final String WILDCARD = "-*";

    private static final int LIST_LOCALE = 1;
    private static final int LIST_TIMEZONE = 2;
    private static final int LIST_CURRENCY = 3;

    private static final String XML_ROOT = "localeConfiguration";
    private static final String XML_PRODUCT_LOCALE_MAP = "productLocaleMap";
    private static final String XML_CONTENT_LOCALE_MAP = "contentLocaleMap";
    private static final String XML_SUPPORTED_PRODUCT_LOCALES = "supportedProductLocales";
    private static final String XML_SUPPORTED_CONTENT_LOCALES = "supportedContentLocales";
    private static final String XML_SUPPORTED_CURRENCIES = "supportedCurrencies";
    private static final String XML_SUPPORTED_FONTS = "supportedFonts";
    private static final String XML_LOCALE_MAP = "localeMap";
    private static final String XML_LOCALE = "locale";
    private static final String XML_CURRENCY = "currency";
    private static final String XML_FONT = "font";
    private static final String XML_FONTS_MAP = "fontsMap";
    private static final String XML_FONT_MAP = "fontMap";
    private static final String XML_COOKIE_DOMAIN = "cookieDomain";
    private static final String XML_COOKIE_PATH = "cookiePath";
    private static final String XML_COOKIE_SECURE = "cookieSecure";
    private static final String XML_EMAIL_ENCODING = "emailEncoding";
    
    private static final String XML_ALIAS_ROOTS = "aliasRoots";
    private static final String XML_SERVER_LOCALE = "serverLocale";
    private static final String XML_SERVER_TIME_ZONE_ID = "serverTimeZoneID";
    private static final String XML_DEFAULT_FONT = "defaultFont";
    private static final String XML_INTERNAL_DISP_URI = "internalDispatcher";
    private static final String XML_EXTERNAL_DISP_URI = "externalDispatcher";
    private static final String XML_ARCHIVE_LOCATION_FILESCHEME_ROOT = "archiveLocationFileSchemeRoot";

    private static final String XML_HTTPS_ID = "https";
    private static final String CM_XSI_TYPE_ATTR = "xsi:type";
    private static final String CM_XSI_ARRAYTYPE_ATTR = "xsi:arrayType";

    /**
     * Set once the startup configuration has been merged, so it is never merged twice.
     */
    private boolean m_bStartupInitialized;
    /**
     * Created on the first decryption together with m_es, the session that all decryptions share.
     */
    private CAMFactory m_cf;
    private EncryptingSession m_es;
    private static String m_binDirectoryPath;    
    private static Object m_mutex =  new Object();

    /**
     * Parameter name to its element in m_ConfigDoc; updated whenever a parameter is added to or
     * removed from that document.
     */
    private Map<String, Element> m_parameterNameValueMap = new HashMap<>();
    /**
     * Parameter name to its element in m_ConfigUnresolvedDoc, filled by the startup merge and by
     * query results.
     */
    private Map<String, Element> m_parameterNameValueUnresolvedMap = new HashMap<>();
    /**
     * Parameters created from advanced settings, identified by element, so that serialize skips
     * them; both documents' scans add to this one list.
     */
    private List<Element> m_advSettingsParams = new ArrayList<>(); 
    /**
     * Service xsi:type to a clone of its latest advancedSettings element, used to remove that
     * service's settings when the service is replaced.
     */
    private Map<String, Element> m_serviceAdvSettingsMap = new HashMap<>();
    private Map<String, Element> m_serviceAdvSettingsUnresolvedMap = new HashMap<>();

    private Map m_productLocaleMap;
    private Map m_contentLocaleMap;
    /**
     * Display locale to a sorted id-to-description map, filled lazily by getListFromMapHelper;
     * m_contentLocales and m_currencies work the same way.
     */
    private Map m_productLocales;
    private Map m_contentLocales;
    private Map m_currencies; 
    private Map m_fontsMap;  

    private List m_productLocaleList;
    private List m_contentLocaleList;
    private List m_currencyList;
    private ArrayList m_fontList;
    /**
     * Parsed locale file, loaded once on first use.
     */
    private Document m_localeDoc;
  }
