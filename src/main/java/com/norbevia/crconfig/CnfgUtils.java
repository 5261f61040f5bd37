package com.norbevia.crconfig;

import com.norbevia.accman.jcam.crypto.CAMCryptoException;
import com.norbevia.accman.jcam.crypto.CAMFactory;
import com.norbevia.cclcfgapi.CCLConfigurationException;
import com.norbevia.cclcfgapi.CCLConfigurationFactory;
import com.norbevia.cclcfgapi.ICCLConfiguration;
import com.norbevia.crconfig.data.CnfgDataUtils;
import com.norbevia.crconfig.data.DataManager;
import com.norbevia.crconfig.data.DataManagerException;
import com.norbevia.crconfig.data.LocalURLParameter;
import com.norbevia.crconfig.data.service.BootstrapServiceFolder;
import com.norbevia.crconfig.data.service.ServiceManager;
import com.norbevia.i18n.ToolkitResources;
import com.ibm.norbevia.i18n.util.Bidi;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.SystemColor;
import java.awt.Toolkit;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.math.BigInteger;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.text.CollationKey;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.TreeMap;

import javax.swing.JTextPane;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

public class CnfgUtils {
  private static final char[] winInvalidCharacters = new char[] { '\\', '/',
      '*', '?', '"', '<', '>', '|', ':' };

  private static final char[] unixInvalidCharacters = new char[] { '\\', '/',
      '*', '?', '"', '<', '>', '|' };

  private static String os = null;

  private static boolean m_bInternalSetup = false;

  private static final String sMain = "\"[main]\"";
  private static final String sSep1 = ", \"";
  //details are always on a new line
  private static final String sSep2 = "\"\n";

  private static OutputStreamWriter m_sw;

  private static String hostName = "localhost";

  final static String parm_gateway = "gateway";
  final static String parm_launch = "launchURL";

  /**
   * Set flag to internal setup
   * 
   * @param bInternal true if internal setup, false otherwise
   */
  public static void setInternalSetup(boolean bInternal) {
    m_bInternalSetup = bInternal;
  }

  /**
   * is internal setup ?
   * 
   * @return true if internal setup, false otherwise
   */
  public static boolean isInternalSetup() {
    return m_bInternalSetup;
  }

  /**
   * Get invalid characters for the current platform.
   * 
   * @return invalid characters
   */
  public static String getInvalidChars() {
    char[] invalidChars = isWindowsPlatform() ? winInvalidCharacters
        : unixInvalidCharacters;
    StringBuffer sBuffer = new StringBuffer();
    for (int i = 0; i < invalidChars.length; i++) {
      // Each character is followed by a space, including the last one.
      sBuffer.append(invalidChars[i]).append(" ");
    }

    return sBuffer.toString();
  }

  /**
   * @precondtion name != null
   * @postcondition $none
   * @return true if name can be used with the OS, false if contains invalid character(s)
   */
  public static boolean isValidName(String name) {

    // name must not be null; on Windows ':' is also rejected.
    char[] invalidChars = isWindowsPlatform() ? winInvalidCharacters
        : unixInvalidCharacters;

    for (int i = 0; i < invalidChars.length; i++) {
      if (name.indexOf(invalidChars[i]) != -1) {
        return false;
      }
    }

    return true;
  }

  /* This method has special handling for Windows drive...
   */
  public static boolean isValidPath(String sPath) {
    // A null or blank path counts as valid.
    if (sPath == null) {
      return true;
    }
    sPath = sPath.trim();
    if (sPath.length() == 0) {
      return true;
    }
    // A leading drive such as "C:" is removed first, because ':' is invalid in a Windows name.
    // Then both \ and / split the path, and empty segments are skipped. For example, "C:\temp\a?b"
    // is invalid.
    if (sPath.length() > 1 && CnfgUtils.isWindowsPlatform()) {
      char[] charTokens = new char[2];
      sPath.getChars(0, 2, charTokens, 0);
      if (Character.isLetter(charTokens[0]) && charTokens[1] == ':') {
        sPath = sPath.substring(2);
      }
    }

    StringTokenizer sTokenizer = new StringTokenizer(sPath, "\\/");//$NON-NLS-1$
    boolean bIsValid = true;
    while (bIsValid && sTokenizer.hasMoreTokens()) {
      bIsValid = CnfgUtils.isValidName(sTokenizer.nextToken());
    }

    return bIsValid;
  }

  public static boolean isWindowsPlatform() {
    if (CnfgUtils.getPlatform().equalsIgnoreCase("win")) {
      return true;
    } else {
      return false;
    }
  }

  public static boolean isUnixPlatform() {
    return (!isWindowsPlatform());
  }

  /**
   * Returns the normalized name of the operating system: win or unix
   * 
   * @return String the normalized name of the operating system
   */
  public static String getPlatform() {

    // Computed once and cached. A missing os.name is treated as "win".
    if (os == null) {
      os = System.getProperty("os.name");
      if (os != null) // safety feature -> this should be set on all supported platforms
      {
        if (os.toLowerCase().indexOf("win") != -1) {
          os = "win";
        } else {
          os = "unix";
        }
      } else {
        os = "win";
      }
    }
    return os;
  }

  public static String getWindowsDirectory() {
    //returns an empty string when not on windows
    String oshome = "";
    if (isWindowsPlatform()) {
      // On Windows this can be null when windir is not set.
      oshome = System.getenv("windir");
    }
    return oshome;
  }

  public static String getFileExtension(File f) {
    if (f != null) {
      String filename = f.getName();
      int i = filename.lastIndexOf('.');
      // A leading dot (".profile") or a trailing dot gives null; otherwise the extension is
      // lower-cased, so "Report.TXT" gives "txt".
      if (i > 0 && i < filename.length() - 1) {
        return filename.substring(i + 1).toLowerCase();
      }
    }
    return null;
  }

