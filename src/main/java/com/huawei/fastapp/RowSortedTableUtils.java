package com.huawei.fastapp;

import com.google.common.collect.RowSortedTable;

import java.util.Map;
import java.util.Set;

/**
 * Utilities for row sorted table interface.
 */
public final class RowSortedTableUtils {

    /**
     * Returns the row key set of {@code table}.
     *
     * @param table table
     * @return the result of {@code rowKeySet()} on {@code table}
     */
    public static Set rowKeySet(RowSortedTable table) {
        // Guava returns a sorted, live view of the table. The raw return type drops the element
        // type.
        return table.rowKeySet();
    }

    /**
     * Returns the row map of {@code table}.
     *
     * @param table table
     * @return the result of {@code rowMap()} on {@code table}
     */
    public static Map rowMap(RowSortedTable table) {
        return table.rowMap();
    }

}
