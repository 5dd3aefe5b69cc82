/*
 * Computes the width of a span of grid columns for a given screen width. The screen width picks 4,
 * 8 or 12 columns at breakpoints 600 and 840. The space left after two margins and the gutters
 * between columns is split evenly, and a span's width adds its columns plus the gutters inside it.
 */
package com.huawei.ascf.common.ui;

public class GridSystem {

    private static final int GUTTER_WIDTH = 24;

    private static final int MARGIN_WIDTH = 24;

    private static final int BREAK_POINT = 600;

    private static final int BREAK_POINT_2 = 840;

    private static final int[] columnCounts = {4, 8, 12};

    private static int getColumnCount(int screenWidth) {
        // Widths below 0 fall through to the last branch and get 12 columns.
        if (screenWidth >= 0 && screenWidth < BREAK_POINT) {
            return columnCounts[0];
        } else if (screenWidth >= BREAK_POINT && screenWidth < BREAK_POINT_2) {
            return columnCounts[1];
        } else {
            return columnCounts[2];
        }
    }

    public static int getGridWidth(int deviceScreenWidth, int span) {
        int columnCount = getColumnCount(deviceScreenWidth);
        int width = columnWidth(deviceScreenWidth, columnCount);
        // Example: width 360 gives 4 columns and a column width of (360 - 48 - 72) / 4 = 60, so
        // span 2 gives 60 * 2 + 24 = 144.
        return spanWidth(width, span);
    }

    private static int spanWidth(int columnWidth, int span) {
        return columnWidth * span + GUTTER_WIDTH * (span - 1);
    }

    private static int columnWidth(int screenWidth, int columnCount) {
        // Integer division drops any remainder, so the columns can total slightly less than the
        // available width.
        return (screenWidth - MARGIN_WIDTH * 2 - GUTTER_WIDTH * (columnCount - 1)) / columnCount;
    }
}
