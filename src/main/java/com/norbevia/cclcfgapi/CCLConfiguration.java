/*
 * Keeps an in-memory dom4j configuration document of parameter elements, each with a value child,
 * plus a map from parameter name to its element for quick lookup. init builds the document in
 * layers: runtime factory defaults once, then the startup document once (or startup defaults when
 * it can't be obtained), then, on every call, the parameters found in queryResult elements, with
 * each layer replacing a same-named parameter from an earlier one; afterwards path-typed values
 * are resolved. getValue returns one value or the whole document, as text or as a cloned element.
 * When asked, it decrypts a copy through a crypto session created on first use, so the stored
 * document keeps its ciphertext. The public methods synchronize on the instance, which owns the
 * document, the map and the session.
 */
package com.norbevia.cclcfgapi;

import com.norbevia.accman.jcam.crypto.CAMCryptoException;
import com.norbevia.accman.jcam.crypto.CAMFactory;
import com.norbevia.accman.jcam.crypto.EncryptingSession;

import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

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
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
 * Base class for classes implementing the configuration XML document.
 * 
 */
public class CCLConfiguration {
    /**
     * Status codes returned by init and getValue; their values match the same-named constants in
     * CCLConfigurationException, which maps codes to message keys.
     */
    public static final int CCLCFGAPI_Success = 0;
    public static final int CCLCFGAPI_StartupFileNotFound = 1;
    public static final int CCLCFGAPI_StartupFileEmpty = 2;
    public static final int CCLCFGAPI_StartupFileParseError = 3;
    public static final int CCLCFGAPI_StartupFileViolation = 4;
    public static final int CCLCFGAPI_RuntimeDocParseError = 5;
    public static final int CCLCFGAPI_InitAPIWarning = 6;
    public static final int CCLCFGAPI_InitCryptoError = 7;
    public static final int CCLCFGAPI_CryptoDecryptionError = 8;
    public static final int CCLCFGAPI_UnknownException = 9;
    public static final int CCLCFGAPI_InvalidArguments = 10;

    /**
     * On the first call this builds the defaults and startup layers and returns the startup
     * outcome; later calls add nothing and return CCLCFGAPI_Success.
     */
    public synchronized int init() {
        return init((InputStream) null);
    }

    /**
     * A null stream goes to init(Element) with no overlay. A stream that isn't well-formed XML
     * returns CCLCFGAPI_RuntimeDocParseError before init(Element) runs, so on a first call neither
     * defaults nor startup data get loaded.
     */
    public synchronized int init(InputStream configurationDoc) {
        int result;
        if (null != configurationDoc) {
            // External entity and DTD references are answered by the resolver set in createReader
            // rather than loaded from their system ids.
            SAXReader reader = createReader();
            try {
                Document doc = reader.read(configurationDoc);
                result = init(doc.getRootElement());
            } catch (DocumentException e) {
                result = CCLCFGAPI_RuntimeDocParseError;
            }
        } else
            result = init((Element) null);
        return result;
    }
    
