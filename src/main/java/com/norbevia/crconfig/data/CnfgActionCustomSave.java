package com.norbevia.crconfig.data;

import com.norbevia.cclcfgapi.CCLConfigurationFactory;
import com.norbevia.cclcfgapi.ICCLConfiguration;
import com.norbevia.crconfig.CnfgLog;

import java.io.File;
import java.io.FilenameFilter;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import org.dom4j.Attribute;
import org.dom4j.Element;

/**
 * A class that maintains a custom plugin and any basic information about it
 */
public class CnfgActionCustomSave
{
  public static final String ELEM_PROVIDER =          "provider";
  public static final String ELEM_JAVACLASS =         "javaclass";
  public static final String ELEM_LOCATION =          "location";
  public static final String ELEM_INCLUDEWEBINF =     "includeWebInf";
  public static final String ELEM_INCLUDEJARPATH =    "includeJarPath";
  public static final String ELEM_INCLUDECLASSPATH =  "includeClassPath";
  public static final String ELEM_PREREQUISITES =     "prerequisites";
  public static final String ELEM_PARAM =             "param";
  public static final String ELEM_SERVICE =           "service";

  public static final String ATTRIB_REFID =         "refID";
  public static final String ATTRIB_ID =            "id";
  public static final String ATTRIB_NAME =          "name";
  public static final String ATTRIB_VALUE =         "value";
  public static final String ATTRIB_ISRUNNING =     "isRunning";


  private String m_providerName;
  private String m_id;
  private String m_refID;
  private URL[] m_urls;
  private String m_className;
  private Map m_prereqParams;
  private Map m_prereqServices;


