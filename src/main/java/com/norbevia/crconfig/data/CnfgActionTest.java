/*
 * Holds a test action definition read from an XML element: either a reference to another action
 * through refID, or a provider naming a Java class and the URLs for its class path. The
 * constructor reads id and refID, and only when refID is absent does it parse the provider. The
 * class name comes first; only if it is present are URLs gathered from location, includeWebInf,
 * includeClassPath and includeJarPath in that order, followed by prerequisite params, services and
 * a savedCryptoRequiredBy folder pattern. Getters expose the parsed values, and most fields that
 * are not found stay null. jarFileFilter limits directory scans to .jar and .zip files.
 */
package com.norbevia.crconfig.data;

import com.norbevia.cclcfgapi.CCLConfigurationFactory;
import com.norbevia.cclcfgapi.CCLConfigurationUtils;
import com.norbevia.cclcfgapi.ICCLConfiguration;
import com.norbevia.crconfig.CnfgLog;

import java.io.File;
import java.io.FilenameFilter;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import org.dom4j.Attribute;
import org.dom4j.Element;

public class CnfgActionTest
{

	public static final String ELEM_PROVIDER = "provider"; /* provider element */
	public static final String ELEM_JAVACLASS = "javaclass"; /* javaclass element */
	public static final String ELEM_LOCATION = "location"; /* location element */
	public static final String ELEM_INCLUDEWEBINF = "includeWebInf"; /* include webapps/p2pd/WEB-INF classes and jars into classpath */
	public static final String ELEM_INCLUDEJARPATH = "includeJarPath"; /* include jars in an arbitrary path */
	public static final String ELEM_INCLUDECLASSPATH = "includeClassPath"; /* paths separated by whitespace */
	public static final String ELEM_PREREQUISITES = "prerequisites" ;
	public static final String ELEM_PARAM = "param" ;
	public static final String ELEM_SERVICE = "service" ;
	
	public static final String ATTRIB_REFID = "refID";
	public static final String ATTRIB_ID = "id";	
	public static final String ATTRIB_NAME = "name";	
	public static final String ATTRIB_VALUE = "value";	
	public static final String ATTRIB_ISRUNNING = "isRunning";
	
	public static final String ELEM_SAVEDCRYPTOREQUIREDBY = "savedCryptoRequiredBy";
	/**
	 * This suffix turns savedCryptoRequiredBy into a prefix match in matchSavedCryptoRequiredBy.
	 */
	public static final String WILDCARD = "/*";

	private String m_providerName;
	private String m_id;
	private String m_refID;
	/**
	 * Stays null when refID is set, when no provider exists, or when the provider has no javaclass
	 * element.
	 */
	private URL m_urls[];
	private String m_className;
	/**
	 * Created only when at least one param element exists, so null means no param prerequisites
	 * rather than an empty map; m_prereqServices follows the same rule.
	 */
	private Map<String, String> m_prereqParams;
	private Map<String, String> m_prereqServices;
	/**
	 * Null when no savedCryptoRequiredBy element exists, which is exactly what
	 * isSavedCryptoRequired tests.
	 */
	private String savedCryptoRequiredBy;
	private String parameterPath;
	
	/**
	 * parameterPath is assigned after the main constructor finishes, so referencing actions that
	 * return early still get it.
	 */
	public CnfgActionTest(Element actionElem, String parameterPath) {
		this(actionElem);
		this.parameterPath = parameterPath;
	}
	
	public CnfgActionTest(Element actionElem) {
		m_id = actionElem.attributeValue(ATTRIB_ID, "");
		m_refID = actionElem.attributeValue(ATTRIB_REFID);
		// The early return skips provider parsing, so class name, URLs and prerequisites stay null
		// for a referencing action.
		if (m_refID != null) {
			m_urls = null;
			return;
		}
		
		Element providerElem = actionElem.element(ELEM_PROVIDER);
		if (null != providerElem) {
			extractProviderConfiguration(providerElem);
		}
	}

	private void extractProviderConfiguration(Element providerElem) {
		// extract JavaClass Name
		m_className = extractJavaClassName(providerElem);
		// Without a javaclass element nothing else in the provider is read, prerequisites
		// included.
		if (null != m_className) {
			List<URL> locations = extractLocation(providerElem);
			extractIncludeWebInf(providerElem, locations);
			extractIncludeClassPath(providerElem, locations);
			extractIncludeJarPath(providerElem, locations);
			
			// All four sources append to one list, so URLs appear in the order location, WEB-INF
			// classes and jars, include class path, then jar paths.
			m_urls = new URL[locations.size()];
			locations.toArray(m_urls);
			
			extractPrerequisites(providerElem);
		}
	}

