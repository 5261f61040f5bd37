package com.norbevia.logview;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;

/**
 * Dialog to choose which filter should be marked when loading a log file
 * <p>
 * This dialog displays all of the current filters in a list that the user
 * can select from.  If the user clicks <code>OK</code>, the value of
 * <code>returnValue</code> is set to <code>LVFilterChooserDialog.OK_VALUE</code> and
 * the dialog, which is modal, closes.  If the user clicks <code>Cancel</code>,
 * the value of returnValue is set to <code>LVFilterChooserDialog.CANCEL_VALUE</code> and
 * the dialog, which is modal, closes. <p>
 * The user may also add a Time Filter.  If the user does this, the dialog
 * pops up requesting information about the Time Filter.
 */

public class LVFilterChooserDialog extends JDialog {

    public static int OK_VALUE = 1;
    public static int CANCEL_VALUE = 2;

    //Hold a collection of all filters as well as the chosen ones
    private LVFilter[] allFilters;
    /**
     * Null until OK is clicked. Cancel leaves whatever value it already had.
     */
    private LVFilter[] chosenFilters;

    /**
     * 0 until a button is pressed. It stays 0 if the dialog is closed from its window frame
     * instead of OK or Cancel.
     */
    public int returnValue = 0;
    
    //Used when creating new dialogs
    private Frame owner;

    //Buttons that appear in the dialog
    private JButton button_ok = new JButton(new AbstractAction("OK") {
        public void actionPerformed(ActionEvent e) {
            returnValue = OK_VALUE;
            hide();
            // getSelectedValues returns the selection in list order. This can include Time Filters
            // added while the dialog was open. No selection gives an empty array, not null.
            Object[] selected = filterList.getSelectedValues();
            chosenFilters = new LVFilter[selected.length];
            for (int i = 0; i < selected.length; i++) {
                chosenFilters[i] = (LVFilter)selected[i];
            }
        }
    });
    private JButton button_cancel = new JButton(new AbstractAction("Cancel") {
        public void actionPerformed(ActionEvent e) {
            returnValue = CANCEL_VALUE;
            hide();
        }
    });

    //Display all the filters that exist
    private JList filterList;
    
    /**
     * Creates a dialog that allows a user to choose which filter
     * to use when loading in a log file.
     *
     * @param owner the parent frame to transfer model blocking to
     * @param filters an array of all LVFilter objects
     */
    public LVFilterChooserDialog(Frame owner, LVFilter[] filters) {
        // Modal, so show() blocks the caller until OK or Cancel hides the dialog.
        super(owner, "Load with filters...", true);
        this.owner = owner;
        allFilters = filters;
        constructGUI();
    }

    /**
     * A method that builds the GUI for the dialog
     */
    private void constructGUI() {

        //Layout managers for constructing the display
        GridBagLayout layout = new GridBagLayout();
        GridBagConstraints c = new GridBagConstraints();        
        JPanel mainPanel = new JPanel();
        mainPanel.setLayout(layout);
        
        JLabel label = new JLabel("Load file with filters...");
        c.gridx = 0; c.gridy = 0;
        c.anchor = GridBagConstraints.WEST;
        layout.setConstraints(label, c);
        mainPanel.add(label);

        //Create all the filters and place in the list
        DefaultListModel model = new DefaultListModel();
        // The list model is filled from allFilters once. Time Filters added later go only into the
        // model, never into allFilters.
        for (int i = 0; i < allFilters.length; i++) {
            model.addElement(allFilters[i]);
        }
        filterList = new JList(model);
        filterList.addMouseMotionListener(new FilterToolTipListener());
        c.gridy = 1;
        c.weightx = 1;
        c.weighty = 1;
        c.insets = new Insets(10, 10, 10, 10);
        c.anchor = GridBagConstraints.CENTER;
        JScrollPane pane = new JScrollPane(filterList);
        // Fixed 150 by 190 size with no horizontal scroll bar, so long filter names are cut off
        // rather than scrolled.
        pane.setMinimumSize(new Dimension(150, 190));
        pane.setPreferredSize(new Dimension(150, 190));
        pane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        pane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        layout.setConstraints(pane, c);
        mainPanel.add(pane);

        //Build the button that adds a Time Filter
        JButton addTimeFilter = new JButton(new AbstractAction("Add Time Filter") {
            public void actionPerformed(ActionEvent e) {
                LVTimeLoadDialog dialog = new LVTimeLoadDialog(owner);
                LVFilter timeFilter = dialog.showDialog();
                // A null result means no Time Filter was made, so the list is left unchanged.
                if (timeFilter != null) {
                    ((DefaultListModel)filterList.getModel()).addElement(timeFilter);
                }
            }
        });
        c.gridy = 2;
        c.weightx = 0;
        c.weighty = 0;
        c.insets = new Insets(0, 0, 10, 0);
        layout.setConstraints(addTimeFilter, c);
        mainPanel.add(addTimeFilter);
        
        //Create a Box for the OK and Cancel buttons
        Box okCancelBox = new Box(BoxLayout.X_AXIS);
        okCancelBox.add(button_ok);
        okCancelBox.add(Box.createHorizontalStrut(6));
        okCancelBox.add(button_cancel);
        c.gridy = 3;
        c.weightx = 0;
        c.weighty = 0;
        c.insets = new Insets(0, 0, 0, 0);
        c.anchor = GridBagConstraints.EAST;
        layout.setConstraints(okCancelBox, c);
        mainPanel.add(okCancelBox);

        //Set the main panel as the display for this dialog
        GridBagLayout contentPaneLayout = new GridBagLayout();
        getContentPane().setLayout(contentPaneLayout);
        // Fresh constraints, so the main panel does not inherit the EAST anchor, weights and
        // insets set for the rows above.
        c = new GridBagConstraints();
        c.insets = new Insets(10, 10, 10, 10);
        contentPaneLayout.setConstraints(mainPanel, c);
        getContentPane().add(mainPanel);
        
        pack();

        //Position dialog appropriately
        setLocationRelativeTo(owner);       

    }

    /**
     * Returns an array of the filters that should be applied to the file.
     * This array is populated when the user clicks the <code>OK</code> button.
     *
     * @return an array of the filters that should be applied to the file
     */
    public LVFilter[] getChosenFilters() {
        return chosenFilters;
    }

    public static void main(String[] args) {
    }

    /**
      * Listener class used to generate dynamic tool tips for all of the 
      * filters that are displayed in the list.
      */
    private class FilterToolTipListener extends MouseMotionAdapter {

        Object lastShown = null;

        /**
         * If the mouse moves over one of the filters, then a tool tip
         * is generated displaying the filters settings.
         *
         * @param evt the mouse move event that occured
         */
        public void mouseMoved(MouseEvent evt) {

            // locationToIndex returns the nearest cell, so -1 only occurs on an empty list. A
            // point below the last row still shows the last filter's tool tip.
            int index = filterList.locationToIndex(evt.getPoint());
            if (index != -1) {                
                LVFilter filter = (LVFilter)filterList.getModel().getElementAt(index);
                // Rebuild the HTML only when the pointer reaches a different filter, not on every
                // mouse move.
                if (lastShown != filter) {
                    filterList.setToolTipText(LVFilterPanel.generateToolTipMessage(filter));
                    lastShown = filter;
                }
            }
            else {
                filterList.setToolTipText(null);
                return;
            }

        }

    }
    
}
