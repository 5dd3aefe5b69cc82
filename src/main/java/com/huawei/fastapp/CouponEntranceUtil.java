/*
 * Helper routines for a coupon entrance overlay. They read A/B-test config for the on/off switch
 * and the display delay, and place the entrance in a FrameLayout using resource dimensions, status
 * and navigation bar heights and notch detection. They also check process visibility and installed
 * packages, and launch other apps by deep link or explicit component. All methods are static and
 * keep no state; getWindowMode feeds openLiteGame, while hasNotch and getStatusBarHeight feed
 * buildLayoutParams.
 */
package com.huawei.fastapp;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.huawei.android.app.ActivityManagerEx;
import com.huawei.appgallery.base.os.HwSystemProperties;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickapp.ipcapi.RunModeManager;
import com.huawei.quickgame.module.ad.control.AbTestConfigSp;
import com.huawei.quickgame.quickmodule.utils.DeviceInfoUtil;

import java.lang.reflect.Method;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 优惠券入口工具类
 */
public final class CouponEntranceUtil {
    public static final String TAG = "CouponEntranceUtil";

    /**
     * 默认值5，表示全屏模式
     */
    public static final int DEFAULT_WINDOW_MODE = 5;

    /**
     * dp to px
     *
     * @param context Context
     * @param dpValue 提供需要转成px的dp值
     * @return px
     */
    public static int dpToPx(Context context, float dpValue) {
        // Example: with density 2.75, 10 dp gives 27.5 + 0.5 = 28.0, which the int cast truncates
        // to 28.
        final float scale = context.getResources().getDisplayMetrics().density;

        /* +0.5表示四舍五入*/
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 获取延时时间
     *
     * @param context Context
     * @return 小于0无效，大于0有效
     */
    public static int getDelayTime(Context context) {
        try {
            // A missing key yields the "-1" default, which fails the sign check below and returns
            // -1.
            AbTestConfigSp abTestConfigSp = new AbTestConfigSp(context);

            // 延迟出入口时间，默认有符号值（单位:毫秒）
            String delayTime =
                abTestConfigSp.getString("ab_test_coupon_entrance_delay_time", "-1");
            if (delayTime == null || delayTime.isEmpty()) {
                FastLogUtils.eF(TAG, "null delayTime.");
                return -1;
            }

            // A non-numeric value such as "abc" throws NumberFormatException, caught below as -1;
            // "0" passes the check and is returned as 0.
            int result = Integer.parseInt(delayTime);
            if (result < 0) {
                FastLogUtils.eF(TAG, "invalid delayTime.");
                return -1;
            } else {
                return result;
            }
        } catch (Exception e) {
            FastLogUtils.eF(TAG, "getDelayTime Exception: " + e.getMessage());
            return -1;
        }
    }

    /**
     * 构造入口布局参数
     *
     * @param activity Activity
     * @param displayInfo DisplayInfo
     * @param isLandscape 是否横屏幕
     * @param hideStatusBar true：隐藏status bar
     * @return FrameLayout.LayoutParams
     */
    public static FrameLayout.LayoutParams buildLayoutParams(Activity activity, DisplayInfo displayInfo,
        boolean isLandscape, boolean hideStatusBar) {
        // Both dimensions wrap content, so only gravity and margins position the entrance.
        FrameLayout.LayoutParams params =
            new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // 设置入口在右侧
        params.gravity = Gravity.END;

        // 设置入口离右侧的距离（横竖屏使用不同的尺寸资源）
        int marginEnd = activity.getResources().getDimensionPixelSize(isLandscape ? 1896284709 : 1896284710);

        // Base top offset; the status bar height is added to it or not in the branch below.
        int topOffset = activity.getResources().getDimensionPixelSize(1896284244);

        boolean isMagicUI = displayInfo.isMagicUI();

        // 低矮按钮栏手机在横屏、未隐藏nav bar状态下需要增加nav bar的高度作为右边间距
        if (DeviceInfoUtil.isLandscape(activity) && !isMagicUI && ScreenUtils2.hasNavBarSpace(activity)) {
            FastLogUtils.iF(TAG, "add navigation bar height: " + ScreenUtils2.getNavigationBarHeight(activity));
            marginEnd += ScreenUtils2.getNavigationBarHeight(activity);
        }

        params.setMarginEnd(marginEnd);

        // Top margin = status bar + offset when isMagicUI is true with a notch, portrait
        // orientation and a visible status bar. In every other case, it is offset alone if
        // isMagicUI is true, else offset + status bar. Example: status bar 80 px and offset 24 px
        // give 104 in the first and non-MagicUI cases, and 24 when isMagicUI is true without a
        // notch.
        if (displayInfo.isMagicUI() && hasNotch(activity) && activity.getResources().getConfiguration().orientation
            == Configuration.ORIENTATION_PORTRAIT && !hideStatusBar) {
            FastLogUtils.iF(TAG, "coupon entrance top margin first.");
            params.topMargin = getStatusBarHeight(activity) + topOffset;
        } else {
            FastLogUtils.iF(TAG, "coupon entrance top margin second.");
            params.topMargin = !isMagicUI ? topOffset + getStatusBarHeight(activity) : topOffset;
        }

        return params;
    }

    /**
     * get status bar height
     *
     * @param context Context
     * @return status bar height
     */
    public static int getStatusBarHeight(Context context) {
        // getIdentifier returns 0 when the platform dimen is absent, which triggers the
        // app-resource fallback below.
        int result = context.getResources()
            .getIdentifier("status_bar_height", "dimen", "android");

        // 系统资源不存在时使用默认的状态栏高度资源
        if (result <= 0) {
            result = 1896284730;
        }
        return context.getResources().getDimensionPixelSize(result);
    }

    /**
     * 分屏时，framework的开关属性为true，才能使用该属性，默认全屏
     *
     * @return 窗口模式
     */
    public static int getWindowMode() {
        // Returns 5 unless the multi-window property is on, in which case 102 is returned.
        int windowMode = DEFAULT_WINDOW_MODE;
        if (isMultiWindowSupported()) {
            FastLogUtils.iF(TAG, "support HwMultiWindow");
            windowMode = 102;
        }

        return windowMode;
    }

    /**
     * 判断进程是否在后台
     *
     * @param context Context
     * @return true 表示在后台
     */
    public static boolean isAppInBackground(Context context) {
        boolean inBackground = false;
        // Matching is by the current process name, so only this process's entry in the running
        // list decides the result.
        String processName = ProcessUtils.getCurrentProcessName(context);
        FastLogUtils.iF(TAG, "processName: " + processName);

        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // If no entry matches the name, the loop ends without a match and the method reports false
        // (foreground).
        List<RunningAppProcessInfo> backgroundProcesses = am.getRunningAppProcesses();
        for (RunningAppProcessInfo backgroundProcess : backgroundProcesses) {
            // 找到对应进程
            if (backgroundProcess.processName.equals(processName)) {
                FastLogUtils.iF(TAG,
                    "backgroundProcesses " + backgroundProcess.processName + "importance: "
                        + backgroundProcess.importance);

                // 优先级数值大于IMPORTANCE_VISIBLE(200)表示进程不可见
                inBackground = backgroundProcess.importance > RunningAppProcessInfo.IMPORTANCE_VISIBLE;
                break;
            }
        }

        return inBackground;
    }

    /**
     * 优惠券入口功能总开关
     *
     * @param context Context
     * @return true表示使能
     */
    public static boolean isFeatureEnabled(Context context) {
        // Only the exact string "1" enables the feature; the "-1" default for a missing key and
        // any other value disable it.
        String isFeatureEnabled =
            new AbTestConfigSp(context).getString("ab_test_coupon_entrance_feature", "-1");
        if (!"1".equals(isFeatureEnabled)) {
            FastLogUtils.eF(TAG, "coupon entrance feature close.");
            return false;
        }

        // Child mode disables the entrance even when the A/B switch is on.
        if (RunModeManager.getInstance().isChildMode()) {
            FastLogUtils.eF(TAG, "child mode.");
            return false;
        }

        return true;
    }

    /**
     * 判断包名对应的应用是否已安装
     *
     * @param context Context
     * @param pkgName 包名
     * @return true表示已安装
     */
    public static boolean isInstalled(Context context, String pkgName) {
        try {
            // Any exception from the lookup, such as an unknown package, makes the method return
            // false.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(pkgName, 16384);
            return packageInfo != null;
        } catch (Exception e) {
            new StringBuilder().append("isInstalled meet exception： ").append(e.getMessage());
        }

        return false;
    }

    /**
     * 判断包名对应的应用是否已安装且不低于某版本对应的版本号
     *
     * @param context Context
     * @param pkgName 包名
     * @param versionCode 版本
     * @return true表示已安装
     */
    public static boolean isInstalledWithVersion(Context context, String pkgName, int versionCode) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(pkgName, 16);
            if (packageInfo != null) {
                // Example: installed versionCode 120 against a required 100 returns true; against
                // 130 it returns false.
                return packageInfo.versionCode >= versionCode;
            }
        } catch (Exception e) {
            new StringBuilder().append("isInstalled meet exception: ").append(e.getMessage());
        }

