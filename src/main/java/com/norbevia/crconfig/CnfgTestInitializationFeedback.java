/*
 * Feedback for test initialization that logs each message at debug level, prefixed by an
 * identifier, and shows it in an OK-only dialog titled by the Title.Test.Initialization resource.
 * It asks the user nothing: confirmations always return false and prompts always return an empty
 * string.
 */
package com.norbevia.crconfig;

/**
 * Logs the messages produced on the feedback and shows them in dialogs.
 *
 */


public class CnfgTestInitializationFeedback implements ICnfgFeedback {

    private String
        m_sDbgId;

    public CnfgTestInitializationFeedback() {
        // Identifier used as the log prefix when none is given.
        m_sDbgId = "[No debug id]";
    }

    public CnfgTestInitializationFeedback(String sIdentifier) {
        m_sDbgId = sIdentifier;
    }

    public void showError(String message) {
        if (CnfgLog.isDebugEnabled())
            CnfgLog.debug(m_sDbgId + " " + message);
        // The dialog is opened directly on the calling thread, with no parent, after the message
        // is logged.
        DialogMessage.showDialog(message, CnfgResource.getMessage("Title.Test.Initialization"),
            DialogMessage.ICON_ERROR, DialogMessage.OPTS_OK, 0);
    }

    public void showInformational(String message) {
        if (CnfgLog.isDebugEnabled())
            CnfgLog.debug(m_sDbgId + " " + message);
        DialogMessage.showDialog(message, CnfgResource.getMessage("Title.Test.Initialization"),
            DialogMessage.ICON_INFORMATION, DialogMessage.OPTS_OK, 0);
    }

    public void showWarning(String message) {
        if (CnfgLog.isDebugEnabled())
            CnfgLog.debug(m_sDbgId + " " + message);
        DialogMessage.showDialog(message, CnfgResource.getMessage("Title.Test.Initialization"),
            DialogMessage.ICON_WARNING, DialogMessage.OPTS_OK, 0);
    }

    public void invalidateParameter(String parameterPath) {
    }

    public boolean promptForConfirmation(String message) {
        // Callers get a No answer without any dialog being shown.
        return false;
    }

    public String prompt(String promptSpec) {
        return "";
    }
}
