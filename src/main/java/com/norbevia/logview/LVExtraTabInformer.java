/*
 * Keeps per-identifier details for log panels in three maps keyed by the same identifier string: a
 * title, tool tip and filtered-flag record, an LVAuditDecoder, and the URLs that decoder read.
 * addValues and registerDecoderAndURLS fill the maps, the getters read them with fallbacks when
 * nothing is recorded, and remove drops an identifier from all three at once. A shared instance is
 * reached through INSTANCE or getInstance.
 */
package com.norbevia.logview;

import com.norbevia.logview.layout.LVAuditDecoder;

import java.net.URL;
import java.util.HashMap;

/**
 * Associates extra information for panels that need it.
 *
 */
public class LVExtraTabInformer {

    public static String TAB_TITLE = "TAB_TITLE";
    public static String TOOL_TIP = "TOOL_TIP";
    public static LVExtraTabInformer INSTANCE = new LVExtraTabInformer();

    public static LVExtraTabInformer getInstance() {
        return INSTANCE;
    }

    /**
     * Identifier to TabTitleAndToolTipPair; whether an entry exists here is what isLogPanelInUse
     * tests.
     */
    private HashMap identInfoMap;
    /**
     * Identifier to decoder and identifier to URL array, filled only by registerDecoderAndURLS.
     */
    private HashMap identDecoderMap;
    private HashMap identURLMap;

    /**
     * Creates the empty lookup maps.
     */
    public LVExtraTabInformer() {
        identInfoMap = new HashMap();
        identDecoderMap = new HashMap();
        identURLMap = new HashMap();
    }

    /**
     * Replaces any earlier record for the same identifier.
     */
    public void addValues(String identifier, String title, String toolTip, boolean isFiltered) {
        identInfoMap.put(identifier, new TabTitleAndToolTipPair(title, toolTip, isFiltered));
    }

    /**
     * Kept apart from addValues, so an identifier can have a title without a decoder, in which
     * case getDecoder and getURLS return null.
     */
    public void registerDecoderAndURLS(String ident, LVAuditDecoder decoder, URL[] urls){
        identDecoderMap.put(ident, decoder);
        identURLMap.put(ident,urls);
    }

    public void remove(String identifier) {
        identInfoMap.remove(identifier);
        identDecoderMap.remove(identifier);
        identURLMap.remove(identifier);
    }

    /**
     * True only after addValues and before remove; registering a decoder alone does not count.
     */
    public boolean isLogPanelInUse(String identifier) {
        return identInfoMap.get(identifier) != null;
    }

    public String getToolTip(String identifier) {
        TabTitleAndToolTipPair pair = (TabTitleAndToolTipPair)identInfoMap.get(identifier);
        return (pair == null)?null:pair.toolTip;
    }

    public String getTabTitle(String identifier) {
        TabTitleAndToolTipPair pair = (TabTitleAndToolTipPair)identInfoMap.get(identifier);
        // Falls back to the identifier itself when no title was recorded.
        return (pair == null)?identifier:pair.tabTitle;
    }

    /**
     * An unknown identifier counts as unfiltered.
     */
    public boolean isFiltered(String identifier) {
        TabTitleAndToolTipPair pair = (TabTitleAndToolTipPair)identInfoMap.get(identifier);
        return (pair == null)?false:pair.isFiltered;
    }

    public LVAuditDecoder getDecoder(String ident){
        return (LVAuditDecoder) identDecoderMap.get(ident);
    }

    public URL[] getURLS(String ident){
        return (URL [])identURLMap.get(ident);
    }

    /**
     * Holds the three values given to addValues, which is where the shown code creates every
     * instance.
     */
    private class TabTitleAndToolTipPair{
        private String tabTitle;
        private String toolTip;
        private boolean isFiltered;

        private TabTitleAndToolTipPair(String tabTitle, String toolTip, boolean filtered){
            this.tabTitle = tabTitle;
            this.toolTip = toolTip;
            this.isFiltered = filtered;
        }
    }
}
