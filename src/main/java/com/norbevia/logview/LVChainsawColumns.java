/*
 * Holds the fixed, ordered list of column display names that the event table shows. Position
 * matters: LVLogPanel's sort turns a criterion n into list index n-1, and
 * LVTranslator.columnToPropertyName counts columns from 1 in this same order. The list is filled
 * once when the class loads and is handed out read-only.
 */
package com.norbevia.logview;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The columns of the event table: the IPF columns in record order, then the ID the log panel gives each event.
 */
public class LVChainsawColumns {

    /**
     * A column's index in the table is its position in this list, so inserting or moving an entry
     * shifts every column number after it.
     */
    private static final List COLUMN_NAMES = new ArrayList();
    static {
        COLUMN_NAMES.add(LVConstants.NAME_HOST_ID);
        COLUMN_NAMES.add(LVConstants.NAME_PROC_ID);
        COLUMN_NAMES.add(LVConstants.NAME_TIME);
        COLUMN_NAMES.add(LVConstants.NAME_TZ_OFFSET);
        COLUMN_NAMES.add(LVConstants.NAME_SESSION_ID);
        COLUMN_NAMES.add(LVConstants.NAME_REQUEST_ID);
        COLUMN_NAMES.add(LVConstants.NAME_SUBREQUEST_ID);
        COLUMN_NAMES.add(LVConstants.NAME_STEP_ID);
        COLUMN_NAMES.add(LVConstants.NAME_THREAD);
        COLUMN_NAMES.add(LVConstants.NAME_COMP_ID);
        COLUMN_NAMES.add(LVConstants.NAME_BUILD_NUM);
        COLUMN_NAMES.add(LVConstants.NAME_LEVEL);
        COLUMN_NAMES.add(LVConstants.NAME_LOGGER);
        COLUMN_NAMES.add(LVConstants.NAME_OPERATION);
        COLUMN_NAMES.add(LVConstants.NAME_OBJECT_TYPE);
        COLUMN_NAMES.add(LVConstants.NAME_OBJECT_PATH);
        COLUMN_NAMES.add(LVConstants.NAME_STATUS);
        COLUMN_NAMES.add(LVConstants.NAME_MESSAGE);
        COLUMN_NAMES.add(LVConstants.NAME_LOG_DATA);
        // The ID column comes last; LVTranslator maps it to the "log4jid" property that
        // LVLogPanel.receiveEventBatch sets on each event.
        COLUMN_NAMES.add(LVConstants.NAME_ID);
    }

    private LVChainsawColumns() {
    }

    /**
     * Each call wraps the one shared list in a new read-only view, so callers cannot add, remove
     * or reorder columns.
     */
    public static List getColumnsNames() {
        return Collections.unmodifiableList(COLUMN_NAMES);
    }
}