    /**
     * Builds the configuration document from the factory defaults and the
     * startup configuration, then applies the parameters of any queryResult
     * elements found in configurationElement.
     */
    public synchronized int init(Element configurationElement) {
        int result = CCLCFGAPI_Success;
        // Set by any step that adds values, since new values may hold paths that fixupPaths must
        // resolve.
        boolean bResolvePaths = false;

        // The factory-defaults document is built once per instance; later calls reuse it and only
        // add layers on top.
        if (null == m_configDoc)
        {
            // initialized with factory defaults
            m_parameterNameValueMap.clear();

            m_configDoc = DocumentHelper.createDocument();
            Element root = DocumentHelper.createElement(CCLStartupConfiguration.qnParameters);
            m_configDoc.add(root);

            root.addAttribute("version", "1.0");
            root.add(CCLStartupConfiguration.nsCFG);
            root.add(CCLStartupConfiguration.nsXSD);
            root.add(CCLStartupConfiguration.nsXSI);

            // runtimeDefaults is read as flat name, value pairs ended by a null name; e.g.
            // {"a","1","b","2",null} adds parameters a and b. The array must end with that null,
            // or indexing runs past its end.
            int index = 0;
            while (true) {
                String name = CFG.runtimeDefaults[index++];
                if (name == null) {
                    bResolvePaths = true;
                    break;
                }
                String factoryDefault = CFG.runtimeDefaults[index++];
                // add element to document and save ptr in the map
                Element param = root.addElement(CCLStartupConfiguration.qnParameter);
                param.addAttribute("name", name);
                Element value = param.addElement(CCLStartupConfiguration.qnValue);
                value.setText(factoryDefault);
                // The map stores the parameter element, not its value, so a later replacement can
                // remove the whole parameter from the root. A name listed twice adds two elements;
                // the map keeps the last.
                m_parameterNameValueMap.put(name, param);
            }
        }

        Element root = m_configDoc.getRootElement();

        // The startup layer is applied once per instance whatever its outcome, because the flag is
        // set below in every branch.
        if (!m_bStartupInitialized) {
            StringBuffer sDoc = new StringBuffer();

            // read start up config file
            result = CCLStartupConfiguration.getStartupConfigurationDocument(sDoc);
            if (result != CCLCFGAPI_Success) {
                // start up config file not found - or not readable.
                // setup using factory defaults
                int index = 0;
                // Same name, value pair format, ended by a null name, read from startupDefaults.
                while (true) {
                    String name = CFG.startupDefaults[index++];
                    if (name == null)
                        break;
                    String factoryDefault = CFG.startupDefaults[index++];
                    // add element to document and save ptr in the map
                    Element param = root.addElement(CCLStartupConfiguration.qnParameter);
                    param.addAttribute("name", name);
                    Element value = param.addElement(CCLStartupConfiguration.qnValue);
                    value.setText(factoryDefault);
                    m_parameterNameValueMap.put(name, param);
                }
                result = CCLCFGAPI_Success;
                bResolvePaths = true;
            } else {
                // populate record with start up config data
                try {
                    Document doc = parseText(sDoc.toString());
                    Element rootElement = doc.getRootElement();
                    // The root must have the parameters QName. Otherwise no startup parameter is
                    // applied, CCLCFGAPI_StartupFileViolation is returned, and paths are not
                    // resolved on this call.
                    if (rootElement.getQName().equals(CCLStartupConfiguration.qnParameters)) {
                        // remove any comments from startup config doc.
                        List commentNodeList = rootElement.selectNodes("//comment()");
                        if (commentNodeList != null) {
                            Iterator commentIterator = commentNodeList.iterator();
                            while (commentIterator.hasNext()) {
                                Comment comment = (Comment) commentIterator.next();
                                comment.getParent().remove(comment);
                            }
                        }

                        // Only direct children with the parameter QName are taken; any other child
                        // of the startup root is ignored.
                        List parameterNodeList = rootElement.elements(CCLStartupConfiguration.qnParameter);
                        Iterator elementIterator = parameterNodeList.iterator();
                        while (elementIterator.hasNext()) {
                            Element paramElement = (Element) elementIterator.next();
                            String name = paramElement.attributeValue("name");
                            String opaque = paramElement.attributeValue("opaque");
                            Element valueElement = paramElement.element(CCLStartupConfiguration.qnValue);
                            // opaque="true" (any case) marks the value as XML. The value element
                            // then carries the three namespace declarations itself, so its
                            // standalone asXML output in getValue declares them.
                            if (null != opaque && 0 == opaque.compareToIgnoreCase("true")) {
                                valueElement.add(CCLStartupConfiguration.nsCFG);
                                valueElement.add(CCLStartupConfiguration.nsXSD);
                                valueElement.add(CCLStartupConfiguration.nsXSI);
                            }
                            // A same-named earlier parameter is removed from the document before
                            // this one takes its place; e.g. a default x=1 and a startup x=2 leave
                            // a single x holding 2.
                            Element existElement = (Element) m_parameterNameValueMap.get(name);
                            if (null != existElement)
                                existElement.getParent().remove(existElement);
                            // A dom4j node can have only one parent, so it must be detached from
                            // the parsed startup document before it is added to the configuration
                            // root.
                            paramElement.detach();
                            root.add(paramElement);
                            m_parameterNameValueMap.put(name, paramElement);
                        }
                        result = CCLCFGAPI_Success;
                        bResolvePaths = true;
                    } else
                        result = CCLCFGAPI_StartupFileViolation;
                } catch (DocumentException e) {
                    // The document keeps only the runtime defaults, this code is returned, and
                    // paths are not resolved on this call.
                    result = CCLCFGAPI_StartupFileParseError;
                }
            }
            // don't read/parse my startup config file any more
            m_bStartupInitialized = true;
        }
        // The runtime overlay is applied on every call that passes an element, after the defaults
        // and startup layers.
        if (null != configurationElement) {
        	
        	// configurationElement is either a queryResult itself or contains queryResult elements
            if(configurationElement.getName().compareTo("queryResult") == 0)
            	_scanParametersHelper(configurationElement, root);
            else
            {
           	 	// Collects every descendant named queryResult in document order, including nested
           	 	// ones; configurationElement itself is not among them.
           	 	List resultList = getElementsByTagName(configurationElement, "queryResult");
           	 	for (int i=0;i<resultList.size();i++)
           	 	{
           	 		Element resultNode = (Element)resultList.get(i);
           	 		_scanParametersHelper(resultNode, root);
           	 	}
            }
            bResolvePaths = true;
        }
        // Paths are resolved only on success, so a failed startup layer leaves path values as
        // written.
        if (true == bResolvePaths && CCLCFGAPI_Success == result)
            fixupPaths(root);

        return result;
    }

 
    /**
     * Scans two levels below node: each child is an item, each of its children is a parameter, and
     * only parameters with a value child are applied. The parameter's qualified name becomes its
     * key; e.g. <x:port><value>80</value></x:port> yields a parameter named "x:port".
     */
    private void _scanParametersHelper (Element node, Element root)
    {
    	// the children of node hold the parameter elements, each with a value child
    	List adminObjectList = node.elements();
        for (int j = 0; j < adminObjectList.size(); j++)  
        {
            Element itemElement = (Element) adminObjectList.get(j);   // adminObjectElement will typically be <adminObject>
            List paramList = itemElement.elements();
            for (int k = 0; k < paramList.size(); k++) {
                Element paramElement = (Element) paramList.get(k);
                Element valueElement = paramElement.element("value");
                if (null != valueElement) {
                    String name = paramElement.getQualifiedName();
                    Element existElement = (Element) m_parameterNameValueMap.get(name);
                    if (null != existElement)
                        existElement.getParent().remove(existElement);
                    // A fresh parameter is built rather than moving the source element, so
                    // configurationElement is left unchanged.
                    Element param = root.addElement(CCLStartupConfiguration.qnParameter);
                    param.addAttribute("name", name);
                    Element newValueElement = param.addElement(CCLStartupConfiguration.qnValue);
                    // Copies the source value's xsi:type, which fixupPaths later reads to find
                    // path values.
                    newValueElement.addAttribute(CCLStartupConfiguration.qnXSIType, valueElement
                            .attributeValue(CCLStartupConfiguration.qnXSIType));
                    // encrypted is copied only when it equals "true" in any case; any other value
                    // is dropped, so getValue treats the value as plain.
                    String encrypted = valueElement.attributeValue("encrypted");
                    if (encrypted != null && encrypted.compareToIgnoreCase("true") == 0)
                        newValueElement.addAttribute("encrypted", encrypted);
                    // A text-only value copies its text. Otherwise a clone of the whole source
                    // value element is nested inside the new one, and getValue then returns it as
                    // XML because it is not text-only.
                    if (valueElement.isTextOnly())
                        newValueElement.setText(valueElement.getText());
                    else
                        newValueElement.add((Element) valueElement.clone());
                    m_parameterNameValueMap.put(name, param);
                }
            }
        }
    }