  public static boolean validateLocaleID(String sLocale) {
    // Accepts "xx" or "xx-YY", where both parts are ISO codes compared ignoring case. "en_US"
    // fails because it has no '-' and is longer than 2; "en-USA" fails on length.
    if (sLocale == null || sLocale.length() < 2 || sLocale.length() > 5) {
      return false;
    }

    int i = sLocale.indexOf("-");
    if (i < 0) {
      if (sLocale.length() != 2)
        return false;

      String[] aLanguages = Locale.getISOLanguages();
      for (int k = 0; k < aLanguages.length; k++) {
        if (sLocale.compareToIgnoreCase(aLanguages[k]) == 0) {
          return true;
        }
      }
      return false;
    }

    String sCountry = null;
    String sLanguage = null;

    sLanguage = sLocale.substring(0, i);
    if (sLanguage == null || sLanguage.length() != 2) {
      return false;
    }

    if (i + 1 < sLocale.length())
      sCountry = sLocale.substring(i + 1, sLocale.length());

    if (sCountry == null || sCountry.length() != 2)
      return false;

    String[] aLanguages = Locale.getISOLanguages();
    boolean bLang = false;
    for (int k = 0; k < aLanguages.length; k++) {
      if (aLanguages[k].compareToIgnoreCase(sLanguage) == 0) {
        bLang = true;
        break;
      }
    }

    if (!bLang)
      return false;

    boolean bCount = false;
    String[] aCountries = Locale.getISOCountries();
    for (int k = 0; k < aCountries.length; k++) {
      if (aCountries[k].compareToIgnoreCase(sCountry) == 0) {
        bCount = true;
        break;
      }
    }

    if (bCount)
      return true;
    else
      return false;

  }

  /**
   * Edits sb in place and returns true only if at least one hyphen pair was replaced; an empty
   * buffer or one without "--" is left unchanged and returns false.
   */
  public static boolean escapeXMLComment(StringBuffer sb) {
    final String DOUBLE_HYPHEN_REPLACEMENT = "-";//$NON-NLS-1$

    // comments cannot contain a sequence of 2 hypens so escape the string on double hyphen
    boolean bRetValue = false;
    int sbLength = sb.length();
    char c1, c2;

    // Each "--" is replaced by one "-", so every run of hyphens collapses to a single one; for
    // example "a---b" becomes "a--b" and then "a-b", and the method returns true.
    for (int index = 0; index < sbLength; ++index) {
      c1 = sb.charAt(index);
      if (c1 == '-' && (index + 1) < sbLength) {
        c2 = sb.charAt(index + 1);
        if (c2 == '-') {
          sb.replace(index, index + 2, DOUBLE_HYPHEN_REPLACEMENT);
          // stay on this position so the remaining hyphen is checked again
          index--;
          // The buffer shrank by one character, so the loop bound has to follow or charAt would
          // run past the end.
          sbLength = sb.length();
          bRetValue = true;
        }
      }
    }
    return bRetValue;
  }

  // sort map for a certain locale
  public static Map sort(Locale locale, Map map) {
    // The result is a TreeMap keyed by CollationKey whose values are the original Map.Entry
    // objects. Map values must be Strings.
    Collator collator = Collator.getInstance(locale);
    TreeMap sortedMap = new TreeMap();

    Iterator it = map.entrySet().iterator();

    while (it.hasNext()) {
      Map.Entry pair = (Map.Entry) it.next();
      //append the key as second sort criteria in case of same name
      String name = (String) pair.getValue() + ":" + pair.getKey();
      CollationKey key = collator.getCollationKey(name);
      sortedMap.put(key, pair);
    }

    return sortedMap;
  }

  public static String delete(File f) {
    // Returns null when f is missing or everything was deleted. Children go first because
    // File.delete fails on a non-empty directory. The walk stops at the first failure and returns
    // that message, leaving the directory in place.
    if (!f.exists()) {
      return null;
    }

    String sMsg = null;
    if (!f.isFile()) {
      boolean bDoh = false;
      File[] files;
      files = f.listFiles();
      for (int i = 0; i < files.length; i++) {
        File childFile = files[i];
        sMsg = delete(childFile);
        if (sMsg != null) {
          bDoh = true;
          break;
        }
      }
      if (!bDoh) {
        if (!f.delete()) {
          Object[] args = { f.getAbsolutePath() };
          sMsg = CnfgResource.getMessage("Message.utils.deleteerrordetail",
              args);
        }
      }
      return sMsg;
    }

    if (!f.delete()) {
      Object[] args = { f.getAbsolutePath() };
      sMsg = CnfgResource.getMessage("Message.utils.deleteerrordetail", args);
    }
    return sMsg;
  }

  /**
   * 
   * @param dlg Dialog
   */
  public static void pack(Dialog dlg) {
    if (CnfgPlatform.isJava13VM() && CnfgPlatform.isLinuxPlatform()) {
      // The original resizable flag is restored after packing.
      boolean bResizable = dlg.isResizable();
      dlg.setResizable(true);
      dlg.pack();
      dlg.setResizable(bResizable);
    } else {
      dlg.pack();
    }
  }

  /**
   * Fills the text pane with the normal text followed by the underlined link text.
   * The end offsets of the normal text and of the link text are stored in pos.
   * 
   * @param hyperlinkTextPane JTextPane
   * @param normalText String
   * @param linkedText String
   * @param width int
   * @param pos ArrayList
   * @return JTextPane
   */
  public static JTextPane addHyperlinkText(JTextPane hyperlinkTextPane,
      String normalText, String linkedText, int width, ArrayList pos) {

    Font adminFont = CnfgFontSetting.getAdminFont();
    int controlHeight = CnfgFontSetting.getMaxHeight(adminFont);
    hyperlinkTextPane.setEditable(false);
    hyperlinkTextPane.setRequestFocusEnabled(false);

    hyperlinkTextPane.setPreferredSize(new Dimension(width, controlHeight));

    Color hyperlinkColor = getHyperLinkColor();

    // The space separating the normal text from the link is counted in the stored offsets.
    if (normalText.length() > 0) {
      normalText = normalText + " "; //$NON-NLS-1$
    }

    try {
      DefaultStyledDocument dsd = new DefaultStyledDocument();

      SimpleAttributeSet attrs = new SimpleAttributeSet();
      StyleConstants.setFontFamily(attrs, adminFont.getFontName());
      StyleConstants.setFontSize(attrs, adminFont.getSize());
      dsd.insertString(0, normalText, attrs);

      // pos.add(index, ...) inserts rather than replaces, so any earlier elements shift. For
      // example, "Click" plus "here" stores 6 ("Click " with its space) and then 10.
      pos.add(0, new Integer(normalText.length()));

      SimpleAttributeSet attrs_h = new SimpleAttributeSet();
      StyleConstants.setFontFamily(attrs_h, adminFont.getFontName());
      StyleConstants.setFontSize(attrs_h, adminFont.getSize());
      StyleConstants.setForeground(attrs_h, hyperlinkColor);
      StyleConstants.setAlignment(attrs_h, StyleConstants.ALIGN_RIGHT);
      StyleConstants.setUnderline(attrs_h, true);

      dsd.insertString(normalText.length(), linkedText, attrs_h);

      hyperlinkTextPane.setDocument(dsd);

      pos.add(1, new Integer(normalText.length() + linkedText.length()));

    } catch (Exception e) {
      CnfgLog.error(e);
      hyperlinkTextPane.setFont(adminFont);
      hyperlinkTextPane.setText(normalText + linkedText);
      hyperlinkTextPane.setForeground(hyperlinkColor);
      // In the fallback path both offsets are the full text length.
      pos.add(0, new Integer(normalText.length() + linkedText.length()));
      pos.add(1, new Integer(normalText.length() + linkedText.length()));
    }

    return hyperlinkTextPane;

  }

