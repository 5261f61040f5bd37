package com.norbevia.logview;

import java.io.Serializable;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import org.apache.log4j.rule.AbstractRule;
import org.apache.log4j.spi.LoggingEvent;

/**
 * The smallest of all the Filter elements.
 * <p>
 * This class is used to store information about a particular filter.
 * It holds a name as a String for identifying the filter, a description
 * as a String for describing the usage of the filter, and a collection of
 * LVFilterRule objects that represent the rules for the filter to apply.
 * <p>
 * The evaluate method of an LVFilter is used to determine whether or not a
 * particular LoggingEvent matches the criteria for the filter.  Each filter
 * rule is checked against the LoggingEvent, and if it is false then a false
 * value is returned.  If all the rules are true, then a true value is returned.
 */
public class LVFilter extends AbstractRule implements Serializable {

    //Store the rules for the filter
    private Vector rules;
    
    //Store the name of the filter
    private String name;
    
    //Store the description of the filter
    private String description;

    /**
     * Creates an LVFilter object using a given name, description, and
     * a Vector of LVFilterRule objects.
     *
     * @param name a String that indicates the name of the filter
     * @param description a String detailing the function of the filter
     * @param rules a Vector of LVFilterRule objects
     */
    public LVFilter(String name, String description, Vector rules) {
        // The Vector is kept as given, not copied, so changes made through it or through
        // getRules() change what evaluate checks.
        this.name = name;
        this.description = description;
        this.rules = rules;
    }    

    /**
     * Determines whether or not a given LoggingEvent meets the criteria
     * that the filter sets up in order to be accepted.
     * <p>
     * This method checks against all of the filter rules of this filter,
     * and if any of them are false, returns false.  Otherwise, the method
     * returns true.
     *
     * @param e a LoggingEvent object to check the filter against
     * @return true if the LoggingEvent matches the filter, false otherwise
     */
    public boolean evaluate(LoggingEvent e) {

        // Rules are ANDed in Vector order, and the first false rule stops the loop, so later rules
        // are never evaluated. An empty Vector matches every event. rules must not be null here.
        Iterator it = rules.iterator();
        LVFilterRule current;
        
        while (it.hasNext()) {

            current = (LVFilterRule)(it.next());

            if (!current.evaluate(e)) {
                return false;
            }
            
        }
        return true;
        
    }

    /**
     * The matches map is ignored, so no match details are collected; the result is the same as
     * evaluate(e).
     */
    public boolean evaluate(LoggingEvent e, Map matches) {
        return evaluate(e);
    }

    /**
     * Returns the name of the filter when its toString() is called. 
     */
    public String toString() {
        // Lists such as JList show this name, because their default renderers display toString().
        return name;
    }

    /**
     * Builds a list of all of the fields that are checked when
     * using this filter.
     *
     * @return list of all fields referenced by this filter
     */
    public Vector getFields() {
        Vector fields = new Vector();
        for (int i = 0; i < rules.size(); i++) {
            // One entry per rule, in rule order. Two rules on the same field give that field
            // twice.
            fields.add(((LVFilterRule)rules.get(i)).getField());
        }
        return fields;
    }

    /**
     * Returns the description of the filter
     *
     * @return description of the filter
     */
    public String getDescription() {
        return description;
    }
    
    /**
     * Sets a new description value
     *
     * @param description new description for the filter
     */    
    public void setDescription(String description) {
        this.description = description;
    }
    
    /**
     * Returns the name of the filter
     *
     * @return name of the filter
     */
    public String getName() {
        return name;
    }
    
    /**
     * Sets a new name for the filter
     *
     * @param name new name for the filter
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns a Vector of all LVFilterRule objects associated
     * with the filter.
     *
     * @return Vector of all LVFilterRule objects
     */
    public Vector getRules() {
        return rules;
    }
    
    /**
     * Sets a new collection of LVFilterRule objects
     *
     * @param rules new Vector of all LVFilterRule objects
     */
    public void setRules(Vector rules) {
        this.rules = rules;
    }
    
}
