/*
 * Chooses the fonts for the configuration UI, holds them in static fields, and pushes them into
 * Swing's UIDefaults and the main frame's components. initializeGUIFont takes one of two paths.
 * System mode, which needs a true UseSystemDisplaySetting preference on Windows, takes the
 * look-and-feel's OptionPane.messageFont. Customized mode builds a font chooser and restores the
 * saved name, style and size, or falls back to a per-locale default from setDefaultFont. Both
 * paths derive the bold, button, explorer and navigation-path fonts from adminFont, and set
 * controlHeight from measured glyph bounds, which need the frame's graphics. updateFonts later
 * swaps in a new base font and reapplies it across the frame, menus, tree, dialogs and UIDefaults.
 */
package com.norbevia.crconfig;

import com.norbevia.crconfig.data.DataManager;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.util.ArrayList;
import java.util.Enumeration;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.UIDefaults;
import javax.swing.UIManager;

/**
 * This class includes the font settings for the CRConfig UI.
 */
public class CnfgFontSetting {
    /**
     * True only after initSystemSettings has run; updateUIDefaults and getCurrentFontSize branch
     * on it, and setFontPreference skips saving while it is set.
     */
    private static boolean m_bUseSystemFontAndColor = false;

    /**
     * Lower-case UIDefaults keys that updateUIDefaults leaves at their look-and-feel values in
     * system mode; filled by initSystemSettings, empty otherwise.
     */
    private static ArrayList<String> menuFontAttrs = new ArrayList<String>();

    /**
     * Base font from which every other font field here is derived; null until initializeGUIFont or
     * updateFonts has run.
     */
    private static Font adminFont;
    private static Font adminBoldFont;
    private static Font adminButtonFont;

    private static Font explorerLabelFont;
    private static Font navPathLabelFont;

    /**
     * Control row height in pixels, at least 20 once setControlHeight has run and 0 before that.
     */
    public static int controlHeight = 0;

    /**
     * Whether to use system font/color or not.
     * 
     * @return whether system font/color config is used.
     */
    public static boolean useSystemFontAndColor() {
        return m_bUseSystemFontAndColor;
    }

    /**
     * Set the m_bUseSystemFontAndColor value.
     * 
     * @param useSys
     *            boolean value to set the m_bUseSystemFontAndColor.
     */
    public static void setUseSystemFontAndColor(boolean useSys) {
        m_bUseSystemFontAndColor = useSys;
    }

    /**
     * Get font of administration page.
     * 
     * @return font
     */
    public static Font getAdminFont() {
        return adminFont;
    }

    /**
     * Get font bolder font of administration page.
     * 
     * @return font
     */
    public static Font getAdminBoldFont() {
        return adminBoldFont;
    }

    /**
     * Get font of button in administration page.
     * 
     * @return font
     */
    public static Font getAdminButtonFont() {
        return adminButtonFont;
    }

    /**
     * Get font of navigator path.
     * 
     * @return font
     */
    public static Font getNavPathLabelFont() {
        return navPathLabelFont;
    }

    /**
     * Get font of Explorer label.
     * 
     * @return font
     */
    public static Font getExplorerLabelFont() {
        return explorerLabelFont;
    }

    /**
     * Set adminButton font.
     * 
     * @param f
     *            font
     */
    public static void setAdminButtonFont(Font f) {
        adminButtonFont = f;
    }

    /**
     * Set adminBolder font.
     * 
     * @param f
     *            font
     */
    public static void setAdminBoldFont(Font f) {
        // Only the name and size of the given font are kept and its style is replaced with bold,
        // so an italic font yields a plain bold one.
        adminBoldFont = new Font(f.getName(), Font.BOLD, f.getSize());
    }

    /**
     * Initialize the GUI font category settings.
     */
    public static void initializeGUIFont() {
        String useSysSetting = (String) CnfgPreferences.getInstance().getProperty("UseSystemDisplaySetting", String.class);

        // System mode needs both the preference text "true", in any letter case, and Windows; a
        // missing preference or any other platform selects the customized path.
        if ((useSysSetting != null) && useSysSetting.equalsIgnoreCase("true") && (CnfgUtils.isWindowsPlatform())) {
            // Use system settings
            initSystemSettings();
            // initSystemSettings runs first so the mode flag and the menu key list are ready
            // before any fonts are applied.
            setupSystemFonts();

            CnfgLog.debug("Use System settings for font and color.");
        } else {
            // Use customized setting
            setupCustomizedFonts();

            CnfgLog.debug("Use Customized settings for font and color.");
        }

        // Update font in UIDefaults
        updateUIDefaults();
    }

