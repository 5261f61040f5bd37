/*
 * Holds the image resources for the log viewer's toolbar and dialog buttons, each kept as a public
 * URL and a Swing Icon built from that URL. All the pairs are looked up once, when the class is
 * first initialized, and then shared as constants.
 */
package com.norbevia.logview.icons;

import java.net.URL;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class LVChainsawIcons {

    /**
     * The path has no leading slash because ClassLoader.getResource resolves names from the
     * classpath root, so the gif files must sit in this package's resource directory.
     */
    private static final String BASE_ICON_PATH = "com/norbevia/logview/icons/";

    /**
     * getResource yields null when the named gif is not on the classpath, and that null is what
     * ImageIcon receives on the next line.
     */
    public static final URL URL_SORT =
            LVChainsawIcons.class.getClassLoader().getResource(BASE_ICON_PATH + "sort_16.gif");
    public static final Icon ICON_SORT = new ImageIcon(URL_SORT);

    public static final URL URL_FILTERED =
            LVChainsawIcons.class.getClassLoader().getResource(BASE_ICON_PATH + "filtered.gif");
    public static final Icon ICON_FILTERED = new ImageIcon(URL_FILTERED);

    public static final URL URL_REFRESH =
            LVChainsawIcons.class.getClassLoader().getResource(BASE_ICON_PATH +
                                                               "action_refresh_20.gif");
    public static final Icon ICON_REFRESH = new ImageIcon(URL_REFRESH);

    public static final URL URL_ERROR =
            LVChainsawIcons.class.getClassLoader().getResource(BASE_ICON_PATH +
                                                               "msg_error_16.gif");
    public static final Icon ICON_ERROR = new ImageIcon(URL_ERROR);

    public static final URL URL_MESSAGE =
            LVChainsawIcons.class.getClassLoader().getResource(BASE_ICON_PATH +
                                                               "msg_information_16.gif");
    public static final Icon ICON_MESSAGE = new ImageIcon(URL_MESSAGE);

    public static final URL URL_FUNCTION =
            LVChainsawIcons.class.getClassLoader().getResource(BASE_ICON_PATH +
                                                               "expr_function.gif");
    public static final Icon ICON_FUNCTION = new ImageIcon(URL_FUNCTION);

    public static final URL URL_NEW =
            LVChainsawIcons.class.getClassLoader().getResource(BASE_ICON_PATH + "new_filter.gif");
    public static final Icon ICON_NEW = new ImageIcon(URL_NEW);

    public static final URL URL_EDIT =
            LVChainsawIcons.class.getClassLoader().getResource(BASE_ICON_PATH + "tool_edit.gif");
    public static final Icon ICON_EDIT = new ImageIcon(URL_EDIT);

    public static final URL URL_DELETE =
            LVChainsawIcons.class.getClassLoader().getResource(BASE_ICON_PATH +
                                                               "action_delete.gif");
    public static final Icon ICON_DELETE = new ImageIcon(URL_DELETE);

    /**
     * Constructing an instance gains nothing, because every member is static and is ready as soon
     * as the class loads.
     */
    public LVChainsawIcons() {
    super();
  }
}
