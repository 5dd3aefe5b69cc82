/*
 * Helpers for grid layout that compare the column system's total column count with 12, 8 or 4
 * columns. The width helpers read a fixed dimension resource and ignore the column system.
 */
package com.huawei.fastapp;

import android.content.Context;

import androidx.annotation.NonNull;

import com.huawei.quickapp.framework.utils.QAViewUtils;
import com.huawei.uikit.hwcolumnsystem.widget.HwColumnSystem;

public class ColumnSystemUtils {
    public static final String TAG = "ColumnSystemUtils";
    public static final int COLUMNS_12 = 12;
    public static final int COLUMNS_8 = 8;
    public static final int COLUMNS_4 = 4;
    public static final int COLUMNS_2 = 2;

    public static boolean isFourColumns(HwColumnSystem columnSystem) {
        return columnSystem.getTotalColumnCount() == COLUMNS_4;
    }

    /**
     * Whether a bottom sheet spans the whole screen width: on the phone grid (four columns); wider grids give it
     * six columns.
     */
    public static boolean isFullScreenWidth(HwColumnSystem columnSystem) {
        return isFourColumns(columnSystem);
    }

    public static boolean isTwelveColumns(HwColumnSystem columnSystem) {
        return columnSystem.getTotalColumnCount() == COLUMNS_12;
    }

    public static int getContentWidth(@NonNull Context context) {
        // A 12dp margin is converted to pixels; at density 2 this takes 24px off the grid width.
        return getColumnSystemWidth(context) - QAViewUtils.dip2px(12.0F);
    }

    public static int getColumnSystemWidth(@NonNull Context context) {
        // Comes from the height_gear_19 dimension, not from HwColumnSystem.
        return context.getResources().getDimensionPixelSize(R.dimen.height_gear_19);
    }

    public static boolean isEightColumns(HwColumnSystem columnSystem) {
        return columnSystem.getTotalColumnCount() == COLUMNS_8;
    }

}
