package com.norbevia.logview;

import com.norbevia.logview.icons.LVChainsawIcons;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

import org.apache.log4j.chainsaw.SmallButton;
import org.apache.log4j.chainsaw.icons.LineIconFactory;
import org.apache.log4j.rule.Rule;
import org.apache.log4j.spi.LoggingEvent;

/**
 * GUI element that controls all of the filtering for a particular LVLogPanel.
 * <p>
 * This class implements Rule so that it is not dependent on LVFilter.  That
 * way, the log panel may need to only use the evaluate method to determine
 * whether it should be displayed.<p>
 * This class can manage a collection of LVFilter objects.  It allows the user
 * to switch between using an AND state and an OR state.
 *<ul>
 * <li>AND State - If the user is viewing in AND STATE, then only
 * LoggingEvents that satisfy ALL the filters that are chosen will
 * be displayed.  If ANY of the chosen filters are not matched, then
 * the event is rejected.</li>
 * <li>OR State - If the user is viewing in OR state, then only
 * LoggingEvents that meet ANY of the chosen filters will be displayed.
 * If all of the chosen filters are not matched, then the event is rejected.
 * However, if no filters are chosen, then the evaluate method of this class
 * will always return true.</li>
 * </ul>
 * When the chosen filters or the state change, this class notifies its
 * LVLogPanel to update because of the new filters.
 */
public class LVFilterPanel extends JPanel implements Rule {

    public static int AND_STATE = 1;
    public static int OR_STATE = 2;
    
    //Managers that are used for maintaining the list of filters
    private LVApplicationFilterDelegate delegate;
    /**
     * Maps every filter the delegate holds to a Boolean saying whether it is chosen.
     * toggleSelection and the renderer unbox without a null check, so each listed filter must have
     * an entry. adjustSelectionMap restores this after the collection changes.
     */
    private HashMap selectionMap;
    
    //UI Elements
    private JButton closeButton = new SmallButton();
    /**
     * Built during field initialisation, before the constructor sets parent. This works because
     * parent is only read when the action runs.
     */
    private Action closeAction = createCloseAction();
    private JToolBar toolBar = new JToolBar();
    private JList filterList;
    private LVLogPanel parent;
    /**
     * The filter being edited. It is set when the Edit wizard opens and read by the edit listener
     * as the filter to replace.
     */
    private LVFilter current = null;
    private FilterListCellRenderer renderer = new FilterListCellRenderer();
    
    //Flag that determines what kind of filter state is used.  Default is AND
    private int state = AND_STATE;

    //Buttons that represent the AND state and the OR state
    private final JRadioButton andStateButton = new JRadioButton("AND");
    private final JRadioButton orStateButton = new JRadioButton("OR");

    //Watches for populated filter wizards and adds the filters
    private PropertyChangeListener filterWizardOKListenerNew = new PropertyChangeListener() {
        public void propertyChange(PropertyChangeEvent event) {

            LVFilterWizardDialog wizard = (LVFilterWizardDialog)event.getSource();
            LVFilter toAdd = wizard.getGeneratedFilter();
            delegate.addFilter(toAdd);

        }
    };

    //Watches for populated filter wizards and replaces filters
    private PropertyChangeListener filterWizardOKListenerEdit = new PropertyChangeListener() {
        public void propertyChange(PropertyChangeEvent event) {
            LVFilterWizardDialog wizard = (LVFilterWizardDialog)event.getSource();
            LVFilter edited = wizard.getGeneratedFilter();
            // Replaces the filter recorded in current when Edit was clicked, not whatever the list
            // has selected now.
            delegate.replaceFilter(current, edited);
        }
    };

    /**
     * Constructor for a panel that manages filters, their usage, and
     * passing off LoggingEvents or information to the correct source.
     *
     * @param delegate a LVApplicationFilterDelegate that maintains all of
     * the filters
     * @param parent the parent LVLogPanel that this panel can return
     * information to
     */
    public LVFilterPanel(LVApplicationFilterDelegate delegate, LVLogPanel parent) {
        this.delegate = delegate;
        this.parent = parent;
        // The map must exist and be filled before buildGUI, because the list renderer reads it for
        // every cell.
        selectionMap = new HashMap();
        adjustSelectionMap();        
        buildGUI();
    }

