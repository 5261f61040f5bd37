/*
 * Keeps a duplicate-free, ordered list of URLs in which a URL that worked is moved to the front.
 * Every method locks the list itself, so callers on different threads see consistent order and
 * contents.
 */
package com.norbevia.accman.jcam.crypto.misc;

import java.net.URL;
import java.util.Iterator;
import java.util.LinkedList;

public class PriorityUrlList {

	private final LinkedList<URL> urlList = new LinkedList<URL>();
	
    public boolean addURL(URL url) {
        synchronized(urlList) {
            if (urlList.contains(url)) { return false; }
            return urlList.add(url);
        }
    }

    public URL getFirstURL() {
        synchronized(urlList) {
            // LinkedList.getFirst throws NoSuchElementException when the list is empty, so callers
            // should check isEmpty first.
            return urlList.getFirst();
        }
    }

    public Iterator<URL> getIterator() {
        synchronized(urlList) {
            // Returns an iterator over a snapshot, so later adds or reorders cannot disturb a
            // caller still iterating.
            LinkedList<URL> aCopy = new LinkedList<URL>(urlList);
            return aCopy.iterator();
        }
    }

    public boolean isEmpty() {
        synchronized(urlList) {
            return urlList.isEmpty();
        }    	 
    }
    
    public void updateURLPriority(URL successfulURL) {
        synchronized (urlList) {
        	if (!urlList.getFirst().equals(successfulURL)) {
        		// If the URL was not in the list, remove does nothing and addFirst inserts it.
        		urlList.remove(successfulURL);
        		urlList.addFirst(successfulURL);
        	}
        }
    }


}
