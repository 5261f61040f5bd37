package com.norbevia.crconfig.websphere;

import com.norbevia.crconfig.CnfgUtils;

import java.io.File;

/**
 * Class that wraps the WebSphere profile script and defines
 * all of the operations that can be run against it.
 *
 */
public class WebSphereProfileScript extends WebSphereScript {

    /**
     * The platform check picks which of the two script names is used.
     */
    private static final String SCRIPT_NAME_UNIX = "manageprofiles.sh";
    private static final String SCRIPT_NAME_WIN = "manageprofiles.bat";

    /**
     * Construct an instance of a WebSphereProfileScript.  This does
     * not ensure that the scripts are valid.
     *
     * @param path Path to WebSphere root directory
     */
    public WebSphereProfileScript(String path) {
        // A null path leaves both fields null, and every builder then relies on isValid to refuse
        // it.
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

    public String[] listProfiles() {
        // Get an empty command array.
        String[] args = { "" };

        if (this.isValid()) {
            args = new String[2];
            // This is the actual command line
            args[0] = this.getScriptPath();
            args[1] = "-listProfiles";
        }

        return args;
    }

    public String[] createProfile(String profile) {
        // Get an empty command array.
        String[] args = { "" };

        if (this.isValid()) {
            // This is the actual command line
            args = new String[6];
            args[0] = this.getScriptPath();
            args[1] = "-create";
            args[2] = "-templatePath";
            // Uses File.separator, unlike scriptPath, which always uses "/". For "/opt/WAS" on
            // Unix this gives "/opt/WAS/profileTemplates/default".
            args[3] = this.getWasPath() + File.separator +
                    "profileTemplates" + File.separator + "default";
            args[4] = "-profileName";
            args[5] = profile;
        }

        return args;
    }

    public String[] getProfilePath(String profile) {
        // Get an empty command array.
        String[] args = { "" };

        // Asks manageprofiles for the path of the named profile. It returns only the command, not
        // the path.
        if (this.isValid()) {
            // This is the actual command line
            args = new String[4];
            args[0] = this.getScriptPath();
            args[1] = "-getPath";
            args[2] = "-profileName";
            args[3] = profile;
        }

        return args;
    }
}