    /**
     * Writes one parameter's value, or the whole document when paramName is empty, into
     * valueBuffer. The buffer is cleared first, so it stays empty on any error, and an unknown
     * name returns CCLCFGAPI_Success with an empty buffer.
     */
    public synchronized int getValue(String paramName, boolean decrypt, StringBuffer valueBuffer) {
        int result = CCLCFGAPI_Success;

        // paramName must be present, and valueBuffer must exist
        if (null != paramName && null != valueBuffer) {
            valueBuffer.setLength(0);
            // paramName is fully qualified name UNLESS it is completely empty
            // an empty paramName means: return entire document as string
            if (paramName.length() > 0) {
                Element paramElement = (Element) (m_parameterNameValueMap.get(paramName));
                // found
                if (null != paramElement) {
                    String opaque = paramElement.attributeValue("opaque");
                    String value = null;
                    Element valueElement = paramElement.element(CCLStartupConfiguration.qnValue);
                    // The XML path is taken when the parameter is opaque or its value has child
                    // elements; the result is the serialized value element itself.
                    if ((null != opaque && 0 == opaque.compareToIgnoreCase("true")) || !valueElement.isTextOnly()) {
                        if (decrypt) {
                            EncryptingSession es = getCrypto();
                            if (null == es)
                                result = CCLCFGAPI_InitCryptoError;
                            else {
                                // decryptXML edits its argument in place, so a clone is decrypted
                                // and the stored document keeps its ciphertext.
                                valueElement = decryptXML((Element) valueElement.clone(), es);
                                if (null == valueElement)
                                    result = CCLCFGAPI_CryptoDecryptionError;
                            }
                        }
                        if (result == CCLCFGAPI_Success)
                            value = valueElement.asXML();
                    } else {
                        // Plain text path: the text is decrypted only when encrypted="true";
                        // otherwise the raw text is returned even if decrypt is true.
                        String encrypted = valueElement.attributeValue("encrypted");
                        value = valueElement.getText();
                        if (decrypt) {
                            if (null != encrypted && 0 == encrypted.compareToIgnoreCase("true")) {
                                EncryptingSession es = getCrypto();
                                if (null == es)
                                    result = CCLCFGAPI_InitCryptoError;
                                else {
                                    // An empty value comes back from decryptString unchanged.
                                    value = decryptString(value, es);
                                    if (null == value)
                                        result = CCLCFGAPI_CryptoDecryptionError;
                                }
                            }
                        }
                    }
                    if (result == CCLCFGAPI_Success)
                        valueBuffer.append(value);
                }
            } else {
                // entire document
                // dump document to string (decrypting as necessary)
                Element rootElement = m_configDoc.getRootElement();
                // For the whole document, a decrypted copy is serialized when decrypt is set;
                // otherwise the stored root is serialized.
                if (decrypt) {
                    EncryptingSession es = getCrypto();
                    if (null == es)
                        result = CCLCFGAPI_InitCryptoError;
                    else {
                        rootElement = decryptXML((Element) rootElement.clone(), es);
                        if (null == rootElement)
                            result = CCLCFGAPI_CryptoDecryptionError;
                    }
                }
                if (result == CCLCFGAPI_Success)
                    valueBuffer.append(rootElement.asXML());
            }
        } else
            result = CCLCFGAPI_InvalidArguments;
        return result;
    }

