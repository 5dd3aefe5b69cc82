/*
 * Shared constants and small view helpers for the location pages: JSON keys, coordinate bounds,
 * fixed view ids and location modes, plus a status bar styling helper and a dp-to-pixel converter.
 */
package com.huawei.quickgame.quickmodule.api.module.geolocation.location;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.IdRes;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public final class LocationUtils {

    public static final String TAG = "LocationModule";

    /**
     * KEY_TYPE
     */
    public static final String KEY_TYPE = "type";

    /**
     * KEY_NAME
     */
    public static final String KEY_NAME = "name";

    /**
     * KEY_ADDRESS
     */
    public static final String KEY_ADDRESS = "address";

    /**
     * KEY_COORD_TYPE
     */
    public static final String KEY_COORD_TYPE = "coordType";

    /**
     * KEY_LATITUDE
     */
    public static final String KEY_LATITUDE = "latitude";

    /**
     * KEY_LONGITUDE
     */
    public static final String KEY_LONGITUDE = "longitude";

    /**
     * KEY_SCALE
     */
    public static final String KEY_SCALE = "scale";

    /**
     * KEY_DATA
     */
    public static final String KEY_DATA = "data";

    /**
     * Latitude bounds are in degrees; the longitude bounds below span -180 to 180.
     */
    public static final int LATITUDE_MIN = -90;

    public static final int LATITUDE_MAX = 90;

    public static final int LONGITUDE_MIN = -180;

    public static final int LONGITUDE_MAX = 180;

    /**
     * View ids of the custom location pages.
     */
    public interface CustomResource {
        /**
         * These are hard-coded ids for views built in code; the lint suppression is needed because
         * plain integers are not generated resource ids.
         */
        @SuppressLint("ResourceType")
        @IdRes
        int RECYCLER_VIEW_NAME_RES_ID = 1001;

        @SuppressLint("ResourceType")
        @IdRes
        int RECYCLER_VIEW_ADDRESS_RES_ID = 1002;

        @SuppressLint("ResourceType")
        @IdRes
        int RECYCLER_VIEW_CHECK_RES_ID = 1003;

        @SuppressLint("ResourceType")
        @IdRes
        int TOOLBAR_SEARCH_RES_ID = 1004;

        @SuppressLint("ResourceType")
        @IdRes
        int TOOLBAR_CONFIRM_RES_ID = 1005;

        @SuppressLint("ResourceType")
        @IdRes
        int TOOLBAR_EDIT_RES_ID = 1006;

        @SuppressLint("ResourceType")
        @IdRes
        int TOOLBAR_TITLE_RES_ID = 1007;

    }

    /**
     * Source-retained marker that lists the location modes as int constants: 0 default, 1 open, 2
     * choose.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface LocationType {
        int DEFAULT = 0;

        int OPEN_LOCATION = 1;

        int CHOOSE_LOCATION = 2;
    }

    /**
     * Uses a light status bar with the status bar color resource.
     */
    public static void setStatusBar(Activity activity) {
        Window window = activity.getWindow();
        // The light status bar flag is ORed into the existing visibility bits so flags already set
        // are kept, and LAYOUT_STABLE is added in the same call.
        int flag = window.getDecorView().getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        window.getDecorView().setSystemUiVisibility(flag | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS must be set for setStatusBarColor to take effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // The color is read through the window's context using a fixed numeric resource id.
        window.setStatusBarColor(window.getContext().getResources().getColor(1896219838));
    }

    /**
     * Converts dp to px.
     */
    public static int dp2px(Context context, float dpValue) {
        // applyDimension multiplies by the display density and the cast truncates; at density
        // 2.75, 10 dp gives 27.5, so the method returns 27.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dpValue, context.getResources().getDisplayMetrics());
    }
}
