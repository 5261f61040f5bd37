package com.norbevia.crconfig.websphere;

import com.norbevia.crconfig.CnfgUtils;

/**
 * Class that wraps the WebSphere versionInfo script and defines
 * the operation that can be run against it.
 *
 */
public class WebSphereVersionInfoScript extends WebSphereScript {

    private static final String SCRIPT_NAME_UNIX = "versionInfo.sh";
    private static final String SCRIPT_NAME_WIN = "versionInfo.bat";

    /**
     * Construct an instance of a WebSphereVersionInfoScript.  This does
     * not ensure that the scripts are valid.
     *
     * @param path Path to WebSphere root directory
     */
    public WebSphereVersionInfoScript(String path) {
        // A null path leaves scriptPath null, so isValid decides whether a command is built.
        if (path == null) {
            return;
        }

        this.path = path;
        this.scriptPath = path + "/bin/" + getScriptName();
    }

    @Override
    protected String getScriptName() {
        return (CnfgUtils.isWindowsPlatform() ? SCRIPT_NAME_WIN : SCRIPT_NAME_UNIX);
    }

    /**
     * Get the WebSphere version information.
     *
     */
    public String[] getVersionInfo() {
        // Get an empty command array.
        String[] args = { "" };

        // The command is just the script, with no arguments. The invalid result {""} also has
        // length one, so callers must check the content, not the length.
        if (this.isValid()) {
            args = new String[1];
            args[0] = this.getScriptPath();
        }

        return args;
    }

}
