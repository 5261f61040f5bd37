/*
 * Reports task progress from a non-Swing thread to a Swing user interface: messages are added to a
 * shared text view under a bracketed header for each task, and questions are shown as dialogs on
 * the event thread. setValues binds the current task label, the text view and an optional parent
 * dialog. It must run before any message is reported, since the text view is used without a null
 * check. promptForConfirmation and prompt each hand a local Runnable to
 * SwingUtilities.invokeAndWait and read its result field once that returns. prompt first turns an
 * XML specification into dialog settings, then either builds a named prompt class by reflection or
 * falls back to a standard button dialog.
 */
package com.norbevia.crconfig;

import com.norbevia.crconfig.data.Constants;
import com.norbevia.i18n.ui.I18NTextArea;

import java.awt.Dialog;
import java.awt.Frame;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

/**
 * This class is a concrete implementation of the ICnfgFeedback interface.
 *
 * It writes the various messages (Errors, Information, Warnings) to a details
 * view and uses a task dialog to display confirmations and prompts to the user.
 *
 */
public class CnfgTaskFeedback extends Constants implements ICnfgFeedback {

    /**
     * Parent for the prompt dialogs; when null, the dialogs are opened through the overloads that
     * take no parent.
     */
    private JDialog m_taskDialog;
    private CnfgTaskLabel m_currentTask;
    private List m_taskList = new ArrayList();
    private I18NTextArea m_detailsView;
    /**
     * True until the first message of the current task is written; setValues sets it back so the
     * next task gets its own header.
     */
    private boolean m_firstMessage = true;

    /**
     *
     * @param curTask
     * @param tasklist
     * @param detailsView
     * @param taskdialog
     */
    public void setValues(CnfgTaskLabel curTask, ArrayList tasklist, I18NTextArea detailsView, JDialog taskdialog) {
        m_currentTask = curTask;
        m_taskList = tasklist;
        m_detailsView = detailsView;
        m_taskDialog = taskdialog;
        // Resetting the flag here makes the next non-empty message start with a header for the
        // newly bound task.
        m_firstMessage = true;
    }

    /**
     *
     * @param message
     */
    private void addDetailsMessage(String message) {
        // Empty messages are dropped without touching the view or the flag; a null message fails
        // here, so callers must pass a string.
        if (message.length() > 0) {
            // With no current task, messages go straight into the view with no header and are not
            // recorded on any label.
            if (null != m_currentTask) {
                m_currentTask.addDetailsMessage(message);
                if (m_firstMessage) {

                    // A view with more than one line already holds an earlier task's block, so a
                    // blank line separates it from the new header; e.g. tasks A then B give "[A]",
                    // "msg", "", "[B]", "msg".
                    if (m_detailsView.getLineCount() > 1)// not first task being reported
                    {
                        m_detailsView.append("\n");
                    }
                    String taskLabel = "[" + m_currentTask.getLabel() + "]\n";

                    m_detailsView.append(taskLabel); // its the first message for the task so add the task name in []
                }
            }
            m_detailsView.append(message + "\n");
            // Later messages for the same task go under the header already written.
            m_firstMessage = false;
        }
    }

    /**
     *
     * @param message
     */
    public void showError(String message) {
        // The raw text becomes the argument of the localized "Message.task.error" pattern, so the
        // view shows the wrapped form rather than the bare message.
        addDetailsMessage(CnfgResource.getMessage("Message.task.error", new Object[] { message }));
    }

    /**
     *
     * @param message
     */
    public void showInformational(String message) {
        // Informational text is appended unchanged, with no pattern around it.
        addDetailsMessage(message);
    }

    /**
     *
     * @param message
     */
    public void showWarning(String message) {
        // Wrapped the same way as showError, but with the "Message.task.warning" pattern.
        addDetailsMessage(CnfgResource.getMessage("Message.task.warning", new Object[] { message }));
    }

    public void invalidateParameter(String parameterPath) {
        // Nothing to do here - just a progress msg
    }

    /**
     *
     * @param message
     *
     * @return true if user pressed Yes, and false otherwise
     */
    public boolean promptForConfirmation(String message) {
        // This method is called on a non swing thread break out to swing thread
        class PromptRunnable implements Runnable {
            /**
             * Starts at -1 so that if the dialog never runs or fails, the check below sees no Yes
             * and the method returns false.
             */
            private int m_result = -1;

            public void run() {
                // Warning icon, Yes/No buttons and the first button as default; the dialog is
                // parented to the task dialog when there is one.
                if (m_taskDialog != null) {
                    m_result = DialogMessage.showDialog(m_taskDialog, message,
                            CnfgResource.getMessage("Application.title"), DialogMessage.ICON_WARNING,
                            DialogMessage.OPTS_YESNO, 0);
                } else {
                    m_result = DialogMessage.showDialog(message, CnfgResource.getMessage("Application.title"),
                            DialogMessage.ICON_WARNING, DialogMessage.OPTS_YESNO, 0);
                }
            }
        }

        PromptRunnable pr = new PromptRunnable();

        try {
            // Blocks the caller until the dialog closes; invokeAndWait throws an Error when called
            // on the event dispatch thread, so this method must be called from another thread.
            SwingUtilities.invokeAndWait(pr);
        } catch (InvocationTargetException e) {
            // Failures are only logged at debug level, and the result then stays -1.
            if (CnfgLog.isDebugEnabled())
                CnfgLog.debug("InvocationException occured while trying to display message dialog in Swing thread. " + e.getMessage());
        } catch (InterruptedException e) {
            if (CnfgLog.isDebugEnabled())
                CnfgLog.debug("InterruptedException occured while trying to display message dialog in Swing thread. " + e.getMessage());
        }

        // the first button (Yes) has index 0
        return pr.m_result == 0;

    }

