/*
 * Computes widths and margins from the HwColumnSystem column grid for the current context. Each
 * call builds a fresh grid and updates it from the context before reading values, so results
 * follow the current configuration and nothing is cached. The margin falls back to
 * ScreenUiHelper's start padding when the grid is neither 8 nor 12 columns. The content width
 * falls back to the screen width minus both paddings when the grid has at most 4 columns.
 */
package com.huawei.appgallery.aguikit.device;

import android.content.Context;

import com.huawei.appgallery.aguikit.R;
import com.huawei.appgallery.aguikit.widget.ScreenUiHelper;
import com.huawei.uikit.hwcolumnsystem.widget.HwColumnSystem;

public class HwColumnSystemUtils {

    public interface ColumnType {
        public static final int BREAKPOINT_12_COLUMN = 12;
        public static final int BREAKPOINT_8_COLUMN = 8;
        public static final int DEFAULT_COLUMN = 4;
    }

    public static float getGutterWidth(Context context) {
        HwColumnSystem hwColumnSystem = new HwColumnSystem(context);
        hwColumnSystem.updateConfigation(context);
        return hwColumnSystem.getGutter();
    }

    public static float getSingleColumnWidth(Context context) {
        HwColumnSystem hwColumnSystem = new HwColumnSystem(context);
        hwColumnSystem.updateConfigation(context);
        return hwColumnSystem.getSingleColumnWidth();
    }

    /**
     * Width of columnCount columns plus the gutters between them, truncated to int; for example,
     * gutter 24, column 60 and count 3 give 24*2 + 3*60 = 228. A count of 0 or less gives 0, and
     * each getter builds its own grid.
     */
    public static int getSuggestWidthWithColumn(int columnCount, Context context) {
        if (columnCount <= 0) {
            return 0;
        }
        return (int) ((getGutterWidth(context) * ((float) (columnCount - 1)))
                + (((float) columnCount) * getSingleColumnWidth(context)));
    }

    public static int getColumnCount(Context context) {
        if (context == null) {
            // A null context gives 4, the value of DEFAULT_COLUMN; otherwise the count comes from
            // the agikit_card_column_type integer resource.
            return 4;
        }
        return context.getResources().getInteger(R.integer.agikit_card_column_type);
    }

    public static int getContentTypeMargin(Context context) {
        if (context == null) {
            return 0;
        }
        HwColumnSystem hwColumnSystem = new HwColumnSystem(context, 0);
        hwColumnSystem.updateConfigation(context);
        int totalColumnCount = hwColumnSystem.getTotalColumnCount();
        // For 8 columns the margin passes one column and one gutter, and for 12 columns it passes
        // two of each. Example: margin 24, gutter 24 and column 40 at 12 columns give 24 + 64*2 =
        // 152.
        if (totalColumnCount == 8) {
            return (int) (hwColumnSystem.getMargin() + hwColumnSystem.getGutter() + hwColumnSystem.getSingleColumnWidth());
        }
        if (totalColumnCount != 12) {
            return ScreenUiHelper.getScreenPaddingStart(context);
        }
        return (int) (hwColumnSystem.getMargin() + ((hwColumnSystem.getGutter() + hwColumnSystem.getSingleColumnWidth()) * 2.0f));
    }

    public static int getContentTypeWidth(Context context, int columnType) {
        if (context == null) {
            return 0;
        }
        HwColumnSystem hwColumnSystem = new HwColumnSystem(context, 0);
        hwColumnSystem.updateConfigation(context);
        // With more than 4 columns this returns the grid's suggested width; otherwise it returns
        // the screen width minus the start and end padding.
        if (hwColumnSystem.getTotalColumnCount() > 4) {
            return hwColumnSystem.getSuggestWidth();
        }
        return (ScreenUiHelper.getScreenWidth(context) - ScreenUiHelper.getScreenPaddingStart(context))
                - ScreenUiHelper.getScreenPaddingEnd(context);
    }

    public static int getSuggestWidth(Context context, int columnType) {
        if (context == null) {
            return 0;
        }
        // This grid is built with -1 and given columnType before it is updated, so the suggested
        // width reflects the requested column type.
        HwColumnSystem hwColumnSystem = new HwColumnSystem(context, -1);
        hwColumnSystem.setColumnType(columnType);
        hwColumnSystem.updateConfigation(context);
        return hwColumnSystem.getSuggestWidth();
    }
}
