/*
 * Orders log4j LoggingEvents for a column sort, picking the comparison from the column number:
 * timestamps numerically, thread and logger names case-insensitively, levels by rank, the log4jid
 * property numerically, and any other column through the property name LVTranslator gives for it.
 * The raw result is clamped to -1, 0 or 1 and then sign-swapped when the sort is descending.
 */
package com.norbevia.logview;

import java.util.Comparator;

import org.apache.log4j.spi.LoggingEvent;

/**
 * Comparator used for sorting
 *
 */
public class LVColumnComparator implements Comparator {

    /**
     * Column position as passed in; compare adds one before matching the switch cases, so index 2
     * selects the time comparison.
     */
    protected int index;
    protected boolean ascending;
    protected String columnName;

    public LVColumnComparator(String columnName, int index, boolean ascending) {
        this.columnName = columnName;
        this.index = index;
        this.ascending = ascending;
    }

    public int compare(Object o1, Object o2) {
        // Starting at 1 means a pair that is not two LoggingEvents compares as first-greater in
        // ascending order and first-smaller in descending order.
        int sort = 1;

        if (o1 instanceof LoggingEvent && o2 instanceof LoggingEvent) {
            LoggingEvent e1 = (LoggingEvent) o1;
            LoggingEvent e2 = (LoggingEvent) o2;

            int col = index + 1;

            switch(col) {
                case 3: // Time
                    sort =  (e1.getTimeStamp() < e2.getTimeStamp() )?-1: 
                            (e1.getTimeStamp() == e2.getTimeStamp())?0: 1;
                    break;
                case 9: // Thread
                    sort = e1.getThreadName().compareToIgnoreCase(e2.getThreadName());
                    break;
                case 12: // Level
                    // Equal integer ranks give 0; otherwise isGreaterOrEqual decides, so in
                    // ascending order the more severe level sorts after the less severe one.
                    sort = (e1.getLevel().toInt() == e2.getLevel().toInt())?0:
                            e1.getLevel().isGreaterOrEqual(e2.getLevel())?1:-1;
                    break;
                case 13: // Logger
                    sort = e1.getLoggerName().compareToIgnoreCase(e2.getLoggerName());
                    break;
                case 20: //#
                    // Both events must carry a numeric log4jid, since parseInt throws otherwise; a
                    // smaller id yields 1, so ascending order puts higher ids first, the reverse
                    // of the other columns.
                    int id1 = Integer.parseInt(e1.getProperty("log4jid"));
                    int id2 = Integer.parseInt(e2.getProperty("log4jid"));
                    if (id1 == id2) {
                        sort = 0;
                    } else if (id1<id2) {
                        sort = 1;
                    } else {
                        sort = -1;
                    }
                    break;
                default:
                	{
	                    // A missing property counts as an empty string, so in ascending order
	                    // events lacking it sort before any event with a non-empty value.
	                    String propertyName = LVTranslator.columnToPropertyName(index + 1);
	                    String prop1 = e1.getProperty(propertyName);
	                    String prop2 = e2.getProperty(propertyName);
	                    prop1 = (prop1 == null) ? "" : prop1;
	                    prop2 = (prop2 == null) ? "" : prop2;
	                    sort = prop1.compareToIgnoreCase(prop2);
                	}
                    break;
            }
        }

        if (sort == 0) {
            sort = 0;
        } else {
            // Clamps to -1 or 1; for example compareToIgnoreCase returning 7 becomes 1, so the
            // descending step below only has to swap signs.
            sort = (sort < 0) ? -1 : 1;
        }

        // Descending order swaps the sign; ties stay 0.
        if (!ascending && sort != 0) {
            sort = (sort<0)?1:-1;
        }

        return sort;
    }
}