    protected static void initSystemSettings() {
        setUseSystemFontAndColor(true);

        /*
         * Instead using UIManager.getSystemColor(int id) method in current JVM, there is no obvious way to get the color setting of menu related components, following is the hard code for menu
         * component.
         */
        menuFontAttrs.add("menuitem.font");
        menuFontAttrs.add("radiobuttonmenuitem.font");
        menuFontAttrs.add("menuitem.acceleratorfont");
        menuFontAttrs.add("popupmenu.font");
        menuFontAttrs.add("menu.font");
        menuFontAttrs.add("checkboxmenuitem.font");
        menuFontAttrs.add("menubar.font");
    }

    /**
     * Set up the fonts based on system settings.
     */
    protected static void setupSystemFonts() {

        // Without an OptionPane.messageFont entry the whole setup falls back to customized fonts,
        // which also sets controlHeight, so returning early skips nothing that is needed.
        adminFont = getSystemFont();

        if (adminFont == null) {
            setupCustomizedFonts();
            CnfgLog.debug("Couldn't find system font setting, use customized font settings instead.");
            return;
        }

        adminBoldFont = adminFont.deriveFont(Font.BOLD, adminFont.getSize());
        adminButtonFont = adminFont;
        // Explorer and navigation-path labels share one bold font two points above the base size,
        // for example 12 for a 10-point base.
        explorerLabelFont = adminFont.deriveFont(Font.BOLD, adminFont.getSize() + 2);
        navPathLabelFont = explorerLabelFont;

        // Make sure the frame has graphics so font metrics can be measured
        if (CRConfigFrame.getInstance().getGraphics() == null) {
            // getMaxHeight measures with the frame's Graphics, which is null until the frame is
            // displayable; packing the frame makes it displayable so setControlHeight below can
            // measure.
            CRConfigFrame.getInstance().pack();
        }
        setControlHeight(adminFont);
    }

    /**
     * Get the user-defined system font and style for current OS.
     * 
     * @return system font
     */
    public static Font getSystemFont() {
        // Scans every key and compares ignoring case, so a key such as optionpane.messagefont
        // still matches; the first match is returned, and null means no such key exists.
        UIDefaults ui_defaults = UIManager.getDefaults();

        Enumeration<Object> k_oKey = ui_defaults.keys();
        while (k_oKey.hasMoreElements()) {
            String s_oStringKey = k_oKey.nextElement().toString();

            if (s_oStringKey.compareToIgnoreCase("OptionPane.messageFont") == 0) {
                Font aFont = UIManager.getFont(s_oStringKey);
                return aFont;
            }
        }
        return null;
    }

    /**
     * Look for any change in the system font and if there is such a change, then refresh the UI
     */
    public static void refreshWithSystemFont() {

        UIDefaults ui_defaults = UIManager.getDefaults();

        Enumeration<Object> k_oKey = ui_defaults.keys();
        while (k_oKey.hasMoreElements()) {
            String s_oStringKey = k_oKey.nextElement().toString();

            if (s_oStringKey.compareToIgnoreCase("OptionPane.messageFont") == 0) {
                Font aFont = UIManager.getFont(s_oStringKey);
                // This tests object identity, so any different Font instance triggers a full
                // updateFonts pass, even one equal in name, style and size.
                if (aFont != getAdminFont()) {
                    updateFonts(aFont);
                }
                // Stops after the first matching key, so at most one update runs per call; with no
                // match nothing changes.
                break;
            }
        }
    }

