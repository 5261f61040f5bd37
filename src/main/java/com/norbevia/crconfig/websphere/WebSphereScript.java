package com.norbevia.crconfig.websphere;

import com.norbevia.crconfig.CnfgUtils;

import java.io.File;

/**
 * Base class used to wrap the WebSphere scripts.
 *
 */
public abstract class WebSphereScript {

    /**
     * Subclass constructors set both fields. Both stay null when they are given a null path.
     */
    protected String scriptPath;
    protected String path;

    protected abstract String getScriptName();

    /**
     * Determines whether a script at this path is valid.
     * Note that this does NOT check version compatibility.
     *
     * @return <code>true</code> if the script is valid; otherwise <code>false</code>.
     */
    protected boolean isValid() {
        // True only when the path passes CnfgUtils.isValidPath and the file exists. This does not
        // check that the file can be executed.
        if (CnfgUtils.isValidPath(this.scriptPath)) {
            File f = new File(this.scriptPath);
            return(f.exists());
        }

        return false;
    }

    /**
     * Get the fully qualified path to the script.
     */
    protected String getScriptPath() {
        return this.scriptPath;
    }

    /**
     * Get the fully qualified path to the WebSphere installation.
     */
    protected String getWasPath() {
        return this.path;
    }
}
