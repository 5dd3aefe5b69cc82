// Stand-in for the swan SDK's UI helpers (outside code): unit and screen metrics.
package com.baidu.swan.apps.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.view.View;

import com.baidu.searchbox.common.runtime.AppRuntime;

public final class SwanAppUIUtils {
    private SwanAppUIUtils() {
    }

    private static DisplayMetrics metrics(Context context) {
        Context c = context != null ? context : AppRuntime.getAppContext();
        return c != null ? c.getResources().getDisplayMetrics() : Resources.getSystem().getDisplayMetrics();
    }

    public static float dp2pxf(float dp) {
        return dp * metrics(null).density;
    }

    public static int dp2px(float dp) {
        return Math.round(dp2pxf(dp));
    }

    public static int dip2px(Context context, float dp) {
        return Math.round(dp * metrics(context).density);
    }

    public static int getDisplayWidth(Context context) {
        return metrics(context).widthPixels;
    }

    public static int getStatusBarHeight() {
        Context c = AppRuntime.getAppContext();
        if (c == null) {
            return 0;
        }
        int id = c.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? c.getResources().getDimensionPixelSize(id) : 0;
    }

    public static int getCustomStatusBarHeight() {
        return getStatusBarHeight();
    }

    public static Pair<Integer, Integer> getCurScreenSize(Activity activity) {
        DisplayMetrics dm = metrics(activity);
        return new Pair<>(dm.widthPixels, dm.heightPixels);
    }

    /** Draws the top activity's window into a bitmap; null when no swan page is in front. */
    public static Bitmap getFullScreenshot() {
        Activity activity = com.baidu.swan.apps.runtime.Swan.get().getActivity();
        if (activity == null) {
            return null;
        }
        View root = activity.getWindow().getDecorView();
        if (root.getWidth() <= 0 || root.getHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        return bitmap;
    }
}
