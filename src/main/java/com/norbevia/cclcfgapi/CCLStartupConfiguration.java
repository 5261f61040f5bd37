package com.norbevia.cclcfgapi;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.Namespace;
import org.dom4j.QName;
import org.dom4j.io.SAXReader;
import org.xml.sax.SAXException;

/**
 *  Low-level access to cogstartup.xml
 */
public class CCLStartupConfiguration 
{
   // Status codes returned by this class
   public static final int    CCLCFGAPI_Success = 0;
   public static final int    CCLCFGAPI_StartupFileNotFound = 1;
   public static final int    CCLCFGAPI_StartupFileEmpty = 2;
   public static final int    CCLCFGAPI_StartupFileParseError = 3;
   public static final int    CCLCFGAPI_StartupFileViolation = 4;
   public static final int    CCLCFGAPI_RuntimeDocParseError = 5;
   public static final int    CCLCFGAPI_InitAPIWarning = 6;
   public static final int    CCLCFGAPI_InitCryptoError = 7;
   public static final int    CCLCFGAPI_CryptoDecryptionError = 8;
   public static final int    CCLCFGAPI_UnknownException = 9;
   public static final int    CCLCFGAPI_InvalidArguments = 10;
   
   
   /**
    * Save the contents of cogstartup.xml in the given string buffer as an XML string.
    * @param sStartupConfigurationDocument The object to hold the string representation of the contents of cogstartup.xml.
    * @return The status of this function.
    */
   public static synchronized int getStartupConfigurationDocument(StringBuffer sStartupConfigurationDocument)
   {
      return getStartupConfigurationDocument(sStartupConfigurationDocument, true);
   }
   
   /**
    * Save the contents of cogstartup.xml in the given StringBuffer as an XML string.
    * @param sStartupConfigurationDocument The object to hold the string representation of the contents of cogstartup.xml.
    * @param bResolvePaths <code>true</code> if paths are to be resolved, <code>false</code> if not.
    * @return The status of this function.
    */
   static synchronized int getStartupConfigurationDocument(StringBuffer sStartupConfigurationDocument, boolean bResolvePaths)
   {
      if( null == sStartupConfigurationDocument )
      {
         return CCLCFGAPI_InvalidArguments;
      }
      
      Document doc = DocumentHelper.createDocument();
      int result = getConfigDoc(DEFAULT_CONFIGURATION_FILE, doc);
      if( result == CCLCFGAPI_Success )
      {      
         if(bResolvePaths)
            CCLConfiguration2.fixupPaths( doc.getRootElement() );
         
         sStartupConfigurationDocument.setLength(0);
         sStartupConfigurationDocument.append( doc.asXML() );
      }
      
      return result;
   }
   
   /**
    * Save the given file in the given StringBuilder as an XML string.  Package access is used to permit
    * unit testing with a given file rather than cogstartup.xml.
    * @param startupConfigFilePath The name/path of the file to be norbevia configuration XML document
    * @param startupConfigurationAsString The object to hold the string representation of the contents of the file.
    * @param resolvePaths <code>true</code> if paths are to be resolved, <code>false</code> if not.
    * @return The status of this function.
    */
   static int getStartupConfigurationDocument(String startupConfigFilePath, StringBuilder startupConfigurationAsString, boolean resolvePaths)
   {
      if( null == startupConfigurationAsString )
      {
         return CCLCFGAPI_InvalidArguments;
      }
      
      Document doc = DocumentHelper.createDocument();
      int result = getConfigDoc(startupConfigFilePath, doc);
      if( result == CCLCFGAPI_Success )
      {      
         if(resolvePaths)
            CCLConfiguration2.fixupPaths( doc.getRootElement() );
         
         startupConfigurationAsString.setLength(0);
         startupConfigurationAsString.append( doc.asXML() );
      }
      
      return result;
   }
   
   /**
    * Return the list of parameter names from the cogstartup.xml file.
    * @param iteration The object to hold the list of parameter names.
    * @return The status of this function.
    */
   public synchronized int getParameterNames(List iteration)
   {
      if( iteration == null ) 
      {
         return CCLCFGAPI_InvalidArguments;
      }
      int result = initialize();     
      
      if( result == CCLCFGAPI_Success )
      {
         // Iterate the map, pulling out the keys.
         Iterator parameterNamesList = m_parameterNameValueMap.entrySet().iterator();
         while(parameterNamesList.hasNext())
         {
            String pair = parameterNamesList.next().toString();
            pair = pair.substring(0, pair.indexOf("="));
            iteration.add(pair);
         }
      }
      
      return result;
   }
   
   /**
    * Read the parameter with the given name and return the value.  The decrypt flag
    * is not used.  Opaque values are returned as an xml string value.
    * @param paramName The name of the parameter.
    * @param decrypt Not used.
    * @param valueBuffer Object to hold the returned value
    * @return The status of this function
    */
   public synchronized int getValue( String paramName, boolean decrypt, StringBuffer valueBuffer )
   {
      if (paramName == null || valueBuffer == null)
      {
         return CCLCFGAPI_InvalidArguments;
      }

      int result = initialize();
      if( result == CCLCFGAPI_Success )
      {
         String sValue = (String) m_parameterNameValueMap.get(paramName);
         
         valueBuffer.setLength(0);
         if( sValue != null )
            valueBuffer.append( sValue );
      }
      return result;
   }
   
 ////////// Private implementation functions /////////////////////////////////////
   
