package com.norbevia.i18n;

import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * TimeZone represents a time zone offset, and also figures out daylight savings. Typically, you get a TimeZone using
 * getDefault which creates a TimeZone based on the time zone where the program is running. Returns a TimeZone for
 * tzname. A typical value of tzname would be "EST", "US/Pacific". This is a wrapper for ICU TimeZone that maps
 * time zone IDs to their fallback IDs.
 */
public class TimeZone
{
    protected com.ibm.icu.util.TimeZone zone;
    
    // member var to work like cache to hold TimeZone instances per ID.
    private static int m_objCacheSize = 0;
    /**
     * When the cache reaches this many entries it is emptied in one go rather than evicting single
     * entries.
     */
    private static final int m_objCacheSizeCap = 1000;
    private static Map m_objCache = null;
    private static Object m_mutex = new Object();
    
    private static synchronized void initObjCache()
    {
        // Checked again inside the synchronized method because the constructor tests m_objCache
        // without a lock.
        if (m_objCache == null)
        {
            m_objCache = new HashMap(12);
        }        
    }
    
    /**
     * Callers must hold m_mutex; the map and the size counter are updated here with no locking of
     * their own.
     */
    private static void addToObjCache(com.ibm.icu.util.TimeZone tzInstance, String id)
    {        
        if (m_objCacheSize == m_objCacheSizeCap)
        {
            m_objCache.clear();
            m_objCacheSize = 0;
        }
        
        m_objCache.put(id, tzInstance);
        m_objCacheSize++;
    }
    /**
     * Looks up by ID and creates and caches the ICU zone on a miss. It returns a clone so callers
     * never alter the cached instance.
     */
    private static com.ibm.icu.util.TimeZone getFromObjCache(String timeZoneId)
    {
        com.ibm.icu.util.TimeZone tzInstance = null;
        synchronized (m_mutex)
        {
            // check input in the cache
            tzInstance = (com.ibm.icu.util.TimeZone)m_objCache.get(timeZoneId);
            if(tzInstance == null)
            {
                tzInstance = com.ibm.icu.util.TimeZone.getTimeZone(timeZoneId);
                addToObjCache(tzInstance, timeZoneId);
            }
            // clone the TimeZone before returning to the TimeZone constructor
            tzInstance = (com.ibm.icu.util.TimeZone)tzInstance.clone();
        }
        return tzInstance;
    }
    
    public TimeZone()
    {
        zone = com.ibm.icu.util.TimeZone.getDefault();
    }

    public TimeZone(String timeZoneId)
    {
        // init cache here or handle it with synch methods
        if (m_objCache == null)
            {initObjCache();}
        // The ID is mapped to its fallback first, so the cache is keyed by fallback IDs.
        zone  = getFromObjCache(ToolkitResources.getFallbackTimeZoneID(timeZoneId));
    }

    public String getDisplayName()
    {
        return zone.getDisplayName();
    }

    public String getDisplayName(Locale locale)
    {
        // Display names use the locale mapped by ToolkitResources rather than the caller's locale
        // as given.
        final Locale theDefaultLocale = ToolkitResources.getDefaultLocaleForCurrentLocale(locale);
        return zone.getDisplayName(theDefaultLocale);
    }

    public String getID()
    {
        return zone.getID();
    }

    public Object clone()
    {
        // Built from the default zone only to get an instance; its zone is then replaced by a copy
        // of this one.
        TimeZone newTz = new TimeZone();
        newTz.zone = (com.ibm.icu.util.TimeZone)zone.clone();
        return newTz;
    }

    public boolean equals(Object obj)
    {
        if (obj != null && (obj instanceof TimeZone))
        {
            return zone.equals(((TimeZone)obj).zone);
        }
        else
        {
            return false;
        }
    }

    public int hashCode()
    {
        return zone.hashCode();
    }

    public String toString()
    {
        return zone.toString();
    }

    public static TimeZone getDefault()
    {
        return new TimeZone();
    }

    public static TimeZone getTimeZone(String id)
    {
        return new TimeZone(id);
    }

    public boolean inDaylightTime(Date date)
    {
        return zone.inDaylightTime(date);
    }

    public boolean useDaylightTime()
    {
        return zone.useDaylightTime();
    }

    public int getDSTSavings()
    {
        return zone.getDSTSavings();
    }

    public int getRawOffset()
    {
        return zone.getRawOffset();
    }
}