    /**
     * Get the font size currently in use
     */
    public static int getCurrentFontSize() {
        int iFont;

        // In system mode the size comes from the live base font; otherwise it comes from the font
        // chooser's text field, and then from preferences.
        if (useSystemFontAndColor()) {
            iFont = getAdminFont().getSize();
        } else {
            DialogFontChooser fontChooser = CRConfigFrame.getInstance().getFontChooser();
            // The chooser text is parsed as a base-10 integer, so "12" gives 12, while empty or
            // non-numeric text throws NumberFormatException to the caller.
            if (fontChooser != null && fontChooser.getFontSize() != null) {
                String fontSizeText = fontChooser.getFontSize();

                // Parse the font size text as an integer
                Integer iInt = new Integer(fontSizeText);
                iFont = iInt;
            } else {
                // With no chooser or no size text, the saved or platform default size is returned
                // in points, not the screen-adjusted size.
                iFont = getDefaultFontSize();
            }
        }

        return iFont;
    }

    /**
     * Determine control height based on the specified font
     */
    public static void setControlHeight(Font font) {
        // Example: glyph bounds 15 pixels high give 19 from getMaxHeight, so the 20-pixel floor
        // applies; bounds 22 pixels high give 26.
        int height = getMaxHeight(font);
        if (height > 20) {
            controlHeight = height;
        } else {
            controlHeight = 20;
        }
    }

    /**
     * Get control height
     */
    public static int getControlHeight() {
        return controlHeight;
    }

    /**
     * Get Max Height of a font
     */
    public static int getMaxHeight(Font f) {
        FontMetrics fm = CRConfigFrame.getInstance().getFontMetrics(f);
        Rectangle2D recBounds = fm.getMaxCharBounds(CRConfigFrame.getInstance().getGraphics());
        // Adds 4 pixels of padding to the tallest glyph box after truncation, so a height of 15.8
        // becomes 15 and then 19; the metrics and the Graphics both come from the frame.
        return (int) recBounds.getHeight() + 4;
    }

    /**
     * Get Max Width of a font
     */
    public static int getMaxWidth(Font f) {
        FontMetrics fm = CRConfigFrame.getInstance().getFontMetrics(f);
        Rectangle2D recBounds = fm.getMaxCharBounds(CRConfigFrame.getInstance().getGraphics());
        // Unlike getMaxHeight, no padding is added here; the fractional width is only truncated.
        return (int) recBounds.getWidth();
    }

    /**
     * Get text height
     */
    public static int getTextHeight() {
        // Needs a non-null frame Graphics and an initialized base font. The result is raised to at
        // least the font's point size, so a 12-point font with 11-pixel bounds reports 12.
        FontMetrics fm = CRConfigFrame.getInstance().getGraphics().getFontMetrics(getAdminFont());
        Rectangle2D recBounds = fm.getMaxCharBounds(CRConfigFrame.getInstance().getGraphics());
        int textHeight = (int) recBounds.getHeight();
        if (textHeight < getAdminFont().getSize()) {
            textHeight = getAdminFont().getSize();
        }
        return textHeight;
    }

    /**
     * Set the font preference
     */
    public static void setFontPreference() {
        // Saves only in customized mode with a base font and a chooser present, so system mode
        // never overwrites the stored custom choice.
        if ((!useSystemFontAndColor()) && (getAdminFont() != null) && (CRConfigFrame.getInstance().getFontChooser() != null)) {
            CnfgPreferences.getInstance().setProperty("FontName", getAdminFont().getName());
            CnfgPreferences.getInstance().setProperty("FontStyle", getAdminFont().getStyle());
            // The saved size is the chooser's size text rather than adminFont.getSize(), which
            // holds the screen-adjusted value.
            CnfgPreferences.getInstance().setProperty("FontSize", CRConfigFrame.getInstance().getFontChooser().getFontSize());
        }
    }

    /**
     * Default to useSystemFont method
     */
    public static void updateUIDefaults() {
        // Applies whichever fonts are currently stored; the menu-key exemptions count only while
        // system mode is on.
        updateUIDefaults(useSystemFontAndColor());
    }

    /**
     * Check whether one specified attribute is fonts for menu related component or not.
     */
    protected static boolean isMenuFont(String fontStr, boolean useSys) {
        // The key is lower-cased before the lookup because menuFontAttrs holds lower-case names;
        // outside system mode the result is always false.
        if (useSys && menuFontAttrs.contains(fontStr.toLowerCase()))
            return true;
        else
            return false;
    }

