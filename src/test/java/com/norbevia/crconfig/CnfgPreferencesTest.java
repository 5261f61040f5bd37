package com.norbevia.crconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.MissingResourceException;
import java.util.Properties;

import org.junit.Test;

/**
 * Typed reads of the preferences, as the callers expect them, and the saved file.
 */
public class CnfgPreferencesTest
{
	@Test
	public void typedReadsConvertStoredValuesAndDefaults()
	{
		// The preferences are one shared instance; the ".test" and ".missing" suffixes keep these
		// keys apart from the tool's own.
		CnfgPreferences prefs = CnfgPreferences.getInstance();
		// a String default read as an Integer (ServiceManager's static initialization casts it)
		assertEquals(Integer.valueOf(500), prefs.getProperty("ServiceWaitInterval.test", "500", Integer.class));
		assertEquals(Boolean.TRUE, prefs.getProperty("ToolbarIsVisible.test", "true", Boolean.class));

		// a window size is stored from a double and read back as an Integer
		prefs.setProperty("MainFrameSize.x.test", Double.valueOf(800.0));
		// Stored as 800.0 and read back as Integer 800.
		assertEquals(Integer.valueOf(800), prefs.getProperty("MainFrameSize.x.test", Integer.class));

		// a stored value that is not a number gives the default
		prefs.setProperty("ServiceMaxTries.test", "many");
		assertEquals(Integer.valueOf(1200), prefs.getProperty("ServiceMaxTries.test", "1200", Integer.class));
		// With no default, a value that does not parse gives null.
		assertNull(prefs.getProperty("ServiceMaxTries.test", Integer.class));
	}

	@Test
	public void missingPreference()
	{
		CnfgPreferences prefs = CnfgPreferences.getInstance();
		assertNull(prefs.getProperty("JavaHome.missing", String.class));
		assertEquals("en", prefs.getProperty("language.missing", "en"));
		try
		{
			// The one-argument read has no default and throws, naming the key.
			prefs.getProperty("language.missing");
			fail("a missing preference must throw");
		}
		catch (MissingResourceException e)
		{
			assertEquals("language.missing", e.getKey());
		}
	}

	@Test
	public void saveSettingsWritesThePreferencesFile() throws Exception
	{
		CnfgPreferences prefs = CnfgPreferences.getInstance();
		prefs.setProperty("HelpPath.test", "../webcontent/documentation");
		prefs.setProperty("FontSize.test", Integer.valueOf(12));
		// Written relative to the working directory, to ../configuration/cogconfig.prefs. The
		// Integer 12 comes back as the string "12".
		prefs.saveSettings();

		Properties saved = new Properties();
		InputStream in = new FileInputStream(new File("../configuration/cogconfig.prefs"));
		saved.load(in);
		in.close();
		assertEquals("../webcontent/documentation", saved.getProperty("HelpPath.test"));
		assertEquals("12", saved.getProperty("FontSize.test"));
	}
}
