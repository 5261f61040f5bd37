package com.norbevia.crconfig.websphere;

import com.norbevia.crconfig.CnfgUtils;

import java.io.File;

/**
 * Class that wraps the WebSphere administration script and defines
 * all of the operations that can be run against it.
 *
 */
public class WebSphereAdminScript extends WebSphereScript {

    /**
     * The platform check picks the script name, so the same install path works on Windows and
     * Unix.
     */
    private static final String SCRIPT_NAME_UNIX = "wsadmin.sh";
    private static final String SCRIPT_NAME_WIN = "wsadmin.bat";

    /**
     * Construct an instance of a WebSphereAdminScript.  This does
     * not ensure that the scripts are valid.
     *
     * @param path Path to WebSphere root directory
     */
    public WebSphereAdminScript(String path) {
        // A null path leaves both path and scriptPath null. Every command builder then relies on
        // isValid to refuse it.
        if (path == null) {
            return;
        }

        this.path = path;
        // Always joined with "/". For example, "/opt/WAS" gives "/opt/WAS/bin/wsadmin.sh".
        this.scriptPath = path + "/bin/" + getScriptName();
    }

    @Override
    protected String getScriptName() {
        return (CnfgUtils.isWindowsPlatform() ? SCRIPT_NAME_WIN : SCRIPT_NAME_UNIX);
    }

    /**
     * On Windows, each quote inside the -c script gets a backslash so it survives when the
     * arguments are joined into one command line. An app named MyApp becomes \"MyApp\" on Windows
     * and "MyApp" elsewhere.
     */
    private String getCmdEscape() {
        String empty = "";
        String backSlash = "\\";
        return (CnfgUtils.isWindowsPlatform()? backSlash : empty);
    }

    /**
     * "-connType NONE" runs wsadmin against the local configuration without connecting to a
     * server. Unlike most commands here, -c comes before -profileName; wsadmin accepts either
     * order.
     */
    String[] getServer(String serverName, String profile) {
        // Get an empty command array.
        String[] args = { "" };

        if (this.isValid()) {
            // This is the actual command line
            args = new String[7];
            args[0] = this.getScriptPath();
            args[1] = "-c";
            args[2] = "$AdminConfig getid /Cell:/Node:/Server:" + serverName;
            args[3] = "-connType";
            args[4] = "NONE";
            args[5] = "-profileName";
            args[6] = profile;
        }

        return args;
    }

    String[] getServers(String profile) {
        // Get an empty command array.
        String[] args = { "" };

        if (this.isValid()) {
            // This is the actual command line
            args = new String[7];
            args[0] = this.getScriptPath();
            args[1] = "-c";
            args[2] = "$AdminConfig list Server";
            args[3] = "-connType";
            args[4] = "NONE";
            args[5] = "-profileName";
            args[6] = profile;
        }

        return args;
    }




    public String[] isAppInstalled(String profile, String appName) {
        // Get an empty command array.
        String[] args = { "" };

        if (this.isValid()) {
            // This is the actual command line
            args = new String[7];
            args[0] = this.getScriptPath();
            args[1] = "-profileName";
            args[2] = profile;
            args[3] = "-c";
            // The name goes into a Tcl variable first, so a quoted name with spaces still forms
            // one containment path segment.
            args[4] = "set name " + getCmdEscape() + "\"" + appName + getCmdEscape() + "\"; $AdminConfig getid /Deployment:$name/";
            args[5] = "-connType";
            args[6] = "NONE";
        }

        return args;
    }

