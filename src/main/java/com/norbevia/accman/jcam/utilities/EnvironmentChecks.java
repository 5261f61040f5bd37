package com.norbevia.accman.jcam.utilities;

import java.io.File;
import java.util.ArrayList;

/**
 * Tries to load each native library the SDK needs and returns a text report of each attempt. A
 * failure never throws.
 */
public class EnvironmentChecks
{
	static String suggestion = "Please ensure that the file exists, and use OS commands or tools (such as Dependency Walker) to check all dependencies of the file exist in your environment.";
	/**
	 * Static and set by loadLibraries(), so it is shared by all instances. loadLibrary() prints it
	 * and is only called after it is set.
	 */
	static String cwd = null;

	/**
	 *  loadLibraries()
	 *  
	 *  <p>
	 *  With respect to the application, this method will verify that the SDK libraries
	 *  are included and available and return information as a string.
	 *  		
	 *
	 * @return
	 *     String containing returned information.
	 */
	
	public String loadLibraries() throws Exception 
	{
		ArrayList<String> libraries = new ArrayList<String>();
		
		libraries.add("CAM_Crypto_Interface");
		libraries.add("CAM_Crypto_POpenSSL");
		libraries.add("CAM_Crypto_TOpenSSL");

		libraries.add("JCAM_Crypto_JNI");
		
		libraries.add("CCLCore");
		
		// Choose the gsk8km and gsk8ssl library names based on the working directory.
		cwd = System.getProperty("user.dir");
		// "bin64" does not end with "bin", so the two checks cannot both match. A working
		// directory ending in neither leaves out the gsk8 libraries altogether.
		if(cwd.endsWith("bin")){ // 32 bit environment
			libraries.add("gsk8km");		
			libraries.add("gsk8ssl");
		} else if ( cwd.endsWith("bin64")){ // 64 bit environment
			libraries.add("gsk8km_64");		
			libraries.add("gsk8ssl_64");
		}
		
		StringBuffer ret = new StringBuffer();
		for (int i=0; i<libraries.size(); i++)
		{
			// The boolean result is ignored: every library is tried, and failures show only in the
			// report.
			loadLibrary( libraries.get(i), ret );
		}
		
		return ret.toString();
	}
	
	
	private boolean loadLibrary(String libraryName, StringBuffer ret)
	{
		
		boolean testOK = false;
		
		// try to find and load the library
		try
		{

			ret.append("\nLoading " + libraryName + "  at  " + cwd + "  ...\n");
			// System.loadLibrary searches java.library.path using the platform's name mapping. The
			// check below only looks for the bare name plus extension, relative to the working
			// directory.
			System.loadLibrary(libraryName);
			ret.append("Successfully Loaded " + libraryName + ".\n\n");
			testOK = true;
		}
		// error means library not loaded - dig deeper to see if this is because it
		// exists, but with broken dependencies, or is the file actually missing?
		catch (UnsatisfiedLinkError ule)
		{
			
			// "? " marks each failed entry in the report.
			ret.append("? ");
			ret.append(ule.toString() + "\n");
			File f = new File(libraryName + getFileExtension());
			if (f.exists())
			{
				ret.append("File " + libraryName + getFileExtension() + " exists.\n\n");
			}
			else
			{
				ret.append("? ");
				ret.append("File " + libraryName + getFileExtension() + " does not exist.\n\n");				
			}
		}
		catch (Exception e1)
		{
			ret.append("? ");
			ret.append(e1.toString() + "\n");
			ret.append(suggestion + "\n\n");

		}
		catch (Error e2)
		{
			ret.append("? ");
			ret.append(e2.toString() + "\n");
			ret.append(suggestion + "\n\n");
		}

		return testOK;
	}

	
	private String getFileExtension()
	{
		String os = System.getProperty("os.name");
		
		// If os.name is missing or names any platform other than Windows, ".so" is used.
		if( os!=null && os.startsWith("Windows") ) return ".dll";
		else return ".so";
	}
}
