/*
 * Stand-in for Apache Chainsaw v2's org.apache.log4j.chainsaw.icons.ChainsawIcons (not served by any registry
 * here): the URLs of the icons logview uses, blank placeholders next to this class.
 */
package org.apache.log4j.chainsaw.icons;

import java.net.URL;

public class ChainsawIcons {

    private static final String BASE_ICON_PATH = "org/apache/log4j/chainsaw/icons/";

    public static final URL FILE_OPEN = ChainsawIcons.class.getClassLoader().getResource(BASE_ICON_PATH + "Open16.gif");
    public static final URL FILE_SAVE_AS = ChainsawIcons.class.getClassLoader().getResource(BASE_ICON_PATH + "SaveAs16.gif");

    private ChainsawIcons() {
    }
}
