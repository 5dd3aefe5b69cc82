/*
 * Builds the JSON string of device, locale, version and layout data that getSystemInfo returns,
 * converting pixel sizes by dividing by a pixel ratio or the screen density. getSystemInfo reads
 * build and locale values, asks the JNI bridge for platform version data and the status bar
 * height, and takes the drawing size from the renderer of the current Cocos2dxActivity. It then
 * calls getSafeArea, which intersects the window's visible frame, the screen inset by
 * getDisplayCutoutInsets, and the game view's visible rectangle. getSystemInfo returns null when a
 * required runtime object is missing or JSON building fails.
 */
package com.huawei.fastapp;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowManager;

import com.cocos.game.GameHandle;
import com.cocos.game.JNI;

import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxRenderer;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设备信息提供者.
 */
public final class DeviceInfoProvider {

    /**
     * getScreenDensity
     *
     * @description
     * getScreenDensity
     * @param context Context
     * @return result
     */
    public static double getScreenDensity(Context context) {
        // Returns the density field of the display metrics, for example 3.0 on a 480 dpi screen,
        // and the fixed fallback 3.0 when the context is null or reading the metrics throws.
        if (context != null) {
            try {
                DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
                return displayMetrics.density;
            } catch (Exception e) {
                StringBuilderFactory.newStringBuilder("getScreenDensityDpi exception:").append(e.getMessage());
                return 3.0;
            }
        } else {
            return 3.0;
        }
    }

    public static String getSystemInfo(Activity activity, int pixelRatioNum) {
        String result = null;
        String brand = Build.BRAND;
        String model = Build.MODEL;
        String systemVersion = StringBuilderFactory.newStringBuilder("Android ").append(Build.VERSION.RELEASE).toString();
        // The caller's integer ratio is used as is unless the platform version check below
        // replaces it with the real screen density.
        double pixelRatio = Double.valueOf(pixelRatioNum);
        String language = Cocos2dxHelper.getCurrentLanguage();
        String region = Cocos2dxHelper.getCurrentCountry();
        String script = Cocos2dxHelper.getCurrentScript();
        // platformVersionCode is reused further down to decide how statusBarHeight is scaled, so
        // both scaling choices switch at the same threshold.
        int platformVersionCode = JNI.callMethodAndCast(Integer.class, "game.utils", "getMinPlatform");
        // 如果底座版本不低于1078，设备像素比使用屏幕密度
        if (platformVersionCode >= 1078) {
            pixelRatio = getScreenDensity(activity);
        }
        // From here on, each missing runtime object makes the whole result null rather than a
        // partial JSON.
        GameHandle gameHandle = GameHandle.getInstance();
        if (gameHandle == null) {
            return null;
        }
        String version = gameHandle.getVersionInfo();
        if (activity == null) {
            return null;
        }
        if (activity.getWindowManager() == null) {
            return null;
        }
        Display display = activity.getWindowManager().getDefaultDisplay();
        if (display == null) {
            return null;
        }
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // Real metrics cover the full display in pixels and feed only the safe area computation,
        // not the reported window size.
        display.getRealMetrics(displayMetrics);
        Cocos2dxActivity cocos2dxActivity = Cocos2dxHelper.getCocos2dxActivity();
        if (cocos2dxActivity == null) {
            return null;
        }
        Cocos2dxRenderer cocos2dxRenderer = cocos2dxActivity.h;
        if (cocos2dxRenderer == null) {
            return null;
        }
        int windowWidthPx = cocos2dxRenderer.c;
        int windowHeightPx = cocos2dxRenderer.d;
        // The renderer's pixel size is divided by the ratio, e.g. 1080 x 2340 at ratio 3.0 gives
        // 360 x 780; the screen size below is reported as these same values.
        double windowWidth = windowWidthPx / pixelRatio;
        double windowHeight = windowHeightPx / pixelRatio;
        double screenWidth = windowWidth;
        double screenHeight = windowHeight;
        JSONObject object = new JSONObject();
        try {
            object.put("brand", brand);
            object.put("model", model);
            object.put("pixelRatio", pixelRatio);
            object.put("screenWidth", screenWidth);
            object.put("screenHeight", screenHeight);
            object.put("windowWidth", windowWidth);
            object.put("windowHeight", windowHeight);
            object.put("language", language);
            object.put("region", region);
            object.put("script", script);
            object.put("coreVersion", version);
            // The same version string is written under two key spellings, so readers of either key
            // get it.
            object.put("COREVersion", version);
            object.put("system", systemVersion);
            object.put("platform", "ANDROIDOS");
            object.put("version", Cocos2dxHelper.getVersion());
            // The bridge's integer is widened to double so it can be divided by the density; below
            // the version threshold the raw value is reported unchanged.
            double statusBarHeight = JNI.callMethodAndCast(Integer.class, "game.utils", "getStatusBarHeight");
            if (platformVersionCode >= 1078) {
                int fullscreen = WindowManager.LayoutParams.FLAG_FULLSCREEN;
                // With FLAG_FULLSCREEN set on the window the status bar is reported as 0;
                // otherwise its pixels are divided by density, e.g. 96 / 3.0 = 32.
                if ((activity.getWindow().getAttributes().flags & fullscreen) == fullscreen) {
                    statusBarHeight = 0;
                } else {
                    statusBarHeight = statusBarHeight / getScreenDensity(activity);
                }
            }
            object.put("statusBarHeight", statusBarHeight);
            //安全区域信息
            View cocos2dxDecorView = cocos2dxActivity.b;
            // r is filled with the view's visible rectangle in screen coordinates and bounds the
            // safe area together with the real display size.
            Rect r = new Rect(0, 0, 0, 0);
            cocos2dxDecorView.getGlobalVisibleRect(r);
            JSONObject jsonSafeArea = getSafeArea(activity, displayMetrics.widthPixels, displayMetrics.heightPixels, r);

            String versionName = JNI.callMethodAndCast(String.class, "game.utils", "getVersionName");
            int versionCode = JNI.callMethodAndCast(Integer.class, "game.utils", "getVersionCode");
            object.put("platformVersionName", versionName);
            object.put("platformVersionCode", versionCode);
            object.put("safeArea", jsonSafeArea);
            result = object.toString();
        } catch (JSONException e) {
            // ignore
        }
        // result is only assigned after every put succeeds, so a JSONException anywhere returns
        // null.
        return result;
    }