    /**
     * Appends to valueNode a clone of the parameter's value element (not the parameter), or a
     * clone of the root for an empty name. An unknown name adds nothing and returns
     * CCLCFGAPI_Success. Here decryption depends only on encrypted attributes, with no opaque
     * check.
     */
    public synchronized int getValue(String paramName, boolean decrypt, List valueNode) {
        int result = CCLCFGAPI_Success;

        // paramName must be present, and valueNode must exist
        if (null != paramName && null != valueNode) {
            Element element = null;
            // paramName is fully qualified name UNLESS it is completely empty
            // an empty paramName means: return entire document
            if (paramName.length() > 0) {
                Object found = m_parameterNameValueMap.get(paramName);
                if (null != found) {
                    Element valueElement = ((Element) found).element(CCLStartupConfiguration.qnValue);
                    element = (Element) valueElement.clone();
                }
            } else
                element = (Element) m_configDoc.getRootElement().clone();
            if (null != element) {
                if (decrypt) {
                    EncryptingSession es = getCrypto();
                    if (null == es)
                        result = CCLCFGAPI_InitCryptoError;
                    else {
                        element = decryptXML(element, es);
                        if (null == element)
                            result = CCLCFGAPI_CryptoDecryptionError;
                    }
                }
                if (result == CCLCFGAPI_Success)
                    valueNode.add(element);
            }
        } else
            result = CCLCFGAPI_InvalidArguments;
        return result;
    }

