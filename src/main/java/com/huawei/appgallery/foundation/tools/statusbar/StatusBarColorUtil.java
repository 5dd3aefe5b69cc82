/*
 * Status-bar and navigation-bar colour helpers, each forwarding its arguments unchanged to
 * StatusBarUtil.
 */
package com.huawei.appgallery.foundation.tools.statusbar;

import android.app.Activity;
import android.view.Window;

import androidx.annotation.ColorRes;

import com.huawei.fastapp.StatusBarUtil;

public class StatusBarColorUtil {
    public static void changeStatusBarColor(Activity activity, @ColorRes int backColorId) {
        StatusBarUtil.changeStatusBarColor(activity, backColorId);
    }

    /**
     * Both ids are colour resources and are passed through untouched.
     */
    public static void changeStatusBarColor(Activity activity, @ColorRes int backColorId, @ColorRes int darkBackColorId) {
        StatusBarUtil.changeStatusBarColor(activity, backColorId, darkBackColorId);
    }

    public static void setTranslucentStatus(Window window) {
        StatusBarUtil.setTranslucentStatus(window);
    }

    public static void setNaviBarTextColor(Window window, int color) {
        StatusBarUtil.setNaviBarTextColor(window, color);
    }

    public static void setStatusBarTextColor(Window window, int color) {
        StatusBarUtil.setStatusBarTextColor(window, color);
    }

    public static void setTextColor(Window window, int color) {
        StatusBarUtil.setTextColor(window, color);
    }

    public static boolean isNewHwHint() {
        return StatusBarUtil.isNewHwHint();
    }

}