  /**
   *
   * @param actionElem  The action element
   */
  public CnfgActionCustomSave(Element actionElem)
  {
    // the id defaults to an empty string when the attribute is missing
    m_id = actionElem.attributeValue(ATTRIB_ID, "");
    m_refID = actionElem.attributeValue(ATTRIB_REFID);

    // With a refID every other field stays null, so the URLs, class name, provider and both
    // prerequisite maps all read as null.
    if(m_refID != null)     // if the action contains a refID to use, then do nothing else.
    {
      m_urls = null;        // clean up any memory
      return;               // return only if refID is specified in element.
    }

    // If refID is not set, then see if you have enough info to run the module
    Element providerElem = actionElem.element( ELEM_PROVIDER );
    // Without a provider or javaclass element the URLs and class name stay null.
    if( null != providerElem )
    {
      // get provider name
      m_providerName = providerElem.attributeValue( ATTRIB_NAME );

      Element javaClassElem = providerElem.element(ELEM_JAVACLASS);
      if( null != javaClassElem )
      {
        String javaClassName = javaClassElem.getText();
        if( null != javaClassName )
        {
          Element locationElem = providerElem.element(ELEM_LOCATION);
          String location = null;
          if( null != locationElem )
          {
            location = locationElem.getText();
          }

          ICCLConfiguration cfg = CCLConfigurationFactory.getInstance();

          ArrayList locationURLs = new ArrayList();

          // Location tokens are split on spaces only and prefixed with ../bin/, so "a.jar lib"
          // adds "../bin/a.jar" and "../bin/lib", each resolved first.
          if (null != location && location.length() > 0)
          {
            StringTokenizer tokens = new StringTokenizer(location, " ");
            while (tokens.hasMoreTokens())
            {
              String token = tokens.nextToken();

              String path = cfg.resolveEffectivePath ( "../bin/" + token );
              addFileURL(locationURLs, new File(path));
            }
          }
          //*********************************************************************************
          // Include the location of WEB-INF libraries
          Element includeWebInfElem = providerElem.element(ELEM_INCLUDEWEBINF);
          if( null != includeWebInfElem )
          {
            String sWebInf = includeWebInfElem.getText();
            // Only the text "true", in any case, turns this on. An empty element counts as false.
            boolean bIncludeWebInf = (sWebInf.length()>0)?sWebInf.equalsIgnoreCase("true"):false ;
            if( bIncludeWebInf )
            {
               // get the WEB-INF base location and add it to the list.
               String sWebInfClasses = cfg.resolveEffectivePath ( "../webapps/p2pd/WEB-INF/classes" );
               addFileURL(locationURLs, new File(sWebInfClasses));

               // now add all the JAR files .......................
               String sWebInfLib = cfg.resolveEffectivePath ( "../webapps/p2pd/WEB-INF/lib" );
               // if the directory is not null, get all jar files.
               File libdir = new File(sWebInfLib);
               // listFiles returns null for a missing or unreadable directory, so that case adds
               // no jars.
               File[] jarFiles = libdir.listFiles(new jarFileFilter());
               if(null != jarFiles && jarFiles.length>0)
               {
                 for (int iFile = 0 ; iFile < jarFiles.length ; iFile++)
                 {
                   File file = jarFiles[iFile];
                   addFileURL(locationURLs, file);
                 }
               }
           }
          }
          //*********************************************************************************
          // find the includeClassPath section if present
          Element includeClassPathElem = providerElem.element(ELEM_INCLUDECLASSPATH);
          if( null != includeClassPathElem )
          {
            String sPaths = includeClassPathElem.getText();
            // These tokens are split on any whitespace and resolved as written, with no ../bin/
            // prefix. Each one is added as a single path.
            StringTokenizer tk = new StringTokenizer(sPaths);
            while(tk.hasMoreTokens())
            {
              String pathToAdd = cfg.resolveEffectivePath(tk.nextToken());
              addFileURL(locationURLs, new File(pathToAdd));
            }
          }
          //********************************************************************************
          // get all includeJarPath elements and add them all as locations
          Element includeJarPathElem = providerElem.element(ELEM_INCLUDEJARPATH);
          if( null != includeJarPathElem )
          {
            String sPath = includeJarPathElem.getText();
            // add the location to be added to the JARs.
            StringTokenizer tk = new StringTokenizer(sPath);
            while(tk.hasMoreTokens())
            {
              String pathToAdd = cfg.resolveEffectivePath(tk.nextToken());
              // Get the path, and add all the JARs in this path.
              File libdir = new File(pathToAdd);
              File[] jarFiles = libdir.listFiles(new jarFileFilter());
              if(null != jarFiles && jarFiles.length>0)
              {
                for (int iFile = 0 ; iFile < jarFiles.length ; iFile++)
                {
                  File file = jarFiles[iFile];
                  addFileURL(locationURLs, file);
                }
              }
            }          //add file loop

          } // END if( null != includeJarPathElem )

          // The array keeps the order the sections were read: location, WEB-INF classes and lib,
          // includeClassPath, then includeJarPath. Within a directory the file order is whatever
          // listFiles returns.
          m_urls = new URL[locationURLs.size()];
          m_urls = (URL[]) locationURLs.toArray(m_urls);
          m_className = javaClassName;

          Element prereqElem = providerElem.element(ELEM_PREREQUISITES);
          if( null != prereqElem )
          {
            // get all prerequisite parameters from the param element
            List paramElems = prereqElem.elements( ELEM_PARAM );

            // The maps are created only when at least one element exists, so the getters return
            // null rather than an empty map. Elements lacking either attribute are skipped, and a
            // repeated name keeps the last value.
            if( paramElems != null  &&  paramElems.size() > 0 )
            {
              m_prereqParams = new Hashtable( 3 );

              for(int i=0; i < paramElems.size(); i++)
              {
                Element paramElem = (Element)paramElems.get(i);
                if( paramElem != null )
                {
                  Attribute paramNameAttr = paramElem.attribute( ATTRIB_NAME );
                  Attribute paramValueAttr = paramElem.attribute( ATTRIB_VALUE );
                  if( paramNameAttr != null  &&  paramValueAttr != null)
                  {
                    String paramName = paramNameAttr.getValue();
                    String paramValue = paramValueAttr.getValue();
                    m_prereqParams.put( paramName, paramValue );
                  }
                }
              }
            }

            // get all prerequisite services from the service element
            List serviceElems = prereqElem.elements( ELEM_SERVICE );

            if( serviceElems != null  &&  serviceElems.size() > 0 )
            {
              m_prereqServices = new Hashtable( 2 );

              for(int i=0; i < serviceElems.size(); i++)
              {
                Element serviceElem = (Element)serviceElems.get(i);
                if( serviceElem != null )
                {
                  Attribute serviceNameAttr = serviceElem.attribute( ATTRIB_NAME );
                  Attribute serviceIsRunningAttr = serviceElem.attribute( ATTRIB_ISRUNNING );
                  if( serviceNameAttr != null  &&  serviceIsRunningAttr != null)
                  {
                    String serviceName = serviceNameAttr.getValue();
                    String serviceValue = serviceIsRunningAttr.getValue();
                    // The isRunning value is stored as the raw attribute text and is not parsed.
                    m_prereqServices.put( serviceName, serviceValue );
                  }
                }
              }
            }
          }
        }
      }
    }
  }

  /**
   * Adds the URL of the given file to the list; invalid locations are only logged.
   */
  public void  addFileURL(ArrayList urlList, File f)
  {
    if (f == null)
      return;

    try
    {
      // A file whose URL cannot be formed is left out instead of stopping the load. The message is
      // logged only when debug is enabled.
      urlList.add(f.toURL());
    }
    catch (MalformedURLException e)
    {
      if ( CnfgLog.isDebugEnabled() )
        CnfgLog.debug("An invalid location token was specified for action 'test' with provider '" + m_providerName + "'.  Token: " + f.getName());
    }
  }

	/*******************************************************************************************************************
	 * The filter used to filter all jar files.
	 ******************************************************************************************************************/
	public class jarFileFilter implements FilenameFilter
  {
		public boolean accept(File dir, String name)
    {
			// A directory is rejected even when its name ends in .jar or .zip.
			if (new File(dir,name).isDirectory())
				return false;			// Reject directories

			// The match ignores case, so "LIB.JAR" and "x.Zip" are accepted.
			name = name.toLowerCase();
			return (name.endsWith(".jar") || name.endsWith(".zip"));
		}
	}


  public URL[] getURLs()
  {
    return m_urls;
  }

  public String getClassName()
  {
    return m_className;
  }

  public String getProvider()
  {
    return m_providerName;
  }
  public String getID()
  {
    return m_id;
  }

  public String getRefID()
  {
    return m_refID;
  }


  public Map getPrerequisiteParams()
  {
    return m_prereqParams;
  }


  public Map getPrerequisiteServices()
  {
    return m_prereqServices;
  }
}