    public String[] install(String profile, String server, String appName,
                            String earPath, String warFileName, boolean unInstallFirst) {
        // Get an empty command array.
        String[] args = { "" };

        if (this.isValid()) {
            // This is the actual command line
            args = new String[7];
            args[0] = this.getScriptPath();
            args[1] = "-profileName";
            args[2] = profile;
            args[3] = "-c";
            // With unInstallFirst, the existing deployment is replaced through -update, and
            // warFileName is not used.
            if (unInstallFirst){
            	args[4] = "$AdminApp install " + getCmdEscape() + "\"" + earPath + getCmdEscape() + "\" "
            			+ "{-update -appname " + getCmdEscape() + "\"" + appName + getCmdEscape() + "\" "
            			+ "-server " + server + "}; $AdminConfig save";
            } else {
	            // A fresh install maps the web module to default_host. With appName "App" and
	            // warFileName "p.war", the mapping reads {{"App" p.war,WEB-INF/web.xml
	            // default_host}}. Both branches end with $AdminConfig save so the change is kept.
	            args[4] = "$AdminApp install " + getCmdEscape() + "\"" + earPath + getCmdEscape() + "\" "
	                    + "{-server " + server + " -MapWebModToVH {{"
	                    + getCmdEscape() + "\"" + appName + getCmdEscape() + "\" " + warFileName
	                    + ",WEB-INF/web.xml default_host }}}; $AdminConfig save";
            }
            args[5] = "-connType";
            args[6] = "NONE";
        }

        return args;
    }

    public String[] updateEnvForNorbevia(String profile, String server, String libPathName, String libPathValue, int maxMemoryValue) {
        // Get an empty command array.
        String[] args = { "" };

        if (this.isValid()) {
            // This is the actual command line
            args = new String[7];
            args[0] = this.getScriptPath();
            args[1] = "-profileName";
            args[2] = profile;
            args[3] = "-c";
            // Creates the property when it is missing. Otherwise, libPathValue is put in front of
            // the current value only if it is not already a substring of it: current "/a" and new
            // "/b" on Unix give "/b:/a". The separator comes from the JVM building this command.
            // The heap size is set every time, whichever branch runs. "Status Success" is printed
            // last.
            args[4] = "set propertyId [$AdminConfig getid /Server:" + server + "/JavaProcessDef:/Property:" + libPathName + "/]; "
                + "set scopeId [$AdminConfig getid /Server:" + server + "]; "
                + "if {$propertyId == " + getCmdEscape() + "\"" + getCmdEscape() + "\"} { "
                + "$AdminConfig create Property [$AdminConfig list JavaProcessDef $scopeId] "
                + "{ {name " + libPathName + "} {required false} {value "  + getCmdEscape() +
                   "\"" + libPathValue + getCmdEscape() + "\"} }; "
                + "} else { "
                + "set currentPathValue [$AdminConfig showAttribute $propertyId value]; "
                + "if {[string first " + getCmdEscape() + "\"" + libPathValue + getCmdEscape() + "\" $currentPathValue] == -1} { "
                + "set newPathValue " + getCmdEscape() + "\"" + libPathValue + getCmdEscape() + "\"; "
                + "append newPathValue " + getCmdEscape() + "\"" + File.pathSeparator + getCmdEscape() + "\" $currentPathValue; "
                + "$AdminConfig modify $propertyId [list [list value $newPathValue]]; "
                + "}; "
                + "}; "
                + "$AdminConfig modify [$AdminConfig list JavaVirtualMachine $scopeId] "
                + "{{maximumHeapSize " + maxMemoryValue + "}}; "
                + "puts " + getCmdEscape() + "\"Status Success" + getCmdEscape() + "\"; ";
            args[5] = "-connType";
            args[6] = "NONE";
        }

        return args;
    }

    public String[] checkEnvForNorbevia(String profile, String server, String variableName, String pathToCogInstall) {
        // Get an empty command array.
        String[] args = { "" };

        if (this.isValid()) {
            // This is the actual command line
            args = new String[7];
            args[0] = this.getScriptPath();
            args[1] = "-profileName";
            args[2] = profile;
            args[3] = "-c";
            // Prints its message only when the property exists and contains pathToCogInstall as a
            // substring. In every other case the script prints nothing.
            args[4] = "set propertyId [$AdminConfig getid /Server:" + server + "/JavaProcessDef:/Property:" + variableName + "/]; "
                    + "if {$propertyId != " + getCmdEscape() + "\"" + getCmdEscape() + "\"} { "
                    + "set currentPathValue [$AdminConfig showAttribute $propertyId value]; "
                    + "if {[string first " + getCmdEscape() + "\"" + pathToCogInstall + getCmdEscape() + "\" $currentPathValue] != -1} { "
                    + "puts "+ getCmdEscape() + "\"The environment is set correctly." + getCmdEscape() + "\"; "
                    + "}; "
                    + "}; ";
            args[5] = "-connType";
            args[6] = "NONE";
        }

        return args;
    }

