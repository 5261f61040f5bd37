package com.norbevia.crconfig.data;

import com.norbevia.accman.jcam.crypto.CAMCryptoException;
import com.norbevia.cclcfgapi.CCLConfigurationFactory;
import com.norbevia.cclcfgapi.CCLConfigurationUtils;
import com.norbevia.cclcfgapi.ICCLConfiguration;
import com.norbevia.crconfig.CnfgLog;
import com.norbevia.crconfig.CnfgPreferences;
import com.norbevia.crconfig.CnfgResource;
import com.norbevia.crconfig.CnfgUIDocResource;
import com.norbevia.crconfig.ICnfgFeedback;
import com.norbevia.crconfig.ICnfgTask;
import com.norbevia.crconfig.ICnfgTest;
import com.norbevia.crconfig.TaskCollectorException;
import com.norbevia.crconfig.data.crypto.Creator;
import com.norbevia.crconfig.data.crypto.ICAMFactory;
import com.norbevia.crconfig.data.crypto.IEncryptingSession;
import com.norbevia.crconfig.data.crypto.ISystemProtectionSession;
import com.norbevia.crconfig.data.service.BootstrapServiceFolder;
import com.norbevia.crconfig.data.service.CnfgServiceFolderChangedEvent;
import com.norbevia.crconfig.data.service.CnfgServiceFolderChangedListener;
import com.norbevia.crconfig.data.service.ServiceFolder;
import com.norbevia.crconfig.data.service.ServiceManager;
import com.norbevia.crconfig.data.tenancy.TenancyInfoProviderParameter;
import com.norbevia.i18n.ToolkitResources;

import java.awt.Component;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.StringWriter;
import java.net.URL;
import java.net.URLClassLoader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import javax.swing.event.EventListenerList;

import org.apache.commons.httpclient.HttpClient;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.Namespace;
import org.dom4j.QName;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.SAXReader;
import org.dom4j.io.XMLWriter;
import org.xml.sax.SAXException;

/**
 * The data manager holds the configuration model of the Configuration tool: the tree of
 * folders and parameters built from the UI document, filled from the startup configuration,
 * the locale configuration and the wizard document. It creates the tasks that validate,
 * encrypt, back up, save and export the configuration, and it dispatches the model events.
 */
