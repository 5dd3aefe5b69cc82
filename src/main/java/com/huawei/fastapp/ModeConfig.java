/*
 * Immutable holder of a column count, a row count and a fullWidth flag. createEnabled sets the
 * flag to true and createDisabled sets it to false. It is annotated as requiring API level 21.
 */
package com.huawei.fastapp;

import androidx.annotation.RequiresApi;

@RequiresApi(21)
public class ModeConfig {
    public final int columns;

    public final int rows;

    public final boolean fullWidth;

    public ModeConfig(int columns, int rows, boolean fullWidth) {
        this.columns = columns;
        this.rows = rows;
        this.fullWidth = fullWidth;
    }

    public static ModeConfig createEnabled(int columns, int rows) {
        return new ModeConfig(columns, rows, true);
    }

    public static ModeConfig createDisabled(int columns, int rows) {
        return new ModeConfig(columns, rows, false);
    }
}
