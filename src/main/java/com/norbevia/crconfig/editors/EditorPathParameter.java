/*
 * Lets a table or form cell edit a filesystem path by opening a customised file chooser from the
 * cell's button. actionPerformed builds the chooser, and its approveSelection override checks each
 * pick against the PathParameter in m_param: folder versus file, expected extension, and whether
 * it exists. setCurrentBrowseLocation then opens the chooser at the path now in the cell, creating
 * a missing folder if the user agrees. An approved choice is made canonical, passed through
 * normalizePath and written back to the text field. Editing is stopped afterwards whether or not
 * anything was chosen.
 */
package com.norbevia.crconfig.editors;

import com.norbevia.cclcfgapi.CCLConfigurationFactory;
import com.norbevia.crconfig.CnfgButton;
import com.norbevia.crconfig.CnfgFileChooser;
import com.norbevia.crconfig.CnfgResource;
import com.norbevia.crconfig.CnfgUtils;
import com.norbevia.crconfig.DialogMessage;
import com.norbevia.crconfig.data.PathParameter;

import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JTextField;
import javax.swing.filechooser.FileFilter;

public class EditorPathParameter extends EditorDialog
{
    /**
     * Drives every decision in the chooser: folder or file mode, filter extensions and
     * description, and the rules for accepting a selection.
     */
    private PathParameter   m_param;

    public EditorPathParameter(Container parentComp, JTextField textField, boolean bIsTextFieldEditable, PathParameter param)
    {
        super(parentComp, textField, bIsTextFieldEditable);
        m_param = param;
    }

    /**
     * Same as the first constructor but with an explicit button for the cell; setButtonSize relies
     * on m_button.
     */
    public EditorPathParameter(Container parentComp, JTextField textField, boolean bIsTextFieldEditable, CnfgButton button, PathParameter param)
    {
        super(parentComp, textField, bIsTextFieldEditable, button);
        m_param = param;
    }

    /**
     * Combo-backed variant; getCellEditorValue and setPathEditorValue still use m_textField, which
     * the base class is expected to provide.
     */
    public EditorPathParameter(Container parentComp, JComboBox comboField, boolean bIsComboFieldEditable, CnfgButton button, PathParameter param)
    {
        super(parentComp, comboField, bIsComboFieldEditable, button);
        m_param = param;
    }

    // bIsFile: true => setSelectedFile(); false =>setCurrentDirectory()
    private void setCurrentBrowseLocation(CnfgFileChooser browseDlg, boolean bIsFile)
    {
        // make sure we start with a valid path
        String sDefaultPath = getCellEditorValue().toString();
        File curDir;
        File curFile;
        boolean bFound = false;
        // The cell text may hold a path that still needs resolving, so it goes through
        // resolveEffectivePath before any existence check. For example, in file mode a value of
        // logs/app.log leads to checking the resolved logs folder.
        String sResolvedPath = CCLConfigurationFactory.getInstance().resolveEffectivePath(sDefaultPath);
        curFile = new File(sResolvedPath);
        // In file mode only the parent folder must exist, because the file itself is preselected
        // later.
        if (bIsFile)
            curDir = new File(curFile.getParent());
        else
            curDir = curFile;

        if (!curDir.isDirectory())
        {
            String sPath = "";
            try
            {
                // If canonicalisation fails, the warning shows an empty path rather than aborting
                // the browse.
                sPath = curDir.getCanonicalPath();
            }
            catch (Exception ee)
            {
            }
            Object[] pathArgs = { sPath };
            Object[] msgs =
                new Object[] {
                    new StringBuffer(
                        CnfgResource.getMessage(
                            "Message.errorOnEditPath.pathnotexist.notification",
                            pathArgs))
                        .append("\n").toString(),
                    CnfgResource.getMessage(
                        "Message.errorOnEditPath.pathnotexist.resolution")};
            // Option 0 is the first (yes) answer, which means create the missing folder. Any other
            // answer falls back to the working folder below.
            if (DialogMessage
                .showDialog(
                    msgs,
                    DialogMessage.DEFAULT_CAPTION,
                    DialogMessage.ICON_WARNING,
                    DialogMessage.OPTS_YESNO,
                    1)
                == 0)
            {
                // mkdirs also creates missing ancestors; failure is reported and the chooser then
                // opens at the fallback folder.
                if (!curDir.mkdirs())
                {
                    Object[] resolvedArgs = new Object[] { sResolvedPath };
                    String sErrorMessage =
                        CnfgResource.getMessage(
                            "Message.saveConfig.failed.unableToMkdir.explanation",
                            resolvedArgs);
                    DialogMessage.showDialog(
                        sErrorMessage,
                        DialogMessage.DEFAULT_CAPTION,
                        DialogMessage.ICON_WARNING,
                        DialogMessage.OPTS_OK,
                        1);
                    bFound = false;
                }
                else
                    bFound = true;
            }
            else
                bFound = false;
        }
        else
            bFound = true;
        if (bFound)
        {
            if (bIsFile)
                browseDlg.setSelectedFile(curFile);
            else
                browseDlg.setCurrentDirectory(curDir);
        }
        else
        {
            // Fallback when the folder is missing and was not created: start at the resolved
            // current folder instead.
            curDir =
                new File(
                    CCLConfigurationFactory.getInstance().resolveEffectivePath(
                        "."));
            browseDlg.setCurrentDirectory(curDir);
        }
    }