public class DataManager extends Constants implements CnfgValueChangedListener, CnfgNodeInsertedListener,
		CnfgNodeDeletedListener, CnfgNodeRenamedListener
{
	/**
	 * Implemented by the clients that collect the tasks of an action (window, console, API, wizard).
	 */
	public interface ITaskCollector
	{
		public void startTaskCollecting();

		public void endTaskCollecting();

		public void error(TaskCollectorException e);
	}

	/** The crn namespace of the startup document */
	public Namespace m_nsCfg = new Namespace(CNFG_VERSION_NS_PREFIX, CNFG_VERSION_NS);
	/**
	 * Elements made with these names carry the crn namespace of m_nsCfg.
	 */
	public QName m_qnParams = new QName(SU_ELEM_PARAMS, m_nsCfg);
	public QName m_qnParam = new QName(SU_ELEM_PARAM, m_nsCfg);
	public QName m_qnValue = new QName(SU_ELEM_VALUE, m_nsCfg);
	public QName m_qnInstances = new QName(SU_ELEM_INSTANCES, m_nsCfg);
	public QName m_qnInstance = new QName(SU_ELEM_INSTANCE, m_nsCfg);

	/** namespace URI to prefix, used to write the xsi:type of the values */
	public static Map<String, String> nsToPrefixMap = new HashMap<String, String>();
	/**
	 * createParameter also reads this map backwards, prefix to namespace, when an element declares
	 * none; if two URIs shared a prefix, the one met last in HashMap order would win.
	 */
	static
	{
		nsToPrefixMap.put(W3C_SCHEMA_NS, W3C_SCHEMA_NS_PREFIX);
		nsToPrefixMap.put(CONFIG_SCHEMA_NS, CONFIG_SCHEMA_NS_PREFIX);
	}

	/** service ID the Configuration tool uses with the crypto library */
	private static final String CRYPTO_SERVICE_ID = "CNFG";

	/** answer of heavyCurrentJavaValidation when the encrypted data can't be read with the current keys */
	public static final int JAVA_CRYPTOKEYS_MISMATCH = 999;
	/** bits of lightCurrentJavaValidation */
	public static final int JAVA_HOME_CHANGED = 1;
	/**
	 * Powers of two so they combine: home and vendor changed give 1 | 4 = 5.
	 */
	public static final int JAVA_VERSION_CHANGED = 2;
	public static final int JAVA_VENDOR_CHANGED = 4;

	/** the file the content manager upgrade request is written to */
	protected static final String CM_UPGRADE_FILENAME = "../configuration/cmupgrade.txt";

	/**
	 * Created lazily under the class lock in getInstance.
	 */
	private static DataManager s_instance = null;

	private RootFolder m_rootFolder = null;
	private List<Folder> m_lGlobalFolders = new ArrayList<Folder>();
	private ArrayList<String> m_lViews = new ArrayList<String>();
	/**
	 * Null means not read yet; getConfig sets it back to null so the next call reads the component
	 * list again.
	 */
	private HashMap<String, String> m_cmpLst = null;

	private boolean m_bDirty = false;
	/**
	 * Services to restart, each once, in order of first appearance.
	 */
	private ArrayList<String> m_lRestartServices = new ArrayList<String>();
	private boolean m_bUseDefaultEncoding = false;

	/**
	 * Set by upgradeConfigFile and read and cleared by getConfig, so it is used for one load only.
	 */
	private Document m_upgradedStartupDoc = null;
	private boolean m_bConfigUpgraded = false;
	/**
	 * Cleared by addCMUpgradeTask, so the user is asked at most once per session.
	 */
	private boolean m_bPromptForCMUpgrade = true;

	/**
	 * Null until the first getLocaleMapsElement.
	 */
	private Document m_localeDoc = null;
	private boolean m_bLocaleDirty = false;

	private Document m_wizardDoc = null;
	/**
	 * Built once per session; holds only wizards whose dependency is installed.
	 */
	private Hashtable<String, Element> m_wizardMap = null;
	private List<WizardData> m_lWizardContent = null;
	/**
	 * Kept so getConfig can rebuild the pages on the new model.
	 */
	private String m_sCurrentWizard = null;

	/**
	 * Null until initialized and again after resetCryptoHandles; the two sessions are created from
	 * it on demand.
	 */
	private ICAMFactory m_camFactory = null;
	private IEncryptingSession m_encryptingSession = null;
	private ISystemProtectionSession m_systemSession = null;
	/**
	 * True only while a serialization needs clear passwords; the setters are paired in
	 * try/finally.
	 */
	private boolean m_bDecryptCryptoPasswords = false;

	private boolean m_bCNFMCheckingDisabled = false;
	private boolean m_bCNFMCheckingViaTestAction = false;

	/**
	 * Resolved file path to backup name, filled by backupFile; while not empty, a failing data
	 * manager task restores the files.
	 */
	private Hashtable<String, String> m_backedupFiles = new Hashtable<String, String>();

	private EventListenerList m_listeners = new EventListenerList();

	private DataManager()
	{
		// The default view is always current.
		m_lViews.add(CNFG_VIEW);
	}

	/** the view the Configuration tool shows by default */
	protected static final String CNFG_VIEW = "CNFG";

	public static synchronized DataManager getInstance()
	{
		if (s_instance == null)
			s_instance = new DataManager();
		return s_instance;
	}

	// ------------------------------------------------------------------------------------------
	// Load
	// ------------------------------------------------------------------------------------------

	/**
	 * Creates the startup and locale configuration files from their templates when they are missing.
	 *
	 * @return true if a default configuration was created.
	 */
	public boolean checkConfigurationFiles() throws ConfigFileNotFoundException, DataManagerException
	{
		// Only the creation of the startup file is reported; the locale file is created without
		// telling.
		boolean bCreated = createFromTemplate(STARTUP_DOC_FILENAME, BACKUP_STARTUP_DOC_FILENAME);
		createFromTemplate(LOCALE_DOC_FILENAME, BACKUP_LOCALE_DOC_FILENAME);
		return bCreated;
	}

	private boolean createFromTemplate(String sFileName, String sTemplateName)
		throws ConfigFileNotFoundException, DataManagerException
	{
		File f = resolveEffectiveFilePath(sFileName);
		// An existing file is never overwritten.
		if (f.exists())
			return false;

		// The template is a class path resource next to this class; without it the file cannot be
		// created.
		InputStream in = DataManager.class.getResourceAsStream(sTemplateName);
		if (in == null)
			throw new ConfigFileNotFoundException(sTemplateName);

		if (CnfgLog.isDebugEnabled())
			CnfgLog.debug("DataManager::createFromTemplate() - creating '" + f + "' from '" + sTemplateName + "'");
		try
		{
			// getParentFile is null for a bare file name.
			if (f.getParentFile() != null)
				f.getParentFile().mkdirs();
			copy(in, new FileOutputStream(f));
		}
		catch (IOException e)
		{
			CnfgLog.error(e);
			throw new DataManagerException(e);
		}
		return true;
	}

	/**
	 * Closes both streams, also when reading or writing fails.
	 */
	private static void copy(InputStream in, OutputStream out) throws IOException
	{
		try
		{
			byte[] buffer = new byte[BUFFERSIZE];
			int len;
			// Only the len bytes read are written, so short reads are handled; -1 ends the stream.
			while ((len = in.read(buffer)) != -1)
				out.write(buffer, 0, len);
			out.flush();
		}
		finally
		{
			in.close();
			out.close();
		}
	}

	/**
	 * A fresh stream on the startup configuration file.
	 */
	public InputStream getStartupInputStream() throws DataManagerException
	{
		try
		{
			// The caller closes the stream.
			return new FileInputStream(resolveEffectiveFilePath(STARTUP_DOC_FILENAME));
		}
		catch (IOException e)
		{
			CnfgLog.error(e);
			throw new DataManagerException(e);
		}
	}

	private static Document readDocument(InputStream in) throws DocumentException
	{
		SAXReader reader = new SAXReader();
		try
		{
			// External entities are turned off, so a parsed file cannot pull in other files or
			// URLs. If the parser lacks a feature, the error is logged and the read goes on with
			// its defaults.
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		}
		catch (SAXException se)
		{
			CnfgLog.error(se);
		}
		return reader.read(in);
	}

	private Document readResource(String sName) throws DataManagerException
	{
		InputStream in = DataManager.class.getResourceAsStream(sName);
		// Resolved by Class.getResourceAsStream, relative to this class's package unless the name
		// starts with "/".
		if (in == null)
			throw new DataManagerException(CnfgResource.getMessage("Message.loadConfig.failed.notification") + " " + sName);
		try
		{
			return readDocument(in);
		}
		catch (DocumentException e)
		{
			CnfgLog.error(e);
			throw new DataManagerException(e);
		}
		finally
		{
			try
			{
				in.close();
			}
			catch (IOException e)
			{
				CnfgLog.error(e);
			}
		}
	}

	private static String getVersion(Document doc)
	{
		if (doc == null || doc.getRootElement() == null)
			return "";
		// "" when the root has no version attribute.
		return doc.getRootElement().attributeValue(CNFG_VERSION_TAG, "");
	}

	private String getTemplateVersion()
	{
		try
		{
			// Any failure gives "", which checkUpgrade takes as no upgrade and serializeConfig as
			// no version to write.
			return getVersion(readResource(BACKUP_STARTUP_DOC_FILENAME));
		}
		catch (DataManagerException e)
		{
			return "";
		}
	}

	/**
	 * Compares two dotted version numbers.
	 */
	private static int compareVersions(String a, String b)
	{
		// Compares segment by segment, numerically where both segments are numbers, as strings
		// otherwise; a missing segment counts as "0". Examples: "10.2" against "10.10" is
		// negative, "11" against "11.0.0" is 0, and "" against "1" is negative. A segment too
		// large for an int falls back to a string comparison.
		StringTokenizer ta = new StringTokenizer(a, ".");
		StringTokenizer tb = new StringTokenizer(b, ".");
		while (ta.hasMoreTokens() || tb.hasMoreTokens())
		{
			String sa = ta.hasMoreTokens() ? ta.nextToken() : "0";
			String sb = tb.hasMoreTokens() ? tb.nextToken() : "0";
			int result;
			try
			{
				result = Integer.valueOf(sa).compareTo(Integer.valueOf(sb));
			}
			catch (NumberFormatException e)
			{
				result = sa.compareTo(sb);
			}
			if (result != 0)
				return result;
		}
		return 0;
	}

	/**
	 * @return true if the startup configuration file is older than the one this tool writes.
	 */
	public boolean checkUpgrade()
	{
		try
		{
			InputStream in = getStartupInputStream();
			try
			{
				String sFileVersion = getVersion(readDocument(in));
				String sVersion = getTemplateVersion();
				// No template version means no upgrade; a file without a version is older than any
				// template version with a segment above 0.
				return sVersion.length() > 0 && compareVersions(sFileVersion, sVersion) < 0;
			}
			finally
			{
				in.close();
			}
		}
		catch (Exception e)
		{
			CnfgLog.error(e);
			return false;
		}
	}

	/**
	 * Upgrades the startup configuration: the old file is kept as a backup and its parameters are
	 * read into the model under the current version; the upgraded file is written by the next save.
	 *
	 * @return true if the configuration was upgraded.
	 */
	public boolean upgradeConfigFile() throws DataManagerException
	{
		Document doc;
		try
		{
			InputStream in = getStartupInputStream();
			try
			{
				doc = readDocument(in);
			}
			finally
			{
				in.close();
			}
		}
		catch (DocumentException e)
		{
			CnfgLog.error(e);
			// A parse error is reported with the invalid format message; the parser's own text
			// goes to the log only.
			throw new DataManagerException(CnfgResource.getMessage("Message.loadConfig.invalidFormatStartup.explanation"));
		}
		catch (IOException e)
		{
			CnfgLog.error(e);
			throw new DataManagerException(e);
		}

		String sOldVersion = getVersion(doc);
		// The backup is named after the old version, or a time stamp when the file has none:
		// "name.xml" at version "11.1" is kept as "name_11.1.xml".
		backupFile(STARTUP_DOC_FILENAME, sOldVersion.length() > 0 ? sOldVersion : getTimeStamp());

		// Only the version attribute changes, and nothing is written here; getConfig reads this
		// document instead of the file.
		doc.getRootElement().addAttribute(CNFG_VERSION_TAG, getTemplateVersion());
		m_upgradedStartupDoc = doc;
		// Stays true until updateUpgradeFile(false), driving isUpgradeRequired and
		// isIPFUpgradeRequired.
		m_bConfigUpgraded = true;
		return true;
	}

	/**
	 * @return the upgraded startup document to read instead of the file, null when there was no upgrade.
	 */
	public Document getUpgradedStartupDoc()
	{
		return m_upgradedStartupDoc;
	}

	/**
	 * Builds the model: the UI document makes the tree, the startup configuration gives the values.
	 */
	public void getConfig() throws DataManagerException, StartupFileException
	{
		// the labels of the UI and wizard documents
		CnfgUIDocResource.setResourceBundle(MCF_MSG_BASE_NAME);
		CnfgUIDocResource.setResourceBundle(WIZARD_MSG_BASE_NAME);

		Document uiDoc = readResource(UI_DOC_FILENAME);

		// the service folders of a previous model stop listening
		if (m_rootFolder != null)
			ServiceManager.removeListeners();
		// The global folders and the component list belong to the previous model and are rebuilt.
		m_lGlobalFolders = new ArrayList<Folder>();
		m_cmpLst = null;

		m_rootFolder = new RootFolder();
		m_rootFolder.load(null, uiDoc.getRootElement());
		// Registered only after the new tree is loaded.
		ServiceManager.addListener(m_rootFolder);

		// reading the values is no change: the startup processor listens again once they are read,
		// and marks the configuration dirty where the file must be written again (e.g. clear passwords)
		m_listeners.remove(CnfgValueChangedListener.class, this);
		m_listeners.remove(CnfgNodeInsertedListener.class, this);
		m_listeners.remove(CnfgNodeDeletedListener.class, this);
		m_listeners.remove(CnfgNodeRenamedListener.class, this);
		// Cleared before the values are read, so only the startup processor can mark the fresh
		// model dirty.
		m_bDirty = false;
		StartupProcessor.getStartupParameters();

		// An upgraded document means the file on disk is older, so the model is dirty and the next
		// save writes it.
		if (m_upgradedStartupDoc != null)
			m_bDirty = true;
		m_upgradedStartupDoc = null;
		// After the values are read, so the pages of an open wizard refer to the new parameters.
		reloadWizardContent();
	}

	private void reloadWizardContent()
	{
		// wizard pages hold references to the parameters of the previous model
		if (m_sCurrentWizard != null)
			setWizardContent(m_sCurrentWizard);
	}

	/**
	 * Rebuilds the model from the files, e.g. after the crypto keys were regenerated.
	 */
	public void reloadConfig()
	{
		// Failures are only logged, and listeners then get no dataLoaded event.
		try
		{
			getConfig();
			// the window shows the new model
			newConfig();
		}
		catch (Exception e)
		{
			CnfgLog.error(e);
		}
	}

	/**
	 * Tells the listeners that a new model is loaded.
	 */
	public void newConfig()
	{
		CnfgDataEvent e = new CnfgDataEvent(m_rootFolder);
		CnfgDataListener[] listeners = m_listeners.getListeners(CnfgDataListener.class);
		for (int i = 0; i < listeners.length; i++)
			listeners[i].dataLoaded(e);
	}

	public void setDefaultEncoding(boolean bDefault)
	{
		m_bUseDefaultEncoding = bDefault;
	}

	public void useDefaultEncoding(boolean bDefault)
	{
		setDefaultEncoding(bDefault);
	}

	private String getEncoding()
	{
		// Used for the startup, locale and export files; the application server file is always
		// written as UTF-8.
		if (m_bUseDefaultEncoding)
			return ToolkitResources.getDefaultEncoding();
		return "UTF-8";
	}

	public ICCLConfiguration getCfgApi()
	{
		return CCLConfigurationFactory.getInstance();
	}

	// ------------------------------------------------------------------------------------------
	// Installed components and views
	// ------------------------------------------------------------------------------------------

	/**
	 * @return component name to version, read from the lines "COMPONENT_version=x" of cmplst.txt
	 */
	public HashMap getCmpLst()
	{
		// Read once and cached, also when reading failed and the map is empty, until getConfig
		// clears it.
		if (m_cmpLst == null)
		{
			HashMap<String, String> cmpLst = new HashMap<String, String>();
			try
			{
				File f = resolveEffectiveFilePath(CMPLST_FILENAME);
				BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(f), "UTF-8"));
				try
				{
					String sLine;
					while ((sLine = reader.readLine()) != null)
					{
						// 9 is the length of "_version="; "ABC_version=1.2" gives "ABC" to "1.2".
						// A line starting with "_version=" is skipped because idx must be above 0.
						int idx = sLine.indexOf("_version=");
						if (idx > 0)
							cmpLst.put(sLine.substring(0, idx).trim(), sLine.substring(idx + 9).trim());
					}
				}
				finally
				{
					reader.close();
				}
			}
			catch (Exception e)
			{
				CnfgLog.error(e);
			}
			m_cmpLst = cmpLst;
		}
		return m_cmpLst;
	}

	/**
	 * @param sDependency one or more components separated by commas or blanks; "" means none
	 * @return true if every component is installed
	 */
	public boolean isInstalled(String sDependency)
	{
		// Null or blank means no dependency, so it counts as installed.
		if (sDependency == null || sDependency.trim().length() == 0)
			return true;
		HashMap cmpLst = getCmpLst();
		StringTokenizer st = new StringTokenizer(sDependency, ", ");
		while (st.hasMoreTokens())
		{
			// Every listed component must be in the list; one missing fails.
			if (!cmpLst.containsKey(st.nextToken()))
				return false;
		}
		return true;
	}

	public boolean isBTSVInstalled()
	{
		return isInstalled(CRN_BTSV_DEP);
	}

	public void addView(String sView)
	{
		// No view is added twice.
		if (!m_lViews.contains(sView))
			m_lViews.add(sView);
	}

	/**
	 * @param sViewList views separated by commas or blanks
	 * @return true if one of them is a current view
	 */
	public boolean isInCurrentView(String sViewList)
	{
		StringTokenizer st = new StringTokenizer(sViewList, ", ");
		while (st.hasMoreTokens())
		{
			String sView = st.nextToken();
			for (int i = 0; i < m_lViews.size(); i++)
			{
				// Views match ignoring case.
				if (m_lViews.get(i).equalsIgnoreCase(sView))
					return true;
			}
		}
		return false;
	}

	// ------------------------------------------------------------------------------------------
	// Model
	// ------------------------------------------------------------------------------------------

	public Folder getRootFolder()
	{
		return m_rootFolder;
	}

	public Parameter findParm(String sName)
	{
		if (m_rootFolder == null)
			return null;
		return m_rootFolder.findParm(sName);
	}

	public Parameter findParm(String sName, String context)
	{
		if (m_rootFolder == null)
			return null;
		return m_rootFolder.findParm(sName, context);
	}

	public Parameter findWizardParm(String sPath)
	{
		if (m_rootFolder == null)
			return null;
		return m_rootFolder.findWizardParm(sPath);
	}

	/**
	 * @return the folder of that name: the root folder itself, or one below it
	 */
	public Folder findFolder(String sName, boolean bRecurse)
	{
		if (m_rootFolder == null)
			return null;
		// The root is matched by name before the search below it; sName must not be null.
		if (sName.equals(m_rootFolder.getName()))
			return m_rootFolder;
		return m_rootFolder.findFolder(sName, bRecurse);
	}

	public Folder findComplexFolder(String sName, boolean bRecurse)
	{
		if (m_rootFolder == null)
			return null;
		return m_rootFolder.findComplexFolder(sName, bRecurse);
	}

	/**
	 * Creates the parameter object for a "parameter" element of the UI or wizard document, or for a
	 * type given as "prefix:type" when the element is null.
	 *
	 * @return the parameter, or null if the element is not a parameter.
	 */
	public Parameter createParameter(Element elem, String sType, String sPrefix)
	{
		// From an element, the type attribute gives the type and its prefix, and the element's
		// namespace declarations give the URI; an empty URI counts as none. Without an element,
		// sType and sPrefix are used as given, and any prefix inside sType is only stripped.
		String sNamespace = null;
		if (elem != null)
		{
			if (!SU_ELEM_PARAM.equals(elem.getName()))
				return null;
			sType = elem.attributeValue(ATTRIB_TYPE, "");
			int idx = sType.indexOf(':');
			sPrefix = idx >= 0 ? sType.substring(0, idx) : "";
			Namespace ns = elem.getNamespaceForPrefix(sPrefix);
			if (ns != null && ns.getURI().length() > 0)
				sNamespace = ns.getURI();
		}
		if (sType == null)
			sType = "";
		int idx = sType.indexOf(':');
		String sLocalType = idx >= 0 ? sType.substring(idx + 1) : sType;
		if (sNamespace == null)
		{
			// Fallback by prefix; a prefix found in neither place leaves the W3C schema namespace.
			for (Iterator<Map.Entry<String, String>> it = nsToPrefixMap.entrySet().iterator(); it.hasNext();)
			{
				Map.Entry<String, String> entry = it.next();
				if (entry.getValue().equals(sPrefix))
					sNamespace = entry.getKey();
			}
		}
		if (sNamespace == null)
			sNamespace = W3C_SCHEMA_NS;

		// Only the config namespace has config types; every other namespace, known or not, is read
		// as W3C schema.
		if (sNamespace.equals(CONFIG_SCHEMA_NS))
			return createConfigParameter(sNamespace, sLocalType);
		return createSchemaParameter(sNamespace, sLocalType);
	}

	/**
	 * Null leaves a side of the range open: W3C_NI allows at most -1, W3C_NNI at least 0,
	 * W3C_INTEGER anything.
	 */
	private Parameter createSchemaParameter(String ns, String t)
	{
		if (t.equals(W3C_BOOLEAN))
			return new BooleanParameter(ns, t);
		if (t.equals(W3C_LONG))
			return new IntegerParameter(ns, t, NumConst.MN_LONG, NumConst.MX_LONG);
		if (t.equals(W3C_INT))
			return new IntegerParameter(ns, t, NumConst.MN_INT, NumConst.MX_INT);
		if (t.equals(W3C_SHORT))
			return new IntegerParameter(ns, t, NumConst.MN_SHORT, NumConst.MX_SHORT);
		if (t.equals(W3C_BYTE))
			return new IntegerParameter(ns, t, NumConst.MN_BYTE, NumConst.MX_BYTE);
		if (t.equals(W3C_UL))
			return new IntegerParameter(ns, t, NumConst.MN_ULONG, NumConst.MX_ULONG);
		if (t.equals(W3C_UI))
			return new IntegerParameter(ns, t, NumConst.MN_UINT, NumConst.MX_UINT);
		if (t.equals(W3C_US))
			return new IntegerParameter(ns, t, NumConst.MN_USHORT, NumConst.MX_USHORT);
		if (t.equals(W3C_UB))
			return new IntegerParameter(ns, t, NumConst.MN_UBYTE, NumConst.MX_UBYTE);
		if (t.equals(W3C_INTEGER))
			return new IntegerParameter(ns, t, null, null);
		if (t.equals(W3C_NPI))
			return new IntegerParameter(ns, t, null, java.math.BigInteger.ZERO);
		if (t.equals(W3C_NI))
			return new IntegerParameter(ns, t, null, java.math.BigInteger.ONE.negate());
		if (t.equals(W3C_NNI))
			return new IntegerParameter(ns, t, java.math.BigInteger.ZERO, null);
		if (t.equals(W3C_PI))
			return new IntegerParameter(ns, t, java.math.BigInteger.ONE, null);
		if (t.equals(W3C_FLOAT))
			return new DecimalParameter(ns, t, NumConst.MN_FLOAT, NumConst.MX_FLOAT);
		if (t.equals(W3C_DOUBLE))
			return new DecimalParameter(ns, t, NumConst.MN_DOUBLE, NumConst.MX_DOUBLE);
		if (t.equals(W3C_DECIMAL))
			return new DecimalParameter(ns, t, null, null);
		if (t.equals(W3C_URI))
			return new URLParameter(ns, t);
		if (t.equals(W3C_LANGUAGE))
			return new LanguageParameter(ns, t);
		// An unknown type becomes a string parameter that keeps its type name; an empty type
		// becomes W3C_STRING.
		return new StringParameter(ns, W3C_STRING.equals(t) || t.length() == 0 ? W3C_STRING : t);
	}

	private Parameter createConfigParameter(String ns, String t)
	{
		if (t.equals(CFG_CRED))
			return new CredentialParameter(ns, t);
		if (t.equals(CFG_FILEPATH) || t.equals(CFG_FOLDERPATH))
			return new PathParameter(ns, t);
		if (t.equals(CFG_LOCAL_URI))
			return new LocalURLParameter(ns, t);
		if (t.equals(CFG_SYSTEMPWD))
			return new SystemPasswordParameter(ns, t);
		if (t.equals(CFG_TIMEZONE))
			return new TimeZoneParameter(ns, t);
		if (t.equals(CFG_HOSTONLY))
			return new HostOnlyParameter(ns, t);
		if (t.equals(CFG_HOSTPORT))
			return new HostPortParameter(ns, t);
		if (t.equals(CFG_HOSTPORT_URI))
			return new URLPathParameter(ns, t);
		if (t.equals(CFG_HOSTPORTINSTANCE))
			return new HostPortInstanceParameter(ns, t);
		if (t.equals(CFG_FILEURI))
			return new FileURIParameter(ns, t);
		if (t.equals(CFG_RELATIVEORABSOLUTEURI))
			return new RelativeOrAbsoluteURIParameter(ns, t);
		if (t.equals(CFG_FONTSMAP))
			return new FontsMapParameter(ns, t);
		if (t.equals(CFG_FONTSEMBED))
			return new FontsEmbedParameter(ns, t);
		if (t.equals(CFG_COMPLEXFILEURI))
			return new ComplexFileURIParameter(ns, t);
		if (t.equals(CFG_TENANCYINFO))
			return new TenancyInfoProviderParameter(ns, t);
		if (t.equals(CFG_ARRAY) || t.equals(CFG_SORTEDARRAY))
			return new ArrayParameter(ns, t);
		if (t.equals(CFG_ALIASROOTS))
			return new AliasRootsParameter(ns, t);
		// An unknown config type becomes a string parameter of that type.
		return new StringParameter(ns, t);
	}

	/**
	 * Creates the built-in action named by a "cnfg" action element.
	 *
	 * @return the loaded action, or null for test and unknown actions.
	 */
	public CnfgActionOld getBuiltinAction(String sName, Element actionElem)
	{
		if (sName == null)
			return null;

		CnfgActionOld action = null;
		// The first match wins. Names compare ignoring case, except the GENWAR and SERVICE
		// prefixes, which startsWith matches case-sensitively; the bare operation names of
		// SERVICE_OPERATIONS also map to the service action.
		if (sName.equalsIgnoreCase(CnfgActionOld.ATTRIB_NAME_SAVE))
			action = new CnfgActionSave();
		else if (sName.equalsIgnoreCase(CnfgActionOld.ATTRIB_NAME_CHECKSERVICE))
			action = new CnfgActionCheckService();
		else if (sName.equalsIgnoreCase(CnfgActionOld.ATTRIB_NAME_DELETECRN))
			action = new CnfgActionDeleteCRN();
		else if (sName.startsWith(CnfgActionOld.ATTRIB_NAME_GENWAR))
			action = new CnfgActionGenWar();
		else if (sName.equalsIgnoreCase(CnfgActionOld.ATTRIB_NAME_VERIFYCNFM))
			action = new CnfgActionVerifyCNFM();
		else if (sName.equalsIgnoreCase(CnfgActionOld.ATTRIB_NAME_WIZGENCRYPTO))
			action = new CnfgActionWizGenCrypto();
		else if (sName.equalsIgnoreCase(CnfgActionOld.ATTRIB_NAME_WIZJRE))
			action = new CnfgActionWizJRE();
		else if (sName.equalsIgnoreCase(CnfgActionOld.ATTRIB_INSTALLEAR))
			action = new CnfgActionInstallEAR();
		else if (sName.equalsIgnoreCase(CnfgActionOld.ATTRIB_UNINSTALLCOGNOS))
			action = new CnfgActionUninstallNorbevia();
		else if (sName.equalsIgnoreCase(CnfgActionOld.ATTRIB_GENERATEDB2DDL))
			action = new CnfgActionGenDB2DDL();
		else if (sName.startsWith(CnfgActionOld.ATTRIB_NAME_SERVICE) || isServiceOperation(sName))
			action = new CnfgActionService();

		// Without an element the action is returned unloaded.
		if (action != null && actionElem != null)
			action.load(actionElem);
		return action;
	}

	private static final String[] SERVICE_OPERATIONS = { "start", "stop", "isRunning", "register", "unregister",
			"isRegistered" };

	private static boolean isServiceOperation(String sName)
	{
		for (int i = 0; i < SERVICE_OPERATIONS.length; i++)
		{
			if (SERVICE_OPERATIONS[i].equalsIgnoreCase(sName))
				return true;
		}
		return false;
	}

	/**
	 * @param sRestartOnChange services separated by commas or blanks, "NONE" for none
	 */
	public ArrayList<String> getRestartServicesList(String sRestartOnChange)
	{
		ArrayList<String> list = new ArrayList<String>();
		// Null or NONE gives an empty list; NONE inside a list is skipped, and duplicates are
		// dropped case-sensitively: "a, b a none" gives [a, b].
		if (sRestartOnChange == null || sRestartOnChange.equalsIgnoreCase(CNFG_SERVICES_NONE))
			return list;
		StringTokenizer st = new StringTokenizer(sRestartOnChange, ", ");
		while (st.hasMoreTokens())
		{
			String s = st.nextToken();
			if (!s.equalsIgnoreCase(CNFG_SERVICES_NONE) && !list.contains(s))
				list.add(s);
		}
		return list;
	}

	/**
	 * @return the names of the node and its parents, from the top, separated by "/"
	 */
	public static String buildPath(AbstractData data)
	{
		StringBuffer sb = new StringBuffer();
		// The root, being the node without a parent, and nodes with empty names leave no segment:
		// root, A, unnamed, B gives "A/B".
		for (AbstractData d = data; d != null && d.getParent() != null; d = d.getParent())
		{
			String sName = d.getName();
			if (sName == null || sName.length() == 0)
				continue;
			if (sb.length() > 0)
				sb.insert(0, '/');
			sb.insert(0, sName);
		}
		return sb.toString();
	}

	/**
	 * Local parameters (in the global configuration sections) are kept at the top of the startup file.
	 */
	public void addToRootFolder(Parameter p)
	{
		if (m_rootFolder != null)
			m_rootFolder.addParameter(p);
	}

	public void addGlobalConfigFolders(Folder f)
	{
		m_lGlobalFolders.add(f);
	}

	public List<Folder> getGlobalConfigFolders()
	{
		return m_lGlobalFolders;
	}

	public void foundEncryptable(Parameter p, Folder parentFolder)
	{
		// the template's parameters hold no value: checkEncryptedData walks the loaded folders, instances included
	}

	public List<ServiceFolder> getServiceFolders(boolean bRecurse)
	{
		if (m_rootFolder == null)
			return new ArrayList<ServiceFolder>();
		// A copy, so callers can change the list without touching the model.
		return new ArrayList<ServiceFolder>(m_rootFolder.getServiceFolders(bRecurse));
	}

	/**
	 * @return the bootstrap service folder of the application server (Tomcat or WebSphere Liberty)
	 */
	public Folder getCBS()
	{
		// An enabled bootstrap folder of class CRN_CBS_TOMCAT or CRN_CBS_WLP is returned at once;
		// otherwise the first enabled one not of class CRN_CBS_SG, or null. SG folders are never
		// the answer.
		BootstrapServiceFolder found = null;
		List<ServiceFolder> lServices = getServiceFolders(true);
		for (int i = 0; i < lServices.size(); i++)
		{
			ServiceFolder f = lServices.get(i);
			if (!(f instanceof BootstrapServiceFolder) || f.getDisabled())
				continue;
			String sClass = getServiceClass(f);
			if (sClass.equals(CRN_CBS_SG))
				continue;
			if (sClass.equals(CRN_CBS_TOMCAT) || sClass.equals(CRN_CBS_WLP))
				return f;
			if (found == null)
				found = (BootstrapServiceFolder) f;
		}
		return found;
	}

	/**
	 * @return the bootstrap service folder of the servlet gateway
	 */
	public Folder getSGFolder()
	{
		List<ServiceFolder> lServices = getServiceFolders(true);
		for (int i = 0; i < lServices.size(); i++)
		{
			ServiceFolder f = lServices.get(i);
			if (f instanceof BootstrapServiceFolder && !f.getDisabled() && getServiceClass(f).equals(CRN_CBS_SG))
				return f;
		}
		return null;
	}

	private static String getServiceClass(Folder f)
	{
		String sClass = null;
		if (f instanceof BootstrapServiceFolder)
			sClass = ((BootstrapServiceFolder) f).getServiceClass();
		// When the folder gives no class, the value of its templated parameter is used; the result
		// is never null.
		if ((sClass == null || sClass.length() == 0) && f.getTemplatedParameter() != null
				&& f.getTemplatedParameter().getValue() != null)
			sClass = f.getTemplatedParameter().getValue().toString();
		return sClass == null ? "" : sClass;
	}

	public String getCRNServiceName()
	{
		// A registered name comes first; the folder's name is used only when none is registered.
		String sName = ServiceManager.getCBSRegName();
		if (sName == null)
		{
			Folder cbs = getCBS();
			if (cbs instanceof BootstrapServiceFolder)
				sName = ((BootstrapServiceFolder) cbs).getRegServiceName();
		}
		return sName;
	}

	/**
	 * @return the names of all services: "CBS" for the bootstrap service, and the other service folders
	 */
	public ArrayList<String> getAllServices()
	{
		ArrayList<String> list = new ArrayList<String>();
		// The bootstrap service is listed as CRN_CBS_PARAM, and only when BTSV is installed; its
		// folder is then left out by identity, and names are never listed twice.
		if (isBTSVInstalled())
			list.add(CRN_CBS_PARAM);
		Folder cbs = getCBS();
		List<ServiceFolder> lServices = getServiceFolders(true);
		for (int i = 0; i < lServices.size(); i++)
		{
			ServiceFolder f = lServices.get(i);
			if (f != cbs && !f.getDisabled() && !list.contains(f.getName()))
				list.add(f.getName());
		}
		return list;
	}

	/**
	 * Marks the given services for a restart.
	 */
	public void mergeServicesList(ArrayList<String> lServices)
	{
		mergeRestartServices(lServices);
		// ServiceManager gets a copy, so later merges don't change what it holds.
		ServiceManager.setDirty(new ArrayList<String>(m_lRestartServices));
	}

	private void mergeRestartServices(List<String> lServices)
	{
		if (lServices == null)
			return;
		for (int i = 0; i < lServices.size(); i++)
		{
			// Keeps the order of first appearance, without duplicates.
			if (!m_lRestartServices.contains(lServices.get(i)))
				m_lRestartServices.add(lServices.get(i));
		}
	}

	public ArrayList getRestartServices()
	{
		// The live list; saveConfig replaces it with a new one, so a held reference stops tracking
		// it.
		return m_lRestartServices;
	}

	/**
	 * @return true if the folder holds an instance of the templated parameter
	 */
	public boolean hasChildrenInstanceWithName(String sFolder, String sTParm)
	{
		return hasChildrenInstanceWithNameExclude(sFolder, sTParm, null);
	}

	/**
	 * @return true if the folder holds an instance of the templated parameter whose type is not the excluded one
	 */
	public boolean hasChildrenInstanceWithNameExclude(String sFolder, String sTParm, String sExcludedName)
	{
		Folder folder = findFolder(sFolder, true);
		if (folder == null || folder.getDisabled())
			return false;
		List<Folder> lFolders = folder.getFolders();
		for (int i = 0; i < lFolders.size(); i++)
		{
			Folder f = lFolders.get(i);
			TemplatedParameter tp = f.getTemplatedParameter();
			if (f.getDisabled() || tp == null || !sTParm.equals(tp.getName()))
				continue;
			// An instance whose templated value equals the excluded name is skipped; a null value
			// is never excluded.
			if (sExcludedName != null && tp.getValue() != null && sExcludedName.equals(tp.getValue().toString()))
				continue;
			return true;
		}
		return false;
	}

	/**
	 * @return true if the folder holds an instance of the given type
	 */
	public boolean hasChildrenInstanceWithValue(String sFolder, String sValue)
	{
		Folder folder = findFolder(sFolder, true);
		if (folder == null || folder.getDisabled())
			return false;
		List<Folder> lFolders = folder.getFolders();
		for (int i = 0; i < lFolders.size(); i++)
		{
			Folder f = lFolders.get(i);
			TemplatedParameter tp = f.getTemplatedParameter();
			if (!f.getDisabled() && tp != null && tp.getValue() != null && sValue.equals(tp.getValue().toString()))
				return true;
		}
		return false;
	}

	// ------------------------------------------------------------------------------------------
	// Dirty flag and events
	// ------------------------------------------------------------------------------------------

	public boolean isDirty()
	{
		// Includes the locale document; isConfigDirty covers the startup configuration only.
		return m_bDirty || m_bLocaleDirty;
	}

	public boolean isConfigDirty()
	{
		return m_bDirty;
	}

	public void setConfigDirtyFlag(boolean bDirty)
	{
		m_bDirty = bDirty;
	}

	public void setConfigDirtyFlag(boolean bDirty, ArrayList<String> lRestartServices)
	{
		m_bDirty = bDirty;
		// Services are merged only when marking dirty; clearing the flag leaves the restart list
		// as it is.
		if (bDirty)
			mergeRestartServices(lRestartServices);
	}

	public void addCnfgDataLoadedListener(CnfgDataListener l)
	{
		// No duplicate check here, unlike the node and value listeners: adding twice delivers
		// twice.
		m_listeners.add(CnfgDataListener.class, l);
	}

	public void addCnfgNodeDeletedListener(CnfgNodeDeletedListener l)
	{
		if (!isListening(CnfgNodeDeletedListener.class, l))
			m_listeners.add(CnfgNodeDeletedListener.class, l);
	}

	public void addCnfgNodeInsertedListener(CnfgNodeInsertedListener l)
	{
		if (!isListening(CnfgNodeInsertedListener.class, l))
			m_listeners.add(CnfgNodeInsertedListener.class, l);
	}

	public void addCnfgNodeRenamedListener(CnfgNodeRenamedListener l)
	{
		if (!isListening(CnfgNodeRenamedListener.class, l))
			m_listeners.add(CnfgNodeRenamedListener.class, l);
	}

	public void addCnfgSelectionListener(CnfgSelectionListener l)
	{
		m_listeners.add(CnfgSelectionListener.class, l);
	}

	public void addCnfgValueChangedListener(CnfgValueChangedListener l)
	{
		if (!isListening(CnfgValueChangedListener.class, l))
			m_listeners.add(CnfgValueChangedListener.class, l);
	}

	public void addServiceFolderListener(CnfgServiceFolderChangedListener l)
	{
		m_listeners.add(CnfgServiceFolderChangedListener.class, l);
	}

	// the data manager registers itself at each load: keep one registration per listener
	private <T extends java.util.EventListener> boolean isListening(Class<T> c, T l)
	{
		T[] listeners = m_listeners.getListeners(c);
		for (int i = 0; i < listeners.length; i++)
		{
			// Compared by identity, not equals.
			if (listeners[i] == l)
				return true;
		}
		return false;
	}

	public void fireNodeDeleted(CnfgNodeDeletedEvent e)
	{
		// getListeners returns a new array, so listeners added or removed during dispatch change
		// only the next round.
		CnfgNodeDeletedListener[] listeners = m_listeners.getListeners(CnfgNodeDeletedListener.class);
		for (int i = 0; i < listeners.length; i++)
			listeners[i].nodeDeleted(e);
	}

	public void fireNodeInserted(CnfgNodeInsertedEvent e)
	{
		CnfgNodeInsertedListener[] listeners = m_listeners.getListeners(CnfgNodeInsertedListener.class);
		for (int i = 0; i < listeners.length; i++)
			listeners[i].nodeInserted(e);
	}

	public void fireNodeRenamed(CnfgNodeRenamedEvent e)
	{
		CnfgNodeRenamedListener[] listeners = m_listeners.getListeners(CnfgNodeRenamedListener.class);
		for (int i = 0; i < listeners.length; i++)
			listeners[i].nodeRenamed(e);
	}

	public void fireValueChanged(CnfgValueChangedEvent e)
	{
		CnfgValueChangedListener[] listeners = m_listeners.getListeners(CnfgValueChangedListener.class);
		for (int i = 0; i < listeners.length; i++)
			listeners[i].valueChanged(e);
	}

	public void fireServiceFolderChanged(CnfgServiceFolderChangedEvent e)
	{
		CnfgServiceFolderChangedListener[] listeners = m_listeners.getListeners(CnfgServiceFolderChangedListener.class);
		for (int i = 0; i < listeners.length; i++)
			listeners[i].serviceFolderChanged(e);
	}

	public void setCurrentSelection(Folder f)
	{
		CnfgSelectionEvent e = new CnfgSelectionEvent(f);
		CnfgSelectionListener[] listeners = m_listeners.getListeners(CnfgSelectionListener.class);
		for (int i = 0; i < listeners.length; i++)
			listeners[i].selectionChanged(e);
	}

	private void markDirty(Object source)
	{
		// A model node adds its own restart services; any other source only marks dirty.
		if (source instanceof AbstractData)
			setConfigDirtyFlag(true, ((AbstractData) source).getRestartServicesList());
		else
			setConfigDirtyFlag(true);
	}

	public void valueChanged(CnfgValueChangedEvent e)
	{
		markDirty(e.getSource());
	}

	public void nodeInserted(CnfgNodeInsertedEvent e)
	{
		markDirty(e.getSource());
	}

	public void nodeDeleted(CnfgNodeDeletedEvent e)
	{
		markDirty(e.getSource());
	}

	public void nodeRenamed(CnfgNodeRenamedEvent e)
	{
		markDirty(e.getSource());
	}

	// ------------------------------------------------------------------------------------------
	// Serialization, validation
	// ------------------------------------------------------------------------------------------

	/**
	 * Writes the model into a new startup document.
	 *
	 * @param bEncrypt true to write encrypted values encrypted
	 * @param errors the list the bad values are added to; null to throw at the first one
	 * @param bIncludeDoc true to add the descriptions as comments
	 */
	private Document serializeConfig(boolean bEncrypt, List errors, boolean bIncludeDoc) throws DataManagerException
	{
		Document doc = DocumentHelper.createDocument();
		if (bIncludeDoc)
			doc.addComment(SU_HEADER_COMMENT);
		Element root = doc.addElement(m_qnParams);
		// Declared on the root so the xsi:type prefixes of the values resolve.
		root.addNamespace(CONFIG_SCHEMA_NS_PREFIX, CONFIG_SCHEMA_NS);
		root.addNamespace(W3C_SCHEMA_NS_PREFIX, W3C_SCHEMA_NS);
		root.addNamespace(W3C_SCHEMA_INST_NS_PREFIX, W3C_SCHEMA_INST_NS);
		String sVersion = getTemplateVersion();
		// The version attribute comes from the template and is left out when the template has
		// none.
		if (sVersion.length() > 0)
			root.addAttribute(CNFG_VERSION_TAG, sVersion);
		// Without a model the document holds only the root element.
		if (m_rootFolder != null)
			m_rootFolder.serialize(root, bEncrypt, errors, bIncludeDoc, false);
		return doc;
	}

	/**
	 * Validates the whole configuration: the value of every parameter and the instance counts.
	 *
	 * @param owner the window asking, may be null
	 * @param errors the list the error messages are added to, may be null
	 * @param bIncludeDoc true to add the descriptions as comments in the returned document
	 * @return the configuration as a startup document (values not encrypted), null if it is not valid
	 */
	public static Document validateConfiguration(Component owner, List errors, boolean bIncludeDoc)
	{
		// Errors gather in a local list first, so a null errors argument still decides validity;
		// the document is returned only when no error at all occurred.
		DataManager dm = getInstance();
		List<String> lErrors = new ArrayList<String>();
		Document doc = null;
		try
		{
			// Instance counts are checked before serializing so both kinds of error come out in
			// one pass.
			if (dm.m_rootFolder != null)
				dm.m_rootFolder.checkMinOccurs(lErrors);
			doc = dm.serializeConfig(false, lErrors, bIncludeDoc);
		}
		catch (DataManagerException e)
		{
			CnfgLog.error(e);
			// A serialization that throws adds its message as one more error.
			lErrors.add(e.getMessage());
		}
		if (errors != null)
			errors.addAll(lErrors);
		if (!lErrors.isEmpty())
			return null;
		return doc;
	}

	private void writeDocument(Document doc, File f, String sEncoding) throws DataManagerException
	{
		try
		{
			if (f.getParentFile() != null)
				f.getParentFile().mkdirs();
			// The encoding set here is both the declared encoding and the one written.
			OutputFormat format = OutputFormat.createPrettyPrint();
			format.setEncoding(sEncoding);
			// Opening truncates the file; the copies made by the backup task are what a failing
			// save puts back.
			FileOutputStream out = new FileOutputStream(f);
			try
			{
				XMLWriter writer = new XMLWriter(out, format);
				writer.write(doc);
				writer.flush();
			}
			finally
			{
				out.close();
			}
		}
		catch (IOException e)
		{
			CnfgLog.error(e);
			// A localized line first, then the message of the IOException.
			throw new DataManagerException(CnfgResource.getMessage("Message.saveConfig.failed.notification") + "\n"
					+ e.getLocalizedMessage());
		}
	}

	private static void reportErrors(ICnfgFeedback feedback, List<String> errors)
	{
		for (int i = 0; i < errors.size(); i++)
			feedback.showError(errors.get(i));
	}

	// ------------------------------------------------------------------------------------------
	// Tasks
	// ------------------------------------------------------------------------------------------

	/**
	 * A task of the data manager: a label, a description, mandatory.
	 */
	private abstract class DataManagerTask extends CnfgTask
	{
		private String m_sLabelKey;
		private String m_sDescKey;

		DataManagerTask(String sLabelKey, String sDescKey)
		{
			m_sLabelKey = sLabelKey;
			m_sDescKey = sDescKey;
			// Every data manager task is mandatory.
			setMandatory(true);
		}

		public String getLabel()
		{
			return CnfgResource.getMessage(m_sLabelKey);
		}

		public String getDescription()
		{
			return CnfgResource.getMessage(m_sDescKey);
		}

		public boolean run(Object[] args, ICnfgFeedback feedback) throws Exception
		{
			// Stays false when doRun throws, so the status is FAILED and the exception still
			// leaves after the finally.
			boolean bResult = false;
			try
			{
				bResult = doRun(feedback);
			}
			finally
			{
				setStatus(bResult ? STATUS_COMPLETED : STATUS_FAILED);
				// a failing save puts back the files the backup task copied
				if (!bResult && !m_backedupFiles.isEmpty())
				{
					ArrayList errors = new ArrayList();
					new CnfgActionSave().undo(errors);
					// Cleared after restoring so a later failure in the same run restores nothing
					// twice.
					m_backedupFiles.clear();
					for (int i = 0; i < errors.size(); i++)
						feedback.showError((String) errors.get(i));
				}
			}
			return bResult;
		}

		abstract boolean doRun(ICnfgFeedback feedback) throws Exception;
	}

	/**
	 * @return validation, crypto, check of the encrypted data, backup, save of the configuration, the
	 *         locales and the application server configuration, and the custom saves.
	 */
	public ICnfgTask[] getSaveTasks()
	{
		List<ICnfgTask> list = new ArrayList<ICnfgTask>();
		getSaveTasks(list);
		return CnfgTask.createTaskArray(list);
	}

	public void getSaveTasks(List<ICnfgTask> list)
	{
		// Validation first so nothing is written for a bad configuration; the keys are made before
		// the encrypted data is checked with them, and the backup runs before any file is written.
		createValidationTask(list);
		createCryptoTask(list);
		createCheckEncryptedDataTask(list);
		createBackupTask(list);
		createSaveConfigTask(list);
		createSaveLocaleTask(list);
		createSaveAppSvrConfigTask(list);
		// Null feedback: failures of the custom providers are only logged.
		getCustomSaveTasks(list, null);
	}

	/**
	 * @return validation and export of the configuration, not encrypted, to the given file
	 */
	public ICnfgTask[] getExportTasks(File file)
	{
		List<ICnfgTask> list = new ArrayList<ICnfgTask>();
		// an export backs up nothing: a failing export puts back no file of an earlier save
		m_backedupFiles.clear();
		createValidationTask(list);
		createExportConfigTask(list, file);
		return CnfgTask.createTaskArray(list);
	}

	public void createValidationTask(List list)
	{
		list.add(new DataManagerTask("Message.task.validate", "Message.task.validate")
		{
			boolean doRun(ICnfgFeedback feedback)
			{
				List<String> errors = new ArrayList<String>();
				// A non-null document means no error.
				if (validateConfiguration(null, errors, false) != null)
					return true;
				reportErrors(feedback, errors);
				return false;
			}
		});
	}

	public void createCryptoTask(List list)
	{
		list.add(new DataManagerTask("Message.task.crypto", "Label.DialogSave.cryptoTask")
		{
			boolean doRun(ICnfgFeedback feedback) throws DataManagerException
			{
				// A failure throws, which run turns into a failed status.
				generateCryptoKeys(feedback);
				return true;
			}
		});
	}

	/**
	 * Checks that every encrypted value can be decrypted with the current keys.
	 */
	public void createCheckEncryptedDataTask(List list)
	{
		list.add(new DataManagerTask("Message.task.checkEncryptedData", "Message.task.checkEncryptedData")
		{
			boolean doRun(ICnfgFeedback feedback)
			{
				List<String> errors = new ArrayList<String>();
				checkEncryptedData(errors);
				reportErrors(feedback, errors);
				// Every undecryptable value is reported, not only the first.
				return errors.isEmpty();
			}
		});
	}

	/**
	 * @return true if every encrypted value of an enabled parameter can be decrypted, those of the instances too
	 */
	private boolean checkEncryptedData(List<String> errors)
	{
		return m_rootFolder == null || checkEncryptedData(m_rootFolder, errors);
	}

	private boolean checkEncryptedData(Folder folder, List<String> errors)
	{
		boolean bOK = true;
		for (Parameter p : folder.getParameters())
		{
			// Skipped when not encrypted, disabled, or with no encrypted value stored; a null
			// decrypted value counts as unreadable.
			if (!p.isEncrypted() || p.getDisabled() || p.getEncryptedValue() == null)
				continue;
			if (p.getDecryptedValue() == null)
			{
				bOK = false;
				// Arguments are the parameter's label and its parent's label, "" at the top.
				Object[] args = { p.getLabel(), p.getParent() != null ? p.getParent().getLabel() : "" };
				errors.add(CnfgResource.getMessage("Message.errorOnSave.badvalue.resolution", args));
			}
		}
		// Keeps walking after a failure so every error is collected; &= keeps a false.
		for (Folder f : folder.getFolders())
			bOK &= checkEncryptedData(f, errors);
		return bOK;
	}

	/**
	 * Copies the configuration files before they are written; the save action's undo copies them back.
	 */
	public void createBackupTask(List list)
	{
		// Cleared when the list is built and again when the task runs, so files of an earlier save
		// are never restored.
		m_backedupFiles.clear();
		list.add(new DataManagerTask("Message.task.backup", "Message.task.backup")
		{
			boolean doRun(ICnfgFeedback feedback) throws DataManagerException
			{
				m_backedupFiles.clear();
				// One stamp, 14 digits from year to second, for both files so their backups pair
				// up.
				String sStamp = getTimeStamp();
				backupFile(STARTUP_DOC_FILENAME, sStamp);
				backupFile(LOCALE_DOC_FILENAME, sStamp);
				return true;
			}
		});
	}

	private static String getTimeStamp()
	{
		return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
	}

	/**
	 * Copies "../configuration/name.xml" to "../configuration/name_suffix.xml".
	 */
	private void backupFile(String sFileName, String sSuffix) throws DataManagerException
	{
		File f = resolveEffectiveFilePath(sFileName);
		// A missing file gets no backup and no map entry, so a restore leaves it alone.
		if (!f.exists())
			return;
		// The name is split at its last dot: "../configuration/a.xml" with "X" gives
		// "../configuration/a_X.xml".
		int idx = sFileName.lastIndexOf('.');
		String sBackupName = sFileName.substring(0, idx) + "_" + sSuffix + sFileName.substring(idx);
		File backup = resolveEffectiveFilePath(sBackupName);
		try
		{
			copy(new FileInputStream(f), new FileOutputStream(backup));
		}
		catch (IOException e)
		{
			CnfgLog.error(e);
			throw new DataManagerException(e);
		}
		// Key is the resolved path of the original, value the unresolved backup name.
		m_backedupFiles.put(f.getPath(), sBackupName);
	}

	public Hashtable getBackedupFilesMap()
	{
		return m_backedupFiles;
	}

	/**
	 * Writes the configuration, encrypted, to the startup file.
	 */
	public void createSaveConfigTask(List list)
	{
		list.add(new DataManagerTask("Message.task.saveConfig", "Message.task.saveConfig")
		{
			boolean doRun(ICnfgFeedback feedback) throws DataManagerException
			{
				saveConfig();
				return true;
			}
		});
	}

	private void saveConfig() throws DataManagerException
	{
		// The keys on disk are loaded first, when not loaded yet, to encrypt the values.
		initializeCAMFactoryFromDisk();
		// Encrypted, with descriptions, and a null error list so the first bad value throws and
		// nothing is written.
		Document doc = serializeConfig(true, null, true);
		writeDocument(doc, resolveEffectiveFilePath(STARTUP_DOC_FILENAME), getEncoding());

		// a start without save uses the service name of the saved configuration, the registered name stays
		BootstrapServiceFolder cbs = (BootstrapServiceFolder) getCBS();
		if (cbs != null)
			cbs.setCnfgServiceName(cbs.getNewServiceName());

		// the services to restart for the saved changes
		ArrayList<String> lRestart = new ArrayList<String>();
		// ServiceManager's services and ours, without duplicates; our list and the dirty flag are
		// cleared only after the file was written.
		if (ServiceManager.getRestartServices() != null)
			lRestart.addAll(ServiceManager.getRestartServices());
		for (int i = 0; i < m_lRestartServices.size(); i++)
		{
			if (!lRestart.contains(m_lRestartServices.get(i)))
				lRestart.add(m_lRestartServices.get(i));
		}
		ServiceManager.setDirty(lRestart);
		m_lRestartServices = new ArrayList<String>();
		m_bDirty = false;

		// readers of the startup file read it again, the crypto of the tool too
		resetCryptoHandles();
	}

	/**
	 * Writes the locale configuration when it was changed.
	 */
	public void createSaveLocaleTask(List list)
	{
		list.add(new DataManagerTask("Message.task.saveLocale", "Message.task.saveLocale")
		{
			boolean doRun(ICnfgFeedback feedback) throws DataManagerException
			{
				// Written only when the document was loaded and changed.
				if (m_localeDoc != null && m_bLocaleDirty)
				{
					writeDocument(m_localeDoc, resolveEffectiveFilePath(LOCALE_DOC_FILENAME), getEncoding());
					m_bLocaleDirty = false;
				}
				return true;
			}
		});
	}

	/**
	 * Writes the ports of the configuration into the application server's own configuration
	 * (Tomcat or WebSphere Liberty server.xml) when that file is installed.
	 */
	public void createSaveAppSvrConfigTask(List list)
	{
		list.add(new DataManagerTask("Message.task.saveAppSvrConfig", "Message.task.saveAppSvrConfig")
		{
			boolean doRun(ICnfgFeedback feedback) throws DataManagerException
			{
				saveAppServerConfig();
				return true;
			}
		});
	}

	private void saveAppServerConfig() throws DataManagerException
	{
		Folder cbs = getCBS();
		String sClass = cbs != null ? getServiceClass(cbs) : "";
		boolean bWLP = sClass.equals(CRN_CBS_WLP);
		// The WLP file only when the bootstrap class is CRN_CBS_WLP, otherwise the Tomcat file,
		// also when there is no bootstrap folder; without the file nothing happens.
		File f = resolveEffectiveFilePath(bWLP ? WLPSERVER_CONF_FILENAME : TOMCAT_CONF_FILENAME);
		if (!f.exists())
			return;

		// -1 writes no port, though the Tomcat shutdown port is still written.
		int port = getDispatcherPort();
		Document doc;
		try
		{
			InputStream in = new FileInputStream(f);
			try
			{
				doc = readDocument(in);
			}
			finally
			{
				in.close();
			}
		}
		catch (Exception e)
		{
			CnfgLog.error(e);
			throw new DataManagerException(e);
		}

		Element root = doc.getRootElement();
		if (bWLP)
		{
			Element endpoint = root.element(WLP_ELEM_HTTPENDPOINT);
			// Only the first endpoint child of the root is changed.
			if (endpoint != null && port > 0)
				endpoint.addAttribute("httpPort", String.valueOf(port));
		}
		else
		{
			Parameter shutdown = findParm(CRN_SHUTDOWN_PORT);
			// The shutdown port goes on the root element, and only when the parameter is enabled
			// and set.
			if (shutdown != null && !shutdown.getDisabled() && shutdown.getValue() != null)
				root.addAttribute(TOMCAT_PORT_ATTR, shutdown.getValue().toString());
			List connectors = root.selectNodes("//" + TOMCAT_CONNECTOR_ELEM);
			// "//" searches the whole document; only the first connector that is neither SSL
			// enabled nor secure gets the port.
			for (int i = 0; i < connectors.size() && port > 0; i++)
			{
				Element connector = (Element) connectors.get(i);
				if (!"true".equalsIgnoreCase(connector.attributeValue(TOMCAT_SSLENABLED_ATTR))
						&& !"true".equalsIgnoreCase(connector.attributeValue(TOMCAT_SECURE_ATTR)))
				{
					connector.addAttribute(TOMCAT_PORT_ATTR, String.valueOf(port));
					break;
				}
			}
		}
		// Always UTF-8, whatever getEncoding says.
		writeDocument(doc, f, "UTF-8");
	}

	/**
	 * @return the port of the internal dispatcher URI, -1 if there is none
	 */
	private int getDispatcherPort()
	{
		Parameter p = findParm(CRN_DISPATCHERURI_PARAM_NAME_INTERNAL);
		if (p == null || p.getDisabled() || p.getValue() == null)
			return -1;
		try
		{
			// URL.getPort gives -1 when the URI has no explicit port, so the server file keeps its
			// ports then; a malformed URI also gives -1.
			return new URL(p.getValue().toString()).getPort();
		}
		catch (IOException e)
		{
			CnfgLog.error(e);
			return -1;
		}
	}

	/**
	 * Writes the configuration, decrypted, to the given file.
	 */
	public void createExportConfigTask(List list, final File file)
	{
		list.add(new DataManagerTask("Message.task.export", "Message.task.export")
		{
			boolean doRun(ICnfgFeedback feedback) throws DataManagerException
			{
				List<String> errors = new ArrayList<String>();
				// Passwords are decrypted for the export and turned back off in finally, also when
				// serialization throws.
				setDecryptCryptoPasswords(true);
				Document doc;
				try
				{
					// Not encrypted, so the exported file holds the values in clear.
					doc = serializeConfig(false, errors, true);
				}
				finally
				{
					setDecryptCryptoPasswords(false);
				}
				// Nothing is written when any value is bad.
				if (!errors.isEmpty())
				{
					reportErrors(feedback, errors);
					return false;
				}
				writeDocument(doc, file, getEncoding());
				return true;
			}
		});
	}

	/**
	 * Adds the tasks of the custom save providers named by the "save" actions of the enabled nodes.
	 */
	public void getCustomSaveTasks(List list, ICnfgFeedback feedback)
	{
		if (m_rootFolder == null)
			return;
		List<CnfgActionCustomSave> lActions = new ArrayList<CnfgActionCustomSave>();
		collectCustomSaveActions(m_rootFolder, lActions);
		for (int i = 0; i < lActions.size(); i++)
		{
			CnfgActionCustomSave action = lActions.get(i);
			// An action with a reference is replaced by the first action found under that ID, and
			// skipped when there is none.
			if (action.getRefID() != null)
			{
				List<CnfgActionCustomSave> lRefs = m_rootFolder.getCustomSaveActions(action.getRefID());
				if (lRefs.isEmpty())
					continue;
				action = lRefs.get(0);
			}
			// Skipped without a class name or when a prerequisite fails.
			if (action.getClassName() == null || !checkPrerequisites(action))
				continue;
			try
			{
				URL[] urls = action.getURLs() != null ? action.getURLs() : new URL[0];
				// A loader per action, with this class's loader as parent, so the provider comes
				// from its URLs or from the tool's class path.
				ClassLoader loader = new URLClassLoader(urls, DataManager.class.getClassLoader());
				// Class.newInstance needs a public no-argument constructor; a class that is not an
				// ICnfgTest throws ClassCastException, which is caught below.
				ICnfgTest provider = (ICnfgTest) loader.loadClass(action.getClassName()).newInstance();
				// Tasks are added only when initialize accepts.
				if (provider.initialize(getCfgApi(), feedback))
				{
					ICnfgTask[] tasks = provider.getTasks(null, feedback);
					for (int j = 0; tasks != null && j < tasks.length; j++)
						list.add(tasks[j]);
				}
			}
			catch (Exception e)
			{
				CnfgLog.error(e);
				if (feedback != null)
					feedback.showError(action.getClassName() + ": " + e.toString());
			}
		}
	}

	/**
	 * @return true if the parameters have the values and the services the running state the action requires
	 */
	private boolean checkPrerequisites(CnfgActionCustomSave action)
	{
		Map params = action.getPrerequisiteParams();
		// A null map sets no condition. Each parameter must exist and its value, as a string, must
		// equal the required one ignoring case.
		for (Iterator it = params == null ? null : params.entrySet().iterator(); it != null && it.hasNext();)
		{
			Map.Entry entry = (Map.Entry) it.next();
			Parameter p = findParm((String) entry.getKey());
			if (p == null || p.getValue() == null || !p.getValue().toString().equalsIgnoreCase((String) entry.getValue()))
				return false;
		}
		Map services = action.getPrerequisiteServices();
		for (Iterator it = services == null ? null : services.entrySet().iterator(); it != null && it.hasNext();)
		{
			Map.Entry entry = (Map.Entry) it.next();
			ServiceFolder service = null;
			// Services match by exact name, and a missing one fails. Boolean.valueOf is true only
			// for "true" ignoring case, so any other value requires the service to be stopped.
			List<ServiceFolder> lServices = getServiceFolders(true);
			for (int i = 0; i < lServices.size() && service == null; i++)
			{
				if (lServices.get(i).getName().equals(entry.getKey()))
					service = lServices.get(i);
			}
			if (service == null || service.isRunning() != Boolean.valueOf((String) entry.getValue()).booleanValue())
				return false;
		}
		return true;
	}

	private void collectCustomSaveActions(Folder f, List<CnfgActionCustomSave> lActions)
	{
		// A disabled folder skips its whole subtree, disabled parameters their own actions.
		if (f.getDisabled())
			return;
		lActions.addAll(f.m_customSaveActions);
		for (int i = 0; i < f.m_lParms.size(); i++)
		{
			Parameter p = f.m_lParms.get(i);
			if (!p.getDisabled() && p.m_lCustomSaveActions != null)
				lActions.addAll(p.m_lCustomSaveActions);
		}
		for (int i = 0; i < f.m_lFolders.size(); i++)
			collectCustomSaveActions(f.m_lFolders.get(i), lActions);
	}

	/**
	 * Adds the start or stop tasks of the enabled service folders other than the bootstrap service.
	 *
	 * @param sAction "start" or "stop"
	 * @param bSaved true if the configuration is saved before the start
	 */
	public void getAllServiceFoldersActions(String sAction, List list, boolean bSaved)
	{
		Folder cbs = getCBS();
		List<ServiceFolder> lServices = getServiceFolders(true);
		for (int i = 0; i < lServices.size(); i++)
		{
			ServiceFolder f = lServices.get(i);
			// The bootstrap service, disabled and hidden folders are skipped.
			if (f == cbs || f.getDisabled() || !f.getVisibility())
				continue;

			ICnfgTask[] tasks = null;
			if (sAction.equals("start"))
			{
				// Only stopped services get start tasks, and a service leaves the restart list
				// only when tasks were made.
				if (!f.isRunning())
				{
					tasks = f.createStartTasks(f.findAction("start"), bSaved);
					if (tasks != null)
						ServiceManager.removeFromRestartServicesList(f.getName());
				}
			}
			else if (sAction.equals("stop"))
			{
				if (f.isRunning())
					tasks = f.createStopTasks(f.findAction("stop"));
			}
			for (int j = 0; tasks != null && j < tasks.length; j++)
				list.add(tasks[j]);
		}
	}

	/**
	 * @return the tasks of a followed by the tasks of b; either may be null
	 */
	public ICnfgTask[] mergeTaskList(ICnfgTask[] a, ICnfgTask[] b)
	{
		// Never null: two tasks and null give an array of two.
		int na = a == null ? 0 : a.length;
		int nb = b == null ? 0 : b.length;
		ICnfgTask[] tasks = new ICnfgTask[na + nb];
		if (na > 0)
			System.arraycopy(a, 0, tasks, 0, na);
		if (nb > 0)
			System.arraycopy(b, 0, tasks, na, nb);
		return tasks;
	}

	/**
	 * Writes only the value of the feedback port into the startup file.
	 */
	public void saveFeedBackPort(int port) throws DataManagerException
	{
		// The model is updated too, but the file is edited in place so other unsaved changes stay
		// out of it.
		Parameter p = findParm("feedbackPort");
		if (p != null)
			p.setValue(String.valueOf(port));

		Document doc;
		try
		{
			InputStream in = getStartupInputStream();
			try
			{
				doc = readDocument(in);
			}
			finally
			{
				in.close();
			}
		}
		catch (Exception e)
		{
			CnfgLog.error(e);
			throw new DataManagerException(e);
		}

		// Matched by local name whatever the namespace; every match is updated.
		List params = doc.getRootElement().selectNodes("//*[local-name()='parameter' and @name='feedbackPort']");
		if (params.isEmpty())
		{
			// When there is none, one is appended at the end of the root, typed as W3C_UI.
			Element param = doc.getRootElement().addElement(m_qnParam);
			param.addAttribute(SU_ATT_NAME, "feedbackPort");
			Element value = param.addElement(m_qnValue);
			value.addAttribute(new QName(SU_ATT_TYPE, new Namespace(W3C_SCHEMA_INST_NS_PREFIX, W3C_SCHEMA_INST_NS)),
					W3C_SCHEMA_NS_PREFIX + ":" + W3C_UI);
			value.setText(String.valueOf(port));
		}
		for (int i = 0; i < params.size(); i++)
		{
			Element value = ((Element) params.get(i)).element(SU_ELEM_VALUE);
			// A match without a value element is left as it is.
			if (value != null)
				value.setText(String.valueOf(port));
		}
		writeDocument(doc, resolveEffectiveFilePath(STARTUP_DOC_FILENAME), getEncoding());
	}

	// ------------------------------------------------------------------------------------------
	// Content manager upgrade
	// ------------------------------------------------------------------------------------------

	/**
	 * @return true if the content store must be upgraded: the configuration was upgraded and the
	 *         content manager is installed; the reason is added to the statistics
	 */
	public boolean isUpgradeRequired(ArrayList<String> statistics)
	{
		boolean bRequired = m_bConfigUpgraded && isInstalled(CRN_CM_DEP);
		// The statistics get a line only when the upgrade is required.
		if (bRequired && statistics != null)
			statistics.add(CnfgResource.getMessage("Message.upgradeConfig.notification"));
		return bRequired;
	}

	/**
	 * @return true if the logging database must be upgraded with the configuration: the configuration was
	 *         upgraded and the logs go to a database
	 */
	public boolean isIPFUpgradeRequired()
	{
		return m_bConfigUpgraded && hasChildrenInstanceWithValue("IPF", "ipf_database");
	}

	/**
	 * Writes whether the services perform the upgrade at their next start.
	 */
	public void updateUpgradeFile(boolean bUpgrade)
	{
		try
		{
			File f = resolveEffectiveFilePath(CM_UPGRADE_FILENAME);
			OutputStream out = new FileOutputStream(f);
			try
			{
				// One line, "upgrade=true" or "upgrade=false".
				out.write(("upgrade=" + bUpgrade + "\n").getBytes("UTF-8"));
			}
			finally
			{
				out.close();
			}
			// Only a declined upgrade clears the flag, so an accepted one is still reported later;
			// a failed write changes nothing.
			if (!bUpgrade)
				m_bConfigUpgraded = false;
		}
		catch (Exception e)
		{
			CnfgLog.error(e);
		}
	}

	/**
	 * @return true while the user was not asked about the content store upgrade in this session
	 */
	public boolean getDoPromoptForCMUpgrade()
	{
		return m_bPromptForCMUpgrade;
	}

	/**
	 * Adds a task asking the user whether the content store is upgraded at the next start.
	 *
	 * @param sSource "start" or "save"
	 */
	public void addCMUpgradeTask(List list, String sSource)
	{
		// Cleared when the task is added, not when it runs.
		m_bPromptForCMUpgrade = false;
		list.add(new DataManagerTask("Message.task.cmupgrade", "Message.task.cmupgrade")
		{
			boolean doRun(ICnfgFeedback feedback)
			{
				ArrayList<String> statistics = new ArrayList<String>();
				if (isUpgradeRequired(statistics))
					updateUpgradeFile(feedback.promptForConfirmation(CnfgResource.getMessage("Message.cmupgrade.prompt")));
				return true;
			}
		});
	}

	// ------------------------------------------------------------------------------------------
	// Crypto
	// ------------------------------------------------------------------------------------------

	/**
	 * @return true: the Configuration tool encrypts with the crypto library
	 */
	public boolean useJCAM()
	{
		return true;
	}

	/**
	 * Initializes the crypto library from the startup configuration on disk, once.
	 */
	public void initializeCAMFactoryFromDisk()
	{
		// Once: later calls return while a factory exists. A failure leaves it null, so the next
		// call tries again.
		if (m_camFactory != null)
			return;
		try
		{
			Creator.useJCAM(useJCAM());
			ICAMFactory cf = Creator.createCAMFactory();
			// Initialized with the service ID only, which makes the library read its configuration
			// from disk.
			cf.initialize(("<initializeDocument><serviceID>" + CRYPTO_SERVICE_ID + "</serviceID></initializeDocument>")
					.getBytes("UTF-8"));
			m_camFactory = cf;
		}
		catch (Exception e)
		{
			CnfgLog.error(e);
		}
	}

	/**
	 * @return the session encrypting the values, null if the crypto library could not be initialized
	 */
	public IEncryptingSession getCryptoEncryptingSession(boolean bEncrypt)
	{
		// Created on first use; null when there is no factory or creation failed, and tried again
		// on the next call.
		if (m_encryptingSession == null && m_camFactory != null)
		{
			try
			{
				m_encryptingSession = m_camFactory.createEncryptingSession();
			}
			catch (CAMCryptoException e)
			{
				CnfgLog.error(e);
			}
		}
		return m_encryptingSession;
	}

	public ISystemProtectionSession getCryptoSystemSession()
	{
		if (m_systemSession == null && m_camFactory != null)
		{
			try
			{
				m_systemSession = m_camFactory.createSystemProtectionSession();
			}
			catch (CAMCryptoException e)
			{
				CnfgLog.error(e);
			}
		}
		return m_systemSession;
	}

	public void setDecryptCryptoPasswords(boolean bDecrypt)
	{
		m_bDecryptCryptoPasswords = bDecrypt;
	}

	public boolean getDecryptCryptoPasswords()
	{
		return m_bDecryptCryptoPasswords;
	}

	/**
	 * Forgets the crypto factory and sessions; the next use initializes them again.
	 */
	public void resetCryptoHandles()
	{
		m_camFactory = null;
		m_encryptingSession = null;
		m_systemSession = null;
		// The library's static configuration and key store are reset as well, so the next
		// initialization reads from disk.
		com.norbevia.accman.jcam.crypto.misc.Configuration.reset();
		com.norbevia.accman.jcam.crypto.misc.KeyStoreManager.getInstance().reset();
	}

	/**
	 * Configures the crypto library with the configuration being edited: creates or updates the key
	 * stores it names.
	 */
	public void generateCryptoKeys(ICnfgFeedback feedback) throws DataManagerException
	{
		String sConfig;
		// Clear passwords so the library gets usable key store passwords; turned back off in
		// finally.
		setDecryptCryptoPasswords(true);
		try
		{
			// Not encrypted, and a null error list so the first bad value throws.
			Document doc = serializeConfig(false, null, false);
			StringWriter sw = new StringWriter();
			XMLWriter writer = new XMLWriter(sw, OutputFormat.createCompactFormat());
			writer.write(doc);
			writer.flush();
			sConfig = sw.toString();
		}
		catch (IOException e)
		{
			CnfgLog.error(e);
			throw new DataManagerException(e);
		}
		finally
		{
			setDecryptCryptoPasswords(false);
		}

		try
		{
			Creator.useJCAM(useJCAM());
			ICAMFactory cf = Creator.createCAMFactory();
			cf.initialize(sConfig);
			// A refused configuration throws with the task label as message, and the previous
			// factory is kept.
			if (!cf.createConfiguringSession().configure(feedback))
				throw new DataManagerException(CnfgResource.getMessage("Message.task.crypto"));
			// The new factory replaces the one from disk only on success; the sessions are dropped
			// so they are created from it.
			m_camFactory = cf;
			m_encryptingSession = null;
			m_systemSession = null;
		}
		catch (CAMCryptoException e)
		{
			CnfgLog.error(e);
			throw new DataManagerException(e.getLocalizedMessage());
		}
	}

	public HttpClient getHttpClient(URL url)
	{
		// Loads the factory from disk when there is none; null when it can't be had.
		initializeCAMFactoryFromDisk();
		if (m_camFactory == null)
			return null;
		try
		{
			return m_camFactory.createHttpClient(url);
		}
		catch (CAMCryptoException e)
		{
			CnfgLog.error(e);
			return null;
		}
	}

	// ------------------------------------------------------------------------------------------
	// Java checks
	// ------------------------------------------------------------------------------------------

	public static String getCurrentJavaHome()
	{
		return System.getProperty("java.home");
	}

	public static String getCurrentJavaVendor()
	{
		return System.getProperty("java.vendor");
	}

	public static String getCurrentJavaVersion()
	{
		return System.getProperty("java.version");
	}

	/**
	 * Compares the current Java with the one recorded at the last run.
	 *
	 * @return 0 if it is the same, else the JAVA_*_CHANGED bits of what differs
	 */
	public int lightCurrentJavaValidation()
	{
		CnfgPreferences prefs = CnfgPreferences.getInstance();
		int status = 0;
		// Each property that differs sets its bit: home and vendor changed give 5.
		if (!getCurrentJavaHome().equals(prefs.getProperty("JavaHome", String.class)))
			status |= JAVA_HOME_CHANGED;
		if (!getCurrentJavaVersion().equals(prefs.getProperty("JavaVersion", String.class)))
			status |= JAVA_VERSION_CHANGED;
		if (!getCurrentJavaVendor().equals(prefs.getProperty("JavaVendor", String.class)))
			status |= JAVA_VENDOR_CHANGED;
		return status;
	}

	/**
	 * Checks that the current Java reads the encrypted data with the existing keys.
	 *
	 * @param status the answer of lightCurrentJavaValidation
	 * @param errors the list the messages are added to
	 * @return 0 if it does, JAVA_CRYPTOKEYS_MISMATCH if not
	 */
	public int heavyCurrentJavaValidation(int status, ArrayList<String> errors)
	{
		// Reset first so the keys are read from disk, not from what is cached.
		resetCryptoHandles();
		initializeCAMFactoryFromDisk();
		// One message per unreadable value goes to errors.
		if (!checkEncryptedData(errors))
			return JAVA_CRYPTOKEYS_MISMATCH;
		return 0;
	}

	public static String getJavaErrorMessage(int ret)
	{
		if (ret == JAVA_CRYPTOKEYS_MISMATCH)
			return CnfgResource.getMessage("Message.task.error.cryptokeys.mismatch");
		// Any other code is shown as a generic error with its number.
		Object[] args = { String.valueOf(ret) };
		return CnfgResource.getMessage("Message.task.error", args);
	}

	// ------------------------------------------------------------------------------------------
	// Paths
	// ------------------------------------------------------------------------------------------

	/**
	 * @return the file of a path relative to the bin folder, or absolute
	 */
	public File resolveEffectiveFilePath(String sPath) throws DataManagerException
	{
		String sResolved = CCLConfigurationUtils.resolveEffectivePath(sPath);
		// An unresolved path throws with the path message.
		if (sResolved == null)
			throw new DataManagerException(CnfgResource.getMessage("Message.errorOnEditPath.pathnotexist.notification"));
		return new File(sResolved);
	}

	/**
	 * @return the folder of a path relative to the bin folder, or absolute; created when missing
	 */
	public File resolveEffectiveFolderPath(String sPath) throws DataManagerException
	{
		File f = resolveEffectiveFilePath(sPath);
		// A folder that can't be created throws.
		if (!f.exists() && !f.mkdirs())
			throw new DataManagerException(CnfgResource.getMessage("Message.errorOnEditPath.pathnotexist.notification"));
		return f;
	}

	/**
	 * @return the installation folder, the parent of the bin folder
	 */
	public static String getPathToInstallDir()
	{
		File bin = new File(CCLConfigurationUtils.resolveEffectivePath(""));
		File root = bin.getAbsoluteFile().getParentFile();
		// The parent of the bin folder, or the bin folder itself when it has no parent.
		return root != null ? root.getPath() : bin.getAbsolutePath();
	}

	/**
	 * @return the bin folder, ending with a separator
	 */
	public static String getPathToBinDir()
	{
		String sBin = new File(CCLConfigurationUtils.resolveEffectivePath("")).getAbsolutePath();
		// "…/bin" becomes "…/bin" followed by the separator; a path ending with one is left as it
		// is.
		if (!sBin.endsWith(File.separator))
			sBin = sBin + File.separator;
		return sBin;
	}

	// ------------------------------------------------------------------------------------------
	// Locale document
	// ------------------------------------------------------------------------------------------

	/**
	 * @return the root of a copy of the locale configuration (coglocale.xml, or its template): only
	 *         setLocaleDocument changes what the tool holds and saves
	 */
	public Element getLocaleMapsElement() throws DataManagerException
	{
		// Read once, from the file when it exists, else from the bundled template.
		if (m_localeDoc == null)
		{
			try
			{
				File f = resolveEffectiveFilePath(LOCALE_DOC_FILENAME);
				if (f.exists())
				{
					InputStream in = new FileInputStream(f);
					try
					{
						m_localeDoc = readDocument(in);
					}
					finally
					{
						in.close();
					}
				}
				else
					m_localeDoc = readResource(BACKUP_LOCALE_DOC_FILENAME);
			}
			catch (DocumentException e)
			{
				CnfgLog.error(e);
				throw new DataManagerException(e);
			}
			catch (IOException e)
			{
				CnfgLog.error(e);
				throw new DataManagerException(e);
			}
		}
		return ((Document)m_localeDoc.clone()).getRootElement();
	}

	public void setLocaleDocument(Document doc)
	{
		m_localeDoc = doc;
		// Written by the save locale task, which then clears the flag.
		m_bLocaleDirty = true;
	}

	// ------------------------------------------------------------------------------------------
	// Conformance checks
	// ------------------------------------------------------------------------------------------

	public boolean retrieveCNFMCheckingDisabled()
	{
		Object o = CnfgPreferences.getInstance().getProperty("ConformanceCheckingIsDisabled", Boolean.FALSE,
				Boolean.class);
		// Anything but a Boolean counts as false.
		m_bCNFMCheckingDisabled = o instanceof Boolean && ((Boolean) o).booleanValue();
		return m_bCNFMCheckingDisabled;
	}

	public boolean getIsCNFMCheckingDisabled()
	{
		return m_bCNFMCheckingDisabled;
	}

	public void setIsCNFMCheckingViaTestActionEnabled(boolean b)
	{
		m_bCNFMCheckingViaTestAction = b;
	}

	// ------------------------------------------------------------------------------------------
	// Wizards
	// ------------------------------------------------------------------------------------------

	private Hashtable<String, Element> loadWizardMap()
	{
		if (m_wizardMap == null)
		{
			m_wizardMap = new Hashtable<String, Element>();
			try
			{
				m_wizardDoc = readResource(WIZARD_UI_DOC_FILENAME);
				List lWizards = m_wizardDoc.getRootElement().elements(WIZ_ELEM_WIZARD);
				for (int i = 0; i < lWizards.size(); i++)
				{
					Element wizard = (Element) lWizards.get(i);
					// Wizards of uninstalled components never enter the map; with two wizards of
					// one name the later wins.
					if (isInstalled(wizard.attributeValue(ATTRIB_DEPENDENCY, "")))
						m_wizardMap.put(wizard.attributeValue(ATTRIB_NAME, ""), wizard);
				}
			}
			catch (DataManagerException e)
			{
				CnfgLog.error(e);
			}
		}
		return m_wizardMap;
	}

	/**
	 * @return wizard name to wizard element
	 */
	public Hashtable getWizardMap()
	{
		return loadWizardMap();
	}

	private String getWizardAttribute(String sWizardName, String sAttribute)
	{
		// A null or unknown wizard gives "".
		Element wizard = sWizardName == null ? null : loadWizardMap().get(sWizardName);
		if (wizard == null)
			return "";
		return wizard.attributeValue(sAttribute, "");
	}

	public String getWizardLabel(String sWizardName)
	{
		return getWizardAttribute(sWizardName, ATTRIB_LABEL);
	}

	public String getWizardStyle(String sWizardName)
	{
		return getWizardAttribute(sWizardName, WIZ_ATTRIB_STYLE);
	}

	public String getWizardHelpFileName(String sWizardName)
	{
		return getWizardAttribute(sWizardName, WIZ_ATTRIB_HELPFILE);
	}

	public String getWizardPanelClassName(String sWizardName)
	{
		return getWizardAttribute(sWizardName, WIZ_ATTRIB_PANELCLASS);
	}

	public boolean isContextualWizard(String sWizardName)
	{
		return WIZARD_MODE_CONFIG_CONTEXT.equals(getWizardAttribute(sWizardName, WIZ_ATTRIB_MODE));
	}

	/**
	 * @return true if a wizard is offered outside a context
	 */
	public boolean globalWizardsAvailable()
	{
		Iterator<String> it = loadWizardMap().keySet().iterator();
		while (it.hasNext())
		{
			if (!isContextualWizard(it.next()))
				return true;
		}
		return false;
	}

	/**
	 * Loads the pages of a wizard; getWizardContent returns them.
	 */
	public void setWizardContent(String sWizardName)
	{
		// The name is kept even when unknown; the content is then null.
		m_sCurrentWizard = sWizardName;
		m_lWizardContent = null;
		Element wizard = sWizardName == null ? null : loadWizardMap().get(sWizardName);
		if (wizard == null)
			return;

		List<WizardData> lContent = new ArrayList<WizardData>();
		List lChildren = wizard.elements();
		for (int i = 0; i < lChildren.size(); i++)
		{
			Element child = (Element) lChildren.get(i);
			// Children of uninstalled components are skipped, and elements of other names are
			// ignored.
			if (!isInstalled(child.attributeValue(ATTRIB_DEPENDENCY, "")))
				continue;
			if (child.getName().equals(WIX_ELEM_WIZARD_PAGE))
			{
				String sLabel = CnfgUIDocResource.getMessage(child.attributeValue(ATTRIB_LABEL, ""), WIZARD_MSG_BASE_NAME);
				// 5 parameters per page unless the page says otherwise; a non-numeric value throws
				// NumberFormatException.
				int maxParam = 5;
				String sMax = child.attributeValue(WIZ_ATTRIB_MAXPARAMPERPAGE, "");
				if (sMax.length() != 0)
					maxParam = Integer.parseInt(sMax);
				WizardPageData wPage = new WizardPageData(child.attributeValue(WIZ_ATTRIB_COMPLEXPAGE, ""),
						child.attributeValue(WIZ_ATTRIB_GROUP, ""), child.attributeValue(ATTRIB_NAME, ""), sLabel,
						"true".equals(child.attributeValue(WIZ_ATTRIB_ISLAST, "")), maxParam);
				wPage.setHelpFile(child.attributeValue(WIZ_ATTRIB_HELPFILE, ""));
				String sTransit = child.attributeValue(WIZ_ATTRIB_TRANSITWIZNAME, "");
				if (sTransit.length() != 0)
					wPage.setTransitWizardName(sTransit);
				wPage.loadChildren(child);
				lContent.add(wPage);
			}
			else if (child.getName().equals(WIZ_ELEM_COMPLEX_WIZARD_PAGE))
			{
				String sLabel = CnfgUIDocResource.getMessage(child.attributeValue(ATTRIB_LABEL, ""), WIZARD_MSG_BASE_NAME);
				WizardComplexPageData wComplex = new WizardComplexPageData(child.attributeValue(ATTRIB_NAME, ""), sLabel);
				wComplex.loadChildren(child);
				lContent.add(wComplex);
			}
		}
		// Published only after every page is built.
		m_lWizardContent = lContent;
	}

	public List<WizardData> getWizardContent()
	{
		return m_lWizardContent;
	}

	/**
	 * @return the page of the current wizard with these names, null if there is none
	 */
	public WizardPageData findWizardPage(String sComplexPage, String sGroup, String sPage)
	{
		if (m_lWizardContent == null)
			return null;
		for (int i = 0; i < m_lWizardContent.size(); i++)
		{
			// The first page in wizard order that matches wins.
			WizardData data = m_lWizardContent.get(i);
			WizardPageData wPage = null;
			if (data instanceof WizardPageData)
			{
				if (((WizardPageData) data).checkWizardPage(sComplexPage, sGroup, sPage))
					wPage = (WizardPageData) data;
			}
			else if (data instanceof WizardComplexPageData)
				wPage = ((WizardComplexPageData) data).checkWizardPage(sComplexPage, sGroup, sPage);
			if (wPage != null)
				return wPage;
		}
		return null;
	}
}
