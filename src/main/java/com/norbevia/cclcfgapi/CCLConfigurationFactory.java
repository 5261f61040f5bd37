/*
 * Hands out ICCLConfiguration objects backed by CCLConfiguration2: a new one per call, built with
 * no argument, a startup file path or a startup root element, or one shared instance.
 */
package com.norbevia.cclcfgapi;

import org.dom4j.Element;

abstract public class CCLConfigurationFactory
{
    public static ICCLConfiguration createConfiguration()
    {
        return new CCLConfiguration2();
    }
    public static ICCLConfiguration createConfiguration(String startupConfigFilePath)
    {
        return new CCLConfiguration2(startupConfigFilePath);
    }
    public static ICCLConfiguration createConfiguration(Element startupConfigRoot)
    {
        return new CCLConfiguration2(startupConfigRoot);
    }

    /**
     * Creates the shared instance on first use; after destroyInstance the next call creates a new
     * one.
     */
    public static synchronized ICCLConfiguration getInstance()
    {
        if( null == _instance )
            _instance = new CCLConfiguration2();
        return _instance;
    }
    public static synchronized void destroyInstance()
    {
        _instance = null;
    }
    private static CCLConfiguration2 _instance = null;
 
}