  private static Color getHyperLinkColor() {
    if (isHighContrastWin()) {
      return SystemColor.textText;
    }
    return Color.blue;

  }

  public static void saveJavaInfo() {
    saveJavaAndMachineInfo();
    updateJavaPropFile();
  }

  public static void saveJavaAndMachineInfo() {
    /* Save new values */
    CnfgPreferences.getInstance().setProperty("JavaVersion",
        DataManager.getCurrentJavaVersion());
    CnfgPreferences.getInstance().setProperty("JavaVendor",
        DataManager.getCurrentJavaVendor());
    CnfgPreferences.getInstance().setProperty("JavaHome",
        DataManager.getCurrentJavaHome());

    String sOsName = System.getProperty("os.name");
    // Missing system properties and an unresolvable host are stored as "NA".
    CnfgPreferences.getInstance().setProperty("OSName",
        sOsName != null ? sOsName : "NA");

    String sOsVersion = System.getProperty("os.version");
    CnfgPreferences.getInstance().setProperty("OSVersion",
        sOsVersion != null ? sOsVersion : "NA");

    String sOsArch = System.getProperty("os.arch");
    CnfgPreferences.getInstance().setProperty("OSArchitecture",
        sOsArch != null ? sOsArch : "NA");

    String sUsername = System.getProperty("user.name");
    CnfgPreferences.getInstance().setProperty("UserName",
        sUsername != null ? sUsername : "NA");

    try {
      String sHostName = InetAddress.getLocalHost().getHostName();
      CnfgPreferences.getInstance().setProperty("HostName",
          sHostName != null ? sHostName : "NA");

    } catch (UnknownHostException e) {
      if (CnfgLog.isDebugEnabled()) {
        CnfgLog.debug("Couldn't resolve the host name. Not able to save it to the preferences file.");
      }
      CnfgPreferences.getInstance().setProperty("HostName", "NA");
    }
  }

  private static void updateJavaPropFile() {
    // Only update the cbs.prefs when a CBS is installed.
    if (DataManager.getInstance().getCBS() != null) {

      try {
        ICCLConfiguration icclconfig = CCLConfigurationFactory
            .createConfiguration();
        icclconfig.init();

        updateJavaPropFileToTempFolder(icclconfig);
      } catch (CCLConfigurationException e) {
        if (CnfgLog.isDebugEnabled()) {
          CnfgLog.debug("CnfgUtils::updateJavaPropFile() - Unable to init ICCLConfiguration, e is "
              + e.getMessage());
        }
      }
    } else {
      if (CnfgLog.isDebugEnabled()) {
        CnfgLog.debug("CnfgUtils::updateJavaPropFile() - No CBS is installed, no need to update cbs.prefs file.");
      }
    }
  }

  /**
   * write Java info to cbs.prefs
   * @param icclconfig instance of ICCLConfiguration
   * @return boolean true if write Java info to cbs.prefs file succeed
   */
  public static boolean updateJavaPropFileToTempFolder(
      ICCLConfiguration icclconfig) {
    if (icclconfig == null) {
      if (CnfgLog.isDebugEnabled()) {
        CnfgLog.debug("CnfgUtils::updateJavaPropFileToTempFolder() - icclconfig is null. The file cbs.prefs was not updated.");
      }
      return false;
    }

    String sJavaPropFile = getJavaPropFilePath(icclconfig);
    if (sJavaPropFile == null) {
      if (CnfgLog.isDebugEnabled()) {
        CnfgLog.debug("CnfgUtils::updateJavaPropFileToTempFolder() - Unable to get cbs.prefs file path.");
      }
      return false;
    }

    try {
      File fPropFile = DataManager.getInstance().resolveEffectiveFilePath(
          sJavaPropFile);

      // Overwrites the file with three UTF-8 lines: java_home, java_vendor and java_version.
      FileOutputStream fou = new FileOutputStream(fPropFile);

      OutputStreamWriter osw = new OutputStreamWriter(fou, "UTF-8");//$NON-NLS-1$
      BufferedWriter writer = new BufferedWriter(osw);

      writer.write("java_home=" + DataManager.getCurrentJavaHome() + "\n");//$NON-NLS-1$
      writer.write("java_vendor=" + DataManager.getCurrentJavaVendor() + "\n");//$NON-NLS-1$
      writer.write("java_version=" + DataManager.getCurrentJavaVersion()
          + "\n");//$NON-NLS-1$

      writer.close();

      if (CnfgLog.isDebugEnabled()) {
        if (fPropFile != null) {
          CnfgLog.debug("CnfgUtils::updateJavaPropFileToTempFolder() - The file '"
              + fPropFile.getCanonicalPath()
              + "' was updated successfully.");
        }
      }

      return true;
    } catch (FileNotFoundException e) {
      if (CnfgLog.isDebugEnabled()) {
        CnfgLog.debug("CnfgUtils::updateJavaPropFileToTempFolder() - "
            + e.getMessage());
      }
    } catch (IOException e) {
      if (CnfgLog.isDebugEnabled()) {
        CnfgLog.debug("CnfgUtils::updateJavaPropFileToTempFolder() - "
            + e.getMessage());
      }
    } catch (DataManagerException e) {
      if (CnfgLog.isDebugEnabled()) {
        CnfgLog.debug("CnfgUtils::updateJavaPropFileToTempFolder() - "
            + e.getMessage());
      }
    }

    if (CnfgLog.isDebugEnabled()) {
      CnfgLog.debug("CnfgUtils::updateJavaPropFileToTempFolder() - The file cbs.prefs was failed to be updated.");
    }

    return false;
  }

