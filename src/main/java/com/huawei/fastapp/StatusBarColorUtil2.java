/*
 * Colours a window's status and navigation bars and chooses light or dark bar icons to match. The
 * entry points set the bar colours and call applyLightStatusBar, which picks system UI visibility
 * flags by manufacturer, MIUI properties and EMUI version. They then call
 * updateNavigationBarIcons, which tests the navigation bar colour for darkness. The icon helpers
 * return early unless isStatusBarTintSupported, which combines two static flags cached when the
 * class is loaded.
 */
package com.huawei.fastapp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;

import com.huawei.appgallery.aguikit.device.StatusBarColor;
import com.huawei.appgallery.aguikit.emui.EMUISupportUtil;
import com.huawei.appgallery.datastorage.systemproperties.SystemPropertiesEx;
import com.huawei.appgallery.foundation.deviceinfo.DeviceInfoUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class StatusBarColorUtil2 {
    /**
     * DARK_MODE_ENABLED stands for a dark bar background, so the helpers clear the light-bar flags
     * and the icons render light. DARK_MODE_DISABLED sets those flags for dark icons, and any
     * other value changes nothing.
     */
    public static final int DARK_MODE_ENABLED = 1;
    public static final int DARK_MODE_DISABLED = 0;
    public static final String TAG = "StatusBarColor";
    /**
     * Equals 16 and is added instead of SYSTEM_UI_FLAG_LIGHT_STATUS_BAR for vivo, OPPO and Google
     * devices below API 23.
     */
    public static final int DEFAULT_FLAG_BIT = 1 << 4;
    // MIUI 版本号属性
    public static final String MIUI_UI_VERSION_CODE_PROPERTY = "ro.miui.ui.version.code";

    // MIUI 版本名属性
    public static final String MIUI_UI_VERSION_NAME_PROPERTY = "ro.miui.ui.version.name";

    // MIUI 内部存储属性
    public static final String MIUI_STORAGE_PROPERTY = "ro.miui.internal.storage";

    public static final String SAMSUNG_MANUFACTURER = "samsung";

    /**
     * Both values are read once during class initialisation and are not refreshed afterwards.
     */
    public static boolean newHwHintEnabled = StatusBarColor.getInstance().getNewHwHintProperties();
    public static boolean isHuaweiBrand = DeviceInfoUtil.isHwBrand();

    // 根据导航栏背景色设置导航栏图标颜色
    public static void updateNavigationBarIcons(Window window) {
        if (!isStatusBarTintSupported()) {
            return;
        }
        // A dark navigation bar clears the light-navigation flag so the icons render light; a
        // light bar gets dark icons.
        if (ColorUtils4.isDarkColor(window.getNavigationBarColor())) {
            setNavBarDarkIcons(window, DARK_MODE_ENABLED);
        } else {
            setNavBarDarkIcons(window, DARK_MODE_DISABLED);
        }
    }


    @SuppressLint("ResourceType")
    public static void applyStatusAndNavColor(@NonNull Window window, @ColorRes int statusColor, @ColorRes int navigationColor) {
        // Both arguments are colour resource ids, and a value of 0 or less leaves that bar
        // untouched, so each bar can be updated on its own.
        if (statusColor > 0)  {
            //设置状态栏背景色透明
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // The translucent flag is cleared and system-bar backgrounds enabled before
            // setStatusBarColor, because the colour is not drawn without them.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(window.getContext().getResources().getColor(statusColor));

            //设置状态栏图标颜色
            applyLightStatusBar(window);
        }

        //设置导航栏背景色
        if (navigationColor > 0) {
            window.setNavigationBarColor(window.getContext().getResources().getColor(navigationColor));
            updateNavigationBarIcons(window);
        }
    }


    /**
     * The same colour resource is used for both bars.
     */
    public static void setStatusBarColorRes(Activity activity, @ColorRes int color) {
        changeStatusBarColor(activity, color, color);
    }

    /**
     * 改变状态栏颜色
     *
     * @param activity        Activity
     * @param statusbarColor  状态栏颜色
     * @param navigationColor 导航栏颜色
     */
    public static void changeStatusBarColor(
            Activity activity, @ColorRes int statusbarColor, @ColorRes int navigationColor) {
        if (activity == null) {
            AppLogger.e(TAG, " changeStatusBarColor activity is null");
            return;
        }
        applyStatusAndNavColor(activity.getWindow(), statusbarColor, navigationColor);
    }

    /**
     * Unlike applyStatusAndNavColor, this takes colour values rather than resource ids and always
     * sets both bars.
     */
    public static void setStatusAndNavBarColors(@NonNull Activity activity, int statusbarColor, int navigationColor) {
        Window window = activity.getWindow();

        //设置状态栏背景色透明
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(statusbarColor);

        //设置状态栏图标颜色
        applyLightStatusBar(window);

        //设置导航栏背景色
        window.setNavigationBarColor(navigationColor);
        updateNavigationBarIcons(window);
    }


    /**
     * 默认浅色主题
     *
     * @param window Android窗口
     */
    public static void applyLightStatusBar(@NonNull Window window) {
        int flag = window.getDecorView().getSystemUiVisibility();
        // vivo, OPPO and Google are matched by manufacturer name regardless of case.
        boolean isNeedCompatible =
                Build.MANUFACTURER.equalsIgnoreCase("VIVO")
                        || Build.MANUFACTURER.equalsIgnoreCase("OPPO")
                        || Build.MANUFACTURER.equalsIgnoreCase("GOOGLE");
        if (isNeedCompatible) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                flag |= DEFAULT_FLAG_BIT;
            } else {
                /**
                 * vivo, OPPO, Google在SDK >=23, 使用SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                 */
                flag |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }

        } else {
            // Samsung gets the light-status flag only from API 23 and only when
            // SystemUtils2.hasCustomColor is false; otherwise it goes on to the MIUI and EMUI
            // checks.
            if (isSamsungDevice() && !SystemUtils2.hasCustomColor() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                flag |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else if (isMiui()) {
                /**
                 * MIUI 同时使用其提供的状态栏深色模式
                 */
                flag |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                // MIUI gets the standard flag and also its own extra window flag.
                setMiuiDarkStatusBar(window);
            } else if (isEmui()) {
                /**
                 * EMUI 不修改状态栏图标颜色
                 */

            } else {
                flag |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
        }
        // The flags are written back once, and the EMUI branch writes back the value it read
        // unchanged.
        window.getDecorView().setSystemUiVisibility(flag);

        // On Samsung without a custom colour, this also sets the light navigation flag from API
        // 26, provided tinting is supported.
        if (isSamsungDevice() && !SystemUtils2.hasCustomColor()) {
            setStatusBarDarkMode(window, DARK_MODE_DISABLED);
        }

        // vivo、OPPO、Google 手机根据状态栏背景色调整图标颜色
        if (isNeedCompatible && ColorUtils4.isDarkColor(window.getStatusBarColor())) {
            StatusBarColorUtil2.setStatusBarDarkMode(window, DARK_MODE_ENABLED);
        }

    }

    public static boolean hasSystemProperty(String key) {
        // A property counts as present only when its value is non-empty, since "" is the default.
        String value = SystemPropertiesEx.get(key, "");
        return !StringUtils2.isEmpty(value);
    }

    public static boolean isEmui() {
        // Any EMUI version above 0 counts as EMUI.
        return EMUISupportUtil.getInstance().getEmuiVersion() > 0;
    }

    public static boolean isMiui() {
        // Any one of the three properties is enough to treat the device as MIUI.
        return hasSystemProperty(MIUI_UI_VERSION_CODE_PROPERTY)
                || hasSystemProperty(MIUI_UI_VERSION_NAME_PROPERTY)
                || hasSystemProperty(MIUI_STORAGE_PROPERTY);
    }

    public static boolean isStatusBarTintSupported() {
        // This is false only when isHuaweiBrand is true and newHwHintEnabled is false.
        return newHwHintEnabled || !isHuaweiBrand;
    }

    public static boolean isSamsungDevice() {
        return Build.MANUFACTURER.equalsIgnoreCase(SAMSUNG_MANUFACTURER);
    }

    // 设置MIUI statusBar深色模式
    public static void setMiuiDarkStatusBar(@NonNull Window window) {
        Class clazz = window.getClass();
        try {
            // Any lookup or invocation failure below is logged and ignored, which leaves only the
            // standard light-status flag in effect.
            Class<?> layoutParams =
                    Class.forName("android.view.MiuiWindowManager$LayoutParams");
            int darkModeFlag =
                    layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE").getInt(layoutParams);
            Method setExtraFlags = clazz.getMethod("setExtraFlags", int.class, int.class);
            // The flag is passed as both value and mask, so only that bit is turned on.
            setExtraFlags.invoke(window, darkModeFlag, darkModeFlag);
        } catch (ClassNotFoundException e) {
            AppLogger.e(TAG, "ClassNotFoundException");
        } catch (NoSuchFieldException e) {
            AppLogger.e(TAG, "NoSuchFieldException");
        } catch (IllegalAccessException e) {
            AppLogger.e(TAG, "IllegalAccessException");
        } catch (NoSuchMethodException e) {
            AppLogger.e(TAG, "NoSuchMethodException");
        } catch (InvocationTargetException e) {
            AppLogger.e(TAG, "InvocationTargetException");
        }
    }

    // 修改Android8.0导航栏icon
    public static void setNavBarDarkIcons(Window window, int type) {
        if (!isStatusBarTintSupported()) {
            return;
        }

        // The light navigation bar flag exists from API 26, and below that the window is left
        // unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (type == DARK_MODE_ENABLED) {
                int flag = window.getDecorView().getSystemUiVisibility() & (~View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
                window.getDecorView().setSystemUiVisibility(flag);
            } else if (type == DARK_MODE_DISABLED) {
                int flag = window.getDecorView().getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
                window.getDecorView().setSystemUiVisibility(flag);
            }
        }
    }

    // 修改M状态栏icon
    public static void setStatusBarDarkIcons(Window window, int type) {
        if (!isStatusBarTintSupported()) {
            return;
        }

        // The light status bar flag exists from API 23, and below that the window is left
        // unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (type == DARK_MODE_ENABLED) {
                int flag = window.getDecorView().getSystemUiVisibility() & (~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                window.getDecorView().setSystemUiVisibility(flag);
            } else if (type == DARK_MODE_DISABLED) {
                int flag = window.getDecorView().getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                window.getDecorView().setSystemUiVisibility(flag);
            }
        }
    }

    // 修改Android8.0状态栏和导航栏icon
    public static void setStatusBarDarkMode(Window window, int type) {
        if (!isStatusBarTintSupported()) {
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (type == DARK_MODE_ENABLED) {
                // Both light flags are cleared in a single update so that status and navigation
                // icons switch together.
                int flag = window.getDecorView().getSystemUiVisibility() & (~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR & ~View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
                window.getDecorView().setSystemUiVisibility(flag);
            } else if (type == DARK_MODE_DISABLED) {
                int flag = window.getDecorView().getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
                window.getDecorView().setSystemUiVisibility(flag);
            }
        }
    }

    // 设置状态栏透明
    public static void makeStatusBarTransparent(Window window) {
        // When tinting is not supported, the window falls back to the translucent status flag.
        // Otherwise content is laid out under the status bar and the bar colour is made
        // transparent.
        if (!isStatusBarTintSupported()) {
            // 透明状态栏
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else {
            View decorView = window.getDecorView();
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility()
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }
}