    private static void updateUIDefaults(boolean useSys) {
        UIDefaults ui_defaults = UIManager.getDefaults();

        Enumeration<Object> k_oKey = ui_defaults.keys();
        while (k_oKey.hasMoreElements()) {
            String s_oStringKey = k_oKey.nextElement().toString();

            // Button.font is matched ignoring case and gets the button font. Every other key
            // ending exactly in ".font" or ".acceleratorFont" gets the base font unless it is
            // exempted; for example, in system mode "MenuItem.font" lowers to "menuitem.font", is
            // found in the list and keeps its system value.
            if (s_oStringKey.compareToIgnoreCase("Button.font") == 0) {
                UIManager.put(s_oStringKey, adminButtonFont);
            } else if ((s_oStringKey.endsWith(".font") || s_oStringKey.endsWith(".acceleratorFont"))
                    && (!isMenuFont(s_oStringKey, useSys))) {
                UIManager.put(s_oStringKey, adminFont);
            }
        }
    }

    /**
     * Set the font
     */
    public static void setFont(JComponent comp, Font font) {
        if (comp != null) {
            comp.setFont(font);
        }
    }

    /**
     * Updates the UI fonts
     */
    public static void updateFonts(Font font) {
        // The derived fonts are rebuilt by name with new Font rather than deriveFont, so only the
        // base font's family name and size carry over to them.
        adminFont = font;
        adminBoldFont = new Font(adminFont.getName(), Font.BOLD, adminFont.getSize());
        adminButtonFont = adminFont;
        explorerLabelFont = new Font(adminFont.getName(), Font.BOLD, adminFont.getSize() + 2);
        navPathLabelFont = explorerLabelFont;

        CRConfigFrame cnfgFrame = CRConfigFrame.getInstance();
        DialogFontChooser fontDialog = cnfgFrame.getFontChooser();
        if (fontDialog != null) {
            fontDialog.setFont(adminFont);
        }

        setFont(cnfgFrame.getExploreLabel(), explorerLabelFont);
        setFont(cnfgFrame.getNavPathLabel(), navPathLabelFont);
        setFont(cnfgFrame.getNavPathPanel(), navPathLabelFont);
        // UIDefaults are rewritten only after the font fields above are set, because
        // updateUIDefaults reads those fields.
        updateUIDefaults();
        cnfgFrame.setFont(adminFont);
        setFont(cnfgFrame.getCnfgTable(), adminFont);
        cnfgFrame.getCnfgTable().setCnfgTableHeight();

        setFont(cnfgFrame.getInfoPanel(), adminFont);

        JMenuBar menuBar = cnfgFrame.getCnfgMenuBar();
        // Walks each top-level menu, its items and one further level of submenu children; deeper
        // nesting is not reached by this loop.
        for (int i = 0; i < menuBar.getMenuCount(); i++) {
            JMenu menu = menuBar.getMenu(i);
            for (int j = 0; j < menu.getMenuComponentCount(); j++) {
                if (JMenuItem.class.isInstance(menu.getMenuComponent(j))) {
                    JMenuItem menuItem = (JMenuItem) menu.getMenuComponent(j);
                    menuItem.setFont(adminFont);
                    // Refresh items with accelerator keys so they pick up the new font
                    if (menuItem.getAccelerator() != null) {
                        menuItem.updateUI();
                    }
                    // A JMenu is also a JMenuItem, so a submenu passes the check above and then
                    // has its own children set here.
                    if (JMenu.class.isInstance(menu.getMenuComponent(j))) {
                        JMenu subMenu = (JMenu) menu.getMenuComponent(j);
                        for (int t = 0; t < subMenu.getMenuComponentCount(); t++) {
                            subMenu.getMenuComponent(t).setFont(adminFont);
                        }
                    }
                }
            }
            menu.setFont(adminFont);
        }

        // sub menu
        setFont(cnfgFrame.getMenuEditNewPopup(), adminFont);

        // popup menu
        setFont(cnfgFrame.getTableResetToDefault(), adminFont);
        setFont(cnfgFrame.getTablePopupMenu(), adminFont);

        CnfgTree cTree = cnfgFrame.getCnfgTree();
        // ensure icon tree renders correctly with new font
        JLabel label = (JLabel) cTree.getCellRenderer();
        label.setFont(adminFont);
        cTree.setFont(adminFont);
        // Tree row height is recomputed after both the renderer font and the tree font have been
        // set.
        cTree.setCnfgTreeHeight();

        DialogMessage.updateFont(adminButtonFont);
        cnfgFrame.getTaskDialog().updateFonts();
        // controlHeight must be updated before the status panel is sized below, which reads it
        // through getControlHeight.
        setControlHeight(font);

        setFont(cnfgFrame.getStatusLabel(), adminFont);
        // The status bar keeps a fixed preferred width of 750 pixels; only its height follows the
        // font.
        cnfgFrame.getStatusPanel().setPreferredSize(new Dimension(750, getControlHeight()));

        // fix treePopupMenu items
        JPopupMenu treePopup = cnfgFrame.getTreePopupMenu();
        setFont(cnfgFrame.getTreePopupMenu(), adminFont);
        // Every direct child of the tree popup, separators included, gets the base font.
        for (int i = 0; i < treePopup.getComponentCount(); i++) {
            Component comp = treePopup.getComponent(i);
            comp.setFont(adminFont);
        }
    }