    /**
     * Replaces the text of each path-typed value below element with the result of
     * CCLConfigurationUtils.resolveEffectivePath.
     */
    static void fixupPaths(Element element) {
        // dom4j QName equality compares the local name value and the namespace URI, so the crn
        // prefix plays no part in matching.
        List valueList = getElementsByTagNameNS(element, "crn",
                "http://developer.norbevia.com/schemas/crconfig/1/", "value");
        for (int k = 0; k < valueList.size(); k++) {
            Element valueElement = (Element) valueList.get(k);
            String sType = valueElement.attributeValue(CCLStartupConfiguration.qnXSIType);
            // The xsi:type is matched as an exact string, so a different prefix bound to the same
            // namespace does not match.
            if (sType != null && (sType.compareTo("cfg:folderPath") == 0 || sType.compareTo("cfg:filePath") == 0)) {
                String pathValue = valueElement.getText();
                // Empty paths are left as they are.
                if (pathValue.length() > 0) {
                    valueElement.setText(CCLConfigurationUtils.resolveEffectivePath(pathValue));
                }
            }
        }
    }

    private static List getElementsByTagNameNS(Element element, String sPrefix, String sNamespace, String sLocalName) {
        ArrayList list = new ArrayList();
        Namespace ns = new Namespace(sPrefix, sNamespace);
        QName qn = new QName(sLocalName, ns);
        getElementsByTagNameNSHelper(list, element, qn);
        return list;
    }

    /**
     * Walks depth-first in document order, testing only descendants of element, not element
     * itself, and keeps searching inside matches.
     */
    private static void getElementsByTagNameNSHelper(List list, Element element, QName qName) {
        int size = element.nodeCount();
        for (int i = 0; i < size; i++) {
            Node node = element.node(i);
            if (node instanceof Element) {
                Element elem = (Element) node;
                if (elem.getQName().equals(qName))
                    list.add(elem);
                getElementsByTagNameNSHelper(list, elem, qName);
            }
        }
    }

    private static List getElementsByTagName(Element element, String sLocalName) {
        ArrayList list = new ArrayList();
        getElementsByTagNameHelper(list, element, sLocalName);
        return list;
    }

    /**
     * Matches by local name alone, in any namespace.
     */
    private static void getElementsByTagNameHelper(List list, Element element, String sLocalName) {
        int size = element.nodeCount();
        for (int i = 0; i < size; i++) {
            Node node = element.node(i);
            if (node instanceof Element) {
                Element elem = (Element) node;
                if (elem.getName().equals(sLocalName))
                    list.add(elem);
                getElementsByTagNameHelper(list, elem, sLocalName);
            }
        }
    }

    /**
     * Delegates to convertToAbsolutePath, not the resolveEffectivePath call that fixupPaths uses.
     */
    public String resolveEffectivePath(String path) {
        return CCLConfigurationUtils.convertToAbsolutePath(path);
    }

    private static SAXReader createReader() {
        SAXReader reader = new SAXReader();
        // A SAX parser uses a non-null InputSource from the resolver instead of fetching the
        // referenced system id.
        reader.setEntityResolver(new EntityResolver() {
            public InputSource resolveEntity(String publicId, String systemId) {
                return new InputSource(new StringReader(""));
            }
        });
        return reader;
    }

    private static Document parseText(String text) throws DocumentException {
        return createReader().read(new StringReader(text));
    }

    /**
     * Creates the factory and session on the first call. If initialize or createEncryptingSession
     * throws, m_cf stays set and m_es stays null, so later calls return null without retrying, and
     * callers report CCLCFGAPI_InitCryptoError.
     */
    private synchronized EncryptingSession getCrypto() {
        if (null == m_cf) {
            m_cf = new CAMFactory();
            try {
                m_cf.initialize("<initializeDocument><serviceID>CFGAPI</serviceID></initializeDocument>".getBytes());
                m_es = m_cf.createEncryptingSession();
            } catch (CAMCryptoException e) {
            } catch (Throwable e) {
            }
        }
        return m_es;
    }

    /**
     * An empty input is returned unchanged. Otherwise the text is decoded by base64.decode,
     * decrypted, and read as UTF-8. Any exception gives null, which callers map to
     * CCLCFGAPI_CryptoDecryptionError.
     */
    private static String decryptString(String encryptedBuffer, EncryptingSession es) {
        if (encryptedBuffer.length() > 0) {
            byte[] decodedBuffer = null;
            try {
                decodedBuffer = base64.decode(0, encryptedBuffer);
                byte[] sDecryptedValue = es.decryptData(decodedBuffer);
                return new String(sDecryptedValue, "UTF-8");
            } catch (CAMCryptoException e) {
                return null;
            } catch (Throwable e) {
                return null;
            }
        }
        return encryptedBuffer;
    }

