/*
 * Finds out whether the servletgateway server's bootstrap properties, JVM options and server.xml
 * differ from the configuration tree, and writes back the parts that do. settingsChanged runs the
 * three checks and caches each result in a flag. saveSettings then calls the matching save for
 * each set flag and clears that flag. The server check compares only the httpPort of the first
 * httpEndpoint element with the sg_startupPort parameter, and saving copies that port into the
 * cached document before writing it.
 */
package com.norbevia.crconfig.data;

import com.norbevia.crconfig.CnfgLog;
import com.norbevia.crconfig.CnfgResource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.List;

import org.dom4j.Element;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.XMLWriter;

public class ServletGatewayConfiguration extends WLPConfiguration
{	
	//-- constructor ---------------------------------------------------------------------
	//------------------------------------------------------------------------------------
	public ServletGatewayConfiguration()
	{
		// These relative paths are resolved through DataManager when server.xml is written.
		m_bootstrapFilePath = SG_CONF_FILENAME_BOOTSTRAP;
		m_jvmOptionFilePath = SG_CONF_FILENAME_JVMOPTIONS;
		m_serverXMLFilePath = SG_CONF_FILENAME_SERVER;
	}
	
	public boolean settingsChanged()
	{
		checkSettings();
		return (m_bBootstrapPropsChanged || m_bJVMOptionsChanged || m_bServerSettingsChanged);
	}
	
	protected boolean checkSettings()
	{
		try
		{
			// A DataManagerException from one check is logged, not rethrown. That flag and the
			// ones after it keep their previous values.
			if (m_rootFolder != null)
			{
				m_bBootstrapPropsChanged = checkBootstrapProps();
				m_bJVMOptionsChanged = checkJVMOptions();
				m_bServerSettingsChanged = checkServerSettings();
			}
		}
		catch (DataManagerException e)
		{
			CnfgLog.error(e);
		}
		
		return (m_bBootstrapPropsChanged || m_bJVMOptionsChanged || m_bServerSettingsChanged);
	}
	
	protected boolean checkServerSettings() throws DataManagerException
	{
		String sPort_crn = getPortFromCNFG();
		String sPort_server = getHttpPortFromServerConf();

		// For example, parameter "9300" and httpPort "9300" means no change. A missing httpPort
		// (null) never equals the tree's port, so it counts as changed.
		return !(sPort_crn.equals(sPort_server));
	}
	
	private String getHttpPortFromServerConf() throws DataManagerException
	{
		String port = null;

		// The document is loaded once and cached, so later reads and saves use the same in-memory
		// copy.
		if (m_wlpDoc == null)
			m_wlpDoc = getAppSvrConfigDoc();

		Element serverElem = m_wlpDoc.getRootElement();
		if (null == serverElem)
		{
			Object[] args = {"<server>"};
			throw (new DataManagerException(CnfgResource.getMessage("Message.loadSG.failed.missingnode", args)));			
		}

		// Only the first httpEndpoint is read and any others are ignored. With none, the method
		// returns null.
		List<?> httpEndpointElems = serverElem.selectNodes("httpEndpoint");
		if (httpEndpointElems.size() > 0) 
		{
			Element elem = (Element) httpEndpointElems.get(0);
			port = elem.attributeValue("httpPort");
		}
		
		return port;
	}
	
	private String getPortFromCNFG()
	{
		if (m_rootFolder == null)
			return null;

		// An absent parameter yields an empty string. Null is returned only when there is no root
		// folder.
		String port = "";
		Parameter parm = m_rootFolder.findParm(CRN_SG_PARAM_NAME_STARTUP_PORT);
		if (parm != null)
		{
			port = parm.getValue().toString();
		}
		return port;
	}
	
	public void saveSettings() throws DataManagerException
	{
		if (m_rootFolder != null)
		{
			// All checks run again here, so the flags match the current tree just before saving.
			boolean save = settingsChanged();

			if (save)
			{
				// If one save throws, the saves after it are skipped and their flags stay set.
				if (m_bBootstrapPropsChanged)
				{
					saveBootstrapProperties();
					m_bBootstrapPropsChanged = false;
				}
				if (m_bJVMOptionsChanged)
				{
					saveJVMOptions();
					m_bJVMOptionsChanged = false;
				}
				if (m_bServerSettingsChanged)
				{
					saveServerSettings();
					m_bServerSettingsChanged = false;
				}
			}
		}
	}
	
	public void saveServerSettings() throws DataManagerException
	{
		try
		{
			if (m_wlpDoc == null)
				m_wlpDoc = getAppSvrConfigDoc();

			Element serverElem = m_wlpDoc.getRootElement();

			String httpEndPoints = getPortFromCNFG(); 
			updateHTTPEndpoints(serverElem, httpEndPoints);

			OutputStream os = getServerConfigOutputStream();
			// A stream set through setServerOutputStream is used instead of the server.xml file.
			if (os== null)
			{
				//no stream was set, write to the server.xml file
				File wlpFile = DataManager.getInstance().resolveEffectiveFilePath(m_serverXMLFilePath);
				os = new FileOutputStream(wlpFile);
			}
			OutputStreamWriter osw = new OutputStreamWriter(os);		
			OutputFormat prettyPrintFormat = OutputFormat.createPrettyPrint();
			XMLWriter writer = new XMLWriter(osw, prettyPrintFormat);
			writer.write(m_wlpDoc);
			writer.close();
			// Closing the writers also closes the underlying stream, including one that was
			// supplied from outside.
			osw.close();
		}
		catch (IOException e)
		{			
			CnfgLog.error(e);
			Object[] args = {e.getLocalizedMessage()};			
			throw (new DataManagerException(CnfgResource.getMessage("Message.loadSG.failed.ioexception", args)));
		}
	}
		
	private void updateHTTPEndpoints(Element serverElem, String port) throws DataManagerException
	{
		List<?> httpEndpointElems = serverElem.selectNodes("httpEndpoint");
		if (httpEndpointElems.size() > 0) {
			Element elem = (Element) httpEndpointElems.get(0);
			// Sets httpPort on the first httpEndpoint only. Without any httpEndpoint the document
			// is written unchanged.
			elem.addAttribute("httpPort", port);
		}
	}
	
	private OutputStream getServerConfigOutputStream()
	{
		return m_serverConfigOutputStream;
	}

	protected void setServerOutputStream(OutputStream serverOS)
	{
		m_serverConfigOutputStream = serverOS;
	}
	
	/**
	 * Name of the tree parameter that holds the port compared with and copied into server.xml.
	 */
	private static final String CRN_SG_PARAM_NAME_STARTUP_PORT = "sg_startupPort";
	
	/** File bootstrap.properties of the servletgateway server */
	public static final String SG_CONF_FILENAME_BOOTSTRAP = "../wlp/usr/servers/servletgateway/bootstrap.properties";

	/** File jvm.options of the servletgateway server */
	public static final String SG_CONF_FILENAME_JVMOPTIONS = "../wlp/usr/servers/servletgateway/jvm.options";

	/** File server.xml of the servletgateway server */
	public static final String SG_CONF_FILENAME_SERVER = "../wlp/usr/servers/servletgateway/server.xml";
}