    /**
     * This method builds all of the GUI elements necessary for the panel.
     * <p>
     * The panel is organized as a list with buttons for adding, editing, and
     * deleting filters.  It also displays two radio buttons for choosing
     * between the AND and the OR state.  The panel also displays a toolbar
     * at the top.
     */
    private void buildGUI() {
        
        GridBagLayout layout = new GridBagLayout();
        GridBagConstraints c = new GridBagConstraints();
        setLayout(layout);

        //Construct the toolbar that shows up at the top
        constructToolBar();
        c.gridx = 0; c.gridy = 0; c.weightx = 1; c.fill = GridBagConstraints.BOTH;
        layout.setConstraints(toolBar, c);
        add(toolBar);

        //Create a list that will be the filters for the UI
        c.gridy = 1; c.weighty = 1.0;
        filterList = new JList();
        // The delegate is the list model, so list indices match delegate.getFilterAt.
        filterList.setModel(delegate);
        filterList.setCellRenderer(renderer);
        filterList.addMouseListener(new FilterListSelector());
        filterList.addMouseMotionListener(new FilterToolTipListener());
        
        JScrollPane scroller = new JScrollPane(filterList);
        scroller.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        scroller.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);        
        layout.setConstraints(scroller, c);
        add(scroller);

        //Build a group that represents the AND/OR filter state
        ButtonGroup stateGroup = new ButtonGroup();
        andStateButton.setSelected(true);
        stateGroup.add(andStateButton);
        stateGroup.add(orStateButton);

        Box stateButtonsBox = new Box(BoxLayout.Y_AXIS);
        stateButtonsBox.add(andStateButton);
        stateButtonsBox.add(orStateButton);

