/*
 * Converts between design-width units, device pixels and dp for quick app pages, and tracks design
 * widths and change listeners for each instance id. Design widths are stored per instance id in a
 * String array indexed by EDesignWidthType, and the highest-index non-null slot is the effective
 * width. setDesignWidth recomputes that width and, only when it changes, posts a media-query size
 * update to the main thread and notifies weakly held listeners. Conversions scale a value by
 * getStandardWidth over the design width (750 when absent), or switch to density-based dp
 * conversion when the design width is "device-width" or "-1". Screen sizes are cached in static
 * fields that getters overwrite whenever they get a Context and return when it is null; a side
 * margin from setRightLeftMarginValue is subtracted twice from widths.
 */
package com.huawei.quickapp.framework.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.DisplayCutout;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.fastapp.ActivityStackLogger;
import com.huawei.fastapp.ActivityUtils;
import com.huawei.fastapp.AppContext2;
import com.huawei.fastapp.FastAppInfo3;
import com.huawei.fastapp.PageConfig;
import com.huawei.fastapp.ScreenFitUtil;
import com.huawei.fastapp.WindowMetricsHelper;
import com.huawei.fastapp.core.ComponentModuleRegistry;
import com.huawei.fastapp.core.FastSDKInstance;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickapp.framework.QAEnvironment;
import com.huawei.quickapp.framework.QASDKInstance;
import com.huawei.quickapp.framework.QASDKManager;
import com.huawei.quickapp.framework.common.QARuntimeException;
import com.huawei.quickapp.framework.mediaquery.MediaQueryUtils;
import com.huawei.quickapp.framework.ui.view.border.BorderDrawable;
import com.taobao.weex.WXSDKInstance;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * All members are static, so the design-width maps and the screen-size caches are shared by every
 * instance id in the process.
 */
public class QAViewUtils {

    private static final String TAG = "QAViewUtils";

    /**
     * Same value that getOpacityFromColor returns for a zero alpha channel; getQuickAppHeight and
     * getQuickAppWidth also return a -2 size as is instead of replacing it with the screen size.
     */
    public static final int TRANSPARENT = -2;

    private static final boolean IS_USE_WEB_PX = false;

    /**
     * Apps with no app info, or whose minimum platform version is below this value, get a width
     * clamped to the shorter screen side in getScreenWidth.
     */
    private static final int MIN_PLATFORM_DESIGN_REAL_WIDTH = 1063;

    /**
     * Consulted only by getStandardWidth in RESTRICTION execution mode, and only when positive;
     * written through setStandardWidth.
     */
    private static int mStandardWidth = 0;

    /**
     * Horizontal window margin in pixels on each side; width getters subtract it twice, and a
     * nonzero value also skips the shorter-side clamp in getScreenWidth.
     */
    private static int rightLeftMarginValue = 0;

    /**
     * 屏幕宽度
     */
    private static int mScreenWidth = 0;

    /**
     * 屏幕高度
     */
    private static int mScreenHeight = 0;

    /**
     * One slot per EDesignWidthType value; getDesignWidth returns the last non-null slot, so
     * PAGE_ROOT overrides PAGE_DISPLAY, which overrides GLOBAL_DISPLAY, which overrides
     * GLOBAL_CONFIG.
     */
    private static final Map<String /* instanceId */, String[] /* designWidth */> DESIGN_WIDTH_MAP = new HashMap<>();

    /**
     * Lists are created on first registration for an instance id; cleared weak references are
     * pruned lazily while registering or notifying, and removeDesignWidth touches only
     * DESIGN_WIDTH_MAP.
     */
    private static final Map<String /* instanceId */, List<WeakReference<IDesignWidthChangeListener>>> DESIGN_WIDTH_LISTENERS = new HashMap<>();