	private String extractJavaClassName(Element providerElem) {
		Element javaClassElem = providerElem.element(ELEM_JAVACLASS);
		String javaClassName = null;
		if (null != javaClassElem) {
			javaClassName = javaClassElem.getText();
		}
		return javaClassName;
	}

	private List<URL> extractLocation(Element providerElem) {
		Element locationElem = providerElem.element(ELEM_LOCATION);
		String location = null;
		if (null != locationElem) {
			location = locationElem.getText();
		}

		ICCLConfiguration cfg = CCLConfigurationFactory.getInstance();
		
		// build classpath from locations
		List<URL> locationURLs = new ArrayList<URL>();
		if (null != location && location.length() > 0) {
			// parse location
			StringTokenizer tokens = new StringTokenizer(location, " ");
			while (tokens.hasMoreTokens()) {
				String token = tokens.nextToken();
				// get real locations for the tokens
				String path = cfg.resolveEffectivePath("../bin/" + token);
				addFileURL(locationURLs, new File(path));
			}
		}
		return locationURLs;
	}

	private void extractIncludeWebInf(Element providerElem, List<URL> locationURLs) {
		Element includeWebInfElem =	providerElem.element(ELEM_INCLUDEWEBINF);
        
        if (null != includeWebInfElem) {
        	String sWebInf = includeWebInfElem.getText();
        	// Any text other than "true" in any case, empty included, leaves WEB-INF out.
        	boolean bIncludeWebInf = ((sWebInf.length() > 0) && (sWebInf.equalsIgnoreCase("true")));
        	
        	if (bIncludeWebInf) {
        		// add in ../webapps/p2pd/WEB-INF/classes and ../webapps/p2pd/WEB-INF/lib
        		String sWebInfClasses = CCLConfigurationUtils.resolveEffectivePath("../webapps/p2pd/WEB-INF/classes");
        		addFileURL(locationURLs, new File(sWebInfClasses));
        		
        		String sWebInfLib = CCLConfigurationUtils.resolveEffectivePath("../webapps/p2pd/WEB-INF/lib");
        		File libdir = new File(sWebInfLib);
        		// listFiles returns null when the directory is missing or cannot be read, which
        		// this check treats as having no jars.
        		File[] jarFiles = libdir.listFiles(new jarFileFilter());
        		if (null != jarFiles && jarFiles.length > 0) {
        			for (int iFile=0; iFile<jarFiles.length; ++iFile) {
        				File file = jarFiles[iFile];
        				addFileURL(locationURLs, file);
        			}
            	}
        	}
        }
	}
	
	private void extractIncludeClassPath(Element providerElem, List<URL> locationURLs) {
		Element includeClassPathElem =	providerElem.element(ELEM_INCLUDECLASSPATH);
        
        if (null != includeClassPathElem) {
			// parse sPaths -- paths are separated by whitespace
        	String sPaths = includeClassPathElem.getText();
			// With no delimiter argument, StringTokenizer splits on spaces, tabs, newlines,
			// carriage returns and form feeds, unlike the single-space split used for location.
			StringTokenizer tk = new StringTokenizer(sPaths);
			while (tk.hasMoreTokens()) {
				// resolve each path name to account for unix/win
				String pathToAdd = CCLConfigurationUtils.resolveEffectivePath(tk.nextToken());
				addFileURL(locationURLs, new File(pathToAdd));
        	}
        }
	}
	
	/**
	 * Each whitespace-separated token names a directory whose .jar and .zip files are added one by
	 * one; the directory itself is not added and subdirectories are not searched.
	 */
	private void extractIncludeJarPath(Element providerElem, List<URL> locationURLs) {
		Element includeJarPathElem =	providerElem.element(ELEM_INCLUDEJARPATH);
        
        if (null != includeJarPathElem) {
        	String sPath = includeJarPathElem.getText();
			StringTokenizer tk = new StringTokenizer(sPath);
			while (tk.hasMoreTokens()) {					
				String pathToAdd = CCLConfigurationUtils.resolveEffectivePath(tk.nextToken());
							
				// Add in all jars in the folder specified; all the jars 
				// in this folder will be added to the classpath
				File libdir = new File(pathToAdd);
				File[] jarFiles = libdir.listFiles(new jarFileFilter());
				if (null != jarFiles && jarFiles.length > 0) {
					for (int iFile=0; iFile<jarFiles.length; ++iFile) {
						File file = jarFiles[iFile];
						addFileURL(locationURLs, file);
					}
				}
        	}
        }
	}
	
	private void extractPrerequisites(Element providerElem) {
		Element prereqElem = providerElem.element(ELEM_PREREQUISITES);
		
		if (null != prereqElem) {
			extractParamPrereq(prereqElem);
			extractServicePrereq(prereqElem);
			extractSavedCryptoRequired(prereqElem);
		}
			
	}