    /**
     * Blocking call to prompt user for an answer to an issue.
     *
     * Expects to receive an XML string specifying the view to display to the user.
     * Will return a string value indicating a value. The string might be an
     * index to display to the user or some selection value.
     *
     * <prompt>
     * <paragraph>
     * <paragraph>
     * <paragraph>
     * <type>
     * <dialogType>
     * <caption>
     * <default>
     * </prompt>
     *
     * @param promptSpec XML string specifying the prompt view to display
     *
     * @ return index of value selected by user
     *
     */

    public String prompt(String promptSpec) {
        String sPromptName = "";
        boolean bPromptNameExists = false;
        final ArrayList alParagraphs = new ArrayList();
        int defaultAction = 0,
            numberOfButtons = 2;
        // These finals are filled once parsing is done, because the local class below may only
        // read final or effectively final locals.
        final int iDefault;
        final Icon iconType;
        final String szCaption;
        final Object[] oButtons;
        final boolean bPromptName;

        // Set defaults
        Icon icon = DialogMessage.ICON_INFORMATION;
        // Defaults used when the XML omits the matching element: information icon, application
        // title as caption, Yes/No buttons.
        String caption = CnfgResource.getMessage("Application.title");
        Object[] buttons= DialogMessage.OPTS_YESNO;

        // Parse XML document
        Document doc = null;
        try {
            // Malformed XML raises DocumentException, which is logged at the end of this block
            // before the method returns an empty string without showing anything.
            doc = DocumentHelper.parseText(promptSpec);

            Element rootElement = doc.getRootElement();

            // Get promptName
            sPromptName = rootElement.attributeValue("name");
            // The flag decides whether the runnable first tries to load a class named by the root
            // element's name attribute.
            if (sPromptName != null && sPromptName != "") {
                bPromptNameExists = true;
            }
            else if (CnfgLog.isDebugEnabled())
                CnfgLog.debug("No prompt name specified.");

            // Get paragraphs
            List paragraphNodes = rootElement.elements("paragraph");
            // Each paragraph element adds its full text in document order; a newline follows when
            // the addBlankLine check passes, and always when the attribute is missing.
            for (int i = 0; i < paragraphNodes.size(); i++) {
                Element paragraphElement = (Element) paragraphNodes.get(i);
                String addBlankLine = paragraphElement.attributeValue("addBlankLine");
                String newline = "";
                if (addBlankLine == null
                        || addBlankLine != "false")
                    newline = "\n";
                alParagraphs.add(paragraphElement.getStringValue() + newline);
            }

            // Get confirmation
            Element confirmationNode = rootElement.element("confirmation");
            if (confirmationNode != null) {
                // The confirmation text, if any, comes after all paragraphs and gets no trailing
                // newline.
                alParagraphs.add(confirmationNode.getStringValue());
            }

            // Get dialogType
            Element dialogTypeNode = rootElement.element("dialogType");
            if (dialogTypeNode != null) {
                String dialogTypeNodeValue = dialogTypeNode.getStringValue();
                // Values are matched ignoring case, and an unknown value keeps Yes/No;
                // numberOfButtons stays 2 for Yes/No, OK/Cancel and Exit/Continue and only bounds
                // the default index.
                if (dialogTypeNodeValue.equalsIgnoreCase("yesnocancel")) {
                    buttons = DialogMessage.OPTS_YESNOCANCEL;
                    numberOfButtons = 3;
                } else if (dialogTypeNodeValue.equalsIgnoreCase("okcancel")) {
                    buttons = DialogMessage.OPTS_OKCANCEL;
                } else if (dialogTypeNodeValue.equalsIgnoreCase("ok")) {
                    buttons = DialogMessage.OPTS_OK;
                    numberOfButtons = 1;
                } else if (dialogTypeNodeValue.equalsIgnoreCase("exitcontinue")) {
                    buttons = DialogMessage.OPTS_EXITCONTINUE;
                }
            }

            // Get default
            Element defaultNode = rootElement.element("default");
            if (defaultNode != null) {
                String defaultNodeValue = defaultNode.getStringValue();
                if (defaultNodeValue != "") {
                    // Keeps the default index within the buttons: "1" needs two or more and "2"
                    // needs three, so only yesnocancel accepts it; e.g. dialogType ok with default
                    // 1 keeps index 0, as does any other value.
                    if (defaultNodeValue.equalsIgnoreCase("1") && numberOfButtons > 1)
                        defaultAction = 1;
                    else if (defaultNodeValue.equalsIgnoreCase("2") && numberOfButtons > 2)
                        defaultAction = 2;
                }
            }

            // Get type
            Element typeNode = rootElement.element("type");
            if (typeNode != null) {
                String typeNodeValue = typeNode.getStringValue();
                // Unknown type values keep the information icon.
                if (typeNodeValue.equalsIgnoreCase("error"))
                    icon = DialogMessage.ICON_ERROR;
                else if (typeNodeValue.equalsIgnoreCase("warning"))
                    icon = DialogMessage.ICON_WARNING;
                else if (typeNodeValue.equalsIgnoreCase("progress"))
                    icon = DialogMessage.ICON_ACTION_RUNNING;
            }

            // Get caption
            Element captionNode = rootElement.element("caption");
            if (captionNode != null) {
                String captionNodeValue = captionNode.getStringValue();
                if (captionNodeValue != "")
                    caption = captionNodeValue;
            }
        } catch (DocumentException e) {
            CnfgLog.error(e);
            return "";
        }//end catch
        iDefault = defaultAction;
        iconType = icon;
        szCaption = caption;
        oButtons =  buttons;
        bPromptName = bPromptNameExists;

        // This method is called on a non swing thread break out to swing thread
        class PromptRunnable implements Runnable {

            /**
             * Stays null when run does not finish, and prompt then returns null.
             */
            private String m_sResult;
            private String m_sPromptName;

            PromptRunnable(String sPromptName) {
                m_sPromptName = sPromptName;
            }

            public void run() {

                boolean bUsingPromptClass = false;
                // A named prompt class takes precedence; any failure on that path clears
                // bUsingPromptClass so the standard dialog is shown instead.
                if (bPromptName) {
                    // load the prompt class named in the document
                    Class promptClass = null;
                    try {
                        promptClass = Class.forName(m_sPromptName);
                        bUsingPromptClass = true;
                    } catch (ClassNotFoundException e) {
                        if (CnfgLog.isDebugEnabled()) {
                            CnfgLog.debug(e);
                        }
                    }

                    if (bUsingPromptClass)  {
                        try {
                            Constructor ctor;
                            Class[] ctorTypes = new Class[2];
                            // getConstructor needs an exact public (Dialog, String) constructor
                            // when a task dialog exists, and a (Frame, String) one otherwise; the
                            // argument below is chosen by the same test, so type and value match.
                            ctorTypes[0] = m_taskDialog != null ? Dialog.class : Frame.class;
                            ctorTypes[1] = String.class;

                            ctor = promptClass.getConstructor(ctorTypes);

                            Object promptInstance;
                            Object[] ctorArgList = new Object[2];
                            ctorArgList[0] = m_taskDialog != null ? m_taskDialog : CRConfigFrame.getInstance();
                            // The class receives the whole XML specification text, not the
                            // settings parsed above.
                            ctorArgList[1] = promptSpec;

                            promptInstance = ctor.newInstance(ctorArgList);

                            Method theMethod;
                            Class[] methodTypes = new Class[0];

                            theMethod = promptClass.getMethod("getRetValue", methodTypes);

                            // Call the method.
                            Object[] methodArgList = new Object[0];
                            // The returned value is passed through as the prompt result; a
                            // non-String return fails the cast and is handled like any other
                            // reflection error.
                            m_sResult =
                                (String) theMethod.invoke(promptInstance, methodArgList);

                        } catch (Exception e) {
                            if (CnfgLog.isDebugEnabled()) {
                                CnfgLog.debug(e);
                            }
                            bUsingPromptClass = false;
                        }
                    }
                }
                // The fallback result is the index of the button clicked, as text; e.g. "1" for
                // the second button.
                if (!bUsingPromptClass)  {
                    int iResult=0;
                    if (m_taskDialog != null)
                        iResult = DialogMessage.showDialog(m_taskDialog, alParagraphs, szCaption, iconType, oButtons, iDefault);
                    else
                        iResult = DialogMessage.showDialog(alParagraphs, szCaption, iconType, oButtons, iDefault);
                    m_sResult = Integer.toString(iResult);
                }
            }
        }
        PromptRunnable pr = new PromptRunnable(sPromptName);

        try {
            // As in promptForConfirmation, this blocks until the dialog closes and must not be
            // called on the event dispatch thread.
            SwingUtilities.invokeAndWait(pr);
        } catch (InvocationTargetException e) {
            if (CnfgLog.isDebugEnabled())
                CnfgLog.debug("InvocationException occured while trying to display message dialog in Swing thread. " + e.getMessage());
        } catch (InterruptedException e) {
            if (CnfgLog.isDebugEnabled())
                CnfgLog.debug("InterruptedException occured while trying to display message dialog in Swing thread. " + e.getMessage());
        }

        return pr.m_sResult;
    }

}
