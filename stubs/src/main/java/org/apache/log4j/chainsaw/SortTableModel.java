/*
 * Stand-in for Apache Chainsaw v2's org.apache.log4j.chainsaw.SortTableModel (not served by any registry here):
 * a table model that JSortTable can ask to sort itself by a column.
 */
package org.apache.log4j.chainsaw;

import javax.swing.table.TableModel;

public interface SortTableModel extends TableModel {

    boolean isSortable(int col);

    void sortColumn(int col, boolean ascending);
}
