/*
 * Static screen-size, layout and system-service helpers for Android UI. Two shared DisplayMetrics
 * caches are filled lazily by the ensure, refresh and side-length methods: one holds the window
 * metrics and one holds the real full-display metrics. The unit conversions and size getters read
 * those caches. Whether a cached value is reused depends on ScreenUiHelper.isSupportCacheMetrics,
 * or, for the short and long side getters, on whether a foldable's display mode changed. Other
 * methods read dimension resources, system bar sizes, the top running task or the input method
 * service, and a separate one-time cache holds the status bar height.
 */
package com.huawei.fastapp;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.huawei.appgallery.aguikit.device.HwColumnSystemUtils;
import com.huawei.appgallery.aguikit.device.HwDisplaySafeInsetsUtils;
import com.huawei.appgallery.aguikit.device.HwNotchSizeUtils;
import com.huawei.appgallery.aguikit.widget.ScreenUiHelper;
import com.huawei.appgallery.foundation.deviceinfo.DeviceInfoUtil;
import com.huawei.appgallery.foundation.ui.framework.activity.AbstractBaseActivity;
import com.huawei.appgallery.foundation.ui.framework.cardframe.controller.CardParameter;
import com.huawei.appmarket.sdk.service.app.ApplicationWrapper;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.List;

/**
 * UI帮助类。
 */
public final class UiMetricsHelper {

    /**
     * Marks cachedStatusBarHeight as not yet read; getCachedStatusBarHeight keeps trying the
     * lookup while the field still holds this value.
     */
    public static final int INVALID_VALUE = -1;
    public static final String TAG = "UiHelper";
    public static int cachedStatusBarHeight = INVALID_VALUE;

    /**
     * Column count that splits the branches of getContentWidth and getGridItemWidth, and the
     * divisor used for quarter widths.
     */
    public static final int COLUMN_THRESHOLD = 4;

    /**
     * Window metrics shared by the conversions and the size getters. It is null until the first
     * ensure, refresh or side-length call.
     */
    public static DisplayMetrics cachedMetrics;
    /**
     * Real full-display metrics from getRealMetrics, read only by getFullHeight and getFullWidth.
     */
    public static DisplayMetrics fullMetrics;

    /**
     * getDisplayMetrics.
     *
     * @param context context
     * @return DisplayMetrics
     */
    public static DisplayMetrics getDisplayMetrics(Context context) {
        // If the context is null, or the window service or default display is missing, this
        // returns an unfilled DisplayMetrics instead of throwing.
        DisplayMetrics metrics = new DisplayMetrics();
        if (context == null) {
            return metrics;
        }
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm == null) {
            return metrics;
        }
        Display display = wm.getDefaultDisplay();

