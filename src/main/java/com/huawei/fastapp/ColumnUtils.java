/*
 * Static UI helpers: a density-based dp-to-px conversion and a column layout width read from one
 * shared, lazily built column system.
 */
package com.huawei.fastapp;

import android.app.Activity;
import android.content.Context;

import com.huawei.appgallery.aguikit.widget.ScreenUiHelper;
import com.huawei.appmarket.sdk.service.app.ApplicationWrapper;
import com.huawei.uikit.hwcolumnsystem.widget.HwColumnSystem;

public class ColumnUtils {
    public static final String TAG = "Utils";

    public static HwColumnSystem columnSystem;

    public static void logWithActivity(String TAG, String message, int level, String action, Activity activity) {

    }

    public static void log(String TAG, String message, int level) {

    }

    public static int dpToPx(final Context context, final int dp) {
        // Uses the logical display density. For example, 10 dp at density 2.0 gives
        // 20 px.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int getColumnWidth() {
        // The column system is built on the first call from the application context and reused by
        // every later call, so the width always comes from that one instance.
        if (columnSystem == null) {
            columnSystem = new HwColumnSystem(ApplicationWrapper.getInstance().getContext(), 0);
        }
        return ScreenUiHelper.getColumnLayoutWidth(columnSystem, 0);
    }

}
