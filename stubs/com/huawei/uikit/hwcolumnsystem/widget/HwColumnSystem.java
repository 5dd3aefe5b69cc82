// Stand-in for the maker's UI kit column grid: 4, 8 or 12 columns by window width, with margins and gutters.
package com.huawei.uikit.hwcolumnsystem.widget;

import android.content.Context;
import android.util.DisplayMetrics;

public class HwColumnSystem {
    private static final int SMALL_MAX_DP = 600;

    private static final int MEDIUM_MAX_DP = 840;

    private static final int MARGIN_DP = 24;

    private static final int GUTTER_DP = 24;

    private int columnType;

    private int totalColumns;

    private int marginPx;

    private int gutterPx;

    private float singleColumnWidth;

    public HwColumnSystem(Context context) {
        this(context, -1);
    }

    /** columnType is how many grid columns the content spans; 0 or less spans them all. */
    public HwColumnSystem(Context context, int columnType) {
        this.columnType = columnType;
        updateConfigation(context);
    }

    public void setColumnType(int columnType) {
        this.columnType = columnType;
    }

    public void updateConfigation(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        updateConfigation(context, metrics.widthPixels, metrics.heightPixels, metrics.density);
    }

    public void updateConfigation(Context context, int widthPixels, int heightPixels, float density) {
        float safeDensity = density > 0 ? density : 1f;
        float widthDp = widthPixels / safeDensity;
        totalColumns = widthDp < SMALL_MAX_DP ? 4 : widthDp < MEDIUM_MAX_DP ? 8 : 12;
        marginPx = Math.round(MARGIN_DP * safeDensity);
        gutterPx = Math.round(GUTTER_DP * safeDensity);
        float content = widthPixels - 2f * marginPx - (totalColumns - 1) * gutterPx;
        singleColumnWidth = Math.max(0f, content / totalColumns);
    }

    public int getTotalColumnCount() {
        return totalColumns;
    }

    public int getMargin() {
        return marginPx;
    }

    public int getGutter() {
        return gutterPx;
    }

    public float getSingleColumnWidth() {
        return singleColumnWidth;
    }

    /** The width of count adjacent columns and the gutters between them. */
    public float getColumnWidth(int count) {
        int columns = Math.max(1, Math.min(count, totalColumns));
        return columns * singleColumnWidth + (columns - 1) * gutterPx;
    }

    private int spannedColumns() {
        return columnType <= 0 ? totalColumns : Math.min(columnType, totalColumns);
    }

    public int getSuggestWidth() {
        return Math.round(getColumnWidth(spannedColumns()));
    }

    public int getMinColumnWidth() {
        return getSuggestWidth();
    }
}
