/*
 * Opens a URL in a browser by building one command line and running it as an external process
 * through Runtime.exec. The platform check and the BrowserPath preference pick the command: the
 * Windows URL handler, a fixed Unix browser command, or the user's browser path on either
 * platform. On Unix with no configured path, it first asks a running browser to open the URL and
 * waits for that process. It starts a new browser only if that request's exit code is nonzero. A
 * failed launch or an interrupted wait shows an error dialog naming the last command tried and
 * logs the exception at debug level.
 */
package com.norbevia.crconfig;

import java.io.File;
import java.io.IOException;

public class WebBrowser {

    private static final String WIN_PATH = "rundll32";
    private static final String WIN_FLAG = "url.dll,FileProtocolHandler";

    private static final String UNIX_PATH = "netscape";
    private static final String UNIX_FLAG = "-remote openURL";

    public static void displayURL(String sURL) {
        boolean windows = CnfgUtils.isWindowsPlatform();
        // The preference is read again on each call, so a changed value takes effect on the next
        // URL; null selects the system browser branches below.
        String sBrowserPath = (String) CnfgPreferences.getInstance().getProperty("BrowserPath", String.class);
        if (sBrowserPath != null) {
            // Normalize the path separators to the platform's separator.
            char badSep = (File.separatorChar == '/') ? '\\' : '/';
            // For example, on Windows C:/Apps/b.exe becomes C:\Apps\b.exe, and on Unix each
            // backslash becomes a slash.
            sBrowserPath = sBrowserPath.replace(badSep, File.separatorChar);
        }
        if (CnfgLog.isDebugEnabled()) {
            CnfgLog.debug("Browser path is " + sBrowserPath);
        }
        // Declared outside the try so both catch blocks can put the command that was being tried
        // into the error message.
        String cmd = null;
        try {
            if (windows) {
                // cmd = 'rundll32 url.dll,FileProtocolHandler http://...'
                if(sBrowserPath==null) { //Use the system defined browser
                    if (CnfgLog.isDebugEnabled()) {
                        CnfgLog.debug("Using system defined browser.");
                    }
                    cmd = WIN_PATH + " " + WIN_FLAG + " " + sURL;
                }
                else {//Use the user defined browser path
                    if (CnfgLog.isDebugEnabled()) {
                        CnfgLog.debug("User defined the browser path.");
                    }
                    String szDelimit = "\"";
                    cmd = sBrowserPath + " " + szDelimit + sURL + szDelimit;
                }

                if (CnfgLog.isDebugEnabled()) {
                    CnfgLog.debug("The command is " + cmd);
                }
                // The process is not waited for, so the only failure reported is an IOException
                // when it cannot be started.
                Runtime.getRuntime().exec(cmd);
            } else {
                // Unix
                if(sBrowserPath==null) { //Use the system defined browser
                    if (CnfgLog.isDebugEnabled()) {
                        CnfgLog.debug("Using system defined browser. Try to use an already opened browser.");
                    }
                    // First try to use an existing browser
                    // cmd = 'netscape -remote openURL(http://...)'
                    cmd = UNIX_PATH + " " + UNIX_FLAG + "(" + sURL + ")";
                    if (CnfgLog.isDebugEnabled()) {
                        CnfgLog.debug("The command is " + cmd);
                    }
                    // waitFor below blocks the calling thread until this remote request exits.
                    Process p = Runtime.getRuntime().exec(cmd);
                    try {
                        // wait for exit code -- if it's 0, command worked,
                        // otherwise we need to start the browser up.
                        int exitCode = p.waitFor();
                        if (CnfgLog.isDebugEnabled()) {
                            CnfgLog.debug("Exit code is " + exitCode);
                        }
                        if (exitCode != 0) {
                            // Command failed, start up the browser
                            // cmd = 'netscape http://...'
                            cmd = UNIX_PATH + " " + sURL;
                            if (CnfgLog.isDebugEnabled()) {
                                CnfgLog.debug("Trying to use an existing browser failed, start up a new browser. The command is " + cmd);
                            }
                            // The new browser is not waited for. If it cannot start, the
                            // IOException passes the inner catch and reaches the outer one, with
                            // cmd holding this fallback command.
                            Runtime.getRuntime().exec(cmd);
                        }
                    } catch (InterruptedException x) {
                        // Reached only from the wait; cmd still holds the remote request command.
                        Object[] args = { cmd };
                        Object[] messages = { CnfgResource.getMessage("Message.launchbrowser.failed.notification"),
                                              CnfgResource.getMessage("Message.launchbrowser.failed.explanation",args),
                                              CnfgResource.getMessage("Message.launchbrowser.failed.resolution")
                                            };
                        DialogMessage.showDialog(messages, DialogMessage.DEFAULT_CAPTION, DialogMessage.ICON_ERROR, DialogMessage.OPTS_NOARGS, 0);
                        CnfgLog.debug(x);
                    }
                }
                else { //Use the user defined browser path
                    // cmd = sBrowserPath + ' ' + sURL
                    cmd = sBrowserPath + " " + sURL;
                    if (CnfgLog.isDebugEnabled()) {
                        CnfgLog.debug("User defined the browser path. The command is " + cmd);
                    }
                    // A configured Unix path skips the remote request and passes the URL unquoted.
                    Runtime.getRuntime().exec(cmd);
                }
            }
        } catch (IOException x) {
            // Catches start failures from every branch, including the Unix fallback.
            Object[] args = { cmd };
            Object[] messages = { CnfgResource.getMessage("Message.launchbrowser.failed.notification"),
                                  CnfgResource.getMessage("Message.launchbrowser.failed.explanation",args),
                                  CnfgResource.getMessage("Message.launchbrowser.failed.resolution")
                                };
            DialogMessage.showDialog(messages, DialogMessage.DEFAULT_CAPTION, DialogMessage.ICON_ERROR, DialogMessage.OPTS_NOARGS, 0);
            CnfgLog.debug(x);
        }
    }
}
