/*
 * Measures the screen and the window, and applies the results to views as margins and padding.
 * Display metrics come from the window manager and are stored in two static fields. These fields
 * are re-read on each call unless setSupportCacheMetrics(true) turns caching on; after that,
 * resetDisplayMetrics must be called to refresh them. The window mode comes from an
 * ActivityManagerEx query. When that query gives no specific answer, the code compares the size of
 * the ApplicationWrapper.e().c() context with the activity's size, and the resulting split or
 * freeform state decides whether a status bar height or a drag bar height applies. The setters
 * that add safe-inset offsets act only when isLayoutPaddingOffset accepts the view's context, and
 * margins are written only for views whose parent is a LinearLayout, RelativeLayout or
 * FrameLayout.
 */
package com.huawei.appgallery.aguikit.widget;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.DimenRes;
import androidx.annotation.IdRes;
import androidx.annotation.NonNull;

import com.hihonor.android.app.ActivityManagerEx;
import com.huawei.appgallery.aguikit.AGUiKitLog;
import com.huawei.appgallery.aguikit.AgUikitApplicationWrap;
import com.huawei.appgallery.aguikit.device.HwDisplaySafeInsetsUtils;
import com.huawei.appgallery.aguikit.device.HwFoldScreenDeviceUtils;
import com.huawei.appgallery.aguikit.device.HwNotchSizeUtils;
import com.huawei.appgallery.aguikit.device.HwPCUtils;
import com.huawei.appgallery.aguikit.emui.EMUISupportUtil;
import com.huawei.appgallery.aguikit.emui.SystemPropertiesAccess;
import com.huawei.appgallery.foundation.deviceinfo.DeviceInfoUtil;
import com.huawei.appmarket.sdk.service.app.ApplicationWrapper;
import com.huawei.fastapp.DeviceSession;
import com.huawei.uikit.hwcolumnsystem.widget.HwColumnSystem;

public class ScreenUiHelper {

    /**
     * Fallback in pixels that getStatusBarHeight returns when the system status_bar_height
     * dimension is missing or resolves to 0.
     */
    public static final int DEFAULT_STATUS_HEIGHT = 130;
    /**
     * The values 100, 101 and 102 are compared against getMultiWindowMode results to tell the
     * primary split pane, the secondary split pane and a freeform window apart.
     */
    public static final int MULTI_WINDOWING_MODE_FREEFORM = 102;
    public static final int MULTI_WINDOWING_MODE_PRIMARY = 100;
    public static final int MULTI_WINDOWING_MODE_SECONDARY = 101;
    /**
     * getMultiWindowMode returns 1 for a null activity or below API 24, and 0 when the mode query
     * throws. isInMultiWindow reads 1 as not in multi-window and 0 as unknown, and in the unknown
     * case it defers to Activity.isInMultiWindowMode.
     */
    public static final int WINDOWING_MODE_FULLSCREEN = 1;
    public static final int WINDOWING_MODE_UNDEFINED = 0;
    private static final String TAG = "ScreenUiHelper";
    /**
     * Shared by getDisplayMetrics and getScreenWidth. It is replaced on every read unless
     * supportCacheMetrics is true; in that case the first stored result stays until
     * resetDisplayMetrics runs.
     */
    private static DisplayMetrics mDisplayMetrics;
    /**
     * Follows the same caching rule as mDisplayMetrics, but holds the real display size from
     * getRealMetrics, which can be larger than the app area.
     */
    private static DisplayMetrics mFullDisplayMetrics;
    /**
     * Defaults to false, so nothing is cached until setSupportCacheMetrics(true) is called.
     */
    private static boolean supportCacheMetrics;

    /**
     * When the activity is not in multi-window, sets all four paddings of the content view to 0,
     * which removes any top padding that adjustMultiWindowActivitySinkDragBarHeight added. In
     * multi-window the padding is left as it is.
     */
    public static void adjustActivitySinkDragBarHeight(Activity activity) {
        if (!isInMultiWindow(activity)) {
            ViewGroup content = (ViewGroup) activity.getWindow().getDecorView().findViewById(android.R.id.content);
            if (content != null) {
                content.setPaddingRelative(0, 0, 0, 0);
            }
        }
    }

    /**
     * Resolves the Activity behind the context and passes it to the Activity overload, which does
     * nothing when no Activity is found.
     */
    public static void adjustMultiWindowActivitySinkDragBarHeight(Context context, boolean sink) {
        if (context != null) {
            adjustMultiWindowActivitySinkDragBarHeight(getActivity(context), sink);
        }
    }

