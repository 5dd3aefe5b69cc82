/*
 * Converts lengths between design pixels and real screen pixels for each rendering instance, and
 * also holds screen-size, view-id, background, canvas-clip and color helpers. The design width of
 * each instance lives in a static map of per-source slots: getDesignWidth resolves it, the
 * conversion methods read it, and setDesignWidth posts a size notification on the main thread when
 * the resolved value changes. The conversions scale against getStandardWidth, which depends on the
 * execution mode, the window mode and the cached screen width. Screen width and height are cached
 * in static fields that are refreshed by each call with a context.
 */
package com.taobao.weex.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.ColorInt;
import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.fastapp.AppContext2;
import com.huawei.fastapp.FastAppInfo3;
import com.huawei.fastapp.core.ComponentModuleRegistry;
import com.huawei.fastapp.runtime.FastSDKInstance;
import com.huawei.fastapp.utils.FastAppLog;
import com.huawei.fastapp.utils.IntentUtils;
import com.huawei.hbs2.mediaquery.MediaQueryHelper;
import com.taobao.weex.WXEnvironment;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.WXSDKManager;
import com.taobao.weex.common.WXRuntimeException;
import com.taobao.weex.ui.view.border.BorderDrawable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class WXViewUtils {

    /**
     * Starts at 1 and is used only before API 17, where View.generateViewId does not exist.
     */
    private static final AtomicInteger NEXT_GENERATED_ID = new AtomicInteger(1);

    /**
     * Stays 0 until setStandardWidth is called, and is read only in restriction mode while it is
     * positive.
     */
    private static int mStandardWidth;

    /**
     * 代表设计图以设备宽度为准
     */
    private static final String MODE_AUTO_DEVICE_WIDTH = "device-width";
    private static final String DEFAULT_DESIGN_WIDTH = "750";
    private static final boolean IS_USE_WEB_PX = false;
    private static final int MIN_PLATEFORM_DESIGN_REAL_WIDTH = 1063;

    /**
     * Maps an instance id to one slot for each EDesignWidthType, indexed by its type value.
     * Entries stay until removeDesignWidth is called.
     */
    private static final Map<String, String[]> DESIGN_WIDTH_MAP = new HashMap<>();

    /**
     * The type values are used as array indexes, so the declared order is also the priority order:
     * a later constant overrides an earlier one in getDesignWidth.
     */
    public enum EDesignWidthType {
        GLOBAL_CONFIG(0),
        GLOBAL_DISPLAY(1),
        PAGE_DISPLAY(2),
        PAGE_ROOT(3);

        private int type;

        EDesignWidthType(int type) {
            this.type = type;
        }
    }

    /**
     * Returns the instance's width, or -1 when there is no instance.
     */
    private static int getWindowWidth(WXSDKInstance instance) {
        if (instance != null) {
            int weexWidth = instance.getWeexWidth();
            // fall back to the view width while the weex width is not set yet
            if (weexWidth <= 1 && instance instanceof FastSDKInstance) {
                return ((FastSDKInstance)instance).getViewWidth();
            }
            return weexWidth;
        }
        return -1;
    }

    /**
     * Last values read from the display metrics. They are returned unchanged when the context is
     * null in non-debug builds, and they are 0 until the first successful read.
     */
    private static int mScreenWidth;
    private static int mScreenHeight;

    @SuppressLint({"NewApi", "ObsoleteSdkInt"})
    public static int generateViewId() {
        // The compare-and-set loop retries until no other thread has changed the counter in
        // between. It returns the old value, so ids start at 1.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            for (;;) {
                final int result = NEXT_GENERATED_ID.get();
                // aapt-generated IDs have the high byte nonzero; clamp to the range under that.
                int newValue = result + 1;
                if (newValue > 0x00FFFFFF) newValue = 1; // Roll over to 1, not 0.
                if (NEXT_GENERATED_ID.compareAndSet(result, newValue)) {
                    return result;
                }
            }
        } else {
            return View.generateViewId();
        }
    }

    public static int getWeexHeight(String instanceId){
        WXSDKInstance instance = WXSDKManager.getInstance().getSDKInstance(instanceId);
        if(instance != null){
            int height = instance.getWeexHeight();
            // Any negative height except -2 is replaced with the screen height, while -2 is passed
            // through as is. A missing instance gives -3.
            if(height < 0 && height != -2){
                return getScreenHeight(WXEnvironment.sApplication);
            }
            return height;
        }
        return -3;
    }

    public static int getWeexWidth(String instanceId){
        WXSDKInstance instance = WXSDKManager.getInstance().getSDKInstance(instanceId);
        if(instance != null){
            int width = instance.getWeexWidth();
            if(width < 0 && width != -2){
                return getScreenWidth(WXEnvironment.sApplication);
            }
            return width;
        }
        return -3;
    }

    public static int getDeviceScreenWidth(Context context) {
        // Unlike getScreenWidth, this method neither updates the cache nor swaps to the shorter
        // side.
        int screenWidth = mScreenWidth;
        if (context != null) {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            screenWidth = dm.widthPixels;
        } else {
            if(WXEnvironment.isApkDebugable()){
                throw new WXRuntimeException("Error Context is null When getScreenWidth");
            } else {
                FastAppLog.error("Unexpected branch");
            }
        }
        return screenWidth;
    }

    public static int getScreenWidth(Context context) {
        if (context != null) {
            Resources resource = context.getResources();
            DisplayMetrics dm = resource.getDisplayMetrics();
            mScreenWidth = dm.widthPixels;
            FastAppInfo3 appInfo = AppContext2.INSTANCE.getAppInfo();
            // below the minimum platform version, the shorter screen side is used as width
            if (appInfo == null || appInfo.getMinPlatformVersion() < MIN_PLATEFORM_DESIGN_REAL_WIDTH) {
                dm = resource.getDisplayMetrics();
                mScreenHeight = dm.heightPixels;
                // Takes the shorter side, so landscape still reports the portrait width. Example:
                // 2340x1080 metrics give 1080.
                mScreenWidth = (mScreenHeight > mScreenWidth) ? mScreenWidth : mScreenHeight;
            }
        } else {
            if (WXEnvironment.isApkDebugable()) {
                throw new WXRuntimeException("Error Context is null When getScreenHeight");
            } else {
                FastAppLog.error("Unexpected branch");
            }
        }
        return mScreenWidth;
    }

    /**
     * Returns the width of the screen in pixels.
     *
     * @return the width of the screen in pixels.
     */
    public static int getScreenWidth() {
        return getScreenWidth(WXEnvironment.sApplication);
    }

    public static float getScreenDensity(Context context) {
        if (context != null) {
            try {
                DisplayMetrics metrics = context.getResources().getDisplayMetrics();
                return metrics.density;
            } catch (Exception e) {
                FastAppLog.error("getScreenDensityDpi exception:" + e.getMessage());
            }
        }
        // Used when there is no context or the metrics lookup throws.
        return 3.0f;
    }

    /**
     * Returns the height of the screen in pixels.
     *
     * @return the height of the screen in pixels.
     */
    public static int getScreenHeight() {
        return getScreenHeight(WXEnvironment.sApplication);
    }

    public static int getScreenHeight(Context context) {
        if (context != null) {
            Resources resource = context.getResources();
            DisplayMetrics dm = resource.getDisplayMetrics();
            mScreenHeight = dm.heightPixels;
        } else {
            if (WXEnvironment.isApkDebugable()) {
                throw new WXRuntimeException("Error Context is null When getScreenHeight");
            } else {
                FastAppLog.error("Unexpected branch");
            }
        }
        return mScreenHeight;
    }

    /**
     * Real pixels for a length in design pixels of the given viewport width; NaN stays NaN, and a thin line
     * (above 0.005 and below 1) is kept at 1.
     */
    public static float getRealPxByWidth(float pxValue, int viewPortWidth) {
        if (Float.isNaN(pxValue) || viewPortWidth <= 0) {
            return pxValue;
        }
        // The screen width here is the cached, possibly shorter-side value. Example: 1 design px
        // with a 750 viewport on a 1080 screen gives 1.44, which Math.rint turns into 1. Halves
        // round to the even neighbor.
        float realPx = pxValue * getScreenWidth() / viewPortWidth;
        return (realPx > 0.005f && realPx < 1) ? 1 : (float) Math.rint(realPx);
    }

    /**
     * 获得逻辑宽度
     */
    public static float getRealPxByWidth(WXSDKInstance instance, float pxValue) {
        if (Float.isNaN(pxValue)) {
            return pxValue;
        }

        // With no instance the width is "750". An instance with no slots set gets null here, and
        // toIntValue turns that into 750 as well.
        String designWidth = instance == null ? DEFAULT_DESIGN_WIDTH
                : getDesignWidth(instance.getInstanceId());
        if (MODE_AUTO_DEVICE_WIDTH.equals(designWidth)) {
            return dip2px(pxValue);
        }
        // A non-numeric design width also falls back to 750.
        int iDesignWidth = toIntValue(designWidth, 750);
        // Example: 100 design px with a 750 design width and a 1080 standard width gives 144.
        float realPx = pxValue * getStandardWidth(instance) / iDesignWidth;
        if (realPx > 0.005 && realPx < 1) {
            realPx = 1;
        }
        return Math.round(realPx);
    }

    /**
     * Converts a real pixel value back to a design-width pixel value.
     */
    public static float getWeexPxByReal(WXSDKInstance instance, float pxValue) {
        if (Float.isNaN(pxValue)) {
            return pxValue;
        }
        String designWidth = instance == null ? DEFAULT_DESIGN_WIDTH
                : getDesignWidth(instance.getInstanceId());
        if (MODE_AUTO_DEVICE_WIDTH.equals(designWidth)) {
            return px2dip(pxValue);
        }
        int iDesignWidth = toIntValue(designWidth, 750);
        // This is the inverse of getRealPxByWidth, without rounding or the thin-line rule.
        // Example: 144 real px with a 750 design width and a 1080 standard width gives 100.
        return pxValue * iDesignWidth / getStandardWidth(instance);
    }

    public static float getWebPxByWidth(WXSDKInstance instance, float pxValue) {
        // values around -2 map to NaN
        if (pxValue < -1.9999 && pxValue > -2.005) {
            return Float.NaN;
        }
        String designWidth = instance == null ? DEFAULT_DESIGN_WIDTH
                : getDesignWidth(instance.getInstanceId());
        if (MODE_AUTO_DEVICE_WIDTH.equals(designWidth)) {
            return px2dip(pxValue);
        }
        int iDesignWidth = toIntValue(designWidth, 750);
        // Gives the same real-to-design ratio as getWeexPxByReal, but values between 0.005 and 1
        // are raised to 1.
        float realPx = pxValue * iDesignWidth / getStandardWidth(instance);
        if (realPx > 0.005 && realPx < 1) {
            realPx = 1;
        }
        // IS_USE_WEB_PX is a compile-time false, so the result is always rounded to a whole
        // number.
        if(IS_USE_WEB_PX){
            return realPx;
        } else {
            return Math.round(realPx);
        }
    }

    /**
     * With no instance: converted against the default design width.
     */
    public static float getWebPxByWidth2(float pxValue) {
        return getWebPxByWidth2(null, pxValue);
    }

    public static float getWebPxByWidth2(WXSDKInstance instance, float pxValue) {
        String designWidth = instance == null ? DEFAULT_DESIGN_WIDTH
                : getDesignWidth(instance.getInstanceId());
        if (MODE_AUTO_DEVICE_WIDTH.equals(designWidth)) {
            return dip2px(pxValue);
        }
        int intDesignWidth = toIntValue(designWidth, 750);
        // Design px to real px with neither the thin-line rule nor rounding, so fractions are
        // kept.
        return getStandardWidth(instance) * pxValue / intDesignWidth;
    }

    public static int getStandardWidth(WXSDKInstance instance) {
        int windowWidth;
        // In restriction mode the fixed width wins when it is set; otherwise the screen width is
        // used. Outside that mode, window type 1 uses the instance's window width when it is
        // positive.
        if (ComponentModuleRegistry.ExecutionMode.RESTRICTION == ComponentModuleRegistry.getExecutionMode()) {
            if (mStandardWidth > 0) {
                return mStandardWidth;
            }
        } else {
            if (IntentUtils.isWindowMode() && IntentUtils.getWindowType() == 1) {
                windowWidth = getWindowWidth(instance);
                if (windowWidth > 0) {
                    return windowWidth;
                }
            }
        }

        // The shared fallback, which also refreshes the cached screen size.
        return getScreenWidth(WXEnvironment.sApplication);
    }

    public static void setStandardWidth(int width) {
        mStandardWidth = width;
    }

    public static int dip2px(float dpValue) {
        float density = 2;
        try {
            density = WXEnvironment.getApplication().getResources().getDisplayMetrics().density;
        } catch (Exception e) {
            FastAppLog.error("[WXViewUtils] dip2px:", e.getMessage());
        }
        // Density falls back to 2 when the application or its resources cannot be reached. Adding
        // 0.5 before the int cast rounds positive values. Example: 10 dp at density 2.75 gives 28.
        return (int) (dpValue * density + 0.5f);
    }

    public static int px2dip(float pxValue) {
        float density = 2;
        try {
            density = WXEnvironment.getApplication().getResources().getDisplayMetrics().density;
        } catch (Exception e) {
            FastAppLog.error("[WXViewUtils] px2dip:", e.getMessage());
        }
        // Example: 100 px at density 2.75 is 36.36, plus 0.5, cast to 36.
        return (int) (pxValue / density + 0.5f);
    }

    /**
     * Determine whether the view in the visual area of the device.
     */
    public static boolean onScreenArea(View view) {
        if (view != null && view.getVisibility() == View.VISIBLE) {
            int[] location = new int[2];
            view.getLocationOnScreen(location);

            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            // Uses the layout-params height when params exist and the laid-out height otherwise.
            int height = layoutParams != null ? layoutParams.height : view.getHeight();

            // True when the top edge lies inside the screen height, or when the top is at or above
            // the screen top while the bottom edge is still below it.
            if ((location[1] > 0 && location[1] - getScreenHeight(WXEnvironment.sApplication) < 0) || (height + location[1] > 0 && location[1] <= 0)) {
                return true;
            }
        }
        return false;
    }

    @SuppressLint("ObsoleteSdkInt")
    public static void setBackGround(View pageView, Drawable drawable) {
        // Below API 16 only the older setBackgroundDrawable method is available.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            pageView.setBackgroundDrawable(drawable);
        } else {
            pageView.setBackground(drawable);
        }
    }

    @Nullable
    public static BorderDrawable getBorderDrawable(@NonNull View view){
        Drawable drawable = view.getBackground();
        if (drawable instanceof BorderDrawable){
            return (BorderDrawable) drawable;
        } else if(drawable instanceof LayerDrawable){
            LayerDrawable layerDrawable = (LayerDrawable) drawable;
            // A layer drawable counts only when it has at least two layers and its bottom layer is
            // a BorderDrawable.
            if (layerDrawable.getNumberOfLayers() > 1){
                Drawable bottomLayerDrawable = layerDrawable.getDrawable(0);
                if (bottomLayerDrawable instanceof BorderDrawable){
                    return (BorderDrawable)bottomLayerDrawable;
                }
            }
        } else {
            FastAppLog.error("Unexpected branch");
        }
        return null;
    }

    public static void clipCanvasWithinBorderBox(View view, Canvas canvas) {
        // Clipping happens only when four checks all pass: the API level and canvas allow it, the
        // API is not 24, the background is a rounded BorderDrawable, and no child blocks it. The
        // clip is the border's content path over the full view size.
        if (clipCanvasDueToAndroidVersion(canvas)) {
            if (clipCanvasIfAnimationExist()) {
                Drawable background = view.getBackground();
                if (background instanceof BorderDrawable) {
                    BorderDrawable borderDrawable = (BorderDrawable) background;
                    if (borderDrawable.isRounded()) {
                        if (clipCanvasIfBackgroundImageExist(view, borderDrawable)) {
                            canvas.clipPath(borderDrawable.getContentPath(new RectF(0, 0, view.getWidth(), view.getHeight())));
                        }
                    }
                }
            }
        }
    }

    @SuppressLint("ObsoleteSdkInt")
    private static boolean clipCanvasDueToAndroidVersion(Canvas canvas) {
        // Below API 18 a hardware-accelerated canvas is never clipped.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2 && canvas.isHardwareAccelerated()) {
            return false;
        }
        return true;
    }

    private static boolean clipCanvasIfAnimationExist() {
        // Returns false only on API level 24, which turns off the rounded clip there.
        return Build.VERSION.SDK_INT != 24;
    }

    @SuppressLint("ObsoleteSdkInt")
    private static boolean clipCanvasIfBackgroundImageExist(@NonNull View view, @NonNull BorderDrawable borderDrawable) {
        // Below API 21, a direct child whose BorderDrawable has an image stops the clip. Only
        // direct children are checked, not deeper descendants.
        if (view instanceof ViewGroup) {
            ViewGroup frameLayout = (ViewGroup) view;
            int childCount = frameLayout.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child =  frameLayout.getChildAt(i);
                if (child.getBackground() instanceof  BorderDrawable) {
                    BorderDrawable childBorderDrawable = IntentUtils.safeCast(child.getBackground(), BorderDrawable.class, false);
                    if(childBorderDrawable.hasImage()) {
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                            return false;
                        }
                    }
                }
            }
        }
        return true;
    }

    public static int toIntValue(String value, int defaultValue) {
        if (value == null) {
            return defaultValue;
        }
        try {
            // Any parse failure, such as "750px" or an empty string, gives the default value.
            return Integer.parseInt(value);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static void setDesignWidth(final String instanceId, EDesignWidthType designWidthType, String designWidth) {
        // The resolved width is read both before and after the write, so a change in a slot that
        // is outranked by a higher one sends no notification.
        String oldDesignWidth = WXViewUtils.getDesignWidth(instanceId);

        String[] designWidths = DESIGN_WIDTH_MAP.get(instanceId);
        if (designWidths == null) {
            designWidths = new String[EDesignWidthType.values().length];
            DESIGN_WIDTH_MAP.put(instanceId, designWidths);
        }

        // Example: GLOBAL_CONFIG "750" and then PAGE_ROOT "device-width" changes the resolved
        // value and notifies. A later GLOBAL_DISPLAY "1080" changes nothing, because PAGE_ROOT
        // still wins.
        designWidths[designWidthType.type] = designWidth;

        String newDesignWidth = WXViewUtils.getDesignWidth(instanceId);
        if (!TextUtils.equals(oldDesignWidth, newDesignWidth)) {
            // The sizes are read on the calling thread when the change happens, not when the
            // posted task runs.
            final int weexWidth = WXViewUtils.getWeexWidth(instanceId);
            final int weexHeight = WXViewUtils.getWeexHeight(instanceId);
            final WXSDKInstance instance = WXSDKManager.getInstance().getSDKInstance(instanceId);
            // The posted task holds only a weak reference, so a queued notification does not keep
            // the instance alive.
            final WeakReference<WXSDKInstance> instanceRef = new WeakReference<>(instance);
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    MediaQueryHelper.notifyViewSizeChanged(weexWidth, weexHeight, false, instanceRef);
                }
            });
        }
    }

    public static String getDesignWidth(String instanceId) {
        String designWidth = null;
        String[] designWidths = DESIGN_WIDTH_MAP.get(instanceId);
        if (designWidths == null) {
            return null;
        }

        // Scans from the highest slot index down and returns the first value that is set. A map
        // entry with every slot null also gives null.
        for (int i = designWidths.length-1; i >= 0; --i) {
            if (designWidths[i] != null) {
                designWidth = designWidths[i];
                break;
            }
        }

        return designWidth;
    }

    public static boolean isDesignWidthDevice(WXSDKInstance instance) {
        if (instance == null) {
            return false;
        }

        String designWidth = getDesignWidth(instance.getInstanceId());
        return MODE_AUTO_DEVICE_WIDTH.equals(designWidth);
    }

    /**
     * Clears every slot for the instance, so later conversions fall back to the 750 default.
     */
    public static void removeDesignWidth(String instanceId) {
        DESIGN_WIDTH_MAP.remove(instanceId);
    }


    @Deprecated
    public static final int OPAQUE = -1;

    @Deprecated
    public static final int TRANSPARENT = -2;

    @Deprecated
    public static final int TRANSLUCENT = -3;

    @IntDef(value = {OPAQUE, TRANSPARENT, TRANSLUCENT})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Opacity {
    }

    public static @Opacity
    int getOpacityFromColor(@ColorInt int color) {
        // The unsigned shift reads the alpha byte as 0 to 255. Example: 0x80FF0000 gives 128,
        // which is TRANSLUCENT.
        switch (color >>> 24) {
            case 255:
                return OPAQUE;
            case 0:
                return TRANSPARENT;
            default:
                return TRANSLUCENT;
        }
    }

    public static int multiplyColorAlpha(int color, int alpha) {
        if (alpha == 255) {
            return color;
        }
        if (alpha == 0) {
            return color & 0x00FFFFFF;
        }
        // Adding alpha >> 7 turns 128 to 254 into 129 to 255, so dividing by 256 with a shift
        // stays close to dividing by 255. Example: color alpha 255 with alpha 128 becomes 129, and
        // 255 * 129 >> 8 gives 128.
        alpha = alpha + (alpha >> 7); // make it 256
        // The RGB bits are kept and only the top byte is replaced with the scaled alpha.
        return ((color >>> 24) * alpha >> 8 << 24) | (color & 0x00FFFFFF);
    }

}