    public void actionPerformed(ActionEvent e)
    {
        CnfgFileChooser browseDlg = new CnfgFileChooser()
        {
            public void approveSelection()
            {
                File file = getSelectedFile();
                // Folder parameters reject plain files here, which is needed because folder mode
                // still lets files be chosen. The chooser stays open after the warning.
                if (m_param.isFolderPath() && !file.isDirectory())
                {
                    String sErrorMessage =
                        CnfgResource.getMessage(
                            "Message.errorOnEditPath.selectionwrong.resolution");
                    DialogMessage.showDialog(
                        sErrorMessage,
                        DialogMessage.DEFAULT_CAPTION,
                        DialogMessage.ICON_WARNING,
                        DialogMessage.OPTS_OK,
                        1);
                }
                else
                {
                    //If we are selecting a file for Parameter value
                    if (m_param.isFilePath())
                    {

                        // If file extension is unconverable to contract
                        // brought by the file filter then an extension
                        // will be appended onto the selected file

                        if ((m_param.getFileFilterExtList() != null)
                            && (m_param.getFileFilterExtList().size() == 1))
                        {
                            String sExt = CnfgUtils.getFileExtension(file);
                            String sFilterExt =
                                (String) m_param.getFileFilterExtList().get(0);
                            if (sExt == null
                                || !sExt.equalsIgnoreCase(sFilterExt))
                            {
                                file =
                                    new File(
                                        file.getAbsolutePath()
                                            + "."
                                            + sFilterExt.toLowerCase());
                                // Updates the chooser so the appended name is what getSelectedFile
                                // returns after approval.
                                setSelectedFile(file);
                            }
                        }

                        // A typed name may not exist yet; the user can still accept it by
                        // answering yes (option 0), otherwise the chooser stays open.
                        if (!file.isFile() && !file.isDirectory())
                        {
                            String sPath = "";
                            try
                            {
                                sPath = file.getCanonicalPath();
                            }
                            catch (Exception ee)
                            {
                            }
                            Object[] args = { sPath };
                            Object[] msgs =
                                new Object[] {
                                    new StringBuffer(
                                        CnfgResource.getMessage(
                                            "Message.errorOnEditPath.filenotexist.notification",
                                            args))
                                        .append("\n").toString(),
                                    CnfgResource.getMessage(
                                        "Message.errorOnEditPath.selectionnotexist.resolution")};
                            if (DialogMessage
                                .showDialog(
                                    msgs,
                                    DialogMessage.DEFAULT_CAPTION,
                                    DialogMessage.ICON_WARNING,
                                    DialogMessage.OPTS_YESNO,
                                    1)
                                == 0)
                            {
                                super.approveSelection();
                            }
                        }
                        else
                        {
                            super.approveSelection();
                        }
                    }
                    else
                    {
                        super.approveSelection();
                    }
                }
            }
        };
        if (m_param.hasFilter())
        {
            final List<String> lExt;
            lExt = m_param.getFileFilterExtList();
            FileFilter filter = new FileFilter()
            {
                public boolean accept(File f)
                {
                    if (f != null)
                    {
                        // Folders always pass so the user can navigate into them.
                        if (f.isDirectory())
                        {
                            return true;
                        }
                        String extension = CnfgUtils.getFileExtension(f);
                        // Unlike the append check above, this lookup is case-sensitive against the
                        // parameter's extension list.
                        if (extension != null && lExt.contains(extension))
                        {
                            return true;
                        }
                    }
                    return false;
                }

                public String getDescription()
                {
                    return m_param.getFileFilterDesc();
                }
            };
            browseDlg.setFileFilter(filter);
        }
        // Non-file parameters are treated as folders, so the cell value is used as a directory
        // rather than a preselected file.
        setCurrentBrowseLocation(browseDlg, m_param.isFilePath());
       
        if (m_param.isFilePath())
        {
            browseDlg.setFileSelectionMode(JFileChooser.FILES_ONLY);
            browseDlg.setDialogTitle(
                CnfgResource.getMessage("Label.DialogFileBrowser.file.Title"));
        }
        else
        {
            // Files stay visible in folder mode; approveSelection rejects them for folder
            // parameters.
            browseDlg.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
            browseDlg.setDialogTitle(
                CnfgResource.getMessage(
                    "Label.DialogFileBrowser.folder.Title"));
        }
        String sApproveButtonText =
            CnfgResource.getMessage("Label.DialogFileBrowser.approveButton");
        // The mnemonic is read right after the approve-button label lookup and before the tooltip
        // lookup, so it pairs with that label.
        browseDlg.setApproveButtonMnemonic(
            CnfgResource.getLastAccelerator());
        browseDlg.setApproveButtonText(sApproveButtonText);
        browseDlg.setApproveButtonToolTipText(
            CnfgResource.getMessage(
                "Label.DialogFileBrowser.approveButtonToolTip"));

        int returnVal;
        // The chooser needs a Frame or Dialog owner; any other parent skips the dialog and counts
        // as cancel.
        if (Frame.class.isInstance(m_parent))
            returnVal =
                browseDlg.showDialog((Frame) m_parent, sApproveButtonText);
        else if (Dialog.class.isInstance(m_parent))
            returnVal =
                browseDlg.showDialog((Dialog) m_parent, sApproveButtonText);
        else
            returnVal = JFileChooser.CANCEL_OPTION;

        if (returnVal == JFileChooser.APPROVE_OPTION)
        {
            File selectedFile = browseDlg.getSelectedFile();
            try
            {
                // If canonicalisation throws, the cell keeps its old text.
                String sPath = selectedFile.getCanonicalPath();
                setPathEditorValue(normalizePath(sPath));
            }
            catch (Exception ee)
            {
            }
        }
        m_parent.requestFocus();
        // Runs on cancel too, committing whatever text the field already holds.
        stopCellEditing();
    }

    private String normalizePath(String path)
    {
        String res = path;
        // A null path is returned as null.
        if (path != null)
        {
        	// Keep UNC paths unchanged on Windows; otherwise use only forward slashes.
        	if (path.startsWith("\\\\") && CnfgUtils.isWindowsPlatform())
        	{
        		return path;
        	} else {
        		// For example, C:\data\in becomes C:/data/in. A UNC path like \\srv\share is kept
        		// on Windows but becomes //srv/share elsewhere.
        		res = path.replace('\\', '/');
        	}
        }
        
        return res;
    }
    
    /**
     * The editor value is always the live text of m_textField, so typed edits count even without
     * browsing.
     */
    public Object getCellEditorValue()
    {
        return m_textField.getText();
    }

    public void setPathEditorValue(String sValue)
    {
        m_textField.setText(sValue);
    }

    // Optionally set the size of the button.  Do not call if you
    // do not require this functionality.
    public void setButtonSize(int width, int height)
    {
        m_button.setDim(new Dimension(width, height));
    }
}