    /**
     * Adds a fixed dimension resource to getStatusBarOrDragBarHeight. In a freeform window only
     * the resource part remains, because the bar term is 0 there.
     */
    public static int getActionBarAndStatusBarOrDragBarHeight(Context context) {
        if (context == null) {
            return 0;
        }
        return context.getResources().getDimensionPixelSize(1896284518)
            + getStatusBarOrDragBarHeight(context);
    }

    /**
     * Follows getBaseContext through the ContextWrapper chain until it reaches an Activity. A
     * chain that ends in a context that is not a wrapper returns null.
     */
    private static Activity getActivity(Context context) {
        if (context instanceof Activity) {
            return (Activity) context;
        }
        if (context instanceof ContextWrapper) {
            return getActivity(((ContextWrapper) context).getBaseContext());
        }
        return null;
    }

    /**
     * Half of the space left beside the minimum column width, minus offset. Screen 1080, column 900 and
     * offset 16 give (1080 - 900) / 2 - 16 = 74. Integer division drops odd pixels, and the result goes
     * negative when offset exceeds the free half.
     */
    public static int getColumnContainerMargin(Context context, int offset) {
        HwColumnSystem hwColumnSystem = new HwColumnSystem(context, 0);
        hwColumnSystem.updateConfigation(context);
        return (getScreenWidth(context) - hwColumnSystem.getMinColumnWidth()) / 2 - offset;
    }

    /**
     * The argument columnType is used only when a new column system has to be created. The application
     * context is always used for the configuration update.
     */
    public static int getColumnLayoutWidth(HwColumnSystem hwColumnSystem, int columnType) {
        // A column system passed in is updated with the application context before its width is
        // read. Only a null argument causes a new one to be built with columnType.
        Context context = AgUikitApplicationWrap.getInstance().getContext();
        if (hwColumnSystem == null) {
            hwColumnSystem = new HwColumnSystem(context, columnType);
        }
        hwColumnSystem.updateConfigation(context);
        return hwColumnSystem.getMinColumnWidth();
    }

    /**
     * The start and end variants share one base dimension. They differ only in the safe-inset
     * offset added for that side, which is 0 in landscape or when the insets helper reports no
     * display change.
     */
    public static int getColumnSystemScreenMarginEnd(@NonNull Context context) {
        return context.getResources().getDimensionPixelSize(1896284479)
            + getLayoutPaddingOffsetEnd(context);
    }

    public static int getColumnSystemScreenMarginStart(@NonNull Context context) {
        return context.getResources().getDimensionPixelSize(1896284479)
            + getLayoutPaddingOffsetStart(context);
    }

    /**
     * Reads the raw resource value with references resolved and interprets it as a float, so it
     * suits dimensions stored as plain numbers. A missing id yields 0.0f and an error log.
     */
    public static float getDimenFloatValue(@NonNull Context context, @DimenRes int resId) {
        TypedValue typedValue = new TypedValue();
        try {
            context.getResources().getValue(resId, typedValue, true);
            return typedValue.getFloat();
        } catch (Resources.NotFoundException unused) {
            AGUiKitLog.LOG.e(TAG, "getDimenFloatValue: resources not found exception!");
            return 0.0f;
        }
    }

    /**
     * Re-queries the window manager on each call unless caching is on. The returned object is the
     * shared static instance, so while caching is on, any change a caller makes to it is seen by
     * later callers.
     */
    public static DisplayMetrics getDisplayMetrics(Context context) {
        initDisplayMetrics(context);
        return mDisplayMetrics;
    }