  /**
   * 
   * build the path of the cbs.prefs file in the configured temp folder
   * 
   * @param icclconfig - instance of ICCLConfiguration
   * @return String - the cbs.prefs file path, or null if the temp folder is not available
   */
  public static String getJavaPropFilePath(ICCLConfiguration icclconfig) {
    String sJavaPropFile = null;

    try {
      String sTempDir = icclconfig.getValue("temp", false); //$NON-NLS-1$
      if (sTempDir == null || sTempDir.length() == 0) {
        if (CnfgLog.isDebugEnabled()) {
          CnfgLog.debug("CnfgUtils::getJavaPropFilePath() - The temp parameter is null or empty. The file cbs.prefs will not be updated.");
        }
      } else {
        // Both "/tmp" and "/tmp/" give "/tmp/cbs.prefs"; a null or empty temp value gives null.
        if (sTempDir.charAt(sTempDir.length() - 1) == File.separatorChar) {
          sJavaPropFile = sTempDir + "cbs.prefs";//$NON-NLS-1$
        } else {
          sJavaPropFile = sTempDir + File.separatorChar + "cbs.prefs";//$NON-NLS-1$			
        }
      }
    } catch (CCLConfigurationException e) {
      if (CnfgLog.isDebugEnabled()) {
        CnfgLog.debug("CnfgUtils::getJavaPropFilePath() - Unable to get the temp parameter, e is "
            + e.getMessage() + ". The file cbs.prefs will not be updated.");
      }
    }

    return sJavaPropFile;
  }

  public static void saveAdditionalInfo() {
    /* Save new values */
    String sVersion = CnfgInfo.getVersion();
    CnfgPreferences.getInstance().setProperty("Version", sVersion);
  }

  public static String[] getEnv() {
    Map<String, String> envMap = System.getenv();
    Iterator<Map.Entry<String, String>> it = envMap.entrySet().iterator();
    String[] envp = new String[envMap.size() + 1];
    int index = 0;

    // Also add the COG_ROOT environment variable
    envp[index++] = "COG_ROOT=" + DataManager.getPathToInstallDir();//$NON-NLS-1$

    Map.Entry<String, String> entry = null;
    while (it.hasNext()) {
      entry = it.next();
      String origKey = entry.getKey();
      // Only the exact upper-case key SYSTEMROOT is renamed; all other keys keep their case.
      String newKey = origKey.equals("SYSTEMROOT") ? "SystemRoot" : origKey; //$NON-NLS-1$ //$NON-NLS-2$

      envp[index++] = newKey + "=" + entry.getValue();
    }

    return envp;

  }

  public static boolean isHighContrastWin() {
    if (CnfgUtils.isWindowsPlatform()) {
      Toolkit toolkit = Toolkit.getDefaultToolkit();
      Boolean highContrast = (Boolean) (toolkit
          .getDesktopProperty("win.highContrast.on"));
      // The property may be absent, which counts as not high contrast.
      if (highContrast != null) {
        return highContrast.booleanValue();
      }
    }
    return false;
  }

  /*
   * Validates the current Java and saves its information when it is supported.
   * Returns an error message when the Java is not supported, null otherwise.
   */
  public static String checkJava() {
    // Nothing is checked unless JCAM is used. If the FIPS check fails, it is logged and null is
    // returned, so no error message reaches the caller.
    if (DataManager.getInstance().useJCAM()) {
      final int javaUnchanged = 0;

      int status = 0;
      // some quick checks if Fips is available
      try {
        CAMFactory.checkFIPSSupport();
      } catch (CAMCryptoException e1) {
        CnfgLog.error(e1.getMessage());
        return null;
      }

      if ((status = DataManager.getInstance().lightCurrentJavaValidation()) == javaUnchanged) {
        //the quick validation passed
        saveJavaInfo();
      }

      else {
        //else check if java is supported indepth */
        ArrayList<String> lErrors = new ArrayList<String>();
        int ret = DataManager.getInstance().heavyCurrentJavaValidation(status,
            lErrors);

        // A result of 0 means the Java is supported. Otherwise the message is followed by one
        // tagged line per collected error.
        if (ret == 0)
          saveJavaInfo();

        else {
          String str = DataManager.getJavaErrorMessage(ret);
          StringBuffer buf = new StringBuffer(str);
          buf.append("\n");
          for (int i = 0; i < lErrors.size(); i++) {
            buf.append("[" + CnfgResource.getMessage("Message.task.validate")
                + "] " + (lErrors.get(i)).concat("\n"));
          }
          return (buf.toString());
        }
      }
    }
    return null;

  }

  public static void setOutputStream(OutputStreamWriter output_sw) {
    m_sw = output_sw;
  }

  public static void writeToOutput(String msgLevel, String msgStr) {
    if (m_sw == null) {
      CnfgLog.error(msgStr);
      return;
    }
    try {
      // Produces lines like: INFO, "[main]", "Configuration is saved." followed by a newline.
      m_sw.write(new StringBuffer(msgLevel + ", ").append(sMain).append(sSep1)
          .append(msgStr).append(sSep2).toString());
      // The match ignores case, so "Error" is also copied to the error log. Without an output
      // stream, every message goes to the error log whatever its level.
      if (msgLevel != null && msgLevel.equalsIgnoreCase("ERROR")) {
        CnfgLog.error(msgStr);
      }
    } catch (IOException e) {
      CnfgLog.error(e);
    }
  }

  public static void flushOutput() {
    try {
      if (m_sw != null) {
        m_sw.flush();
      }
    } catch (IOException e) {
      CnfgLog.error(e);
    }
  }

