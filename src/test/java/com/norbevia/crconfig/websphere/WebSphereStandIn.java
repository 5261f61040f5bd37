package com.norbevia.crconfig.websphere;

import com.norbevia.crconfig.data.ExternalProcess;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Iterator;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Test set-up for the WebSphere jobs: lays out the WebSphere Application Server stand-in of the test resources
 * (websphere/: bin/wsadmin.sh, manageprofiles.sh and versionInfo.sh, a profile template and the product record) in
 * a folder of its own, since it keeps its profiles there. Its scripts are made executable and its Java
 * (AppServer/java) is the Java that runs the test, as when the tool runs on WebSphere's Java.
 */
public class WebSphereStandIn
{
	/**
	 * @return the WebSphere installation path (the tool's WAS_path)
	 */
	public static String install(File dir) throws Exception
	{
		File was = new File(dir, "AppServer");
		Path from = Paths.get(WebSphereStandIn.class.getResource("/websphere").toURI());
		Path to = was.toPath();
		try (Stream<Path> files = Files.walk(from))
		{
			for (Iterator<Path> it = files.iterator(); it.hasNext();)
			{
				Path f = it.next();
				Files.copy(f, to.resolve(from.relativize(f).toString()));
			}
		}
		for (File script : new File(was, "bin").listFiles())
			script.setExecutable(true);
		Files.createSymbolicLink(new File(was, "java").toPath(), Paths.get(System.getProperty("java.home")));
		return was.getAbsolutePath();
	}

	/**
	 * Creates a profile with manageprofiles, as the install wizard does.
	 *
	 * @return the output of manageprofiles
	 */
	public static String createProfile(String wasPath, String profile) throws Exception
	{
		WebSphereAdmin wasAdmin = new WebSphereAdmin(wasPath);
		String[] pArgs = wasAdmin.createProfile(profile);
		ExternalProcess p = new ExternalProcess(pArgs[0], pArgs, wasAdmin.getWaitInterval(), wasAdmin.getMaxTries());
		p.executeExternalProcess();
		return p.getErrorMsg();
	}

	/**
	 * Writes an application file to install: an EAR holding p2pd.war under the context root /ibmnorbevia.
	 */
	public static File writeEAR(File dir) throws Exception
	{
		File ear = new File(dir, "norbevia.ear");
		ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(ear));
		zip.putNextEntry(new ZipEntry("META-INF/application.xml"));
		zip.write(("<application><module><web><web-uri>p2pd.war</web-uri>"
			+ "<context-root>/ibmnorbevia</context-root></web></module></application>").getBytes("UTF-8"));
		zip.putNextEntry(new ZipEntry("p2pd.war"));
		zip.close();
		return ear;
	}
}
