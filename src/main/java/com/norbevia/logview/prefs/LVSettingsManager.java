package com.norbevia.logview.prefs;

import com.norbevia.logview.LVConstants;

import java.io.File;

/**
 * Knows where the log viewer keeps its settings: the folder ipfview in the user's home
 * (the system property user.home), with its filters and temp folders.
 */
public class LVSettingsManager {

    /**
     * Created eagerly when the class loads, so no locking is needed.
     */
    private static LVSettingsManager instance = new LVSettingsManager();

    public static LVSettingsManager getInstance() {
        return instance;
    }

    private LVSettingsManager() {
    }

    /**
     * @return the settings folder, created with its filters and temp folders if missing
     */
    public File getSettingsDirectory() {
        // Each mkdirs also creates the settings folder as a parent. Folders that already exist are
        // left alone, so this runs safely on every call.
        File settingsDirectory = new File(System.getProperty("user.home"), LVConstants.IPF_VIEW_DIR_NAME);
        new File(settingsDirectory, LVConstants.FILTER_DIR_NAME).mkdirs();
        new File(settingsDirectory, LVConstants.TEMP_DIR_NAME).mkdirs();
        return settingsDirectory;
    }
}