  private static String[] parseINIFile(String fileName, String dbClass) {
    writeToOutput("INFO", "parseINIFile() - start parsing INI file '"
        + fileName + "'.");
    String[] dbParams = null;
    try {
      InputStream is = new FileInputStream(fileName);
      if (is != null) {
        Properties props = new Properties();
        try {
          props.load(is);
          // Only the "DB2" class produces parameters; any other class returns null. User, password
          // and port are required, while the name defaults to NorbeviaCM.
          if (dbClass.equals("DB2")) {
            String db2User = props.getProperty("DB2_USERNAME");
            String db2Password = props.getProperty("DB2_PASSWORD");
            String db2Port = props.getProperty("DB2_PORT");
            String db2Name = props.getProperty("DB2_NAME");
            if (db2User == null || db2User.length() == 0
                || db2Password == null || db2Password.length() == 0
                || db2Port == null || db2Port.length() == 0) {
              writeToOutput("ERROR", "parseINIFile() - The db info in '"
                  + fileName + "' is not valid, return null.");
              return null;
            }
            if (db2Name == null || db2Name.length() == 0) {
              db2Name = "NorbeviaCM";
            }
            dbParams = new String[7];
            dbParams[0] = "class=DB2";
            dbParams[1] = "instanceName=Content Store";
            dbParams[2] = "server=localhost:" + db2Port;
            dbParams[3] = "user=" + db2User;
            dbParams[4] = "password=" + db2Password;
            dbParams[5] = "name=" + db2Name;
            dbParams[6] = "SSLencryptionEnabled=false";
          }
        } catch (IOException ex) {
          writeToOutput("ERROR", "parseINIFile() - IOException when parsing '"
              + fileName + "', return null.");
          CnfgLog.error(ex);
          return null;
        }
      }
    } catch (FileNotFoundException e) {
      writeToOutput("ERROR",
          "parseINIFile() - FileNotFoundException when parsing '" + fileName
              + "', return null.");
      CnfgLog.error(e);
      return null;
    }
    writeToOutput("INFO", "parseINIFile() - The db info in '" + fileName
        + "' has been parsed properly.");
    return dbParams;

  }

  private static void prepareOutputStream() {
    // prepare the output stream 
    final String outputFileName = "../logs/workgroup_output.csv";
    DataManager dm = DataManager.getInstance();
    OutputStreamWriter wg_sw = null;
    try {
      File resp_dir = dm.resolveEffectiveFilePath(outputFileName);
      String encoding = ToolkitResources.getDefaultEncoding();
      // On failure wg_sw stays null, so later messages go only to the error log.
      wg_sw = new OutputStreamWriter(new FileOutputStream(resp_dir), encoding);
    } catch (Exception e) {
      CnfgLog.error("Could not create the output file '" + outputFileName
          + "'.");
      CnfgLog.error(e);
    }
    setOutputStream(wg_sw);
  }

  private static void closeOutputStream() {
    if (m_sw != null) {
      try {
        m_sw.flush();
        m_sw.close();
      } catch (IOException e) {
        CnfgLog.error(e);
      }
    }
  }

  /**
   * Configures the servers and optionally starts them.
   * @param sConfigINIFileName the relative INI file with db info
   * @param bStartServer true to also start the services
   * @return true if succeed
   */
  public static boolean ConfigureAndLaunch(String sConfigINIFileName,
      boolean bStartServer) {
    boolean succeed = false;

    // The output stream must exist before configuration starts so that every step is written to
    // the CSV file.
    prepareOutputStream();

    ConfigurationImpl config = ConfigureServers(sConfigINIFileName);
    if (config != null) {
      // Without a launch request the INI file is not updated.
      if (!bStartServer) {
        // The configuration is done.
        writeToOutput("INFO",
            "CnfgUtils.ConfigureAndLaunch() - Configuration is done. Return true.");
        closeOutputStream();
        return true;
      }
      // run the Launch functionality
      succeed = LaunchServers(config);
    }
    // update the INI file to reflect the new settings.
    if (succeed) {
      updateConfigINI(config, sConfigINIFileName);
    }
    closeOutputStream();

    return succeed;

  }