        return false;
    }

    /**
     * 判断手机是否有刘海屏
     *
     * @param context Context
     * @return true表示有刘海
     */
    public static boolean hasNotch(Context context) {
        boolean hasCut = false;
        try {
            ClassLoader classLoader = context.getClassLoader();
            // The class is loaded by name through reflection, so on devices without it
            // ClassNotFoundException is caught and the method returns false.
            Class<?> notchClass = classLoader.loadClass("com.huawei.android.util.HwNotchSizeUtil");

            Method method = notchClass.getMethod("hasNotchInScreen");
            // The method is static, so it is invoked with a null receiver; a non-Boolean result is
            // treated as no notch.
            Object result = method.invoke(null);
            if (!(result instanceof Boolean)) {
                FastLogUtils.eF(TAG, "obj cannot cast Boolean");
                return false;
            }

            hasCut = (Boolean) result;
        } catch (ClassNotFoundException e) {
            FastLogUtils.eF(TAG, "hasNotchInScreen ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            FastLogUtils.eF(TAG, "hasNotchInScreen NoSuchMethodException");
        } catch (Exception e) {
            FastLogUtils.eF(TAG, "hasNotchInScreen Exception");
        }

        return hasCut;
    }

    /**
     * 是否支持分屏（终端属性开关）
     *
     * @return true 终端属性已打开
     */
    public static boolean isMultiWindowSupported() {
        return HwSystemProperties.getBoolean("ro.config.hw_multiwindow_optimization",
            false);
    }

    /**
     * 通过deeplink拉起外部其它应用
     *
     * @param mActivity 传入目标页面
     * @param deeplink deeplink
     */
    public static void openByDeeplink(Activity mActivity, String deeplink) {
        try {
            // No FLAG_ACTIVITY_NEW_TASK is added, so this relies on being given an Activity
            // context. A failed launch, such as no handler for the URI, is only logged.
            Intent intent = new Intent().setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(deeplink));
            mActivity.startActivity(intent);
        } catch (Exception e) {
            FastLogUtils.eF(TAG, "openByDeeplink Exception" + e.getMessage());
        }
    }

    /**
     * 打开小游戏
     *
     * @param activity Activity
     * @param deeplink deeplink
     */
    public static void openLiteGame(Activity activity, String deeplink) {
        int mWindowMode = CouponEntranceUtil.getWindowMode();

        Intent quickGameIntent = new Intent().setAction(Intent.ACTION_VIEW);
        quickGameIntent.setData(Uri.parse(deeplink));
        // The package restriction makes only that one app resolve the deep link, and NEW_TASK
        // starts it in its own task.
        quickGameIntent.setPackage("com.petal.litegames");
        quickGameIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // ActivityOptions.makeBasic needs API 23. Older devices fall back to openByDeeplink, which
        // drops both the package restriction and the window mode.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            FastLogUtils.iF(TAG, "open with window mode");
            ActivityOptions activityOptions = ActivityOptions.makeBasic();
            // Catching Throwable also covers linkage errors from the extension API, so the launch
            // still proceeds with plain options if the window mode cannot be set.
            try {
                ActivityManagerEx.setLaunchWindowingMode(activityOptions, mWindowMode, activity);
            } catch (Throwable e) {
                FastLogUtils.eF(TAG, "setLaunchWindowingMode throwable: " + e.getMessage());
            }

            try {
                activity.startActivity(quickGameIntent, activityOptions.toBundle());
            } catch (Exception e) {
                FastLogUtils.eF(TAG, "startActivity catch exception:" + e.getMessage());
            }

        } else {
            FastLogUtils.iF(TAG, "open normal");
            openByDeeplink(activity, deeplink);
        }
    }

    /**
     * 打开卡片中心
     *
     * @param context Context
     */
    public static void openPetalAbility(Context context) {
        Intent intent = new Intent();
        // Explicit component target; NO_HISTORY keeps the launched screen out of the back stack,
        // and NEW_TASK allows starting it from a non-Activity context.
        intent.setClassName("com.huawei.hmsapp.litegames.hmservice",
            "com.huawei.litegames.widget.ability.CardListAbility");
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        Bundle bundle = new Bundle();
        // If the JSON payload cannot be built, the method returns without launching anything.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("hostPackageName", "com.huawei.gameassistant");
            jsonObject.put("formCardName", "");
            intent.putExtra("ext_params", jsonObject.toString());
        } catch (JSONException e) {
            FastLogUtils.eF(TAG, "openPetalFAByClass meet exception:" + e.getMessage());
            return;
        }

        // These flags travel as intent extras alongside ext_params for the target component to
        // read.
        bundle.putBoolean("ohos.extra.param.key.INSTALL_ON_DEMAND", true);
        bundle.putBoolean("isLoadAtomicSer", true);
        intent.putExtras(bundle);

        try {
            ActivityLauncher2.safeStartActivity(context, intent);
        } catch (Exception e) {
            FastLogUtils.eF(TAG, "openPetalFAByClass Exception" + e.getMessage());
        }
    }
}
