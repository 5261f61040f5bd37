/*
 * Shows one task as a label whose icon reflects its state, and collects the detail messages
 * reported for that task. Each construction loads the status icons into a map shared by every
 * label. setIcon compares the given icon by identity with those map entries to pick a localized
 * status word. That word is added to the accessible name after the label text, so assistive tools
 * read both the task and its state.
 */
package com.norbevia.crconfig;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import javax.accessibility.AccessibleContext;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

public class CnfgTaskLabel extends JLabel {
    private static final long serialVersionUID = 1L;

    /** Icon for the "current" task */
    public static final String ICON_TASK_CURRENT = "current.gif";

    /** Icon for the "success" task */
    public static final String ICON_TASK_COMPLETE = "symbol_success.gif";

    /** Icon for the "failed" task */
    public static final String ICON_TASK_FAILED = "symbol_error.gif";

    /** Icon for the "warning" task */
    public static final String ICON_TASK_WARNING = "symbol_warning.gif";

    /** Icon for the "cancelled" task */
    public static final String ICON_TASK_CANCELLED = "cancelled.gif";

    /** Icon for the "not yet executed" task */
    public static final String ICON_TASK_NONE = "none.gif";

    /** Icon while the action is executing */
    public static final String ICON_ACTION_RUNNING = "progress.gif";

    /** Icon for a successful action */
    public static final String ICON_ACTION_COMPLETE = "dialog.information";

    /** Icon for a failed action */
    public static final String ICON_ACTION_FAILED = "dialog.failed";

    /** Icon for action not yet executed */
    public static final String ICON_ACTION_NONE = "none64.gif";

    /** Map of the icon names with their icons as their values */
    public static Map<String, Icon> m_iconMap = new HashMap<String, Icon>();

    public ICnfgTask m_task;
    /**
     * Messages in arrival order; no method here removes them.
     */
    public LinkedList<String> m_detailsList;
    private StringBuffer m_buffer;

    public CnfgTaskLabel(ICnfgTask task)
    {
        // The label text is the task's description, while getLabel returns the task's label, which
        // CnfgTaskFeedback uses for the details-view header; each label starts with the
        // not-yet-executed icon.
        super(task.getDescription(), CnfgImageLoader.loadIcon(ICON_TASK_NONE), SwingConstants.LEADING);

        // The map is static, so each new label puts freshly loaded icons over the previous
        // entries, and setIcon matches only the icons stored at that moment.
        m_iconMap.put(ICON_TASK_CURRENT, CnfgImageLoader.loadIcon(ICON_TASK_CURRENT));
        m_iconMap.put(ICON_TASK_COMPLETE, CnfgImageLoader.loadIcon(ICON_TASK_COMPLETE));
        m_iconMap.put(ICON_TASK_FAILED, CnfgImageLoader.loadIcon(ICON_TASK_FAILED));
        m_iconMap.put(ICON_TASK_WARNING, CnfgImageLoader.loadIcon(ICON_TASK_WARNING));
        m_iconMap.put(ICON_TASK_CANCELLED, CnfgImageLoader.loadIcon(ICON_TASK_CANCELLED));
        m_iconMap.put(ICON_TASK_NONE, CnfgImageLoader.loadIcon(ICON_TASK_NONE));
        m_iconMap.put(ICON_ACTION_RUNNING, CnfgImageLoader.loadIcon(ICON_ACTION_RUNNING));
        // The action entries reuse the DialogMessage icons, so setting one of those icons also
        // yields the success or failure word.
        m_iconMap.put(ICON_ACTION_COMPLETE, DialogMessage.ICON_INFORMATION);
        m_iconMap.put(ICON_ACTION_FAILED, DialogMessage.ICON_ERROR);

        m_detailsList = new LinkedList<String>();

        m_buffer = new StringBuffer();
        m_task = task;
        // The initial accessible name is the text followed by a single space.
        setIconAccessibleName("");
    }

    public String getLabel()
    {
        return m_task.getLabel();
    }

    public void addDetailsMessage(String message)
    {
        m_detailsList.add(message);
        m_buffer.delete(0, m_buffer.length());
    }

    /**
     *
     * @return Map
     */
    public static Map<String, Icon> getIconMap()
    {
        return m_iconMap;
    }

    /**
     * Icons are compared by reference against the map, so only icons taken from getIconMap get a
     * status word; any other icon gets a blank one.
     */
    public void setIcon(Icon icon){
        super.setIcon(icon);
        String iconText = " ";
        if (icon == m_iconMap.get(ICON_TASK_COMPLETE) || icon == m_iconMap.get(ICON_ACTION_COMPLETE)) {
            iconText = CnfgResource.getMessage("Status.taskdialog.success");
            // The built-in English word is used when the lookup returns null.
            if (iconText == null || iconText == "???") iconText = "Success";
        }
        else if (icon == m_iconMap.get(ICON_TASK_FAILED) || icon == m_iconMap.get(ICON_ACTION_FAILED)) {
            iconText = CnfgResource.getMessage("Status.taskdialog.fail");
            if (iconText == null || iconText == "???") iconText = "Failed";
        }
        else if (icon == m_iconMap.get(ICON_TASK_CURRENT)) {
            iconText = CnfgResource.getMessage("Status.taskdialog.running");
            if (iconText == null || iconText == "???") iconText = "Running";
        }
        else if (icon == m_iconMap.get(ICON_TASK_WARNING)) {
            iconText = CnfgResource.getMessage("Status.taskdialog.warning");
            if (iconText == null || iconText == "???") iconText = "Warning";
        }
        else if (icon == m_iconMap.get(ICON_TASK_CANCELLED)) {
            iconText = CnfgResource.getMessage("Status.taskdialog.cancelled");
            if (iconText == null || iconText == "???") iconText = "Cancelled";
        }
        setIconAccessibleName(iconText);
    }

    public void setIconAccessibleName(String iconName) {
        AccessibleContext ac = getAccessibleContext();
        if(ac!=null)
            ac.setAccessibleName(getText() + " " + iconName);
    }
}