    /**
     * Builds the customized fonts. It creates and registers the font chooser, restores the saved
     * font when the UI language is unchanged and uses the locale default otherwise, then derives
     * the other fonts and sets controlHeight. The frame's temp file list is captured first and
     * handed back at the end, so files created during this setup can be told apart.
     */
    protected static void setupCustomizedFonts() {
        // Get the cnfg frame object
        CRConfigFrame cnfgFrame = CRConfigFrame.getInstance();

        // Getting the temporary files list before calling any method, time stamp will be used later
        File[] preTempFiles = cnfgFrame.getTempFileList();

        // The bin directory path and "fonts" are joined without adding a separator.
        String sFontDir = DataManager.getPathToBinDir() + "fonts";

        int fontSize = getDefaultFontSize();
        // Preferences hold point sizes, but fonts are created at the screen-adjusted size; for
        // example, 8 points becomes 11 at 96 dpi.
        int trueFontSize = getTrueFontSize(fontSize);

        // Determine font's style
        int fStyle = getDefaultFontStyle();

        DialogFontChooser fontChooser = new DialogFontChooser(cnfgFrame, sFontDir, "Dialog", CnfgResource.getMessage("Label.DialogFontChooser.FontPlain"), fontSize);
        // The chooser must be registered before setDefaultFont runs below, because setDefaultFont
        // returns without setting a font when the frame has no chooser.
        cnfgFrame.setFontChooser(fontChooser);

        // Get FontName and Language from preferences
        String fontName = (String) CnfgPreferences.getInstance().getProperty("FontName", String.class);
        String currentLang = CnfgResource.getLocale().getLanguage();
        String oldLang = (String) CnfgPreferences.getInstance().getProperty("Language", String.class);
        // The current language is stored at once, so the next start compares against this run's
        // language.
        CnfgPreferences.getInstance().setProperty("Language", currentLang);

        // Load the saved font
        if (fontName != null && !(currentLang.equals(oldLang))) {
            // If the font has changed by the locale. use default font for the new language.
            setDefaultFont(false);
        } else if (fontName != null) {
            Font savedFont;
            // A 1-point plain font is built only to resolve the saved family name into a face name
            // for the chooser lookup; style and size come from preferences.
            savedFont = new Font(fontName, Font.PLAIN, 1);

            String savedFontName = savedFont.getFontName();
            Font font = DialogFontChooser.getFont(savedFontName);
            if (font != null) {
                adminFont = font.deriveFont(fStyle, trueFontSize);
            } else {
                setDefaultFont(false);
            }
        } else {
            setDefaultFont(false);
        }

        // The derived fonts use trueFontSize rather than adminFont's own size, even when adminFont
        // came from setDefaultFont.
        adminBoldFont = adminFont.deriveFont(Font.BOLD, trueFontSize);
        adminButtonFont = adminFont;
        explorerLabelFont = adminFont.deriveFont(Font.BOLD, trueFontSize + 2);
        navPathLabelFont = explorerLabelFont;

        String style;
        // Any style other than plain or bold, bold italic included, is shown as italic in the
        // chooser.
        if (getAdminFont().getStyle() == Font.PLAIN) {
            style = CnfgResource.getMessage("Label.DialogFontChooser.FontPlain");
        } else if (getAdminFont().getStyle() == Font.BOLD) {
            style = CnfgResource.getMessage("Label.DialogFontChooser.FontBold");
        } else {
            style = CnfgResource.getMessage("Label.DialogFontChooser.FontItalic");
        }

        fontChooser.setFontStyle(style);
        fontChooser.setFontName(adminFont.getFontName());
        fontChooser.setFont(adminFont);

        if (CnfgLog.isDebugEnabled()) {
            CnfgLog.debug("setupFonts() - using " + adminFont.getName());
        }
        setControlHeight(adminFont);

        // Calling this method will set the temporary files created during this run id
        cnfgFrame.collectNewCreatedTempFileList(preTempFiles);
    }