    /**
     * Returns the smaller side of the real display, whatever the orientation: 1080 x 2340 and 2340
     * x 1080 both give 1080. If getRealMetrics failed, the metrics are still zeroed and the result
     * is 0.
     */
    public static int getFullChangeSmallWidth(Context context) {
        initFullDisplayMetrics(context);
        DisplayMetrics displayMetrics = mFullDisplayMetrics;
        return Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels);
    }

    public static DisplayMetrics getFullDisplayMetrics(Context context) {
        initFullDisplayMetrics(context);
        return mFullDisplayMetrics;
    }

    /**
     * Calls Display.getRealMetrics through reflection. A null context, a missing window manager or
     * a failing invoke leaves the metrics at their zeroed defaults instead of throwing.
     */
    private static DisplayMetrics getFullInitDisplayMetrics(Context context) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        if (context == null) {
            return displayMetrics;
        }
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager == null) {
            return displayMetrics;
        }
        Display defaultDisplay = windowManager.getDefaultDisplay();
        try {
            // real metrics include system decorations such as the navigation bar
            Class.forName("android.view.Display").getMethod("getRealMetrics", DisplayMetrics.class).invoke(defaultDisplay, displayMetrics);
        } catch (Exception e) {
            AGUiKitLog.LOG.w(TAG, "get full display metrics error!" + e.toString());
        }
        return displayMetrics;
    }

    /**
     * Returns app-area metrics from Display.getMetrics, or zeroed metrics when the context, window
     * manager or display is null.
     */
    private static DisplayMetrics getInitDisplayMetrics(Context context) {
        Display defaultDisplay;
        DisplayMetrics displayMetrics = new DisplayMetrics();
        if (context != null) {
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            if (windowManager != null && (defaultDisplay = windowManager.getDefaultDisplay()) != null) {
                defaultDisplay.getMetrics(displayMetrics);
            }
        }
        return displayMetrics;
    }

    /**
     * Non-zero only when the insets helper reports isDisplayChange and the context is not in
     * landscape, so landscape always yields 0. The start variant below follows the same rule.
     */
    public static int getLayoutPaddingOffsetEnd(Context context) {
        if (HwDisplaySafeInsetsUtils.getInstance().isDisplayChange() && !isScreenLandscape(context)) {
            return HwDisplaySafeInsetsUtils.getInstance().getDisplaySafeInsetsEnd();
        }
        return 0;
    }

    public static int getLayoutPaddingOffsetStart(Context context) {
        if (HwDisplaySafeInsetsUtils.getInstance().isDisplayChange() && !isScreenLandscape(context)) {
            return HwDisplaySafeInsetsUtils.getInstance().getDisplaySafeInsetsStart();
        }
        return 0;
    }

    /**
     * Looks up the drag bar height by resource name in the androidhwext package. If that lookup
     * gives id 0 or throws, the status bar height is used instead, and that value itself falls
     * back to 130.
     */
    public static int getMultiWindowDragBarHeight(Context context) {
        if (context == null) {
            AGUiKitLog.LOG.e(TAG, "getMultiWindowDragBarHeight context is null");
            return 0;
        }
        try {
            int identifier = context.getResources().getIdentifier("hw_multiwindow_height_of_drag_bar", "dimen", "androidhwext");
            if (identifier > 0) {
                int dimensionPixelSize = context.getResources().getDimensionPixelSize(identifier);
                AGUiKitLog.LOG.d(TAG, "getMultiWindowDragBarHeight is " + dimensionPixelSize);
                return dimensionPixelSize;
            }
        } catch (Exception e) {
            AGUiKitLog.LOG.e(TAG, "getMultiWindowDragBarHeight exception: " + e.getMessage());
        }
        return getStatusBarHeight(context);
    }

    /**
     * getDimensionPixelOffset truncates the scaled value, while the getDimensionPixelSize calls
     * elsewhere in this class round it.
     */
    public static int getMultiWindowDragBarWidth(Context context) {
        if (context == null) {
            return 0;
        }
        return context.getResources().getDimensionPixelOffset(1896284541);
    }

    /**
     * With no activity or below API 24, the result is 1, the same as fullscreen. getMagicApiLevel
     * picks which ActivityManagerEx class answers, and any Throwable, linkage errors included, is
     * logged and turned into 0.
     */
    public static int getMultiWindowMode(Activity activity) {
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return 1;
        }
        try {
            // newer Magic API levels use the Honor variant of ActivityManagerEx
            if (EMUISupportUtil.getInstance().getMagicApiLevel() >= 33) {
                return ActivityManagerEx.getActivityWindowMode(activity);
            }
            return com.huawei.android.app.ActivityManagerEx.getActivityWindowMode(activity);
        } catch (Throwable th) {
            AGUiKitLog.LOG.w(TAG, "getActivityWindowMode error: " + th.getMessage());
            return 0;
        }
    }

    public static int getScreenPaddingEnd(@NonNull Context context) {
        return context.getResources().getDimensionPixelSize(1896284539)
            + getLayoutPaddingOffsetEnd(context);
    }

    /**
     * Each side reads its own dimension resource and then adds that side's safe-inset offset.
     */
    public static int getScreenPaddingStart(Context context) {
        return context.getResources().getDimensionPixelSize(1896284540)
            + getLayoutPaddingOffsetStart(context);
    }

    /**
     * The width offset is subtracted only when the context object itself implements
     * IMainActivityLayoutInterface; a wrapper around such a context does not count.
     */
    public static int getScreenWidth(Context context) {
        int mainActivityLayoutWidthOffset = context instanceof IMainActivityLayoutInterface ?
            ((IMainActivityLayoutInterface) context).getMainActivityLayoutWidthOffset() : 0;
        DisplayMetrics displayMetrics = getDisplayMetrics(context);
        int widthPixels = displayMetrics.widthPixels;
        int heightPixels = displayMetrics.heightPixels;
        // On pads and foldables, picks the side that matches the configured orientation: landscape
        // takes the longer side and portrait the shorter. Landscape with 1600 x 2560 gives 2560,
        // portrait with 2560 x 1600 gives 1600, and equal sides give heightPixels. Other devices
        // use widthPixels as reported.
        if (DeviceSession.getInstance().isPadDevice() || DeviceInfoUtil.isFoldableDevice()) {
            boolean isScreenLandscape = isScreenLandscape(context);
            int width = (isScreenLandscape ? widthPixels > heightPixels : widthPixels < heightPixels) ? widthPixels : heightPixels;
            AGUiKitLog.LOG.i(TAG,
                "isPadLandscape = " + isScreenLandscape + ";widthPixels = " + widthPixels + ";heightPixels = " + heightPixels);
            widthPixels = width;
        }
        return widthPixels - mainActivityLayoutWidthOffset;
    }

    /**
     * Resolves the system status_bar_height dimension by name. If the id is 0 or the size resolves
     * to 0, it returns DEFAULT_STATUS_HEIGHT instead of 0, so only a null context returns 0.
     */
    public static int getStatusBarHeight(Context context) {
        if (context == null) {
            AGUiKitLog.LOG.e(TAG, "context is null");
            return 0;
        }
        int identifier = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        int dimensionPixelSize = 0;
        if (identifier > 0) {
            dimensionPixelSize = context.getResources().getDimensionPixelSize(identifier);
            AGUiKitLog.LOG.d(TAG, "resourceId = " + identifier + "result = " + dimensionPixelSize);
        }
        if (dimensionPixelSize == 0) {
            AGUiKitLog.LOG.e(TAG, "resourceId = " + identifier + "result = " + dimensionPixelSize);
            AGUiKitLog.LOG.e(TAG, "result = " + DEFAULT_STATUS_HEIGHT);
            return DEFAULT_STATUS_HEIGHT;
        }
        return dimensionPixelSize;
    }

    /**
     * An Activity is needed to tell split from freeform. A context that does not unwrap to an
     * Activity reaches the Activity overload as null and gets 0.
     */
    public static int getStatusBarOrDragBarHeight(Context context) {
        if (context == null) {
            AGUiKitLog.LOG.e(TAG, "context is null");
            return 0;
        }
        return getStatusBarOrDragBarHeight(getActivity(context));
    }

    /**
     * Re-reads when nothing is cached or caching is off. Once caching is on and a value exists, a
     * rotation or resize is not seen until resetDisplayMetrics runs.
     */
    private static void initDisplayMetrics(Context context) {
        if (mDisplayMetrics == null || !supportCacheMetrics) {
            mDisplayMetrics = getInitDisplayMetrics(context);
        }
    }

    private static void initFullDisplayMetrics(Context context) {
        if (mFullDisplayMetrics == null || !supportCacheMetrics) {
            mFullDisplayMetrics = getFullInitDisplayMetrics(context);
        }
    }

    /**
     * True for mode 102, or when isOriginalFreedomMultiWindowMode finds the activity smaller than
     * ApplicationWrapper.e().c() in both dimensions.
     */
    public static boolean isFreedomMultiWindowMode(Activity activity) {
        return MULTI_WINDOWING_MODE_FREEFORM == getMultiWindowMode(activity) ||
            isOriginalFreedomMultiWindowMode(ApplicationWrapper.e().c(), activity);
    }

    public static boolean isHwMultiWindowPrimaryMode(Activity activity) {
        return MULTI_WINDOWING_MODE_PRIMARY == getMultiWindowMode(activity);
    }

    public static boolean isHwMultiWindowSecondaryMode(Activity activity) {
        return MULTI_WINDOWING_MODE_SECONDARY == getMultiWindowMode(activity);
    }

    /**
     * Reads a system property and returns false when it is unset.
     */
    public static boolean isHwMultiWindowSupported() {
        return SystemPropertiesAccess.getBoolean("ro.config.hw_multiwindow_optimization", false);
    }

    /**
     * Mode 1 means not in multi-window. Mode 0 (unknown, or the query failed) defers to
     * Activity.isInMultiWindowMode. Any other value, such as 100, 101 or 102, counts as
     * multi-window.
     */
    public static boolean isInMultiWindow(Activity activity) {
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return false;
        }
        int multiWindowMode = getMultiWindowMode(activity);
        if (1 == multiWindowMode) {
            return false;
        }
        if (multiWindowMode == 0) {
            return activity.isInMultiWindowMode();
        }
        return true;
    }

    /**
     * Needs a positive safe-inset offset on at least one side, and also either getEmuiVersion of
     * at least 21 or getMagicApiLevel of at least 33. Both offsets are 0 in landscape, so this is
     * always false in landscape.
     */
    public static boolean isLayoutPaddingOffset(Context context) {
        return (getLayoutPaddingOffsetStart(context) > 0 || getLayoutPaddingOffsetEnd(context) > 0) &&
            ((EMUISupportUtil.getInstance().getEmuiVersion() >= 21
                || (EMUISupportUtil.getInstance().getMagicApiLevel() >= 33)));
    }

    /**
     * Freeform windows never get the adjustment. A split window does, unless all three hold: fold
     * full-screen display mode, rotation 0 and a notch. So a split window rotated away from 0 is
     * adjusted even on a notched fold device.
     */
    public static boolean isMultiWindowAdjustDragBar(Activity activity) {
        boolean adjustDragBar = false;
        if (activity == null) {
            return false;
        }
        if (isFreedomMultiWindowMode(activity)) {
            return false;
        }
        if (isSplitMultiWindowMode(activity) && (!HwFoldScreenDeviceUtils.getInstance().isFoldDeviceFullScreenDisplayMode()
            || activity.getWindowManager().getDefaultDisplay().getRotation() != 0 ||
            !HwNotchSizeUtils.getInstance().hasNotchInScreen())) {
            adjustDragBar = true;
        }
        return adjustDragBar;
    }

    /**
     * The activity counts as freeform only when it is smaller than the reference context in both
     * width and height. An 800 x 1200 activity inside 1080 x 2340 qualifies; 1080 x 1150 does not.
     * PC cast mode, and activities not in multi-window, always give false.
     */
    public static boolean isOriginalFreedomMultiWindowMode(Context context, Activity activity) {
        boolean isFreedom = false;
        if (!(context == null || activity == null ||
            HwPCUtils.getInstance().isPcCastMode() || !isInMultiWindow(activity))) {
            int appWidth = context.getResources().getDisplayMetrics().widthPixels;
            int appHeight = context.getResources().getDisplayMetrics().heightPixels;
            int activityWidth = activity.getResources().getDisplayMetrics().widthPixels;
            int activityHeight = activity.getResources().getDisplayMetrics().heightPixels;
            if (activityWidth < appWidth && activityHeight < appHeight) {
                isFreedom = true;
            }
        }
        return isFreedom;
    }

    /**
     * Split means one side equals the reference context and the other is smaller. A 1080 x 1150
     * activity inside 1080 x 2340 is split; 800 x 1200 is not. The exclusions are the same as in
     * the freeform test.
     */
    public static boolean isOriginalSplitMultiWindowMode(Context context, Activity activity) {
        boolean isSplit = false;
        if (!(context == null || activity == null ||
            HwPCUtils.getInstance().isPcCastMode() || !isInMultiWindow(activity))) {
            int appWidth = context.getResources().getDisplayMetrics().widthPixels;
            int appHeight = context.getResources().getDisplayMetrics().heightPixels;
            int activityWidth = activity.getResources().getDisplayMetrics().widthPixels;
            int activityHeight = activity.getResources().getDisplayMetrics().heightPixels;
            if ((activityWidth < appWidth && activityHeight == appHeight) || (activityHeight < appHeight && activityWidth == appWidth)) {
                isSplit = true;
            }
        }
        return isSplit;
    }

    /**
     * Only Configuration.ORIENTATION_LANDSCAPE counts. A square or undefined orientation counts as not
     * landscape.
     */
    public static boolean isScreenLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * A mode of 100 or 101, or a passing size test, marks the activity as split.
     */
    public static boolean isSplitMultiWindowMode(Activity activity) {
        int multiWindowMode = getMultiWindowMode(activity);
        return MULTI_WINDOWING_MODE_PRIMARY == multiWindowMode || MULTI_WINDOWING_MODE_SECONDARY == multiWindowMode ||
            isOriginalSplitMultiWindowMode(ApplicationWrapper.e().c(), activity);
    }

    public static boolean isSupportCacheMetrics() {
        return supportCacheMetrics;
    }

    /**
     * Refreshes both caches whatever supportCacheMetrics is set to. With caching on, call it after
     * the display size changes so later reads see the new size.
     */
    public static void resetDisplayMetrics(Context context) {
        mDisplayMetrics = getInitDisplayMetrics(context);
        mFullDisplayMetrics = getFullInitDisplayMetrics(context);
    }

    /**
     * Sets the column-system margins on both sides only when isLayoutPaddingOffset accepts the
     * view's context; otherwise the existing margins stay as they are.
     */
    public static void setColumnSystemLayoutScreenMargin(@NonNull View view) {
        if (view != null) {
            Context context = view.getContext();
            if (context != null && isLayoutPaddingOffset(context)) {
                setViewLayoutMargin(view, getColumnSystemScreenMarginStart(context), getColumnSystemScreenMarginEnd(context));
            }
        }
    }

    /**
     * Same gate as the two-sided version, but only the end margin changes.
     */
    public static void setColumnSystemLayoutScreenMarginEnd(@NonNull View view) {
        if (view != null) {
            Context context = view.getContext();
            if (context != null && isLayoutPaddingOffset(context)) {
                setViewLayoutMarginEnd(view, getColumnSystemScreenMarginEnd(context));
            }
        }
    }

    /**
     * Finds the child by id under the given view; a missing child is ignored.
     */
    public static void setColumnSystemLayoutScreenMarginEndFindViewById(@NonNull View view, @IdRes int viewId) {
        View findViewById;
        if (view != null && (findViewById = view.findViewById(viewId)) != null) {
            setColumnSystemLayoutScreenMarginEnd(findViewById);
        }
    }

    public static void setColumnSystemLayoutScreenMarginFindViewById(@NonNull View view, @IdRes int viewId) {
        View findViewById;
        if (view != null && (findViewById = view.findViewById(viewId)) != null) {
            setColumnSystemLayoutScreenMargin(findViewById);
        }
    }

    public static void setColumnSystemLayoutScreenMarginStart(@NonNull View view) {
        if (view != null) {
            Context context = view.getContext();
            if (context != null && isLayoutPaddingOffset(context)) {
                setViewLayoutMarginStart(view, getColumnSystemScreenMarginStart(context));
            }
        }
    }

    public static void setColumnSystemLayoutScreenMarginStartFindViewById(@NonNull View view, @IdRes int viewId) {
        View findViewById;
        if (view != null && (findViewById = view.findViewById(viewId)) != null) {
            setColumnSystemLayoutScreenMarginStart(findViewById);
        }
    }

    /**
     * Sets the same margin from getColumnContainerMargin on both sides. Unlike the screen-margin
     * setters, this does not check isLayoutPaddingOffset.
     */
    public static void setColumnViewContainerMargin(@NonNull View view, int offset) {
        if (view != null) {
            Context context = view.getContext();
            if (context != null) {
                int columnContainerMargin = getColumnContainerMargin(context, offset);
                setViewLayoutMargin(view, columnContainerMargin, columnContainerMargin);
            }
        }
    }

    /**
     * Uses the start screen padding as the offset, so both margins become (screen width - min
     * column width) / 2 - getScreenPaddingStart.
     */
    public static void setColumnViewContainerMarginWithChildNormalCard(@NonNull View view) {
        if (view != null) {
            Context context = view.getContext();
            if (context != null) {
                setColumnViewContainerMargin(view, getScreenPaddingStart(context));
            }
        }
    }

    /**
     * Turning caching on keeps whatever metrics are already stored. Turning it off makes the next
     * read re-query.
     */
    public static void setSupportCacheMetrics(boolean enabled) {
        supportCacheMetrics = enabled;
    }

    /**
     * Handles only LinearLayout, RelativeLayout and FrameLayout parents. A view with any other
     * parent, with no parent, or with null layout params is left unchanged. setLayoutParams runs
     * after the edits so the view requests a new layout.
     */
    public static void setViewLayoutMargin(@NonNull View view, int marginStart, int marginEnd) {
        if (view != null) {
            ViewParent parent = view.getParent();
            if (parent instanceof LinearLayout) {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
                if (layoutParams != null) {
                    layoutParams.setMarginStart(marginStart);
                    layoutParams.setMarginEnd(marginEnd);
                    view.setLayoutParams(layoutParams);
                }
            } else if (parent instanceof RelativeLayout) {
                RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) view.getLayoutParams();
                if (layoutParams2 != null) {
                    layoutParams2.setMarginStart(marginStart);
                    layoutParams2.setMarginEnd(marginEnd);
                    view.setLayoutParams(layoutParams2);
                }
            } else if (parent instanceof FrameLayout) {
                FrameLayout.LayoutParams layoutParams3 = (FrameLayout.LayoutParams) view.getLayoutParams();
                if (layoutParams3 != null) {
                    layoutParams3.setMarginStart(marginStart);
                    layoutParams3.setMarginEnd(marginEnd);
                    view.setLayoutParams(layoutParams3);
                }
            }
        }
    }

    /**
     * Follows the same parent rules as setViewLayoutMargin, but changes only the end margin.
     */
    public static void setViewLayoutMarginEnd(@NonNull View view, int marginEnd) {
        if (view != null) {
            ViewParent parent = view.getParent();
            if (parent instanceof LinearLayout) {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
                if (layoutParams != null) {
                    layoutParams.setMarginEnd(marginEnd);
                    view.setLayoutParams(layoutParams);
                }
            } else if (parent instanceof RelativeLayout) {
                RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) view.getLayoutParams();
                if (layoutParams2 != null) {
                    layoutParams2.setMarginEnd(marginEnd);
                    view.setLayoutParams(layoutParams2);
                }
            } else if (parent instanceof FrameLayout) {
                FrameLayout.LayoutParams layoutParams3 = (FrameLayout.LayoutParams) view.getLayoutParams();
                if (layoutParams3 != null) {
                    layoutParams3.setMarginEnd(marginEnd);
                    view.setLayoutParams(layoutParams3);
                }
            }
        }
    }

    public static void setViewLayoutMarginEndFindViewById(@NonNull View view, @IdRes int viewId, int marginEnd) {
        View findViewById;
        if (view != null && (findViewById = view.findViewById(viewId)) != null) {
            setViewLayoutMarginEnd(findViewById, marginEnd);
        }
    }

    public static void setViewLayoutMarginFindViewById(@NonNull View view, @IdRes int viewId, int marginStart, int marginEnd) {
        View findViewById;
        if (view != null && (findViewById = view.findViewById(viewId)) != null) {
            setViewLayoutMargin(findViewById, marginStart, marginEnd);
        }
    }

    /**
     * Follows the same parent rules as setViewLayoutMargin, but changes only the start margin.
     */
    public static void setViewLayoutMarginStart(@NonNull View view, int marginStart) {
        if (view != null) {
            ViewParent parent = view.getParent();
            if (parent instanceof LinearLayout) {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
                if (layoutParams != null) {
                    layoutParams.setMarginStart(marginStart);
                    view.setLayoutParams(layoutParams);
                }
            } else if (parent instanceof RelativeLayout) {
                RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) view.getLayoutParams();
                if (layoutParams2 != null) {
                    layoutParams2.setMarginStart(marginStart);
                    view.setLayoutParams(layoutParams2);
                }
            } else if (parent instanceof FrameLayout) {
                FrameLayout.LayoutParams layoutParams3 = (FrameLayout.LayoutParams) view.getLayoutParams();
                if (layoutParams3 != null) {
                    layoutParams3.setMarginStart(marginStart);
                    view.setLayoutParams(layoutParams3);
                }
            }
        }
    }

    public static void setViewLayoutMarginStartFindViewById(@NonNull View view, @IdRes int viewId, int marginStart) {
        View findViewById;
        if (view != null && (findViewById = view.findViewById(viewId)) != null) {
            setViewLayoutMarginStart(findViewById, marginStart);
        }
    }

    /**
     * Adds the offsets on top of the current padding, so each call adds them again; calling it
     * twice on one view doubles the extra space. Top and bottom padding are kept.
     */
    public static void setViewLayoutPadding(@NonNull View view) {
        if (view != null) {
            Context context = view.getContext();
            if (context != null && isLayoutPaddingOffset(context)) {
                view.setPaddingRelative(view.getPaddingStart() + getLayoutPaddingOffsetStart(context), view.getPaddingTop(), view.getPaddingEnd() + getLayoutPaddingOffsetEnd(context), view.getPaddingBottom());
            }
        }
    }

    /**
     * Same accumulation as setViewLayoutPadding, applied to the end side only.
     */
    public static void setViewLayoutPaddingEnd(@NonNull View view) {
        if (view != null) {
            Context context = view.getContext();
            if (context != null && isLayoutPaddingOffset(context)) {
                view.setPaddingRelative(view.getPaddingStart(), view.getPaddingTop(), view.getPaddingEnd() + getLayoutPaddingOffsetEnd(context), view.getPaddingBottom());
            }
        }
    }

    public static void setViewLayoutPaddingEndFindViewById(@NonNull View view, @IdRes int viewId) {
        View findViewById;
        if (view != null && (findViewById = view.findViewById(viewId)) != null) {
            setViewLayoutPaddingEnd(findViewById);
        }
    }

    public static void setViewLayoutPaddingFindViewById(@NonNull View view, @IdRes int viewId) {
        View findViewById;
        if (view != null && (findViewById = view.findViewById(viewId)) != null) {
            setViewLayoutPadding(findViewById);
        }
    }

    /**
     * Same accumulation as setViewLayoutPadding, applied to the start side only.
     */
    public static void setViewLayoutPaddingStart(@NonNull View view) {
        if (view != null) {
            Context context = view.getContext();
            if (context != null && isLayoutPaddingOffset(context)) {
                view.setPaddingRelative(view.getPaddingStart() + getLayoutPaddingOffsetStart(context), view.getPaddingTop(), view.getPaddingEnd(), view.getPaddingBottom());
            }
        }
    }

    public static void setViewLayoutPaddingStartFindViewById(@NonNull View view, @IdRes int viewId) {
        View findViewById;
        if (view != null && (findViewById = view.findViewById(viewId)) != null) {
            setViewLayoutPaddingStart(findViewById);
        }
    }

    /**
     * Uses the screen padding dimensions plus the safe-inset offsets as margins, gated by
     * isLayoutPaddingOffset like the column-system variant.
     */
    public static void setViewLayoutScreenMargin(@NonNull View view) {
        if (view != null) {
            Context context = view.getContext();
            if (context != null && isLayoutPaddingOffset(context)) {
                setViewLayoutMargin(view, getScreenPaddingStart(context), getScreenPaddingEnd(context));
            }
        }
    }

    public static void setViewLayoutScreenMarginEnd(@NonNull View view) {
        if (view != null) {
            Context context = view.getContext();
            if (context != null && isLayoutPaddingOffset(context)) {
                setViewLayoutMarginEnd(view, getScreenPaddingEnd(context));
            }
        }
    }

    public static void setViewLayoutScreenMarginEndFindViewById(@NonNull View view, @IdRes int viewId) {
        View findViewById;
        if (view != null && (findViewById = view.findViewById(viewId)) != null) {
            setViewLayoutScreenMarginEnd(findViewById);
        }
    }

    public static void setViewLayoutScreenMarginFindViewById(@NonNull View view, @IdRes int viewId) {
        View findViewById;
        if (view != null && (findViewById = view.findViewById(viewId)) != null) {
            setViewLayoutScreenMargin(findViewById);
        }
    }

    public static void setViewLayoutScreenMarginStart(@NonNull View view) {
        if (view != null) {
            Context context = view.getContext();
            if (context != null && isLayoutPaddingOffset(context)) {
                setViewLayoutMarginStart(view, getScreenPaddingStart(context));
            }
        }
    }

    public static void setViewLayoutScreenMarginStartFindViewById(@NonNull View view, @IdRes int viewId) {
        View findViewById;
        if (view != null && (findViewById = view.findViewById(viewId)) != null) {
            setViewLayoutScreenMarginStart(findViewById);
        }
    }

    /**
     * Adds a top padding the height of the drag bar when sink is true and clears it when sink is false.
     * Only activities that isMultiWindowAdjustDragBar accepts are touched.
     */
    public static void adjustMultiWindowActivitySinkDragBarHeight(Activity activity, boolean sink) {
        // isMultiWindowAdjustDragBar returns false for freeform windows and for windows that are
        // not split, so only split windows reach the padding change.
        if (activity != null && isMultiWindowAdjustDragBar(activity)) {
            ViewGroup content = (ViewGroup) activity.getWindow().getDecorView().findViewById(android.R.id.content);
            if (content != null) {
                // The drag bar height is measured on the base context. Start, end and bottom
                // padding are reset to 0 in both cases.
                content.setPaddingRelative(0, sink ? getMultiWindowDragBarHeight(activity.getBaseContext()) : 0, 0, 0);
            }
        }
    }

    /**
     * Outside multi-window the status bar height applies, and in split mode the drag bar height.
     * Any other multi-window mode, such as freeform, gives 0.
     */
    public static int getStatusBarOrDragBarHeight(Activity activity) {
        if (activity == null) {
            AGUiKitLog.LOG.e(TAG, "activity is null");
            return 0;
        } else if (isInMultiWindow(activity)) {
            return isSplitMultiWindowMode(activity) ? getMultiWindowDragBarHeight(activity) : 0;
        } else {
            return getStatusBarHeight(activity.getBaseContext());
        }
    }

    /**
     * For getScreenWidth to subtract the offset, the context object passed to it must itself
     * implement this interface. The value is subtracted from the pixel width exactly as returned.
     */
    public interface IMainActivityLayoutInterface {
        int getMainActivityLayoutWidthOffset();
    }
}