    /**
     * 转化dp和px值
     * @param dpValue
     * @return
     */
    public static int dip2px(float dpValue) {
        // Fallback density if the application or its resources cannot be read. Adding 0.5 before
        // the int cast rounds positive results half up, e.g. 10.2dp at density 3.0 gives
        // (int)(30.6 + 0.5) = 31, while negatives truncate toward zero, so -10dp gives
        // (int)(-29.5) = -29.
        float density = 2.0f;
        try {
            density = QAEnvironment.getApplication().getResources().getDisplayMetrics().density;
        } catch (Exception e) {
            e.getMessage();
        }
        return (int) (dpValue * density + 0.5f);
    }

    public static int generateViewId() {
        return View.generateViewId();
    }

    @Nullable
    public static BorderDrawable getBorderDrawable(@NonNull View view) {
        // Finds the BorderDrawable either as the background itself or as layer 0 of a
        // LayerDrawable; a LayerDrawable with a single layer is not searched, and any other
        // background gives null.
        Drawable background = view.getBackground();
        if (background instanceof BorderDrawable) {
            return (BorderDrawable) background;
        } else if (background instanceof LayerDrawable) {
            LayerDrawable layer = (LayerDrawable) background;
            if (layer.getNumberOfLayers() > 1) {
                Drawable drawable = layer.getDrawable(0);
                if (drawable instanceof BorderDrawable) {
                    return (BorderDrawable) drawable;
                }
            }
        }
        return null;
    }

    /**
     * Scans slots from PAGE_ROOT down to GLOBAL_CONFIG and returns the first non-null one, e.g.
     * {"750", null, "1080", null} gives "1080"; null when the id has no entry or every slot is
     * null.
     */
    public static String getDesignWidth(String instanceId) {
        String[] widths = DESIGN_WIDTH_MAP.get(instanceId);
        if (widths == null) {
            return null;
        }

        for (int i = widths.length - 1; i >= 0; i--) {
            String width = widths[i];
            if (width != null) {
                return width;
            }
        }

        return null;
    }

    /**
     * get device screen width
     * @param ctx
     * @return
     */
    public static int getDeviceScreenWidth(Context ctx) {
        // Unlike getScreenWidth this neither updates the cache nor clamps to the shorter side, and
        // always subtracts both margins, e.g. 1080 px with a 20 px margin gives 1040. With a null
        // context it returns the cached mScreenWidth without subtracting the margin, or throws in
        // debuggable builds.
        int realScreenWidth = 0;
        if (ctx == null) {
            if (QAEnvironment.isApkDebugable()) {
                throw new QARuntimeException("Error Context is null When getScreenWidth");
            }
            return mScreenWidth;
        } else {
            realScreenWidth = ctx.getResources().getDisplayMetrics().widthPixels;
        }
        return realScreenWidth - rightLeftMarginValue * 2;
    }

    /*
     * 获取page的参数
     * */
    public static PageConfig getDisplayInfoByInstance(QASDKInstance mQASDKInstance) {
        // Only a FastSDKInstance carries a PageConfig; any other instance type, like a null one,
        // gives null.
        PageConfig display = null;
        if (mQASDKInstance == null) {
            FastLogUtils.print2Ide(Log.ERROR, "getDisplayInfoByInstance is null!");
            return display;
        }
        if (mQASDKInstance instanceof FastSDKInstance) {
            display = ((FastSDKInstance) mQASDKInstance).getDisplay();
        }
        return display;
    }