    /**
     * Changes encryptedElement in place and returns it. The element itself is tried first as a
     * leaf; only if it isn't decrypted are its descendants walked.
     */
    private static Element decryptXML(Element encryptedElement, EncryptingSession es) {
        // is this a leaf element? then decrypt and return
        if (decryptLeafElement(encryptedElement, es))
            return encryptedElement;
        // recursive call for child members
        return decryptXMLHelper(encryptedElement, es);
    }

    /**
     * Recursion stops at an element that was decrypted, so a fragment inserted by decryption is
     * not walked again.
     */
    private static Element decryptXMLHelper(Element encryptedElement, EncryptingSession es) {
        Iterator it = encryptedElement.elementIterator();
        while (it.hasNext()) {
            Node node = (Node) it.next();
            if (node.getNodeType() == Node.ELEMENT_NODE) {
                Element element = (Element) node;
                if (!decryptLeafElement(element, es))
                    decryptXMLHelper(element, es);
            }
        }
        return encryptedElement;
    }

    /**
     * Decrypts only an element marked encrypted="true" whose xsi:type is not cfg:systemPassword,
     * that holds only text, and has at least one node. Returns true only when decryption succeeded
     * and the element was rewritten.
     */
    private static boolean decryptLeafElement(Element element, EncryptingSession es) {
        Attribute encryptedAttr = element.attribute("encrypted");
        String type = element.attributeValue(CCLStartupConfiguration.qnXSIType);
        if (encryptedAttr != null && encryptedAttr.getText().compareToIgnoreCase("true") == 0
                && !"cfg:systemPassword".equals(type) && element.isTextOnly() && element.nodeCount() > 0) {
            StringBuffer sText = new StringBuffer();
            ArrayList listOfTextNodes = new ArrayList();
            // Ciphertext may be split over several Text nodes; they are joined in order and kept
            // so they can be removed after decryption.
            for (int i = 0; i < element.nodeCount(); i++) {
                Node child = element.node(i);
                if (child.getNodeType() == Node.TEXT_NODE) {
                    Text textNode = (Text) child;
                    listOfTextNodes.add(textNode);
                    sText.append(textNode.getText());
                }
            }
            String decryptedValue = decryptString(sText.toString(), es);
            // On failure the element keeps its ciphertext and its encrypted attribute, and false
            // is returned.
            if (null != decryptedValue) {
                // remove encrypted attribute
                encryptedAttr.getParent().remove(encryptedAttr);
                // remove text nodes
                for (int j = 0; j < listOfTextNodes.size(); j++) {
                    Text textNode = (Text) (listOfTextNodes.get(j));
                    element.remove(textNode);
                }
                // Note that we do _not_ have the option of storing our
                // decrypted data in native character encodings --- we must
                // encode it in UTF-8. So this means, we _must_ only
                // decrypt it into native encoding "for edit".
                // And, when we're writing it back, we have to re-encode it in
                // UTF-8.
                // This means data that goes to our crypto must always be in
                // UTF-8.
                try {
                    // Decrypted text that parses as XML is added as a child element; e.g.
                    // "<a>1</a>" becomes an a child, while "abc" fails to parse and is set as the
                    // element's text.
                    Document docFragment = parseText(decryptedValue);
                    Element fragElement = docFragment.getRootElement();
                    fragElement.detach();
                    element.add(fragElement);
                } catch (DocumentException e) {
                    // if it doesn't parse as XML...
                    // add text content
                    element.setText(decryptedValue);
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Built on the first init and kept for the life of the instance.
     */
    private Document m_configDoc = null;
    /**
     * Set after the first init(Element) so the startup document is read at most once.
     */
    private boolean m_bStartupInitialized = false;
    private CAMFactory m_cf = null;
    private EncryptingSession m_es = null;

    /**
     * Maps each parameter name to its parameter element inside m_configDoc; it must be updated
     * whenever a parameter is added or removed.
     */
    protected Map m_parameterNameValueMap = new HashMap();

};