    public String[] getMaxMemoryValue(String profile, String server) {
        // Get an empty command array.
        String[] args = { "" };

        if (this.isValid()) {
            // This is the actual command line
            args = new String[7];
            args[0] = this.getScriptPath();
            args[1] = "-profileName";
            args[2] = profile;
            args[3] = "-c";
            // Output is "Maximum Java heap size:" followed by the value.
            args[4] = "set maxMem [$AdminConfig showAttribute [set scopeId [$AdminConfig getid /Server:" + server + "]; "
                + "$AdminConfig list JavaVirtualMachine $scopeId] maximumHeapSize]; "
                + "puts " + getCmdEscape() + "\"Maximum Java heap size:$maxMem" + getCmdEscape() + "\";";
            args[5] = "-connType";
            args[6] = "NONE";
        }

        return args;
    }


    public String[] uninstall(String profile, String appName) {
        // Get an empty command array.
        String[] args = { "" };

        if (this.isValid()) {
            // This is the actual command line
            args = new String[7];
            args[0] = this.getScriptPath();
            args[1] = "-profileName";
            args[2] = profile;
            args[3] = "-c";
            // Saves the configuration right after the uninstall so the removal is kept.
            args[4] = "$AdminApp uninstall " + getCmdEscape() +"\"" + appName + getCmdEscape() + "\"; $AdminConfig save";
            args[5] = "-connType";
            args[6] = "NONE";
        }

        return args;
    }

    public String[] getContextRoot(String profile, String appName) {
        // Get an empty command array.
        String[] args = { "" };

        if (this.isValid()) {
            // This is the actual command line
            args = new String[7];
            args[0] = this.getScriptPath();
            args[1] = "-profileName";
            args[2] = profile;
            args[3] = "-c";
            // Prints the whole application view. The context root has to be picked out of that
            // output.
            args[4] = "$AdminApp view "  + getCmdEscape() + "\"" + appName + getCmdEscape() + "\"";
            args[5] = "-connType";
            args[6] = "NONE";
        }

        return args;
    }

    /**
     * Get the server information from WebSphere.  This can be used
     * to determine if the server is started and functional or not.
     *
     * Note that even if the server is functional, the application
     * may not be started.  Further checks are required in order to
     * determine the status of the application.
     *
     * @param profile WebSphere profile name
     * @param server WebSphere server to check
     * @return WebSphere command line to execute
     */
    public String[] getServerInfo(String profile, String server) {
        // Get an empty command array.
        String[] args = { "" };

        if (this.isValid()) {
            // This is the actual command line
            args = new String[7];
            args[0] = this.getScriptPath();
            args[1] = "-profileName";
            args[2] = profile;
            args[3] = "-c";
            // The server id is looked up first because showServerInfo takes a config id, not a
            // name.
            args[4] = "set s1 [$AdminConfig getid /Server:" + server + "]; "
                    + "$AdminTask showServerInfo $s1";
            args[5] = "-connType";
            args[6] = "NONE";
        }

        return args;
    }

    /**
     * Gets the JavaVM used by this application server.
     */
    public String[] getJavaHome(String profile, String node, String server) {
        // Get an empty command array.
        String[] args = { "" };

        if (this.isValid()) {
            // This is the actual command line
            args = new String[7];
            args[0] = this.getScriptPath();
            args[1] = "-profileName";
            args[2] = profile;
            args[3] = "-c";
            // The "JavaHome:" prefix printed here is the one WebSphereAdmin.JAVA_HOME_PREFIX
            // matches.
            args[4] = "set jvmHome [$AdminTask getJavaHome {-serverName "+ server + " -nodeName " + node + "}]; "
                    + "puts " + getCmdEscape() + "\"JavaHome:$jvmHome" + getCmdEscape() + "\";";
            args[5] = "-connType";
            args[6] = "NONE";
        }

        return args;
    }
}