    /**
     * get fit screen width
     * @param context
     * @param fitWideScreenMode
     * @return the fitted width, or 0 if screen fitting does not apply
     */
    public static int getFitScreenWidth(Context context, String fitWideScreenMode) {
        // Besides computing the fitted width, this refreshes the shared mScreenWidth cache with
        // the raw display width.
        if (context == null) {
            return 0;
        }
        Resources resources = context.getResources();
        mScreenWidth = resources.getDisplayMetrics().widthPixels;

        // fit 16/9 screen mode
        int height = (int) (resources.getDisplayMetrics().heightPixels / 1.777777778);
        // The final result mScreenWidth - heightRemainder equals the 16:9 width derived from the
        // height. For a 1080x2400 portrait screen: the divisor is slightly above 16/9, so height =
        // (int)(1349.99...) = 1349, remainder = 1080 - 1349 = -269, and the fitted width is 1080 +
        // 269 = 1349.
        final int heightRemainder = mScreenWidth - height;
        Activity pageActivity = ActivityStackLogger.findActivity(context);
        String currentOrientation = ScreenFitUtil.intToOrientation(ActivityStackLogger.getCurrentOrientation(pageActivity));
        // Applies only when the screen-fit policy matched, the mode counts as a fit-screen mode
        // and the page's activity is in portrait; every other case returns 0, which
        // getStandardWidth treats as not applicable.
        if (ScreenFitUtil.policyMatched && ScreenFitUtil.isFitScreenMode(fitWideScreenMode, context)
                && "portrait".equals(currentOrientation)) {
            // width to fit screen.
            return mScreenWidth - heightRemainder;
        } else {
            new StringBuilder().append("FitScreenWidth is zero.  ").append(ScreenFitUtil.policyMatched);
        }
        return 0;
    }

    /**
     * Return values of getOpacityFromColor: -1 for alpha 255, -2 for alpha 0, -3 for any partial
     * alpha.
     */
    @IntDef({-1, -2, -3})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Opacity {
    }

    public static @Opacity int getOpacityFromColor(int color) {
        // The unsigned shift gives the alpha byte as 0-255 even when the sign bit is set, e.g.
        // 0x80FF0000 gives 128, so the result is -3.
        int colorAlpha = color >>> 24;
        if (colorAlpha == 255) {
            return -1;
        } else if (colorAlpha == 0) {
            return -2;
        } else {
            return -3;
        }
    }

    /**
     * get origin screen height
     * @param ctx
     * @return
     */
    public static int getOriginScreenHeight(Context ctx) {
        // Refreshes the cached height from the context; with a null context it returns the last
        // cached value (0 if never set), except in debuggable builds, which throw.
        if (ctx != null) {
            mScreenHeight = ctx.getResources().getDisplayMetrics().heightPixels;
        } else if (QAEnvironment.isApkDebugable()) {
            throw new QARuntimeException("Error Context is null When getScreenHeight");
        }
        return mScreenHeight;
    }

    /**
     * get origin screen width
     * @param ctx
     * @return
     */
    public static int getOriginScreenWidth(Context ctx) {
        // Raw display width with no margin subtraction and no shorter-side clamp, but it still
        // overwrites the mScreenWidth cache that getScreenWidth and getDeviceScreenWidth fall back
        // on.
        if (ctx != null) {
            mScreenWidth = ctx.getResources().getDisplayMetrics().widthPixels;
        } else if (QAEnvironment.isApkDebugable()) {
            throw new QARuntimeException("Error Context is null When getScreenHeight");
        }
        return mScreenWidth;
    }

    /**
     * get container height
     * @param instanceId
     * @return
     */
    public static int getQuickAppHeight(String instanceId) {
        // -3 marks that no instance is registered for the id.
        WXSDKInstance weexInstance = QASDKManager.getInstance().getSDKInstance(instanceId);
        if (weexInstance == null) {
            return -3;
        }
        int height = weexInstance.getWeexHeight();
        // Negative heights other than -2 are replaced by the current screen height; -2 passes
        // through unchanged.
        if (height < 0 && height != -2) {
            height = QAViewUtils.getScreenHeight(QAEnvironment.sApplication);
        }
        return height;
    }

    public static float getQuickAppPxByReal(QASDKInstance instance, float value) {
        if (Float.isNaN(value)) {
            return value;
        }

        // The 750 default applies only to a null instance; a non-null instance with no stored
        // design width yields null, which isDeviceWidth rejects and toIntValue turns into 750 as
        // well.
        String designWidth = "750";
        if (instance != null) {
            designWidth = getDesignWidth(instance.getInstanceId());
        }

        if (isDeviceWidth(designWidth)) {
            return px2dip(value);
        }

        // Converts device pixels back to design units without rounding, e.g. 540 px with standard
        // width 1080 and design width 750 gives 540 * 750 / 1080 = 375.
        return value * toIntValue(designWidth, 750) / getStandardWidth(instance);
    }

