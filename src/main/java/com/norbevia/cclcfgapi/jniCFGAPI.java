package com.norbevia.cclcfgapi;

/**
 * The configuration API's view of the installation root (COG_ROOT).
 */
public class jniCFGAPI {
    /**
     * Sets the installation root for the configuration API of this process: the system property
     * COG_ROOT, which CCLConfigurationUtils also reads to find the bin folder.
     * @param cogRoot the installation root folder
     */
    public static void setCogRoot(String cogRoot) {
        // This is a VM-wide system property, seen by every caller in this process. A null cogRoot
        // throws NullPointerException.
        System.setProperty("COG_ROOT", cogRoot);
    }
}
