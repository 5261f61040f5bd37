package com.norbevia.cclcfgapi;

import java.io.File;

/**
 * Helper class for resolving relative paths
 * against the Norbevia installation bin directory.
 */
public class CCLConfigurationUtils 
{
   /**
    * Lock object for reading and publishing the cached bin directory path; the search itself runs
    * outside it.
    */
   private static Object m_mutex = new Object();
   /**
    * Null means the bin directory has not been looked up yet. An empty string means the lookup
    * failed, and that result is cached, so the search is not repeated.
    */
   private static String m_binDirectoryPath = null;
   
   /** Converts a path that may be absolute or relative into an absolute path */
    public static String resolveEffectivePath(String path)
    {
       return convertToAbsolutePath(path);
    } 
   
   /** Converts a path that may be absolute or relative into an absolute path */
   static String convertToAbsolutePath(String path)
   {
     if (null != path)
     {
        // An empty path resolves to the bin directory itself.
        if (0 < path.length())
        {
           File f = new File (path);

           // A path that starts with / or \ is considered absolute in the 
           // context of Norbevia because it is relative to the current
           // drive.
           boolean isAbsolutePath = f.isAbsolute() || path.charAt(0) == '/' || path.charAt(0) == '\\';
           if (!isAbsolutePath)
           {
              String binDir = determineBinDir();
              if (null != binDir && 0 < binDir.length())
              {
                 try
                 {   
                    // If canonicalisation throws, the relative path is returned unchanged apart
                    // from the slash conversion below.
                    path = new File(binDir, path).getCanonicalPath();
                 } catch (java.io.IOException ioe) {}
              }
           }
           else
           {
              try
              {
                 path = f.getCanonicalPath();
              } catch (java.io.IOException e) {}
           }
        }
        else
        {
           // determineBinDir never returns null, so the replace below cannot see a null here; it
           // may see an empty string.
           path = determineBinDir();
        }
        // Backslashes become forward slashes, e.g. "C:\x\bin" gives "C:/x/bin".
        return path.replace('\\', '/');
     }
     return null;
   }
   
   // find the location of the Norbevia installation bin directory. Various
   // approaches are used so we can continue to work in the face of missing
   // or bad settings.
   private static String determineBinDir()
   {
      String binPath;
      
      synchronized (m_mutex)
      {
         binPath = m_binDirectoryPath;
      }
      
      String binFolderName = "bin";
      // A value of "64" selects "bin64". The second property is only consulted when this one is
      // absent.
      String propValue = System.getProperty("sun.arch.data.model");      
      if (propValue != null)
      {
         if(propValue.equals("64"))
            binFolderName = "bin64";
      }
      else
      {
        // another check for 64bit usage
        propValue = System.getProperty("com.ibm.vm.bitmode");
        if (propValue != null && propValue.equals("64"))
            binFolderName = "bin64";
      }
      
      // Sources are tried in order: COG_EXEC_PATH as given, COG_ROOT plus the bin folder, "../"
      // plus the bin folder, then the cogroot.link resource. Only the first that yields a path is
      // used.
      if( null == binPath )
      {
         // try the COG_EXEC_PATH system property
         try
         {
            String cogExecPath = System.getProperty("COG_EXEC_PATH");
            if (null != cogExecPath)
            {
               try
               {
                  binPath = new File(cogExecPath).getCanonicalPath();
               } catch (java.io.IOException ioe) {}
            }
         } catch (SecurityException se) {}
         
         if (null == binPath)
         {
            // try the COG_ROOT system property
            try
            {
               String cogRoot = System.getProperty("COG_ROOT");
               if (null != cogRoot)
               {
                  try
                  {
                     binPath = new File(cogRoot, "./" + binFolderName).getCanonicalPath();
                  } catch (java.io.IOException ioe) {}
               }
            } catch (SecurityException se) {}
         }
         
         if (null == binPath)
         {
            // check to see if expected cogstartup.xml is found in one "up" 
            // level. 
            File f = new File("../configuration/cogstartup.xml");
            try
            {
               if (null != f && f.exists())
               {
                  try
                  {
                     // Both this path and the probe file are relative to the process working
                     // directory.
                     binPath = new File("../" + binFolderName).getCanonicalPath();
                  } catch (java.io.IOException ioe) {}
               }
            } catch (SecurityException se) {}   
         }
         
         if (null == binPath)
         {
            // lastly try to read the cogroot.link file from the classpath.
            try
            {
               java.io.InputStream locationStream = 
                  Class.forName("com.norbevia.cclcfgapi.CCLConfiguration2").getClassLoader().getResourceAsStream("cogroot.link");
                  
               if (null != locationStream)
               {
                  java.io.BufferedReader read = new java.io.BufferedReader( new java.io.InputStreamReader(locationStream));
                  try
                  {
                     binPath = new File(read.readLine(), "./" + binFolderName).getCanonicalPath();
                  } catch (java.io.IOException ioe) {}
               }
            } catch (SecurityException se) {} catch (ClassNotFoundException cnfe) {} 
         }

         // if we were unable to find the root, just set the binPath to empty string
         if (null != binPath)
         {
            File f = new File(binPath);
            // A path that is not an existing directory is replaced by the empty string, and that
            // empty result is cached like a real one.
            if (null == f || !f.isDirectory())
               binPath = new String();
         }
         else
         {   
            binPath = new String();
         }
         
         synchronized(m_mutex)
         {
           m_binDirectoryPath = binPath;
           
           // by default, we set the cogRoot to be one level above
           // the bin directory that has been located. If the 
           // system property jniCFGAPI.setCogRoot has been set to
           // false, then we don't do the default cogRoot setting.           
           if (System.getProperty("jniCFGAPI.setCogRoot", "true").equals("true"))
           {
              // a typical value for m_binDirectoryPath is something like:
              // C:\Program Files (x86)\Cognos\CER5\bin
              // or
              // C:\Program Files (x86)\Cognos\CER5\bin64
              // The end result will be:
              // C:\Program Files (x86)\Cognos\CER5
              int idx = m_binDirectoryPath.lastIndexOf(File.separator);
              if (idx != -1)
              {
                 // A trailing separator is skipped, so "/opt/x/bin/" and "/opt/x/bin" both give
                 // "/opt/x". An empty or separator-free path sets no root.
                 if (idx == m_binDirectoryPath.length()-1)
                    idx = m_binDirectoryPath.lastIndexOf(File.separator, idx-1);
                 
                 if (idx != -1)
                    jniCFGAPI.setCogRoot(m_binDirectoryPath.substring(0, idx));
              }      
           }
         }
      }
      return binPath;
   }
}
