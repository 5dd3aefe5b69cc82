package com.huawei.fastapp.app.search.appgallery.search.constants;

import android.app.Activity;
import android.content.Context;

import com.huawei.appgallery.aguikit.widget.ScreenUiHelper;
import com.huawei.appmarket.sdk.runtime.app.ConnectivityHelper;
import com.huawei.uikit.hwcolumnsystem.widget.HwColumnSystem;

/**
 * search utils
 *
 */
public class SearchUtils {
    private static final String TAG = "Utils";

    /**
     * Scales by the logical display density and rounds. Example: density 3.0 and i 10 give 30 px.
     */
    public static int dpToPx(Context context, int i) {
        return Math.round((i * context.getResources().getDisplayMetrics().density));
    }

    public static void reportEvent(String eventId, String eventValue, int serviceType) {
    }

    public static void reportEventWithActivity(String key, String eventId, int serviceType, String eventValue, Activity theActivity) {
    }

    private static HwColumnSystem columnSystem;

    /**
     * get column layout width
     *
     * @return the column layout width
     */
    public static int getColumnWidth() {
        // Built on the first call from the context held by ConnectivityHelper, then reused for
        // every later call.
        if (null == columnSystem) {
            columnSystem = new HwColumnSystem(ConnectivityHelper.getInstance().getContext(), 0);
        }
        return ScreenUiHelper.getColumnLayoutWidth(columnSystem, 0);
    }

    /**
     * null to empty
     *
     * @param value null data type
     * @return if params is null return "", if not return src
     */
    public static String nullToEmpty(String value) {
        return value == null ? "" : value;
    }

}