  private static void updateConfigINI(ConfigurationImpl config,
      String sConfigINIFileName) {
    // update the INI file to reflect the new settings.
    String sResolvedPath = CCLConfigurationFactory.getInstance()
        .resolveEffectivePath(sConfigINIFileName);
    File iniFile = new File(sResolvedPath);
    if (!iniFile.exists()) {
      writeToOutput("ERROR",
          "CnfgUtils.updateConfigINI() - INI file '" + sResolvedPath
              + "' doesn't exist, return false.");
      return;
    }

    ArrayList<String> listProps = getPropertiesToWrite(config);
    FileOutputStream fileOS = null;
    try {
      // Opened in append mode, so each successful run adds its lines again. Properties.load keeps
      // the last value for a repeated key, so the newest lines take effect.
      fileOS = new FileOutputStream(iniFile, true);
      Iterator<String> itr = listProps.iterator();
      while (itr.hasNext()) {
        String prop = itr.next();
        // getBytes uses the platform default charset.
        fileOS.write(prop.getBytes());
      }
      fileOS.close();
    } catch (FileNotFoundException fnf) {
      writeToOutput("ERROR", fnf.getMessage());
    } catch (IOException ioe) {
      writeToOutput("ERROR", ioe.getMessage());
    } finally {
      if (fileOS != null) {
        try {
          fileOS.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }
  }

  private static ArrayList<String> getPropertiesToWrite(ConfigurationImpl config) {
    ArrayList<String> props = new ArrayList<String>();
    props.add(getLaunchURL(config));
    // get the internal dispatchers URL
    props.add(getLine("internalDispatcher",
        config.getParameterValue("internalDispatcher").toString()));
    return props;
  }

  private static String getLaunchURL(ConfigurationImpl config) {
    // get the gateway URI from configuration
    String gwValue = config.getParameterValue(parm_gateway).toString();
    String launchValue = gwValue.substring(0, gwValue.indexOf("/servlet/Gateway"));
    String sRet = getLine(parm_launch, launchValue);
    return sRet;
  }

  /**
   * Create a line in INI file
   * @param name String name of the property
   * @param value String value of the property
   * @return String the line to write to INI file
   */
  private static String getLine(String name, String value) {
    StringBuffer buf = new StringBuffer("");
    buf.append(name);
    buf.append('=');
    buf.append(value);
    // INI lines end with CRLF.
    buf.append("\r\n");
    return buf.toString();
  }

  /**
   * Configure the servers: update the gateway, the content store, the ports
   * and save the configuration.
   * @param sConfigINIFileName the relative INI file with db info
   * @return ConfigurationImpl the configuration, or null on failure
   */
  private static ConfigurationImpl ConfigureServers(String sConfigINIFileName) {
    writeToOutput("INFO", "Start configuration for IBM Norbevia servers... ...");
    // Validate the INI file name
    if (sConfigINIFileName == null || sConfigINIFileName.length() == 0) {
      writeToOutput("ERROR", "CnfgUtils.ConfigureServers() - INI file name '"
          + sConfigINIFileName + "' is empty, return false.");
      return null;
    }
    String sResolvedPath = CCLConfigurationFactory.getInstance()
        .resolveEffectivePath(sConfigINIFileName);
    File iniFile = new File(sResolvedPath);
    if (!iniFile.exists()) {
      writeToOutput("ERROR", "CnfgUtils.ConfigureServers() - INI file '"
          + sResolvedPath + "' doesn't exist, return false.");
      return null;
    }

    try {
      ConfigurationImpl config = null;

      // initialize the configuration
      config = new ConfigurationImpl(false);
      writeToOutput("INFO",
          "CnfgUtils.ConfigureServers() - Initialize configuration succeed.");

      flushOutput();

      // first generate the local host/port for internal dispatcher(s)/Gateway
      // get the fully qualified host name
      try {
        // Must run before updateGateway, which builds the gateway URL from hostName. On failure
        // hostName keeps its previous value, initially "localhost".
        hostName = LocalURLParameter.getFullyQualifiedHostName();

        writeToOutput("INFO",
            "CnfgUtils.ConfigureServers() - get fully qualified host name: "
                + hostName);
      } catch (UnknownHostException ex) {
        writeToOutput(
            "Error",
            "CnfgUtils.ConfigureServers() - localhost will be used because "
                + "resolving fully qualified host name failed with exception: "
                + "\r\n" + ex.getMessage());
      }

      //Update gateway URL
      writeToOutput("INFO",
          "CnfgUtils.ConfigureServers() - Update gateway URL... ...");
      updateGateway(config);
      writeToOutput("INFO",
          "CnfgUtils.ConfigureServers() - Update gateway URL... ...Succeed.");

      //Update Content Store DB information 
      writeToOutput("INFO",
          "CnfgUtils.ConfigureServers() - Update Content Store DB information... ...");
      // Failing here or at setDBInstance returns null after the gateway was already set on config,
      // but before anything is saved.
      String[] dbParams = parseINIFile(sResolvedPath, "DB2");
      if (dbParams == null) {
        writeToOutput("ERROR",
            "CnfgUtils.ConfigureServers() - Could not parse the INI file properly, return false.");
        return null;
      }
      boolean bSucc = config.setDBInstance(false, "CM", dbParams);
      if (bSucc) {
        writeToOutput("INFO",
            "CnfgUtils.ConfigureServers() - Update Content Store DB information... ...Succeed.");
      } else {
        writeToOutput("INFO",
            "CnfgUtils.ConfigureServers() - Could not update Content Store DB information properly, return false.");
        return null;
      }

      updateDispatcherPorts(config);
      writeToOutput("INFO",
          "CnfgUtils.ConfigureServers() - Update dispatcher ports succeed.");

      updateLogServer(config);
      writeToOutput("INFO",
          "CnfgUtils.ConfigureServers() - Update log server port succeed.");

      //save the configuration
      saveConfig(config);
      writeToOutput("INFO",
          "CnfgUtils.ConfigureServers() - Configuration is saved.");
      flushOutput();

      return config;
    } catch (ConfigurationException e) {
      writeToOutput("ERROR",
          "CnfgUtils.ConfigureServers() - ConfigurationException during ConfigurationServers. Return false.");
      CnfgLog.error(e);
      return null;
    }
  }

  private static boolean LaunchServers(ConfigurationImpl config) {
    // Update the needed services
    try {
      checkAndUpdateServices(config);
      writeToOutput("INFO",
          "CnfgUtils.LaunchServers() - Check and update services succeed.");

      //start services
      writeToOutput("INFO", "Starting IBM Norbevia services... ...");
      flushOutput();

      startServices(config);
      writeToOutput("INFO", "Starting IBM Norbevia services... ... Succeed.");
      return true;
    } catch (ConfigurationException ex) {
      writeToOutput("ERROR",
          "CnfgUtils.LaunchServers() - ConfigurationException when starting the service. Return false.");
      CnfgLog.error(ex);
      return false;
    }
  }

  private static void updateLogServer(ConfigurationImpl config) {
    String parmName = "logServerPort";//$NON-NLS-1$
    BigInteger logServerPort = (BigInteger) config.getParameterValue(parmName);
    int origPort = logServerPort.intValue();
    // Five tries, 50 apart, starting at the configured port. The parameter value must be a
    // BigInteger.
    String newPort = CnfgUtils.getAvailablePort(origPort, 50, 5);
    if (newPort != null && !newPort.equals(Integer.toString(origPort))) {
      writeToOutput("INFO",
          "updateLogServer() - A new port for log server is picked: '"
              + newPort + "'.");
      config.setParameterValue(parmName, newPort);
    }
  }

  /**
   * 
   * @param config ConfigurationImpl
   */
  private static void updateGateway(ConfigurationImpl config) {
    String sgPort = getAvailableGWPort();
    String sGatewayURL = getAvailableGWURL(sgPort);
    // set the port for servlet gateway
    config.setParameterValue("sg_startupPort", sgPort);
    //set gateway 
    config.setParameterValue(parm_gateway, sGatewayURL);

    writeToOutput("INFO", "updateGateway() - available port to use: '" + sgPort
        + "', gateway URL: '" + sGatewayURL + "'.");
  }

  private static void updateDispatcherPorts(ConfigurationImpl config) {
    int port = CnfgDataUtils.getBasePortNumber("internalDispatcher"); //$NON-NLS-1$
    // Tries the base port and up to nine more, 50 apart. Nothing is changed when no port is found
    // or when the base port itself is free.
    String disPort = CnfgUtils.getAvailablePort(port, 50, 10);
    if (disPort != null && !disPort.equals(Integer.toString(port))) {
      writeToOutput("INFO",
          "updateDispatcherPorts() - A new port for dispatcher is picked: '"
              + disPort + "'.");
      String origInternalDisp = config.getParameterValue("internalDispatcher")
          .toString();
      // Only the first occurrence of the base port digits in the URI is replaced.
      String newDispURI = origInternalDisp.replaceFirst(Integer.toString(port),
          disPort);

      config.setParameterValue("internalDispatcher", newDispURI);//$NON-NLS-1$
      config.setParameterValue("externalDispatcher", newDispURI);//$NON-NLS-1$

      // Update the content manager URI
      String newCMURI = newDispURI.replaceFirst("/dispatch", "");//$NON-NLS-1$//$NON-NLS-2$
      config.setComplexParameterValue("contentManagers", newCMURI);//$NON-NLS-1$

      // Update the gateway list
      String newLocalGWURI = newDispURI + "/ext"; //$NON-NLS-1$
      config.setComplexParameterValue("gatewayDispatcherURIList", newLocalGWURI);//$NON-NLS-1$
    }
  }

  /**
   * Get an available GW port
   * @return String an available port number
   */
  private static String getAvailableGWPort() {
    final int defaultPort = 8080;
    // Tries 8080, 8180, 8280, 8380 and 8480; if none of them is free it falls back to 8080, so the
    // returned port may still be in use.
    String port = getAvailablePort(defaultPort, 100, 5);
    if (port == null) {
      CnfgLog.error("After 10 times try from port 8080, incremented by 100, did not find unused port. Default back to 8080");//$NON-NLS-1$
      port = Integer.toString(defaultPort);
    }
    return port;
  }

  /**
   * Save the configuration.
   * @param config ConfigurationImpl configuration
   */
  private static void saveConfig(ConfigurationImpl config)
      throws ConfigurationException {
    // Always save the config file
    config.save(true, m_sw);
    if (CnfgLog.isDebugEnabled()) {
      CnfgLog.debug("saveConfig() - Configuration is saved. ");
    }
  }

  private static void startServices(ConfigurationImpl config)
      throws ConfigurationException {
    // start services
    config.startServices(m_sw);

    if (CnfgLog.isDebugEnabled()) {
      CnfgLog.debug("startServices() - Services are started. ");
    }
  }

  /**
   * 
   * @param config ConfigurationImpl
   */
  private static void checkAndUpdateServices(ConfigurationImpl config)
      throws ConfigurationException {
    // Both checks are evaluated before the ||, so the gateway folder is checked even when the CBS
    // folder was already renamed.
    boolean cbsUpdated = CnfgUtils.checkAndUpdateCBS();
    boolean sgUpdated = CnfgUtils.checkAndUpdateSG();
    // The configuration is saved a second time only when a service name changed; the dirty flag is
    // set before that save.
    if (cbsUpdated || sgUpdated) {
      DataManager.getInstance().setConfigDirtyFlag(true);
      saveConfig(config);
    }
  }

  /**
   * Get the current servlet gateway folder and check if its name is unique.
   * If not, update the name.
   */
  private static boolean checkAndUpdateSG() {
    BootstrapServiceFolder curFolder = (BootstrapServiceFolder) DataManager
        .getInstance().getSGFolder();
    boolean updated = checkAndUpdateServiceName(curFolder);
    return updated;
  }

  /**
   * Get the current cbs folder and check if its name is unique.
   * If not, update the name.
   */
  private static boolean checkAndUpdateCBS() {
    BootstrapServiceFolder curFolder = (BootstrapServiceFolder) DataManager
        .getInstance().getCBS();
    boolean updated = checkAndUpdateServiceName(curFolder);
    return updated;

  }

  /**
   * 
   * @param curFolder BootstrapServiceFolder service folder to be checked.
   * @return boolean false if no update was needed or no free name was found. 
   */
  private static boolean checkAndUpdateServiceName(
      BootstrapServiceFolder curFolder) {
    boolean updated = false;

    int reTryTime = 10;
    String sNewName = null;
    String curRegName = curFolder.getNewServiceName();
    boolean bInUse = ServiceManager.isRegistered(curRegName, curFolder);
    if (!bInUse)
      return false;

    // Each retry sets the folder name to its current name plus " - n" for n = 1 to 10 and then
    // re-registers the check. If all ten names are taken, the folder keeps the last name tried and
    // false is returned.
    while (reTryTime > 0 && bInUse) {
      sNewName = curFolder.getName() + " - "
          + Integer.toString((10 - reTryTime + 1));
      curFolder.setName(sNewName);
      //update the service name
      curRegName = curFolder.getNewServiceName();
      bInUse = ServiceManager.isRegistered(curRegName, curFolder);
      reTryTime--;
    }
    if (!bInUse) {
      updated = true;
    }

    return updated;
  }

  /**
   * Get the URL of servlet gateway, i.e. http://[hostname]:[port]/ibmcognos/servlet/Gateway
   * @return String gateway URL
   */
  private static String getAvailableGWURL(String port) {
    return new String("http://" + hostName + ":" + port
        + "/ibmcognos/servlet/Gateway");
  }

  /**
   * Get an available port
   * @param defaultPort int default port to try
   * @param incr int number to increase the port next
   * @param iTicks int number of ports to try
   * @return String an available port number, or null if none was found
   */
  public static String getAvailablePort(int defaultPort, int incr, int iTicks) {
    int maxTicks = iTicks;
    boolean bFoundPort = false;

    int iNewPort = defaultPort;
    String port = null;
    // Tries defaultPort, defaultPort + incr, defaultPort + 2*incr and so on, iTicks times in all;
    // for example (8080, 100, 5) tries 8080 through 8480. An iTicks of 0 tries nothing and returns
    // null.
    while (!bFoundPort && iTicks != 0) {
      iTicks -= 1;

      if (isAvailable(iNewPort)) {
        bFoundPort = true;
      } else {
        if (CnfgLog.isDebugEnabled()) {
          CnfgLog.debug("CnfgUtils:getAvailablePort() - Attempt # "
              + (maxTicks - iTicks) + ", Port " + iNewPort + " not available");
        }
        iNewPort += incr;
      }
    }
    if (bFoundPort) {
      port = Integer.toString(iNewPort);
    }

    return port;
  }

  private static boolean isAvailable(int iNewPort) {
    ServerSocket ss = null;
    DatagramSocket ds = null;
    // A port counts as free only if both a TCP and a UDP socket can bind to it. Both sockets are
    // closed again in finally, so the result only describes the moment of the check.
    try {
      ss = new ServerSocket(iNewPort);
      ss.setReuseAddress(true);
      ds = new DatagramSocket(iNewPort);
      ds.setReuseAddress(true);
      return true;
    } catch (SocketException e) {
    } catch (IOException e) {
    } finally {
      try {
        if (ss != null)
          ss.close();
        if (ds != null)
          ds.close();
      } catch (IOException ioe) {
      }
    }
    return false;
  }

  public static boolean isBidiChar(char c) {
    // The Arabic-Indic digit blocks 0x0660-0x0669 and 0x06f0-0x06f9 fall outside these ranges, so
    // such digits count as non-bidi characters.
    if (c >= 0x05d0 && c <= 0x05ff) { // Hebrew
      return true;
    } else if (c >= 0x0600 && c <= 0x065f) { // Arabic
      return true;
    } else if (c >= 0x066a && c <= 0x06ef) { // extended Arabic
      return true;
    } else if (c >= 0x06fa && c <= 0x07ff) { // Arabic
      return true;
    } else if (c >= 0xfb1d && c <= 0xfdff) { // Hebrew / Arabic presentation
                                             // forms-A
      return true;
    } else if (c >= 0xfe70 && c <= 0xfefc) { // Arabic
      return true;
    } else {
      return false;
    }
  }

  /**
   * check if the input String contain RTL text
   * @param str String to be check
   * @return boolean true when input string has RTL text
   */
  public static boolean hasRTLText(String str) {
    if (str == null || str.length() < 1) {
      return false;
    } else {
      for (int i = 0; i < str.length(); i++) {
        if (isBidiChar(str.charAt(i))) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * return a String that is readable by screen reader (JAWS etc)
   * It will remove RLM (U+200F) and LRM (U+200E) from the string
   * @param inputStr String to be processed
   * @return String convert input string
   */
  public static String getAccessibleBidiString(String inputStr) {
    StringBuffer resultStr = new StringBuffer(""); //$NON-NLS-1$

    // RLM and LRM are removed only when the string also contains a bidi character; a null input is
    // returned as null.
    if (!hasRTLText(inputStr)) {
      return inputStr;
    }

    for (int i = 0; i < inputStr.length(); i++) {
      char chrCode = inputStr.charAt(i);

      // 0x200F is RLM and 0x200E is LRM.
      if (chrCode == 0x200F || chrCode == 0x200E) {
        continue;
      } else {
        resultStr.append(chrCode);
      }
    }
    return resultStr.toString();
  }

  /**
   * enforce the bidi string to show correct
   * @param inputStr String to be processed
   * @return String only input string contains RTL text, and then return processed string. Otherwise, return original string
   */
  public static String handleBidiString(String inputStr) {
    StringBuffer resultStr = new StringBuffer(""); //$NON-NLS-1$

    final String DIR_RTL = "rtl"; //$NON-NLS-1$
    final String DIR_LTR = "ltr"; //$NON-NLS-1$
    final String RLM = "\u200F"; //$NON-NLS-1$

    if (inputStr == null) {
      return ""; //$NON-NLS-1$
    }

    if (!hasRTLText(inputStr)) {
      return inputStr;
    }

    // Get the bundle language
    String sLocale;
    // The locale comes from the configuration when it can be normalized, otherwise from the
    // "language" preference with "en" as the default.
    ICCLConfiguration cfg = CCLConfigurationFactory.getInstance();
    try {
      sLocale = cfg.normalizeLocale(CnfgResource.getLocale().toString());
    } catch (CCLConfigurationException e) {
      // we eat any exceptions due to bad config (e.g. env variables) at this point
      sLocale = CnfgPreferences.getInstance().getProperty("language", "en");//$NON-NLS-1$ //$NON-NLS-2$
    }

    // If the string contains an RLM, the text before it is enforced as RTL
    // and the text after it is appended unchanged; the RLM itself is dropped.
    int rlm = inputStr.indexOf(RLM);
    if (rlm != -1) {
      String rtlTxt = inputStr.substring(0, rlm);
      String ltrTxt = inputStr.substring(rlm + 1);
      resultStr.append(
          Bidi.enforceSegmentBTD(rtlTxt, DIR_RTL, sLocale)).append(ltrTxt);
      return resultStr.toString();

    }

    String rtlStr = ""; //$NON-NLS-1$
    String ltrStr = ""; //$NON-NLS-1$
    String lastDir = ""; //$NON-NLS-1$

    // Splits the string into runs of bidi and non-bidi characters and enforces each run with its
    // own direction. For example, "ab" followed by two Hebrew letters and then "1" gives three
    // segments: LTR, RTL and LTR.
    for (int i = 0; i < inputStr.length(); i++) {
      char chrCode = inputStr.charAt(i);

      if (isBidiChar(chrCode)) {

        if (lastDir.equals(DIR_LTR)) {
          resultStr.append(Bidi.enforceSegmentBTD(ltrStr, DIR_LTR, sLocale));
          ltrStr = ""; //$NON-NLS-1$
        }
        rtlStr += chrCode;
        lastDir = DIR_RTL;
      } else { // LTR chars
        if (lastDir.equals(DIR_RTL)) {
          resultStr.append(Bidi.enforceSegmentBTD(rtlStr, DIR_RTL, sLocale));
          rtlStr = ""; //$NON-NLS-1$
        }
        ltrStr += chrCode;
        lastDir = DIR_LTR;
      }
    }
    // At most one of these two branches fires: whichever run was still open when the loop ended.
    if (lastDir.equals(DIR_LTR)) {
      resultStr.append(Bidi.enforceSegmentBTD(ltrStr, DIR_LTR, sLocale));
    }

    if (lastDir.equals(DIR_RTL)) {
      resultStr.append(Bidi.enforceSegmentBTD(rtlStr, DIR_RTL, sLocale));
    }

    return resultStr.toString();

  }

  public static void printBytes(String res) {
    for (int k = 0; k < res.length(); k++) {
      char c = res.charAt(k);
      System.out.print("\\u" + Integer.toHexString(c | 0x10000).substring(1));
      System.out.print(" ");
    }
    System.out.println();
  }

  /**
   * Check if the machine matched the parameter
   * @param osArch String to be checked
   * @return boolean true the os.arch property matches the object.
   */
  public static boolean matchPlatform(String osArch) {
    boolean bRet = false;
    // The comparison ignores case.
    if (System.getProperty("os.arch").equalsIgnoreCase(osArch)) { //$NON-NLS-1$
      bRet = true;
    }
    return bRet;
  }
}
