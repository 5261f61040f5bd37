/*
 * Stand-in for Apache Chainsaw v2's org.apache.log4j.chainsaw.JSortTable (not served by any registry here):
 * a table whose SortTableModel is sorted by the column header clicked; a second click on the same header
 * reverses the order.
 */
package org.apache.log4j.chainsaw;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTable;

public class JSortTable extends JTable {

    private int sortedColumnIndex = -1;
    private boolean sortedColumnAscending = true;

    public JSortTable(SortTableModel model) {
        super(model);
        getTableHeader().addMouseListener(new MouseAdapter() {
            public void mouseReleased(MouseEvent e) {
                int col = convertColumnIndexToModel(getTableHeader().columnAtPoint(e.getPoint()));
                SortTableModel sortModel = (SortTableModel) getModel();
                if (col == -1 || !sortModel.isSortable(col)) {
                    return;
                }
                sortedColumnAscending = (col == sortedColumnIndex) ? !sortedColumnAscending : true;
                sortedColumnIndex = col;
                sortModel.sortColumn(col, sortedColumnAscending);
            }
        });
    }
}
