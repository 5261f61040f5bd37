package com.norbevia.cclcfgapi;

/**
 * Factory defaults of the configuration parameters: name/value pairs, terminated by null.
 */
class CFG {
    /** Defaults every configuration document starts with */
    static String[] runtimeDefaults = {
        null
    };

    /** Defaults used when the startup configuration file (cogstartup.xml) cannot be read */
    static String[] startupDefaults = {
        "serverLocale",         "en",
        "internalDispatcher",   "http://localhost:9300/p2pd",
        null
    };
}