	/**
	 * Initialize the configuration object.
	 * @return The status of this function.
	 */
	private int initialize()
	{
      if( !m_parameterNameValueMap.isEmpty())
         return CCLCFGAPI_Success;
      
      Document doc = DocumentHelper.createDocument();
      int result = getConfigDoc(doc);
      if( result == CCLCFGAPI_Success )
      {
         Element rootElement = doc.getRootElement();
         if( rootElement.getQName().equals( qnParameters ))
         {
            // Fill up the name-value map with the list of parameters.
            List parameterNodeList = rootElement.elements( qnParameter );
           
            Iterator elementIterator = parameterNodeList.iterator();
            while (elementIterator.hasNext())
            {
               Element paramElement = (Element) elementIterator.next();
               
               // Obtain the parameter name, opaque flag, and value element.
               String name = paramElement.attributeValue(NAME_ATTR);
               String opaque = paramElement.attributeValue(OPAQUE_ATTR);

               // Insert it into the map.
               Element valueElement = paramElement.element( qnValue );
               if( valueElement == null )
                  continue;
               String value;
               if( opaque != null && opaque.compareToIgnoreCase("true") == 0 )
               {
                  // Opaque values are stored as xml strings.
                  valueElement.add( nsCFG ); 
                  valueElement.add( nsXSD );
                  valueElement.add( nsXSI );
                  value = valueElement.asXML();
               }
               else
               {
                  // Non-opaque values are passed back as string values.
                  value = valueElement.getText();
               }
               
               m_parameterNameValueMap.put( name, value );
            }
         }
      }	
		return result;
	}

   private static int getConfigDoc(String startupConfigFilePath, Document cfgdoc)
   {
      if (cfgdoc == null)
      {
         return CCLCFGAPI_InvalidArguments;
      }

      try
      {
         File configFile = new File( CCLConfigurationUtils.resolveEffectivePath(startupConfigFilePath));
         if (!configFile.exists())
         {
            return CCLCFGAPI_StartupFileNotFound;
         }

         SAXReader reader = new SAXReader();
         // external entities are not resolved
         try
         {
            reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
            reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
         }
         catch (SAXException e)
         {
         }
         Document doc = reader.read(configFile);
         Element rootElement = doc.getRootElement();
         if (rootElement == null)
         {
            return CCLCFGAPI_StartupFileParseError;
         }
         
         List parameterElement = rootElement.elements(qnParameter);
         Iterator elementIterator = parameterElement.iterator();
         while (elementIterator.hasNext())
         {
            Element paramElement = (Element) elementIterator.next();
            removeDisabledElements(paramElement);
         }
         
         rootElement.detach();
         cfgdoc.setRootElement(rootElement);
         
         return CCLCFGAPI_Success;
      }
      catch (DocumentException e)
      {
         return CCLCFGAPI_StartupFileParseError;
      }
   }
   
   private static int getConfigDoc(Document cfgdoc)
   {
      return getConfigDoc(DEFAULT_CONFIGURATION_FILE, cfgdoc);
   }
   
   private static void removeDisabledElements(Element element)
   {
      if (null != element)
      {
         String disabledAttrValue = element.attributeValue(DISABLED_ATTR);
         if (null != disabledAttrValue && disabledAttrValue.equalsIgnoreCase("true"))
         {
            element.detach();   
         }
         else
         {
            List childElementList = element.elements();
            Iterator it = childElementList.iterator();

            while (it.hasNext())
            {
               Element childElement = (Element) it.next();
               if ((null != childElement) && 
                  (childElement.getName().equals(PARAMETER_TAG) || childElement.getName().equals(INSTANCES_TAG) 
                     || childElement.getName().equals(INSTANCE_TAG) || childElement.getName().equals(VALUE_TAG)))
               {
                  removeDisabledElements(childElement);
               }
            }
         }
      }
   }

   // The destination of this information.
   private Map m_parameterNameValueMap = new HashMap();
   
   
	// XML Tags and attributes.
   protected static final String PARAMETERS_TAG = "parameters";
   protected static final String PARAMETER_TAG = "parameter";
   protected static final String INSTANCES_TAG = "instances";
   protected static final String INSTANCE_TAG = "instance";
   protected static final String VALUE_TAG = "value";
   protected static final String NAME_ATTR = "name";
   protected static final String OPAQUE_ATTR = "opaque";
   protected static final String DISABLED_ATTR = "disabled";
   protected static final String ENCRYPTED_ATTR = "encrypted";
   protected static final String VERSION_ATTR = "version";

   // XML namespaces
   public static final String CRN_NAMESPACE = "http://developer.norbevia.com/schemas/crconfig/1/";
   public static final String CFG_NAMESPACE = "http://developer.norbevia.com/schemas/configparams/XMLSchema/1/";
   public static final String XSD_NAMESPACE = "http://www.w3.org/2001/XMLSchema";
   public static final String XSI_NAMESPACE = "http://www.w3.org/2001/XMLSchema-instance";
   protected static final Namespace nsCRN = new Namespace("crn", CRN_NAMESPACE);
   protected static final Namespace nsCFG = new Namespace("cfg", CFG_NAMESPACE );
   protected static final Namespace nsXSD = new Namespace("xsd", XSD_NAMESPACE );
   protected static final Namespace nsXSI = new Namespace("xsi", XSI_NAMESPACE );
   
   protected static final QName qnParameters = new QName(PARAMETERS_TAG, nsCRN);
   protected static final QName qnParameter = new QName(PARAMETER_TAG, nsCRN);
   protected static final QName qnValue = new QName(VALUE_TAG, nsCRN);
   protected static final QName qnXSIType = new QName("type", nsXSI);
   protected static final QName qnXSIArrayType = new QName("arrayType", nsXSI);

   // Other
   static final String DEFAULT_CONFIGURATION_FILE = "../configuration/cogstartup.xml";
}
