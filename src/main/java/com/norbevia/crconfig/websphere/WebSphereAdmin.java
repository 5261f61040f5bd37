package com.norbevia.crconfig.websphere;

import com.norbevia.crconfig.CnfgPreferences;

/**
 * Class that abstracts out all of the modifiers defined for WebSphere.
 *
 */
public class WebSphereAdmin {

    // These are definitions of the possible return values of the
    // installation and configuration scripts.
    public static final String INSTCONFSUCCESS = "INSTCONFSUCCESS";
    public static final String INSTCONFPARTIALSUCCESS = "INSTCONFPARTIALSUCCESS";
    public static final String JAVA_HOME_PREFIX = "JavaHome:";

    private WebSphereAdminScript adminScript;         // instance of the WebSphereAdminScript class
    private WebSphereProfileScript profileScript;   // instance of the WebSphereProfileScript class
    private WebSphereVersionInfoScript versionInfoScript; // instance of the WebSphereVersionInfoScript class

    private Integer m_waitInterval;
    private Integer m_maxTries;

    /**
     * @param installPath The path to the WebSphere installation.
     */
    public WebSphereAdmin(String installPath) {
        this.adminScript = new WebSphereAdminScript(installPath);
        this.profileScript = new WebSphereProfileScript(installPath);
        this.versionInfoScript = new WebSphereVersionInfoScript(installPath);

        this.initialize();
    }

    /**
     * @param adminScript The instance of a WebSphereAdminScript to use.
     * @param profileScript The instance of a WebSphereProfileScript to use.
     */
    public WebSphereAdmin(WebSphereAdminScript adminScript,
            WebSphereProfileScript profileScript) {
        this.adminScript = adminScript;
        this.profileScript = profileScript;
        this.versionInfoScript = new WebSphereVersionInfoScript(adminScript.getWasPath());

        this.initialize();
    }

    private void initialize() {
        this.m_waitInterval = (Integer) CnfgPreferences.getInstance()
            .getProperty("ExternalProcessWaitInterval.WAS", "1000", Integer.class);
        this.m_maxTries = (Integer) CnfgPreferences.getInstance()
            .getProperty("ExternalProcessMaxTries.WAS", "7200", Integer.class);
    }

    /**
     * Determine if this WebSphereAdmin object points to valid WebSphere scripts.
     *
     * @return <code>true</code> if the scripts are valid; otherwise <code>false</code>.
     */
    public boolean isValid() {
        if (this.adminScript.isValid() && this.profileScript.isValid()) {
            return true;
        }

        return false;
    }

    public String[] listProfiles() {
        return this.profileScript.listProfiles();
    }

    public String[] createProfile(String profile) {
        return this.profileScript.createProfile(profile);
    }

    public String[] getServer(String serverName, String profile) {
        return this.adminScript.getServer(serverName, profile);
    }

    public String[] getServers(String profile) {
        return this.adminScript.getServers(profile);
    }

    public String[] isAppInstalled(String profile, String appName) {
        return this.adminScript.isAppInstalled(profile, appName);
    }

    public String[] install(String profile, String server, String appName,
            String earPath, String warFileName, boolean uninstallFirst) {
        return this.adminScript.install(profile, server, appName, earPath, warFileName, uninstallFirst);
    }

    WebSphereScript getAdminScript() {
        return this.adminScript;
    }

    WebSphereProfileScript getProfileScript() {
        return this.profileScript;
    }

    public String[] updateEnvForNorbevia(String profile, String server, String libPathName, String libPathValue, int maxMemoryValue) {
        return this.adminScript.updateEnvForNorbevia(profile, server, libPathName, libPathValue, maxMemoryValue);
    }

    public String[] getProfilePath(String profile) {
        return this.profileScript.getProfilePath(profile);
    }

    public String[] checkEnvForNorbevia(String profile, String server, String variableName, String pathToCogInstall) {
        return this.adminScript.checkEnvForNorbevia(profile, server, variableName, pathToCogInstall);
    }

    public String[] getMaxMemoryForNorbevia(String profile, String server) {
        return this.adminScript.getMaxMemoryValue(profile,  server);
    }

    public String[] uninstall(String profile, String appName) {
        return this.adminScript.uninstall(profile, appName);
    }

    public String[] getContextRoot(String profile, String appName) {
        return this.adminScript.getContextRoot(profile, appName);
    }

    /**
     * Get the server information from WebSphere.  This can be used
     * to determine if the server is started and functional or not.
     *
     * Note that even if the server is functional, the application
     * may not be started.  Further checks are required in order to
     * determine the status of the application.
     *
     * @param profile - WebSphere profile name
     * @param server - WebSphere server to check
     * @return WebSphere command line to execute
     */
    public String[] getServerInfo(String profile, String server) {
        return this.adminScript.getServerInfo(profile, server);
    }

    /**
     * Gets the JavaVM used by this application server.
     */
    public String[] getJavaHome(String profile, String node, String server) {
        return this.adminScript.getJavaHome(profile, node, server);
    }

    public Integer getWaitInterval() {
        return this.m_waitInterval;
    }

    public Integer getMaxTries() {
        return this.m_maxTries;
    }

    /**
     * Gets the WebSphere version information.
     *
     * @return WebSphere version information
     */
    public String[] getVersionInfo() {
        return this.versionInfoScript.getVersionInfo();
    }
}