	private void extractParamPrereq(Element prereqElem) {
		List<Element> paramElems = prereqElem.elements(ELEM_PARAM);
		
		if (paramElems != null && paramElems.size() > 0) {
			// If a parameter name appears more than once, the last value wins.
			m_prereqParams = new HashMap<String, String>(3);

			for(Element paramElem : paramElems) {
				Attribute paramNameAttr = paramElem.attribute(ATTRIB_NAME);
				Attribute paramValueAttr = paramElem.attribute(ATTRIB_VALUE);
				
				// Param elements missing either the name or the value attribute are skipped.
				if ((paramNameAttr != null) && (paramValueAttr != null)) {
					String paramName = paramNameAttr.getValue();
					String paramValue = paramValueAttr.getValue();
					
					m_prereqParams.put(paramName, paramValue);
				}
			}
		}
	}

	private void extractServicePrereq(Element prereqElem) {
		List<Element> serviceElems = prereqElem.elements(ELEM_SERVICE);
		
		if (serviceElems != null && serviceElems.size() > 0) {
			// Maps a service name to its isRunning text as written, without parsing it to a
			// boolean.
			m_prereqServices = new HashMap<String, String>(2);
			
			for(Element serviceElem : serviceElems) {
				Attribute serviceNameAttr = serviceElem.attribute(ATTRIB_NAME);
				Attribute serviceIsRunningAttr = serviceElem.attribute(ATTRIB_ISRUNNING);
				
				if ((serviceNameAttr != null) && (serviceIsRunningAttr != null)) {
					String serviceName = serviceNameAttr.getValue();
					String serviceValue = serviceIsRunningAttr.getValue();
					
					m_prereqServices.put(serviceName, serviceValue);
				}
			}
		}
	}	
	private void extractSavedCryptoRequired(Element prereqElem)
	{
		
	      Element savedCrypto = prereqElem.element(ELEM_SAVEDCRYPTOREQUIREDBY);
	        // Only the first savedCryptoRequiredBy element is read; its text is the folder pattern
	        // that matchSavedCryptoRequiredBy compares against.
	        if(savedCrypto != null)
                savedCryptoRequiredBy = savedCrypto.getText();
	}

	public String getParameterPath()
	{
		return parameterPath;
	}	
	
	/**
	 * Null files are ignored, and a MalformedURLException is only logged at debug level, so a bad
	 * entry is dropped instead of failing the parse. File.toURL does not check that the file
	 * exists.
	 */
	public void addFileURL(List<URL> urlList, File f) {
		if (f == null) {
			return;
		}
		
		try {
			urlList.add(f.toURL());
		} catch (MalformedURLException e) {
			// just continue
			if (CnfgLog.isDebugEnabled()) {
				CnfgLog.debug("An invalid location token was specified for action 'test' with provider '" + m_providerName + "'.  Token: " + f.getName());
			}
		}
	}
	
	public URL[] getURLs() {
		return m_urls;
	}
	
	public String getClassName() {
		return m_className;
	}	
	
	public String getProvider() {
		return m_providerName;
	}
	
	public String getID() {
		return m_id;
	}
	
	public String getRefID() {
		return m_refID;
	}
	
	public Map<String, String> getPrerequisiteParams() {
		return m_prereqParams;
	}
	
	public Map<String, String> getPrerequisiteServices() {
		return m_prereqServices;
	}
	
	public boolean matchSavedCryptoRequiredBy(String paramFolderPath)
	{
	   if (savedCryptoRequiredBy.endsWith(WILDCARD))
	   {
	       int indOfWildcard = savedCryptoRequiredBy.indexOf(WILDCARD);
	       return paramFolderPath.startsWith(savedCryptoRequiredBy.substring(0, indOfWildcard));
	   }
	   else
	       return savedCryptoRequiredBy.equals(paramFolderPath);
	}
            
    public boolean isSavedCryptoRequired()
    {
        return savedCryptoRequiredBy != null;
    }

	/**
	 * Class jarFileFilter -- file filter accepting only .jar and .zip files
	 */
    public class jarFileFilter implements FilenameFilter {
		/**
		 * Directories are rejected even when named like x.jar, and the extension test ignores
		 * case, so LIB.JAR is accepted.
		 */
		public boolean accept(File dir, String name) {
			// don't return subdirs
			if (new File(dir, name).isDirectory()) {
				return false;
			}
			name = name.toLowerCase();
			return (name.endsWith(".jar") || name.endsWith(".zip"));  // all other files are rejected
		}
	}	
}
