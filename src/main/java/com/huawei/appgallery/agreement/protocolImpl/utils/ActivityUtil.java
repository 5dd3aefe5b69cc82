/*
 * Two activity helpers: one reports whether an activity is null, finishing or, on API 21 and up,
 * destroyed, so callers can skip UI work on it. The other drops the window title and, on API 19
 * and up, makes the status bar translucent.
 */
package com.huawei.appgallery.agreement.protocolImpl.utils;

import android.app.Activity;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

import com.huawei.appgallery.agreement.AgreementLog;

public abstract class ActivityUtil {
    private static final String TAG = "ActivityUtil";

    /**
     * 检查Activity结束标记
     *
     * @param activity 当前的activity
     * @return 设置是否销毁
     */
    public static boolean isActivityDestroyed(Activity activity) {
        if (activity == null) {
            return true;
        }

        // On API levels below 21, isDestroyed is not consulted, so only isFinishing decides.
        if (activity.isFinishing() || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
            && activity.isDestroyed())) {
            AgreementLog.LOG.w(TAG, "The activity is finishing.");
            return true;
        }

        return false;
    }

    /**
     * 设置页面无主题，即Activity不显示标题状态栏
     *
     * @param activity 目标activity
     */
    public static void requestNoTitle(Activity activity) {
        if (activity == null) {
            return;
        }

        // requestWindowFeature must run before the activity sets its content view, or Android
        // throws.
        activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }
}