    /**
     * Returns a point size: the saved FontSize preference, passed through upgradeFontSize on
     * Windows when the preferences have no Version entry, or else the platform's initial size.
     */
    private static int getDefaultFontSize() {
        boolean isWinPlatform = CnfgUtils.isWindowsPlatform();

        int iFontSize;
        Integer savedFontSize = (Integer) CnfgPreferences.getInstance().getProperty("FontSize", Integer.class);
        if (savedFontSize != null) {
            iFontSize = savedFontSize.intValue();

            String sVersion = (String) CnfgPreferences.getInstance().getProperty("Version", String.class);
            if ((sVersion == null) && isWinPlatform) {
                iFontSize = upgradeFontSize(iFontSize);
            }
        } else {
            iFontSize = getInitialFontSize(isWinPlatform);
        }

        return iFontSize;
    }

    private static int getInitialFontSize(boolean isWinPlatform) {
        int iFontSize;

        // Windows starts at 8 points and other platforms at 11, before screen adjustment.
        if (!isWinPlatform)
            iFontSize = 11; // default for non-fixed
        else
            iFontSize = 8; // default for fixed

        return iFontSize;
    }

    private static int getScreenRes() {
        return Toolkit.getDefaultToolkit().getScreenResolution();
    }

    /**
     * Scales by 72 over the screen resolution, then raises results below 8 to 8 and bumps odd
     * results above 12 by one. Example at 96 dpi: 11 gives 792/96 = 8.25, which rounds to 8; 20
     * gives 15, which is odd and above 12, so the result is 16.
     */
    private static int upgradeFontSize(int fontSize) {
        // Convert to true (screen-independent) size
        int screenRes = getScreenRes();
        // fontSize * 72 is computed as an int before the float division.
        int convertedSize = Math.round(fontSize * 72 / (float) screenRes);

        // Round up to nearest multiple of 2
        if (convertedSize < 8)
            return 8;
        else if ((convertedSize > 12) && (convertedSize % 2 == 1))
            return convertedSize + 1;
        return convertedSize;
    }

