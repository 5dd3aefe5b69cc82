// Stand-in for the swan SDK's general helpers (outside code): main-thread posting and version.
package com.baidu.swan.apps.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.baidu.searchbox.common.runtime.AppRuntime;
import com.baidu.swan.apps.launch.model.SwanAppLaunchInfo;

public final class SwanAppUtils {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private SwanAppUtils() {
    }

    public static void postOnUi(Runnable runnable) {
        MAIN.post(runnable);
    }

    public static void postOnUi(Runnable runnable, long delayMillis) {
        MAIN.postDelayed(runnable, delayMillis);
    }

    public static void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            MAIN.post(runnable);
        }
    }

    public static Uri getUri(String url) {
        return TextUtils.isEmpty(url) ? null : Uri.parse(url);
    }

    public static String getVersionName() {
        Context context = AppRuntime.getAppContext();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            return "";
        }
    }

    /** A program's icon from the image cache; only a local file is here, else null. */
    public static Bitmap getAppIconByFresco(String iconUrl, String tag, boolean needRound) {
        return SwanAppFrescoImageUtils.decodeLocal(iconUrl);
    }

    /** The launch info carries no icon address here, so no icon. */
    public static Bitmap getAppIconByFresco(SwanAppLaunchInfo launchInfo, String tag, boolean needRound) {
        return null;
    }
}