    /**
     * get container width
     * @param instanceId
     * @return
     */
    public static int getQuickAppWidth(String instanceId) {
        WXSDKInstance weexInstance = QASDKManager.getInstance().getSDKInstance(instanceId);
        if (weexInstance == null) {
            return -3;
        }
        int width = weexInstance.getWeexWidth();
        // Same rule as getQuickAppHeight, but the fallback is getScreenWidth, which subtracts
        // margins or clamps to the shorter side.
        if (width < 0 && width != -2) {
            width = QAViewUtils.getScreenWidth(QAEnvironment.sApplication);
        }
        return width;
    }

    /**
     * get actual pixel by specified QASDKInstance
     * @param instance
     * @param value
     * @return
     */
    public static float getRealPxByWidth(QASDKInstance instance, float value) {
        if (Float.isNaN(value)) {
            return value;
        }

        String designWidth = "750";
        if (instance != null) {
            designWidth = getDesignWidth(instance.getInstanceId());
        }

        if (isDeviceWidth(designWidth)) {
            // In device-width mode the value is taken as dp.
            return dip2px(value);
        }

        int baseWidth = toIntValue(designWidth, 750);
        // Scales design units to device pixels, e.g. 100 units with design width 750 on a standard
        // width of 1080 gives 100 * 1080 / 750 = 144.
        float realPx = value * getStandardWidth(instance) / baseWidth;
        // Positive results under one pixel become 1 so a small nonzero size never rounds to 0,
        // e.g. 0.5 units gives 0.72 and then 1; results at or below 0.005, including negatives, go
        // through Math.round.
        if ((realPx > 0.005) && (realPx < 1)) {
            return 1;
        } else {
            return Math.round(realPx);
        }
    }

    public static int getRealScreenHeight(Activity activity) {
        // getRealMetrics reports the full display including system decoration areas, unlike the
        // resources' DisplayMetrics used by the other getters; -1 when there is no activity or
        // window manager.
        if (activity == null || activity.getWindowManager() == null) {
            return -1;
        }
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(dm);
        return dm.heightPixels;
    }

    public static int getRealScreenWidth(Activity activity) {
        if (activity == null || activity.getWindowManager() == null) {
            return -1;
        }
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(dm);
        return dm.widthPixels;
    }

    public static double getRefreshRate(Context context) {
        // Needs a non-null context; returns the default display's refresh rate in frames per
        // second.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        return wm.getDefaultDisplay().getRefreshRate();
    }

    public static int getRightLeftMarginValue() {
        return rightLeftMarginValue;
    }

    /**
     * Returns the rectangle of the cutout on the screen.
     *
     * <p>
     * Note: this method should not be called before the view has been laid out.</p>
     */
    public static List<Map<String, Integer>> getScreenCutOutZone(Context context) {
        // Returns an empty list before Android P, for a non-Activity context, with no window, when
        // insets are unavailable, or when the display has no cutout.
        Activity activity = null;
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
        List<Map<String, Integer>> result = new ArrayList<>();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P || activity == null) {
            return result;
        }
        Window w = activity.getWindow();
        if (w == null) {
            return result;
        }

