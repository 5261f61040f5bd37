/*
 * Shows a non-modal Swing dialog that lists a Vector's members for multiple selection, with some
 * members selected at the start. The constructor builds the whole layout once. OK hides the dialog
 * and then fires the bound property "ok" (false to true), so a registered PropertyChangeListener
 * can read getSelections(), which reads whatever the list currently has selected. Cancel only
 * hides the dialog and fires nothing, so listeners never hear about a cancelled choice.
 */
package com.norbevia.logview;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.Collection;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/**
 * Lets the user choose some members of a Vector.  The dialog is not modal: when the
 * user clicks <code>OK</code> it fires the property change "ok" with itself as source,
 * and the listener reads <code>getSelections()</code>.
 */
public class LVVectorMemberChooserDialog extends JDialog {

    /**
     * Kept so that constructGUI can centre the dialog over it.
     */
    private Frame owner;
    private JList choiceList;

    /**
     * Because the old value (false) and new value (true) differ, the event fires on every OK
     * click, not only the first.
     */
    private JButton button_ok = new JButton(new AbstractAction("OK") {
        public void actionPerformed(ActionEvent e) {
            hide();
            LVVectorMemberChooserDialog.this.firePropertyChange("ok", false, true);
        }
    });
    /**
     * Fires no event. The JList keeps its selection, so showing the same dialog again shows the
     * last state.
     */
    private JButton button_cancel = new JButton(new AbstractAction("Cancel") {
        public void actionPerformed(ActionEvent e) {
            hide();
        }
    });

    /**
     * Passing an empty preselection means nothing starts selected.
     */
    public LVVectorMemberChooserDialog(Frame owner, Vector choices) {
        this(owner, choices, new Vector());
    }

    public LVVectorMemberChooserDialog(Frame owner, Vector choices, Vector preselected) {
        // false makes the dialog non-modal, so showing it returns at once and the result arrives
        // only through the "ok" event.
        super(owner, "Choose...", false);
        this.owner = owner;
        constructGUI(choices, preselected);
    }

    private void constructGUI(Vector choices, Vector preselected) {
        GridBagLayout layout = new GridBagLayout();
        GridBagConstraints c = new GridBagConstraints();
        JPanel mainPanel = new JPanel();
        mainPanel.setLayout(layout);

        JLabel label = new JLabel("Choose one or more:");
        c.gridx = 0; c.gridy = 0; c.anchor = GridBagConstraints.WEST;
        layout.setConstraints(label, c);
        mainPanel.add(label);

        choiceList = new JList(choices);
        choiceList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        // Sized for the case where every member is preselected; count tracks how many slots are
        // filled. Example: choices [a, b, c] and preselected [c, a] give indices [0, 2, 0] and
        // count 2. The order of preselected does not matter, and preselected values not in choices
        // are ignored.
        int[] indices = new int[choices.size()];
        int count = 0;
        for (int i = 0; i < choices.size(); i++) {
            // contains compares with equals, so every member of choices equal to a preselected
            // value gets selected, including duplicates.
            if (preselected.contains(choices.get(i))) {
                indices[count++] = i;
            }
        }
        // Trimmed to count, because the unused zero slots would otherwise select index 0.
        int[] selected = new int[count];
        System.arraycopy(indices, 0, selected, 0, count);
        choiceList.setSelectedIndices(selected);
        JScrollPane scroller = new JScrollPane(choiceList);
        // Reuses the label's constraints object. The weights give this row all the extra space
        // when the dialog is resized.
        c.gridy = 1; c.weightx = 1; c.weighty = 1; c.fill = GridBagConstraints.BOTH;
        c.insets = new Insets(6, 0, 10, 0);
        layout.setConstraints(scroller, c);
        mainPanel.add(scroller);

        Box okCancelBox = new Box(BoxLayout.X_AXIS);
        okCancelBox.add(button_ok);
        okCancelBox.add(Box.createHorizontalStrut(6));
        okCancelBox.add(button_cancel);
        // Weights, fill and insets are reset, so the button row keeps its preferred size and sits
        // at the right edge.
        c.gridy = 2; c.weightx = 0; c.weighty = 0; c.fill = GridBagConstraints.NONE;
        c.anchor = GridBagConstraints.EAST; c.insets = new Insets(0, 0, 0, 0);
        layout.setConstraints(okCancelBox, c);
        mainPanel.add(okCancelBox);

        getContentPane().add(mainPanel);
        // Makes Enter trigger OK.
        getRootPane().setDefaultButton(button_ok);
        // pack must come first, because centring relative to the owner needs the final size.
        pack();
        setLocationRelativeTo(owner);
    }

    /**
     * @return the members chosen, in the order of the Vector given
     */
    public Collection getSelections() {
        Vector toReturn = new Vector();
        // Values come back in index order, which is the order of the Vector given. With nothing
        // selected the result is an empty Vector.
        Object[] selected = choiceList.getSelectedValues();
        for (int i = 0; i < selected.length; i++) {
            toReturn.add(selected[i]);
        }
        return toReturn;
    }
}