    /**
     * Picks the base font for the current locale and platform. Normal mode uses the saved style
     * and the screen-adjusted saved size; wizard mode ignores preferences and uses the plain style
     * and the platform's initial size. Nothing changes when the frame has no font chooser.
     */
    public static void setDefaultFont(boolean isWizardMode) {
        DialogFontChooser fFontChooser = CRConfigFrame.getInstance().getFontChooser();
        if (fFontChooser == null)
            return;

        Font fSimSun, fAndale, fMSUIGothic, fPMingLiU, fTahoma, fGulim;
        Font fRaghu8;
        int fSize, fStyle;
        int idx;

        // Determine initial font size and style based on mode
        if (!isWizardMode) {
            fSize = getTrueFontSize(getDefaultFontSize());
            fStyle = getDefaultFontStyle();
        } else {
            boolean isWinPlatform = CnfgUtils.isWindowsPlatform();
            fSize = getTrueFontSize(getInitialFontSize(isWinPlatform));
            fStyle = getInitialFontStyle();
        }

        // Set the font to default
        // Determine default font name
        fSimSun = null;
        fMSUIGothic = null;
        fPMingLiU = null;
        fRaghu8 = null;
        fTahoma = null;
        fGulim = null;

        fAndale = DialogFontChooser.getFont("Andale WT");

        // Japanese, Korean and Hindi match by language alone, while the Chinese variants need the
        // full locale string, so a plain "zh" locale without a country matches none of them.
        boolean bJa = CnfgResource.getLocale().getLanguage().compareToIgnoreCase("ja") == 0;
        boolean bChina = CnfgResource.getLocale().toString().compareToIgnoreCase("zh_cn") == 0;
        boolean bSingapore = CnfgResource.getLocale().toString().compareToIgnoreCase("zh_sg") == 0;
        boolean bTaiwan = CnfgResource.getLocale().toString().compareToIgnoreCase("zh_tw") == 0;
        boolean bMacao = CnfgResource.getLocale().toString().compareToIgnoreCase("zh_mo") == 0;
        boolean bHongKong = CnfgResource.getLocale().toString().compareToIgnoreCase("zh_hk") == 0;
        boolean bKorean = CnfgResource.getLocale().getLanguage().compareToIgnoreCase("ko") == 0;
        boolean bHindi = CnfgResource.getLocale().getLanguage().compareToIgnoreCase("hi") == 0;

        if (!CnfgUtils.isWindowsPlatform()) {
            // Off Windows, the listed Asian and Hindi locales use Andale WT when it is installed;
            // every other case uses the logical Dialog font.
            if ((bJa || bChina || bSingapore || bTaiwan || bMacao || bHongKong || bKorean || bHindi) && fAndale != null) {
                adminFont = fAndale.deriveFont(fStyle, fSize);
            } else
                adminFont = new Font("Dialog", fStyle, fSize);
        } else {
            fTahoma = DialogFontChooser.getFont("Tahoma");
            fMSUIGothic = DialogFontChooser.getFont("MS UI Gothic");

            // Installed fonts are matched by family name, ignoring case; when several faces share
            // a family, the last one listed wins.
            Font[] fonts = GraphicsEnvironment.getLocalGraphicsEnvironment().getAllFonts();
            for (idx = 0; idx < fonts.length; idx++) {
                if (fonts[idx].getName().equalsIgnoreCase("SimSun")) {
                    fSimSun = DialogFontChooser.getFont(fonts[idx].getFontName());
                } else if (fonts[idx].getName().equalsIgnoreCase("Raghu8")) {
                    fRaghu8 = DialogFontChooser.getFont(fonts[idx].getFontName());
                } else if (fonts[idx].getName().equalsIgnoreCase("Gulim")) {
                    fGulim = DialogFontChooser.getFont(fonts[idx].getFontName());
                } else if (fonts[idx].getName().equalsIgnoreCase("PMingLiU")) {
                    fPMingLiU = DialogFontChooser.getFont(fonts[idx].getFontName());
                }
            }

            // The first match in this order wins; a locale whose preferred font is missing falls
            // through to Tahoma, then Andale WT, then Dialog.
            if (bJa && (fMSUIGothic != null))
                adminFont = fMSUIGothic.deriveFont(fStyle, fSize);
            else if ((bChina || bSingapore) && (fSimSun != null))
                adminFont = fSimSun.deriveFont(fStyle, fSize);
            else if ((bHongKong || bMacao || bTaiwan) && (fPMingLiU != null))
                adminFont = fPMingLiU.deriveFont(fStyle, fSize);
            else if (bKorean && (fGulim != null))
                adminFont = fGulim.deriveFont(fStyle, fSize);
            else if (bHindi && (fRaghu8 != null))
                adminFont = fRaghu8.deriveFont(fStyle, fSize);
            else if (fTahoma != null)
                adminFont = fTahoma.deriveFont(fStyle, fSize);
            else if (fAndale != null)
                adminFont = fAndale.deriveFont(fStyle, fSize);
            else
                adminFont = new Font("Dialog", fStyle, fSize);
        }
    }

    protected static int getTrueFontSize(int fontSize) {
        // Convert to true (screen-independent) size
        int screenRes = getScreenRes();
        // Scales points to screen pixels: 8 at 96 dpi gives 10.67, which rounds to 11, and at 72
        // dpi the size is unchanged.
        return Math.round((fontSize * screenRes / 72.0F));
    }

    /**
     * Returns the saved FontStyle preference when present, otherwise plain.
     */
    private static int getDefaultFontStyle() {
        int iFontStyle = getInitialFontStyle();

        Integer savedFontStyle = (Integer) CnfgPreferences.getInstance().getProperty("FontStyle", Integer.class);
        if (savedFontStyle != null)
            return savedFontStyle.intValue();

        return iFontStyle;
    }

    private static int getInitialFontStyle() {
        return Font.PLAIN;
    }
}