        DisplayCutout cutout;
        try {
            // getRootWindowInsets returns null while the decor view is detached, so the chained
            // call is guarded by catching the NullPointerException.
            cutout = w.getDecorView().getRootWindowInsets().getDisplayCutout();
        }
        catch (NullPointerException e) {
            FastLogUtils.print2Ide(Log.ERROR, "Window insets null: view is detached");
            return result;
        }
        if (cutout == null || cutout.getBoundingRects().size() <= 0) {
            return result;
        }
        WindowMetricsHelper.ScreenMetrics screenMetrics = WindowMetricsHelper.getScreenMetrics(context);
        // Only the first bounding rectangle is reported, so the list holds at most one map.
        Rect rect = cutout.getBoundingRects().get(0);
        Map<String, Integer> tmp = new LinkedHashMap<>();
        tmp.put("left", rect.left);
        tmp.put("top", rect.top);
        // right and bottom are distances from the screen's right and bottom edges rather than
        // coordinates, e.g. a rect right of 700 on a 1080-wide screen gives 380.
        tmp.put("right", screenMetrics.getWidth() - rect.right);
        tmp.put("bottom", screenMetrics.getHeight() - rect.bottom);
        result.add(tmp);
        return result;
    }

    /**
     * Gets the screen density.
     * @param ctx Context. May be null.
     * @return Screen density.
     */
    public static float getScreenDensity(Context ctx) {
        // A null context or a failure gives 3.0, whereas dip2px and px2dip fall back to 2.0.
        if (ctx == null) {
            return 3.0f;
        }
        try {
            return ctx.getResources().getDisplayMetrics().density;
        } catch (Exception exception) {
            new StringBuilder("getScreenDensityDpi exception:").append(exception.getMessage());
            return 3.0f;
        }
    }

    /**
     * get screen height
     * @param
     * @return mScreenHeight
     */
    public static int getScreenHeight() {
        return getScreenHeight(QAEnvironment.sApplication);
    }

    /**
     * get screen width
     * @param
     * @return mScreenWidth
     */
    public static int getScreenWidth() {
        return getScreenWidth(QAEnvironment.sApplication);
    }

    /**
     * get screen height
     * @param cxt
     * @return mScreenHeight
     */
    public static int getScreenHeight(Context cxt) {
        if (cxt != null) {
            // Assigning before returning keeps mScreenHeight as the fallback for later
            // null-context calls.
            return mScreenHeight = cxt.getResources().getDisplayMetrics().heightPixels;
        } else {
            if (QAEnvironment.isApkDebugable()) {
                throw new QARuntimeException("Error Context is null When getScreenHeight");
            }
            return mScreenHeight;
        }
    }

    /**
     * get origin screen width
     * @param
     * @return mScreenWidth
     */
    public static int getOriginScreenWidth() {
        return getOriginScreenWidth(QAEnvironment.sApplication);
    }

    /**
     * get screen width
     * @param ctx
     * @return
     */
    public static int getScreenWidth(Context ctx) {
        if (ctx != null) {
            Resources resources = ctx.getResources();
            mScreenWidth = resources.getDisplayMetrics().widthPixels;
            // Height is refreshed too because the shorter-side clamp below needs it.
            mScreenHeight = resources.getDisplayMetrics().heightPixels;
            // With a margin set, the raw width minus both margins is returned and the clamp is
            // skipped; mScreenWidth itself keeps the unreduced width.
            if (QAViewUtils.rightLeftMarginValue != 0) {
                return mScreenWidth - QAViewUtils.rightLeftMarginValue * 2;
            }

            // Without app info, or for an app below MIN_PLATFORM_DESIGN_REAL_WIDTH, the shorter
            // side is used, so a 2400x1080 landscape screen reports 1080; the clamped value also
            // replaces the cache.
            FastAppInfo3 appInfo = AppContext2.INSTANCE.getAppInfo();
            if (appInfo == null || appInfo.getMinPlatformVersion() < MIN_PLATFORM_DESIGN_REAL_WIDTH) {
                mScreenWidth = Math.min(mScreenHeight, mScreenWidth);
            }
            return mScreenWidth;
        }
        // For a null context, debuggable builds throw and others return whatever width was cached
        // last, which may be raw or clamped depending on which getter wrote it.
        if (QAEnvironment.isApkDebugable()) {
            throw new QARuntimeException("Error Context is null When getScreenHeight");
        }
        return mScreenWidth;
    }

    public static int getStandardWidth(QASDKInstance instance) {
        // In RESTRICTION mode only a positive value from setStandardWidth is used; otherwise
        // control falls through to the screen width at the end.
        if (ComponentModuleRegistry.ExecutionMode.RESTRICTION == ComponentModuleRegistry.getExecutionMode()) {
            if(mStandardWidth > 0) {
                return mStandardWidth;
            }
        } else {
            PageConfig configTemp = null;
            if (instance instanceof FastSDKInstance) {
                configTemp = ((FastSDKInstance) instance).getDisplay();
            }
            final PageConfig config = configTemp;
            // Pages in "fitScreen" mode use the 16:9 width from getFitScreenWidth whenever it is
            // nonzero.
            if(config != null && config.getFitWideScreenMode().equals("fitScreen")) {
                int fitScreenWidth = getFitScreenWidth(QAEnvironment.sApplication, config.getFitWideScreenMode());
                if(fitScreenWidth != 0) {
                    return fitScreenWidth;
                }
            }
            int width = 0;
            // Foldables in display mode 1, or pages with enhanced display mode 0, use the
            // instance's own width from getWindowWidth when it is positive.
            if ((ActivityUtils.isFoldable() && ActivityUtils.getFoldScreenDisplayMode() == 1)
                    || (config != null && config.getEnhancedDisplayMode() == 0)) {
                width = getWindowWidth(instance);
                if (width > 0) {
                    return width;
                }
            }
        }
        // Final fallback for every path: the application's screen width from getScreenWidth, with
        // its margin and clamp rules.
        return QAViewUtils.getScreenWidth(QAEnvironment.sApplication);
    }

    /**
     * 通过dpValues 获取 webpx
     *
     * @param dpValues 相对px值
     * @return 额外的特殊值：
     * 当dpValues为-2.005~-1.9999时返回 Float.NaN 值
     */
    public static float getWebPxByWidth(QASDKInstance instance, float dpValues) {
        //当dpValues为-2时，返回 Float.NaN 值
        if (dpValues < -1.9999 && dpValues > -2.005) {
            // The tolerance band means values like -2.001 also give NaN instead of being scaled.
            return Float.NaN;
        }

        String designWidth = "750";
        if (instance != null) {
            designWidth = getDesignWidth(instance.getInstanceId());
        }

        if (isDeviceWidth(designWidth)) {
            // In device-width mode the input is taken as physical pixels and converted to dp.
            return px2dip(dpValues);
        }

        int baseWidth = toIntValue(designWidth, 750);
        // Inverse of getRealPxByWidth, e.g. 144 px with standard width 1080 and design width 750
        // gives 144 * 750 / 1080 = 100; a positive result under one is raised to 1 in the same
        // way.
        float realPx = dpValues * baseWidth / getStandardWidth(instance);
        if ((realPx > 0.005) && (realPx < 1)) {
            return 1;
        } else {
            return Math.round(realPx);
        }
    }

    /**
     * 通过dpValues 获取 webpx
     *
     * @param value 相对px值
     * @return
     */
    public static float getWebPxByWidth2(QASDKInstance instance, float value) {
        // Scales design units to device pixels as getRealPxByWidth does, but without its NaN
        // check, one-pixel minimum or rounding, e.g. 0.5 units at design width 750 and standard
        // width 1080 returns 0.72.
        String designWidth = "750";
        if (instance != null) {
            designWidth = getDesignWidth(instance.getInstanceId());
        }

        if (isDeviceWidth(designWidth)) {
            return dip2px(value);
        }

        int baseWidth = toIntValue(designWidth, 750);
        float realPx = value * getStandardWidth(instance) / baseWidth;
        return realPx;
    }

    private static int getWindowWidth(QASDKInstance instanceTmp) {
        // -1 lets getStandardWidth reject this width and fall back to the screen width.
        if (instanceTmp == null) {
            return -1;
        }
        int width = instanceTmp.getWeexWidth();
        // A width of 1 or less is replaced by the container width for a FastSDKInstance; other
        // instance types return it unchanged.
        if (width <= 1 && instanceTmp instanceof FastSDKInstance) {
            width = ((FastSDKInstance) instanceTmp).getContainerWidth();
        }
        return width;
    }

    public static boolean hasWindowMargin() {
        return QAViewUtils.rightLeftMarginValue != 0;
    }

    /**
     * 是否使用设计宽度
     * @param instance
     * @return -1,device-width都说明不用设计宽度
     */
    public static boolean isDesignWidthDevice(QASDKInstance instance) {
        // A null instance is treated as using a design width.
        if (instance == null) {
            return false;
        }
        String dWidth = getDesignWidth(instance.getInstanceId());
        return isDeviceWidth(dWidth);
    }

    /**
     * -1,device-width都说明不用设计宽度
     * @param designWidth
     * @return
     */
    private static boolean isDeviceWidth(String designWidth) {
        return "device-width".equals(designWidth) || "-1".equals(designWidth);
    }

    /**
     * Scales the alpha channel of the color by alpha / 255 using integer arithmetic.
     */
    public static int multiplyColorAlpha(int color, int alpha) {
        // Shortcuts: 255 keeps the color unchanged, 0 clears only the alpha byte.
        if (alpha == 255) {
            return color;
        }

        if (alpha == 0) {
            return color & 0xFFFFFF;
        }

        int colorAlpha = color >>> 24;
        // alpha + (alpha >> 7) maps 0-255 onto 0-256 so that >> 8 approximates dividing by 255,
        // e.g. color alpha 200 with alpha 128: 128 + 1 = 129, 200 * 129 = 25800, >> 8 = 100, which
        // is then shifted into the top byte.
        int newAlpha = colorAlpha * (alpha + (alpha >> 7)) >> 8 << 24;

        return (color & 0xFFFFFF) | newAlpha;
    }

    private static void onDesignWidthChange(String instanceId, String oldWidth, String newWidth) {
        // Notifies live listeners in registration order on the calling thread, dropping cleared or
        // null references as it goes.
        List<WeakReference<IDesignWidthChangeListener>> listeners = DESIGN_WIDTH_LISTENERS.get(instanceId);
        if (listeners == null) {
            return;
        }

        Iterator<WeakReference<IDesignWidthChangeListener>> iterator = listeners.iterator();
        WeakReference<IDesignWidthChangeListener> ref;
        while (iterator.hasNext()) {
            ref = iterator.next();

            if (ref == null || ref.get() == null) {
                iterator.remove();
                continue;
            }

            ref.get().onDesignWidthChange(oldWidth, newWidth);
        }
    }

    /**
     * 将px换算成dp
     *
     * @param pxValue
     * @return
     */
    public static int px2dip(float pxValue) {
        // Same 2.0 fallback as dip2px; 0.5 is added before truncation, e.g. 47 px at density 3.0
        // gives (int)(15.67 + 0.5) = 16.
        float density = 2.0f;
        try {
            density = QAEnvironment.getApplication().getResources().getDisplayMetrics().density;
        } catch (Exception e) {
            e.getMessage();
        }
        return (int) (pxValue / density + 0.5f);
    }

    public static void registerDesignWidthChangeEvent(String instanceId, IDesignWidthChangeListener listener) {
        // Empty or null ids are ignored.
        if (TextUtils.isEmpty(instanceId)) {
            return;
        }

        // The list is created even when the listener is null, so later registrations for the id
        // find it in place.
        List<WeakReference<IDesignWidthChangeListener>> listeners = DESIGN_WIDTH_LISTENERS.get(instanceId);
        if (listeners == null) {
            listeners = new ArrayList<>();
            DESIGN_WIDTH_LISTENERS.put(instanceId, listeners);
        }

        if (listener == null) {
            return;
        }

        WeakReference<IDesignWidthChangeListener> ref;
        Iterator<WeakReference<IDesignWidthChangeListener>> iterator = listeners.iterator();
        boolean isExist = false;
        // One pass both prunes cleared references and checks identity with ==, so the same
        // listener object is added at most once.
        while (iterator.hasNext()) {
            ref = iterator.next();

            if (ref.get() == null) {
                iterator.remove();
                continue;
            }

            if (listener == ref.get()) {
                isExist = true;
            }
        }

        if (!isExist) {
            listeners.add(new WeakReference<>(listener));
        }
    }

    public static void removeDesignWidth(String instanceId) {
        // Only forgets the design widths; no change notification is sent and listener
        // registrations stay.
        DESIGN_WIDTH_MAP.remove(instanceId);
    }

    public static void setBackGround(View view, Drawable drawable) {
        view.setBackground(drawable);
    }

    public static void setDesignWidth(String instanceId, EDesignWidthType type, String desginWidth) {
        // The effective width is read before and after the slot write, so writing a slot hidden by
        // a higher one, such as GLOBAL_CONFIG while PAGE_ROOT is set, returns early with no
        // notification.
        String oldWidth = getDesignWidth(instanceId);

        String[] widths = DESIGN_WIDTH_MAP.get(instanceId);
        if (widths == null) {
            // Array length equals the number of EDesignWidthType constants, so each type's index
            // fits.
            widths = new String[EDesignWidthType.values().length];
            DESIGN_WIDTH_MAP.put(instanceId, widths);
        }

        widths[type.type] = desginWidth;

        String newWidth = getDesignWidth(instanceId);
        if (TextUtils.equals(oldWidth, newWidth)) {
            return;
        }

        // Size is read now on the calling thread and is -3 if no instance exists. The media-query
        // update is posted to the main thread with only a weak reference to the instance and runs
        // later, while listeners are notified synchronously below.
        final int width = getQuickAppWidth(instanceId);
        final int height = getQuickAppHeight(instanceId);
        final QASDKInstance sdkInstance = QASDKManager.getInstance().getSDKInstance(instanceId);
        WeakReference<QASDKInstance> sdkInstanceRef = new WeakReference<>(sdkInstance);
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                MediaQueryUtils.viewSizeChanged(width, height, false, sdkInstanceRef);
            }
        });
        onDesignWidthChange(instanceId, oldWidth, newWidth);
    }

    public static void setRightLeftMarginValue(int rightLeftMarginValue) {
        // Takes effect on the next width query; cached widths are not recomputed.
        QAViewUtils.rightLeftMarginValue = rightLeftMarginValue;
    }

    public static void setStandardWidth(int standardWidth) {
        // Consulted only in RESTRICTION mode, and a value of 0 or below is ignored there.
        mStandardWidth = standardWidth;
    }

    public static int toIntValue(String value, int defaultValue) {
        // Null or non-numeric input, such as "device-width", gives defaultValue.
        if (value == null) {
            return defaultValue;
        }

        try {
            return Integer.parseInt(value);
        } catch (Exception e) {
            return defaultValue;
        }

    }

    public static void unRegisterDesignWidthChangeEvent(String instanceId, IDesignWidthChangeListener listener) {
        // Removes only the first reference matching by identity; cleared references are left for
        // the next register or notify pass.
        if (listener == null) {
            return;
        }

        List<WeakReference<IDesignWidthChangeListener>> listeners = DESIGN_WIDTH_LISTENERS.get(instanceId);
        if (listeners == null) {
            return;
        }

        Iterator<WeakReference<IDesignWidthChangeListener>> iterator = listeners.iterator();
        WeakReference<IDesignWidthChangeListener> ref;
        while (iterator.hasNext()) {
            ref = iterator.next();

            if (listener == ref.get()) {
                iterator.remove();
                break;
            }

        }
    }

    /**
     * Each type value is a slot index in the DESIGN_WIDTH_MAP arrays, and a higher value takes
     * priority in getDesignWidth.
     */
    public enum EDesignWidthType {
        GLOBAL_CONFIG(0),
        GLOBAL_DISPLAY(1),
        PAGE_DISPLAY(2),
        PAGE_ROOT(3);

        private final int type;

        private EDesignWidthType(int type) {
            this.type = type;
        }
    }

}