    /**
     * 安全区域信息
     *
     * @description
     * getSafeArea
     * @param activity Context
     * @param screenWidth int
     * @param screenHeight int
     * @param r Rect
     * @return JSONObject安全区域信息
     */
    public static JSONObject getSafeArea(Context activity, int screenWidth, int screenHeight, Rect r) {
        JSONObject jsonSafeArea = new JSONObject();
        try {
            // Non-Activity contexts get a safe area of all zeros because there is no window to
            // measure.
            if (!(activity instanceof Activity)) {
                jsonSafeArea.put("bottom", 0);
                jsonSafeArea.put("left", 0);
                jsonSafeArea.put("right", 0);
                jsonSafeArea.put("top", 0);
                jsonSafeArea.put("height", 0);
                jsonSafeArea.put("width", 0);
                return jsonSafeArea;
            }

            // The visible display frame leaves out areas covered by system windows, while the
            // cutout insets shrink the full screen rectangle; both are in pixels.
            View view = ((Activity) activity).getWindow().getDecorView();
            Rect visibleDisplayRect = new Rect(0, 0, 0, 0);
            view.getWindowVisibleDisplayFrame(visibleDisplayRect);
            int[] safeInset = getDisplayCutoutInsets(view);
            // 根据屏幕宽高计算安全区域大小
            Rect displayRect = new Rect(safeInset[0], safeInset[1],
                    screenWidth - safeInset[2], screenHeight - safeInset[3]);
            // 求得可见区域和安全区域的交集

            int left = Math.max(visibleDisplayRect.left, displayRect.left);
            // The rectangles are intersected edge by edge: the largest left and top and the
            // smallest right and bottom are kept.
            int top = Math.max(visibleDisplayRect.top, displayRect.top);
            int right = Math.min(visibleDisplayRect.right, displayRect.right);
            int bottom = Math.min(visibleDisplayRect.bottom, displayRect.bottom);

            // 以上交集和app的安全区域取交集
            left = Math.max(left, r.left);
            top = Math.max(top, r.top);
            right = Math.min(r.right, right);
            bottom = Math.min(r.bottom, bottom);

            // 取交集后的高度和宽度
            int width = right - left;
            int height = bottom - top;
            // Every edge and size is divided by the density so the JSON is in density-independent
            // units.
            jsonSafeArea.put("bottom", bottom / getScreenDensity(activity));
            jsonSafeArea.put("left", left / getScreenDensity(activity));
            jsonSafeArea.put("right", right / getScreenDensity(activity));
            jsonSafeArea.put("top", top / getScreenDensity(activity));
            jsonSafeArea.put("height", height / getScreenDensity(activity));
            jsonSafeArea.put("width", width / getScreenDensity(activity));
        } catch (JSONException e) {
        }
        return jsonSafeArea;
    }

    /**
     * 获取刘海区域尺寸
     *
     * @description
     * getDisplayCutoutInsets
     * @param rootView rootView
     * @return safeInsetLeft、safeInsetTop、safeInsetRight、safeInsetBottom
     */
    public static int[] getDisplayCutoutInsets(View rootView) {
        int[] safeInsetList = new int[]{0, 0, 0, 0}; // returns 4 value: safeInsetLeft, safeInsetTop, safeInsetRight, safeInsetBottom
        // All four insets stay 0 below API 28, when the root view has no window insets, when there
        // is no cutout, or when the cutout has no bounding rectangles.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && rootView.getRootWindowInsets() != null) {
            DisplayCutout cutout = rootView.getRootWindowInsets().getDisplayCutout();
            if (cutout != null) {
                List<Rect> cutoutRectList = cutout.getBoundingRects();
                if (cutoutRectList != null && cutoutRectList.size() > 0) {
                    safeInsetList[0] = cutout.getSafeInsetLeft();
                    safeInsetList[1] = cutout.getSafeInsetTop();
                    safeInsetList[2] = cutout.getSafeInsetRight();
                    safeInsetList[3] = cutout.getSafeInsetBottom();
                }
            }
        }
        return safeInsetList;
    }
}