        //put a listener on the states
        ActionListener stateListener = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Both radio buttons share this listener. The source tells which state to use, and
                // either change refilters the log panel.
                if (e.getSource() == andStateButton) {
                    state = AND_STATE;
                    notifyLogPanel();
                }
                else if (e.getSource() == orStateButton) {
                    state = OR_STATE;
                    notifyLogPanel();
                }
            }
        };
        andStateButton.addActionListener(stateListener);
        orStateButton.addActionListener(stateListener);

        //Build the buttons that appear on a horizontal box, and add the state
        //buttons as well
        Box buttonsBox = new Box(BoxLayout.X_AXIS);        
        JButton editButton = new SmallButton(createEditAction());
        JButton deleteButton = new SmallButton(createDeleteAction());
        JButton newButton = new SmallButton(createNewAction());
        editButton.setText(""); deleteButton.setText(""); newButton.setText("");
        editButton.setToolTipText("Edit"); deleteButton.setToolTipText("Delete");
        newButton.setToolTipText("New");
        buttonsBox.add(newButton);        
        buttonsBox.add(Box.createHorizontalStrut(6));
        buttonsBox.add(editButton);
        buttonsBox.add(Box.createHorizontalStrut(6));
        buttonsBox.add(deleteButton);
        Box stateAndButtonsBox = new Box(BoxLayout.X_AXIS);
        stateAndButtonsBox.add(stateButtonsBox);
        stateAndButtonsBox.add(Box.createHorizontalStrut(6));
        stateAndButtonsBox.add(buttonsBox);
        c.gridy = 2; c.weighty = 0; c.anchor = GridBagConstraints.WEST;
        layout.setConstraints(stateAndButtonsBox, c);
        add(stateAndButtonsBox);

        //Track the filter collection for any changes.  If a selected filter
        //disappears, the log panel must be updated
        delegate.addListDataListener(new ListDataListener() {
           public void contentsChanged(ListDataEvent event) {
               // Take the chosen filters before the rebuild, which drops entries for filters no
               // longer held. If any chosen filter has gone, the log panel refilters; otherwise
               // nothing it shows has changed.
               Vector selected = getSelectedFilters();
               adjustSelectionMap();
               for (int i = 0; i < selected.size(); i++) {
                   int index = delegate.indexOfFilter((LVFilter)selected.get(i));
                   if (index == -1) {
                       notifyLogPanel();
                       break;
                   }
               }
           }

           public void intervalAdded(ListDataEvent event) {               
               // New filters start unchosen, so adding them cannot change what the log panel
               // shows.
               adjustSelectionMap();               
           }

           public void intervalRemoved(ListDataEvent event) {
               Vector selected = getSelectedFilters();
               adjustSelectionMap();
               for (int i = 0; i < selected.size(); i++) {
                   int index = delegate.indexOfFilter((LVFilter)selected.get(i));
                   if (index == -1) {
                       notifyLogPanel();
                       break;
                   }
               }
           }
        });

        
    }

    /**
     * Builds the filter panel's toolbar.
     * <p> This toolbar shows a "Filters" label, as well as a button that
     * closes the panel when clicked.
     */
    private void constructToolBar() {

        toolBar.setFloatable(false);
        closeButton.setAction(closeAction);
        // Clears the text taken from the action's Name, so only the close icon shows.
        closeButton.setText(null);
        GridBagLayout layout = new GridBagLayout();
        GridBagConstraints c = new GridBagConstraints();
        toolBar.setLayout(layout);
        JLabel filtersLabel = new JLabel("Filters");
        c.gridx = 0; c.gridy = 0; c.weightx = 1; c.anchor = GridBagConstraints.WEST;
        layout.setConstraints(filtersLabel, c);
        toolBar.add(filtersLabel);
        c.gridx = 1; c.anchor = GridBagConstraints.EAST;
        layout.setConstraints(closeButton, c);
        toolBar.add(closeButton);

    }

    /**
     * Returns a Action that closes the filter panel.
     *
     * @return Action that closes the filter panel
     */
    private Action createCloseAction() {
        Action action = new AbstractAction() {
            public void actionPerformed(ActionEvent e) {            
                parent.setFilterPanelVisible(false);
            }
        };
        action.putValue("Name", "Close");
        action.putValue("ShortDescription", "Closes the Filter panel");
        action.putValue("SmallIcon", LineIconFactory.createCloseIcon());
        return action;
    }

    /**
     * Toggles whether a filter is chosen.  If it is chosen, then it will
     * become unchosen and vice versa
     */
    private void toggleSelection(Object filter) {

        // Unboxes without a null check, so filter must be a key of selectionMap.
        if (((Boolean)selectionMap.get(filter)).booleanValue()) {
            selectionMap.put(filter, new Boolean(false));
        }
        else {
            selectionMap.put(filter, new Boolean(true));
        }

        // Repaint so the checkbox shows the new value, then refilter with the new choice.
        filterList.repaint();
        notifyLogPanel();

    }

    /**
     * Returns a Action that allows the user to edit the selected filter.
     * Opens a wizard with the filter's information in the dialog fields.
     *
     * @return Action that allows the user to edit a particular filter
     */
    private Action createEditAction() {
        Action action = new AbstractAction("Edit", LVChainsawIcons.ICON_EDIT) {
            public void actionPerformed(ActionEvent e) {
                // With nothing highlighted in the list, the button does nothing.
                if (!filterList.isSelectionEmpty()) {

                    current = (LVFilter)filterList.getSelectedValue();
                    LVFilterWizardDialog wizard = new LVFilterWizardDialog(parent.getLogUI(), current);
                    wizard.addPropertyChangeListener("ok", filterWizardOKListenerEdit);
                    wizard.show();

                }
        
            }
        };
        return action;
    }

    /**
     * Returns a Action that allows the user to delete the selected filters.
     *
     * @return Action that allows the user to delete the selected filters
     */
    private Action createDeleteAction() {
        Action toReturn = new AbstractAction("Delete", LVChainsawIcons.ICON_DELETE) {
            public void actionPerformed(ActionEvent event) {
                Object[] filters = filterList.getSelectedValues();

                for (int i = 0; i < filters.length; i++) {
                    // Removes every highlighted filter. This is the list selection, not the
                    // checked filters.
                    delegate.removeFilter(filters[i]);                    
                }

                adjustSelectionMap();
            }
        };
        return toReturn;
    }

    /**
     * Returns a Action that allows the user to create a new filter.
     * Opens an empty wizard.
     *
     * @return Action that allows the user to create a new filter
     */
    private Action createNewAction() {
        Action action = new AbstractAction("New", LVChainsawIcons.ICON_NEW) {
            public void actionPerformed(ActionEvent e) {                
                LVFilterWizardDialog wizard = new LVFilterWizardDialog(parent.getLogUI());
                wizard.addPropertyChangeListener("ok", filterWizardOKListenerNew);
                wizard.show();
            }
        };
        return action;
    }

    /**
     * Returns a tool tip that describes a particular filter.
     *
     * @param filter a LVFilter to generate the tool tip message from
     * @return a tool tip that describes a particular filter
     */
    public static String generateToolTipMessage(LVFilter filter) {
       
        StringBuffer gather = new StringBuffer();
        // Starting with <html> makes Swing render the tool tip as HTML. Each text value goes
        // through LVTranslator.toHTML before it is inserted.
        gather.append("<html><body>");
        gather.append("<b>Name:</b> ").append(LVTranslator.toHTML(filter.getName())).append("<br>");
        gather.append("<b>Description:</b> ").append(LVTranslator.toHTML(filter.getDescription())).append("<br>");
        gather.append("<b>Rules:</b><br> ");
        for (int i = 0; i < filter.getRules().size(); i++) {
            gather.append(LVTranslator.toHTML(filter.getRules().get(i).toString()));
            // Rules are separated by <br> with none after the last one. Three rules give two
            // breaks.
            if (i < filter.getRules().size()-1) {
                gather.append("<br>");
            }
        }
        gather.append("</body></html>");
        return gather.toString();        

    }

    /**
     * Determines all of the filters that are currently chosen and that the
     * LVLogPanel should apply to determine which events to display.
     *
     * @return a Vector of LVFilter objects
     */
    private Vector getSelectedFilters() {

        Vector toReturn = new Vector();
        Set keys = selectionMap.keySet();
        Iterator it = keys.iterator();

        while(it.hasNext()) {
            Object filter = it.next();
            // HashMap order is unspecified, so filters come back in no fixed order. The result of
            // evaluate does not depend on that order.
            if (((Boolean)selectionMap.get(filter)).booleanValue()) {
                toReturn.add(filter);
            }
        }
        return toReturn;
    }

    /**
     * Used to keep the selectionMap up to date.  It rebuilds the
     * selectionMap using all of the current filters, taking the value of
     * each filter from the old map, or false for new filters.
     * Finally, it reassigns the newly built map to the selectionMap.  This way,
     * the filters will be updated without changing the selected state.
     */
    public void adjustSelectionMap() {

        HashMap newSelectionMap = new HashMap();
        LVFilter[] filters = delegate.getFilters();
        
        for (int i = 0; i < filters.length; i++) {
            Boolean value = (Boolean)selectionMap.get(filters[i]);
            if (value == null) {
                newSelectionMap.put(filters[i], new Boolean(false));
            }
            else {
                newSelectionMap.put(filters[i], value);
            }
        }

        // Filters no longer held by the delegate are dropped. Surviving filters keep their chosen
        // value.
        selectionMap = newSelectionMap;
        
    }

    /**
     * Clears all of the selections so that no filters are chosen
     */
    public void clearSelections() {

        HashMap newSelectionMap = new HashMap();
        LVFilter[] filters = delegate.getFilters();

        for (int i = 0; i < filters.length; i++) {
            newSelectionMap.put(filters[i], new Boolean(false));
        }

        // This neither repaints the list nor notifies the log panel.
        selectionMap = newSelectionMap;

    }

    /**
     * Switches the state of the Filter Panel to use AND logic
     */
    public void switchToAND() {
        state = AND_STATE;
        // setSelected fires no ActionEvent, so the state listener does not run and the log panel
        // is not notified.
        andStateButton.setSelected(true);
    }

    /**
     * Determines the output of whether or not the LoggingEvent matches with
     * the filters that are currently chosen.  The AND state is used by default.
     * <p>
     * AND State - Each chosen LVFilter must match with the LoggingEvent.
     * <p>
     * OR State - If there are no filters chosen, the method returns true.
     * <p>
     * If there are filters chosen, then at least one must be matched to the
     * LoggingEvent.
     *
     * @param e the LoggingEvent to check for matches against
     * @return true if the LoggingEvent matches the filters for this panel
     */
    public boolean evaluate(LoggingEvent e) {
        
        // Runs for each event, and the chosen set is read fresh every time. A change of choice
        // therefore applies from the next evaluation.
        Iterator it = getSelectedFilters().iterator();
        LVFilter filter;

        // With no chosen filters, AND returns true, and so does OR below. In both states every
        // event is shown when nothing is chosen.
        if (state == AND_STATE) {
            while (it.hasNext()) {
                filter = (LVFilter)it.next();
                if (!filter.evaluate(e)) {
                    return false;
                }
            }
            return true;
        }
        else {
            if (!it.hasNext()) {
                return true;
            }
            while (it.hasNext()) {
                filter = (LVFilter)it.next();
                if (filter.evaluate(e)) {
                    return true;
                }
            }
            return false;
        }

    }

    /**
     * The matches map is ignored, so the result is the same as evaluate(e).
     */
    public boolean evaluate(LoggingEvent e, Map matches) {
        return evaluate(e);
    }

    /**
     * Notifies the parent log panel for this filter panel that the user has
     * changed the filters that should be applied.
     */
    private void notifyLogPanel() {

        parent.applyFilter(this);
        
    }

    /**
     * Creates a JLabel with a JCheckBox by it.  The checkbox shows whether
     * the filter is currently chosen.
     */
    private class FilterListCellRenderer extends DefaultListCellRenderer {

        private JCheckBox check = new JCheckBox();
        
        public Component getListCellRendererComponent(JList list, Object value, int index,
                                                      boolean isSelected, boolean cellHasFocus) {
            JLabel toReturn = (JLabel)super.getListCellRendererComponent(list, value, index, isSelected,
                                                                        cellHasFocus);
            
            check.setSelected(false);
            // One JCheckBox is shared by every cell and is reset for each one from selectionMap.
            check.setSelected(((Boolean)selectionMap.get(value)).booleanValue());
            JPanel panel = new JPanel();
            panel.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
            panel.setOpaque(false);
            check.setOpaque(false);
            panel.add(check);
            panel.add(toReturn);

            return panel;
        }

        /**
         * Used to find out whether a mouse click hit the checkbox of a cell
         *
         * @return dimensions of the checkbox that this renderer creates
         */
        public Dimension getCheckDimensions() {
            // Returns the shared checkbox's size from its last layout. The click handler treats
            // this as the hit area at the cell's top-left corner, where the left-aligned
            // FlowLayout with zero gaps places the checkbox.
            return check.getSize();
        }
    
    }

    /**
     * Toggles whether a filter in the list is chosen if its checkbox is
     * clicked or the filter is double clicked
     */
    private class FilterListSelector extends MouseAdapter {
        public void mouseClicked(MouseEvent event) {

            int index = filterList.locationToIndex(event.getPoint());
            // locationToIndex returns the nearest cell, so a click below the last row is tested
            // against the last cell.
            if (index != -1) {
                Object selected = delegate.getFilterAt(index);
                Rectangle cellRec = filterList.getCellBounds(index, index);
                Dimension d = renderer.getCheckDimensions();
                Rectangle checkRec = new Rectangle(cellRec.x, cellRec.y, d.width, d.height);
                // && binds tighter than ||. A click inside the checkbox toggles, and so does a
                // double click anywhere on a cell.
                if (checkRec.contains(event.getPoint()) || selected != null && event.getClickCount() == 2) {
                    toggleSelection(delegate.getFilterAt(index));
                }                
            }
            
        }
    }

    /**
     * Listener class used to generate dynamic tool tips for all of the 
     * filters that are displayed in the list within the FilterPanel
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

            int index = filterList.locationToIndex(evt.getPoint());

            if (index != -1) {

                LVFilter filter = delegate.getFilterAt(index);
                // Rebuild the tool tip only when the pointer reaches a different filter.
                if (lastShown != filter) {
                    filterList.setToolTipText(LVFilterPanel.generateToolTipMessage(filter));
                    lastShown = filter;
                }

            }
            else {
                filterList.setToolTipText(null);
            }

        }

    }

}