        if (display == null) {
            return metrics;
        }
        display.getMetrics(metrics);
        return metrics;
    }

    /**
     * get full screen Metrics, may use reflect.
     *
     * @param context context
     * @return DisplayMetrics
     */
    public static DisplayMetrics getRealMetrics(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        if (context == null) {
            return metrics;
        }
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();

        // Display.getRealMetrics is found by reflection and invoked on the default display. It
        // reports the whole display, including areas used by system bars, unlike getMetrics. Any
        // exception is logged and the unfilled metrics are returned.
        try {
            Method realMetrics = Class.forName("android.view.Display").
                    getMethod("getRealMetrics", DisplayMetrics.class);
            realMetrics.invoke(display, metrics);
        } catch (Exception e) {
            Logger6.warn(TAG, "get full display metrics error!" + e.toString());
        }
        return metrics;
    }

    /**
     * 获取屏幕短边长度.
     *
     * @param context Context
     * @return 屏幕短边长度
     */
    public static int getShortSide(Context context) {
        // Reloads on first use or after a foldable's display mode changes, whatever
        // isSupportCacheMetrics says. For example, 1080x2340 in portrait and 2340x1080 in
        // landscape both give 1080.
        if (cachedMetrics == null || DeviceInfoUtil.isFoldableDeviceDisplayModeChanged()) {
            cachedMetrics = getDisplayMetrics(context);
        }
        int width = cachedMetrics.widthPixels;
        int height = cachedMetrics.heightPixels;
        return width < height ? width : height;
    }

    public static void ensureMetrics(Context context) {
        // Keeps the cache only when caching is supported; otherwise every caller re-queries the
        // display.
        if (cachedMetrics == null || !ScreenUiHelper.isSupportCacheMetrics()) {
            cachedMetrics = getDisplayMetrics(context);
        }
    }

    public static void ensureFullMetrics(Context context) {
        if (fullMetrics == null || !ScreenUiHelper.isSupportCacheMetrics()) {
            fullMetrics = getRealMetrics(context);
        }
    }

    /**
     * 查询当前应用是否在顶层.
     *
     * @param context Context
     * @return 包名是否是用户当前的顶层应用
     */
    public static boolean isAppOnTop(Context context) {
        // Compares the application context's package with the top activity of the most recent
        // task. getRunningTasks(1) asks for a single task.
        String packageName = ApplicationWrapper.getInstance().getContext().getPackageName();
        ActivityManager activityManager = getActivityManager(context);

        List<ActivityManager.RunningTaskInfo> runningTasks = activityManager.getRunningTasks(1);
        if (runningTasks == null || runningTasks.size() <= 0) {
            return false;
        }
        ComponentName top = runningTasks.get(0).topActivity;
        return top != null && packageName.equals(top.getPackageName());
    }

    public static ActivityManager getActivityManager(Context context) {
        return (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    }

    /**
     * 判断是否为EMUI系统.
     *
     * @return boolean
     */
    public static boolean isEmui() {
        // True only when the EMUI version system property is present and not blank.
        String property = SystemPropertyUtils.get("ro.build.version.emui");
        return property != null && !property.trim().equals("");
    }

    /**
     * Refresh metrics.
     *
     * @param context Context
     */
    public static void refreshMetrics(Context context) {
        // Unconditional reload, whatever the caching flag says, for callers that know the display
        // changed.
        cachedMetrics = getDisplayMetrics(context);
    }

    public static void refreshFullMetrics(Context context) {
        fullMetrics = getRealMetrics(context);
    }

    /**
     * dpToPx.
     *
     * @param context context
     * @param dpValue dpValue
     * @return px
     */
    public static int dpToPx(Context context, int dpValue) {
        ensureMetrics(context);
        // The cast truncates: 10 dp at density 2.75 is 27.5 px, returned as 27.
        return (int) (dpValue * cachedMetrics.density);
    }

    /**
     * spToPx.
     *
     * @param context context
     * @param spValue spValue
     * @return px
     */
    public static int spToPx(Context context, int spValue) {
        ensureMetrics(context);
        // COMPLEX_UNIT_SP scales by scaledDensity, so the user's font scale is included; the
        // result is truncated to int.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, spValue, cachedMetrics);
    }

    /**
     * pxToDp.
     *
     * @param context context
     * @param pxValue pxValue
     * @return dp
     */
    public static int pxToDp(Context context, float pxValue) {
        ensureMetrics(context);
        // Adding 0.5 before the cast rounds to nearest: 27 px at density 2.75 gives 9.82 + 0.5,
        // returned as 10.
        return (int) (pxValue / cachedMetrics.density + 0.5f);
    }

    /**
     * 获取屏幕高度.
     *
     * @param context context
     * @return 屏幕高度
     */
    public static int getScreenHeight(Context context) {
        ensureMetrics(context);
        // Height of the app window area from getMetrics, not the real display height that
        // getFullHeight returns.
        return cachedMetrics.heightPixels;
    }

    public static int getMinScreenSize(Context context) {
        // Refreshes by the caching flag, unlike getShortSide, which refreshes on a foldable mode
        // change.
        ensureMetrics(context);
        int width = cachedMetrics.widthPixels;
        int height = cachedMetrics.heightPixels;
        return width < height ? width : height;
    }

    public static int getMaxScreenSize(Context context) {
        // Uses the same refresh rule as getShortSide but returns the longer side.
        if (cachedMetrics == null || DeviceInfoUtil.isFoldableDeviceDisplayModeChanged()) {
            cachedMetrics = getDisplayMetrics(context);
        }
        int width = cachedMetrics.widthPixels;
        int height = cachedMetrics.heightPixels;
        return width < height ? height : width;
    }

    public static int getFullHeight(Context context) {
        ensureFullMetrics(context);
        return fullMetrics.heightPixels;
    }

    public static int getFullWidth(Context context) {
        ensureFullMetrics(context);
        return fullMetrics.widthPixels;
    }

    public static boolean hasNotch() {
        return HwNotchSizeUtils.getInstance().hasNotchInScreen();
    }

    /**
     * 展示键盘.
     *
     * @param context context
     * @param et editText
     */
    public static void showSoftInput2(Context context, final View et) {
        try {
            // Any exception, for example from a missing service, is logged instead of thrown.
            InputMethodManager im = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            im.showSoftInput(et, InputMethodManager.SHOW_IMPLICIT);
        } catch (Exception e) {
            Logger6.error("UiHelper showSoftInput", "e = " + e.toString());
        }
    }

    /**
     * 隐藏键盘.
     *
     * @param context context
     * @param et editText
     */
    public static void hideSoftInput(Context context, final View et) {
        try {
            // A null view returns early; otherwise the keyboard is hidden through the view's
            // window token with flags 0.
            if (et == null) {
                return;
            }
            InputMethodManager im = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(et.getWindowToken(), 0);
        } catch (Exception e) {
            Logger6.warn("UiHelper hideSoftInput", "e = " + e.toString());
        }
    }

    /**
     * 获取内容区域宽度.
     *
     * @param context context
     * @return 内容宽度
     */
    public static int getContentWidth(Context context) {
        // With more than four columns, the column system supplies the width. Otherwise
        // multi-window uses the screen width and full screen uses the short side, so a landscape
        // phone still gets its portrait width.
        if (HwColumnSystemUtils.getColumnCount(context) > COLUMN_THRESHOLD) {
            return HwColumnSystemUtils.getContentTypeWidth(context, 0);
        }
        Activity currentActivity = AbstractBaseActivity.getCurrentActivity();
        // 没有当前activity时使用传入的activity判断多窗口
        if (currentActivity == null && context instanceof Activity) {
            currentActivity = (Activity) context;
        }
        if (ScreenUiHelper.isInMultiWindow(currentActivity)) {
            return ScreenUiHelper.getScreenWidth(context);
        }
        return getShortSide(context);
    }

    public static int getGridItemWidth(Context context, int columnCount) {
        // The short side minus the start and end screen paddings. Fewer than four columns divides
        // it by 3, exactly four divides it by 4, and more than four divides the unpadded short
        // side by the column count. For example, with a short side of 1080 and paddings of 48: 2
        // columns gives 984/3 = 328, 4 gives 246, and 6 gives 1080/6 = 180.
        int width = getShortSide(context) - ScreenUiHelper.getScreenPaddingStart(context) -
            ScreenUiHelper.getScreenPaddingEnd(context);
        if (columnCount < COLUMN_THRESHOLD) {
            return width / (COLUMN_THRESHOLD - 1);
        } else if (columnCount > COLUMN_THRESHOLD) {
            return getShortSide(context) / columnCount;
        } else {
            return width / COLUMN_THRESHOLD;
        }
    }

    public static int getQuarterWidth(Context context) {
        // The short side less twice a dimension resource, split into four with integer division.
        int width = getShortSide(context) - 2 *
            context.getResources().getDimensionPixelSize(1896285955);
        return width / COLUMN_THRESHOLD;
    }

    /**
     * 查询顶层activity包名.
     *
     * @param activity  activity
     * @param pkg 包名
     * @return 包名是否是用户当前的顶层应用
     */
    public static boolean isTopActivityPackage(Context activity, String pkg) {
        // The same top-task check as isAppOnTop, but against a caller-supplied package; a null or
        // empty task list gives false.
        ActivityManager mActivityManager = getActivityManager(activity);

        List<ActivityManager.RunningTaskInfo> runningTasks = mActivityManager.getRunningTasks(1);
        if (ListUtils3.isNullOrEmpty(runningTasks)) {
            return false;
        }
        ComponentName top = runningTasks.get(0).topActivity;
        return top != null && pkg.equals(top.getPackageName());

    }

    /**
     * 判断当前是否为平板横屏.
     *
     * @param context context
     * @return 是否为平板横屏
     */
    public static boolean isPadLandscape(Context context) {
        return DeviceTypeManager.getInstance().isPad() && ScreenUiHelper.isScreenLandscape(context);
    }

    /**
     * 判断当前是否为手机竖屏.
     *
     * @param context context
     * @return 是否为手机竖屏
     */
    public static boolean isPhonePortrait(Context context) {
        // Needs a non-pad device in portrait that is not a foldable in full-screen mode, so an
        // unfolded foldable does not count.
        return !DeviceTypeManager.getInstance().isPad() && !ScreenUiHelper.isScreenLandscape(context)
                && !DeviceInfoUtil.isFoldableDeviceFullScreenDisplayMode();
    }

    /**
     * 查询的view是否在statusBar的位置.
     *
     * @param context context
     * @param view targetView
     * @return 是否是statusBar的位置
     */
    public static boolean isViewUnderStatusBar(@NonNull Context context, View view) {
        int[] viewLocation = new int[2];
        // getLocationOnScreen writes x to index 0 and y to index 1; only y is used.
        view.getLocationOnScreen(viewLocation);

        boolean isLandscape = context.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE;
        // 全面屏横屏状态下，需要将刘海屏的高度加上
        int heightOffset = isLandscape ? HwDisplaySafeInsetsUtils.getInstance().getDisplaySafeInsetsStart() : 0;

        // The threshold is the status bar height plus the toolbar height, plus the safe-inset
        // start in landscape. For example, 96 + 168 = 264, so a view at y 200 is under the bar,
        // while a view at y 0 or y 300 is not.
        int tipY = UiMetricsHelper.getCachedStatusBarHeight(context) + UiMetricsHelper.getToolbarHeight(context);
        if (heightOffset > 0) {
            // 有offset的时候再加上offset
            tipY += heightOffset;
        }
        return viewLocation[1] > 0 && viewLocation[1] <= tipY;
    }

    /**
     * layoutParams使用权重.
     *
     * @return LayoutParams
     */
    public static LinearLayout.LayoutParams createWeightedLayoutParams() {
        // Fills the parent in both directions with weight 1, so it shares leftover space in a
        // LinearLayout with other weighted children.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        params.weight = 1f;
        return params;
    }

    /**
     * 判断activity是否已经达到最大数量
     *
     * @param context Context
     * @param maxActivityCount 最大数量
     * @return 返回true 表示已经超出最大数量
     */
    public static boolean isActivityCountExceeded(Context context, int maxActivityCount) {
        // Only the top task is read. The count is exceeded only when the task holds more
        // activities than the limit and the top activity's class equals the context's class. Any
        // exception, including a null top activity, is logged and gives false.
        boolean isCountExceed = false;
        try {
            ActivityManager activityManager = getActivityManager(context);

            List<ActivityManager.RunningTaskInfo> runningTasks = activityManager.getRunningTasks(1);
            if (ListUtils3.isNullOrEmpty(runningTasks)) {
                return isCountExceed;
            }
            ActivityManager.RunningTaskInfo taskInfo = runningTasks.get(0);
            if (taskInfo != null) {
                Logger6.info(TAG, "checkActivityCount, numActivities:"
                        + taskInfo.numActivities + ", maxCount:" + maxActivityCount
                        + "，topActivity:" + taskInfo.topActivity.getClassName()
                        + ", curContext:" + context.getClass().getName());
                // 超出最大值，并且顶层activity是当前context
                if (taskInfo.numActivities > maxActivityCount
                        && taskInfo.topActivity.getClassName().equals(context.getClass().getName())) {
                    isCountExceed = true;
                }
            }
        } catch (Exception catchException) {
            Logger6.error(TAG, "checkActivityCount error: " + catchException.toString());
        }

        return isCountExceed;
    }

    public static int getTopBarHeight() {
        // Status bar height plus a dimension resource, both read through the application context.
        return getStatusBarHeight() + ApplicationWrapper.getInstance().getContext().getResources()
                .getDimensionPixelSize(1896286577);
    }

    public static int getStatusBarHeight() {
        int result = 0;
        Resources resources = ApplicationWrapper.getInstance().getContext().getResources();
        // Looks up the platform dimen named status_bar_height; an identifier of 0 means it is not
        // defined, and the method returns 0.
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = ApplicationWrapper.getInstance().getContext().getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    public static int getNavigationBarHeight(@NonNull Resources resources) {
        int result = 0;
        // Same lookup as the status bar, for navigation_bar_height; 0 when the platform does not
        // define it.
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = resources.getDimensionPixelSize(resourceId);
        }
        return result;
    }

    public static int getToolbarHeight(@NonNull Context context) {
        return context.getResources().getDimensionPixelSize(1896285560);
    }

    public static int getSpacing(@NonNull Context context) {
        return context.getResources().getDimensionPixelSize(1896284478);
    }

    public static int getCachedStatusBarHeight(Context context) {
        // Read once and reused. If the platform dimen is missing, the field stays -1, that value
        // is returned, and the lookup runs again on the next call.
        if (cachedStatusBarHeight == INVALID_VALUE) {
            Resources resources = context.getResources();
            int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                cachedStatusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
            }
        }
        return cachedStatusBarHeight;
    }

    public static int getPaddingStart(Context context) {
        return ScreenUiHelper.getScreenPaddingStart(context);
    }

    /**
     * 计算卡片宽度.
     *
     * @return CardWidth
     */
    public static int getCardWidth(@NonNull Context context, int itemTypeNum, int margin) {
        // Screen width minus the card start and end margins and the gaps between items, split
        // evenly. For example, (1080 - 48 - 48 - 2*24) / 3 = 312. itemTypeNum is the divisor, so
        // callers pass a positive count.
        int cardWidth = (ScreenUiHelper.getScreenWidth(context) - CardParameter.getHorizontalCardMarginStart()
                - CardParameter.getHorizontalCardMarginEnd() - margin * (itemTypeNum - 1)) / itemTypeNum;
        return cardWidth;
    }

    /**
     * 获取内容间距.
     *
     * @return CardPadding
     */
    public static int getContentPadding() {
        Context context = ApplicationWrapper.getInstance().getContext();
        int padding;
        // In phone portrait, the padding depends on isLayoutPaddingOffset. Otherwise it depends on
        // whether the current activity is in multi-window, which reuses the phone non-offset
        // resource.
        if (isPhonePortrait(context)) {
            if (ScreenUiHelper.isLayoutPaddingOffset(context)) {
                padding = context.getResources().getDimensionPixelSize(1896284508);
            } else {
                padding = context.getResources().getDimensionPixelSize(1896284507);
            }
        } else {
            if (ScreenUiHelper.isInMultiWindow(AbstractBaseActivity.getCurrentActivity())) {
                padding = context.getResources().getDimensionPixelSize(1896284507);
            } else {
                padding = context.getResources().getDimensionPixelSize(1896284505);
            }
        }
        return padding;
    }

    /**
     * 获取布局间距.
     *
     * @return LayoutPadding
     */
    public static int getLayoutPadding() {
        Context context = ApplicationWrapper.getInstance().getContext();
        // The default padding is replaced by another resource when a layout padding offset
        // applies.
        int defPadding = context.getResources().getDimensionPixelSize(1896284505);
        if (ScreenUiHelper.isLayoutPaddingOffset(context)) {
            defPadding = context.getResources().getDimensionPixelSize(1896284506);
        }
        return defPadding;
    }

    public static int getContentMarginStart() {
        Context context = ApplicationWrapper.getInstance().getContext();
        // Sum of the screen start padding, the base padding and one more dimension resource.
        return ScreenUiHelper.getScreenPaddingStart(context) + getBasePadding()
                + context.getResources().getDimensionPixelSize(1896284837);
    }

    /**
     * 获取16：9宽高比.
     *
     * @return ratio
     */
    public static float getAspectRatio169() {
        // 9/16, the height-to-width ratio for 16:9.
        return 0.5625f;
    }

    public static int getBasePadding() {
        return ApplicationWrapper.getInstance().getContext().getResources().getDimensionPixelSize(1896284462);
    }

    public static float getRatio125() {
        return 1.25f;
    }

    public static int getCardRatioWidth() {
        Context context = ApplicationWrapper.getInstance().getContext();
        // Float product of two dimensions divided by a third, then truncated to int.
        return (int) (context.getResources().getDimension(1896284502)
                * context.getResources().getDimension(1896284518)
                / context.getResources().getDimension(1896284462));
    }

    public static void centerVerticallyOnLayout(final Configuration configuration, final Activity activity,
        final View view, final View... views) {
        if (activity == null) {
            return;
        }
        if (view == null) {
            return;
        }
        // Screen height is read once at call time, not when layout runs.
        final int screenHeight = UiMetricsHelper.getScreenHeight(activity);
        final ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        // The listener runs after layout, when measured heights are known. It removes itself after
        // setting the margin once, but while the view still measures 0 it stays registered and
        // tries again on the next pass.
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();

                activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);


                int viewsHeight = 0;
                // Null entries in views are skipped; the summed heights are subtracted from the
                // free space.
                for (View v : views) {
                    if (v != null) {
                        viewsHeight += v.getHeight();
                    }
                }
                int viewMeasuredHeight = view.getMeasuredHeight();
                if (viewMeasuredHeight <= 0) {
                    return;
                }
                // rect.top is where the visible window frame starts, which covers the status bar
                // area.
                int topHeight = rect.top;
                int actionBarHeight = 0;

                if (activity.getActionBar() != null) {
                    actionBarHeight =
                            activity.getResources().getDimensionPixelSize(1896286577);
                }
                // Centres the view in the space that is left. For example, (2340 - 600 - 96 - 0 -
                // 200) / 2 = 722. The margin is negative when the content is taller than the
                // screen.
                int verticalOffset = (screenHeight - viewMeasuredHeight
                        - topHeight - actionBarHeight - viewsHeight) / 2;
                params.topMargin = verticalOffset;
                view.setLayoutParams(params);

                // Removal makes the centering happen once per call rather than on every layout.
                view.getViewTreeObserver().removeGlobalOnLayoutListener(this);

            }
        });
    }

    public static int getSdkVersion() {
        int sdkVersion = 0;
        try {
            sdkVersion = Build.VERSION.SDK_INT;
        } catch (NumberFormatException e) {
            Logger6.error(TAG, e.toString());
        }
        return sdkVersion;
    }

    /**
     * 设置view宽度.
     *
     * @param context 上下文
     * @param view    目标view
     */
    public static void setViewWidth(Context context, View view) {
        if (view == null) {
            return;
        }
        // Pads use half the screen width in landscape or three quarters in portrait, minus 48 dp.
        // Other devices use the short side minus 32 dp; for example, 1080 at density 3 gives 1080
        // - 96 = 984.
        boolean landscape = (context.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE);
        int screenWidth;
        int padding;
        if (DeviceTypeManager.getInstance().isPad()) {
            // 平板
            screenWidth = landscape
                    ? ScreenUiHelper.getScreenWidth(context) / 2 : ScreenUiHelper.getScreenWidth(context) * 3 / 4;
            padding = UiMetricsHelper.dpToPx(context, 48);
        } else {
            screenWidth = UiMetricsHelper.getShortSide(context);
            padding = UiMetricsHelper.dpToPx(context, 32);
        }
        int width = screenWidth - padding;
        // The view must already have layout params. Setting them again requests a new layout with
        // the new width.
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = width;
        view.setLayoutParams(layoutParams);
    }

    /**
     * 转义并编码字符串,空值原样返回.
     *
     * @param initial value
     * @return encoded value
     */
    public static String encodeString(String initial) {
        String result = initial;
        if (!TextUtils.isEmpty(initial)) {
            // Backslashes are doubled before quotes are escaped, so the backslash added for a
            // quote is not doubled again: a"b becomes a\"b, then UTF-8 URL encoding gives
            // a%5C%22b. Null or empty input comes back unchanged, and if encoding fails the
            // escaped but unencoded string is returned.
            String newString = initial.replace("\\", "\\\\").replace("\"", "\\\"");
            result = newString;
            try {
                result = URLEncoder.encode(newString, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                Logger6.warn(TAG, "replaceString encode failed.");
            }
        }
        return result;
    }

}
