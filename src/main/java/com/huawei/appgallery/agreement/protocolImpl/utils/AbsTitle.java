/*
 * Colors an activity's status bar and navigation bar from color resources and makes status-bar
 * text and icons dark. changeStatusBarColor checks the API level and the window, then
 * changeBarColor sets each bar only when its resource id is positive. Coloring the status bar also
 * calls changeTextColor, which adds the light-status-bar flag, adds an extra bit on OPPO devices,
 * and on MIUI devices calls setExtraFlags through reflection. A device counts as MIUI when any of
 * three system properties has a value.
 */
package com.huawei.appgallery.agreement.protocolImpl.utils;

import android.app.Activity;
import android.os.Build;
import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.huawei.appgallery.agreement.AgreementLog;
import com.huawei.appgallery.base.os.HwSystemProperties;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Tools for title color
 */
public abstract class AbsTitle {
    private static final String TAG = "AbsTitle";

    private static final String KEY_MIUI_VERSION_CODE = "ro.miui.ui.version.code";

    private static final String KEY_MIUI_VERSION_NAME = "ro.miui.ui.version.name";

    private static final String KEY_MIUI_INTERNAL_STORAGE = "ro.miui.internal.storage";

    /**
     * 改变状态栏和导航栏颜色
     *
     * @param activity 当前的activity
     * @param barResId 状态栏颜色
     * @param navigationBarResId 导航栏颜色
     */
    public static void changeStatusBarColor(@NonNull Activity activity, @ColorRes int barResId,
        @ColorRes int navigationBarResId) {
        // Before Lollipop, the Window bar-color methods do not exist, so the call does nothing.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        Window window = activity.getWindow();
        if (window == null) {
            return;
        }
        changeBarColor(window, barResId, navigationBarResId);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private static void changeBarColor(Window window, int barResId, int navigationBarResId) {
        // An id of 0 or less skips that bar, so a caller can pass (colorId, 0) to recolor only the
        // status bar.
        if (barResId > 0) {
            // finally change the color
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // setStatusBarColor has an effect only when the window draws the system bar
            // backgrounds and the translucent-status flag is cleared, hence the two flag changes
            // first.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(window.getContext().getResources().getColor(barResId));
            changeTextColor(window);
        }
        if (navigationBarResId > 0) {
            window.setNavigationBarColor(window.getContext().getResources().getColor(navigationBarResId));
        }
    }

    // 使状态栏文字和图标显示为深色，OPPO手机额外加上0x10标志位
    private static void changeTextColor(Window window) {
        // The new flag is ORed into the current visibility flags so that flags already set on the
        // decor view are kept.
        int flags = window.getDecorView().getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        if (isOPPO()) {
            flags |= 0x10;
        }

        window.getDecorView().setSystemUiVisibility(flags);

        if (isMIUI()) {
            setMiuiStatusBarLightMode(window);
        }
    }

    // 设置小米背景黑白文字
    private static void setMiuiStatusBarLightMode(Window window) {
        Class<? extends Window> clazz = window.getClass();
        try {
            int darkModeFlag = 0;
            // This class, its field and setExtraFlags exist only on MIUI builds; when any is
            // missing, the exception is logged at info level and the window stays as it was.
            Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
            // The field is static, so the object passed to getInt is ignored.
            darkModeFlag = field.getInt(layoutParams);
            Method setExtraFlags = clazz.getMethod("setExtraFlags", int.class, int.class);
            setExtraFlags.invoke(window, darkModeFlag, darkModeFlag);
        } catch (ClassNotFoundException e) {
            AgreementLog.LOG.i(TAG, "In setMiuiStatusBarLightMode ClassNotFoundException.");
        } catch (NoSuchFieldException e) {
            AgreementLog.LOG.i(TAG, "In setMiuiStatusBarLightMode NoSuchFieldException.");
        } catch (NoSuchMethodException e) {
            AgreementLog.LOG.i(TAG, "In setMiuiStatusBarLightMode NoSuchMethodException.");
        } catch (Exception e) {
            AgreementLog.LOG.w(TAG, "In setMiuiStatusBarLightMode Exception: " + e);
        }
    }

    private static boolean isOPPO() {
        String manufacturer = Build.MANUFACTURER;
        // The manufacturer string is compared without regard to case, so "oppo" and "OPPO" both
        // match.
        if (manufacturer.equalsIgnoreCase("OPPO")) {
            return true;
        }
        return false;
    }

    private static boolean isMIUI() {
        String versionCode = HwSystemProperties.get(KEY_MIUI_VERSION_CODE, null);
        String versionName = HwSystemProperties.get(KEY_MIUI_VERSION_NAME, null);
        String storage = HwSystemProperties.get(KEY_MIUI_INTERNAL_STORAGE, null);
        // A value for any one of the three properties is enough; false comes back only when all
        // three are null.
        if (versionCode == null && versionName == null && storage == null) {
            return false;
        }
        return true;
    }
}
